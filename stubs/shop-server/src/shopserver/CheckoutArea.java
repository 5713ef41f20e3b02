/*
 * Part of the shop-server stand-in (see ShopServer): the endpoints of the app's checkout screens
 * (addresses and their regions, the cart's checkout, order done, bank transfer details).
 */
package shopserver;

import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.DistrictData;
import com.daldetor.gongxiao.httpdate.ProviceData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves the address, region, gift activity, coupon, shipping, payment and order placement
 * endpoints over the Store's rows, keyed by the request's uid. Region lists and address validity
 * come from the DistrictData, ProviceData and AddressData tables. done splits the cart into one
 * order per seller and applies the shipping fee, the red packet and the balance once across those
 * orders in turn. It then empties the cart and returns the joined order numbers, a Plain text, and
 * that text's String.hashCode in hex as the Signature.
 */
class CheckoutArea implements Area {

	private static final String[] ADDRESS_FIELDS = { "consignee", "mobile", "province", "city", "district", "address" };

	public void register(ShopServer server, final Store store) {
		// 收货地址
		server.on("user", "useradrlist", req -> Store.ok(addresses(store, req.p("uid"))));
		server.on("user", "useradradd", req -> saveAddress(store, req));
		server.on("user", "userdeladr", req -> {
			JSONObject a = address(store, req.p("uid"), req.p("id"));
			if (a == null) {
				return Store.error("地址不存在");
			}
			store.rows("addresses").remove(a);
			return Store.ok("");
		});
		// 地区：1 是全国，其下为省、市、区县（取自应用自己的地区表）
		server.on("user", "region", req -> Store.ok(regions(req.p("parent_id"))));
		server.on("flow", "bank_info", req -> Store.ok(new JSONObject(store.rows("bank").get(0).toString())));
		server.on("user", "useradr", req -> {
			JSONArray a = addresses(store, req.p("uid"));
			for (int i = 0; i < a.length(); i++) {
				if (a.getJSONObject(i).getString("is_default").equals("1")) {
					return Store.ok(a.getJSONObject(i));
				}
			}
			return Store.error("请添加收货地址");
		});

		// 满额赠品活动与赠品券
		server.on("flow", "label_favourable", req -> {
			JSONArray a = new JSONArray();
			for (JSONObject f : store.rows("favourables")) {
				if (goodsAmount(store, req.p("uid")) >= f.getDouble("min_amount")) {
					a.put(new JSONObject(f.toString()));
				}
			}
			return Store.ok(a);
		});
		server.on("user", "get_favourable_couponss", req -> {
			List<JSONObject> rows = store.find("gift_coupons", "user_id", req.p("uid"));
			return Store.ok(new JSONObject().put("row", rows.isEmpty() ? JSONObject.NULL : Store.array(rows)));
		});
		server.on("flow", "add_coupons", req -> {
			String uid = req.p("uid");
			for (JSONObject c : store.find("cart", "user_id", uid)) {
				if (!c.optString("coupons_id").isEmpty() && (req.p("coupons_id").isEmpty() || c.optString("coupons_id").equals(req.p("coupons_id")))) {
					store.rows("cart").remove(c);
				}
			}
			if (req.p("type").equals("0")) {
				JSONObject coupon = store.first("gift_coupons", "coupons_id", req.p("coupons_id"));
				JSONObject g = store.first("goods", "goods_id", req.p("gift_id"));
				if (coupon == null || g == null || !coupon.optString("user_id").equals(uid)) {
					return Store.error("赠品券不可用");
				}
				store.insert("cart", "rec_id", new JSONObject().put("user_id", uid).put("goods_id", g.getString("goods_id"))
						.put("goods_name", g.getString("goods_name")).put("goods_price", "0.00").put("market_price", g.optString("market_price"))
						.put("goods_number", coupon.getString("gift_num")).put("goods_img", g.optString("goods_img")).put("is_gift", "1")
						.put("coupons_id", coupon.getString("coupons_id")));
			}
			return Store.ok("");
		});

		// 结算：配送与支付方式、金额、红包、下单
		server.on("flow", "payandship", req -> {
			JSONArray ship = Store.array(store.rows("shippings"));
			for (int i = 0; i < ship.length(); i++) {
				ship.getJSONObject(i).put("support_cod", ship.getJSONObject(i).getString("shipping_id").equals(PICKUP) ? "0" : "1");
			}
			return Store.ok(new JSONObject().put("shipping", ship).put("payment", Store.array(store.rows("payments"))));
		});
		server.on("flow", "change_status", req -> {
			JSONObject u = store.first("users", "user_id", req.p("uid"));
			JSONObject ship = store.first("shippings", "shipping_id", req.p("sid"));
			double goods = goodsAmount(store, req.p("uid")), fee = ship == null ? 0 : ship.getDouble("shipping_fee");
			double userMoney = u == null ? 0 : u.optDouble("user_money", 0);
			double surplus = req.p("t").equals("surplus") ? Math.min(userMoney, req.p("surplus").isEmpty() ? 0 : Double.parseDouble(req.p("surplus"))) : 0;
			double amount = goods + fee - surplus;
			double deposit = req.p("pid").equals("9") ? Math.round(amount * DEPOSIT_RATE * 100) / 100.0 : 0;
			return Store.ok(new JSONObject().put("amount", money(amount)).put("goods_price_formated", "¥" + money(goods) + "元")
					.put("shipping_fee_formated", "¥" + money(fee) + "元").put("user_money", money(userMoney))
					.put("dingjin", deposit > 0 ? money(deposit) : "0").put("dingjin_formated", "¥" + money(deposit) + "元")
					.put("discount", "0").put("discount_formated", "¥0.00元"));
		});
		server.on("flow", "usersetflow", req -> {
			JSONArray a = new JSONArray();
			for (JSONObject b : store.find("bonuses", "user_id", req.p("uid"))) {
				if (b.optString("used").equals("0") && goodsAmount(store, req.p("uid")) >= b.getDouble("min_goods_amount")) {
					a.put(new JSONObject(b.toString()).put("bonus_money_formated", "¥" + b.getString("type_money")));
				}
			}
			return Store.ok(new JSONObject().put("allow", a.length() > 0 ? "1" : "0").put("bonus_list", a));
		});
		server.on("flow", "done", req -> done(store, req));
	}

