/*
 * Exercises the Mapping tab end to end: taking a photo through the camera intent, saving a report
 * with the GPS position, and each way that saving can fail, then the contest form on the confirm
 * page and the return to the map. A content provider registered under the media store authority
 * answers the platform's scan of the photo file, and takePhoto plays the camera by writing a JPEG
 * to the file the app asked for.
 */
package ch.galremex.cleanupday;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;

import ch.galremex.cleanupday.utils.AppManager;
import ch.galremex.cleanupday.utils.DisplayWebViewActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class MappingTest extends AppTest {
	/**
	 * This position lies away from the seed points, so the new report's marker can later be told
	 * apart from them.
	 */
	private static final double LAT = 46.955;
	private static final double LNG = 7.47;

	/** The device's media provider, which the platform asks to scan the camera's output file: it gives the file's own uri. */
	public static class MediaProvider extends ContentProvider {
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// The uri of the file named by arg is returned under EXTRA_STREAM; the provider's
			// other operations give null or 0.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The app on its Mapping tab, with a GPS fix away from the seed points. */
	private static ActivityController<MainActivity> mappingTab() throws Exception {
		// The provider is registered before the app starts, so it is in place by the time a photo
		// is taken.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		gps(LAT, LNG);
		ActivityController<MainActivity> app = startApp();
		app.get().getActionBar().setSelectedNavigationItem(2);
		settle();
		// Clearing the started activities here lets the next lookup see only what the tab itself
		// starts.
		shadowOf(app.get()).clearNextStartedActivities();
		return app;
	}

	/** Plays the camera: a tap on the photo button, a photo 1600 px wide in its file, RESULT_OK. */
	private static void takePhoto(Activity activity) throws Exception {
		activity.findViewById(R.id.btnFoto).performClick();
		Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
		File photo = new File(Environment.getExternalStorageDirectory(), "CleanUpDay.jpg");
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The app must ask for CleanUpDay.jpg in external storage; the photo is written there and
		// the result carries null data, so the app has to read the picture from that file.
		assertEquals(Uri.fromFile(photo), camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		ImageIO.write(new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
	}

	/** Reports a place with a photo and a remark; returns the intent of the confirm page. */
	private static Intent report(Activity activity) throws Exception {
		takePhoto(activity);
		((EditText) activity.findViewById(R.id.textBemerkungen)).setText("Bottles by the fountain");
		activity.findViewById(R.id.btnSubmit).performClick();
		settle();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void savingAPhotoReportsThePlace() throws Exception {
		MainActivity activity = mappingTab().get();
		assertTrue(page((WebView) activity.findViewById(R.id.webview)).contains(activity.getString(R.string.mapping_info)));
		Intent confirm = report(activity);
		ImageButton foto = (ImageButton) activity.findViewById(R.id.btnFoto);
		// The button's preview keeps the full 1600 px width.
		assertEquals(1600, ((BitmapDrawable) foto.getDrawable()).getBitmap().getWidth());
		assertEquals("confirmmapping", confirm.getStringExtra("action"));
		String id = confirm.getStringExtra("lastinsertid");
		// The greedy leading .* makes the replacement keep the last src='…' value in the content
		// HTML, which is the URL of the stored picture.
		String cbild = confirm.getStringExtra("content").replaceAll("(?s).*src='([^']*)'.*", "$1");
		BufferedImage stored = ImageIO.read(new ByteArrayInputStream(fetch(cbild)));
		// The stored picture is 1280 x 960, the 1600 x 1200 photo scaled by 0.8 with its 4:3 shape
		// kept.
		assertEquals(1280, stored.getWidth());
		assertEquals(960, stored.getHeight());
		String detail = new String(fetch(AppManager.getUrlQuery("showdetail", "id=" + id).toString()), "UTF-8");
		// LAT + ", " + LNG builds "46.955, 7.47", the position that the detail page must show
		// beside the remark.
		assertTrue(detail, detail.contains("Bottles by the fountain") && detail.contains(LAT + ", " + LNG));

		DisplayWebViewActivity page = Robolectric.buildActivity(DisplayWebViewActivity.class, confirm).setup().get();
		assertEquals("Mapping", page.getTitle());
		assertTrue(page((WebView) page.findViewById(259)).contains("<h1>Thank you!</h1>"));
	}

	@Test
	public void savingTellsWhatIsMissing() throws Exception {
		MainActivity activity = mappingTab().get();
		View save = activity.findViewById(R.id.btnSubmit);
		// Saving without a photo opens the camera instead of sending anything.
		save.performClick();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

		takePhoto(activity);
		LocationManager location = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		// With both providers off, saving shows the location alert; its positive button opens the
		// location settings, and the save button stays usable.
		shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		save.performClick();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.sysErrorGPSforPinmap), shadowOf(alert).getMessage().toString());
		shadowOf(activity).clearNextStartedActivities();
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
		assertTrue(save.isEnabled());

		shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		String port = System.getProperty("http.proxyPort");
		// A failing server leaves the save button enabled once the background call ends.
		System.setProperty("http.proxyPort", "1");
		try {
			save.performClick();
			settle();
			assertTrue(save.isEnabled());
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		// Without a network the connection alert with the save message shows at once, before any
		// call is made.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		save.performClick();
		assertAlert(R.string.sysErrorCon, R.string.sysErrorSaveOnWeb);
		assertTrue(save.isEnabled());

		Tab3Fragment tab3 = (Tab3Fragment) activity.getFragmentManager().findFragmentById(R.id.content);
		// A server reply with action "0" is answered with the fatal error alert.
		tab3.remoteCallListener.onRemoteCallComplete(new JSONObject().put("action", "0"));
		assertAlert(R.string.sysErrorCon, R.string.sysErrorFatal);
	}

	@Test
	public void theContestFormSendsAValidEntry() throws Exception {
		ActivityController<MainActivity> app = mappingTab();
		EditText remarks = (EditText) app.get().findViewById(R.id.textBemerkungen);
		ImageButton foto = (ImageButton) app.get().findViewById(R.id.btnFoto);
		Intent confirm = report(app.get());
		app.pause();
		DisplayWebViewActivity page = Robolectric.buildActivity(DisplayWebViewActivity.class, confirm).setup().get();
		EditText email = (EditText) page.findViewById(R.id.editTextEmail);
		EditText name = (EditText) page.findViewById(R.id.editTextName);
		View submit = page.findViewById(R.id.btnSubmit);
		// Each row holds the e-mail text, the name text, the field that must carry the error, and
		// the message id; an empty address, an address without a dotted domain and a blank name
		// are refused in turn, with submit left enabled.
		Object[][] invalid = {{"", "Ann", email, R.string.sysErrorMail}, {"ann@example", "Ann", email, R.string.sysErrorValidMail},
				{"ann@example.org", " ", name, R.string.sysErrorName}};
		for (Object[] entry : invalid) {
			email.setText((String) entry[0]);
			name.setText((String) entry[1]);
			submit.performClick();
			assertEquals(page.getString((Integer) entry[3]), ((EditText) entry[2]).getError().toString());
			assertTrue(submit.isEnabled());
		}
		// With a valid entry and a username the server's contest dialog appears; its negative
		// button closes the confirm page.
		name.setText("Ann");
		((EditText) page.findViewById(R.id.editTextUsername)).setText("ann");
		submit.performClick();
		settle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("You are in!", shadowOf(dialog).getTitle().toString());
		assertEquals("Thank you for taking part in the contest.", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		settle();
		assertTrue(page.isFinishing());

		// Back on MainActivity the form is cleared, the Map tab is selected, and the camera sits
		// at zoom 17 on the reported position.
		app.resume();
		settle();
		assertEquals("", remarks.getText().toString());
		assertNull(((BitmapDrawable) foto.getDrawable()).getBitmap());
		assertEquals(0, app.get().getActionBar().getSelectedNavigationIndex());
		GoogleMap map = map(app.get());
		assertEquals(17, map.getCameraPosition().zoom, 0);
		assertEquals(LAT, map.getCameraPosition().target.latitude, 1e-9);
		boolean found = false;
		for (Marker marker : map.getMarkers()) {
			// The comparison is exact, so the marker must carry the reported coordinates
			// unchanged.
			found |= marker.getPosition().latitude == LAT && marker.getPosition().longitude == LNG;
		}
		assertTrue(found);
	}
}
