/*
 * Checks a sign-up string's length, splits it into a PIN working key and a MAC working key, and
 * passes both to requestPos.updateWorkingKey. The listener gets one boolean: true only when both
 * updates succeed, false on a wrong length, a failed update or an exception.
 */
package com.cylalix.yifubao.api.impl;

import android.util.Log;

/**
 * 签到更新工作密钥线程类
 */
class SignUpTask extends Thread {
    private final RequestPos requestPos;
    private final String signUpData;

    SignUpTask(RequestPos requestPos, String signUpData) {
        this.requestPos = requestPos;
        this.signUpData = signUpData;
    }

    @Override
    public void run() {
        try {
            boolean isSuccess;
            // The input must be exactly 76 characters: 38 for each key.
            int dataLength_THM_MAC = 38;
            if(signUpData == null || signUpData.length() != dataLength_THM_MAC * 2) {
                Log.d(requestPos.logTag, "signUp data length is not format");
                isSuccess = false;
                if (requestPos.listener != null) {
                    requestPos.listener.YSonReceiveSignUp(isSuccess);
                }
                return ;
            }
            // Example: a 76-character string gives the PIN key from characters 0–37 and the MAC
            // key from characters 38–75.
            String workingKey_Pin = signUpData.substring(0, 38);
            String workingKey_MAC = signUpData.substring(38);
            boolean[] updateWorkingKeyResult = requestPos.updateWorkingKey(workingKey_Pin, workingKey_MAC);
            // Success needs both entries of the returned array to be true.
            isSuccess = updateWorkingKeyResult[0] && updateWorkingKeyResult[1];

            if (requestPos.listener != null) {
                requestPos.listener.YSonReceiveSignUp(isSuccess);
            }
        }catch (Exception e) {
            e.printStackTrace();
            if (requestPos.listener != null) {
                requestPos.listener.YSonReceiveSignUp(false);
            }
        }
    }
}
