/*
 * One shared instance merges air-quality, weather and ranking updates from two observable data
 * sources into a map of per-city records keyed by city id. After each merge it pushes the map's
 * values to its own registered observers, and request-category events are passed through
 * unchanged. The constructor subscribes to both sources, so the wiring happens when the class
 * loads. addCity seeds a record from the sources' cached data. getCityDatas returns a copied list
 * and falls back to the database while the map is empty.
 */
package hc.android.lovegreen;

import android.content.Context;

import hc.android.lovegreen.city.CityAddInfo;
import hc.android.lovegreen.env.HcEnvData;
import hc.android.lovegreen.env.aqi.AirEnvInfo;
import hc.android.lovegreen.env.aqi.AqiAllCityInfo;
import hc.android.lovegreen.http.RequestCategory;
import hc.android.lovegreen.sql.OperateDatabase;
import hc.android.lovegreen.weather.WeatherCityInfo;
import hc.android.lovegreen.weather.WeatherData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class HcCityData implements Observer, IHcSubject {
	/**
	 * Eagerly built singleton; the constructor also fetches the two source singletons.
	 */
	private static final HcCityData CITY_DATA = new HcCityData();
	private Map<String, CityAddInfo> mDataMap ;
	private List<IHcObserver> mObservers;
	private HcEnvData mEnvData;
	private WeatherData mWeatherData;
	private HcCityData() {
		mDataMap = new HashMap<String, CityAddInfo>();
		mObservers = new ArrayList<IHcObserver>();
		mEnvData = HcEnvData.getEnvData();
		mWeatherData = WeatherData.getWeatherData();
		mEnvData.addObserver(this);
		mWeatherData.addObserver(this);
	}

	public static HcCityData getInstence() {
		return CITY_DATA;
	}
	@Override
	public void update(Observable observable, Object data) {
		if(data instanceof AirEnvInfo){
			updateAir((AirEnvInfo)data);
			// Observers get the map's live values view, so later changes to the map show through
			// it.
			notify(mDataMap.values());
		}else if(data instanceof WeatherCityInfo){
			updateWeather((WeatherCityInfo)data);		
			notify(mDataMap.values());
		}else if(data instanceof RequestCategory){
			notify(data);
		}else if(data instanceof AqiAllCityInfo.CityRank){
			updateRank((AqiAllCityInfo.CityRank)data);
			notify(mDataMap.values());
		}
		
	}
	/**
	 * A missing city gets a record holding only its id and rank.
	 */
	private void updateRank(AqiAllCityInfo.CityRank info){
		CityAddInfo cityInfo = mDataMap.get(info.cityId);
		if(cityInfo != null){
			cityInfo.setSeq(info.seq);
		}
		else {
			CityAddInfo newCityInfo = new CityAddInfo();
			newCityInfo.setId(info.cityId);
			newCityInfo.setSeq(info.seq);
			mDataMap.put(info.cityId, newCityInfo);
		}
	}
	private void updateAir(AirEnvInfo info){
		CityAddInfo cityInfo = mDataMap.get(info.getCityId());
		if(cityInfo != null){
			cityInfo.setAqi(info.getAqi());
		}else {
			CityAddInfo newCityInfo = new CityAddInfo();
			newCityInfo.setId(info.getCityId());
			newCityInfo.setAqi(info.getAqi());
			mDataMap.put(info.getCityId(), newCityInfo);
		}
	}
	private void updateWeather(WeatherCityInfo info){
		CityAddInfo cityInfo = mDataMap.get(info.getCityId());
		if(cityInfo != null){
			cityInfo.setName(info.getCityName());
			cityInfo.setTemp(info.getCurrentTep());
			cityInfo.setUpdateTime(info.getPublished());
			// Only the first day's weather and wind are used; an empty list leaves the earlier
			// values in place.
			if(info.getDaysWeather().size()>0){
			cityInfo.setWeather(info.getDaysWeather().get(0).getWeather());
			cityInfo.setWind(info.getDaysWeather().get(0).getWind());
			}
		}else {
			CityAddInfo newCityInfo = new CityAddInfo();
			newCityInfo.setId(info.getCityId());
			newCityInfo.setName(info.getCityName());
			newCityInfo.setTemp(info.getCurrentTep());
			newCityInfo.setUpdateTime(info.getPublished());
			if(info.getDaysWeather().size()>0){
			newCityInfo.setWeather(info.getDaysWeather().get(0).getWeather());
			newCityInfo.setWind(info.getDaysWeather().get(0).getWind());
			}
			mDataMap.put(info.getCityId(), newCityInfo);
		}
	}

	@Override
	public void addObserver(IHcObserver observer) {
		// Null is rejected, and an observer already registered by equals is not added twice.
		if(observer == null)
			throw new NullPointerException();
		if(!mObservers.contains(observer))
			mObservers.add(observer);
	}

	@Override
	public void delectObserver(IHcObserver observer) {
		mObservers.remove(observer);
	}

	@Override
	public void delectObservers() {
		mObservers.clear();
	}

	@Override
	public void notify(Object data) {
		for(IHcObserver observer : mObservers){
			observer.update(data);
		}
	}

	public void updateManually(String id) {
		LOG.D("HcCitydata it is in updateManually city id = " + id);
		// Requests are sent only when the network is available; results come back later through
		// update.
		if(MainActivity.isNetWorkAvailable(HcApplication.getContext())){
		mEnvData.requestPoints(id, 0);
		mWeatherData.requestTemp(id);
		}

	}

	/**
	 * Removal does not notify observers.
	 */
	public void delectCity(String cityId) {
				mDataMap.remove(cityId);
	}

	public CityAddInfo addCity(String id, Context context) {
		CityAddInfo cityAddInfo = new CityAddInfo();
		cityAddInfo.setId(id);
		// put replaces any existing record for this id, dropping fields such as rank.
		mDataMap.put(id, cityAddInfo);
		// The record just stored is filled from cached weather and air data, so the update methods
		// find and modify it in place.
		WeatherCityInfo info = mWeatherData.getWeatherInfo(id);
		if(info != null){
			updateWeather(info);
		}
		AirEnvInfo aInfo = mEnvData.getAirEnvInfo(id);
		if(aInfo != null){
			updateAir(aInfo);
		}
		return cityAddInfo;
	}

	public List<CityAddInfo> getCityDatas(Context context) {
		List<CityAddInfo> add = new ArrayList<CityAddInfo>();
		add.addAll(mDataMap.values());
		// Database rows are not put into the map, so every call reads the database again until a
		// city is added.
		if(add.size() == 0)
			add.addAll(OperateDatabase.getCityDatas(context));
		return add;
	}
	
}
