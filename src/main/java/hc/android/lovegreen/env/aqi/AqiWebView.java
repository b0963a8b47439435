/*
 * Sets up a WebView inside an HcDrawerView, together with a loading dialog and a like button in a
 * top bar. setContentView does all the building through initView, while update, onClick and
 * initialized do nothing. mWebView exists only after initView, so loadUrl must come after
 * setContentView. The like button checks SettingHelper for "[" + mStr + "]" and either shows an
 * already-liked toast or asks HtmlControl to record the like.
 */
package hc.android.lovegreen.env.aqi;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import hc.android.lovegreen.AbstractPage;
import hc.android.lovegreen.HcDrawerView;
import hc.android.lovegreen.R;
import hc.android.lovegreen.TopBarView;
import hc.android.lovegreen.env.WebAqiActivity_1;
import hc.android.lovegreen.news.HtmlControl;
import hc.android.lovegreen.sql.SettingHelper;

import java.util.Observable;

public class AqiWebView extends AbstractPage{

	private String Url="file:///android_asset/tab2Img.html";
	private WebView mWebView;
	private WebAqiActivity_1 mActivity;
	private LayoutInflater mInflater;
	private HcDrawerView hcDrawerView;
	private TopBarView topbarView;
    /**
     * Key for the like feature: looked up as "[from]" in SettingHelper.getZanId and passed to
     * HtmlControl.toZan.
     */
    private String mStr="from";
    Dialog mDialog;
    ImageView img_dialog_clear;
    TextView tv_dialog_warn;
    AnimationDrawable mDrawable;
    
    HtmlControl mHtmlControl;
    
	public AqiWebView(Activity context, ViewGroup group) {
		super(context, group);
		mActivity=(WebAqiActivity_1)context;
	}

	@Override
	public void update(Observable observable, Object data) {

	}


	@Override
	public void onClick(View v) {

	}


	@Override
	public void initialized() {

	}

	@Override
	public void setContentView() {
	    initView();
	}

    /**
     * mWebView is assigned only in initView, so calling this before setContentView throws a
     * NullPointerException.
     */
    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }
	
    protected void initView() {
        mHtmlControl = HtmlControl.getHtmlControl();
        // Registers this page with the shared HtmlControl; since update is empty, its
        // notifications change nothing here.
        mHtmlControl.addObserver(this);
        mInflater = mActivity.getLayoutInflater();
        
        View layout = View.inflate(mActivity, R.layout.dialog_clear,
                null);
        mDialog = new Dialog(mActivity, R.style.MyDialog);
        mDialog.setContentView(layout);
        mDialog.setCancelable(true);
        img_dialog_clear = (ImageView) layout
                .findViewById(R.id.imageView1);
        img_dialog_clear
                .setBackgroundResource(R.drawable.image_animation);
        // The cast holds only if image_animation is an animation drawable; any other resource type
        // makes it throw ClassCastException.
        mDrawable = (AnimationDrawable) img_dialog_clear
                .getBackground();
        tv_dialog_warn = (TextView) layout.findViewById(R.id.textView1);
        tv_dialog_warn
                .setText(R.string.webview_dialog_loading);
        
        
        // The drawer gets the layout_greennews content, which is where the WebView configured
        // below is then looked up.
        hcDrawerView = (HcDrawerView) mView.findViewById(R.id.main_drawer_view);
        hcDrawerView.addContent(mInflater.inflate(R.layout.layout_greennews, null));
        hcDrawerView.setTitle(mActivity.getString(R.string.menu_news));
        hcDrawerView.setRightBtnVisibility(true);
        hcDrawerView.setSecondBtnVisibility(false);
        hcDrawerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }, R.id.drawer_right_btn);
        
        // This reference is overwritten below by the lookup on hcDrawerView, and that later one is
        // the view that gets configured and loaded.
        mWebView = (WebView) mView.findViewById(R.id.webView1);
        topbarView = (TopBarView) mView.findViewById(R.id.topbarview1);
        topbarView.setRightBtnVisiable(View.VISIBLE);
        topbarView.setBtnText("");
        topbarView.setRightBtnColor(R.color.white);
        topbarView.setRightBtnBitMap(R.drawable.img_news_aixin);
        topbarView.setImageBtnVisiable(View.VISIBLE);
        topbarView.setImageViewListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
            }
        });
        
        topbarView.setRightViewListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // A stored id list containing "[from]" means the like was already given, so only a
                // toast is shown and toZan is not called again.
                if(SettingHelper.getZanId(mActivity).contains("["+mStr+"]")){
                    Toast.makeText(mActivity, R.string.toast_html_zan_ed_news, Toast.LENGTH_SHORT).show();
                }else{
                    mHtmlControl.toZan(mStr,1);
                }
            }
        });
        
        // The drawer's top view and the top bar are hidden, so the top-bar listeners set above get
        // no clicks while they stay GONE.
        hcDrawerView.setTopViewVisibility(false);
        topbarView.setVisibility(View.GONE);

        // 从布局文件中加载WebView
        mWebView = (WebView) hcDrawerView.findViewById(R.id.webView1);
        // 支持JavaScript
        WebSettings mSettings = mWebView.getSettings();
        mSettings.setJavaScriptEnabled(true);
        mSettings.setSaveFormData(false);
        mSettings.setSavePassword(false);
        mSettings.setSupportZoom(false);
        mSettings.setDomStorageEnabled(true);
        
        // 设置setWebChromeClient对象
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                    final JsResult result) {
                // Defers to the default handling, so JavaScript alerts behave as they would
                // without a custom client.
                return super.onJsAlert(view, url, message, result);
            }
        });

    }
    
    private Handler mHandler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
        }
    };




}
