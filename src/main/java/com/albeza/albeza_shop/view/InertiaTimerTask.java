/*
 * One step of the fling animation for WheelViewCustom, run repeatedly by a timer. Each run moves
 * the wheel's total scroll by a hundredth of the current velocity, reduces the speed by 20, and
 * asks the wheel's handler to redraw. Once the speed is 20 or less, it cancels the scheduled task
 * and hands off to smooth scrolling. For a wheel that does not loop, it stops at the first and
 * last items and gives a short bounce.
 */
package com.albeza.albeza_shop.view;

import java.util.TimerTask;

/**
 * 计时器
 */

public final class InertiaTimerTask extends TimerTask {
    private final float mFirstVelocityY;
    private final WheelViewCustom mWheelView;

    private float mCurrentVelocityY;

    public InertiaTimerTask(WheelViewCustom wheelView, float velocityY) {
        super();
        this.mWheelView = wheelView;
        this.mFirstVelocityY = velocityY;
        // MAX_VALUE marks that run has not happened yet. The first run replaces it with the
        // clamped starting velocity.
        mCurrentVelocityY = Integer.MAX_VALUE;
    }

    @Override
    public final void run() {
        if (mCurrentVelocityY == Integer.MAX_VALUE) {
            if (Math.abs(mFirstVelocityY) > 2000F) {
                // The speed is capped at 2000. For example, 3500 becomes 2000, -2500 becomes
                // -2000, and 800 stays 800.
                mCurrentVelocityY = mFirstVelocityY > 0 ? 2000F : -2000F;
            } else {
                mCurrentVelocityY = mFirstVelocityY;
            }
        }

        // 速度足够小时停止惯性滚动，交给平滑滚动处理
        if (Math.abs(mCurrentVelocityY) >= 0F && Math.abs(mCurrentVelocityY) <= 20F) {
            mWheelView.cancelFuture();
            mWheelView.getHandler().sendEmptyMessage(WheelViewCustom.WHAT_SMOOTH_SCROLL);
            return;
        }
        // Integer division of the velocity. For example, 2000 gives dy = 20, so the total scroll
        // drops by 20 on this run.
        int dy = (int) (mCurrentVelocityY / 100F);
        mWheelView.setTotalScrollY(mWheelView.getTotalScrollY() - dy);
        if (!mWheelView.isLoop()) {
            float itemHeight = mWheelView.getItemHeight();
            float top = (float) (-mWheelView.getInitPosition()) * itemHeight;
            float bottom = (float) (mWheelView.getItemsCount() - 1 - mWheelView.getInitPosition()) * itemHeight;
            // Within a quarter item of an edge, that bound becomes the position from before this
            // step, so the wheel is held where it was instead of passing the edge.
            if (mWheelView.getTotalScrollY() - itemHeight * 0.25 < top) {
                top = mWheelView.getTotalScrollY() + dy;
            } else if (mWheelView.getTotalScrollY() + itemHeight * 0.25 > bottom) {
                bottom = mWheelView.getTotalScrollY() + dy;
            }

            // 越界时回弹
            if (mWheelView.getTotalScrollY() <= top) {
                // A velocity of 40 minus the 20 taken below leaves 20. The next run then sees a
                // speed of 20 or less and hands off to smooth scrolling; -40 behaves the same way
                // in the other direction.
                mCurrentVelocityY = 40F;
                mWheelView.setTotalScrollY((int) top);
            } else if (mWheelView.getTotalScrollY() >= bottom) {
                mWheelView.setTotalScrollY((int) bottom);
                mCurrentVelocityY = -40F;
            }
        }
        if (mCurrentVelocityY < 0F) {
            mCurrentVelocityY += 20F;
        } else {
            mCurrentVelocityY -= 20F;
        }

        // 通知重绘
        mWheelView.getHandler().sendEmptyMessage(WheelViewCustom.WHAT_INVALIDATE);
    }
}
