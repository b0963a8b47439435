/*
 * Hosts a survey page from the app assets in a WebView inside the drawer and adds like and share
 * actions for it. Page scripts reach the activity through runToastJavaScript: changeView records
 * the page's id in mStr and asks HtmlControl for its like count. HtmlControl answers through
 * update with a ZanInfo that fills the like counter. Page loads show a loading dialog, and each
 * finished load switches between the drawer header and the top bar depending on mStr. Links leave
 * this WebView for Ac_WebXxgk, and the back key walks the web history before a double press exits.
 */
package hc.android.lovegreen.setting;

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
import android.view.Menu;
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
import hc.android.lovegreen.news.HtmlControl;
import hc.android.lovegreen.news.ZanInfo;
import hc.android.lovegreen.share.ShareUtil;
import hc.android.lovegreen.sql.SettingHelper;

import java.util.Observable;
import java.util.Observer;

/**
 * 在线调查界面
 */
public class Ac_Zxdc extends Activity implements Observer{

	
	private HcDrawerView hcDrawerView;
	private LayoutInflater mInflater;
	private WebView mWebView;
	/**
	 * Local asset page, loaded once in onCreate; it calls back into the activity through the
	 * lovegreen interface.
	 */
	private String Url = "file:///android_asset/survey/surveyOnline.html";// 调查网址
	private TopBarView topbarView;
	
	Dialog mDialog;
	
	TextView tv_dialog_warn;	
	ImageView img_dialog_clear;
	AnimationDrawable mDrawable;
	
	HtmlControl mHtmlControl;	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		mHtmlControl = HtmlControl.getHtmlControl();
		mHtmlControl.addObserver(Ac_Zxdc.this);
		
		mInflater = getLayoutInflater();
		
		hcDrawerView = (HcDrawerView) findViewById(R.id.main_drawer_view);
		hcDrawerView.addContent(mInflater.inflate(R.layout.layout_greennews, null));
		hcDrawerView.setTitle(getString(R.string.menu_zxdc));
		hcDrawerView.setRightBtnVisibility(true);
		hcDrawerView.setRightBtnSrc(android.R.drawable.ic_menu_share);
		hcDrawerView.setOnClickListener(shareClickListener,R.id.drawer_right_btn);
		hcDrawerView.setSecondBtnVisibility(false);
		
		// A single loading dialog is built here and reused for every page load: it is shown in
		// onPageStarted and dismissed in onPageFinished.
		View layout = View.inflate(this, R.layout.dialog_clear, null);
		mDialog = new Dialog(this,R.style.MyDialog);
		mDialog.setContentView(layout);
		mDialog.setCancelable(true);
		img_dialog_clear=(ImageView) layout.findViewById(R.id.imageView1);
		img_dialog_clear.setBackgroundResource(R.drawable.image_animation);
		mDrawable=(AnimationDrawable) img_dialog_clear.getBackground();
		tv_dialog_warn=(TextView) layout.findViewById(R.id.textView1);
		tv_dialog_warn.setText(R.string.webview_dialog_loading);
		
		mWebView = (WebView) findViewById(R.id.webView1);
		topbarView = (TopBarView)findViewById(R.id.topbarview1);
		topbarView.setRightBtnVisiable(View.GONE);
		topbarView.setBtnText("");
		topbarView.setRightBtnColor(R.color.white);
		topbarView.setRightBtnBitMap(R.drawable.img_news_aixin);
		topbarView.setImageBtnVisiable(View.GONE);
		
