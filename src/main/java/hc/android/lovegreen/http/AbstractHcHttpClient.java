/*
 * Runs an AbstractHttp on its own daemon thread with a fresh client whose connect and read
 * timeouts are 10 s each. A 200 body goes to the request's own parser. Failures go to the
 * request's reply Handler with the request as obj.
 */
package hc.android.lovegreen.http;

import android.os.Handler;
import android.os.Message;

import hc.android.lovegreen.LOG;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * 异步执行AbstractHttp：每个请求一个工作线程。
 * 成功(200)时把响应体交给parseInputStream；超时向请求的Handler发400，其他失败发402。
 */
public abstract class AbstractHcHttpClient implements IHttpClientFactory {
	private static final int TIME_OUT = 10 * 1000;

	public HttpClient getHttpClient() {
		// A new client per call, so no connections or cookies carry over between requests.
		DefaultHttpClient client = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(), TIME_OUT);
		HttpConnectionParams.setSoTimeout(client.getParams(), TIME_OUT);
		return client;
	}

	public void execute(final AbstractHttp http) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpResponse response = getHttpClient().execute(http.getUriRequest());
					// Any status other than 200, including other 2xx codes, is reported as 402.
					if (response.getStatusLine().getStatusCode() != 200) {
						send(http, 402);
						return;
					}
					InputStream is = response.getEntity().getContent();
					try {
						http.parseInputStream(is);
					} finally {
						is.close();
					}
				} catch (InterruptedIOException e) {
					send(http, 400);
				} catch (IOException e) {
					LOG.D("AbstractHcHttpClient execute e = " + e);
					send(http, 402);
				} catch (RuntimeException e) {
					LOG.D("AbstractHcHttpClient parse e = " + e);
				}
			}
		}, "http");
		// Daemon, so a pending request does not keep the VM from exiting.
		thread.setDaemon(true);
		thread.start();
	}

	private static void send(AbstractHttp http, int what) {
		Handler handler = http.getReplyHandler();
		// A request built without a Handler gets no failure message.
		if (handler != null) {
			Message.obtain(handler, what, http).sendToTarget();
		}
	}
}
