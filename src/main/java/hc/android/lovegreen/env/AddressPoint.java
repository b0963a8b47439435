/*
 * Plain holder for a resolved address: a success flag plus separate address parts and a full
 * address string, each set and read through its own setter and getter with no checks.
 */
package hc.android.lovegreen.env;

/**
 * 地点信息
 */
public class AddressPoint extends AbstractEnvPoint {

	/** 请求是否成功 */
	private boolean mSuccess;
	/** 地址: 道路 */
	private String mRount;
	/**
	 * Set and read only through setPro and getPro.
	 */
	private String mPro;
	/** 地址: 地区 */
	private String mSubCity;
	/** 地址: 国家 */
	private String mCountry;
	/** 地址: 城市(如：北京市) */
	private String mCity;
	/** 地址：邮政编码 */
	private String mCode;
	/** 全地址 */
	private String mFullAddress;

	/**
	 * mSuccess stays false until this is called; the String fields stay null until their setters
	 * run.
	 */
	public void setSuccessed(boolean is) {
		mSuccess = is;
	}

	public boolean hasSuccessed() {
		return mSuccess;
	}

	public void setCountry(String mCountry) {
		this.mCountry = mCountry;
	}

	public String getCountry() {
		return mCountry;
	}

	public void setPro(String mPro) {
		this.mPro = mPro;
	}

	public String getPro() {
		return mPro;
	}

	public void setCity(String mCity) {
		this.mCity = mCity;
	}

	public String getCity() {
		return mCity;
	}

	public void setRount(String mRount) {
		this.mRount = mRount;
	}

	public String getRount() {
		return mRount;
	}

	public void setCode(String mCode) {
		this.mCode = mCode;
	}

	public String getCode() {
		return mCode;
	}

	public void setFullAddress(String mFullAddress) {
		this.mFullAddress = mFullAddress;
	}

	public String getFullAddress() {
		return mFullAddress;
	}

	public void setSubCity(String mSubCity) {
		this.mSubCity = mSubCity;
	}

	public String getSubCity() {
		return mSubCity;
	}
}
