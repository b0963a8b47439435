package hc.android.lovegreen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import hc.android.lovegreen.city.HcCityData;
import hc.android.lovegreen.env.HcEnvData;
import hc.android.lovegreen.weather.WeatherData;

import java.lang.reflect.Field;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Helpers of the tests of the main screen and the cities. Under Robolectric the app's singletons outlive a
 * test, so each test starts as a new process would: nothing held in memory, only what the database holds.
 */
public class MainTestSupport {
	/** Empties what WeatherData, HcEnvData and city/HcCityData hold in memory (the city store is made if missing). */
	public static void forgetMemory() throws Exception {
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
		assertTrue(AppTestSupport.idleUntil(() -> text(root, R.id.home_temp).length() > 0
				&& text(root, R.id.home_aqi_info).matches("\\d+ .+"), 15000));
		return controller;
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static void clear(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		((Map<?, ?>) field.get(owner)).clear();
	}
}
