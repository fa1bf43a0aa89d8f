/*
 * Draws a pie chart with a colour legend, a date and a unit line, from parallel lists of value
 * strings and names. Every entry except the last gets a slice whose angle is its value's share of
 * the total, or an equal share when every value is "0" or "0.0". The last entry has no slice of
 * its own; the background circle shows through the remaining angle and the legend gives it the
 * background colour. Each nonzero value, or every value when all are zero, is written in white at
 * 0.6 of the radius along the middle angle of its slice.
 */
package cn.talvotor.shell.skt.views.chart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.BlurMaskFilter.Blur;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.List;

public class RoundView extends View {

	private int ScrWidth;// 屏幕宽度

	private int ScrHeight;// 屏幕高度

	private String mTotalCost;// 总费用

	private String mDate;// 日期

	private String unit;// 单位

	private List<String> mRoundList;

	private List<String> mNameList;

	private Paint paint;

	/**
	 * One paint per entry plus one, filled from the first rows of arrColorRgb.
	 */
	private Paint[] arrPaintArc;

	private Paint paintText = null;

	/**
	 * Cleared in the constructor if any value differs from both "0.0" and "0". The comparison is
	 * on strings, so "0.00" counts as nonzero.
	 */
	private boolean isAllZero = true;

	private float mDensity;

	/**
	 * Rows of red, green, blue. Row 0 colours the background circle and the last legend entry, and
	 * slices use rows from 2 upward.
	 */
	int[][] arrColorRgb = {
			{ 39, 180, 112 },// 绿色
			{ 60, 165, 223},// 青色
			{ 235, 194, 61 }, //黄色
			{ 207, 210, 211 },// 浅灰色
			{ 60, 165, 223 },// 青色
			{ 180, 205, 230 },// 其它
			{ 255, 165, 0 },// 橙色
			{ 148, 159, 181 },// 灰色
			{ 255, 228, 196 },// 黄色
			{ 52, 194, 188 },// 蓝绿色
			{ 139, 105, 20 },// 暗橙色
			{ 176, 48, 96 },// 紫色
	};

	public RoundView(Context context, List<String> paramsTotalList,
			List<String> nameList, String totalCost, String date,
			String otherUnit) {

		super(context);

		mRoundList = paramsTotalList;

		mNameList = nameList;

		mTotalCost = totalCost;

		mDate = date;

		unit = otherUnit;

		mDensity = context.getResources().getDisplayMetrics().density;

		for (int i = 0; i < mRoundList.size(); i++) {
			if (!mRoundList.get(i).equals("0.0")
					&& !mRoundList.get(i).equals("0")) {
				isAllZero = false;
			}
		}

		// Software rendering is needed for the BlurMaskFilter on the slice paints, which
		// hardware-accelerated drawing does not apply.
		this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		DisplayMetrics dm = getResources().getDisplayMetrics();

		ScrHeight = dm.heightPixels;

		ScrWidth = dm.widthPixels;

		BlurMaskFilter PaintBGBlur = new BlurMaskFilter(1, Blur.INNER);

		// 初始化颜色
		arrPaintArc = new Paint[mRoundList.size() + 1];

		for (int i = 0; i < mRoundList.size() + 1; i++) {

			arrPaintArc[i] = new Paint(); // 定义画笔

			// Row i is read for i up to the list size, so the list can hold at most 11 entries.
			arrPaintArc[i].setARGB(255, arrColorRgb[i][0], arrColorRgb[i][1],
					arrColorRgb[i][2]); // 前四个数字依次是ALPHA,RED,GREEN,BLUE

			arrPaintArc[i].setStyle(Paint.Style.FILL); // 填充

			arrPaintArc[i].setStrokeWidth(4);

			arrPaintArc[i].setMaskFilter(PaintBGBlur);

		}

		paintText = new Paint();

		paintText.setColor(Color.BLACK);

		paintText.setTextSize(25);

		paint = new Paint();

		paint.setColor(Color.WHITE);

		paint.setTextSize(20);

	}

