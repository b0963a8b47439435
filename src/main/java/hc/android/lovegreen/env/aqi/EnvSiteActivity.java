/*
 * Hosts AqiSitePage: onCreate registers the page as an observer of the shared HcEnvData and shows
 * it, and onDestroy unregisters it and drops both references. The two getters pass the page's
 * requests for current and reloaded site detail on to HcEnvData.
 */
package hc.android.lovegreen.env.aqi;

import android.app.Activity;
import android.os.Bundle;

import hc.android.lovegreen.R;
import hc.android.lovegreen.env.HcEnvData;

/**
 * 环境空气信息界面
 */
public class EnvSiteActivity extends Activity {

    private HcEnvData mEnvData;
    private AqiSitePage mSitePage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_env_site);

        // 接受数据类
        mEnvData = HcEnvData.getEnvData();
        mSitePage = new AqiSitePage(this, null);
        mEnvData.addObserver(mSitePage);
        mSitePage.changePages();
        
    }

    @Override
    protected void onDestroy() {
        if (mEnvData != null) {
            // Unregistering stops the shared HcEnvData from holding on to the page, and through it
            // this activity, after it is destroyed.
            mEnvData.deleteObserver(mSitePage);
            mEnvData = null;
            mSitePage = null;
        }
        super.onDestroy();
    }


    public AirSiteDetailInfo getAirSiteDetailInfo(int type) {
        return mEnvData.getAirSite(type);
    }
    
    public AirSiteDetailInfo getReAirSiteDetailInfo(int type) {
        return mEnvData.getReAirSite(type);
    }

}
