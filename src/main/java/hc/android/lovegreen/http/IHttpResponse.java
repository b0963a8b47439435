package hc.android.lovegreen.http;

/**
 * Http GET请求后的处理结果响应处理接口
 */
public interface IHttpResponse {

	/**
	 * Http GET请求返回后，用于响应Observable对象。
	 * @param data Observable对象通知的Object。请求成功参数为响应数据，请求失败参数为标识失败的对象。
	 * @param category 请求及响应方式。
	 */
	public void notify(Object data, ResponseCategory category);
	
	/**
	 * Same notification as above, but without a ResponseCategory argument.
	 */
	public void notify(Object data);
}
