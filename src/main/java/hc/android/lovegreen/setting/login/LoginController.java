/*
 * Sits between screens and the HTTP layer: each ILoginControl call is forwarded to the matching
 * send command on HcHttpRequest, and replies come back through the IHttpResponse notify methods.
 * Both notify overloads pass the raw data to every registered Observer, so observers have to
 * filter it themselves, as Ac_Register does by request and response category.
 */
package hc.android.lovegreen.setting.login;

import hc.android.lovegreen.LOG;
import hc.android.lovegreen.http.HcHttpRequest;
import hc.android.lovegreen.http.IHttpResponse;
import hc.android.lovegreen.http.ResponseCategory;

import java.util.Observable;

public class LoginController extends Observable implements ILoginControl,
		IHttpResponse {
	private final static String TAG = "LoginController";
	private HcHttpRequest mRequest;
	public static final int LOGIN_NORMAL=0;
	public static final int LOGIN_SINA=1;
	public static final int LOGIN_QQ=2;

	/**
	 * Sets this instance as the login response receiver of the object from
	 * HcHttpRequest.getRequest(); release passes null to undo that.
	 */
	public LoginController() {
		super();
		mRequest = HcHttpRequest.getRequest();
		mRequest.setILoginResPonse(this);
	}

	public void release() {
		mRequest.setILoginResPonse(null);
	}

	@Override
	public void login(int loginType,String username, String password) {
		this.mRequest.sendLoginCommand(username, password,loginType);
	}

	@Override
	public void matchNickName(String nickName) {
	}

	@Override
	public void regist(String account, String nickname, String address,
			String password, String cityId, String faceID) {
		this.mRequest.sendRegisterCommand(account, password, nickname, cityId, address, faceID);
	}

	@Override
	public void modifyPW(String account, String oldPW, String newPW) {
		this.mRequest.sendChangePWCommand(account, oldPW, newPW);
	}

	@Override
	public void Logout() {

	}

	@Override
	public void forgetPW(String account) {
		this.mRequest.sendForgetPWCommand(account);
	}

	@Override
	public void notify(Object data) {
		notifyLoginObject(data);
	}

	public void notifyLoginObject(Object data) {
		LOG.Debug(TAG + "#" + "  it is in notifyObserver! data =" + data.toString());
		// setChanged is required because java.util.Observable ignores notifyObservers unless the
		// changed flag is set.
		setChanged();
		notifyObservers(data);
	}

	@Override
	public void notify(Object data, ResponseCategory category) {
		notifyLoginObject(data);
	}

	@Override
	public void matchAccount(String account) {
		this.mRequest.sendAccountCheckCommand(account);
	}

}
