/*
 * Edits the user's account, nickname and phone. initView fills these fields, plus the level and
 * points labels, from SettingHelper, and onCreate also asks SettingControl for user info. Save
 * checks the phone with isMobile and sends the change. When the controller reports a successful
 * CHANGE_USER_INFOS, update stores the field values in SettingHelper and leaves the screen.
 */
package hc.android.lovegreen.setting;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Ac_InformationSetting extends Activity implements OnClickListener,Observer {
	private TopBarView topbarView;
	private EditText edit_email, edit_nickname, edit_phone;
	private TextView tv_titlename,tv_integral;
	private Button btn1;
	private Button btn_save, btn_cancel;
	private SettingControl mControl;
	private  TextView tv_exchange;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_personalinformation);
		initView();
		mControl=new SettingControl();
		mControl.addObserver(this);
		// The reply to this request arrives in update, which reacts only to CHANGE_USER_INFOS, so
		// the fields shown here come from SettingHelper alone.
		mControl.getUserInfo(SettingHelper.getAccount(this));

	}

	private void initView() {
		topbarView=(TopBarView) findViewById(R.id.topbarview1);
		topbarView.setTitle(getResources().getString(R.string.message_setting));
		topbarView.setReturnViewListener(new OnClickListener() {
		
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		btn_save = (Button) findViewById(R.id.btn_save);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		edit_email = (EditText) findViewById(R.id.edit_email);
		edit_nickname = (EditText) findViewById(R.id.edit_nickname);
		edit_phone = (EditText) findViewById(R.id.edit_phonenumber);
		tv_exchange=(TextView) findViewById(R.id.tv_exchange);
		tv_titlename=(TextView)findViewById(R.id.tv_titlename);
		tv_integral=(TextView)findViewById(R.id.tv_integral);
		
		btn_save.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		tv_exchange.setOnClickListener(this);
		edit_email.setText(SettingHelper.getAccount(this));
		edit_nickname.setText(SettingHelper.getUsername(this));
		edit_phone.setText(SettingHelper.getUserphone(this));
		tv_titlename.setText(SettingHelper.getUserlevel(this));
		tv_integral.setText(SettingHelper.getUserintegral(this));
		tv_exchange.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_save) {
			String account=edit_email.getText().toString();
			String nickname=edit_nickname.getText().toString();
			String number=edit_phone.getText().toString();
			// An invalid number only shows a toast and sends nothing. An empty number passes
			// isMobile and is sent as an empty string.
			if (!isMobile(number)) {
				Toast.makeText(this, "手机号不合法", Toast.LENGTH_SHORT).show();
			}else {
				mControl.changeUserInfo(account, nickname, "", "", "", number);
			}
			
		} else if (v.getId() == R.id.btn_cancel) {
			onBackPressed();
		}else if(v.getId() == R.id.tv_exchange){
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaching here drops the controller's reference to this activity, so later notifications
		// do not reach a destroyed screen.
		mControl.deleteObserver(this);
		setResult(RESULT_CANCELED);
	}

	@Override
	public void update(Observable observable, Object data) {
		if (data instanceof Category) {
			Category category = (Category) data;
			if (category.mRepose == ResponseCategory.SUCCESS
					&& category.mRequest == RequestCategory.CHANGE_USER_INFOS) {
				LOG.Debug("Ac_InformationSetting "+ data.toString());
				// The values stored are read from the fields when the success arrives.
				SettingHelper.setUserphone(edit_phone.getText().toString(), this);
				SettingHelper.setUsername(edit_nickname.getText().toString(), this);
				SettingHelper.setAccount(this, edit_email.getText().toString());
				HcUtil.showToast(this, getString(R.string.toast_commit_success));
				onBackPressed();
			}
		}
	}
	// An empty number counts as valid
	public static boolean isMobile(String str) {
		boolean b;
		if (TextUtils.isEmpty(str)) {
			b = true;
		} else {
			// The pattern is a 1, then a digit from 3 to 9, then nine more digits, 11 in all.
			// 13812345678 matches; 12812345678 fails on the second digit, and 1381234567 fails on
			// length.
			String regex = "^1[3-9][0-9]\\d{8}$";
			Pattern  p = Pattern.compile(regex);
			Matcher m = p.matcher(str);
			b = m.matches();
		}
		return b;
	}
	

}
