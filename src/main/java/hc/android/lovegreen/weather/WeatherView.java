/*
 * Shows a home page with the current weather, an air-quality line and a tab that hosts a local
 * HTML air-quality page in a WebView. setContentView binds the views once. It must run before
 * initialized or update, because both touch those views. Data arrives in two ways: initialized
 * pulls cached weather and air info from MainActivity, and update receives pushed results. Both
 * paths feed updateWeather and updateAir. topChoose switches between the weather-detail tab and
 * the web tab. The page reads the city id and the WebView's measured size through the "aqiweb"
 * JavaScript bridge, and isWebLoadFirst decides when the page is loaded again.
 */
package hc.android.lovegreen.weather;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hc.android.lovegreen.AbstractPage;
import hc.android.lovegreen.HcUtil;
import hc.android.lovegreen.LOG;
import hc.android.lovegreen.MainActivity;
import hc.android.lovegreen.PopTextView;
import hc.android.lovegreen.R;
import hc.android.lovegreen.env.Ac_Web_Citykq;
import hc.android.lovegreen.env.WebAqiActivity_1;
import hc.android.lovegreen.env.aqi.AirEnvInfo;
import hc.android.lovegreen.http.ResponseCategory;
import hc.android.lovegreen.sql.OperateDatabase;
import hc.android.lovegreen.sql.SettingHelper;
import hc.android.lovegreen.view.MyLinearLayout;

