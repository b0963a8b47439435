package hc.android.lovegreen.charity;

import hc.android.lovegreen.LOG;
import hc.android.lovegreen.http.HcHttpRequest;
import hc.android.lovegreen.http.IHttpResponse;
import hc.android.lovegreen.http.ResponseCategory;

import java.util.List;
import java.util.Observable;

/**
 * 公益控制类
 */
public class CharityControl extends Observable implements ICharityControl,
		IHttpResponse {
	private String TAG = "CharityControl";
	private static CharityControl mControl= null;
	// 请求框架
	private HcHttpRequest mRequest;
	public boolean isGoing=true;//true 公益进行中 ;false 公益已结束

	// 私有构造方法
	private CharityControl() {
		mRequest = HcHttpRequest.getRequest();
		// 注册回调
		mRequest.setICharityResponse(this);
	}

	/**
	 * Every caller gets this one shared instance, so an isGoing value set by one page is seen by
	 * every observer.
	 */
	public static CharityControl getControl() {
		if (mControl == null)
			mControl= new CharityControl();
		return mControl;
	}

	// 取消回调
	public void out() {
		// Responses stop reaching this control; the instance and its observers stay in place.
		mRequest.setICharityResponse(null);
	}

	@Override
	public void getChariy(int type, int activitytype, int num, String cityid,
			int referid) {
		mRequest.sendGetCharityInfosCommand(type, activitytype, num, cityid,
				referid);
	}
	
	@Override
	public void signUpCharity(int activityid, String name, String number,
			String count) {
		mRequest.sendSignCharity(activityid, name, number, count);
	}

	@Override
	public void cancelCharity(int activityid, String number) {
		mRequest.sendCharitySignCancel(activityid, number);

	}

	@Override
	public void notify(Object arg) {
		notifyCharity(arg);
	}
	
	@Override
	public void notify(Object arg, ResponseCategory category) {
		notifyCharity(arg);
	}
	/**
	 * http框架分发任务
	 * @param arg
	 */
	public void notifyCharity(Object arg) {
		LOG.Debug(TAG + "#  it is in notifyObserver! data ="
				+ arg.toString());
		// Observable only delivers to observers after setChanged, so this must run before
		// notifyObservers.
		setChanged();
		// The first element's activity type picks the list to fill. When ongoing, 0 goes to the go
		// list and anything else to the close list. When ended, 1 goes to the close list and
		// anything else to the go list. An empty list empties the list of the tab shown (isGoing).
		if (arg instanceof List) {
			if (isGoing) {
				if (arg != null && ((List<?>) arg).size() > 0) {
					if(((CharityInfo) ((List<?>) arg).get(0)).getActivityType()==0){
						// The list is cleared and refilled in place, so views holding this
						// reference see the new rows.
						CharityInfoList.getGoList().clear();
						CharityInfoList.getGoList().addAll((List<CharityInfo>) arg);
					}
					else{
						CharityInfoList.getCloseList().clear();
						CharityInfoList.getCloseList().addAll((List<CharityInfo>) arg);}
				} else {
					CharityInfoList.getGoList().clear();
				}
			}else {
				if (arg != null && ((List<?>) arg).size() > 0) {
					if(((CharityInfo) ((List<?>) arg).get(0)).getActivityType()==1){
						CharityInfoList.getCloseList().clear();
						CharityInfoList.getCloseList().addAll((List<CharityInfo>) arg);
					}
					else{
						CharityInfoList.getGoList().clear();
						CharityInfoList.getGoList().addAll((List<CharityInfo>) arg);
					}
				} else {
					CharityInfoList.getCloseList().clear();
				}
			}
		} 
		// Observers get every response, including non-list and empty ones.
		notifyObservers(arg);
	}
}
