/*
 * Collects the first page of a company registration form, keeps its fields as a draft in the
 * "User" shared preferences, and opens ApplyRegisteredShop_2 once the required fields are filled.
 * init fills the fields from that draft and wires the clicks. The address field starts MapBaiDus
 * for a result. onActivityResult then fuzzy-matches the returned province, city and district names
 * against the inherited region tables to build a "province-city-district" id string. showWindow
 * builds a full-screen popup whose content depends on a mode number: company type, company size or
 * the exit choice. The shared listener handles the type and size options. Back presses and both
 * return controls lead to the exit popup, which writes the draft before its buttons keep or remove
 * it and finish.
 */
package com.daldetor.gongxiao.page.applyInto;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.MapBaiDus;
import com.daldetor.gongxiao.httpdate.ProviceData;
import com.daldetor.gongxiao.page.AddressBaseActivity;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.wheel.widget.adapters.ArrayWheelAdapter;
import com.daldetor.gongxiao.widget.OnWheelChangedListener;
import com.daldetor.gongxiao.widget.WheelView;

import java.util.Map;

/**
 * Region data and the current wheel selections (mProvinceDatas, mCitisDatasMap,
 * mCurrentProviceName and so on) are inherited fields that initProvinceDatas fills and the wheel
 * code here reads and writes.
 */
public class ApplyRegisteredCompany_1 extends AddressBaseActivity {

	private ImageButton company_return;
	private LinearLayout company_returns;
	private LinearLayout company_next;
	/**
	 * Root of the most recent popup content. It is replaced on every showWindow call, so the views
	 * below always belong to the latest popup.
	 */
	private View view;
	private PopupWindow popupWindow;

	/**
	 * Wheels come from the popup layout and stay null when that layout has none. The null checks
	 * in showWindow and onDestroy rely on that.
	 */
	private WheelView mViewProvince;
	private WheelView mViewCity;
	private WheelView mViewDistrict;

	private TextView privates;
	private TextView single;
	private TextView outs;
	private TextView inouts;
	/**
	 * Type text picked in the type popup but not yet confirmed. showWindow resets it to empty, so
	 * an earlier popup's choice never carries over.
	 */
	private String companytypeName = "";
	private TextView companySize_P1;
	private TextView companySize_P10;
	private TextView companySize_P100;
	private TextView companySize_1;
	private TextView companySize_10;
	private TextView companySize_100;
	private TextView companySize_1000;
	/**
	 * The two halves of a size choice: the head-count option and the amount option. Both must be
	 * picked before confirming writes anything to companySize.
	 */
	private String companySizeNum = "";
	private String companySizeMoney = "";

	private TextView close;
	private TextView change;
	private Button btn_confirm;
	/**
	 * Preferences file "User", opened in private mode. The editor is kept for the activity's whole
	 * life and is used by saveRemoves.
	 */
	private SharedPreferences sp;
	private Editor edit;

	private EditText companyName;
	private TextView companyAddress;
	private EditText companyAddress_s;
	private TextView companyType;
	private EditText companyTel;
	private TextView companySize;
	private EditText headName;
	private EditText headTel;
	private EditText headEmail;
	private TextView apply_Bank_save_close;
	private TextView apply_Bank_save_save;

