/*
 * Runs one page of the main activity that shows environmental monitoring data for the chosen city.
 * It shows either a per-category list of sites (air, drinking water, surface water and two source
 * categories) or, when hasShowMap is set, map markers; three more tabs swap the list for a local
 * HTML page in a web view. A tab click sets mCurrentType and calls a get* method, which either
 * renders the data the activity already holds or asks the activity to fetch it again. Fetched data
 * arrives later through update(Observable, Object) and is routed by both its class and
 * mCurrentType, so a result for a category that is no longer selected is dropped. A loading
 * animation starts on clicks and stops when data or an error arrives.
 */
package hc.android.lovegreen.env;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import hc.android.lovegreen.AbstractPage;
import hc.android.lovegreen.Ac_WebXxgk;
import hc.android.lovegreen.HcUtil;
import hc.android.lovegreen.LOG;
import hc.android.lovegreen.MainActivity;
import hc.android.lovegreen.R;
import hc.android.lovegreen.env.aqi.AirEnvInfo;
import hc.android.lovegreen.env.aqi.AirSiteInfo;
import hc.android.lovegreen.env.drinkwater.DrinkWaterEnvInfo;
import hc.android.lovegreen.env.drinkwater.DrinkWaterSiteInfo;
import hc.android.lovegreen.env.gassource.GasSourceEnvInfo;
import hc.android.lovegreen.env.gassource.GasSourceSiteInfo;
import hc.android.lovegreen.env.surfacewater.SurfaceWaterEnvInfo;
import hc.android.lovegreen.env.surfacewater.SurfaceWaterSiteInfo;
import hc.android.lovegreen.env.watersource.WaterSourceEnvInfo;
import hc.android.lovegreen.env.watersource.WaterSourceSiteInfo;
import hc.android.lovegreen.http.HcHttpRequest;
import hc.android.lovegreen.http.ResponseCategory;
import hc.android.lovegreen.sql.OperateDatabase;
import hc.android.lovegreen.sql.SettingHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class EnvView extends AbstractPage implements AdapterView.OnItemClickListener,
		MapCallback {
	private static final String TAG = "EnvView";
	/**
	 * Distance in raw screen pixels a touch on the web view must travel horizontally, while
	 * staying within it vertically, to count as a swipe.
	 */
	private static final int MOVE_THRESHOLD = 48;

	private TabWidget mTabWidget;
	private EnvListView mListView;
	private LinearLayout mProParent;
	private ImageView mProgressBar;
	private AnimationDrawable mAnimation;

	private HcAdapter mAdapter;
	private RelativeLayout mPopView;
	private TextView mDesc;
	private TextView mDescInfo;

	private MainActivity mActivity;

	/**
	 * Raw coordinates of the last ACTION_DOWN on the web view; swipe distances are measured from
	 * here.
	 */
	private float mRawX = 0.0f;
	private float mRawY = 0.0f;
	private TextView mSiteCity;
	private TextView mSiteDegree;
	private TextView mSiteName;
	RelativeLayout env_top_relative;
	private WebView mWebView;
	/**
	 * Local page shown for the three news tabs; the page can read newsType through getNewstype()
	 * on the JavaScript bridge.
	 */
	private String Url = "file:///android_asset/xinxi.html";
	/**
	 * Holds "4" until a news tab is chosen, then one of the three constants below.
	 */
	String newsType = "4";
	private static final String NewsType_XZCF = "5";
	private static final String NewsType_XMSP = "6";
	private static final String NewsType_BSZN = "7";

	public EnvView(Activity context, ViewGroup parent) {
		super(context, parent);
		mActivity = (MainActivity) context;
	}

	/**
	 * Child index in the tab widget of the tab that carries the underline drawable; -1 until a tab
	 * is first selected.
	 */
	private int sActiveTabIndex = -1;
	/**
	 * View id of the selected tab, -1 before any; onClick ignores a click on this id and initData
	 * reselects it.
	 */
	private int mCurrentId = -1;
	/**
	 * Category code 0 to 4 (air, drinking water, surface water, the get/updateWrastWater category,
	 * gas source); it is passed to the adapter and the overlay, and update() accepts only data of
	 * this category.
	 */
	private int mCurrentType = 0;
	/**
	 * Map overlay target: markPoints adds markers to it and clearMapPoints hands it the category
	 * code.
	 */
	private MapPoint mPoint;

	@Override
	public void onFocus(MarkCoordinate data) {

	}

	/**
	 * In map mode, matching data becomes markers and the spinner always stops. In list mode, only
	 * matching data is drawn, and only the update* methods stop the spinner. Example: the air tab
	 * is selected (type 0) and a DrinkWaterEnvInfo arrives, so both branches skip it and the
	 * spinner keeps running.
	 */
	@Override
	public void update(Observable observable, Object data) {
		if (hasShowMap) {
			stopAnimation();

			if (data instanceof AirEnvInfo
					&& mCurrentType == 0) {
				showPoints(((AirEnvInfo) data).getPoints());
			} else if (data instanceof DrinkWaterEnvInfo
					&& mCurrentType == 1) {
				showPoints(((DrinkWaterEnvInfo) data).getWaterPoints());
			} else if (data instanceof SurfaceWaterEnvInfo
					&& mCurrentType == 2) {
				showPoints(((SurfaceWaterEnvInfo) data).getWaterPoints());
			} else if (data instanceof WaterSourceEnvInfo
					&& mCurrentType == 3) {
				showPoints(((WaterSourceEnvInfo) data).getPointInfos());
			} else if (data instanceof GasSourceEnvInfo
					&& mCurrentType == 4) {
				showPoints(((GasSourceEnvInfo) data).getPointInfos());
			}
		} else {
			if (data instanceof AirEnvInfo
					&& mCurrentType == 0) {
				updateAir((AirEnvInfo) data);
			} else if (data instanceof DrinkWaterEnvInfo
					&& mCurrentType == 1) {
				updateDrinkWeter((DrinkWaterEnvInfo) data);
			} else if (data instanceof SurfaceWaterEnvInfo
					&& mCurrentType == 2) {
				updateSurfaceWeter((SurfaceWaterEnvInfo) data);
			} else if (data instanceof WaterSourceEnvInfo
					&& mCurrentType == 3) {
				updateWrastWater((WaterSourceEnvInfo) data);
			} else if (data instanceof GasSourceEnvInfo
					&& mCurrentType == 4) {
				updateGasSource((GasSourceEnvInfo) data);
			}
		}

		// Error signals are compared by identity with the ResponseCategory constants. A toast
		// appears only while the spinner is still visible, so an error that follows data already
		// drawn stays silent.
		if (data == ResponseCategory.SESSION_TIMEOUT) {
			if (mProParent != null && mProParent.getVisibility() == View.VISIBLE) {
				HcUtil.showToast(mActivity, mActivity.getResources().getString(
						R.string.homme_service_error));
				stopAnimation();
			}
		} else if (data == ResponseCategory.PARSE_JSON_ERROR ) {
			if (mProParent != null && mProParent.getVisibility() == View.VISIBLE) {
				// Parse errors are shown only when the activity's page index is 1; the swipe
				// handler below moves from here to pages 0 and 2.
				if(MainActivity.getViewPage() == 1){
					HcUtil.showToast(
							mActivity,
							mActivity.getResources().getString(
									R.string.env_parse_error));
				}
				stopAnimation();
			}
		}else if (data == ResponseCategory.PARSE_JSON_AIR_ERROR){	
			if (mProParent != null && mProParent.getVisibility() == View.VISIBLE) {
				if(MainActivity.getViewPage() == 1){
					HcUtil.showToast(
							mActivity,
							mActivity.getResources().getString(
									R.string.env_parse_error));
				}
				stopAnimation();
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		LOG.Debug("EnvView click id = " + id + " active tab = "
				+ sActiveTabIndex);

		// A click on the view whose id is in mCurrentId does nothing. Otherwise the spinner starts
		// before the switch, and the load paths stop it once data is drawn or a page finishes
		// loading.
		if (id != mCurrentId) {
			startAnimation();
			switch (id) {
			case R.id.map_local:
				String city = SettingHelper.getLocationCity(mActivity);
				if (!TextUtils.isEmpty(city)) {
					// The suffix 市 is removed once so the name can match the city table; the data
					// only loads when a city id is found, and that city becomes the chosen one,
					// whose data the getters read.
					city = city.replaceFirst("市", "").trim();
				}
				// cityID is empty when the name has no match in the city table; then only the
				// spinner is stopped and the selection stays as it was.
				String cityID = OperateDatabase.getCityId(
						mActivity, city);
				LOG.Debug("EnvView# go to local city cityId = " + cityID
						+ " local city name = "
						+ SettingHelper.getLocationCity(mActivity));
				if (!TextUtils.isEmpty(cityID)) {
					SettingHelper.setCityName(cityID, OperateDatabase.getCityName(mActivity, cityID), mActivity);
					// Redraws the current category from the data the activity holds; the selected
					// tab and mCurrentId do not change.
					switch (mCurrentType) {
					case 0:
						getAirSite(true);
						break;
					case 1:
						getDrinkingWater(true);
						break;
					case 2:
						getSurfaceWater(true);
						break;
					case 3:
						getWrastWater(true);
						break;
					case 4:
						getGasSource(true);
						break;

					default:
						break;
					}
				} else {
					stopAnimation();
				}
				break;
			case R.id.airtab:
				updateButtonBar(id);
				getAirSite(true);
				break;
			case R.id.drinkingtab:
				updateButtonBar(id);
				getDrinkingWater(true);
				break;
			case R.id.surfacetab:
				updateButtonBar(id);
				getSurfaceWater(true);
				break;
			case R.id.wrastwatertab:
				updateButtonBar(id);
				getWrastWater(true);
				break;
			case R.id.gastab:
				updateButtonBar(id);
				getGasSource(true);
				break;
			// News tabs only set newsType first, because updateButtonBar loads Url and the page
			// then reads the new type.
			case R.id.bszntab:
				newsType = NewsType_BSZN;
				updateButtonBar(id);
				break;
			case R.id.xmsptab:
				newsType = NewsType_XMSP;
				updateButtonBar(id);
				break;
			case R.id.xzcftab:
				newsType = NewsType_XZCF;
				updateButtonBar(id);
				break;
			// Refresh button: passing false makes the activity fetch again, and results come back
			// through update(); for a news tab the page is reloaded instead.
			case R.id.drawer_right_btn:

				switch (mCurrentId) {
				case R.id.airtab:
					getAirSite(false);
					break;
				case R.id.drinkingtab:
					getDrinkingWater(false);
					break;
				case R.id.surfacetab:
					getSurfaceWater(false);
					break;
				case R.id.wrastwatertab:
					getWrastWater(false);
					break;
				case R.id.gastab:
					getGasSource(false);
					break;
				case R.id.bszntab:
					mWebView.loadUrl(Url);
					break;
				case R.id.xmsptab:
					mWebView.loadUrl(Url);
					break;
				case R.id.xzcftab:
					mWebView.loadUrl(Url);
					break;
				}
				break;
			// A click on the popup hands the site stored as the popup's tag to the activity.
			case R.id.pop_layout:
			case R.id.pop_desc:

				LOG.D("EnvView it is onClick v == popView!");
				Object obj = mPopView.getTag();
				if (null != obj && obj instanceof AbstractEnvPoint) {
					mActivity.setClickSite((AbstractEnvPoint) obj);
				}
				break;
			default:
				break;
			}

			// The map popup is hidden after every click that passes the check above.
			hintPopView();
		}
	}

	private boolean hasShowMap = false;

	private void hintPopView() {
		if (mPopView.getVisibility() != View.GONE) {
			mPopView.setVisibility(View.GONE);
		}
	}

	/**
	 * Hands the category code to the overlay before the get* method supplies markers for that
	 * category.
	 */
	private void clearMapPoints(int mapInfoType) {
		mPoint.setOverlay(mapInfoType);
	}

	/**
	 * Flips between list and map mode and redraws the current category in the new mode from the
	 * data the activity holds.
	 */
	private void showMap() {
		hasShowMap = !hasShowMap;

		switch (mCurrentType) {
		case 0:
			getAirSite(true);
			break;
		case 1:
			getDrinkingWater(true);
			break;
		case 2:
			getSurfaceWater(true);
			break;
		case 3:
			getWrastWater(true);
			break;

		case 4:
			getGasSource(true);
			break;

		default:
			break;
		}

	}

	/**
	 * The AnimationDrawable is taken from the image view on first use and kept. If the drawable is
	 * not an AnimationDrawable, only the container is shown and nothing animates.
	 */
	private void startAnimation() {
		if (mProParent.getVisibility() != View.VISIBLE) {
			mProParent.setVisibility(View.VISIBLE);
		}

		if (mAnimation == null) {
			Drawable mDrawable = mProgressBar.getDrawable();
			if (mDrawable != null && mDrawable instanceof AnimationDrawable) {
				mAnimation = (AnimationDrawable) mDrawable;
				mAnimation.start();
			}
		} else {
			mAnimation.start();
		}
	}

	/**
	 * Does nothing if the views are not yet bound, so update() can call it before setContentView
	 * has run.
	 */
	private void stopAnimation() {
		if (mProParent != null) {
			if (mProParent.getVisibility() == View.VISIBLE) {
				mProParent.setVisibility(View.GONE);
			}
			if (mAnimation != null) {
				mAnimation.stop();
			}
		}
	}

	/**
	 * initData reselects the remembered tab. The top area is shown only when the stored city id
	 * equals this fixed id; for any other city it is hidden and the air tab is forced. getCityId
	 * must not return null here.
	 */
	@Override
	public void initialized() {
		startAnimation();
		initData();
		if(SettingHelper.getCityId(mActivity).equals("101211001")){
			if(env_top_relative.getVisibility() != View.VISIBLE){
				env_top_relative.setVisibility(View.VISIBLE);
			}
		}else{
			if(env_top_relative.getVisibility() != View.GONE){
				env_top_relative.setVisibility(View.GONE);
			}
			updateButtonBar(R.id.airtab);
			getAirSite(true);
		}
	}

	/**
	 * Views are looked up only on the first call, guarded by isFirst. The popup is inflated
	 * separately and not attached here. setListener needs mTabWidget and mListView, so it runs
	 * after they are found.
	 */
	@Override
	public void setContentView() {
		if (isFirst) {
			isFirst = !isFirst;
			mTabWidget = (TabWidget) mView.findViewById(R.id.buttonbar);
			mListView = (EnvListView) mView.findViewById(R.id.env_list_view);
			mSiteCity = (TextView) mView.findViewById(R.id.env_city_name);
			mSiteDegree = (TextView) mView.findViewById(R.id.env_site_degree);
			mSiteName = (TextView) mView.findViewById(R.id.env_site_name);
			env_top_relative = (RelativeLayout) mView.findViewById(R.id.env_top_relative);

			mProParent = (LinearLayout) mView
					.findViewById(R.id.env_progr_layout);
			mProgressBar = (ImageView) mView.findViewById(R.id.env_progressbar);
			mPopView = (RelativeLayout) mInflater.inflate(
					R.layout.map_pop_view, null);
			mDesc = (TextView) mPopView.findViewById(R.id.pop_desc);
			mDescInfo = (TextView) mPopView.findViewById(R.id.pop_desc_info);
			mWebView = (WebView) mView.findViewById(R.id.webView1);
			setListener();

			mListView.setActivity(mActivity);

			WebSettings mSettings = mWebView.getSettings();

			mSettings.setJavaScriptEnabled(true);

			mSettings.setSaveFormData(false);

			mSettings.setSavePassword(false);

			mSettings.setSupportZoom(false);

			mSettings.setDomStorageEnabled(true);
			// Page scripts reach the runToastJavaScript methods through the window object named
			// lovegreen.
			mWebView.addJavascriptInterface(new runToastJavaScript(), "lovegreen");
			mWebView.setWebChromeClient(new WebChromeClient() {
				@Override
				public boolean onJsAlert(WebView view, String url,
						String message, JsResult result) {
					return super.onJsAlert(view, url, message, result);
				}
			});
			// Link navigations leave this view and open in a separate activity; see
			// HelloWebViewClient.
			mWebView.setWebViewClient(new HelloWebViewClient());
			// A horizontal swipe on the web view switches to the neighbouring page
			mWebView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Example: down at x=100, then a move to x=160 with y changed by 10 gives 60 >
					// 48 and 10 < 48, so the activity goes to page 0 and the event is consumed. A
					// move to x=40 goes to page 2. In every other case false is returned and the
					// web view scrolls normally.
					boolean result = false;
					int act = event.getAction();
					switch (act) {
					case MotionEvent.ACTION_DOWN:
						// ACTION_DOWN falls through to the move check with zero distance, so the
						// check always fails and returns false, which lets the web view receive
						// the gesture.
						mRawX = event.getRawX();
						mRawY = event.getRawY();
						// falls through
					case MotionEvent.ACTION_MOVE:
						if (event.getRawX() > mRawX
								&& Math.abs(mRawX - event.getRawX()) > MOVE_THRESHOLD
								&& Math.abs(mRawY - event.getRawY()) < MOVE_THRESHOLD) {
							if (mActivity != null) {
								mActivity.setViewPage(0);
							}
							result = true;
						} else if (event.getRawX() < mRawX
								&& Math.abs(mRawX - event.getRawX()) > MOVE_THRESHOLD
								&& Math.abs(mRawY - event.getRawY()) < MOVE_THRESHOLD) {
							if (mActivity != null) {
								mActivity.setViewPage(2);
							}
							result = true;
						}
						break;
					}
					return result;
				}
			});
		}
	}

	/**
	 * Resets the page to the air category in list mode, then reselects the tab in mCurrentId. On
	 * the first run mCurrentId is -1, so the default branch picks air. The adapter is created only
	 * once and reused.
	 */
	private void initData() {
		mCurrentType = 0;
		hasShowMap = false;
		if (null == mAdapter) {
			mAdapter = new EnvPointAdapterFactory(mActivity, mListView);
		}
		switch (mCurrentId) {
		case R.id.airtab:
			updateButtonBar(mCurrentId);
			getAirSite(true);
			break;
		case R.id.drinkingtab:
			updateButtonBar(mCurrentId);
			getDrinkingWater(true);
			break;
		case R.id.surfacetab:
			updateButtonBar(mCurrentId);
			getSurfaceWater(true);
			break;
		case R.id.wrastwatertab:
			updateButtonBar(mCurrentId);
			getWrastWater(true);
			break;
		case R.id.gastab:
			updateButtonBar(mCurrentId);
			getGasSource(true);
			break;
		case R.id.bszntab:
			newsType = NewsType_BSZN;
			updateButtonBar(mCurrentId);
			break;
		case R.id.xmsptab:
			newsType = NewsType_XMSP;
			updateButtonBar(mCurrentId);
			break;
		case R.id.xzcftab:
			newsType = NewsType_XZCF;
			updateButtonBar(mCurrentId);
			break;
			
		default:
			updateButtonBar(R.id.airtab);
			getAirSite(true);
			break;
		}
	}

	private void initPopView() {

	}

	/**
	 * Walks the tab children from last to first. The child whose id matches becomes the current
	 * tab, and the underline moves from the previous index to it. If no child matches, mCurrentId
	 * and the underline stay as they were, but the web/list switch below still runs. Every tab
	 * child is cast to TextView.
	 */
	private void updateButtonBar(int id) {
		for (int i = mTabWidget.getChildCount() - 1; i >= 0; i--) {
			final View v = mTabWidget.getChildAt(i);
			boolean isSelected = v.getId() == id;
			if (isSelected) {
				mCurrentId = id;
				mTabWidget.setCurrentTab(i);
				if (sActiveTabIndex != -1) {
					TextView t = (TextView) mTabWidget
							.getChildAt(sActiveTabIndex);
					t.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				}
				sActiveTabIndex = i;

				((TextView) v)
						.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
								R.drawable.env_bar_src);
			}
		}
		// News tabs show the web view, hide the list and the three column headers, and load Url.
		// Other tabs show the list; their get* method sets the headers.
		if(id == R.id.xmsptab||id == R.id.xzcftab||id == R.id.bszntab){
			mWebView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			mWebView.loadUrl(Url);
		if(mSiteCity.getVisibility() == View.VISIBLE){
			mSiteCity.setVisibility(View.GONE);
		}
		if(mSiteDegree.getVisibility() == View.VISIBLE){
			mSiteDegree.setVisibility(View.GONE);
		}
		if(mSiteName.getVisibility() == View.VISIBLE){
			mSiteName.setVisibility(View.GONE);
		}
		}
		else{
		mWebView.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Makes this object the handler for list item clicks and for every tab child's clicks.
	 */
	private void setListener() {
		mListView.setOnItemClickListener(this);
		for (int i = mTabWidget.getChildCount() - 1; i >= 0; i--) {
			final View v = mTabWidget.getChildAt(i);
			v.setOnClickListener(this);
		}
	}

	/**
	 * One backing list per category. Each is cleared and refilled on every update, so the adapter
	 * always receives the same list object for a category.
	 */
	private List<AirSiteInfo> mAir = new ArrayList<AirSiteInfo>();
	private List<DrinkWaterSiteInfo> mDrinkWater = new ArrayList<DrinkWaterSiteInfo>();
	private List<SurfaceWaterSiteInfo> mSurfaceWater = new ArrayList<SurfaceWaterSiteInfo>();
	private List<WaterSourceSiteInfo> mWaterSource = new ArrayList<WaterSourceSiteInfo>();
	private List<GasSourceSiteInfo> mGasSource = new ArrayList<GasSourceSiteInfo>();

	/**
	 * isExsit true draws the data the activity already holds; if that is null nothing is drawn and
	 * the spinner keeps running. false asks the activity to fetch again, and the result comes
	 * through update(). In list mode the headers are set, and the adapter gets type -1 with no
	 * data so old rows disappear while loading.
	 */
	private void getAirSite(boolean isExsit) {
		mCurrentType = 0;
		if (!hasShowMap) {
			if (mSiteCity.getVisibility() != View.VISIBLE) {
				mSiteCity.setVisibility(View.VISIBLE);
			}
			if (mSiteDegree.getVisibility() != View.VISIBLE) {
				mSiteDegree.setVisibility(View.VISIBLE);
			}
			if (mSiteName.getVisibility() != View.VISIBLE) {
				mSiteName.setVisibility(View.VISIBLE);
			}
			mSiteName.setText(mActivity.getResources().getString(
					R.string.home_air_site));// 站点
			mSiteCity.setText(mActivity.getResources().getString(
					R.string.home_air_aqi));// 指数
			mSiteDegree.setText(mActivity.getResources().getString(
					R.string.home_air_degree));// 浓度
			mAdapter.initAdapter(-1, null);
		} else {
			clearMapPoints(mCurrentType);
		}
		if (isExsit) {
			AirEnvInfo info = mActivity.getAirEnvInfo();
			if (info != null) {
				updateAir(info);
			}
		} else {
			mActivity.getReAirEnvInfo();
		}
	}

	/**
	 * In map mode this only stops the spinner, because markers come through the map branch of
	 * update(). An empty point list still reaches the adapter, and the toast about it appears only
	 * when page index 1 is current.
	 */
	private void updateAir(AirEnvInfo info) {
		stopAnimation();
		if (!hasShowMap) {

			mAir.clear();
			mAir.addAll(info.getPoints());
			if(info.getPoints().size() <= 0){
				if(MainActivity.getViewPage() == 1){
					HcUtil.showToast(
							mActivity,
							mActivity.getResources().getString(
									R.string.env_parse_null));
				}
			}
			if (mAdapter != null) {
				mAdapter.initAdapter(mCurrentType, mAir);
			}
		}
	}

	/**
	 * Same flow as getAirSite for category 1, with the drinking-water headers.
	 */
	private void getDrinkingWater(boolean isExsit) {
		mCurrentType = 1;
		if (!hasShowMap) {
			if (mSiteCity.getVisibility() != View.VISIBLE) {
				mSiteCity.setVisibility(View.VISIBLE);
			}
			if (mSiteDegree.getVisibility() != View.VISIBLE) {
				mSiteDegree.setVisibility(View.VISIBLE);
			}
			if (mSiteName.getVisibility() != View.VISIBLE) {
				mSiteName.setVisibility(View.VISIBLE);
			}
			mSiteName.setText(mActivity.getResources().getString(
					R.string.home_drinking_site));
			mSiteCity.setText(mActivity.getResources().getString(
					R.string.home_drinking_city));
			mSiteDegree.setText(mActivity.getResources().getString(
					R.string.home_drinking_degree));
			mAdapter.initAdapter(-1, null);
		} else {
			clearMapPoints(mCurrentType);
		}
		if (!isExsit) {
			mActivity.getReDrinkWaterEnvInfo();
		} else {
			DrinkWaterEnvInfo info = mActivity.getDrinkWaterEnvInfo();
			if (info != null) {
				updateDrinkWeter(info);
			}
		}
	}

	/**
	 * Same as updateAir for drinking-water points.
	 */
	private void updateDrinkWeter(DrinkWaterEnvInfo info) {
		stopAnimation();
		if (!hasShowMap) {
			mDrinkWater.clear();
			mDrinkWater.addAll(info.getWaterPoints());
			if(info.getWaterPoints().size() <= 0){
				if(MainActivity.getViewPage() == 1){
					HcUtil.showToast(
							mActivity,
							mActivity.getResources().getString(
									R.string.env_parse_null));
				}
			}
			if (mAdapter != null) {
				mAdapter.initAdapter(mCurrentType, mDrinkWater);
			}
		}
	}

	/**
	 * Same flow as getAirSite for category 2, with the surface-water headers.
	 */
	private void getSurfaceWater(boolean isExsit) {
		mCurrentType = 2;
		if (!hasShowMap) {
			if (mSiteCity.getVisibility() != View.VISIBLE) {
				mSiteCity.setVisibility(View.VISIBLE);
			}
			if (mSiteDegree.getVisibility() != View.VISIBLE) {
				mSiteDegree.setVisibility(View.VISIBLE);
			}
			if (mSiteName.getVisibility() != View.VISIBLE) {
				mSiteName.setVisibility(View.VISIBLE);
			}
			mSiteName.setText(mActivity.getResources().getString(
					R.string.home_surface_site));
			mSiteCity.setText(mActivity.getResources().getString(
					R.string.home_surface_city));
			mSiteDegree.setText(mActivity.getResources().getString(
					R.string.home_surface_degree));
			mAdapter.initAdapter(-1, null);
		} else {
			clearMapPoints(mCurrentType);
		}
		if (!isExsit) {
			mActivity.getReSurfaceWaterEnvInfo();
		} else {
			SurfaceWaterEnvInfo info = mActivity.getSurfaceWaterEnvInfo();
			if (info != null) {
				updateSurfaceWeter(info);
			}
		}
	}

	private void updateSurfaceWeter(SurfaceWaterEnvInfo info) {
		stopAnimation();
		if (!hasShowMap) {
			mSurfaceWater.clear();
			mSurfaceWater.addAll(info.getWaterPoints());
			if(info.getWaterPoints().size() <= 0){
				if(MainActivity.getViewPage() == 1){
					HcUtil.showToast(
							mActivity,
							mActivity.getResources().getString(
									R.string.env_parse_null));
				}
			}
			if (mAdapter != null) {
				mAdapter.initAdapter(mCurrentType, mSurfaceWater);
			}
		}
	}

	/**
	 * Only the site-name header stays visible for category 4. The degree text is set even though
	 * that header is hidden.
	 */
	private void getGasSource(boolean isExsit) {
		mCurrentType = 4;
		if (!hasShowMap) {
			if (mSiteCity.getVisibility() != View.GONE) {
				mSiteCity.setVisibility(View.GONE);
			}
			if (mSiteDegree.getVisibility() != View.GONE) {
				mSiteDegree.setVisibility(View.GONE);
			}
			if (mSiteName.getVisibility() != View.VISIBLE) {
				mSiteName.setVisibility(View.VISIBLE);
			}
			mSiteName.setText(mActivity.getResources().getString(
					R.string.home_gassource_site));
			mSiteDegree.setText(mActivity.getResources().getString(
					R.string.home_gassource_degree));
			mAdapter.initAdapter(-1, null);
		} else {
			clearMapPoints(mCurrentType);
		}
		if (!isExsit) {
			mActivity.getReGasSourceInfo();
		} else {
			GasSourceEnvInfo info = mActivity.getGasSourceInfo();
			if (info != null) {
				updateGasSource(info);
			}
		}
	}

	/**
	 * Same as updateAir for gas-source points.
	 */
	private void updateGasSource(GasSourceEnvInfo info) {
		stopAnimation();
		if (!hasShowMap) {
			mGasSource.clear();
			mGasSource.addAll(info.getPointInfos());
			if(info.getPointInfos().size() <= 0){
				if(MainActivity.getViewPage() == 1){
					HcUtil.showToast(
							mActivity,
							mActivity.getResources().getString(
									R.string.env_parse_null));
				}
			}
			if (mAdapter != null) {
				mAdapter.initAdapter(mCurrentType, mGasSource);
			}
		}
	}

	/**
	 * Category 3 shows only the site-name header, like getGasSource.
	 */
	private void getWrastWater(boolean isExsit) {
		mCurrentType = 3;
		if (!hasShowMap) {
			if (mSiteCity.getVisibility() != View.GONE) {
				mSiteCity.setVisibility(View.GONE);
			}
			if (mSiteName.getVisibility() != View.VISIBLE) {
				mSiteName.setVisibility(View.VISIBLE);
			}
			if (mSiteDegree.getVisibility() != View.GONE) {
				mSiteDegree.setVisibility(View.GONE);
			}
			mSiteName.setText(mActivity.getResources().getString(
					R.string.home_wrastwater_site));
			mSiteDegree.setText(mActivity.getResources().getString(
					R.string.home_wrastwater_degree));
			mAdapter.initAdapter(-1, null);
		} else {
			clearMapPoints(mCurrentType);
		}
		if (!isExsit) {
			mActivity.getReWaterSourceInfo();
		} else {
			WaterSourceEnvInfo info = mActivity.getWaterSourceInfo();
			if (info != null) {
				updateWrastWater(info);
			}
		}
	}

	/**
	 * Same as updateAir for the points of category 3.
	 */
	private void updateWrastWater(WaterSourceEnvInfo info) {
		stopAnimation();
		if (!hasShowMap) {
			mWaterSource.clear();
			mWaterSource.addAll(info.getPointInfos());
			if(info.getPointInfos().size() <= 0){
				if(MainActivity.getViewPage() == 1){
					HcUtil.showToast(
							mActivity,
							mActivity.getResources().getString(
									R.string.env_parse_null));
				}
			}
			if (mAdapter != null) {
				mAdapter.initAdapter(mCurrentType, mWaterSource);
			}
		}
	}

	/**
	 * Rows that are not AbstractEnvPoint are ignored, and a site row is handed to the activity, as
	 * a popup click is.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		Object obj = parent.getItemAtPosition(position);
		LOG.Debug("EnvView item = " + obj);
		if (null != obj && obj instanceof AbstractEnvPoint) {
			mActivity.setClickSite((AbstractEnvPoint) obj);
		}
	}

	/**
	 * Object exposed to the page under the name lovegreen. getUrl gives the script the account URL
	 * constant, and getNewstype gives it the news type of the last selected news tab.
	 */
	public final class runToastJavaScript {  
	    public void changeView(final String view) {  
	      
	        mHandler.post(new Runnable() {  
	              
	            @Override  
	            public void run() {  
	                LOG.Debug("KnowledgeActivity#runToastJavaScript run webView:" + view);  
	            }  
	        });  
	          
	    }  
	    
	    public String getUrl() {  
	    	LOG.Debug("getUrl:"+ HcHttpRequest.ACCOUNT_URL);
	    	return HcHttpRequest.ACCOUNT_URL;
	    }   
	    public String getNewstype() {  
	    	LOG.Debug("getNewstype:"+ newsType );
	    	return newsType ;
	    }   
	}   
	  
	private Handler mHandler = new Handler() {  
	    @Override
	    public void dispatchMessage(Message msg) {  
	    }  
	  
	};   
	/**
	 * Every navigation from the loaded page opens Ac_WebXxgk with the URL in the "webUrl" extra.
	 * Returning true keeps the embedded view on the asset page, and page start and finish drive
	 * the spinner.
	 */
	private class HelloWebViewClient extends WebViewClient {  
	  
	    @Override  
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {  
	    	 Intent intent = new Intent(mActivity, Ac_WebXxgk.class);
	         intent.putExtra("webUrl", url);
	         mActivity.startActivity(intent);
	         return true;
	    }  
	    @Override  
	    public void onPageStarted(WebView view, String url, Bitmap favicon) {  
	    	super.onPageStarted(view, url, favicon);
	    	startAnimation();
	    }  
	    
	    @Override  
	    public void onPageFinished(WebView view, String url) {  
	    	super.onPageFinished(view, url);
	    	stopAnimation();
	    }  
	}
	/**
	 * The wildcard list is copied into a List<IEnvPoint> because markPoints takes exactly that
	 * type.
	 */
	private void showPoints(List<? extends IEnvPoint> ps) {
		List<IEnvPoint> points = new ArrayList<IEnvPoint>();
		points.addAll(ps);
		markPoints(points);
	}

	/**
	 * Each point becomes an overlay item at its latitude and longitude, titled with its address
	 * and with getContent as its text. The item is added together with the point's type and the
	 * point itself, which lets the overlay hand the site back later.
	 */
	private void markPoints(List<IEnvPoint> points) {
		final int N = points.size();
		for (int i = 0; i < N; i++) {
			LOG.D("EnvView# it is in markPoints address = "
					+ points.get(i).getAddress() + " longitude = "
					+ points.get(i).getLongitude() + " latitude = "
					+ points.get(i).getLatitude());
			GeoPoint geoPoint = new GeoPoint(points.get(i).getLatitude(),
					points.get(i).getLongitude());
			OverlayItem item = new OverlayItem(geoPoint,
					points.get(i).getAddress(), getContent(points.get(i)));
			LOG.Debug("point type = " + points.get(i).getType());
			mPoint.addPoint(item, points.get(i).getType(), points.get(i));
		}
	}

	private String getContent(IEnvPoint p) {
		String str = "";
		if (p instanceof AirSiteInfo) {
			AirSiteInfo a = (AirSiteInfo) p;
			int level = a.getLevel() - 1;
		}
		return str;
	}
}
