/*
 * Loads an Android resource of the kind named by a ResType value and returns it as Object, so the
 * caller must cast to the matching type, e.g. Integer for Color. Primitive results such as
 * boolean, int and float come back boxed.
 */
package cn.talvotor.shell.skt.utils;

import android.content.Context;
import android.view.animation.AnimationUtils;

import cn.talvotor.shell.unicomcenter.widget.annotation.ResType;

/**
 * 资源加载类
 * 
 * 
 */
public class ResLoader {
	public static Object loadRes(ResType type, Context context, int resId) {
		Object object = null;
		// Resource ids generated for an app are positive, so 0 and negative ids return null
		// without a lookup, as does a null context.
		if (context == null || resId < 1) {
			return null;
		}
		// A ResType with no case here leaves object null, and a null type makes the switch throw
		// NullPointerException.
		switch (type) {
		case Animation:
			object = AnimationUtils.loadAnimation(context, resId);
			break;
		case Boolean:
			// Autoboxed to Boolean; Dimension likewise gives a Float, and the pixel variants give
			// an Integer.
			object = context.getResources().getBoolean(resId);
			break;
		case Color:
			object = context.getResources().getColor(resId);
			break;
		case ColorStateList:
			object = context.getResources().getColorStateList(resId);
			break;
		case Dimension:
			object = context.getResources().getDimension(resId);
			break;
		case DimensionPixelOffset:
			object = context.getResources().getDimensionPixelOffset(resId);
			break;
		case DimensionPixelSize:
			object = context.getResources().getDimensionPixelSize(resId);
			break;
		case Drawable:
			object = context.getResources().getDrawable(resId);
			break;
		case Integer:
			object = context.getResources().getInteger(resId);
			break;
		case IntArray:
			object = context.getResources().getIntArray(resId);
			break;
		case Movie:
			object = context.getResources().getMovie(resId);
			break;
		case String:
			object = context.getResources().getString(resId);
			break;
		case StringArray:
			object = context.getResources().getStringArray(resId);
			break;
		case Text:
			object = context.getResources().getText(resId);
			break;
		case TextArray:
			object = context.getResources().getTextArray(resId);
			break;
		case Xml:
			object = context.getResources().getXml(resId);
			break;
		}
		return object;
	}
}
