/*
 * Holds a city's id, name, province and a bit set of type flags. setType ORs a flag in rather than
 * replacing the value, so flags accumulate until release clears them all.
 */
package hc.android.lovegreen.city;

public class CityInfo {
	
	public static final int TAG_ADD = 0x0001;
	public static final int TAG_PROVINCE = 0x0002;
	private String mId;
	private String mName = "";
	private String mProvince = "";
	public String getProvince() {
		return mProvince;
	}

	public void setProvince(String mProvince) {
		this.mProvince = mProvince;
	}

	private int mType = 0;
	
	public void setName(String name){
		mName = name;
	}
	
	public void setId(String id){
		mId = id;
	}
	
	public String getName(){
		return mName;
	}
	
	public String getId(){
		return mId;
	}
	
	public void setType(int type){
		mType |= type;
	}
	
	public int getType(){
		return mType;
	}
	
	public void release(){
		mType = 0;
	}
}
