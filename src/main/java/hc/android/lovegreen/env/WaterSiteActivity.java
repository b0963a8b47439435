/*
 * Hosts the drinking-water or surface-water site detail screen. It reads the site type from the
 * launching intent and registers a WaterSitePage as an observer of the shared HcEnvData. The page
 * then pulls site details back through the getters below. onDestroy removes the observer so the
 * shared data stops notifying a page whose activity is gone.
 */
package hc.android.lovegreen.env;

import android.app.Activity;
import android.os.Bundle;

import hc.android.lovegreen.R;
import hc.android.lovegreen.env.drinkwater.DrinkWaterSiteDetailInfo;
import hc.android.lovegreen.env.surfacewater.SurfaceWaterSiteDetailInfo;

public class WaterSiteActivity extends Activity {
	
	private HcEnvData mEnvData;
	
	/**
	 * INVALID marks a missing "type" extra; WaterSitePage reads HcEnvData.DRINK_WATER_DATA and
	 * SURFACE_WATER_DATA as the drinking-water and surface-water types.
	 */
	public final static int INVALID		= -1;
	public final static int DAILY 		= 0;
	public final static int REALTIME 	= 1;
	
	//一级页面跳转二级页面时需要赋值给这个变量
	private int mType = INVALID;		// 水质站点类型
	
	private WaterSitePage mSitePage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drink_water_site);
		
		// Read before the page is built, because WaterSitePage copies the type in its constructor;
		// a missing extra gives INVALID, and the page then binds no views.
		mType = getIntent().getIntExtra("type", INVALID);
		
		mEnvData = HcEnvData.getEnvData();
		
		mSitePage = new WaterSitePage(this, null);
		mEnvData.addObserver(mSitePage);
		mSitePage.changePages();
	}
	
	@Override
	protected void onDestroy() {
		if (null != mEnvData) {
			mEnvData.deleteObserver(mSitePage);
			mEnvData = null;
			mSitePage = null;
		}
		
		super.onDestroy();
	}
	
	public int getType() {
		return mType;
	}
	
	/**
	 * Each getter passes its argument unchanged to HcEnvData; the page uses the Re variants for
	 * its refresh button and the plain ones for the first display.
	 */
	public DrinkWaterSiteDetailInfo getDrinkWaterSiteDetailInfo(final int type) {
		return mEnvData.getDrinkSite(type);
	}
	
	public DrinkWaterSiteDetailInfo getReDrinkWaterSiteDetailInfo(final int type) {
		return mEnvData.getReDrinkSite(type);
	}
	
	public SurfaceWaterSiteDetailInfo getSurfaceWaterSiteDetailInfo(final int type) {
		return mEnvData.getSurfaceSite(type);
	}
	
	public SurfaceWaterSiteDetailInfo getReSurfaceWaterSiteDetailInfo(final int type) {
		return mEnvData.getReSurfaceSite(type);
	}
}
