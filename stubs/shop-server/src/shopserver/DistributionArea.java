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

/**
 * Registers the distribution, CRM, team, achievement and upload endpoints on the shared server.
 * Every handler reads or changes rows of the one Store it is given. The static helpers at the end
 * (levelUsers, levelOrders, level) walk the users' parent_id links at most three steps down, and
 * the figures of most handlers are built on them.
 */
class DistributionArea implements Area {

	/** Commission rate per level below the salesman. */
	static final double[] RATES = { 0.10, 0.05, 0.02 };

	public void register(ShopServer server, Store store) {
		// Lists the orders of the users one, two and three steps below uid, each row carrying its
		// buyer and the word states that OrdersArea.states adds.
		server.on("user", "dist_order", req -> {
			String uid = req.p("uid");
			if (store.first("users", "user_id", uid) == null) {
				return Store.error("用户不存在");
			}
			// Only the first seven characters of now() are kept, the year and month, so they can
			// be matched as a prefix of each order's add_time.
			String month = WalletArea.now().substring(0, 7);
			JSONObject d = new JSONObject();
			JSONArray all = new JSONArray();
			for (int level = 1; level <= 3; level++) {
				JSONArray part = new JSONArray();
				for (JSONObject o : levelOrders(store, uid, level)) {
					String status = status(o);
					// type 2 keeps only this month's orders. t 1 keeps only status 0 (received),
					// and t 2 keeps only status 2 (in progress). Any other t keeps every status,
					// so with neither filter set, every order of the three levels is listed.
					if (("2".equals(req.p("type")) && !o.optString("add_time").startsWith(month))
							|| ("1".equals(req.p("t")) && !status.equals("0")) || ("2".equals(req.p("t")) && !status.equals("2"))) {
						continue;
					}
					// The buyer row gives the name, and parent_user_id shows whom the buyer hangs
					// below, which tells the screen the order's level.
					JSONObject buyer = store.first("users", "user_id", o.optString("user_id"));
					// A return_goods of "1" is shown as 退货. Any other value passes through
					// unchanged, and a missing one becomes "0".
					JSONObject row = new JSONObject().put("user_id", o.optString("user_id")).put("user_name", buyer.optString("user_name"))
							.put("parent_user_id", buyer.optString("parent_id")).put("add_time", o.optString("add_time"))
							.put("order_id", o.optString("order_id")).put("total_amount", o.optString("total_amount"))
							.put("return_goods", "1".equals(o.optString("return_goods")) ? "退货" : o.optString("return_goods", "0"));
					// states in words, as the order screens answer them
					OrdersArea.states(row, o);
					// The same row object goes into both its level's array and the all array.
					part.put(row);
					all.put(row);
				}
				// Level 3 rows appear only under all; levels 1 and 2 also get their own keys, one
				// and two. An empty list is sent as JSON null, not as an empty array.
				if (level < 3) {
					d.put(level == 1 ? "one" : "two", part.length() == 0 ? JSONObject.NULL : part);
				}
			}
			return Store.ok(d.put("all", all.length() == 0 ? JSONObject.NULL : all));
		});
		// Shows an order only when its buyer is within three steps below uid. The income uses that
		// level's rate: a level-2 order of 200 gives 200 × 0.05 = 10.00.
		server.on("user", "dist_order_detail", req -> {
			JSONObject o = store.first("orders", "order_id", req.p("id"));
			if (o == null || level(store, req.p("uid"), o.optString("user_id")) == 0) {
				return Store.error("订单不存在");
			}
			double amount = o.optDouble("total_amount", 0);
			JSONArray goods = new JSONArray();
			// Each line's subtotal is price times quantity, with a quantity of 1 when the row has
			// none.
			for (JSONObject g : store.find("order_goods", "order_id", o.optString("order_id"))) {
				goods.put(new JSONObject().put("goods_name", g.optString("goods_name")).put("goods_attr", g.optString("goods_attr"))
						.put("subtotal", WalletArea.money(g.optDouble("goods_price", 0) * g.optInt("goods_number", 1))));
			}
			// This is never 0 here, because the check above already rejected orders outside the
			// tree, so RATES[level - 1] stays within indexes 0 to 2.
			int level = level(store, req.p("uid"), o.optString("user_id"));
			return Store.ok(new JSONObject().put("order_status", status(o)).put("order_amount", WalletArea.money(amount))
					.put("income_amount", WalletArea.money(amount * RATES[level - 1])).put("order_time", o.optString("add_time"))
					.put("order_sn", o.optString("order_sn")).put("pay_name", o.optString("pay_name")).put("order_goods", goods));
		});
		// Only the direct customers (level 1) are listed. The amount sums every order of the
		// listed customers, returned ones included, across all pages.
		server.on("user", "crm_list", req -> {
			// own: the salesman's customers who have bought; res: those registered who have not yet
			JSONArray list = new JSONArray();
			double total = 0;
			for (JSONObject u : levelUsers(store, req.p("uid"), 1)) {
				List<JSONObject> orders = store.find("orders", "user_id", u.optString("user_id"));
				// This is an equality of two booleans. With t "own", customers without orders are
				// skipped. With any other t, customers who have orders are skipped, so res lists
				// those who have not bought yet.
				if (orders.isEmpty() == "own".equals(req.p("t"))) {
					continue;
				}
				double amount = 0;
				String last = "";
				for (JSONObject o : orders) {
					amount += o.optDouble("total_amount", 0);
					// The latest add_time is found by string comparison, which follows time order
					// as long as every add_time has the same fixed-width format. It stays "" for a
					// customer with no orders.
					last = o.optString("add_time").compareTo(last) > 0 ? o.optString("add_time") : last;
				}
				total += amount;
				list.put(new JSONObject().put("user_id", u.optString("user_id")).put("user_name", u.optString("user_name"))
						.put("user_amount", WalletArea.money(amount)).put("user_buytime", last)
						.put("user_addtime", u.optString("reg_time")).put("address", u.optString("address")));
			}
			// The rows are copied out of the JSONArray so that WalletArea.page can slice them.
			// count and pageinfo use the full number of rows, while list holds only the requested
			// page.
			List<JSONObject> rows = new ArrayList<>();
			for (int i = 0; i < list.length(); i++) {
				rows.add(list.getJSONObject(i));
			}
			List<JSONObject> page = WalletArea.page(rows, req.p("page"));
			return Store.ok(new JSONObject().put("list", page.isEmpty() ? JSONObject.NULL : Store.array(page))
					.put("count", String.valueOf(rows.size())).put("amount", WalletArea.money(total))
					.put("pageinfo", WalletArea.pageInfo(rows.size(), req.p("page"))));
		});
		// Any user id is answered. Each of the six fields is "" when the row lacks it.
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
		// Members are the direct users whose name contains key. contains with an empty key keeps
		// every member.
		server.on("user", "team_list", req -> {
			// the salesman's (or supplier's) direct members, each with his own tree's size and sales
			List<JSONObject> members = new ArrayList<>();
			for (JSONObject u : levelUsers(store, req.p("uid"), 1)) {
				if (u.optString("user_name").contains(req.p("key"))) {
					members.add(u);
				}
			}
			// The team totals ignore the key filter and cover all three levels. userCount counts
			// only members with a non-empty reg_time.
			int teamCount = 0, registered = 0;
			for (int level = 1; level <= 3; level++) {
				for (JSONObject u : levelUsers(store, req.p("uid"), level)) {
					teamCount++;
					registered += u.optString("reg_time").isEmpty() ? 0 : 1;
				}
			}
			JSONArray list = new JSONArray();
			// For each member on the page, the amount is his own orders plus those of his two
			// levels below, so it reaches three steps below uid in all. Returned orders are
			// excluded, and agentnum counts the people on those two levels.
			for (JSONObject u : WalletArea.page(members, req.p("page"))) {
				String id = u.optString("user_id");
				int people = 0;
				double amount = sum(store.find("orders", "user_id", id), false);
				for (int level = 1; level <= 2; level++) {
					people += levelUsers(store, id, level).size();
					amount += sum(levelOrders(store, id, level), false);
				}
				list.put(new JSONObject().put("user_id", id).put("user_name", u.optString("user_name"))
						.put("agentnum", String.valueOf(people)).put("amount", WalletArea.money(amount))
						.put("bumen", u.optString("bumen")).put("cat_name", u.optString("cat_name")));
			}
			return Store.ok(new JSONObject().put("userlist", list.length() == 0 ? JSONObject.NULL : list)
					.put("teamCount", String.valueOf(teamCount)).put("userCount", String.valueOf(registered))
					.put("pagecount", WalletArea.pageInfo(members.size(), req.p("page")).getString("pagecount")));
		});
		// Walks the three levels below id. sale and total_return_goods include every order, while
		// income counts only orders that were not returned, at that level's rate. For example, a
		// level-1 order of 300 adds 30 to income, and a returned level-3 order of 100 adds 100 to
		// both sale and returned but nothing to income.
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
		// Keeps suppliers whose name contains the search text and whose province, city and
		// district pass matches. An unset region filter lets every supplier through.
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
		// The achievement and customer endpoints are registered by separate helpers on the same
		// server and store.
		registerAchievements(server, store);
		registerCustomers(server, store);
		// A second upload with the same type and name replaces the first: removeIf leaves one row
		// per pair. The raw body is kept as Base64, together with its byte length.
		server.on("upload", "img", req -> {
			// a picture from BaseActivity.upLoadService: kept under its type folder and name
			if (req.body == null || req.body.length == 0 || req.p("name").isEmpty()) {
				return Store.error("没有图片");
			}
			store.rows("uploads").removeIf(r -> r.optString("type").equals(req.p("type")) && r.optString("name").equals(req.p("name")));
			store.rows("uploads").add(new JSONObject().put("type", req.p("type")).put("name", req.p("name"))
					.put("size", req.body.length).put("data", java.util.Base64.getEncoder().encodeToString(req.body)));
			return Store.ok(new JSONObject().put("name", req.p("name")));
		});
	}

