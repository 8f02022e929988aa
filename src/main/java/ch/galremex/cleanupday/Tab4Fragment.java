/*
 * Shows an info page in a WebView and offers four buttons, each opening one more static page. Each
 * button starts DisplayWebViewActivity with action "html", the tab 4 title and a content key
 * (infohelp, infocleanupday, infoimpressum or infoagb) that names the page to show.
 */
package ch.galremex.cleanupday;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import ch.galremex.cleanupday.utils.AppManager;
import ch.galremex.cleanupday.utils.DisplayWebViewActivity;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class Tab4Fragment extends Fragment {
	private Button infohelp;
	private Activity activity;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        activity = getActivity();
        View view = inflater.inflate(R.layout.tab4_fragment_layout, container, false);
        
        WebView myWebView = (WebView) view.findViewById(R.id.webview);
		// The page comes from AppManager.getHtml with the key "info" and is loaded with no base
		// URL.
		myWebView.loadDataWithBaseURL(null, AppManager.getHtml("info"),"text/html","UTF-8", null);
        
        infohelp = (Button) view.findViewById(R.id.infohelp);
        infohelp.setOnClickListener(new View.OnClickListener() {				
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), DisplayWebViewActivity.class);
				i.putExtra("action", "html");
				i.putExtra("title", getActivity().getResources().getString(R.string.tab4_title));
				// The content extra holds a page key rather than HTML, matching action "html"; the
				// other buttons differ only in this key.
				i.putExtra("content", "infohelp");
		    	startActivity(i);
			}
		});
        
        Button infocleanupday = (Button) view.findViewById(R.id.infocleanupday);
        infocleanupday.setOnClickListener(new View.OnClickListener() {				
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), DisplayWebViewActivity.class);
				i.putExtra("action", "html");
				i.putExtra("title", getActivity().getResources().getString(R.string.tab4_title));
				i.putExtra("content", "infocleanupday");
		    	startActivity(i);
			}
		});
        
        Button infoimpressum = (Button) view.findViewById(R.id.infoimpressum);
        infoimpressum.setOnClickListener(new View.OnClickListener() {				
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), DisplayWebViewActivity.class);
				i.putExtra("action", "html");
				i.putExtra("title", getActivity().getResources().getString(R.string.tab4_title));
				i.putExtra("content", "infoimpressum");
		    	startActivity(i);
			}
		});
        
        Button infoagb = (Button) view.findViewById(R.id.infoagb);
        infoagb.setOnClickListener(new View.OnClickListener() {				
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), DisplayWebViewActivity.class);
				i.putExtra("action", "html");
				i.putExtra("title", getActivity().getResources().getString(R.string.tab4_title));
				i.putExtra("content", "infoagb");
		    	startActivity(i);
			}
		});
        

        return view;
    }   
	
}
