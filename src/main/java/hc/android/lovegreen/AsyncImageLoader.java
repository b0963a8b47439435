/*
 * Fetches bitmaps by URL off the main thread and keeps them in memory. loadImageAsyn first checks
 * the cache; on a miss it starts a thread that calls loadImage and posts the result to the main
 * looper, where the bitmap is cached and the callback runs. showImageAsyn and getImageCallback
 * wrap this for an ImageView, showing a default resource until the download lands.
 */
package hc.android.lovegreen;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * 网络图片异步加载：在工作线程下载，回到主线程回调；下载过的图片留在本加载器的缓存里。
 */
public class AsyncImageLoader {

	public interface ImageCallback {
		/**
		 * 在主线程调用；下载失败时 bitmap 为 null。
		 */
		void imageLoaded(Bitmap bitmap, String url);
	}

	/**
	 * Entries are added only inside the Runnable posted to the main looper, and nothing ever
	 * removes them.
	 */
	private HashMap<String, Bitmap> mCache = new HashMap<String, Bitmap>();
	private Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * 已缓存时直接返回图片；否则返回 null，下载完成后回调。
	 */
	public Bitmap loadImageAsyn(final String url, final ImageCallback callback) {
		Bitmap bitmap = mCache.get(url);
		if (bitmap != null) {
			return bitmap;
		}
		// Each cache miss starts its own thread, so two calls for one URL before the first
		// finishes download it twice.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = loadImage(url);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Failures are not cached, so the next request for that URL tries again.
						if (loaded != null) {
							mCache.put(url, loaded);
						}
						callback.imageLoaded(loaded, url);
					}
				});
			}
		}).start();
		return null;
	}

	/**
	 * 回调把图片设给 imageView，下载失败时显示 defaultResId。
	 */
	public ImageCallback getImageCallback(final ImageView imageView, final int defaultResId) {
		return new ImageCallback() {
			@Override
			public void imageLoaded(Bitmap bitmap, String url) {
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				} else {
					imageView.setImageResource(defaultResId);
				}
			}
		};
	}

	/**
	 * 下载期间先显示 defaultResId。
	 */
	public void showImageAsyn(ImageView imageView, String url, int defaultResId) {
		Bitmap bitmap = loadImageAsyn(url, getImageCallback(imageView, defaultResId));
		// A cache hit shows the bitmap at once; on a miss the default shows until the callback
		// replaces it.
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setImageResource(defaultResId);
		}
	}

	private static Bitmap loadImage(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = connection.getInputStream();
			// decodeStream returns null for data it cannot decode, which the callback treats like
			// a failed download.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			LOG.Debug("AsyncImageLoader#loadImage url = " + url + " e = " + e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
