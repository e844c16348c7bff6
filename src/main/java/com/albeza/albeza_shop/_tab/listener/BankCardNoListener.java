/*
 * Debounces typing into a card-number field: once the text holds at least 16 characters, every
 * edit restarts an 800 ms timer, and only a pause that long sends the EDIT_OK message that calls
 * the listener's onDo. Shorter or empty text cancels any pending timer, so no call is made.
 */
package com.albeza.albeza_shop._tab.listener;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

public class BankCardNoListener implements TextWatcher {
    private OndoListener listener;
    private int EDIT_OK = 0x00;

    public BankCardNoListener(OndoListener listener) {
        this.listener = listener;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Removing before posting keeps only the newest edit's timer, so edits at 0 ms and 500 ms
        // give a single onDo at about 1300 ms.
        if (!TextUtils.isEmpty(s) && s.length() >= 16) {
            handler.removeCallbacks(mRunnable);
            handler.postDelayed(mRunnable, 800);
        } else
            handler.removeCallbacks(mRunnable);
    }


    /**
     * The no-argument Handler binds to the Looper of the thread that creates this watcher, so onDo
     * runs on that thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (EDIT_OK==msg.what){
                listener.onDo();
            }
        }
    };


    private Runnable mRunnable = new Runnable(){

        @Override
        public void run() {
            handler.sendEmptyMessage(EDIT_OK);
        }
    };

    public interface OndoListener {
        public void onDo();
    }
}
