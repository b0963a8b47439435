package hc.android.lovegreen.pollution;

import static hc.android.lovegreen.pollution.PollutionTestSupport.get;
import static hc.android.lovegreen.pollution.PollutionTestSupport.jpeg;
import static hc.android.lovegreen.pollution.PollutionTestSupport.touch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import hc.android.lovegreen.AppTestSupport;
import hc.android.lovegreen.R;
import hc.android.lovegreen.Utils;
import hc.android.lovegreen.VoiceUtils;
import hc.android.lovegreen.server.StandInServer;
import hc.android.lovegreen.view.XListView;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The two report lists of Ac_Pollution and the detail screens their rows open. */
@RunWith(RobolectricTestRunner.class)
public class PollutionListsTest {
	private StandInServer mServer;
	private String mDevice;

	@Before
	public void setUp() throws Exception {
		mServer = StandInServer.start();
		mServer.pointApp();
		// Voice files are downloaded to external storage, which needs a mounted state.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// My reports are the reports stored under this device id, so the device id decides which
		// rows appear.
		mDevice = Utils.getDeviceId(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		PollutionControl.getPollutionControl().deleteObservers();
		mServer.stop();
	}

	@Test
	public void myReportsRefreshLoadMoreAndOpenTheDetailWithPhotoAndVoice() throws Exception {
		for (int i = 1; i <= 11; i++) {
			tip(mDevice, "第" + i + "条", "", "");
		}
		// Stored under another device, so it must never appear in this device's list.
		tip("another-device", "别人的举报", "", "");
		byte[] voice = "ID3 a short clip".getBytes("UTF-8");
		File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp3");
		Files.write(clip.toPath(), voice);
		// A 40 by 30 bitmap, whose width later identifies the loaded thumbnail.
		String pictureUrl = upload(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
		String voiceUrl = upload(clip.getPath());
		// Each picture URL in the list ends with a semicolon.
		tip(mDevice, "排污口冒泡", pictureUrl + ";", voiceUrl);

		Ac_Pollution activity = Robolectric.buildActivity(Ac_Pollution.class).setup().get();
		activity.findViewById(R.id.btn_pollution_commited).performClick();
		XListView list = (XListView) activity.findViewById(R.id.listView_pollution_prpcessed);
		assertTrue(AppTestSupport.idleUntil(() -> rows(list) == 10, 10000));
		assertEquals("排污口冒泡", title(list, 0));
		// Newest first, and a page holds 10 rows: index 0 is the media report, and indexes 1 to 9
		// are reports 11 down to 3. The other device's report is left out.
		assertEquals("第3条", title(list, 9));

		// Tapping the footer loads the next page, which adds reports 2 and 1 for 12 rows in all.
		list.findViewById(R.id.xlistview_footer_content).performClick();
		assertTrue(AppTestSupport.idleUntil(() -> rows(list) == 12, 10000));
		assertEquals("第1条", title(list, 11));

		// one long pull: the list scrolls back to its top, then the header comes out
		list.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 50));
		list.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 250));
		list.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 650));
		list.onTouchEvent(touch(MotionEvent.ACTION_UP, 100, 650));
		// The refresh reloads only the first page, which brings the list back to 10 rows.
		assertTrue(AppTestSupport.idleUntil(() -> rows(list) == 10, 10000));

		row(list, "排污口冒泡").performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Ac_Pollution_Commited_Detail.class.getName(), intent.getComponent().getClassName());
		// It is the thirteenth report stored, after 11 of this device's reports and 1 from another
		// device, so its id is 13.
		assertEquals("13", intent.getStringExtra("id"));

		final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// Each player reports a 1000 ms clip with no preparation delay, and every player created
		// is recorded.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Ac_Pollution_Commited_Detail detail = Robolectric.buildActivity(Ac_Pollution_Commited_Detail.class, intent)
				.setup().get();
		View root = detail.getWindow().getDecorView();
		assertTrue(AppTestSupport.idleUntil(() -> AppTestSupport.visibleTexts(root).contains("排污口冒泡"), 10000));
		List<String> texts = AppTestSupport.visibleTexts(root);
		System.out.println(texts);
		assertTrue(texts.containsAll(java.util.Arrays.asList("水污染", "张三", "13812345678", "衢州市柯城区")));
		// The first child of the picture strip holds the thumbnail, which is filled only once the
		// downloaded bitmap of width 40 arrives.
		final ImageView thumbnail = (ImageView) ((ViewGroup) root.findViewById(R.id.linear_value_add)).getChildAt(0)
				.findViewById(R.id.ivPic);
		assertTrue(AppTestSupport.idleUntil(() -> thumbnail.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth() == 40, 10000));

		final File downloaded = new File(Environment.getExternalStorageDirectory(),
				".hc/voice/" + Utils.getFileName(voiceUrl) + ".mp3");
		// The voice is saved under .hc/voice, named from the URL's file name with an .mp3 suffix.
		// The wait ends when the file reaches the uploaded size.
		assertTrue(AppTestSupport.idleUntil(() -> downloaded.length() == voice.length, 10000));
		assertArrayEquals(voice, Files.readAllBytes(downloaded.toPath()));
		View play = root.findViewById(R.id.btn_voice);
		play.performClick();
		// The button background switches to an animation while the clip plays.
		assertTrue(play.getBackground() instanceof AnimationDrawable);
		assertTrue(AppTestSupport.idleUntil(() -> players.size() == 1 && players.get(0).isPlaying(), 5000));
	}

	@Test
	public void voiceStoppedBeforeItsDelayedStartLeavesNoCrash() throws Exception {
		File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp3");
		Files.write(clip.toPath(), "ID3 a short clip".getBytes("UTF-8"));
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		final Throwable[] crash = new Throwable[1];
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Captures crashes on any thread, including the one that would start the player late.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
		try {
			VoiceUtils voice = new VoiceUtils(new Button(RuntimeEnvironment.getApplication()));
			voice.startplay(clip.getPath());
			// stopped within the 200 ms before the player starts
			voice.stopPlaying();
			// Sleeps past the 200 ms start delay, so a delayed start that ran would have crashed
			// by now.
			Thread.sleep(400);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
		assertNull(crash[0]);
	}

	@Test
	public void handledReportsOpenTheirResults() throws Exception {
		Ac_Pollution activity = Robolectric.buildActivity(Ac_Pollution.class).setup().get();
		activity.findViewById(R.id.btn_pollution_processed).performClick();
		XListView list = (XListView) activity.findViewById(R.id.listView_pollution_prpcessed);
		assertTrue(AppTestSupport.idleUntil(() -> rows(list) == 4, 10000));
		assertEquals("有人在农田边倾倒工业废渣。", title(list, 0));

		row(list, "工业园区一家工厂烟囱冒黑烟，周围能闻到焦味。").performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Ac_Pollution_Processed_Detail.class.getName(), intent.getComponent().getClassName());
		assertEquals("3", intent.getStringExtra("id"));
		Ac_Pollution_Processed_Detail detail = Robolectric.buildActivity(Ac_Pollution_Processed_Detail.class, intent)
				.setup().get();
		View root = detail.getWindow().getDecorView();
		ListView results = (ListView) root.findViewById(R.id.listView1);
		// The result list loads on its own, and it is ready once it is visible with its three
		// entries.
		assertTrue(AppTestSupport.idleUntil(() -> results.getVisibility() == View.VISIBLE
				&& results.getChildCount() == 3, 10000));
		List<String> texts = AppTestSupport.visibleTexts(root);
		System.out.println(texts);
		assertTrue(texts.containsAll(java.util.Arrays.asList("空气污染", "王先生", "衢州市柯城区工业园区",
				"已派执法人员现场检查。", "该厂除尘设备故障，已停产维修并处以罚款。", "复查时排放达标。", "市环保局")));
	}

	@Test
	public void submitAfterLoadMoreReloadsMyReportsFromTheTop() throws Exception {
		for (int i = 1; i <= 11; i++) {
			tip(mDevice, "第" + i + "条", "", "");
		}
		Ac_Pollution activity = Robolectric.buildActivity(Ac_Pollution.class).setup().get();
		View root = activity.getWindow().getDecorView();
		root.findViewById(R.id.btn_pollution_commited).performClick();
		XListView list = (XListView) root.findViewById(R.id.listView_pollution_prpcessed);
		assertTrue(AppTestSupport.idleUntil(() -> rows(list) == 10, 10000));
		list.findViewById(R.id.xlistview_footer_content).performClick();
		// Eleven reports give one full page and one more row after loading more.
		assertTrue(AppTestSupport.idleUntil(() -> rows(list) == 11, 10000));

		root.findViewById(R.id.btn_pollution_reflect).performClick();
		PollutionTestSupport.fillForm(root, "张三", "13812345678", "衢州市柯城区", "新的举报");
		PollutionTestSupport.submitAndWaitForSuccess(root);
		// Submitting must reload from the top, so the new report comes first and the list shrinks
		// back to one page of 10 rows instead of 12.
		assertTrue(AppTestSupport.idleUntil(() -> "新的举报".equals(title(list, 0)), 10000));
		assertEquals(10, rows(list));
	}

	/** Stores a report for a device on the stand-in, as the app's tip.action request does. */
	private void tip(String device, String content, String pictures, String voice) throws Exception {
		get(mServer, "tip.action?type=1&account=&deviceid=" + device + "&content=" + URLEncoder.encode(content, "UTF-8")
				+ "&voiceurl=&voicelen=&noiseavg=&noisemax=&noiseurl=" + voice + "&piclist=" + pictures
				+ "&people=" + URLEncoder.encode("张三", "UTF-8") + "&phone=13812345678&address="
				+ URLEncoder.encode("衢州市柯城区", "UTF-8"));
	}

	/** Uploads a picture (Bitmap) or a voice file (path) with the app's PostFile; gives the stored file's URL. */
	private String upload(Object file) throws Exception {
		final String[] url = new String[1];
		// PostFile reports the stored file through this handler on the main looper, and the
		// handler keeps the URL from the HbpInfo reply.
		PostFile post = new PostFile(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				url[0] = ((HbpInfo) msg.obj).url;
			}
		});
		if (file instanceof Bitmap) {
			post.post(mServer.baseUrl() + "uploadhdfsresource", (Bitmap) file);
		} else {
			post.post(mServer.baseUrl() + "uploadhdfsresource", (String) file);
		}
		// Fails if no URL arrives within 5 seconds.
		assertTrue(AppTestSupport.idleUntil(() -> url[0] != null, 5000));
		return url[0];
	}

	private static int rows(ListView list) {
		// Counts only the data rows of the wrapped adapter, leaving out the header and footer
		// views.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** The title shown in row position (laid out on demand, as the list would when scrolled to it). */
	private static String title(ListView list, int position) {
		// Adds 1 to skip the header view that the adapter puts ahead of the rows.
		View row = ((HeaderViewListAdapter) list.getAdapter()).getView(position + 1, null, list);
		return ((TextView) row.findViewById(R.id.tv_charity_title)).getText().toString();
	}

	/** The row on screen that shows text. */
	private static View row(ListView list, String text) {
		// Looks only at rows already laid out on screen, so rows scrolled out of view are not
		// found.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (AppTestSupport.visibleTexts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row shows " + text);
	}
}
