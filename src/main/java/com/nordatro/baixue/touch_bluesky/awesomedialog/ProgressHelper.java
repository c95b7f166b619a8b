/*
 * Holds the wheel's settings and whether it should spin, whether or not a wheel has been attached.
 * Every setter stores its value and then calls updatePropsIfNeed. That call does nothing until
 * setProgressWheel gives a wheel; after that it pushes all values to it at once. The dialog can
 * therefore call spin() before its layout exists.
 */
package com.nordatro.baixue.touch_bluesky.awesomedialog;

import android.content.Context;

/**
 * 进度圆圈设置
 * <p>
 * Keeps the wheel settings so they can be given before the wheel exists; setProgressWheel applies
 * them all, and each setter also applies to a wheel already set.
 */
public class ProgressHelper {

    private ProgressWheel mProgressWheel;
    private boolean mToSpin;
    private int mBarWidth;
    private int mBarColor;
    private int mCircleRadius;

    public ProgressHelper(Context ctx) {
        float density = ctx.getResources().getDisplayMetrics().density;
        // Rounded to the nearest pixel: at density 1.5, 3 × 1.5 + 0.5 = 5.0 gives 5 px, and the
        // radius gives 34 × 1.5 + 0.5 = 51.5, which becomes 51 px.
        mBarWidth = (int) (3 * density + 0.5f);
        mBarColor = 0xFF4C9FE8;
        mCircleRadius = (int) (34 * density + 0.5f);
        mToSpin = false;
    }

    public void setProgressWheel(ProgressWheel progressWheel) {
        mProgressWheel = progressWheel;
        updatePropsIfNeed();
    }

    private void updatePropsIfNeed() {
        if (mProgressWheel == null) {
            return;
        }
        mProgressWheel.setBarWidth(mBarWidth);
        mProgressWheel.setBarColor(mBarColor);
        mProgressWheel.setCircleRadius(mCircleRadius);
        // Spin state changes only when it differs from the wanted state. Repeated spin() calls
        // therefore neither restart nor reset the wheel.
        if (mToSpin && !mProgressWheel.isSpinning()) {
            mProgressWheel.spin();
        } else if (!mToSpin && mProgressWheel.isSpinning()) {
            mProgressWheel.stopSpinning();
        }
    }

    public void spin() {
        mToSpin = true;
        updatePropsIfNeed();
    }

    public void stopSpinning() {
        mToSpin = false;
        updatePropsIfNeed();
    }

    public void setBarWidth(int barWidth) {
        mBarWidth = barWidth;
        updatePropsIfNeed();
    }

    public void setBarColor(int barColor) {
        mBarColor = barColor;
        updatePropsIfNeed();
    }

    public void setCircleRadius(int circleRadius) {
        mCircleRadius = circleRadius;
        updatePropsIfNeed();
    }
}
