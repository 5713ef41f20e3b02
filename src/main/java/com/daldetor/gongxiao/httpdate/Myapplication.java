package com.daldetor.gongxiao.httpdate;

import android.app.Application;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application: owns the one Volley queue, and holds the tab host, the tab buttons and the
 * badges that MainActivity hands it so that other screens can switch tabs and update badges.
 */
public class Myapplication extends Application {

	private static RequestQueue queues;

	private TabHost onlyTabHost;
	private RadioButton rb1, rb2, rb3, rb4, rb5;
	private TextView tabmsg;// 购物车数量
	private TextView tabShopOrderNum;// 代收货数量

	@Override
	public void onCreate() {
		super.onCreate();
		queues = Volley.newRequestQueue(getApplicationContext());
	}

	public static RequestQueue getHttpQueues() {
		return queues;
	}

	public TabHost getOnlyTabHost() {
		return onlyTabHost;
	}

	public void setOnlyTabHost(TabHost onlyTabHost) {
		this.onlyTabHost = onlyTabHost;
	}

	public RadioButton getRb1() {
		return rb1;
	}

	public void setRb1(RadioButton rb1) {
		this.rb1 = rb1;
	}

	public RadioButton getRb2() {
		return rb2;
	}

	public void setRb2(RadioButton rb2) {
		this.rb2 = rb2;
	}

	public RadioButton getRb3() {
		return rb3;
	}

	public void setRb3(RadioButton rb3) {
		this.rb3 = rb3;
	}

	public RadioButton getRb4() {
		return rb4;
	}

	public void setRb4(RadioButton rb4) {
		this.rb4 = rb4;
	}

	public RadioButton getRb5() {
		return rb5;
	}

	public void setRb5(RadioButton rb5) {
		this.rb5 = rb5;
	}

	/** Checks (or unchecks) the user-center tab button. */
	public void setRb5b(boolean checked) {
		if (rb5 != null) {
			rb5.setChecked(checked);
		}
	}

	public TextView getTabmsg() {
		return tabmsg;
	}

	public void setTabmsg(TextView tabmsg) {
		this.tabmsg = tabmsg;
	}

	public TextView getTabShopOrderNum() {
		return tabShopOrderNum;
	}

	public void setTabShopOrderNum(TextView tabShopOrderNum) {
		this.tabShopOrderNum = tabShopOrderNum;
	}
}
