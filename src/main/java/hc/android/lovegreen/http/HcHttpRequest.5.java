package hc.android.lovegreen.http;
import hc.android.lovegreen.LOG;
import hc.android.lovegreen.env.aqi.AirSiteDetailInfo;
import hc.android.lovegreen.env.drinkwater.DrinkWaterSiteDetailInfo;
import hc.android.lovegreen.env.gassource.GasSourceEnvInfo;
import hc.android.lovegreen.env.gassource.GasSourceSiteInfo;
import hc.android.lovegreen.env.surfacewater.SurfaceWaterEnvInfo;
import hc.android.lovegreen.env.surfacewater.SurfaceWaterSiteInfo;
import hc.android.lovegreen.env.watersource.WaterSourceEnvInfo;
import hc.android.lovegreen.env.watersource.WaterSourceSiteInfo;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each request type here parses one JSON reply into a site or city info object and finishes by
 * posting either that object or PARSE_JSON_ERROR through postView.
 */
public class HcHttpRequest {
	/**
	 * One client instance is passed to every request built by this object.
	 */
	private AbstractHcHttpClient mClient = new DefaultClient();

	/**
	 * Detail for a single drinking water site. The reply must carry status and a non-empty hbpinfo
	 * object.
	 */
	private class DrinkingWaterSite extends AbstractHttp {
		private static final String DRINK_SITE_URL = "sitedrinkingwater?cityid=";
		private int mType;

		public DrinkingWaterSite(HttpUriRequest request) {
			super(mClient, request, mHandler);
		}

		@Override
		public void parseJson(String data) {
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
								JSONObject pm25 = o.getJSONObject("nd_ph");
								String name = pm25.getString("name");
								// nd must split on ';' into at least two parts, for example
								// "7.2;正常" gives s[0] = "7.2" and s[1] = "正常". With no ';' the
								// s[1] access throws and the whole reply becomes a parse error.
								String[] s = pm25.getString("nd").split(";");
								info.setInfo(name, s[0], s[1]);
							}
							if (hasValue(o, "nd_rjy")) {
								JSONObject pm10 = o.getJSONObject("nd_rjy");
								String name = pm10.getString("name");
								String[] s = pm10.getString("nd").split(";");
								info.setInfo(name, s[0], s[1]);
							}
							if (hasValue(o, "nd_da")) {
								JSONObject so2 = o.getJSONObject("nd_da");
								String name = so2.getString("name");
								String[] s = so2.getString("nd").split(";");
								info.setInfo(name, s[0], s[1]);
							}
							if (hasValue(o, "nd_hxxyl")) {
								JSONObject no2 = o.getJSONObject("nd_hxxyl");
								String name = no2.getString("name");
								String[] s = no2.getString("nd").split(";");
								info.setInfo(name, s[0], s[1]);
							}
							if (hasValue(o, "nd_zl")) {
								JSONObject o3 = o.getJSONObject("nd_zl");
								String name = o3.getString("name");
								String[] s = o3.getString("nd").split(";");
								info.setInfo(name, s[0], s[1]);
							}

							if (hasValue(o, "nd_zd")) {
								JSONObject o3 = o.getJSONObject("nd_zd");
								String name = o3.getString("name");
								String[] s = o3.getString("nd").split(";");
								info.setInfo(name, s[0], s[1]);
							}

							if (hasValue(o, "nd_yls")) {
								JSONObject o3 = o.getJSONObject("nd_yls");
								String name = o3.getString("name");
								String[] s = o3.getString("nd").split(";");
								info.setInfo(name, s[0], s[1]);
							}

							if (hasValue(o, "nd_ljg")) {
								JSONObject o3 = o.getJSONObject("nd_ljg");
								String name = o3.getString("name");
								String[] s = o3.getString("nd").split(";");
								info.setInfo(name, s[0], s[1]);
							}

							if (hasValue(o, "nd_hff")) {
								JSONObject o3 = o.getJSONObject("nd_hff");
								String name = o3.getString("name");
								String[] s = o3.getString("nd").split(";");
								info.setInfo(name, s[0], s[1]);
							}

							if (hasValue(o, "nd_fhw")) {
								JSONObject o3 = o.getJSONObject("nd_fhw");
								String name = o3.getString("name");
								String[] s = o3.getString("nd").split(";");
								info.setInfo(name, s[0], s[1]);
							}

							if (hasValue(o, "nd_ll")) {
								JSONObject o3 = o.getJSONObject("nd_ll");
								String name = o3.getString("name");
								String[] s = o3.getString("nd").split(";");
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
		private int mType;

		public AirSite(HttpUriRequest request) {
			super(mClient, request, mHandler);
		}

		@Override
		public void parseJson(String data) {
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
							if (hasValue(o, "aqi")) {
								String aqiString = o.getString("aqi");
								info.setRealvalue(Integer.valueOf(aqiString));
							}
							if (hasValue(o, "level")) {
								String lString = o.getString("level");
								info.setLevel(Integer.valueOf(lString));
							}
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
			cancelTask(this);
			SurfaceWaterEnvInfo info = new SurfaceWaterEnvInfo();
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

}
