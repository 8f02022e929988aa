package ch.galremex.cleanupday;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.ActionBar.Tab;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Build;

/**
 * Shows the fragment of its tab in the content container while the tab is selected.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MyTabListener implements ActionBar.TabListener {
	private Fragment fragment;

	public MyTabListener(Fragment fragment) {
		this.fragment = fragment;
	}

	public void onTabSelected(Tab tab, FragmentTransaction ft) {
		ft.add(R.id.content, fragment);
	}

	public void onTabUnselected(Tab tab, FragmentTransaction ft) {
		ft.remove(fragment);
	}

	public void onTabReselected(Tab tab, FragmentTransaction ft) {
	}
}
