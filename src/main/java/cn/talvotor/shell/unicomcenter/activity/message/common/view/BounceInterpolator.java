/*
 * Turns animation progress t in 0..1 into a bouncing curve. out() chains four parabolas, in()
 * mirrors it as 1 - out(1 - t), and inout() runs in() over the first half and out() over the
 * second, each scaled into half the range.
 */
package cn.talvotor.shell.unicomcenter.activity.message.common.view;

import android.view.animation.Interpolator;

public class BounceInterpolator implements Interpolator
{

    private EasingType.Type type;

    public BounceInterpolator(EasingType.Type type)
    {
        this.type = type;
    }

    @Override
    public float getInterpolation(float t)
    {
        return type == EasingType.Type.IN ? in(t) : type == EasingType.Type.OUT ? out(t) : type == EasingType.Type.INOUT ? inout(t) : 0;
    }

    private float out(float t)
    {
        float s = 7.5625f;
        double p = 2.75;
        float l;
        if (t < (1 / p))
        {
            l = s * t * t;
        } else
        {
            if (t < (2 / p))
            {
                // Each later arc is recentred on its segment and lifted by a constant. For t =
                // 0.5, t becomes about -0.045 and l = 7.5625 * 0.002 + 0.75 ≈ 0.766.
                t -= (1.5f / p);
                l = s * t * t + .75f;
            } else
            {
                if (t < (2.5 / p))
                {
                    t -= (2.25f / p);
                    l = s * t * t + .9375f;
                } else
                {
                    t -= (2.625f / p);
                    l = s * t * t + .984375f;
                }
            }
        }
        return l;
    }

    private float in(float t)
    {
        return 1 - out(1 - t);
    }

    private float inout(float t)
    {
        return t < 0.5f ? in(t * 2) * 0.5f : out(t * 2 - 1) * 0.5f + 0.5f;
    }
}
