/*
 * Runs one card transaction against the device held by requestPos and hands every outcome back
 * through its listener. It times the card read, swipes with the shared randomBytes, and then
 * collects an encrypted PIN from the device's own keypad or from the host through the polled
 * pinInput and cancelRequested fields. It then advances the device's batch/flow number, builds the
 * MAC input from the gathered fields, has the device calculate the MAC and delivers all fields in
 * one result callback. Failure and cancel paths report and return early.
 */
package com.cylalix.yifubao.api.impl;

import com.cylalix.yifubao.api.utils.HexUtils;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Runs one card transaction on its own thread and reports every outcome through
 * requestPos.listener. An exception is reported as the failed IC-card transaction.
 */
class EmvStartThread extends Thread {
        /**
         * Shared with the caller's thread: pinInput and cancelRequested are read and reset here
         * while being set from elsewhere, and randomBytes is consumed and cleared.
         */
        final RequestPos requestPos;
        final String amount;
        final String date;
        final String time;
        /**
         * Narrowed to a byte when passed to swipeCard.
         */
        final int swipeMode;
        /**
         * One budget covering both the card read and the PIN entry that follows; it is narrowed to
         * a byte for the device calls.
         */
        final int timeoutSeconds;

        /**
         * Only stores the arguments; all device work happens in run.
         */
        EmvStartThread(RequestPos requestpos, String amount, String date, String time, int swipeMode,
                int timeoutSeconds) {
            this.requestPos = requestpos;
            this.amount = amount;
            this.date = date;
            this.time = time;
            this.swipeMode = swipeMode;
            this.timeoutSeconds = timeoutSeconds;
        }

