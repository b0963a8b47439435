/*
 * Submitted-report detail plus its handling records; getDealList returns the live list, which
 * starts empty.
 */
package hc.android.lovegreen.pollution;

import java.util.ArrayList;
import java.util.List;

/**
 * 已处理的举报详情及处理结果
 */
public class PollutionProcessedDetailInfo extends PollutionCommitedDetailInfo {
	private List<DealInfo> mDealList = new ArrayList<DealInfo>();

	public List<DealInfo> getDealList() {
		return mDealList;
	}
}
