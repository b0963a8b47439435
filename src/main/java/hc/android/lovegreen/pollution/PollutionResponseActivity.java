package hc.android.lovegreen.pollution;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import hc.android.lovegreen.R;

/**
 * Shows the pollution response layout and adds the pollution_response menu.
 */
public class PollutionResponseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pollution_response);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.pollution_response, menu);
		// Returning true makes the menu appear.
		return true;
	}

}
