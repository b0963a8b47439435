/*
 * Holds one city's air-quality snapshot: an AQI value, pollutant, level and description text,
 * forecast and statistics arrays, best and worst times, a warning, a concentration, a list of
 * monitoring sites and an update time. Values are filled in one by one through setters and read
 * back through getters, and no method computes anything. Array getters return a copy, or an empty
 * array when nothing was set, while getPoints returns the live site list.
 */
package hc.android.lovegreen.env.aqi;

import java.util.ArrayList;
import java.util.List;

/**
 * 空气站点数据信息
 */
public class AirEnvInfo {

    private int mApi;
    /**
     * Starts at -1 so that an AQI never given through setAqi can be told apart from a real
     * reading.
     */
    private int mAqi = -1;
    private String[] mPredata;
    /**
     * Written by setStatistics and read by getStatistics, whose names differ from this field's.
     */
    private String[] mCount;
    private String[] mBest;
    private String[] mWorst;
    private String mPollutants;
    private String mDate;
    private String mLevel;
    private String mDesc;
    /**
     * Created once and only ever appended to by addPoint; getPoints hands out this same list, so a
     * caller's changes to it show up here.
     */
    private List<AirSiteInfo> mPoints = new ArrayList<AirSiteInfo>();
    /**
     * Starts empty rather than null, so getCityId returns "" before setCityId is called, unless
     * setCityId is later given null.
     */
    private String mCityId = "";
    private long mLastTime;
    private String mWarn;
    private float mConcentration; // 当前点浓度信息
    
    public void setConcentration(float concentration) {
        this.mConcentration = concentration;
    }
    
    public float getConcentration() {
        return this.mConcentration;
    }
    
    public void setUpdateTime(long time){
    	this.mLastTime=time;
    }
    
    public long getUpdateTime(){
    	return this.mLastTime;
    }
    
    public void setCityId(String id){
    	this.mCityId=id;
    }
    
    public String getCityId(){
    	return this.mCityId;
    }
    
    public void setApi(int api) {
        mApi = api;
    }
    
    public void setPollutants(String pol) {
        mPollutants = pol;
    }
    
    public void setAqi(int aqi) {
        mAqi = aqi;
    }
    
    public void setPredata(String[] predata) {
        mPredata = predata;
    }
    
    public void setStatistics(String[] statistics) {
        mCount = statistics;
    }
    
    public void setDate(String date) {
        mDate = date;
    }
    
    public void setLevel(String level) {
        mLevel = level;
    }
    
    public void setDesc(String desc) {
        mDesc = desc;
    }
    
    public void addPoint(AirSiteInfo info) {
        mPoints.add(info);
    }
    
    public int getApi() {
        return mApi;
    }
    
    public int getAqi() {
        return mAqi;
    }
    
    public String getPollutants() {
        return mPollutants;
    }
    
    public String[] getPredata() {
        // Returns a shallow clone, so callers cannot change the stored array's slots, and an empty
        // array instead of null when setPredata was never called or was given null.
        return mPredata != null ? mPredata.clone() : new String[0];
    }
    
    public String[] getStatistics() {
        return mCount != null ? mCount.clone() : new String[0];
    }
    
    public String getDesc() {
        return mDesc;
    }
    
    public String getDate() {
        return mDate;
    }
    
    public String getLevel() {
        return mLevel;
    }
    
    public List<AirSiteInfo> getPoints() {
        return mPoints;
    }
    
    public void setBestTime(String[] best) {
        mBest = best;
    }
    
    public void setWorstTime(String[] worst) {
        mWorst = worst;
    }
    
    public String[] getBestTime() {
        // Follows the same copy-or-empty rule as getPredata, and getWorstTime does the same for
        // the worst times.
        return mBest != null ? mBest.clone() : new String[0];
    }
    
    public String[] getWorstTime() {
        return mWorst != null ? mWorst.clone() : new String[0];
    }

    public String getWarn() {
        return mWarn;
    }

    public void setWarn(String warn) {
        this.mWarn = warn;
    }
}
