/*
 * Fills the address form from "User" preferences, then loads provinces. Each selection in the
 * spinners loads the next level (province, then city, then district). The arrays spinners,
 * regions, wanted and parents all share the index 0 = province, 1 = city, 2 = district. parents
 * records the region each level was last requested for, which stops repeat loads and lets stale
 * answers be dropped. save posts the chosen region_ids together with the text fields. Both the
 * save result and the back key lead to back().
 */
package com.daldetor.gongxiao.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.usercenter.AddressActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增/编辑收货地址。要编辑的地址由列表页放在 "User" 里：addname、addphone、addcityP/C/A（省市区名称）、
 * addedit（详细地址）、adrId（地址 id，为空即新增）。省、市、区逐级从服务器取（region_id 即地址里存的编码），
 * 保存时提交编码。"from" 为 "AddressActivity" 时那一页已关闭，返回时重新打开它。
 */
public class AddAddressActivity extends BaseActivity {

	private EditText name, mobile, detail;
	/**
	 * Index 0 is province, 1 is city, 2 is district.
	 */
	private final Spinner[] spinners = new Spinner[3];
	/** 每一级已取到的地区，每项 {region_id, region_name} */
	private final List<List<String[]>> regions = new ArrayList<List<String[]>>();
	/** 编辑时每一级要选中的名称，用过即清空 */
	private final String[] wanted = new String[3];
	/** 每一级当前所属的上级 region_id；同一上级不重复加载，旧上级的回答丢弃 */
	private final String[] parents = new String[3];
	/**
	 * addressId is "" for a new address and is sent as address_id either way; from may be null
	 * when the extra is absent.
	 */
	private String addressId, from;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_address);
		AppClose.getInstance().addActivity(this);
		from = getIntent().getStringExtra("from");
		name = (EditText) findViewById(R.id.add_address_name);
		mobile = (EditText) findViewById(R.id.add_address_mobile);
		detail = (EditText) findViewById(R.id.add_address_detail);
		spinners[0] = (Spinner) findViewById(R.id.add_address_province);
		spinners[1] = (Spinner) findViewById(R.id.add_address_city);
		spinners[2] = (Spinner) findViewById(R.id.add_address_district);

		// Read through sps from BaseActivity, so whatever the list page last wrote decides between
		// edit mode and new mode.
		addressId = sps.getString("adrId", "");
		((TextView) findViewById(R.id.add_address_title)).setText(addressId.equals("") ? "新增收货地址" : "编辑收货地址");
		name.setText(sps.getString("addname", ""));
		mobile.setText(sps.getString("addphone", ""));
		detail.setText(sps.getString("addedit", ""));
		// These names are matched against region_name in the first answer for each level so the
		// edited address is preselected.
		wanted[0] = sps.getString("addcityP", "");
		wanted[1] = sps.getString("addcityC", "");
		wanted[2] = sps.getString("addcityA", "");

		// The three inner lists must exist before any loadRegions call, because loadRegions and
		// the listeners index regions by level.
		for (int i = 0; i < 3; i++) {
			regions.add(new ArrayList<String[]>());
			final int level = i;
			spinners[i].setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// Only province and city selections cascade, since district is the last level.
					// The size check skips a position with no loaded region behind it.
					if (level < 2 && position < regions.get(level).size()) {
						// Example: picking the province at position 3 loads the cities under
						// regions.get(0).get(3)[0]. loadRegions returns at once if that same
						// parent is already current for level 1.
						loadRegions(level + 1, regions.get(level).get(position)[0]);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}
		findViewById(R.id.add_address_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		findViewById(R.id.add_address_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		// 1 是全国，其下一级为省
		loadRegions(0, "1");
	}

	/** Fills spinner level with the regions under parentId and empties the levels below it. */
	private void loadRegions(final int level, final String parentId) {
		// A parent that is already requested or loaded is not fetched again, which keeps the
		// current list and the user's choice.
		if (parentId.equals(parents[level])) {
			return;
		}
		// Clears this level and every level below it, so chosen() returns "" for them until fresh
		// data arrives; save refuses while the district is empty.
		for (int i = level; i < 3; i++) {
			parents[i] = null;
			regions.get(i).clear();
			spinners[i].setAdapter(null);
		}
		// Set before the request goes out, so the callbacks can tell whether this request is still
		// the current one for its level.
		parents[level] = parentId;
		String url = AddressData.URLhead + "index.php?c=user&a=region&parent_id=" + parentId;
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject result) {
						// Drops an answer for a parent that was replaced while it was in flight,
						// for example when the user switches province quickly.
						if (!parentId.equals(parents[level])) {
							return;
						}
						try {
							JSONArray ja = result.getJSONArray("data");
							List<String[]> list = regions.get(level);
							list.clear();
							List<String> names = new ArrayList<String>();
							// The default is the first entry. If several names match, the last
							// match wins: wanted[1] equal to the name at index 5 gives select 5.
							int select = 0;
							for (int i = 0; i < ja.length(); i++) {
								String regionName = ja.getJSONObject(i).getString("region_name");
								list.add(new String[] { ja.getJSONObject(i).getString("region_id"), regionName });
								names.add(regionName);
								if (regionName.equals(wanted[level])) {
									select = i;
								}
							}
							// Cleared after the first answer, so later reloads at this level start
							// at the first entry instead of the edited address.
							wanted[level] = null;
							spinners[level].setAdapter(new ArrayAdapter<String>(AddAddressActivity.this,
									android.R.layout.simple_spinner_item, names));
							// The new selection reaches the listener set in onCreate, which loads
							// the next level down.
							spinners[level].setSelection(select);
						} catch (JSONException e) {
							// Forgetting the parent lets a later selection of the same region try
							// again.
							parents[level] = null;
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Reset only while still current, so a failed older request cannot undo
						// the mark of a newer one.
						if (parentId.equals(parents[level])) {
							parents[level] = null;
						}
						Toast.makeText(AddAddressActivity.this, "网络请求超时，请检查网络", Toast.LENGTH_LONG).show();
					}
				});
		// The tag lets onDestroy cancel every outstanding region request.
		request.setTag("addAddressRegion");
		Myapplication.getHttpQueues().add(request);
	}

	/** The region_id chosen at level, or "" when that level has nothing. */
	private String chosen(int level) {
		// getSelectedItemPosition is -1 when nothing is selected, and the range check turns that
		// into "".
		int position = spinners[level].getSelectedItemPosition();
		List<String[]> list = regions.get(level);
		return position >= 0 && position < list.size() ? list.get(position)[0] : "";
	}

	private void save() {
		String consignee = name.getText().toString().trim();
		String phone = mobile.getText().toString().trim();
		String address = detail.getText().toString().trim();
		// An empty district id means the district list is not loaded or is empty; all three text
		// fields are required as well.
		if (consignee.equals("") || phone.equals("") || address.equals("") || chosen(2).equals("")) {
			Toast.makeText(this, "请填写完整的收货信息", Toast.LENGTH_SHORT).show();
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", sps.getString("user_id", ""));
		params.put("consignee", consignee);
		params.put("mobile", phone);
		params.put("province", chosen(0));
		params.put("city", chosen(1));
		params.put("district", chosen(2));
		params.put("address", address);
		// An empty id asks for a new address; a non-empty id edits that one.
		params.put("address_id", addressId);
		// 保存不改变默认地址；默认地址在确认订单的地址列表里选
		params.put("is_default", "0");
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
				AddressData.URLhead + "index.php?c=user&a=useradradd", new JSONObject(params),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject result) {
						try {
							// Only "1" is treated as an error. A missing errcode throws and is
							// caught below, so nothing is shown and the screen stays open.
							if (result.getString("errcode").equals("1")) {
								Toast.makeText(AddAddressActivity.this, result.getString("errorMessage"),
										Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(AddAddressActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
								back();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(AddAddressActivity.this, "网络请求超时，请检查网络", Toast.LENGTH_LONG).show();
					}
				});
		request.setTag("addAddressSave");
		Myapplication.getHttpQueues().add(request);
	}

	private void back() {
		// from is compared with the literal first, so a null from simply skips reopening the list.
		if ("AddressActivity".equals(from)) {
			startActivity(new Intent(this, AddressActivity.class));
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		back();
	}

	@Override
	protected void onDestroy() {
		// Cancels outstanding requests so their callbacks do not touch a finished screen.
		Myapplication.getHttpQueues().cancelAll("addAddressRegion");
		Myapplication.getHttpQueues().cancelAll("addAddressSave");
		super.onDestroy();
	}
}
