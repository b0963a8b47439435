/*
 * Uploads one picture or one voice file as a hand-built multipart/form-data POST and reports the
 * outcome to the Handler given at construction. Each upload sends two parts: a "type" field (0 for
 * picture, 1 for voice) and a "data" file part. The first line of an HTTP 200 reply is parsed into
 * an HbpInfo and sent with what = POST_MSG_WHAT. Every failure sends what = POST_MSG_WHAT_WRONG,
 * with arg1 naming the upload kind. Both methods block on network I/O, so results reach the caller
 * only as messages.
 */
package hc.android.lovegreen.pollution;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import hc.android.lovegreen.LOG;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class PostFile {
	public static final String POST_URL = "http://10.80.11.118:8888/iserver/";
	/**
	 * Message code for a successful upload; obj then carries the parsed HbpInfo, typed 0 for a
	 * picture and 1 for voice.
	 */
	public static final int POST_MSG_WHAT = 8;
	/**
	 * Message code for any failed upload; arg1 is then one of the two constants below, telling
	 * which upload failed.
	 */
	public static final int POST_MSG_WHAT_WRONG = -8;
	public static final int POST_MSG_WHAT_WRONG_PIC = 0;
	public static final int POST_MSG_WHAT_WRONG_VOICE = 1;

	private Handler mHandler;
	/**
	 * Multipart framing pieces. Each part opens with twoHyphens + boundary + end, i.e. the line
	 * --******, and the body ends with --******--. The Content-Type header names the boundary
	 * without the hyphens.
	 */
	String end = "\r\n";
	String twoHyphens = "--";
	String boundary = "******";

	public PostFile(Handler handler) {
		mHandler = handler;
	}

	/**
	 * 上传图片
	 */
	public void post(String actionUrl, Bitmap pic) throws IOException {
		// Exceptions inside the try below are all caught and turned into Handler messages, so
		// callers learn the outcome only from the Handler.
		LOG.Debug(" PostFile post -url:" + actionUrl);
		// A null bitmap returns before any request, and no message is sent for that call.
		if (pic == null)
			return;
		try {
			URL url = new URL(actionUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();

			// Only a read timeout is set; waiting more than 5000 ms for response data throws and
			// ends in the outer catch.
			conn.setReadTimeout(5000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST"); // Post方式

			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data;"
					+ "boundary=" + boundary);

			DataOutputStream outStream = new DataOutputStream(conn
					.getOutputStream());
			// First part: form field "type" with value 0, which marks a picture upload.
			outStream.writeBytes(twoHyphens + boundary + end);
			outStream
					.writeBytes("Content-Disposition: form-data; name=\"type\""
							+ end);
			outStream.writeBytes(end);
			outStream.writeBytes("0");
			outStream.writeBytes(end);

			outStream.writeBytes(twoHyphens + boundary + end);
			// 此处为图片提交部分..
			String imagename = System.currentTimeMillis() + "";
			outStream
					.writeBytes("Content-Disposition: form-data; name=\"data\"; filename=\""
							+ imagename + "\"" + end);
			outStream.writeBytes("Content-Type: image/png" + end);
			outStream.writeBytes(end);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The bitmap is encoded in memory as JPEG at quality 100, then copied into the request
			// in 1024-byte chunks until read returns -1.
			pic.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			InputStream is = new ByteArrayInputStream(baos.toByteArray());
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = is.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
			baos.close();
			is.close();
			outStream.writeBytes(end);

			// 结束标志
			outStream.writeBytes(twoHyphens + boundary + twoHyphens + end);
			outStream.flush();
			// 上传数据到服务器
			int res = conn.getResponseCode();
			LOG.Debug("postFile -res:" + res);
			if (res == HttpURLConnection.HTTP_OK) {
				InputStream isRet = conn.getInputStream();
				InputStreamReader isr = new InputStreamReader(isRet, "utf-8");
				BufferedReader br = new BufferedReader(isr);
				// Only the first line of the response body is read and parsed.
				String result = br.readLine();
				LOG.Debug("postFile -result:" + result);
				// If HbpInfo cannot build from the line, the failure is reported like an HTTP
				// error, with arg1 = POST_MSG_WHAT_WRONG_PIC.
				try {
					HbpInfo hbp = new HbpInfo(result);
					Message msg = new Message();
					hbp.setType(0);
					msg.what = POST_MSG_WHAT;
					msg.obj = hbp;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendMessage(mHandler.obtainMessage(POST_MSG_WHAT_WRONG, POST_MSG_WHAT_WRONG_PIC, 0));
				}
			} else {
				Message msg = new Message();
				msg.what = POST_MSG_WHAT_WRONG;
				msg.arg1 = POST_MSG_WHAT_WRONG_PIC;
				mHandler.sendMessage(msg);
			}
			outStream.close();
			conn.disconnect();
		} catch (Exception e) {
			Message msg = new Message();
			msg.what = POST_MSG_WHAT_WRONG;
			msg.arg1 = POST_MSG_WHAT_WRONG_PIC;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * 上传语音
	 */
	public void post(String actionUrl, String voiceUrl) throws IOException {
		// Same flow as the picture upload, except the type field is 1, the data part is read from
		// the file at voiceUrl and sent as audio/amr, and failures carry arg1 =
		// POST_MSG_WHAT_WRONG_VOICE.
		LOG.Debug("PostFile post -url:" + actionUrl);
		if (voiceUrl == null)
			return;
		try {
			URL url = new URL(actionUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();

			conn.setReadTimeout(5000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST"); // Post方式

			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data;"
					+ "boundary=" + boundary);

			DataOutputStream outStream = new DataOutputStream(conn
					.getOutputStream());
			outStream.writeBytes(twoHyphens + boundary + end);
			outStream
					.writeBytes("Content-Disposition: form-data; name=\"type\""
							+ end);
			outStream.writeBytes(end);
			outStream.writeBytes("1");
			outStream.writeBytes(end);

			outStream.writeBytes(twoHyphens + boundary + end);
			// 此处为音频提交部分..
			String imagename = System.currentTimeMillis() + "";
			outStream
					.writeBytes("Content-Disposition: form-data; name=\"data\"; filename=\""
							+ imagename + "\"" + end);
			outStream.writeBytes("Content-Type: audio/amr" + end);
			outStream.writeBytes(end);
			// voiceUrl is used as a local file path; a missing file throws here and is reported
			// through the outer catch.
			File file = new File(voiceUrl);
			InputStream is = new FileInputStream(file);
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = is.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
			is.close();
			outStream.writeBytes(end);

			// 结束标志
			outStream.writeBytes(twoHyphens + boundary + twoHyphens + end);
			outStream.flush();
			// 上传数据到服务器
			int res = conn.getResponseCode();
			LOG.Debug("postFile -res:" + res);
			if (res == HttpURLConnection.HTTP_OK) {
				InputStream isRet = conn.getInputStream();
				InputStreamReader isr = new InputStreamReader(isRet, "utf-8");
				BufferedReader br = new BufferedReader(isr);
				String result = br.readLine();
				LOG.Debug("postFile -result:" + result);
				try {
					HbpInfo hbp = new HbpInfo(result);
					Message msg = new Message();
					// Type 1 marks the parsed result as a voice upload, matching the type field
					// sent above.
					hbp.setType(1);
					msg.what = POST_MSG_WHAT;
					msg.obj = hbp;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendMessage(mHandler.obtainMessage(POST_MSG_WHAT_WRONG, POST_MSG_WHAT_WRONG_VOICE, 0));
				}
			} else {
				Message msg = new Message();
				msg.what = POST_MSG_WHAT_WRONG;
				msg.arg1 = POST_MSG_WHAT_WRONG_VOICE;
				mHandler.sendMessage(msg);
			}
			outStream.close();
			conn.disconnect();
		} catch (Exception e) {
			Message msg = new Message();
			msg.what = POST_MSG_WHAT_WRONG;
			msg.arg1 = POST_MSG_WHAT_WRONG_VOICE;
			mHandler.sendMessage(msg);
		}
	}

}
