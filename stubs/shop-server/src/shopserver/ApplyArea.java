/*
 * Part of the shop-server stand-in (see ShopServer): the endpoints of the app's shop application
 * steps (page.applyInto).
 */
package shopserver;

import java.util.Iterator;

import org.json.JSONObject;

class ApplyArea implements Area {

	public void register(ShopServer server, Store store) {
		// The shop categories of the shop street, offered in step 2.
		server.on("user", "street_category", req -> Store.ok(Store.array(store.rows("street_categories"))));

		// Step 4 sends the whole draft: a new account (username, password, mobile with the SMS code
		// sent to it under sessid, inviteid) and its shop. The account is created and the
		// application kept as waiting for review.
		server.on("user", "register_shop", req -> {
			String name = req.p("username");
			if (name.isEmpty()) {
				return Store.error("请先填写注册信息");
			}
			if (!AccountsArea.codeSent(store, req.p("sessid"), req.p("mobile"), req.p("smscode"))) {
				return Store.error("验证码错误");
			}
			if (store.first("users", "user_name", name) != null) {
				return Store.error("用户名已存在");
			}
			if (req.p("supplier_name").isEmpty()) {
				return Store.error("请填写店铺名称");
			}
			if (store.first("street_categories", "str_id", req.p("type_id")) == null) {
				return Store.error("请选择店铺分类");
			}
			JSONObject user = store.insert("users", "user_id", new JSONObject().put("user_name", name)
					.put("password", req.p("password")).put("mobile_phone", req.p("mobile")).put("email", req.p("email"))
					.put("identity", "1").put("parent_id", req.p("inviteid")));
			JSONObject application = new JSONObject();
			for (Iterator<String> it = req.json.keys(); it.hasNext();) {
				String k = it.next();
				if (!k.equals("password")) {
					application.put(k, req.json.get(k));
				}
			}
			application.put("user_id", user.getString("user_id")).put("status", "0");
			store.insert("shop_applications", "apply_id", application);
			return Store.ok(new JSONObject().put("user_id", user.getString("user_id"))).put("errorMessage", "提交成功，请等待审核");
		});
	}
}