	/**
	 * Coordinates start from the saved draft and are replaced by the map screen's result. They
	 * reach storage only through saveRemoves.
	 */
	private String address_lat;
	private String address_lng;
	/**
	 * Id string of the form "provinceId-cityId-districtId". It stays null unless the draft, the
	 * wheel confirm button or the map result sets it.
	 */
	private String companyAddressId;
	/**
	 * Taken from the launching intent's "indentity" extra and only ever written back into the
	 * draft.
	 */
	private String indentity;
	private String htdzID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 无标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.apply_registered_1);
		AppClose.getInstance().addActivity(this);
		init();
	}

	private void init() {
		// Read before the preferences so that saveRemoves(1) later stores whatever the caller
		// passed, including null.
		indentity = getIntent().getStringExtra("indentity");
		sp = getSharedPreferences("User", Context.MODE_PRIVATE);
		edit = sp.edit();

		company_return = (ImageButton) findViewById(R.id.company_return);
		company_returns = (LinearLayout) findViewById(R.id.company_returns);
		company_next = (LinearLayout) findViewById(R.id.company_next);

		companyName = (EditText) findViewById(R.id.companyName);
		companyAddress = (TextView) findViewById(R.id.companyAddress);
		companyAddress_s = (EditText) findViewById(R.id.companyAddress_s);
		companyType = (TextView) findViewById(R.id.companyType);
		companyTel = (EditText) findViewById(R.id.companyTel);
		companySize = (TextView) findViewById(R.id.companySize);
		headName = (EditText) findViewById(R.id.headName);
		headTel = (EditText) findViewById(R.id.headTel);
		headEmail = (EditText) findViewById(R.id.headEmail);

		String companyName_s = sp.getString("companyName", "");
		String companyAddress_ss = sp.getString("companyAddress", "");
		String companyAddressId_ss = sp.getString("companyAddressId", "");
		String companyAddress_sss = sp.getString("companyAddress_s", "");
		String companyType_ss = sp.getString("companyType", "");
		String companyTel_ss = sp.getString("companyTel", "");
		String companySize_ss = sp.getString("companySize", "");
		String headName_ss = sp.getString("headName", "");
		String headTel_ss = sp.getString("headTel", "");
		String headEmail_ss = sp.getString("headEmail", "");

		address_lat = sp.getString("address_lat", "");
		address_lng = sp.getString("address_lng", "");

		// Uses the stored "username" as a default company name. A non-empty saved "companyName" in
		// the next check overrides it.
		companyName.setText(sp.getString("username", ""));

		// Each restore only runs for a non-empty saved value, so empty entries leave the layout's
		// own text or hint in place.
		if (!companyName_s.equals("")) {
			companyName.setText(companyName_s);
		}
		if (!companyAddress_ss.equals("")) {
			companyAddress.setText(companyAddress_ss);
		}
		if (!companyAddressId_ss.equals("")) {
			companyAddressId = companyAddressId_ss;
		}
		if (!companyAddress_sss.equals("")) {
			companyAddress_s.setText(companyAddress_sss);
		}
		if (!companyType_ss.equals("")) {
			companyType.setText(companyType_ss);
		}
		if (!companyTel_ss.equals("")) {
			companyTel.setText(companyTel_ss);
		}
		if (!companySize_ss.equals("")) {
			companySize.setText(companySize_ss);
		}
		if (!headName_ss.equals("")) {
			headName.setText(headName_ss);
		}
		if (!headTel_ss.equals("")) {
			headTel.setText(headTel_ss);
		}
		if (!headEmail_ss.equals("")) {
			headEmail.setText(headEmail_ss);
		}

		// 返回键
		company_return.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The top return button does not finish directly. It opens the exit popup in mode
				// 4, which saves the draft first.
				showWindow(v, 4);
			}
		});
		// 返回键-返回
		company_returns.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				showWindow(v, 4);
			}
		});
		// 下一步
		company_next.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				register();
			}
		});
		// 公司地址
		companyAddress.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Fills the inherited region tables now, so mCitisDatasMap and mDistrictDatasMap
				// are ready when onActivityResult matches the map result against them.
				initProvinceDatas();
				Intent in = new Intent(ApplyRegisteredCompany_1.this,
						MapBaiDus.class);
				in.putExtra("startAddress", "注册客户地址");
				// Request code 1 is the only code that onActivityResult handles.
				startActivityForResult(in, 1);
			}
		});
		// 公司类型
		companyType.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mode 2 shows the type options and hides the size options in the shared popup
				// layout. Mode 3 below does the reverse.
				showWindow(v, 2);
			}
		});
		// 公司人数
		companySize.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showWindow(v, 3);
			}
		});
	}

	// 按下android回退物理键，窗体关闭处理
	public void onBackPressed() {
		// Does not call super, so the system back key never closes the screen by itself. The exit
		// popup's buttons call finish instead.
		showWindow(company_return, 4);
	}

	@Override
	protected void onDestroy() {
		// Swaps in another layout before releasing references, so the form's views are detached
		// from the window while their fields are cleared below.
		setContentView(R.layout.a);
		if (mViewDistrict != null) {
			// For each wheel, setting zero visible items and a null adapter before dropping the
			// field leaves the widget holding no data from this activity.
			mViewDistrict.setVisibleItems(0);
			mViewDistrict.addChangingListener(null);
			mViewDistrict.setViewAdapter(null);
			mViewDistrict = null;
		}
		if (mViewCity != null) {
			mViewCity.setVisibleItems(0);
			mViewCity.addChangingListener(null);
			mViewCity.setViewAdapter(null);
			mViewCity = null;
		}
		if (mViewProvince != null) {
			mViewProvince.setVisibleItems(0);
			mViewProvince.addChangingListener(null);
			mViewProvince.setViewAdapter(null);
			mViewProvince = null;
		}
		// Inherited cleanup, called after the wheels are released and before the popup and
		// listeners are.
		this.addressClose();
		if (popupWindow != null) {
			popupWindow.setBackgroundDrawable(null);
			popupWindow = null;
		}
		if (btn_confirm != null) {
			btn_confirm.setOnClickListener(null);
			btn_confirm = null;
		}
		if (company_return != null) {
			company_return.setImageBitmap(null);
			company_return.setOnClickListener(null);
			company_return = null;
		}
		if (company_returns != null) {
			company_returns.setBackgroundDrawable(null);
			company_returns.setOnClickListener(null);
			company_returns = null;
		}
		if (company_next != null) {
			company_next.setBackgroundDrawable(null);
			company_next.setOnClickListener(null);
			company_next = null;
		}

		companyName = null;
		companyAddress = null;
		companyAddress_s = null;
		companyType = null;
		companyTel = null;
		companySize = null;
		headName = null;
		headTel = null;
		headEmail = null;

		if (close != null) {
			close.setOnClickListener(null);
			close = null;
		}
		if (change != null) {
			change.setOnClickListener(null);
			change = null;
		}
		if (privates != null) {
			privates.setOnClickListener(null);
			privates = null;
		}
		if (single != null) {
			single.setOnClickListener(null);
			single = null;
		}
		if (outs != null) {
			outs.setOnClickListener(null);
			outs = null;
		}
		if (inouts != null) {
			inouts.setOnClickListener(null);
			inouts = null;
		}
		if (companySize_P1 != null) {
			companySize_P1.setOnClickListener(null);
			companySize_P1 = null;
		}
		if (companySize_P10 != null) {
			companySize_P10.setOnClickListener(null);
			companySize_P10 = null;
		}
		if (companySize_P100 != null) {
			companySize_P100.setOnClickListener(null);
			companySize_P100 = null;
		}
		if (companySize_1 != null) {
			companySize_1.setOnClickListener(null);
			companySize_1 = null;
		}
		if (companySize_10 != null) {
			companySize_10.setOnClickListener(null);
			companySize_10 = null;
		}
		if (companySize_100 != null) {
			companySize_100.setOnClickListener(null);
			companySize_100 = null;
		}
		if (companySize_1000 != null) {
			companySize_1000.setOnClickListener(null);
			companySize_1000 = null;
		}

		if (apply_Bank_save_close != null) {
			apply_Bank_save_close.setOnClickListener(null);
			apply_Bank_save_close = null;
		}
		if (apply_Bank_save_save != null) {
			apply_Bank_save_save.setOnClickListener(null);
			apply_Bank_save_save = null;
		}

		super.onDestroy();
	}

	/**
	 * Checks fields in a fixed order and reports only the first empty one in a toast. Company
	 * type, telephone, size and email are optional. Only a fully passing form saves the draft and
	 * opens the next page. This activity stays on the back stack.
	 */
	private void register() {
		String companyName_s = companyName.getText().toString();
		// Local name that shadows the companyAddress_s field, so the next line uses this to reach
		// the detail-address EditText.
		String companyAddress_s = companyAddress.getText().toString();
		String companyAddress_ss = this.companyAddress_s.getText().toString();
		String companyType_s = companyType.getText().toString();
		String headName_s = headName.getText().toString();
		String headTel_s = headTel.getText().toString();

		if (companyName_s.equals("")) {
			Toast.makeText(ApplyRegisteredCompany_1.this, "请输入公司名称",
					Toast.LENGTH_LONG).show();
		} else if (companyAddress_s.equals("")
				|| companyAddress_s.contains("请选择")) {
			Toast.makeText(ApplyRegisteredCompany_1.this, "请选择完整公司地址",
					Toast.LENGTH_LONG).show();
		} else if (companyAddress_ss.equals("")) {
			Toast.makeText(ApplyRegisteredCompany_1.this, "请输入公司详细地址",
					Toast.LENGTH_LONG).show();
		} else if (headName_s.equals("")) {
			Toast.makeText(ApplyRegisteredCompany_1.this, "请输入负责人姓名",
					Toast.LENGTH_LONG).show();
		} else if (headTel_s.equals("")) {
			Toast.makeText(ApplyRegisteredCompany_1.this, "请输入负责人电话",
					Toast.LENGTH_LONG).show();
		} else {
			saveRemoves(1);
			Intent in = new Intent(ApplyRegisteredCompany_1.this,
					ApplyRegisteredShop_2.class);
			startActivity(in);
		}
	}

	/**
	 * A num of 1 writes every form field plus indentity and the coordinates. Any other value
	 * removes the same keys except indentity. Either way the change is committed synchronously, so
	 * a finish right after the call still sees the stored state.
	 */
	private void saveRemoves(int num) {
		if (num == 1) {
			edit.putString("indentity", indentity);
			edit.putString("companyName", companyName.getText().toString());
			edit.putString("companyAddress", companyAddress.getText()
					.toString());
			edit.putString("address_lat", address_lat);
			edit.putString("address_lng", address_lng);
			edit.putString("companyAddressId", companyAddressId);
			edit.putString("companyAddress_s", companyAddress_s.getText()
					.toString());
			edit.putString("companyType", companyType.getText().toString());
			edit.putString("companyTel", companyTel.getText().toString());
			edit.putString("companySize", companySize.getText().toString());
			edit.putString("headName", headName.getText().toString());
			edit.putString("headTel", headTel.getText().toString());
			edit.putString("headEmail", headEmail.getText().toString());
		} else {
			edit.remove("companyName");
			edit.remove("companyAddress");
			edit.remove("address_lat");
			edit.remove("address_lng");
			edit.remove("companyAddressId");
			edit.remove("companyAddress_s");
			edit.remove("companyType");
			edit.remove("companyTel");
			edit.remove("companySize");
			edit.remove("headName");
			edit.remove("headTel");
			edit.remove("headEmail");
		}
		// commit returns whether the write succeeded. That result is ignored here.
		edit.commit();
	}

	/**
	 * Mode 1 inflates the city list layout and modes 2 to 4 inflate the type popup layout. Any
	 * other mode inflates nothing and reuses the previous popup's view. Every lookup below runs in
	 * every mode and yields null for ids the inflated layout lacks, so only the mode-matching
	 * branches may touch their views.
	 */
	private void showWindow(View parent, int num) {
		LayoutInflater layoutInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 显示地区
		if (num == 1) {
			view = layoutInflater.inflate(R.layout.citylist, null);
		} else if (num == 2 || num == 3 || num == 4) {
			view = layoutInflater.inflate(R.layout.apply_company_type_popupw,
					null);
		}

		LinearLayout companyType_all;
		LinearLayout companySize_all;
		LinearLayout apply_popup_ll;
		LinearLayout apply_Bank_save_all;
		if (num == 2) {
			companyType_all = (LinearLayout) view
					.findViewById(R.id.companyType_all);
			companySize_all = (LinearLayout) view
					.findViewById(R.id.companySize_all);
			companyType_all.setVisibility(View.VISIBLE);
			companySize_all.setVisibility(View.GONE);
		}
		if (num == 3) {
			companyType_all = (LinearLayout) view
					.findViewById(R.id.companyType_all);
			companySize_all = (LinearLayout) view
					.findViewById(R.id.companySize_all);
			companySize_all.setVisibility(View.VISIBLE);
			companyType_all.setVisibility(View.GONE);
		}
		if (num == 4) {
			apply_popup_ll = (LinearLayout) view
					.findViewById(R.id.apply_popup_ll);
			apply_Bank_save_all = (LinearLayout) view
					.findViewById(R.id.apply_Bank_save_all);
			apply_Bank_save_close = (TextView) view
					.findViewById(R.id.apply_Bank_save_close);
			apply_Bank_save_save = (TextView) view
					.findViewById(R.id.apply_Bank_save_save);
			// Mode 4 shows the save-or-discard panel and hides the option panel, both taken from
			// the same inflated layout.
			apply_Bank_save_all.setVisibility(View.VISIBLE);
			apply_popup_ll.setVisibility(View.GONE);

		}
		btn_confirm = (Button) view.findViewById(R.id.btn_confirm);

		mViewProvince = (WheelView) view.findViewById(R.id.id_province);
		mViewCity = (WheelView) view.findViewById(R.id.id_city);
		mViewDistrict = (WheelView) view.findViewById(R.id.id_district);
		// 类型
		privates = (TextView) view.findViewById(R.id.companyType_private);
		single = (TextView) view.findViewById(R.id.companyType_single);
		outs = (TextView) view.findViewById(R.id.companyType_out);
		inouts = (TextView) view.findViewById(R.id.companyType_inout);
		// Clearing the pending choices here means confirming in a fresh popup needs new taps
		// before anything is applied.
		companytypeName = "";
		// 公司人数
		companySize_P1 = (TextView) view.findViewById(R.id.companySize_P1);
		companySize_P10 = (TextView) view.findViewById(R.id.companySize_P10);
		companySize_P100 = (TextView) view.findViewById(R.id.companySize_P100);
		companySize_1 = (TextView) view.findViewById(R.id.companySize_1);
		companySize_10 = (TextView) view.findViewById(R.id.companySize_10);
		companySize_100 = (TextView) view.findViewById(R.id.companySize_100);
		companySize_1000 = (TextView) view.findViewById(R.id.companySize_1000);
		companySizeNum = "";
		companySizeMoney = "";
		// 关闭
		close = (TextView) view.findViewById(R.id.company_Popup_close);
		// 确定
		change = (TextView) view.findViewById(R.id.company_Popup_change);

		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		// Full-screen and focusable, so the popup covers the form and receives key and touch input
		// while shown.
		popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);

		// 设置弹出窗体的动画效果
		popupWindow.setAnimationStyle(R.style.ThemeActivity2);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// Setting a background drawable is what lets outside touches and the back key dismiss a
		// PopupWindow on older platform versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 获取自身的长宽高
		view.measure(MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED));
		int popupWidth = view.getMeasuredWidth();
		int popupHeight = view.getMeasuredHeight();
		// 获取window中location的值
		int[] location = new int[2];
		parent.getLocationOnScreen(location);

		// Anchored to the bottom of the parent view's window with no offset. The animation style
		// set above controls how it appears.
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		// Only the city-list layout is expected to carry all three wheels. The listeners are
		// attached before setUpData so that later scrolling keeps the dependent wheels in step.
		if (mViewProvince != null && mViewCity != null && mViewDistrict != null) {
			mViewProvince.addChangingListener(onWheelChangedListener);
			mViewCity.addChangingListener(onWheelChangedListener);
			mViewDistrict.addChangingListener(onWheelChangedListener);
			setUpData();
		}
		if (btn_confirm != null) {
			btn_confirm.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					// Joins the current names with "-" for display and the matching ids the same
					// way. For example, province A, city B and district C show as "A-B-C". The
					// district part of the id is the current zip code.
					String address = mCurrentProviceName + "-"
							+ mCurrentCityName + "-" + mCurrentDistrictName;
					companyAddress.setText(address);
					companyAddressId = mCurrentProviceId + "-" + mCurrentCityID
							+ "-" + mCurrentZipCode;
					System.out.println(address + "》》" + companyAddressId);
				}
			});
		}
		// 监听
		if (num == 2) {
			privates.setOnClickListener(listener);
			single.setOnClickListener(listener);
			outs.setOnClickListener(listener);
			inouts.setOnClickListener(listener);
			close.setOnClickListener(listener);
			change.setOnClickListener(listener);
		}
		if (num == 3) {
			companySize_P1.setOnClickListener(listener);
			companySize_P10.setOnClickListener(listener);
			companySize_P100.setOnClickListener(listener);
			companySize_1.setOnClickListener(listener);
			companySize_10.setOnClickListener(listener);
			companySize_100.setOnClickListener(listener);
			companySize_1000.setOnClickListener(listener);
			close.setOnClickListener(listener);
			change.setOnClickListener(listener);
		}
		if (num == 4) {
			// Showing the exit popup writes the draft at once. Its save button then only needs to
			// dismiss and finish, while the close button undoes the write by removing the keys.
			saveRemoves(1);
			apply_Bank_save_close.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					saveRemoves(2);
					popupWindow.dismiss();
					finish();
				}
			});
			apply_Bank_save_save.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					finish();
				}
			});
		}
	}

	/**
	 * Handles every option in the type and size popups. Tapping an option paints it with the
	 * highlight color and its group-mates with the plain color, then records its text as the
	 * pending choice. The confirm case applies whatever is pending.
	 */
	public OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.companyType_private:
				privates.setTextColor(Color.parseColor("#18b4e7"));
				single.setTextColor(Color.parseColor("#666666"));
				outs.setTextColor(Color.parseColor("#666666"));
				inouts.setTextColor(Color.parseColor("#666666"));
				companytypeName = privates.getText().toString();
				break;
			case R.id.companyType_single:
				privates.setTextColor(Color.parseColor("#666666"));
				single.setTextColor(Color.parseColor("#18b4e7"));
				outs.setTextColor(Color.parseColor("#666666"));
				inouts.setTextColor(Color.parseColor("#666666"));
				companytypeName = single.getText().toString();
				break;
			case R.id.companyType_out:
				privates.setTextColor(Color.parseColor("#666666"));
				single.setTextColor(Color.parseColor("#666666"));
				outs.setTextColor(Color.parseColor("#18b4e7"));
				inouts.setTextColor(Color.parseColor("#666666"));
				companytypeName = outs.getText().toString();
				break;
			case R.id.companyType_inout:
				privates.setTextColor(Color.parseColor("#666666"));
				single.setTextColor(Color.parseColor("#666666"));
				outs.setTextColor(Color.parseColor("#666666"));
				inouts.setTextColor(Color.parseColor("#18b4e7"));
				companytypeName = inouts.getText().toString();
				break;
			// The three P options form the head-count group and set companySizeNum. The four
			// numeric options further down form the amount group and set companySizeMoney.
			case R.id.companySize_P1:
				companySize_P1.setTextColor(Color.parseColor("#18b4e7"));
				companySize_P10.setTextColor(Color.parseColor("#666666"));
				companySize_P100.setTextColor(Color.parseColor("#666666"));
				companySizeNum = companySize_P1.getText().toString();
				break;
			case R.id.companySize_P10:
				companySize_P1.setTextColor(Color.parseColor("#666666"));
				companySize_P10.setTextColor(Color.parseColor("#18b4e7"));
				companySize_P100.setTextColor(Color.parseColor("#666666"));
				companySizeNum = companySize_P10.getText().toString();
				break;
			case R.id.companySize_P100:
				companySize_P1.setTextColor(Color.parseColor("#666666"));
				companySize_P10.setTextColor(Color.parseColor("#666666"));
				companySize_P100.setTextColor(Color.parseColor("#18b4e7"));
				companySizeNum = companySize_P100.getText().toString();
				break;
			case R.id.companySize_1:
				companySize_1.setTextColor(Color.parseColor("#18b4e7"));
				companySize_10.setTextColor(Color.parseColor("#666666"));
				companySize_100.setTextColor(Color.parseColor("#666666"));
				companySize_1000.setTextColor(Color.parseColor("#666666"));
				companySizeMoney = companySize_1.getText().toString();
				break;
			case R.id.companySize_10:
				companySize_1.setTextColor(Color.parseColor("#666666"));
				companySize_10.setTextColor(Color.parseColor("#18b4e7"));
				companySize_100.setTextColor(Color.parseColor("#666666"));
				companySize_1000.setTextColor(Color.parseColor("#666666"));
				companySizeMoney = companySize_10.getText().toString();
				break;
			case R.id.companySize_100:
				companySize_1.setTextColor(Color.parseColor("#666666"));
				companySize_10.setTextColor(Color.parseColor("#666666"));
				companySize_100.setTextColor(Color.parseColor("#18b4e7"));
				companySize_1000.setTextColor(Color.parseColor("#666666"));
				companySizeMoney = companySize_100.getText().toString();
				break;
			case R.id.companySize_1000:
				companySize_1.setTextColor(Color.parseColor("#666666"));
				companySize_10.setTextColor(Color.parseColor("#666666"));
				companySize_100.setTextColor(Color.parseColor("#666666"));
				companySize_1000.setTextColor(Color.parseColor("#18b4e7"));
				companySizeMoney = companySize_1000.getText().toString();
				break;
			case R.id.company_Popup_close:
				popupWindow.dismiss();
				break;
			case R.id.company_Popup_change:
				// Drops the first two characters of the option text before showing it. For
				// example, a 6-character option text keeps characters 3 to 6 via substring(2, 6).
				// An empty choice leaves the popup open.
				if (!companytypeName.equals("")) {
					companyType.setText(companytypeName.substring(2,
							companytypeName.length()));
					popupWindow.dismiss();
				}
				// A size is applied only when one option from each group was tapped. The result is
				// shown as "head-count,amount", each part also stripped of its first two
				// characters. With a single choice the popup stays open.
				if (!companySizeMoney.equals("")
						&& !companySizeNum.equals("")) {
					String numS = companySizeNum.substring(2,
							companySizeNum.length());
					String moneyS = companySizeMoney.substring(2,
							companySizeMoney.length());
					companySize.setText(numS + "," + moneyS);
					popupWindow.dismiss();
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Keeps the three wheels consistent. A new province rebuilds the cities, which also rebuilds
	 * the districts, and a new city rebuilds the districts. A district change looks up its name
	 * and zip code under the current city name.
	 */
	OnWheelChangedListener onWheelChangedListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (wheel == mViewProvince) {
				updateCities();
			} else if (wheel == mViewCity) {
				updateAreas();
			} else if (wheel == mViewDistrict) {

				mCurrentDistrictName = mDistrictDatasMap
						.get(mCurrentCityName)[newValue];
				Map<String, String> map = mZipcodeDatasMapMap
						.get(mCurrentCityName);
				// Looks the zip code up in the current city's map. The result is null when the map
				// has no entry for that district name.
				mCurrentZipCode = map.get(mCurrentDistrictName);
			}
		}
	};

	/**
	 * The province adapter must be set before updateCities, because updateCities reads the
	 * province wheel's current item to choose the province.
	 */
	private void setUpData() {
		initProvinceDatas();
		// 显示地区
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this,
				mProvinceDatas));
		// 设置可见条目数量
		mViewProvince.setVisibleItems(7);
		mViewCity.setVisibleItems(7);
		mViewDistrict.setVisibleItems(7);
		updateCities();
		updateAreas();
	}

	/**
	 * 根据当前的市，更新区WheelView的信息
	 */
	private void updateAreas() {
		// Uses the city wheel's position as an index into the current province's city array, so
		// updateCities must set mCurrentProviceName first.
		int pCurrent = mViewCity.getCurrentItem();
		mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
		mCurrentCityID = mCitisDatasMapid.get(mCurrentCityName);
		String[] areas = mDistrictDatasMap.get(mCurrentCityName);

		// A city without a district list gets a single empty entry, so the district wheel still
		// has one item at index 0.
		if (areas == null) {
			areas = new String[] { "" };
		}
		mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
		// Resets to the first district each time the city changes.
		mViewDistrict.setCurrentItem(0);
	}

	/**
	 * 根据当前的省，更新市WheelView的信息
	 */
	private void updateCities() {
		int pCurrent = mViewProvince.getCurrentItem();
		// The wheel position indexes mProvinceDatas directly, because the adapter was built from
		// that same array in setUpData.
		mCurrentProviceName = mProvinceDatas[pCurrent];
		mCurrentProviceId = mProvinceDatasMapid.get(mCurrentProviceName);
		String[] cities = mCitisDatasMap.get(mCurrentProviceName);

		// Same single-empty-entry fallback as for districts, for a province with no cities.
		if (cities == null) {
			cities = new String[] { "" };
		}
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
		mViewCity.setCurrentItem(0);
		// Rebuilding the cities also rebuilds the districts, which picks up the city wheel reset
		// to index 0.
		updateAreas();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// Any other result code leaves the address, coordinates and id untouched.
			if (resultCode == RESULT_OK) {
				address_lat = data.getStringExtra("c_lat");
				address_lng = data.getStringExtra("c_lng");
				String c_address = data.getStringExtra("c_address");
				String c_province = data.getStringExtra("c_province");
				String c_city = data.getStringExtra("c_city");
				String c_district = data.getStringExtra("c_district");
				String stadd = data.getStringExtra("stadd");
				// The display text is the map's address string, while the id is built from the
				// separate province, city and district names below.
				companyAddress.setText(c_address);
				String[][] province = ProviceData.Provice;
				String provinceN = "";
				String cityN = "";
				String districtN = "";
				String c_provinceId = null;
				String c_cityId = null;
				String c_districtId = null;
				int pSize = province.length;
				// Rows of ProviceData.Provice hold a name at index 0 and an id at index 1. The
				// first row whose name appears inside the returned province name wins. If no row
				// matches, provinceN keeps the last row's name and the province id stays null.
				for (int i = 0; i < pSize; i++) {
					provinceN = province[i][0];
					if (c_province.contains(provinceN)) {
						c_provinceId = province[i][1];
						break;
					}
				}
				String[] stp = mCitisDatasMap.get(provinceN);
				String cityHit = null;
				// Cities are matched by a prefix. Names of up to 2 characters are used whole,
				// 3-character names use their first 2, and longer names use their first 3. For
				// example, a 5-character name is tried as its first 3 characters.
				for (int i = 0; i < stp.length; i++) {
					cityN = stp[i];
					// 取市名前几个字做模糊匹配
					String cityS = cityN;
					int c_end = 0;
					if (cityS.length() > 2) {
						if (cityS.length() == 3) {
							c_end = 2;
						}
						if (cityS.length() > 3) {
							c_end = 3;
						}
						cityS = cityS.substring(0, c_end);
					}
					// A hit in the returned city name is final. A hit only in the stadd string is
					// recorded but the loop goes on, so a later direct hit replaces it. Among
					// several stadd-only hits, the last one wins.
					if (c_city.contains(cityS)) {
						c_cityId = mCitisDatasMapid.get(cityN);
						cityHit = cityN;
						break;
					} else if (stadd.contains(cityS)) {
						c_cityId = mCitisDatasMapid.get(cityN);
						cityHit = cityN;
					}
				}
				// cityN is set to the city whose id was taken. If no city matched at all, it is
				// the last city in the list.
				if (cityHit != null) {
					// Uses the matched city, not merely the last one visited, to choose which
					// district list and zip-code map are searched next.
					cityN = cityHit;
				}
				String[] std = mDistrictDatasMap.get(cityN);
				// Districts use longer prefixes than cities. Names of up to 2 characters are used
				// whole, 3 characters use 2, 4 characters use 3, and longer names use 4. As with
				// cities, a hit in the returned district name stops the search, while stadd-only
				// hits are overwritten by later ones.
				for (int i = 0; i < std.length; i++) {
					districtN = std[i];
					// 取区名前几个字做模糊匹配
					String districtS = districtN;
					int d_end = 0;
					if (districtS.length() > 2) {
						if (districtS.length() == 3) {
							d_end = 2;
						}
						if (districtS.length() == 4) {
							d_end = 3;
						}
						if (districtS.length() > 4) {
							d_end = 4;
						}
						districtS = districtS.substring(0, d_end);
					}
					if (c_district.contains(districtS)) {
						Map<String, String> map = mZipcodeDatasMapMap.get(cityN);
						c_districtId = map.get(districtN);
						break;
					} else if (stadd.contains(districtS)) {
						Map<String, String> map = mZipcodeDatasMapMap.get(cityN);
						c_districtId = map.get(districtN);
					}
				}
				// Java string concatenation turns any unmatched part into the text "null". For
				// example, province id P and city id C with no district match give "P-C-null".
				companyAddressId = c_provinceId + "-" + c_cityId + "-"
						+ c_districtId;
				Log.i("out", c_provinceId + "-" + c_cityId + "-" + c_districtId);
			}
			break;
		}
	}

}
