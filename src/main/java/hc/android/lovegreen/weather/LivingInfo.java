/*
 * Collects living-index entries for one city in two separate lists. Plain strings go in through
 * addLiving(String) and come back from getLivings. Livings records of tag, text and zs go in
 * through the other two addLiving overloads and come back from getLiving.
 */
package hc.android.lovegreen.weather;

import java.util.ArrayList;
import java.util.List;

public class LivingInfo {
	private List<String> mLivings = new ArrayList<String>();
	private List<Livings> mList = new ArrayList<Livings>();
	private String mCityId;

	static public class Livings {

		/**
		 * Fields start as empty strings, so a record built with the no-argument constructor has no
		 * null fields.
		 */
		public String tag = "";
		public String living = "";
		public String zs = "";

		public Livings() {
		}

		public Livings(String tag, String l, String zs) {
			this.tag = tag;
			this.living = l;
			this.zs = zs;
		}
	}

	public void setCityId(String id) {
		mCityId = id;
	}

	public String getCityId() {
		return mCityId;
	}

	public void addLiving(String l) {
		mLivings.add(l);
	}

	public List<String> getLivings() {
		return mLivings;
	}
	
	public void addLiving(Livings l)
	{
		mList.add(l);
	}
	
	public void addLiving(String tag, String l, String zs)
	{
		mList.add(new Livings(tag,l,zs));
	}
	
	public List<Livings> getLiving()
	{
		return mList;
	}
	
}
