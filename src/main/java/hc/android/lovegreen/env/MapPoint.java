/*
 * Shows one category layer of map markers at a time on a map view. setOverlay(int) strips every
 * AbstractItemizedOverlay from the view's overlay list. It then adds the overlay cached in
 * mPointMap under the given key, building it on first use through getFlag and createOverlay.
 * addPoint turns a raw point code into the same key with getCategory, picks an icon for the exact
 * code with getDrawable and passes the item to that cached overlay. A category's layer must
 * therefore be created by setOverlay before points for it are added, and cached overlays stay in
 * mPointMap after they leave the map.
 */
package hc.android.lovegreen.env;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayItem;

import hc.android.lovegreen.LOG;
import hc.android.lovegreen.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Builds one item overlay per point category, caches it, and swaps which one is on the map. Point
 * codes are grouped by hundreds per family. getCategory turns a code into a category index 0–5
 * (rain codes into YU_QING). That index is the key of mPointMap and the value setOverlay expects.
 */
public class MapPoint {

	/**
	 * HOME and HOME_POINT both fall into category 5 and a HomeOverlay. OTHER_ADDRESS matches no
	 * case in getCategory or createOverlay and gets points_icon from getDrawable's default.
	 */
	public static final int HOME = -1;
	public static final int HOME_POINT = -2;
	public static final int OTHER_ADDRESS = -3;

	/** 空气点坐标值 */
	public static final int AIR_1 = 0;
	public static final int AIR_2 = 1;
	public static final int AIR_3 = 2;
	public static final int AIR_4 = 3;
	public static final int AIR_5 = 4;
	public static final int AIR_6 = 5;

	/** 饮用水坐标值 */
	public static final int DRINK_WATER_1 = 100;
	public static final int DRINK_WATER_2 = 101;
	public static final int DRINK_WATER_3 = 102;
	public static final int DRINK_WATER_4 = 103;
	public static final int DRINK_WATER_5 = 104;
	public static final int DRINK_WATER_6 = 105;

	/** 地表水坐标值 */
	public static final int SURFACE_WATER_1 = 200;
	public static final int SURFACE_WATER_2 = 201;
	public static final int SURFACE_WATER_3 = 202;
	public static final int SURFACE_WATER_4 = 203;
	public static final int SURFACE_WATER_5 = 204;
	public static final int SURFACE_WATER_6 = 205;

	/** 污水坐标值 */
	public static final int WRAST_WATER_1 = 300;
	public static final int WRAST_WATER_2 = 301;
	public static final int WRAST_WATER_3 = 302;
	public static final int WRAST_WATER_4 = 303;
	public static final int WRAST_WATER_5 = 304;
	public static final int WRAST_WATER_6 = 305;

	/** 燃气源坐标值 */
	public static final int GAS_SOURCE_1 = 400;
	public static final int GAS_SOURCE_2 = 401;
	public static final int GAS_SOURCE_3 = 402;
	public static final int GAS_SOURCE_4 = 403;
	public static final int GAS_SOURCE_5 = 404;
	public static final int GAS_SOURCE_6 = 405;
	
	/** 雨情 */
	public static final int YU_QING = 10000;
	
	

	/**
	 * Read once from the context; getDrawable loads every marker icon through it.
	 */
	private final Resources mResources;
	private MapView mMapView;
	/**
	 * The overlay list taken from the map view in the constructor. removeOverlay and addOverlay
	 * edit it in place, and setOverlay(List) can replace it.
	 */
	private List<Overlay> mOverlays;
	/**
	 * Passed unchanged to every overlay that createOverlay builds.
	 */
	private final MapCallback mCallback;
	private Context mContext;

	/** 点overlay */
	private Map<Integer, AbstractItemizedOverlay> mPointMap = new HashMap<Integer, AbstractItemizedOverlay>();

	/**
	 * Stores the context, map view and callback that each overlay built later receives, and takes
	 * the overlay list once here.
	 */
	public MapPoint(Context context, MapView mapView, MapCallback callback) {
		mContext = context;
		this.mResources = mContext.getResources();
		this.mCallback = callback;
		this.mMapView = mapView;
		mOverlays = mMapView.getOverlays();

	}

