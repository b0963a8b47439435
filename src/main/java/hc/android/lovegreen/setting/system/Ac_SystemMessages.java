/*
 * Lists system messages in two parts: read messages loaded from the local database at start, and
 * unread ones fetched through SettingControl and delivered to update, since this activity is the
 * controller's Observer. update merges each fetch into the unread list without duplicate ids, and
 * showLists then refreshes the unread count and re-attaches both adapters so the lists redraw.
 * Tapping a row marks it read in the database, moves it to the read list and opens Ac_OneSMS; a
 * long press offers deletion. Scrolling the unread list to its top or bottom shows a tap bar that
 * requests messages again.
 */
package hc.android.lovegreen.setting.system;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hc.android.lovegreen.R;
import hc.android.lovegreen.TopBarView;
import hc.android.lovegreen.setting.SettingControl;
import hc.android.lovegreen.sql.OperateDatabase;
import hc.android.lovegreen.sql.SettingHelper;
import hc.android.lovegreen.view.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 显示所有系统消息
 * 
 */
public class Ac_SystemMessages extends Activity implements Observer, XListView.IXListViewListener{
	XListView list_readed,list_unread;
	private TextView tv_unread, tv_readed,smsRefresh,smsMore;
	private List<SystemMessage> mList_unread, mList_readed;
	private MyAdapter mAdapter_readed, mAdapter_unread;
	private boolean isRefresh=false;
	private boolean isMore=false;
	private TopBarView topbarView;
	private SettingControl mControl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_systemmessages);
		// The observer is added before initData so that it is already registered when the first
		// request goes out.
		mControl=new SettingControl();
		mControl.addObserver(this);
		initData();
		initView();

	}

	private void initData() {
		mList_readed=OperateDatabase.getSystemMessage(this);
		mList_unread=new ArrayList<SystemMessage>();
		mAdapter_unread=new MyAdapter(this, mList_unread);
		mAdapter_readed=new MyAdapter(this, mList_readed);
		// A logged-in user's account is passed; otherwise the request goes out with a null
		// account.
		if (SettingHelper.hasLogin(this)) {

			mControl.getSystemMessage(SettingHelper.getAccount(this), 0, 10, 0);
		}else {
			mControl.getSystemMessage(null, 0, 10, 0);
		}

	}

	private void initView(){
		topbarView = (TopBarView) findViewById(R.id.topbarview1);
		topbarView.setTitle(getResources().getString(R.string.app_name));
		topbarView.setReturnViewListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		list_readed = (XListView) findViewById(R.id.listView_sms_readed);
		list_unread = (XListView) findViewById(R.id.listView_sms_unread);
		tv_unread = (TextView) findViewById(R.id.tv_sms_unread);
		tv_readed = (TextView) findViewById(R.id.tv_sms_readed);
		smsRefresh=(TextView)findViewById(R.id.sms_refresh);
		smsMore=(TextView)findViewById(R.id.sms_more);
		// Both tap bars start collapsed at height 0, and only the scroll listener gives them
		// height 100.
		smsRefresh.setHeight(0);
		smsMore.setHeight(0);
		smsRefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (SettingHelper.hasLogin(getApplicationContext())) {

					mControl.getSystemMessage(SettingHelper.getAccount(getApplicationContext()), 0, 10, 0);
				}else {
					mControl.getSystemMessage(null, 0, 10, 0);
				}
				smsRefresh.setHeight(0);
				isRefresh=true;
			}
		});
		smsMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (SettingHelper.hasLogin(getApplicationContext())) {

					// Same request as the refresh bar except for 1 in the second argument; the bar
					// collapses again after the tap.
					mControl.getSystemMessage(SettingHelper.getAccount(getApplicationContext()), 1, 10, 0);
				}else {
					mControl.getSystemMessage(null, 1, 10, 0);
				}
				smsMore.setHeight(0);
				isMore=true;
			}
		});
		list_unread.setAdapter(mAdapter_unread);
		list_unread.setPullLoadEnable(false);//不显示加载更多
		list_unread.setXListViewListener(this);
		list_readed.setAdapter(mAdapter_readed);
		
		// The counts and visibility set here are overridden at the end of initView, which hides
		// all four views, so nothing shows until showLists runs from update.
		topbarView.setTitle(String.format(getResources().getString(R.string.setting_sysms_hasnoread), mList_unread.size()));
		tv_unread.setText(String.format(getResources().getString(R.string.setting_noread),mList_unread.size()));
		tv_unread.setVisibility(View.VISIBLE);
		list_unread.setVisibility(View.VISIBLE);
		list_unread.setAdapter(mAdapter_unread);
		list_unread.setOnScrollListener(new AbsListView.OnScrollListener() {

			// Runs when scrolling starts or stops. At the top the refresh bar opens, at the bottom
			// the more bar opens, and in between both collapse, so at most one bar is open at a
			// time.
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				//判断滑动到了指定的位置,通过容器的状态,
				if (list_unread.getFirstVisiblePosition()==0&&list_unread.getChildAt(0).getTop()==0) {
					//滑动到顶部
					smsRefresh.setHeight(100);
					smsMore.setHeight(0);
				}else if (list_unread.getLastVisiblePosition()==list_unread.getCount()-1&&list_unread.getChildAt(list_unread.getChildCount()-1).getBottom()==list_unread.getHeight()) {
					//滑动到底部
					smsMore.setHeight(100);
					smsRefresh.setHeight(0);
				}else {
					//正常时状态
					smsRefresh.setHeight(0);
					smsMore.setHeight(0);
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				
			}
		});
		
		topbarView.setTitle(getResources().getString(R.string.setting_sysms));
		tv_unread.setVisibility(View.GONE);
		list_unread.setVisibility(View.GONE);
		tv_readed.setVisibility(View.GONE);
		list_readed.setVisibility(View.GONE);

	}

	/**
	 * Keeps a row's two text views in the row's tag, so recycled rows skip findViewById.
	 */
	class ViewHold {
		TextView tv_title, tv_time;
	}

	/**
	 * Shared by both lists. The wrapped list is the activity's own list object, so removing from
	 * mList changes mList_unread or mList_readed directly.
	 */
	class MyAdapter extends BaseAdapter {

		List<SystemMessage> mList;
		Context mContext;
		LayoutInflater mInflater;

		public MyAdapter(Context context, List<SystemMessage> list) {
			mList = list;
			mContext = context;
			mInflater=LayoutInflater.from(context);
		}
		/**
		 * 重新对其中数据赋值
		 * @param list
		 */
		public void setmList(List<SystemMessage> list) {
			mList = list;
		}
		


		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHold viewHold=null;
			if(convertView==null){
				viewHold=new ViewHold();
				convertView=mInflater.inflate(R.layout.item_listview_sms, null);
				viewHold.tv_title=(TextView)convertView.findViewById(R.id.tv_smstitle);
				viewHold.tv_time=(TextView)convertView.findViewById(R.id.tv_smstime);
				convertView.setTag(viewHold);
			}else {
				viewHold=(ViewHold) convertView.getTag();
			}
			viewHold.tv_title.setText(mList.get(position).getMessageSender());
			viewHold.tv_time.setText(mList.get(position).getTime());

			viewHold.tv_time.setTextColor(Color.BLACK);
			viewHold.tv_title.setTextColor(Color.BLACK);
			// Listeners are set again on every bind so that a recycled row captures its new
			// position.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					//更新数据库，并移动到已读列表
					OperateDatabase.updateMessage(mContext, mList.get(position));
					SystemMessage message = mList.get(position);
					// When the backing list does not equal the read list, the row is unread. The
					// message is first removed from the read list so that it appears there only
					// once, then added at its end and dropped from the unread list. A row that is
					// already in the read list stays where it is.
					if(!mList.equals(mList_readed)){
						mList_readed.remove(message);
						mList_readed.add(message);
						mAdapter_readed.notifyDataSetChanged();
						mList.remove(position);
						// showLists re-attaches mAdapter_unread, and that redraws the unread list
						// after the removal, since notifyDataSetChanged is not called on it.
						showLists();
					}
					Intent i=new Intent();
					i.setClass(mContext, Ac_OneSMS.class);
					i.putExtra("onesms", message);
					startActivity(i);
				}});
			convertView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					new AlertDialog.Builder(mContext).setMessage("是否删除").setPositiveButton("是", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							//删除
							OperateDatabase.deleteMessage(mContext,mList.get(position).getSystemId());
							// After the database delete by system id, the row is removed by
							// position from whichever list this adapter wraps.
							mList.remove(position);
							showLists();
						}
					}).setNegativeButton("否", null).show();
					return true;
				}
			});
			return convertView;
		}

	}

	@Override
	public void update(Observable observable, Object data) {
		// A MessageList is unwrapped to its message list, so wrapped and bare lists go through the
		// same merge.
		if(data instanceof MessageList){
			data=((MessageList)data).getMessages();
		}
		if(data instanceof List){
			// Only the first element's type is checked before the whole list is cast to
			// SystemMessage.
			if (((List<?>) data).get(0)instanceof SystemMessage) {
				for(SystemMessage message:(List<SystemMessage>)data){
					boolean isIn=false;
					// Duplicates are found by system id against the unread list. For example,
					// unread ids 3 and 5 with incoming ids 5 and 7 add only 7, giving 3, 5, 7.
					for (int i = 0; i < this.mList_unread.size()&&!isIn; i++) {
						if(message.getSystemId()==this.mList_unread.get(i).getSystemId()){
							isIn=true;
						}
					}
					if(!isIn){
						this.mList_unread.add(message);
					}
				}
				showLists();
			}
		}
	}
	/**
	 * Re-attaches both adapters instead of notifying them, which makes each list read its backing
	 * list again. It also makes both sections visible and formats the unread count into the title
	 * and the header.
	 */
	void showLists() {
		topbarView.setTitle(String.format(getResources().getString(R.string.setting_sysms_hasnoread), mList_unread.size()));
		tv_unread.setText(String.format(getResources().getString(R.string.setting_noread),mList_unread.size()));
		tv_unread.setVisibility(View.VISIBLE);
		list_unread.setVisibility(View.VISIBLE);
		list_unread.setAdapter(mAdapter_unread);
		tv_readed.setVisibility(View.VISIBLE);
		list_readed.setVisibility(View.VISIBLE);
		list_readed.setAdapter(mAdapter_readed);
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh only stops its indicator; fetching again is done through the refresh
		// bar.
		list_unread.stopRefresh();
	}
	@Override
	public void onLoadMore() {
		
	}

}
