/*
 * Application subclass that, on start, creates a hidden directory on external storage, keeps a
 * static reference to itself for code without a Context, and loads three string arrays from
 * resources into static fields. It also builds text-to-speech instances with an engine picked by
 * platform level, and supplies the app id and the notification its UDP base class asks for. That
 * notification opens the system message screen. The static getters and arrays stay null until
 * onCreate has run.
 */
package hc.android.lovegreen;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.speech.tts.TextToSpeech;

import hc.android.lovegreen.setting.system.SystemMessageActivity;
import hc.android.udp.HcUDPApplication;

import java.io.File;

public class HcApplication extends HcUDPApplication {
	public static final String FILE_DIR = "/.hc";
	public static final String VOICE_PATH = "/voice";
	public static final String APK_INFO= "/envinfo";
	public static final String PIC_PATH = "/pic";
	public static final String APK_NAME = "/client.apk";
	public static boolean isOldRequest = false;
	/**
	 * Set in onCreate; getContext and getSpeech need it, so calling them before the application is
	 * created passes null on.
	 */
	private static Context mContext;
	public static String[] mZWX;
	public static String[] mFestival;
	public static String[] mAmPm;
	@Override
	public void onCreate() {
		super.onCreate();
		LOG.Debug("HcApplication is create!!!!!!");
		createFile();
		mContext = this;
		mZWX = getResources().getStringArray(R.array.city_zs_zwx);
		mFestival = getResources().getStringArray(R.array.festival);
		mAmPm = getResources().getStringArray(R.array.am_pm);
	}
	public static Context getContext(){
		return mContext;
	}
	/**
	 * True on API level 14 or later, the level at which the three-argument TextToSpeech
	 * constructor is used.
	 */
	public static boolean sdkVersion(){
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}
	public static TextToSpeech getSpeech(TextToSpeech.OnInitListener listener){
		TextToSpeech speech = null;
		if(sdkVersion()){
			// Here the engine package goes straight to the constructor; the listener fires once
			// that engine is initialised.
			speech = new TextToSpeech(getContext(), listener,"com.iflytek.tts");
		}else{
			// older platforms cannot pick the engine in the constructor
			speech = new TextToSpeech(getContext(), listener);
			speech.setEngineByPackageName("com.king.envtts");
		}
		return speech;
	}
	private void createFile() {
		// create the app's hidden directory on external storage
		try {
			String filePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			LOG.Debug("createFile file path= " + filePath);
			File file = new File(filePath + FILE_DIR);
			// mkdir creates only the last level and its false result is ignored; any failure is
			// just logged, so startup continues without the directory.
			if (!file.exists())
				file.mkdir();

		} catch (Exception e) {
			LOG.Debug("create file faild! e = " + e);
		}
	}

	@Override
	public String getAppId() {
		return "YOUR_APP_ID";
	}

	@Override
	public Notification getNotification() {
		Notification notification = new Notification();
		notification.tickerText = " ";
		Intent intent = new Intent();
		intent.setClass(this, SystemMessageActivity.class);
		// NEW_TASK is needed because the PendingIntent may start the activity from outside any
		// activity context.
		intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 0 with FLAG_UPDATE_CURRENT makes each call reuse one PendingIntent and
		// update its intent rather than create another.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(getApplicationContext(), "爱环保",
				"系统消息", pendingIntent);
		
		return notification;
	}
}
