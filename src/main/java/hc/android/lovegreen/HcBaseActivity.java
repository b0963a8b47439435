/*
 * Base activity that sets a 32-bit window format and reports resume and pause to the analytics
 * agent. It also intercepts keys: pressing back twice within two seconds finishes the activity and
 * ends the process, and the volume keys always change the music stream.
 */
package hc.android.lovegreen;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;

import com.umeng.analytics.MobclickAgent;

public class HcBaseActivity extends Activity {
	private AudioManager mAudioManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Time of the last back press that showed the exit toast; starting at 0 makes the first press
	 * always show the toast.
	 */
	private long mExitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:// 退出应用
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				// Example: a press at t=10000 stores 10000; a press at 11500 is 1500 ms later,
				// which is not over 2000, so the app exits; a press at 12500 instead shows the
				// toast again and resets the time.
				if ((System.currentTimeMillis() - mExitTime) > 2000) {
					HcUtil.showToast(
							getApplicationContext(),
							getResources().getString(
									R.string.application_exit));
					LOG.Debug("it is onKeyDown! first down......");
					mExitTime = System.currentTimeMillis();
				} else {
					finish();
					// Ends the whole process, not just this activity.
					System.exit(0);
					
				}
				return true;
			}
			// A back event that is not a key-down falls through to the platform handling.
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			// Both volume keys adjust the music stream whatever stream is playing, with sound and
			// on-screen UI, and consume the event.
			mAudioManager.adjustStreamVolume(
					AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE,
					AudioManager.FLAG_PLAY_SOUND
							| AudioManager.FLAG_SHOW_UI);
			return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			mAudioManager.adjustStreamVolume(
					AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER,
					AudioManager.FLAG_PLAY_SOUND
							| AudioManager.FLAG_SHOW_UI);
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

}
