/*
 * Part of the shop-server stand-in (see ShopServer): the endpoints of the app's orders screens
 * (my orders, order detail and its actions, returns, stock-out bookings) and the logistics
 * look-up hosts (company list on supply.example, tracking API), computed from the orders.
 */
package shopserver;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class OrdersArea implements Area {

	static final String[] ORDER_STATUS = { "未确认", "已确认", "已取消", "无效", "退货成功", "", "退货处理中" };
	static final String[] SHIPPING_STATUS = { "未发货", "已发货", "收货确认" };
	static final String[] RETURN_STATUS = { "申请中", "已同意", "已完成", "已拒绝" };
	static final String LOGISTICS_KEY = "logistics-key";

	public void register(ShopServer server, final Store store) {
		server.on("user", "order_list_new", req -> orderList(store, req));
		server.on("user", "order_detail", req -> {
			JSONObject o = order(store, req.p("uid"), req.p("oid"));
			return o == null ? Store.error("订单不存在")
					: Store.ok(new JSONObject().put("order", detail(store, o)).put("goods_list", goods(store, o)));
		});
		server.on("user", "order_handle", req -> handle(store, req));
		server.on("user", "apply_return", req -> applyReturn(store, req));
		server.on("user", "order_list_return", req -> {
			JSONArray out = new JSONArray();
			for (JSONObject r : store.find("returns", "user_id", req.p("uid"))) {
				out.put(new JSONObject(r.toString()).put("status_back", RETURN_STATUS[r.getInt("status")]));
			}
			return Store.ok(out.length() == 0 ? JSONObject.NULL : out);
		});
		server.on("user", "add_booking", req -> {
			JSONObject g = store.first("goods", "goods_id", req.p("goods_id"));
			if (g == null) {
				return Store.error("商品不存在");
			}
			if (!req.p("num").matches("[1-9][0-9]*")) {
				return Store.error("请填写正确的数量");
			}
			store.insert("bookings", "rec_id", new JSONObject().put("user_id", req.p("uid")).put("goods_id", g.getString("goods_id"))
					.put("goods_name", g.getString("goods_name")).put("goods_img", g.optString("goods_img")).put("goods_number", req.p("num"))
					.put("goods_desc", req.p("desc")).put("link_man", req.p("linkman")).put("email", req.p("email")).put("tel", req.p("tel"))
					.put("booking_time", now()).put("is_dispose", "未处理"));
			return Store.ok("true").put("errorMessage", "缺货登记成功");
		});
		server.on("user", "booking_list", req -> {
			List<JSONObject> rows = store.find("bookings", "user_id", req.p("uid"));
			return Store.ok(new JSONObject().put("list", rows.isEmpty() ? JSONObject.NULL : Store.array(rows)));
		});
		// 物流公司表：逗号分隔的 "代码/名称"
		server.onPath("/logistics_list.txt", req -> {
			StringBuilder sb = new StringBuilder();
			for (JSONObject s : store.rows("shippings")) {
				sb.append(sb.length() == 0 ? "" : ",").append(s.getString("shipping_code")).append('/').append(s.getString("shipping_name"));
			}
			return sb.toString().getBytes(StandardCharsets.UTF_8);
		});
		server.onPath("/api", req -> track(store, req));
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	/** An order's order, shipping and pay states in words, as the order screens read them. */
	static JSONObject states(JSONObject out, JSONObject o) throws JSONException {
		return out.put("order_status", word(ORDER_STATUS, o.optString("order_status")))
				.put("shipping_status", word(SHIPPING_STATUS, o.optString("shipping_status")))
				.put("pay_status", o.optString("pay_status").equals("2") ? "已付款" : "未付款");
	}

	/** The word for a state code, the code itself when the list names none. */
	private static String word(String[] words, String code) {
		int i = code.matches("\\d+") ? Integer.parseInt(code) : -1;
		return i >= 0 && i < words.length && !words[i].isEmpty() ? words[i] : code;
	}

	static JSONObject order(Store store, String uid, String oid) {
		JSONObject o = store.first("orders", "order_id", oid);
		return o != null && o.optString("user_id").equals(uid) ? o : null;
	}

	private static double numberOf(JSONObject o, String f) {
		// 没有或为空的金额字段按 0 算
		String v = o.optString(f);
		return Double.parseDouble(v.isEmpty() ? "0" : v);
	}

	static String money(double v) {
		return String.format("%.2f", v);
	}

	/** What is still to pay: goods + shipping - bonus - discount - paid. */
	static double amount(JSONObject o) {
		return numberOf(o, "goods_amount") + numberOf(o, "shipping_fee") - numberOf(o, "bonus") - numberOf(o, "discount") - numberOf(o, "money_paid");
	}

	/** Which action the order offers: 1 cancel (and pay), 2 delete, 3 confirm receipt, 5 received, 0 none. */
	static String handler(JSONObject o) {
		if (o.optString("order_status").equals("2")) {
			return "2";
		}
		if (o.optString("pay_status").equals("0") && o.optString("shipping_status").equals("0")) {
			return "1";
		}
		String s = o.optString("shipping_status");
		return s.equals("1") ? "3" : s.equals("2") ? "5" : "0";
	}

	private static JSONArray goods(Store store, JSONObject o) throws JSONException {
		JSONArray a = Store.array(store.find("order_goods", "order_id", o.getString("order_id")));
		for (int i = 0; i < a.length(); i++) {
			JSONObject g = a.getJSONObject(i);
			g.put("subtotal", money(numberOf(g, "goods_price") * numberOf(g, "goods_number")));
		}
		return a;
	}

	private static JSONObject detail(Store store, JSONObject o) throws JSONException {
		JSONObject out = new JSONObject(o.toString());
		double amount = amount(o);
		states(out, o).put("formated_goods_amount", "¥" + o.getString("goods_amount") + "元")
				.put("order_amount", money(amount)).put("formated_order_amount", "¥" + money(amount) + "元")
				.put("formated_add_time", o.getString("add_time")).put("handler", handler(o))
				.put("insure_fee", o.optString("insure_fee", "0.00")).put("pay_fee", o.optString("pay_fee", "0.00"))
				.put("pack_fee", o.optString("pack_fee", "0.00")).put("card_fee", o.optString("card_fee", "0.00"))
				.put("dianhua", store.rows("order_service").get(0).getString("service_phone")).put("wuliu", trace(o).length() == 0 ? "" : trace(o).getJSONObject(0).getString("context"))
				// 中原支付的报文：单号与金额，签名为其摘要（支付本身由计费替身回答未付款）
				.put("Plain", "order_sn=" + o.getString("order_sn") + "|amount=" + money(amount))
				.put("Signature", Integer.toHexString(("order_sn=" + o.getString("order_sn") + "|amount=" + money(amount)).hashCode()));
		return out;
	}

	private static JSONObject orderList(Store store, ShopServer.Req req) throws JSONException {
		String type = req.p("type");
		JSONArray list = new JSONArray();
		List<JSONObject> rows = new ArrayList<>(store.find("orders", "user_id", req.p("uid")));
		rows.sort((a, b) -> b.optString("add_time").compareTo(a.optString("add_time")));
		for (JSONObject o : rows) {
			boolean cancelled = o.optString("order_status").equals("2");
			if (type.equals("nopay") && (cancelled || !o.optString("pay_status").equals("0"))
					|| type.equals("to_received") && !o.optString("shipping_status").equals("1")) {
				continue;
			}
			List<JSONObject> g = store.find("order_goods", "order_id", o.getString("order_id"));
			list.put(new JSONObject().put("order_id", o.getString("order_id")).put("order_sn", o.getString("order_sn"))
					.put("goods_thumb", g.isEmpty() ? "" : g.get(0).optString("goods_thumb")).put("order_time", o.getString("add_time"))
					.put("order_status", statusText(o))
					.put("total_fee", "¥" + money(numberOf(o, "total_amount")) + "元"));
		}
		return Store.ok(list.length() == 0 ? JSONObject.NULL : new JSONObject().put("list", list));
	}

	/** The list's short state: cancelled, to pay, to ship, to receive or done. */
	private static String statusText(JSONObject o) {
		if (o.optString("order_status").equals("2")) {
			return "已取消";
		}
		String s = o.optString("shipping_status");
		return o.optString("pay_status").equals("0") ? "待付款" : s.equals("0") ? "待发货" : s.equals("1") ? "待收货" : "已完成";
	}

	private static JSONObject handle(Store store, ShopServer.Req req) throws JSONException {
		JSONObject o = order(store, req.p("uid"), req.p("oid"));
		String type = req.p("type"), h = o == null ? "" : handler(o);
		if (type.equals("cancel") && h.equals("1")) {
			o.put("order_status", "2");
		} else if (type.equals("del") && h.equals("2")) {
			store.rows("orders").remove(o);
			store.rows("order_goods").removeAll(store.find("order_goods", "order_id", o.getString("order_id")));
		} else if (type.equals("confirm") && h.equals("3")) {
			o.put("shipping_status", "2").put("confirm_time", now());
		} else {
			return Store.error(o == null ? "订单不存在" : "当前订单状态不能执行此操作");
		}
		return Store.ok("");
	}

	/** Returns (back_type 4 refund, 2 refund and return, 3 repair) of some goods of the order. */
	private static JSONObject applyReturn(Store store, ShopServer.Req req) throws JSONException {
		JSONObject o = order(store, req.p("uid"), req.p("oid"));
		if (o == null) {
			return Store.error("订单不存在");
		}
		if (req.p("content").isEmpty() || req.p("back_type").isEmpty()) {
			return Store.error("请填写退换货类型和说明");
		}
		JSONObject gid = new JSONObject(req.p("gid").isEmpty() ? "{}" : req.p("gid"));
		List<JSONObject> rows = new ArrayList<>();
		for (Iterator<String> it = gid.keys(); it.hasNext();) {
			String goodsId = it.next();
			JSONObject g = null;
			for (JSONObject og : store.find("order_goods", "order_id", o.getString("order_id"))) {
				g = og.optString("goods_id").equals(goodsId) ? og : g;
			}
			double n = gid.optDouble(goodsId, 0);
			if (g == null || n <= 0 || n > numberOf(g, "goods_number")) {
				return Store.error("退货商品或数量不正确");
			}
			rows.add(new JSONObject().put("user_id", o.getString("user_id")).put("order_id", o.getString("order_id"))
					.put("goods_id", goodsId).put("goods_name", g.getString("goods_name")).put("goods_thumb", g.optString("goods_thumb"))
					.put("goods_number", gid.getString(goodsId)).put("back_type", req.p("back_type")).put("back_pay", req.p("back_pay"))
					.put("return_content", req.p("content")).put("time", now()).put("status", 0));
		}
		if (rows.isEmpty()) {
			return Store.error("请选择退货商品");
		}
		for (JSONObject r : rows) {
			store.insert("returns", "return_id", r).put("return_sn", "T" + o.getString("order_sn") + r.getString("return_id"));
		}
		o.put("order_status", "6");
		return Store.ok("");
	}

	/** The trace of an order's parcel, newest first. */
	static JSONArray trace(JSONObject o) throws JSONException {
		JSONArray a = new JSONArray();
		if (o.optString("shipping_status").equals("2")) {
			a.put(new JSONObject().put("time", o.optString("confirm_time")).put("context", "已签收，签收人：" + o.optString("consignee")));
		}
		if (!o.optString("shipping_status").equals("0")) {
			a.put(new JSONObject().put("time", o.optString("shipping_time")).put("context", o.optString("shipping_name") + " 已揽收，发往 " + o.optString("address")));
		}
		return a;
	}

	/** The tracking API: id (key), com (company code), nu (waybill number). */
	private static JSONObject track(Store store, ShopServer.Req req) throws JSONException {
		JSONObject s = store.first("shippings", "shipping_code", req.p("com"));
		JSONObject o = req.p("nu").isEmpty() ? null : store.first("orders", "invoice_no", req.p("nu"));
		if (!req.p("id").equals(LOGISTICS_KEY) || s == null || o == null || !o.optString("shipping_name").equals(s.optString("shipping_name"))) {
			return new JSONObject().put("message", "单号不存在或已过期").put("status", "0");
		}
		return new JSONObject().put("message", "ok").put("status", "1").put("company", s.getString("shipping_name")).put("nu", req.p("nu"))
				.put("state", o.optString("shipping_status").equals("2") ? "3" : "0").put("data", trace(o));
	}
}
