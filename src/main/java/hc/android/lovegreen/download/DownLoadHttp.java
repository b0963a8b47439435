/*
 * Checks the server for a newer app version and downloads the package, handing results to one
 * RequestCallback. sendApkInfoCommand sends a vcheck GET that LastVersion parses into an
 * HcPackageInfo and posts to the callback through mHandler. sendDownloadCommand runs DownloadApk
 * on its own client and passes the raw response stream straight to the callback. The callback must
 * be set before a response arrives, or the result is dropped.
 */
package hc.android.lovegreen.download;

import android.os.Handler;
import android.os.Message;

import hc.android.lovegreen.LOG;
import hc.android.lovegreen.http.AbstractHcHttpClient;
import hc.android.lovegreen.http.AbstractHttp;
import hc.android.lovegreen.http.DefaultClient;
import hc.android.lovegreen.http.HcHttpRequest;
import hc.android.lovegreen.http.RequestCategory;

import java.io.InputStream;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONObject;

public class DownLoadHttp {
	private static final String TAG = "DownLoadHttp";
	private AbstractHcHttpClient mClient = new DefaultClient();
	private RequestCallback mCallback;

	public void setCallback(RequestCallback callback) {
		this.mCallback = callback;
	}

	public void sendApkInfoCommand(String appId, String systemVersion, String appVersion) {
		StringBuilder sb = new StringBuilder();
		// The three values are URL-encoded and joined as appid, ptype=1, sversion and appver query
		// parameters after HcHttpRequest.ACCOUNT_URL.
		sb.append(HcHttpRequest.ACCOUNT_URL).append("vcheck?").append("appid=").append(HcHttpRequest.URLEncode(appId))
				.append("&ptype=1&").append("sversion=").append(HcHttpRequest.URLEncode(systemVersion)).append("&appver=")
				.append(HcHttpRequest.URLEncode(appVersion));
		LOG.Debug("get apk url = " + sb.toString());
		HttpGet get = new HttpGet(sb.toString());
		LastVersion lastVersion = new LastVersion(get);
		lastVersion.setCategory(RequestCategory.GET_APK);
		mClient.execute(lastVersion);

	}

	public void sendDownloadCommand(String uri) {
		HttpGet get = new HttpGet(uri);
		LOG.Debug("it is in sendDownloadCommand " + "uri = " + uri);
		// Each download gets a fresh client instead of the shared mClient.
		AbstractHcHttpClient client = new DefaultClient();
		DownloadApk downloadApk = new DownloadApk(client, get);
		downloadApk.setCategory(RequestCategory.UPDATE_DOWNLOAD);
		client.execute(downloadApk);
	}

	private class LastVersion extends AbstractHttp {
		private static final String URL = "vcheck?appid=";

		public LastVersion(HttpUriRequest req) {
			super(mClient, req, mHandler);
		}

		@Override
		public void parseJson(String data) {
			LOG.Debug("DownLoadHttp#get apk info data = " + data + " request = " + mCategory + " callback = "
					+ mCallback);

			try {
				// Expects an "hbpinfo" object whose status 0 means success; any other status, or a
				// parse failure caught below, produces no callback.
				JSONObject object = new JSONObject(data).getJSONObject("hbpinfo");

				int err = object.getInt("status");
				if (err == 0) {
					String json = object.getString("versioninfo");
					final HcPackageInfo d = new HcPackageInfo(json);
					if (mCallback != null) {
						// Posting delivers the result on mHandler's thread rather than the thread
						// that parsed the response.
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								mCallback.repose(d, mCategory);
							}
						});
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				LOG.Debug("it is in LastVersion " + "parseJson error e = " + e);
			}
		}

		private void setCategory(RequestCategory category) {
			this.mCategory = category;
		}
	}

	private class DownloadApk extends AbstractHttp {

		public DownloadApk(AbstractHcHttpClient client, HttpUriRequest req) {
			super(client, req, mHandler);
		}

		private void setCategory(RequestCategory category) {
			this.mCategory = category;
		}

		@Override
		public void parseJson(String data) {

		}

		@Override
		public void parseInputStream(InputStream is) {
			LOG.Debug("DownLoadHttp download apk stream = " + is);
			if (mCallback != null) {
				// Called directly, not through mHandler, with the live stream, so it runs on
				// whichever thread parses the response.
				mCallback.repose(is, mCategory);
			}
		}
	};

	/**
	 * Created with the object, so it is bound to the Looper of the thread that constructs
	 * DownLoadHttp.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			LOG.Debug("DownLoadHttp msg what " + msg.what);
			switch (msg.what) {
			case 400:
				if (mCallback != null) {
				}
				break;
			}
		};
	};

}
