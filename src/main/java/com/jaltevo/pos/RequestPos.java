/*
 * Wraps a Bluetooth card-reader command controller behind the IRequestPosInteface request methods
 * and reports every outcome through one ICallBackPosInteface. Each request method sends one
 * command through the shared BLECommandController and reads the returned CommandReturn in the same
 * call: null becomes error code -1, a nonzero Return_Result is forwarded as the error code, and
 * zero leads to the matching success callback. setCallBack must run before any request method,
 * since the result paths call the callback without a null check. requestDeviceInfo can raise the
 * unionpay21 flag, which checkCard and ysCheckCard later read to choose their custom field. Events
 * the controller pushes on its own arrive through the inner MCommunicationListener, which forwards
 * two error codes as close-device and QR-shown callbacks.
 */
package com.jaltevo.pos;

import android.content.Context;

import com.itron.android.ftf.Util;
import com.itron.android.lib.Logger;
import com.itron.protol.android.BLECommandController;
import com.itron.protol.android.CommandReturn;
import com.itron.protol.android.CommunicationListener;
import com.itron.protol.android.TransactionDateTime;
import com.itron.protol.android.TransactionInfo;
import com.itron.protol.android.TransationCurrencyCode;
import com.itron.protol.android.TransationTime;
import com.itron.protol.android.TransationType;

import java.io.UnsupportedEncodingException;

/**
 * Kept as one process-wide instance, so the callback, the unionpay21 flag and the controller are
 * shared by every caller that obtains it.
 */
public class RequestPos implements IRequestPosInteface {


    /**
     * Same value that the methods below pass as a literal error code when the controller returns
     * no CommandReturn at all.
     */
    public static final int ERROR_CODE = -1;
    /**
     * Created lazily by getControllerInstance and never cleared, so the Context of the first
     * caller stays with the instance.
     */
    private static RequestPos mRequestPos = null;
    /**
     * Callback target for every result; it stays null until setCallBack runs, and any request made
     * before then fails when it reports.
     */
    ICallBackPosInteface mICallBackPosInteface;
    private Context mContext;
    /**
     * Built in the constructor and handed to the controller, which uses it to push unsolicited
     * events such as the close and QR codes handled in onError.
     */
    private MCommunicationListener mCommunicationListener;
    static Logger logger = Logger.getInstance(RequestPos.class);
    /**
     * All device commands go through this controller; its methods return a CommandReturn
     * synchronously, and each caller below inspects it right away.
     */
    private BLECommandController itcommm;

    /**
     * The listener has to exist before GetInstance is called, because the controller receives it
     * as its event sink at creation.
     */
    private RequestPos(Context context) {
        mContext = context;
        mCommunicationListener = new MCommunicationListener(this);
        itcommm = BLECommandController.GetInstance(mContext, mCommunicationListener);
    }


    /**
     * Only the Context from the first call is used; later calls return the existing instance and
     * ignore their argument.
     */
    public static RequestPos getControllerInstance(Context context) {
        if (mRequestPos == null) {
            mRequestPos = new RequestPos(context);
        }

        return mRequestPos;

    }

    @Override
    public void requestCloseDevice() {
        // No callback is made here; the only onReceiveCloseDevice call in this class sits in the
        // listener's onError for code -200.
        itcommm.closeDevice();
    }

    /**
     * Set to true only by requestDeviceInfo and never reset to false; once set, every later
     * checkCard and ysCheckCard uses an empty custom field instead of the four-byte one.
     */
    private boolean unionpay21 = false;

    @Override
    public void requestDeviceInfo(int timeout) {
        // The timeout argument is not passed to the controller. A nonzero result is reported as
        // error category 3 with an empty message, and a null return as -1 in the same category.
        CommandReturn cmdret = itcommm.getTerminalTypeReNew();
        if (cmdret != null) {
            String infoString;
            if (cmdret.Return_Result != 0) {
                mICallBackPosInteface.onReceiveError(cmdret.Return_Result + "", 3, "");
                return;
            }
            logger.debug("Return_Result:" + cmdret.Return_Result);
            // The assembled text is written only to the debug log; the callback receives the
            // separate terminalNum and psamNo strings.
            StringBuilder builder = new StringBuilder();
            builder.append(cmdret.deviceType + "\n");
            String terminalNum;
            // The flag can only be raised here, so a device that reports false after an earlier
            // true leaves it set.
            if (cmdret.Return_UNIONPAY21) {
                unionpay21 = true;
            }
            // When the device returns no terminal number, neither a device-info nor an error
            // callback is made, so the caller gets no answer.
            if (cmdret.terminalNum != null) {
                terminalNum = new String(cmdret.terminalNum);

                // The PSAM number bytes are decoded with the platform default charset and trimmed
                // of leading and trailing whitespace or padding below space.
                String psamNo = new String(cmdret.Return_PSAMNo).trim().toString();
                builder.append("terminalNum: " + terminalNum + "\n");
                builder.append(psamNo + "\n");
                infoString = builder.toString();
                logger.debug("terminalNum:" + infoString);
                mICallBackPosInteface.onReceiveDeviceInfo(terminalNum, psamNo);
            }


        } else {
            mICallBackPosInteface.onReceiveError(-1 + "", 3, "");
        }


    }


