/*
 * Writes through OperateDatabase's static methods on Robolectric's application, which is rebuilt
 * for every test, then reads back what the screens would read after a restart. The helpers weather
 * and air build minimal info objects for one city id. The tests cover three things: how the
 * saved-city row merges data from several sources, how one row is reached through its Uri, and how
 * a second write for the same city replaces the first.
 */
package hc.android.lovegreen.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import hc.android.lovegreen.city.CityAddInfo;
import hc.android.lovegreen.city.CityInfo;
import hc.android.lovegreen.env.aqi.AirEnvInfo;
import hc.android.lovegreen.env.aqi.AqiAllCityInfo;
import hc.android.lovegreen.weather.WeatherCityInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the screens read back after a restart: the saved-city rows and the stored weather and air. */
@RunWith(RobolectricTestRunner.class)
public class OperateDatabaseTest {
	private final Context mApp = RuntimeEnvironment.getApplication();

	/**
	 * Each day string is split on "|" into weather, wind, low, high and a date parsed as a long.
	 * The published time is fixed at 1000 and the days update time at "2000", which is later read
	 * back as 2000L.
	 */
	private static WeatherCityInfo weather(String id, String sd, String... days) {
		WeatherCityInfo info = new WeatherCityInfo();
		info.setCityId(id);
		info.setCityName("杭州");
		info.setCurrentTep("24");
		info.setSD(sd);
		info.setPublished(1000L);
		info.setDaysUpdateTime("2000");
		for (String day : days) {
			String[] d = day.split("\\|");
			WeatherCityInfo.DayInfo dayInfo = new WeatherCityInfo.DayInfo();
			dayInfo.setWeather(d[0]);
			dayInfo.setWind(d[1]);
			dayInfo.setTempLow(d[2]);
			dayInfo.setTempHigh(d[3]);
			dayInfo.setDate(Long.parseLong(d[4]));
			info.addDayWeather(dayInfo);
		}
		return info;
	}

	private static AirEnvInfo air(String id, int aqi, String pollutants) {
		AirEnvInfo info = new AirEnvInfo();
		info.setCityId(id);
		info.setAqi(aqi);
		info.setPollutants(pollutants);
		return info;
	}

	@Test
	public void savedCityRowIsUpsertedByWeatherAirAndRank() {
		CityInfo saved = new CityInfo();
		saved.setId("101210101");
		saved.setName("杭州");
		OperateDatabase.insertCity(mApp, saved);
		OperateDatabase.updateCityDate(mApp, weather("101210101", "70", "阴|东风2级|18℃|25℃|0"));
		OperateDatabase.updateCityDate(mApp, air("101210101", 95, "PM10"));
		AqiAllCityInfo.CityRank rank = new AqiAllCityInfo.CityRank();
		rank.cityId = "101210101";
		rank.seq = 3;
		OperateDatabase.updateCityDate(mApp, rank);
		// 数据到了的城市也成为已存城市，名字取自城市表
		OperateDatabase.updateCityDate(mApp, air("101010100", 152, "PM2.5"));

		List<CityAddInfo> rows = OperateDatabase.getCityDatas(mApp);
		assertEquals(2, rows.size());
		CityAddInfo row = rows.get(0);
		// The expected string traces the merge: the name comes from insertCity, "24℃" from the
		// current temperature 24, the weather and wind from the first day, 95 from the air, 3 from
		// the rank and 1000 from the published time.
		assertEquals("杭州 24℃ 阴 东风2级 95 3 1000", row.getName() + " " + row.getTemp() + " " + row.getWeather() + " "
				+ row.getWind() + " " + row.getAqi() + " " + row.getSeq() + " " + row.getUpdateTime());
		// The row created by air data alone has no rank, so its seq reads 0.
		assertEquals("北京 152 0", rows.get(1).getName() + " " + rows.get(1).getAqi() + " " + rows.get(1).getSeq());
	}

	@Test
	public void oneSavedCityRowIsChangedAndDeletedAloneThroughItsUri() {
		CityInfo saved = new CityInfo();
		saved.setId("101210101");
		saved.setName("杭州");
		Uri row = OperateDatabase.insertCity(mApp, saved);
		OperateDatabase.insertCharitySign(mApp, 7, "13800000000");
		ContentValues values = new ContentValues();
		values.put("city_name", "杭州市");
		assertEquals(1, mApp.getContentResolver().update(row, values, null, null));
		assertEquals("杭州市", OperateDatabase.getCityDatas(mApp).get(0).getName());
		assertEquals(1, mApp.getContentResolver().delete(row, null, null));
		assertEquals(0, OperateDatabase.getCityDatas(mApp).size());
		assertEquals("13800000000", OperateDatabase.getCharityPhone(mApp, 7));
	}

	@Test
	public void storedWeatherAndAirAreReplacedPerCityAndReadBack() {
		OperateDatabase.insertWeather(weather("101210101", "70", "阴|东风2级|18℃|25℃|1", "小雨|东风3级|17℃|23℃|2", "中雨|东北风3级|16℃|21℃|3"), mApp);
		OperateDatabase.insertWeather(weather("101210101", "75", "小雨|东风3级|17℃|23℃|2", "中雨|东北风3级|16℃|21℃|3"), mApp);
		WeatherCityInfo info = OperateDatabase.getWeatherCityInfo(mApp, "101210101");
		assertEquals(1, OperateDatabase.getWeatherCityInfos(mApp).size());
		assertEquals("75", info.getSD());
		assertEquals(2000L, info.getDaysUpdateTime());
		assertEquals(2, info.getDaysWeather().size());
		WeatherCityInfo.DayInfo day = info.getDaysWeather().get(1);
		assertEquals("中雨 东北风3级 16℃ 21℃ 3", day.getWeather() + " " + day.getWind() + " " + day.getLowTemp() + " "
				+ day.getHighTemp() + " " + day.getDate());

		// Likewise, the second air write replaces the first, so the AQI and pollutants read back
		// are 98 and PM2.5.
		OperateDatabase.insertAirInfo(air("101210101", 92, "PM10"), mApp);
		OperateDatabase.insertAirInfo(air("101210101", 98, "PM2.5"), mApp);
		AirEnvInfo stored = OperateDatabase.getAirInfo(mApp, "101210101");
		assertEquals(98, stored.getAqi());
		assertEquals("PM2.5", stored.getPollutants());

		// 没有存过的城市：天气是空的对象，空气为 null
		assertEquals("", OperateDatabase.getWeatherCityInfo(mApp, "101190101").getCityId());
		assertNull(OperateDatabase.getAirInfo(mApp, "101190101"));
	}
}
