// Stand-in for the Newland mtype SDK (vendor library, not to be had here): the reader's EMV kernel: its
// parameters (AIDs, CA keys) and its transactions with the test card's chip.
package com.newland.mtype.module.common.emv;

import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtype.util.ISOUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmvModule {

    private final Map<String, AIDConfig> aids = new HashMap<>();
    private final List<CAPublicKey> caPublicKeys = new ArrayList<>();

    public EmvTransController getEmvTransController(EmvControllerListener listener) {
        return new EmvTransController(listener);
    }

    public synchronized boolean addAID(AIDConfig config) {
        aids.put(ISOUtils.hexString(config.getAid()), config);
        return true;
    }

    /** An AID entry given as TLV: 9F06 AID, 9F7B/DF19/DF20/DF21 limits. */
    public void addAIDWithDataSource(byte[] tlv) {
        TLVPackage p = ISOUtils.newTlvPackage();
        p.unpack(tlv);
        AIDConfig config = new AIDConfig();
        config.setAid(p.getValue(0x9F06));
        config.setEcTransLimit(p.getValue(0x9F7B));
        config.setNciccOffLineFloorLimit(p.getValue(0xDF19));
        config.setNciccTransLimit(p.getValue(0xDF20));
        config.setNciccCVMLimit(p.getValue(0xDF21));
        addAID(config);
    }

    public synchronized AIDConfig fetchSpecifiedAID(byte[] aid) {
        return aids.get(ISOUtils.hexString(aid));
    }

    public synchronized boolean addCAPublicKey(byte[] rid, CAPublicKey key) {
        caPublicKeys.add(key);
        return true;
    }

    /** Reads the card number from the chip (tags: which data to read; the number is always read). */
    public EmvTransInfo getAccountInfo(List<Integer> tags) {
        return EmvTransInfo.readCard(BigDecimal.ZERO, 0);
    }

    /** The reader always takes the PIN on its own keypad, so there is nothing to configure. */
    public void setOnlinePinConfig(Object config) {
    }
}
