/*
 * Lists WaterSourceSiteInfo entries in env_list_item rows, showing only a numbered address. The
 * area and degree views stay in the layout but are hidden. Each row's text views are looked up
 * once, on inflation, and kept in a ViewHolder tag.
 */
package hc.android.lovegreen.env.watersource;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hc.android.lovegreen.HcBaseAdapter;
import hc.android.lovegreen.R;

import java.util.List;

public class WaterSourceSiteAdapter extends
		HcBaseAdapter<WaterSourceSiteInfo> {

	public WaterSourceSiteAdapter(Context context,
			List<WaterSourceSiteInfo> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WaterSourceSiteInfo info = getItem(position);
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

		// position + 1 is added as numbers before the string join, so position 0 with address A
		// shows "1  A".
		mHolder.mName.setText(position + 1 + "  " + info.getAddress());
		mHolder.mName.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		// Hidden on every call, not just on inflation, so a recycled row never shows these views.
		mHolder.mAddress.setVisibility(View.GONE);
		mHolder.mDegree.setVisibility(View.GONE);
		return convertView;
	}

	private static class ViewHolder {
		TextView mName;
		TextView mAddress;
		TextView mDegree;
	}
}
