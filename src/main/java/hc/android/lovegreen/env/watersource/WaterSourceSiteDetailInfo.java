/*
 * Adds to a water source site a city id, a type and a list of WrastDetailInfo entries, the item
 * type WaterSourceSiteDetailAdapter takes.
 */
package hc.android.lovegreen.env.watersource;

import java.util.ArrayList;
import java.util.List;

public class WaterSourceSiteDetailInfo extends WaterSourceSiteInfo{
	public String cityId;
	public int type;
	
	private List<WrastDetailInfo> mInfos;
	
	public WaterSourceSiteDetailInfo(){
		mInfos = new ArrayList<WrastDetailInfo>();
	}
	
	public void addInfo(WrastDetailInfo info){
		mInfos.add(info);
	}
	
	/**
	 * Returns the backing list itself, so changes made through it alter this object.
	 */
	public List<WrastDetailInfo> getWrastSourceDetailInfos(){
		return mInfos;
	}
	
	/**
	 * Appends a new entry and never replaces earlier ones.
	 */
	public void setInfo(String name, String nd, String condition){
		mInfos.add(new WrastDetailInfo(name, nd, condition));
	}
	
	public static class WrastDetailInfo{
		public String name;
		public String nd;
		public String condition;

		public WrastDetailInfo(){}
		
		public WrastDetailInfo(String name, String nd, String condition){
			this.name = name;
			this.nd = nd;
			this.condition = condition;
		}
	}
}
