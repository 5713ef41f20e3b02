/*
 * Part of the shop-server stand-in (see ShopServer): the endpoints of the app's instruction
 * screens. An instruction (table "instruction") goes to each executor as an "instruction_user" row
 * that holds its status and handling result; "instruction_msg" holds the comments on it.
 */
package shopserver;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class InstructionsArea implements Area {

	private Store store;

	public void register(ShopServer server, Store store) {
		this.store = store;
		server.on("Instruction", "accept_instruction", req -> Store.ok(new JSONObject().put("accept_instruction",
				orNull(list(req.p("user_id"), "received", "")))));
		server.on("Instruction", "sent_instruction", req -> Store.ok(new JSONObject().put("sent_instruction",
				orNull(list(req.p("user_id"), "sent", "")))));
		server.on("Instruction", "acopied_to_instruction", req -> Store.ok(new JSONObject().put("acopied_to_instruction",
				orNull(list(req.p("user_id"), "copied", "")))));
		server.on("Instruction", "search_instruction", req -> Store.ok(orNull(list(req.p("user_id"),
				req.p("info").equals("2") ? "sent" : "received", req.p("keywords").trim()))));
		server.on("Instruction", "failed_instruction", req -> {
			// the user center's badge: his instructions in the states in which the screens let the executor act
			int n = 0;
			for (JSONObject iu : store.find("instruction_user", "user_id", req.p("user_id"))) {
				n += iu.optString("status").equals("待执行") || iu.optString("status").equals("重办") ? 1 : 0;
			}
			return Store.ok(new JSONObject().put("total", String.valueOf(n)));
		});
		server.on("Instruction", "departments", req -> {
			JSONObject data = new JSONObject();
			JSONArray cats = new JSONArray();
			for (JSONObject d : store.rows("departments")) {
				JSONArray people = new JSONArray();
				for (JSONObject u : store.find("users", "department_id", d.optString("cat_id"))) {
					people.put(new JSONObject().put("user_id", u.optString("user_id")).put("name", u.optString("user_name")));
				}
				cats.put(new JSONObject(d.toString()).put("division_person", people.length() == 0 ? JSONObject.NULL : people));
			}
			JSONObject me = store.first("users", "user_id", req.p("user_id"));
			JSONArray suppliers = new JSONArray();
			for (JSONObject u : store.find("users", "identity", "2")) {
				boolean mine = me != null && u.optString("store_list").equals(me.optString("store_list"));
				if (u.optString("user_name").contains(req.p("supplier_name")) && (!req.p("info").equals("2") || mine)) {
					suppliers.put(new JSONObject().put("user_id", u.optString("user_id")).put("supplier_name", u.optString("user_name")));
				}
			}
			return Store.ok(data.put("division_category", orNull(cats)).put("supplier", orNull(suppliers))
					.put("supplier_list", orNull(suppliers)));
		});
		server.on("Instruction", "insert_instruction", req -> {
			if (req.p("instruction_con").trim().isEmpty() || req.p("executor").isEmpty()) {
				return Store.error("请填写指令内容和执行人");
			}
			JSONObject in = new JSONObject();
			for (String f : new String[] { "user_id", "instruction_con", "by_the_time", "reminding_time", "img", "copied_to", "info" }) {
				in.put(f, req.p(f));
			}
			store.insert("instruction", "instruction_id", in.put("add_time", now()));
			for (String executor : req.p("executor").split(",")) {
				store.insert("instruction_user", "ID", new JSONObject().put("instruction_id", in.getString("instruction_id"))
						.put("user_id", executor).put("status", "待执行").put("results", "").put("img", "").put("add_time", ""));
			}
			return Store.ok("").put("errorMessage", "指令已发送");
		});
		server.on("Instruction", "get_instruction_detail", req -> {
			JSONObject iu = executorRow(req.p("instruction_id"), req.p("user_id"));
			if (iu == null) {
				return Store.error("指令不存在");
			}
			JSONObject d = row(iu);
			d.put("copied_to", names(d.optString("copied_to"))).put("imgs", orNull(images(d.optString("img"))));
			JSONArray msgs = new JSONArray();
			for (JSONObject m : store.find("instruction_msg", "id", iu.optString("ID"))) {
				msgs.put(new JSONObject(m.toString()).put("user_name", name(m.optString("user_id"))));
			}
			return Store.ok(new JSONObject().put("instruction_detail", d).put("instruction_msg", orNull(msgs)));
		});
		server.on("Instruction", "insert_instruction_msg", req -> {
			if (store.first("instruction_user", "ID", req.p("id")) == null) {
				return Store.error("指令不存在");
			}
			JSONObject m = new JSONObject();
			for (String f : new String[] { "user_id", "instruction_id", "commentaries", "id", "fractions" }) {
				m.put(f, req.p(f));
			}
			store.insert("instruction_msg", "msg_id", m.put("add_time", now()));
			return Store.ok("").put("errorMessage", "评论成功");
		});
		server.on("Instruction", "insert_transact", req -> {
			JSONObject iu = executorRow(req.p("instruction_id"), req.p("user_id"));
			if (iu == null) {
				return Store.error("你不是该指令的执行人");
			}
			if (req.p("status").isEmpty()) {
				return Store.error("请选择办理结果");
			}
			iu.put("status", req.p("status").equals("1") ? "已完成" : "未完成").put("results", req.p("results"))
					.put("img", req.p("img")).put("add_time", now());
			return Store.ok("").put("errorMessage", "办理结果已提交");
		});
		server.on("Instruction", "get_instruction_user", req -> {
			JSONObject iu = store.first("instruction_user", "ID", req.p("id"));
			if (iu == null) {
				return Store.error("指令不存在");
			}
			return Store.ok(new JSONObject().put("add_time", iu.optString("add_time")).put("status", iu.optString("status"))
					.put("results", iu.optString("results")).put("image", orNull(images(iu.optString("img")))));
		});
	}

	/** The instructions a user received (as executor), sent (as creator) or was copied on, newest first. */
	private JSONArray list(String userId, String role, String keywords) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject iu : store.rows("instruction_user")) {
			JSONObject in = store.first("instruction", "instruction_id", iu.optString("instruction_id"));
			boolean match = role.equals("received") ? iu.optString("user_id").equals(userId)
					: role.equals("sent") ? in.optString("user_id").equals(userId)
					: Arrays.asList(in.optString("copied_to").split(",")).contains(userId);
			if (match && in.optString("instruction_con").contains(keywords)) {
				out.put(row(iu));
			}
		}
		JSONArray rev = new JSONArray();
		for (int i = out.length() - 1; i >= 0; i--) {
			rev.put(out.get(i));
		}
		return rev;
	}

	/** An executor's row joined with its instruction, in the fields the lists and the detail read. */
	private JSONObject row(JSONObject iu) throws JSONException {
		JSONObject in = store.first("instruction", "instruction_id", iu.optString("instruction_id"));
		JSONObject r = new JSONObject(in.toString());
		r.put("ID", iu.optString("ID")).put("status", iu.optString("status")).put("instruction_user_id", iu.optString("user_id"))
				.put("instruction_user_name", name(iu.optString("user_id"))).put("user_name", name(in.optString("user_id")))
				.put("by_the_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(in.optLong("by_the_time") * 1000)));
		return r;
	}

	private JSONObject executorRow(String instructionId, String userId) {
		for (JSONObject iu : store.find("instruction_user", "instruction_id", instructionId)) {
			if (iu.optString("user_id").equals(userId)) {
				return iu;
			}
		}
		return null;
	}

	/** [{"img": url}] for comma-joined uploaded file names. */
	private static JSONArray images(String names) throws JSONException {
		JSONArray a = new JSONArray();
		for (String n : names.split(",")) {
			if (!n.isEmpty()) {
				a.put(new JSONObject().put("img", "http://shop-api.example/data/patrolShop/" + n));
			}
		}
		return a;
	}

	private String name(String userId) {
		JSONObject u = store.first("users", "user_id", userId);
		return u == null ? "" : u.optString("user_name");
	}

	private String names(String ids) {
		StringBuilder sb = new StringBuilder();
		for (String id : ids.split(",")) {
			if (!name(id).isEmpty()) {
				sb.append(sb.length() == 0 ? "" : ",").append(name(id));
			}
		}
		return sb.toString();
	}

	private static Object orNull(JSONArray a) {
		return a.length() == 0 ? JSONObject.NULL : a;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}