		topbarView.setImageViewListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareUtil.startShare(Ac_Zxdc.this);	
			}
		});
		topbarView.setReturnViewListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back arrow replays a back key-down, so it follows the same web-history and
				// double-press-exit rules as the hardware key.
				onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			}
		});
		topbarView.setRightViewListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点赞，已赞过则提示
				if(SettingHelper.getZanId(Ac_Zxdc.this).contains("["+mStr+"]")){
					Toast.makeText(getApplicationContext(),
							R.string.toast_html_zan_ed_konwledge,
							Toast.LENGTH_SHORT).show();
				}else{
					mHtmlControl.toZan(mStr, 1);
				}
			}
		});
		
		mWebView = (WebView) hcDrawerView.findViewById(R.id.webView1);// 调查网页
		
		WebSettings mSettings = mWebView.getSettings();
		
		// 设置支持Javascript
		mSettings.setJavaScriptEnabled(true);
		mSettings.setSaveFormData(false);  
        mSettings.setSavePassword(false);  
        mSettings.setSupportZoom(false);  
        mSettings.setDomStorageEnabled(true);  
        
		mWebView.addJavascriptInterface(new runToastJavaScript(), "lovegreen");
		
		mWebView.loadUrl(Url);
		mWebView.setWebViewClient(new HelloWebViewClient());
		
		mWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public boolean onJsAlert(WebView view, String url,
					String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
			}
		});
		
	}
	private View.OnClickListener shareClickListener = new View.OnClickListener() {	
		@Override
		public void onClick(View v) {
			ShareUtil.startShare(Ac_Zxdc.this);				
		}
	};
	
	/**
     * 自定义WebViewClient(覆盖 shouldOverrideUrlLoading 方法) 
     */
    private class HelloWebViewClient extends WebViewClient {  
        @Override 
        public boolean shouldOverrideUrlLoading(WebView view, String url) {    
        	Intent intent = new Intent(Ac_Zxdc.this, Ac_WebXxgk.class);
			intent.putExtra("webUrl", url);
			startActivity(intent);

            return true;
        }
        @Override  
        public void onPageStarted(WebView view,String url,Bitmap favion){  
           //WebView显示之前的提示操作   
        	super.onPageStarted(view, url, favion);
        	mDialog.show();
			mDrawable.start();
        }
        @Override
        public void onPageFinished(WebView view, String url) {
        	super.onPageFinished(view, url);
        	mDrawable.stop();
        	mDialog.dismiss();
            
            LOG.Debug("KnowledgeActivity onPageFinished! string = "+ url);
            // mStr decides the chrome: "from" or null restores the drawer header, and any other id
            // shows the top bar with the like button.
            changeViews(mStr);
        }
    }
	
	/**
     * 为webView提供JS接口 
     */
    public final class runToastJavaScript{
    	public String getUrl(){
    		return HcHttpRequest.ACCOUNT_URL;
    	}
    	public String getCityId(){
    		return SettingHelper.getCityId(Ac_Zxdc.this);
    	}
    	public void changeView(final String str){
    		mHandler.post(new Runnable() { 
                public void run() { 
                	LOG.Debug("KnowledgeActivity#runToastJavaScript run webView:"+str);
                	mStr = str;
                	//调用html control 获取赞数
                	mHtmlControl.getZan(str, 0);
                } 
            }); 
    	}
    }
    void changeViews(String id){
    	if(id!=null&&!id.equals("from")){
        	hcDrawerView.setTopViewVisibility(false);
        	topbarView.setVisibility(View.VISIBLE);
        }
    	else{
    		hcDrawerView.setTopViewVisibility(true);
        	topbarView.setVisibility(View.GONE);
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean re = false;
        // After goBack, mStr is reset to "from", so when the earlier page finishes loading the
        // drawer header returns and the top bar is hidden.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) { //表示按返回键 时的操作
        	mWebView.goBack();   //后退
        	mStr = "from";
        }
        else if (keyCode == KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN) {
        	// mExitTime starts at 0, so the first back press only shows the toast. A second press
        	// within 2000 ms exits: presses at t and t+1500 finish and end the process, while a
        	// press at t+2500 shows the toast again.
        	if ((System.currentTimeMillis() - mExitTime) > 2000){
        		HcUtil.showToast(getApplicationContext(), 
        				getResources().getString(R.string.application_exit));
				mExitTime = System.currentTimeMillis();
			} else {
				finish();		
	        	System.exit(0);
			}
        	re = true;
        }else{
        	return super.onKeyDown(keyCode, event);
        }

        return re;
    }
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.knowledge, menu);
		return true;
	}
	
	

	
	private Handler mHandler = new Handler(){
		@Override
		public void dispatchMessage(Message msg){
			super.dispatchMessage(msg);
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops HtmlControl notifications from reaching this activity after destruction.
		mHtmlControl.deleteObserver(Ac_Zxdc.this);
		// Dismisses the reused loading dialog so it is not left attached to a destroyed window.
		mDialog.dismiss();
	}
	/**
	 * Id last reported by the page; "from" is the starting value and marks the state without a
	 * page id.
	 */
	private String mStr = "from";
	private long mExitTime;
	@Override
	public void update(Observable observable, Object data) {

		LOG.Debug( "News update data:"+data.toString());
		// Only replies with status 0 change the UI. isToOrGet 0 only shows the count, while 1 also
		// stores "[mStr]" as liked and shows a confirmation toast.
		if(data instanceof ZanInfo)
		{
			ZanInfo info = (ZanInfo)data;
			if(info!=null&&info.status==0){
				if(info.isToOrGet==0){
					topbarView.setBtnText("("+info.count+")");
				}else if(info.isToOrGet==1){
					topbarView.setBtnText("("+info.count+")");
					//本地存储赞过
					SettingHelper.setZanId("["+mStr+"]",this);
					//toast
					HcUtil.showToast(this, getString(R.string.toast_html_zan_ok));
				}
			}
		}
	}
}
