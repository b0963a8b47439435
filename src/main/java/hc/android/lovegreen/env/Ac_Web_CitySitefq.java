/*
 * Displays a bundled line-graph page for a monitoring site in a WebView, with three tabs that
 * select item codes "1", "2" and "3". Page script pulls the account URL, the stored city id, the
 * current item code and the intent's site id through a bridge object named "lovegreen". Switching
 * tab updates the code, clears the cache and reloads the page; the title-bar button reloads it as
 * it stands. A loading dialog covers each page load from start to finish.
 */
package hc.android.lovegreen.env;

import android.annotation.SuppressLint;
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

public class Ac_Web_CitySitefq extends Activity implements View.OnClickListener {
	TopBarView mTopBarView;
	WebView mWebView;
	DialogUtils mDialogUtils;
	private TabWidget mTabWidget;
	/**
	 * Child index currently carrying the indicator icon; -1 before any tab is selected.
	 */
	private int sActiveTabIndex = -1;
	/**
	 * Id of the selected tab, checked by onClick to skip repeat taps.
	 */
	private int mCurrentId = -1;
	private String itemtype;
	/**
	 * Indexed by tab order in onClick: tab_nyhw is 0, tab_yc is 1 and tab_so2 is 2.
	 */
	private String[] itemtypes = {"1","2","3"};
	
	private static final String Url = "file:///android_asset/tsGraph/lineGraph_fqy.html";
	/**
	 * Empty unless the launching intent carries "siteId".
	 */
	private String siteId = "";
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_web_lishi_feiqi);
		mDialogUtils = new DialogUtils(this, getLayoutInflater());
		mTabWidget = (TabWidget) this.findViewById(R.id.buttonbar);

		mTopBarView = (TopBarView) this.findViewById(R.id.topBarView1);
		mTopBarView.setTitle("监测点详情");
		mTopBarView.setImageBtnVisiable(View.VISIBLE);
		mTopBarView.setImageBtnSrc(R.drawable.home_refresh_src);
		mTopBarView.setImageViewListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Refresh keeps the current item code and site id.
				if (mWebView != null) {
					mWebView.loadUrl(Url);
				}
			}
		});
		// The first code matches tab_nyhw, which onCreate selects at the end.
		itemtype = itemtypes[0];
		if (this.getIntent().hasExtra("siteId")) {
			siteId = this.getIntent().getStringExtra("siteId");
		}
		if (this.getIntent().hasExtra("siteName")) {
			// The site name alone becomes the title.
			mTopBarView.setTitle(this.getIntent().getStringExtra("siteName"));
		}

		// All tab children route their clicks to onClick.
		for (int i = mTabWidget.getChildCount() - 1; i >= 0; i--) {
			View v = mTabWidget.getChildAt(i);
			v.setOnClickListener(this);
		}

		mWebView = (WebView) findViewById(R.id.webView1);
		WebSettings mSettings = mWebView.getSettings();
		mSettings.setJavaScriptEnabled(true);
		mSettings.setSaveFormData(false);
		mSettings.setSavePassword(false);
		mSettings.setSupportZoom(false);
		// 开启localStorage功能
		mSettings.setDomStorageEnabled(true);
		
		// Registered before loading, so the first page can already call the bridge as "lovegreen".
		mWebView.addJavascriptInterface(new runToastJavaScript(), "lovegreen");
		mWebView.loadUrl(Url);
		// 监听网页事件
        mWebView.setWebViewClient(new HelloWebViewClient());

		// Puts the indicator on tab_nyhw and records it as current.
		updateButtonBar(R.id.tab_nyhw);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mWebView != null) {
			mWebView.clearCache(true);
			mWebView.clearFormData();
			mWebView.clearView();
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// A tap on the active tab returns before any reload.
		if (id == mCurrentId) {
			return;
		}
		updateButtonBar(id);
		// The code is stored before loadUrl so the reloaded page receives it; an unknown id only
		// moves the highlight.
		switch (id) {
		case R.id.tab_nyhw:
			itemtype = itemtypes[0];
			mWebView.clearCache(true);
			mWebView.loadUrl(Url);
			break;
		case R.id.tab_yc:
			itemtype = itemtypes[1];
			mWebView.clearCache(true);
			mWebView.loadUrl(Url);
			break;
		case R.id.tab_so2:
			itemtype = itemtypes[2];
			mWebView.clearCache(true);
			mWebView.loadUrl(Url);
			break;
		}
	}

	/**
	 * Walks the tabs from last to first; for the matching id it stores the id and index, clears
	 * the icon on the previously active child and draws home_top_icon on the new one. An unmatched
	 * id leaves everything as it was. The casts require TextView tabs.
	 */
	private void updateButtonBar(int id) {
		for (int i = mTabWidget.getChildCount() - 1; i >= 0; i--) {
			View v = mTabWidget.getChildAt(i);
			boolean selected = (v.getId() == id);

			if (selected) {
				mCurrentId = id;
				mTabWidget.setCurrentTab(i);
				// On first use sActiveTabIndex is -1, so there is no earlier icon to clear.
				if(sActiveTabIndex != -1){
					TextView t = (TextView) mTabWidget.getChildAt(sActiveTabIndex);
					t.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					
				}
				sActiveTabIndex = i;
				
				TextView t = (TextView)v;
				t.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.home_top_icon);
			}
		}
	}

	private class HelloWebViewClient extends WebViewClient {  
	    @Override  
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {  
	        // Keeps navigation inside this WebView; true means the app handled the URL.
	        view.loadUrl(url);  
	        return true;  
	    }  
	    
	    @Override  
        public void onPageStarted(WebView view, String url, Bitmap favicon) {  
            super.onPageStarted(view, url, favicon);  
            // Closed again in onPageFinished.
            mDialogUtils.showDialog();
        }  
  
        @Override  
        public void onPageFinished(WebView view, String url) {  
            super.onPageFinished(view, url); 
            mDialogUtils.stopDialog();
        }  
	} 

	/**
	 * Getters read the activity fields when called, so they reflect the latest tab and intent
	 * values.
	 */
	public final class runToastJavaScript {
        public  runToastJavaScript() {
        	
        }
        
        public String getUrl() {
        	return HcHttpRequest.ACCOUNT_URL;
        }
        
        public String getCityId() {
        	// Read from SettingHelper on each call.
        	return SettingHelper.getCityId(Ac_Web_CitySitefq.this);
        }
        
        public String getItemType() {
        	LOG.Debug("itemtype:"+itemtype);
        	return itemtype;
        }
        
        public String getSiteId() {
        	LOG.Debug("siteId:"+siteId);
        	return siteId;
        }
        
    }
}
