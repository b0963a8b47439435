/*
 * Registration screen that validates the form and then drives a three-step exchange through
 * LoginController: an account check, the registration itself and an automatic login. The activity
 * observes the controller, and update moves on one step for each SUCCESS reply. A SYSTEM_ERROR
 * reply at any step stops the loading animation and closes the dialog. The email and hashed
 * password are kept in fields between the click and the replies because the later steps reuse
 * them. The controller is created after the views exist, and its observer is removed in onDestroy.
 */
package hc.android.lovegreen.setting.login;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import hc.android.lovegreen.HcUtil;
import hc.android.lovegreen.LOG;
import hc.android.lovegreen.R;
import hc.android.lovegreen.TopBarView;
import hc.android.lovegreen.Utils;
import hc.android.lovegreen.http.Category;
import hc.android.lovegreen.http.RequestCategory;
import hc.android.lovegreen.http.ResponseCategory;
import hc.android.lovegreen.sql.OperateDatabase;

import java.util.Observable;
import java.util.Observer;

public class Ac_Register extends Activity implements View.OnClickListener, Observer {

	private Button btn1, btn_register;
	private ImageButton btn_searchcity;
	private EditText edit_email, edit_password, edit_repassword, edit_inputcity, edit_username;
	private TextView tv_agreement;
	private CheckBox check_agreement;
	private TopBarView topbarView;
	/**
	 * Set when register is clicked and read again in update for regist and login; pw holds the
	 * result of HcUtil.getMD5String on the typed password, not the plain text.
	 */
	private String  email, pw;
	/**
	 * Assigned only by the city search button; if the user never searches, it stays 0 and regist
	 * receives "0".
	 */
	private int city_id;
	private LoginController mController;
	ImageView img_dialog_clear;
	Dialog mDialog;
	TextView tv_dialog_warn;
	AnimationDrawable mDrawable;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_register);
		initView();
		mController = new LoginController();
		mController.addObserver(this);
	}

	private void initView(){
		topbarView = (TopBarView) findViewById(R.id.topbarview1);
		topbarView.setTitle(getResources().getString(R.string.register));
		topbarView.setReturnViewListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		btn_register=(Button)findViewById(R.id.btn_register);
		btn_searchcity=(ImageButton)findViewById(R.id.btn_searchcity);
		edit_email=(EditText)findViewById(R.id.edit_email);
		edit_password=(EditText)findViewById(R.id.edit_password);
		edit_repassword=(EditText)findViewById(R.id.edit_repassword);
		edit_inputcity=(EditText)findViewById(R.id.edit_inputcity);
		check_agreement=(CheckBox)findViewById(R.id.checkBox_agreement);
		tv_agreement=(TextView)findViewById(R.id.tv_agreement);
		edit_username=(EditText) findViewById(R.id.edit_username);
		btn_register.setOnClickListener(this);
		btn_searchcity.setOnClickListener(this);
		check_agreement.setOnClickListener(this);
		tv_agreement.setOnClickListener(this);
		// The loading dialog is built once here and reused for every attempt. mDrawable must be
		// read from the background after setBackgroundResource, so that start and stop act on that
		// animation.
		View layout=View.inflate(this, R.layout.dialog_clear, null);
		mDialog=new Dialog(this, R.style.MyDialog);
		mDialog.setContentView(layout);
		mDialog.setCancelable(true);
		img_dialog_clear = (ImageView) layout.findViewById(R.id.imageView1);
		img_dialog_clear.setBackgroundResource(R.drawable.image_animation);
		mDrawable = (AnimationDrawable) img_dialog_clear.getBackground();
		tv_dialog_warn=(TextView)layout.findViewById(R.id.textView1);
		tv_dialog_warn.setText(R.string.webview_dialog_loading);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.checkBox_agreement:
			// Toggling clickability is not the only guard: the register branch checks isChecked
			// again, so with the box unchecked register sends nothing.
			if(check_agreement.isChecked()){
				btn_register.setClickable(true);
			}else {
				btn_register.setClickable(false);
			}
			break;
		case R.id.btn_register:
			String password=edit_password.getText().toString();
			email=edit_email.getText().toString();
			if(check_agreement.isChecked()){

				// Checks run in order: a non-empty password, a matching confirmation, the email
				// format through Utils.isEmail, then a non-blank nickname. The first failure shows
				// its own toast and no request is sent.
				if(password==null || password.equals("")){
					Toast.makeText(this, getResources().getString(R.string.warn_password), Toast.LENGTH_SHORT).show();
				}else if(password.equals(edit_repassword.getText().toString())){
					if(Utils.isEmail(email)){
						Log.d("DEV", "register email:"+email+" cityid:"+city_id);
						// Hashed before the network step so that update can reuse pw for both
						// regist and login.
						pw=HcUtil.getMD5String(password);
						if(!TextUtils.isEmpty(edit_username.getText().toString().trim())){
							// The dialog goes up before matchAccount because the reply arrives
							// later through update, and update is what dismisses it.
							mDialog.show();
							mDrawable.start();
							mController.matchAccount(email);
						}else {
							Toast.makeText(this, getResources().getString(R.string.warn_nickname), Toast.LENGTH_SHORT).show();
						}

					}else {
						Toast.makeText(this, getResources().getString(R.string.warn_wrong_email), Toast.LENGTH_SHORT).show();
					}
				}else {
					Toast.makeText(this, getResources().getString(R.string.warn_repassword), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.btn_searchcity:
			// 按输入的城市名查城市编号，注册时随账号提交
			String cityName = edit_inputcity.getText().toString().trim();
			// Integer.valueOf runs only when the name is non-empty and the database returned an
			// id; an unknown city leaves the previous city_id in place.
			String cityId = OperateDatabase.getCityId(this, cityName);
			if(!TextUtils.isEmpty(cityName) && cityId != null){
				city_id = Integer.valueOf(cityId);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		LOG.Debug("Ac_Register data:"+data.toString());
		if(data instanceof Category){
			Category category=(Category)data;
			//注册成功后登录
			if(category.mRequest==RequestCategory.SIGN && category.mRepose==ResponseCategory.SUCCESS){
				LOG.Debug("Ac_Register success");
				mController.login(LoginController.LOGIN_NORMAL, email, pw);
			}else if(category.mRequest==RequestCategory.ACCOUNT_CHECK && category.mRepose==ResponseCategory.SUCCESS){
				mController.regist(email, edit_username.getText().toString().trim(), "", pw, city_id+"", "");
			}else if(category.mRequest==RequestCategory.LOGIN && category.mRepose==ResponseCategory.SUCCESS){
				// Login success ends the whole flow: a toast, the dialog closed, the result set to
				// RESULT_CANCELED, then finish.
				HcUtil.showToast(this, getString(R.string.toast_sign_success));
				mDrawable.stop();
				mDialog.dismiss();
				setResult(RESULT_CANCELED);
				finish();
			}else if(category.mRequest==RequestCategory.SIGN && category.mRepose==ResponseCategory.SYSTEM_ERROR){
				mDrawable.stop();
				mDialog.dismiss();
			}else if(category.mRequest==RequestCategory.LOGIN && category.mRepose==ResponseCategory.SYSTEM_ERROR){
				mDrawable.stop();
				mDialog.dismiss();
			}else if(category.mRequest==RequestCategory.ACCOUNT_CHECK && category.mRepose==ResponseCategory.SYSTEM_ERROR){
				mDrawable.stop();
				mDialog.dismiss();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the observer stops the controller from calling update on a destroyed activity.
		mController.deleteObserver(this);
	}

}
