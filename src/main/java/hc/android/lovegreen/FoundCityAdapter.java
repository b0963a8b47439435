/*
 * Backs the city search box's suggestion list. Each filter query runs on a background thread
 * through OperateDatabase.foundCityName, and each row inflates main_city_item and shows cursor
 * column 1. The same column is the text the box fills in when a row is picked.
 */
package hc.android.lovegreen;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import hc.android.lovegreen.sql.OperateDatabase;

/**
 * 城市搜索框的联想列表：按城市名、拼音或拼音首字母的前缀查找，每行显示城市名。
 */
public class FoundCityAdapter extends CursorAdapter {

	private LayoutInflater mInflater;

	public FoundCityAdapter(Context context, Cursor c) {
		// false turns off auto-requery; new cursors arrive through the filter instead.
		super(context, c, false);
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		return OperateDatabase.foundCityName(constraint, mContext);
	}

	@Override
	public CharSequence convertToString(Cursor cursor) {
		return cursor.getString(1);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return mInflater.inflate(R.layout.main_city_item, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		((TextView) view).setText(cursor.getString(1));
	}
}
