/*
 * Downloads a URL into a local file on an Android AsyncTask and reports progress, completion,
 * failure or cancellation to an OnDownloadListener. downLoad builds a DownloadTask, stores it in
 * the static field that cancel reads, and starts it. The worker streams the response in 1 KB
 * chunks into filePath/fileName, publishing percent and byte counts per chunk. onPostExecute then
 * turns the boolean result into downloadCompleted or downloadError.
 */
package com.calneza.common.upgrade.utils;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadUtil {
	/**
	 * Holds only the most recently started task, so cancel acts on that one alone.
	 */
	static DownloadTask task;
	public interface OnDownloadListener {
		public void downloading(int percent, long downloadedSize, long totalSize);

		public void downloadCompleted(File file);

		public void downloadError(Object error);
		
		public void downloadCancel();
	}

	/**
	 * Each call replaces the stored task; an earlier task keeps running but can no longer be
	 * reached through cancel.
	 */
	public static void downLoad(String url, String filePath, String fileName, OnDownloadListener downloadListener) {
		DownloadUtil.task = new DownloadTask(url).setFilePath(filePath, fileName).setDownloadListener(downloadListener);
		task.execute(0);
	}
	
	public static void cancel(){
		if(task!=null){
			// The read loop polls isCancelled, and AsyncTask then calls onCancelled instead of
			// onPostExecute, so the listener gets downloadCancel rather than a completion or
			// error.
			task.cancel(true);
		}
	}

	static class DownloadTask extends AsyncTask<Integer, Float, Boolean> {
		OnDownloadListener downloadListener;
		String urlString;
		File apkFile;
		/**
		 * Set on the worker thread and read in onPostExecute on the UI thread; it stays null when
		 * the download succeeds.
		 */
		Exception error;
		private String filePath;
		private String fileName;

		public DownloadTask setDownloadListener(OnDownloadListener downloadListener) {
			this.downloadListener = downloadListener;
			return this;
		}

		public DownloadTask(String url) {
			urlString = url;
		}

		public DownloadTask setFilePath(String filePath, String fileName) {
			this.filePath = filePath;
			this.fileName = fileName;
			return this;
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			return getFileFromRemote(urlString);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (downloadListener != null && result) {
				downloadListener.downloadCompleted(apkFile);
			} else if (downloadListener != null) {
				downloadListener.downloadError(error);
			}

		}

		@Override
		protected void onProgressUpdate(Float... values) {
			if (downloadListener != null) {
				// Values arrive as floats in the order percent, downloaded bytes, total bytes; a
				// percent of 42.7 is passed on as 42.
				downloadListener.downloading(values[0].intValue(), values[1].longValue(), values[2].longValue());
			}
		}

		@Override
		protected void onCancelled(Boolean result) {
			super.onCancelled(result);
			if (downloadListener != null) {
				downloadListener.downloadCancel();
			}
		}
		
		protected Boolean getFileFromRemote(String urlString) {
			try {
				URL url = new URL(urlString);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				// 请求不压缩的数据，使Content-Length为实际文件大小
				conn.setRequestProperty("Accept-Encoding", "identity");
				conn.connect();// 连接远程地址
				// With identity encoding, Content-Length matches the number of bytes the loop will
				// read.
				long fileTotalSize = conn.getContentLength();

				InputStream is = conn.getInputStream();

				FileOutputStream fos = null;
				try {
					// 判断目录是否存在
					File file = new File(filePath);
					// mkdir creates only the last path level, so the parent directory must already
					// exist.
					if (!file.exists()) {
						file.mkdir();
					}
					apkFile = new File(filePath, fileName);
					if (apkFile.exists()) {
						apkFile.delete();
					}
					fos = new FileOutputStream(apkFile);
					int numread = 0;
					long downloadSize = 0;
					byte buf[] = new byte[1024];
					// The loop ends at end of stream or on cancellation; a cancelled download
					// leaves a partial file behind.
					while(!this.isCancelled()){
						numread = is.read(buf);
						if (numread <= 0) {
							break;
						} else {
							downloadSize += numread;
							// For example, 512000 of 1024000 bytes gives 50.0.
							float progress = downloadSize * 1f / fileTotalSize * 100;
							if (numread > 0) {
								fos.write(buf, 0, numread);
							}
							publishProgress(progress, (downloadSize * 1f), (fileTotalSize * 1f));
						}
					}
					// Reports 100 once more after the loop ends, so the listener sees a finished
					// percentage.
					publishProgress(100f, (downloadSize * 1f), (fileTotalSize * 1f));
					
				} finally {
					if (fos != null) {
						fos.close();
					}

					if (is != null) {
						is.close();
					}
				}
				return true;
			} catch (Exception e) {
				// Any failure, such as a malformed URL, connection or write error, is kept for
				// downloadError.
				error = e;
				return false;
			}
		}
	}
}
