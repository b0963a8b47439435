/*
 * Drives the green-activity screens end to end against a StandInServer: the list with its ongoing
 * and closed tabs, the detail page, the sign-up form and cancelling. Each step clicks a view,
 * takes the Intent the current activity fired through its Robolectric shadow, and builds the next
 * activity from that Intent, which carries the extras over. Results arrive asynchronously, so the
 * checks pump the looper until a text appears.
 */
package hc.android.lovegreen.charity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.ListView;

import hc.android.lovegreen.AppTestSupport;
import hc.android.lovegreen.MainActivity;
import hc.android.lovegreen.R;
import hc.android.lovegreen.server.StandInServer;
import hc.android.lovegreen.sql.OperateDatabase;
import hc.android.lovegreen.sql.SettingHelper;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 环保活动：列表、详情、报名、取消报名，对着替身服务器。 */
@RunWith(RobolectricTestRunner.class)
public class CharityTest {
	private static final String PHONE = "13912345678";
	private StandInServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = StandInServer.start();
		mServer.pointApp();
		// 活动列表和 CharityControl 是静态的，上一个测试留下的行和观察者要清掉
		CharityInfoList.getGoList().clear();
		CharityInfoList.getCloseList().clear();
		CharityControl.getControl().deleteObservers();
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	@Test
	public void drawerEntryListsOngoingAndClosedActivities() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The drawer opens, and the menu reacts, only after the slide animation ends, so every
		// click on the drawer is followed by endAnimation.
		main.findViewById(R.id.drawer_menu_text_btn).performClick();
		endAnimation(main.findViewById(R.id.drawer_right));
		main.findViewById(R.id.menu_activity_btn).performClick();
		endAnimation(main.findViewById(R.id.drawer_right));
		// Takes the Intent the menu button fired from main; start fails the test if it targets
		// another class.
		Ac_Charity charity = start(main, Ac_Charity.class);
		View root = charity.getWindow().getDecorView();
		waitFor(root, "植树护绿志愿活动");
		List<String> texts = AppTestSupport.visibleTexts(root);
		// Two rows carry a sign-up button on the ongoing tab. The list's texts are passed as the
		// failure message, so a wrong count shows what was drawn.
		assertEquals(texts.toString(), 2, count(texts, "报名"));
		assertTrue(texts.containsAll(List.of("衢江河岸清洁行动", "衢江区樟潭码头", "12")));
		// Only the time part at the end of the text is fixed here.
		assertTrue(texts.stream().anyMatch(t -> t.endsWith(" 08:30-11:30")));

