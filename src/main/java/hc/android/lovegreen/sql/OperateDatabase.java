/*
 * Static helpers that read and write the app's city, air-quality, weather, system-message and
 * charity-sign records through a ContentResolver, using the content URIs on HcProvider. Each call
 * opens its own query, copies the rows into model objects, and closes the cursor before returning;
 * foundCityName is the one method that hands an open cursor to its caller. Air and weather rows
 * are written by deleting a city's old row and inserting a new one. The readers for those tables
 * accept only a single matching row. The three updateCityDate overloads each fill different
 * columns of the same per-city data row, which getCityDatas and getCitys later read back and merge
 * with the famous-city list.
 */
package hc.android.lovegreen.sql;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import hc.android.lovegreen.LOG;
import hc.android.lovegreen.city.CityAddInfo;
import hc.android.lovegreen.city.CityInfo;
import hc.android.lovegreen.city.CityLocation;
import hc.android.lovegreen.env.aqi.AirEnvInfo;
import hc.android.lovegreen.env.aqi.AqiAllCityInfo;
import hc.android.lovegreen.setting.system.SystemMessage;
import hc.android.lovegreen.weather.WeatherCityInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * All members are static and the class keeps no state of its own, so every method needs a Context
 * only to reach the ContentResolver.
 */
public final class OperateDatabase {
	
	/**
	 * Prefix for the debug line logged for each row in getCityDatas.
	 */
	private final static String TAG = "OperateDatabase#";
	
	/**
	 * Looks up a city name by a zip-code prefix, because the argument gets a trailing % in the
	 * LIKE pattern; for example, "12" matches both "1234" and "1299", and the first row the
	 * provider returns wins. Returns null when nothing matches.
	 */
	public static String getCityName(Context context, String cityId) {
		ContentResolver contentResolver = context.getContentResolver();
		String cityName = null;
		String[] projection = new String[] {
				"city_name"
		};
		Cursor cursor = contentResolver.query(HcProvider.CONTENT_URI_CITY, projection,
				"city_zipcode LIKE ?",
				new String[] {cityId+"%"},
				null);
		// Unlike the lookups by name below, more than one match is accepted here, and only the
		// first row is read.
		if (cursor != null && cursor.getCount() >= 1) {
			cursor.moveToFirst();
			cityName = cursor.getString(0);
			
		}
		if (cursor != null) {
			cursor.close();
		}
		return cityName;
	}
	
	/**
	 * Reverse of getCityName: the name is matched as a prefix, so a short or partial name can
	 * resolve to whichever matching city comes first. Returns null when no row matches.
	 */
	public static String getCityId(Context context, String cityName) {
		ContentResolver contentResolver = context.getContentResolver();
		String cityId = null;
		String[] projection = new String[] {
				"city_zipcode"
		};
		Cursor cursor = contentResolver.query(HcProvider.CONTENT_URI_CITY, projection,
				"city_name LIKE ?",
				new String[] {cityName+"%"},
				null);
		if (cursor != null && cursor.getCount() >= 1) {
			cursor.moveToFirst();
			cityId = cursor.getString(0);
		}
		if (cursor != null) {
			cursor.close();
		}
		return cityId;
	}
	
	/**
	 * The name is passed to LIKE without a wildcard, so this is a whole-name match; a city counts
	 * as famous only when its city_famous column holds exactly 1.
	 */
	public static boolean isFamous(Context context, String cityName) {
		boolean isfamous = false;
		ContentResolver contentResolver = context.getContentResolver();
		String[] projection = new String[] {
				"city_famous"
		};
		Cursor cursor = contentResolver.query(HcProvider.CONTENT_URI_CITY, projection,
				"city_name LIKE ?",
				new String[] {cityName},
				null);
		// Zero matches or several matches both leave the result false.
		if (cursor != null && cursor.getCount() == 1) {
			cursor.moveToFirst();
			isfamous = cursor.getInt(0) == 1;
		}
		if (cursor != null) {
			cursor.close();
		}
		return isfamous;
	}
	
