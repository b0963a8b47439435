/*
 * Shows environmental monitoring sites for the chosen city in five categories (air, drinking
 * water, surface water, wastewater sources and industrial gas sources) as a list, and shows three
 * government-news tabs in a WebView that loads a local asset page. The activity registers as an
 * Observer of the shared HcEnvData in onStart and unregisters in onDestroy. A tab click sets
 * mCurrentType and then either reads cached data at once (flag true) or asks HcEnvData to request
 * it again (flag false), in which case the result comes back later through update(). mCurrentType
 * decides which incoming results are applied, and a progress spinner runs from each action until
 * data or an error arrives. Clicking a list row or the map popup stores the site in HcEnvData and
 * opens a detail activity chosen by the site's class.
 */
package hc.android.lovegreen.env;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import hc.android.lovegreen.Ac_WebXxgk;
import hc.android.lovegreen.HcBaseActivity;
import hc.android.lovegreen.HcDrawerView;
import hc.android.lovegreen.HcUtil;
import hc.android.lovegreen.LOG;
import hc.android.lovegreen.R;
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
import hc.android.lovegreen.http.HcHttpRequest;
import hc.android.lovegreen.http.ResponseCategory;
import hc.android.lovegreen.sql.OperateDatabase;
import hc.android.lovegreen.sql.SettingHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 环境页面
 */