	/** 清除所有mOverlays */
	private void removeOverlay() {
		// Only AbstractItemizedOverlay instances are taken off, whatever their category, and other
		// overlay types stay on the list. Removal goes through the iterator because removing from
		// the list itself inside this loop could throw ConcurrentModificationException.
		if (mOverlays.size() != 0) {
			Iterator<Overlay> oIterator = mOverlays.iterator();
			Overlay mOverlay;
			while (oIterator.hasNext()) {
				mOverlay = oIterator.next();
				// removeAllOverlay runs before the overlay leaves the list, but the instance stays
				// cached in mPointMap and is reused by a later addOverlay.
				if (mOverlay instanceof AbstractItemizedOverlay) {
					((AbstractItemizedOverlay) mOverlay).removeAllOverlay();
					oIterator.remove();
				}
			}
		}
	}

	/**
	 * 设置遮盖物层
	 * 
	 * @param mapFlag
	 *            <ol>
	 *            <li>{@link MapPoint#HOME}</li>
	 *            <li>{@link MapPoint#AIR_1}</li>
	 *            <li>{@link MapPoint#AIR_2}</li>
	 *            <li>{@link MapPoint#AIR_3}</li>
	 *            <li>{@link MapPoint#AIR_4}</li>
	 *            <li>{@link MapPoint#AIR_5}</li>
	 *            <li>{@link MapPoint#DRINK_WATER_1}</li>
	 *            <li>{@link MapPoint#DRINK_WATER_2}</li>
	 *            </ol>
	 */

	public void setOverlay(int mapFlag) {
		// mapFlag becomes the mPointMap key, so it must be the index getCategory yields (0–5 or
		// YU_QING) for addPoint to find the layer. For example, setOverlay(1) lets addPoint(item,
		// DRINK_WATER_3, p) land in the drinking-water overlay. With a null list the call does
		// nothing.
		if (mOverlays != null) {
			removeOverlay();
			addOverlay(mapFlag);
		}
	}

	/**
	 * 初始化地图层
	 * 
	 * @param mapFlag
	 */
	private void addOverlay(int mapFlag) {
		LOG.Debug("MapPoint it is in addOverlay flag = "+mapFlag);
		// mPointMap entries are never removed, so each key builds its overlay once and later calls
		// re-add that same instance.
		AbstractItemizedOverlay overlay = mPointMap.get(mapFlag);
		if (overlay == null) {
			// getFlag turns the index into its family's first code, which picks both the subclass
			// and its default marker. For example, 2 gives 200, a SurfaceWaterOverlay with
			// water_1, and 5 gives HOME, a HomeOverlay. Every value getFlag returns has a case in
			// createOverlay, so the overlay is not null here.
			overlay = createOverlay(getFlag(mapFlag));
			mPointMap.put(mapFlag, overlay);
		}
		// No duplicate check is needed because removeOverlay has just taken every
		// AbstractItemizedOverlay off the list.
		mOverlays.add(overlay);

	}

	/**
	 * Inverse of getCategory for the family start codes: 0→0, 1→100, 2→200, 3→300, 4→400, and
	 * YU_QING stays YU_QING, so a YuQingOverlay is built. Every other index, including 5, gives -1
	 * (HOME), so a HomeOverlay is built.
	 */
	private int getFlag(int mapFlag) {
		int flag = HOME;
		switch (mapFlag) {
		case 0:
			flag = AIR_1;
			break;
		case 1:
			flag = DRINK_WATER_1;
			break;
		case 2:
			flag = SURFACE_WATER_1;
			break;
		case 3:
			flag = WRAST_WATER_1;
			break;
		case 4:
			flag = GAS_SOURCE_1;
			break;
		case YU_QING:
			flag = YU_QING;
			break;
		default:
			flag = HOME;
			break;
		}
		return flag;
	}

	/**
	 * 向相应的mOverly添加点
	 * 
	 * @param item
	 * @param flag
	 *            <ol>
	 *            <li>{@link MapPoint#HOME}</li>
	 *            <li>{@link MapPoint#AIR_1}</li>
	 *            <li>{@link MapPoint#AIR_2}</li>
	 *            <li>{@link MapPoint#AIR_3}</li>
	 *            <li>{@link MapPoint#AIR_4}</li>
	 *            <li>{@link MapPoint#AIR_5}</li>
	 *            <li>{@link MapPoint#DRINK_WATER_1}</li>
	 *            <li>{@link MapPoint#DRINK_WATER_2}</li>
	 *            </ol>
	 * @param point
	 */

