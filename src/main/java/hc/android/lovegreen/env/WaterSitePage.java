/*
 * Fills the water site detail screen for either drinking water or surface water, chosen by the
 * type copied from WaterSiteActivity. setContentView binds the top bar, summary text, list and
 * progress views once, and gives the list an adapter over a list this page owns. initialized and
 * the refresh button fetch site details through the activity, while update receives the same
 * detail objects, or error categories, pushed by HcEnvData as an Observable. Each arrival of data
 * hides the progress animation, rewrites the summary fields and refills the adapter's list. With
 * an INVALID type no views are bound and no data is requested.
 */
package hc.android.lovegreen.env;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import hc.android.lovegreen.AbstractPage;
import hc.android.lovegreen.HcUtil;
import hc.android.lovegreen.LOG;
import hc.android.lovegreen.R;
import hc.android.lovegreen.env.drinkwater.DrinkWaterDetailAdapter;
import hc.android.lovegreen.env.drinkwater.DrinkWaterSiteDetailInfo;
import hc.android.lovegreen.env.surfacewater.SurfaceWaterDetailAdapter;
import hc.android.lovegreen.env.surfacewater.SurfaceWaterSiteDetailInfo;
import hc.android.lovegreen.http.ResponseCategory;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * 饮用水、地表水站点详情
 */
public class WaterSitePage extends AbstractPage {

	private WaterSiteActivity mActivity;
	
	private ImageView mReturn;
	private TextView mTitle;
	private TextView mDetail;
	private TextView mRealTime;
	
	private TextView mRightSecond;			// 地表水站点详情更多
	private TextView mWaterInfo, mTips, mPollution;
	private ListView mListView;
	
	private DrinkWaterDetailAdapter mDWAdapter;
	private SurfaceWaterDetailAdapter mSWAdapter;
	
	private LinearLayout mProParent;
	private ImageView mProgressBar;
	private TextView mUpdateTime;
	
	private TextView mBZTitle;			//地表水站点 标准
	
	private List<DrinkWaterSiteDetailInfo.DrinkingDetailInfo> mDWInfos = null;
	private List<SurfaceWaterSiteDetailInfo.SurfaceDetailInfo> mSWInfos = null;
	/**
	 * Copied from the activity at construction: DRINK_WATER_DATA shows drinking water,
	 * SURFACE_WATER_DATA shows surface water, and other values load no data.
	 */
	private int mType = WaterSiteActivity.INVALID;
	
	private AnimationDrawable mAnimation;
	
	/**
	 * Passed to the web page opened by the surface-water more button; siteId comes from the
	 * current detection point when one exists, otherwise from the first detail shown.
	 */
	private String siteName = "",siteId="";
	
	protected WaterSitePage(Activity context, ViewGroup container) {
		super(context, container);
		// The cast requires the page to be created by WaterSiteActivity; any other activity throws
		// ClassCastException here.
		mActivity = (WaterSiteActivity) context;
		mType = mActivity.getType();
		if(HcEnvData.getEnvData()!=null && HcEnvData.getEnvData().mDetectionPoint!=null){
			siteId=HcEnvData.getEnvData().mDetectionPoint.getPointId();
		}
		LOG.Debug("WaterSitePage type = " + mType);
	}

