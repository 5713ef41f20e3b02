/*
 * Shows the current stock of each goods spec by reusing the stock-log screen and changing only its
 * title, its request action and its row texts.
 */
package com.daldetor.gongxiao.page.usercenter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 即时库存：所选库房里每个商品规格当前的库存数，列表、库房选择和分页同库存日志。
 */
public class Library_timelyActivity extends Library_logActivity {

	@Override
	protected String title() {
		return "即时库存";
	}

	@Override
	protected String action() {
		return "instant_stock";
	}

	@Override
	protected Map<String, String> row(JSONObject jo) throws JSONException {
		Map<String, String> m = new HashMap<String, String>();
		m.put("name", jo.getString("goods_name") + "  " + jo.getString("goods_attr_name"));
		// The shared four row views here carry goods number, stock count and update time, so each
		// text gets its own label.
		m.put("detail", jo.getString("store_name") + "  货号：" + jo.getString("goods_sn"));
		m.put("num", "库存：" + jo.getString("instant_num"));
		m.put("time", "更新：" + jo.getString("update_time"));
		return m;
	}
}
