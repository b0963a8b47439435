/*
 * Holds a status code and URL read from the "hbpinfo" object of a JSON reply, and carries them
 * between components as a Parcelable. Only status and url are written to and read from the parcel.
 */
package hc.android.lovegreen.pollution;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 环保信息实体类
 *
 */
public class HbpInfo implements Parcelable {
	public int status;
	public String url;
	public int type;
	
	/**
	 * 解析json
	 * @param message
	 * @throws Exception
	 */
	public HbpInfo(String message) throws Exception{
		// Throws if message is not valid JSON; missing or null keys leave status at 0 and url at
		// null.
		JSONObject jb = new JSONObject(message);
		if(!jb.isNull("hbpinfo")){
			JSONObject jObject = new JSONObject(jb.getString("hbpinfo"));
			if(!jObject.isNull("status")){
				status = jObject.getInt("status");
			}
			if(!jObject.isNull("url")){
				url = jObject.getString("url");
			}
		}
	}
	public HbpInfo(){}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in createFromParcel below.
		dest.writeInt(status);
		dest.writeString(url);
	}
	public static final Parcelable.Creator<HbpInfo> CREATOR = new Creator<HbpInfo>() {

		@Override
		public HbpInfo[] newArray(int size) {
			return new HbpInfo[size];
		}

		@Override
		public HbpInfo createFromParcel(Parcel source) {
			HbpInfo data = new HbpInfo();
			data.status = source.readInt();
			data.url = source.readString();
			return data;
		}
	};
	public void setType(int type){
		this.type = type;
	}

}
