/*
 * Opens NewsActivity, KnowledgeActivity and Ac_Zxdc in turn and clicks the right-hand drawer
 * button on each. The started activity must be a chooser that wraps an ACTION_SEND carrying the
 * app's subject and a text that begins with the app's tagline. Each assert message is the screen's
 * class name, so a failure shows which screen broke.
 */
package hc.android.lovegreen.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import hc.android.lovegreen.R;
import hc.android.lovegreen.knowledge.KnowledgeActivity;
import hc.android.lovegreen.news.NewsActivity;
import hc.android.lovegreen.setting.Ac_Zxdc;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareUtilTest {
	@Test
	public void shareButtonOfNewsKnowledgeAndSurveyOpensTheChooserWithTheAppsText() {
		for (Class<? extends Activity> screen : List.of(NewsActivity.class, KnowledgeActivity.class, Ac_Zxdc.class)) {
			Activity activity = Robolectric.buildActivity(screen).setup().get();
			View share = activity.findViewById(R.id.drawer_right_btn);
			// The button must actually be shown, not just present in the layout.
			assertTrue(screen.getName(), share.isShown());
			share.performClick();
			Intent chooser = shadowOf(activity).getNextStartedActivity();
			assertEquals(screen.getName(), Intent.ACTION_CHOOSER, chooser.getAction());
			// The chooser carries the real send intent in EXTRA_INTENT; that inner intent holds
			// the subject and text.
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals("绿色环保", send.getStringExtra(Intent.EXTRA_SUBJECT));
			assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("我在用“绿色环保”"));
		}
	}
}
