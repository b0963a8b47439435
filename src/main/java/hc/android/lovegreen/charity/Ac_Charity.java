/*
 * Shows charity events in two tabs, ongoing and closed, inside a drawer layout. Both adapters read
 * the lists obtained from CharityInfoList. The shared CharityControl singleton is asked to load a
 * tab the first time it is shown or whenever its list is empty. CharityControl then reports back
 * through update, which refreshes the active adapter and the empty-state text. The
 * mControl.isGoing flag picks the active tab and is read by onStart, onClick, changeView and
 * update. Tapping a row opens the detail screen and tapping the sign-up button opens the form,
 * both keyed by the row's position in its list.
 */
package hc.android.lovegreen.charity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import hc.android.lovegreen.HcBaseActivity;
import hc.android.lovegreen.HcDrawerView;
import hc.android.lovegreen.LOG;
import hc.android.lovegreen.R;
import hc.android.lovegreen.share.ShareUtil;
import hc.android.lovegreen.sql.SettingHelper;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 环保公益Activity
 */
public class Ac_Charity extends HcBaseActivity implements OnClickListener,
		Observer {
	private ListView listView;
	private List<CharityInfo> goingList;
	private List<CharityInfo> closedList;
	private LayoutInflater mInflater;
	private Button btn_onging;
	private Button btn_closed;
	private TextView mShow;
	/**
	 * Each flag is cleared once its tab has sent its first request, so later switches reuse the
	 * cached list unless that list is empty.
	 */
	private boolean isFirstGo = true;
	private boolean isFirstClose = true;

	private ClosedAdapter mClosedAdapter;
	private GoingAdapter mGoingAdapter;

	HcDrawerView hcDrawerView;
	CharityControl mControl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		mInflater = getLayoutInflater();
		
		// These fields are filled once here and never reassigned, and getCount reads their size,
		// so new rows only appear if these same list objects change.
		if (goingList == null) {
			goingList = CharityInfoList.getGoList();
		}
		if (closedList == null) {
			closedList = CharityInfoList.getCloseList();
		}
		// Registers with the shared controller until onDestroy. isGoing is forced to true so the
		// screen always opens on the ongoing tab, which initView relies on through changeView.
		mControl = CharityControl.getControl();
		mControl.addObserver(this);
		mControl.isGoing = true;
		hcDrawerView = (HcDrawerView) findViewById(R.id.main_drawer_view);
		hcDrawerView.addContent(mInflater.inflate(R.layout.layout_charity, null));
		hcDrawerView.setTitle(getString(R.string.menu_activity));
		hcDrawerView.setRightBtnVisibility(false);
		hcDrawerView.setSecondBtnVisibility(false);
		initView();
	}

	// 初始化
	private void initView() {
		btn_onging = (Button) findViewById(R.id.btn_onging);
		btn_closed = (Button) findViewById(R.id.btn_closed);
		mGoingAdapter = new GoingAdapter();
		mClosedAdapter = new ClosedAdapter();
		listView = (ListView) findViewById(R.id.listView_charity);
		mShow = (TextView) findViewById(R.id.charity_no_activity);
		btn_closed.setOnClickListener(this);
		btn_onging.setOnClickListener(this);
		// The drawer's right button is routed to onClick, which starts sharing.
		hcDrawerView.setOnClickListener(this, R.id.drawer_right_btn);
		changeView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Only the active tab's adapter is redrawn, so a sign state changed on the detail or
		// sign-up screen shows when the user comes back.
		if (mControl.isGoing) {
			mGoingAdapter.notifyDataSetChanged();
		} else {
			mClosedAdapter.notifyDataSetChanged();
		}
	}

	// 按钮响应
	@Override
	public void onClick(View v) {
		// Clicking the tab that is already active does nothing. When switching, the empty-state
		// text is shown at once if the shared list is empty. changeView hides it again only when
		// the tab was loaded before and its list has rows. Otherwise update settles it after the
		// reply.
		if (v.getId() == R.id.btn_onging) {
			if (!mControl.isGoing) {
				mControl.isGoing = true;
				if (CharityInfoList.getGoList().size() == 0) {
					if (mShow.getVisibility() != View.VISIBLE) {
						mShow.setVisibility(View.VISIBLE);
					}
				}
				changeView();
			}
		} else if (v.getId() == R.id.btn_closed) {
			if (mControl.isGoing) {
				mControl.isGoing = false;
				if (CharityInfoList.getCloseList().size() == 0) {
					if (mShow.getVisibility() != View.VISIBLE) {
						mShow.setVisibility(View.VISIBLE);
					}
				}
				changeView();
			}
		} else if (v.getId() == R.id.drawer_right_btn) {
			ShareUtil.startShare(this);
		}
	}

	// 切换进行中/已结束列表, 首次或列表为空时向服务器请求
	void changeView() {
		// The two tabs send the same request except for the second argument, 0 for ongoing and 1
		// for closed. Each request uses 30 and the city id from SettingHelper. After that, the
		// tab's adapter is attached and the underline drawable is moved to the active button.
		if (mControl.isGoing) {
			if (isFirstGo || goingList.size() <= 0) {
				mControl.getChariy(0, 0, 30, SettingHelper.getCityId(this), 0);
				// The flag is cleared when the request is sent, not when data arrives. An empty or
				// failed reply is therefore retried only through the size check.
				isFirstGo = false;
			} else {
				if (mShow.getVisibility() != View.GONE) {
					mShow.setVisibility(View.GONE);
				}
			}
			listView.setAdapter(mGoingAdapter);
			// The int overload takes a drawable resource id and puts it below the text. The null
			// overload on the other button removes its underline.
			btn_onging.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
					R.drawable.env_bar_src);
			btn_closed.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			listView.setDividerHeight(0);
		} else {
			if (isFirstClose || closedList.size() <= 0) {
				mControl.getChariy(0, 1, 30, SettingHelper.getCityId(this), 0);
				isFirstClose = false;
			} else {
				if (mShow.getVisibility() != View.GONE)
					mShow.setVisibility(View.GONE);
			}
			listView.setAdapter(mClosedAdapter);
			btn_closed.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
					R.drawable.env_bar_src);
			btn_onging.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			listView.setDividerHeight(0);
		}
	}

	// 进行中 adapter
	class GoingAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return goingList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Recycled rows reuse the View_Item holder kept in the tag, so the view lookups run only
		 * on first inflation. Every bind resets all texts and both listeners, because a recycled
		 * row may have shown another position.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View_Item mViewGoing = null;
			if (convertView == null) {
				mViewGoing = new View_Item();
				convertView = mInflater.inflate(R.layout.item_list_charity_onging,
						null);
				mViewGoing.tv_title = (TextView) convertView.findViewById(R.id.tv_charity_title);
				mViewGoing.tv_address = (TextView) convertView.findViewById(R.id.tv_charity_address);
				mViewGoing.tv_count = (TextView) convertView.findViewById(R.id.tv_charity_count);
				mViewGoing.tv_time = (TextView) convertView.findViewById(R.id.tv_charity_time);
				mViewGoing.img_picture = (ImageView) convertView.findViewById(R.id.img_charity_picture);
				mViewGoing.btn_sign = (Button) convertView.findViewById(R.id.btn_charity_signup);
				convertView.setTag(mViewGoing);
			} else {
				mViewGoing = (View_Item) convertView.getTag();
			}
			CharityInfo info = goingList.get(position);
			mViewGoing.tv_address.setText(info.getAddress());
			mViewGoing.tv_time.setText(info.getTime());
			mViewGoing.tv_title.setText(info.getTitle());
			mViewGoing.tv_count.setText(info.getCount());
			// The button label reflects the current sign state of this event each time the row is
			// bound.
			if (info.isSign()) {
				mViewGoing.btn_sign.setText(R.string.issign);
			} else {
				mViewGoing.btn_sign.setText(R.string.nosign);
			}
			mViewGoing.btn_sign.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The sign state is checked again at click time, and tapping an already signed
					// event does nothing. The sign-up and detail screens index the lists by this
					// position, so it must still match the list.
					if (!goingList.get(position).isSign()) {
						Intent intent = new Intent(Ac_Charity.this,
								Ac_Charity_SignUp.class);
						intent.putExtra("infoposition", position);
						startActivity(intent);
					}
				}
			});

			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(Ac_Charity.this,
							Ac_Charity_Detail.class);
					i.putExtra("infoposition", position);
					startActivity(i);
				}
			});
			return convertView;
		}
	}

	// 列表项 Holder
	class View_Item {
		TextView tv_title;
		TextView tv_address;
		TextView tv_count;
		TextView tv_time;
		ImageView img_picture;
		Button btn_sign;
	}

	// 已结束 adapter
	class ClosedAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return closedList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Closed rows use the same row layout as ongoing ones. The button always gets the closed
		 * label, gray text and closed background, and it has no click listener.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View_Item mViewClosed = null;
			if (convertView == null) {
				mViewClosed = new View_Item();
				convertView = mInflater.inflate(R.layout.item_list_charity_onging,
						null);
				mViewClosed.tv_title = (TextView) convertView
						.findViewById(R.id.tv_charity_title);
				mViewClosed.tv_address = (TextView) convertView
						.findViewById(R.id.tv_charity_address);
				mViewClosed.tv_count = (TextView) convertView
						.findViewById(R.id.tv_charity_count);
				mViewClosed.tv_time = (TextView) convertView
						.findViewById(R.id.tv_charity_time);
				mViewClosed.img_picture = (ImageView) convertView
						.findViewById(R.id.img_charity_picture);
				mViewClosed.btn_sign = (Button) convertView
						.findViewById(R.id.btn_charity_signup);
				convertView.setTag(mViewClosed);
			} else {
				mViewClosed = (View_Item) convertView.getTag();
			}
			CharityInfo info = closedList.get(position);
			mViewClosed.tv_address.setText(info.getAddress());
			mViewClosed.tv_time.setText(info.getTime());
			mViewClosed.tv_title.setText(info.getTitle());
			mViewClosed.tv_count.setText(info.getCount());
			mViewClosed.btn_sign.setText(R.string.closed);
			mViewClosed.btn_sign.setTextColor(getResources().getColor(
					R.color.gray_1));
			mViewClosed.btn_sign
					.setBackgroundResource(R.drawable.btn_charity_closed_bg);

			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(Ac_Charity.this,
							Ac_Charity_Detail.class);
					i.putExtra("infoposition", position);
					// isClosed makes the detail screen look the position up in the closed list
					// instead of the ongoing one.
					i.putExtra("isClosed", true);
					startActivity(i);
				}
			});
			return convertView;
		}
	}

	// 已结束Holder
	class ViewClosed {
		TextView tv_title;
		TextView tv_time;
	}

	@Override
	public void update(Observable observable, Object data) {
		// Only List payloads are handled; Category notifications from sign-up and cancel requests
		// pass through untouched. The payload only decides whether the empty text shows, while the
		// adapters still draw from the list fields. For an empty payload, the ongoing tab shows
		// the text only if the shared ongoing list is also empty. The closed tab shows it
		// unconditionally.
		LOG.Debug("Ac_Charity data:" + data.toString());

		if(data instanceof List)
		{
			if (mControl.isGoing) {
				if (data != null && ((List)data).size() > 0) {
					if (mShow.getVisibility() != View.GONE) {
						mShow.setVisibility(View.GONE);
					}
					mGoingAdapter.notifyDataSetChanged();
				} else {
					if (CharityInfoList.getGoList().size() == 0) {
						if (mShow.getVisibility() != View.VISIBLE) {
							mShow.setVisibility(View.VISIBLE);
						}
					}
					mGoingAdapter.notifyDataSetChanged();
				}
			} else {
				if (data != null && ((List)data).size() > 0) {
					if (mShow.getVisibility() != View.GONE) {
						mShow.setVisibility(View.GONE);
					}
					mClosedAdapter.notifyDataSetChanged();
				} else {
					if (mShow.getVisibility() != View.VISIBLE) {
						mShow.setVisibility(View.VISIBLE);
					}
					mClosedAdapter.notifyDataSetChanged();
				}
			}
		}		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Deregisters so the singleton stops notifying, and stops holding, a destroyed activity.
		mControl.deleteObserver(this);
	}
	
	
	
}
