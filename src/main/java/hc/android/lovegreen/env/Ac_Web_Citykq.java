/*
 * Shows a city-wide air-quality chart by loading a bundled HTML asset into a WebView, with tabs
 * choosing which monitored item the chart plots. The title uses the city name from settings. The
 * page reads its inputs through the "lovegreen" bridge: the server address, the city id, the
 * current itemtype and a site id that is always empty here. A tab click stores the tab's itemtype
 * and reloads the asset so the page picks it up. The WebViewClient shows a loading dialog from
 * page start until page finish.
 */
package hc.android.lovegreen.env;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TabWidget;
import android.widget.TextView;

import hc.android.lovegreen.DialogUtils;
import hc.android.lovegreen.LOG;
import hc.android.lovegreen.R;
import hc.android.lovegreen.TopBarView;
import hc.android.lovegreen.http.HcHttpRequest;
import hc.android.lovegreen.sql.SettingHelper;

public class Ac_Web_Citykq extends Activity implements View.OnClickListener {

	WebView mWebView;
	TopBarView mTopBarView;
	private static final String Url = "file:///android_asset/tsGraph/barGraph_cskq.html";

	private TabWidget mTabWidget;

	/**
	 * Child index of the tab currently showing the indicator; -1 means no tab has been marked yet.
	 */
	private int sActiveTabIndex = -1;

	/**
	 * Id of the selected tab; a click on this same id is ignored by onClick.
	 */
	private int mCurrentId = -1;

	DialogUtils mDialogUtils;
	// 当前图表的监测项目类型
	private String itemtype;

	/**
	 * Codes handed to the page per tab, in the order onClick uses them: aqi 0, pm25 1, pm10 2, so2
	 * 3, no2 4, co 5, o3 6.
	 */
	private String[] itemtypes = new String[] { "0", "a34004", "a34002",
			"a21026", "a21004", "a21005", "a05024" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_web_lishi_kq);
		mDialogUtils = new DialogUtils(this, getLayoutInflater());

		mTabWidget = (TabWidget) findViewById(R.id.buttonbar);
		mTopBarView = (TopBarView) findViewById(R.id.topBarView1);
		// The title comes from the city name stored in settings, not from the intent.
		mTopBarView.setTitle(SettingHelper.getCityName(this)+"空气详情");
		mTopBarView.setImageBtnVisiable(View.VISIBLE);
		mTopBarView.setImageBtnSrc(R.drawable.home_refresh_src);
		mTopBarView.setImageViewListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Refresh reloads the asset and keeps the current itemtype, so the same item is
				// drawn again.
				if (mWebView!=null) {
					mWebView.loadUrl(Url);
				}
			}
		});
		
		
		itemtype = itemtypes[0];
		
		for (int i = mTabWidget.getChildCount() - 1; i >= 0; i--) {
			final View v = mTabWidget.getChildAt(i);
			v.setOnClickListener(this);
		}
		mWebView = (WebView) findViewById(R.id.webView1);
		WebSettings mSettings = mWebView.getSettings();
		mSettings.setJavaScriptEnabled(true);
		mSettings.setSaveFormData(false);
		mSettings.setSavePassword(false);
		mSettings.setSupportZoom(false);
		mSettings.setDomStorageEnabled(true);

		// Added before loadUrl so the page can reach the bridge from its first load.
		mWebView.addJavascriptInterface(new runToastJavaScript(), "lovegreen");
		mWebView.loadUrl(Url);

		mWebView.setWebViewClient(new HelloWebViewClient());

		// Selects the AQI tab to match itemtype = itemtypes[0] and records its id, so tapping AQI
		// first does not reload.
		updateButtonBar(R.id.tab_aqi);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mWebView!=null) {
			mWebView.clearCache(true);
			mWebView.clearFormData();
			mWebView.clearView();
		}
	}

	/**
	 * Handles every navigation inside this WebView and wraps each load with the progress dialog.
	 */
	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			mDialogUtils.showDialog();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// The dialog is stopped only when mDialogUtils exists.
			if (mDialogUtils!=null) {
				mDialogUtils.stopDialog();
			}
		}
	}

	public final class runToastJavaScript {

		public String getUrl() {
			return HcHttpRequest.ACCOUNT_URL;
		}

		public String getCityId() {
			return SettingHelper.getCityId(Ac_Web_Citykq.this);
		}

		public String getItemType() {
			LOG.Debug("itemtype:" + itemtype);
			
			return itemtype;
		}

		/**
		 * This page is city-wide, so the site id handed to the script is always the empty string.
		 */
		public String getSiteId() {
			LOG.Debug("siteId:");

			return "";
		}

	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		// Example: while the CO tab is selected, tapping tab_o3 sets itemtype to itemtypes[6],
		// clears the cache and reloads, and the page then asks getItemType for the new code.
		if (id != mCurrentId) {
			updateButtonBar(id);

			switch (id) {
			
					case R.id.tab_so2: {
						itemtype = itemtypes[3];
						mWebView.clearCache(true);
						mWebView
								.loadUrl(
											Url);

						break;
					}
					case R.id.tab_aqi: {
						itemtype = itemtypes[0];
						mWebView.clearCache(true);
						mWebView
								.loadUrl(
											Url);
						
						break;
					}
					case R.id.tab_pm25: {
						itemtype = itemtypes[1];
						mWebView.clearCache(true);
						mWebView.loadUrl(
											Url);
						break;
					}
					case R.id.tab_pm10: {
						itemtype = itemtypes[2];
						mWebView.clearCache(true);
						mWebView
								.loadUrl(
											Url);

						break;
					}
					
					case R.id.tab_no2: {
						itemtype = itemtypes[4];
						mWebView.clearCache(true);
						mWebView
								.loadUrl(
										Url);
						break;
					}
					case R.id.tab_co: {
						itemtype = itemtypes[5];
						mWebView.clearCache(true);
						mWebView
								.loadUrl(
											Url);
						
						break;
					}
					case R.id.tab_o3: {
						itemtype = itemtypes[6];
						mWebView.clearCache(true);
						mWebView
								.loadUrl(
											Url);

						break;
					
					}
				

			}
		}

	}

	/**
	 * Finds the tab child whose id equals barId and casts each child to TextView. On a match it
	 * stores the id, selects that tab, removes the bottom drawable from the previously active
	 * child and draws it under the new one. If no child matches, nothing changes.
	 */
	private void updateButtonBar(int barId) {
		final int count = mTabWidget.getChildCount();
		for (int i = count - 1; i >= 0; i--) {
			final View v = mTabWidget.getChildAt(i);
			final boolean selected = (v.getId() == barId);
			if (selected) {
				mCurrentId = barId;
				mTabWidget.setCurrentTab(i);

				if (sActiveTabIndex != -1) {
					final TextView t = (TextView) mTabWidget
							.getChildAt(sActiveTabIndex);
					t.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				}
				sActiveTabIndex = i;
				((TextView) v)
						.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
																	R.drawable.home_top_icon);

			}
		}

	}

}
