/*
 * Reports the installed package path and turns byte counts, including a file's length, into
 * readable size strings; both getStringSize overloads step units by 1024.
 */
package com.melderia.melderia_lib_v1.app;

import java.io.File;

public class AppUtils {

	public static String getPackagePath() {
		String path = "";
		try {
			// If the application is not yet set, this call throws and the empty path is returned.
			path = AppMainForMelderia.getApp().getPackageResourcePath();
		} catch (Exception e) {
			// do nothing
		}
		return path;
	}

	public static String getFileSize(String filePath) {
		// A null, empty or nonexistent path gives an empty string rather than 0 Byte.
		if (filePath == null || filePath.length() < 1) {
			return "";
		}
		File file = new File(filePath);
		if (!file.exists()) {
			return "";
		}
		long size = file.length();

		return getStringSize(size);
	}

	public static String getStringSize(long filesize) {
		if (filesize < 1) {
			return "0 Byte";
		}
		String strsize = "";
		float finallysize = 0;
		// Byte
		if (filesize < (1024)) {
			finallysize = filesize;
			strsize = "Bytes";
		}
		// KByte
		else if (filesize < (1024 * 1024)) {
			// Rounds up to two decimals in float: 1025 bytes gives 1.0009766, then 100.09766,
			// which ceil makes 101, so it prints 1.01 KB. Below 1024 the float prints with a
			// trailing .0, as in 1000.0 Bytes.
			finallysize = (float) (Math
					.ceil(((float) filesize / (float) (1024)) * 100) / 100);
			strsize = "KB";
		}
		// M Byte
		else if (filesize < (1024 * 1024 * 1024)) {
			finallysize = (float) (Math.ceil(((float) filesize
					/ (float) (1024 * 1024)) * 100) / 100);
			strsize = "MB";
		}
		// G Byte
		else {
			finallysize = (float) (Math.ceil(((float) filesize
					/ (float) (1024 * 1024 * 1024)) * 100) / 100);
			strsize = "GB";
		}

		return finallysize + " " + strsize;
	}

	/**
	 * Get formatted file size,将文件大小按照“1 KB”、“1 MB”、“1 GB”的格式返回。区别于
	 * {@link AppUtils#getStringSize(long)} 方法，本方法可以精简单位描述。
	 *
	 * @param filesize
	 *            file size (Byte)
	 * @param isShort
	 *            whether short form or not(true->"1M", false->"1MB")
	 * @return formatted file size info
	 */
	public static String getStringSize(long filesize, boolean isShort) {
		if (filesize < 1) {
			// The zero case has no space before the unit, unlike every other result, e.g. 0B but
			// 1.5 K.
			return isShort ? "0B" : "0Byte";
		}
		String strsize = "";
		float finallysize = 0;
		// Byte
		if (filesize < (1024)) {
			finallysize = filesize;
			strsize = isShort ? "B" : "Bytes";
		}
		// KByte
		else if (filesize < (1024 * 1024)) {
			finallysize = (float) (Math
					.ceil(((float) filesize / (float) (1024)) * 100) / 100);
			strsize = isShort ? "K" : "KB";
		}
		// M Byte
		else if (filesize < (1024 * 1024 * 1024)) {
			finallysize = (float) (Math.ceil(((float) filesize
					/ (float) (1024 * 1024)) * 100) / 100);
			strsize = isShort ? "M" : "MB";
		}
		// G Byte
		else {
			finallysize = (float) (Math.ceil(((float) filesize
					/ (float) (1024 * 1024 * 1024)) * 100) / 100);
			strsize = isShort ? "G" : "GB";
		}

		return finallysize + " " + strsize;
	}
}
