/*
 * Groups a city id, a date and the water source sites recorded for it, extending AbstractEnvPoint.
 */
package hc.android.lovegreen.env.watersource;

import hc.android.lovegreen.env.AbstractEnvPoint;

import java.util.ArrayList;
import java.util.List;

public class WaterSourceEnvInfo extends AbstractEnvPoint {
	
	private String mCityId;
	private String mDate;
	private List<WaterSourceSiteInfo> mPointInfos = new ArrayList<WaterSourceSiteInfo>();

	public String getCityId() {
		return mCityId;
	}

	public void setCityId(String mCityId) {
		this.mCityId = mCityId;
	}

	public String getDate() {
		return mDate;
	}

	public void setDate(String mDate) {
		this.mDate = mDate;
	}

	public List<WaterSourceSiteInfo> getPointInfos() {
		return mPointInfos;
	}

	/**
	 * Replaces the list object itself, so later addWaterSourcePoint calls append to the caller's
	 * list, and passing null makes them throw.
	 */
	public void setPointInfos(List<WaterSourceSiteInfo> mPointInfos) {
		this.mPointInfos = mPointInfos;
	}
	
	public void addWaterSourcePoint(WaterSourceSiteInfo pointInfo){
		mPointInfos.add(pointInfo);
	}
	
}