	/**
	 * Returns the province only when exactly one city row matches the name; a missing name or an
	 * ambiguous one gives null.
	 */
	public static String getProvince(Context context, String cityName) {
		String province = null;
		ContentResolver contentResolver = context.getContentResolver();
		String[] projection = new String[] {
				"city_province"
		};
		Cursor cursor = contentResolver.query(HcProvider.CONTENT_URI_CITY, projection,
				"city_name LIKE ?",
				new String[] {cityName},
				null);
		if (cursor != null && cursor.getCount() == 1) {
			cursor.moveToFirst();
			province = cursor.getString(0);
		}
		if (cursor != null) {
			cursor.close();
		}
		return province;
	}
	
	/**
	 * Same as getProvince, but it matches the zip code exactly with = instead of using LIKE.
	 */
	public static String getProvinceById(Context context, String cityId) {
		String province = null;
		ContentResolver contentResolver = context.getContentResolver();
		String[] projection = new String[] {
				"city_province"
		};
		Cursor cursor = contentResolver.query(HcProvider.CONTENT_URI_CITY, projection,
				"city_zipcode=?",
				new String[] {cityId},
				null);
		if (cursor != null && cursor.getCount() == 1) {
			cursor.moveToFirst();
			province = cursor.getString(0);
		}
		if (cursor != null) {
			cursor.close();
		}
		return province;
	}
	
