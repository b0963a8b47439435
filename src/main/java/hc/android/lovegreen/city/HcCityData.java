/*
 * Keeps one process-wide map from city id to CityAddInfo, merged from weather, air quality and
 * ranking updates. It observes the HcEnvData and WeatherData singletons. Each AirEnvInfo,
 * WeatherCityInfo or CityRank they send is folded into the map, creating an entry for an unknown
 * id, and the whole value collection is then pushed to the registered IHcObservers. A
 * RequestCategory is passed through unchanged. Screens read the map through getCityDatas, which
 * seeds it from the database when empty, and change it with addCity, delectCity and
 * updateManually.
 */
package hc.android.lovegreen.city;

import android.content.Context;
import android.text.TextUtils;

import hc.android.lovegreen.HcApplication;
import hc.android.lovegreen.IHcObserver;
import hc.android.lovegreen.IHcSubject;
import hc.android.lovegreen.LOG;
import hc.android.lovegreen.MainActivity;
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
	 * Built eagerly when the class loads, so the constructor's registration with the env and
	 * weather sources happens once.
	 */
	private static final HcCityData CITY_DATA = new HcCityData();
	/**
	 * Keyed by city id. The values are the same objects handed out by getCityDatas and notify, so
	 * the list page's rows share them.
	 */
	private Map<String, CityAddInfo> mDataMap;
	private List<IHcObserver> mObservers;
	private HcEnvData mEnvData;
	private WeatherData mWeatherData;
	private HcCityData(){
		mDataMap = new HashMap<String, CityAddInfo>();
		mObservers = new ArrayList<IHcObserver>();
		mEnvData = HcEnvData.getEnvData();
		mWeatherData = WeatherData.getWeatherData();	
		mEnvData.addObserver(this);
		mWeatherData.addObserver(this);
	}
	
	public static HcCityData getInstence(){
		return CITY_DATA;
	}
	
	@Override
	public void update(Observable observable, Object data) {
		LOG.Debug("HcCityData update data = "+data);
		if(data instanceof AirEnvInfo){
			updateAir((AirEnvInfo)data);
			// Observers receive the map's live values view, not a copy; CityListPage copies it
			// into its own list.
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
	 * A rank for a city not yet in the map adds the city with its id, name and seq.
	 */
	private void updateRank(AqiAllCityInfo.CityRank info){
		CityAddInfo cityInfo = mDataMap.get(info.cityId);
		if(null != cityInfo){
			cityInfo.setSeq(info.seq);
		}else{
			cityInfo = new CityAddInfo();
			cityInfo.setId(info.cityId);
			cityInfo.setName(info.cityName);
			cityInfo.setSeq(info.seq);
			mDataMap.put(info.cityId, cityInfo);			
		}
	}
	
	private void updateAir(AirEnvInfo info){
		// Air data for an unknown id creates an entry with only the id and AQI, so its name stays
		// empty until weather or rank data supplies one.
		CityAddInfo cityInfo = mDataMap.get(info.getCityId());
		if(null != cityInfo){
			cityInfo.setAqi(info.getAqi());
		}else {
			cityInfo = new CityAddInfo();
			cityInfo.setId(info.getCityId());
			cityInfo.setAqi(info.getAqi());
			mDataMap.put(info.getCityId(), cityInfo);			
		}
	}
	
	private void updateWeather(WeatherCityInfo info){
		// Weather without a city id is dropped without creating an entry, though update still
		// notifies observers afterwards.
		if(!TextUtils.isEmpty(info.getCityId())){
			CityAddInfo cityInfo = mDataMap.get(info.getCityId());
			if(null != cityInfo){
				cityInfo.setName(info.getCityName());
				cityInfo.setTemp(info.getCurrentTep());
				cityInfo.setUpdateTime(info.getPublished());
				// Only the first day's weather and wind are used; an empty day list leaves the
				// earlier values in place.
				if(info.getDaysWeather().size() > 0){
					cityInfo.setWeather(info.getDaysWeather().get(0).getWeather());
					cityInfo.setWind(info.getDaysWeather().get(0).getWind());
				}
			}else{
				cityInfo = new CityAddInfo();
				cityInfo.setId(info.getCityId());
				cityInfo.setName(info.getCityName());
				cityInfo.setTemp(info.getCurrentTep());
				cityInfo.setUpdateTime(info.getPublished());
				if(info.getDaysWeather().size() > 0){
					cityInfo.setWeather(info.getDaysWeather().get(0).getWeather());
					cityInfo.setWind(info.getDaysWeather().get(0).getWind());
				}
				mDataMap.put(info.getCityId(), cityInfo);				
			}			
		}
	}
	
	@Override
	public void addObserver(IHcObserver observer) {
    	// A null observer throws, and a repeated registration is ignored, so each observer gets
    	// every notify once.
    	if(null == observer){
    		throw new NullPointerException();
    	}
    	if(!mObservers.contains(observer)){
    		mObservers.add(observer);
    	}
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
		// Observers are called synchronously, in registration order, on the thread that called
		// notify.
		for(IHcObserver observer : mObservers){
			observer.update(data);
		}
	}
	
    public void updateManually(String id){
    	LOG.D("HcCitydata it is in updateManually city id = "+id);
    	// With no network nothing is requested and no notification follows; otherwise the results
    	// come back later through update.
    	if(MainActivity.isNetWorkAvailable(HcApplication.getContext())){
    	   mEnvData.requestPoints(id, 0);
    	   mWeatherData.requestTemp(id);
    	}
    }

    public void delectCity(String cityId){
    	mDataMap.remove(cityId);
    }
    
	public CityAddInfo addCity(String cityName, String id, Context context){
		// A city id already in the map throws UnsupportedOperationException, so callers must check
		// before adding.
		CityAddInfo cityAddInfo = mDataMap.get(id);
		if(null == cityAddInfo){
			cityAddInfo = new CityAddInfo();
			cityAddInfo.setName(cityName);
			cityAddInfo.setId(id);
			mDataMap.put(id, cityAddInfo);
		}else{
			throw new UnsupportedOperationException("the city is in the map! do not add!");
		}
		
		// Cached weather and air data are merged in at once without notifying anyone. The rank
		// request below brings its result back later through update, using the application context
		// rather than the passed one.
		WeatherCityInfo weatherCityInfo = mWeatherData.getWeatherInfo(id);
		if(null != weatherCityInfo){
			updateWeather(weatherCityInfo);
		}
		
		AirEnvInfo info = mEnvData.getAirEnvInfo(id);
		if(null != info){
		   updateAir(info);
		}
		
		mEnvData.getAllCityRank(HcApplication.getContext());
		
		return cityAddInfo;
	}    
	
	public AirEnvInfo getAirEnvInfo(String cityId, Context context){
		AirEnvInfo info = null;
		if(null == info){
			if(MainActivity.isNetWorkAvailable(context)){
				mEnvData.requestPoints(cityId, 0);
			}
		}
		return info;
	}
	
	public WeatherCityInfo getWeatherCityInfo(String id, Context context){
		WeatherCityInfo weatherCityInfo = mWeatherData.getWeatherInfo(id);
		// Cached weather is returned directly. When none is cached, a request is made if the
		// network is up, null is returned, and the data arrives later through update.
		if(null == weatherCityInfo){
			if(MainActivity.isNetWorkAvailable(context)){
				mWeatherData.requestTemp(id);
			}
		}
		
		return weatherCityInfo;
	}

	public List<CityAddInfo> getCityDatas(Context context){
		List<CityAddInfo> cityList = new ArrayList<CityAddInfo>();
		cityList.addAll(mDataMap.values());
		// The database is read only when the map is empty. Loaded entries are put into the map so
		// that later calls are served from memory.
		if(0 == cityList.size()){
			cityList.addAll(OperateDatabase.getCityDatas(context));
		}
		if(0 != cityList.size()){
			for(CityAddInfo info : cityList){
				mDataMap.put(info.getId(), info);
			}
		}
		return cityList;
	}
}
