/*
 * Keeps the app's settings and session values in one private SharedPreferences file, with a static
 * setter and getter for each key. Every call opens the same named file through the given Context,
 * so all methods share that one store, and a value written by any setter is seen by every later
 * getter. Setters write through an Editor and commit synchronously. Getters return a fallback when
 * the key is absent, taken either from a literal or from an app resource. A few values are packed
 * into single strings joined by "&", and one flag flips itself on its first read.
 */
package hc.android.lovegreen.sql;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import hc.android.lovegreen.HcApplication;
import hc.android.lovegreen.LOG;
import hc.android.lovegreen.R;

/**
 * All members are static and the only fields are key constants, so the class keeps no state of its
 * own; everything lives in the preferences file.
 */
public class SettingHelper {
	/**
	 * The one file that every method opens, always with MODE_PRIVATE, so all keys below share a
	 * single namespace and must stay distinct.
	 */
	private static final String SETTING_PREFERENCES = "hc_setting";
	private static final String PREFERENCE_KEY_DINGYUE_ID = "dingyue_id";
	/**
	 * Public, unlike most keys here, so other classes can name the same entry; it holds the ids
	 * that setZanId concatenates.
	 */
	public static final String HTML_ZAN_ID = "zan_id";

	private static final String PREFERENCE_KEY_SCREEN_WIDTH = "screen_width";
	private static final String PREFERENCE_KEY_SCREEN_METRICS = "screen_metrics";
	private static final String PREFERENCE_KEY_LOADING = "loading";
	private static final String PREFERENCE_KEY_APP_VERSION = "app_version";
	private static final String PREFERENCE_KEY_QQ_TOKEN = "qq_token";
	/**
	 * Holds the packed "token&expires" string that setSinaToken builds, not the token alone.
	 */
	private static final String PREFERENCE_KEY_SINA_TOKEN = "third_party_token";
	/**
	 * setLoginType and getLoginType use putInt and getInt on this key, so any other writer must
	 * also store an int or getInt will throw ClassCastException.
	 */
	public static final String PREFERENCE_KEY_LOGIN_TYPE = "login_type";
	private static final String PREFERENCE_KEY_SAVE_PW = "login_save";
	private static final String PREFERENCE_KEY_LAST_ACCOUNT = "last_account";
	private static final String PREFERENCE_KEY_LAST_PW = "last_pw";
	public static final String PREFERENCE_KEY_LOGIN = "login";
	public static final String PREFERENCE_KEY_CITY_ID = "city_id";
	public static final String PREFERENCE_KEY_CITY_NAME = "city_name";

	public static final String PREFERENCE_KEY_USER_NAME = "user_name";
	public static final String PREFERENCE_KEY_USER_PHONE = "user_phone";
	public static final String PREFERENCE_KEY_USER_INTEGRAL = "user_integral";
	public static final String PREFERENCE_KEY_USER_LEVEL = "user_level";
	public static final String PREFERENCE_KEY_USER_TOKEN = "user_token";

	public static final String PREFERENCE_KEY_LONGITUDE = "longitude";
	public static final String PREFERENCE_KEY_LATITUDE = "latitude";
	public static final String PREFERENCE_KEY_LOCATION = "location";
	public static final String PREFERENCE_KEY_LOCATION_ADR = "location_adr";
	public static final String PREFERENCE_KEY_LOCATION_CITY = "location_city";

	public static final String PREFERENCE_KEY_REPLAY = "replay";
	/**
	 * Holds the "&"-joined zone list that setSystemZone writes and getSystemZone splits.
	 */
	private static final String PREFERENCE_KEY_SYSTEM_MESSAGE_ZONE = "system_message_zone";

	public static final String PREFERENCE_KEY_PUSH_AQI = "aqi";
	public static final String PREFERENCE_KEY_PUSH_WEATHER = "weather";
	public static final String PREFERENCE_KEY_AQI_LEVEL = "aqi_level";

	private static final String PREFERENCE_KEY_ACCOUNT = "account";
	/**
	 * The session token key, separate from PREFERENCE_KEY_USER_TOKEN; the two are written and
	 * cleared independently.
	 */
	private static final String PREFERENCE_KEY_TOKEN = "sessiontoken";
	private static final String PREFERENCE_KEY_FACE = "face";
	public static final String POLLUTION_NAME = "pollution_name";
	public static final String POLLUTION_PHONE = "pollution_phone";
	public static final String BLUETOOTH_DATA = "bluetooth_data";

