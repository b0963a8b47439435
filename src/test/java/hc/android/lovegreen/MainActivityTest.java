/*
 * Drives MainActivity and the screens it opens against a server started from StandInServer. Before
 * each test, forgetMemory clears the in-memory weather, air and city data, so every start reads
 * only the database and the server. Most tests go through startMain, which waits for the default
 * city's weather and AQI, and then click views, select pages or push air updates. They assert
 * texts, colours, loaded pages and the next started Intent. The chart test draws WeatherDetailView
 * onto a recorded canvas and compares the heights of its dots.
 */
package hc.android.lovegreen;

import static hc.android.lovegreen.AppTestSupport.startMain;
import static hc.android.lovegreen.AppTestSupport.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import hc.android.lovegreen.charity.Ac_Charity;
import hc.android.lovegreen.city.CityListActivity;
import hc.android.lovegreen.env.Ac_Web_Citykq;
import hc.android.lovegreen.env.AqiView;
import hc.android.lovegreen.env.EnvViewActivity;
import hc.android.lovegreen.env.HcEnvData;
import hc.android.lovegreen.env.WebAqiActivity_1;
import hc.android.lovegreen.env.aqi.AirEnvInfo;
import hc.android.lovegreen.env.aqi.AqiAllCityInfo;
import hc.android.lovegreen.knowledge.KnowledgeActivity;
import hc.android.lovegreen.news.NewsActivity;
import hc.android.lovegreen.pollution.Ac_Pollution;
import hc.android.lovegreen.server.StandInServer;
import hc.android.lovegreen.setting.Ac_Settings;
import hc.android.lovegreen.setting.Ac_Zxdc;
import hc.android.lovegreen.sql.SettingHelper;
import hc.android.lovegreen.weather.WeatherCityInfo;
import hc.android.lovegreen.weather.WeatherDetailView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private StandInServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = StandInServer.start();
		mServer.pointApp();
		AppTestSupport.forgetMemory();
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	private static int color(int id) {
		// Resolves a colour resource to its ARGB value, so it can be compared with a TextView's
		// current text colour.
		return RuntimeEnvironment.getApplication().getResources().getColor(id);
	}

	/** The pages the web views of the screen have loaded. */
	private static List<String> loadedUrls(View view) {
		// A WebView that has loaded nothing is searched as a ViewGroup instead, so nested views
		// are still reached.
		List<String> urls = new ArrayList<String>();
		if (view instanceof WebView && shadowOf((WebView) view).getLastLoadedUrl() != null) {
			urls.add(shadowOf((WebView) view).getLastLoadedUrl());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				urls.addAll(loadedUrls(((ViewGroup) view).getChildAt(i)));
			}
		}
		return urls;
	}

	@Test
	public void startShowsTheDefaultCitysWeather() throws Exception {
		View root = startMain().get().getWindow().getDecorView();
		// The server's current-conditions record is split on "|". The test reads field 0 as the
		// temperature, field 1 as the wind and field 5 as the UV text.
		String[] now = mServer.data("city.101211001.now").split("\\|");
		assertEquals(mServer.data("city.101211001.name"), text(root, R.id.drawer_title));
		assertTrue(text(root, R.id.home_date).startsWith("今天("));
		assertTrue(text(root, R.id.home_update).matches("发布时间：\\d\\d:00"));
		assertEquals(now[0] + "℃", text(root, R.id.home_temp));
		assertEquals(now[1], text(root, R.id.home_wind));
		assertEquals(now[5], text(root, R.id.home_uv_info));
		assertEquals(R.drawable.duoyun_bai_01,
				shadowOf(((ImageView) root.findViewById(R.id.home_weather_icon)).getDrawable()).getCreatedFromResId());
		// 三个站点实时 AQI 68、81、74 的平均
		assertEquals("74 良", text(root, R.id.home_aqi_info));
		// The AQI of 74 falls in the 51–100 band, whose colour is air_quality_three.
		assertEquals(color(R.color.air_quality_three), ((TextView) root.findViewById(R.id.home_aqi_info)).getCurrentTextColor());
		assertEquals(View.VISIBLE, root.findViewById(R.id.home_weather_detail).getVisibility());
		// The main page shows no right-hand title button; only page 1 sets one.
		assertNull(((ImageView) root.findViewById(R.id.drawer_right_btn)).getDrawable());
	}

	@Test
	public void startOffersANewerVersionAndOkDownloadsAndInstallsIt() throws Exception {
		// 本应用的版本名为空：替身服务器的 2.0 更新
		final MainActivity activity = startMain().get();
		// The update offer arrives later than the weather, so the test polls up to 5 s for the
		// dialog.
		assertTrue(AppTestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本" + mServer.data("app.1001101.version"), shadowOf(dialog).getTitle().toString());
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith(mServer.data("app.1001101.desc")));

		// OK starts the download. The install Intent is awaited for up to 10 s because the file
		// comes over the network.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		final Intent[] install = new Intent[1];
		assertTrue(AppTestSupport.idleUntil(() -> (install[0] = shadowOf(activity).getNextStartedActivity()) != null, 10000));
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		byte[] apk = Files.readAllBytes(new File(StandInServer.DATA_DIR, mServer.data("app.1001101.file")).toPath());
		// The installed file must match the server's file byte for byte, so a cut-short or altered
		// download fails here.
		assertArrayEquals(apk, Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
	}

	@Test
	public void startOffersNothingWhenTheVersionIsCurrent() throws Exception {
		Activity app = Robolectric.setupActivity(Activity.class);
		// A throwaway Activity gives access to the package manager, and the app's version name is
		// set to the offered version before MainActivity starts.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName =
				mServer.data("app.1001101.version");
		startMain();
		// Here idleUntil must time out: no dialog appears within 2 s.
		assertFalse(AppTestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 2000));
	}

	@Test
	public void weatherPageRefreshesAndOpensTheWebScreens() throws Exception {
		MainActivity activity = startMain().get();
		final View root = activity.getWindow().getDecorView();
		// The weather object shown before the refresh; the wait below compares by identity, so
		// only a newly built object counts as refreshed.
		final WeatherCityInfo shown = activity.getWeatherInfo();

		root.findViewById(R.id.home_update).performClick();
		// The progress layout must show at once on the click and hide again when the refresh ends.
		assertEquals(View.VISIBLE, root.findViewById(R.id.progr_layout).getVisibility());
		assertTrue(AppTestSupport.idleUntil(() -> root.findViewById(R.id.progr_layout).getVisibility() == View.GONE
				&& activity.getWeatherInfo() != shown, 15000));

		root.findViewById(R.id.home_weather).performClick();
		assertEquals(Ac_Web_Citykq.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// 衢州在浙江：有空气质量网页一栏
		root.findViewById(R.id.tv_top_2).performClick();
		View web = root.findViewById(R.id.home_aqi_web);
		assertTrue(web.isShown());
		assertEquals("file:///android_asset/aqiweb/main.html", shadowOf((WebView) web.findViewById(R.id.webView1)).getLastLoadedUrl());
		web.performClick();
		assertEquals(WebAqiActivity_1.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aqiWebTabIsOnlyForCitiesOfZhejiang() throws Exception {
		// The chosen city is stored before start, so the first screen already shows Beijing.
		SettingHelper.setCityName("101010100", "北京", RuntimeEnvironment.getApplication());
		View root = startMain().get().getWindow().getDecorView();
		assertEquals("北京", text(root, R.id.drawer_title));
		assertEquals(View.GONE, root.findViewById(R.id.tv_top_2).getVisibility());
		assertEquals(View.GONE, root.findViewById(R.id.home_aqi_web).getVisibility());
	}

	@Test
	public void aqiTextTakesTheWordAndColourOfItsBand() throws Exception {
		View root = startMain().get().getWindow().getDecorView();
		// Each row is an AQI, the expected text and its colour resource. AQI 0 shows "--" with the
		// first band; 201 and 300 share a colour but not a word.
		Object[][] bands = {
			{0, "-- 优", R.color.air_quality_one}, {50, "50 优", R.color.air_quality_one},
			{51, "51 良", R.color.air_quality_three}, {101, "101 轻度污染", R.color.air_quality_four},
			{151, "151 中度污染", R.color.air_quality_five}, {201, "201 中度重污染", R.color.air_quality_six},
			{300, "300 重度污染", R.color.air_quality_six}, {301, "301 严重污染", R.color.air_quality_seven},
		};
		for (Object[] band : bands) {
			AirEnvInfo info = new AirEnvInfo();
			info.setCityId("101211001");
			info.setAqi((Integer) band[0]);
			// The update is sent for the city on screen, 101211001, so the home page applies it
			// synchronously and the text can be checked right away.
			HcEnvData.getEnvData().notifyObserver(info);
			assertEquals(band[1], text(root, R.id.home_aqi_info));
			assertEquals(color((Integer) band[2]), ((TextView) root.findViewById(R.id.home_aqi_info)).getCurrentTextColor());
		}
	}

	@Test
	public void pagesChangeTheTitleAndShowTheirContentWhenSelected() throws Exception {
		MainActivity activity = startMain().get();
		View root = activity.getWindow().getDecorView();
		// The news page is not loaded before its page is selected, which shows that page content
		// is loaded only when the page is chosen.
		assertFalse(loadedUrls(root).contains("file:///android_asset/news.html"));
		// 第 5 页（污染举报）要录音的本地库，由举报部分提供
		int[] pages = {1, 2, 3, 4, 6, 0};
		String[] titles = {"衢州环境信息", "环保新闻", "环保知识", "环保活动", "在线调查", "衢州"};
		// Null means the page shows no web content to check.
		String[] urls = {null, "news.html", "knows.html", null, "survey/surveyOnline.html", null};
		for (int i = 0; i < pages.length; i++) {
			activity.setViewPage(pages[i]);
			// A fixed 100 ms wait lets the page switch and any page load run.
			AppTestSupport.idleUntil(() -> false, 100);
			assertEquals(pages[i], MainActivity.getViewPage());
			assertEquals(titles[i], text(root, R.id.drawer_title));
			assertEquals(pages[i] == 1, ((ImageView) root.findViewById(R.id.drawer_right_btn)).getDrawable() != null);
			if (urls[i] != null) {
				assertTrue(loadedUrls(root).contains("file:///android_asset/" + urls[i]));
			}
		}
	}

	@Test
	public void menuEntriesOpenTheirScreensAndCloseTheHost() throws Exception {
		int[] entries = {R.id.menu_env_btn, R.id.menu_xxgk_btn, R.id.menu_news_btn, R.id.menu_knowledge_btn,
				R.id.menu_activity_btn, R.id.menu_zxdc_btn, R.id.menu_setting_btn};
		Class<?>[] screens = {Ac_Pollution.class, EnvViewActivity.class, NewsActivity.class, KnowledgeActivity.class,
				Ac_Charity.class, Ac_Zxdc.class, Ac_Settings.class};
		for (int i = 0; i < entries.length; i++) {
			// A fresh MainActivity for each entry, because choosing an entry finishes the host.
			ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
			MainActivity activity = controller.get();
			final HcDrawerView drawer = (HcDrawerView) activity.findViewById(R.id.main_drawer_view);
			AppTestSupport.idleUntil(() -> false, 100);
			if (i == 0) {
				// 在第一页向右划也打开菜单
				HcViewPager pager = (HcViewPager) activity.findViewById(R.id.main_pager);
				// DOWN at x 100 and MOVE to x 200 make a 100 px swipe to the right on the first
				// page, which must open the menu as the menu button does.
				pager.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 400, 0));
				pager.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 200, 410, 0));
				pager.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 200, 410, 0));
			} else {
				activity.findViewById(R.id.drawer_menu_text_btn).performClick();
			}
			assertTrue(AppTestSupport.idleUntil(() -> drawer.hasMenuShow(), 2000));
			activity.findViewById(entries[i]).performClick();
			assertTrue(AppTestSupport.idleUntil(() -> activity.isFinishing(), 2000));
			Intent next = shadowOf(activity).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// CLEAR_TOP on every entry's Intent keeps a single instance of each screen on the back
			// stack.
			assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
			// The finished host is destroyed before the next round builds another one.
			controller.destroy();
		}
		// 回首页这一项从另一个带菜单的画面试
		final Activity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
		AppTestSupport.idleUntil(() -> false, 100);
		news.findViewById(R.id.drawer_menu_text_btn).performClick();
		// Here the menu is given a fixed 600 ms to open instead of polling hasMenuShow.
		AppTestSupport.idleUntil(() -> false, 600);
		news.findViewById(R.id.menu_home_btn).performClick();
		assertTrue(AppTestSupport.idleUntil(() -> news.isFinishing(), 2000));
		assertEquals(MainActivity.class.getName(), shadowOf(news).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void speakerButtonSpeaksTheWeatherAndAirReport() throws Exception {
		MainActivity activity = startMain().get();
		activity.findViewById(R.id.drawer_second_right_btn).performClick();
		String spoken = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
		assertTrue(spoken, spoken.contains("衢州"));
		// The report joins today's weather, wind, humidity and temperature range with commas; the
		// AQI of 74 reads as 良.
		assertTrue(spoken, spoken.contains("多云,东北风3-4级,湿度65,16℃到24℃"));
		assertTrue(spoken, spoken.contains("空气指数74，空气质量良"));
		assertTrue(spoken, spoken.contains("明天天气，小雨,15℃到21℃。"));
		assertTrue(spoken, spoken.endsWith("播报完毕！"));
	}

	@Test
	public void storedWeatherAndCitiesShowOnTheNextStartWithoutServer() throws Exception {
		// The first start fills the database. Then the server, the in-memory data and the network
		// are all taken away, so the second start has only the database.
		startMain();
		mServer.stop();
		AppTestSupport.forgetMemory();
		AppTestSupport.networkOff(RuntimeEnvironment.getApplication());

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppTestSupport.idleUntil(() -> false, 300);
		View root = activity.getWindow().getDecorView();
		// With no network, the app shows this toast and still draws the stored data.
		assertEquals("网络不可用，请检查网络连接", ShadowToast.getTextOfLatestToast());
		assertEquals("衢州", text(root, R.id.drawer_title));
		assertTrue(text(root, R.id.home_update).matches("发布时间：\\d\\d:00"));
		// 当前温度与天气不存库：显示当天的温度范围、天气和风
		assertEquals("16℃~24℃", text(root, R.id.home_temp));
		assertEquals("多云  东北风3-4级", text(root, R.id.home_wind));
		assertEquals("中等", text(root, R.id.home_uv_info));

		root.findViewById(R.id.drawer_title).performClick();
		Intent list = shadowOf(activity).getNextStartedActivity();
		assertEquals(CityListActivity.class.getName(), list.getComponent().getClassName());
		// The city list is built from the exact Intent the title click produced.
		View rows = Robolectric.buildActivity(CityListActivity.class, list).setup().get().findViewById(R.id.city_add_list);
		List<String> texts = AppTestSupport.visibleTexts(rows);
		// The Quzhou row must show stored weather and air values, read from the database alone.
		assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("衢州", "22℃", "东北风3-4级", "空气指数74", "良")));
	}

	@Test
	public void rankPageListsTheRanksThatArriveAndItsButtonsTurnPages() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The page is built by hand: its view is inflated and passed in, and setContentView wires
		// the list and the page buttons to it.
		AqiView page = new AqiView(activity, null);
		page.mView = LayoutInflater.from(activity).inflate(R.layout.home_aqi_rank_layout, null);
		page.setContentView();
		// 排行到达前点按钮：没有可翻的页
		page.mView.findViewById(R.id.rank_list_next).performClick();
		AqiAllCityInfo ranks = new AqiAllCityInfo();
		for (int seq = 1; seq <= 25; seq++) {
			AqiAllCityInfo.CityRank rank = new AqiAllCityInfo.CityRank();
			rank.seq = seq;
			// Seq 14 is the one rank carrying the default city's id, so the mine button must land
			// on its page.
			rank.cityId = seq == 14 ? "101211001" : "9" + seq;
			rank.cityName = "城市" + seq;
			rank.aqi = 20 + seq;
			ranks.addCityRank(rank);
		}
		page.update(HcEnvData.getEnvData(), ranks);
		ListView list = (ListView) page.mView.findViewById(R.id.home_aqi_rank_list);
		// Right after update, the list holds all 25 ranks. The buttons below switch to pages of
		// 10, so 25 ranks make three pages: 1–10, 11–20 and 21–25.
		assertEquals(25, list.getCount());
		// 首页、上一页（回到末页）、下一页（回到首页）、下一页、首页、我的城市（衢州排第 14）
		int[] buttons = {R.id.rank_list_topPage, R.id.rank_list_previous, R.id.rank_list_next,
				R.id.rank_list_next, R.id.rank_list_topPage, R.id.rank_list_mine};
		// Each pair is the seq of the first row and the row count after that button; {21, 5} is
		// the short last page.
		int[][] shown = {{1, 10}, {21, 5}, {1, 10}, {11, 10}, {1, 10}, {11, 10}};
		for (int i = 0; i < buttons.length; i++) {
			page.mView.findViewById(buttons[i]).performClick();
			assertEquals(shown[i][0], ((AqiAllCityInfo.CityRank) list.getAdapter().getItem(0)).seq);
			assertEquals(shown[i][1], list.getCount());
		}
	}

	@Test
	public void forecastCurveTakesAnyNumberOfDaysAndScalesToTheirSpread() throws Exception {
		// 七天、一天、温度全相同：都能画出每天的高低两点
		assertEquals(14, curve(12, 20, 13, 21, 11, 18, 10, 17, 12, 19, 14, 22, 15, 23).size());
		assertEquals(2, curve(12, 20).size());
		assertEquals(4, curve(5, 5, 5, 5).size());
		// 温度差 1 度占满的高度，37 度的温差也占满（不因整数除法少掉）
		List<Float> one = curve(0, 0, 0, 1);
		List<Float> wide = curve(0, 0, 0, 37);
		assertEquals(one.get(0) - one.get(2), wide.get(0) - wide.get(2), 1);
		// 全在零下的预报与同样起伏的零上预报画在同样的位置
		assertEquals(curve(11, 17, 8, 15, 13, 18), curve(-9, -3, -12, -5, -7, -2));
	}

	/** Draws a forecast (low, high of each day) on a 720 x 600 curve; returns the dots' heights, high and low of each day. */
	private static List<Float> curve(int... temps) {
		WeatherCityInfo info = new WeatherCityInfo();
		// The varargs are read as pairs; an odd count throws ArrayIndexOutOfBoundsException on the
		// last day.
		for (int i = 0; i < temps.length; i += 2) {
			WeatherCityInfo.DayInfo day = new WeatherCityInfo.DayInfo();
			day.setTempLow(temps[i] + "℃");
			day.setTempHigh(temps[i + 1] + "℃");
			day.setWeather("多云");
			day.setWind("东北风3-4级");
			// i grows by 2 per day, so i × 12 h puts days 24 h apart; i = 4 is 48 h ahead.
			day.setDate(System.currentTimeMillis() + i * 12 * 3600 * 1000L);
			info.addDayWeather(day);
		}
		WeatherDetailView view = new WeatherDetailView(RuntimeEnvironment.getApplication());
		// The view is measured and laid out to 720 × 600 before getting data, so drawing uses that
		// size.
		view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 720, 600);
		view.setWeatherInfo(info);
		Canvas canvas = new Canvas(Bitmap.createBitmap(720, 600, Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		ShadowCanvas drawn = shadowOf(canvas);
		List<Float> heights = new ArrayList<Float>();
		// The shadow canvas records each circle drawn; their centre y values are returned in
		// drawing order.
		for (int i = 0; i < drawn.getCirclePaintHistoryCount(); i++) {
			heights.add(drawn.getDrawnCircle(i).centerY);
		}
		return heights;
	}
}
