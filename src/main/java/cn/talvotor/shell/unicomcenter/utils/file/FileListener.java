package cn.talvotor.shell.unicomcenter.utils.file;

/**
 * Shared by uploads and downloads. The first argument names the transfer and stays the same across
 * all callbacks for it.
 */
public interface FileListener {

	/**
	 * 上传、下载完成后，需要调用的接口.
	 * 
	 * @param downloadFile
	 *            上传时为本地文件路径，下载时为云端文件地址
	 * @param saveFilePath
	 *            上传时为云端保存地址，下载时为本地保存位置
	 */
	void onSuccess(String downloadFile, String saveFilePath);

	/**
	 * 上传、下载失败
	 * 
	 * @param uploadFile
	 * @param errorMsg
	 *            错误提示
	 */
	void fileError(String uploadFile, String errorMsg);

	/**
	 * 上传、下载中，需要回调的进度接口
	 * 
	 * @param uploadFile
	 *            当前传输的文件
	 * @param count
	 *            当前已完成的进度
	 * @param sum
	 *            总进度
	 */
	void onProgress(String uploadFile, int count, int sum);
}
