/*
 * Part of the shop-server stand-in (see ShopServer): the endpoints of the app's checkout screens
 * (addresses and their regions, the cart's checkout, order done, bank transfer details).
 */
package shopserver;

import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.DistrictData;
import com.daldetor.gongxiao.httpdate.ProviceData;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CheckoutArea implements Area {

	private static final String[] ADDRESS_FIELDS = { "consignee", "mobile", "province", "city", "district", "address" };

	public void register(ShopServer server, final Store store) {
		// 收货地址
		server.on("user", "useradrlist", req -> Store.ok(addresses(store, req.p("uid"))));
		server.on("user", "useradradd", req -> saveAddress(store, req));
		server.on("user", "userdeladr", req -> {
			JSONObject a = address(store, req.p("uid"), req.p("id"));
			if (a == null) {
				return Store.error("地址不存在");
			}
			store.rows("addresses").remove(a);
			return Store.ok("");
		});
		// 地区：1 是全国，其下为省、市、区县（取自应用自己的地区表）
		server.on("user", "region", req -> Store.ok(regions(req.p("parent_id"))));
		server.on("flow", "bank_info", req -> Store.ok(new JSONObject(store.rows("bank").get(0).toString())));
	}

	/** The user's addresses, each with is_invalid "1" when a region code is unknown. */
	static JSONArray addresses(Store store, String uid) throws JSONException {
		JSONArray out = Store.array(store.find("addresses", "user_id", uid));
		for (int i = 0; i < out.length(); i++) {
			JSONObject a = out.getJSONObject(i);
			a.put("is_invalid", valid(a) ? "0" : "1");
		}
		return out;
	}

	static JSONObject address(Store store, String uid, String id) {
		for (JSONObject a : store.find("addresses", "user_id", uid)) {
			if (a.optString("address_id").equals(id)) {
				return a;
			}
		}
		return null;
	}

	/** A new address (address_id empty) or a change; is_default "1" makes it the only default. */
	private static JSONObject saveAddress(Store store, ShopServer.Req req) throws JSONException {
		for (String f : ADDRESS_FIELDS) {
			if (req.p(f).isEmpty()) {
				return Store.error("请填写完整的收货信息");
			}
		}
		String uid = req.p("uid");
		JSONObject a = address(store, uid, req.p("address_id"));
		if (a == null) {
			if (!req.p("address_id").isEmpty()) {
				return Store.error("地址不存在");
			}
			a = store.insert("addresses", "address_id", new JSONObject().put("user_id", uid)
					.put("is_default", store.find("addresses", "user_id", uid).isEmpty() ? "1" : "0"));
		}
		for (String f : ADDRESS_FIELDS) {
			a.put(f, req.p(f));
		}
		if (req.p("is_default").equals("1")) {
			for (JSONObject o : store.find("addresses", "user_id", uid)) {
				o.put("is_default", o == a ? "1" : "0");
			}
		}
		return Store.ok(new JSONObject().put("address_id", a.getString("address_id")));
	}

	private static boolean valid(JSONObject a) {
		for (String[] d : DistrictData.District) {
			if (d[1].equals(a.optString("district")) && d[2].equals(a.optString("city")) && d[3].equals(a.optString("province"))) {
				return true;
			}
		}
		return false;
	}

	/** {region_id, region_name} rows under a parent: provinces under 1, then cities, then districts. */
	private static JSONArray regions(String parent) throws JSONException {
		Map<String, String> out = new LinkedHashMap<>();
		if (parent.equals("1")) {
			for (String[] p : ProviceData.Provice) {
				out.put(p[1], p[0]);
			}
		}
		for (String[] d : DistrictData.District) {
			if (d[3].equals(parent)) {
				out.put(d[2], name(AddressData.CITIES, d[2]));
			} else if (d[2].equals(parent)) {
				out.put(d[1], d[0]);
			}
		}
		JSONArray a = new JSONArray();
		for (Map.Entry<String, String> e : out.entrySet()) {
			a.put(new JSONObject().put("region_id", e.getKey()).put("region_name", e.getValue()));
		}
		return a;
	}

	private static String name(String[][] table, String id) {
		for (String[] r : table) {
			if (r[1].equals(id)) {
				return r[0];
			}
		}
		return id;
	}
}
