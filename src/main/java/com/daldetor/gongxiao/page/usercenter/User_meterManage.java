/*
 * Shows today's totals for the user's shop. onCreate binds the text views, puts the stored shop
 * name in the title, then calls shop(). shop() sends a Volley GET with the stored user id and
 * fills six views from the response's "data" object. Errors leave the views unchanged. onDestroy
 * nulls the view fields, and the response handler checks for null so that a late reply does
 * nothing.
 */
package com.daldetor.gongxiao.page.usercenter;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 经销表用户中心主要页面
 */
public class User_meterManage extends BaseActivity {
	
	private TextView shopInM,shopInM2,shopIn,shopOnul,shopOnul2 , shopWOnul,shopgoodsN,shopTitle;
	/**
	 * Private "User" preferences; they supply shopName for the title and user_id for the request.
	 */
	private SharedPreferences sp;
	private ImageButton meterBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.meter_manage);
		AppClose.getInstance().addActivity(this);
		sp = getSharedPreferences("User", MODE_PRIVATE);
		shopInM = (TextView) findViewById(R.id.shopInM);
		shopInM2 = (TextView) findViewById(R.id.shopInM2);
		shopOnul2 = (TextView) findViewById(R.id.shopOnul2);
		shopOnul = (TextView) findViewById(R.id.shopOnul);
		shopWOnul = (TextView) findViewById(R.id.shopWOnul);
		shopgoodsN = (TextView) findViewById(R.id.shopgoodsN);
		shopTitle = (TextView) findViewById(R.id.shopTitle);
		
		// Shows an empty title if no shopName is stored.
		shopTitle.setText(sp.getString("shopName", ""));
		
		meterBack = (ImageButton) findViewById(R.id.meterBack);
		meterBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		shop();
	}
	
	private void shop() {
		// With user_id "15" the URL is URLhead + "index.php?c=user&a=total_today&uid=15".
		String url = AddressData.URLhead + "index.php?c=user&a=total_today&uid="+sp.getString("user_id", "");
		JsonObjectRequest jor = new JsonObjectRequest(Method.GET, url,
				null, new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {

							// The response can arrive after onDestroy has nulled these fields; the
							// check then skips the whole update.
							if (shopInM2 != null && shopOnul2 != null
									&& shopInM != null && shopOnul != null
									&& shopWOnul != null && shopgoodsN != null) {
								// getString throws JSONException on a missing key, which ends the
								// updates. If "money" is missing, total_money and nums are shown
								// and the later views keep their old text. "元" is appended to both
								// money amounts.
								shopInM2.setText(response.getJSONObject("data").getString("total_money")+"元");
								shopOnul2.setText(response
												.getJSONObject("data").getString("nums"));
								shopInM.setText(response.getJSONObject("data").getString("money")+"元");
								shopOnul.setText(response
												.getJSONObject("data").getString(
														"order_num"));
								shopWOnul.setText(response
												.getJSONObject("data").getString(
														"wait_shipping"));
								shopgoodsN.setText(response
												.getJSONObject("data").getString(
														"storeAllGoodsNum"));
							

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new ErrorListener() {
					// Failures are ignored, so the views keep whatever text the layout gave them.
					@Override
					public void onErrorResponse(VolleyError arg0) {

					}
				});
		// The tag lets these requests be cancelled together with cancelAll("shop") on the shared
		// queue.
		jor.setTag("shop");
		Myapplication.getHttpQueues().add(jor);

	}
	
	@Override
	protected void onDestroy() {
		// Swaps in another layout, then drops references to the views and to the back button's
		// listener.
		setContentView(R.layout.a);
		meterBack.setOnClickListener(null);
		meterBack = null;
		shopTitle = null;
		shopIn = null;
		shopInM = null;
		shopInM2 = null;
		shopOnul = null;
		shopOnul2 = null;
		shopWOnul = null;
		shopgoodsN = null;
		super.onDestroy();
	}

}
