/*
 * Tests Ac_Pollution's report form end to end under Robolectric: entry from the MainActivity
 * drawer, field checks, camera and gallery photos with resizing, the Ac_ShowPic viewer, voice
 * recording to MP3 with playback, and failure handling. Each test talks to a fresh server and
 * checks what it received through postedTip and get. Recording reads from a ShadowAudioRecord
 * source, which is installed before the activity is built and cleared in tearDown along with the
 * PollutionControl observers. The hold, values and mp3Frames helpers press a view for a real-time
 * span, read an image matrix and read the frame count stored in the MP3.
 */
package hc.android.lovegreen.pollution;

import static hc.android.lovegreen.pollution.PollutionTestSupport.endAnimation;
import static hc.android.lovegreen.pollution.PollutionTestSupport.fillForm;
import static hc.android.lovegreen.pollution.PollutionTestSupport.get;
import static hc.android.lovegreen.pollution.PollutionTestSupport.jpeg;
import static hc.android.lovegreen.pollution.PollutionTestSupport.postedTip;
import static hc.android.lovegreen.pollution.PollutionTestSupport.submitAndWaitForSuccess;
import static hc.android.lovegreen.pollution.PollutionTestSupport.touch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hc.android.lovegreen.AppTestSupport;
import hc.android.lovegreen.MainActivity;
import hc.android.lovegreen.R;
import hc.android.lovegreen.server.StandInServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The report form of Ac_Pollution: the report itself, its photos and its voice clip. */
@RunWith(RobolectricTestRunner.class)
public class PollutionReportTest {
	private StandInServer mServer;

