/*
 * Cancels on the device from a worker thread and sets cancelDone. The result is reported only if a
 * cancel was pending, and the pending flag is then cleared.
 */
package com.cylalix.yifubao.api.impl;

class TransCancelTask
  extends Thread
{
  final RequestPos pos;
  
  TransCancelTask(RequestPos pos)
  {
    this.pos = pos;
  }
  
  @Override
  public void run()
  {
    boolean cancelled = this.pos.device.cancel();
    this.pos.cancelDone = true;
    if ((this.pos.listener != null) && (this.pos.cancelPending)) {
      this.pos.listener.YSonReceiveTransCancel(cancelled);
    }
    this.pos.cancelPending = false;
  }
}
