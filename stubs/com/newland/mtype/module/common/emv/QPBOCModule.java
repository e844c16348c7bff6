// Stand-in for the Newland mtype SDK (vendor library, not to be had here): the contactless (qPBOC) kernel:
// the test card's chip read for an amount, approved for going online (execute result 15).
package com.newland.mtype.module.common.emv;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

public class QPBOCModule {

    public EmvTransInfo startQPBOC(BigDecimal amount, long timeout, TimeUnit unit) {
        return EmvTransInfo.readCard(amount, 15);
    }
}
