/*
 * Plain holder for the detail of a report the user submitted: type, contact name and phone,
 * address, text, picture and voice URLs, and time. All fields are set and read through getters and
 * setters with no checks.
 */
package hc.android.lovegreen.pollution;

/**
 * 我提交的举报详情
 */
public class PollutionCommitedDetailInfo {
	private int mId;
	/**
	 * 污染类型
	 */
	private String mType;
	private String mName;
	private String mPhone;
	private String mAddress;
	private String mContent;
	/**
	 * 图片地址，多个以 ; 分隔
	 */
	private String mPicurl;
	/**
	 * 录音地址，多个以 ; 分隔
	 */
	private String mVoiceurl;
	private String mTime;

	public void setId(int id) {
		mId = id;
	}
	public void setType(String type) {
		mType = type;
	}
	public String getType() {
		return mType;
	}
	public void setName(String name) {
		mName = name;
	}
	public String getName() {
		return mName;
	}
	public void setPhone(String phone) {
		mPhone = phone;
	}
	public String getPhone() {
		return mPhone;
	}
	public void setAddress(String address) {
		mAddress = address;
	}
	public String getAddress() {
		return mAddress;
	}
	public void setContent(String content) {
		mContent = content;
	}
	public String getContent() {
		return mContent;
	}
	public void setPicurl(String picurl) {
		mPicurl = picurl;
	}
	/**
	 * Returns the joined string as stored; splitting on ';' is left to the caller, as with
	 * getVoiceurl.
	 */
	public String getPicurl() {
		return mPicurl;
	}
	public void setVoiceurl(String voiceurl) {
		mVoiceurl = voiceurl;
	}
	public String getVoiceurl() {
		return mVoiceurl;
	}
	public void setTime(String time) {
		mTime = time;
	}
	public String getTime() {
		return mTime;
	}
}
