/*
 * Holds the weather warnings for one city: a city id plus a list of Warn records, kept in the
 * order addWarning was called.
 */
package hc.android.lovegreen.warning;

import java.util.ArrayList;
import java.util.List;

public class WarningInfo {
	/**
	 * getWarnings hands out this list itself, so callers that add to or clear it change this
	 * object.
	 */
	private List<Warn> mWarnings = new ArrayList<Warn>();
	private String mCityId = null;

	static public class Warn {
		private int mType;
		private int mLevel;
		private String mTitle;
		private String mDesc;
		private String mTime;

		public void setType(int type) {
			mType = type;
		}

		public void setLevel(int level) {
			mLevel = level;
		}

		public void setInfo(String info) {
			mDesc = info;
		}

		public void setTitle(String title) {
			mTitle = title;
		}

		public void setTime(String time) {
			mTime = time;
		}

		public int getType() {
			return mType;
		}

		public int getLevel() {
			return mLevel;
		}

		public String getTitle() {
			return mTitle;
		}

		public String getDescInfo() {
			return mDesc;
		}

		public String getTime() {
			return mTime;
		}

		/**
		 * Shows only the time and the description, with Chinese labels for time and detail; type,
		 * level and title are left out.
		 */
		public String toString() {
			return "时间：" + mTime + "\n详细：" + mDesc;
		}
	}

	public void setCityId(String id) {
		mCityId = id;
	}

	public String getCityId() {
		return mCityId;
	}

	public void addWarning(Warn w) {
		mWarnings.add(w);
	}

	public List<Warn> getWarnings() {
		return mWarnings;
	}
}
