/*
 * Overwrites the record in the given slot on a worker thread, using update56TradeInfo for a PN
 * containing 63256 and updateTradeInfo otherwise. Unlike adding, the slot is used exactly as given
 * and recordIndex is left unchanged. A PN that cannot be read is reported as an error, and nothing
 * is written.
 */
package com.cylalix.yifubao.api.impl;

import android.util.Log;

import com.cylalix.yifubao.api.utils.HexUtils;

class UpdateRecordTask
  extends Thread
{
  final RequestPos pos;
  final int index;
  final byte[] data;
  
  UpdateRecordTask(RequestPos pos, int index, byte[] data)
  {
    this.pos = pos;
    this.index = index;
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
    
    Log.i(this.pos.logTag, "prepare to update record");
    
    if (pn.contains("63256")) {
      this.pos.update56TradeInfo(this.index, this.data);
    } else {
      this.pos.updateTradeInfo(this.index, this.data);
    }
  }
}
