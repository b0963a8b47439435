package hc.android.lovegreen.env.watersource;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import hc.android.lovegreen.R;

public class WaterSourceActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_water_source);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.water_source, menu);
		// Returning true is what makes the inflated menu appear; returning false would keep it
		// hidden.
		return true;
	}

}
