/*
 * Shows one committed pollution report, fetched by id through the shared PollutionControl
 * observable. onCreate registers this activity as an observer, then asks for the detail. The reply
 * arrives in update(), which fills the text fields and adds a thumbnail for each
 * semicolon-separated picture URL. For the first voice URL it works out a local cache path and
 * starts a background download if no file is there. The voice button and the download thread share
 * the isDownLoading flag, and the observer is removed in onDestroy.
 */
package hc.android.lovegreen.pollution;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hc.android.lovegreen.AsyncImageLoader;
import hc.android.lovegreen.HcUtil;
import hc.android.lovegreen.LOG;
import hc.android.lovegreen.R;
import hc.android.lovegreen.TopBarView;
import hc.android.lovegreen.Utils;
import hc.android.lovegreen.VoiceUtils;
import hc.android.lovegreen.http.HcHttpRequest;

import java.io.File;
import java.util.Observable;
import java.util.Observer;

public class Ac_Pollution_Commited_Detail extends Activity implements View.OnClickListener, Observer {
	private PollutionControl mPollutionControl;
	private TopBarView mTopBarView;
	private TextView tv_pollution_content, tv_pollution_name, tv_pollution_address, tv_pollution_mp3, tv_pollution_time,
			tv_pollution_phone, tv_pollution_type, tv_pollution_department;
	private LinearLayout linear_pic, linear_voice;
	/**
	 * Used as the request id when the intent carries no "id" extra.
	 */
	private String mId = "0";
	private AsyncImageLoader mAsynImageLoader;
	private String[] picUrl;
	private ImageAdapter mImageAdapter;
	private Gallery mGallery;
	private Button btn_voice;
	private VoiceUtils voiceUtils;
	AnimationDrawable mDrawable;
	private String voice_path;
	private String voice_url;
	/**
	 * Written by the download thread and read on click, so it is volatile to make each write
	 * visible across threads.
	 */
	private volatile boolean isDownLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_pollution_commited_detail);
		
		mPollutionControl = PollutionControl.getPollutionControl();
		// Registered before the request below so that the reply can reach update().
		mPollutionControl.addObserver(this);
		
		if (getIntent().hasExtra("id")) {
			mId = getIntent().getStringExtra("id");
		}
		mAsynImageLoader = new AsyncImageLoader();
		mTopBarView = (TopBarView) findViewById(R.id.topbarview1);
		mTopBarView.setTitle(getString(R.string.pollution));
		mTopBarView.setReturnViewListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		initView();

		// The result is not returned here; it comes back later as the data argument of update().
		mPollutionControl.getPollutionCommitedDetail(mId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_voice:
			// There are three cases: a cached file plays at once, a running download only shows a
			// toast, and otherwise a download starts if a voice URL is known. When none of these
			// holds, nothing happens.
			File file = new File(voice_path);
			LOG.Debug("onClick:" + voice_path);
			if (file.exists()) {
				// Created lazily and bound to the button, which it uses during playback.
				if (voiceUtils == null)
					voiceUtils = new VoiceUtils(btn_voice);
				voiceUtils.startplay(voice_path);
			} else if (isDownLoading) {
				HcUtil.showToast(this, getString(R.string.toast_pollution_voice_loading));
			} else if (voice_url != null) {
				startDown(voice_url);
				HcUtil.showToast(this, getString(R.string.toast_pollution_voice_startdown));
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity from the shared observable so that it stops receiving update()
		// calls after it is destroyed.
		mPollutionControl.deleteObserver(this);
	}

	private MediaPlayer mPlayer;

	private void initView() {
		tv_pollution_time = (TextView) findViewById(R.id.tv_pollution_time);
		tv_pollution_content = (TextView) findViewById(R.id.tv_pollution_commited_content);
		tv_pollution_name = (TextView) findViewById(R.id.tv_pollution_commited_name);
		tv_pollution_address = (TextView) findViewById(R.id.tv_pollution_commited_address);
		tv_pollution_mp3 = (TextView) findViewById(R.id.tv_pollution_commited_mp3);
		tv_pollution_phone = (TextView) findViewById(R.id.tv_pollution_commited_phone);
		tv_pollution_type = (TextView) findViewById(R.id.tv_pollution_commited_type);
		linear_pic = (LinearLayout) findViewById(R.id.linear_value_add);
		btn_voice = (Button) findViewById(R.id.btn_voice);
		linear_voice = (LinearLayout) findViewById(R.id.linear_voice);
		btn_voice.setOnClickListener(this);
	}

	/**
	 * Each call inflates item_addpic once per URL, appends it to linear_pic without clearing
	 * earlier items, and loads the image asynchronously with img_loading_warn as the placeholder.
	 * A URL containing "http" is used as it stands; any other is prefixed with
	 * HcHttpRequest.POST_URL, so "upload/a.jpg" becomes POST_URL + "upload/a.jpg".
	 */
	private void changeView() {
		if (picUrl != null && picUrl.length > 0)
			for (int i = 0; i < picUrl.length; i++) {
				// A final copy of the index, so each click listener opens its own picture.
				final int j = i;
				View view = LayoutInflater.from(Ac_Pollution_Commited_Detail.this).inflate(R.layout.item_addpic, null,
						false);
				ImageView imgview = (ImageView) view.findViewById(R.id.ivPic);
				imgview.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Ac_ShowPic receives the full URL, built by the same prefix rule, in the
						// "url" extra.
						Intent intent = new Intent(Ac_Pollution_Commited_Detail.this, Ac_ShowPic.class);
						intent.putExtra("url", picUrl[j].contains("http") ? picUrl[j] : HcHttpRequest.POST_URL
								+ picUrl[j]);
						startActivity(intent);
					}
				});
				if (picUrl != null) {
					mAsynImageLoader.showImageAsyn(imgview,
							picUrl[i].contains("http") ? picUrl[i] : HcHttpRequest.POST_URL + picUrl[i],
							R.drawable.img_loading_warn);
				}
				linear_pic.addView(view);
			}
	}

	@Override
	public void update(Observable observable, Object data) {
		// Notifications that carry any other data type are ignored.
		if (data instanceof PollutionCommitedDetailInfo) {
			PollutionCommitedDetailInfo infos = (PollutionCommitedDetailInfo) data;
			if (infos != null) {
				tv_pollution_time.setText(infos.getTime());
				tv_pollution_name.setText(infos.getName());
				tv_pollution_type.setText(infos.getType());
				tv_pollution_phone.setText(infos.getPhone());
				tv_pollution_address.setText(infos.getAddress());
				tv_pollution_content.setText(infos.getContent());
				// An empty, blank or literal "null" string means there are no pictures.
				if (infos.getPicurl() != null && !infos.getPicurl().trim().equals("")
						&& !infos.getPicurl().trim().equals("null")) {
					// "a.jpg;b.jpg" gives two thumbnails. "a.jpg;" gives one, because String.split
					// drops trailing empty strings.
					picUrl = infos.getPicurl().split(";");
					changeView();
				}
				if (infos.getVoiceurl() != null && !infos.getVoiceurl().trim().equals("")
						&& !infos.getVoiceurl().trim().equals("null")) {
					// Only the first voice URL is used, and the voice row is shown only in this
					// branch.
					String url = infos.getVoiceurl().split(";")[0];
					linear_voice.setVisibility(View.VISIBLE);
					voice_url = url;
					// local cache location of the downloaded voice file
					String mFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.hc/voice";

					// The cache file is named Utils.getFileName(url) plus ".mp3", inside .hc/voice
					// on external storage, and the button checks this same path.
					String FileName = Utils.getFileName(url) + ".mp3";
					voice_path = mFilePath + "/" + FileName;
					// Replaces any earlier VoiceUtils, so playback is bound to the current button.
					voiceUtils = new VoiceUtils(btn_voice);
					File file = new File(voice_path);

					// A cached file is reused. Otherwise the download starts at once instead of
					// waiting for a click.
					if (!file.exists()) {
						startDown(url);
					}
				}
			}
		}
	}

	/**
	 * Builds a 160x160 padded ImageView for each position of a Gallery, loading the picture with
	 * the same http/POST_URL prefix rule. getItem and getItemId return fixed placeholder values.
	 */
	private class ImageAdapter extends BaseAdapter {

		public ImageAdapter() {
		}

		public int getCount() {
			return picUrl != null ? picUrl.length : 0;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			ImageView img = new ImageView(Ac_Pollution_Commited_Detail.this);
			img.setId(position);
			img.setAdjustViewBounds(true);
			img.setLayoutParams(new Gallery.LayoutParams(160, 160));
			img.setPadding(5, 5, 5, 5);
			img.setBackgroundResource(R.drawable.frame_gallery_thumb);
			if (picUrl != null) {
				mAsynImageLoader.showImageAsyn(img,
						picUrl[position].contains("http") ? picUrl[position] : HcHttpRequest.POST_URL
								+ picUrl[position], R.drawable.img_loading_warn);
			}
			return img;
		}
	}

	/**
	 * Runs the download on a new thread. The relative-URL rule matches the one used for pictures,
	 * and the flag is set on the calling thread before the thread starts.
	 */
	private void startDown(final String str) {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				String url;
				try {
					isDownLoading = true;
					// relative paths are resolved against the server base URL
					url = str.contains("http") ? str : HcHttpRequest.POST_URL + str;

					isDownLoading = Utils.downFile(url, ".mp3");
					isDownLoading = false;
				} catch (Exception e) {
					e.printStackTrace();
					isDownLoading = false;
				}
			}
		});
		// 线程跑起来之前的点击也要看到正在下载
		isDownLoading = true;
		thread.start();
	}
}
