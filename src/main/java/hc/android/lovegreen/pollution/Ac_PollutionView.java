/*
 * Drives a pollution-report page with three tabs: a report form (isReflect 0), a list of the
 * device's submitted reports (1) and a list of closed reports (2), all sharing one XListView whose
 * adapter is swapped. Pictures come from the camera or gallery, and one voice clip comes from the
 * system recorder, an audio picker or press-and-hold recording. All of these arrive through
 * onActivityResult or handler message 20 into bitmapList and voiceMap. On submit, each attachment
 * is uploaded on a worker thread by PostFile, which reports to mHandler; when every reply is
 * counted, sendPollution hands the report to the shared PollutionControl. The control answers
 * through update, which fills the lists or drives the result dialog. setContentView must run
 * first, because its one-time onCreate builds the lists, views, recorder and observer registration
 * that every other path relies on.
 */
package hc.android.lovegreen.pollution;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.sample.lame4android.HcAudioRecorder;

import hc.android.lovegreen.AbstractPage;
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
 * Serves as the click listener for every button except the record button, which uses a touch
 * listener, and as the Observer of the shared PollutionControl, whose replies all arrive through
 * update.
 */
public class Ac_PollutionView extends AbstractPage implements View.OnClickListener,
		Observer {
	/**
	 * The hosting Activity; camera, gallery and audio requests are started through it with request
	 * codes 1 to 4, and their results reach this page only through onActivityResult below.
	 */
	private Activity mContext;
	/**
	 * Shared control from getPollutionControl; report sends and list fetches go through it, and
	 * its answers come back as Category or List objects in update.
	 */
	private PollutionControl mControl;
	private LayoutInflater mInflater;

	HcDrawerView hcDrawerView;
	private LinearLayout mTitleLayout;
	// 环评请求
	private Button btn_pollution_reflect;
	// 已办结
	private Button btn_pollution_processed;
	// 已提交
	private Button btn_pollution_commited;

	// 提交环评
	private Button btn_pollution_reflect_true;
	/**
	 * Four category buttons tied to isSelect values 1 to 4 in this order; charityChose redraws
	 * them so only the selected one is highlighted.
	 */
	private Button btn_pollution_swr, btn_pollution_kqwr, btn_pollution_zywr,
			btn_pollution_tdwr;

	// 布局选择
	private LinearLayout linear_addmp3andpng;
	/**
	 * Source-picker panel shown by chooseView; it is hidden after a choice, on cancel, on the back
	 * key and by every changeView call.
	 */
	private LinearLayout linear_choose;
	/**
	 * Container for the report form; it is visible only on tab 0, while tabs 1 and 2 show the list
	 * instead.
	 */
	private LinearLayout linear_pollution_reflect;

	private Button btn_cancle;
	/**
	 * from1 is the camera for pictures or the system recorder for voice; from2 is the gallery or
	 * an audio picker, chosen by isPicOrMp3.
	 */
	private Button btn_from1;
	private Button btn_from2;

	// 添加语音或图片按钮
	private Button btn_pollution_addmp3;
	private Button btn_pollution_addpng;
	// 存放添加的语音图片
	private LinearLayout linear_value_add;
	/**
	 * linear_value_add holds one thumbnail per picked picture; linear_value_add2 holds the single
	 * voice label tv_voice.
	 */
	private LinearLayout linear_value_add2;
	
	// 举报人信息与内容输入框
	private EditText edit_pollution_address;
	private EditText edit_pollution_content;
	private EditText edit_pollution_name;
	private EditText edit_pollution_phone;
	
	
	/**
	 * Only stores the activity; views are looked up from mView later in initView, which runs from
	 * onCreate on the first setContentView.
	 */
	public Ac_PollutionView(Activity contexts, ViewGroup group) {
		super(contexts, group);
		mContext = contexts;
	}

	@Override
	public void update(Observable observable, Object data) {

		// Each notification is logged first, so a null argument would throw here before any branch
		// runs.
		LOG.Debug("Ac_pollution data:" + data.toString());
		// Stops the pull-to-refresh and load-more spinners on every notification, including submit
		// results, so a list request never leaves them running.
		if (listView_pollution_processed != null) {
			listView_pollution_processed.stopLoadMore();
			listView_pollution_processed.stopRefresh();
		}
		// 提交成功
		if (data instanceof Category) {
			Category category = (Category) data;

			// On a successful send, a worker thread posts 1 (success icon and text), waits one
			// second so the user can read it, and then posts 2 (close dialog) and 4 (reset form,
			// switch to the submitted tab); the finally block still sends 2 and 4 if the sleep is
			// interrupted.
			if (category.mRequest == RequestCategory.POLLUTION_NEW) {
				if (category.mRepose == ResponseCategory.SUCCESS) {
					new Thread() {
						@Override
						public void run() {
							try {
								mHandler.sendEmptyMessage(1);
								sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							} finally {
								mHandler.sendEmptyMessage(2);
								mHandler.sendEmptyMessage(4);
							}
						}
					}.start();
				}
			}

		}
		// system error
		if (data instanceof Category) {
			// This second Category test stands alone so that its else branch handles lists; a
			// Category for any other request or response passes through both blocks with no
			// effect.
			Category category = (Category) data;

			if (category.mRequest == RequestCategory.POLLUTION_NEW) {
				// On a system error, 99 shows the failure text and 2 closes the dialog a second
				// later; the form, attachments and category are left intact so the user can submit
				// again.
				if (category.mRepose == ResponseCategory.SYSTEM_ERROR) {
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
			}
		} else if (data instanceof List) {
			// The list type is decided from the first element, so an empty reply neither clears
			// nor appends, and the shown rows stay as they were even on a refresh.
			List<?> list = (List<?>) data;
			if (list != null && list.size() > 0) {
				if (list.get(0) instanceof PollutionProcessedInfo) {
					// The refresh flag decides between replacing and appending: after a
					// pull-to-refresh the list is cleared first, while after a load-more a reply
					// of 10 rows on top of 10 shown gives 20.
					if (isProcessedRefresh)
						mProcessedList.clear();
					mProcessedList.addAll((List<PollutionProcessedInfo>) list);
					mClosedAdapter.notifyDataSetChanged();
				} else if (list.get(0) instanceof PollutionCommitedInfo) {
					if (isCommitedRefresh)
						mCommitedList.clear();
					mCommitedList.addAll((List<PollutionCommitedInfo>) list);
					mCommitedAdapter.notifyDataSetChanged();
					listView_pollution_processed.stopRefresh();
					LOG.Debug("mCommited.size():" + mCommitedList.size());
				}
			}
		}

	}

	/**
	 * Builds the report from upload results and sends it. Only entries with status 0 count: type 0
	 * URLs are joined with a trailing semicolon each, so two pictures give "a;b;", and type 1 URLs
	 * are appended bare, so the single voice gives just its URL. The category isSelect, the
	 * untrimmed content and the trimmed name, phone and address go to
	 * PollutionControl.sendPollution; its answer arrives later in update.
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
		// Emptied right after reading, so results from this submission cannot leak into the next
		// one.
		infoList.clear();
		LOG.Debug("png:" + buf_pic.toString() + "\nmp3:" + buf_voice.toString());
		mControl.sendPollution(SettingHelper.getAccount(mContext),
				isSelect, edit_pollution_content.getText().toString(), "", "",
				"", "", buf_voice.toString(), buf_pic.toString(),
				edit_pollution_name.getText().toString().trim(),
				edit_pollution_phone.getText().toString().trim(),
				edit_pollution_address.getText().toString().trim());
		// Name and phone are saved after each send; onCreate prefers these saved values over the
		// account's when it fills the form next time.
		SettingHelper.setPollutionName(
				edit_pollution_name.getText().toString().trim(), mContext);
		SettingHelper.setPollutionPhone(
				edit_pollution_phone.getText().toString().trim(), mContext);
	}

	/**
	 * Decoded pictures waiting for upload; these are the same objects shown in the thumbnails. A
	 * long-press delete removes one, and message 4 recycles and clears all of them after a
	 * successful send.
	 */
	private List<Bitmap> bitmapList;
	private List<String> voicepathList;
	/**
	 * Per-file upload results added by mHandler in arrival order; sendPollution reads and then
	 * clears them.
	 */
	private List<HbpInfo> infoList;
	/**
	 * Display name to file path for the voice clip; every add path clears it before putting, so it
	 * holds at most one entry.
	 */
	private HashMap<String, String> voiceMap;

	// 0,环评请求。1，已提交，2，已办结
	private int isReflect = 0;

	/*
	 * 初始化View
	 */
	private void initView() {

		// 设置下标栏
		btn_pollution_reflect = (Button) mView
				.findViewById(R.id.btn_pollution_reflect);
		// The three tab buttons; their clicks only change isReflect and call changeView.
		btn_pollution_processed = (Button) mView
				.findViewById(R.id.btn_pollution_processed);
		btn_pollution_commited = (Button) mView
				.findViewById(R.id.btn_pollution_commited);
		btn_pollution_reflect_true = (Button) mView
				.findViewById(R.id.btn_pollution_reflect_true);
		btn_pollution_swr = (Button) mView.findViewById(R.id.btn_pollution_swr);
		btn_pollution_kqwr = (Button) mView
				.findViewById(R.id.btn_pollution_kqwr);
		btn_pollution_zywr = (Button) mView
				.findViewById(R.id.btn_pollution_zywr);
		btn_pollution_tdwr = (Button) mView
				.findViewById(R.id.btn_pollution_tdwr);

		// 布局选择大布局
		linear_pollution_reflect = (LinearLayout) mView
				.findViewById(R.id.linear_pollution_reflect);

		linear_value_add = (LinearLayout) mView
				.findViewById(R.id.linear_value_add);
		linear_value_add2 = (LinearLayout) mView
				.findViewById(R.id.linear_value_add2);
		// 设置按钮
		btn_pollution_addmp3 = (Button) mView.findViewById(R.id.btn_addmp3);
		btn_pollution_addpng = (Button) mView.findViewById(R.id.btn_addpng);
		
		edit_pollution_address = (EditText) mView.findViewById(R.id.edit_pollution_address);
		edit_pollution_content = (EditText) mView.findViewById(R.id.edit_pollution_content);
		edit_pollution_name = (EditText) mView.findViewById(R.id.edit_pollution_name);
		edit_pollution_phone = (EditText) mView.findViewById(R.id.edit_pollution_phone);

		// Both adapters are created before changeView runs, because changeView attaches one of
		// them and calls notifyDataSetChanged on it.
		mClosedAdapter = new ProssedAdapter();
		mCommitedAdapter = new CommitedAdapter();

		listView_pollution_processed = (XListView) mView
				.findViewById(R.id.listView_pollution_prpcessed);
		// Load-more is enabled for both list tabs; processedListener decides by isReflect which
		// list to refresh or extend.
		listView_pollution_processed
				.setPullLoadEnable(true);
		listView_pollution_processed.setXListViewListener(processedListener);

		linear_addmp3andpng = (LinearLayout) mView
				.findViewById(R.id.linear_addmp3andpng);
		linear_choose = (LinearLayout) mView.findViewById(R.id.linear_choose);
		btn_cancle = (Button) mView.findViewById(R.id.cancle);
		btn_from1 = (Button) mView.findViewById(R.id.from1);
		btn_from2 = (Button) mView.findViewById(R.id.from2);

		mTitleLayout = (LinearLayout) mView
				.findViewById(R.id.pollution_title_layout);

		btn_cancle.setOnClickListener(this);
		btn_from1.setOnClickListener(this);
		btn_from2.setOnClickListener(this);
		btn_pollution_reflect.setOnClickListener(this);
		btn_pollution_reflect_true.setOnClickListener(this);
		btn_pollution_commited.setOnClickListener(this);
		btn_pollution_processed.setOnClickListener(this);
		// The record button takes raw touch events, starting recording on press and stopping on
		// release, instead of a click.
		btn_pollution_addmp3.setOnTouchListener(myOnTouchListener);
		btn_pollution_addpng.setOnClickListener(this);
		btn_pollution_swr.setOnClickListener(this);
		btn_pollution_kqwr.setOnClickListener(this);
		btn_pollution_zywr.setOnClickListener(this);
		btn_pollution_tdwr.setOnClickListener(this);
		// Applies the initial isSelect of 1, so the first category starts highlighted.
		charityChose();

		// Single progress dialog reused for every recording; the touch listener shows it and
		// message 20 or a failed stop closes it.
		dialog_progress = new ProgressDialog(mContext);
		// The voice directory is created before the recorder is built, because both recorders
		// write their files into it.
		File file_path = new File(path);
		if (!file_path.exists()) {
			file_path.mkdirs();
		}

		// HcAudioRecorder gets a raw intermediate path and the mp3 output path, both inside the
		// voice directory; message 20 later reads the same mp3 path back.
		hcRecorde = new HcAudioRecorder(path + "/" + tempName, path + "/"
				+ Ac_PollutionView.voice_name);
	}

	/**
	 * One-time setup called from setContentView. The observer is registered before the first
	 * fetches so their replies reach update, and the lists exist before initView and changeView
	 * because the adapters read them. The first fetches ask for 30 rows each, closed reports keyed
	 * by city id and submitted ones by device id; the refresh flags start true, so these replies
	 * replace the lists.
	 */
	@SuppressWarnings("static-access")
	protected void onCreate() {
		mInflater = mContext.getLayoutInflater();
		mControl = PollutionControl.getPollutionControl();
		mControl.addObserver(this);
		bitmapList = new ArrayList<Bitmap>();
		voicepathList = new ArrayList<String>();
		infoList = new ArrayList<HbpInfo>();
		voiceMap = new HashMap<String, String>();

		mProcessedList = new ArrayList<PollutionProcessedInfo>();
		mCommitedList = new ArrayList<PollutionCommitedInfo>();
		initView();
		changeView();
		lp_pic.setMargins(0, 3, 0, 0);

		mControl.getPollutionList(0, 0, 30,
				SettingHelper.getCityId(mContext), 0);
		mControl.getPollutionCommited(0, 0, 30,
				Utils.getDeviceId(mContext), 0);
		// 检查SD卡是否可用,设置图片存放目录
		if (android.os.Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			mFilePath = Environment.getExternalStorageDirectory().getPath()
					+ File.separator + ".hc_lg" + File.separator;
		}
		
		// A name saved by an earlier report wins; if it is empty, the account username is used.
		// Phone follows the same rule, and the address comes from the saved location.
		if(SettingHelper.getPollutionName(mContext).equals("")){
			edit_pollution_name.setText(SettingHelper.getUsername(mContext));
		}else{
			edit_pollution_name.setText(SettingHelper.getPollutionName(mContext));
		}
		
		if(SettingHelper.getPollutionPhone(mContext).equals("")){
			edit_pollution_phone.setText(SettingHelper.getUserphone(mContext));
		}else{
			edit_pollution_phone.setText(SettingHelper.getPollutionPhone(mContext));
		}
		
		edit_pollution_address.setText(SettingHelper.getLocation(mContext));
	}

	// 用以存图片
	String mFilePath;

	/**
	 * Releases the recorder and unregisters from the shared control, so later results no longer
	 * call update on this page.
	 */
	public void onDestroy() {
		hcRecorde.onDestory();
		mControl.deleteObserver(this);
	}

	/**
	 * Consumes the back key only to close an open source picker; otherwise it returns false and
	 * the key is left to the host.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean state = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& linear_choose.getVisibility() == View.VISIBLE) {
			linear_choose.setVisibility(View.GONE);
			state = true;
		}
		return state;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		// Created up front for the camera, gallery and audio-picker branches; the system-recorder
		// branch replaces it with its own intent.
		Intent intent = new Intent();
		// Tab buttons rebuild the view only when the tab actually changes; pressing the current
		// tab does nothing.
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
			if (isPicOrMp3) {

				if (mFilePath == null) {
					Toast.makeText(mContext, "没有找到可用的SD卡,不能使用相机功能",
							Toast.LENGTH_SHORT).show();
					return;
				}
				File fos = null;
				try {
					fos = new File(mFilePath + System.currentTimeMillis()
							+ ".jpg");
				} catch (Exception e1) {
					
					e1.printStackTrace();
					
				}
				if (!fos.exists()) {
					File vDirPath = fos.getParentFile();

					vDirPath.mkdirs();

				}
				u = Uri.fromFile(fos);

				intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

				intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
				mContext.startActivityForResult(intent, 1);

			} else {

				// 打开系统录音
				intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
				mContext.startActivityForResult(intent, 3);

			}
			linear_choose.setVisibility(View.GONE);
		} else if (v.getId() == R.id.from2) {
			// The gallery uses request code 2 and the audio picker request code 4; both results
			// carry the chosen item's Uri in their data.
			if (isPicOrMp3) {
				intent.setAction(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");
				mContext.startActivityForResult(intent, 2);
			} else {
				// 选择录音
				intent.setAction(Intent.ACTION_GET_CONTENT);
				intent.setType("audio/*");
				mContext.startActivityForResult(intent, 4);
			}

			linear_choose.setVisibility(View.GONE);
		} else if (v.getId() == R.id.cancle) {
			linear_choose.setVisibility(View.GONE);
		} else if (v.getId() == R.id.btn_pollution_reflect_true){
			
			//确保所有的输入不为“”
			String name = edit_pollution_name.getText().toString();
			// Fields are checked in order name, phone, phone length, address, content; the first
			// failure shows its toast and stops. The checks use the raw text, so spaces count as
			// input here even though sendPollution trims most fields.
			if(name == null || name.toString().equals("")){
				HcUtil.showToast(mContext, mContext.getResources().getString(R.string.toast_pollution_noname));
				return;
			}
			String phone = edit_pollution_phone.getText().toString();
			if(phone == null || phone.toString().equals("")){
				HcUtil.showToast(mContext, mContext.getResources().getString(R.string.toast_pollution_nophone));
				return;
			}
			// Phone length must be 8 to 12 characters inclusive: 11 passes, while 7 or 13 shows
			// the phone-error toast.
			if(phone.length()<8||phone.length()>12){
				HcUtil.showToast(mContext, mContext.getResources().getString(R.string.toast_pollution_phone_error));
				return;
			}
			String address = edit_pollution_address.getText().toString();
			if(address == null || address.toString().equals("")){
				HcUtil.showToast(mContext, mContext.getResources().getString(R.string.toast_pollution_noaddress));
				return;
			}
			String content = edit_pollution_content.getText().toString();
			if(content == null || content.toString().equals("")){
				HcUtil.showToast(mContext, mContext.getResources().getString(R.string.toast_pollution_nocontent));
				return;
			}
			
			// The waiting dialog's image, animation and text are kept in fields so that handler
			// messages 1, 99, 2 and 3 can later change or close it.
			View layout = View.inflate(mContext,
					R.layout.dialog_clear, null);
			mDialog = new Dialog(mContext,
					R.style.MyDialog);

			mDialog.setContentView(layout);
			mDialog.setCancelable(true);
			img_dialog_clear = (ImageView) layout
					.findViewById(R.id.imageView1);
			img_dialog_clear
					.setBackgroundResource(R.drawable.image_animation);
			mDrawable = (AnimationDrawable) img_dialog_clear
					.getBackground();
			tv_dialog_warn = (TextView) layout
					.findViewById(R.id.textView1);
			tv_dialog_warn.setText(R.string.toast_commit_loading);
			mDialog.show();

			mDrawable.start();
			
			// 上次没做完的上传留下的计数和结果不带进这次
			count = 0;
			infoList.clear();
			// With attachments, the worker thread posts each file and mHandler counts replies up
			// to bitmapList.size() plus voiceMap.size() before sending; with none, the report is
			// sent at once.
			if (bitmapList.size() + voiceMap.size() > 0) {
				new Thread(rUploadFile).start();
			} else {
				sendPollution();
			}
		}
	}

	/**
	 * Redraws the four category buttons from isSelect. The selected one gets pollution_btn_bg, a
	 * check icon on the left and white text; the others get the plain background, no icon and gray
	 * text. Case 0 unhighlights all four, and message 4 uses it after a successful send.
	 */
	void charityChose() {
		switch (isSelect) {
		case 0:
			btn_pollution_swr.setBackgroundResource(R.drawable.btn_chariy_bg);
			btn_pollution_swr.setCompoundDrawablesWithIntrinsicBounds(null,
					null, null, null);
			btn_pollution_kqwr
					.setBackgroundResource(R.drawable.btn_chariy_bg);
			btn_pollution_kqwr.setCompoundDrawablesWithIntrinsicBounds(null,
					null, null, null);
			btn_pollution_zywr
					.setBackgroundResource(R.drawable.btn_chariy_bg);
			btn_pollution_zywr.setCompoundDrawablesWithIntrinsicBounds(null,
					null, null, null);
			btn_pollution_tdwr
					.setBackgroundResource(R.drawable.btn_chariy_bg);
			btn_pollution_tdwr.setCompoundDrawablesWithIntrinsicBounds(null,
					null, null, null);
			btn_pollution_swr.setTextColor(mContext.getResources().getColor(
					R.color.gray_1));
			btn_pollution_kqwr.setTextColor(mContext.getResources().getColor(
					R.color.gray_1));
			btn_pollution_zywr.setTextColor(mContext.getResources().getColor(
					R.color.gray_1));
			btn_pollution_tdwr.setTextColor(mContext.getResources().getColor(
					R.color.gray_1));
			break;
		case 1:
			btn_pollution_swr.setBackgroundResource(R.drawable.pollution_btn_bg);
			btn_pollution_swr.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.img_charity_choose, 0, 0, 0);
			btn_pollution_kqwr
					.setBackgroundResource(R.drawable.btn_chariy_bg);
			btn_pollution_kqwr.setCompoundDrawablesWithIntrinsicBounds(null,
					null, null, null);
			btn_pollution_zywr
					.setBackgroundResource(R.drawable.btn_chariy_bg);
			btn_pollution_zywr.setCompoundDrawablesWithIntrinsicBounds(null,
					null, null, null);
			btn_pollution_tdwr
					.setBackgroundResource(R.drawable.btn_chariy_bg);
			btn_pollution_tdwr.setCompoundDrawablesWithIntrinsicBounds(null,
					null, null, null);
			btn_pollution_swr.setTextColor(mContext.getResources().getColor(
					R.color.white));
			btn_pollution_kqwr.setTextColor(mContext.getResources().getColor(
					R.color.gray_1));
			btn_pollution_zywr.setTextColor(mContext.getResources().getColor(
					R.color.gray_1));
			btn_pollution_tdwr.setTextColor(mContext.getResources().getColor(
					R.color.gray_1));
			break;
		case 2:
			btn_pollution_kqwr
					.setBackgroundResource(R.drawable.pollution_btn_bg);
			btn_pollution_kqwr.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.img_charity_choose, 0, 0, 0);
			btn_pollution_swr.setBackgroundResource(R.drawable.btn_chariy_bg);
			btn_pollution_swr.setCompoundDrawablesWithIntrinsicBounds(null,
					null, null, null);
			btn_pollution_zywr
					.setBackgroundResource(R.drawable.btn_chariy_bg);
			btn_pollution_zywr.setCompoundDrawablesWithIntrinsicBounds(null,
					null, null, null);
			btn_pollution_tdwr
					.setBackgroundResource(R.drawable.btn_chariy_bg);
			btn_pollution_tdwr.setCompoundDrawablesWithIntrinsicBounds(null,
					null, null, null);
			btn_pollution_swr.setTextColor(mContext.getResources().getColor(
					R.color.gray_1));
			btn_pollution_kqwr.setTextColor(mContext.getResources().getColor(
					R.color.white));
			btn_pollution_zywr.setTextColor(mContext.getResources().getColor(
					R.color.gray_1));
			btn_pollution_tdwr.setTextColor(mContext.getResources().getColor(
					R.color.gray_1));
			break;
		case 3:
			btn_pollution_zywr.setBackgroundResource(R.drawable.pollution_btn_bg);
			btn_pollution_zywr.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.img_charity_choose, 0, 0, 0);
			btn_pollution_kqwr
					.setBackgroundResource(R.drawable.btn_chariy_bg);
			btn_pollution_kqwr.setCompoundDrawablesWithIntrinsicBounds(null,
					null, null, null);
			btn_pollution_swr.setBackgroundResource(R.drawable.btn_chariy_bg);
			btn_pollution_swr.setCompoundDrawablesWithIntrinsicBounds(null,
					null, null, null);
			btn_pollution_tdwr
					.setBackgroundResource(R.drawable.btn_chariy_bg);
			btn_pollution_tdwr.setCompoundDrawablesWithIntrinsicBounds(null,
					null, null, null);
			btn_pollution_swr.setTextColor(mContext.getResources().getColor(
					R.color.gray_1));
			btn_pollution_kqwr.setTextColor(mContext.getResources().getColor(
					R.color.gray_1));
			btn_pollution_zywr.setTextColor(mContext.getResources().getColor(
					R.color.white));
			btn_pollution_tdwr.setTextColor(mContext.getResources().getColor(
					R.color.gray_1));
			break;
		case 4:
			btn_pollution_tdwr.setBackgroundResource(R.drawable.pollution_btn_bg);
			btn_pollution_tdwr.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.img_charity_choose, 0, 0, 0);
			btn_pollution_kqwr
					.setBackgroundResource(R.drawable.btn_chariy_bg);
			btn_pollution_kqwr.setCompoundDrawablesWithIntrinsicBounds(null,
					null, null, null);
			btn_pollution_zywr
					.setBackgroundResource(R.drawable.btn_chariy_bg);
			btn_pollution_zywr.setCompoundDrawablesWithIntrinsicBounds(null,
					null, null, null);
			btn_pollution_swr.setBackgroundResource(R.drawable.btn_chariy_bg);
			btn_pollution_swr.setCompoundDrawablesWithIntrinsicBounds(null,
					null, null, null);
			btn_pollution_swr.setTextColor(mContext.getResources().getColor(
					R.color.gray_1));
			btn_pollution_kqwr.setTextColor(mContext.getResources().getColor(
					R.color.gray_1));
			btn_pollution_zywr.setTextColor(mContext.getResources().getColor(
					R.color.gray_1));
			btn_pollution_tdwr.setTextColor(mContext.getResources().getColor(
					R.color.white));
			break;
		default:
			break;
		}
		// Padding is set again after the switch because setting a background resource can replace
		// a view's padding with the drawable's own.
		btn_pollution_swr.setPadding(10, 10, 10, 10);
		btn_pollution_kqwr.setPadding(10, 10, 10, 10);
		btn_pollution_zywr.setPadding(10, 10, 10, 10);
		btn_pollution_tdwr.setPadding(10, 10, 10, 10);
	}

	/**
	 * Opens the picker and labels both source buttons for pictures or voice according to
	 * isPicOrMp3, which the from1 and from2 branches of onClick read again.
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

	/**
	 * Shows one tab. Tab 0 shows the form and hides the list and title bar. Tab 1 shows the list
	 * with mCommitedAdapter and the title bar, and tab 2 shows the list with mClosedAdapter and no
	 * title bar. The active tab gets the bottom bar drawable, and the picker is always closed.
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
			btn_pollution_processed
					.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
							null);
			btn_pollution_commited.setCompoundDrawablesWithIntrinsicBounds(null,
					null, null, null);

			linear_choose.setVisibility(View.GONE);
		}

		else if (isReflect == 1) {// 显示“已提交”列表
			linear_pollution_reflect.setVisibility(View.GONE);
			listView_pollution_processed.setVisibility(View.VISIBLE);
			if (mTitleLayout.getVisibility() != View.VISIBLE) {
				mTitleLayout.setVisibility(View.VISIBLE);
			}
			btn_pollution_commited.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					0, R.drawable.env_bar_src);
			btn_pollution_reflect.setCompoundDrawablesWithIntrinsicBounds(null,
					null, null, null);
			btn_pollution_processed
					.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
							null);
			listView_pollution_processed.setAdapter(mCommitedAdapter);
			mCommitedAdapter.notifyDataSetChanged();

			linear_choose.setVisibility(View.GONE);
		}

		else if (isReflect == 2) {// "已办结"列表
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

	/**
	 * true means the picker and source buttons deal with pictures, false with voice; set before
	 * chooseView opens the picker.
	 */
	private boolean isPicOrMp3 = true;
	/**
	 * lp_pic is a fixed 100 by 100 box; lp_txt wraps content and is used when the voice label is
	 * added.
	 */
	LinearLayout.LayoutParams lp_pic = new LinearLayout.LayoutParams(100, 100);
	LinearLayout.LayoutParams lp_txt = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	/**
	 * Output Uri of the last camera request, set just before the camera starts and read by case 1.
	 */
	Uri u;// 相机拍照输出地址

	/*
	 * 从相机或相册获取图片，从录音或本地选择语音
	 */
	@SuppressWarnings("deprecation")
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled; a cancelled camera, gallery or recorder result changes
		// nothing.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {

			// The camera result is read from the saved Uri u, so each camera request must set u
			// before it starts.
			case 1:// 从相机取得
				Log.d("GLF_ADD_PIC", "from xiangji");
				final Uri uri = u;
				ContentResolver cr = mContext.getContentResolver();
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					
					/*下面的代码用于压缩图片大小*/
					options.inJustDecodeBounds = true;
					// The first pass only reads the image size; the stream is opened a second time
					// because this decode consumes the first one.
					BitmapFactory.decodeStream(cr.openInputStream(uri), null, options); 
					// inSampleSize is 2 raised to round(log2(maxSide / 800)). A 3200 by 2400 photo
					// gives 800/3200 = 0.25, exponent 2 and size 4, so it decodes to 800 by 600. A
					// 1000-pixel side gives exponent 0 and size 1, and sides under about 566 give
					// a fraction that the int cast turns to 0, which BitmapFactory treats as 1.
					options.inSampleSize = (int) Math.pow(2.0D, (int)Math.round(Math.log(800.0D / Math.max(options.outHeight, options.outWidth)) / Math.log(0.5D)));
					options.inJustDecodeBounds = false;
					final Bitmap bmp = BitmapFactory.decodeStream(cr.openInputStream(uri), null, options);
					
					// Each picture gets its own item view. A tap opens Ac_ShowPic with the Uri,
					// and a confirmed long press removes this exact bitmap from the upload list
					// and its view from the strip.
					final View v = LayoutInflater.from(mContext).inflate(
							R.layout.item_addpic, null, false);
					
					final ImageView imgview1 = (ImageView) v.findViewById(R.id.ivPic);
					imgview1.setImageBitmap(bmp);
					imgview1.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent i = new Intent(mContext, Ac_ShowPic.class);
							i.putExtra("uri", uri);
							mContext.startActivity(i);

						}
					});
					imgview1.setOnLongClickListener(new View.OnLongClickListener() {
						
						@Override
						public boolean onLongClick(View arg0) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									mContext);
							builder.setMessage(R.string.pollution_pic_dialog_text);
							builder.setTitle(R.string.pollution_pic_dialog_title);
							builder.setPositiveButton(mContext.getResources()
									.getString(R.string.set_alarm_ok_btn),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

											bitmapList.remove(bmp);
											linear_value_add.removeView(v);
											dialog.dismiss();
										}
									});

							builder.setNegativeButton(mContext.getResources()
									.getString(R.string.set_alarm_canel_btn),
									new DialogInterface.OnClickListener() {

										@Override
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
					// The bitmap is queued for upload and its thumbnail added in the same step, so
					// the strip and bitmapList stay in the same order.
					bitmapList.add(bmp);
					linear_value_add.addView(v);


				} catch (FileNotFoundException e) {
					// Only a missing file is caught; the picture is then skipped and nothing is
					// added.
					e.printStackTrace();
				}
				break;
		
			
			// Same two-pass decode and item view as the camera case, but the Uri comes from the
			// returned intent.
			case 2:// 从相册选择图片
				Log.d("GLF_ADD_PIC", "from xiangche");
				final Uri uri2 = data.getData();
				ContentResolver cr2 = mContext.getContentResolver();
				try {
					
					BitmapFactory.Options options = new BitmapFactory.Options();
					
					/*下面的代码用于压缩图片大小*/
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeStream(cr2.openInputStream(uri2), null, options); 
					options.inSampleSize = (int) Math.pow(2.0D, (int)Math.round(Math.log(800.0D / Math.max(options.outHeight, options.outWidth)) / Math.log(0.5D)));
					options.inJustDecodeBounds = false;
					final Bitmap bmp = BitmapFactory.decodeStream(cr2.openInputStream(uri2), null, options);
					
					final View v2 = LayoutInflater.from(mContext).inflate(
							R.layout.item_addpic, null, false);
					
					final ImageView imgview2 = (ImageView) v2.findViewById(R.id.ivPic);

					imgview2.setImageBitmap(bmp);
					
					imgview2.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent i = new Intent(mContext, Ac_ShowPic.class);
							i.putExtra("uri", uri2);
							mContext.startActivity(i);

						}
					});
					imgview2.setOnLongClickListener(new View.OnLongClickListener() {
						
						@Override
						public boolean onLongClick(View arg0) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									mContext);
							builder.setMessage(R.string.pollution_pic_dialog_text);
							builder.setTitle(R.string.pollution_pic_dialog_title);
							builder.setPositiveButton(mContext.getResources()
									.getString(R.string.set_alarm_ok_btn),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											bitmapList.remove(bmp);
											linear_value_add.removeView(v2);
											dialog.dismiss();

										}
									});

							builder.setNegativeButton(mContext.getResources()
									.getString(R.string.set_alarm_canel_btn),
									new DialogInterface.OnClickListener() {

										@Override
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
					linear_value_add.addView(v2);

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				break;

			// The recorder's Uri is queried, and the first row gives the file path and display
			// name; the cursor is closed at the end of the case.
			case 3:// 系统录音
				Uri uri_1 = data.getData();
				Cursor cursor = mContext.getContentResolver().query(uri_1, null, null,
						null, null);
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
				}
				final String path = cursor.getString(cursor
						.getColumnIndex(MediaStore.Audio.AudioColumns.DATA));
				final String voice_name = cursor.getString(cursor
						.getColumnIndex(MediaStore.Audio.AudioColumns.DISPLAY_NAME));
				// Clearing first keeps a single voice: a new pick replaces any earlier clip,
				// however it was added.
				voiceMap.clear();
				voiceMap.put(voice_name, path);
				// The voice label is created once; later picks replace its text and show it again.
				if (tv_voice == null) {
					tv_voice = new TextView(mContext);
					tv_voice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					tv_voice.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
					tv_voice.setText(voice_name);
					tv_voice.setTextColor(mContext.getResources().getColor(
							R.color.charity_mp3_text));
					tv_voice.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// 标签会给后来的语音沿用，所以放 voiceMap 里现有的那一个
							startPlaying(voiceMap.values().iterator().next());
						}
					});
					// A confirmed long press clears the voice, removes the label and sets tv_voice
					// to null, so the next voice creates a fresh label with new listeners.
					tv_voice.setOnLongClickListener(new View.OnLongClickListener() {
						
						@Override
						public boolean onLongClick(View arg0) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									mContext);
							builder.setMessage(R.string.pollution_voice_dialog_text);
							builder.setTitle(R.string.pollution_voice_dialog_title);
							builder.setPositiveButton(mContext.getResources()
									.getString(R.string.set_alarm_ok_btn),
									new DialogInterface.OnClickListener() {
										@Override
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

							builder.setNegativeButton(mContext.getResources()
									.getString(R.string.set_alarm_canel_btn),
									new DialogInterface.OnClickListener() {

										@Override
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
					// The label is added to the voice strip only once, when it is first created.
					linear_value_add2.addView(tv_voice, lp_txt);

				} else {
					tv_voice.setText(voice_name);
					tv_voice.setVisibility(View.VISIBLE);
				}

				if (cursor != null) {
					cursor.close();
				}
				break;

			// Same as case 3 for a clip picked from storage; every column of the row is also
			// printed to standard output.
			case 4:// 本地录音
				Uri uri_2 = data.getData();
				Cursor cursor1 = mContext.getContentResolver().query(uri_2, null, null,
						null, null);
				cursor1.moveToFirst();
				for (int i = 0; i < cursor1.getColumnCount(); i++) {
					System.out.println(i + "-" + cursor1.getColumnName(i) + "-"
							+ cursor1.getString(i));
				}
				final String path_2 = cursor1.getString(cursor1
						.getColumnIndex(MediaStore.Audio.AudioColumns.DATA));
				final String voice_name_2 = cursor1.getString(cursor1
						.getColumnIndex(MediaStore.Audio.AudioColumns.DISPLAY_NAME));
				LOG.Debug("本地录音："+ path_2 + " name:"+voice_name_2);
				
				
				// Replaces any existing voice entry, just as case 3 does.
				voiceMap.clear();
				voiceMap.put(voice_name_2, path_2);
				if (tv_voice == null) {
					tv_voice = new TextView(mContext);
					tv_voice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					tv_voice.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
					tv_voice.setText(voice_name_2);
					tv_voice.setTextColor(mContext.getResources().getColor(
							R.color.charity_mp3_text));
					tv_voice.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// 标签会给后来的语音沿用，所以放 voiceMap 里现有的那一个
							startPlaying(voiceMap.values().iterator().next());
						}
					});
					tv_voice.setOnLongClickListener(new View.OnLongClickListener() {
						
						@Override
						public boolean onLongClick(View arg0) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									mContext);
							builder.setMessage(R.string.pollution_voice_dialog_text);
							builder.setTitle(R.string.pollution_voice_dialog_title);
							builder.setPositiveButton(mContext.getResources()
									.getString(R.string.set_alarm_ok_btn),
									new DialogInterface.OnClickListener() {
										@Override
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

							builder.setNegativeButton(mContext.getResources()
									.getString(R.string.set_alarm_canel_btn),
									new DialogInterface.OnClickListener() {

										@Override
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
					tv_voice.setText(voice_name_2);
					tv_voice.setVisibility(View.VISIBLE);
				}

				if (cursor1 != null) {
					cursor1.close();	
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Rows for the submitted tab, filled by update; load-more sends the last row's id as its
	 * position.
	 */
	private List<PollutionCommitedInfo> mCommitedList;
	private CommitedAdapter mCommitedAdapter;

	// 用于显示已提交的表
	class CommitedAdapter extends BaseAdapter {

		/**
		 * getItem returns null and getItemId returns 0, so row clicks are handled on each row view
		 * rather than through the list's item callbacks.
		 */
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

			// The row layout is inflated once per recycled view, and its two text views are kept
			// in the tag so reused rows skip findViewById.
			ViewClosed mViewClosed = null;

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
			final PollutionCommitedInfo info = mCommitedList.get(position);

			// The title line shows the content when it is non-empty and falls back to the title
			// otherwise.
			mViewClosed.tv_time.setText(info.getTime());
			if (info.getContent() != null && !info.getContent().equals(""))
				mViewClosed.tv_title.setText(info.getContent());
			else
				mViewClosed.tv_title.setText(info.getTitle());
			

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(mContext,
							Ac_Pollution_Commited_Detail.class);
					// The id is read from the list at click time; step 1 tells the detail page
					// that this is a submitted report.
					i.putExtra("id", mCommitedList.get(position).getId());
					i.putExtra("step", 1);
					mContext.startActivity(i);
				}
			});

			return convertView;
		}

	}

	/**
	 * Rows for the closed tab, shown by mClosedAdapter; paging works as for the submitted list.
	 */
	private List<PollutionProcessedInfo> mProcessedList;
	private ProssedAdapter mClosedAdapter;

	/**
	 * Row holder shared by both adapters, since both inflate the same item layout.
	 */
	class ViewClosed {
		TextView tv_title;
		TextView tv_time;
	}

	// 用于显示已办结的表
	class ProssedAdapter extends BaseAdapter {

		/**
		 * Same behaviour as CommitedAdapter, but over mProcessedList.
		 */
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

			ViewClosed mViewClosed = null;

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
			// Closed rows use the same content-or-title rule as submitted rows.
			final PollutionProcessedInfo info = mProcessedList.get(position);

			mViewClosed.tv_time.setText(info.getTime());
			if(info.getContent() != null &&!info.getContent().equals(""))
			mViewClosed.tv_title.setText(info.getContent());
			else
				mViewClosed.tv_title.setText(info.getTitle());

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(mContext,
							Ac_Pollution_Processed_Detail.class);
					i.putExtra("id", mProcessedList.get(position).getId());
					// Step 2 and Ac_Pollution_Processed_Detail mark this row as a closed report.
					i.putExtra("step", 2);
					mContext.startActivity(i);
				}
			});

			return convertView;
		}

	}

	/**
	 * Waiting-dialog parts, created on each submit; the handler checks them for null because
	 * messages can arrive before any submit.
	 */
	TextView tv_dialog_warn;
	Dialog mDialog;
	AnimationDrawable mDrawable;
	ImageView img_dialog_clear;
	private XListView listView_pollution_processed;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds this page. Codes: 1
	 * success look, 99 failure text, 2 close dialog, 3 stop animation and close, 4 reset after
	 * success, PostFile.POST_MSG_WHAT one upload done, PostFile.POST_MSG_WHAT_WRONG one upload
	 * failed, 20 recorded voice ready. dispatchMessage is overridden, so these run directly for
	 * every message.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {

			// Swaps the spinning animation for the finished image and success text; message 2 then
			// closes the dialog.
			if (msg.what == 1) {
				if (mDrawable != null) {
					mDrawable.stop();
				}
				if (img_dialog_clear != null) {
					img_dialog_clear.setBackgroundResource(R.drawable.img_setting_clear_ok);
					tv_dialog_warn.setText(R.string.toast_commit_success);
				}
			}
			// Failure keeps the animation frame and only changes the text; the dialog stays open
			// until message 2 arrives.
			if (msg.what == 99) {
				if (mDrawable != null) {
					mDrawable.stop();
				}
				if (img_dialog_clear != null) {
					tv_dialog_warn.setText(R.string.toast_commit_nosuccess);
				}
			} else if (msg.what == 2) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
			} else if (msg.what == 3) {
				if (mDrawable != null) {
					mDrawable.stop();
				}
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
			} else if (msg.what == 4) {
				// After a successful send, the view switches to the submitted tab and the category
				// drops to 0, so no button stays highlighted. Thumbnails and content are cleared
				// while name, phone and address stay. The voice label is only hidden so it can be
				// reused. Bitmaps are recycled after their views are removed, and the submitted
				// list is refreshed with 10 rows.
				isReflect = 1;
				changeView();
				if (isSelect != 0) {
					isSelect = 0;
					charityChose();
				}
				linear_value_add.removeAllViews();
				if (tv_voice != null) {
					tv_voice.setVisibility(View.GONE);
				}
				edit_pollution_content.setText("");
				
				hasVoice = false;
				for (int i = 0; i < bitmapList.size(); i++) {
					bitmapList.get(i).recycle();

				}
				bitmapList.clear();
				voiceMap.clear();
			
				mControl.getPollutionCommited(0, 0, 10,
						Utils.getDeviceId(mContext), -1);
				isCommitedRefresh = true;
			} else if (msg.what == PostFile.POST_MSG_WHAT) {// 成功上传图片或者录音
				// Every reply increments count even when it carries no info, and only non-null
				// results are kept for sendPollution.
				final HbpInfo info = (HbpInfo) msg.obj;
				LOG.Debug("Post msg what:" + msg.what + " obj:"
						+ msg.obj);

				count++;
				if (info != null)
					infoList.add(info);

				// The total is recomputed on every reply. With two pictures and one voice, the
				// third reply reaches 3, sends the report once and resets count.
				if (count >= bitmapList.size() + voiceMap.size()) {
					LOG.Debug("sendPollution.start()");
					count = 0;
					sendPollution();

				}
			} else if (msg.what == PostFile.POST_MSG_WHAT_WRONG) {// 上传图片或者录音失败
				// The count is reset and message 3 closes the dialog; arg1 picks the picture or
				// voice toast. The attachments stay queued, so a new submit retries them.
				count = 0;
				mHandler.sendEmptyMessage(3);
				if (msg.arg1 == PostFile.POST_MSG_WHAT_WRONG_PIC) {
					HcUtil.showToast(
							mContext,
							mContext.getResources().getString(
									R.string.toast_pollution_post_wrong_pic));
				} else {
					HcUtil.showToast(
							mContext,
							mContext.getResources().getString(
									R.string.toast_pollution_post_wrong_voice));
				}

			} else if (msg.what == 20) {
				// A finished recording always lands at path/voice.mp3 under the name voice.mp3,
				// from either recorder, so each new recording overwrites the last one and replaces
				// any picked clip in voiceMap.
				if (dialog_progress.isShowing()) {
					dialog_progress.dismiss();
				}
				voiceMap.clear();
				voiceMap.put(voice_name, path + "/" + voice_name);
				
				if (tv_voice == null) {
					tv_voice = new TextView(mContext);
					tv_voice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					tv_voice.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
					tv_voice.setText(voice_name);
					tv_voice.setTextColor(mContext.getResources().getColor(
							R.color.charity_mp3_text));
					tv_voice.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// 标签会给后来的语音沿用，所以放 voiceMap 里现有的那一个
							startPlaying(voiceMap.values().iterator().next());
						}
					});

					tv_voice.setOnLongClickListener(new View.OnLongClickListener() {
						
						@Override
						public boolean onLongClick(View arg0) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									mContext);
							builder.setMessage(R.string.pollution_voice_dialog_text);
							builder.setTitle(R.string.pollution_voice_dialog_title);
							builder.setPositiveButton(mContext.getResources()
									.getString(R.string.set_alarm_ok_btn),
									new DialogInterface.OnClickListener() {
										@Override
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

							builder.setNegativeButton(mContext.getResources()
									.getString(R.string.set_alarm_canel_btn),
									new DialogInterface.OnClickListener() {

										@Override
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
					tv_voice.setText(voice_name);
					tv_voice.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	/**
	 * Reused for every recording; it is shown on press and closed by message 20 or by a failed or
	 * unstarted release.
	 */
	private ProgressDialog dialog_progress;
	private HcAudioRecorder hcRecorde;

	/**
	 * Both file names are fixed, so only one raw file and one mp3 file exist in the voice
	 * directory at a time.
	 */
	public final static String tempName = "voice.raw";
	public final static String voice_name = "voice.mp3";

	/**
	 * The one label shared by every voice source; null until the first voice arrives and again
	 * after a confirmed delete.
	 */
	TextView tv_voice;

	/**
	 * When true, the next list reply for that tab replaces the rows; when false, it appends them.
	 * Each flag is set where the request is sent.
	 */
	private boolean isCommitedRefresh = true;
	private boolean isProcessedRefresh = true;
	/*
	 * listview的刷新与加载事务
	 */
	XListView.IXListViewListener processedListener = new XListView.IXListViewListener() {

		// Refresh does nothing on tab 0. On tab 1 it fetches 10 rows by device id, and on tab 2 10
		// rows with "0" in the id slot, both with -1 as the last argument.
		@Override
		public void onRefresh() {
			if (isReflect == 1) {
				mControl.getPollutionCommited(0, 0, 10,
						Utils.getDeviceId(mContext), -1);
				isCommitedRefresh = true;
			} else if (isReflect == 2) {
				mControl.getPollutionList(0, 0, 10,
						"0", -1);
				isProcessedRefresh = true;
			}

		}

		@Override
		public void onLoadMore() {
			// With rows shown, the next page starts from the last row's id, which Integer.valueOf
			// parses, so a non-numeric id throws. An empty list falls back to a full refresh.
			if (isReflect == 1) {
				if (mCommitedList != null && mCommitedList.size() > 0) {
					mControl.getPollutionCommited(1, 0, 10,
							Utils.getDeviceId(mContext),
							Integer.valueOf(mCommitedList.get(mCommitedList.size() - 1).getId()));
					isCommitedRefresh = false;
				} else {
					mControl.getPollutionCommited(0, 0, 10,
							Utils.getDeviceId(mContext), -1);
					isCommitedRefresh = true;
				}
			} else if (isReflect == 2) {
				if (mProcessedList != null && mProcessedList.size() > 0) {
					mControl.getPollutionList(1, 0, 10,
							Utils.getDeviceId(mContext),
							Integer.valueOf(mProcessedList.get(mProcessedList.size() - 1)
									.getId()));
					isProcessedRefresh = false;
				} else {
					mControl.getPollutionList(0, 0, 10,
							"0", -1);
					isProcessedRefresh = true;
				}
			}
			
			
		}

	};

	// 录音存放目录
	private String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.hc/voice";

	/**
	 * Used only when HcAudioRecorder cannot record; it is non-null from a successful start until
	 * stopRecording releases it.
	 */
	private MediaRecorder mRecorder = null;
	MediaPlayer mPlayer = null;

	// 按下开始录音，松开结束录音
	View.OnTouchListener myOnTouchListener = new View.OnTouchListener() {
		// Holds the result of the last press, so a release only stops a recording that really
		// started.
		boolean iscanrecord = false;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				iscanrecord = startRecording();
				btn_pollution_addmp3.setText(mContext.getResources().getString(
						R.string.add_mp3_up));
				btn_pollution_addmp3.setCompoundDrawablesWithIntrinsicBounds(
						mContext.getResources().getDrawable(
								R.drawable.yuying_check), null, null, null);
				dialog_progress.setMessage("录音中...");
				dialog_progress.setTitle("网络消息");
				dialog_progress.show();
				break;
			case MotionEvent.ACTION_UP:
				// When recording started, stopRecording or the format callback resets the button
				// and closes the dialog; otherwise the button and dialog are restored here.
				if (iscanrecord) {
					stopRecording();
					break;
				}
				btn_pollution_addmp3.setText(mContext.getResources().getString(
						R.string.add_mp3_up));
				btn_pollution_addmp3.setCompoundDrawablesWithIntrinsicBounds(
						mContext.getResources().getDrawable(
								R.drawable.yuying_normal), null, null, null);
				dialog_progress.dismiss();
				break;
			default:
				break;
			}
			// Returning false leaves the event unconsumed, so the button's own press handling
			// still runs.
			return false;
		}
	};

	/**
	 * A new player is made on each tap and fed the file's descriptor; it is released when playback
	 * completes.
	 */
	private void startPlaying(String path) {
		mPlayer = new MediaPlayer();
		mPlayer.setOnCompletionListener(onCompletionListener);
		try {
			final File file = new File(path);
			FileInputStream fis = new FileInputStream(file);
			mPlayer.setDataSource(fis.getFD());
			mPlayer.prepare();
			mPlayer.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			stopPlaying();
		}
	};

	/**
	 * Releases and clears the player, so playback is not left holding it.
	 */
	private void stopPlaying() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	/* 录音功能 */
	private boolean startRecording() {
		// The format callback is set on every press. When the mp3 is ready, it resets the button,
		// marks a voice and posts 20. If HcAudioRecorder cannot record, it is destroyed and
		// MediaRecorder records 3GP AMR-NB into the same voice.mp3 path. Any failure shows a
		// toast, resets the button and returns false.
		boolean result = true;
		hcRecorde.setCallback(new HcAudioRecorder.FormatCallback() {

			@Override
			public void formatEnd(String mp3Path) {
				btn_pollution_addmp3.setText(mContext.getResources().getString(
						R.string.add_mp3));
				btn_pollution_addmp3.setCompoundDrawablesWithIntrinsicBounds(
						mContext.getResources().getDrawable(
								R.drawable.yuying_normal), null, null, null);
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
				mRecorder
						.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
				mRecorder.setOutputFile(path + "/" + voice_name);
				mRecorder
						.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

				try {
					mRecorder.prepare();
					mRecorder.start();
				} catch (IOException e) {
					// 准备失败（如麦克风被占用）也按不能录音处理
					throw e;
				}
			} catch (Exception e) {
				LOG.Debug(e.toString());
				HcUtil.showToast(mContext, "语音功能被占用");
				btn_pollution_addmp3.setText(mContext.getResources().getString(
						R.string.add_mp3));
				btn_pollution_addmp3.setCompoundDrawablesWithIntrinsicBounds(
						mContext.getResources().getDrawable(
								R.drawable.yuying_normal), null, null, null);

				result = false;
			}
		} else {
			hcRecorde.startRecord();
			LOG.Debug("hcRecord canrecord");
		}
		return result;
	}

	private boolean hasVoice = false;

	/**
	 * Takes the same branch startRecording chose: the MediaRecorder path finishes here and posts
	 * 20 itself, while the HcAudioRecorder path only stops and leaves message 20 to the format
	 * callback.
	 */
	private void stopRecording() throws IllegalStateException {

		if (hcRecorde == null || !hcRecorde.isCanRecord()) {
			if (mRecorder != null) {
				// 按得太短、没录到声音时 stop 会抛出 RuntimeException：这段不用，只关掉对话框
				boolean recorded = true;
				try {
					mRecorder.stop();
				} catch (RuntimeException e) {
					recorded = false;
				}
				// The recorder is released whether or not stop succeeded, so the microphone is
				// freed for the next press.
				mRecorder.release();
				mRecorder = null;				
				btn_pollution_addmp3.setText(mContext.getResources().getString(
						R.string.add_mp3));
				btn_pollution_addmp3.setCompoundDrawablesWithIntrinsicBounds(
						mContext.getResources().getDrawable(
								R.drawable.yuying_normal), null, null, null);
				
				//在这把语音添加显示
				if (recorded) {
					hasVoice = true;
					mHandler.sendEmptyMessage(20);	
				} else {
					dialog_progress.dismiss();
				}
			}
		} else {
			if (hcRecorde != null) {
				hcRecorde.stopRecord();
			}

		}

	}

	@Override
	public void initialized() {
	}

	/**
	 * Only the first call runs onCreate; later calls leave the built page as it is.
	 */
	@Override
	public void setContentView() {
		if (isFirst) {
			isFirst = false;
			onCreate();
		}
	}

	/**
	 * Category sent with the report, 1 to 4 for the four buttons; message 4 sets it to 0, and the
	 * next report sends 0 unless a button is pressed.
	 */
	private int isSelect = 1;
	/**
	 * Number of upload replies received in the current submission; it is reset on submit, on
	 * failure and when the report is sent.
	 */
	private int count = 0;
	
	// 上传图片和录音
		Runnable rUploadFile = new Runnable() {
			@Override
			public void run() {
				// Runs on a worker thread and posts every queued bitmap and then the voice file to
				// the same upload endpoint; PostFile reports each result to mHandler, which counts
				// them.
				try {
					for (Bitmap b : bitmapList) {
						LOG.Debug("postFile:bitmap");
						postFile.post(HcHttpRequest.POST_URL + "uploadhdfsresource", b);
					}

					Iterator<Map.Entry<String, String>> iter = voiceMap.entrySet()
							.iterator();
					while (iter.hasNext()) {
						Map.Entry<String, String> entry = iter.next();

						LOG.Debug("pose voice name:" + entry.getKey() + " path:"+entry.getValue());

						postFile.post(HcHttpRequest.POST_URL + "uploadhdfsresource", entry.getValue());
					}

				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		};
		/**
		 * Field initializers run in the order they appear, so mHandler already exists when
		 * PostFile is given it here.
		 */
		PostFile postFile = new PostFile(mHandler);

	}
