package hc.android.lovegreen.http;

import hc.android.lovegreen.LOG;
import hc.android.lovegreen.env.aqi.AirSiteDetailInfo;
import hc.android.lovegreen.env.gassource.GasSourceSiteDetailInfo;
import hc.android.lovegreen.env.surfacewater.SurfaceWaterSiteDetailInfo;
import hc.android.lovegreen.env.watersource.WaterSourceSiteDetailInfo;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the request types for monitoring-site details. Every one of them is built on the single
 * mClient below and the outer mHandler.
 */
public class HcHttpRequest {
    /**
     * One client instance is passed to every inner request created by this object.
     */
    private AbstractHcHttpClient mClient = new DefaultClient();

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
                            if (hasValue(hbpinfo, "level")) {
                                String lString = hbpinfo.getString("level");
                                int level = Integer.valueOf(lString);
                                info.setLevel(level);
                            }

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
        private int mType;

        public GasSourceSite(HttpUriRequest base) {
            super(HcHttpRequest.this.mClient, base, HcHttpRequest.this.mHandler);
        }

        @Override
        public void parseJson(String data) {
            LOG.Debug("GasSourceSite data:" + data);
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
        private int mType;

        public WrastWaterSite(HttpUriRequest base) {
            super(HcHttpRequest.this.mClient, base, HcHttpRequest.this.mHandler);
        }

        @Override
        public void parseJson(String data) {
            LOG.Debug("WrastWaterSite data:" + data);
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
                            if (hasValue(hbpinfo, "level")) {
                                String lString = hbpinfo.getString("level");
                                int level = Integer.valueOf(lString);
                                info.setLevel(level);
                            }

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
}
