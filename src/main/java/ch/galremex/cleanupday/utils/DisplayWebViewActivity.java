/*
 * Shows one screen whose content is chosen by the intent's "action" extra: a server detail page,
 * stored HTML, the first-run info page, or a form confirming a submitted mapping. onCreate first
 * builds a WebView for the action, and for "firstcall" and "confirmmapping" then replaces it with
 * a layout holding its own webview and button. In the confirmation form, the submit button
 * validates email and name, sends them with the username and the "lastinsertid" extra to the
 * contest endpoint through JSONClient, and shows the server's reply in a dialog via a
 * GetJSONListener. AppManager supplies the URLs, HTML and validation, and its switchToMap flag is
 * raised on the confirmation path.
 */
package ch.galremex.cleanupday.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.galremex.cleanupday.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor") 
public class DisplayWebViewActivity extends Activity {

	@SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        
        // The meaning of content depends on action: an id for "detail", a stored section key for
        // "html", and raw body HTML for "confirmmapping"; lastinsertid is only sent by the
        // confirmation submit.
        Intent intent = getIntent();
        String action = intent.getStringExtra("action");
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");
        final String lastinsertid = intent.getStringExtra("lastinsertid");
        
        AppManager.d("title: " + title);
        
        setTitle(title);
        WebView myWebView = new WebView(this);
        myWebView.setId(256);
        myWebView.setScrollContainer(false);
        myWebView.getSettings().setUseWideViewPort(true);
        // Exactly one branch runs; an action matching none of them leaves an empty WebView as the
        // screen.
        if(action.compareTo("detail")==0) {
        	AppManager.d("detail: " + content);
        	// Only this mode fetches its page from the server; the others render content already
        	// stored in AppManager.
        	myWebView.loadUrl(AppManager.getUrlQuery("showdetail", "id=" + content).toString());
	    } else if(action.compareTo("html")==0) {
	        myWebView.setId(256);
	        myWebView.setScrollContainer(true);
	        myWebView.loadDataWithBaseURL(null, AppManager.getHtml(content), "text/html", "UTF-8", null);
	    } else if(action.compareTo("firstcall")==0) {
	       	myWebView.setId(256);
	        myWebView.setScrollContainer(true);
	        myWebView.loadDataWithBaseURL(null, AppManager.getHtml("appinfo"), "text/html", "UTF-8", null);
	        
	        
	        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	 
	        myWebView.setLayoutParams(params);
        } else if(action.compareTo("confirmmapping")==0) {
        	myWebView.setId(256);
	        myWebView.setScrollContainer(true);
	        myWebView.loadDataWithBaseURL(null, AppManager.getHtmlC(content), "text/html", "UTF-8", null);
        }
        // For "firstcall" and "confirmmapping" this view is replaced just below by a layout, so
        // only the layout's own webview ends up visible.
        setContentView(myWebView);
        
        
        if(action.compareTo("firstcall")==0) {
	        setContentView(R.layout.appinfo);

	        
	    	
	    	WebView webview = (WebView) findViewById(R.id.webview);
	    	
	        webview.setId(259);
	        webview.setScrollContainer(true);
	        webview.loadDataWithBaseURL(null, AppManager.getHtml("appinfo"), "text/html", "UTF-8", null);
	        
	       
	        
	        Button btnSubmit = (Button) findViewById(R.id.btnSubmit);
	        final Activity activity = this;
	        btnSubmit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// On the info screen the button only closes the activity.
					activity.finish();
				}
			});
        } 
      if(action.compareTo("confirmmapping")==0) {
    	  
    	  	// The flag is raised as soon as the confirmation opens, before anything is submitted.
    	  	AppManager.switchToMap = true;
          
	        setContentView(R.layout.tab3_confirmmapping_layout);

	        
	    	
	    	WebView webview = (WebView) findViewById(R.id.webview);
	    	
	        webview.setId(259);
	        webview.setScrollContainer(true);
	        webview.loadDataWithBaseURL(null, AppManager.getHtmlC(content), "text/html", "UTF-8", null);
	        
	        setTitle(title);
	        
	        final Activity activity = this;
	        final EditText editTextEmail = (EditText)findViewById(R.id.editTextEmail);
	        editTextEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {

	            @Override
	            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	                // Only key events carrying Enter hide the keyboard; editor actions without a
	                // key event are ignored, and returning false lets the default handling
	                // continue.
	                if (event != null&& (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
	                 InputMethodManager in = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
	              //Hide your keyboard here!!!!!!
	                 

	                 in.hideSoftInputFromWindow(editTextEmail.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	                }
	                return false;
	            }
	        });
	        
		        
	        
	        final EditText editTextName = (EditText)findViewById(R.id.editTextName);
	        editTextName.setOnEditorActionListener(new TextView.OnEditorActionListener() {

	            @Override
	            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	                if (event != null&& (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
	                 InputMethodManager in = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
	              //Hide your keyboard here!!!!!!
	                 

	                 in.hideSoftInputFromWindow(editTextName.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	                }
	                return false;
	            }
	        });
	        
	        
	        
	        
	        final EditText editTextUsername = (EditText)findViewById(R.id.editTextUsername);
	        editTextUsername.setOnEditorActionListener(new TextView.OnEditorActionListener() {

	            @Override
	            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	                if (event != null&& (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
	                 InputMethodManager in = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
	              //Hide your keyboard here!!!!!!
	                 

	                 in.hideSoftInputFromWindow(editTextUsername.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	                }
	                return false;
	            }
	        });
	        
	        
	        
	        
	        final Button btnSubmit = (Button) findViewById(R.id.btnSubmit);
	        btnSubmit.setOnClickListener(new View.OnClickListener() {
	        	
	        	// Created once with the click listener and reused for every submit.
	        	GetJSONListener contestListener = new GetJSONListener() {
					public void onRemoteCallComplete(JSONObject jsonFromNet){
						// The button was disabled when the request was sent so that it cannot be
						// sent twice; the reply enables it again.
						btnSubmit.setEnabled(true);
						try {
							AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
			        		// The reply must contain "title" and "msg" strings; if either is
			        		// missing, the JSONException path shows a fatal connection error and
			        		// the screen stays open.
			        		alertDialog.setTitle(jsonFromNet.getString("title"));
							alertDialog.setMessage(jsonFromNet.getString("msg"));
							alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
			        			public void onClick(DialogInterface dialog, int which) {
			        				// Dismissing the reply dialog also closes this screen.
			        				AppManager.switchToMap = true;
			        				dialog.cancel();
			        				activity.finish();
			        			}
			        		});
							alertDialog.show();
							
						} catch (JSONException e) {
							e.printStackTrace();
							AppManager.alertConError(activity, R.string.sysErrorFatal);
						}
						
					};
				};
				
				@Override
				public void onClick(View v) {
					
					
					// When offline, a connection error is shown and nothing is sent.
					if(AppManager.isNetworkAvailable(activity)) {
						boolean valid = false;	
						// The checks short-circuit in order: email present, email well formed,
						// name present; the first failure marks its field and stops. The username
						// is optional and not checked.
						if(AppManager.hasText(editTextEmail, activity.getResources().getString(R.string.sysErrorMail)) && AppManager.isEmailAddress(editTextEmail, activity.getResources().getString(R.string.sysErrorValidMail)) && AppManager.hasText(editTextName, activity.getResources().getString(R.string.sysErrorName))) {
							valid = true;
						}
						
						if(valid) {
							btnSubmit.setEnabled(false);
							// Names and values alternate in the list: lastinsertid, email, name
							// and username, each followed by its value, with field values
							// untrimmed.
							ArrayList<String> params =  new ArrayList<String>();
							
							params.add("lastinsertid");
							params.add(lastinsertid);
							
							params.add("email");
							params.add(editTextEmail.getText().toString());
							
							params.add("name");
							params.add(editTextName.getText().toString());
							
							params.add("username");
							params.add(editTextUsername.getText().toString());
														
							JSONClient client = new JSONClient(activity, contestListener, params);
							
							// Posts to the "addcontest" URL, which adds mode=contest to the
							// adddata path.
							client.execute(AppManager.getUrl("addcontest").toString());
							 
						}
					} else {
						AppManager.alertConError(activity, R.string.sysErrorConLoadData);
					}
					
				}
			});
			
        }
        
    }


	
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // The Up button returns to the parent activity in the same task; other items get the
	    // default handling.
	    switch (item.getItemId()) {
	        case android.R.id.home:
	            NavUtils.navigateUpFromSameTask(this);
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
}
