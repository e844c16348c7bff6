package com.albeza.box.alipay;

/**
 * Receives a PayManger's events (event code, data) on the main thread.
 */
public interface UINotifyListener {
    void onUINotify(int what, Object obj);
}
