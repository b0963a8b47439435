/*
 * Plain holder of a latitude/longitude pair, both starting at zero.
 */
package hc.android.lovegreen.city;

public class CityLocation {
	public double mLat = 0.00;                   //纬度
	public double mLng = 0.00;
}
