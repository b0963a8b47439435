/*
 * Tests the city search screen against a local server started for each test, covering both the
 * city grid and the search box. The grid shows saved cities first in green, followed by the hot
 * cities. The search box offers completions by Chinese characters, full pinyin or initials. The
 * grid and completion helpers read from adapters, and the tap helpers let the looper run before
 * clicking real child views. Results are checked in three places: the grid, the database through
 * CityListActivityTest.savedIds, and the result code handed back to the city list.
 */
package hc.android.lovegreen.city;

import static hc.android.lovegreen.AppTestSupport.startMain;
import static hc.android.lovegreen.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import hc.android.lovegreen.AppTestSupport;
import hc.android.lovegreen.R;
import hc.android.lovegreen.server.StandInServer;
import hc.android.lovegreen.sql.OperateDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchCityActivityTest {
	/**
	 * Started fresh in setUp and stopped in tearDown, so no test sees another test's routes.
	 */
	private StandInServer mServer;
	/**
	 * Context for the OperateDatabase calls the tests make without an activity.
	 */
	private final Context mApp = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		mServer = StandInServer.start();
		mServer.pointApp();
		// Runs after pointApp and before any activity is built in a test.
		AppTestSupport.forgetMemory();
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	/** The names the grid shows, in order. */
	static List<String> grid(SearchCityActivity activity) {
		// Names come from the adapter rather than the views, so cells that are not laid out are
		// still listed.
		ListAdapter adapter = ((GridView) activity.findViewById(R.id.search_city_gridview)).getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add(((CityInfo) adapter.getItem(i)).getName());
		}
		return names;
	}

	/** Taps the city in the grid. */
	static void tapCity(SearchCityActivity activity, String name) throws Exception {
		GridView grid = (GridView) activity.findViewById(R.id.search_city_gridview);
		// The condition is never true, so this only waits out the limit of 50, giving the grid
		// time to lay out children before getChildAt.
		AppTestSupport.idleUntil(() -> false, 50);
		// The grid holds views only for visible cells, so the child index is the adapter position
		// minus the first visible position, e.g. position 5 with 3 first visible is child 2.
		int position = grid(activity).indexOf(name);
		grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, position);
	}

	private static TextView cell(SearchCityActivity activity, String name) throws Exception {
		GridView grid = (GridView) activity.findViewById(R.id.search_city_gridview);
		AppTestSupport.idleUntil(() -> false, 50);
		return (TextView) grid.getChildAt(grid(activity).indexOf(name) - grid.getFirstVisiblePosition());
	}

	/** The completions offered for the typed text. */
	private static List<String> completions(AutoCompleteTextView edit) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < edit.getAdapter().getCount(); i++) {
			// Column 1 of each cursor row holds the city name these tests compare.
			names.add(((Cursor) edit.getAdapter().getItem(i)).getString(1));
		}
		return names;
	}

	private static void type(final AutoCompleteTextView edit, String text, List<String> offered) throws Exception {
		edit.setText(text);
		// Filtering runs after setText, so this polls for up to 5000 until the offered names match
		// exactly and in order; on failure the message shows the typed text and the last
		// completions.
		assertTrue(text + " -> " + completions(edit), AppTestSupport.idleUntil(() -> completions(edit).equals(offered), 5000));
	}

	/** Taps a completion in the drop-down under the search box. */
	private static void choose(AutoCompleteTextView edit, int position) throws Exception {
		edit.showDropDown();
		// The shadow of the most recent ListPopupWindow is the drop-down that showDropDown has
		// just opened.
		ListView list = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
		// The result is not asserted: if the row never appears, the click below still runs.
		AppTestSupport.idleUntil(() -> list.getChildCount() > position, 2000);
		// The id comes from the adapter, so the listener sees the row id of the cursor rather than
		// the position.
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
	}

	/**
	 * Names are stored in the order given, which is the saved order the grid and savedIds later
	 * report.
	 */
	private void savedEarlier(String... names) {
		for (String name : names) {
			CityInfo info = new CityInfo();
			info.setId(OperateDatabase.getCityId(mApp, name));
			info.setName(name);
			OperateDatabase.insertCity(mApp, info);
		}
	}

	@Test
	public void searchCompletesByNamePinyinAndInitialsAndTheListShowsTheAddedCity() throws Exception {
		// The search screen is opened from the city list, so its result can be handed back to that
		// same list below.
		final CityListActivity list = CityListActivityTest.openList(startMain().get());
		list.findViewById(R.id.city_add_btn).performClick();
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(SearchCityActivity.class.getName(), intent.getComponent().getClassName());
		SearchCityActivity search = Robolectric.buildActivity(SearchCityActivity.class, intent).setup().get();
		// 已存的城市在前（绿色），后面是热门城市
		assertEquals(Arrays.asList("衢州", "杭州", "北京", "上海", "南京", "广州", "深圳"), grid(search));
		assertEquals(Color.GREEN, cell(search, "衢州").getCurrentTextColor());

		AutoCompleteTextView edit = (AutoCompleteTextView) search.findViewById(R.id.home_search);
		type(edit, "湖", Arrays.asList("湖州"));
		type(edit, "hangz", Arrays.asList("杭州"));
		// The initials match both cities, and the one listed first is the one that choose(edit, 0)
		// will pick.
		type(edit, "hz", Arrays.asList("杭州", "湖州"));
		choose(edit, 0);
		// Choosing a completion leaves the name in the box followed by one space.
		assertEquals("杭州 ", edit.getText().toString());
		// The chosen city goes to the front of the grid, ahead of the city saved earlier.
		assertEquals(Arrays.asList("杭州", "衢州", "北京", "上海", "南京", "广州", "深圳"), grid(search));
		assertEquals(Color.GREEN, cell(search, "杭州").getCurrentTextColor());
		assertEquals(SearchCityActivity.CHANGED, shadowOf(search).getResultCode());
		// 选过一次以后联想照常
		type(edit, "sh", Arrays.asList("上海", "深圳"));

		// Hands the search screen's code and intent to the list, as the system would on return.
		shadowOf(list).receiveResult(intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		// The list then loads the new city from the server, so this polls up to 15000 for its row
		// with the temperature and rank the server returns.
		assertTrue(AppTestSupport.idleUntil(() -> CityListActivityTest.row(list, "杭州") != null
				&& text(CityListActivityTest.row(list, "杭州"), R.id.city_cityTemp).equals("24℃")
				&& text(CityListActivityTest.row(list, "杭州"), R.id.city_cityAqiRank).equals("全国排名第3"), 15000));
		// The database keeps the new id after 衢州's id, even though the grid shows the new city
		// first.
		assertEquals(Arrays.asList("101211001", "101210101"), CityListActivityTest.savedIds(mApp));
	}

	@Test
	public void tappingASavedCityRemovesItButNotTheDefaultOne() throws Exception {
		savedEarlier("衢州", "北京");
		SearchCityActivity search = Robolectric.buildActivity(SearchCityActivity.class).setup().get();
		// 北京 is both saved and a hot city, and it appears only once, in the saved part of the
		// grid.
		assertEquals(Arrays.asList("衢州", "北京", "杭州", "上海", "南京", "广州", "深圳"), grid(search));

		tapCity(search, "衢州");
		// The default city stays in place; tapping it only shows this toast.
		assertEquals("默认城市不能删除", ShadowToast.getTextOfLatestToast());
		tapCity(search, "北京");
		// 热门城市去掉后排到最后，不再标为已存
		assertEquals(Arrays.asList("衢州", "杭州", "上海", "南京", "广州", "深圳", "北京"), grid(search));
		assertEquals(Color.GRAY, cell(search, "北京").getCurrentTextColor());
		// Only 衢州's id is left in the database.
		assertEquals(Arrays.asList("101211001"), CityListActivityTest.savedIds(mApp));
		assertEquals(SearchCityActivity.CHANGED, shadowOf(search).getResultCode());
	}

	@Test
	public void atMostTenCitiesAreSavedAndNoneTwice() throws Exception {
		// Ten saved cities, which is the limit the toast below names.
		savedEarlier("衢州", "杭州", "湖州", "宁波", "温州", "北京", "上海", "南京", "广州", "深圳");
		SearchCityActivity search = Robolectric.buildActivity(SearchCityActivity.class).setup().get();
		AutoCompleteTextView edit = (AutoCompleteTextView) search.findViewById(R.id.home_search);
		type(edit, "tj", Arrays.asList("天津"));
		choose(edit, 0);
		// The eleventh city is refused, and the count stays at ten.
		assertEquals("最多只能添加10个城市", ShadowToast.getTextOfLatestToast());
		assertEquals(10, CityListActivityTest.savedIds(mApp).size());

		// Deleting one id leaves nine, and a new screen is built so the grid reads this state.
		OperateDatabase.delectCity(mApp, "101280601");
		search = Robolectric.buildActivity(SearchCityActivity.class).setup().get();
		edit = (AutoCompleteTextView) search.findViewById(R.id.home_search);
		type(edit, "ningb", Arrays.asList("宁波"));
		choose(edit, 0);
		// A city that is already saved is refused with a toast, and nothing is added.
		assertEquals("该城市已添加", ShadowToast.getTextOfLatestToast());
		type(edit, "tianj", Arrays.asList("天津"));
		choose(edit, 0);
		// 天津 takes the freed slot, which brings the count back to ten.
		assertEquals(10, CityListActivityTest.savedIds(mApp).size());
		// The newly added city heads the grid.
		assertEquals("天津", grid(search).get(0));
	}
}
