/*
 * Binds a list of SurfaceDetailInfo records to rows built from the env_list_item_site layout,
 * putting name, nd and condition into three text views. getView inflates a row only when the list
 * passes no recycled view. It caches that row's text views in a ViewHolder set as the row's tag,
 * so later binds skip the lookups.
 */
package hc.android.lovegreen.env.surfacewater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hc.android.lovegreen.HcBaseAdapter;
import hc.android.lovegreen.R;
import hc.android.lovegreen.env.surfacewater.SurfaceWaterSiteDetailInfo.SurfaceDetailInfo;

import java.util.List;

public class SurfaceWaterDetailAdapter extends
		HcBaseAdapter<SurfaceDetailInfo> {

	public SurfaceWaterDetailAdapter(Context context,
			List<SurfaceDetailInfo> infos) {
		super(context, infos);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SurfaceDetailInfo info = getItem(position);
		ViewHolder mHolder ;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.env_list_item_site, parent,
					false);
			mHolder = new ViewHolder();
			mHolder.mName = (TextView) convertView.findViewById(R.id.env_list_site_name);
			mHolder.mAddress = (TextView) convertView.findViewById(R.id.env_list_city_name);
			mHolder.mDegree = (TextView) convertView.findViewById(R.id.env_list_site_degree);
			convertView.setTag(mHolder);
		} else {
			// Assumes every recycled view was made by the branch above and so carries a ViewHolder
			// tag; any other view would fail this cast.
			mHolder = (ViewHolder) convertView.getTag();
		}

		mHolder.mName.setText(info.name);
		mHolder.mAddress.setText(info.nd);
		mHolder.mDegree.setText(info.condition);
		
		return convertView;
	}

	private static class ViewHolder{
		TextView mName;
		TextView mAddress;
		TextView mDegree;
	}
}
