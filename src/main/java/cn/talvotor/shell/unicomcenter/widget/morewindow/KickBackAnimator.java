package cn.talvotor.shell.unicomcenter.widget.morewindow;

import android.animation.TypeEvaluator;

/**
 * Float evaluator that overshoots its end value a little and settles back ("back ease-out"). The
 * duration sets the time scale of the curve; the overshoot amount is OVERSHOOT.
 */
public class KickBackAnimator implements TypeEvaluator<Float> {

    private static final float OVERSHOOT = 1.70158f;

    private float mDuration = 0f;

    public void setDuration(float duration) {
        mDuration = duration;
    }

    @Override
    public Float evaluate(float fraction, Float startValue, Float endValue) {
        float t = mDuration * fraction;
        float b = startValue;
        float c = endValue - startValue;
        float d = mDuration;
        if (d == 0) {
            return endValue;
        }
        return calculate(t, b, c, d);
    }

    /**
     * Back ease-out at time t of d, from b by c: c * ((t/d - 1)^2 * ((s + 1)(t/d - 1) + s) + 1) + b.
     */
    private float calculate(float t, float b, float c, float d) {
        float s = OVERSHOOT;
        float p = t / d - 1;
        return c * (p * p * ((s + 1) * p + s) + 1) + b;
    }
}
