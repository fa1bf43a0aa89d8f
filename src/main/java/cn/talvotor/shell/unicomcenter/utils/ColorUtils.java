/*
 * Builds colour palettes: tinted state lists for the thumb and track of a checkable toggle, and
 * fixed or random chart colours by index or by series count. The state-list methods derive
 * translucent variants of one tint by lowering its alpha byte, and the chart methods fall back to
 * random colours once the fixed list runs out.
 */
package cn.talvotor.shell.unicomcenter.utils;

import android.content.res.ColorStateList;
import android.graphics.Color;

import cn.talvotor.shell.unicomcenter.R;

import java.util.Random;

public class ColorUtils {

	/**
	 * A negated attribute in a state set means that state must be absent, so -ENABLE_ATTR matches
	 * disabled views.
	 */
	private static final int ENABLE_ATTR = android.R.attr.state_enabled;
	private static final int CHECKED_ATTR = android.R.attr.state_checked;
	private static final int PRESSED_ATTR = android.R.attr.state_pressed;

	//接口层颜色列表
	public static int[] colors = {
		R.color.genjin ,R.color.tongxunlu, R.color.renwu, R.color.wenjian, R.color.daiban, R.color.home_blue,
		R.color.shenpi, R.color.dongtai, R.color.xiaoxi, R.color.kehu, R.color.other1, R.color.other2,
		R.color.pie_chart_blue, R.color.pie_chart_blue, R.color.bar_chart_blue1, R.color.bar_chart_blue2,
		R.color.bar_chart_green
		};

	public static ColorStateList generateThumbColorWithTintColor(int tintColor) {
		// ColorStateList takes the first set that matches, so the disabled rows must come before
		// the pressed and checked ones, or a disabled checked toggle would show the normal checked
		// colour.
		int[][] states = new int[][] {
				new int[] { -ENABLE_ATTR, CHECKED_ATTR },
				new int[] { -ENABLE_ATTR },
				new int[] { PRESSED_ATTR, -CHECKED_ATTR },
				new int[] { PRESSED_ATTR, CHECKED_ATTR },
				new int[] { CHECKED_ATTR },
				new int[] { -CHECKED_ATTR }
		};

		// Colours pair with the states above by position. Subtracting from the alpha byte assumes
		// an opaque tint: 0xff3366cc - 0xaa000000 = 0x553366cc, and subtracting 0x99000000 leaves
		// alpha 0x66. The fifth entry instead forces full opacity with OR.
		int[] colors = new int[] {
				tintColor - 0xaa000000,
				0xffbababa,
				tintColor - 0x99000000,
				tintColor - 0x99000000,
				0xff000000 | tintColor,
				0xffeeeeee
		};

		return new ColorStateList(states, colors);
	}

	/**
	 * Track colours are stronger translucent tints when checked and a faint translucent black when
	 * unchecked, with the disabled rows placed first for the same first-match reason as the thumb
	 * list.
	 */
	public static ColorStateList generateBackColorWithTintColor(int tintColor) {
		int[][] states = new int[][] {
				new int[] { -ENABLE_ATTR, CHECKED_ATTR },
				new int[] { -ENABLE_ATTR },
				new int[] { CHECKED_ATTR, PRESSED_ATTR },
				new int[] { -CHECKED_ATTR, PRESSED_ATTR },
				new int[] { CHECKED_ATTR },
				new int[] { -CHECKED_ATTR }
		};

		// For an opaque tint, subtracting 0xe1000000 leaves alpha 0x1e, and subtracting 0xd0000000
		// leaves alpha 0x2f.
		int[] colors = new int[] {
				tintColor - 0xe1000000,
				0x10000000,
				tintColor - 0xd0000000,
				0x20000000,
				tintColor - 0xd0000000,
				0x20000000
		};

		return new ColorStateList(states, colors);
	}

	/**
	 * Indexes 0 to 9 map to fixed colours. Any other index, negative included, gets a new random
	 * colour on each call, so it is not stable between redraws. nextInt(255) yields 0 to 254 for
	 * each channel.
	 */
	public static int getChartColor(int index){
		Random random = new Random();
		return index == 0 ? Color.parseColor("#f05a4b") : index == 1 ? Color.parseColor("#29ab91") : index == 2 ? Color.parseColor("#34d2eb") :
			index == 3 ? Color.parseColor("#28b6f6") : index == 4 ? Color.parseColor("#9bce4b") : index == 5 ? Color.parseColor("#fa9d3b") :
				index == 6 ? Color.parseColor("#e5352c") : index == 7 ? Color.parseColor("#47a6df") : index == 8 ? Color.parseColor("#17cfa2") :
					index == 9 ? Color.parseColor("#ff6000") : Color.rgb(random.nextInt(255), random.nextInt(255), random.nextInt(255));
	}

