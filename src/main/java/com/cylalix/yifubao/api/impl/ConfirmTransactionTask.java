/*
 * Confirms the transaction on the device from a worker thread, passing null.
 */
package com.cylalix.yifubao.api.impl;

class ConfirmTransactionTask
  extends Thread
{
  final RequestPos pos;
  
  ConfirmTransactionTask(RequestPos pos)
  {
    this.pos = pos;
  }
  
  @Override
  public void run()
  {
    this.pos.device.confirmTransaction(null);
  }
}
