// Stand-in for the Newland mtype SDK (vendor library, not to be had here): a device step that timed out.
package com.newland.mtype;

public class ProcessTimeoutException extends RuntimeException {

    public ProcessTimeoutException(String message) {
        super(message);
    }
}
