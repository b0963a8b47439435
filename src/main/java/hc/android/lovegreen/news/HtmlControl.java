/*
 * Relays replies from the shared HcHttpRequest to screen observers. The constructor registers this
 * object as the request's response handler. Both notify callbacks then log the data, set the
 * changed flag and pass only the data, never the category, to each Observer. getZan and toZan
 * forward like requests to the request object, and out() clears the registration. getHtmlControl
 * hands out the static instance, which is created when the class loads.
 */
package hc.android.lovegreen.news;

import hc.android.lovegreen.LOG;
import hc.android.lovegreen.http.HcHttpRequest;
import hc.android.lovegreen.http.IHttpResponse;
import hc.android.lovegreen.http.ResponseCategory;

import java.util.Observable;

public class HtmlControl extends Observable implements IHtmlControl, IHttpResponse {

	private static HtmlControl mHtmlControl = new HtmlControl();
	private String TAG = "HtmlControl";
	private HcHttpRequest mRequest = HcHttpRequest.getRequest();

	public HtmlControl() {
		mRequest.setIHtmlResponse(this);
	}

	public static HtmlControl getHtmlControl() {
		if (mHtmlControl == null) {
			mHtmlControl = new HtmlControl();
		}
		return mHtmlControl;
	}

	public void out() {
		mRequest.setIHtmlResponse(null);
	}

	@Override
	public void notify(Object data) {
		notifySetting(data);
	}

	@Override
	public void notify(Object data, ResponseCategory type) {
		notifySetting(data);
	}

	public void notifySetting(Object data) {
		// A null data throws NullPointerException here, before any observer is notified.
		LOG.Debug(TAG + "#  it is in notifyObserver! data =" + data.toString());
		// Observable.notifyObservers does nothing unless the changed flag was set first.
		setChanged();
		notifyObservers(data);
	}

	@Override
	public void getZan(String id, int type) {
		mRequest.sendGetZan(id, type);
	}

	@Override
	public void toZan(String id, int type) {
		mRequest.sendToZan(id, type);
	}
}
