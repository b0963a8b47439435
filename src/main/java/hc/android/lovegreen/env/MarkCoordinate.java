/*
 * Mutable holder pairing an integer centre point with a map OverlayItem and the IEnvPoint
 * describing it; each accessor only stores or returns its field, with no checks.
 */
package hc.android.lovegreen.env;

import com.baidu.mapapi.map.OverlayItem;

/**
 * 在一个地理坐标点中心点
 */
public class MarkCoordinate {

	private int mCenterX;
	private int mCenterY;
	private OverlayItem mPoint;
	private IEnvPoint mPointInfo;

	public void setX(int mCenterX) {
		this.mCenterX = mCenterX;
	}

	public void setY(int mCenterY) {
		this.mCenterY = mCenterY;
	}

	public void setPoint(OverlayItem mPoint) {
		this.mPoint = mPoint;
		
	}
	public void setPointInfo(IEnvPoint info){
		this.mPointInfo = info;
	}

	public int getX() {
		return mCenterX;
	}

	public int getY() {
		return mCenterY;
	}

	public OverlayItem getPoint() {
		return this.mPoint;
	}
	
	public IEnvPoint getEnvPoint(){
		return this.mPointInfo;
	}

}
