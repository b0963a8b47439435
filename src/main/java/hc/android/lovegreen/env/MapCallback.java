package hc.android.lovegreen.env;

/**
 * Single-method callback that is handed a MarkCoordinate when onFocus is called.
 */
public interface MapCallback {
	
	public void onFocus(MarkCoordinate coordinate);
}
