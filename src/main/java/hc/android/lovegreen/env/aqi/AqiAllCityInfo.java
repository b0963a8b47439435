/*
 * Keeps national city ranks twice: in a list in the order they were added, and in a map keyed by
 * cityId for direct lookup. Both are filled only through addCityRank, so they stay in step.
 */
package hc.android.lovegreen.env.aqi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 全国城市详细信息
 * 
 */
public class AqiAllCityInfo {
    private List<CityRank> mCityRanks = new ArrayList<CityRank>();
    private Map<String, CityRank> mRankMap = new HashMap<String, CityRank>();
    private String mCityId;
    
    public void setCityId(String cityId) {
        mCityId = cityId;
    }
    
    public String getCityId() {
        return mCityId;
    }
    
    public List<CityRank> getCityRanks() {
        return mCityRanks;
    }
    
    public List<CityRank> getCityRanks(int start, int end) {
        // Returns a view into the list with end exclusive, not a copy; bounds outside 0..size
        // throw IndexOutOfBoundsException.
        return mCityRanks.subList(start, end);
    }
    
    public void addCityRank(CityRank rank) {
        mCityRanks.add(rank);
        // With a duplicate cityId the list keeps both entries, but the map keeps only the last one
        // added.
        mRankMap.put(rank.cityId, rank);
    }
    
    public CityRank getCityRank(String cityId) {
        return mRankMap.get(cityId);
    }

    public static class CityRank {
        public String cityId;
        public String cityName;
        public int    seq;
        public int    aqi;
    }

}
