package hc.android.lovegreen.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import hc.android.lovegreen.Ac_WebXxgk;
import hc.android.lovegreen.AppTestSupport;
import hc.android.lovegreen.HcViewPager;
import hc.android.lovegreen.MainActivity;
import hc.android.lovegreen.R;
import hc.android.lovegreen.server.StandInServer;
import hc.android.lovegreen.sql.SettingHelper;

import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** News: the drawer screen NewsActivity and page 2 of the main screen (NewsView), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
	private static final String LIST = "file:///android_asset/news.html";
	private StandInServer mServer;

	@Before
	public void setUp() throws Exception {
		// 像新进程一样：别的测试留下的页面不再收到 HtmlControl 的回复
		HtmlControl.getHtmlControl().deleteObservers();
		mServer = StandInServer.start();
		mServer.pointApp();
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	@Test
	public void articleShowsItsLikesTakesOneLikeAndBackReturnsToTheList() throws Exception {
		NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
		WebView web = (WebView) activity.findViewById(R.id.webView1);
		// Runs the page-load callbacks, so the screen treats the list as fully loaded.
		shadowOf(web).performSuccessfulPageLoadClientCallbacks();
		assertEquals(LIST, shadowOf(web).getLastLoadedUrl());
		NewsActivity.runToastJavaScript page = (NewsActivity.runToastJavaScript) shadowOf(web).getJavascriptInterface("lovegreen");
		assertEquals(mServer.baseUrl(), page.getUrl());

		// 点列表中的文章：本地页在原处打开，页面报告文章编号
		openArticle(web, LIST + "?id=1001");
		page.changeView("1001");
		final TextView like = likeButton(activity);
		assertTrue(AppTestSupport.idleUntil(() -> "(12)".equals(like.getText().toString()), 10000));
		assertTrue(activity.findViewById(R.id.topbarview1).isShown());
		// While an article shows, the drawer's own top view is hidden and the article top bar
		// takes its place.
		assertEquals(View.GONE, activity.findViewById(R.id.drawer_topview).getVisibility());

		like.performClick();
		assertTrue(AppTestSupport.idleUntil(() -> "(13)".equals(like.getText().toString()), 10000));
		assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
		like.performClick();
		assertEquals("您已经赞过这条新闻了", ShadowToast.getTextOfLatestToast());

		// 外部链接交给 Ac_WebXxgk
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.example.com/a.html"));
		// Unlike the knowledge screen, the news screen never loads outside links in place.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Ac_WebXxgk.class.getName(), started.getComponent().getClassName());
		assertEquals("http://www.example.com/a.html", started.getStringExtra("webUrl"));

		back(activity);
		AppTestSupport.idleUntil(() -> false, 200);
		assertEquals(LIST, shadowOf(web).getLastLoadedUrl());
		// After back, the two top bars swap again: the article bar is hidden and the drawer bar is
		// shown.
		assertEquals(View.GONE, activity.findViewById(R.id.topbarview1).getVisibility());
		assertTrue(activity.findViewById(R.id.drawer_topview).isShown());
	}

	@Test
	public void returnArrowTappedAgainWhileTheListLoadsAsksBeforeLeaving() throws Exception {
		// 从文章点返回箭头后列表页还没载完，顶栏仍在；再点一次与按返回键一样（提示退出），不崩溃
		NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
		WebView web = (WebView) activity.findViewById(R.id.webView1);
		((NewsActivity.runToastJavaScript) shadowOf(web).getJavascriptInterface("lovegreen")).changeView("1001");
		AppTestSupport.idleUntil(() -> false, 300);
		View arrow = activity.findViewById(R.id.topbarview1).findViewById(R.id.topbar_back_btn);
		arrow.performClick();
		// The first arrow tap reloads the list but leaves the arrow shown, because no
		// load-finished callback runs.
		assertEquals(LIST, shadowOf(web).getLastLoadedUrl());
		assertTrue(arrow.isShown());
		arrow.performClick();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void newsPageOfTheMainScreenHandsLinksToTheWebViewer() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		((HcViewPager) activity.findViewById(R.id.main_pager)).setCurrentItem(2);
		WebView web = AppTestSupport.webViewShowing(activity.getWindow().getDecorView(), LIST);
		NewsView.runToastJavaScript page = (NewsView.runToastJavaScript) shadowOf(web).getJavascriptInterface("lovegreen");
		// NewsView tells the page to show news type 4.
		assertEquals("4", page.getNewsType());
		assertEquals(mServer.baseUrl(), page.getUrl());

		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, LIST + "?id=1002"));
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Ac_WebXxgk.class.getName(), started.getComponent().getClassName());
		assertEquals(LIST + "?id=1002", started.getStringExtra("webUrl"));
		assertEquals(LIST, shadowOf(web).getLastLoadedUrl());

		// 页面报告了文章时，返回键回到列表，不提示退出
		page.changeView("1002");
		AppTestSupport.idleUntil(() -> false, 300);
		back(activity);
		// The first back only leaves the reported article, so no exit toast is shown.
		assertNull(ShadowToast.getTextOfLatestToast());
		back(activity);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void likeTheServerRefusesIsNotRecorded() throws Exception {
		// 本机早先赞过（服务器记得，本机的记录已不在）：再赞时服务器回 status 8，赞数不变，不记为已赞
		new URL(mServer.baseUrl() + "newspraise?newsid=1002&type=1").openStream().close();
		NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
		WebView web = (WebView) activity.findViewById(R.id.webView1);
		((NewsActivity.runToastJavaScript) shadowOf(web).getJavascriptInterface("lovegreen")).changeView("1002");
		final TextView like = likeButton(activity);
		assertTrue(AppTestSupport.idleUntil(() -> "(6)".equals(like.getText().toString()), 10000));
		like.performClick();
		// The condition never holds, so this gives the refused reply a full second to arrive
		// before the checks below.
		AppTestSupport.idleUntil(() -> false, 1000);
		assertEquals("(6)", like.getText().toString());
		assertNull(ShadowToast.getTextOfLatestToast());
		// Nothing is recorded, because the refused like must not block a later attempt.
		assertEquals("", SettingHelper.getZanId(activity));
	}

	@Test
	public void likedIdBlocksOnlyThatArticleAndPagesOfTheClosedMainScreenTakeNoPart() throws Exception {
		// 另一篇 10011 赞过；主界面显示过新闻页和知识页，之后被抽屉的一项关掉：一次点赞只提示一次，只记下这篇文章
		SettingHelper.setZanId("[10011]", RuntimeEnvironment.getApplication());
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// Showing pages 2 and 3 creates NewsView and KnowledgeView, and the activity is then
		// destroyed along with them.
		main.get().setViewPage(2);
		main.get().setViewPage(3);
		main.pause().stop().destroy();
		NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
		WebView web = (WebView) activity.findViewById(R.id.webView1);
		((NewsActivity.runToastJavaScript) shadowOf(web).getJavascriptInterface("lovegreen")).changeView("1001");
		final TextView like = likeButton(activity);
		assertTrue(AppTestSupport.idleUntil(() -> "(12)".equals(like.getText().toString()), 10000));
		like.performClick();
		assertTrue(AppTestSupport.idleUntil(() -> "(13)".equals(like.getText().toString()), 10000));
		AppTestSupport.idleUntil(() -> false, 300);
		// Exactly one toast, so the pages of the destroyed main screen must not react to the like
		// reply.
		assertEquals(1, ShadowToast.shownToastCount());
		// Ids are stored in brackets and appended. "[10011]" already holds the digits 1001, but
		// not "[1001]", so the like still goes through and "[1001]" is added.
		assertEquals("[10011][1001]", SettingHelper.getZanId(activity));
	}

	static void openArticle(WebView web, String url) {
		// The link must be handled in place and become the WebView's last loaded URL.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
	}

	static TextView likeButton(Activity activity) {
		return (TextView) activity.findViewById(R.id.topbarview1).findViewById(R.id.topbar_right_btn);
	}

	static void back(Activity activity) {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
