/*
 * Loads images from file paths into bitmaps and saves bitmaps back out as image files. On load,
 * getBitmapFromFilePath reads only the image bounds first, then picks a sample size with
 * computeSampleSize so the decoded pixel count stays under a limit and fits in the free heap, and
 * retries with coarser sampling after an Error. getBitmapFromUrl decodes at full size, reads the
 * EXIF rotation, and passes both to doBitmapOperation to scale and rotate. On save, bitmaps become
 * JPEG bytes at quality 90, are written under the ImageSave image-cache folder or a given path,
 * and can be announced to the media scanner.
 */
package cn.talvotor.shell.unicomcenter.utils.scan;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;

import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.utils.file.FileManager;
import cn.talvotor.shell.unicomcenter.utils.file.SdcardManager;

import com.melderia.melderia_lib_v1.util.DebugUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {
	/**
	 * Appended to every name passed to saveImageDataToSD after its own last extension is cut off.
	 */
	private static final String IMAGE_EXPANDED_NAME = ".jpeg";

	/**
	 * ImageView缩放时最大Size
	 */
	private final static double MAX_IMAGE_DECODE_MAX_ZONE = 2048 * 2048 * 1;

	/**
	 * 默认为200K
	 */
	private final static double MAX_IMAGE_DECODE_ZONE = 800 * 256;

	/**
	 * 获取拍照后图片的旋转角度
	 *
	 * @return
	 */
	private static int getDegree(String uri) {
		// Only the three pure rotations give a nonzero angle; normal, flipped, missing or
		// unreadable EXIF data all give 0.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(uri);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
		}

		return degree;
	}

	/**
	 * 从本地得到Bitmap
	 *
	 * @param context
	 * @param uris
	 * @param scaleW
	 * @param scaleH
	 * @return
	 */
	public static Bitmap getBitmapFromUrl(Context context, String uris, double scaleW, double scaleH) {
		// uris is a plain file path, turned into a file Uri here and decoded at full size before
		// scaling.
		ContentResolver resolver = context.getContentResolver();
		Bitmap origin = null;
		InputStream in = null;
		try {
			// A missing or undecodable file leaves origin null, and null is returned.
			in = resolver.openInputStream(Uri.fromFile(new File(uris)));
			origin = BitmapFactory.decodeStream(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		if (origin == null) {
			return null;
		}
		int degree = getDegree(uris);

		return doBitmapOperation(degree, origin, scaleW, scaleH);
	}

	/**
	 * 对Bitmap进行旋转和缩放
	 *
	 * @param degree
	 * @param origin
	 * @param scaleW
	 * @param scaleH
	 * @return
	 */
	public static Bitmap doBitmapOperation(int degree, Bitmap origin, double scaleW, double scaleH) {
		BitmapFactory.Options options = new Options();
		options.inJustDecodeBounds = true;
		options.inJustDecodeBounds = false;

		int w = origin.getWidth();
		int h = origin.getHeight();
		Matrix matrix = new Matrix();
		float sw;
		float sh;
		// Portrait sources map width to scaleW; landscape sources swap the targets so the output
		// keeps the source's orientation, e.g. 400x300 with scaleW 200 and scaleH 100 gives sw
		// 0.25 and sh 0.667, so 100x200.
		if (w <= h) {
			sw = (float) (scaleW / w);
			sh = (float) (scaleH / h);
		} else {
			sw = (float) (scaleH / w);
			sh = (float) (scaleW / h);
		}

		matrix.postScale(sw, sh);
		// Rotation comes after scaling, so a 300x600 source scaled to 150x300 and rotated 90 ends
		// as 300x150.
		matrix.postRotate(degree);
		Bitmap resizedBitmap = Bitmap.createBitmap(origin, 0, 0, w, h, matrix,
				true);
		// The caller's origin is recycled, unless createBitmap handed it back as the result, and
		// must not be used after this call.
		if (resizedBitmap != origin) {
			origin.recycle();
		}
		return resizedBitmap;
	}

	/**
	 * 根据图片文件路径获取bitmap，在MAX_IMAGE_DECODE_ZONE范围内
	 *
	 * @param imageFile
	 *            文件路径
	 * @return
	 */
	public static Bitmap getBitmapFromFilePath(String imageFile) {
		// A maxSize of 0 falls back to MAX_IMAGE_DECODE_ZONE, 204,800 pixels.
		return getBitmapFromFilePath(imageFile, 0);
	}

	/**
	 * 根据图片文件路径获取bitmap，在指定范围内
	 *
	 * @param imageFile
	 *            文件路径
	 * @param maxWidth
	 *            最大宽度
	 * @param maxHeight
	 *            最大高度
	 * @return
	 */
	public static Bitmap getBitmapFromFilePath(String imageFile, int maxWidth,
			int maxHeight) {
		// A zero or negative width or height gives a product of at most 0, which also selects the
		// default limit.
		int maxSize = maxWidth * maxHeight;
		return getBitmapFromFilePath(imageFile, maxSize);
	}

	/**
	 * 根据图片文件路径获取bitmap，在指定范围内
	 *
	 * @param imageFile
	 *            文件路径
	 * @param maxSize
	 *            最大像素数
	 * @return
	 */
	public static Bitmap getBitmapFromFilePath(String imageFile, double maxSize) {
		if (imageFile == null) {
			return null;
		} else if (imageFile.length() < 1) {
			return null;
		}

		Bitmap b = null;

		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		// This bounds-only pass fills outWidth and outHeight without allocating pixels, which
		// computeSampleSize needs.
		BitmapFactory.decodeFile(imageFile, o);

		if (maxSize > 0) {
			// do nothing
		} else {
			maxSize = MAX_IMAGE_DECODE_ZONE;

		}
		o.inSampleSize = computeSampleSize(o, maxSize);
		o.inJustDecodeBounds = false;

		FileInputStream stream1 = null;
		try {
			stream1 = new FileInputStream(imageFile);
			// The descriptor belongs to stream1, which the finally block closes after decoding.
			b = BitmapFactory.decodeFileDescriptor(stream1.getFD(), null, o);
		} catch (Error e) {
			// An Error, such as running out of memory, starts up to two retries, each after
			// finalization and a 600 ms pause with one step coarser sampling.
			b = null;
			DebugUtil.print_e("Error-------1" + e.toString());
			Runtime.getRuntime().runFinalization();
			try {
				Thread.sleep(600L);

				o.inSampleSize++;
				o.inJustDecodeBounds = false;
				o.inDither = false;
				// With no preferred config, the retries let the decoder choose the pixel format.
				o.inPreferredConfig = null;
				try {
					b = BitmapFactory.decodeFile(imageFile, o);
				} catch (Error e1) {
					b = null;
					DebugUtil.print_e("Error-------2" + e1.toString());
					Runtime.getRuntime().runFinalization();
					try {

						Thread.sleep(600L);

						o.inSampleSize++;
						// inTempStorage is sized from the sampled dimensions with a null config,
						// so getBytesxPixel counts 1 byte per pixel.
						int w = o.outWidth / o.inSampleSize;
						int h = o.outHeight / o.inSampleSize;
						int bitmapSize = (int) Math.ceil(GetBitmapSize(w, h,
								o.inPreferredConfig));
						o.inTempStorage = new byte[bitmapSize];
						o.inJustDecodeBounds = false;
						o.inDither = true;
						o.inPreferredConfig = null;
						try {
							b = BitmapFactory.decodeFile(imageFile, o);
						} catch (Error e2) {
							b = null;
							DebugUtil.print_e("Error-------4" + e2.toString());
							Runtime.getRuntime().runFinalization();
						}
					} catch (InterruptedException e3) {
						DebugUtil.print_e("Error-------3" + e3.toString());
					}
				}

			} catch (InterruptedException e1) {

			}

		} catch (FileNotFoundException e) {
			// A missing or unreadable file yields null rather than an exception.
			b = null;

		} catch (IOException e) {
			b = null;

		} finally {
			try {
				if (stream1 != null) {
					stream1.close();
				}
			} catch (IOException e) {

			}
		}
		return b;
	}

	/**
	 * 根据maxSize计算图片压缩大小
	 *
	 * @param options
	 * @param maxSize
	 * @return
	 */
	public static int computeSampleSize(Options options, double maxSize) {
		int h = options.outHeight;
		int w = options.outWidth;

		int initialSize = 1;
		{
			// Example: a 3000x2000 image against 204,800 pixels stops at 6, because 6,000,000/25
			// is still above the limit but 6,000,000/36 is 166,667.
			float imagePixelNumber = w * h;
			float standardPixelNumber = (float) maxSize;
			while (imagePixelNumber / (initialSize * initialSize) > standardPixelNumber) {
				initialSize++;
			}
		}

		{
			// The size then grows further until the sampled bitmap's byte count is below the
			// heap's free memory.
			int i = initialSize;
			while (!CheckBitmapFitsInMemory(w / i, h / i,
					options.inPreferredConfig))
				i++;
			initialSize = i;

		}

		return initialSize;
	}

	/**
	 * 得到系统空闲内存大小
	 *
	 * @return
	 */
	private static long FreeMemory() {
		Runtime r = Runtime.getRuntime();
		// Runtime.freeMemory counts only free space in the currently allocated Java heap, so
		// results vary between calls.
		long mem = r.freeMemory();
		return mem;
	}

	/**
	 * 当前内存能否容纳下这样大小的图片
	 *
	 * @param w
	 * @param h
	 * @param inPreferredConfig
	 * @return
	 */
	private static boolean CheckBitmapFitsInMemory(long w, long h,
			Config inPreferredConfig) {
		long mem = FreeMemory();
		long reqsize = GetBitmapSize(w, h, inPreferredConfig);
		return (reqsize < mem);
	}

	/**
	 * 得到该图片实际像素所占字节数
	 *
	 * @param w
	 * @param h
	 * @param inPreferredConfig
	 * @return
	 */
	private static long GetBitmapSize(long w, long h, Config inPreferredConfig) {
		// Example: 500x333 at 4 bytes per pixel is 666,000 bytes.
		return w * h * getBytesxPixel(inPreferredConfig);
	}

	/**
	 * 根据bitmap对象得到每个像素多少字节
	 *
	 * @param inPreferredConfig
	 * @return
	 */
	public static int getBytesxPixel(Config inPreferredConfig) {
		// A null config and any config not listed count as 1 byte per pixel.
		if (inPreferredConfig != null) {
			switch (inPreferredConfig) {
			case ALPHA_8:
				return 1;
			case ARGB_4444:
				return 2;
			case ARGB_8888:
				return 4;
			case RGB_565:
				return 2;
			default:
				return 1;
			}
		}
		return 1;
	}

	public static String saveBitmapToSD(Bitmap src, String sImageName,
			boolean bDisplayResult, boolean bUseMediaDB) {
		// This overload refuses to overwrite an existing file of the same name.
		return saveImageDataToSD(getByteFromBitmap(src), sImageName,
				bDisplayResult, true, bUseMediaDB);
	}

	public static String saveBitmapToSD(Bitmap src, boolean bUseMediaDB) {
		// The generated name is saved with overwriting allowed.
		return saveImageDataToSD(getByteFromBitmap(src),
				NameUtil.getImageName(), false, false, bUseMediaDB);
	}

	public static String saveImageDataToSD(byte[] imageData,
			String sImageName, boolean bDisplayResult, boolean bCheckExist,
			boolean bUseMediaDB) {
		// Every failure returns an empty string rather than null; success returns the written
		// file's path.
		if (imageData == null || imageData.length < 1) {
			return "";
		}
		String sPath = getImageDataSaveDir();
		if (TextUtils.isEmpty(sPath)) {
			return "";
		}
		File f = new File(sPath);
		if (!f.exists() || !f.isDirectory()) {
			f.mkdirs();
		}

		// A name whose only or last dot is at index 0, such as ".png", is rejected.
		if (TextUtils.isEmpty(sImageName) || sImageName.lastIndexOf(".") == 0) {
			return "";
		}

		// 重新设置后缀名称
		int i = sImageName.lastIndexOf(".");
		// Example: "a.b.png" becomes "a.b.jpeg".
		if (i > -1) {
			sImageName = sImageName.substring(0, i);
		}
		sImageName += IMAGE_EXPANDED_NAME;

		final File file = new File(sPath + "/" + sImageName);
		// With bCheckExist false an existing file is overwritten.
		if (file.exists() && bCheckExist) {
			return "";
		}

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			fos.write(imageData);
			fos.close();
			// The broadcast asks the media scanner to index the new file.
			if (bUseMediaDB) {
				Intent intent = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				intent.setData(Uri.fromFile(file));
				WiseApplication.getApp().sendBroadcast(intent);
			}
			return file.getPath();
		} catch (Exception e) {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception ne) {
				}
			}
			return "";
		}

	}

	public static boolean saveBitmapAssignPath(Bitmap src, String assignPath) {
		boolean bSuccess = false;
		if (src == null || TextUtils.isEmpty(assignPath)) {
			return false;
		}

		final File file = new File(assignPath);
		// An existing file at assignPath is never replaced; false is returned.
		if (file.exists()) {
			return false;
		}

		FileOutputStream fos = null;
		try {
			file.createNewFile();
			fos = new FileOutputStream(file);
			// Only a ".png" path is written as PNG; every other path gets JPEG bytes whatever its
			// extension.
			if (assignPath.endsWith(".png")) {
				src.compress(Bitmap.CompressFormat.PNG, 90, fos);
			} else {
				fos.write(getByteFromBitmap(src));
			}
			fos.close();
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			intent.setData(Uri.fromFile(file));
			WiseApplication.getApp().sendBroadcast(intent);
			bSuccess = true;
		} catch (Exception e) {
			bSuccess = false;
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception ne) {
				}
			}
		}
		return bSuccess;
	}

	public static byte[] getByteFromBitmap(Bitmap bmp) {
		if (bmp == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// JPEG at quality 90, so transparency is not kept.
		bmp.compress(Bitmap.CompressFormat.JPEG, 90, baos);
		return baos.toByteArray();
	}

	private static String getImageDataSaveDir() {
		String sPath = null;
		try {
			String sFolder = SdcardManager.instance()
					.getImageCacheWithChildPath("ImageSave");
			// Any exception leaves sPath null, which makes saveImageDataToSD return an empty
			// string.
			sPath = FileManager.instance().createFolder(sFolder);
		} catch (Exception e) {
		}
		return sPath;
	}

	public static void deleteFoder(File file) {
		// Files are deleted recursively, but the directories themselves, including the one given,
		// stay in place.
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				if (files != null) {
					for (int i = 0; i < files.length; i++) {
						deleteFoder(files[i]);
					}
				}
			}
		}
	}
}
