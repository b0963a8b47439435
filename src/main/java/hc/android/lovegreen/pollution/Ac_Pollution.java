/*
 * Runs the pollution-report screen, which has three tabs chosen by isReflect: a report form, a
 * list of the user's submitted reports and a list of processed reports. The form collects a
 * category (isSelect), a text, contact fields, picture thumbnails in bitmapList and at most one
 * voice clip in voiceMap. Submitting first uploads every attachment on a worker thread through
 * PostFile, and each upload reports back to mHandler; once all results are in, sendPollution
 * passes the collected URLs to the shared PollutionControl. PollutionControl answers through
 * update(), as the Observer registered in onCreate, with either a submit outcome or a page of list
 * data. Work from background threads and recorder callbacks is applied to the UI through
 * mHandler's numbered messages.
 */
package hc.android.lovegreen.pollution;

import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.sample.lame4android.HcAudioRecorder;
import com.samsung.sample.lame4android.HcAudioRecorder.FormatCallback;

import hc.android.lovegreen.HcBaseActivity;
import hc.android.lovegreen.HcDrawerView;
import hc.android.lovegreen.HcUtil;
import hc.android.lovegreen.LOG;
import hc.android.lovegreen.R;
import hc.android.lovegreen.Utils;
import hc.android.lovegreen.http.Category;
import hc.android.lovegreen.http.HcHttpRequest;
import hc.android.lovegreen.http.RequestCategory;
import hc.android.lovegreen.http.ResponseCategory;
import hc.android.lovegreen.sql.SettingHelper;
import hc.android.lovegreen.view.XListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Also the single click handler for the tab, category, chooser and submit buttons, and the
 * Observer that receives PollutionControl results.
 */
