/*
 * Shows the top-level product categories as a single horizontally scrolling GridView row, with a
 * search box that remembers queries and a daigou bar shown on request. jsonlable fetches the
 * categories with Volley, then builds the list and adapter and sizes the grid from screen density.
 * It then calls changeData, which picks the current position, scrolls it into view, redraws the
 * highlight and passes the category id to the Classificationlable fragment. cur_pos is the shared
 * state: item clicks, id lookups and the adapter's highlight all use it. changeData reads list,
 * adapter and itemWidth, so it relies on a response having been handled first.
 */
package com.daldetor.gongxiao.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.Bean.ClassificationlableBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassificationActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Index into list of the highlighted category. Item clicks and id lookups set it, and the
	 * adapter reads it to choose the highlight colours.
	 */
	private int cur_pos=0;
	private String name;
	/**
	 * Intent extra; only the value "daigou" makes the purchase bar visible.
	 */
	private String bottomLine;
	private GridView gridview;
	private List<ClassificationlableBean> list;
	private MyAdapters adapter;
	private Classificationlable fragment;
	private HorizontalScrollView scrollview;
	/**
	 * Pixel width of one grid column (80 times density), set in the response handler and used by
	 * changeData for scroll offsets; it is 0 until the first response.
	 */
	private int itemWidth;
	/**
	 * Editor on the "User" preferences, shared by the search listener and the response handler.
	 */
	private SharedPreferences.Editor edit;

	 private AutoCompleteTextView text;//声明输入框
	    public static ClassificationActivity Instance;
	 private RelativeLayout relativeLayout1;
	 private TextView daigou_cancle;
	 private TextView daigou_paymoney;
	 private TextView daiguo_amount;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.classification);
		SharedPreferences sp = ClassificationActivity.this.getSharedPreferences("User", Context.MODE_PRIVATE);
		edit = sp.edit();
		text = (AutoCompleteTextView) findViewById(R.id.searchAuto);
	    initAutoComplete("history",text);//自动补全
		Button searchButton = (Button) findViewById(R.id.searchButton);
		searchButton.setOnClickListener(new MyOnClickListener());

		ImageButton backFan = (ImageButton) findViewById(R.id.new_goods_fenlei);
		
		//返回时用到标志
		 bottomLine = getIntent().getStringExtra("BottomLine");
		//代购栏下的金额，取消，确认
			daiguo_amount = (TextView) findViewById(R.id.daiguo_amount);
			daigou_cancle = (TextView) findViewById(R.id.daigou_cancle);
			daigou_paymoney = (TextView) findViewById(R.id.daigou_paymoney);
			relativeLayout1 = (RelativeLayout) findViewById(R.id.daigou_relativeLayout);
			daigou_paymoney.setOnClickListener(this);
			daigou_cancle.setOnClickListener(this);
			
		backFan.setOnClickListener(this);
		//从代购跳转过来时显示代购栏
		if ("daigou".equals(bottomLine)) {
		    relativeLayout1.setVisibility(View.VISIBLE);
		}
		
		scrollview = (HorizontalScrollView) findViewById(R.id.classificationHSV);
		gridview = (GridView) findViewById(R.id.classificationList);
		// The grid stays empty until this request answers; changeData first runs from the
		// response.
		jsonlable();
	}
		@SuppressLint("NewApi")
		public void changeData(String lableId) {//根据id改变选中的界面和listview的变化
			// A null id keeps the cur_pos already set, which is how item clicks and the first load
			// call this; an id not found in list also leaves cur_pos unchanged.
			if (lableId != null) {
				for (int i = 0; i < list.size(); i++) {
					if (lableId.equals(list.get(i).id)) {//根据传入的id得到所在分类的位置
						cur_pos = i;
						break;
					}
				}
			}

			if (list.size() >= 4) {// 在GridView中将要显示的item坐标在中间位置
				// With 10 items and itemWidth 160: cur_pos 2 scrolls to 0; cur_pos 5 (no more than
				// 7) scrolls to 800; cur_pos 8 scrolls to (8+2)*160 = 1600, toward the far end.
				// Lists under 4 items never scroll.
				if(cur_pos>=4){
					if(cur_pos<= list.size()-3){
					scrollview.smoothScrollTo(cur_pos * itemWidth, 0);
					}else{
					scrollview.smoothScrollTo((cur_pos+2) * itemWidth, 0);
					}
				}else{
					scrollview.smoothScrollTo( 0, 0);
				}
			}
			
			
			// Redraws every cell so getView reapplies the colours for the new cur_pos.
			adapter.notifyDataSetInvalidated();
			fragment = (Classificationlable) getFragmentManager().findFragmentById(R.id.Classificationlable);
			// An empty list has no entry to hand to the fragment.
			if (list.isEmpty()) {
				return;
			}
			String id = list.get(cur_pos).id;
			String name = list.get(cur_pos).name;
		
			// The fragment receives only the id; with no fragment or a null id it is not told
			// anything.
			if (fragment != null) {
				if (id != null) {
					this.fragment.setTextLable(id);
				}
			}
		}
		private void jsonlable() {// 获取json数据
			// cityid is fixed at 0 here and identity at 1 in the request below.
			String url = AddressData.URLhead + "index.php?c=category&a=topcate" +"&cityid="+"0";

			JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url + "&identity=" + "1", null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							// Each response builds a fresh list, and the adapter created below
							// holds this new list.
							list = new ArrayList<ClassificationlableBean>();
							try {
								JSONArray ja = response.getJSONArray("data");				
								for (int i = 0; i < ja.length(); i++) {
									ClassificationlableBean newBean = new ClassificationlableBean();
									newBean.id = ja.getJSONObject(i).getString("id");
									newBean.name = ja.getJSONObject(i).getString("name");
									list.add(newBean);
								}
								// When name is set, the entry whose id equals it becomes current;
								// the match is on id, not on the display name.
								if(name!=null){
								for (int j = 0; j < list.size(); j++) {
									if (name.equals(list.get(j).id)) {//根据id判断集合中的每个id字符的位置
										cur_pos = j;
										break;
									}
								}}
								adapter = new MyAdapters(ClassificationActivity.this,list);//要传的值，上下文跟分类界面的菜单list

								if (gridview != null) {
									int size = list.size();
									int length =80;
									DisplayMetrics dm = new DisplayMetrics();// 获取手机分辨率来设置GridView的宽度
									getWindowManager().getDefaultDisplay().getMetrics(dm);
									float density = dm.density;
									// Example: 10 categories at density 2 give a grid 10*84*2 =
									// 1680 px wide and columns of 80*2 = 160 px.
									int gridviewWidth = (int) (size * (length + 4) * density);// 计算GridView的总宽度
									itemWidth = (int) (length * density);// 计算使用的宽度
									// Density 2 and up uses 90 px with 15 px top padding. Density 3
									// and up overrides this with 100 px and 22 px.
									int height=ViewGroup.LayoutParams.WRAP_CONTENT;
									if(density>=2){
										height=90;
									    gridview.setPadding(0, 15, 0, 0);
									}
									if(density>=3){
										 height=100;
										 gridview.setPadding(0, 22, 0, 0);
									}
									LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth,height);
									gridview.setLayoutParams(params); // 设置GridView的布局属性
									gridview.setColumnWidth(itemWidth);// 设置每个item的宽度
									gridview.setAdapter(adapter);
							  
							
									// A click only moves cur_pos and reruns changeData with a null
									// id; the position matches an index in list because the
									// adapter is built from that list.
									gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {//item被点击的监听
										@Override
										public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
											cur_pos = position;//是当前位置,通过changeData(null);这个方法来改变位置的改变
											changeData(null);									
										}
									});
					
								}
								// Runs even when gridview is null, so the fragment still gets the
								// current id; the "classlable" flag is written only after a parse
								// with no JSON error.
								changeData(null);
								edit.putString("classlable", "classlable");
								edit.commit();
								
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}, new Response.ErrorListener() {

						// On any Volley error the same request is issued again, with no delay or
						// retry count.
						@Override
						public void onErrorResponse(VolleyError arg0) {
							// 请求失败时重新请求
							jsonlable();
						}
					});
			request.setTag("adjsonhead");// 设置Tag用来找到它
			Myapplication.getHttpQueues().add(request);
		}

		 /**
	     * 保存搜索历史
	     * 
	     * @param field
	     * @param autoCompleteTextView
	     */
	    private void saveHistory(String field, AutoCompleteTextView autoCompleteTextView) {
	        String text = autoCompleteTextView.getText().toString();
	        SharedPreferences sp = getSharedPreferences("network_url", MODE_PRIVATE);
	        String longhistory = sp.getString(field, "");
	        // Skips text already present as a whole entry.
	        if (!("," + longhistory).contains("," + text + ",")) {
	            // Example: with history "shoes,bags," the text "bags" is skipped, while "bag" is
	            // new and gives "bag,shoes,bags,", so the newest entry comes first and each entry
	            // ends with a comma.
	            StringBuilder sb = new StringBuilder(longhistory);
	            sb.insert(0, text + ",");
	            sp.edit().putString("history", sb.toString()).commit();
	        }
	    }

	    /**
	     * 自动补全
	     * 
	     * @param field
	     * @param autoCompleteTextView
	     */
	    private void initAutoComplete(String field, AutoCompleteTextView autoCompleteTextView) {
	        SharedPreferences sp = getSharedPreferences("network_url", MODE_PRIVATE);
	        // With nothing saved, the default "nothing" becomes the single suggestion;
	        // String.split drops the trailing empty piece left by the final comma.
	        String longhistory = sp.getString("history", "nothing");
	        String[] hisArrays = longhistory.split(",");
	        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, hisArrays);
	        // Seven or more entries are cut to the first five, which are the newest; six or fewer
	        // are all offered.
	        if (hisArrays.length > 6) {
	            String[] newArrays = new String[5];
	            System.arraycopy(hisArrays, 0, newArrays, 0, 5);
	            adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, newArrays);
	        }
	        autoCompleteTextView.setAdapter(adapter);
	    }
	    /**
	     * 搜索按钮监听器
	     */

	    private final class MyOnClickListener implements View.OnClickListener {
	        @Override
	        public void onClick(View v) {
	            saveHistory("history", text);//保存搜索记录
	            // A non-empty query is stored in the User preferences as searchName, with both
	            // brand fields emptied, and committed before Classificationgoods is started.
	            if (!text.getText().toString().equals("")) {
	            	 edit.putString("searchName", text.getText().toString());
			            edit.putString("brand_id", "");
			            edit.putString("brande_goodsId", "");
			            edit.commit();
			            Intent in = new Intent();
			            in.setClass(ClassificationActivity.this, Classificationgoods.class);
			            startActivity(in);
	            }
	            
	           
	        }
	    }
	    
	    
	    
	    
	/**
	 * Draws each category as a text cell plus an indicator bar; the highlight depends on the outer
	 * cur_pos, not on any state of its own.
	 */
	private class MyAdapters extends BaseAdapter {

		private LayoutInflater inflater;
		private List<ClassificationlableBean> mlist;

		public MyAdapters(Context context, List<ClassificationlableBean> data) {//传值的初始化
			super();
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.mlist = data;
		}

		@Override
		public int getCount() {//判断容量
			return mlist.size();
		}

		@Override
		public Object getItem(int position) {//得到每个item
			return mlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View converView, ViewGroup arg2) {
			ViewHolder viewHolder;
			// Cells are inflated once and reused through the ViewHolder in the tag. Every colour
			// is set on both branches, so a recycled cell never keeps an old highlight.
			if (converView == null) {
				viewHolder = new ViewHolder();
				converView = inflater.inflate(R.layout.classificationlable_item2, null, false);
				viewHolder.tv = (TextView)converView.findViewById(R.id.classificationlableTv);
				viewHolder.tvview= converView.findViewById(R.id.classificationlableTvView);
				converView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) converView.getTag();
			}
				viewHolder.tvview.setVisibility(View.VISIBLE);//显示选中标识的bar
				viewHolder.tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 55));//设置文字的布局高度
				viewHolder.tv.setText(mlist.get(position).name);
				if (position == cur_pos) {//当position等于cur_pos时，说明是当前选中项，高亮显示
					viewHolder.tvview.setBackgroundColor(Color.parseColor("#21ceee"));
					converView.setBackgroundColor(Color.parseColor("#ffffff"));
					viewHolder.tv.setTextColor(Color.parseColor("#21ceee"));
				} else {
					viewHolder.tvview.setBackgroundColor(Color.parseColor("#ffffff"));
					converView.setBackgroundColor(Color.parseColor("#ffffff"));
					viewHolder.tv.setTextColor(Color.parseColor("#545454"));

				}
				return converView;
			
		}
        class ViewHolder {
        	public TextView tv; 
        	public View tvview; 
        }
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
				case R.id.daigou_paymoney:
					// With a non-empty classSet the home screen's cart is used if its instance
					// exists, and nothing happens if it does not; an empty set opens
					// ShoppingCartDaiGouActivity instead.
					if (AddressData.classSet.size() != 0) {
					    if (HomePageActivity.instance != null) {
					        HomePageActivity.instance.infoCart(1);
					    }
					}else{
						Intent intent =new Intent().setClass(ClassificationActivity.this, ShoppingCartDaiGouActivity.class);
						startActivity(intent);
					}
					break;

				case R.id.new_goods_fenlei:
					finish();
					break;
				case R.id.daigou_cancle:
					finish();
		    	
		    default:
					break;
		}
	}
	/*购物车数量*/
	public void setTextNum(String shopslist) {//购物车数量，
		// Null, empty and the literal text "null" all show 0; any other text is shown as given.
		if (shopslist == null || "".equals(shopslist) || "null".equals(shopslist)) {
			daiguo_amount.setText("0");
        } else {
        	daiguo_amount.setText(shopslist);
      }
		
	}
	   /**
     * 监听返回
     */
	  @Override
		public void onBackPressed() {
		  super.onBackPressed();
		    finish();
		    
		}
	  public void finishActivity(){
		    finish();

	  }
}
