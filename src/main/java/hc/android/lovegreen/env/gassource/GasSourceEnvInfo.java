/*
 * Groups the gas-source points for one city and date.
 */
package hc.android.lovegreen.env.gassource;

import java.util.ArrayList;
import java.util.List;

public class GasSourceEnvInfo {

	private String mDate;
	private List<GasSourceSiteInfo> mPointInfos = new ArrayList<GasSourceSiteInfo>();
	private String mCityId;
	public String getDate() {
		return mDate;
	}
	public void setDate(String mDate) {
		this.mDate = mDate;
	}
	public List<GasSourceSiteInfo> getPointInfos() {
		return mPointInfos;
	}
	/**
	 * Replaces the list outright, so later addGasSourcePoint calls append to the list passed here;
	 * a null list makes them throw NullPointerException.
	 */
	public void setPointInfos(List<GasSourceSiteInfo> mPointInfos) {
		this.mPointInfos = mPointInfos;
	}
	public String getCityId() {
		return mCityId;
	}
	public void setCityId(String mCityId) {
		this.mCityId = mCityId;
	}
	public void addGasSourcePoint(GasSourceSiteInfo info) {
		this.mPointInfos.add(info);
	}
}
