/*
 * Shows a stock-management menu of six tappable rows, each with an icon, and opens a different
 * screen for each row. onCreate drops the title bar, inflates the layout, registers with AppClose,
 * then calls init. init binds the views, sets the icons and gives all six rows one shared
 * listener, which chooses the target activity by view id. Row 3 opens ShopOrder with a request URL
 * built from the stored user id. onDestroy swaps the layout, detaches listeners, clears images and
 * nulls the fields before calling super.
 */
package com.daldetor.gongxiao.page.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;
import com.daldetor.gongxiao.shop.ShopOrder;

/**
 * @describe 用户中心库存管理页面
 *
 */
public class User_libraryManage extends BaseActivity {
	
	/**
	 * The six tappable rows; they all share the listener field, so each row's target is decided by
	 * its view id in that listener.
	 */
	private RelativeLayout button1,button2,button3,button4,button5,button6;
	/**
	 * One icon per row, set in init and cleared in onDestroy.
	 */
	private ImageView manageIV1,manageIV2,manageIV3,manageIV4,manageIV5,manageIV6;
	private ImageButton back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView, since Android throws once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_librarymanage);
		AppClose.getInstance().addActivity(this);
		// init must run after setContentView, because findViewById only finds views in the
		// inflated layout.
		init();
	}

	private void init() {
		back = (ImageButton) findViewById(R.id.libraryIB);
		button1 = (RelativeLayout) findViewById(R.id.library_bution1);
		button2 = (RelativeLayout) findViewById(R.id.library_bution2);
		button3 = (RelativeLayout) findViewById(R.id.library_bution3);
		button4 = (RelativeLayout) findViewById(R.id.library_bution4);
		button5 = (RelativeLayout) findViewById(R.id.library_bution5);
		button6 = (RelativeLayout) findViewById(R.id.library_bution6);
		
		manageIV1 = (ImageView) findViewById(R.id.library_manageIV1);
		manageIV2 = (ImageView) findViewById(R.id.library_manageIV2);
		manageIV3 = (ImageView) findViewById(R.id.library_manageIV3);
		manageIV4 = (ImageView) findViewById(R.id.library_manageIV4);
		manageIV5 = (ImageView) findViewById(R.id.library_manageIV5);
		manageIV6 = (ImageView) findViewById(R.id.library_manageIV6);
		
		manageIV1.setImageResource(R.drawable.library_list);
		
		manageIV3.setImageResource(R.drawable.library_out);
		manageIV2.setImageResource(R.drawable.library_in);
		manageIV4.setImageResource(R.drawable.library_in);
		manageIV5.setImageResource(R.drawable.library_log);
		manageIV6.setImageResource(R.drawable.library_timely);
		
		// The listener field is initialized when the instance is constructed, before onCreate
		// runs, so it is already non-null here.
		button1.setOnClickListener(listener);
		button2.setOnClickListener(listener);
		button3.setOnClickListener(listener);
		button4.setOnClickListener(listener);
		button5.setOnClickListener(listener);
		button6.setOnClickListener(listener);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	
	/**
	 * Starts from an empty Intent and sets its target class per row id; only the six rows get this
	 * listener, so every click matches one case.
	 */
	private OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.library_bution1:
				intent.setClass(User_libraryManage.this, Library_listActivity.class);
				break;
			case R.id.library_bution2:
				intent.setClass(User_libraryManage.this, Library_inActivity.class);
				break;
			case R.id.library_bution3:
				// With user_id "15" this gives URLhead +
				// "?c=user&a=supplier_order&uid=15&info=12"; with no stored id, uid is left empty.
				String url=AddressData.URLhead+"?c=user&a=supplier_order" +"&uid="+sps.getString("user_id", "")+"&info=12";
				intent.setClass(User_libraryManage.this, ShopOrder.class);
				intent.putExtra("url", url);
				intent.putExtra("order", "order3");
				break;
			case R.id.library_bution4:
				intent.setClass(User_libraryManage.this, Library_inActivity.class);
				break;
			case R.id.library_bution5:
				intent.setClass(User_libraryManage.this, Library_logActivity.class);
				break;
			case R.id.library_bution6:
				intent.setClass(User_libraryManage.this, Library_timelyActivity.class);
				break;
			}
			// One startActivity call serves every case, after the switch has filled in the Intent.
			startActivity(intent);
		}
	};
	
	protected void onDestroy() {
		setContentView(R.layout.a);
		button1.setOnClickListener(null);
		button2.setOnClickListener(null);
		button3.setOnClickListener(null);
		button4.setOnClickListener(null);
		button5.setOnClickListener(null);
		button6.setOnClickListener(null);
		back.setOnClickListener(null);
		
		// A resource id of 0 makes the ImageView show no drawable.
		manageIV1.setImageResource(0);
		manageIV2.setImageResource(0);
		manageIV3.setImageResource(0);
		manageIV4.setImageResource(0);
		manageIV5.setImageResource(0);
		manageIV6.setImageResource(0);
		
		button1 = null;
		button2 = null;
		button3 = null;
		button4 = null;
		button5 = null;
		button6 = null;
		
		back = null;
		manageIV1 = null;
		manageIV2 = null;
		manageIV3 = null;
		manageIV4 = null;
		manageIV5 = null;
		manageIV6 = null;
		
		super.onDestroy();
	}
	
}
