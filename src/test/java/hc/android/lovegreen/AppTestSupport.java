package hc.android.lovegreen;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Helpers shared by the tests and the start: wait for the stand-in server's replies on the paused
 * main looper, and read what the screen shows.
 */
public class AppTestSupport {
	/** Idles the main looper (and lets its timers run) until done is true or timeoutMs passes. */
	public static boolean idleUntil(Callable<Boolean> done, long timeoutMs) throws Exception {
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return true;
			}
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
		}
		return false;
	}

	/** The texts of every TextView that is shown under root, in layout order. */
	public static List<String> visibleTexts(View root) {
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	/** The WebView under root that last loaded url (the page the user sees). */
	public static WebView webViewShowing(View root, String url) {
		if (root instanceof WebView && url.equals(shadowOf((WebView) root).getLastLoadedUrl())) {
			return (WebView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				WebView web = webViewShowing(((ViewGroup) root).getChildAt(i), url);
				if (web != null) {
					return web;
				}
			}
		}
		return null;
	}
}
