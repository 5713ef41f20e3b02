/*
 * Shows a paged list of shop-patrol records loaded by POST from the server, with keyword search,
 * load-more paging and a detail or edit screen for a tapped record. jsonData builds the request
 * from page and keys and appends the parsed records to listBean; for page 1 it also rebuilds the
 * stage and label filter lists. showListView creates the adapter once and refreshes it afterwards.
 * Search (through setChangeData) and onLoad change page before calling jsonData. showWindow builds
 * a popup from those filter lists, records choices in select_tv and passes results to other
 * screens through their static instance fields.
 */
package com.daldetor.gongxiao.page.patrolShopManage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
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
import com.daldetor.gongxiao.page.Adapter.PatrolShopManageAdapter;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;
import com.daldetor.gongxiao.page.Bean.Distribution_Customer_2_1bean;
import com.daldetor.gongxiao.page.Bean.PatrloShopManageBean;
import com.daldetor.gongxiao.page.FlowRadioGroup;
import com.daldetor.gongxiao.page.LoadListView;
import com.daldetor.gongxiao.page.usercenter.Distribution_NewCustomer;
import com.daldetor.gongxiao.page.usercenter.Distribution_NewCustomerItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 *巡店－管理
 *
 */
public class PatrolShopManage extends BaseActivity implements LoadListView.ILoadListener{
	private AutoCompleteTextView search_exit;
	private ImageButton back,search_go;
	private LoadListView listview;
	private List<PatrloShopManageBean> listBean=new ArrayList<PatrloShopManageBean>();
	private PatrolShopManageAdapter mAdapter;
	/**
	 * listBeanSp3 holds stage options with a "全部" entry at index 0, which the popup skips;
	 * listBeanSp4 holds label groups, each carrying its labels in listmap.
	 */
	public List<Distribution_Customer_2_1bean> listBeanSp3,listBeanSp4;
	public TextView  addRecord;
	private PopupWindow popupWindow;
	private FlowRadioGroup  frGroup;
	/**
	 * Has one row per label group: [0] is the chosen label id and [1] its name, both null when
	 * nothing in that group is chosen. It starts with zero rows, so the confirm and summary loops
	 * do nothing before labels arrive.
	 */
	public String [][] select_tv = new String[0][2];
	/**
	 * Maps a group index to that group's label TextViews, so a click can recolour the other labels
	 * in the same group.
	 */
	private Map<Object,List<Object>> maptv = new HashMap<Object,List<Object>>();
	private View view;
	private TextView textTrue = null;
	private String label_id="",label_name="";
	private  String keys = "";      // 搜索关键字;
	/**
	 * page is the page last requested, and pagecount is the total reported by the last response
	 * that had records.
	 */
	private int page = 1, pagecount = 1;   //页码
	/**
	 * Set to true by getLoadData once page has reached pagecount, then handed to listview.over.
	 */
	private boolean over = false; //是否加载全部

