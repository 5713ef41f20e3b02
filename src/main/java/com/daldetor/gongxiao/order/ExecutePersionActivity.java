/*
 * Lets the user pick people or dealers and hands the picks back to the screen that opened it, with
 * behaviour chosen by the "source" intent extra. onCreate reads source, wires the views and posts
 * one Volley request through jsonData; the response fills listBean and showListView binds it to
 * the LoadListView. For sources containing "jingxiao", taps toggle rows through selectSend, which
 * rebuilds dopeopleLi from jingxiaoArray; otherwise a tap opens a popup of that department's
 * people, whose taps edit dopeopleLi directly. Submit copies dopeopleLi into lists on
 * DailyManageEdit.instance or ZhiLingAddActivity.instance and finishes, while setChoice renders
 * dopeopleLi into the summary label after each change.
 */
package com.daldetor.gongxiao.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.Adapter.InstructAdapter;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;
import com.daldetor.gongxiao.page.Bean.InstructBean;
import com.daldetor.gongxiao.page.LoadListView;
import com.daldetor.gongxiao.page.LoadListView.ILoadListener;
import com.daldetor.gongxiao.page.patrolShopManage.DailyManageEdit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExecutePersionActivity extends BaseActivity implements OnClickListener,ILoadListener{

	/**
	 * Set in onCreate so other screens can reach the live activity through this static field.
	 */
	public static ExecutePersionActivity instance = null;
	private String source;
	private PopupWindow popupWindow;
	private View view;
	private ImageButton back;
	private TextView addInstructPeopleSubmit, addInstructPeople_choice;
	private TextView addInstructPeople_choiceAll;
	private Context context;
	private LoadListView mlistview;
	private InstructAdapter adapter;
	/**
	 * Paging state: getLoadData advances page only while page is below pagecount, otherwise sets
	 * over, which onLoad passes to the list's over().
	 */
	private int page = 1;
	private int pagecount = 1;
	private boolean over = false;
	private List<InstructBean> listBean = new ArrayList<>();
	
	private AutoCompleteTextView search;
	private List<Object> listTV = new ArrayList<>();
	private TextView textTrue = null;
	/**
	 * One row per dealer in listBean order: [0] holds the user_id when selected or null when not,
	 * [1] the name or "". Allocated in the response handler.
	 */
	private String [][] jingxiaoArray;
	
	/**
	 * Current selection as maps with "user_id" and "name"; this is what submit hands back and what
	 * setChoice prints.
	 */
	private List<Map<String,String>> dopeopleLi = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_execute_persion);		
      	AppClose.getInstance().addActivity(this);
      	
      	instance = this;
      	// "newDaily" returns to DailyManageEdit; any value containing "jingxiao" turns on dealer
      	// mode; "do" and "send" choose which ZhiLingAddActivity list receives the picks.
      	source = getIntent().getStringExtra("source");
		initView();	
		// jsonData must follow initView because it reads the search field and its response binds
		// to mlistview.
		jsonData();
	}

	private void initView() {
		mlistview = (LoadListView)findViewById(R.id.order_manmge_listview);
		addInstructPeopleSubmit = (TextView) findViewById(R.id.addInstructPeopleSubmit);
		addInstructPeople_choice = (TextView) findViewById(R.id.addInstructPeople_choice);
		back = (ImageButton)findViewById(R.id.order_back);
		back.setOnClickListener(this);
		LinearLayout searchLayout = (LinearLayout) findViewById(R.id.zhiling_jingxiao_searchLayout);
		addInstructPeople_choiceAll = (TextView) findViewById(R.id.addInstructPeople_choiceAll);//全选
		search = (AutoCompleteTextView) findViewById(R.id.zhiling_jingxiao_search);
		ImageButton searchDo = (ImageButton) findViewById(R.id.zhiling_jingxiao_searchDo);
		
		if(source.contains("jingxiao")){
			searchLayout.setVisibility(View.VISIBLE);
			addInstructPeople_choiceAll.setVisibility(View.VISIBLE);
		}
		//经销商查找
		searchDo.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The response handler appends to listBean, so clearing first stops earlier
				// results from staying ahead of the new search.
				listBean.clear();
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}
				// Cancelling by tag keeps a still-pending earlier response from appending to the
				// freshly cleared list.
				Myapplication.getHttpQueues().cancelAll("ExecutePersion");
				jsonData();
			}
		});
	
		mlistview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				if(source.contains("jingxiao")){
					selectSend(position,1);
				}else{
					showWindow(view,position);
				}
			}
		});
		
		
		addInstructPeopleSubmit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The setter is called once per selected entry, not once after the loop; with an
				// empty selection nothing is handed back.
				for (int i=0; i<dopeopleLi.size(); i++) {
					if(source.equals("newDaily")){
						DailyManageEdit.instance.peopleList.add(dopeopleLi.get(i));
						DailyManageEdit.instance.setPeople(source);
					}else if(source.contains("jingxiao")){//经销商
						ZhiLingAddActivity.instance.sendpeopleList.add(dopeopleLi.get(i));
						ZhiLingAddActivity.instance.setDoPeople("send");
					}else{
						// A source other than "do" or "send" still calls setDoPeople but adds no
						// entry.
						if(source.equals("do")){
							ZhiLingAddActivity.instance.dopeopleList.add(dopeopleLi.get(i));
						}
						if(source.equals("send")){
							ZhiLingAddActivity.instance.sendpeopleList.add(dopeopleLi.get(i));
						}
						ZhiLingAddActivity.instance.setDoPeople(source);
					}
				}
				finish();
			}
		});
		
	}
	
	//全选
	public void choiceAll(View v){
		// The label text doubles as state: while it reads "全选" the tap selects every row (sty 0),
		// otherwise it clears every row (sty 2).
		if(addInstructPeople_choiceAll.getText().toString().equals("全选")){
			addInstructPeople_choiceAll.setText("取消");
			for(int i=0; i<listBean.size(); i++){
				selectSend(i, 0);
			}
		}else{
			addInstructPeople_choiceAll.setText("全选");
			for(int i=0; i<listBean.size(); i++){
				selectSend(i, 2);
			}
		}
	}
	
	/**
	 * sty 0 forces a row on (select-all), 1 toggles it from a tap, 2 forces it off. dopeopleLi is
	 * always cleared and, unless sty is 2, rebuilt from every non-null row of jingxiaoArray, so
	 * its order follows list position, not tap order. Example: rows 0 and 2 selected, a sty 1 tap
	 * on row 1 gives rows 0, 1, 2. With sty 2 it stays empty, so clearing all leaves nothing
	 * selected.
	 */
	private void selectSend(int position, int sty){
		
		dopeopleLi.clear();
		
		if(sty == 2){
			jingxiaoArray[position][0] = null;
			jingxiaoArray[position][1] = "";
		}else{
			jingxiaoArray[position][0] = listBean.get(position).user_id;
			jingxiaoArray[position][1] = listBean.get(position).cat_name;
		}
		
		//点击选择
		if(sty == 0){//全选
			listBean.get(position).checkbox = true;
		}else{
			
			if(sty == 2){//取消
				listBean.get(position).checkbox = false;
			}else{
				// Toggling a row off also resets the select-all label, since not every row is
				// selected any more.
				if(listBean.get(position).checkbox == true){
					listBean.get(position).checkbox = false;
					jingxiaoArray[position][0] = null;
					jingxiaoArray[position][1] = "";
					addInstructPeople_choiceAll.setText("全选");
				}else{
					listBean.get(position).checkbox = true;
				}
			}
		}
		if(adapter != null){
			adapter.onChage(listBean, 2, "");
		}

		//加入到已选中的
		if(sty != 2){
		for(int i=0; i<jingxiaoArray.length; i++){
			if(jingxiaoArray[i][0] != null){
				Map<String,String> mapp = new HashMap<>();
				mapp.put("user_id", jingxiaoArray[i][0]);
				mapp.put("name", jingxiaoArray[i][1]);
				dopeopleLi.add(mapp);
			}
		}
		}
		// When a tap leaves every row selected the label switches to cancel mode; e.g. three rows
		// with three non-null entries give 3 == 3.
		if(sty == 1){
			if(dopeopleLi.size() == listBean.size()){
				addInstructPeople_choiceAll.setText("取消");
			}
		}
		setChoice();
		
	}
	
	
	//得到判定的部门的信息
	private void jsonData() {
		// info is "0" by default, "1" for jingxiao01 and "2" for jingxiao02; it goes in the POST
		// body.
		String info = "0";
		if(source.equals("jingxiao01")){
			info = "1";
		}
		if(source.equals("jingxiao02")){
			info = "2";
		}
		// user_id and page travel in the query string; the body repeats user_id and adds the
		// search text as supplier_name.
		String url = AddressData.URLhead + "?c=Instruction&a=departments&user_id="
				+ sps.getString("user_id", "") + "&page=" + page;
		JSONObject jo = new JSONObject();
		try {
			jo.put("user_id",sps.getString("user_id", ""));
			jo.put("supplier_name",search.getText().toString());
			jo.put("identity", "2");
			jo.put("info", info);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Log.i("outp", jo.toString());
		JsonObjectRequest jor = new JsonObjectRequest(
				JsonRequest.Method.POST, url, jo,
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								try {
									// errcode "0" means success; any other value closes the screen
									// and toasts the server's errorMessage.
									if (response.getString("errcode").equals(
											"0")) {
										JSONObject data = response
												.getJSONObject("data");
										if(source.contains("jingxiao")){
											
											// jingxiao01 reads the "supplier" array, other dealer
											// sources read "supplier_list".
											String lis = "supplier";
											if(!source.equals("jingxiao01")){
												lis = "supplier_list";
											}
											
											//全部经销商
											if(!data.getString(lis).equals("null")){
												JSONArray ja = data.getJSONArray(lis);
												// Sized to this response's array; new String cells
												// start null, so every row begins unselected.
												jingxiaoArray = new String[ja.length()][2];
												for(int i=0;i<ja.length();i++){
													InstructBean bean = new InstructBean();
													bean.cat_name = ja.getJSONObject(i).getString("supplier_name");
													bean.user_id = ja.getJSONObject(i).getString("user_id");
													bean.checkbox = false;
													listBean.add(bean);
												}

											}
											
										}else{
											
											// Department mode: each division_category entry
											// becomes a bean with cat_name, cat_id and listm
											// holding its people; an entry whose division_person
											// is null gets an empty list, so its popup shows
											// nobody.
											if(!data.getString("division_category").equals("null")){
												JSONArray ja = data.getJSONArray("division_category");
												for (int i = 0; i < ja.length(); i++) {
													InstructBean bean = new InstructBean();
													bean.cat_name = ja.getJSONObject(i).getString("cat_name");
													bean.cat_id = ja.getJSONObject(i).getString("cat_id");
													//得到父部门对应的子部门和人
													List<Map<String, Object>> listmap = new ArrayList<>();
													if (!ja.getJSONObject(i)
															.getString("division_person")
															.equals("null")) {
														JSONArray jas = ja
																.getJSONObject(i)
																.getJSONArray(
																		"division_person");
														for (int j = 0; j < jas.length(); j++) {
															Map<String, Object> map = new HashMap<>();
															map.put("user_id",jas.getJSONObject(j).getString("user_id"));
															map.put("name",jas.getJSONObject(j).getString("name"));
															listmap.add(map);
														}
													}
													bean.listm = listmap;
													listBean.add(bean);		
												}
											}
										}
										// Runs even when nothing was added, so the adapter still
										// gets created on the first response.
										showListView(listBean);
									} else {
										finish();
										Toast.makeText(ExecutePersionActivity.this,response.getString("errorMessage"),Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError volleyError) {
								volleyError.printStackTrace();
								// On a network failure the list keeps what it had; the search
								// button can request again.
								Toast.makeText(ExecutePersionActivity.this,"请重新加载数据",Toast.LENGTH_SHORT).show();
							}
						});
		jor.setTag("ExecutePersion");
		Myapplication.getHttpQueues().add(jor);
	}
	
	
	//显示列表内容
	private void showListView(List<InstructBean> Omlist) {
		// The first call creates the adapter and registers this activity as the load listener;
		// later calls push the list through onChage. Setting a null adapter first detaches any
		// previous one.
		if (adapter == null) {
			mlistview.setInterface(this);
			adapter = new InstructAdapter(this, Omlist, 2, "");
			if(mlistview != null){
				mlistview.setAdapter(null);
				mlistview.setAdapter(adapter);
			}
		}else{
			adapter.onChage(Omlist, 2, "");
		}	
	}

	@Override
	public void onLoad() {
		// After a 1500 ms delay, runs getLoadData, then reports over and ends the list's loading
		// state.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				if(mlistview != null){
					getLoadData();	
					mlistview.over(over);
					mlistview.loadComplete();
				}
			}
		}, 1500);
	}

	/**
	 * Example: page 1 with pagecount 3 becomes page 2 and fires a request; once page reaches
	 * pagecount, over becomes true and no request is made.
	 */
	private void getLoadData() {
		if (page < pagecount) {
			page++;
			jsonData();
		} else {
			over = true;
		}

	}

	/**
	 * Builds four fixed maps keyed by "position", the shape ExecutePersionAdapter reads.
	 */
	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("position", "总经办");
		list.add(map);
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("position", "市场部");
		list.add(map1);
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("position", "生产部");
		list.add(map2);
		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("position", "销售部");
		list.add(map3);
		return list;
	}

	@Override
	public void onClick(View v) {
		// Registered only on the back button, so any click here closes the screen.
		finish();
	}
	//下级显示的popwondow
	@SuppressLint("InflateParams")
	public void showWindow(View parent,int position) {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.shop_go_who, null);

		TextView confirmTV = (TextView)view.findViewById(R.id.shop_goWho_confirmTV);
		TextView allcheck = (TextView)view.findViewById(R.id.shop_goWho_morecheckTV);		
		ListView LVs = (ListView)view.findViewById(R.id.shop_goWho_LVs);
		LVs.setVisibility(View.GONE);
		final LinearLayout libraryLayout = (LinearLayout) view.findViewById(R.id.shop_goWho_libraryLayout);
		libraryLayout.removeAllViews();
		
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		// The background drawable, together with setOutsideTouchable, lets a touch outside the
		// content dismiss the popup.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setAnimationStyle(R.style.ThemeActivity2);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int popupWidth = view.getMeasuredWidth();
		int popupHeight = view.getMeasuredHeight();
		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		popupWindow.showAtLocation(parent, Gravity.CENTER, location[0],location[1]);

		List<Map<String, Object>> listmap = listBean.get(position).listm;
		
		//初始化下级
		listTV.clear();
		for(int i=0; i<listmap.size(); i++){
			final TextView textv = new TextView(this);
			textv.setText(listmap.get(i).get("name").toString());
			textv.setTag(listmap.get(i).get("user_id").toString());
			textv.setTextColor(Color.parseColor("#333333"));
			textv.setTextSize(16);
			textv.setPadding(0, 0, 0, 16);
			libraryLayout.addView(textv);
			
			
			textv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// selectedIndex finds the tapped view in listTV; -1 means it is not
					// highlighted, so the tap selects it. no and no1 hold the last index whose
					// name matches.
					int selectedIndex = -1;
					int no = -1;
					int no1 = -1;
					
					String stn = textv.getText().toString();
					String sti = textv.getTag().toString();

					//点击TextView
					if(listTV.size() != 0){
						for(int j=0; j<listTV.size(); j++){
							 TextView textTrue = (TextView)listTV.get(j);
							 if(textv == textTrue){
								 textv.setTextColor(Color.parseColor("#333333"));
								 selectedIndex = j;
							 }
						}
					}
					
					if(selectedIndex != -1){
						
							listTV.remove(selectedIndex);
											
						// Entries are matched by display name, so with two equal names only the
						// later one is removed.
						if(source.equals("do")){
							for(int j=0; j<ZhiLingAddActivity.instance.dopeopleList.size(); j++){
								String str = ZhiLingAddActivity.instance.dopeopleList.get(j).get("name").toString();
								if(str.equals(stn)){
									no = j;	
								}
							}
							if(no != -1){ZhiLingAddActivity.instance.dopeopleList.remove(no);}
						}else if(source.equals("send")){
							for(int j=0; j<ZhiLingAddActivity.instance.sendpeopleList.size(); j++){
								String str = ZhiLingAddActivity.instance.sendpeopleList.get(j).get("name").toString();
								if(str.equals(stn)){
									no = j;	
								}
							}
							if(no != -1){ZhiLingAddActivity.instance.sendpeopleList.remove(no);}
						}
						
						
						//让中间的成员减少
						for(int j=0; j<dopeopleLi.size(); j++){
							String str = dopeopleLi.get(j).get("name").toString();
							if(str.equals(stn)){
								no1 = j;	
							}
						}
						if(no1 != -1){
							dopeopleLi.remove(no1);
							addInstructPeopleSubmit.setText("提交("+dopeopleLi.size()+")");
						}
					
					}else{
					
					//让中间的成员增加
					if(dopeopleLi.size() == 0){
						Map<String,String> mapp = new HashMap<>();
						mapp.put("user_id", sti);
						mapp.put("name", stn);
						dopeopleLi.add(mapp);	
						addInstructPeopleSubmit.setText("提交("+dopeopleLi.size()+")");
					}
					
					boolean addl = true;
					for(int j=0; j<dopeopleLi.size(); j++){
						String str = dopeopleLi.get(j).get("name").toString();
						if(str.equals(stn)){
							addl = false;
						}
					}
					if(addl){
						Map<String,String> mapp = new HashMap<>();
						mapp.put("user_id", sti);
						mapp.put("name", stn);
						dopeopleLi.add(mapp);
						addInstructPeopleSubmit.setText("提交("+dopeopleLi.size()+")");
					}
					
					
					// Repaints every highlighted name red; a deselected name was reset to grey
					// above.
					listTV.add(textv);
					for(int j=0; j<listTV.size(); j++){
						textTrue = (TextView)listTV.get(j);
						textTrue.setTextColor(Color.parseColor("#ff0033"));
					}
					
					}
					setChoice();						
				}
			});
			
		}
		
		//确认
		confirmTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		
		allcheck.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Adds each person of this department not already in dopeopleLi by name, refreshes
				// the summary and closes the popup; these names are not added to listTV.
				for(int i=0; i<listmap.size(); i++){
					
					String liname = listmap.get(i).get("name").toString();
					String liid = listmap.get(i).get("user_id").toString();
					
					//让中间的成员增加
					if(dopeopleLi.size() != 0){
						
						boolean addl = true;
						for(int j=0; j<dopeopleLi.size(); j++){
							String str = dopeopleLi.get(j).get("name").toString();
							if(str.equals(liname)){
								addl = false;
							}
						}
						if(addl){
							Map<String,String> mapp = new HashMap<>();
							mapp.put("user_id", liid);
							mapp.put("name", liname);
							dopeopleLi.add(mapp);								
							addInstructPeopleSubmit.setText("提交("+dopeopleLi.size()+")");
						}
						
					}else{
						Map<String,String> mapp = new HashMap<>();
						mapp.put("user_id", liid);
						mapp.put("name", liname);
						dopeopleLi.add(mapp);	
						addInstructPeopleSubmit.setText("提交("+dopeopleLi.size()+")");
					}
				}
				
				setChoice();			
				popupWindow.dismiss();
			}
		});
	}
	
	//拼接已选择的名称
	private void setChoice(){
		// The prefix "已选择：" is four characters, so a comma precedes every name except the first;
		// e.g. names A and B give "已选择：A,B".
		StringBuffer stb = new StringBuffer();
		stb.append("已选择：");
		for(int i=0; i<dopeopleLi.size(); i++){
			if(stb.length() > 4){
				stb.append(",");
			}
			stb.append(dopeopleLi.get(i).get("name"));
		}
		addInstructPeople_choice.setText(stb.toString());
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling by tag keeps a pending response from running its callback on a destroyed
		// screen.
		Myapplication.getHttpQueues().cancelAll("ExecutePersion");
		back.setOnClickListener(null);
		addInstructPeopleSubmit.setOnClickListener(null);
		mlistview.setOnItemClickListener(null);
		mlistview.setAdapter(null);
		
		mlistview = null;
		back = null;
		addInstructPeopleSubmit = null;
		addInstructPeople_choice = null;
		addInstructPeople_choiceAll = null;
		setContentView(R.layout.a);
		super.onDestroy();
	}
	
}
