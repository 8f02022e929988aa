/* Stand-in for the MobileAppTracker install-tracking service: it logs the call and sends nothing. */
package com.mobileapptracker;

import android.content.Context;
import android.util.Log;

public class MobileAppTracker {
	private final String advertiserId;

	public MobileAppTracker(Context context, String advertiserId, String conversionKey) {
		this.advertiserId = advertiserId;
	}

	public void trackInstall() {
		Log.i("MobileAppTracker", "trackInstall for " + advertiserId);
	}
}
