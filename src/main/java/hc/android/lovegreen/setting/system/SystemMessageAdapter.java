package hc.android.lovegreen.setting.system;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hc.android.lovegreen.HcBaseAdapter;
import hc.android.lovegreen.R;

import java.util.List;

/**
 * Each row shows the content followed by the system id, and the time.
 */
public class SystemMessageAdapter extends HcBaseAdapter<SystemMessage> {

    public SystemMessageAdapter(Context context, List<SystemMessage> infos) {
        super(context, infos);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold viewHold;
        SystemMessage message = getItem(position);

        // Reuses recycled rows. The holder keeps the row's text views so findViewById runs only
        // when a row is created.
        if (convertView == null) {
            viewHold = new ViewHold();
            convertView = mInflater.inflate(R.layout.item_listview_sms, null);
            viewHold.tv_title=(TextView) convertView.findViewById(R.id.tv_smstitle);
            viewHold.tv_time=(TextView) convertView.findViewById(R.id.tv_smstime);
            convertView.setTag(viewHold);
        }else {
            viewHold =(ViewHold) convertView.getTag();
        }
        viewHold.tv_title.setText(message.getContent() + " " + message.getSystemId());
        viewHold.tv_time.setText(message.getTime());
        return convertView;
    }
    private static class ViewHold{
        TextView tv_title,tv_time;
    }
}
