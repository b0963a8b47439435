/*
 * Shows one monitoring site's air detail inside EnvSiteActivity: a title, AQI value and level,
 * quality, tips, a marker on a six-icon scale, an update time and a list of detail rows.
 * initialized shows a progress overlay and asks the activity for the site detail, and the refresh
 * button asks for reloaded data. Both paths, as well as Observer updates carrying an
 * AirSiteDetailInfo, go through updateAirDetailInfo, which hides the overlay and fills the views.
 * Session-timeout and JSON-parse errors show a toast and hide the overlay only while it is
 * visible. Every path uses views found in setContentView, so that must run first.
 */
package hc.android.lovegreen.env.aqi;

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
import hc.android.lovegreen.env.Ac_Web_CitySitekq;
import hc.android.lovegreen.env.HcEnvData;
import hc.android.lovegreen.env.aqi.AirSiteDetailInfo.AirDetailInfo;
import hc.android.lovegreen.http.ResponseCategory;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * 空气质量站点页面
 */
public class AqiSitePage extends AbstractPage {
    private ImageView mReturn;
    private TextView mDetail;
    private TextView mTitle;
    private TextView mRealTime;
    private TextView mAqiInfo;
    private TextView mTips;
    private TextView mPollution;
    private TextView mUpdateTime;
    private ListView mListView;
    private LinearLayout mProParent;
    private ImageView mProgressBar;
    private AirSiteDetailAdapter mAdapter;

    /**
     * The six scale icons; HcUtil.getDegree of the real value picks the one that gets the marker.
     */
    private TextView[] mAqi = new TextView[6];
    private EnvSiteActivity mActivity;
    /**
     * Backing list of the adapter; it is refilled in place so the adapter keeps the same
     * reference.
     */
    private List<AirDetailInfo> mInfos = new ArrayList<AirDetailInfo>();
    private AnimationDrawable mAnimation;
    /**
     * siteName and siteId are the extras sent to Ac_Web_CitySitekq; both are "" until something
     * fills them.
     */
    private String siteName = "";
    private String siteId = "";

