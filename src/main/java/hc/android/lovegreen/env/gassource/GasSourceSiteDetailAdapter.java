/*
 * Binds a gas-source site's detail entries to rows of env_list_item_site. A row is inflated only
 * when convertView is null, and its views are cached in a ViewHolder tag. Each bind writes the
 * entry's name and nd and hides the degree view.
 */
package hc.android.lovegreen.env.gassource;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hc.android.lovegreen.HcBaseAdapter;
import hc.android.lovegreen.R;
import hc.android.lovegreen.env.gassource.GasSourceSiteDetailInfo.GasDetailInfo;

import java.util.List;

public class GasSourceSiteDetailAdapter extends HcBaseAdapter<GasDetailInfo> {

	public GasSourceSiteDetailAdapter(Context context,
			List<GasDetailInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GasDetailInfo mSiteInfo = getItem(position);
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
			mHolder = (ViewHolder) convertView.getTag();
		}
		mHolder.mName.setText(mSiteInfo.name);
		mHolder.mAddress.setText(mSiteInfo.nd);
		// Because the degree view is hidden on every bind, it never shows in this list, and the
		// entry's condition field is not displayed.
		mHolder.mDegree.setVisibility(View.GONE);
		return convertView;
	}
	private static class ViewHolder {
		TextView mName;
		TextView mAddress;
		TextView mDegree;
	}
}
