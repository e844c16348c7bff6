// Stand-in for the itron reader SDK's CommandReturn (com.itron.protol.android), which can't be
// had: the answer to one reader command, with the fields RequestPos reads.
package com.itron.protol.android;

public class CommandReturn {

    /** 0 OK; otherwise the reader's error code. */
    public int Return_Result;

    // getTerminalTypeReNew
    public String deviceType;
    /** The reader's serial (KSN), ASCII. */
    public byte[] terminalNum;
    /** The terminal number, ASCII. */
    public byte[] Return_PSAMNo;
    public boolean Return_UNIONPAY21;

    // statEmvSwiper: 0 magnetic stripe, 1 IC, 3 contactless
    public int CardType;
    /** The PAN, ASCII. */
    public byte[] Return_ENCCardNo;
    public byte[] Return_CardNo;
    /** Encrypted track 1-3 lengths in bytes. */
    public int[] trackLengths;
    public int[] orignalTrackLenghts;
    public int[] orignalTrackLengths;
    /** Encrypted tracks 2 and 3, then (outside the YS mode) the 4-byte random. */
    public byte[] Return_PSAMTrack;
    public byte[] Return_PSAMRandom;
    public byte[] Return_Track2;
    public byte[] Return_Track3;
    public byte[] Return_PinRandom;
    /** Encrypted PIN block; 12 bytes FF without a PIN. */
    public byte[] Return_PSAMPIN;
    public byte[] Return_PSAMMAC;
    public byte[] Return_TerSerialNo;
    public byte[] Return_TerID;
    public byte[] CardSerial;
    /** YYMM, ASCII. */
    public byte[] cardexpiryDate;
    /** ICC data (field 55). */
    public byte[] emvDataInfo;
    public byte[] terminalSerialNo;
    public byte[] terminalSerialNoEnc;
    /** YS mode: the track key encrypted under the master key, then its check value. */
    public byte[] ysDesKey;

    // secondIssuanceRe
    public int resultIC;
    public byte[] resuiltScriptIC;
    public byte[] resuiltDataIC;

    // getTerminalParameters: category, id, length (2 bytes), data
    public byte[] terminalParameters;
}
