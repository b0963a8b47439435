/*
 * Extends a surface water site with a city id, a type and a list of SurfaceDetailInfo rows, the
 * item type SurfaceWaterDetailAdapter takes.
 */
package hc.android.lovegreen.env.surfacewater;

import java.util.ArrayList;
import java.util.List;

public class SurfaceWaterSiteDetailInfo extends SurfaceWaterSiteInfo{
	public String cityId;
	public int type;
	
	private List<SurfaceDetailInfo> mInfos;
	
	public SurfaceWaterSiteDetailInfo(){
		mInfos = new ArrayList<SurfaceDetailInfo>();
	}
	
	public void addInfo(SurfaceDetailInfo info){
		mInfos.add(info);
	}
	
	public List<SurfaceDetailInfo> getSurfaceDetailInfos(){
		return mInfos;
	}
	
	/**
	 * Appends a new entry built from the three strings and never replaces earlier ones, so two
	 * calls give two rows.
	 */
	public void setInfo(String name, String nd, String condition){
		mInfos.add(new SurfaceDetailInfo(name, nd, condition));
	}
	
	public static class SurfaceDetailInfo{
		public String name;
		public String nd;
		public String condition;

		public SurfaceDetailInfo(){}
		
		public SurfaceDetailInfo(String name, String nd, String condition){
			this.name = name;
			this.nd = nd;
			this.condition = condition;
		}
	}
}
