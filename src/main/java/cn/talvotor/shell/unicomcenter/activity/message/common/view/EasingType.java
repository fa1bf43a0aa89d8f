/*
 * Easing modes that BounceInterpolator reads to choose its in, out or in-out curve.
 */
package cn.talvotor.shell.unicomcenter.activity.message.common.view;

/**
 * class function： 缓动类型
 */
public class EasingType
{
    public static enum Type
    {
        IN,
        OUT,
        INOUT,
    }

}
