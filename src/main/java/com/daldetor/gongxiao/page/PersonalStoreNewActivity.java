/*
 * Shows a grid of a store's new goods. On view creation init reads the user and store ids from the
 * "User" preferences and the city id from "UserInfo", and AllGoodsMethod then sends one Volley GET
 * built from those fields. When the response arrives a ShopAgoodsNewAdapter is put on the grid,
 * and tapping a cell opens ClassificationGoodsCart with that goods' id. init has to run before
 * AllGoodsMethod, since the request URL uses the values it loads.
 */
package com.daldetor.gongxiao.page;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.Adapter.ShopAgoodsNewAdapter;
import com.daldetor.gongxiao.page.Bean.ShopAgoodsBeanNew;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class PersonalStoreNewActivity extends Fragment {
	private GridView newGridView;
	ShopAgoodsNewAdapter shopAgoodsNewAdapter;
	List<ShopAgoodsBeanNew> shopAgoodsBeanNew;
	String aGUrl = AddressData.URLhead + "index.php?c=store&a=new_index&uid=";
	private Context context;
	SharedPreferences pref;
	private SharedPreferences prefCityId;
	/**
	 * Both stay "0" until init replaces them with stored values, which also default to "0".
	 */
	String userId = "0", cityID = "0";
	private String Sid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept in a field because init finds the grid through it.
		view = inflater.inflate(R.layout.personalstorenew, container, false);
		context = view.getContext();
		init();
		AllGoodsMethod();
		// Cells exist only once a response has set an adapter, and shopAgoodsBeanNew then holds
		// the list that adapter shows, so positions line up.
		newGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent in = new Intent();
				in.putExtra("id", shopAgoodsBeanNew.get(position).id);
				in.setClass(context, ClassificationGoodsCart.class);
				startActivity(in);
			}
		});
		return view;
	}

	private void AllGoodsMethod() {
		// Query carries uid, storeid, cityid and a fixed identity=1.
		JsonObjectRequest mosResult = new JsonObjectRequest(Request.Method.GET,
				aGUrl + userId + "&storeid=" + Sid + "&cityid=" + cityID + "&identity=1", null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// A fresh list each response means the grid always gets an adapter: empty
						// on errcode "1", and on an exception it keeps the items parsed before the
						// failure.
						shopAgoodsBeanNew = new ArrayList<ShopAgoodsBeanNew>();
						try {
							String data = response.getString("data");
							String errcode = response.getString("errcode");
							String errorMessage = response.getString("errorMessage");
							if (errcode.equals("1")) {
								Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
							} else {
								JSONObject object = new JSONObject(data);
								String obString = object.getJSONObject("goodslist").getString("new");
								// A JSON null under "new" comes back from getString as "null", so
								// it is checked before getJSONArray.
								if (!obString.equals("null")) {
									JSONArray gLArray = object.getJSONObject("goodslist").getJSONArray("new");
									if (gLArray != null) {
										ShopAgoodsBeanNew cBean;
										int num1 = gLArray.length();
										for (int i = 0; i < num1; i++) {
											cBean = new ShopAgoodsBeanNew();
											cBean.id = gLArray.getJSONObject(i).getString("id");
											cBean.name = gLArray.getJSONObject(i).getString("name");
											cBean.market_price = gLArray.getJSONObject(i).getString("market_price");
											cBean.shop_price = gLArray.getJSONObject(i).getString("shop_price");
											cBean.promote_price = gLArray.getJSONObject(i).getString("promote_price");
											cBean.thumb = gLArray.getJSONObject(i).getString("thumb");
											shopAgoodsBeanNew.add(cBean);
										}
									}
								}
							}
						} catch (Exception e) {
						}
						// The adapter gets the list itself, and userId stays "0" for a user with
						// no stored id.
						shopAgoodsNewAdapter = new ShopAgoodsNewAdapter(context, shopAgoodsBeanNew, userId);
						if (newGridView != null) {
							newGridView.setAdapter(null);
							newGridView.setAdapter(shopAgoodsNewAdapter);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(context, "网络请求超时，请检查网络", Toast.LENGTH_LONG).show();
					}
				});
		// The tag lets the queue cancel this request with cancelAll.
		mosResult.setTag("pShopnewgoods");
		Myapplication.getHttpQueues().add(mosResult);
	}

	private void init() {
		newGridView = (GridView) view.findViewById(R.id.newGridView);
		// getActivity is used here, so init must run while the fragment is attached, as it is in
		// onCreateView.
		pref = getActivity().getSharedPreferences("User", Context.MODE_PRIVATE);
		userId = pref.getString("user_id", "0");
		Sid = pref.getString("shopSid", "0");
		prefCityId = getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		cityID = prefCityId.getString("CityId", "0");
	}

}
