/*
 * A menu of nine rows that each open another screen, plus a back button, an explanation link and
 * an add link. All nine rows share menuListener, which picks the target activity from the clicked
 * view's id; none of the targets gets extras, and this screen stays open underneath. The
 * explanation link opens Distribution with distitle "db", which switches that page to its
 * explanation-only layout, and the add link opens RegisteredActivity with code "1". onDestroy
 * detaches the listeners, clears the row icons and nulls the view fields before calling super.
 */
package com.daldetor.gongxiao.page.usercenter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.achieve.AchieveActivity;
import com.daldetor.gongxiao.order.InstructActivity;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;
import com.daldetor.gongxiao.page.RegisteredActivity;
import com.daldetor.gongxiao.page.patrolShopManage.DailyManage;
import com.daldetor.gongxiao.page.patrolShopManage.OfficeManage;
import com.daldetor.gongxiao.page.patrolShopManage.PatrolShopManage;

public class DistributionActivity extends BaseActivity{
	/**
	 * Nine clickable rows, numbered 1 to 9 by id, and each is routed through menuListener.
	 */
	private RelativeLayout rltext1_distribution,rltext2_distribution,rltext3_distribution,
	rltext4_distribution,rltext5_distribution,rltext6_distribution,rltext7_distribution,
	rltext8_distribution,rltext9_distribution;
	private ImageButton distributionbtn;
	private ImageView manageIV1,manageIV2,manageIV3,manageIV4,
	manageIV5,manageIV6,manageIV7,manageIV8,manageIV9;
	private SharedPreferences sp;
	String userId="";
	private TextView distext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.uc_distribution);
		AppClose.getInstance().addActivity(this);
		initview();
	}
	
	/**
	 * Must run after setContentView, since every lookup here searches the uc_distribution layout.
	 * Each of the nine icons gets a fixed drawable by number; for example, manageIV5 gets
	 * distribution_shop.
	 */
	private void initview() {
		sp=getSharedPreferences("User", MODE_PRIVATE);
		userId=sp.getString("user_id", "");
		rltext1_distribution=(RelativeLayout) findViewById(R.id.rltext1_distribution);
		rltext2_distribution=(RelativeLayout) findViewById(R.id.rltext2_distribution);
		rltext3_distribution=(RelativeLayout) findViewById(R.id.rltext3_distribution);
		rltext4_distribution=(RelativeLayout) findViewById(R.id.rltext4_distribution);
		rltext5_distribution=(RelativeLayout) findViewById(R.id.rltext5_distribution);
		rltext6_distribution=(RelativeLayout) findViewById(R.id.rltext6_distribution);
		rltext7_distribution=(RelativeLayout) findViewById(R.id.rltext7_distribution);
		rltext8_distribution=(RelativeLayout) findViewById(R.id.rltext8_distribution);
		rltext9_distribution=(RelativeLayout) findViewById(R.id.rltext9_distribution);
		distributionbtn=(ImageButton) findViewById(R.id.distributionbtn);
		manageIV1=(ImageView) findViewById(R.id.distribution_manageIV1);
		manageIV2=(ImageView) findViewById(R.id.distribution_manageIV2);
		manageIV3=(ImageView) findViewById(R.id.distribution_manageIV3);
		manageIV4=(ImageView) findViewById(R.id.distribution_manageIV4);
		manageIV5=(ImageView) findViewById(R.id.distribution_manageIV5);
		manageIV6=(ImageView) findViewById(R.id.distribution_manageIV6);
		manageIV7=(ImageView) findViewById(R.id.distribution_manageIV7);
		manageIV8=(ImageView) findViewById(R.id.distribution_manageIV8);
		manageIV9=(ImageView) findViewById(R.id.distribution_manageIV9);
		manageIV1.setImageResource(R.drawable.invitation_img);
		manageIV2.setImageResource(R.drawable.custom_manage);
		manageIV3.setImageResource(R.drawable.team_manage);
		manageIV4.setImageResource(R.drawable.myorder_buy);
		manageIV5.setImageResource(R.drawable.distribution_shop);
		manageIV6.setImageResource(R.drawable.distribution_daily);
		manageIV7.setImageResource(R.drawable.distribution_office);
		manageIV8.setImageResource(R.drawable.distribution_jixiao);
		manageIV9.setImageResource(R.drawable.distribution_zhiling);
		TextView distribution_add=(TextView) findViewById(R.id.distribution_add);
		distext=(TextView) findViewById(R.id.distext);
		rltext1_distribution.setOnClickListener(menuListener);
		rltext2_distribution.setOnClickListener(menuListener);
		rltext3_distribution.setOnClickListener(menuListener);
		rltext4_distribution.setOnClickListener(menuListener);
		rltext5_distribution.setOnClickListener(menuListener);
		rltext6_distribution.setOnClickListener(menuListener);
		rltext7_distribution.setOnClickListener(menuListener);
		rltext8_distribution.setOnClickListener(menuListener);
		rltext9_distribution.setOnClickListener(menuListener);
		// The "db" value is what Distribution checks before hiding its register button and isnone
		// section.
		distext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.putExtra("distitle", "db");
				intent.setClass(DistributionActivity.this, Distribution.class);
				startActivity(intent);
			}
		});
		distributionbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		distribution_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				// Passes code "1" as a string extra, whereas Distribution's own register button
				// starts RegisteredActivity with no extras.
				intent.putExtra("code", "1");
				intent.setClass(DistributionActivity.this, RegisteredActivity.class);
				startActivity(intent);
			}
		});
	}
	/**
	 * Dispatches on the clicked view's id. Rows 1 to 3 open QRcodeActivaty,
	 * Distribution_NewCustomer and Distribution_Team; row 4 opens Distribution_order; rows 5 to 7
	 * open PatrolShopManage, DailyManage and OfficeManage; row 8 opens AchieveActivity and row 9
	 * opens InstructActivity. The order of cases in the switch has no effect, and an id not listed
	 * falls to default and does nothing.
	 */
	private View.OnClickListener menuListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// A new Intent is made for each click, so no extras carry over from one tap to the
			// next.
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.rltext1_distribution:
				intent.setClass(DistributionActivity.this, QRcodeActivaty.class);
				startActivity(intent);
				break;
			case R.id.rltext2_distribution:
				intent.setClass(DistributionActivity.this, Distribution_NewCustomer.class);
				startActivity(intent);
				break;
			case R.id.rltext3_distribution:
				intent.setClass(DistributionActivity.this, Distribution_Team.class);
				startActivity(intent);
				break;
			case R.id.rltext7_distribution:
				intent.setClass(DistributionActivity.this, OfficeManage.class);
				startActivity(intent);
				break;
			case R.id.rltext8_distribution:
				intent.setClass(DistributionActivity.this, AchieveActivity.class);
				startActivity(intent);
				break;
			case R.id.rltext9_distribution:
				intent.setClass(DistributionActivity.this, InstructActivity.class);
				startActivity(intent);
				break;
			case R.id.rltext4_distribution:
				intent.setClass(DistributionActivity.this,Distribution_order.class);
				startActivity(intent);
				break;
			case R.id.rltext5_distribution:
				intent.setClass(DistributionActivity.this, PatrolShopManage.class);
				startActivity(intent);
				break;
			case R.id.rltext6_distribution:			
				intent.setClass(DistributionActivity.this,DailyManage.class);
				startActivity(intent);
				break;

			default:
				break;				
			}
		}
	};
	/**
	 * Clears the listeners first, then the images, and nulls the fields last. It swaps the content
	 * view just before super.onDestroy.
	 */
	@Override
	protected void onDestroy() {
		rltext1_distribution.setOnClickListener(null);
		rltext2_distribution.setOnClickListener(null);
		rltext3_distribution.setOnClickListener(null);
		rltext4_distribution.setOnClickListener(null);
		rltext5_distribution.setOnClickListener(null);
		rltext6_distribution.setOnClickListener(null);
		rltext7_distribution.setOnClickListener(null);
		rltext8_distribution.setOnClickListener(null);
		rltext9_distribution.setOnClickListener(null);
		distributionbtn.setOnClickListener(null);
		distext.setOnClickListener(null);
		// setImageResource(0) removes each icon's drawable, because 0 is not a valid resource id.
		manageIV1.setImageResource(0);
		manageIV2.setImageResource(0);
		manageIV3.setImageResource(0);
		manageIV4.setImageResource(0);
		manageIV5.setImageResource(0);
		manageIV6.setImageResource(0);
		manageIV7.setImageResource(0);
		manageIV8.setImageResource(0);
		manageIV9.setImageResource(0);
		manageIV1=null;
		manageIV2=null;
		manageIV3=null;
		manageIV4=null;
		manageIV5=null;
		manageIV6=null;
		manageIV7=null;
		manageIV8=null;
		manageIV9=null;
		distext=null;
		distributionbtn=null;
		rltext1_distribution=null;
		rltext2_distribution=null;
		rltext3_distribution=null;
		rltext4_distribution=null;
		rltext5_distribution=null;
		rltext6_distribution=null;
		rltext7_distribution=null;
		rltext8_distribution=null;
		rltext9_distribution=null;
		setContentView(R.layout.a);
		super.onDestroy();
	}
}
