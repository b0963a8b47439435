package hc.android.lovegreen.env;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import hc.android.lovegreen.AppTestSupport;
import hc.android.lovegreen.MainActivity;
import hc.android.lovegreen.R;
import hc.android.lovegreen.env.aqi.AirSiteInfo;
import hc.android.lovegreen.env.aqi.EnvSiteActivity;
import hc.android.lovegreen.server.StandInServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A row of the site lists opens its site's details, filled from the server, with a refresh. */
@RunWith(RobolectricTestRunner.class)
public class SiteDetailTest {
	private StandInServer mServer;

	@Before
	public void setUp() throws Exception {
		// Started before any screen is built, because pointApp directs the app's requests at this
		// server.
		mServer = StandInServer.start();
		mServer.pointApp();
		// HcEnvData is shared across tests, so observers left by activities of earlier tests would
		// otherwise still receive replies.
		HcEnvData.getEnvData().deleteObservers();
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	@Test
	public void airRowOpensItsSiteWhichRefreshes() throws Exception {
		EnvViewActivity list = EnvTestSupport.openList();
		// Taps the first row of the air list and returns the intent it would start, which the next
		// line checks.
		Intent intent = EnvTestSupport.clickRow(list, list.getWindow().getDecorView(), 0);
		assertEquals(EnvSiteActivity.class.getName(), intent.getComponent().getClassName());

		// Builds the detail screen from the captured intent, as the system would.
		EnvSiteActivity site = Robolectric.buildActivity(EnvSiteActivity.class, intent).setup().get();
		waitLoaded(site, R.id.env_site_aqi_layout);
		assertEquals("市监测站监测点", text(site, R.id.env_topbar_titile));
		assertEquals("68  二级（良）", text(site, R.id.env_site_aqi_info));
		assertEquals("PM2.5", text(site, R.id.env_site_aqi_pollution_info));
		assertEquals(site.getResources().getStringArray(R.array.qualite_info)[1], text(site, R.id.env_site_tips));
		// The update time is shown as a whole hour, such as 14:00.
		assertTrue(text(site, R.id.env_site_aqi_update_time).matches("\\d\\d:00"));
		// 等级标记在"良"上
		assertNull(((TextView) site.findViewById(R.id.env_site_icon_1)).getCompoundDrawables()[1]);
		assertNotNull(((TextView) site.findViewById(R.id.env_site_icon_2)).getCompoundDrawables()[1]);
		// 六个标签与 aqi_level 的级别名是同一套
		List<String> names = new ArrayList<String>();
		for (String level : site.getResources().getStringArray(R.array.aqi_level)) {
			// Removes everything up to the full-width opening bracket, and the closing bracket
			// too, so "二级（良）" becomes "良".
			names.add(level.replaceAll(".*（|）", ""));
		}
		// The six level labels beside the markers share one parent, and their visible texts must
		// match the names in order.
		assertEquals(names, AppTestSupport.visibleTexts((View) site.findViewById(R.id.env_site_icon_1).getParent()));
		// The first six texts are the name, value with unit, and verdict for each of two
		// pollutants.
		assertEquals(Arrays.asList("PM2.5", "49μg/m³", "达标", "PM10", "78μg/m³", "达标"), rows(site, R.id.env_site_aqi_list, 6));

		site.findViewById(R.id.env_topbar_right_btn).performClick();
		// The spinner shows at once on refresh, before the reply arrives.
		assertEquals(View.VISIBLE, site.findViewById(R.id.env_site_aqi_layout).getVisibility());
		waitLoaded(site, R.id.env_site_aqi_layout);
		assertEquals("68  二级（良）", text(site, R.id.env_site_aqi_info));

		// 新的一小时升到轻度污染：标记只在"轻度污染"上
		mServer.route("siteairinfo", q -> "{\"status\":0,\"hbpinfo\":{\"id\":\"1001\",\"address\":\"市监测站\","
				+ "\"date\":\"" + System.currentTimeMillis() + "\",\"aqi\":\"120\",\"level\":\"3\",\"main_pol\":\"PM10\",\"items\":[]}}");
		site.findViewById(R.id.env_topbar_right_btn).performClick();
		waitLoaded(site, R.id.env_site_aqi_layout);
		assertEquals("120  三级（轻度污染）", text(site, R.id.env_site_aqi_info));
		assertNull(((TextView) site.findViewById(R.id.env_site_icon_2)).getCompoundDrawables()[1]);
		assertNotNull(((TextView) site.findViewById(R.id.env_site_icon_3)).getCompoundDrawables()[1]);
	}

	@Test
	public void waterRowsOpenDrinkingAndSurfaceSites() throws Exception {
		EnvViewActivity list = EnvTestSupport.openList();
		View root = list.getWindow().getDecorView();
		root.findViewById(R.id.drinkingtab).performClick();
		EnvTestSupport.waitRows(root);
		// Row 0 of the drinking tab must open WaterSiteActivity with type 1. The surface row below
		// must use type 2.
		WaterSiteActivity drinking = openWaterSite(list, root, 0, 1);
		assertEquals("铜山源水库监测点", text(drinking, R.id.env_topbar_titile));
		assertEquals("Ⅱ类", text(drinking, R.id.env_site_surface_info));
		assertEquals(Arrays.asList("pH", "7.3", "溶解氧", "7.6mg/L"), rows(drinking, R.id.env_site_surface_list, 4));

		root.findViewById(R.id.surfacetab).performClick();
		EnvTestSupport.waitRows(root);
		WaterSiteActivity surface = openWaterSite(list, root, 1, 2);
		assertEquals("常山港招贤监测点", text(surface, R.id.env_topbar_titile));
		assertEquals("Ⅳ类", text(surface, R.id.env_site_surface_info));
		assertEquals("溶解氧、高锰酸盐指数、氨氮", text(surface, R.id.env_site_surface_pollution_info));
		assertEquals(surface.getString(R.string.env_surface_site_biaozhun_title), text(surface, R.id.water_site_biaozhun_title));
		// Unlike the drinking site, the surface site shows a verdict column, so six texts make two
		// rows.
		assertEquals(Arrays.asList("pH", "7.9", "达标", "溶解氧", "4.3mg/L", "超标"), rows(surface, R.id.env_site_surface_list, 6));

		surface.findViewById(R.id.env_topbar_right_btn).performClick();
		assertEquals(View.VISIBLE, surface.findViewById(R.id.env_site_water_layout).getVisibility());
		waitLoaded(surface, R.id.env_site_water_layout);
		assertEquals("Ⅳ类", text(surface, R.id.env_site_surface_info));
	}

	@Test
	public void sourceRowsOfTheEnvPageOpenWasteWaterAndGasSites() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((android.support.v4.view.ViewPager) main.findViewById(R.id.main_pager)).setCurrentItem(1);
		View page = (View) main.findViewById(R.id.env_top_relative).getParent();
		int[] tabs = {R.id.wrastwatertab, R.id.gastab};
		String[][] shown = {
			{"废水排放详情", "衢州市城市污水处理厂", "pH", "7.0", "化学需氧量", "45mg/L"},
			{"废气排放详情", "衢州热电厂", "二氧化硫", "92mg/m³", "氮氧化物", "160mg/m³"}};
		for (int i = 0; i < tabs.length; i++) {
			page.findViewById(tabs[i]).performClick();
			EnvTestSupport.waitRows(page);
			Intent intent = EnvTestSupport.clickRow(main, page, 0);
			assertEquals(SiteSourceActivity.class.getName(), intent.getComponent().getClassName());
			// The two tabs send type 3 for waste water and type 4 for gas, hence 3 + i.
			assertEquals(3 + i, intent.getIntExtra("type", -1));
			SiteSourceActivity site = Robolectric.buildActivity(SiteSourceActivity.class, intent).setup().get();
			waitLoaded(site, R.id.env_site_source_layout);
			assertEquals(shown[i][0], text(site, R.id.env_topbar_titile));
			assertEquals(shown[i][1], text(site, R.id.env_site_name_info));
			// Items 2 to 5 of the expected row are the four detail texts.
			assertEquals(Arrays.asList(shown[i]).subList(2, 6), rows(site, R.id.env_site_source_list, 4));

			site.findViewById(R.id.env_topbar_right_btn).performClick();
			assertEquals(View.VISIBLE, site.findViewById(R.id.env_site_source_layout).getVisibility());
			waitLoaded(site, R.id.env_site_source_layout);
			assertEquals(shown[i][1], text(site, R.id.env_site_name_info));
		}
	}

