/*
 * Part of the shop-server stand-in (see ShopServer): the endpoints of the app's stores screens
 * (shop street, a store's page with its hot, new and recommended goods and its categories, the home
 * page's brands and suppliers).
 */
package shopserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class StoresArea implements Area {

	private Store store;
	private CatalogueArea goods;

	public void register(ShopServer server, Store store) {
		this.store = store;
		goods = new CatalogueArea(store);
		server.on("store", "store_lists", r -> storeList(r.p("cityid"), ""));
		server.on("store", "search_stores", r -> storeList(r.p("cityid"), r.p("info")));
		server.on("store", "new_index", r -> storeHead(r.p("storeid"), r.p("uid")));
		server.on("store", "index", r -> storeIndex(r.p("storeid"), r.p("uid")));
		server.on("store", "category_index", r -> categoryIndex(r));
		server.on("store", "index_more", r -> Store.ok(new JSONObject().put("goods",
				CatalogueArea.nullIfEmpty(goods.items(ofStore(r.p("storeid"), r.p("cid")), r.p("uid"))))));
		server.on("category", "store_index", r -> goodsPage(r));
		server.on("store", "brand_index", r -> brandIndex());
	}

	/** The home page's brands and suppliers (every brand and store of the store). */
	private JSONObject brandIndex() throws JSONException {
		JSONArray brands = new JSONArray(), suppliers = new JSONArray();
		for (JSONObject b : store.rows("brands")) {
			brands.put(new JSONObject().put("brand_id", b.get("brand_id")).put("brand_name", b.get("brand_name"))
					.put("brand_logo", "http://shop-api.example/images/brand" + b.get("brand_id") + ".png"));
		}
		for (JSONObject s : store.rows("stores")) {
			suppliers.put(new JSONObject().put("supplier_id", s.get("supplier_id")).put("supplier_name", s.get("shop_name"))
					.put("shop_logo", shop(s).get("shop_logo")).put("supplier_desc", s.optString("supplier_desc")));
		}
		return Store.ok(new JSONObject().put("brand", CatalogueArea.nullIfEmpty(brands))
				.put("supplier_list", CatalogueArea.nullIfEmpty(suppliers)));
	}

	/** The stores of a city (all for city 0) whose name holds the keyword. */
	private JSONObject storeList(String city, String keyword) throws JSONException {
		JSONArray a = new JSONArray();
		for (JSONObject s : store.rows("stores")) {
			if ((city.isEmpty() || city.equals("0") || city.equals(s.optString("city_id"))) && s.optString("shop_name").contains(keyword)) {
				a.put(shop(s));
			}
		}
		if (a.length() == 0 && !keyword.isEmpty()) {
			return Store.error("没有找到“" + keyword + "”相关的店铺");
		}
		return Store.ok(CatalogueArea.nullIfEmpty(a));
	}

	private JSONObject shop(JSONObject s) throws JSONException {
		return new JSONObject().put("supplier_id", s.get("supplier_id")).put("shop_name", s.get("shop_name"))
				.put("shop_logo", "http://shop-api.example/images/store" + s.get("supplier_id") + ".png")
				.put("service_phone", s.get("service_phone")).put("shop_address", s.get("shop_address")).put("qq", s.get("qq"))
				.put("rank_name", s.get("rank_name")).put("ad_code", s.get("ad_code"));
	}

	private JSONObject find(String id) throws JSONException {
		JSONObject s = store.first("stores", "supplier_id", id);
		if (s == null) {
			throw new JSONException("no store " + id);
		}
		return s;
	}

	/** A store's goods, of one of its categories (with subcategories) or all. */
	private List<JSONObject> ofStore(String id, String cid) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject g : goods.search(cid, "", "", null)) {
			if (g.optString("supplier_id").equals(id)) {
				out.add(g);
			}
		}
		return out;
	}

	private List<JSONObject> flagged(String id, String flag) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject g : ofStore(id, "")) {
			if (g.optString(flag).equals("1")) {
				out.add(g);
			}
		}
		return out;
	}

	/** The store's card, its categories, cart count and agency count, and its hot, new and recommended goods. */
	private JSONObject storeHead(String id, String uid) throws JSONException {
		JSONObject s = find(id);
		JSONArray cats = new JSONArray();
		for (int i = 0; i < s.getJSONArray("categories").length(); i++) {
			JSONObject c = s.getJSONArray("categories").getJSONObject(i);
			cats.put(new JSONObject(c.toString()).put("img", "http://shop-api.example/images/cat" + c.get("cat_id") + ".png"));
		}
		int cart = 0, agents = store.find("agents", "supplier_id", id).size();
		for (JSONObject g : ofStore(id, "")) {
			cart += goods.cartNum(uid, g.optString("goods_id"));
		}
		JSONArray lists = new JSONArray()
				.put(titled("热销商品", flagged(id, "is_hot"), uid))
				.put(titled("新品上架", flagged(id, "is_new"), uid))
				.put(titled("推荐商品", flagged(id, "is_best"), uid));
		return Store.ok(shop(s).put("cart_num", String.valueOf(cart)).put("number", String.valueOf(agents))
				.put("supplier_category", cats).put("goodslist", lists));
	}

	private JSONObject titled(String title, List<JSONObject> list, String uid) throws JSONException {
		return new JSONObject().put("title", title).put("goods", CatalogueArea.nullIfEmpty(goods.items(list, uid)));
	}

	/** The store's best and new goods and its goods by category. */
	private JSONObject storeIndex(String id, String uid) throws JSONException {
		find(id);
		return Store.ok(new JSONObject().put("goodslist", new JSONObject()
				.put("best", goods.items(flagged(id, "is_best"), uid)).put("new", goods.items(flagged(id, "is_new"), uid)))
				.put("categoods", categoods(id, uid, 0, Integer.MAX_VALUE)));
	}

	private JSONArray categoods(String id, String uid, int from, int to) throws JSONException {
		JSONArray a = new JSONArray();
		JSONArray cats = find(id).getJSONArray("categories");
		for (int i = from; i < Math.min(to, cats.length()); i++) {
			JSONObject c = cats.getJSONObject(i);
			a.put(new JSONObject().put("title", c.get("cat_name")).put("cid", c.get("cat_id"))
					.put("goods", goods.items(ofStore(id, c.getString("cat_id")), uid)));
		}
		return a;
	}

	/** One page (size categories) of the store's goods by category. */
	private JSONObject categoryIndex(ShopServer.Req r) throws JSONException {
		int size = Integer.parseInt(r.p("size").isEmpty() ? "3" : r.p("size"));
		int page = Integer.parseInt(r.p("page").isEmpty() ? "1" : r.p("page"));
		int cats = find(r.p("storeid")).getJSONArray("categories").length();
		JSONArray a = categoods(r.p("storeid"), r.p("uid"), (page - 1) * size, page * size);
		return Store.ok(new JSONObject().put("nowpage", String.valueOf(page))
				.put("pagecount", String.valueOf(Math.max(1, (cats + size - 1) / size))).put("categoods", CatalogueArea.nullIfEmpty(a)));
	}

	/** The store's goods of a category, filtered and sorted like the catalogue's goods list (the page count also at the top). */
	private JSONObject goodsPage(ShopServer.Req r) throws JSONException {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject g : goods.search(r.p("id"), r.p("brand"), r.p("keywords"), null)) {
			if (g.optString("supplier_id").equals(r.p("storeid"))) {
				list.add(g);
			}
		}
		JSONObject out = goods.goodsPage(r, list, r.p("uid"));
		JSONObject data = out.getJSONObject("data");
		return out.put("data", data.put("pagecount", data.getJSONObject("pageinfo").get("pagecount")));
	}
}
