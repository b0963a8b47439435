/*
 * Shows the stored position as two numbers: longitude from SettingHelper in tv_address_jd and
 * latitude in tv_address_wd, each turned into text with String.valueOf. The title bar's back
 * control calls onBackPressed.
 */
package hc.android.lovegreen.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import hc.android.lovegreen.R;
import hc.android.lovegreen.TopBarView;
import hc.android.lovegreen.sql.SettingHelper;

public class Ac_NowAddress extends Activity {

	private TopBarView topbarView;
	private TextView tv_now_address_jd,tv_now_address_wd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_now_address);
		topbarView=(TopBarView) findViewById(R.id.topbarview1);
		topbarView.setTitle(getResources().getString(R.string.setting_now_address));
		// The commit button is hidden, so the text set on the next line is not shown on this
		// screen.
		topbarView.setRightBtnVisiable(View.GONE);
		topbarView.setBtnText(getResources().getString(R.string.commit));
		topbarView.setReturnViewListener(new OnClickListener() {
		
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		tv_now_address_jd=(TextView) findViewById(R.id.tv_address_jd);
		tv_now_address_wd=(TextView) findViewById(R.id.tv_address_wd);
		tv_now_address_jd.setText(String.valueOf(SettingHelper.getLongitude(this)));
		tv_now_address_wd.setText(String.valueOf(SettingHelper.getLatitude(this)));
		
	}
}