	public void addPoint(OverlayItem item, int flag, IEnvPoint point) {
		int temp = flag;
		LOG.Debug("MapPoint addPoint temp = "+temp);
		// The raw code is reduced to its category key, so AIR_1 through AIR_6 all reach the
		// overlay that setOverlay(0) stored under 0.
		AbstractItemizedOverlay overlay = mPointMap.get(getCategory(flag));
		// No overlay means setOverlay was never called for this category; the point is dropped and
		// only a debug line is logged.
		if (overlay == null) {
			LOG.D("MapPoint # it is in addPoint ! error there is no overlay! please add it befeore.");
		} else {
			LOG.Debug("MapPoint addPoint after set flag temp = "+temp);
			// Rain codes are YU_QING or above, and their icon code is flag & YU_QING. For example,
			// 10001 & 10000 = 10000, which getDrawable draws with points_icon.
			if(temp>=YU_QING){
				temp = flag & YU_QING;
				item.setMarker(getDrawable(temp));
			}else{
				// Other codes choose the icon by their exact value, e.g. AIR_3 gets air_3 and
				// WRAST_WATER_4 gets points_icon, while the overlay's default marker stays its
				// family's first icon.
				item.setMarker(getDrawable(flag));
			}
			
			// The item goes to the cached overlay even when that overlay is not on the map at the
			// moment, since mPointMap keeps layers after removeOverlay.
			overlay.addOverlay(item, point);
		}
	}

	/**
	 * Maps each family of six codes to its index 0–4, both home codes to 5 and every rain code
	 * from YU_QING up to YU_QING, the number setOverlay stores the rain layer under. Any other
	 * value, such as OTHER_ADDRESS, is returned as it is. It then finds an overlay only if one was
	 * stored under that same number.
	 */
	private int getCategory(int flag) {
		int temp = flag;
		switch (flag) {
		case MapPoint.AIR_1:
		case MapPoint.AIR_2:
		case MapPoint.AIR_3:
		case MapPoint.AIR_4:
		case MapPoint.AIR_5:
		case MapPoint.AIR_6:
			temp = 0;
			break;
		case MapPoint.DRINK_WATER_1:
		case MapPoint.DRINK_WATER_2:
		case MapPoint.DRINK_WATER_3:
		case MapPoint.DRINK_WATER_4:
		case MapPoint.DRINK_WATER_5:
		case MapPoint.DRINK_WATER_6:
			temp = 1;
			break;
		case MapPoint.SURFACE_WATER_1:
		case MapPoint.SURFACE_WATER_2:
		case MapPoint.SURFACE_WATER_3:
		case MapPoint.SURFACE_WATER_4:
		case MapPoint.SURFACE_WATER_5:
		case MapPoint.SURFACE_WATER_6:
			temp = 2;
			break;
		case MapPoint.WRAST_WATER_1:
		case MapPoint.WRAST_WATER_2:
		case MapPoint.WRAST_WATER_3:
		case MapPoint.WRAST_WATER_4:
		case MapPoint.WRAST_WATER_5:
		case MapPoint.WRAST_WATER_6:
			temp = 3;
			break;
		case MapPoint.GAS_SOURCE_1:
		case MapPoint.GAS_SOURCE_2:
		case MapPoint.GAS_SOURCE_3:
		case MapPoint.GAS_SOURCE_4:
		case MapPoint.GAS_SOURCE_5:
		case MapPoint.GAS_SOURCE_6:
			temp = 4;
			break;
		// Both home codes share 5, which getFlag sends to its default HOME and so to a
		// HomeOverlay.
		case MapPoint.HOME:
		case MapPoint.HOME_POINT:
			temp = 5;
			break;
		default:
			// A switch case cannot match a range, so the rain range is tested here. For example,
			// 10001 and 10250 both give YU_QING.
			if (flag >= YU_QING) {
				temp = YU_QING;
			}
			break;

		}

		return temp;
	}

