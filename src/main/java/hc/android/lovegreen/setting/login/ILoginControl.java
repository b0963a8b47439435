/*
 * Contract for the account operations that screens request: login by type, nickname and account
 * checks, registration, password change, password reset and logout.
 */
package hc.android.lovegreen.setting.login;

public interface ILoginControl {

	//登录—包括本地登录和第三方登录—sina-qq
	public void login(int loginType,String username,String password);
	//检查nick是否唯一
	public void matchNickName(String nickName);
	//检查该account是否注册(用于注册时效验敞亮)
	public void matchAccount(String account);
	//注册
	public void  regist(String account,String nickname,String address,String password,String cityId,String faceID);
	//修改密码
	public void modifyPW(String account,String oldPW,String newPW);
	//注销用户
	public void Logout();
	//忘记密码
	public void forgetPW(String account);
}
