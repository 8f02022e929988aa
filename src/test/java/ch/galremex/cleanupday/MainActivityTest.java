/*
 * Covers MainActivity from start to back press: the language-dependent splash, the alerts when the
 * network or the server fails, the four tabs built after the first load, the one-time welcome
 * page, the refresh once nextupdate has passed, and the activity surviving rotation. Most tests go
 * through startApp, so the 3 s splash timer and the background load have run before the
 * assertions.
 */
package ch.galremex.cleanupday;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;

import ch.galremex.cleanupday.utils.AppManager;
import ch.galremex.cleanupday.utils.DisplayWebViewActivity;

import java.time.Duration;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

public class MainActivityTest extends AppTest {
	@Test
	public void splashFollowsTheLanguage() {
		// German and English share the default splash drawable; French and Italian each have their
		// own.
		String[][] splashes = {{"de", "splash"}, {"en", "splash"}, {"fr", "splash_fr"}, {"it", "splash_it"}};
		for (String[] splash : splashes) {
			Locale.setDefault(new Locale(splash[0]));
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			ImageView image = (ImageView) activity.findViewById(R.id.imageViewSplash);
			int drawable = activity.getResources().getIdentifier(splash[1], "drawable", activity.getPackageName());
			assertEquals(splash[0], drawable, shadowOf(image.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void noNetworkGivesTheConnectionAlert() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means no connection, and the alert appears once the 3 s splash is
		// over, with no background work needed.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertAlert(R.string.sysErrorCon, R.string.sysErrorConLoadData);
	}

	@Test
	public void startLoadsTheContentAndBuildsFourTabs() throws Exception {
		MainActivity activity = startApp().get();
		ActionBar bar = activity.getActionBar();
		String[] titles = {"Map", "List", "Mapping", "Info"};
		assertEquals(titles.length, bar.getTabCount());
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], bar.getTabAt(i).getText());
		}
		assertEquals(0, bar.getSelectedNavigationIndex());
		assertTrue(activity.getFragmentManager().findFragmentById(R.id.content) instanceof Tab1Fragment);
		// The value "1" under "action" comes from the server's content and shows that the load
		// reached AppManager.
		assertEquals("1", AppManager.getContent("action"));
	}

	@Test
	public void resumesBeforeTheFirstLoadEndsBuildTheTabsOnce() throws Exception {
		ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Pausing and resuming during the splash, and again before the load ends, must not add the
		// tabs twice: the count stays 4 and the map is there.
		app.pause().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		app.pause().resume();
		settle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		settle();
		assertEquals(4, app.get().getActionBar().getTabCount());
		assertNotNull(app.get().findViewById(R.id.map));
	}

	@Test
	public void aServerFailureGivesTheConnectionAlert() throws Exception {
		String port = System.getProperty("http.proxyPort");
		// Port 1 as the proxy port makes the app's requests fail; no tabs are built without loaded
		// content, and the finally block puts the old port back for the other tests.
		System.setProperty("http.proxyPort", "1");
		try {
			MainActivity activity = startApp().get();
			assertAlert(R.string.sysErrorCon, R.string.sysErrorConLoadData);
			assertEquals(0, activity.getActionBar().getTabCount());
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void theWelcomePageOpensOncePerInstall() throws Exception {
		MainActivity activity = startApp().get();
		Intent welcome = shadowOf(activity).getNextStartedActivity();
		// The first start opens the welcome page with action firstcall, showing the server's
		// appinfo text; its button closes the page.
		assertEquals("firstcall", welcome.getStringExtra("action"));
		DisplayWebViewActivity page = Robolectric.buildActivity(DisplayWebViewActivity.class, welcome).setup().get();
		WebView webView = (WebView) page.findViewById(259);
		assertTrue(page(webView).contains(AppManager.getContent("appinfo")));
		page.findViewById(R.id.btnSubmit).performClick();
		assertTrue(page.isFinishing());

		// Clearing the loaded flag forces a second full load; this time no welcome page opens, and
		// the tracker tag has logged only once over both starts.
		AppManager._LOADED_DATA = false;
		MainActivity later = startApp().get();
		assertEquals(4, later.getActionBar().getTabCount());
		assertNull(shadowOf(later).getNextStartedActivity());
		assertEquals(1, ShadowLog.getLogsForTag("MobileAppTracker").size());
	}

	@Test
	public void aResumeAfterNextupdateRefreshesTheContent() throws Exception {
		ActivityController<MainActivity> app = startApp();
		// A nextupdate of 1 is one second after the epoch, so any resume counts as overdue; with
		// the proxy broken the old content stays, and the next resume replaces it.
		JSONObject old = new JSONObject().put("action", "old").put("updated", "0").put("nextupdate", "1");
		AppManager.setContent(old);
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		try {
			app.pause().resume();
			settle();
			assertEquals("old", AppManager.getContent("action"));
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		app.pause().resume();
		settle();
		assertEquals("1", AppManager.getContent("action"));
		// nextupdate is compared in seconds, hence the division of the millisecond clock by 1000.
		assertTrue(Long.parseLong(AppManager.getContent("nextupdate")) > System.currentTimeMillis() / 1000);
	}

	@Test
	public void backGoesToTheHomeScreen() throws Exception {
		MainActivity activity = startApp().get();
		shadowOf(activity).clearNextStartedActivities();
		// Back sends the user to the home screen with a MAIN/HOME intent rather than finishing the
		// activity.
		activity.onBackPressed();
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void rotationAndUpKeepTheRunningTabs() throws Exception {
		ActivityController<MainActivity> app = startApp();
		MainActivity activity = app.get();
		Configuration landscape = new Configuration(activity.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// The same instance survives the orientation change and keeps its four tabs; single-top
		// launch mode stops a relaunch from stacking a second MainActivity while this one is on
		// top.
		app.configurationChange(landscape);
		assertSame(activity, app.get());
		assertEquals(4, activity.getActionBar().getTabCount());
		ActivityInfo info = activity.getPackageManager().getActivityInfo(new ComponentName(activity, MainActivity.class), 0);
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, info.launchMode);
	}
}
