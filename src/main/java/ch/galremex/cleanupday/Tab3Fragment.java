/*
 * Lets the user report a spot by photo: it takes a camera picture, stores it with the device
 * position, and uploads it with a remark to the server. takePhoto has the camera app write a
 * full-size image to a fixed external-storage file. onActivityResult loads that image and records
 * lat/lng, but only when a location is available. The submit handler then scales, JPEG-encodes and
 * Base64-encodes the photo and posts it through JSONClient, and remoteCallListener handles the
 * reply. The fields isFotoSet, fotoBm, imageUri, lat and lng carry this state between the
 * callbacks, and onResume clears it after a finished submission.
 */
package ch.galremex.cleanupday;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import ch.galremex.cleanupday.utils.AppManager;
import ch.galremex.cleanupday.utils.DisplayWebViewActivity;
import ch.galremex.cleanupday.utils.GPSTracker;
import ch.galremex.cleanupday.utils.GetJSONListener;
import ch.galremex.cleanupday.utils.JSONClient;

import com.google.android.gms.maps.model.LatLng;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi") @TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class Tab3Fragment extends Fragment {
	private ImageButton btnFoto;
	/**
	 * Gates the submit button: while false, a tap opens the camera instead of uploading.
	 */
	private boolean isFotoSet = false;
	private Bitmap fotoBm;
	/**
	 * Set by takePhoto and read back in onActivityResult, because the image is located by this
	 * file URI rather than by the result intent.
	 */
	private Uri imageUri;
	private EditText textBemerkungen;
	private Button btnSubmit;
	/**
	 * Captured when the photo is accepted, not when it is submitted, so the upload carries the
	 * position of the photo.
	 */
	private double lat,lng;
    
    WebView myWebView;
    int CAMERA_PIC_REQUEST = 0;
    
	@SuppressLint("NewApi")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab3_fragment_layout, container, false);
        
        // The HTML is built from a string resource wrapped by AppManager.getHtmlC and loaded with
        // no base URL.
        WebView myWebView = (WebView) view.findViewById(R.id.webview);
		myWebView.loadDataWithBaseURL(null,
				AppManager.getHtmlC(
			
						"<br /><p>" +
						getResources().getString(R.string.mapping_info)+
						"</p><br /><div class='divider'></div>"		
				)
				
		,"text/html","UTF-8", null);
		
		
		btnFoto = (ImageButton) view.findViewById(R.id.btnFoto);
		btnFoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				takePhoto(v);
			}
		});
		
		 
		textBemerkungen = (EditText) view.findViewById(R.id.textBemerkungen);
		textBemerkungen.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only a real Enter key event hides the keyboard; for an IME action the event is
                // null and nothing happens. Returning false leaves the default editor handling in
                // place.
                if (event!=null&&(event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                	InputMethodManager in = (InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);  
                    in.hideSoftInputFromWindow(textBemerkungen.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }
        });
		btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Disabled first so repeated taps cannot start a second upload; each failure
				// branch below re-enables it, and onResume does too.
				btnSubmit.setEnabled(false);
				
				//check Foto der Markierung
				if(!isFotoSet) {
					// Without a photo the button stays disabled here; onResume re-enables it when
					// the fragment returns from the camera.
					takePhoto(v);
				} else {
					//Get Coords
		            GPSTracker mGPS = new GPSTracker(getActivity());
		            if(mGPS.canGetLocation ){
		            	
		            	//Check Online-Status	            	 
		            	 if(	AppManager.isNetworkAvailable(getActivity()) ) {
		            		
		            		 ByteArrayOutputStream bao = new ByteArrayOutputStream();
		            		
		            		//bitmap resizen
		            		double w = fotoBm.getWidth();
		            		double h = fotoBm.getHeight();
		            		
		            		// Scales to a width of 1280 keeping the aspect ratio, e.g. 2560x1920
		            		// gives a factor of 0.5 and a size of 1280x960. Photos 1280 wide or
		            		// narrower have a factor of at least 1 and are sent unscaled, never
		            		// enlarged.
		            		double resizefactore = 1280.0/w;
		            		int newheight = (int)(resizefactore * h);
		            		
		            		
		            		Bitmap bitmapOrg;
		            		if(resizefactore <1)
		            			bitmapOrg = Bitmap.createScaledBitmap(fotoBm, 1280, newheight, false);
		            		else
		            			bitmapOrg = fotoBm;
		            		
		            			//compress
		            		bitmapOrg.compress(Bitmap.CompressFormat.JPEG, 85, bao);
		            		// The JPEG at quality 85 is the payload; Base64.DEFAULT wraps the
		            		// encoded text in lines.
		            		byte[] imageBytes = bao.toByteArray();
		            		
		            		//encode base64
		            		String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
		            		
		            		// Filled as alternating name and value entries: foto, lat, lng and
		            		// bemerkungen, each followed by its value.
		            		ArrayList<String> params = new ArrayList<String>();
		            		
		            		params.add("foto");
		            		params.add(encodedImage);	
		            		params.add("lat");
		            		params.add(Double.toString(lat));
		            		params.add("lng");
		            		params.add(Double.toString(lng));
		            		params.add("bemerkungen");
		            		params.add(textBemerkungen.getText().toString());
		            		
	            	    	// The server reply is delivered to remoteCallListener, which
	            	    	// re-enables the button.
	            	    	JSONClient client = new JSONClient(getActivity(), remoteCallListener, params);
	            	    	
	            	    	
	            	    	client.execute(AppManager.getUrl("add").toString());
		            		
		            	}  else {
		            		//NICHT VERBUNDEN
		            		AppManager.alertConError(getActivity(),R.string.sysErrorSaveOnWeb);
		            		btnSubmit.setEnabled(true);
		            	}	            	
		            } else {
		                // cant get location
		                mGPS.showSettingsAlert();
		                btnSubmit.setEnabled(true);
		            }
				}
				
			}
		});    
               
        return view;
    }
	
	@Override
	public void onResume() {
		
		// The flag is set outside this class and cleared before use, so the reset and the switch
		// to tab 0 happen once per set.
		if(AppManager.switchToMap) {
			AppManager.switchToMap = false;
						
			//RESET TAB
	        btnFoto.setImageBitmap(null);
			imageUri = null;
	        fotoBm =null;
	        isFotoSet = false;
	        textBemerkungen.setText("");
			
			//ZURÜCK TO TAB1
	        getActivity().getActionBar().setSelectedNavigationItem(0);	         			
		}
		
		// Re-enabled on every resume, including the return from the camera started by the submit
		// button.
		btnSubmit.setEnabled(true);
		
		super.onResume();
	}
	
	
	
	/**
    * Opens camera to take a photo to save in the sdcard directory
    * @param view
     */
    public void takePhoto(View view)
    {
      Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
     
      // A fixed file name, so each capture overwrites the previous one.
      File photo = new File(Environment.getExternalStorageDirectory(), "CleanUpDay.jpg");
      intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
     
      imageUri = Uri.fromFile(photo);
     
      // Request code 100 is the one onActivityResult checks.
      startActivityForResult(intent, 100);
    }

    
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent){
            super.onActivityResult(requestCode, resultCode, intent);
            // Only request 100 with RESULT_OK is handled; a cancelled capture leaves any earlier
            // photo and position in place.
            switch(requestCode){
            case 100:
            
            if(resultCode==Activity.RESULT_OK){   
                    
                   Uri selectedImage = imageUri;
                   getActivity().getContentResolver().notifyChange(selectedImage, null);
                   ContentResolver cr = getActivity().getContentResolver();
                   Bitmap bitmap = null;
                   try {
                         // Loads the full-size image from the file the camera wrote.
                         bitmap = MediaStore.Images.Media.getBitmap(cr, selectedImage);
                        
                         //Get Coords
                         GPSTracker mGPS = new GPSTracker(getActivity());
                         
                         // Without a location the photo is not accepted: isFotoSet stays false, no
                         // thumbnail is shown, and the settings alert appears instead.
                         if(mGPS.canGetLocation ){
                        	 
                        	 	btnFoto.setImageBitmap(bitmap);
                        	 	btnFoto.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

     	                        
     	                        lat = mGPS.getLatitude();
     							lng = mGPS.getLongitude();
     	                        fotoBm = bitmap;
     	                        
     	                        isFotoSet = true;
                        	 
                        	 
                         } else {
                             // cant get location
                             mGPS.showSettingsAlert();
                         }
                        
                   } catch (Exception e) {
                	// Any failure while loading or locating shows the fatal error alert and leaves
                	// the photo state unchanged.
                	AppManager.alertConError(getActivity(),R.string.sysErrorFatal);
                         
                   }
                       
            }   
           
            }
    }
    
    
    
    
    
    /**
	 * JSONlistener
	 */
	GetJSONListener remoteCallListener = new GetJSONListener() {			
		@Override
		public void onRemoteCallComplete(JSONObject jsonFromNet) {
			
			//Set Karte zentrieren auf aktuelle Koordinaten
			AppManager._MAP_STATE_LatLng = new LatLng(lat,lng);
			AppManager._MAP_STATE_ZOOM	 = 17;
			
			try {
				// An action of "0" counts as failure; any other value is success. If action is
				// missing, getString throws, and the outer catch re-enables the button.
				if("0".equals(jsonFromNet.getString("action"))) {
					AppManager.alertConError(getActivity(),R.string.sysErrorFatal);
					btnSubmit.setEnabled(true);
				} else {			
					btnSubmit.setEnabled(true);
					
					try {								
						Intent i = new Intent(getActivity(), DisplayWebViewActivity.class);
						i.putExtra("action", "confirmmapping");
						i.putExtra("title", getActivity().getResources().getString(R.string.tab3_title));
						
						// The confirmation page is built from the server fields ctitle, ctext and
						// cbild, with the image shown at a fixed 290x122.
						String html = "<br /><h1>"+jsonFromNet.getString("ctitle")+"</h1>" +
			        			"<p>"+jsonFromNet.getString("ctext")+"</p>" +
			        			"<p class='p15'>" +
			        					"<img width='290' height='122' src='"+jsonFromNet.getString("cbild")+"' />" +
			        			"</p>" +
			        			"<br /><div class='divider'></div>";			        	
			        	
						i.putExtra("content", html);
						// If this or any confirmation field is missing, the inner catch only logs
						// the error; the button was already re-enabled above, and no page opens.
						i.putExtra("lastinsertid", jsonFromNet.getString("lastinsertid"));
						startActivity(i);
					} catch (JSONException e) {								
						e.printStackTrace();
					}
					
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				btnSubmit.setEnabled(true);
			}
		}
	};
	
}
