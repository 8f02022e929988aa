/*
 * Shared static helpers and process-wide state for the app: building server request URLs, holding
 * downloaded JSON content and points, choosing a starting map position, showing alert dialogs,
 * validating form fields and drawing cluster marker bitmaps. Text stored through setContent feeds
 * getContent, getHtml, getHtmlC and needToUpdateData, so setContent must run before getContent or
 * the HTML builders are used. getUrlQuery appends screenW and screenH to every request, so those
 * should be assigned before the first URL is built. getCurLoc reads and rewrites the saved map
 * centre and zoom, which callers can also set through the public static fields.
 */
package ch.galremex.cleanupday.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.EditText;

import ch.galremex.cleanupday.R;

import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppManager {

	/**
	 * Base address that every request URL starts with; the paths chosen in getUrlQuery begin with
	 * a slash and are appended directly.
	 */
	private static final String HOST = "http://app-server.example";
	
	
	
	// check email validation
	private static final String EMAIL_REGEX = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
	
	// check phone number
		private static final String PHONE_REGEX = "\\d{3}-\\d{7}";
		/**
		 * Used as the field error when a phone number fails PHONE_REGEX, which needs exactly three
		 * digits, a hyphen and seven digits, as in 079-1234567.
		 */
		private static final String PHONE_MSG = "###-#######";

	private static final String TAG_ID = "id";
	private static final String TAG_LNG = "lng";
	private static final String TAG_LAT = "lat";
	private static final String TAG_ORT = "ort";
	private static final String TAG_PLZ = "plz";
	private static final String TAG_ADRESSE = "adresse";
	private static final String TAG_TOTAL = "total";
	private static final String TAG_POINTS = "points";
	
	/**
	 * The only instance getInstance hands out; it carries no fields of its own because every
	 * member of the class is static.
	 */
	private static AppManager _instance;
	public static boolean _LOADED_DATA = false;
	public static JSONArray _POINTS = null;
	public static Map<String, String> _MARKERS = new HashMap<String, String>();
	public static Map<String, String> _LISTITEMS = new HashMap<String, String>();
	/**
	 * Set to true by DisplayWebViewActivity when the mapping confirmation opens and again when its
	 * server reply is dismissed.
	 */
	public static boolean switchToMap = false;
	
	/**
	 * Screen size sent as screenw and screenh with every request; stays 0 until a caller assigns
	 * it.
	 */
	public static int screenW = 0;
	public static int screenH = 0;
	
	
	/**
	 * Named text sections set by setContent; null until then.
	 */
	private static JSONObject _CONTENT = null;
	/**
	 * Saved map zoom and centre; getCurLoc prefers the saved centre over GPS, and clears the
	 * centre and sets zoom 7 whenever it falls back to the fixed point.
	 */
	public static float _MAP_STATE_ZOOM = 15;
	public static LatLng _MAP_STATE_LatLng = null;
	
	public static boolean isNetworkAvailable(Activity activiy) {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) activiy.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    // A missing active network comes back as null and counts as offline, the same as a network
	    // that exists but is not connected.
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	
	private AppManager() {
	}

	public static AppManager getInstance() {
		if (_instance == null)
			_instance = new AppManager();
		return _instance;
	}
	
	public static void setContent(JSONObject _c) {
		_CONTENT = _c;
	}
	
	/**
	 * A missing key is caught as JSONException and gives "", so absent sections simply drop out of
	 * the HTML built below.
	 */
	public static String getContent(String content) {
		String c = "";
		try {
			c = _CONTENT.getString(content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return c;
	}
	/**
	 * Wraps the stored section named by content in a page whose head holds the stored meta, css
	 * and js sections.
	 */
	public static String getHtml(String content) {
		return "<html><head>" + getContent("meta") + getContent("css") + getContent("js") + "</head><body>" + getContent(content) + "</body></html>";
	}
	
	/**
	 * Same page frame as getHtml, but content is placed in the body as given instead of being
	 * looked up as a key.
	 */
	public static String getHtmlC(String content) {
		return "<html><head>" + getContent("meta") + getContent("css") + getContent("js") + "</head><body>" + content + "</body></html>";
	}
	
	public static void setPoints(JSONArray _points) {
		_POINTS = _points;
	}
	
	public static JSONArray getPoints() {
		return _POINTS;
	}
	
	
	
	public static URL getUrl(String _action) {
		return getUrlQuery(_action, "");
	}
	
	/**
	 * Builds host + action path + fixed parameters + query; e.g. ("showdetail", "id=42") with
	 * language en and a 480x800 screen gives
	 * host/cleanupday/showdetail.php?os=droid&l=en&screenw=480&screenh=800&id=42. The query is
	 * appended as given, without encoding.
	 */
	public static URL getUrlQuery(String _action, String query) {
		String lang = "os=droid&l="+ Locale.getDefault().getLanguage() + "&screenw=" + screenW + "&screenh=" + screenH + "&";
		String url = "";
		
		// An action matching none of the branches leaves the path empty, so the result is the host
		// followed directly by the parameters.
		if(_action == "getpoints") {
			url = "/cleanupday/getnearestpoints.php?";
		} else if(_action == "add") {
			url = "/cleanupday/adddata.php?";
		} else if(_action == "addcontest") {
			url = "/cleanupday/adddata.php?mode=contest&";
		} else if(_action == "showdata") {
			url = "/cleanupday/showdata.php?";
		} else if(_action == "showdetail") {
			url = "/cleanupday/showdetail.php?";
		} 
		
		URL retVal = null;
		try {
			// If the assembled string is not a valid URL, the exception is logged and null is
			// returned.
			retVal = new URL(HOST + url + lang + query);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return retVal;
	}
	
	/**
	 * Returns five slots: [0] is 1 only for a GPS fix, [1] and [2] are latitude and longitude, and
	 * [3] and [4] hold a 0.02 span set only in the GPS case and 0 otherwise.
	 */
	public static double[] getCurLoc(Activity activiy) {
		double[] retVal = new double[5];
		
		GPSTracker mGPS = new GPSTracker(activiy);

		// A saved map centre takes priority over GPS and leaves the saved zoom as it is.
		if(_MAP_STATE_LatLng != null) {
			retVal[0] = 0;
			retVal[1] = _MAP_STATE_LatLng.latitude;
			retVal[2] = _MAP_STATE_LatLng.longitude;
		} else if (mGPS.canGetLocation ){
			_MAP_STATE_ZOOM = 18;
			retVal[0] = 1;
			retVal[1] = mGPS.getLatitude();
			retVal[2] = mGPS.getLongitude();

			retVal[3] = 0.02; //lat-range
			retVal[4] = 0.02; //Lng-range
		} else {
			// Without a saved centre or GPS, the fixed fallback point is used at zoom 7.
			AppManager.d("GTEST");
			_MAP_STATE_LatLng = null;
			_MAP_STATE_ZOOM = 7;
			retVal[0] = 0;
			retVal[1] = 46.818188;
			retVal[2] = 8.227512;
		} 
		
		// Any latitude or longitude below 1 is replaced by the fallback point; e.g. a GPS reading
		// of 0.0, 0.0 ends as flag 0, zoom 7 and the fixed coordinates. Negative coordinates are
		// replaced the same way.
		if(retVal[1]<1||retVal[2]<1) {
			_MAP_STATE_LatLng = null;
			_MAP_STATE_ZOOM = 7;
			retVal[0] = 0;
			retVal[1] = 46.818188;
			retVal[2] = 8.227512;
		}
		
		AppManager.d("CurLoc: " + retVal[1] + ", " + retVal[2] + "   zoom:" + _MAP_STATE_ZOOM);
		return retVal;
	}
	
	
	
	public static void alert(Activity mContext, String _text) {
		alert(mContext, "Alert", _text);
	}
	
	public static void alert(Activity mContext, String _title, String _text) {
		// One-button dialog whose OK only dismisses it.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
		alertDialog.setTitle(_title);
		alertDialog.setMessage(_text);
		alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialog.show();
	}


	/**
	 * Show Error in alert
	 */
	public static void alertError(Activity mContext, int errorCode) {
		// Both the title and errorCode are string resource ids resolved from the activity's
		// resources.
		String _title = mContext.getResources().getString(R.string.sysError);
		String _text = mContext.getResources().getString(errorCode);
		alert(mContext, _title, _text);
	}
	
	/**
	 * Same as alertError, but titled with the connection error string.
	 */
	public static void alertConError(Activity mContext, int errorCode) {
		String _title = mContext.getResources().getString(R.string.sysErrorCon);
		String _text = mContext.getResources().getString(errorCode);
		alert(mContext, _title, _text);
	}
	
	
	/**
	 * Like alert with a fixed "Alert" title, but its single button reads "Cancel".
	 */
	public static void showAlert(Activity mContext, String _text) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
		alertDialog.setTitle("Alert");
		alertDialog.setMessage(_text);
		alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialog.show();
	}


    /**
     * Returns null on any failure (bad URL, I/O error or undecodable data); both streams are
     * closed in the finally block either way.
     */
    public static Bitmap loadBitmap(String url) {
        Bitmap bm = null;
        InputStream is = null;
        BufferedInputStream bis = null;
        try 
        {
            URLConnection conn = new URL(url).openConnection();
            conn.connect();
            is = conn.getInputStream();
            bis = new BufferedInputStream(is, 8192);
            bm = BitmapFactory.decodeStream(bis);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bm;
    }
        
    public static String getCurrentTimeStamp(){
		String strDate = null;
		try {

		    // Formatted in the device's default time zone; any exception gives null instead of a
		    // timestamp.
		    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		    
		    strDate = dateFormat.format(new Date());

		    return strDate;
		} catch (Exception e) {
		    e.printStackTrace();
		    return null;
		}
	}
    
    /**
     * True only when the stored "nextupdate" seconds value is earlier than now; e.g. nextupdate
     * 1000 and now 1500 gives true. No stored content or a missing key gives false.
     */
    public static boolean needToUpdateData() {
    	
    	 // Current time in whole seconds, cut to int so it compares with the integer values parsed
    	 // below.
    	 int current = (int) (Calendar.getInstance().getTimeInMillis() / 1000);
    	 
    	 if(_CONTENT != null) {
	    	 try {
	    		 int updated = Integer.parseInt(_CONTENT.getString("updated"));
	    		 int nextupdate = Integer.parseInt(_CONTENT.getString("nextupdate"));
	    		 if(nextupdate < current) {
	    			 Log.d("needToUpdateData - updated", "" + updated);
	    			 Log.d("needToUpdateData - nextupdate", "" + nextupdate);
	    			 Log.d("needToUpdateData - current", "" + current);
	    			 
		    		 return true;
	    		 }
			} catch (JSONException e) {
				
			} 
	    	 
    	 }
    	 
         
    	 
    	 return false;
    }
    
    /**
     * Empty body, so every debug message passed here is dropped.
     */
    public static void d(String _string) {
    }
    
    /**
     * The email field is always required, so an empty field fails through hasText.
     */
    public static boolean isEmailAddress(EditText editText, String errorMsg) {
	       return isValid(editText, EMAIL_REGEX, errorMsg, true);
	    }
	
	public static boolean isPhoneNumber(EditText editText, boolean required) {
		return isValid(editText, PHONE_REGEX, PHONE_MSG, required);
	}
	
	 /**
	  * Returns false and sets errMsg or the hasText message on the field when a required field is
	  * empty or non-empty text fails the pattern; an empty optional field passes.
	  */
	 public static boolean isValid(EditText editText, String regex, String errMsg, boolean required) {
	       
	       String text = editText.getText().toString().trim();
	       // Clears an earlier error first so a field that is now valid shows none.
	       editText.setError(null);

	       if (required && !hasText(editText, errMsg)) return false;

	       // Pattern.matches needs the whole trimmed text to match the regex, not just a part of
	       // it.
	       if (text.length() > 0 && !Pattern.matches(regex, text)) {
	          editText.setError(errMsg);
	          return false;
	       } 
	       return true;
	    }
	
	 
	    // check the input field has any text or not
	    public static boolean hasText(EditText editText, String errorMsg) {
		 
		// Trimming makes a field of only spaces count as empty.
		String text = editText.getText().toString().trim();
		editText.setError(null);
		
		// length 0 means there is no text
		if (text.length() == 0) {
			editText.setError(errorMsg);
			return false;
		}
		
		return true;
	    }
    
    
    
	
    
    
    /**
     * Draws gText in white on a mutable copy of the red cluster icon and returns that copy; the
     * decoded resource bitmap itself is not drawn on.
     */
    public static Bitmap drawTextToBitmap(Context gContext,
    	    String gText) {
    	Resources resources = gContext.getResources();
    	int gResId = R.drawable.ic_point_red_cluster;
    	
    	// Text size follows screen density: 16 times a density of 2.0 gives 32 pixels.
    	float scale = resources.getDisplayMetrics().density;
    	Bitmap bitmap = 
    		BitmapFactory.decodeResource(resources, gResId);
    	
    	android.graphics.Bitmap.Config bitmapConfig =
    		bitmap.getConfig();
    	// set default bitmap config if none
    	if(bitmapConfig == null) {
    	bitmapConfig = android.graphics.Bitmap.Config.ARGB_8888;
    	}
    	// resource bitmaps are imutable, 
    	// so we need to convert it to mutable one
    	bitmap = bitmap.copy(bitmapConfig, true);
    	
    	Canvas canvas = new Canvas(bitmap);
    	// new antialised Paint
    	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    	// text color - white
    	paint.setColor(Color.rgb(255, 255, 255));
    	// text size in pixels
    	paint.setTextSize((int) (16 * scale));
    	// text shadow
    	paint.setShadowLayer(1f, 0f, 1f, Color.WHITE);
    	
    	// measure the text
    	Rect bounds = new Rect();
    	paint.setTextAlign(Paint.Align.LEFT);
    	paint.getTextBounds(gText, 0, gText.length(), bounds);
    	int x = (bitmap.getWidth() - bounds.width())/2;
    	int y = (bitmap.getHeight() + bounds.height())/2;
    	
		// text position depends on the number of characters
		int divX = (int) (bitmap.getWidth()/1.58);
		// For a 100x100 icon: 1 character starts at x 69, 2 or 3 characters at x 59, 4 or more at
		// x 63, all with y 41.
		int divY = (int) (bitmap.getHeight()/2.4);
    	
    	if(gText.length()<2) {
    		divX = (int) (bitmap.getWidth()/1.43);
    	} else if(gText.length()<4) {
    		divX = (int) (bitmap.getWidth()/1.68);
    	} else if(gText.length()>3) {
    	}
    	
    	// divY is the text baseline and divX its left edge, because alignment is LEFT.
    	canvas.drawText(gText, divX, divY, paint);
    	
    	return bitmap;
    	} 
}
