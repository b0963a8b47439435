/*
 * Holds one city's weather snapshot: current conditions as strings, timestamps in epoch
 * milliseconds, and a list of per-day forecasts as DayInfo records. Values are filled through
 * setters and read back through getters. A few setters reshape their input: wind text goes through
 * HcUtil.changeValues, the current temperature gets a ℃ suffix, and day dates are parsed into
 * milliseconds by strToTimestamp.
 */
package hc.android.lovegreen.weather;

import android.text.TextUtils;

import hc.android.lovegreen.HcApplication;
import hc.android.lovegreen.HcUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WeatherCityInfo {
	/**
	 * One forecast day, with every text field starting empty and the date starting at 0.
	 */
	static public class DayInfo {
		private String mTempHigh = "";
		private String mTempLow = "";
		private String mWind = "";
		private String mWeather = "";
		private long mDate = 0;

		public void setTempHigh(String high) {
			mTempHigh = high;
		}

		public void setTempLow(String low) {
			mTempLow = low;
		}

		public String getHighTemp() {
			return mTempHigh;
		}

		public String getLowTemp() {
			return mTempLow;
		}

		public void setWind(String wind) {
			// Stores whatever HcUtil.changeValues returns for the wind text, using the application
			// context, not the raw string.
			mWind = HcUtil.changeValues(HcApplication.getContext(), wind);
		}

		public void setWeather(String w) {
			mWeather = w;
		}

		public void setDate(String d,String format) {
			// An empty date or format stores 0 without parsing; otherwise the text is parsed in
			// the default time zone, and a parse failure yields the current time (see
			// strToTimestamp).
			if (TextUtils.isEmpty(d) || TextUtils.isEmpty(format))
				mDate = 0;
			else
				mDate = strToTimestamp(d, format);
		}
		
		public void setDate(long d) {
			mDate = d;
		}

		public String getWeather() {
			return mWeather;
		}

		public String getWind() {
			return mWind;
		}

		public long getDate() {
			return mDate;
		}
	}

	/**
	 * Days are kept in the order addDayWeather is called; getDaysWeather returns this same list.
	 */
	private List<DayInfo> mDayInfos = new ArrayList<WeatherCityInfo.DayInfo>();

	private String mSD = "";
	private long mPublished = 0;
	private String mCityName = "";
	private String mCityId = "";
	private String mCL = "";
	private String mZWX = "";
	private String mLVY = "";
	private String mLY = "";
	private long mLastTime = 0;
	private String mFX = "";
	private String mCurrentTep = "";
	private String mWeather = "";
	private long mDayTime = 0;

	public void setCurrentTep(String tep) {
		// Adds the degree sign only when it is missing, so "25" becomes "25℃" and "25℃" stays as
		// it is; a null argument throws NullPointerException at contains.
		if (tep.contains("℃"))
			mCurrentTep = tep;
		else
			mCurrentTep = tep + "℃";
	}

	public String getCurrentTep() {
		return mCurrentTep;
	}

	public void setWeather(String tep) {
		mWeather = tep;
	}

	public String getWeather() {
		return mWeather;
	}

	public void setFX(String fx) {
		mFX = fx;
	}

	public String getFX() {
		return mFX;
	}

	public void setLastTime(long time) {
		mLastTime = time;
	}

	public long getLastTime() {
		return mLastTime;
	}

	public void setCityName(String name) {
		mCityName = name;
	}

	public void setCityId(String id) {
		mCityId = id;
	}

	public void setSD(String sd) {
		mSD = sd;
	}

	public void setPublished(long time) {
		mPublished = time;
	}

	public void setCL(String cl) {
		mCL = cl;
	}

	public void setLVY(String lvy) {
		mLVY = lvy;
	}

	public void setLY(String ly) {
		mLY = ly;
	}

	public void setZWX(String z) {
		mZWX = z;
	}

	public String getCL() {
		return mCL;
	}

	public String getLY() {
		return mLY;
	}

	public String getLVY() {
		return mLVY;
	}

	public String getZWX() {
		return mZWX;
	}

	public void addDayWeather(DayInfo info) {
		mDayInfos.add(info);
	}

	public String getCityName() {
		return mCityName;
	}

	public String getCityId() {
		return mCityId;
	}

	public String getSD() {
		return mSD;
	}

	public long getPublished() {
		return mPublished;
	}

	public long getDaysUpdateTime() {
		return mDayTime;
	}

	public void setDaysUpdateTime(String time) {
		// Long.valueOf throws NumberFormatException for null or non-numeric text, so "1500" is
		// stored as 1500 and "abc" throws.
		mDayTime = Long.valueOf(time);
	}

	public List<DayInfo> getDaysWeather() {
		return mDayInfos;
	}

	/**
	 * Builds a new SimpleDateFormat on each call, so no formatter is shared between calls.
	 */
	public static long strToTimestamp(String s, String format) {
		// On a ParseException the stack trace is printed and the time captured here is returned.
		Date d = new Date();
		DateFormat formater = new SimpleDateFormat(format);
		try {
			d = formater.parse(s);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return d.getTime();
	}
}
