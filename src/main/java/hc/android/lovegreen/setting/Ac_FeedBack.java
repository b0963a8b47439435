/*
 * Collects feedback text and submits it through SettingControl. The screen closes once the
 * controller notifies this observer of a successful SETTING_FEEDBACK response. The right title-bar
 * button is the submit control, and empty text does nothing. Text containing the switch code
 * instead rewrites the shared static ACCOUNT_URL and POST_URL on HcHttpRequest and closes the
 * screen, so later requests made elsewhere use the new base.
 */
package hc.android.lovegreen.setting;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import hc.android.lovegreen.LOG;
import hc.android.lovegreen.R;
import hc.android.lovegreen.TopBarView;
import hc.android.lovegreen.Utils;
import hc.android.lovegreen.http.Category;
import hc.android.lovegreen.http.HcHttpRequest;
import hc.android.lovegreen.http.RequestCategory;
import hc.android.lovegreen.http.ResponseCategory;
import hc.android.lovegreen.sql.SettingHelper;

import java.util.Observable;
import java.util.Observer;

public class Ac_FeedBack extends Activity implements Observer{
	private TopBarView topbarView;
	private EditText edit_advices;
	private Button btn1, btn2;
	private SettingControl mControl;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_feedback);
		mControl = new SettingControl();
		mControl.addObserver(this);
		edit_advices = (EditText) findViewById(R.id.edit_advices);
		topbarView = (TopBarView) findViewById(R.id.topbarview1);
		topbarView.setTitle(getResources().getString(R.string.feedback));
		topbarView.setRightBtnVisiable(View.VISIBLE);
		topbarView.setBtnText(getResources().getString(R.string.commit));
		topbarView.setReturnViewListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		topbarView.setRightViewListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String feed = edit_advices.getText().toString();
				if (!TextUtils.isEmpty(feed)) {
					// A feedback text carrying the switch code redirects the server URLs
					if (feed.equals("YOUR_SWITCH_CODE")) {
						HcHttpRequest.ACCOUNT_URL="http://10.80.11.247:8881/iserver/";
						HcHttpRequest.POST_URL="http://10.80.11.247:8881/iserver/";
						Ac_FeedBack.this.finish();
					} else if (feed
							.contains("YOUR_SWITCH_CODE")) {
						// When the code is embedded in other text, it is removed and the trimmed
						// remainder becomes both URLs; for example, "  abc YOUR_SWITCH_CODE"
						// leaves "abc". The result is not checked for format.
						feed = feed.replace("YOUR_SWITCH_CODE", "");
						HcHttpRequest.ACCOUNT_URL=feed.trim();
						HcHttpRequest.POST_URL=feed.trim();
						Ac_FeedBack.this.finish();
					} else {
						// The advice text is read from the field again rather than taken from
						// feed; in this branch both hold the same text. The account comes from
						// SettingHelper, and the device model and OS release come from Build.
						mControl.sendAdvice(
								"1001101",
								getString(R.string.app_name),
								Utils.getVersionName(Ac_FeedBack.this),
								edit_advices.getText().toString(),
								SettingHelper.getAccount(Ac_FeedBack.this),
								Build.MODEL + "", Build.VERSION.RELEASE + "",
								"");
					}

				}
			}
		});
		
	}

	@Override
	public void update(Observable observable, Object data) {
		LOG.Debug("Ac_FeedBack "+ data.toString());
		if (data instanceof Category) {
			Category category=(Category) data;
			// Only a success for the feedback request closes the screen. Other categories and
			// failures keep it open, so the text can be sent again.
			if (category.mRepose == ResponseCategory.SUCCESS
					&& category.mRequest == RequestCategory.SETTING_FEEDBACK) {
				finish();
			}
		}
	}
	private void changeUrl(){
		AssetManager am=getAssets();
		
	}

}
