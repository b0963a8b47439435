/*
 * Binds each CityAddInfo to a city_list_item row, caching the row's child views in a ViewHolder
 * stored as its tag so that recycled rows skip the lookups. A row shows the name, temperature,
 * wind, AQI with its text label, rank, update time and a weather icon chosen from the weather
 * text. It gets a highlighted background when the city name matches the one saved in settings.
 * Tapping the update time asks the hosting CityListActivity to refresh that city.
 */
package hc.android.lovegreen.city;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import hc.android.lovegreen.HcBaseAdapter;
import hc.android.lovegreen.HcUtil;
import hc.android.lovegreen.LOG;
import hc.android.lovegreen.R;
import hc.android.lovegreen.sql.SettingHelper;

import java.util.List;

public class CityListAdapter  extends HcBaseAdapter<CityAddInfo>{

	private static class ViewHolder{
		TextView mName;
		TextView mTemp;
		TextView mWind;
		TextView mAqi;
		TextView mAqiInfo;
		TextView mUpdate;
		TextView mRank;	
		TextView mMark;
		ImageView mWeatherIcon;
	}
	
	public CityListAdapter(Context context, List<CityAddInfo> infos) {
		super(context, infos);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		final CityAddInfo info = getItem(position);
		
		if(null == convertView){
			mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.city_list_item, parent, false);
			mViewHolder.mAqi = (TextView) convertView.findViewById(R.id.city_cityAqi);
			mViewHolder.mAqiInfo = (TextView) convertView.findViewById(R.id.city_cityAqiInfo);
			mViewHolder.mMark = (TextView) convertView.findViewById(R.id.city_cityRank);
			mViewHolder.mName = (TextView) convertView.findViewById(R.id.city_cityName);
			mViewHolder.mRank = (TextView) convertView.findViewById(R.id.city_cityAqiRank);
			mViewHolder.mTemp = (TextView) convertView.findViewById(R.id.city_cityTemp);
			mViewHolder.mUpdate = (TextView) convertView.findViewById(R.id.city_cityPush);
			mViewHolder.mWeatherIcon = (ImageView) convertView.findViewById(R.id.city_cityIcon);
			mViewHolder.mWind = (TextView) convertView.findViewById(R.id.city_cityWind);
			convertView.setTag(mViewHolder);
		}else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		mViewHolder.mName.setText(info.getName());
		LOG.D(info.getName());
		mViewHolder.mTemp.setText(info.getTemp());
		mViewHolder.mWind.setText(info.getWind());
		// An AQI of 0, which is also CityAddInfo's default before any air data arrives, is shown
		// as "--" rather than as a number.
		if(info.getAqi() == 0){
			mViewHolder.mAqi.setText(mContext.getResources().getString(R.string.city_aqi, "--"));
		}else{
			mViewHolder.mAqi.setText(mContext.getResources().getString(R.string.city_aqi, ""+info.getAqi()));
		}
		mViewHolder.mAqiInfo.setText(HcUtil.getAqiInfo(mContext, info.getAqi()));
		mViewHolder.mRank.setText(mContext.getResources().getString(R.string.city_rank, ""+info.getSeq()));
		mViewHolder.mUpdate.setText(mContext.getResources().getString(R.string.home_push_time, HcUtil.getUpdateTime(info.getUpdateTime()))); 
		mViewHolder.mWeatherIcon.setImageResource(HcUtil.getIconResource(mContext, info.getWeather(), 256));
		// A fresh listener is attached on every bind so that a recycled row refreshes the city it
		// now shows, not the one it was created for. The instanceof check makes the tap do nothing
		// when the adapter's context is not that activity.
		mViewHolder.mUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mContext instanceof CityListActivity){
					((CityListActivity)mContext).update(info.getId());
				}
			}
		});		
		
		// Both branches set a background because a recycled row would otherwise keep the highlight
		// of an earlier city.
		if(info.getName().equals(SettingHelper.getCityName(mContext))){
			convertView.setBackgroundResource(R.drawable.city_selected_bg);
		}else{
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.home_list_bg));
		}
		
		return convertView;
	}

}
