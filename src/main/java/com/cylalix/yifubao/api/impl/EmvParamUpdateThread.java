/*
 * Pushes EMV parameter bytes to the device on a worker thread, writing AID data when updateType is
 * 0 and RID data for every other value, then reports the boolean result to
 * YSonReceiveEmvUpdateParam.
 */
package com.cylalix.yifubao.api.impl;

class EmvParamUpdateThread extends Thread {
    final RequestPos pos;
    final int updateType;
    final byte[] paramData;

    EmvParamUpdateThread(RequestPos pos, int updateType, byte[] paramData) {
        this.pos = pos;
        this.updateType = updateType;
        this.paramData = paramData;
    }

    @Override
    public void run() {
        try {
            boolean result;
            // 0 更新AID，其他更新RID
            if (updateType == 0) {
                result = pos.device.updateAID(paramData);
            } else {
                result = pos.device.updateRID(paramData);
            }
            if (pos.listener != null) {
                pos.listener.YSonReceiveEmvUpdateParam(result);
            }
        } catch (Exception e) {
            // On an exception only the trace is printed and the listener gets no callback.
            e.printStackTrace();
        }
    }
}
