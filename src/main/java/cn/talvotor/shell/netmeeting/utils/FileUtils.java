package cn.talvotor.shell.netmeeting.utils;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Where a downloaded update of the app is kept: updateFile, in updateDir on the external storage.
 */
public class FileUtils {

	/** The folder of downloaded updates. */
	public static File updateDir = null;
	/** The update file createFile made last. */
	public static File updateFile = null;

	/**
	 * Makes (or empties) the file appName + ".apk" in the update folder; null when the external
	 * storage is not there or the file can't be made.
	 */
	public static File createFile(String appName) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		updateDir = new File(Environment.getExternalStorageDirectory(), "download");
		updateFile = new File(updateDir, appName + ".apk");
		try {
			if (!updateDir.exists() && !updateDir.mkdirs()) {
				return null;
			}
			if (updateFile.exists() && !updateFile.delete()) {
				return null;
			}
			if (!updateFile.createNewFile()) {
				return null;
			}
		} catch (IOException e) {
			return null;
		}
		return updateFile;
	}
}
