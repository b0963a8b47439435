package hc.android.lovegreen.http;

import android.text.TextUtils;
import hc.android.lovegreen.LOG;
import hc.android.lovegreen.env.aqi.AirEnvInfo;
import hc.android.lovegreen.env.aqi.AirSiteInfo;
import hc.android.lovegreen.env.aqi.AqiAllCityInfo;
import hc.android.lovegreen.env.drinkwater.DrinkWaterEnvInfo;
import hc.android.lovegreen.env.drinkwater.DrinkWaterSiteInfo;
import hc.android.lovegreen.warning.WarningInfo;
import hc.android.lovegreen.weather.LivingInfo;
import java.math.BigDecimal;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each inner class parses one endpoint's JSON into an info object for mCityId and hands it to
 * postView with mResponse.
 */
public class HcHttpRequest {
	/**
	 * This single client is shared by every request this instance builds.
	 */
	private AbstractHcHttpClient mClient = new DefaultClient();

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
			if (result != null) {
				WarningInfo mInfos = new WarningInfo();
				mInfos.setCityId(mCityId);
				try {
					JSONObject root = new JSONObject(result);
					// org.json's get throws JSONException when the key is absent. A missing list
					// therefore lands in the catch, and nothing is posted.
					if (root.get("hbpinfo") != null) {
						JSONArray array = root.getJSONArray("hbpinfo");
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
				int sign = root.getInt("status");
				if (hasOk(sign)) {

					JSONObject hbpinfo = root.getJSONObject("hbpinfo");
					info.setCityId(mCityId);
					info.setUpdateTime(System.currentTimeMillis());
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
				int sign = root.getInt("status");
				if (hasOk(sign)) {
					JSONObject hbpinfo = root.getJSONObject("hbpinfo");
					// The site array is required, and its absence posts the error category. An
					// empty array posts the info without points.
					JSONArray arrays = hbpinfo.getJSONArray(ARRAYS);
					LOG.D("array length = " + arrays.length());
					int count = arrays.length();
					for (int i = 0; i < count; i++) {
						JSONObject jData = arrays.getJSONObject(i);
						DrinkWaterSiteInfo point = new DrinkWaterSiteInfo();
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
				int sign = root.getInt("status");
				if (hasOk(sign)) {

					JSONObject hbpinfo = root.getJSONObject("hbpinfo");
					info.setCityId(mCityId);
					info.setUpdateTime(System.currentTimeMillis());
					info.setAqi(hbpinfo.getInt(AQI));
					// pmvalue is optional here. A null, missing or empty-string value skips the
					// setter, so the concentration keeps AirEnvInfo's default.
					if (!hbpinfo.isNull("pmvalue")
							&& !hbpinfo.get("pmvalue").equals("")) 
					info.setConcentration(getPMConcentration(hbpinfo
							.getDouble("pmvalue")));
					if (!hbpinfo.isNull("date"))
					info.setDate(hbpinfo.getString(DATE));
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

		private String[] toToken(String source) {
			if (TextUtils.isEmpty(source))
				return new String[0];
			return source.split(";");
		}

		private int getLevel(String source) {
			return Integer.valueOf(source);
		}

	}

}
