package com.albeza.albeza_shop.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * A TextView for amounts that counts up from 0 to the figure it is given (about one second).
 */
public class AnimationTextView extends TextView {

    private static final long DURATION = 1000;
    private ValueAnimator mAnimator;

    public AnimationTextView(Context context) {
        super(context);
    }

    public AnimationTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Counts up to a money amount, shown with two decimals ("12.50"). */
    public void setTextAnimation(float value) {
        start(ValueAnimator.ofFloat(0f, value), true);
    }

    /** Counts up to a whole number ("12"). */
    public void setTextAnimation(int value) {
        start(ValueAnimator.ofInt(0, value), false);
    }

    private void start(ValueAnimator animator, final boolean money) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = animator;
        mAnimator.setDuration(DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Object v = animation.getAnimatedValue();
                setText(money ? String.format(Locale.CHINA, "%.2f", (Float) v) : String.valueOf(v));
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimator != null) {
            mAnimator.end();
        }
    }
}
