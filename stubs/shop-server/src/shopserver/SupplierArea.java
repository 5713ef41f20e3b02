/*
 * Part of the shop-server stand-in (see ShopServer): the endpoints of the app's supplier shop
 * screens (orders a supplier receives, their handling, delivery notes and shortage bookings).
 * Orders keep numeric order_status (0 unconfirmed, 1 confirmed, 3 invalid, 4 after-sales),
 * pay_status (0 unpaid, 1 part paid, 2 paid) and shipping_status (0 not shipped, 3 picking,
 * 5 shipping, 1 shipped, 2 received); answers show them as the Chinese words the screens test.
 */
package shopserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SupplierArea implements Area {

	private static final String[] OS = { "未确认", "已确认", "已取消", "无效", "退货" };
	private static final String[] PS = { "未付款", "部分付款", "已付款" };
	private static final String[] SS = { "未发货", "已发货", "已收货", "配货中", "", "发货中" };

	Store store;

	public void register(ShopServer server, Store store) {
		this.store = store;
		server.on("user", "supplier_order", req -> supplierOrders(req.p("uid"), req.p("info")));
		server.on("user", "store_order_list", req -> storeOrders(req.p("uid"), page(req.p("page"))));
		server.on("user", "supplier_order_detail", req -> detail(req.p("oid")));
		server.on("user", "supplier_order_update", req -> update(req));
		server.on("user", "update_order_goods", req -> changeGoods(req));
		server.on("user", "delivery_order", req -> makeDelivery(req.p("id"), req.p("user")));
		server.on("user", "delivery_order_update", req -> ship(req));
		server.on("user", "goods_total", req -> goodsTotal(req.p("uid")));
		server.on("user", "order_detail_share", req -> share(req.p("order_id")));
	}

	static int page(String p) {
		return p.isEmpty() ? 1 : Integer.parseInt(p);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static int intOf(JSONObject o, String f) {
		return o.optInt(f, 0);
	}

	/** The order's state as the screens read it, e.g. "已确认,已付款,配货中". */
	static String statusText(JSONObject o) {
		return OS[intOf(o, "order_status")] + "," + PS[intOf(o, "pay_status")] + "," + SS[intOf(o, "shipping_status")];
	}

	private List<JSONObject> goodsOf(String orderId) {
		return store.find("order_goods", "order_id", orderId);
	}

	private double goodsAmount(String orderId) {
		double sum = 0;
		for (JSONObject g : goodsOf(orderId)) {
			sum += g.optDouble("goods_price", 0) * g.optDouble("goods_number", 0);
		}
		return sum;
	}

	private static String money(double d) {
		return String.format("%.2f", d);
	}

	/** One row of an order list. */
	private JSONObject listRow(JSONObject o) throws JSONException {
		JSONObject d = o.optString("delivery_id").isEmpty() ? null : store.first("deliveries", "delivery_id", o.getString("delivery_id"));
		List<JSONObject> goods = goodsOf(o.getString("order_id"));
		double total = goodsAmount(o.getString("order_id")) + o.optDouble("shipping_fee", 0);
		return new JSONObject().put("order_id", o.getString("order_id")).put("order_sn", o.getString("order_sn"))
				.put("user_id", o.getString("user_id")).put("order_user", o.optString("consignee"))
				.put("add_time", o.optString("add_time")).put("order_time", o.optString("add_time"))
				.put("delivery_id", o.optString("delivery_id")).put("delivery_sn", d == null ? "" : d.getString("delivery_sn"))
				.put("invoice_no", o.optString("invoice_no")).put("order_status", statusText(o))
				.put("pay_status", PS[intOf(o, "pay_status")]).put("shipping_status", SS[intOf(o, "shipping_status")])
				.put("order_amount", money(total)).put("total_fee", money(total))
				.put("goods_id", goods.isEmpty() ? "" : goods.get(0).getString("goods_id"))
				.put("goods_thumb", goods.isEmpty() ? "" : "images/goods/" + goods.get(0).getString("goods_id") + ".jpg")
				.put("group_buy_status", "0").put("is_sponsor", "0").put("extension_id", "0").put("surplus", "0")
				.put("format_group_end_date", "").put("groupin_num", "0");
	}

	private static boolean inList(JSONObject o, String info) {
		int os = intOf(o, "order_status"), ps = intOf(o, "pay_status"), ss = intOf(o, "shipping_status");
		switch (info) {
		case "3": return os == 0;
		case "1": return os == 1 && ps != 2;
		case "2": return os == 1 && (ps == 2 || o.optString("pay_id").matches("6|10")) && (ss == 0 || ss == 3);
		case "12": return os == 1 && ss == 5;
		case "7": return ss == 1;
		case "9": return ss == 2;
		case "10": return os == 3 || os == 2;
		case "8": return os == 4;
		default: return true;
		}
	}

	/** Orders (or shortage bookings, info 6) of a supplier; data is null when there are none. */
	private JSONObject supplierOrders(String uid, String info) throws JSONException {
		JSONArray out = new JSONArray();
		if (info.equals("6")) {
			out = Store.array(store.find("booking_goods", "supplier_id", uid));
		} else {
			for (JSONObject o : store.find("orders", "supplier_id", uid)) {
				if (inList(o, info)) {
					// the list row puts the three states side by side
					out.put(listRow(o).put("order_status", OS[intOf(o, "order_status")]));
				}
			}
		}
		return Store.ok(out.length() == 0 ? JSONObject.NULL : out);
	}

	/** The store's orders, 10 a page, newest first. */
	private JSONObject storeOrders(String uid, int page) throws JSONException {
		List<JSONObject> all = new ArrayList<>(store.find("orders", "supplier_id", uid));
		all.sort((a, b) -> b.optString("add_time").compareTo(a.optString("add_time")));
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * 10; i < Math.min(all.size(), page * 10); i++) {
			list.put(listRow(all.get(i)));
		}
		int count = Math.max(1, (all.size() + 9) / 10);
		return Store.ok(new JSONObject().put("list", list.length() == 0 ? JSONObject.NULL : list)
				.put("pageInfo", new JSONObject().put("pageNo", String.valueOf(page)).put("pageCount", String.valueOf(count))));
	}

	private static final String[] DETAIL_FIELDS = { "pay_time", "shipping_time", "takes_time", "zhuohao", "renshu", "is_tableware",
			"froms", "inv_type", "inv_payee", "inv_content", "how_oos", "pack_name", "card_name", "card_message", "to_buyer",
			"dianhua", "daishou_price", "user_address", "pay_note", "email", "postscript", "invoice_no" };

	JSONObject detail(String oid) throws JSONException {
		JSONObject o = store.first("orders", "order_id", oid);
		if (o == null) {
			return Store.error("订单不存在");
		}
		JSONObject user = store.first("users", "user_id", o.getString("user_id"));
		JSONObject jo = new JSONObject(o.toString());
		for (String f : DETAIL_FIELDS) {
			jo.put(f, o.optString(f));
		}
		double goods = goodsAmount(oid), ship = o.optDouble("shipping_fee", 0), total = goods + ship;
		boolean paid = intOf(o, "pay_status") == 2;
		jo.put("order_status", statusText(o)).put("shipping_status", SS[intOf(o, "shipping_status")])
				.put("pay_status", PS[intOf(o, "pay_status")]).put("user_name", user == null ? "" : user.optString("user_name"))
				.put("share_content", "订单" + o.getString("order_sn") + "，共" + money(total) + "元")
				.put("goods_amount", money(goods)).put("money_paid", money(paid ? total : 0)).put("order_amount", money(paid ? 0 : total))
				.put("total_fee", money(total)).put("shipping_fee", money(ship)).put("tableware_fee", "0.00");
		for (String f : new String[] { "tax", "deposit", "bonus", "insure_fee", "pack_fee", "card_fee", "discount" }) {
			jo.put(f, "0.00");
		}
		JSONArray goodsList = new JSONArray();
		for (JSONObject g : goodsOf(oid)) {
			JSONObject r = new JSONObject(g.toString());
			JSONArray stock = new JSONArray();
			for (JSONObject s : store.find("stock", "goods_id", g.getString("goods_id"))) {
				JSONObject w = store.first("warehouses", "store_id", s.getString("store_id"));
				if (w != null && s.optInt("instant_num") > 0 && stock.toString().indexOf("\"" + w.getString("store_id") + "\"") < 0) {
					stock.put(new JSONObject().put("store_id", w.getString("store_id")).put("store_name", w.getString("store_name")));
				}
			}
			JSONObject sent = store.first("warehouses", "store_id", g.optString("send_store_id"));
			r.put("stock", stock.length() == 0 ? JSONObject.NULL : stock).put("store_name", sent == null ? "" : sent.getString("store_name"))
					.put("store_number", String.valueOf(stockNumber(g.optString("send_store_id"), g.getString("goods_id"))))
					.put("subtotal", money(g.optDouble("goods_price", 0) * g.optDouble("goods_number", 0)))
					.put("goods_thumb", "images/goods/" + g.getString("goods_id") + ".jpg");
			goodsList.put(r);
		}
		JSONArray agency = Store.array(store.find("agencies", "supplier_id", o.getString("supplier_id")));
		return Store.ok(new JSONObject().put("order", jo).put("goods_list", goodsList.length() == 0 ? JSONObject.NULL : goodsList)
				.put("agency", agency));
	}

	private int stockNumber(String storeId, String goodsId) {
		int n = 0;
		for (JSONObject s : store.find("stock", "store_id", storeId)) {
			if (s.optString("goods_id").equals(goodsId)) {
				n += s.optInt("instant_num");
			}
		}
		return n;
	}

	private void log(JSONObject o, ShopServer.Req req, String what) throws JSONException {
		store.rows("order_actions").add(new JSONObject().put("order_id", o.getString("order_id")).put("action", what)
				.put("action_user", req.p("action_user")).put("action_note", req.p("action_note")).put("log_time", now()));
	}

	/** Handles an order: 1 confirm (with the warehouse of each goods), 2 paid, 3 part paid, 4 pick, 5 assign, 6 invalid. */
	private JSONObject update(ShopServer.Req req) throws JSONException {
		JSONObject o = store.first("orders", "order_id", req.p("id"));
		if (o == null) {
			return Store.error("订单不存在");
		}
		int os = intOf(o, "order_status");
		switch (req.p("info")) {
		case "1":
			if (os != 0) {
				return Store.error("订单已确认");
			}
			JSONArray stock = req.json == null ? new JSONArray() : req.json.optJSONArray("stock");
			for (int i = 0; stock != null && i < stock.length(); i++) {
				JSONObject g = store.first("order_goods", "rec_id", stock.getJSONObject(i).optString("rec_id"));
				if (g != null && g.getString("order_id").equals(o.getString("order_id"))) {
					g.put("send_store_id", stock.getJSONObject(i).optString("store_id"));
				}
			}
			o.put("order_status", "1");
			break;
		case "2":
		case "3":
			if (os != 1 || intOf(o, "pay_status") == 2) {
				return Store.error("订单不能付款");
			}
			o.put("pay_status", req.p("info").equals("2") ? "2" : "1").put("pay_note", req.p("action_note"));
			break;
		case "4":
			if (os != 1 || intOf(o, "shipping_status") != 0) {
				return Store.error("订单不能配货");
			}
			o.put("shipping_status", "3");
			break;
		case "5":
			if (store.first("agencies", "agency_id", req.p("agency_id")) == null) {
				return Store.error("配送点不存在");
			}
			o.put("agency_id", req.p("agency_id"));
			break;
		case "6":
			if (intOf(o, "pay_status") != 0) {
				return Store.error("已付款订单不能设为无效");
			}
			o.put("order_status", "3");
			break;
		default:
			return Store.error("未知操作");
		}
		log(o, req, "info" + req.p("info"));
		JSONObject ok = Store.ok("");
		ok.put("errorMessage", "修改成功");
		return ok;
	}

	/** Changes the number and price of one goods line of an order not yet confirmed. */
	private JSONObject changeGoods(ShopServer.Req req) throws JSONException {
		JSONObject o = store.first("orders", "order_id", req.p("order_id"));
		JSONObject g = store.first("order_goods", "rec_id", req.p("rec_id"));
		if (o == null || g == null || !g.getString("order_id").equals(o.getString("order_id"))) {
			return Store.error("订单商品不存在");
		}
		if (intOf(o, "shipping_status") != 0 || intOf(o, "order_status") >= 2) {
			return Store.error("订单已配货，不能修改");
		}
		if (!req.p("goods_number").matches("[1-9][0-9]*") || !req.p("goods_price").matches("[0-9]+(\\.[0-9]+)?")) {
			return Store.error("数量或价格不正确");
		}
		g.put("goods_number", req.p("goods_number")).put("goods_price", req.p("goods_price"));
		return Store.ok("");
	}

	/** Makes the delivery note of a picked order. */
	private JSONObject makeDelivery(String oid, String user) throws JSONException {
		JSONObject o = store.first("orders", "order_id", oid);
		if (o == null || intOf(o, "shipping_status") != 3 || !o.optString("delivery_id").isEmpty()) {
			return Store.error("订单未配货或已生成发货单");
		}
		JSONObject d = store.insert("deliveries", "delivery_id", new JSONObject().put("order_id", oid).put("action_user", user)
				.put("add_time", now()).put("status", "2").put("invoice_no", ""));
		d.put("delivery_sn", "D" + o.getString("order_sn") + d.getString("delivery_id"));
		o.put("delivery_id", d.getString("delivery_id")).put("shipping_status", "5");
		return Store.ok(new JSONObject().put("delivery_id", d.getString("delivery_id")));
	}

	/** Ships a delivery note (by its number). */
	private JSONObject ship(ShopServer.Req req) throws JSONException {
		JSONObject d = store.first("deliveries", "delivery_sn", req.p("id"));
		JSONObject o = store.first("orders", "order_id", req.p("oid"));
		if (d == null || o == null || !d.getString("order_id").equals(o.getString("order_id"))) {
			return Store.error("发货单不存在");
		}
		JSONObject ok = shipDelivery(store, d, o, req.p("invoice_no"));
		if (ok.getString("errcode").equals("0")) {
			ok.put("errorMessage", "成功");
		}
		return ok;
	}

	/** Ships a delivery note (status 2 new, 0 shipped): the order is shipped and its goods leave the chosen warehouses. */
	static JSONObject shipDelivery(Store store, JSONObject d, JSONObject o, String invoiceNo) throws JSONException {
		if (!d.optString("status").equals("2")) {
			return Store.error("已发货");
		}
		for (JSONObject g : store.find("order_goods", "order_id", o.getString("order_id"))) {
			for (JSONObject s : store.find("stock", "store_id", g.optString("send_store_id"))) {
				if (s.optString("goods_id").equals(g.getString("goods_id")) && s.optString("goods_attr_name").equals(g.optString("goods_attr"))) {
					s.put("instant_num", String.valueOf(s.optInt("instant_num") - g.optInt("goods_number"))).put("update_time", now());
					store.rows("stock_log").add(new JSONObject().put("store_id", s.getString("store_id")).put("goods_id", g.getString("goods_id"))
							.put("goods_name", g.getString("goods_name")).put("goods_attr_name", g.optString("goods_attr"))
							.put("action", "出库").put("action_user", d.optString("action_user")).put("change_num", "-" + g.getString("goods_number"))
							.put("add_time", now()));
				}
			}
		}
		d.put("status", "0").put("invoice_no", invoiceNo).put("ship_time", now());
		o.put("shipping_status", "1").put("invoice_no", invoiceNo).put("shipping_time", "发货：" + now());
		return Store.ok("");
	}

	/** Counts of the supplier's goods by kind. */
	private JSONObject goodsTotal(String uid) throws JSONException {
		int[] c = new int[8];
		String[] flags = { "is_new", "is_best", "is_hot", "is_promote", "is_delete" };
		for (JSONObject g : store.find("goods", "supplier_id", uid)) {
			for (int i = 0; i < flags.length; i++) {
				c[i] += g.optString(flags[i]).equals("1") ? 1 : 0;
			}
			c[5] += g.optString("review_status").equals("3") ? 1 : 0;
			c[6] += g.optInt("goods_number") <= g.optInt("warn_number") ? 1 : 0;
			c[7] += g.optString("review_status").equals("2") ? 1 : 0;
		}
		String[] names = { "new", "best", "hot", "promote", "res_deleted", "pass", "warn", "impass" };
		JSONObject data = new JSONObject();
		for (int i = 0; i < names.length; i++) {
			data.put(names[i], String.valueOf(c[i]));
		}
		return Store.ok(data);
	}

	/** The shared order page (a link opened in a browser). */
	private byte[] share(String oid) throws JSONException {
		JSONObject o = store.first("orders", "order_id", oid);
		StringBuilder s = new StringBuilder("<html><body>");
		if (o == null) {
			s.append("<p>订单不存在</p>");
		} else {
			s.append("<h3>订单 ").append(o.getString("order_sn")).append("</h3><p>").append(statusText(o)).append("</p><ul>");
			for (JSONObject g : goodsOf(oid)) {
				s.append("<li>").append(g.getString("goods_name")).append(" × ").append(g.getString("goods_number")).append("</li>");
			}
			s.append("</ul>");
		}
		return s.append("</body></html>").toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
	}
}
