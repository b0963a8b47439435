/*
 * Builds and caches one list adapter per site category for a ListView, choosing the adapter class
 * by category number 0 to 4. The base class calls createAdapter from initAdapter, so the first
 * call for a category fixes that adapter and its list.
 */
package hc.android.lovegreen.env;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ListView;

import hc.android.lovegreen.env.aqi.AirSiteAdapter;
import hc.android.lovegreen.env.drinkwater.DrinkWaterSiteAdapter;
import hc.android.lovegreen.env.gassource.GasSourceSiteAdapter;
import hc.android.lovegreen.env.surfacewater.SurfaceWaterSiteAdapter;
import hc.android.lovegreen.env.watersource.WaterSourceSiteAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EnvPointAdapterFactory extends HcAdapter {

	private final Context mContext;
	
	/**
	 * Cache keyed by category; only known categories are stored, so each gets one adapter for the
	 * factory's lifetime.
	 */
	private Map<Integer,BaseAdapter> mAdapterMap = new HashMap<Integer, BaseAdapter>();
	
	public EnvPointAdapterFactory(Context context,ListView listView){
		super(listView);
		mContext = context;
	}
	
	@Override
	public BaseAdapter createAdapter(int category,List<? extends IEnvPoint> list) {
		 // On a cache hit the list argument is not used, e.g. a second call with category 2
		 // returns the first SurfaceWaterSiteAdapter.
		 BaseAdapter adapterResult = mAdapterMap.get(category);
		 if(null == adapterResult){
			 switch (category) {
				case 0:
					adapterResult = new AirSiteAdapter(mContext, (List) list);
					mAdapterMap.put(category, adapterResult);
					break;
					
				case 1:
					adapterResult = new DrinkWaterSiteAdapter(mContext, (List) list);
					mAdapterMap.put(category, adapterResult);
					break;
					
				case 2:
					adapterResult = new SurfaceWaterSiteAdapter(mContext, (List) list);
					mAdapterMap.put(category, adapterResult);
					break;
					
				case 3:
					adapterResult = new WaterSourceSiteAdapter(mContext, (List) list);
					mAdapterMap.put(category, adapterResult);
					break;
					
				case 4:
					adapterResult = new GasSourceSiteAdapter(mContext, (List) list);
					mAdapterMap.put(category, adapterResult);
					break;

				// Unknown categories return null and are not cached.
				default:
					adapterResult = null;
					break;
				}
			}
		
		return adapterResult;
	}

}
