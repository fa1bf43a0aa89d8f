package cn.talvotor.shell.unicomcenter.widget.RangeBar;

import android.view.View;

/**
 * The mode values match View.MeasureSpec's AT_MOST, EXACTLY and UNSPECIFIED, so getMode can
 * compare them directly.
 */
public enum  MeasureSpecMode {

    /**
     * 在一定范围内
     * Measure specification mode: The child can be as large as it wants up
     * to the specified size.
     */
    AT_MOST(1 << 31),
    /**
     * 确定值
     * Measure specification mode: The parent has determined an exact size
     * for the child. The child is going to be given those bounds regardless
     * of how big it wants to be.
     */
    EXACTLY(1 << 30),
    /**
     * 不限制
     * Measure specification mode: The parent has not imposed any constraint
     * on the child. It can be whatever size it wants.
     */
    UNSPECIFIED(0 << 30);

    private final int mModeValue;

    MeasureSpecMode(int modeValue) {
        mModeValue = modeValue;
    }

    public int getModeValue() {
        return mModeValue;
    }

    /**
     * 从MeasureSpec中得到模式
     */
    public static MeasureSpecMode getMode(int measureSpec) {

        int modeValue = View.MeasureSpec.getMode(measureSpec);

        MeasureSpecMode[] arrays = MeasureSpecMode.values();
        for (MeasureSpecMode mode : arrays) {
            if (mode.getModeValue() == modeValue) {
                return mode;
            }
        }

        // This happens only when the spec's top two bits match none of the three modes.
        return null;
    }
}
