/*
 * Checks HcUtil against the app's own string arrays. AQI values at both sides of each band limit
 * must map to the right quality word and tip. Weather text must map to an icon for a requested
 * size, with a fallback icon for empty or unknown weather.
 */
package hc.android.lovegreen;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules behind the weather page, the city list and today's details: AQI bands and weather icons. */
@RunWith(RobolectricTestRunner.class)
public class HcUtilTest {
	private final Context mApp = RuntimeEnvironment.getApplication();

	@Test
	public void aqiWordsHaveSevenBandsAndTheTipsSix() {
		// Values come in pairs on either side of each limit, so an off-by-one at any limit moves a
		// value into the wrong band. For example, 250 and 251 must give words 4 and 5, but both
		// give tip 4.
		int[] aqi = {0, 50, 51, 100, 101, 150, 151, 200, 201, 250, 251, 300, 301};
		// 等级文字（MainActivity.getQualite）把 201-300 分成两档；提示（HcUtil.getDegree）是一档
		int[] word = {0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6};
		int[] tip = {0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 4, 4, 5};
		String[] words = mApp.getResources().getStringArray(R.array.qualite);
		String[] tips = mApp.getResources().getStringArray(R.array.qualite_info);
		for (int i = 0; i < aqi.length; i++) {
			assertEquals("aqi " + aqi[i], words[word[i]], HcUtil.getAqiInfo(mApp, aqi[i]));
			assertEquals("aqi " + aqi[i], tips[tip[i]], HcUtil.getTips(mApp, aqi[i]));
		}
	}

	@Test
	public void iconIsTheFirstMatchingWeatherBeforeTheChangeInTheAskedSize() {
		// Only the weather before the change word decides: "多云转晴" gives the cloudy icon. The same
		// weather at another size picks another drawable.
		assertEquals(R.drawable.duoyun_bai_01, HcUtil.getIconResource(mApp, "多云转晴", 64));
		assertEquals(R.drawable.leizhengyubanbingbao, HcUtil.getIconResource(mApp, "雷阵雨伴有冰雹", 128));
		assertEquals(R.drawable.dabaoyu_02, HcUtil.getIconResource(mApp, "大暴雨转暴雨", 256));
		assertEquals(R.drawable.xiaoyu_01, HcUtil.getIconResource(mApp, "小雨", 64));
		// Both an empty text and a weather with no icon fall back to the plain icon background.
		assertEquals(R.drawable.home_weather_icon_bg, HcUtil.getIconResource(mApp, "", 64));
		assertEquals(R.drawable.home_weather_icon_bg, HcUtil.getIconResource(mApp, "浮云", 128));
	}
}
