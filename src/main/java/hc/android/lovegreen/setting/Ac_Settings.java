/*
 * Shows the settings screen inside a drawer and keeps its account area in step with the login
 * state stored by SettingHelper. changeView draws either the logged-in or the guest view. When
 * logged in, it also sends level and integral requests through SettingControl, whose replies come
 * back as Observer notifications handled by update. onClick sends each entry to another screen;
 * the login, register and profile screens are started for a result so that a cancelled return
 * redraws the account area. Clearing the cache runs on a worker thread that drives the progress
 * dialog through two messages to mHandler.
 */
package hc.android.lovegreen.setting;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hc.android.lovegreen.HcBaseActivity;
import hc.android.lovegreen.HcDrawerView;
import hc.android.lovegreen.LOG;
import hc.android.lovegreen.R;
import hc.android.lovegreen.http.Category;
import hc.android.lovegreen.http.HcHttpRequest;
import hc.android.lovegreen.http.RequestCategory;
import hc.android.lovegreen.http.ResponseCategory;
import hc.android.lovegreen.setting.login.Ac_Login;
import hc.android.lovegreen.setting.login.Ac_Register;
import hc.android.lovegreen.setting.system.SystemMessageActivity;
import hc.android.lovegreen.sql.OperateDatabase;
import hc.android.lovegreen.sql.SettingHelper;

import java.util.Observable;
import java.util.Observer;

/**
 * 设置
 * 	登录/注册界面
 * 	用户等级与积分，登录之后额外请求
 * 	修改用户信息
 * 	系统消息列表
 *	意见反馈
 *	积分说明
 *	清除缓存
 *	网点与活动
 *	关于
 */
public class Ac_Settings extends HcBaseActivity implements View.OnClickListener, Observer{

 
	private LinearLayout linear_systemmessages,linear_loginandregister;//系统消息,登录界面
	/**
	 * Request codes passed to startActivityForResult; onActivityResult matches on them to decide
	 * whether to redraw the account area.
	 */
	private static final int TO_LOGIN=1;//跳转到登录界面
	private static final int TO_REGISTER=2;//跳转到注册界面
	private static final int TO_INFORMATION=3;//跳转到个人资料
	
	private Button btn_login,btn_register,btn_outlogin;//登录,注册，退出登录
	private TextView tv_feedback,tv_about,tv_clearcachel,tv_nowaddress,
		tv_integral,tv_exchange,tv_nickname,tv_titlename,tv_smsunread;//反馈,关于,清理缓存,网点与活动,积分说明,兑换,昵称,头衔,未读消息数
	private ImageView image_picture;
	private SettingControl mControl;
	
	HcDrawerView hcDrawerView;
	
	LayoutInflater mInflater;
	
	Dialog mDialog;
	
	TextView tv_dialog_warn;	
	ImageView img_dialog_clear;
	AnimationDrawable mDrawable;
		
	private boolean isLogin = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		
		mInflater = getLayoutInflater();
		// mControl is created and observed before initView calls changeView, because a logged-in
		// render sends the level and integral requests through it and their replies must reach
		// update.
		mControl = new SettingControl();
		mControl.addObserver(Ac_Settings.this);
		
		hcDrawerView = (HcDrawerView) findViewById(R.id.main_drawer_view);
		// addContent runs before initView so the view hierarchy already holds the settings layout
		// when initView calls findViewById.
		hcDrawerView.addContent(mInflater.inflate(R.layout.layout_settings, null));
		hcDrawerView.setTitle(getString(R.string.menu_setting));
		hcDrawerView.setRightBtnVisibility(false);
		hcDrawerView.setSecondBtnVisibility(false);
		
