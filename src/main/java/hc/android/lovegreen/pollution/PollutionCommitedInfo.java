/*
 * Serializable list item for a report the user submitted, so it can travel in an Intent or Bundle:
 * id, time, title, URL and text, each set through plain setters.
 */
package hc.android.lovegreen.pollution;

import java.io.Serializable;

/**
 * 我提交的举报（列表项）
 */
public class PollutionCommitedInfo implements Serializable {
	/**
	 * Subclasses declare their own serialVersionUID.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 十进制数字串，加载更多时作为起始编号
	 */
	private String mId;
	private String mTime;
	private String mTitle;
	private String mUrl;
	private String mContent;

	public void setId(String id) {
		mId = id;
	}
	public String getId() {
		return mId;
	}
	public void setTime(String time) {
		mTime = time;
	}
	public String getTime() {
		return mTime;
	}
	public void setTitle(String title) {
		mTitle = title;
	}
	public String getTitle() {
		return mTitle;
	}
	public void setUrl(String url) {
		mUrl = url;
	}
	public void setContent(String content) {
		mContent = content;
	}
	public String getContent() {
		return mContent;
	}
}
