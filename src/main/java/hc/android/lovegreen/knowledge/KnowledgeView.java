/*
 * Shows the same knowledge page as a page of MainActivity instead of a separate activity. Setup
 * waits for the first setContentView call, which builds the dialog, WebView and like bar once and
 * routes key events from mView to onKeyDown. The page script reports sub-page ids through
 * lovegreen.changeView, which stores mArticleId and asks HtmlControl for the like count. update
 * writes replies into topbarView and records liked ids in SettingHelper. Links the WebView offers
 * to shouldOverrideUrlLoading open in Ac_WebXxgk, and back only reloads the index while
 * MainActivity reports page 3.
 */
package hc.android.lovegreen.knowledge;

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
import hc.android.lovegreen.news.HtmlControl;
import hc.android.lovegreen.news.ZanInfo;
import hc.android.lovegreen.share.ShareUtil;
import hc.android.lovegreen.sql.SettingHelper;

import java.util.Observable;

public class KnowledgeView extends AbstractPage {

	private LayoutInflater mInflater;
	
	private WebView mWebView;
	
	private String Url = "file:///android_asset/knows.html";
	
	Dialog mDialog;
	
	ImageView img_dialog_clear;
	TextView tv_dialog_warn;
	AnimationDrawable mDrawable;

	HtmlControl mHtmlControl;
	
	private TopBarView topbarView;
	
	private String mArticleId = "from";

	private MainActivity mActivity;

	public KnowledgeView(Activity activity, ViewGroup container) {
		super(activity, container);
		// The cast requires the host to be a MainActivity; any other Activity makes the
		// constructor throw ClassCastException.
		this.mActivity = (MainActivity) activity;
	}
	/**
	 * Left empty; all setup runs from setContentView on its first call.
	 */
	@Override
	public void initialized() {

	}

	@Override
	public void onClick(View v) {

	}

