/*
 * Holds the update details parsed from the versioninfo JSON.
 */
package hc.android.lovegreen.download;

import org.json.JSONObject;

public class HcPackageInfo {
	public int flag = 0;
	public String desc = "";
	public String version = "";
	public String url = "";
	public int size = 0;
	
	/**
	 * Each field is set only when its key is present and not null, otherwise it keeps its default;
	 * malformed JSON or a wrong value type throws.
	 */
	public HcPackageInfo(String data) throws Exception {
		JSONObject object = new JSONObject(data);
		if (!object.isNull("flag")) {
			flag = object.getInt("flag");
		}
		if (!object.isNull("desc")) {
			desc = object.getString("desc");
		}
		if (!object.isNull("version")) {
			version = object.getString("version");
		}
		if (!object.isNull("url")) {
			url = object.getString("url");
		}
		if (!object.isNull("size")) {
			size = object.getInt("size");
		}
	}
}
