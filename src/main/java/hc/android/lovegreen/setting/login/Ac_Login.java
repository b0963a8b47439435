/*
 * Login screen. It fills the account from the last login and, when remember-password is on, the
 * stored password digest. On submit it checks for empty fields, shows an animated loading dialog,
 * hashes a newly typed password with MD5 and asks LoginController to log in. The controller
 * reports back through update with a Category: LOGIN success saves the remember flag, the digest
 * and the login type, then finishes; SYSTEM_ERROR only closes the dialog.
 */
package hc.android.lovegreen.setting.login;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import hc.android.lovegreen.HcUtil;
import hc.android.lovegreen.LOG;
import hc.android.lovegreen.R;
import hc.android.lovegreen.TopBarView;
import hc.android.lovegreen.http.Category;
import hc.android.lovegreen.http.RequestCategory;
import hc.android.lovegreen.http.ResponseCategory;
import hc.android.lovegreen.sql.SettingHelper;

import java.util.Observable;
import java.util.Observer;

/**
 * 登录界面：账号、密码（以 MD5 发送）、记住密码。登录结果由 Login 解析存入 SettingHelper，
 * 成功后以 RESULT_CANCELED 返回设置界面，设置界面据此刷新。
 */
public class Ac_Login extends Activity implements View.OnClickListener, Observer {

	private EditText edit_email, edit_password;
	private CheckBox check_rememberpw;
	private Button btn_login;
	private TopBarView topbarView;
	private LoginController mController;
	/** 本次登录输入的密码（明文），记住密码时保存 */
	private String mPassword;
	ImageView img_dialog_clear;
	Dialog mDialog;
	TextView tv_dialog_warn;
	AnimationDrawable mDrawable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_login);
		initView();
		mController = new LoginController();
		// From here until onDestroy removes it, every notification from this controller reaches
		// update.
		mController.addObserver(this);
	}

	private void initView() {
		topbarView = (TopBarView) findViewById(R.id.topbarview1);
		topbarView.setTitle(getResources().getString(R.string.login));
		edit_email = (EditText) findViewById(R.id.edit_email);
		edit_password = (EditText) findViewById(R.id.edit_password);
		check_rememberpw = (CheckBox) findViewById(R.id.checkBox_rememberpassword);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);

		//上次登录的账号，记住密码时带出密码的MD5
		edit_email.setText(SettingHelper.getLastAccount(this));
		// The checkbox starts from the saved remember setting, and the password field is filled
		// only when it is on.
		check_rememberpw.setChecked(SettingHelper.hasSave(this));
		if (check_rememberpw.isChecked()) {
			edit_password.setText(SettingHelper.getLastPw(this));
		}

		// One loading dialog is built here and reused for every attempt; it is cancelable, and
		// nothing here reacts when Back closes it.
		View layout = View.inflate(this, R.layout.dialog_clear, null);
		mDialog = new Dialog(this, R.style.MyDialog);
		mDialog.setContentView(layout);
		mDialog.setCancelable(true);
		img_dialog_clear = (ImageView) layout.findViewById(R.id.imageView1);
		img_dialog_clear.setBackgroundResource(R.drawable.image_animation);
		// The animation is the ImageView's background, so onClick and update start and stop it by
		// hand.
		mDrawable = (AnimationDrawable) img_dialog_clear.getBackground();
		tv_dialog_warn = (TextView) layout.findViewById(R.id.textView1);
		tv_dialog_warn.setText(R.string.webview_dialog_loading);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			// The account is trimmed but the password is not, so surrounding spaces count as part
			// of it.
			String account = edit_email.getText().toString().trim();
			mPassword = edit_password.getText().toString();
			if (account.equals("")) {
				Toast.makeText(this, getResources().getString(R.string.toast_login_no_account), Toast.LENGTH_SHORT).show();
			} else if (mPassword.equals("")) {
				Toast.makeText(this, getResources().getString(R.string.toast_login_no_pw), Toast.LENGTH_SHORT).show();
			} else {
				mDialog.show();
				mDrawable.start();
				//记住的密码已是MD5，原样发送
				if (!mPassword.equals(SettingHelper.getLastPw(this))) {
					// mPassword now holds the digest, so update later saves the digest, not the
					// typed text.
					mPassword = HcUtil.getMD5String(mPassword);
				}
				mController.login(LoginController.LOGIN_NORMAL, account, mPassword);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		LOG.Debug("Ac_Login data:" + data.toString());
		if (data instanceof Category) {
			Category category = (Category) data;
			// Only LOGIN results with SUCCESS or SYSTEM_ERROR change this screen.
			if (category.mRequest == RequestCategory.LOGIN && category.mRepose == ResponseCategory.SUCCESS) {
				//账号、昵称、令牌已由解析存好，这里只存记住密码的MD5
				SettingHelper.setSavaAccount(this, check_rememberpw.isChecked());
				// An unchecked box clears the stored digest, so the password field starts empty
				// next time.
				SettingHelper.setLastPw(this, check_rememberpw.isChecked() ? mPassword : "");
				SettingHelper.setLoginType(this, LoginController.LOGIN_NORMAL);
				mDrawable.stop();
				mDialog.dismiss();
				setResult(RESULT_CANCELED);
				finish();
			} else if (category.mRequest == RequestCategory.LOGIN && category.mRepose == ResponseCategory.SYSTEM_ERROR) {
				mDrawable.stop();
				mDialog.dismiss();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the observer stops later controller notifications from reaching a destroyed
		// Activity.
		mController.deleteObserver(this);
	}
}
