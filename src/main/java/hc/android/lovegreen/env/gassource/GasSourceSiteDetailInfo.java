/*
 * Extends a gas-source site with a type, a city id and an ordered list of GasDetailInfo entries,
 * which GasSourceSiteDetailAdapter shows.
 */
package hc.android.lovegreen.env.gassource;

import java.util.ArrayList;
import java.util.List;

public class GasSourceSiteDetailInfo extends GasSourceSiteInfo {

	public int type;
	public String cityId;
	private List<GasDetailInfo> mInfos = new ArrayList<GasDetailInfo>();

	public void addInfo(GasDetailInfo info) {
		mInfos.add(info);
	}
	
	public List<GasDetailInfo> getGasDetailInfos() {
		return mInfos;
	}

	/**
	 * Appends, like addInfo, so repeated calls accumulate entries.
	 */
	public void setInfo(String name, String nd, String condition) {
		mInfos.add(new GasDetailInfo(name, nd, condition));
	}
	public static class GasDetailInfo {

		/**
		 * Fields start as empty strings, so a no-argument instance has non-null text.
		 */
		public String name = "";
		public String nd = "";
		public String condition = "";

		public GasDetailInfo() {

		}

		public GasDetailInfo(String name, String nd, String condition) {
			super();
			this.name = name;
			this.nd = nd;
			this.condition = condition;
		}

	}

}
