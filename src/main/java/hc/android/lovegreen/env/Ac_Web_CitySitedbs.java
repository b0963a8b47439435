/*
 * Shows a bundled HTML chart page in a WebView, with a tab bar that picks one of six item-type
 * codes for a monitoring site. The page reads its parameters back through a JavaScript bridge
 * named "lovegreen": the account URL, the saved city id, the selected item type and the site id
 * from the launching intent. Choosing a different tab stores the new code, clears the cache and
 * reloads the same page. The refresh button reloads without changing the code. A loading dialog
 * shows from page start until page finish.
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

public class Ac_Web_CitySitedbs extends Activity implements View.OnClickListener {
	TopBarView mTopBarView;
	WebView mWebView;
	DialogUtils mDialogUtils;
	private TabWidget mTabWidget;
	/**
	 * Child index of the tab that currently shows the indicator icon; -1 until the first
	 * selection.
	 */
	private int sActiveTabIndex = -1;
	/**
	 * View id of the selected tab; onClick compares against it so repeat taps are ignored.
	 */
	private int mCurrentId = -1;
	private String itemtype;
	/**
	 * Codes are picked by position in onClick: tab_ph, tab_rjy, tab_ad, tab_gmsy, tab_zl and
	 * tab_zd map to indexes 0 to 5.
	 */
	private String[] itemtypes = {"0015","W0105","0605","3145","1015","W0135"};
	
	private static final String Url = "file:///android_asset/tsGraph/lineGraph_dbs.html";
	/**
	 * Stays empty when the intent has no "siteId" extra, and that empty value is what the bridge
	 * returns.
	 */
	private String siteId = "";
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_web_lishi_dibiaoshui);
		mDialogUtils = new DialogUtils(this, getLayoutInflater());
		mTabWidget = (TabWidget) this.findViewById(R.id.buttonbar);

		mTopBarView = (TopBarView) this.findViewById(R.id.topBarView1);
		mTopBarView.setTitle("监测点详情");
		mTopBarView.setImageBtnVisiable(View.VISIBLE);
		mTopBarView.setImageBtnSrc(R.drawable.home_refresh_src);
		mTopBarView.setImageViewListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Reloads the page with the current itemtype and siteId unchanged.
				if (mWebView != null) {
					mWebView.loadUrl(Url);
				}
			}
		});
		// Starts on the first code so it agrees with tab_ph, which is selected at the end of
		// onCreate.
		itemtype = itemtypes[0];
		if (this.getIntent().hasExtra("siteId")) {
			siteId = this.getIntent().getStringExtra("siteId");
		}
		if (this.getIntent().hasExtra("siteName")) {
			// Replaces the default title with the site name followed by "详情".
			mTopBarView.setTitle(this.getIntent().getStringExtra("siteName")+"详情");
		}

		// Every child of the tab bar sends its clicks to this activity's onClick.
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
		
		// The bridge is registered before the first loadUrl, so script on that page can reach the
		// getters under the name "lovegreen".
		mWebView.addJavascriptInterface(new runToastJavaScript(), "lovegreen");
		mWebView.loadUrl(Url);
		// 监听网页事件
        mWebView.setWebViewClient(new HelloWebViewClient());

		// Marks tab_ph as selected and records its id, so a first tap on it does not reload.
		updateButtonBar(R.id.tab_ph);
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
		// Tapping the tab that is already selected neither redraws nor reloads.
		if (id == mCurrentId) {
			return;
		}
		updateButtonBar(id);
		// itemtype is set before each loadUrl, so bridge calls from the reloaded page return the
		// new code; ids outside these cases change only the tab highlight.
		switch (id) {
		case R.id.tab_ph:
			itemtype = itemtypes[0];
			mWebView.clearCache(true);
			mWebView.loadUrl(Url);
			break;
		case R.id.tab_rjy:
			itemtype = itemtypes[1];
			mWebView.clearCache(true);
			mWebView.loadUrl(Url);
			break;
		case R.id.tab_ad:
			itemtype = itemtypes[2];
			mWebView.clearCache(true);
			mWebView.loadUrl(Url);
			break;
		case R.id.tab_gmsy:
			itemtype = itemtypes[3];
			mWebView.clearCache(true);
			mWebView.loadUrl(Url);
			break;
		case R.id.tab_zl:
			itemtype = itemtypes[4];
			mWebView.clearCache(true);
			mWebView.loadUrl(Url);
			break;
		case R.id.tab_zd:
			itemtype = itemtypes[5];
			mWebView.clearCache(true);
			mWebView.loadUrl(Url);
			break;
		}
	}

	/**
	 * Scans the tab children from last to first; on the match it records the id, moves the
	 * indicator icon from the old active index to the new one and updates the TabWidget. If no
	 * child matches, nothing changes. Each child must be a TextView for the casts to hold.
	 */
	private void updateButtonBar(int id) {
		for (int i = mTabWidget.getChildCount() - 1; i >= 0; i--) {
			View v = mTabWidget.getChildAt(i);
			boolean selected = (v.getId() == id);

			if (selected) {
				mCurrentId = id;
				mTabWidget.setCurrentTab(i);
				// Example: moving from index 0 to index 2 clears the icon on child 0, then draws
				// it under child 2 and stores 2.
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
	        // Every link is loaded inside this WebView, and returning true stops it from opening
	        // elsewhere.
	        view.loadUrl(url);  
	        return true;  
	    }  
	    
	    @Override  
        public void onPageStarted(WebView view, String url, Bitmap favicon) {  
            super.onPageStarted(view, url, favicon);  
            // The dialog opened here is closed in onPageFinished, so each load shows it for its
            // whole duration.
            mDialogUtils.showDialog();
        }  
  
        @Override  
        public void onPageFinished(WebView view, String url) {  
            super.onPageFinished(view, url); 
            mDialogUtils.stopDialog();
        }  
	} 

	/**
	 * Each getter returns the activity's field value at the moment the page calls it, not at
	 * registration.
	 */
	public final class runToastJavaScript {
        public  runToastJavaScript() {
        	
        }
        
        public String getUrl() {
        	return HcHttpRequest.ACCOUNT_URL;
        }
        
        public String getCityId() {
        	// The city id is read from SettingHelper on every call, so a changed setting shows up
        	// on the next page load.
        	return SettingHelper.getCityId(Ac_Web_CitySitedbs.this);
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
