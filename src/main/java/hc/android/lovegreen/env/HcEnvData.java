/*
 * Holds one shared, observable cache of environmental monitoring data: per-city site lists for
 * air, drinking water, surface water, water source and gas source, plus daily and realtime details
 * per site. Getters return the cached object or null, and on a miss they send an HcHttpRequest
 * with this object as the callback. The reply later enters notify, which stores it and pushes it
 * to every registered Observer. Getters prefixed getRe skip the cache, request when allowed and
 * return null, so fresh data reaches callers only through observers. A timer empties the city list
 * maps every 30 minutes on the main thread.
 */
package hc.android.lovegreen.env;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import hc.android.lovegreen.HcApplication;
import hc.android.lovegreen.LOG;
import hc.android.lovegreen.MainActivity;
import hc.android.lovegreen.city.CityAddInfo;
import hc.android.lovegreen.env.aqi.AirEnvInfo;
import hc.android.lovegreen.env.aqi.AirSiteDetailInfo;
import hc.android.lovegreen.env.aqi.AqiAllCityInfo;
import hc.android.lovegreen.env.drinkwater.DrinkWaterEnvInfo;
import hc.android.lovegreen.env.drinkwater.DrinkWaterSiteDetailInfo;
import hc.android.lovegreen.env.gassource.GasSourceEnvInfo;
import hc.android.lovegreen.env.gassource.GasSourceSiteDetailInfo;
import hc.android.lovegreen.env.surfacewater.SurfaceWaterEnvInfo;
import hc.android.lovegreen.env.surfacewater.SurfaceWaterSiteDetailInfo;
import hc.android.lovegreen.env.watersource.WaterSourceEnvInfo;
import hc.android.lovegreen.env.watersource.WaterSourceSiteDetailInfo;
import hc.android.lovegreen.http.HcHttpRequest;
import hc.android.lovegreen.http.IHttpResponse;
import hc.android.lovegreen.http.ResponseCategory;
import hc.android.lovegreen.sql.OperateDatabase;
import hc.android.lovegreen.sql.SettingHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Timer;
import java.util.TimerTask;
import java.util.WeakHashMap;

/**
 * Extends Observable so views can subscribe with addObserver, and implements IHttpResponse so
 * HcHttpRequest can deliver replies to the two notify methods.
 */
public class HcEnvData extends Observable implements IHttpResponse {

	/**
	 * Shared instance returned by getEnvData; building it during class initialization also
	 * schedules the release timer.
	 */
	private static final HcEnvData HC_ENV_DATA = new HcEnvData();
	
	/**
	 * Upper bound on entries in each city list map, enforced by removeKey before each insert.
	 */
	private static final int MAP_SIZE = 10;
	/** 排名请求一次取回的城市数 */
	private static final int RANK_NUM = 100;
	
	/**
	 * Tag values passed to sendEnvCommand: 0 air, 1 drinking water, 2 surface water, 3 water
	 * source, 4 gas source.
	 */
	public static final int NONE_DATA = -1;
	public static final int AIR_DATA = 0;
	public static final int DRINK_WATER_DATA = 1;
	public static final int SURFACE_WATER_DATA = 2;
	public static final int WRAST_WATER_DATA = 3;
	public static final int GAS_SOURCE_DATA = 4;
	
	public static final int OTHER_DATA = 5;
	private static final String TAG = "HcEnvData";

	/**
	 * 1,800,000 ms, used as both the first delay and the period of the release timer.
	 */
	private static final int RELEASE_TIME = 30 * 60 * 1000; /*30 min*/

    private String mCityId;

	/**
	 * City list caches keyed by city id, each held to MAP_SIZE entries by removeKey and emptied by
	 * SiteTask.
	 */
	private Map<String, AirEnvInfo> mAirPointMap = new HashMap<String, AirEnvInfo>();
	private Map<String, DrinkWaterEnvInfo> mWaterPointMap = new HashMap<String, DrinkWaterEnvInfo>();
    private Map<String, SurfaceWaterEnvInfo> mSurfaceWaterMap = new HashMap<String, SurfaceWaterEnvInfo>();
    private Map<String, WaterSourceEnvInfo> mWaterSourceMap = new HashMap<String, WaterSourceEnvInfo>();
    private Map<String, GasSourceEnvInfo> mGasSourceMap = new HashMap<String, GasSourceEnvInfo>();
	
