/*
 * Callback that receives the JSON object a remote call returns.
 */
package ch.galremex.cleanupday.utils;

import org.json.JSONObject;

public interface GetJSONListener {
	public void onRemoteCallComplete(JSONObject json);
}
