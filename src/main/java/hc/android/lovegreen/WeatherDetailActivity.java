/*
 * Shows today's weather and air quality details for the saved city. onCreate finds the widgets,
 * looks up the shared weather and environment records by the city id from SettingHelper, and fills
 * each group of views only when its record exists, so a missing record leaves that part of the
 * layout as inflated.
 */
package hc.android.lovegreen;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import hc.android.lovegreen.env.HcEnvData;
import hc.android.lovegreen.env.aqi.AirEnvInfo;
import hc.android.lovegreen.sql.SettingHelper;
import hc.android.lovegreen.weather.WeatherCityInfo;
import hc.android.lovegreen.weather.WeatherData;

public class WeatherDetailActivity extends Activity {
	private ImageView mIcon;
	private TextView mTemp;
	private TextView mWind;
	private TextView mAqi;
	private TextView mDegree;
	private TextView mWRW;
	private AqiProgressBar mAqiValueBar;
	private TextView mZWX;
	private TextView mSD;
	private TextView mShow;
	
	private WeatherCityInfo mWeatherInfo;
	private AirEnvInfo mAirEnvInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weather_detail);
		TopBarView bar = (TopBarView) findViewById(R.id.weather_detail_top_bar);
		bar.setTitle("今日详情");
		
		mIcon = (ImageView) findViewById(R.id.weather_detail_icon);
		mTemp = (TextView) findViewById(R.id.weather_detail_temp);
		mWind = (TextView) findViewById(R.id.weather_detail_wind);
		mAqi = (TextView) findViewById(R.id.weather_detail_aqi);
		mDegree = (TextView) findViewById(R.id.weather_detail_degree);
		mWRW = (TextView) findViewById(R.id.weather_detail_wrw);
		mAqiValueBar = (AqiProgressBar) findViewById(R.id.weather_detail_aqiProgressBar);
		mZWX = (TextView) findViewById(R.id.weather_detail_zwx);
		mSD = (TextView) findViewById(R.id.weather_detail_sd);
		mShow = (TextView) findViewById(R.id.weather_detail_wxts);
		// Both lookups use the same saved city id, so the two halves of the screen describe one
		// city.
		mWeatherInfo = WeatherData.getWeatherData().getWeatherInfo(SettingHelper.getCityId(this));
		mAirEnvInfo = HcEnvData.getEnvData().getAirEnvInfo(SettingHelper.getCityId(this));
		if (mWeatherInfo != null) {
			// Entry 0 of the day list is read as today; an empty list leaves the icon, temperature
			// and wind views unfilled.
			if (mWeatherInfo.getDaysWeather().size() > 0) {
				mIcon.setImageResource(HcUtil.getIconResource(this, mWeatherInfo.getDaysWeather().get(0).getWeather(), 64));
				mTemp.setText(mWeatherInfo.getDaysWeather().get(0).getWeather());
				mWind.setText(mWeatherInfo.getDaysWeather().get(0).getWind());
			}
			mZWX.setText(mWeatherInfo.getZWX());
			// The getSD value is shown with a percent sign appended, for example 65 becomes "65%".
			mSD.setText(mWeatherInfo.getSD() + "%");
		}
		if (mAirEnvInfo != null) {
			// An AQI of 0 is displayed as "--" followed by the description HcUtil returns for 0,
			// and any other value is shown as the number, two spaces and its description, for
			// example "85  " plus the text for 85.
			if (mAirEnvInfo.getAqi() == 0) {
				mAqi.setText("--  " + HcUtil.getAqiInfo(this, mAirEnvInfo.getAqi()));
			} else {
				mAqi.setText(mAirEnvInfo.getAqi() + "  " + HcUtil.getAqiInfo(this, mAirEnvInfo.getAqi()));
			}
			
			mWRW.setText(mAirEnvInfo.getPollutants());
			// The progress bar and the tips text use the raw AQI even when it is 0 and the label
			// shows "--".
			mAqiValueBar.setValue(mAirEnvInfo.getAqi());
			mShow.setText(HcUtil.getTips(this, mAirEnvInfo.getAqi()));
		}
	}

	
}
