/*
 * Shows the per-attribute stock rows of one goods item, using the values passed by the list
 * screen's intent; nothing is fetched from the network. The attr_stock extra is a JSON array
 * string that is parsed into LibraryBean rows and bound to a LibraryAdapter, while the goods and
 * store names fill the two header text views.
 */
package com.daldetor.gongxiao.page.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.page.Adapter.LibraryAdapter;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;
import com.daldetor.gongxiao.page.Bean.LibraryBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class Library_goodsListDetails extends BaseActivity {
	private ImageButton back;
	private TextView GName,GLibrary;
	private ListView listMore;
	/**
	 * JSON array text copied from the chosen row of the list screen.
	 */
	private String attr_stock;
	private List<LibraryBean> list;
	private LibraryAdapter mAdapter;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题
		setContentView(R.layout.library_goodslist_details);
		AppClose.getInstance().addActivity(this);
		show();
		Intent in = getIntent();
		attr_stock = in.getStringExtra("attr_stock");
		String gn = in.getStringExtra("goods_name");
		String gl = in.getStringExtra("store_name");
		back = (ImageButton)findViewById(R.id.library_goodslistDetailsBack);
		listMore = (ListView) findViewById(R.id.library_goodslistDetailsListMore);
		GName = (TextView)findViewById(R.id.library_goodslistDetailsName);
		GLibrary = (TextView)findViewById(R.id.library_goodslistDetailsGlibrary);
		GName.setText(gn);
		GLibrary.setText(gl);
		// Runs after findViewById because it sets the adapter on listMore.
		attrData();

		back.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	private void attrData() {
		// For a null value or the literal text "null", nothing is parsed, list stays null, and no
		// adapter is set.
		if(attr_stock!=null && !attr_stock.equals("null") && !attr_stock.equals(null))
		{
			try {
				list = new ArrayList<LibraryBean>();
				// Each element needs all seven keys read below; a missing key throws
				// JSONException, which stops the whole parse, so no adapter is set even for rows
				// already read.
				JSONArray array=new JSONArray(attr_stock);
				for (int i = 0; i < array.length(); i++) {
					 LibraryBean bean = new LibraryBean();
					 bean.goods_attr_name = array.getJSONObject(i).getString("goods_attr_name");
					 bean.instant_num = array.getJSONObject(i).getString("instant_num");
					 bean.firm_offer_num = array.getJSONObject(i).getString("firm_offer_num");
					 bean.chayi = array.getJSONObject(i).getString("chayi");
					 bean.status = array.getJSONObject(i).getString("status");
					 bean.update_num = array.getJSONObject(i).getString("update_num");
					 bean.check_time = array.getJSONObject(i).getString("check_time");
					 
					 list.add(bean);
				}
				mAdapter = new LibraryAdapter(this, list,8);
				listMore.setAdapter(null);
				listMore.setAdapter(mAdapter);
				dismiss();
			} catch (JSONException e) {
				dismiss();
				e.printStackTrace();
			}
		}

	}
	
	 @Override
	protected void onDestroy() {
	        back.setOnClickListener(null);
	        listMore.setAdapter(null);
	        // list is null-checked because attrData leaves it null when attr_stock has no value.
	        if (list != null) {
	        	list.clear();
	        }
	        GName = null;
	        GLibrary = null;
	        back = null;
	        listMore = null;
	        list = null;
	        mAdapter = null;
			setContentView(R.layout.a);
		super.onDestroy();
	}
}
