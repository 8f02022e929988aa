/*
 * Checks the Map and List tabs against the points the server returns near a GPS position: the
 * markers and their clustering, what taps on markers and info windows do, the dropping of points
 * at low zoom, and the list rows opening the same detail page.
 */
package ch.galremex.cleanupday;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import ch.galremex.cleanupday.utils.AppManager;
import ch.galremex.cleanupday.utils.DisplayWebViewActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MapAndListTest extends AppTest {
	/** The visible markers by title. */
	private static List<Marker> visible(GoogleMap map) {
		List<Marker> visible = new ArrayList<Marker>();
		for (Marker marker : map.getMarkers()) {
			if (marker.isVisible()) {
				visible.add(marker);
			}
		}
		// Sorting by title puts a cluster, which is titled with its count, before the named
		// points, since digits order before letters in String.compareTo.
		visible.sort((a, b) -> a.getTitle().compareTo(b.getTitle()));
		return visible;
	}

	/** The intent opens the detail page of the point, which the server serves. */
	private static void assertDetailPage(Intent intent, String id, String adresse) throws Exception {
		assertEquals("detail", intent.getStringExtra("action"));
		assertEquals(id, intent.getStringExtra("content"));
		DisplayWebViewActivity page = Robolectric.buildActivity(DisplayWebViewActivity.class, intent).setup().get();
		String url = shadowOf((WebView) page.findViewById(256)).getLastLoadedUrl();
		// The page must load the showdetail query for the id, and the server's page at that URL
		// must name the address.
		assertEquals(AppManager.getUrlQuery("showdetail", "id=" + id).toString(), url);
		assertTrue(new String(fetch(url), "UTF-8").contains(adresse));
	}

	@Test
	public void theMapShowsTheNearbyPointsClustered() throws Exception {
		gps(46.947, 7.444);
		GoogleMap map = map(startApp().get());
		assertEquals(18, map.getCameraPosition().zoom, 0);
		assertEquals(46.947, map.getCameraPosition().target.latitude, 1e-9);
		// Five points come back; three markers stay visible: one cluster titled "3" with the
		// snippet CLUSTERED and an icon bitmap, plus two single points.
		assertEquals(5, map.getMarkers().size());
		List<Marker> visible = visible(map);
		assertEquals(3, visible.size());
		Marker cluster = visible.get(0);
		assertEquals("3", cluster.getTitle());
		assertEquals("CLUSTERED", cluster.getSnippet());
		assertEquals(46.947, cluster.getPosition().latitude, 1e-9);
		assertEquals(7.444066667, cluster.getPosition().longitude, 1e-9);
		assertNotNull(cluster.getIcon().bitmap);
		assertEquals("Bärenplatz 2", visible.get(1).getTitle());
		assertEquals("Schauplatzgasse 11", visible.get(2).getTitle());

		// At zoom 13 the app shows the zoomToSee toast, clears all markers and drops the stored
		// points.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(46.947, 7.444), 13));
		settle();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.zoomToSee), ShadowToast.getTextOfLatestToast());
		assertTrue(map.getMarkers().isEmpty());
		assertNull(AppManager.getPoints());
	}

	@Test
	public void clustersJoinMarkersUnder100PixelsApart() throws Exception {
		gps(46.947, 7.444);
		MainActivity activity = startApp().get();
		Tab1Fragment tab1 = (Tab1Fragment) activity.getFragmentManager().findFragmentById(R.id.content);
		// At zoom 18 the 256 px world spans 67108864 px, so one pixel is 360 / 67108864 ≈ 5.36e-6
		// degrees; the point at 99 px joins point 0 in a cluster of 2, while the one at -101 px
		// stays alone as p2.
		double degreesPerPixel = 360 / (256 * Math.pow(2, 18));
		JSONArray points = new JSONArray();
		double[] offsets = {0, 99, -101};
		for (int i = 0; i < offsets.length; i++) {
			points.put(new JSONObject().put("id", "" + i).put("adresse", "p" + i).put("plz", "").put("ort", "")
					.put("lat", "46.947").put("lng", "" + (7.444 + offsets[i] * degreesPerPixel)));
		}
		// The listener is fed directly, so these three points replace the server's ones without a
		// network call.
		tab1.pointsListener.onRemoteCallComplete(new JSONObject().put("points", points));
		settle();
		List<Marker> visible = visible(map(activity));
		assertEquals(2, visible.size());
		assertEquals("2", visible.get(0).getTitle());
		assertEquals("p2", visible.get(1).getTitle());
	}

	@Test
	public void tapsOnMarkersZoomToggleAndOpenTheDetail() throws Exception {
		gps(46.947, 7.444);
		MainActivity activity = startApp().get();
		GoogleMap map = map(activity);
		List<Marker> visible = visible(map);
		Marker cluster = visible.get(0);
		Marker point = visible.get(1);

		// A first tap opens the info window and a second one closes it; a tap on the info window
		// itself opens the detail page of id 4.
		assertTrue(map.clickMarker(point));
		assertTrue(point.isInfoWindowShown());
		map.clickMarker(point);
		assertFalse(point.isInfoWindowShown());
		shadowOf(activity).clearNextStartedActivities();
		map.clickInfoWindow(point);
		assertDetailPage(shadowOf(activity).getNextStartedActivity(), "4", "Bärenplatz 2");

		// A cluster tap zooms in one level, from 18 to 19, onto the cluster; at zoom 21 the same
		// tap switches to the List tab, index 1.
		map.clickMarker(cluster);
		assertEquals(19, map.getCameraPosition().zoom, 0);
		assertEquals(7.444066667, map.getCameraPosition().target.longitude, 1e-9);
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(cluster.getPosition(), 21));
		map.clickMarker(cluster);
		assertEquals(1, activity.getActionBar().getSelectedNavigationIndex());
	}

	@Test
	public void theListShowsTheLoadedPoints() throws Exception {
		gps(46.947, 7.444);
		MainActivity activity = startApp().get();
		activity.getActionBar().setSelectedNavigationItem(1);
		settle();
		ListView list = (ListView) activity.findViewById(R.id.listItemView);
		// The rows are expected as address, postcode and town, with absent parts left out, as the
		// last three rows show.
		String[] rows = {"Bundesplatz 3, 3011 Bern", "Bundesgasse 8, 3011 Bern", "3011 Bern", "Bärenplatz 2, Bern", "Schauplatzgasse 11, 3011"};
		assertEquals(rows.length, list.getAdapter().getCount());
		for (int i = 0; i < rows.length; i++) {
			assertEquals(rows[i], list.getAdapter().getItem(i));
		}
		shadowOf(activity).clearNextStartedActivities();
		shadowOf(list).performItemClick(3);
		assertDetailPage(shadowOf(activity).getNextStartedActivity(), "4", "Bärenplatz 2");
	}
}
