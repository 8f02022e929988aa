package ch.galremex.cleanupday.utils;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Fetches a JSON object from the server: a form POST of params (name, value, name, value…) when
 * there are any, else a GET. The listener gets the object on the UI thread, or an empty one when
 * the call fails.
 */
public class JSONClient extends AsyncTask<String, Void, JSONObject> {
	private GetJSONListener listener;
	private ArrayList<String> params;

	public JSONClient(Context context, GetJSONListener listener, ArrayList<String> params) {
		this.listener = listener;
		this.params = params;
	}

	@Override
	protected JSONObject doInBackground(String... urls) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(urls[0]).openConnection();
			if (params != null) {
				StringBuilder form = new StringBuilder();
				for (int i = 0; i + 1 < params.size(); i += 2) {
					if (form.length() > 0) {
						form.append('&');
					}
					form.append(URLEncoder.encode(params.get(i), "UTF-8")).append('=').append(URLEncoder.encode(params.get(i + 1), "UTF-8"));
				}
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(form.toString().getBytes("UTF-8"));
				out.close();
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				reply.write(buffer, 0, n);
			}
			in.close();
			return new JSONObject(reply.toString("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return new JSONObject();
		}
	}

	@Override
	protected void onPostExecute(JSONObject json) {
		listener.onRemoteCallComplete(json);
	}
}