	/** CRM (客户管理), shop inspections (巡店) and terminal customers. */
	private static void registerCustomers(ShopServer server, Store store) {
		// Returns the option lists of the CRM filters. Labels form two levels: top labels have
		// parent_id "0", and each carries its children under labels, or null when it has none.
		server.on("user", "user_administer", req -> {
			if (store.first("users", "user_id", req.p("user_id")) == null) {
				return Store.error("请先登录");
			}
			JSONArray labels = new JSONArray();
			for (JSONObject top : store.find("crm_labels", "parent_id", "0")) {
				List<JSONObject> children = store.find("crm_labels", "parent_id", top.optString("label_id"));
				// The top label is copied through toString, so adding labels to the reply does not
				// change the stored row.
				labels.put(new JSONObject(top.toString()).put("labels", children.isEmpty() ? JSONObject.NULL : Store.array(children)));
			}
			return Store.ok(new JSONObject().put("member_line", Store.array(store.rows("crm_member_lines")))
					.put("user_from", Store.array(store.rows("crm_user_from"))).put("ranks", Store.array(store.rows("user_rank")))
					.put("member_stage", Store.array(store.rows("crm_member_stages"))).put("label", labels));
		});
		// One handler is registered for both the user and terminal modules. It searches only the
		// direct customers of user_id.
		ShopServer.Handler search = req -> {
			List<JSONObject> found = new ArrayList<>();
			for (JSONObject u : levelUsers(store, req.p("user_id"), 1)) {
				// label_id is matched as a whole item of the comma list. With label_ids "3,12",
				// the label_id "2" looks for ",2," in ",3,12," and finds nothing, while "12"
				// matches.
				if (u.optString("user_name").contains(req.p("user_name"))
						// user_type "3" is the app's 全部 entry of the group filter
						&& (req.p("user_type").equals("3") || crmMatches(u, req, "user_from", "user_type"))
						&& crmMatches(u, req, "rank_id", "rank_id") && crmMatches(u, req, "member_stage_id", "member_stage_id")
						&& crmMatches(u, req, "member_line_id", "member_line_id")
						&& (req.p("label_id").isEmpty() || ("," + u.optString("label_ids") + ",").contains("," + req.p("label_id") + ","))) {
					found.add(u);
				}
			}
			JSONArray rows = new JSONArray();
			for (JSONObject u : WalletArea.page(found, req.p("page"))) {
				List<JSONObject> orders = store.find("orders", "user_id", u.optString("user_id"));
				// The money total includes returned orders and is sent both as tang_money and
				// procurement_amount. store_number counts goods whose store_id equals the
				// customer's whole store_list value.
				String money = WalletArea.money(sum(orders, true));
				rows.put(new JSONObject().put("user_id", u.optString("user_id")).put("user_name", u.optString("user_name"))
						.put("mobile_phone", u.optString("mobile_phone")).put("tang_money", money)
						.put("store_number", String.valueOf(store.find("goods", "store_id", u.optString("store_list")).size()))
						.put("buy_amout", String.valueOf(orders.size())).put("procurement_amount", money)
						.put("infoo", u.optString("address")));
			}
			return Store.ok(new JSONObject().put("row", rows.length() == 0 ? JSONObject.NULL : rows)
					.put("zongshu", String.valueOf(found.size()))
					.put("pagecount", WalletArea.pageInfo(found.size(), req.p("page")).getString("pagecount")));
		};
		server.on("user", "search_user", search);
		server.on("terminal", "search_user", search);
		// One customer's CRM card, with his purchase figures, his tags, his contact details and a
		// page of his shop inspections.
		server.on("user", "get_customer", req -> {
			JSONObject u = store.first("users", "user_id", req.p("shop_user_id"));
			if (u == null) {
				return Store.error("客户不存在");
			}
			List<JSONObject> orders = store.find("orders", "user_id", u.optString("user_id"));
			List<JSONObject> month = datedIn(orders, WalletArea.now().substring(0, 7));
			JSONObject rank = store.first("user_rank", "rank_id", u.optString("rank_id"));
			JSONObject from = store.first("crm_user_from", "ID", u.optString("user_from"));
			JSONArray labels = new JSONArray();
			// Ids in label_ids that have no label row are skipped. Each label found is copied
			// before it goes into the reply.
			for (String id : u.optString("label_ids").split(",")) {
				JSONObject l = store.first("crm_labels", "label_id", id);
				if (l != null) {
					labels.put(new JSONObject(l.toString()));
				}
			}
			JSONObject stage = store.first("crm_member_stages", "member_stage_id", u.optString("member_stage_id"));
			JSONObject line = store.first("crm_member_lines", "member_line_id", u.optString("member_line_id"));
			// purchase_amount and the procurement figures exclude returned orders, while buy_amout
			// includes them. The procurement pair counts only this month's orders.
			JSONObject tags = new JSONObject().put("user_type", from == null ? "" : from.optString("name"))
					.put("rank_name", rank == null ? "" : rank.optString("rank_name")).put("add_time", u.optString("reg_time"))
					.put("purchase_amount", WalletArea.money(sum(orders, false))).put("procurement_number", String.valueOf(month.size()))
					.put("procurement_amount", WalletArea.money(sum(month, false))).put("buy_num", String.valueOf(orders.size()))
					.put("buy_amout", WalletArea.money(sum(orders, true)))
					.put("store_number", String.valueOf(store.find("goods", "store_id", u.optString("store_list")).size()))
					.put("member_stage", stage == null ? JSONObject.NULL : new JSONArray().put(new JSONObject(stage.toString())))
					.put("member_label", labels.length() == 0 ? JSONObject.NULL : labels)
					.put("member_line", line == null ? JSONObject.NULL : new JSONArray().put(new JSONObject(line.toString())));
			JSONObject info = new JSONObject().put("supplier_name", u.optString("user_name")).put("contacts_phone", u.optString("mobile_phone"))
					.put("tel", u.optString("tel")).put("qq", u.optString("qq")).put("email", u.optString("email"))
					.put("company_name", u.optString("company_name")).put("address", u.optString("address"))
					.put("localize_address", u.optString("localize_address")).put("lat", u.optString("lat")).put("lng", u.optString("lng"));
			List<JSONObject> visits = store.find("shop_inspection", "shop_user_id", u.optString("user_id"));
			int open = 0;
			JSONArray rows = new JSONArray();
			// not_completed counts open visits over every visit of the customer, not just the page
			// shown.
			for (JSONObject v : visits) {
				// a visit signed in and not yet signed out is still going on
				open += "1".equals(v.optString("status")) ? 1 : 0;
			}
			for (JSONObject v : WalletArea.page(visits, req.p("page"))) {
				rows.put(inspection(store, v).put("id", v.optString("id")).put("sign_in_time", v.optString("sign_in_time")));
			}
			return Store.ok(new JSONObject().put("member_labels", tags).put("supplier", info).put("not_completed", String.valueOf(open))
					.put("shop_inspection", rows.length() == 0 ? JSONObject.NULL : rows)
					.put("pagecount", WalletArea.pageInfo(visits.size(), req.p("page")).getString("pagecount")));
		});
		// Only the location fields are overwritten; the rest of the customer row stays as it is.
		server.on("user", "update_supplier", req -> {
			JSONObject u = store.first("users", "user_id", req.p("shop_user_id"));
			if (u == null) {
				return Store.error("客户不存在");
			}
			u.put("lat", req.p("lat")).put("lng", req.p("lng")).put("localize_address", req.p("localize_address"));
			return Store.ok("").put("errorMessage", "位置已更新");
		});
		// Replaces the label list and the stage wholesale with what the request sends.
		server.on("user", "update_user", req -> {
			JSONObject u = store.first("users", "user_id", req.p("shop_user_id"));
			if (u == null) {
				return Store.error("客户不存在");
			}
			u.put("label_ids", req.p("label_id")).put("member_stage_id", req.p("stage_id"));
			return Store.ok("").put("errorMessage", "修改成功");
		});
		// Lists suppliers whose name contains the search text. The goods and order counts use the
		// owner's store_list as a single store_id, or "" when the owner row is missing.
		server.on("user", "merchant_management", req -> {
			List<JSONObject> found = new ArrayList<>();
			for (JSONObject s : store.rows("suppliers")) {
				if (s.optString("supplier_name").contains(req.p("supplier_name"))) {
					found.add(s);
				}
			}
			JSONArray rows = new JSONArray();
			for (JSONObject s : WalletArea.page(found, req.p("page"))) {
				String owner = s.optString("user_id");
				JSONObject u = store.first("users", "user_id", owner);
				String storeId = u == null ? "" : u.optString("store_list");
				rows.put(new JSONObject().put("user_id", owner).put("supplier_name", s.optString("supplier_name"))
						.put("address", s.optString("address")).put("store_number", String.valueOf(store.find("goods", "store_id", storeId).size()))
						.put("buy_number", String.valueOf(store.find("orders", "store_id", storeId).size()))
						.put("supplier_s", new JSONObject().put("company_name", s.optString("supplier_name"))
								.put("contacts_phone", s.optString("contacts_phone")).put("tel", s.optString("contacts_phone"))
								.put("email", s.optString("email")).put("address", s.optString("address"))));
			}
			return Store.ok(new JSONObject().put("row", rows.length() == 0 ? JSONObject.NULL : rows)
					.put("page_num", String.valueOf(found.size()))
					.put("pagecount", WalletArea.pageInfo(found.size(), req.p("page")).getString("pagecount")));
		});
		// team_detail_new counts the visits the user made himself. team_detail_supplier counts
		// visits to any shop whose owner is within three steps below the user.
		server.on("user", "team_detail_new", req -> teamDetail(store, req, store.find("shop_inspection", "user_id", req.p("user_id"))));
		server.on("user", "team_detail_supplier", req -> {
			List<JSONObject> visits = new ArrayList<>();
			for (JSONObject v : store.rows("shop_inspection")) {
				if (level(store, req.p("user_id"), v.optString("shop_user_id")) > 0) {
					visits.add(v);
				}
			}
			return teamDetail(store, req, visits);
		});
		// Records the review that verdict, checked and checker later read: is_true, is_check "1",
		// and the reviewer's name and time.
		server.on("user", "comment_shop_inspection", req -> {
			JSONObject v = store.first("shop_inspection", "id", req.p("id"));
			JSONObject boss = store.first("users", "user_id", req.p("user_id"));
			if (v == null || boss == null) {
				return Store.error("巡店记录不存在");
			}
			if (req.p("comment_content").trim().isEmpty()) {
				return Store.error("请填写点评内容");
			}
			v.put("is_check", "1").put("is_true", req.p("is_true")).put("superior_time", WalletArea.now())
					.put("superior_user_name", boss.optString("user_name")).put("comment_content", req.p("comment_content"))
					.put("comment_address", req.p("comment_address")).put("superior_img", req.p("img"));
			return Store.ok("").put("errorMessage", "点评成功");
		});
		server.on("user", "update_attence_check", req -> {
			JSONObject c = store.first("attence_check", "check_id", req.p("check_id"));
			if (c == null) {
				return Store.error("外勤记录不存在");
			}
			if (req.p("comment_content").trim().isEmpty()) {
				return Store.error("请填写点评内容");
			}
			// the decision in the words of the screen's two choices (1 同意, 2 不同意), made by the applicant's superior,
			// the one whose waiting list holds it (the request names no approver)
			JSONObject applicant = store.first("users", "user_id", c.optString("user_id"));
			// A check_status of "1" is stored as 同意, and any other value as 不同意.
			c.put("check_status", "1".equals(req.p("check_status")) ? "同意" : "不同意").put("comment_content", req.p("comment_content"))
					.put("comment_time", WalletArea.now()).put("father_id", applicant == null ? "" : applicant.optString("superior_id"))
					.put("check_time", OrdersArea.now());
			return Store.ok("").put("errorMessage", "点评成功");
		});
		// Each of the three option kinds becomes a key holding the company_options rows of that
		// kind.
		server.on("terminal", "company", req -> {
			JSONObject d = new JSONObject();
			for (String kind : new String[] { "company_identity", "company_type", "company_employees" }) {
				d.put(kind, Store.array(store.find("company_options", "kind", kind)));
			}
			return Store.ok(d);
		});
		// Creates a terminal customer below user_id, with empty balances. The shop name must be
		// unused in the users table.
		server.on("terminal", "register_shop", req -> {
			if (req.p("username").trim().isEmpty() || req.p("mobile").trim().isEmpty() || req.p("password").isEmpty()) {
				return Store.error("请填写店名、联系电话和密码");
			}
			if (store.first("users", "user_name", req.p("username")) != null) {
				return Store.error("该店名已注册");
			}
			JSONObject u = new JSONObject().put("user_name", req.p("username")).put("password", req.p("password"))
					.put("mobile_phone", req.p("mobile")).put("identity", req.p("identity")).put("parent_id", req.p("user_id"))
					.put("company_name", req.p("company_name")).put("contacts_name", req.p("contacts_name"))
					.put("address", req.p("address")).put("localize_address", req.p("localize_address")).put("lat", req.p("lat"))
					.put("lng", req.p("lng")).put("province", req.p("province")).put("city", req.p("city")).put("district", req.p("district"))
					.put("company_type", req.p("company_type")).put("guimo", req.p("guimo")).put("zhizhao", req.p("zhizhao"))
					.put("organization_code_electronic", req.p("organization_code_electronic"))
					.put("tax_registration_certificate_electronic", req.p("tax_registration_certificate_electronic"))
					.put("general_taxpayer", req.p("general_taxpayer")).put("user_money", "0.00").put("frozen_money", "0.00")
					.put("pay_points", "0").put("reg_time", WalletArea.now());
			store.insert("users", "user_id", u);
			// user_id is read from u after insert, so insert writes the new key into this same
			// object.
			return Store.ok(new JSONObject().put("user_id", u.getString("user_id"))).put("errorMessage", "添加成功");
		});
		// Finds salesmen (yewuyuan "1") whose store_list contains the owner's first warehouse as a
		// whole item. An owner list of "5,7" looks for ",5," in, for example, ",3,5,". The admin
		// name is shown when there is one.
		server.on("terminal", "get_supplier_admin_user", req -> {
			JSONObject s = store.first("suppliers", "supplier_id", req.p("supplier_id"));
			JSONObject owner = s == null ? null : store.first("users", "user_id", s.optString("user_id"));
			JSONArray list = new JSONArray();
			if (owner != null && !owner.optString("store_list").isEmpty()) {
				for (JSONObject u : store.find("users", "yewuyuan", "1")) {
					if (("," + u.optString("store_list") + ",").contains("," + owner.optString("store_list").split(",")[0] + ",")) {
						list.put(new JSONObject().put("uid", u.optString("user_id")).put("user_name", u.optString("admin_name", u.optString("user_name"))));
					}
				}
			}
			return Store.ok(new JSONObject().put("supplier_list", list.length() == 0 ? JSONObject.NULL : list));
		});
	}

