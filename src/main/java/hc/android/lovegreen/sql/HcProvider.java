/*
 * Exposes six SQLite tables (city names, weather, air, messages, city conditions and charity
 * signs) to other components as content URIs under one authority. Each table has a collection path
 * and a "/#" single-row path, and sURIMatcher turns an incoming URI into an integer code. Each
 * CRUD method switches on that code to pick the table name and, for single-row codes, adds an
 * "_id" filter taken from the last path segment. onCreate must run first because it creates
 * mOpenHelper, which every other data method uses to open the database. Cursors from query are
 * registered on their request URI, and insert, delete and update call notifyChange so registered
 * observers can reload.
 */
package hc.android.lovegreen.sql;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

/**
 * city data providers
 **/

public class HcProvider extends ContentProvider {

	/**
	 * Match codes returned by sURIMatcher. Each table has a collection code and a single-row code,
	 * the row code being the collection code times ten; only the switches below give these numbers
	 * meaning.
	 */
	private static final int CITY = 1;
	private static final int CITY_ID = 10;
	
	private static final int WEATHER = 2;
	private static final int WEATHER_ID = 20;
	
	private static final int AIR = 3;
	private static final int AIR_ID = 30;
	
	private static final int SYSTEM = 4;
	private static final int SYSTEM_ID = 40;
	
	private static final int CITY_DATA = 5;
	private static final int CITY_DATA_ID = 50;
	
	private static final int CHARITY_SIGN = 6;
	private static final int CHARITY_SIGN_ID = 60;
	
	
	/**
	 * Authority shared by every public URI and every matcher pattern, so a URI with any other
	 * authority matches nothing.
	 */
	private static final String AUTHORITY = "hc.android.lovegreen.sql.HcProvider";

	/**
	 * Each path segment is spelled the same as the table the switches use for it; for example,
	 * SYSTEM_PATH "message" is served from table "message".
	 */
	private static final String CITY_PATH = "city_name";
	private static final String WEATHER_PATH = "city_weather";
	private static final String AIR_PATH = "city_air";
	private static final String SYSTEM_PATH = "message";
	private static final String CITY_DATA_PATH = "city_condition";
	private static final String CHARITY_SIGN_PATH = "charity_sign";
	
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
	
	public static final Uri CONTENT_URI_CITY = Uri.parse("content://" + AUTHORITY	+ "/" + CITY_PATH);
	public static final Uri CONTENT_URI_AIR = Uri.parse("content://" + AUTHORITY + "/" + AIR_PATH);
	public static final Uri CONTENT_URI_WEATHER = Uri.parse("content://" + AUTHORITY + "/" + WEATHER_PATH);
	public static final Uri CONTENT_URI_SYSTEM = Uri.parse("content://" + AUTHORITY + "/" + SYSTEM_PATH);
	public static final Uri CONTENT_URI_CITY_DATA = Uri.parse("content://" + AUTHORITY + "/" + CITY_DATA_PATH);
	public static final Uri CONTENT_URI_CHARITY_SIGN = Uri.parse("content://" + AUTHORITY + "/" + CHARITY_SIGN_PATH);
	
	/**
	 * MIME types returned by getType: the "dir" form for a collection code and the "item" form for
	 * a single-row code of the same table.
	 */
	private static final String CITY_CONTENT_TYPE = "vnd.android.cursor.dir/city_name";
	private static final String CITY_CONTENT_ITEM_TYPE = "vnd.android.cursor.item/city_name";
	
	private static final String AIR_CONTENT_TYPE = "vnd.android.cursor.dir/city_air";
	private static final String AIR_CONTENT_ITEM_TYPE = "vnd.android.cursor.item/city_air";
	
	private static final String WEATHER_CONTENT_TYPE = "vnd.android.cursor.dir/city_weather";
	private static final String WEATHER_CONTENT_ITEM_TYPE = "vnd.android.cursor.item/city_weather";
	
