package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's MapView (a map renderer; not rebuilt here):
 * holds the overlays; refresh() draws nothing.
 */
public class MapView {
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();

	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	public void refresh() {
	}
}
