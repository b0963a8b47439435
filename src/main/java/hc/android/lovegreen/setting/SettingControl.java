/*
 * Turns each settings request into the matching send command on the shared HcHttpRequest and
 * passes every reply on to its observers. The constructor registers this object as the settings
 * response receiver, and out removes it again. Both notify callbacks end in notifySetting. The
 * two-argument form drops the category, so observers tell replies apart from the data object
 * alone.
 */
package hc.android.lovegreen.setting;

import hc.android.lovegreen.LOG;
import hc.android.lovegreen.http.HcHttpRequest;
import hc.android.lovegreen.http.IHttpResponse;
import hc.android.lovegreen.http.ResponseCategory;

import java.util.Observable;

public class SettingControl extends Observable implements ISettingControl,IHttpResponse {

	private HcHttpRequest mRequest;
	
	private String TAG="SettingControl";
	
	public SettingControl()
	{
		mRequest = HcHttpRequest.getRequest();
		mRequest.setISettingResponse(this);
	}
	/**
	 * Clears the response receiver on the shared request so no further replies are routed here.
	 */
	public void out(){
		mRequest.setISettingResponse(null);
	}

	@Override
	public void getUserInfo(String account) {
		mRequest.sendGetUserInfosCommand(account);
	}
	@Override
	public void changeUserInfo(String account, String nickname, String face,
			String cityid, String address, String number) {
		mRequest.sendChangeUserInfosCommand(account,nickname, face, cityid,address, number);
	}
	@Override
	public void getUserLevel(String account) {
		mRequest.sendGetUserLevelCommand(account);
	}
	@Override
	public void getUserIntegral(String account) {
		mRequest.sendGetUserIntegralCommand(account);
	}
	@Override
	public void sendAdvice(String appid, String appname, String appver,
			String body, String account, String agenttype, String syser,
			String title) {
		mRequest.sendSendAdviceCommand(appid,appname,appver,body,account,agenttype,syser,title);
	}
	@Override
	public void getIntegralExplain() {
		mRequest.sendGetIntegralExplainCommand();
	}
	@Override
	public void getLevelExplain() {
		mRequest.sendGetLevelExplainCommand();
	}
	@Override
	public void getSystemMessage(String account, int type, int num, int referid) {
	
		mRequest.sendGetSystemMessageCommand(account,type,num,referid);
	}
	
	/**=================================================================
	 * 		回调方法
	 * =================================================================
	 */
	@Override
	public void notify(Object data) {
		notifySetting(data);
	}
	@Override
	public void notify(Object data, ResponseCategory category) {
		notifySetting(data);		
	}
	
	/**
	 * setChanged must come first, because java.util.Observable ignores notifyObservers when the
	 * changed flag is not set. data must be non-null, since its toString is called for the log
	 * line.
	 */
	public void notifySetting(Object data){
		LOG.Debug(TAG + "#  it is in notifyObserver!"+" data ="+data.toString());
		this.setChanged();
		this.notifyObservers(data);
	}
}
