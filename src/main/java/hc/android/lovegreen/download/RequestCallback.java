/*
 * Receives a finished request's result, whose type depends on its RequestCategory.
 */
package hc.android.lovegreen.download;

import hc.android.lovegreen.http.RequestCategory;

public interface RequestCallback {
	/**
	 * @param data response result
	 * @param request request category
	 */
	 void repose(Object data,  RequestCategory request);
}
