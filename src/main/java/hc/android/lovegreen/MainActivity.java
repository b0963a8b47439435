/*
 * Runs the app's main screen: it collects weather and environment data for the saved city, reads a
 * spoken summary aloud, and handles the app's own update download. The weather and environment
 * data objects come from static accessors; the screen's view is registered as an observer on both
 * in onCreate and removed in onDestroy. Most getters read the current city id from SettingHelper
 * on each call, so a city change takes effect at once. Spoken playback is toggled by speak(), and
 * the Scanner handler polls the engine to keep the isSpeek flag in step with real playback. The
 * version check goes out in onCreate, and its replies return through repose().
 */
package hc.android.lovegreen;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.webkit.CacheManager;
import android.widget.Toast;

import hc.android.lovegreen.city.CityListActivity;
import hc.android.lovegreen.download.DownLoadHttp;
import hc.android.lovegreen.download.HcPackageInfo;
import hc.android.lovegreen.download.RequestCallback;
import hc.android.lovegreen.env.AbstractEnvPoint;
import hc.android.lovegreen.env.HcEnvData;
import hc.android.lovegreen.env.SiteSourceActivity;
import hc.android.lovegreen.env.WaterSiteActivity;
import hc.android.lovegreen.env.aqi.AirEnvInfo;
import hc.android.lovegreen.env.aqi.AirSiteInfo;
import hc.android.lovegreen.env.aqi.EnvSiteActivity;
import hc.android.lovegreen.env.drinkwater.DrinkWaterEnvInfo;
import hc.android.lovegreen.env.drinkwater.DrinkWaterSiteInfo;
import hc.android.lovegreen.env.gassource.GasSourceEnvInfo;
import hc.android.lovegreen.env.gassource.GasSourceSiteInfo;
import hc.android.lovegreen.env.surfacewater.SurfaceWaterEnvInfo;
import hc.android.lovegreen.env.surfacewater.SurfaceWaterSiteInfo;
import hc.android.lovegreen.env.watersource.WaterSourceEnvInfo;
import hc.android.lovegreen.env.watersource.WaterSourceSiteInfo;
import hc.android.lovegreen.http.RequestCategory;
import hc.android.lovegreen.sql.SettingHelper;
import hc.android.lovegreen.warning.WarningInfo;
import hc.android.lovegreen.weather.WeatherCityInfo;
import hc.android.lovegreen.weather.WeatherCityInfo.DayInfo;
import hc.android.lovegreen.weather.WeatherData;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class MainActivity extends HcBaseActivity implements TextToSpeech.OnInitListener, RequestCallback
{
    private static final String TAG = "MainActivity#";
    /**
     * Two share links opened by getDownload; which one is used depends on the flag passed through
     * showDownloadDialog.
     */
    private static final String URL_PATH = "http://share.example/link?shareid=1001&uk=1000";
    private static final String URL_PATH23 = "http://share.example/link?shareid=1002&uk=1000";

    public static final int SPEEK_UPDATE_TIME = 7200000;// 两个小时 60 * 60 *
                                                        // 1000 * 2
    private static final int HANDLER_TIME = 1000 * 10; // 每十秒钟判断一下语音播报的状态

    /**
     * Shared data sources; both are nulled in onDestroy after the main view is unregistered from
     * them.
     */
    private WeatherData mWeatherData;
    private HcEnvData mEnvData;

    /**
     * Static, so the static getViewPage() can read the current page; set to null in onDestroy.
     */
    private static MainView mMainView;

    private DisplayMetrics mMetrics;
    private Display mDisplay;

    /**
     * True while the user has asked for playback; cleared by speak() on a second tap or by Scanner
     * once the engine stops speaking.
     */
    private boolean isSpeek = false;

    /**
     * Polls playback state while speech is on, so isSpeek falls back to false when reading ends.
     */
    private Scanner mScanner;

    private TextToSpeech mSpeech;

    /**
     * Quality labels indexed by getQualite(), so the resource array must have at least seven
     * entries.
     */
    private String[] mQualityNames;

    private HcDrawerView mDrawerView;

    private WeatherCityInfo mWeatherInfo;
    private AirEnvInfo mAirInfo;

    /**
     * Sends the version check and the APK download; both results come back through repose().
     */
    private DownLoadHttp mDownLoadHttp;

    /**
     * Saves screen density and width into SettingHelper before inflating the layout, then builds
     * the main view, registers it as an observer on both data sources, fetches the text-to-speech
     * engine and starts the version check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mDisplay = getWindowManager().getDefaultDisplay();
        mMetrics = new DisplayMetrics();
        mDisplay.getMetrics(mMetrics);
        SettingHelper.setScreenMetrics(this, mMetrics.density);
        SettingHelper.setScreenWidth(this, mDisplay.getWidth());

        setContentView(R.layout.activity_main);

        mDrawerView = (HcDrawerView) findViewById(R.id.main_drawer_view);

        isSpeek = false;
        mScanner = new Scanner();
        mQualityNames = getResources().getStringArray(R.array.qualite);

        mWeatherData = WeatherData.getWeatherData();
        mEnvData = HcEnvData.getEnvData();
        mMainView = new MainView(this, null);
        mDrawerView.setOnClickListener(mMainView, R.id.drawer_second_right_btn);
        // Must run after mWeatherData and mEnvData are set, since addObserver uses both fields.
        addObserver(mMainView);
        mSpeech = HcApplication.getSpeech(this);
        // 检查新版本
        mDownLoadHttp = new DownLoadHttp();
        // The callback is set before the request is sent, so the reply is sure to reach repose().
        mDownLoadHttp.setCallback(this);
        mDownLoadHttp.sendApkInfoCommand("1001101", Build.VERSION.RELEASE, Utils.getVersionName(this));

        LOG.Debug(TAG + "it is onCreate!");
    }

    /**
     * Each return to the screen refreshes the pages and closes the drawer menu.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        LOG.Debug(TAG + "it is onResume!");
        mMainView.changePages();
        hideMenu();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    /**
     * Dispatches drawer clicks: the title opens the city list and the second right button toggles
     * spoken playback; other ids do nothing.
     */
    public void startAction(int id)
    {
        switch (id)
        {
            case R.id.drawer_title:
                launchCity();
                break;
            case R.id.drawer_second_right_btn:
                speak();
                break;
        }
    }

    private void launchCity()
    {
        Intent intent = new Intent();
        intent.setClass(this, CityListActivity.class);
        startActivity(intent);
    }

    /**
     * Returns true only when an active network exists and is connected; otherwise it shows the
     * network-error toast and returns false.
     */
    public static boolean isNetWorkAvailable(Context c)
    {
        ConnectivityManager connectivity = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        boolean isNetAvailable = false;
        if (info != null && info.isConnected())
        {
            isNetAvailable = true;
        }
        if (!isNetAvailable)
        {
            HcUtil.showToast(c, c.getResources().getString(R.string.network_error));
        }
        return isNetAvailable;
    }

    /**
     * Same check as the Context overload but uses the application context, for callers that have
     * none.
     */
    public static boolean isNetWorkAvailable()
    {
        ConnectivityManager connectivity = (ConnectivityManager) HcApplication.getContext().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        boolean isNetAvailable = false;
        if (info != null && info.isConnected())
        {
            isNetAvailable = true;
        }
        if (!isNetAvailable)
        {
            HcUtil.showToast(HcApplication.getContext(), HcApplication.getContext().getResources().getString(R.string.network_error));
        }
        return isNetAvailable;
    }

    /**
     * Tears down in order: the view leaves both observer lists, the static view reference is
     * cleared, the Scanner stops polling, WebView caches are wiped, and the speech engine is
     * stopped and shut down.
     */
    @Override
    protected void onDestroy()
    {
        if (mWeatherData != null)
        {
            // The view must leave the shared data object's observer list, or that object would
            // keep notifying a dead screen.
            mWeatherData.deleteObserver(mMainView);
            mWeatherData = null;
        }

        if (mEnvData != null)
        {
            mMainView.cleanObserver();
            mEnvData.deleteObserver(mMainView);
            mEnvData = null;
        }
        if (mMainView != null)
        {
            mMainView = null;
        }
        // Removes any pending poll so handleMessage does not run after the activity is gone.
        mScanner.pause();

        cleantemp(this);
        super.onDestroy();
        if (mSpeech != null)
        {
            mSpeech.stop();
            mSpeech.shutdown();
        }
    }

    /**
     * Deletes each entry in the WebView cache directory, then the directory, then the two WebView
     * databases; a null or missing directory skips straight to the databases.
     */
    public static void cleantemp(Context context)
    {
        File cpf = CacheManager.getCacheFileBaseDir();
        if (cpf != null && cpf.exists() && cpf.isDirectory())
        {
            // Only direct entries are deleted.
            for (File f : cpf.listFiles())
            {
                f.delete();
            }
            cpf.delete();
        }
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webviewCache.db");
    }

    /**
     * Registers one observer on both the weather and the environment data, so it hears updates
     * from each.
     */
    public void addObserver(Observer o)
    {
        mWeatherData.addObserver(o);
        mEnvData.addObserver(o);
    }

    public void addObserver(Observer o, Observable obj)
    {
        obj.addObserver(o);
    }

    /**
     * Each getter below looks up data for the city id currently saved in SettingHelper; the
     * Re-prefixed ones call the matching Re method on mEnvData.
     */
    public WeatherCityInfo getWeatherInfo()
    {
        return mWeatherData.getWeatherInfo(SettingHelper.getCityId(this));
    }

    public WarningInfo getWarningInfo()
    {
        return mWeatherData.getWarningInfo(SettingHelper.getCityId(this));
    }

    public AirEnvInfo getAirEnvInfo()
    {
        return mEnvData.getAirSiteList(SettingHelper.getCityId(this));
    }

    public AirEnvInfo getReAirEnvInfo()
    {
        return mEnvData.getReAirSiteList(SettingHelper.getCityId(this));
    }

    /*
     * 传递 Context 上下文 回调
     */
    public void getCityRank(String cityId)
    {
        mEnvData.getAllCityRank(this);
    }

    /**
     * Asks mEnvData for the rank of all cities, passing this activity for the reply.
     */
    public void getCityRank()
    {
        mEnvData.getAllCityRank(this);
    }

    public void addWeatherObserver(Observer mObserver)
    {
        mWeatherData.addObserver(mObserver);
    }

    public void addEnvObserver(Observer o)
    {
       mEnvData.addObserver(o);
    }

    private void hideMenu()
    {
        mMainView.hideDrawMenu();
    }

    public DrinkWaterEnvInfo getDrinkWaterEnvInfo()
    {
        return mEnvData.getDrinkWaterEnvInfo(SettingHelper.getCityId(this));
    }

    public SurfaceWaterEnvInfo getSurfaceWaterEnvInfo()
    {
        return mEnvData.getSurfaceWaterEnvInfo(SettingHelper.getCityId(this));
    }

    public WaterSourceEnvInfo getWaterSourceInfo()
    {
        return mEnvData.getWaterSourceInfo(SettingHelper.getCityId(this));
    }

    public GasSourceEnvInfo getGasSourceInfo()
    {
        return mEnvData.getGasSourceInfo(SettingHelper.getCityId(this));
    }

    public DrinkWaterEnvInfo getReDrinkWaterEnvInfo()
    {
        return mEnvData.getReDrinkWaterEnvInfo(SettingHelper.getCityId(this));
    }

    public SurfaceWaterEnvInfo getReSurfaceWaterEnvInfo()
    {
        return mEnvData.getReSurfaceWaterEnvInfo(SettingHelper.getCityId(this));
    }

    public WaterSourceEnvInfo getReWaterSourceInfo()
    {
        return mEnvData.getReWaterSourceInfo(SettingHelper.getCityId(this));
    }

    public GasSourceEnvInfo getReGasSourceInfo()
    {
        return mEnvData.getReGasSourceInfo(SettingHelper.getCityId(this));
    }

    /*
     * 更新当前的数据
     */
    public void updateData()
    {
        // Weather and environment requests both use the same city id, read once so the two stay in
        // step.
        final String cityId = SettingHelper.getCityId(this);
        mWeatherData.updateCityData(cityId);
        mEnvData.requestEnv(cityId);
    }

    /**
     * Stores the tapped site in mEnvData first, then opens a detail screen by site type: drinking
     * water sends type 1, surface water 2, water source 3, gas source 4, and air sites go to their
     * own screen. A site of any other type is stored but opens nothing.
     */
    public void setClickSite(AbstractEnvPoint site)
    {
        mEnvData.setClickSite(site);
        if(site instanceof AirSiteInfo)
            startAirSiteActivity();
        else if(site instanceof DrinkWaterSiteInfo)
            startWaterSiteActivity(1);
        else if(site instanceof SurfaceWaterSiteInfo)
            startWaterSiteActivity(2);
        else if(site instanceof GasSourceSiteInfo)
            startSiteSourceActivity(4);
        else if(site instanceof WaterSourceSiteInfo)
            startSiteSourceActivity(3);
    }

    private void startAirSiteActivity()
    {
        Intent intent = new Intent();
        intent.setClass(this, EnvSiteActivity.class);
        startActivity(intent);
    }

    /**
     * The type extra tells the shared water screen which kind of site to show.
     */
    private void startWaterSiteActivity(int type)
    {
        Intent intent = new Intent();
        intent.putExtra("type", type);
        intent.setClass(this, WaterSiteActivity.class);
        startActivity(intent);
    }

    private void startSiteSourceActivity(int type)
    {
        Intent intent = new Intent();
        intent.putExtra("type", type);
        intent.setClass(this, SiteSourceActivity.class);
        startActivity(intent);
    }

    /**
     * Indexes at or above HcIndicateView.mTotalItems are ignored, so the pager never gets an
     * out-of-range page.
     */
    public void setViewPage(int index)
    {
        if(index < HcIndicateView.mTotalItems)
            mMainView.setViewPage(index);
    }

    /**
     * Called when the speech engine is ready. It acts only when the default engine matches one
     * package name; it then checks whether the needed engine is installed, offering a download
     * dialog if not, or a toast asking the user to pick the engine in system settings if it is
     * installed but not the default.
     */
    @Override
    public void onInit(int status)
    {
        LOG.Debug("Main activity onInit! status = " + status);
        if (mSpeech != null)
        {
            String engine = mSpeech.getDefaultEngine();
            LOG.Debug("engine = " + engine);
            if (engine != null && engine.equals("com.svox.pico"))
            {
                // HcApplication.sdkVersion() picks which engine is checked and which share link
                // the dialog offers.
                if (!HcApplication.sdkVersion())
                {
                    if (!isEngineInstalled())
                        showDownloadDialog(false);
                    else
                    {
                        if (!engine.equals("com.king.envtts"))
                            Toast.makeText(this.getApplicationContext(), "请到系统设置里面设置TTS引擎！", Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    if (!isEngineInstalled("com.iflytek.tts"))
                        showDownloadDialog(true);
                    else
                    {
                        if (!engine.equals("com.iflytek.tts"))
                            Toast.makeText(this.getApplicationContext(), "请到系统设置里面设置TTS引擎！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Looks for an activity answering the START_TTS_ENGINE action whose package matches the
     * expected engine.
     */
    private boolean isEngineInstalled()
    {
        boolean isEngineInstall = false;
        Intent intent = new Intent("android.intent.action.START_TTS_ENGINE");
        ResolveInfo[] resRefs = {};
        // The empty array is only a type hint; toArray returns a new array of the right size.
        ResolveInfo[] resources = getPackageManager().queryIntentActivities(intent, 0).toArray(resRefs);
        for (ResolveInfo info : resources)
        {
            if (info.activityInfo.packageName.equals("com.king.envtts"))
            {
                isEngineInstall = true;
                break;
            }
        }
        return isEngineInstall;
    }

    /**
     * Returns true only when exactly one TTS_SERVICE service is found in the given package and it
     * has service info; a null name or zero or several matches give false.
     */
    private boolean isEngineInstalled(String engine)
    {
        boolean isEngineInstall = false;
        if (engine == null)
            return isEngineInstall;
        PackageManager pm = getPackageManager();
        Intent intent = new Intent("android.intent.action.TTS_SERVICE");
        intent.setPackage(engine);
        List<ResolveInfo> resInfos = pm.queryIntentServices(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resInfos != null && resInfos.size() == 1)
            isEngineInstall = resInfos.get(0).serviceInfo == null ? false : true;
        return isEngineInstall;
    }

    /**
     * The dialog cannot be dismissed with the back key; OK opens the download link only when the
     * network is up, and both buttons close it.
     */
    private void showDownloadDialog(final boolean isFour)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(this.getResources().getString(R.string.download_title));
        builder.setCancelable(false);
        builder.setPositiveButton(getResources().getString(R.string.set_alarm_ok_btn), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // isNetWorkAvailable shows its own error toast before this one when offline.
                if (isNetWorkAvailable(MainActivity.this.getApplicationContext()))
                    getDownload(isFour);
                else
                    Toast.makeText(MainActivity.this.getApplicationContext(), "网络不可用！", Toast.LENGTH_SHORT).show();
                dialog.cancel();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.set_alarm_canel_btn), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * 版本检查的回复在主线程到达；下载的流只在回调里可读（工作线程），写完后再启动安装。
     */
    @Override
    public void repose(Object data, RequestCategory request)
    {
        // A GET_APK reply prompts only when its flag is 1; data is cast by request type, so each
        // request must deliver the matching type.
        if (request == RequestCategory.GET_APK && ((HcPackageInfo) data).flag == 1)
            showUpdateDialog((HcPackageInfo) data);
        else if (request == RequestCategory.UPDATE_DOWNLOAD)
            installApk((InputStream) data);
    }

    /**
     * The title and message fill the new version and its description into string resources; OK
     * starts the download, whose stream comes back as UPDATE_DOWNLOAD.
     */
    private void showUpdateDialog(final HcPackageInfo info)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.home_download_title, info.version));
        builder.setMessage(getResources().getString(R.string.home_download_content, info.desc));
        builder.setPositiveButton(getResources().getString(R.string.set_alarm_ok_btn), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                mDownLoadHttp.sendDownloadCommand(info.url);
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.set_alarm_canel_btn), null);
        builder.create().show();
    }

    /**
     * Writes the stream to the APK path on external storage, then opens the system installer on
     * it.
     */
    private void installApk(InputStream is)
    {
        // The path is the external storage root plus HcApplication.FILE_DIR and APK_NAME joined
        // directly, so FILE_DIR must supply the separators.
        final File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + HcApplication.FILE_DIR + HcApplication.APK_NAME);
        try
        {
            Utils.saveFile(is, file);
        }
        catch (IOException e)
        {
            LOG.Debug(TAG + "installApk e = " + e);
            return;
        }
        // Starting the installer is posted to the UI thread because this runs in the download
        // callback.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                startActivity(intent);
            }
        });
    }

    /**
     * true opens URL_PATH and false opens URL_PATH23, both as a view intent.
     */
    private void getDownload(boolean isFour)
    {
        Uri marketUri = null;
        if (isFour)
            marketUri = Uri.parse(URL_PATH);
        else
            marketUri = Uri.parse(URL_PATH23);
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        // Request code 0; any result goes through onActivityResult to the main view.
        this.startActivityForResult(marketIntent, 0);
    }

    /**
     * Loads the time-of-day greeting array once into HcApplication.mAmPm and returns the entry for
     * the current hour.
     */
    public static String getAM_PM(Context context)
    {
        if (HcApplication.mAmPm == null)
            HcApplication.mAmPm = context.getResources().getStringArray(R.array.am_pm);
        return HcApplication.mAmPm[getAM_PM()];
    }

    /**
     * Inclusive hour bands for getAM_PM(): 5–10, 11–12, 13–18, 19–23 and 0–4 map to indexes 0 to
     * 4.
     */
    private static final int MORNINT_START = 5;
    private static final int MORNINT_END = 10;
    private static final int NOON_START = 11;
    private static final int NOON_END = 12;
    private static final int AFTERNOON_START = 13;
    private static final int AFTERNOON_END = 18;
    private static final int NIGHT_START = 19;
    private static final int NIGHT_END = 23;
    private static final int NIGHT_START_02 = 0;
    private static final int NIGHT_END_02 = 4;

    /**
     * Inclusive hour windows in which configSpeech adds each tip; for example at hour 10 the ZWX,
     * LY and GJ tips apply but CL does not.
     */
    private static final int CL_START_TIME = 0;
    private static final int CL_END_TIME = 7;

    private static final int ZWX_START_TIME = 0;
    private static final int ZWX_END_TIME = 17;

    private static final int LY_START_TIME = 0;
    private static final int LY_END_TIME = 14;

    private static final int GJ_START_TIME = 9;
    private static final int GJ_END_TIME = 22;

    /**
     * Returns the band index for HcUtil.getHour(), checked in order; an hour in none of the bands
     * gives -1. For example hour 12 gives 1 and hour 3 gives 4.
     */
    private static int getAM_PM()
    {
        int hour = HcUtil.getHour();
        int index = -1;
        if (hour >= MORNINT_START && hour <= MORNINT_END)
            index = 0;
        else if (hour >= NOON_START && hour <= NOON_END)
            index = 1;
        else if (hour >= AFTERNOON_START && hour <= AFTERNOON_END)
            index = 2;
        else if (hour >= NIGHT_START && hour <= NIGHT_END)
            index = 3;
        else if (hour >= NIGHT_START_02 && hour <= NIGHT_END_02)
            index = 4;
        return index;
    }

    /**
     * Appends to the caller's builder: the start phrase, a festival greeting when
     * HcUtil.getFestival() is not -1, the tips gathered for the current hour, then tomorrow's
     * weather and temperature range. Tips are built in a separate builder first so the start
     * phrase and festival come before them.
     */
    public static void configSpeech(WeatherCityInfo info, StringBuilder sb, Context context)
    {
        StringBuilder zbSb = new StringBuilder();
        final int hour = HcUtil.getHour();
        LOG.D("Main #it is in configSpeech hour = " + hour);

        if (hour >= CL_START_TIME && hour <= CL_END_TIME)
        {
            LOG.D(" CL = " + info.getCL());
            if (!TextUtils.isEmpty(info.getCL()))
                zbSb.append(context.getResources().getString(R.string.city_zs_cl, info.getCL()));
        }

        if (hour >= ZWX_START_TIME && hour <= ZWX_END_TIME)
        {
            LOG.D(" ZWX = " + info.getZWX());
            // getZwx maps the text to an index in HcApplication.mZWX, which needs at least five
            // entries.
            if (!TextUtils.isEmpty(info.getZWX()))
                zbSb.append(HcApplication.mZWX[getZwx(info.getZWX())]);
        }

        if (hour >= LY_START_TIME && hour <= LY_END_TIME)
        {
            LOG.D(" LY = " + info.getLY());
            if (!TextUtils.isEmpty(info.getLY()))
                zbSb.append(context.getResources().getString(R.string.city_zs_ly, info.getLY()));
        }

        if (hour >= GJ_START_TIME && hour <= GJ_END_TIME)
        {
            LOG.D(" GJ = " + info.getLVY());
            if (!TextUtils.isEmpty(info.getLVY()))
                zbSb.append(context.getResources().getString(R.string.city_zs_lvy, info.getLVY()));
        }

        // A rain tip is added when today's weather text contains the rain character.
        if (info.getDaysWeather().size() > 0)
        {
            DayInfo dayInfo = info.getDaysWeather().get(0);
            if (dayInfo.getWeather().contains("雨"))
            {
                zbSb.append(context.getResources().getString(R.string.speek_rain));
            }

        }

        sb.append(context.getResources().getString(R.string.speek_start));
        int festivalIndex = HcUtil.getFestival();
        if (festivalIndex != -1)
        {
            sb.append(HcApplication.mFestival[festivalIndex]);
        }
        if (zbSb.length() > 0)
        {
            sb.append(zbSb.toString());
        }

        // Tomorrow is the second entry, so it is read only when at least two days are present.
        if (info.getDaysWeather().size() >= 2)
        {
            DayInfo dayInfo = info.getDaysWeather().get(1);
            sb.append("明天天气，" + dayInfo.getWeather() + ",");
            sb.append(dayInfo.getLowTemp() + "到" + dayInfo.getHighTemp() + "。");
        }

    }

    /**
     * Maps the UV text to 0–4: text containing the weakest phrase gives 0, exactly weak 1, exactly
     * strong 3, text containing very strong 4, and anything else 2. The weakest test comes first
     * because its text also contains the weak character.
     */
    private static int getZwx(String zwx)
    {
        int index = 2;
        if (zwx.contains("最弱"))
            index = 0;
        else if (zwx.equals("弱"))
            index = 1;
        else if (zwx.equals("强"))
            index = 3;
        else if (zwx.contains("很强"))
            index = 4;
        return index;
    }

    /**
     * Builds the full spoken text for the saved city and queues it: a stale-data notice, the
     * greeting, city, date, weather, wind, humidity and temperature, then AQI and quality, then
     * the hour-based tips, ending with a closing phrase.
     */
    private void speech()
    {
        if (mSpeech != null)
        {
            // Stops any earlier reading before queueing, and starts the Scanner poll so isSpeek
            // clears when this reading ends.
            mSpeech.stop();
            mScanner.resume();
            String city = SettingHelper.getCityName(this.getApplicationContext());
            String cityId = SettingHelper.getCityId(this.getApplicationContext());
            LOG.D(city);
            StringBuilder sb = new StringBuilder();

            mWeatherInfo = mWeatherData.getWeatherInfo(cityId);
            mAirInfo = mEnvData.getAirEnvInfo(cityId);
            if (mWeatherInfo != null)
            {
                // The absolute difference also flags a last-update time in the future; for example
                // data 7,200,000 ms old or more triggers the notice.
                long time = System.currentTimeMillis() - mWeatherInfo.getLastTime();
                if (Math.abs(time) >= SPEEK_UPDATE_TIME)
                {
                    sb.append("您的天气数据已经超过2小时未更新，请更新最新数据！");
                }

                if (mWeatherInfo.getDaysWeather().size() > 0)
                {
                    DayInfo dayInfo = mWeatherInfo.getDaysWeather().get(0);

                    // The greeting is skipped when the hour fits no band.
                    int amPmIndex = getAM_PM();
                    if (amPmIndex != -1)
                        sb.append(HcApplication.mAmPm[getAM_PM()]);
                    sb.append(city);
                    sb.append(getResources().getString(R.string.city_date,
                            HcUtil.getDate(mWeatherInfo.getLastTime()),
                            HcUtil.getUpdateTime(mWeatherInfo.getPublished())));
                    sb.append(dayInfo.getWeather() + ",");
                    sb.append(dayInfo.getWind() + ",");
                    sb.append("湿度" + mWeatherInfo.getSD() + ",");
                    sb.append(dayInfo.getLowTemp() + "到" + dayInfo.getHighTemp());
                }
            }

            if (mAirInfo != null)
            {
                sb.append(getResources().getString(R.string.city_aqi, mAirInfo.getAqi()));
                // getQualite turns the AQI into an index; for example 120 selects the third
                // quality name.
                sb.append(getResources().getString(R.string.city_qualite, mQualityNames[getQualite(mAirInfo.getAqi())]));
                mAirInfo = null;
            }

            if (mWeatherInfo != null)
            {
                configSpeech(mWeatherInfo, sb, this.getApplicationContext());
                mWeatherInfo = null;
            }

            if (SettingHelper.getWarning(this.getApplicationContext()))
            {
            }
            // If neither weather nor air data exists, a default message is read so the user still
            // hears something.
            if (sb.length() == 0)
                sb.append(getResources().getString(R.string.speek));
            sb.append("播报完毕！");
            // QUEUE_ADD appends, but the stop() above has already cleared the queue.
            mSpeech.speak(sb.toString(), TextToSpeech.QUEUE_ADD, null);
        }
    }

    /**
     * Toggles playback. The first call starts reading. A second call stops the poll; if the engine
     * has already finished, it calls itself again, which starts a new reading because isSpeek is
     * now false, and otherwise it stops the engine.
     */
    public void speak()
    {
        if (!isSpeek)
        {
            isSpeek = true;
            speech();
        }
        else
        {
            isSpeek = false;
            mScanner.pause();
            if (mSpeech != null && !mSpeech.isSpeaking())
                speak();
            else if(mSpeech != null)
                mSpeech.stop();
        }
    }

    /**
     * AQI bands are 50 wide up to 300, giving indexes 0 to 6. For example, 120 gives 2 and 320
     * gives 6. Zero or negative values give 0. mQualityNames must have at least seven entries.
     */
    public static int getQualite(int aqi)
    {
        int index = 0;
        if (aqi <= 50)
            index = 0;
        else if (50 < aqi && aqi <= 100)
            index = 1;
        else if (100 < aqi && aqi <= 150)
            index = 2;
        else if (150 < aqi && aqi <= 200)
            index = 3;
        else if (200 < aqi && aqi <= 250)
            index = 4;
        else if (250 < aqi && aqi <= 300)
            index = 5;
        else if (300 < aqi)
            index = 6;
        return index;
    }

    /**
     * Asks mEnvData for the geographic code of the given city.
     */
    public void getCityGeoCode(String cityId)
    {
        mEnvData.requestGeoCode(cityId);
    }
    
    /**
     * Runs on the main thread's message queue with what-code 0 as its only message.
     */
    private class Scanner extends Handler
    {
        /**
         * Sends only when none is pending, so repeated calls never start two poll loops.
         */
        void resume()
        {
            if (!hasMessages(0))
                sendEmptyMessage(0);
        }

        void pause()
        {
            removeMessages(0);
        }

        /**
         * Every HANDLER_TIME ms: stops if the user turned speech off, clears isSpeek and stops
         * once the engine is silent, and otherwise polls again.
         */
        @Override
        public void handleMessage(Message msg)
        {
            if (!isSpeek)
                pause();
            else if (mSpeech != null && !mSpeech.isSpeaking())
            {
                isSpeek = false;
                pause();
            }
            else
                sendEmptyMessageDelayed(0, HANDLER_TIME);
        }

    }

    /**
     * Returns 0 when the main view is not set, such as after onDestroy.
     */
    public static int getViewPage()
    {
        return mMainView != null ? mMainView.mCurrentPage : 0;
    }

    /**
     * On pages 2 and 3 key events go to the main view, and its result decides whether the key is
     * consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (getViewPage() == 2 || getViewPage() == 3)
            return mMainView.OnKeyDown(keyCode, event);
        else
            return super.onKeyDown(keyCode, event);
    }

    /**
     * Forwards results, including the request-code-0 link launch, to the main view when it still
     * exists.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (mMainView != null)
            mMainView.onActivityResult(requestCode, resultCode, data);
    }
    
}
