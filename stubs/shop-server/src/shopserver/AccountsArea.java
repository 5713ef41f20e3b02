/*
 * Part of the shop-server stand-in (see ShopServer): the endpoints of the app's accounts screens.
 * SMS codes are not sent anywhere: each code is kept in the "sms_codes" table
 * ({sessid, mobile, code, flag, verified}), where the confirming request checks it.
 */
package shopserver;

import java.security.SecureRandom;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AccountsArea implements Area {

	private static final SecureRandom RANDOM = new SecureRandom();

	public void register(ShopServer server, Store store) {
		// 登录：用户名或手机号 + 密码
		server.on("user", "login", req -> {
			JSONObject u = store.first("users", "user_name", req.p("username"));
			if (u == null) {
				u = store.first("users", "mobile_phone", req.p("username"));
			}
			if (u == null || !u.optString("password").equals(req.p("password"))) {
				return Store.error("用户名或密码错误");
			}
			int num = 0;
			for (JSONObject row : store.find("cart", "user_id", u.optString("user_id"))) {
				num += row.optInt("goods_number", 1);
			}
			return Store.ok(profile(store, u).put("num", String.valueOf(num)));
		});
		server.on("user", "userinfo", req -> {
			JSONObject u = store.first("users", "user_id", req.p("uid"));
			return u == null ? Store.error("用户不存在") : Store.ok(profile(store, u));
		});
		server.on("user", "update_profile", req -> {
			JSONObject u = store.first("users", "user_id", req.p("uid"));
			if (u == null) {
				return Store.error("用户不存在");
			}
			JSONObject other = store.first("users", "mobile_phone", req.p("mobile_phone"));
			if (other != null && other != u) {
				return Store.error("该手机号已被其他账号使用");
			}
			u.put("mobile_phone", req.p("mobile_phone")).put("email", req.p("email")).put("qq", req.p("qq"));
			return Store.ok(profile(store, u));
		});
		// 发送验证码：找回密码、认领账号要求手机号已注册，注册要求未注册
		server.on("sms", "send", req -> send(store, req.p("mobile"), req.p("flag")));
		server.on("bysms", "sending", req -> send(store, req.p("mobile"), req.p("flag")));
		// 找回密码：验证码正确后交给重置密码页
		server.on("user", "getpassword", req -> {
			JSONObject u = checkCode(store, req);
			if (u == null) {
				return Store.error("验证码错误");
			}
			return Store.ok(new JSONObject().put("uid", u.optString("user_id")).put("mobile", u.optString("mobile_phone")));
		});
		// 认领账号：验证码正确后给账号一个新的初始密码
		server.on("user", "claimpassword", req -> {
			JSONObject u = checkCode(store, req);
			if (u == null) {
				return Store.error("验证码错误");
			}
			u.put("password", String.format("%06d", RANDOM.nextInt(1000000)));
			return Store.ok(new JSONObject().put("mobile", u.optString("mobile_phone")).put("password", u.optString("password")));
		});
		// 重置密码：只对刚通过验证码的手机号
		server.on("user", "resetpassword", req -> {
			JSONObject u = store.first("users", "user_id", req.p("uid"));
			String pw = req.p("new_password");
			if (u == null || !u.optString("mobile_phone").equals(req.p("mobile"))
					|| store.find("sms_codes", "mobile", req.p("mobile")).stream().noneMatch(c -> c.optBoolean("verified"))) {
				return Store.error("请先验证手机号");
			} else if (!pw.equals(req.p("confirm_password"))) {
				return Store.error("两次密码不一致");
			} else if (pw.length() < 6) {
				return Store.error("密码不少于六位");
			}
			u.put("password", pw);
			store.rows("sms_codes").removeAll(store.find("sms_codes", "mobile", req.p("mobile")));
			return Store.ok(null);
		});
		// 质保条款
		server.on("article", "guarantee", req -> {
			JSONObject a = store.first("articles", "article_id", "4001");
			return a == null ? Store.error("没有质保条款") : Store.ok(new JSONObject().put("content", a.optString("content")));
		});
	}

	/**
	 * The user row as the app reads it, without the password: every field the login screen reads
	 * (a plain member's where the row has none), the warehouses of store_list as
	 * [{store_id, store_name}] ("" for none), and the name of the supplier's own shop.
	 */
	private static JSONObject profile(Store store, JSONObject u) throws JSONException {
		JSONObject p = new JSONObject(u.toString());
		p.remove("password");
		JSONArray warehouses = new JSONArray();
		for (String id : u.optString("store_list").split(",")) {
			JSONObject w = store.first("warehouses", "store_id", id);
			if (w != null) {
				warehouses.put(new JSONObject().put("store_id", id).put("store_name", w.optString("store_name")));
			}
		}
		String admin = u.optString("admin_id");
		JSONObject shop = store.first("suppliers", "user_id", u.optString("user_id"));
		p.put("qq", u.optString("qq")).put("email", u.optString("email")).put("permission", u.optString("permission"))
				.put("user_rank", u.optString("user_rank", "1")).put("rank_name", u.optString("rank_name", "普通会员"))
				.put("mobile_phone", u.optString("mobile_phone")).put("identity", u.optString("identity", "1"))
				.put("yewuyuan", u.optString("yewuyuan")).put("admin_id", admin)
				.put("admin_name", u.optString("admin_name", admin.isEmpty() ? "" : u.optString("user_name")))
				.put("store_list", warehouses.length() == 0 ? "" : warehouses)
				.put("supplier_name", shop == null ? "" : shop.optString("supplier_name"));
		return p;
	}

	private static JSONObject send(Store store, String mobile, String flag) throws JSONException {
		boolean known = store.first("users", "mobile_phone", mobile) != null;
		if (!mobile.matches("1\\d{10}")) {
			return Store.error("手机号错误，请重新输入");
		} else if ("register".equals(flag) && known) {
			return Store.error("该手机号已注册");
		} else if (!"register".equals(flag) && !known) {
			return Store.error("该手机号未注册");
		}
		String sessid = Long.toHexString(RANDOM.nextLong());
		store.rows("sms_codes").add(new JSONObject().put("sessid", sessid).put("mobile", mobile).put("flag", flag)
				.put("code", String.format("%06d", RANDOM.nextInt(1000000))).put("verified", false));
		return Store.ok(new JSONObject().put("sessid", sessid));
	}

	/** The user of the mobile when the code matches the one sent under sessid; marks it verified. */
	private static JSONObject checkCode(Store store, ShopServer.Req req) throws JSONException {
		return codeSent(store, req.p("sessid"), req.p("mobile"), req.p("mobile_code"))
				? store.first("users", "mobile_phone", req.p("mobile")) : null;
	}

	/** Whether the code is the one sent to the mobile under sessid; marks it verified. */
	static boolean codeSent(Store store, String sessid, String mobile, String code) throws JSONException {
		JSONObject c = store.first("sms_codes", "sessid", sessid);
		if (c == null || !c.optString("mobile").equals(mobile) || !c.optString("code").equals(code)) {
			return false;
		}
		c.put("verified", true);
		return true;
	}
}
