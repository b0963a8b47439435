package hc.android.lovegreen.view;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Text, drawable and typeface settings for the layout shown while the view is pulled or
 * refreshing.
 */
public interface ILoadingLayout {

	/**
	 * Set the text to display when the user has released their finger and
	 * PullToRefresh will refresh.
	 * 
	 * @param releaseLabel
	 *            - Label to set
	 */
	void setReleaseLabel(CharSequence releaseLabel);

	/**
	 * Set the text to display when the user has pulled and PullToRefresh will
	 * refresh when released.
	 * 
	 * @param pullLabel
	 *            - Label to set
	 */
	void setPullLabel(CharSequence pullLabel);

	/**
	 * Set the text to display whilst the Widget is in the Refreshing state
	 * 
	 * @param refreshingLabel
	 *            - Label to set
	 */
	void setRefreshingLabel(CharSequence refreshingLabel);

	/**
	 * Set the drawable used in the loading layout. This is usually an animation
	 * or transition that is shown whilst refreshing.
	 * 
	 * @param drawable
	 *            - Drawable to display
	 */
	void setLoadingDrawable(Drawable drawable);

	/**
	 * Sets the text shown as the last-updated label of the loading layout.
	 */
	void setLastUpdatedLabel(CharSequence text);

	/**
	 * Sets the typeface for any text displays managed by the Layout.
	 * 
	 * @param tf
	 *            - Typeface to use
	 */
	void setTextTypeface(Typeface tf);

}
