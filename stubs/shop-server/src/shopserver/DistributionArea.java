/*
 * Part of the shop-server stand-in (see ShopServer): the endpoints of the app's distribution screens.
 * Customers hang below the salesman who brought them through the users' parent_id (level 1 are
 * his own customers, level 2 theirs, ...); the orders of those users are his distribution orders.
 */
package shopserver;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DistributionArea implements Area {

	/** Commission rate per level below the salesman. */
	static final double[] RATES = { 0.10, 0.05, 0.02 };

	public void register(ShopServer server, Store store) {
		server.on("user", "dist_order", req -> {
			String uid = req.p("uid");
			if (store.first("users", "user_id", uid) == null) {
				return Store.error("用户不存在");
			}
			String month = WalletArea.now().substring(0, 7);
			JSONObject d = new JSONObject();
			JSONArray all = new JSONArray();
			for (int level = 1; level <= 3; level++) {
				JSONArray part = new JSONArray();
				for (JSONObject o : levelOrders(store, uid, level)) {
					String status = status(o);
					if (("2".equals(req.p("type")) && !o.optString("add_time").startsWith(month))
							|| ("1".equals(req.p("t")) && !status.equals("0")) || ("2".equals(req.p("t")) && !status.equals("2"))) {
						continue;
					}
					JSONObject buyer = store.first("users", "user_id", o.optString("user_id"));
					JSONObject row = new JSONObject().put("user_id", o.optString("user_id")).put("user_name", buyer.optString("user_name"))
							.put("parent_user_id", buyer.optString("parent_id")).put("add_time", o.optString("add_time"))
							.put("order_id", o.optString("order_id")).put("total_amount", o.optString("total_amount"))
							.put("order_status", o.optString("order_status")).put("pay_status", o.optString("pay_status"))
							.put("shipping_status", o.optString("shipping_status")).put("return_goods", o.optString("return_goods", "0"));
					part.put(row);
					all.put(row);
				}
				if (level < 3) {
					d.put(level == 1 ? "one" : "two", part.length() == 0 ? JSONObject.NULL : part);
				}
			}
			return Store.ok(d.put("all", all.length() == 0 ? JSONObject.NULL : all));
		});
		server.on("user", "dist_order_detail", req -> {
			JSONObject o = store.first("orders", "order_id", req.p("id"));
			if (o == null || level(store, req.p("uid"), o.optString("user_id")) == 0) {
				return Store.error("订单不存在");
			}
			double amount = o.optDouble("total_amount", 0);
			JSONArray goods = new JSONArray();
			for (JSONObject g : store.find("order_goods", "order_id", o.optString("order_id"))) {
				goods.put(new JSONObject().put("goods_name", g.optString("goods_name")).put("goods_attr", g.optString("goods_attr"))
						.put("subtotal", WalletArea.money(g.optDouble("goods_price", 0) * g.optInt("goods_number", 1))));
			}
			int level = level(store, req.p("uid"), o.optString("user_id"));
			return Store.ok(new JSONObject().put("order_status", status(o)).put("order_amount", WalletArea.money(amount))
					.put("income_amount", WalletArea.money(amount * RATES[level - 1])).put("order_time", o.optString("add_time"))
					.put("order_sn", o.optString("order_sn")).put("pay_name", o.optString("pay_name")).put("order_goods", goods));
		});
		server.on("user", "crm_list", req -> {
			// own: the salesman's customers who have bought; res: those registered who have not yet
			JSONArray list = new JSONArray();
			double total = 0;
			for (JSONObject u : levelUsers(store, req.p("uid"), 1)) {
				List<JSONObject> orders = store.find("orders", "user_id", u.optString("user_id"));
				if (orders.isEmpty() == "own".equals(req.p("t"))) {
					continue;
				}
				double amount = 0;
				String last = "";
				for (JSONObject o : orders) {
					amount += o.optDouble("total_amount", 0);
					last = o.optString("add_time").compareTo(last) > 0 ? o.optString("add_time") : last;
				}
				total += amount;
				list.put(new JSONObject().put("user_id", u.optString("user_id")).put("user_name", u.optString("user_name"))
						.put("user_amount", WalletArea.money(amount)).put("user_buytime", last)
						.put("user_addtime", u.optString("reg_time")).put("address", u.optString("address")));
			}
			List<JSONObject> rows = new ArrayList<>();
			for (int i = 0; i < list.length(); i++) {
				rows.add(list.getJSONObject(i));
			}
			List<JSONObject> page = WalletArea.page(rows, req.p("page"));
			return Store.ok(new JSONObject().put("list", page.isEmpty() ? JSONObject.NULL : Store.array(page))
					.put("count", String.valueOf(rows.size())).put("amount", WalletArea.money(total))
					.put("pageinfo", WalletArea.pageInfo(rows.size(), req.p("page"))));
		});
		server.on("user", "crm_detail", req -> {
			JSONObject u = store.first("users", "user_id", req.p("id"));
			if (u == null) {
				return Store.error("客户不存在");
			}
			JSONObject d = new JSONObject();
			for (String k : new String[] { "user_name", "mobile_phone", "qq", "wechat", "email", "address" }) {
				d.put(k, u.optString(k));
			}
			return Store.ok(d);
		});
		server.on("user", "team_list", req -> {
			JSONArray list = new JSONArray();
			for (JSONObject u : levelUsers(store, req.p("uid"), 1)) {
				String id = u.optString("user_id");
				int people = 0;
				double amount = sum(store.find("orders", "user_id", id), false);
				for (int level = 1; level <= 2; level++) {
					people += levelUsers(store, id, level).size();
					amount += sum(levelOrders(store, id, level), false);
				}
				list.put(new JSONObject().put("user_id", id).put("user_name", u.optString("user_name"))
						.put("agentnum", String.valueOf(people)).put("amount", WalletArea.money(amount)));
			}
			return Store.ok(new JSONObject().put("userlist", list.length() == 0 ? JSONObject.NULL : list));
		});
		server.on("user", "team_detail", req -> {
			JSONObject u = store.first("users", "user_id", req.p("id"));
			if (u == null) {
				return Store.error("会员不存在");
			}
			String month = WalletArea.now().substring(0, 7);
			double sale = 0, returned = 0, income = 0, monthIncome = 0;
			for (int level = 1; level <= 3; level++) {
				for (JSONObject o : levelOrders(store, req.p("id"), level)) {
					double amount = o.optDouble("total_amount", 0);
					boolean back = "1".equals(o.optString("return_goods"));
					sale += amount;
					returned += back ? amount : 0;
					income += back ? 0 : amount * RATES[level - 1];
					monthIncome += !back && o.optString("add_time").startsWith(month) ? amount * RATES[level - 1] : 0;
				}
			}
			return Store.ok(new JSONObject().put("username", u.optString("user_name")).put("total_amount", WalletArea.money(income))
					.put("total_sale", WalletArea.money(sale)).put("total_return_goods", WalletArea.money(returned))
					.put("total_month_income", WalletArea.money(monthIncome)));
		});
		server.on("terminal", "search_supplier", req -> {
			JSONArray list = new JSONArray();
			List<JSONObject> found = new ArrayList<>();
			for (JSONObject s : store.rows("suppliers")) {
				if (s.optString("supplier_name").contains(req.p("supplier_name")) && matches(s, req, "province")
						&& matches(s, req, "city") && matches(s, req, "district")) {
					found.add(s);
				}
			}
			for (JSONObject s : WalletArea.page(found, req.p("page"))) {
				list.put(new JSONObject().put("user_id", s.optString("user_id")).put("supplier_name", s.optString("supplier_name"))
						.put("contacts_name", s.optString("contacts_name")).put("contacts_phone", s.optString("contacts_phone"))
						.put("address", s.optString("address")));
			}
			return Store.ok(new JSONObject().put("supplier_list", list.length() == 0 ? JSONObject.NULL : list)
					.put("pagecount", WalletArea.pageInfo(found.size(), req.p("page")).getString("pagecount")));
		});
		server.on("article", "user_protocol", req -> WalletArea.article(store, "user_protocol"));
		registerAchievements(server, store);
	}

	/** 业绩统计 (achieve.AchieveActivity): sales against plan, assessment items, attendance and wages. */
	private static void registerAchievements(ShopServer server, Store store) {
		server.on("performance", "yeji_trace", req -> {
			String uid = req.p("uid");
			if (store.find("sales_plans", "user_id", uid).isEmpty()) {
				return Store.error("暂无业绩计划");
			}
			JSONObject d = new JSONObject();
			double[] plan = new double[4], today = new double[4], month = new double[4];
			String[] scopes = { "my", "team1", "team2", "total" };
			for (int level = 1; level <= 3; level++) {
				JSONObject p = store.first("sales_plans", "scope", scopes[level - 1] + ":" + uid);
				plan[level - 1] = p == null ? 0 : p.optDouble("months_plan", 0);
				today[level - 1] = sum(since(levelOrders(store, uid, level), LocalDate.now().toString()), false);
				month[level - 1] = sum(since(levelOrders(store, uid, level), LocalDate.now().toString().substring(0, 7)), false);
				plan[3] += plan[level - 1];
				today[3] += today[level - 1];
				month[3] += month[level - 1];
			}
			LocalDate now = LocalDate.now();
			for (int i = 0; i < 4; i++) {
				double dayPlan = plan[i] / now.lengthOfMonth();
				double forecast = month[i] / now.getDayOfMonth() * now.lengthOfMonth();
				d.put(scopes[i], new JSONObject().put("today_plan", WalletArea.money(dayPlan)).put("today_sale", WalletArea.money(today[i]))
						.put("today_rate", rate(today[i], dayPlan)).put("months_plan", WalletArea.money(plan[i]))
						.put("months_sale", WalletArea.money(month[i])).put("months_rate", rate(month[i], plan[i]))
						.put("yuji_plan", WalletArea.money(plan[i])).put("yuji_sale", WalletArea.money(forecast))
						.put("yuji_rate", rate(forecast, plan[i])));
			}
			return Store.ok(d);
		});
		server.on("performance", "performance_list", req -> {
			List<JSONObject> items = store.find("assess_items", "user_id", req.p("uid"));
			if (items.isEmpty()) {
				return Store.error("暂无考核项目");
			}
			LocalDate now = LocalDate.now();
			JSONArray list = new JSONArray();
			double kpi = 0;
			for (JSONObject item : items) {
				double target = item.optDouble("month_target", 1), dayTarget = target / now.lengthOfMonth();
				double month = achieved(store, req.p("uid"), item, now.toString().substring(0, 7));
				double today = achieved(store, req.p("uid"), item, now.toString());
				double yesterday = achieved(store, req.p("uid"), item, now.minusDays(1).toString());
				kpi += Math.min(1, month / target) * 100 / items.size();
				list.put(new JSONObject().put("assess_items_name", item.optString("assess_items_name"))
						.put("months_rate", rate(month, target)).put("today_rate", rate(today, dayTarget))
						.put("last_rate", (today >= yesterday ? "+" : "") + rate(today - yesterday, dayTarget)));
			}
			list.put(new JSONObject().put("assess_items_name", "").put("months_rate", WalletArea.money(kpi) + "分")
					.put("today_rate", "").put("last_rate", ""));
			return Store.ok(list);
		});
		server.on("performance", "attendance_wages", req -> {
			String uid = req.p("uid");
			JSONObject w = store.first("wage_settings", "user_id", uid);
			if (w == null) {
				return Store.error("暂无工资方案");
			}
			LocalDate now = LocalDate.now();
			int due = 0, present = 0, late = 0, leave = 0, absent = 0;
			for (LocalDate d = now.withDayOfMonth(1); !d.isAfter(now); d = d.plusDays(1)) {
				due += d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY ? 0 : 1;
			}
			for (JSONObject a : store.find("attendance", "user_id", uid)) {
				if (a.optString("date").startsWith(now.toString().substring(0, 7))) {
					String st = a.optString("status");
					present += st.equals("正常") || st.equals("迟到") || st.equals("早退") ? 1 : 0;
					late += st.equals("迟到") || st.equals("早退") ? 1 : 0;
					leave += st.equals("事假") ? 1 : 0;
					absent += st.equals("旷工") ? 1 : 0;
				}
			}
			double base = w.optDouble("base_salary", 0), daily = base / 21.75;
			double deduct = late * 20 + absent * daily;
			JSONObject bills = WalletArea.myBills(store, uid).getJSONObject("data");
			double monthSale = 0, plan = 0;
			for (int level = 1; level <= 3; level++) {
				monthSale += sum(since(levelOrders(store, uid, level), now.toString().substring(0, 7)), false);
			}
			for (JSONObject p : store.rows("sales_plans")) {
				plan += p.optString("scope").endsWith(":" + uid) ? p.optDouble("months_plan", 0) : 0;
			}
			double jixiao = w.optDouble("jixiao_standard", 0) * (plan == 0 ? 0 : Math.min(1, monthSale / plan));
			double quanqin = late + leave + absent == 0 ? w.optDouble("quanqin", 0) : 0;
			double predict = base - deduct + jixiao + bills.optDouble("all_ticheng", 0) + w.optDouble("rewards", 0)
					- w.optDouble("sanctions", 0) - w.optDouble("qita_sanctions", 0);
			double tax = Math.max(0, predict - 5000) * 0.03;
			double salary = predict - w.optDouble("shebao", 0) - tax + quanqin + w.optDouble("gongling", 0) + w.optDouble("buzhu", 0);
			JSONObject att = new JSONObject().put("yingchuqin", String.valueOf(due)).put("yichuqin", String.valueOf(present))
					.put("rate", rate(present, due)).put("chidao_zaotui", String.valueOf(late)).put("shijia", String.valueOf(leave))
					.put("kuaanggong", String.valueOf(absent)).put("kaoqingongzi", WalletArea.money(daily * present))
					.put("yujigongzi", WalletArea.money(base - deduct)).put("koukuan", WalletArea.money(deduct));
			JSONObject wages = new JSONObject().put("jixiao_predict", WalletArea.money(jixiao)).put("jixiao_standard", w.optString("jixiao_standard"))
					.put("jixiao_sale", WalletArea.money(monthSale)).put("jixiao_salary", WalletArea.money(jixiao))
					.put("rewards", w.optString("rewards")).put("sanctions", w.optString("sanctions")).put("qita_sanctions", w.optString("qita_sanctions"))
					.put("total_predict", WalletArea.money(predict)).put("total_salary", WalletArea.money(salary))
					.put("shebao", w.optString("shebao")).put("quanqin", WalletArea.money(quanqin)).put("gongling", w.optString("gongling"))
					.put("suodeshui", WalletArea.money(tax)).put("buzhu", w.optString("buzhu"));
			return Store.ok(new JSONObject().put("attendance_wages", att).put("commission", bills).put("wages_list", wages));
		});
	}

	/** What an assessment item counts in a period (a date prefix): sales, or new customers. */
	private static double achieved(Store store, String uid, JSONObject item, String prefix) {
		if ("customers".equals(item.optString("kind"))) {
			int n = 0;
			for (JSONObject u : levelUsers(store, uid, 1)) {
				n += u.optString("reg_time").startsWith(prefix) ? 1 : 0;
			}
			return n;
		}
		double s = 0;
		for (int level = 1; level <= 3; level++) {
			s += sum(since(levelOrders(store, uid, level), prefix), false);
		}
		return s;
	}

	/** The orders whose add_time starts with the prefix (a day or a month). */
	private static List<JSONObject> since(List<JSONObject> orders, String prefix) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject o : orders) {
			if (o.optString("add_time").startsWith(prefix)) {
				out.add(o);
			}
		}
		return out;
	}

	private static String rate(double done, double plan) {
		return plan == 0 ? "0%" : String.format(java.util.Locale.ROOT, "%.1f%%", done * 100 / plan);
	}

	/** A region filter that is unset ("" or "0") matches every row. */
	private static boolean matches(JSONObject row, ShopServer.Req req, String field) {
		String want = req.p(field);
		return want.isEmpty() || want.equals("0") || want.equals("null") || want.equals(row.optString(field));
	}

	/** The total of the orders, returned ones counted only when withReturns. */
	static double sum(List<JSONObject> orders, boolean withReturns) {
		double s = 0;
		for (JSONObject o : orders) {
			s += withReturns || !"1".equals(o.optString("return_goods")) ? o.optDouble("total_amount", 0) : 0;
		}
		return s;
	}

	/** The distribution status the app shows: "0" 已完成 (received), "1" 退单 (returned), "2" 进行中. */
	static String status(JSONObject o) {
		return "1".equals(o.optString("return_goods")) ? "1" : "2".equals(o.optString("shipping_status")) ? "0" : "2";
	}

	/** The users exactly level steps below uid in the referral tree. */
	static List<JSONObject> levelUsers(Store store, String uid, int level) {
		List<JSONObject> users = new ArrayList<>();
		users.add(store.first("users", "user_id", uid));
		for (int i = 0; i < level; i++) {
			List<JSONObject> next = new ArrayList<>();
			for (JSONObject u : users) {
				if (u != null) {
					next.addAll(store.find("users", "parent_id", u.optString("user_id")));
				}
			}
			users = next;
		}
		return users;
	}

	/** The orders of the users exactly level steps below uid. */
	static List<JSONObject> levelOrders(Store store, String uid, int level) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject u : levelUsers(store, uid, level)) {
			out.addAll(store.find("orders", "user_id", u.optString("user_id")));
		}
		return out;
	}

	/** How many steps buyer is below uid (1..3), or 0 when not in his tree. */
	static int level(Store store, String uid, String buyer) {
		for (int level = 1; level <= 3; level++) {
			for (JSONObject u : levelUsers(store, uid, level)) {
				if (u.optString("user_id").equals(buyer)) {
					return level;
				}
			}
		}
		return 0;
	}
}
