/*
 * Static helpers that each animate one float property of the target with ObjectAnimator, start it
 * immediately and return it so the caller can add listeners, cancel or reverse it. The six methods
 * differ only in the property name passed to ObjectAnimator.ofFloat.
 */
package com.seldevo.yicheng.utils;

import android.animation.ObjectAnimator;

public class AnimationUtils {
    /**
     * Property names matching those the helpers below pass to ObjectAnimator.
     */
    public static final String TYPE_ANIMATION_ALPHA = "alpha";
    public static final String TYPE_ANIMATION_TRANSLATIONY = "translationY";
    public static final String TYPE_ANIMATION_TRANSLATIONX = "translationX";
    public static final String TYPE_ANIMATION_ROTATION = "rotation";
    public static final String TYPE_ANIMATION_SCALEY = "scaleY";
    public static final String TYPE_ANIMATION_SCALEX = "scaleX";

    /**
     * The target needs a setter for the property, setAlpha here. A single value animates from the
     * current property value to it; several values run as keyframes over the duration, in
     * milliseconds.
     */
    public static ObjectAnimator excuteAlphaAnimation(Object obj, long duration, float... values) {
        ObjectAnimator objAnimator = ObjectAnimator.ofFloat(obj, "alpha", values);
        objAnimator.setDuration(duration);
        objAnimator.start();
        return objAnimator;
    }

    /**
     * On a View, rotation is in degrees, so values 0 and 360 turn the target one full turn.
     */
    public static ObjectAnimator excuteRotationAnimation(Object obj, long duration, float... values) {
        ObjectAnimator objAnimator = ObjectAnimator.ofFloat(obj, "rotation", values);
        objAnimator.setDuration(duration);
        objAnimator.start();
        return objAnimator;
    }

    public static ObjectAnimator excuteTranslationXAnimation(Object obj, long duration, float... values) {
        ObjectAnimator objAnimator = ObjectAnimator.ofFloat(obj, "translationX", values);
        objAnimator.setDuration(duration);
        objAnimator.start();
        return objAnimator;
    }

    public static ObjectAnimator excuteTranslationYAnimation(Object obj, long duration, float... values) {
        ObjectAnimator objAnimator = ObjectAnimator.ofFloat(obj, "translationY", values);
        objAnimator.setDuration(duration);
        objAnimator.start();
        return objAnimator;
    }

    public static ObjectAnimator excuteScaleYAnimation(Object obj, long duration, float... values) {
        ObjectAnimator objAnimator = ObjectAnimator.ofFloat(obj, "scaleY", values);
        objAnimator.setDuration(duration);
        objAnimator.start();
        return objAnimator;
    }

    public static ObjectAnimator excuteScaleXAnimation(Object obj, long duration, float... values) {
        ObjectAnimator objAnimator = ObjectAnimator.ofFloat(obj, "scaleX", values);
        objAnimator.setDuration(duration);
        objAnimator.start();
        return objAnimator;
    }

}
