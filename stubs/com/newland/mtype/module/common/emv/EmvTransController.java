// Stand-in for the Newland mtype SDK (vendor library, not to be had here): the EMV kernel running one
// transaction with the test card's chip: it asks to go online with the card's data, then takes
// the host's answer (second issuance) and finishes (approved on response code 00).
package com.newland.mtype.module.common.emv;

import java.math.BigDecimal;

public class EmvTransController {

    private final EmvControllerListener listener;
    private EmvTransInfo current;

    EmvTransController(EmvControllerListener listener) {
        this.listener = listener;
    }

    public void startEmv(int processCode, int transType, BigDecimal amount, boolean forceOnline) {
        try {
            current = EmvTransInfo.readCard(amount, 0);
            listener.onRequestOnline(this, current);
        } catch (Exception e) {
            current = null;
            listener.onError(this, e);
        }
    }

    public void secondIssuance(SecondIssuanceRequest request) {
        EmvTransInfo info = current;
        current = null;
        try {
            if (info == null) {
                throw new ProcessEmvStepException(0x02, "no transaction waiting for the host");
            }
            listener.onEmvFinished("00".equals(request.getAuthorisationResponseCode()), info);
        } catch (Exception e) {
            listener.onError(this, e);
        }
    }

    public void cancelEmv() {
        current = null;
    }
}
