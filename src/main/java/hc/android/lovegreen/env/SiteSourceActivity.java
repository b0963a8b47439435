/*
 * Hosts the site-detail screen. It reads the int extra "type" (INVALID when absent), builds a
 * SourceSitePage, registers it on the shared HcEnvData as an observer and calls changePages, then
 * unregisters it in onDestroy. Its getters pass a site type straight through to HcEnvData for the
 * page.
 */
package hc.android.lovegreen.env;

import android.app.Activity;
import android.os.Bundle;

import hc.android.lovegreen.R;
import hc.android.lovegreen.env.gassource.GasSourceSiteDetailInfo;
import hc.android.lovegreen.env.watersource.WaterSourceSiteDetailInfo;

public class SiteSourceActivity extends Activity {

	private SourceSitePage mSitePage;
	private HcEnvData mEnvData;
	public static final int INVALID = -1;
	private int mType = INVALID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_site_source);
		mType = getIntent().getIntExtra("type", INVALID);
		mEnvData = HcEnvData.getEnvData();
		mSitePage = new SourceSitePage(this, null);
		mEnvData.addObserver(mSitePage);
		mSitePage.changePages();
	}

	@Override
	protected void onDestroy() {
		// The null check makes a repeated teardown a no-op. Removing the observer stops HcEnvData
		// from calling update on a page whose activity is being destroyed.
		if (mEnvData != null) {
			mEnvData.deleteObserver(mSitePage);
			mEnvData = null;
			mSitePage = null;
		}
		super.onDestroy();
	}

	public int getType() {
		return mType;
	}

	public WaterSourceSiteDetailInfo getWaterSourceSiteDetailInfo(int siteType) {
		return mEnvData.getWrastSite(siteType);
	}

	public GasSourceSiteDetailInfo getGasSourceSiteDetailInfo(int siteType) {
		return mEnvData.getGasSourceSite(siteType);
	}

	public WaterSourceSiteDetailInfo getReWaterSourceSiteDetailInfo(
			int siteType) {
		return mEnvData.getReWrastSite(siteType);
	}

	public GasSourceSiteDetailInfo getReGasSourceSiteDetailInfo(int siteType) {
		return mEnvData.getReGasSourceSite(siteType);
	}

}
