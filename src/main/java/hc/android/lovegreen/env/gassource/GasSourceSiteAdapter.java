/*
 * Binds gas-source sites to rows of env_list_item for a list view. A row is inflated only when no
 * recycled view is supplied, and its text views are cached in a ViewHolder tag. Each row shows
 * only a numbered address; the city and degree views are hidden.
 */
package hc.android.lovegreen.env.gassource;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hc.android.lovegreen.HcBaseAdapter;
import hc.android.lovegreen.R;

import java.util.List;

public class GasSourceSiteAdapter extends HcBaseAdapter<GasSourceSiteInfo> {

	public GasSourceSiteAdapter(Context context, List<GasSourceSiteInfo> list) {
		super(context, list);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GasSourceSiteInfo mSiteInfo = getItem(position);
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
		// Numbers rows from one: position 0 with address "X" shows "1  X", with two spaces
		// between.
		mHolder.mName.setText((position + 1) + "  " + mSiteInfo.getAddress());
		mHolder.mName.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		// Hiding both views on every bind keeps a recycled row hidden whatever its earlier state.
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
