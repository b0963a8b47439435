/*
 * Tests share these helpers. idleUntil polls a condition while draining the paused main looper and
 * advancing its clock, which lets replies from background threads reach the UI. visibleTexts and
 * webViewShowing walk a view tree to read what the user would see. forgetMemory empties the app's
 * in-memory maps by reflection, so a test sees only what is in the database. startMain builds
 * MainActivity and blocks until its weather and air fields are filled.
 */
package hc.android.lovegreen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import hc.android.lovegreen.city.HcCityData;
import hc.android.lovegreen.env.HcEnvData;
import hc.android.lovegreen.weather.WeatherData;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Helpers shared by the tests and the start: wait for the stand-in server's replies on the paused
 * main looper, read what the screen shows, and start each test as a new process would (under Robolectric
 * the app's singletons outlive a test: nothing held in memory, only what the database holds).
 */
public class AppTestSupport {
	/** Idles the main looper (and lets its timers run) until done is true or timeoutMs passes. */
	public static boolean idleUntil(Callable<Boolean> done, long timeoutMs) throws Exception {
		// Wall-clock time bounds the loop, because the work being waited for runs on real threads
		// and not on the looper's clock.
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			// Runs everything already due before the check, so a reply posted since the last round
			// counts.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return true;
			}
			// The real sleep gives background threads time to post. idleFor then moves the paused
			// clock 50 ms so delayed posts and timers fire as well. Tests pass a condition of
			// false to get a fixed wait of about the given length.
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
		}
		// On timeout the caller gets false instead of an exception; a test expecting nothing to
		// happen can assert this result is false.
		return false;
	}

	/** The texts of every TextView that is shown under root, in layout order. */
	public static List<String> visibleTexts(View root) {
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// isShown is false when the view or any ancestor is not visible, so a hidden subtree is
		// skipped as a whole.
		if (!view.isShown()) {
			return;
		}
		// Empty texts are left out; buttons and edit fields are TextViews too and are collected.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	/** The WebView under root that last loaded url (the page the user sees). */
	public static WebView webViewShowing(View root, String url) {
		// Depth-first: the first WebView in child order whose last load equals url wins; if none
		// matches, the result is null.
		if (root instanceof WebView && url.equals(shadowOf((WebView) root).getLastLoadedUrl())) {
			return (WebView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				WebView web = webViewShowing(((ViewGroup) root).getChildAt(i), url);
				if (web != null) {
					return web;
				}
			}
		}
		return null;
	}

	/** Empties what WeatherData, HcEnvData and city/HcCityData hold in memory (the city store is made if missing). */
	public static void forgetMemory() throws Exception {
		// Each call needs the named field to exist on that object's class and to hold a Map;
		// otherwise NoSuchFieldException or ClassCastException ends the test.
		clear(WeatherData.getWeatherData(), "mWeatherInfos");
		clear(WeatherData.getWeatherData(), "mWarningInfos");
		clear(HcEnvData.getEnvData(), "mAirPointMap");
		clear(HcCityData.getInstence(), "mDataMap");
	}

	/** The device has no network from now on. */
	public static void networkOff(Context context) {
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** Starts the main screen and waits until the default city's weather and air are shown. */
	public static ActivityController<MainActivity> startMain() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		final View root = controller.get().getWindow().getDecorView();
		// Waits up to 15 s. The air text must look like "74 良"; the placeholder "-- 优" does not
		// match, so the wait lasts until a real AQI arrives.
		assertTrue(AppTestSupport.idleUntil(() -> text(root, R.id.home_temp).length() > 0
				&& text(root, R.id.home_aqi_info).matches("\\d+ .+"), 15000));
		return controller;
	}

	public static String text(View root, int id) {
		// Throws if id is missing under root or is not a TextView.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static void clear(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		// The fields are private, so access has to be opened before reading them.
		field.setAccessible(true);
		((Map<?, ?>) field.get(owner)).clear();
	}
}
