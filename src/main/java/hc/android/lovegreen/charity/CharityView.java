/*
 * Shows the charity page with two tabs, ongoing and ended, that share one ListView whose adapter
 * is swapped on each tab switch. Both adapters read the static lists of CharityInfoList by
 * reference, and the singleton CharityControl clears and refills those same lists before it
 * notifies its observers, so update only toggles the empty-state text and redraws the shown
 * adapter. setContentView must run before initialized, because onCreate gets the control and
 * changeView's caller builds the adapters that onStart uses. The control's isGoing flag records
 * which tab is shown and is read both here and in the control.
 */
package hc.android.lovegreen.charity;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import hc.android.lovegreen.AbstractPage;
import hc.android.lovegreen.LOG;
import hc.android.lovegreen.R;
import hc.android.lovegreen.share.ShareUtil;
import hc.android.lovegreen.sql.SettingHelper;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 公益页面
 */
public class CharityView extends AbstractPage implements OnClickListener, Observer
{
    private Button btn_onging, btn_closed;
    private ListView listView;

    /**
     * Aliases of the shared lists, not copies; they stay current because the control empties and
     * refills the same list objects rather than replacing them.
     */
    private List<CharityInfo> goingList;
    private List<CharityInfo> closedList;

    private LayoutInflater mInflater;

    private GoingAdapter mGoingAdapter;
    private ClosedAdapter mClosedAdapter;

    /**
     * Empty-state text for the current tab, shown or hidden by onClick, changeView and update.
     */
    private TextView mShow;

    CharityControl mControl ;
    /**
     * Whether each tab still has its first request ahead; changeView uses them to decide when to
     * load.
     */
    private boolean isFirstGo=true;
    private boolean isFirstClose=true;

	private Activity mContext;
       
	public CharityView(Activity context, ViewGroup parent) {
		super(context, parent);
		mContext=context;
	}

	@Override
	public void initialized() {
		// Only redraws the adapter of the current tab; it needs mControl and both adapters, which
		// exist only after setContentView.
		onStart();		
	}

	@Override
	public void setContentView() {
		onCreate();
	}
	
    protected void onCreate()
    {
    	mInflater = mContext.getLayoutInflater();
    	
    	// Bound only once, so a repeated onCreate keeps the same list references the adapters
    	// already read.
    	if (goingList== null)
    	{
    		goingList = CharityInfoList.getGoList();
		}
    	if (closedList==null)
    	{
    		closedList = CharityInfoList.getCloseList();
		}
    	mControl =  CharityControl.getControl();
    	// The control is a process-wide singleton, so this registration lasts until onDestroy
    	// removes it.
    	mControl.addObserver(this);
    	// Each new page opens on the ongoing tab; notifyCharity also reads this flag to choose
    	// which list an empty reply clears.
    	mControl.isGoing=true;
        initView();
    }
    
  //初始化view
    private void initView()
    {
    	btn_onging = (Button) mView.findViewById(R.id.btn_onging);
        btn_closed = (Button) mView.findViewById(R.id.btn_closed);
        mGoingAdapter= new GoingAdapter();
        mClosedAdapter = new ClosedAdapter();
        
        listView = (ListView) mView.findViewById(R.id.listView_charity);
          
        mShow = (TextView) mView.findViewById(R.id.charity_no_activity);
        btn_closed.setOnClickListener(this);
        btn_onging.setOnClickListener(this);

        // Applies the ongoing tab's adapter and look, and sends its first request.
        changeView();
    }