	/**
	 * Replaces the list that setOverlay(int) edits, and null makes setOverlay(int) do nothing.
	 * Overlays already cached in mPointMap are kept.
	 */
	public void setOverlay(List<Overlay> overlayList) {
		this.mOverlays = overlayList;
	}

	/**
	 * 创建按指定资源图片的overlay
	 * 
	 * @param flag
	 *            <ol>
	 *            <li>{@link MapPoint#HOME},创置Home的Overlay</li>
	 *            <li>{@link MapPoint#AIR_1},创置AIR_1的Overlay</li>
	 *            <li>{@link MapPoint#AIR_2},创置AIR_2的Overlay</li>
	 *            <li>{@link MapPoint#AIR_3},创置AIR_3的Overlay</li>
	 *            <li>{@link MapPoint#AIR_4},创置AIR_4的Overlay</li>
	 *            <li>{@link MapPoint#AIR_5},创置AIR_5的Overlay</li>
	 *            <li>{@link MapPoint#DRINK_WATER_1},创置DRINK_WATER_1的Overlay</li>
	 *            <li>{@link MapPoint#DRINK_WATER_2},创置DRINK_WATER_2的Overlay</li>
	 *            <li>{@link MapPoint#SURFACE_WATER_1}</li>
	 *            <li>{@link MapPoint#SURFACE_WATER_2}</li>
	 *            <li>{@link MapPoint#WRAST_WATER_1}</li>
	 *            <li>{@link MapPoint#WRAST_WATER_2}</li>
	 *            <li>{@link MapPoint#GAS_SOURCE_1}</li>
	 *            <li>{@link MapPoint#GAS_SOURCE_2}</li>
	 *            </ol>
	 */
	private AbstractItemizedOverlay createOverlay(int flag) {

		AbstractItemizedOverlay overlay = null;
		// Builds the subclass for the code's family, with getDrawable(flag) as its default marker.
		// A code outside every case, such as OTHER_ADDRESS, returns null.
		switch (flag) {
		case MapPoint.HOME:
		case MapPoint.HOME_POINT:
			overlay = new HomeOverlay(getDrawable(flag), mContext, mMapView,
					mCallback);

			break;
		case MapPoint.AIR_1:
		case MapPoint.AIR_2:
		case MapPoint.AIR_3:
		case MapPoint.AIR_4:
		case MapPoint.AIR_5:
		case MapPoint.AIR_6:
			overlay = new AirOverlay(getDrawable(flag), mContext, mMapView,
					mCallback);
			break;
		// Each drinking-water code has its own case, but all six build the same DrinkWaterOverlay
		// type; only the marker drawable differs.
		case MapPoint.DRINK_WATER_1:
			overlay = new DrinkWaterOverlay(getDrawable(flag), mContext,
					mMapView, mCallback);

			break;
		case MapPoint.DRINK_WATER_2:
			overlay = new DrinkWaterOverlay(getDrawable(flag), mContext,
					mMapView, mCallback);
			break;
		case MapPoint.DRINK_WATER_3:
			overlay = new DrinkWaterOverlay(getDrawable(flag), mContext,
					mMapView, mCallback);
			break;
		case MapPoint.DRINK_WATER_4:
			overlay = new DrinkWaterOverlay(getDrawable(flag), mContext,
					mMapView, mCallback);
			break;
		case MapPoint.DRINK_WATER_5:
			overlay = new DrinkWaterOverlay(getDrawable(flag), mContext,
					mMapView, mCallback);
			break;
		case MapPoint.DRINK_WATER_6:
			overlay = new DrinkWaterOverlay(getDrawable(flag), mContext,
					mMapView, mCallback);
			break;
		case MapPoint.SURFACE_WATER_1:
		case MapPoint.SURFACE_WATER_2:
		case MapPoint.SURFACE_WATER_3:
		case MapPoint.SURFACE_WATER_4:
		case MapPoint.SURFACE_WATER_5:
		case MapPoint.SURFACE_WATER_6:
			overlay = new SurfaceWaterOverlay(getDrawable(flag), mContext,
					mMapView, mCallback);
			break;
		case MapPoint.WRAST_WATER_1:
		case MapPoint.WRAST_WATER_2:
		case MapPoint.WRAST_WATER_3:
		case MapPoint.WRAST_WATER_4:
		case MapPoint.WRAST_WATER_5:
		case MapPoint.WRAST_WATER_6:
			overlay = new WrastWaterOverlay(getDrawable(flag), mContext,
					mMapView, mCallback);
			break;
			
		case MapPoint.GAS_SOURCE_1:
		case MapPoint.GAS_SOURCE_2:
		case MapPoint.GAS_SOURCE_3:
		case MapPoint.GAS_SOURCE_4:
		case MapPoint.GAS_SOURCE_5:
		case MapPoint.GAS_SOURCE_6:
			overlay = new GasSourceOverlay(getDrawable(flag), mContext,
					mMapView, mCallback);
			break;
		case MapPoint.YU_QING:
			overlay = new YuQingOverlay(getDrawable(flag), mContext,
					mMapView, mCallback);
			break;
		default:
			break;
		}

		return overlay;
	}

