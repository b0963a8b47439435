package hc.android.lovegreen.view;

import android.view.View;

/**
 * Allows the empty view methods of an adapter view to be overriden.
 */
public interface EmptyViewMethodAccessor {

	/**
	 * Sets the empty view without going through the overridden public
	 * method.
	 * 
	 * @param emptyView
	 *            - View to use as the empty view
	 */
	void setEmptyViewInternal(View emptyView);

	/**
	 * Sets the view shown when the adapter has no items.
	 * 
	 * @param addEmptyView
	 *            - View to use as the empty view
	 */
	void setEmptyView(View addEmptyView);

}
