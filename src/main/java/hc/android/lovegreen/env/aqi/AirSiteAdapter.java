/*
 * Binds each AirSiteInfo in the list to an env_list_item row showing the site address, its real
 * value and a level text. A row inflated for the first time caches its three TextViews in a
 * ViewHolder stored as the view's tag, and a recycled row reads them back from there.
 */
package hc.android.lovegreen.env.aqi;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hc.android.lovegreen.HcBaseAdapter;
import hc.android.lovegreen.HcUtil;
import hc.android.lovegreen.R;

import java.util.List;

/**
 * 监测点列表适配器
 */
public class AirSiteAdapter extends HcBaseAdapter<AirSiteInfo> {

    public AirSiteAdapter(Context context, List<AirSiteInfo> infos) {
        super(context, infos);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AirSiteInfo info = getItem(position);

        final ViewHolder mHolder;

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
        mHolder.mName.setText(info.getAddress());
        // The int is turned into a string first, because TextView.setText(int) would treat the
        // number as a string resource id.
        mHolder.mAddress.setText(info.getRealValue() + "");
        StringBuffer text = new StringBuffer("");
        if (info.getStrLevel() != null) {
            text.append(info.getStrLevel());
        }
        if (info.getStrAirlevel() != null) {
            text.append(" " + info.getStrAirlevel());
        }
        // Joins strLevel and strAirlevel with a space; if both are null or blank, the level text
        // HcUtil computes from the real value is shown instead, e.g. strLevel null and strAirlevel
        // null give "" and fall back.
        mHolder.mDegree.setText(text != null
                && !text.toString().trim().equals("") ? text : HcUtil
                .getAqiLevel(mContext, info.getRealValue()));
        return convertView;
    }

    private static class ViewHolder {
        TextView mName;
        TextView mAddress;
        TextView mDegree;
    }
}
