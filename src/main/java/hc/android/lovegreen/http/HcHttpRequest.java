package hc.android.lovegreen.http;

import android.os.Handler;
import android.os.Message;

import hc.android.lovegreen.HcApplication;
import hc.android.lovegreen.LOG;
import hc.android.lovegreen.sql.SettingHelper;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

public class HcHttpRequest {
    private static final int     TIME_OUT                 = 15 * 1000;
    private static final HcHttpRequest mRequest = new HcHttpRequest();
    private static final String   TAG = "hcHttpRequest";
    public static  final String   EXTERNAL_URL  = "http://server.example/iserver/";
    public static  final String   TEST_URL      = "http://10.80.11.247"
                                            + ":8881/iserver/";
    public static        String   ACCOUNT_URL   = EXTERNAL_URL;
    public static        String   POST_URL      = ACCOUNT_URL;

    
    
    /**
    * <br>接口错误码： 
    */
    private static final int    REQUEST_SUCCESS                    = 0;    /* 请求数据成功              */
    private static final int    REQUEST_ACCOUNT_INVALID            = 1;    /* 账号（手机号码）格式错误  */
    private static final int    REQUEST_AUTHENTICATION_FAILED      = 2;    /* 身份验证失败              */ 
    private static final int    REQUEST_AUCCONT_EXISTS             = 3;    /* 账号（手机号）存在        */
    private static final int    REQUEST_SESSION_TIMEOUT            = 4;    /* 保持连接超时,会话过期     */
    private static final int    REQUEST_USER_NOT_LOGIN             = 5;    /* 用户尚未登陆              */
    private static final int    REQUEST_TASK_VERIFIED_BY_OTHERS    = 6;    /* 任务已被他人审核          */
    private static final int    REQUEST_TASK_CLOSED                = 7;    /* 任务已被关闭              */
    private static final int    REQUEST_REPEATED_PRAISE            = 8;    /* 重复点赞                  */
    private static final int    REQUEST_REPEATED_STEP              = 9;    /* 重复踩灰                  */
    private static final int    REQUEST_DATA_NULL                  = 96;   /* 数据为空                  */
    private static final int    REQUEST_COMMAND_ERROR              = 98;   /* 命令错误                  */
    private static final int    REQUEST_SYSTEM_ERROR               = 99;   /* 系统错误                  */
    
    private AbstractHcHttpClient mClient;
    private IHttpResponse        ILoginResPonse;
    private IHttpResponse        ISettingResponse;
    private IHttpResponse        ICharityResponse;
    private IHttpResponse        IPollutionResponse;
    private IHttpResponse        IHtmlResponse;
    private Timer                mTimer = new Timer("request");
    private Map<AbstractHttp, TimerTask> mTaskMap = new HashMap<AbstractHttp, TimerTask>();
    private class RequestTask extends TimerTask {
        private AbstractHttp mHttp;
        public RequestTask(AbstractHttp http) {
            mHttp = http;
        }
        public void run() {
            LOG.Debug(TAG + " #RequestTask http = " + mHttp);
            if (mHttp != null) {
                postView(mHttp.mCategory, mHttp.mResponse, ResponseCategory.SESSION_TIMEOUT);
            }
            mTaskMap.remove(mHttp);
        }
    }
    
    private HcHttpRequest() {
        mClient = new DefaultClient();
    }
    
    public void setILoginResPonse(IHttpResponse iLoginResPonse) {
        ILoginResPonse = iLoginResPonse;
    }
    
    public void setISettingResponse(IHttpResponse iSettingResponse) {
        ISettingResponse = iSettingResponse;
    }


    public void setICharityResponse(IHttpResponse iCharityResponse) {
        ICharityResponse = iCharityResponse;
    }
    
    public void setIPollutionResponse(IHttpResponse iPollutionResponse) {
        IPollutionResponse = iPollutionResponse;
    }
    
    public void setIHtmlResponse(IHttpResponse iHtmlResponse) {
        IHtmlResponse = iHtmlResponse;
    }
    
    public static HcHttpRequest getRequest() {
        return mRequest;
    }
    
    public static String URLEncode(String url) {
        String result = url;
        try {
            result = URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LOG.D("it is in URLEncode e = " + e);
        }
        return result;
    }
    
