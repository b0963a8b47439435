/*
 * Lets the user follow cities picked from a grid of known cities or from an autocomplete search
 * box, and unfollow them by tapping them again. Both views send clicks to the one onItemClick,
 * which tells them apart by adapter type: search hits go straight to addCity, and grid entries are
 * added or removed by their TAG_ADD bit. Every change is written to OperateDatabase and mirrored
 * in HcCityData. The grid list is edited in place and redrawn, and the city name is returned to
 * the caller with result code CHANGED.
 */
package hc.android.lovegreen.city;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hc.android.lovegreen.FoundCityAdapter;
import hc.android.lovegreen.HcUtil;
import hc.android.lovegreen.LOG;
import hc.android.lovegreen.R;
import hc.android.lovegreen.sql.OperateDatabase;
import hc.android.lovegreen.sql.SettingHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchCityActivity extends Activity implements AdapterView.OnItemClickListener {
	public static final int CHANGED = 1;
	public static final int UNCHANGED = -1;

	private ImageView mSearch;
	private GridView mCitys;
	private RelativeLayout mParent;

	private List<CityInfo> mCityInfos = new ArrayList<CityInfo>();
	private CityAdapter mCityAdapter;

	private AutoCompleteTextView mEdit;
	private FoundCityAdapter mFoundAdapter;

	/**
	 * Counts followed cities seen during one addCity scan; every exit path of addCity resets it to
	 * zero.
	 */
	private int mCityCount = 0;
	private InputMethodManager mInputMethodManager;
	private HcCityData mCityData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_city);
		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		initViews();
		initData();
		mCityData = HcCityData.getInstence();
	}

	private  void initViews() {
		mCitys = (GridView) findViewById(R.id.search_city_gridview);
		mEdit = (AutoCompleteTextView) findViewById(R.id.home_search);
		mSearch = (ImageView) findViewById(R.id.home_city_search_btn);
		mParent = (RelativeLayout) findViewById(R.id.home_search_parent);

		mCitys.setOnItemClickListener(this);
		mEdit.setOnItemClickListener(this);
		mSearch.setOnClickListener(mSearchListener);
		mEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				int keycode = -1;
				if (event != null) {
					keycode = event.getKeyCode();
					switch (keycode) {
					case KeyEvent.KEYCODE_ENTER:
						mInputMethodManager.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
						break;
					default:
						break;
					}
				}
				// Returning false leaves the action unconsumed, so the editor's default handling
				// still runs after the keyboard is hidden.
				return false;
			}
		});

		if (mParent. getVisibility() != View.VISIBLE) {
			mParent.setVisibility(View.VISIBLE);
		}
		
	}

	private void initData() {
		if (mCityAdapter == null) {
			mCityAdapter = new CityAdapter(this, mCityInfos);
			mCityInfos.addAll(OperateDatabase.getCitys(this));
			mCitys.setAdapter(mCityAdapter);
		}
		if (mFoundAdapter == null) {
			mFoundAdapter = new FoundCityAdapter(this, null);
			mEdit.setAdapter(mFoundAdapter);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Adapter adapter = parent.getAdapter();
		Object object = parent.getItemAtPosition(position);

		mInputMethodManager.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
		if (adapter instanceof FoundCityAdapter) {

			// Search suggestions arrive as cursor rows, and column 1 holds the city name passed to
			// addCity.
			Cursor c = ((Cursor) object);
			String name = c.getString(1);
			mEdit.setText(name + " ");
			// The name gets a trailing space and the caret is placed just before it, e.g. length 8
			// puts it at 7.
			mEdit.setSelection(mEdit.getText().length() - 1);
			addCity(name);
		} else if (adapter instanceof CityAdapter) {
			CityInfo info = ((CityInfo) object);
			if ((info.getType() & CityInfo.TAG_ADD) != 0) {
				// The default city stored in SettingHelper is never removed; only a toast is
				// shown.
				if (info.getId().equals(SettingHelper.getCityId(this))) {
					HcUtil.showToast(this, getResources().getString(R.string.city_default_city));
				} else {
					// An entry also carrying TAG_PROVINCE is released, reset to TAG_PROVINCE alone
					// and appended; remove then drops the first match, its old slot, so it moves
					// to the end of the grid instead of vanishing. Without that bit the entry is
					// simply removed.
					if ((info.getType() & CityInfo.TAG_PROVINCE) != 0) {
						LOG.Debug("SerachCityActivity before set type = " + info. getType() + info);
						info.release();
						info.setType(CityInfo.TAG_PROVINCE);
						LOG.Debug("SerachCityActivity after set type = " + info. getType() + info);
						mCityInfos.add(info);
					}
					boolean remove = mCityInfos.remove(info);
					LOG.Debug("SerachCityActivity remove = " + remove );
					OperateDatabase.delectCity(this, info.getId());
					mCityData.delectCity(info.getId());
					mCityAdapter.notifyDataSetChanged();
					setResult(info.getName(), CHANGED);
				}
			} else {
				// Tapping an entry without TAG_ADD follows that city.
				addCity(info.getName());
			}
		}
	}

	/**
	 * One pass over the TAG_ADD entries checks for a duplicate name and a full list. With ten
	 * followed cities and a new name, the count reaches 10 and the full toast shows; with nine it
	 * stops at 9 and the city is added. A duplicate found before the tenth wins.
	 */
	private void addCity(String name) {
		LOG.D("addcity name:" + name);
		int n = mCityInfos.size();
		CityInfo info;
		for (int i = 0; i < n; i++) {
			info = mCityInfos.get(i);
			if ((info.getType() & CityInfo.TAG_ADD) != 0) {
				if (info.getName().equals(name)) {
					HcUtil.showToast(this, getResources().getString(R.string.city_added));
					mCityCount = 0;
					return;
				} else {
					mCityCount++;
					if (mCityCount == 10) {
						HcUtil.showToast(this, getResources().getString(R.string.city_full));
						mCityCount = 0;
						return;
					}
				}
			}
		}
		mCityCount = 0;
		info = new CityInfo();
		String cityId = OperateDatabase.getCityId(this, name);
		info.setId(cityId);
		info.setName(name);
		info.setType(CityInfo.TAG_ADD);
		OperateDatabase.insertCity(this, info);
		mCityData.addCity(name, cityId, this);
		// If the grid already lists this id as an unfollowed entry, that entry is dropped and the
		// new one gets TAG_PROVINCE, so the city appears once.
		Iterator<CityInfo> it = mCityInfos.iterator();
		while (it.hasNext()) {
			CityInfo c = it.next();
			if ((c.getType() & CityInfo.TAG_ADD) == 0 && c.getId().equals(info.getId())) {
				it.remove();
				info.setType(CityInfo.TAG_PROVINCE);
				break;
			}
		}
		mCityInfos.add(0, info);
		mCityAdapter.notifyDataSetChanged();
		setResult(info.getName(), CHANGED);
	}

	/**
	 * Wraps the name in an Intent extra "name" as the activity result, so the caller sees only the
	 * last changed city.
	 */
	private void setResult(String name, int result) {
		LOG.D("result:" + name);
		Intent intent = new Intent();
		intent.putExtra("name", name);
		setResult(result, intent);
	}

	@Override
	protected void onDestroy() {
		if (mCityData != null) {
			mCityData = null;
		}
		super.onDestroy();
	}

	private View.OnClickListener mSearchListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!TextUtils.isEmpty(mEdit.getText())) {
				mEdit.setText(mEdit.getText().toString().trim());
				mEdit.setSelection(mEdit.getText().length());
			}

		}
	};
}
