/*
 * Draws a row of circles across the view, filling the one at the selected index and outlining the
 * rest. onMeasure splits the width into equal slots, one per dot, and onDraw centers a dot in each
 * slot on the vertical middle. setSelect affects the next draw, and setDotCount affects spacing
 * from the next measure pass.
 */
package cn.talvotor.shell.unicomcenter.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.utils.ScreenUtil;

public class DotIndicatorView extends View {

	private int selecteIndex = 0;
	private int mToatalCount = 4;
	private int mTotalWidth = 100;
	private int mTotalHeight = 40;
	private int mAreaWidth = 10;
	/**
	 * Radius and stroke width are scaled by ScreenUtil.density once, when the view is created.
	 */
	private int mDotR = (int) (5 * ScreenUtil.density);
	private int mDotStrokeWidth = (int) (1 * ScreenUtil.density);
	private Paint paint;
	private Context mContext;
	private int mColor;

	public DotIndicatorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inite(context);
	}

	public DotIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inite(context);
	}

	public DotIndicatorView(Context context) {
		super(context);
		inite(context);
	}

	private void inite(Context context) {
		this.mContext = context;
		paint = new Paint();
		paint.setAntiAlias(true);
		mColor=mContext.getResources().getColor(R.color.home_blue);
	}

	/**
	 * The sizes kept here only place the dots; the measured size itself comes from
	 * super.onMeasure. Without an exact spec the fallbacks are 50 and 120. The count must be
	 * positive because it divides the width: 120 wide with 4 dots gives slots of 30 and centers at
	 * 15, 45, 75 and 105.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int mHeightModel = MeasureSpec.getMode(heightMeasureSpec);
		if (mHeightModel == MeasureSpec.EXACTLY) {
			mTotalHeight = MeasureSpec.getSize(heightMeasureSpec);
		} else {
			mTotalHeight = 50;
		}
		int mWidthModle = MeasureSpec.getMode(widthMeasureSpec);
		if (mWidthModle == MeasureSpec.EXACTLY) {
			mTotalWidth = MeasureSpec.getSize(widthMeasureSpec);
		} else {
			mTotalWidth = 120;
		}
		mAreaWidth = mTotalWidth / mToatalCount;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// reset clears the style and stroke left from the previous draw, so anti-aliasing and
		// color must be set again.
		paint.reset();
		paint.setAntiAlias(true);
		paint.setColor(mColor);
		// A negative index, or one at or above the count, falls back to the first dot.
		if (selecteIndex >= mToatalCount || selecteIndex < 0) {
			selecteIndex = 0;
		}
		int x;
		int y = mTotalHeight / 2;
		for (int i = 0; i < mToatalCount; i++) {
			x = mAreaWidth / 2 + mAreaWidth * i;
			if (i == selecteIndex) {
				paint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(x, y, mDotR, paint);
			} else {
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(mDotStrokeWidth);
				// The outline's radius is reduced by the stroke width so the drawn ring stays
				// roughly within the filled dot's size.
				canvas.drawCircle(x, y, mDotR - mDotStrokeWidth, paint);
			}
		}
	}

	/**
	 * postInvalidate lets this be called off the UI thread; the index is checked only when
	 * drawing.
	 */
	public void setSelect(int index) {
		selecteIndex = index;
		postInvalidate();
	}

	/**
	 * Dot spacing uses the new count only after the next measure pass, where the slot width is
	 * recomputed.
	 */
	public void setDotCount(int count) {
		mToatalCount = count;
	}
}
