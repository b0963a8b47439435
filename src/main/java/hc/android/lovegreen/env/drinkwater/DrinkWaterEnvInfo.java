package hc.android.lovegreen.env.drinkwater;

import java.util.ArrayList;
import java.util.List;

public class DrinkWaterEnvInfo {

	private String mDate;
	private List<DrinkWaterSiteInfo> mPointInfos = new ArrayList<DrinkWaterSiteInfo>();
	private String[] mCount;
	private String mCityId;

	/**
	 * Create a new instance of DrinkWaterEnvInfo, initialized to default values
	 * 
	 */
	public DrinkWaterEnvInfo() {
		super();
	}

	public void setCityId(String id) {
		this.mCityId = id;
	}

	public String getCityId() {
		return this.mCityId;
	}

	public void setDate(String value) {
		this.mDate = value;
	}

	public String getDate() {
		return mDate;
	}

	public void addWaterPoint(DrinkWaterSiteInfo info) {
		mPointInfos.add(info);
	}

	public List<DrinkWaterSiteInfo> getWaterPoints() {
		// Returns the live list, so changes made through it alter this object.
		return mPointInfos;
	}

	/**
	 * Set the Count String array value
	 * 
	 * @param value
	 *            A String array
	 */
	public void setCount(String[] value) {
		this.mCount = value;
	}

	/**
	 * A copy, so callers cannot rewrite the stored array; setCount must run first, since cloning
	 * null throws.
	 */
	public String[] getCount() {
		return this.mCount.clone();
	}
}
