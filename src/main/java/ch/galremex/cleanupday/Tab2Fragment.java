/*
 * Lists, as text rows, the points that the map tab last stored in AppManager, and opens a detail
 * page for the row that is tapped. onCreateView rebuilds AppManager._LISTITEMS, which maps each
 * row position (as a string) to the point's server id, and the click listener reads that map to
 * fill the detail intent. populateListItem, populateListItemView, MyListAdapater and ListItem form
 * a second path that fills listItems and attaches a custom adapter; onCreateView calls none of
 * them.
 */
package ch.galremex.cleanupday;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import ch.galremex.cleanupday.utils.AppManager;
import ch.galremex.cleanupday.utils.DisplayWebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class Tab2Fragment extends Fragment {
	private Activity activity=null;
	private Toast toast;

	private List<ListItem> listItems = new ArrayList<ListItem>();  

	@Override
	@SuppressLint("ShowToast")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		activity = getActivity();

		LinearLayout linearLayout = (LinearLayout) inflater.inflate(
				R.layout.tab2_fragment_layout, container, false);
		
		ListView listView1 = (ListView) linearLayout.findViewById(R.id.listItemView);
		// Replaced on every view build, so the keys always match the rows of this adapter.
		AppManager._LISTITEMS = new HashMap< String, String>();
		//grab info
	    ArrayList<String> listview_array = new ArrayList<String>();
	    JSONArray points = AppManager.getPoints();
		// With no stored points (for example when the map was zoomed out), the list stays empty.
		if (points != null) {
			int addeditemcounter=0;
			for (int i = 0; i < points.length(); i++) {
				JSONObject c;
				try {
					c = points.getJSONObject(i);
					// Storing each json item in variable
					String _adresse = ""+c.getString("adresse");
					String _plz = ""+c.getString("plz");
					String _ort = ""+c.getString("ort");
					// Row text joins only the parts that are not empty: address "A", postcode
					// "1234" and town "B" give "A, 1234 B"; with an empty postcode it becomes "A,
					// B".
					String list_item = _adresse;
					
						if(_plz.length()>0){
							if(list_item.length()>0){
								list_item+=", ";
							}
							list_item+=_plz;
						}
					if(_ort.length()>0){
						if(_plz.length()>0){
							list_item+=" ";							
						}else{
							if(list_item.length()>0){
								list_item+=", ";
							}
						}
						list_item+=_ort;
					};
						listview_array.add(list_item);
						// The counter only advances once the row and its id have both been stored,
						// so a point that fails to parse takes no position.
						AppManager._LISTITEMS.put(""+addeditemcounter, c.getString("id"));
						AppManager.d("_LISTITEMS: "+addeditemcounter+"->"+c.getString("id"));
						addeditemcounter++;
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
	    }

		//set up the listview
	    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(activity, R.layout.tab2_list, listview_array);
	    listView1.setAdapter(arrayAdapter); 
		
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    	@Override
	    	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					AppManager.d("position: "+position);
					AppManager.d("_LISTITEMS get 0: "+AppManager._LISTITEMS.get(""+position));
					Intent intent = new Intent(getActivity(),DisplayWebViewActivity.class);
					intent.putExtra("action", "detail");
					intent.putExtra("title", getActivity().getResources().getString(R.string.detail));
					// The row position is turned into a string key, the same way it was stored
					// above.
					intent.putExtra("content", ""+AppManager._LISTITEMS.get(""+position));
					startActivity(intent);
			}
		});
		
		
		return linearLayout;
	}
	
	/**
	 * Appends to listItems without clearing it first, so a second call adds duplicate entries.
	 */
	private void populateListItem(){
		AppManager._LISTITEMS = new HashMap< String, String>();
		    ArrayList<String> listview_array = new ArrayList<String>();
		    JSONArray points = AppManager.getPoints();
			if (points != null) {
				int addeditemcounter=0;
				for (int i = 0; i < points.length(); i++) {
					JSONObject c;
					try {
						c = points.getJSONObject(i);
						// Storing each json item in variable
						listItems.add(new ListItem(c.getString("adresse"),c.getString("plz"),c.getString("ort"),R.drawable.ic_arrow_right));
						AppManager._LISTITEMS.put(""+addeditemcounter, c.getString("id"));
						addeditemcounter++;
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
		    }
		
	}



	private void populateListItemView(){
		ArrayAdapter<ListItem> adapter = new MyListAdapater();
		ListView list = (ListView) getActivity().findViewById(R.id.listItemView);
		list.setAdapter(adapter);
	}

	private class MyListAdapater extends ArrayAdapter<ListItem> {
		public MyListAdapater() {
			// The adapter is backed by the fragment's own listItems list.
			super(getActivity(), R.layout.tab2_list, listItems);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View itemView = convertView;
			if (itemView == null) {
				itemView = getActivity().getLayoutInflater().inflate(R.layout.tab2_list, parent, false);
			}

			ListItem currentItem = listItems.get(position);

			AppManager.d(""+position+": "+currentItem.getTitle());

			return itemView;
		}
	}
	private class ListItem {
		private String adresse;
		private String plz;
		private String ort;
		private int iconID;
		public ListItem(String _adresse, String _plz, String _ort, int _iconID) {
			super();
			this.adresse = _adresse;
			this.plz = _plz;
			this.ort = _ort;
			this.iconID = _iconID;
		}
		public String getTitle() {
			// Parts are joined with single spaces, with no check for empty values.
			return adresse + " "+plz+ " "+ort;
		}
		
		
		public int getIconId() {
			return iconID;
		}
	}
}
