/*
 * Shows the details of one processed pollution report and plays its attached voice clip. onCreate
 * registers the activity as an observer of the shared PollutionControl, reads the "id" extra and
 * then asks for that report's details. The answer arrives later in update(), which fills the text
 * fields, the list of handling steps and the picture thumbnails. It also prepares the voice clip
 * and downloads it to external storage if it is not already there. The voice button either plays
 * that local file or starts the same download, and onDestroy removes the observer.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class Ac_Pollution_Processed_Detail extends Activity implements OnClickListener, Observer{
	private PollutionControl mPollutionControl;
	private DealAdapter mDealAdapter;
	private Button btn_voice;
	private VoiceUtils voiceUtils;
	private AsyncImageLoader mAsynImageLoader;
	private TextView tv_pollution_time,tv_pollution_content,tv_pollution_name,tv_pollution_address,
						tv_pollution_phone,tv_pollution_department,tv_pollution_type,tv_pollution_mp3;
	private LinearLayout linear_pic,linear_voice;
	AnimationDrawable mDrawable;
	public LayoutInflater mInflater;
	private Gallery mGallery;
	private ImageAdapter mImageAdapter;
	private String[] picUrl;
	private String voice_path,voice_url;
	private MediaPlayer mPlayer;
	private ListView listView;
	/**
	 * Volatile because the download thread writes this flag while click handlers on the UI thread
	 * read it.
	 */
	private volatile boolean isDownLoading=false;
	/**
	 * Stays "0" when the starting intent carries no "id" extra, and that value is still sent as
	 * the report id.
	 */
	private String mId = "0";
	private TopBarView mTopBarView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_pollution_commited_detail);
		mDealAdapter = new DealAdapter();
		mPollutionControl = PollutionControl.getPollutionControl();
		// Registration happens before the request below so the response cannot arrive with no
		// observer attached; onDestroy undoes it.
		mPollutionControl.addObserver(this); 		
		if(getIntent().hasExtra("id")){
			mId = getIntent().getStringExtra("id");
		}
		mAsynImageLoader = new AsyncImageLoader();	
		mTopBarView = (TopBarView)findViewById(R.id.topbarview1);
		mTopBarView.setTitle(getString(R.string.pollution_result));
		
		mTopBarView.setReturnViewListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mInflater = getLayoutInflater();
		initView();
		listView.setAdapter(mDealAdapter);
		// The reply does not come back from this call; it reaches update() through the observer
		// registered above.
		mPollutionControl.getPollutionDetail(mId);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_voice:
			// voice_path is only assigned in update() once the report has a voice URL.
			File file = new File(voice_path);
			LOG.Debug("onClick:"+voice_path);
			// A file already on disk is played at once; otherwise the click reports that a
			// download is running or starts one, and does nothing when the report has no voice
			// URL.
			if(file.exists()){
				if(voiceUtils == null){
					voiceUtils = new VoiceUtils(btn_voice);
				}
				voiceUtils.startplay(voice_path);
			}else{
				if(isDownLoading){
					HcUtil.showToast(this, getString(R.string.toast_pollution_voice_loading));
				}else{
					if(voice_url!=null){
						startDown(voice_url);
						HcUtil.showToast(this, getString(R.string.toast_pollution_voice_startdown));
					}
				}
			}
			break;		
		default:
			break;
		}
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The controller is a process-wide singleton, so without this it would keep a reference to
		// the destroyed activity and keep pushing updates into its views.
		mPollutionControl.deleteObserver(this);
	}
	
	private void initView(){
		tv_pollution_time = (TextView)findViewById(R.id.tv_pollution_time);
		tv_pollution_content = (TextView)findViewById(R.id.tv_pollution_commited_content);
		tv_pollution_name = (TextView)findViewById(R.id.tv_pollution_commited_name);
		tv_pollution_address = (TextView)findViewById(R.id.tv_pollution_commited_address);
		tv_pollution_mp3 = (TextView)findViewById(R.id.tv_pollution_commited_mp3);
		tv_pollution_phone = (TextView)findViewById(R.id.tv_pollution_commited_phone);
		tv_pollution_type = (TextView)findViewById(R.id.tv_pollution_commited_type);
		linear_pic = (LinearLayout)findViewById(R.id.linear_value_add);
		btn_voice = (Button)findViewById(R.id.btn_voice);
		linear_voice = (LinearLayout)findViewById(R.id.linear_voice);
		listView = (ListView)findViewById(R.id.listView1);
		btn_voice.setOnClickListener(this);
	}
	private void changeView(){
		// Inflates one thumbnail per entry of picUrl and appends it to linear_pic; tapping a
		// thumbnail opens Ac_ShowPic with the full URL.
		if(picUrl!=null&&picUrl.length>0){
			for(int i=0;i<picUrl.length;i++){
				// A final copy of the loop index is needed so each click listener opens its own
				// picture.
				final int index = i;
				View view =  LayoutInflater.from(this).inflate(R.layout.item_addpic, null, false);
				final ImageView imageView = (ImageView) view.findViewById(R.id.ivPic);
				imageView.setOnClickListener(new OnClickListener() {	
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Ac_Pollution_Processed_Detail.this, Ac_ShowPic.class);
						String url;
			            // Paths without "http" are treated as server-relative, so "up/1.jpg"
			            // becomes HcHttpRequest.POST_URL + "up/1.jpg".
			            if(!picUrl[index].contains("http")){
			            	url = HcHttpRequest.POST_URL + picUrl[index];
			            }else{
			            	url = picUrl[index];
			            }
						intent.putExtra("url", url);
						startActivity(intent);
					}
				});
				if(picUrl != null){
					String url;
		            if(!picUrl[i].contains("http")){
		            	url = HcHttpRequest.POST_URL + picUrl[i];
		            }else{
		            	url = picUrl[i];
		            }
		            mAsynImageLoader.showImageAsyn(imageView, url,R.drawable.img_loading_warn);					
				}
				linear_pic.addView(view);
			}
		}
		
	}
	@Override
	public void update(Observable observable, Object data) {
		// The controller broadcasts every kind of response to all observers, so other payload
		// types are ignored here.
		if(data instanceof PollutionProcessedDetailInfo){
			PollutionProcessedDetailInfo info = (PollutionProcessedDetailInfo) data;
			if(info!=null){
				tv_pollution_time.setText(info.getTime());
				tv_pollution_name.setText(info.getName());
				tv_pollution_type.setText(info.getType());
				tv_pollution_phone.setText(info.getPhone());
				tv_pollution_address.setText(info.getAddress());
				tv_pollution_content.setText(info.getContent());
				// The handling list is only made visible and filled when it has at least one
				// entry.
				if(info.getDealList()!=null&&info.getDealList().size()>0){		
					listView.setVisibility(View.VISIBLE);
					LOG.Debug("info.listsize:"+info.getDealList().size());
					mDealAdapter.setList(info.getDealList());
					mDealAdapter.notifyDataSetChanged();
				}
				// The server value is a ";"-separated list; an empty string or the literal text
				// "null" means there are no pictures, while "a.jpg;b.jpg" yields two thumbnails.
				if(info.getPicurl()!=null&&!info.getPicurl().trim().equals("")&&!info.getPicurl().trim().equals("null")){
					picUrl = info.getPicurl().split(";");
					changeView();
				}
				if(info.getVoiceurl()!=null&&!info.getVoiceurl().trim().equals("")&&!info.getVoiceurl().trim().equals("null")){
					// Only the first ";"-separated voice entry is used.
					String url = info.getVoiceurl().split(";")[0];
					linear_voice.setVisibility(View.VISIBLE);
					voice_url = url;
					// The local path is built from the voice URL, so the same clip maps to the
					// same file, e.g. <external storage>/.hc/voice/<Utils.getFileName(url)>.mp3.
					String mFilePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/.hc/voice";
					String FileName = Utils.getFileName(url)+".mp3";					
					voice_path = mFilePath+"/"+FileName;
					
					voiceUtils = new VoiceUtils(btn_voice);
					
					File file = new File(voice_path);
					// Downloading starts on its own when the clip is missing, so a later tap
					// usually finds the file ready.
					if(!file.exists()){						
						startDown(url);
					}
				}
			}
		}
		
	}	
    private void startDown(final String downloadUrl){
		// 线程跑起来之前的点击也要看到正在下载
		isDownLoading = true;
		new Thread(new Runnable() {			
			@Override
			public void run() {
				try {
					isDownLoading = true;
					String url;
					if(!downloadUrl.contains("http")){
						url = HcHttpRequest.POST_URL+downloadUrl;						
		            }else{
		            	url = downloadUrl;
		            }
					// Whatever downFile returns, the next line sets the flag to false, so it ends
					// cleared after both success and an exception.
					isDownLoading = Utils.downFile(url,".mp3");
					isDownLoading = false;
				} catch (Exception e) {
					e.printStackTrace();
					isDownLoading = false;
				}
				
			}
		}).start();
    }
	
	
	/**
	 * Row view holder kept in the row's tag so recycled rows skip the findViewById lookups.
	 */
	class ViewClosed{
		TextView tv_People;
		TextView tv_Content;
		TextView tv_Time;
	}
	private class DealAdapter extends BaseAdapter{
		private List<DealInfo> mList;
		/**
		 * Copies the entries into the adapter's own list, replacing the old ones; passing null
		 * makes ArrayList.addAll throw a NullPointerException.
		 */
		public void setList(List<DealInfo> list) {
			if (this.mList == null) {
				this.mList = new ArrayList<DealInfo>();
			}
			this.mList.clear();
			this.mList.addAll(list);
		}
		public DealAdapter(List<DealInfo> list) {
			setList(list);
		}
		/**
		 * Both constructors leave mList non-null, so getCount can always call size().
		 */
		public DealAdapter() {
			if (this.mList == null) {
				this.mList = new ArrayList<DealInfo>();
			}
		}
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewClosed mViewClosed;
			// Inflates and tags a new row only when the ListView has no recycled view to offer.
			if(convertView == null){
				mViewClosed = new ViewClosed(); 
				convertView = mInflater.inflate(R.layout.item_pollution_result, null);
				mViewClosed.tv_Content = (TextView)convertView.findViewById(R.id.tv_result_content);
				mViewClosed.tv_Time = (TextView)convertView.findViewById(R.id.tv_result_time);
				mViewClosed.tv_People = (TextView)convertView.findViewById(R.id.tv_result_name);
				convertView.setTag(mViewClosed);
			}else{
				mViewClosed = (ViewClosed)convertView.getTag();
			}
			DealInfo info = mList.get(position);
			LOG.Debug("info.people:"+info.getmPeople()+",list.size:"+mList.size()+",position:"+position);
			mViewClosed.tv_Time.setText(info.getmTime());
			mViewClosed.tv_People.setText(info.getmPeople());
			mViewClosed.tv_Content.setText(info.getmContent());
			return convertView;
		}
	}
	
	/**
	 * Gallery adapter over the same picUrl array; each call builds a fresh 160x160 padded
	 * ImageView and loads its picture asynchronously, and the count is 0 while picUrl is null.
	 */
	private class ImageAdapter extends BaseAdapter{
		public ImageAdapter(){
			
		}
		@Override
		public int getCount() {
			return picUrl!=null?picUrl.length:0;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView img = new ImageView(Ac_Pollution_Processed_Detail.this);
			// The view id is set to the position, so the id matches the picture's index in picUrl.
			img.setId(position);
			
			img.setAdjustViewBounds(true);
			img.setLayoutParams(new Gallery.LayoutParams(160,160));
			img.setPadding(5, 5, 5, 5);
			img.setBackgroundResource(R.drawable.frame_gallery_thumb);
            if(picUrl != null){
                String url;
                if(!picUrl[position].contains("http")){
                	url = HcHttpRequest.POST_URL + picUrl[position];
                }else{
                	url = picUrl[position];
                }
                 mAsynImageLoader.showImageAsyn(img, url,R.drawable.img_loading_warn);					
			}
			return img;
		}
		
	}

}
