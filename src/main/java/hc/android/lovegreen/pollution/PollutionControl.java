/*
 * Process-wide controller that forwards pollution requests to HcHttpRequest and passes every reply
 * on to its observers. Its constructor registers it as HcHttpRequest's pollution response handler,
 * and both notify callbacks call notifySetting. That method hands the raw reply object to every
 * registered observer, whatever its type, so each screen filters what it needs. Integer parameters
 * equal to -1 are sent as empty strings.
 */
package hc.android.lovegreen.pollution;

import hc.android.lovegreen.HcApplication;
import hc.android.lovegreen.LOG;
import hc.android.lovegreen.Utils;
import hc.android.lovegreen.http.HcHttpRequest;
import hc.android.lovegreen.http.IHttpResponse;
import hc.android.lovegreen.http.ResponseCategory;

import java.io.InputStream;
import java.util.Observable;

public class PollutionControl extends Observable implements IPollutionControl, IHttpResponse{
	/**
	 * Created eagerly, so the null check in getPollutionControl only matters if this field is ever
	 * cleared.
	 */
	private static PollutionControl mPollutionControl =  new PollutionControl();
	private HcHttpRequest mRequest;
	private String TAG ="PollutionControl";
	
	
	public static PollutionControl getPollutionControl(){
		if(mPollutionControl == null){
			mPollutionControl = new PollutionControl();
		}
		return mPollutionControl;
	}
	@Override
	public void notify(Object data) {
		notifySetting(data);
	}
	
	public PollutionControl() {
		super();
		mRequest = HcHttpRequest.getRequest();
		// Each new instance registers itself as the receiver of pollution responses.
		mRequest.setIPollutionResponse(this);
	}

	@Override
	public void notify(Object data, ResponseCategory category) {
		notifySetting(data);
	}
	public void notifySetting(Object data){
		LOG.Debug(TAG+"#  it is in notifyObserver! data ="+data.toString());
		
		// java.util.Observable ignores notifyObservers unless setChanged was called first, so
		// these two calls must stay in this order.
		this.setChanged();
		this.notifyObservers(data);
	}
	
	@Override
	public void getUrl(int requesttype, int resourcetype){
		mRequest.sendGetURL(requesttype,resourcetype);
	}
	@Override
	public void saveResource(int requestType, InputStream inputStream){
		mRequest.sendSaveResource(requestType,inputStream);
	}
	@Override
	public void sendPollution(String account, int type, String content, String voiceurl, String voicelen, String noiseavg,
			String noisemax, String noiseurl, String piclist, String name, String phone, String address) {
		// The device id is added here, so callers never pass it themselves.
		mRequest.sendSendPollutionCommand(account,type,content,voiceurl,voicelen,noiseavg,noisemax,noiseurl,piclist,
				Utils.getDeviceId(HcApplication.getContext()),name, phone, address);
	}

	/**
	 * Passes null as the response handler to HcHttpRequest.
	 */
	public void out(){
		mRequest.setIPollutionResponse(null);
	}
	@Override
	public void getPollutionList(int type, int tiptype,int num, String cityid,
			int referid) {
		mRequest.sendGetPollutionList(getStr(type),getStr(tiptype),getStr(num),cityid,getStr(referid));		
	}
	
	private String getStr(int data){
		// -1 means "not set" and becomes an empty string; any other value becomes its decimal
		// text, e.g. 20 gives "20".
		return data==-1?"":(""+data);
	}
	@Override
	public void getPollutionCommited(int type, int tiptype,int num,String deviceid,
			int referid) {
		mRequest.sendGetPollutionCommited(getStr(type),getStr(tiptype), getStr(num),deviceid,getStr(referid));		
	}
	@Override
	public void getPollutionCommitedDetail(String contentid) {
		mRequest.sendGetPollutionCommitedDetail(contentid);		
	}
	@Override
	public void getPollutionDetail(String contentid) {
		mRequest.sendGetPollutionDetail(contentid);		
	}
}
