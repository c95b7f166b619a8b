/*
 * Builds one ObjectAnimator that drives a view's X and Y scale and its rotation together from
 * keyframes, so all three share one 500 ms timeline; nothing moves until the caller calls start().
 */
package com.nordatro.baixue.touch_bluesky.util;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

/**
 * Small view animations. The caller starts the returned animator.
 */
public class AnimatorUtil {

    /**
     * A short swell and wobble that ends where it began, used when goods go into the cart.
     */
    public static ObjectAnimator shake(View view) {
        // Both scales peak at 1.1 at 30% of the run (150 ms) and return to 1, so the view is left
        // at its normal size.
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                Keyframe.ofFloat(0f, 1f), Keyframe.ofFloat(0.3f, 1.1f), Keyframe.ofFloat(1f, 1f));
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                Keyframe.ofFloat(0f, 1f), Keyframe.ofFloat(0.3f, 1.1f), Keyframe.ofFloat(1f, 1f));
        // Rotation swings -8, 8, -8, 8 degrees every 20% of the run (100 ms) and ends at 0,
        // leaving no tilt.
        PropertyValuesHolder rotation = PropertyValuesHolder.ofKeyframe(View.ROTATION,
                Keyframe.ofFloat(0f, 0f), Keyframe.ofFloat(0.2f, -8f), Keyframe.ofFloat(0.4f, 8f),
                Keyframe.ofFloat(0.6f, -8f), Keyframe.ofFloat(0.8f, 8f), Keyframe.ofFloat(1f, 0f));
        return ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY, rotation).setDuration(500);
    }
}
