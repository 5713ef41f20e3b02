/*
 * Shows one customer's detail screen with four tabs: attributes, contact data, visit records and
 * an account log. onCreate takes the customer id and name from the intent, keeps a reference to
 * the label table of Distribution_NewCustomer, binds views in init and calls jsonData. On page 1,
 * jsonData fills the attribute and contact views and edits that label table in place; on every
 * page it appends visit records. The record list and the account list share the page, pagecount
 * and over counters. patrolShop_accounts picks which list onLoad extends, and switchData resets
 * the counters when the active list changes. Leaving puts the kept table reference back, and
 * onDestroy cancels the detail request and drops the views.
 */
package com.daldetor.gongxiao.page.usercenter;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.MapBaiDus;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.Adapter.PatrolShopManageAdapter;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;
import com.daldetor.gongxiao.page.Bean.PatrloShopManageBean;
import com.daldetor.gongxiao.page.DaiGouJumpActivity;
import com.daldetor.gongxiao.page.LoadListView;
import com.daldetor.gongxiao.page.patrolShopManage.PatrolShopManageDetails;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 潜在客户-----------客户详情
 */
@SuppressLint("NewApi")
public class Distribution_NewCustomerItem extends BaseActivity implements LoadListView.ILoadListener{

	/**
	 * Static handle to the live screen. It is set in onCreate and nulled in onDestroy, so it is
	 * null before the screen is created and after it is destroyed.
	 */
	public static Distribution_NewCustomerItem instance;
	private ImageButton back;

	/**
	 * Tab headers: attr, datum, record and accounts switch tabs. couponsitem_addRecord opens a
	 * new-visit page like couponsitem_record_add does.
	 */
	private TextView couponsitem_attr,couponsitem_datum,couponsitem_accounts,
	couponsitem_record,couponsitem_addRecord;
	/**
	 * Indicator bars under the four tabs. Each tab's click handler shows only its own bar and
	 * hides the other three.
	 */
	private View couponsitem_attrView,couponsitem_datumView,couponsitem_recordView,couponsitem_accountsView;

	/**
	 * Content panes for the tabs. Exactly one is VISIBLE after any tab click, and onDestroy makes
	 * all four visible again.
	 */
	private LinearLayout couponsitem_attrLayout,couponsitem_datumLayout,couponsitem_accountsLayout;
	private LinearLayout couponsitem_recordLayout;
	/**
	 * Visible for the attr and datum tabs and hidden for the record and accounts tabs, which show
	 * their own LoadListView instead.
	 */
	private ScrollView couponsitem_recordSV;
	/**
	 * mAdapter shows listBean with mode 1 and accountsAdapter shows accountsListBean with mode 4.
	 * Both stay null until the first showListView call for their list.
	 */
	private PatrolShopManageAdapter mAdapter,accountsAdapter;
	private TextView couponsitem_name,couponsitem_buyGoods;
	private TextView couponsitem_attr_group,couponsitem_attr_level;
	public TextView couponsitem_attr_inGoodTime,couponsitem_attr_inGoodPrice,
	couponsitem_attr_monthNum,couponsitem_attr_monthPrice,
	couponsitem_attr_saleNum,couponsitem_attr_salePrice,couponsitem_attr_libraryNum;

	/**
	 * Clickable rows for the scene tag (stageLayout) and the customer tag (stagLayout). Each opens
	 * a popup owned by Distribution_NewCustomer.
	 */
	private RelativeLayout stageLayout,stagLayout;
	public TextView couponsitem_attr_stage; //场景标签
	public TextView couponsitem_attr_stag; //客户标签
	private TextView couponsitem_attr_line;
	
	private TextView couponsitem_datum_name,couponsitem_datum_tel,couponsitem_datum_tels,couponsitem_datum_qq,
	couponsitem_datum_email,couponsitem_datum_company,couponsitem_datum_position,
	couponsitem_datum_address,couponsitem_datum_address_latlng;
	private ImageView couponsitem_datum_addressGPS;
	private RelativeLayout couponsitem_datum_telLayout,couponsitem_datum_qqLayout;
	private TextView couponsitem_record_add;

	private TextView couponsitem_accounts_money,couponsitem_accounts_moneyNO,
	couponsitem_accounts_integ,couponsitem_accounts_useinteg;
	public TextView couponsitem_accounts_month;
	/**
	 * Paged lists that call onLoad through the ILoadListener that showListView registers.
	 */
	public LoadListView couponsitem_accounts_listview,couponsitem_record_Listview;//拜访记录寻店记录列表

	/**
	 * Visit records gathered across pages. They are cleared only by setChangeData, switchData and
	 * onDestroy, so each new page is appended.
	 */
	private List<PatrloShopManageBean> listBean = new ArrayList<PatrloShopManageBean>();
	/**
	 * Account log rows gathered across pages, in the same way as listBean.
	 */
	private List<PatrloShopManageBean> accountsListBean = new ArrayList<PatrloShopManageBean>();

	private Myapplication myapp;

	/**
	 * Page number of the active list's last request, shared by both lists. It starts at 1, is
	 * raised by getLoadData and lowered again when a request fails.
	 */
	private int page = 1;
	/**
	 * Total page count from the last response: pagecount for records, pages_num for the account
	 * log.
	 */
	private int pagecount = 1;
	/**
	 * Set to true by getLoadData once page reaches pagecount. It tells the active LoadListView
	 * that nothing more will load.
	 */
	private boolean over = false;
	/**
	 * true while the visit record list is active and false while the account list is active. It
	 * decides which request getLoadData and switchData send.
	 */
	private boolean patrolShop_accounts = true;//寻店拜访与对账信息
	private View view;
	private PopupWindow popupWindow;

