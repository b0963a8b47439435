/*
 * Static helpers used across screens: date and time text, today's festival index, weather text to
 * icon lookup, AQI grade and text lookups, water class text and MD5 digests. Festivals combine
 * fixed Gregorian days, a formula for Qingming and the ICU Chinese lunar calendar. Resource-backed
 * lookups take a Context and index string arrays by a computed grade, so each array's order must
 * match the grades returned here.
 */
package hc.android.lovegreen;

import android.content.Context;
import android.icu.util.ChineseCalendar;
import android.text.TextUtils;
import android.widget.Toast;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 公用的静态方法：提示、时间日期、节日、天气图标、空气质量与水质文字、MD5。
 */
public final class HcUtil {

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 当前小时，0–23。
	 */
	public static int getHour() {
		return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
	}

	// R.array.festival 的下标
	private static final int NEW_YEAR = 0;
	private static final int SPRING = 1;
	private static final int LANTERN = 2;
	private static final int QINGMING = 3;
	private static final int LABOUR = 4;
	private static final int DRAGON_BOAT = 5;
	private static final int MID_AUTUMN = 6;
	private static final int NATIONAL = 7;

	/**
	 * 今天是节日时返回 R.array.festival 中的下标，否则返回 -1。
	 * 元旦、劳动节、国庆节按公历；春节、元宵节、端午节、中秋节按农历；清明按 21 世纪的节气公式
	 * （4 月 [Y*0.2422+4.81]-[Y/4] 日，Y 为年份后两位）。
	 */
	public static int getFestival() {
		Calendar calendar = Calendar.getInstance();
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		if (month == 1 && day == 1) {
			return NEW_YEAR;
		}
		if (month == 5 && day == 1) {
			return LABOUR;
		}
		if (month == 10 && day == 1) {
			return NATIONAL;
		}
		// Two-digit year, so the formula only holds within one century.
		int y = calendar.get(Calendar.YEAR) % 100;
		// For Y = 24: 24*0.2422 + 4.81 = 10.6228, truncated to 10, minus 24/4 = 6 gives day 4.
		if (month == 4 && day == (int) (y * 0.2422 + 4.81) - y / 4) {
			return QINGMING;
		}
		// Gregorian rules are checked first, so a day that is both National Day and Mid-Autumn
		// returns NATIONAL.
		ChineseCalendar lunar = new ChineseCalendar(calendar.getTime());
		// Leap months are skipped, so the fifth or fifteenth day of a leap fifth or eighth month
		// is not taken as the festival.
		if (lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 0) {
			// ChineseCalendar.MONTH is 0-based like Calendar, hence the +1.
			int lunarMonth = lunar.get(ChineseCalendar.MONTH) + 1;
			int lunarDay = lunar.get(ChineseCalendar.DAY_OF_MONTH);
			if (lunarMonth == 1 && lunarDay == 1) {
				return SPRING;
			}
			if (lunarMonth == 1 && lunarDay == 15) {
				return LANTERN;
			}
			if (lunarMonth == 5 && lunarDay == 5) {
				return DRAGON_BOAT;
			}
			if (lunarMonth == 8 && lunarDay == 15) {
				return MID_AUTUMN;
			}
		}
		return -1;
	}

	/**
	 * 播报用的日期，如"5月1日"。
	 */
	public static String getDate(long millis) {
		return getDate(millis, "M月d日");
	}

	public static String getDate(long millis, String pattern) {
		// A new formatter per call lets this run on any thread, since SimpleDateFormat instances
		// are not thread-safe.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
	}

	/**
	 * 发布时间，如"08:30"；没有时间（0）时为"--"。
	 */
	public static String getUpdateTime(long millis) {
		// Negative values are shown as "--" too.
		if (millis <= 0) {
			return "--";
		}
		return getDate(millis, "HH:mm");
	}

