/*
 * Reads one stored record from the reader on a worker thread and passes it to
 * YSonReceiveReadRecord. The device PN picks the protocol: for a PN containing 63256, a length
 * query comes first and the record is then fetched in chunks at increasing offsets; for any other
 * PN, one command returns the whole record. Each reply must end in the status bytes 90 00. A
 * failed exchange, a bad status or an exception ends with a null record being reported, provided a
 * listener is set.
 */
package com.cylalix.yifubao.api.impl;

import android.util.Log;

import com.cylalix.yifubao.api.utils.HexUtils;

class ReadRecordTask
  extends Thread
{
  final RequestPos pos;
  final int index;
  
  ReadRecordTask(RequestPos pos, int index)
  {
    this.pos = pos;
    this.index = index;
  }
  
  @Override
  public void run()
  {
    try
    {
      Thread.sleep(50L);
      String devicePN = this.pos.device.getDevicePN();
      if (devicePN != null)
      {
        devicePN = HexUtils.hexToString(devicePN);
      }
      else
      {
        System.out.println("没有获取到pn号");
        if (this.pos.listener != null) {
          this.pos.listener.YSonReceiveError("-3", 5, "get pn fail");
        }
      }
      if (devicePN.contains("63256"))
      {
        byte[] lengthCommand = HexUtils.hexToBytes("F07F000200");
        // The third command byte carries the record index, so the index must fit in one byte. For
        // example, index 2 turns F07F000200 into F07F020200.
        lengthCommand[2] = ((byte)this.index);
        
        byte[] lengthResponse = new byte[300];
        int len = this.pos.device.transcommand(lengthCommand, lengthCommand.length, lengthResponse, 3000);
        if (len > 0)
        {
          byte[] response = new byte[len];
          System.arraycopy(lengthResponse, 0, response, 0, len);
          // -112 is 0x90 as a signed byte, so this tests for the ISO 7816 success status 90 00 in
          // the last two bytes.
          if ((response[(len - 2)] == -112) && (response[(len - 1)] == 0))
          {
            byte[] lengthBytes = new byte[2];
            // The total length is the two bytes just before the status word, read big-endian. For
            // example, 01 2C gives "012c", which parses to 300; the loop then stops after the
            // second read, since 2 * 240 = 480 >= 300.
            lengthBytes[0] = response[(len - 4)];lengthBytes[1] = response[(len - 3)];
            
            int totalLength = Integer.parseInt(HexUtils.bytesToHex(lengthBytes), 16);
            System.out.println("length = " + totalLength);
            
            byte[] readCommand = HexUtils.hexToBytes("F07F000304");
            readCommand[2] = ((byte)this.index);
            
            // The four bytes after the command hold the encoded offset followed by the encoded
            // chunk size.
            byte[] packet = new byte[readCommand.length + 4];
            
            StringBuffer buffer = new StringBuffer();
            int offset = 0;
            int packetCount = 0;
            // records are read in chunks of 240 bytes
            while (true)
            {
              System.arraycopy(readCommand, 0, packet, 0, readCommand.length);
              System.arraycopy(this.pos.transIntToHexstr(offset), 0, packet, readCommand.length, this.pos.transIntToHexstr(offset).length);
              System.arraycopy(this.pos.transIntToHexstr(240), 0, packet, readCommand.length + this.pos.transIntToHexstr(offset).length, this.pos.transIntToHexstr(240).length);
              byte[] readResponse = new byte[1500];
              
              len = this.pos.device.transcommand(packet, packet.length, readResponse, 3000);
              if (len > 0)
              {
                if ((readResponse[(len - 2)] == -112) && (readResponse[(len - 1)] == 0))
                {
                  byte[] chunk = new byte[len - 2];
                  // Each chunk keeps everything except the status word and is appended untrimmed,
                  // so the joined record can run past totalLength if the device returns full
                  // chunks.
                  System.arraycopy(readResponse, 0, chunk, 0, len - 2);
                  buffer = buffer.append(HexUtils.bytesToHex(chunk));
                  packetCount++;
                  System.out.println("第" + packetCount + "包读取的数据为：" + HexUtils.bytesToHex(chunk));
                  offset += 240;
                  // Stops once packetCount * 240 reaches totalLength, so a totalLength of
                  // 200 ends after one read.
                  if (packetCount * 240 >= totalLength)
                  {
                    this.pos.listener.YSonReceiveReadRecord(HexUtils.hexToBytes(buffer.toString()));
                    return;
                  }
                  continue;
                }
                // A chunk reply without 90 00 ends the read with a null record instead of
                // retrying.
                if (this.pos.listener != null)
                {
                  System.out.println("读取记录结束,没有记录");
                  this.pos.listener.YSonReceiveReadRecord(null);
                }
                return;
              }
              // no answer from the device: report that there is no record
              break;
            }
          }
        }
      }
      else
      {
        // In single-command mode the whole record comes back in one reply, which must fit in the
        // 1550-byte buffer below.
        byte[] command = HexUtils.hexToBytes("F07F000000");
        command[2] = ((byte)this.index);
        
        byte[] responseBuffer = new byte[1550];
        
        Log.i(this.pos.logTag, "prepare to read record");
        
        int len = this.pos.device.transcommand(command, command.length, responseBuffer, 3000);
        if (len > 0)
        {
          byte[] response = new byte[len];
          System.arraycopy(responseBuffer, 0, response, 0, len);
          if ((response[(len - 2)] == -112) && (response[(len - 1)] == 0))
          {
            Log.d(this.pos.logTag, "operation success");
            
            byte[] record = new byte[len - 2];
            System.arraycopy(response, 0, record, 0, len - 2);
            
            if (this.pos.listener != null)
            {
              System.out.println("读取记录结束，记录为" + HexUtils.bytesToHex(record));
              this.pos.listener.YSonReceiveReadRecord(record);
            }
            return;
          }
          System.out.println("读取记录指令返回" + HexUtils.bytesToHex(response));
        }
        System.out.println("读取记录指令返回长度" + len);
      }
    }
    catch (Exception e)
    {
      Log.e(this.pos.logTag, "error occurs trying to read record");
      e.printStackTrace();
    }
    // Reached after any failed exchange or exception in either mode, so the listener still hears
    // that no record was read.
    if (this.pos.listener != null)
    {
      System.out.println("读取记录结束,没有记录");
      this.pos.listener.YSonReceiveReadRecord(null);
    }
  }
}
