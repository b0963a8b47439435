/*
 * Shows a web page in a WebView, the bundled asset by default or the webUrl extra, under a top
 * bar. A loading dialog with a frame animation stays up from each page start to page finish. Page
 * script reaches runToastJavaScript as "lovegreen": it can read the news type and a request URL
 * and push an article id. The right top-bar button checks that id against the stored liked ids.
 * Every link is loaded inside the same WebView.
 */
package hc.android.lovegreen;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import hc.android.lovegreen.http.HcHttpRequest;
import hc.android.lovegreen.sql.SettingHelper;

/**
 * 更多资讯
 * @ClassName: Ac_WebXxgk 
 * 
 */
public class Ac_WebXxgk extends Activity {
	private TopBarView topbarView; //标题栏
	private WebView mWebView;//内置浏览器
	/**
	 * Default when the intent has no "newsType" extra; returned to page script through
	 * getNewstype.
	 */
	String newsType = "5";
	private String Url = "file:///android_asset/xinxi.html";
	/**
	 * Replaced by the page through changeView; the right top-bar button looks it up wrapped in
	 * brackets.
	 */
	private String mArticleId = "from";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layout_greennews);
		if(getIntent().hasExtra("newsType")){
			newsType=getIntent().getStringExtra("newsType");
		}
		if(getIntent().hasExtra("webUrl")){
			Url=getIntent().getStringExtra("webUrl");
		}
		// The dialog is built before the WebView client is attached, because onPageStarted shows
		// it.
		View dialog_clear = View.inflate(this, R.layout.dialog_clear, null);
		mDialog = new Dialog(this,R.style.MyDialog);
		mDialog.setContentView(dialog_clear);
		mDialog.setCancelable(true);
		img_dialog_clear=(ImageView) dialog_clear.findViewById(R.id.imageView1);
		img_dialog_clear.setBackgroundResource(R.drawable.image_animation);
		// The cast relies on image_animation being an animation drawable resource.
		mDrawable =(AnimationDrawable) img_dialog_clear.getBackground();
		tv_dialog_warn=(TextView) dialog_clear.findViewById(R.id.textView1);
		tv_dialog_warn.setText(R.string.webview_dialog_loading);
		this.mWebView=(WebView) this.findViewById(R.id.webView1);
		this.topbarView = (TopBarView) findViewById(R.id.topbarview1);
		this.topbarView.setVisibility(View.VISIBLE);
		this.topbarView.setRightBtnVisiable(View.GONE);
		this.topbarView.setBtnText("");
		this.topbarView.setRightBtnColor(R.color.white);
		this.topbarView.setRightBtnBitMap(R.drawable.img_news_aixin);
		this.topbarView.setImageBtnVisiable(View.GONE); // 设置图片显示
		this.topbarView.setImageViewListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

			}
		});
		this.topbarView.setReturnViewListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Ac_WebXxgk.this.onBackPressed();
			}
		});
		this.topbarView.setRightViewListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Brackets keep ids from matching partially: id "1" does not match a stored
				// "[12]". Only an id already liked shows the toast; otherwise the click does
				// nothing.
				if(SettingHelper.getZanId(Ac_WebXxgk.this).contains("["+mArticleId+"]")){
					Toast.makeText(Ac_WebXxgk.this.getApplicationContext(), R.string.toast_html_zan_ed_news, Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		WebSettings mSettings=mWebView.getSettings();
		mSettings.setJavaScriptEnabled(true);
		mSettings.setSaveFormData(false);
		mSettings.setSavePassword(false);
		mSettings.setSupportZoom(false);
		// Registered before loadUrl so the first page can already call window.lovegreen.
		mWebView.addJavascriptInterface(new runToastJavaScript(),"lovegreen");
		mWebView.loadUrl(Url);
		mWebView.setWebViewClient(new HelloWebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient(){
			
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
		});
		
		
		
	}
	/**
	 * Created on the UI thread with the activity, so runnables posted from the script bridge run
	 * on the UI thread.
	 */
	private Handler mHandler=new Handler(){
		
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
		}
	};
	
	Dialog mDialog;
	ImageView img_dialog_clear;
	AnimationDrawable mDrawable;
	TextView tv_dialog_warn;
	/**
	 * 提供给网页调用接口，供网页调用本机某些功能
	 */
	public final class runToastJavaScript {
		/**
		 * Script bridge calls arrive off the UI thread, so the id is written through mHandler on
		 * the same thread that reads it in the click handler.
		 */
		public void changeView(final String str){
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					LOG.Debug("webView:"+str);
					mArticleId=str;
				}
			});
		}	
		public String getUrl(){
			return HcHttpRequest.ACCOUNT_URL;
		}
		public String getNewstype(){
			return newsType;
		}
	}
	private class HelloWebViewClient extends WebViewClient {
		  @Override
		  public boolean shouldOverrideUrlLoading(WebView view, String url) {
		    view.loadUrl(url);
		    return true;
		  }
		  /* (non-Javadoc)
		   * @see android.webkit.WebViewClient#onPageStarted(android.webkit.WebView, java.lang.String, android.graphics.Bitmap)
		   */
		  @Override
		  public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Each page start shows the dialog and starts the animation; onPageFinished stops
				// and dismisses them.
				super.onPageStarted(view, url, favicon);
				//显示加载中
				mDialog.show();
				mDrawable.start();
		  }
		  /* (non-Javadoc)
		   * @see android.webkit.WebViewClient#onPageFinished(android.webkit.WebView, java.lang.String)
		   */
		  @Override
		  public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mDrawable.stop();
				mDialog.dismiss();
		  }

	}
	
}
