/*
 * Declares get and set pairs for a monitoring point's type, id, address, integer latitude and
 * longitude, and update time.
 */
package hc.android.lovegreen.env;

public interface IEnvPoint {

	public int getType();

	public void setType(int type);

	public String getPointId();

	public void setPointId(String name);

	public String getAddress();

	public void setAddress(String address);

	public int getLatitude();

	public void setLatitude(int latitude);

	public int getLongitude();

	public void setLongitude(int longitude);

	public String getUpdateTime();

	public void setUpdateTime(String time);
}
