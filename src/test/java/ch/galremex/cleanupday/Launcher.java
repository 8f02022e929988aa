/*
 * Drives the app the way a user would, with a GPS position set before the start: the splash, the 3
 * s splash timer and the first load, the welcome page when the app opens one, then each tab in
 * turn, saving a PNG of the window at every stage.
 */
package ch.galremex.cleanupday;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import ch.galremex.cleanupday.utils.DisplayWebViewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The start (README), not a test: does the host's part of starting the app and writes a
 * screenshot of each screen to target/screens/.
 */
public class Launcher extends AppTest {
	@Test
	public void launch() throws Exception {
		gps(46.947, 7.444);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		screenshot(main.get(), "1-splash");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		settle();

		Intent welcome = shadowOf(main.get()).getNextStartedActivity();
		// The welcome intent may be absent, and then that step is skipped; the main activity is
		// paused while the page is up and resumed after its button, as a real switch between
		// activities would do.
		if (welcome != null) {
			main.pause();
			DisplayWebViewActivity page = Robolectric.buildActivity(DisplayWebViewActivity.class, welcome).setup().get();
			screenshot(page, "2-welcome");
			page.findViewById(R.id.btnSubmit).performClick();
			main.resume();
			settle();
		}

		String[] tabs = {"3-map", "4-list", "5-mapping", "6-info"};
		for (int i = 0; i < tabs.length; i++) {
			// Navigation indexes 0 to 3 follow the order of the file names.
			main.get().getActionBar().setSelectedNavigationItem(i);
			settle();
			screenshot(main.get(), tabs[i]);
		}
	}

	private static void screenshot(Activity activity, String name) throws Exception {
		// Idling first lets posted layout and drawing work run, so the captured decor view has its
		// size and its content.
		shadowOf(Looper.getMainLooper()).idle();
		View view = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File file = new File("target/screens", name + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println(file.getAbsolutePath());
	}
}
