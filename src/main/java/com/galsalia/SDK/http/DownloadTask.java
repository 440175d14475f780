/*
 * Runs one HTTP GET off the main thread, with params[0] as the URL and params[1] as the target
 * path. It streams the body into that file and publishes whole-percent progress. The File, or null
 * on any failure, reaches onPostExecute, which chooses onDownloadFinish or onFinal.
 */
package com.galsalia.SDK.http;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载任务：execute(下载地址, 保存路径)，进度（0-100）、失败与完成在主线程回调。
 */
public class DownloadTask extends AsyncTask<String, Integer, File> {

	public interface DownloadCallback {
		void onProgressUpdate(int progress);

		void onFinal();

		void onDownloadFinish(File file);
	}

	private DownloadCallback callback;

	public DownloadTask(DownloadCallback callback) {
		this.callback = callback;
	}

	@Override
	protected File doInBackground(String... params) {
		HttpURLConnection conn = null;
		try {
			// Fewer than two params throws inside the try, which ends as a null result.
			conn = (HttpURLConnection) new URL(params[0]).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			// Any status other than 200 is a failure, and no file is created.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			// -1 when the server sends no length; progress then stays 0 throughout.
			long total = conn.getContentLength();
			File file = new File(params[1]);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[8192];
				long done = 0;
				int last = -1;
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					done += n;
					// Computed in long, multiplying before dividing: done=3000 with total=12000
					// gives 25. Only a change of whole percent is published, not every 8 KB
					// buffer.
					int progress = total > 0 ? (int) (done * 100 / total) : 0;
					if (progress != last) {
						last = progress;
						publishProgress(progress);
					}
				}
			} finally {
				// Both streams are closed even when a read or write throws; the outer catch then
				// returns null.
				out.close();
				in.close();
			}
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (callback != null) {
			callback.onProgressUpdate(values[0]);
		}
	}

	@Override
	protected void onPostExecute(File file) {
		if (callback == null) {
			return;
		}
		// null stands for every kind of failure; onFinal is called only then, never after success.
		if (file == null) {
			callback.onFinal();
		} else {
			callback.onDownloadFinish(file);
		}
	}
}
