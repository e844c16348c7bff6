/*
 * Maps command names to fixed five-byte hex templates; an unknown name gives null.
 */
package com.cylalix.device.command;

import java.util.HashMap;
import java.util.Map;

/**
 * Command templates of the TY633/TY711 readers (CLA F0). P1/P2/Lc are filled in per call.
 */
public class TYAbilityCommand implements IAbilityCommand {

    /**
     * Each template is CLA F0, the INS byte, then P1, P2 and Lc. All three are zero except in
     * SWIPE_CARD, whose P2 is 0x80.
     */
    private static final Map<String, String> COMMANDS = new HashMap<String, String>();

    static {
        COMMANDS.put("GET_INFO", "F0A0000000");
        COMMANDS.put("SET_BATCH_FLOW", "F0A1000000");
        COMMANDS.put("CALCULATE_MAC", "F0A2000000");
        COMMANDS.put("LOAD_WORK_KEY", "F0A3000000");
        COMMANDS.put("UPDATE_EMV_PARAM", "F0A4000000");
        COMMANDS.put("CANCEL", "F0A5000000");
        COMMANDS.put("CONFIRM_TRANSACTION", "F0A6000000");
        COMMANDS.put("SWIPE_CARD", "F0A7008000");
        COMMANDS.put("INPUT_PIN", "F0A8000000");
        COMMANDS.put("GETPIN_WITHPINBLOCK", "F0A9000000");
        COMMANDS.put("INPUT_AUDIOPIN", "F0AA000000");
        COMMANDS.put("IC_TRADE_RESPONSE", "F0AB000000");
        COMMANDS.put("SHOW_QR_RESULT", "F055000000");
        COMMANDS.put("WRITE_RECORD", "F07E000000");
    }

    @Override
    public String getCommand(String name) {
        // Plain map lookup: any name not listed above, null included, returns null.
        return COMMANDS.get(name);
    }
}
