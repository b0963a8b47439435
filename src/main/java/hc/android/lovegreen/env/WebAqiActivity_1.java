/*
 * Shows air-quality pages bundled in the app's assets in a WebView, switching among four pages
 * with a tab bar. Each tab sets the type field and then loads its page; script in the page can
 * read that type and the stored city id through the object registered as aqiweb. A WebViewClient
 * keeps asset navigation inside the view and hands http and https links to an outside app. A
 * loading dialog with a frame animation runs from page start to page finish.
 */
package hc.android.lovegreen.env;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;

import hc.android.lovegreen.R;
import hc.android.lovegreen.sql.SettingHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class WebAqiActivity_1 extends Activity implements View.OnClickListener {
	
	private static final String ASSET_URL_PREFIX = "file:///android_asset/";

	/**
	 * Indexed 0 to 3 by the tabs top1 to top4. The first and second entries share a page, as do
	 * the third and fourth; each pair differs only in the type value the page reads.
	 */
	private static final String URL[] = {
		/*1 */ "file:///android_asset/aqiweb/aqis.html", 
		/*2 */ "file:///android_asset/aqiweb/aqis.html", 
		/*3 */ "file:///android_asset/aqiweb/pm.html", 
		/*4 */ "file:///android_asset/aqiweb/pm.html"
	};

	private WebView web1;

	ImageView img_return;
	ImageView img_dialog_clear;
	TextView tv_dialog_warn, tv_top_title;

	Dialog mDialog;
	AnimationDrawable mDrawable;

	/** 
	 * type == 0  日均
	 * type == 1  实时
	 * */
	int type = 1;
	
	private TextView tv_top1;
	private TextView tv_top2;
	private TextView tv_top3;
	private TextView tv_top4;
	
	private TabWidget mTabWidget;

	/**
	 * sActiveTabIndex is the child index of the underlined tab, -1 until the first selection;
	 * mCurrentId is the selected tab's view id, which onClick uses to skip reloading the page
	 * already shown.
	 */
	private int sActiveTabIndex = -1;
	private int mCurrentId      = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aqi_weblayout);

		tv_top_title = (TextView) findViewById(R.id.env_topbar_titile);
		img_return = (ImageView) findViewById(R.id.env_topbar_back_btn);

		img_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { finish();	}
		});

		View layout = this.getLayoutInflater()
				.inflate(R.layout.dialog_clear, null);

		mDialog = new Dialog(this, R.style.MyDialog);
		mDialog.setContentView(layout);
		mDialog.setCancelable(true);

		img_dialog_clear = (ImageView) layout.findViewById(R.id.imageView1);
		img_dialog_clear.setBackgroundResource(R.drawable.image_animation);

		tv_dialog_warn = (TextView) layout.findViewById(R.id.textView1);
		tv_dialog_warn.setText(R.string.webview_dialog_loading);

		// The cast requires the image_animation background to be an AnimationDrawable; the
		// WebViewClient callbacks start and stop it.
		mDrawable = (AnimationDrawable) img_dialog_clear.getBackground();

		web1 = (WebView) this.findViewById(R.id.webView1);
		WebSettings mSettings1 = web1.getSettings();
		// JavaScript must be enabled for the pages to call getCityType on the aqiweb bridge.
		mSettings1.setJavaScriptEnabled(true);
		mSettings1.setSaveFormData(false);
		mSettings1.setSavePassword(false);
		mSettings1.setSupportZoom(false);

		web1.addJavascriptInterface(new runToastJavaScript(), "aqiweb");
		web1.setWebViewClient(new HelloWebViewClient());
		web1.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return super.onJsAlert(view, url, message, result);

			}
		});
	
		mTabWidget = (TabWidget) findViewById(R.id.buttonbar);
		
		tv_top1 = (TextView) findViewById(R.id.top1);
		tv_top2 = (TextView) findViewById(R.id.top2);	
		tv_top3 = (TextView) findViewById(R.id.top3);	
		tv_top4 = (TextView) findViewById(R.id.top4);	
		
		tv_top1.setOnClickListener(this);		
		tv_top2.setOnClickListener(this);		
		tv_top3.setOnClickListener(this);		
		tv_top4.setOnClickListener(this);
		
		// Selects top1 before loading URL[0], matching the initial type value of 1.
		updateButtonBar(R.id.top1);
		web1.loadUrl(URL[0]);
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if (id != mCurrentId) {
			switch(id) {
			case R.id.top1:// 实时页面
				updateButtonBar(id);
				// type is always set before loadUrl, so the newly loaded page reads the value for
				// its own tab.
				type  = 1;
				web1.loadUrl(URL[0]);
				break;
			case R.id.top2:// 日均页面
				type = 0;
				updateButtonBar(id);
				web1.loadUrl(URL[1]);
				break;
			case R.id.top3:// 实时页面
				type = 1;
				updateButtonBar(id);
				web1.loadUrl(URL[2]);
				break;
			case R.id.top4:// 日均页面
				type = 0;
				updateButtonBar(id);
				web1.loadUrl(URL[3]);
				break;	
			}
		}
	}
	
	private void updateButtonBar(final int barId) {
		final int count = mTabWidget.getChildCount();
		View v;
		boolean selected;

		// Walks the children. For the one whose id matches, it removes the underline drawable from
		// the previously active tab and draws it on the new one. An id matching no child changes
		// nothing, including mCurrentId.
		for (int i = count - 1; i >= 0; i--) {
			v = mTabWidget.getChildAt(i);
			selected = (v.getId() == barId);
			if (selected) {
				mCurrentId = barId;
				mTabWidget.setCurrentTab(i);
				if (sActiveTabIndex != -1) {
					final TextView t = (TextView) mTabWidget.getChildAt(sActiveTabIndex);
					t.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				}
				sActiveTabIndex = i;
				final TextView t = (TextView) v;
				t.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.env_bar_src_2);
			}
		}
	}

	public final class runToastJavaScript {
		public runToastJavaScript() { }

		@SuppressWarnings("unused")
		public Object getCityType() {

			JSONObject json = new JSONObject();

			try {
				json.put("cityid", SettingHelper.getCityId(WebAqiActivity_1.this));
				json.put("type",   type);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return json;
		}
	}

	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (isAssetUrl(url)) {
				view.loadUrl(url);
				return true;
			}
			Uri uri = (url == null) ? null : Uri.parse(url);
			String scheme = (uri == null) ? null : uri.getScheme();
			if (scheme != null
					&& ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, uri));
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
			// Returning true for every URL means the WebView never follows a link by itself;
			// schemes other than http and https are dropped.
			return true;
		}

		private boolean isAssetUrl(String url) {
			return url != null && url.startsWith(ASSET_URL_PREFIX)
					&& !url.contains("..") && !url.contains("%2e") && !url.contains("%2E");
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

			// Shown on every page start, including asset loads made from shouldOverrideUrlLoading,
			// and dismissed in onPageFinished.
			mDialog.show();
			mDrawable.start();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			mDrawable.stop();
			mDialog.dismiss();

		}
	}
}
