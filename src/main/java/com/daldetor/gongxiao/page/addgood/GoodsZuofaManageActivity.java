/*
 * Loads the "gongyi" entries of one good from the server, shows them as a checkable list, and
 * deletes the ticked entries after the user confirms. orderDatajson fetches the good with Volley,
 * appends a GoodZuoLiaoBean per entry to listZuofa and fills mCBFlag per position. It then posts
 * message 3 through MyThreadPool so mHandler runs changeLayout3, which binds the adapter. The
 * adapter writes checkbox changes back through the static Instance into mCBFlag, MoSelects_zf and
 * yes_or_no, and the delete button sends MoSelects_zf. Select-all and cancel clear the list and
 * refetch instead of changing rows in place.
 */
package com.daldetor.gongxiao.page.addgood;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.MyThreadPool;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;
import com.daldetor.gongxiao.page.SpAccountListview;
import com.daldetor.gongxiao.page.caipu.CaiPuCreateActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsZuofaManageActivity extends BaseActivity implements OnClickListener {


	private TextView  order_allchoice;
	private SpAccountListview goodsedit_zuofa;
	private TextView order_nochoice;
	private GoodsZuofaManageAdapter adapterZuofa;
	private String stringExtraid;
	private String goodOrcaipu;
	/**
	 * Set true by select-all and false by cancel; it is only read while yes_or_no is true.
	 */
	private boolean selection_or_cancel;

	/**
	 * Maps each selected entry's accessories_id to itself. orderDatajson recreates it empty on
	 * every load, so earlier selections are dropped. The adapter's checkbox listener adds and
	 * removes keys here, and the whole object is sent to deleteClick.
	 */
	public JSONObject MoSelects_zf;
	private TextView goodmanage_del;
	private String daiBianji;
	// 创建集合
	private List<GoodZuoLiaoBean> listZuofa = new ArrayList<GoodZuoLiaoBean>();
	// 声明静态变量
		public static GoodsZuofaManageActivity Instance = null;
		/**
		 * Runs on the main looper, so the list is redrawn on the UI thread; only what == 3 does
		 * anything.
		 */
		@SuppressLint("HandlerLeak")
		private Handler mHandler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				switch (msg.what) {
				case 3:
					changeLayout3();
					break;
				default:
					break;
				}
			}
		};
		// 集合，用于存储checkbox
		public Map<Integer, Boolean> mCBFlag = new HashMap<Integer, Boolean>();
		/**
		 * True only from select-all until a checkbox changes or setDataUpdate runs; while true,
		 * the next load marks rows as selected.
		 */
		public boolean yes_or_no = false;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.activity_goods_zuofamanage);
			
	        AppClose.getInstance().addActivity(this);// add activity
			Instance = this;
			stringExtraid = getIntent().getStringExtra("good_ID");
			daiBianji = getIntent().getStringExtra("daibianji");
			goodOrcaipu = getIntent().getStringExtra("goodOrcaipu");
			
	        initView();
	        // The first load leaves every row unchecked.
	        orderDatajson(false);
	    }

		@Override
		protected void onDestroy() {
			super.onDestroy();
			// The check stops a newer instance's reference from being wiped when an older instance
			// is destroyed.
			if (Instance == this) {
				Instance = null;
			}
		}
         
	
		private void initView() {
		   ImageButton back_fanhui = (ImageButton) findViewById(R.id.order_back);
		   order_allchoice = (TextView) findViewById(R.id.order_allchoice);
		   goodsedit_zuofa = (SpAccountListview) findViewById(R.id.goodsedit_zuofa);
		   order_nochoice = (TextView) findViewById(R.id.order_nochoice);
		   goodmanage_del = (TextView) findViewById(R.id.goodmanage_del);
		   
		   back_fanhui.setOnClickListener(this);
		   order_allchoice.setOnClickListener(this);
		   order_nochoice.setOnClickListener(this);
		   goodmanage_del.setOnClickListener(this);
		}
		

		/**
		 * 
		 * 做法数据请求
		 */
		private void orderDatajson(final boolean boo) {
			// The adapter's listener puts ids into this new object, so it must exist before rows
			// are bound.
			MoSelects_zf = new JSONObject();
			String zhuLiaoshowUrl = AddressData.URLhead + "?c=goods&a=edit_goods&goods_id="+stringExtraid;
			System.out.println("--管理做法页面的数据url:" + zhuLiaoshowUrl);

			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
					Request.Method.GET, zhuLiaoshowUrl, null,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {

							try {

								if (response.getString("data") != null
										|| !"".equals(response
												.getString("data"))) {
								
									// 总数据接口
									JSONObject zongshu = response
											.getJSONObject("data");
									// A "gongyi" value of "" or "null" skips building rows, but
									// the refresh message is still posted below.
									if (!zongshu.getString("gongyi").equals("")
											&& !zongshu.getString("gongyi").equals(
													"null")
											&& zongshu.getString("gongyi") != null) {
									
										JSONArray zuofaArray = zongshu
												.getJSONArray("gongyi");


										// Rows are appended, not replaced, so every caller except
										// the first load clears listZuofa before calling.
										for (int i = 0; i < zuofaArray.length(); i++) {

											GoodZuoLiaoBean bean = new GoodZuoLiaoBean();

											bean.zuofaid = zuofaArray.getJSONObject(i)
													.getString("accessories_id");
											bean.goodsid = zuofaArray.getJSONObject(i)
													.getString("goodsid");
											bean.zuofaname = zuofaArray.getJSONObject(i)
													.getString("goods_con");
											bean.zuofaimage = zuofaArray.getJSONObject(i)
													.getString("img");
											bean.zuofachengben = zuofaArray.getJSONObject(i)
													.getString("price");
											bean.zuofareadytime = zuofaArray.getJSONObject(i)
													.getString("making_time");
											String flag = "0";
					
											// 勾选全部
											if (yes_or_no) {
												if (selection_or_cancel) {
													if (flag.equals("0")) {
														bean.checkbox_zf = true;
														if (null != MoSelects_zf) {
															MoSelects_zf.put(bean.zuofaid,
																	bean.zuofaid);
														}
													} else {
														bean.checkbox_zf = false;
													}
													// 取消勾选
												} else {
													bean.checkbox_zf = false;
												}
											}
											
									
											listZuofa.add(bean);
										}

										// Flags are keyed by list position and read by the
										// adapter's setChecked. Positions beyond the new size keep
										// their old values, because entries are only overwritten.
										if (boo) {
											for (int i = 0; i < listZuofa.size(); i++) {
												mCBFlag.put(i, true);
											}
										} else {
											for (int i = 0; i < listZuofa.size(); i++) {
												mCBFlag.put(i, false);
											}
										}
									}
									// The send goes through a pool thread, but changeLayout3 runs
									// on the main thread via mHandler.
									MyThreadPool.submit(new Runnable() {
										public void run() {
											mHandler.sendEmptyMessage(3);
										}
									});
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							error.printStackTrace();
						}
					});
			
			// Allows a 20 s timeout with one retry and a backoff multiplier of 1.0.
			jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
					20000, 1, 1.0f));
			jsonObjectRequest.setTag("zhuliaoshow");
			Myapplication.getHttpQueues().add(jsonObjectRequest);
		}
		
		/**
		 * 刷新做法列表
		 */
		private void changeLayout3() {
			// The adapter shares listZuofa, so callers that cleared it and notified the adapter
			// already show an empty list; nothing more is needed here.
			if (listZuofa.size() == 0) {
				return;
			}
			// The adapter is created once on the shared list; later loads pass the same list to
			// setChanges, which redraws.
			if (null == adapterZuofa) {
				adapterZuofa = new GoodsZuofaManageAdapter(this, listZuofa,"zfmanage");
				goodsedit_zuofa.setAdapter(null);
				goodsedit_zuofa.setAdapter(adapterZuofa);
			} else {
				adapterZuofa.setChanges(listZuofa,"zfmanage");
			}

		}
	
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.order_back:
				this.finish();
				
				break;
				
			case R.id.order_allchoice:// 全选
				
				if (null != listZuofa) {
					listZuofa.clear();
				}
				if (null != adapterZuofa) {
					adapterZuofa.notifyDataSetChanged();
				}
				yes_or_no = true;
				selection_or_cancel = true;
				// Passing true sets every mCBFlag entry, and the two flags set above make each
				// bean's id go into the new MoSelects_zf.
				orderDatajson(true);

				break;
			case R.id.order_nochoice:// 取消
				if (null != listZuofa) {
					listZuofa.clear();
				}
				if (null != adapterZuofa) {
					adapterZuofa.notifyDataSetChanged();
				}
				yes_or_no = false;
				selection_or_cancel = false;
				// orderDatajson replaces this at once with a new empty object.
				MoSelects_zf = null;
				orderDatajson(false);
				break;
			case R.id.goodmanage_del:// 删除
				
				// Sends whatever is selected now, which may be an empty object if nothing is
				// ticked.
				dialogDelSome(MoSelects_zf);
				break;
			default:
				break;
			}
		}
		
		// 删除提示
		private void dialogDelSome(final JSONObject gid) {
			
			  
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("你确定删除吗？").setCancelable(false).setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							deleteClick(gid);
						}
					}).setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		}


		/**
		 * Posts {"accessories_id": <selection object>} and treats errcode "0" as success.
		 */
		private void deleteClick(final JSONObject gid) {
			String url = AddressData.URLhead +"?c=goods&a=accessories_delete";

			JSONObject jo = new JSONObject();
			try {
				jo.put("accessories_id", gid);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			JsonObjectRequest jor = new JsonObjectRequest(Request.Method.POST,
					url, jo, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								System.out.println("--删除工艺返回errorMessage信息 :"
										+ response.getString("errorMessage"));
								System.out.println("--删除工艺返回errcode信息 :"
										+ response.getString("errcode"));
								// On success, the screen that opened this one is told to refresh
								// and this activity closes. Any other code shows a toast and
								// reloads the list unchecked.
								if ("0".equals(response.getString("errcode"))) {
									System.out.println("--删除工艺返回信息 :"
											+ response.getString("errorMessage"));
									// 成功

									Toast.makeText(GoodsZuofaManageActivity.this,
											"删除成功", Toast.LENGTH_SHORT).show();
									
									// "caipu" is checked before "bj". The matching screen is told
									// only if its static instance is still set.
									if ("caipu".equals(goodOrcaipu)) {
										if (CaiPuCreateActivity.instance != null) CaiPuCreateActivity.instance.setChangeData();
									}else if ("bj".equals(daiBianji)) {
										if (GoodsEditDaiBianActivity.instance != null) GoodsEditDaiBianActivity.instance.setChangeData();
									} else {
										if (GoodsEditActivity.instance != null) GoodsEditActivity.instance.setChangeData();
									}
									
									GoodsZuofaManageActivity.this.finish();

								} else {
									// 失败
									Toast.makeText(GoodsZuofaManageActivity.this,
											"删除失败", Toast.LENGTH_SHORT).show();
									setDataUpdate();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							error.printStackTrace();
							Toast.makeText(GoodsZuofaManageActivity.this, "数据请求失败",
									Toast.LENGTH_SHORT).show();
						}
					});

			jor.setTag("deleteYL");
			Myapplication.getHttpQueues().add(jor);
		}
		
		/**
		 * Reloads with no rows auto-selected; selection_or_cancel is left as it was. The view
		 * check skips the request if initView has not run.
		 */
		private void setDataUpdate() {
			if (null != listZuofa) {
				listZuofa.clear();
			}
			if (null != adapterZuofa) {
				adapterZuofa.notifyDataSetChanged();
			}
			yes_or_no = false;
			if (null != goodsedit_zuofa) {
				orderDatajson(false);
			}
		}
	
	
}
