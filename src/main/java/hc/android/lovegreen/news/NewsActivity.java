/*
 * Shows the news list from a bundled HTML page in a WebView inside the drawer. It switches to an
 * article view when the page's JavaScript calls lovegreen.changeView with an article id. That call
 * stores the id, asks HtmlControl for the article's like count and posts message 1234, so that
 * changeViews swaps the drawer title bar for the top bar. The top bar's heart button sends a like,
 * and update handles the ZanInfo replies relayed by the shared HtmlControl. Back leaves an article
 * for the list; on the list, two presses within two seconds exit.
 */
package hc.android.lovegreen.news;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import hc.android.lovegreen.Ac_WebXxgk;
import hc.android.lovegreen.HcDrawerView;
import hc.android.lovegreen.HcUtil;
import hc.android.lovegreen.LOG;
import hc.android.lovegreen.R;
import hc.android.lovegreen.TopBarView;
import hc.android.lovegreen.http.HcHttpRequest;
import hc.android.lovegreen.share.ShareUtil;
import hc.android.lovegreen.sql.SettingHelper;

import java.util.Observable;
import java.util.Observer;

/**
 * Hosts the news list page. mArticleId is "from" on the list; otherwise it holds the id of the open
 * article.
 */
public class NewsActivity extends Activity implements Observer {

	private WebView mWebView;

