/*
 * Part of the shop-server stand-in (see ShopServer): the endpoints of the app's goods management
 * and recipe screens, and the picture upload. A user's goods (and recipes, is_recipe "1") are in
 * four lists by review_status (1 waiting for review, 2 to edit, 3 passed) and is_on_sale.
 */
package shopserver;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GoodsArea implements Area {

	/** Uploaded pictures by type/name (images are served as placeholders anyway). */
	final Map<String, byte[]> uploads = new HashMap<>();
	private Store store;

	public void register(ShopServer server, Store store) {
		this.store = store;
		server.on("upload", "img", req -> {
			uploads.put(req.p("type") + "/" + req.p("name"), req.body);
			return Store.ok(new JSONObject().put("url", "images/" + req.p("type") + "/" + req.p("name")));
		});
		server.on("user", "statistical_goods", req -> lists(req.p("uid"), false));
		server.on("Recipes", "recipe_goods", req -> lists(req.p("uid"), true));
		server.on("user", "agent_delete", req -> cancel(req.p("uid"), req.p("goods_id")));
		server.on("user", "is_on_sale", req -> onSale(req));
	}

	private static String kind(JSONObject g) {
		switch (g.optString("review_status")) {
		case "1": return "check_goods";
		case "2": return "edit_goods";
		default: return g.optString("is_on_sale").equals("1") ? "on_sale_goods" : "down_sale_goods";
		}
	}

	/** The user's goods or recipes in the four lists with their counts; an empty list is null. */
	private JSONObject lists(String uid, boolean recipes) throws JSONException {
		String[] kinds = { "check_goods", "edit_goods", "on_sale_goods", "down_sale_goods" };
		String[] counts = { "check_num", "edit_num", "on_sale_num", "down_sale_num" };
		Map<String, JSONArray> out = new HashMap<>();
		for (String k : kinds) {
			out.put(k, new JSONArray());
		}
		for (JSONObject g : store.find("goods", "supplier_id", uid)) {
			if (g.optString("is_recipe").equals("1") == recipes && !g.optString("is_delete").equals("1")) {
				out.get(kind(g)).put(new JSONObject().put("goods_id", g.getString("goods_id")).put("supplier_id", uid)
						.put("goods_thumb", g.optString("goods_thumb")).put("goods_img", g.optString("goods_img"))
						.put("goods_name", g.optString("goods_name")).put("shop_price", g.optString("shop_price"))
						.put("market_price", g.optString("market_price")).put("promote_price", g.optString("promote_price", "0"))
						.put("click_count", g.optString("click_count", "0")).put("suggested_price", g.optString("suggested_price", ""))
						.put("is_on_price", g.optString("is_on_price", "0")).put("type", g.optString("type", "0")));
			}
		}
		JSONObject row = new JSONObject();
		JSONObject data = new JSONObject().put("row", row);
		for (int i = 0; i < kinds.length; i++) {
			JSONArray a = out.get(kinds[i]);
			row.put(counts[i], String.valueOf(a.length()));
			data.put(kinds[i], a.length() == 0 ? JSONObject.NULL : a);
		}
		return Store.ok(data);
	}

	/** Withdraws goods that are still waiting for review. */
	private JSONObject cancel(String uid, String goodsId) throws JSONException {
		JSONObject g = store.first("goods", "goods_id", goodsId);
		if (g == null || !g.optString("supplier_id").equals(uid)) {
			return Store.error("商品不存在");
		}
		if (!g.optString("review_status").equals("1")) {
			return Store.error("只能取消待审核的商品");
		}
		store.rows("goods").remove(g);
		return Store.ok("");
	}

	/** Puts the chosen goods on or off sale (goods_ids is an object whose values are the ids). */
	private JSONObject onSale(ShopServer.Req req) throws JSONException {
		String sale = req.p("is_on_sale");
		JSONObject ids = req.json == null ? null : req.json.optJSONObject("goods_ids");
		if (!sale.matches("[01]") || ids == null || ids.length() == 0) {
			return Store.error("请选择商品");
		}
		for (Iterator<String> it = ids.keys(); it.hasNext();) {
			JSONObject g = store.first("goods", "goods_id", ids.optString(it.next()));
			if (g != null && g.optString("review_status").equals("3")) {
				g.put("is_on_sale", sale);
			}
		}
		return Store.ok(sale.equals("1") ? "上架成功" : "下架成功");
	}
}
