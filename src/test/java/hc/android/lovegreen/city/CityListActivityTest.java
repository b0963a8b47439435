/*
 * Tests the city management list: rows of the saved cities with weather, air index and national
 * rank, refreshing a row, deleting a city, choosing the default city, and the list following data
 * that arrives later. Cities are written through OperateDatabase and read back with savedIds. The
 * row helper rebuilds rows from the adapter, so checks see current data whatever the ListView has
 * laid out. The helpers are static and package-visible.
 */
package hc.android.lovegreen.city;

import static hc.android.lovegreen.AppTestSupport.startMain;
import static hc.android.lovegreen.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;

import hc.android.lovegreen.AppTestSupport;
import hc.android.lovegreen.MainActivity;
import hc.android.lovegreen.R;
import hc.android.lovegreen.env.aqi.AqiAllCityInfo;
import hc.android.lovegreen.server.StandInServer;
import hc.android.lovegreen.sql.OperateDatabase;
import hc.android.lovegreen.sql.SettingHelper;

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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CityListActivityTest {
	private StandInServer mServer;
	private final Context mApp = RuntimeEnvironment.getApplication();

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

	/** Taps the title of the main screen's first page and starts the city list it opens. */
	static CityListActivity openList(Activity main) {
		// The main screen's title opens the list. The fired Intent is checked and then reused, so
		// the list receives its extras.
		main.findViewById(R.id.drawer_title).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(CityListActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(CityListActivity.class, intent).setup().get();
	}

	/** The city's row as the list draws it, or null when the list has no such city. */
	static View row(Activity list, String name) throws Exception {
		// Runs the looper for 50 ms first so pending updates reach the adapter before the row is
		// built.
		AppTestSupport.idleUntil(() -> false, 50);
		ListView rows = (ListView) list.findViewById(R.id.city_add_list);
		int position = position(rows, name);
		// A fresh view from the adapter, with no recycled view, reflects the adapter's current
		// data even for rows not on screen.
		return position < 0 ? null : rows.getAdapter().getView(position, null, rows);
	}

	/** The city's position in the list, or -1. */
	static int position(ListView rows, String name) {
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			// The first row whose CityInfo name matches wins. Every item must be a CityInfo, or
			// the cast fails.
			if (((CityInfo) rows.getAdapter().getItem(i)).getName().equals(name)) {
				return i;
			}
		}
		return -1;
	}

	static List<String> savedIds(Context context) {
		List<String> ids = new ArrayList<String>();
		// Ids come back in the order getCityDatas returns them, which the delete check compares as
		// a string.
		for (CityAddInfo info : OperateDatabase.getCityDatas(context)) {
			ids.add(info.getId());
		}
		return ids;
	}

	private void savedEarlier(String id, String name) {
		CityInfo info = new CityInfo();
		info.setId(id);
		info.setName(name);
		// Writes the city straight into the database, as an earlier session would have left it.
		OperateDatabase.insertCity(mApp, info);
	}

	@Test
	public void rowsRefreshOnTapOfThePublishTimeAndATapMakesTheDefaultCity() throws Exception {
		// 上次添加的三个城市，数据还没到；这次开机时没有网络
		savedEarlier("101211001", "衢州");
		savedEarlier("101210101", "杭州");
		savedEarlier("101020100", "上海");
		// 城市数据在本进程里已经读过（城市画面打开过），之后到的空气数据并入这些城市
		HcCityData.getInstence().getCityDatas(mApp);
		// The active network is kept before going offline so it can be put back for the refresh
		// step.
		ConnectivityManager cm = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		AppTestSupport.networkOff(mApp);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		final CityListActivity list = openList(main.get());
		assertEquals("城市管理（衢州）", text(list.getWindow().getDecorView(), R.id.topbar_titile));
		// With no network, the saved city has no data yet, so the row shows placeholders.
		assertEquals("空气指数--", text(row(list, "杭州"), R.id.city_cityAqi));
		assertEquals("发布时间：--", text(row(list, "杭州"), R.id.city_cityPush));

		ListView rows = (ListView) list.findViewById(R.id.city_add_list);
		// The long click goes through the listener with the row, its position and id 0. On the
		// default city it only shows a refusal toast.
		rows.getOnItemLongClickListener().onItemLongClick(rows, row(list, "衢州"), position(rows, "衢州"), 0);
		assertEquals("默认城市不能删除", ShadowToast.getTextOfLatestToast());
		// On another city, the long click removes the city from the adapter and the database,
		// leaving two cities in insert order.
		rows.getOnItemLongClickListener().onItemLongClick(rows, row(list, "上海"), position(rows, "上海"), 0);
		assertNull(row(list, "上海"));
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("[101211001, 101210101]", savedIds(mApp).toString());

		shadowOf(cm).setActiveNetworkInfo(network);
		// Tapping the publish time refreshes just that row. The wait needs both the temperature
		// and the air index to be filled in.
		row(list, "杭州").findViewById(R.id.city_cityPush).performClick();
		assertTrue(AppTestSupport.idleUntil(() -> text(row(list, "杭州"), R.id.city_cityTemp).equals("24℃")
				&& text(row(list, "杭州"), R.id.city_cityAqi).equals("空气指数98"), 15000));
		assertEquals("东风2级", text(row(list, "杭州"), R.id.city_cityWind));
		assertEquals("良", text(row(list, "杭州"), R.id.city_cityAqiInfo));
		// Only the shape of the time is checked, a whole hour, since the time itself comes from
		// the data.
		assertTrue(text(row(list, "杭州"), R.id.city_cityPush).matches("发布时间：\\d\\d:00"));

		// An item click makes the city the default, stores its id and closes the list.
		rows.performItemClick(row(list, "杭州"), position(rows, "杭州"), 0);
		assertEquals("101210101", SettingHelper.getCityId(mApp));
		assertTrue(list.isFinishing());
		// Pausing and resuming main makes it show the new default city and its temperature.
		main.pause().resume();
		View root = main.get().getWindow().getDecorView();
		assertEquals("杭州", text(root, R.id.drawer_title));
		assertEquals("24℃", text(root, R.id.home_temp));
	}

	@Test
	public void firstStartShowsTheRankOfTheStoredCity() throws Exception {
		// 首次启动，还没有已存城市：排名按日均 AQI，上海 54、衢州 73、杭州 95、北京 152
		ActivityController<MainActivity> main = startMain();
		final CityListActivity list = openList(main.get());
		// Quzhou's 73 is beaten only by Shanghai's 54, so it ranks 2. The same rank is also
		// written to the first stored city as seq.
		assertTrue(AppTestSupport.idleUntil(() -> text(row(list, "衢州"), R.id.city_cityAqiRank).equals("全国排名第2"), 15000));
		assertEquals(2, OperateDatabase.getCityDatas(mApp).get(0).getSeq());
		// 排名单独一行：320dp 宽的屏幕上，空气指数那一行放不下它
		View row = row(list, "衢州");
		// Measures the row at the list's exact width with free height, then lays it out, so the
		// rank's position can be read.
		row.measure(View.MeasureSpec.makeMeasureSpec(list.findViewById(R.id.city_add_list).getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
		View rank = row.findViewById(R.id.city_cityAqiRank);
		// A left edge of 0 with a positive width means the rank starts its own line rather than
		// being squeezed beside the air index.
		assertEquals(0, rank.getLeft());
		assertTrue(rank.getWidth() > 0);
	}

	@Test
	public void rankOfACityTheOlderStoreDoesNotHoldYetIsKept() {
		// This is the HcCityData in the root package, not the one in the city package.
		hc.android.lovegreen.HcCityData store = hc.android.lovegreen.HcCityData.getInstence();
		// Removing the city first ensures the store does not hold it when the rank arrives.
		store.delectCity("101020100");
		AqiAllCityInfo.CityRank rank = new AqiAllCityInfo.CityRank();
		rank.cityId = "101020100";
		rank.cityName = "上海";
		rank.seq = 1;
		// Delivers the rank as an observer update with no observable. The held list must then
		// contain just that city, with seq 1.
		store.update(null, rank);
		List<CityAddInfo> held = store.getCityDatas(mApp);
		assertEquals(1, held.size());
		assertEquals("101020100", held.get(0).getId());
		assertEquals(1, held.get(0).getSeq());
	}

	@Test
	public void cityListStillFollowsTheWeatherAfterTheMainScreenWasLeftThroughTheMenu() throws Exception {
		ActivityController<MainActivity> main = startMain();
		main.get().findViewById(R.id.drawer_menu_text_btn).performClick();
		// Runs the looper for 600 ms so the drawer can open before the menu button is tapped.
		AppTestSupport.idleUntil(() -> false, 600);
		main.get().findViewById(R.id.menu_news_btn).performClick();
		assertTrue(AppTestSupport.idleUntil(() -> main.get().isFinishing(), 2000));
		// Destroying main removes the screen that would normally start the list, so the list built
		// next stands alone.
		main.destroy();

		final CityListActivity list = Robolectric.buildActivity(CityListActivity.class).setup().get();
		list.findViewById(R.id.city_add_btn).performClick();
		Intent search = shadowOf(list).getNextStartedActivity();
		SearchCityActivity searchCity = Robolectric.buildActivity(SearchCityActivity.class, search).setup().get();
		// tapCity picks Shanghai on the search screen. Its result is then handed back to the list
		// as the result of the search Intent.
		SearchCityActivityTest.tapCity(searchCity, "上海");
		shadowOf(list).receiveResult(search, shadowOf(searchCity).getResultCode(), shadowOf(searchCity).getResultIntent());
		// The new row must appear and fill with 23℃ from weather loaded after main was gone.
		assertTrue(AppTestSupport.idleUntil(() -> row(list, "上海") != null
				&& text(row(list, "上海"), R.id.city_cityTemp).equals("23℃"), 15000));
	}
}
