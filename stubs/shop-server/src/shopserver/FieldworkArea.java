/*
 * Part of the shop-server stand-in (see ShopServer): the endpoints of the app's fieldwork screens
 * (daily reports with comments and copies, clocking in and out against the working hours of the
 * user's company, attendance records, leave applied for and approved by the superior, shop patrols
 * with sign-in/out position, goals, photos and the goods counted in the shop).
 */
package shopserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FieldworkArea implements Area {

	private static final int PAGE = 10;
	private Store store;

	public void register(ShopServer server, Store store) {
		this.store = store;
		server.on("user", "work_daily_report_list", req -> {
			JSONObject data = reports(req.p("page"), r -> r.optString("user_id").equals(req.p("user_id")));
			return Store.ok(data.put("is_work_daily", wroteToday(req.p("user_id")) ? "1" : "0"));
		});
		server.on("user", "underling_work_daily", req -> Store.ok(reports(req.p("page"), r -> {
			JSONObject u = store.first("users", "user_id", r.optString("user_id"));
			return u != null && u.optString("superior_id").equals(req.p("user_id"));
		})));
		server.on("user", "copied_to_work_daily", req -> Store.ok(reports(req.p("page"),
				r -> Arrays.asList(r.optString("copied_to").split(",")).contains(req.p("user_id")))));
		server.on("user", "work_daily_report_detail", req -> {
			JSONObject row = store.first("work_daily", "work_id", req.p("work_id"));
			JSONObject data = new JSONObject().put("statistical_data", today(req.p("user_id")));
			data.put("row", row == null ? JSONObject.NULL : withName(row).put("copied_to_name", names(row.optString("copied_to"))));
			JSONArray comments = new JSONArray();
			for (JSONObject c : store.find("work_daily_comment", "work_id", req.p("work_id"))) {
				comments.put(withName(c));
			}
			return Store.ok(data.put("content", comments.length() == 0 ? JSONObject.NULL : comments));
		});
		server.on("user", "work_daily_report", req -> {
			if (req.p("report_content").trim().isEmpty()) {
				return Store.error("请填写日报内容");
			}
			if (wroteToday(req.p("user_id"))) {
				return Store.error("今天已经提交过日报");
			}
			JSONObject row = today(req.p("user_id"));
			for (String f : new String[] { "user_id", "report_content", "week", "time_md", "copied_to" }) {
				row.put(f, req.p(f));
			}
			store.insert("work_daily", "work_id", row.put("add_time", now("yyyy-MM-dd HH:mm")));
			return Store.ok("").put("errorMessage", "日报提交成功");
		});
		server.on("user", "work_daily_comment", req -> {
			if (store.first("work_daily", "work_id", req.p("work_id")) == null) {
				return Store.error("日报不存在");
			}
			for (JSONObject c : store.find("work_daily_comment", "work_id", req.p("work_id"))) {
				if (c.optString("user_id").equals(req.p("user_id"))) {
					return Store.error("你已评论过");
				}
			}
			JSONObject c = new JSONObject();
			for (String f : new String[] { "work_id", "user_id", "comment_content", "time_md", "time_hm", "scoring" }) {
				c.put(f, req.p(f));
			}
			store.insert("work_daily_comment", "id", c);
			return Store.ok("").put("errorMessage", "评论成功");
		});
		server.on("user", "is_sign", req -> {
			JSONObject rule = rule(req.p("user_id"));
			if (rule == null) {
				return Store.error("未设置考勤时间!");
			}
			List<JSONObject> mine = store.find("attendance", "user_id", req.p("user_id"));
			String day = now("yyyy-MM-dd");
			JSONObject row = new JSONObject().put("work_start_time", rule.optString("sign_in_time"))
					.put("work_end_time", rule.optString("sign_back_time")).put("sign_in_time", rule.optString("sign_in_time"))
					.put("sign_back_time", rule.optString("sign_back_time"));
			row.put("qiandao", punch(mine, day, "0") == JSONObject.NULL ? "" : punch(mine, day, "0"));
			row.put("qiantui", punch(mine, day, "1") == JSONObject.NULL ? "" : punch(mine, day, "1"));
			JSONObject u = store.first("users", "user_id", req.p("user_id"));
			return Store.ok(new JSONObject().put("row", row).put("rs", new JSONObject().put("name", u == null ? "" : u.optString("user_name"))));
		});
		server.on("user", "attendance", req -> {
			JSONObject rule = rule(req.p("user_id"));
			if (rule == null) {
				return Store.error("未设置考勤时间!");
			}
			String day = now("yyyy-MM-dd");
			if (punch(store.find("attendance", "user_id", req.p("user_id")), day, req.p("type")) != JSONObject.NULL) {
				return Store.error(req.p("type").equals("0") ? "今天已经签到" : "今天已经签退");
			}
			String time = new SimpleDateFormat("HH:mm").format(new Date(Long.parseLong(req.p("daka_time")) * 1000));
			boolean in = req.p("type").equals("0");
			// "HH:mm" texts compare in time order
			boolean off = in ? time.compareTo(rule.optString("sign_in_time")) > 0 : time.compareTo(rule.optString("sign_back_time")) < 0;
			JSONObject row = new JSONObject().put("user_id", req.p("user_id")).put("type", req.p("type")).put("year_months_day", day).put("date", day)
					.put("daka_time", time).put("daka_address", req.p("address")).put("daka_lat", req.p("daka_lat"))
					.put("daka_lng", req.p("daka_lng")).put("daka_status", off ? (in ? "迟到" : "早退") : "正常").put("status", off ? (in ? "迟到" : "早退") : "正常")
					.put("instruction1", req.p("instruction")).put("img", req.p("img"));
			store.insert("attendance", "ids", row);
			return Store.ok(new JSONObject().put("ids", row.getString("ids")).put("status", row.getString("daka_status")));
		});
		server.on("user", "add_instruction", req -> {
			JSONObject row = store.first("attendance", "ids", req.p("id"));
			if (row == null) {
				return Store.error("没有这条打卡记录");
			}
			row.put("instruction1", req.p("instruction1")).put("img", req.p("img"));
			return Store.ok("").put("errorMessage", "说明已提交");
		});
		server.on("user", "apply_for_leave", req -> Store.ok(new JSONObject().put("attence_leave_type", Store.array(store.rows("leave_type")))));
		server.on("user", "apply_for_leave_insert", req -> {
			if (req.p("start_time").isEmpty() || req.p("end_time").isEmpty() || req.p("leave_type_id").isEmpty()) {
				return Store.error("请填写请假类型和起止时间");
			}
			// the screen sends epoch seconds; the rows keep "yyyy-MM-dd HH:mm", which compares in time order
			String start = clock(req.p("start_time")), end = clock(req.p("end_time"));
			if (end.compareTo(start) < 0) {
				return Store.error("结束时间不能早于开始时间");
			}
			JSONObject row = new JSONObject().put("start_time", start).put("end_time", end);
			for (String f : new String[] { "user_id", "apply_for_day", "apply_for_content", "img", "leave_type_id" }) {
				row.put(f, req.p(f));
			}
			// the screens add 天 to the day count they are given
			row.put("apply_for_day", req.p("apply_for_day").replaceAll("天$", ""));
			store.insert("attence_check", "check_id", row.put("apply_for_time", now("yyyy-MM-dd HH:mm")).put("check_status", "待审批")
					.put("father_id", "").put("check_time", ""));
			return Store.ok("").put("errorMessage", "请假申请已提交");
		});
		server.on("user", "off_the_list", req -> {
			// type 0: my applications; 1: my staff's, waiting for me; 2: my staff's, decided
			JSONArray rows = new JSONArray();
			for (JSONObject c : store.rows("attence_check")) {
				JSONObject u = store.first("users", "user_id", c.optString("user_id"));
				boolean pending = c.optString("check_status").equals("待审批");
				boolean mine = req.p("type").equals("0") ? c.optString("user_id").equals(req.p("user_id"))
						: u != null && u.optString("superior_id").equals(req.p("user_id")) && pending == req.p("type").equals("1");
				if (mine) {
					rows.put(leave(c));
				}
			}
			return Store.ok(new JSONObject().put("row", rows.length() == 0 ? JSONObject.NULL : rows));
		});
		server.on("user", "attence_check_detail", req -> {
			JSONObject c = store.first("attence_check", "check_id", req.p("check_id"));
			if (c == null) {
				return Store.error("没有这条请假记录");
			}
			JSONArray imgs = new JSONArray();
			for (String n : c.optString("img").split(",")) {
				if (!n.isEmpty()) {
					imgs.put(new JSONObject().put("img", "http://shop-api.example/data/patrolShop/" + n));
				}
			}
			return Store.ok(new JSONObject().put("attence_check", leave(c).put("xun_imgs", imgs.length() == 0 ? JSONObject.NULL : imgs)));
		});
		server.on("user", "shop_inspection", req -> {
			List<JSONObject> all = new ArrayList<>();
			for (JSONObject r : store.rows("shop_inspection")) {
				JSONObject shop = store.first("users", "user_id", r.optString("shop_user_id"));
				if ((req.p("user_id").isEmpty() || r.optString("user_id").equals(req.p("user_id")))
						&& shop != null && shop.optString("user_name").contains(req.p("user_name"))) {
					all.add(0, r);
				}
			}
			int page = Math.max(1, req.p("page").isEmpty() ? 1 : Integer.parseInt(req.p("page")));
			JSONArray rows = new JSONArray();
			for (int i = (page - 1) * PAGE; i < Math.min(all.size(), page * PAGE); i++) {
				JSONObject r = new JSONObject(all.get(i).toString());
				// a patrol not yet signed out or commented lacks some of the fields the list reads
				for (String f : new String[] { "leave_time", "xun_result", "is_true", "is_check", "superior_time", "comment_time",
						"superior_user_name", "supplier_user_name" }) {
					r.put(f, r.optString(f));
				}
				rows.put(inWords(r.put("shop_user_name", name(r.optString("shop_user_id"))).put("status_name", DistributionArea.done(r))));
			}
			JSONArray labels = new JSONArray();
			for (JSONObject l : store.find("member_label", "parent_id", "0")) {
				JSONArray subs = Store.array(store.find("member_label", "parent_id", l.optString("label_id")));
				labels.put(new JSONObject(l.toString()).put("labels", subs.length() == 0 ? JSONObject.NULL : subs));
			}
			return Store.ok(new JSONObject().put("shop_inspection", rows.length() == 0 ? JSONObject.NULL : rows)
					.put("pagecount", String.valueOf(Math.max(1, (all.size() + PAGE - 1) / PAGE)))
					.put("member_stage", Store.array(store.rows("member_stage"))).put("label", labels));
		});
		server.on("user", "shop_inspection_add", req -> {
			JSONObject shop = store.first("users", "user_id", req.p("shop_user_id"));
			if (shop == null) {
				return Store.error("没有这个门店");
			}
			JSONObject r = store.first("shop_inspection", "id", req.p("id"));
			JSONObject result = new JSONObject(r == null ? "{}" : r.toString());
			for (String f : new String[] { "status", "sign_in_time", "sign_in_address", "leave_time", "leave_address", "mudibeizhu", "goal_note",
					"xun_beizhu", "error_meter", "comment_content", "manufacturer_review", "superior_user_name", "superior_time", "is_true",
					"comment_address", "supplier_user_name", "comment_time", "is_check", "supplier_address", "xun_result" }) {
				result.put(f, result.optString(f));
			}
			result.put("supplier_lat", shop.optString("lat")).put("supplier_lng", shop.optString("lng")).put("hour_time", minutes(result));
			inWords(result);
			JSONArray imgs = new JSONArray();
			for (String n : result.optString("xun_img").split(";")) {
				if (!n.isEmpty()) {
					imgs.put(new JSONObject().put("img", "http://shop-api.example/data/patrolShop/" + n));
				}
			}
			result.put("xun_imgs", imgs.length() == 0 ? JSONObject.NULL : imgs);
			JSONObject stage = store.first("member_stage", "member_stage_id", shop.optString("member_stage_id"));
			JSONObject label = store.first("member_label", "label_id", shop.optString("label_ids"));
			JSONObject member = new JSONObject().put("member_stage", stage == null ? JSONObject.NULL : Store.array(Arrays.asList(stage)))
					.put("member_label", label == null ? JSONObject.NULL : Store.array(Arrays.asList(label)));
			List<String> chosen = Arrays.asList(result.optString("goal_id").split(","));
			JSONArray goals = new JSONArray();
			for (JSONObject g : store.rows("patrol_goal")) {
				goals.put(new JSONObject(g.toString()).put("is_checked", chosen.contains(g.optString("goal_id")) ? "1" : "0"));
			}
			JSONArray goods = Store.array(store.find("inspection_goods", "shop_inspection_id", req.p("id")));
			for (int i = 0; i < goods.length(); i++) {
				JSONObject g = goods.getJSONObject(i);
				g.put("vie", g.optString("vie").isEmpty() ? JSONObject.NULL : new JSONArray(g.optString("vie")));
			}
			return Store.ok(new JSONObject().put("result", result).put("member", member).put("goal", goals)
					.put("caigou_goods", goods.length() == 0 ? "null" : goods.toString()));
		});
		server.on("user", "shop_inspection_insert", req -> {
			// step 0 signs in (a new patrol), 1 signs out, 2 edits the notes of a patrol
			JSONObject r = store.first("shop_inspection", "id", req.p("id"));
			if (!req.p("step").equals("0") && r == null) {
				return Store.error("请先签到");
			}
			if (req.p("step").equals("1") && !r.optString("status").equals("1")) {
				return Store.error("已经签退过了");
			}
			if (req.p("step").equals("0")) {
				r = store.insert("shop_inspection", "id", new JSONObject().put("user_id", req.p("user_id"))
						.put("shop_user_id", req.p("shop_user_id")).put("status", "1").put("add_time", now("yyyy-MM-dd HH:mm:ss"))
						.put("sign_in_time", clock(req.p("sign_in_time")))
						.put("sign_in_address", req.p("sign_in_address")).put("error_meter", req.p("error_meter")).put("lat", req.p("lat"))
						.put("lng", req.p("lng")));
			} else if (req.p("step").equals("1")) {
				r.put("status", "2").put("leave_time", clock(req.p("leave_time"))).put("leave_address", req.p("leave_address"))
						.put("leave_error_meter", req.p("leave_error_meter"));
			}
			for (String f : new String[] { "xun_result", "mudibeizhu", "goal_note", "goal_id", "xun_beizhu" }) {
				r.put(f, req.p(f));
			}
			r.put("xun_img", req.p("xun_img"));
			return Store.ok(new JSONObject().put("id", r.getString("id")).put("shop_user_id", r.optString("shop_user_id")))
					.put("errorMessage", req.p("step").equals("0") ? "签到成功" : req.p("step").equals("1") ? "签退成功" : "保存成功");
		});
		server.on("user", "shop_inspection_goods_insert", req -> {
			JSONObject con = req.json == null ? null : req.json.optJSONObject("con");
			if (con == null || store.first("shop_inspection", "id", con.optString("shop_inspection_id")) == null) {
				return Store.error("请先签到");
			}
			String id = con.optString("shop_inspection_id");
			JSONArray goods = con.optJSONArray("goods") == null ? new JSONArray() : con.optJSONArray("goods");
			for (int i = 0; i < goods.length(); i++) {
				goodsRow(id, goods.getJSONObject(i).optString("goods_id")).put("real_repertory", goods.getJSONObject(i).optString("real_repertory"))
						.put("real_price", goods.getJSONObject(i).optString("real_price"));
			}
			JSONArray rivals = con.optJSONArray("c_goods") == null ? new JSONArray() : con.optJSONArray("c_goods");
			for (int i = 0; i < rivals.length(); i++) {
				JSONArray vie = rivals.getJSONObject(i).optJSONArray("competing_goods");
				goodsRow(id, rivals.getJSONObject(i).optString("goods_id")).put("vie", vie == null || vie.length() == 0 ? "" : vie.toString());
			}
			return Store.ok("").put("errorMessage", "保存成功");
		});
		server.on("shifu", "send_pinglun", req -> {
			if (req.p("content").trim().isEmpty() || store.first("users", "user_id", req.p("user_id")) == null) {
				return Store.error("评论内容不能为空");
			}
			JSONObject c = new JSONObject();
			for (String f : new String[] { "user_id", "shifu_id", "content", "pingfen" }) {
				c.put(f, req.p(f));
			}
			store.insert("shifu_comment", "id", c.put("add_time", now("yyyy-MM-dd HH:mm")).put("is_show", "0"));
			return Store.ok("");
		});
		server.on("user", "clock_in", req -> {
			// one entry per day: its check-in (type 0) and check-out (type 1), newest day first
			List<String> days = new ArrayList<>();
			JSONArray attence = new JSONArray();
			List<JSONObject> mine = store.find("attendance", "user_id", req.p("user_id"));
			for (int i = mine.size() - 1; i >= 0; i--) {
				String day = mine.get(i).optString("year_months_day");
				if (!days.contains(day)) {
					days.add(day);
					attence.put(new JSONObject().put("qiandao", punch(mine, day, "0")).put("qiantui", punch(mine, day, "1")));
				}
			}
			return Store.ok(new JSONObject().put("attence", attence.length() == 0 ? JSONObject.NULL : attence));
		});
	}

	interface Filter {
		boolean test(JSONObject row);
	}

	/** {"row": the page of matching reports (newest first) or null, "pagecount": n}. */
	private JSONObject reports(String pageText, Filter f) throws JSONException {
		List<JSONObject> all = new ArrayList<>();
		for (JSONObject r : store.rows("work_daily")) {
			if (f.test(r)) {
				all.add(0, r);
			}
		}
		int page = Math.max(1, pageText.isEmpty() ? 1 : Integer.parseInt(pageText));
		JSONArray rows = new JSONArray();
		for (int i = (page - 1) * PAGE; i < Math.min(all.size(), page * PAGE); i++) {
			JSONObject r = all.get(i);
			rows.put(withName(r).put("scoring", scoring(r.optString("work_id"))));
		}
		return new JSONObject().put("row", rows.length() == 0 ? JSONObject.NULL : rows)
				.put("pagecount", String.valueOf((all.size() + PAGE - 1) / PAGE));
	}

	/** A copy of the row with the user_name of its user_id. */
	private JSONObject withName(JSONObject r) throws JSONException {
		JSONObject u = store.first("users", "user_id", r.optString("user_id"));
		return new JSONObject(r.toString()).put("user_name", u == null ? "" : u.optString("user_name"));
	}

	/** The average score of a report's comments, "" when it has none. */
	private String scoring(String workId) {
		List<JSONObject> cs = store.find("work_daily_comment", "work_id", workId);
		int sum = 0;
		for (JSONObject c : cs) {
			sum += c.optInt("scoring");
		}
		return cs.isEmpty() ? "" : String.valueOf(sum / cs.size());
	}

	private String names(String ids) {
		StringBuilder sb = new StringBuilder();
		for (String id : ids.split(",")) {
			JSONObject u = store.first("users", "user_id", id);
			if (u != null) {
				sb.append(sb.length() == 0 ? "" : ",").append(u.optString("user_name"));
			}
		}
		return sb.toString();
	}

	private boolean wroteToday(String userId) {
		for (JSONObject r : store.find("work_daily", "user_id", userId)) {
			if (r.optString("add_time").startsWith(now("yyyy-MM-dd"))) {
				return true;
			}
		}
		return false;
	}

	/** Today's counts for a user's report, from what the store holds for today. */
	private JSONObject today(String userId) throws JSONException {
		String day = now("yyyy-MM-dd");
		int orders = 0;
		double sales = 0;
		for (JSONObject o : store.find("orders", "user_id", userId)) {
			if (o.optString("add_time").startsWith(day)) {
				orders++;
				sales += o.optDouble("order_amount", 0);
			}
		}
		int shops = count("shop_inspection", userId, day);
		return new JSONObject().put("add_client_num", String.valueOf(count("customers", userId, day)))
				.put("call_on_client_num", String.valueOf(shops)).put("order_num_day", String.valueOf(orders))
				.put("sales_volume", String.format("%.2f", sales)).put("rihuoshu", String.valueOf(orders))
				.put("shop_num", String.valueOf(shops)).put("tel_num", "0").put("weixin_num", "0");
	}

	private int count(String table, String userId, String day) {
		int n = 0;
		for (JSONObject r : store.find(table, "user_id", userId)) {
			n += r.optString("add_time").startsWith(day) ? 1 : 0;
		}
		return n;
	}

	/** The patrol's row for a goods id (added, with the goods' name, when new). */
	private JSONObject goodsRow(String inspectionId, String goodsId) throws JSONException {
		for (JSONObject g : store.find("inspection_goods", "shop_inspection_id", inspectionId)) {
			if (g.optString("goods_id").equals(goodsId)) {
				return g;
			}
		}
		JSONObject goods = store.first("goods", "goods_id", goodsId);
		JSONObject g = new JSONObject().put("shop_inspection_id", inspectionId).put("goods_id", goodsId)
				.put("goods_name", goods == null ? "" : goods.optString("goods_name")).put("caigou_number", "0").put("sell_number", "0")
				.put("repertory_number", "0").put("real_repertory", "").put("sell_price", goods == null ? "" : goods.optString("shop_price"))
				.put("real_price", "").put("vie", "");
		store.rows("inspection_goods").add(g);
		return g;
	}

	/** The app sends epoch seconds and reads "yyyy-MM-dd HH:mm". */
	private static String clock(String seconds) {
		return seconds.matches("\\d+") ? new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(seconds) * 1000)) : seconds;
	}

	/** Minutes between sign-in and sign-out ("yyyy-MM-dd HH:mm"), "" while not signed out. */
	private static String minutes(JSONObject r) {
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			long ms = f.parse(r.optString("leave_time")).getTime() - f.parse(r.optString("sign_in_time")).getTime();
			return (ms / 60000) + "分钟";
		} catch (java.text.ParseException e) {
			return "";
		}
	}

	/** A patrol's states in words, as the list and the detail answer them, with the user who checked it. */
	private static JSONObject inWords(JSONObject r) throws JSONException {
		return r.put("status", signed(r)).put("is_true", DistributionArea.verdict(r)).put("is_check", DistributionArea.checked(r))
				.put("supplier_user_name", DistributionArea.checker(r));
	}

	/** A patrol's state in words (status 1 signed in, 2 signed out). */
	private static String signed(JSONObject r) {
		return r.optString("status").equals("2") ? "已签退" : r.optString("status").equals("1") ? "已签到" : "未签到";
	}

	private String name(String userId) {
		JSONObject u = store.first("users", "user_id", userId);
		return u == null ? "" : u.optString("user_name");
	}

	/** A leave row with its applicant's, type's and approver's names. */
	private JSONObject leave(JSONObject c) throws JSONException {
		JSONObject t = store.first("leave_type", "leave_type_id", c.optString("leave_type_id"));
		JSONObject f = store.first("users", "user_id", c.optString("father_id"));
		return withName(c).put("leave_type_name", t == null ? "" : t.optString("leave_type_name"))
				.put("father_name", f == null ? "" : f.optString("admin_name", f.optString("user_name")));
	}

	/** The working hours of the user's company (its admin_id), or null when none are set. */
	private JSONObject rule(String userId) {
		JSONObject u = store.first("users", "user_id", userId);
		return u == null ? null : store.first("attendance_rule", "admin_id", u.optString("admin_id"));
	}

	private static Object punch(List<JSONObject> rows, String day, String type) {
		for (JSONObject r : rows) {
			if (r.optString("year_months_day").equals(day) && r.optString("type").equals(type)) {
				return r;
			}
		}
		return JSONObject.NULL;
	}

	private static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}
}
