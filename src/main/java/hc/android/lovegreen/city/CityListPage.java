/*
 * Drives the saved-city list inside CityListActivity: setContentView binds the views and the
 * adapter once, and initialized sets the title from the saved city and loads the rows. The row
 * list is shared with the adapter, so each change edits it in place, resizes the ListView and then
 * calls notifyDataSetChanged. HcCityData pushes new row collections through update(Object). A tap
 * makes a city the saved one and leaves the screen, and a long press deletes any city except the
 * saved one.
 */
package hc.android.lovegreen.city;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import hc.android.lovegreen.AbstractPage;
import hc.android.lovegreen.HcUtil;
import hc.android.lovegreen.IHcObserver;
import hc.android.lovegreen.LOG;
import hc.android.lovegreen.R;
import hc.android.lovegreen.TopBarView;
import hc.android.lovegreen.sql.OperateDatabase;
import hc.android.lovegreen.sql.SettingHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Observable;

public class CityListPage extends AbstractPage
                                    implements IHcObserver, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{

	private TopBarView mBarView;
	private TextView mAdd;
	private LinearLayout mAdd_layout;
	private ListView mListView;
	/**
	 * The same list instance is handed to the adapter, so it is only cleared and refilled, never
	 * reassigned.
	 */
	private List<CityAddInfo> mCityInfos = new ArrayList<CityAddInfo>();
	private CityListAdapter mAdapter;	
	/**
	 * Heights in dp; setHeight and setListViewLayout multiply them by mDensity to get pixels.
	 */
	private static final int ITEM_HEIGHT = 80;
	private static final int TOP_BAR_HEIGHT = 32;
	private int mScreenHeight = -1;
	/**
	 * While this stays -1, setListViewLayout always picks the filling layout, because any list
	 * size is at least -1.
	 */
	private int mItemCount = -1;
	private CityListActivity mActivity;
	private float mDensity;
	
	protected CityListPage(Activity context, ViewGroup container) {
		super(context, container);
		mActivity = (CityListActivity) context;
		mDensity = SettingHelper.getScreenMetrics(mActivity);
	}

	/**
	 * Counts how many rows fit below the top bar and add row, rounding a partial row up. Example:
	 * height 1920 and mDensity 3 give listHeight 1920 - 122*3 = 1554 and a row height of 240. 1554 /
	 * 240 = 6 with remainder 114, so mItemCount = 7.
	 */
	public void setHeight(int height){
		mScreenHeight = height;
		// space left for the list: screen minus top bar, add row and top margin
		int listHeight = (int) (mScreenHeight - (TOP_BAR_HEIGHT + ITEM_HEIGHT + 10) * mDensity);
		int count = listHeight / (int) (mDensity * ITEM_HEIGHT);
		if(listHeight % (int) (mDensity * ITEM_HEIGHT) != 0){
			count++;
		}
		mItemCount = count;
	}
	
	@Override
	public void update(Observable observable, Object data) {
		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id){
		case R.id.city_add_btn:
			mActivity.startAddCity();
			break;
		case R.id.city_add_layout:
			mActivity.startAddCity();
			break;
		default:
			break;
		}
	}

	@Override
	public void initialized() {
		initTitle();
		initCityWeather();
	}

	@Override
	public void setContentView() {
		// isFirst is inherited from AbstractPage; flipping it limits the view lookups and adapter
		// creation to the first call, so later calls keep the same adapter.
		if(isFirst){
			isFirst = !isFirst;
			mBarView =  (TopBarView) mActivity.findViewById(R.id.city_top_bar);
		    mListView = (ListView) mActivity.findViewById(R.id.city_add_list);
		    mAdd = (TextView) mActivity.findViewById(R.id.city_add_btn);
		    mAdd_layout = (LinearLayout) mActivity.findViewById(R.id.city_add_layout);
		    mAdd.setOnClickListener(this);
		    mAdd_layout.setOnClickListener(this);
		    mListView.setOnItemClickListener(this);
		    mListView.setOnItemLongClickListener(this);
		    mAdapter = new CityListAdapter(mActivity, mCityInfos);
		    mListView.setAdapter(mAdapter);		    
		}
	}

	private void setListViewLayout(){
        android.widget.LinearLayout.LayoutParams param;
        // Once the rows reach the count that fits on screen, the list takes the remaining height
        // with weight 1 and scrolls inside it; with fewer rows it wraps its content. Example: with
        // mItemCount 7, six cities wrap and seven fill.
        if(mCityInfos.size() >= mItemCount){
        	param = new LinearLayout.LayoutParams(
        			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        }else{
        	param = new LinearLayout.LayoutParams(
        			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);	
        }
        param.topMargin = (int) (10*mDensity);
        param.leftMargin = (int) (20 * mDensity);
        param.rightMargin = (int) (20 * mDensity);
        mListView.setLayoutParams(param);
	}
	
	private void initTitle(){
		final String name = SettingHelper.getCityName(mActivity);
		mBarView.setTitle(mActivity.getResources().getString(R.string.city_title, name));
	}
	
	/**
	 * Also run from CityListActivity after a city is added. The activity reads from HcCityData,
	 * which falls back to the database when its map is empty.
	 */
	public void initCityWeather(){
		mCityInfos.clear();
		mCityInfos.addAll(mActivity.getCityWeatherInfos());
        setListViewLayout();
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void update(Object data) {
		LOG.Debug("CityListPage update data = " + data);
		if(data instanceof Collection<?>){
			// Only a collection whose first element is a CityAddInfo replaces the rows; other
			// notifications are ignored here.
			Object obj = ((Collection) data).iterator().next();
			if(obj instanceof CityAddInfo){
				mCityInfos.clear();
				mCityInfos.addAll((Collection) data);
		        setListViewLayout();
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		boolean isDelete = false;
		CityAddInfo info = (CityAddInfo) parent.getItemAtPosition(position);
		// The city saved in settings cannot be removed: a toast explains why, and false is
		// returned so the long press is not consumed.
		if(info.getId().equals(SettingHelper.getCityId(mActivity))){
			HcUtil.showToast(mActivity, mActivity.getResources().getString(R.string.city_default_city));
		}else{
			// Deletion updates this row list, the database and the HcCityData map in turn, so the
			// city does not come back from either source on the next reload.
			mCityInfos.remove(info);
			OperateDatabase.delectCity(mActivity, info.getId());
			mActivity.deleteCity(info.getId());
	        setListViewLayout();
			mAdapter.notifyDataSetChanged();		
			isDelete = true;
		}
		return isDelete;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CityAddInfo info = (CityAddInfo) parent.getItemAtPosition(position);
		LOG.D("setCityName  id:" + info.getId() + ",name:" + info.getName());
		// Saving the id and name makes this city the highlighted row and the one that cannot be
		// deleted; the title and rows are refreshed before the screen closes.
		SettingHelper.setCityName(info.getId(), info.getName(), mActivity);
		initTitle();	
		mAdapter.notifyDataSetChanged();
		mActivity.onBackPressed();
	}

}
