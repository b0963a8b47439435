/*
 * Binds each AirDetailInfo to an env_list_item_site row, putting its name, nd and condition
 * strings into three TextViews. Rows are inflated once and their TextViews cached in a ViewHolder
 * kept in the view's tag, so recycled rows skip the lookups.
 */
package hc.android.lovegreen.env.aqi;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hc.android.lovegreen.HcBaseAdapter;
import hc.android.lovegreen.R;
import hc.android.lovegreen.env.aqi.AirSiteDetailInfo.AirDetailInfo;

import java.util.List;

/**
 * 监测点详细信息列表适配器
 */
public class AirSiteDetailAdapter extends HcBaseAdapter<AirDetailInfo> {

    public AirSiteDetailAdapter(Context context, List<AirDetailInfo> infos) {
        super(context, infos);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AirDetailInfo info = getItem(position);

        final ViewHolder mHolder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.env_list_item_site, parent, false);
            mHolder = new ViewHolder();
            mHolder.mName = (TextView) convertView.findViewById(R.id.env_list_site_name);
            mHolder.mAddress = (TextView) convertView.findViewById(R.id.env_list_city_name);
            mHolder.mDegree = (TextView) convertView.findViewById(R.id.env_list_site_degree);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // The holder's field names follow the layout ids, not the content: nd goes to the
        // env_list_city_name view and condition to env_list_site_degree.
        mHolder.mName.setText(info.name);
        mHolder.mAddress.setText(info.nd);
        mHolder.mDegree.setText(info.condition);
        return convertView;
    }

    private static class ViewHolder {
        TextView mName;
        TextView mAddress;
        TextView mDegree;
    }
}
