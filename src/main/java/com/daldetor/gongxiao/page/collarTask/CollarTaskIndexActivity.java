/*
 * Shows task categories as a single-row GridView inside a horizontal scroll strip, filled from a
 * Volley GET. jsonlable parses the categories, sizes the grid from their count and screen density,
 * and calls changeData. changeData scrolls the strip to the selected entry, redraws the highlight
 * and passes its id to the CollarTasklableActivity fragment. cur_pos is shared state: taps and
 * changeData write it, and MyAdapters.getView reads it to colour the selected cell. Search text is
 * stored in the "User" preferences and saved to a history string before opening
 * Classificationgoods.
 */
package com.daldetor.gongxiao.page.collarTask;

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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.BaseActivity;
import com.daldetor.gongxiao.page.Bean.ClassificationlableBean;
import com.daldetor.gongxiao.page.Classificationgoods;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class CollarTaskIndexActivity extends BaseActivity{

	public static CollarTaskIndexActivity Instance;
	private CollarTasklableActivity fragment;
	private HorizontalScrollView scrollview;
	private GridView gridview;
	private List<ClassificationlableBean> list;
	private MyAdapters adapter;
	/**
	 * Index of the selected category in list; getView compares each position with it to pick the
	 * highlight.
	 */
	private int cur_pos=0;
	private AutoCompleteTextView text;
	private ImageButton back;
	private String name;
	private TextView myTaskBox;
	private SharedPreferences.Editor edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The no-title feature must be requested before setContentView, or Android rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.collartask_index);
		
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		
		SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
		edit = sp.edit();
		
		Instance = this;
		
		text = (AutoCompleteTextView) findViewById(R.id.searchAuto);
		myTaskBox = (TextView) findViewById(R.id.CollarTask_myBox);
		scrollview = (HorizontalScrollView) findViewById(R.id.collarTask_indexHSV);
		gridview = (GridView) findViewById(R.id.collarTask_indexList);
		jsonlable();
		back = (ImageButton) findViewById(R.id.collarTask_indexBack);

		back.setOnClickListener(new View.OnClickListener() {	// 返回
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		myTaskBox.setOnClickListener(new View.OnClickListener() {	// 我的任务盒
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent();
				in.setClass(CollarTaskIndexActivity.this, CollarTaskCenterActivity.class);
				startActivity(in);
			}
		});
	}
	
	@SuppressLint("NewApi")
	public void changeData(String na) {
		if(na!= null){
			for(int i = 0;i<list.size(); i++){
				if(na.equals(list.get(i).id)){
					cur_pos = i;
					break;
				}
			}
		}
		
		// With 4 or more entries, positions 0 to 3 scroll to the start. Later positions scroll to
		// itemWidth*cur_pos, or to itemWidth*(cur_pos+2) past size-3: with 10 items and itemWidth
		// 160, position 5 gives 800 and 8 gives 1600.
		if (list.size()>=4) {
			if(cur_pos<4){
				scrollview.smoothScrollTo(0,0);
			}else if (cur_pos>list.size()-3) {
				scrollview.smoothScrollTo(itemWidth*(cur_pos+2),0);
			}else{
				scrollview.smoothScrollTo(itemWidth*(cur_pos),0);
			}
		}
		
		// Invalidating makes the grid call getView again, which moves the highlight to the new
		// cur_pos.
		adapter.notifyDataSetInvalidated();
		
		// no category to select when the list is empty
		if (cur_pos >= list.size()) {
			return;
		}
		
		// The fragment is looked up on every change, so the id goes to whatever fragment currently
		// sits in that container.
		fragment = (CollarTasklableActivity)getFragmentManager().findFragmentById(R.id.CollarTasklableActivity);
		String id = list.get(cur_pos).id;
		String name = list.get(cur_pos).name;
		
		if(fragment != null && id!= null){
			fragment.setTextLable(id);
		}
	}
	
	/**
	 * Cell width in pixels, set by jsonlable and used by changeData for scroll offsets; it stays 0
	 * until the first response arrives.
	 */
	private int itemWidth;
	private void jsonlable() {

		String URL = AddressData.URLhead + "?c=displayrack&a=topcate&identity=0";

		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, URL,
				null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						
						// Each response builds a new list and a new adapter, replacing any earlier
						// ones.
						list = new ArrayList<ClassificationlableBean>();
						
						try {
							JSONArray ja = response.getJSONArray("data");
							for (int i = 0; i < ja.length(); i++) {
								ClassificationlableBean newBean = new ClassificationlableBean();
								newBean.id = ja.getJSONObject(i).getString("id");
								newBean.name = ja.getJSONObject(i).getString("name");
								list.add(newBean);
							} 
							
							if(name!=null){
								for(int i = 0;i<list.size(); i++){
									if(name.equals(list.get(i).id)){
										cur_pos = i;
										break;
									}
								}
							}
							
							adapter = new MyAdapters(CollarTaskIndexActivity.this,list);	// 设置适配器
							if (gridview != null) {
								// Cell width in dp by entry count: 1 gives 240, 2 gives 170, 3
								// gives 120, and 4 or more (or none) keep 80.
								int length = 80;
								int size = list.size();
							
								
								if(list.size()>4){
									length = 80;
								}
								if(list.size()>2&&list.size()<=3){
									length = 120;
								}
								if(list.size()>1&&list.size()<=2){
									length = 170;
								}
								if(list.size()==1){
									length = 240;
								}
								
								DisplayMetrics dm = new DisplayMetrics();
								getWindowManager().getDefaultDisplay().getMetrics(dm);
								float density = dm.density;
								// Grid width allows 4 dp extra per cell: for example 5 entries at
								// density 2 give (80+4)*5*2 = 840 px wide, with itemWidth 160 px.
								int gridviewWidth = (int) ((length+4) * size*density);
								itemWidth = (int) (length*density);
								int gridHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
								
								// At density 2 or more the height is fixed at 90 px, and at 3 or
								// more 100 px, with more top padding; lower densities wrap
								// content.
								if(density>=2){
									gridHeight = 90;
									gridview.setPadding(0, 15, 0, 0);
								}
								if(density>=3){
									gridHeight = 100;
									gridview.setPadding(0, 22, 0, 0);
								}
								
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, 
										gridHeight);
								gridview.setLayoutParams(params);
								gridview.setColumnWidth(itemWidth);	
								gridview.setAdapter(adapter);
								
								gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								
									@Override
									public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
										// A tap already sets cur_pos, so changeData gets null and
										// skips the id search.
										cur_pos = position;
										changeData(null);
									}
								});
							}
							changeData(null);
							
							// Written only after the categories parsed without a JSON error.
							edit.putString("classlable", "classlable");
							edit.commit();
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					// Network failures are ignored: no message is shown and the strip stays empty.
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});

		request.setRetryPolicy(new DefaultRetryPolicy(20000,	// 超时时间
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		request.setTag("ctaskindex");

		Myapplication.getHttpQueues().add(request);
	}

	/**
	 * Binds each category name to a cell with a text label and an indicator view, colouring the
	 * cell at cur_pos as selected.
	 */
	private class MyAdapters extends BaseAdapter{
		private LayoutInflater inflater;
		private List<ClassificationlableBean> mlist;
		
		public MyAdapters(Context context, List<ClassificationlableBean> data){
			inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

			ViewHolder viewHolder = null;
			// Cells are inflated once and then reused through the ViewHolder kept in the view's
			// tag.
			if (convertView==null) {
				viewHolder=new ViewHolder();
				convertView=inflater.inflate(R.layout.classificationlable_item2, null, false);
				viewHolder.tv=(TextView) convertView.findViewById(R.id.classificationlableTv);
				viewHolder.tvview=convertView.findViewById(R.id.classificationlableTvView);
				convertView.setTag(viewHolder);
			}else {
				viewHolder=(ViewHolder) convertView.getTag();
			}
			
			viewHolder.tvview.setVisibility(View.VISIBLE);
			
			// Every bind resets the label to wrap its width at a fixed 55 px height.
			viewHolder.tv.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, 55));
			
			viewHolder.tv.setText(mlist.get(position).name);
			
			// The selected cell gets the accent colour on both its indicator and text; every other
			// cell gets a white indicator and grey text.
			if(position == cur_pos) {
				viewHolder.tvview.setBackgroundColor(Color.parseColor("#21ceee"));
				convertView.setBackgroundColor(Color.parseColor("#ffffff"));
				viewHolder.tv.setTextColor(Color.parseColor("#21ceee"));
			}
			else {
				viewHolder.tvview.setBackgroundColor(Color.parseColor("#ffffff"));
				convertView.setBackgroundColor(Color.parseColor("#ffffff"));
				viewHolder.tv.setTextColor(Color.parseColor("#545454"));
			}
			
			return convertView;
		}
		
		class ViewHolder{
			public TextView tv;
			public View tvview;
		}
	}
	
	/**
	 * Records the query in the history first, then proceeds only if the text is not empty.
	 */
	private final class MyOnClickListener implements View.OnClickListener{	// 搜索

		@Override
		public void onClick(View v) {
			saveHistory("history", text);
			
			if(!text.getText().toString().equals("")){
				
				  // 提交文本域
				edit.putString("searchName", text.getText().toString());
				// Clears any stored brand filter so the search results use only the search text.
				edit.remove("brand_id");
				edit.remove("brand_name");
				edit.commit();
				
				Intent in =new Intent();
				in.setClass(CollarTaskIndexActivity.this,Classificationgoods.class);
				startActivity(in);
			}
		}
	}
	
	/**
	 * Keeps a comma-terminated list, newest first, written under "history". Stored "a," plus "b"
	 * gives "b,a,"; the first entry gives "x,". Text already present is
	 * not added again.
	 */
	private void saveHistory(String field, AutoCompleteTextView autoText) {
		
		String text = autoText.getText().toString();
		SharedPreferences sp = getSharedPreferences("network_url", MODE_PRIVATE);
		String longhisotry = sp.getString(field, "");
		// Wrapping both sides in commas matches whole entries only: with "b,a," stored, ",b,a,"
		// contains ",a," so "a" is skipped, while "ab" would still be added.
		if (!("," + longhisotry).contains("," + text + ",")) {
			StringBuilder builder = new StringBuilder(longhisotry);
			builder.insert(0, text + ",");
			sp.edit().putString("history", builder.toString()).commit();
		}
	}
}
