/*
 * Screen for adding a picture attachment. It uses the same layout and top-bar setup as
 * Ac_Pollution_AddMp3: back on the return control, and toast-only feedback from the right button
 * and image control.
 */
package hc.android.lovegreen.pollution;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import hc.android.lovegreen.R;
import hc.android.lovegreen.TopBarView;

public class Ac_Pollution_AddPng extends Activity implements View.OnClickListener {
	private TopBarView topbarView;
	private Button btn_add;
	private Button btn1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to come before setContentView, because Android rejects window feature requests after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_add_mp3andpng);
		// The topbarview1 view in the shared layout must be a TopBarView, or this cast fails.
		topbarView = (TopBarView) findViewById(R.id.topbarview1);
		
		topbarView.setRightBtnVisiable(View.VISIBLE);
		topbarView.setBtnText(getResources().getString(R.string.sure_add));
		topbarView.setImageBtnVisiable(View.GONE);
		topbarView.setImageViewListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(Ac_Pollution_AddPng.this, R.string.share, Toast.LENGTH_SHORT).show();
			}
		});
		topbarView.setReturnViewListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		topbarView.setRightViewListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(Ac_Pollution_AddPng.this, R.string.sure_add, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onClick(View arg0) {

	}

}
