/*
 * Tests the settings screen and the screens it opens, against a StandInServer that is started
 * fresh for each test and stopped afterwards. Several tests log in through the real login screen
 * with the logIn helper, then pass a result back to the settings activity so it refreshes from
 * stored user data. Where a request goes to the server, the test waits with idleUntil for a toast,
 * for the screen to finish, or for changed text. Routes replaced with routeRaw let a test count or
 * inspect requests; their handlers share lists or counters with the test thread.
 */
package hc.android.lovegreen.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import hc.android.lovegreen.AppTestSupport;
import hc.android.lovegreen.MainActivity;
import hc.android.lovegreen.R;
import hc.android.lovegreen.server.StandInServer;
import hc.android.lovegreen.setting.login.Ac_Login;
import hc.android.lovegreen.sql.SettingHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screen, its rows and the screens they open, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private StandInServer mServer;
	/** The first stored account: account|md5|nickname|city|phone|score */
	private String[] mUser;

	@Before
	public void setUp() throws Exception {
		mServer = StandInServer.start();
		mServer.pointApp();
		// The stored accounts are separated by ';' and their fields by '|'. split takes a regex,
		// so the bar is escaped; an unescaped "|" would split between every character.
		mUser = mServer.data("account.accounts").split(";")[0].split("\\|");
	}

	@After
	public void tearDown() {
		// Stopping here lets the next test's setUp start a new server.
		mServer.stop();
	}

	@Test
	public void loggedOutShowsTheLoginBlockAndTheRowsOpenTheirScreens() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The drawer starts hidden and only shows after the menu button is pressed and the looper
		// has idled.
		assertFalse(main.findViewById(R.id.drawer_left).isShown());
		main.findViewById(R.id.drawer_menu_text_btn).performClick();
		assertTrue(AppTestSupport.idleUntil(() -> main.findViewById(R.id.drawer_left).isShown(), 5000));
		main.findViewById(R.id.menu_setting_btn).performClick();
		final Intent[] started = new Intent[1];
		// The settings screen may be started only after later idling, so the wait polls for it.
		// The one-element array lets the lambda keep the intent it finds.
		assertTrue(AppTestSupport.idleUntil(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null, 5000));
		// Robolectric does not run started activities by itself, so the settings screen is built
		// from the captured intent.
		Ac_Settings settings = Robolectric.buildActivity(Ac_Settings.class, started[0]).setup().get();
		List<String> texts = AppTestSupport.visibleTexts(settings.getWindow().getDecorView());
		// The label and the not-logged-in text are joined in one TextView.
		assertTrue(texts.contains(settings.getString(R.string.setting_nickname) + settings.getString(R.string.setting_nologin)));
		assertTrue(texts.contains(settings.getString(R.string.setting_integral) + "0"));
		assertTrue(settings.findViewById(R.id.btn_login).isShown());
		assertTrue(settings.findViewById(R.id.btn_register).isShown());
		assertFalse(settings.findViewById(R.id.btn_outlogin).isShown());

		settings.findViewById(R.id.imageView_picture).performClick();
		// While logged out, the picture opens nothing.
		assertEquals(null, shadowOf(settings).getNextStartedActivity());
		// rows[i] must open screens[i].
		int[] rows = {R.id.tv_feedback, R.id.tv_now_address, R.id.tv_about, R.id.tv_integral};
		Class<?>[] screens = {Ac_FeedBack.class, Ac_NowAddress.class, Ac_About.class, Ac_IntegralExplain.class};
		for (int i = 0; i < rows.length; i++) {
			settings.findViewById(rows[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each pass through the loop
			// sees only the start caused by its own click.
			assertEquals(screens[i].getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void clearCacheRunsItsDialogAndRemovesTheCachedVersion() throws Exception {
		Ac_Settings settings = Robolectric.buildActivity(Ac_Settings.class).setup().get();
		SettingHelper.setLastAppVersion(settings, "2.0");
		settings.findViewById(R.id.tv_clearthecache).performClick();
		final Dialog dialog = ShadowDialog.getLatestDialog();
		final TextView text = (TextView) dialog.findViewById(R.id.textView1);
		assertTrue(dialog.isShowing());
		// Right after the click the dialog shows clear_ing; it changes to clear_ed later and then
		// closes.
		assertEquals(settings.getString(R.string.clear_ing), text.getText().toString());
		assertTrue(AppTestSupport.idleUntil(() -> settings.getString(R.string.clear_ed).equals(text.getText().toString()), 6000));
		assertTrue(AppTestSupport.idleUntil(() -> !dialog.isShowing(), 3000));
		assertEquals("1.0.0.0", SettingHelper.getLastAppVersion(settings));
	}

	@Test
	public void personalInformationIsSavedOnTheServerAndShownOnReturn() throws Exception {
		Ac_Settings settings = logIn(Robolectric.buildActivity(Ac_Settings.class).setup().get(), mUser[0], "123456");
		settings.findViewById(R.id.tv_nickname).performClick();
		// The same intent is used both to build the info screen and to return its result to
		// settings.
		Intent intent = shadowOf(settings).getNextStartedActivityForResult().intent;
		final Ac_InformationSetting info = Robolectric.buildActivity(Ac_InformationSetting.class, intent).setup().get();
		// The fields are filled from the stored user: the account, the nickname (mUser[2]) and the
		// score (mUser[5]).
		assertEquals(mUser[0], text(info, R.id.edit_email));
		assertEquals(mUser[2], text(info, R.id.edit_nickname));
		assertEquals(mUser[5], text(info, R.id.tv_integral));

		((EditText) info.findViewById(R.id.edit_nickname)).setText("小绿");
		((EditText) info.findViewById(R.id.edit_phonenumber)).setText("17712345678");
		info.findViewById(R.id.btn_save).performClick();
		// The screen finishing is the sign that the server accepted the save.
		assertTrue(AppTestSupport.idleUntil(info::isFinishing, 10000));
		assertEquals(info.getString(R.string.toast_commit_success), ShadowToast.getTextOfLatestToast());
		assertEquals("17712345678", SettingHelper.getUserphone(info));
		// Even a cancelled result with no data makes settings show the new nickname.
		shadowOf(settings).receiveResult(intent, Activity.RESULT_CANCELED, null);
		assertEquals(settings.getString(R.string.setting_nickname) + "小绿", text(settings, R.id.tv_nickname));

		// 服务器记下了新昵称：重新登录后由服务器带回
		settings.findViewById(R.id.btn_outlogin).performClick();
		// Logging in again on the same settings screen brings the nickname back from the server
		// rather than from local storage.
		logIn(settings, mUser[0], "123456");
		assertEquals("小绿", SettingHelper.getUsername(settings));
	}

	@Test
	public void personalInformationRefusesABadPhoneAndATakenAccount() throws Exception {
		Ac_Settings settings = logIn(Robolectric.buildActivity(Ac_Settings.class).setup().get(), mUser[0], "123456");
		settings.findViewById(R.id.imageView_picture).performClick();
		final Ac_InformationSetting info = Robolectric.buildActivity(Ac_InformationSetting.class,
				shadowOf(settings).getNextStartedActivityForResult().intent).setup().get();
		((EditText) info.findViewById(R.id.edit_phonenumber)).setText("12345");
		info.findViewById(R.id.btn_save).performClick();
		// The phone number is checked locally: the toast is already there with no wait, so no
		// request went out.
		assertEquals("手机号不合法", ShadowToast.getTextOfLatestToast());

		// The account name of the second stored account, which already exists on the server.
		String taken = mServer.data("account.accounts").split(";")[1].split("\\|")[0];
		((EditText) info.findViewById(R.id.edit_phonenumber)).setText("");
		((EditText) info.findViewById(R.id.edit_email)).setText(taken);
		// With the phone emptied, the local check passes and the server's answer decides.
		info.findViewById(R.id.btn_save).performClick();
		final String used = info.getString(R.string.toast_sign_account_used);
		assertTrue(AppTestSupport.idleUntil(() -> used.equals(ShadowToast.getTextOfLatestToast()), 10000));
		// A refused account leaves the screen open and leaves the stored account unchanged.
		assertFalse(info.isFinishing());
		assertEquals(mUser[0], SettingHelper.getAccount(info));
	}

	@Test
	public void logOutClearsTheUserAndShowsTheLoggedOutBlock() throws Exception {
		Ac_Settings settings = logIn(Robolectric.buildActivity(Ac_Settings.class).setup().get(), mUser[0], "123456");
		// Logging out needs no waiting; the stored user is cleared by the time the click returns.
		settings.findViewById(R.id.btn_outlogin).performClick();
		assertFalse(SettingHelper.hasLogin(settings));
		// The account becomes an empty string, not null.
		assertEquals("", SettingHelper.getAccount(settings));
		assertEquals(settings.getString(R.string.setting_nickname) + settings.getString(R.string.setting_nologin),
				text(settings, R.id.tv_nickname));
		assertEquals(settings.getString(R.string.setting_integral) + "0", text(settings, R.id.tv_integral));
		assertTrue(settings.findViewById(R.id.btn_login).isShown());
		assertFalse(settings.findViewById(R.id.btn_outlogin).isShown());
	}

	@Test
	public void feedbackGoesToTheServerAndTheScreenCloses() throws Exception {
		final Ac_FeedBack feedback = Robolectric.buildActivity(Ac_FeedBack.class).setup().get();
		((EditText) feedback.findViewById(R.id.edit_advices)).setText("希望增加更多城市的水质数据");
		feedback.findViewById(R.id.topbar_right_btn).performClick();
		// The screen finishing shows the server took the advice.
		assertTrue(AppTestSupport.idleUntil(feedback::isFinishing, 10000));
		assertEquals(feedback.getString(R.string.toast_commit_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyFeedbackSendsNothing() throws Exception {
		final AtomicInteger sent = new AtomicInteger();
		// This route replaces the advice handler, counts each request and closes it without a
		// reply.
		mServer.routeRaw("advice.action", exchange -> {
			sent.incrementAndGet();
			exchange.close();
		});
		Ac_FeedBack feedback = Robolectric.buildActivity(Ac_FeedBack.class).setup().get();
		feedback.findViewById(R.id.topbar_right_btn).performClick();
		// The condition is never true, so this just idles for 500 ms to give a stray request time
		// to arrive. Its return value is ignored.
		AppTestSupport.idleUntil(() -> false, 500);
		assertEquals(0, sent.get());
		assertFalse(feedback.isFinishing());
	}

	@Test
	public void aboutAddressAndScoreExplanationShowTheirPages() throws Exception {
		Activity about = Robolectric.buildActivity(Ac_About.class).setup().get();
		// The shown version is the about_version label followed by the package's versionName.
		assertEquals(about.getString(R.string.about_version)
				+ about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName, text(about, R.id.tv_version));

		// The coordinates are stored through the about context, and the address screen reads the
		// same stored values.
		SettingHelper.setLongitude(121.47, about);
		SettingHelper.setLatitude(31.23, about);
		Activity address = Robolectric.buildActivity(Ac_NowAddress.class).setup().get();
		// The exact text follows what the getter returns. The prefix check below ties it to the
		// 121.47 that was set.
		assertEquals(String.valueOf(SettingHelper.getLongitude(about)), text(address, R.id.tv_address_jd));
		assertEquals(String.valueOf(SettingHelper.getLatitude(about)), text(address, R.id.tv_address_wd));
		assertTrue(text(address, R.id.tv_address_jd).startsWith("121.47"));

		final List<String> asked = new ArrayList<String>();
		// Each route keeps its own rule string and answers a bare status 0.
		for (final String rule : new String[] {"getscorerule.action", "getlevelrule.action"}) {
			mServer.routeRaw(rule, exchange -> {
				// The list is shared between the server's handlers and the test thread, so both
				// sides lock it.
				synchronized (asked) {
					asked.add(rule);
				}
				StandInServer.send(exchange, 200, "application/json", "{\"hbpinfo\":{\"status\":0}}".getBytes("UTF-8"));
			});
		}
		Activity explain = Robolectric.buildActivity(Ac_IntegralExplain.class).setup().get();
		assertTrue(AppTestSupport.visibleTexts(explain.getWindow().getDecorView())
				.contains(explain.getString(R.string.titlename_integral_explain)));
		// The two requests may come in any order; the test only counts that both arrived.
		assertTrue(AppTestSupport.idleUntil(() -> {
			synchronized (asked) {
				return asked.size() == 2;
			}
		}, 10000));
	}

	@Test
	public void exchangeShowsItsScoresWhenStarted() {
		// The controller is kept so the test can drive the later lifecycle steps.
		ActivityController<Ac_Exchange> controller = Robolectric.buildActivity(Ac_Exchange.class).setup();
		Ac_Exchange exchange = controller.get();
		GridView grid = (GridView) exchange.findViewById(R.id.gridView_exchange);
		assertEquals(5, grid.getAdapter().getCount());
		// 从别的应用回来：同样的五项，不重复
		controller.pause().stop().restart().resume();
		assertEquals(5, grid.getAdapter().getCount());
		assertTrue(AppTestSupport.visibleTexts(grid).contains("积分:200"));
		grid.getChildAt(0).findViewById(R.id.tv_exchange).performClick();
		assertEquals("兑换", ShadowToast.getTextOfLatestToast());
	}

	/** Logs in from the settings screen as a user would, and returns to it. */
	private static Ac_Settings logIn(Ac_Settings settings, String account, String password) throws Exception {
		settings.findViewById(R.id.btn_login).performClick();
		Intent intent = shadowOf(settings).getNextStartedActivityForResult().intent;
		final Ac_Login login = Robolectric.buildActivity(Ac_Login.class, intent).setup().get();
		((EditText) login.findViewById(R.id.edit_email)).setText(account);
		((EditText) login.findViewById(R.id.edit_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		assertTrue(AppTestSupport.idleUntil(login::isFinishing, 10000));
		shadowOf(settings).receiveResult(intent, Activity.RESULT_CANCELED, null);
		return settings;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
