/*
 * Site record for surface water that adds a numeric level, a quality string, an area and two
 * string arrays to the AbstractEnvPoint fields.
 */
package hc.android.lovegreen.env.surfacewater;

import hc.android.lovegreen.env.AbstractEnvPoint;

public class SurfaceWaterSiteInfo extends AbstractEnvPoint{
	
	private int mLevel;
	private String mQuality;
	private String[] mCount;
	private String[] mPredata;
	private String mArea;
	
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
	 * Both array getters return clones, so editing a returned array leaves this object unchanged.
	 * Each throws if its setter was never called.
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

	public void setArea(String string) {
		mArea = string;
	}
	
	public String getArea(){
		return mArea;
	}
}
