/*
 * Shows SurfaceWaterSiteInfo entries as env_list_item rows, one row per site, with its address,
 * area and a degree text. A row is inflated only when no recycled view is given. Its three text
 * views are then cached in a ViewHolder stored as the row's tag.
 */
package hc.android.lovegreen.env.surfacewater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hc.android.lovegreen.HcBaseAdapter;
import hc.android.lovegreen.HcUtil;
import hc.android.lovegreen.R;

import java.util.List;

public class SurfaceWaterSiteAdapter extends HcBaseAdapter<SurfaceWaterSiteInfo> {
	
	public SurfaceWaterSiteAdapter(Context context,
			List<SurfaceWaterSiteInfo> infos) {
		super(context, infos);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SurfaceWaterSiteInfo info = getItem(position);
		ViewHolder mHolder ;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.env_list_item, parent,
					false);
			mHolder = new ViewHolder();
			mHolder.mName = (TextView) convertView.findViewById(R.id.env_list_site_name);
			mHolder.mAddress = (TextView) convertView.findViewById(R.id.env_list_city_name);
			mHolder.mDegree = (TextView) convertView.findViewById(R.id.env_list_site_degree);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		mHolder.mName.setText(info.getAddress());
		mHolder.mAddress.setText(info.getArea());
		// The degree label is not stored on the site; it is looked up from the integer level
		// through HcUtil.getWaterDegree with the adapter's context.
		mHolder.mDegree.setText(HcUtil.getWaterDegree(mContext, info.getLevel()));
				
		return convertView;
	}

	private static class ViewHolder{
		TextView mName;
		TextView mAddress;
		TextView mDegree;
	}
}
