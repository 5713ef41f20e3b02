/*
 * Shows the gifts offered for one promotion and posts the ticked ones back to the server. onCreate
 * reads the stored user and promotion ids, then a pool thread posts message 1 to mHandler, which
 * runs giftList on the main thread. The list response keeps only the gifts of the promotion whose
 * act_id matches, builds GiftAdapter and wires the select-all label. The submit button builds
 * giftNum from the rows' check boxes and posts message 2, whose handler calls giftTo. The fields
 * checkALL, checkNum and giftNum are shared by the handler callbacks, the adapter and the click
 * listeners.
 */
package com.daldetor.gongxiao.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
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
import com.daldetor.gongxiao.page.Bean.GiftBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class GoodsGiftActivity extends BaseActivity {

	private ListView giftlist;
	private Button goodsgiftBtn;
	private TextView giftCheckAll;
	private ImageButton giftbtn ;
	private SharedPreferences sp;
	SharedPreferences pref;
	/**
	 * The user id is appended to this address in giftList, since it ends with the uid parameter.
	 */
	String giftUrl = AddressData.URLhead+"index.php?c=flow&a=label_favourable&uid=";
	String giftToUrl = AddressData.URLhead+"index.php?c=flow&a=add_favourable";
	String act_id = "";
	String userId = "";
	/**
	 * Set in giftList from the matching promotion's act_type_ext; the select-all and check box
	 * handlers compare selection counts against it, with 0 meaning no limit.
	 */
	String checkNum = "";
	List<GiftBean> gBean;
	GiftAdapter gfAdapter;
	/**
	 * Holds the number of promotions in the response's data array, not the number of gifts.
	 */
	int giftlength = 0;
	private String giftNum="";    // 该字符串用于将选中项ID和数量传递给php
	/**
	 * True while select-all is on; every time a row is bound, getView forces that row's check box
	 * to this value.
	 */
	Boolean checkALL = false;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);               //  去掉程序信息栏
		setContentView(R.layout.goodsgift);
		AppClose.getInstance().addActivity(this);
		sp = getSharedPreferences("User",Context.MODE_PRIVATE);
		init();
		
		// Opens the same "User" file as sp; both ids are read here, before the request below is
		// queued, so giftList and giftTo see them.
		pref = getSharedPreferences("User",Context.MODE_PRIVATE);
		act_id = pref.getString("act_id", "");
		userId = pref.getString("user_id", "");
		
		// The pool thread only posts message 1, so giftList itself runs on the main thread through
		// mHandler.
		MyThreadPool.submit(new Runnable() {
			
			@Override
			public void run() {    					
				Message msg = new Message();
				msg.what = 1;
				
				mHandler.sendMessage(msg);
			}
		});
		
		goodsgiftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checked state is read from the row views, not from gBean; row i is child i minus
				// the first visible position, and rows off screen follow checkALL as on redraw.
				int gSize = gBean == null ? 0 : gBean.size();
				// Reset on each tap so that earlier selections are not appended twice.
				giftNum = "";
				for(int i = 0;i<gSize;i++){
					View row = giftlist.getChildAt(i - giftlist.getFirstVisiblePosition());
					if(row != null ? ((CheckBox)row.findViewById(R.id.giftCBox)).isChecked() : checkALL){
						// Each ticked row adds "id|num,", so gifts 5 (num 1) and 7 (num 2) give
						// "5|1,7|2,"; giftTo removes the trailing comma.
						giftNum += gBean.get(i).id.toString()+"|"+gBean.get(i).num.toString()+",";
					}
				}
				// With nothing ticked, no request is sent.
				if(!giftNum.equals("")){
					MyThreadPool.submit(new Runnable() {
						
						@Override
						public void run() {    					
							Message msg = new Message();
							msg.what = 2;
							
							mHandler.sendMessage(msg);
						}
					});
				}
			}
		});
		
		giftbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The back button clears the "login2" flag before closing the screen.
				SharedPreferences.Editor et = sp.edit();
				et.putBoolean("login2", false);
				et.commit();
				finish();
			}
		});
		
	}
	
	@Override
	protected void onDestroy() {
		// The list response checks giftlist and giftCheckAll for null, so a reply that arrives
		// after this point binds no views.
		gfAdapter = null;
		gBean = null;
		goodsgiftBtn = null;
		giftCheckAll = null;
		giftlist = null;
		giftbtn = null;
		mHandler = null;
		System.gc();		
		super.onDestroy();
	}

	// 1：加载赠品列表   2：提交所选赠品
		public Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {   				
				switch (msg.what) {
				case 1:
					giftList();				
					break;
				case 2:
					giftTo();				
					break;
				default:
					break;
				}
				super.handleMessage(msg);
	    	}
		};
		
		
		protected void giftTo() {					
			Map<String,Object> jasonParams = new HashMap<String, Object>();
			// Strips the trailing comma: "5|1," becomes "5|1". A string of two characters or fewer
			// is sent unchanged.
			if(giftNum.length()>2){
				giftNum = giftNum.substring(0,giftNum.length()-1);
			}
			jasonParams.put("uid", userId);
			jasonParams.put("act_id", act_id);
			jasonParams.put("gift", giftNum);
			// uid, act_id and gift are sent as string values in the JSON body of the POST.
			JSONObject json = new JSONObject(jasonParams);
			JsonObjectRequest giftTO = new JsonObjectRequest(Method.POST, giftToUrl, json, new Response.Listener<JSONObject>() {
				public void onResponse(JSONObject jaon) {
					try {
						String errcode = jaon.getString("errcode");
	 					String errorMessage = jaon.getString("errorMessage");
		 				// An errcode of "1" shows the server's message and keeps the screen open;
		 				// any other code closes it. A missing key only prints the stack trace.
		 				if(errcode.equals("1")){
		 					Toast.makeText(GoodsGiftActivity.this, errorMessage, Toast.LENGTH_LONG).show();
		 				}else{
		 					finish();
		 				}
	 				}catch (JSONException e) {
	 					e.printStackTrace();				
	 				}	 				
				}	
			},new Response.ErrorListener() {
				// A network error leaves the screen as it is, with no message.
				@Override
				public void onErrorResponse(VolleyError arg0) {									
				}
			});
			// The tag lets the shared queue cancel this request by name.
			giftTO.setTag("giftTo");
			Myapplication.getHttpQueues().add(giftTO);
		}
		
		protected void giftList() {					
			String url = giftUrl+userId;
			System.out.println("赠品url:"+url);
			JsonObjectRequest giftRe = new JsonObjectRequest(Method.GET, url, null,new Response.Listener<JSONObject>() {					
					public void onResponse(JSONObject jaon) {							
						// A fresh list is created before parsing, so a failed parse still yields
						// an adapter, and it holds only the gifts parsed so far.
						gBean = new ArrayList<GiftBean>();
						try {	
							String errcode  = jaon.getString("errcode");
							if(errcode.equals("1")){
								Toast.makeText(GoodsGiftActivity.this, jaon.getString("errorMessage"), Toast.LENGTH_LONG).show();
							}else{
								JSONArray giftListArray = jaon.getJSONArray("data");						
								giftlength = giftListArray.length();							
								for (int i = 0; i < giftlength; i++) {	
									// Only promotions whose act_id matches the stored one add
									// gifts; if several match, their gifts accumulate and checkNum
									// keeps the last one's value.
									if(act_id.equals(giftListArray.getJSONObject(i).getString("act_id"))){
										checkNum = giftListArray.getJSONObject(i).getString("act_type_ext");	//赠品 可选 参数										
										int limit = Integer.valueOf(checkNum);
										JSONArray giftList = giftListArray.getJSONObject(i).getJSONArray("gift");
										int gSize = giftList.length();
										for(int j=0;j<gSize;j++){
											GiftBean gB = new GiftBean();
											gB.id = giftList.getJSONObject(j).getString("id");
											gB.name = giftList.getJSONObject(j).getString("name");									
											String num = giftList.getJSONObject(j).getString("num");
											int numValue = Integer.valueOf(num);
											// Whatever the limit, a num of "0" is shown and sent
											// as "1" and any other value is kept, so "3" stays
											// "3".
											if(limit == 0){
												if(numValue == 0){
													gB.num = "1";
												}else{
													gB.num = num;
												}
											}else{
												if(numValue == 0){
													gB.num = "1";
												}else{
													gB.num = num;
												}											
											}																		
											gB.formated_price = giftList.getJSONObject(j).getString("formated_price");
											gBean.add(gB);
										}										
									}
								}
							}							
						} catch (Exception e) {}																		
						// This runs even after the catch above swallows a failure, so the list
						// shows whatever was parsed before it.
						gfAdapter = new GiftAdapter(GoodsGiftActivity.this,gBean);
						if(giftlist != null && giftCheckAll != null){
							giftlist.setAdapter(gfAdapter);
							giftCheckAll.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View arg0) {									
									// Select-all is refused when a limit is set and the number of
									// listed gifts exceeds it. For example, limit
									// 2 with 3 gifts shows the warning and clears giftNum.
									if(!checkNum.equals("0")&&!checkNum.equals("")&&gBean.size()>Integer.valueOf(checkNum)){
										giftNum = "";
										Toast.makeText(GoodsGiftActivity.this, "抱歉，您最多只能选择"+checkNum+"个赠品", Toast.LENGTH_LONG).show();
									}else{
										// Toggles select-all; dataChanged rebinds the rows so that
										// getView applies the new checkALL to each visible one.
										if (checkALL == false) {
											checkALL = true;
											giftCheckAll.setText("取消");										
											dataChanged();
										} else {
											checkALL = false;
											giftCheckAll.setText("全选");									
											dataChanged();
										}
									}
								}
							});
						}							
					}	
				},			
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {					                 					
					}
				}); 
			giftRe.setTag("goodsGift");
			Myapplication.getHttpQueues().add(giftRe);
		}
		
			
		@SuppressLint("InflateParams")
		public class GiftAdapter extends BaseAdapter {
			/**
			 * This is the same list object as gBean, so adapter positions match the indexes used
			 * by the submit button.
			 */
			private List<GiftBean> mlist;
			private LayoutInflater mInflater;
			/**
			 * Counts ticks minus unticks across all rows since the adapter was built, including
			 * those made when a row is bound.
			 */
			int check = 0 ;
			public GiftAdapter(Context context, List<GiftBean> list) {
				mInflater = LayoutInflater.from(context);
				mlist = list;		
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
				// The position doubles as the row id.
				return position;
			}
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {	
				ViewHolder viewHolder = null;
				// A new row inflates its views once and caches them in a ViewHolder on the tag; a
				// recycled row reuses that holder.
				if (convertView == null) {

					viewHolder = new ViewHolder();
					convertView = mInflater.inflate(R.layout.goodsgift_item,null);
					viewHolder.giftName = (TextView) convertView.findViewById(R.id.giftName);
					viewHolder.giftPrice = (TextView) convertView.findViewById(R.id.giftPrice);
					viewHolder.giftNum = (TextView) convertView.findViewById(R.id.giftNum);
					viewHolder.giftCBox = (CheckBox) convertView.findViewById(R.id.giftCBox);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				GiftBean bean = mlist.get(position);
				viewHolder.giftName.setText(bean.name);
				viewHolder.giftNum.setText(bean.num);
				viewHolder.giftPrice.setText(bean.formated_price);
					
				// The listener is removed before the box is forced to checkALL, so that change
				// does not run the user handler. The count is adjusted by hand instead: a recycled
				// row that was ticked, bound while checkALL is false, lowers check by one.
				viewHolder.giftCBox.setOnCheckedChangeListener(null);
				if (viewHolder.giftCBox.isChecked() != checkALL) {
					check += checkALL ? 1 : -1;
				}
				if (checkALL) {				
					viewHolder.giftCBox.setChecked(true);
				} else {				
					viewHolder.giftCBox.setChecked(false);
				}
								
				viewHolder.giftCBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
										
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {					
						// An untick also clears giftNum, turns select-all off and rebinds the
						// rows, and with checkALL false that unticks every visible row.
						if(isChecked){
							check ++;
						}else{
							check--;
							giftNum = "";
							checkALL = false;
							giftCheckAll.setText("全选");
							dataChanged();
						}
						// A limit of 0 means unlimited. With limit 2, a third tick makes check 3,
						// which shows the warning, but the box stays ticked.
						int limit = Integer.valueOf(checkNum); 
						if(check > limit && limit != 0){
							Toast.makeText(GoodsGiftActivity.this, "抱歉，您最多只能选择"+checkNum+"个赠品", Toast.LENGTH_LONG).show();
						}
					}
				});	
				return convertView;
			}			
		}
		
	
		/**
		 * Caches one row's views so that getView does not look them up again on reuse.
		 */
		static class ViewHolder {
			public TextView giftName;
			public TextView giftPrice;
			public TextView giftNum;
			public CheckBox giftCBox;					
		}
				
		/**
		 * This relies on gfAdapter being set; it is called only from listeners that are attached
		 * after giftList creates the adapter.
		 */
		private void dataChanged() {
			gfAdapter.notifyDataSetChanged();
		}
		
		// 对应XML中的位置
		private void init() {
			giftbtn = (ImageButton) findViewById(R.id.giftbtn);
			giftlist = (ListView) findViewById(R.id.giftlist);
			goodsgiftBtn = (Button) findViewById(R.id.goodsgiftBtn);
			giftCheckAll = (TextView) findViewById(R.id.giftCheckAll);
		}
		
		/**
		 * Sends an "ExitApp" broadcast and then finishes this activity.
		 */
		protected void myExit() {
			Intent intent = new Intent();
			intent.setAction("ExitApp");
			sendBroadcast(intent);
			super.finish();
		}

		
}