	@Override
	@SuppressLint("DrawAllocation")
	public void onDraw(Canvas canvas) {

		canvas.drawColor(Color.WHITE);

		// Example: a 1080 by 1920 screen puts the centre at (360, 480) with radius 320.
		float cirX = ScrWidth / 3;// 圆心x坐标

		float cirY = ScrHeight / 4;// 圆心y坐标

		float radius = ScrHeight / 6;// 圆半径

		// RectF类 指定圆弧的外轮廓矩形区域
		float arcLeft = cirX - radius;

		float arcTop = cirY - radius;

		float arcRight = cirX + radius;

		float arcBottom = cirY + radius;

		RectF arcRF0 = new RectF(arcLeft, arcTop, arcRight, arcBottom);

		// 绘制背景圆

		Path pathArc = new Path();

		// Slices are drawn over this circle, so any angle left after the last slice shows colour
		// 0.
		pathArc.addCircle(cirX, cirY, radius, Direction.CW);// 绘制背景圆

		canvas.drawPath(pathArc, arrPaintArc[0]);

		// Start angle in degrees, measured clockwise from the positive x axis as drawArc uses it.
		float currPer = 0.0f; // 当前起始角度

		int scrOffsetW = ScrWidth * 2 / 3;

		int scrOffsetH = ScrHeight * 1 / 5;

		// Legend rows are 40 pixels apart, starting at a fifth of the screen height, in a column
		// two-thirds across.
		int scrOffsetT = 40;

		int i = 0;

		if (isAllZero) {
			for (i = 0; i < mRoundList.size() - 1; i++) {

				// Integer division comes first; with 4 entries, 100 / 4 = 25, 25 * 360 = 9000, and
				// 9000 / 100f = 90 degrees.
				float fullArc = Math.round(100 / mRoundList.size() * 360) / 100f;

				canvas.drawArc(arcRF0, currPer, fullArc, true, arrPaintArc[i+2]);

				// The swatch is a 30-pixel square ending at the text baseline of the row.
				canvas.drawRect(scrOffsetW, i * scrOffsetT + scrOffsetH,
						scrOffsetW + 30, -30 + scrOffsetH + i * scrOffsetT,
						arrPaintArc[i + 2]);

				canvas.drawText(mNameList.get(i), scrOffsetW + 40, i
						* scrOffsetT + scrOffsetH, paintText);

				// The label sits at 0.6 of the radius along the slice's middle angle, found with
				// cosine and sine.
				canvas.drawText(mRoundList.get(i),// 文字内容
						(int) (Math.cos(Math.toRadians(currPer + fullArc
								/ 2))
								* radius * 0.6) + cirX,// 设置x轴坐标

						(int) (Math.sin(Math.toRadians(currPer + fullArc
								/ 2))
								* radius * 0.6) + cirY,// 设置y轴坐标

						paint);
				currPer += fullArc;
			}
		} else {
			for (i = 0; i < mRoundList.size() - 1; i++) {
				// 计算扇形角度

				float fullArc = 360 * (Float.valueOf(mRoundList.get(i)) / Float
						.valueOf(mTotalCost));

				fullArc = Math.round(fullArc * 100) / 100f;// 四舍五入取两位小数点

				canvas.drawArc(arcRF0, currPer, fullArc, true, arrPaintArc[i+2]);

				canvas.drawRect(scrOffsetW, i * scrOffsetT + scrOffsetH,
						scrOffsetW + 30, -30 + scrOffsetH + i * scrOffsetT,
						arrPaintArc[i + 2]);

				canvas.drawText(mNameList.get(i), scrOffsetW + 40, i
						* scrOffsetT + scrOffsetH, paintText);
				// Outside the all-zero case, a value that parses to zero gets no label.
				if (i == 0) {
					if (i == mRoundList.size() - 1) {
						canvas.drawText(
								mRoundList.get(i),// 文字内容
								(int) (Math
										.cos(Math.toRadians(currPer + fullArc
												/ 2))
										* radius * 0.6) + cirX,// 设置x轴坐标

								(int) (Math
										.sin(Math.toRadians(currPer + fullArc
												/ 2))
										* radius * 0.6) + cirY,// 设置y轴坐标

								paint);
					} else {
						if (Float.valueOf(mRoundList.get(i)) != 0) {

							canvas.drawText(
									mRoundList.get(i),// 文字内容
									(int) (Math
											.cos(Math.toRadians(currPer
													+ fullArc / 2))
											* radius * 0.6) + cirX,// 设置x轴坐标

									(int) (Math
											.sin(Math.toRadians(currPer
													+ fullArc / 2))
											* radius * 0.6) + cirY,// 设置y轴坐标

									paint);
						}

					}
				} else {
					if (Float.valueOf(mRoundList.get(i)) != 0) {

						canvas.drawText(
								mRoundList.get(i),// 文字内容
								(int) (Math.cos(Math.toRadians(currPer
										+ fullArc / 2))
										* radius * 0.6) + cirX,// 设置x轴坐标

								(int) (Math.sin(Math.toRadians(currPer
										+ fullArc / 2))
										* radius * 0.6) + cirY,// 设置y轴坐标

								paint);
					}
				}
				currPer += fullArc;// 递加角度
			}
		}

		// After either loop, i is the last index, so the final legend row uses the background
		// colour.
		canvas.drawRect(scrOffsetW, i * scrOffsetT + scrOffsetH, scrOffsetW
				+ 30, -30 + scrOffsetH + i * scrOffsetT, arrPaintArc[0]);

		canvas.drawText(mNameList.get(i), scrOffsetW + 40, i * scrOffsetT
				+ scrOffsetH, paintText);

		if (isAllZero) {

			// The label goes at the middle of the angle left over; example: currPer 270 gives 315
			// degrees.
			canvas.drawText(
					mRoundList.get(i),// 文字内容
					(int) (Math.cos(Math.toRadians(currPer
							+ (360 - currPer) / 2))
							* radius * 0.6) + cirX,// 设置x轴坐标

					(int) (Math.sin(Math.toRadians(currPer
							+ (360 - currPer) / 2))
							* radius * 0.6) + cirY,// 设置y轴坐标

					paint);

		} else {

			if (Float.valueOf(mRoundList.get(i)) != 0) {

				canvas.drawText(
						mRoundList.get(i),// 文字内容
						(int) (Math.cos(Math.toRadians(currPer
								+ (360 - currPer) / 2))
								* radius * 0.6) + cirX,// 设置x轴坐标

						(int) (Math.sin(Math.toRadians(currPer
								+ (360 - currPer) / 2))
								* radius * 0.6) + cirY,// 设置y轴坐标

						paint);

			}
		}

		// The date is drawn near the top left, at an eighth of the width and a thirteenth of the
		// height.
		canvas.drawText(mDate, ScrWidth * 1 / 8, ScrHeight * 1 / 13, paintText);

		// The unit line sits one row spacing plus 30 pixels above the first legend row's baseline.
		canvas.drawText("单位：" + unit, scrOffsetW + 40,
				scrOffsetH - 30 - scrOffsetT, paintText);

	}

}
