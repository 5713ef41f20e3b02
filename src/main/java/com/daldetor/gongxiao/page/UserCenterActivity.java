/*
 * Shows the user-center screen: a logged-out panel with login, SMS-confirm and registration
 * buttons, or a logged-in panel whose many buttons open feature screens. Login state comes from
 * the "User" SharedPreferences key user_id, where "0" means nobody is logged in. init reads that
 * key, onCreate and userCenterChange pick the visible panel, and nameLV then uses Volley to fetch
 * the user's name, rank, permission string and supplier name, plus the pending instruction count.
 * All feature buttons share one listener that checks permission codes (infor), stored keys such as
 * admin_id, identity and store_id, and finally login (logoDo). Logging out clears the stored login
 * keys and resets the application's shared tab host.
 */
package com.daldetor.gongxiao.page;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.achieve.AchieveActivity;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.httpdate.WholeActivity;
import com.daldetor.gongxiao.order.InstructActivity;
import com.daldetor.gongxiao.page.caipu.CaiPuCollectActivity;
import com.daldetor.gongxiao.page.caipu.CaiPuMineActivity;
import com.daldetor.gongxiao.page.patrolShopManage.DailyManage;
import com.daldetor.gongxiao.page.patrolShopManage.OfficeManage;
import com.daldetor.gongxiao.page.patrolShopManage.PatrolShopManage;
import com.daldetor.gongxiao.page.usercenter.AccountsManagement;
import com.daldetor.gongxiao.page.usercenter.CollectionActivity;
import com.daldetor.gongxiao.page.usercenter.CouponsActivity;
import com.daldetor.gongxiao.page.usercenter.Distribution_NewCustomer;
import com.daldetor.gongxiao.page.usercenter.Distribution_Team;
import com.daldetor.gongxiao.page.usercenter.Distribution_order;
import com.daldetor.gongxiao.page.usercenter.MessagecenterActivity;
import com.daldetor.gongxiao.page.usercenter.MyLack_record;
import com.daldetor.gongxiao.page.usercenter.QRcodeActivaty;
import com.daldetor.gongxiao.page.usercenter.TerminalManagerment;
import com.daldetor.gongxiao.page.usercenter.User_goodManage;
import com.daldetor.gongxiao.page.usercenter.User_libraryManage;
import com.daldetor.gongxiao.shop.MyBuyGoods;
import com.daldetor.gongxiao.shop.ShopManagement;
import com.daldetor.gongxiao.shop.ShopOrder2;
import com.daldetor.gongxiao.statistics.StatisticTotalActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterActivity extends WholeActivity {
	
	/**
	 * Static handle to the live instance, set in onCreate and cleared in onDestroy only while it
	 * still points at this object, so destroying an older instance never clears a newer one.
	 */
	public static UserCenterActivity Instances=null;
	/**
	 * ucl1 is the logged-out panel and ucl2 the logged-in one; onCreate and userCenterChange
	 * always make exactly one of them visible.
	 */
	private LinearLayout ucl1,ucl2;
	private TextView userInfo,userGrade;
	private ImageButton loginbtn,registered,registeredbtn;
	private Button uc_quitlogin;
	private Myapplication myapp;
	private SharedPreferences sp;
	private SharedPreferences.Editor edit;
	/**
	 * Cached login id. init reads user_id with default "0", so "0" means logged out; only init and
	 * userCenterChange refresh it.
	 */
	String userId = "";
	/**
	 * Reused by infor so repeated denials replace the text of one toast instead of queuing
	 * several.
	 */
	private Toast toast;
	/**
	 * Permission code string from the userinfo response. It stays empty until that response
	 * arrives, and infor treats empty as allowing every feature.
	 */
	private String permission="";//权限
	/**
	 * Supplier name from the userinfo response; while empty, the purchase-order and
	 * mall-management buttons are refused.
	 */
	private String shopname="";
	/**
	 * Badge for the instruction count, filled by zhilingNum.
	 */
	private TextView Instruct_iv_num;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);  // 注意，必须在调用setContentView之前设置
		setContentView(R.layout.usercenter_user);
		
		// Must be set before init, which reads the tab host's order badge through myapp.
		myapp = (Myapplication) getApplication();
		
		// Published before the views exist, so other code that reaches this screen through
		// Instances during init would see null fields.
		Instances = this;
		init();
		
		// Panel choice depends on the userId that init just read; user info and the instruction
		// count are requested only for a logged-in user.
		if(userId.equals("0")){
			ucl1.setVisibility(View.VISIBLE);
			ucl2.setVisibility(View.GONE);
		}else{
			ucl1.setVisibility(View.GONE);
			ucl2.setVisibility(View.VISIBLE);
			nameLV();
		}
		
		loginbtn.setOnClickListener(new OnClickListener() {
		@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(UserCenterActivity.this, LoginActivity.class);
				startActivity(intent);
				
			}
		});
		
		// Opens the SMS confirmation screen, passing "findconfirm" under the "from" key.
		registeredbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.putExtra("from", "findconfirm");
				intent.setClass(UserCenterActivity.this,FindConfirmForSMS.class);
				startActivity(intent);

			}
		});
		
		// Opens registration with code "0" in the extras.
		registered.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.putExtra("code","0");
				intent.setClass(UserCenterActivity.this,RegisteredActivity.class);
				startActivity(intent);

			}
		});
		
		uc_quitlogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logout removes every login-related key, and commit writes synchronously, so code
				// run next reads the cleared values. The cached userId field is left unchanged
				// here.
				edit.remove("pw");
				edit.remove("name");
				edit.remove("user_id");
				edit.remove("brand_id");
				edit.remove("user_grade");
				edit.remove("login2");
				edit.remove("login");
				edit.remove("json");
				edit.remove("identity");
				edit.remove("store_id");
				edit.remove("admin_id");
				edit.remove("yewuyuan");
				edit.commit();
				
				// Returns the app to its first tab, checks the first radio button and hides the
				// message and shop-order badges held by the application object.
				myapp.getOnlyTabHost().setCurrentTab(0);
				myapp.getRb1().setChecked(true);
				myapp.getTabmsg().setVisibility(View.GONE);
				myapp.getTabShopOrderNum().setVisibility(View.GONE);
				
				// Calls onChange on the home page's static instance, and changeData on the
				// purchase-order list only when one exists.
				HomePageActivity.instance.onChange();

				if(ShopOrder2.instance!=null){
					ShopOrder2.instance.changeData();
				}
				
			}
		});

	}

	/*
	 * 控件初始化
	 */
	private void init() {
		// Private "User" preferences; the same editor is kept for logout and for moving the userID
		// value.
		sp = getSharedPreferences("User", Context.MODE_PRIVATE);
		edit = sp.edit();
		
		// A non-empty userID value is copied into user_id and the userID key removed, so the move
		// and its long toast happen once per stored value.
		String id=sp.getString("userID", "");
		if(!id.equals("")){
			edit.putString("user_id", id);
			edit.remove("userID");
			edit.commit();
			
			Toast.makeText(this, "提示：已取消代购。代下商品只能从分类内下单！", Toast.LENGTH_LONG).show();
		}
		
		// A missing user_id yields "0", the logged-out marker used throughout the class.
		userId=sp.getString("user_id", "0");
		
		ucl1=(LinearLayout) findViewById(R.id.ucl1);
		ucl2=(LinearLayout) findViewById(R.id.ucl2);
		userInfo=(TextView) findViewById(R.id.userInfo);
		userGrade=(TextView) findViewById(R.id.userGrade);
		
		uc_quitlogin=(Button) findViewById(R.id.uc_quitlogin);
		loginbtn=(ImageButton) findViewById(R.id.loginbtn);

		registered=(ImageButton) findViewById(R.id.registered);
		registeredbtn=(ImageButton) findViewById(R.id.registeredbtn);

		// The grade line starts hidden; nameLV sets its text, but nothing in this class makes it
		// visible again.
		userGrade.setVisibility(View.GONE);
		ImageView center_setUp=(ImageView) findViewById(R.id.center_setUp);
		TextView userMoney=(TextView) findViewById(R.id.userMoney);
		TextView shopOrder_num=(TextView) findViewById(R.id.shopOrder_num);
		// The order count is copied once from the tab host's badge, and only when that badge is
		// visible. Later badge changes are not reflected here.
		if(myapp.getTabShopOrderNum().getVisibility()==View.VISIBLE){
			shopOrder_num.setText(myapp.getTabShopOrderNum().getText().toString());
			shopOrder_num.setVisibility(View.VISIBLE);
		}
		
		Instruct_iv_num=(TextView) findViewById(R.id.Instruct_iv_num);	
		
		LinearLayout UsedByGoodsB=(LinearLayout) findViewById(R.id.usercenter_UsedByGoods_button);	
		RelativeLayout ShopOrder2B=(RelativeLayout) findViewById(R.id.usercenter_ShopOrder2_button);
		LinearLayout QRcodeActivatyB=(LinearLayout) findViewById(R.id.usercenter_QRcodeActivaty_button);
		LinearLayout MessagecenterB=(LinearLayout) findViewById(R.id.usercenter_MessagecenterActivity_button);	
		LinearLayout MyBuyGoodsB=(LinearLayout) findViewById(R.id.usercenter_MyBuyGoods_button);	
		LinearLayout MyLack_recordB=(LinearLayout) findViewById(R.id.usercenter_MyLack_record_button);	
		LinearLayout UsedByGoods2B=(LinearLayout) findViewById(R.id.usercenter_UsedByGoods2_button);
		LinearLayout CouponsB=(LinearLayout) findViewById(R.id.usercenter_CouponsActivity_button);
		LinearLayout AccountsManagementB=(LinearLayout) findViewById(R.id.usercenter_AccountsManagement_button);	
		LinearLayout QRcodeActivaty2B=(LinearLayout) findViewById(R.id.usercenter_QRcodeActivaty2_button);	
		LinearLayout Distribution_orderB=(LinearLayout) findViewById(R.id.usercenter_Distribution_order_button);	
		LinearLayout Distribution_NewCustomerB=(LinearLayout) findViewById(R.id.usercenter_Distribution_NewCustomer_button);
		LinearLayout User_libraryManageB=(LinearLayout) findViewById(R.id.usercenter_User_libraryManage_button);
		LinearLayout Distribution_TeamB=(LinearLayout) findViewById(R.id.usercenter_Distribution_Team_button);
		LinearLayout PatrolShopManageB=(LinearLayout) findViewById(R.id.usercenter_PatrolShopManage_button);
		LinearLayout ShopManagementB=(LinearLayout) findViewById(R.id.usercenter_ShopManagement_button);
		LinearLayout endManagementB=(LinearLayout) findViewById(R.id.usercenter_endManagement_button);
		LinearLayout User_goodManageB=(LinearLayout) findViewById(R.id.usercenter_User_goodManage_button);
		LinearLayout menuLibrary_button=(LinearLayout) findViewById(R.id.usercenter_menuLibrary_button);
		LinearLayout Menucollection_button=(LinearLayout) findViewById(R.id.usercenter_Menucollection_button);
		LinearLayout myMenu_button=(LinearLayout) findViewById(R.id.usercenter_myMenu_button);
		
		LinearLayout DailyManageB=(LinearLayout) findViewById(R.id.usercenter_DailyManage_button);
		LinearLayout OfficeManageB=(LinearLayout) findViewById(R.id.usercenter_OfficeManage_button);
		LinearLayout AchieveActivityB=(LinearLayout) findViewById(R.id.usercenter_AchieveActivity_button);
		RelativeLayout InstructActivityB=(RelativeLayout) findViewById(R.id.usercenter_InstructActivity_button);
		LinearLayout User_meterManageB=(LinearLayout) findViewById(R.id.usercenter_User_meterManage_button);
		
		// The three recipe buttons are made INVISIBLE, so they keep their layout space. Invisible
		// views get no touch events, even though listeners are attached below.
		menuLibrary_button.setVisibility(View.INVISIBLE);
		Menucollection_button.setVisibility(View.INVISIBLE);//菜谱
		myMenu_button.setVisibility(View.INVISIBLE);
		sp.getString("identity", "").equals("1");
		
		// Every feature view shares ucListener, which dispatches on the clicked view's id.
		center_setUp.setOnClickListener(ucListener);
		userMoney.setOnClickListener(ucListener);
		UsedByGoodsB.setOnClickListener(ucListener);
		ShopOrder2B.setOnClickListener(ucListener);
		QRcodeActivatyB.setOnClickListener(ucListener);
		MessagecenterB.setOnClickListener(ucListener);
		MyBuyGoodsB.setOnClickListener(ucListener);
		MyLack_recordB.setOnClickListener(ucListener);
		CouponsB.setOnClickListener(ucListener);
		UsedByGoods2B.setOnClickListener(ucListener);
		AccountsManagementB.setOnClickListener(ucListener);
		QRcodeActivaty2B.setOnClickListener(ucListener);
		Distribution_orderB.setOnClickListener(ucListener);
		Distribution_NewCustomerB.setOnClickListener(ucListener);
		User_libraryManageB.setOnClickListener(ucListener);
		Distribution_TeamB.setOnClickListener(ucListener);
		PatrolShopManageB.setOnClickListener(ucListener);
		ShopManagementB.setOnClickListener(ucListener);
		User_goodManageB.setOnClickListener(ucListener);
		AchieveActivityB.setOnClickListener(ucListener);
		InstructActivityB.setOnClickListener(ucListener);
		OfficeManageB.setOnClickListener(ucListener);
		DailyManageB.setOnClickListener(ucListener);
		User_meterManageB.setOnClickListener(ucListener);
		
		endManagementB.setOnClickListener(ucListener);
		menuLibrary_button.setOnClickListener(ucListener);
		Menucollection_button.setOnClickListener(ucListener);
		myMenu_button.setOnClickListener(ucListener);
	}
	private OnClickListener ucListener=new OnClickListener() {

		@Override
		public void onClick(View v) {

			// tos decides whether the built intent is launched. A case sets it false once it has
			// refused access and shown its own message; even when it is true, logoDo can still
			// block the launch.
			Intent intent=new Intent();
			boolean tos=true;
			
			switch (v.getId()) {

			case R.id.center_setUp://设置
				intent.setClass(UserCenterActivity.this, UserCenterSerUpActivity.class);
				break;
				
			case R.id.userMoney://我的资产
				intent.setClass(UserCenterActivity.this, AccountsManagement.class);
				break;
				
			case R.id.usercenter_UsedByGoods_button:
					intent.setClass(UserCenterActivity.this, CollectionActivity.class);
				break;
				
			// Needs both a supplier name and permission code "2". Example: shopname "" shows the
			// not-a-merchant toast and stops, whatever the permission string is.
			case R.id.usercenter_ShopOrder2_button://进货订单
				if(!shopname.equals("")){
					if(infor("2","订单管理")){
						intent.putExtra("info", "0");
						intent.setClass(UserCenterActivity.this, ShopOrder2.class);
					}else
						tos=false;
				}else{
					Toast.makeText(UserCenterActivity.this, "您还不是入驻商！", Toast.LENGTH_SHORT).show();
					tos=false;
				}
				break;
				
			case R.id.usercenter_QRcodeActivaty_button://我的二维码
				intent.setClass(UserCenterActivity.this, QRcodeActivaty.class);
				break;
				
			case R.id.usercenter_MessagecenterActivity_button://消息中心
				intent.setClass(UserCenterActivity.this, MessagecenterActivity.class);
				break;
				
			// The purchase list and the shortage records both need permission code "4".
			case R.id.usercenter_MyBuyGoods_button://我的采购
				if(infor("4","采购管理")){
					intent.setClass(UserCenterActivity.this, MyBuyGoods.class);
				}else
					tos=false;
				break;
				
			case R.id.usercenter_MyLack_record_button://我的缺货记录
				if(infor("4","采购管理")){
					intent.setClass(UserCenterActivity.this, MyLack_record.class);
				}else
					tos=false;
				break;
				
			case R.id.usercenter_UsedByGoods2_button:
				intent.setClass(UserCenterActivity.this, CollectionActivity.class);				
				break;
				
			case R.id.usercenter_CouponsActivity_button://优惠券
				intent.setClass(UserCenterActivity.this, CouponsActivity.class);
				break;
				
			case R.id.usercenter_AccountsManagement_button://账户管理
				intent.setClass(UserCenterActivity.this, AccountsManagement.class);
				break;
				
			case R.id.usercenter_QRcodeActivaty2_button:
				intent.setClass(UserCenterActivity.this, QRcodeActivaty.class);
				break;
				
			// Distribution screens need permission code "3", a non-empty admin_id, and an identity
			// other than "2". Example: permission "13", admin_id "5", identity "2" passes infor,
			// then shows the no-permission toast and launches nothing.
			case R.id.usercenter_Distribution_order_button://分销额订单
				if(infor("3","分销管理")){
					if(sp.getString("admin_id", "").equals("")||sp.getString("identity","").equals("2")){
						Toast.makeText(UserCenterActivity.this, "无操作权限", Toast.LENGTH_SHORT).show();
						tos=false;
					}
					else
						intent.setClass(UserCenterActivity.this, Distribution_order.class);
				}else
					tos=false;
				break;
				
			case R.id.usercenter_Distribution_NewCustomer_button://分销新客户
				if(infor("3","分销管理")){
					if(sp.getString("admin_id", "").equals("")||sp.getString("identity","").equals("2")){
						Toast.makeText(UserCenterActivity.this, "无操作权限", Toast.LENGTH_SHORT).show();
						tos=false;
					}
					else
						intent.setClass(UserCenterActivity.this, Distribution_NewCustomer.class);
				}else
					tos=false;
				break;
				
			// The garage screen first needs a stored store_id and then permission code "6". A
			// missing store_id refuses access before the permission check runs.
			case R.id.usercenter_User_libraryManage_button://车库管理
				if(!sp.getString("store_id", "").equals("")){
					if(infor("6","车库管理")){
						intent.setClass(UserCenterActivity.this, User_libraryManage.class);
					}else
						tos=false;
				}else{
					Toast.makeText(UserCenterActivity.this, "无权限进入,请联系客服", Toast.LENGTH_SHORT).show();
					tos=false;
				}
				break;
				
			case R.id.usercenter_Distribution_Team_button://分销团队
				if(infor("3","分销管理")){
					if(sp.getString("admin_id", "").equals("")||sp.getString("identity","").equals("2")){
						Toast.makeText(UserCenterActivity.this, "无操作权限", Toast.LENGTH_SHORT).show();
						tos=false;
					}
					else
						intent.setClass(UserCenterActivity.this, Distribution_Team.class);
				}else
					tos=false;
			
				break;
				
			// Shop patrol, performance, instructions, office and daily screens use the same three
			// checks as the distribution screens.
			case R.id.usercenter_PatrolShopManage_button://巡店管理
				if(infor("3","分销管理")){
					if(sp.getString("admin_id", "").equals("")||sp.getString("identity","").equals("2")){
						Toast.makeText(UserCenterActivity.this, "无操作权限", Toast.LENGTH_SHORT).show();
						tos=false;
					}
					else
						intent.setClass(UserCenterActivity.this, PatrolShopManage.class);
				}else
					tos=false;
				
				break;
					
			// Mall management uses the same supplier-name and code "2" checks as the
			// purchase-order button.
			case R.id.usercenter_ShopManagement_button://商城管理
				if(!shopname.equals("")){
					if(infor("2","订单管理")){
						intent.setClass(UserCenterActivity.this, ShopManagement.class);
					}else
						tos=false;
				}else{
					Toast.makeText(UserCenterActivity.this, "您还不是入驻商！", Toast.LENGTH_SHORT).show();
					tos=false;
				}
				break;
				
			// Goods management needs permission code "1".
			case R.id.usercenter_User_goodManage_button://商品管理
				if(infor("1","商品管理")){
					intent.setClass(UserCenterActivity.this, User_goodManage.class);
				}else
					tos=false;
				break;
				
			case R.id.usercenter_AchieveActivity_button://业绩统计
				if(infor("3","分销管理")){
					if(sp.getString("admin_id", "").equals("")||sp.getString("identity","").equals("2")){
						Toast.makeText(UserCenterActivity.this, "无操作权限", Toast.LENGTH_SHORT).show();
						tos=false;
					}
					else
						intent.setClass(UserCenterActivity.this, AchieveActivity.class);
				}else
					tos=false;
				break;
				
			case R.id.usercenter_InstructActivity_button://指令管理
				if(infor("3","分销管理")){
					if(sp.getString("admin_id", "").equals("")||sp.getString("identity","").equals("2")){
						Toast.makeText(UserCenterActivity.this, "无操作权限", Toast.LENGTH_SHORT).show();
						tos=false;
					}
					else
						intent.setClass(UserCenterActivity.this, InstructActivity.class);
				}else
					tos=false;
				break;
				
			case R.id.usercenter_OfficeManage_button://办公管理
				if(infor("3","分销管理")){
					if(sp.getString("admin_id", "").equals("")||sp.getString("identity","").equals("2")){
						Toast.makeText(UserCenterActivity.this, "无操作权限", Toast.LENGTH_SHORT).show();
						tos=false;
					}
					else
						intent.setClass(UserCenterActivity.this, OfficeManage.class);
				}else
					tos=false;
				break;
				
			case R.id.usercenter_DailyManage_button://日常管理
				if(infor("3","分销管理")){
					if(sp.getString("admin_id", "").equals("")||sp.getString("identity","").equals("2")){
						Toast.makeText(UserCenterActivity.this, "无操作权限", Toast.LENGTH_SHORT).show();
						tos=false;
					}
					else
						intent.setClass(UserCenterActivity.this, DailyManage.class);
				}else
					tos=false;
				break;
				
			// Whatever infor returns, this case shows the in-development toast and sets tos false,
			// so no screen opens. A failed infor also shows its own denial toast first.
			case R.id.usercenter_User_meterManage_button://统计管理
				if(infor("5","统计管理")){
					intent.setClass(UserCenterActivity.this, StatisticTotalActivity.class);
				}
				Toast.makeText(UserCenterActivity.this, "功能开发中...", Toast.LENGTH_SHORT).show();
				tos=false;
				break;
				
			// Terminal management has no permission check; only the login gate below applies.
			case R.id.usercenter_endManagement_button://终端管理
				intent.setClass(UserCenterActivity.this,TerminalManagerment.class);
				break;
				
			case R.id.usercenter_menuLibrary_button://菜单管理
				tos=true;
				Toast.makeText(UserCenterActivity.this, "该功能开发中...", Toast.LENGTH_SHORT).show();
				
				break;
				
			// When logged out, this intent targets login, but logoDo below opens the login screen
			// itself and returns false, so this intent is not started. Otherwise the collection
			// URL carries the user id, and the title goes in the extras.
			case R.id.usercenter_Menucollection_button://我的收藏
				if(userId.equals("0")){
					intent.setClass(UserCenterActivity.this,LoginActivity.class);
				}
				else{
					String webUrl8 = AddressData.URLhead+"index.php?c=u&a=mycollection&uid="+userId;
					intent.putExtra("webId", webUrl8);
					intent.putExtra("title", "我的收藏");
					intent.setClass(UserCenterActivity.this, CaiPuCollectActivity.class);
					
					
				}
				tos=true;
				break;
				
			case R.id.usercenter_myMenu_button://我的菜谱
				intent.setClass(UserCenterActivity.this,CaiPuMineActivity.class);
				tos=true;
				break;

			default:
				break;
				
			}
			// Final gate for every allowed case: only a logged-in user reaches startActivity.
			if(tos){
				if(logoDo()){
					startActivity(intent);
				}
			}

		}
	};

	/*
	 * 判断账号状态
	 */
	private boolean logoDo() {
		// Reports login from the cached userId. When it is "0", it starts LoginActivity as a side
		// effect and returns false, so callers must not launch their own screen on false.
		Intent intent = new Intent();
		boolean flag = true;
		if (userId.equals("0")) {
			intent.setClass(UserCenterActivity.this, LoginActivity.class);
			startActivity(intent);
			flag = false;
		} else {
			flag = true;
		}
		return flag;
	}

	public void userCenterChange() {
		// Re-reads user_id from preferences rather than trusting the cached field, then repeats
		// onCreate's panel choice, requesting user info again when logged in.
		userId = sp.getString("user_id", "0");
		if (userId.equals("0")) {
			ucl1.setVisibility(View.VISIBLE);
			ucl2.setVisibility(View.GONE);
		} else {
			ucl1.setVisibility(View.GONE);
			ucl2.setVisibility(View.VISIBLE);
			nameLV();
		}

	}

	/*
	 * 获得用户信息——name等级
	 */
	private void nameLV() {
		// Requests are sent only when a name is stored. Both requests go onto the shared queue at
		// once, and their responses arrive independently on the main thread, which is where Volley
		// delivers them.
		if (!sp.getString("name", "").equals("")) {
			String urla = AddressData.URLhead
					+ "index.php?c=user&a=userinfo&uid="
					+ sp.getString("user_id", "");
			System.out.println("个人中心url："+urla);
			JsonObjectRequest jr = new JsonObjectRequest(Method.GET, urla,
					null, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								// Guards against views not yet bound; when they are missing,
								// permission and shopname are not updated either.
								if(userInfo!=null&&userGrade!=null){
									userInfo.setText(response.getJSONObject("data").getString("user_name"));
									userGrade.setText(response.getJSONObject("data").getString("rank_name")+"会员");
									// Until this runs, permission and shopname keep their earlier
									// values, empty at first. So early clicks pass every infor
									// check but fail the supplier-name checks.
									permission=response.getJSONObject("data").getString("permission");
									shopname=response.getJSONObject("data").getString("supplier_name");
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(UserCenterActivity.this, "获取用户信息失败", Toast.LENGTH_SHORT).show();
							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							Toast.makeText(UserCenterActivity.this, "获取用户信息失败", Toast.LENGTH_SHORT).show();
						}
					});
			// The tag lets Volley's queue cancel these requests as a group through cancelAll.
			jr.setTag("user_c");
			Myapplication.getHttpQueues().add(jr);
			
			// Queued straight away, without waiting for the userinfo response.
			zhilingNum();
		}

	}
	
	
	
	/*
	 * 指令数量
	 */
	private void zhilingNum() {
		// Uses the stored user_id, not the cached field. The response's data.total is read as a
		// string; JSONObject.getString turns a numeric 0 into "0".
		String urla = AddressData.URLhead
				+ "?c=Instruction&a=failed_instruction&user_id="
				+ sp.getString("user_id", "");
		System.out.println("指令数量url："+urla);
		JsonObjectRequest jr = new JsonObjectRequest(Method.GET, urla,
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							String stn = response.getJSONObject("data").getString("total") ;
							// A total of "0" hides the badge; any other value, for example "3", is
							// shown as its text.
							if(stn.equals("0")){
								Instruct_iv_num.setVisibility(View.GONE);
								Instruct_iv_num.setText("0");
							}else{
								Instruct_iv_num.setVisibility(View.VISIBLE);
								Instruct_iv_num.setText(stn);
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					// Network errors are ignored, so the badge keeps whatever state it had.
					@Override
					public void onErrorResponse(VolleyError arg0) {
					}
				});
		jr.setTag("user_ddaa");
		Myapplication.getHttpQueues().add(jr);
		
	}

	/*
	 * 权限判断 p 需要权限号码 n 功能名称
	 */
	private boolean infor(String p, String n) {
		// Grants access when the permission string contains p as a substring or is empty. Example:
		// permission "1,3" allows p "3" but not p "2", for which it shows the function name
		// followed by the no-permission text. Since the match is by substring, a code such as "12"
		// also counts as containing "1" and "2".
		String info = "";
		boolean flag = true;
		if (permission.contains(p) || permission.equals("")) {
			flag = true;
		} else {
			flag = false;
			info = n + "无权限操作";
			// The first denial creates the toast; later denials reuse it with new text and the
			// short duration.
			if (toast == null) {
				toast = Toast.makeText(this, info, Toast.LENGTH_SHORT);
			} else {
				toast.setText(info);
				toast.setDuration(Toast.LENGTH_SHORT);
			}
			toast.show();
		}
		return flag;

	}

	protected void myExit() {
		// Broadcasts the ExitApp action, then finishes this activity through the superclass
		// finish.
		Intent intent = new Intent();
		intent.setAction("ExitApp");
		this.sendBroadcast(intent);
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// Clears the static handle only when it still refers to this instance.
		if (Instances == this) {
			Instances = null;
		}
		super.onDestroy();
	}

}