		initView();	
	}
	
	private void initView(){
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_register = (Button) findViewById(R.id.btn_register);
		btn_outlogin = (Button) findViewById(R.id.btn_outlogin);
		
		image_picture = (ImageView) findViewById(R.id.imageView_picture);
		
		linear_systemmessages = (LinearLayout) findViewById(R.id.linear_system_messages);
		linear_loginandregister = (LinearLayout) findViewById(R.id.linear_loginandregister);
		
		tv_about = (TextView) findViewById(R.id.tv_about);
		tv_clearcachel = (TextView) findViewById(R.id.tv_clearthecache);
		tv_exchange = (TextView) findViewById(R.id.tv_exchange);
		tv_feedback = (TextView) findViewById(R.id.tv_feedback);
		tv_integral = (TextView) findViewById(R.id.tv_integral);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_smsunread = (TextView) findViewById(R.id.tv_sysmes_unread);
		tv_titlename = (TextView) findViewById(R.id.tv_titlename);	
		tv_nowaddress = (TextView) findViewById(R.id.tv_now_address);
		
		btn_login.setOnClickListener(this);
		btn_outlogin.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		image_picture.setOnClickListener(this);
		linear_systemmessages.setOnClickListener(this);
		tv_about.setOnClickListener(this);
		tv_clearcachel.setOnClickListener(this);
		tv_exchange.setOnClickListener(this);
		tv_feedback.setOnClickListener(this);
		tv_integral.setOnClickListener(this);
		tv_nickname.setOnClickListener(this);
		tv_titlename.setOnClickListener(this);
		tv_nowaddress.setOnClickListener(this);
		
		// changeView picks the logged-in or guest state first; the exchange entry and the
		// system-message row are then hidden in both states.
		changeView();
		
		tv_exchange.setVisibility(View.GONE);
		linear_systemmessages.setVisibility(View.GONE);
	}
	/**
	 * Redraws the account area from SettingHelper. Logged in, it shows the stored name, level and
	 * integral at once, then asks the server for fresh level and integral values, which arrive
	 * later through update. As a guest, it shows placeholder texts, an integral of 0 and the
	 * login/register row.
	 */
	void changeView()
	{
		//判断是否登录过，没有登录过就显示为未登录界面
		if(SettingHelper.hasLogin(this)){
			image_picture.setImageResource(R.drawable.touxiang);
			
			tv_nickname.setText(getResources().getString(R.string.setting_nickname)
					+SettingHelper.getUsername(Ac_Settings.this));
			tv_titlename.setText(getResources().getString(R.string.setting_titlename)
					+SettingHelper.getUserlevel(Ac_Settings.this));
			tv_integral.setText(getResources().getString(R.string.setting_integral)
					+SettingHelper.getUserintegral(Ac_Settings.this));
			btn_outlogin.setVisibility(View.VISIBLE);
			linear_loginandregister.setVisibility(View.GONE);	
			 //获取等级与积分信息
            HcHttpRequest.getRequest().setISettingResponse(mControl);//反馈等页面会占用设置监听，请求前取回
            mControl.getUserLevel(SettingHelper.getAccount(Ac_Settings.this));
            mControl.getUserIntegral(SettingHelper.getAccount(Ac_Settings.this));
		}else{
			image_picture.setImageResource(R.drawable.img_nologin_touxiang);
			tv_nickname.setText(getResources().getString(R.string.setting_nickname)
					+getResources().getString(R.string.setting_nologin));
			tv_titlename.setText(getResources().getString(R.string.setting_titlename)
					+getResources().getString(R.string.titlename_noLogin));
			tv_integral.setText(getResources().getString(R.string.setting_integral)
					+"0");
			linear_loginandregister.setVisibility(View.VISIBLE);
			btn_outlogin.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// One Intent is built per click and gets a target class only in the branches that open a
		// screen.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.tv_integral://积分说明

			intent.setClass(Ac_Settings.this, Ac_IntegralExplain.class);
			startActivity(intent);
			break;
		case R.id.tv_exchange://积分兑换
			break;
		case R.id.linear_system_messages://系统消息
			intent.setClass(Ac_Settings.this, SystemMessageActivity.class);		
			startActivity(intent);
			break;
		case R.id.btn_login://登录
			intent.setClass(Ac_Settings.this, Ac_Login.class);		
			// Login, register and profile screens are opened for a result so onActivityResult can
			// redraw the account area when they return.
			startActivityForResult(intent,TO_LOGIN);
			break;
		case R.id.tv_titlename:
			intent.setClass(Ac_Settings.this, Ac_IntegralExplain.class);		
			startActivity(intent);
			break;
		case R.id.btn_register://注册
			intent.setClass(Ac_Settings.this, Ac_Register.class);		
			startActivityForResult(intent,TO_REGISTER);
			break;
		case R.id.imageView_picture://图像
			// Avatar and nickname open the profile editor only when logged in; for a guest the
			// click does nothing.
			if(SettingHelper.hasLogin(Ac_Settings.this)){
				intent.setClass(Ac_Settings.this, Ac_InformationSetting.class);		
				startActivityForResult(intent, TO_INFORMATION);
			}
			
			break;
		case R.id.tv_nickname://昵称
			if(SettingHelper.hasLogin(Ac_Settings.this)){
				intent.setClass(Ac_Settings.this, Ac_InformationSetting.class);		
				startActivityForResult(intent, TO_INFORMATION);
			}
			break;
		case R.id.tv_feedback://意见反馈
			intent.setClass(Ac_Settings.this, Ac_FeedBack.class);		
			startActivity(intent);
			break;
			
		case R.id.tv_clearthecache://清除缓存
			// A fresh dialog is built on each tap and stored in the fields that mHandler reads, so
			// the handler acts on the latest dialog.
			View layout = View.inflate(this, R.layout.dialog_clear, null);
			mDialog = new Dialog(this,R.style.MyDialog);
			mDialog.setContentView(layout);
			mDialog.setCancelable(true);
			img_dialog_clear=(ImageView) layout.findViewById(R.id.imageView1);
			img_dialog_clear.setBackgroundResource(R.drawable.image_animation);
			mDrawable=(AnimationDrawable) img_dialog_clear.getBackground();
			tv_dialog_warn=(TextView) layout.findViewById(R.id.textView1);
			tv_dialog_warn.setText(R.string.clear_ing);
			mDialog.show();
			mDrawable.start();
			// Worker timeline: cleanTemp runs, then 3000 ms later message 1 swaps the animation
			// for the done image and text, and 800 ms after that message 2 closes the dialog.
			// Because message 2 is sent from finally, the dialog still closes if a sleep is
			// interrupted, even when message 1 was never sent.
			new Thread(){
				public void run() {
					try {
						SettingHelper.cleanTemp(Ac_Settings.this);
						sleep(3000);
						mHandler.sendEmptyMessage(1);
						sleep(800);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}finally{
						mHandler.sendEmptyMessage(2);
					}
				};
			}.start();
			break;
		case R.id.tv_now_address://网点与活动
			intent.setClass(Ac_Settings.this, Ac_NowAddress.class);		
			startActivity(intent);
			break;
		case R.id.tv_about://关于
			intent.setClass(Ac_Settings.this, Ac_About.class);		
			startActivity(intent);
			break;
		case R.id.btn_outlogin://退出登录
			// Clears the login flag and the stored user info, then changeView redraws from that
			// cleared state.
			SettingHelper.setLogin(Ac_Settings.this, false);
			SettingHelper.clearUserInfo(this);
			changeView();
			break;
		default:
			// Clicks from views without a case are only logged.
			Log.d("GLF", " Ac_Settings onClick " +v.getId());	
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int RequstCode, int ResultCode, Intent data) {
		super.onActivityResult(RequstCode, ResultCode, data);
		// Only RESULT_CANCELED from these three screens triggers a redraw; any other result code
		// leaves the current display as it is.
		if(RequstCode==TO_LOGIN){
			if(ResultCode==RESULT_CANCELED){
				changeView();
			}
		}
		else if(RequstCode==TO_REGISTER){
			if(ResultCode==RESULT_CANCELED){
				changeView();
			}
		}
		else if(RequstCode==TO_INFORMATION){
			if(ResultCode==RESULT_CANCELED){
				changeView();
			}
		}
		
		
	}
	
	/**
	 * Created while the activity is being constructed, so it is bound to the main thread's looper;
	 * the worker thread posts here because only that thread may touch the dialog views.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void dispatchMessage(Message msg){
			if(msg.what==1){
				if(mDrawable!=null)
					mDrawable.stop();
				if(img_dialog_clear!=null){
					img_dialog_clear.setBackgroundResource(R.drawable.img_setting_clear_ok);
					tv_dialog_warn.setText(R.string.clear_ed);
				}
				
			}
			else if(msg.what==2){
				if(mDialog!=null&&mDialog.isShowing()){
					mDialog.dismiss();
				}
			}
		}
	};
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	public void update(Observable observable, Object data) {
		LOG.Debug("Ac_Setting "+data.toString());
		// The shown text is read back from SettingHelper, not from the Category itself, so it
		// reflects whatever is stored there when the success reply is announced. Failed replies
		// and other request types leave the views unchanged.
		if(data instanceof Category){
			Category cate = (Category)data;
			//获取头衔
			if(cate.mRepose==ResponseCategory.SUCCESS&&cate.mRequest==RequestCategory.GET_USER_LEVEL){
				tv_titlename.setText(getResources().getString(R.string.setting_titlename)
						+SettingHelper.getUserlevel(Ac_Settings.this));
				
				LOG.Debug("Setting.getUserLever titlename:"+SettingHelper.getUserlevel(Ac_Settings.this));
				
			}
			//获取积分
			else if(cate.mRepose==ResponseCategory.SUCCESS&&cate.mRequest==RequestCategory.GET_USER_INTEGRAL){
				tv_integral.setText(getResources().getString(R.string.setting_integral)
						+SettingHelper.getUserintegral(Ac_Settings.this));
			}
		}
	}
	
	//显示未读系统消息数
	@Override
	protected void onResume() {
		// Counts unread rows from the local database on every resume; the label is set only when
		// the count is above zero, so a count of 3 gives "(3)".
		int size = OperateDatabase.getUnReadMessages(this).size();
		if(size>0){
			tv_smsunread.setText("("+size+")");
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches from mControl so replies that arrive after destruction no longer call update on
		// this activity.
		mControl.deleteObserver(this);
	}
}
