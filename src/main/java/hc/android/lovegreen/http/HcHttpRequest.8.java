package hc.android.lovegreen.http;

import hc.android.lovegreen.HcApplication;
import hc.android.lovegreen.HcUtil;
import hc.android.lovegreen.LOG;
import hc.android.lovegreen.R;
import hc.android.lovegreen.charity.CharityInfo;
import hc.android.lovegreen.pollution.DealInfo;
import hc.android.lovegreen.pollution.PollutionCommitedDetailInfo;
import hc.android.lovegreen.pollution.PollutionCommitedInfo;
import hc.android.lovegreen.pollution.PollutionProcessedDetailInfo;
import hc.android.lovegreen.pollution.PollutionProcessedInfo;
import java.util.ArrayList;
import java.util.List;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds one AbstractHttp subclass per server action. Each one reads the "hbpinfo" object, checks
 * its "status" with hasOk, and posts results to the listener for its area: charity, pollution or
 * settings.
 */
public class HcHttpRequest {

  /**
   * A single instance is created eagerly when the class loads.
   */
  private static final HcHttpRequest mRequest = new HcHttpRequest();

  /**
   * Results go to whichever listener is set when a response is parsed, not when the request was
   * made.
   */
  private IHttpResponse ICharityResponse;

  private IHttpResponse IPollutionResponse;

  private IHttpResponse ISettingResponse;

  /**
   * Every request object built here shares this one client.
   */
  private AbstractHcHttpClient mClient = new DefaultClient();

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
        LOG.Debug("SendAdvices!# error  = " + e);
      }
      
    }

  }

  private class GetLevelExplain extends AbstractHttp {
    private static final String URL = "getlevelrule.action";
    
    private static final String TAG = "GetLevelExplain!";
    
    public GetLevelExplain(HttpUriRequest httpRequst) {
      super(mClient, httpRequst, mHandler);
    }
    
    @Override
    public void parseJson(String data) {
      LOG.Debug("GetLevelExplain! data:" + data);
      
      try {
        JSONObject json = new JSONObject(data);
        if (json != null) {
          json = json.getJSONObject("hbpinfo");
          if (json != null) {
            int status = json.getInt("status");
            if (hasOk(status)) {
            	IHttpResponse response = ISettingResponse;
            }
          }
        }
      } catch (Exception e) {
        LOG.D("GetLevelExplain! exception e = " + e);
      }
      
    }

  }
  
  private class GetIntegralExplain extends AbstractHttp {
    private static final String URL = "getscorerule.action";
    
    private static final String TAG = "GetIntegralExplain!";
    
    public GetIntegralExplain(HttpUriRequest httpRequst) {
      super(mClient, httpRequst, mHandler);
    }
    
    @Override
    public void parseJson(String data) {
      LOG.Debug("GetIntegralExplain! data:" + data);
      
      try {
        JSONObject json = new JSONObject(data);
        if (json != null) {
          json = json.getJSONObject("hbpinfo");
          if (json != null) {
            int status = json.getInt("status");
            if (hasOk(status)) {
            	IHttpResponse response = ISettingResponse;
            }
          }
        }
      } catch (Exception e) {
        LOG.D("GetIntegralExplain! exception e = " + e);
      }
      
    }

  }
  private class SaveResource extends AbstractHttp {
    private static final String URL = "uploadhdfsresource.action?";
    
    private static final String TAG = "SaveResource!";
    
    public SaveResource(HttpUriRequest httpRequst) {
      super(mClient, httpRequst, mHandler);
    }
    
    @Override
    public void parseJson(String data) {
      LOG.Debug("SaveResource! data:" + data);
      
      try {
        JSONObject json = new JSONObject(data);
        if (json != null) {
          json = json.getJSONObject("hbpinfo");
          if (json != null) {
            int status = json.getInt("status");
            if (hasOk(status)) {
            	IHttpResponse response = IPollutionResponse;
            }
          }
        }
      } catch (Exception e) {
        LOG.D("SaveResource! exception e = " + e);
      }
      
    }

  }
  private class GetURL extends AbstractHttp {
    private static final String URL = "getresourceurl.action?";
    
    private static final String TAG = "GetURL!";
    
    public GetURL(HttpUriRequest httpRequst) {
      super(mClient, httpRequst, mHandler);
    }
    
    @Override
    public void parseJson(String data) {
      LOG.Debug("GetURL! data:" + data);
      
      try {
        JSONObject json = new JSONObject(data);
        if (json != null) {
          json = json.getJSONObject("hbpinfo");
          if (json != null) {
            int status = json.getInt("status");
            if (hasOk(status)) {
            	IHttpResponse response = IPollutionResponse;
            }
          }
        }
      } catch (Exception e) {
        LOG.D("GetURL! exception e = " + e);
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
      
      try {
        JSONObject json = new JSONObject(data);
        if (json != null) {
          json = json.getJSONObject("hbpinfo");
          if (json != null) {
            int status = json.getInt("status");
            if (hasOk(status)) {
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
