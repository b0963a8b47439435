/*
 * Drives SystemMessageActivity and Ac_SystemMessages under Robolectric against a StandInServer,
 * using synthetic touches, clicks and broadcasts, then checks the lists, the unread count label,
 * the rows stored through OperateDatabase and the activities or notifications started. Loading
 * runs in the background, so every screen test first waits with AppTestSupport.idleUntil for the
 * first page of ten. The helpers pull, drag and firstRow feed touch events or find rows, and idle
 * the main looper so queued work runs before the asserts. The push tests use no server traffic:
 * they send the push broadcast straight to the application and read the result back from the
 * NotificationManager shadow.
 */
package hc.android.lovegreen.setting.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import hc.android.lovegreen.AppTestSupport;
import hc.android.lovegreen.R;
import hc.android.lovegreen.server.StandInServer;
import hc.android.lovegreen.sql.OperateDatabase;
import hc.android.lovegreen.sql.SettingHelper;
import hc.android.lovegreen.view.PullToRefreshListView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The system messages: the list screen against the server's pages, the older list and the push. */
@RunWith(RobolectricTestRunner.class)
public class SystemMessagesTest {
	/**
	 * One server per test: setUp starts it and calls pointApp before any screen is built, and
	 * tearDown stops it. The tap test also reads the messages it serves through
	 * data("account.messages").
	 */
	private StandInServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = StandInServer.start();
		mServer.pointApp();
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	@Test
	public void listFetchesTheNewestPageThenOlderOnesOnPullUp() throws Exception {
		SystemMessageActivity activity = Robolectric.buildActivity(SystemMessageActivity.class).setup().get();
		final ListView unread = unreadList(activity);
		// idleUntil's result is asserted, so a reply that never comes fails here rather than at a
		// later count.
		assertTrue(AppTestSupport.idleUntil(() -> unread.getCount() == 10, 10000));
		// The count label shows the unread rows, here the ten of the first page.
		assertEquals("10", text(activity, R.id.system_count));
		assertEquals(12, ((SystemMessage) unread.getItemAtPosition(0)).getSystemId());

		pull(activity, false);
		assertTrue(AppTestSupport.idleUntil(() -> unread.getCount() == 12, 10000));
		assertEquals(1, ((SystemMessage) unread.getItemAtPosition(11)).getSystemId());
		// Both pages must have reached the database, not only the adapter.
		assertEquals(12, OperateDatabase.getUnReadMessages(activity).size());
	}

