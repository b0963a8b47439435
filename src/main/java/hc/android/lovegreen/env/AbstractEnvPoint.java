/*
 * Stores the shared state of an environment point: address, point id, integer longitude and
 * latitude, a type code and an update-time string, all set and read through the IEnvPoint
 * accessors with no checks or conversion.
 */
package hc.android.lovegreen.env;

public abstract class AbstractEnvPoint implements IEnvPoint {
    private String mAddress;
    
    private String mPointId;
    
    /**
     * Longitude as passed to setLongitude; as an int it cannot hold fractional degrees unless the
     * caller scales them.
     */
    private int mJD;
    
    /**
     * Latitude as passed to setLatitude, under the same integer limit as mJD.
     */
    private int mWD;
    
    /**
     * Type code is 0 until setType is called.
     */
    private int mType = 0;
    
    /**
     * Update time is kept as the caller's string, unparsed.
     */
    private String mTime;
    
    @Override
    public void setAddress(final String address) {
        this.mAddress = address;
    }
    
    @Override
    public void setLongitude(final int longitude) {
        mJD = longitude;
    }
    
    @Override
    public void setLatitude(final int latitude) {
        mWD = latitude;
    }
    
    @Override
    public int getLongitude() {
        return mJD;
    }
    
    @Override
    public int getLatitude() {
        return mWD;
    }
    
    @Override
    public void setType(final int type) {
        mType = type;
    }
    
    @Override
    public int getType() {
        return mType;
    }
    
    @Override
    public String getAddress() {
        return mAddress;
    }
    
    @Override
    public String getPointId() {
        return mPointId;
    }
    
    @Override
    public void setPointId(final String id) {
        mPointId = id;
    }
    
    @Override
    public void setUpdateTime(final String time) {
        mTime = time;
    }
    
    @Override
    public String getUpdateTime() {
        return mTime;
    }
    
}
