/*
 * Task-center menu screen. On creation it moves a stored user id from the key "userID" to
 * "user_id" in the "User" preferences and wires six menu rows to a single click listener. Five
 * rows open task screens, and the sixth closes this screen. nameLV fetches the user's profile once
 * a name is stored, saves phone, rank and shop name back into the same preferences, and fills the
 * name and rank labels. onDestroy detaches listeners and nulls views, so a late reply skips the
 * label update.
 */
package com.daldetor.gongxiao.page.collarTask;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class CollarTaskCenterActivity extends BaseActivity {

	private TextView userInfo;
	private TextView userGrade;


	private RelativeLayout notTask;
	private RelativeLayout doTask;
	private RelativeLayout feedBack;
	private RelativeLayout settlement;
	private RelativeLayout newTask;
	private RelativeLayout wordTask;
	private String SN;

	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private Myapplication myapp;
	String userId = "";
	private String shopname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.collartask_center);
		myapp = (Myapplication) getApplication();
		AppClose.getInstance().addActivity(this);
		sp = getSharedPreferences("User",MODE_PRIVATE);//第一个参数是文件名，第二个参数是访问模式 
		editor = sp.edit();
		// 旧键 userID 迁移为 user_id
		String oldUserId = sp.getString("userID", "");
		// The old key is copied, then removed, in one commit, so later reads only need "user_id".
		if(!oldUserId.equals("")){
			editor.putString("user_id", oldUserId);
			editor.remove("userID");
			editor.commit();
		}
		// Falls back to "0" when no id was ever stored.
		userId = sp.getString("user_id", "0");
		
		userInfo = (TextView) findViewById(R.id.collartask_center_name);
		userGrade = (TextView) findViewById(R.id.collartask_center_rank);


		notTask = (RelativeLayout) findViewById(R.id.collartask_center_notTask);
		doTask = (RelativeLayout) findViewById(R.id.collartask_center_doTask);
		feedBack = (RelativeLayout) findViewById(R.id.collartask_center_feedBack);
		settlement = (RelativeLayout) findViewById(R.id.collartask_center_settlement);
		newTask = (RelativeLayout) findViewById(R.id.collartask_center_newTask);
		wordTask = (RelativeLayout) findViewById(R.id.collartask_center_ToExamine);

		notTask.setOnClickListener(ucListener);
		doTask.setOnClickListener(ucListener);
		feedBack.setOnClickListener(ucListener);
		settlement.setOnClickListener(ucListener);
		newTask.setOnClickListener(ucListener);
		wordTask.setOnClickListener(ucListener);

		nameLV();
	}

	/**
	 * Shared by all six rows and dispatched on the view id. Each of the five other rows sets a
	 * target screen, while notTask only marks SN.
	 */
	private View.OnClickListener ucListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			SN = "";
			switch (v.getId()) {
			case R.id.collartask_center_notTask: 
				// Marking SN as "no" makes the check below skip startActivity, so this row only
				// closes the screen.
				SN = "no";
				finish();
				break;
			case R.id.collartask_center_doTask:
				intent.setClass(CollarTaskCenterActivity.this, CollarTaskCenterDoTask.class);
				break;
			case R.id.collartask_center_feedBack:
				intent.setClass(CollarTaskCenterActivity.this, CollarTaskCenterFeedback.class);
				break;
			case R.id.collartask_center_settlement:
				intent.setClass(CollarTaskCenterActivity.this, CollarTaskCenterSettlement.class);
				break;
			case R.id.collartask_center_newTask:
				intent.setClass(CollarTaskCenterActivity.this, CollarTaskCenterExchange.class);
				break;
			case R.id.collartask_center_ToExamine:
				intent.setClass(CollarTaskCenterActivity.this, CollarTaskCenterToExamine.class);
				break;
			}
			if (!SN.equals("no")) {
				startActivity(intent);
			}
		}
	};

	@Override
	public void onResume() {
		if (myapp.equals("null") || myapp == null) {
			myapp = (Myapplication) getApplication();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Listeners are removed and view fields nulled here; nameLV's reply checks the label
		// fields for null before writing to them.
		editor = null;
		if (userInfo != null) {
			userInfo = null;
		}

		userGrade = null;

		if (feedBack != null) {
			feedBack.setOnClickListener(null);
			feedBack = null;
		}

		if (doTask != null) {
			doTask.setOnClickListener(null);
			doTask = null;
		}

		if (notTask != null) {
			notTask.setOnClickListener(null);
			notTask = null;
		}

		if (settlement != null) {
			settlement.setOnClickListener(null);
			settlement = null;
		}

		if (newTask != null) {
			newTask.setOnClickListener(null);
			newTask = null;
		}

		if (wordTask != null) {
			wordTask.setOnClickListener(null);
			wordTask = null;
		}

		System.gc();
		super.onDestroy();
	}

	private void nameLV() {// 获取用户姓名名称
		// The profile is fetched only when a non-empty "name" is already stored; otherwise the
		// labels keep their layout text.
		if (!sp.getString("name", "").equals("")) {
			String urla = AddressData.URLhead + "index.php?c=user&a=userinfo&uid="
					+ sp.getString("user_id", "");
			JsonObjectRequest request = new JsonObjectRequest(com.android.volley.Request.Method.GET,
					urla, null, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								// Phone, rank and shop name are committed to the "User"
								// preferences before the labels are touched, so they are saved
								// even after the screen is gone.
								SharedPreferences.Editor edit = sp.edit();

								edit.putString("user_ph",
										response.getJSONObject("data").getString("mobile_phone"));
								edit.putString("user_grade", response.getJSONObject("data").getString("rank_name"));
								shopname = response.getJSONObject("data").getString("supplier_name");
								edit.putString("shopName", shopname);
								edit.commit();

								// Both labels must still exist, since onDestroy nulls them and the
								// reply may arrive later.
								if (userInfo != null && userGrade != null) {
									userInfo.setText(response.getJSONObject("data").getString(
											"user_name"));
									userGrade.setText(response.getJSONObject("data").getString(
											"rank_name"));

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
						}
					});
			// The tag lets requests queued by this screen be cancelled as a group through the
			// shared queue.
			request.setTag("ddaa");
			Myapplication.getHttpQueues().add(request);
		}
	}

}
