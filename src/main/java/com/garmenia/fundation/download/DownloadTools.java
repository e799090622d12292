/*
 * Downloads a URL into a cached local file on a background thread and reports progress to an
 * onDownloadListener. An existing regular file from the FileCache is reported done at once;
 * otherwise a DownloadTask runs on a new Thread. Only the latest task is kept in downloadTask, so
 * listener swaps and cancellation reach that task alone.
 */
package com.garmenia.fundation.download;

import android.util.Log;

import com.garmenia.fundation.utils.Dlog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadTools {

	private static DownloadTools instance;
	private DownloadTask downloadTask;
	private AbstractFileCache fileCache;

	private DownloadTools() {
		fileCache = new FileCache();
	}

	public static DownloadTools getInstance() {
		if (instance == null) {
			instance = new DownloadTools();
		}
		return instance;
	}

	public void downloadFile(String url, onDownloadListener listener) {
		Dlog.i("down==",url);
		File file = fileCache.getFile(url);
		 Log.e("第一次<<<<<<<<file.getPath()>>>>>>>>",""+file.getPath());
		// 判断缓存文件是否存在
		if (file != null && file.exists() &&file.isFile()) {
			// A cache hit calls onDownloadDone on the caller's thread, while a real download calls
			// it from the worker thread.
			listener.onDownloadDone(1, file);
		} else {
			if (!file.isFile()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			 Log.e("第二次<<<<<<<<file.getPath()>>>>>>>>",""+file.getPath());
			downloadTask = new DownloadTask(url, file, listener);
			new Thread(downloadTask).start();
		}

	}

	public void setonDownloadListener(onDownloadListener listener) {
		if (downloadTask != null) {
			downloadTask.setonDownloadListenerDelegate(listener);
		}
	}

	/**
	 * This only sets a flag; the worker notices it after its current read returns and stops before
	 * writing that chunk.
	 */
	public void CancerDownloadTask() {
		if (downloadTask != null) {
			downloadTask.canceDownTask();
		}
	}

	/**
	 * 释放任务占用内存
	 * */
	private void realseTask() {
		downloadTask = null;
	}

	final class DownloadTask implements Runnable {

		private onDownloadListener listener;// 声明回调接口
		private String url;
		private File local_path;
		private boolean canceled = false;

		DownloadTask(String url, File local_path, onDownloadListener listener) {
			this.listener = listener;
			this.url = url;
			this.local_path = local_path;
		}

		@Override
		public void run() {
			download(url, local_path);
		}

		protected void setonDownloadListenerDelegate(onDownloadListener listener) {
			this.listener = listener;
		}

		protected void canceDownTask() {
			this.canceled = true;
		}

		private void download(String download_url, File local_save_filepath) {
			URL url;
			HttpURLConnection url_connection = null;
			InputStream is = null;
			OutputStream os = null;
			try {
				url = new URL(download_url);
				int total_retry = 0;

				url_connection = (HttpURLConnection) url.openConnection();
				// 获得文件的输入流
				is = url_connection.getInputStream();

				// 创建一个输出流
				os = new FileOutputStream(local_save_filepath);
				// Any status other than 200 skips the copy and every listener callback; the opened
				// streams are still closed in finally.
				if (url_connection.getResponseCode() == 200) {

					byte[] tempByte = new byte[2048];
					int ixLen = 0;
					// getContentLength returns -1 when the server sends no length, and that value
					// goes to initDownload unchanged.
					int totalBytes = url_connection.getContentLength();
					int curLen = 0;
					listener.initDownload(totalBytes);

					while ((ixLen = is.read(tempByte)) != -1) {
						if (canceled || ixLen == 0) {
							break;
						}
						// 把文件的输出流写到缓存文件的输出流中
						os.write(tempByte, 0, ixLen);
						total_retry += ixLen;
						curLen += ixLen;
						// Reports the running byte total, for example 2048 and then 4096 after two
						// full reads.
						listener.onDownloadProcess(curLen);
					}
					// 下载完成
					if (canceled) {
						// 如果是外部主动取消下载的，则在退出时删除下载文件，并且不回调onDownloadDone()
						local_save_filepath.deleteOnExit();
						listener.onDownloadCancer();
					} else {
						listener.onDownloadDone(1, local_save_filepath);
					}
				}
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			} finally {
				// If stream setup failed, os or is is null and close throws; the catch still calls
				// realseTask, so downloadTask is cleared on every path.
				try {
					os.close();
					is.close();
					url_connection.disconnect();
					realseTask();
				} catch (Exception ex) {
					ex.printStackTrace();
					realseTask();
				}
			}
		}
	}
}
