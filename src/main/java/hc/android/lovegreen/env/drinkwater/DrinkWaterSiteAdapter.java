/*
 * Binds drinking-water site summaries to rows of env_list_item for a list view. A row is inflated
 * only when convertView is null, and its text views are cached in a ViewHolder tag. Each row shows
 * the site's address, its area, and a degree text that HcUtil.getWaterDegree derives from the
 * site's integer level.
 */
package hc.android.lovegreen.env.drinkwater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hc.android.lovegreen.HcBaseAdapter;
import hc.android.lovegreen.HcUtil;
import hc.android.lovegreen.R;

import java.util.List;

public class DrinkWaterSiteAdapter extends HcBaseAdapter<DrinkWaterSiteInfo> {
	
	public DrinkWaterSiteAdapter(Context context,
			List<DrinkWaterSiteInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DrinkWaterSiteInfo mSiteInfo = getItem(position);
		ViewHolder mHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.env_list_item, parent,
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
			mHolder = (ViewHolder) convertView.getTag();
		}
		mHolder.mName.setText(mSiteInfo.getAddress());
		mHolder.mAddress.setText(mSiteInfo.getArea());
		// Unlike the detail adapters, this one keeps the degree view visible; its text depends on
		// the inherited mContext.
		mHolder.mDegree.setText(HcUtil.getWaterDegree(mContext,mSiteInfo.getLevel()));
		return convertView;
	}
	private static class ViewHolder {
		TextView mName;
		TextView mAddress;
		TextView mDegree;
	}
}
