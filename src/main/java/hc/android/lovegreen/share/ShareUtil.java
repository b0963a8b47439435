/*
 * Sends the app name as the subject and the share hint as the body in a plain-text ACTION_SEND
 * intent, started through a chooser titled with the share_to string.
 */
package hc.android.lovegreen.share;

import android.content.Context;
import android.content.Intent;

import hc.android.lovegreen.R;

/**
 * 分享：用系统的分享选择框发送一段文字（应用名和介绍）。
 */
public final class ShareUtil {

	public static void startShare(Context context) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
		intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.hint_share_content));
		// The intent gets no FLAG_ACTIVITY_NEW_TASK, so context should be an Activity for this
		// start to succeed.
		context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_to)));
	}
}
