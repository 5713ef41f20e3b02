/*
 * The shop-server stand-in's in-memory store (see ShopServer): tables of JSON rows, seeded from
 * every *.json file in the data folder ({"table": [rows...]}; tables of the same name are joined).
 */
package shopserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Store {

	private final Map<String, List<JSONObject>> tables = new LinkedHashMap<>();

	public Store(File dir) throws IOException, JSONException {
		File[] files = dir.listFiles((d, n) -> n.endsWith(".json"));
		if (files == null) {
			throw new IOException("no data folder: " + dir.getAbsolutePath());
		}
		Arrays.sort(files);
		for (File f : files) {
			JSONObject o = new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
			for (Iterator<String> it = o.keys(); it.hasNext();) {
				String name = it.next();
				JSONArray rows = o.getJSONArray(name);
				for (int i = 0; i < rows.length(); i++) {
					rows(name).add(rows.getJSONObject(i));
				}
			}
		}
	}

	/** The rows of a table (created empty when new); changes to the list are kept. */
	public synchronized List<JSONObject> rows(String table) {
		return tables.computeIfAbsent(table, k -> new ArrayList<>());
	}

	/** The rows whose field equals value (compared as text). */
	public synchronized List<JSONObject> find(String table, String field, String value) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject row : rows(table)) {
			if (row.optString(field).equals(value)) {
				out.add(row);
			}
		}
		return out;
	}

	/** The first row whose field equals value, or null. */
	public JSONObject first(String table, String field, String value) {
		List<JSONObject> l = find(table, field, value);
		return l.isEmpty() ? null : l.get(0);
	}

	/** Adds a row, giving it the next free number in idField; returns the row. */
	public synchronized JSONObject insert(String table, String idField, JSONObject row) throws JSONException {
		long max = 0;
		for (JSONObject r : rows(table)) {
			max = Math.max(max, r.optLong(idField));
		}
		row.put(idField, String.valueOf(max + 1));
		rows(table).add(row);
		return row;
	}

	/** {"errcode":"0","errorMessage":"","data":data} */
	public static JSONObject ok(Object data) throws JSONException {
		return new JSONObject().put("errcode", "0").put("errorMessage", "").put("data", data == null ? "" : data);
	}

	/** {"errcode":"1","errorMessage":message} */
	public static JSONObject error(String message) throws JSONException {
		return new JSONObject().put("errcode", "1").put("errorMessage", message).put("data", "");
	}

	/** A JSON array of copies of the rows. */
	public static JSONArray array(List<JSONObject> rows) throws JSONException {
		JSONArray a = new JSONArray();
		for (JSONObject r : rows) {
			a.put(new JSONObject(r.toString()));
		}
		return a;
	}
}
