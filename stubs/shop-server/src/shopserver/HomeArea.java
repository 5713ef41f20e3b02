/*
 * Part of the shop-server stand-in (see ShopServer): the endpoints of the app's home screens.
 * News pages are HTML built from the "article_cats" and "articles" tables; theme coupons come
 * from "coupons" and a taken coupon becomes a row of "user_coupons". The home page's order and
 * instruction alerts remember, per user, the events already told in "alert_polls".
 */
package shopserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class HomeArea implements Area {

	public void register(ShopServer server, Store store) {
		// 资讯首页：各栏目
		server.on("article", "index", req -> {
			StringBuilder b = new StringBuilder();
			for (JSONObject c : store.rows("article_cats")) {
				b.append(link("index.php?m=default&c=article&a=art_list&id=" + c.optString("cat_id"), c.optString("cat_name")));
			}
			return page("资讯", b);
		});
		// 栏目下的文章列表
		server.on("article", "art_list", req -> {
			JSONObject cat = store.first("article_cats", "cat_id", req.p("id"));
			if (cat == null) {
				return null;
			}
			StringBuilder b = new StringBuilder();
			for (JSONObject a : store.find("articles", "cat_id", req.p("id"))) {
				b.append(link("index.php?m=default&c=article&a=info&aid=" + a.optString("article_id"), a.optString("title")));
			}
			return page(cat.optString("cat_name"), b);
		});
		// 文章详情（网页里点开）与首页资讯详情
		server.on("article", "info", req -> article(store, req.p("aid")));
		server.on("index", "newsinfo", req -> article(store, req.p("aid")));
		server.onPath("/mobile/about/index.html", req -> article(store, "5901"));
		// 主题活动页：商品链接 good:<id>，优惠券链接 coup:<是否登录 0/1>/<优惠券id>
		// (its URL index.php?m=default&c=topic&id=..&uid=.. carries no action: the route is "topic/null")
		server.on("topic", null, req -> {
			StringBuilder b = new StringBuilder();
			String in = req.p("uid").isEmpty() ? "0" : "1";
			for (JSONObject c : store.find("coupons", "topic_id", req.p("id"))) {
				b.append(link("coup:" + in + "/" + c.optString("coupon_id"), c.optString("name")));
			}
			for (JSONObject g : store.find("goods", "topic_id", req.p("id"))) {
				b.append(link("good:" + g.optString("goods_id"), g.optString("goods_name")));
			}
			return page("主题活动", b);
		});
		// 领取优惠券
		server.on("user", "get_coupon", req -> {
			JSONObject coupon = store.first("coupons", "coupon_id", req.p("cid"));
			if (store.first("users", "user_id", req.p("uid")) == null) {
				return Store.error("请先登录");
			} else if (coupon == null) {
				return Store.error("优惠券不存在");
			}
			for (JSONObject t : store.find("user_coupons", "user_id", req.p("uid"))) {
				if (t.optString("coupon_id").equals(req.p("cid"))) {
					return Store.error("您已领取过该优惠券");
				}
			}
			store.insert("user_coupons", "id", new JSONObject().put("user_id", req.p("uid"))
					.put("coupon_id", req.p("cid")).put("is_used", "0"));
			return Store.ok(null).put("errorMessage", "领取成功：" + coupon.optString("name"));
		});
		// 首页每 6 秒询问的新订单、付款与指令提醒
		server.on("user", "supplier_order_new", req -> alerts(store, req.p("user_id")));
	}

	/**
	 * What happened for a user since his last poll, each event told once: order_id "1" when an order
	 * reached him, "2" when one of his orders was paid, else "0"; instruction_id an instruction sent to
	 * him, else "0". One order event and one instruction a poll, the rest wait for the next; his first
	 * poll only notes what is there.
	 */
	private static JSONObject alerts(Store store, String userId) throws JSONException {
		synchronized (store) {
			List<String> events = new ArrayList<>();
			// his orders are those whose supplier_id is his user_id, as 商城管理 (supplier_order) lists them
			for (JSONObject o : store.find("orders", "supplier_id", userId)) {
				events.add("order " + o.optString("order_id"));
				if (o.optString("pay_status").equals("2")) {
					events.add("paid " + o.optString("order_id"));
				}
			}
			// his instructions are his executor rows, as 收到的指令 (accept_instruction) lists them
			for (JSONObject iu : store.find("instruction_user", "user_id", userId)) {
				events.add("instruction " + iu.optString("instruction_id"));
			}
			JSONObject poll = store.first("alert_polls", "user_id", userId);
			String order = "0", instruction = "0";
			if (poll == null) {
				store.rows("alert_polls").add(new JSONObject().put("user_id", userId).put("told", new JSONArray(events)));
			} else {
				JSONArray told = poll.getJSONArray("told");
				List<String> seen = new ArrayList<>();
				for (int i = 0; i < told.length(); i++) {
					seen.add(told.getString(i));
				}
				for (String e : events) {
					boolean isOrder = !e.startsWith("instruction ");
					if (!seen.contains(e) && (isOrder ? order : instruction).equals("0")) {
						told.put(e);
						if (isOrder) {
							order = e.startsWith("order ") ? "1" : "2";
						} else {
							instruction = e.substring("instruction ".length());
						}
					}
				}
			}
			return Store.ok(new JSONObject().put("order_id", order).put("instruction_id", instruction));
		}
	}

	/** An article page, its title in the h1 that UserWeb reads; null (404) when unknown. */
	private static byte[] article(Store store, String id) {
		JSONObject a = store.first("articles", "article_id", id);
		return a == null ? null : page(a.optString("title"), new StringBuilder(a.optString("content")));
	}

	private static String link(String href, String text) {
		return "<p><a href=\"" + esc(href) + "\">" + esc(text) + "</a></p>\n";
	}

	private static byte[] page(String title, StringBuilder body) {
		return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body>\n"
				+ "<h1 class=\"ep-h1\">" + esc(title) + "</h1>\n" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
