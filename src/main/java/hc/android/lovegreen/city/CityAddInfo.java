/*
 * Extends a city entry with the weather and air data shown in the city list. Temperature, wind and
 * weather text default to empty strings, while AQI, rank sequence and update time stay zero until
 * their setter runs.
 */
package hc.android.lovegreen.city;

public class CityAddInfo extends CityInfo {

	private String mTemp = "";
	public void setTemp(String temp){
		mTemp = temp;
	}
	
	private String mWind  = "";
	public void setWind(String wind){
		mWind = wind;
	}
	
	private int mAqi;
	public void setAqi(int aqi){
		mAqi = aqi;
	}
	
	private int mSeq;
	public void setSeq(int seq){
		mSeq = seq;
	}
	
	public String getTemp(){
		return mTemp;
	}
	
	public String getWind(){
		return mWind;
	}
	
	public int getAqi(){
		return mAqi;
	}
	
	public int getSeq(){
		return mSeq;
	}
	
	private String mWeather = "";
	public void setWeather(String type){
		mWeather  = type;
	}
	
	public String getWeather(){
		return mWeather;
	}
	
	private long mUpdateTime;
	public void setUpdateTime(long time){
		mUpdateTime = time;
	}
	
	public long getUpdateTime(){
		return mUpdateTime;
	}
}
