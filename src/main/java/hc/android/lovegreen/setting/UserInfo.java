/*
 * Holds one in-memory record of the user's integral, level, account, card number and nickname as
 * strings. The private constructor leaves getmInfo as the only way to obtain it, so every caller
 * reads and writes the same fields; nothing here loads or saves them.
 */
package hc.android.lovegreen.setting;

public class UserInfo {
	
		private String mUserIntegral;//用户积分
		private String mUserLevel;//用户等级
		private String mAccount;//手机号
		private String mNumber;//市民卡号
		private String mNickName;//昵称
		
		private static UserInfo mInfo;
		
		private UserInfo() {
		}
		/**
		 * Creates the shared instance on the first call and returns that same instance on every
		 * later call.
		 */
		public static UserInfo getmInfo(){
			if(mInfo==null)
				mInfo = new UserInfo();
			return mInfo;
		}
		public String getmUserIntegral() {
			return mUserIntegral;
		}
		public void setmUserIntegral(String mUserIntegral) {
			this.mUserIntegral = mUserIntegral;
		}
		public String getmUserLevel() {
			return mUserLevel;
		}
		public void setmUserLevel(String mUserLevel) {
			this.mUserLevel = mUserLevel;
		}
		public String getmAccount() {
			return mAccount;
		}
		public void setmAccount(String mAccount) {
			this.mAccount = mAccount;
		}
		public String getmNumber() {
			return mNumber;
		}
		public void setmNumber(String mNumber) {
			this.mNumber = mNumber;
		}
		public String getmNickName() {
			return mNickName;
		}
		public void setmNickName(String mNickName) {
			this.mNickName = mNickName;
		}

}
