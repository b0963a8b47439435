/*
 * Water source site record that adds a numeric level, a quality string and two string arrays to
 * the AbstractEnvPoint fields.
 */
package hc.android.lovegreen.env.watersource;

import hc.android.lovegreen.env.AbstractEnvPoint;

public class WaterSourceSiteInfo extends AbstractEnvPoint{
	
	private int mLevel;
	private String mQuality;
	private String[] mCount;
	private String[] mPredata;
	
	public void setLevel(int level){
		mLevel = level;
	}
	
	public int getLevel(){
		return mLevel;
	}
	
	public void setQuality(String quality){
		mQuality = quality;
	}
	
	public String getQuality(){
		return mQuality;
	}
	
	public void setPredata(String[] data){
		mPredata = data;
	}
	
	/**
	 * Returns a clone, so setPredata must run first; editing the result leaves the stored array as
	 * it is.
	 */
	public String[] getPredata(){
		return mPredata.clone();
	}
	
	public void setCount(String[] data){
		mCount = data;
	}
	
	public String[] getCount(){
		return mCount.clone();
	}
}
