package ch.galremex.cleanupday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.webkit.WebView;

import ch.galremex.cleanupday.utils.AppManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import server.CleanUpDayServer;

/** Runs the app against the server replacement, with the app's statics reset for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	@BeforeClass
	public static void startServer() throws Exception {
		CleanUpDayServer.start();
	}

	@Before
	public void resetApp() {
		AppManager._LOADED_DATA = false;
		AppManager.setContent(null);
		AppManager.setPoints(null);
		AppManager._MAP_STATE_LatLng = null;
		AppManager._MAP_STATE_ZOOM = 15;
		AppManager.switchToMap = false;
	}

	/** Lets the main looper and the background tasks run until both are done. */
	static void settle() throws Exception {
		for (int i = 0; i < 6; i++) {
			FutureTask<Void> done = new FutureTask<Void>(() -> null);
			AsyncTask.SERIAL_EXECUTOR.execute(done);
			done.get(20, TimeUnit.SECONDS);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** A GPS fix at the given position. */
	static void gps(double lat, double lng) {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		shadowOf(manager).simulateLocation(location);
	}

	/** The latest alert shows this title and message. */
	static void assertAlert(int title, int message) {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals(alert.getContext().getString(title), shadowOf(alert).getTitle().toString());
		assertEquals(alert.getContext().getString(message), shadowOf(alert).getMessage().toString());
	}

	/** The body of a page, fetched through the proxy setting as the app fetches it. */
	static byte[] fetch(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		byte[] body = in.readAllBytes();
		in.close();
		return body;
	}

	/** The page that a WebView shows: text given to loadData is a data URL, which ends at its first '#'. */
	static String page(WebView webView) {
		ShadowWebView.LoadDataWithBaseURL withBase = shadowOf(webView).getLastLoadDataWithBaseURL();
		return withBase != null ? withBase.data : shadowOf(webView).getLastLoadData().data.split("#")[0];
	}

	/** The map of the activity's Map tab. */
	static GoogleMap map(Activity activity) {
		return ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	/** MainActivity once its splash timer has run and its first load is done. */
	static ActivityController<MainActivity> startApp() throws Exception {
		ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		settle();
		return app;
	}
}
