/*
 * Shows one delivery order, chosen by the delivery_id intent extra, and lets the user ship it.
 * onCreate runs init(), which looks up the views, reads the extras and shows the action rows for
 * the infor extra; orderJson() then fetches the detail and fills the views, the product list and
 * the status, order_id and supplier_id fields. A ship click builds a JSON body from the editable
 * logistics fields, asks for confirmation if some are blank, and hands it to nextTOPost(). Every
 * successful action reloads the detail through orderJson(). The shared Ourl field must be set
 * before nextTO() or nextTOPost() runs, because both read it. onDestroy cancels the detail request
 * and nulls the views.
 */
package com.daldetor.gongxiao.page.usercenter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.Adapter.ShopOrderTOAdapter;
import com.daldetor.gongxiao.page.Adapter.ShopOrderTOAdapter2;
import com.daldetor.gongxiao.page.BaseActivity;
import com.daldetor.gongxiao.page.Bean.ShopOrderTOBean;
import com.daldetor.gongxiao.page.Bean.ShopOrderTOBean2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each orderJson() call in this class comes right after show(), and orderJson() calls dismiss() on
 * every outcome: success, a JSON error and a network error. Keep that pairing when adding a new
 * reload path.
 */
public class Library_outDetails extends BaseActivity {

	// ListView
	private ListView listView;

	// 列表对集合进行数据加载
	private List<ShopOrderTOBean> list;

	// 详情适配器
	private ShopOrderTOAdapter adapter;

	// ListView
	private ListView GoWho;

	// 列表对集合进行数据加载
	private List<ShopOrderTOBean2> listWho;

	// 指派对象适配器
	private ShopOrderTOAdapter2 adapterWho;

	// 返回
	private ImageButton back;

	// 订单编号
	private TextView orderSn;

	// 订单状态
	private TextView orderStutas;

	// 购买人
	private TextView buypeople;

	// 下单时间
	private TextView downOrderTime;

	// 支付方式
	private TextView payType;

	// 支付时间
	private TextView payTime;

	// 配送方式
	private TextView deliverType;

	// 配送时间
	private TextView deliverGoodTime;

	// 配送编号
	private EditText deliverGoodSn;

	// 代收货款
	private EditText collectionPayment;

	// 物流来源
	private EditText orderSourec;

	// 物流电话
	private EditText logisticsPhone;

	// 可选地址
	private TextView optionalAddress;

	// 单位抬头
	private TextView orderTV2_1;

	// 收款单位
	private TextView orderTV2_2;

	// 发票内容
	private TextView orderTV2_3;

	// 订单附言
	private TextView orderTV2_4;

	// 缺货处理
	private TextView orderTV2_5;

	// 包装方式
	private TextView orderTV2_6;

	// 贺卡
	private TextView orderTV2_7;

	// 贺卡祝福语
	private TextView orderTV2_8;

	// 给买家留言
	private TextView orderTV2_9;

	// 收货人
	private TextView consignee;

	// 收货人电话
	private TextView consigneePhone;

	// 当前全局变量存储
	private SharedPreferences.Editor edit;

	// 电子邮箱
	private TextView email;

	// 送货时间
	private TextView deliverGoodTimes;

	// 收货地址
	private TextView address;

	// 商品总额
	private TextView allPrice;

	// 已付款金额
	private TextView paidPrice;

	// 应付款总额
	private TextView neetPrice;

	// 备注
	private EditText Remarks;

	// 操作 1
	private TextView orderTo_t6;

	// 操作 2
	private LinearLayout RemarksLL;

	// 操作 3
	private LinearLayout LL_t7_0;

	// 操作 4
	private LinearLayout LL_t7_1;

	// 操作 5
	private LinearLayout LL_t7_2;

	// 操作 6
	private LinearLayout LL_t7_3;

	// 操作 7
	private LinearLayout LL_t7_4;

	// 操作 8
	private LinearLayout LL_t7_5;

	// 操作 9
	private LinearLayout LL_t7_6;

	// 操作 10
	private LinearLayout LL_t7_7;

