/*
 * Base Baidu map overlay that keeps two parallel lists, the map items in mList and their IEnvPoint
 * data in mPoints, so a marker's index also finds its point. addOverlay, removeOverlay and
 * removeAllOverlay change both lists and the underlying ItemizedOverlay together, then refresh the
 * MapView. Tapping a marker loads one reused MarkCoordinate with that item and its point and hands
 * it to MapCallback.onFocus. Tapping elsewhere on the map sends onFocus(null) to hide the bubble.
 */
package hc.android.lovegreen.env;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import hc.android.lovegreen.LOG;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用来显示覆盖物的类，使用要继承此
 * 
 */
public abstract class AbstractItemizedOverlay extends
        ItemizedOverlay<OverlayItem> {
    
    private static final String TAG = "AbstractItemizedOverlay";
    
    protected Context mContext;
    
    protected List<OverlayItem> mList;// 保存覆盖物的集合

    /**
     * Index i here and index i in mList describe the same marker, so every add or remove must
     * touch both lists at the same position.
     */
    private List<IEnvPoint> mPoints = new ArrayList<IEnvPoint>();

    protected Map<OverlayItem, MarkCoordinate> mMarks;
    
    protected MapCallback mCallback;// 回调，用来定义覆盖物显示的内容
    
    private int mX;
    
    private int mY;
    
    /**
     * One instance is reused for every tap, so a callback that keeps it will see it overwritten on
     * the next tap.
     */
    private MarkCoordinate mCoordinate;
    
    public AbstractItemizedOverlay(final Drawable marker, final MapView mapView,
            final MapCallback callback) {
        super(marker, mapView);
        mList = new ArrayList<OverlayItem>();
        mMarks = new HashMap<OverlayItem, MarkCoordinate>();
        mCallback = callback;
        // The offset is taken from the marker's bounds centre; for example, a centre x of 20 gives
        // a coordinate x of 75 after the +55 below.
        mX = marker.getBounds().centerX();
        mY = marker.getBounds().centerY();
        mCoordinate = new MarkCoordinate();
        mCoordinate.setX(mX + 55);
        mCoordinate.setY(mY);
        
    }
    
    public AbstractItemizedOverlay(final Drawable marker,
            final Context context, final MapView mapView,
            final MapCallback callback) {
        // Only this constructor sets mContext; with the three-argument constructor it stays null.
        this(marker, mapView, callback);
        mContext = context;
    }
    
    @Override
    protected boolean onTap(final int index) {
        // Returns false only when a callback exists, the list is non-empty and the index is out of
        // range; with no callback or an empty list it returns true without doing anything.
        LOG.D(TAG + " # it is in onTap index = " + index);
        final int size = mList.size();
        if (mCallback != null && size > 0) {
            if (index >= 0 && index < size) {
            	OverlayItem item = mList.get(index);
            	mCoordinate.setPoint(item);
            	// This lookup depends on mPoints staying parallel to mList.
            	mCoordinate.setPointInfo(mPoints.get(index));
                mCallback.onFocus(mCoordinate);
            } else {
                return false;
            }
        }
        return true;
    }
    
    /**
     * 点击地图其他位置时，隐藏气泡窗
     */
    @Override
    public boolean onTap(final GeoPoint arg0, final MapView arg1) {
        if (mCallback != null) {
            mCallback.onFocus(null);
        }
        // After the bubble is hidden, the tap result comes from the superclass.
        return super.onTap(arg0, arg1);
    }
    
    /**
     * 添加覆盖物
     * 
     * @param overlay 地图上的标记
     */
    public final void addOverlay(final OverlayItem overlay, 
    		final IEnvPoint point) {
        // Both lists are appended first, so the new item's index matches its point before the base
        // overlay and the map are updated.
        mList.add(overlay);
        mPoints.add(point);
        addItem(overlay);
        mMapView.refresh();
    }
    
    /**
     * 根据mList的下标（逐步递增）移除覆盖物
     * 
     * @param position 需要移除的元素下标
     */
    public final void removeOverlay(final int position) {
        // Removing a position shifts every later item and point down by one, so callers holding
        // indexes must adjust them.
        OverlayItem item = mList.remove(position);
        mPoints.remove(position);
        removeItem(item);
        mMapView.refresh();
    }
    
    /**
     * 移除所有的覆盖物
     */
    public final void removeAllOverlay() {
        mList.clear();
        mPoints.clear();
        // The superclass removeAll clears the drawn items once both local lists are empty.
        super.removeAll();
        mMapView.refresh();
    }
    
}