	/**
	 * Lists every city flagged city_famous=1, each tagged with type 2. getCitys uses the same tag
	 * to mark famous entries in its merged list. Returns an empty list, never null, when there are
	 * none.
	 */
	public static List<CityInfo> getAllCity(Context context) {
		ContentResolver contentResolver = context.getContentResolver();
		List<CityInfo> famouses = new ArrayList<CityInfo>();
		String[] projection = new String[] {
				"city_name", "city_zipcode", "city_province"
		};
		Cursor cursor = contentResolver.query(HcProvider.CONTENT_URI_CITY, projection,
				"city_famous=1",
				null,
				null);
		if (cursor != null
				&& cursor.getCount() >= 1) {
			cursor.moveToFirst();
			int n = cursor.getCount();
			CityInfo info = null;
			// The loop runs getCount times after moveToFirst, so it reads each row exactly once.
			for (int i = 0 ; i < n ; i++) {
				info = new CityInfo();
				info.setName(cursor.getString(0));
				info.setId(cursor.getString(1));
				info.setProvince(cursor.getString(2));
				info.setType(2);
				famouses.add(info);
				cursor.moveToNext();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return famouses;
	}
	
	/**
	 * Lists the cities of one province. The province is matched whole with no wildcard, and unlike
	 * getAllCity no type is set on the results.
	 */
	public static List<CityInfo> getCity(Context context, String provinceName) {
		ContentResolver contentResolver = context.getContentResolver();
		List<CityInfo> citys = new ArrayList<CityInfo>();
		String[] projection = new String[] {
				"city_name", "city_zipcode", "city_province"
		};
		Cursor cursor = contentResolver.query(HcProvider.CONTENT_URI_CITY, projection,
				"city_province LIKE ?",
				new String[] {provinceName},
				null);
		if (cursor != null
				&& cursor.getCount() >= 1) {
			cursor.moveToFirst();
			int n = cursor.getCount();
			CityInfo info = null;
			for (int i = 0 ; i < n ; i++) {
				info = new CityInfo();
				info.setName(cursor.getString(0));
				info.setId(cursor.getString(1));
				info.setProvince(cursor.getString(2));
				citys.add(info);
				cursor.moveToNext();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return citys;
	}
	
	/**
	 * Reads the stored air record for one city. It relies on insertAirInfo keeping at most one row
	 * per city_id; zero rows or several rows both return null.
	 */
	public static AirEnvInfo getAirInfo(Context context, String id) {
		AirEnvInfo tep = null;
		ContentResolver contentResolver = context.getContentResolver();
		// A null projection returns every column, so each field is found by name through
		// getColumnIndex and not by position.
		Cursor cursor = contentResolver.query(HcProvider.CONTENT_URI_AIR, null,
				"city_id LIKE ?",
				new String[] {id},
				null);
		if (cursor != null && cursor.getCount() == 1) {
			cursor.moveToFirst();
			tep = new AirEnvInfo();
			tep.setCityId(cursor.getString(cursor.getColumnIndex("city_id")));
			// The pm column holds the value passed to setAqi, the same value insertAirInfo wrote
			// from getAqi.
			tep.setAqi(cursor.getInt(cursor.getColumnIndex("pm")));
			tep.setPollutants(cursor.getString(cursor.getColumnIndex("pollutants")));
			tep.setUpdateTime(cursor.getLong(cursor.getColumnIndex("last_time")));
			tep.setConcentration(cursor.getFloat(cursor.getColumnIndex("concentration")));
		}
		if (cursor != null) {
			cursor.close();
		}
		return tep;
	}
	
	/**
	 * Replaces the air record for a city: any old rows with the same city_id are deleted first, so
	 * getAirInfo's single-row check holds after each insert.
	 */
	public static void insertAirInfo(AirEnvInfo data, Context context) {
		ContentResolver contentResolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		LOG.D("it is in insert cityid = " + data.getCityId());
		values.put("city_id", data.getCityId());
		values.put("pm", data.getAqi());
		values.put("pollutants", data.getPollutants());
		values.put("last_time", data.getUpdateTime());
		values.put("concentration", data.getConcentration());
		// The delete has to come before the insert; in the other order the new row would be
		// removed as well.
		contentResolver.delete(HcProvider.CONTENT_URI_AIR, "city_id LIKE ?", new String[] {data.getCityId()});
		contentResolver.insert(HcProvider.CONTENT_URI_AIR, values);
	}
	
	/**
	 * Rebuilds a city's weather from its single stored row. The method never returns null: when
	 * the row is missing or duplicated, it returns a WeatherCityInfo that has no fields set.
	 */
	public static WeatherCityInfo getWeatherCityInfo(Context context, String id) {
		ContentResolver contentResolver = context.getContentResolver();
		String[] projection = new String[] {
				"city_id", "city_name", "sd", "published",
				"weather_01", "weather_02", "weather_03", "weather_04",
				"weather_05", "weather_06", "last_time", "zs_cl", "zs_lvy",
				"zs_ly", "zs_zwx", "days_update_time"
		};
		Cursor cursor = contentResolver.query(HcProvider.CONTENT_URI_WEATHER, projection,
				"city_id=?",
				new String[] {id},
				null);
		WeatherCityInfo info;
		if (cursor != null && cursor.getCount() == 1) {
			cursor.moveToFirst();
			info = new WeatherCityInfo();
			// Indexes follow the projection above: 0 to 3 are id, name, sd and published, 4 to 9
			// are the six encoded day columns, 10 is last_time, 11 to 14 are the zs_ columns, and
			// 15 is days_update_time.
			info.setCityId(cursor.getString(0));
			info.setCityName(cursor.getString(1));
			info.setSD(cursor.getString(2));
			info.setPublished(cursor.getLong(3));
			info.setLastTime(cursor.getLong(10));
			info.setCL(cursor.getString(11));
			info.setLVY(cursor.getString(12));
			info.setLY(cursor.getString(13));
			info.setZWX(cursor.getString(14));
			// The stored long is turned back into the string form that insertWeather later parses
			// with Long.valueOf.
			info.setDaysUpdateTime(String.valueOf(cursor.getLong(15)));
			// Day columns are decoded in order from weather_01 to weather_06, so the day list
			// keeps the order insertWeather wrote. setInfo skips empty columns, which can leave
			// fewer than six days.
			for (int j = 4 ; j < 10 ; j++) {
				setInfo(cursor.getString(j), info);
			}
		} else {
			info = new WeatherCityInfo();
		}
		if (cursor != null) {
			cursor.close();
		}
		return info;
	}
	
	/**
	 * Same row mapping as getWeatherCityInfo, but applied to every weather row with no filter,
	 * giving one WeatherCityInfo per stored city.
	 */
	public static List<WeatherCityInfo> getWeatherCityInfos(Context context) {
		List<WeatherCityInfo> mInfos = new ArrayList<WeatherCityInfo>();
		ContentResolver contentResolver = context.getContentResolver();
		String[] projection = new String[] {
				"city_id", "city_name", "sd", "published",
				"weather_01", "weather_02", "weather_03", "weather_04",
				"weather_05", "weather_06", "last_time", "zs_cl", "zs_lvy",
				"zs_ly", "zs_zwx", "days_update_time"
		};
		Cursor cursor = contentResolver.query(HcProvider.CONTENT_URI_WEATHER, projection, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
			int n = cursor.getCount();
			for (int i = 0 ; i < n ; i++) {
				WeatherCityInfo info = new WeatherCityInfo();
				info.setCityId(cursor.getString(0));
				info.setCityName(cursor.getString(1));
				info.setSD(cursor.getString(2));
				info.setPublished(cursor.getLong(3));
				info.setLastTime(cursor.getLong(10));
				info.setCL(cursor.getString(11));
				info.setLVY(cursor.getString(12));
				info.setLY(cursor.getString(13));
				info.setZWX(cursor.getString(14));
				info.setDaysUpdateTime(String.valueOf(cursor.getLong(15)));
				for (int j = 4 ; j < 10 ; j++) {
					setInfo(cursor.getString(j), info);
				}
				mInfos.add(info);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return mInfos;
	}
	
	// Day entries are stored as "weather&wind&low&high&date".
	private static void setInfo(String data, WeatherCityInfo city) {
		// A null or empty column adds no day at all.
		if (!TextUtils.isEmpty(data)) {
			// Fields map by position, and missing trailing fields stay unset. For example, "a&b&c"
			// sets weather, wind and low temperature only. String.split drops trailing empty
			// fields, and any field past the fifth is ignored.
			String[] d = data.split("&");
			WeatherCityInfo.DayInfo info = new WeatherCityInfo.DayInfo();
			for (int i = 0 ; i < d.length ; i++) {
				switch (i) {
				case 0:
					info.setWeather(d[0]);
					break;
				case 1:
					info.setWind(d[1]);
					break;
				case 2:
					info.setTempLow(d[2]);
					break;
				case 3:
					info.setTempHigh(d[3]);
					break;
				case 4:
					// The fifth field is parsed as a long date; a value that is not numeric throws
					// NumberFormatException out of the reader.
					info.setDate(Long.parseLong(d[4]));
					break;
				default:
					break;
				}
			}
			city.addDayWeather(info);
		}
	}
	
	/**
	 * Writes a city's whole weather record as a single row. Scalar fields go to their own columns,
	 * and up to six days are packed into weather_01 to weather_06 by getData.
	 */
	public static void insertWeather(WeatherCityInfo data, Context context) {
		ContentResolver contentResolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("city_id", data.getCityId());
		values.put("city_name", data.getCityName());
		values.put("published", data.getPublished());
		values.put("sd", data.getSD());
		values.put("last_time", data.getLastTime());
		values.put("zs_cl", data.getCL());
		values.put("zs_lvy", data.getLVY());
		values.put("zs_ly", data.getLY());
		values.put("zs_zwx", data.getZWX());
		// days_update_time is stored as a number, so getDaysUpdateTime must hold a string that
		// Long.valueOf can parse, or this throws before anything is written.
		values.put("days_update_time", Long.valueOf(data.getDaysUpdateTime()));
		List<WeatherCityInfo.DayInfo> infos = data.getDaysWeather();
		// Each day column is filled only if that many days exist; a seventh day or later is not
		// stored.
		if (infos.size() >= 1) {
			values.put("weather_01", getData(infos.get(0)));
		}
		if (infos.size() >= 2) {
			values.put("weather_02", getData(infos.get(1)));
		}
		if (infos.size() >= 3) {
			values.put("weather_03", getData(infos.get(2)));
		}
		if (infos.size() >= 4) {
			values.put("weather_04", getData(infos.get(3)));
		}
		if (infos.size() >= 5) {
			values.put("weather_05", getData(infos.get(4)));
		}
		if (infos.size() >= 6) {
			values.put("weather_06", getData(infos.get(5)));
		}
		// Delete-then-insert keeps one row per city_id, which the count check in
		// getWeatherCityInfo depends on.
		contentResolver.delete(HcProvider.CONTENT_URI_WEATHER, "city_id LIKE ?", new String[] {data.getCityId()});
		contentResolver.insert(HcProvider.CONTENT_URI_WEATHER, values);
	}
	
	/**
	 * Encodes one day as "weather&wind&low&high&date", the field order setInfo splits on when
	 * reading. A null field is concatenated as the text "null".
	 */
	private static String getData(WeatherCityInfo.DayInfo data) {
		String s = data.getWeather()+"&";
		String s1 = data.getWind()+"&";
		String s2 = data.getLowTemp()+"&";
		String s3 = data.getHighTemp()+"&";
		String s4 = ""+data.getDate();
		return s+s1+s2+s3+s4;
	}
	
	private static String getString(String[] data) {
		StringBuilder mBuilder;
		if (data != null) {
			mBuilder = new StringBuilder();
			int n = data.length;
			for (int i = 0 ; i < n ; i++) {
				mBuilder.append(data[i]);
				if (i == n-1) {
					break;
				}
				mBuilder.append(";");
			}
			return mBuilder.toString();
		}
		return "";
	}
	
	/**
	 * Suggests cities whose name, city_pinyin or city_jp starts with the typed text. The cursor is
	 * returned open, so the caller must close it.
	 */
	public static Cursor foundCityName(CharSequence constraint, Context context) {
		ContentResolver contentResolver = context.getContentResolver();
		String[] projection = new String[] {
				"_id", "city_name", "city_zipcode"
		};
		Cursor cursor = contentResolver.query(HcProvider.CONTENT_URI_CITY, projection,
				"city_name LIKE ? or city_pinyin LIKE ? or city_jp LIKE ?",
				new String[] {constraint+"%", constraint+"%", constraint+"%"},
				null);
		return cursor;
	}
	
	/**
	 * Loads every system message whether read or not; the column indexes below follow this
	 * projection's order.
	 */
	public static List<SystemMessage> getSystemMessage(Context context) {
			List<SystemMessage> messageList = new ArrayList<SystemMessage>();
			ContentResolver contentResolver = context.getContentResolver();
			String[] projection = new String[] {
					"content", "type", "readed", "sender", "id", "time"
			};
			Cursor cursor = contentResolver.query(HcProvider.CONTENT_URI_SYSTEM, projection, null , null, null);
			if (cursor != null && cursor.getCount() != 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					SystemMessage tep = new SystemMessage();
					tep.setContent(cursor.getString(0));
					tep.setId(cursor.getInt(4));
					tep.setIsread(cursor.getInt(2));
					tep.setMessageSender(cursor.getString(3));
					tep.setTime(cursor.getString(5));
					tep.setType(cursor.getInt(1));
					messageList.add(tep);
					cursor.moveToNext();
				}
			}
			if (cursor != null) {
				cursor.close();
			}
			return messageList;
	}
	
	/**
	 * Same mapping as getSystemMessage, limited to rows with readed=1, the value updateMessage
	 * writes.
	 */
	public static List<SystemMessage> getReadMessages(Context context) {
		List<SystemMessage> messageList = new ArrayList<SystemMessage>();
		ContentResolver contentResolver = context.getContentResolver();
		String[] projection = new String[] {
				"content", "type", "readed", "sender", "id", "time"
		};
		Cursor cursor = contentResolver.query(HcProvider.CONTENT_URI_SYSTEM, projection, "readed=1", null, null);
		if (cursor != null && cursor.getCount() != 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				SystemMessage tep = new SystemMessage();
				tep.setContent(cursor.getString(0));
				tep.setId(cursor.getInt(4));
				tep.setIsread(cursor.getInt(2));
				tep.setMessageSender(cursor.getString(3));
				tep.setTime(cursor.getString(5));
				tep.setType(cursor.getInt(1));
				messageList.add(tep);
				cursor.moveToNext();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return messageList;
}
	
	/**
	 * Same mapping, limited to rows still at readed=0; a message leaves this list once
	 * updateMessage has run on it.
	 */
	public static List<SystemMessage> getUnReadMessages(Context context) {
		List<SystemMessage> messageList = new ArrayList<SystemMessage>();
		ContentResolver contentResolver = context.getContentResolver();
		String[] projection = new String[] {
				"content", "type", "readed", "sender", "id", "time"
		};
		Cursor cursor = contentResolver.query(HcProvider.CONTENT_URI_SYSTEM, projection, "readed=0", null, null);
		if (cursor != null && cursor.getCount() != 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				SystemMessage tep = new SystemMessage();
				tep.setContent(cursor.getString(0));
				tep.setId(cursor.getInt(4));
				tep.setIsread(cursor.getInt(2));
				tep.setMessageSender(cursor.getString(3));
				tep.setTime(cursor.getString(5));
				tep.setType(cursor.getInt(1));
				messageList.add(tep);
				cursor.moveToNext();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return messageList;
	}
	
	/**
	 * Deletes by the id column, not the provider's _id, and returns the provider's count of
	 * deleted rows.
	 */
	public static int deleteMessage(Context context, int id) {
		ContentResolver contentResolver = context.getContentResolver();
		return contentResolver.delete(HcProvider.CONTENT_URI_SYSTEM, "id="+id, null);
	}
	
	/**
	 * Issues one delete per message, keyed on getSystemId, which is the same value insertMessages
	 * stores in the id column.
	 */
	public static void deleteMessages(Context context, List<SystemMessage> messages) {
		ContentResolver contentResolver = context.getContentResolver();
		for (SystemMessage systemMessage : messages) {
			contentResolver.delete(HcProvider.CONTENT_URI_SYSTEM, "id="+systemMessage.getSystemId(), null);
		}
	}
	
	/**
	 * Only the readed flag changes, set to 1; the other columns keep their values.
	 */
	public static void updateMessage(Context context, SystemMessage message) {
		ContentResolver contentResolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("readed", 1);
		contentResolver.update(HcProvider.CONTENT_URI_SYSTEM, values, "id="+message.getSystemId(), null);
	}
	
	/**
	 * Inserts only the messages whose id is not stored yet, so inserting the same list twice does
	 * not duplicate rows. One ContentValues object is cleared and reused for each insert.
	 */
	public static void insertMessages(Context context, List<SystemMessage> messages) {
		ContentResolver contentResolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		Cursor cursor = null;
		for (SystemMessage systemMessage : messages) {
			// The cursor from the previous pass is closed before it is replaced; the last one is
			// closed after the loop.
			if (cursor != null) {
				cursor.close();
			}
			cursor = contentResolver.query(HcProvider.CONTENT_URI_SYSTEM, null,
					"id="+systemMessage.getSystemId(), null, null);
			if (cursor == null || cursor.getCount() < 1) {
				values.clear();
				values.put("content", systemMessage.getContent());
				values.put("type", systemMessage.getMessageType());
				values.put("readed", systemMessage.getIsread());
				values.put("sender", systemMessage.getMessageSender());
				values.put("id", systemMessage.getSystemId());
				values.put("time", systemMessage.getTime());
				contentResolver.insert(HcProvider.CONTENT_URI_SYSTEM, values);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
	}
	
	/**
	 * Records a sign-up as a new row without removing earlier rows, so signing the same charity
	 * twice leaves two rows.
	 */
	public static void insertCharitySign(Context context, int id, String phone) {
		ContentResolver contentResolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("charity_id", id);
		values.put("sign_phone", phone);
		contentResolver.insert(HcProvider.CONTENT_URI_CHARITY_SIGN, values);
		
	}
	
	/**
	 * Returns the stored phone only when exactly one row exists for the charity. After a repeated
	 * insertCharitySign it returns null.
	 */
	public static String getCharityPhone(Context context, int id) {
		ContentResolver contentResolver = context.getContentResolver();
		Cursor cursor = contentResolver.query(HcProvider.CONTENT_URI_CHARITY_SIGN, null, "charity_id = ?", new String[] {id+""}, null);
		String phone = null;
		if (cursor != null && cursor.getCount() == 1) {
			cursor.moveToFirst();
			// With a null projection the table's own column order applies, so index 2 is assumed
			// to be sign_phone.
			phone = cursor.getString(2);
			if (cursor != null) {
				cursor.close();
			}
			return phone;
			
		} else {
			if (cursor != null) {
				cursor.close();
			}
			return null;
		}
	}
	
	/**
	 * Counts with Count(*) instead of fetching rows. That query yields one row even when nothing
	 * matches, so the count value decides the result.
	 */
	public static boolean isCharitySign(Context context, int id) {
		ContentResolver contentResolver = context.getContentResolver();
		Cursor cursor = contentResolver.query(HcProvider.CONTENT_URI_CHARITY_SIGN, new String[] {"Count(*)"}, "charity_id = ?", new String[] {id+""}, null);
		if (cursor != null && cursor.getCount() == 1) {
			cursor.moveToFirst();
			int count = cursor.getInt(0); 
			if (count > 0) {
				if (cursor != null) {
					cursor.close();
				}
				return true;
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return false;
	}
	
	/**
	 * Removes every sign-up row for the charity, including duplicates left by repeated inserts.
	 */
	public static void deleteCharitySign(Context context, int id) {
		LOG.Debug("delete sign"+id);
		ContentResolver contentResolver = context.getContentResolver();
		contentResolver.delete(HcProvider.CONTENT_URI_CHARITY_SIGN, "charity_id="+id, null);
	}
	
	/**
	 * Stores coordinates on every city row whose name matches the given name whole.
	 */
	public static void setCityLocation(Context context, String cityName, CityLocation location) {
		ContentResolver contentResolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("city_lat", location.mLat);
		values.put("city_lng", location.mLng);
		contentResolver.update(HcProvider.CONTENT_URI_CITY, values, "city_name LIKE ? ", new String[]{cityName});
	}
	
	/**
	 * The name takes precedence: the zip code is used only when cityName is null. The first
	 * matching row's coordinates are copied. If nothing matches, the CityLocation is returned as
	 * its constructor left it.
	 */
	public static CityLocation getCityLocation(Context context, String cityName, String cityId) {
		CityLocation location = new CityLocation();
		ContentResolver contentResolver = context.getContentResolver();
		String[] projection = new String[] {
				"city_lat", "city_lng"
		};
		String where = null;
		if (cityName != null) {
			where = cityName;
		} else {
			where = cityId;
		}
		String select = null;
		if (cityName != null) {
			select = "city_name";
		} else {
			select = "city_zipcode";
		}
		LOG.Debug("it is in getCityLocation cityName = "+cityName + " cityId = "+cityId+" select = "+select+" where = "+where);
		// Neither value gets a wildcard, so both the name and the zip-code lookups match whole
		// values.
		Cursor cursor = contentResolver.query(HcProvider.CONTENT_URI_CITY, projection, select+" LIKE ?", new String[] {where}, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			location.mLat = cursor.getDouble(0);
			location.mLng = cursor.getDouble(1);
		}
		if (cursor != null) {
			cursor.close();
		}
		return location;
	}
	
	/**
	 * Reads the per-city data rows assembled by the updateCityDate overloads. The pm25 column
	 * becomes the AQI, and pm25_rank becomes the sequence number.
	 */
	public static List<CityAddInfo> getCityDatas(Context context) {
		List<CityAddInfo> infos = new ArrayList<CityAddInfo>();
		ContentResolver contentResolver = context.getContentResolver();
		String[] projection = new String[] {
				"city_id", "city_name", "pm25", "pm25_rank",
				"temp", "weather", "wind", "published"
		};
		Cursor cursor = contentResolver.query(HcProvider.CONTENT_URI_CITY_DATA, projection, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			CityAddInfo info = null;
			while (!cursor.isAfterLast()) {
				info = new CityAddInfo();
				LOG.Debug(TAG+" rank = "+cursor.getInt(3));
				info.setAqi(cursor.getInt(2));
				info.setId(cursor.getString(0));
				info.setName(cursor.getString(1));
				info.setSeq(cursor.getInt(3));
				info.setTemp(cursor.getString(4));
				info.setWeather(cursor.getString(5));
				info.setWind(cursor.getString(6));
				info.setUpdateTime(cursor.getLong(7));
				infos.add(info);
				cursor.moveToNext();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return infos;
	}
	
	/**
	 * Builds the city list from the saved cities followed by the famous cities that are not saved.
	 * For example, saved {A, B} and famous {B, C} give A (type 1), B (type 2, since it is also
	 * famous) and C (type 2). With nothing saved, the famous list from getAllCity is returned as
	 * is.
	 */
	public static List<CityInfo> getCitys(Context context) {
		List<CityInfo> mCityInfos = new ArrayList<CityInfo>();
		List<CityAddInfo> infos = getCityDatas(context);
		List<CityInfo> cityInfos = getAllCity(context);
		if (infos.size() == 0) {
			mCityInfos.addAll(cityInfos);
			return mCityInfos;
		} else {
			// mCityInfos keeps its own references. Removing entries from infos or cityInfos below
			// does not remove them from the result, and setType on a saved entry still shows in
			// it.
			mCityInfos.addAll(infos);
			for (CityInfo cityInfo : mCityInfos) {
				cityInfo.release();
				cityInfo.setType(1);
			}
			Iterator<CityInfo> it = cityInfos.iterator();
			Iterator<CityAddInfo> it2 = null;
			CityInfo cityInfo = null;
			CityAddInfo cityAddInfo = null;
			while (it.hasNext()) {
				cityInfo = it.next();
				it2 = infos.iterator();
				while (it2.hasNext()) {
					cityAddInfo = it2.next();
					// A match marks the saved entry as famous and drops the pair from both working
					// lists, so that famous city is not appended a second time.
					if (cityInfo.getId().equals(cityAddInfo.getId())) {
						cityAddInfo.setType(2);
						it.remove();
						it2.remove();
						break;
					}
				}
				// Once every saved city has been matched, no later famous city can match, so the
				// scan stops early.
				if (infos.size() == 0) {
					break;
				}
			}
			// Only the famous cities that matched no saved city remain here, and they are appended
			// after the saved ones.
			mCityInfos.addAll(cityInfos);
			return mCityInfos;
		}
	}
	
	/**
	 * Adds a city to the per-city data table with just its id and name; the other columns are
	 * filled later by the updateCityDate overloads. Returns the Uri the provider gives for the new
	 * row.
	 */
	public static Uri insertCity(Context context, CityInfo info) {
		ContentResolver contentResolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("city_id", info.getId());
		values.put("city_name", info.getName());
		return contentResolver.insert(HcProvider.CONTENT_URI_CITY_DATA, values);
	}
	
	/**
	 * Removes a city's per-city data row, so getCitys stops listing it as a saved city.
	 */
	public static void delectCity(Context context, String cityId) {
		ContentResolver contentResolver = context.getContentResolver();
		contentResolver.delete(HcProvider.CONTENT_URI_CITY_DATA, "city_id=?", new String[]{cityId});
	}
	
	/**
	 * Upserts the weather columns of a city's data row. The first day's weather and wind are used,
	 * and those columns are left untouched when the day list is empty.
	 */
	public static void updateCityDate(Context context, WeatherCityInfo info) {
		ContentResolver contentResolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("published", info.getPublished());
		if (info.getDaysWeather().size() > 0) {
			values.put("weather", info.getDaysWeather().get(0).getWeather());
			values.put("wind", info.getDaysWeather().get(0).getWind());
		}
		values.put("temp", info.getCurrentTep());
		values.put("city_name", info.getCityName());
		// The query only tests whether a row exists; city_id is added to the values only on the
		// insert path, because the update locates the row by it instead.
		Cursor cursor = contentResolver.query(HcProvider.CONTENT_URI_CITY_DATA, null, "city_id=?", new String[]{info.getCityId()}, null);
		if (cursor == null || cursor.getCount() <= 0) {
			if (cursor != null) {
				cursor.close();
			}
			values.put("city_id", info.getCityId());
			contentResolver.insert(HcProvider.CONTENT_URI_CITY_DATA, values);
		} else {
			cursor.close();
			contentResolver.update(HcProvider.CONTENT_URI_CITY_DATA, values, "city_id=?", new String[]{info.getCityId()});
		}
	}
	
	/**
	 * Upserts the pm25 column from an air record. The city name comes from getCityName's prefix
	 * match and is null when no city row matches.
	 */
	public static void updateCityDate(Context context, AirEnvInfo info) {
		ContentResolver contentResolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("pm25", info.getAqi());
		values.put("city_name", getCityName(context, info.getCityId()));
		Cursor cursor = contentResolver.query(HcProvider.CONTENT_URI_CITY_DATA, null, "city_id=?", new String[]{info.getCityId()}, null);
		if (cursor == null || cursor.getCount() <= 0) {
			if (cursor != null) {
				cursor.close();
			}
			values.put("city_id", info.getCityId());
			contentResolver.insert(HcProvider.CONTENT_URI_CITY_DATA, values);
		} else {
			cursor.close();
			contentResolver.update(HcProvider.CONTENT_URI_CITY_DATA, values, "city_id=?", new String[]{info.getCityId()});
		}
	}
	
	/**
	 * Upserts the rank column the same way. getCityDatas reads pm25_rank back as the entry's
	 * sequence number.
	 */
	public static void updateCityDate(Context context, AqiAllCityInfo.CityRank info) {
		ContentResolver contentResolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("pm25_rank", info.seq);
		values.put("city_name", getCityName(context, info.cityId));
		Cursor cursor = contentResolver.query(HcProvider.CONTENT_URI_CITY_DATA, null, "city_id=?", new String[]{info.cityId}, null);
		if (cursor == null || cursor.getCount() <= 0) {
			if (cursor != null) {
				cursor.close();
			}
			values.put("city_id", info.cityId);
			contentResolver.insert(HcProvider.CONTENT_URI_CITY_DATA, values);
		} else {
			cursor.close();
			contentResolver.update(HcProvider.CONTENT_URI_CITY_DATA, values, "city_id=?", new String[]{info.cityId});
		}
	}
}