	/**
	 * Returns the first length colours of a fixed ten-colour sequence, which starts at a different
	 * colour from getChartColor's. Length 0 yields an empty array through the loop, and a negative
	 * length throws NegativeArraySizeException at the allocation.
	 */
	public static int[] getChartColorKind(int length){
		Random random = new Random();
		int[] colors = new int[length];
		if(length == 1)
			colors[0] = Color.parseColor("#34d2eb");
		else if(length == 2){
			colors[0] = Color.parseColor("#34d2eb");
			colors[1] = Color.parseColor("#28b6f6");
		}else if(length == 3){
			colors[0] = Color.parseColor("#34d2eb");
			colors[1] = Color.parseColor("#28b6f6");
			colors[2] = Color.parseColor("#9bce4b");
		}else if(length == 4){
			colors[0] = Color.parseColor("#34d2eb");
			colors[1] = Color.parseColor("#28b6f6");
			colors[2] = Color.parseColor("#9bce4b");
			colors[3] = Color.parseColor("#f05a4b");
		}else if(length == 5){
			colors[0] = Color.parseColor("#34d2eb");
			colors[1] = Color.parseColor("#28b6f6");
			colors[2] = Color.parseColor("#9bce4b");
			colors[3] = Color.parseColor("#f05a4b");
			colors[4] = Color.parseColor("#29ab91");
		}else if(length == 6){
			colors[0] = Color.parseColor("#34d2eb");
			colors[1] = Color.parseColor("#28b6f6");
			colors[2] = Color.parseColor("#9bce4b");
			colors[3] = Color.parseColor("#f05a4b");
			colors[4] = Color.parseColor("#29ab91");
			colors[5] = Color.parseColor("#fa9d3b");
		}else if(length == 7){
			colors[0] = Color.parseColor("#34d2eb");
			colors[1] = Color.parseColor("#28b6f6");
			colors[2] = Color.parseColor("#9bce4b");
			colors[3] = Color.parseColor("#f05a4b");
			colors[4] = Color.parseColor("#29ab91");
			colors[5] = Color.parseColor("#fa9d3b");
			colors[6] = Color.parseColor("#e5352c");
		}else if(length == 8){
			colors[0] = Color.parseColor("#34d2eb");
			colors[1] = Color.parseColor("#28b6f6");
			colors[2] = Color.parseColor("#9bce4b");
			colors[3] = Color.parseColor("#f05a4b");
			colors[4] = Color.parseColor("#29ab91");
			colors[5] = Color.parseColor("#fa9d3b");
			colors[6] = Color.parseColor("#e5352c");
			colors[7] = Color.parseColor("#47a6df");
		}else if(length == 9){
			colors[0] = Color.parseColor("#34d2eb");
			colors[1] = Color.parseColor("#28b6f6");
			colors[2] = Color.parseColor("#9bce4b");
			colors[3] = Color.parseColor("#f05a4b");
			colors[4] = Color.parseColor("#29ab91");
			colors[5] = Color.parseColor("#fa9d3b");
			colors[6] = Color.parseColor("#e5352c");
			colors[7] = Color.parseColor("#47a6df");
			colors[8] = Color.parseColor("#17CFA2");
		}else if(length == 10){
			colors[0] = Color.parseColor("#34d2eb");
			colors[1] = Color.parseColor("#28b6f6");
			colors[2] = Color.parseColor("#9bce4b");
			colors[3] = Color.parseColor("#f05a4b");
			colors[4] = Color.parseColor("#29ab91");
			colors[5] = Color.parseColor("#fa9d3b");
			colors[6] = Color.parseColor("#e5352c");
			colors[7] = Color.parseColor("#47a6df");
			colors[8] = Color.parseColor("#17CFA2");
			colors[9] = Color.parseColor("#ff6000");
		}else{
			// Above ten series every entry is random, the first ten included, so the palette
			// changes on each call.
			for(int i=0; i<length; i++){
				colors[i] = Color.rgb(random.nextInt(255), random.nextInt(255), random.nextInt(255));
			}
		}

	    return colors;
	}

}
