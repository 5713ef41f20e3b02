/*
 * Lists the user's saved addresses and lets them pick one to edit or add a new one; both paths
 * open AddAddressActivity and then finish this screen. onCreate binds views and reads the user id
 * in init, then a pool thread posts message 1 to mHandler. The handler runs addressList on the
 * main thread, which requests the list and installs a UcAddressAdapter. Tapping a row writes that
 * row's shown values and its address_id into the "User" preferences under the add* and adrId keys.
 * The add button removes those same keys before opening the editor.
 */
package com.daldetor.gongxiao.page.usercenter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.MyThreadPool;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.Adapter.UcAddressAdapter;
import com.daldetor.gongxiao.page.AddAddressActivity;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;
import com.daldetor.gongxiao.page.Bean.UcAddressBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressActivity extends BaseActivity {

	private ImageButton UcAddressbtn;
	private ListView UcAddresslist;
	private RelativeLayout UcAddAddress;
	/**
	 * Both point at the "User" preferences file; the one editor instance is reused for every write
	 * in this screen.
	 */
	SharedPreferences pref;
	SharedPreferences.Editor edtior;
	UcAddressAdapter ucAddressAdapter;
	List<UcAddressBean> adrListBean;

	/**
	 * Set in init from "user_id", with "0" as the default, and appended to adrlistUrl when the
	 * request is built.
	 */
	String userId = "";

	String adrlistUrl = AddressData.URLhead
			+ "index.php?c=user&a=useradrlist&uid=";
	/**
	 * These fields hold the tapped row's values until they are written to preferences.
	 */
	String Name = "";
	String Phone = "";
	String CityP = "";
	String CityC = "";
	String CityA = "";
	String addressId = "";
	String Edit = "";

	/**
	 * Created during construction, so it handles messages on the main thread; only what == 1
	 * triggers the address request.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				addressList();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.uc_address);
		AppClose.getInstance().addActivity(this);
		init();

		// The pool task only posts a message; the network request itself is built and queued on
		// the main thread by the handler.
		MyThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				mHandler.sendMessage(message);
			}
		});
		UcAddAddress.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				// Removes the seven keys a row tap writes, so a previous selection does not stay
				// in preferences when the add path is taken.
				edtior.remove("addname");
				edtior.remove("addphone");
				edtior.remove("addcityP");
				edtior.remove("addcityC");
				edtior.remove("addcityA");
				edtior.remove("addedit");
				edtior.remove("adrId");
				edtior.commit();
				intent.putExtra("from", "AddressActivity");
				intent.setClass(AddressActivity.this, AddAddressActivity.class);
				startActivity(intent);
				finish();
			}
		});
		UcAddresslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Values are read from the tapped row's TextViews, so what is stored is the text
				// the adapter displayed; only address_id comes from adrListBean at the same
				// position.
				TextView et1 = (TextView) view.findViewById(R.id.ucadrTextName);
				TextView et2 = (TextView) view.findViewById(R.id.ucadrTextNum);
				TextView et3 = (TextView) view.findViewById(R.id.ucadrTextP);
				TextView et4 = (TextView) view.findViewById(R.id.ucadrTextC);
				TextView et5 = (TextView) view.findViewById(R.id.ucadrTextA);
				TextView et6 = (TextView) view.findViewById(R.id.ucadrTextD);

				Name = et1.getText().toString();
				Phone = et2.getText().toString();
				CityP = et3.getText().toString();
				CityC = et4.getText().toString();
				CityA = et5.getText().toString();
				Edit = et6.getText().toString();
				addressId = adrListBean.get(position).address_id;

				// "0" as the default marks that no selection is stored yet. Either branch ends
				// with the same seven keys written; the else branch first removes and commits
				// them, then writes the new values.
				if (pref.getString("addname", "0").equals("0")) {
					edtior.putString("addname", Name);
					edtior.putString("addphone", Phone);
					edtior.putString("addcityP", CityP);
					edtior.putString("addcityC", CityC);
					edtior.putString("addcityA", CityA);
					edtior.putString("addedit", Edit);
					edtior.putString("adrId", addressId);
					edtior.commit();
				} else {
					edtior.remove("addname");
					edtior.remove("addphone");
					edtior.remove("addcityP");
					edtior.remove("addcityC");
					edtior.remove("addcityA");
					edtior.remove("addedit");
					edtior.remove("adrId");
					edtior.commit();
					edtior.putString("addname", Name);
					edtior.putString("addphone", Phone);
					edtior.putString("addcityP", CityP);
					edtior.putString("addcityC", CityC);
					edtior.putString("addcityA", CityA);
					edtior.putString("addedit", Edit);
					edtior.putString("adrId", addressId);
					edtior.commit();
				}
				Intent intent = new Intent();
				intent.putExtra("from", "AddressActivity");
				intent.setClass(AddressActivity.this, AddAddressActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	protected void onDestroy() {
		// Drops any pending request tagged "UcAddressList" before the fields it uses are cleared.
		Myapplication.getHttpQueues().cancelAll("UcAddressList");
		UcAddressbtn = null;
		UcAddresslist = null;
		UcAddAddress = null;
		
		adrListBean = null;
		ucAddressAdapter = null;

		Name = null;
		Phone = null;
		CityP = null;
		CityC = null;
		CityA = null;
		addressId = null;
		
		mHandler = null;
		System.gc();
		super.onDestroy();
	}

	protected void addressList() {
		JsonObjectRequest UcAddressList = new JsonObjectRequest(
				Request.Method.GET, adrlistUrl + userId, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject result) {
						// A fresh list is built for each response. An exception ends parsing
						// early, and the rows added before it are still handed to the adapter.
						adrListBean = new ArrayList<UcAddressBean>();
						try {
							JSONArray jaArray = result.getJSONArray("data");
							int jSize = jaArray.length();
							for (int i = 0; i < jSize; i++) {
								UcAddressBean scBean = new UcAddressBean();
								// Each field is read with getString, which throws if the key is
								// missing from an entry.
								scBean.is_invalid = jaArray.getJSONObject(i).getString("is_invalid");
								scBean.consignee = jaArray.getJSONObject(i).getString("consignee");
								scBean.district = jaArray.getJSONObject(i).getString("district");
								scBean.province = jaArray.getJSONObject(i).getString("province");
								scBean.city = jaArray.getJSONObject(i).getString("city");
								scBean.address = jaArray.getJSONObject(i).getString("address");
								scBean.mobile = jaArray.getJSONObject(i).getString("mobile");
								scBean.is_default = jaArray.getJSONObject(i).getString("is_default");
								scBean.address_id = jaArray.getJSONObject(i).getString("address_id");
								adrListBean.add(scBean);
							}
						} catch (Exception e) {
						}
						// A new adapter replaces the old one on every response rather than
						// updating it.
						ucAddressAdapter = new UcAddressAdapter(AddressActivity.this, adrListBean);
						UcAddresslist.setAdapter(null);
						if (UcAddresslist != null) {
							UcAddresslist.setAdapter(ucAddressAdapter);
						}
					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError arg0) {
						// The error text shown is the VolleyError's own string form.
						Toast.makeText(AddressActivity.this, arg0.toString(),Toast.LENGTH_LONG).show();
					}
				});
		UcAddressList.setTag("UcAddressList");
		Myapplication.getHttpQueues().add(UcAddressList);
	}

	private void init() {
		UcAddressbtn = (ImageButton) findViewById(R.id.UcAddressbtn);
		UcAddresslist = (ListView) findViewById(R.id.UcAddresslist);
		UcAddAddress = (RelativeLayout) findViewById(R.id.UcAddAddress);
		pref = getSharedPreferences("User", MODE_PRIVATE);
		edtior = pref.edit();
		userId = pref.getString("user_id", "0");
		// The back button only closes this screen; nothing is written to preferences.
		UcAddressbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
