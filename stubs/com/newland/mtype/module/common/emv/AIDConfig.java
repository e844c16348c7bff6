// Stand-in for the Newland mtype SDK (vendor library, not to be had here): an application (AID) entry of the
// EMV kernel's parameters.
package com.newland.mtype.module.common.emv;

public class AIDConfig {

    private byte[] aid;
    private int appSelectIndicator;
    private byte[] appVersionNumberTerminal;
    private byte[] tacDefault, tacOnLine, tacDenial;
    private byte[] terminalFloorLimit;
    private byte[] thresholdValueForBiasedRandomSelection;
    private int maxTargetPercentageForBiasedRandomSelection, targetPercentageForRandomSelection;
    private byte[] defaultDDOL;
    private int onLinePinCapability;
    private byte[] ecTransLimit, nciccOffLineFloorLimit, nciccTransLimit, nciccCVMLimit;
    private int ecCapability, coreConfigType;

    public void setAid(byte[] aid) {
        this.aid = aid;
    }

    public byte[] getAid() {
        return aid;
    }

    public void setAppSelectIndicator(int v) {
        appSelectIndicator = v;
    }

    public void setAppVersionNumberTerminal(byte[] v) {
        appVersionNumberTerminal = v;
    }

    public void setTacDefault(byte[] v) {
        tacDefault = v;
    }

    public void setTacOnLine(byte[] v) {
        tacOnLine = v;
    }

    public void setTacDenial(byte[] v) {
        tacDenial = v;
    }

    public void setTerminalFloorLimit(byte[] v) {
        terminalFloorLimit = v;
    }

    public void setThresholdValueForBiasedRandomSelection(byte[] v) {
        thresholdValueForBiasedRandomSelection = v;
    }

    public void setMaxTargetPercentageForBiasedRandomSelection(int v) {
        maxTargetPercentageForBiasedRandomSelection = v;
    }

    public void setTargetPercentageForRandomSelection(int v) {
        targetPercentageForRandomSelection = v;
    }

    public void setDefaultDDOL(byte[] v) {
        defaultDDOL = v;
    }

    public void setOnLinePinCapability(int v) {
        onLinePinCapability = v;
    }

    public void setEcTransLimit(byte[] v) {
        ecTransLimit = v;
    }

    public void setNciccOffLineFloorLimit(byte[] v) {
        nciccOffLineFloorLimit = v;
    }

    public void setNciccTransLimit(byte[] v) {
        nciccTransLimit = v;
    }

    public byte[] getNciccTransLimit() {
        return nciccTransLimit;
    }

    public void setNciccCVMLimit(byte[] v) {
        nciccCVMLimit = v;
    }

    public void setEcCapability(int v) {
        ecCapability = v;
    }

    public void setCoreConfigType(int v) {
        coreConfigType = v;
    }
}
