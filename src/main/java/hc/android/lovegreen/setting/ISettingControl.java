package hc.android.lovegreen.setting;

/**
 * Settings requests to the server. All methods return nothing; results reach SettingControl's
 * observers through the IHttpResponse callbacks.
 */
public interface ISettingControl {

	/**
	 * 获取用户信息
	 * @param account 账号
	 */
	void getUserInfo(String account);
	/**
	 * 修改用户信息
	 * @param account 账号
	 * @param nickname 昵称
	 * @param face 系统头像编号
	 * @param cityid 城市编号
	 * @param address 用户地址
	 * @param number 市民卡号
	 */
	void changeUserInfo(String account, String nickname, String face,
			String cityid, String address, String number);
	/**
	 * 获取用户等级
	 * @param account 账号
	 */
	void getUserLevel(String account);
	/**
	 * 获取用户积分
	 * @param account 账号
	 */
	void getUserIntegral(String account);

	/**
	 * 发送意见反馈
	 * @param appid 应用程序id
	 * @param appname 应用程序名字
	 * @param appver 应用程序版本号
	 * @param body 反馈内容
	 * @param account 账号
	 * @param agenttype 设备型号
	 * @param syser 系统版本号
	 * @param title 标题
	 */
	void sendAdvice(String appid, String appname, String appver, String body,
			String account, String agenttype, String syser, String title);
	
	/**
	 * 获取积分说明
	 */
	void getIntegralExplain();
	/**
	 * 获取等级说明
	 */
	void getLevelExplain();
	/**
	 * 获取系统消息
	 * @param account 帐号
	 * @param type 消息类型
	 * @param num 查看多少条消息
	 * @param referid 消息ID 
	 */
	void getSystemMessage(String account, int type, int num, int referid);
	
}