		// Switching tabs reloads the list; the following waitFor holds until a closed activity's
		// title is drawn.
		root.findViewById(R.id.btn_closed).performClick();
		waitFor(root, "世界环境日宣传");
		texts = AppTestSupport.visibleTexts(root);
		assertTrue(texts.containsAll(List.of("废旧电池回收日", "衢州市民广场", "86")));
		// 标签“已结束”和两行的按钮
		assertEquals(3, count(texts, "已结束"));
		// The empty label must stay hidden while the closed tab has rows.
		assertFalse(root.findViewById(R.id.charity_no_activity).isShown());
	}

	@Test
	public void mainPageFourListsTheActivities() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Page index 4 of the main pager holds the activity list. The search is limited to the
		// pager's own views.
		main.setViewPage(4);
		View page = main.findViewById(R.id.main_pager);
		waitFor(page, "衢江河岸清洁行动");
		assertTrue(AppTestSupport.visibleTexts(page).contains("植树护绿志愿活动"));
	}

	@Test
	public void tabsOfACityWithoutActivitiesDropThePreviousCitysRows() throws Exception {
		View quzhou = openList().getWindow().getDecorView();
		quzhou.findViewById(R.id.btn_closed).performClick();
		waitFor(quzhou, "废旧电池回收日");
		// The city setting changes before the new Ac_Charity is built, so the list loads for the
		// new city while the static lists still hold the previous city's closed rows.
		SettingHelper.setCityName("101010100", "北京", RuntimeEnvironment.getApplication());
		Ac_Charity charity = Robolectric.buildActivity(Ac_Charity.class).setup().get();
		ListView list = (ListView) charity.findViewById(R.id.listView_charity);
		View none = charity.findViewById(R.id.charity_no_activity);
		// The test passes only if both the empty label is shown and there are zero child rows,
		// first on the ongoing tab and then, after the next click, on the closed tab.
		assertTrue(AppTestSupport.idleUntil(() -> none.isShown() && list.getChildCount() == 0, 10000));
		charity.findViewById(R.id.btn_closed).performClick();
		assertTrue(AppTestSupport.idleUntil(() -> none.isShown() && list.getChildCount() == 0, 10000));
	}

	@Test
	public void detailShowsTheActivityAndItsSignUpButton() throws Exception {
		Ac_Charity charity = openList();
		row(charity, 0).performClick();
		Ac_Charity_Detail detail = start(charity, Ac_Charity_Detail.class);
		View root = detail.getWindow().getDecorView();
		waitFor(root, "衢江河岸清洁行动");
		assertTrue(AppTestSupport.visibleTexts(root).containsAll(List.of("已报名12人", "衢江区樟潭码头", "衢州市环保局",
				"沿衢江河岸拾捡垃圾，清理水边漂浮物。请穿运动鞋，手套和垃圾袋由主办方提供。", "我要报名")));
		root.findViewById(R.id.topbar_right_btn).performClick();
		// The top-bar right button opens the sign-up form for the shown activity and passes the
		// list row index as infoposition, here 0.
		Intent signUp = shadowOf(detail).getNextStartedActivity();
		assertEquals(Ac_Charity_SignUp.class.getName(), signUp.getComponent().getClassName());
		assertEquals(0, signUp.getIntExtra("infoposition", -1));

		// 已结束的活动没有报名按钮
		charity.getWindow().getDecorView().findViewById(R.id.btn_closed).performClick();
		waitFor(charity.getWindow().getDecorView(), "废旧电池回收日");
		row(charity, 0).performClick();
		root = start(charity, Ac_Charity_Detail.class).getWindow().getDecorView();
		waitFor(root, "废旧电池回收日");
		// A closed activity's detail page hides the top-bar sign-up button.
		assertFalse(root.findViewById(R.id.topbar_right_btn).isShown());
	}

	@Test
	public void signUpMarksTheActivitySignedAndKeepsThePhone() throws Exception {
		Ac_Charity charity = openList();
		// Row 1's own sign-up button opens the form straight from the list, skipping the detail
		// page.
		row(charity, 1).findViewById(R.id.btn_charity_signup).performClick();
		Ac_Charity_SignUp signUp = start(charity, Ac_Charity_SignUp.class);
		submit(signUp, "张三", PHONE, "3");
		// Waits up to 10000 ms for the form to close itself; the form closing is what marks
		// success here.
		assertTrue(AppTestSupport.idleUntil(() -> signUp.isFinishing(), 10000));
		assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
		View root = charity.getWindow().getDecorView();
		waitFor(root, "已报名");
		List<String> texts = AppTestSupport.visibleTexts(root);
		// After signing up, the row shows its new participant count, 28, next to the title.
		assertTrue(texts.toString(), texts.containsAll(List.of("植树护绿志愿活动", "28")));
		// The phone used is kept locally under key 2, which this test ties to the row-1 activity.
		assertEquals(PHONE, OperateDatabase.getCharityPhone(charity, 2));
		// 已报名的行点按钮不再打开报名页
		row(charity, 1).findViewById(R.id.btn_charity_signup).performClick();
		assertNull(shadowOf(charity).getNextStartedActivity());
	}

	@Test
	public void signUpFormNamesEachMissingField() throws Exception {
		Ac_Charity charity = openList();
		row(charity, 0).findViewById(R.id.btn_charity_signup).performClick();
		Ac_Charity_SignUp signUp = start(charity, Ac_Charity_SignUp.class);
		// Each row holds a name, a phone, a count and the expected toast. Exactly one field is
		// wrong per row; the third row uses a 10-digit phone to hit the length check.
		String[][] forms = {{"", PHONE, "1", "请填写姓名"}, {"张三", "", "1", "请填写手机号码"},
				{"张三", "1391234567", "1", "请输入11位手机号码"}, {"张三", PHONE, "", "请填写报名人数"}};
		for (String[] form : forms) {
			submit(signUp, form[0], form[1], form[2]);
			assertEquals(form[3], ShadowToast.getTextOfLatestToast());
		}
		// The condition never holds, so this only runs the looper for 1000 ms to let any late
		// reply arrive.
		AppTestSupport.idleUntil(() -> false, 1000);
		assertFalse(signUp.isFinishing());
		// Four toasts means one per invalid form and none from a reply, so no invalid form
		// produced a request result.
		assertEquals(4, ShadowToast.shownToastCount());
	}

	@Test
	public void phoneAlreadySignedUpIsRefused() throws Exception {
		// Signs up the same phone directly over HTTP for activity 1 under another device id before
		// the app does. Reading the whole body makes the request complete before the list opens.
		try (InputStream in = new URL(mServer.baseUrl() + "signup.action?activityid=1&name=li&number=" + PHONE
				+ "&count=1&deviceid=another").openStream()) {
			in.readAllBytes();
		}
		Ac_Charity charity = openList();
		row(charity, 0).findViewById(R.id.btn_charity_signup).performClick();
		Ac_Charity_SignUp signUp = start(charity, Ac_Charity_SignUp.class);
		submit(signUp, "张三", PHONE, "2");
		// The refusal arrives as a toast. The form stays open, and no phone is stored under key 1.
		assertTrue(AppTestSupport.idleUntil(() -> "该手机号码已报名".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertFalse(signUp.isFinishing());
		assertNull(OperateDatabase.getCharityPhone(charity, 1));
	}

	@Test
	public void cancelFromDetailSendsThePhoneUsedToSignUp() throws Exception {
		// Switching to this city changes the list the server returns, so row 0 is a different
		// activity with its own counts.
		SettingHelper.setCityName("101210101", "杭州", RuntimeEnvironment.getApplication());
		Ac_Charity charity = openList();
		row(charity, 0).performClick();
		Ac_Charity_Detail detail = start(charity, Ac_Charity_Detail.class);
		View root = detail.getWindow().getDecorView();
		waitFor(root, "我要报名");
		root.findViewById(R.id.topbar_right_btn).performClick();
		// Signs up 2 people from the detail page; the detail page then offers cancelling instead.
		submit(start(detail, Ac_Charity_SignUp.class), "张三", PHONE, "2");
		waitFor(root, "取消报名");
		assertFalse(root.findViewById(R.id.tv_charity_count).isShown());
		// The count grows by the 2 just signed up: 40 before and 42 after, as the check after
		// cancelling confirms.
		waitFor(root, "42");
		assertTrue(AppTestSupport.visibleTexts(root).contains("参与人员："));

		root.findViewById(R.id.topbar_right_btn).performClick();
		waitFor(root, "我要报名");
		assertEquals("已取消报名", ShadowToast.getTextOfLatestToast());
		assertTrue(AppTestSupport.visibleTexts(root).containsAll(List.of("西湖边低碳骑行", "已报名40人")));
		// Cancelling clears the stored phone under key 5, and the count falls back to 40.
		assertNull(OperateDatabase.getCharityPhone(detail, 5));
		// The list behind the detail page must show its sign-up button again.
		waitFor(charity.getWindow().getDecorView(), "报名");
	}

	private Ac_Charity openList() throws Exception {
		Ac_Charity charity = Robolectric.buildActivity(Ac_Charity.class).setup().get();
		ListView list = (ListView) charity.findViewById(R.id.listView_charity);
		// Rows appear only once the server reply is bound, so the list is polled for up to 10000
		// ms.
		assertTrue(AppTestSupport.idleUntil(() -> list.getChildCount() > 0, 10000));
		return charity;
	}

	private static View row(Ac_Charity charity, int i) {
		// getChildAt returns only rows the ListView has laid out, and null past them.
		return ((ListView) charity.findViewById(R.id.listView_charity)).getChildAt(i);
	}

	/** 取出 from 刚启动的 Activity 并把它建起来 */
	private static <T extends Activity> T start(Activity from, Class<T> type) {
		// Consumes the next started Intent, so each call picks up one launch. Building with that
		// Intent hands its extras to the new activity.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void submit(Ac_Charity_SignUp signUp, String name, String phone, String count) {
		((EditText) signUp.findViewById(R.id.edit_charity_signup_name)).setText(name);
		((EditText) signUp.findViewById(R.id.edit_charity_signup_phone)).setText(phone);
		((EditText) signUp.findViewById(R.id.edit_charity_signup_count)).setText(count);
		// The top-bar right button submits the form. All three fields are overwritten on each
		// call, so repeated submits do not carry values over.
		signUp.findViewById(R.id.topbar_right_btn).performClick();
	}

	private static void waitFor(View root, String text) throws Exception {
		// The failure message lists the texts present when the wait ended, which shows what was on
		// screen instead.
		assertTrue(text + " not in " + AppTestSupport.visibleTexts(root),
				AppTestSupport.idleUntil(() -> AppTestSupport.visibleTexts(root).contains(text), 10000));
	}

	private static int count(List<String> texts, String text) {
		// Counts exact matches only, so a longer text that contains the word, such as a
		// participant count label, is not counted.
		return (int) texts.stream().filter(text::equals).count();
	}

	/** 抽屉菜单靠滑动动画的结束来开合；Robolectric 不绘制，这里让动画走完 */
	private static void endAnimation(View view) {
		Animation animation = view.getAnimation();
		// Advancing the animation once at the current time starts it, and advancing it to start
		// plus its duration reaches the end. That runs the end callback the drawer waits for.
		long now = AnimationUtils.currentAnimationTimeMillis();
		animation.getTransformation(now, new Transformation());
		animation.getTransformation(now + animation.getDuration(), new Transformation());
	}
}
