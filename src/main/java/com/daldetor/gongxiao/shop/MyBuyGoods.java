/*
 * Shows an order menu with five entries, each of which opens a different user-centre screen. The
 * five RelativeLayouts share one click listener that picks the target activity by view id and then
 * starts it. init looks up the views, sets their icons in code and attaches the listeners.
 * onDestroy detaches every listener and icon and drops the view references before calling super.
 */
package com.daldetor.gongxiao.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;
import com.daldetor.gongxiao.page.usercenter.MoreordersActivity;
import com.daldetor.gongxiao.page.usercenter.MyLack_record;
import com.daldetor.gongxiao.page.usercenter.ReturngoodsActivity;
import com.daldetor.gongxiao.page.usercenter.TobeharvestedActivity;
import com.daldetor.gongxiao.page.usercenter.TobepaidActivity;

/*全部订单*/
public class MyBuyGoods extends BaseActivity {
	private RelativeLayout button1;//待付款
	private RelativeLayout button2;//待收货
	private RelativeLayout button3;//全部订单
	private RelativeLayout button4;//退货管理
	private RelativeLayout button5;//缺货记录

	private ImageView manageIV1;
	private ImageView manageIV2;
	private ImageView manageIV3;
	private ImageView manageIV4;
	private ImageView manageIV5;

	/**
	 * One listener serves all five entries; the clicked view's id decides which Activity class the
	 * Intent is given.
	 */
	private View.OnClickListener listener=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent=new Intent();
			switch (v.getId()) {
			case R.id.mybuy_bution1:
				intent.setClass(MyBuyGoods.this, TobepaidActivity.class);
				break;
			case R.id.mybuy_bution2:
				intent.setClass(MyBuyGoods.this, TobeharvestedActivity.class);
				break;
			case R.id.mybuy_bution3:
				// MoreordersActivity receives the extra "from" set to "更多"; none of the other
				// entries adds extras.
				intent.putExtra("from", "更多");
				intent.setClass(MyBuyGoods.this, MoreordersActivity.class);
				break;
			case R.id.mybuy_bution4:
				intent.setClass(MyBuyGoods.this, ReturngoodsActivity.class);
				break;
			case R.id.mybuy_bution5:
				intent.setClass(MyBuyGoods.this, MyLack_record.class);
				break;
			default:
				break;
			}
			startActivity(intent);
		}

	};
	/*返回按钮*/
	private ImageButton back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mybuygoods);
		// Registers the screen with AppClose.
		AppClose.getInstance().addActivity(this); //把这个活动添加的活动
		init();
	}

	private void init() {
		// 初始化控件及点击事件
		back = (ImageButton) findViewById(R.id.mybuyIB);
		button1 = (RelativeLayout) findViewById(R.id.mybuy_bution1);
		button2 = (RelativeLayout) findViewById(R.id.mybuy_bution2);
		button3 = (RelativeLayout) findViewById(R.id.mybuy_bution3);
		button4 = (RelativeLayout) findViewById(R.id.mybuy_bution4);
		button5 = (RelativeLayout) findViewById(R.id.mybuy_bution5);

		manageIV1=(ImageView) findViewById(R.id.mybuy_manageIV1);
		manageIV2=(ImageView) findViewById(R.id.mybuy_manageIV2);
		manageIV3=(ImageView) findViewById(R.id.mybuy_manageIV3);
		manageIV4=(ImageView) findViewById(R.id.mybuy_manageIV4);
		manageIV5=(ImageView) findViewById(R.id.mybuy_manageIV5);

		// The icons are assigned here in code, and onDestroy clears them again.
		manageIV1.setImageResource(R.drawable.wait_pay_buy);
		manageIV2.setImageResource(R.drawable.wait_receive_buy);
		manageIV3.setImageResource(R.drawable.myorder_buy);
		manageIV4.setImageResource(R.drawable.return_manage_buy);
		manageIV5.setImageResource(R.drawable.stockout_buy);

		// All five entries share the listener above, so adding an entry needs both a listener call
		// here and a matching case in its switch.
		button1.setOnClickListener(listener);
		button2.setOnClickListener(listener);
		button3.setOnClickListener(listener);
		button4.setOnClickListener(listener);
		button5.setOnClickListener(listener);

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// The fields still refer to the old views, so the following calls act on those views
		// rather than on the new layout.
		setContentView(R.layout.a);
		button1.setOnClickListener(null);
		button2.setOnClickListener(null);
		button3.setOnClickListener(null);
		button4.setOnClickListener(null);
		button5.setOnClickListener(null);
		back.setOnClickListener(null);

		// A resource id of 0 clears each ImageView's drawable.
		manageIV1.setImageResource(0);
		manageIV2.setImageResource(0);
		manageIV3.setImageResource(0);
		manageIV4.setImageResource(0);
		manageIV5.setImageResource(0);

		button1=null;
		button2=null;
		button3=null;
		button4=null;
		button5=null;
		back=null;

		manageIV1=null;
		manageIV2=null;
		manageIV3=null;
		manageIV4=null;
		manageIV5=null;

		// super.onDestroy runs last, after every field has been cleared.
		super.onDestroy();
	}
}
