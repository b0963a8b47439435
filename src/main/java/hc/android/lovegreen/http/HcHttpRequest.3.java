package hc.android.lovegreen.http;

import hc.android.lovegreen.HcApplication;
import hc.android.lovegreen.HcUtil;
import hc.android.lovegreen.LOG;
import hc.android.lovegreen.R;
import hc.android.lovegreen.city.CityLocation;
import hc.android.lovegreen.env.AddressPoint;
import hc.android.lovegreen.env.drinkwater.DrinkWaterSiteDetailInfo;
import hc.android.lovegreen.env.gassource.GasSourceSiteDetailInfo;
import hc.android.lovegreen.env.surfacewater.SurfaceWaterSiteDetailInfo;
import hc.android.lovegreen.env.watersource.WaterSourceSiteDetailInfo;
import hc.android.lovegreen.news.ZanInfo;
import hc.android.lovegreen.sql.OperateDatabase;
import hc.android.lovegreen.sql.SettingHelper;
import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONArray;
import org.json.JSONObject;

public class HcHttpRequest {

	private IHttpResponse IHtmlResponse;
	private Map<AbstractHttp, TimerTask> mTaskMap = new HashMap<>();
	private AbstractHcHttpClient mClient = new DefaultClient();

	/**
	 * Returns true only for status 0. Every other code returns false, and the known ones also post
	 * a toast through mHandler so it is shown on that handler's thread. Code 9 posts an empty
	 * runnable, and unknown codes only return false.
	 */
	private boolean hasOk(int status) {
		switch (status) {
		case 0:
			return true;
		case 1:
		    mHandler.post(new Runnable() {
                
                @Override
                public void run() {
                    HcUtil.showToast(HcApplication.getContext(),
                            HcApplication.getContext().getResources().getString(R.string.toast_login_account_invalid));
                
            }
        });

			break;

		case 2:
		    mHandler.post(new Runnable() {
                
                @Override
                public void run() {
                    HcUtil.showToast(HcApplication.getContext(),
                            HcApplication.getContext().getResources().getString(R.string.toast_login_authentication_failed));
                
            }
        });
		
			break;
			
		case 3:
            mHandler.post(new Runnable() {
                
                @Override
                public void run() {
                    HcUtil.showToast(HcApplication.getContext(),
                            HcApplication.getContext().getResources().getString(R.string.toast_sign_account_used));
                
            }
        });
		
            break;
		case 4:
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
		case 5:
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

		case 8:
		    mHandler.post(new Runnable() {
                
                @Override
                public void run() {
                    HcUtil.showToast(HcApplication.getContext(),
                            HcApplication.getContext().getResources().getString(R.string.toast_repeated_praise));
                
            }
        });
			break;

		case 9:
            mHandler.post(new Runnable() {
                
                @Override
                public void run() {
                
                
            }
        });

			
			break;
		// Codes 96 and 99 both show the same session timeout toast.
		case 96:
		    
		    mHandler.post(new Runnable() {
                
                @Override
                public void run() {

                    HcUtil.showToast(HcApplication.getContext(),
                            HcApplication.getContext().getResources().getString(R.string.toast_session_timeout));
                
            }
        });

			break;
		case 99:
            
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
		return false;
	}

	/**
	 * Timeout task for one request. When it fires, it reports SESSION_TIMEOUT for the request's
	 * category to that request's response listener. With a null request it only calls
	 * mTaskMap.remove.
	 */
	private class RequestTask extends TimerTask {
		private AbstractHttp mHttp;

		public RequestTask(AbstractHttp http) {
			this.mHttp = http;
		}

		@Override
		public void run() {
			LOG.Debug("hcHttpRequest #RequestTask http = " + mHttp);
			if (mHttp != null) {
				postView(mHttp.mCategory, mHttp.mResponse,
						ResponseCategory.SESSION_TIMEOUT);
			}

			mTaskMap.remove(this);
		}
	}

	/**
	 * Geocodes an address through the public geocoding JSON API. Results for GET_CITY_GEOCODE are
	 * saved to the database rather than posted to the listener.
	 */
	private class GeoCode extends AbstractHttp {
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
			    addressPoint.setType(-3);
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
		private void setData(AddressPoint addressPoint, JSONArray jArray, int size) {
			try {
				JSONObject json = jArray.getJSONObject(size);
				
				JSONArray locality = json.getJSONArray("address_components");
				int localitySize = locality.length();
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

		private static final String WATER_POINT_URL = "newspraise";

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
	 * Same as ToZan except that ZanInfo is built with 0.
	 */
	private class GetZan extends AbstractHttp {

		private static final String TAG = "GetZan";

		private static final String WATER_POINT_URL = "newspraise";

		public GetZan(HttpUriRequest request) {
			super(HcHttpRequest.this.mClient, request, HcHttpRequest.this.mHandler);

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
	 * Parses one gas monitoring site. Success posts a filled GasSourceSiteDetailInfo, and every
	 * failure path posts PARSE_JSON_ERROR for mCategory.
	 */
	private class GasSourceSiteNew extends AbstractHttp {

        private static final String GAS_SITE_URL = "sitesmonigas?cityid=";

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
                   int status = json.getInt("status");
                   if (hasOk(status,this.mResponse)) {
                       JSONObject hbpinfo = json.getJSONObject("hbpinfo");
                       // An empty hbpinfo object "{}" counts as a parse error, not as a site with
                       // no data.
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
	        private int mType;

	        public WrastWaterSiteNew(HttpUriRequest request) {
	            super(HcHttpRequest.this.mClient, request, HcHttpRequest.this.mHandler);
	        }

	        @Override
	        public void parseJson(String data) {
	            LOG.Debug("WrastWaterSite data:" + data);
	            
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
	                           
	                           if (hasValue(hbpinfo, "level")) {
	                               String sLevel ;
	                               sLevel = hbpinfo.getString("level");
	                               siteInfo.setLevel(Integer.valueOf(sLevel));
	                           }
	                           
	                           if (hasValue(hbpinfo, "type")) {
	                               siteInfo.setQuality(hbpinfo.getString("type"));
	                           }

	                           if (hasValue(hbpinfo, "items")) {
	                               JSONArray itemsArr = hbpinfo.getJSONArray("items");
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
	        private int mType;

	        public SurfaceWaterSiteNew(HttpUriRequest request) {
	            super(HcHttpRequest.this.mClient, request, HcHttpRequest.this.mHandler);
	        }

	        @Override
	        public void parseJson(String data) {
	            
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
	                            if (hasValue(hbpinfo, "pollutant")) {
	                                siteInfo.setQuality(hbpinfo
	                                        .getString("pollutant"));
	                            }
	                            if (hasValue(hbpinfo, "items")) {
	                                JSONArray itemsArr = hbpinfo
	                                        .getJSONArray("items");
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

            private int mType;

            public DrinkingWaterSiteNew(HttpUriRequest request) {
                super(HcHttpRequest.this.mClient, request, HcHttpRequest.this.mHandler);
            }

            @Override
            public void parseJson(String data) {
               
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

}
