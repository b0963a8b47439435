package hc.android.lovegreen.setting.system;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import hc.android.lovegreen.HcApplication;
import hc.android.lovegreen.R;

/**
 * Turns push broadcasts with one action into a status bar notification that opens the message
 * list.
 */
public class SystemMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored.
        if (intent.getAction().equals("hc.android.environ.push_1001101")) {
            String alert = intent.getStringExtra("alert");
            // A missing or empty alert posts nothing.
            if (!TextUtils.isEmpty(alert)) {
                NotificationManager nm = (NotificationManager) HcApplication.getContext()
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                // Fixed id 1, so each new alert replaces the previous notification.
                nm.notify(1, getNotification(alert));
            }
        }
    }

    public Notification getNotification(String alert) {
        Notification notification = new Notification();
        notification.icon = R.drawable.app_icon;
        notification.tickerText = alert;
        Intent i = new Intent();
        i.setClass(HcApplication.getContext(), SystemMessageActivity.class);
        // NEW_TASK is needed because the activity is started from outside an activity context.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // intent.
        PendingIntent pi = PendingIntent.getActivity(HcApplication.getContext(), 0, i,
                PendingIntent.FLAG_UPDATE_CURRENT);
        
        notification.setLatestEventInfo(HcApplication.getContext(), "系统消息", alert, pi);
        return notification;

    }
}
