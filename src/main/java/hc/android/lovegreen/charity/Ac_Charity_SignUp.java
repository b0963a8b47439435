/*
 * Collects a name, phone number and count for an ongoing event and submits them through the shared
 * CharityControl. The event is picked by its position in CharityInfoList's ongoing list. The top
 * bar's right button validates the input and sends it. The reply arrives later through update. On
 * success the event is marked signed, the phone is stored locally for a later cancel, the ongoing
 * list is requested again and the screen closes.
 */
package hc.android.lovegreen.charity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import hc.android.lovegreen.HcUtil;
import hc.android.lovegreen.LOG;
import hc.android.lovegreen.R;
import hc.android.lovegreen.TopBarView;
import hc.android.lovegreen.http.Category;
import hc.android.lovegreen.http.RequestCategory;
import hc.android.lovegreen.http.ResponseCategory;
import hc.android.lovegreen.sql.OperateDatabase;
import hc.android.lovegreen.sql.SettingHelper;

import java.util.Observable;
import java.util.Observer;

/**
 * 填写报名信息
 */

public class Ac_Charity_SignUp extends Activity implements OnClickListener,
		Observer {

	private int mPosition;
	CharityControl mControl;
	private CharityInfo mInfo;
	
	private boolean isSign = false;
	/** TOP BAR */
	private TopBarView topbarView;
	private Button btn1;
	private Button btn_signup;
	/** TITLE OF CHARITY */
	private TextView tv_title;
	/** WARN CONTENT */
	private TextView tv_warn;
	/** PARTICIPANTS NAME */
	private EditText edit_name;
	/** PARTICIPANTS PHONE NUMBER */
	private EditText edit_phone;
	/** PARTICIPANTS NUMBER */
	private EditText edit_count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_charity_signup);
		
		mControl = CharityControl.getControl();
		mControl.addObserver(this);
		
		// initView must run first, because it assigns tv_title, which is used just below.
		initView();
		// The position always indexes the ongoing list. A missing extra gives -1, leaving mInfo
		// null and the title blank.
		mPosition = getIntent().getIntExtra("infoposition", -1);
		if(mPosition != -1) {
			mInfo = CharityInfoList.getGoList().get(mPosition);
			tv_title.setText(mInfo.getTitle());
		}
		
	}

	private void initView() {
		topbarView = (TopBarView) findViewById(R.id.topbarview1);
		topbarView.setTitle(getResources().getString(R.string.app_name));
		topbarView.setRightBtnVisiable(View.VISIBLE);
		topbarView.setBtnText(getResources().getString(
				R.string.sign_commit));
		topbarView.setReturnViewListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		
		topbarView.setRightViewListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Checks run in order (name, then phone, then count), and only the first failure
				// shows a toast. The phone must be exactly 11 characters, so a 10-digit entry gets
				// the length toast. The count is sent as the raw string.
				String name = edit_name.getText().toString();
				if(name != null && !name.equals("")) {
					
					String phone = edit_phone.getText().toString();
					if(phone != null && !phone.equals("")) {
						
						if(phone.length() != 11) {
							HcUtil.showToast(Ac_Charity_SignUp.this, getString(R.string.toast_pollution_phone_isnot11));
						} else {
							String count  = edit_count.getText().toString();
							if(count != null && !count.equals("")) {
								mControl.signUpCharity(mInfo.getId(), name, phone , count);
							} else {
								HcUtil.showToast(Ac_Charity_SignUp.this, getString(R.string.toast_signup_nocount));
							}
						}
						
					} else {
						HcUtil.showToast(Ac_Charity_SignUp.this, getString(R.string.toast_signup_nophone));
					}
					
				} else {
					HcUtil.showToast(Ac_Charity_SignUp.this, getString(R.string.toast_signup_noname));
				}
				
			}
		});

		// The listener above reads these fields only when clicked, so looking them up after it is
		// attached is fine.
		tv_title = (TextView) findViewById(R.id.tv_charity_signup_title);
		tv_warn = (TextView) findViewById(R.id.tv_charity_signup_warn);
		edit_name = (EditText) findViewById(R.id.edit_charity_signup_name);
		edit_phone = (EditText) findViewById(R.id.edit_charity_signup_phone);
		edit_count = (EditText) findViewById(R.id.edit_charity_signup_count);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void update(Observable observable, Object data) {
		LOG.Debug("Ac_Charity_Signup"+data.toString());
		if(data instanceof Category)
		{
			Category category = (Category)data;
			// A success marks the shared CharityInfo as signed right away, so the lists show it
			// before the refreshed data arrives. The stored phone is read from the field when the
			// response comes in, not when the form was submitted.
			if(category.mRepose== ResponseCategory.SUCCESS && category.mRequest == RequestCategory.CHARITY_SIGN)
			{
				mInfo.setSign(true);
				OperateDatabase.insertCharitySign(this, mInfo.getId(), edit_phone.getText().toString());
				mControl.getChariy(0, 0, 10, SettingHelper.getCityId(this), 0);
				HcUtil.showToast(this, getString(R.string.toast_signup_success));
				finish();
				
			}
			else if(category.mRepose == ResponseCategory.SYSTEM_ERROR && category.mRequest == RequestCategory.CHARITY_SIGN)
			{
				HcUtil.showToast(this, getString(R.string.toast_siginup_ishasphone));
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Deregisters so later sign results are not delivered to a finished screen.
		mControl.deleteObserver(this);
	}
}
