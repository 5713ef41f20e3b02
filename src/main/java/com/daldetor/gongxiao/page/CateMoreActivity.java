/*
 * Shows a grid of one store's goods for one category, fetched as JSON through Volley, and lets the
 * user bulk-select agency goods before handing them to AgentActivity. onCreate reads the store,
 * category, user and city ids in init, then posts message 1 through MyThreadPool to mHandler,
 * which calls AllGoodsMethod to build and queue the request. Each response rebuilds
 * cateMgoodsBean, mCBFlag entries and the MoSelects id map, then either creates the adapter or
 * passes it the new list. The select-all and cancel buttons set yes_or_no and selection_or_cancel
 * before refetching, and those flags decide each good's checkbox. onDestroy cancels requests
 * tagged "catemoregoods" and releases views and data.
 */
package com.daldetor.gongxiao.page;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import com.daldetor.gongxiao.page.Adapter.CateMgoodsAdapter;
import com.daldetor.gongxiao.page.Bean.CateMgoodsBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CateMoreActivity extends BaseActivity {

	/**
	 * These "0" defaults last only until init: userId and cityID fall back to "0" when preferences
	 * hold nothing, while sId, cId and ctitle take whatever the intent carries, including null.
	 */
	private String userId = "0";
	private String cityID = "0";
	private String sId = "0", cId = "0";
	String ctitle = "";

	private ImageButton cmbackbtn;
	private TextView cmtitle;
	private GridView cmGridView;
	private SharedPreferences pref,prefCityId;

	List<CateMgoodsBean> cateMgoodsBean;
	CateMgoodsAdapter cateMgoodsAdapter;
	private Dialog dialogs;
	/**
	 * Only the bare prefix; AllGoodsMethod rebuilds the full query string before every request.
	 */
	String url = AddressData.URLheadS2+"index.php?c=store&a=index_more&uid=";

	public LinearLayout shops_agent_bottom;//优选提示
	public TextView shops_agent_Gnum;//选中商品总数
	private TextView shops_agent_allY;//全选代理商品
	private TextView shops_agent_allN;//取消全选
	private TextView shops_agent_Ggo;//智能优选
	//记录勾选的集合
	public Map<Integer, Boolean> mCBFlag = new HashMap<Integer, Boolean>();
	/**
	 * When yes_or_no is false, parsing never assigns a checkbox, so each bean keeps its default;
	 * when true, selection_or_cancel chooses between checking eligible goods and unchecking all.
	 */
	public boolean yes_or_no = false;//选中与取消
	private boolean selection_or_cancel ;
	/**
	 * Maps each checked good's id to itself; recreated empty at the start of every fetch and later
	 * passed to AgentActivity.showWindow.
	 */
	public JSONObject MoSelects;

	/**
	 * Points to the live instance; onDestroy clears it only while it still points to this
	 * activity, so a newer instance is not wiped.
	 */
	public static CateMoreActivity Instance = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.catemoregoods);

		AppClose.getInstance().addActivity(this);
		Instance = this;
		// The dialog and views are prepared here, before the load message is posted below, because
		// AllGoodsMethod shows the dialog and the response fills the grid.
		dialogs();
		init();
		//代理商品加载
		MyThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				mHandler.sendMessage(message);
			}
		});
		
		cmGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent in=new Intent();
				// position indexes cateMgoodsBean, which is the same list each response gives the
				// adapter, so grid positions and list positions line up.
				in.putExtra("id", cateMgoodsBean.get(position).id.toString());
				in.setClass(CateMoreActivity.this, ClassificationGoodsCart.class);
				startActivity(in);
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling requests with this tag keeps their listeners from running after the fields
		// below are cleared.
		Myapplication.getHttpQueues().cancelAll("catemoregoods");
		if (dialogs != null && dialogs.isShowing()) {
			dialogs.dismiss();
		}
		if (Instance == this) {
			Instance = null;
		}
		if (cmbackbtn!=null) {
			cmbackbtn.setOnClickListener(null);
			cmbackbtn = null;
		}
		
		if (cmGridView!=null) {
			cmGridView.setOnItemClickListener(null);
			cmGridView.setAdapter(null);
			cmGridView = null;
		}
		
		if (shops_agent_bottom!=null) {
			shops_agent_bottom.setVisibility(View.VISIBLE);
			shops_agent_bottom=null;
		}
		cmtitle=null;
		shops_agent_Gnum=null;
		if (shops_agent_allY!=null) {
			shops_agent_allY.setOnClickListener(null);
			shops_agent_allY=null;
		}
		if (shops_agent_allN!=null) {
			shops_agent_allN.setOnClickListener(null);
			shops_agent_allN=null;
		}
		if (shops_agent_Ggo!=null) {
			shops_agent_Ggo.setOnClickListener(null);
			shops_agent_Ggo=null;
		}
		
		if (cateMgoodsBean!=null) {
			cateMgoodsBean.clear();
			cateMgoodsBean=null;
		}
		
		if (cateMgoodsAdapter!=null) {
			cateMgoodsAdapter.close();
			cateMgoodsAdapter=null;
		}
		
		userId = null;
		cityID = null;
		sId = null;
		cId = null;
		ctitle = null;
		url = null;
		MoSelects = null;
		setContentView(R.layout.a);
		super.onDestroy();
	}

	/**
	 * Builds a non-cancelable loading dialog sized as a square one third of the screen width, e.g.
	 * a 1080 px wide screen gives 360 × 360.
	 */
	private void dialogs() {
		View view = LayoutInflater.from(this).inflate(R.layout.loading, null);// 得到加载view
		dialogs = new Dialog(this, R.style.MyLoading);// 创建自定义样式dialog
		dialogs.setContentView(view);// 设置布局
		dialogs.setCancelable(false);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		WindowManager.LayoutParams params = dialogs.getWindow().getAttributes();
		params.width = screenW / 3;
		params.height = screenW / 3;
		dialogs.getWindow().setAttributes(params);
	}

	public Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// Message 1 loads with boo false, so every mCBFlag entry for the loaded goods
				// becomes false.
				AllGoodsMethod(false);
				break;

			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Fetches the goods for store sId and category cId in city cityID as user userId. boo sets one
	 * mCBFlag entry per parsed good, keyed 0 to size-1; the map is never cleared, so keys left
	 * from an earlier, longer list stay.
	 */
	protected void AllGoodsMethod(final boolean boo) {
		MoSelects = new JSONObject();
		url = AddressData.URLheadS2+"index.php?c=store&a=index_more&uid=" + userId + "&storeid=" + sId + "&cityid="+cityID+"&cid="+cId;
		System.out.println("店铺内更多商品：" + url);
		dialogs.show();
		JsonObjectRequest mosResult = new JsonObjectRequest(Request.Method.GET, url,
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject result) {
						cateMgoodsBean = new ArrayList<CateMgoodsBean>();
						try {
							JSONObject object = result.getJSONObject("data");
							JSONArray jsontArray = new JSONArray();
							// getJSONArray throws when "goods" is not an array, sending control to
							// the catch with an empty list.
							jsontArray = object.getJSONArray("goods");
							int catnum = jsontArray.length();
							if (!object.getString("goods").equals("null")) {
								for (int i = 0; i < catnum; i++) {
									CateMgoodsBean cBean = new CateMgoodsBean();
									cBean.id = jsontArray.getJSONObject(i).getString("id");
									cBean.name = jsontArray.getJSONObject(i).getString("name");
									cBean.market_price = jsontArray.getJSONObject(i).getString("market_price");
									cBean.shop_price = jsontArray.getJSONObject(i).getString("shop_price");
									String spp = jsontArray.getJSONObject(i).getString("promote_price");
									// An empty string, "0" or either zero-price currency string
									// counts as no promotion and is stored as "".
									if(spp.equals("")||spp.equals("￥0.00元")||spp.equals("￥0元")||spp.equals("0")){
										cBean.promote_price = "";
									}else{
										cBean.promote_price = spp;
									}
									cBean.favourable = jsontArray.getJSONObject(i).getString("favourable");
									cBean.packages = jsontArray.getJSONObject(i).getString("packages");
									cBean.bonus = jsontArray.getJSONObject(i).getString("bonus");
									cBean.volume = jsontArray.getJSONObject(i).getString("volume");
									cBean.thumb = jsontArray.getJSONObject(i).getString("thumb");
									cBean.suggested_price = jsontArray.getJSONObject(i).getString("suggested_price");
									cBean.profit_price = jsontArray.getJSONObject(i).getString("profit_price");
									cBean.is_on_price = jsontArray.getJSONObject(i).getString("is_on_price");
									cBean.isagency = jsontArray.getJSONObject(i).getString("isagency");
									cBean.isverifystatus =jsontArray.getJSONObject(i).getString("isverifystatus");
									String s = jsontArray.getJSONObject(i).getString("isapplyagency");
									cBean.isapplyagency = s;
									// With select-all active, a good is checked and its id
									// recorded only when isapplyagency is "0"; other goods, and
									// all goods when selection_or_cancel is false, are unchecked.
									if (yes_or_no == true) {
										if (selection_or_cancel) {
											if (s.equals("0")) {
												cBean.checkbox = true;
												if (MoSelects!=null) {
													MoSelects.put(cBean.id, cBean.id);	
												}
											}else{
												cBean.checkbox = false;
											}
										} else {
											cBean.checkbox = false;
										}
									} 
									
									cateMgoodsBean.add(cBean);
								}
							}
						} catch (Exception e) {
							// A parse failure stops the loop but keeps goods parsed so far; the
							// flags and adapter update below still run with that partial list.
							e.printStackTrace();
							dialogs.dismiss();
						}
						if (boo) {
							for (int i = 0; i < cateMgoodsBean.size(); i++) {
								mCBFlag.put(i, true);
							}
						} else {
							for (int i = 0; i < cateMgoodsBean.size(); i++) {
								mCBFlag.put(i, false);
							}
						}
						// The adapter is created once and afterwards only given new lists through
						// onChange; the null check skips grid work once onDestroy has released the
						// view.
						if (cmGridView!=null) {
							if (cateMgoodsAdapter == null) {
								cateMgoodsAdapter = new CateMgoodsAdapter(CateMoreActivity.this,cateMgoodsBean, userId, sId);
								cmGridView.setAdapter(null);
								cmGridView.setAdapter(cateMgoodsAdapter);
							} else {
								cateMgoodsAdapter.onChange(cateMgoodsBean);
							}
						}
						
						dialogs.dismiss();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dialogs.dismiss();
						Toast.makeText(CateMoreActivity.this, "网络请求超时，请检查网络", Toast.LENGTH_LONG).show();
					}
				});
		mosResult.setTag("catemoregoods");
		Myapplication.getHttpQueues().add(mosResult);
	}

	private void init() {
		
		Intent in = getIntent();
		sId = in.getStringExtra("sid");
		cId = in.getStringExtra("cid");
		ctitle = in.getStringExtra("ctitle");

		pref = getSharedPreferences("User", MODE_PRIVATE);
		userId = pref.getString("user_id", "0");

		cmtitle = (TextView) findViewById(R.id.cmtitle);
		cmbackbtn = (ImageButton) findViewById(R.id.cmbackbtn);
		cmGridView = (GridView) findViewById(R.id.cmGridView);
		shops_agent_bottom = (LinearLayout) findViewById(R.id.shops_agent_bottoms);
		shops_agent_Gnum = (TextView) findViewById(R.id.shops_agent_Gnums);
		shops_agent_allY = (TextView) findViewById(R.id.shops_agent_allYs);
		shops_agent_allN = (TextView) findViewById(R.id.shops_agent_allNs);
		shops_agent_Ggo = (TextView) findViewById(R.id.shops_agent_Ggos);
		prefCityId = getSharedPreferences("UserInfo", MODE_PRIVATE);
		cityID = prefCityId.getString("CityId","0");
		
		//代理商品（全选）
		shops_agent_allY.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				yes_or_no = true;
				selection_or_cancel = true;
				AllGoodsMethod(true);
			}
		});
		
		//取消全选
		shops_agent_allN.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				yes_or_no = false;
				selection_or_cancel = false;
				MoSelects = null;
				AllGoodsMethod(false);
				shops_agent_bottom.setVisibility(View.GONE);
			}
		});

		// Hands the ids collected in MoSelects and the store id sId to AgentActivity's popup,
		// anchored on the tapped view, then hides the bottom bar.
		shops_agent_Ggo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AgentActivity mAgentActivity = new AgentActivity(CateMoreActivity.this, userId,"CateMoreActivity");
				mAgentActivity.showWindow(v, "", MoSelects, "0", sId);
				shops_agent_bottom.setVisibility(View.GONE);
			}
		});
		cmtitle.setText(ctitle);
		cmbackbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only closes this screen; cleanup happens in onDestroy.
				finish();
			}
		});
	}
	
	
	
}
