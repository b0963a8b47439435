/*
 * Extends a site record with a type, a city id and an ordered list of AirDetailInfo rows of name,
 * nd and condition. AqiSitePage copies that list into its adapter.
 */
package hc.android.lovegreen.env.aqi;

import java.util.ArrayList;
import java.util.List;

/**
 * 站点详细信息
 */
public class AirSiteDetailInfo extends AirSiteInfo {
    public int type;
    public String cityId;
    private List<AirDetailInfo> mInfos = new ArrayList<AirDetailInfo>();
    
    
    public void addInfo(AirDetailInfo info) {
        mInfos.add(info);
    }
    
    public List<AirDetailInfo> getAirDetailInfos() {
        return mInfos;
    }
    
    public static final class AirDetailInfo {
        public String name;
        public String nd;
        public String condition;
        
        public AirDetailInfo() {}
        
        public AirDetailInfo(String name, String nd, String condition){
            this.name = name;
            this.nd = nd;
            this.condition = condition;
        }
    }

    /**
     * Appends a new row rather than replacing one, so calling it twice with the same values gives
     * two rows.
     */
    public void setInfo(String name,String nd,String condition) {
        mInfos.add(new AirDetailInfo(name,nd,condition));
    }
}
