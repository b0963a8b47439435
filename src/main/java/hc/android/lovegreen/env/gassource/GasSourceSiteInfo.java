/*
 * Holds one gas-source point on top of AbstractEnvPoint: an integer level, a quality text and two
 * string arrays.
 */
package hc.android.lovegreen.env.gassource;

import hc.android.lovegreen.env.AbstractEnvPoint;

public class GasSourceSiteInfo extends AbstractEnvPoint {

	private int mLevel;
	private String mQuality;

	private String[] mPredata;
	private String[] mCount;
	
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
	 * Returns a shallow copy of the stored array and throws NullPointerException if setPredata was
	 * never called; getCount works the same way.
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

	
}