    private void cancelTask(AbstractHttp http) {
        TimerTask task = mTaskMap.remove(http);
        if (task != null) {
            task.cancel();
        }
    }
    
    private void postView(Object category,
                          final IHttpResponse respose) {
        if (respose != null) {
            final Object e = category;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    respose.notify(e);
                }
            });
        }
    }
    
    private void postView(Object category,
                          final IHttpResponse respose,
                          final ResponseCategory rc) {
        if (respose != null) {
            final Object e = category;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    respose.notify(e, rc);
                }
            });
        }
    }
    
    private boolean hasValue(JSONObject object, String tag) {
        boolean result = false;
        if (object != null && object.has(tag)) {
            try {
                Object value = object.get(tag);
                if (value != null && !value.equals("")) {
                    result = true;
                }
            } catch (Exception e) {
            }
        }
        return result;
    }
    
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch(what) {
            case 402:/* 重连 */
                if (msg.obj != null) {
                    if (msg.obj instanceof EnvAir
                     || msg.obj instanceof EnvDrinkWater
                     || msg.obj instanceof EnvSurfaceWater
                     || msg.obj instanceof EnvGasSource
                     || msg.obj instanceof EnvWaterSource
                     || msg.obj instanceof AirSite
                     || msg.obj instanceof DrinkingWaterSite
                     || msg.obj instanceof SurfaceWaterSite
                     || msg.obj instanceof WrastWaterSite
                     || msg.obj instanceof GasSourceSite) {
                        AbstractHttp http = (AbstractHttp)msg.obj;
                        cancelTask(http);
                        if (http.mRequestCount == 0) {
                            http.mRequestCount++;
                            addTask(http);
                            mClient.execute(http);
                        } else {
                            postView(http.mCategory, http.mResponse, ResponseCategory.SESSION_TIMEOUT);
                        }
                    } else if (msg.obj instanceof AbstractHttp) {
                        AbstractHttp http = (AbstractHttp)msg.obj;
                        cancelTask(http);
                        postView(http.mCategory, http.mResponse, ResponseCategory.SESSION_TIMEOUT);
                    }
                }
                break;
            case 400:/* TimeOut */
                if (msg.obj != null && msg.obj instanceof AbstractHttp) {
                    AbstractHttp http = (AbstractHttp)msg.obj;
                    cancelTask(http);
                    postView(http.mCategory, http.mResponse, ResponseCategory.SESSION_TIMEOUT);
                }
                break;
            }
        };
    };
    
    private void addTask(AbstractHttp http) {
        if (http != null) {
            RequestTask task = new RequestTask(http);
            mTaskMap.put(http, task);
            mTimer.schedule(task, TIME_OUT);
        }
    }
    
    public void sendWeatherCommand(String cityId, IHttpResponse response) {
        getTemperature(cityId, response);
    }
    
    public void sendWarningCommand(String cityId, IHttpResponse response) {
        getWarning(cityId, response);
    }
    
    public void sendLivingCommand(String cityId, IHttpResponse response) {
        getLiving(cityId, response);
    }
    
    public void sendEnvCommand(String cityId,
                               int flag,
                               IHttpResponse response) {
        switch (flag) {
        case 0:/*空气*/
            if(HcApplication.isOldRequest){
                getAirData(cityId, response);
            }else{
                getAirDataNew(cityId, response);
            }
            break;
        case 1:/*饮用水*/
            getWaterPoint(cityId, response);
            break;
        case 2:/*地表水*/
            getSurfaceWaterSite(cityId, response);
            break;
        case 3:/*废水*/
            if(HcApplication.isOldRequest){
                getWaterSourceSite(cityId, response);
            }else{
                getWaterSourceSiteNew(cityId, response);
            }
            break;
        case 4:/*废气源*/
            if(HcApplication.isOldRequest){
                getGasSourceSite(cityId, response);
            }else{
                getGasSourceSiteNew(cityId, response);
            }
            break;
        }
    }
    
    public void sendAllCityRankCommand(int seq,
                                       int num,
                                       String cityId,
                                       int type,
                                       IHttpResponse response) {
        String uri = ACCOUNT_URL + "getairrank?seq=" + seq
                                    + "&num=" + num 
                                    + "&cityid=" + URLEncode(cityId)
                                    + "&type=" + type;
        LOG.Debug(TAG + "# it is getAirData uri = " + uri);
        HttpGet method = new HttpGet(uri);
        AllCityRank get = new AllCityRank(method);
        get.mCityId = cityId;
        get.mCategory = RequestCategory.GET_ALL_CITY_RANK;
        get.mResponse = response;
        mClient.execute(get);
    }
    
    /* 
     * 获取天气
     */
    private void getTemperature(String cityId, IHttpResponse response) {
        String url = ACCOUNT_URL + "weather?cityid=" + URLEncode(cityId);
        LOG.Debug(TAG + "# getTemperature url = " + url);
        HttpGet method = new HttpGet(url);
        Weather get = new Weather(method);
        get.mCategory = RequestCategory.WEATHER;
        get.mResponse = response;
        addTask(get);
        mClient.execute(get);
    }
    
    /* 
     * 获取气象预警列表
     */
    private void getWarning(String cityId, IHttpResponse response) {
        String url = ACCOUNT_URL + "alarm?cityid=" + URLEncode(cityId);
        HttpGet method = new HttpGet(url);
        Warning get = new Warning(method);
        get.mCityId = cityId;
        get.mCategory = RequestCategory.WARNING;
        get.mResponse = response;
        mClient.execute(get);
    }
    
    private void getLiving(String cityId, IHttpResponse response) {
        String url = ACCOUNT_URL + "zsinfo?cityid=" + URLEncode(cityId)
                            + "&zs_list=cy;hc";
        HttpGet method = new HttpGet(url);
        Living get = new Living(method);
        get.mCityId = cityId;
        get.mCategory = RequestCategory.LIVING;
        get.mResponse = response;
        mClient.execute(get);
    }
    
    private void getAirData(String cityId, IHttpResponse response) {
        String uri = ACCOUNT_URL + "air?cityid=" + URLEncode(cityId);
        LOG.Debug(TAG + "# it is getAirData uri = " + uri);
        HttpGet method = new HttpGet(uri);
        EnvAir get = new EnvAir(method);
        get.mCityId = cityId;
        get.mCategory = RequestCategory.AIR_POINTS;
        get.mResponse = response;
        addTask(get);
        mClient.execute(get);
    }

    private void getAirDataNew(String cityId, IHttpResponse response) {
        String uri = ACCOUNT_URL + "amoni?cityid=" + URLEncode(cityId);
        LOG.Debug(TAG + "# it is getAirData uri = " + uri);
        HttpGet method = new HttpGet(uri);
        EnvAirNew get = new EnvAirNew(method);
        get.mCityId = cityId;
        get.mCategory = RequestCategory.AIR_POINTS;
        get.mResponse = response;
        addTask(get);
        mClient.execute(get);
    }
    
    private void getWaterPoint(String cityId, IHttpResponse response) {
        String uri = ACCOUNT_URL + "drinkingwater?cityid=" + URLEncode(cityId);
        LOG.Debug(TAG + "# it is getWaterPoint uri = " + uri);
        HttpGet method = new HttpGet(uri);
        EnvDrinkWater get = new EnvDrinkWater(method);
        get.mCityId = cityId;
        get.mCategory = RequestCategory.DRINK_WATER_POINTS;
        get.mResponse = response;
        addTask(get);
        mClient.execute(get);
    }

    /*
    * 获取饮用水点信息
    */
    private void getWaterPointNew(String cityId, IHttpResponse response) {
        String uri = ACCOUNT_URL + "drinkingwater?cityid=" + URLEncode(cityId);
        LOG.Debug(TAG + "# it is getWaterPoint uri = " + uri);
        HttpGet method = new HttpGet(uri);
        EnvDrinkWater get = new EnvDrinkWater(method);
        get.mCityId = cityId;
        get.mCategory = RequestCategory.DRINK_WATER_POINTS;
        get.mResponse = response;
        addTask(get);
        mClient.execute(get);
    }
    
    private void getSurfaceWaterSite(String cityId, IHttpResponse response) {
        String uri = ACCOUNT_URL + "surfacewater?cityid=" + URLEncode(cityId);
        LOG.Debug(TAG + "# it is getWaterPoint uri = " + uri);
        HttpGet method = new HttpGet(uri);
        EnvSurfaceWater get = new EnvSurfaceWater(method);
        get.mCityId = cityId;
        get.mCategory = RequestCategory.SURFACE_WATER_POINTS;
        get.mResponse = response;
        addTask(get);
        mClient.execute(get);
    }

    private void getSurfaceWaterSiteNew(String cityId, IHttpResponse response) {
        String uri = ACCOUNT_URL + "wmoni?cityid=" + URLEncode(cityId);
        LOG.Debug(TAG + "# it is getWaterPoint uri = " + uri);
        HttpGet method = new HttpGet(uri);
        EnvSurfaceWater get = new EnvSurfaceWater(method);
        get.mCityId = cityId;
        get.mCategory = RequestCategory.SURFACE_WATER_POINTS;
        get.mResponse = response;
        addTask(get);
        mClient.execute(get);
    }
    
    private void getWaterSourceSite(String cityId, IHttpResponse response) {
        String uri = ACCOUNT_URL + "wastewater?cityid=" + URLEncode(cityId);
        LOG.Debug(TAG + "# it is getWaterSourceSite uri = " + uri);
        HttpGet method = new HttpGet(uri);
        EnvWaterSource get = new EnvWaterSource(method);
        get.mCityId = cityId;
        get.mCategory = RequestCategory.WRAST_SOURCE;
        get.mResponse = response;
        addTask(get);
        mClient.execute(get);
    }

    private void getWaterSourceSiteNew(String cityId, IHttpResponse response) {
        String uri = ACCOUNT_URL + "smoniwater?cityid=" + URLEncode(cityId);
        LOG.Debug(TAG + "# it is getWaterSourceSite uri = " + uri);
        HttpGet method = new HttpGet(uri);
        EnvWaterSource get = new EnvWaterSource(method);
        get.mCityId = cityId;
        get.mCategory = RequestCategory.WRAST_SOURCE;
        get.mResponse = response;
        addTask(get);
        mClient.execute(get);
    }
    
    private void getGasSourceSite(String cityId, IHttpResponse response) {
        String uri = ACCOUNT_URL + "gassource?cityid=" + URLEncode(cityId);
        LOG.Debug(TAG + "# it is getGasSourceSite uri = " + uri);
        HttpGet method = new HttpGet(uri);
        EnvGasSource get = new EnvGasSource(method);
        get.mCityId = cityId;
        get.mCategory = RequestCategory.GAS_SOURCE;
        get.mResponse = response;
        addTask(get);
        mClient.execute(get);
    }
    
    private void getGasSourceSiteNew(String cityId, IHttpResponse response) {
        String uri = ACCOUNT_URL + "smonigas?cityid=" + URLEncode(cityId);
        LOG.Debug(TAG + "# it is getGasSourceSite uri = " + uri);
        HttpGet method = new HttpGet(uri);
        EnvGasSource get = new EnvGasSource(method);
        get.mCityId = cityId;
        get.mCategory = RequestCategory.GAS_SOURCE;
        get.mResponse = response;
        addTask(get);
        mClient.execute(get);
    }
    
    public void sendLoginCommand(String account, String password, int type) {
        String uri = ACCOUNT_URL + "login.action?account="
                +account+"&password="+URLEncode(password)
                +"&type="+type;
                
        LOG.Debug(TAG + "# it is login account = " + account);
        HttpGet method = new HttpGet(uri);
        Login get = new Login(method);
        get.mCategory = RequestCategory.LOGIN;
        get.mResponse = ILoginResPonse;
        mClient.execute(get);
    }
    
    public void sendRegisterCommand(String account,
                                  String password,
                                  String nickname,
                                  String cityid,
                                  String address,
                                  String face) {
        String uri = ACCOUNT_URL + "register.action?account="
                +account+"&password="+ URLEncode(password)
                + "&nickname="+ URLEncode(nickname)
                + "&cityid=" + cityid
                + "&address=" + URLEncode(address)
                + "&face="+face;
        LOG.Debug(TAG + "# it is register account = " + account);
        HttpGet method = new HttpGet(uri);
        Register get = new Register(method);
        get.mCategory = RequestCategory.SIGN;
        get.mResponse = ILoginResPonse;
        mClient.execute(get);
    }
    
    
    public void sendAccountCheckCommand(String account) {
        String uri = ACCOUNT_URL + "accountcheck.action?account="+account ;
        LOG.Debug(TAG + "# it is accountcheck uri = " + uri);
        HttpGet method = new HttpGet(uri);
        AccountCheck get = new AccountCheck(method);
        get.mCategory = RequestCategory.ACCOUNT_CHECK;
        get.mResponse = ILoginResPonse;
        mClient.execute(get);
    }
    
    public void sendForgetPWCommand(String account) {
        String uri = ACCOUNT_URL + "passwdreset.action?account="
                + account + "&token="+ SettingHelper.getToken(HcApplication.getContext());
        LOG.Debug(TAG + "# it is forgetPW account = " + account);
        HttpGet method = new HttpGet(uri);
        ForgetPW get = new ForgetPW(method);
        get.mCategory = RequestCategory.FORGET_PW;
        get.mResponse = ILoginResPonse;
        mClient.execute(get);
    }
    
    public void sendChangePWCommand(String account,
                                    String passwordold,
                                    String passwordnew) {
        String uri = ACCOUNT_URL + "passwdedit.action?account="
                +account+"&passwordold="+ URLEncode(passwordold)
                + "&passwordnew="+ URLEncode(passwordnew)
                + "&token="+ SettingHelper.getToken(HcApplication.getContext());
        LOG.Debug(TAG + "# it is changePW account = " + account);
        HttpGet method = new HttpGet(uri);
        ChangePW get = new ChangePW(method);
        get.mCategory = RequestCategory.CHANGE_PW;
        get.mResponse = ILoginResPonse;
        mClient.execute(get);
    }
    
    public void sendGetUserInfosCommand(String account) {
        String uri = ACCOUNT_URL + "getuserinfo.action?account="
                +account +"&token="+ SettingHelper.getToken(HcApplication.getContext());
        LOG.Debug(TAG + "# it is GetUserInfos account = " + account);
        HttpGet method = new HttpGet(uri);
        GetUserInfos get = new GetUserInfos(method);
        mClient.execute(get);
    }
    
    public void sendChangeUserInfosCommand(String account,
                                          String nickname,
                                          String face,
                                          String cityid,
                                          String address,
                                          String number) {
        String uri = ACCOUNT_URL + "updateuserinfo.action?account="
                +account+"&nickname="+ URLEncode(nickname)
                + "&face="+face
                + "&cityid="+ cityid
                + "&address="+ URLEncode(address)
                + "&number="+ number
                + "&token="+ SettingHelper.getToken(HcApplication.getContext());
        LOG.Debug(TAG + "# it is chanegeUserInfos account = " + account);
        HttpGet method = new HttpGet(uri);
        ChangeUserInfos get = new ChangeUserInfos(method);
        get.mCategory = RequestCategory.CHANGE_USER_INFOS;
        mClient.execute(get);
    }

    public void sendGetUserLevelCommand(String account) {
        String uri = ACCOUNT_URL + "getlevelinfo.action?account="
                +account+"&token="+ SettingHelper.getToken(HcApplication.getContext());
        LOG.Debug(TAG + "# it is getUserLevel account = " + account);
        HttpGet method = new HttpGet(uri);
        GetUserLevel get = new GetUserLevel(method);
        mClient.execute(get);
    }
    
    public void sendGetUserIntegralCommand(String account) {
        String uri = ACCOUNT_URL + "getscoreinfo.action?account="
                +account+"&token="+ SettingHelper.getToken(HcApplication.getContext());
        LOG.Debug(TAG + "# it is getUserIntegral account = " + account);
        HttpGet method = new HttpGet(uri);
        GetUserIntegral get = new GetUserIntegral(method);
        mClient.execute(get);
    }
    
    public void sendSendAdviceCommand(String appid,
                                      String appname,
                                      String appver,
                                      String body,
                                      String account,
                                      String agenttype,
                                      String syser,
                                      String title) {
        
        String uri = ACCOUNT_URL +
                           "advice.action?appid=" + URLEncode(appid)
                           + "&appname="+ URLEncode(appname)
                           + "&appver="+ URLEncode(appver)
                           + "&body="+ URLEncode(body)
                           + "&account="+ account
                           + "&agenttype="+ URLEncode(agenttype)
                           + "&sysver=" + URLEncode(syser)
                           + "&title=" + URLEncode(title)
                           ;
        LOG.Debug(TAG + "# it is SendAdvices uri = " + uri);
        HttpGet method = new HttpGet(uri);
        SendAdvices get = new SendAdvices(method);
        mClient.execute(get);
    }
    
    
}