	private static final String SYSTEM_CONTENT_TYPE = "vnd.android.cursor.dir/message";
	private static final String SYSTEM_CONTENT_ITEM_TYPE = "vnd.android.cursor.item/message";
	
	private static final String CITY_DATA_CONTENT_TYPE = "vnd.android.cursor.dir/city_condition";
	private static final String CITY_DATA_CONTENT_ITEM_TYPE = "vnd.android.cursor.item/city_condition";
	
	private static final String CHARITY_SIGN_CONTENT_TYPE = "vnd.android.cursor.dir/charity_sign";
	private static final String CHARITY_SIGN_CONTENT_ITEM_TYPE = "vnd.android.cursor.item/charity_sign";

	/**
	 * Created in onCreate and asked for a writable database at the start of every query, insert,
	 * delete and update call.
	 */
	private SQLiteOpenHelper mOpenHelper;
	
	/**
	 * Codes that no pattern matches resolve to UriMatcher.NO_MATCH.
	 */
	private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	
	static {
		sURIMatcher.addURI(AUTHORITY, CITY_PATH, CITY);
		// "#" matches only a numeric segment, so city_name/12 yields CITY_ID while city_name/abc
		// yields NO_MATCH; this is why the last path segment used for an "_id" filter is always
		// digits.
		sURIMatcher.addURI(AUTHORITY, CITY_PATH + "/#", CITY_ID);
		sURIMatcher.addURI(AUTHORITY, WEATHER_PATH, WEATHER);
		sURIMatcher.addURI(AUTHORITY, WEATHER_PATH +"/#", WEATHER_ID);
		sURIMatcher.addURI(AUTHORITY, AIR_PATH, AIR);
		sURIMatcher.addURI(AUTHORITY, AIR_PATH +"/#", AIR_ID);
		sURIMatcher.addURI(AUTHORITY, SYSTEM_PATH, SYSTEM);
		sURIMatcher.addURI(AUTHORITY, SYSTEM_PATH +"/#", SYSTEM_ID);
		sURIMatcher.addURI(AUTHORITY, CITY_DATA_PATH, CITY_DATA);
		sURIMatcher.addURI(AUTHORITY, CITY_DATA_PATH +"/#", CITY_DATA_ID);
		sURIMatcher.addURI(AUTHORITY, CHARITY_SIGN_PATH, CHARITY_SIGN);
		sURIMatcher.addURI(AUTHORITY, CHARITY_SIGN_PATH +"/#", CHARITY_SIGN_ID);
	}

