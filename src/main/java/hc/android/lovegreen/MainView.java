/*
 * Builds the main screen: a pager of seven content pages inside the drawer view, whose title bar
 * is rewritten for whichever page is selected. The constructor creates the page objects, and
 * setContentView inflates their views once, registers most of them with the activity and gives the
 * page list to the inner adapter. Swipes reach onPageSelected, which moves the indicator, lets the
 * page refresh and reconfigures the bar. cleanObserver detaches the pages from the shared data
 * sources, and key and activity-result events are passed to particular pages.
 */
package hc.android.lovegreen;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import hc.android.lovegreen.charity.CharityView;
import hc.android.lovegreen.env.AqiView;
import hc.android.lovegreen.env.EnvView;
import hc.android.lovegreen.env.HcEnvData;
import hc.android.lovegreen.knowledge.KnowledgeView;
import hc.android.lovegreen.news.HtmlControl;
import hc.android.lovegreen.news.NewsView;
import hc.android.lovegreen.pollution.Ac_PollutionView;
import hc.android.lovegreen.setting.ZxdcView;
import hc.android.lovegreen.sql.SettingHelper;
import hc.android.lovegreen.weather.WeatherData;
import hc.android.lovegreen.weather.WeatherView;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class MainView extends AbstractPage implements ViewPager.OnPageChangeListener {
	private static final String TAG = "MainView#";
	
	/**
	 * List order sets each page's pager position; onPageSelected, navigationBarChanged and
	 * OnKeyDown assume weather 0, env 1, news 2, knowledge 3, charity 4, pollution 5, zxdc 6.
	 */
	private List<AbstractPage> mPages = new ArrayList<AbstractPage>();
	private MyPageAdapter mPageAdapter;
	
	/**
	 * Written by onPageSelected and read by initialized and OnKeyDown to decide what the current
	 * page receives.
	 */
	public int mCurrentPage = 0;
	
	private MainActivity mActivity;
	private HcIndicateView mIndicateView;
	private HcViewPager mViewPager;
	private HcDrawerView mDrawerView;
	private WeatherView mWeatherView;
	private EnvView mEnvView;
	private AqiView mAqiView;
	private CharityView mCharityView;
	private KnowledgeView mKnowledgeView;
	private NewsView mNewsView;
	private ZxdcView mZxdcView;
	private Ac_PollutionView mPollutionView;
	/**
	 * Compared with the saved city id to pick which title string the environment page shows.
	 */
	public static final String NORMAL_CITY_ID = "101211001";
	
	/**
	 * Page objects get no view here; each one's mView is inflated later in setContentView, so
	 * nothing may touch a page view before that runs.
	 */
	protected MainView(Activity c, ViewGroup root) {
		super(c, root);
		
		mActivity = (MainActivity)c;
		mWeatherView = new WeatherView(c,null);
		mEnvView = new EnvView(c,null);
		mAqiView = new AqiView(c, null);
		mCharityView = new CharityView(c,null);
		mKnowledgeView = new KnowledgeView(c,null);
		mNewsView = new NewsView(c,null);
		mZxdcView = new ZxdcView(c,null);
		mPollutionView = new Ac_PollutionView(c, null);
		
	}

	@Override
	public void update(Observable observable, Object data) {
		
	}
	
	@Override
	public void onClick(View v) {
		// Every click this page handles is passed on as the clicked view's id, leaving the
		// activity to decide what to do.
		mActivity.startAction(v.getId());
	}

	@Override
	public void setContentView() {
		// The flag is cleared first, so the drawer content, the page views and the observer
		// registrations are built only once however often this is called.
		if (isFirst) {
			isFirst = !isFirst;
			mDrawerView = (HcDrawerView) mActivity.findViewById(R.id.main_drawer_view);
			mView = mInflater.inflate(R.layout.main_page_content, null);
			mDrawerView.addContent(mView);

			mIndicateView = (HcIndicateView) mView.findViewById(R.id.main_indicate);
			mViewPager = (HcViewPager) mView.findViewById(R.id.main_pager);
			
			// Knowledge, news and zxdc inflate the same layout resource, but each call gives a
			// separate view tree, so their pages share no widgets.
			mWeatherView.mView = mInflater.inflate(R.layout.home_weather_layout, null);
			mEnvView.mView = mInflater.inflate(R.layout.home_env_layout, null);
			mAqiView.mView = mInflater.inflate(R.layout.home_aqi_rank_layout, null);
			mCharityView.mView = mInflater.inflate(R.layout.layout_charity, null);
			mKnowledgeView.mView = mInflater.inflate(R.layout.layout_greennews, null);
			mNewsView.mView = mInflater.inflate(R.layout.layout_greennews, null);
			mPollutionView.mView = mInflater.inflate(R.layout.layout_pollution, null);
			mZxdcView.mView = mInflater.inflate(R.layout.layout_greennews, null);
			
			mActivity.addObserver(mWeatherView);
			mActivity.addEnvObserver(mEnvView);
			mActivity.addObserver(mCharityView);
			mActivity.addObserver(mKnowledgeView);
			mActivity.addObserver(mNewsView);
			mActivity.addObserver(mPollutionView);
			
			
			// The listener is attached before the adapter so that selection callbacks are in place
			// when the pager first fills.
			mViewPager.setDrawerView(mDrawerView);
			mPages.add(mWeatherView);
			mPages.add(mEnvView);
			mPages.add(mNewsView);
			mPages.add(mKnowledgeView);
			mPages.add(mCharityView);
			mPages.add(mPollutionView);
			mPages.add(mZxdcView);
			
			mPageAdapter = new MyPageAdapter();
			mViewPager.setOnPageChangeListener(this);
			mViewPager.setAdapter(mPageAdapter);
			mViewPager.setCurrentItem(0);
		}
	}
	
	/**
	 * Adapts the fixed mPages list; each page's prebuilt mView acts as both the page view and its
	 * key object.
	 */
	private class MyPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mPages.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the view itself as the key, so identity is enough to match
			// them.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The bound check lets a destroy call for a position past the list end pass without an
			// index error.
			if (position < mPages.size()) {
				((ViewPager) container).removeView(mPages.get(position).mView);
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(mPages.get(position).mView);
			return mPages.get(position).mView;
		}
		
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// The indicator and mCurrentPage are updated before the page refreshes and the bar is
		// rewritten, so both see the new position.
		mIndicateView.setCurrentItem(arg0);
		mCurrentPage = arg0;
		mPages.get(arg0).changePages();
		navigationBarChanged(arg0);
	}
	
	/**
	 * Maps a pager position to the bar's title, title icon, right button image and click
	 * listeners; positions outside 0 to 6 leave the bar as it is.
	 */
	private void navigationBarChanged(int id) {
		switch (id) {
		case 0:
			//Weather page.
			mDrawerView.setTitle(mActivity.getResources().getString(R.string.home_title, 
					SettingHelper.getCityName(mActivity), ""));
			mDrawerView.setTitleDrawable(R.drawable.home_title_icon);
			// Passes 0 in place of a drawable resource on every page except the environment page,
			// which alone sets the refresh image.
			mDrawerView.setRightBtnSrc(0);
			// Only the weather page routes title clicks to this class; the other pages clear the
			// title listener.
			mDrawerView.setOnClickListener(this, R.id.drawer_title);
			break;
		case 1:
			//Environment page.
			if (SettingHelper.getCityId(mActivity).equals(NORMAL_CITY_ID)) {
				mDrawerView.setTitle(mActivity.getResources().getString(R.string.home_site_title, 
						SettingHelper.getCityName(mActivity)));
			} else {
				mDrawerView.setTitle(mActivity.getResources().getString(R.string.home_air_site_title, 
						SettingHelper.getCityName(mActivity)));
			}
			
			mDrawerView.setTitleDrawable(0);
			mDrawerView.setRightBtnSrc(R.drawable.home_refresh_src);
			mDrawerView.setOnClickListener(null, R.id.drawer_title);
			// The refresh button's clicks go straight to the environment page instead of through
			// this class.
			mDrawerView.setOnClickListener(mEnvView, R.id.drawer_right_btn);
			break;
		case 2:
			//News page.
			mDrawerView.setTitle(mActivity.getResources().getString(R.string.menu_news));
			mDrawerView.setTitleDrawable(0);
			mDrawerView.setRightBtnSrc(0);
			mDrawerView.setOnClickListener(null, R.id.drawer_title);
			break;
		case 3:
			//Knowledge page.
			mDrawerView.setTitle(mActivity.getResources().getString(R.string.menu_knowledge));
			mDrawerView.setTitleDrawable(0);
			mDrawerView.setRightBtnSrc(0);
			mDrawerView.setOnClickListener(null, R.id.drawer_title);
			break;
		case 4:
			//Charity page.
			mDrawerView.setTitle(mActivity.getResources().getString(R.string.charity));
			mDrawerView.setTitleDrawable(0);
			mDrawerView.setRightBtnSrc(0);
			mDrawerView.setOnClickListener(null, R.id.drawer_title);
			break;
		case 5:
			//Pollution page.
			mDrawerView.setTitle(mActivity.getResources().getString(R.string.pollution));
			mDrawerView.setTitleDrawable(0);
			mDrawerView.setRightBtnSrc(0);
			mDrawerView.setOnClickListener(null, R.id.drawer_title);
			break;
		case 6:
			//Zxdc page.
			mDrawerView.setTitle(mActivity.getResources().getString(R.string.menu_zxdc));
			mDrawerView.setTitleDrawable(0);
			mDrawerView.setRightBtnSrc(0);
			mDrawerView.setOnClickListener(null, R.id.drawer_title);
			break;
		}
	}

	/**
	 * Does work only while position 0 is current: it sets up the weather bar, wires the title,
	 * right and second right buttons to this class, requests the city rank for the saved city and
	 * refreshes the weather page.
	 */
	@Override
	public void initialized() {
		if (mCurrentPage == 0) {
			mDrawerView.setOnClickListener(this, R.id.drawer_second_right_btn);
			mDrawerView.setTitle(mActivity.getResources().getString(R.string.home_title, 
					SettingHelper.getCityName(mActivity), ""));
			mDrawerView.setTitleDrawable(R.drawable.home_title_icon);
			mActivity.getCityRank(SettingHelper.getCityId(mActivity));
			mDrawerView.setOnClickListener(this, R.id.drawer_title);
			mDrawerView.setOnClickListener(this, R.id.drawer_right_btn);
			mWeatherView.changePages();
		}
	}

	public void hideDrawMenu() {
		if (mDrawerView.hasMenuShow()) {
			mDrawerView.hideMenu();
		}
	}
	
	/**
	 * Ids outside the list are ignored; with seven pages, 7 or -1 leaves the pager unchanged.
	 */
	public void setViewPage(int pageId) {
		if (pageId >= 0 && pageId < mPages.size()) {
			mViewPager.setCurrentItem(pageId);
		}
	}

	/**
	 * Detaches each page from the shared HcEnvData and WeatherData observables, the news and
	 * knowledge pages from HtmlControl and the pollution page from PollutionControl. The null checks
	 * let this run even if a page was never created.
	 */
	public void cleanObserver() {
		// The loop covers only pages in mPages, so the AQI view, which is never added to the list,
		// is handled solely by the checks below.
		for (AbstractPage page : mPages) {
			WeatherData.getWeatherData().deleteObserver(page);
		}
		if (mWeatherView != null) {
			HcEnvData.getEnvData().deleteObserver(mWeatherView);
		}
		if (mEnvView != null) {
			HcEnvData.getEnvData().deleteObserver(mEnvView);
		}
		if (mAqiView != null) {
			HcEnvData.getEnvData().deleteObserver(mAqiView);
		}
		if (mCharityView != null) {
			HcEnvData.getEnvData().deleteObserver(mCharityView);
		}
		if (mKnowledgeView != null) {
			HcEnvData.getEnvData().deleteObserver(mKnowledgeView);
			HtmlControl.getHtmlControl().deleteObserver(mKnowledgeView);
		}
		if (mNewsView != null) {
			HcEnvData.getEnvData().deleteObserver(mNewsView);
			HtmlControl.getHtmlControl().deleteObserver(mNewsView);
		}
		if (mPollutionView != null) {
			HcEnvData.getEnvData().deleteObserver(mPollutionView);
			// Only a page that has been shown (isFirst false) has a recorder and a control.
			if (!mPollutionView.isFirst) {
				mPollutionView.onDestroy();
			}
		}
	}

	
	/**
	 * Pages 2 and 3 decide the result themselves; every other page returns true without handling
	 * the key.
	 */
	public boolean OnKeyDown(int keyCode, KeyEvent event) {
		// Key events go to the news or knowledge page when one of them is shown.
		if (mCurrentPage == 2) {
			return mNewsView.onKeyDown(keyCode, event);
		} else if (mCurrentPage == 3) {
			return mKnowledgeView.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * Activity results go only to the pollution page and are dropped if it does not exist.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mPollutionView != null) {
			mPollutionView.onActivityResult(requestCode, resultCode, data);
		}
	}
}
