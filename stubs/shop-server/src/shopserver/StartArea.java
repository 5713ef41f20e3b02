/*
 * Part of the shop-server stand-in (see ShopServer): the endpoints of the app's start screens —
 * the five tabs of MainActivity (home page, categories, orders, cart, user center badges).
 */
package shopserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class StartArea implements Area {

	public void register(ShopServer server, Store store) {
		// 版本检查：data.show 是最新版本号
		server.on("index", "android_shenhe", req -> {
			long newest = 0;
			for (JSONObject v : store.rows("app_versions")) {
				newest = Math.max(newest, v.optLong("version_code"));
			}
			return Store.ok(new JSONObject().put("show", String.valueOf(newest)));
		});
		// 首页轮播：所在区县的和全国（city_id 0）的
		server.on("index", "slider", req -> {
			JSONArray out = new JSONArray();
			for (JSONObject s : inCity(store.rows("slides"), req.p("cityid"))) {
				out.put(new JSONObject().put("ad_id", s.optString("ad_id")).put("ad_img", s.optString("ad_img")));
			}
			return listOrNull(out);
		});
		// 首页资讯：有 city_id 的文章，新的在前
		server.on("index", "newslist", req -> {
			List<JSONObject> news = inCity(store.rows("articles"), req.p("cityid"));
			news.sort(Comparator.comparing((JSONObject a) -> a.optString("add_time")).reversed());
			JSONArray out = new JSONArray();
			for (JSONObject a : news) {
				out.put(new JSONObject().put("id", a.optString("article_id")).put("title", a.optString("title")));
			}
			return listOrNull(out);
		});
		// 每日推荐：推荐商品，带该用户的代理状态
		server.on("index", "getgoods", req -> {
			JSONArray out = new JSONArray();
			for (JSONObject g : store.find("goods", "is_best", "1")) {
				out.put(goodsCard(store, g, req.p("uid")));
			}
			return listOrNull(out);
		});
		// 购物车下方的推荐商品：不在该用户购物车里的商品
		server.on("user", "user_goods", req -> {
			JSONArray out = new JSONArray();
			for (JSONObject g : store.rows("goods")) {
				if (cartRow(store, req.p("uid"), "goods_id", g.optString("goods_id")) == null && g.has("goods_name")) {
					out.put(goodsCard(store, g, req.p("uid")));
				}
			}
			return listOrNull(out);
		});
		// 分类页：一级分类和二级分类
		server.on("category", "topcate", req -> {
			JSONArray out = new JSONArray();
			for (JSONObject c : children(store, "0")) {
				out.put(new JSONObject().put("id", c.optString("cat_id")).put("name", c.optString("cat_name")));
			}
			return Store.ok(out);
		});
		server.on("category", "subcate", req -> {
			JSONArray out = new JSONArray();
			for (JSONObject c : children(store, req.p("cid"))) {
				out.put(new JSONObject().put("goodsTypeId", c.optString("cat_id")).put("goodsTypeName", c.optString("cat_name")));
			}
			return listOrNull(out);
		});
		// 购物车
		server.on("flow", "index", req -> cart(store, req.p("uid")));
		server.on("flow", "update_cart", req -> {
			JSONObject row = cartRow(store, req.p("uid"), "rec_id", req.p("recid"));
			JSONObject g = row == null ? null : store.first("goods", "goods_id", row.optString("goods_id"));
			int n = parse(req.p("number"));
			if (row == null) {
				return Store.error("购物车里没有这件商品");
			} else if (n < 1) {
				return Store.error("数量至少为1");
			} else if (g != null && g.has("goods_number") && n > g.optInt("goods_number")) {
				return Store.error("库存不足，最多可购买" + g.optString("goods_number") + "件");
			}
			row.put("goods_number", String.valueOf(n));
			return Store.ok("");
		});
		server.on("flow", "drop_goods", req -> {
			JSONObject row = cartRow(store, req.p("uid"), "rec_id", req.p("recid"));
			if (row == null) {
				return Store.error("购物车里没有这件商品");
			}
			store.rows("cart").remove(row);
			return Store.ok("");
		});
		server.on("flow", "delete_cart", req -> {
			store.rows("cart").removeAll(store.find("cart", "user_id", req.p("uid")));
			return Store.ok("");
		});
	}

	/** {"goods_list": [...], "total": {...}} of the user's cart, or "null" when it is empty. */
	private static JSONObject cart(Store store, String uid) throws JSONException {
		JSONArray list = new JSONArray();
		BigDecimal sum = BigDecimal.ZERO, market = BigDecimal.ZERO;
		int count = 0;
		for (JSONObject r : store.find("cart", "user_id", uid)) {
			BigDecimal n = new BigDecimal(r.optInt("goods_number", 1));
			BigDecimal subtotal = money(r.optString("goods_price")).multiply(n);
			sum = sum.add(subtotal);
			market = market.add(money(r.optString("market_price")).multiply(n));
			count += n.intValue();
			list.put(new JSONObject(r.toString()).put("subtotal", "￥" + subtotal.setScale(2) + "元"));
		}
		if (list.length() == 0) {
			return Store.ok("null");
		}
		JSONObject total = new JSONObject().put("goods_price", "￥" + sum.setScale(2) + "元")
				.put("goods_amount", sum.setScale(2).toPlainString()).put("market_price", "￥" + market.setScale(2) + "元")
				.put("saving", "￥" + market.subtract(sum).setScale(2) + "元").put("total_number", String.valueOf(count));
		return Store.ok(new JSONObject().put("goods_list", list).put("total", total)
				.put("discount", new JSONObject().put("discount", "0.00")));
	}

	private static JSONObject cartRow(Store store, String uid, String field, String value) {
		for (JSONObject r : store.find("cart", "user_id", uid)) {
			if (r.optString(field).equals(value)) {
				return r;
			}
		}
		return null;
	}

	/** A goods card of the home page and the cart's recommendations. */
	private static JSONObject goodsCard(Store store, JSONObject g, String uid) throws JSONException {
		JSONObject u = store.first("users", "user_id", uid);
		JSONObject out = CatalogueArea.agencyFlags(new JSONObject(), new CatalogueArea(store).agency(uid, g.optString("supplier_id")))
				.put("id", g.optString("goods_id")).put("name", g.optString("goods_name"))
				.put("goods_name", g.optString("goods_name")).put("thumb", g.optString("goods_thumb"))
				.put("isverifystatus", u != null && !u.optString("admin_id").isEmpty() ? "1" : "0");
		for (String f : new String[] { "market_price", "shop_price", "promote_price", "suggested_price", "profit_price",
				"is_on_price", "volume", "bonus", "favourable", "packages", "supplier_id" }) {
			out.put(f, g.optString(f, "0"));
		}
		return out;
	}

	/** Rows for the city (city_id equal to cityid) and for everywhere (city_id "0"). */
	private static List<JSONObject> inCity(List<JSONObject> rows, String cityid) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject r : rows) {
			if (r.has("city_id") && (r.optString("city_id").equals("0") || r.optString("city_id").equals(cityid))) {
				out.add(r);
			}
		}
		return out;
	}

	private static List<JSONObject> children(Store store, String parent) {
		List<JSONObject> out = new ArrayList<>(store.find("categories", "parent_id", parent));
		out.sort(Comparator.comparingInt((JSONObject c) -> c.optInt("sort_order")));
		return out;
	}


	/** The app reads an empty list as the text "null". */
	private static JSONObject listOrNull(JSONArray a) throws JSONException {
		return Store.ok(a.length() == 0 ? "null" : a);
	}

	private static BigDecimal money(String s) {
		String digits = s.replaceAll("[^0-9.]", "");
		return digits.isEmpty() ? BigDecimal.ZERO : new BigDecimal(digits);
	}

	private static int parse(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
