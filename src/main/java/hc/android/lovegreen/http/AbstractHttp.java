/*
 * Base for one request: it holds the HttpUriRequest and the Handler that receives failures, plus
 * public tag fields callers fill in. The client calls parseInputStream on its worker thread, which
 * buffers the body and passes the decoded text to the subclass's parseJson.
 */
package hc.android.lovegreen.http;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * 一次Http请求：由AbstractHcHttpClient在工作线程执行，响应体交给parseInputStream/parseJson。
 * 失败时向回复Handler发送消息：400 超时，402 其他错误（obj为本请求）。
 */
public abstract class AbstractHttp {
	public RequestCategory mCategory;
	public IHttpResponse   mResponse;
	public String          mCityId;
	public int             mRequestCount;

	private final HttpUriRequest mUriRequest;
	private final Handler        mReplyHandler;

	/**
	 * @param client 执行本请求的client（由调用者执行，这里不保存）
	 * @param request 请求
	 * @param handler 接收400/402消息的Handler
	 */
	public AbstractHttp(AbstractHcHttpClient client, HttpUriRequest request, Handler handler) {
		mUriRequest = request;
		mReplyHandler = handler;
	}

	public final HttpUriRequest getUriRequest() {
		return mUriRequest;
	}

	public final Handler getReplyHandler() {
		return mReplyHandler;
	}

	/**
	 * 解析响应的JSON文本，在工作线程调用。
	 */
	public abstract void parseJson(String data);

	/**
	 * 读取全部响应体（UTF-8）后调用parseJson。
	 */
	public void parseInputStream(InputStream is) throws IOException {
		// The whole body is held in memory before parsing.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		while ((len = is.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
		// Decoding only after all bytes arrive keeps a multi-byte UTF-8 character from being split
		// across reads.
		parseJson(new String(out.toByteArray(), "UTF-8"));
	}
}
