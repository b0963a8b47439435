package hc.android.udp;

import android.app.Application;
import android.app.Notification;

/**
 * Stand-in for the UDP push client library's application class. The real library starts the push
 * client and shows getNotification() for an arriving message; here a push reaches the app only as the
 * broadcast hc.android.environ.push_1001101 (extra "alert") that SystemMessageReceiver handles.
 */
public abstract class HcUDPApplication extends Application {
	public abstract String getAppId();

	public abstract Notification getNotification();
}
