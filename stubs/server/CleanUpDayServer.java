/*
 * Replacement for the app's web server (AppManager.HOST, its PHP pages under /cleanupday/), which
 * can't be had. It listens on 127.0.0.1 at the port that http.proxyPort names, so that the app's
 * requests reach it through the JVM's proxy setting. The content texts and the seed points come
 * from stubs/server/data.json; new points, their photos and contest entries live in memory.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CleanUpDayServer implements HttpHandler {
	private static HttpServer server;

	private final JSONObject data;
	private final List<JSONObject> points = new ArrayList<JSONObject>();
	private final Map<String, byte[]> fotos = new HashMap<String, byte[]>();
	private final List<Map<String, String>> entries = new ArrayList<Map<String, String>>();

	/** Starts the server once in this JVM. */
	public static synchronized void start() throws IOException, JSONException {
		if (server == null) {
			String data = new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8);
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("http.proxyPort")), 0);
			server.createContext("/cleanupday/", new CleanUpDayServer(new JSONObject(data)));
			server.start();
		}
	}

	CleanUpDayServer(JSONObject data) throws JSONException {
		this.data = data;
		JSONArray seed = data.getJSONArray("points");
		for (int i = 0; i < seed.length(); i++) {
			points.add(seed.getJSONObject(i));
		}
	}

	public void handle(HttpExchange exchange) throws IOException {
		Object reply;
		try {
			Map<String, String> params = params(exchange);
			String page = exchange.getRequestURI().getPath().substring("/cleanupday/".length());
			if (page.equals("showdata.php")) {
				reply = showData();
			} else if (page.equals("getnearestpoints.php")) {
				reply = nearestPoints(params);
			} else if (page.equals("adddata.php") && "contest".equals(params.get("mode"))) {
				reply = addContest(params);
			} else if (page.equals("adddata.php")) {
				reply = addData(params, "http://" + exchange.getRequestHeaders().getFirst("Host") + "/cleanupday/foto.php?id=");
			} else if (page.equals("showdetail.php")) {
				reply = showDetail(params.get("id"));
			} else if (page.equals("foto.php")) {
				reply = fotos.get(params.get("id"));
			} else {
				reply = null;
			}
		} catch (Exception e) {
			reply = e;
		}
		byte[] body;
		int status = 200;
		String type;
		if (reply instanceof byte[]) {
			body = (byte[]) reply;
			type = "image/jpeg";
		} else {
			if (reply == null) {
				status = 404;
				reply = "<html><body>Not found</body></html>";
			} else if (reply instanceof Exception) {
				status = 400;
				reply = "<html><body>Bad request: " + reply + "</body></html>";
			}
			body = reply.toString().getBytes(StandardCharsets.UTF_8);
			type = reply instanceof JSONObject ? "application/json; charset=utf-8" : "text/html; charset=utf-8";
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** The query's and the form's fields. */
	private static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String part : (exchange.getRequestURI().getRawQuery() + "&" + form).split("&")) {
			int eq = part.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}

	private JSONObject showData() throws JSONException {
		JSONObject content = new JSONObject(data.getJSONObject("content").toString());
		long now = System.currentTimeMillis() / 1000;
		content.put("updated", Long.toString(now));
		content.put("nextupdate", Long.toString(now + data.getLong("refresh")));
		return content;
	}

	/** The points inside the region around the centre, nearest first. */
	private JSONObject nearestPoints(Map<String, String> params) throws JSONException {
		final double latCenter = Double.parseDouble(params.get("latCenter"));
		final double lngCenter = Double.parseDouble(params.get("lngCenter"));
		double latDelta = Double.parseDouble(params.get("latDelta"));
		double lngDelta = Double.parseDouble(params.get("lngDelta"));
		final double lngScale = Math.cos(Math.toRadians(latCenter));
		List<JSONObject> inside = new ArrayList<JSONObject>();
		for (JSONObject point : points) {
			if (Math.abs(point.getDouble("lat") - latCenter) <= latDelta / 2 && Math.abs(point.getDouble("lng") - lngCenter) <= lngDelta / 2) {
				inside.add(point);
			}
		}
		inside.sort(Comparator.comparingDouble(point -> {
			double dLat = point.optDouble("lat") - latCenter;
			double dLng = (point.optDouble("lng") - lngCenter) * lngScale;
			return dLat * dLat + dLng * dLng;
		}));
		return new JSONObject().put("points", new JSONArray(inside));
	}

	/** Stores a new point with its photo; action "0" when the photo or the position can't be read. */
	private JSONObject addData(Map<String, String> params, String fotoUrl) throws JSONException {
		byte[] foto;
		double lat, lng;
		try {
			foto = Base64.getMimeDecoder().decode(params.get("foto"));
			lat = Double.parseDouble(params.get("lat"));
			lng = Double.parseDouble(params.get("lng"));
			if (ImageIO.read(new ByteArrayInputStream(foto)) == null) {
				return new JSONObject().put("action", "0");
			}
		} catch (Exception e) {
			return new JSONObject().put("action", "0");
		}
		String id = Integer.toString(points.size() + 1);
		String bemerkungen = params.containsKey("bemerkungen") ? params.get("bemerkungen") : "";
		points.add(new JSONObject().put("id", id).put("adresse", bemerkungen).put("plz", "").put("ort", "")
				.put("lat", Double.toString(lat)).put("lng", Double.toString(lng)));
		fotos.put(id, foto);
		JSONObject confirm = data.getJSONObject("confirm");
		return new JSONObject().put("action", "1").put("ctitle", confirm.getString("ctitle")).put("ctext", confirm.getString("ctext"))
				.put("cbild", fotoUrl + id).put("lastinsertid", id);
	}

	/** Stores a contest entry for a known point. */
	private JSONObject addContest(Map<String, String> params) throws JSONException {
		if (point(params.get("lastinsertid")) == null) {
			return null;
		}
		entries.add(params);
		JSONObject contest = data.getJSONObject("contest");
		return new JSONObject().put("title", contest.getString("title")).put("msg", contest.getString("msg"));
	}

	private String showDetail(String id) throws JSONException {
		JSONObject point = point(id);
		if (point == null) {
			return null;
		}
		String foto = fotos.containsKey(id) ? "<p><img width='290' src='foto.php?id=" + id + "' /></p>" : "";
		return "<html><body><h1>" + point.getString("adresse") + "</h1><p>" + point.getString("plz") + " " + point.getString("ort")
				+ "</p>" + foto + "<p>" + point.getString("lat") + ", " + point.getString("lng") + "</p></body></html>";
	}

	private JSONObject point(String id) throws JSONException {
		for (JSONObject point : points) {
			if (point.getString("id").equals(id)) {
				return point;
			}
		}
		return null;
	}
}