    @Override
    public void requestPosSignUp(String key, String value, int type) {
        // value is a hex string cut into three 40-character slices, each decoding to 20 bytes:
        // characters 0 to 40 give the master key, 40 to 80 the PIN key and 80 to 120 the MAC key.
        // For shorter values all three stay null and are still sent.
        byte[] masterKey = null;
        byte[] pinKey = null;
        byte[] macKey = null;
        if (value.length() >= 100) {
            masterKey = Util.HexToBin(value.substring(0, 40));
            pinKey = Util.HexToBin(value.substring(40, 80));
            macKey = Util.HexToBin(value.substring(80, 120));
        }

        // Success reports onReceiveSignUp(true); any failure uses error category 3, the same
        // category requestDeviceInfo uses.
        CommandReturn cmdret = itcommm.Get_RenewKey(masterKey, pinKey, macKey);
        if (cmdret != null) {
            if (cmdret.Return_Result == 0) {
                mICallBackPosInteface.onReceiveSignUp(true);
            } else {
                mICallBackPosInteface.onReceiveError(cmdret.Return_Result + "", 3, "灌入工作密钥失败");
            }
        } else {
            mICallBackPosInteface.onReceiveError(-1 + "", 3, "灌入工作密钥失败");
        }
    }


    @Override
    public void requestGetCardCode(int timeout, int encrypt) {
        // The encrypt flag goes straight to the controller and the timeout is not used; errors are
        // reported in category 5.
        CommandReturn cmdret = itcommm.Get_CardNo(encrypt);

        if (cmdret != null) {
            if (cmdret.Return_Result == 0) {
                // The card number bytes become a String with the platform default charset.
                mICallBackPosInteface.onReceiveCardCode(new String(cmdret.Return_CardNo));

            } else {
                mICallBackPosInteface.onReceiveError(cmdret.Return_Result + "", 5, "获取卡号明文失败");
            }
        } else {
            mICallBackPosInteface.onReceiveError(-1 + "", 5, "获取卡号明文失败");
        }
    }

    /**
     * Only results 14, 1 and other failures are reported here; result 0 makes no callback, and the
     * only onShowQrcodeSuccess call in this class is in the listener's onError for code -124.
     */
    public void generateQRCode(int timeout, String content) {

        logger.error("generateQRCode");
        logger.error("keepShowTime： " + timeout);
        logger.error("content： " + content);


        // A four-byte option array with only its first byte set to 1 is passed unchanged to the
        // controller.
        byte[] FSD = new byte[4];
        FSD[0] = 1;
        CommandReturn cmdret = itcommm.generateQRCode(FSD, content, timeout);

        // Return codes are mapped in order: 14 keeps its own code with an empty message, 1 keeps
        // its code with a timeout message, and a null return or any other nonzero result is
        // reported as code 20.
        if (cmdret != null && cmdret.Return_Result == 14) {
            logger.error("");
            mICallBackPosInteface.onShowQrcodeError(14, "");
        } else if (cmdret != null && cmdret.Return_Result == 1) {
            logger.error("显示二维码超时");
            mICallBackPosInteface.onShowQrcodeError(1, "显示二维码超时");
        } else if (cmdret == null || cmdret.Return_Result != 0) {
            logger.error("二维码生成错误");
            mICallBackPosInteface.onShowQrcodeError(20, "二维码生成错误");
        }
    }

