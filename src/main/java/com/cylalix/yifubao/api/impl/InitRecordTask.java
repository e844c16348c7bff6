/*
 * Clears all three record slots by writing empty data to each. It then resets recordIndex to 0 so
 * the next added record lands in slot 0, whether or not the writes succeeded.
 */
package com.cylalix.yifubao.api.impl;

import android.util.Log;

class InitRecordTask
  extends Thread
{
  final RequestPos pos;
  
  InitRecordTask(RequestPos pos)
  {
    this.pos = pos;
  }
  
  @Override
  public void run()
  {
    Log.i(this.pos.logTag, "prepare to init record");
    for (int j = 0; j < 3; j++)
    {
      this.pos.updateTradeInfo(j, new byte[0]);
    }
    this.pos.recordIndex = 0;
  }
}
