/*
 * Runs the EMV online step on a worker thread. The issuer data is parsed and reduced to tags 91,
 * 71 and 72, which are rebuilt with their own length bytes and sent to the reader behind a "3030"
 * prefix. The reader's reply is then split into its remainder and a set of extracted tags for
 * YSonReceiveEMVOnlineDataProcessResult. Any exception is printed and swallowed, so a failure
 * produces no callback.
 */
package com.cylalix.yifubao.api.impl;

import android.util.Log;

import com.cylalix.yifubao.api.utils.HexUtils;
import com.cylalix.yifubao.api.utils.TlvItem;
import com.cylalix.yifubao.api.utils.TlvParser;

class EmvOnlineProcessTask
  extends Thread
{
  final RequestPos pos;
  final String iccData;
  
  EmvOnlineProcessTask(RequestPos pos, String iccData)
  {
    this.pos = pos;
    this.iccData = iccData;
  }
  
  @Override
  public void run()
  {
    try
    {
      TlvParser parser = new TlvParser(new String[] { "84", "9f26", "9f27", "9f10", "9f37", "9f36", "95", "9a", "9c", "9f02", "5f2a", "5f34", "82", "9f1a", "9f03", "9f33", "9f34", "9f35", "9f1e", "9f09", "9f41", "9b", "50", "91", "71", "72" });
      String tagData;
      // A null or "00" value means there is no issuer data, which leaves tagData empty so the
      // default request below is used.
      if ((this.iccData != null) && (!"00".equals(this.iccData)))
      {
        TlvItem[] items = parser.parse(HexUtils.hexToBytes(this.iccData));
        String tag91 = "";
        String tag71 = "";
        String tag72 = "";
        for (int i = 0; i < items.length; i++)
        {
          if ("91".equalsIgnoreCase(items[i].getTag()))
          {
            String value = HexUtils.bytesToHex(items[i].getValue());
            // Tag 91 is forced to exactly 10 bytes (20 hex digits) to match the fixed "910a"
            // header. For example, value 1234 becomes 12340000000000000000, and longer values are
            // cut.
            while (value.length() < 20) {
              value = value + "0";
            }
            if (value.length() > 20) {
              value = value.substring(0, 20);
            }
            tag91 = "910a" + value;
          }
          if ("71".equalsIgnoreCase(items[i].getTag()))
          {
            String value = HexUtils.bytesToHex(items[i].getValue());
            // Tags 71 and 72 are re-encoded with a single length byte taken from the parsed
            // length. A later occurrence of the same tag replaces an earlier one.
            tag71 = "71" + HexUtils.bytesToHex(new byte[] { (byte)items[i].getLength() }) + value;
          }
          if ("72".equalsIgnoreCase(items[i].getTag()))
          {
            String value = HexUtils.bytesToHex(items[i].getValue());
            tag72 = "72" + HexUtils.bytesToHex(new byte[] { (byte)items[i].getLength() }) + value;
          }
        }
        tagData = tag91 + tag71 + tag72;
      }
      else
      {
        tagData = "";
      }
      // without issuer data a default tag 91 is sent
      String request = (tagData != null) && (tagData.length() != 0) ? "3030" + tagData : "3030910a00000000000000000000";
      String icData = this.pos.ICTradeResponse(request);
      Log.d(this.pos.logTag, "IC55:" + icData);
      // The df31 prefix check below treats each returned value as starting with its tag, and null
      // entries (tags not found) are skipped.
      String[] tagValues = this.pos.getData(icData, new String[] { "9f33", "95", "9f37", "9f1e", "9f10", "9f26", "9f36", "82", "df31", "9f1a", "9a" });
      String scriptData = "";
      String resIndex = icData;
      boolean hasScriptResult = false;
      if (tagValues != null)
      {
        scriptData = "";
        for (int k = 0; k < tagValues.length; k++) {
          if (tagValues[k] != null)
          {
            if (tagValues[k].startsWith("df31")) {
              hasScriptResult = true;
            }
            scriptData = scriptData + tagValues[k];
            // Each extracted tag string is cut out of resIndex. As a result, resIndex ends as the
            // reply without the found tags, and scriptData holds those tags joined in the order
            // requested.
            resIndex = resIndex.replace(tagValues[k], "");
          }
        }
      }
      if (hasScriptResult)
      {
        if (resIndex != null)
        {
          resIndex = resIndex.toUpperCase();
          Log.d(this.pos.logTag, "resIndex:" + resIndex);
        }
        if (scriptData != null)
        {
          scriptData = scriptData.toUpperCase();
          Log.d(this.pos.logTag, "scriptData:" + scriptData);
        }
        // Both branches confirm the transaction on the device before the callback, so the listener
        // sees the result only after confirmation.
        this.pos.device.confirmTransaction(null);
        if (this.pos.listener != null) {
          this.pos.listener.YSonReceiveEMVOnlineDataProcessResult(resIndex, scriptData);
        }
      }
      else
      {
        if (icData != null)
        {
          icData = icData.toUpperCase();
          Log.d(this.pos.logTag, "res:" + icData);
        }
        this.pos.device.confirmTransaction(null);
        if (this.pos.listener != null) {
          this.pos.listener.YSonReceiveEMVOnlineDataProcessResult(icData, null);
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
