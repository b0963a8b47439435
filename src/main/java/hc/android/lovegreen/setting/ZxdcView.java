/*
 * Online survey page shown inside the main screen. The first setContentView hides the page's own
 * title bar and sets up a WebView on a bundled HTML survey with JavaScript and DOM storage on. A
 * "lovegreen" object gives the page's script the account URL and the saved city id, and every link
 * the page follows opens in Ac_WebXxgk instead.
 */
package hc.android.lovegreen.setting;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import hc.android.lovegreen.AbstractPage;
import hc.android.lovegreen.Ac_WebXxgk;
import hc.android.lovegreen.LOG;
import hc.android.lovegreen.R;
import hc.android.lovegreen.http.HcHttpRequest;
import hc.android.lovegreen.sql.SettingHelper;

import java.util.Observable;

/**
 * 在线调查（主界面第 6 页），Ac_Zxdc 的分页版。视图在第一次 setContentView 时建立。
 */
public class ZxdcView extends AbstractPage {
	private WebView mWebView;
	private Activity mActivity;
	private String Url = "file:///android_asset/survey/surveyOnline.html";// 调查网址

	public ZxdcView(Activity activity, ViewGroup viewGroup) {
		super(activity, viewGroup);
		mActivity = activity;
	}

	@Override
	public void initialized() {
	}

	protected void initView() {
		// 标题由主界面的抽屉栏显示，页内的标题栏不用
		mView.findViewById(R.id.topbarview1).setVisibility(View.GONE);
		mWebView = (WebView) mView.findViewById(R.id.webView1);

		WebSettings mSettings = mWebView.getSettings();
		// 设置支持Javascript
		mSettings.setJavaScriptEnabled(true);
		// The WebView does not store form data or passwords for this page.
		mSettings.setSaveFormData(false);
		mSettings.setSavePassword(false);
		mSettings.setSupportZoom(false);
		mSettings.setDomStorageEnabled(true);

		// The page's script reaches these methods as window.lovegreen.
		mWebView.addJavascriptInterface(new runToastJavaScript(), "lovegreen");
		mWebView.setWebViewClient(new HelloWebViewClient());
		mWebView.loadUrl(Url);
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * 为webView提供JS接口
	 */
	public final class runToastJavaScript {
		/**
		 * Called from the page's script on a WebView thread, not the UI thread.
		 */
		public String getUrl() {
			return HcHttpRequest.ACCOUNT_URL;
		}

		public String getCityId() {
			// Reads the saved city on each call, so a city change shows up on the page's next
			// request.
			return SettingHelper.getCityId(mActivity);
		}

		/**
		 * 调查页报告当前页编号。本页的链接都在 Ac_WebXxgk 中打开，这里只记日志。
		 */
		public void changeView(String str) {
			LOG.Debug("ZxdcView changeView:" + str);
		}
	}

	private class HelloWebViewClient extends WebViewClient {
		/**
		 * 页面中的链接都交给 Ac_WebXxgk（extra "webUrl"）打开，本页不跳转。
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Intent intent = new Intent(mActivity, Ac_WebXxgk.class);
			intent.putExtra("webUrl", url);
			mActivity.startActivity(intent);
			// Returning true tells the WebView not to load the URL itself.
			return true;
		}
	}

	@Override
	public void update(Observable observable, Object data) {
	}

	@Override
	public void setContentView() {
		// The WebView setup and first load happen once per instance.
		if (isFirst) {
			isFirst = !isFirst;
			initView();
		}
	}
}
