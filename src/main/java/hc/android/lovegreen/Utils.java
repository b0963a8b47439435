/*
 * Static helpers for a device id, the app's version name, email checks and voice-file downloads.
 * The device id prefers ANDROID_ID and otherwise keeps a random UUID in private preferences.
 * downFile streams a URL's body into the external voice directory through saveFile; both do
 * blocking I/O, so they belong off the main thread.
 */
package hc.android.lovegreen;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Patterns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * 设备标识、版本号、邮箱校验、语音文件下载和把流存成文件。
 */
public final class Utils {

	private static final String PREFERENCE_NAME = "hc_device";
	private static final String PREFERENCE_KEY_DEVICE_ID = "device_id";

	/**
	 * 设备标识，放进请求地址时无需编码：取系统的 ANDROID_ID；没有时生成一个 UUID 并保存，以后一直用它。
	 */
	public static String getDeviceId(Context context) {
		// ANDROID_ID can be null or empty, which sends control to the stored fallback.
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (!TextUtils.isEmpty(id)) {
			return id;
		}
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		id = pref.getString(PREFERENCE_KEY_DEVICE_ID, null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			// commit writes synchronously, so later calls read back this same value.
			pref.edit().putString(PREFERENCE_KEY_DEVICE_ID, id).commit();
		}
		return id;
	}

	/**
	 * 地址最后一段去掉扩展名，如 "http://a/voice/abc.mp3" 得 "abc"。
	 */
	public static String getFileName(String url) {
		// With no '/', lastIndexOf gives -1 and the whole string is kept.
		String name = url.substring(url.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		// dot > 0 keeps a name that starts with '.' whole, so ".mp3" stays ".mp3", while "a.b.mp3"
		// gives "a.b".
		return dot > 0 ? name.substring(0, dot) : name;
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package yields an empty string rather than null.
			LOG.Debug("Utils#getVersionName e = " + e);
			return "";
		}
	}

	public static boolean isEmail(String email) {
		// null returns false instead of throwing.
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * 下载到 <外部存储>/.hc/voice/<getFileName(url)><suffix>，即详情页查找语音文件的位置。
	 * 成功返回 true；失败时删掉下了一半的文件并抛出异常。
	 */
	public static boolean downFile(String url, String suffix) throws IOException {
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
				+ HcApplication.FILE_DIR + HcApplication.VOICE_PATH);
		// The mkdirs result is ignored; if the directory cannot be made, opening the file fails
		// and takes the IOException path.
		dir.mkdirs();
		File file = new File(dir, getFileName(url) + suffix);
		LOG.Debug("Utils#downFile url = " + url + " file = " + file);
		// openConnection does not send anything yet; the request goes out in getInputStream inside
		// the try.
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		InputStream in = null;
		try {
			in = connection.getInputStream();
			saveFile(in, file);
			return true;
		} catch (IOException e) {
			// The partial file is deleted before rethrowing, so it is not taken as a finished
			// download.
			file.delete();
			throw e;
		} finally {
			if (in != null) {
				in.close();
			}
			connection.disconnect();
		}
	}

	/**
	 * 把流的全部内容写进文件（覆盖原有内容）；流由调用者关闭。
	 */
	public static void saveFile(InputStream in, File file) throws IOException {
		// FileOutputStream truncates an existing file before writing.
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			out.close();
		}
	}
}