	@Before
	public void setUp() throws Exception {
		// The camera test reads the capture path back from MediaScanner's sScanned field.
		Robolectric.setupContentProvider(PollutionTestSupport.MediaScanner.class, MediaStore.AUTHORITY);
		mServer = StandInServer.start();
		mServer.pointApp();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() {
		// The audio source and the PollutionControl observers are static, so they are reset here
		// rather than carried into the next test.
		ShadowAudioRecord.clearSource();
		PollutionControl.getPollutionControl().deleteObservers();
		mServer.stop();
	}

	@Test
	public void reportFromTheDrawerIsSentAndAppearsInMyReports() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.drawer_menu_text_btn).performClick();
		// Each click starts a drawer animation, and endAnimation runs it to the end before the
		// next step.
		endAnimation(main.findViewById(R.id.drawer_right));
		main.findViewById(R.id.menu_env_btn).performClick();
		endAnimation(main.findViewById(R.id.drawer_right));
		// The screen starts after a delay, so the test idles until an intent is queued, peeking at
		// it without consuming it.
		assertTrue(AppTestSupport.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 5000));
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Ac_Pollution.class.getName(), intent.getComponent().getClassName());

		// Building Ac_Pollution from the captured intent reproduces the way the drawer opened it.
		Ac_Pollution activity = Robolectric.buildActivity(Ac_Pollution.class, intent).setup().get();
		View root = activity.getWindow().getDecorView();
		// This button selects the report type that arrives below as the tip's type field.
		root.findViewById(R.id.btn_pollution_kqwr).performClick();
		fillForm(root, "张三", "0570 888666", "衢州市柯城区", "河里有死鱼");
		submitAndWaitForSuccess(root);

		final View list = root.findViewById(R.id.listView_pollution_prpcessed);
		assertTrue(AppTestSupport.idleUntil(() -> AppTestSupport.visibleTexts(list).contains("河里有死鱼"), 10000));
		System.out.println(AppTestSupport.visibleTexts(root));
		// After success, the form section is hidden and its content field is cleared.
		assertEquals(View.GONE, root.findViewById(R.id.linear_pollution_reflect).getVisibility());
		assertEquals("", ((EditText) root.findViewById(R.id.edit_pollution_content)).getText().toString());
		JSONObject tip = postedTip(mServer, 1);
		assertEquals("空气污染", tip.getString("type"));
		assertEquals("张三", tip.getString("people"));
		assertEquals("0570 888666", tip.getString("phone"));
		assertEquals("衢州市柯城区", tip.getString("address"));
	}

	@Test
	public void photosFromCameraAndGalleryShowAndAreUploadedBeforeTheReport() throws Exception {
		Ac_Pollution activity = Robolectric.buildActivity(Ac_Pollution.class).setup().get();
		View root = activity.getWindow().getDecorView();
		root.findViewById(R.id.btn_addpng).performClick();
		root.findViewById(R.id.from1).performClick();
		Intent camera = shadowOf(activity).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File photo = new File(PollutionTestSupport.MediaScanner.sScanned);
		// The capture file is placed in .hc_lg under external storage.
		assertEquals(new File(Environment.getExternalStorageDirectory(), ".hc_lg"), photo.getParentFile());
		// The 1600x1200 capture is checked below as an 800x600 upload.
		Files.write(photo.toPath(), jpeg(1600, 1200));
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);

		root.findViewById(R.id.btn_addpng).performClick();
		root.findViewById(R.id.from2).performClick();
		Intent gallery = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		assertEquals("image/*", gallery.getType());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		final byte[] pickedJpeg = jpeg(400, 300);
		// The gallery URI resolves through the shadow content resolver, which serves a 400x300
		// JPEG for it.
		shadowOf(activity.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(pickedJpeg));
		shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));

		LinearLayout thumbnails = (LinearLayout) root.findViewById(R.id.linear_value_add);
		assertEquals(2, thumbnails.getChildCount());
		thumbnails.getChildAt(0).findViewById(R.id.ivPic).performClick();
		Intent show = shadowOf(activity).getNextStartedActivity();
		assertEquals(Ac_ShowPic.class.getName(), show.getComponent().getClassName());
		// Tapping a thumbnail opens Ac_ShowPic with the photo's file URI in the uri extra.
		assertEquals(Uri.fromFile(photo), show.getExtras().get("uri"));

		// A long press followed by a confirm removes the gallery thumbnail. Idling the main looper
		// lets the removal run, which leaves only the camera photo.
		thumbnails.getChildAt(1).findViewById(R.id.ivPic).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, thumbnails.getChildCount());

		fillForm(root, "张三", "13812345678", "衢州市柯城区", "工厂冒黑烟");
		submitAndWaitForSuccess(root);
		String pictures = postedTip(mServer, 1).getString("pictures");
		assertEquals(mServer.baseUrl() + "files/1.jpg;", pictures);
		// The stored file is fetched back: the 1600x1200 capture was uploaded at 800x600, half its
		// size on each side.
		BufferedImage uploaded = ImageIO.read(new ByteArrayInputStream(get(mServer, pictures.replace(";", ""))));
		assertEquals(800, uploaded.getWidth());
		assertEquals(600, uploaded.getHeight());
	}

	@Test
	public void thumbnailOpensFullScreenPictureThatDragsAndPinches() throws Exception {
		File photo = new File(Environment.getExternalStorageDirectory(), "photo.jpg");
		Files.write(photo.toPath(), jpeg(400, 300));
		Intent intent = new Intent().putExtra("uri", Uri.fromFile(photo));
		Ac_ShowPic activity = Robolectric.buildActivity(Ac_ShowPic.class, intent).setup().get();
		ImageView picture = (ImageView) activity.findViewById(R.id.ivPic);
		// The image matrix is only set after layout, so the test waits for a nonzero width.
		assertTrue(AppTestSupport.idleUntil(() -> picture.getWidth() > 0, 2000));
		// An intrinsic width of 400 shows the file was decoded at full size.
		assertEquals(400, picture.getDrawable().getIntrinsicWidth());
		float[] start = values(picture);

		picture.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
		picture.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 150, 130));
		picture.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 150, 130));
		float[] dragged = values(picture);
		// A one-finger drag from (100,100) to (150,130) must move the translation entries 2 and 5
		// by 50 and 30.
		assertEquals(start[2] + 50, dragged[2], 0.01);
		assertEquals(start[5] + 30, dragged[5], 0.01);

		picture.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
		// A second finger lands at (200,100), 100 px from the first; its pointer index is packed
		// into the action bits.
		picture.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
				100, 100, 200, 100));
		// Moving the fingers to x=50 and x=250 doubles their distance from 100 to 200, so the x
		// scale in entry 0 must double.
		picture.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 100, 250, 100));
		assertEquals(2 * dragged[0], values(picture)[0], 0.01);
	}

	@Test
	public void heldRecordButtonRecordsAnMp3ThatPlaysAndIsUploaded() throws Exception {
		// The source is installed before the activity is built, so every recorder the form creates
		// reads from it.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
				// a 440 Hz tone at 16 kHz, delivered in real time
				for (int i = 0; i < size; i++) {
					// This is a 440 Hz sine at amplitude 8000 sampled at 16000 Hz; i restarts at 0
					// on each call, so phase jumps between buffers.
					buffer[offset + i] = (short) (8000 * Math.sin(i * 2 * Math.PI * 440 / 16000));
				}
				try {
					// Sleeping size/16000 seconds paces delivery like a real 16 kHz device: 1600
					// samples take 100 ms, so a 1500 ms hold yields about 24000 samples.
					Thread.sleep(size * 1000L / 16000);
				} catch (InterruptedException e) {
				}
				return size;
			}
		});
		Ac_Pollution activity = Robolectric.buildActivity(Ac_Pollution.class).setup().get();
		View root = activity.getWindow().getDecorView();
		Button record = (Button) root.findViewById(R.id.btn_addmp3);
		LinearLayout voice = (LinearLayout) root.findViewById(R.id.linear_value_add2);
		// Recording writes voice.raw and voice.mp3 into .hc/voice on external storage.
		File dir = new File(Environment.getExternalStorageDirectory(), ".hc/voice");

		hold(record, 1500);
		// The label is added asynchronously after release, hence the wait.
		assertTrue(AppTestSupport.idleUntil(() -> voice.getChildCount() == 1, 5000));
		TextView label = (TextView) voice.getChildAt(0);
		assertEquals("voice.mp3", label.getText().toString());
		assertEquals("按住录音", record.getText().toString());
		// the MP3 holds every sample that was recorded
		File raw = new File(dir, "voice.raw");
		// The file must hold at least 32000 bytes, which is 16000 16-bit samples or one second of
		// audio.
		assertTrue(raw.length() >= 16000 * 2);
		// Each frame at 16 kHz carries 576 samples. For example, 32000 raw bytes are 16000
		// samples, which need at least 28 frames.
		assertTrue(mp3Frames(new File(dir, "voice.mp3")) * 576 >= raw.length() / 2);
		// a mono recording gives a mono MP3 (channel mode bits of the first frame header)
		assertEquals(0xC0, Files.readAllBytes(new File(dir, "voice.mp3").toPath())[3] & 0xC0);

		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0));
		label.performClick();
		// mPlayer is the activity's own player field; it is read directly to confirm the click
		// started playback.
		assertTrue(activity.mPlayer.isPlaying());

		// A long press followed by a confirm deletes the clip and removes its label from
		// linear_value_add2.
		label.performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, voice.getChildCount());

		// A shorter second recording takes the empty slot and is the clip that gets submitted.
		hold(record, 600);
		assertTrue(AppTestSupport.idleUntil(() -> voice.getChildCount() == 1, 5000));
		fillForm(root, "张三", "13812345678", "衢州市柯城区", "夜里工地很吵");
		submitAndWaitForSuccess(root);
		String radios = postedTip(mServer, 1).getString("radios");
		assertEquals(mServer.baseUrl() + "files/1.mp3;", radios);
		// The uploaded file must be byte-identical to voice.mp3 on disk.
		assertArrayEquals(Files.readAllBytes(new File(dir, "voice.mp3").toPath()), get(mServer, radios.replace(";", "")));
	}

	@Test
	public void eachMissingOrMalformedFieldStopsTheSubmitWithItsToast() throws Exception {
		Ac_Pollution activity = Robolectric.buildActivity(Ac_Pollution.class).setup().get();
		View root = activity.getWindow().getDecorView();
		// Each row holds name, phone, address and content, then the toast the submit must show.
		String[][] cases = {
				{"", "13812345678", "衢州", "河水发黑", "请填写姓名"},
				{"张三", "", "衢州", "河水发黑", "请填写联系电话"},
				{"张三", "1234567", "衢州", "河水发黑", "电话号码格式不正确"},
				{"张三", "1234567890123", "衢州", "河水发黑", "电话号码格式不正确"},
				{"张三", "13812345678", "", "河水发黑", "请填写污染地址"},
				{"张三", "13812345678", "衢州", "", "请填写举报内容"}};
		for (String[] c : cases) {
			fillForm(root, c[0], c[1], c[2], c[3]);
			root.findViewById(R.id.btn_pollution_reflect_true).performClick();
			assertEquals(c[4], ShadowToast.getTextOfLatestToast());
			// No dialog means the submit stopped before it reached the progress dialog.
			assertNull(ShadowDialog.getLatestDialog());
		}
		// 8 and 12 digits are the shortest and longest phone numbers taken
		for (String phone : new String[] {"12345678", "057012345678"}) {
			fillForm(root, "张三", phone, "衢州", "河水发黑");
			root.findViewById(R.id.btn_pollution_reflect_true).performClick();
			// A valid form opens the dialog, and it is dismissed so the next number starts with
			// nothing showing.
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
			ShadowDialog.getLatestDialog().dismiss();
		}
	}

	@Test
	public void unreadableServerReplyShowsTheFailureAndKeepsTheForm() throws Exception {
		// Any tip request gets a reply that is not JSON, and the form must treat it as a failure.
		mServer.route("tip.action", q -> "服务器忙");
		Ac_Pollution activity = Robolectric.buildActivity(Ac_Pollution.class).setup().get();
		View root = activity.getWindow().getDecorView();
		fillForm(root, "张三", "13812345678", "衢州", "河水发黑");
		root.findViewById(R.id.btn_pollution_reflect_true).performClick();
		// The submit dialog shows progress and then the result text in textView1.
		final Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(AppTestSupport.idleUntil(() -> "提交失败".equals(
				((TextView) dialog.findViewById(R.id.textView1)).getText().toString()), 10000));
		// Once the dialog closes, the form stays open with its content, so the report can be sent
		// again.
		assertTrue(AppTestSupport.idleUntil(() -> !dialog.isShowing(), 5000));
		assertEquals(View.VISIBLE, root.findViewById(R.id.linear_pollution_reflect).getVisibility());
		assertEquals("河水发黑", ((EditText) root.findViewById(R.id.edit_pollution_content)).getText().toString());
	}

	@Test
	public void failedUploadStopsTheReportWithThePictureOrVoiceToast() throws Exception {
		// Every upload is answered with HTTP 500 and an empty body.
		mServer.routeRaw("uploadhdfsresource", exchange -> StandInServer.send(exchange, 500, "text/plain", new byte[0]));
		// This source is silent: the buffers keep zeros, and only the real-time pacing matters, so
		// a short hold still records.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
				try {
					Thread.sleep(size * 1000L / 16000);
				} catch (InterruptedException e) {
				}
				return size;
			}
		});
		Ac_Pollution activity = Robolectric.buildActivity(Ac_Pollution.class).setup().get();
		View root = activity.getWindow().getDecorView();
		root.findViewById(R.id.btn_addpng).performClick();
		root.findViewById(R.id.from2).performClick();
		Intent gallery = shadowOf(activity).getNextStartedActivity();
		Uri picked = Uri.parse("content://media/external/images/media/7");
		final byte[] pickedJpeg = jpeg(400, 300);
		shadowOf(activity.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(pickedJpeg));
		shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		fillForm(root, "张三", "13812345678", "衢州", "河水发黑");
		root.findViewById(R.id.btn_pollution_reflect_true).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(AppTestSupport.idleUntil(() -> "图片上传失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// The failed photo upload closes the dialog.
		assertFalse(dialog.isShowing());

		LinearLayout thumbnails = (LinearLayout) root.findViewById(R.id.linear_value_add);
		// The photo is removed, so the next submit has only the voice clip to upload.
		thumbnails.getChildAt(0).findViewById(R.id.ivPic).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		hold(root.findViewById(R.id.btn_addmp3), 500);
		LinearLayout voice = (LinearLayout) root.findViewById(R.id.linear_value_add2);
		assertTrue(AppTestSupport.idleUntil(() -> voice.getChildCount() == 1, 5000));
		root.findViewById(R.id.btn_pollution_reflect_true).performClick();
		assertTrue(AppTestSupport.idleUntil(() -> "语音上传失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals(96, postedTip(mServer, 1).getInt("status"));
	}

	@Test
	public void retryAfterAFailedUploadSendsOnlyItsOwnUploads() throws Exception {
		// This is the same retry scenario as on page 5, run in Ac_Pollution on its own.
		PollutionTestSupport.secondUploadFails(mServer);
		Ac_Pollution activity = Robolectric.buildActivity(Ac_Pollution.class).setup().get();
		View root = activity.getWindow().getDecorView();
		PollutionTestSupport.pickPhoto(activity, root);
		PollutionTestSupport.pickPhoto(activity, root);
		fillForm(root, "张三", "13812345678", "衢州", "河水发黑");
		root.findViewById(R.id.btn_pollution_reflect_true).performClick();
		assertTrue(AppTestSupport.idleUntil(() -> "图片上传失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
		submitAndWaitForSuccess(root);
		assertEquals("pic3;pic4;", postedTip(mServer, 1).getString("pictures"));
	}

	@Test
	public void cameraNeedsExternalStorage() throws Exception {
		// With storage removed, the camera must be refused with a toast and no started activity.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Ac_Pollution activity = Robolectric.buildActivity(Ac_Pollution.class).setup().get();
		activity.findViewById(R.id.btn_addpng).performClick();
		activity.findViewById(R.id.from1).performClick();
		assertEquals("没有找到可用的SD卡,不能使用相机功能", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/** Presses the view, holds it for ms and lets go. */
	private static void hold(View view, long ms) throws Exception {
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
		// The sleep is real time, so background work such as recording keeps running between the
		// two events.
		Thread.sleep(ms);
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 10, 10));
	}

	private static float[] values(ImageView view) {
		// getValues fills 9 entries row by row: 0 is x scale, 2 is x translation, 5 is y
		// translation.
		float[] values = new float[9];
		view.getImageMatrix().getValues(values);
		return values;
	}

	/** The frame count in the Info (or Xing) tag that LAME writes into the first frame. */
	private static int mp3Frames(File mp3) throws Exception {
		byte[] bytes = Files.readAllBytes(mp3.toPath());
		// Only the first 200 bytes are searched; ISO-8859-1 maps each byte to one char, so string
		// indexes equal byte offsets.
		String head = new String(bytes, 0, 200, "ISO-8859-1");
		// Whichever tag is present gives the larger index, since the absent one gives -1.
		int tag = Math.max(head.indexOf("Info"), head.indexOf("Xing"));
		// Four flag bytes follow the 4-byte tag, and bit 0 of the last one (tag+7) says a frame
		// count is present.
		assertTrue(tag > 0 && (bytes[tag + 7] & 1) != 0);
		// The count is a big-endian 32-bit int at tag+8, which is ByteBuffer's default order.
		return java.nio.ByteBuffer.wrap(bytes, tag + 8, 4).getInt();
	}
}