    /**
     * request point info
     */
    public AbstractEnvPoint mDetectionPoint;
    
    /**
     * point info
     */
    private Map<String, AirSiteDetailInfo> mAirDailyValues = new WeakHashMap<String, AirSiteDetailInfo>();
    /**
     * Together with mAirDailyValues above, these pairs cache site details by point id, daily for
     * type 0 and realtime for any other type; they have no size cap and SiteTask leaves them
     * alone.
     */
    private Map<String, AirSiteDetailInfo> mAirRealtimeValues = new WeakHashMap<String, AirSiteDetailInfo>();

    private Map<String, DrinkWaterSiteDetailInfo> mDrinkDailyValues = new WeakHashMap<String, DrinkWaterSiteDetailInfo>();
    private Map<String, DrinkWaterSiteDetailInfo> mDrinkRealtimeValues = new WeakHashMap<String, DrinkWaterSiteDetailInfo>();
    
    private Map<String, SurfaceWaterSiteDetailInfo> mSurfaceDailyValues = new WeakHashMap<String, SurfaceWaterSiteDetailInfo>();
    private Map<String, SurfaceWaterSiteDetailInfo> mSurfaceRealtimeValues = new WeakHashMap<String, SurfaceWaterSiteDetailInfo>();
    
    private Map<String, WaterSourceSiteDetailInfo> mWrastWaterDailyValues = new WeakHashMap<String, WaterSourceSiteDetailInfo>();
    private Map<String, WaterSourceSiteDetailInfo> mWrastWaterRealtimeValues = new WeakHashMap<String, WaterSourceSiteDetailInfo>();
    
    private Map<String, GasSourceSiteDetailInfo> mGasDailyValues = new WeakHashMap<String, GasSourceSiteDetailInfo>();
    private Map<String, GasSourceSiteDetailInfo> mGasRealtimeValues = new WeakHashMap<String, GasSourceSiteDetailInfo>();

    /**
     * Shared request sender; every send here passes this object as the callback, so replies come
     * back to notify.
     */
    private HcHttpRequest mRequest = HcHttpRequest.getRequest();

	/**
	 * The Timer runs SiteTask on its own thread, not on the threads that call notify and the
	 * getters; SiteTask posts its work to the main thread.
	 */
	private Timer mRelease = new Timer("release_site");
	/**
	 * Scheduled once in the constructor; each new HcEnvData schedules its own task on its own
	 * timer.
	 */
	private TimerTask mTask = new SiteTask();

	public enum NoiseTime {
		EIGHT_TWELVE,
		TWELVE_THIRTEEN,
		THIRTEEN_EIGHTEEN,
		EIGHTEEN_TWENTYTWO,
		TWENTYTWO_EIGHT
	}

    /**
     * Returns the instance created at class initialization.
     */
    public static final HcEnvData getEnvData() {
        return HC_ENV_DATA;
    }

    /**
     * Stores the site whose details the site getters read; while it is null those getters return
     * null without sending a request.
     */
    public void setClickSite(AbstractEnvPoint site) {
        mDetectionPoint = site;
    }

    public HcEnvData() {
		// The first clear runs RELEASE_TIME after construction and repeats every RELEASE_TIME;
		// built at 0 min, it clears at 30 min, 60 min, and so on.
		mRelease.schedule(mTask, RELEASE_TIME, RELEASE_TIME);
	}

	/**
	 * Empties all five city list maps every RELEASE_TIME, so later reads fall through to a network
	 * request. The site detail maps are not touched here. The timer thread hands the clearing to
	 * the main thread, where notify and the getters use the same maps.
	 */
	private class SiteTask extends TimerTask {
		@Override
		public void run() {
			// The first run is on the timer thread, so it posts this same task to the main looper
			// and returns; the posted run then passes this check and clears the maps.
			if (Looper.myLooper() != Looper.getMainLooper()) {
				new Handler(Looper.getMainLooper()).post(this);
				return;
			}
			if (mAirPointMap.size() > 0) {
				mAirPointMap.clear();
			}
			
			if (mWaterPointMap.size() > 0) {
				mWaterPointMap.clear();
			}
			
			if (mWaterSourceMap.size() > 0) {
				mWaterSourceMap.clear();
			}
			
			if (mGasSourceMap.size() > 0) {
				mGasSourceMap.clear();
			}
			
			if (mSurfaceWaterMap.size() > 0) {
				mSurfaceWaterMap.clear();
			}
		}
	}

