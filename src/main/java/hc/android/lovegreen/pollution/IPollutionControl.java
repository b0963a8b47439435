/*
 * Requests the pollution screens can make: upload URLs, saving resources, sending a report, and
 * fetching lists and details. Every method returns void, so results only come back asynchronously
 * through the implementing controller.
 */
package hc.android.lovegreen.pollution;

import java.io.InputStream;

public interface IPollutionControl {

	public void getUrl(int type, int num);

	public void saveResource(int type, InputStream inputStream);

	public void sendPollution(String account, int type, String content,
			String voiceurl, String voicelen, String noiseavg,
			String noisemax, String noiseurl, String piclist,
			String name, String phone, String address);

	public void getPollutionList(int type, int tiptype, int num, String cityid,
			int referid);

	public void getPollutionCommited(int type, int tiptype, int num, String deviceid,
			int referid);

	public void getPollutionCommitedDetail(String id);

	public void getPollutionDetail(String id);

}
