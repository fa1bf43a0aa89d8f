/*
 * Draws a horizontal row of filled circles: one in the selected color and the rest in the normal
 * color, sized from XML attributes or defaults. onMeasure derives the width from the dot count,
 * size and spacing. onDraw places each circle's center along that width, at half the measured
 * height. Setters update a field and request a redraw, or a re-layout when the count changes.
 */
package cn.talvotor.shell.unicomcenter.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.talvotor.shell.unicomcenter.R;

/**
 * 通用的指示器自定义View，可以在xml文件中直接使用并且设置属性
 */
public class CommonIndicatorView extends View {
    //小圆点距离
    private int mDotSpace;
    //小圆点的直径
    private int mDotSize;
    //小圆点的数量
    private int mDotCount;
    //当前小圆点的索引
    private int mSelectIndex = 0;
    //当前小圆点的颜色
    private int mDotSelectColor;
    //未被选中的小圆点的颜色
    private int mDotNormalColor;
    private Context mContext;
    private Paint paint;
    /**
     * Overwritten by each onMeasure pass. onDraw uses it for the vertical center of the dots.
     */
    private int mHeight = 40; // px

    public CommonIndicatorView(Context context) {
        super(context);
        init(context, null);
    }

    public CommonIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CommonIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * XML values are read by position within the commonIndicatorView styleable. Missing values
     * fall back to a 10 px size and spacing, one dot, and the gray and home_blue colors, which are
     * the same defaults the code-only path uses.
     */
    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.commonIndicatorView);
            mDotSpace = (int) ta.getDimension(1, 10);
            mDotSize = (int) ta.getDimension(0, 10);
            mDotCount = ta.getInteger(2, 1);
            mDotNormalColor = ta.getColor(4, getResources().getColor(R.color.gray));
            mDotSelectColor = ta.getColor(3, getResources().getColor(R.color.home_blue));
            ta.recycle();
        } else {
            mDotSpace = 10;
            mDotSize = 10;
            mDotCount = 1;
            mDotNormalColor = context.getResources().getColor(R.color.gray);
            mDotSelectColor = context.getResources().getColor(R.color.home_blue);
        }
        paint = new Paint();
        paint.setAntiAlias(true);//设置抗锯齿
        paint.setStyle(Paint.Style.FILL);//设置填充方式为实心
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int mWidth;
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Only an exact height is kept. Any other height mode uses the dot diameter, so the dots
        // fill the full height.
        if (heightMode == MeasureSpec.EXACTLY) {
            mHeight = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            mHeight = mDotSize;
        }
        // 圆点宽度
        mWidth = (mDotCount * mDotSize) + (mDotCount - 1) * mDotSpace;
        // Width ignores the incoming spec. For example, 3 dots of 10 px with 10 px spacing give
        // 3*10 + 2*10 = 50 px.
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // reset clears all paint settings, so anti-aliasing is set again and the default FILL
        // style applies.
        paint.reset();
        paint.setAntiAlias(true);//设置抗锯齿

        // An out-of-range index is stored back as 0, so the first dot shows as selected.
        if (mSelectIndex >= mDotCount || mSelectIndex < 0) {
            mSelectIndex = 0;
        }
        int cy = mHeight / 2; // 圆的 y 坐标
        int cx; // 圆的 x 坐标
        for (int i = 0; i < mDotCount; i++) {
            // Centers step by size plus spacing from a half-dot offset. With 10 px dots and 10 px
            // spacing, the third dot (i = 2) sits at 20*2 + 5 = 45.
            cx = (mDotSize + mDotSpace) * i + (mDotSize / 2);
            //mSelectIndex表示当前选中的位置
            if (i == mSelectIndex) {
                paint.setColor(mDotSelectColor);
            } else {
                //未选中
                paint.setColor(mDotNormalColor);
            }
            canvas.drawCircle(cx, cy, mDotSize / 2, paint);//画圆
        }
    }

    /**
     * 设置当前选中的 index
     */
    public void setSelectIndex(int selectIndex) {
        mSelectIndex = selectIndex;
        postInvalidate();
    }

    /**
     * 设置小圆点个数
     */
    public void setDotCount(int dotCount) {
        // A new count changes the measured width, so a full layout pass is requested rather than
        // only a redraw.
        mDotCount = dotCount;
        requestLayout();
    }

    public void setDotSize(int dotSize) {
        mDotSize = dotSize;
        postInvalidate();
    }

    public void setDotSpace(int dotSpace) {
        mDotSpace = dotSpace;
        postInvalidate();
    }

    public void setDotSelectColor(int selectColor) {
        mDotSelectColor = selectColor;
        postInvalidate();
    }

    public void setDotNormalColor(int NormalColor) {
        mDotNormalColor = NormalColor;
        postInvalidate();
    }

}
