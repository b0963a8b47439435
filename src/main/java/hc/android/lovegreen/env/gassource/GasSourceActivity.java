package hc.android.lovegreen.env.gassource;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import hc.android.lovegreen.R;

public class GasSourceActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate must run first; the framework throws if an activity skips it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gas_source);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.gas_source, menu);
		// Returning true shows the menu; false would hide it.
		return true;
	}

}
