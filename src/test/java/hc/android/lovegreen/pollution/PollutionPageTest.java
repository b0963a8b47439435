/*
 * Drives the pollution report form as it appears on page 5 of MainActivity under Robolectric,
 * against a server started fresh for each test. Each test builds MainActivity, switches to page 5
 * and works the form through the PollutionTestSupport helpers. It then reads what the server
 * received through postedTip. setUp and tearDown reset the static and shared state that would
 * otherwise carry between tests: the MediaScanner rows, the observers of the PollutionControl
 * singleton, and the server itself.
 */
package hc.android.lovegreen.pollution;

import static hc.android.lovegreen.pollution.PollutionTestSupport.fillForm;
import static hc.android.lovegreen.pollution.PollutionTestSupport.jpeg;
import static hc.android.lovegreen.pollution.PollutionTestSupport.postedTip;
import static hc.android.lovegreen.pollution.PollutionTestSupport.submitAndWaitForSuccess;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hc.android.lovegreen.AppTestSupport;
import hc.android.lovegreen.MainActivity;
import hc.android.lovegreen.R;
import hc.android.lovegreen.server.StandInServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Page 5 of the main screen (Ac_PollutionView): the same report form inside MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class PollutionPageTest {
	private StandInServer mServer;

	@Before
	public void setUp() throws Exception {
		// MediaScanner answers MediaStore queries from the form. The camera test reads the capture
		// path from its sScanned field, and pickVoice feeds it the audio row.
		Robolectric.setupContentProvider(PollutionTestSupport.MediaScanner.class, MediaStore.AUTHORITY);
		// 像新进程一样：别的测试留下的页面不再收到 PollutionControl 的通知
		PollutionControl.getPollutionControl().deleteObservers();
		// The app is pointed at the server before any activity is built, because page 5 already
		// sends a list request when it is shown.
		mServer = StandInServer.start();
		mServer.pointApp();
		// The camera path needs mounted external storage; with it removed, the form refuses to
		// start the camera.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() {
		// sAudio is static, so without this reset the next test's audio query would still return
		// this test's file row.
		PollutionTestSupport.MediaScanner.sAudio = null;
		mServer.stop();
	}

	@Test
	public void reportWithACameraPhotoFromThePollutionPageKeepsItAcrossPageSwitches() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.setViewPage(5);
		View root = main.getWindow().getDecorView();
		assertTrue(AppTestSupport.visibleTexts(root).contains("我要反映"));
		root.findViewById(R.id.btn_addpng).performClick();
		root.findViewById(R.id.from1).performClick();
		// The camera intent is kept because receiveResult needs it to route the result back to the
		// request that started it.
		Intent camera = shadowOf(main).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The test acts as the camera: it writes a 640x480 JPEG to the capture path, then delivers
		// RESULT_OK with no data.
		Files.write(new File(PollutionTestSupport.MediaScanner.sScanned).toPath(), jpeg(640, 480));
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(1, ((ViewGroup) root.findViewById(R.id.linear_value_add)).getChildCount());
		// swiping to another page and back keeps the attached photo
		main.setViewPage(4);
		// Leaving page 5 for page 4 and coming back must not drop the thumbnail; the single upload
		// checked at the end proves it.
		main.setViewPage(5);

		fillForm(root, "李四", "13812345678", "衢州市衢江区", "垃圾焚烧冒烟");
		submitAndWaitForSuccess(root);
		assertTrue(AppTestSupport.idleUntil(() -> AppTestSupport.visibleTexts(
				root.findViewById(R.id.listView_pollution_prpcessed)).contains("垃圾焚烧冒烟"), 10000));
		// The first upload is stored as files/1.jpg, and pictures lists upload URLs, each followed
		// by ';'.
		assertEquals(mServer.baseUrl() + "files/1.jpg;", postedTip(mServer, 1).getString("pictures"));
	}

	@Test
	public void retryAfterAFailedUploadSendsOnlyItsOwnUploads() throws Exception {
		// After the first submit fails, the retry must list only its own two uploads, pic3;pic4;,
		// with nothing from the failed attempt.
		PollutionTestSupport.secondUploadFails(mServer);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.setViewPage(5);
		View root = main.getWindow().getDecorView();
		PollutionTestSupport.pickPhoto(main, root);
		PollutionTestSupport.pickPhoto(main, root);
		fillForm(root, "李四", "13812345678", "衢州市衢江区", "垃圾焚烧冒烟");
		root.findViewById(R.id.btn_pollution_reflect_true).performClick();
		assertTrue(AppTestSupport.idleUntil(() -> "图片上传失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
		submitAndWaitForSuccess(root);
		assertEquals("pic3;pic4;", postedTip(mServer, 1).getString("pictures"));
	}

	@Test
	public void voicePickedAfterAReportShowsAndPlaysItself() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.setViewPage(5);
		View root = main.getWindow().getDecorView();
		// These files are not real audio; playback goes through ShadowMediaPlayer, so only their
		// paths and names matter.
		File first = new File(main.getCacheDir(), "first.mp3");
		File second = new File(main.getCacheDir(), "second.mp3");
		Files.write(first.toPath(), "ID3 first".getBytes("UTF-8"));
		Files.write(second.toPath(), "ID3 second".getBytes("UTF-8"));
		pickVoice(main, first);
		fillForm(root, "李四", "13812345678", "衢州市衢江区", "夜里工地很吵");
		submitAndWaitForSuccess(root);
		TextView label = (TextView) ((ViewGroup) root.findViewById(R.id.linear_value_add2)).getChildAt(0);
		// A successful report keeps the label as child 0 of linear_value_add2 but hides it.
		assertEquals(View.GONE, label.getVisibility());

		// A clip picked after the report must re-show that same label, now carrying the new file's
		// name.
		pickVoice(main, second);
		assertEquals(View.VISIBLE, label.getVisibility());
		assertEquals("second.mp3", label.getText().toString());
		// The first clip is deleted before the click, so playback cannot depend on its file still
		// existing.
		first.delete();
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// Every source is given a 1000 ms duration, so the shadow player can prepare and start
		// whatever the label click creates.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		label.performClick();
		assertTrue(players.get(0).isPlaying());
	}

	/** The audio picker (request 4) returns file. */
	private static void pickVoice(MainActivity main, File file) {
		// The row is the path first, then the display name; the label text comes from the name.
		PollutionTestSupport.MediaScanner.sAudio = new String[] {file.getPath(), file.getName()};
		// The result is handed straight to onActivityResult with request code 4; the URI only has
		// to resolve through MediaScanner.
		shadowOf(main).callOnActivityResult(4, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/audio/media/1")));
	}

	@Test
	public void pageOfTheClosedMainScreenSendsNothingWhenTheDrawerScreenReports() throws Exception {
		// 只数“我的举报”列表的请求（回空列表）
		AtomicInteger lists = new AtomicInteger();
		// Every list request is counted and answered with status 0 and an empty tiplist.
		mServer.route("getposttiplist.action", q -> {
			lists.incrementAndGet();
			return "{\"hbpinfo\":{\"status\":0,\"tiplist\":[]}}";
		});
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().setViewPage(5);
		// Showing page 5 sends exactly one list request.
		assertTrue(AppTestSupport.idleUntil(() -> lists.get() == 1, 10000));
		main.pause().stop().destroy();
		View root = Robolectric.buildActivity(Ac_Pollution.class).setup().get().getWindow().getDecorView();
		// Ac_Pollution loads its own list once when it is set up, which brings the count to 2.
		assertTrue(AppTestSupport.idleUntil(() -> lists.get() == 2, 10000));
		fillForm(root, "李四", "13812345678", "衢州市衢江区", "垃圾焚烧冒烟");
		submitAndWaitForSuccess(root);
		// 举报之后只有举报页自己重新载入一次
		assertTrue(AppTestSupport.idleUntil(() -> lists.get() >= 3, 10000));
		// Idling on a condition that never holds just gives any late request 500 ms to arrive. An
		// exact 3 then shows the destroyed page sent nothing.
		AppTestSupport.idleUntil(() -> false, 500);
		assertEquals(3, lists.get());
	}
}
