/*
 * Part of the shop-server stand-in (see ShopServer): the endpoints of the app's statistics screens.
 */
package shopserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class StatisticsArea implements Area {

	public void register(ShopServer server, Store store) {
		// The orders of a distributor's downline: "one" of the users whose parent_user_id is uid,
		// "two" of their own downline, "all" both; an empty group is JSON null. type picks the
		// order_type (none counts as "1"); t 0 takes every order, another t only that order_status.
		server.on("user", "dist_order", req -> {
			if (store.first("users", "user_id", req.p("uid")) == null) {
				return Store.error("用户不存在");
			}
			List<JSONObject> one = downline(store, req.p("uid"));
			List<JSONObject> two = new ArrayList<>();
			for (JSONObject u : one) {
				two.addAll(downline(store, u.optString("user_id")));
			}
			JSONArray a1 = orders(store, one, req.p("type"), req.p("t"));
			JSONArray a2 = orders(store, two, req.p("type"), req.p("t"));
			JSONArray all = new JSONArray();
			for (int i = 0; i < a1.length(); i++) {
				all.put(a1.get(i));
			}
			for (int i = 0; i < a2.length(); i++) {
				all.put(a2.get(i));
			}
			return Store.ok(new JSONObject().put("one", orNull(a1)).put("two", orNull(a2)).put("all", orNull(all)));
		});
	}

	private static List<JSONObject> downline(Store store, String uid) {
		return uid.isEmpty() ? new ArrayList<JSONObject>() : store.find("users", "parent_user_id", uid);
	}

	private static JSONArray orders(Store store, List<JSONObject> users, String type, String t) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject u : users) {
			for (JSONObject o : store.find("orders", "user_id", u.optString("user_id"))) {
				if (!o.optString("order_type", "1").equals(type.isEmpty() ? "1" : type)
						|| !(t.isEmpty() || t.equals("0") || t.equals(o.optString("order_status")))) {
					continue;
				}
				out.put(new JSONObject().put("user_id", u.optString("user_id")).put("user_name", u.optString("user_name"))
						.put("parent_user_id", u.optString("parent_user_id")).put("order_id", o.optString("order_id"))
						.put("add_time", o.optString("add_time")).put("total_amount", o.optString("total_amount"))
						.put("order_status", o.optString("order_status")).put("pay_status", o.optString("pay_status"))
						.put("shipping_status", o.optString("shipping_status")).put("return_goods", o.optString("return_goods", "0")));
			}
		}
		return out;
	}

	private static Object orNull(JSONArray a) {
		return a.length() == 0 ? JSONObject.NULL : a;
	}
}