	/** A CRM filter: an unset value matches every customer. */
	private static boolean crmMatches(JSONObject u, ShopServer.Req req, String field, String param) {
		// With rank_id "0" or "", every customer passes. With rank_id "2", only rows whose rank_id
		// is exactly "2" pass.
		return req.p(param).isEmpty() || req.p(param).equals("0") || req.p(param).equals(u.optString(field));
	}

	/** One shop inspection as the app lists it. */
	private static JSONObject inspection(Store store, JSONObject v) throws JSONException {
		// The visit row is mapped to the names the list screens read. status 2 is 已离店 and every
		// other status is 巡店中.
		JSONObject salesman = store.first("users", "user_id", v.optString("user_id"));
		String state = "2".equals(v.optString("status")) ? "已离店" : "巡店中";
		return new JSONObject().put("check_id", v.optString("id")).put("shop_user_id", v.optString("shop_user_id"))
				.put("user_id", v.optString("user_id")).put("add_time", v.optString("add_time")).put("leave_time", v.optString("leave_time"))
				.put("sign_in_address", v.optString("sign_in_address")).put("status", state).put("status_name", done(v))
				.put("user_name", salesman == null ? "" : salesman.optString("admin_name", salesman.optString("user_name")))
				.put("xun_result", v.optString("xun_result")).put("is_true", verdict(v)).put("is_check", checked(v))
				.put("comment_time", v.optString("comment_time")).put("superior_time", v.optString("superior_time"))
				.put("superior_user_name", v.optString("superior_user_name")).put("supplier_user_name", checker(v));
	}

