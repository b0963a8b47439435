/*
 * Holds one drinking-water monitoring point on top of AbstractEnvPoint: an integer level, a
 * quality text, an area and two string arrays.
 */
package hc.android.lovegreen.env.drinkwater;

import hc.android.lovegreen.env.AbstractEnvPoint;

public class DrinkWaterSiteInfo extends AbstractEnvPoint {

	private int mLevel;
	private String mQuality;

	private String[] mPredata;
	private String[] mCount;
	private String mArea;

	public void setLevel(int value) {
		this.mLevel = value;
	}

	public int getLevel() {
		return mLevel;
	}

	public void setQuality(String value) {
		this.mQuality = value;
	}

	public String getQuality() {
		return mQuality;
	}

	public void setPredata(String[] value) {
		this.mPredata = value;
	}

	/**
	 * Returns a shallow copy, while setPredata keeps the caller's array as given. Before any set
	 * call this throws NullPointerException, as getCount does.
	 */
	public String[] getPredata() {
		return this.mPredata.clone();
	}

	public void setCount(String[] value) {
		this.mCount = value;
	}

	public String[] getCount() {
		return this.mCount.clone();
	}

	public String getArea() {
		return mArea;
	}

	public void setArea(String mArea) {
		this.mArea = mArea;
	}

}
