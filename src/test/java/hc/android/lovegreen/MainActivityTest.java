package hc.android.lovegreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import hc.android.lovegreen.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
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
	public void startShowsTheDefaultCitysWeather() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		final View root = activity.getWindow().getDecorView();
		final TextView temp = (TextView) root.findViewById(R.id.home_temp);
		assertTrue(AppTestSupport.idleUntil(() -> temp.getText().length() > 0, 15000));
		String[] now = mServer.data("city.101211001.now").split("\\|");
		assertEquals(now[0] + "℃", temp.getText().toString());
		assertEquals(mServer.data("city.101211001.name"),
				((TextView) root.findViewById(R.id.drawer_title)).getText().toString());
		assertTrue(AppTestSupport.idleUntil(
				() -> ((TextView) root.findViewById(R.id.home_aqi_info)).getText().toString().contains("良"), 15000));
	}
}