	/**
	 * Only constructs the helper; SQLiteOpenHelper opens or creates the database file on the first
	 * getWritableDatabase call, not here.
	 */
	@Override
	public boolean onCreate() {
		mOpenHelper = new HcCityDatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// Using SQLiteQueryBuilder instead of query() method
		SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();
		// For single-row codes, SQLiteQueryBuilder ANDs the appended "_id" clause with the
		// caller's selection. For example, city_weather/5 with selection "temp>?" reads rows where
		// _id=5 and temp>? hold together.
		int uriType = sURIMatcher.match(uri);
		switch (uriType) {
			case CITY:
				qBuilder.setTables("city_name");
				break;
			case CITY_ID:
				qBuilder.setTables("city_name");
				qBuilder.appendWhere("_id="	+ uri.getLastPathSegment());
				break;
			case WEATHER:
				qBuilder.setTables("city_weather");
				break;
			case WEATHER_ID:
				qBuilder.setTables("city_weather");
				qBuilder.appendWhere("_id="	+ uri.getLastPathSegment());
				break;
			case AIR:
				qBuilder.setTables("city_air");
				break;
			case AIR_ID:
				qBuilder.setTables("city_air");
				qBuilder.appendWhere("_id="	+ uri.getLastPathSegment());
				break;
			case SYSTEM:
				qBuilder.setTables("message");
				break;
			case SYSTEM_ID:
				qBuilder.setTables("message");
				qBuilder.appendWhere("_id="	+ uri.getLastPathSegment());
				break;
			case CITY_DATA:
				qBuilder.setTables("city_condition");
				break;
			case CITY_DATA_ID:
				qBuilder.setTables("city_condition");
				qBuilder.appendWhere("_id="	+ uri.getLastPathSegment());
				break;
			case CHARITY_SIGN:
				qBuilder.setTables("charity_sign");
				break;
			case CHARITY_SIGN_ID:
				qBuilder.setTables("charity_sign");
				qBuilder.appendWhere("_id="	+ uri.getLastPathSegment());
				break;
			default:
				break;
		}
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();

		// Grouping and having are passed as null, so only the projection, selection, arguments and
		// sort order come from the caller.
		Cursor cursor = qBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
		// Make sure that potential listeners are getting notified
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		// Unlike query, an unmatched URI here is rejected with IllegalArgumentException instead of
		// falling through.
		int uriType = sURIMatcher.match(uri);
		String type = null;
		switch(uriType) {
			case CITY:
				type = CITY_CONTENT_TYPE;
				break;
			case CITY_ID:
				type = CITY_CONTENT_ITEM_TYPE;
				break;
			case WEATHER:
				type = WEATHER_CONTENT_TYPE;
				break;
			case WEATHER_ID:
				type = WEATHER_CONTENT_ITEM_TYPE;
				break;
			case AIR:
				type = AIR_CONTENT_TYPE;
				break;
			case AIR_ID:
				type = AIR_CONTENT_ITEM_TYPE;
				break;
			case SYSTEM:
				type = SYSTEM_CONTENT_TYPE;
				break;
			case SYSTEM_ID:
				type = SYSTEM_CONTENT_ITEM_TYPE;
				break;
			case CITY_DATA:
				type = CITY_DATA_CONTENT_TYPE;
				break;
			case CITY_DATA_ID:
				type = CITY_DATA_CONTENT_ITEM_TYPE;
				break;
			case CHARITY_SIGN:
				type = CHARITY_SIGN_CONTENT_TYPE;
				break;
			case CHARITY_SIGN_ID:
				type = CHARITY_SIGN_CONTENT_ITEM_TYPE;
				break;
			default:
				throw new IllegalArgumentException("Unknown or Invalid URI " + uri);
		}
		return type;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		final int uriType = sURIMatcher.match(uri);
		// Only collection URIs accept inserts; a single-row URI such as city_name/3 is rejected
		// here, because the new row's id comes from the database.
		if (uriType !=CITY 
			&& uriType != WEATHER 
			&& uriType != AIR
			&& uriType != SYSTEM
			&& uriType != CITY_DATA
			&& uriType != CHARITY_SIGN) {
			throw new IllegalArgumentException("Unknown or Invalid URI " + uri);
		}
		SQLiteDatabase sqlDB = mOpenHelper.getWritableDatabase();
		// After the guard above, each remaining code reaches a case that overwrites this value
		// with the result of SQLiteDatabase.insert.
		long id = -1;
		switch (uriType) {
			case CITY:
				id = sqlDB.insert("city_name", null, values);
				break;
			case WEATHER:
				id = sqlDB.insert("city_weather", null, values);
				break;
			case AIR:
				id = sqlDB.insert("city_air", null, values);
				break;
			case SYSTEM:
				id = sqlDB.insert("message", null, values);
				break;
			case CITY_DATA:
				id = sqlDB.insert("city_condition", null, values);
				break;
			case CHARITY_SIGN:
				id = sqlDB.insert("charity_sign", null, values);
				break;
		}
		Uri resUri = null;
		
		// SQLiteDatabase.insert returns -1 on failure, so a failed insert returns null and sends
		// no notification. A new row id of 7 on CONTENT_URI_AIR yields and notifies
		// .../city_air/7.
		if (id > 0) {
			resUri = ContentUris.withAppendedId(uri, id);
			getContext().getContentResolver().notifyChange(resUri, null);
		}

		return resUri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Collection codes pass the caller's selection through unchanged, so a null selection
		// deletes every row of that table. Single-row codes always restrict the delete to the row
		// whose _id is in the URI.
		int uriType = sURIMatcher.match(uri);
		SQLiteDatabase sqlDB = mOpenHelper.getWritableDatabase();
		int rowsDeleted = 0;
		String id = null;
		switch (uriType) {
			case CITY:
				rowsDeleted = sqlDB.delete("city_name", selection, selectionArgs);
				break;
			case CITY_ID:
				id = uri.getLastPathSegment();
				// With no caller selection, the id clause stands alone and the selection arguments
				// are dropped by passing null.
				if (TextUtils.isEmpty(selection)) {
					rowsDeleted = sqlDB.delete("city_name",
						"_id=" + id, null);
				} else {
					// A caller selection is combined with the id, so "name=?" on city_name/3
					// becomes "(name=?) and _id=3" with the caller's arguments unchanged.
					rowsDeleted = sqlDB.delete("city_name", "(" + selection + ") and _id=" + id, selectionArgs);
				}
				break;
			case WEATHER:
				rowsDeleted = sqlDB.delete("city_weather", selection, selectionArgs);
				break;
			case WEATHER_ID:
				id = uri.getLastPathSegment();
				if (TextUtils.isEmpty(selection)) {
					rowsDeleted = sqlDB.delete("city_weather",
						"_id=" + id, null);
				} else {
					rowsDeleted = sqlDB.delete("city_weather", "(" + selection + ") and _id=" + id, selectionArgs);
				}
				break;
			case AIR:
				rowsDeleted = sqlDB.delete("city_air", selection, selectionArgs);
				break;
			case AIR_ID:
				id = uri.getLastPathSegment();
				if (TextUtils.isEmpty(selection)) {
					rowsDeleted = sqlDB.delete("city_air",
						"_id=" + id, null);
				} else {
					rowsDeleted = sqlDB.delete("city_air", "(" + selection + ") and _id=" + id, selectionArgs);
				}
				break;
			case SYSTEM:
				rowsDeleted = sqlDB.delete("message", selection, selectionArgs);
				break;
			case SYSTEM_ID:
				id = uri.getLastPathSegment();
				if (TextUtils.isEmpty(selection)) {
					rowsDeleted = sqlDB.delete("message",
						"_id=" + id, null);
				} else {
					rowsDeleted = sqlDB.delete("message", "(" + selection + ") and _id=" + id, selectionArgs);
				}
				break;
			case CITY_DATA:
				rowsDeleted = sqlDB.delete("city_condition", selection, selectionArgs);
				break;
			case CITY_DATA_ID:
				id = uri.getLastPathSegment();
				if (TextUtils.isEmpty(selection)) {
					rowsDeleted = sqlDB.delete("city_condition",
						"_id=" + id, null);
				} else {
					rowsDeleted = sqlDB.delete("city_condition", "(" + selection + ") and _id=" + id, selectionArgs);
				}
				break;
			case CHARITY_SIGN:
				rowsDeleted = sqlDB.delete("charity_sign", selection, selectionArgs);
				break;
			case CHARITY_SIGN_ID:
				id = uri.getLastPathSegment();
				if (TextUtils.isEmpty(selection)) {
					rowsDeleted = sqlDB.delete("charity_sign",
						"_id=" + id, null);
				} else {
					rowsDeleted = sqlDB.delete("charity_sign", "(" + selection + ") and _id=" + id, selectionArgs);
				}
				break;
			default:
				throw new IllegalArgumentException("Unknown or Invalid URI " + uri);
		}
		// Notifies on the request URI whether or not any rows were removed, zero included.
		getContext().getContentResolver().notifyChange(uri, null);
		return rowsDeleted;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		// Follows the same table mapping and "_id" combining rules as delete, but writes the given
		// values instead of removing rows.
		SQLiteDatabase sqlDB = mOpenHelper.getWritableDatabase();
		// Each matched case assigns this and the default case throws, so it is always set before
		// the return.
		int rowAffected;
		int uriType = sURIMatcher.match(uri);
		String id = null;
		switch(uriType) {
			case CITY:
				// A collection URI with a null selection updates every row of the table.
				rowAffected = sqlDB.update("city_name", values, selection, selectionArgs);
				break;
			case CITY_ID:
				id = uri.getLastPathSegment();
				// Same two-way split as delete: the id alone when the selection is empty,
				// otherwise "(selection) and _id=id" with the caller's arguments.
				if (TextUtils.isEmpty(selection)) {
					rowAffected = sqlDB.update("city_name", values,
						"_id=" + id, null);
				} else {
					rowAffected = sqlDB.update("city_name", values,
						"(" + selection + ") and _id=" + id, selectionArgs);
				}
				break;
			case WEATHER:
				rowAffected = sqlDB.update("city_weather", values, selection, selectionArgs);
				break;
			case WEATHER_ID:
				id = uri.getLastPathSegment();
				if (TextUtils.isEmpty(selection)) {
					rowAffected = sqlDB.update("city_weather", values,
						"_id=" + id, null);
				} else {
					rowAffected = sqlDB.update("city_weather", values,
						"(" + selection + ") and _id=" + id, selectionArgs);
				}
				break;
			case AIR:
				rowAffected = sqlDB.update("city_air", values, selection, selectionArgs);
				break;
			case AIR_ID:
				id = uri.getLastPathSegment();
				if (TextUtils.isEmpty(selection)) {
					rowAffected = sqlDB.update("city_air", values,
						"_id=" + id, null);
				} else {
					rowAffected = sqlDB.update("city_air", values,
						"(" + selection + ") and _id=" + id, selectionArgs);
				}
				break;
			case SYSTEM:
				// For message, city_condition and charity_sign collection URIs, the caller's
				// selection and arguments are also used unchanged.
				rowAffected = sqlDB.update("message",
					values, selection, selectionArgs);
				
				break;
			case SYSTEM_ID:
				id = uri.getLastPathSegment();
				if (TextUtils.isEmpty(selection)) {
					rowAffected = sqlDB.update("message", values,
						"_id=" + id, null);
				} else {
					rowAffected = sqlDB.update("message", values,
						"(" + selection + ") and _id=" + id, selectionArgs);
				}
				break;
			case CITY_DATA:
				rowAffected = sqlDB.update("city_condition",
					values, selection, selectionArgs);
				
				break;
			case CITY_DATA_ID:
				id = uri.getLastPathSegment();
				if (TextUtils.isEmpty(selection)) {
					rowAffected = sqlDB.update("city_condition", values,
						"_id=" + id, null);
				} else {
					rowAffected = sqlDB.update("city_condition", values,
						"(" + selection + ") and _id=" + id, selectionArgs);
				}
				break;
			case CHARITY_SIGN:
				rowAffected = sqlDB.update("charity_sign",
					values, selection, selectionArgs);
				
				break;
			case CHARITY_SIGN_ID:
				id = uri.getLastPathSegment();
				// A single-row update that finds no row with that _id returns 0; the notification
				// below is still sent.
				if (TextUtils.isEmpty(selection)) {
					rowAffected = sqlDB.update("charity_sign", values,
						"_id=" + id, null);
				} else {
					rowAffected = sqlDB.update("charity_sign", values,
						"(" + selection + ") and _id=" + id, selectionArgs);
				}
				break;
			default:
				throw new IllegalArgumentException("Unknown or Invalid URI " + uri);
				
		}
		// Notifies on the request URI even when rowAffected is 0, so observers can reload after
		// any update call.
		getContext().getContentResolver().notifyChange(uri, null);
		return rowAffected;
	}
}
