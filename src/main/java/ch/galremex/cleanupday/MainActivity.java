package ch.galremex.cleanupday;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.ActionBar.Tab;
import android.app.ActionBar.TabListener;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Display;

import ch.galremex.cleanupday.utils.AppManager;
import ch.galremex.cleanupday.utils.DisplayWebViewActivity;
import ch.galremex.cleanupday.utils.GetJSONListener;
import ch.galremex.cleanupday.utils.JSONClient;

import com.mobileapptracker.MobileAppTracker;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MainActivity extends Activity{

	private HashMap<Tab, TabListener> listeners = new HashMap<Tab, ActionBar.TabListener>();
	private Activity that;
	public MobileAppTracker mobileAppTracker = null;
	protected Handler taskHandler = new Handler();
		
	/**
	 * Handles the first data load. Only a non-empty "action" value counts as success; then the
	 * splash timer is cancelled, the tabs are built and the loaded flag is set. Loads that end
	 * after that are dropped.
	 */
	GetJSONListener loadDataListener = new GetJSONListener() {
		public void onRemoteCallComplete(JSONObject jsonFromNet) {
			if(AppManager._LOADED_DATA) return;
			AppManager.setContent(jsonFromNet);
			
			if(AppManager.getContent("action").length()>0){
				taskHandler.removeCallbacksAndMessages(null);
				setContentView(R.layout.activity_main);
				createApp();
				AppManager._LOADED_DATA = true;
				
				// firstTime() clears the stored flag, so the welcome page opens once per install,
				// not on every load.
				if (firstTime()){
					Intent intent = new Intent(that, DisplayWebViewActivity.class);
					intent.putExtra("title", that.getResources().getString(R.string.app_name));
					intent.putExtra("action", "firstcall");
					startActivity(intent);
				}
			}
			else{
				AppManager.alertConError(that, R.string.sysErrorConLoadData);
			}
		}
	};
	
	/**
	 * Background refresh: content is replaced only when "action" is non-empty; on a missing key
	 * the previous content stays.
	 */
	GetJSONListener updateDataListener = new GetJSONListener() {
		public void onRemoteCallComplete(JSONObject jsonFromNet) {
			try{
				if(jsonFromNet.getString("action").length()>0){
					AppManager.setContent(jsonFromNet);
				}
			}
			catch (JSONException jsone){
				
			}	
		}
	};
	
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        
        that = this;
        
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Converts pixels to density-independent units, e.g. 720 px at density 2.0 gives 360.
        AppManager.screenW = (int) (size.x / getResources().getDisplayMetrics().density);
        AppManager.screenH = (int) (size.y / getResources().getDisplayMetrics().density);
        
        mobileAppTracker = new MobileAppTracker(this, "YOUR_ADVERTISER_ID", "YOUR_CONVERSION_KEY");
    }
    
    public void displaySplash(){
		
		// Only French and Italian have their own splash; all other languages get the default one.
		if (Locale.getDefault().getLanguage().compareTo("fr")==0)
			setContentView(R.layout.splash_fr);
		else if (Locale.getDefault().getLanguage().compareTo("it")==0)
			setContentView(R.layout.splash_it);
		else
			setContentView(R.layout.splash);
	}
	
	protected void setTimer(long milisec){
        Runnable t = new Runnable() {
			public void run() {
				runNextTask();
			}
		};

        // Schedule the next task
        taskHandler.postAtTime(t , SystemClock.uptimeMillis()+milisec);
    }
	
	protected void runNextTask(){
		if(AppManager.isNetworkAvailable(that)){
			// Replaces the splash layout before the data arrives.
			setContentView(R.layout.activity_main);
			
			JSONClient client = new JSONClient(this, loadDataListener, null);
			client.execute(AppManager.getUrl("showdata").toString());
		}
		else
		{
			AppManager.alertConError(that, R.string.sysErrorConLoadData);
		}
	}
    
    @Override
    public void onBackPressed(){
    	// Back sends the user to the home screen instead of finishing this activity.
    	Intent setIntent = new Intent(Intent.ACTION_MAIN);
    	setIntent.addCategory(Intent.CATEGORY_HOME);
    	setIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	startActivity(setIntent);
    }

	public void createApp(){
		// Fenster als tabs ausgeben
		ActionBar actionbar = getActionBar();
		actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		
		ActionBar.Tab tab1 = actionbar.newTab().setText(R.string.tab1_title );
		ActionBar.Tab tab2 = actionbar.newTab().setText(R.string.tab2_title);
		ActionBar.Tab tab3 = actionbar.newTab().setText(R.string.tab3_title);
		ActionBar.Tab tab4 = actionbar.newTab().setText(R.string.tab4_title);
		
		listeners.put(tab1, new MyTabListener(new Tab1Fragment()));
		listeners.put(tab2, new MyTabListener(new Tab2Fragment()));
		listeners.put(tab3, new MyTabListener(new Tab3Fragment()));
		listeners.put(tab4, new MyTabListener(new Tab4Fragment()));
		
		// Every tab needs its listener before addTab; tab order comes from the addTab calls below,
		// not from map iteration order.
		Iterator<Map.Entry<Tab, ActionBar.TabListener>> it = 
			listeners.entrySet().iterator();
		while(it.hasNext()) {
			Map.Entry<Tab, ActionBar.TabListener> entry = it.next();
			entry.getKey().setTabListener(entry.getValue());	
		}
		
		actionbar.addTab(tab1);
		actionbar.addTab(tab2);
		actionbar.addTab(tab3);
		actionbar.addTab(tab4);
	}
	
	// Returns true if these preferences do not exist.
	public boolean firstTime() {
		boolean firstTime = false;
		if (getFirstTimeCall()) {
			// fires only once, the first time this function is executed
			firstTime = true;
			// the boolean preference that is checked to see whether the
			// application has been run before or not is now set to False
			putFirstTimeCall(false);

			// to track app installs
			mobileAppTracker.trackInstall();
		}
		return firstTime;
	}

	// this function stores the "first time" flag in the shared preferences
	// of the activity.
	// INPUT:
	// - use is a boolean with value true if this is still the first start
	// or false if the application was already run
	// OUTPUT:
	// none
	private void putFirstTimeCall(boolean use) {
		SharedPreferences settings = getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = settings.edit();
		prefEditor.putBoolean("appCalled", use);
		// commit writes synchronously, so the flag is stored before the install is tracked.
		prefEditor.commit();
	}

	// this function retrieves and returns the first time preference value for
	// the application
	// INPUT:
	// none
	// OUTPUT:
	// - a boolean with value true if no preference exists or it is still set
	private boolean getFirstTimeCall() {
		// gets a saved boolean preference that indicates whether this is the
		// first time the application has been run
		SharedPreferences settings = getPreferences(MODE_PRIVATE);
		// the second parameter is the default value which is returned if no
		// preference is found with key "appCalled", thus meaning that this is
		// the first time the application is run
		return settings.getBoolean("appCalled", true);
	}
	
	public void onResume() {
		if(AppManager.isNetworkAvailable(that))
		{
			if(AppManager.needToUpdateData())
			{	
				JSONClient client2 = new JSONClient(this, updateDataListener, null);
				client2.execute(AppManager.getUrl("showdata").toString());
			}
		}
		// Until the first load succeeds, each resume shows the splash again and schedules a load
		// in 3000 ms.
		if(!AppManager._LOADED_DATA){
			displaySplash();
			setTimer(3000);
		}
		super.onResume();
	} 

	
}
