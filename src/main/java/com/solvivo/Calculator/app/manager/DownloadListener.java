package com.solvivo.Calculator.app.manager;

/**
 * Callbacks for a download: the total size, the bytes done so far, completion and failure.
 */
public interface DownloadListener {
	/**
	 * 下载完成时操作
	 */
	public void onDownloadFinish();
	
	/**
	 * 下载进度
	 * @param allDataCount 已完成的下载字节数
	 */
	public void onDownloadSize(int allDataCount);
	
	/**
	 * 获取文件总字节数
	 * @param size
	 */
	public void onGetFileSize(int size);
	

	/**
	 * 下载失败
	 */
	public void onDownloadFailure();
}
