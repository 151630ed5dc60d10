/*
 * Shows a placeholder, then fetches an image on AsyncTask's shared thread pool and sets the result
 * on the main thread. Downloads are stored under the app's cache directory, named by the MD5 of
 * the URL, so a later call for the same URL decodes the stored file without a network request. A
 * stored file that fails to decode is deleted, so the next call downloads it again.
 */
package com.valvalio.mobile.eve.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.valvalio.mobile.eve.storage.FileService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * 异步加载图片：后台下载并保存到 FileService.getAppDir()/cache，再在UI线程显示
 */
public class AsyncImageLoader {

	private static final String TAG = "AsyncImageLoader";

	/**
	 * @param url 图片地址
	 * @param view 显示图片的ImageView
	 * @param loadingRes 加载中显示的图片
	 * @param emptyRes 地址为空时显示的图片
	 * @param failedRes 加载失败时显示的图片
	 */
	public static void displayImage(final String url, final ImageView view, int loadingRes, int emptyRes,
			final int failedRes) {
		if (url == null || url.trim().length() == 0) {
			view.setImageResource(emptyRes);
			return;
		}
		view.setImageResource(loadingRes);
		// The view is captured directly; if it is reused for another URL meanwhile, whichever load
		// finishes last sets the image.
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null) {
							view.setImageBitmap(bitmap);
						} else {
							view.setImageResource(failedRes);
						}
					}
				});
			}
		});
	}

	/** 先读缓存文件，没有则下载；失败返回null */
	private static Bitmap load(String url) {
		try {
			File dir = new File(FileService.getAppDir() + "/cache");
			File file = new File(dir, "img_" + md5(url));
			if (!file.exists()) {
				dir.mkdirs();
				// The download goes to a .tmp file that is renamed afterwards, so an interrupted
				// download never leaves a partial file under the final name.
				File tmp = new File(dir, file.getName() + ".tmp");
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(30000);
				try {
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						EveLog.i(TAG, "HTTP " + conn.getResponseCode() + " " + url);
						return null;
					}
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(tmp);
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
					out.close();
					in.close();
				} finally {
					conn.disconnect();
				}
				// If the rename fails, decodeFile finds no file and returns null, so the failure
				// image is shown.
				tmp.renameTo(file);
			}
			Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
			if (bitmap == null) {
				file.delete();
			}
			return bitmap;
		} catch (Exception e) {
			EveLog.i(TAG, "load failed " + url + ": " + e);
			return null;
		}
	}

	private static String md5(String s) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
		// BigInteger drops leading zeros, so %032x pads the hash back to exactly 32 hex digits.
		return String.format("%032x", new BigInteger(1, digest));
	}
}
