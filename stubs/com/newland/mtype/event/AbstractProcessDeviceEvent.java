// Stand-in for the Newland mtype SDK (vendor library, not to be had here): the outcome of a reader step:
// success, cancelled by the user, or failed (with its exception).
package com.newland.mtype.event;

public abstract class AbstractProcessDeviceEvent implements DeviceEvent {

    private final boolean success;
    private final boolean userCanceled;
    private final Throwable exception;

    protected AbstractProcessDeviceEvent(boolean success, boolean userCanceled, Throwable exception) {
        this.success = success;
        this.userCanceled = userCanceled;
        this.exception = exception;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isFailed() {
        return !success && !userCanceled;
    }

    public boolean isUserCanceled() {
        return userCanceled;
    }

    public Throwable getException() {
        return exception;
    }
}
