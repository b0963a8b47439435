/*
 * Keeps the two shared lists of charity entries, ongoing and ended, in static fields;
 * CharityControl fills them in place, and each getter recreates its list only if nulled.
 */
package hc.android.lovegreen.charity;

import java.util.ArrayList;
import java.util.List;

public class CharityInfoList {
	
	private static List<CharityInfo> mGoList = new ArrayList<CharityInfo>();
	private static List<CharityInfo> mCloseList = new ArrayList<CharityInfo>();
	
	public static List<CharityInfo> getGoList()
	{
		if(mGoList==null)
		{
			mGoList=new ArrayList<CharityInfo>();
		}
		return mGoList;
		
	}
	public static List<CharityInfo> getCloseList()
	{
		if(mCloseList==null)
		{
			mCloseList=new ArrayList<CharityInfo>();
		}
		return mCloseList;
		
	}
	
}
