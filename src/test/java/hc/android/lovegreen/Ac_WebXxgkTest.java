/*
 * Starts Ac_WebXxgk with and without its extras and checks what it does: the page it loads, the
 * lovegreen JavaScript bridge, the loading dialog around a page load, and link handling. The
 * WebViewClient callbacks are called by hand, so page-load events happen exactly where the test
 * puts them. The server is started before each test and stopped after it.
 */
package hc.android.lovegreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import hc.android.lovegreen.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The web viewer Ac_WebXxgk that the news, knowledge and survey pages open their links in. */
@RunWith(RobolectricTestRunner.class)
public class Ac_WebXxgkTest {
	private StandInServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = StandInServer.start();
		// pointApp runs before any activity is built; the bridge's getUrl is later expected to
		// equal this server's baseUrl.
		mServer.pointApp();
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	@Test
	public void loadsTheGivenPageWithItsLoadingDialogAndBridge() throws Exception {
		String url = "file:///android_asset/xinxi.html?id=6001";
		// webUrl is the page to load and newsType is passed on to the bridge; here an id query
		// string is part of the page.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Ac_WebXxgk.class)
				.putExtra("webUrl", url).putExtra("newsType", "6");
		Ac_WebXxgk activity = Robolectric.buildActivity(Ac_WebXxgk.class, intent).setup().get();
		WebView web = (WebView) activity.findViewById(R.id.webView1);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		// The interface registered under the name lovegreen is the object pages reach from
		// JavaScript.
		Ac_WebXxgk.runToastJavaScript page = (Ac_WebXxgk.runToastJavaScript) shadowOf(web).getJavascriptInterface("lovegreen");
		assertEquals("6", page.getNewstype());
		assertEquals(mServer.baseUrl(), page.getUrl());

		WebViewClient client = shadowOf(web).getWebViewClient();
		// Page start and finish are fired directly: the dialog must show on start with its loading
		// text and close on finish.
		client.onPageStarted(web, url, null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("正在加载…", ((TextView) dialog.findViewById(R.id.textView1)).getText().toString());
		client.onPageFinished(web, url);
		assertFalse(dialog.isShowing());

		// 页内链接在原处打开
		assertTrue(client.shouldOverrideUrlLoading(web, "http://www.example.com/x.html"));
		assertEquals("http://www.example.com/x.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void withoutExtrasItShowsTheInformationPage() {
		Ac_WebXxgk activity = Robolectric.buildActivity(Ac_WebXxgk.class).setup().get();
		WebView web = (WebView) activity.findViewById(R.id.webView1);
		// Without extras the activity falls back to the bare information page with news type 5.
		assertEquals("file:///android_asset/xinxi.html", shadowOf(web).getLastLoadedUrl());
		assertEquals("5", ((Ac_WebXxgk.runToastJavaScript) shadowOf(web).getJavascriptInterface("lovegreen")).getNewstype());
	}
}
