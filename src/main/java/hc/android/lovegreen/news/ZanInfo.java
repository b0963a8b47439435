/*
 * Parses a like reply: status and num are read from the "hbpinfo" object, e.g.
 * {"hbpinfo":{"status":0,"num":5}} gives status 0 and count 5. Absent fields stay 0, and a parse
 * error sets status to -1.
 */
package hc.android.lovegreen.news;

import org.json.JSONException;
import org.json.JSONObject;

public class ZanInfo {
	public ZanInfo(String json, int isToOrGet) {
		try {
			JSONObject zan = new JSONObject(json).getJSONObject("hbpinfo");
			if (!zan.isNull("status")) {
				status = zan.getInt("status");
				System.out.println("ZanInfo status:" + status);
			}
			if (!zan.isNull("num")) {
				count = zan.getInt("num");
				System.out.println("ZanInfo count:" + count);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			status = -1;
		}
		this.isToOrGet = isToOrGet;
	}
	public int status;
	public int count;
	public int isToOrGet;
}
