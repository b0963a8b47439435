/*
 * Shows one charity event and lets the user sign up for it or cancel an existing sign-up. The
 * event is chosen by list position and closed flag from the intent. It is read from the shared
 * CharityInfoList lists in onCreate and again whenever message 1 reaches mHandler. onStart posts
 * that message after 20 ms, and update posts it after any non-empty List notification. A
 * successful cancel reported by the shared CharityControl deletes the local sign record, requests
 * the ongoing list again and reruns onStart.
 */
package hc.android.lovegreen.charity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import hc.android.lovegreen.HcUtil;
import hc.android.lovegreen.LOG;
import hc.android.lovegreen.R;
import hc.android.lovegreen.TopBarView;
import hc.android.lovegreen.http.Category;
import hc.android.lovegreen.http.RequestCategory;
import hc.android.lovegreen.http.ResponseCategory;
import hc.android.lovegreen.share.ShareUtil;
import hc.android.lovegreen.sql.OperateDatabase;
import hc.android.lovegreen.sql.SettingHelper;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 环保公益详情
 */
public class Ac_Charity_Detail extends Activity implements OnClickListener,
		Observer {
	private boolean isSign = false;
	private boolean isClosed = false;

	private TextView tv_charity_title;
	private TextView tv_charity_time;
	private TextView tv_charity_count;
	private TextView tv_charity_address;
	private TextView tv_charity_organizers;
	private TextView tv_charity_participants;
	private TextView tv_charity_partucupants_number;
	private TextView tv_charity_content;
	private TopBarView topbarView;
	private Button btn1;
	private Button btn_share;
	private Button btn_signup;

	private int mPosition;
	private CharityInfo mInfo;
	CharityControl mControl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_charity_detail);

		mPosition = getIntent().getIntExtra("infoposition", -1);
		mControl = CharityControl.getControl();
		mControl.addObserver(this);

		// The flag decides which shared list the position indexes. Only closed-list rows set it,
		// so every other caller reads the ongoing list.
		isClosed = getIntent().getBooleanExtra("isClosed", false);

		// A missing extra gives -1 and leaves mInfo null.
		if (mPosition != -1) {
			if (isClosed) {
				mInfo = CharityInfoList.getCloseList().get(mPosition);
			} else {
				mInfo = CharityInfoList.getGoList().get(mPosition);
			}
		}
		initView();

	}

	// 初始化
	private void initView() {
		tv_charity_title = (TextView) findViewById(R.id.tv_charity_title);
		tv_charity_time = (TextView) findViewById(R.id.tv_charity_time);
		tv_charity_count = (TextView) findViewById(R.id.tv_charity_count);
		tv_charity_address = (TextView) findViewById(R.id.tv_charity_address);
		tv_charity_organizers = (TextView) findViewById(R.id.tv_charity_organizers);
		tv_charity_participants = (TextView) findViewById(R.id.tv_charity_participants);
		tv_charity_partucupants_number = (TextView) findViewById(R.id.tv_charity_participants_number);
		tv_charity_content = (TextView) findViewById(R.id.tv_charity_content);
		topbarView = (TopBarView) findViewById(R.id.topbarview1);
		topbarView.setImageBtnVisiable(View.GONE);
		topbarView.setImageViewListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ShareUtil.startShare(Ac_Charity_Detail.this);
			}
		});
		topbarView.setReturnViewListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});

		topbarView.setRightViewListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A signed event is cancelled using the phone stored locally under its id.
				// Otherwise the sign-up form opens with the same position, and that form always
				// reads the ongoing list. changeView hides this button for closed events.
				if (mInfo.isSign()) {
					mControl.cancelCharity(mInfo.getId(), OperateDatabase.getCharityPhone(Ac_Charity_Detail.this, mInfo.getId()));
				} else {
					Intent intent = new Intent(Ac_Charity_Detail.this,
							Ac_Charity_SignUp.class);
					intent.putExtra("infoposition", mPosition);
					startActivity(intent);
				}
			}
		});

	}

	// 消息 1: 重新读取数据并刷新界面
	Handler mHandler = new Handler() {

		// Message 1 re-reads the event and then updates the top bar. changeDate has to run first,
		// because changeView reads the mInfo it refreshes.
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1:
				changeDate();
				changeView();
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onStart() {
		super.onStart();
		// Data and views are filled from the posted message shortly after onStart returns, not
		// inside it. This also runs on the first start, after onCreate.
		mHandler.sendEmptyMessageDelayed(1, 20);
	}

	/**
	 * Re-reads the entry at the saved position so a refreshed list is shown. This only shows the
	 * same event if the list order is unchanged between refreshes.
	 */
	void changeDate() {
		if (mPosition != -1) {
			if (isClosed) {
				mInfo = CharityInfoList.getCloseList().get(mPosition);
			} else {
				mInfo = CharityInfoList.getGoList().get(mPosition);
			}
		}
		initData();
		LOG.Debug("onstart:" + mInfo.getCount());
	}

	void changeView() {
		if (!isClosed) {
			topbarView.setRightBtnVisiable(View.VISIBLE);

			if (mInfo.isSign()) {
				topbarView.setBtnText(getResources().getString(
						R.string.sign_cancle));
			} else {
				topbarView.setBtnText(getResources().getString(
						R.string.signup));
			}
		} else {
			topbarView.setRightBtnVisiable(View.GONE);
			topbarView.setImageBtnVisiable(View.GONE);
		}
	}

	/**
	 * For unsigned events, the count text formatted with 30 is overwritten a few lines later by
	 * the block below, which uses mInfo.getCount(). Signed events hide that count and show the
	 * participant number instead.
	 */
	private void initData() {
		if (mInfo.isSign()) {
			tv_charity_participants.setVisibility(View.VISIBLE);
			tv_charity_partucupants_number.setVisibility(View.VISIBLE);
			tv_charity_partucupants_number.setText(mInfo.getCount());
			tv_charity_count.setVisibility(View.GONE);
			topbarView.setBtnText(getResources().getString(
					R.string.sign_cancle));

		} else {
			tv_charity_participants.setVisibility(View.GONE);
			tv_charity_partucupants_number.setVisibility(View.GONE);
			tv_charity_count.setVisibility(View.VISIBLE);
			topbarView.setBtnText(getResources().getString(
					R.string.signup));

			tv_charity_count.setText(String.format(getResources().getString(
					R.string.issign_count), 30));
			
		}
		if (mInfo != null) {
			tv_charity_title.setText(mInfo.getTitle());
			tv_charity_count.setText(String.format(getResources().getString(
					R.string.issign_count), mInfo.getCount()));
			tv_charity_time.setText(mInfo.getTime());
			tv_charity_address.setText(mInfo.getAddress());
			tv_charity_content.setText(mInfo.getContent());
			tv_charity_organizers.setText(mInfo.getOrganizers());
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void update(Observable observable, Object data) {
		LOG.Debug("Ac_Charity_Detail"+data.toString());
		if(data instanceof Category)
		{
			Category category = (Category)data;
			// Only a successful cancel acts here. The stored sign record is deleted and the
			// ongoing list is requested again, with 10 instead of 30. onStart is called directly
			// to post a refresh, and the List notification that follows posts another one.
			if(category.mRepose== ResponseCategory.SUCCESS && category.mRequest == RequestCategory.CHARITY_SIGN_CANCEL)
			{
				OperateDatabase.deleteCharitySign(this, mInfo.getId());
				HcUtil.showToast(this, getString(R.string.toast_sign_cancel_success));
				
				mControl.getChariy(0, 0, 10, SettingHelper.getCityId(this), 0);
				onStart();
			}
		}
		else if(data instanceof List)
		{
			// Empty lists are ignored, so the screen keeps showing the entry it already has.
			if(data != null && ((List)data).size() > 0)
			{
				LOG.Debug(((List)data).size() + "");
				mHandler.sendEmptyMessageDelayed(1, 10);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Deregisters from the shared controller so it no longer notifies this finished screen.
		mControl.deleteObserver(this);
	}
	
	

}
