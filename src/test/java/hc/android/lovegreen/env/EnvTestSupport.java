/*
 * Helpers shared by the env tests: they open the list screen, wait for rows, read the shown texts,
 * and click a row to capture the screen it starts.
 */
package hc.android.lovegreen.env;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import hc.android.lovegreen.AppTestSupport;
import hc.android.lovegreen.R;

import java.util.List;

import org.robolectric.Robolectric;

/** Helpers of the env tests: the list screen's shown texts, its rows and the screens they start. */
class EnvTestSupport {
	/** Starts the list screen (信息公开) and waits for its air rows. */
	static EnvViewActivity openList() throws Exception {
		EnvViewActivity activity = Robolectric.buildActivity(EnvViewActivity.class).setup().get();
		// The root view is used so the wait searches the whole window.
		waitRows(activity.findViewById(R.id.env_top_relative).getRootView());
		return activity;
	}

	/** Waits until the list under root has rows and its spinner is gone. */
	static void waitRows(View root) throws Exception {
		final ListView list = (ListView) root.findViewById(R.id.env_list_view);
		final View spinner = root.findViewById(R.id.env_progr_layout);
		// Rows alone are not enough, because they can be left over from before a refresh; the
		// spinner must also be hidden, within 10000.
		assertTrue(AppTestSupport.idleUntil(
				() -> list.getCount() > 0 && spinner.getVisibility() != View.VISIBLE, 10000));
	}

	/** The column headers and rows shown under root. */
	static List<String> shown(View root) {
		// The column headers are the siblings of env_site_name under its parent; list texts follow
		// them.
		List<String> texts = AppTestSupport.visibleTexts((View) root.findViewById(R.id.env_site_name).getParent());
		texts.addAll(AppTestSupport.visibleTexts(root.findViewById(R.id.env_list_view)));
		return texts;
	}

	/** Clicks row position of the list under root and returns the screen it started. */
	static Intent clickRow(Activity activity, View root, int position) {
		ListView list = (ListView) root.findViewById(R.id.env_list_view);
		// Position is used as the child index, which only holds while the first row is visible.
		list.performItemClick(list.getChildAt(position), position, position);
		// Null if the click started nothing.
		return shadowOf(activity).getNextStartedActivity();
	}
}