	/**
	 * Stores the id as given; commit() blocks until the write finishes, and its boolean result is
	 * not checked here or in any other setter.
	 */
	public static void setDingYueId(Context context, String id) {
		SharedPreferences pref = context.getSharedPreferences(
				SETTING_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(PREFERENCE_KEY_DINGYUE_ID, id);
		editor.commit();
	}

	/**
	 * Returns null, not "", when nothing was stored, unlike most string getters in this class, so
	 * callers must null-check it.
	 */
	public static String getDingYueId(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				SETTING_PREFERENCES, Context.MODE_PRIVATE);
		String id = pref.getString(PREFERENCE_KEY_DINGYUE_ID, null);
		return id;
	}

	public static void setScreenWidth(Context context, int w) {
		SharedPreferences pref = context.getSharedPreferences(
				SETTING_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(PREFERENCE_KEY_SCREEN_WIDTH, w);
		editor.commit();
	}

	/**
	 * Returns 480 until setScreenWidth has stored a value.
	 */
	public static int getScreenWidth(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				SETTING_PREFERENCES, Context.MODE_PRIVATE);
		int w = pref.getInt(PREFERENCE_KEY_SCREEN_WIDTH, 480);
		return w;
	}

	public static void setScreenMetrics(Context context, float f) {
		SharedPreferences pref = context.getSharedPreferences(
				SETTING_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putFloat(PREFERENCE_KEY_SCREEN_METRICS, f);
		editor.commit();
	}

	/**
	 * Returns 1.5f until setScreenMetrics has stored a value.
	 */
	public static float getScreenMetrics(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				SETTING_PREFERENCES, Context.MODE_PRIVATE);
		float f = pref.getFloat(PREFERENCE_KEY_SCREEN_METRICS, 1.5f);
		return f;
	}

