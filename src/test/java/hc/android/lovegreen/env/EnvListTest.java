/*
 * Tests the site lists of the 信息公开 screen and of the main screen's environment page against a
 * local server. There are five tabs (air, drinking water, surface water, waste water, gas), each
 * showing header texts and rows. The tests also cover refresh, toasts for missing, unanswered or
 * unparsable data, and the news tabs that load one asset page in a WebView and pass the news type
 * through the "lovegreen" bridge. Further tests cover a reply that arrives after its tab was left,
 * the locate button, and taps on the rain layer of MapPoint. HcEnvData is one shared object, so
 * setUp removes the observers that screens of earlier tests registered.
 */
package hc.android.lovegreen.env;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import hc.android.lovegreen.Ac_WebXxgk;
import hc.android.lovegreen.AppTestSupport;
import hc.android.lovegreen.MainActivity;
import hc.android.lovegreen.R;
import hc.android.lovegreen.env.aqi.AirSiteInfo;
import hc.android.lovegreen.env.drinkwater.DrinkWaterEnvInfo;
import hc.android.lovegreen.server.StandInServer;
import hc.android.lovegreen.sql.SettingHelper;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The site lists of EnvViewActivity (信息公开) and of the main screen's EnvView page, and the news tabs. */
@RunWith(RobolectricTestRunner.class)
public class EnvListTest {
	/**
	 * A new server per test, stopped in tearDown.
	 */
	private StandInServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = StandInServer.start();
		mServer.pointApp();
		// HcEnvData lives as long as the test JVM: drop the screens of earlier tests
		HcEnvData.getEnvData().deleteObservers();
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	@Test
	public void drawerEntryListsTheDefaultCitysSitesOnFiveTabs() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.drawer_menu_text_btn).performClick();
		// Waits out 1000 so the drawer is open before its menu entry is clicked.
		AppTestSupport.idleUntil(() -> false, 1000);
		main.findViewById(R.id.menu_xxgk_btn).performClick();
		// The next screen is started after the click returns, so this polls for up to 5000.
		assertTrue(AppTestSupport.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 5000));
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(EnvViewActivity.class.getName(), intent.getComponent().getClassName());

		EnvViewActivity activity = Robolectric.buildActivity(EnvViewActivity.class, intent).setup().get();
		View root = activity.getWindow().getDecorView();
		// Reads nothing until the air rows are in and the spinner is hidden.
		EnvTestSupport.waitRows(root);
		assertEquals("信息公开", ((TextView) root.findViewById(R.id.drawer_title)).getText().toString());
		// Header texts come first, then three texts per site: name, index and grade.
		assertEquals(Arrays.asList("站点", "指数", "等级", "市监测站", "68", "二级 良", "城西", "81", "二级 良",
				"城东", "74", "二级 良"), EnvTestSupport.shown(root));
		assertEquals(Arrays.asList("水源地", "所在地", "水质", "铜山源水库", "衢江区", "Ⅱ类", "湖南镇水库", "柯城区", "Ⅰ类"),
				tab(root, R.id.drinkingtab));
		assertEquals(Arrays.asList("断面", "所在地", "水质", "衢江樟树潭", "衢江区", "Ⅱ类", "常山港招贤", "常山县", "Ⅳ类"),
				tab(root, R.id.surfacetab));
		// The waste-water and gas tabs have a single header, and their rows are numbered company
		// names.
		assertEquals(Arrays.asList("企业", "1  衢州市城市污水处理厂", "2  衢州经济开发区污水处理厂"),
				tab(root, R.id.wrastwatertab));
		assertEquals(Arrays.asList("企业", "1  衢州热电厂", "2  衢州水泥厂"), tab(root, R.id.gastab));

		// 刷新：列表清空，再次请求后重新列出
		ListView list = (ListView) root.findViewById(R.id.env_list_view);
		// Refresh clears the adapter and shows the spinner at once, so both are checked before
		// waiting.
		root.findViewById(R.id.drawer_right_btn).performClick();
		assertNull(list.getAdapter());
		assertEquals(View.VISIBLE, root.findViewById(R.id.env_progr_layout).getVisibility());
		EnvTestSupport.waitRows(root);
		// Refresh reloads the tab that was open last, which is gas, not air.
		assertEquals(Arrays.asList("企业", "1  衢州热电厂", "2  衢州水泥厂"), EnvTestSupport.shown(root));
	}

	@Test
	public void envPageOfTheMainScreenListsSitesAndRefreshes() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((android.support.v4.view.ViewPager) main.findViewById(R.id.main_pager)).setCurrentItem(1);
		// The parent of env_top_relative is the page root, so later lookups stay inside that page.
		View page = (View) main.findViewById(R.id.env_top_relative).getParent();
		EnvTestSupport.waitRows(page);
		assertEquals(Arrays.asList("站点", "指数", "等级", "市监测站", "68", "二级 良", "城西", "81", "二级 良",
				"城东", "74", "二级 良"), EnvTestSupport.shown(page));
		assertEquals(Arrays.asList("水源地", "所在地", "水质", "铜山源水库", "衢江区", "Ⅱ类", "湖南镇水库", "柯城区", "Ⅰ类"),
				tab(page, R.id.drinkingtab));

		ListView list = (ListView) page.findViewById(R.id.env_list_view);
		main.findViewById(R.id.drawer_right_btn).performClick();
		assertNull(list.getAdapter());
		EnvTestSupport.waitRows(page);
		// The drinking tab was opened last, and it has two sources, hence two rows.
		assertEquals(2, list.getCount());
	}

	@Test
	public void cityWithoutAirSitesSaysThereIsNoData() throws Exception {
		// 湖州 has no air sites on the server, which yields the no-data toast.
		SettingHelper.setCityName("101210201", "湖州", RuntimeEnvironment.getApplication());
		EnvViewActivity activity = Robolectric.buildActivity(EnvViewActivity.class).setup().get();
		View root = activity.getWindow().getDecorView();
		assertTrue(AppTestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null, 10000));
		assertEquals(activity.getString(R.string.env_parse_null), ShadowToast.getTextOfLatestToast());
		// For this city the title is the city name plus 空气质量 instead of 信息公开.
		assertEquals("湖州空气质量", ((TextView) root.findViewById(R.id.drawer_title)).getText().toString());
		// 只有衢州有信息公开的三个栏目
		assertEquals(View.GONE, root.findViewById(R.id.env_top_relative).getVisibility());
	}

	@Test
	public void unansweredRequestShowsServiceError() throws Exception {
		EnvViewActivity activity = EnvTestSupport.openList();
		// Closing the exchange without writing anything leaves the air request unanswered.
		mServer.routeRaw("amoni", exchange -> exchange.close());
		activity.findViewById(R.id.drawer_right_btn).performClick();
		assertTrue(AppTestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null, 10000));
		assertEquals(activity.getString(R.string.homme_service_error), ShadowToast.getTextOfLatestToast());
		// The spinner is hidden after the error too.
		assertEquals(View.GONE, activity.findViewById(R.id.env_progr_layout).getVisibility());
	}

	@Test
	public void newsTabsLoadTheirTypeAndOpenLinksInXxgk() throws Exception {
		EnvViewActivity activity = EnvTestSupport.openList();
		WebView web = (WebView) activity.findViewById(R.id.webView1);
		EnvViewActivity.runToastJavaScript bridge =
				(EnvViewActivity.runToastJavaScript) shadowOf(web).getJavascriptInterface("lovegreen");
		int[] tabs = {R.id.bszntab, R.id.xmsptab, R.id.xzcftab};
		// News types, paired by index with the tabs above.
		String[] types = {"7", "6", "5"};
		for (int i = 0; i < tabs.length; i++) {
			// Blanking first ensures the URL checked below comes from this click and not from the
			// previous round.
			web.loadUrl("about:blank");
			activity.findViewById(tabs[i]).performClick();
			assertEquals("file:///android_asset/xinxi.html", shadowOf(web).getLastLoadedUrl());
			assertEquals(types[i], bridge.getNewstype());
		}
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.env_list_view).getVisibility());
		// The bridge passes the page the base URL that pointApp set.
		assertEquals(mServer.baseUrl(), bridge.getUrl());

		String link = "file:///android_asset/xinxi.html?id=5001";
		// A link inside the news page is not loaded in the WebView; it starts Ac_WebXxgk with the
		// link in the webUrl extra.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Ac_WebXxgk.class.getName(), intent.getComponent().getClassName());
		assertEquals(link, intent.getStringExtra("webUrl"));
	}

	@Test
	public void cityUnknownToTheServerGivesParseError() throws Exception {
		SettingHelper.setCityName("101210401", "宁波", RuntimeEnvironment.getApplication());
		EnvViewActivity activity = Robolectric.buildActivity(EnvViewActivity.class).setup().get();
		final String parseError = activity.getString(R.string.env_parse_error);
		// showedToast checks every toast, not only the latest, so other toasts cannot hide the
		// parse error.
		assertTrue(AppTestSupport.idleUntil(() -> ShadowToast.showedToast(parseError), 10000));
		assertEquals(View.GONE, activity.findViewById(R.id.env_progr_layout).getVisibility());
	}

	@Test
	public void lateReplyForATabLeftIsNotShown() throws Exception {
		EnvViewActivity activity = EnvTestSupport.openList();
		View root = activity.getWindow().getDecorView();
		// Visiting gas loads its rows before the test switches away to drinking water.
		tab(root, R.id.gastab);
		tab(root, R.id.drinkingtab);
		final AtomicBoolean drinking = new AtomicBoolean();
		// Becomes true at the first drinking-water notification and stays true.
		HcEnvData.getEnvData().addObserver((o, data) -> drinking.compareAndSet(false, data instanceof DrinkWaterEnvInfo));
		// 饮用水的回复还未到时换到（已有数据的）废气源
		root.findViewById(R.id.drawer_right_btn).performClick();
		// Switches back to gas, whose data is already loaded, before the drinking-water reply
		// arrives.
		root.findViewById(R.id.gastab).performClick();
		// Waits until that late reply has reached the observers.
		assertTrue(AppTestSupport.idleUntil(() -> drinking.get(), 10000));
		EnvTestSupport.waitRows(root);
		// The list still shows gas, so the late drinking-water reply was not drawn.
		assertEquals(Arrays.asList("企业", "1  衢州热电厂", "2  衢州水泥厂"), EnvTestSupport.shown(root));
	}

	@Test
	public void locateButtonShowsTheLocatedCitysSitesOrStopsItsSpinner() throws Exception {
		EnvViewActivity activity = EnvTestSupport.openList();
		View root = activity.getWindow().getDecorView();
		// onClick goes by view id, so a detached view carrying the map_local id is enough to drive
		// the locate branch.
		View locate = new View(activity);
		locate.setId(R.id.map_local);
		// 定位到的城市不在城市表里：不加载，转圈停下
		SettingHelper.setLocationCity("某某市", activity);
		activity.onClick(locate);
		// A located city that is not in the city table loads nothing, and the spinner is hidden
		// right away.
		assertEquals(View.GONE, root.findViewById(R.id.env_progr_layout).getVisibility());
		SettingHelper.setLocationCity("杭州市", activity);
		activity.onClick(locate);
		EnvTestSupport.waitRows(root);
		assertTrue(EnvTestSupport.shown(root).containsAll(Arrays.asList("城北", "105", "滨江", "98")));
		// Locating 杭州市 also switches the saved city id.
		assertEquals("101210101", SettingHelper.getCityId(activity));

		// 主屏的环境页也一样
		SettingHelper.setCityName("101211001", "衢州", activity);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((android.support.v4.view.ViewPager) main.findViewById(R.id.main_pager)).setCurrentItem(1);
		View page = (View) main.findViewById(R.id.env_top_relative).getParent();
		EnvTestSupport.waitRows(page);
		// The click listener registered on the air tab also handles the locate id, so it is called
		// directly with that view.
		View.OnClickListener envView = shadowOf((View) page.findViewById(R.id.airtab)).getOnClickListener();
		SettingHelper.setLocationCity("某某市", main);
		envView.onClick(locate);
		assertEquals(View.GONE, page.findViewById(R.id.env_progr_layout).getVisibility());
		SettingHelper.setLocationCity("杭州市", main);
		envView.onClick(locate);
		EnvTestSupport.waitRows(page);
		assertTrue(EnvTestSupport.shown(page).containsAll(Arrays.asList("城北", "105", "滨江", "98")));
	}

	@Test
	public void rainLayerKeepsItsPointsAndAnswersTheirTaps() {
		MapView map = new MapView();
		final List<IEnvPoint> tapped = new ArrayList<IEnvPoint>();
		// The callback records the env point of each tapped item.
		MapPoint layers = new MapPoint(RuntimeEnvironment.getApplication(), map, c -> tapped.add(c.getEnvPoint()));
		layers.setOverlay(MapPoint.YU_QING);
		AirSiteInfo first = new AirSiteInfo();
		AirSiteInfo second = new AirSiteInfo();
		layers.addPoint(new OverlayItem(new GeoPoint(28970000, 118870000), "雨量站一", ""), MapPoint.YU_QING, first);
		// The second item is added with another type value, yet it still lands on the same overlay
		// as the first.
		layers.addPoint(new OverlayItem(new GeoPoint(28960000, 118840000), "雨量站二", ""), MapPoint.YU_QING + 3, second);
		// Both items sit on overlay 0, so tapping index 1 reaches the second item, and the tap is
		// reported as handled.
		assertTrue(((AbstractItemizedOverlay) map.getOverlays().get(0)).onTap(1));
		assertEquals(Arrays.asList((IEnvPoint) second), tapped);
	}

	/**
	 * Clicks a tab, waits for its rows, and returns what the screen shows.
	 */
	private static List<String> tab(View root, int id) throws Exception {
		root.findViewById(id).performClick();
		EnvTestSupport.waitRows(root);
		return EnvTestSupport.shown(root);
	}
}
