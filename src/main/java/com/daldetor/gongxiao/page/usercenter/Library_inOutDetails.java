/*
 * Shows one inbound record, identified by the rec_id in the launching intent. A GET fills the
 * header fields and a goods list shown through a LibraryAdapter in mode 2. Saving posts the
 * changeNum edits, and only a save answered with errcode "0" lets the review button post
 * check_insert. A successful review reloads Library_inActivity through its static instance and
 * closes this screen. Save and review are enabled only for records whose incoming status is "0" or
 * "1".
 */
package com.daldetor.gongxiao.page.usercenter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.Adapter.LibraryAdapter;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;
import com.daldetor.gongxiao.page.Bean.LibraryBean;
import com.daldetor.gongxiao.page.SpAccountListview;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Library_inOutDetails extends BaseActivity {

	private ImageButton back;
	private SpAccountListview listMore;
	private TextView  orderNum, receipthoues, warehouse,
			aboutnum, consignor, time, library_inoutDetailComplete, library_inoutDetailToexamine;
	private LibraryAdapter mAdapter;
	private List<LibraryBean> list;
	/**
	 * Sized to one {book_id, num} row per goods item when details arrive. complete() sends only
	 * rows whose book_id cell is set.
	 */
	public  String[][] changeNum;
    /**
     * Stays empty unless the intent status is "0" or "1", in which case it becomes "1". It gates
     * saving and is copied into every goods bean.
     */
    private String rec_id,inout_status="";
    /**
     * Set only by a save answered with errcode "0", and never reset while this screen lives.
     */
    private boolean toexaminBoo=false;
    public static Library_inOutDetails instance=null;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.library_inout_details);
		AppClose.getInstance().addActivity(this);
		instance=this;
		show();
		init();
		attrData();
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * Each response builds a new list. The warehouse field shows the user_Name stored in sps, not
	 * a value from the response.
	 */
	private void attrData() {
		String url = AddressData.URLhead
				+"?c=stock&a=store_inout_in_info&rec_id="+rec_id;
		System.out.println("入库详情：" + url);
			JsonObjectRequest tbpResult = new JsonObjectRequest(
					Request.Method.GET, url, null,

					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject result) {
							list = new ArrayList<LibraryBean>();
							try {
								JSONObject lists = result.getJSONObject("data")
										.getJSONObject("list");
								JSONObject stores = lists
										.getJSONObject("store");
								orderNum.setText(stores.getString("inout_sn"));
								receipthoues.setText(stores
										.getString("store_name"));
								warehouse.setText(sps.getString("user_Name", ""));
								aboutnum.setText(stores.getString("order_sn"));
								consignor.setText(stores
										.getString("takegoods_man"));
								time.setText(stores.getString("add_date"));
								// A goods value of "null" means no items, so no adapter is set and
								// changeNum stays null.
								if (!lists.getString("goods").equals("null")) {
									JSONArray gja = lists
											.getJSONArray("goods");
									int n = gja.length();
									// Each load reallocates changeNum with all cells null, so
									// earlier edits are dropped.
									changeNum=new String[n][2];
									for (int i = 0; i < n; i++) {
										LibraryBean cBean = new LibraryBean();
										cBean.no=i;
										cBean.inout_status=inout_status;
										cBean.book_id = gja.getJSONObject(i).getString("book_id");
										cBean.goods_sn =gja.getJSONObject(i).getString("goods_sn");
										cBean.goods_name = gja.getJSONObject(i).getString("goods_name");
										cBean.attr_value = gja.getJSONObject(i).getString("attr_value");
										cBean.number_yingshou = gja.getJSONObject(i).getString("number_yingshou");
										cBean.number_shishou = gja.getJSONObject(i).getString("number_shishou");
										list.add(cBean);
									}
									mAdapter = new LibraryAdapter(Library_inOutDetails.this, list,2);
									if (listMore != null) {
										listMore.setAdapter(null);
										listMore.setAdapter(mAdapter);
									}
								}
								dismiss();
							} catch (Exception e) {
								e.printStackTrace();
								dismiss();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							dismiss();
							Toast.makeText(Library_inOutDetails.this,
									"数据没有加载成功", Toast.LENGTH_LONG).show();
						}
					});
			tbpResult.setTag("attrDatass");
			Myapplication.getHttpQueues().add(tbpResult);
	}
	
	/**
	 * With changeNum [["12","3"],[null,null]], book_ids is [{book_id:"12",num:"3"}] and is posted
	 * with rec_id. Rows with a null book_id are skipped.
	 */
	private void complete(){
		JSONArray ja=new JSONArray();
		// changeNum is null until a detail with goods has arrived; nothing is sent then.
		for(int i=0;changeNum!=null&&i<changeNum.length;i++){
			if(changeNum[i][0]==null){
			}else{
				JSONObject jso=new JSONObject();
				try {
					jso.put("book_id", changeNum[i][0]);
					jso.put("num", changeNum[i][1]);
					ja.put(jso);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		String url = AddressData.URLhead
				+ "?c=stock&a=store_inout_in_confirm";
				JSONObject jo=new JSONObject();
				try {
					jo.put("rec_id", rec_id);
					jo.put("book_ids", ja);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				System.out.println("保存完成post："+jo);
				JsonObjectRequest tbpResult = new JsonObjectRequest(
						Request.Method.POST, url, jo,
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject result) {
								try {
									// errorMessage is read before errcode. If it is missing, the
									// JSONException skips the errcode check and review stays
									// locked.
									Toast.makeText(Library_inOutDetails.this,
											result.getString("errorMessage"), 
											Toast.LENGTH_SHORT).show();
									if (result.getString("errcode").equals("0")) {
									toexaminBoo=true;
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError arg0) {
								dismiss();
								Toast.makeText(Library_inOutDetails.this,
										"数据没有加载成功", Toast.LENGTH_LONG).show();
							}
						});
				tbpResult.setTag("attrDatass");
				Myapplication.getHttpQueues().add(tbpResult);
	}
	
	/**
	 * Posts the review with admin_id from sps, an empty action_val, this rec_id and inout_status
	 * "3".
	 */
	private void toexamin(){
		String url = AddressData.URLhead
				+ "index.php?c=stock&a=check_insert";
				JSONObject jo=new JSONObject();
				try {
					jo.put("admin_id",sps.getString("admin_id", ""));
					jo.put("action_val","");
					jo.put("rec_id", rec_id);
					jo.put("inout_status","3");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				System.out.println("审核post："+jo);
				JsonObjectRequest tbpResult = new JsonObjectRequest(
						Request.Method.POST, url, jo,
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject result) {
								try {
									Toast.makeText(Library_inOutDetails.this,
											result.getString("errorMessage"), 
											Toast.LENGTH_SHORT).show();
									if (result.getString("errcode").equals("0")) {
									// On success this reloads the list screen through its static
									// instance, which is null once that screen has been destroyed,
									// and then closes this screen.
									if (Library_inActivity.instance != null) {
										Library_inActivity.instance.setDataChange();
									}
									finish();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError arg0) {
								dismiss();
								Toast.makeText(Library_inOutDetails.this,
										"数据没有加载成功", Toast.LENGTH_LONG).show();
							}
						});
				tbpResult.setTag("toexaminss");
				Myapplication.getHttpQueues().add(tbpResult);
	}
	
	private void init() {
		Intent in = getIntent();
		rec_id = in.getStringExtra("rec_id");
		String str=in.getStringExtra("inout_status");
		// Any status other than "0" or "1" leaves inout_status empty, which greys both buttons and
		// blocks saving.
		if(str.equals("0")||str.equals("1")){
			inout_status="1";
		}
		back = (ImageButton) findViewById(R.id.library_inoutDetailsBack);
		listMore = (SpAccountListview) findViewById(R.id.library_inoutDetailsListMore);
		orderNum = (TextView) findViewById(R.id.library_inoutOrderNum);
		receipthoues = (TextView) findViewById(R.id.library_inoutreceipthoues);
		warehouse = (TextView) findViewById(R.id.library_inoutwarehouse);
		aboutnum = (TextView) findViewById(R.id.library_inoutaboutnum);
		consignor = (TextView) findViewById(R.id.library_inoutconsignor);
		time = (TextView) findViewById(R.id.library_inouttime);
		library_inoutDetailComplete=(TextView) findViewById(R.id.library_inoutDetailComplete);
		library_inoutDetailToexamine=(TextView) findViewById(R.id.library_inoutDetailToexamine);
		if(!inout_status.equals("1")){
			library_inoutDetailComplete.setBackgroundColor(Color.parseColor("#cccccc"));
			library_inoutDetailToexamine.setBackgroundColor(Color.parseColor("#cccccc"));
		}
		library_inoutDetailComplete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(inout_status.equals("1")){
					complete();
				}else{
					Toast.makeText(Library_inOutDetails.this, "不可编辑保存", Toast.LENGTH_LONG).show();
				}
			}
		});
		library_inoutDetailToexamine.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Review is possible only after a successful save made in this same screen
				// instance.
				if(toexaminBoo){
					toexamin();
				}else{
					Toast.makeText(Library_inOutDetails.this, "编辑保存后才能审核", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	/**
	 * Drops listeners and view references. The static instance is cleared only if it still points
	 * to this activity.
	 */
	@Override
	protected void onDestroy() {
		
		back.setOnClickListener(null);
		library_inoutDetailComplete.setOnClickListener(null);
		library_inoutDetailToexamine.setOnClickListener(null);
		
		listMore.setAdapter(null);
		if(list!=null){
			list.clear();
		}
		
		list=null;
		back=null;
		listMore=null;
		orderNum=null;
		receipthoues=null;
		warehouse=null;
		aboutnum=null;
		consignor=null;
		time=null;
		library_inoutDetailComplete=null;
		library_inoutDetailToexamine=null;
		mAdapter=null;
		setContentView(R.layout.a);
		if(instance==this){
			instance=null;
		}
		super.onDestroy();
	  }
}