	/** 创建指定ID-Drawable实例 */
	private Drawable getDrawable(int flag) {

		Drawable drawable = null;
		// Every code reaches some case or the default, so a drawable is always loaded. YU_QING,
		// the default and several higher-numbered codes share points_icon.
		switch (flag) {
		case MapPoint.HOME:
		case MapPoint.HOME_POINT:
			drawable = mResources.getDrawable(R.drawable.points_icon);
			break;
		case MapPoint.AIR_1:
			drawable = mResources.getDrawable(R.drawable.air_1);
			break;
		case MapPoint.AIR_2:
			drawable = mResources.getDrawable(R.drawable.air_2);
			break;
		case MapPoint.AIR_3:
			drawable = mResources.getDrawable(R.drawable.air_3);
			break;
		case MapPoint.AIR_4:
			drawable = mResources.getDrawable(R.drawable.air_4);
			break;
		case MapPoint.AIR_5:
			drawable = mResources.getDrawable(R.drawable.air_5);
			break;
		case MapPoint.AIR_6:
			drawable = mResources.getDrawable(R.drawable.air_6);
			break;
		case MapPoint.DRINK_WATER_1:
			drawable = mResources.getDrawable(R.drawable.water_1);
			break;
		case MapPoint.DRINK_WATER_2:
			drawable = mResources.getDrawable(R.drawable.water_2);
			break;
		case MapPoint.DRINK_WATER_3:
			drawable = mResources.getDrawable(R.drawable.water_3);
			break;
		case MapPoint.DRINK_WATER_4:
			drawable = mResources.getDrawable(R.drawable.water_4);
			break;
		case MapPoint.DRINK_WATER_5:
			drawable = mResources.getDrawable(R.drawable.water_5);
			break;
		case MapPoint.DRINK_WATER_6:
			drawable = mResources.getDrawable(R.drawable.points_icon);
			break;
		case MapPoint.SURFACE_WATER_1:
			drawable = mResources.getDrawable(R.drawable.water_1);
			break;
		case MapPoint.SURFACE_WATER_2:
			drawable = mResources.getDrawable(R.drawable.water_2);
			break;
		case MapPoint.SURFACE_WATER_3:
			drawable = mResources.getDrawable(R.drawable.water_3);
			break;
		case MapPoint.SURFACE_WATER_4:
			drawable = mResources.getDrawable(R.drawable.water_4);
			break;
		case MapPoint.SURFACE_WATER_5:
			drawable = mResources.getDrawable(R.drawable.water_5);
			break;
		case MapPoint.SURFACE_WATER_6:
			drawable = mResources.getDrawable(R.drawable.points_icon);
			break;
		case MapPoint.WRAST_WATER_1:
			drawable = mResources.getDrawable(R.drawable.wrast_water_1);
			break;
			
		case MapPoint.WRAST_WATER_2:
			drawable = mResources.getDrawable(R.drawable.wrast_water_2);
			break;
		case MapPoint.WRAST_WATER_3:
			drawable = mResources.getDrawable(R.drawable.points_icon);
			break;
		case MapPoint.WRAST_WATER_4:
			drawable = mResources.getDrawable(R.drawable.points_icon);
			break;
		case MapPoint.WRAST_WATER_5:
			drawable = mResources.getDrawable(R.drawable.points_icon);
			break;
		case MapPoint.WRAST_WATER_6:
			drawable = mResources.getDrawable(R.drawable.points_icon);
			break;
			
		case MapPoint.GAS_SOURCE_1:
			drawable = mResources.getDrawable(R.drawable.gas_source_1);
			break;
		case MapPoint.GAS_SOURCE_2:
			drawable = mResources.getDrawable(R.drawable.gas_source_2);
			break;
		case MapPoint.GAS_SOURCE_3:
			drawable = mResources.getDrawable(R.drawable.points_icon);
			break;
		case MapPoint.GAS_SOURCE_4:
			drawable = mResources.getDrawable(R.drawable.points_icon);
			break;
		case MapPoint.GAS_SOURCE_5:
			drawable = mResources.getDrawable(R.drawable.points_icon);
			break;
		case MapPoint.GAS_SOURCE_6:
			drawable = mResources.getDrawable(R.drawable.points_icon);
			break;
		case MapPoint.YU_QING:
			LOG.Debug("MapPoint yu qing come!");
			drawable = mResources.getDrawable(R.drawable.points_icon);
			break;
		default:
			drawable = mResources.getDrawable(R.drawable.points_icon);
			break;

		}
		// Bounds span from (-width, -height) to (0, 0), so the icon lies left of and above the
		// origin it is drawn from, with its bottom-right corner there. For example, a 32×48 icon
		// gets (-32, -48, 0, 0).
		drawable.setBounds(-drawable.getIntrinsicWidth(),
				-drawable.getIntrinsicHeight(), 0, 0);
		return drawable;
	}