	/**
	 * Checkbox that arms the assign row. Clicking it switches the text of LL_t7_6_TV between two
	 * prompts; clicking that text opens the assignment popup only while the box is checked.
	 */
	private CheckBox LL_t7_6_CB;

	private TextView LL_t7_6_TV;

	// 判断
	private String os;

	/**
	 * Payment-state text. state() and several click cases call equals on it, so it must be
	 * non-null before they run; 未付款 marks an unpaid order.
	 */
	private String ps;

	/**
	 * Shipping-state text compared against 未发货, 配货中, 发货中 and 已发货 to choose which rows are greyed
	 * and which actions proceed.
	 */
	private String shipping_status;

	/**
	 * Set from delivery_order.status on each detail load and null before the first one. "0" greys
	 * the ship row, and the ship click then does nothing.
	 */
	private String status;

	// 订单分配信息窗GoWho
	private PopupWindow gPopupWindow;;

	// 订单分配到谁视图
	private View goodsview;

	// 获取用户全局变量
	private SharedPreferences sp;

	// 操作标记
	private String infor;

	// 请求地址
	private String Ourl;

	// 默认订单号
	private String order_id;

	// 发货单编号
	private String delivery_id;

	/**
	 * Copied from the order object on each load and sent unchanged in the ship body.
	 */
	private String supplier_id;

	/**
	 * Compared only with "6" and "10" in the ship-list case; either value skips the "pay first"
	 * toast.
	 */
	private String pay_id;

