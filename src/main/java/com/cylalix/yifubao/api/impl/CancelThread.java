/*
 * Runs the device cancel on a worker thread and discards its boolean result.
 */
package com.cylalix.yifubao.api.impl;

class CancelThread
  extends Thread
{
  final RequestPos pos;
  
  CancelThread(RequestPos pos)
  {
    this.pos = pos;
  }
  
  @Override
  public void run()
  {
    this.pos.device.cancel();
  }
}
