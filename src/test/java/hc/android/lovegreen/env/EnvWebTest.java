/*
 * Tests the chart screens that open from the main screen or from site detail screens, and the AQI
 * web screen. Each chart screen loads a tsGraph asset page and exposes a "lovegreen" bridge, which
 * reports the site id, the city id and the selected item type. Item tabs change the item type and
 * reload the page, while links on the page load in place. On the AQI screen, top tabs switch the
 * page and the type reported by the "aqiweb" bridge; http links go to the browser, and links that
 * are neither http nor plain aqiweb assets are consumed without loading.
 */
package hc.android.lovegreen.env;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import hc.android.lovegreen.AppTestSupport;
import hc.android.lovegreen.MainActivity;
import hc.android.lovegreen.R;
import hc.android.lovegreen.server.StandInServer;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The history charts (tsGraph pages) and the AQI pages (aqiweb pages) with what their bridges report. */
@RunWith(RobolectricTestRunner.class)
public class EnvWebTest {
	private StandInServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = StandInServer.start();
		mServer.pointApp();
		// HcEnvData is shared, so observers left by screens of earlier tests are removed.
		HcEnvData.getEnvData().deleteObservers();
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	@Test
	public void airChartsOfTheCityAndOfASiteSwitchTheirItem() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The weather area of the main screen opens the city air chart.
		main.findViewById(R.id.home_weather).performClick();
		Activity city = start(shadowOf(main).getNextStartedActivity(), Ac_Web_Citykq.class);
		assertEquals("衢州空气详情", text(city, R.id.topbar_titile));
		Ac_Web_Citykq.runToastJavaScript cityBridge = (Ac_Web_Citykq.runToastJavaScript) bridge(city);
		// The city chart has no site id, only 衢州's city id.
		assertEquals("", cityBridge.getSiteId());
		assertEquals("101211001", cityBridge.getCityId());
		assertTab(city, R.id.tab_o3, "file:///android_asset/tsGraph/barGraph_cskq.html");
		assertEquals("a05024", cityBridge.getItemType());

