/*
 * Part of the shop-server stand-in (see ShopServer): the endpoints of the app's goods management
 * and recipe screens (the picture upload is DistributionArea's). A user's goods (and recipes, is_recipe "1") are in
 * four lists by review_status (1 waiting for review, 2 to edit, 3 passed) and is_on_sale.
 */
package shopserver;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers handlers for the goods and recipe requests and answers them from the Store's goods,
 * accessories, category, brand, rank and collection tables; filing, updating, editing or taking
 * over a goods sets its review_status to "1", and only goods with review_status "3" can be put on
 * or off sale.
 */
class GoodsArea implements Area {

	private Store store;

	public void register(ShopServer server, Store store) {
		this.store = store;
		server.on("user", "statistical_goods", req -> lists(req.p("uid"), false));
		server.on("Recipes", "recipe_goods", req -> lists(req.p("uid"), true));
		server.on("user", "agent_delete", req -> cancel(req.p("uid"), req.p("goods_id")));
		server.on("user", "is_on_sale", req -> onSale(req));
		server.on("goods", "goods_add", req -> addChoices(req.p("user_id")));
		server.on("user", "user_rank", req -> ranks(req.p("shop_price")));
		server.on("goods", "goods_insert", req -> insert(req));
		server.on("Recipes", "three_cat", req -> recipeCats(req.p("cat_id")));
		server.on("Recipes", "index", req -> recipes(req));
		server.on("goods", "edit_goods", req -> editGoods(req.p("goods_id")));
		server.on("goods", "goods_search", req -> searchMaterials(req.p("keywords"), req.p("page")));
		server.on("goods", "material_add", req -> material(req, null));
		server.on("goods", "material_update", req -> material(req, store.first("accessories", "accessories_id", req.p("accessories_id"))));
		server.on("goods", "accessories_delete", req -> deleteParts(req));
		server.on("goods", "goods_update", req -> update(req));
		server.on("user", "goods_info", req -> goodsInfo(req.p("goods_id")));
		server.on("user", "edit_goods", req -> editToEdit(req));
		server.on("Recipes", "search_collect_goods", req -> searchCollected(req.p("user_id"), req.p("keywords"), req.p("page")));
		server.on("Recipes", "goods_insert", req -> takeOver(req.p("goods_id"), req.p("uid")));
	}

	private static boolean isNumber(String text) {
		return text.matches("[0-9]+(\\.[0-9]+)?");
	}

	/** The text as a number, or otherwise when it is not a plain decimal number. */
	private static double number(String text, double otherwise) {
		return isNumber(text) ? Double.parseDouble(text) : otherwise;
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

	/** The recipe categories on the level of cat_id (the top level for 0), each with its sub-categories. */
	private JSONObject recipeCats(String catId) throws JSONException {
		JSONObject cat = store.first("recipe_cats", "cat_id", catId);
		String level = cat == null ? "0" : cat.getString("parent_id");
		JSONArray out = new JSONArray();
		for (JSONObject c : store.find("recipe_cats", "parent_id", level)) {
			JSONArray subs = new JSONArray();
			for (JSONObject s : store.find("recipe_cats", "parent_id", c.getString("cat_id"))) {
				subs.put(new JSONObject().put("goodsTypeId", s.getString("cat_id")).put("goodsTypeName", s.getString("cat_name")));
			}
			out.put(new JSONObject().put("goodsTypeId", c.getString("cat_id")).put("goodsTypeName", c.getString("cat_name"))
					.put("goodsTypeList", subs.length() == 0 ? JSONObject.NULL : subs));
		}
		return Store.ok(out.length() == 0 ? JSONObject.NULL : out);
	}

	/** Recipes on sale in a category (or one of its sub-categories) whose name holds the keywords, 10 a page. */
	private JSONObject recipes(ShopServer.Req req) throws JSONException {
		String id = req.p("id");
		java.util.List<JSONObject> found = new java.util.ArrayList<>();
		for (JSONObject g : store.find("goods", "is_recipe", "1")) {
			JSONObject c = store.first("recipe_cats", "cat_id", g.optString("cat_id"));
			boolean inCat = id.isEmpty() || id.equals("0") || id.equals(g.optString("cat_id")) || c != null && id.equals(c.optString("parent_id"));
			if (inCat && g.optString("review_status").equals("3") && g.optString("is_on_sale").equals("1")
					&& g.optString("goods_name").contains(req.p("keywords"))) {
				found.add(g);
			}
		}
		int page = SupplierArea.page(req.p("page"));
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * 10; i < Math.min(found.size(), page * 10); i++) {
			JSONObject g = found.get(i);
			JSONObject supplier = store.first("users", "user_id", g.optString("supplier_id"));
			list.put(new JSONObject().put("goods_id", g.getString("goods_id")).put("supplier_num", g.optString("goods_number"))
					.put("goods_thumb", g.optString("goods_thumb")).put("goods_img", g.optString("goods_img")).put("name", g.optString("goods_name"))
					.put("shop_price", g.optString("shop_price")).put("market_price", g.optString("market_price")).put("promote_price", "0")
					.put("yh", "0").put("volume", g.optString("sales_count", "0")).put("favourable", "0").put("packages", "0").put("bonus", "0")
					.put("sales_count", g.optString("sales_count", "0")).put("suggested_price", g.optString("suggested_price", ""))
					.put("profit_price", "0").put("is_on_price", "0").put("isagency", "0").put("isverifystatus", "0").put("isapplyagency", "0")
					.put("supplier_name", supplier == null ? "" : supplier.optString("user_name")).put("cart_num", "0").put("goods_attr", JSONObject.NULL));
		}
		return Store.ok(new JSONObject().put("goodslist", list.length() == 0 ? JSONObject.NULL : list)
				.put("pagecount", String.valueOf(Math.max(1, (found.size() + 9) / 10))));
	}