	/**
	 * 今天返回"今天"，其他日子返回星期几（R.array.main_weeks 按 Calendar.DAY_OF_WEEK 取）。
	 */
	public static String getDayOfWeek(Context context, long millis) {
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(millis);
		Calendar today = Calendar.getInstance();
		// Comparing both year and day-of-year keeps the same date in another year from counting as
		// today.
		if (day.get(Calendar.YEAR) == today.get(Calendar.YEAR)
				&& day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
			return context.getResources().getString(R.string.main_week_today);
		}
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so only indexes 1 to 7 of the array
		// are used.
		return context.getResources().getStringArray(R.array.main_weeks)[day.get(Calendar.DAY_OF_WEEK)];
	}

	/**
	 * 风向文字中的"无持续风向"换成"微风"；换过的文字再换一次不变。
	 */
	public static String changeValues(Context context, String wind) {
		// Null or empty input is returned as is.
		if (TextUtils.isEmpty(wind)) {
			return wind;
		}
		return wind.replace(context.getResources().getString(R.string.home_no_wind),
				context.getResources().getString(R.string.home_wind_wf));
	}

	/**
	 * 天气现象与图标：{关键字, 中图标(128), 小图标(64), 大图标(256)}。
	 * 按顺序取第一个包含的关键字，所以长的放在前面（"雷阵雨伴有冰雹"在"雷阵雨"前，"大暴雨"在"暴雨"前）。
	 * 中图标与 WeatherDetailView 量高度用的 daxue 同一规格。
	 */
	private static final Object[][] ICONS = {
		{"雷阵雨伴有冰雹", R.drawable.leizhengyubanbingbao, R.drawable.leizhengyubanbingbao_01, R.drawable.leizhengyubanbingbao_02},
		{"雷阵雨", R.drawable.leizhenyu, R.drawable.leizhenyu_01, R.drawable.leizhenyu_02},
		{"阵雨", R.drawable.zhenyu, R.drawable.zhenyu_bai_01, R.drawable.zhenyu_bai_02},
		{"雨夹雪", R.drawable.yujiaxue, R.drawable.yujiaxue_01, R.drawable.yujiaxue_02},
		{"冻雨", R.drawable.dongyu, R.drawable.dongyu_01, R.drawable.dongyu_02},
		{"特大暴雨", R.drawable.tedabaoyu, R.drawable.tedabaoyu_01, R.drawable.tedabaoyu_02},
		{"大暴雨", R.drawable.dabaoyu, R.drawable.dabaoyu_01, R.drawable.dabaoyu_02},
		{"暴雨", R.drawable.baoyu, R.drawable.baoyu_01, R.drawable.baoyu_02},
		{"大雨", R.drawable.dayu, R.drawable.dayu_01, R.drawable.dayu_02},
		{"中雨", R.drawable.zhongyu, R.drawable.zhongyu_01, R.drawable.zhongyu_02},
		{"雨", R.drawable.xiaoyu, R.drawable.xiaoyu_01, R.drawable.xiaoyu_02},
		{"阵雪", R.drawable.zhenxue, R.drawable.zhenxue_bai_01, R.drawable.zhenxue_bai_02},
		{"暴雪", R.drawable.baoxue, R.drawable.baoxue_01, R.drawable.baoxue_02},
		{"大雪", R.drawable.daxue, R.drawable.daxue_01, R.drawable.daxue_02},
		{"中雪", R.drawable.zhongxue, R.drawable.zhongxue_01, R.drawable.zhongxue_02},
		{"雪", R.drawable.xue, R.drawable.xue_01, R.drawable.xue_02},
		{"强沙尘暴", R.drawable.qiangshachenbao, R.drawable.qiangshachenbao_01, R.drawable.qiangshachenbao_02},
		{"沙尘暴", R.drawable.shachenbao, R.drawable.shachenbao_01, R.drawable.shachenbao_02},
		{"扬沙", R.drawable.yangsha, R.drawable.yangsha_01, R.drawable.yangsha_02},
		{"尘", R.drawable.yangchen, R.drawable.yangchen_01, R.drawable.yangchen_02},
		{"雾", R.drawable.wu, R.drawable.wu_01, R.drawable.wu_02},
		{"霾", R.drawable.wu, R.drawable.wu_01, R.drawable.wu_02},
		{"阴", R.drawable.yintian, R.drawable.yintian_01, R.drawable.yintian_02},
		{"多云", R.drawable.duoyun_bai, R.drawable.duoyun_bai_01, R.drawable.duoyun_bai_02},
		{"晴", R.drawable.qing_bai, R.drawable.qing_bai_01, R.drawable.qing_bai_02},
	};

