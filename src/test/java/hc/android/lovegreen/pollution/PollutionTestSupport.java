package hc.android.lovegreen.pollution;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.TextView;

import hc.android.lovegreen.AppTestSupport;
import hc.android.lovegreen.R;
import hc.android.lovegreen.server.StandInServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

/** Helpers shared by the pollution tests: fill and send the report form, ask the stand-in server, make pictures. */
class PollutionTestSupport {
	/**
	 * Stands in for the system's media store, which Intent.migrateExtraStreamToClipData asks (through
	 * MediaStore.scanFile) to turn the camera's file:// output into a content Uri.
	 */
	public static class MediaScanner extends ContentProvider {
		/**
		 * Argument of the latest call(), whatever method was named. It is static so a test can
		 * read it without holding the provider instance.
		 */
		static String sScanned;
		/** _data and _display_name of the audio file that a query answers, or null for no cursor */
		static String[] sAudio;

		/**
		 * Records the argument and always answers the same content Uri under EXTRA_STREAM,
		 * whatever file was asked for.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			sScanned = arg;
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		@Override
		public boolean onCreate() {
			// Returning true reports that the provider loaded, so the resolver will route calls to
			// it.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// With no audio set, the query returns no cursor at all rather than an empty cursor.
			if (sAudio == null) {
				return null;
			}
			// The column order matches sAudio: index 0 is _data and index 1 is _display_name.
			// addRow throws IllegalArgumentException unless sAudio has exactly two entries.
			MatrixCursor cursor = new MatrixCursor(new String[] {"_data", "_display_name"});
			cursor.addRow(sAudio);
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Types the four form fields (the category stays as it is). */
	static void fillForm(View root, String name, String phone, String address, String content) {
		((EditText) root.findViewById(R.id.edit_pollution_name)).setText(name);
		((EditText) root.findViewById(R.id.edit_pollution_phone)).setText(phone);
		((EditText) root.findViewById(R.id.edit_pollution_address)).setText(address);
		((EditText) root.findViewById(R.id.edit_pollution_content)).setText(content);
	}

	/** Presses submit and waits until the loading dialog says the report was sent and closes. */
	static void submitAndWaitForSuccess(View root) throws Exception {
		// The loading dialog is created by this click, so the latest dialog has to be fetched
		// after it.
		root.findViewById(R.id.btn_pollution_reflect_true).performClick();
		final Dialog dialog = ShadowDialog.getLatestDialog();
		// The same dialog first shows progress text and later the success text in textView1. The
		// test waits for that text, then separately waits for the dialog to close.
		assertTrue(AppTestSupport.idleUntil(() -> "提交成功".equals(
				((TextView) dialog.findViewById(R.id.textView1)).getText().toString()), 15000));
		assertTrue(AppTestSupport.idleUntil(() -> !dialog.isShowing(), 5000));
	}

	/** Adds a 400x300 photo picked from the gallery to the form shown in activity. */
	static void pickPhoto(Activity activity, View root) throws Exception {
		// The order matters: the first click opens the picture choice and from2 starts the gallery
		// activity that is captured next.
		root.findViewById(R.id.btn_addpng).performClick();
		root.findViewById(R.id.from2).performClick();
		Intent gallery = shadowOf(activity).getNextStartedActivity();
		Uri picked = Uri.parse("content://media/external/images/media/7");
		final byte[] pickedJpeg = jpeg(400, 300);
		// The stream is registered before the result is delivered, so the app can read pickedJpeg
		// when it opens the Uri. Each open gets a fresh stream, so reading the picture more than
		// once still works.
		shadowOf(activity.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(pickedJpeg));
		// Like a real gallery pick, the result carries only the picked Uri as its data.
		shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
	}

	/** Uploads answer with the URL picN (N counts the uploads), except the second, which fails with HTTP 500. */
	static void secondUploadFails(StandInServer server) {
		// The counter lives as long as the route, so numbering runs on across every upload after
		// this call.
		final AtomicInteger uploads = new AtomicInteger();
		server.routeRaw("uploadhdfsresource", exchange -> {
			// The request body is read in full and thrown away before any reply is sent.
			exchange.getRequestBody().readAllBytes();
			int n = uploads.incrementAndGet();
			byte[] reply = ("{\"hbpinfo\":{\"status\":0,\"url\":\"pic" + n + "\"}}").getBytes("UTF-8");
			// Upload 1 gets 200 with url pic1, upload 2 gets 500 with an empty body, and upload 3
			// gets 200 with url pic3.
			StandInServer.send(exchange, n == 2 ? 500 : 200, "application/json", n == 2 ? new byte[0] : reply);
		});
	}

	/** The stand-in server's reply to a GET of path (relative to its base URL, or a full URL). */
	static byte[] get(StandInServer server, String path) throws Exception {
		// A path that starts with "http" is used as it is; otherwise it is appended to baseUrl.
		// For a status of 400 or above, getInputStream throws IOException instead of returning the
		// body.
		HttpURLConnection connection = (HttpURLConnection) new URL(
				path.startsWith("http") ? path : server.baseUrl() + path).openConnection();
		try (InputStream in = connection.getInputStream()) {
			return in.readAllBytes();
		}
	}

	/** The hbpinfo of the stand-in's detail of a submitted report. */
	static JSONObject postedTip(StandInServer server, int id) throws Exception {
		// For id 3 this fetches getposttipinfo.action?id=3 and decodes it as UTF-8. It throws
		// JSONException if the reply has no hbpinfo object.
		return new JSONObject(new String(get(server, "getposttipinfo.action?id=" + id), "UTF-8")).getJSONObject("hbpinfo");
	}

	/** A JPEG of the given size, as a camera or the gallery would give. */
	static byte[] jpeg(int width, int height) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Only the size matters: the new image is left unpainted, so it is all black.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", out);
		return out.toByteArray();
	}

	/** A touch with one pointer per (x, y) pair. */
	static MotionEvent touch(int action, float... xy) {
		// A trailing odd value is ignored. For example, (10, 20, 30, 40) gives two pointers, with
		// ids 0 and 1.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Down time, event time, meta state, device, edge flags, source and flags are all 0, and
		// the x and y precision is 1.
		return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/** Runs a view's animation to its end (Robolectric does not draw, so animations do not end by themselves). */
	static void endAnimation(View view) {
		// The view must already carry an animation; otherwise the next calls throw
		// NullPointerException.
		Animation animation = view.getAnimation();
		long now = AnimationUtils.currentAnimationTimeMillis();
		// The first call starts the animation at now, and the second call lands at its end, so it
		// ends and its listeners run. This assumes there is no start offset or repeat, which would
		// push the end later.
		animation.getTransformation(now, new Transformation());
		animation.getTransformation(now + animation.getDuration(), new Transformation());
	}
}