	private HcDrawerView hcDrawerView;
	private TopBarView topbarView;
	private LayoutInflater mInflater;
	/**
	 * Loading animation inside mDialog; onPageStarted starts it and onPageFinished stops it.
	 */
	AnimationDrawable mDrawable;
	ImageView img_dialog_clear;
	TextView tv_dialog_warn;
	Dialog mDialog;
	HtmlControl mHtmlControl;
	private String Url = "file:///android_asset/news.html";
	private String mArticleId = "from";
	/** The article whose like was sent last; its reply is recorded under this id. */
	private String mZanStr;
	/**
	 * Runs on the UI thread. Message 1234 re-syncs the top bar with mArticleId.
	 */
	private Handler mHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1234:
				changeViews(mArticleId);
				break;
			}
			super.dispatchMessage(msg);
		}
	};
	/**
	 * Time of the last back press that showed the exit toast. Starting at 0 means the first press
	 * on the list always shows the toast, because the elapsed time is far above 2000 ms.
	 */
	private long mExitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mHtmlControl = HtmlControl.getHtmlControl();
		// onDestroy removes this observer, so a destroyed activity stops receiving like replies.
		mHtmlControl.addObserver(this);
		mInflater = getLayoutInflater();
		View view = View.inflate(NewsActivity.this, R.layout.dialog_clear, null);
		mDialog = new Dialog(NewsActivity.this, R.style.MyDialog);
		mDialog.setContentView(view);
		mDialog.setCancelable(true);
		img_dialog_clear = (ImageView) view.findViewById(R.id.imageView1);
		img_dialog_clear.setBackgroundResource(R.drawable.image_animation);
		// The cast needs image_animation to yield an AnimationDrawable; any other drawable type
		// throws ClassCastException.
		mDrawable = (AnimationDrawable) img_dialog_clear.getBackground();
		tv_dialog_warn = (TextView) view.findViewById(R.id.textView1);
		tv_dialog_warn.setText(R.string.webview_dialog_loading);

		hcDrawerView = (HcDrawerView) this.findViewById(R.id.main_drawer_view);
		hcDrawerView.addContent(mInflater.inflate(R.layout.layout_greennews, null));
		hcDrawerView.setTitle(getString(R.string.menu_news));
		hcDrawerView.setRightBtnVisibility(true);
		hcDrawerView.setRightBtnSrc(android.R.drawable.ic_menu_share);
		hcDrawerView.setSecondBtnVisibility(false);
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ShareUtil.startShare(NewsActivity.this);
			}
		};
		hcDrawerView.setOnClickListener(click, R.id.drawer_right_btn);

		mWebView = (WebView) findViewById(R.id.webView1);
		topbarView = (TopBarView) findViewById(R.id.topbarview1);
		topbarView.setRightBtnVisiable(View.VISIBLE);
		topbarView.setBtnText("");
		topbarView.setRightBtnColor(R.color.white);
		topbarView.setRightBtnBitMap(R.drawable.img_news_aixin);
		topbarView.setImageBtnVisiable(View.VISIBLE);
		topbarView.setImageViewListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ShareUtil.startShare(NewsActivity.this);
			}
		});
		topbarView.setReturnViewListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Sends a synthetic back key down, so the on-screen return button follows the same
				// path as the hardware back key.
				onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			}
		});
		topbarView.setRightViewListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Liked ids are stored as bracketed ids in one string, so the brackets stop
				// partial matches: contains("[12]") is false for a stored "[123]".
				if (SettingHelper.getZanId(NewsActivity.this).contains("[" + mArticleId + "]")) {
					Toast.makeText(getApplicationContext(), R.string.toast_html_zan_ed_news, Toast.LENGTH_SHORT).show();
				} else {
					// mArticleId can change before the reply arrives, so the id is captured here.
					mZanStr = mArticleId;
					mHtmlControl.toZan(mArticleId, 1);
				}
			}
		});

		// This lookup inside the drawer replaces the earlier one, so the settings and the bridge
		// below go to the WebView in the drawer content.
		mWebView = (WebView) hcDrawerView.findViewById(R.id.webView1);
		WebSettings mSettings = mWebView.getSettings();

		// news.html needs JavaScript to call the lovegreen bridge and to report article ids.
		mSettings.setJavaScriptEnabled(true);
		mSettings.setSaveFormData(false);
		mSettings.setSavePassword(false);
		mSettings.setSupportZoom(false);
		mSettings.setDomStorageEnabled(true);
		mSettings.setPluginState(WebSettings.PluginState.ON);

		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setAllowContentAccess(true);

		// Exposes runToastJavaScript to the page as window.lovegreen. It is added before loadUrl
		// so that the first page load already sees it.
		mWebView.addJavascriptInterface(new runToastJavaScript(), "lovegreen");
		mWebView.loadUrl(Url);
		mWebView.setWebViewClient(new HelloWebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
		});
	}

	/**
	 * Page JavaScript calls these methods off the UI thread. changeView therefore posts its work
	 * to mHandler, so that mArticleId and the views are only touched on the UI thread.
	 */
	public final class runToastJavaScript {
		public void changeView(final String str) {
			mHandler.post(new Runnable() {
				public void run() {
					LOG.Debug("webView:" + str);
					mArticleId = str;
					mHtmlControl.getZan(str, 0);
					// Sent after mArticleId is set, so changeViews reads the new id.
					mHandler.sendEmptyMessage(1234);
				}
			});
		}

		public String getUrl() {
			// Gives the page the server address held by HcHttpRequest.
			return HcHttpRequest.ACCOUNT_URL;
		}
	}

	/**
	 * Null or "from" means list mode: the drawer's own top view shows and topbarView is hidden.
	 * Any other id gives article mode, with the two swapped.
	 */
	void changeViews(String articleId) {
		if (articleId == null || articleId.equals("from")) {
			hcDrawerView.setTopViewVisibility(true);
			topbarView.setVisibility(View.GONE);
		} else {
			hcDrawerView.setTopViewVisibility(false);
			topbarView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHtmlControl.deleteObserver(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		// Back from an article reloads the list and resets the id. onPageFinished then calls
		// changeViews("from") to restore the list bars.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mArticleId != null && !mArticleId.equals("from")) {
			mWebView.loadUrl(Url);
			mArticleId = "from";
		} else if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				HcUtil.showToast(
						getApplicationContext(),
						getResources().getString(
								R.string.application_exit));
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
				// Ends the whole process, not just this activity.
				System.exit(0);
			}
			b = true;
		} else {
			// Keys other than back go to the default Activity handling.
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Asset URLs without ".." stay in this WebView; every other URL opens Ac_WebXxgk with
			// the URL in the "webUrl" extra. Returning true keeps the WebView from loading it a
			// second time.
			if (url != null && url.startsWith("file:///android_asset/") && !url.contains("..")) {
				view.loadUrl(url);
			} else {
				Intent intent = new Intent(NewsActivity.this, Ac_WebXxgk.class);
				intent.putExtra("webUrl", url);
				startActivity(intent);
			}
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			mDialog.show();
			mDrawable.start();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			mDrawable.stop();
			mDialog.dismiss();
			// Runs after every load, so the bars match mArticleId once the list or article is
			// shown.
			changeViews(mArticleId);
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		// A null data throws NullPointerException here.
		LOG.Debug("News update data:" + data.toString());
		if (data instanceof ZanInfo) {
			ZanInfo info = (ZanInfo) data;
			// status 0 means success. isToOrGet 1 also records the like under the article it was
			// sent for.
			if (info != null && info.status == 0) {
				if (info.isToOrGet == 0) {
					// A count-only reply: it refreshes the counter but does not record a like.
					topbarView.setBtnText("(" + info.count + ")");
				} else if (info.isToOrGet == 1) {
					topbarView.setBtnText("(" + info.count + ")");
					// Stored under mZanStr, the id captured when the like was sent.
					SettingHelper.setZanId("[" + mZanStr + "]", this);
					HcUtil.showToast(this, getString(R.string.toast_html_zan_ok));
				}
			}
		}
	}
}
