/*
 * Binds each detail entry of a drinking-water site to a row of the env_list_item_site layout for a
 * list view. getView inflates a row only when no recycled view is given and caches the row's three
 * text views in a ViewHolder tag. It then fills in the name and nd texts and hides the degree
 * view.
 */
package hc.android.lovegreen.env.drinkwater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hc.android.lovegreen.HcBaseAdapter;
import hc.android.lovegreen.R;
import hc.android.lovegreen.env.drinkwater.DrinkWaterSiteDetailInfo.DrinkingDetailInfo;

import java.util.List;

public class DrinkWaterDetailAdapter extends HcBaseAdapter<DrinkingDetailInfo> {

	
	public DrinkWaterDetailAdapter(Context context,
			List<DrinkingDetailInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DrinkingDetailInfo mSiteInfo = getItem(position);
		ViewHolder mHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.env_list_item_site, parent,
					false);
			mHolder = new ViewHolder();
			mHolder.mName = (TextView) convertView
					.findViewById(R.id.env_list_site_name);
			mHolder.mAddress = (TextView) convertView
					.findViewById(R.id.env_list_city_name);
			mHolder.mDegree = (TextView) convertView
					.findViewById(R.id.env_list_site_degree);
			convertView.setTag(mHolder);
		} else {
			// Reusing the tagged holder skips the findViewById lookups on recycled rows. Every
			// field is set again below because a recycled row still shows the previous item.
			mHolder = (ViewHolder) convertView.getTag();
		}
		mHolder.mName.setText(mSiteInfo.name);
		mHolder.mAddress.setText(mSiteInfo.nd);
		mHolder.mDegree.setVisibility(View.GONE);
		return convertView;
	}
	private static class ViewHolder {
		TextView mName;
		TextView mAddress;
		TextView mDegree;
	}
}