	/** The code the visit rows test for a finished visit: "1" once signed out (status 2), "0" while still in the shop. */
	static String done(JSONObject v) {
		return "2".equals(v.optString("status")) ? "1" : "0";
	}

	/** A visit's review in the words of the comment screen's two choices (is_true 1 同意, 2 不同意); "" while not reviewed. */
	static String verdict(JSONObject v) {
		String t = v.optString("is_true");
		// Values other than "1" and "2" pass through unchanged, so "" stays "".
		return t.equals("1") ? "同意" : t.equals("2") ? "不同意" : t;
	}

	/** Whether the visit has been checked (is_check 1); "" while not, which the screens read as open to a check. */
	static String checked(JSONObject v) {
		// Any value other than "1" passes through as it is, for example "0" stays "0".
		return v.optString("is_check").equals("1") ? "已检核" : v.optString("is_check");
	}

	/** The user who checked the visit (comment_shop_inspection keeps his name), "" while nobody has. */
	static String checker(JSONObject v) {
		// Only an empty is_check gives "". Any other value, "0" included, returns the stored
		// superior_user_name.
		return v.optString("is_check").isEmpty() ? "" : v.optString("superior_user_name");
	}

	/** Sales, library and customer figures of a salesman's (or supplier's) tree, with the inspections. */
	private static JSONObject teamDetail(Store store, ShopServer.Req req, List<JSONObject> visits) throws JSONException {
		// The sales and member figures cover all three levels below user_id; the inspection rows
		// come from whichever list the caller built.
		String uid = req.p("user_id");
		if (store.first("users", "user_id", uid) == null) {
			return Store.error("用户不存在");
		}
		List<JSONObject> orders = new ArrayList<>(), users = new ArrayList<>();
		for (int level = 1; level <= 3; level++) {
			orders.addAll(levelOrders(store, uid, level));
			users.addAll(levelUsers(store, uid, level));
		}
		LocalDate now = LocalDate.now();
		// LocalDate.toString gives yyyy-MM-dd, which is matched as a prefix of add_time. The first
		// seven characters give the month.
		String today = now.toString(), month = today.substring(0, 7), yesterday = now.minusDays(1).toString();
		List<JSONObject> lastMonth = new ArrayList<>();
		for (JSONObject o : datedIn(orders, now.minusMonths(1).toString().substring(0, 7))) {
			// Last month is cut at the same day of the month so it compares fairly with this month
			// so far. Appending " 99" sorts after any time of that day, so the whole day counts.
			// On the 15th, this keeps the previous month's 1st through 15th. minusMonths clamps to
			// the month's last day, for example from a 31st after a 30-day month.
			if (o.optString("add_time").compareTo(now.minusMonths(1).toString() + " 99") < 0) {
				lastMonth.add(o);
			}
		}
		List<JSONObject> monthOrders = datedIn(orders, month);
		JSONObject team = new JSONObject().put("tod_order_num", String.valueOf(datedIn(orders, today).size()))
				.put("tod_order_amount", WalletArea.money(sum(datedIn(orders, today), false)))
				.put("yesterday_contrast_num", String.valueOf(datedIn(orders, yesterday).size()))
				.put("yesterday_contrast_amount", WalletArea.money(sum(datedIn(orders, yesterday), false)))
				.put("order_num", String.valueOf(monthOrders.size())).put("total_sale", WalletArea.money(sum(monthOrders, false)))
				.put("lastmonth_contrast_num", String.valueOf(lastMonth.size()))
				.put("lastmonth_contrast_amount", WalletArea.money(sum(lastMonth, false)))
				.put("order_total", String.valueOf(orders.size())).put("total_amount", WalletArea.money(sum(orders, false)))
				.put("tod_kedanjia", perBuyer(monthOrders)).put("kedanjia", perBuyer(orders))
				.put("gongsi_junkedanjia", perBuyer(store.rows("orders")));
		// Goods are counted only for users who have a store_list. The average divides by every
		// user, though: 4 users, 2 of them holding 6 goods in all, gives 1.50.
		int goods = 0, withStore = 0;
		for (JSONObject u : users) {
			int n = u.optString("store_list").isEmpty() ? 0 : store.find("goods", "store_id", u.optString("store_list")).size();
			goods += n;
			withStore += u.optString("store_list").isEmpty() ? 0 : 1;
		}
		JSONObject library = new JSONObject().put("store_supplier", String.valueOf(withStore))
				.put("store_averaging", WalletArea.money(users.isEmpty() ? 0 : (double) goods / users.size()))
				.put("store_number", String.valueOf(goods));
		int added = 0;
		for (JSONObject u : users) {
			added += u.optString("reg_time").startsWith(month) ? 1 : 0;
		}
		// getDayOfWeek runs from 1 (Monday) to 7 (Sunday), so subtracting value - 1 days lands on
		// this week's Monday. On a Wednesday, that is two days back.
		String week = now.minusDays(now.getDayOfWeek().getValue() - 1).toString();
		// An empty from and a "~" to cover every day. The monthly active count is narrowed to this
		// month first, by datedIn.
		int dayActive = buyers(orders, today, today), weekActive = buyers(orders, week, today), monthActive = buyers(datedIn(orders, month), "", "~");
		int allBuyers = buyers(orders, "", "~");
		JSONObject member = new JSONObject().put("user_num_total", String.valueOf(users.size())).put("user_num_add", String.valueOf(added))
				.put("jinripushi", String.valueOf(datedIn(visits, today).size())).put("danyuepushi", String.valueOf(datedIn(visits, month).size()))
				.put("leijipushi", String.valueOf(visits.size())).put("pushilv", rate(allBuyers, users.size()))
				.put("ri_huo", String.valueOf(dayActive)).put("zhou_huo", String.valueOf(weekActive)).put("yuehuo", String.valueOf(monthActive))
				.put("jinri_pushilv", rate(dayActive, users.size())).put("zhou_huo_pushilv", rate(weekActive, users.size()))
				.put("yuehuo_pushilv", rate(monthActive, users.size()));
		JSONArray rows = new JSONArray();
		for (JSONObject v : WalletArea.page(visits, req.p("page"))) {
			rows.put(inspection(store, v));
		}
		return Store.ok(new JSONObject().put("team", team).put("store", library).put("member", member)
				.put("row", rows.length() == 0 ? JSONObject.NULL : rows)
				.put("pagecount", WalletArea.pageInfo(visits.size(), req.p("page")).getString("pagecount")));
	}

