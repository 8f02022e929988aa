/*
 * Checks AppManager's choice of a starting map position and its text and e-mail validators,
 * reading and setting the shared static map state directly.
 */
package ch.galremex.cleanupday;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.widget.EditText;

import ch.galremex.cleanupday.utils.AppManager;

import com.google.android.gms.maps.model.LatLng;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AppManagerTest extends AppTest {
	@Test
	public void getCurLocTakesTheMapThenGpsThenSwitzerland() {
		Activity activity = Robolectric.buildActivity(MainActivity.class).create().get();
		LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		// In these expectations the first entry acts as a source flag: 0 for the map state or the
		// Switzerland default, 1 for a GPS position; copyOf keeps only the first three entries for
		// the comparison.
		double[] switzerland = {0, 46.818188, 8.227512};
		assertArrayEquals(switzerland, Arrays.copyOf(AppManager.getCurLoc(activity), 3), 0);
		assertEquals(7, AppManager._MAP_STATE_ZOOM, 0);

		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// A GPS position at 0.5, 8.5 is still answered with the default and zoom 7, while 47.1,
		// 8.5 is taken as it is, with zoom 18.
		gps(0.5, 8.5);
		assertArrayEquals(switzerland, Arrays.copyOf(AppManager.getCurLoc(activity), 3), 0);
		assertEquals(7, AppManager._MAP_STATE_ZOOM, 0);

		gps(47.1, 8.5);
		assertArrayEquals(new double[] {1, 47.1, 8.5}, Arrays.copyOf(AppManager.getCurLoc(activity), 3), 0);
		assertEquals(18, AppManager._MAP_STATE_ZOOM, 0);

		// A stored map state wins over the GPS position, and the zoom set beside it is left
		// untouched.
		AppManager._MAP_STATE_LatLng = new LatLng(46.5, 7.5);
		AppManager._MAP_STATE_ZOOM = 12;
		assertArrayEquals(new double[] {0, 46.5, 7.5}, Arrays.copyOf(AppManager.getCurLoc(activity), 3), 0);
		assertEquals(12, AppManager._MAP_STATE_ZOOM, 0);
	}

	@Test
	public void validationNeedsTextAndAnEmailAddress() {
		EditText field = new EditText(RuntimeEnvironment.getApplication());
		// Blank text counts as empty, and each failed check puts its message on the field as its
		// error.
		field.setText("  ");
		assertFalse(AppManager.hasText(field, "empty"));
		assertEquals("empty", field.getError().toString());
		assertFalse(AppManager.isEmailAddress(field, "invalid"));
		assertEquals("invalid", field.getError().toString());
		// With false as the last argument the blank field passes, though it doesn't match the
		// pattern.
		assertTrue(AppManager.isValid(field, "\\d+", "digits", false));

		// Surrounding spaces and a plus tag are accepted, and a passing check clears the error;
		// the rejected set covers a domain without a dot, a one-letter ending, a leading dot and
		// no @ at all.
		for (String email : new String[] {" ann@example.org ", "ann+news@mail.example.ch"}) {
			field.setText(email);
			assertTrue(email, AppManager.isEmailAddress(field, "invalid"));
			assertNull(field.getError());
		}
		for (String email : new String[] {"ann@example", "ann@example.o", ".ann@example.org", "ann.example.org"}) {
			field.setText(email);
			assertFalse(email, AppManager.isEmailAddress(field, "invalid"));
			assertEquals("invalid", field.getError().toString());
		}
	}
}
