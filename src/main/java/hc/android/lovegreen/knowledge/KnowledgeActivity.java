/*
 * Runs the knowledge page as its own screen. The page script calls lovegreen.changeView with the
 * id of the sub-page it opens. On the UI thread that stores mArticleId, asks HtmlControl for the
 * article's like count, then sends message 1234 so changeViews swaps the drawer title bar for
 * topbarView. The like button checks the liked ids kept by SettingHelper and otherwise sends a
 * like; update writes the ZanInfo replies into the button text. The activity stays an HtmlControl
 * observer from onCreate until onDestroy.
 */
package hc.android.lovegreen.knowledge;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
 * Shows the bundled knows.html in a WebView and observes HtmlControl for like counts. mArticleId is
 * "from" on the index page, or else the id of the sub-page the page script reported.
 */
public class KnowledgeActivity extends Activity implements Observer{

	private LayoutInflater mInflater;
	
	private WebView mWebView;
	
	private String Url = "file:///android_asset/knows.html";
	
	Dialog mDialog;
	
	ImageView img_dialog_clear;
	TextView tv_dialog_warn;
	/**
	 * Background animation of the loading dialog; it is started in onPageStarted and stopped in
	 * onPageFinished.
	 */
	AnimationDrawable mDrawable;

	private HcDrawerView hcDrawerView;
	HtmlControl mHtmlControl;
	
	private TopBarView topbarView;
	
	private String mArticleId = "from";
	/** The article whose like was sent last; its reply is recorded under this id. */
	private String mZanStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		mHtmlControl=HtmlControl.getHtmlControl();
		// Paired with deleteObserver in onDestroy; Observable keeps a reference to each observer,
		// so without the removal update would keep reaching a destroyed activity.
		mHtmlControl.addObserver(this);
		mInflater = getLayoutInflater();
		
		// Builds the loading dialog once and reuses it for every page load.
		View v = View.inflate(this, R.layout.dialog_clear, null);
		mDialog = new Dialog(this,R.style.MyDialog);
		mDialog.setContentView(v);
		mDialog.setCancelable(true);
		img_dialog_clear=(ImageView) v.findViewById(R.id.imageView1);
		img_dialog_clear.setBackgroundResource(R.drawable.image_animation);
		mDrawable=(AnimationDrawable) img_dialog_clear.getBackground();
		tv_dialog_warn=(TextView) v.findViewById(R.id.textView1);
		tv_dialog_warn.setText(R.string.webview_dialog_loading);
		
		hcDrawerView = (HcDrawerView) findViewById(R.id.main_drawer_view);
		hcDrawerView.addContent(mInflater.inflate(R.layout.layout_greennews, null));

