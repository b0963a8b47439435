/*
 * Plain holder for one handling record of a report: result text, handler and time, all Strings set
 * and read through m-prefixed getters and setters with no checks.
 */
package hc.android.lovegreen.pollution;

/**
 * 举报处理结果（一条处理记录）
 */
public class DealInfo {
	/**
	 * 处理结果
	 */
	private String mContent;
	/**
	 * 处理人
	 */
	private String mPeople;
	private String mTime;

	public void setmContent(String content) {
		mContent = content;
	}
	public String getmContent() {
		return mContent;
	}
	public void setmPeople(String people) {
		mPeople = people;
	}
	public String getmPeople() {
		return mPeople;
	}
	public void setmTime(String time) {
		mTime = time;
	}
	public String getmTime() {
		return mTime;
	}
}
