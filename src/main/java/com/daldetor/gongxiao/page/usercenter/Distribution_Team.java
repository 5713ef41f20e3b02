/*
 * Shows the signed-in user's sales team as a paged list and, when the stored identity is "1", a
 * second tab that lists merchants; both lists are filled by Volley POST requests. onCreate builds
 * the loading dialog and calls init, which reads the user id from preferences and wires the tabs.
 * It then posts message 1 to mHandler, which starts the first team request. Both modes share one
 * bean list and the same page, pagecount, over and key fields, and teamType decides which request,
 * adapter and list view are used. Switching tabs cancels the other mode's pending request by tag
 * and restarts from page 1; scrolling to the end calls onLoad, which fetches the next page and
 * appends it.
 */
package com.daldetor.gongxiao.page.usercenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.MyThreadPool;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.Adapter.Distribution_TeamAdapter;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;
import com.daldetor.gongxiao.page.Bean.Distribution_TeamBean;
import com.daldetor.gongxiao.page.LoadListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the ILoadListener for both list views, so end-of-list scrolling in either one calls
 * onLoad here.
 */
public class Distribution_Team  extends BaseActivity implements LoadListView.ILoadListener{
	private LoadListView              Listview,shopListview;
	private EditText                  edit;
	private ImageButton               ib,teamIB;
	private TextView                  tv1,tv2,teamTV_left,teamTV_right,teamManage,shopManage,recordNum;
	private RelativeLayout            layout;
	private ScrollView                s2v;
	private Dialog                    dialog;
	private SharedPreferences         sp;
	private Distribution_TeamAdapter  mAdapter,shopAdapter;
	/**
	 * key holds the search box text; it is sent as "key" in team requests and as "supplier_name"
	 * in shop requests. uid is read from the "User" preferences in init and is empty if none is
	 * stored.
	 */
	private String                    key="",uid;//sign:1,直接下级，2：非直接下级
	/**
	 * Both modes use this single list. Item clicks index into it, so it must always hold the rows
	 * of the list view that is currently visible.
	 */
	private List<Distribution_TeamBean> list=new ArrayList<Distribution_TeamBean>();
	/**
	 * Set by the left and right sub-tabs; only team requests send it.
	 */
	private String sign="1";
	private View teamTV_leftV,teamTV_rightV,teamManageV,shopManageV;
	/**
	 * page is 1-based and goes up by one per load-more; pagecount comes from the server.
	 */
	private int page=1,pagecount=1,teamType=1;//1：团队管理，2：时时商家管理
	/**
	 * Becomes true once page has reached pagecount and is passed to the list view to stop further
	 * loads; each new search resets it to false.
	 */
	private boolean over=false;
	private LinearLayout team_lables,teamManageLayout,teamCountLayout;
	/**
	 * Created on the main thread, so handleMessage runs on the UI thread, where searchJson can
	 * safely touch views.
	 */
	public Handler mHandler =new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what) {
			case 1:
				searchJson();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * The dialog must exist before show(), and init must run before the first request, because the
	 * response writes into tv1 and tv2 and the request body uses uid.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.uc_team);

		AppClose.getInstance().addActivity(this);
		
		dialogs();
		dialog.show();
		init();
		// The pool thread only sends message 1; the request itself starts later on the main
		// thread, after onCreate has finished.
		MyThreadPool.submit(new Runnable() {
			public void run() {
				Message message = new Message();
				message.what = 1;
				mHandler.sendMessage(message);
			}
		});
		teamIB.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// Search restarts the current mode from page 1 with the typed text as the filter.
				key=edit.getText().toString();
				if(teamType==1)
				setChangeData();
				else
					setShopChangeData();
				
			}
		});
	}
	
	
	/**
	 * Resets paging and empties the shared list before fetching page 1, so new results do not
	 * append to old ones. The team adapter is notified so the emptied list is redrawn while the
	 * request is in flight.
	 */
	private void setChangeData(){
		over=false;
		page=1;
		list.clear();
		if(mAdapter!=null){
			mAdapter.notifyDataSetChanged();
		}
		searchJson();
	}
	/**
	 * Shop-mode counterpart of setChangeData, using the shop adapter and searchShopJson.
	 */
	private void setShopChangeData(){
		over=false;
		page=1;
		list.clear();
		if(shopAdapter!=null){
			shopAdapter.notifyDataSetChanged();
		}
		searchShopJson();
	}
	
	
	/**
	 * 网络请求管理网络
	 */
	private void searchJson(){
		String url=AddressData.URLhead+"?c=user&a=team_list&uid=";
		// Request body: uid, key, sign and the current page.
		JSONObject object=new JSONObject();
		try {
			object.put("uid", uid);
			object.put("key", key);
			object.put("sign", sign);
			object.put("page", page);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		System.out.println("团队post:"+object);
		JsonObjectRequest request=new JsonObjectRequest(Method.POST,  url, object, new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject arg0) {
				try {
					JSONObject jo=arg0.getJSONObject("data");
					// Only the first page's response sets the counts and pagecount; later pages
					// keep them. For example, with pagecount 3, pages 2 and 3 load and page 3 sets
					// over.
					if(page<2){
						tv1.setText(jo.getString("teamCount"));//团队总人数
						tv2.setText(jo.getString("userCount"));//有过注册记录的总人数
						pagecount=Integer.valueOf(jo.getString("pagecount"));
					}
					// getString returns "null" for a JSON null, so this catches both a null list
					// and the literal text. In that case the list is left as it was.
					if(!jo.getString("userlist").equals("null")){
						JSONArray ja=jo.getJSONArray("userlist");
						int in=ja.length();
						for (int i = 0; i < in; i++) {
							Distribution_TeamBean bean=new Distribution_TeamBean();
							bean.user_id=ja.getJSONObject(i).getString("user_id");
							bean.user_name=ja.getJSONObject(i).getString("user_name");
							bean.agentnum=ja.getJSONObject(i).getString("agentnum");
							bean.amount=ja.getJSONObject(i).getString("amount");
							bean.bumen=ja.getJSONObject(i).getString("bumen");
							bean.cat_name=ja.getJSONObject(i).getString("cat_name");
							// Rows are appended, so each loaded page shows up below the earlier
							// ones.
							list.add(bean);
						}
						showListView(list);
					}else{
						Toast.makeText(Distribution_Team.this, "暂无数据", Toast.LENGTH_SHORT).show();
					}
					// The dialog is dismissed on success, on a parse failure and in the error
					// listener.
					dialog.dismiss();
				} catch (JSONException e) {
					e.printStackTrace();
					dialog.dismiss();
				}
			}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError arg0) {
				dialog.dismiss();
			}
		});
		// This tag lets the tab switch and onDestroy cancel a pending team request.
		request.setTag("searchJson223");
		Myapplication.getHttpQueues().add(request);
	}
	
	
	/**
	 * 网络请求管理网络
	 */
	private void searchShopJson(){
		String url=AddressData.URLhead+"?c=user&a=merchant_management ";
		// Request body: user_id, the search text as supplier_name, and page.
		JSONObject object=new JSONObject();
		try {
			object.put("user_id", uid);
			object.put("supplier_name", key);
			object.put("page", page);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		System.out.println("商家post:"+object);
		JsonObjectRequest request=new JsonObjectRequest(Method.POST,  url, object, new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject arg0) {
				try {
					JSONObject jo=arg0.getJSONObject("data");
					// Unlike team mode, pagecount is refreshed from every shop response.
					pagecount=Integer.valueOf(jo.getString("pagecount"));
					if(!jo.getString("row").equals("null")){
						JSONArray ja=jo.getJSONArray("row");
						int in=ja.length();
						for (int i = 0; i < in; i++) {
							Distribution_TeamBean bean=new Distribution_TeamBean();
							bean.user_id=ja.getJSONObject(i).getString("user_id");
							bean.user_name=ja.getJSONObject(i).getString("supplier_name");
							bean.address=ja.getJSONObject(i).getString("address");
							bean.store_number=ja.getJSONObject(i).getString("store_number");
							bean.buy_number=ja.getJSONObject(i).getString("buy_number");
							// supplier_s is kept as a JSON string so it can be passed to the
							// details screen as an intent extra.
							bean.supplier_s=ja.getJSONObject(i).getJSONObject("supplier_s").toString();
							list.add(bean);
						}
						showListView(list);
						// page_num is shown as the number of matching records.
						recordNum.setText("筛选出："+jo.getString("page_num")+"条数据");
					}else{
						recordNum.setText("筛选出：0条数据");
						Toast.makeText(Distribution_Team.this, "暂无数据", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError arg0) {
				dialog.dismiss();
			}
		});
		request.setTag("searchShopJson223");
		Myapplication.getHttpQueues().add(request);
	}
	/**
	 * The first call in each mode creates that mode's adapter (type 1 for team, 3 for shops),
	 * attaches it and registers this activity for load-more callbacks. Later calls hand the
	 * updated list to the existing adapter through setChange.
	 */
	private void showListView(List<Distribution_TeamBean> Omlist) {
		if(teamType==1){//团队数据
			if (mAdapter == null) {
				Listview.setInterface(this);
				mAdapter = new Distribution_TeamAdapter(this, Omlist,1);
				Listview.setAdapter(null);
				Listview.setAdapter(mAdapter);
			} else {
				
				mAdapter.setChange(Omlist,1);
			}
		}else{//商家数据
			if (shopAdapter == null) {
				shopListview.setInterface(this);
				shopAdapter = new Distribution_TeamAdapter(this, Omlist,3);
				shopListview.setAdapter(null);
				shopListview.setAdapter(shopAdapter);
			} else {
				shopAdapter.setChange(Omlist,3);
			}
		}
		
	}
	/**
	 * 判断分页
	 */
	private void getLoadData() {
		if(page>=pagecount){
			over=true;
		}else{
			page++;
			if(teamType==1)
				searchJson();
			else
				searchShopJson();
		}
	}

	@Override
	public void onLoad() {
		Handler handler=new Handler();
        handler.postDelayed(new Runnable() {
			public void run() {
				if(Listview!=null&&shopListview!=null){
					getLoadData();
					if(teamType==1){
						Listview.over(over);
						Listview.loadComplete();
					}else{
						shopListview.over(over);
						shopListview.loadComplete();
					}
				}
					
			
		}
		}, 1500);
		
	}
	
	/**
	 * Builds an empty-state image and caption, both centred in layout; the caption is also aligned
	 * to the bottom with a 250-pixel bottom margin.
	 */
	private void goinImg(){
		ImageView iv=new ImageView(this);
		iv.setBackgroundResource(R.drawable.emptyuser);
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		iv.setLayoutParams(params);
		TextView tv=new TextView(this);
		tv.setText("暂时没有下级业务人员");
		tv.setTextColor(Color.parseColor("#666666"));
		tv.setTextSize(20);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams params2= new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params2.addRule(RelativeLayout.CENTER_IN_PARENT);
		params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params2.setMargins(0, 0, 0, 250);
		tv.setLayoutParams(params2);
		layout.addView(iv);
		layout.addView(tv);
	}
    
	/**
	 * Builds a loading dialog that cannot be cancelled and is a square one third of the screen
	 * width; for example, a 1080-pixel-wide screen gives 360 by 360.
	 */
	protected void dialogs() {
		LayoutInflater inflater =LayoutInflater.from(this);
		View view=inflater.inflate(R.layout.loading, null);
		dialog = new Dialog(this, R.style.MyLoading);
		dialog.setContentView(view);
		dialog.setCancelable(false);
		DisplayMetrics dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm);   
		int screenW  = dm.widthPixels;
		WindowManager.LayoutParams params=dialog.getWindow().getAttributes();
		params.width=screenW/3;
		params.height=screenW/3;
		dialog.getWindow().setAttributes(params);
	}
      private void init(){
    	  Listview=(LoadListView)findViewById(R.id.uc_teamListview); 
    	  shopListview=(LoadListView)findViewById(R.id.uc_teamShopListview); 
    	  tv1=(TextView) findViewById(R.id.uc_teamTV1);
    	  tv2=(TextView) findViewById(R.id.uc_teamTV2);
    	  layout=(RelativeLayout) findViewById(R.id.teamLL);
    	  ib=(ImageButton)findViewById(R.id.team_back);
    	  edit=(EditText) findViewById(R.id.team_edit);
    	  teamIB=(ImageButton) findViewById(R.id.teamIB);
    	  recordNum=(TextView) findViewById(R.id.uc_teamShopListview_record);
    	  
    	  teamManage=(TextView) findViewById(R.id.teamTV_teamManage);
    	  shopManage=(TextView) findViewById(R.id.teamTV_shopManage);
    	  teamManageV=findViewById(R.id.teamTV_teamManageV);
    	  shopManageV=findViewById(R.id.teamTV_shopManageV);
    	  team_lables=(LinearLayout) findViewById(R.id.team_lables);
    	  teamManageLayout=(LinearLayout) findViewById(R.id.teamManageLayout);
    	  teamCountLayout=(LinearLayout) findViewById(R.id.uc_teamCountLayout);
    	  
    	  teamTV_left=(TextView) findViewById(R.id.teamTV_left);
    	  teamTV_right=(TextView) findViewById(R.id.teamTV_right);
    	  teamTV_leftV=(View) findViewById(R.id.teamTV_leftV);
    	  teamTV_rightV=(View) findViewById(R.id.teamTV_rightV);
    	  sp=getSharedPreferences("User", Context.MODE_PRIVATE);
    	  uid=sp.getString("user_id", "");

    	  String identity=sp.getString("identity", "");
    	  // The merchant tabs are shown only for identity "1"; for any other identity, only team
    	  // mode can be reached.
    	  if(identity.equals("1")){
    		  team_lables.setVisibility(View.VISIBLE);
    	  }
    	  // Team tab: highlights itself and cancels any pending shop request, so its response
    	  // cannot append shop rows to the shared list. It then reloads team page 1 and hides the
    	  // shop list, resetting its load-more state.
    	  teamManage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				teamManage.setTextColor(Color.parseColor("#04be01"));	shopManage.setTextColor(Color.parseColor("#666666"));
				teamManageV.setVisibility(View.VISIBLE);shopManageV.setVisibility(View.GONE);
				teamManageLayout.setVisibility(View.VISIBLE);teamCountLayout.setVisibility(View.VISIBLE);
				teamType=1;
				Myapplication.getHttpQueues().cancelAll("searchShopJson223");
				setChangeData();
				Listview.setVisibility(View.VISIBLE);recordNum.setVisibility(View.GONE);
				shopListview.setVisibility(View.GONE); shopListview.over(false);shopListview.loadComplete();
			}
		});
    	  // Shop tab: the reverse of the team tab. It also shows the record count, which only shop
    	  // responses fill in.
    	  shopManage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				shopManage.setTextColor(Color.parseColor("#04be01"));teamManage.setTextColor(Color.parseColor("#666666"));
			    shopManageV.setVisibility(View.VISIBLE);teamManageV.setVisibility(View.GONE);
			    teamManageLayout.setVisibility(View.GONE);teamCountLayout.setVisibility(View.GONE);
				teamType=2;
				Myapplication.getHttpQueues().cancelAll("searchJson223");
				setShopChangeData();
				recordNum.setVisibility(View.VISIBLE);
				shopListview.setVisibility(View.VISIBLE); Listview.setVisibility(View.GONE); Listview.over(false); Listview.loadComplete();
				
			}
		});
    	  
    	
    	  // The left and right sub-tabs change sign and reload the team list from page 1.
    	  teamTV_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				teamTV_left.setTextColor(Color.parseColor("#18b4e7"));teamTV_right.setTextColor(Color.parseColor("#666666"));
				teamTV_leftV.setVisibility(View.VISIBLE);teamTV_rightV.setVisibility(View.GONE);
				sign="1";
				setChangeData();
			}
		});
    	  teamTV_right.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				teamTV_left.setTextColor(Color.parseColor("#666666"));teamTV_right.setTextColor(Color.parseColor("#18b4e7"));
				teamTV_leftV.setVisibility(View.GONE);teamTV_rightV.setVisibility(View.VISIBLE);
			    sign="2";
			    setChangeData();
			}
		});
    	  ib.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
    	  // position indexes the shared list, which holds team rows while this list view is
    	  // visible.
    	  Listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
				Intent in=new Intent();
				in.putExtra("uid", list.get(position).user_id);
				in.putExtra("uName", list.get(position).user_name);
				in.putExtra("source_comment", "上级");
				in.setClass(Distribution_Team.this, Distribution_NewTeamItem.class);
				startActivity(in);
			}
		});
    	  shopListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent in=new Intent();
				// Passes the merchant's supplier_s JSON string and user id to the details screen.
				in.putExtra("supplier_s", list.get(position).supplier_s);
				in.putExtra("shopUserid", list.get(position).user_id);
				in.setClass(Distribution_Team.this,Distribution_timeShopManageDetails.class);
				startActivity(in);
			}
		});
    	  
      }
      
      /**
       * Cancels both request tags so no late response writes to views that are nulled below, then
       * drops the listeners and view references.
       */
      protected void onDestroy() {
  		Myapplication.getHttpQueues().cancelAll("searchJson223");
  		Myapplication.getHttpQueues().cancelAll("searchShopJson223");
  		if(dialog!=null){dialog=null;}
  		if(ib!=null){ ib.setOnClickListener(null);ib=null;}
  		if(teamIB!=null){teamIB.setOnClickListener(null);teamIB=null;}
  		if(teamTV_right!=null){teamTV_right.setOnClickListener(null);teamTV_right=null;}
  		if(teamTV_left!=null){teamTV_left.setOnClickListener(null);teamTV_left=null;}
  		if(Listview!=null){Listview.setAdapter(null);Listview.setOnItemClickListener(null);Listview.setVisibility(View.VISIBLE);Listview=null;}
  		if(shopListview!=null){shopListview.setAdapter(null);shopListview.setOnItemClickListener(null);shopListview.setVisibility(View.VISIBLE);shopListview=null;}
  		if(layout!=null){ layout.setVisibility(View.VISIBLE); layout.removeAllViews(); layout=null;}
  		if(list!=null){list.clear();list=null;}
  		
  		// These views are used without null checks, which relies on init having run in onCreate.
  		teamManage.setOnClickListener(null);shopManage.setOnClickListener(null);
  		teamManageV.setVisibility(View.VISIBLE);shopManageV.setVisibility(View.VISIBLE);
  		teamManageLayout.setVisibility(View.VISIBLE);team_lables.setVisibility(View.VISIBLE);teamCountLayout.setVisibility(View.VISIBLE);
  		
  		recordNum=null;team_lables=null;teamCountLayout=null;teamManageLayout=null;teamManage=null;shopManage=null;teamManageV=null;shopManageV=null;
  		edit=null;shopAdapter=null;mAdapter=null;tv1=null;tv2=null;setContentView(R.layout.a);
  		super.onDestroy();
  	}
}