	/**
	 * Cleared when the page-1 response has not_completed equal to "1". While it is false, both add
	 * buttons show a toast instead of opening a new visit.
	 */
	private boolean leaver = true;
	/**
	 * Current year and month in yyyy-MM form, handed to the accounts adapter when it is built.
	 */
	private String accountsTime;
	private String shop_user_id;
	private String uName;
	/**
	 * Holds the same array object as Distribution_NewCustomer.instance.select_stv at onCreate, not
	 * a copy, so edits jsonData makes in place show through it too. Leaving the screen assigns
	 * this reference back.
	 */
	public String[][] select_stv0;//列表
	/**
	 * Order matters. The layout must be set before init binds views, the uid extra must be read
	 * before jsonData builds its URL, and Distribution_NewCustomer.instance must be non-null or
	 * reading select_stv throws.
	 */
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because the platform rejects window feature requests
		// after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//隐去标题栏
		setContentView(R.layout.ucnew_couponsitem);
		AppClose.getInstance().addActivity(this);
		myapp = (Myapplication) getApplication();
		instance = this;
		//加载等待动画
		BaseActivity.show();

		// Fixed once per screen, so the account adapter always gets the month current at opening.
		accountsTime = new SimpleDateFormat("yyyy-MM").format(new Date());
		Intent in = getIntent();


		shop_user_id = in.getStringExtra("uid");
		uName = in.getStringExtra("uName");

		// Taken before jsonData runs, so the reference belongs to the table before this screen
		// writes its labels into it.
		select_stv0 = Distribution_NewCustomer.instance.select_stv;

