/* Stand-in for the Google Maps renderer (com.google.android.gms.maps): only the members the app calls. */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/** Web Mercator around the camera's target, a world 256 * 2^zoom pixels wide, in a view of the given size. */
public final class Projection {
	private final CameraPosition camera;
	private final int width;
	private final int height;
	private final double worldSize;

	Projection(CameraPosition camera, int width, int height) {
		this.camera = camera;
		this.width = width;
		this.height = height;
		this.worldSize = 256 * Math.pow(2, camera.zoom);
	}

	private double worldX(double longitude) {
		return (longitude + 180) / 360 * worldSize;
	}

	private double worldY(double latitude) {
		double sin = Math.sin(Math.toRadians(latitude));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
	}

	/**
	 * This ignores bearing and tilt, which the real Projection applies; this camera has neither.
	 */
	public Point toScreenLocation(LatLng location) {
		return new Point((int) Math.round(worldX(location.longitude) - worldX(camera.target.longitude) + width / 2.0),
				(int) Math.round(worldY(location.latitude) - worldY(camera.target.latitude) + height / 2.0));
	}

	/**
	 * This is private in the stub; the real Projection offers this inverse as a public
	 * fromScreenLocation(Point).
	 */
	private LatLng fromScreen(int x, int y) {
		double worldX = worldX(camera.target.longitude) + x - width / 2.0;
		double worldY = worldY(camera.target.latitude) + y - height / 2.0;
		double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * worldY / worldSize))));
		return new LatLng(latitude, worldX / worldSize * 360 - 180);
	}

	public VisibleRegion getVisibleRegion() {
		LatLng nearLeft = fromScreen(0, height);
		LatLng farRight = fromScreen(width, 0);
		return new VisibleRegion(nearLeft, fromScreen(width, height), fromScreen(0, 0), farRight, new LatLngBounds(nearLeft, farRight));
	}
}
