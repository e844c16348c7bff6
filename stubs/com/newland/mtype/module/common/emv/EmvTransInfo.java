// Stand-in for the Newland mtype SDK (vendor library, not to be had here): the data of an EMV transaction
// with the test card's chip: the card's ICC data as the simulated reader computes it (field 55
// for the amount: cryptogram, ATC, TVR...), its number, expiry, sequence number and track 2
// equivalent, and the reader's own terminal data.
package com.newland.mtype.module.common.emv;

import com.newland.mtype.DeviceRTException;
import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtype.util.ISOUtils;

import java.math.BigDecimal;

import standin.reader.SimulatedReader;

public class EmvTransInfo {

    private final TLVPackage icc = new TLVPackage();
    private final int executeRslt;

    private EmvTransInfo(String amountFen, int executeRslt) {
        icc.unpack(ISOUtils.hex2byte(SimulatedReader.get().field55(amountFen)));
        this.executeRslt = executeRslt;
    }

    /** Reads the chip of the card in the reader for an amount in yuan. */
    static EmvTransInfo readCard(BigDecimal amount, int executeRslt) {
        if (!SimulatedReader.get().chip()) {
            throw new DeviceRTException(1003, "no chip card in the reader");
        }
        return new EmvTransInfo(amount.movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString(), executeRslt);
    }

    public String getCardNo() {
        return SimulatedReader.get().pan();
    }

    public String getCardExpirationDate() {
        return SimulatedReader.get().expiry();
    }

    public String getCardSequenceNumber() {
        return ISOUtils.hexString(icc.getValue(0x5F34));
    }

    public byte[] getTrack_2_eqv_data() {
        String t = SimulatedReader.get().track2().replace('=', 'D');
        return ISOUtils.str2bcd(t.length() % 2 == 0 ? t : t + "F", false);
    }

    public byte[] getAppCryptogram() {
        return icc.getValue(0x9F26);
    }

    public byte getCryptogramInformationData() {
        return icc.getValue(0x9F27)[0];
    }

    public byte[] getIssuerApplicationData() {
        return icc.getValue(0x9F10);
    }

    public byte[] getUnpredictableNumber() {
        return icc.getValue(0x9F37);
    }

    public byte[] getAppTransactionCounter() {
        return icc.getValue(0x9F36);
    }

    public byte[] getTerminalVerificationResults() {
        return icc.getValue(0x95);
    }

    public byte[] getTransactionDate() {
        return icc.getValue(0x9A);
    }

    public Integer getTransactionType() {
        return icc.getValue(0x9C)[0] & 0xFF;
    }

    public String getAmountAuthorisedNumeric() {
        return ISOUtils.hexString(icc.getValue(0x9F02));
    }

    public String getAmountOtherNumeric() {
        return "0";
    }

    public byte[] getTransactionCurrencyCode() {
        return icc.getValue(0x5F2A);
    }

    public byte[] getApplicationInterchangeProfile() {
        return icc.getValue(0x82);
    }

    public byte[] getTerminalCountryCode() {
        return icc.getValue(0x9F1A);
    }

    /** Online PIN, signature, no CVM; magnetic stripe, IC with DDA/CDA. */
    public byte[] getTerminal_capabilities() {
        return ISOUtils.hex2byte("E0E1C8");
    }

    /** Attended, online only, operated by the merchant. */
    public String getTerminalType() {
        return "22";
    }

    public String getInterface_device_serial_number() {
        String sn = SimulatedReader.get().ksn();
        return sn.substring(Math.max(0, sn.length() - 8));
    }

    /** Online PIN verified, as the reader asked for it. */
    public byte[] getCvmRslt() {
        return ISOUtils.hex2byte("420300");
    }

    /** The card's UnionPay debit/credit application. */
    public byte[] getAid_card() {
        return ISOUtils.hex2byte("A000000333010101");
    }

    public byte[] getDedicatedFileName() {
        return getAid_card();
    }

    public String getApplication_label() {
        return "PBOC DEBIT";
    }

    public String getApp_preferred_name() {
        return getApplication_label();
    }

    public byte[] getAppVersionNumberTerminal() {
        return null;
    }

    public byte[] getTransactionSequenceCounter() {
        return null;
    }

    public byte[] getCardProductIdatification() {
        return null;
    }

    public byte[] getChipSerialNo() {
        return null;
    }

    public byte[] getTransaction_status_information() {
        return null;
    }

    public byte[] getScriptExecuteRslt() {
        return null;
    }

    public Integer getExecuteRslt() {
        return executeRslt;
    }
}
