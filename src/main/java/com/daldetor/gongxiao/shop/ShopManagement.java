/*
 * Shows a supplier order menu of nine rows and opens ShopOrder for the row tapped. onCreate reads
 * the user id from the "User" preferences, then init binds the rows, their icons and the back
 * button. All nine rows share one listener, which writes a request url and an order key into
 * fields. shopJson then copies those fields into the Intent extras. onDestroy undoes init by
 * clearing the icons, detaching the row listeners and dropping the view references.
 */
package com.daldetor.gongxiao.shop;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;

/**
 * 
 * 处理供应商订单管理的页面
 *
 */
public class ShopManagement extends BaseActivity{
	private ImageButton orderBack;
	private RelativeLayout shopbt1,shopbt2,shopbt3,shopbt4,shopbt5,shopbt6,
	shopbt7,shopbt8, shopbt9;
	private SharedPreferences sp;
	/**
	 * url and order are written by the click listener and read at once by shopJson, so they always
	 * hold the last row tapped.
	 */
	private String uid,url,order;
	private ImageView manageIV1,manageIV2,manageIV3,manageIV4,manageIV5,
	manageIV6,manageIV7,manageIV8,manageIV9;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shopmanagement);
		//把当前活动添加到链表中
		AppClose.getInstance().addActivity(this);
		//获取sp读取登录信息
		sp = getSharedPreferences("User", MODE_PRIVATE);
		//获取uid,用户登录需要uid
		uid = sp.getString("user_id", "");
		// init calls findViewById, so it has to come after setContentView.
		init();
	}
	
	/**
	 * 
	 * 订单分类的点击事件
	 *
	 */
	private View.OnClickListener slistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only the nine shopbt rows use this listener, so every click matches one case and
			// sets both fields before shopJson runs.
			switch (v.getId()) {
			case R.id.shopbt1:
				// The cases differ only in the info value and the order key, and these do not
				// follow row order. For example, shopbt3 sends info=2 with order10, and shopbt4
				// sends info=12 with order3. If user_id was not saved, uid is empty and the query
				// carries uid= with no value.
				url = AddressData.URLhead+"?c=user&a=supplier_order&uid="
						+uid+"&info=3";
				order = "order1";
				break;
			case R.id.shopbt2:
				url = AddressData.URLhead+"?c=user&a=supplier_order&uid="
						+uid+"&info=1";
				order = "order2";
				break;
			case R.id.shopbt3:
				url = AddressData.URLhead+"?c=user&a=supplier_order&uid="
						+uid+"&info=2";
				order = "order10";
				break;
			case R.id.shopbt4:
				url = AddressData.URLhead+"?c=user&a=supplier_order&uid="
						+uid+"&info=12";
				order = "order3";
				break;
			case R.id.shopbt5:
				url = AddressData.URLhead+"?c=user&a=supplier_order&uid="
						+uid+"&info=7";
				order = "order4";
				break;
			case R.id.shopbt6:
				url = AddressData.URLhead+"?c=user&a=supplier_order&uid="
						+uid+"&info=9";
				order = "order5";
				break;
			case R.id.shopbt7:
				url = AddressData.URLhead+"?c=user&a=supplier_order&uid="
						+uid+"&info=10";
				order = "order6";
				break;
			case R.id.shopbt8:
				url = AddressData.URLhead+"?c=user&a=supplier_order&uid="
						+uid+"&info=6";
				order = "wantOrder";
				break;
			case R.id.shopbt9:
				url = AddressData.URLhead+"?c=user&a=supplier_order&uid="
						+uid+"&info=8";
				order = "order9";
				break;
			}
			// Called after the switch so the Intent carries the values just set.
			shopJson();
		}
	};
	/**
	 * 
	 * 如果点击事件获取到相应的页面，就到订单展示页面
	 *
	 */
	private void shopJson() {
		// ShopOrder gets the full request address in extra "url" and the row key in "order".
		Intent in = new Intent(ShopManagement.this, ShopOrder.class);
		in.putExtra("url", url);
		in.putExtra("order", order);
		startActivity(in);
	}

	/**
	 * 点击事件的控件初始化
	 */
	private void init() {
		shopbt1 = (RelativeLayout) findViewById(R.id.shopbt1);
		shopbt2 = (RelativeLayout) findViewById(R.id.shopbt2);
		shopbt3 = (RelativeLayout) findViewById(R.id.shopbt3);
		shopbt4 = (RelativeLayout) findViewById(R.id.shopbt4);
		shopbt5 = (RelativeLayout) findViewById(R.id.shopbt5);
		shopbt6 = (RelativeLayout) findViewById(R.id.shopbt6);
		shopbt7 = (RelativeLayout) findViewById(R.id.shopbt7);
		shopbt8 = (RelativeLayout) findViewById(R.id.shopbt8);
		shopbt9 = (RelativeLayout) findViewById(R.id.shopbt9);
		//标题的返回键
		orderBack = (ImageButton) findViewById(R.id.orderBack);
		manageIV1 = (ImageView) findViewById(R.id.order_manageIV1);
		manageIV2 = (ImageView) findViewById(R.id.order_manageIV2);
		manageIV3 = (ImageView) findViewById(R.id.order_manageIV3);
		manageIV4 = (ImageView) findViewById(R.id.order_manageIV4);
		manageIV5 = (ImageView) findViewById(R.id.order_manageIV5);
		manageIV6 = (ImageView) findViewById(R.id.order_manageIV6);
		manageIV7 = (ImageView) findViewById(R.id.order_manageIV7);
		manageIV8 = (ImageView) findViewById(R.id.order_manageIV8);
		manageIV9 = (ImageView) findViewById(R.id.order_manageIV9);
		// Icon n goes with row shopbt n, and onDestroy clears these same nine.
		manageIV1.setImageResource(R.drawable.wait_done_img);
		manageIV2.setImageResource(R.drawable.wait_pay_img);
		manageIV3.setImageResource(R.drawable.wait_send_goods_img);
		manageIV4.setImageResource(R.drawable.send_goods_list_img);
		manageIV5.setImageResource(R.drawable.send_goods_done_img);
		manageIV6.setImageResource(R.drawable.done_order_img);
		manageIV7.setImageResource(R.drawable.invalid_order_img);
		manageIV8.setImageResource(R.drawable.stockout_img);
		manageIV9.setImageResource(R.drawable.after_sales_img);
		//点击事件
		shopbt1.setOnClickListener(slistener);
		shopbt2.setOnClickListener(slistener);
		shopbt3.setOnClickListener(slistener);
		shopbt4.setOnClickListener(slistener);
		shopbt5.setOnClickListener(slistener);
		shopbt6.setOnClickListener(slistener);
		shopbt7.setOnClickListener(slistener);
		shopbt8.setOnClickListener(slistener);
		shopbt9.setOnClickListener(slistener);
		orderBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//返回键跳到前一页
				finish();
			}
		});
	}
	/**
	 * 销毁
	 */
	@Override
	protected void onDestroy() {
		// Swaps in another layout before the old views' drawables are cleared below.
		setContentView(R.layout.a);
		// Resource id 0 removes the drawable. This must run before the fields are set to null,
		// since the calls need the references.
		manageIV1.setImageResource(0);
		manageIV2.setImageResource(0);
		manageIV3.setImageResource(0);
		manageIV4.setImageResource(0);
		manageIV5.setImageResource(0);
		manageIV6.setImageResource(0);
		manageIV7.setImageResource(0);
		manageIV8.setImageResource(0);
		manageIV9.setImageResource(0);
		manageIV1 = null;
		manageIV2 = null;
		manageIV3 = null;
		manageIV4 = null;
		manageIV5 = null;
		manageIV6 = null;
		manageIV7 = null;
		manageIV8 = null;
		manageIV9 = null;
		// Listeners are detached while the references still exist. Moving this after the null
		// assignments below would throw a NullPointerException.
		shopbt1.setOnClickListener(null);
		shopbt2.setOnClickListener(null);
		shopbt3.setOnClickListener(null);
		shopbt4.setOnClickListener(null);
		shopbt5.setOnClickListener(null);
		shopbt6.setOnClickListener(null);
		shopbt7.setOnClickListener(null);
		shopbt8.setOnClickListener(null);
		shopbt9.setOnClickListener(null);
		orderBack = null;
		shopbt1 = null;
		shopbt2 = null;
		shopbt3 = null;
		shopbt4 = null;
		shopbt5 = null;
		shopbt6 = null;
		shopbt7 = null;
		shopbt8 = null;
		shopbt9 = null;
		// The parent's onDestroy runs last, after all the cleanup here.
		super.onDestroy();
	}
}
