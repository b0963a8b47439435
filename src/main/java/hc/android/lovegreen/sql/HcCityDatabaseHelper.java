/*
 * Opens the app's SQLite file and, the first time it is created, makes the weather, air, message,
 * condition and charity tables plus a city_name table filled from the CITIES array. When the
 * version rises, onUpgrade drops every table named in TABLES and runs onCreate again, so the
 * stored data is lost and only the city list comes back. The column names used in onCreate are the
 * ones the rest of the app queries, so renaming one here breaks those reads.
 */
package hc.android.lovegreen.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * HcProvider 的数据库：建六张表，并在 city_name 中写入城市列表。
 */
public class HcCityDatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "lovegreen.db";
	/**
	 * Raising this number makes every existing install run onUpgrade. That wipes the weather, air,
	 * message and charity_sign rows as well as the cities.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * Must name every table onCreate makes. A table left out would survive the drop, and the
	 * CREATE TABLE run again in onCreate would then fail because the table already exists.
	 */
	private static final String[] TABLES = {
		"city_name", "city_weather", "city_air", "message", "city_condition", "charity_sign"
	};

	/**
	 * 城市列表：城市代码（天气接口的城市 id）、名称、省份、是否热门、拼音、拼音首字母、纬度、经度。
	 * 第一行是默认城市（R.string.config_key_city_id）。
	 */
	private static final String[][] CITIES = {
		{"101211001", "衢州", "浙江", "0", "quzhou", "qz", "28.9700", "118.8594"},
		{"101210101", "杭州", "浙江", "1", "hangzhou", "hz", "30.2741", "120.1551"},
		{"101210201", "湖州", "浙江", "0", "huzhou", "hz", "30.8703", "120.0933"},
		{"101210401", "宁波", "浙江", "0", "ningbo", "nb", "29.8683", "121.5440"},
		{"101210701", "温州", "浙江", "0", "wenzhou", "wz", "27.9943", "120.6994"},
		{"101010100", "北京", "北京", "1", "beijing", "bj", "39.9042", "116.4074"},
		{"101020100", "上海", "上海", "1", "shanghai", "sh", "31.2304", "121.4737"},
		{"101190101", "南京", "江苏", "1", "nanjing", "nj", "32.0603", "118.7969"},
		{"101280101", "广州", "广东", "1", "guangzhou", "gz", "23.1291", "113.2644"},
		{"101280601", "深圳", "广东", "1", "shenzhen", "sz", "22.5431", "114.0579"},
		{"101030100", "天津", "天津", "0", "tianjin", "tj", "39.0842", "117.2009"},
	};

	public HcCityDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE city_name (_id INTEGER PRIMARY KEY AUTOINCREMENT, city_name TEXT, city_zipcode TEXT, "
				+ "city_province TEXT, city_famous INTEGER, city_pinyin TEXT, city_jp TEXT, city_lat REAL, city_lng REAL)");
		db.execSQL("CREATE TABLE city_weather (_id INTEGER PRIMARY KEY AUTOINCREMENT, city_id TEXT, city_name TEXT, sd TEXT, "
				+ "published INTEGER, weather_01 TEXT, weather_02 TEXT, weather_03 TEXT, weather_04 TEXT, weather_05 TEXT, "
				+ "weather_06 TEXT, last_time INTEGER, zs_cl TEXT, zs_lvy TEXT, zs_ly TEXT, zs_zwx TEXT, days_update_time INTEGER)");
		db.execSQL("CREATE TABLE city_air (_id INTEGER PRIMARY KEY AUTOINCREMENT, city_id TEXT, pm INTEGER, pollutants TEXT, "
				+ "last_time INTEGER, concentration REAL)");
		db.execSQL("CREATE TABLE message (_id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT, type INTEGER, readed INTEGER, "
				+ "sender TEXT, id INTEGER, time TEXT)");
		db.execSQL("CREATE TABLE city_condition (_id INTEGER PRIMARY KEY AUTOINCREMENT, city_id TEXT, city_name TEXT, pm25 INTEGER, "
				+ "pm25_rank INTEGER, temp TEXT, weather TEXT, wind TEXT, published INTEGER)");
		// getCharityPhone 读整行的第 3 列，所以列的顺序不能变
		db.execSQL("CREATE TABLE charity_sign (_id INTEGER PRIMARY KEY AUTOINCREMENT, charity_id INTEGER, sign_phone TEXT)");

		// One ContentValues is reused for all rows; clear() at the top of each pass keeps a
		// previous city's values from leaking into the next insert.
		ContentValues values = new ContentValues();
		// Rows go in in array order, so the default city in the first row is inserted first. Each
		// row needs all eight entries: a shorter row throws ArrayIndexOutOfBoundsException and
		// aborts the whole create.
		for (String[] city : CITIES) {
			values.clear();
			values.put("city_zipcode", city[0]);
			values.put("city_name", city[1]);
			values.put("city_province", city[2]);
			// The famous flag and the coordinates are parsed so they are stored as INTEGER and
			// REAL (for example "1" becomes 1 and "28.9700" becomes 28.97). A malformed string
			// throws NumberFormatException.
			values.put("city_famous", Integer.valueOf(city[3]));
			values.put("city_pinyin", city[4]);
			values.put("city_jp", city[5]);
			values.put("city_lat", Double.valueOf(city[6]));
			values.put("city_lng", Double.valueOf(city[7]));
			db.insert("city_name", null, values);
		}
	}

	/**
	 * 升级时删表重建，城市列表随之重新写入。
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// DROP TABLE IF EXISTS lets this run even when an older database never had one of these
		// tables.
		for (String table : TABLES) {
			db.execSQL("DROP TABLE IF EXISTS " + table);
		}
		onCreate(db);
	}
}