	/**
	 * Set in onCreate so that other screens can reach this activity.
	 */
	public static PatrolShopManage instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.patrolshop_manage);
		AppClose.getInstance().addActivity(this);
		instance = this ;
		// init must run before jsonData, because showListView uses the listview that init binds.
		init();
		jsonData();
	}

	/**
	 * Restarts from page 1: empties the list and refreshes the adapter so old rows disappear
	 * before the new request is sent.
	 */
	public void setChangeData(){
		listBean.clear();
		page = 1;
		if(mAdapter != null){mAdapter.notifyDataSetChanged();}
		jsonData();
	}

	private void jsonData() {
		// Both filter lists start empty on every request for page 1. Only a response for page 1
		// fills them again.
		if (page == 1) {
			listBeanSp3 = new ArrayList<Distribution_Customer_2_1bean>();
			listBeanSp4 = new ArrayList<Distribution_Customer_2_1bean>();
		}
		// The body sends the stored user_id, the search keyword as user_name, the page number and
		// an empty start_time.
		String url = AddressData.URLhead + "?c=user&a=shop_inspection";
		JSONObject object = new JSONObject();
		try {
			object.put("user_id", sps.getString("user_id", ""));
			object.put("user_name", keys);
			object.put("page", page);
			object.put("start_time", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		System.out.println("巡店post："+object);
		JsonObjectRequest request = new JsonObjectRequest(Method.POST, url, object, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					// An errcode of "0" means success. Any other code closes this screen and shows
					// the server's errorMessage.
					if(response.getString("errcode").equals("0")){
						JSONObject data=response.getJSONObject("data");
						// When the server sends shop_inspection as the text "null", only a toast
						// is shown: nothing is appended, pagecount stays as it was and the list is
						// not refreshed.
						if(!data.getString("shop_inspection").equals("null")) {
							pagecount = Integer.valueOf(data.getString("pagecount"));
							JSONArray ja=data.getJSONArray("shop_inspection");
							// Records are appended, so the rows of page 2 follow those of page 1
							// in listBean. A missing key throws JSONException and ends the loop;
							// beans already added stay in the list but showListView is not called.
							for(int i=0;i<ja.length();i++){
								PatrloShopManageBean bean = new PatrloShopManageBean();
								bean.id=ja.getJSONObject(i).getString("id");
								bean.shop_user_id=ja.getJSONObject(i).getString("shop_user_id");
								bean.add_time=ja.getJSONObject(i).getString("sign_in_time");
								bean.leave_time=ja.getJSONObject(i).getString("leave_time");
								bean.sign_in_address=ja.getJSONObject(i).getString("sign_in_address");
								bean.status=ja.getJSONObject(i).getString("status");
								bean.user_name=ja.getJSONObject(i).getString("shop_user_name");
								bean.status_name=ja.getJSONObject(i).getString("status_name");
								bean.xun_result=ja.getJSONObject(i).getString("xun_result");
								bean.is_true=ja.getJSONObject(i).getString("is_true");
								bean.is_check=ja.getJSONObject(i).getString("is_check");
								bean.is_check=ja.getJSONObject(i).getString("is_check");
								bean.superior_time=ja.getJSONObject(i).getString("superior_time");
								bean.comment_time=ja.getJSONObject(i).getString("comment_time");
								bean.superior_user_name=ja.getJSONObject(i).getString("superior_user_name");
								bean.supplier_user_name=ja.getJSONObject(i).getString("supplier_user_name");
								listBean.add(bean);
							}
							//筛选列表名称
							if(page==1){
								//成员阶段数据
								if(!data.getString("member_stage").equals("null")){
									JSONArray ja1=data.getJSONArray("member_stage");
									Distribution_Customer_2_1bean bean2=new Distribution_Customer_2_1bean();
									// The "全部" entry has no id. showWindow starts its stage loop
									// at index 1, so this entry never appears as a choice.
									bean2.name = "全部";
									listBeanSp3.add(bean2);
									for(int i=0;i<ja1.length();i++){
										Distribution_Customer_2_1bean bean=new Distribution_Customer_2_1bean();
										bean.name=ja1.getJSONObject(i).getString("member_stage_name");
										bean.id=ja1.getJSONObject(i).getString("member_stage_id");
										listBeanSp3.add(bean);
									}
								}
								if(!data.getString("label").equals("null")){
									JSONArray ja4=data.getJSONArray("label");
									for(int i=0;i<ja4.length();i++){
										String st=ja4.getJSONObject(i).getString("labels");
										Distribution_Customer_2_1bean bean=new Distribution_Customer_2_1bean();
										bean.label_id=ja4.getJSONObject(i).getString("label_id");
										bean.label_name=ja4.getJSONObject(i).getString("label_name");
										//标签对应的标签名数据
										if(!st.equals("null")){
											JSONArray jas=ja4.getJSONObject(i).getJSONArray("labels");
											List<Map<String, Object>>list=new ArrayList<Map<String,Object>>();
											for(int j=0;j<jas.length();j++){
												Map<String,Object>map=new HashMap<String, Object>();
												map.put("label_id", jas.getJSONObject(j).getString("label_id"));
												map.put("label_name", jas.getJSONObject(j).getString("label_name"));
												list.add(map);
											}
											bean.listmap=list;
											listBeanSp4.add(bean);
										}
									}
									// select_tv is sized after the loop, so its rows match
									// listBeanSp4 indexes; for example, 3 groups of which one has
									// null labels give a 2x2 array. Resizing drops any earlier
									// selections.
									select_tv = new String[listBeanSp4.size()][2];
								}
							}
						showListView(listBean);
						} else {
						    Toast.makeText(PatrolShopManage.this, "暂无数据", Toast.LENGTH_SHORT).show();
                        }
					}else{
						finish();
						Toast.makeText(PatrolShopManage.this, response.getString("errorMessage"),Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				Toast.makeText(PatrolShopManage.this, "请重新加载数据", Toast.LENGTH_SHORT).show();
			}
		});
		request.setTag("pswjsonDataall");
		Myapplication.getHttpQueues().add(request);

	}

	/**
	 * The first call registers this activity as the load listener and binds a new adapter to
	 * listBean. Later calls pass the list to onDateChange instead.
	 */
	private void showListView(List<PatrloShopManageBean> Omlist) {
		if (mAdapter == null) {
			listview.setInterface(this);
			mAdapter = new PatrolShopManageAdapter(PatrolShopManage.this, listBean,5);
			if (listview != null) {
				listview.setAdapter(null);
				listview.setAdapter(mAdapter);
			}
		} else {
			mAdapter.onDateChange(Omlist,5);
		}
	}

	/**
	 * With pagecount 3, successive calls request page 2 and then page 3. The next call only sets
	 * over to true and sends no request.
	 */
	private void getLoadData() {
		if (page >= pagecount) {
			over = true;
		} else {
			page++;
			jsonData();
		}
	}

	@Override
	public void onLoad() {
		// Waits 1500 ms on the main thread before asking for the next page. listview.over and
		// loadComplete run right after the request is queued, not after its response arrives.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (listview != null) {
					getLoadData();
					listview.over(over); // 是否已加载全部
					listview.loadComplete();
				}
			}
		}, 1500);
	}

	// 弹出筛选框
	@SuppressLint("InflateParams")
	public void showWindow(View parent, View tv, final int tag) {
		// Tags 3 and 4 give a stage picker with its natural height, placed at the parent's top,
		// with the confirm and all-check buttons hidden. Other tags give a label picker 60% of the
		// screen high below tv; for example, heightPixels 1920 gives 1152.
		view = LayoutInflater.from(this).inflate(R.layout.distribution_morecheck, null);
		LinearLayout morecheckLayout = (LinearLayout) view.findViewById(R.id.distribution_morecheckLayout);
		final TextView confirmTV = (TextView) view.findViewById(R.id.distribution_confirmTV);
		TextView allcheck =(TextView) view.findViewById(R.id.distribution_morecheckTV);	
		final TextView choise =(TextView) view.findViewById(R.id.distribution_choise);
		popupWindow= new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		if (tag != 3 && tag != 4) {
			popupWindow.setHeight(dm.heightPixels * 6 / 10);
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());// 不会直接被隐藏
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		if (tag != 3 && tag != 4) {
			popupWindow.showAtLocation(parent, Gravity.TOP | Gravity.NO_GRAVITY, 0, location[1] + tv.getHeight());
		}else{
			popupWindow.showAtLocation(parent, Gravity.TOP | Gravity.NO_GRAVITY, 0, location[1]);
		}
		morecheckLayout.removeAllViews();
		// Fills the summary line from select_tv, so choices made earlier show again when the popup
		// reopens.
		choise(choise);
		// Tags 2 and 5 hide the all-check button and relabel the confirm button.
		if(tag==2 || tag==5){
			allcheck.setVisibility(View.GONE);
			confirmTV.setText("确定修改");
		}
		if (tag == 3 || tag == 4) {
			allcheck.setVisibility(View.GONE);
			confirmTV.setVisibility(View.GONE);
		}else{
			choise(choise);
		}
		confirmTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Joins the ids and names of the chosen labels in group order, skipping empty
				// rows. For example, rows {"7","A"}, {null,null}, {"9","B"} give label_id "7,9"
				// and label_name "A,B".
				StringBuffer stb = new StringBuffer();
				StringBuffer stbn = new StringBuffer();
				for (int k = 0; k < select_tv.length; k++) {
					if (select_tv[k][0] != null) {
						if (stb.length() != 0) {
							stb.append(",");
							stbn.append(",");
						}
						stb.append(select_tv[k][0]);
						stbn.append(select_tv[k][1]);
					}
				}
				label_id = stb.toString();
				label_name = stbn.toString();
				// Only tag 5 pushes the result into PatrolShopManageDetails and calls updataTage
				// with the ids and an empty stage; other tags only keep label_id and label_name in
				// this activity.
				if(tag==5){
					PatrolShopManageDetails.instance.tagContent.setText(label_name);
					PatrolShopManageDetails.instance.tagContent.setTag(label_id);
					PatrolShopManageDetails.instance.updataTage(label_id,"");
				}
				popupWindow.dismiss();
			}
		});
		// Only closes the popup, so the choices in select_tv stay as they are.
		allcheck.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		if (tag == 3 || tag == 4) {
			for (int i = 0; i < listBeanSp3.size(); i++) {
				// Index 0 is the "全部" entry, which is skipped.
				if (i >= 1) {
					final TextView textv = new TextView(this);
					textv.setText(listBeanSp3.get(i).name);
					textv.setTag(listBeanSp3.get(i).id);
					textv.setTextColor(Color.parseColor("#18b4e7"));
					textv.setTextSize(16);
					textv.setPadding(0, 0, 0, 6);
					textv.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							String stn=textv.getText().toString();
							String sti=textv.getTag().toString();
							// Tag 3 writes the chosen stage name and id to
							// Distribution_NewCustomerItem; tag 4 writes them to
							// PatrolShopManageDetails. Both then call updataTage with an empty
							// label and the stage id.
							if(tag==3){
								Distribution_NewCustomerItem.instance.couponsitem_attr_stage.setText(stn);
								Distribution_NewCustomerItem.instance.couponsitem_attr_stage.setTag(sti);
								Distribution_NewCustomerItem.instance.updataTage("",sti);
							}else{
								PatrolShopManageDetails.instance.stageContent.setText(stn);
								PatrolShopManageDetails.instance.stageContent.setTag(sti);
								PatrolShopManageDetails.instance.updataTage("",sti);
							}
							popupWindow.dismiss();
						}
					});
					morecheckLayout.addView(textv);
				}
			}
		} else {
			// Each group adds a title TextView, whose tag is the group index, followed by a
			// FlowRadioGroup of its labels. A label is drawn red (#ff0033) when its id is already
			// in select_tv.
			for (int i = 0; i < listBeanSp4.size(); i++) {
				final TextView textv = new TextView(this);
				textv.setText(listBeanSp4.get(i).label_name);
				textv.setTag(i);
				textv.setTextColor(Color.parseColor("#18b4e7"));
				textv.setTextSize(16);
				textv.setPadding(0, 0, 0, 6);
				LayoutParams tparams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				tparams.setMargins(12, 0, 2, 12);
				frGroup = new FlowRadioGroup(this);
				int nu = listBeanSp4.get(i).listmap.size();
				List<Object> li = new ArrayList<Object>();
				for (int j = 0; j < nu; j++) {
					final TextView labelTv = new TextView(this);
					labelTv.setText(listBeanSp4.get(i).listmap.get(j).get("label_name").toString());
					labelTv.setTag(listBeanSp4.get(i).listmap.get(j).get("label_id").toString());
					boolean boo=false;
					for (int k = 0; k < select_tv.length; k++) {
						if (select_tv[k][0] !=null && select_tv[k][0].equals(listBeanSp4.get(i).listmap.get(j).get("label_id").toString())) {
							boo = true;
						}
					}
					if(boo){
						labelTv.setTextColor(Color.parseColor("#ff0033"));
					}else{
						labelTv.setTextColor(Color.parseColor("#333333"));
					}
					labelTv.setTextSize(16);
					labelTv.setPadding(15, 0, 15, 2);
					frGroup.addView(labelTv);
					li.add(labelTv);
					labelTv.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The clicked label is first written into its group's row. If it was
							// already red, it turns grey and the row is cleared; otherwise it
							// turns red. Every other label in the group turns grey, so at most one
							// label per group stays chosen.
							int stag = Integer.parseInt(textv.getTag().toString());
							select_tv[stag][0] = labelTv.getTag().toString();
							select_tv[stag][1] = labelTv.getText().toString();
							for (int k = 0; k < maptv.size(); k++) {
								if (k == stag) {
									List<Object> li = maptv.get(k);
									for (int l = 0; l < li.size(); l++) {
										textTrue = (TextView) li.get(l);
										if (labelTv == textTrue) {
											if (labelTv.getCurrentTextColor() == Color.parseColor("#ff0033")) {
												labelTv.setTextColor(Color.parseColor("#333333"));
												select_tv[stag][0] = null;
												select_tv[stag][1] = null;
											} else {
												labelTv.setTextColor(Color.parseColor("#ff0033"));
											}
										} else {
											textTrue.setTextColor(Color.parseColor("#333333"));
										}
									}
								}
							}
							// Updates the summary line after each change.
							choise(choise);
						}
					});
				}
				// Overwrites the views stored for this index by any earlier popup, so clicks
				// recolour only the labels currently shown.
				maptv.put(i, li);
				morecheckLayout.addView(textv);
				morecheckLayout.addView(frGroup, tparams);
			}
		}
	}
	// 打印筛选数据
	private void choise(TextView tv) {
		StringBuffer stb = new StringBuffer();
		for (int i = 0; i < select_tv.length; i++) {
			if (select_tv[i][0] != null) {
				System.out.println(">-tag>" + select_tv[i][0] +">>>"+select_tv[i][1]);
				if (stb.length() != 0) {
					stb.append(",");
				}
				stb.append(select_tv[i][1]);
			}
		}
		if (stb.length() == 0) {
			tv.setVisibility(View.GONE);
			tv.setText("已选择：");
		} else {
			tv.setVisibility(View.VISIBLE);
			tv.setText("已选择：" + stb.toString());
		}
	}

	//初始化
	private void init() {
		search_exit = (AutoCompleteTextView) findViewById(R.id.ps_manmge_search_exit);
		back = (ImageButton) findViewById(R.id.ps_manmge_back);
		search_go = (ImageButton) findViewById(R.id.ps_manmge_search_go);
		listview = (LoadListView) findViewById(R.id.ps_manmge_listview);
		addRecord = (TextView) findViewById(R.id.ps_manmge_addRecord);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 跳转到新增
		addRecord.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the new-customer screen and closes this list.
				Intent in=new Intent(PatrolShopManage.this,Distribution_NewCustomer.class);
				startActivity(in);
				finish();
			}
		});
		search_go.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current search text becomes the keyword, and the list reloads from page 1.
				keys = search_exit.getText().toString();
				setChangeData();
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent in = new Intent(PatrolShopManage.this, PatrolShopManageDetails.class);
				in.putExtra("source", "详情_巡店管理");
				// A status_name containing "1" opens the detail view; any other value opens the
				// edit view. The record id and shop_user_id identify the record there.
				if(listBean.get(position).status_name.contains("1")){
					in.putExtra("source", "详情_巡店管理");
				}else{
					in.putExtra("source", "编辑_巡店管理");
				}
				in.putExtra("id", listBean.get(position).id);
				in.putExtra("shop_user_id", listBean.get(position).shop_user_id);
				startActivity(in);
			}
		});
	}
	@Override
	protected void onDestroy() {
		// Cancels pending list requests by their tag before the lists and views below are cleared
		// and set to null, since their callbacks use those fields.
		Myapplication.getHttpQueues().cancelAll("pswjsonDataall");
		back.setOnClickListener(null);
		search_go.setOnClickListener(null);
		listview.setAdapter(null);
		listBean.clear();
		listBeanSp3.clear();
		listBeanSp4.clear();
		addRecord =null;
		frGroup =null;
		select_tv=null;
		maptv=null;
		listBeanSp3 = null;
		listBeanSp4 = null;
		search_exit = null;
		back = null;
		search_go = null;
		listview = null;
		listBean = null;
		mAdapter = null;
		keys = null;
		setContentView(R.layout.a);
		super.onDestroy();
	}
}