	private JSONArray namedRows(String table, String parentField, String parent, String childKey, String[] keys) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject c : parentField == null ? store.rows(table) : store.find(table, parentField, parent)) {
			JSONObject r = new JSONObject();
			for (String k : keys) {
				r.put(k, c.optString(k));
			}
			if (childKey != null) {
				JSONArray kids = childKey.equals("three_cat") ? namedRows(table, parentField, c.optString("cat_id"), null, keys)
						: namedRows(table, parentField, c.optString("cat_id"), "three_cat", keys);
				r.put(childKey, kids.length() == 0 ? JSONObject.NULL : kids);
			}
			out.put(r);
		}
		return out;
	}

	/** What a new goods can be filed under: the shop's category tree, the supplier's own categories and the brands. */
	private JSONObject addChoices(String uid) throws JSONException {
		String[] cat = { "cat_id", "cat_name" };
		JSONArray tree = namedRows("categories", "parent_id", "0", "second_cat", cat);
		JSONArray own = Store.array(store.find("supplier_cats", "supplier_id", uid));
		JSONArray brands = namedRows("brands", null, null, null, new String[] { "brand_id", "brand_name" });
		return Store.ok(new JSONObject().put("parent_cat", tree.length() == 0 ? JSONObject.NULL : tree)
				.put("supplier_category", own.length() == 0 ? JSONObject.NULL : own).put("brand", brands.length() == 0 ? JSONObject.NULL : brands));
	}

	/** The member ranks with the price each pays by its discount. */
	private JSONObject ranks(String price) throws JSONException {
		double p = number(price, 0);
		JSONArray out = new JSONArray();
		for (JSONObject r : store.rows("user_rank")) {
			out.put(new JSONObject().put("rank_id", r.optString("rank_id")).put("rank_name", r.optString("rank_name"))
					.put("user_price", String.format("%.2f", p * r.optDouble("discount", 100) / 100)));
		}
		return Store.ok(new JSONObject().put("user_rank", out.length() == 0 ? JSONObject.NULL : out));
	}

	/**
	 * Files a new goods of the supplier; it waits for review. Type "1" is made by a recipe: a recipe of
	 * its own (is_recipe) when sent without a shop category or with is_shared (the recipe screens), goods
	 * with recipe parts when filed under a shop category (GoodsEditActivity).
	 */
	private JSONObject insert(ShopServer.Req req) throws JSONException {
		if (req.p("goods_name").isEmpty() || !isNumber(req.p("shop_price"))) {
			return Store.error("商品名称或售价不正确");
		}
		JSONObject g = new JSONObject().put("supplier_id", req.p("user_id")).put("goods_name", req.p("goods_name"))
				.put("goods_desc", req.p("goods_desc")).put("cat_id", req.p("cat_id")).put("brand_id", req.p("brand_id"))
				.put("shop_price", req.p("shop_price")).put("market_price", req.p("market_price")).put("suggested_price", req.p("suggested_price"))
				.put("goods_number", req.p("goods_number")).put("warn_number", "1").put("type", req.p("type"))
				.put("goods_thumb", "images/goods_up/" + req.p("goods_thumb")).put("goods_img", "images/goods_up/" + req.p("goods_thumb"))
				.put("goods_gallery", req.p("goods_gallery")).put("review_status", "1").put("is_on_sale", "0").put("is_recipe", req.p("type").equals("1") && (req.p("cat_id").isEmpty() || req.json.has("is_shared")) ? "1" : "0")
				.put("supplier_cat_id", req.p("supplier_cat_id")).put("caigou_price", req.p("caigou_price"))
				.put("making_times", req.p("making_times")).put("instructions", req.p("instructions"));
		store.insert("goods", "goods_id", g);
		JSONObject ok = Store.ok("");
		ok.put("errorMessage", new JSONObject().put("goods_id", g.getString("goods_id")));
		return ok;
	}

	/** A goods or recipe to edit, with its main ingredients (type 1), seasonings (2) and steps (3). */
	private JSONObject editGoods(String goodsId) throws JSONException {
		JSONObject g = store.first("goods", "goods_id", goodsId);
		if (g == null) {
			return Store.error("商品不存在");
		}
		JSONObject data = new JSONObject(g.toString());
		JSONArray gallery = new JSONArray();
		for (String n : g.optString("goods_gallery").split(",")) {
			if (!n.isEmpty()) {
				gallery.put(new JSONObject().put("img_url", pic(n)));
			}
		}
		JSONObject cat = store.first("categories", "cat_id", g.optString("cat_id"));
		JSONObject own = store.first("supplier_cats", "cat_id", g.optString("supplier_cat_id"));
		JSONObject brand = store.first("brands", "brand_id", g.optString("brand_id"));
		data.put("goods_gallery", gallery.length() == 0 ? "null" : gallery).put("caigou_price", g.optString("caigou_price"))
				.put("cat_name", cat == null ? "" : cat.optString("cat_name")).put("supplier_cat_name", own == null ? "" : own.optString("cat_name"))
				.put("brand_name", brand == null ? "" : brand.optString("brand_name"));
		String[] lists = { "zhuliao", "peiliao", "gongyi" };
		for (int i = 0; i < lists.length; i++) {
			JSONArray a = new JSONArray();
			for (JSONObject r : store.find("accessories", "link_id", goodsId)) {
				if (r.optString("type").equals(String.valueOf(i + 1))) {
					JSONObject part = new JSONObject(r.toString()).put("goodsid", r.optString("goods_id"));
					if (!r.optString("img").isEmpty()) {
						part.put("img", pic(r.optString("img")));
					}
					a.put(part);
				}
			}
			data.put(lists[i], a.length() == 0 ? "" : a);
		}
		return Store.ok(data);
	}

	/** Goods usable as ingredients whose name holds the keywords, 10 a page. */
	private JSONObject searchMaterials(String keywords, String pageParam) throws JSONException {
		java.util.List<JSONObject> found = new java.util.ArrayList<>();
		for (JSONObject g : store.find("goods", "is_recipe", "0")) {
			if (!keywords.isEmpty() && g.optString("goods_name").contains(keywords) && g.optString("review_status").equals("3")) {
				found.add(g);
			}
		}
		int page = SupplierArea.page(pageParam);
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * 10; i < Math.min(found.size(), page * 10); i++) {
			JSONObject g = found.get(i);
			list.put(new JSONObject().put("goods_id", g.getString("goods_id")).put("goods_name", g.optString("goods_name"))
					.put("shop_price", g.optString("shop_price")).put("material_unit", g.optString("material_unit", "斤")));
		}
		return Store.ok(new JSONObject().put("goods_list", list.length() == 0 ? "" : list)
				.put("page_count", String.valueOf(Math.max(1, (found.size() + 9) / 10))));
	}

	/** Adds (row null) or changes an ingredient or step of a recipe; amount is num x price. */
	private JSONObject material(ShopServer.Req req, JSONObject row) throws JSONException {
		if (store.first("goods", "goods_id", req.p("link_id")) == null || row == null && req.p("accessories_id").length() > 0) {
			return Store.error("菜谱不存在");
		}
		JSONObject r = row == null ? new JSONObject() : row;
		for (String k : new String[] { "type", "goods_id", "name", "num", "goods_unit", "price", "link_id", "goods_con", "img", "making_time", "info" }) {
			r.put(k, req.p(k));
		}
		double num = number(req.p("num"), 1);
		double price = number(req.p("price"), 0);
		r.put("amount", String.format("%.2f", req.p("type").equals("3") ? price : num * price));
		if (row == null) {
			store.insert("accessories", "accessories_id", r);
		}
		return Store.ok("").put("errorMessage", row == null ? "添加成功" : "修改成功");
	}

	/** Deletes the chosen ingredients or steps (accessories_id is an object whose values are the ids). */
	private JSONObject deleteParts(ShopServer.Req req) throws JSONException {
		JSONObject ids = req.json == null ? null : req.json.optJSONObject("accessories_id");
		if (ids == null || ids.length() == 0) {
			return Store.error("请选择要删除的条目");
		}
		for (Iterator<String> it = ids.keys(); it.hasNext();) {
			store.rows("accessories").remove(store.first("accessories", "accessories_id", ids.optString(it.next())));
		}
		return Store.ok("").put("errorMessage", "删除成功");
	}

	/** The user's collected goods whose name holds the keywords, 10 a page. */
	private JSONObject searchCollected(String uid, String keywords, String pageParam) throws JSONException {
		java.util.List<JSONObject> found = new java.util.ArrayList<>();
		for (JSONObject c : store.find("collect_goods", "user_id", uid)) {
			JSONObject g = store.first("goods", "goods_id", c.optString("goods_id"));
			if (g != null && g.optString("goods_name").contains(keywords)) {
				found.add(g);
			}
		}
		int page = SupplierArea.page(pageParam);
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * 10; i < Math.min(found.size(), page * 10); i++) {
			JSONObject g = found.get(i);
			JSONObject supplier = store.first("users", "user_id", g.optString("supplier_id"));
			list.put(new JSONObject().put("goods_id", g.getString("goods_id")).put("goods_name", g.optString("goods_name"))
					.put("goods_thumb", g.optString("goods_thumb")).put("shop_price", g.optString("shop_price"))
					.put("is_on_price", g.optString("is_on_price", "1")).put("supplier_name", supplier == null ? "" : supplier.optString("user_name")));
		}
		return Store.ok(new JSONObject().put("collect_goods", list.length() == 0 ? JSONObject.NULL : list)
				.put("pagecount", String.valueOf(Math.max(1, (found.size() + 9) / 10))));
	}

	/** Saves the fields sent for a goods or recipe (pictures as goods_insert files them); the changed goods waits for review again. */
	private JSONObject update(ShopServer.Req req) throws JSONException {
		JSONObject g = store.first("goods", "goods_id", req.p("goods_id"));
		if (g == null) {
			return Store.error("商品不存在");
		}
		for (String k : new String[] { "goods_name", "goods_desc", "making_times", "instructions", "shop_price", "market_price", "caigou_price",
				"suggested_price", "goods_number", "cat_id", "brand_id", "supplier_cat_id", "goods_gallery" }) {
			if (req.json != null && req.json.has(k)) {
				g.put(k, req.p(k));
			}
		}
		if (req.json != null && req.json.has("goods_thumb")) {
			g.put("goods_thumb", "images/goods_up/" + req.p("goods_thumb")).put("goods_img", "images/goods_up/" + req.p("goods_thumb"));
		}
		g.put("review_status", "1");
		return Store.ok("").put("errorMessage", "成功");
	}

	/** The address of a picture uploaded to goods_up (upload/img). */
	private static String pic(String name) {
		return "http://shop-api.example/images/goods_up/" + name;
	}

	/** A goods to edit (as edit_goods gives it), with its suggested price. */
	private JSONObject goodsInfo(String goodsId) throws JSONException {
		JSONObject answer = editGoods(goodsId);
		JSONObject goods = answer.optJSONObject("data");
		if (goods == null) {
			return answer;
		}
		return Store.ok(new JSONObject().put("goods", goods.put("suggested_price", goods.optString("suggested_price"))));
	}

	/** Saves a goods of the user that is waiting to be edited; it then waits for review. */
	private JSONObject editToEdit(ShopServer.Req req) throws JSONException {
		JSONObject g = store.first("goods", "goods_id", req.p("goods_id"));
		if (g == null || !g.optString("supplier_id").equals(req.p("uid")) || !g.optString("review_status").equals("2")) {
			return Store.error("商品不可编辑");
		}
		if (req.p("goods_name").isEmpty() || !isNumber(req.p("shop_price"))) {
			return Store.error("商品名称或售价不正确");
		}
		for (String k : new String[] { "goods_name", "shop_price", "market_price", "goods_number", "caigou_price" }) {
			g.put(k, req.p(k));
		}
		g.put("review_status", "1");
		return Store.ok("").put("errorMessage", "成功");
	}

	/** Takes a recipe of the library over as the user's own: a copy with its ingredients and steps, waiting for review. */
	private JSONObject takeOver(String goodsId, String uid) throws JSONException {
		JSONObject g = store.first("goods", "goods_id", goodsId);
		if (g == null || !g.optString("is_recipe").equals("1")) {
			return Store.error("菜谱不存在");
		}
		if (uid.isEmpty()) {
			return Store.error("请先登录");
		}
		JSONObject copy = new JSONObject(g.toString()).put("supplier_id", uid).put("review_status", "1").put("is_on_sale", "0");
		String id = store.insert("goods", "goods_id", copy).getString("goods_id");
		for (JSONObject r : store.find("accessories", "link_id", goodsId)) {
			store.insert("accessories", "accessories_id", new JSONObject(r.toString()).put("link_id", id));
		}
		return Store.ok("").put("errorMessage", new JSONObject().put("goods_id", id));
	}
}
