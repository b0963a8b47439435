/*
 * Runs the real MainActivity under Robolectric against a StandInServer, waits until the home
 * temperature is filled in, prints every visible text of the window and renders the decor view
 * into a PNG file. Native graphics mode is what lets root.draw produce real pixels.
 */
package hc.android.lovegreen;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import hc.android.lovegreen.server.StandInServer;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): runs the app under Robolectric against the stand-in server, prints the texts on
 * its main screen and writes target/screen.png. Left out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		StandInServer server = StandInServer.start();
		// The app is pointed at the server before the activity is built, so the requests
		// MainActivity makes during setup reach this server.
		server.pointApp();
		try {
			final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			final View root = activity.getWindow().getDecorView();
			// Pumps the main looper until the temperature text is non-empty or 15000 ms have
			// passed.
			AppTestSupport.idleUntil(() -> ((TextView) root.findViewById(R.id.home_temp)).getText().length() > 0, 15000);
			System.out.println("== Texts on screen ==");
			for (String text : AppTestSupport.visibleTexts(root)) {
				System.out.println(text);
			}
			// The bitmap takes the decor view's laid-out size, so it is only meaningful after
			// setup has measured the window.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("== Screen written to target/screen.png ==");
		} finally {
			// Stopping in finally frees the server even when the wait, the drawing or the file
			// write throws.
			server.stop();
		}
	}
}
