// Stand-in for the itron reader SDK's listener (com.itron.protol.android.CommunicationListener),
// which can't be had: the notices the simulated reader sends while a command runs.
package com.itron.protol.android;

public interface CommunicationListener {

    /** -200: the link to the reader is closed; -124: the QR code is on the reader's screen. */
    void onError(int resultErrorCode, String msg);

    void onWaitingcard();

    void onWaitingPin();

    void onTimeout();
}
