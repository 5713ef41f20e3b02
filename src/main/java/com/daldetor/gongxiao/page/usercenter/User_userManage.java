/*
 * Shows the user-account menu of eight tappable rows with icons, each opening a different screen.
 * onCreate drops the title bar, inflates the layout, registers with AppClose and calls init. init
 * binds the rows and icons, sets the drawables and gives all rows one shared listener, which picks
 * the target activity by view id. Two rows also pass extras: the password row passes its origin,
 * and the warranty row passes a page title. onDestroy detaches the listeners, clears the images
 * and nulls every view field before calling super.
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
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;
import com.daldetor.gongxiao.page.FindPsdForSMS;
import com.daldetor.gongxiao.page.HomePageActivity_Guarantee;

/**
 * @describe 用户中用户管理页面
 */
public class User_userManage extends BaseActivity {

	/**
	 * The eight menu rows; all share ucListener, so each row's destination is chosen in that
	 * listener's switch.
	 */
	private RelativeLayout rlcoupon_user,mycollec_user,address_user,personalInfo_user,editpass_user,message_user,service_user,quality_user;
	/**
	 * Icons are tied to the rows only through the layout ids and the drawables assigned in init.
	 */
	private ImageView manageIV1,manageIV2,manageIV3,manageIV4,manageIV5,manageIV6,manageIV7,manageIV8;
	private ImageButton userMBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_manage);
		AppClose.getInstance().addActivity(this);
		// init needs the layout inflated first, or findViewById returns null and the listener
		// calls fail.
		init();
	}

	private void init() {
		rlcoupon_user = (RelativeLayout) findViewById(R.id.rlcoupon_user);
		mycollec_user = (RelativeLayout) findViewById(R.id.mycollec_user);
		address_user = (RelativeLayout) findViewById(R.id.address_user);
		personalInfo_user = (RelativeLayout) findViewById(R.id.personalInfo_user);
		editpass_user = (RelativeLayout) findViewById(R.id.editpass_user);
		message_user = (RelativeLayout) findViewById(R.id.message_user);
		service_user = (RelativeLayout) findViewById(R.id.service_user);
		quality_user = (RelativeLayout) findViewById(R.id.quality_user);

		userMBack = (ImageButton) findViewById(R.id.userMBack);


		// ucListener is a field initialized at construction, before onCreate, so it is already set
		// when these calls run.
		rlcoupon_user.setOnClickListener(ucListener);
		mycollec_user.setOnClickListener(ucListener);
		address_user.setOnClickListener(ucListener);
		personalInfo_user.setOnClickListener(ucListener);
		editpass_user.setOnClickListener(ucListener);
		message_user.setOnClickListener(ucListener);
		service_user.setOnClickListener(ucListener);
		quality_user.setOnClickListener(ucListener);
		
		manageIV1 = (ImageView) findViewById(R.id.user_manageIV1);
		manageIV2 = (ImageView) findViewById(R.id.user_manageIV2);
		manageIV3 = (ImageView) findViewById(R.id.user_manageIV3);
		manageIV4 = (ImageView) findViewById(R.id.user_manageIV4);
		manageIV5 = (ImageView) findViewById(R.id.user_manageIV5);
		manageIV6 = (ImageView) findViewById(R.id.user_manageIV6);
		manageIV7 = (ImageView) findViewById(R.id.user_manageIV7);
		manageIV8 = (ImageView) findViewById(R.id.user_manageIV8);
		
		manageIV1.setImageResource(R.drawable.coupon_manage_img);
		manageIV2.setImageResource(R.drawable.mycollec_manage_img);
		manageIV3.setImageResource(R.drawable.address_manage_img);
		manageIV4.setImageResource(R.drawable.edit_password_manage_img);
		manageIV5.setImageResource(R.drawable.personal_info_img);
		manageIV6.setImageResource(R.drawable.message_manage_img);
		manageIV7.setImageResource(R.drawable.service_manage_img);
		manageIV8.setImageResource(R.drawable.quality_manage_img);
		
		userMBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * Builds an empty Intent, then sets the target class per row id. Every row given this listener
	 * has a case, so the Intent always gets a target before startActivity.
	 */
	private OnClickListener ucListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.rlcoupon_user:
				intent.setClass(User_userManage.this, CouponsActivity.class);
				break;
			case R.id.mycollec_user:
				intent.setClass(User_userManage.this, CollectionActivity.class);
				break;
			case R.id.address_user:
				intent.setClass(User_userManage.this, AddressActivity.class);
				break;
			case R.id.editpass_user:
				// Password editing goes through FindPsdForSMS; the "from" extra tells that screen
				// which caller opened it.
				intent.putExtra("from", "UserCenterActivity_Login");
				intent.setClass(User_userManage.this, FindPsdForSMS.class);
				break;
			case R.id.personalInfo_user:
				intent.setClass(User_userManage.this, PersonalActivity.class);
				break;
			case R.id.message_user:
				intent.setClass(User_userManage.this, MessagecenterActivity.class);
				break;
			case R.id.service_user:
				intent.setClass(User_userManage.this,CustomerserviceActivity.class);
				break;
			case R.id.quality_user:
				// The "title" extra carries the page heading "质保条款" (warranty terms) for the
				// guarantee screen.
				intent.putExtra("title", "质保条款");
				intent.setClass(User_userManage.this,HomePageActivity_Guarantee.class);
				break;
			}
			// A single launch point after the switch, shared by all eight cases.
			startActivity(intent);
		}
	};
	
	
	protected void onDestroy() {
		setContentView(R.layout.a);
		rlcoupon_user.setOnClickListener(null);
		mycollec_user.setOnClickListener(null);
		address_user.setOnClickListener(null);
		personalInfo_user.setOnClickListener(null);
		editpass_user.setOnClickListener(null);
		message_user.setOnClickListener(null);
		service_user.setOnClickListener(null);
		quality_user.setOnClickListener(null);
		userMBack.setOnClickListener(null);
		// Resource id 0 leaves each ImageView with no drawable.
		manageIV1.setImageResource(0);
		manageIV2.setImageResource(0);
		manageIV3.setImageResource(0);
		manageIV4.setImageResource(0);
		manageIV5.setImageResource(0);
		manageIV6.setImageResource(0);
		manageIV7.setImageResource(0);
		manageIV8.setImageResource(0);
		
		// Nulls every view field so that this activity no longer references the views after
		// teardown.
		quality_user = null;
		service_user = null;
		message_user = null;
		address_user = null;
		personalInfo_user = null;
		editpass_user = null;
		mycollec_user = null;
		rlcoupon_user = null;
		userMBack = null;
		manageIV1 = null;
		manageIV2 = null;
		manageIV3 = null;
		manageIV4 = null;
		manageIV5 = null;
		manageIV6 = null;
		manageIV7 = null;
		manageIV8 = null;
		
		// super.onDestroy runs last, after all view cleanup.
		super.onDestroy();
	}
}
