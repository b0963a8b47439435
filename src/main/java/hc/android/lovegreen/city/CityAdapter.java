/*
 * Renders each CityInfo as a single TextView row showing its name. Cities whose type carries the
 * TAG_ADD flag are drawn in green with an added icon on the right, and all others in gray with no
 * icon.
 */
package hc.android.lovegreen.city;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hc.android.lovegreen.HcBaseAdapter;
import hc.android.lovegreen.R;

import java.util.List;

public class CityAdapter extends HcBaseAdapter<CityInfo>{

	public CityAdapter(Context context, List<CityInfo> infos) {
		super(context, infos);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        final CityInfo info = getItem(position);
        TextView city = null;
        if(null == convertView){
        	// The inflated layout root is cast straight to TextView, so main_city_item must be a
        	// bare TextView.
        	convertView = mInflater.inflate(R.layout.main_city_item, parent, false);
        	city = (TextView) convertView;
        }else{
        	city = (TextView) convertView;
        }
        city.setText(info.getName());
        // The flag test masks the type bits, so a city also tagged TAG_PROVINCE still counts as
        // added. Both branches set color and drawable because a recycled row keeps the previous
        // row's styling.
        if((info.getType() & CityInfo.TAG_ADD) != 0){
        	city.setTextColor(Color.GREEN);
        	city.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.city_added, 0);
        }else{
        	city.setTextColor(Color.GRAY);
        	city.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);        	
        }
		
		return city;
	}

}