		EnvViewActivity list = EnvTestSupport.openList();
		// Row 1 of the air list is the 城西 site, whose chart is opened below.
		Intent detail = EnvTestSupport.clickRow(list, list.getWindow().getDecorView(), 1);
		Activity site = Robolectric.buildActivity(hc.android.lovegreen.env.aqi.EnvSiteActivity.class, detail).setup().get();
		// Waits until the detail screen has hidden its AQI layout.
		assertTrue(AppTestSupport.idleUntil(
				() -> site.findViewById(R.id.env_site_aqi_layout).getVisibility() != View.VISIBLE, 10000));
		site.findViewById(R.id.env_topbar_second_right__btn).performClick();
		Activity chart = start(shadowOf(site).getNextStartedActivity(), Ac_Web_CitySitekq.class);
		assertEquals("城西 空气详情", text(chart, R.id.topbar_titile));
		Ac_Web_CitySitekq.runToastJavaScript siteBridge = (Ac_Web_CitySitekq.runToastJavaScript) bridge(chart);
		assertEquals("1002", siteBridge.getSiteId());
		// Before any item tab is tapped, the site bridge reports item type 0.
		assertEquals("0", siteBridge.getItemType());
		assertTab(chart, R.id.tab_pm25, "file:///android_asset/tsGraph/barGraph_jcdkq.html");
		assertEquals("a34004", siteBridge.getItemType());
	}

	@Test
	public void lineChartsOfWaterAndSourceSitesSwitchTheirItem() throws Exception {
		EnvViewActivity list = EnvTestSupport.openList();
		View root = list.getWindow().getDecorView();
		// These arrays are read by the same index: list tab, chart class, page, item tab, item
		// type and site id.
		int[] tabs = {R.id.surfacetab, R.id.wrastwatertab, R.id.gastab};
		List<Class<? extends Activity>> charts = Arrays.asList(
				Ac_Web_CitySitedbs.class, Ac_Web_CitySitefs.class, Ac_Web_CitySitefq.class);
		String[] pages = {"lineGraph_dbs.html", "lineGraph_fsy.html", "lineGraph_fqy.html"};
		int[] itemTabs = {R.id.tab_rjy, R.id.tab_ad, R.id.tab_yc};
		String[] items = {"W0105", "3", "2"};
		String[] sites = {"1201", "1301", "1401"};
		for (int i = 0; i < tabs.length; i++) {
			root.findViewById(tabs[i]).performClick();
			EnvTestSupport.waitRows(root);
			Intent intent = EnvTestSupport.clickRow(list, root, 0);
			Activity site = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			site.findViewById(R.id.env_topbar_second_right__btn).performClick();
			Activity chart = start(shadowOf(site).getNextStartedActivity(), charts.get(i));
			Object bridge = bridge(chart);
			// The bridges are different classes with the same getters, so the getters are called
			// by reflection.
			assertEquals(sites[i], bridge.getClass().getMethod("getSiteId").invoke(bridge));
			assertTab(chart, itemTabs[i], "file:///android_asset/tsGraph/" + pages[i]);
			assertEquals(items[i], bridge.getClass().getMethod("getItemType").invoke(bridge));
		}
	}

	@Test
	public void aqiPageTabsReportTheirTypeAndHttpLinksGoToTheBrowser() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.home_aqi_web).performClick();
		Activity aqi = start(shadowOf(main).getNextStartedActivity(), WebAqiActivity_1.class);
		WebView web = (WebView) aqi.findViewById(R.id.webView1);
		WebAqiActivity_1.runToastJavaScript bridge =
				(WebAqiActivity_1.runToastJavaScript) shadowOf(web).getJavascriptInterface("aqiweb");
		assertEquals("file:///android_asset/aqiweb/aqis.html", shadowOf(web).getLastLoadedUrl());
		// The bridge starts with 衢州's city id and type 1, matching the first page loaded.
		assertEquals("{\"cityid\":\"101211001\",\"type\":1}", bridge.getCityType().toString());
		int[] tabs = {R.id.top2, R.id.top3, R.id.top4};
		String[] pages = {"aqis.html", "pm.html", "pm.html"};
		// Expected types per tab: top3 and top4 both load pm.html but report different types.
		int[] types = {0, 1, 0};
		for (int i = 0; i < tabs.length; i++) {
			aqi.findViewById(tabs[i]).performClick();
			assertEquals("file:///android_asset/aqiweb/" + pages[i], shadowOf(web).getLastLoadedUrl());
			assertEquals(types[i], ((JSONObject) bridge.getCityType()).getInt("type"));
		}

		// An http link is not loaded in the WebView; it is handed to the browser as ACTION_VIEW.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.example.org/aqi"));
		Intent browser = shadowOf(aqi).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Uri.parse("http://www.example.org/aqi"), browser.getData());
	}

	@Test
	public void aqiPageLoadsOnlyPlainAssetLinksInPlace() throws Exception {
		WebAqiActivity_1 aqi = Robolectric.buildActivity(WebAqiActivity_1.class).setup().get();
		WebView web = (WebView) aqi.findViewById(R.id.webView1);
		// None of these links is a plain aqiweb asset page.
		String[] dropped = {"file:///android_asset/../shared_prefs/setting.xml",
				"file:///android_asset/%2e%2e/databases/lovegreen.db", "file:///sdcard/a.html", "javascript:alert(1)"};
		for (String link : dropped) {
			// Each one is consumed, and the WebView still shows the first page.
			assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
			assertEquals("file:///android_asset/aqiweb/aqis.html", shadowOf(web).getLastLoadedUrl());
		}
		// No browser or other screen was started for them.
		assertNull(shadowOf(aqi).getNextStartedActivity());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///android_asset/aqiweb/main.html");
		// A plain aqiweb asset link does load in place.
		assertEquals("file:///android_asset/aqiweb/main.html", shadowOf(web).getLastLoadedUrl());
	}

	private static Activity start(Intent intent, Class<? extends Activity> expected) {
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/**
	 * Every chart screen registers its bridge under "lovegreen" on webView1.
	 */
	private static Object bridge(Activity chart) {
		return shadowOf((WebView) chart.findViewById(R.id.webView1)).getJavascriptInterface("lovegreen");
	}

	/** A link on the page loads in place; the tab then switches the item and reloads the chart page. */
	private static void assertTab(Activity chart, int tab, String page) {
		WebView web = (WebView) chart.findViewById(R.id.webView1);
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
		// A link with a query loads in place first, so when the tab click brings back the bare
		// page, that proves the tab reloaded it.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page + "?more");
		assertEquals(page + "?more", shadowOf(web).getLastLoadedUrl());
		chart.findViewById(tab).performClick();
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
