/*
 * Submitted-report list item with an added department field exposed through a getter.
 */
package hc.android.lovegreen.pollution;

/**
 * 已处理的举报（列表项）
 */
public class PollutionProcessedInfo extends PollutionCommitedInfo {
	private static final long serialVersionUID = 1L;
	/**
	 * 处理部门
	 */
	private String mDepartment;

	public String getDepartment() {
		return mDepartment;
	}
}
