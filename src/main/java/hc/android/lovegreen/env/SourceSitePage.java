/*
 * Fills the site-detail screen for a WRAST_WATER_DATA or GAS_SOURCE_DATA site, chosen by the
 * activity's type, and reacts to data pushed by HcEnvData as an observer. setContentView binds the
 * views and list adapter once. initialized and the refresh button show a loading panel and ask the
 * activity for details, drawing them at once when non-null. update draws detail objects matching
 * the type, or toasts a session timeout or JSON parse error while loading is visible.
 * setContentView must run before initialized, onClick and the draw methods, which use its views
 * without null checks.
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
import hc.android.lovegreen.R;
import hc.android.lovegreen.env.gassource.GasSourceSiteDetailAdapter;
import hc.android.lovegreen.env.gassource.GasSourceSiteDetailInfo;
import hc.android.lovegreen.env.watersource.WaterSourceSiteDetailAdapter;
import hc.android.lovegreen.env.watersource.WaterSourceSiteDetailInfo;
import hc.android.lovegreen.http.ResponseCategory;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class SourceSitePage extends AbstractPage {

	/**
	 * Copied from the activity's intent type; with INVALID, setContentView binds no views.
	 */
	private int mType = SiteSourceActivity.INVALID;
	private TextView mTitle;
	private TextView mDetail;
	private ImageView mReturn;
	private TextView mRealTime;
	private SiteSourceActivity mActivity;
	private TextView mSiteName;
	private TextView mSourceInfo;
	private TextView mTips;
	private TextView mUpdateTime;
	private ListView mListView;
	private List<WaterSourceSiteDetailInfo.WrastDetailInfo> mWrastDetailInfos;
	private WaterSourceSiteDetailAdapter mWSAdapter;
	private GasSourceSiteDetailAdapter mGSAdapter;
	private List<GasSourceSiteDetailInfo.GasDetailInfo> mGasDetailInfos;
	private LinearLayout mProParent;
	private ImageView mProgressBar;
	private AnimationDrawable mAnimation;
	/**
	 * siteName and siteId start empty and are sent as extras by the second-right button. siteName
	 * is filled by each drawn detail object.
	 */
	private String siteName = "";
	private String siteId = "";

	protected SourceSitePage(Activity context, ViewGroup container) {
		super(context, container);
		mActivity = (SiteSourceActivity) context;
		mType = mActivity.getType();
		// Both checks are needed because the shared data or its detection point may be absent;
		// siteId then stays empty until a detail object supplies one.
		if (HcEnvData.getEnvData() != null) {
			if (HcEnvData.getEnvData().mDetectionPoint != null) {
				siteId = HcEnvData.getEnvData().mDetectionPoint.getPointId();
			}
		}

	}

	@Override
	public void update(Observable observable, Object data) {
		// Matching both the page type and the payload class keeps a gas payload away from the
		// WRAST_WATER_DATA views, whose list and adapter would be null.
		if (mType == HcEnvData.WRAST_WATER_DATA && data instanceof WaterSourceSiteDetailInfo) {
			WaterSourceSiteDetailInfo detailInfo = (WaterSourceSiteDetailInfo) data;
			updateWrastSite(detailInfo);
		} else if (mType == HcEnvData.GAS_SOURCE_DATA && data instanceof GasSourceSiteDetailInfo) {
			GasSourceSiteDetailInfo detailInfo = (GasSourceSiteDetailInfo) data;
			updateGasSite(detailInfo);
		} else {
			// Errors are reported only while the loading panel is visible, so a timeout or parse
			// error arriving after data was shown produces no toast.
			if (data == ResponseCategory.SESSION_TIMEOUT) {
				if (mProParent != null && mProParent.getVisibility() == View.VISIBLE) {
					HcUtil.showToast(mActivity, mActivity.getResources()
							.getString(R.string.homme_service_error));
					stopAnimation();
				}
			} else if (data == ResponseCategory.PARSE_JSON_ERROR) {
				if (mProParent != null) {
					if (mProParent.getVisibility() == View.VISIBLE) {
						HcUtil.showToast(mActivity, mActivity.getResources()
								.getString(R.string.env_parse_error));
						stopAnimation();
					}
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.env_topbar_back_btn:
			mActivity.finish();
			break;
		case R.id.env_topbar_second_right__btn:
			// Opens Ac_Web_CitySitefs for WRAST_WATER_DATA or Ac_Web_CitySitefq for
			// GAS_SOURCE_DATA. siteName is still empty if no detail object has been drawn yet.
			if (mType == HcEnvData.WRAST_WATER_DATA) {
				// 跳转污水源的户联系
				Intent intent = new Intent(mActivity, Ac_Web_CitySitefs.class);
				intent.putExtra("siteName", siteName);
				intent.putExtra("siteId", siteId);
				mActivity.startActivity(intent);

			} else if (mType == HcEnvData.GAS_SOURCE_DATA) {
				// 跳转燃气源户联系
				Intent intent = new Intent(mActivity, Ac_Web_CitySitefq.class);
				intent.putExtra("siteName", siteName);
				intent.putExtra("siteId", siteId);
				mActivity.startActivity(intent);

			}
			break;
		case R.id.env_topbar_right_btn:
			// 实时数据
			if (mType != SiteSourceActivity.INVALID) {
				// The Re getters are asked with site type 1. When they return null, nothing is
				// drawn here and the loading panel stays visible until update or a later draw
				// calls stopAnimation.
				startAnimation();
				if (mType == HcEnvData.WRAST_WATER_DATA) {
					// 污水源

					WaterSourceSiteDetailInfo detailInfo = mActivity
							.getReWaterSourceSiteDetailInfo(1);
					if (detailInfo != null) {
						updateWrastSite(detailInfo);
					}
				} else if (mType == HcEnvData.GAS_SOURCE_DATA) {
					// 燃气源
					GasSourceSiteDetailInfo detailInfo = mActivity
							.getReGasSourceSiteDetailInfo(1);
					if (detailInfo != null) {
						updateGasSite(detailInfo);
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
		// Same flow as the refresh button, but with the non-Re getters, again with site type 1.
		if (mType != SiteSourceActivity.INVALID) {
			startAnimation();
			if (mType == HcEnvData.WRAST_WATER_DATA) {
				// 污水源
				WaterSourceSiteDetailInfo detailInfo = mActivity
						.getWaterSourceSiteDetailInfo(1);
				if (detailInfo != null) {
					updateWrastSite(detailInfo);
				}
			} else if (mType == HcEnvData.GAS_SOURCE_DATA) {
				// 燃气源
				GasSourceSiteDetailInfo detailInfo = mActivity
						.getGasSourceSiteDetailInfo(1);
				if (detailInfo != null) {
					updateGasSite(detailInfo);
				}
			}
		}
	}

	@Override
	public void setContentView() {
		// isFirst comes from AbstractPage. Flipping it makes the binding run once, so repeated
		// calls do not find views again or create a second list and adapter.
		if (isFirst) {
			isFirst = !isFirst;
			if (mType != SiteSourceActivity.INVALID) {
				// 获取控件并初设化
				mReturn = (ImageView) mActivity
						.findViewById(R.id.env_topbar_back_btn);
				mTitle = (TextView) mActivity
						.findViewById(R.id.env_topbar_titile);
				mDetail = (TextView) mActivity
						.findViewById(R.id.env_topbar_second_right__btn);
				mDetail.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.home_vote_icon, 0, 0);
				mRealTime = (TextView) mActivity
						.findViewById(R.id.env_topbar_right_btn);
				mSiteName = (TextView) mActivity
						.findViewById(R.id.env_site_name_info);
				mSourceInfo = (TextView) mActivity
						.findViewById(R.id.env_site_source_info);
				mTips = (TextView) mActivity
						.findViewById(R.id.env_site_pollution_info);
				mListView = (ListView) mActivity
						.findViewById(R.id.env_site_source_list);
				mProParent = (LinearLayout) mActivity
						.findViewById(R.id.env_site_source_layout);
				mProgressBar = (ImageView) mActivity
						.findViewById(R.id.env_site_source_progressbar);
				mUpdateTime = (TextView) mActivity
						.findViewById(R.id.env_site_source_update_time);
				mRealTime.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.home_refresh_src, 0, 0);
				// 监听事件
				mReturn.setOnClickListener(this);
				mDetail.setOnClickListener(this);
				mRealTime.setOnClickListener(this);
				// 适配器
				if (mType == HcEnvData.WRAST_WATER_DATA) {
					// Only the list for the current type is created. The draw methods clear and
					// refill this same list object, then notify the adapter built with it.
					mWrastDetailInfos = new ArrayList<WaterSourceSiteDetailInfo.WrastDetailInfo>();
					mWSAdapter = new WaterSourceSiteDetailAdapter(mActivity,
							mWrastDetailInfos);
					mListView.setAdapter(mWSAdapter);
				} else if (mType == HcEnvData.GAS_SOURCE_DATA) {
					mGasDetailInfos = new ArrayList<GasSourceSiteDetailInfo.GasDetailInfo>();
					mGSAdapter = new GasSourceSiteDetailAdapter(mActivity,
							mGasDetailInfos);
					mListView.setAdapter(mGSAdapter);
				}

			}
		}

	}

	private void updateGasSite(GasSourceSiteDetailInfo detailInfo) {
		mTitle.setText(mActivity.getResources().getString(
				R.string.env_gas_source_site_title));
		if (detailInfo != null) {
			siteName = detailInfo.getAddress();
			// A siteId from the detection point wins; the detail's point id is used only when none
			// was found.
			if (siteId == null || siteId.equals("")) {
				siteId = detailInfo.getPointId();
			}
			stopAnimation();
			mSiteName.setText(detailInfo.getAddress());
			// The time is parsed as a long and formatted by HcUtil.getUpdateTime. Any exception,
			// such as NumberFormatException for non-numeric or null text, falls back to showing
			// the raw string.
			try {
				mUpdateTime
						.setText(HcUtil.getUpdateTime(Long.valueOf(
								detailInfo.getUpdateTime()).longValue()));
			} catch (Exception e) {
				mUpdateTime.setText(detailInfo.getUpdateTime());
			}

			// Clearing before addAll replaces the rows rather than appending to the previous
			// result.
			mGasDetailInfos.clear();
			mGasDetailInfos.addAll(detailInfo.getGasDetailInfos());

			mGSAdapter.notifyDataSetChanged();
		}
	}

	private void updateWrastSite(WaterSourceSiteDetailInfo detailInfo) {
		// Same steps as updateGasSite, with the water-source title, rows and adapter.
		mTitle.setText(mActivity.getResources().getString(
				R.string.env_water_source_site_title));
		if (detailInfo != null) {
			siteName = detailInfo.getAddress();
			if (siteId == null || siteId.equals("")) {
				siteId = detailInfo.getPointId();
			}
			stopAnimation();
			mSiteName.setText(detailInfo.getAddress());

			try {
				mUpdateTime
						.setText(HcUtil.getUpdateTime(Long.valueOf(
								detailInfo.getUpdateTime()).longValue()));
			} catch (Exception e) {
				mUpdateTime.setText(detailInfo.getUpdateTime());
			}

			mWrastDetailInfos.clear();
			mWrastDetailInfos.addAll(detailInfo.getWrastSourceDetailInfos());

			mWSAdapter.notifyDataSetChanged();
		}
	}

	/** 开启动画 */
	private void startAnimation() {
		if (mProParent.getVisibility() != View.VISIBLE) {
			mProParent.setVisibility(View.VISIBLE);
		}
		// The AnimationDrawable is taken from mProgressBar on first use. If that drawable is not
		// an AnimationDrawable, mAnimation stays null, nothing animates and the check repeats on
		// each call.
		if (mAnimation == null) {
			Drawable drawable = mProgressBar.getDrawable();
			if (drawable != null) {
				if (drawable instanceof AnimationDrawable) {
					mAnimation = (AnimationDrawable) drawable;
					mAnimation.start();
				}
			}
		} else {
			// 动画开启
			mAnimation.start();
		}
	}

	/** 关闭动画 */
	private void stopAnimation() {
		// Hiding the panel is what makes update's visibility checks skip later error toasts.
		if (mProParent != null) {
			if (mProParent.getVisibility() == View.VISIBLE) {
				mProParent.setVisibility(View.GONE);
			}
			if (mAnimation != null) {
				mAnimation.stop();
			}
		}
	}

}
