/*
 * Checks the today detail screen. After MainActivity has loaded the default city,
 * WeatherDetailActivity must show the same weather and air values in two cases: while the server
 * is running, and after the server is stopped, memory is cleared and the network is off. The
 * second case passes only if the detail screen reads what the earlier start stored.
 */
package hc.android.lovegreen;

import static hc.android.lovegreen.AppTestSupport.startMain;
import static hc.android.lovegreen.AppTestSupport.text;
import static org.junit.Assert.assertEquals;

import android.view.View;

import hc.android.lovegreen.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeatherDetailActivityTest {
	private StandInServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = StandInServer.start();
		mServer.pointApp();
		// Cleared before each test so that data held in memory by an earlier test cannot fill the
		// screen.
		AppTestSupport.forgetMemory();
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	/**
	 * Both tests share this check, so the offline screen must match the online one field for
	 * field. The AQI text is the index, then two spaces, then the level.
	 */
	private static void assertToday(View root) {
		assertEquals("今日详情", text(root, R.id.topbar_titile));
		assertEquals("多云", text(root, R.id.weather_detail_temp));
		assertEquals("东北风3-4级", text(root, R.id.weather_detail_wind));
		assertEquals("中等", text(root, R.id.weather_detail_zwx));
		assertEquals("65%", text(root, R.id.weather_detail_sd));
		assertEquals("74  良", text(root, R.id.weather_detail_aqi));
		assertEquals("PM2.5", text(root, R.id.weather_detail_wrw));
		assertEquals("空气质量可接受，极少数异常敏感人群应减少户外活动。", text(root, R.id.weather_detail_wxts));
	}

	@Test
	public void showsTodaysWeatherAndAirOfTheDefaultCity() throws Exception {
		startMain();
		assertToday(Robolectric.buildActivity(WeatherDetailActivity.class).setup().get().getWindow().getDecorView());
	}

	@Test
	public void showsTheStoredDataWithoutServer() throws Exception {
		startMain();
		// Together these three steps leave the stored copy as the only source: no server to
		// answer, nothing in memory, and a reported lack of network.
		mServer.stop();
		AppTestSupport.forgetMemory();
		AppTestSupport.networkOff(RuntimeEnvironment.getApplication());
		assertToday(Robolectric.buildActivity(WeatherDetailActivity.class).setup().get().getWindow().getDecorView());
	}
}
