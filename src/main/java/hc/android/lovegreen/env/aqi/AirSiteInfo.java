/*
 * Plain holder of one site's readings on top of AbstractEnvPoint: average, sub-index, real value
 * and realsi integers, a numeric and a text level, quality and PM text, and best and worst time
 * arrays. No getter computes anything, and arrays are returned exactly as they were stored.
 */
package hc.android.lovegreen.env.aqi;

import hc.android.lovegreen.env.AbstractEnvPoint;

/**
 * 当前空气点信息
 */
public class AirSiteInfo extends AbstractEnvPoint {
    private int mAvg;
    private int mSubindex;
    private int mRealvalue;
    private int mRealsi;
    private int mLevel;
    private String mQuality;
    private String[] mBest;
    private String[] mWrost;
    private String mPM;
    private String strLevel;
    private String strAirlevel;

    public void setLevel(int level) {
        mLevel = level;
    }
    public void setPM(String pm) {
        mPM = pm;
    }
    public int getLevel() {
        return mLevel;
    }
    public void setQuality(String quality) {
        mQuality = quality;
    }
    public void setAvg(int avg) {
        mAvg = avg;
    }
    public void setSubindex(int sub) {
        mSubindex = sub;
    }
    /**
     * The real value is what the adapters and AqiSitePage use for the shown number, the AQI level
     * text, the tips and the index of the marked scale icon.
     */
    public void setRealvalue(int value) {
        mRealvalue = value;
    }
    public void setRealsi(int realsi) {
        mRealsi = realsi;
    }
    public void setBest(String[] best) {
        mBest = best;
    }
    public void setWorst(String[] worst) {
        mWrost = worst;
    }
    public String getPM() {
        return mPM;
    }
    public String getQuality() {
        return mQuality;
    }
    public int getAvg() {
        return mAvg;
    }
    public int getSubindex() {
        return mSubindex;
    }
    public int getRealValue() {
        return mRealvalue;
    }
    public int getRealsi() {
        return mRealsi;
    }
    public String[] getBest() {
        return mBest;
    }
    public String[] getWorst() {
        return mWrost;
    }
	/**
	 * When strLevel or strAirlevel is not blank, AirSiteAdapter shows them in place of the level
	 * text derived from the real value.
	 */
	public String getStrLevel() {
		return strLevel;
	}
	public void setStrLevel(String strLevel) {
		this.strLevel = strLevel;
	}
	public String getStrAirlevel() {
		return strAirlevel;
	}
	public void setStrAirlevel(String strAirlevel) {
		this.strAirlevel = strAirlevel;
	}
}
