/*
 * Part of the shop-server stand-in (see ShopServer): the endpoints of the app's display-task
 * hall and centre. Display tasks ("display_rack") sit in two levels of "display_category". A salesman takes a supplier's display task ("display_check": status 0 submitted for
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
		server.on("displayrack", "topcate", req -> Store.ok(orNull(Store.array(store.find("display_category", "parent_id", "0")))));
		server.on("displayrack", "subcate", req -> {
			// second-level categories, in the field names the task index's left list reads
			JSONArray subs = new JSONArray();
			for (JSONObject c : store.find("display_category", "parent_id", req.p("cid"))) {
				subs.put(new JSONObject().put("goodsTypeId", c.optString("id")).put("goodsTypeName", c.optString("name")));
			}
			return Store.ok(orNull(subs));
		});
		server.on("displayrack", "displayracklist", req -> {
			java.util.List<JSONObject> all = new java.util.ArrayList<>();
			for (JSONObject r : store.rows("display_rack")) {
				JSONObject cat = store.first("display_category", "id", r.optString("cat_id"));
				boolean inCat = req.p("cat_id").isEmpty() || r.optString("cat_id").equals(req.p("cat_id"))
						|| cat != null && cat.optString("parent_id").equals(req.p("cat_id"));
				if (inCat && r.optString("display_rack_name").contains(req.p("display_rack_name"))
						&& r.optString("brand_name").contains(req.p("display_brand"))) {
					all.add(r);
				}
			}
			if (!req.p("money_sort").isEmpty()) {
				all.sort((a, b) -> (req.p("money_sort").equals("ASC") ? 1 : -1)
						* Double.compare(a.optDouble("display_money"), b.optDouble("display_money")));
			}
			int page = Math.max(1, req.p("page").isEmpty() ? 1 : Integer.parseInt(req.p("page")));
			JSONArray list = new JSONArray();
			for (int i = (page - 1) * 10; i < Math.min(all.size(), page * 10); i++) {
				JSONObject r = rackRow(all.get(i), req.p("user_id"));
				list.put(r.put("img_code", r.optString("imgs1")));
			}
			return Store.ok(new JSONObject().put("list", orNull(list)).put("page_count", String.valueOf(Math.max(1, (all.size() + 9) / 10))));
		});
		server.on("displayrack", "display_list_info", req -> {
			JSONObject r = store.first("display_rack", "display_id", req.p("display_id"));
			if (r == null) {
				return Store.error("任务不存在");
			}
			if (req.p("info").equals("1")) {
				return ("<html><body>" + r.optString("description") + "</body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8);
			}
			JSONArray gallery = new JSONArray();
			for (String n : r.optString("gallery").split(",")) {
				if (!n.isEmpty()) {
					gallery.put(new JSONObject().put("img_url", "http://shop-api.example/data/display/" + n));
				}
			}
			JSONArray fittings = new JSONArray();
			for (JSONObject f : store.find("display_fitting", "display_id", r.optString("display_id"))) {
				JSONObject g = store.first("goods", "goods_id", f.optString("goods_id"));
				fittings.put(new JSONObject().put("goods_id", f.optString("goods_id")).put("goods_num", f.optString("goods_num"))
						.put("goods_name", g == null ? "" : g.optString("goods_name")).put("goods_thumb", g == null ? "" : g.optString("goods_thumb")));
			}
			return Store.ok(rackRow(r, req.p("user_id")).put("gallerylist", orNull(gallery)).put("fittings", orNull(fittings)));
		});
		server.on("displayrack", "apply_display", req -> {
			JSONObject r = store.first("display_rack", "display_id", req.p("display_id"));
			int n = req.p("display_number").matches("\\d+") ? Integer.parseInt(req.p("display_number")) : 0;
			if (r == null || store.first("users", "user_id", req.p("user_id")) == null) {
				return Store.error("请先登录");
			}
			if (rackRow(r, req.p("user_id")).optString("is_apply").equals("1")) {
				return Store.error("你已经领取过这个任务");
			}
			if (n < 1 || n > r.optInt("zuiduo_number") || n > r.optInt("display_number")) {
				return Store.error("领取数量超出可领范围");
			}
			r.put("display_number", String.valueOf(r.optInt("display_number") - n));
			store.insert("display_check", "check_id", new JSONObject().put("display_id", r.optString("display_id")).put("user_id", req.p("user_id"))
					.put("status", "0").put("display_number", String.valueOf(n)).put("end_data", "").put("imgs_address", "").put("imgs_time", "")
					.put("mentou_imgs", "").put("duitou_imgs", ""));
			return Store.ok("").put("errorMessage", "领取成功，等待审核");
		});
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

	/** A copy of a display rack with its supplier's name and whether the user has taken it. */
	private JSONObject rackRow(JSONObject rack, String userId) throws JSONException {
		boolean taken = false;
		for (JSONObject c : store.find("display_check", "display_id", rack.optString("display_id"))) {
			taken |= c.optString("user_id").equals(userId);
		}
		return new JSONObject(rack.toString()).put("supplier_name", name(rack.optString("supplier_id"))).put("supplier_id", rack.optString("supplier_id"))
				.put("is_apply", taken ? "1" : "0");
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
