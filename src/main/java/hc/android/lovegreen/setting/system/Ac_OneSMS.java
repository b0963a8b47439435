/*
 * Detail screen for one system message. It reads the SystemMessage that Ac_SystemMessages puts
 * under the "onesms" extra and shows its sender as the title, followed by its time and content.
 * The back arrow in the top bar acts like the system back key.
 */
package hc.android.lovegreen.setting.system;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import hc.android.lovegreen.R;
import hc.android.lovegreen.TopBarView;

/**
 * 显示查看1条信息
 */
public class Ac_OneSMS extends Activity{
	
	private TextView tv_smstitle,tv_smstime,tv_smscontent;
	private Button btn1;
	SystemMessage info;
	private TopBarView topbarView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_onesms);
		topbarView=(TopBarView)findViewById(R.id.topbarview1);
		topbarView.setReturnViewListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		info=(SystemMessage) getIntent().getExtras().get("onesms");
		tv_smstitle=(TextView)findViewById(R.id.tv_smstitle);
		tv_smstime=(TextView)findViewById(R.id.tv_smstime);
		tv_smscontent=(TextView)findViewById(R.id.tv_smscontent);
		// When the extra holds no message, the three text views keep their layout text.
		if(info!=null){
			tv_smstitle.setText(info.getMessageSender());
			tv_smstime.setText(info.getTime());
			tv_smscontent.setText(info.getContent());
		}
	}

}
