/*
 * Holds one city's surface water snapshot: a city id, a date, a count array and a growing list of
 * site records that callers fill through addWaterPoint.
 */
package hc.android.lovegreen.env.surfacewater;

import java.util.ArrayList;
import java.util.List;

public class SurfaceWaterEnvInfo {
	private String mCityId;
	private String mDate;
	private List<SurfaceWaterSiteInfo> mPointInfos = new ArrayList<SurfaceWaterSiteInfo>();
	private String[] mCount;

	public void setCityId(String id) {
		mCityId = id;
	}

	public String getCityId() {
		return mCityId;
	}

	public void setDate(String date) {
		mDate = date;
	}

	public String getDate() {
		return mDate;
	}

	public void addWaterPoint(SurfaceWaterSiteInfo info) {
		mPointInfos.add(info);
	}

	public List<SurfaceWaterSiteInfo> getWaterPoints() {
		return mPointInfos;
	}

	public void setCount(String[] data) {
		mCount = data;
	}

	/**
	 * setCount must run first, since a null array cannot be cloned.
	 */
	public String[] getCount() {
		return mCount.clone();
	}
}
