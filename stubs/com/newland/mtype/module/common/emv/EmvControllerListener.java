// Stand-in for the Newland mtype SDK (vendor library, not to be had here): the EMV kernel's callbacks.
package com.newland.mtype.module.common.emv;

public interface EmvControllerListener {

    void onRequestTransferConfirm(EmvTransController controller, EmvTransInfo info) throws Exception;

    void onRequestSelectApplication(EmvTransController controller, EmvTransInfo info) throws Exception;

    void onRequestPinEntry(EmvTransController controller, EmvTransInfo info) throws Exception;

    void onRequestOnline(EmvTransController controller, EmvTransInfo info) throws Exception;

    void onFallback(EmvTransInfo info) throws Exception;

    void onError(EmvTransController controller, Exception e);

    void onEmvFinished(boolean success, EmvTransInfo info) throws Exception;
}
