/*
 * A single shared cache that fetches weather, living-index and warning data by city id. Readers
 * call getWeatherInfo, getLivingInfo or getWarningInfo. When a city is missing, a network request
 * goes out with this object as the callback. The notify callbacks store the result and tell
 * Observable observers, and weather results are also written to the database. The weather and
 * living maps hold at most 20 cities each.
 */
package hc.android.lovegreen.weather;

import android.text.TextUtils;

import hc.android.lovegreen.HcApplication;
import hc.android.lovegreen.LOG;
import hc.android.lovegreen.MainActivity;
import hc.android.lovegreen.http.HcHttpRequest;
import hc.android.lovegreen.http.IHttpResponse;
import hc.android.lovegreen.http.RequestCategory;
import hc.android.lovegreen.http.ResponseCategory;
import hc.android.lovegreen.sql.OperateDatabase;
import hc.android.lovegreen.warning.WarningInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

public class WeatherData extends Observable implements IHttpResponse {
	private Map<String, WeatherCityInfo> mWeatherInfos = new HashMap<String, WeatherCityInfo>();
	private Map<String, LivingInfo> mLivingInfos = new HashMap<String, LivingInfo>();
	private Map<String, WarningInfo> mWarningInfos = new HashMap<String, WarningInfo>();

	private HcHttpRequest mRequest;
	private static final WeatherData WEATHER_DATA = new WeatherData();

	private static final int MAP_SIZE = 20;

	private WeatherData() {
		mRequest = HcHttpRequest.getRequest();
	}

	public static final WeatherData getWeatherData() {
		return WEATHER_DATA;
	}

	/**
	 * setChanged must come first; without it Observable.notifyObservers does nothing.
	 */
	public void notityObserver(Object data) {
		setChanged();
		notifyObservers(data);
	}

	/**
	 * Returns null on a miss; any data only reaches callers later through observers.
	 */
	public LivingInfo getLivingInfo(String cityId) {
		LivingInfo info = mLivingInfos.get(cityId);

		if (info == null) {
			requestLiving(cityId);
		}

		return info;
	}

	public void requestLiving(String cityId) {
	}

	public void requestTemp(String cityId) {
		// With no network nothing is sent, so no notify callback follows.
		if (MainActivity.isNetWorkAvailable()) {
			mRequest.sendWeatherCommand(cityId, this);
		}
	}

	public void requestWarning(String cityId) {
		if (MainActivity.isNetWorkAvailable()) {
			mRequest.sendWarningCommand(cityId, this);
		}
	}

	// 先从map中取cityinfo，map中没有则从数据库中取，并加入map中，最多20个。
	public WeatherCityInfo getWeatherInfo(String cityId) {
		WeatherCityInfo info = mWeatherInfos.get(cityId);

		if (info == null) {
			info = OperateDatabase.getWeatherCityInfo(
					HcApplication.getContext(), cityId);
			// A database row with an empty city id is returned but not cached.
			if (info != null && !TextUtils.isEmpty(info.getCityId())) {

				// Eviction drops the first key of HashMap iteration, which is an arbitrary city,
				// not the oldest.
				if (mWeatherInfos.size() >= MAP_SIZE) {
					mWeatherInfos.remove(mWeatherInfos.keySet().iterator()
							.next());
				}
				mWeatherInfos.put(cityId, info);
			}
			// A refresh goes out on every miss, even when the database had data, so callers get
			// stored data now and fresh data later through notify.
			requestTemp(cityId);
		}
		return info;
	}

	public WarningInfo getWarningInfo(String cityId) {
		WarningInfo info = mWarningInfos.get(cityId);

		if (info == null) {
			requestWarning(cityId);
		}

		return info;
	}

	@Override
	public void notify(Object data) {
		LOG.D("it is in notify data = " + data);

		if (data instanceof WeatherCityInfo) {
			WeatherCityInfo info = ((WeatherCityInfo) data);
			String cityid = info.getCityId();
			// Eviction is skipped when the city is already cached, since put then only replaces
			// its entry and the size stays the same.
			if (mWeatherInfos.size() >= MAP_SIZE
					&& !mWeatherInfos.containsKey(cityid)) {
				mWeatherInfos.remove(mWeatherInfos.keySet().iterator().next());
			}
			mWeatherInfos.put(cityid, info);
			// Observers are told before the database insert and city date update.
			notityObserver(info);
			OperateDatabase.insertWeather(info,
					HcApplication.getContext());
			OperateDatabase.updateCityDate(HcApplication.getContext(), info);
		} else if (data instanceof LivingInfo) {
			String cityId = ((LivingInfo) data).getCityId();
			if (mLivingInfos.size() >= MAP_SIZE
					&& !mLivingInfos.containsKey(cityId)) {
				mLivingInfos.remove(mLivingInfos.keySet().iterator().next());
			}
			mLivingInfos.put(cityId, ((LivingInfo) data));
			notityObserver(data);
		} else if (data instanceof WarningInfo) {
			WarningInfo info = ((WarningInfo) data);
			mWarningInfos.put(info.getCityId(), info);
			notityObserver(data);
		} else if(data instanceof RequestCategory)
		{
			notityObserver(data);
		}
	}

	public void updateCityData(String cityId) {
		if (MainActivity.isNetWorkAvailable()) {
			requestTemp(cityId);
		}
	}

	@Override
	public void notify(Object data, ResponseCategory category) {
		// Only weather requests that failed with a session timeout or a JSON parse error reach
		// observers, who receive the ResponseCategory; every other case is dropped.
		if(data == RequestCategory.WEATHER)
		{
			if(category == ResponseCategory.SESSION_TIMEOUT || category == ResponseCategory.PARSE_JSON_ERROR)
				notityObserver(category);
		}
	}

	
}