	@Override
	public void update(Observable observable, Object data) {
		// Data is applied only when its class matches this page's type, so a surface-water object
		// pushed to a drinking-water page matches no branch and is ignored.
		if (mType == HcEnvData.DRINK_WATER_DATA && data instanceof DrinkWaterSiteDetailInfo) {
			updateDrinkWaterDetail((DrinkWaterSiteDetailInfo) data);
		}
		else if (mType == HcEnvData.SURFACE_WATER_DATA && data instanceof SurfaceWaterSiteDetailInfo) {
			updateSurfaceWaterDetail((SurfaceWaterSiteDetailInfo) data);
		} 
		else if (data == ResponseCategory.SESSION_TIMEOUT) {
			LOG.Debug("WaterSitePage it is in update SESSION_TIMEOUT!");
			// mProParent is null when the type is INVALID because no views were bound. The toast
			// appears only while the progress layout is visible, that is while a load is pending,
			// so an error arriving after data was shown stays silent.
			if (null != mProParent && mProParent.getVisibility() == View.VISIBLE) {
				HcUtil.showToast(mActivity, mActivity.getResources().getString(R.string.homme_service_error));
				stopAnimation();
			}
		} else if (data == ResponseCategory.PARSE_JSON_ERROR) {
			if (null != mProParent) {
				if (mProParent.getVisibility() == View.VISIBLE) {
					HcUtil.showToast(mActivity, mActivity.getResources().getString(R.string.env_parse_error));
					stopAnimation();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.env_topbar_back_btn:
			mActivity.finish();
			break;
		case R.id.env_topbar_second_right__btn:
			// Only surface-water pages open the web view; siteName is still empty until the first
			// detail has been shown.
			if(mType==HcEnvData.SURFACE_WATER_DATA){
				//跳转到web地表水
				Intent intent = new Intent(mActivity, Ac_Web_CitySitedbs.class);
				intent.putExtra("siteName", siteName);
				intent.putExtra("siteId", siteId);
				mActivity.startActivity(intent);
			}
			break;
		case R.id.env_topbar_right_btn:
			// Refresh shows the progress layout first; if the Re getter returns null, the layout
			// stays visible until update delivers data or an error.
			if (mType != WaterSiteActivity.INVALID) {
				startAnimation();
				if (mType == HcEnvData.DRINK_WATER_DATA) {// 实时数据
					DrinkWaterSiteDetailInfo info = mActivity.getReDrinkWaterSiteDetailInfo(1);
					if (null != info) {
						updateDrinkWaterDetail(info);
					}
				} else if (mType == HcEnvData.SURFACE_WATER_DATA) {
					// The standard title is set only for surface water; drinking-water pages never
					// touch it.
					mBZTitle.setVisibility(View.VISIBLE);
					mBZTitle.setText(mActivity.getResources().getString(R.string.env_surface_site_biaozhun_title));
					SurfaceWaterSiteDetailInfo info = mActivity.getReSurfaceWaterSiteDetailInfo(1);
					if (null != info) {
						updateSurfaceWaterDetail(info);
					}
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void initialized() {
		// 判断当前是哪个页面跳转过来的， 进行相应的handler
		if (mType != WaterSiteActivity.INVALID) {
			startAnimation();
			if (mType == HcEnvData.DRINK_WATER_DATA) {
				// 实时数据
				DrinkWaterSiteDetailInfo info = mActivity.getDrinkWaterSiteDetailInfo(1);
				if (null != info) {
					updateDrinkWaterDetail(info);
				}
			}
			else if (mType == HcEnvData.SURFACE_WATER_DATA) {
				mBZTitle.setVisibility(View.VISIBLE);
				mBZTitle.setText(mActivity.getResources().getString(R.string.env_surface_site_biaozhun_title));
				SurfaceWaterSiteDetailInfo info = mActivity.getSurfaceWaterSiteDetailInfo(1);
				if (null != info) {
					updateSurfaceWaterDetail(info);
				}
			}
		}
	}

	@Override
	public void setContentView() {
		// isFirst makes the view lookup and adapter setup run once, so a repeated call keeps the
		// existing lists and adapters.
		if (isFirst) {
			isFirst = !isFirst;
			
			if (mType != WaterSiteActivity.INVALID) {
				mReturn = (ImageView) mActivity.findViewById(R.id.env_topbar_back_btn);
				mTitle = (TextView) mActivity.findViewById(R.id.env_topbar_titile);
				mDetail = (TextView) mActivity.findViewById(R.id.env_topbar_second_right__btn);
				mDetail.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.home_vote_icon, 0, 0);
				
				mRightSecond = (TextView) mActivity.findViewById(R.id.env_topbar_second_right__btn);
				mRealTime = (TextView) mActivity.findViewById(R.id.env_topbar_right_btn);
				
				mWaterInfo = (TextView) mActivity.findViewById(R.id.env_site_surface_info);
				mTips = (TextView) mActivity.findViewById(R.id.env_site_surface_tips);
				mPollution = (TextView) mActivity.findViewById(R.id.env_site_surface_pollution_info);
				mListView = (ListView) mActivity.findViewById(R.id.env_site_surface_list);
				
				mProParent = (LinearLayout) mActivity.findViewById(R.id.env_site_water_layout);
				mProgressBar = (ImageView) mActivity.findViewById(R.id.env_site_water_progressbar);
				mUpdateTime = (TextView) mActivity.findViewById(R.id.env_site_water_update_time);
				mBZTitle=(TextView) mActivity.findViewById(R.id.water_site_biaozhun_title);
				
				
				mRealTime.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.home_refresh_src, 0, 0);
				
				mReturn.setOnClickListener(this);
				mDetail.setOnClickListener(this);
				mRealTime.setOnClickListener(this);
				
				// The list and adapter for the type are created only here, so the two update
				// methods depend on this having run before they are reached.
				if (mActivity.getType() == HcEnvData.DRINK_WATER_DATA) {
					mDWInfos = new ArrayList<DrinkWaterSiteDetailInfo.DrinkingDetailInfo>();
					mDWAdapter = new DrinkWaterDetailAdapter(mActivity, mDWInfos);
					mListView.setAdapter(mDWAdapter);
				} 
				else if (mActivity.getType() == HcEnvData.SURFACE_WATER_DATA) {
					mSWInfos = new ArrayList<SurfaceWaterSiteDetailInfo.SurfaceDetailInfo>();
					mSWAdapter = new SurfaceWaterDetailAdapter(mActivity, mSWInfos);
					mListView.setAdapter(mSWAdapter);
				}
			}
		}
	}

	/**
	 * 更新实时饮用水
	 */
	private void updateDrinkWaterDetail(DrinkWaterSiteDetailInfo info) {

		if (null != info) {
			siteName=info.getAddress();
			// A siteId taken from the detection point is kept; the detail's point id only fills an
			// empty one.
			if(siteId==null || siteId.equals("")){
				siteId=info.getPointId();
			}
			stopAnimation();

			mTitle.setText(mActivity.getResources().getString(R.string.env_site_title, info.getAddress()));
			mWaterInfo.setText(HcUtil.getWaterDegree(mActivity, info.getLevel()));

			mPollution.setText(info.getQuality());

			// The update time is parsed as a decimal number for HcUtil.getUpdateTime. Any value
			// Long.valueOf rejects, such as null or "n/a", is shown raw instead.
			try {
				mUpdateTime.setText(HcUtil.getUpdateTime(Long.valueOf(info.getUpdateTime())));
			} catch (Exception e) {
				mUpdateTime.setText(info.getUpdateTime());
			}
			// The list is cleared and refilled in place rather than replaced, because it is the
			// instance handed to the adapter; notifyDataSetChanged then redraws the rows.
			mDWInfos.clear();
			mDWInfos.addAll(info.getDrinkingDetailInfos());
			mDWAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 更新地表水站点
	 */
	private void updateSurfaceWaterDetail(SurfaceWaterSiteDetailInfo info) {

		if (null != info) {
			siteName=info.getAddress();
			// Same rule as for drinking water: a detection-point id is never overwritten.
			if(siteId==null || siteId.equals("")){
				siteId=info.getPointId();
			}
			stopAnimation();

			mTitle.setText(mActivity.getResources().getString(R.string.env_site_title, info.getAddress()));
			mWaterInfo.setText(HcUtil.getWaterDegree(mActivity, info.getLevel()));

			mPollution.setText(info.getQuality());

			try {
				mUpdateTime.setText(HcUtil.getUpdateTime(Long.valueOf(info.getUpdateTime())));
			} catch (Exception e) {
				mUpdateTime.setText(info.getUpdateTime());
			}
			// Refilled in place for the same reason as mDWInfos, since mSWAdapter was built over
			// this list.
			mSWInfos.clear();
			mSWInfos.addAll(info.getSurfaceDetailInfos());
			mSWAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 启动进度条
	 */
	private void startAnimation() {
		// The animation is taken from the progress image's drawable on first use and reused
		// afterwards; if that drawable is not an AnimationDrawable, only the layout is shown.
		if (mProParent.getVisibility() != View.VISIBLE) {
			mProParent.setVisibility(View.VISIBLE);
		}
		if (mAnimation == null) {
			Drawable drawable = mProgressBar.getDrawable();
			if (drawable != null && drawable instanceof AnimationDrawable) {
				mAnimation = (AnimationDrawable) drawable;
				mAnimation.start();
			}
		} else {
			mAnimation.start();
		}
	}

	/**
	 * 停止进度条
	 */
	private void stopAnimation() {
		// The null check lets error callbacks call this on a page whose views were never bound.
		if (null != mProParent) {
			if (mProParent.getVisibility() == View.VISIBLE) {
				mProParent.setVisibility(View.GONE);
			}
			if (mAnimation != null) {
				mAnimation.stop();
			}
		}
	}
}
