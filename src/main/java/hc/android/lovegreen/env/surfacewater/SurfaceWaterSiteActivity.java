/*
 * Activity that on creation only shows the activity_surface_water_site layout and adds no behavior
 * of its own.
 */
package hc.android.lovegreen.env.surfacewater;

import android.app.Activity;
import android.os.Bundle;

import hc.android.lovegreen.R;

public class SurfaceWaterSiteActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_surface_water_site);
	}
}
