/*
 * Part of the shop-server stand-in (see ShopServer): the endpoints of the app's distribution screens.
 * Customers hang below the salesman who brought them through the users' parent_id (level 1 are
 * his own customers, level 2 theirs, ...); the orders of those users are his distribution orders.
 */
package shopserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DistributionArea implements Area {

	/** Commission rate per level below the salesman. */
	static final double[] RATES = { 0.10, 0.05, 0.02 };

	public void register(ShopServer server, Store store) {
		server.on("user", "dist_order", req -> {
			String uid = req.p("uid");
			if (store.first("users", "user_id", uid) == null) {
				return Store.error("用户不存在");
			}
			String month = WalletArea.now().substring(0, 7);
			JSONObject d = new JSONObject();
			JSONArray all = new JSONArray();
			for (int level = 1; level <= 3; level++) {
				JSONArray part = new JSONArray();
				for (JSONObject o : levelOrders(store, uid, level)) {
					String status = status(o);
					if (("1".equals(req.p("type")) && !o.optString("add_time").startsWith(month))
							|| ("1".equals(req.p("t")) && !status.equals("0")) || ("2".equals(req.p("t")) && !status.equals("2"))) {
						continue;
					}
					JSONObject buyer = store.first("users", "user_id", o.optString("user_id"));
					JSONObject row = new JSONObject().put("user_id", o.optString("user_id")).put("user_name", buyer.optString("user_name"))
							.put("parent_user_id", buyer.optString("parent_id")).put("add_time", o.optString("add_time"))
							.put("order_id", o.optString("order_id")).put("total_amount", o.optString("total_amount"))
							.put("order_status", o.optString("order_status")).put("pay_status", o.optString("pay_status"))
							.put("shipping_status", o.optString("shipping_status")).put("return_goods", o.optString("return_goods", "0"));
					part.put(row);
					all.put(row);
				}
				if (level < 3) {
					d.put(level == 1 ? "one" : "two", part.length() == 0 ? JSONObject.NULL : part);
				}
			}
			return Store.ok(d.put("all", all.length() == 0 ? JSONObject.NULL : all));
		});
		server.on("user", "dist_order_detail", req -> {
			JSONObject o = store.first("orders", "order_id", req.p("id"));
			if (o == null || level(store, req.p("uid"), o.optString("user_id")) == 0) {
				return Store.error("订单不存在");
			}
			double amount = o.optDouble("total_amount", 0);
			JSONArray goods = new JSONArray();
			for (JSONObject g : store.find("order_goods", "order_id", o.optString("order_id"))) {
				goods.put(new JSONObject().put("goods_name", g.optString("goods_name")).put("goods_attr", g.optString("goods_attr"))
						.put("subtotal", WalletArea.money(g.optDouble("goods_price", 0) * g.optInt("goods_number", 1))));
			}
			int level = level(store, req.p("uid"), o.optString("user_id"));
			return Store.ok(new JSONObject().put("order_status", status(o)).put("order_amount", WalletArea.money(amount))
					.put("income_amount", WalletArea.money(amount * RATES[level - 1])).put("order_time", o.optString("add_time"))
					.put("order_sn", o.optString("order_sn")).put("pay_name", o.optString("pay_name")).put("order_goods", goods));
		});
	}

	/** The distribution status the app shows: "0" 已完成 (received), "1" 退单 (returned), "2" 进行中. */
	static String status(JSONObject o) {
		return "1".equals(o.optString("return_goods")) ? "1" : "2".equals(o.optString("shipping_status")) ? "0" : "2";
	}

	/** The users exactly level steps below uid in the referral tree. */
	static List<JSONObject> levelUsers(Store store, String uid, int level) {
		List<JSONObject> users = new ArrayList<>();
		users.add(store.first("users", "user_id", uid));
		for (int i = 0; i < level; i++) {
			List<JSONObject> next = new ArrayList<>();
			for (JSONObject u : users) {
				if (u != null) {
					next.addAll(store.find("users", "parent_id", u.optString("user_id")));
				}
			}
			users = next;
		}
		return users;
	}

	/** The orders of the users exactly level steps below uid. */
	static List<JSONObject> levelOrders(Store store, String uid, int level) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject u : levelUsers(store, uid, level)) {
			out.addAll(store.find("orders", "user_id", u.optString("user_id")));
		}
		return out;
	}

	/** How many steps buyer is below uid (1..3), or 0 when not in his tree. */
	static int level(Store store, String uid, String buyer) {
		for (int level = 1; level <= 3; level++) {
			for (JSONObject u : levelUsers(store, uid, level)) {
				if (u.optString("user_id").equals(buyer)) {
					return level;
				}
			}
		}
		return 0;
	}
}