public class Ac_Pollution extends HcBaseActivity implements OnClickListener,
		Observer {

	private Button btn_pollution_reflect, btn_pollution_processed;
	private Button btn_pollution_commited, btn_pollution_reflect_true;
	private Button btn_cancle, btn_from1, btn_from2;
	/**
	 * linear_value_add holds one inflated thumbnail view per picture in bitmapList, and
	 * linear_value_add2 holds the single voice label tv_voice.
	 */
	private LinearLayout linear_pollution_reflect, linear_value_add,
			linear_value_add2;
	private EditText edit_pollution_content, edit_pollution_name;
	private EditText edit_pollution_phone, edit_pollution_address;
	private LinearLayout linear_choose;
	/**
	 * File name of a clip recorded in the app, inside the path directory; after a recording it
	 * also becomes the key in voiceMap.
	 */
	public static final String voice_name = "voice.mp3";
	/**
	 * Passed as the first file path, next to the voice_name path, when the HcAudioRecorder is
	 * built in initView.
	 */
	public static final String tempName = "voice.raw";

	/**
	 * Set just before chooseView: true makes the chooser buttons start picture requests (codes 1
	 * and 2), false makes them start audio requests (codes 3 and 4).
	 */
	private boolean isPicOrMp3 = true;

	LinearLayout.LayoutParams lp_pic = new LinearLayout.LayoutParams(100, 100);
	/**
	 * Wrap-content layout used when tv_voice is added to linear_value_add2.
	 */
	LinearLayout.LayoutParams lp_txt = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);

	private boolean hasVoice = false;

	private HcAudioRecorder hcRecorde;
	/**
	 * Directory for recordings; initView creates it when it is missing, before building the
	 * recorder that writes there.
	 */
	private String path = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/.hc/voice";

	/**
	 * True makes the next committed-list result in update() replace mCommitedList; false (set by
	 * load-more) makes it append to the list.
	 */
	private boolean isCommitedRefresh = true;

	/**
	 * Same replace-or-append switch as isCommitedRefresh, for mProcessedList.
	 */
	private boolean isProcessedRefresh = true;

	/**
	 * Codes: 1 submit succeeded, 99 submit failed, 2 dismiss dialog, 3 stop animation and dismiss,
	 * 4 reset the form after success, PostFile codes for each upload result, 20 recording
	 * finished.
	 */
	Handler mHandler = new Handler() {

		public void dispatchMessage(android.os.Message msg) {
			// Switches the submit dialog from the loading animation to the success icon and text;
			// the null check covers messages that arrive before any submit dialog has been built.
			if (msg.what == 1) {
				if (mDrawable != null) {
					mDrawable.stop();
				}
				if (img_dialog_clear != null) {
					img_dialog_clear
							.setBackgroundResource(R.drawable.img_setting_clear_ok);
					tv_dialog_warn.setText(R.string.toast_commit_success);
				}
			}

			// This is a new if rather than an else-if of the code-1 check, so from here on a
			// single else-if chain handles the remaining codes; on failure only the text changes,
			// not the icon.
			if (msg.what == 99) {
				if (mDrawable != null) {
					mDrawable.stop();
				}
				if (img_dialog_clear != null) {
					tv_dialog_warn.setText(R.string.toast_commit_nosuccess);
				}
			} else if (msg.what == 2) {
				// Only closes the dialog; update() sends this one second after code 1 or 99 so the
				// outcome stays readable.
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}

			} else if (msg.what == 3) {
				// Sent after an upload fails, so the running animation is stopped as well as the
				// dialog closed.
				if (mDrawable != null) {
					mDrawable.stop();
				}
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}

			} else if (msg.what == 4) {

				// After a successful submit the screen moves to the committed tab and the form is
				// emptied so it is ready for the next report.
				isReflect = 1;
				changeView();

				// isSelect 0 makes charityChose draw all four category buttons as unselected;
				// until one is tapped, sendPollution would pass 0 as the category.
				if (isSelect != 0) {
					isSelect = 0;
					charityChose();
				}

				linear_value_add.removeAllViews();

				// The label is hidden, not removed, so code 20 or onActivityResult can reuse it by
				// setting its text and making it visible again.
				if (tv_voice != null) {
					tv_voice.setVisibility(View.GONE);
				}

				edit_pollution_content.setText("");

				hasVoice = false;
				// Thumbnails are recycled to free their pixels; their views were already removed
				// at the line above, so nothing still draws them.
				for (int i = 0; i < bitmapList.size(); i++)
					bitmapList.get(i).recycle();
				bitmapList.clear();
				voiceMap.clear();

				// Reloads the first page of submitted reports, with the same call as a
				// pull-to-refresh; the flag below makes the result replace the old list.
				mControl.getPollutionCommited(0, 0, 10,
						Utils.getDeviceId(Ac_Pollution.this), -1);
				isCommitedRefresh = true;
			} else if (msg.what == PostFile.POST_MSG_WHAT) {

				// One message per finished upload; count grows even when info is null, so a null
				// result still counts toward completion but adds no URL.
				HbpInfo info = (HbpInfo) msg.obj;
				LOG.Debug("Post msg what:" + msg.what + " obj:"
						+ msg.obj);
				count++;
				if (info != null) {
					infoList.add(info);
				}
				// The target is read from the live collections, so they must not change while
				// uploads run. Example: 2 pictures plus 1 voice clip make the third message call
				// sendPollution.
				if (count >= bitmapList.size() + voiceMap.size()) {
					LOG.Debug("sendPollution.start()");
					count = 0;
					sendPollution();
				}

			} else if (msg.what == PostFile.POST_MSG_WHAT_WRONG) {
				// Any failed upload ends this submit: the counter is reset, code 3 closes the
				// dialog and arg1 chooses between the picture and the voice error text.
				count = 0;
				mHandler.sendEmptyMessage(3);
				if (msg.arg1 == PostFile.POST_MSG_WHAT_WRONG_PIC) {
					HcUtil.showToast(Ac_Pollution.this,
							getString(R.string.toast_pollution_post_wrong_pic));
				} else {
					HcUtil.showToast(
							Ac_Pollution.this,
							getString(R.string.toast_pollution_post_wrong_voice));
				}
			} else if (msg.what == 20) {
				// Code 20 comes from a finished recording, so the progress dialog shown when the
				// record button was pressed is closed here.
				if (dialog_progress.isShowing()) {
					dialog_progress.dismiss();
				}

				// Clearing before put keeps at most one voice attachment; a new recording replaces
				// a clip that was picked or recorded earlier.
				voiceMap.clear();
				voiceMap.put(voice_name, path + "/" + voice_name);
				// The label is built once and then reused; its click listener reads voiceMap at
				// click time, so it always plays the current clip.
				if (tv_voice == null) {
					tv_voice = new TextView(Ac_Pollution.this);
					tv_voice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					tv_voice.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
					tv_voice.setText(voice_name);
					tv_voice.setTextColor(getResources().getColor(
							R.color.charity_mp3_text));
					tv_voice.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {

							// 标签会给后来的语音沿用，所以放 voiceMap 里现有的那一个
							startPlaying(voiceMap.values().iterator().next());
						}
					});
					// A long press asks for confirmation, then drops the clip and the label;
					// tv_voice set to null makes the next attachment build a fresh label.
					tv_voice.setOnLongClickListener(new OnLongClickListener() {

						@Override
						public boolean onLongClick(View arg0) {
							Builder builder = new Builder(Ac_Pollution.this);
							builder.setMessage(R.string.pollution_voice_dialog_text);
							builder.setTitle(R.string.pollution_voice_dialog_title);
							builder.setPositiveButton(
									getString(R.string.set_alarm_ok_btn),
									new android.content.DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {

											if (tv_voice != null) {
												voiceMap.clear();
												linear_value_add2
														.removeView(tv_voice);
												tv_voice = null;
											}

											dialog.dismiss();
										}
									});
							builder.setNegativeButton(
									getString(R.string.set_alarm_canel_btn),
									new android.content.DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
							builder.create().show();
							// Returning false leaves the long press unconsumed, so releasing the
							// finger also runs the click listener and plays the clip.
							return false;
						}
					});
					linear_value_add2.addView(tv_voice, lp_txt);
				} else {
					tv_voice.setText(voice_name);
					tv_voice.setVisibility(View.VISIBLE);
				}

			}
		};
	};

	/**
	 * Must be declared after mHandler: field initializers run in source order, and an earlier
	 * declaration would hand PostFile a null handler.
	 */
	PostFile postFile = new PostFile(mHandler);
	/**
	 * Shown while the record button is held down; dismissed by code 20 or at once when no
	 * recording was made.
	 */
	private ProgressDialog dialog_progress;

	/**
	 * Runs off the UI thread: pictures are posted first, then the voice file, one request after
	 * another; results come back to mHandler as PostFile messages.
	 */
	Runnable rUploadFile = new Runnable() {

		public void run() {
			try {
				for (Bitmap b : bitmapList) {
					LOG.Debug("postFile:bitmap");
					postFile.post(HcHttpRequest.POST_URL
							+ "uploadhdfsresource", b);
				}
				// Each entry maps a display name to an absolute file path; only the path is
				// uploaded, and the name is only logged.
				Iterator iter = voiceMap.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<String, String> entry = (Map.Entry<String, String>) iter
							.next();
					LOG.Debug("pose voice name:" + entry.getKey() + " path:"
							+ entry.getValue());
					postFile.post(HcHttpRequest.POST_URL
							+ "uploadhdfsresource", entry.getValue());
				}

			} catch (IOException e) {
				// An IOException from any post skips the posts still left in this run and is only
				// printed here.
				e.printStackTrace();
			}
		}
	};

	/**
	 * Releases the player as soon as a clip ends, so each later play gets a fresh MediaPlayer.
	 */
	OnCompletionListener onCompletionListener = new OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {

			stopPlaying();
		}
	};

	/**
	 * Category buttons; onClick maps them to isSelect values 1 to 4 in this order: swr, kqwr,
	 * zywr, tdwr.
	 */
	private Button btn_pollution_swr, btn_pollution_kqwr;

	/**
	 * One list view serves both list tabs; changeView swaps in mCommitedAdapter or mClosedAdapter.
	 */
	private XListView listView_pollution_processed;
	private ProssedAdapter mClosedAdapter;
	/**
	 * 0 shows the report form, 1 the submitted list and 2 the processed list; it also tells the
	 * list listener which list to load.
	 */
	private int isReflect = 0;
	private LayoutInflater mInflater;
	private PollutionControl mControl;
	private List<PollutionProcessedInfo> mProcessedList;
	private List<PollutionCommitedInfo> mCommitedList;

	private LinearLayout linear_addmp3andpng;
	/**
	 * Pull-to-refresh and load-more act on whichever list tab isReflect names; on the form tab
	 * they do nothing.
	 */
	XListView.IXListViewListener processedListener = new XListView.IXListViewListener() {

		// Requests the first page of 10 items and marks the next result as a replacement, not an
		// append.
		public void onRefresh() {
			if (isReflect == 1) {
				mControl.getPollutionCommited(0, 0, 10,
						Utils.getDeviceId(Ac_Pollution.this), -1);
				isCommitedRefresh = true;
			} else if (isReflect == 2) {
				mControl.getPollutionList(0, 0, 10, "0", -1);
				isProcessedRefresh = true;
			}
		}

		// Loads the next page after the last shown item, using that item's id as the cursor.
		// Example: a list ending with id "57" gives getPollutionCommited(1, 0, 10, deviceId, 57).
		// Integer.valueOf throws on an id that is not a number.
		public void onLoadMore() {
			if (isReflect == 1) {
				if (mCommitedList != null && mCommitedList.size() > 0) {
					mControl.getPollutionCommited(1, 0, 10,
							Utils.getDeviceId(Ac_Pollution.this),
							Integer.valueOf(mCommitedList.get(mCommitedList.size() - 1)
									.getId()));
					isCommitedRefresh = false;
				} else {
					mControl.getPollutionCommited(0, 0, 10,
							Utils.getDeviceId(Ac_Pollution.this), -1);
					isCommitedRefresh = true;
				}
			} else if (isReflect == 2) {
				if (mProcessedList != null && mProcessedList.size() > 0) {
					// Unlike the refresh call, the processed load-more passes the device id in the
					// fourth argument.
					mControl.getPollutionList(
							1,
							0,
							10,
							Utils.getDeviceId(Ac_Pollution.this),
							Integer.valueOf(mProcessedList.get(mProcessedList.size() - 1)
									.getId()));
					isProcessedRefresh = false;
				} else {
					mControl.getPollutionList(0, 0, 10, "0", -1);
					isProcessedRefresh = true;
				}
			}
		};
	};
	private Button btn_pollution_zywr, btn_pollution_tdwr;
	private Button btn_pollution_addmp3, btn_pollution_addpng;
	/**
	 * Starts at 1, so the first category is preselected on open; code 4 sets it to 0 after a
	 * successful submit.
	 */
	private int isSelect = 1;
	/**
	 * Decoded and downsampled thumbnails; the same bitmaps are uploaded, in the order they were
	 * added.
	 */
	private List<Bitmap> bitmapList;
	private List<String> voicepathList;
	/**
	 * Holds at most one entry, because every put is preceded by clear().
	 */
	private HashMap<String, String> voiceMap;
	/**
	 * Number of upload results received in the current submit; reset when a submit starts,
	 * completes or fails.
	 */
	private int count = 0;
	MediaPlayer mPlayer = null;
	private LinearLayout mTitleLayout;
	/**
	 * Fallback recorder used only when the HcAudioRecorder reports that it cannot record.
	 */
	private MediaRecorder mRecorder = null;
	/**
	 * Upload results collected until every attachment has answered; sendPollution reads and then
	 * clears it.
	 */
	private List<HbpInfo> infoList;
	/**
	 * Voice label; null until the first clip is attached and again after a long-press delete.
	 */
	TextView tv_voice;
	/**
	 * Submit progress dialog and its parts, built anew for each submit in onClick; mHandler checks
	 * them for null before use.
	 */
	Dialog mDialog;
	TextView tv_dialog_warn;
	AnimationDrawable mDrawable;
	ImageView img_dialog_clear;

	HcDrawerView hcDrawerView;

	/**
	 * Output Uri handed to the camera; kept in a field because the result arrives later in
	 * onActivityResult, case 1.
	 */
	Uri u;
	/**
	 * Stays null when external storage is not mounted, which makes the camera option show a toast
	 * and stop.
	 */
	String mFilePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		mInflater = getLayoutInflater();
		// A shared control instance; registering as observer here is undone in onDestroy.
		mControl = PollutionControl.getPollutionControl();
		mControl.addObserver(this);
		bitmapList = new ArrayList<Bitmap>();
		voicepathList = new ArrayList<String>();
		infoList = new ArrayList<HbpInfo>();
		voiceMap = new HashMap<String, String>();
		mProcessedList = new ArrayList<PollutionProcessedInfo>();
		mCommitedList = new ArrayList<PollutionCommitedInfo>();
		hcDrawerView = (HcDrawerView) this.findViewById(R.id.main_drawer_view);
		hcDrawerView.addContent(mInflater.inflate(R.layout.layout_pollution,
				null));
		hcDrawerView.setTitle(getString(R.string.menu_env));
		hcDrawerView.setRightBtnVisibility(false);
		hcDrawerView.setSecondBtnVisibility(false);

		// initView has to run before changeView and the preference lookups, since both use the
		// views it finds.
		initView();
		changeView();
		lp_pic.setMargins(0, 3, 0, 0);
		// First pages of both lists load at start-up; the refresh flags are still true, so the
		// results replace the empty lists.
		mControl.getPollutionList(0, 0, 10, SettingHelper.getCityId(this), 0);
		mControl.getPollutionCommited(0, 0, 10,
				Utils.getDeviceId(Ac_Pollution.this), 0);
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			mFilePath = Environment.getExternalStorageDirectory().getPath()
					+ File.separator + ".hc_lg" + File.separator;
		}
		
		
		// The name stored at the last submit wins; when none is stored, the account user name is
		// used.
		if(SettingHelper.getPollutionName(Ac_Pollution.this).equals("")){
			edit_pollution_name.setText(SettingHelper.getUsername(Ac_Pollution.this));
		}else{
			edit_pollution_name.setText(SettingHelper.getPollutionName(Ac_Pollution.this));
		}
		
		// Phone is filled the same way: the stored report phone first, otherwise the account
		// phone.
		if(SettingHelper.getPollutionPhone(Ac_Pollution.this).equals("")){
			edit_pollution_phone.setText(SettingHelper.getUserphone(Ac_Pollution.this));
		}else{
			edit_pollution_phone.setText(SettingHelper.getPollutionPhone(Ac_Pollution.this));
		}
		edit_pollution_address.setText(SettingHelper.getLocation(Ac_Pollution.this));
	}

	/**
	 * Builds the attachment strings from infoList and sends the report. Only status-0 results
	 * count: type 0 adds "url;" to the picture string and type 1 adds the bare URL to the voice
	 * string. Example: two good pictures a and b give "a;b;".
	 */
	protected void sendPollution() {
		StringBuffer buf_pic = new StringBuffer("");
		StringBuffer buf_voice = new StringBuffer("");
		for (int i = 0; i < infoList.size(); i++) {
			HbpInfo info = infoList.get(i);
			if (info.status == 0) {
				if (info.type == 0) {
					buf_pic.append(info.url + ";");

				} else if (info.type == 1) {
					buf_voice.append(info.url);
				}
			}
		}
		// Cleared here so results from this submit never leak into the next one.
		infoList.clear();
		LOG.Debug("png:" + buf_pic.toString() + "\nmp3:" + buf_voice.toString());
		// The content text goes out untrimmed, while name, phone and address are trimmed; four
		// empty strings fill fixed argument positions.
		mControl.sendPollution(SettingHelper.getAccount(Ac_Pollution.this),
				isSelect, edit_pollution_content.getText().toString(), "", "",
				"", "", buf_voice.toString(), buf_pic.toString(),
				edit_pollution_name.getText().toString().trim(),
				edit_pollution_phone.getText().toString().trim(),
				edit_pollution_address.getText().toString().trim());
		//用户信息保存
		SettingHelper.setPollutionName(edit_pollution_name.getText().toString().trim(), Ac_Pollution.this);
		// The trimmed name and phone are saved so onCreate can fill the form with them next time.
		SettingHelper.setPollutionPhone(edit_pollution_phone.getText().toString().trim(), Ac_Pollution.this);
	}

	/**
	 * Looks up every view and wires its listener, then builds the recorder; onCreate relies on all
	 * of these being set.
	 */
	private void initView() {

		btn_pollution_reflect = (Button) findViewById(R.id.btn_pollution_reflect);
		btn_pollution_processed = (Button) findViewById(R.id.btn_pollution_processed);
		btn_pollution_commited = (Button) findViewById(R.id.btn_pollution_commited);
		btn_pollution_reflect_true = (Button) findViewById(R.id.btn_pollution_reflect_true);

		btn_pollution_swr = (Button) findViewById(R.id.btn_pollution_swr);
		btn_pollution_kqwr = (Button) findViewById(R.id.btn_pollution_kqwr);
		btn_pollution_zywr = (Button) findViewById(R.id.btn_pollution_zywr);
		btn_pollution_tdwr = (Button) findViewById(R.id.btn_pollution_tdwr);

		linear_pollution_reflect = (LinearLayout) findViewById(R.id.linear_pollution_reflect);
		linear_value_add = (LinearLayout) findViewById(R.id.linear_value_add);
		linear_value_add2 = (LinearLayout) findViewById(R.id.linear_value_add2);
		btn_pollution_addmp3 = (Button) findViewById(R.id.btn_addmp3);
		btn_pollution_addpng = (Button) findViewById(R.id.btn_addpng);
		edit_pollution_address = (EditText) findViewById(R.id.edit_pollution_address);
		edit_pollution_content = (EditText) findViewById(R.id.edit_pollution_content);
		edit_pollution_name = (EditText) findViewById(R.id.edit_pollution_name);
		edit_pollution_phone = (EditText) findViewById(R.id.edit_pollution_phone);
		mClosedAdapter = new ProssedAdapter();
		mCommitedAdapter = new CommitedAdapter();
		listView_pollution_processed = (XListView) findViewById(R.id.listView_pollution_prpcessed);
		listView_pollution_processed.setPullLoadEnable(true);
		listView_pollution_processed.setXListViewListener(processedListener);
		linear_addmp3andpng = (LinearLayout) findViewById(R.id.linear_addmp3andpng);

		linear_choose = (LinearLayout) findViewById(R.id.linear_choose);
		btn_cancle = (Button) findViewById(R.id.cancle);
		btn_from1 = (Button) findViewById(R.id.from1);
		btn_from2 = (Button) findViewById(R.id.from2);

		mTitleLayout = (LinearLayout) findViewById(R.id.pollution_title_layout);
		btn_cancle.setOnClickListener(this);
		btn_from1.setOnClickListener(this);
		btn_from2.setOnClickListener(this);

		btn_pollution_reflect.setOnClickListener(this);
		btn_pollution_reflect_true.setOnClickListener(this);
		btn_pollution_commited.setOnClickListener(this);
		btn_pollution_processed.setOnClickListener(this);

		// The voice button uses a touch listener (press to record, release to stop), not the click
		// handler.
		btn_pollution_addmp3.setOnTouchListener(myOnTouchListener);
		btn_pollution_addpng.setOnClickListener(this);

		btn_pollution_swr.setOnClickListener(this);
		btn_pollution_kqwr.setOnClickListener(this);
		btn_pollution_zywr.setOnClickListener(this);
		btn_pollution_tdwr.setOnClickListener(this);

		// Draws the starting category highlight for isSelect = 1.
		charityChose();

		dialog_progress = new ProgressDialog(this);
		// The recording directory must exist before the recorder writes into it.
		File file_path = new File(path);
		if (!file_path.exists()) {
			file_path.mkdirs();
		}
		hcRecorde = new HcAudioRecorder(path + "/" + tempName, path + "/"
				+ voice_name);
	}

	/**
	 * Back first closes the picture/audio chooser panel when it is open, and only otherwise goes
	 * to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& linear_choose.getVisibility() == View.VISIBLE) {
			linear_choose.setVisibility(View.GONE);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Dispatches on the view id; tab and category buttons redraw only when the choice really
	 * changes.
	 */
	@Override
	public void onClick(View v) {

		Intent intent = new Intent();

		if (v.getId() == R.id.btn_pollution_reflect) {
			if (isReflect != 0) {
				isReflect = 0;
				changeView();
			}
		} else if (v.getId() == R.id.btn_pollution_commited) {
			if (isReflect != 1) {
				isReflect = 1;
				changeView();
			}
		} else if (v.getId() == R.id.btn_pollution_processed) {
			if (isReflect != 2) {
				isReflect = 2;
				changeView();
			}
		} else if (v.getId() == R.id.btn_addmp3) {
			isPicOrMp3 = false;
			chooseView();
		} else if (v.getId() == R.id.btn_addpng) {
			isPicOrMp3 = true;
			chooseView();
		} else if (v.getId() == R.id.btn_pollution_swr) {
			if (isSelect != 1) {
				isSelect = 1;
				charityChose();
			}
		} else if (v.getId() == R.id.btn_pollution_kqwr) {
			if (isSelect != 2) {
				isSelect = 2;
				charityChose();
			}
		} else if (v.getId() == R.id.btn_pollution_zywr) {
			if (isSelect != 3) {
				isSelect = 3;
				charityChose();
			}
		} else if (v.getId() == R.id.btn_pollution_tdwr) {
			if (isSelect != 4) {
				isSelect = 4;
				charityChose();
			}
		} else if (v.getId() == R.id.from1) {

			// Camera capture writes to a timestamped .jpg in mFilePath, with the parent folder
			// created first; the Uri is stored in u because the result intent is not used for it.
			if (isPicOrMp3) {

				if (mFilePath == null) {
					Toast.makeText(this,
							"没有找到可用的SD卡,不能使用相机功能", Toast.LENGTH_SHORT).show();
					return;
				}

				File fos = null;

				try {
					fos = new File(mFilePath + System.currentTimeMillis()
							+ ".jpg");
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (!fos.exists()) {
					File vDirPath = fos.getParentFile();
					vDirPath.mkdirs();
				}

				u = Uri.fromFile(fos);

				intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
				startActivityForResult(intent, 1);

			} else {

				// Audio from the system sound recorder comes back as request code 3.
				intent = new Intent(Audio.Media.RECORD_SOUND_ACTION);
				startActivityForResult(intent, 3);

			}

			linear_choose.setVisibility(View.GONE);

		} else if (v.getId() == R.id.from2) {

			if (isPicOrMp3) {
				intent.setAction(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);

				intent.setType("image/*");
				startActivityForResult(intent, 2);
			} else {
				intent.setAction(Intent.ACTION_GET_CONTENT);
				intent.setType("audio/*");
				startActivityForResult(intent, 4);
			}

			linear_choose.setVisibility(View.GONE);

		} else if (v.getId() == R.id.cancle) {
			linear_choose.setVisibility(View.GONE);
		} else if (v.getId() == R.id.btn_pollution_reflect_true) {

			// Checks run in a fixed order and the first failure shows its toast and stops. Values
			// are not trimmed here, so text made only of spaces passes.
			String name = edit_pollution_name.getText().toString();
			if (name == null || name.toString().equals("")) {
				HcUtil.showToast(this,
						getString(R.string.toast_pollution_noname));
				return;
			}
			
			String phone = edit_pollution_phone.getText().toString();
			if (phone == null || phone.toString().equals("")) {
				HcUtil.showToast(this,
						getString(R.string.toast_pollution_nophone));
				return;
			}
			// Length check only: "12345678" (8) and "123456789012" (12) pass, while 7 or 13
			// characters are rejected.
			if (phone.length() < 8 || phone.length() > 12) {
				HcUtil.showToast(this, getString(R.string.toast_pollution_phone_error));
				return;
			}
			
			String address = edit_pollution_address.getText().toString();
			if (address == null || address.toString().equals("")) {
				HcUtil.showToast(this,
						getString(R.string.toast_pollution_noaddress));
				return;
			}
			String content = edit_pollution_content.getText().toString();
			if (content == null || content.toString().equals("")) {
				HcUtil.showToast(this,
						getString(R.string.toast_pollution_nocontent));
				return;
			}

			// A new dialog is built for every submit; mHandler later changes its image and text,
			// or dismisses it, from the server outcome.
			View layout = View.inflate(this, R.layout.dialog_clear, null);

			mDialog = new Dialog(this, R.style.MyDialog);
			mDialog.setContentView(layout);
			mDialog.setCancelable(true);

			img_dialog_clear = (ImageView) layout.findViewById(R.id.imageView1);
			img_dialog_clear.setBackgroundResource(R.drawable.image_animation);
			mDrawable = (AnimationDrawable) img_dialog_clear.getBackground();

			tv_dialog_warn = (TextView) layout.findViewById(R.id.textView1);
			tv_dialog_warn.setText(R.string.toast_commit_loading);

			mDialog.show();
			mDrawable.start();

			// 上次没做完的上传留下的计数和结果不带进这次
			count = 0;
			infoList.clear();
			// With attachments, uploads go first and sendPollution runs once the last result is
			// in; with none, the report is sent at once. Either way the outcome arrives through
			// update().
			if (bitmapList.size() + voiceMap.size() > 0) {
				new Thread(rUploadFile).start();
			} else {
				sendPollution();
			}

		}
	}

	/**
	 * Highlights the category in isSelect with a selected background, a check icon and white text,
	 * and resets the other three; case 0 resets all four.
	 */
	void charityChose() {

		switch (isSelect) {
		case 0:
			btn_pollution_swr.setBackgroundResource(R.drawable.btn_chariy_bg);
			btn_pollution_swr.setCompoundDrawablesWithIntrinsicBounds(null,
					null, null, null);

			btn_pollution_kqwr.setBackgroundResource(R.drawable.btn_chariy_bg);
			btn_pollution_kqwr.setCompoundDrawablesWithIntrinsicBounds(null,
					null, null, null);

			btn_pollution_zywr.setBackgroundResource(R.drawable.btn_chariy_bg);
			btn_pollution_zywr.setCompoundDrawablesWithIntrinsicBounds(null,
					null, null, null);

			btn_pollution_tdwr.setBackgroundResource(R.drawable.btn_chariy_bg);
			btn_pollution_tdwr.setCompoundDrawablesWithIntrinsicBounds(null,
					null, null, null);

			btn_pollution_swr.setTextColor(getResources().getColor(
					R.color.gray_1));
			btn_pollution_kqwr.setTextColor(getResources().getColor(
					R.color.gray_1));
			btn_pollution_zywr.setTextColor(getResources().getColor(
					R.color.gray_1));
			btn_pollution_tdwr.setTextColor(getResources().getColor(
					R.color.gray_1));
			break;
		case 1:
			btn_pollution_swr.setBackgroundResource(R.drawable.pollution_btn_bg);
			btn_pollution_swr.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.img_charity_choose, 0, 0, 0);

			btn_pollution_kqwr.setBackgroundResource(R.drawable.btn_chariy_bg);
			btn_pollution_kqwr.setCompoundDrawablesWithIntrinsicBounds(null,
					null, null, null);

			btn_pollution_zywr.setBackgroundResource(R.drawable.btn_chariy_bg);
			btn_pollution_zywr.setCompoundDrawablesWithIntrinsicBounds(null,
					null, null, null);

			btn_pollution_tdwr.setBackgroundResource(R.drawable.btn_chariy_bg);
			btn_pollution_tdwr.setCompoundDrawablesWithIntrinsicBounds(null,
					null, null, null);

			btn_pollution_swr.setTextColor(getResources().getColor(R.color.white));
			btn_pollution_kqwr.setTextColor(getResources().getColor(
					R.color.gray_1));
			btn_pollution_zywr.setTextColor(getResources().getColor(
					R.color.gray_1));
			btn_pollution_tdwr.setTextColor(getResources().getColor(
					R.color.gray_1));
			break;
		case 2:
			btn_pollution_kqwr.setBackgroundResource(R.drawable.pollution_btn_bg);
			btn_pollution_kqwr.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.img_charity_choose, 0, 0, 0);

			btn_pollution_swr.setBackgroundResource(R.drawable.btn_chariy_bg);
			btn_pollution_swr.setCompoundDrawablesWithIntrinsicBounds(null,
					null, null, null);

			btn_pollution_zywr.setBackgroundResource(R.drawable.btn_chariy_bg);
			btn_pollution_zywr.setCompoundDrawablesWithIntrinsicBounds(null,
					null, null, null);

			btn_pollution_tdwr.setBackgroundResource(R.drawable.btn_chariy_bg);
			btn_pollution_tdwr.setCompoundDrawablesWithIntrinsicBounds(null,
					null, null, null);

			btn_pollution_swr.setTextColor(getResources().getColor(
					R.color.gray_1));
			btn_pollution_kqwr.setTextColor(getResources().getColor(
					R.color.white));
			btn_pollution_zywr.setTextColor(getResources().getColor(
					R.color.gray_1));
			btn_pollution_tdwr.setTextColor(getResources().getColor(
					R.color.gray_1));
			break;
		case 3:
			btn_pollution_zywr.setBackgroundResource(R.drawable.pollution_btn_bg);
			btn_pollution_zywr.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.img_charity_choose, 0, 0, 0);

			btn_pollution_kqwr.setBackgroundResource(R.drawable.btn_chariy_bg);
			btn_pollution_kqwr.setCompoundDrawablesWithIntrinsicBounds(null,
					null, null, null);

			btn_pollution_swr.setBackgroundResource(R.drawable.btn_chariy_bg);
			btn_pollution_swr.setCompoundDrawablesWithIntrinsicBounds(null,
					null, null, null);

			btn_pollution_tdwr.setBackgroundResource(R.drawable.btn_chariy_bg);
			btn_pollution_tdwr.setCompoundDrawablesWithIntrinsicBounds(null,
					null, null, null);

			btn_pollution_swr.setTextColor(getResources().getColor(
					R.color.gray_1));
			btn_pollution_kqwr.setTextColor(getResources().getColor(
					R.color.gray_1));
			btn_pollution_zywr.setTextColor(getResources().getColor(
					R.color.white));
			btn_pollution_tdwr.setTextColor(getResources().getColor(
					R.color.gray_1));
			break;
		case 4:
			btn_pollution_tdwr.setBackgroundResource(R.drawable.pollution_btn_bg);
			btn_pollution_tdwr.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.img_charity_choose, 0, 0, 0);

			btn_pollution_kqwr.setBackgroundResource(R.drawable.btn_chariy_bg);
			btn_pollution_kqwr.setCompoundDrawablesWithIntrinsicBounds(null,
					null, null, null);

			btn_pollution_zywr.setBackgroundResource(R.drawable.btn_chariy_bg);
			btn_pollution_zywr.setCompoundDrawablesWithIntrinsicBounds(null,
					null, null, null);

			btn_pollution_swr.setBackgroundResource(R.drawable.btn_chariy_bg);
			btn_pollution_swr.setCompoundDrawablesWithIntrinsicBounds(null,
					null, null, null);

			btn_pollution_swr.setTextColor(getResources().getColor(
					R.color.gray_1));
			btn_pollution_kqwr.setTextColor(getResources().getColor(
					R.color.gray_1));
			btn_pollution_zywr.setTextColor(getResources().getColor(
					R.color.gray_1));
			btn_pollution_tdwr.setTextColor(getResources().getColor(
					R.color.white));
			break;
		}

		// Applied after the background changes, because setting a background resource also takes
		// the drawable's padding.
		btn_pollution_swr.setPadding(10, 10, 10, 10);
		btn_pollution_kqwr.setPadding(10, 10, 10, 10);
		btn_pollution_zywr.setPadding(10, 10, 10, 10);
		btn_pollution_tdwr.setPadding(10, 10, 10, 10);
	}

	/**
	 * Opens the chooser panel and labels its two buttons for pictures or audio, following
	 * isPicOrMp3.
	 */
	void chooseView() {

		linear_choose.setVisibility(View.VISIBLE);

		if (isPicOrMp3) {
			btn_from1.setText(R.string.add_png_from_1);
			btn_from2.setText(R.string.add_png_from_2);
		} else {
			btn_from1.setText(R.string.add_mp3_from_1);
			btn_from2.setText(R.string.add_mp3_from_2);
		}
	}

	private CommitedAdapter mCommitedAdapter;

	/**
	 * Shows the part of the screen that matches isReflect, moves the underline drawable to the
	 * active tab and closes the chooser panel.
	 */
	void changeView() {

		if (isReflect == 0) {

			linear_pollution_reflect.setVisibility(View.VISIBLE);
			listView_pollution_processed.setVisibility(View.GONE);
			if (mTitleLayout.getVisibility() != View.GONE) {
				mTitleLayout.setVisibility(View.GONE);
			}

			btn_pollution_reflect.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					0, R.drawable.env_bar_src);
			btn_pollution_processed.setCompoundDrawablesWithIntrinsicBounds(
					null, null, null, null);
			btn_pollution_commited.setCompoundDrawablesWithIntrinsicBounds(null,
					null, null, null);

			linear_choose.setVisibility(View.GONE);

		} else if (isReflect == 1) {

			// 已发布-----未审核

			linear_pollution_reflect.setVisibility(View.GONE);
			// The title row is shown only on the submitted tab; the form and processed tabs hide
			// it.
			listView_pollution_processed.setVisibility(View.VISIBLE);
			if (mTitleLayout.getVisibility() != View.VISIBLE) {
				mTitleLayout.setVisibility(View.VISIBLE);
			}

			btn_pollution_commited.setCompoundDrawablesWithIntrinsicBounds(0,
					0, 0, R.drawable.env_bar_src);
			btn_pollution_reflect.setCompoundDrawablesWithIntrinsicBounds(null,
					null, null, null);
			btn_pollution_processed.setCompoundDrawablesWithIntrinsicBounds(
					null, null, null, null);

			// The adapter is set again on each switch, because one list view is shared by both
			// list tabs.
			listView_pollution_processed.setAdapter(mCommitedAdapter);
			mCommitedAdapter.notifyDataSetChanged();

			linear_choose.setVisibility(View.GONE);

		} else if (isReflect == 2) {
			// 已审核

			linear_pollution_reflect.setVisibility(View.GONE);
			listView_pollution_processed.setVisibility(View.VISIBLE);
			if (mTitleLayout.getVisibility() != View.GONE) {
				mTitleLayout.setVisibility(View.GONE);
			}

			btn_pollution_processed.setCompoundDrawablesWithIntrinsicBounds(0,
					0, 0, R.drawable.env_bar_src);
			btn_pollution_reflect.setCompoundDrawablesWithIntrinsicBounds(null,
					null, null, null);
			btn_pollution_commited.setCompoundDrawablesWithIntrinsicBounds(null,
					null, null, null);
			listView_pollution_processed.setAdapter(mClosedAdapter);
			mClosedAdapter.notifyDataSetChanged();

			linear_choose.setVisibility(View.GONE);

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled or failed results are ignored; every request code still reaches super at the
		// end.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case 1:

				Log.d("GLF_ADD_PIC", "from xiangji");

				// The photo comes from the Uri chosen before launch, so the result intent is not
				// read here.
				final Uri uri = u;

				ContentResolver cr1 = getContentResolver();
				try {

					BitmapFactory.Options opts = new BitmapFactory.Options();
					// The first pass reads only the image size; the stream it consumes is why the
					// second decode opens a new stream.
					opts.inJustDecodeBounds = true;
					BitmapFactory.decodeStream(cr1.openInputStream(uri), null,
							opts);

					// This equals 2 raised to round(log2(largest side / 800)). Example: 3264 px
					// gives log2(4.08) ≈ 2.03, so 4, and a 816-pixel-wide bitmap. A 400 px side
					// gives 2^-1, cast to 0, and a sample size below 1 decodes at full size.
					opts.inSampleSize = (int) Math.pow(2.0D, (int) Math
							.round(Math.log(800.0D
									/ Math.max(opts.outHeight, opts.outWidth))
									/ Math.log(0.5D)));

					opts.inJustDecodeBounds = false;

					final Bitmap bmp = BitmapFactory.decodeStream(
							cr1.openInputStream(uri), null, opts);
					View v = LayoutInflater.from(this).inflate(
							R.layout.item_addpic, null, false);

					ImageView imgview = (ImageView) v.findViewById(R.id.ivPic);
					imgview.setImageBitmap(bmp);

					imgview.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {

							// Tapping a thumbnail opens the full picture from its Uri, not from
							// the downsampled bitmap.
							Intent i = new Intent(Ac_Pollution.this,
									Ac_ShowPic.class);
							i.putExtra("uri", uri);
							startActivity(i);
						}
					});

					imgview.setOnLongClickListener(new OnLongClickListener() {

						@Override
						public boolean onLongClick(View arg0) {
							Builder builder = new Builder(Ac_Pollution.this);
							builder.setMessage(R.string.pollution_pic_dialog_text);
							builder.setTitle(R.string.pollution_pic_dialog_title);
							builder.setPositiveButton(
									getString(R.string.set_alarm_ok_btn),
									new android.content.DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {

											// Confirmed removal takes the bitmap out of the upload
											// list and its thumbnail out of the row; the captured
											// bmp and v pick out this item.
											bitmapList.remove(bmp);
											linear_value_add.removeView(v);

											dialog.dismiss();
										}
									});
							builder.setNegativeButton(
									getString(R.string.set_alarm_canel_btn),
									new android.content.DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
							builder.create().show();
							return false;
						}
					});
					// Kept in the same order in the list and in the row, so uploads follow the
					// displayed order.
					bitmapList.add(bmp);
					linear_value_add.addView(v);

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}

				break;
			case 2:

				Log.d("GLF_ADD_PIC", "from xiangche");

				// Gallery pick: the Uri comes from the result intent, and the decode and thumbnail
				// steps match case 1.
				final Uri uri2 = data.getData();
				ContentResolver cr2 = getContentResolver();
				try {

					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inJustDecodeBounds = true;
					BitmapFactory.decodeStream(cr2.openInputStream(uri2),
							null, opts);

					opts.inSampleSize = (int) Math.pow(2.0D, (int) Math
							.round(Math.log(800.0D
									/ Math.max(opts.outHeight, opts.outWidth))
									/ Math.log(0.5D)));

					opts.inJustDecodeBounds = false;

					final Bitmap bmp = BitmapFactory.decodeStream(
							cr2.openInputStream(uri2), null, opts);

					View v = LayoutInflater.from(this).inflate(
							R.layout.item_addpic, null, false);

					ImageView imgview = (ImageView) v.findViewById(R.id.ivPic);
					imgview.setImageBitmap(bmp);

					imgview.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {

							Intent i = new Intent(Ac_Pollution.this,
									Ac_ShowPic.class);
							i.putExtra("uri", uri2);
							startActivity(i);
						}
					});

					imgview.setOnLongClickListener(new OnLongClickListener() {

						@Override
						public boolean onLongClick(View arg0) {
							Builder builder = new Builder(Ac_Pollution.this);
							builder.setMessage(R.string.pollution_pic_dialog_text);
							builder.setTitle(R.string.pollution_pic_dialog_title);
							builder.setPositiveButton(
									getString(R.string.set_alarm_ok_btn),
									new android.content.DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											bitmapList.remove(bmp);
											linear_value_add.removeView(v);
											dialog.dismiss();
										}
									});
							builder.setNegativeButton(
									getString(R.string.set_alarm_canel_btn),
									new android.content.DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
							builder.create().show();
							return false;
						}
					});

					bitmapList.add(bmp);
					linear_value_add.addView(v);

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				break;
			case 3:// 拍的；

				// The recorder result is looked up through the content resolver to get the file
				// path and display name.
				Uri uri3 = data.getData();
				Cursor cursor3 = this.getContentResolver().query(uri3, null,
						null, null, null);
				cursor3.moveToFirst();
				for (int i = 0; i < cursor3.getColumnCount(); i++) {
				}

				// voiceMap needs a file path because startPlaying and the upload both open the
				// file directly.
				final String path = cursor3.getString(cursor3
						.getColumnIndex(MediaStore.Audio.AudioColumns.DATA));
				final String voiceName = cursor3.getString(cursor3
						.getColumnIndex(MediaStore.Audio.AudioColumns.DISPLAY_NAME));

				// Replaces any earlier clip, keeping the single-voice rule.
				voiceMap.clear();
				voiceMap.put(voiceName, path);

				if (tv_voice == null) {
					tv_voice = new TextView(this);
					tv_voice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					tv_voice.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
					tv_voice.setText(voiceName);
					tv_voice.setTextColor(getResources().getColor(
							R.color.charity_mp3_text));
					tv_voice.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {

							// 标签会给后来的语音沿用，所以放 voiceMap 里现有的那一个
							startPlaying(voiceMap.values().iterator().next());
						}
					});
					tv_voice.setOnLongClickListener(new OnLongClickListener() {

						@Override
						public boolean onLongClick(View arg0) {
							Builder builder = new Builder(Ac_Pollution.this);
							builder.setMessage(R.string.pollution_voice_dialog_text);
							builder.setTitle(R.string.pollution_voice_dialog_title);
							builder.setPositiveButton(
									getString(R.string.set_alarm_ok_btn),
									new android.content.DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {

											if (tv_voice != null) {
												voiceMap.clear();
												linear_value_add2
														.removeView(tv_voice);
												tv_voice = null;
											}

											dialog.dismiss();
										}
									});
							builder.setNegativeButton(
									getString(R.string.set_alarm_canel_btn),
									new android.content.DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
							builder.create().show();
							return false;
						}
					});
					linear_value_add2.addView(tv_voice, lp_txt);
				} else {
					// Reuses the existing label, made visible again in case code 4 had hidden it.
					tv_voice.setText(voiceName);
					tv_voice.setVisibility(View.VISIBLE);
				}

				if (cursor3 != null) {
					cursor3.close();
				}
				break;
			case 4:// 自带的
				// Picked audio file: resolved the same way as case 3, with every column also
				// printed for debugging.
				Uri uri4 = data.getData();
				Cursor cursor = this.getContentResolver().query(uri4, null,
						null, null, null);
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					System.out.println(i + "-" + cursor.getColumnName(i) + "-"
							+ cursor.getString(i));
				}

				final String path4 = cursor.getString(cursor
						.getColumnIndex(MediaStore.Audio.AudioColumns.DATA));
				final String voiceName4 = cursor.getString(cursor
						.getColumnIndex(MediaStore.Audio.AudioColumns.DISPLAY_NAME));

				LOG.Debug("本地录音：" + path4 + " name:" + voiceName4);

				voiceMap.clear();
				voiceMap.put(voiceName4, path4);

				if (tv_voice == null) {
					tv_voice = new TextView(this);
					tv_voice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					tv_voice.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
					tv_voice.setText(voiceName4);
					tv_voice.setTextColor(getResources().getColor(
							R.color.charity_mp3_text));
					tv_voice.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// 标签会给后来的语音沿用，所以放 voiceMap 里现有的那一个
							startPlaying(voiceMap.values().iterator().next());
						}
					});
					tv_voice.setOnLongClickListener(new OnLongClickListener() {

						@Override
						public boolean onLongClick(View arg0) {
							Builder builder = new Builder(Ac_Pollution.this);
							builder.setMessage(R.string.pollution_voice_dialog_text);
							builder.setTitle(R.string.pollution_voice_dialog_title);
							builder.setPositiveButton(
									getString(R.string.set_alarm_ok_btn),
									new android.content.DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {

											if (tv_voice != null) {
												voiceMap.clear();
												linear_value_add2
														.removeView(tv_voice);
												tv_voice = null;
											}

											dialog.dismiss();
										}
									});
							builder.setNegativeButton(
									getString(R.string.set_alarm_canel_btn),
									new android.content.DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
							builder.create().show();
							return false;
						}
					});
					linear_value_add2.addView(tv_voice, lp_txt);
				} else {
					tv_voice.setText(voiceName4);
					tv_voice.setVisibility(View.VISIBLE);
				}

				if (cursor != null) {
					cursor.close();
				}
				break;
			}

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void update(Observable observable, final Object data) {
		LOG.Debug("Ac_pollution data:" + data.toString());

		// Every notification ends both list indicators, whatever the result type.
		listView_pollution_processed.stopLoadMore();
		listView_pollution_processed.stopRefresh();
		if (data instanceof Category) {
			final Category category = (Category) data;
			// On success the success icon shows for about one second; then the dialog closes and
			// code 4 resets the form. The finally block sends both even when the sleep is
			// interrupted.
			if (category.mRequest == RequestCategory.POLLUTION_NEW
					&& category.mRepose == ResponseCategory.SUCCESS) {

				new Thread() {
					@Override
					public void run() {
						try {
							mHandler.sendEmptyMessage(1);
							sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						} finally {
							// 提交成功
							mHandler.sendEmptyMessage(2);
							mHandler.sendEmptyMessage(4);
						}
					}
				}.start();
			}
		}

		if (data instanceof Category) {
			final Category category = (Category) data;
			// On failure the failure text shows for about one second before the dialog closes; the
			// form is kept, so the user can submit again.
			if (category.mRequest == RequestCategory.POLLUTION_NEW
					&& category.mRepose == ResponseCategory.SYSTEM_ERROR) {

				new Thread() {
					@Override
					public void run() {
						try {
							mHandler.sendEmptyMessage(99);
							sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						} finally {
							mHandler.sendEmptyMessage(2);
						}
					}
				}.start();
			}
		} else if (data instanceof List) {
			// The type of the first element decides which list gets the data; an empty list
			// changes nothing, so a load-more with no further items leaves the list as it was.
			List list = (List) data;

			if (list != null && list.size() > 0) {
				if (list.get(0) instanceof PollutionProcessedInfo) {
					// A refresh result replaces the list and a load-more result is appended,
					// following the flag set when the request was made.
					if (isProcessedRefresh) {
						mProcessedList.clear();
					}
					mProcessedList.addAll(list);
					mClosedAdapter.notifyDataSetChanged();
				} else if (list.get(0) instanceof PollutionCommitedInfo) {
					if (isCommitedRefresh) {
						mCommitedList.clear();
					}
					mCommitedList.addAll(list);
					mCommitedAdapter.notifyDataSetChanged();
					listView_pollution_processed.stopRefresh();
					LOG.Debug("mCommited.size():" + mCommitedList.size());
				}
			}

		}
	}

	/**
	 * Adapter for processed reports: rows are recycled through the ViewClosed holder, and a tap
	 * opens the detail screen with the item id and step 2.
	 */
	class ProssedAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mProcessedList.size();
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewClosed mViewClosed;
			if (convertView == null) {
				mViewClosed = new ViewClosed();
				convertView = mInflater.inflate(
						R.layout.item_list_charity_closed, null);
				mViewClosed.tv_title = (TextView) convertView
						.findViewById(R.id.tv_charity_title);
				mViewClosed.tv_time = (TextView) convertView
						.findViewById(R.id.tv_charity_time);
				convertView.setTag(mViewClosed);
			} else {
				mViewClosed = (ViewClosed) convertView.getTag();
			}

			PollutionProcessedInfo info = mProcessedList.get(position);
			mViewClosed.tv_time.setText(info.getTime());
			// The body text is shown when it has any; otherwise the title is used.
			if (info.getContent() == null || info.getContent().equals("")) {
				mViewClosed.tv_title.setText(info.getTitle());
			} else {
				mViewClosed.tv_title.setText(info.getContent());
			}

			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(Ac_Pollution.this,
							Ac_Pollution_Processed_Detail.class);
					i.putExtra("id",
							mProcessedList.get(position).getId());
					i.putExtra("step", 2);
					startActivity(i);
				}
			});

			return convertView;
		}
	}

	/**
	 * Same row layout and fallback as ProssedAdapter, but over mCommitedList, and it opens the
	 * submitted-report detail with step 1.
	 */
	class CommitedAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mCommitedList.size();
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewClosed mViewClosed;
			if (convertView == null) {
				mViewClosed = new ViewClosed();
				convertView = mInflater.inflate(
						R.layout.item_list_charity_closed, null);
				mViewClosed.tv_title = (TextView) convertView
						.findViewById(R.id.tv_charity_title);
				mViewClosed.tv_time = (TextView) convertView
						.findViewById(R.id.tv_charity_time);
				convertView.setTag(mViewClosed);
			} else {
				mViewClosed = (ViewClosed) convertView.getTag();
			}

			PollutionCommitedInfo info = mCommitedList.get(position);
			mViewClosed.tv_time.setText(info.getTime());
			if (info.getContent() == null || info.getContent().equals("")) {
				mViewClosed.tv_title.setText(info.getTitle());
			} else {
				mViewClosed.tv_title.setText(info.getContent());
			}

			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent i = new Intent(Ac_Pollution.this,
							Ac_Pollution_Commited_Detail.class);
					i.putExtra("id", mCommitedList.get(position).getId());
					i.putExtra("step", 1);
					startActivity(i);
				}
			});

			return convertView;
		}
	}

	/**
	 * Holder stored as the row's tag, so recycled rows skip the findViewById calls.
	 */
	class ViewClosed {
		TextView tv_title;
		TextView tv_time;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Lets the recorder free its resources and stops PollutionControl from notifying this
		// activity after it is gone.
		hcRecorde.onDestory();
		mControl.deleteObserver(this);
	}

	/**
	 * Creates a new player for each play; the completion listener releases it when the clip ends.
	 */
	private void startPlaying(final String voice) {
		mPlayer = new MediaPlayer();
		mPlayer.setOnCompletionListener(onCompletionListener);
		try {
			/**
			 * 使用播放录音文件
			 */
			File file = new File(voice);
			// The player is given the file's descriptor, not its path, so it reads the file that
			// voiceMap points to.
			FileInputStream fis = new FileInputStream(file);
			mPlayer.setDataSource(fis.getFD());
			mPlayer.prepare();
			mPlayer.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void stopPlaying() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	/**
	 * Press and hold to record: ACTION_DOWN starts recording and shows the progress dialog,
	 * ACTION_UP stops it. Returning false lets the button keep its default touch handling.
	 */
	View.OnTouchListener myOnTouchListener = new OnTouchListener() {

		// Remembers whether the last press really started a recorder, so release stops only a
		// recorder that was started.
		boolean iscanrecord = false;

		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:

				iscanrecord = startRecording();
				btn_pollution_addmp3.setText(getString(R.string.add_mp3_up));
				btn_pollution_addmp3.setCompoundDrawablesWithIntrinsicBounds(
						getResources().getDrawable(R.drawable.yuying_check),
						null, null, null);

				dialog_progress.setMessage("录音中...");
				dialog_progress.setTitle("网络消息");
				dialog_progress.show();
				break;

			case MotionEvent.ACTION_UP:

				// When start failed there is nothing to stop, so release only restores the button
				// and closes the dialog.
				if (iscanrecord) {
					stopRecording();
				} else {
					btn_pollution_addmp3.setText(getString(R.string.add_mp3_up));
					btn_pollution_addmp3
							.setCompoundDrawablesWithIntrinsicBounds(
									getResources().getDrawable(
											R.drawable.yuying_normal), null,
									null, null);
					dialog_progress.dismiss();
				}

				break;
			}
			return false;
		}
	};

	/**
	 * Returns true when a recorder was started. HcAudioRecorder is tried first; when it cannot
	 * record, it is destroyed and a MediaRecorder writes AMR-NB audio in a 3GP container under
	 * voice_name.
	 */
	private boolean startRecording() {

		boolean canRecord = true;

		// The callback fires when HcAudioRecorder finishes its output; it restores the button and
		// posts code 20, which attaches the file.
		hcRecorde.setCallback(new FormatCallback() {

			@Override
			public void formatEnd(String path) {

				btn_pollution_addmp3.setText(getString(R.string.add_mp3));
				btn_pollution_addmp3.setCompoundDrawablesWithIntrinsicBounds(
						getResources().getDrawable(R.drawable.yuying_normal),
						null, null, null);
				hasVoice = true;

				mHandler.sendEmptyMessage(20);

				LOG.Debug("hcRecorde formatcallback:");
			}
		});
		if (!hcRecorde.isCanRecord()) {
			hcRecorde.onDestory();
			try {
				mRecorder = new MediaRecorder();
				mRecorder.reset();
				mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				// MediaRecorder needs this order: audio source, output format, output file and
				// encoder, then prepare and start.
				mRecorder
						.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
				mRecorder.setOutputFile(path + "/" + voice_name);
				mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				try {
					mRecorder.prepare();
					mRecorder.start();
				} catch (IOException ioe) {
					// 准备失败（如麦克风被占用）也按不能录音处理
					throw ioe;
				}
			} catch (Exception e) {
				// Any setup failure shows a toast, restores the button and returns false, so
				// ACTION_UP only closes the dialog.
				LOG.Debug(e.toString());
				HcUtil.showToast(this, "语音功能被占用");

				btn_pollution_addmp3.setText(getString(R.string.add_mp3));
				btn_pollution_addmp3.setCompoundDrawablesWithIntrinsicBounds(
						getResources().getDrawable(R.drawable.yuying_normal),
						null, null, null);

				canRecord = false;
			}

		} else {
			hcRecorde.startRecord();

			LOG.Debug("hcRecord canrecord");
		}
		return canRecord;
	}

	/**
	 * Stops whichever recorder startRecording chose. For HcAudioRecorder the attach step is left
	 * to its formatEnd callback; the MediaRecorder path attaches the clip itself.
	 */
	private void stopRecording() throws IllegalStateException {

		if (hcRecorde != null && hcRecorde.isCanRecord()) {

			if (hcRecorde != null) {
				hcRecorde.stopRecord();
			}

		} else {

			if (mRecorder != null) {
				// 按得太短、没录到声音时 stop 会抛出 RuntimeException：这段不用，只关掉对话框
				boolean recorded = true;
				try {
					mRecorder.stop();
				} catch (RuntimeException e) {
					recorded = false;
				}
				// The recorder is released whether or not stop succeeded, and set to null so a
				// later press builds a new one.
				mRecorder.release();
				mRecorder = null;

				btn_pollution_addmp3.setText(getString(R.string.add_mp3));
				btn_pollution_addmp3.setCompoundDrawablesWithIntrinsicBounds(
						getResources().getDrawable(R.drawable.yuying_normal),
						null, null, null);
				// Code 20 attaches path/voice_name as the single voice clip and closes the
				// progress dialog.
				if (recorded) {
					hasVoice = true;

					mHandler.sendEmptyMessage(20);
				} else {
					dialog_progress.dismiss();
				}
			}
		}
	}
}
