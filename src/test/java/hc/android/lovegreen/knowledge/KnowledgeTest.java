package hc.android.lovegreen.knowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import hc.android.lovegreen.news.HtmlControl;
import hc.android.lovegreen.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Knowledge: the drawer screen KnowledgeActivity and page 3 of the main screen (KnowledgeView). */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeTest {
	/**
	 * The local list page. Back must always return the WebView to this URL.
	 */
	private static final String LIST = "file:///android_asset/knows.html";
	private StandInServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = StandInServer.start();
		mServer.pointApp();
	}

	@After
	public void tearDown() {
		// Cleared so that screens from this test do not receive HtmlControl replies in later
		// tests.
		HtmlControl.getHtmlControl().deleteObservers();
		mServer.stop();
	}

	@Test
	public void articleShowsItsLikesTakesOneLikeAndBackReturnsToTheList() throws Exception {
		KnowledgeActivity activity = Robolectric.buildActivity(KnowledgeActivity.class).setup().get();
		WebView web = (WebView) activity.findViewById(R.id.webView1);
		// Runs the client's page-load callbacks as if the list had finished loading.
		shadowOf(web).performSuccessfulPageLoadClientCallbacks();
		assertEquals(LIST, shadowOf(web).getLastLoadedUrl());

		// 文章在原处打开，本地页保留接口
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, LIST + "?id=2001"));
		assertEquals(LIST + "?id=2001", shadowOf(web).getLastLoadedUrl());
		KnowledgeActivity.runToastJavaScript page = (KnowledgeActivity.runToastJavaScript) shadowOf(web).getJavascriptInterface("lovegreen");
		// The page reads the server address from the bridge.
		assertEquals(mServer.baseUrl(), page.getUrl());
		page.changeView("2001");
		final TextView like = (TextView) activity.findViewById(R.id.topbarview1).findViewById(R.id.topbar_right_btn);
		assertTrue(AppTestSupport.idleUntil(() -> "(8)".equals(like.getText().toString()), 10000));
		assertTrue(like.isShown());

		like.performClick();
		assertTrue(AppTestSupport.idleUntil(() -> "(9)".equals(like.getText().toString()), 10000));
		assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
		// The second click is checked at once, with no wait, so it must be refused locally and not
		// by a server round trip.
		like.performClick();
		assertEquals("您已经赞过这条知识了", ShadowToast.getTextOfLatestToast());

		back(activity);
		// The condition never holds, so this only runs the main looper for 200 ms.
		AppTestSupport.idleUntil(() -> false, 200);
		assertEquals(LIST, shadowOf(web).getLastLoadedUrl());
		assertEquals(View.GONE, activity.findViewById(R.id.topbarview1).getVisibility());
	}

	@Test
	public void outsideLinkOfAnArticleLosesTheBridgeUntilBack() throws Exception {
		KnowledgeActivity activity = Robolectric.buildActivity(KnowledgeActivity.class).setup().get();
		WebView web = (WebView) activity.findViewById(R.id.webView1);
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, LIST + "?id=2002"));
		((KnowledgeActivity.runToastJavaScript) shadowOf(web).getJavascriptInterface("lovegreen")).changeView("2002");
		AppTestSupport.idleUntil(() -> false, 300);

		// 文章中的外部链接也在原处打开，但外部页拿不到接口
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.example.com/k.html"));
		assertEquals("http://www.example.com/k.html", shadowOf(web).getLastLoadedUrl());
		// The outside page must not get the lovegreen bridge, and no other screen is started for
		// the link.
		assertNull(shadowOf(web).getJavascriptInterface("lovegreen"));
		assertNull(shadowOf(activity).getNextStartedActivity());

		back(activity);
		assertEquals(LIST, shadowOf(web).getLastLoadedUrl());
		// Back brings the bridge back along with the list.
		assertTrue(shadowOf(web).getJavascriptInterface("lovegreen") instanceof KnowledgeActivity.runToastJavaScript);
	}

	@Test
	public void returnArrowTappedWhileTheListLoadsAsksBeforeLeaving() throws Exception {
		// 返回后列表页还没载完时顶栏仍在；这时点返回箭头与按返回键一样（提示退出），不崩溃
		KnowledgeActivity activity = Robolectric.buildActivity(KnowledgeActivity.class).setup().get();
		WebView web = (WebView) activity.findViewById(R.id.webView1);
		((KnowledgeActivity.runToastJavaScript) shadowOf(web).getJavascriptInterface("lovegreen")).changeView("2003");
		AppTestSupport.idleUntil(() -> false, 300);
		// No page-load callbacks are run after back, so the list is still loading and the top bar
		// stays shown.
		back(activity);
		View topBar = activity.findViewById(R.id.topbarview1);
		assertTrue(topBar.isShown());
		topBar.findViewById(R.id.topbar_back_btn).performClick();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void knowledgePageOfTheMainScreenHandsLinksToTheWebViewer() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		((HcViewPager) activity.findViewById(R.id.main_pager)).setCurrentItem(3);
		// Waits for a WebView showing the list URL under the main screen's view tree.
		WebView web = AppTestSupport.webViewShowing(activity.getWindow().getDecorView(), LIST);
		KnowledgeView.runToastJavaScript page = (KnowledgeView.runToastJavaScript) shadowOf(web).getJavascriptInterface("lovegreen");
		assertEquals(mServer.baseUrl(), page.getUrl());

		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, LIST + "?id=2001"));
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Ac_WebXxgk.class.getName(), started.getComponent().getClassName());
		assertEquals(LIST + "?id=2001", started.getStringExtra("webUrl"));
		// The main screen's WebView stays on the list; only the started screen gets the article.
		assertEquals(LIST, shadowOf(web).getLastLoadedUrl());
	}

	private static void back(KnowledgeActivity activity) {
		// Sends only the key-down event, straight to the activity's handler.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