        /**
         * Reads the card, obtains the PIN block, calculates the MAC and reports the result to the listener.
         */
        @Override
        public void run() {
            try {
                long emvStartTime = System.currentTimeMillis();
                // The converted amount goes to swipeCard as is and, left-padded, into the MAC
                // data.
                String hexAmount = requestPos.conversionAmount( amount );
                String tranTime;
                // Both parts must be present to be used; otherwise the local clock is formatted as
                // 12 digits, so 15:04:05 makes the value end in "150405".
                if ( date != null && time != null ) {
                    tranTime = date + time;
                } else {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat( "yyMMddHHmmss", Locale.getDefault() );
                    tranTime = simpleDateFormat.format( new Date() );
                }
                String devicePN = requestPos.device.getDevicePN();
                // Without a PN the swipe is never attempted.
                if ( devicePN == null ) {
                    if ( requestPos.listener != null ) {
                        requestPos.listener.YSonReceiveError( "21", 0x9, "IC卡交易失败" );
                    }
                    return;
                }
                // The decoded PN is used only for the suffix test that picks a PIN path when
                // device info is unavailable.
                String deviceCode = HexUtils.hexToString( devicePN );
                requestPos.icCardRequired = false;
                // The same randomBytes sent here are appended to randomNum below and cleared only
                // after the MAC call.
                HashMap<String, String> swipeResult = requestPos.device.swipeCard( hexAmount, tranTime,
                        (byte) swipeMode, (byte) timeoutSeconds, new Object[]{ requestPos.randomBytes } );
                // Only this status goes on to PIN entry and MAC; every other status, or a null
                // map, falls to the branches at the end.
                if ( ( swipeResult != null ) && "9000".equals( swipeResult.get( "errorCode" ) ) ) {
                    String cardType = swipeResult.get( "cardType" );
                    String cardNum = null;
                    String expiryDate = null;
                    String cardSeqNum = null;
                    String encTrack2Ex = null;
                    String icData = null;
                    String randomNum = null;
                    // Card fields are filled only for card type "01"; for other types they stay
                    // null and go null into the MAC data and the result.
                    if ( "01".equals( cardType ) ) {
                        cardNum = swipeResult.get( "cardNumber" );
                        // A "0" is prefixed, so "01" becomes "001".
                        cardSeqNum = "0" + swipeResult.get( "cardSeqNum" );
                        encTrack2Ex = swipeResult.get( "encTrack2Ex" );
                        if ( encTrack2Ex != null ) {
                            encTrack2Ex = encTrack2Ex.toUpperCase();
                        }
                        icData = swipeResult.get( "icData" );
                        if ( icData != null ) {
                            icData = icData.toUpperCase();
                        }
                        String cardExpiryDate = swipeResult.get( "expiryDate" );
                        // Keeps the first four characters, e.g. "251231" becomes "2512"; a shorter
                        // or missing value throws and ends in the catch below.
                        expiryDate = cardExpiryDate.substring( 0, 4 );
                        randomNum = swipeResult.get( "randomNum" );
                        // The random number sent on is the device value followed by a suffix
                        // of the random sent with the swipe.
                        randomNum = randomNum + HexUtils.bytesToHex( requestPos.randomBytes );
                        if ( randomNum != null ) {
                            randomNum = randomNum.toUpperCase();
                        }
                    }
                    long emvEndTime = System.currentTimeMillis();
                    // The PIN wait gets whatever is left of the overall timeout. Elapsed time is
                    // truncated to whole seconds: with 60 s allowed and 12.9 s spent reading the
                    // card, elapsedSeconds is 12 and timeOutPin is 48.
                    int elapsedSeconds = (int) ( ( emvEndTime - emvStartTime ) / 1000 );
                    int timeOutPin = timeoutSeconds - elapsedSeconds;
                    System.out.println( "emvStart输密的超时时间： " + timeOutPin );
                    String encPinBlockStr = null;
                    // Device info picks the PIN path: with info, the isKeyboard flag decides;
                    // without it, the PN suffix does.
                    HashMap<String, String> deviceInfo = requestPos.getDeviceInfo();
                    if ( deviceInfo == null ) {
                        // A PN ending in either suffix uses the device keypad; any other PN uses
                        // host entry through pinInput.
                        if ( deviceCode.endsWith( "71249" ) || deviceCode.endsWith( "12481" ) ) {
                            HashMap<String, String> encPinblockHashMap = requestPos.device.getEncPinblock( null, (byte) 0,
                                    (byte) timeOutPin );
                            // A null map is reported as a cancel, not as an error.
                            if ( encPinblockHashMap == null ) {
                                if ( requestPos.listener != null )
                                    requestPos.listener.YSonReceiveTransCancel( true );
                                return;
                            } else {
                                String pinErrorCode = encPinblockHashMap.get( "pinErrorCode" );
                                // "8005" and "0021" are reported as a cancelled entry with code
                                // 0xe; any other non-"9000" status is reported with code 0x4.
                                if ( !"9000".equals( pinErrorCode ) ) {
                                    if ( "8005".equals( pinErrorCode ) || "0021".equals( pinErrorCode ) ) {
                                        requestPos.listener.YSonReceiveError( "FF", 0xe, "取消输入密码" );
                                        return;
                                    } else {
                                        requestPos.listener.YSonReceiveError( "FF", 0x4, "获取密码失败" );
                                        return;
                                    }
                                } else {
                                    encPinBlockStr = encPinblockHashMap.get( "encPinblock" );
                                    // An empty block becomes sixteen F characters, so the MAC data
                                    // and the result still carry a fixed-width value.
                                    if ( "".equals( encPinBlockStr ) ) {
                                        encPinBlockStr = "FFFFFFFFFFFFFFFF";
                                    }
                                    if ( encPinBlockStr != null ) {
                                        encPinBlockStr = encPinBlockStr.toUpperCase();
                                    }
                                }
                            }
                        } else {
                            long startTime = System.currentTimeMillis();
                            // A cancel left over from earlier is cleared so it cannot abort this
                            // prompt.
                            if ( requestPos.cancelRequested ) {
                                requestPos.cancelRequested = false;
                            }
                            if ( requestPos.listener != null ) {
                                // The host is asked to collect the PIN; cardNum is null for cards
                                // other than type "01".
                                requestPos.listener.YSonGetPassword( true, cardNum );
                            }
                            // Wait for the PIN block to be supplied, a cancel request or the timeout
                            while ( true ) {
                                try {
                                    // The supplied block is consumed and reset so a later
                                    // transaction cannot reuse it.
                                    if ( requestPos.pinInput != null ) {
                                        encPinBlockStr = requestPos.pinInput.toUpperCase();
                                        requestPos.pinInput = null;
                                        break;
                                    } else {
                                        if ( requestPos.cancelRequested ) {
                                            requestPos.cancelRequested = false;
                                            // On cancel and on timeout confirmTransaction(null) is
                                            // sent to the device before the listener is told.
                                            requestPos.device.confirmTransaction( null );
                                            if ( requestPos.listener != null ) {
                                                requestPos.listener.YSonReceiveTransCancel( true );
                                            }
                                            return;
                                        } else {
                                            // The loop polls every 50 ms.
                                            Thread.sleep( 50 );
                                        }
                                    }
                                    long endTime = System.currentTimeMillis();
                                    // Compared in milliseconds: timeOutPin 48 allows 48000 ms, and
                                    // checks run after each sleep, so the wait can overrun by
                                    // about one interval; a timeOutPin of zero or less times out
                                    // on the first check.
                                    if ( endTime - startTime > timeOutPin * 1000 ) {
                                        requestPos.device.confirmTransaction( null );
                                        if ( requestPos.listener != null )
                                            requestPos.listener.YSonReceiveError( "FF", 0x9, "输入pin超时" );
                                        return;
                                    }
                                } catch ( InterruptedException e ) {
                                    // An interrupt only logs; the loop keeps waiting.
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        String isKeyboard = deviceInfo.get( "isKeyboard" );
                        // Only "1" selects the device keypad; any other value, including a missing
                        // key, uses host entry.
                        if ( !"1".equals( isKeyboard ) ) {
                            // Same host-entry wait as the branch without device info.
                            long startTime = System.currentTimeMillis();
                            if ( requestPos.cancelRequested ) {
                                requestPos.cancelRequested = false;
                            }
                            if ( requestPos.listener != null ) {
                                requestPos.listener.YSonGetPassword( true, cardNum );
                            }
                            // Wait for the PIN block to be supplied, a cancel request or the timeout
                            while ( true ) {
                                try {
                                    if ( requestPos.pinInput != null ) {
                                        encPinBlockStr = requestPos.pinInput.toUpperCase();
                                        requestPos.pinInput = null;
                                        break;
                                    } else {
                                        if ( requestPos.cancelRequested ) {
                                            requestPos.cancelRequested = false;
                                            requestPos.device.confirmTransaction( null );
                                            if ( requestPos.listener != null ) {
                                                requestPos.listener.YSonReceiveTransCancel( true );
                                            }
                                            return;
                                        } else {
                                            Thread.sleep( 50 );
                                        }
                                    }
                                    long endTime = System.currentTimeMillis();
                                    if ( endTime - startTime > timeOutPin * 1000 ) {
                                        requestPos.device.confirmTransaction( null );
                                        if ( requestPos.listener != null )
                                            requestPos.listener.YSonReceiveError( "FF", 0x9, "输入pin超时" );
                                        return;
                                    }
                                } catch ( InterruptedException e ) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // Same device-keypad handling as the suffix branch above.
                            HashMap<String, String> encPinblockHashMap = requestPos.device.getEncPinblock( null, (byte) 0,
                                    (byte) timeOutPin );
                            if ( encPinblockHashMap == null ) {
                                if ( requestPos.listener != null )
                                    requestPos.listener.YSonReceiveTransCancel( true );
                                return;
                            } else {
                                String pinErrorCode = encPinblockHashMap.get( "pinErrorCode" );
                                if ( !"9000".equals( pinErrorCode ) ) {
                                    if ( "8005".equals( pinErrorCode ) || "0021".equals( pinErrorCode ) ) {
                                        requestPos.listener.YSonReceiveError( "FF", 0xe, "取消输入密码" );
                                        return;
                                    } else {
                                        requestPos.listener.YSonReceiveError( "FF", 0x4, "获取密码失败" );
                                        return;
                                    }
                                } else {
                                    encPinBlockStr = encPinblockHashMap.get( "encPinblock" );
                                    if ( "".equals( encPinBlockStr ) ) {
                                        encPinBlockStr = "FFFFFFFFFFFFFFFF";
                                    }
                                    if ( encPinBlockStr != null ) {
                                        encPinBlockStr = encPinBlockStr.toUpperCase();
                                    }
                                }
                            }
                        }
                    }
                    HashMap<String, String> merTerNumHashMap = requestPos.device.getMerTerNum();
                    String terminalNum = null;
                    if ( merTerNumHashMap != null ) {
                        // terminalNum stays null if the map or its key is missing, and goes null
                        // into the MAC data.
                        terminalNum = merTerNumHashMap.get( "terminalNum" );
                        if ( terminalNum != null ) {
                            terminalNum = terminalNum.toUpperCase();
                        }
                    }
                    String batchFlowNum = requestPos.device.getBatchFlowNum();
                    String flowNum = null;
                    if ( batchFlowNum != null ) {
                        // The first six characters are kept and the rest is flowNum:
                        // "000001000123" gives "000123", and the updated number is written back
                        // after those six; the reported flowNum is the value before the update.
                        flowNum = batchFlowNum.substring( 6 );
                        String newFlowNum = requestPos.updateFlowNum( flowNum );
                        requestPos.device.updateBatchFlowNum( batchFlowNum.substring( 0, 6 ) + newFlowNum );
                    }
                    // Field order: random, terminal, card number, padded amount, flow number,
                    // track data, an always-null slot, PIN block.
                    String macData = requestPos.getMacData( new String[]{ randomNum, terminalNum, cardNum,
                            requestPos.paddingLeft( hexAmount ), flowNum, encTrack2Ex, null, encPinBlockStr } );
                    // The MAC text is turned into hex and then into the raw bytes sent to the
                    // device.
                    String macInput = HexUtils.textToHex( macData );
                    byte[] bytes = HexUtils.hexToBytes( macInput );
                    int flag = 0;
                    // Inputs of 256 bytes or more set the flag byte to 0x80: 300 bytes sets it,
                    // 255 does not; held in the int the value is -128, and the cast in the call
                    // restores 0x80.
                    if ( bytes.length >= 256 ) {
                        flag = (byte) 0x80;
                    } else {
                        flag = 0;
                    }
                    HashMap<String, String> resultMacHashMap = requestPos.device.calculateMac( bytes, (byte) flag );
                    String resultMac = null;
                    // resultMac stays null if the device returns no map or no key.
                    if ( resultMacHashMap != null ) {
                        resultMac = resultMacHashMap.get( "resultMac" );
                        if ( resultMac != null ) {
                            resultMac = resultMac.toUpperCase();
                        }
                    }
                    // The random is dropped once the device calls that pass it are done, before
                    // the result is delivered.
                    requestPos.randomBytes = null;
                    if ( requestPos.listener != null ) {
                        // The first argument is always null here.
                        requestPos.listener.YSonReceiveEMVStartResult( null, terminalNum, encTrack2Ex, encPinBlockStr, randomNum,
                                cardNum, expiryDate, cardSeqNum, icData, flowNum, resultMac );
                    }

                } else if ( swipeResult != null && ( "8005".equals( swipeResult.get( "errorCode" ) ) || "0011".equals( swipeResult.get( "errorCode" ) ) ) ) {
                    if ( requestPos.listener != null )
                        requestPos.listener.YSonReceiveTransCancel( true );
                } else if ( swipeResult != null && "8004".equals( swipeResult.get( "errorCode" ) ) ) {
                    if ( requestPos.listener != null ) {
                        System.out.println( "刷卡接口errorCode为：" + swipeResult.get( "errorCode" ) );
                        requestPos.listener.YSonReceiveError( "FFFFFF", 0x4, "等待刷卡超时" );
                    }
                } else {
                    // Every other status, including a null swipe map, is reported as the IC-card
                    // failure.
                    if ( requestPos.listener != null ) {
                        requestPos.listener.YSonReceiveError( "21", 0x9, "IC卡交易失败" );
                    }
                }
            } catch ( Exception e ) {
                // Any exception from the steps above, such as a short expiry or batch number, ends
                // in the same IC-card failure report.
                e.printStackTrace();
                if ( requestPos.listener != null ) {
                    requestPos.listener.YSonReceiveError( "21", 0x9, "IC卡交易失败" );
                }
            }
        }
    }
