package hc.android.lovegreen.setting.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import hc.android.lovegreen.AppTestSupport;
import hc.android.lovegreen.R;
import hc.android.lovegreen.server.StandInServer;
import hc.android.lovegreen.setting.Ac_FeedBack;
import hc.android.lovegreen.setting.Ac_Settings;
import hc.android.lovegreen.sql.SettingHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Logging in and registering from the settings screen, against the stand-in server's accounts. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private StandInServer mServer;
	/** The first stored account: account|md5|nickname|city|phone|score (password 123456) */
	private String[] mUser;

	@Before
	public void setUp() throws Exception {
		mServer = StandInServer.start();
		mServer.pointApp();
		// The fields are split on ';' and then on the escaped '|', the same layout described
		// above.
		mUser = mServer.data("account.accounts").split(";")[0].split("\\|");
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	@Test
	public void loginShowsTheUserWithTheServersLevelAndScoreOnSettings() throws Exception {
		final Ac_Settings settings = Robolectric.buildActivity(Ac_Settings.class).setup().get();
		settings.findViewById(R.id.btn_login).performClick();
		Intent intent = shadowOf(settings).getNextStartedActivityForResult().intent;
		final Ac_Login login = Robolectric.buildActivity(Ac_Login.class, intent).setup().get();
		type(login, R.id.edit_email, mUser[0]);
		type(login, R.id.edit_password, "123456");
		login.findViewById(R.id.btn_login).performClick();
		// The login screen finishing shows the server accepted the credentials.
		assertTrue(AppTestSupport.idleUntil(login::isFinishing, 10000));
		assertEquals(login.getString(R.string.toast_login_success), ShadowToast.getTextOfLatestToast());

		shadowOf(settings).receiveResult(intent, Activity.RESULT_CANCELED, null);
		assertEquals(settings.getString(R.string.setting_nickname) + mUser[2], text(settings, R.id.tv_nickname));
		// The nickname appears as soon as the result arrives, but the score and the title come
		// later from the server, so both are waited on.
		assertTrue(AppTestSupport.idleUntil(
				() -> text(settings, R.id.tv_integral).equals(settings.getString(R.string.setting_integral) + mUser[5]), 10000));
		assertTrue(AppTestSupport.idleUntil(
				() -> text(settings, R.id.tv_titlename).equals(settings.getString(R.string.setting_titlename) + "环保列兵"), 10000));
		assertTrue(settings.findViewById(R.id.btn_outlogin).isShown());
		assertFalse(settings.findViewById(R.id.btn_login).isShown());
	}

	@Test
	public void emptyFieldsAndAWrongPasswordStopTheLogin() throws Exception {
		final Ac_Login login = Robolectric.buildActivity(Ac_Login.class).setup().get();
		assertNotNull(login.findViewById(R.id.topbarview1).getBackground());
		login.findViewById(R.id.btn_login).performClick();
		// An empty account is caught first. After typing the account, only the password is still
		// missing.
		assertEquals(login.getString(R.string.toast_login_no_account), ShadowToast.getTextOfLatestToast());
		type(login, R.id.edit_email, mUser[0]);
		login.findViewById(R.id.btn_login).performClick();
		assertEquals(login.getString(R.string.toast_login_no_pw), ShadowToast.getTextOfLatestToast());
		// Neither local refusal creates a dialog, so no request was made.
		assertNull(ShadowDialog.getLatestDialog());

		type(login, R.id.edit_password, "654321");
		login.findViewById(R.id.btn_login).performClick();
		// The wrong password does reach the server, and the dialog shows while the answer is
		// awaited.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		final String failed = login.getString(R.string.toast_login_authentication_failed);
		assertTrue(AppTestSupport.idleUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()), 10000));
		// The wait's result is ignored; the next assertion checks the outcome.
		AppTestSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 2000);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(login.isFinishing());
		assertFalse(SettingHelper.hasLogin(login));
	}

	@Test
	public void rememberedPasswordFillsTheNextLoginOnlyWhenChecked() throws Exception {
		// With the box checked, the stored last password is mUser[1], the md5 field, and the next
		// screen fills it in.
		logIn(true);
		Ac_Login again = Robolectric.buildActivity(Ac_Login.class).setup().get();
		assertEquals(mUser[0], text(again, R.id.edit_email));
		assertEquals(mUser[1], SettingHelper.getLastPw(again));
		assertEquals(mUser[1], text(again, R.id.edit_password));
		again.findViewById(R.id.btn_login).performClick();
		// Logging in with the filled-in value succeeds as well.
		assertTrue(AppTestSupport.idleUntil(again::isFinishing, 10000));

		// With the box unchecked, the account is still filled in but the password field stays
		// empty.
		logIn(false);
		again = Robolectric.buildActivity(Ac_Login.class).setup().get();
		assertEquals(mUser[0], text(again, R.id.edit_email));
		assertEquals("", text(again, R.id.edit_password));
	}

	@Test
	public void registerChecksTheAccountRegistersAndLogsIn() throws Exception {
		final Ac_Settings settings = Robolectric.buildActivity(Ac_Settings.class).setup().get();
		settings.findViewById(R.id.tv_feedback).performClick();
		// The feedback screen is built and left open before registering.
		Robolectric.buildActivity(Ac_FeedBack.class, shadowOf(settings).getNextStartedActivity()).setup();
		settings.findViewById(R.id.btn_register).performClick();
		Intent intent = shadowOf(settings).getNextStartedActivityForResult().intent;
		final Ac_Register register = Robolectric.buildActivity(Ac_Register.class, intent).setup().get();
		fillRegister(register, "new@example.com", "abc123", "abc123", "小绿");
		register.findViewById(R.id.btn_register).performClick();
		assertTrue(AppTestSupport.idleUntil(register::isFinishing, 10000));
		assertEquals(register.getString(R.string.toast_sign_success), ShadowToast.getTextOfLatestToast());
		// A successful registration also logs the user in.
		assertTrue(SettingHelper.hasLogin(register));

		shadowOf(settings).receiveResult(intent, Activity.RESULT_CANCELED, null);
		assertEquals(settings.getString(R.string.setting_nickname) + "小绿", text(settings, R.id.tv_nickname));
		// 注册得 10 分（account.scorerules）；打开过反馈页后设置页仍收到自己的积分回复
		assertTrue(AppTestSupport.idleUntil(
				() -> text(settings, R.id.tv_integral).equals(settings.getString(R.string.setting_integral) + "10"), 10000));
	}

	@Test
	public void registerStopsAtEachWrongFieldWithItsToast() throws Exception {
		Ac_Register register = Robolectric.buildActivity(Ac_Register.class).setup().get();
		fillRegister(register, "new@example.com", "abc123", "abc123", "小绿");
		// fillRegister already ticked the agreement, so this click unticks it. Submitting then
		// shows no toast at all.
		register.findViewById(R.id.checkBox_agreement).performClick();
		register.findViewById(R.id.btn_register).performClick();
		assertNull(ShadowToast.getLatestToast());
		// Ticks the agreement again so the loop below reaches the field checks.
		register.findViewById(R.id.checkBox_agreement).performClick();

		// Each row breaks one field, and row i goes with toasts[i]: an empty password, a repeat
		// that does not match, an email with no '@', and a nickname that is only a space.
		String[][] wrong = {
			{"new@example.com", "", "", "小绿"},
			{"new@example.com", "abc123", "abc124", "小绿"},
			{"new.example.com", "abc123", "abc123", "小绿"},
			{"new@example.com", "abc123", "abc123", " "},
		};
		int[] toasts = {R.string.warn_password, R.string.warn_repassword, R.string.warn_wrong_email, R.string.warn_nickname};
		for (int i = 0; i < wrong.length; i++) {
			type(register, R.id.edit_email, wrong[i][0]);
			type(register, R.id.edit_password, wrong[i][1]);
			type(register, R.id.edit_repassword, wrong[i][2]);
			type(register, R.id.edit_username, wrong[i][3]);
			register.findViewById(R.id.btn_register).performClick();
			assertEquals(register.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
		}
		// Every refusal in the loop is local, so no dialog is ever created.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void registeringATakenAccountShowsAccountUsedAndStays() throws Exception {
		final Ac_Register register = Robolectric.buildActivity(Ac_Register.class).setup().get();
		fillRegister(register, mUser[0], "abc123", "abc123", "小绿");
		register.findViewById(R.id.btn_register).performClick();
		final String used = register.getString(R.string.toast_sign_account_used);
		assertTrue(AppTestSupport.idleUntil(() -> used.equals(ShadowToast.getTextOfLatestToast()), 10000));
		// The wait's result is ignored; the assertion after it checks that the dialog closed.
		AppTestSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 2000);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(register.isFinishing());
		assertFalse(SettingHelper.hasLogin(register));
	}

	@Test
	public void cityFoundWithTheSearchButtonIsSentWithTheRegistration() throws Exception {
		final List<String> cities = new ArrayList<String>();
		// This route replaces registration; it records the cityid query parameter and answers
		// status 0.
		mServer.routeRaw("register.action", exchange -> {
			synchronized (cities) {
				cities.add(StandInServer.query(exchange).get("cityid"));
			}
			StandInServer.send(exchange, 200, "application/json", "{\"hbpinfo\":{\"status\":0}}".getBytes("UTF-8"));
		});
		Ac_Register register = Robolectric.buildActivity(Ac_Register.class).setup().get();
		fillRegister(register, "new@example.com", "abc123", "abc123", "小绿");
		type(register, R.id.edit_inputcity, "杭州");
		// The search button turns the typed city name into the id that the registration later
		// sends.
		register.findViewById(R.id.btn_searchcity).performClick();
		register.findViewById(R.id.btn_register).performClick();
		assertTrue(AppTestSupport.idleUntil(() -> {
			synchronized (cities) {
				return cities.size() == 1;
			}
		}, 10000));
		// Exactly one registration arrived, carrying the id that the search found.
		assertEquals("101210101", cities.get(0));
	}

	/**
	 * Logs in as the first account with the remember box set as given, and waits for the screen to
	 * finish.
	 */
	private void logIn(boolean remember) throws Exception {
		final Ac_Login login = Robolectric.buildActivity(Ac_Login.class).setup().get();
		type(login, R.id.edit_email, mUser[0]);
		type(login, R.id.edit_password, "123456");
		((CheckBox) login.findViewById(R.id.checkBox_rememberpassword)).setChecked(remember);
		login.findViewById(R.id.btn_login).performClick();
		assertTrue(AppTestSupport.idleUntil(login::isFinishing, 10000));
	}

	/**
	 * The agreement box is toggled by a click, so on a fresh screen it ends up ticked; a second
	 * click on the same screen would untick it.
	 */
	private static void fillRegister(Ac_Register register, String email, String password, String again, String nickname) {
		type(register, R.id.edit_email, email);
		type(register, R.id.edit_password, password);
		type(register, R.id.edit_repassword, again);
		type(register, R.id.edit_username, nickname);
		register.findViewById(R.id.checkBox_agreement).performClick();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
