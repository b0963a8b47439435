package hc.android.lovegreen.http;

import hc.android.lovegreen.HcApplication;
import hc.android.lovegreen.HcUtil;
import hc.android.lovegreen.LOG;
import hc.android.lovegreen.R;
import hc.android.lovegreen.setting.system.MessageList;
import hc.android.lovegreen.setting.system.SystemMessage;
import hc.android.lovegreen.sql.SettingHelper;
import hc.android.lovegreen.weather.WeatherCityInfo;
import java.util.StringTokenizer;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HcHttpRequest {

	/**
	 * A single shared instance; all request types below share mClient and mHandler.
	 */
	private static final HcHttpRequest mRequest = new HcHttpRequest();
	private IHttpResponse ISettingResponse;
    private IHttpResponse ILoginResPonse;

	private AbstractHcHttpClient mClient = new DefaultClient();
	
	/**
	 * Parses the weather response into a WeatherCityInfo and posts it, or
	 * PARSE_JSON_WEATHER_ERROR.
	 */
	private class Weather extends AbstractHttp{
		private static final String TAG = "Weather!";
		private static final String WEATHER_TEMP_URL_TEST = "http://mobile.weather-service.example/weatherreport/data?phonenum=0&cityid=";
		private static final String WEATHER_TEMP_URL = "weather?cityid=";
		private static final String CITY_NAME = "city";
		private static final String CITY_ID = "cityid";
		private static final String DATE = "date";
		private static final String TEMP = "temp";
		private static final String WEATHER = "tq";
		private static final String WIND = "fx";
		private static final String WEATHERINFO = "envinfo";
		private static final String SD = "SD";
		private static final String WD = "WD";
		private static final String WSE = "WSE";
		private static final String ZS_ZWX = "zs_zwx";
		private static final String ZS_CL = "zs_cl";
		private static final String ZS_LY = "zs_ly";
		private static final String ZS_LVY = "zs_lvy";
		
		public Weather(HttpUriRequest request) {
			super(mClient, request, mHandler);
		}

		@Override
		public void parseJson(String data) {
			LOG.Debug(TAG + "#data = " + data);
			// The task is cancelled before parsing, so it is cancelled on every path, including
			// errors.
			cancelTask(this);
			WeatherCityInfo city = new WeatherCityInfo();
			try {
				JSONObject jcity = new JSONObject(data);
				int status = jcity.getInt("status");
				// Only the top-level status is checked here; the city fields sit under "hbpinfo".
				if(hasOk(status)){
					jcity = jcity.getJSONObject("hbpinfo");
					String name = jcity.getString(CITY_NAME);
					String id = jcity.getString(CITY_ID);
					String sd = jcity.getString(SD);
					// optLong gives 0 when "fchh" is absent, unlike the getString fields, which
					// throw and end in PARSE_JSON_WEATHER_ERROR.
					long timestamp = jcity.optLong("fchh");
					// The wind text is WD, then WSE, then "级"; e.g. "NE" and "3" give "NE3级".
					String wind = jcity.getString(WD) + jcity.getString(WSE) + "级";
					city.setCityId(id);
					city.setCityName(name);
					city.setSD(sd);
					city.setPublished(timestamp);
					city.setLastTime(System.currentTimeMillis());
					city.setDaysUpdateTime(jcity.getString("dayupdatetime"));
					city.setZWX(jcity.getString(ZS_ZWX));
					city.setFX(wind);
					// "weather" is optional; the other getString fields are required.
					if(jcity.has("weather")){
						city.setWeather(jcity.getString("weather"));
					}
					city.setCurrentTep(jcity.getString(TEMP));
					// Reads the numbered keys date1..date6, temp1..temp6, tq1..tq6 and fx1..fx6.
					for (int i = 1; i < 7; i++) {
						setDayWeather(jcity, String.valueOf(i), city);
					}
					LOG.D("size = "+city.getDaysWeather().size());
					postView(city, mResponse);
					LOG.D(TAG+"# cityid = " + id + " name = "
								+ name + " published = " + timestamp + " sd = "+ sd);
				}else{
					postView(mCategory, mResponse, ResponseCategory.PARSE_JSON_WEATHER_ERROR);
				}
			} catch(Exception e){
				LOG.D("it is weather error = "+e);
				postView(mCategory, mResponse, ResponseCategory.PARSE_JSON_WEATHER_ERROR);
			}
		}
		
		/**
		 * Adds one day, numbered by jump, to the city's daily list.
		 */
		private void setDayWeather(JSONObject jcity, String jump, WeatherCityInfo city) throws JSONException {
			WeatherCityInfo.DayInfo dayweatherinfo = new WeatherCityInfo.DayInfo();
			dayweatherinfo.setDate(jcity.optString(DATE + jump), "yyyy-MM-dd");
			// A day whose date reads back as 0 is left out, so the list can hold fewer than six
			// days.
			if(dayweatherinfo.getDate() != 0){
				setTemp(jcity.optString(TEMP + jump), dayweatherinfo);
				dayweatherinfo.setWeather(jcity.optString(WEATHER + jump));
				dayweatherinfo.setWind(jcity.optString(WIND + jump));
				city.addDayWeather(dayweatherinfo);
			}
		}

		private void setTemp(String temp, WeatherCityInfo.DayInfo dayWeather) {
			// StringTokenizer skips empty tokens, so "~25" yields one token and is ignored just
			// like a single value.
			StringTokenizer st = new StringTokenizer(temp,"~");
			int count = st.countTokens();
			LOG.D("count = "+count);
			// Only an exact "low~high" pair is used, e.g. "18℃~25℃" gives low "18℃" and high
			// "25℃"; anything else leaves both temperatures unset.
			if(count == 2){
				String[] tempString= new String[count];
				// 存放分割后的字符串
				String data;
				for (int i = 0; i < count; i++) {
					data = st.nextToken();
					tempString[i] = data;
				}
				String high = tempString[1];
				String low = tempString[0];
				dayWeather.setTempHigh(high);
				dayWeather.setTempLow(low);
			}
		}

		@SuppressWarnings("unused")
		private String subTemp(String temp) {
			StringBuffer sb = new StringBuffer();
			int len = temp.length();
			for(int i = 0;i < len;i++){
				char c = temp.charAt(i);
				if(c == '℃'){
					break;
				}
				sb.append(c);
			}
			LOG.D("temp = "+sb.toString());
			return sb.toString();
		}
		
	}
	
	/**
	 * Saves the user's score through SettingHelper and reports GET_USER_INTEGRAL.
	 */
	private class GetUserIntegral extends AbstractHttp{
		private static final String TAG = "GetUserIntegral!";
		private static final String GETUSERINTEGRAL_URL = "getscoreinfo.action?";
		
		public GetUserIntegral(HttpUriRequest request) {
			super(mClient, request, mHandler);
		}

		public void parseJson(String data) {
			LOG.Debug(TAG + " data:" + data);
			try {
				JSONObject jobj = new JSONObject(data);
				if(jobj != null){
					jobj = jobj.getJSONObject("hbpinfo"); 
					if(jobj != null){
						int status = jobj.getInt("status");
						// Requires status exactly 0 rather than hasOk. Without a settings listener
						// the score is not stored either.
						if(status == 0 && ISettingResponse != null){
							String userintegral = jobj.getString("score"); 
							SettingHelper.setUserintegral(userintegral, HcApplication.getContext());
							Category category = new Category();
							category.mRepose = ResponseCategory.SUCCESS;
							category.mRequest = RequestCategory.GET_USER_INTEGRAL;
							postView(category, ISettingResponse);
						}
					}
				}
			} catch (Exception e) {
				LOG.D(TAG + " exception e = " + e);
			}
		}
	}
	/**
	 * Reports GET_USER_LEVEL after a status-0 response.
	 */
	private class GetUserLevel extends AbstractHttp{
		private static final String TAG = "GetUserLevel!";
		private static final String GETUSERLEVEL_URL = "getlevelinfo.action?";
		public GetUserLevel(HttpUriRequest request) {
			super(mClient, request, mHandler);
		}

		public void parseJson(String data) {
			LOG.Debug(TAG + " data:" + data);
			try {
				JSONObject jobj = new JSONObject(data);
				if(jobj != null){
					jobj = jobj.getJSONObject("hbpinfo"); 
					if(jobj != null){
						int status = jobj.getInt("status");
						if(status == 0 && ISettingResponse != null){
							// The stored level is this fixed literal, not a field of the response.
							String userlevel = "环保列兵"; 
							SettingHelper.setUserlevel(userlevel, HcApplication.getContext());
							Category category = new Category();
							category.mRepose = ResponseCategory.SUCCESS;
							category.mRequest = RequestCategory.GET_USER_LEVEL;
							postView(category, ISettingResponse);
						}
					}
				}
			} catch (Exception e) {
				LOG.D(TAG + " exception e = " + e);
			}
		}
	}
	private class AccountCheck extends AbstractHttp{
		private static final String TAG = "AccountCheck!";
		private static final String ACCOUNTCHECK_URL = "accountcheck.action?";

		public AccountCheck(HttpUriRequest request) {
			super(mClient, request, mHandler);
		}
		public void parseJson(String data) {
			LOG.Debug(TAG + " data:" + data);
			try {
				JSONObject jobj = new JSONObject(data);
				if(jobj != null){
					jobj = jobj.getJSONObject("hbpinfo"); 
					if(jobj != null){
						int status = jobj.getInt("status");
						// Failures are posted to ILoginResPonse whether or not it is set, while
						// success is posted only when it is set.
						if(hasOk(status)){
							if(ILoginResPonse != null){
								Category category = new Category();
								category.mRepose = ResponseCategory.SUCCESS;
								category.mRequest = RequestCategory.ACCOUNT_CHECK;
								postView(category, ILoginResPonse);
							}
						}else{
							Category category = new Category();
							category.mRepose = ResponseCategory.SYSTEM_ERROR;
							category.mRequest = RequestCategory.ACCOUNT_CHECK;
							postView(category, ILoginResPonse);
						}
					}
				}
			} catch (Exception e) {
				LOG.D(TAG + " exception e = " + e);
				Category category = new Category();
				category.mRepose = ResponseCategory.SYSTEM_ERROR;
				category.mRequest = RequestCategory.ACCOUNT_CHECK;
				postView(category, ILoginResPonse);
			}
		}
	}
	private class ChangeUserInfos extends AbstractHttp{
		private static final String TAG = "ChangeUserInfos!";
		private static final String CHANGEUSERINFOS_URL = "updateuserinfo.action?";
		public ChangeUserInfos(HttpUriRequest request) {
			super(mClient, request, mHandler);
		}
		public void parseJson(String data) {
			LOG.Debug(TAG + " data:" + data);
			try {
				JSONObject jobj = new JSONObject(data);
				if(jobj != null){
					jobj = jobj.getJSONObject("hbpinfo"); 
					if(jobj != null){
						int status = jobj.getInt("status");
						if(hasOk(status) && ISettingResponse != null){
							Category category = new Category();
							category.mRepose = ResponseCategory.SUCCESS;
							category.mRequest = RequestCategory.CHANGE_USER_INFOS;
							postView(category, ISettingResponse);
						}
					}
				}
			} catch (Exception e) {
				LOG.D(TAG + " exception e = " + e);
			}
		}
	}
	private class GetUserInfos extends AbstractHttp{
		private static final String TAG = "GetUserInfos!";
		private static final String GETUSERINFOS_URL = "getuserinfo.action?";
		public GetUserInfos(HttpUriRequest request) {
			super(mClient, request, mHandler);
		}
		public void parseJson(String data) {
			LOG.Debug(TAG + " data:" + data);
			try {
				JSONObject jobj = new JSONObject(data);
				if(jobj != null){
					jobj = jobj.getJSONObject("hbpinfo"); 
					if(jobj != null){
						int status = jobj.getInt("status");
						if(hasOk(status) && ILoginResPonse != null){
							Category category = new Category();
							category.mRepose = ResponseCategory.SUCCESS;
							category.mRequest = RequestCategory.FORGET_PW;
							postView(category, ILoginResPonse);
						}
					}
				}
			} catch (Exception e) {
				LOG.D(TAG + " exception e = " + e);
			}
		}
	}
	private class ChangePW extends AbstractHttp{
		private static final String TAG = "ChangePW!";
		private static final String CHANGEPW_URL = "passwdedit.action?";
		public ChangePW(HttpUriRequest request) {
			super(mClient, request, mHandler);
		}
		public void parseJson(String data) {
			LOG.Debug(TAG + " data:" + data);
			try {
				JSONObject jobj = new JSONObject(data);
				if(jobj != null){
					jobj = jobj.getJSONObject("hbpinfo"); 
					if(jobj != null){
						int status = jobj.getInt("status");
						if(hasOk(status) && ILoginResPonse != null){
							Category category = new Category();
							category.mRepose = ResponseCategory.SUCCESS;
							category.mRequest = RequestCategory.FORGET_PW;
							postView(category, ILoginResPonse);
						}
					}
				}
			} catch (Exception e) {
				LOG.D(TAG + " exception e = " + e);
			}
		}
	}
	private class ForgetPW extends AbstractHttp{
		private static final String TAG = "ForgetPW!";
		private static final String FORGETPW_URL = "passwdreset.action?";

		public ForgetPW(HttpUriRequest request) {
			super(mClient, request, mHandler);
		}
		public void parseJson(String data) {
			LOG.Debug(TAG + " data:" + data);
			try {
				JSONObject jobj = new JSONObject(data);
				if(jobj != null){
					jobj = jobj.getJSONObject("hbpinfo"); 
					if(jobj != null){
						int status = jobj.getInt("status");
						if(hasOk(status) && ILoginResPonse != null){
							Category category = new Category();
							category.mRepose = ResponseCategory.SUCCESS;
							category.mRequest = RequestCategory.FORGET_PW;
							postView(category, ILoginResPonse);
						}
					}
				}
			} catch (Exception e) {
				LOG.D(TAG + " exception e = " + e);
			}
		}
	}
	
	private class Register extends AbstractHttp{
		private static final String TAG = "Register!";
		private static final String REGISTER_URL = "register.action?";

		public Register(HttpUriRequest request) {
			super(mClient, request, mHandler);
		}

		public void parseJson(String data) {
			LOG.Debug(TAG+" data:"+data);
			try{
				JSONObject jobj = new JSONObject(data);
				if(jobj != null){
					jobj = jobj.getJSONObject("hbpinfo"); 
					if(jobj != null){
						int status = jobj.getInt("status");
						// Success needs a login listener; without one neither the toast nor the
						// SIGN result is produced.
						if(hasOk(status)){
							if(ILoginResPonse != null){
								// The toast goes through mHandler so it runs on the handler's
								// thread, not the one doing the parsing.
								mHandler.post(new Runnable() {
									
									@Override
									public void run() {
										HcUtil.showToast(HcApplication.getContext(), HcApplication.getContext().getResources().getString(R.string.toast_sign_success));
									}
								});
								
								Category category = new Category();
								category.mRepose = ResponseCategory.SUCCESS;
								category.mRequest = RequestCategory.SIGN;
								postView(category, ILoginResPonse);
							}
						}else
						{
							Category category = new Category();
							category.mRepose = ResponseCategory.SYSTEM_ERROR;
							category.mRequest = RequestCategory.SIGN;
							postView(category, ILoginResPonse);
						}
					}
				}
			}catch(Exception e)
			{
				LOG.D("it is in Sign parseJson exception e = "+e);
				Category category = new Category();
				category.mRepose = ResponseCategory.SYSTEM_ERROR;
				category.mRequest = RequestCategory.SIGN;
				postView(category, ILoginResPonse);
			}
		}
	}

	/**
	 * On success, stores the token, account, last account and nickname, then marks the user as
	 * logged in.
	 */
	private class Login extends AbstractHttp {
		private static final String TAG = "Login!";
		private static final String LOGIN_URL = "login.action?";
		private String mName;
		private String mPW;
		private int mType;
		
		public Login(HttpUriRequest request) {
			super(mClient, request, mHandler);
		}
		public void parseJson(String data) {
			// the response carries the session token, so only its size is logged
			LOG.Debug(TAG +" data length:" + (data == null ? 0 : data.length()));
			try {
				JSONObject jsessionInfo;
				JSONObject jlogin = new JSONObject(data);
				JSONObject jobj = jlogin.getJSONObject("hbpinfo");
				int status = jobj.getInt("status");
				LOG.Debug(TAG +" status:"+status);
				if(hasOk(status)){
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							HcUtil.showToast(HcApplication.getContext(),HcApplication.getContext().getResources().getString(R.string.toast_login_success));
						}
					});
					// The token is stored before userinfo is read, so if a later field is missing
					// the token stays saved while SYSTEM_ERROR is posted.
					String sessiontoken = jobj.getString("sessiontoken");
					SettingHelper.setToken(HcApplication.getContext(), sessiontoken);
					jsessionInfo = jobj.getJSONObject("userinfo");
					mName = jsessionInfo.getString("account");
					SettingHelper.setAccount(HcApplication.getContext(), mName);
					SettingHelper.setLastAccount(HcApplication.getContext(), mName);
					String nickname = jsessionInfo.getString("nickname");
					// The value is discarded but still required: a missing cityid throws and fails
					// the login.
					jsessionInfo.getString("cityid");
					SettingHelper.setUsername(nickname, HcApplication.getContext());
					// The login flag is set last, only after every required field has been read
					// and stored.
					SettingHelper.setLogin(HcApplication.getContext(), true);
					Category category = new Category();
					category.mRequest = RequestCategory.LOGIN;
					category.mRepose = ResponseCategory.SUCCESS;
					postView(category, ILoginResPonse);
				}else{
					Category category = new Category();
					category.mRepose = ResponseCategory.SYSTEM_ERROR;
					category.mRequest = RequestCategory.LOGIN;
					postView(category, ILoginResPonse);
				}
			} catch(Exception e){
				LOG.Debug(TAG + "# error  = " + e);
				Category category = new Category();
				category.mRepose = ResponseCategory.SYSTEM_ERROR;
				category.mRequest = RequestCategory.LOGIN;
				postView(category, ILoginResPonse);
			}
		}
	}
	
	/**
	 * Builds a MessageList from "messagelist" and posts it to mResponse.
	 */
	private class GetSystemMessage extends AbstractHttp {
		private static final String TAG = "GetSystemMessage!";
		private static final String URL = "getsystemmsg.action?";
		private int mType;

		public GetSystemMessage(HttpUriRequest request) {
			super(mClient, request, mHandler);
		}

		public void parseJson(String data) {
			LOG.Debug(TAG + " data:" + data);
			cancelTask(this);
			try {
				JSONObject jobj = new JSONObject(data);
				if (jobj != null) {
					jobj = jobj.getJSONObject("hbpinfo");
					if (jobj != null) {
						int status = jobj.getInt("status");
						if (status == 0) {
							// A null or "{}" message list is reported as SYSTEM_MESSAGE_IS_NULL
							// and stops here, before getJSONArray would throw and turn it into
							// PARSE_JSON_ERROR.
							if (jobj.isNull("messagelist") || jobj.get("messagelist").equals("{}")) {
								LOG.Debug("no message!");
								postView(mCategory, mResponse, ResponseCategory.SYSTEM_MESSAGE_IS_NULL);
								return;
							}
							JSONArray jarray = jobj.getJSONArray("messagelist");
							int length = jarray.length();
							// An empty array posts nothing at all, neither a list nor an error
							// category.
							if (length != 0) {
								MessageList mMessagesToDo = new MessageList();
								// The list carries mType so the receiver can tell which request it
								// answers.
								mMessagesToDo.setResquestType(mType);
								// Every entry must have content, time, id and type; one bad entry
								// throws and discards the whole list with PARSE_JSON_ERROR.
								for (int i = 0; i < length; i++) {
									SystemMessage message = new SystemMessage();
									jobj = jarray.getJSONObject(i);
									message.setContent(jobj
											.getString("content"));
									message.setTime(jobj.getString("time"));
									message.setId(jobj.getInt("id"));
									message.setType(jobj.getInt("type"));
									mMessagesToDo.addMessage(message);
								}
								postView(mMessagesToDo, mResponse);
							}
						}
					}
				}
			} catch (Exception e) {
				LOG.D(TAG + " exception e = " + e);
				postView(mCategory, mResponse, ResponseCategory.PARSE_JSON_ERROR);
			}
		}
	}

}
