/*
 * Plays a voice file and animates a given view while it plays. startplay only begins when nothing
 * is playing, switches the view's background to an animation, prepares a new MediaPlayer from the
 * file and starts it from a short delay thread. Completion or stopPlaying releases the player,
 * stops the animation and sets a fixed background. The player field is shared by the caller, the
 * delay thread and the completion callback, and the delay thread and stopPlaying synchronize on
 * this object.
 */
package hc.android.lovegreen;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class VoiceUtils {
	private View view;
	private MediaPlayer mPlayer;
	private AnimationDrawable mDrawable;
	
	public VoiceUtils(View view) {
		this.view = view;
	}
	/**
	 * Completion listener given to the player built in getPlayLength; it releases through
	 * stopPlaying.
	 */
	MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer arg0) {
			stopPlaying();
		}
	};
	
	public void getPlayLength(){
		mPlayer = new MediaPlayer();
		mPlayer.setOnCompletionListener(onCompletionListener);
		try {
			mPlayer.setDataSource("");
			mPlayer.prepare();
			int duration = mPlayer.getDuration(); //获取音频的时间
			int minute = duration / 1000 / 60; //分钟部分
			int second = duration / 1000 % 60; //秒钟部分
			String length = "";
			if(minute > 0){
				length += minute + "′";
			}
			length += second;
			mPlayer.release();
			mPlayer = null;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void startplay(String path) {
		// A call made while a clip is still playing is ignored, and so is a null or empty path.
		if (mPlayer == null || !mPlayer.isPlaying()) {
			if (path != null && !path.equals("")) {
				// Releases a player left prepared but not yet playing, such as one whose delayed
				// start has not fired, before it is replaced.
				stopPlaying(); 
				mPlayer = new MediaPlayer();
				view.setBackgroundResource(R.drawable.image_animation01);
				// The background is cast to AnimationDrawable, so the drawable resource must be an
				// animation list, or the cast throws before the try block.
				mDrawable = (AnimationDrawable)view.getBackground();
				if(mDrawable!=null) {
					mDrawable.start();
				}
				
				// Players made here get this listener, not the onCompletionListener field; it
				// releases the player, stops the animation and sets the fixed background.
				mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						LOG.Debug("mplayer. completion");
						if(mPlayer!=null) {
							mPlayer.release();
							mPlayer = null;
						}
						if(mDrawable!=null) {
							mDrawable.stop();
						}
						view.setBackgroundResource(R.drawable.chatfrom_group_voice_playing);
					}
				});

				File file = new File(path);
				try {
					FileInputStream fis = new FileInputStream(file);
					mPlayer.setDataSource(fis.getFD());
					// 播放器已复制了文件描述符，流可以关掉
					fis.close();
					mPlayer.prepare();
					// After prepare, starts playback on a separate thread with a 200 ms delay,
					// unless this player was stopped or replaced in the meantime.
					final MediaPlayer player = mPlayer;
					Thread thread = new Thread() {
						@Override
						public void run() {
							try {
								sleep(200);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							synchronized (VoiceUtils.this) {
								if (player == mPlayer) {
									player.start();
								}
							}
						}
					};
					thread.start();
				} catch (Exception e) {
					e.printStackTrace();
					// 文件打不开或准备失败：放掉播放器，停下动画
					stopPlaying();
				}
			}
		}
	}

	/**
	 * With no player it does nothing, so repeated calls leave the view untouched.
	 */
	public synchronized void stopPlaying() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
			if(mDrawable!=null) {
				mDrawable.stop();
			}
			view.setBackgroundResource(R.drawable.chatfrom_group_voice_playing);
		}

	}
}
