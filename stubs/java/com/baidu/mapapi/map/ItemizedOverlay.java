package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stand-in for the Baidu map SDK's ItemizedOverlay (a map renderer; not rebuilt here):
 * keeps its items in a list; nothing is drawn and no tap arrives.
 */
public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	protected MapView mMapView;
	private final Drawable mDefaultMarker;
	private final List<OverlayItem> mItems = new ArrayList<OverlayItem>();

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		mDefaultMarker = defaultMarker;
		mMapView = mapView;
	}

	public void addItem(OverlayItem item) {
		mItems.add(item);
	}

	public void removeItem(OverlayItem item) {
		mItems.remove(item);
	}

	public void removeAll() {
		mItems.clear();
	}

	protected boolean onTap(int index) {
		return false;
	}

	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
