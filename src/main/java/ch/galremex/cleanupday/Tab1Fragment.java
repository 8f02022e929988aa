/*
 * Shows collection points on a Google map and lets the user open a detail page for each one. Each
 * camera move is recorded in AppManager; above a fixed zoom it asks the server for the points in
 * the visible area, and otherwise it clears the map. The reply goes to pointsListener, which
 * rebuilds all markers hidden, stores each marker's point id in AppManager._MARKERS and calls
 * checkMarkers. checkMarkers takes the screen positions of the markers in view, and
 * CheckMarkersTask groups them off the UI thread, then shows one marker per group. The
 * isPointsLoading flag stops a second request from starting while one is still open.
 */
package ch.galremex.cleanupday;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ch.galremex.cleanupday.utils.AppManager;
import ch.galremex.cleanupday.utils.DisplayWebViewActivity;
import ch.galremex.cleanupday.utils.GPSTracker;
import ch.galremex.cleanupday.utils.GetJSONListener;
import ch.galremex.cleanupday.utils.JSONClient;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class Tab1Fragment extends Fragment{
	private Activity activity=null;
	/**
	 * Static, so the map outlives a single fragment instance; onCreateView fetches it again from
	 * the MapFragment each time the view is built.
	 */
	private static GoogleMap map = null;
	private TextView markerHint;
	private Toast toast;
	GPSTracker mGPS;

	/**
	 * Markers from the latest server reply; pointsListener replaces the list and checkMarkers
	 * reads it.
	 */
	private ArrayList<Marker> markers = new ArrayList<Marker>();

	// JSON node keys
	private static final String TAG_POINTS = "points";
	private static final String TAG_ID = "id";
	private static final String TAG_ADRESSE = "adresse";
	private static final String TAG_PLZ = "plz";
	private static final String TAG_ORT = "ort";
	private static final String TAG_LAT = "lat";
	private static final String TAG_LNG = "lng";
	/**
	 * Set by loadPoints before a request and cleared by pointsListener on success or on a JSON
	 * error, so camera moves made during a request start no new one.
	 */
	private boolean isPointsLoading=false;

	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		activity = getActivity();

		RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(
				R.layout.tab1_fragment_layout, container, false);

		// Looks up the hint in the activity's layout, not in the inflated fragment layout.
		markerHint = (TextView) getActivity().findViewById(R.id.markerHint);

		AppManager.d("GTEST ----> onCreateViewonCreateViewonCreateView");
		AppManager.d("GTEST ----> isPointsLoading = "+isPointsLoading);
		
		//Toast
		toast = Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.zoomToSee), Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER_VERTICAL,0,0);

		if (map == null) {
			map = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
			map.setMyLocationEnabled(true);
			// Index 1 of the returned array is read as latitude and index 2 as longitude.
			double[] curLoc = AppManager.getCurLoc(activity);
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(curLoc[1], curLoc[2]), AppManager._MAP_STATE_ZOOM));
		} else {
			map = ((MapFragment) getFragmentManager()
					.findFragmentById(R.id.map)).getMap();
			map.setMyLocationEnabled(true);
			double[] curLoc = AppManager.getCurLoc(activity);
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(curLoc[1], curLoc[2]), AppManager._MAP_STATE_ZOOM));
		}

		
		// set Listeners
		map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

			private float currentZoom = -1;

			@Override
			public void onCameraChange(CameraPosition pos) {
				// Saves zoom and centre into AppManager on every move, so the camera can be put
				// back when the view is rebuilt.
				AppManager._MAP_STATE_ZOOM = pos.zoom;
				AppManager._MAP_STATE_LatLng = pos.target;

				// Above this zoom, points are requested for the visible area. At or below it,
				// markers and stored points are dropped and the hint is shown instead.
				if (pos.zoom > 13.080189) {
					loadPoints();
					AppManager.d("Zoom:"+pos.zoom+"  LatLng:"+pos.target.toString());
					toast.cancel();
				} else {
					toast.show();
					map.clear();
					AppManager._POINTS=null;
				}

				if (pos.zoom != currentZoom) {
					currentZoom = pos.zoom;
				}
			}
		});


		map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(final Marker marker) {
				// Cluster markers are the ones that CheckMarkersTask gave the "CLUSTERED" snippet.
				// Any other marker just toggles its info window.
				if (marker.getSnippet().compareTo("CLUSTERED") == 0)  {	//CLUSTERED
					AppManager._MAP_STATE_ZOOM = map.getCameraPosition().zoom;
					AppManager._MAP_STATE_LatLng = marker.getPosition();
					// At maximum zoom a cluster can't be split any further, so the list tab (index
					// 1) is selected instead.
					if(map.getMaxZoomLevel()<=map.getCameraPosition().zoom){
						//Zum Tab2 wechseln, da Maximum Zoom erreicht
						getActivity().getActionBar().setSelectedNavigationItem(1); 
					}else{
						marker.hideInfoWindow();
						// Zooming in by one level triggers onCameraChange, which reloads and
						// reclusters at the new scale.
						map.moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), map.getCameraPosition().zoom+1));
					}
				}else{
					if (!marker.isInfoWindowShown()) {
						marker.showInfoWindow();
					} else {
						marker.hideInfoWindow();
					}
				}
				
				// Returning true stops the map's default marker handling, so the camera isn't also
				// centred on the marker.
				return true;
			}
		});

		map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick(Marker marker) {
				Intent intent = new Intent(getActivity(),DisplayWebViewActivity.class);
				intent.putExtra("action", "detail");
				intent.putExtra("title", getActivity().getResources().getString(R.string.detail));
				// _MARKERS maps the map's marker id to the server's point id, as filled in by
				// pointsListener.
				intent.putExtra("content", ""+AppManager._MARKERS.get(marker.getId()));
				startActivity(intent);
			}
		});

		return relativeLayout;
	}

	public void sendMessage(View view) {
		Intent intent = new Intent(activity,DisplayWebViewActivity.class);
		startActivity(intent);
	}


	@Override
	public void onDestroyView() {
		// Removes the nested MapFragment so that it is not still attached to the fragment manager
		// when this view is built again. Any exception is ignored so that super.onDestroyView
		// still runs.
		try {
	        MapFragment f = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
	        FragmentTransaction ft = getFragmentManager().beginTransaction();
	        ft.remove(f);
	        ft.commit();
	    } catch (Exception e) {

	    }
	    super.onDestroyView();
	}


	/**
	 * The request carries the device position (when GPSTracker has one), the camera centre and the
	 * size of the visible area in degrees, sent as name/value pairs in alternating list entries.
	 */
	public void loadPoints(){
		// Creating arraylist to hold parameters
		if(AppManager.isNetworkAvailable(getActivity())){
			AppManager.d("loadPoints");
			if(!isPointsLoading){				
					isPointsLoading=true;
					
					ArrayList<String> params = new ArrayList<String>();
					
					GPSTracker mGPS = new GPSTracker(getActivity());
					if (mGPS.canGetLocation) {
						params.add("latCur");
						params.add(Double.toString(mGPS.getLatitude()));
						params.add("lngCur");
						params.add(Double.toString(mGPS.getLongitude()));
					} 
					
					params.add("latCenter");
					params.add(Double.toString(map.getCameraPosition().target.latitude));
					params.add("lngCenter");
					params.add(Double.toString(map.getCameraPosition().target.longitude));
					VisibleRegion vr = map.getProjection().getVisibleRegion();
					params.add("latDelta");
					// The latitude span is the far-left latitude minus the near-left one; for
					// example, 47.40 − 47.35 gives 0.05.
					params.add(Double.toString(vr.farLeft.latitude-vr.nearLeft.latitude));
					params.add("lngDelta");
					params.add(Double.toString(vr.farRight.longitude-vr.farLeft.longitude));

					// The request runs through JSONClient, and its result arrives in
					// pointsListener.
					JSONClient client = new JSONClient(activity, pointsListener, params);
					client.execute(AppManager.getUrl("getpoints").toString());
			}
			
		}else{
			AppManager.alertConError(getActivity(), R.string.sysErrorConLoadData);
		}
	}


	GetJSONListener pointsListener = new GetJSONListener() {

		@Override
		public void onRemoteCallComplete(JSONObject jsonFromNet) {

			try {
				// Only logs the "sql" field, and a missing field is caught here so that the points
				// are still read.
				AppManager.d(jsonFromNet.getString("sql"));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			// Clears every marker before the new set is added, so old markers are never left
			// behind.
			map.clear();
			// Getting JSON Array from the response
			try {
				JSONArray points = jsonFromNet.getJSONArray(TAG_POINTS);
				// Stores the raw array in AppManager so that Tab2Fragment can list the same
				// points.
				AppManager.setPoints(points);
				AppManager._MARKERS = new HashMap< String, String>();
				markers = new ArrayList<Marker>();

				if (points != null) {
					// looping through All points and add them to the map
					for (int i = 0; i < points.length(); i++) {
						JSONObject c = points.getJSONObject(i);

						// Storing each json item in variable
						String id = c.getString(TAG_ID);
						String adresse = c.getString(TAG_ADRESSE);
						String plz = c.getString(TAG_PLZ);
						String ort = c.getString(TAG_ORT);
						String lat = c.getString(TAG_LAT);
						String lng = c.getString(TAG_LNG);
						
						Marker marker = map
								.addMarker(new MarkerOptions()
								.position(
										new LatLng(
												Double.parseDouble(lat),
												Double.parseDouble(lng)))
										.title(adresse)
										.snippet(plz + " "+ ort)
										.icon(BitmapDescriptorFactory
												.fromResource(R.drawable.ic_point_red)));
						markers.add(marker);
						// Added hidden; only the group leaders that CheckMarkersTask picks are
						// made visible.
						marker.setVisible(false);
						

						AppManager._MARKERS.put(marker.getId(), id);
					}

					checkMarkers(map);

				}

				isPointsLoading=false;
				

			} catch (JSONException e) {
				isPointsLoading=false;
				e.printStackTrace();
			}
		}
	};


	/**
	 * Works on the UI thread, because the projection and marker state can only be read there, and
	 * passes plain screen points to the background task.
	 */
	private void checkMarkers(GoogleMap map) {
		Projection projection = map.getProjection();
		LatLngBounds bounds = map.getProjection().getVisibleRegion().latLngBounds;

		HashMap<Marker, Point> points = new HashMap<Marker, Point>();

		for (Marker marker :  markers) {
			if (bounds.contains(marker.getPosition())) {
				points.put(marker, projection.toScreenLocation(marker.getPosition()));
				// Markers outside the visible bounds stay out of the map and remain hidden.
				marker.setVisible(false);
			}
		}

		CheckMarkersTask checkMarkersTask = new CheckMarkersTask();
		checkMarkersTask.execute(points);



	}

	/**
	 * Greedy grouping: each marker joins the first existing group whose anchor point is closer
	 * than 100 pixels, or else starts a new group anchored at its own point.
	 */
	private class CheckMarkersTask extends AsyncTask<HashMap<Marker, Point> , Void, HashMap<Point, ArrayList<Marker>>> {

		private double findDistance(float x1, float y1, float x2, float y2) {
			return Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
		}

		@Override
		protected HashMap<Point, ArrayList<Marker>> doInBackground(HashMap<Marker, Point>... params) {
			HashMap<Point, ArrayList<Marker>> clusters = new HashMap<Point, ArrayList<Marker>>();
			HashMap<Marker, Point> points = params[0];

			for (Marker marker : points.keySet()) {

				Point point = points.get(marker);

				boolean wasClustered = false;

				for (Point p : clusters.keySet()) {
					// The test is strict: anchors at (0,0) and (60,80) are exactly 100 px apart,
					// so the second marker starts its own group.
					if (findDistance(point.x, point.y, p.x, p.y) < 100) {
						wasClustered = true;
						clusters.get(p).add(marker);
						break;
					}else{
						AppManager.d("Distance: "+findDistance(point.x, point.y, p.x, p.y));
					}
				}
				if (!wasClustered) {
					ArrayList<Marker> markersForPoint = new ArrayList<Marker>();
					markersForPoint.add(marker);
					clusters.put(point, markersForPoint);
				}
			}
			return clusters;
		}

		@Override
		protected void onPostExecute(HashMap<Point, ArrayList<Marker>> result) {
			for (Point point : result.keySet()) {
				ArrayList<Marker> markersForPoint = result.get(point);
				// The first marker in each group stands for the whole group, and the other markers
				// stay hidden.
				Marker mainMarker = markersForPoint.get(0);
				if (markersForPoint.size() > 1) {
					double latitudetmp = 0;
					double longitudetmp = 0;
					for (int x = 0;x < markersForPoint.size();x++) {
						latitudetmp += markersForPoint.get(x).getPosition().latitude;
						longitudetmp += markersForPoint.get(x).getPosition().longitude;
					}
					// The leader moves to the mean position of the group; two markers at latitude
					// 47.0 and 47.2 give 47.1.
					latitudetmp /= markersForPoint.size();
					longitudetmp /= markersForPoint.size();
					mainMarker.setPosition(new LatLng(latitudetmp,longitudetmp));

					Bitmap icon_red_cluster = AppManager.drawTextToBitmap(getActivity(), Integer.toString(markersForPoint.size()));
					mainMarker.setIcon(BitmapDescriptorFactory.fromBitmap(icon_red_cluster));
					mainMarker.setTitle(Integer.toString(markersForPoint.size()));
					mainMarker.setSnippet("CLUSTERED");
				}
				mainMarker.setVisible(true);
			}
		}
	}

}
