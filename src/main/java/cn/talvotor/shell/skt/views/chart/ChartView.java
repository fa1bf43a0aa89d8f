/*
 * Draws a column-and-line chart of bill entries, one column per entry, each a sixth of the screen
 * width wide, over a baseline a quarter of the screen height down. onDraw paints the baseline,
 * column dividers, date labels and column backgrounds, then joins each entry's total with line
 * segments scaled against the maximum total. A touch turns its x position into a column index,
 * reports it to the listener and redraws with that column shaded. Until the first touch, the first
 * column is shaded. Only the four-argument constructor sets the list, paint and sizes that drawing
 * reads.
 */
package cn.talvotor.shell.skt.views.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.data.SktBillChart;

import java.util.List;

public class ChartView extends View {

	private int originalX = 0;

	/**
	 * Y of the baseline; totals scale from here (zero) up to y 0 (the maximum).
	 */
	private int originalY;

	private int width;

	/**
	 * Gap in pixels below the baseline at which date labels are drawn.
	 */
	private int height = 30;

	/**
	 * -1 until the first touch, then the column index of the last touch.
	 */
	private int drawFlag = -1;

	private int ScrHeight;

	private int ScrWidth;

	private List<SktBillChart> mBillChartList;

	/**
	 * Parsed as a float in drawCharts; a total equal to it plots at the top edge.
	 */
	private String mMaxTotal;

	private Paint mPaint;

	private Bitmap bitmapPoint;

	private OnClickLister mLister;

	public ChartView(Context context, List<SktBillChart> billChartList,
			String maxTotal, OnClickLister lister) {
		super(context);

		mMaxTotal = maxTotal;

		mLister = lister;

		mBillChartList = billChartList;

		DisplayMetrics dm = getResources().getDisplayMetrics();

		ScrHeight = dm.heightPixels;

		ScrWidth = dm.widthPixels;

		// For example, a 1080-pixel-wide and 1920-pixel-high screen gives 180-pixel columns and a
		// baseline at y 480.
		width = ScrWidth * 1 / 6;

		originalY = ScrHeight * 1 / 4;

		mPaint = new Paint();

		bitmapPoint = BitmapFactory.decodeResource(getResources(), R.drawable.direct_index_selected);

	}

	/**
	 * These constructors leave the list and paint null, which onDraw reads.
	 */
	public ChartView(Context context) {
		super(context);
	}

	public ChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// 绘制x轴
		drawAxisX(canvas, mPaint);

		// 绘制x轴刻度
		drawAxisScaleMarkX(canvas, mPaint);

		// 绘制x轴上的值
		drawAxisXValue(canvas, mPaint);

		// 绘制柱状图背景
		drawColumn(canvas, mPaint);

		// 绘制曲线图
		drawCharts(canvas, mPaint);
	}

	/**
	 * 画曲线图
	 * 
	 * @param canvas
	 * @param paint
	 */
	private void drawCharts(Canvas canvas, Paint paint) {
		// Reset clears the fill colour left by drawColumn before the line settings are applied.
		paint.reset();
		paint.setColor(Color.BLUE);
		paint.setAntiAlias(true); // 抗锯齿
		paint.setStrokeWidth((float) 2);
		float maxTotal = Float.valueOf(mMaxTotal);
		for (int i = 0; i < mBillChartList.size(); i++) {

			float startx = width * i + width / 2;
			// Example: maxTotal 200 and total 50 give (1 - 0.25) * 480 = 360. A zero maximum puts
			// every point on the baseline.
			float starty = (1 - (maxTotal == 0 ? 0 : Float.valueOf(mBillChartList.get(i).getTotal())
					/ maxTotal)) * originalY;

			// The last entry has no following point, so n entries give n - 1 segments.
			if (i == mBillChartList.size() - 1) {
				continue;
			}
			float stopx = width * (i + 1) + width / 2;
			float stopy = (1 - (maxTotal == 0 ? 0 : Float.valueOf(mBillChartList.get(i + 1)
					.getTotal()) / maxTotal)) * originalY;
			canvas.drawLine(startx, starty, stopx, stopy, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float xDown = event.getX();

		// Example: x 400 with 180-pixel columns gives index 2, the third column.
		drawFlag = (int) (xDown / width);

		mLister.OnClick(drawFlag);

		this.invalidate();

		return super.onTouchEvent(event);
	}

	/**
	 * 绘制x轴
	 * 
	 * @param canvas
	 * @param paint
	 */
	private void drawAxisX(Canvas canvas, Paint paint) {

		paint.setColor(Color.GRAY);

		paint.setStrokeWidth((float) 1);

		paint.setAntiAlias(true); // 抗锯齿

		// The axis runs one column width past the last entry.
		canvas.drawLine(originalX, originalY, width * (mBillChartList.size() + 1), originalY, paint);

	}

	/**
	 * 绘制x轴标识
	 * 
	 * @param canvas
	 * @param paint
	 */
	private void drawAxisScaleMarkX(Canvas canvas, Paint paint) {

		paint.setColor(Color.GRAY);

		paint.setStrokeWidth((float) 1);

		paint.setAntiAlias(true); // 抗锯齿

		for (int i = 1; i < mBillChartList.size(); i++) {

			// Dividers sit on the inner column boundaries and run from the baseline up to y 0.
			canvas.drawLine(width * i, originalY, width * i, 0, paint);

		}

	}

	/**
	 * 绘制X轴上的值
	 * 
	 * @param canvas
	 * @param paint
	 */
	private void drawAxisXValue(Canvas canvas, Paint paint) {

		paint.reset();

		paint.setColor(Color.GRAY);

		paint.setTextSize(16);

		paint.setAntiAlias(true);

		paint.setFakeBoldText(false);

		for (int i = 0; i < mBillChartList.size(); i++) {

			// The date must split into at least three parts on "-". Only the second and third
			// parts are shown.
			String[] str = mBillChartList.get(i).getDate().split("-");

			// The label starts a third of the way into its column.
			canvas.drawText(str[1] + "-" + str[2], width * i + (width / 3), originalY + height, paint);

		}

	}

	/**
	 * 绘制柱状图背景
	 * @param canvas
	 * @param paint
	 */
	private void drawColumn(Canvas canvas, Paint paint) {
		paint.reset();

		for (int i = 0; i < mBillChartList.size(); i++) {
			if (drawFlag == -1) {

				if (i == 0) { // 动态默认选中第一个柱状图

					paint.setColor(Color.argb(255, 207, 210, 211));
				} else {
					paint.setColor(Color.WHITE);
				}

				// The rectangle stops one pixel short of each boundary, so the grey dividers drawn
				// earlier stay visible.
				canvas.drawRect(width * i + 1, 0, width * (i + 1) - 1,
						originalY, paint);
			} else {

				if (i == drawFlag) {

					paint.setColor(Color.argb(255, 207, 210, 211));
				} else {
					paint.setColor(Color.WHITE);
				}

				canvas.drawRect(width * i + 1, 0, width * (i + 1) - 1,
						originalY, paint);
			}

		}

	}

	/**
	 * Receives the column index worked out from a touch's x position.
	 */
	public interface OnClickLister {
		public void OnClick(int position);
	}


}