	/**
	 * Answers true only on the first call against this preferences file and false after that. An
	 * absent key reads as true, the branch then stores false, so the second call reads false and
	 * skips the write. Clearing the app's data brings back the first-run answer.
	 */
	public static boolean hasFirstLoading(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				SETTING_PREFERENCES, Context.MODE_PRIVATE);
		boolean first = pref.getBoolean(PREFERENCE_KEY_LOADING, true);
		if (first) {
			// 提交修改
			SharedPreferences.Editor editor = pref.edit();
			// Inside this branch first is always true, so the conditional always stores false.
			editor.putBoolean(PREFERENCE_KEY_LOADING, first ? false : true);
			editor.commit();
		}
		return first;
	}

	public static void setQQToken(Context context, String token) {
		SharedPreferences pref = context.getSharedPreferences(
				SETTING_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(PREFERENCE_KEY_QQ_TOKEN, token);
		editor.commit();
	}

	/**
	 * The "" default lets callers use an isEmpty test to detect a token that was never stored.
	 */
	public static String getQQToken(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				SETTING_PREFERENCES, Context.MODE_PRIVATE);
		String token = pref.getString(PREFERENCE_KEY_QQ_TOKEN, "");
		return token;
	}

	// Zones are stored joined by "&"
	public static void setSystemZone(Context context, String[] zone) {
		SharedPreferences pref = context.getSharedPreferences(
				SETTING_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		StringBuilder sb = new StringBuilder();
		// A null element is appended as the text "null", and an element that contains "&" will
		// come back as two elements from getSystemZone.
		for (String string : zone) {
			sb.append(string + "&");
		}
		// For {"a","b"} the loop builds "a&b&", and removing the last char gives "a&b". For an
		// empty array the builder stays empty, so the check skips deleteCharAt and "" is stored.
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		LOG.Debug("it is in setSystemZone! zone = " + zone);
		editor.putString(PREFERENCE_KEY_SYSTEM_MESSAGE_ZONE, sb.toString());
		editor.commit();
	}

	/**
	 * Reverses setSystemZone, so "a&b" becomes {"a","b"}. A missing or "" value gives an empty
	 * array, whereas "".split("&") would give the one-element {""}.
	 */
	public static String[] getSystemZone(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				SETTING_PREFERENCES, Context.MODE_PRIVATE);
		String zone = pref.getString(PREFERENCE_KEY_SYSTEM_MESSAGE_ZONE, "");
		String[] zones;
		if (TextUtils.isEmpty(zone)) {
			zones = new String[] {};
		} else {
			// String.split drops trailing empty strings, so a stored "a&" returns {"a"} only.
			zones = zone.split("&");
		}
		return zones;
	}

	/**
	 * Packs both values into one entry as token + "&" + expires; string concatenation turns a null
	 * argument into the text "null".
	 */
	public static void setSinaToken(Context context, String token,
			String expires) {
		SharedPreferences pref = context.getSharedPreferences(
				SETTING_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(PREFERENCE_KEY_SINA_TOKEN, token + "&" + expires);
		editor.commit();
	}

	/**
	 * Returns the packed "token&expires" string unsplit, or "" if setSinaToken never ran, so
	 * callers must split on "&" themselves.
	 */
	public static String getSianToken(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				SETTING_PREFERENCES, Context.MODE_PRIVATE);
		String token = pref.getString(PREFERENCE_KEY_SINA_TOKEN, "");
		return token;
	}

	public static void setLastAppVersion(Context context, String version) {
		SharedPreferences pref = context.getSharedPreferences(
				SETTING_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(PREFERENCE_KEY_APP_VERSION, version);
		editor.commit();
	}

	public static String getLastAppVersion(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				SETTING_PREFERENCES, Context.MODE_PRIVATE);
		String version = pref.getString(PREFERENCE_KEY_APP_VERSION, "1.0.0.0");
		return version;
	}

	public static void setLoginType(Context context, int type) {
		SharedPreferences pref = context.getSharedPreferences(
				SETTING_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(PREFERENCE_KEY_LOGIN_TYPE, type);
		editor.commit();
	}

	/**
	 * Returns -1 when no type has been stored.
	 */
	public static int getLoginType(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				SETTING_PREFERENCES, Context.MODE_PRIVATE);
		int type = pref.getInt(PREFERENCE_KEY_LOGIN_TYPE, -1);
		return type;
	}

	public static void setLastAccount(Context context, String account) {
		SharedPreferences pref = context.getSharedPreferences(
				SETTING_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(PREFERENCE_KEY_LAST_ACCOUNT, account);
		editor.commit();
	}

	public static String getLastAccount(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				SETTING_PREFERENCES, Context.MODE_PRIVATE);
		String account = pref.getString(PREFERENCE_KEY_LAST_ACCOUNT, "");
		return account;
	}

	/**
	 * Stored under its own key, which clearUserInfo does not remove, so it outlives a user-info
	 * clear.
	 */
	public static void setLastPw(Context context, String pw) {
		SharedPreferences pref = context.getSharedPreferences(
				SETTING_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(PREFERENCE_KEY_LAST_PW, pw);
		editor.commit();
	}

	public static String getLastPw(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				SETTING_PREFERENCES, Context.MODE_PRIVATE);
		String pw = pref.getString(PREFERENCE_KEY_LAST_PW, "");
		return pw;
	}

	public static void setSavaAccount(Context context, boolean save) {
		SharedPreferences pref = context.getSharedPreferences(
				SETTING_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(PREFERENCE_KEY_SAVE_PW, save);
		editor.commit();
	}

	/**
	 * Reads the flag that setSavaAccount writes. Until it is first written, the default comes from
	 * the config_key_login_save boolean resource, so changing that resource only affects installs
	 * that have not stored a value yet.
	 */
	public static boolean hasSave(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				SETTING_PREFERENCES, Context.MODE_PRIVATE);
		boolean save = pref.getBoolean(PREFERENCE_KEY_SAVE_PW, context
				.getResources().getBoolean(R.bool.config_key_login_save));
		return save;
	}

	/**
	 * Writes PREFERENCE_KEY_ACCOUNT, which clearUserInfo removes, unlike the last-account key
	 * written by setLastAccount.
	 */
	public static void setAccount(Context context, String account) {
		SharedPreferences pref = context.getSharedPreferences(
				SETTING_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(PREFERENCE_KEY_ACCOUNT, account);
		editor.commit();
	}

	 /**
	  * Writes the "sessiontoken" entry, which is separate from setUserToken's key and is not
	  * removed by clearUserInfo.
	  */
	 public static void setToken(Context context,String token){
		    SharedPreferences pref = context.getSharedPreferences(
		    		SETTING_PREFERENCES, Context.MODE_PRIVATE);
		    SharedPreferences.Editor editor = pref.edit();
			editor.putString(PREFERENCE_KEY_TOKEN, token);
			editor.commit();
	 }
	
	public static String getAccount(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				SETTING_PREFERENCES, Context.MODE_PRIVATE);
		String account = pref.getString(PREFERENCE_KEY_ACCOUNT, "");
		return account;
	}
	
	public static String getToken(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				SETTING_PREFERENCES, Context.MODE_PRIVATE);
		String token = pref.getString(PREFERENCE_KEY_TOKEN, "");
		return token;
	}

	public static void setLogin(Context context, boolean login) {
		SharedPreferences pref = context.getSharedPreferences(
				SETTING_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(PREFERENCE_KEY_LOGIN, login);
		editor.commit();
	}

	/**
	 * Until setLogin stores a value, the default comes from the config_key_login resource;
	 * clearUserInfo leaves this flag untouched.
	 */
	public static boolean hasLogin(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				SETTING_PREFERENCES, Context.MODE_PRIVATE);
		boolean login = pref.getBoolean(PREFERENCE_KEY_LOGIN, context
				.getResources().getBoolean(R.bool.config_key_login));
		return login;
	}

	/**
	 * Writes id and name through one editor and one commit, so both land together; note that
	 * Context is the last parameter here.
	 */
	public static void setCityName(String cityId, String cityName,
			Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				SETTING_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(PREFERENCE_KEY_CITY_ID, cityId);
		editor.putString(PREFERENCE_KEY_CITY_NAME, cityName);
		editor.commit();
	}

	/**
	 * Tells a stored city apart from the resource fallback, since getCityId always returns some
	 * value and never signals that none was set.
	 */
	public static boolean isHasCityId(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				SETTING_PREFERENCES, Context.MODE_PRIVATE);
		return pref.contains(PREFERENCE_KEY_CITY_ID);

	}

	public static String getCityId(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				SETTING_PREFERENCES, Context.MODE_PRIVATE);
		// When no id is stored, the config_key_city_id string resource is returned.
		String id = pref.getString(PREFERENCE_KEY_CITY_ID,
				context.getResources().getString(R.string.config_key_city_id));
		return id;
	}

	public static String getCityName(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				SETTING_PREFERENCES, Context.MODE_PRIVATE);
		String name = pref.getString(PREFERENCE_KEY_CITY_NAME,
				context.getResources().getString(R.string.config_key_city_name));
		return name;
	}

	public static void setAqi(boolean push, Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				SETTING_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(PREFERENCE_KEY_PUSH_AQI, push);
		editor.commit();
	}

	public static void setWarning(boolean push, Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				SETTING_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(PREFERENCE_KEY_PUSH_WEATHER, push);
		editor.commit();
	}

	public static void setAqiLevel(int level, Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				SETTING_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(PREFERENCE_KEY_AQI_LEVEL, level);
		editor.commit();
	}

	public static void setReplay(boolean replay, Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				SETTING_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(PREFERENCE_KEY_REPLAY, replay);
		editor.commit();
	}

	/**
	 * Defaults to the config_key_aqi boolean resource until setAqi stores a value.
	 */
	public static boolean getAqi(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				SETTING_PREFERENCES, Context.MODE_PRIVATE);
		boolean aqi = pref.getBoolean(PREFERENCE_KEY_PUSH_AQI, context
				.getResources().getBoolean(R.bool.config_key_aqi));
		return aqi;
	}

	/**
	 * Reads the "weather" key that setWarning writes; until then it defaults to the
	 * config_key_warning resource.
	 */
	public static boolean getWarning(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				SETTING_PREFERENCES, Context.MODE_PRIVATE);
		boolean warning = pref.getBoolean(PREFERENCE_KEY_PUSH_WEATHER, context
				.getResources().getBoolean(R.bool.config_key_warning));
		return warning;
	}

	public static boolean getReplay(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				SETTING_PREFERENCES, Context.MODE_PRIVATE);
		boolean replay = pref.getBoolean(PREFERENCE_KEY_REPLAY, context
				.getResources().getBoolean(R.bool.config_key_replay));
		return replay;
	}

	/**
	 * Stored as an int by setAqiLevel; until then it defaults to the config_key_aqi_level integer
	 * resource.
	 */
	public static int getAqiLevel(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				SETTING_PREFERENCES, Context.MODE_PRIVATE);
		int level = pref.getInt(PREFERENCE_KEY_AQI_LEVEL, context.getResources()
				.getInteger(R.integer.config_key_aqi_level));
		return level;
	}

	public static void setUsername(String name, Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				SETTING_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(PREFERENCE_KEY_USER_NAME, name);
		editor.commit();
	}

	public static String getUsername(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				SETTING_PREFERENCES, Context.MODE_PRIVATE);
		String name = pref.getString(PREFERENCE_KEY_USER_NAME, "");
		return name;
	}

	/**
	 * Removes the name, phone, integral, level, user token and account entries in a single commit.
	 * The login flag, session token, last account and password, city and push settings all remain.
	 * Afterwards the getters return their defaults, for example "0" from getUserintegral.
	 */
	public static void clearUserInfo(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				SETTING_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// Any exception while editing or committing is only logged, so the caller never sees a
		// failure; commit itself reports failure through a return value, which is not checked.
		try {
			if (pref.contains(PREFERENCE_KEY_USER_NAME)) {
				editor.remove(PREFERENCE_KEY_USER_NAME);
			}
			if (pref.contains(PREFERENCE_KEY_USER_PHONE)) {
				editor.remove(PREFERENCE_KEY_USER_PHONE);
			}
			if (pref.contains(PREFERENCE_KEY_USER_INTEGRAL)) {
				editor.remove(PREFERENCE_KEY_USER_INTEGRAL);
			}
			if (pref.contains(PREFERENCE_KEY_USER_LEVEL)) {
				editor.remove(PREFERENCE_KEY_USER_LEVEL);
			}
		    if (pref.contains(PREFERENCE_KEY_USER_TOKEN)) {
		    	editor.remove(PREFERENCE_KEY_USER_TOKEN);
		    }
		    if (pref.contains(PREFERENCE_KEY_ACCOUNT)) {
		    	editor.remove(PREFERENCE_KEY_ACCOUNT);
		    }
			editor.commit();
		} catch (Exception e) {
			LOG.Debug("SettingHelper clearUserInfo Exception:" + e);
		}
	}
	
	public static void cleanTemp(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				SETTING_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		try {
			if (pref.contains(PREFERENCE_KEY_APP_VERSION)) {
				editor.remove(PREFERENCE_KEY_APP_VERSION);
			}
			editor.commit();
		} catch (Exception e) {
			LOG.Debug("SettingHelper clearUserInfo Exception:" + e);
		}
	}

	/**
	 * The integral is kept as a String, not a number, and defaults to "0".
	 */
	public static String getUserintegral(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				SETTING_PREFERENCES, Context.MODE_PRIVATE);
		String integral = pref.getString(PREFERENCE_KEY_USER_INTEGRAL, "0");
		return integral;
	}

	public static void setUserintegral(String integral, Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				SETTING_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(PREFERENCE_KEY_USER_INTEGRAL, integral);
		editor.commit();
	}

	public static void setUserlevel(String level, Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				SETTING_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(PREFERENCE_KEY_USER_LEVEL, level);
		editor.commit();
	}

	public static String getUserlevel(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				SETTING_PREFERENCES, Context.MODE_PRIVATE);
		// The fallback string resource titlename_isLogin is read through
		// HcApplication.getContext() rather than through the Context passed in.
		String level = pref.getString(PREFERENCE_KEY_USER_LEVEL, HcApplication
				.getContext().getResources().getString(R.string.titlename_isLogin));
		return level;
	}

	public static void setUserphone(String phone, Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				SETTING_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(PREFERENCE_KEY_USER_PHONE, phone);
		editor.commit();
	}

	public static String getUserphone(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				SETTING_PREFERENCES, Context.MODE_PRIVATE);
		String phone = pref.getString(PREFERENCE_KEY_USER_PHONE, "");
		return phone;
	}

	public static void setUserToken(String token, Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				SETTING_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(PREFERENCE_KEY_USER_TOKEN, token);
		editor.commit();
	}

	public static String getUserToken(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				SETTING_PREFERENCES, Context.MODE_PRIVATE);
		// The default is a fixed non-empty literal, so an emptiness test never detects a user
		// token that was never stored.
		String token = pref.getString(PREFERENCE_KEY_USER_TOKEN, "king");
		return token;
	}

	public static void setLongitude(double longitude, Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				SETTING_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// The double is narrowed to float for storage. Near 120 a float step is about 0.0000076,
		// so the value read back can differ by up to about 0.0000038 degrees.
		editor.putFloat(PREFERENCE_KEY_LONGITUDE, (float) longitude);
		editor.commit();
	}

	public static double getLongitude(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				SETTING_PREFERENCES, Context.MODE_PRIVATE);
		// getFloat returns a float, widened here to double. Both stored values and this default
		// therefore carry only float precision.
		double longitude = pref.getFloat(PREFERENCE_KEY_LONGITUDE, 120.130806f);
		return longitude;
	}

	public static void setLatitude(double latitude, Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				SETTING_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// Narrowed to float just as setLongitude does, so the same precision limit applies.
		editor.putFloat(PREFERENCE_KEY_LATITUDE, (float) latitude);
		editor.commit();
	}

	public static double getLatitude(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				SETTING_PREFERENCES, Context.MODE_PRIVATE);
		// The float default is used until setLatitude stores a value.
		double latitude = pref.getFloat(PREFERENCE_KEY_LATITUDE, 30.275345f);
		return latitude;
	}

	public static void setLocation(String location, Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				SETTING_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(PREFERENCE_KEY_LOCATION, location);
		editor.commit();
	}

	public static String getLocation(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				SETTING_PREFERENCES, Context.MODE_PRIVATE);
		// Returns this fixed literal until setLocation stores a value.
		String location = pref.getString(PREFERENCE_KEY_LOCATION, "示例市示例新村");
		return location;
	}

	public static void setLocationAdr(String location, Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				SETTING_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(PREFERENCE_KEY_LOCATION_ADR, location);
		editor.commit();
	}

	public static String getLocationAdr(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				SETTING_PREFERENCES, Context.MODE_PRIVATE);
		// Returns this fixed literal until setLocationAdr stores a value.
		String location = pref.getString(PREFERENCE_KEY_LOCATION_ADR,
				"示例省示例市示例区示例路1号");
		return location;
	}

	public static void setLocationCity(String locationCity, Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				SETTING_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(PREFERENCE_KEY_LOCATION_CITY, locationCity);
		editor.commit();
	}

	public static String getLocationCity(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				SETTING_PREFERENCES, Context.MODE_PRIVATE);
		// Falls back to the config_key_location_city string resource when nothing is stored.
		String location = pref.getString(PREFERENCE_KEY_LOCATION_CITY, context
				.getResources().getString(R.string.config_key_location_city));
		return location;
	}

	public static String getFace(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				SETTING_PREFERENCES, Context.MODE_PRIVATE);
		String face = pref.getString(PREFERENCE_KEY_FACE, "");
		return face;
	}

	public static void setFace(String face, Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				SETTING_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(PREFERENCE_KEY_FACE, face);
		editor.commit();
	}

	public static String getZanId(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				SETTING_PREFERENCES, Context.MODE_PRIVATE);
		// Returns the whole string that setZanId has built up, or "" if it never ran.
		String ids = pref.getString(HTML_ZAN_ID, "");
		return ids;
	}

	// Appends the id to the ids already stored
	public static void setZanId(String id, Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				SETTING_PREFERENCES, Context.MODE_PRIVATE);
		// No separator is inserted, so a stored "12" plus id "3" becomes "123"; any delimiter must
		// already be part of id. A repeated id is appended again, and a null id adds the text
		// "null".
		String oldId = pref.getString(HTML_ZAN_ID, "");
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(HTML_ZAN_ID, oldId
				+id);
		editor.commit();
	}

	public static String getPollutionName(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				SETTING_PREFERENCES, Context.MODE_PRIVATE);
		// Defaults to "" until setPollutionName stores a value.
		String name = pref.getString(POLLUTION_NAME, "");
		return name;
	}

	public static void setPollutionName(String pollutionname, Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				SETTING_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(POLLUTION_NAME, pollutionname);
		editor.commit();
	}

	public static String getPollutionPhone(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				SETTING_PREFERENCES, Context.MODE_PRIVATE);
		// Defaults to "" until setPollutionPhone stores a value.
		String phone = pref.getString(POLLUTION_PHONE, "");
		return phone;
	}

	public static void setPollutionPhone(String pollutionphone, Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				SETTING_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(POLLUTION_PHONE, pollutionphone);
		editor.commit();
	}

	public static String getBlueToothData(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				SETTING_PREFERENCES, Context.MODE_PRIVATE);
		// Returns the stored string as is, or "" if setBlueToothData never ran.
		String data = pref.getString(BLUETOOTH_DATA, "");
		return data;
	}

	public static void setBlueToothData(String data, Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				SETTING_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// Overwrites any earlier data rather than appending to it, unlike setZanId.
		editor.putString(BLUETOOTH_DATA, data);
		editor.commit();
	}

}
