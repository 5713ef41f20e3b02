/*
 * Part of the shop-server stand-in (see ShopServer): the endpoints of the app's display-task
 * centre. A salesman takes a supplier's display task ("display_check": status 0 submitted for
 * review, 1 rejected, 2 in progress, 3 done), the supplier reviews the submitted photos and the
 * feedback ("display_feedback": shenhe 0 pending, 1 rejected, 2 passed); an approved task becomes a
 * payment ("display_exchange": is_settlement 0 new, 3 settlement started, 5 approved for payment,
 * 2 paid and waiting for the payee, 1 settled).
 */
package shopserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class TasksArea implements Area {

	private Store store;

	public void register(ShopServer server, Store store) {
		this.store = store;
		server.on("displayrack", "led_the_task", req -> {
			JSONArray out = new JSONArray();
			for (JSONObject c : store.find("display_check", "user_id", req.p("user_id"))) {
				if (c.optString("status").equals(req.p("type"))) {
					JSONObject r = rack(c);
					out.put(r.put("check_id", c.optString("check_id")).put("img_code", r.optString("imgs1")));
				}
			}
			return Store.ok(orNull(out));
		});
		server.on("displayrack", "display_tickling_first", req -> {
			// the supplier's submitted tasks: tab 0 pending (status 0), 1 passed (3), 2 rejected (1)
			String status = req.p("type").equals("1") ? "3" : req.p("type").equals("2") ? "1" : "0";
			JSONArray out = new JSONArray();
			for (JSONObject c : store.find("display_check", "status", status)) {
				JSONObject r = rack(c);
				if (r.optString("supplier_id").equals(req.p("user_id"))
						&& any(req.p("check_id"), c.optString("check_id"))) {
					out.put(r.put("check_id", c.optString("check_id")).put("user_name", name(c.optString("user_id")))
							.put("end_data", c.optString("end_data")).put("mentou_imgs", imagesOrEmpty(c.optString("mentou_imgs"))));
				}
			}
			return Store.ok(orNull(out));
		});
		server.on("displayrack", "get_submitTaskInfo", req -> {
			JSONObject c = store.first("display_check", "check_id", req.p("task_id"));
			return c == null ? Store.error("任务不存在") : Store.ok(new JSONObject().put("imgs_address", c.optString("imgs_address"))
					.put("imgs_time", c.optString("imgs_time")).put("mentou_imgs", imagesOrEmpty(c.optString("mentou_imgs")))
					.put("duitou_imgs", imagesOrEmpty(c.optString("duitou_imgs"))));
		});
		server.on("displayrack", "get_submitTaskCheck", req -> {
			JSONObject c = store.first("display_check", "check_id", req.p("task_id"));
			if (c == null || !c.optString("status").equals("0")) {
				return Store.error("该任务已审核");
			}
			boolean agree = req.p("type").equals("0");
			c.put("status", agree ? "3" : "1");
			if (agree) {
				store.insert("display_exchange", "exchange_id", new JSONObject().put("check_id", c.optString("check_id"))
						.put("user_id", c.optString("user_id")).put("supplier_id", rack(c).optString("supplier_id")).put("count", "1")
						.put("award_money", rack(c).optString("display_money")).put("is_settlement", "0"));
			}
			return Store.ok("").put("errorMessage", agree ? "审核通过" : "已驳回");
		});
		server.on("displayrack", "display_tickling", req -> {
			JSONArray out = new JSONArray();
			for (JSONObject f : store.find("display_feedback", "shenhe", req.p("type"))) {
				JSONObject c = store.first("display_check", "check_id", f.optString("check_id"));
				JSONObject r = rack(c);
				if (r.optString("supplier_id").equals(req.p("user_id"))
						&& any(req.p("check_id"), f.optString("check_id"))) {
					JSONArray imgs = images(f.optString("imgs"));
					out.put(new JSONObject().put("check_id", f.optString("check_id")).put("imgs_id", f.optString("imgs_id"))
							.put("user_name", name(f.optString("user_id"))).put("display_rack_name", r.optString("display_rack_name"))
							.put("imgs", imgs.length() == 0 ? "" : imgs.getJSONObject(0).getString("img")).put("shenhe", f.optString("shenhe"))
							.put("add_time", f.optString("add_time")).put("execute_youxiaoqi", r.optString("execute_end_time"))
							.put("count", String.valueOf(imgs.length())).put("renwu_num", f.optString("renwu_num")));
				}
			}
			return Store.ok(orNull(out));
		});
		server.on("displayrack", "get_feedback_info", req -> {
			JSONObject f = store.first("display_feedback", "imgs_id", req.p("feedback_id"));
			return f == null ? Store.error("反馈不存在") : Store.ok(new JSONObject().put("imgs_address", f.optString("imgs_address"))
					.put("imgs_time", f.optString("imgs_time")).put("feedback_imgs", imagesOrEmpty(f.optString("imgs"))));
		});
		server.on("displayrack", "get_feedback_check", req -> {
			JSONObject f = store.first("display_feedback", "imgs_id", req.p("feedback_id"));
			if (f == null || !f.optString("shenhe").equals("0")) {
				return Store.error("该反馈已审核");
			}
			f.put("shenhe", req.p("type").equals("0") ? "2" : "1");
			return Store.ok("").put("errorMessage", req.p("type").equals("0") ? "反馈审核通过" : "反馈未通过");
		});
		server.on("displayrack", "reward_list", req -> Store.ok(orNull(exchanges("supplier_id", req.p("user_id"), req.p("is_settlement")))));
		server.on("displayrack", "task_settlement", req -> Store.ok(orNull(exchanges("user_id", req.p("user_id"), req.p("is_settlement")))));
		server.on("displayrack", "start_account", req -> {
			JSONObject e = store.first("display_exchange", "exchange_id", req.p("exchange_id"));
			// type 1 starts the settlement (0 -> 3), 3 approves it (3 -> 5), 2 pays award_money (5 -> 2)
			String[] step = req.p("type").equals("1") ? new String[] { "0", "3" }
					: req.p("type").equals("3") ? new String[] { "3", "5" } : new String[] { "5", "2" };
			if (e == null || !e.optString("supplier_id").equals(req.p("user_id")) || !e.optString("is_settlement").equals(step[0])) {
				return Store.error("当前状态不能进行此操作");
			}
			if (req.p("type").equals("2")) {
				e.put("award_money", String.format("%.2f", Double.parseDouble(req.p("award_money"))));
			}
			e.put("is_settlement", step[1]);
			return Store.ok("").put("errorMessage", "操作成功");
		});
		server.on("displayrack", "to_balance", req -> {
			JSONObject e = store.first("display_exchange", "exchange_id", req.p("exchange_id"));
			if (e == null || !e.optString("user_id").equals(req.p("user_id")) || !e.optString("is_settlement").equals("2")) {
				return Store.error("当前状态不能结算");
			}
			e.put("is_settlement", "1");
			return Store.ok("").put("errorMessage", "结算成功");
		});
	}

	/** Payments of a payee (user_id) or payer (supplier_id): tab "1" the settled ones, "0" the others. */
	private JSONArray exchanges(String field, String userId, String settled) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject e : store.find("display_exchange", field, userId)) {
			if (e.optString("is_settlement").equals("1") == settled.equals("1")) {
				JSONObject r = rack(store.first("display_check", "check_id", e.optString("check_id")));
				out.put(new JSONObject(e.toString()).put("user_name", name(e.optString("user_id")))
						.put("supplier_name", r.optString("supplier_name")).put("display_rack_name", r.optString("display_rack_name"))
						.put("imgs", r.optString("imgs1")));
			}
		}
		return out;
	}

	/** A copy of the task's display rack, with its supplier's name. */
	private JSONObject rack(JSONObject check) throws JSONException {
		JSONObject r = new JSONObject(store.first("display_rack", "display_id", check.optString("display_id")).toString());
		return r.put("supplier_name", name(r.optString("supplier_id")));
	}

	private String name(String userId) {
		JSONObject u = store.first("users", "user_id", userId);
		return u == null ? "" : u.optString("user_name");
	}

	/** [{"img": url}] for comma-joined uploaded file names, or "" when there are none (the app checks for ""). */
	private static Object imagesOrEmpty(String names) throws JSONException {
		JSONArray a = images(names);
		return a.length() == 0 ? "" : a;
	}

	private static JSONArray images(String names) throws JSONException {
		JSONArray a = new JSONArray();
		for (String n : names.split(",")) {
			if (!n.isEmpty()) {
				a.put(new JSONObject().put("img", "http://shop-api.example/data/display/" + n));
			}
		}
		return a;
	}

	/** The screens send check_id=null (no extra) when they list every task. */
	private static boolean any(String wanted, String value) {
		return wanted.isEmpty() || wanted.equals("null") || wanted.equals(value);
	}

	private static Object orNull(JSONArray a) {
		return a.length() == 0 ? JSONObject.NULL : a;
	}
}
