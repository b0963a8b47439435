package hc.android.lovegreen.charity;

/**
 * The calls only send requests; results come back later through the HTTP callback.
 */
public interface ICharityControl {
	
	//类型    全部 0；
	//活动    0:进行中；1:已结束
	//行数    
	//cityid
	public void getChariy(final int type, final int activitytype, final int num, final String cityid, final int referid);
	
	//名字 电话 人数
	public void signUpCharity(final int activityid, final String name, final String number, final String count);
	
	public void cancelCharity(final int activityid, final String number);
	
}
