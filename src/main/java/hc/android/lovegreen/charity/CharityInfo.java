/*
 * Plain holder for one environmental activity: id, title, time, place, text, sign-up count,
 * organizers, status and whether the user has signed up. Every field is set and read through a
 * matching getter and setter with no checks.
 */
package hc.android.lovegreen.charity;

/**
 * 环保活动信息
 */
public class CharityInfo {
	private int mId;
	private String mTitle;
	private String mTime;
	private String mAddress;
	private String mContent;
	/**
	 * 报名人数
	 */
	private String mCount;
	/**
	 * 主办方
	 */
	private String mOrganizers;
	/**
	 * 0 进行中，1 已结束
	 */
	private int mActivityType;
	/**
	 * 是否已报名
	 */
	private boolean mSign;

	public void setId(int id) {
		mId = id;
	}
	public int getId() {
		return mId;
	}
	public void setTitle(String title) {
		mTitle = title;
	}
	public String getTitle() {
		return mTitle;
	}
	public void setTime(String time) {
		mTime = time;
	}
	public String getTime() {
		return mTime;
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
	/**
	 * The count stays a String as received; no number parsing happens here.
	 */
	public void setCount(String count) {
		mCount = count;
	}
	public String getCount() {
		return mCount;
	}
	public void setOrganizers(String organizers) {
		mOrganizers = organizers;
	}
	public String getOrganizers() {
		return mOrganizers;
	}
	/**
	 * Values other than 0 and 1 are stored unchanged.
	 */
	public void setActivityType(int type) {
		mActivityType = type;
	}
	public int getActivityType() {
		return mActivityType;
	}
	public void setSign(boolean sign) {
		mSign = sign;
	}
	public boolean isSign() {
		return mSign;
	}
}
