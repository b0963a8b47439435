/*
 * Shows the city AQI ranking as a paged list. initialized asks MainActivity to fetch the ranking,
 * and update receives an AqiAllCityInfo, finds the user's city position, builds a full-list
 * adapter and splits the ranking into pages. setContentView binds the views once and shows
 * whatever adapter exists at that moment, and the four buttons in onClick swap in a page adapter.
 * mLocation and mPageIndex are static, so they keep their values across instances of this page.
 */
package hc.android.lovegreen.env;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import hc.android.lovegreen.AbstractPage;
import hc.android.lovegreen.HcBaseAdapter;
import hc.android.lovegreen.LOG;
import hc.android.lovegreen.MainActivity;
import hc.android.lovegreen.R;
import hc.android.lovegreen.env.aqi.AqiAllCityInfo;
import hc.android.lovegreen.env.aqi.AqiAllCityInfo.CityRank;
import hc.android.lovegreen.sql.SettingHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class AqiView extends AbstractPage  {
	private ListView mAqiRankList;

	private RankAdapter mAdapter;
	/**
	 * Index of the current city in the full ranking; update sets it, setContentView uses it to
	 * scroll and the mine button uses it to pick a page.
	 */
	private static int mLocation = 0;
	private static int mPageIndex = 0;

	private TextView topPage;
	private TextView previous;
	private TextView next;
	private TextView mine;
	private MainActivity mActivity;

	/**
	 * The context must be a MainActivity, otherwise this cast throws.
	 */
	public AqiView(Activity context, ViewGroup group) {
		super(context, group);
		mActivity = (MainActivity) context;
	}

	@Override
	public void initialized() {
		mActivity.getCityRank();
	}

	@Override
	public void update(Observable o, Object data) {
		LOG.Debug("#RankAcitivity data = " + data);
		// Data of any other type is ignored.
		if (data instanceof AqiAllCityInfo) {
			infos = ((AqiAllCityInfo) data).getCityRanks();

			// 查找当前城市在排行中的位置
			mLocation = 0;
			// Compares each entry with the city id stored in settings; if the match is at index
			// 12, mLocation ends at 12, and if there is no match the loop ends with mLocation
			// equal to the ranking size.
			for (CityRank cityRank : infos) {
				if (cityRank.cityId
						.equals(SettingHelper.getCityId(mContext))) {
					break;
				}
				mLocation++;
			}
			
			mAdapter = new RankAdapter(mContext, infos);
			// 排行到达时页面可能已绑定视图：换上新的列表
			if (mAqiRankList != null) {
				mAqiRankList.setAdapter(mAdapter);
			}

			// 按 PAGE_SIZE 分页，供首页、上一页、下一页、我的城市按钮翻页
			pages = new ArrayList<ArrayList<CityRank>>();
			// Example: 23 cities give pages of 10, 10 and 3 entries, each page copied from subList
			// into its own ArrayList.
			for (int i = 0; i < infos.size(); i += PAGE_SIZE) {
				pages.add(new ArrayList<CityRank>(infos.subList(i, Math.min(i + PAGE_SIZE, infos.size()))));
			}

			return;
		}

	}

	/** 每页的城市数 */
	private static final int PAGE_SIZE = 10;

	private ArrayList<ArrayList<CityRank>> pages;

	private HcEnvData envData;

	private List<CityRank> infos;

	private class RankAdapter extends HcBaseAdapter<CityRank> {

		public RankAdapter(Context context, List<CityRank> infos) {
			super(context, infos);
		}

		private class ViewHolder {
			/** 指数 */
			TextView mValue;
			/** 级别 */
			TextView mDegree;
			/** 排名 */
			TextView mNum;
			/** 城市 */
			TextView mCityName;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row is inflated fresh rather than reusing convertView, so rows for other cities
			// always keep the layout's default colours and only the current city's row is turned
			// green.
			CityRank item = getItem(position);
			ViewHolder mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_aqi_rank, parent,
					false);
			mViewHolder.mNum = (TextView) convertView
					.findViewById(R.id.aqi_rank_item_num);
			mViewHolder.mCityName = (TextView) convertView
					.findViewById(R.id.aqi_rank_item_city);
			mViewHolder.mValue = (TextView) convertView
					.findViewById(R.id.aqi_rank_item_value);
			mViewHolder.mDegree = (TextView) convertView
					.findViewById(R.id.aqi_rank_item_degree);
			convertView.setTag(mViewHolder);
			if (item.cityId
					.equals(SettingHelper.getCityId(mContext))) {
				mViewHolder.mNum.setTextColor(0xff7cc00e);
				mViewHolder.mCityName.setTextColor(0xff7cc00e);
				mViewHolder.mValue.setTextColor(0xff7cc00e);
				mViewHolder.mDegree.setTextColor(0xff7cc00e);
			}
			mViewHolder.mNum.setText("" + item.seq);
			mViewHolder.mCityName.setText(item.cityName);
			mViewHolder.mValue.setText("" + item.aqi);
			mViewHolder.mDegree.setText(getDegreeText(item.aqi));
			return convertView;
		}

		/**
		 * Maps an AQI value to a level label using the upper bounds 50, 100, 150, 200 and 250; for
		 * example 120 gives "三级 轻微污染" and 260 gives "六级 重度污染".
		 */
		private String getDegreeText(int degreeNum) {
			return degreeNum <= 50 ? "一级 优" : degreeNum <= 100 ? "二级 良"
					: degreeNum <= 150 ? "三级 轻微污染" : degreeNum <= 200 ? "四级 轻度污染"
							: degreeNum < 250 ? "五级 轻重度污染" : "六级 重度污染";
		}
	}

	@Override
	public void onClick(View v) {
		// 排行还没到，没有可翻的页
		if (pages == null) {
			return;
		}
		switch (v.getId()) {

		case R.id.rank_list_topPage:
			mAdapter = new RankAdapter(mContext, pages.get(0));
			mAqiRankList.setAdapter(mAdapter);
			mPageIndex = 0;
			break;
		case R.id.rank_list_previous:

			// Previous wraps around: from page 0 with 3 pages it moves to page 2. Next wraps from
			// the last page back to page 0.
			mPageIndex--;
			if (mPageIndex < 0) {
				mPageIndex = pages.size() - 1;
			}
			mAdapter = new RankAdapter(mContext, pages.get(mPageIndex));
			mAqiRankList.setAdapter(mAdapter);
			break;
		case R.id.rank_list_next:
			mPageIndex++;
			if (mPageIndex >= pages.size()) {
				mPageIndex = 0;
			}
			mAdapter = new RankAdapter(mContext, pages.get(mPageIndex));
			mAqiRankList.setAdapter(mAdapter);
			break;
		case R.id.rank_list_mine:
			// mLocation 是在整个排行中的位置（不在排行中时为排行长度），换算成页号
			mPageIndex = Math.min(mLocation / PAGE_SIZE, pages.size() - 1);
			mAdapter = new RankAdapter(mContext, pages.get(mPageIndex));
			mAqiRankList.setAdapter(mAdapter);
			break;

		}
	}


	@Override
	public void setContentView() {
		// Views are looked up and listeners attached only on the first call, because isFirst is
		// flipped, so later calls do nothing.
		if (isFirst) {
			isFirst = !isFirst;
			
			mAqiRankList = (ListView) mView.findViewById(R.id.home_aqi_rank_list);
			topPage = (TextView) mView.findViewById(R.id.rank_list_topPage);
			previous = (TextView) mView.findViewById(R.id.rank_list_previous);
			next = (TextView) mView.findViewById(R.id.rank_list_next);
			mine = (TextView) mView.findViewById(R.id.rank_list_mine);
			
			// mAdapter is still null here if the ranking has not arrived yet, and update sets it
			// on the list later.
			mAqiRankList.setAdapter(mAdapter);
			// Scrolls so the current city shows with up to five rows above it; for example
			// mLocation 12 selects row 7.
			if (mLocation>5) {
				mAqiRankList.setSelection(mLocation-5);
			}else {
				mAqiRankList.setSelection(mLocation);
			}
			
			topPage.setOnClickListener(this);
			previous.setOnClickListener(this);
			next.setOnClickListener(this);
			mine.setOnClickListener(this);
			
		} 
	}
}
