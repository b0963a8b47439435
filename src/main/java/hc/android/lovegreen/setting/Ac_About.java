/*
 * Shows the About screen: a title bar whose back control calls onBackPressed, and a text line with
 * the app version.
 */
package hc.android.lovegreen.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import hc.android.lovegreen.R;
import hc.android.lovegreen.TopBarView;
import hc.android.lovegreen.Utils;

public class Ac_About extends Activity  {

	private TopBarView topbarView;
	private Button btn1;
	private TextView tv_version;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_about);
		topbarView=(TopBarView) findViewById(R.id.topbarview1);
		topbarView.setTitle(getResources().getString(R.string.about));
		topbarView.setReturnViewListener(new OnClickListener() {
		
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		tv_version=(TextView) findViewById(R.id.tv_version);
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		// This runs in onStart, not onCreate, so the version text is rebuilt each time the screen
		// becomes visible. It is the about_version label followed directly by
		// Utils.getVersionName.
		tv_version.setText(getString(R.string.about_version)+Utils.getVersionName(this));
		
	}
}
