/*
 * Shows an information page with a register button and links to login and the user protocol. When
 * it is launched with the extra distitle "db", as DistributionActivity does, it changes the title
 * and hides both the register button and the isnone section. The register and login actions finish
 * this page as they open their targets, while the protocol link leaves it on the back stack so
 * back returns here.
 */
package com.daldetor.gongxiao.page.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;
import com.daldetor.gongxiao.page.DataCleanManager;
import com.daldetor.gongxiao.page.LoginActivity;
import com.daldetor.gongxiao.page.RegisteredActivity;

public class Distribution extends BaseActivity {
	private ImageButton back;
	private Button distribution_bu;
	private TextView tv1, tv2, distribution_tt;
	private LinearLayout isnone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.distribution);
		AppClose.getInstance().addActivity(this);
		init();
		distribution_bu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Distribution.this, RegisteredActivity.class);
				startActivity(intent);
				finish();
			}
		});
		tv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Distribution.this, LoginActivity.class);
				startActivity(intent);
				finish();
				
			}
		});
		tv2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Distribution.this, UserProtocolActivity.class);
				startActivity(intent);
				
			}
		});
	}

	
	
	/**
	 * Drops the view references and clears the app cache through DataCleanManager on this context,
	 * then asks for garbage collection. super.onDestroy runs last.
	 */
	@Override
	protected void onDestroy() {
		back=null;
		distribution_bu=null;
		tv1=null;
		tv2=null;
		distribution_tt=null;
		isnone=null;
		DataCleanManager.clearAllCache(Distribution.this);
		System.gc();
		super.onDestroy();
	}

	private void init() {
		back = (ImageButton) findViewById(R.id.distribution_back);
		distribution_bu = (Button) findViewById(R.id.distribution_bu);
		tv1 = (TextView) findViewById(R.id.distribution_TV1);
		tv2 = (TextView) findViewById(R.id.distribution_TV2);
		distribution_tt = (TextView) findViewById(R.id.distribution_tt);
		isnone = (LinearLayout) findViewById(R.id.isnone);
		
		Intent intent = getIntent();
		// Comparing from the literal means a missing extra (null) keeps the default layout instead
		// of throwing.
		if ("db".equals(intent.getStringExtra("distitle"))) {
			distribution_tt.setText("推广管理说明");
			distribution_bu.setVisibility(View.GONE);
			isnone.setVisibility(View.GONE);
		}
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
}
