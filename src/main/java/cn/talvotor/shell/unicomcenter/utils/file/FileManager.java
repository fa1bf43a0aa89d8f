/*
 * Manages the per-user cache folders that the transfer code writes into, taking folder locations
 * from SdcardManager. It creates the folder set, checks for and deletes single cached files by
 * extension, and wipes a user's cache tree on a background thread. It also maps a downloaded
 * address back to its cached path and saves or loads small text and binary files.
 * getDownloadFileAbsolutePath follows the same folder and naming rules as
 * FileHttpHelper.getFileCachePath, so the two must change together.
 */
package cn.talvotor.shell.unicomcenter.utils.file;

import android.os.AsyncTask;

import cn.talvotor.shell.unicomcenter.activity.WiseApplication;

import com.melderia.melderia_lib_v1.util.MD5Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileManager {

	public static FileManager mFileManager;

	/**
	 * Creates the shared instance on the first call and returns the stored one afterwards.
	 */
	public static FileManager instance() {
		if (mFileManager == null) {
			mFileManager = new FileManager();
		}
		return mFileManager;
	}
	/**生成文件夹*/
	public void initCreateFolder(String userId){
		createFolder(SdcardManager.instance().getImageCache(userId));
		createFolder(SdcardManager.instance().getAudioCache(userId));
		createFolder(SdcardManager.instance().getVideoCache(userId));
		createFolder(SdcardManager.instance().getFileCache(userId));
		createFolder(SdcardManager.instance().getSktCommonCache(userId));
	}

	/**
	 * Clears from the user's root path given by getSdcardPath, on a background thread.
	 */
	public void clearFolderCache(String userId, OnClearCacheCompleteListener mListener){
		clearAllFiles(SdcardManager.instance().getSdcardPath(userId),mListener);
	}
	/**
	 * 本地文件是否存在
	 * */
	public boolean fileExists(String fileId,String fileName){
		// Joins the id and name with no separator, e.g. id 12 and name a.pdf look up 12a.pdf.
		return fileExists(fileId + fileName);
	}
	/**
	 * 在按扩展名对应的缓存目录中检查文件是否存在
	 * **/
	public boolean fileExists(String fileName){
		String folderName = "";
		// Checking also creates the extension's folder through createFolder, while a name with no
		// dot is looked up in the default file cache without creating anything.
		if(fileName.contains(".")){
			String extendName = fileName.substring(fileName.lastIndexOf("."), fileName.length());
			folderName = createFolder(SdcardManager.instance().getCommonCache(extendName));
		}else{//此种情况一般是图片
			folderName = SdcardManager.instance().getFileCache();
		}
		File file = new File(folderName,fileName);
		if(file.exists()){
			return true;
		}
		return false;
	}
	public String createFolder(String folderName) {
		File folder = new File(folderName);
		if (!folder.exists()) {
			folder.mkdirs();  
		}
		// Returns the absolute path whether or not mkdirs succeeded.
		return folder.getAbsolutePath().toString().trim();
	}

	public File createFileByFullPath(String fileName){
		File file = new File(fileName);
		if (!file.exists()) {
			// Parent folders come from everything before the last slash, e.g. a/b/c.txt creates
			// a/b; on an IOException the file stays absent but the File object is still returned.
			if (fileName.contains("/")) {
				int lastIndex = fileName.lastIndexOf("/");
				File filePath = new File(fileName.substring(0, lastIndex));
				filePath.mkdirs();
			}

			try {
				file.createNewFile();
			} catch (IOException e) {

			}
		}
		return file;
	}
 
	public boolean deleteFile(String fileId,String fileName){
		return deleteFile(fileId + fileName);
	}
	
	public boolean deleteFile(String fileName) {
		
		// The extension starts at the last dot, so "a.b.pptx" gives ".pptx". A name with no dot
		// is looked up in the default file cache.
		String folderName;
		if (fileName.contains(".")) {
			String extendName = fileName.substring(fileName.lastIndexOf("."), fileName.length());//.pptx
			folderName = SdcardManager.instance().getCommonCache(extendName);
		} else {
			folderName = SdcardManager.instance().getFileCache();
		}
		File folder = new File(folderName);
		File file = new File(folderName, fileName);
		if(!folder.exists() || !file.exists() || !file.isFile()){    //如果既不存在此文件夹，也不存在此文件则视为删除成功！
			return true;
		}
		return file.delete();
	}
	 
	/**
	 * Children are removed recursively, but a directory that had children stays in place after
	 * this call, and their delete results do not affect the returned value; only a file or an
	 * empty directory is deleted with its result returned.
	 */
	private boolean deleteFolderAndFile(File file){
		boolean result = true;
		if(file != null && file.exists()){    
			if(file.isFile())     // 无子文件，直接删除
				result = file.delete();
			else if(file.isDirectory()){
				File[] subFolderAndFiles = file.listFiles();
				
				if(subFolderAndFiles == null || subFolderAndFiles.length == 0)    // 无子文件，直接删除
					result = file.delete();
				else{                       // 有子文件，逐个删除子文件
					for(File f : subFolderAndFiles)
						deleteFolderAndFile(f); 
				}
			} 
		}    
		return result;
	}
	
	public void clearAllFiles(String folderName,final OnClearCacheCompleteListener listener){
		File folder = new File(folderName);
		// Deletion runs in doInBackground, and the listener is called from onPostExecute once it
		// has finished.
		new AsyncTask<Void, Void, Void>(){
			@Override
			protected Void doInBackground(Void... params) {
				deleteFolderAndFile(folder);
				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				super.onPostExecute(aVoid);
				if(listener != null){
					listener.onClearCacheComplete();
				}
			}
		}.execute();
	}
	
	/**
	 * Uses the same folder choice and naming as getFileCachePath: media files go under the name
	 * MD5Util.generatePassword gives the whole address, and others under the text after the last
	 * slash, e.g. x/report.pdf maps to report.pdf in the file cache. Returns null when that file
	 * does not exist yet.
	 */
	public String getDownloadFileAbsolutePath(String downloadFile){
		String fileName;
		File file ; 
		FileType fileType = new FileType(downloadFile);
		if (downloadFile.lastIndexOf("/") != -1) {
			 fileName = downloadFile.substring(downloadFile.lastIndexOf("/")+1, downloadFile.length());
		}else{
			 fileName = downloadFile;
		}
		
		if (fileType.isImage()) {//图片
			file = new File(SdcardManager.instance().getImageCache(WiseApplication.getUserId_2()), MD5Util.generatePassword(downloadFile));
		} else if (fileType.isAudio()) {//音频
			file = new File(SdcardManager.instance().getAudioCache(WiseApplication.getUserId_2()), MD5Util.generatePassword(downloadFile));
		} else if (fileType.isVideo()) {//视频的
			file = new File(SdcardManager.instance().getVideoCache(WiseApplication.getUserId_2()),MD5Util.generatePassword(downloadFile));
		} else if (fileType.isDoc() || fileType.isPdf() || fileType.isTxt() || fileType.isPpt() || fileType.isXls()
				|| fileType.isZip()) {//doc 类文件
			file = new File(SdcardManager.instance().getFileCache(WiseApplication.getUserId_2()), fileName);
		} else {
			file = new File(SdcardManager.instance().getSktCommonCache(WiseApplication.getUserId_2()),fileName);
		}
		if(file.exists()){
			return file.getAbsolutePath();
		}
		return null;
	}
	/**
	 * 检查Skt目录是否存在，以及是否创建
	 * @param createIfNotExists true:创建目录
	 */
	public Boolean checkDirExists(boolean createIfNotExists) {
		// Returns true only when the folder already existed; creating it still yields false, so
		// callers learn whether it was there before.
		Boolean checkResult = false;
		File file = new File(SdcardManager.instance().getSktCommonCache(WiseApplication.getUserId_2()));
		if (file.exists()) {
			checkResult = true;
		} else if (createIfNotExists) {
			file.mkdirs();
		}
		return checkResult;
	}
	/**
	 * 绝对路径存这个路径已存在就存到directory文件夹下，并返回文件绝对路径
	 * @param absoluteDir 存文件的路径S
	 * @param fileName 文件名
	 * @param binary 文件内容
	 * @return 文件的绝对路径 或 null
	 */
	public String saveBinaryFileToSDCardAbsoluteDir(String absoluteDir, String fileName, byte[] binary) {
		File fullPathDir = new File(absoluteDir);
		if (!fullPathDir.exists()) {
			fullPathDir.mkdirs();
		}
		File outFile = new File(absoluteDir, fileName);
		String path;
		try {
			FileOutputStream outStream = new FileOutputStream(outFile);
			try {
				outStream.write(binary);
			} finally {
				outStream.close();
			}
			path = absoluteDir+ File.separator + fileName;
		} catch (Exception e) {
			path = null;
		}
		return path;
	}

	/**
	 * Writes the text with the platform default charset into the common cache folder, replacing an
	 * existing file; an IOException gives null.
	 */
	public String saveTextFileToSDCard(String fileName, String fileContent) {
        File fileFullPath = new File(SdcardManager.instance().getSktCommonCache(WiseApplication.getUserId_2()));
		if(!fileFullPath.exists()){
            fileFullPath.mkdirs();
        }
		File outFile = new File(fileFullPath, fileName);
		String path;
		try {
			FileOutputStream outStream = new FileOutputStream(outFile);
			try {
				outStream.write(fileContent.getBytes());
			} finally {
				outStream.close();
			}
            path = fileFullPath+ File.separator + fileName;;
		} catch (IOException e) {
			e.printStackTrace();
			path = null;
		}
		return path;
	}

	/**
	 * Reads the whole file in 1024-byte chunks and decodes it with the default charset; a missing
	 * file throws FileNotFoundException, an IOException, so the result is null.
	 */
	public String loadTextFileFromSDCard(String fileName) {
		String content;
		try {
			File readFile = new File(SdcardManager.instance().getSktCommonCache(WiseApplication.getUserId_2()),fileName);
			InputStream inputStream = new FileInputStream(readFile);
			try {
				byte[] buffer = new byte[1024];
				int len;
				ByteArrayOutputStream sb = new ByteArrayOutputStream();
				while ((len = inputStream.read(buffer)) != -1) {
					sb.write(buffer, 0, len);
				}
				content = sb.toString();
			} finally {
				inputStream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			content = null;
		}
		return content;
	}
	
	public interface OnClearCacheCompleteListener{
		void onClearCacheComplete();
	}
}