import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherView extends AbstractPage {

	/**
	 * The constructor's context cast to MainActivity; it supplies cached data, resources, the
	 * refresh call and activity starts.
	 */
	private MainActivity mActivity;

	/**
	 * Taken from mProgressBar's drawable on the first refresh click, then reused; update stops it
	 * whenever a result arrives.
	 */
	private AnimationDrawable mAnimation;

	private TextView mDate;
	private TextView mUpdateTime;
	private ImageView mWeatherIcon;
	private TextView mTemp;
	private TextView mWind;
	private TextView mAqi;
	private TextView mUV;
	private TextView mCondition;
	private PopTextView mPopView;

	private TextView mTv_Top;
	private TextView mTv_Top2;
	private TextView mAqiUpdateTime;
	private View mWeatherDetail;
	private WeatherDetailView mDetailView;
	private LinearLayout mProParent;
	private ImageView mProgressBar;
	private LinearLayout mAqiLayout;
	private MyLinearLayout home_aqi_web;
	private WebView mWebView;
	private boolean isWebCanOnClock = true;
	/**
	 * True until the web tab first loads Url; the WebViewClient error callbacks set it back so the
	 * next tab switch loads the page again.
	 */
	private boolean isWebLoadFirst = true;
	private String city_Province;
	/**
	 * Local asset page, loaded on the first switch to the web tab and again on every refresh
	 * click.
	 */
	private static final String Url = "file:///android_asset/aqiweb/main.html";
	/**
	 * The context must be a MainActivity, or the cast below throws ClassCastException.
	 */
	public WeatherView(Activity context, ViewGroup group) {
		super(context, group);
		mActivity = (MainActivity) context;
	}

	@Override
	public void update(Observable observable, Object data) {
		// data must be non-null, since this log line calls toString on it before any type check.
		LOG.Debug("WeatherView update = " + data.toString());

		if (data instanceof WeatherCityInfo) {
			updateWeather((WeatherCityInfo) data);
		} else if (data instanceof AirEnvInfo) {
			updateAir((AirEnvInfo) data);
		} else if (data == ResponseCategory.SESSION_TIMEOUT) {
			// The progress panel is visible only while a refresh started by a click is pending, so
			// the toast appears only for a user-requested refresh.
			if (mProParent != null && mProParent.getVisibility() == View.VISIBLE) {
				HcUtil.showToast(mActivity, mActivity.getResources().getString(R.string.homme_service_error));
			}
		} else if (data == ResponseCategory.PARSE_JSON_ERROR) {
			if (mProParent != null && mProParent.getVisibility() == View.VISIBLE) {
			}
		} else if (data == ResponseCategory.PARSE_JSON_AIR_ERROR) {
			if (mProParent != null && mProParent.getVisibility() == View.VISIBLE) {
			}
		} else if (data == ResponseCategory.PARSE_JSON_WEATHER_ERROR) {
			if (mProParent != null && mProParent.getVisibility() == View.VISIBLE) {
			}
		}

		// Hiding comes after the branches above because they use the panel's visibility to tell
		// whether a refresh is pending; any notification, matched or not, ends the pending state.
		if (mProParent != null && mProParent.getVisibility() == View.VISIBLE) {
			mProParent.setVisibility(View.GONE);
		}

		if (mAnimation != null) {
			mAnimation.stop();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_weather:
			
			mActivity.startActivity(new Intent(mContext, Ac_Web_Citykq.class));
			
			break;
		case R.id.home_update:

			// Without a network the click does nothing, and no progress is shown. Otherwise the
			// result comes back later through update, which hides the panel again.
			if (MainActivity.isNetWorkAvailable()) {
				if (mProParent.getVisibility() != View.VISIBLE) {
					mProParent.setVisibility(View.VISIBLE);
				}

				// The animation is cached only if the drawable is an AnimationDrawable; if it is
				// not, mAnimation stays null and each click checks again.
				if (mAnimation == null) {
					Drawable src = mProgressBar.getDrawable();
					if (src != null && src instanceof AnimationDrawable) {
						mAnimation = (AnimationDrawable) src;
						mAnimation.start();
					}
				} else {
					mAnimation.start();
				}

				// Reloads regardless of isWebLoadFirst, so a refresh also updates the web page.
				mWebView.loadUrl(Url);
				LOG.Debug("onClick width:" + mWebView.getWidth() + ",height:" + mWebView.getHeight());
				mActivity.updateData();
			}
			break;
		case R.id.tv_top:
			topChoose(true);
			break;
		case R.id.tv_top_2:
			topChoose(false);
			break;
		case R.id.home_aqi_web:
			Intent intent = new Intent();
			intent.setClass(mActivity, WebAqiActivity_1.class);
			mActivity.startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void initialized() {
		// Resets the fields to placeholders first, so values from a previous city do not remain if
		// no cached info exists.
		mPopView.setText("");
		mUpdateTime.setText(mActivity.getResources().getString(R.string.home_push_time, ""));
		mTemp.setText("");
		mWind.setText("");
		mAqi.setText("-- --");
		initWeather();
		initAqi();
		// Runs after the data is filled in; it may hide the second tab and force the weather tab.
		changeView();
		isWebCanOnClock = true;
	}

	@Override
	public void setContentView() {
		// isFirst comes from AbstractPage; the lookups, listeners, dialog and WebView setup run
		// only on the first call.
		if (isFirst) {
			isFirst = !isFirst;
			mPopView = (PopTextView) mView.findViewById(R.id.home_weather_system);
			mDate = (TextView) mView.findViewById(R.id.home_date);
			mUpdateTime = (TextView) mView.findViewById(R.id.home_update);
			mWeatherIcon = (ImageView) mView.findViewById(R.id.home_weather_icon);
			mTemp = (TextView) mView.findViewById(R.id.home_temp);
			mWind = (TextView) mView.findViewById(R.id.home_wind);
			mAqi = (TextView) mView.findViewById(R.id.home_aqi_info);
			mUV = (TextView) mView.findViewById(R.id.home_uv_info);
			mCondition = (TextView) mView.findViewById(R.id.home_info);
			mWeatherDetail = mView.findViewById(R.id.home_weather);
			mDetailView = (WeatherDetailView) mView.findViewById(R.id.home_weather_detail);
			mAqiLayout = (LinearLayout) mView.findViewById(R.id.layout_webaqi);
			home_aqi_web = (MyLinearLayout) mView.findViewById(R.id.home_aqi_web);

			mWebView = (WebView) mView.findViewById(R.id.webView1);
			mAqiUpdateTime = (TextView) mView.findViewById(R.id.home_aqi_update);
			mTv_Top = (TextView) mView.findViewById(R.id.tv_top);
			mTv_Top2 = (TextView) mView.findViewById(R.id.tv_top_2);
			mProParent = (LinearLayout) mView.findViewById(R.id.progr_layout);
			mProgressBar = (ImageView) mView.findViewById(R.id.home_progressbar);

			home_aqi_web.setOnClickListener(this);
			mUpdateTime.setOnClickListener(this);
			mWeatherDetail.setOnClickListener(this);
			mTv_Top2.setOnClickListener(this);
			mTv_Top.setOnClickListener(this);

			View layout = mActivity.getLayoutInflater().inflate(R.layout.dialog_clear, null);

			mDialog = new Dialog(mActivity, R.style.MyDialog);
			mDialog.setContentView(layout);
			mDialog.setCancelable(true);

			img_dialog_clear = (ImageView) layout.findViewById(R.id.imageView1);
			img_dialog_clear.setBackgroundResource(R.drawable.image_animation);
			// The background is read after setBackgroundResource, so mDrawable is the animation
			// drawable from R.drawable.image_animation.
			mDrawable = (AnimationDrawable) img_dialog_clear.getBackground();

			tv_dialog_warn = (TextView) layout.findViewById(R.id.textView1);
			tv_dialog_warn.setText(R.string.webview_dialog_loading);

			WebSettings webSettings = mWebView.getSettings();

			webSettings.setJavaScriptEnabled(true);
			// Page scripts reach runToastJavaScript through the global name "aqiweb"; the bridge
			// needs JavaScript enabled, which the line above does.
			mWebView.addJavascriptInterface(new runToastJavaScript(), "aqiweb");
			webSettings.setSaveFormData(false);
			webSettings.setSavePassword(false);
			webSettings.setSupportZoom(false);
			webSettings.setDomStorageEnabled(true);

			mWebView.setWebChromeClient(new WebChromeClient() {
				@Override
				public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				    return super.onJsAlert(view, url, message, result);
				}
			});

			mWebView.setWebViewClient(new HelloWebViewClient());
			mWebView.setClickable(false);
			// Starts on the weather tab, so the web page is not loaded until the second tab is
			// chosen.
			topChoose(true);
		}
	}

	private void initWeather() {
		WeatherCityInfo weatherInfo = mActivity.getWeatherInfo();
		if (weatherInfo != null) {
			updateWeather(weatherInfo);
		}
	}

	private void updateWeather(WeatherCityInfo update) {
		// A published time of 0 means unknown: the date is cleared and the update label gets an
		// empty time.
		if (update.getPublished() != 0) {
			mDate.setText(HcUtil.getDayOfWeek(mActivity, update.getPublished()) + "(" + HcUtil.getDate(update.getPublished(), "MM/dd") + ")");
			mUpdateTime.setText(mActivity.getResources().getString(R.string.home_push_time, HcUtil.getUpdateTime(update.getPublished())));
		} else {
			mDate.setText("");
			mUpdateTime.setText(mActivity.getResources().getString(R.string.home_push_time, ""));
		}
		mUV.setText(update.getZWX());
		// Set once unconditionally, so the current temperature shows even when there are no day
		// entries; the block below may replace it.
		mTemp.setText(update.getCurrentTep());
		if (update.getDaysWeather() != null && update.getDaysWeather().size() > 0) {
			WeatherCityInfo.DayInfo dayInfo = update.getDaysWeather().get(0);
			if (dayInfo != null) {

				mWeatherIcon.setImageResource(HcUtil.getIconResource(mActivity, dayInfo.getWeather(), 64));
				// Falls back to the first day's range when the current temperature is null, empty
				// or only the unit. For example, low "12" and high "20" give "12~20".
				if (update.getCurrentTep() == null || "".equals(update.getCurrentTep()) || "℃".equals(update.getCurrentTep())) {
					mTemp.setText(dayInfo.getLowTemp() + "~" + dayInfo.getHighTemp());
				} else {
					mTemp.setText(update.getCurrentTep());
				}

				if (update.getWeather() == null || "".equals(update.getWeather())) {
					// Without a current weather string, the first day's weather and wind are
					// shown, separated by two spaces.
					mWind.setText(dayInfo.getWeather() + "  " + dayInfo.getWind());
				} else {
					mWind.setText(update.getWeather());
				}
			}
		} else {
			// With no day entries only the icon is reset; the temperature keeps the value set
			// above, and the wind text keeps its old value.
			mWeatherIcon.setImageResource(R.drawable.home_weather_icon_bg);
		}
		mDetailView.setWeatherInfo(update);
	}

	void changeView() {
		// The province is looked up from the stored city id each time, so changing the city in
		// settings takes effect on the next initialized call.
		city_Province = OperateDatabase.getProvinceById(mActivity, SettingHelper.getCityId(mActivity));
			// The second tab is only shown for cities in Zhejiang
			if ("浙江".equals(city_Province)) {
				mTv_Top2.setVisibility(View.VISIBLE);
			} else {
				mTv_Top2.setVisibility(View.GONE);
				// Forcing the weather tab keeps a hidden second tab from staying selected with the
				// web panel still showing.
				topChoose(true);
			}
	}

	/**
	 * true selects the weather-detail tab and false the web tab. The colors and backgrounds of the
	 * two tab labels are swapped, so the selected one is white on home_text_bg.
	 */
	void topChoose(boolean isWeatherChoose) {
		if (isWeatherChoose) {
			mDetailView.setVisibility(View.VISIBLE);
			mAqiUpdateTime.setVisibility(View.GONE);
			home_aqi_web.setVisibility(View.GONE);
			mTv_Top.setTextColor(mActivity.getResources().getColor(R.color.white));
			mTv_Top.setBackgroundResource(R.drawable.home_text_bg);
			mTv_Top2.setTextColor(mActivity.getResources().getColor(R.color.top_bar_bg));
			mTv_Top2.setBackgroundResource(R.drawable.home_text_bg2);
		} else {
			mDetailView.setVisibility(View.GONE);
			mAqiUpdateTime.setVisibility(View.VISIBLE);
			home_aqi_web.setVisibility(View.VISIBLE);
			mTv_Top.setTextColor(mActivity.getResources().getColor(R.color.top_bar_bg));
			mTv_Top.setBackgroundResource(R.drawable.home_text_bg2);
			mTv_Top2.setTextColor(mActivity.getResources().getColor(R.color.white));
			mTv_Top2.setBackgroundResource(R.drawable.home_text_bg);

			// The page is loaded only on the first selection, or again after a load error; later
			// switches only change visibility.
			if (isWebLoadFirst) {
				mWebView.loadUrl(Url);
				isWebLoadFirst = false;
			}
			
			LOG.Debug("topChoose width:" + mWebView.getWidth() + ",height:" + mWebView.getHeight());
		}
	}

	private void initAqi() {
		AirEnvInfo airEnvInfo = mActivity.getAirEnvInfo();
		if (airEnvInfo != null) {
			updateAir(airEnvInfo);
		}
	}

	private void updateAir(AirEnvInfo update) {
		// Guards calls that arrive before setContentView has bound mAqi.
		if (mActivity == null || mAqi == null) {
			return;
		}
		// An AQI of 0 is treated as missing and shown as "--" with its label; other values show
		// the number, for example "85 " followed by the label.
		if (update.getAqi() != 0) {
			mAqi.setText(update.getAqi() + " " + HcUtil.getAqiInfo(mActivity, update.getAqi()));
		} else {
			mAqi.setText("-- " + HcUtil.getAqiInfo(mActivity, update.getAqi()));
		}
		// The color bands are 0–50, 51–100, 101–150, 151–200, 201–300 and above 300; for example
		// 120 gets air_quality_four. A negative AQI matches no band and keeps the previous color.
		if (update.getAqi() >= 0 && update.getAqi() <= 50) {
			mAqi.setTextColor(mActivity.getResources().getColor(R.color.air_quality_one));
		} else if (update.getAqi() > 50 && update.getAqi() <= 100) {
			mAqi.setTextColor(mActivity.getResources().getColor(R.color.air_quality_three));
		} else if (update.getAqi() > 100 && update.getAqi() <= 150) {
			mAqi.setTextColor(mActivity.getResources().getColor(R.color.air_quality_four));
		} else if (update.getAqi() > 150 && update.getAqi() <= 200) {
			mAqi.setTextColor(mActivity.getResources().getColor(R.color.air_quality_five));
		} else if (update.getAqi() > 200 && update.getAqi() <= 300) {
			mAqi.setTextColor(mActivity.getResources().getColor(R.color.air_quality_six));
		} else if (update.getAqi() > 300) {
			mAqi.setTextColor(mActivity.getResources().getColor(R.color.air_quality_seven));
		}
	}

	/**
	 * Loading dialog built once in setContentView with the animated image and the loading text.
	 */
	Dialog mDialog;
	ImageView img_dialog_clear;
	AnimationDrawable mDrawable;
	TextView tv_dialog_warn;
	float mRawX;
	float mRawY;

	/**
	 * Object exposed to the page's JavaScript as "aqiweb"; WebView calls its methods from its own
	 * background thread, not the UI thread.
	 */
	public final class runToastJavaScript {
		/**
		 * Returns the stored city id together with a fixed type of 1, which tells the page which
		 * city to show.
		 */
		public Object getCityType() {
			JSONObject json = new JSONObject();
			try {
				json.put("cityid", SettingHelper.getCityId(mActivity));
				json.put("type", 1);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return json;
		}
		
		/**
		 * Returns the width as a decimal string; it stays "0" until onPageStarted has seen a
		 * nonzero measured width.
		 */
		public String getWidth(){
			return webview_Width+"";
		}
		
		public String getHeight(){
			return webview_Height+"";
		}
	}
	
	/**
	 * Written by HelloWebViewClient.onPageStarted and read by the bridge, which lets the page size
	 * itself to the view.
	 */
	public int webview_Width = 0;
	public int webview_Height = 0;

	/**
	 * Tracks load failures through isWebLoadFirst and records the view's size whenever a page
	 * starts loading.
	 */
	private class HelloWebViewClient extends WebViewClient {
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Lets the next switch to the web tab retry the load instead of showing the failed
			// page.
			isWebLoadFirst = true;
		}

		public void onReceivedSslError(WebView view,
				SslErrorHandler handler, SslError error) {
			super.onReceivedSslError(view, handler, error);
			isWebLoadFirst = true;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads every link in this same WebView and returns true, so navigation never leaves
			// the page for another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			LOG.Debug("onPageStarted width:" + mWebView.getMeasuredWidth() + ",height:" + mWebView.getMeasuredHeight());
			// Only nonzero sizes are stored, so a page start while the view is hidden (measured 0)
			// keeps the last known size.
			if (mWebView.getMeasuredWidth() != 0) {
				webview_Width = mWebView.getMeasuredWidth();
			}
			
			if (mWebView.getMeasuredHeight() != 0) {
				webview_Height = mWebView.getMeasuredHeight();
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
	}
}