	protected void initView() {
		mHtmlControl=HtmlControl.getHtmlControl();
		// Observes the instance from getHtmlControl, so like replies for any observer of it also
		// reach update here.
		mHtmlControl.addObserver(this);
		mInflater = mActivity.getLayoutInflater();
		
		View v = View.inflate(mActivity, R.layout.dialog_clear, null);
		mDialog = new Dialog(mActivity,R.style.MyDialog);
		mDialog.setContentView(v);
		mDialog.setCancelable(true);
		img_dialog_clear=(ImageView) v.findViewById(R.id.imageView1);
		img_dialog_clear.setBackgroundResource(R.drawable.image_animation);
		mDrawable=(AnimationDrawable) img_dialog_clear.getBackground();
		tv_dialog_warn=(TextView) v.findViewById(R.id.textView1);
		tv_dialog_warn.setText(R.string.webview_dialog_loading);

		// mView must already hold the inflated page when initView runs, or these lookups find
		// nothing.
		mWebView = (WebView) mView.findViewById(R.id.webView1);
	    topbarView=(TopBarView) mView.findViewById(R.id.topbarview1);
		
	    topbarView.setRightBtnVisiable(View.VISIBLE);
		topbarView.setBtnText("");
		topbarView.setRightBtnColor(R.color.white);
		topbarView.setRightBtnBitMap(R.drawable.img_news_aixin);
		
		topbarView.setImageBtnVisiable(View.VISIBLE);
		topbarView.setImageViewListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShareUtil.startShare(mActivity);
			}
		});
		
		topbarView.setReturnViewListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends the return button through onKeyDown as a back ACTION_DOWN, so it reloads
				// the index only while this page is page 3.
				KnowledgeView.this.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			}
		});
		topbarView.setRightViewListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same bracketed-id check as in the activity; the toast text here uses the news
				// string.
				if(SettingHelper.getZanId(mActivity).contains("["+mArticleId+"]")){
					Toast.makeText(mActivity, R.string.toast_html_zan_ed_news, Toast.LENGTH_SHORT).show();
				}else{
					mHtmlControl.toZan(mArticleId,1);
				}
			}
		});
		// The bar starts hidden. changeViews is empty here, and the handler sends no message, so
		// mArticleId changes do not show it.
		topbarView.setVisibility(View.GONE);
		
		final WebSettings mSettings = mWebView.getSettings();
		mSettings.setJavaScriptEnabled(true);
		// 不保存表单数据和密码
		mSettings.setSaveFormData(false);
		mSettings.setSavePassword(false);
		// 不能放大缩小
		mSettings.setSupportZoom(false);
		// 启用DOM存储
		mSettings.setDomStorageEnabled(true);  
		// 添加js方法
		mWebView.addJavascriptInterface(new runToastJavaScript(), "lovegreen");
		mWebView.setWebViewClient(new HelloWebViewClient());
		// A WebChromeClient must be set for the page's alert() to show a dialog; this one defers
		// to the default handling.
		this.mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url,
					String message, JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}});
		// 加载url
		mWebView.loadUrl(Url);
		
	}
	

	@Override
	public void setContentView() {
		// isFirst comes from AbstractPage; flipping it here makes later calls skip setup, so
		// observers and listeners are added only once.
		if (isFirst) {
			isFirst = !isFirst;
			initView();

			// A view key listener gets both ACTION_DOWN and ACTION_UP. The exit branch of
			// onKeyDown counts only ACTION_DOWN, so one press is counted once.
			mView.setOnKeyListener(new View.OnKeyListener() {
				
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					return onKeyDown(keyCode, event);
				}
			});
		}
	}

	void changeViews(String articleId) {
	}
	 /**
	  * Only passes messages through; it serves to run posted runnables on the UI thread.
	  */
	 private Handler mHandler = new Handler(){

			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
			}
	    	
	    };
		// Js 接口
	    public final class  runToastJavaScript { 
	    	public void changeView(final String str){
	    		// Unlike the activity, no view-change message follows, so the bar stays hidden
	    		// whatever id the script reports.
	    		mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						LOG.Debug("webView:"+str);
						mArticleId = str;
						mHtmlControl.getZan(str,0);
					}
				});
	    	}
	    	
	    	public String getUrl(){
				return HcHttpRequest.ACCOUNT_URL;
	    	}
	    }
	    private long mExitTime = 0;
		public boolean onKeyDown(int keyCode, KeyEvent event) {
	    	boolean is = false;
	    	// 3 为当前页面在主界面中的页码
	    	if(mWebView != null && MainActivity.getViewPage() == 3 && keyCode == KeyEvent.KEYCODE_BACK && !(mArticleId==null) && !mArticleId.equals("from")) {
	    		// No rebind is needed: the interface added in initView is never removed here.
	    		mWebView.loadUrl(Url);
	    		mArticleId = "from";
	    	}
	    	else if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){ 
		        // Two back presses within 2000 ms finish MainActivity and stop the process. The
		        // first press only shows the toast.
		        if((System.currentTimeMillis()-mExitTime) > 2000){  
		            HcUtil.showToast(mActivity, mActivity.getResources().getString(R.string.application_exit)); 
		            mExitTime = System.currentTimeMillis();
		        } else {
		        	mActivity.finish();
		            System.exit(0);
		        }
		        is=true;
		    }
	    	// Returns false after going back to the index, so the key event is reported as not
	    	// consumed.
	    	return is;
	    }
	    
	    /**
	     * 监听重写WebViewClient
	     */
	    private class HelloWebViewClient extends WebViewClient {
	    	@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    		// Link URLs go to Ac_WebXxgk under the "webUrl" extra; returning true keeps this
	    		// WebView on its current page.
	    		Intent i = new Intent(mActivity, Ac_WebXxgk.class);
	    		i.putExtra("webUrl", url);
	    		mActivity.startActivity(i);
	    		return true;
			}
	    	
	    	/* (non-Javadoc)
			 * @see android.webkit.WebViewClient#onPageStarted(android.webkit.WebView, java.lang.String, android.graphics.Bitmap)
			 */
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			/* (non-Javadoc)
			 * @see android.webkit.WebViewClient#onPageFinished(android.webkit.WebView, java.lang.String)
			 */
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
	    	
		}

		@Override
		public void update(Observable observable, Object data) {
			// Replies from any HtmlControl request reach here; only ZanInfo data with status 0
			// changes anything.
			LOG.Debug("News update data:"+data.toString());
			if(data instanceof ZanInfo){//数据为点赞信息
				ZanInfo mZanInfo=(ZanInfo) data;
				if(mZanInfo!=null && mZanInfo.status == 0){
					if(mZanInfo.isToOrGet==0){//为获得点赞数
						topbarView.setBtnText("("+mZanInfo.count+")");
					}else if(mZanInfo.isToOrGet==1){//点赞
						topbarView.setBtnText("("+mZanInfo.count+")");
						// Reads mArticleId when the reply arrives, so if the script reported a new
						// id after the like was sent, the new id is the one stored.
						SettingHelper.setZanId("["+mArticleId+"]", mActivity);
						HcUtil.showToast(mActivity, mActivity.getString(R.string.toast_html_zan_ok));//"点赞成功"
					}
				}
			}
		}


}
