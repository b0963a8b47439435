/*
 * Tests the survey page as loaded by Ac_Zxdc and by page 6 of MainActivity. Each host registers a
 * "lovegreen" JavaScript interface that exposes the server base URL and a city id. Its
 * WebViewClient hands links to Ac_WebXxgk in an intent instead of loading them. The bridge's
 * changeView and a page-finished callback together bring up a top bar whose back arrow behaves
 * like the Back key.
 */
package hc.android.lovegreen.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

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

/** Online survey: the drawer screen Ac_Zxdc and page 6 of the main screen (ZxdcView). */
@RunWith(RobolectricTestRunner.class)
public class ZxdcTest {
	/**
	 * The one asset page that both hosts load; the tests add "?id=" to make links.
	 */
	private static final String SURVEY = "file:///android_asset/survey/surveyOnline.html";
	private StandInServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = StandInServer.start();
		mServer.pointApp();
	}

	@After
	public void tearDown() {
		// HtmlControl.getHtmlControl() returns a shared instance, so observers added during one
		// test would otherwise carry over to the next.
		HtmlControl.getHtmlControl().deleteObservers();
		mServer.stop();
	}

	@Test
	public void surveyLoadsWithItsBridgeAndHandsLinksToTheWebViewer() throws Exception {
		Ac_Zxdc activity = Robolectric.buildActivity(Ac_Zxdc.class).setup().get();
		WebView web = (WebView) activity.findViewById(R.id.webView1);
		assertEquals(SURVEY, shadowOf(web).getLastLoadedUrl());
		Ac_Zxdc.runToastJavaScript page = (Ac_Zxdc.runToastJavaScript) shadowOf(web).getJavascriptInterface("lovegreen");
		assertEquals(mServer.baseUrl(), page.getUrl());
		assertEquals("101211001", page.getCityId());

		// Returning true keeps the WebView from navigating, so the last loaded URL stays SURVEY.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, SURVEY + "?id=3001"));
		assertStartsWebViewer(activity, SURVEY + "?id=3001");
		assertEquals(SURVEY, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void returnArrowOnAReportedPageDoesWhatBackDoes() throws Exception {
		// 页面报告了编号后顶栏出现；点它的返回箭头与按返回键一样：没有历史时提示退出
		Ac_Zxdc activity = Robolectric.buildActivity(Ac_Zxdc.class).setup().get();
		WebView web = (WebView) activity.findViewById(R.id.webView1);
		((Ac_Zxdc.runToastJavaScript) shadowOf(web).getJavascriptInterface("lovegreen")).changeView("3001");
		// Idles for 300 ms so the work changeView queued can run before the page-finished
		// callback.
		AppTestSupport.idleUntil(() -> false, 300);
		// This is called by hand because the Robolectric WebView loads nothing and never reports a
		// finished page.
		shadowOf(web).getWebViewClient().onPageFinished(web, SURVEY);
		View topBar = activity.findViewById(R.id.topbarview1);
		assertTrue(topBar.isShown());
		topBar.findViewById(R.id.topbar_back_btn).performClick();
		// With no page history, the first back press shows this toast instead of closing the
		// screen.
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void surveyPageOfTheMainScreenHandsLinksToTheWebViewer() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		((HcViewPager) activity.findViewById(R.id.main_pager)).setCurrentItem(6);
		// Finds the WebView showing SURVEY somewhere in the window after switching to page 6.
		WebView web = AppTestSupport.webViewShowing(activity.getWindow().getDecorView(), SURVEY);
		ZxdcView.runToastJavaScript page = (ZxdcView.runToastJavaScript) shadowOf(web).getJavascriptInterface("lovegreen");
		assertEquals(mServer.baseUrl(), page.getUrl());
		assertEquals("101211001", page.getCityId());

		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, SURVEY + "?id=3002"));
		assertStartsWebViewer(activity, SURVEY + "?id=3002");
		assertEquals(SURVEY, shadowOf(web).getLastLoadedUrl());
	}

	private static void assertStartsWebViewer(Activity activity, String url) {
		// This removes the next started intent, so each call checks a fresh start.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Ac_WebXxgk.class.getName(), started.getComponent().getClassName());
		assertEquals(url, started.getStringExtra("webUrl"));
	}
}
