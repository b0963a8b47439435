/*
 * Opens pollution screens directly and checks that each one shows its layout. The detail screen
 * receives a PollutionProcessedInfo through the info extra and must show its title, time and
 * content. The two add screens must answer their top-bar button with a toast.
 * PollutionResponseActivity must have one content child and an options menu whose first item
 * carries its settings title.
 */
package hc.android.lovegreen.pollution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import hc.android.lovegreen.AppTestSupport;
import hc.android.lovegreen.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

/** The pollution screens that no code of the app opens: each shows its layout when started. */
@RunWith(RobolectricTestRunner.class)
public class PollutionScreensTest {
	@Test
	public void unopenedScreensShowTheirLayouts() throws Exception {
		PollutionProcessedInfo info = new PollutionProcessedInfo();
		info.setTitle("水污染");
		info.setTime("2014-05-12 09:30");
		info.setContent("排污口排放黑水");
		// The info object goes in as an extra, so putExtra only accepts it because it is
		// Parcelable or Serializable.
		Activity detail = Robolectric.buildActivity(Ac_Pollution_Detail.class, new Intent().putExtra("info", info))
				.setup().get();
		List<String> texts = AppTestSupport.visibleTexts(detail.getWindow().getDecorView());
		System.out.println(texts);
		assertTrue(texts.containsAll(Arrays.asList("水污染", "2014-05-12 09:30", "排污口排放黑水")));

		// Both add screens share the topbar_right_btn id and give the same toast.
		for (Class<? extends Activity> add : Arrays.asList(Ac_Pollution_AddPng.class, Ac_Pollution_AddMp3.class)) {
			Activity activity = Robolectric.buildActivity(add).setup().get();
			System.out.println(AppTestSupport.visibleTexts(activity.getWindow().getDecorView()));
			activity.findViewById(R.id.topbar_right_btn).performClick();
			assertEquals("确定添加", ShadowToast.getTextOfLatestToast());
		}

		Activity response = Robolectric.buildActivity(PollutionResponseActivity.class).setup().get();
		// One child under android.R.id.content shows that setContentView ran.
		assertEquals(1, ((ViewGroup) response.findViewById(android.R.id.content)).getChildCount());
		RoboMenu menu = new RoboMenu(response);
		// onCreateOptionsMenu fills the RoboMenu, and returning true means the menu would be
		// shown.
		assertTrue(response.onCreateOptionsMenu(menu));
		assertEquals("设置", menu.getItem(0).getTitle().toString());
	}
}
