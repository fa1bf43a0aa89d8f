/*
 * Classifies a path by its extension, kept in suffix with the leading dot, and answers
 * case-insensitively whether it belongs to a listed image, video, audio, document, archive or
 * other kind.
 */
package cn.talvotor.shell.unicomcenter.utils.file;

import android.text.TextUtils;

/** 目标文件类型检测、判定*/
public class FileType {
	private String suffix;

	/**
	 * suffix is taken from the last dot in the whole string, e.g. Photo.JPG gives .JPG, so isImage
	 * is true, while archive.tar.gz gives .gz, which matches no check. An empty path or one with
	 * no dot leaves suffix null, so every check returns false.
	 */
	public FileType(String filePath) {
		if (!TextUtils.isEmpty(filePath)) {
			if (filePath.lastIndexOf(".") != -1) {
				suffix = filePath.substring(filePath.lastIndexOf("."),filePath.length());
			}
		}
	}

	public String getSuffix() {
		return suffix;
	}
	//图片
	public boolean isImage() {
		return !TextUtils.isEmpty(suffix)
				&& (suffix.equalsIgnoreCase(".jpg")
						|| suffix.equalsIgnoreCase(".gif")
						|| suffix.equalsIgnoreCase(".png")
						|| suffix.equalsIgnoreCase(".jpeg") || suffix
						.equalsIgnoreCase(".bmp"));
	}
	//视频
	public boolean isVideo() {
		return !TextUtils.isEmpty(suffix)
				&& (suffix.equalsIgnoreCase(".3gp") || suffix
						.equalsIgnoreCase(".mp4"));
	}
	//音频
	public boolean isAudio() {
		return !TextUtils.isEmpty(suffix)
				&& (suffix.equalsIgnoreCase(".m4a")
						|| suffix.equalsIgnoreCase(".mp3")
						|| suffix.equalsIgnoreCase(".mid")
						|| suffix.equalsIgnoreCase(".xmf")
						|| suffix.equalsIgnoreCase(".ogg") || suffix
							.equalsIgnoreCase(".wav"));
	}

	public boolean isApk() {
		return !TextUtils.isEmpty(suffix) ? suffix.equalsIgnoreCase(".apk")
				: false;
	}
	//幻灯片
	public boolean isPpt() {
		return !TextUtils.isEmpty(suffix)
				&& (suffix.equalsIgnoreCase(".ppt") || suffix
						.equalsIgnoreCase(".pptx"));
	}
	//表格
	public boolean isXls() {
		return !TextUtils.isEmpty(suffix)
				&& (suffix.equalsIgnoreCase(".xls") || suffix
						.equalsIgnoreCase(".xlsx"));
	}
	//文字
	public boolean isDoc() {
		return !TextUtils.isEmpty(suffix)
				&& (suffix.equalsIgnoreCase(".doc") || suffix
						.equalsIgnoreCase(".docx"));
	}
	//pdf
	public boolean isPdf() {
		return !TextUtils.isEmpty(suffix) ? suffix.equalsIgnoreCase(".pdf")
				: false;
	}
	
	//chm
	public boolean isChm(){
		return !TextUtils.isEmpty(suffix) ? suffix.equalsIgnoreCase(".chm") : false;
	}
	
	//txt
	public boolean isTxt() {
		// .log and .xml count as text here, so getFileCachePath and getDownloadFileAbsolutePath
		// place them in the file cache under their own names.
		return !TextUtils.isEmpty(suffix)
				&& (suffix.equalsIgnoreCase(".txt")
						|| suffix.equalsIgnoreCase(".log") || suffix
							.equalsIgnoreCase(".xml"));
	}
	//压缩文件
	public boolean isZip() {
		return !TextUtils.isEmpty(suffix)
				&& (suffix.equalsIgnoreCase(".rar")
						|| suffix.equalsIgnoreCase(".zip")
						|| suffix.equalsIgnoreCase(".tgz")
						|| suffix.equalsIgnoreCase(".tar") || suffix
							.equalsIgnoreCase(".z"));
	}

}
