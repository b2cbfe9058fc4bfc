/*
 * Configures a ValueAnimator through chained calls. The animator runs from 0 to 1, or from 1 to 0
 * when reversed. build() attaches any stored end listener and returns that same animator.
 */
package com.raltaria;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;

final class AnimatorBuilder {
    final ValueAnimator animator;
    AnimatorEndListener endListener;

    protected AnimatorBuilder() {
        this(false);
    }

    /**
     * Chooses the direction of the animated value. With a linear interpolator at 25% of the
     * duration, the value is 0.25 forward and 0.75 reversed.
     */
    protected AnimatorBuilder(boolean reverse) {
        if (reverse) {
            animator = ValueAnimator.ofFloat(1, 0);
        } else {
            animator = ValueAnimator.ofFloat(0, 1);
        }
    }

    private AnimatorBuilder withStartDelay() {
        animator.setStartDelay(250);
        return this;
    }

    public final AnimatorBuilder duration(long duration) {
        animator.setDuration(duration);
        return this;
    }

    public final AnimatorBuilder interpolator(TimeInterpolator interpolator) {
        animator.setInterpolator(interpolator);
        return this;
    }

    private AnimatorBuilder repeatInfinitely() {
        animator.setRepeatCount(ValueAnimator.INFINITE);
        return this;
    }

    public final AnimatorBuilder updateListener(final AnimatorUpdateListener listener) {
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                // The cast holds because an animator made by ofFloat reports a Float value, which
                // is unboxed here.
                listener.onUpdate((float) animation.getAnimatedValue());
            }
        });
        return this;
    }

    private AnimatorBuilder setEndListener(AnimatorEndListener listener) {
        endListener = listener;
        return this;
    }

    /**
     * Each call to build() adds another end adapter when a listener is set, so onEnd runs once per
     * build() call.
     */
    public final ValueAnimator build() {
        if (endListener != null) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public final void onAnimationEnd(Animator animation) {
                    endListener.onEnd();
                }
            });
        }
        return animator;
    }

    interface AnimatorUpdateListener {
        void onUpdate(float value);
    }

    interface AnimatorEndListener {
        void onEnd();
    }
}
