/*
 * Shows a recipe category screen. onCreate wires up the search box, the bottom bar and a
 * horizontally scrolling GridView, then fetches the categories with Volley. The response handler
 * fills list and adapter, sizes the grid from the screen density and calls changeData. changeData
 * scrolls to the selected category, repaints the highlight and passes that category's id to the
 * left fragment. Grid taps and outside callers going through the static Instance all reach
 * changeData, and they share cur_pos with the adapter. Search text is kept as comma-separated
 * history in the network_url preferences and offered back as autocomplete suggestions.
 */
package com.daldetor.gongxiao.page.caipu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.BaseActivity;
import com.daldetor.gongxiao.page.Bean.ClassificationlableBean;
import com.daldetor.gongxiao.page.HomePageActivity;
import com.daldetor.gongxiao.page.ShoppingCartDaiGouActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class CaiPuKuActivity extends BaseActivity implements OnClickListener {

	/**
	 * Gives other classes a handle on the live screen. onCreate sets it, and onDestroy clears it
	 * only while it still points at this activity, so destroying an older instance cannot wipe a
	 * newer one.
	 */
	public static CaiPuKuActivity Instance;
	
	private TextView daigou_cancle,daigou_paymoney;
	private TextView daiguo_amount;
	
	private RelativeLayout relativeLayout1;
	
	private String bottomLine;

	/**
	 * Editor for the User preferences. It is kept open for later writes of classlable and
	 * searchName, each followed by commit.
	 */
	private Editor edit;

	private CaiPuKuLeftFragment fragment;
	
	private GridView gridview;
	private MyAdapters adapter;
	private List<ClassificationlableBean> list;
	private HorizontalScrollView scrollview;
	
	/**
	 * Pixel width of one category cell, computed as 80dp times the density. The response handler
	 * sets it, and changeData uses it to work out scroll offsets.
	 */
	private int itemWidth;
	//记录当前选择分类菜单的position
	private int cur_pos=0;
	/**
	 * When this is non-null at response time, its value is matched against the category ids to
	 * choose the first selection.
	 */
	private String name;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_caipu_ku_layout);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		SharedPreferences sp=getSharedPreferences("User", MODE_PRIVATE);
		edit=sp.edit();
		Instance = this;
		text = (AutoCompleteTextView) findViewById(R.id.searchAuto);
		bottomLine = getIntent().getStringExtra("BottomLine");
		initAutoComplete("history", text);
		
		Button searchButton = (Button) findViewById(R.id.searchButton);
		searchButton.setOnClickListener(new MyOnClickListener());
		
		daiguo_amount = (TextView) findViewById(R.id.daiguo_amount);
		
		daigou_cancle = (TextView) findViewById(R.id.daigou_cancle);
		daigou_paymoney = (TextView) findViewById(R.id.daigou_paymoney);
		relativeLayout1 = (RelativeLayout) findViewById(R.id.daigou_relativeLayout);
		daigou_paymoney.setOnClickListener(this);
		daigou_cancle.setOnClickListener(this);

		ImageButton backFan = (ImageButton) findViewById(R.id.new_goods_fenlei);
		backFan.setOnClickListener(this);

		
		// A BottomLine of daigou shows the bottom bar and caipuku hides it. Any other value,
		// including a missing extra, leaves the visibility set by the layout.
		if ("daigou".equals(bottomLine)) {
			relativeLayout1.setVisibility(View.VISIBLE);
		} else if("caipuku".equals(bottomLine)){
			relativeLayout1.setVisibility(View.GONE);
		}
		
		scrollview=(HorizontalScrollView) this.findViewById(R.id.classificationHSV);
		gridview=(GridView) findViewById(R.id.classificationList);
		jsonlable();
	}
	public void setTextNum(String amount){
		// A null, empty or literal "null" amount shows 0.
		if (amount != null && !"".equals(amount)&& !"null".equals(amount)) {
			daiguo_amount.setText(amount);
		}else{
			daiguo_amount.setText("0");
		}
	}
	
	@SuppressLint("NewApi")
	public void changeData(String lableId) {
		// A null lableId keeps the current cur_pos; the grid click path sets cur_pos itself before
		// calling this. An id that matches no category also leaves cur_pos unchanged.
		if (lableId != null) {
		for (int i=0;i<list.size();i++) {
			if (lableId.equals(list.get(i).id)) {
				cur_pos=i;
				break;
			}
		}
		}
		// Lists with fewer than four categories never scroll. Example with 10 categories: cur_pos
		// 5 is at most 7, so the view scrolls to itemWidth*5; cur_pos 8 scrolls to itemWidth*10,
		// which is past the end; cur_pos 2 scrolls back to 0.
		if (list.size() >=4 ) {
			if (cur_pos >= 4) {
				if (cur_pos <=list.size()-3) {
					scrollview.smoothScrollTo(itemWidth*cur_pos, 0);
				}else{
					scrollview.smoothScrollTo(itemWidth*(cur_pos+2), 0);
				}
			}else{
				scrollview.smoothScrollTo(0, 0);
			}
		}
			
		// Invalidating makes getView run again, so the highlight follows the new cur_pos. This
		// needs adapter and list already set by the response handler.
		adapter.notifyDataSetInvalidated();
        fragment = (CaiPuKuLeftFragment) getFragmentManager().findFragmentById(R.id.CaiPuKuLeftFragment);
        // Guards the cur_pos lookup below when the server returned no categories.
        if (list.isEmpty()) {
        	return;
        }
        String id=list.get(cur_pos).id;
        String name=list.get(cur_pos).name;
        if (fragment != null && id != null) {
        	fragment.setTextLable(id);
		}
	}
	private void jsonlable(){
		String URL = AddressData.URLhead + "?c=Recipes&a=three_cat&cat_id=0&cityid=0";
		System.out.println("haha"+AddressData.Store_id+"--"+sps.getString("shopSid", "0"));
		JsonObjectRequest jsonrequest = new JsonObjectRequest(Method.GET, URL,
				null,new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						//json数据处理
						list = new ArrayList<ClassificationlableBean>();
						try {
							JSONArray ja = response.getJSONArray("data");
							for (int i = 0; i < ja.length(); i++) {
								ClassificationlableBean newBean = new ClassificationlableBean();
								newBean.id=ja.getJSONObject(i).getString("goodsTypeId");
								newBean.name=ja.getJSONObject(i).getString("goodsTypeName");
								list.add(newBean);
							}
							// If name matches no category id, cur_pos keeps its previous value,
							// which is 0 on first load.
							if (name != null) {
								for (int i=0;i<list.size();i++) {
									if (name.equals(list.get(i).id)) {
										cur_pos=i;
										break;
									}
								}
							}
							adapter = new MyAdapters(CaiPuKuActivity.this,list);
							
							if (gridview != null) {
						    	int count=list.size();
								int wh = 80;
								DisplayMetrics dm = new DisplayMetrics();
							    getWindowManager().getDefaultDisplay().getMetrics(dm);
							    float density = dm.density;
							    // The total grid width allows 84dp per category, the 80dp cell
							    // plus 4dp. For example, 10 categories at density 2 give 10*84*2 =
							    // 1680 px, with itemWidth 160 px.
							    int allWidth = (int) (count * (wh+4)* density);
							    itemWidth = (int) (wh * density);
							    int changeHeight = LayoutParams.WRAP_CONTENT;
							    // The checks run in order, so a density of 3 or more overrides the
							    // density-2 height and padding with 100 and 22.
							    if (density >= 2) {
							    	changeHeight=90;
									gridview.setPadding(0, 15, 0, 0);
								}
							    if (density >= 3) {
							    	changeHeight=100;
							    	gridview.setPadding(0, 22, 0, 0);
							    }
							    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidth, changeHeight);
							    gridview.setLayoutParams(params); // 重点
							    gridview.setColumnWidth(itemWidth); // 重点
							    gridview.setAdapter(adapter);
							    gridview.setOnItemClickListener(new OnItemClickListener(){
									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										cur_pos=position;
										changeData(null);
									}
							    });
						    }
							
							// Runs after the grid is set up, so the first selection is
							// highlighted, scrolled to and handed to the fragment.
							changeData(null);
							edit.putString("classlable", "classlable");
							edit.commit();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Any failure reissues the same request right away, so requests repeat
						// until one succeeds or the activity stops.
						CaiPuKuActivity.this.jsonlable();
					}
				});
		// The tag lets the shared queue cancel this request by the name adjsonhead.
		jsonrequest.setTag("adjsonhead");
		Myapplication.getHttpQueues().add(jsonrequest);
	}

	//gridview适配器
	private class MyAdapters extends BaseAdapter {
		private List<ClassificationlableBean> mlist;
		private LayoutInflater inflater;
		public MyAdapters(Context context,List<ClassificationlableBean> data) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mlist=data;
		}
		@Override
		public int getCount() {
			return mlist.size();
		}

		@Override
		public Object getItem(int position) {
			return mlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row carries its ViewHolder in its tag, so findViewById runs only when a
			// row is first inflated.
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.classificationlable_item2, null, false);
				viewHolder.tv=(TextView) convertView.findViewById(R.id.classificationlableTv);
				viewHolder.tvview=convertView.findViewById(R.id.classificationlableTvView);
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder)convertView.getTag();
			}
			viewHolder.tvview.setVisibility(View.VISIBLE);
			viewHolder.tv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, 55));
			viewHolder.tv.setText(mlist.get(position).name);
			
			// The selected category gets a coloured indicator and coloured text; the other rows
			// get a white indicator and grey text.
			if (position == cur_pos) {
				viewHolder.tvview.setBackgroundColor(Color.parseColor("#21ceee"));
				convertView.setBackgroundColor(Color.parseColor("#ffffff"));
				viewHolder.tv.setTextColor(Color.parseColor("#21ceee"));
			} else {
				viewHolder.tvview.setBackgroundColor(Color.parseColor("#ffffff"));
				convertView.setBackgroundColor(Color.parseColor("#ffffff"));
				viewHolder.tv.setTextColor(Color.parseColor("#545454"));
			}
			return convertView;
		}
		class ViewHolder {
			public TextView tv;
			public View tvview;
		}
	}
	
	
	/**
	 * 搜索框
	 */
	private AutoCompleteTextView text;

	/**
	 * 将搜索内容保存到历史记录
	 */
	private void saveHistory(String field, AutoCompleteTextView auto) {
		String text = auto.getText().toString();
		SharedPreferences sp = getSharedPreferences("network_url", Context.MODE_PRIVATE);
		String longhistory = sp.getString(field, "");
		
		// History is one comma-separated string, newest first. The check on "," + text + "," keeps
		// duplicates out. For example, saving "b" onto "a," gives "b,a,".
		if (!("," + longhistory).contains("," + text + ",")) {
			StringBuilder sb = new StringBuilder(longhistory);
			sb.insert(0, text + ",");
			sp.edit().putString("history", sb.toString()).commit();
		}
	}

	/**
	 * 用历史记录初始化自动补全
	 */
	private void initAutoComplete(String field, AutoCompleteTextView auto) {
		SharedPreferences sp = getSharedPreferences("network_url", Context.MODE_PRIVATE);
		// With no saved history, the single suggestion "nothing" is offered.
		String longhistory = sp.getString("history", "nothing");
		String[] hisArrays = longhistory.split(",");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, hisArrays);
		
		// Over six entries, only the first five, which are the newest, are offered; six or fewer
		// are offered in full.
		if ( hisArrays.length > 6){
			String[] newarray=new String[5];
			System.arraycopy(hisArrays, 0, newarray, 0, 5);
			adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_dropdown_item_1line, newarray);
		}
		
		auto.setAdapter(adapter);
	}

	private final class MyOnClickListener implements OnClickListener {
		public void onClick(View v) {
			// History is saved before the empty check, so an empty query also reaches saveHistory.
			saveHistory("history", text);
			if (!text.getText().toString().equals("")) {
				edit.putString("searchName", text.getText().toString());
				edit.commit();
				Intent in=new Intent();
				in.setClass(CaiPuKuActivity.this, CaiPuSearchActivity.class);
				startActivity(in);
			} else {
				Toast.makeText(CaiPuKuActivity.this, "请输入搜索内容", Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.daigou_paymoney:

				// With classSet empty, the daigou cart screen opens; otherwise the home screen is
				// told to show its cart, but only if it exists.
				if (AddressData.classSet.size()==0) {
					Intent intent=new Intent().setClass(CaiPuKuActivity.this, ShoppingCartDaiGouActivity.class);
					startActivity(intent);
				}else{
					if (HomePageActivity.instance != null) {
						HomePageActivity.instance.infoCart(1);
					}
				}
				
				
				break;
			case R.id.new_goods_fenlei:
				
				if ("daigou".equals(bottomLine)) {
				}
				finish();
				break;
				
			case R.id.daigou_cancle:

				if ("daigou".equals(bottomLine)) {
				}
				finish();
				break;

			default:
				break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed already finishes the activity, so the finish call after it has no
		// further effect.
		super.onBackPressed();
		if ("daigou".equals(bottomLine)) {
		}
		finish();
	}

	/**
	 * 关闭该Activity
	 */
	public void finishActivity() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (Instance == this) {
			Instance = null;
		}
	}
}