	/** Sales per distinct buyer. */
	private static String perBuyer(List<JSONObject> orders) {
		java.util.Set<String> buyers = new java.util.HashSet<>();
		for (JSONObject o : orders) {
			buyers.add(o.optString("user_id"));
		}
		return WalletArea.money(buyers.isEmpty() ? 0 : sum(orders, false) / buyers.size());
	}

	/** Distinct buyers with an order dated from..to (day prefixes; "~" sorts after every date). */
	private static int buyers(List<JSONObject> orders, String from, String to) {
		java.util.Set<String> buyers = new java.util.HashSet<>();
		for (JSONObject o : orders) {
			String day = o.optString("add_time").length() >= 10 ? o.optString("add_time").substring(0, 10) : "";
			if (day.compareTo(from) >= 0 && day.compareTo(to) <= 0) {
				buyers.add(o.optString("user_id"));
			}
		}
		return buyers.size();
	}

	/** 业绩统计 (achieve.AchieveActivity): sales against plan, assessment items, attendance and wages. */
	private static void registerAchievements(ShopServer server, Store store) {
		// Needs at least one plan row for uid. Levels 1 to 3 map to the scopes my, team1 and
		// team2, looked up as "scope:uid", and total sums the three. For each scope, the forecast
		// scales the month's sales so far to the whole month: 3000 sold by the 10th of a 30-day
		// month forecasts 9000.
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
				today[level - 1] = sum(datedIn(levelOrders(store, uid, level), LocalDate.now().toString()), false);
				month[level - 1] = sum(datedIn(levelOrders(store, uid, level), LocalDate.now().toString().substring(0, 7)), false);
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
		// Scores each assessment item of uid for this month, today and yesterday, then appends a
		// closing row with the overall KPI score.
		server.on("performance", "performance_list", req -> {
			List<JSONObject> items = store.find("assess_items", "user_id", req.p("uid"));
			if (items.isEmpty()) {
				return Store.error("暂无考核项目");
			}
			LocalDate now = LocalDate.now();
			JSONArray list = new JSONArray();
			double kpi = 0;
			for (JSONObject item : items) {
				// A missing month_target counts as 1, and the daily target is the month's target
				// divided by the days in the month.
				double target = item.optDouble("month_target", 1), dayTarget = target / now.lengthOfMonth();
				double month = achieved(store, req.p("uid"), item, now.toString().substring(0, 7));
				double today = achieved(store, req.p("uid"), item, now.toString());
				double yesterday = achieved(store, req.p("uid"), item, now.minusDays(1).toString());
				// Each item counts for at most 100 points and is averaged over the items. Items at
				// 50% and 120% give (50 + 100) / 2 = 75.00分.
				kpi += Math.min(1, month / target) * 100 / items.size();
				list.put(new JSONObject().put("assess_items_name", item.optString("assess_items_name"))
						.put("months_rate", rate(month, target)).put("today_rate", rate(today, dayTarget))
						.put("last_rate", (today >= yesterday ? "+" : "") + rate(today - yesterday, dayTarget)));
			}
			list.put(new JSONObject().put("assess_items_name", "").put("months_rate", WalletArea.money(kpi) + "分")
					.put("today_rate", "").put("last_rate", ""));
			return Store.ok(list);
		});
		// Counts this month's attendance from the 1st through today and works out the predicted
		// wages from the user's wage_settings row.
		server.on("performance", "attendance_wages", req -> {
			String uid = req.p("uid");
			JSONObject w = store.first("wage_settings", "user_id", uid);
			if (w == null) {
				return Store.error("暂无工资方案");
			}
			LocalDate now = LocalDate.now();
			int due = 0, present = 0, late = 0, leave = 0, absent = 0;
			for (LocalDate d = now.withDayOfMonth(1); !d.isAfter(now); d = d.plusDays(1)) {
				// Only Monday to Friday count as days due; holidays are not considered.
				due += d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY ? 0 : 1;
			}
			for (JSONObject a : store.find("attendance", "user_id", uid)) {
				// FieldworkArea 的打卡记录：每天签到(type 0)、签退(type 1)各一条
				if (a.optString("year_months_day").startsWith(now.toString().substring(0, 7))) {
					String st = a.optString("daka_status");
					// present counts only sign-in rows (type 0) marked 正常 or 迟到. late counts 迟到
					// and 早退 on rows of either type.
					present += a.optString("type").equals("0") && (st.equals("正常") || st.equals("迟到")) ? 1 : 0;
					late += st.equals("迟到") || st.equals("早退") ? 1 : 0;
					leave += st.equals("事假") ? 1 : 0;
					absent += st.equals("旷工") ? 1 : 0;
				}
			}
			// The day rate divides the base salary by 21.75. Each late or early row deducts 20,
			// and each absence deducts one day's rate: with a base of 4350, 2 late rows and 1
			// absence deduct 40 + 200 = 240.
			double base = w.optDouble("base_salary", 0), daily = base / 21.75;
			double deduct = late * 20 + absent * daily;
			// The commission figures come from WalletArea.myBills for this month, and all_ticheng
			// is added into the prediction.
			JSONObject bills = WalletArea.myBills(store, uid, now.toString().substring(0, 7)).getJSONObject("data");
			double monthSale = 0, plan = 0;
			for (int level = 1; level <= 3; level++) {
				monthSale += sum(datedIn(levelOrders(store, uid, level), now.toString().substring(0, 7)), false);
			}
			// The plan sums every sales_plans row whose scope ends in ":uid", which covers my,
			// team1 and team2.
			for (JSONObject p : store.rows("sales_plans")) {
				plan += p.optString("scope").endsWith(":" + uid) ? p.optDouble("months_plan", 0) : 0;
			}
			// The performance pay is the standard times the share of plan reached, capped at 1,
			// and 0 without a plan. A standard of 1000 with 6000 sold against a plan of 8000 gives
			// 750.
			double jixiao = w.optDouble("jixiao_standard", 0) * (plan == 0 ? 0 : Math.min(1, monthSale / plan));
			// The full-attendance bonus is paid only when there is no late, leave or absent
			// record.
			double quanqin = late + leave + absent == 0 ? w.optDouble("quanqin", 0) : 0;
			double predict = base - deduct + jixiao + bills.optDouble("all_ticheng", 0) + w.optDouble("rewards", 0)
					- w.optDouble("sanctions", 0) - w.optDouble("qita_sanctions", 0);
			// The tax is 3% of whatever the predicted pay exceeds 5000 by: a prediction of 6000
			// gives 30.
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
			s += sum(datedIn(levelOrders(store, uid, level), prefix), false);
		}
		return s;
	}

	/** The orders whose add_time starts with the prefix (a day or a month). */
	static List<JSONObject> datedIn(List<JSONObject> orders, String prefix) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject o : orders) {
			if (o.optString("add_time").startsWith(prefix)) {
				out.add(o);
			}
		}
		return out;
	}

	private static String rate(double done, double plan) {
		// The result is one decimal place with a percent sign. Locale.ROOT keeps the decimal point
		// a dot, so 45 of 60 gives "75.0%". A zero plan gives "0%" instead of dividing by zero.
		return plan == 0 ? "0%" : String.format(java.util.Locale.ROOT, "%.1f%%", done * 100 / plan);
	}

	/** A region filter that is unset ("" or "0") matches every row. */
	private static boolean matches(JSONObject row, ShopServer.Req req, String field) {
		String want = req.p(field);
		// Besides "" and "0", the text "null" also counts as unset.
		return want.isEmpty() || want.equals("0") || want.equals("null") || want.equals(row.optString(field));
	}

	/** The total of the orders, returned ones counted only when withReturns. */
	static double sum(List<JSONObject> orders, boolean withReturns) {
		double s = 0;
		for (JSONObject o : orders) {
			// A row missing total_amount adds 0.
			s += withReturns || !"1".equals(o.optString("return_goods")) ? o.optDouble("total_amount", 0) : 0;
		}
		return s;
	}

	/** The distribution status the app shows: "0" 已完成 (received), "1" 退单 (returned), "2" 进行中. */
	static String status(JSONObject o) {
		// A return wins over shipping. Otherwise, shipping_status "2" means received ("0"), and
		// anything else means in progress ("2").
		return "1".equals(o.optString("return_goods")) ? "1" : "2".equals(o.optString("shipping_status")) ? "0" : "2";
	}

	/** The users exactly level steps below uid in the referral tree. */
	static List<JSONObject> levelUsers(Store store, String uid, int level) {
		List<JSONObject> users = new ArrayList<>();
		// The walk starts from uid's own row. Each pass replaces the list with the children of
		// every user in it. An unknown uid starts as a null entry, which is skipped, so every
		// level below it comes back empty.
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
		// Nearer levels are checked first. A buyer found at no level from 1 to 3, uid itself
		// included, gives 0.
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
