/*
 * Binds WrastDetailInfo entries to env_list_item_site rows, showing name and nd; the condition
 * field is never displayed. The three text views are cached in a ViewHolder stored as the row tag,
 * so recycled rows skip findViewById.
 */
package hc.android.lovegreen.env.watersource;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hc.android.lovegreen.HcBaseAdapter;
import hc.android.lovegreen.R;
import hc.android.lovegreen.env.watersource.WaterSourceSiteDetailInfo.WrastDetailInfo;

import java.util.List;

public class WaterSourceSiteDetailAdapter extends
		HcBaseAdapter<WrastDetailInfo> {

	public WaterSourceSiteDetailAdapter(Context context,
			List<WrastDetailInfo> infos) {
		super(context, infos);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WrastDetailInfo info = getItem(position);
		ViewHolder mHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.env_list_item_site,
					parent, false);
			mHolder = new ViewHolder();
			mHolder.mName = (TextView) convertView
					.findViewById(R.id.env_list_site_name);
			mHolder.mAddress = (TextView) convertView
					.findViewById(R.id.env_list_city_name);
			mHolder.mDegree = (TextView) convertView
					.findViewById(R.id.env_list_site_degree);
			convertView.setTag(mHolder);
		} else {
			// Relies on the recycled view having been inflated by the branch above, which set this
			// tag.
			mHolder = (ViewHolder) convertView.getTag();
		}

		mHolder.mName.setText(info.name);
		mHolder.mAddress.setText(info.nd);
		// Hidden on every bind, so the degree view stays gone even on reused rows.
		mHolder.mDegree.setVisibility(View.GONE);

		return convertView;
	}

	private static class ViewHolder {
		TextView mName;
		TextView mAddress;
		TextView mDegree;
	}
}
