package hc.android.lovegreen.http;
import android.text.TextUtils;

import hc.android.lovegreen.HcApplication;
import hc.android.lovegreen.LOG;
import hc.android.lovegreen.Utils;
import hc.android.lovegreen.news.ZanInfo;
import hc.android.lovegreen.sql.SettingHelper;

import java.io.InputStream;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONObject;

/**
 * Request builders and response parsers for the server's account, news, site,
 * pollution and charity endpoints.
 */
public class HcHttpRequest {
	
	public static String ACCOUNT_URL = "http://server.example/iserver/";
	
	private AbstractHcHttpClient mClient = new DefaultClient();

	private class GetZan extends AbstractHttp {
		private static final String TAG = "GetZan";
		private static final String WATER_POINT_URL = "newspraise";

		public GetZan(HttpUriRequest request) {
			super(mClient, request, mHandler);
		}

		@Override
		public void parseJson(String data) {
			LOG.Debug(TAG + " data:" + data);
			try {
				ZanInfo zanInfo = new ZanInfo(data, 0);
				postView(zanInfo, IHtmlResponse);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	private class GetLevelExplain extends AbstractHttp {
		private static final String TAG = "GetLevelExplain!";
		private static final String URL = "getlevelrule.action";
		
		public GetLevelExplain(HttpUriRequest request) {
			super(mClient, request, mHandler);
		}

		@Override
		public void parseJson(String data) {
			LOG.Debug(TAG + " data:" + data);
			try {
				JSONObject object = new JSONObject(data);
				if (object != null) {
					object = object.getJSONObject("hbpinfo");
					if (object != null) {
						int status = object.getInt("status");
						if (hasOk(status)) {
							IHttpResponse response = ISettingResponse;
						}
					}
				}
			} catch (Exception e) {
				LOG.D(TAG + " exception e = " + e);
			}
		}
	}
	
	private class GetIntegralExplain extends AbstractHttp {
		private static final String TAG = "GetIntegralExplain!";
		private static final String URL = "getscorerule.action";
		
		public GetIntegralExplain(HttpUriRequest request) {
			super(mClient, request, mHandler);
		}

		@Override
		public void parseJson(String data) {
			LOG.Debug(TAG + " data:" + data);
			try {
				JSONObject object = new JSONObject(data);
				if (object != null) {
					object = object.getJSONObject("hbpinfo");
					if (object != null) {
						int status = object.getInt("status");
						if (hasOk(status)) {
							IHttpResponse response = ISettingResponse;
						}
					}
				}
			} catch (Exception e) {
				LOG.D(TAG + " exception e = " + e);
			}
		}
	}
	
	private class SaveResource extends AbstractHttp {
		private static final String TAG = "SaveResource!";
		private static final String URL = "uploadhdfsresource.action?";
		public SaveResource(HttpUriRequest request) {
			super(mClient, request, mHandler);
		}

		@Override
		public void parseJson(String data) {
			LOG.Debug(TAG + " data:" + data);
			try {
				JSONObject object = new JSONObject(data);
				if (object != null) {
					object = object.getJSONObject("hbpinfo");
					if (object != null) {
						int status = object.getInt("status");
						if (hasOk(status)) {
							IHttpResponse response = IPollutionResponse;
						}
					}
				}
			} catch (Exception e) {
				LOG.D(TAG + " exception e = " + e);
			}
		}
	}
	
	private class GetURL extends AbstractHttp {
		private static final String TAG = "GetURL!";
		private static final String URL = "getresourceurl.action?";
		public GetURL(HttpUriRequest request) {
			super(mClient, request, mHandler);
		}

		@Override
		public void parseJson(String data) {
			LOG.Debug(TAG + " data:" + data);
			try {
				JSONObject object = new JSONObject(data);
				if (object != null) {
					object = object.getJSONObject("hbpinfo");
					if (object != null) {
						int status = object.getInt("status");
						if (hasOk(status)) {
							IHttpResponse response = IPollutionResponse;
						}
					}
				}
			} catch (Exception e) {
				LOG.D(TAG + " exception e = " + e);
			}
		}
	}
	
	public void sendGetIntegralExplainCommand() {
		String uri = ACCOUNT_URL + GetIntegralExplain.URL;
		LOG.Debug("hcHttpRequest# it is GetIntegralExplain uri = " + uri);
		HttpUriRequest request = new HttpGet(uri);
		GetIntegralExplain login = new GetIntegralExplain(request);
		mClient.execute(login);
	}
	
	public void sendGetLevelExplainCommand() {
		String uri = ACCOUNT_URL + GetLevelExplain.URL;
		LOG.Debug("hcHttpRequest# it is GetLevelExplain uri = " + uri);
		HttpUriRequest request = new HttpGet(uri);
		GetLevelExplain login = new GetLevelExplain(request);
		mClient.execute(login);
	}
	
	//以下为消息部分  开始
	public void sendGetSystemMessageCommand(String account, int type, int num,
			int rankid) {
		
		String uri = ACCOUNT_URL + "getsystemmsg.action?"
				+ "account="
				+ account
				+ "&type="
				+ type 
				+ "&num="
				+ num
				+ "&referid=" 
				+ rankid;
		LOG.Debug("hcHttpRequest# it is GetSystemMessage uri = " + uri);
		// the token is appended after logging so that it never reaches the log
		uri = uri
				+ "&token="
				+ SettingHelper.getToken(HcApplication.getContext());
		HttpUriRequest request = new HttpGet(uri);
		GetSystemMessage login = new GetSystemMessage(request);
		login.mCategory = RequestCategory.SYSTEM_MESSAGE;
		mClient.execute(login);
	}
	
	public void sendSystemCommand(int type, int referid, IHttpResponse response) {
		String username = SettingHelper.getAccount(HcApplication
				.getContext());
		if (TextUtils.isEmpty(username)) {
			username = "king";
		}
		String uri = ACCOUNT_URL + "getsystemmsg.action?"
				+ "account=" + URLEncode(username) + "&type=" + type + "&num=10&referid="
				+ referid;
		LOG.Debug("it is sendSysgtemCommand uri = " + uri);

		HttpUriRequest request = new HttpGet(uri);
		GetSystemMessage httpRequest = new GetSystemMessage(request);
		httpRequest.mType = type;
		httpRequest.mCategory = RequestCategory.SYSTEM_MESSAGE;
		httpRequest.mResponse = response;
		addTask(httpRequest);
		mClient.execute(httpRequest);
	}
	//消息部分  结束
	
	public void sendGetURL(int type, int num) {
		String uri = ACCOUNT_URL + GetURL.URL + "type=" + type + "&num="
				+ num;
		LOG.Debug("hcHttpRequest# it is GetURL uri = " + uri);
		HttpUriRequest request = new HttpGet(uri);
		GetURL geturl = new GetURL(request);
		mClient.execute(geturl);
	}

	public void sendSaveResource(int type, InputStream stream) {
		String uri = ACCOUNT_URL + SaveResource.URL + "type=" + type + "&num="
				+ stream;
		LOG.Debug("hcHttpRequest# it is uploadresource uri = " + uri);
		new HttpPost(uri);
		HttpUriRequest request = new HttpGet(uri);
		SaveResource loadResource = new SaveResource(request);
		mClient.execute(loadResource);
	}

	//发送污染
	public void sendSendPollutionCommand(String account, int type,
			String content, String voiceurl, String voicelen, String noiseavg,
			String noisemax, String noiseurl, String piclist, String deviceid,
			String name, String phone, String address) {
		String uri = ACCOUNT_URL + "tip.action?"
				+ "type=" + type 
				+ "&account="
				+ account 
				+ "&content="
				+ URLEncode(content) 
				+ "&deviceid=" + deviceid 
				+ "&voiceurl="
				+ voiceurl 
				+ "&voicelen=" + voicelen + "&noiseavg=" + noiseavg
				+ "&noisemax=" + noisemax + "&noiseurl=" + noiseurl + "&piclist="
				+ piclist + "&people="
				+ URLEncode(name) 
				+ "&phone=" 
				+ phone 
				+ "&address="
				+ URLEncode(address);
		LOG.Debug("SendPollution url:" + uri);
		HttpUriRequest request = new HttpGet(uri);
		SendPollution pollutionRequest = new SendPollution(request);
		mClient.execute(pollutionRequest);

	}

	//查询污染列表
	public void sendGetPollutionList(String type, String tiptype,
			String num, String cityid, String referid) {
		String uri = ACCOUNT_URL + "getdisposedtiplist.action?" + "type=" + type 
				+ "&tiptype=" + tiptype + "&num=" + num + "&deviceid="
				+ Utils.getDeviceId(HcApplication.getContext())
				+ "&referid=" + referid;
		LOG.Debug("GetPollutionList url:" + uri);
		HttpUriRequest request = new HttpGet(uri);
		GetPollutionList pollutionRequest = new GetPollutionList(request);
		addTask(pollutionRequest);
		mClient.execute(pollutionRequest);

	}
	
	public void sendGetPollutionCommited(String type, String tiptype,
			String num, String deviceid, String referid) {
		String uri = ACCOUNT_URL + "getposttiplist.action?"
				+ "type=" + type + "&tiptype=" + tiptype + "&num=" + num + "&deviceid="
				+ deviceid + "&referid=" + referid;
		LOG.Debug("GetPollutionCommited url:" + uri);
		HttpUriRequest request = new HttpGet(uri);
		GetPollutionCommited pollutionRequest = new GetPollutionCommited(request);
		addTask(pollutionRequest);
		mClient.execute(pollutionRequest);
	}
	
	public void sendGetPollutionCommitedDetail(String id) {
		String uri = ACCOUNT_URL + "getposttipinfo.action?"
				+ "id=" + id;
		LOG.Debug("GetPollutionCommited url:" + uri);
		HttpUriRequest request = new HttpGet(uri);
		GetPollutionCommitedDetail pollutionRequest = new GetPollutionCommitedDetail(request);
		addTask(pollutionRequest);
		mClient.execute(pollutionRequest);
	}
	
	public void sendGetPollutionDetail(String id) {
		String uri = ACCOUNT_URL + "getdisposedtipinfo?"
				+ "id=" + id;
		LOG.Debug("GetPollutionCommited url:" + uri);
		HttpUriRequest request = new HttpGet(uri);
		GetPollutionDetail pollutionRequest = new GetPollutionDetail(request);
		addTask(pollutionRequest);
		mClient.execute(pollutionRequest);
	}

	public void sendGetCharityInfosCommand(int type, int activitytype, int num,
			String cityid, int referid) {
		String uri = ACCOUNT_URL + "getactivities.action?" + "type="
				+ type + "&activitytype=" + activitytype + "&num=" + num
				+ "&cityid=" + cityid + "&referid=" + referid + "&deviceid="
				+ Utils.getDeviceId(HcApplication.getContext());
		LOG.Debug("hcHttpRequest# it is uploadresource uri = " + uri);
		HttpUriRequest request = new HttpGet(uri);
		GetCharityInfos login = new GetCharityInfos(request);
		addTask(login);
		mClient.execute(login);
	}

	public void sendSignCharity(int activityid, String name, String number,
			String count) {
		String uri = ACCOUNT_URL + "signup.action?"
				+ "activityid=" + activityid + "&name=" + URLEncode(name)
				+ "&number=" + number + "&count=" + count + "&deviceid="
				+ Utils.getDeviceId(HcApplication.getContext());
		LOG.Debug("hcHttpRequest# it is uploadresource uri = " + uri);
		HttpUriRequest httpRequest = new HttpGet(uri);
		SignCharity requestEntity = new SignCharity(httpRequest);
		addTask(requestEntity);
		mClient.execute(requestEntity);
	}

	public void sendCharitySignCancel(int activityid, String number) {
		String uri = ACCOUNT_URL + "cancelled.action?"
				+ "activityid=" + activityid + "&number=" + number
				+ "&deviceid="
				+ Utils.getDeviceId(HcApplication.getContext());
		LOG.Debug("hcHttpRequest# it is uploadresource uri = " + uri);
		HttpUriRequest request = new HttpGet(uri);
		CharitySignCancel login = new CharitySignCancel(request);
		addTask(login);
		mClient.execute(login);
	}

	public void sendAirSiteCommand(final String cityId, final int type,
			final String siteId, IHttpResponse response) {
		String uri = ACCOUNT_URL + "siteair?" + "cityid="
				+ URLEncode(cityId) 
				+ "&siteid="
				+ URLEncode(siteId) + "&type=" + type;
		LOG.Debug("hcHttpRequest# it is sendAirSiteCommand uri = " + uri);
		HttpUriRequest request = new HttpGet(uri);
		AirSite login = new AirSite(request);
		login.mType = type;
		login.mCityId = cityId;
		login.mResponse = response;
		login.mCategory = RequestCategory.GET_AIR_SITE;
		addTask(login);
		mClient.execute(login);
	}

	public void sendDrinkWaterSiteCommand(final String cityId, final int type,
			final String siteId, IHttpResponse response) {
		String uri = ACCOUNT_URL + "sitedrinkingwater?" + "cityid="
				+ URLEncode(cityId) 
				+ "&siteid="
				+ URLEncode(siteId) + "&type=" + type;
		LOG.Debug("hcHttpRequest# it is sendDrinkWaterCommand uri = " + uri);
		HttpUriRequest request = new HttpGet(uri);
		DrinkingWaterSite login = new DrinkingWaterSite(request);
		login.mType = type;
		login.mCityId = cityId;
		login.mResponse = response;
		login.mCategory = RequestCategory.GET_DRINK_WATER_SITE;
		addTask(login);
		mClient.execute(login);
	}

	public void sendSurfaceWaterSiteCommand(final String cityId,
			final int type, final String siteId, IHttpResponse response) {
		String uri = ACCOUNT_URL + "sitesurfacewater?" + "cityid="
				+ URLEncode(cityId) 
				+ "&siteid="
				+ URLEncode(siteId) + "&type=" + type;
		LOG.Debug("hcHttpRequest# it is sendSurfaceWaterCommand uri = " + uri);
		HttpUriRequest request = new HttpGet(uri);
		SurfaceWaterSite login = new SurfaceWaterSite(request);
		login.mType = type;
		login.mCityId = cityId;
		login.mResponse = response;
		login.mCategory = RequestCategory.GET_SURFACE_WATER_SITE;
		addTask(login);
		mClient.execute(login);
	}

	public void sendWrastWaterSiteCommand(final String cityId,
			final int type, final String siteId, IHttpResponse response) {
		String uri = ACCOUNT_URL + "sitewrastwater?" + "cityid="
				+ URLEncode(cityId) 
				+ "&siteid="
				+ URLEncode(siteId) + "&type=" + type;
		LOG.Debug("hcHttpRequest# it is sendSurfaceWaterCommand uri = " + uri);
		HttpUriRequest request = new HttpGet(uri);
		WrastWaterSite login = new WrastWaterSite(request);
		login.mType = type;
		login.mCityId = cityId;
		login.mResponse = response;
		login.mCategory = RequestCategory.GET_WRAST_SOURCE_SITE;
		addTask(login);
		mClient.execute(login);
	}

	public void sendGasSourceSiteCommand(final String cityId,
			final int type, final String siteId, IHttpResponse response) {
		String uri = ACCOUNT_URL + "sitegassource?" + "cityid="
				+ URLEncode(cityId) 
				+ "&siteid="
				+ URLEncode(siteId) + "&type=" + type;
		LOG.Debug("hcHttpRequest# it is sendGasSourceSiteCommand uri = " + uri);
		HttpUriRequest request = new HttpGet(uri);
		GasSourceSite login = new GasSourceSite(request);
		login.mType = type;
		login.mCityId = cityId;
		login.mResponse = response;
		login.mCategory = RequestCategory.GET_GAS_SOURCE_SITE;
		addTask(login);
		mClient.execute(login);
	}

	public void sendAirSiteNewCommand(final String cityId, final int type,
			final String siteId, IHttpResponse response) {
		String uri = ACCOUNT_URL + "siteairinfo?" + "cityid="
				+ URLEncode(cityId) 
				+ "&siteid="
				+ URLEncode(siteId) + "&type=" + type;
		LOG.Debug("hcHttpRequest# it is sendAirSiteCommand uri = " + uri);
		HttpUriRequest request = new HttpGet(uri);
		AirSiteNew login = new AirSiteNew(request);
		login.mType = type;
		login.mCityId = cityId;
		login.mResponse = response;
		login.mCategory = RequestCategory.GET_AIR_SITE;
		addTask(login);
		mClient.execute(login);
	}
	
	public void sendDrinkWaterSiteNewCommand(final String cityId,
			final int type, final String siteId, IHttpResponse response) {
		String uri = ACCOUNT_URL + "sitedrinkingwater?" +
				"cityid="
				+ URLEncode(cityId) 
				+ "&siteid="
				+ URLEncode(siteId) + "&type=" + type;
		LOG.Debug("hcHttpRequest# it is sendDrinkWaterCommand uri = " + uri);
		HttpUriRequest request = new HttpGet(uri);
		DrinkingWaterSiteNew login = new DrinkingWaterSiteNew(request);
		login.mType = type;
		login.mCityId = cityId;
		login.mResponse = response;
		login.mCategory = RequestCategory.GET_DRINK_WATER_SITE;
		addTask(login);
		mClient.execute(login);
	}

	public void sendSurfaceWaterSiteNewCommand(final String cityId,
			final int type, final String siteId, IHttpResponse response) {
		String uri = ACCOUNT_URL + "sitewmoni?" + "cityid="
				+ URLEncode(cityId) 
				+ "&siteid="
				+ URLEncode(siteId) + "&type=" + type;
		LOG.Debug("hcHttpRequest# it is sendSurfaceWaterCommand uri = " + uri);
		HttpUriRequest request = new HttpGet(uri);
		SurfaceWaterSiteNew login = new SurfaceWaterSiteNew(request);
		login.mType = type;
		login.mCityId = cityId;
		login.mResponse = response;
		login.mCategory = RequestCategory.GET_SURFACE_WATER_SITE;
		addTask(login);
		mClient.execute(login);
	}

	public void sendWrastWaterSiteNewCommand(final String cityId,
			final int type, final String siteId, IHttpResponse response) {
		String uri = ACCOUNT_URL + "sitesmoniwater?" + "cityid="
				+ URLEncode(cityId) 
				+ "&siteid="
				+ URLEncode(siteId) + "&type=" + type;
		LOG.Debug("hcHttpRequest# it is sendSurfaceWaterCommand uri = " + uri);
		HttpUriRequest request = new HttpGet(uri);
		WrastWaterSiteNew login = new WrastWaterSiteNew(request);
		login.mType = type;
		login.mCityId = cityId;
		login.mResponse = response;
		login.mCategory = RequestCategory.GET_WRAST_SOURCE_SITE;
		addTask(login);
		mClient.execute(login);		
	}
	
	public void sendGasSourceSiteNewCommand(final String cityId,
			final int type, final String siteId, IHttpResponse response) {
		String uri = ACCOUNT_URL + "sitesmonigas?" + "cityid="
				+ URLEncode(cityId) 
				+ "&siteid="
				+ URLEncode(siteId) + "&type=" + type;
		LOG.Debug("hcHttpRequest# it is sendGasSourceSiteCommand uri = " + uri);
		HttpUriRequest request = new HttpGet(uri);
		GasSourceSiteNew login = new GasSourceSiteNew(request);
		login.mType = type;
		login.mCityId = cityId;
		login.mResponse = response;
		login.mCategory = RequestCategory.GET_GAS_SOURCE_SITE;
		addTask(login);
		mClient.execute(login);
	}
	
	public void sendGetZan(String id, int type) {
		String uri = ACCOUNT_URL + GetZan.WATER_POINT_URL + "?newsid=" + id
				+ "&type=" + type;
		HttpUriRequest request = new HttpGet(uri);
		GetZan login = new GetZan(request);
		mClient.execute(login);
	}

	public void sendToZan(String id, int type) {
		String uri = ACCOUNT_URL + "newspraise" + "?newsid=" + id
				+ "&type=" + type;
		LOG.Debug("hcHttpRequest it is in sendToZan! uri = " + uri);
		HttpUriRequest request = new HttpGet(uri);
		ToZan zan = new ToZan(request);
		mClient.execute(zan);
	}

	public void sendGeoCodeCommand(String address, IHttpResponse response) {
		String url = "http://maps.googleapis.com/maps/api/geocode/json?address=" + URLEncode(address)
				+ "&language=zh-CN&sensor=false";
		LOG.Debug("hcHttpRequest# it is in getLocation! url = " + url);
		HttpUriRequest request = new HttpGet(url);
		GeoCode geo = new GeoCode(request);
		geo.mAddress = address;
		geo.mCategory = RequestCategory.GET_LOCATION_GEOCODE;
		geo.mResponse = response;
		mClient.execute(geo);
	}

	private boolean hasOk(int ret, IHttpResponse err) {
		if (err != null && ret == 9) {
			postView(null, err, ResponseCategory.PARSE_JSON_ERROR);
			return false;
		} else {
			return hasOk(ret);
		}
	}
}
