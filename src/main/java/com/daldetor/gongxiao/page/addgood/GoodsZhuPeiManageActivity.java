/*
 * Shows the main or secondary ingredient rows of one goods record fetched from the server. The
 * user can select all or none, delete the selection, or open a row in GoodsEditSearchActivity to
 * edit it. onCreate reads the intent extras and calls orderDatajson, whose Volley callback fills
 * listZhu and listPei and posts messages 1 and 2 through MyThreadPool to mHandler, which then
 * builds or updates the two adapters on the main thread. Select-all and select-none clear both
 * lists and fetch again, and the flags decide whether each row comes back checked and recorded in
 * MoSelects_z or MoSelects_p. A successful delete, the back button and the back key each tell one
 * of three calling pages to refresh, then finish.
 */
package com.daldetor.gongxiao.page.addgood;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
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

/**
 * 管理配料和主料的编辑，可跳转到编辑页面
 */
public class GoodsZhuPeiManageActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Both lists sit in the layout, and initView shows only the one chosen by stringExtratype.
	 */
	private SpAccountListview goodsedit_zhu, goodedit_pei_lv;
	private TextView goodmanage_del;
	/**
	 * Goods id from the "good_ID" extra, used in the fetch URL and passed on to the search page.
	 */
	private String stringExtraid;
	/**
	 * Value of the "typeZP" extra: "1" or "2" picks the visible list and the selection set to
	 * delete, and it is also handed to both adapters.
	 */
	private String stringExtratype;
	private GoodsZhuPeiManageAdapter adapterZhu, adapterPei;
	/**
	 * Rows only accumulate, because orderDatajson appends and never clears, so every caller that
	 * fetches again clears these lists first.
	 */
	private List<GoodZuoLiaoBean> listZhu = new ArrayList<GoodZuoLiaoBean>();
	private List<GoodZuoLiaoBean> listPei = new ArrayList<GoodZuoLiaoBean>();
	/**
	 * Built during field initialisation on the main thread, so dispatchMessage runs on the UI
	 * thread: message 1 redraws the main list, message 2 the secondary list, and anything else is
	 * ignored.
	 */
	private Handler mHandler = new Handler() {
		// 在此方法中进行handlerMessage的操作
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1:
				changeLayout1();
				break;
			case 2:
				changeLayout2();
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Set to the most recently created instance in onCreate and never cleared in this class.
	 */
	public static GoodsZhuPeiManageActivity Instance = null;
	/**
	 * "bj" sends the refresh to GoodsEditDaiBianActivity, but only when goodOrcaipu is not
	 * "caipu".
	 */
	private String daiBianji;
	/**
	 * Maps a row position to a checked flag, and is rewritten on every fetch.
	 */
	public Map<Integer, Boolean> mCBFlag = new HashMap<Integer, Boolean>();
	private TextView order_allchoice;
	private TextView order_nochoice;
	/**
	 * 判断是否是全选和全部取消
	 **/
	private boolean selection_or_cancel;
	/**
	 * 判断是否执行全部刷新显示
	 **/
	public boolean yes_or_no = false;
	public JSONObject MoSelects_z; //选择删除主料
	public JSONObject MoSelects_p; //选择删除的配料
	/**
	 * "caipu" sends the refresh to CaiPuCreateActivity, and this test wins over daiBianji.
	 */
	private String goodOrcaipu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_goods_manage);
		AppClose.getInstance().addActivity(this);
		Instance = this;
		Intent intent = getIntent();
		stringExtraid = intent.getStringExtra("good_ID");
		stringExtratype = intent.getStringExtra("typeZP");
		daiBianji = intent.getStringExtra("daibianji");
		goodOrcaipu = intent.getStringExtra("goodOrcaipu");
		initView();
		// The first load has no row selected.
		orderDatajson(false);
	}

	private void initView() {
		ImageButton back_fanhui = (ImageButton) findViewById(R.id.order_back);// 返回
		order_allchoice = (TextView) findViewById(R.id.order_allchoice);// 全选
		order_nochoice = (TextView) findViewById(R.id.order_nochoice);// 取消
		goodsedit_zhu = (SpAccountListview) findViewById(R.id.goodsedit_zhu_gva);// 主料
		goodedit_pei_lv = (SpAccountListview) findViewById(R.id.goodedit_pei_lv);// 配料
		goodmanage_del = (TextView) findViewById(R.id.goodmanage_del);// 删除

		// Any other typeZP value leaves both lists at the layout's default visibility.
		if ("1".equals(stringExtratype)) {
			goodsedit_zhu.setVisibility(View.VISIBLE);
			goodedit_pei_lv.setVisibility(View.GONE);
		} else if ("2".equals(stringExtratype)) {
			goodsedit_zhu.setVisibility(View.GONE);
			goodedit_pei_lv.setVisibility(View.VISIBLE);
		}

		back_fanhui.setOnClickListener(this);
		order_allchoice.setOnClickListener(this);
		order_nochoice.setOnClickListener(this);
		goodmanage_del.setOnClickListener(this);

	}

	/**
	 * 获取主料配料json数据
	 * @param checkAll 是否全选
	 */
	private void orderDatajson(final boolean checkAll) {
		// Fresh, empty selection sets on every fetch, so select-all rebuilds them only from the
		// rows that come back.
		MoSelects_z = new JSONObject();
		MoSelects_p = new JSONObject();
		// 获取全部数据
		String zhuLiaoshowUrl = AddressData.URLhead + "?c=goods&a=edit_goods&goods_id="
				+ stringExtraid;
		// For a good_ID of "7" the URL ends in "?c=goods&a=edit_goods&goods_id=7".
		JsonObjectRequest zhuliaoshow = new JsonObjectRequest(Method.GET,
				zhuLiaoshowUrl, null, new Listener<JSONObject>() {

					public void onResponse(JSONObject arg0) {
						// A missing "data", "zhuliao" or "peiliao" key, or a non-array value,
						// throws JSONException and skips the rest. Rows parsed before the throw
						// stay in the lists, and a message already posted still runs.
						try {
							// 判断返回得到的数据
							if (arg0.getString("data") != null
									|| !"".equals(arg0.getString("data"))) {
								JSONObject zongshu = arg0.getJSONObject("data");
								// The server may send "" or the text "null" instead of an array;
								// either one skips parsing, but message 1 is still posted below.
								if (!zongshu.getString("zhuliao").equals("")
										&& !zongshu.getString("zhuliao")
												.equals("null")
										&& zongshu.getString("zhuliao") != null) {
									JSONArray zhuArray = zongshu
											.getJSONArray("zhuliao");
									int zhuCount = zhuArray.length();
									for (int i = 0; i < zhuCount; i++) {
										GoodZuoLiaoBean zbb = new GoodZuoLiaoBean();
										zbb.zhuid = zhuArray.getJSONObject(i)
												.getString("accessories_id");
										zbb.goodsid = zhuArray.getJSONObject(i)
												.getString("goodsid");
										zbb.zhuname = zhuArray.getJSONObject(i)
												.getString("name");
										zbb.zhufenliang = zhuArray.getJSONObject(
												i).getString("num");
										zbb.zhudanjia = zhuArray.getJSONObject(i)
												.getString("price");
										zbb.zhuzongjia = zhuArray.getJSONObject(
												i).getString("amount");
										zbb.zhudanwei = zhuArray.getJSONObject(i)
												.getString("goods_unit");
										// status is always "0", so under select-all every row is
										// checked and its accessories_id is stored as both key and
										// value: id "12" adds {"12":"12"} to MoSelects_z. When
										// yes_or_no is false, checkbox_z keeps its default.
										String status = "0";
										if (yes_or_no) {// 全选时
											if (selection_or_cancel) {
												if (status.equals("0")) {
													zbb.checkbox_z = true;
													if (MoSelects_z != null) {
														MoSelects_z.put(zbb.zhuid,
																zbb.zhuid);
													}
												} else {
													zbb.checkbox_z = false;
												}
											} else {
												zbb.checkbox_z = false;
											}
										}
										listZhu.add(zbb);
									}
									// Positions 0 to size-1 all get the checkAll value.
									if (checkAll) {
										for (int i = 0; i < listZhu.size(); i++) {
											mCBFlag.put(i, true);
										}
									} else {
										for (int j = 0; j < listZhu.size(); j++) {
											mCBFlag.put(j, false);
										}
									}
								}
								// The message is sent from a pool thread and handled on the main
								// thread, and it is sent even when there are no rows.
								MyThreadPool.submit(new Runnable() {
									public void run() {
										mHandler.sendEmptyMessage(1);

									}
								});
								if (!zongshu.getString("peiliao").equals("")
										&& !zongshu.getString("peiliao").equals(
												"null")
										&& zongshu.getString("peiliao") != null) {
									JSONArray peiArray = zongshu
											.getJSONArray("peiliao");
									// Secondary rows are parsed the same way into the pei fields
									// of the bean.
									for (int m = 0; m < peiArray.length(); m++) {
										GoodZuoLiaoBean pbb = new GoodZuoLiaoBean();
										pbb.peiid = peiArray.getJSONObject(m)
												.getString("accessories_id");
										pbb.goodsid = peiArray.getJSONObject(m)
												.getString("goodsid");
										pbb.peiname = peiArray.getJSONObject(m)
												.getString("name");
										pbb.peifenliang = peiArray.getJSONObject(m)
												.getString("num");
										pbb.peidanjia = peiArray.getJSONObject(m)
												.getString("price");
										pbb.peizongjia = peiArray.getJSONObject(m)
												.getString("amount");
										pbb.peidanwei = peiArray.getJSONObject(m)
												.getString("goods_unit");
										String status = "0";
										if (yes_or_no) {// 全选时
											if (selection_or_cancel) {
												if (status.equals("0")) {
													pbb.checkbox_p = true;
													if (MoSelects_p != null) {
														MoSelects_p.put(pbb.peiid,
																pbb.peiid);
													}
												} else {
													pbb.checkbox_p = false;
												}
											} else {
												pbb.checkbox_p = false;
											}
										}
										listPei.add(pbb);
									}

									// mCBFlag is shared by both lists and keyed only by position,
									// so these entries overwrite the main list's entries at the
									// same indices. Higher indices keep the main list's value.
									if (checkAll) {
										for (int i = 0; i < listPei.size(); i++) {
											mCBFlag.put(i, true);
										}
									} else {
										for (int j = 0; j < listPei.size(); j++) {
											mCBFlag.put(j, false);
										}
									}
								}
								MyThreadPool.submit(new Runnable() {
									public void run() {
										mHandler.sendEmptyMessage(2);

									}
								});
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new ErrorListener() {

					public void onErrorResponse(VolleyError arg0) {
						arg0.printStackTrace();
					}
				});
		// 20-second timeout and one retry; with a backoff multiplier of 1.0 the retry also waits
		// 20 seconds.
		zhuliaoshow.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, 1.0f));
		// The tag lets the queue cancel this request by name.
		zhuliaoshow.setTag("zhuliaoshow");
		Myapplication.getHttpQueues().add(zhuliaoshow);
	};

	private void changeLayout1() {
		// With no rows, the adapter and listener are left alone, so an existing adapter keeps
		// showing its last data unless setDataUpdate has notified it.
		if (listZhu.size() == 0) {// 无数据时不显示
		} else {
			// The first call creates the adapter; later calls hand it the same list through
			// setChanges.
			if (adapterZhu == null) {
				adapterZhu = new GoodsZhuPeiManageAdapter(
						GoodsZhuPeiManageActivity.this, listZhu, stringExtratype);
				goodsedit_zhu.setAdapter(null);
				goodsedit_zhu.setAdapter(adapterZhu);
			} else {
				adapterZhu.setChanges(listZhu, stringExtratype);
			}

			// The listener is set again on each redraw and reads listZhu when the click happens,
			// so a position maps to the current row.
			goodsedit_zhu.setOnItemClickListener(new OnItemClickListener() {
				// 传递主料对应值到到搜索页面
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The search page gets type "1", the goods id and every field of the tapped
					// row.
					Intent addZhuCai = new Intent(
							GoodsZhuPeiManageActivity.this,
							GoodsEditSearchActivity.class);
					addZhuCai.putExtra("typeZP", "1");
					addZhuCai.putExtra("good_ID", stringExtraid);
					addZhuCai.putExtra("accessories_id", listZhu.get(position).zhuid);
					addZhuCai.putExtra("num", listZhu.get(position).zhufenliang);
					addZhuCai.putExtra("name", listZhu.get(position).zhuname);
					addZhuCai.putExtra("price", listZhu.get(position).zhudanjia);
					addZhuCai.putExtra("amount", listZhu.get(position).zhuzongjia);
					addZhuCai.putExtra("goods_unit", listZhu.get(position).zhudanwei);
					startActivity(addZhuCai);
				}
			});
		}
	}

	/**
	 * Mirrors changeLayout1 for the secondary list.
	 */
	private void changeLayout2() {
		if (listPei.size() == 0) {// 无数据时不显示
		} else {
			if (adapterPei == null) {
				adapterPei = new GoodsZhuPeiManageAdapter(
						GoodsZhuPeiManageActivity.this, listPei, stringExtratype);
				goodedit_pei_lv.setAdapter(null);
				goodedit_pei_lv.setAdapter(adapterPei);
			} else {
				adapterPei.setChanges(listPei, stringExtratype);
			}

			goodedit_pei_lv.setOnItemClickListener(new OnItemClickListener() {
				// 传递配料对应的值到搜索页面
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent addPeiCai = new Intent(
							GoodsZhuPeiManageActivity.this,
							GoodsEditSearchActivity.class);
					// Type "2" marks the row as secondary for the search page.
					addPeiCai.putExtra("typeZP", "2");
					addPeiCai.putExtra("good_ID", stringExtraid);
					addPeiCai.putExtra("accessories_id", listPei.get(position).peiid);
					addPeiCai.putExtra("num", listPei.get(position).peifenliang);
					addPeiCai.putExtra("name", listPei.get(position).peiname);
					addPeiCai.putExtra("price", listPei.get(position).peidanjia);
					addPeiCai.putExtra("amount", listPei.get(position).peizongjia);
					addPeiCai.putExtra("goods_unit", listPei.get(position).peidanwei);
					startActivity(addPeiCai);
				}
			});
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_back:
			// The page to refresh is picked in this order: "caipu" in goodOrcaipu, then "bj" in
			// daiBianji, else the goods edit page. The same order is used after a delete and on
			// the back key.
			if ("caipu".equals(goodOrcaipu)) {
				// Each null check skips a calling page that is not alive.
				if (CaiPuCreateActivity.instance != null) CaiPuCreateActivity.instance.setChangeData();
			} else if ("bj".equals(daiBianji)) {
				if (GoodsEditDaiBianActivity.instance != null) GoodsEditDaiBianActivity.instance.setChangeData();

			} else {
				if (GoodsEditActivity.instance != null) GoodsEditActivity.instance.setChangeData();
			}
			GoodsZhuPeiManageActivity.this.finish();
			break;
		case R.id.order_allchoice:// 全选操作
			// Cleared first because orderDatajson only appends.
			if (listZhu != null) {
				listZhu.clear();
			}
			if (listPei != null) {
				listPei.clear();
			}
			// With both flags true, the response checks every row and fills both selection sets.
			yes_or_no = true;
			selection_or_cancel = true;
			orderDatajson(true);
			break;
		case R.id.order_nochoice:// 取消操作
			if (listZhu != null) {
				listZhu.clear();
			}
			if (listPei != null) {
				listPei.clear();
			}
			yes_or_no = false;
			selection_or_cancel = false;
			// orderDatajson at once replaces these nulls with empty objects, so the selection ends
			// empty rather than null.
			MoSelects_z = null;
			MoSelects_p = null;
			orderDatajson(false);
			break;
		case R.id.goodmanage_del: //删除功能
			// For a typeZP other than "1" or "2", no dialog appears.
			if ("1".equals(stringExtratype)) {
				dialogDelSome(MoSelects_z); //主材
			}
			
			if ("2".equals(stringExtratype)) {
				dialogDelSome(MoSelects_p); //配料
			}
			
			System.out.println("选中的主料条目"+MoSelects_z);
			System.out.println("选中的配料条目"+MoSelects_p);
			break;
		}
	}

	/**
	 * 弹出确认删除所选条目的对话框
	 * @param gids 选中的条目
	 */
	private void dialogDelSome(final JSONObject gids) {
		// 显示对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(
				GoodsZhuPeiManageActivity.this);
		// Not cancelable, so only the two buttons close it.
		builder.setMessage("你确定删除吗？").setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Receives the selection object that was current when the dialog was
						// built.
						deleteClick(gids); // 删除所选条目
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * 删除所选条目
	 * @param gids 选中的条目
	 * @action:这里网络状态未判断
	 */
	private void deleteClick(final JSONObject gids) {
		String url = AddressData.URLhead+"?c=goods&a=accessories_delete";
		System.out.println("--删除原料返回url :" + url);
		// With ids "12" and "15" selected, the body is {"accessories_id":{"12":"12","15":"15"}}.
		JSONObject jo = new JSONObject();
		try {
			jo.put("accessories_id", gids);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		System.out.println("--删除原料传递信息 :" + jo);
		// 网络请求返回Json值
		final JsonObjectRequest deleteyuanliao = new JsonObjectRequest(
				Method.POST, url, jo, new Listener<JSONObject>() {

					public void onResponse(JSONObject arg0) {
						try {
							// A missing errorMessage or errcode throws JSONException, caught
							// below, so no toast is shown and the page stays open.
							System.out.println("--删除原料返回errorMessage信息 :"
									+ arg0.getString("errorMessage"));
							System.out.println("--删除原料返回errcode信息 :"
									+ arg0.getString("errcode"));
							// errcode "0" means the delete worked; any other code shows a failure
							// toast and reloads.
							if ("0".equals(arg0.getString("errcode"))) {
								System.out.println("--删除原料返回信息 :"
										+ arg0.getString("errorMessage"));
								Toast.makeText(GoodsZhuPeiManageActivity.this,
										"删除成功", Toast.LENGTH_SHORT).show();

								// Same order of calling pages as the back button and back key.
								if ("caipu".equals(goodOrcaipu)) {
									if (CaiPuCreateActivity.instance != null) CaiPuCreateActivity.instance
											.setChangeData();
								} else if ("bj".equals(daiBianji)) {
									if (GoodsEditDaiBianActivity.instance != null) GoodsEditDaiBianActivity.instance
											.setChangeData();
								} else {
									if (GoodsEditActivity.instance != null) GoodsEditActivity.instance.setChangeData();
								}
								// Finishes only after the calling page has been told to refresh.
								GoodsZhuPeiManageActivity.this.finish();
							} else {
								Toast.makeText(GoodsZhuPeiManageActivity.this,
										"删除失败", Toast.LENGTH_SHORT).show();
								// Reloads with nothing selected.
								setDataUpdate();// 开始加载数据
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {

					// On a network or server error only a toast appears; rows and selection stay
					// as they were.
					public void onErrorResponse(VolleyError arg0) {
						arg0.printStackTrace();
						Toast.makeText(GoodsZhuPeiManageActivity.this,
								"数据请求失败", Toast.LENGTH_SHORT).show();
					}
				});
		// No retry policy is set here, so Volley's default applies.
		deleteyuanliao.setTag("deleteYL");
		Myapplication.getHttpQueues().add(deleteyuanliao);
	}
	/**
	 * 删除数据后的刷新
	 * @action:这里网络状态不判断
	 */
	public void setDataUpdate() {
		// Lists are cleared and the adapters notified so the screen shows empty until the response
		// arrives; the fetch then also resets both selection sets.
		if (listZhu != null) {
			listZhu.clear();
		}
		if (adapterZhu != null) {
			adapterZhu.notifyDataSetChanged();
		}
		if (listPei != null) {
			listPei.clear();
		}
		if (adapterPei != null) {
			adapterPei.notifyDataSetChanged();
		}
		orderDatajson(false);
	}
	@Override
	public void onBackPressed() {
		// By default super.onBackPressed finishes this activity; the calling page is refreshed
		// afterwards, in the same order as the back button.
		super.onBackPressed();
		if ("caipu".equals(goodOrcaipu)) {
			if (CaiPuCreateActivity.instance != null) CaiPuCreateActivity.instance.setChangeData();
		} else if ("bj".equals(daiBianji)) {
			if (GoodsEditDaiBianActivity.instance != null) GoodsEditDaiBianActivity.instance.setChangeData();
		} else {
			if (GoodsEditActivity.instance != null) GoodsEditActivity.instance.setChangeData();
		}
		GoodsZhuPeiManageActivity.this.finish();
	};
}