	/**
	 * 天气文字对应的图标。"多云转晴"这类文字取"转"前的天气；size 为 64、128 或 256，
	 * 分别取小、中、大图标。没有文字或认不出的天气返回 home_weather_icon_bg。
	 */
	public static int getIconResource(Context context, String weather, int size) {
		if (TextUtils.isEmpty(weather)) {
			return R.drawable.home_weather_icon_bg;
		}
		// "多云转晴" splits to "多云" and gets the cloudy icon; text without "转" is used whole.
		String now = weather.split("转")[0];
		// 64 or less picks column 2 (small), up to 128 picks column 1 (medium) and anything larger
		// picks column 3 (large); for example, 100 gives medium.
		int column = size <= 64 ? 2 : size <= 128 ? 1 : 3;
		for (Object[] icon : ICONS) {
			// The match uses contains, not equals, so "小雨" falls through to the "雨" row.
			if (now.contains((String) icon[0])) {
				return (Integer) icon[column];
			}
		}
		return R.drawable.home_weather_icon_bg;
	}

	/**
	 * 空气质量等级文字（R.array.qualite），分档与 MainActivity.getQualite 相同。
	 */
	public static String getAqiInfo(Context context, int aqi) {
		// The index is whatever MainActivity.getQualite returns for aqi, not getDegree.
		return context.getResources().getStringArray(R.array.qualite)[MainActivity.getQualite(aqi)];
	}

	/**
	 * AQI 的六个级别：0–50、51–100、101–150、151–200、201–300、300 以上，返回 0..5。
	 */
	public static int getDegree(int aqi) {
		// Each upper bound belongs to its own grade: 50 is grade 0, 51 is grade 1 and 301 is grade
		// 5. Negative values fall into grade 0.
		if (aqi <= 50) {
			return 0;
		} else if (aqi <= 100) {
			return 1;
		} else if (aqi <= 150) {
			return 2;
		} else if (aqi <= 200) {
			return 3;
		} else if (aqi <= 300) {
			return 4;
		}
		return 5;
	}

	/**
	 * 级别文字，如"二级（良）"（R.array.aqi_level）。
	 */
	public static String getAqiLevel(Context context, int aqi) {
		return context.getResources().getStringArray(R.array.aqi_level)[getDegree(aqi)];
	}

	/**
	 * 该级别的健康提示（R.array.qualite_info）。
	 */
	public static String getTips(Context context, int aqi) {
		return context.getResources().getStringArray(R.array.qualite_info)[getDegree(aqi)];
	}

	/**
	 * 水质类别文字：1–6 为Ⅰ类到劣Ⅴ类（R.array.water_degree），其他为"--"。
	 */
	public static String getWaterDegree(Context context, int level) {
		String[] degrees = context.getResources().getStringArray(R.array.water_degree);
		// The upper bound comes from the array length, so 0, negatives and values past the last
		// class give "--".
		if (level < 1 || level > degrees.length) {
			return "--";
		}
		// level is 1-based: 1 reads index 0.
		return degrees[level - 1];
	}

	/**
	 * 字符串的 MD5，32 位小写十六进制。
	 */
	public static String getMD5String(String text) {
		try {
			// Fixed UTF-8 bytes give the same digest on every device.
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff widens the signed byte to 0..255 so %02x always prints two digits; for
				// example, -1 becomes "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// MD5 and UTF-8 are required on the platform, so these branches only wrap checked
			// exceptions.
			throw new RuntimeException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