	/**
	 * Order matters here. The no-title feature must be requested before setContentView, or the
	 * framework throws. init() must run before orderJson(), because the URL uses the delivery_id
	 * that init() reads and the response writes into the views that init() looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/* 隐藏标题 */
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.library_outdetails);
		show();

		init();

		orderJson();

		// Only the ship row gets its listener at creation; state() attaches the listener to the
		// other rows.
		LL_t7_7.setOnClickListener(actionClickListener);

	}

	// 获取订单全部信息
	private void orderJson() {
		// Example: delivery_id 57 gives URLhead followed by ?c=user&a=delivery_order_detail&id=57.
		String url = AddressData.URLhead + "?c=user&a=delivery_order_detail&id=" + delivery_id;
		System.out.println("详情：" + url);
		// A GET with no body. Volley delivers both listeners on the main thread, so the callbacks
		// can set views directly.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					public void onResponse(JSONObject response) {
						try {

							// getString throws JSONException for any missing key. All assignments
							// after the failing key are then skipped, including the list adapter,
							// and the catch dismisses the loading indicator and shows a message.
							JSONObject job = response.getJSONObject("data").getJSONObject("order");
							// supplier_id and order_id are kept from this response because the
							// ship request body needs them. Shipping is refused until the detail
							// has loaded.
							supplier_id = job.getString("supplier_id");
							// These fill the editable logistics fields that the ship body later
							// reads back. A reload therefore replaces any text the user typed but
							// has not sent.
							orderSourec.setText(job.getString("wuliu"));
							logisticsPhone.setText(job.getString("dianhua"));
							collectionPayment.setText(job.getString("daishou_price"));

							payType.setText(job.getString("pay_name"));
							payTime.setText(job.getString("pay_time"));

							buypeople.setText(job.getString("user_name"));

							// The delivery_order object holds the shipment-level fields (numbers,
							// times, consignee), while the order object above holds the payment,
							// invoice and amount fields.
							JSONObject jo = response.getJSONObject("data").getJSONObject("delivery_order");
							status = jo.getString("status");
							order_id = jo.getString("order_id");
							orderSn.setText(jo.getString("order_sn"));
							downOrderTime.setText(jo.getString("add_time"));
							deliverType.setText(jo.getString("shipping_name"));
							deliverGoodTime.setText(jo.getString("shipping_time"));
							deliverGoodSn.setText(jo.getString("invoice_no"));
							// Cleared on each load rather than filled from the response;
							// deliverGoodTimes below is treated the same way.
							optionalAddress.setText("");

							// Greying only changes the colour. The ship click checks the same "0"
							// value itself.
							if (status.equals("0")) {
								LL_t7_7.setBackgroundColor(Color.parseColor("#cccccc"));
							}

							orderStutas.setText(job.getString("order_status"));

							orderTV2_1.setText(job.getString("inv_type"));
							orderTV2_2.setText(job.getString("inv_payee"));
							orderTV2_3.setText(job.getString("inv_content"));
							orderTV2_4.setText(job.getString("postscript"));
							orderTV2_5.setText(job.getString("how_oos"));
							orderTV2_6.setText(job.getString("pack_name"));
							orderTV2_7.setText(job.getString("card_name"));
							orderTV2_8.setText(job.getString("card_message"));
							orderTV2_9.setText(job.getString("to_buyer"));

							consignee.setText(jo.getString("consignee"));
							consigneePhone.setText(jo.getString("mobile"));
							email.setText(jo.getString("email"));
							deliverGoodTimes.setText("");
							address.setText(jo.getString("user_address"));

							allPrice.setText(job.getString("goods_amount"));
							paidPrice.setText(job.getString("money_paid"));
							neetPrice.setText(job.getString("order_amount"));

							// Each element becomes one product row. An empty array gives an empty
							// list and a list with no rows.
							JSONArray ja = response.getJSONObject("data").getJSONArray("delivery_goods");

							list = new ArrayList<ShopOrderTOBean>();
							for (int i = 0; i < ja.length(); i++) {
								ShopOrderTOBean bean = new ShopOrderTOBean();
								bean.goods_name = ja.getJSONObject(i).getString("goods_name");
								bean.goods_number = ja.getJSONObject(i).getString("send_number");
								bean.goods_attr = ja.getJSONObject(i).getString("goods_attr");
								// The bean's subtotal slot carries goods_sn, and goods_number
								// (above) carries send_number.
								bean.subtotal = ja.getJSONObject(i).getString("goods_sn");
								bean.store_name = ja.getJSONObject(i).getString("store_name");
								list.add(bean);
							}

							// A fresh list and adapter are built on each load. The null check
							// skips binding once onDestroy has cleared listView.
							adapter = new ShopOrderTOAdapter(Library_outDetails.this, list, 2, "");
							if (listView != null) {
								listView.setAdapter(null);
								listView.setAdapter(adapter);
							}
							dismiss();

						} catch (JSONException e) {
							dismiss();
							Toast.makeText(Library_outDetails.this, "数据加载失败,请重新加载！", 100).show();
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismiss();
						Toast.makeText(Library_outDetails.this, "网络数据加载超时,请重新加载！", 100).show();
					}
				});
		// The tag is what onDestroy uses to cancel an unfinished detail load.
		jsonObjectRequest.setTag("orderIJson");
		Myapplication.getHttpQueues().add(jsonObjectRequest);
	}

	/**
	 * 操作状态
	 */
	private void state() {
		// Greys action rows to #cccccc from the order (os), payment (ps) and shipping texts, then
		// attaches actionClickListener to rows 0 to 5, row 7, and the assign checkbox and label.
		// For example, os 无效 greys all eight LL_t7 rows, and a ps other than 未付款 greys rows 0, 2
		// and 3. All three texts must be non-null before this runs.
		if (os.equals("无效")) {
			LL_t7_0.setBackgroundColor(Color.parseColor("#cccccc"));
			LL_t7_1.setBackgroundColor(Color.parseColor("#cccccc"));
			LL_t7_2.setBackgroundColor(Color.parseColor("#cccccc"));
			LL_t7_3.setBackgroundColor(Color.parseColor("#cccccc"));
			LL_t7_4.setBackgroundColor(Color.parseColor("#cccccc"));
			LL_t7_5.setBackgroundColor(Color.parseColor("#cccccc"));
			LL_t7_6.setBackgroundColor(Color.parseColor("#cccccc"));
			LL_t7_7.setBackgroundColor(Color.parseColor("#cccccc"));
		}
		if (!os.equals("未确认")) {
			LL_t7_1.setBackgroundColor(Color.parseColor("#cccccc"));
		}
		if (!ps.equals("未付款")) {
			LL_t7_0.setBackgroundColor(Color.parseColor("#cccccc"));
			LL_t7_2.setBackgroundColor(Color.parseColor("#cccccc"));
			LL_t7_3.setBackgroundColor(Color.parseColor("#cccccc"));
		}
		// Shipping rules: anything but 未发货 greys the ship-list row 4, 发货中 greys the distribution
		// row 5, and 已发货 greys the ship row 7.
		if (!shipping_status.equals("未发货")) {
			LL_t7_4.setBackgroundColor(Color.parseColor("#cccccc"));
		}
		if (shipping_status.equals("发货中")) {
			LL_t7_5.setBackgroundColor(Color.parseColor("#cccccc"));
		}
		if (shipping_status.equals("已发货")) {
			LL_t7_7.setBackgroundColor(Color.parseColor("#cccccc"));
		}
		LL_t7_0.setOnClickListener(actionClickListener);
		LL_t7_1.setOnClickListener(actionClickListener);
		LL_t7_2.setOnClickListener(actionClickListener);
		LL_t7_3.setOnClickListener(actionClickListener);
		LL_t7_4.setOnClickListener(actionClickListener);
		LL_t7_5.setOnClickListener(actionClickListener);
		LL_t7_6_CB.setOnClickListener(actionClickListener);
		LL_t7_6_TV.setOnClickListener(actionClickListener);
		LL_t7_7.setOnClickListener(actionClickListener);
	}

	/**
	 * 请求网络 参数：action操作方式
	 */
	private void nextTO(final String action) {
		// Sends a GET to whatever URL Ourl holds when this is called. Any success response
		// triggers a full reload before the toast for the given action.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.GET, Ourl, null,
				new com.android.volley.Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						show();
						orderJson();
						// Assignment counts as done only when errorMessage is exactly 修改成功. A
						// response without that key throws inside the try, and no toast is shown.
						if (action.equals("指派")) {
							try {
								if (response.getString("errorMessage").equals("修改成功")) {
									Toast.makeText(Library_outDetails.this, action + "订单成功！请去确定支付", 100).show();
									LL_t7_6_TV.setText("已经指派");
								} else {
									Toast.makeText(Library_outDetails.this, "请求错误,已经指派", 100).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						if (action.equals("无效")) {
							Toast.makeText(Library_outDetails.this, action + "操作成功！", 500).show();
						}
						if (action.equals("确定")) {
							Toast.makeText(Library_outDetails.this, action + "订单成功！", 500).show();
						}
						if (action.equals("配货")) {
							Toast.makeText(Library_outDetails.this, action + "订单成功！", 500).show();
						}
					}
				}, new com.android.volley.Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
		jsonObjectRequest.setTag("nextTO");
		Myapplication.getHttpQueues().add(jsonObjectRequest);
	}

	/**
	 * Posts jo as the JSON body to Ourl, which the caller must set first. Every success response
	 * reloads the detail, whatever its content, unless the screen is closing.
	 */
	private void nextTOPost(final String action, JSONObject jo) {
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.POST, Ourl, jo,
				new com.android.volley.Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// Not once the screen is closing (listView is null after onDestroy); the
						// toasts below still report the result.
						if (listView != null && !isFinishing()) {
							show();
							orderJson();
						}
						// The toast is chosen by the action label passed in, not by the response
						// content, except for 发货 below.
						if (action.equals("付款")) {
							Toast.makeText(Library_outDetails.this, action + "成功！", 500).show();
						}
						if (action.equals("部分付款")) {
							Toast.makeText(Library_outDetails.this, action + "成功！", 500).show();
						}
						if (action.equals("生成发货单")) {
							// The values 100 and 500 used elsewhere are not LENGTH_LONG, so those
							// toasts show for the short duration.
							Toast.makeText(Library_outDetails.this, action + "成功！请去发货单列表发货", Toast.LENGTH_LONG).show();
						}
						// Shipping is reported as done only when errcode is the string "0". If
						// errcode is missing, the exception is printed and no toast appears.
						if (action.equals("发货")) {
							try {
								if (response.getString("errcode").equals("0")) {
									Toast.makeText(Library_outDetails.this, action + "成功！", 500).show();
								} else {
									Toast.makeText(Library_outDetails.this, action + "失败，请联系客服！", 500).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}, new com.android.volley.Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						error.printStackTrace();
						// Network failures, and server errors that Volley reports as errors, both
						// end here with a message naming the action.
						Toast.makeText(Library_outDetails.this, action + "失败,请检查网络！", 500).show();
					}
				});
		jsonObjectRequest.setTag("nextTOPostw");
		Myapplication.getHttpQueues().add(jsonObjectRequest);
	}

	/**
	 * 提示弹窗
	 */
	private void ShowWindow(final JSONObject jo) {
		// The custom layout is installed after show() because AlertDialog builds its own content
		// when it is first shown, which would replace content set earlier.
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();

		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.dialog_main_info);

		// 为确认框设置内容
		TextView tv_title = (TextView) window.findViewById(R.id.tv_dialog_title);
		TextView tv_message1 = (TextView) window.findViewById(R.id.tv_dialog_message1);
		LinearLayout tv_LL = (LinearLayout) window.findViewById(R.id.tv_dialog_messageLL);
		TextView tv_message3 = (TextView) window.findViewById(R.id.tv_dialog_message3);
		TextView tv_message4 = (TextView) window.findViewById(R.id.tv_dialog_message4);
		tv_title.setText("小贴士：");
		// The prompt names the three fields that the ship click checks for blanks: invoice number,
		// logistics source and logistics phone.
		tv_message1.setText("发货单号,物流公司,物流电话有未填写，是否继续发货？");
		tv_LL.setVisibility(View.VISIBLE);
		tv_message3.setText("否");
		tv_message4.setText("是");

		tv_message3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View argv0) {

				alertDialog.dismiss();
			}
		});
		// "是" sends the body that the ship click already built, to the Ourl that click already
		// set. "否" only closes the dialog.
		tv_message4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View argv0) {
				// 发货请求
				nextTOPost("发货", jo);
				alertDialog.dismiss();
			}
		});
	}

	/**
	 * Opens goodsview as a focusable popup as wide as the assign row, placed above the clicked
	 * view. listWho must be non-null, because its size sets the vertical offset.
	 */
	private void goodsShowWindow(View view) {
		gPopupWindow = new PopupWindow(goodsview, LL_t7_6.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT, true);
		gPopupWindow.setFocusable(true);
		gPopupWindow.setOutsideTouchable(true);
		// A non-null background lets the outside-touch setting above close the popup.
		gPopupWindow.setBackgroundDrawable(new BitmapDrawable());

		int[] location = new int[2];
		view.getLocationOnScreen(location);
		// Example: the view's top at y 1200, a row height of 80 and 3 entries give 1200 - 240 - 30
		// = 930.
		gPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1] - (LL_t7_6.getHeight() * listWho.size()) - 30);

		// The item listener is set again on each open. A pick writes any pending preference edits
		// and closes the popup.
		GoWho.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> va, View arg1, int index, long arg3) {
				edit.commit();
				gPopupWindow.dismiss();
			}
		});
	}

	private void init() {

		// 分配用户列表
		goodsview = LayoutInflater.from(this).inflate(R.layout.shop_go_who, null);
		GoWho = (ListView) goodsview.findViewById(R.id.shop_goWho_LVs);

		Intent in = getIntent();
		// infor must be present in the intent, because equals is called on it below; delivery_id
		// feeds the detail URL.
		delivery_id = in.getStringExtra("delivery_id");
		infor = in.getStringExtra("infor");
		// 当前账户状态
		sp = getSharedPreferences("User", Context.MODE_PRIVATE);
		edit = sp.edit();
		// 返回
		back = (ImageButton) findViewById(R.id.shopOTOback);

		// ListView
		listView = (ListView) findViewById(R.id.library_outdetails_listView);

		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// 订单编号
		orderSn = (TextView) findViewById(R.id.library_outdetails_orderSn);

		// 订单状态
		orderStutas = (TextView) findViewById(R.id.library_outdetails_orderStutas);

		// 购买人
		buypeople = (TextView) findViewById(R.id.library_outdetails_buypeople);

		// 下单时间
		downOrderTime = (TextView) findViewById(R.id.library_outdetails_downOrderTime);

		// 支付方式
		payType = (TextView) findViewById(R.id.library_outdetails_payType);

		// 支付时间
		payTime = (TextView) findViewById(R.id.library_outdetails_payTime);

		// 配送方式
		deliverType = (TextView) findViewById(R.id.library_outdetails_deliverType);

		// 配送时间
		deliverGoodTime = (TextView) findViewById(R.id.library_outdetails_deliverGoodTime);

		// 配送编号
		deliverGoodSn = (EditText) findViewById(R.id.library_outdetails_deliverGoodSn);

		// 物流电话
		logisticsPhone = (EditText) findViewById(R.id.library_outdetails_logisticsPhone);

		// 代收货款
		collectionPayment = (EditText) findViewById(R.id.library_outdetails_collectionPayment);

		// 物流来源
		orderSourec = (EditText) findViewById(R.id.library_outdetails_orderSourec);

		// 可选地址
		optionalAddress = (TextView) findViewById(R.id.library_outdetails_optionalAddress);

		// 单位抬头
		orderTV2_1 = (TextView) findViewById(R.id.shopTVt1_b1);

		// 收款单位
		orderTV2_2 = (TextView) findViewById(R.id.shopTVt1_b2);

		// 发票内容
		orderTV2_3 = (TextView) findViewById(R.id.shopTVt1_b3);

		// 订单附言
		orderTV2_4 = (TextView) findViewById(R.id.shopTVt1_b4);

		// 缺货处理
		orderTV2_5 = (TextView) findViewById(R.id.shopTVt1_b5);

		// 包装方式
		orderTV2_6 = (TextView) findViewById(R.id.shopTVt1_b6);

		// 贺卡
		orderTV2_7 = (TextView) findViewById(R.id.shopTVt1_b7);

		// 贺卡祝福语
		orderTV2_8 = (TextView) findViewById(R.id.shopTVt1_b8);

		// 给买家留言
		orderTV2_9 = (TextView) findViewById(R.id.shopTVt1_b9);

		// 收货人
		consignee = (TextView) findViewById(R.id.library_outdetails_consignee);
		// 收货人电话
		consigneePhone = (TextView) findViewById(R.id.library_outdetails_consigneePhone);
		// 电子邮箱
		email = (TextView) findViewById(R.id.library_outdetails_email);
		// 送货时间
		deliverGoodTimes = (TextView) findViewById(R.id.library_outdetails_deliverGoodTimes);
		// 收货地址
		address = (TextView) findViewById(R.id.library_outdetails_address);

		// 商品总额
		allPrice = (TextView) findViewById(R.id.library_outdetails_allPrice);
		// 已付款金额
		paidPrice = (TextView) findViewById(R.id.library_outdetails_paidPrice);
		// 应付款总额
		neetPrice = (TextView) findViewById(R.id.library_outdetails_neetPrice);

		// 操作 1
		orderTo_t6 = (TextView) findViewById(R.id.shop_orderTo_t6);

		// 备注
		Remarks = (EditText) findViewById(R.id.library_outdetails_Remarks);
		// 操作 2
		RemarksLL = (LinearLayout) findViewById(R.id.library_outdetails_RemarksLL);

		// 操作 3
		LL_t7_0 = (LinearLayout) findViewById(R.id.shop_orderToLL_t7_0);

		// 操作 4
		LL_t7_1 = (LinearLayout) findViewById(R.id.shop_orderToLL_t7_1);

		// 操作 5
		LL_t7_2 = (LinearLayout) findViewById(R.id.shop_orderToLL_t7_2);

		// 操作 6
		LL_t7_3 = (LinearLayout) findViewById(R.id.shop_orderToLL_t7_3);

		// 操作 7
		LL_t7_4 = (LinearLayout) findViewById(R.id.shop_orderToLL_t7_4);

		// 操作 8
		LL_t7_5 = (LinearLayout) findViewById(R.id.shop_orderToLL_t7_5);

		// 操作 9
		LL_t7_6 = (LinearLayout) findViewById(R.id.shop_orderToLL_t7_6);

		// 操作 10
		LL_t7_7 = (LinearLayout) findViewById(R.id.shop_orderToLL_t7_7);

		LL_t7_6_CB = (CheckBox) findViewById(R.id.shop_orderToLL_t7_6_CB);

		LL_t7_6_TV = (TextView) findViewById(R.id.shop_orderToLL_t7_6_TV);

		// infor picks the visible action rows: order1 shows rows 0, 1 and 6; order2 shows rows 0
		// and 2 to 5; order3 shows the ship row 7; order10 shows rows 4 and 5. Other values leave
		// the layout's own visibility.
		if (infor.equals("order1")) {
			LL_t7_0.setVisibility(View.VISIBLE);
			LL_t7_1.setVisibility(View.VISIBLE);
			LL_t7_6.setVisibility(View.VISIBLE);
		}
		if (infor.equals("order2")) {
			LL_t7_0.setVisibility(View.VISIBLE);
			LL_t7_2.setVisibility(View.VISIBLE);
			LL_t7_3.setVisibility(View.VISIBLE);
			LL_t7_4.setVisibility(View.VISIBLE);
			LL_t7_5.setVisibility(View.VISIBLE);
		}
		if (infor.equals("order3")) {
			LL_t7_7.setVisibility(View.VISIBLE);
		}

		if (infor.equals("order10")) {
			LL_t7_4.setVisibility(View.VISIBLE);
			LL_t7_5.setVisibility(View.VISIBLE);
		}
		// These infor values hide the operation header and the remark row.
		if (infor.equals("order4") || infor.equals("order5") || infor.equals("order6")) {
			orderTo_t6.setVisibility(View.GONE);
			RemarksLL.setVisibility(View.GONE);
		}
		if (infor.equals("order8") || infor.equals("order9")) {
			orderTo_t6.setVisibility(View.GONE);
			RemarksLL.setVisibility(View.GONE);
		}

	}

	/**
	 * 事件监听
	 */
	private OnClickListener actionClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Dispatches by view id. Each case checks the order texts again, since greying a row
			// does not stop its clicks.
			switch (v.getId()) {
			// 无效
			case R.id.shop_orderToLL_t7_0:
				// Voiding is sent only while the order is unpaid.
				if (ps.equals("未付款"))
					nextTO("无效");
				break;
			case R.id.shop_orderToLL_t7_1:
				if (os.equals("未确认"))
					nextTO("确认");
				break;
			// 付款
			case R.id.shop_orderToLL_t7_2:
				// Payment needs an unpaid, non-void order and a non-empty remark. An empty remark
				// gives a toast and builds no body.
				if (ps.equals("未付款") && !os.equals("无效")) {
					if (Remarks.getText().toString().equals("")) {
						Toast.makeText(Library_outDetails.this, "操作备注必填！", 100).show();
					} else {
						String sname = sp.getString("name", "");
						String str = Remarks.getText().toString();
						JSONObject jo = new JSONObject();
						try {
							jo.put("action_user", sname);
							jo.put("action_note", str);
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
				}
				break;
			// 部分付款
			case R.id.shop_orderToLL_t7_3:
				if (ps.equals("未付款") && !os.equals("无效")) {
					if (Remarks.getText().toString().equals("")) {
						Toast.makeText(Library_outDetails.this, "操作备注必填！", 100).show();
					} else {
						String sname = sp.getString("name", "");
						String str = Remarks.getText().toString();
						JSONObject jo = new JSONObject();
						try {
							jo.put("action_user", sname);
							jo.put("action_note", str);
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
				}
				break;
			// 生成发货单
			case R.id.shop_orderToLL_t7_4:
				// Example: os 已确认, pay_id "1", ps 未付款 shows the toast. The same order with pay_id
				// "6" shows nothing.
				if (!os.equals("无效") && !pay_id.equals("6") && !pay_id.equals("10") && (!shipping_status.equals("未发货") || ps.equals("未付款"))) {
					Toast.makeText(Library_outDetails.this, "请先操作付款！", 500).show();
				}
				break;
			// 配货
			case R.id.shop_orderToLL_t7_5:
				if (!os.equals("无效")) {
					// This goes ahead only when shipping_status is 配货中 and ps is not 未付款; any
					// other combination shows the distribution prompt.
					if (!shipping_status.equals("发货中") && shipping_status.equals("配货中") && !ps.equals("未付款")) {
						JSONObject jo = new JSONObject();
						try {
							jo.put("user", sp.getString("name", ""));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(Library_outDetails.this, "请先操作配货！", 500).show();
					}
				}
				break;
			// 指派
			case R.id.shop_orderToLL_t7_6_CB:
				if (!os.equals("无效")) {
					// Only the label text changes here. The popup itself opens from the label case
					// below.
					if (LL_t7_6_CB.isChecked()) {
						LL_t7_6_TV.setText("请指派给");
					} else {
						LL_t7_6_TV.setText("是否指派");
					}
				}
				break;
			case R.id.shop_orderToLL_t7_6_TV:
				if (LL_t7_6_CB.isChecked()) {
					goodsShowWindow(v);
				}
				break;
			// 发货
			case R.id.shop_orderToLL_t7_7:
				// The body combines the loaded order_id and supplier_id, the delivery_id from the
				// intent, the user's edited logistics fields and the admin id and name from sps.
				if (status != null && !status.equals("0")) {
					JSONObject jo = new JSONObject();
					String str = Remarks.getText().toString();
					try {
						jo.put("invoice_no", deliverGoodSn.getText().toString());
						jo.put("order_id", order_id);
						jo.put("delivery_id", delivery_id);
						jo.put("supplier_id", supplier_id);
						jo.put("action_note", str);
						jo.put("wuliu", orderSourec.getText().toString());
						jo.put("dianhua", logisticsPhone.getText().toString());
						jo.put("admin_id", sps.getString("admin_id", ""));
						jo.put("admin_name", sps.getString("admin_name", ""));
						jo.put("daishou_price", collectionPayment.getText().toString());
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					// Ourl must hold this URL before either path below runs, because nextTOPost()
					// reads it, directly or from the dialog.
					Ourl = AddressData.URLhead + "?c=stock&a=stock";
					System.out.println("fahuo post:" + jo);
					// If any one of the three fields is blank, the user is asked to confirm; if
					// all three are filled, the body is sent at once.
					if (deliverGoodSn.getText().toString().equals("") || orderSourec.getText().toString().equals("") || logisticsPhone.getText().toString().equals("")) {
						ShowWindow(jo);
					} else {
						nextTOPost("发货", jo);
					}

				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		setContentView(R.layout.a);
		if (list != null) {
			list.clear();
		}
		if (listWho != null) {
			listWho.clear();
		}
		// Only the detail request is cancelled. The action requests ("nextTO", "nextTOPostw") still
		// reach the server; a late ship answer skips the reload.
		Myapplication.getHttpQueues().cancelAll("orderIJson");
		// Nulling listView is the signal that nextTOPost() checks to skip a reload after the
		// screen has closed.
		listView = null;
		list = null;
		adapter = null;
		adapterWho = null;
		listWho = null;
		orderSn = null;
		orderStutas = null;
		buypeople = null;
		downOrderTime = null;
		payType = null;
		payTime = null;
		deliverType = null;
		deliverGoodTime = null;
		deliverGoodSn = null;
		orderSourec = null;
		optionalAddress = null;
		orderTV2_1 = null;
		orderTV2_2 = null;
		orderTV2_3 = null;
		orderTV2_4 = null;
		orderTV2_5 = null;
		orderTV2_6 = null;
		orderTV2_7 = null;
		orderTV2_8 = null;
		orderTV2_9 = null;
		logisticsPhone = null;
		collectionPayment = null;
		consignee = null;
		consigneePhone = null;
		email = null;
		deliverGoodTimes = null;
		address = null;
		allPrice = null;
		paidPrice = null;
		neetPrice = null;
		Remarks = null;
		order_id = null;
		supplier_id = null;
		System.gc();
		super.onDestroy();
	}
}
