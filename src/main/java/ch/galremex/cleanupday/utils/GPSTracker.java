/*
 * Reads the device's last known position once, in the constructor, and keeps it for the two
 * getters, which give 0 for both coordinates when none was found. canGetLocation turns true as
 * soon as either provider is enabled, even if that provider knows no position, and
 * showSettingsAlert lets the user open the location settings.
 */
package ch.galremex.cleanupday.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import ch.galremex.cleanupday.R;

/**
 * The device's position from the GPS or the network provider, whichever is enabled and knows
 * one; 0 when none is known.
 */
public class GPSTracker {
	private Activity activity;
	private Location location;
	public boolean canGetLocation = false;

	public GPSTracker(Activity activity) {
		this.activity = activity;
		LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		// GPS is asked first; the network provider only fills in when GPS is disabled or returns
		// null, because the null check stops a later provider from overwriting an earlier result.
		String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
		for (String provider : providers) {
			if (locationManager.isProviderEnabled(provider)) {
				canGetLocation = true;
				if (location == null) {
					location = locationManager.getLastKnownLocation(provider);
				}
			}
		}
	}

	public double getLatitude() {
		return location != null ? location.getLatitude() : 0;
	}

	public double getLongitude() {
		return location != null ? location.getLongitude() : 0;
	}

	/**
	 * Asks the user to turn on location in the settings.
	 */
	public void showSettingsAlert() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
		alertDialog.setMessage(R.string.sysErrorGPSforPinmap);
		alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The tracker does not notice a change made there; a new GPSTracker must be built
				// to read the position again.
				activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			}
		});
		alertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialog.show();
	}
}