	/** 空气地图遮盖物层 */
	private class AirOverlay extends AbstractItemizedOverlay {

		/**
		 * Each category subclass adds no behaviour of its own beyond passing its arguments to
		 * AbstractItemizedOverlay.
		 */
		public AirOverlay(Drawable defaultMarker, Context context,
				MapView mapView, MapCallback callback) {
			super(defaultMarker, context, mapView, callback);
		}
	}

	/** 饮用水地图 */
	private class DrinkWaterOverlay extends AbstractItemizedOverlay {

		public DrinkWaterOverlay(Drawable defaultMarker, Context context,
				MapView mapView, MapCallback callback) {
			super(defaultMarker, context, mapView, callback);
		}
	}

	/** 地表水地图 */
	private class SurfaceWaterOverlay extends AbstractItemizedOverlay {

		public SurfaceWaterOverlay(Drawable defaultMarker, Context context,
				MapView mapView, MapCallback callback) {
			super(defaultMarker, context, mapView, callback);
		}
	}

	/** 污水地图 */
	private class WrastWaterOverlay extends AbstractItemizedOverlay {

		public WrastWaterOverlay(Drawable defaultMarker, Context context,
				MapView mapView, MapCallback callback) {
			super(defaultMarker, context, mapView, callback);
		}
	}

	private class NoiseOverlay extends AbstractItemizedOverlay {

		public NoiseOverlay(Drawable defaultMarker, Context context,
				MapView mapView, MapCallback callback) {
			super(defaultMarker, context, mapView, callback);
		}
	}

	/**燃气源*/
	private class GasSourceOverlay extends AbstractItemizedOverlay {

		public GasSourceOverlay(Drawable defaultMarker, Context context,
				MapView mapView, MapCallback callback) {
			super(defaultMarker, context, mapView, callback);
		}
	}

	/** 家层 */
	private class HomeOverlay extends AbstractItemizedOverlay {

		public HomeOverlay(Drawable defaultMarker, Context context,
				MapView mapView, MapCallback callback) {
			super(defaultMarker, context, mapView, callback);
		}

		/**
		 * Returns false for any tapped home marker, overriding AbstractItemizedOverlay's onTap and
		 * reporting the tap as not handled.
		 */
		@Override
		protected boolean onTap(int i) {

			return false;
		}
	}
	
	/**雨情*/
	private class YuQingOverlay extends AbstractItemizedOverlay {

		public YuQingOverlay(Drawable defaultMarker, Context context,
				MapView mapView, MapCallback callback) {
			super(defaultMarker, context, mapView, callback);
		}
	}

	/** 水地图 */
	private class WaterOverlay extends AbstractItemizedOverlay {

		public WaterOverlay(Drawable defaultMarker, Context context,
				MapView mapView, MapCallback callback) {
			super(defaultMarker, context, mapView, callback);
		}
	}

}
