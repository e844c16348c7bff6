/*
 * Fetches the batch flow number on a worker thread and passes it to YSonReceiveDeviceTrace, minus
 * its first six characters, or as null.
 */
package com.cylalix.yifubao.api.impl;

class DeviceTraceTask
  extends Thread
{
  final RequestPos pos;
  
  DeviceTraceTask(RequestPos pos)
  {
    this.pos = pos;
  }
  
  @Override
  public void run()
  {
    try
    {
      String str = this.pos.device.getBatchFlowNum();
      if (str != null) {
        // A value shorter than six characters throws here, and the catch only prints it, so no
        // callback is made.
        str = str.substring(6);
      } else {
        str = null;
      }
      if (this.pos.listener != null) {
        this.pos.listener.YSonReceiveDeviceTrace(str);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
