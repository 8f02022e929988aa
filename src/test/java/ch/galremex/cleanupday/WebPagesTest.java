/*
 * Robolectric tests of the app's web-content screens. The first test opens MainActivity's fourth
 * tab and checks its WebView against the "info" content. It then clicks four views found by
 * resource name and builds a DisplayWebViewActivity from each started intent. The second test taps
 * a detail page's action-bar home view with touch events and expects MainActivity to start.
 */
package ch.galremex.cleanupday;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import ch.galremex.cleanupday.utils.AppManager;
import ch.galremex.cleanupday.utils.DisplayWebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WebPagesTest extends AppTest {
	@Test
	public void theInfoTabOpensItsFourPages() throws Exception {
		MainActivity activity = startApp().get();
		// Navigation indexes are zero-based, so 3 picks the fourth tab.
		activity.getActionBar().setSelectedNavigationItem(3);
		settle();
		WebView info = (WebView) activity.findViewById(R.id.webview);
		assertTrue(page(info).contains(AppManager.getContent("info")));
		// Drops the intents recorded so far, so that each getNextStartedActivity below returns the
		// one its own click started.
		shadowOf(activity).clearNextStartedActivities();
		String[] pages = {"infohelp", "infocleanupday", "infoimpressum", "infoagb"};
		for (String name : pages) {
			activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName())).performClick();
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals("html", intent.getStringExtra("action"));
			DisplayWebViewActivity page = Robolectric.buildActivity(DisplayWebViewActivity.class, intent).setup().get();
			assertTrue(name, page((WebView) page.findViewById(256)).contains(AppManager.getContent(name)));
		}
	}

	@Test
	public void upOnAWebPageReturnsToMainActivity() {
		Intent detail = new Intent().putExtra("action", "detail").putExtra("title", "Detail").putExtra("content", "1");
		DisplayWebViewActivity page = Robolectric.buildActivity(DisplayWebViewActivity.class, detail).setup().get();
		View decor = page.getWindow().getDecorView();
		View home = decor.findViewById(android.R.id.home);
		int[] at = new int[2];
		home.getLocationInWindow(at);
		// This is the centre of the home view in window coordinates: a view at (0, 25) sized 48 by
		// 48 gives (24, 49).
		float x = at[0] + home.getWidth() / 2f;
		float y = at[1] + home.getHeight() / 2f;
		decor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		decor.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		// View posts its click on ACTION_UP, so the main looper has to run before the started
		// intent can be read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent up = shadowOf(page).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
		assertTrue(page.isFinishing());
	}
}
