/*
 * Appends one trade record on a worker thread. It writes into one of three slots picked
 * round-robin from pos.recordIndex, and the index advances only when the write succeeds. Devices
 * whose PN contains 63256 use update56TradeInfo and all others use updateTradeInfo. If the PN
 * cannot be read, an error is reported and nothing is written.
 */
package com.cylalix.yifubao.api.impl;

import android.util.Log;

import com.cylalix.yifubao.api.utils.HexUtils;

class AddRecordTask
  extends Thread
{
  final RequestPos pos;
  final byte[] data;
  
  AddRecordTask(RequestPos pos, byte[] data)
  {
    this.pos = pos;
    this.data = data;
  }
  
  @Override
  public void run()
  {
    String devicePN = this.pos.device.getDevicePN();
    if (devicePN == null)
    {
      System.out.println("没有获取到pn号");
      if (this.pos.listener != null) {
        this.pos.listener.YSonReceiveError("-3", 5, "get pn fail");
      }
      return;
    }
    String pn = HexUtils.hexToString(devicePN);
    
    Log.i(this.pos.logTag, "prepare to add record");
    
    // Slots cycle 0, 1, 2, 0, so with recordIndex 4 the write goes to slot 1.
    int i = this.pos.recordIndex % 3;
    if (pn.contains("63256"))
    {
      if (this.pos.update56TradeInfo(i, this.data)) {
        this.pos.recordIndex++;
      }
    }
    else if (this.pos.updateTradeInfo(i, this.data)) {
      this.pos.recordIndex++;
    }
  }
}