    protected AqiSitePage(Activity context, ViewGroup group) {
        super(context, group);
        mActivity = (EnvSiteActivity) context;
        // Takes the site id from the shared data's current detection point when there is one;
        // otherwise it stays "" and is filled from the first detail shown.
        if(HcEnvData.getEnvData() != null && HcEnvData.getEnvData().mDetectionPoint !=null){
            siteId = HcEnvData.getEnvData().mDetectionPoint.getPointId();
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // A detail object always refreshes the page; the two error kinds below act only while the
        // overlay is visible, meaning a load is pending, and other data is ignored.
        if (data instanceof AirSiteDetailInfo) {
             updateAirDetailInfo((AirSiteDetailInfo)data);
        } else if (data == ResponseCategory.SESSION_TIMEOUT) {
            if (mProParent.getVisibility() == View.VISIBLE) {

                HcUtil.showToast(mActivity,
                        mActivity.getResources().getString(R.string.homme_service_error));

                stopAnimation();
            }
            
        } else if (data == ResponseCategory.PARSE_JSON_ERROR) {
            if ((mProParent != null)
                    && (mProParent.getVisibility() == View.VISIBLE)) {
                HcUtil.showToast(mActivity,
                        mActivity.getResources().getString(
                                R.string.env_parse_error));
                stopAnimation();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.env_topbar_back_btn:
            mActivity.finish();
            break;
        case R.id.env_topbar_right_btn:
            startAnimation();
            // The overlay is shown first; if no data comes back, it stays visible until update
            // delivers a detail or an error.
            AirSiteDetailInfo info = mActivity.getReAirSiteDetailInfo(1);
            if(info != null){
                updateAirDetailInfo(info);
            }
            break;
        case R.id.env_topbar_second_right__btn:
            // If no detail has been shown yet, siteName is still "" when it is passed on.
            Intent intent = new Intent(mActivity,Ac_Web_CitySitekq.class);
            intent.putExtra("siteName", siteName);
            intent.putExtra("siteId", siteId);
            mActivity.startActivity(intent);
            break;
        default:
            break;
        }
    }
    
    private void startAnimation() {
        if (mProParent.getVisibility() != View.VISIBLE) {
            mProParent.setVisibility(View.VISIBLE);
        }
        // The drawable is cached on the first start, and only if it is an AnimationDrawable;
        // otherwise the overlay still shows, just without animation.
        if (mAnimation == null) {
            Drawable src = mProgressBar.getDrawable();

            if (src != null && src instanceof AnimationDrawable) {
                mAnimation = (AnimationDrawable) src;
                mAnimation.start();
            }
        } else {
            mAnimation.start();
        }
    }
    
    private void stopAnimation(){
        // The null check lets this run before setContentView has found the views.
        if (mProParent != null) {
            if (mProParent.getVisibility() == View.VISIBLE) {
                mProParent.setVisibility(View.GONE);
            }

            if (mAnimation != null) {
                mAnimation.stop();
            }
        }
    }

    @Override
    public void initialized() {
        startAnimation();
        // When the activity returns null, the overlay stays on until an Observer update arrives.
        AirSiteDetailInfo info = mActivity.getAirSiteDetailInfo(1);
        if (info != null) {
            updateAirDetailInfo(info);
        }
    }

    @Override
    public void setContentView() {
        // isFirst keeps the view lookups, listeners and adapter binding from running more than
        // once if setContentView is called again.
        if (isFirst) {
            isFirst = !isFirst;

            mReturn = (ImageView) mActivity.findViewById(R.id.env_topbar_back_btn);
            mTitle = (TextView) mActivity.findViewById(R.id.env_topbar_titile);
            mDetail = (TextView) mActivity.findViewById(R.id.env_topbar_second_right__btn);
            mDetail.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.home_vote_icon, 0, 0);
            mRealTime = (TextView) mActivity.findViewById(R.id.env_topbar_right_btn);
            mAqiInfo = (TextView) mActivity.findViewById(R.id.env_site_aqi_info);
            mTips = (TextView) mActivity.findViewById(R.id.env_site_tips);
            mPollution = (TextView) mActivity.findViewById(R.id.env_site_aqi_pollution_info);
            mAqi[0] = (TextView) mActivity.findViewById(R.id.env_site_icon_1);
            mAqi[1] = (TextView) mActivity.findViewById(R.id.env_site_icon_2);
            mAqi[2] = (TextView) mActivity.findViewById(R.id.env_site_icon_3);
            mAqi[3] = (TextView) mActivity.findViewById(R.id.env_site_icon_4);
            mAqi[4] = (TextView) mActivity.findViewById(R.id.env_site_icon_5);
            mAqi[5] = (TextView) mActivity.findViewById(R.id.env_site_icon_6);
            mListView = (ListView) mActivity.findViewById(R.id.env_site_aqi_list);
            mProParent = (LinearLayout) mActivity.findViewById(R.id.env_site_aqi_layout);
            mProgressBar = (ImageView) mActivity.findViewById(R.id.env_site_aqi_progressbar);
            mUpdateTime = (TextView) mActivity.findViewById(R.id.env_site_aqi_update_time);
            mRealTime.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.home_refresh_src, 0, 0);

            mReturn.setOnClickListener(this);
            mDetail.setOnClickListener(this);
            mRealTime.setOnClickListener(this);
            mAdapter = new AirSiteDetailAdapter(mActivity, mInfos);
            mListView.setAdapter(mAdapter);
        }
    }
    
    private void updateAirDetailInfo(AirSiteDetailInfo info){
        if(info != null){
            // The id is filled only when empty, so an id taken in the constructor is kept, while
            // siteName is replaced on every update.
            if(siteId == null || siteId.equals("")){
                siteId = info.getPointId();
            }
            siteName = info.getAddress();
            stopAnimation();
            
            mTitle.setText(mActivity.getResources().getString(R.string.env_site_title, info.getAddress()));
            mAqiInfo.setText(info.getRealValue() + "  " + HcUtil.getAqiLevel(mActivity,info.getRealValue()));
            mPollution.setText(info.getQuality());
            mTips.setText(HcUtil.getTips(mActivity, info.getRealValue()));
            // getDegree must return 0 to 5, the indexes of the six icons. The marker of an
            // earlier value is cleared first, so only the current degree shows it.
            for (TextView aqi : mAqi) {
                aqi.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            mAqi[HcUtil.getDegree(info.getRealValue())].setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.xiaosanjiao, 0, 0);
            
            try {
                // null会报异常
                long updateTime=Long.valueOf(info.getUpdateTime());
                
                if(updateTime + 60*60*1000 >System.currentTimeMillis()){
                    
                }else{
                    updateTime = updateTime+ 60*60*1000;
                }
                
                mUpdateTime.setText(HcUtil.getUpdateTime(updateTime));
                mUpdateTime.setText(HcUtil.getUpdateTime(Long.valueOf(info.getUpdateTime())));
            } catch (Exception e) {
                // Reached when the update time does not parse as a long, for example null or
                // already formatted text, in which case the raw string is shown.
                mUpdateTime.setText(info.getUpdateTime());
            }
            
            mInfos.clear();
            // Replacing the contents and then notifying makes the adapter redraw the rows from the
            // new details.
            mInfos.addAll(info.getAirDetailInfos());
            mAdapter.notifyDataSetChanged();
        }
    }

}
