/*
 * Same news WebView as NewsActivity, built as an AbstractPage inside MainActivity. The views are
 * built lazily on the first setContentView. The bridge also gives the page newsType, and every
 * link the page follows opens in Ac_WebXxgk. Back only returns to the list while MainActivity
 * reports page 2. Like replies arrive through update from the shared HtmlControl.
 */
package hc.android.lovegreen.news;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import hc.android.lovegreen.AbstractPage;
import hc.android.lovegreen.Ac_WebXxgk;
import hc.android.lovegreen.HcUtil;
import hc.android.lovegreen.LOG;
import hc.android.lovegreen.MainActivity;
import hc.android.lovegreen.R;
import hc.android.lovegreen.TopBarView;
import hc.android.lovegreen.http.HcHttpRequest;
import hc.android.lovegreen.share.ShareUtil;
import hc.android.lovegreen.sql.SettingHelper;

import java.util.Observable;

public class NewsView extends AbstractPage {
	private WebView mWebView;
	private TopBarView topbarView;
	private LayoutInflater mInflater;
	private MainActivity mActivity;

	AnimationDrawable mDrawable;
	ImageView img_dialog_clear;
	TextView tv_dialog_warn;
	Dialog mDialog;
	HtmlControl mHtmlControl;
	/**
	 * Returned to the page by getNewsType.
	 */
	String newsType = "4";
	private String Url = "file:///android_asset/news.html";
	private String mArticleId = "from";
	/**
	 * Handles no messages; it is only used to post bridge work onto the looper of the thread that
	 * created this page.
	 */
	private Handler mHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
		}
	};
	private long mExitTime = 0;

	public NewsView(Activity activity, ViewGroup viewGroup) {
		super(activity, viewGroup);
		// Throws ClassCastException unless the host activity is a MainActivity.
		mActivity = (MainActivity) activity;
	}

	@Override
	public void initialized() {
	}

	/**
	 * Called once, from the first setContentView, after mView exists.
	 */
	protected void initView() {
		mHtmlControl = HtmlControl.getHtmlControl();
		mHtmlControl.addObserver(this);
		mInflater = mActivity.getLayoutInflater();
		View view = View.inflate(mActivity, R.layout.dialog_clear, null);
		mDialog = new Dialog(mActivity, R.style.MyDialog);
		mDialog.setContentView(view);
		mDialog.setCancelable(true);
		img_dialog_clear = (ImageView) view.findViewById(R.id.imageView1);
		img_dialog_clear.setBackgroundResource(R.drawable.image_animation);
		mDrawable = (AnimationDrawable) img_dialog_clear.getBackground();
		tv_dialog_warn = (TextView) view.findViewById(R.id.textView1);
		tv_dialog_warn.setText(R.string.webview_dialog_loading);

		mWebView = (WebView) mView.findViewById(R.id.webView1);
		topbarView = (TopBarView) mView.findViewById(R.id.topbarview1);
		topbarView.setRightBtnVisiable(View.VISIBLE);
		topbarView.setBtnText("");
		topbarView.setRightBtnColor(R.color.white);
		topbarView.setRightBtnBitMap(R.drawable.img_news_aixin);
		topbarView.setImageBtnVisiable(View.VISIBLE);
		topbarView.setImageViewListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ShareUtil.startShare(mActivity);
			}
		});
		topbarView.setReturnViewListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			}
		});
		topbarView.setRightViewListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Brackets stop partial id matches, as in the stored "[id]" format.
				if (SettingHelper.getZanId(mActivity).contains("[" + mArticleId + "]")) {
					Toast.makeText(mActivity, R.string.toast_html_zan_ed_news, Toast.LENGTH_SHORT).show();
				} else {
					// update records the like under whatever mArticleId holds when the reply
					// arrives.
					mHtmlControl.toZan(mArticleId, 1);
				}
			}
		});
		// The top bar starts hidden.
		topbarView.setVisibility(View.GONE);

		WebSettings mSettings = mWebView.getSettings();
		mSettings.setJavaScriptEnabled(true);
		mSettings.setSaveFormData(false);
		mSettings.setSavePassword(false);
		mSettings.setSupportZoom(false);
		mSettings.setDomStorageEnabled(true);

		mWebView.addJavascriptInterface(new runToastJavaScript(), "lovegreen");
		mWebView.setWebViewClient(new HelloWebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
		});
		// Loaded after the client and bridge are set, so the first page sees both.
		mWebView.loadUrl(Url);
	}

	@Override
	public void onClick(View v) {
	}

	public final class runToastJavaScript {
		/**
		 * Stores the article id and requests its count with type 0. Unlike NewsActivity, it sends
		 * no view switch message.
		 */
		public void changeView(final String str) {
			mHandler.post(new Runnable() {
				public void run() {
					LOG.Debug("webView:" + str);
					mArticleId = str;
					mHtmlControl.getZan(str, 0);
				}
			});
		}

		public String getUrl() {
			return HcHttpRequest.ACCOUNT_URL;
		}

		public String getNewsType() {
			return newsType;
		}
	}

	void changeViews(String articleId) {
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		// page index 2 is the news page
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView != null && MainActivity.getViewPage() == 2 && mArticleId != null && !mArticleId.equals("from")) {
			mWebView.loadUrl(Url);
			mArticleId = "from";
		} else if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				HcUtil.showToast(mActivity, mActivity.getResources().getString(R.string.application_exit));
				mExitTime = System.currentTimeMillis();
			} else {
				mActivity.finish();
				System.exit(0);
			}
			b = true;
		}
		// Returns false for keys it does not handle, so the key listener on mView does not consume
		// them.
		return b;
	}

	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Intent intent = new Intent(mActivity, Ac_WebXxgk.class);
			intent.putExtra("webUrl", url);
			mActivity.startActivity(intent);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		// A null data throws NullPointerException here.
		LOG.Debug("News update data:" + data.toString());
		if (data instanceof ZanInfo) {
			ZanInfo info = (ZanInfo) data;
			if (info != null && info.status == 0) {
				if (info.isToOrGet == 0) {
					topbarView.setBtnText("(" + info.count + ")");
				} else if (info.isToOrGet == 1) {
					topbarView.setBtnText("(" + info.count + ")");
					SettingHelper.setZanId("[" + mArticleId + "]", mActivity);
					HcUtil.showToast(mActivity, mActivity.getString(R.string.toast_html_zan_ok));
				}
			}
		}
	}

	@Override
	public void setContentView() {
		// isFirst is flipped before initView, so the views and the key listener are set up only on
		// the first call.
		if (isFirst) {
			isFirst = !isFirst;
			initView();
			mView.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					return onKeyDown(keyCode, event);
				}
			});
		}
	}
}
