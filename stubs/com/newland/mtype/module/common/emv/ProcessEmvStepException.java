// Stand-in for the Newland mtype SDK (vendor library, not to be had here): an EMV step that failed.
package com.newland.mtype.module.common.emv;

public class ProcessEmvStepException extends Exception {

    private final int processingCode;

    public ProcessEmvStepException(int processingCode, String message) {
        super(message);
        this.processingCode = processingCode;
    }

    public int getProcessingCode() {
        return processingCode;
    }
}
