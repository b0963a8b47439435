/*
 * Sends requests to a remote service for environment, weather, account, pollution-report and
 * charity data, and turns the JSON replies into model objects for the registered listeners. Each
 * send or get method builds a query URL on ACCOUNT_URL and wraps it in an AbstractHttp subclass
 * that carries the category, city id and listener. Some of these methods also arm a 15-second
 * timeout with addTask before handing the request to mClient.execute. Each subclass's parseJson
 * checks the reply status, builds a result and delivers it with postView, which runs the listener
 * on mHandler's thread. The timer thread, the handler and the parsers all share mTaskMap and the
 * singleton's listener fields.
 */
package hc.android.lovegreen.http;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import hc.android.lovegreen.HcApplication;
import hc.android.lovegreen.HcUtil;
import hc.android.lovegreen.LOG;
import hc.android.lovegreen.R;
import hc.android.lovegreen.Utils;
import hc.android.lovegreen.charity.CharityInfo;
import hc.android.lovegreen.city.CityLocation;
import hc.android.lovegreen.env.AddressPoint;
import hc.android.lovegreen.env.HcEnvData;
import hc.android.lovegreen.env.MapPoint;
import hc.android.lovegreen.env.aqi.AirEnvInfo;
import hc.android.lovegreen.env.aqi.AirSiteDetailInfo;
import hc.android.lovegreen.env.aqi.AirSiteInfo;
import hc.android.lovegreen.env.aqi.AqiAllCityInfo;
import hc.android.lovegreen.env.drinkwater.DrinkWaterEnvInfo;
import hc.android.lovegreen.env.drinkwater.DrinkWaterSiteDetailInfo;
import hc.android.lovegreen.env.drinkwater.DrinkWaterSiteInfo;
import hc.android.lovegreen.env.gassource.GasSourceEnvInfo;
import hc.android.lovegreen.env.gassource.GasSourceSiteDetailInfo;
import hc.android.lovegreen.env.gassource.GasSourceSiteInfo;
import hc.android.lovegreen.env.surfacewater.SurfaceWaterEnvInfo;
import hc.android.lovegreen.env.surfacewater.SurfaceWaterSiteDetailInfo;
import hc.android.lovegreen.env.surfacewater.SurfaceWaterSiteInfo;
import hc.android.lovegreen.env.watersource.WaterSourceEnvInfo;
import hc.android.lovegreen.env.watersource.WaterSourceSiteDetailInfo;
import hc.android.lovegreen.env.watersource.WaterSourceSiteInfo;
import hc.android.lovegreen.news.ZanInfo;
import hc.android.lovegreen.pollution.DealInfo;
import hc.android.lovegreen.pollution.PollutionCommitedDetailInfo;
import hc.android.lovegreen.pollution.PollutionCommitedInfo;
import hc.android.lovegreen.pollution.PollutionProcessedDetailInfo;
import hc.android.lovegreen.pollution.PollutionProcessedInfo;
import hc.android.lovegreen.setting.system.MessageList;
import hc.android.lovegreen.setting.system.SystemMessage;
import hc.android.lovegreen.sql.OperateDatabase;
import hc.android.lovegreen.sql.SettingHelper;
import hc.android.lovegreen.warning.WarningInfo;
import hc.android.lovegreen.weather.LivingInfo;
import hc.android.lovegreen.weather.WeatherCityInfo;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.InputStreamEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HcHttpRequest {
    /**
     * Delay in milliseconds (15 × 1000 = 15000) that addTask passes to mTimer.schedule. If nothing
     * cancels the RequestTask within that time, the request's listener is told SESSION_TIMEOUT.
     * Requests sent without addTask have no such timer and can stay silent when no reply comes.
     */
    private static final int     TIME_OUT                 = 15 * 1000;
    /**
     * Created eagerly during class initialization, so its instance fields, mHandler included, are
     * built on whichever thread first touches HcHttpRequest. getRequest hands out this single
     * instance, and every caller shares its listeners, its timer and its task map.
     */
    private static final HcHttpRequest mRequest = new HcHttpRequest();
    private static final String   TAG = "hcHttpRequest";
    public static  final String   EXTERNAL_URL  = "http://server.example/iserver/";
    public static  final String   TEST_URL      = "http://10.80.11.247"
                                            + ":8881/iserver/";
    /**
     * Read each time a request is built, never cached, so assigning another base such as TEST_URL
     * sends all later requests there. A request that is already built keeps the URL it was given.
     */
    public static        String   ACCOUNT_URL   = EXTERNAL_URL;
    /**
     * Copies ACCOUNT_URL's value once, when the class initializes. Later assignments to
     * ACCOUNT_URL do not change it.
     */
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
    /**
     * hasOk has no case for 6, 7 or 98, so these codes return false without any toast, the same as
     * any code not declared here.
     */
    private static final int    REQUEST_TASK_VERIFIED_BY_OTHERS    = 6;    /* 任务已被他人审核          */
    private static final int    REQUEST_TASK_CLOSED                = 7;    /* 任务已被关闭              */
    private static final int    REQUEST_REPEATED_PRAISE            = 8;    /* 重复点赞                  */
    private static final int    REQUEST_REPEATED_STEP              = 9;    /* 重复踩灰                  */
    private static final int    REQUEST_DATA_NULL                  = 96;   /* 数据为空                  */
    private static final int    REQUEST_COMMAND_ERROR              = 98;   /* 命令错误                  */
    private static final int    REQUEST_SYSTEM_ERROR               = 99;   /* 系统错误                  */
    
    /**
     * Runs every request. The same instance goes into each AbstractHttp constructor and is used
     * again when the 402 branch of mHandler retries a request.
     */
    private AbstractHcHttpClient mClient;
    /**
     * Listener for the login screen. The send methods copy it into mResponse when they build a
     * request. Login, Register, AccountCheck and the password parsers instead post to this field
     * as it stands when the reply is parsed, so the two can differ if the setter runs in between.
     */
    private IHttpResponse        ILoginResPonse;
    /**
     * Settings listener. The score, level, user-info change and feedback parsers read it when the
     * reply is parsed. sendGetSystemMessageCommand instead copies it into the request's mResponse
     * at send time.
     */
    private IHttpResponse        ISettingResponse;
    /**
     * Charity listener. The activity list, sign-up and cancel parsers read it at parse time, and
     * they skip their success callback while it is null.
     */
    private IHttpResponse        ICharityResponse;
    /**
     * Pollution listener for the report submit, both report lists and both report details. Each
     * parser reads it when its reply arrives, not when the request is sent.
     */
    private IHttpResponse        IPollutionResponse;
    /**
     * Receives the ZanInfo built by GetZan and by ToZan. Nothing else in this class posts to it.
     */
    private IHttpResponse        IHtmlResponse;
    /**
     * A single timer thread named "request" runs every RequestTask. The tasks run on that thread,
     * not on mHandler's thread, which is why RequestTask reports through postView instead of
     * calling the listener directly.
     */
    private Timer                mTimer = new Timer("request");
    /**
     * Maps each timed request to its pending RequestTask, so that a parser, a handler message or
     * the task itself can find and drop the entry. The map is synchronized because addTask,
     * cancelTask and RequestTask.run reach it from different threads.
     */
    private Map<AbstractHttp, TimerTask> mTaskMap = Collections.synchronizedMap(new HashMap<AbstractHttp, TimerTask>());
    /**
     * Timeout action for one request. When the timer runs it, the request's own mResponse receives
     * the request's category with SESSION_TIMEOUT, and the task then removes its own entry from
     * mTaskMap.
     */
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
            // The entry is dropped after reporting, so a reply that arrives late and calls
            // cancelTask finds nothing to cancel and reports its result as usual.
            mTaskMap.remove(mHttp);
        }
    }
    
    /**
     * Private so that mRequest stays the only instance. The single DefaultClient created here
     * serves every request this class sends.
     */
    private HcHttpRequest() {
        mClient = new DefaultClient();
    }
    
    /**
     * The listener setters only replace a field. Parsers that read the field pick up the new
     * listener even for requests already in flight. Timeout and handler reports use the mResponse
     * that was captured when the request was built.
     */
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
    
    /**
     * Returns the one shared instance that was created when the class initialized.
     */
    public static HcHttpRequest getRequest() {
        return mRequest;
    }
    
    /**
     * Encodes the text as UTF-8 form data, so "a b&c" becomes "a+b%26c". If UTF-8 were rejected,
     * the input is logged and returned unchanged. Callers use it on free-text parameters before
     * putting them into a query string.
     */
    public static String URLEncode(String url) {
        String result = url;
        try {
            result = URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LOG.D("it is in URLEncode e = " + e);
        }
        return result;
    }
    
    /**
     * Removes the request's map entry and cancels its TimerTask, so the timeout will not report.
     * When there is no entry, because no task was added or the task has already run and removed
     * itself, nothing happens.
     */
    private void cancelTask(AbstractHttp http) {
        TimerTask task = mTaskMap.remove(http);
        if (task != null) {
            task.cancel();
        }
    }
    
    /**
     * Queues listener.notify(data) on mHandler and returns at once, so the listener runs later on
     * the handler's thread. With a null listener nothing is queued and the data is dropped without
     * any log.
     */
    private void postView(final Object data,
                          final IHttpResponse respose) {
        if (respose != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    respose.notify(data);
                }
            });
        }
    }
    
    /**
     * Works like the two-argument form but calls notify(data, rc). Callers pass the request's
     * category as data and the outcome, such as SESSION_TIMEOUT or PARSE_JSON_ERROR, as rc.
     */
    private void postView(final Object data,
                          final IHttpResponse respose,
                          final ResponseCategory rc) {
        if (respose != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    respose.notify(data, rc);
                }
            });
        }
    }
    
    /**
     * Returns true only when the key exists and its value is neither null nor the empty string.
     * For example, {"a":""} gives false, while {"a":0} and {"a":[]} give true. org.json keeps a
     * JSON null as the non-null JSONObject.NULL, so that case also gives true. Any exception while
     * reading gives false.
     */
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
    
    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * created the singleton, and that thread must have one. Every postView callback and every
     * toast runs there. Each AbstractHttp receives this handler in its constructor, and the switch
     * acts on messages 400 and 402 whose obj is a request.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch(what) {
            case 402:/* 重连 */
                if (msg.obj != null) {
                    // Only these ten request types can be retried. Every other AbstractHttp,
                    // including EnvAirNew and all the *SiteNew classes, takes the next branch and
                    // reports SESSION_TIMEOUT straight away.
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
                        // The old timer is stopped first, so the task that addTask schedules for
                        // the retry is the only one pending for this request.
                        cancelTask(http);
                        // Allows exactly one retry. At 0 the count becomes 1 and the same request
                        // object runs again with a fresh TIME_OUT timer. Any later 402 for that
                        // object reports SESSION_TIMEOUT instead.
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
                // This path never retries, and a message whose obj is not a request is ignored.
                if (msg.obj != null && msg.obj instanceof AbstractHttp) {
                    AbstractHttp http = (AbstractHttp)msg.obj;
                    cancelTask(http);
                    postView(http.mCategory, http.mResponse, ResponseCategory.SESSION_TIMEOUT);
                }
                break;
            }
        };
    };
    
    /**
     * Must run before mClient.execute, as every caller here does. If a reply were parsed before
     * the entry existed, cancelTask would find nothing, and the task would later report
     * SESSION_TIMEOUT after the real result. A null request is ignored.
     */
    private void addTask(AbstractHttp http) {
        if (http != null) {
            RequestTask task = new RequestTask(http);
            mTaskMap.put(http, task);
            // A one-shot schedule: the task runs once, TIME_OUT ms from now, unless it is
            // cancelled first.
            mTimer.schedule(task, TIME_OUT);
        }
    }
    
    /**
     * The weather, warning and living commands only delegate to the private builders below. Of the
     * three, only the weather request arms a timeout.
     */
    public void sendWeatherCommand(String cityId, IHttpResponse response) {
        getTemperature(cityId, response);
    }
    
    public void sendWarningCommand(String cityId, IHttpResponse response) {
        getWarning(cityId, response);
    }
    
    public void sendLivingCommand(String cityId, IHttpResponse response) {
        getLiving(cityId, response);
    }
    
    /**
     * The flag chooses the dataset. HcApplication.isOldRequest switches air, waste water and gas
     * between their old and new endpoints, while drinking and surface water always use the old
     * builders. A flag that matches no case sends nothing and never calls the listener.
     */
    public void sendEnvCommand(String cityId,
                               int flag,
                               IHttpResponse response) {
        switch (flag) {
        case HcEnvData.AIR_DATA:/*空气*/
            if(HcApplication.isOldRequest){
                getAirData(cityId, response);
            }else{
                getAirDataNew(cityId, response);
            }
            break;
        case HcEnvData.DRINK_WATER_DATA:/*饮用水*/
            getWaterPoint(cityId, response);
            break;
        case HcEnvData.SURFACE_WATER_DATA:/*地表水*/
            getSurfaceWaterSite(cityId, response);
            break;
        case HcEnvData.WRAST_WATER_DATA:/*废水*/
            if(HcApplication.isOldRequest){
                getWaterSourceSite(cityId, response);
            }else{
                getWaterSourceSiteNew(cityId, response);
            }
            break;
        case HcEnvData.GAS_SOURCE_DATA:/*废气源*/
            if(HcApplication.isOldRequest){
                getGasSourceSite(cityId, response);
            }else{
                getGasSourceSiteNew(cityId, response);
            }
            break;
        }
    }
    
    /**
     * For example, seq 1, num 10 and type 0 produce getairrank?seq=1&num=10&cityid=<encoded
     * id>&type=0 on ACCOUNT_URL. No timeout is armed, and AllCityRank posts nothing on failure, so
     * the listener may never hear back.
     */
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
        // The Weather parser cancels this timeout before it reads anything, so any reply body,
        // even a malformed one, ends the timer.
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
        // No timeout is armed here, and Warning swallows parse failures, so a bad or missing reply
        // never produces a callback.
        String url = ACCOUNT_URL + "alarm?cityid=" + URLEncode(cityId);
        HttpGet method = new HttpGet(url);
        Warning get = new Warning(method);
        get.mCityId = cityId;
        get.mCategory = RequestCategory.WARNING;
        get.mResponse = response;
        mClient.execute(get);
    }
    
    private void getLiving(String cityId, IHttpResponse response) {
        // The zs_list value is appended as literal text after the encoded city id.
        String url = ACCOUNT_URL + "zsinfo?cityid=" + URLEncode(cityId)
                            + "&zs_list=cy;hc";
        HttpGet method = new HttpGet(url);
        Living get = new Living(method);
        get.mCityId = cityId;
        get.mCategory = RequestCategory.LIVING;
        get.mResponse = response;
        mClient.execute(get);
    }
    
    /**
     * Old air endpoint. EnvAir is one of the types that mHandler's 402 branch retries once.
     */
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

    /**
     * New air endpoint. It uses the same AIR_POINTS category as the old one, so a listener cannot
     * tell the two apart by category. EnvAirNew is not in the 402 retry list.
     */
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
    
    /**
     * Drinking water list under DRINK_WATER_POINTS. EnvDrinkWater cancels the timeout armed here
     * as soon as it starts parsing.
     */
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
    
    /**
     * Surface water list under SURFACE_WATER_POINTS, parsed by EnvSurfaceWater. That class is in
     * the 402 retry list.
     */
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

    /**
     * Uses the wmoni path but keeps the same EnvSurfaceWater parser and category as the old
     * surface water request, so replies from both paths are handled identically.
     */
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
    
    /**
     * Old waste water path. The category constant keeps the WRAST_SOURCE spelling used throughout
     * this class.
     */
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

    /**
     * New waste water path. It is parsed by the same EnvWaterSource class as the old one, so both
     * paths must return the same reply shape.
     */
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
    
    /**
     * Old gas source path under GAS_SOURCE, parsed by EnvGasSource with a timeout armed first.
     */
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
    
    /**
     * New gas source path. It uses the same EnvGasSource parser and category as the old one, and
     * only the path differs.
     */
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
    
    /**
     * Only the password goes through URLEncode; account and type are appended as given. No timeout
     * is armed. Login posts to the ILoginResPonse field current at parse time, while the mResponse
     * set here is what the 400 and 402 handler paths report to.
     */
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
    
    /**
     * Password, nickname and address are encoded. Account, cityid and face are appended as given.
     * Register reports the SIGN result to ILoginResPonse.
     */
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
    
    
    /**
     * The result arrives as ACCOUNT_CHECK on ILoginResPonse, either SUCCESS or SYSTEM_ERROR, from
     * the AccountCheck parser.
     */
    public void sendAccountCheckCommand(String account) {
        String uri = ACCOUNT_URL + "accountcheck.action?account="+account ;
        LOG.Debug(TAG + "# it is accountcheck uri = " + uri);
        HttpGet method = new HttpGet(uri);
        AccountCheck get = new AccountCheck(method);
        get.mCategory = RequestCategory.ACCOUNT_CHECK;
        get.mResponse = ILoginResPonse;
        mClient.execute(get);
    }
    
    /**
     * The stored token is read when this method runs and appended after the account. ForgetPW
     * reports success to ILoginResPonse.
     */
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
    
    /**
     * Both passwords are encoded, and the stored token is appended last. ChangePW reports only a
     * successful reply.
     */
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
    
    /**
     * This method sets neither mCategory nor mResponse. GetUserInfos posts to ILoginResPonse
     * directly when the status passes.
     */
    public void sendGetUserInfosCommand(String account) {
        String uri = ACCOUNT_URL + "getuserinfo.action?account="
                +account +"&token="+ SettingHelper.getToken(HcApplication.getContext());
        LOG.Debug(TAG + "# it is GetUserInfos account = " + account);
        HttpGet method = new HttpGet(uri);
        GetUserInfos get = new GetUserInfos(method);
        mClient.execute(get);
    }
    
    /**
     * Sets the category but not mResponse, because ChangeUserInfos posts to ISettingResponse
     * itself. Only the nickname and address are encoded; face, cityid and number are appended as
     * given.
     */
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

    /**
     * GetUserLevel reads the status and, on exact success, stores a level and reports
     * GET_USER_LEVEL to ISettingResponse.
     */
    public void sendGetUserLevelCommand(String account) {
        String uri = ACCOUNT_URL + "getlevelinfo.action?account="
                +account+"&token="+ SettingHelper.getToken(HcApplication.getContext());
        LOG.Debug(TAG + "# it is getUserLevel account = " + account);
        HttpGet method = new HttpGet(uri);
        GetUserLevel get = new GetUserLevel(method);
        mClient.execute(get);
    }
    
    /**
     * GetUserIntegral stores the returned score and reports GET_USER_INTEGRAL to ISettingResponse.
     */
    public void sendGetUserIntegralCommand(String account) {
        String uri = ACCOUNT_URL + "getscoreinfo.action?account="
                +account+"&token="+ SettingHelper.getToken(HcApplication.getContext());
        LOG.Debug(TAG + "# it is getUserIntegral account = " + account);
        HttpGet method = new HttpGet(uri);
        GetUserIntegral get = new GetUserIntegral(method);
        mClient.execute(get);
    }
    
    /**
     * Every field except account is encoded. The syser argument is sent under the query name
     * sysver.
     */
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

	/**
	 * Praise lookup. The whole reply text goes to ZanInfo and the result to IHtmlResponse. An
	 * exception is printed and nothing is posted. No timeout applies to this request.
	 */
	private class GetZan extends AbstractHttp {
		private static final String TAG = "GetZan";
		/**
		 * Path used by sendGetZan, which appends ?newsid and type.
		 */
		private static final String URL = "newspraise";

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

	/**
	 * Reads hbpinfo.status and passes it to hasOk, so a known failure code queues its toast. The
	 * URL constant doubles as the request path in sendGetLevelExplainCommand.
	 */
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
	
	/**
	 * Has the same shape as GetLevelExplain, for the score rule path that
	 * sendGetIntegralExplainCommand requests.
	 */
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
	
	/**
	 * Handles the reply to sendSaveResource's POST, and its status goes through hasOk for the
	 * toast. Because the URL ends in '?', the sender appends type= directly.
	 */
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
	
	/**
	 * Handles the reply to sendGetURL. Like SaveResource, its URL ends in '?' so the query can
	 * follow it directly.
	 */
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
	
	/**
	 * No timeout is armed and no listener is attached to the request. Only the hasOk toast can
	 * follow a failed status.
	 */
	public void sendGetIntegralExplainCommand() {
		String uri = ACCOUNT_URL + GetIntegralExplain.URL;
		LOG.Debug("hcHttpRequest# it is GetIntegralExplain uri = " + uri);
		HttpUriRequest request = new HttpGet(uri);
		GetIntegralExplain explain = new GetIntegralExplain(request);
		mClient.execute(explain);
	}
	
	/**
	 * The same pattern as the integral rule request above, for the level rule path.
	 */
	public void sendGetLevelExplainCommand() {
		String uri = ACCOUNT_URL + GetLevelExplain.URL;
		LOG.Debug("hcHttpRequest# it is GetLevelExplain uri = " + uri);
		HttpUriRequest request = new HttpGet(uri);
		GetLevelExplain explain = new GetLevelExplain(request);
		mClient.execute(explain);
	}
	
	//以下为消息部分  开始
	public void sendGetSystemMessageCommand(String account, int type, int num,
			int rankid) {
		
		// rankid is sent under the query name referid. No timeout is armed, and mType keeps its
		// default of 0 here, so the MessageList reports request type 0.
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
		GetSystemMessage httpRequest = new GetSystemMessage(request);
		httpRequest.mCategory = RequestCategory.SYSTEM_MESSAGE;
		httpRequest.mResponse = ISettingResponse;
		mClient.execute(httpRequest);
	}
	
	public void sendSystemCommand(int type, int referid, IHttpResponse response) {
		// Uses the stored account rather than a parameter, and an empty or missing one is replaced
		// by the fixed name below. For example, type 1 and referid 0 give
		// getsystemmsg.action?account=<encoded>&type=1&num=10&referid=0, with no token.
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
		// Copied into the MessageList, so the listener can match the reply to the request type
		// that asked for it.
		httpRequest.mType = type;
		httpRequest.mCategory = RequestCategory.SYSTEM_MESSAGE;
		httpRequest.mResponse = response;
		// Armed before execute. GetSystemMessage cancels it at the start of parsing, whether or
		// not the body parses.
		addTask(httpRequest);
		mClient.execute(httpRequest);
	}
	//消息部分  结束
	
	public void sendGetURL(int type, int num) {
		// For example, type 2 and num 5 give getresourceurl.action?type=2&num=5 on ACCOUNT_URL.
		String uri = ACCOUNT_URL + GetURL.URL + "type=" + type + "&num="
				+ num;
		LOG.Debug("hcHttpRequest# it is GetURL uri = " + uri);
		HttpUriRequest request = new HttpGet(uri);
		GetURL geturl = new GetURL(request);
		mClient.execute(geturl);
	}

	public void sendSaveResource(int type, InputStream stream) {
		String uri = ACCOUNT_URL + SaveResource.URL + "type=" + type;
		LOG.Debug("hcHttpRequest# it is uploadresource uri = " + uri);
		HttpPost request = new HttpPost(uri);
		// A length of -1 tells the entity that the length is unknown, so the stream is read until
		// it ends when the client sends the request.
		request.setEntity(new InputStreamEntity(stream, -1));
		SaveResource loadResource = new SaveResource(request);
		mClient.execute(loadResource);
	}

	//发送污染
	public void sendSendPollutionCommand(String account, int type,
			String content, String voiceurl, String voicelen, String noiseavg,
			String noisemax, String noiseurl, String piclist, String deviceid,
			String name, String phone, String address) {
		// Account, content, name, phone and address are encoded. The voice, noise, picture and
		// device values are appended as given, and name is sent as people. No timeout, category or
		// listener is set, and SendPollution reports to IPollutionResponse.
		String uri = ACCOUNT_URL + "tip.action?"
				+ "type=" + type 
				+ "&account="
				+ URLEncode(account) 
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
				+ URLEncode(phone) 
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
		// The device id comes from Utils, not from the caller. GetPollutionList cancels the
		// timeout armed below as soon as it starts parsing.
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
		// Unlike the processed list, this request sends the caller's deviceid argument.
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
		// id is appended as given. GetPollutionCommitedDetail cancels the timeout when its parse
		// starts.
		String uri = ACCOUNT_URL + "getposttipinfo.action?"
				+ "id=" + id;
		LOG.Debug("GetPollutionCommited url:" + uri);
		HttpUriRequest request = new HttpGet(uri);
		GetPollutionCommitedDetail pollutionRequest = new GetPollutionCommitedDetail(request);
		addTask(pollutionRequest);
		mClient.execute(pollutionRequest);
	}
	
	public void sendGetPollutionDetail(String id) {
		// This path has no .action suffix, unlike the other pollution paths. GetPollutionDetail
		// parses the reply and cancels the timeout.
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
		// The device id from Utils is appended last. GetCharityInfos posts the list only when
		// ICharityResponse is set.
		String uri = ACCOUNT_URL + "getactivities.action?" + "type="
				+ type + "&activitytype=" + activitytype + "&num=" + num
				+ "&cityid=" + cityid + "&referid=" + referid + "&deviceid="
				+ Utils.getDeviceId(HcApplication.getContext());
		LOG.Debug("hcHttpRequest# it is uploadresource uri = " + uri);
		HttpUriRequest request = new HttpGet(uri);
		GetCharityInfos charityRequest = new GetCharityInfos(request);
		addTask(charityRequest);
		mClient.execute(charityRequest);
	}

	public void sendSignCharity(int activityid, String name, String number,
			String count) {
		// Only name is encoded; number and count are appended as given, followed by the device id.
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
		// GetCharitySignCancel reports only success, as CHARITY_SIGN_CANCEL on ICharityResponse.
		String uri = ACCOUNT_URL + "cancelled.action?"
				+ "activityid=" + activityid + "&number=" + number
				+ "&deviceid="
				+ Utils.getDeviceId(HcApplication.getContext());
		LOG.Debug("hcHttpRequest# it is uploadresource uri = " + uri);
		HttpUriRequest request = new HttpGet(uri);
		CharitySignCancel charityRequest = new CharitySignCancel(request);
		addTask(charityRequest);
		mClient.execute(charityRequest);
	}

	public void sendAirSiteCommand(final String cityId, final int type,
			final String siteId, IHttpResponse response) {
		// The old site requests share one pattern. Type, city id, listener and category are set on
		// the request, a timeout is armed, and then the request runs. All five of these classes
		// are retried once on a 402.
		String uri = ACCOUNT_URL + "siteair?" + "cityid="
				+ URLEncode(cityId) 
				+ "&siteid="
				+ URLEncode(siteId) + "&type=" + type;
		LOG.Debug("hcHttpRequest# it is sendAirSiteCommand uri = " + uri);
		HttpUriRequest request = new HttpGet(uri);
		AirSite siteRequest = new AirSite(request);
		siteRequest.mType = type;
		siteRequest.mCityId = cityId;
		siteRequest.mResponse = response;
		siteRequest.mCategory = RequestCategory.GET_AIR_SITE;
		addTask(siteRequest);
		mClient.execute(siteRequest);
	}

	public void sendDrinkWaterSiteCommand(final String cityId, final int type,
			final String siteId, IHttpResponse response) {
		String uri = ACCOUNT_URL + "sitedrinkingwater?" + "cityid="
				+ URLEncode(cityId) 
				+ "&siteid="
				+ URLEncode(siteId) + "&type=" + type;
		LOG.Debug("hcHttpRequest# it is sendDrinkWaterCommand uri = " + uri);
		HttpUriRequest request = new HttpGet(uri);
		DrinkingWaterSite siteRequest = new DrinkingWaterSite(request);
		siteRequest.mType = type;
		siteRequest.mCityId = cityId;
		siteRequest.mResponse = response;
		siteRequest.mCategory = RequestCategory.GET_DRINK_WATER_SITE;
		addTask(siteRequest);
		mClient.execute(siteRequest);
	}

	public void sendSurfaceWaterSiteCommand(final String cityId,
			final int type, final String siteId, IHttpResponse response) {
		String uri = ACCOUNT_URL + "sitesurfacewater?" + "cityid="
				+ URLEncode(cityId) 
				+ "&siteid="
				+ URLEncode(siteId) + "&type=" + type;
		LOG.Debug("hcHttpRequest# it is sendSurfaceWaterCommand uri = " + uri);
		HttpUriRequest request = new HttpGet(uri);
		SurfaceWaterSite siteRequest = new SurfaceWaterSite(request);
		siteRequest.mType = type;
		siteRequest.mCityId = cityId;
		siteRequest.mResponse = response;
		siteRequest.mCategory = RequestCategory.GET_SURFACE_WATER_SITE;
		addTask(siteRequest);
		mClient.execute(siteRequest);
	}

	public void sendWrastWaterSiteCommand(final String cityId,
			final int type, final String siteId, IHttpResponse response) {
		String uri = ACCOUNT_URL + "sitewrastwater?" + "cityid="
				+ URLEncode(cityId) 
				+ "&siteid="
				+ URLEncode(siteId) + "&type=" + type;
		LOG.Debug("hcHttpRequest# it is sendSurfaceWaterCommand uri = " + uri);
		HttpUriRequest request = new HttpGet(uri);
		WrastWaterSite siteRequest = new WrastWaterSite(request);
		siteRequest.mType = type;
		siteRequest.mCityId = cityId;
		siteRequest.mResponse = response;
		siteRequest.mCategory = RequestCategory.GET_WRAST_SOURCE_SITE;
		addTask(siteRequest);
		mClient.execute(siteRequest);
	}

	public void sendGasSourceSiteCommand(final String cityId,
			final int type, final String siteId, IHttpResponse response) {
		String uri = ACCOUNT_URL + "sitegassource?" + "cityid="
				+ URLEncode(cityId) 
				+ "&siteid="
				+ URLEncode(siteId) + "&type=" + type;
		LOG.Debug("hcHttpRequest# it is sendGasSourceSiteCommand uri = " + uri);
		HttpUriRequest request = new HttpGet(uri);
		GasSourceSite siteRequest = new GasSourceSite(request);
		siteRequest.mType = type;
		siteRequest.mCityId = cityId;
		siteRequest.mResponse = response;
		siteRequest.mCategory = RequestCategory.GET_GAS_SOURCE_SITE;
		addTask(siteRequest);
		mClient.execute(siteRequest);
	}

	public void sendAirSiteNewCommand(final String cityId, final int type,
			final String siteId, IHttpResponse response) {
		// The new site requests follow the same pattern, but their classes are not in the 402
		// retry list, so a 402 reports SESSION_TIMEOUT at once.
		String uri = ACCOUNT_URL + "siteairinfo?" + "cityid="
				+ URLEncode(cityId) 
				+ "&siteid="
				+ URLEncode(siteId) + "&type=" + type;
		LOG.Debug("hcHttpRequest# it is sendAirSiteCommand uri = " + uri);
		HttpUriRequest request = new HttpGet(uri);
		AirSiteNew siteRequest = new AirSiteNew(request);
		siteRequest.mType = type;
		siteRequest.mCityId = cityId;
		siteRequest.mResponse = response;
		siteRequest.mCategory = RequestCategory.GET_AIR_SITE;
		addTask(siteRequest);
		mClient.execute(siteRequest);
	}
	
	public void sendDrinkWaterSiteNewCommand(final String cityId,
			final int type, final String siteId, IHttpResponse response) {
		// Same path as sendDrinkWaterSiteCommand. Only the parser differs: DrinkingWaterSiteNew
		// reads an items array instead of nd_* keys.
		String uri = ACCOUNT_URL + "sitedrinkingwater?" +
				"cityid="
				+ URLEncode(cityId) 
				+ "&siteid="
				+ URLEncode(siteId) + "&type=" + type;
		LOG.Debug("hcHttpRequest# it is sendDrinkWaterCommand uri = " + uri);
		HttpUriRequest request = new HttpGet(uri);
		DrinkingWaterSiteNew siteRequest = new DrinkingWaterSiteNew(request);
		siteRequest.mType = type;
		siteRequest.mCityId = cityId;
		siteRequest.mResponse = response;
		siteRequest.mCategory = RequestCategory.GET_DRINK_WATER_SITE;
		addTask(siteRequest);
		mClient.execute(siteRequest);
	}

	public void sendSurfaceWaterSiteNewCommand(final String cityId,
			final int type, final String siteId, IHttpResponse response) {
		// Uses sitewmoni. SurfaceWaterSiteNew reads the items array and applies the same
		// marker-address level rule as the old surface water parser.
		String uri = ACCOUNT_URL + "sitewmoni?" + "cityid="
				+ URLEncode(cityId) 
				+ "&siteid="
				+ URLEncode(siteId) + "&type=" + type;
		LOG.Debug("hcHttpRequest# it is sendSurfaceWaterCommand uri = " + uri);
		HttpUriRequest request = new HttpGet(uri);
		SurfaceWaterSiteNew siteRequest = new SurfaceWaterSiteNew(request);
		siteRequest.mType = type;
		siteRequest.mCityId = cityId;
		siteRequest.mResponse = response;
		siteRequest.mCategory = RequestCategory.GET_SURFACE_WATER_SITE;
		addTask(siteRequest);
		mClient.execute(siteRequest);
	}

	public void sendWrastWaterSiteNewCommand(final String cityId,
			final int type, final String siteId, IHttpResponse response) {
		// Uses sitesmoniwater. WrastWaterSiteNew reads standards from the reply's items instead of
		// splitting nd_* values.
		String uri = ACCOUNT_URL + "sitesmoniwater?" + "cityid="
				+ URLEncode(cityId) 
				+ "&siteid="
				+ URLEncode(siteId) + "&type=" + type;
		LOG.Debug("hcHttpRequest# it is sendSurfaceWaterCommand uri = " + uri);
		HttpUriRequest request = new HttpGet(uri);
		WrastWaterSiteNew siteRequest = new WrastWaterSiteNew(request);
		siteRequest.mType = type;
		siteRequest.mCityId = cityId;
		siteRequest.mResponse = response;
		siteRequest.mCategory = RequestCategory.GET_WRAST_SOURCE_SITE;
		addTask(siteRequest);
		mClient.execute(siteRequest);		
	}
	
	public void sendGasSourceSiteNewCommand(final String cityId,
			final int type, final String siteId, IHttpResponse response) {
		String uri = ACCOUNT_URL + "sitesmonigas?" + "cityid="
				+ URLEncode(cityId) 
				+ "&siteid="
				+ URLEncode(siteId) + "&type=" + type;
		LOG.Debug("hcHttpRequest# it is sendGasSourceSiteCommand uri = " + uri);
		HttpUriRequest request = new HttpGet(uri);
		GasSourceSiteNew siteRequest = new GasSourceSiteNew(request);
		siteRequest.mType = type;
		siteRequest.mCityId = cityId;
		siteRequest.mResponse = response;
		siteRequest.mCategory = RequestCategory.GET_GAS_SOURCE_SITE;
		addTask(siteRequest);
		mClient.execute(siteRequest);
	}
	
	public void sendGetZan(String id, int type) {
		// sendGetZan and sendToZan build the same URL, and id is appended unencoded. Only the
		// parser differs: it passes 0 or 1 to ZanInfo.
		String uri = ACCOUNT_URL + GetZan.URL + "?newsid=" + id
				+ "&type=" + type;
		HttpUriRequest request = new HttpGet(uri);
		GetZan zan = new GetZan(request);
		mClient.execute(zan);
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
		// Calls an external geocoding service directly instead of ACCOUNT_URL, and no timeout is
		// armed. mAddress is kept so that GeoCode can still use the original text after the reply
		// arrives.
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

	private boolean hasOk(int status, IHttpResponse response) {
		// Status 9 with a listener becomes PARSE_JSON_ERROR with null data and skips hasOk(int).
		// With no listener, status 9 falls through to hasOk(int).
		if (response != null && status == 9) {
			postView(null, response, ResponseCategory.PARSE_JSON_ERROR);
			return false;
		} else {
			return hasOk(status);
		}
	}

	/**
	 * Returns true only for status 0. Every other code returns false, and the known ones also post
	 * a toast through mHandler so it is shown on that handler's thread. Code 9 posts an empty
	 * runnable, and unknown codes only return false.
	 */
	private boolean hasOk(int status) {
		switch (status) {
		case REQUEST_SUCCESS:
			return true;
		// Each failure toast is queued on mHandler, so it appears only after this method has
		// already returned false to its caller.
		case REQUEST_ACCOUNT_INVALID:
		    mHandler.post(new Runnable() {
                
                @Override
                public void run() {
                    HcUtil.showToast(HcApplication.getContext(),
                            HcApplication.getContext().getResources().getString(R.string.toast_login_account_invalid));
                
            }
        });

			break;

		case REQUEST_AUTHENTICATION_FAILED:
		    mHandler.post(new Runnable() {
                
                @Override
                public void run() {
                    HcUtil.showToast(HcApplication.getContext(),
                            HcApplication.getContext().getResources().getString(R.string.toast_login_authentication_failed));
                
            }
        });
		
			break;
			
		case REQUEST_AUCCONT_EXISTS:
            mHandler.post(new Runnable() {
                
                @Override
                public void run() {
                    HcUtil.showToast(HcApplication.getContext(),
                            HcApplication.getContext().getResources().getString(R.string.toast_sign_account_used));
                
            }
        });
		
            break;
		case REQUEST_SESSION_TIMEOUT:
		    mHandler.post(new Runnable() {
                
                @Override
                public void run() {
                    HcUtil.showToast(HcApplication.getContext(),
                            HcApplication.getContext().getResources().getString(R.string.toast_login_password_error));
                
            }
        });

			break;

		// The account and token are cleared right away on the calling thread, before the toast is
		// queued, so they are already empty when this method returns.
		case REQUEST_USER_NOT_LOGIN:
		    // not logged in: forget the stored account and token
		    SettingHelper.setAccount(HcApplication.getContext(),"");
		    SettingHelper.setToken(HcApplication.getContext(), "");
		    mHandler.post(new Runnable() {
                
                @Override
                public void run() {
                    HcUtil.showToast(HcApplication.getContext(),
                            HcApplication.getContext().getResources().getString(R.string.toast_account_not_login));
                
            }
        });

			
			break;

		case REQUEST_REPEATED_PRAISE:
		    mHandler.post(new Runnable() {
                
                @Override
                public void run() {
                    HcUtil.showToast(HcApplication.getContext(),
                            HcApplication.getContext().getResources().getString(R.string.toast_repeated_praise));
                
            }
        });
			break;

		case REQUEST_REPEATED_STEP:
            mHandler.post(new Runnable() {
                
                @Override
                public void run() {
                
                
            }
        });

			
			break;
		// Codes 96 and 99 both show the same session timeout toast.
		case REQUEST_DATA_NULL:
		    
		    mHandler.post(new Runnable() {
                
                @Override
                public void run() {

                    HcUtil.showToast(HcApplication.getContext(),
                            HcApplication.getContext().getResources().getString(R.string.toast_session_timeout));
                
            }
        });

			break;
		case REQUEST_SYSTEM_ERROR:
            
            mHandler.post(new Runnable() {
                
                @Override
                public void run() {

                    HcUtil.showToast(HcApplication.getContext(),
                            HcApplication.getContext().getResources().getString(R.string.toast_session_timeout));
                
            }
        });

            break;
		default:
			break;
		}
		// Reached by every case except success, including codes that have no case.
		return false;
	}

	/**
	 * Geocodes an address through the public geocoding JSON API. Results for GET_CITY_GEOCODE are
	 * saved to the database rather than posted to the listener.
	 */
	private class GeoCode extends AbstractHttp {
	    /**
	     * The address text that was sent. It becomes the database key for city geocodes and is
	     * copied into the error-path AddressPoint.
	     */
	    private String mAddress;
		private static final String GEO_URL = "http://maps.googleapis.com/maps/api/geocode/json?address=";

		public GeoCode(HttpUriRequest request) {
			super(HcHttpRequest.this.mClient, request, HcHttpRequest.this.mHandler);
		}

		@Override
		public void parseJson(String data) {
			LOG.Debug("data = " + data);
			try {
				JSONObject jsonObject = new JSONObject(data);
				// Any status other than "OK" posts GEOCODE_ERROR, including the case where the
				// result list is empty.
				if(jsonObject.get("status").equals("OK")){
				AddressPoint addressPoint = new AddressPoint();
			    addressPoint.setType(MapPoint.OTHER_ADDRESS);
				// getJSONArray throws when "results" is absent, and the empty catch below then
				// drops the reply with no callback.
				JSONArray jArray = jsonObject.getJSONArray("results");
				int size = jArray.length();
				LOG.Debug("GeoCode size = " + size);
				// With exactly one result, that result is used. With two or more, the second
				// result (index 1) is used. An "OK" reply with an empty list makes setData throw
				// on index 1. setData logs that exception, and the point is still marked
				// successful with no fields filled in.
				if(size == 1){
				    setData(addressPoint, jArray, 0);
				}else{
				   
				    setData(addressPoint, jArray, 1);
				}
					// Set once setData returns, whichever fields it managed to fill.
					addressPoint.setSuccessed(true);
				// City geocode requests end here without a callback. setData has already stored
				// the city location.
				if(mCategory != RequestCategory.GET_CITY_GEOCODE){
					postView(addressPoint, mResponse);
				}
				}else{
				    AddressPoint addressPoint = new AddressPoint();
					addressPoint.setSuccessed(false);
					addressPoint.setAddress(mAddress);
					// The error is delivered as the data argument of the one-argument notify, and
					// the AddressPoint built above is not passed along.
					postView(ResponseCategory.GEOCODE_ERROR, mResponse);
				}
				
			} catch (Exception e) {
				// parse failures are ignored
			}
		}

		/**
		 * The third parameter is the index of the entry to read in the results array. Any missing
		 * key aborts the remaining fields, while fields set before it stay on addressPoint.
		 */
		private void setData(AddressPoint addressPoint, JSONArray jArray, int index) {
			try {
				JSONObject json = jArray.getJSONObject(index);
				
				JSONArray locality = json.getJSONArray("address_components");
				int localitySize = locality.length();
				// With no components the loop is skipped, and parsing goes straight to
				// formatted_address.
				if(localitySize != 0){
					for (int i = 0; i < localitySize; i++) {
						JSONObject obj = locality.getJSONObject(i);
						LOG.D("GeoCode type = " + obj);
						JSONArray types = obj.getJSONArray("types");
						// Only the first entry of each component's "types" array is checked.
						// Components whose first type matches none of the branches below are
						// ignored.
						String type = types.getString(0);
						// Both point_of_interest and train_station write the address. If a result
						// has both, the one that comes later in address_components wins.
						if (type.equals("point_of_interest")) {
							addressPoint.setAddress(obj.getString("long_name"));
						} else if (type.equals("route")) {
							addressPoint.setRount(obj.getString("long_name"));
						} else if (type.equals("sublocality")) {
							addressPoint.setSubCity(obj.getString("long_name"));
						} else if (type.equals("locality")) {
							addressPoint.setCity(obj.getString("long_name"));
						} else if (type.equals("administrative_area_level_1")) {
							addressPoint.setPro(obj.getString("long_name"));
						} else if (type.equals("country")) {
							addressPoint.setCountry(obj.getString("long_name"));
						} else if (type.equals("postal_code")) {
							addressPoint.setCode(obj.getString("long_name"));
						} else if (type.equals("train_station")) {
							addressPoint.setAddress(obj.getString("long_name"));
						}

					}
				}
				// Missing formatted_address throws before the location is read, so neither the
				// coordinates nor the saved city location are set.
				addressPoint.setFullAddress(json.getString("formatted_address"));
				// A missing geometry or location object throws here. By then the full address is
				// already set, but the city location and the coordinates are not.
				JSONObject location = json.getJSONObject("geometry")
						.getJSONObject("location");
				  // The city location is keyed by mAddress. It is written before the coordinates
				  // are copied onto addressPoint.
				  if(mCategory == RequestCategory.GET_CITY_GEOCODE){
				       CityLocation cl = new CityLocation();
				       cl.mLat = location.getDouble("lat");
				       cl.mLng = location.getDouble("lng");
				       
				       OperateDatabase.setCityLocation(HcApplication.getContext(), this.mAddress,cl);
				   }
				// Degrees are stored as int millionths. For example, 31.2304 becomes 31230400. The
				// cast truncates toward zero, and ±180 degrees (±180000000) fits in an int.
				addressPoint.setLatitude((int) (location.getDouble("lat") * 1000000));
				addressPoint.setLongitude((int) (location.getDouble("lng") * 1000000));

			} catch (Exception e) {
				LOG.D("GeoCode setData e = " + e);
			}

		}
	}

	/**
	 * Reports a praise result. ZanInfo is built with 1 here and 0 in GetZan. The result goes to
	 * IHtmlResponse, not mResponse.
	 */
	private class ToZan extends AbstractHttp {

		private static final String TAG = "ToZan";

		private static final String URL = "newspraise";

		public ToZan(HttpUriRequest request) {
			super(HcHttpRequest.this.mClient, request, HcHttpRequest.this.mHandler);

		}

		@Override
		public void parseJson(String data) {
			LOG.Debug(TAG + " data:" + data);
			try {

				ZanInfo zanInfo = new ZanInfo(data, 1);

				postView(zanInfo, IHtmlResponse);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}
	
	
	/**
	 * Parses one gas monitoring site. Success posts a filled GasSourceSiteDetailInfo, and every
	 * failure path posts PARSE_JSON_ERROR for mCategory.
	 */
	private class GasSourceSiteNew extends AbstractHttp {

        private static final String GAS_SITE_URL = "sitesmonigas?cityid=";

        /**
         * Set by sendGasSourceSiteNewCommand before execute, and copied into the result's type
         * field.
         */
        private int mType;

        public GasSourceSiteNew(HttpUriRequest request) {
            super(HcHttpRequest.this.mClient, request, HcHttpRequest.this.mHandler);
        }

        @Override
        public void parseJson(String data) {
            LOG.Debug("GasSourceSite data:" + data);
            
            // This is called before any parsing, so it still runs when the body turns out to be
            // malformed.
            cancelTask(this);
            GasSourceSiteDetailInfo siteInfo = new GasSourceSiteDetailInfo();
            siteInfo.type = mType;
            // type and cityId are set before parsing. They are only posted if parsing succeeds,
            // because failures post the category instead of siteInfo.
            siteInfo.cityId = this.mCityId;
           try{
               JSONObject json = new JSONObject(data);
               if (json != null) {
                   // Status is read at the top level, unlike the account parsers, which read it
                   // inside hbpinfo. A missing status throws into the catch and posts
                   // PARSE_JSON_ERROR.
                   int status = json.getInt("status");
                   if (hasOk(status,this.mResponse)) {
                       JSONObject hbpinfo = json.getJSONObject("hbpinfo");
                       // An empty hbpinfo object "{}" counts as a parse error, not as a site with
                       // no data.
                       if (hbpinfo != null && !hbpinfo.toString().equals("{}")) {   
                           
                           // Each top-level field is optional. hasValue skips a missing key or an
                           // empty string and leaves that field unset on siteInfo.
                           if (hasValue(hbpinfo, "address")) {
                               siteInfo.setAddress(hbpinfo.getString("address"));
                           }
                        
                           if (hasValue(hbpinfo, "date")) {
                               siteInfo.setUpdateTime(hbpinfo.getString("date"));
                           }
                           
                           if (hasValue(hbpinfo, "id")) {
                               siteInfo.setPointId(hbpinfo.getString("id"));
                           }
                           
                           if (hasValue(hbpinfo, "level")) {
                               String sLevel ;
                               sLevel = hbpinfo.getString("level");
                               // A level that is not an integer string throws
                               // NumberFormatException. That is caught below and reported as
                               // PARSE_JSON_ERROR, and the fields already set are dropped.
                               siteInfo.setLevel(Integer.valueOf(sLevel));
                           }
                           
                           // For gas and waste water sites, "type" is the quality text and does
                           // not change the level.
                           if (hasValue(hbpinfo, "type")) {
                               siteInfo.setQuality(hbpinfo.getString("type"));
                           }
                           
                           if (hasValue(hbpinfo, "items")) {
                               JSONArray itemsArr = hbpinfo.getJSONArray("items");
                               // Every item needs "name" and "nd", otherwise the whole parse
                               // fails. A null "standard" is passed as an empty string.
                               for (int i = 0; i < itemsArr.length(); i++) {
                                   siteInfo.setInfo(itemsArr.getJSONObject(i).getString("name"),itemsArr.getJSONObject(i).getString("nd"),
                                           itemsArr.getJSONObject(i).isNull("standard") ? "" : itemsArr.getJSONObject(i).getString("standard"));
                               }
                           }

                           // Posted only when every present field has parsed. The listener
                           // receives the filled GasSourceSiteDetailInfo as its data.
                           postView(siteInfo, mResponse);
                       } else {
                           LOG.Debug("GasSourceSite hbpinfo =" + hbpinfo);
                           postView(mCategory, mResponse,
                                   ResponseCategory.PARSE_JSON_ERROR);
                       }
                   } else {
                       // Reached when hasOk rejects the status, and reports PARSE_JSON_ERROR for
                       // this request's category.
                       postView(mCategory, mResponse,
                               ResponseCategory.PARSE_JSON_ERROR);
                   }
                   
                   
               }
               
           }catch(Exception e){
               LOG.Debug("GasSourceSite it is in parseJson Error = "+ e);
               e.printStackTrace();
               postView(mCategory, mResponse, ResponseCategory.PARSE_JSON_ERROR);
           }
            
            
        }
	}
	
	   /**
	    * Parses one waste water site. It follows the same rules as GasSourceSiteNew but fills
	    * WaterSourceSiteDetailInfo.
	    */
	   private class WrastWaterSiteNew extends AbstractHttp {

	        private static final String WRAST_SITE_URL = "sitesmoniwater?cityid=";
	        /**
	         * Set by sendWrastWaterSiteNewCommand, and copied into siteInfo.type before parsing
	         * starts.
	         */
	        private int mType;

	        public WrastWaterSiteNew(HttpUriRequest request) {
	            super(HcHttpRequest.this.mClient, request, HcHttpRequest.this.mHandler);
	        }

	        @Override
	        public void parseJson(String data) {
	            LOG.Debug("WrastWaterSite data:" + data);
	            
	            // Cancelled before parsing, so once any body arrives, even a malformed one, the
	            // timeout no longer reports.
	            cancelTask(this);
	            WaterSourceSiteDetailInfo siteInfo = new WaterSourceSiteDetailInfo();
	            siteInfo.type = mType;
	            siteInfo.cityId = this.mCityId;
	           try{
	               JSONObject json = new JSONObject(data);
	               if (json != null) {
	                   int status = json.getInt("status");
	                   if (hasOk(status,this.mResponse)) {
	                       JSONObject hbpinfo = json.getJSONObject("hbpinfo");
	                       // An empty "{}" hbpinfo counts as a failure here as well, and posts
	                       // PARSE_JSON_ERROR instead of a blank site.
	                       if (hbpinfo != null && !hbpinfo.toString().equals("{}")) {
	                           
	                           if (hasValue(hbpinfo, "address")) {
	                               siteInfo.setAddress(hbpinfo.getString("address"));
	                           }
	                        
	                           if (hasValue(hbpinfo, "date")) {
	                               siteInfo.setUpdateTime(hbpinfo.getString("date"));
	                           }
	                           
	                           if (hasValue(hbpinfo, "id")) {
	                               siteInfo.setPointId(hbpinfo.getString("id"));
	                           }
	                           
	                           // A level that is not an integer string, such as "2.0", throws
	                           // NumberFormatException and fails the whole parse.
	                           if (hasValue(hbpinfo, "level")) {
	                               String sLevel ;
	                               sLevel = hbpinfo.getString("level");
	                               siteInfo.setLevel(Integer.valueOf(sLevel));
	                           }
	                           
	                           // As in the gas parser, "type" carries quality text here and does
	                           // not affect the level.
	                           if (hasValue(hbpinfo, "type")) {
	                               siteInfo.setQuality(hbpinfo.getString("type"));
	                           }

	                           if (hasValue(hbpinfo, "items")) {
	                               JSONArray itemsArr = hbpinfo.getJSONArray("items");
	                               // Each item needs name and nd. A JSON-null standard becomes an
	                               // empty string. Rows are added in array order, and an empty
	                               // array adds none.
	                               for (int i = 0; i < itemsArr.length(); i++) {
	                                   siteInfo.setInfo(itemsArr.getJSONObject(i).getString("name"),itemsArr.getJSONObject(i).getString("nd"),
	                                           itemsArr.getJSONObject(i).isNull("standard") ? "" : itemsArr.getJSONObject(i).getString("standard"));
	                               }
	                           }

	                           postView(siteInfo, mResponse);
	                       } else {
	                           LOG.Debug("GasSourceSite hbpinfo =" + hbpinfo);
	                           postView(mCategory, mResponse,
	                                   ResponseCategory.PARSE_JSON_ERROR);
	                       }
	                   } else {
	                       // A rejected status reports PARSE_JSON_ERROR for this request's
	                       // category to mResponse.
	                       postView(mCategory, mResponse,
	                               ResponseCategory.PARSE_JSON_ERROR);
	                   }
	                   
	                   
	               }
	               
	           }catch(Exception e){
	               LOG.Debug("WrastWaterSite it is in parseJson Error = "+ e);
	               e.printStackTrace();
	               postView(mCategory, mResponse, ResponseCategory.PARSE_JSON_ERROR);
	           }
	            
	            
	        }
	    }
   
	   /**
	    * Parses one surface water site. Here "type" sets the level and "pollutant" sets the
	    * quality.
	    */
	   private class SurfaceWaterSiteNew extends AbstractHttp {

	        private static final String SURFACE_SITE_URL = "sitewmoni?cityid=";
	        /**
	         * mTwo is never reset. Once an address containing the marker text has been seen, later
	         * parses on this instance also force level 2.
	         */
	        private boolean mTwo = false;
	        /**
	         * Set by the sender, and copied into siteInfo.type before parsing.
	         */
	        private int mType;

	        public SurfaceWaterSiteNew(HttpUriRequest request) {
	            super(HcHttpRequest.this.mClient, request, HcHttpRequest.this.mHandler);
	        }

	        @Override
	        public void parseJson(String data) {
	            
	            // Cancelled first, so any reply ends the timeout, whatever it holds.
	            cancelTask(this);

	            SurfaceWaterSiteDetailInfo siteInfo = new SurfaceWaterSiteDetailInfo();
	            siteInfo.type = mType;
	            siteInfo.cityId = this.mCityId;
	            LOG.Debug(" SurfaceWaterSite#parseJson data = " + data);
	            try {
	                JSONObject json = new JSONObject(data);
	                if (json != null) {
	                    int status = json.getInt("status");
	                    if (hasOk(status, this.mResponse)) {
	                        JSONObject hbpinfo = json.getJSONObject("hbpinfo");
	                        if (hbpinfo != null && !hbpinfo.toString().equals("{}")) {
	                            // The address must be read before "type", because it is what sets
	                            // mTwo.
	                            if (hasValue(hbpinfo, "address")) {
	                                String s = hbpinfo.getString("address");
	                                if(s!=null && s.contains("洋口")){
	                                    mTwo = true;
	                                }
	                                siteInfo.setAddress(s);
	                            }

	                            if (hasValue(hbpinfo, "date")) {
	                                siteInfo.setUpdateTime(hbpinfo
	                                        .getString("date"));
	                            }

	                            if (hasValue(hbpinfo, "id")) {
	                                siteInfo.setPointId(hbpinfo.getString("id"));
	                            }

	                            // Read first, then replaced if "type" is also present further
	                            // down.
	                            if (hasValue(hbpinfo, "level")) {
	                                String sLevel;
	                                sLevel = hbpinfo.getString("level");
	                                siteInfo.setLevel(Integer.valueOf(sLevel));
	                            }

	                            // Because it comes after the "level" check, "type" overrides any
	                            // level parsed from "level". When mTwo is set, the level is forced
	                            // to 2 and "type" is not parsed.
	                            if (hasValue(hbpinfo, "type")) {
	                                if(mTwo){
	                                    siteInfo.setLevel(2);
	                                }else{
	                                    siteInfo.setLevel(Integer.valueOf(hbpinfo.getString("type")));
	                                } 
	                                
	                            }
	                            // Quality comes from "pollutant", because "type" is used for the
	                            // level in this parser.
	                            if (hasValue(hbpinfo, "pollutant")) {
	                                siteInfo.setQuality(hbpinfo
	                                        .getString("pollutant"));
	                            }
	                            if (hasValue(hbpinfo, "items")) {
	                                JSONArray itemsArr = hbpinfo
	                                        .getJSONArray("items");
	                                // Standards come from the reply here, unlike SurfaceWaterSite,
	                                // which uses fixed text chosen by mTwo.
	                                for (int i = 0; i < itemsArr.length(); i++) {
	                                    siteInfo.setInfo(
	                                            itemsArr.getJSONObject(i)
	                                                    .getString("name"),
	                                            itemsArr.getJSONObject(i)
	                                                    .getString("nd"),
	                                            itemsArr.getJSONObject(i)
	                                                    .isNull("standard") ? ""
	                                                    : itemsArr.getJSONObject(
	                                                            i).getString(
	                                                            "standard"));
	                                }
	                            }
	                            LOG.Debug("SurfaceWaterSite pollution = " + siteInfo.getQuality());
	                            postView(siteInfo, mResponse);
	                        } else {
	                            LOG.Debug("GasSourceSite hbpinfo =" + hbpinfo);
	                            postView(mCategory, mResponse,
	                                    ResponseCategory.PARSE_JSON_ERROR);
	                        }
	                    } else {
	                        postView(mCategory, mResponse,
	                                ResponseCategory.PARSE_JSON_ERROR);
	                    }

	                }

	            } catch (Exception e) {
	                LOG.Debug("SurfaceWaterSite it is in parseJson Error = "
	                        + e);
	                e.printStackTrace();
	                postView(mCategory, mResponse,
	                        ResponseCategory.PARSE_JSON_ERROR);
	            }

	        }
	    }
	
	    /**
	     * Parses one drinking water site. The level comes from "type" when present, otherwise from
	     * "level".
	     */
	    private class DrinkingWaterSiteNew extends AbstractHttp {

            private static final String DRINK_SITE_URL = "sitedrinkingwater?cityid=";

            /**
             * Set by sendDrinkWaterSiteNewCommand, and copied into siteInfo.type.
             */
            private int mType;

            public DrinkingWaterSiteNew(HttpUriRequest request) {
                super(HcHttpRequest.this.mClient, request, HcHttpRequest.this.mHandler);
            }

            @Override
            public void parseJson(String data) {
               
                // Cancelled before anything in the parse can throw, so a malformed body still
                // stops the timer.
                cancelTask(this);

                DrinkWaterSiteDetailInfo siteInfo = new DrinkWaterSiteDetailInfo();
                siteInfo.type = mType;
                siteInfo.cityId = this.mCityId;
                LOG.Debug(" DrinkingWaterSite#parseJson data = " + data);
                try {
                    JSONObject json = new JSONObject(data);
                    if (json != null) {
                        int status = json.getInt("status");
                        if (hasOk(status, this.mResponse)) {
                            JSONObject hbpinfo = json.getJSONObject("hbpinfo");
                            if (hbpinfo != null && !hbpinfo.toString().equals("{}")) {
                                
                                if (hasValue(hbpinfo, "address")) {                  
                                    siteInfo.setAddress(hbpinfo.getString("address"));
                                }

                                if (hasValue(hbpinfo, "date")) {
                                    LOG.Debug(" data data = " + hbpinfo.getString("date"));
                                    siteInfo.setUpdateTime(hbpinfo
                                            .getString("date"));
                                }

                                if (hasValue(hbpinfo, "id")) {
                                    siteInfo.setPointId(hbpinfo.getString("id"));
                                }

                                // This value survives only when "type" is absent, because the type
                                // step below replaces it.
                                if (hasValue(hbpinfo, "level")) {
                                    String sLevel;
                                    sLevel = hbpinfo.getString("level");
                                    siteInfo.setLevel(Integer.valueOf(sLevel));
                                }

                                // This overrides any level already set from "level". A non-numeric
                                // value throws and is reported as PARSE_JSON_ERROR.
                                if (hasValue(hbpinfo, "type")) {
                                    siteInfo.setLevel(Integer.valueOf(hbpinfo.getString("type")));
                                }
                                // The reply's "pollutant" value is never read. Its presence only
                                // sets the quality to fixed text, and without it the quality stays
                                // unset.
                                if (hasValue(hbpinfo, "pollutant")) {
                                    siteInfo.setQuality("无");
                                }
                                // Each item row needs name and nd, and a JSON-null standard
                                // becomes an empty string. One bad item fails the whole reply.
                                if (hasValue(hbpinfo, "items")) {
                                    JSONArray itemsArr = hbpinfo.getJSONArray("items");
                                    for (int i = 0; i < itemsArr.length(); i++) {
                                        siteInfo.setInfo(itemsArr.getJSONObject(i).getString("name"),
                                                itemsArr.getJSONObject(i).getString("nd"),
                                                itemsArr.getJSONObject(i).isNull("standard") ? "" : itemsArr.getJSONObject(i).getString("standard"));
                                    }
                                }

                                postView(siteInfo, mResponse);
                            } else {
                                LOG.Debug("GasSourceSite hbpinfo =" + hbpinfo);
                                postView(mCategory, mResponse,
                                        ResponseCategory.PARSE_JSON_ERROR);
                            }
                        } else {
                            postView(mCategory, mResponse,
                                    ResponseCategory.PARSE_JSON_ERROR);
                        }

                    }

                } catch (Exception e) {
                    LOG.Debug("DrinkingWaterSite it is in parseJson Error = "
                            + e);
                    e.printStackTrace();
                    postView(mCategory, mResponse,
                            ResponseCategory.PARSE_JSON_ERROR);
                }

            }
        }

    /**
     * Parses an air site response into AirSiteDetailInfo and posts it. It posts PARSE_JSON_ERROR
     * instead on a status that hasOk rejects, on an empty hbpinfo, or on any exception while
     * parsing.
     */
    private class AirSiteNew extends AbstractHttp {
        /**
         * 空气监测点关联url
         */
        private static final String AIR_SITE_URL = "siteairinfo?cityid=";
        /**
         * Set by sendAirSiteNewCommand, and copied into info.type before parsing.
         */
        private int mType;

        public AirSiteNew(HttpUriRequest base) {
            super(HcHttpRequest.this.mClient, base, HcHttpRequest.this.mHandler);
        }

        @Override
        public void parseJson(String data) {
            // This call is outside the try, so it runs whether or not the body parses.
            cancelTask(this);
            LOG.Debug("AirSite it is in parseJson data = " + data);
            AirSiteDetailInfo info = new AirSiteDetailInfo();
            info.type = mType;
            info.cityId = mCityId;
            try {
                JSONObject baseJson = new JSONObject(data);
                if (baseJson != null) {
                    // getInt throws when "status" is missing or not a number, which also ends in
                    // the catch.
                    int status = baseJson.getInt("status");
                    if (hasOk(status, mResponse)) {
                        // getJSONObject throws when "hbpinfo" is missing or not an object. That
                        // case ends in the catch below, not in the else branch.
                        JSONObject hbpinfo = baseJson.getJSONObject("hbpinfo");
                        // An object with no keys prints as "{}", so an empty hbpinfo is reported
                        // as PARSE_JSON_ERROR instead of posting a blank info.
                        if (hbpinfo != null && !hbpinfo.toString().equals("{}")) {// 对象有了之后还需要判断对象中的字段{}的情况
                            if (hasValue(hbpinfo, "address")) {
                                info.setAddress(hbpinfo.getString("address"));
                            }
                            // The date is passed through as text, and no format is checked.
                            if (hasValue(hbpinfo, "date")) {
                                info.setUpdateTime(hbpinfo.getString("date"));
                            }
                            if (hasValue(hbpinfo, "id")) {
                                info.setPointId(hbpinfo.getString("id"));
                            }

                            if (hasValue(hbpinfo, "aqi")) {
                                String aqiString = hbpinfo.getString("aqi");
                                // Integer.valueOf throws NumberFormatException on a non-integer
                                // string such as "12.5". The catch then reports PARSE_JSON_ERROR,
                                // and every field already set on info is dropped.
                                int aqi = Integer.valueOf(aqiString);
                                info.setRealvalue(aqi);
                            }
                            // Like aqi, a level string that is not an integer fails the whole
                            // reply with PARSE_JSON_ERROR.
                            if (hasValue(hbpinfo, "level")) {
                                String lString = hbpinfo.getString("level");
                                int level = Integer.valueOf(lString);
                                info.setLevel(level);
                            }

                            // The main pollutant text becomes the quality shown for the site.
                            if (hasValue(hbpinfo, "main_pol")) {
                                String quality = (hbpinfo.getString("main_pol"));
                                info.setQuality(quality);
                            }

                            // Each element of "items" adds one row of name, "nd" value and
                            // standard, in array order. An empty array adds none.
                            if (hasValue(hbpinfo, "items")) {
                                JSONArray jsonArr = (hbpinfo.getJSONArray("items"));
                                for (int i = 0; i < jsonArr.length(); i++)
                                    info.setInfo(
                                            jsonArr.getJSONObject(i).getString("name"),
                                            jsonArr.getJSONObject(i).getString("nd"),
                                            jsonArr.getJSONObject(i).isNull("standard") ? ""
                                                    : jsonArr.getJSONObject(i).getString("standard"));
                            }

                            // The info is posted only after every present field has parsed. Any
                            // throw above means no partial result reaches the view.
                            postView(info, mResponse);
                        } else {
                            LOG.Debug("GasSourceSite hbpinfo =" + hbpinfo);
                            postView(mCategory, mResponse, ResponseCategory.PARSE_JSON_ERROR);
                        }
                    } else {
                        // 不ok时返回错误内容
                        postView(mCategory, mResponse, ResponseCategory.PARSE_JSON_ERROR);
                    }
                }
            } catch (Exception e) {
                LOG.Debug("AirSite it is in parseJson Error = " + e);
                e.printStackTrace();
                postView(mCategory, mResponse, ResponseCategory.PARSE_JSON_ERROR);

            }
        }
    }

    /**
     * Parses a gas source site response into GasSourceSiteDetailInfo. It follows the same status,
     * empty-object and exception rules as the air site. Each nd_* object gives both its value and
     * its standard.
     */
    private class GasSourceSite extends AbstractHttp {
        /**
         * 废气污染源监测点关联url
         */
        private static final String GAS_SITE_URL = "sitegassource?cityid=";
        /**
         * Set by sendGasSourceSiteCommand, and copied into info.type.
         */
        private int mType;

        public GasSourceSite(HttpUriRequest base) {
            super(HcHttpRequest.this.mClient, base, HcHttpRequest.this.mHandler);
        }

        @Override
        public void parseJson(String data) {
            LOG.Debug("GasSourceSite data:" + data);
            // Cancelled before parsing begins, so a malformed body still stops the timeout.
            cancelTask(this);
            GasSourceSiteDetailInfo info = new GasSourceSiteDetailInfo();
            info.type = mType;
            info.cityId = mCityId;
            try {
                JSONObject baseJson = new JSONObject(data);
                if (baseJson != null) {
                    // getInt throws on a missing or non-numeric "status". Like every other parse
                    // failure here, that ends in PARSE_JSON_ERROR.
                    int status = baseJson.getInt("status");
                    if (hasOk(status, mResponse)) {
                        JSONObject hbpinfo = baseJson.getJSONObject("hbpinfo");
                        if (hbpinfo != null && !hbpinfo.toString().equals("{}")) {// 对象有了之后还需要判断对象中的字段{}的情况
                            if (hasValue(hbpinfo, "address")) {
                                info.setAddress(hbpinfo.getString("address"));
                            }
                            if (hasValue(hbpinfo, "date")) {
                                info.setUpdateTime(hbpinfo.getString("date"));
                            }
                            if (hasValue(hbpinfo, "id")) {
                                info.setPointId(hbpinfo.getString("id"));
                            }
                            // A non-integer "level" string throws in Integer.valueOf. Everything
                            // already read for this response is then dropped.
                            if (hasValue(hbpinfo, "level")) {
                                String lString = hbpinfo.getString("level");
                                int level = Integer.valueOf(lString);
                                info.setLevel(level);
                            }

                            // For this site, "type" is quality text, not a level.
                            if (hasValue(hbpinfo, "type")) {
                                String quality = hbpinfo.getString("type");
                                info.setQuality(quality);
                            }

                            // Each nd_* key is optional. The present ones are added in the order
                            // written here, not the order they appear in the JSON.
                            if (hasValue(hbpinfo, "nd_yc")) {
                                JSONObject nu_yc = hbpinfo.getJSONObject("nd_yc");
                                String name = nu_yc.getString("name");
                                // "nd" must hold a value and a standard joined by ';'. For
                                // example, "0.12;0.50" gives re[0] = "0.12" and re[1] = "0.50".
                                // Without a ';', re[1] throws and the catch turns the whole
                                // response into PARSE_JSON_ERROR.
                                String[] re = nu_yc.getString("nd").split(";");
                                info.setInfo(name, re[0], re[1]);
                            }

                            if (hasValue(hbpinfo, "nd_eyhl")) {
                                JSONObject nd_eyhl = hbpinfo.getJSONObject("nd_eyhl");
                                String name = nd_eyhl.getString("name");
                                String[] re = nd_eyhl.getString("nd").split(";");
                                info.setInfo(name, re[0], re[1]);
                            }

                            if (hasValue(hbpinfo, "nd_dyhw")) {
                                JSONObject nd_dyhw = hbpinfo.getJSONObject("nd_dyhw");
                                String name = nd_dyhw.getString("name");
                                String[] re = nd_dyhw.getString("nd").split(";");
                                info.setInfo(name, re[0], re[1]);
                            }

                            if (hasValue(hbpinfo, "nd_ll")) {
                                JSONObject nd_ll = hbpinfo.getJSONObject("nd_ll");
                                String name = nd_ll.getString("name");
                                String[] re = nd_ll.getString("nd").split(";");
                                info.setInfo(name, re[0], re[1]);
                            }

                            if (hasValue(hbpinfo, "nd_ls")) {
                                JSONObject nd_ls = hbpinfo.getJSONObject("nd_ls");
                                String name = nd_ls.getString("name");
                                String[] re = nd_ls.getString("nd").split(";");
                                info.setInfo(name, re[0], re[1]);
                            }
                            // Reached only when every present nd_* value split into at least two
                            // parts.
                            postView(info, mResponse);
                        } else {
                            LOG.Debug("GasSourceSite hbpinfo =" + hbpinfo);
                            postView(mCategory, mResponse, ResponseCategory.PARSE_JSON_ERROR);
                        }
                    } else {
                        // 不ok时返回错误内容
                        postView(mCategory, mResponse, ResponseCategory.PARSE_JSON_ERROR);
                    }
                }
            } catch (Exception e) {
                LOG.Debug("GasSourceSite it is in parseJson Error = " + e);
                e.printStackTrace();
                postView(mCategory, mResponse, ResponseCategory.PARSE_JSON_ERROR);

            }
        }
    }

    /**
     * Parses a waste water site response into WaterSourceSiteDetailInfo. It follows the same rules
     * as the gas site, with its own set of nd_* keys.
     */
    private class WrastWaterSite extends AbstractHttp {
        /**
         * 废水监测点关联url
         */
        private static final String WRAST_SITE_URL = "sitewrastwater?cityid=";
        /**
         * Set by sendWrastWaterSiteCommand, and copied into info.type.
         */
        private int mType;

        public WrastWaterSite(HttpUriRequest base) {
            super(HcHttpRequest.this.mClient, base, HcHttpRequest.this.mHandler);
        }

        @Override
        public void parseJson(String data) {
            LOG.Debug("WrastWaterSite data:" + data);
            // Cancelled before parsing, so once any body arrives, the timeout can no longer fire
            // for this request.
            cancelTask(this);
            WaterSourceSiteDetailInfo info = new WaterSourceSiteDetailInfo();
            info.type = mType;
            info.cityId = mCityId;
            try {
                JSONObject baseJson = new JSONObject(data);
                if (baseJson != null) {
                    int status = baseJson.getInt("status");
                    if (hasOk(status, mResponse)) {
                        JSONObject hbpinfo = baseJson.getJSONObject("hbpinfo");
                        if (hbpinfo != null && !hbpinfo.toString().equals("{}")) {// 对象有了之后还需要判断对象中的字段{}的情况
                            if (hasValue(hbpinfo, "address")) {
                                info.setAddress(hbpinfo.getString("address"));
                            }
                            if (hasValue(hbpinfo, "date")) {
                                info.setUpdateTime(hbpinfo.getString("date"));
                            }
                            if (hasValue(hbpinfo, "id")) {
                                info.setPointId(hbpinfo.getString("id"));
                            }
                            // A level that is not an integer string throws, and everything already
                            // read for this reply is dropped.
                            if (hasValue(hbpinfo, "level")) {
                                String lString = hbpinfo.getString("level");
                                int level = Integer.valueOf(lString);
                                info.setLevel(level);
                            }

                            // Quality text comes from "type", the same as for the gas site.
                            if (hasValue(hbpinfo, "type")) {
                                String quality = hbpinfo.getString("type");
                                info.setQuality(quality);
                            }

                            if (hasValue(hbpinfo, "nd_ph")) {
                                JSONObject nu_ph = hbpinfo.getJSONObject("nd_ph");
                                String name = nu_ph.getString("name");
                                // Same rule as the gas site: "nd" needs both parts around ';', or
                                // re[1] throws and the whole response fails.
                                String[] re = nu_ph.getString("nd").split(";");
                                info.setInfo(name, re[0], re[1]);
                            }

                            // The waste water keys are read in a fixed order: nd_ph, nd_xfw,
                            // nd_hxxyl, nd_ll, then nd_da. Any of them may be absent.
                            if (hasValue(hbpinfo, "nd_xfw")) {
                                JSONObject nd_eyhl = hbpinfo.getJSONObject("nd_xfw");
                                String name = nd_eyhl.getString("name");
                                String[] re = nd_eyhl.getString("nd").split(";");
                                info.setInfo(name, re[0], re[1]);
                            }

                            if (hasValue(hbpinfo, "nd_hxxyl")) {
                                JSONObject nd_dyhw = hbpinfo.getJSONObject("nd_hxxyl");
                                String name = nd_dyhw.getString("name");
                                String[] re = nd_dyhw.getString("nd").split(";");
                                info.setInfo(name, re[0], re[1]);
                            }

                            if (hasValue(hbpinfo, "nd_ll")) {
                                JSONObject nd_ll = hbpinfo.getJSONObject("nd_ll");
                                String name = nd_ll.getString("name");
                                String[] re = nd_ll.getString("nd").split(";");
                                info.setInfo(name, re[0], re[1]);
                            }

                            if (hasValue(hbpinfo, "nd_da")) {
                                JSONObject nd_ls = hbpinfo.getJSONObject("nd_da");
                                String name = nd_ls.getString("name");
                                String[] re = nd_ls.getString("nd").split(";");
                                info.setInfo(name, re[0], re[1]);
                            }
                            // Posted only when every present key parsed. A throw in any of them
                            // leads to PARSE_JSON_ERROR instead.
                            postView(info, mResponse);
                        } else {
                            LOG.Debug("GasSourceSite hbpinfo =" + hbpinfo);
                            postView(mCategory, mResponse, ResponseCategory.PARSE_JSON_ERROR);
                        }
                    } else {
                        // 不ok时返回错误内容
                        postView(mCategory, mResponse, ResponseCategory.PARSE_JSON_ERROR);
                    }
                }
            } catch (Exception e) {
                LOG.Debug("WrastWaterSite it is in parseJson Error = " + e);
                e.printStackTrace();
                postView(mCategory, mResponse, ResponseCategory.PARSE_JSON_ERROR);

            }
        }
    }

    /**
     * Parses a surface water site response into SurfaceWaterSiteDetailInfo. Unlike the other
     * sites, the standards come from fixed text in this class, chosen by mTwo.
     */
    private class SurfaceWaterSite extends AbstractHttp {
        /**
         * 地表水监测点关联url
         */
        private static final String SURFACE_SITE_URL = "sitesurfacewater?cityid=";
        /**
         * Set by sendSurfaceWaterSiteCommand, and copied into info.type.
         */
        private int mType;
        /**
         * Starts false and is switched on only by the address check in parseJson. It chooses the
         * level rule and the standards text below.
         */
        private boolean mTwo = false;

        public SurfaceWaterSite(HttpUriRequest base) {
            super(HcHttpRequest.this.mClient, base, HcHttpRequest.this.mHandler);
        }

        @Override
        public void parseJson(String data) {
            // Cancelled first, so a malformed body still ends the timeout.
            cancelTask(this);
            SurfaceWaterSiteDetailInfo info = new SurfaceWaterSiteDetailInfo();
            info.type = mType;
            info.cityId = mCityId;
            LOG.Debug(" SurfaceWaterSite#parseJson data = " + data);
            try {
                JSONObject baseJson = new JSONObject(data);
                // "pollutant", not "type", supplies the quality text for this site, because "type"
                // is used as a level below.
                if (baseJson != null) {
                    int status = baseJson.getInt("status");
                    if (hasOk(status, mResponse)) {
                        JSONObject hbpinfo = baseJson.getJSONObject("hbpinfo");
                        if (hbpinfo != null && !hbpinfo.toString().equals("{}")) {// 对象有了之后还需要判断对象中的字段{}的情况
                            if (hasValue(hbpinfo, "address")) {
                                String address = hbpinfo.getString("address");
                                // mTwo is set only here and never cleared in this class, so the
                                // address must be read before the "type" level and the standards
                                // below, which all depend on it. Once true, it stays true for any
                                // later parse on the same object.
                                if (address != null && address.contains("洋口")) {
                                    mTwo = true;
                                }
                                info.setAddress(address);
                            }
                            if (hasValue(hbpinfo, "date")) {
                                info.setUpdateTime(hbpinfo.getString("date"));
                            }
                            // The id and date are optional text, and hasValue skips missing or
                            // empty values.
                            if (hasValue(hbpinfo, "id")) {
                                info.setPointId(hbpinfo.getString("id"));
                            }
                            // This level may be replaced a few lines down when "type" is also
                            // present.
                            if (hasValue(hbpinfo, "level")) {
                                String lString = hbpinfo.getString("level");
                                int level = Integer.valueOf(lString);
                                info.setLevel(level);
                            }

                            // When present, "type" replaces any level already taken from "level"
                            // above. Without "type", the "level" value stands even if mTwo is
                            // true.
                            if (hasValue(hbpinfo, "type")) {
                                int level = 0;
                                // With mTwo true the level is fixed at 2 and "type" is not read.
                                // Otherwise "type" must be an integer string, or the catch reports
                                // PARSE_JSON_ERROR.
                                if (mTwo) {
                                    level = 2;
                                    info.setLevel(level);
                                } else {
                                    level = Integer.valueOf(hbpinfo.getString("type"));
                                    info.setLevel(level);
                                }

                            }

                            // The quality is read after both level steps, so it does not depend on
                            // mTwo.
                            if (hasValue(hbpinfo, "pollutant")) {
                                String quality = hbpinfo.getString("pollutant");
                                info.setQuality(quality);
                            }

                            if (hasValue(hbpinfo, "nd_ph")) {
                                JSONObject nu_ph = hbpinfo.getJSONObject("nd_ph");
                                String name = nu_ph.getString("name");
                                // Only the value before ';' is used in this class. The standard
                                // comes from the fixed text chosen by mTwo, so "nd" may arrive
                                // without a ';' here.
                                String[] re = nu_ph.getString("nd").split(";");
                                // Both branches give the same pH standard.
                                String standards = mTwo ? "6≤PH≤9" : "6≤PH≤9";
                                info.setInfo(name, re[0], standards);
                            }

                            // Each standard below takes the first text when mTwo is true and the
                            // second otherwise. For example, nd_rjy with mTwo false shows ≥5mg/L.
                            // Only re[0], the part before ';', comes from the reply.
                            if (hasValue(hbpinfo, "nd_rjy")) {
                                JSONObject nd_eyhl = hbpinfo.getJSONObject("nd_rjy");
                                String name = nd_eyhl.getString("name");
                                String[] re = nd_eyhl.getString("nd").split(";");
                                String standards = mTwo ? "≥6mg/L" : "≥5mg/L";
                                info.setInfo(name, re[0], standards);
                            }

                            if (hasValue(hbpinfo, "nd_da")) {
                                JSONObject nd_dyhw = hbpinfo.getJSONObject("nd_da");
                                String name = nd_dyhw.getString("name");
                                String[] re = nd_dyhw.getString("nd").split(";");
                                String standards = mTwo ? "≤0.5mg/L" : "≤1.0mg/L";
                                info.setInfo(name, re[0], standards);
                            }

                            if (hasValue(hbpinfo, "nd_gms")) {
                                JSONObject nd_ll = hbpinfo.getJSONObject("nd_gms");
                                String name = nd_ll.getString("name");
                                String[] re = nd_ll.getString("nd").split(";");
                                String standards = mTwo ? "≤4mg/L" : "≤6mg/L";
                                // The shown name is fixed and the server "name" is not used.
                                // getString("name") still throws if the key is missing.
                                info.setInfo("高锰酸盐指数", re[0], standards);
                            }

                            if (hasValue(hbpinfo, "nd_zl")) {
                                JSONObject nd_ls = hbpinfo.getJSONObject("nd_zl");
                                String name = nd_ls.getString("name");
                                String[] re = nd_ls.getString("nd").split(";");
                                String standards = mTwo ? "≤0.025mg/L" : "≤0.2mg/L";
                                info.setInfo(name, re[0], standards);
                            }

                            if (hasValue(hbpinfo, "nd_zd")) {
                                JSONObject nd_ls = hbpinfo.getJSONObject("nd_zd");
                                String name = nd_ls.getString("name");
                                String[] re = nd_ls.getString("nd").split(";");
                                String standards = mTwo ? "≤0.5mg/L" : "≤1.0mg/L";
                                info.setInfo(name, re[0], standards);
                            }

                            if (hasValue(hbpinfo, "nd_yjt")) {
                                JSONObject nd_ls = hbpinfo.getJSONObject("nd_yjt");
                                String name = nd_ls.getString("name");
                                String[] re = nd_ls.getString("nd").split(";");
                                // No standard is shown for this item, whichever way mTwo is set.
                                String standards = mTwo ? "——" : "——";
                                info.setInfo(name, re[0], standards);
                            }

                            // Here nd_ll gets no standard, unlike nd_ll in the gas and waste water
                            // parsers, where the reply supplies it after ';'.
                            if (hasValue(hbpinfo, "nd_ll")) {
                                JSONObject nd_ls = hbpinfo.getJSONObject("nd_ll");
                                String name = nd_ls.getString("name");
                                String[] re = nd_ls.getString("nd").split(";");
                                String standards = mTwo ? "——" : "——";
                                info.setInfo(name, re[0], standards);
                            }

                            if (hasValue(hbpinfo, "nd_zhudu")) {
                                JSONObject nd_ls = hbpinfo.getJSONObject("nd_zhudu");
                                String name = nd_ls.getString("name");
                                String[] re = nd_ls.getString("nd").split(";");
                                String standards = mTwo ? "——" : "——";
                                info.setInfo(name, re[0], standards);
                            }

                            if (hasValue(hbpinfo, "nd_shuiwei")) {
                                JSONObject nd_ls = hbpinfo.getJSONObject("nd_shuiwei");
                                String name = nd_ls.getString("name");
                                String[] re = nd_ls.getString("nd").split(";");
                                String standards = mTwo ? "——" : "——";
                                info.setInfo(name, re[0], standards);
                            }

                            if (hasValue(hbpinfo, "nd_shuiwen")) {
                                JSONObject nd_ls = hbpinfo.getJSONObject("nd_shuiwen");
                                String name = nd_ls.getString("name");
                                String[] re = nd_ls.getString("nd").split(";");
                                String standards = mTwo ? "——" : "——";
                                info.setInfo(name, re[0], standards);
                            }

                            if (hasValue(hbpinfo, "nd_daodianlv")) {
                                JSONObject nd_ls = hbpinfo.getJSONObject("nd_daodianlv");
                                String name = nd_ls.getString("name");
                                String[] re = nd_ls.getString("nd").split(";");
                                String standards = mTwo ? "——" : "——";
                                // The shown name is fixed here as well. A missing "name" key still
                                // fails the whole response.
                                info.setInfo("电导率", re[0], standards);
                            }
                            // At this point every present nd_* key has been added. A throw in any
                            // of them would have skipped this log line and the post below.
                            LOG.Debug("SurfaceWaterSite pollution = " + info.getQuality());

                            postView(info, mResponse);
                        } else {
                            LOG.Debug("GasSourceSite hbpinfo =" + hbpinfo);
                            postView(mCategory, mResponse, ResponseCategory.PARSE_JSON_ERROR);
                        }
                    } else {
                        // 不ok时返回错误内容
                        postView(mCategory, mResponse, ResponseCategory.PARSE_JSON_ERROR);
                    }
                }
            } catch (Exception e) {
                LOG.Debug("SurfaceWaterSite it is in parseJson Error = " + e);
                e.printStackTrace();
                postView(mCategory, mResponse, ResponseCategory.PARSE_JSON_ERROR);

            }
        }
    }

	/**
	 * Detail for a single drinking water site. The reply must carry status and a non-empty hbpinfo
	 * object.
	 */
	private class DrinkingWaterSite extends AbstractHttp {
		private static final String DRINK_SITE_URL = "sitedrinkingwater?cityid=";
		/**
		 * Set by sendDrinkWaterSiteCommand, and copied into info.type.
		 */
		private int mType;

		public DrinkingWaterSite(HttpUriRequest request) {
			super(mClient, request, mHandler);
		}

		@Override
		public void parseJson(String data) {
			// Cancelled before parsing, so a malformed body still stops the timeout.
			cancelTask(this);
			DrinkWaterSiteDetailInfo info = new DrinkWaterSiteDetailInfo();
			info.type = mType;
			info.cityId = mCityId;
			LOG.Debug(" DrinkingWaterSite#parseJson data = " + data);
			try {
				JSONObject object = new JSONObject(data);
				if (object != null) {
					int status = object.getInt("status");
					if (hasOk(status, mResponse)) {
						JSONObject o = object.getJSONObject("hbpinfo");
						// A present but empty hbpinfo counts as a failed reply, not as a site with
						// no data.
						if (o != null && !o.toString().equals("{}")) {
							if (hasValue(o, "address")) {
								info.setAddress(o.getString("address"));
							}
							if (hasValue(o, "date")) {
								LOG.Debug(" data data = " + o.getString("date"));
								info.setUpdateTime(o.getString("date"));
							}
							if (hasValue(o, "id")) {
								info.setPointId(o.getString("id"));
							}
							if (hasValue(o, "level")) {
								String lString = o.getString("level");
								// A non-numeric level throws NumberFormatException, and the catch
								// below turns that into PARSE_JSON_ERROR.
								info.setLevel(Integer.valueOf(lString));
							}
							if (hasValue(o, "type")) {
								// This runs after the level block, so when both keys are present
								// the value from type is the one kept.
								info.setLevel(Integer.valueOf(o.getString("type")));
							}
							if (hasValue(o, "pollutant")) {
								// The pollutant text from the reply is not used; a fixed label is
								// stored whenever the key has a value.
								info.setQuality("无");
							}

							if (hasValue(o, "nd_ph")) {
								JSONObject ph = o.getJSONObject("nd_ph");
								String name = ph.getString("name");
								// nd must split on ';' into at least two parts, for example
								// "7.2;正常" gives s[0] = "7.2" and s[1] = "正常". With no ';' the
								// s[1] access throws and the whole reply becomes a parse error.
								String[] s = ph.getString("nd").split(";");
								info.setInfo(name, s[0], s[1]);
							}
							// The remaining nd_* keys follow the same split rule. They are added
							// in this fixed order, whatever order the reply uses.
							if (hasValue(o, "nd_rjy")) {
								JSONObject rjy = o.getJSONObject("nd_rjy");
								String name = rjy.getString("name");
								String[] s = rjy.getString("nd").split(";");
								info.setInfo(name, s[0], s[1]);
							}
							if (hasValue(o, "nd_da")) {
								JSONObject da = o.getJSONObject("nd_da");
								String name = da.getString("name");
								String[] s = da.getString("nd").split(";");
								info.setInfo(name, s[0], s[1]);
							}
							if (hasValue(o, "nd_hxxyl")) {
								JSONObject hxxyl = o.getJSONObject("nd_hxxyl");
								String name = hxxyl.getString("name");
								String[] s = hxxyl.getString("nd").split(";");
								info.setInfo(name, s[0], s[1]);
							}
							if (hasValue(o, "nd_zl")) {
								JSONObject zl = o.getJSONObject("nd_zl");
								String name = zl.getString("name");
								String[] s = zl.getString("nd").split(";");
								info.setInfo(name, s[0], s[1]);
							}

							if (hasValue(o, "nd_zd")) {
								JSONObject zd = o.getJSONObject("nd_zd");
								String name = zd.getString("name");
								String[] s = zd.getString("nd").split(";");
								info.setInfo(name, s[0], s[1]);
							}

							if (hasValue(o, "nd_yls")) {
								JSONObject yls = o.getJSONObject("nd_yls");
								String name = yls.getString("name");
								String[] s = yls.getString("nd").split(";");
								info.setInfo(name, s[0], s[1]);
							}

							if (hasValue(o, "nd_ljg")) {
								JSONObject ljg = o.getJSONObject("nd_ljg");
								String name = ljg.getString("name");
								String[] s = ljg.getString("nd").split(";");
								info.setInfo(name, s[0], s[1]);
							}

							if (hasValue(o, "nd_hff")) {
								JSONObject hff = o.getJSONObject("nd_hff");
								String name = hff.getString("name");
								String[] s = hff.getString("nd").split(";");
								info.setInfo(name, s[0], s[1]);
							}

							if (hasValue(o, "nd_fhw")) {
								JSONObject fhw = o.getJSONObject("nd_fhw");
								String name = fhw.getString("name");
								String[] s = fhw.getString("nd").split(";");
								info.setInfo(name, s[0], s[1]);
							}

							if (hasValue(o, "nd_ll")) {
								JSONObject ll = o.getJSONObject("nd_ll");
								String name = ll.getString("name");
								String[] s = ll.getString("nd").split(";");
								info.setInfo(name, s[0], s[1]);
							}

							// Reached only when every present field parsed. A failure in any of
							// them posts PARSE_JSON_ERROR instead.
							postView(info, mResponse);
						} else {
							LOG.Debug("GasSourceSite hbpinfo =" + o);
							postView(mCategory, mResponse, ResponseCategory.PARSE_JSON_ERROR);
						}
					} else {
						postView(mCategory, mResponse, ResponseCategory.PARSE_JSON_ERROR);
					}
				}
			} catch (Exception e) {
				// Also catches NumberFormatException and ArrayIndexOutOfBoundsException from the
				// field parsing. Any fields already set on info are dropped.
				LOG.Debug("DrinkingWaterSite it is in parseJson Error = " + e);
				e.printStackTrace();
				postView(mCategory, mResponse, ResponseCategory.PARSE_JSON_ERROR);
			}
		}
	}

	/**
	 * Detail for a single air quality site. It follows the same reply shape as the drinking water
	 * site, plus an aqi value and relabelling of each pollutant result.
	 */
	private class AirSite extends AbstractHttp {
		private static final String AIR_SITE_URL = "siteair?cityid=";
		/**
		 * Set by sendAirSiteCommand, and copied into info.type.
		 */
		private int mType;

		public AirSite(HttpUriRequest request) {
			super(mClient, request, mHandler);
		}

		@Override
		public void parseJson(String data) {
			// Cancelled first, so a malformed body still ends the timeout.
			cancelTask(this);
			LOG.Debug("AirSite it is in parseJson data = " + data);
			AirSiteDetailInfo info = new AirSiteDetailInfo();
			info.type = mType;
			info.cityId = mCityId;
			try {
				JSONObject object = new JSONObject(data);
				if (object != null) {
					int status = object.getInt("status");
					if (hasOk(status, mResponse)) {
						JSONObject o = object.getJSONObject("hbpinfo");
						if (o != null && !o.toString().equals("{}")) {
							if (hasValue(o, "address")) {
								info.setAddress(o.getString("address"));
							}
							if (hasValue(o, "date")) {
								info.setUpdateTime(o.getString("date"));
							}
							if (hasValue(o, "id")) {
								info.setPointId(o.getString("id"));
							}
							// An aqi that is not an integer string, such as "45.5", fails the
							// whole reply.
							if (hasValue(o, "aqi")) {
								String aqiString = o.getString("aqi");
								info.setRealvalue(Integer.valueOf(aqiString));
							}
							if (hasValue(o, "level")) {
								String lString = o.getString("level");
								info.setLevel(Integer.valueOf(lString));
							}
							// For air sites, "type" supplies the quality text.
							if (hasValue(o, "type")) {
								info.setQuality(o.getString("type"));
							}

							if (hasValue(o, "nd_pm25")) {
								JSONObject pm25 = o.getJSONObject("nd_pm25");
								String name = pm25.getString("name");
								String[] s = pm25.getString("nd").split(";");
								// The zero check below runs after this relabel, so a zero reading
								// shows "--" even if its result was 正常.
								if ("正常".equals(s[1])) {
									s[1] = "达标";
								}
								// Only this exact text counts as zero. "0.0ug/m3" or a value with
								// spaces keeps its reported result.
								if ("0ug/m3".equals(s[0])) {
									s[1] = "--";
								}
								info.setInfo(name, s[0], s[1]);
							}
							// PM10, SO2, NO2 and O3 repeat the PM2.5 steps. 正常 becomes 达标, and
							// then an exact 0ug/m3 value forces --. A missing ';' in nd fails the
							// whole reply.
							if (hasValue(o, "nd_pm10")) {
								JSONObject pm10 = o.getJSONObject("nd_pm10");
								String name = pm10.getString("name");
								String[] s = pm10.getString("nd").split(";");
								if ("正常".equals(s[1])) {
									s[1] = "达标";
								}
								if ("0ug/m3".equals(s[0])) {
									s[1] = "--";
								}
								info.setInfo(name, s[0], s[1]);
							}
							if (hasValue(o, "nd_so2")) {
								JSONObject so2 = o.getJSONObject("nd_so2");
								String name = so2.getString("name");
								String[] s = so2.getString("nd").split(";");
								if ("正常".equals(s[1])) {
									s[1] = "达标";
								}
								if ("0ug/m3".equals(s[0])) {
									s[1] = "--";
								}
								info.setInfo(name, s[0], s[1]);
							}
							if (hasValue(o, "nd_no2")) {
								JSONObject no2 = o.getJSONObject("nd_no2");
								String name = no2.getString("name");
								String[] s = no2.getString("nd").split(";");
								if ("正常".equals(s[1])) {
									s[1] = "达标";
								}
								if ("0ug/m3".equals(s[0])) {
									s[1] = "--";
								}
								info.setInfo(name, s[0], s[1]);
							}
							if (hasValue(o, "nd_co")) {
								JSONObject co = o.getJSONObject("nd_co");
								String name = co.getString("name");
								String[] s = co.getString("nd").split(";");
								if ("正常".equals(s[1])) {
									s[1] = "达标";
								}
								if ("0ug/m3".equals(s[0])) {
									s[1] = "--";
								}
								// CO can arrive in mg/m3, so its zero form is checked in both
								// units.
								if ("0.000mg/m3".equals(s[0])) {
									s[1] = "--";
								}
								info.setInfo(name, s[0], s[1]);
							}
							if (hasValue(o, "nd_o3")) {
								JSONObject o3 = o.getJSONObject("nd_o3");
								String name = o3.getString("name");
								String[] s = o3.getString("nd").split(";");
								if ("正常".equals(s[1])) {
									s[1] = "达标";
								}
								if ("0ug/m3".equals(s[0])) {
									s[1] = "--";
								}
								info.setInfo(name, s[0], s[1]);
							}
							postView(info, mResponse);
						} else {
							LOG.Debug("GasSourceSite hbpinfo =" + o);
							postView(mCategory, mResponse, ResponseCategory.PARSE_JSON_ERROR);
						}
					} else {
						postView(mCategory, mResponse, ResponseCategory.PARSE_JSON_ERROR);
					}
				}
			} catch (Exception e) {
				LOG.Debug("AirSite it is in parseJson Error = " + e);
				e.printStackTrace();
				postView(mCategory, mResponse, ResponseCategory.PARSE_JSON_ERROR);
			}
		}
	}

	/**
	 * City-wide list of surface water points. The array key is spelled "pionts" to match the
	 * reply.
	 */
	private class EnvSurfaceWater extends AbstractHttp {
		private static final String TAG = "EnvSurfaceWater";
		private static final String WATER_POINT_URL = "surfacewater?cityid=";

		public EnvSurfaceWater(HttpUriRequest request) {
			super(mClient, request, mHandler);
		}

		private static final String ENV_INFO = "envinfo";
		private static final String ARRAYS = "pionts";
		private static final String DATE = "date";
		private static final String POINT_ADDRESS = "address";
		private static final String POINT_ID = "id";
		private static final String POINT_TYPE = "type";
		private static final String POINT_POLLUTANT = "pollutant";
		private static final String POINT_LATITUDE = "latitude";
		private static final String POINT_LONGITUDE = "longitude";
		private static final String AREA = "area";

		@Override
		public void parseJson(String data) {
			// Cancelled before parsing. This list type is also one that the 402 handler retries
			// once.
			cancelTask(this);
			SurfaceWaterEnvInfo info = new SurfaceWaterEnvInfo();
			// The city id is set before parsing, so a posted info always names the requested city.
			info.setCityId(mCityId);
			try {
				LOG.Debug("EnvSurfaceWater# it is in parseJson data = " + data);
				JSONObject obj = new JSONObject(data);
				// There is no empty-object check here. A missing hbpinfo or pionts throws and is
				// reported as a parse error.
				if (hasOk(obj.getInt("status"))) {
					JSONObject object = obj.getJSONObject("hbpinfo");
					JSONArray array = object.getJSONArray(ARRAYS);
					LOG.D("array length = " + array.length());
					// An empty array still counts as success and posts info with no points.
					for (int i = 0, n = array.length(); i < n; ++i) {
						JSONObject object2 = array.getJSONObject(i);
						SurfaceWaterSiteInfo pointInfo = new SurfaceWaterSiteInfo();
						// address, id, pollutant and area are required on every point. If one
						// point lacks any of them, the whole reply fails, not just that point.
						String address = object2.getString(POINT_ADDRESS);
						pointInfo.setAddress(address);
						pointInfo.setPointId(object2.getString(POINT_ID));
						if (!object2.isNull(POINT_TYPE)) {
							pointInfo.setLevel(Integer.valueOf(object2.getString(POINT_TYPE)));
							// getLevel returns its argument, so level and type always get the same
							// number.
							pointInfo.setType(getLevel(Integer.valueOf(object2.getString(POINT_TYPE))));
						}
						if (!object2.isNull(POINT_LATITUDE)) {
							// Degrees are stored as an int in millionths, truncated toward zero.
							// For example, 31.230416 becomes 31230416, and 120.1535769 becomes
							// 120153576. ±180 degrees fits in an int.
							pointInfo.setLatitude((int) (Double.valueOf(object2.getString(POINT_LATITUDE)) * 1E6));
						}
						if (!object2.isNull(POINT_LONGITUDE)) {
							pointInfo.setLongitude((int) (Double.valueOf(object2.getString(POINT_LONGITUDE)) * 1E6));
						}
						pointInfo.setQuality(object2.getString(POINT_POLLUTANT));
						pointInfo.setArea(object2.getString(AREA));
						info.addWaterPoint(pointInfo);

					}
					// Posted once, after every point has parsed.
					postView(info, mResponse);
				} else {
					postView(mCategory, mResponse, ResponseCategory.PARSE_JSON_ERROR);
				}
			} catch (Exception e) {
				LOG.Debug("it is in parseJson! water error = " + e);
				postView(mCategory, mResponse, ResponseCategory.PARSE_JSON_ERROR);
			}
		}

		/**
		 * Identity mapping. The reply's type number is used unchanged as the type.
		 */
		private int getLevel(int level) {
			return level;
		}
	}

	/**
	 * City-wide list of waste water source points. Unlike surface water, a point needs only
	 * address and id; there is no pollutant or area.
	 */
	private class EnvWaterSource extends AbstractHttp {
		private static final String TAG = "EnvWaterSource";
		private static final String WATER_POINT_URL = "wastewater?cityid=";

		public EnvWaterSource(HttpUriRequest request) {
			super(mClient, request, mHandler);
		}

		private static final String ENV_INFO = "envinfo";
		private static final String ARRAYS = "pionts";
		private static final String DATE = "date";
		private static final String POINT_ADDRESS = "address";
		private static final String POINT_ID = "id";
		private static final String POINT_TYPE = "type";
		private static final String POINT_POLLUTANT = "pollutant";
		private static final String POINT_LATITUDE = "latitude";
		private static final String POINT_LONGITUDE = "longitude";

		@Override
		public void parseJson(String data) {
			// Cancelled before parsing, and the city id is set on info first.
			cancelTask(this);
			WaterSourceEnvInfo info = new WaterSourceEnvInfo();
			info.setCityId(mCityId);
			try {
				LOG.Debug("EnvWaterSource# it is in parseJson data = " + data);
				JSONObject obj = new JSONObject(data);
				if (hasOk(obj.getInt("status"))) {
					// A top-level date is taken first, and a date inside hbpinfo then overwrites
					// it. When neither is present, no date is set.
					if (!obj.isNull(DATE)) {
						info.setDate(obj.getString(DATE));
					}
					JSONObject object = obj.getJSONObject("hbpinfo");
					if (!object.isNull(DATE)) {
						info.setDate(object.getString(DATE));
					}
					JSONArray array = object.getJSONArray(ARRAYS);
					LOG.D("array length = " + array.length());
					for (int i = 0, n = array.length(); i < n; ++i) {
						JSONObject object2 = array.getJSONObject(i);
						WaterSourceSiteInfo pointInfo = new WaterSourceSiteInfo();
						// Address and id are required on every point, so one missing key fails the
						// whole list.
						pointInfo.setAddress(object2.getString(POINT_ADDRESS));
						pointInfo.setPointId(object2.getString(POINT_ID));
						if (!object2.isNull(POINT_TYPE)) {
							pointInfo.setLevel(Integer.valueOf(object2.getString(POINT_TYPE)));
							pointInfo.setType(getLevel(Integer.valueOf(object2.getString(POINT_TYPE))));
						}
						if (!object2.isNull(POINT_LATITUDE)) {
							pointInfo.setLatitude((int) (Double.valueOf(object2.getString(POINT_LATITUDE)) * 1E6));
						}
						if (!object2.isNull(POINT_LONGITUDE)) {
							pointInfo.setLongitude((int) (Double.valueOf(object2.getString(POINT_LONGITUDE)) * 1E6));
						}
						info.addWaterSourcePoint(pointInfo);

					}
					// Posted with every point in array order, and with an empty list when "pionts"
					// is empty.
					postView(info, mResponse);
				} else {
					postView(mCategory, mResponse, ResponseCategory.PARSE_JSON_ERROR);
				}
			} catch (Exception e) {
				LOG.Debug("it is in parseJson! water error = " + e);
				postView(mCategory, mResponse, ResponseCategory.PARSE_JSON_ERROR);
			}
		}

		private int getLevel(int level) {
			return level;
		}
	}

	/**
	 * City-wide list of gas source points. The reply shape and required fields are the same as for
	 * waste water sources.
	 */
	private class EnvGasSource extends AbstractHttp {
		private static final String TAG = "EnvGasSource";
		private static final String WATER_POINT_URL = "gassource?cityid=";

		public EnvGasSource(HttpUriRequest request) {
			super(mClient, request, mHandler);
		}

		private static final String ENV_INFO = "envinfo";
		private static final String ARRAYS = "pionts";
		private static final String DATE = "date";
		private static final String POINT_ADDRESS = "address";
		private static final String POINT_ID = "id";
		private static final String POINT_TYPE = "type";
		private static final String POINT_POLLUTANT = "pollutant";
		private static final String POINT_LATITUDE = "latitude";
		private static final String POINT_LONGITUDE = "longitude";

		@Override
		public void parseJson(String data) {
			// Cancelled before parsing. The old and new gas paths both end here.
			cancelTask(this);
			GasSourceEnvInfo info = new GasSourceEnvInfo();
			info.setCityId(mCityId);
			try {
				LOG.Debug("EnvGasSource# it is in parseJson data = " + data);
				JSONObject obj = new JSONObject(data);
				if (hasOk(obj.getInt("status"))) {
					// As with waste water, the hbpinfo date wins over the top-level one when both
					// are present.
					if (!obj.isNull(DATE)) {
						info.setDate(obj.getString(DATE));
					}
					JSONObject object = obj.getJSONObject("hbpinfo");
					if (!object.isNull(DATE)) {
						info.setDate(object.getString(DATE));
					}
					JSONArray array = object.getJSONArray(ARRAYS);
					LOG.D("array length = " + array.length());
					for (int i = 0, n = array.length(); i < n; ++i) {
						JSONObject object2 = array.getJSONObject(i);
						GasSourceSiteInfo pointInfo = new GasSourceSiteInfo();
						// Address and id are required on every point, and one missing key fails
						// the whole list.
						pointInfo.setAddress(object2.getString(POINT_ADDRESS));
						pointInfo.setPointId(object2.getString(POINT_ID));
						if (!object2.isNull(POINT_TYPE)) {
							pointInfo.setLevel(Integer.valueOf(object2.getString(POINT_TYPE)));
							pointInfo.setType(getLevel(Integer.valueOf(object2.getString(POINT_TYPE))));
						}
						if (!object2.isNull(POINT_LATITUDE)) {
							// Same microdegree conversion as the water points. For example, 30.5
							// becomes 30500000.
							pointInfo.setLatitude((int) (Double.valueOf(object2.getString(POINT_LATITUDE)) * 1E6));
						}
						if (!object2.isNull(POINT_LONGITUDE)) {
							pointInfo.setLongitude((int) (Double.valueOf(object2.getString(POINT_LONGITUDE)) * 1E6));
						}
						info.addGasSourcePoint(pointInfo);

					}
					// Posted once all points have parsed. An empty array posts info with no
					// points.
					postView(info, mResponse);
				} else {
					postView(mCategory, mResponse, ResponseCategory.PARSE_JSON_ERROR);
				}
			} catch (Exception e) {
				LOG.Debug("it is in parseJson! water error = " + e);
				postView(mCategory, mResponse, ResponseCategory.PARSE_JSON_ERROR);
			}
		}

		private int getLevel(int level) {
			return level;
		}
	}

	/**
	 * Parses the living-index reply. No timeout is armed for it, and it never calls cancelTask.
	 */
	private class Living extends AbstractHttp {

		private static final String TAG = "Living!";

		private static final String LIVE_URL = "zsinfo?cityid=";

		private static final String ENVINFO = "envinfo";

		private static final String LIVE_AG = "ag_desc";

		private static final String LIVE_CL = "cl_desc";

		private static final String LIVE_CY = "cy_desc";

		private static final String LIVE_DY = "dy_desc";

		private static final String LIVE_GJ = "gj_desc";

		private static final String LIVE_GM = "gm_desc";

		private static final String LIVE_HC = "hc_desc";

		private static final String LIVE_HZ = "hz_desc";

		private static final String LIVE_JT = "jt_desc";

		private static final String LIVE_KQWR = "kqwr_desc";

		private static final String LIVE_LK = "lk_desc";

		private static final String LIVE_LVY = "lvy_desc";

		private static final String LIVE_LY = "ly_desc";

		private static final String LIVE_MF = "mf_desc";

		private static final String LIVE_SSD = "ssd_desc";

		private static final String LIVE_XC = "xc_desc";

		private static final String LIVE_YD = "yd_desc";

		private static final String LIVE_YH = "yh_desc";

		private static final String LIVE_YS = "ys_desc";

		private static final String LIVE_ZWX = "zwx_desc";

		private static final String LIVE_ZS = "zs";

		public Living(HttpUriRequest url) {
			super(mClient, url, mHandler);
		}

		/**
		 * Every one of these twenty pairs is read with getString, so one missing key throws, and
		 * nothing is posted. The failure is only logged. Each pair is the "xx_desc" text plus the
		 * matching "zs_xx" value, keyed by the desc name.
		 */
		public void parseJson(String result) {
			LOG.Debug(TAG + "#it is in parseJson data = " + result);
			try {
				JSONObject root = new JSONObject(result);

				// A missing hbpinfo, or an hbpinfo.zs that is not an object, throws, and the reply
				// is dropped with only a log line.
				JSONObject hbpinfo = root.getJSONObject("hbpinfo");

				JSONObject object = hbpinfo.getJSONObject(LIVE_ZS);

				LivingInfo info = new LivingInfo();
				info.setCityId(mCityId);
				info.addLiving(LIVE_AG, object.getString(LIVE_AG),
						object.getString("zs_ag"));
				info.addLiving(LIVE_CL, object.getString(LIVE_CL),
						object.getString("zs_cl"));
				info.addLiving(LIVE_CY, object.getString(LIVE_CY),
						object.getString("zs_cy"));
				info.addLiving(LIVE_DY, object.getString(LIVE_DY),
						object.getString("zs_dy"));
				info.addLiving(LIVE_GJ, object.getString(LIVE_GJ),
						object.getString("zs_gj"));
				info.addLiving(LIVE_GM, object.getString(LIVE_GM),
						object.getString("zs_gm"));
				info.addLiving(LIVE_HC, object.getString(LIVE_HC),
						object.getString("zs_hc"));
				info.addLiving(LIVE_HZ, object.getString(LIVE_HZ),
						object.getString("zs_hz"));
				info.addLiving(LIVE_JT, object.getString(LIVE_JT),
						object.getString("zs_jt"));
				info.addLiving(LIVE_KQWR, object.getString(LIVE_KQWR),
						object.getString("zs_kqwr"));
				info.addLiving(LIVE_LK, object.getString(LIVE_LK),
						object.getString("zs_lk"));
				info.addLiving(LIVE_LVY, object.getString(LIVE_LVY),
						object.getString("zs_lvy"));
				info.addLiving(LIVE_LY, object.getString(LIVE_LY),
						object.getString("zs_ly"));
				info.addLiving(LIVE_MF, object.getString(LIVE_MF),
						object.getString("zs_mf"));
				info.addLiving(LIVE_SSD, object.getString(LIVE_SSD),
						object.getString("zs_ssd"));
				info.addLiving(LIVE_XC, object.getString(LIVE_XC),
						object.getString("zs_xc"));
				info.addLiving(LIVE_YD, object.getString(LIVE_YD),
						object.getString("zs_yd"));
				info.addLiving(LIVE_YH, object.getString(LIVE_YH),
						object.getString("zs_yh"));
				info.addLiving(LIVE_YS, object.getString(LIVE_YS),
						object.getString("zs_ys"));
				info.addLiving(LIVE_ZWX, object.getString(LIVE_ZWX),
						object.getString("zs_zwx"));

				// Posted only after all twenty pairs have been read.
				postView(info, mResponse);
			} catch (Exception e) {
				LOG.DebugWeather("it is Living error = " + e);
			}
		}

	}

	private class Warning extends AbstractHttp {

		private static final String TAG = "Warning";

		private static final String ENVINFO = "envinfo";

		private static final String WARNING_URL = "alarm?cityid=";

		private static final String WARNING_TYPE = "atype";

		private static final String WARNING_LEVEL = "alevel";

		private static final String WARNING_TIME = "pubdate";

		private static final String WARNING_DESC = "desc";

		private static final String WARNING_TITLE = "title";

		public Warning(HttpUriRequest url) {
			super(mClient, url, mHandler);
		}

		@Override
		public void parseJson(String result) {
			// A null body is ignored without any callback.
			if (result != null) {
				WarningInfo mInfos = new WarningInfo();
				mInfos.setCityId(mCityId);
				try {
					JSONObject root = new JSONObject(result);
					// org.json's get throws JSONException when the key is absent. A missing list
					// therefore lands in the catch, and nothing is posted.
					if (root.get("hbpinfo") != null) {
						JSONArray array = root.getJSONArray("hbpinfo");
						// An empty array still posts a WarningInfo with no warnings in it.
						int count = array.length();
						for (int i = 0; i < count; i++) {
							JSONObject jData = array.getJSONObject(i);
							WarningInfo.Warn waring = new WarningInfo.Warn();
							// Type and level arrive as strings. A non-numeric value throws
							// NumberFormatException, which drops every warning in the response,
							// not just this one.
							waring.setType(Integer.valueOf(jData
									.getString(WARNING_TYPE)));
							waring.setLevel(Integer.valueOf(jData
									.getString(WARNING_LEVEL)));
							// pubdate, desc and title are required strings, and a missing one
							// drops the whole list.
							waring.setTime(jData.getString(WARNING_TIME));
							waring.setInfo(jData.getString(WARNING_DESC));
							waring.setTitle(jData.getString(WARNING_TITLE));
							mInfos.addWarning(waring);
						}
						postView(mInfos, mResponse);
					}
				} catch (Exception e) {
				}
			}
		}

	}

	private class EnvAir extends AbstractHttp {

		private static final String TAG = "EnvAir";

		private static final String POINT_URL = "air?cityid=";

		private static final String ENV_INFO = "envinfo";

		private static final String DATE = "date";

		private static final String AQI = "aqi";

		private static final String LEVEL = "level";

		private static final String DESC = "desc";

		private static final String POLLUTANTS = "type";

		private static final String COUNT = "count";

		private static final String POINT_ID = "id";

		private static final String POINT_ADDRESS = "address";

		private static final String POINT_LATITUDE = "latitude";

		private static final String POINT_LONGITUDE = "longitude";

		private static final String POINT_LEVEL = "level";

		private static final String POINT_REALVALUE = "realvalue";

		private static final String POINT_AVG = "avg";

		private static final String POINT_SUBINDEX = "subindex";

		private static final String POINT_WORST = "worst";

		private static final String POINT_BEST = "best";

		private static final String POINT_REALSI = "realsi";

		private static final String PM25 = "pm25";

		private static final String CHINA = "china";

		private static final String API = "api";

		private static final String PREDATA = "predata";

		public EnvAir(HttpUriRequest url) {
			super(mClient, url, mHandler);
		}

		@Override
		public void parseJson(String result) {

			// Cancelled before parsing begins, so a malformed body still stops the timer.
			cancelTask(this);
			AirEnvInfo info = new AirEnvInfo();
			try {
				LOG.Debug(TAG + "#it is in parseJson data = " + result);
				JSONObject root = new JSONObject(result);
				if (root == null) {
					postView(mCategory, mResponse,
							ResponseCategory.PARSE_JSON_AIR_ERROR);
					return;
				}
				// getInt throws when status is missing or non-numeric, which routes to the error
				// post in the catch.
				int status = root.getInt("status");
				if (hasOk(status)) {

					JSONObject hbpinfo = root.getJSONObject("hbpinfo");
					// The city id is set only after the status and hbpinfo checks pass. Error
					// paths post the category instead, so they do not need it.
					info.setCityId(mCityId);
					// The update time is the device clock when the reply is parsed, not a time
					// taken from the reply.
					info.setUpdateTime(System.currentTimeMillis());
					// aqi, pmvalue, date, desc, level and type are all required here. Any missing
					// key sends the reply to PARSE_JSON_AIR_ERROR.
					info.setAqi(hbpinfo.getInt(AQI));
					// BigDecimal takes the double's exact binary value before rounding to one
					// decimal, half up. 35.25 is exact in binary and becomes 35.3, but 0.15 is
					// stored just below 0.15 and becomes 0.1.
					info.setConcentration(getPMConcentration(hbpinfo
							.getDouble("pmvalue")));
					info.setDate(hbpinfo.getString(DATE));
					info.setDesc(hbpinfo.getString(DESC));
					info.setLevel(hbpinfo.getString(LEVEL));

					info.setPollutants(hbpinfo.getString(POLLUTANTS));
					// An absent pm25 key or an empty array skips the site loop, and the info is
					// still posted without points. Any other non-array value makes getJSONArray
					// throw, and the whole response becomes PARSE_JSON_AIR_ERROR.
					if (hbpinfo.has(PM25)
							&& !"[]".equals(((hbpinfo.get(PM25)).toString()))) {
						JSONArray array = hbpinfo.getJSONArray(PM25);
						LOG.Debug("array length _pm25 = "
								+ array.length());
						int count = array.length();
						for (int i = 0; i < count; i++) {
							JSONObject jData = array.getJSONObject(i);
							AirSiteInfo point = new AirSiteInfo();
							point.setAddress(jData.getString(POINT_ADDRESS));
							point.setPointId(jData.getString(POINT_ID));
							// The same level string feeds both setLevel and setType, since
							// getLevel only parses it. A non-numeric level fails the whole
							// response.
							point.setLevel(Integer.valueOf(jData
									.getString(POINT_LEVEL)));
							point.setType(getLevel(jData
									.getString(POINT_LEVEL)));
							if (!jData.isNull(POINT_LATITUDE)) {
								// Coordinates are stored as integer micro-degrees, and the cast
								// truncates toward zero. For example, 39.9042 becomes 39904200. A
								// null or missing latitude leaves the setter uncalled.
								point.setLatitude((int) (1E6 * Double
										.valueOf(jData
												.getString(POINT_LATITUDE))));
							}

							if (!jData.isNull(POINT_LONGITUDE)) {
								point.setLongitude((int) (1E6 * Double
										.valueOf(jData
												.getString(POINT_LONGITUDE))));
							}

							// The site value comes from the nested "china" object. If it is
							// missing, the whole response fails.
							point.setRealvalue(jData.getJSONObject(CHINA)
									.getInt(POINT_REALVALUE));

							info.addPoint(point);
						}
					}
					// Posted with or without site points.
					postView(info, mResponse);
				} else {
					postView(mCategory, mResponse,
							ResponseCategory.PARSE_JSON_AIR_ERROR);
				}
			} catch (Exception e) {
				LOG.Debug("it is in parseJson! error = " + e);
				postView(mCategory, mResponse,
						ResponseCategory.PARSE_JSON_AIR_ERROR);
			}
		}

		/**
		 * 获取PM2.5浓度
		 */
		private float getPMConcentration(double original) {
			LOG.Debug("getPMConcentration before scale d = " + original);
			BigDecimal bigDecimal = new BigDecimal(original);
			double d = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP)
					.doubleValue();
			LOG.Debug("getPMConcentration after scale d = " + d);
			// The float cast can land just off the rounded decimal. 35.3 becomes roughly
			// 35.299999.
			return (float) d;
		}

		/**
		 * Empty or null input gives an empty array. split drops trailing empty tokens, so "a;b;"
		 * gives two entries.
		 */
		private String[] toToken(String source) {
			if (TextUtils.isEmpty(source))
				return new String[0];
			return source.split(";");
		}

		/**
		 * Integer.valueOf throws NumberFormatException for null or non-numeric text, and the
		 * caller's catch handles it.
		 */
		private int getLevel(String source) {
			return Integer.valueOf(source);
		}

	}

	private class AllCityRank extends AbstractHttp {
		private static final String URL = "getairrank?seq=";

		private static final String TAG_RANK_SEQ = "seq";

		private static final String TAG_RANK_CITYID = "cityid";

		private static final String TAG_RANK_CITYNAME = "cityname";

		private static final String TAG_RANK_AQI = "aqi";

		public AllCityRank(HttpUriRequest url) {
			super(mClient, url, mHandler);
		}

		/**
		 * Data is posted only when cityranklist exists and is non-empty. Otherwise nothing is
		 * posted, not even an error category. Ranks keep the array order.
		 */
		public void parseJson(String result) {
			LOG.Debug("AllCityRank data = " + result);
			try {
				JSONObject root = new JSONObject(result);

				// A missing hbpinfo throws, and the catch only logs, so the listener hears
				// nothing.
				JSONObject hbpinfo = root.getJSONObject("hbpinfo");

				AqiAllCityInfo info = new AqiAllCityInfo();
				info.setCityId(mCityId);
				if (hbpinfo != null && hasValue(hbpinfo, "cityranklist")) {
					JSONArray cityranklist = hbpinfo
							.getJSONArray("cityranklist");
					if (cityranklist != null && cityranklist.length() > 0) {
						int count = cityranklist.length();
						for (int i = 0; i < count; i++) {
							JSONObject rankInfo = cityranklist
									.getJSONObject(i);
							if (rankInfo != null) {
								AqiAllCityInfo.CityRank rank = new AqiAllCityInfo.CityRank();
								// Each field is read only when hasValue allows it, so one
								// incomplete entry still adds a CityRank with the remaining fields
								// at their defaults.
								if (hasValue(rankInfo, TAG_RANK_SEQ)) {
									// seq and aqi are read with getInt, so a value that is not a
									// number throws and drops the whole list.
									rank.seq = rankInfo.getInt(TAG_RANK_SEQ);
								}
								if (hasValue(rankInfo, TAG_RANK_CITYID)) {
									rank.cityId = rankInfo
											.getString(TAG_RANK_CITYID);
								}
								if (hasValue(rankInfo, TAG_RANK_CITYNAME)) {
									rank.cityName = rankInfo
											.getString(TAG_RANK_CITYNAME);
								}
								if (hasValue(rankInfo, TAG_RANK_AQI)) {
									rank.aqi = rankInfo.getInt(TAG_RANK_AQI);
								}
								info.addCityRank(rank);
							}
						}
						// Posted only after every entry has been added. An entry that fails to
						// read ends the parse before this point.
						postView(info, mResponse);
					}
				}
			} catch (Exception e) {
				LOG.Debug("AllCityRank error = " + e);
			}

		}
	}

	private class EnvDrinkWater extends AbstractHttp {

		private static final String TAG = "EnvDrinkWater";

		private static final String WATER_POINT_URL = "drinkingwater?cityid=";

		private static final String ENV_INFO = "envinfo";

		private static final String DATE = "date";

		/**
		 * This must match the response key exactly as spelled.
		 */
		private static final String ARRAYS = "pionts";

		private static final String POINT_ID = "id";

		private static final String POINT_ADDRESS = "address";

		private static final String POINT_POLLUTANT = "pollutant";

		private static final String AREA = "area";

		private static final String POINT_TYPE = "type";

		private static final String POINT_LATITUDE = "latitude";

		private static final String POINT_LONGITUDE = "longitude";

		public EnvDrinkWater(HttpUriRequest url) {
			super(mClient, url, mHandler);
		}

		@Override
		public void parseJson(String result) {
			// Cancelled before parsing, so a malformed body still stops the timeout.
			cancelTask(this);
			DrinkWaterEnvInfo info = new DrinkWaterEnvInfo();
			info.setCityId(mCityId);
			try {
				LOG.Debug(TAG + "# it is in parseJson data = " + result);
				JSONObject root = new JSONObject(result);
				if (root == null) {
					postView(mCategory, mResponse,
							ResponseCategory.PARSE_JSON_ERROR);
					return;
				}
				// A missing or non-numeric status ends in PARSE_JSON_ERROR through the catch.
				int status = root.getInt("status");
				if (hasOk(status)) {
					JSONObject hbpinfo = root.getJSONObject("hbpinfo");
					// The site array is required, and its absence posts the error category. An
					// empty array posts the info without points.
					JSONArray arrays = hbpinfo.getJSONArray(ARRAYS);
					LOG.D("array length = " + arrays.length());
					int count = arrays.length();
					for (int i = 0; i < count; i++) {
						JSONObject jData = arrays.getJSONObject(i);
						DrinkWaterSiteInfo point = new DrinkWaterSiteInfo();
						// Address and id are required on every point.
						point.setAddress(jData.getString(POINT_ADDRESS));
						point.setPointId(jData.getString(POINT_ID));

						// getLevel returns its argument unchanged, so level and type receive the
						// same number. A null or missing type leaves both unset.
						if (!jData.isNull(POINT_TYPE)) {
							point.setLevel(Integer.valueOf(jData
									.getString(POINT_TYPE)));
							point.setType(getLevel(Integer.valueOf(jData
									.getString(POINT_TYPE))));
						}

						if (!jData.isNull(POINT_LATITUDE)) {
							point.setLatitude((int) (1E6 * Double
									.valueOf(jData.getString(POINT_LATITUDE))));
						}

						if (!jData.isNull(POINT_LONGITUDE)) {
							point.setLongitude((int) (1E6 * Double
									.valueOf(jData.getString(POINT_LONGITUDE))));
						}

						// Pollutant and area are required. If either is missing, the whole
						// response fails.
						point.setQuality(jData.getString(POINT_POLLUTANT));
						point.setArea(jData.getString(AREA));
						info.addWaterPoint(point);
					}
					// Posted once all points have parsed, with no points when the array is empty.
					postView(info, mResponse);
				} else {
					postView(mCategory, mResponse,
							ResponseCategory.PARSE_JSON_ERROR);
				}
			} catch (Exception e) {
				LOG.Debug("it is in parseJson! water error = " + e);
				postView(mCategory, mResponse,
						ResponseCategory.PARSE_JSON_ERROR);
			}
		}

		private int getLevel(int source) {
			return source;
		}

	}

	private class EnvAirNew extends AbstractHttp {

		private static final String TAG = "EnvAirNew";

		private static final String POINT_URL = "amoni?cityid=";

		private static final String ENV_INFO = "envinfo";

		private static final String DATE = "date";

		private static final String AQI = "aqi";

		private static final String LEVEL = "level";

		private static final String DESC = "desc";

		private static final String POLLUTANTS = "type";

		private static final String COUNT = "count";

		private static final String POINT_ID = "id";

		private static final String POINT_ADDRESS = "address";

		private static final String POINT_LATITUDE = "latitude";

		private static final String POINT_LONGITUDE = "longitude";

		private static final String POINT_LEVEL = "level";

		private static final String POINT_REALVALUE = "realvalue";

		private static final String POINT_AVG = "avg";

		private static final String POINT_SUBINDEX = "subindex";

		private static final String POINT_WORST = "worst";

		private static final String POINT_BEST = "best";

		private static final String POINT_REALSI = "realsi";

		private static final String PM25 = "pm25";

		private static final String CHINA = "china";

		private static final String API = "api";

		private static final String PREDATA = "predata";

		public EnvAirNew(HttpUriRequest url) {
			super(mClient, url, mHandler);
		}

		@Override
		public void parseJson(String result) {

			// Cancelled before parsing begins.
			cancelTask(this);
			AirEnvInfo info = new AirEnvInfo();
			try {
				LOG.Debug(TAG + "#it is in parseJson data = " + result);
				JSONObject root = new JSONObject(result);
				if (root == null) {
					postView(mCategory, mResponse,
							ResponseCategory.PARSE_JSON_AIR_ERROR);
					return;
				}
				int status = root.getInt("status");
				if (hasOk(status)) {

					JSONObject hbpinfo = root.getJSONObject("hbpinfo");
					info.setCityId(mCityId);
					info.setUpdateTime(System.currentTimeMillis());
					// aqi is still required, even though pmvalue and date are optional in this
					// parser.
					info.setAqi(hbpinfo.getInt(AQI));
					// pmvalue is optional here. A null, missing or empty-string value skips the
					// setter, so the concentration keeps AirEnvInfo's default.
					if (!hbpinfo.isNull("pmvalue")
							&& !hbpinfo.get("pmvalue").equals("")) 
					info.setConcentration(getPMConcentration(hbpinfo
							.getDouble("pmvalue")));
					if (!hbpinfo.isNull("date"))
					info.setDate(hbpinfo.getString(DATE));
					// desc, level and type remain required strings, and a missing one gives
					// PARSE_JSON_AIR_ERROR.
					info.setDesc(hbpinfo.getString(DESC));
					info.setLevel(hbpinfo.getString(LEVEL));

					info.setPollutants(hbpinfo.getString(POLLUTANTS));
					
					// The key name "warm_tip" is used exactly as spelled.
					if (!hbpinfo.isNull("warm_tip"))
					info.setWarn(hbpinfo.getString("warm_tip"));
					
					if (hbpinfo.has(PM25)
							&& !"[]".equals(((hbpinfo.get(PM25)).toString()))) {
						JSONArray array = hbpinfo.getJSONArray(PM25);
						LOG.Debug("array length _pm25 = "
								+ array.length());
						int count = array.length();
						for (int i = 0; i < count; i++) {
							JSONObject jData = array.getJSONObject(i);
							AirSiteInfo point = new AirSiteInfo();
							point.setAddress(jData.getString(POINT_ADDRESS));
							point.setPointId(jData.getString(POINT_ID));
							
							// Level is optional per site, and both setters are skipped together
							// when it is null.
							if (!jData.isNull(POINT_LEVEL))
							point.setLevel(Integer.valueOf(jData
									.getString(POINT_LEVEL)));
							
							// Checked again on its own, so level and type are set or skipped
							// together.
							if (!jData.isNull(POINT_LEVEL))
							point.setType(getLevel(jData
									.getString(POINT_LEVEL)));
							if (!jData.isNull(POINT_LATITUDE)) {
								point.setLatitude((int) (1E6 * Double
										.valueOf(jData
												.getString(POINT_LATITUDE))));
							}

							if (!jData.isNull(POINT_LONGITUDE)) {
								point.setLongitude((int) (1E6 * Double
										.valueOf(jData
												.getString(POINT_LONGITUDE))));
							}

							// The site's aqi, air_desc and level_desc are required. If any is
							// missing, the whole response becomes PARSE_JSON_AIR_ERROR.
							point.setRealvalue(jData.getInt(AQI));
							point.setStrAirlevel(jData.getString("air_desc"));
							point.setStrLevel(jData.getString("level_desc"));
							info.addPoint(point);
						}
					}
					// Posted with or without site points, just like the old air parser.
					postView(info, mResponse);
				} else {
					postView(mCategory, mResponse,
							ResponseCategory.PARSE_JSON_AIR_ERROR);
				}
			} catch (Exception e) {
				LOG.Debug("it is in parseJson! error = " + e);
				postView(mCategory, mResponse,
						ResponseCategory.PARSE_JSON_AIR_ERROR);
			}
		}

		/**
		 * 获取PM2.5浓度
		 */
		private float getPMConcentration(double original) {
			LOG.Debug("getPMConcentration before scale d = " + original);
			BigDecimal bigDecimal = new BigDecimal(original);
			double d = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP)
					.doubleValue();
			LOG.Debug("getPMConcentration after scale d = " + d);
			return (float) d;
		}

		/**
		 * Splits on ';' and treats null or empty text as no tokens, the same as EnvAir's helper.
		 */
		private String[] toToken(String source) {
			if (TextUtils.isEmpty(source))
				return new String[0];
			return source.split(";");
		}

		/**
		 * Parses the level text. Input that is not numeric throws into the caller's catch, which
		 * posts PARSE_JSON_AIR_ERROR.
		 */
		private int getLevel(String source) {
			return Integer.valueOf(source);
		}

	}
	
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
				// A missing status throws into the catch and yields PARSE_JSON_WEATHER_ERROR.
				int status = jcity.getInt("status");
				// Only the top-level status is checked here; the city fields sit under "hbpinfo".
				if(hasOk(status)){
					// jcity is reassigned to the inner object, so every later read, including
					// setDayWeather, comes from hbpinfo.
					jcity = jcity.getJSONObject("hbpinfo");
					// city, cityid and SD are required strings.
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
					// Records when the device parsed this reply, separately from the reply's own
					// fchh time.
					city.setLastTime(System.currentTimeMillis());
					// dayupdatetime and zs_zwx are also required.
					city.setDaysUpdateTime(jcity.getString("dayupdatetime"));
					city.setZWX(jcity.getString(ZS_ZWX));
					city.setFX(wind);
					// "weather" is optional; the other getString fields are required.
					if(jcity.has("weather")){
						city.setWeather(jcity.getString("weather"));
					}
					// The current temperature key is required as well.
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
		 * Adds one day, numbered by dayNumber, to the city's daily list.
		 */
		private void setDayWeather(JSONObject jcity, String dayNumber, WeatherCityInfo city) throws JSONException {
			WeatherCityInfo.DayInfo dayweatherinfo = new WeatherCityInfo.DayInfo();
			// optString returns "" when dateN is absent, so a missing day does not throw.
			dayweatherinfo.setDate(jcity.optString(DATE + dayNumber), "yyyy-MM-dd");
			// A day whose date reads back as 0 is left out, so the list can hold fewer than six
			// days.
			if(dayweatherinfo.getDate() != 0){
				setTemp(jcity.optString(TEMP + dayNumber), dayweatherinfo);
				dayweatherinfo.setWeather(jcity.optString(WEATHER + dayNumber));
				dayweatherinfo.setWind(jcity.optString(WIND + dayNumber));
				city.addDayWeather(dayweatherinfo);
			}
		}

		/**
		 * The input comes from optString, so a missing tempN arrives as "" and produces zero
		 * tokens.
		 */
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
				// The first token is the low temperature and the second is the high.
				String high = tempString[1];
				String low = tempString[0];
				dayWeather.setTempHigh(high);
				dayWeather.setTempLow(low);
			}
		}

		/**
		 * Returns the characters before the first ℃. For example, "25℃" gives "25", and text
		 * without ℃ comes back whole.
		 */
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
					// Account replies carry their status inside hbpinfo, not at the top level.
					jobj = jobj.getJSONObject("hbpinfo"); 
					if(jobj != null){
						int status = jobj.getInt("status");
						// Requires status exactly 0 rather than hasOk. Without a settings listener
						// the score is not stored either.
						if(status == REQUEST_SUCCESS && ISettingResponse != null){
							// score is required. If it is missing, nothing is stored or posted.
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
					// Status is read inside hbpinfo, and only an exact 0 with a settings listener
					// stores the level.
					jobj = jobj.getJSONObject("hbpinfo"); 
					if(jobj != null){
						int status = jobj.getInt("status");
						if(status == REQUEST_SUCCESS && ISettingResponse != null){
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
	/**
	 * Reports ACCOUNT_CHECK to ILoginResPonse. It sends SUCCESS when hasOk accepts hbpinfo.status,
	 * and SYSTEM_ERROR on any other status or on a parse failure.
	 */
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
	/**
	 * Posts SUCCESS for CHANGE_USER_INFOS to ISettingResponse when the status passes hasOk. A
	 * failure posts nothing beyond hasOk's toast.
	 */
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
	/**
	 * Only hbpinfo.status is read, and no user fields are taken from the reply.
	 */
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
	/**
	 * Reports only success. A failed status leaves just hasOk's toast, and a parse error is only
	 * logged.
	 */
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
	/**
	 * Reports only success to ILoginResPonse. A failed status leaves just hasOk's toast.
	 */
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
	
	/**
	 * Reports SIGN on ILoginResPonse, with a success toast when the status passes.
	 */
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
							// A failure posts SYSTEM_ERROR whether or not a listener is set.
							// postView drops it when the listener is null.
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
		/**
		 * Set from userinfo.account on success.
		 */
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
				// Status sits inside hbpinfo. A missing hbpinfo or status ends in SYSTEM_ERROR.
				JSONObject jobj = jlogin.getJSONObject("hbpinfo");
				int status = jobj.getInt("status");
				LOG.Debug(TAG +" status:"+status);
				if(hasOk(status)){
					// The success toast is queued before the fields are read, so it still appears
					// if a missing field then produces SYSTEM_ERROR.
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
					// The account and the last account both receive the same name.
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
					// Posted to the listener field as it stands at parse time.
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
		/**
		 * Copied into the MessageList. It is 0 unless sendSystemCommand set it.
		 */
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
						// Requires exactly 0 and skips hasOk, so no toast appears. Because the
						// timeout was already cancelled, any other status leaves the listener with
						// no reply at all.
						if (status == REQUEST_SUCCESS) {
							// A null or "{}" message list is reported as SYSTEM_MESSAGE_IS_NULL
							// and stops here, before getJSONArray would throw and turn it into
							// PARSE_JSON_ERROR.
							if (jobj.isNull("messagelist") || jobj.get("messagelist").toString().equals("{}")) {
								LOG.Debug("no message!");
								postView(mCategory, mResponse, ResponseCategory.SYSTEM_MESSAGE_IS_NULL);
								return;
							}
							JSONArray jarray = jobj.getJSONArray("messagelist");
							int length = jarray.length();
							// An empty array posts nothing at all, neither a list nor an error
							// category.
							if (length != 0) {
								MessageList messages = new MessageList();
								// The list carries mType so the receiver can tell which request it
								// answers.
								messages.setResquestType(mType);
								// Every entry must have content, time, id and type; one bad entry
								// throws and discards the whole list with PARSE_JSON_ERROR.
								for (int i = 0; i < length; i++) {
									SystemMessage message = new SystemMessage();
									jobj = jarray.getJSONObject(i);
									message.setContent(jobj
											.getString("content"));
									message.setTime(jobj.getString("time"));
									// id and type must be numeric.
									message.setId(jobj.getInt("id"));
									message.setType(jobj.getInt("type"));
									messages.addMessage(message);
								}
								postView(messages, mResponse);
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

  /**
   * Handles the feedback reply. Status is read inside hbpinfo and must pass hasOk.
   */
  private class SendAdvices extends AbstractHttp {
    private static final String URL = "advice.action?";
    
    private static final String TAG = "SendAdvices!";
    
    public SendAdvices(HttpUriRequest httpRequst) {
      super(mClient, httpRequst, mHandler);
    }
    
    @Override
    public void parseJson(String data) {
      LOG.Debug("SendAdvices! data:" + data);
      
      try {
        JSONObject json = new JSONObject(data);
        if (json != null) {
          // getJSONObject throws when "hbpinfo" is absent, so that case ends in the catch block
          // rather than at the null check below.
          json = json.getJSONObject("hbpinfo");
          if (json != null) {
            int status = json.getInt("status");
            LOG.Debug("SendAdvices! status:" + status);
            if (hasOk(status)) {
            	// The toast is posted to mHandler, so it runs on that handler's thread whatever
            	// thread calls parseJson.
            	mHandler.post(new Runnable() {
        			@Override
        			public void run() {
        				HcUtil.showToast(HcApplication.getContext(), HcApplication.getContext().getResources().getString(R.string.toast_commit_success));
        				
        			}});
            	// The toast above is shown even when no settings listener is registered; only the
            	// callback depends on ISettingResponse.
            	if(ISettingResponse != null){
            		Category cg =new Category();
            		cg.mRepose = ResponseCategory.SUCCESS;
            		cg.mRequest = RequestCategory.SETTING_FEEDBACK;
            		postView(cg, ISettingResponse);
            	}
            	
            }
          }
        }
      } catch (Exception e) {
        // A failure is only logged, and no error category is posted.
        LOG.Debug("SendAdvices!# error  = " + e);
      }
      
    }

  }
  private class GetPollutionCommitedDetail extends AbstractHttp {
    private static final String URL = "getposttipinfo.action?";

    private static final String INFO_TYPE = "type";
    
    private static final String INFO_NAME = "people";
    
    private static final String INFO_PHONE = "phone";
    
    private static final String INFO_ADDRESS = "address";
    
    private static final String INFO_CONTENT = "content";
    
    private static final String INFO_PICURL = "pictures";
    
    private static final String INFO_VOICEURL = "radios";
    
    private static final String INFO_TIME = "time";
    
    private static final String TAG = "GetPollutionCommitedDetail!";
    
    public GetPollutionCommitedDetail(HttpUriRequest httpRequst) {
      super(mClient, httpRequst, mHandler);
    }
    
    @Override
    public void parseJson(String data) {
      LOG.Debug("GetPollutionCommitedDetail! data:" + data);
      // Cancelled before parsing, so a malformed body still stops the timer.
      cancelTask(this);
      
      try {
        JSONObject json = new JSONObject(data);
        if (json != null) {
          json = json.getJSONObject("hbpinfo");
          if (json != null) {
            int status = json.getInt("status");
            // All nine detail fields are required; any one missing drops the whole detail, and the
            // catch block only logs.
            if (hasOk(status)) {
             PollutionCommitedDetailInfo detail = new PollutionCommitedDetailInfo();
              detail.setId(json.getInt("id"));
              detail.setType(json.getString(INFO_TYPE));
              detail.setName(json.getString(INFO_NAME));
              detail.setPhone(json.getString(INFO_PHONE));
              detail.setAddress(json.getString(INFO_ADDRESS));
              detail.setContent(json.getString(INFO_CONTENT));
              detail.setPicurl(json.getString(INFO_PICURL));
              detail.setVoiceurl(json.getString(INFO_VOICEURL));
              detail.setTime(json.getString(INFO_TIME));
              // Posted to IPollutionResponse, and postView drops it when that listener is null.
              postView(detail, IPollutionResponse);
            }
          }
        }
      } catch (Exception e) {
        LOG.D("GetPollutionCommitedDetail! exception e = " + e);
      }
      
    }

  }
  private class GetPollutionCommited extends AbstractHttp {
    private static final String URL = "getposttiplist.action?";
    
    private static final String INFO_TITLE = "title";
    
    private static final String INFO_CONTENT = "content";
    
    private static final String INFO_URL = "url";

    private static final String INFO_TIME = "time";
    
    private static final String TIPLIST = "tiplist";
    
    private static final String TAG = "GetPollutionCommited!";
    
    public GetPollutionCommited(HttpUriRequest httpRequst) {
      super(mClient, httpRequst, mHandler);
    }
    
    @Override
    public void parseJson(String data) {
      LOG.Debug("GetPollutionCommited! data:" + data);
      // Cancelled before parsing begins.
      cancelTask(this);
      
      try {
        JSONObject json = new JSONObject(data);
        if (json != null) {
          json = json.getJSONObject("hbpinfo");
          if (json != null) {
            int status = json.getInt("status");
            if (hasOk(status)) {
              // The list is built only when a pollution listener is registered; otherwise an ok
              // response is read no further than its status.
              if (IPollutionResponse != null) {
                JSONArray array = json.getJSONArray(TIPLIST);
                List<PollutionCommitedInfo> infoList = new ArrayList<PollutionCommitedInfo>();
                for (int i=0; i<array.length();++i) { 
                	PollutionCommitedInfo info = new PollutionCommitedInfo();
                  JSONObject o = (JSONObject) array.get(i);
                  // Ids are read with getString here but with getInt in the detail parsers.
                  // org.json turns a numeric id into its text, for example 42 becomes "42".
                  info.setId(o.getString("id"));
                  info.setTime(o.getString(INFO_TIME));
                  info.setTitle(o.getString(INFO_TITLE));
                  info.setUrl(o.getString(INFO_URL));
                  // Content is the only optional item field. getString throws on a missing id,
                  // time, title or url, which sends the whole response to the catch block.
                  if(o.has(INFO_CONTENT)){
                	  info.setContent(o.getString(INFO_CONTENT));
                  }
                  infoList.add(info);
                }
                postView(infoList, IPollutionResponse);
              }
            }
          }
        }
      } catch (Exception e) {
        LOG.D("GetPollutionCommited! exception e = " + e);
        // Any parse failure, including a single list item missing a required field, posts an empty
        // list. The view therefore always gets a reply, even though the good items are lost.
        postView(new ArrayList<PollutionCommitedInfo>(), IPollutionResponse);
      }
      
    }

  }
  private class GetPollutionDetail extends AbstractHttp {
    private static final String URL = "getdisposedtipinfo?";

    private static final String INFO_TYPE = "type";
    
    private static final String INFO_NAME = "people";
    
    private static final String INFO_PHONE = "phone";
    
    private static final String INFO_ADDRESS = "address";
    
    private static final String INFO_CONTENT = "content";
    
    private static final String INFO_PICURL = "pictures";
    
    private static final String INFO_VOICEURL = "radios";
    
    private static final String INFO_TIME = "time";
    
    private static final String INFO_RESULT = "results";
    
    private static final String INFO_RESULT_DETAIL = "result";
    
    private static final String INFO_RESULT_TIME = "time";
    
    private static final String INFO_RESULT_SOURCE = "source";
    
    private static final String TAG = "GetPollutionCommitedDetail!";
    
    public GetPollutionDetail(HttpUriRequest httpRequst) {
      super(mClient, httpRequst, mHandler);
    }
    
    @Override
    public void parseJson(String data) {
      LOG.Debug("GetPollutionCommitedDetail! data:" + data);
      // Cancelled before parsing begins.
      cancelTask(this);
      
      try {
        JSONObject json = new JSONObject(data);
        if (json != null) {
          json = json.getJSONObject("hbpinfo");
          if (json != null) {
            int status = json.getInt("status");
            if (hasOk(status)) {
             PollutionProcessedDetailInfo detail = new PollutionProcessedDetailInfo();
              // The detail id must be numeric; org.json's getInt also accepts a numeric string
              // such as "7".
              detail.setId(json.getInt("id"));
              detail.setType(json.getString(INFO_TYPE));
              detail.setName(json.getString(INFO_NAME));
              detail.setPhone(json.getString(INFO_PHONE));
              detail.setAddress(json.getString(INFO_ADDRESS));
              detail.setContent(json.getString(INFO_CONTENT));
              detail.setPicurl(json.getString(INFO_PICURL));
              detail.setVoiceurl(json.getString(INFO_VOICEURL));
              detail.setTime(json.getString(INFO_TIME));
              // The results are read only when the key is present, is not JSON null, and does not
              // print as "[]". org.json's getString gives an array's text form, so an empty array
              // skips the loop and the detail is still posted with an empty deal list. A value
              // that is not an array makes getJSONArray throw, and then no detail is posted at
              // all.
              if(json.has(INFO_RESULT) && !json.isNull(INFO_RESULT)&& !json.getString(INFO_RESULT).equals("[]")){
	              // getJSONArray throws instead of returning null, so this check is always true
	              // once reached.
	              JSONArray array = json.getJSONArray(INFO_RESULT);
	              if(array != null){
		              for(int i=0;i<array.length();++i){
		            	  // Each deal field is optional; a missing key leaves that DealInfo field
		            	  // at its default.
		            	  JSONObject o = array.getJSONObject(i);
		            	  DealInfo info = new DealInfo();
		            	  if(o.has(INFO_RESULT_DETAIL)){
		            		  info.setmContent(o.getString(INFO_RESULT_DETAIL));
		            	  }
		            	  if(o.has(INFO_RESULT_SOURCE)){
		            		  info.setmPeople(o.getString(INFO_RESULT_SOURCE));
		            	  }
		            	  if(o.has(INFO_RESULT_TIME)){
		            		  info.setmTime(o.getString(INFO_RESULT_TIME));
		            	  }
		            	  LOG.Debug("json.dealinfo:"+info.getmPeople());
		            	  // getDealList is appended to in place, so the rows keep the order of the
		            	  // results array.
		            	  detail.getDealList().add(info);
		              }
	              }
              }
              LOG.Debug("json.infoList.size:"+detail.getDealList().size());
              postView(detail, IPollutionResponse);
            
            }
          }
        }
      } catch (Exception e) {
        LOG.D("GetPollutionCommitedDetail! exception e = " + e);
      }
      
    }

  }
  private class GetPollutionList extends AbstractHttp {
    private static final String URL = "getdisposedtiplist.action?";
    
    private static final String INFO_TITLE = "title";
    
    private static final String INFO_CONTENT = "content";
    
    private static final String INFO_URL = "url";

    private static final String INFO_TIME = "time";
    
    private static final String TIPLIST = "tiplist";
    
    private static final String TAG = "GetPollutionList!";
    
    public GetPollutionList(HttpUriRequest httpRequst) {
      super(mClient, httpRequst, mHandler);
    }
    
    @Override
    public void parseJson(String data) {
      LOG.Debug("GetPollutionList! data:" + data);
      // Cancelled before parsing, so a malformed body still stops the timer.
      cancelTask(this);
      
      try {
        JSONObject json = new JSONObject(data);
        if (json != null) {
          json = json.getJSONObject("hbpinfo");
          if (json != null) {
            int status = json.getInt("status");
            if (hasOk(status)) {
              // The list is built only when a pollution listener is set. Otherwise an ok reply is
              // read no further than its status.
              if (IPollutionResponse != null) {
                JSONArray array = json.getJSONArray(TIPLIST);
                List<PollutionProcessedInfo> infoList = new ArrayList<PollutionProcessedInfo>();
                for (int i=0; i<array.length();++i) { 
                	PollutionProcessedInfo info = new PollutionProcessedInfo();
                  JSONObject o = (JSONObject) array.get(i);
                  info.setTime(o.getString(INFO_TIME));
                  info.setTitle(o.getString(INFO_TITLE));
                  info.setUrl(o.getString(INFO_URL));
                  if(o.has(INFO_CONTENT)){
                	  info.setContent(o.getString(INFO_CONTENT));
                  }
                  // id is read last. If it is missing, the whole list fails and an empty list is
                  // posted.
                  info.setId(o.getString("id"));
                  infoList.add(info);
                }
                postView(infoList, IPollutionResponse);
              }
            }
          }
        }
      } catch (Exception e) {
        LOG.D("GetPollutionList! exception e = " + e);
        // Same rule as the committed list: one bad item or a missing "tiplist" posts an empty list
        // rather than a partial one.
        postView(new ArrayList<PollutionProcessedInfo>(), IPollutionResponse);
      }
      
    }

  }
  
  private class SendPollution extends AbstractHttp {
    private static final String URL = "tip.action?";
    
    private static final String TAG = "SendPollution!";
    
    public SendPollution(HttpUriRequest httpRequst) {
      super(mClient, httpRequst, mHandler);
    }
    
    @Override
    public void parseJson(String data) {
      LOG.Debug("SendPollution! data:" + data);
      
      try {
        JSONObject json = new JSONObject(data);
        if (json != null) {
          json = json.getJSONObject("hbpinfo");
          if (json != null) {
            int status = json.getInt("status");
            if (hasOk(status)) {
              if (IPollutionResponse != null) {
                Category cat = new Category();
                cat.mRepose = ResponseCategory.SUCCESS;
                cat.mRequest = RequestCategory.POLLUTION_NEW;
                postView(cat, IPollutionResponse);
              }
            }
          }
        }
      } catch (Exception e) {
        // A parse failure is reported as SYSTEM_ERROR for POLLUTION_NEW, while a non-ok status
        // posts nothing.
        LOG.D("SendPollution! exception e = " + e);
        // Unlike the success path, this callback is posted without checking IPollutionResponse.
        Category cat = new Category();
        cat.mRepose = ResponseCategory.SYSTEM_ERROR;
        cat.mRequest = RequestCategory.POLLUTION_NEW;
        postView(cat, IPollutionResponse);
      }
      
    }

  }
  
  private class GetCharityInfos extends AbstractHttp {
    private static final String URL = "getactivities.action?";
    
    private static final String TAG = "GetCharityInfos!";
    
    public GetCharityInfos(HttpUriRequest httpRequst) {
      super(mClient, httpRequst, mHandler);
    }
    
    @Override
    public void parseJson(String data) {
      LOG.Debug("GetCharityInfos! !!!data:" + data);
      // Cancelled before parsing begins.
      cancelTask(this);
      
      try {
        JSONObject json = new JSONObject(data);
        if (json != null) {
          JSONObject o = json.getJSONObject("hbpinfo");
          if (o != null) {
            int status = o.getInt("status");
            if (hasOk(status)) {
              if (ICharityResponse != null) {
            	  // A missing "activities" array or a missing required field throws. The catch
            	  // block only logs, so the charity listener is not called on failure.
            	  JSONArray array = o.getJSONArray("activities");
            	  List<CharityInfo> infoList = new ArrayList<CharityInfo>();
            	  for(int i=0;i<array.length();++i){
            		  JSONObject obj = array.getJSONObject(i);
            		  LOG.Debug(obj.toString());
            		  CharityInfo info = new CharityInfo();
            		  // id is read with getInt, and title, time, address, content, count and host
            		  // are required strings.
            		  info.setId(obj.getInt("id"));
            		  info.setTitle(obj.getString("title"));
            		  info.setTime(obj.getString("time"));
            		  info.setAddress(obj.getString("address"));
            		  info.setContent(obj.getString("content"));
            		  info.setCount(obj.getString("count"));
            		  info.setOrganizers(obj.getString("host"));
            		  // isNull is true for both a missing key and JSON null, so activityType and
            		  // sign keep the CharityInfo defaults when the server omits them.
            		  if(!obj.isNull("activityType")){
            			  info.setActivityType(obj.getInt("activityType"));
            		  }
            		  if(!obj.isNull("status")){
            			  // Inside an activity, "status" is that activity's own flag, not the
            			  // response status: 0 means not signed, and any other number means
            			  // signed.
            			  info.setSign(obj.getInt("status")==0?false:true);
            		  }
            		  infoList.add(info);
            		  
            	  }
                postView(infoList, ICharityResponse);
              }
            }
          }
        }
      } catch (Exception e) {
        LOG.Debug("GetCharityInfos! exception e = " + e);
      }
      
    }

  }
  
  private class CharitySignCancel extends AbstractHttp {
	    private static final String URL = "cancelled.action?";
	    
	    private static final String TAG = "CharitySignCancel!";
	    
	    public CharitySignCancel(HttpUriRequest httpRequst) {
	      super(mClient, httpRequst, mHandler);
	    }
	    
	    @Override
	    public void parseJson(String data) {
	      LOG.Debug("CharitySignCancel! !!!data:" + data);
	      // Cancelled before parsing, so any body ends the timeout.
	      cancelTask(this);
	      
	      try {
	        JSONObject json = new JSONObject(data);
	        if (json != null) {
	          JSONObject o = json.getJSONObject("hbpinfo");
	          if (o != null) {
	            int status = o.getInt("status");
	            if (hasOk(status)) {
	              // Only success is reported; a non-ok status or a parse error posts nothing.
	              if (ICharityResponse != null) {
	              	Category category = new Category();
	              	category.mRepose = ResponseCategory.SUCCESS;
	              	category.mRequest = RequestCategory.CHARITY_SIGN_CANCEL;
	                postView(category, ICharityResponse);
	              }
	            }
	          }
	        }
	      } catch (Exception e) {
	        LOG.D("CharitySignCancel! exception e = " + e);
	      }
	      
	    }

	  }
  
  private class SignCharity extends AbstractHttp {
    private static final String URL = "signup.action?";
    
    private static final String TAG = "SignCharity!";
    
    public SignCharity(HttpUriRequest httpRequst) {
      super(mClient, httpRequst, mHandler);
    }
    
    @Override
    public void parseJson(String data) {
      LOG.Debug("SignCharity! !!!data:" + data);
      // Cancelled before parsing begins.
      cancelTask(this);
      
      try {
        JSONObject json = new JSONObject(data);
        if (json != null) {
          JSONObject o = json.getJSONObject("hbpinfo");
          if (o != null) {
            int status = o.getInt("status");
            if (hasOk(status)) {
              if (ICharityResponse != null) {
              	Category category = new Category();
              	category.mRepose = ResponseCategory.SUCCESS;
              	category.mRequest = RequestCategory.CHARITY_SIGN;
                postView(category, ICharityResponse);
              }
            }else if(status == 9){
				if(ICharityResponse != null){
					Category category = new Category();
	              	category.mRepose = ResponseCategory.SYSTEM_ERROR;
	              	category.mRequest = RequestCategory.CHARITY_SIGN;
	                postView(category, ICharityResponse);
				}
			}
          }
        }
      } catch (Exception e) {
        LOG.D("SignCharity! exception e = " + e);
      }
      
    }

  }
    
    
}