public class EnvViewActivity extends HcBaseActivity implements Observer, AdapterView.OnItemClickListener, MapCallback,
        View.OnClickListener {

    private static final String TAG = "EnvView";
    private EnvListView mListView;
    private TextView mSiteCity, mSiteName, mSiteDegree;
    private WebView webView;
    /**
     * Local asset page loaded for all three news tabs and by refresh; it reads its values through
     * the "lovegreen" JavaScript bridge.
     */
    private String Url = "file:///android_asset/xinxi.html";
    private HcDrawerView mDrawerView;
    private TabWidget mTabWidget;
    /**
     * This activity held as a Context for toasts, settings lookups and Intents.
     */
    private Context mActivity;
    /**
     * Created once in initData as an EnvPointAdapterFactory bound to mListView; initAdapter(-1,
     * null) empties the list and initAdapter(type, list) fills it for one site type.
     */
    private HcAdapter mAdapter;
    private ImageView mProgressBar;
    /**
     * Its visibility doubles as the "loading" flag: update() shows error toasts only while this
     * container is visible.
     */
    private LinearLayout mProParent;

    /**
     * Taken lazily from mProgressBar's drawable on the first startAnimation call and reused
     * afterwards.
     */
    private AnimationDrawable mAnimation;
    /**
     * Header strip, shown only for one specific stored city id (see initialized).
     */
    private RelativeLayout env_top_relative;
    private View view;

    private TextView mDesc;
    private TextView mDescInfo;
    /**
     * Inflated separately from map_pop_view; its tag carries the point that a popup click opens,
     * and onClick hides it after each handled click.
     */
    private RelativeLayout mPopView;
    /**
     * Receives map markers in markPoints and overlay resets in clearMapPoints.
     */
    private MapPoint mPoint;

    /** Tab索引 */
    private int sActiveTabIndex = -1;
    /** Tab ID */
    private int mCurrentId = -1;
    /** 当前列表类型 */
    private int mCurrentType = 0;

    /** 空气站点列表 */
    private List<AirSiteInfo> mAir = new ArrayList<AirSiteInfo>();
    /** 饮用水站点列表 */
    private List<DrinkWaterSiteInfo> mDrinkWater = new ArrayList<DrinkWaterSiteInfo>();
    /** 地表水站点列表 */
    private List<SurfaceWaterSiteInfo> mSurfaceWater = new ArrayList<SurfaceWaterSiteInfo>();
    /** 污水来源站点列表 */
    private List<WaterSourceSiteInfo> mWaterSource = new ArrayList<WaterSourceSiteInfo>();
    /** 燃气来源站点列表 */
    private List<GasSourceSiteInfo> mGasSource = new ArrayList<GasSourceSiteInfo>();
    /** 标志地图是否显示 */
    private boolean hasShowMap = false;
    /** 政府新闻分类 */
    private static final String NewsType_XZCF = "5";
    private static final String NewsType_XMSP = "6";
    private static final String NewsType_BSZN = "7";

    /**
     * Value the news page reads through getNewstype; it starts at "4" and is replaced by one of
     * the three constants above when a news tab is chosen.
     */
    String newsType = "4";
    /**
     * Shared data source obtained from HcEnvData.getEnvData(); set to null in onDestroy after this
     * observer is removed.
     */
    private HcEnvData mEnvData;

    /**
     * mDrawerView must be found before the no-argument setContentView() runs, because that method
     * adds the environment page into the drawer. mActivity is set before it too, since the page's
     * setup code uses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        mActivity = this;
        mDrawerView = (HcDrawerView) findViewById(R.id.main_drawer_view);
        mEnvData = HcEnvData.getEnvData();
        mDrawerView.setRightBtnSrc(R.drawable.home_refresh_src);
        // The drawer's right button becomes the refresh button and is handled by onClick under
        // drawer_right_btn.
        mDrawerView.setOnClickListener(this, R.id.drawer_right_btn);
        setContentView();
    }

    /**
     * Runs on every start. java.util.Observable adds an observer only once, so repeated starts do
     * not cause duplicate notifications, and initialized() reloads the screen each time.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mEnvData.addObserver(this);
        initialized();
    }

    /**
     * Removing the observer stops HcEnvData from calling back into a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mEnvData != null) {
            mEnvData.deleteObserver(this);
            mEnvData = null;
        }
    }

    /**
     * Receives notifications from HcEnvData. The data is either a parsed info object for one of
     * the five site types or a ResponseCategory error. A result is used only while its type
     * matches mCurrentType, so a late reply for a tab the user has left is ignored. Each matching
     * branch ends by stopping the progress animation.
     */
    @Override
    public void update(Observable observable, Object data) {
        // data must not be null here, because toString() is called on it before any type check.
        LOG.Debug("EnvViewActivity update  :" + data.toString());

        // In map mode the spinner stops on every notification, including errors and results for
        // other types; in list mode it stops inside the matching update* method.
        if (hasShowMap) {
            stopAnimation();
            if (data instanceof AirEnvInfo && mCurrentType == 0) {
                showPoints(((AirEnvInfo) data).getPoints());

            } else if (data instanceof DrinkWaterEnvInfo && mCurrentType == 1) {
                showPoints(((DrinkWaterEnvInfo) data).getWaterPoints());

            } else if (data instanceof SurfaceWaterEnvInfo && mCurrentType == 2) {
                showPoints(((SurfaceWaterEnvInfo) data).getWaterPoints());

            } else if (data instanceof WaterSourceEnvInfo && mCurrentType == 3) {
                showPoints(((WaterSourceEnvInfo) data).getPointInfos());

            } else if (data instanceof GasSourceEnvInfo && mCurrentType == 4) {
                showPoints(((GasSourceEnvInfo) data).getPointInfos());
            }
        } else {
            if (data instanceof AirEnvInfo && mCurrentType == 0) {
                updateAir((AirEnvInfo) data);

            } else if (data instanceof DrinkWaterEnvInfo && mCurrentType == 1) {
                updateDrinkWeter((DrinkWaterEnvInfo) data);

            } else if (data instanceof SurfaceWaterEnvInfo && mCurrentType == 2) {
                updateSurfaceWeter((SurfaceWaterEnvInfo) data);

            } else if (data instanceof WaterSourceEnvInfo && mCurrentType == 3) {
                updateWrastWater((WaterSourceEnvInfo) data);

            } else if (data instanceof GasSourceEnvInfo && mCurrentType == 4) {
                updateGasSource((GasSourceEnvInfo) data);
            }
        }

        // The error values are compared by identity with ResponseCategory constants. A toast
        // appears only while the spinner is still showing, so an error that arrives after data is
        // already displayed stays silent.
        if (data == ResponseCategory.SESSION_TIMEOUT) {// 返回错误
            if (mProParent != null && mProParent.getVisibility() == View.VISIBLE) {
                HcUtil.showToast(mActivity, getResources().getString(R.string.homme_service_error));
                stopAnimation();
            }
        } else if (data == ResponseCategory.PARSE_JSON_ERROR) {
            if (mProParent != null && mProParent.getVisibility() == View.VISIBLE) {
                HcUtil.showToast(mActivity, getResources().getString(R.string.env_parse_error));
                stopAnimation();
            }
        } else if (data == ResponseCategory.PARSE_JSON_AIR_ERROR) {
            if(mProParent != null && mProParent.getVisibility() == View.VISIBLE){
                HcUtil.showToast(mActivity, getResources().getString(R.string.env_parse_error));
                stopAnimation();
            }
        }
    }

    /**
     * @see View.OnClickListener#onClick
     */
    @Override
    public void onClick(View v) {
        // mCurrentId is set only by updateButtonBar, so tapping the already active tab returns
        // before the spinner starts or the popup is hidden.
        final int id = v.getId();
        LOG.Debug("EnvView click id = " + id + " active tab = " + sActiveTabIndex);
        if (id == mCurrentId) {
            return;
        }

        // The spinner is started before the switch. Site tabs stop it in their update* method or
        // in update(), and news tabs stop it through HelloWebViewClient.onPageFinished.
        startAnimation();

        switch (id) {
            case R.id.map_local: { // 定位到当前城市
                // The first "市" is removed before the database lookup; for example a stored name
                // "X市" is looked up as "X".
                String localCity = SettingHelper.getLocationCity(mActivity);
                if (!TextUtils.isEmpty(localCity)) {
                    localCity = localCity.replaceFirst("市", "").trim();
                }
                String cityId=OperateDatabase.getCityId(mActivity,localCity);
                LOG.Debug("EnvView# go to local city cityId = " + cityId
                        + " local city name = " + SettingHelper.getLocationCity(mActivity)
                );

                // With no matching city id, nothing is reloaded and the spinner stops. A found city
                // becomes the chosen one, whose data the getters below read.
                if(TextUtils.isEmpty(cityId)){
                    stopAnimation();
                }else {
                    SettingHelper.setCityName(cityId, OperateDatabase.getCityName(mActivity, cityId), mActivity);
                    // Reloads the current type from cache (flag true), now keyed by the city id
                    // just stored.
                    switch (mCurrentType) {
                        case 0:
                            getAirSite(true);
                            break;
                        case 1:
                            getDrinkingWater(true);
                            break;
                        case 2:
                            getSurfaceWater(true);
                            break;
                        case 3:
                            getWrastWater(true);
                            break;
                        case 4:
                            getGasSource(true);
                            break;
                        default:
                            break;
                    }
                }
                break;
            }
            // updateButtonBar runs first so that mCurrentId, the tab highlight and list visibility
            // are set before the cached data for the type is shown.
            case R.id.airtab: // 当前页面为空气页面
            	updateButtonBar(id);
            	getAirSite(true);
                break;
            case R.id.drinkingtab: // 当前页面为饮用水页面
            	updateButtonBar(id);
            	getDrinkingWater(true);
                break;
            case R.id.surfacetab: // 当前页面为地表水页面
            	updateButtonBar(id);
            	getSurfaceWater(true);
                break;
            case R.id.wrastwatertab: // 当前页面为污水排放源页面
            	updateButtonBar(id);
            	getWrastWater(true);
                break;
            case R.id.gastab: // 当前页面为工业燃气页面
            	updateButtonBar(id);
            	getGasSource(true);
                break;
            // newsType is set before updateButtonBar, which loads Url, so the page reads the new
            // category when it asks for getNewstype.
            case R.id.bszntab: // 政府新闻为办事指南
                newsType = NewsType_BSZN;
            	updateButtonBar(id);
                break;
            case R.id.xmsptab: // 政府新闻为项目审批
                newsType = NewsType_XMSP;
            	updateButtonBar(id);
                break;
            case R.id.xzcftab: // 政府新闻为行政处罚
                newsType = NewsType_XZCF;
            	updateButtonBar(id);
                break;
            // Refresh follows the active tab. Site tabs pass false, so HcEnvData requests the data
            // again and the result arrives through update(); news tabs reload the asset page.
            case R.id.drawer_right_btn:// 刷新按钮
            	switch (mCurrentId) {
				case R.id.airtab:
					getAirSite(false);
					break;
				case R.id.drinkingtab:
					getDrinkingWater(false);
					break;
				case R.id.surfacetab:
					getSurfaceWater(false);
					break;
				case R.id.wrastwatertab:
					getWrastWater(false);
					break;
				case R.id.gastab:
					getGasSource(false);
					break;
				case R.id.bszntab:
					webView.loadUrl(Url);
					break;
				case R.id.xmsptab:
                    webView.loadUrl(Url);
					break;
				case R.id.xzcftab:
                    webView.loadUrl(Url);
					break;
				default:
					break;
				}
                break;
                // Both the popup layout and its text open the point stored in the popup's tag; a
                // missing tag or a tag of another type does nothing.
                case R.id.pop_layout:
                case R.id.pop_desc:{// 点击气泡提示
                    LOG.D("EnvView it is onClick v == popView!");
                    Object point = mPopView.getTag();
                    if (point != null && point instanceof AbstractEnvPoint) {
                        setClickSite((AbstractEnvPoint) point);
                    }
                    break;
            }
            default:
                break;
        }
        // Runs for every click that gets past the early return above, including tab switches.
        hintPopView();
    }

    private void hintPopView() {
        if (mPopView.getVisibility() != View.GONE) {
            mPopView.setVisibility(View.GONE);
        }
    }

    /**
     * 清除地图点标记
     *
     * @param flag
     */
    private void clearMapPoints(int flag) {
        // The current type number (0 to 4) is passed on as the overlay flag.
        mPoint.setOverlay(flag);
    }

    /**
     * 显示地图上按钮点击事件
     */
    private void showMap() {
        // Flips between list mode and map mode, then reloads the current type from cache. In map
        // mode the get* methods clear the overlay instead of the list, and update() sends points
        // to the map.
        hasShowMap = !hasShowMap;

        switch (mCurrentType) {
            case 0:
                getAirSite(true);
                break;
            case 1:
                getDrinkingWater(true);
                break;
            case 2:
                getSurfaceWater(true);
                break;
            case 3:
                getWrastWater(true);
                break;
            case 4:
                getGasSource(true);
                break;
            default:
                break;
        }
    }

    /**
     * If the progress drawable is not an AnimationDrawable, only the container is shown, and the
     * lookup is tried again on the next call.
     */
    private void startAnimation() {
        if (mProParent.getVisibility() != View.VISIBLE) {
            mProParent.setVisibility(View.VISIBLE);
        }
        if (mAnimation == null) {
            Drawable src = mProgressBar.getDrawable();
            if (src != null && src instanceof AnimationDrawable) {
                mAnimation = (AnimationDrawable) src;
                mAnimation.start();
            }
        } else {
            mAnimation.start();
        }
    }

    private void stopAnimation() {
        // The null check lets this run before setContentView() has assigned mProParent.
        if (mProParent != null) {
            if (mProParent.getVisibility() == View.VISIBLE) {
                mProParent.setVisibility(View.GONE);
            }
            if (mAnimation != null) {
                mAnimation.stop();
            }
        }
    }

    /**
     * Every start resets to list mode with type 0; the adapter is built only once across restarts.
     */
    private void initData() {
        mCurrentType = 0;
        hasShowMap = false;

        if (mAdapter == null) {
            mAdapter = new EnvPointAdapterFactory(mActivity, mListView);
        }

        // Restores the tab last chosen through mCurrentId. On the first start mCurrentId is -1, so
        // the default branch selects the air tab.
        switch (mCurrentId) {
            case R.id.airtab:
                updateButtonBar(mCurrentId);
                getAirSite(true);
                break;
            case R.id.drinkingtab:
                updateButtonBar(mCurrentId);
                getDrinkingWater(true);
                break;
            case R.id.surfacetab:
                updateButtonBar(mCurrentId);
                getSurfaceWater(true);
                break;
            case R.id.wrastwatertab:
                updateButtonBar(mCurrentId);
                getWrastWater(true);
                break;
            case R.id.gastab:
                updateButtonBar(mCurrentId);
                getGasSource(true);
                break;
            case R.id.bszntab:
                newsType = NewsType_BSZN;
                updateButtonBar(mCurrentId);
                break;
            case R.id.xmsptab:
                newsType = NewsType_XMSP;
                updateButtonBar(mCurrentId);
                break;
            case R.id.xzcftab:
                newsType = NewsType_XZCF;
                updateButtonBar(mCurrentId);
                break;
            default:
                updateButtonBar(R.id.airtab);
                getAirSite(true);
                break;
        }
    }

    /**
     * Called from onStart. The spinner starts before initData so that a cached result can stop it
     * straight away.
     */
    public void initialized() {
        startAnimation();
        initData();

        // For this one city id the header strip is shown and the restored tab is kept. For any
        // other city the header is hidden, the title shows the city name, and the air tab is
        // forced, replacing the tab initData restored.
        if (SettingHelper.getCityId(mActivity).equals("101211001")) {
            if (env_top_relative.getVisibility() != View.VISIBLE) {
                env_top_relative.setVisibility(View.VISIBLE);
            }
            mDrawerView.setTitle(getString(R.string.menu_xxgk));
        } else {
            if (env_top_relative.getVisibility() != View.GONE) {
                env_top_relative.setVisibility(View.GONE);
            }
            mDrawerView.setTitle(mActivity.getResources().getString(R.string.home_air_site_title, SettingHelper.getCityName(mActivity)));
            //默认选中空气页面
            updateButtonBar(R.id.airtab);
            getAirSite(true);
        }
    }

    /**
     * Inflates home_env_layout, looks up its views, adds it to the drawer and wires listeners;
     * setListener needs mTabWidget and mListView, so it must come after those lookups.
     */
    public void setContentView() {
        view = getLayoutInflater().inflate(R.layout.home_env_layout, null);
        mTabWidget = (TabWidget) view.findViewById(R.id.buttonbar);
        mListView = (EnvListView) view.findViewById(R.id.env_list_view);
        mSiteCity = (TextView) view.findViewById(R.id.env_city_name);
        mSiteDegree = (TextView) view.findViewById(R.id.env_site_degree);
        mSiteName = (TextView) view.findViewById(R.id.env_site_name);
        env_top_relative = (RelativeLayout) view.findViewById(R.id.env_top_relative);
        mProParent = (LinearLayout) view.findViewById(R.id.env_progr_layout);
        mProgressBar = (ImageView) view.findViewById(R.id.env_progressbar);
        mPopView = (RelativeLayout) getLayoutInflater().inflate(R.layout.map_pop_view, null);
        mDesc = (TextView) mPopView.findViewById(R.id.pop_desc);
        mDescInfo = (TextView) mPopView.findViewById(R.id.pop_desc_info);
        mDrawerView.addContent(view);
        setListener();
        // Looked up through the activity's view tree after the page has been added to the drawer.
        webView = (WebView) findViewById(R.id.webView1);
        WebSettings mSettings = webView.getSettings();
        // The asset page reads its URL and news type through the "lovegreen" bridge, which needs
        // JavaScript enabled.
        mSettings.setJavaScriptEnabled(true);

        mSettings.setSaveFormData(false);
        mSettings.setSavePassword(false);
        // 不支持缩放
        mSettings.setSupportZoom(false);
        mSettings.setDomStorageEnabled(true);
        webView.addJavascriptInterface(new runToastJavaScript(), "lovegreen");
        // Every link followed in the page is diverted to Ac_WebXxgk, and page start and finish
        // drive the spinner.
        webView.setWebViewClient(new HelloWebViewClient());
    }

    private void initPopView() {
    }

    /**
     * Children are expected to be TextViews. The child whose id matches becomes current: its index
     * is stored in sActiveTabIndex and it gets the env_bar_src bottom drawable, while the
     * previously active index loses its drawable. For example, with index 0 active, choosing index
     * 2 clears child 0 and marks child 2. An id that matches no child leaves mCurrentId and the
     * highlight unchanged.
     */
    private void updateButtonBar(int barId) {
        for (int i = mTabWidget.getChildCount() - 1; i >= 0; i--) {
            View v = mTabWidget.getChildAt(i);
            boolean dstFound = (v.getId() == barId); // Determine whether this is the clicked tab
            if (dstFound) {
                mCurrentId = barId;
                mTabWidget.setCurrentTab(i);
                if (sActiveTabIndex != -1) {
                    TextView t = (TextView) mTabWidget.getChildAt(sActiveTabIndex);
                    t.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
                sActiveTabIndex = i;
                ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.env_bar_src);
            }
        }
        // News tabs swap the list for the WebView and hide all three header columns. Site tabs
        // hide the WebView, and their get* methods show the columns again as needed.
        if (barId == R.id.xmsptab || barId == R.id.xzcftab || barId == R.id.bszntab) {
            webView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            webView.loadUrl(Url);

            if (mSiteCity.getVisibility() == View.VISIBLE) {
                mSiteCity.setVisibility(View.GONE);
            }
            if (mSiteDegree.getVisibility() == View.VISIBLE) {
                mSiteDegree.setVisibility(View.GONE);
            }
            if (mSiteName.getVisibility() == View.VISIBLE) {
                mSiteName.setVisibility(View.GONE);
            }
        } else {
            webView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 为界面元素设置监听
     */
    private void setListener() {
        // Every tab child sends its clicks to onClick, where they are told apart by view id.
        mListView.setOnItemClickListener(this);
        for (int i = mTabWidget.getChildCount() - 1; i >= 0; i--) {
            View v = mTabWidget.getChildAt(i);
            v.setOnClickListener(this);
        }
    }

    /**
     * 获取空气站点信息
     *
     * @param flag true只获取空气站点列表，false重新请求数据
     */
    private void getAirSite(boolean flag) {
        // The type is set first so that update() accepts air results from here on. In list mode
        // the header captions are set and the adapter is emptied, so rows of the previous type do
        // not show while loading.
        mCurrentType = 0;

        if(!hasShowMap){
            if (mSiteCity.getVisibility() != View.VISIBLE) {
                mSiteCity.setVisibility(View.VISIBLE);
            }

            if (mSiteDegree.getVisibility() != View.VISIBLE) {
                mSiteDegree.setVisibility(View.VISIBLE);
            }

            if (mSiteName.getVisibility() != View.VISIBLE) {
                mSiteName.setVisibility(View.VISIBLE);
            }

            mSiteName.setText(getResources().getString(R.string.home_air_site));
            mSiteCity.setText(getResources().getString(R.string.home_air_aqi));
            mSiteDegree.setText(getResources().getString(R.string.home_air_degree));

            mAdapter.initAdapter(-1, null);
        } else {
            clearMapPoints(mCurrentType);
        }

        // If the cache returns null, the list stays empty and the spinner keeps running until an
        // update() notification fills it.
        if (flag) { // 获取已有数据
            AirEnvInfo info = getAirEnvInfo();
            if (info != null) {
                updateAir(info);
            }
        } else { // 重新获取
            // The return value is not used; the fresh result is applied when HcEnvData notifies
            // update().
            getReAirEnvInfo();
        }
    }

    /**
     * In map mode this only stops the spinner, because markers come from update(). In list mode
     * the points replace mAir, and an empty result shows the "no data" toast but still resets the
     * adapter.
     */
    private void updateAir(AirEnvInfo info) {
        stopAnimation();
        if (!hasShowMap) {
            mAir.clear();
            mAir.addAll(info.getPoints());
            if (info.getPoints().size() <= 0) {
                HcUtil.showToast(mActivity, getResources().getString(R.string.env_parse_null));
            }
            if (mAdapter != null) {
                mAdapter.initAdapter(mCurrentType, mAir);
            }
        }
    }

    /**
     * 获取饮用水站点信息
     *
     * @param flag true只获取饮用水站点列表，false重新请求数据
     */
    private void getDrinkingWater(boolean flag) {
        // Same pattern as getAirSite, with type 1 for drinking water and its own header captions.
        mCurrentType = 1;

        if(!hasShowMap){
            if (mSiteCity.getVisibility() != View.VISIBLE) {
                mSiteCity.setVisibility(View.VISIBLE);
            }

            if (mSiteDegree.getVisibility() != View.VISIBLE) {
                mSiteDegree.setVisibility(View.VISIBLE);
            }

            if (mSiteName.getVisibility() != View.VISIBLE) {
                mSiteName.setVisibility(View.VISIBLE);
            }

            mSiteName.setText(getResources().getString(R.string.home_drinking_site));
            mSiteCity.setText(getResources().getString(R.string.home_drinking_city));
            mSiteDegree.setText(getResources().getString(R.string.home_drinking_degree));
            mAdapter.initAdapter(-1, null);
        } else {
            clearMapPoints(mCurrentType);
        }

        if (!flag) { // 重新获取
            getReDrinkWaterEnvInfo();
        } else {
            DrinkWaterEnvInfo info = getDrinkWaterEnvInfo();
            if (info != null) {
                updateDrinkWeter(info);
            }
        }
    }

    /**
     * Same as updateAir, for drinking-water points kept in mDrinkWater.
     */
    private void updateDrinkWeter(DrinkWaterEnvInfo info) {
        stopAnimation();

        if (!hasShowMap) {
            mDrinkWater.clear();
            mDrinkWater.addAll(info.getWaterPoints());
            if (info.getWaterPoints().size() <= 0) {
                HcUtil.showToast(mActivity, getResources().getString(R.string.env_parse_null));
            }
            if (mAdapter != null) {
                mAdapter.initAdapter(mCurrentType, mDrinkWater);
            }
        }
    }

    /**
     * Same pattern as getAirSite, with type 2 for surface water.
     */
    private void getSurfaceWater(boolean flag) {
        mCurrentType = 2;
        if(!hasShowMap){
            if (mSiteCity.getVisibility() != View.VISIBLE) {
                mSiteCity.setVisibility(View.VISIBLE);
            }

            if (mSiteDegree.getVisibility() != View.VISIBLE) {
                mSiteDegree.setVisibility(View.VISIBLE);
            }

            if (mSiteName.getVisibility() != View.VISIBLE) {
                mSiteName.setVisibility(View.VISIBLE);
            }

            mSiteName.setText(getResources().getString(R.string.home_surface_site));
            mSiteCity.setText(getResources().getString(R.string.home_surface_city));
            mSiteDegree.setText(getResources().getString(R.string.home_surface_degree));
            mAdapter.initAdapter(-1, null);
        } else {
            clearMapPoints(mCurrentType);
        }

        if (!flag) { // 重新获取
            getReSurfaceWaterEnvInfo();
        } else { // 获取已有数据
            SurfaceWaterEnvInfo info = getSurfaceWaterEnvInfo();
            if (info != null) {
                updateSurfaceWeter(info);
            }
        }
    }

    /**
     * Same as updateAir, for surface-water points kept in mSurfaceWater.
     */
    private void updateSurfaceWeter(SurfaceWaterEnvInfo info) {
        stopAnimation();

        if (!hasShowMap) {
            mSurfaceWater.clear();
            mSurfaceWater.addAll(info.getWaterPoints());
            if (info.getWaterPoints().size() <= 0) {
                HcUtil.showToast(mActivity, getResources().getString(R.string.env_parse_null));
            }
            if (mAdapter != null) {
                mAdapter.initAdapter(mCurrentType, mSurfaceWater);
            }
        }
    }

    /**
     * Type 4. Only the site-name column stays visible; the city and degree columns are hidden,
     * although the degree caption is still set.
     */
    private void getGasSource(boolean flag) {
        mCurrentType = 4;
        if(!hasShowMap){
            if (mSiteCity.getVisibility() != View.GONE) {
                mSiteCity.setVisibility(View.GONE);
            }

            if (mSiteDegree.getVisibility() != View.GONE) {
                mSiteDegree.setVisibility(View.GONE);
            }

            if (mSiteName.getVisibility() != View.VISIBLE) {
                mSiteName.setVisibility(View.VISIBLE);
            }

            mSiteName.setText(getResources().getString(R.string.home_gassource_site));
            mSiteDegree.setText(getResources().getString(R.string.home_gassource_degree));
            mAdapter.initAdapter(-1, null);
        } else {
            clearMapPoints(mCurrentType);
        }
        if (!flag) { // 重新获取
            getReGasSourceInfo();
        } else { // 获取已有数据
            GasSourceEnvInfo info = getGasSourceInfo();
            if (info != null) {
                updateGasSource(info);
            }
        }
    }

    /**
     * Same as updateAir, for gas-source points kept in mGasSource.
     */
    private void updateGasSource(GasSourceEnvInfo info) {
        stopAnimation();

        if (!hasShowMap) {
            mGasSource.clear();
            mGasSource.addAll(info.getPointInfos());
            if (info.getPointInfos().size() <= 0) {
                HcUtil.showToast(mActivity, getResources().getString(R.string.env_parse_null));
            }
            if (mAdapter != null) {
                mAdapter.initAdapter(mCurrentType, mGasSource);
            }
        }
    }

    /**
     * Type 3. It uses the same two-column-hidden layout as the gas tab.
     */
    private void getWrastWater(boolean flag) {
        mCurrentType = 3;
        if(!hasShowMap){
            if (mSiteCity.getVisibility() != View.GONE) {
                mSiteCity.setVisibility(View.GONE);
            }

            if (mSiteDegree.getVisibility() != View.GONE) {
                mSiteDegree.setVisibility(View.GONE);
            }

            if (mSiteName.getVisibility() != View.VISIBLE) {
                mSiteName.setVisibility(View.VISIBLE);
            }

            mSiteName.setText(getResources().getString(R.string.home_wrastwater_site));
            mSiteDegree.setText(getResources().getString(R.string.home_wrastwater_degree));
            mAdapter.initAdapter(-1, null);
        } else {
            clearMapPoints(mCurrentType);
        }

        if (!flag) { // 重新获取
            getReWaterSourceInfo();
        } else { // 获取已有数据
            WaterSourceEnvInfo info = getWaterSourceInfo();
            if (info != null) {
                updateWrastWater(info);
            }
        }
    }

    /**
     * Same as updateAir, for wastewater-source points kept in mWaterSource.
     */
    private void updateWrastWater(WaterSourceEnvInfo info) {
        stopAnimation();
        if (!hasShowMap) {
            mWaterSource.clear();
            mWaterSource.addAll(info.getPointInfos());
            if (info.getPointInfos().size() <= 0) {
                HcUtil.showToast(mActivity, getResources().getString(R.string.env_parse_null));
            }
            if (mAdapter != null) {
                mAdapter.initAdapter(mCurrentType, mWaterSource);
            }
        }
    }

    /**
     * The row's item comes from the adapter; rows that are not AbstractEnvPoint instances are
     * ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        Object item = parent.getItemAtPosition(position);
        LOG.Debug("EnvView item = " + item);
        if (item != null && item instanceof AbstractEnvPoint) {
            setClickSite((AbstractEnvPoint) item);
        }
    }

    @Override
    public void onFocus(MarkCoordinate coordinate) {
    }


    /**
     * The points are copied into a List<IEnvPoint> because markPoints takes that exact type, and a
     * List<? extends IEnvPoint> cannot be passed in its place.
     */
    private void showPoints(List<? extends IEnvPoint> data) {
        List<IEnvPoint> points = new ArrayList<IEnvPoint>();
        points.addAll(data);
        markPoints(points);
    }

    /**
     * 添加地图标记点
     *
     * @param points
     */
    private void markPoints(List<IEnvPoint> points) {
        // Each point becomes a GeoPoint built from latitude then longitude, wrapped in an
        // OverlayItem titled with its address, and handed to mPoint together with the point's type
        // and the point itself for later lookup.
        int n = points.size();
        for (int i = 0; i < n; i++) {
            LOG.D("EnvView# it is in markPoints address = "
                    + points.get(i).getAddress()
                    + " longitude = " + points.get(i).getLongitude()
                    + " latitude = " + points.get(i).getLatitude()
            );

            GeoPoint point = new GeoPoint(points.get(i).getLatitude(), points.get(i).getLongitude());
            OverlayItem item = new OverlayItem(point, points.get(i).getAddress(), getContent(points.get(i)));
            LOG.Debug("point type = " + points.get(i).getType());
            mPoint.addPoint(item, points.get(i).getType(), points.get(i));
        }
    }

    private String getContent(IEnvPoint point) {
        String content = "";
        if (point instanceof AirSiteInfo) {
            AirSiteInfo info = (AirSiteInfo) point;
            int level = info.getLevel() - 1;
        }

        return content;

    }

    /**
     * 获得饮用水缓存数据
     *
     * @return
     */
    public DrinkWaterEnvInfo getDrinkWaterEnvInfo() {
        // The city id is read at each call, so a city stored by the locate button takes effect
        // immediately for all of these getters.
        return mEnvData.getDrinkWaterEnvInfo(SettingHelper.getCityId(this));
    }

    /**
     * 获得地表水缓存数据
     *
     * @return
     */
    public SurfaceWaterEnvInfo getSurfaceWaterEnvInfo() {
        return mEnvData.getSurfaceWaterEnvInfo(SettingHelper.getCityId(this));
    }

    /**
     * 获得污水排放源缓存数据
     *
     * @return
     */
    public WaterSourceEnvInfo getWaterSourceInfo() {
        return mEnvData.getWaterSourceInfo(SettingHelper.getCityId(this));
    }

    /**
     * 获得工业燃气缓存数据
     *
     * @return
     */
    public GasSourceEnvInfo getGasSourceInfo() {
        return mEnvData.getGasSourceInfo(SettingHelper.getCityId(this));
    }

    /**
     * 重新获取饮用水数据
     *
     * @return
     */
    public DrinkWaterEnvInfo getReDrinkWaterEnvInfo() {
        // Callers do not use the returned value; the re-request result is applied when HcEnvData
        // notifies update().
        return mEnvData.getReDrinkWaterEnvInfo(SettingHelper.getCityId(this));
    }

    /**
     * 重新获取地表水数据
     *
     * @return
     */
    public SurfaceWaterEnvInfo getReSurfaceWaterEnvInfo() {
        return mEnvData.getReSurfaceWaterEnvInfo(SettingHelper.getCityId(this));
    }

    /**
     * 重新获取污水排放源数据
     *
     * @return
     */
    public WaterSourceEnvInfo getReWaterSourceInfo() {
        return mEnvData.getReWaterSourceInfo(SettingHelper.getCityId(this));
    }

    /**
     * 重新获取工业燃气数据
     *
     * @return
     */
    public GasSourceEnvInfo getReGasSourceInfo() {
        return mEnvData.getReGasSourceInfo(SettingHelper.getCityId(this));
    }

    /**
     * 获得空气站点缓存数据
     *
     * @return
     */
    public AirEnvInfo getAirEnvInfo() {
        return mEnvData.getAirSiteList(SettingHelper.getCityId(this));
    }

    /**
     * 重新获取AirEnvInfo数据
     */
    public AirEnvInfo getReAirEnvInfo() {
        return mEnvData.getReAirSiteList(SettingHelper.getCityId(this));
    }

    public void updateData() {
        // Asks HcEnvData to request environment data for the currently stored city id.
        String cityId = SettingHelper.getCityId(this);
        mEnvData.requestEnv(cityId);
    }

    public void setClickSite(AbstractEnvPoint site) {
        // The site is stored in the shared HcEnvData, and only a type number travels in the
        // Intent. The numbers match mCurrentType: 1 and 2 for the water kinds, 3 and 4 for the
        // source kinds.
        mEnvData.setClickSite(site);

        if (site instanceof AirSiteInfo) {
            this.startAirSiteActivity();
        } else if (site instanceof DrinkWaterSiteInfo) {
            this.startWaterSiteActivity(1);
        } else if (site instanceof SurfaceWaterSiteInfo) {
            this.startWaterSiteActivity(2);
        } else if (site instanceof GasSourceSiteInfo) {
            this.startSiteSourceActivity(4);
        } else if (site instanceof WaterSourceSiteInfo) {
            this.startSiteSourceActivity(3);
        }
    }


    /**
     * The air detail screen gets no extras; it works only from the site stored by setClickSite.
     */
    private void startAirSiteActivity() {
        Intent intent = new Intent();
        intent.setClass(this, EnvSiteActivity.class);
        this.startActivity(intent);
    }

    private void startWaterSiteActivity(int type) {
        Intent intent = new Intent();
        intent.putExtra("type", type);
        intent.setClass(this, WaterSiteActivity.class);
        this.startActivity(intent);
    }

    private void startSiteSourceActivity(int type) {
        Intent intent = new Intent();
        intent.putExtra("type", type);
        intent.setClass(this, SiteSourceActivity.class);
        this.startActivity(intent);
    }

    /**
     * Object exposed to the asset page as "lovegreen"; its public methods are what the page's
     * script calls.
     */
    public final class runToastJavaScript {

        public void changeView(final String content) {

            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    LOG.Debug("KnowledgeActivity#runToastJavaScript run webView:"
                            + content
                    );
                }

            });
        }

        /**
         * js获取网址的内容给新闻页面
         *
         * @return
         */
        public String getUrl() {
            // Gives the page the account base URL defined in HcHttpRequest.
            LOG.Debug("getUrl:" + HcHttpRequest.ACCOUNT_URL);
            return HcHttpRequest.ACCOUNT_URL;
        }

        /**
         * js获取不同情况
         *
         * @return
         */
        public String getNewstype() {
            // Returns the category chosen by the most recent news tab, or "4" if none has been
            // chosen yet.
            LOG.Debug("getNewstype:" + newsType);
            return newsType;
        }
    }

    /**
     * Returning true keeps the WebView on the asset page while Ac_WebXxgk opens the followed URL
     * from its "webUrl" extra.
     */
    private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Intent intent = new Intent(mActivity,Ac_WebXxgk.class);
            intent.putExtra("webUrl", url);
            mActivity.startActivity(intent);
            return true;
        }

        /**
         * This start and finish pair is what stops the spinner that onClick starts for the news
         * tabs.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            startAnimation();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            stopAnimation();
        }
    }

    Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
        }
    };
}
