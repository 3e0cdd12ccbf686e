/*
 * Turns an integer interpolator code into a new TimeInterpolator through one switch. Each call
 * builds a fresh instance with that class's no-argument constructor, so callers never share
 * interpolator objects. The class has only static members and cannot be instantiated.
 */
package aero.followme.ui.customobjects.main.expandableview;

import android.animation.TimeInterpolator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

/**
 * Maps the layout's interpolator attribute value to an interpolator. Unknown values give a
 * linear one, which is also the layout's default (value 8).
 */
public class InterpolatorFactory {

    /**
     * These values are the codes create switches on; two constants must never share a value, or
     * the later case would be rejected as a duplicate label.
     */
    public static final int ACCELERATE_DECELERATE = 0;
    public static final int ACCELERATE = 1;
    public static final int ANTICIPATE = 2;
    public static final int ANTICIPATE_OVERSHOOT = 3;
    public static final int BOUNCE = 4;
    public static final int DECELERATE = 5;
    public static final int FAST_OUT_LINEAR_IN = 6;
    public static final int FAST_OUT_SLOW_IN = 7;
    public static final int LINEAR = 8;
    public static final int LINEAR_OUT_SLOW_IN = 9;
    public static final int OVERSHOOT = 10;

    /**
     * The private constructor blocks instances; create is the only entry point.
     */
    private InterpolatorFactory() {
    }

    /**
     * Any code outside 0 to 10, for example 11 or -1, falls through to default and gets the same
     * LinearInterpolator as code 8.
     */
    public static TimeInterpolator create(int type) {
        switch (type) {
            case ACCELERATE_DECELERATE:
                return new AccelerateDecelerateInterpolator();
            case ACCELERATE:
                return new AccelerateInterpolator();
            case ANTICIPATE:
                return new AnticipateInterpolator();
            case ANTICIPATE_OVERSHOOT:
                return new AnticipateOvershootInterpolator();
            case BOUNCE:
                return new BounceInterpolator();
            case DECELERATE:
                return new DecelerateInterpolator();
            case FAST_OUT_LINEAR_IN:
                // The Fast-Out interpolators come from androidx and the rest from the platform;
                // all of them implement TimeInterpolator, so the caller does not need to know
                // which.
                return new FastOutLinearInInterpolator();
            case FAST_OUT_SLOW_IN:
                return new FastOutSlowInInterpolator();
            case LINEAR_OUT_SLOW_IN:
                return new LinearOutSlowInInterpolator();
            case OVERSHOOT:
                return new OvershootInterpolator();
            // LINEAR has no branch of its own; it shares the default branch, so the explicit code
            // and any unknown code behave the same.
            case LINEAR:
            default:
                return new LinearInterpolator();
        }
    }
}
