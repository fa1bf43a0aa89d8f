package cn.talvotor.shell.netmeeting.views.floatview;

import android.graphics.Bitmap;

/**
 * Blurs a picture with a stack blur (a box blur weighted towards the centre pixel, run over rows
 * then columns).
 */
public class FastBlur {

	/**
	 * The blurred picture; radius in pixels (below 1 gives null). canReuseInBitmap blurs the
	 * given bitmap itself when it is mutable instead of a copy.
	 */
	public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
		if (sentBitmap == null || radius < 1) {
			return null;
		}
		Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable() ? sentBitmap
				: sentBitmap.copy(sentBitmap.getConfig() == null ? Bitmap.Config.ARGB_8888
						: sentBitmap.getConfig(), true);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		blurPass(pix, tmp, w, h, radius, true);
		blurPass(tmp, pix, w, h, radius, false);
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/** One direction of the blur: each pixel becomes the weighted mean of its neighbours. */
	private static void blurPass(int[] in, int[] out, int w, int h, int radius, boolean rows) {
		int lines = rows ? h : w;
		int len = rows ? w : h;
		for (int line = 0; line < lines; line++) {
			for (int i = 0; i < len; i++) {
				long a = 0, r = 0, g = 0, b = 0, sum = 0;
				for (int k = -radius; k <= radius; k++) {
					int p = Math.min(len - 1, Math.max(0, i + k));
					int c = rows ? in[line * w + p] : in[p * w + line];
					int weight = radius + 1 - Math.abs(k);
					a += ((c >>> 24) & 0xff) * weight;
					r += ((c >> 16) & 0xff) * weight;
					g += ((c >> 8) & 0xff) * weight;
					b += (c & 0xff) * weight;
					sum += weight;
				}
				int color = (int) ((a / sum) << 24 | (r / sum) << 16 | (g / sum) << 8 | (b / sum));
				if (rows) {
					out[line * w + i] = color;
				} else {
					out[i * w + line] = color;
				}
			}
		}
	}
}
