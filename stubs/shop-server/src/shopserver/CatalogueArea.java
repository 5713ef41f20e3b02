/*
 * Part of the shop-server stand-in (see ShopServer): the endpoints of the app's catalogue screens
 * (goods lists, goods detail, collections, cart adds, gift bags, agency applications). The
 * category lists (StartArea), the collected-goods list (WalletArea) and the gift activities
 * (CheckoutArea) are served by those areas.
 */
package shopserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves the catalogue endpoints from the rows of a Store: register keeps the store and binds each
 * action to a handler, and most handlers look a goods row up through goods, which throws a
 * JSONException for an unknown id. Lists go through search (the category's subtree from catTree,
 * then brand, keyword and bar code), then goodsPage sorts them, cuts pages of PAGE rows and shapes
 * each row with item for the user, including agency flags, cart count and prices. Cart adds check
 * the minimum number and the stock, then price each unit with unitPrice (promotion, volume price,
 * spec value prices). Empty lists go out as the text "null".
 */
class CatalogueArea implements Area {

	static final int PAGE = 10;
	private Store store;

	CatalogueArea() {
	}

	/** The goods rules over a store, for other areas' endpoints. */
	CatalogueArea(Store store) {
		this.store = store;
	}

	public void register(ShopServer server, Store store) {
		this.store = store;
		server.on("category", "param", r -> Store.ok(Store.array(brandsOf(r.p("cid")))));
		server.on("category", "index", r -> goodsPage(r, search(r.p("id"), r.p("brand"), r.p("keywords"), null), r.p("uid")));
		server.on("category", "bar_code", r -> goodsPage(r, search("", "", "", r.p("bar_code")), r.p("uid")));
		server.on("category", "getgoodss", r -> Store.ok(items(recommended(r.p("uid")), r.p("uid"))));
		server.on("goods", "goods", r -> r.p("info").equals("1") ? html(goods(r.p("id")).optString("goods_desc")) : detail(r));
		server.on("goods", "index", r -> page(goods(r.p("id"))));
		server.on("goods", "sale_record", r -> saleRecord(r.p("id")));
		server.on("goods", "piclist", r -> pictures(r.p("id")));
		server.on("goods", "properties", r -> Store.ok(nullIfEmpty(properties(goods(r.p("id"))))));
		server.on("goods", "price", r -> price(r));
		server.on("goods", "promotion", r -> promotions(r.p("id")));
		server.on("goods", "related", r -> Store.ok(nullIfEmpty(items(related(r.p("id")), r.p("uid")))));
		server.on("goods", "packagegoods", r -> Store.ok(nullIfEmpty(packages(r.p("id")))));
		server.on("goods", "collect", r -> Store.ok(new JSONObject().put("collect", String.valueOf(collect(r.p("uid"), r.p("id")) != null))));
		server.on("goods", "addcollect", r -> toggleCollect(r.p("uid"), r.p("id")));
		server.on("flow", "add_to_cart", r -> addToCart(r.p("uid"), r.p("goods_id"), r.json.optJSONArray("spec"), r.p("number")));
		server.on("flow", "add_to_carts", r -> addToCarts(r.p("uid"), r.json.getJSONArray("goods")));
		server.on("flow", "add_package_to_cart", r -> addPackage(r.p("uid"), r.p("package_id"), r.p("number")));
		server.on("flow", "add_favourable", r -> addFavourable(r.p("uid"), r.p("act_id"), r.p("gift")));
		server.on("user", "agent_set", r -> Store.ok(nullIfNull(store.first("agent_settings", "supplier_id", r.p("supplier_id")))));
		server.on("user", "apply_goods", r -> applyAgency(r));
	}

	// ---- categories and brands

	/** The category and all below it. */
	private List<String> catTree(String cid) {
		List<String> out = new ArrayList<>(Collections.singletonList(cid));
		for (int i = 0; i < out.size(); i++) {
			for (JSONObject c : store.find("categories", "parent_id", out.get(i))) {
				out.add(c.optString("cat_id"));
			}
		}
		return out;
	}