	@Test
	public void siteUnknownToTheServerGivesParseError() throws Exception {
		AirSiteInfo gone = new AirSiteInfo();
		gone.setPointId("1999");
		gone.setAddress("已撤销站点");
		HcEnvData.getEnvData().setClickSite(gone);
		EnvSiteActivity site = Robolectric.buildActivity(EnvSiteActivity.class).setup().get();
		waitLoaded(site, R.id.env_site_aqi_layout);
		// An unknown site must end in the parse-error toast once the spinner hides.
		assertEquals(site.getString(R.string.env_parse_error), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Checks that the row opens WaterSiteActivity with the expected type extra, then builds it and
	 * waits for its first load.
	 */
	private static WaterSiteActivity openWaterSite(Activity list, View root, int row, int type) throws Exception {
		Intent intent = EnvTestSupport.clickRow(list, root, row);
		assertEquals(WaterSiteActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(type, intent.getIntExtra("type", -1));
		WaterSiteActivity site = Robolectric.buildActivity(WaterSiteActivity.class, intent).setup().get();
		waitLoaded(site, R.id.env_site_water_layout);
		return site;
	}

	/** Waits until the screen's spinner is gone. */
	private static void waitLoaded(Activity activity, int spinner) throws Exception {
		final View view = activity.findViewById(spinner);
		// Any state but VISIBLE counts as loaded, so both GONE and INVISIBLE end the wait. The
		// assertion fails after 10 seconds.
		assertTrue(AppTestSupport.idleUntil(() -> view.getVisibility() != View.VISIBLE, 10000));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The first n texts of the shown rows of a detail list. */
	private static List<String> rows(Activity activity, int list, int n) {
		// subList throws if the list shows fewer than n texts.
		return AppTestSupport.visibleTexts(activity.findViewById(list)).subList(0, n);
	}
}
