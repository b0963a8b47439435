/*
 * Shows the points-explanation screen. onCreate registers as an observer of a new SettingControl
 * and requests both the points and the level explanations. update only logs whatever arrives, and
 * the observer is removed in onDestroy.
 */
package hc.android.lovegreen.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import hc.android.lovegreen.LOG;
import hc.android.lovegreen.R;
import hc.android.lovegreen.TopBarView;

import java.util.Observable;
import java.util.Observer;

public class Ac_IntegralExplain extends Activity implements Observer {
	private TopBarView topbarView;
	private Button btn1;
	private SettingControl mControl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_integralexplain);
		mControl = new SettingControl();
		mControl.addObserver(this);
		mControl.getIntegralExplain();
		mControl.getLevelExplain();
		topbarView = (TopBarView) findViewById(R.id.topbarview1);
		topbarView.setTitle(getResources().getString(
				R.string.titlename_integral_explain));
		topbarView.setReturnViewListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		
	}

	@Override
	public void update(Observable observable, Object data) {
		LOG.Debug("Ac_InformationSetting "+ data.toString());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this, the controller would keep a reference to this activity and go on notifying
		// it after it is destroyed.
		mControl.deleteObserver(this);
	}
}