	/** The brands of the goods in a category (all brands for an empty cid). */
	private List<JSONObject> brandsOf(String cid) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject b : store.rows("brands")) {
			for (JSONObject g : search(cid, b.optString("brand_id"), "", null)) {
				out.add(b);
				break;
			}
		}
		return out;
	}

	// ---- goods lists

	JSONObject goods(String id) throws JSONException {
		JSONObject g = store.first("goods", "goods_id", id);
		if (g == null) {
			throw new JSONException("no goods " + id);
		}
		return g;
	}

	/** Goods of a category (with its subcategories), brand, keyword or bar code; empty ones match all. */
	List<JSONObject> search(String cid, String brand, String keywords, String barCode) {
		List<String> cats = cid.isEmpty() || cid.equals("0") ? null : catTree(cid);
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject g : store.rows("goods")) {
			if ((cats == null || cats.contains(g.optString("cat_id")))
					&& brandMatches(brand, g)
					&& g.optString("goods_name").contains(keywords)
					&& (barCode == null || barCode.equals(g.optString("bar_code")))) {
				out.add(g);
			}
		}
		return out;
	}

	/** A brand filter names the brand by id or by name; "", "0" and "全部" mean all. */
	private boolean brandMatches(String brand, JSONObject g) {
		JSONObject b = store.first("brands", "brand_id", g.optString("brand_id"));
		return brand.isEmpty() || brand.equals("0") || brand.equals("全部") || brand.equals(g.optString("brand_id"))
				|| b != null && brand.equals(b.optString("brand_name"));
	}

	/** Recommended goods: the best ones the user has not collected yet. */
	private List<JSONObject> recommended(String uid) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject g : store.find("goods", "is_best", "1")) {
			if (collect(uid, g.optString("goods_id")) == null) {
				out.add(g);
			}
		}
		return out;
	}

	private List<JSONObject> related(String id) throws JSONException {
		List<JSONObject> out = new ArrayList<>();
		JSONArray ids = arr(goods(id), "related");
		for (int i = 0; i < ids.length(); i++) {
			out.add(goods(ids.getString(i)));
		}
		return out;
	}

	/** One page of goods, sorted by r's sort/order if given: {"goodslist": [...] or "null", "pageinfo": {...}}. */
	JSONObject goodsPage(ShopServer.Req r, List<JSONObject> all, String uid) throws JSONException {
		if (!r.p("sort").isEmpty()) {
			final String sort = r.p("sort").equals("sales_volume") ? "sales_count" : "shop_price";
			Comparator<JSONObject> cmp = Comparator.comparingDouble(g -> g.optDouble(sort));
			all.sort(r.p("order").equals("DESC") ? cmp.reversed() : cmp);
		}
		int page = Math.max(1, r.p("page").isEmpty() ? 1 : Integer.parseInt(r.p("page")));
		int pages = Math.max(1, (all.size() + PAGE - 1) / PAGE);
		List<JSONObject> rows = all.subList(Math.min(all.size(), (page - 1) * PAGE), Math.min(all.size(), page * PAGE));
		return Store.ok(new JSONObject().put("goodslist", nullIfEmpty(items(rows, uid)))
				.put("pageinfo", new JSONObject().put("nowpage", String.valueOf(page)).put("pagecount", String.valueOf(pages))));
	}

	/** The list entry of each goods as the lists read it, for user uid. */
	JSONArray items(List<JSONObject> goods, String uid) throws JSONException {
		JSONArray a = new JSONArray();
		for (JSONObject g : goods) {
			a.put(item(g, uid));
		}
		return a;
	}

	JSONObject item(JSONObject g, String uid) throws JSONException {
		String id = g.optString("goods_id");
		JSONArray attrs = arr(g, "attrs");
		JSONObject agent = agency(uid, g.optString("supplier_id"));
		String status = agent == null ? "" : agent.optString("status");
		boolean promo = g.optDouble("promote_price") > 0;
		return agencyFlags(new JSONObject(), agent).put("goods_id", id).put("id", id).put("goods_name", g.optString("goods_name")).put("name", g.optString("goods_name"))
				.put("goods_thumb", thumb(g)).put("thumb", thumb(g)).put("goods_img", thumb(g))
				.put("shop_price", money(g.optDouble("shop_price"))).put("market_price", money(g.optDouble("market_price")))
				.put("rank_price", money(price(g))).put("promote_price", promo ? money(g.optDouble("promote_price")) : "")
				.put("suggested_price", money(g.optDouble("suggested_price")))
				.put("profit_price", money(g.optDouble("suggested_price") - price(g)))
				.put("supplier_id", g.optString("supplier_id")).put("supplier_num", g.optString("supplier_num", "1"))
				.put("sales_count", g.optString("sales_count", "0")).put("goods_number", g.optString("goods_number", "0"))
				.put("yh", promo ? "1" : "0").put("volume", flag(g, "volume")).put("bonus", flag(g, "bonus"))
				.put("packages", store.find("packages", "goods_id", id).isEmpty() ? "0" : "1")
				.put("favourable", flag(g, "promotions")).put("is_on_price", g.optString("is_on_price", "1"))
				.put("isverifystatus", g.optString("need_agent").equals("0") || status.equals("1") || status.equals("2") ? "1" : "0")
				.put("cart_num", String.valueOf(cartNum(uid, id))).put("goods_attr", nullIfEmpty(attrs));
	}

	/** A user's agency of a seller (or null) as the goods screens and cards read it: isapplyagency once applied, isagency once approved. */
	static JSONObject agencyFlags(JSONObject out, JSONObject agent) throws JSONException {
		return out.put("isapplyagency", agent == null ? "0" : "1").put("isagency", agent != null && agent.optString("status").equals("2") ? "1" : "0");
	}

	// ---- goods detail

	private JSONObject detail(ShopServer.Req r) throws JSONException {
		JSONObject g = goods(r.p("id"));
		JSONObject o = item(g, r.p("uid"));
		JSONObject user = store.first("users", "user_id", r.p("uid"));
		return Store.ok(o.put("fahuodi", g.optString("fahuodi")).put("jiaohuoshijian", g.optString("jiaohuoshijian"))
				.put("types_new", "0").put("type_new", "0").put("goods_spec_type", g.optString("goods_spec_type"))
				.put("rank_name", user == null ? "" : user.optString("rank_name"))
				.put("shop_price_formated", formated(price(g))).put("market_price", formated(g.optDouble("market_price")))
				.put("volume", nullIfEmpty(arr(g, "volume"))).put("bonus", String.valueOf(arr(g, "bonus").length()))
				.put("bonus_name", arr(g, "bonus")));
	}

	private JSONObject pictures(String id) throws JSONException {
		JSONArray a = new JSONArray();
		JSONArray pics = arr(goods(id), "pictures");
		for (int i = 0; i < pics.length(); i++) {
			a.put(new JSONObject().put("img_url", pics.get(i)));
		}
		// the goods editors read the list as an array before they look for "null"
		return Store.ok(a);
	}

	private JSONObject promotions(String id) throws JSONException {
		JSONArray a = new JSONArray();
		JSONArray p = arr(goods(id), "promotions");
		for (int i = 0; i < p.length(); i++) {
			a.put(new JSONObject().put("act_name", p.get(i)));
		}
		return Store.ok(nullIfEmpty(a));
	}

	/** The spec groups the buyer chooses from (attr_type 1: one value each). */
	private static JSONArray properties(JSONObject g) throws JSONException {
		JSONArray a = new JSONArray(arr(g, "attrs").toString());
		for (int i = 0; i < a.length(); i++) {
			a.getJSONObject(i).put("attr_type", "1");
			JSONArray values = a.getJSONObject(i).getJSONArray("values");
			for (int j = 0; j < values.length(); j++) {
				values.getJSONObject(j).put("format_price", formated(values.getJSONObject(j).optDouble("price")));
			}
		}
		return a;
	}

	/** Unit price for the chosen spec values and number, and the stock of that spec if it has its own. */
	private JSONObject price(ShopServer.Req r) throws JSONException {
		JSONObject g = goods(r.p("id"));
		JSONArray spec = r.json.optJSONArray("attr");
		int number = r.p("number").isEmpty() ? 1 : Integer.parseInt(r.p("number"));
		Object product = "null";
		JSONArray products = arr(g, "products");
		for (int i = 0; i < products.length(); i++) {
			if (products.getJSONObject(i).getString("attr").equals(join(spec))) {
				product = new JSONObject().put("product_number", products.getJSONObject(i).getString("product_number"));
			}
		}
		return Store.ok(new JSONObject().put("price", formated(unitPrice(g, spec, number))).put("productinfo", product));
	}

	/** The goods' price (promotion if any) plus its spec values' prices, or the volume price reached. */
	double unitPrice(JSONObject g, JSONArray spec, int number) throws JSONException {
		double p = price(g);
		JSONArray volume = arr(g, "volume");
		for (int i = 0; i < volume.length(); i++) {
			if (number >= volume.getJSONObject(i).getInt("volume_number")) {
				p = Math.min(p, volume.getJSONObject(i).getDouble("volume_price"));
			}
		}
		JSONArray attrs = arr(g, "attrs");
		for (int i = 0; i < attrs.length(); i++) {
			JSONArray values = attrs.getJSONObject(i).getJSONArray("values");
			for (int j = 0; j < values.length(); j++) {
				if (spec != null && join(spec).matches("(.*,)?" + values.getJSONObject(j).getString("id") + "(,.*)?")) {
					p += values.getJSONObject(j).optDouble("price");
				}
			}
		}
		return p;
	}

	private static double price(JSONObject g) {
		double promo = g.optDouble("promote_price");
		return promo > 0 ? promo : g.optDouble("shop_price");
	}

	private byte[] page(JSONObject g) throws JSONException {
		return html("<h3>" + g.optString("goods_name") + "</h3><p>" + formated(price(g)) + "</p>" + g.optString("goods_desc"));
	}

	/** The goods' sales: every order line of it, newest first. */
	private byte[] saleRecord(String id) throws JSONException {
		StringBuilder s = new StringBuilder("<h3>成交记录</h3><table>");
		int n = 0;
		for (JSONObject line : store.find("order_goods", "goods_id", id)) {
			s.append("<tr><td>").append(line.optString("user_name", "会员")).append("</td><td>")
					.append(line.optString("goods_number")).append("件</td></tr>");
			n++;
		}
		return html(s.append("</table>").append(n == 0 ? "<p>暂无成交记录</p>" : "").toString());
	}

	// ---- collections and cart

	private JSONObject collect(String uid, String id) {
		for (JSONObject c : store.find("collect_goods", "user_id", uid)) {
			if (c.optString("goods_id").equals(id)) {
				return c;
			}
		}
		return null;
	}

	private JSONObject toggleCollect(String uid, String id) throws JSONException {
		goods(id);
		JSONObject c = collect(uid, id);
		if (c != null) {
			store.rows("collect_goods").remove(c);
			return Store.ok("").put("errorMessage", "已取消收藏");
		}
		store.insert("collect_goods", "rec_id", new JSONObject().put("user_id", uid).put("goods_id", id));
		return Store.ok("").put("errorMessage", "收藏成功");
	}

	int cartNum(String uid, String id) {
		int n = 0;
		for (JSONObject c : store.find("cart", "user_id", uid)) {
			if (c.optString("goods_id").equals(id)) {
				n += c.optInt("goods_number");
			}
		}
		return n;
	}

	/** Adds number of a goods (with its spec values) to the user's cart, within stock. */
	JSONObject addToCart(String uid, String id, JSONArray spec, String number) throws JSONException {
		JSONObject g = goods(id);
		int n = Integer.parseInt(number);
		if (n < g.optInt("supplier_num", 1)) {
			return Store.error("最低起购量：" + g.optString("supplier_num") + "件");
		}
		if (cartNum(uid, id) + n > g.optInt("goods_number")) {
			return Store.error("库存不足，仅剩" + g.optString("goods_number") + "件");
		}
		store.insert("cart", "rec_id", new JSONObject().put("user_id", uid).put("goods_id", id).put("goods_name", g.optString("goods_name"))
				.put("goods_attr_id", join(spec)).put("goods_number", String.valueOf(n))
				.put("goods_price", money(unitPrice(g, spec, n))).put("supplier_id", g.optString("supplier_id"))
				.put("market_price", money(g.optDouble("market_price"))).put("goods_img", thumb(g)).put("is_gift", "0"));
		return Store.ok("");
	}

	/** The goods lists' quick add: each goods' number in the cart becomes the number sent (0 takes it out). */
	private JSONObject addToCarts(String uid, JSONArray goods) throws JSONException {
		for (int i = 0; i < goods.length(); i++) {
			JSONObject g = goods.getJSONObject(i);
			for (JSONObject c : store.find("cart", "user_id", uid)) {
				if (c.optString("goods_id").equals(g.optString("goods_id"))) {
					store.rows("cart").remove(c);
				}
			}
			Object spec = g.opt("spec");
			if (g.optInt("number") > 0) {
				JSONObject added = addToCart(uid, g.optString("goods_id"), spec instanceof JSONArray ? (JSONArray) spec
						: spec == null || spec == JSONObject.NULL ? null : new JSONArray().put(spec.toString()), g.optString("number"));
				if (!"0".equals(added.optString("errcode"))) {
					return added;
				}
			}
		}
		return Store.ok("");
	}

	private JSONArray packages(String goodsId) throws JSONException {
		JSONArray a = new JSONArray();
		for (JSONObject p : store.find("packages", "goods_id", goodsId)) {
			JSONArray list = new JSONArray();
			double subtotal = 0;
			JSONArray items = p.getJSONArray("items");
			for (int i = 0; i < items.length(); i++) {
				JSONObject g = goods(items.getJSONObject(i).getString("goods_id"));
				int n = items.getJSONObject(i).getInt("goods_number");
				subtotal += price(g) * n;
				list.put(new JSONObject().put("goods_id", g.optString("goods_id")).put("goods_name", g.optString("goods_name"))
						.put("market_price", money(g.optDouble("market_price"))).put("rank_price", money(price(g)))
						.put("goods_thumb", thumb(g)).put("goods_attr_str", g.optString("goods_spec_type")).put("goods_number", String.valueOf(n)));
			}
			a.put(new JSONObject().put("act_id", p.get("package_id")).put("act_name", p.get("package_name")).put("goods_id", goodsId)
					.put("package_price", money(p.optDouble("package_price"))).put("subtotal", money(subtotal))
					.put("saving", money(subtotal - p.optDouble("package_price"))).put("goods_list", list));
		}
		return a;
	}

	private JSONObject addPackage(String uid, String packageId, String number) throws JSONException {
		JSONObject p = store.first("packages", "package_id", packageId);
		if (p == null) {
			return Store.error("礼包不存在");
		}
		store.insert("cart", "rec_id", new JSONObject().put("user_id", uid).put("goods_id", p.get("goods_id"))
				.put("goods_name", p.get("package_name")).put("package_id", packageId).put("goods_attr_id", "")
				.put("goods_number", number).put("goods_price", p.get("package_price")).put("market_price", p.get("package_price"))
				.put("goods_img", thumb(goods(p.getString("goods_id")))).put("is_gift", "0"));
		return Store.ok("");
	}

	/** Puts the chosen gifts ("id|num,id|num") of an activity in the cart, at most act_type_ext of them. */
	private JSONObject addFavourable(String uid, String actId, String gift) throws JSONException {
		JSONObject f = store.first("favourables", "act_id", actId);
		if (f == null || gift.isEmpty()) {
			return Store.error("请选择赠品");
		}
		List<String> chosen = Arrays.asList(gift.split(","));
		int max = f.optInt("act_type_ext");
		if (max > 0 && chosen.size() > max) {
			return Store.error("最多可选" + max + "件赠品");
		}
		for (String c : chosen) {
			String[] idNum = c.split("\\|");
			JSONObject g = goods(idNum[0]);
			store.insert("cart", "rec_id", new JSONObject().put("user_id", uid).put("goods_id", idNum[0]).put("is_gift", actId)
					.put("goods_name", g.get("goods_name")).put("goods_attr_id", "")
					.put("goods_number", idNum[1]).put("goods_price", "0.00").put("market_price", money(g.optDouble("market_price")))
					.put("goods_img", thumb(g)));
		}
		return Store.ok("");
	}

	// ---- agency

	JSONObject agency(String uid, String supplierId) {
		for (JSONObject a : store.find("agents", "user_id", uid)) {
			if (a.optString("supplier_id").equals(supplierId)) {
				return a;
			}
		}
		return null;
	}

	/** An agency application of a user for a supplier's goods, in a region; waits for review (status 0). */
	private JSONObject applyAgency(ShopServer.Req r) throws JSONException {
		String uid = r.p("uid"), sid = r.p("suppliers_id");
		if (store.first("users", "user_id", uid) == null) {
			return Store.error("请先登录");
		}
		if (agency(uid, sid) != null) {
			return Store.error("已申请过该供应商的代理");
		}
		store.insert("agents", "agent_id", new JSONObject().put("user_id", uid).put("supplier_id", sid).put("goods_id", r.p("goods_id"))
				.put("province", r.p("province")).put("city", r.p("city")).put("county", r.p("county"))
				.put("area", r.p("area")).put("info", r.p("info")).put("status", "0"));
		return Store.ok("");
	}

	// ---- small shapes

	static String thumb(JSONObject g) {
		return "http://shop-api.example/images/goods" + g.optString("goods_id") + ".png";
	}

	static String money(double v) {
		return String.format("%.2f", v);
	}

	static String formated(double v) {
		return "￥" + money(v) + "元";
	}

	/** A list field of a row; rows other areas seed may lack it. */
	static JSONArray arr(JSONObject row, String field) {
		JSONArray a = row.optJSONArray(field);
		return a == null ? new JSONArray() : a;
	}

	private static String flag(JSONObject g, String arrayField) {
		JSONArray a = g.optJSONArray(arrayField);
		return a == null || a.length() == 0 ? "0" : "1";
	}

	static String join(JSONArray a) throws JSONException {
		StringBuilder s = new StringBuilder();
		for (int i = 0; a != null && i < a.length(); i++) {
			s.append(i == 0 ? "" : ",").append(a.getString(i));
		}
		return s.toString();
	}

	/** The app reads an empty list as the text "null". */
	static Object nullIfEmpty(JSONArray a) {
		return a.length() == 0 ? "null" : a;
	}

	static Object nullIfNull(JSONObject o) {
		return o == null ? "null" : o;
	}

	static byte[] html(String body) {
		return ("<html><head><meta charset=\"utf-8\"/></head><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
	}
}