	/**
	 * Makes room before an insert. When the map already holds MAP_SIZE or more entries and cityId
	 * is new, it drops the first key in iteration order that differs from the saved current city.
	 * Example: 10 cities are cached and an 11th arrives, so one non-current key is removed and the
	 * following put brings the size back to 10. A repeated cityId removes nothing, because put
	 * only replaces its value.
	 */
	private void removeKey(Map map, String cityId) {
		if ( map.size() >= MAP_SIZE && !map.containsKey(cityId) ) {
			String key = "";
			Iterator<String> it = map.keySet().iterator();
			while(it.hasNext()) {
				String tmp = it.next();
				// The saved current city id is read again for each key, and that city is never
				// chosen for eviction.
				if(!tmp.equals(SettingHelper.getCityId(HcApplication.getContext()))){
					key = tmp;
					break;
				}
			}
			map.remove(key);
		}		
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void notify(Object data) {
		LOG.D(TAG + "# it is in notify data = " + data);
		if (data instanceof AirEnvInfo) {
			LOG.D(TAG + "# it is in notify  air cityid = " + ((AirEnvInfo)data).getCityId());
			String cityId = ((AirEnvInfo)data).getCityId();
			removeKey(this.mAirPointMap, cityId);
			this.mAirPointMap.put(cityId, (AirEnvInfo)data);
			notifyObserver(data);
			// The database copy written here is what getAirEnvInfo falls back to when the map has
			// no entry for the city.
			OperateDatabase.insertAirInfo((AirEnvInfo)data, HcApplication.getContext());
			OperateDatabase.updateCityDate(HcApplication.getContext(), (AirEnvInfo)data);
		} else if (data instanceof AqiAllCityInfo) {
			LOG.D(TAG + "# it is in notify data = " + data);
			// The rank is looked up by the reply's own city id. Observers receive that rank first
			// and the whole reply second, and the rank is then passed to updateCityDate.
			AqiAllCityInfo.CityRank rank = ((AqiAllCityInfo)data).getCityRank(((AqiAllCityInfo)data).getCityId());
			notifyObserver(rank);
			notifyObserver(data);
			OperateDatabase.updateCityDate(HcApplication.getContext(), rank);
		} else if (data instanceof DrinkWaterEnvInfo) {
			// An empty list is neither cached nor sent to observers, so a later getter call still
			// misses and requests again; the surface, water source and gas branches do the same.
			if (((DrinkWaterEnvInfo)data).getWaterPoints().size() != 0) {
				String cityId = ((DrinkWaterEnvInfo)data).getCityId();
				removeKey(this.mWaterPointMap, cityId);
				this.mWaterPointMap.put(cityId, (DrinkWaterEnvInfo) data);
				notifyObserver(data);
			}
		} else if (data instanceof SurfaceWaterEnvInfo) {
			if (((SurfaceWaterEnvInfo)data).getWaterPoints().size() != 0) {
				String cityId = ((SurfaceWaterEnvInfo) data).getCityId();
				removeKey(this.mSurfaceWaterMap, cityId);
				this.mSurfaceWaterMap.put(cityId, (SurfaceWaterEnvInfo)data);
				notifyObserver(data);
			}
		} else if (data instanceof AirSiteDetailInfo) {
			AirSiteDetailInfo info = (AirSiteDetailInfo) data;
			// type 0 goes to the daily map and any other value to the realtime map, the same split
			// the site getters read.
			if (info.type == 0) {
				this.mAirDailyValues.put(info.getPointId(), info);
			} else {
				this.mAirRealtimeValues.put(info.getPointId(), info);
			}
			notifyObserver(data);
		} else if (data instanceof WaterSourceEnvInfo) {
			if (((WaterSourceEnvInfo)data).getPointInfos().size() != 0) {
				String cityId = ((WaterSourceEnvInfo) data).getCityId();
				removeKey(this.mWaterSourceMap, cityId);
				this.mWaterSourceMap.put(cityId, (WaterSourceEnvInfo)data);
				notifyObserver(data);
			}
		} else if (data instanceof GasSourceEnvInfo) {
			if (((GasSourceEnvInfo)data).getPointInfos().size() != 0) {
				String cityId = ((GasSourceEnvInfo) data).getCityId();
				removeKey(this.mGasSourceMap, cityId);
				this.mGasSourceMap.put(cityId, (GasSourceEnvInfo)data);
				notifyObserver(data);
			}
		} else if (data instanceof DrinkWaterSiteDetailInfo) {
			/**
			 * save the recent sites so that can be use directly when user click 
			 * the same site once again.
			 */
			DrinkWaterSiteDetailInfo info = (DrinkWaterSiteDetailInfo) data;
			LOG.Debug("HcEnvData DrinkWater id = " + info.getPointId());
			if (info.type == 0) {
				this.mDrinkDailyValues.put(info.getPointId(), info);
			} else {
				this.mDrinkRealtimeValues.put(info.getPointId(), info);
			}
			notifyObserver(data);
		} else if (data instanceof SurfaceWaterSiteDetailInfo) {
			SurfaceWaterSiteDetailInfo info = (SurfaceWaterSiteDetailInfo) data;
			if (info.type == 0) {
				this.mSurfaceDailyValues.put(info.getPointId(), info);
			} else {
				this.mSurfaceRealtimeValues.put(info.getPointId(), info);
			}
			notifyObserver(data);
		} else if (data instanceof GasSourceSiteDetailInfo) {
			GasSourceSiteDetailInfo info = (GasSourceSiteDetailInfo) data;
			if (info.type == 0) {
				this.mGasDailyValues.put(info.getPointId(), info);
			} else {
				this.mGasRealtimeValues.put(info.getPointId(), info);
			}
			notifyObserver(data);
		} else if (data instanceof WaterSourceSiteDetailInfo) {
			WaterSourceSiteDetailInfo info = (WaterSourceSiteDetailInfo) data;
			if (info.type == 0) {
				this.mWrastWaterDailyValues.put(info.getPointId(), info);
			} else {
				this.mWrastWaterRealtimeValues.put(info.getPointId(), info);
			}
			notifyObserver(data);
		}
	}

	@SuppressWarnings("rawtypes")
	public void notifyObserver(Object data) {
		LOG.D(TAG + "#  it is in notifyObserver! data =" + data);
		super.setChanged();
		super.notifyObservers(data);
	}

	/**
	 * un use
	 */
	public void requestNoisePoints(String cityId, String gridId, NoiseTime time) {
	}

	public void notifyView(String cityId, NoiseTime time) {
	}

	private void requestNoiseDetail(String noiseId, String cityId) {
	}

	private void requestNoiseDetail(String noiseId) {
	}

	public boolean hasExist(String cityId, int tag) {
	    boolean result = exist(cityId, tag);
		LOG.D(TAG + "# it is in hasPoints exist = " + result);
		return result;
	}

	private boolean exist(String cityId, int tag) {
		LOG.D(TAG + "# it is in exist address = " + cityId + " tag = " + tag);
		boolean result = false;
		// Only the AIR_DATA case checks a map, so every other tag, including DRINK_WATER_DATA,
		// yields false.
		switch (tag) {
			case AIR_DATA: 
				result = (this.mAirPointMap.get(cityId) != null);
				break;

			/**
               * ignore drinking water.
               */
			case DRINK_WATER_DATA:
			default:
				break;
		}
		return result;
	}

	/**
	 * Sends the cached air list to observers when it exists and has points. Otherwise, and for
	 * every other tag, it requests the list, and the reply reaches observers through notify.
	 */
	public void notifyView(String cityId, int tag) {
		LOG.D("it is in notifyView address = " + cityId + " tag = " + tag);
		switch (tag) {
			case AIR_DATA: {
				AirEnvInfo info = this.mAirPointMap.get(cityId);
				if (info != null && info.getPoints().size() > 0)
				{
					LOG.D("it is before notify!");
					notifyObserver(info);
					break;
				}
			}
			// The air case has no break outside its if, so a missing or empty cached list falls
			// through to the request below.
			case DRINK_WATER_DATA:
			default:
				LOG.D("it is before notify!");
				requestPoints(cityId, tag);
				break;
		}
	}

	/**
	 * need not pop tip
	 */
	public void requestEnv(String cityId) {
		// When offline no request is sent, so observers receive nothing.
		if (MainActivity.isNetWorkAvailable()) {
			mRequest.sendEnvCommand(cityId, AIR_DATA, this);
		}
	}

	public void requestPoints(String cityId, int tag) {
		LOG.Debug(TAG + "# it is in requestPoints address = " + cityId + " tag = " + tag);
		// Sends without checking network state, unlike the water and gas getters.
		mRequest.sendEnvCommand(cityId, tag, this);
	}

	/**
	 * Returns the cached list or null. On null, and with a network available, it requests the
	 * list, which arrives later through notify. getSurfaceWaterEnvInfo, getWaterSourceInfo and
	 * getGasSourceInfo below follow the same steps with their own map and tag.
	 */
	public DrinkWaterEnvInfo getDrinkWaterEnvInfo(String cityId){
		DrinkWaterEnvInfo info = this.mWaterPointMap.get(cityId);
		if (info == null) {
			if (MainActivity.isNetWorkAvailable()) {
				mRequest.sendEnvCommand(cityId, DRINK_WATER_DATA, this);
			}
		}
		return info;
	}
	/**
	 * Ignores the cache and always returns null; the refreshed list reaches callers only as an
	 * observer notification.
	 */
	public DrinkWaterEnvInfo getReDrinkWaterEnvInfo(String cityId){
		if (MainActivity.isNetWorkAvailable()) {
			mRequest.sendEnvCommand(cityId, DRINK_WATER_DATA, this);
		}
		return null;
	}

    /**
     * On a map miss it returns whatever OperateDatabase.getAirInfo holds for the city and also
     * requests a fresh list, so stored data can be shown until notify delivers the new one.
     */
    public AirEnvInfo getAirEnvInfo(String cityId) {
        AirEnvInfo info = this.mAirPointMap.get(cityId);
        if (info == null) {
            info = OperateDatabase.getAirInfo(HcApplication.getContext(), cityId);
            requestPoints(cityId, AIR_DATA);
        }
        return info;
    }
    public AirEnvInfo getReAirEnvInfo(String cityId) {
        requestPoints(cityId, AIR_DATA);
        return null;
    }

	/**
	 * Like getAirEnvInfo but without the database fallback, so a miss returns null.
	 */
	public AirEnvInfo getAirSiteList(String cityId) {
		AirEnvInfo info = this.mAirPointMap.get(cityId);
		if (info == null) {
			requestPoints(cityId, AIR_DATA);
		}
		return info;
	}

	public AirEnvInfo getReAirSiteList(String cityId) {
		requestPoints(cityId, AIR_DATA);
		return null;
	}
	public SurfaceWaterEnvInfo getSurfaceWaterEnvInfo(String cityId){
		SurfaceWaterEnvInfo info = this.mSurfaceWaterMap.get(cityId);
		if (info == null) {
			if (MainActivity.isNetWorkAvailable()) {
				mRequest.sendEnvCommand(cityId, SURFACE_WATER_DATA, this);
			}
		}
		return info;
	}
	public SurfaceWaterEnvInfo getReSurfaceWaterEnvInfo(String cityId){
		if (MainActivity.isNetWorkAvailable()) {
			mRequest.sendEnvCommand(cityId, SURFACE_WATER_DATA, this);
		}
		return null;
	}
	public WaterSourceEnvInfo getWaterSourceInfo(String cityId){
		WaterSourceEnvInfo info = this.mWaterSourceMap.get(cityId);
		if (info == null) {
			if (MainActivity.isNetWorkAvailable()) {
				mRequest.sendEnvCommand(cityId, WRAST_WATER_DATA, this);
			}
		}
		return info;
	}
	public WaterSourceEnvInfo getReWaterSourceInfo(String cityId){
		if (MainActivity.isNetWorkAvailable()) {
			mRequest.sendEnvCommand(cityId, WRAST_WATER_DATA, this);
		}
		return null;
	}

	public GasSourceEnvInfo getGasSourceInfo(String cityId){
		GasSourceEnvInfo info = this.mGasSourceMap.get(cityId);
		if (info == null) {
			if (MainActivity.isNetWorkAvailable()) {
				mRequest.sendEnvCommand(cityId, GAS_SOURCE_DATA, this);
			}
		}
		return info;
	}
	public GasSourceEnvInfo getReGasSourceInfo(String cityId){
		if (MainActivity.isNetWorkAvailable()) {
			mRequest.sendEnvCommand(cityId, GAS_SOURCE_DATA, this);
		}
		return null;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void notify(Object data, ResponseCategory category) {
		// Only session timeout and the three JSON parse error categories are forwarded, and any
		// other category is dropped. Observers receive the ResponseCategory value itself, so they
		// must tell it apart from data by its type.
		if (category == ResponseCategory.SESSION_TIMEOUT) {
			LOG.Debug("HcEnvData it is in update SESSION_TIMEOUT!");
			notifyObserver(category);
		} else if (category == ResponseCategory.PARSE_JSON_AIR_ERROR) {
			notifyObserver(category);
		} else if (category == ResponseCategory.PARSE_JSON_WEATHER_ERROR) {
            notifyObserver(category);
        }else if (category == ResponseCategory.PARSE_JSON_ERROR) {
            notifyObserver(category);
        }
		
	}

	public void getYuQing(String cityId, int iType) {
	}
	public void getCityRank(String cityId) {
		// Passes RANK_NUM (100) as the count and this object as the callback; the reply comes back
		// through notify.
		mRequest.sendAllCityRankCommand(1, RANK_NUM, cityId, 0, this);
	}
	public void getCityPointRank(String cityId, String siteId) {
	}
	public void getAllCityRank(final Context context) {
		// 当前城市（首次启动时还没存）和其他每个已添加城市各取一次排名
		String cityId = SettingHelper.getCityId(context);
		getCityRank(cityId);
		// The current city was requested above, so the loop skips it to avoid sending the same
		// request twice.
		for (CityAddInfo info : OperateDatabase.getCityDatas(context)) {
			if (!info.getId().equals(cityId)) {
				getCityRank(info.getId());
			}
		}
	}

	/**
	 * Reads the clicked site's detail from the daily map (type 0) or the realtime map. A miss
	 * returns null and sends a request whose reply notify stores and pushes to observers.
	 * getDrinkSite, getSurfaceSite, getWrastSite and getGasSourceSite follow the same steps with
	 * their own maps.
	 */
	public AirSiteDetailInfo getAirSite(int type) {
		AirSiteDetailInfo info = null;
		if (mDetectionPoint == null) {
			return null;
		}
		
		if (type == 0) {
			info = this.mAirDailyValues.get(mDetectionPoint.getPointId());
		} else {
			info = this.mAirRealtimeValues.get(mDetectionPoint.getPointId());
		}
		
		if (info == null) {
			requestAirSite(type);
		}
		
		return info;
	}
	/**
	 * Requests again without reading the cache and returns null; nothing is sent while no site is
	 * selected.
	 */
	public AirSiteDetailInfo getReAirSite(int type) {
		if (mDetectionPoint != null) {
			requestAirSite(type);
		}
		return null;
	}
	/**
	 * Requires mDetectionPoint to be non-null, which both callers check first. The request uses
	 * the saved current city id rather than a city taken from the site, and
	 * HcApplication.isOldRequest chooses between the old and new command.
	 */
	private void requestAirSite(int type) {
		if (HcApplication.isOldRequest) {
			mRequest.sendAirSiteCommand(SettingHelper.getCityId(HcApplication.getContext()), 
					type, mDetectionPoint.getPointId(), this);
		} else {
			mRequest.sendAirSiteNewCommand(SettingHelper.getCityId(HcApplication.getContext()), 
					type, mDetectionPoint.getPointId(), this);
		}
	}

	public DrinkWaterSiteDetailInfo getDrinkSite(int type) {
		DrinkWaterSiteDetailInfo info = null;
		if (mDetectionPoint == null) {
			return null;
		}
		
		if (type == 0) {
			info = this.mDrinkDailyValues.get(mDetectionPoint.getPointId());
		} else {
			info = this.mDrinkRealtimeValues.get(mDetectionPoint.getPointId());
		}
		
		if (info == null) {
			requestDrinkingSite(type);
		}
		
		return info;
	}
	public DrinkWaterSiteDetailInfo getReDrinkSite(int type) {
		if (mDetectionPoint != null) {
			requestDrinkingSite(type);
		}
		return null;
	}
	private void requestDrinkingSite(int type) {
		// The log line dereferences mDetectionPoint before either send, so the same non-null
		// precondition holds here.
		LOG.Debug("HcEnvData requestDrinkingSite drinking site id = " + mDetectionPoint.getPointId());
		if (HcApplication.isOldRequest) {
			mRequest.sendDrinkWaterSiteCommand(SettingHelper.getCityId(HcApplication.getContext()), 
					type, mDetectionPoint.getPointId(), this);
		} else {
			mRequest.sendDrinkWaterSiteNewCommand(SettingHelper.getCityId(HcApplication.getContext()), 
					type, mDetectionPoint.getPointId(), this);
		}
	}

	public SurfaceWaterSiteDetailInfo getSurfaceSite(int type) {
		SurfaceWaterSiteDetailInfo info = null;
		if (mDetectionPoint == null) {
			return null;
		}
		
		if (type == 0) {
			info = this.mSurfaceDailyValues.get(mDetectionPoint.getPointId());
		} else {
			info = this.mSurfaceRealtimeValues.get(mDetectionPoint.getPointId());
		}
		
		if (info == null) {
			requestSurfaceSite(type);
		}
		
		return info;
	}
	public SurfaceWaterSiteDetailInfo getReSurfaceSite(int type) {
		if (mDetectionPoint != null) {
			requestSurfaceSite(type);
		}
		return null;
	}
	private void requestSurfaceSite(int type) {
		// Chooses the old or new surface water command by HcApplication.isOldRequest, with the
		// saved current city and the selected point id.
		if (HcApplication.isOldRequest) {
			mRequest.sendSurfaceWaterSiteCommand(SettingHelper.getCityId(HcApplication.getContext()), 
					type, mDetectionPoint.getPointId(), this);
		} else {
			mRequest.sendSurfaceWaterSiteNewCommand(SettingHelper.getCityId(HcApplication.getContext()), 
					type, mDetectionPoint.getPointId(), this);
		}
	}

	public WaterSourceSiteDetailInfo getWrastSite(int type) {
		WaterSourceSiteDetailInfo info = null;
		if (mDetectionPoint == null) {
			return null;
		}
		
		if (type == 0) {
			info = this.mWrastWaterDailyValues.get(mDetectionPoint.getPointId());
		} else {
			info = this.mWrastWaterRealtimeValues.get(mDetectionPoint.getPointId());
		}
		
		if (info == null) {
			requestWrastWaterSite(type);
		}
		
		return info;
	}
	public WaterSourceSiteDetailInfo getReWrastSite(int type) {
		if (mDetectionPoint != null) {
			requestWrastWaterSite(type);
		}
		return null;
	}
	private void requestWrastWaterSite(int type) {
		if (HcApplication.isOldRequest) {
			mRequest.sendWrastWaterSiteNewCommand(SettingHelper.getCityId(HcApplication.getContext()), 
					type, mDetectionPoint.getPointId(), this);
		} else {
			mRequest.sendWrastWaterSiteNewCommand(SettingHelper.getCityId(HcApplication.getContext()), 
					type, mDetectionPoint.getPointId(), this);
		}
	}

	public GasSourceSiteDetailInfo getGasSourceSite(int type) {
		GasSourceSiteDetailInfo info = null;
		if (mDetectionPoint == null) {
			return null;
		}
		
		if (type == 0) {
			info = this.mGasDailyValues.get(mDetectionPoint.getPointId());
		} else {
			info = this.mGasRealtimeValues.get(mDetectionPoint.getPointId());
		}
		
		if (info == null) {
			requestGasSourceSite(type);
		}

		return info;
	}
	public GasSourceSiteDetailInfo getReGasSourceSite(int type) {
		if (mDetectionPoint != null) {
			requestGasSourceSite(type);
		}
		return null;
	}
	private void requestGasSourceSite(int type) {
		// Chooses the old or new gas source command by HcApplication.isOldRequest; the reply
		// returns through notify.
		if (HcApplication.isOldRequest) {
			mRequest.sendGasSourceSiteCommand(SettingHelper.getCityId(HcApplication.getContext()), 
					type, mDetectionPoint.getPointId(), this);
		} else {
			mRequest.sendGasSourceSiteNewCommand(SettingHelper.getCityId(HcApplication.getContext()), 
					type, mDetectionPoint.getPointId(), this);
		}
	}

	public void requestGeoCode(String city) {
		// Sends a geocode lookup for the given city name with this object as the callback, so the
		// reply also comes back through the notify methods.
		mRequest.sendGeoCodeCommand(city, this);
	}
}
