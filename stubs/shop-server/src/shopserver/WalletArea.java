/*
 * Part of the shop-server stand-in (see ShopServer): the endpoints of the app's wallet screens
 * (bills, withdrawals, account log, messages and feedback, user info, today's shop totals).
 */
package shopserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class WalletArea implements Area {

	/** Feedback types by the code CustomerserviceActivity sends (CStype1..5 give "0".."4"). */
	static final String[] MSG_TYPES = { "留言", "投诉", "询问", "售后", "求购" };
	static final int PAGE_SIZE = 10;

	public void register(ShopServer server, Store store) {
		server.on("user", "my_bills", req -> myBills(store, req.p("uid"), ""));
		server.on("user", "withdrawcash", req -> withdraw(store, req));
		server.on("user", "withdrawcash_list", req -> {
			JSONArray list = new JSONArray();
			List<JSONObject> rows = page(store.find("user_account", "user_id", req.p("uid")), req.p("page"));
			for (JSONObject r : rows) {
				String note = r.optString("user_note");
				list.put(new JSONObject().put("pay_status", "1".equals(r.optString("is_paid")) ? "已完成" : "未确认")
						.put("add_time", r.optString("add_time")).put("amount", money(r.optDouble("amount", 0)))
						.put("short_user_note", note.length() > 10 ? note.substring(0, 10) + "..." : note));
			}
			return Store.ok(new JSONObject().put("list", list)
					.put("pageinfo", pageInfo(store.find("user_account", "user_id", req.p("uid")).size(), req.p("page"))));
		});
		server.on("accountlog", "get_log_info", req -> accountLog(store, req));
		server.on("user", "msg_list", req -> {
			List<JSONObject> all = store.find("feedback", "user_id", req.p("uid"));
			JSONArray list = new JSONArray();
			for (JSONObject r : page(all, req.p("page"))) {
				JSONObject m = new JSONObject(r.toString());
				m.put("msg_type", MSG_TYPES[Math.min(4, Math.max(0, r.optInt("msg_type")))]);
				list.put(m);
			}
			return Store.ok(new JSONObject().put("msglist", list).put("pageinfo", pageInfo(all.size(), req.p("page"))));
		});
		server.on("user", "msg_del", req -> {
			JSONObject m = store.first("feedback", "msg_id", req.p("id"));
			if (m == null || !m.optString("user_id").equals(req.p("uid"))) {
				return Store.error("留言不存在");
			}
			store.rows("feedback").remove(m);
			return Store.ok("").put("errorMessage", "删除成功");
		});
		server.on("user", "feedback", req -> {
			if (store.first("users", "user_id", req.p("uid")) == null) {
				return Store.error("请先登录");
			}
			if (req.p("title").trim().isEmpty() || req.p("content").trim().isEmpty()) {
				return Store.error("主题和内容不能为空");
			}
			store.insert("feedback", "msg_id", new JSONObject().put("user_id", req.p("uid")).put("user_name", req.p("user_name"))
					.put("user_email", req.p("email")).put("msg_type", req.p("type")).put("msg_title", req.p("title"))
					.put("msg_content", req.p("content")).put("order_id", req.p("orderid")).put("msg_time", now())
					.put("re_user_name", "").put("re_msg_content", ""));
			return Store.ok("").put("errorMessage", "留言提交成功，我们会尽快回复");
		});
		server.on("user", "total_today", req -> totalToday(store, req.p("uid")));
		server.on("user", "invite", req -> {
			if (store.first("users", "user_id", req.p("uid")) == null) {
				return Store.error("请先登录");
			}
			// the app parses "data" as a JSON text a second time
			return Store.ok(new JSONObject().put("qrcode", "http://" + req.host + "/images/qrcode/invite_" + req.p("uid") + ".png").toString());
		});
		ShopServer.Handler collections = req -> {
			List<JSONObject> all = store.find("collect_goods", "user_id", req.p("uid"));
			JSONArray list = new JSONArray();
			for (JSONObject c : page(all, req.p("page"))) {
				JSONObject g = store.first("goods", "goods_id", c.optString("goods_id"));
				if (g != null) {
					list.put(new JSONObject().put("goods_id", g.optString("goods_id")).put("goods_name", g.optString("goods_name"))
							.put("goods_thumb", g.optString("goods_thumb")).put("shop_price", g.optString("shop_price"))
							.put("is_on_price", g.optString("is_on_price", "1")).put("isagency", g.optString("isagency", "0"))
							.put("isverifystatus", g.optString("isverifystatus", "0")).put("isapplyagency", g.optString("isapplyagency", "0"))
							.put("supplier_name", store.first("users", "user_id", g.optString("supplier_id")) == null ? ""
									: store.first("users", "user_id", g.optString("supplier_id")).optString("user_name")));
				}
			}
			return Store.ok(new JSONObject().put("goodslist", list)
					.put("pageinfo", pageInfo(all.size(), req.p("page"))));
		};
		server.on("category", "collectlist", collections);
		server.on("user", "collectlist", collections);
		server.on("user", "coupon", req -> {
			List<JSONObject> all = store.find("user_bonus", "user_id", req.p("uid"));
			JSONArray list = new JSONArray();
			String today = now().substring(0, 10);
			for (JSONObject b : page(all, req.p("page"))) {
				JSONObject t = store.first("bonus_type", "type_id", b.optString("bonus_type_id"));
				String status = !b.optString("order_id", "0").equals("0") ? "已使用"
						: !b.optString("gave_to").isEmpty() ? "已转赠" : t.optString("use_end_date").compareTo(today) < 0 ? "已过期" : "未使用";
				list.put(new JSONObject().put("bonus_id", b.optString("bonus_id")).put("bonus_sn", b.optString("bonus_sn"))
						.put("type_name", t.optString("type_name")).put("type_money", t.optString("type_money"))
						.put("user_amount_name", "满" + t.optString("min_goods_amount") + "元可用").put("status", status)
						.put("use_enddate", t.optString("use_end_date")).put("bouns_img", "http://" + req.host + "/images/bonus/" + t.optString("type_id") + ".png")
						.put("bonus_source", t.optString("supplier_name", "平台")).put("supplier_id", t.optString("supplier_id", "0")));
			}
			return Store.ok(new JSONObject().put("list", list.length() == 0 ? JSONObject.NULL : list)
					.put("pageinfo", pageInfo(all.size(), req.p("page"))));
		});
		server.on("user", "add_coupon", req -> {
			JSONObject b = store.first("user_bonus", "bonus_sn", req.p("bonus_sn"));
			if (store.first("users", "user_id", req.p("uid")) == null) {
				return Store.error("请先登录");
			}
			if (b == null) {
				return Store.error("红包序列号不存在");
			}
			if (!b.optString("user_id", "0").equals("0")) {
				return Store.error("该红包已被领取");
			}
			b.put("user_id", req.p("uid"));
			return Store.ok("").put("errorMessage", "添加红包成功");
		});
		server.on("user", "delete_coupon", req -> {
			JSONObject b = store.first("user_bonus", "bonus_id", req.p("bonus_id"));
			if (b == null || !b.optString("user_id").equals(req.p("uid"))) {
				return Store.error("红包不存在");
			}
			store.rows("user_bonus").remove(b);
			return Store.ok("").put("errorMessage", "删除成功");
		});
		server.on("user", "get_favourable_coupons", req -> {
			List<JSONObject> all = store.find("favourable_coupons", "user_id", req.p("uid"));
			List<JSONObject> rows = page(all, req.p("page"));
			return Store.ok(new JSONObject().put("row", rows.isEmpty() ? JSONObject.NULL : Store.array(rows))
					.put("pagecount", pageInfo(all.size(), req.p("page")).getString("pagecount")));
		});
	}

	/** The salesman's sales and commission per level of the referral tree (orders of a month; "" all), withdrawals and balance. */
	static JSONObject myBills(Store store, String uid, String month) throws JSONException {
		JSONObject u = store.first("users", "user_id", uid);
		if (u == null) {
			return Store.error("用户不存在");
		}
		JSONObject d = new JSONObject();
		String[] names = { "salesman", "zhuguan", "jingli" };
		double allSales = 0, allCommission = 0, allOut = 0;
		for (int level = 1; level <= 3; level++) {
			double sales = 0, out = 0;
			for (JSONObject o : DistributionArea.datedIn(DistributionArea.levelOrders(store, uid, level), month)) {
				double amount = o.optDouble("total_amount", 0);
				if ("1".equals(o.optString("return_goods"))) {
					out += amount * DistributionArea.RATES[level - 1];
				} else {
					sales += amount;
				}
			}
			double commission = sales * DistributionArea.RATES[level - 1];
			String name = names[level - 1];
			d.put(level == 1 ? "salesman_money" : name + "_money", money(sales));
			d.put(level == 1 ? "yewuyuan_ticheng" : name + "_ticheng", money(commission));
			d.put(name + "_out", money(out));
			allSales += sales;
			allCommission += commission;
			allOut += out;
		}
		double withdrawn = 0;
		for (JSONObject w : store.find("user_account", "user_id", uid)) {
			withdrawn += w.optDouble("amount", 0);
		}
		return Store.ok(d.put("all_money", money(allSales)).put("all_ticheng", money(allCommission)).put("all_out", money(allOut))
				.put("my_withdraw_cash", money(withdrawn)).put("my_balance_money", formated(u.optDouble("user_money", 0))));
	}

	/** A withdrawal request: the amount moves from the balance to the frozen money until it is paid. */
	private static JSONObject withdraw(Store store, ShopServer.Req req) throws JSONException {
		JSONObject u = store.first("users", "user_id", req.p("uid"));
		if (u == null) {
			return Store.error("请先登录");
		}
		double amount;
		try {
			amount = Double.parseDouble(req.p("paycash"));
		} catch (NumberFormatException e) {
			return Store.error("金额填写不规范");
		}
		double balance = u.optDouble("user_money", 0);
		if (amount <= 0 || amount > balance) {
			return Store.error("提现金额超过可用余额");
		}
		if (req.p("mobile").isEmpty()) {
			return Store.error("请输入手机号码");
		}
		u.put("user_money", money(balance - amount));
		u.put("frozen_money", money(u.optDouble("frozen_money", 0) + amount));
		String payment = !req.p("alipay").isEmpty() ? "支付宝 " + req.p("alipay")
				: !req.p("wxpay").isEmpty() ? "微信 " + req.p("wxpay") : req.p("bank_name") + " " + req.p("bank_account");
		store.insert("user_account", "id", new JSONObject().put("user_id", req.p("uid")).put("amount", money(amount))
				.put("to_amount", req.p("to_amount")).put("add_time", now()).put("is_paid", "0").put("payment", payment)
				.put("real_name", req.p("real_name")).put("mobile", req.p("mobile")).put("user_note", req.p("note")));
		store.insert("account_log", "log_id", new JSONObject().put("user_id", req.p("uid")).put("user_money", money(-amount))
				.put("frozen_money", money(amount)).put("rank_points", "0").put("pay_points", "0").put("change_time", now())
				.put("change_desc", "提现申请：" + payment));
		return Store.ok("").put("errorMessage", "提现申请已提交，请等待审核");
	}

	private static JSONObject accountLog(Store store, ShopServer.Req req) throws JSONException {
		String uid = req.p("uid");
		JSONObject u = store.first("users", "user_id", uid);
		if (u == null) {
			return Store.error("请先登录");
		}
		double unpaid = 0;
		for (JSONObject o : store.find("orders", "user_id", uid)) {
			if ("0".equals(o.optString("pay_status"))) {
				unpaid += o.optDouble("total_amount", 0);
			}
		}
		List<JSONObject> all = new ArrayList<>(store.find("account_log", "user_id", uid));
		all.sort((a, b) -> b.optString("change_time").compareTo(a.optString("change_time")));
		List<JSONObject> rows = page(all, req.p("page"));
		List<JSONObject> poundage = store.rows("withdraw_poundage");
		JSONObject info = new JSONObject().put("formated_user_money", formated(u.optDouble("user_money", 0)))
				.put("formated_frozen_money", formated(u.optDouble("frozen_money", 0)))
				.put("formated_rank_points", u.optString("rank_points", "0")).put("formated_pay_points", u.optString("pay_points", "0"))
				.put("pay_money_formated", formated(unpaid));
		return Store.ok(new JSONObject().put("poundage", poundage.isEmpty() ? JSONObject.NULL : Store.array(poundage))
				.put("user_info", info).put("pages_num", String.valueOf(Math.max(1, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE)))
				.put("log_info", rows.isEmpty() ? JSONObject.NULL : Store.array(rows)));
	}

	/** Order figures of the user's (first) store: all-time and today's paid sales and counts. */
	private static JSONObject totalToday(Store store, String uid) throws JSONException {
		JSONObject u = store.first("users", "user_id", uid);
		if (u == null || u.optString("store_list").isEmpty()) {
			return Store.error("您还没有店铺");
		}
		String storeId = u.optString("store_list").split(",")[0];
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
		double total = 0, todayMoney = 0;
		int nums = 0, todayNum = 0, waitShipping = 0;
		for (JSONObject o : store.find("orders", "store_id", storeId)) {
			boolean paid = "2".equals(o.optString("pay_status"));
			boolean isToday = o.optString("add_time").startsWith(today);
			nums++;
			todayNum += isToday ? 1 : 0;
			total += paid ? o.optDouble("total_amount", 0) : 0;
			todayMoney += paid && isToday ? o.optDouble("total_amount", 0) : 0;
			waitShipping += paid && "0".equals(o.optString("shipping_status")) ? 1 : 0;
		}
		return Store.ok(new JSONObject().put("total_money", money(total)).put("nums", String.valueOf(nums))
				.put("money", money(todayMoney)).put("order_num", String.valueOf(todayNum))
				.put("wait_shipping", String.valueOf(waitShipping))
				.put("storeAllGoodsNum", String.valueOf(store.find("goods", "store_id", storeId).size())));
	}

	/** An article by its code: data {title, content}. */
	static JSONObject article(Store store, String code) throws JSONException {
		JSONObject a = store.first("articles", "code", code);
		return a == null ? Store.error("文章不存在")
				: Store.ok(new JSONObject().put("title", a.optString("title")).put("content", a.optString("content")));
	}

	/** One page (1-based, PAGE_SIZE rows) of the rows. */
	static List<JSONObject> page(List<JSONObject> rows, String page) {
		int p = Math.max(1, parse(page));
		int from = Math.min(rows.size(), (p - 1) * PAGE_SIZE);
		return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE)));
	}

	static JSONObject pageInfo(int count, String page) throws JSONException {
		return new JSONObject().put("pagecount", String.valueOf(Math.max(1, (count + PAGE_SIZE - 1) / PAGE_SIZE)))
				.put("nowpage", String.valueOf(Math.max(1, parse(page))));
	}

	static int parse(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	static String money(double v) {
		return String.format(Locale.ROOT, "%.2f", v);
	}

	/** The shop's price format, "￥12.50元" (the app strips the first and last character). */
	static String formated(double v) {
		return "￥" + money(v) + "元";
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}
}