	/**
	 * Starts with all twelve loaded. A pull down must show the refreshing label at once, return to
	 * the pull label when the reply is handled, and leave twelve rows and twelve stored messages,
	 * so nothing already shown is added twice. A pull up past id 1 must end in the
	 * system_message_is_null toast with the list unchanged.
	 */
	@Test
	public void pullDownAddsNoCopiesAndPullUpPastTheOldestSaysThereAreNone() throws Exception {
		SystemMessageActivity activity = Robolectric.buildActivity(SystemMessageActivity.class).setup().get();
		final ListView unread = unreadList(activity);
		assertTrue(AppTestSupport.idleUntil(() -> unread.getCount() == 10, 10000));
		pull(activity, false);
		assertTrue(AppTestSupport.idleUntil(() -> unread.getCount() == 12, 10000));

		pull(activity, true);
		final TextView header = (TextView) activity.findViewById(R.id.system_unread_list).findViewById(R.id.pull_to_refresh_text);
		// Read straight after pull, which does not idle the looper after the up event, so this is
		// the label set while the touch was handled, before any reply.
		assertEquals(activity.getString(R.string.pull_to_refresh_refreshing_label), header.getText().toString());
		assertTrue(AppTestSupport.idleUntil(
				() -> activity.getString(R.string.pull_to_refresh_pull_label).equals(header.getText().toString()), 10000));
		assertEquals(12, unread.getCount());
		assertEquals(12, OperateDatabase.getSystemMessage(activity).size());
		pull(activity, false);
		assertTrue(AppTestSupport.idleUntil(
				() -> activity.getString(R.string.system_message_is_null).equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals(12, unread.getCount());
	}

	/**
	 * Tapping the top row (id 12) moves it from the unread list to the top of the read list and of
	 * the stored read messages, and starts Ac_OneSMS for that message.
	 */
	@Test
	public void tapMarksTheMessageReadAndOpensIt() throws Exception {
		ActivityController<SystemMessageActivity> screen = Robolectric.buildActivity(SystemMessageActivity.class).setup();
		SystemMessageActivity activity = screen.get();
		final ListView unread = unreadList(activity);
		assertTrue(AppTestSupport.idleUntil(() -> unread.getCount() == 10, 10000));
		unread.performItemClick(unread.getChildAt(0), 0, 0);

		assertEquals(9, unread.getCount());
		ListView read = (ListView) activity.findViewById(R.id.system_readed_list);
		assertEquals(12, ((SystemMessage) read.getItemAtPosition(0)).getSystemId());
		assertEquals(12, OperateDatabase.getReadMessages(activity).get(0).getSystemId());
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Ac_OneSMS.class.getName(), opened.getComponent().getClassName());
		Ac_OneSMS one = Robolectric.buildActivity(Ac_OneSMS.class, opened).setup().get();
		// The server stores each message as id|time|type|content, oldest first, so entry 11 is the
		// twelfth one, id 12. Fields 1 and 3 are the time and content that Ac_OneSMS must show.
		String[] stored = mServer.data("account.messages").split(";")[11].split("\\|");
		assertEquals(stored[1], text(one, R.id.tv_smstime));
		assertEquals(stored[3], text(one, R.id.tv_smscontent));
		// After a pause and resume the label must still read 9, so the tap's change survives the
		// screen coming back.
		screen.pause().resume();
		assertEquals("9", text(activity, R.id.system_count));
	}

	/**
	 * Cancelling the long-press dialog deletes nothing. Only its OK button removes the top message
	 * (id 12) from the list, the count label and the database.
	 */
	@Test
	public void longPressDeletesOnlyAfterTheDialogsOk() throws Exception {
		SystemMessageActivity activity = Robolectric.buildActivity(SystemMessageActivity.class).setup().get();
		final ListView unread = unreadList(activity);
		assertTrue(AppTestSupport.idleUntil(() -> unread.getCount() == 10, 10000));

		// The listener is called directly, with the first child and position 0, as a long press on
		// the top row would call it.
		unread.getOnItemLongClickListener().onItemLongClick(unread, unread.getChildAt(0), 0, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.download_canel_btn).performClick();
		// Cancel must both close the dialog and leave all ten messages stored.
		assertFalse(dialog.isShowing());
		assertEquals(10, OperateDatabase.getUnReadMessages(activity).size());

		unread.getOnItemLongClickListener().onItemLongClick(unread, unread.getChildAt(0), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.download_ok_btn).performClick();
		assertEquals(9, unread.getCount());
		assertEquals("9", text(activity, R.id.system_count));
		List<SystemMessage> left = OperateDatabase.getUnReadMessages(activity);
		assertEquals(9, left.size());
		for (SystemMessage m : left) {
			assertTrue(m.getSystemId() != 12);
		}
	}

	@Test
	public void pullUpWhenTheOldestStoredIdIsZeroEndsTheRefresh() throws Exception {
		SystemMessageActivity activity = Robolectric.buildActivity(SystemMessageActivity.class).setup().get();
		final ListView unread = unreadList(activity);
		assertTrue(AppTestSupport.idleUntil(() -> unread.getCount() == 10, 10000));
		// 已存的最旧一条编号为 0：上拉不再请求
		SettingHelper.setSystemZone(activity, new String[] {"12;0"});
		pull(activity, false);
		final View list = activity.findViewById(R.id.system_unread_list);
		// Waits up to three seconds for the pulled view to scroll back to Y 0, which is how the
		// ended refresh shows.
		assertTrue(AppTestSupport.idleUntil(() -> list.getScrollY() == 0, 3000));
	}

	/**
	 * Ac_SystemMessages shows the same messages in a plain ListView with a header. Its unread
	 * label is setting_noread formatted with the count, going from 10 to 9 on a tap and from 9 to
	 * 8 after the long-press delete.
	 */
	@Test
	public void olderListMovesATappedMessageToReadAndDeletesOnLongPress() throws Exception {
		Ac_SystemMessages activity = Robolectric.buildActivity(Ac_SystemMessages.class).setup().get();
		final ListView unread = (ListView) activity.findViewById(R.id.listView_sms_unread);
		// The load signal waited for here is the list's visibility, not a row count.
		assertTrue(AppTestSupport.idleUntil(() -> unread.getVisibility() == View.VISIBLE, 10000));
		firstRow(unread).performClick();
		assertEquals(activity.getString(R.string.setting_noread, 9), text(activity, R.id.tv_sms_unread));
		assertEquals(Ac_OneSMS.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		firstRow(unread).performLongClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles so anything the positive button left queued on the main looper runs before the
		// drag.
		shadowOf(Looper.getMainLooper()).idle();
		// 删除后滑动列表：列表须已知道少了一条，否则取行时越界
		drag(unread, unread.getHeight() - 1, 1);
		assertEquals(activity.getString(R.string.setting_noread, 8), text(activity, R.id.tv_sms_unread));
	}

	/** Drags a finger over the view from one height to another, as a scroll. */
	private static void drag(View view, float from, float to) {
		// All four events share one down time. The move and up events follow 10 ms apart at x 100,
		// passing through the midpoint on the way to the end.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, (from + to) / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, to, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, to, 0));
		// Runs the work the touches queued before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The first message row the list shows (after its header). */
	private static View firstRow(ListView list) {
		// Idles first so the rows are laid out; before that the list may have no children.
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Header rows have no tv_smstitle, so the first child that has one is the first
			// message row.
			if (list.getChildAt(i).findViewById(R.id.tv_smstitle) != null) {
				return list.getChildAt(i);
			}
		}
		// Reached when nothing is laid out or only the header shows; the test then fails with this
		// message.
		throw new AssertionError("no message row shown");
	}

	/**
	 * Counts message rows through the adapter minus the header and footer views, so ten means the
	 * ten newest messages and nothing else.
	 */
	@Test
	public void olderListShowsTheServersMessagesWhenStarted() throws Exception {
		Ac_SystemMessages activity = Robolectric.buildActivity(Ac_SystemMessages.class).setup().get();
		final View unread = activity.findViewById(R.id.listView_sms_unread);
		assertTrue(AppTestSupport.idleUntil(() -> unread.getVisibility() == View.VISIBLE, 10000));
		assertEquals(10, ((ListView) unread).getAdapter().getCount() - ((ListView) unread).getHeaderViewsCount()
				- ((ListView) unread).getFooterViewsCount());
		assertEquals(activity.getString(R.string.setting_noread, 10), text(activity, R.id.tv_sms_unread));
	}

	/**
	 * A push whose alert is not empty must post notification id 1, with the alert as its ticker
	 * and a content intent that opens SystemMessageActivity.
	 */
	@Test
	public void pushWithAnAlertPostsTheNotificationThatOpensTheList() {
		Context app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent("hc.android.environ.push_1001101").putExtra("alert", "有新的系统消息"));
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The receiver must post under id 1, because this lookup is for that id only.
		Notification n = shadowOf(nm).getNotification(1);
		assertEquals("有新的系统消息", n.tickerText.toString());
		// getSavedIntent returns the intent the PendingIntent was built from, so its component is
		// the screen the notification opens.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(SystemMessageActivity.class.getName(), open.getComponent().getClassName());
	}

	/**
	 * Neither an empty alert nor a broadcast without the extra may post anything.
	 */
	@Test
	public void pushWithoutAnAlertPostsNothing() {
		Context app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent("hc.android.environ.push_1001101").putExtra("alert", ""));
		app.sendBroadcast(new Intent("hc.android.environ.push_1001101"));
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(nm).size());
	}

	/**
	 * The inner ListView is child 1 of the PullToRefreshListView; both this helper and pull depend
	 * on that position.
	 */
	private static ListView unreadList(SystemMessageActivity activity) {
		return (ListView) ((PullToRefreshListView) activity.findViewById(R.id.system_unread_list)).getChildAt(1);
	}

	/** Drags the unread list down (from its top) or up (from its bottom) far enough to refresh. */
	private static void pull(SystemMessageActivity activity, boolean down) {
		View list = activity.findViewById(R.id.system_unread_list);
		ListView inner = (ListView) ((PullToRefreshListView) list).getChildAt(1);
		// Selecting the first or last row brings the list to the end the pull starts from. The
		// idle lets the selection take effect before the touches arrive.
		inner.setSelection(down ? 0 : inner.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		// A pull down starts 1 px below the top and moves 400 px lower. A pull up starts 1 px
		// above the bottom and moves 400 px higher; for example, a height of 800 gives 799, then
		// 599, then 399.
		float from = down ? 1 : list.getHeight() - 1, to = down ? from + 400 : from - 400;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, (from + to) / 2, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, to, 0));
		// There is no idle after the up event: callers either read the refreshing header at once
		// or wait with idleUntil.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, to, 0));
	}

	/**
	 * The id must name a TextView; any other view fails with a ClassCastException.
	 */
	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
