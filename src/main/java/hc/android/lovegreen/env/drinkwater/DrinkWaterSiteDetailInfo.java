/*
 * Extends a drinking-water site with a type, a city id and an ordered list of DrinkingDetailInfo
 * entries, which DrinkWaterDetailAdapter shows by name and nd.
 */
package hc.android.lovegreen.env.drinkwater;

import java.util.ArrayList;
import java.util.List;

public class DrinkWaterSiteDetailInfo extends DrinkWaterSiteInfo {
	public int type;
	public String cityId;
	private List<DrinkingDetailInfo> mInfos = new ArrayList<DrinkingDetailInfo>();

	public void addInfo(DrinkingDetailInfo info) {
		mInfos.add(info);
	}

	public List<DrinkingDetailInfo> getDrinkingDetailInfos() {
		return mInfos;
	}

	/**
	 * Appends a new entry rather than replacing, so two calls leave two entries.
	 */
	public void setInfo(String name, String nd, String condition) {
		mInfos.add(new DrinkingDetailInfo(name, nd, condition));
	}

	public static class DrinkingDetailInfo {

		public String name;
		public String nd;
		public String condition;

		/**
		 * The no-argument constructor leaves all three fields null.
		 */
		public DrinkingDetailInfo() {

		}

		public DrinkingDetailInfo(String name, String nd, String condition) {
			super();
			this.name = name;
			this.nd = nd;
			this.condition = condition;
		}

	}

}