    protected void onStart()
    {
        if (mControl.isGoing)
        {
            mGoingAdapter.notifyDataSetChanged();
        } else
        {
            mClosedAdapter.notifyDataSetChanged();
        }
    }
    
    
    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.btn_onging)
        {
            // A tap on the tab already shown does nothing, so no duplicate request is sent.
            if (!mControl.isGoing)
            {
            	mControl.isGoing = true;
                // The empty text appears at once when the ongoing list is empty; update hides it
                // again if the request brings entries.
                if (CharityInfoList.getGoList().size()==0)
                {
                    if (mShow.getVisibility() != View.VISIBLE)
                        mShow.setVisibility(View.VISIBLE);
                }
                changeView();
            }
        }
        else if (v.getId() ==  R.id.btn_closed)
        {
            if (mControl.isGoing)
            {
            	mControl.isGoing = false;
                changeView();
            }
        }else if (v.getId() ==  R.id.drawer_right_btn) {
        	ShareUtil.startShare(mContext);
		}
    }

    //进行中与已结束切换时的ui变化
    void changeView()
    {
        if (mControl.isGoing)
        {
            //第一次进入或列表为空时请求数据
            if ((isFirstGo&&goingList.size()>0)||goingList.size()<=0)
            {
            	// Type 0 (all), activity type 0 (ongoing), 10 rows, the saved city id, referid 0.
            	mControl.getChariy(0, 0, 10, SettingHelper.getCityId(mContext), 0);
                // Cleared after the first request so later switches to a filled tab skip the
                // network.
                isFirstGo = false;
            }
            listView.setAdapter(mGoingAdapter);
            // The active tab is marked by a bottom drawable, and the other tab's drawables are
            // removed.
            btn_onging.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.env_bar_src);
            btn_closed.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            listView.setDividerHeight(0); 
              
        }else
        {
            // The ended tab always starts with the empty text hidden; update shows it again if the
            // ended list stays empty.
            if (mShow.getVisibility() != View.GONE)
                mShow.setVisibility(View.GONE);
            if ((isFirstClose&&closedList.size()>0)||closedList.size()<=0)
            {
            	// Same request as the ongoing tab but with activity type 1 for ended entries.
            	mControl.getChariy(0, 1, 10, SettingHelper.getCityId(mContext), 0);
                isFirstClose = false;
            }
            listView.setAdapter(mClosedAdapter);
            btn_closed.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.env_bar_src);
            btn_onging.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            listView.setDividerHeight(0); 
        }

    }

    //ListView的Adapter
    class GoingAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {

            return goingList.size();
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            View_Item mViewGoing;
            // A recycled row keeps its View_Item as tag, so findViewById runs only when a row is
            // first inflated.
            if (convertView == null)
            {
            	mViewGoing = new View_Item();
                convertView = mInflater.inflate(R.layout.item_list_charity_onging, null);
                mViewGoing.tv_title = (TextView) convertView.findViewById(R.id.tv_charity_title);
                mViewGoing.tv_address = (TextView) convertView.findViewById(R.id.tv_charity_address);
                mViewGoing.tv_count = (TextView) convertView.findViewById(R.id.tv_charity_count);
                mViewGoing.tv_time = (TextView) convertView.findViewById(R.id.tv_charity_time);
                mViewGoing.img_picture = (ImageView) convertView.findViewById(R.id.img_charity_picture);
                mViewGoing.btn_sign = (Button) convertView.findViewById(R.id.btn_charity_signup);
                convertView.setTag(mViewGoing);
            } else
            {
            	mViewGoing = (View_Item) convertView.getTag();
            }

            // position is below goingList.size() because getCount returns that size.
            CharityInfo info = goingList.get(position);
            mViewGoing.tv_address.setText(info.getAddress());
            mViewGoing.tv_time.setText(info.getTime());
            mViewGoing.tv_title.setText(info.getTitle());
            mViewGoing.tv_count.setText(info.getCount());
            // The button text is reset on every bind because recycled rows keep the text of the
            // entry they showed before.
            if (info.isSign())
            {
                mViewGoing.btn_sign.setText(R.string.issign);
            } else
            {
                mViewGoing.btn_sign.setText(R.string.nosign);
                
            }
            mViewGoing.btn_sign.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View arg0)
                {
                    // Reads the entry from the list at click time rather than the bound info; only
                    // entries not yet signed open the sign-up screen, signed ones ignore the tap.
                    if (!goingList.get(position).isSign())
                    {
                        Intent intent = new Intent(mContext, Ac_Charity_SignUp.class);
                        // Only the row index into the shared going list is passed, not the entry
                        // itself.
                        intent.putExtra("infoposition", position);
                        mContext.startActivity(intent);
                    }
                }
            });
            convertView.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent i = new Intent(mContext, Ac_Charity_Detail.class);
                    i.putExtra("infoposition", position);
                    mContext.startActivity(i);
                }
            });

            return convertView;
        }
    }

    class ClosedAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            return closedList.size();
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            View_Item mViewClosed;
            if (convertView == null)
            {
            	mViewClosed = new View_Item();
                // Ended rows reuse the ongoing row layout and restyle the sign button as a gray
                // closed label, with no click listener set on it.
                convertView = mInflater.inflate(R.layout.item_list_charity_onging, null);
                mViewClosed.tv_title = (TextView) convertView.findViewById(R.id.tv_charity_title);
                mViewClosed.tv_address = (TextView) convertView.findViewById(R.id.tv_charity_address);
                mViewClosed.tv_count = (TextView) convertView.findViewById(R.id.tv_charity_count);
                mViewClosed.tv_time = (TextView) convertView.findViewById(R.id.tv_charity_time);
                mViewClosed.img_picture = (ImageView) convertView.findViewById(R.id.img_charity_picture);
                mViewClosed.btn_sign = (Button) convertView.findViewById(R.id.btn_charity_signup);
                convertView.setTag(mViewClosed);
            } else
            {
            	mViewClosed = (View_Item) convertView.getTag();
            }
            CharityInfo info = closedList.get(position);
            mViewClosed.tv_address.setText(info.getAddress());
            mViewClosed.tv_time.setText(info.getTime());
            mViewClosed.tv_title.setText(info.getTitle());
            mViewClosed.tv_count.setText(info.getCount());
            mViewClosed.btn_sign.setText(R.string.closed);
            mViewClosed.btn_sign.setTextColor(mContext.getResources().getColor(R.color.gray_1));
            mViewClosed.btn_sign.setBackgroundResource(R.drawable.btn_charity_closed_bg);

            convertView.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent i = new Intent(mContext, Ac_Charity_Detail.class);
                    i.putExtra("infoposition", position);
                    // Unlike the going adapter's row click, this adds the isClosed extra alongside
                    // the index.
                    i.putExtra("isClosed", true);
                    mContext.startActivity(i);
                }
            });

            return convertView;
        }
    }

    /**
     * Row holder stored as the row's tag; both adapters share it because they inflate the same
     * layout.
     */
    class View_Item
    {
        TextView tv_title;
        TextView tv_address;
        TextView tv_time;
        TextView tv_count;
        ImageView img_picture;
        Button btn_sign;
    }

    class ViewClosed
    {
        TextView tv_title;
        TextView tv_time;
    }

	@Override
	public void update(Observable observable, Object data) {
		LOG.Debug("Ac_Charity data:"+data.toString());
		if (data instanceof List)
		{
			if (mControl.isGoing)
			{
				// A non-empty reply hides the empty text; an empty reply shows it only if the go
				// list itself is empty, which notifyCharity has ensured by clearing it for an
				// empty reply on this tab.
				if (data!=null && ((List<?>)data).size()>0)
	            {
	                if (mShow.getVisibility() != View.GONE)
	                {
	                    mShow.setVisibility(View.GONE);
	                }
	                mGoingAdapter.notifyDataSetChanged();
	            }else if (CharityInfoList.getGoList().size()==0){
	                if (mShow.getVisibility() != View.VISIBLE){
	                    mShow.setVisibility(View.VISIBLE);
	                }
	                mGoingAdapter.notifyDataSetChanged();
	            }
				
			}else
         {
				// Same rule as the ongoing branch, applied to the ended list and its adapter.
				if (data!=null && ((List<?>)data).size()>0)
             {
                 if (mShow.getVisibility() != View.GONE)
                 {
                     mShow.setVisibility(View.GONE);
                 }
                 mClosedAdapter.notifyDataSetChanged();
             }else if (CharityInfoList.getCloseList().size()==0){
                 if (mShow.getVisibility() != View.VISIBLE){
                     mShow.setVisibility(View.VISIBLE);
                 }
                 mClosedAdapter.notifyDataSetChanged();
             }
         
			}
		}
	}
	
	
	
	protected void onDestroy() {
		// The control is a static singleton holding its observers, so without this it would keep
		// calling update on this page and keep it reachable.
		mControl.deleteObserver(this);
	};
    
}
