/*
 * RecyclerView that scrolls itself steadily downward on a timer and takes no touch input. start()
 * must be called to begin scrolling, and stop() cancels it.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class AutoScrollRecyclerView extends RecyclerView {

    private Disposable mAutoTask;

    public AutoScrollRecyclerView(Context context,AttributeSet attrs) {
        super(context,attrs);
    }

    public void start(){
        // The previous timer is disposed first, so repeated start() calls never run two timers at
        // once.
        if (mAutoTask != null && !mAutoTask.isDisposed()){
            mAutoTask.dispose();
        }
        // The first tick comes after 2000 ms, then one every 125 ms on the main thread. That is 8
        // ticks × 20 px = 160 px per second.
        mAutoTask = Observable.interval(2000, 125, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        AutoScrollRecyclerView.this.smoothScrollBy(0,20);
                    }
                });
    }

    public void stop(){
        if (mAutoTask != null && !mAutoTask.isDisposed()){//dispose() 可以取消订阅
            mAutoTask.dispose();
            // The field is cleared so the next start() builds a fresh timer.
            mAutoTask = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true without calling super consumes every touch, so neither the list nor its
        // children receive it.
        return true;
    }
}