    /**
     * Reads one user-data section from the terminal with the three-byte request {0, 1, section}.
     * Any failure, a null payload or a zero length returns an empty string, so callers cannot tell
     * an empty section from a failed read.
     */
    private String getUserData(int section) {
        logger.error("getUserData");
        byte[] parame = new byte[3];
        parame[0] = 0;
        parame[1] = 1;
        parame[2] = (byte) section;
        CommandReturn cmdret = itcommm.getTerminalParameters(parame);
        String resultStr = "";
        if (null != cmdret) {
            if (cmdret.Return_Result == 0) {
                logger.debug("数据上传成功");
                if (null != cmdret.terminalParameters) {
                    String s = Util.BinToHex(cmdret.terminalParameters, 0, cmdret.terminalParameters.length);
                    logger.debug("" + s);
                    // Bytes 2 and 3 of the payload hold the data length big-endian; masking with
                    // 0xFF keeps bytes of 0x80 and above from going negative. Example: 0x01 and
                    // 0x02 give 256 + 2 = 258.
                    int dataLength = (cmdret.terminalParameters[2] & 0xFF) << 8;
                    dataLength += cmdret.terminalParameters[3] & 0xFF;
                    logger.debug("dataLength: " + dataLength);
                    byte[] userData = new byte[dataLength];
                    if (dataLength != 0) {
                        // The data starts at offset 4, right after the two length bytes.
                        System.arraycopy(cmdret.terminalParameters, 4, userData, 0, dataLength);
                        try {
                            // If the charset lookup throws UnsupportedEncodingException, the trace
                            // is printed and the empty result is returned.
                            resultStr = new String(userData, "");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    logger.debug("resultStr: " + resultStr);
                    return resultStr;
                }
            }
            logger.debug("数据上传失败");
        }
        return resultStr;
    }


    /**
     * Writes one user-data section to the terminal; the outcome is only logged, so callers such as
     * ysCheckCard never learn whether the write worked.
     */
    private void setUserData(int section, String data) {
        logger.error("setUserData");

        byte[] pData = null;
        try {
            pData = data.getBytes("");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        int dataLength = pData.length;
        // Frame layout: two bytes for the length of everything after them, one category byte, one
        // section byte, two bytes of data length, then the data. Example: six data bytes give a
        // 12-byte frame whose first length field is 10 and whose second is 6.
        byte param[] = new byte[6 + dataLength];
        // The two leading length bytes are excluded from the length they hold.
        int paramsLength = param.length - 2;
        /** 终端参数data域长度 (2 byte) */
        param[0] = (byte) (paramsLength / 256);
        // Division and remainder by 256 split each length into its high and low byte, so lengths
        // above 65535 would not fit.
        param[1] = (byte) (paramsLength % 256);

        /** 终端参数数据类别 (1 byte)*/
        param[2] = 1;

        /** 终端参数id号 (1 byte)*/
        param[3] = (byte) section;

        // The second length field counts only the data bytes, unlike the first.
        param[4] = (byte) (dataLength / 256);

        param[5] = (byte) (dataLength % 256);

        System.arraycopy(pData, 0, param, 6, dataLength);
        // saveParameters receives the whole frame; the result string is filled only on success and
        // logged either way.
        CommandReturn cmdret = itcommm.saveParameters(param);
        String s = "";
        if (null != cmdret) {
            if (cmdret.Return_Result == 0) {
                s = "数据保存成功";
                logger.debug(s);
            } else {
                logger.debug(s);
            }
        } else {
            logger.debug(s);
        }

    }

    @Override
    public void requestMacDataEnc(byte[] in, byte[] mix, int timeout) {
        logger.debug("requestMacDataEnc");
        CommandReturn cmdret = itcommm.Get_MAC(0, 1, in, mix);
        String s = "";

        if (cmdret != null) {
            if (cmdret.Return_Result == 0) {
                // A successful command that returns no MAC leads to no callback.
                if (cmdret.Return_PSAMMAC != null) {
                    String mac = Util.BinToHex(cmdret.Return_PSAMMAC);
                    logger.debug(mac + "");
                    mICallBackPosInteface.onReceiveMacDataEnc(mac.substring(0, 8), mac.substring(8));
                }
            } else {
                s = "";
                logger.debug(s);
                // MAC failures reuse error category 5 and the same message text as the card-number
                // request.
                mICallBackPosInteface.onReceiveError(cmdret.Return_Result + "", 5, "获取卡号明文失败");
            }
        } else {
            mICallBackPosInteface.onReceiveError(-1 + "", 5, "获取卡号明文失败");
        }

    }

    @Override
    public void emvUpdateParam(int i, int needArrival, byte[] paramasData, int i2) {
        int type = 2;
        int emvType = 0;
        if (needArrival == 0) {
            emvType = 1;
        }
        CommandReturn cmdret = itcommm.updateTerminalParameters(emvType, type, paramasData);
        String s = "";
        if (cmdret != null) {
            if (cmdret.Return_Result == 0) {
                s = "参数下载成功: ";
                logger.debug(s);
                mICallBackPosInteface.onReceiveUpdateParam(true);
            } else {
                s = "参数下载失败";
                logger.debug(s);
                mICallBackPosInteface.onReceiveError(cmdret.Return_Result + "", 255, s);
            }
        } else {
            s = "参数下载失败";
            logger.debug(s);
            mICallBackPosInteface.onReceiveError(-1 + "", 255, s);
        }
    }

    @Override
    public void emvStop() {
        logger.debug("");
        CommandReturn cmdRet = itcommm.Get_CommExit();
        String s = "";
        if (cmdRet != null) {
            if (cmdRet.Return_Result == 0) {
                s = "";
                logger.debug(s);
            } else {
                s = "";
                logger.debug(s);
            }
        } else {
            s = "";
            logger.debug(s);
        }
    }

    @Override
    public void emvOnlineDataProcess(int wOnlineResult, String AuthorisationResponseCode, int rspCodeLen) {
        CommandReturn cmdret = itcommm.secondIssuanceRe("00", Util.hexStringToByteArray(AuthorisationResponseCode));
        String s = "";
        if (cmdret != null) {
            if (cmdret.Return_Result == 0) {
                // The log includes the script and data results only when present, while the
                // callback below always passes both hex conversions.
                StringBuffer sb = new StringBuffer();
                sb.append("resultIC:" + cmdret.resultIC + "\n");
                if (cmdret.resuiltScriptIC != null) {
                    sb.append("resuiltScriptIC:" + Util.BinToHex(cmdret.resuiltScriptIC, 0, cmdret.resuiltScriptIC.length) + "\n");
                }
                if (cmdret.resuiltDataIC != null) {
                    sb.append("resuiltDataIC:" + Util.BinToHex(cmdret.resuiltDataIC, 0, cmdret.resuiltDataIC.length) + "\n");
                }
                logger.debug(sb.toString());
                mICallBackPosInteface.onReceiveEMVOnlineDataProcessResult(Util.BinToHex(cmdret.resuiltDataIC), Util.BinToHex(cmdret.resuiltScriptIC));
            } else {
                logger.error(s);
                mICallBackPosInteface.onReceiveError(cmdret.Return_Result + "", 255, s);
            }
        } else {
            logger.error(s);
            mICallBackPosInteface.onReceiveError(-1 + "", 255, s);
        }
    }

    @Override
    public void requestPrintData(String[] clientData, int merchantData) {
    }


    @Override
    public void setCallBack(ICallBackPosInteface iCallBackPosInteface) {
        mICallBackPosInteface = iCallBackPosInteface;
    }

    @Override
    public void requestOpenDevice(int ConnectType, String name, int timeout) {
        itcommm.setConectStyle(true);
        int res;
        res = itcommm.openDevice(name);
        mICallBackPosInteface.onReceiveOpenDevice(res == 0);
    }


    @Override
    public void checkCard(int timeout, byte[] time, String amount, String currency, byte cardtype) {
        byte FSD;
        TransactionInfo transinfo = new TransactionInfo();
        TransactionDateTime tranDate = new TransactionDateTime();
        tranDate.setDateTime(Util.getCurrentDate());
        TransationTime tranTime = new TransationTime();
        tranTime.setTime(Util.getCurrentTime());
        TransationCurrencyCode code = new TransationCurrencyCode();
        code.setCode("0156");
        // The transaction type is set only for cardtype 0x00 or 0x31; any other value leaves it
        // unset.
        TransationType type = new TransationType();

        if (cardtype == 0x00) {
            type.setType("00");
        } else if (cardtype == 0x31) {
            type.setType("31");
        }


        transinfo.setDateTime(tranDate);
        transinfo.setCurrencyCode(code);
        transinfo.setTime(tranTime);
        transinfo.setType(type);

        Util.binaryStr2Byte("");
        Util.binaryStr2Byte("");
        Util.binaryStr2Byte("");
        int intamount = Integer.valueOf(currency);
        CommandReturn cmdret;
        String s = "";

        // The two branches differ only in the custom field: empty once unionpay21 is set,
        // otherwise four fixed bytes.
        if (unionpay21) {
            FSD = 1;
            byte[] customField = new byte[]{};
            String s1 = "123";
            byte com_flag = 1;
            int fgFileType = 0x21;
            byte delay_time = 1;
            cmdret = itcommm.statEmvSwiper(fgFileType, delay_time, com_flag, FSD, customField, s1.getBytes(), amount, null, intamount, transinfo);
        } else {
            byte[] customField = new byte[]{
                    -128, 123, 12, 0
            };
            FSD = 1;
            String s1 = "123";
            byte com_flag = 1;
            int fgFileType = 0x21;
            byte delay_time = 1;
            cmdret = itcommm.statEmvSwiper(fgFileType, delay_time, com_flag, FSD, customField, s1.getBytes(), amount, null, intamount, transinfo);
        }

        if (cmdret != null) {
            if (cmdret.Return_Result == 0) {
                logger.error("CardType:" + cmdret.CardType + "\n");

                logger.debug("cmdret.CardType:" + cmdret.CardType);
                if (cmdret.Return_ENCCardNo != null) {
                    logger.debug("Return_ENCCardNo:" + Util.BinToHex(cmdret.Return_ENCCardNo, 0, cmdret.Return_ENCCardNo.length) + "\n");
                }
                // The three length arrays are logged only when each holds exactly three entries.
                if (cmdret.orignalTrackLenghts != null && cmdret.orignalTrackLenghts.length == 3) {
                    logger.debug("orignalTrackLenghts[0]: " + cmdret.orignalTrackLenghts[0]);
                    logger.debug("orignalTrackLenghts[1]: " + cmdret.orignalTrackLenghts[1]);
                    logger.debug("orignalTrackLenghts[2]: " + cmdret.orignalTrackLenghts[2]);
                }
                if (cmdret.orignalTrackLengths != null && cmdret.orignalTrackLengths.length == 3) {
                    logger.debug("orignalTrackLengths[0]: " + cmdret.orignalTrackLengths[0]);
                    logger.debug("orignalTrackLengths[1]: " + cmdret.orignalTrackLengths[1]);
                    logger.debug("orignalTrackLengths[2]: " + cmdret.orignalTrackLengths[2]);
                }
                if (cmdret.trackLengths != null && cmdret.trackLengths.length == 3) {
                    logger.debug("trackLengths[0]: " + cmdret.trackLengths[0]);
                    logger.debug("trackLengths[1]: " + cmdret.trackLengths[1]);
                    logger.debug("trackLengths[2]: " + cmdret.trackLengths[2]);
                }
                // The last 8 hex characters of the PSAM track block, prefixed with FF, become a
                // five-byte Return_PSAMRandom that replaces what the controller returned; the hex
                // before them is the track data. Example: a 40-character hex block gives random FF
                // plus characters 32 to 40, and track data from characters 0 to 32.
                if (cmdret.Return_PSAMTrack != null) {
                    String psamTrackHex = Util.BinToHex(cmdret.Return_PSAMTrack, 0, cmdret.Return_PSAMTrack.length);

                    //获取随机数
                    cmdret.Return_PSAMRandom = new byte[8];
                    String s0 = "FF" + psamTrackHex.substring(psamTrackHex.length() - 8);

                    cmdret.Return_PSAMRandom = Util.HexToBin(s0 + "");

                    String trackStr = psamTrackHex.substring(0, psamTrackHex.length() - 8);

                    if (cmdret.trackLengths != null && cmdret.trackLengths.length == 3) {
                        // trackLengths[1] is a byte count, and shifting by one turns it into hex
                        // characters. Example: 19 bytes give the first 38 hex characters as track
                        // 2, and the rest becomes track 3 only when trackLengths[2] is above zero.
                        cmdret.Return_Track2 = Util.HexToBin(trackStr.substring(0, cmdret.trackLengths[1] << 1));
                        s0 = trackStr.substring(cmdret.trackLengths[1] << 1, trackStr.length());
                        if (cmdret.trackLengths[2] > 0) {
                            cmdret.Return_Track3 = Util.HexToBin(s0);
                        }
                    }

                }
                if (cmdret.Return_PinRandom != null) {
                    logger.debug("Return_PinRandom:" + Util.BinToHex(cmdret.Return_PinRandom, 0, cmdret.Return_PinRandom.length) + "\n");
                }
                if (cmdret.Return_PSAMPIN != null) {
                    logger.debug("Return_PSAMPIN:" + Util.BinToHex(cmdret.Return_PSAMPIN, 0, cmdret.Return_PSAMPIN.length) + "\n");
                }
                if (cmdret.Return_PSAMMAC != null) {
                    logger.debug("Return_PSAMMAC:" + Util.BinToHex(cmdret.Return_PSAMMAC, 0, cmdret.Return_PSAMMAC.length) + "\n");
                }
                if (cmdret.Return_PSAMRandom != null) {
                    logger.debug("Return_PSAMRandom:" + Util.BinToHex(cmdret.Return_PSAMRandom, 0, cmdret.Return_PSAMRandom.length) + "\n");
                }
                if (cmdret.Return_TerSerialNo != null) {
                    logger.debug("Return_TerSerialNo:" + Util.BinToHex(cmdret.Return_TerSerialNo, 0, cmdret.Return_TerSerialNo.length) + "\n");
                }
                if (cmdret.Return_TerID != null) {
                    logger.debug(Util.BinToHex(cmdret.Return_TerID, 0, cmdret.Return_TerID.length) + "\n");
                }
                if (cmdret.Return_PSAMNo != null) {
                    logger.debug(Util.BinToHex(cmdret.Return_PSAMNo, 0, cmdret.Return_PSAMNo.length) + "\n");
                }
                if (cmdret.CardSerial != null) {
                    logger.debug("CardSerial:" + Util.BinToHex(cmdret.CardSerial, 0, cmdret.CardSerial.length) + "\n");
                }
                if (cmdret.cardexpiryDate != null) {
                    String expiryDate = Util.BinToHex(cmdret.cardexpiryDate, 0, cmdret.cardexpiryDate.length);
                    logger.debug("cardexpiryDate:" + expiryDate + "\n");
                }
                if (cmdret.emvDataInfo != null) {
                    String emvDataInfo = Util.BinToHex(cmdret.emvDataInfo, 0, cmdret.emvDataInfo.length);
                    logger.debug("emvDataInfo:" + emvDataInfo + "\n");
                }
                // CardType 1 is reported as 02 and CardType 3 as 03, both with card serial and EMV
                // data in hex; any other value is reported as 01 with both left empty.
                String cardSerial = "", emvDataInfo = "", cardType = "01";
                if (cmdret.CardType == 1) {
                    cardSerial = Util.BinToHex(cmdret.CardSerial);
                    emvDataInfo = Util.BinToHex(cmdret.emvDataInfo);
                    cardType = "02";
                } else if (cmdret.CardType == 3) {
                    cardSerial = Util.BinToHex(cmdret.CardSerial);
                    emvDataInfo = Util.BinToHex(cmdret.emvDataInfo);
                    cardType = "03";
                } else {
                    cardType = "01";
                }
                String return_PSAMPIN = Util.BinToHex(cmdret.Return_PSAMPIN);
                // A PIN block of 24 F hex digits is shortened to 16 F digits before reporting;
                // every other value passes through unchanged.
                if ((return_PSAMPIN).equals("FFFFFFFFFFFFFFFFFFFFFFFF")) {
                    return_PSAMPIN = "FFFFFFFFFFFFFFFF";
                }
                // The terminal serial number is passed in both the second and third position, and
                // the encrypted card number and expiry date bytes are decoded with the default
                // charset.
                mICallBackPosInteface.onReceiveCardInfo(cardType, new String(cmdret.Return_TerSerialNo)
                        , new String(cmdret.Return_TerSerialNo), null, Util.BinToHex(cmdret.Return_Track2)
                        , Util.BinToHex(cmdret.Return_Track3), return_PSAMPIN, Util.BinToHex(cmdret.Return_PSAMRandom), new String(cmdret.Return_ENCCardNo)
                        , new String(cmdret.cardexpiryDate), "", cardSerial, emvDataInfo);

                // This reads the flag from the current card result, not the unionpay21 field, and
                // reports the serial and encrypted serial with device type 03 and an empty model.
                if (cmdret.Return_UNIONPAY21) {
                    DeviceTwentyOneEntity deviceTwentyOneEntity = new DeviceTwentyOneEntity();
                    deviceTwentyOneEntity.setDeviceSerialNum(new String(cmdret.terminalSerialNo));
                    deviceTwentyOneEntity.setDeviceType("03");
                    deviceTwentyOneEntity.setDeviceModel("");
                    deviceTwentyOneEntity.setDeviceEncryptNum(new String(cmdret.terminalSerialNoEnc));
                    mICallBackPosInteface.onReceiveTwentyOneInfo(deviceTwentyOneEntity);
                }

            } else {
                // Every failure branch makes the same call: the device code with error category 4
                // and an empty message.
                if (cmdret.Return_Result == 0x0a) {
                    s = "";
                    mICallBackPosInteface.onReceiveError(cmdret.Return_Result + "", 4, s);
                } else if (cmdret.Return_Result == 0x0e) {
                    s = "";
                    mICallBackPosInteface.onReceiveError(cmdret.Return_Result + "", 4, s);
                } else {
                    s = "";
                    mICallBackPosInteface.onReceiveError(cmdret.Return_Result + "", 4, s);
                }
            }
        } else {
            // A null return from the swiper is reported as -1 in error category 4.
            s = "";
            mICallBackPosInteface.onReceiveError(-1 + "", 4, s);
        }
    }

    /**
     * Same flow as checkCard, with these differences: setYinSheng(true) runs before the swipe,
     * null replaces the fixed byte argument, the PSAM track block is used whole as track data, a
     * counter in user-data section 2 is advanced, and the 16-argument onReceiveCardInfo adds PSAM
     * number, ysDesKey and counter.
     */
    public void ysCheckCard(int timeout, byte[] time, String amount, String currency, byte cardtype) {
        byte FSD;
        TransactionInfo transinfo = new TransactionInfo();
        TransactionDateTime tranDate = new TransactionDateTime();
        tranDate.setDateTime(Util.getCurrentDate());
        TransationTime tranTime = new TransationTime();
        tranTime.setTime(Util.getCurrentTime());
        TransationCurrencyCode code = new TransationCurrencyCode();
        code.setCode("0156");
        TransationType type = new TransationType();

        if (cardtype == 0x00) {
            type.setType("00");
        } else if (cardtype == 0x31) {
            type.setType("31");
        }

        transinfo.setDateTime(tranDate);
        transinfo.setCurrencyCode(code);
        transinfo.setTime(tranTime);
        transinfo.setType(type);

        // checkCard never makes this call, so only this path sets the flag before reading a card.
        itcommm.setYinSheng(true);
        int intamount = Integer.valueOf(currency);
        CommandReturn cmdret;
        String s = "";

        if (unionpay21) {
            FSD = 1;
            byte[] customField = new byte[]{};
            byte com_flag = 1;
            int fgFileType = 0x21;
            byte delay_time = 1;
            cmdret = itcommm.statEmvSwiper(fgFileType, delay_time, com_flag, FSD, customField, null, amount, null, intamount, transinfo);
        } else {
            byte[] customField = new byte[]{
                    -128, 123, 12, 0
            };
            FSD = 1;
            byte com_flag = 1;
            int fgFileType = 0x21;
            byte delay_time = 1;
            cmdret = itcommm.statEmvSwiper(fgFileType, delay_time, com_flag, FSD, customField, null, amount, null, intamount, transinfo);
        }

        if (cmdret != null) {
            if (cmdret.Return_Result == 0) {
                logger.error("CardType:" + cmdret.CardType + "\n");

                logger.debug("cmdret.CardType:" + cmdret.CardType);
                if (cmdret.Return_ENCCardNo != null) {
                    logger.debug("Return_ENCCardNo:" + Util.BinToHex(cmdret.Return_ENCCardNo, 0, cmdret.Return_ENCCardNo.length) + "\n");
                }
                if (cmdret.orignalTrackLenghts != null && cmdret.orignalTrackLenghts.length == 3) {
                    logger.debug("orignalTrackLenghts[0]: " + cmdret.orignalTrackLenghts[0]);
                    logger.debug("orignalTrackLenghts[1]: " + cmdret.orignalTrackLenghts[1]);
                    logger.debug("orignalTrackLenghts[2]: " + cmdret.orignalTrackLenghts[2]);
                }
                if (cmdret.orignalTrackLengths != null && cmdret.orignalTrackLengths.length == 3) {
                    logger.debug("orignalTrackLengths[0]: " + cmdret.orignalTrackLengths[0]);
                    logger.debug("orignalTrackLengths[1]: " + cmdret.orignalTrackLengths[1]);
                    logger.debug("orignalTrackLengths[2]: " + cmdret.orignalTrackLengths[2]);
                }
                if (cmdret.trackLengths != null && cmdret.trackLengths.length == 3) {
                    logger.debug("trackLengths[0]: " + cmdret.trackLengths[0]);
                    logger.debug("trackLengths[1]: " + cmdret.trackLengths[1]);
                    logger.debug("trackLengths[2]: " + cmdret.trackLengths[2]);
                }
                if (cmdret.Return_PSAMTrack != null) {
                    // Unlike checkCard, no random suffix is cut off here, and Return_PSAMRandom
                    // stays as the controller returned it.
                    String trackStr = Util.BinToHex(cmdret.Return_PSAMTrack, 0, cmdret.Return_PSAMTrack.length);

                    if (cmdret.trackLengths != null && cmdret.trackLengths.length == 3) {
                        cmdret.Return_Track2 = Util.HexToBin(trackStr.substring(0, cmdret.trackLengths[1] << 1));
                        String track3Hex = trackStr.substring(cmdret.trackLengths[1] << 1, trackStr.length());
                        if (cmdret.trackLengths[2] > 0) {
                            cmdret.Return_Track3 = Util.HexToBin(track3Hex);
                        }
                    }

                }
                if (cmdret.Return_PinRandom != null) {
                    logger.debug("Return_PinRandom:" + Util.BinToHex(cmdret.Return_PinRandom, 0, cmdret.Return_PinRandom.length) + "\n");
                }
                if (cmdret.Return_PSAMPIN != null) {
                    logger.debug("Return_PSAMPIN:" + Util.BinToHex(cmdret.Return_PSAMPIN, 0, cmdret.Return_PSAMPIN.length) + "\n");
                }
                if (cmdret.Return_PSAMMAC != null) {
                    logger.debug("Return_PSAMMAC:" + Util.BinToHex(cmdret.Return_PSAMMAC, 0, cmdret.Return_PSAMMAC.length) + "\n");
                }
                if (cmdret.Return_PSAMRandom != null) {
                    logger.debug("Return_PSAMRandom:" + Util.BinToHex(cmdret.Return_PSAMRandom, 0, cmdret.Return_PSAMRandom.length) + "\n");
                }
                if (cmdret.Return_TerSerialNo != null) {
                    logger.debug("Return_TerSerialNo:" + Util.BinToHex(cmdret.Return_TerSerialNo, 0, cmdret.Return_TerSerialNo.length) + "\n");
                }
                if (cmdret.Return_TerID != null) {
                    logger.debug(Util.BinToHex(cmdret.Return_TerID, 0, cmdret.Return_TerID.length) + "\n");
                }
                if (cmdret.Return_PSAMNo != null) {
                    logger.debug(Util.BinToHex(cmdret.Return_PSAMNo, 0, cmdret.Return_PSAMNo.length) + "\n");
                }
                if (cmdret.CardSerial != null) {
                    logger.debug("CardSerial:" + Util.BinToHex(cmdret.CardSerial, 0, cmdret.CardSerial.length) + "\n");
                }
                if (cmdret.cardexpiryDate != null) {
                    String expiryDate = Util.BinToHex(cmdret.cardexpiryDate, 0, cmdret.cardexpiryDate.length);
                    logger.debug("cardexpiryDate:" + expiryDate + "\n");
                }
                if (cmdret.emvDataInfo != null) {
                    String emvDataInfo = Util.BinToHex(cmdret.emvDataInfo, 0, cmdret.emvDataInfo.length);
                    logger.debug("emvDataInfo:" + emvDataInfo + "\n");
                }
                String cardSerial = "", emvDataInfo = "", cardType = "01";
                if (cmdret.CardType == 1) {
                    cardSerial = Util.BinToHex(cmdret.CardSerial);
                    emvDataInfo = Util.BinToHex(cmdret.emvDataInfo);
                    cardType = "02";
                } else if (cmdret.CardType == 3) {
                    cardSerial = Util.BinToHex(cmdret.CardSerial);
                    emvDataInfo = Util.BinToHex(cmdret.emvDataInfo);
                    cardType = "03";
                } else {
                    cardType = "01";
                }
                String return_PSAMPIN = Util.BinToHex(cmdret.Return_PSAMPIN);
                if ((return_PSAMPIN).equals("FFFFFFFFFFFFFFFFFFFFFFFF")) {
                    return_PSAMPIN = "FFFFFFFFFFFFFFFF";
                }

                //终端保存的流水号加一，达到999999归零，补足6位后写回终端
                String userData = getUserData(2);
                logger.debug("" + userData);
                try {
                    int count = Integer.valueOf(userData) + 1;
                    StringBuffer sb = new StringBuffer();
                    String countStr = String.valueOf(count >= 999999 ? 0 : count);
                    logger.debug("" + countStr);
                    // Zeros are prepended until the string reaches six characters: 42 gets four
                    // zeros and becomes 000042.
                    for (int j = 0; j < 6 - countStr.length(); j++) {
                        sb.append("0");
                    }
                    sb.append(countStr);
                    logger.debug("" + sb.toString());
                    setUserData(2, sb.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The extra three arguments are the trimmed PSAM number, the hex of ysDesKey and
                // the counter value read above.
                mICallBackPosInteface.onReceiveCardInfo(cardType, new String(cmdret.Return_TerSerialNo)
                        , new String(cmdret.Return_TerSerialNo), null, Util.BinToHex(cmdret.Return_Track2)
                        , Util.BinToHex(cmdret.Return_Track3), return_PSAMPIN, Util.BinToHex(cmdret.Return_PSAMRandom), new String(cmdret.Return_ENCCardNo)
                        , new String(cmdret.cardexpiryDate), "", cardSerial, emvDataInfo
                        , new String(cmdret.Return_PSAMNo).trim().toString(), Util.BinToHex(cmdret.ysDesKey), userData);

                if (cmdret.Return_UNIONPAY21) {
                    DeviceTwentyOneEntity deviceTwentyOneEntity = new DeviceTwentyOneEntity();
                    deviceTwentyOneEntity.setDeviceSerialNum(new String(cmdret.terminalSerialNo));
                    deviceTwentyOneEntity.setDeviceType("03");
                    deviceTwentyOneEntity.setDeviceModel("");
                    deviceTwentyOneEntity.setDeviceEncryptNum(new String(cmdret.terminalSerialNoEnc));
                    mICallBackPosInteface.onReceiveTwentyOneInfo(deviceTwentyOneEntity);
                }

            } else {
                if (cmdret.Return_Result == 0x0a) {
                    s = "";
                    mICallBackPosInteface.onReceiveError(cmdret.Return_Result + "", 4, s);
                } else if (cmdret.Return_Result == 0x0e) {
                    s = "";
                    mICallBackPosInteface.onReceiveError(cmdret.Return_Result + "", 4, s);
                } else {
                    s = "";
                    mICallBackPosInteface.onReceiveError(cmdret.Return_Result + "", 4, s);
                }
            }
        } else {
            s = "";
            mICallBackPosInteface.onReceiveError(-1 + "", 4, s);
        }
    }

    /**
     * Unlike requestMacDataEnc, no input data is sent, only mix, and the whole MAC is reported in
     * upper-case hex as a single argument instead of being split.
     */
    public void ysRequestMacDataEnc(byte[] mix) {
        logger.debug("ysRequestMacDataEnc");
        CommandReturn cmdret = itcommm.Get_MAC(0, 1, null, mix);
        String s = "";

        if (cmdret != null) {
            if (cmdret.Return_Result == 0) {
                if (cmdret.Return_PSAMMAC != null) {
                    String mac = Util.BinToHex(cmdret.Return_PSAMMAC);
                    logger.debug(mac + "");
                    mICallBackPosInteface.onReceiveMacDataEnc(mac.toUpperCase());
                }
            } else {
                s = "";
                logger.debug(s);
                mICallBackPosInteface.onReceiveError(cmdret.Return_Result + "", 5, "获取卡号明文失败");
            }
        } else {
            mICallBackPosInteface.onReceiveError(-1 + "", 5, "获取卡号明文失败");
        }
    }

    /**
     * Each key is hex-decoded when present and passed as null otherwise; the controller's
     * four-argument Get_RenewKey receives a leading 1 and a null third key. Failures use error
     * category 3.
     */
    public void ysRequestPosSignUp(String firstKey, String secondKey) {
        byte[] firstKeyBytes = firstKey != null ? Util.HexToBin(firstKey) : null;
        byte[] secondKeyBytes = secondKey != null ? Util.HexToBin(secondKey) : null;

        CommandReturn cmdret = itcommm.Get_RenewKey(1, firstKeyBytes, secondKeyBytes, null);
        if (cmdret != null) {
            if (cmdret.Return_Result == 0) {
                mICallBackPosInteface.onReceiveSignUp(true);
            } else {
                mICallBackPosInteface.onReceiveError(cmdret.Return_Result + "", 3, "灌入工作密钥失败");
            }
        } else {
            mICallBackPosInteface.onReceiveError(-1 + "", 3, "灌入工作密钥失败");
        }
    }


    /**
     * Receives events the controller pushes outside a command's return value and forwards only two
     * of them; it reaches the callback through the RequestPos it was built with.
     */
    final class MCommunicationListener implements CommunicationListener {

        final RequestPos requestPos;


        MCommunicationListener(RequestPos requestPos) {
            this.requestPos = requestPos;
        }

        /**
         * Code -200 is forwarded as onReceiveCloseDevice(true) and -124 as onShowQrcodeSuccess;
         * every other code is only logged. The two checks are independent, and both fail if
         * setCallBack has not run.
         */
        public final void onError(int resultErrorCode, String s1) {

            logger.debug("onError，code： " + resultErrorCode + " ,msg" + s1);

            if (resultErrorCode == -200) {
                requestPos.mICallBackPosInteface.onReceiveCloseDevice(true);
            }

            if (resultErrorCode == -124) {
                requestPos.mICallBackPosInteface.onShowQrcodeSuccess();
            }

        }


        /**
         * This and the remaining handlers are empty, so waiting, PIN, timeout, card-removal and
         * message events from the controller produce no callback.
         */
        public final void onICWaitingOper() {
        }

        public final void onNfcSwipingcard() {
        }

        public final void onQueryIcRecord(int i, String s1) {
        }

        public final void onRemoveCard(int i, String s1) {
        }

        public final void onShowMessage(String s1) {
        }

        public final void onTimeout() {
        }

        public final void onUploadOfflineTradeRecord(int i, String s1) {
        }

        public final void onWaitingOper() {
        }

        public final void onWaitingPin() {
        }

        public final void onWaitingcard() {
        }

    }
}