	static final String PICKUP = "250";
	static final double DEPOSIT_RATE = 0.3;

	static String money(double v) {
		return String.format("%.2f", v);
	}

	static double goodsAmount(Store store, String uid) {
		return goodsAmount(store.find("cart", "user_id", uid));
	}

	static double goodsAmount(List<JSONObject> cart) {
		double sum = 0;
		for (JSONObject c : cart) {
			sum += c.optDouble("goods_price", 0) * c.optDouble("goods_number", 0);
		}
		return sum;
	}

	/**
	 * Turns the user's cart into one order per seller of its goods (address, shipping, payment, red packet, balance) and empties
	 * the cart. The shipping fee, the red packet and the balance count once: they go on the orders in turn.
	 */
	private static JSONObject done(Store store, ShopServer.Req req) throws JSONException {
		String uid = req.p("uid");
		List<JSONObject> cart = store.find("cart", "user_id", uid);
		JSONObject adr = address(store, uid, req.p("address_id"));
		JSONObject ship = store.first("shippings", "shipping_id", req.p("shipping"));
		JSONObject pay = store.first("payments", "pay_id", req.p("payment"));
		JSONObject user = store.first("users", "user_id", uid);
		if (cart.isEmpty() || adr == null || ship == null || pay == null || user == null) {
			return Store.error(cart.isEmpty() ? "购物车中没有商品" : adr == null ? "请选择收货地址" : "请选择配送方式和支付方式");
		}
		double goods = goodsAmount(store, uid), fee = ship.getDouble("shipping_fee"), bonus = 0;
		JSONObject b = store.first("bonuses", "bonus_id", req.p("bonus_id"));
		if (b != null && b.optString("user_id").equals(uid) && b.optString("used").equals("0") && goods >= b.getDouble("min_goods_amount")) {
			bonus = b.getDouble("type_money");
			b.put("used", "1");
		}
		double surplus = Math.min(Math.min(user.optDouble("user_money", 0), req.p("surplus").isEmpty() ? 0 : Double.parseDouble(req.p("surplus"))),
				goods + fee - bonus);
		user.put("user_money", money(user.optDouble("user_money", 0) - surplus));
		JSONObject parent = store.first("users", "user_id", req.p("parent_user_id"));
		Map<String, List<JSONObject>> bySeller = new LinkedHashMap<>();
		for (JSONObject c : cart) {
			JSONObject g = store.first("goods", "goods_id", c.getString("goods_id"));
			bySeller.computeIfAbsent(g == null ? c.optString("supplier_id") : g.optString("supplier_id"), k -> new ArrayList<>()).add(c);
		}
		JSONArray split = new JSONArray();
		List<String> sns = new ArrayList<>();
		double feeLeft = fee, bonusLeft = bonus, paidLeft = surplus, due = 0;
		for (Map.Entry<String, List<JSONObject>> seller : bySeller.entrySet()) {
			double part = goodsAmount(seller.getValue()), cut = Math.min(bonusLeft, part + feeLeft), total = part + feeLeft - cut;
			double paid = Math.min(paidLeft, total);
			JSONObject o = store.insert("orders", "order_id", new JSONObject().put("user_id", uid).put("supplier_id", seller.getKey()).put("order_status", "0")
					.put("shipping_status", "0").put("pay_status", paid >= total ? "2" : "0")
					.put("consignee", adr.getString("consignee")).put("mobile", adr.getString("mobile")).put("address", adr.getString("address"))
					.put("pay_id", pay.getString("pay_id")).put("pay_name", pay.getString("pay_name")).put("shipping_id", ship.getString("shipping_id"))
					.put("shipping_name", ship.getString("shipping_name")).put("invoice_no", "").put("goods_amount", money(part)).put("total_amount", money(total))
					.put("shipping_fee", money(feeLeft)).put("bonus", money(cut)).put("discount", "0.00").put("money_paid", money(paid))
					.put("deposit", pay.getString("pay_id").equals("9") ? money(Math.round(total * DEPOSIT_RATE * 100) / 100.0) : "0.00")
					.put("add_time", OrdersArea.now()).put("postscript", req.p("postscript")).put("how_oos", "等待所有商品备齐后再发")
					.put("to_buyer", "").put("parent_user", parent == null || parent == user ? "" : parent.optString("admin_name", parent.optString("user_name")))
					.put("shipping_time", "").put("agency_id", "").put("delivery_id", ""));
			o.put("order_sn", new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()) + o.getString("order_id"));
			for (JSONObject c : seller.getValue()) {
				store.insert("order_goods", "rec_id", new JSONObject().put("order_id", o.getString("order_id")).put("goods_id", c.getString("goods_id"))
						.put("goods_name", c.getString("goods_name")).put("goods_number", c.getString("goods_number"))
						.put("goods_price", c.getString("goods_price")).put("goods_thumb", c.optString("goods_img")).put("goods_attr", "")
						.put("send_store_id", "0"));
			}
			split.put(new JSONObject().put("order_id", o.getString("order_id")).put("order_sn", o.getString("order_sn")));
			sns.add(o.getString("order_sn"));
			bonusLeft -= cut;
			feeLeft = 0;
			paidLeft -= paid;
			due += OrdersArea.amount(o);
		}
		store.rows("cart").removeAll(cart);
		// 多个店铺的结算：order_id、order_sn 是整次结算的单号，即各订单号相连，转账备注和支付页都报这个号
		String sn = String.join(",", sns), id = split.length() == 1 ? split.getJSONObject(0).getString("order_id") : sn;
		String plain = "order_sn=" + sn + "|amount=" + money(due);
		return Store.ok(new JSONObject().put("Plain", plain).put("Signature", Integer.toHexString(plain.hashCode()))
				.put("order", new JSONObject().put("order_id", id).put("order_sn", sn).put("shipping_name", ship.getString("shipping_name"))
						.put("pay_name", pay.getString("pay_name")).put("sub_order_count", String.valueOf(split.length())).put("split_order", split)));
	}

	/** The user's addresses, each with is_invalid "1" when a region code is unknown. */
	static JSONArray addresses(Store store, String uid) throws JSONException {
		JSONArray out = Store.array(store.find("addresses", "user_id", uid));
		for (int i = 0; i < out.length(); i++) {
			JSONObject a = out.getJSONObject(i);
			a.put("is_invalid", valid(a) ? "0" : "1");
		}
		return out;
	}

	static JSONObject address(Store store, String uid, String id) {
		for (JSONObject a : store.find("addresses", "user_id", uid)) {
			if (a.optString("address_id").equals(id)) {
				return a;
			}
		}
		return null;
	}

	/** A new address (address_id empty) or a change; is_default "1" makes it the only default. */
	private static JSONObject saveAddress(Store store, ShopServer.Req req) throws JSONException {
		for (String f : ADDRESS_FIELDS) {
			if (req.p(f).isEmpty()) {
				return Store.error("请填写完整的收货信息");
			}
		}
		String uid = req.p("uid");
		JSONObject a = address(store, uid, req.p("address_id"));
		if (a == null) {
			if (!req.p("address_id").isEmpty()) {
				return Store.error("地址不存在");
			}
			a = store.insert("addresses", "address_id", new JSONObject().put("user_id", uid)
					.put("is_default", store.find("addresses", "user_id", uid).isEmpty() ? "1" : "0"));
		}
		for (String f : ADDRESS_FIELDS) {
			a.put(f, req.p(f));
		}
		if (req.p("is_default").equals("1")) {
			for (JSONObject o : store.find("addresses", "user_id", uid)) {
				o.put("is_default", o == a ? "1" : "0");
			}
		}
		return Store.ok(new JSONObject().put("address_id", a.getString("address_id")));
	}

	private static boolean valid(JSONObject a) {
		for (String[] d : DistrictData.District) {
			if (d[1].equals(a.optString("district")) && d[2].equals(a.optString("city")) && d[3].equals(a.optString("province"))) {
				return true;
			}
		}
		return false;
	}

	/** {region_id, region_name} rows under a parent: provinces under 1, then cities, then districts. */
	private static JSONArray regions(String parent) throws JSONException {
		Map<String, String> out = new LinkedHashMap<>();
		if (parent.equals("1")) {
			for (String[] p : ProviceData.Provice) {
				out.put(p[1], p[0]);
			}
		}
		for (String[] d : DistrictData.District) {
			if (d[3].equals(parent)) {
				out.put(d[2], name(AddressData.CITIES, d[2]));
			} else if (d[2].equals(parent)) {
				out.put(d[1], d[0]);
			}
		}
		JSONArray a = new JSONArray();
		for (Map.Entry<String, String> e : out.entrySet()) {
			a.put(new JSONObject().put("region_id", e.getKey()).put("region_name", e.getValue()));
		}
		return a;
	}

	private static String name(String[][] table, String id) {
		for (String[] r : table) {
			if (r[1].equals(id)) {
				return r[0];
			}
		}
		return id;
	}
}
