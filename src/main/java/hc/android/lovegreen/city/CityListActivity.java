/*
 * Hosts the city list screen: onCreate builds a CityListPage sized to the display height,
 * registers it with the shared HcCityData singleton and shows it, and onDestroy unregisters it.
 * The page calls back into the public methods here to open the city search for a result, and to
 * read, delete and refresh cities, which forward to HcCityData.
 */
package hc.android.lovegreen.city;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;

import hc.android.lovegreen.LOG;
import hc.android.lovegreen.R;

import java.util.List;

public class CityListActivity extends Activity{
    private CityListPage mListPage;
    private Display mDisplay;
    private HcCityData mCityData;
    private static final int REQUEST_CODE  = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        mDisplay = getWindowManager().getDefaultDisplay();
		
		setContentView(R.layout.activity_city_list);
		
		mListPage = new CityListPage(this, null);
		mListPage.setHeight(mDisplay.getHeight());
		mCityData = HcCityData.getInstence();
		mCityData.addObserver(mListPage);	
		
		mListPage.changePages();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(null != mCityData){
			// Unregistering matters because HcCityData is a process-wide singleton whose observer
			// list would otherwise keep notifying, and holding, this destroyed page.
			mCityData.delectObserver(mListPage);
			mCityData = null;
			mListPage = null;
		}
	}

	public void startAddCity(){
        Intent intent = new Intent();
        intent.setClass(this, SearchCityActivity.class);
        startActivityForResult(intent, REQUEST_CODE);
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	LOG.Debug("CityListActivity onActivityResult  requestCode = "+requestCode+" resultCode = "+resultCode+" intent = " + intent);
        // Only the result code is checked, so any result of CHANGED reloads the rows from
        // HcCityData; every other result leaves the list as it is.
        switch (resultCode){
        // a city was added
        case SearchCityActivity.CHANGED:
        	mListPage.initCityWeather();
        	break;
       default:
    	   break;
        }
    }	
    
    public List<CityAddInfo> getCityWeatherInfos(){
    	return mCityData.getCityDatas(this);
    }
    
    public void deleteCity(String id){
    	mCityData.delectCity(id);
    }
    
    public void update(String cityId){
    	mCityData.updateManually(cityId);
    }

}