		init();
		jsonData();
	}

	/**
	 * Public entry for a picked location. It shows the address and the coordinates (longitude
	 * first, although the arguments come as lat then lng) and then posts them with submitGps.
	 */
	public void getCustomeLocation(String address,String lat,String lng){
		couponsitem_datum_address.setText("地址："+address);
		couponsitem_datum_address_latlng.setText("经度："+lng+" 纬度："+lat);
		submitGps(address,lat,lng);
	}

	/**
	 * Public reload of the record list. It resets to page 1, clears shown records and sets leaver
	 * back to true, so only a new not_completed "1" in the response can block adding again.
	 */
	public void setChangeData(){
		page = 1;
		over = false;

		if(listBean != null){
			listBean.clear();
		}
		if(mAdapter != null){
			mAdapter.notifyDataSetChanged();
		}

		leaver = true;
		jsonData();
	}

	//寻店记录与对账信息切换时刷新
	private void switchData(){
		//寻店记录
		page = 1;
		// Along with page, the counters are reset before the list selected by patrolShop_accounts
		// is cleared and reloaded from page 1. pagecount 1 makes getLoadData stop until the
		// response brings the real count.
		pagecount = 1;
		over = false;
		if(patrolShop_accounts){
			if(listBean != null){
				listBean.clear();
			}
			if(mAdapter != null){
				mAdapter.notifyDataSetChanged();
			}
			jsonData();
		}else{//对账信息
			if(accountsListBean != null){
				accountsListBean.clear();
			}
			if(accountsAdapter != null){
				accountsAdapter.notifyDataSetChanged();
			}
			accountsData();
		}
	}

	/**
	 * POSTs the customer's new location as a JSON body with lng, lat, localize_address and
	 * shop_user_id. Only a response with errcode other than "0" produces a toast with the server's
	 * errorMessage.
	 */
	private void submitGps(String address,String lat,String lng){
		String url = AddressData.URLhead+"?c=user&a=update_supplier";//修改客户地理位置
		JSONObject jo = new JSONObject();
		try {
			jo.put("lng", lng);
			jo.put("lat", lat);
			jo.put("localize_address", address);
			jo.put("shop_user_id", shop_user_id);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		System.out.println("修改post:: "+jo);
		JsonObjectRequest request = new JsonObjectRequest(Method.POST,
				url,
				jo,
				new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject result) {
				try {
					// errcode is compared as text. A response without errcode throws
					// JSONException, which is only printed.
					if(!result.getString("errcode").equals("0")){
						Toast.makeText(Distribution_NewCustomerItem.this, result.getString("errorMessage"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}},
			new ErrorListener(){
				@Override
				public void onErrorResponse(VolleyError error) {
					error.printStackTrace();
					Toast.makeText(Distribution_NewCustomerItem.this, "", Toast.LENGTH_LONG).show();
				}
			});

		// The tag groups this request in the shared Volley queue for cancelAll.
		request.setTag("submitGps2");
		Myapplication.getHttpQueues().add(request);
	}

	//对账数据请求
	private void accountsData(){
		// Account log request for the customer in shop_user_id. The current page is appended, so
		// getLoadData's increment decides which slice comes back.
		String url = AddressData.URLhead+"?c=accountlog&a=get_log_info&uid="+shop_user_id+"&page="+page;
		System.out.println("url: "+url);

		JsonObjectRequest request = new JsonObjectRequest(Method.GET,
				url,
				null,
				new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject result) {

				try {
					// Each page rewrites the four balance views from user_info, so the shown
					// balances always come from the latest response.
					JSONObject object=result.getJSONObject("data");
					JSONObject user_info=object.getJSONObject("user_info");
					//余额
					couponsitem_accounts_money.setText(user_info.getString("formated_user_money"));
					//冻结余额
					couponsitem_accounts_moneyNO.setText(user_info.getString("formated_frozen_money"));
					//等级积分
					couponsitem_accounts_integ.setText(user_info.getString("formated_rank_points"));
					//可用积分
					couponsitem_accounts_useinteg.setText(user_info.getString("formated_pay_points"));
					// Integer.valueOf throws NumberFormatException on non-numeric text. The catch
					// below handles that too, since it catches every Exception, not just
					// JSONException.
					pagecount=Integer.valueOf(object.getString("pages_num"));


					// getString turns a JSON null into the text "null", so this test guards the
					// array read when the server has no log rows.
					if (!object.getString("log_info").equals("null")){
						JSONArray goodListArray = object
								.getJSONArray("log_info");
						// Each row becomes one bean with six fields. For example, a page of 10
						// rows grows accountsListBean by 10 before the list is refreshed once.
						int aSize = goodListArray.length();
						for (int i = 0; i < aSize; i++) {

							PatrloShopManageBean scBean = new PatrloShopManageBean();

							scBean.change_time = goodListArray.getJSONObject(i).getString("change_time");
							scBean.user_money = goodListArray.getJSONObject(i).getString("user_money");
							scBean.frozen_money = goodListArray.getJSONObject(i).getString("frozen_money");
							scBean.rank_points = goodListArray.getJSONObject(i).getString("rank_points");
							scBean.pay_points = goodListArray.getJSONObject(i).getString("pay_points");
							scBean.change_desc = goodListArray.getJSONObject(i).getString("change_desc");

							accountsListBean.add(scBean);
						}
						// Runs only when rows exist. A page with a null log_info leaves the
						// adapter unbuilt or untouched.
						showListView(accountsListBean,0);

					}

				} catch (Exception e) {
					// Takes back the increment from getLoadData so the next load asks for the same
					// page again. Page 1 is never lowered below 1.
					if(page > 1)page--;
					e.printStackTrace();
				}


			}}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Same rollback on a network failure. No toast is shown here, unlike jsonData.
				if(page > 1)page--;
				error.printStackTrace();

			}
		});

		request.setTag("accountsDatass");
		Myapplication.getHttpQueues().add(request);
	}

	//数据请求
	private void jsonData(){
		// Detail request: user_id is the logged-in user from the inherited preferences and
		// shop_user_id is the customer. Page selects the slice of visit records.
		String url = AddressData.URLhead
				+ "?c=user&a=get_customer&user_id="
				+ sps.getString("user_id", "")
				+ "&shop_user_id="
				+ shop_user_id
				+ "&page="
				+ page;
		System.out.println("客户详情url"+url);
		JsonObjectRequest request = new JsonObjectRequest(Method.GET,
				url,
				null,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						
						try {

							
							JSONObject data = response.getJSONObject("data");
							// Overwritten on every page, so getLoadData always compares against
							// the newest total.
							pagecount = Integer.valueOf(data.getString("pagecount"));
							// Header data (labels, statistics, contact data, visit status) is read
							// only on page 1. Later pages only append visit records.
							if(page==1){

								// A JSON null member_labels comes back as the text "null" and
								// skips every attribute view.
								if(!data.getString("member_labels").equals("null")){
									
									JSONObject member_labels = data.getJSONObject("member_labels");
									
									//客户分组
									couponsitem_attr_group.setText(member_labels.getString("user_type"));
									//客户等级
									couponsitem_attr_level.setText(member_labels.getString("rank_name"));
									//入库时间
									couponsitem_attr_inGoodTime.setText(member_labels.getString("add_time"));
									//入库总价
									couponsitem_attr_inGoodPrice.setText(member_labels.getString("purchase_amount"));
									//每月平均进货次数
									couponsitem_attr_monthNum.setText(member_labels.getString("procurement_number"));
									//每月平均进货价格
									couponsitem_attr_monthPrice.setText(member_labels.getString("procurement_amount"));
									//总销售数量
									couponsitem_attr_saleNum.setText(member_labels.getString("buy_num"));
									//总销售金额
									couponsitem_attr_salePrice.setText(member_labels.getString("buy_amout"));
									//当前库存数量
									couponsitem_attr_libraryNum.setText(member_labels.getString("store_number"));
									//场景标签
									if(!member_labels.getString("member_stage").equals("null")){
										// Joins the stage names with commas. For the names A, B
										// and C, the loop gives "A,B,C", since a comma is added
										// only once stb is non-empty.
										JSONArray ja = member_labels.getJSONArray("member_stage");
										StringBuffer stb = new StringBuffer();
										for (int i = 0; i < ja.length(); i++) {
											if(stb.length()!=0)stb.append(",");
											stb.append(ja.getJSONObject(i).getString("member_stage_name"));
										}
										couponsitem_attr_stage.setText(stb.toString());
									}
									//客户标签
									if(!member_labels.getString("member_label").equals("null")){
										JSONArray ja = member_labels.getJSONArray("member_label");
										StringBuffer stb = new StringBuffer();
										for (int i = 0; i < ja.length(); i++) {
											if(stb.length()!=0)stb.append(",");
											stb.append(ja.getJSONObject(i).getString("label_name"));
											/*
											 *将用户选择的标签转为对应的ID
											 */
											String ids = ja.getJSONObject(i).getString("parent_id");
											// Each label finds the select_stv rows whose column 2
											// equals its parent_id and writes its label_id into
											// column 0 and its name into column 1. For example, a
											// label with parent_id "5" fills the row whose [j][2]
											// is "5". When two labels share a parent, the later
											// one wins.
											int sn = Distribution_NewCustomer.instance.select_stv.length;
											for (int j = 0; j < sn; j++) {
												if(ids.equals(Distribution_NewCustomer.instance.select_stv[j][2])){
													Distribution_NewCustomer.instance.select_stv[j][0] = ja.getJSONObject(i).getString("label_id");
													Distribution_NewCustomer.instance.select_stv[j][1] = ja.getJSONObject(i).getString("label_name");
												}
											}
										}
										// The view shows the joined names, while the ids stay in
										// Distribution_NewCustomer's table for the tag popup.
										couponsitem_attr_stag.setText(stb.toString());
									}
									//区域
									if(!member_labels.getString("member_line").equals("null")){
										// Area names are joined the same way as the stage and
										// customer tag names.
										JSONArray ja = member_labels.getJSONArray("member_line");
										StringBuffer stb = new StringBuffer();
										for (int i = 0; i < ja.length(); i++) {
											if(stb.length()!=0)stb.append(",");
											stb.append(ja.getJSONObject(i).getString("member_line_name"));
										}
										couponsitem_attr_line.setText(stb.toString());
									}
								}

								// Contact data is skipped when supplier is the JSON null, leaving
								// whatever the views already held.
								if(!data.getString("supplier").equals("null")){
									JSONObject supplier = data.getJSONObject("supplier");

									couponsitem_datum_name.setText(supplier.getString("supplier_name"));
									couponsitem_datum_tel.setText(supplier.getString("contacts_phone"));
									couponsitem_datum_tels.setText(supplier.getString("tel"));
									couponsitem_datum_qq.setText(supplier.getString("qq"));
									couponsitem_datum_email.setText(supplier.getString("email"));
									couponsitem_datum_company.setText(supplier.getString("company_name"));
									couponsitem_datum_position.setText(supplier.getString("address"));
									couponsitem_datum_address.setText("地址："+supplier.getString("localize_address"));
									String lat =supplier.getString("lat");
									String lng =supplier.getString("lng");
									// Same longitude-first label text as getCustomeLocation, so
									// both sources look alike.
									couponsitem_datum_address_latlng.setText("经度："+lng+" 纬度："+lat);

								}

								// Only "1" changes leaver, and only to false. Any other value
								// leaves it as it was.
								String sts = data.getString("not_completed");
								if(sts.equals("1")){
									leaver = false;
								}
							}
							// Visit records are read on every page and appended to listBean, which
							// resets only through setChangeData, switchData or onDestroy.
							String st = data.getString("shop_inspection");
							if(!st.equals("null")){
								JSONArray ja = data.getJSONArray("shop_inspection");
								for (int i = 0; i < ja.length(); i++) {
									PatrloShopManageBean bean = new PatrloShopManageBean();
									bean.id = ja.getJSONObject(i).getString("id");
									bean.shop_user_id = ja.getJSONObject(i).getString("shop_user_id");
									bean.add_time = ja.getJSONObject(i).getString("sign_in_time");
									bean.leave_time = ja.getJSONObject(i).getString("leave_time");
									bean.sign_in_address = ja.getJSONObject(i).getString("sign_in_address");
									bean.status = ja.getJSONObject(i).getString("status");
									bean.user_name = "no";
									bean.status_name = ja.getJSONObject(i).getString("status_name");
									bean.xun_result = ja.getJSONObject(i).getString("xun_result");
									bean.is_true = ja.getJSONObject(i).getString("is_true");
									bean.is_check = ja.getJSONObject(i).getString("is_check");
									bean.comment_time = ja.getJSONObject(i).getString("comment_time");
									bean.superior_time = ja.getJSONObject(i).getString("superior_time");
									bean.superior_user_name = ja.getJSONObject(i).getString("superior_user_name");
									bean.supplier_user_name = ja.getJSONObject(i).getString("supplier_user_name");

									listBean.add(bean);
								}
							}

							// Called even when no rows came back, so the record adapter and the
							// load callback are set up after the first successful response.
							showListView(listBean,1);
							// Closes the loading animation opened in onCreate. The failure paths
							// below close it too.
							BaseActivity.dismiss();

						} catch (JSONException e) {
							// A parse failure takes the page back by one, as a network failure
							// does, so a later load retries the same page.
							if(page > 1)page--;
							BaseActivity.dismiss();
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if(page > 1)page--;
						BaseActivity.dismiss();
						error.printStackTrace();
						Toast.makeText(Distribution_NewCustomerItem.this, "请求数据失败", Toast.LENGTH_SHORT).show();
					}
				});
		request.setTag("detaileddt");
		Myapplication.getHttpQueues().add(request);
	}

	/**
	 * Mode 0 drives the account list and any other mode drives the record list. The first call for
	 * a list builds its adapter on the shared bean list and registers this screen as the load
	 * listener. Later calls hand the list to the existing adapter through onDateChange.
	 */
	private void showListView(List<PatrloShopManageBean> Omlist,int i){
		if(i==0){
			if (accountsAdapter == null) {
				//对账记录和寻店记录
				couponsitem_accounts_listview.setInterface(Distribution_NewCustomerItem.this);
				accountsAdapter = new PatrolShopManageAdapter(
						Distribution_NewCustomerItem.this,accountsListBean,4, accountsTime);

				if (couponsitem_accounts_listview != null) {
					couponsitem_accounts_listview.setAdapter(null);
					couponsitem_accounts_listview.setAdapter(accountsAdapter);
				}
			} else {
				// Both adapters were built on these same list objects, and Omlist is that same
				// list.
				accountsAdapter.onDateChange(Omlist,4);
			}
		}else{
			if (mAdapter == null) {
				//1.对账记录和寻店记录
				couponsitem_record_Listview.setInterface(Distribution_NewCustomerItem.this);
				mAdapter = new PatrolShopManageAdapter(
						Distribution_NewCustomerItem.this,listBean,1);

				if (couponsitem_record_Listview != null) {
					couponsitem_record_Listview.setAdapter(null);
					couponsitem_record_Listview.setAdapter(mAdapter);
				}
			} else {
				mAdapter.onDateChange(Omlist,1);
			}
		}
	}

	private void getLoadData() {
		// Example: with page 2 and pagecount 3, page becomes 3 and one more request goes out. On
		// the next call 3 >= 3, so over is set and nothing is sent.
		if (page >= pagecount) {
			over = true;
		} else {
			page++;
			if(patrolShop_accounts){
				jsonData();
			}else{
				accountsData();
			}
		}
	}
	//下拉刷新与上拉加载
	@Override
	public void onLoad() {
		// Waits 1.5 s, then asks for the next page of the active list and reports over and load
		// completion to that list only. over is read straight after getLoadData, so it is true
		// only when no request was sent.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				// onDestroy nulls both lists, so a delayed run after the screen closes does
				// nothing.
				if (couponsitem_record_Listview != null && couponsitem_accounts_listview != null) {
					getLoadData();
					if(patrolShop_accounts){
						//刷新记录
						couponsitem_record_Listview.over(over);
						couponsitem_record_Listview.loadComplete();
					}else{
						//对账数据
						couponsitem_accounts_listview.over(over);
						couponsitem_accounts_listview.loadComplete();
					}
					
				}
			}
		}, 1500);
	}

	/**
	 * Public: sends the chosen label and stage ids for this customer as GET parameters. Any parsed
	 * response is shown as a toast of its errorMessage, whatever the outcome.
	 */
	public void updataTage(String label_id,String stage_id){
		String url = AddressData.URLhead +"?c=user&a=update_user&user_id="+sps.getString("user_id", "")
				+"&shop_user_id="+shop_user_id+"&label_id="+label_id+"&stage_id="+stage_id;
		System.out.println("详情修改 url:"+url);
		JsonObjectRequest request = new JsonObjectRequest(Method.GET,
				url,
				null,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							

							Toast.makeText(Distribution_NewCustomerItem.this, response.getString("errorMessage"), Toast.LENGTH_SHORT).show();


						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Also dismisses the shared loading animation, although this request never
						// shows it.
						BaseActivity.dismiss();
						error.printStackTrace();
						Toast.makeText(Distribution_NewCustomerItem.this, "请求数据失败", Toast.LENGTH_SHORT).show();
					}
				});
		request.setTag("updataTages");
		Myapplication.getHttpQueues().add(request);

	}
	
	/**
	 * Binds every view by id and then wires the tab, contact, tag, add-visit, purchase and
	 * list-item listeners. It must run after setContentView and before any request result reaches
	 * these views.
	 */
	private void init() {
		back = (ImageButton) findViewById(R.id.ucnew_couponsitem_back);
		couponsitem_attr = (TextView) findViewById(R.id.ucnew_couponsitem_attr);
		couponsitem_datum = (TextView) findViewById(R.id.ucnew_couponsitem_datum);
		couponsitem_record = (TextView) findViewById(R.id.ucnew_couponsitem_record);
		couponsitem_accounts = (TextView) findViewById(R.id.ucnew_couponsitem_accounts);
		couponsitem_attrView = findViewById(R.id.ucnew_couponsitem_attrView);
		couponsitem_datumView = findViewById(R.id.ucnew_couponsitem_datumView);
		couponsitem_recordView = findViewById(R.id.ucnew_couponsitem_recordView);
		couponsitem_accountsView = findViewById(R.id.ucnew_couponsitem_accountsView);

		couponsitem_attrLayout = (LinearLayout) findViewById(R.id.couponsitem_attrLayout);
		couponsitem_datumLayout = (LinearLayout) findViewById(R.id.couponsitem_datumLayout);
		couponsitem_recordLayout = (LinearLayout) findViewById(R.id.couponsitem_recordLayout);
		couponsitem_accountsLayout = (LinearLayout) findViewById(R.id.couponsitem_accountsLayout);
		couponsitem_recordSV = (ScrollView) findViewById(R.id.couponsitem_recordSV);

		couponsitem_name = (TextView) findViewById(R.id.ucnew_couponsitem_name);
		couponsitem_addRecord = (TextView) findViewById(R.id.ucnew_couponsitem_addRecord);

		couponsitem_buyGoods = (TextView) findViewById(R.id.ucnew_couponsitem_buyGoods);
		// Set from the intent here; the server responses never change the name.
		couponsitem_name.setText(uName);

		couponsitem_attr_line = (TextView) findViewById(R.id.couponsitem_attr_line);

		couponsitem_attr_group = (TextView) findViewById(R.id.couponsitem_attr_group);
		couponsitem_attr_level = (TextView) findViewById(R.id.couponsitem_attr_level);
		couponsitem_attr_stage = (TextView) findViewById(R.id.couponsitem_attr_stage);

		couponsitem_attr_stag = (TextView) findViewById(R.id.couponsitem_attr_stag);
		stageLayout = (RelativeLayout) findViewById(R.id.couponsitem_attr_stageLayout);
		stagLayout = (RelativeLayout) findViewById(R.id.couponsitem_attr_stagLayout);


		couponsitem_attr_inGoodTime = (TextView) findViewById(R.id.couponsitem_attr_inGoodTime);
		couponsitem_attr_inGoodPrice = (TextView) findViewById(R.id.couponsitem_attr_inGoodPrice);
		couponsitem_attr_monthNum = (TextView) findViewById(R.id.couponsitem_attr_monthNum);
		couponsitem_attr_monthPrice = (TextView) findViewById(R.id.couponsitem_attr_monthPrice);
		couponsitem_attr_saleNum = (TextView) findViewById(R.id.couponsitem_attr_saleNum);
		couponsitem_attr_salePrice = (TextView) findViewById(R.id.couponsitem_attr_salePrice);
		couponsitem_attr_libraryNum = (TextView) findViewById(R.id.couponsitem_attr_libraryNum);

		couponsitem_datum_name = (TextView) findViewById(R.id.couponsitem_datum_name);
		couponsitem_datum_tel = (TextView) findViewById(R.id.couponsitem_datum_tel);
		couponsitem_datum_tels = (TextView) findViewById(R.id.couponsitem_datum_tels);
		couponsitem_datum_email = (TextView) findViewById(R.id.couponsitem_datum_email);
		couponsitem_datum_company = (TextView) findViewById(R.id.couponsitem_datum_company);
		couponsitem_datum_position = (TextView) findViewById(R.id.couponsitem_datum_position);

		couponsitem_datum_address = (TextView) findViewById(R.id.couponsitem_datum_address);
		couponsitem_datum_address_latlng = (TextView) findViewById(R.id.couponsitem_datum_address_latlng);
		couponsitem_datum_addressGPS = (ImageView) findViewById(R.id.couponsitem_datum_addressiv);

		couponsitem_datum_telLayout = (RelativeLayout) findViewById(R.id.couponsitem_datum_telLayout);
		couponsitem_datum_qq = (TextView) findViewById(R.id.couponsitem_datum_qq);
		couponsitem_datum_qqLayout = (RelativeLayout) findViewById(R.id.couponsitem_datum_qqLayout);

		couponsitem_record_add = (TextView) findViewById(R.id.couponsitem_record_add);
		couponsitem_record_Listview = (LoadListView) findViewById(R.id.couponsitem_record_Listview);


		couponsitem_accounts_money = (TextView) findViewById(R.id.couponsitem_accounts_money);
		couponsitem_accounts_moneyNO = (TextView) findViewById(R.id.couponsitem_accounts_moneyNO);
		couponsitem_accounts_integ = (TextView) findViewById(R.id.couponsitem_accounts_integ);
		couponsitem_accounts_useinteg = (TextView) findViewById(R.id.couponsitem_accounts_useinteg);
		couponsitem_accounts_month = (TextView) findViewById(R.id.couponsitem_accounts_month);
		couponsitem_accounts_listview = (LoadListView) findViewById(R.id.couponsitem_accounts_listview);

		//各个大项信息
		couponsitem_attr.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The selected tab gets #e13f4e and the others #666666. The other three tab
				// handlers use the same scheme.
				couponsitem_attr.setTextColor(Color.parseColor("#e13f4e"));
				couponsitem_datum.setTextColor(Color.parseColor("#666666"));
				couponsitem_record.setTextColor(Color.parseColor("#666666"));
				couponsitem_accounts.setTextColor(Color.parseColor("#666666"));

				// The attr and datum panes live in the ScrollView, so it is shown for them and
				// hidden for the two list tabs.
				couponsitem_recordSV.setVisibility(View.VISIBLE);
				couponsitem_attrView.setVisibility(View.VISIBLE);
				couponsitem_datumView.setVisibility(View.GONE);
				couponsitem_recordView.setVisibility(View.GONE);
				couponsitem_accountsView.setVisibility(View.GONE);

				couponsitem_attrLayout.setVisibility(View.VISIBLE);
				couponsitem_datumLayout.setVisibility(View.GONE);
				couponsitem_recordLayout.setVisibility(View.GONE);
				couponsitem_accountsLayout.setVisibility(View.GONE);
			}
		});
		couponsitem_datum.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				couponsitem_attr.setTextColor(Color.parseColor("#666666"));
				couponsitem_datum.setTextColor(Color.parseColor("#e13f4e"));
				couponsitem_record.setTextColor(Color.parseColor("#666666"));
				couponsitem_accounts.setTextColor(Color.parseColor("#666666"));

				couponsitem_recordSV.setVisibility(View.VISIBLE);
				couponsitem_attrView.setVisibility(View.GONE);
				couponsitem_datumView.setVisibility(View.VISIBLE);
				couponsitem_recordView.setVisibility(View.GONE);
				couponsitem_accountsView.setVisibility(View.GONE);

				couponsitem_attrLayout.setVisibility(View.GONE);
				couponsitem_datumLayout.setVisibility(View.VISIBLE);
				couponsitem_recordLayout.setVisibility(View.GONE);
				couponsitem_accountsLayout.setVisibility(View.GONE);
			}
		});
		couponsitem_record.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				couponsitem_attr.setTextColor(Color.parseColor("#666666"));
				couponsitem_datum.setTextColor(Color.parseColor("#666666"));
				couponsitem_record.setTextColor(Color.parseColor("#e13f4e"));
				couponsitem_accounts.setTextColor(Color.parseColor("#666666"));

				couponsitem_recordSV.setVisibility(View.GONE);
				couponsitem_attrView.setVisibility(View.GONE);
				couponsitem_datumView.setVisibility(View.GONE);
				couponsitem_recordView.setVisibility(View.VISIBLE);
				couponsitem_accountsView.setVisibility(View.GONE);

				couponsitem_attrLayout.setVisibility(View.GONE);
				couponsitem_datumLayout.setVisibility(View.GONE);
				couponsitem_recordLayout.setVisibility(View.VISIBLE);
				couponsitem_accountsLayout.setVisibility(View.GONE);

				// fromRecord is true when the record list was already the active one before this
				// tap.
				boolean fromRecord = patrolShop_accounts;
				patrolShop_accounts = true;
				// Tapping the tab again reuses the loaded records only while the shared counter
				// still belongs to the record list, is on page 1 and not over. Otherwise the
				// record list is cleared and reloaded from page 1.
				if(fromRecord && page<=1 && !over){
					if(mAdapter != null){
						showListView(listBean, 1);
						couponsitem_accounts_listview.over(false);
						couponsitem_accounts_listview.loadComplete();
					}else{
						switchData();
					}
				}else{
					switchData();
				}
			}
		});
		couponsitem_accounts.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				couponsitem_attr.setTextColor(Color.parseColor("#666666"));
				couponsitem_datum.setTextColor(Color.parseColor("#666666"));
				couponsitem_record.setTextColor(Color.parseColor("#666666"));
				couponsitem_accounts.setTextColor(Color.parseColor("#e13f4e"));

				couponsitem_recordSV.setVisibility(View.GONE);
				couponsitem_attrView.setVisibility(View.GONE);
				couponsitem_datumView.setVisibility(View.GONE);
				couponsitem_recordView.setVisibility(View.GONE);
				couponsitem_accountsView.setVisibility(View.VISIBLE);

				couponsitem_attrLayout.setVisibility(View.GONE);
				couponsitem_datumLayout.setVisibility(View.GONE);
				couponsitem_recordLayout.setVisibility(View.GONE);
				couponsitem_accountsLayout.setVisibility(View.VISIBLE);

				// fromAccounts is true only when the account list was already active. The first
				// tap coming from the record list always goes through switchData, which resets the
				// counters and loads account page 1.
				boolean fromAccounts = !patrolShop_accounts;
				patrolShop_accounts = false;
				// Loaded rows are reused only when the shared counters are still on page 1 and not
				// over. Otherwise the account list is cleared and reloaded.
				if(fromAccounts && page<=1 && !over){
					if(accountsAdapter != null){
						showListView(accountsListBean, 0);
						couponsitem_record_Listview.over(false);
						couponsitem_record_Listview.loadComplete();
					}else{
						switchData();
					}
				}else{
					switchData();
				}
			}
		});
		//点击定位客户地理位置
		couponsitem_datum_addressGPS.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the MapBaiDus screen with a startAddress extra. getCustomeLocation is the
				// public method that shows and posts a chosen location.
				Intent in = new Intent(Distribution_NewCustomerItem.this,MapBaiDus.class);
				in.putExtra("startAddress", "客户资料定位-借用外勤定位界面");
				startActivity(in);


			}
		});

		//============== 返回上一页 ==============
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Puts back the label table reference kept in onCreate before closing.
				// onBackPressed does the same.
				Distribution_NewCustomer.instance.select_stv = select_stv0;
				finish();
			}
		});

		//拨打电话
		couponsitem_datum_telLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empty text gives a toast. Otherwise ACTION_DIAL opens the dialer with the number
				// filled in, without placing the call.
				String tel = couponsitem_datum_tel.getText().toString();
				if(!tel.equals("")){
					Uri uri = Uri.parse("tel:"+tel);
					Intent in = new Intent(Intent.ACTION_DIAL, uri);
					startActivity(in);
				}else{
					Toast.makeText(Distribution_NewCustomerItem.this, "暂无电话信息", 500).show();
				}
			}
		});
		//QQ 
		couponsitem_datum_qqLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String qq = couponsitem_datum_qq.getText().toString();
				if(!qq.equals("")){
					// Builds a chat URI from the shown number. ActivityNotFoundException is thrown
					// when no installed app handles the scheme, and the catch turns it into a
					// toast.
					String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						//没有安装qq
						Toast.makeText(Distribution_NewCustomerItem.this, "提示：您的手机上没有安装qq!", 500).show();
					}
				}else{
					Toast.makeText(Distribution_NewCustomerItem.this, "暂无qq信息", 500).show();
				}
			}
		});
		//场景标签
		stageLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The popup is offered only when Distribution_NewCustomer has loaded scene
				// options. A null or empty list gives a toast instead.
				if(Distribution_NewCustomer.instance.listBeanSp3 == null || 
						Distribution_NewCustomer.instance.listBeanSp3.size() == 0){
					Toast.makeText(Distribution_NewCustomerItem.this, "暂无修改信息", 500).show();
				}else{
					// Mode 3 is for scene tags. The customer tag handler below passes mode 2 and
					// the tag TextView as its anchor.
					Distribution_NewCustomer.instance.showWindow(v,stageLayout,3);
				}
			}
		});
		//客户标签
		stagLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if(Distribution_NewCustomer.instance.listBeanSp4 == null || 
						Distribution_NewCustomer.instance.listBeanSp4.size() == 0){
					Toast.makeText(Distribution_NewCustomerItem.this, "暂无修改信息", 500).show();
				}else{
					Distribution_NewCustomer.instance.showWindow(v,couponsitem_attr_stag,2);
				}
			}
		});
		//自主拜访新增跳转
		couponsitem_record_add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// leaver is false while the page-1 response says a visit is not completed. An
				// empty id with source "添加" opens the detail page in add mode.
				if(leaver){
					Intent in = new Intent(Distribution_NewCustomerItem.this, PatrolShopManageDetails.class);
					in.putExtra("source", "添加");
					in.putExtra("id", "");
					in.putExtra("shop_user_id", shop_user_id);
					startActivity(in);
				}else{
					Toast.makeText(Distribution_NewCustomerItem.this, "正在拜访中，不能多次添加", 500).show();
				}
			}
		});
		//跳转
		couponsitem_buyGoods.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//代购
				String id = sps.getString("user_id", "");
				// Writes the logged-in id under userID and the customer id under user_id. commit
				// stores them before DaiGouJumpActivity starts.
				edits.putString("userID", id);
				edits.putString("user_id", shop_user_id);
				edits.commit();
				Intent goshaixuan=new Intent(Distribution_NewCustomerItem.this, DaiGouJumpActivity.class);//去筛选页
				goshaixuan.putExtra("uName", uName);
				goshaixuan.putExtra("userID", id);
				goshaixuan.putExtra("BottomLine", "daigou");
				startActivity(goshaixuan);
			}
		});
		//自主拜访新增跳转
		couponsitem_addRecord.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same gate and extras as couponsitem_record_add.
				if(leaver){
					Intent in = new Intent(Distribution_NewCustomerItem.this, PatrolShopManageDetails.class);
					in.putExtra("source", "添加");
					in.putExtra("id", "");
					in.putExtra("shop_user_id", shop_user_id);
					startActivity(in);
				}else{
					Toast.makeText(Distribution_NewCustomerItem.this, "正在拜访中，不能多次添加", 500).show();
				}
			}
		});
		//自主拜访详情跳转
		couponsitem_record_Listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//传值
				Intent in = new Intent(Distribution_NewCustomerItem.this, PatrolShopManageDetails.class);
				// A status_name containing "1" opens the record read-only ("详情"); any other status
				// opens it for editing ("编辑").
				if(listBean.get(position).status_name.contains("1")){
					in.putExtra("source", "详情");
				}else{
					in.putExtra("source", "编辑");
				}
				// position is used directly as an index into listBean, the list that mAdapter
				// shows.
				in.putExtra("id", listBean.get(position).id);
				in.putExtra("shop_user_id", shop_user_id);
				startActivity(in);
			}
		});
	}
	@Override
	public void onBackPressed() {
		// Same as the back button: the kept label table reference goes back to
		// Distribution_NewCustomer before finishing.
		Distribution_NewCustomer.instance.select_stv = select_stv0;
		finish();
	};

	@Override
	protected void onDestroy() {
		// Cancels queued detail requests with this tag, so their callbacks do not run against the
		// views nulled below.
		Myapplication.getHttpQueues().cancelAll("detaileddt");
		couponsitem_datum_addressGPS.setOnClickListener(null);
		couponsitem_attr.setOnClickListener(null);
		couponsitem_datum.setOnClickListener(null);
		couponsitem_record.setOnClickListener(null);
		couponsitem_addRecord.setOnClickListener(null);
		couponsitem_accounts.setOnClickListener(null);
		couponsitem_buyGoods.setOnClickListener(null);
		couponsitem_record_add.setOnClickListener(null);
		couponsitem_datum_telLayout.setOnClickListener(null);
		couponsitem_datum_qqLayout.setOnClickListener(null);

		couponsitem_attrLayout.setVisibility(View.VISIBLE);
		couponsitem_datumLayout.setVisibility(View.VISIBLE);
		couponsitem_recordLayout.setVisibility(View.VISIBLE);
		couponsitem_accountsLayout.setVisibility(View.VISIBLE);
		couponsitem_recordSV.setVisibility(View.VISIBLE);
		// Detaching adapters before the bean lists are cleared and nulled keeps the lists from
		// drawing rows that are gone.
		couponsitem_record_Listview.setAdapter(null);
		couponsitem_accounts_listview.setAdapter(null);

		listBean.clear();
		accountsListBean.clear();
		couponsitem_datum_addressGPS = null;
		// After this, instance is null for any caller that reaches it through the static field.
		instance = null;
		couponsitem_datum_telLayout = null;
		listBean = null;
		accountsListBean = null;
		couponsitem_recordSV = null;
		accountsAdapter = null;
		mAdapter = null;
		couponsitem_accounts_listview = null;
		couponsitem_record_add = null;
		couponsitem_record_Listview = null;
		couponsitem_attr = null;
		couponsitem_datum = null;
		couponsitem_accounts = null;
		couponsitem_record = null;
		couponsitem_attrView = null;
		couponsitem_datumView = null;
		couponsitem_recordView = null;
		couponsitem_accountsView = null;
		couponsitem_name = null;
		couponsitem_buyGoods = null;
		couponsitem_addRecord = null;
		couponsitem_attr_group = null;
		couponsitem_attr_level = null;
		couponsitem_attr_inGoodTime = null;
		couponsitem_attr_inGoodPrice = null;
		couponsitem_attr_monthNum = null;
		couponsitem_attr_monthPrice = null;
		couponsitem_attr_saleNum = null;
		couponsitem_attr_salePrice = null;
		couponsitem_attr_libraryNum = null;
		couponsitem_attr_stage = null;
		couponsitem_attr_stag = null;
		couponsitem_attr_line = null;
		couponsitem_accountsLayout = null;
		couponsitem_recordLayout = null;
		couponsitem_datum_name = null;
		couponsitem_datum_tel = null;
		couponsitem_datum_qqLayout = null;
		couponsitem_datum_qq = null;
		couponsitem_datum_tels = null;
		couponsitem_datum_email = null;
		couponsitem_datum_company = null;
		couponsitem_datum_position = null;
		couponsitem_datum_address = null;
		couponsitem_datum_address_latlng = null;
		couponsitem_accounts_money = null;
		couponsitem_accounts_moneyNO = null;
		couponsitem_accounts_integ = null;
		couponsitem_accounts_useinteg = null;
		couponsitem_accounts_month = null;

		// back is checked for null here, while the other views above are used without a check.
		if(back!=null){
			back.setOnClickListener(null);
			back = null;
		}
		view = null;
		popupWindow = null;

		setContentView(R.layout.a);
		super.onDestroy();
	}

}
