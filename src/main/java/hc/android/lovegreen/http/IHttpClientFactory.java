package hc.android.lovegreen.http;

import org.apache.http.client.HttpClient;

/**
 * HttpClient的Factory方法
 */
public interface IHttpClientFactory {

	/**
	 * 获取HttpClient实例。
	 * @return HttpClient实例。
	 */
	public HttpClient getHttpClient();
}
