/*
 * Part of the shop-server stand-in (see ShopServer): the endpoints of the app's warehouse screens:
 * stock-in notes (received quantities, review), stock-out (delivery notes of the warehouse),
 * stock counts (count, submit for review, summary), the stock log and the instant stock.
 * A stock row is one goods attribute in one warehouse: instant_num is the stock, firm_offer_num
 * the counted number, status 0 not counted, 1 counted, 2 under review; add_time the count batch.
 */
package shopserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class WarehouseArea implements Area {

	private Store store;

	public void register(ShopServer server, Store store) {
		this.store = store;
		SupplierArea orders = new SupplierArea();
		orders.store = store;
		server.on("stock", "store_inout_in", req -> page(stockIns(req.p("storeid")), req, "list", true));
		server.on("stock", "store_inout_in_info", req -> stockInInfo(req.p("rec_id")));
		server.on("stock", "store_inout_in_confirm", req -> saveReceived(req));
		server.on("stock", "check_insert", req -> review(req));
		server.on("stock", "delivery_list", req -> page(deliveries(req.p("storeid")), req, "list", true));
		server.on("user", "delivery_order_detail", req -> deliveryDetail(orders, req.p("id")));
		server.on("stock", "stock", req -> shipFromStock(req));
		server.on("stock", "store_pandian_add", req -> page(countGoods(req.p("storeid"), "0|1", null), req, "row", false));
		server.on("stock", "edit_panku", req -> count(req.p("stock_id"), req.p("shiji_num")));
		server.on("stock", "update_shenhe", req -> submitCount(req.p("store_id"), req.p("stock_id")));
		server.on("stock", "pandian_shenhezhong", req -> page(batches(req.p("store_id")), req, "row", false));
		server.on("stock", "pandian_shenhezhong_con", req -> page(countGoods(req.p("store_id"), "2", req.p("add_time")), req, "row", false));
		server.on("stock", "store_pandian_summary", req -> page(batches(req.p("store_id")), req, "row", false));
		server.on("stock", "stock_log", req -> page(named(inStores("stock_log", req.p("store_id")), true), req, "list", true));
		server.on("stock", "instant_stock", req -> page(named(inStores("stock", req.p("store_id")), false), req, "list", true));
	}

	/** One page (10 rows) of a list; an empty list is null. pageinfo is {pagecount} or the count itself. */
	private static JSONObject page(List<JSONObject> rows, ShopServer.Req req, String name, boolean pageObject) throws JSONException {
		int page = SupplierArea.page(req.p("page"));
		JSONArray out = new JSONArray();
		for (int i = (page - 1) * 10; i < Math.min(rows.size(), page * 10); i++) {
			out.put(rows.get(i));
		}
		String count = String.valueOf(Math.max(1, (rows.size() + 9) / 10));
		return Store.ok(new JSONObject().put(name, out.length() == 0 ? JSONObject.NULL : out)
				.put("pageinfo", pageObject ? new JSONObject().put("pagecount", count) : count));
	}

	private static List<String> ids(String list) {
		return Arrays.asList(list.split(","));
	}

	private List<JSONObject> inStores(String table, String storeIds) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject r : store.rows(table)) {
			if (ids(storeIds).contains(r.optString("store_id"))) {
				out.add(r);
			}
		}
		return out;
	}

	private String storeName(String id) {
		JSONObject w = store.first("warehouses", "store_id", id);
		return w == null ? "" : w.optString("store_name");
	}

	/** Copies of the rows with their warehouse's name, newest first for the log. */
	private List<JSONObject> named(List<JSONObject> rows, boolean newestFirst) throws JSONException {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject r : rows) {
			out.add(new JSONObject(r.toString()).put("store_name", storeName(r.optString("store_id"))));
		}
		if (newestFirst) {
			out.sort((a, b) -> b.optString("add_time").compareTo(a.optString("add_time")));
		}
		return out;
	}

	private List<JSONObject> stockIns(String storeIds) throws JSONException {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject r : named(inStores("stock_in", storeIds), false)) {
			List<JSONObject> goods = store.find("stock_in_goods", "rec_id", r.getString("rec_id"));
			r.put("goods_thumb", goods.isEmpty() ? "" : "images/goods/" + goods.get(0).optString("goods_id") + ".jpg")
					.put("status", r.getString("inout_status").equals("3") ? "已审核" : "待收货");
			out.add(r);
		}
		return out;
	}

	private JSONObject stockInInfo(String recId) throws JSONException {
		JSONObject r = store.first("stock_in", "rec_id", recId);
		if (r == null) {
			return Store.error("入库单不存在");
		}
		JSONArray goods = Store.array(store.find("stock_in_goods", "rec_id", recId));
		JSONObject head = new JSONObject(r.toString()).put("store_name", storeName(r.getString("store_id")));
		return Store.ok(new JSONObject().put("list", new JSONObject().put("store", head).put("goods", goods.length() == 0 ? JSONObject.NULL : goods)));
	}

	/** Saves the received numbers of an open stock-in note. */
	private JSONObject saveReceived(ShopServer.Req req) throws JSONException {
		JSONObject r = store.first("stock_in", "rec_id", req.p("rec_id"));
		if (r == null || r.getString("inout_status").equals("3")) {
			return Store.error("入库单已审核，不能修改");
		}
		JSONArray books = req.json == null ? null : req.json.optJSONArray("book_ids");
		if (books == null || books.length() == 0) {
			return Store.error("没有修改的数量");
		}
		for (int i = 0; i < books.length(); i++) {
			if (!books.getJSONObject(i).optString("num").matches("[0-9]+")) {
				return Store.error("实收数量不正确");
			}
		}
		for (int i = 0; i < books.length(); i++) {
			JSONObject g = store.first("stock_in_goods", "book_id", books.getJSONObject(i).optString("book_id"));
			if (g != null && g.getString("rec_id").equals(r.getString("rec_id"))) {
				g.put("number_shishou", books.getJSONObject(i).getString("num"));
			}
		}
		JSONObject ok = Store.ok("");
		ok.put("errorMessage", "保存成功");
		return ok;
	}

	/** Reviews a stock-in note: the received numbers go into the warehouse's stock. */
	private JSONObject review(ShopServer.Req req) throws JSONException {
		JSONObject r = store.first("stock_in", "rec_id", req.p("rec_id"));
		if (req.p("admin_id").isEmpty()) {
			return Store.error("无审核权限");
		}
		if (r == null || r.getString("inout_status").equals("3")) {
			return Store.error("入库单已审核");
		}
		for (JSONObject g : store.find("stock_in_goods", "rec_id", r.getString("rec_id"))) {
			JSONObject s = null;
			for (JSONObject x : store.find("stock", "store_id", r.getString("store_id"))) {
				if (x.optString("goods_id").equals(g.optString("goods_id")) && x.optString("goods_attr_name").equals(g.optString("attr_value"))) {
					s = x;
				}
			}
			if (s == null) {
				s = store.insert("stock", "stock_id", new JSONObject().put("store_id", r.getString("store_id")).put("goods_id", g.optString("goods_id"))
						.put("goods_name", g.optString("goods_name")).put("goods_sn", g.optString("goods_sn"))
						.put("goods_attr_name", g.optString("attr_value")).put("instant_num", "0"));
			}
			s.put("instant_num", String.valueOf(s.optInt("instant_num") + g.optInt("number_shishou"))).put("update_time", SupplierArea.now());
			store.rows("stock_log").add(new JSONObject().put("store_id", r.getString("store_id")).put("goods_id", g.optString("goods_id"))
					.put("goods_name", g.optString("goods_name")).put("goods_attr_name", g.optString("attr_value")).put("action", "入库")
					.put("action_user", req.p("admin_id")).put("change_num", "+" + g.optInt("number_shishou")).put("add_time", SupplierArea.now()));
		}
		r.put("inout_status", "3");
		JSONObject ok = Store.ok("");
		ok.put("errorMessage", "审核成功");
		return ok;
	}

	/** Delivery notes whose goods leave one of the warehouses. */
	private List<JSONObject> deliveries(String storeIds) throws JSONException {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject d : store.rows("deliveries")) {
			JSONObject o = store.first("orders", "order_id", d.getString("order_id"));
			boolean here = false;
			for (JSONObject g : store.find("order_goods", "order_id", d.getString("order_id"))) {
				here |= ids(storeIds).contains(g.optString("send_store_id"));
			}
			if (o != null && here) {
				out.add(new JSONObject().put("delivery_id", d.getString("delivery_id")).put("delivery_sn", d.getString("delivery_sn"))
						.put("order_id", o.getString("order_id")).put("order_sn", o.getString("order_sn")).put("add_time", d.optString("add_time"))
						.put("consignee", o.optString("consignee")).put("user_name", d.optString("action_user")));
			}
		}
		return out;
	}

	private JSONObject deliveryDetail(SupplierArea orders, String id) throws JSONException {
		JSONObject d = store.first("deliveries", "delivery_id", id);
		if (d == null) {
			return Store.error("发货单不存在");
		}
		JSONObject detail = orders.detail(d.getString("order_id")).getJSONObject("data");
		JSONObject o = detail.getJSONObject("order");
		o.put("wuliu", d.optString("wuliu")).put("dianhua", d.optString("dianhua")).put("daishou_price", d.optString("daishou_price"));
		JSONObject note = new JSONObject().put("status", d.getString("status")).put("order_id", o.getString("order_id"))
				.put("order_sn", o.getString("order_sn")).put("add_time", d.optString("add_time")).put("shipping_name", o.optString("shipping_name"))
				.put("shipping_time", d.optString("ship_time")).put("invoice_no", d.optString("invoice_no")).put("consignee", o.optString("consignee"))
				.put("mobile", o.optString("mobile")).put("email", o.optString("email")).put("user_address", o.optString("address"));
		JSONArray goods = new JSONArray();
		for (JSONObject g : store.find("order_goods", "order_id", o.getString("order_id"))) {
			JSONObject gs = store.first("goods", "goods_id", g.getString("goods_id"));
			goods.put(new JSONObject().put("goods_name", g.getString("goods_name")).put("send_number", g.getString("goods_number"))
					.put("goods_attr", g.optString("goods_attr")).put("goods_sn", gs == null ? "" : gs.optString("goods_sn"))
					.put("store_name", storeName(g.optString("send_store_id"))));
		}
		return Store.ok(new JSONObject().put("order", o).put("delivery_order", note).put("delivery_goods", goods));
	}

	/** Ships a delivery note from the warehouse screen, keeping the logistics it names. */
	private JSONObject shipFromStock(ShopServer.Req req) throws JSONException {
		JSONObject d = store.first("deliveries", "delivery_id", req.p("delivery_id"));
		JSONObject o = d == null ? null : store.first("orders", "order_id", d.getString("order_id"));
		if (o == null) {
			return Store.error("发货单不存在");
		}
		d.put("wuliu", req.p("wuliu")).put("dianhua", req.p("dianhua")).put("daishou_price", req.p("daishou_price"))
				.put("action_user", req.p("admin_name"));
		return SupplierArea.shipDelivery(store, d, o, req.p("invoice_no"));
	}

	/** Goods of the warehouses with the stock rows in the given states, grouped by warehouse and goods. */
	private List<JSONObject> countGoods(String storeIds, String states, String batch) throws JSONException {
		Map<String, JSONObject> groups = new LinkedHashMap<>();
		for (JSONObject s : inStores("stock", storeIds)) {
			if (!s.optString("status", "0").matches(states) || batch != null && !s.optString("add_time").equals(batch)) {
				continue;
			}
			String key = s.getString("store_id") + "/" + s.getString("goods_id");
			JSONObject g = groups.get(key);
			if (g == null) {
				g = new JSONObject().put("goods_name", s.optString("goods_name")).put("goods_sn", s.optString("goods_sn"))
						.put("goods_thumb", "images/goods/" + s.getString("goods_id") + ".jpg")
						.put("store_id", s.getString("store_id")).put("store_name", storeName(s.getString("store_id")))
						.put("stock_id", s.getString("stock_id")).put("attr_stock", new JSONArray());
				groups.put(key, g);
			}
			int counted = s.optInt("firm_offer_num", s.optInt("instant_num"));
			g.getJSONArray("attr_stock").put(new JSONObject().put("stock_id", s.getString("stock_id"))
					.put("goods_attr_name", s.optString("goods_attr_name")).put("instant_num", s.optString("instant_num"))
					.put("firm_offer_num", String.valueOf(counted)).put("chayi", String.valueOf(counted - s.optInt("instant_num")))
					.put("status", s.optString("status", "0")).put("update_num", s.optString("update_num", "0"))
					.put("check_time", s.optString("check_time")));
		}
		for (JSONObject g : groups.values()) {
			if (batch != null) {
				g.put("attr_stock", g.getJSONArray("attr_stock").toString());
			}
		}
		return new ArrayList<>(groups.values());
	}

	/** Counts one stock row. */
	private JSONObject count(String stockId, String num) throws JSONException {
		JSONObject s = store.first("stock", "stock_id", stockId);
		if (s == null || s.optString("status", "0").equals("2")) {
			return Store.error("该货品正在审核中");
		}
		if (!num.matches("[0-9]+")) {
			return Store.error("实盘数量不正确");
		}
		s.put("firm_offer_num", num).put("update_num", String.valueOf(s.optInt("update_num") + 1)).put("status", "1");
		JSONObject ok = Store.ok("");
		ok.put("errorMessage", "修改成功");
		return ok;
	}

	/** Submits the counted rows of one warehouse for review as one batch. */
	private JSONObject submitCount(String storeId, String stockIds) throws JSONException {
		String batch = SupplierArea.now();
		int n = 0;
		for (String id : ids(stockIds)) {
			JSONObject s = store.first("stock", "stock_id", id);
			if (s != null && s.getString("store_id").equals(storeId) && s.optString("status").equals("1")) {
				s.put("status", "2").put("add_time", batch).put("check_time", batch);
				n++;
			}
		}
		if (n == 0) {
			return Store.error("没有可提交的盘点");
		}
		JSONObject ok = Store.ok("");
		ok.put("errorMessage", "提交成功");
		return ok;
	}

	/** The count batches under review of the warehouses. */
	private List<JSONObject> batches(String storeIds) throws JSONException {
		Map<String, JSONObject> out = new LinkedHashMap<>();
		for (JSONObject s : inStores("stock", storeIds)) {
			if (s.optString("status").equals("2")) {
				JSONObject b = out.computeIfAbsent(s.getString("store_id") + "/" + s.getString("add_time"), k -> new JSONObject());
				b.put("store_id", s.getString("store_id")).put("store_name", storeName(s.getString("store_id"))).put("add_time", s.getString("add_time"))
						.put("check_time", s.optString("check_time")).put("time", s.getString("add_time"))
						.put("goods_number", String.valueOf(b.optInt("goods_number") + 1));
			}
		}
		return new ArrayList<>(out.values());
	}
}
