/*
 * Shows a processed pollution item that arrives whole as a serializable "info" extra. Its title,
 * time, department and content go into four text views. Nothing is fetched, and the return control
 * goes back.
 */
package hc.android.lovegreen.pollution;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import hc.android.lovegreen.R;
import hc.android.lovegreen.TopBarView;

public class Ac_Pollution_Detail extends Activity implements View.OnClickListener {
	private TopBarView mTopBarView;
	private TextView tv_pollution_title;
	private TextView tv_pollution_time;
	private TextView tv_pollution_content;
	private TextView tv_pollution_department;
	private PollutionProcessedInfo mInfo;
	private Button btn_add;
	private Button btn1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_pollution_processed_detail);
		
		mTopBarView = (TopBarView) findViewById(R.id.topbarview1);
		
		mTopBarView.setReturnViewListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		// The extra must hold a PollutionProcessedInfo, or this cast throws ClassCastException.
		if (getIntent().hasExtra("info")) {
			mInfo = (PollutionProcessedInfo) getIntent().getSerializableExtra("info");
		}
		tv_pollution_title = (TextView) findViewById(R.id.tv_pollution_title);
		tv_pollution_time = (TextView) findViewById(R.id.tv_pollution_time);
		tv_pollution_content = (TextView) findViewById(R.id.tv_pollution_content);
		tv_pollution_department = (TextView) findViewById(R.id.tv_pollution_department);

		// Without the extra, the text views keep whatever the layout gives them.
		if (mInfo != null) {
			tv_pollution_title.setText(mInfo.getTitle());
			tv_pollution_time.setText(mInfo.getTime());
			tv_pollution_department.setText(mInfo.getDepartment());
			tv_pollution_content.setText(mInfo.getContent());
		}
	}

	@Override
	public void onClick(View arg0) {

	}
}
