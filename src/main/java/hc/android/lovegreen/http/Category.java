/*
 * Pairs the kind of request that was sent with the kind of response that came back.
 */
package hc.android.lovegreen.http;

/**
 * 请求及响应时的操作类别
 */
public class Category {
	public RequestCategory mRequest;
	public ResponseCategory mRepose;

}