		hcDrawerView.setTitle(getString(R.string.menu_knowledge));
		hcDrawerView.setRightBtnVisibility(true);
		hcDrawerView.setRightBtnSrc(android.R.drawable.ic_menu_share);
		hcDrawerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareUtil.startShare(KnowledgeActivity.this);
			}
		}, R.id.drawer_right_btn);
		hcDrawerView.setSecondBtnVisibility(false);
		mWebView = (WebView) findViewById(R.id.webView1);
	    topbarView=(TopBarView) findViewById(R.id.topbarview1);
		
	    // Like button; its text starts empty and update fills it as "(count)", e.g. "(12)".
	    topbarView.setRightBtnVisiable(View.VISIBLE);
		topbarView.setBtnText("");
		topbarView.setRightBtnColor(R.color.white);
		topbarView.setRightBtnBitMap(R.drawable.img_news_aixin);
		
		topbarView.setImageBtnVisiable(View.VISIBLE);
		topbarView.setImageViewListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShareUtil.startShare(KnowledgeActivity.this);
			}
		});
		
		topbarView.setReturnViewListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Feeds a synthetic ACTION_DOWN back event through onKeyDown, so the on-screen
				// return button follows the same rules as the hardware key, including the
				// two-press exit on the index.
				KnowledgeActivity.this.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			}
		});
		topbarView.setRightViewListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each id is wrapped in brackets before the contains check, so a check for "[1]"
				// does not match a stored "[12]".
				if(SettingHelper.getZanId(KnowledgeActivity.this).contains("["+mArticleId+"]")){
					Toast.makeText(KnowledgeActivity.this.getApplicationContext(), R.string.toast_html_zan_ed_konwledge, Toast.LENGTH_SHORT).show();
				}else{
					// Keeps the id being liked, so update records the right article even if the
					// page script changes mArticleId before the reply arrives.
					mZanStr = mArticleId;
					mHtmlControl.toZan(mArticleId,1);
				}
			}
		});
		
		mWebView = (WebView) hcDrawerView.findViewById(R.id.webView1);
		final WebSettings mSettings = mWebView.getSettings();
		// Script must be enabled for the page to call lovegreen.changeView and lovegreen.getUrl.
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
		// 加载url
		mWebView.loadUrl(Url);
		// Installs the client that rebinds the script interface for each navigated URL and shows
		// the loading dialog during loads.
		mWebView.setWebViewClient(new HelloWebViewClient());

	}
	
	

	/**
	 * 通知加载视图
	 * 
	 * @param articleId
	 */
	void changeViews(String articleId) {
		// A null articleId or "from" shows the drawer's own title bar. A sub-page id swaps it for
		// topbarView with the like and share buttons.
		if (articleId!=null&&!articleId.equals("from")) {
			
				hcDrawerView.setTopViewVisibility(false);
				topbarView.setVisibility(View.VISIBLE);
		} else {
			
				hcDrawerView.setTopViewVisibility(true);
				topbarView.setVisibility(View.GONE);
		}
	}
	 /**
	  * Created while the activity is constructed on the main thread, so everything posted or sent
	  * here runs on the UI thread.
	  */
	 private Handler mHandler = new Handler(){

			@Override
			public void dispatchMessage(Message msg) {
				// Posted runnables also pass through dispatchMessage with what equal to 0; the
				// switch ignores them and super.dispatchMessage then runs their callback.
				switch (msg.what) {
				// Message 1234 re-applies the bar layout for the current mArticleId.
				case 1234:
					changeViews(mArticleId);
					break;
				}
				super.dispatchMessage(msg);
			}
	    	
	    };
		// Js 接口
	    public final class  runToastJavaScript { 
	    	/**
	    	 * Called from page script off the main thread. Posting to mHandler makes mArticleId, the
	    	 * like request and the view change run on the UI thread, in that order.
	    	 */
	    	public void changeView(final String str){
	    		mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						LOG.Debug("KnowledgeActivity#runToastJavaScript run webView:"+str);
						mArticleId = str;
						// Passing 0 asks for the count only; update treats isToOrGet 0 as a count
						// reply and stores no liked id.
						mHtmlControl.getZan(str,0);
						// Sent only after mArticleId is set, so changeViews reads the new id when
						// it runs.
						mHandler.sendEmptyMessage(1234);
					}
				});
	    	}
	    	
	    	/**
	    	 * Lets the page script read the HcHttpRequest.ACCOUNT_URL constant.
	    	 */
	    	public String getUrl(){
				return HcHttpRequest.ACCOUNT_URL;
	    	}
	    }
	    /**
	     * Time of the last back press that showed the exit toast. Starting at 0 makes the first
	     * press always show the toast, because the elapsed time is far above 2000.
	     */
	    private long mExitTime = 0;
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	    	boolean is = false;
	    	// On a sub-page, back reloads the index and resets the id. It returns false, so the
	    	// key is reported as not consumed.
	    	if(keyCode == KeyEvent.KEYCODE_BACK && !(mArticleId==null) && !mArticleId.equals("from")) {
	    		// Re-adds the interface for the asset URL before loading, since
	    		// shouldOverrideUrlLoading may have removed it on a non-asset page.
	    		bindJavaScript(mWebView, Url);
	    		mWebView.loadUrl(Url);
	    		mArticleId = "from";
	    	}
	    	else if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){ 
		        // Two presses within 2000 ms exit. For example, a press at 10000 ms shows the
		        // toast; a second at 11500 ms gives 1500, which is not above 2000, so the activity
		        // finishes and the process stops.
		        if((System.currentTimeMillis()-mExitTime) > 2000){  
		            HcUtil.showToast(getApplicationContext(), getResources().getString(R.string.application_exit)); 
		            mExitTime = System.currentTimeMillis();
		        } else {
		        	finish();
		            System.exit(0);
		        }
		        is=true;
		    }else{
	    	is = super.onKeyDown(keyCode, event);
	    	
	    	}
	    	return is;
	    }
	    
	    /**
	     * 仅在应用内置页面中提供js方法
	     */
	    private void bindJavaScript(WebView view, String url) {
	    	if (url != null && url.startsWith("file:///android_asset/")) {
	    		view.addJavascriptInterface(new runToastJavaScript(), "lovegreen");
	    	} else {
	    		view.removeJavascriptInterface("lovegreen");
	    	}
	    }
	    
	    /**
	     * 监听重写WebViewClient
	     */
	    private class HelloWebViewClient extends WebViewClient {
	    	@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    		// Every link loads inside this same WebView after the interface is rebound for its
	    		// URL; returning true tells the WebView the app has handled the navigation.
	    		bindJavaScript(view, url);
	    		view.loadUrl(url);
				return true;
			}
	    	
	    	/* (non-Javadoc)
			 * @see android.webkit.WebViewClient#onPageStarted(android.webkit.WebView, java.lang.String, android.graphics.Bitmap)
			 */
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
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
				LOG.Debug("KnowledgeActivity onPageFinished! string = " + url);
				// mArticleId may have changed during the load, so the bar layout is applied again.
				changeViews(mArticleId);
			}
	    	
		}

	    /* (non-Javadoc)
		 * @see android.app.Activity#onDestroy()
		 */
		@Override
		protected void onDestroy() {
			super.onDestroy();
			mHtmlControl.deleteObserver(this);
			
		}

		@Override
		public void update(Observable observable, Object data) {
			LOG.Debug("News update data:"+data.toString());
			if(data instanceof ZanInfo){//数据为点赞信息
				ZanInfo mZanInfo=(ZanInfo) data;
				// Only status 0 updates the bar; replies with any other status are ignored without
				// a message.
				if(mZanInfo!=null && mZanInfo.status == 0){
					if(mZanInfo.isToOrGet==0){//为获得点赞数
						topbarView.setBtnText("("+mZanInfo.count+")");
					}else if(mZanInfo.isToOrGet==1){//点赞
						topbarView.setBtnText("("+mZanInfo.count+")");
						// Recorded as "[id]" so the bracketed contains check in the like listener
						// finds it next time.
						SettingHelper.setZanId("["+mZanStr+"]", KnowledgeActivity.this);
						HcUtil.showToast(this, getString(R.string.toast_html_zan_ok));//"点赞成功"
					}
				}
			}
		}

}
