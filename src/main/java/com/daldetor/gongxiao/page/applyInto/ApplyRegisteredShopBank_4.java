/*
 * A registration step that collects the opening bank and settlement bank details and then submits
 * the whole shop application. On start it fills the six EditTexts from draft values in the "User"
 * SharedPreferences. Tapping Next merges those fields with values that earlier steps stored under
 * other keys in the same preferences, then POSTs the result as one JSON body through the shared
 * Volley queue. A reply with errcode "0" clears the stored application keys, switches the
 * application's tab host and calls AppClose.exit(). The back button, the back key and the return
 * bar all open a popup that first saves the draft fields; its close button then removes them
 * again.
 */
package com.daldetor.gongxiao.page.applyInto;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single click listener handles every view, and showWindow reuses one popup layout for both the
 * hint boxes and the save prompt.
 */
public class ApplyRegisteredShopBank_4 extends BaseActivity {
	private ImageButton apply_shopbank_backbtn;
	private TextView apply_Bank_save_close, apply_Bank_save_save;
	private LinearLayout apply_shopbank_returns, apply_shopbank_next;
	// 账户类型
	private String bankType = "对公账户";
	private TextView textTrue = null;
	private TextView apply_shopbank_private, apply_shopbank_public;
	/**
	 * The "User" file holds both the draft bank fields and the values from earlier registration
	 * steps that shopBank reads.
	 */
	private SharedPreferences sp;
	private SharedPreferences.Editor edit;
	private EditText apply_shopbank_startNames, apply_shopbank_startNo, apply_shopbank_startName;
	private EditText apply_shopbank_endNames, apply_shopbank_endNo, apply_shopbank_endName;
	private ImageView apply_shopbank_startNoIV, apply_shopbank_startNameIV;
	private ImageView apply_shopbank_endNoIV, apply_shopbank_endNameIV;
	/**
	 * Both are replaced on every showWindow call, so only the most recent popup can be dismissed
	 * from onDestroy.
	 */
	private View view;
	private PopupWindow popupWindow;
	/**
	 * Used only after a successful submission, to switch tabs and set a flag.
	 */
	private Myapplication myapp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android only accepts a window feature request before content is set, so this has to run
		// before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏

		setContentView(R.layout.apply_registered_shopbank_4);
		// Registers this activity with AppClose, whose exit() is called after a successful
		// submission.
		AppClose.getInstance().addActivity(this);
		myapp = (Myapplication) getApplication();
		init();

	}

	private void init() {
		sp = getSharedPreferences("User", Context.MODE_PRIVATE);
		edit = sp.edit();

		apply_shopbank_backbtn = (ImageButton) findViewById(R.id.apply_shopbank_backbtn);
		apply_shopbank_returns = (LinearLayout) findViewById(R.id.apply_shopbank_returns);
		apply_shopbank_next = (LinearLayout) findViewById(R.id.apply_shopbank_next);

		apply_shopbank_endNames = (EditText) findViewById(R.id.apply_shopbank_endNames);// 结算开户银行
		apply_shopbank_endNo = (EditText) findViewById(R.id.apply_shopbank_endNo);
		apply_shopbank_endName = (EditText) findViewById(R.id.apply_shopbank_endName);
		apply_shopbank_startNames = (EditText) findViewById(R.id.apply_shopbank_startNames);// 开户银行
		apply_shopbank_startNo = (EditText) findViewById(R.id.apply_shopbank_startNo);
		apply_shopbank_startName = (EditText) findViewById(R.id.apply_shopbank_startName);

		apply_shopbank_public = (TextView) findViewById(R.id.apply_shopbank_public);
		apply_shopbank_private = (TextView) findViewById(R.id.apply_shopbank_private);

		// 四个 弹框
		apply_shopbank_endNoIV = (ImageView) findViewById(R.id.apply_shopbank_endNoIV);
		apply_shopbank_endNameIV = (ImageView) findViewById(R.id.apply_shopbank_endNameIV);
		apply_shopbank_startNoIV = (ImageView) findViewById(R.id.apply_shopbank_startNoIV);
		apply_shopbank_startNameIV = (ImageView) findViewById(R.id.apply_shopbank_startNameIV);

		// The draft keys are written by saveRemoves(1). An empty result, whether the key is
		// missing or was saved empty, leaves the field with its layout default.
		String apply_shopbank_startName1 = sp.getString("apply_shopbank_startName", "");
		String apply_shopbank_startNo1 = sp.getString("apply_shopbank_startNo", "");
		String apply_shopbank_startNames1 = sp.getString("apply_shopbank_startNames", "");
		String apply_shopbank_endName1 = sp.getString("apply_shopbank_endName", "");
		String apply_shopbank_endNo1 = sp.getString("apply_shopbank_endNo", "");
		String apply_shopbank_endNames1 = sp.getString("apply_shopbank_endNames", "");

		if (!apply_shopbank_startName1.equals(""))
			apply_shopbank_startName.setText(apply_shopbank_startName1);
		if (!apply_shopbank_startNo1.equals(""))
			apply_shopbank_startNo.setText(apply_shopbank_startNo1);
		if (!apply_shopbank_startNames1.equals(""))
			apply_shopbank_startNames.setText(apply_shopbank_startNames1);
		if (!apply_shopbank_endName1.equals(""))
			apply_shopbank_endName.setText(apply_shopbank_endName1);
		if (!apply_shopbank_endNo1.equals(""))
			apply_shopbank_endNo.setText(apply_shopbank_endNo1);
		if (!apply_shopbank_endNames1.equals(""))
			apply_shopbank_endNames.setText(apply_shopbank_endNames1);

		// All nine views share one listener, which dispatches on the view id.
		apply_shopbank_public.setOnClickListener(listener);
		apply_shopbank_private.setOnClickListener(listener);
		apply_shopbank_backbtn.setOnClickListener(listener);
		apply_shopbank_returns.setOnClickListener(listener);
		apply_shopbank_next.setOnClickListener(listener);
		apply_shopbank_endNoIV.setOnClickListener(listener);
		apply_shopbank_endNameIV.setOnClickListener(listener);
		apply_shopbank_startNoIV.setOnClickListener(listener);
		apply_shopbank_startNameIV.setOnClickListener(listener);

	}

	private OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			String Cs;

			// The second argument to showWindow selects the popup content: 1 is the account-name
			// hint, 2 the account-number hint, and 3 the save prompt.
			switch (v.getId()) {
			case R.id.apply_shopbank_backbtn:
				showWindow(v, 3);
				break;

			case R.id.apply_shopbank_public:
				Cs = apply_shopbank_public.getText().toString();
				// The label must have at least two characters. For example, a five-character label
				// gives its last three as bankType.
				Cs = Cs.substring(2, Cs.length());
				bankType = Cs;
				// Highlights the chosen type in blue and greys out the other, so the colours show
				// which value bankType holds.
				apply_shopbank_public.setTextColor(Color.parseColor("#18b4e7"));
				apply_shopbank_private.setTextColor(Color.parseColor("#666666"));
				break;
			case R.id.apply_shopbank_private:
				Cs = apply_shopbank_private.getText().toString();
				Cs = Cs.substring(2, Cs.length());
				bankType = Cs;
				apply_shopbank_public.setTextColor(Color.parseColor("#666666"));
				apply_shopbank_private.setTextColor(Color.parseColor("#18b4e7"));
				break;
			case R.id.apply_shopbank_endNoIV:
				showWindow(v, 2);
				break;
			case R.id.apply_shopbank_endNameIV:
				showWindow(v, 1);
				break;
			case R.id.apply_shopbank_startNoIV:
				showWindow(v, 2);
				break;
			case R.id.apply_shopbank_startNameIV:
				showWindow(v, 1);
				break;
			case R.id.apply_shopbank_returns:
				showWindow(v, 3);
				break;
			case R.id.apply_shopbank_next:
				shopBank();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Back does not finish the activity here; only the buttons in the save prompt call finish().
	 */
	@Override
	public void onBackPressed() {
		showWindow(apply_shopbank_backbtn, 3);
	}

	/**
	 * Reads the six bank fields at the moment Next is tapped, not from the saved draft. Everything
	 * else comes from preferences written by earlier steps, with empty strings for missing keys.
	 */
	private void shopBank() {
		String apply_shopbank_startName1 = apply_shopbank_startName.getText().toString();
		String apply_shopbank_startNo1 = apply_shopbank_startNo.getText().toString();
		String apply_shopbank_startNames1 = apply_shopbank_startNames.getText().toString();
		String apply_shopbank_endName1 = apply_shopbank_endName.getText().toString();
		String apply_shopbank_endNo1 = apply_shopbank_endNo.getText().toString();
		String apply_shopbank_endNames1 = apply_shopbank_endNames.getText().toString();
		String URL = AddressData.URLheadS2 + "?c=user&a=register_shop";
		JSONObject jo = new JSONObject();
		try {
			jo.put("info", sp.getString("addinfo", ""));
			jo.put("username", sp.getString("username", ""));
			jo.put("password", sp.getString("password", ""));
			jo.put("mobile", sp.getString("mobile", ""));

			jo.put("company", sp.getString("company", ""));
			jo.put("smscode", sp.getString("smscode", ""));
			jo.put("qq", sp.getString("qq", ""));

			// When addinfo is "1", an empty inviteid falls back to user_id. Otherwise inviteid is
			// sent exactly as stored, even if empty.
			if (sp.getString("addinfo", "").equals("1")) {
				if (sp.getString("inviteid", "").equals(""))
					jo.put("inviteid", sp.getString("user_id", ""));
				else
					jo.put("inviteid", sp.getString("inviteid", ""));
			} else
				jo.put("inviteid", sp.getString("inviteid", ""));

			jo.put("sessid", sp.getString("sessid", ""));
			// The preference key is read as "indentity" but sent under the JSON key "identity".
			jo.put("identity", sp.getString("indentity", ""));

			jo.put("company_name", sp.getString("companyName", ""));
			jo.put("country", "0");
			// The id is expected in the form province-city-district. For example, "11-22-33" sends
			// province 11, city 22 and district 33. Extra parts are ignored, and with fewer than
			// three parts none of the three keys is added.
			String[] addid1 = sp.getString("companyAddressId", "").split("-");
			if (addid1.length >= 3) {
				jo.put("province", addid1[0]);
				jo.put("city", addid1[1]);
				jo.put("district", addid1[2]);
			}
			jo.put("lat", sp.getString("address_lat", ""));
			jo.put("lng", sp.getString("address_lng", ""));
			jo.put("address", sp.getString("companyAddress_s", ""));
			jo.put("company_type", sp.getString("companyType", ""));
			jo.put("tel", sp.getString("companyTel", ""));
			jo.put("guimo", sp.getString("companySize", ""));
			jo.put("contacts_name", sp.getString("headName", ""));
			jo.put("contacts_phone", sp.getString("headTel", ""));
			jo.put("email", sp.getString("headEmail", ""));
			jo.put("store_logo", sp.getString("shopLogoName", ""));

			jo.put("supplier_name", sp.getString("RShop_shopName", ""));
			jo.put("type_id", sp.getString("RShop_class_id", ""));
			// These fields are always sent as fixed values and do not depend on any input.
			jo.put("rank_id", "");
			jo.put("legal_people", sp.getString("RShop_name", ""));
			jo.put("legal_people_card", sp.getString("RShop_Pno", ""));
			jo.put("legal_people_phone", sp.getString("RShop_tel", ""));
			jo.put("business_licence_number", sp.getString("shopPhoto_no", ""));
			jo.put("business_sphere", sp.getString("shopPhoto_scope", ""));

			jo.put("zhizhao", sp.getString("shopPhoto_01", ""));
			jo.put("organization_code_electronic", sp.getString("shopPhoto_02", ""));
			jo.put("tax_registration_certificate_electronic", sp.getString("shopPhoto_03", ""));
			jo.put("general_taxpayer", sp.getString("shopPhoto_04", ""));

			// bankType is whichever label was last tapped, or the default literal if neither was
			// tapped.
			jo.put("bank_account_type", bankType);
			jo.put("bank_account_name", apply_shopbank_startName1);
			jo.put("bank_account_number", apply_shopbank_startNo1);
			jo.put("bank_name", apply_shopbank_startNames1);
			jo.put("bank_code", "");

			jo.put("settlement_bank_account_name", apply_shopbank_endName1);
			jo.put("settlement_bank_account_number", apply_shopbank_endNo1);
			jo.put("settlement_bank_name", apply_shopbank_endNames1);
			jo.put("settlement_bank_code", "");

			jo.put("tax_registration_certificate", "");
			jo.put("taxpayer_id", "");
			jo.put("bank_licence_electronic", "");
			jo.put("organization_code", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The request runs asynchronously, so this method returns before any reply. A network or
		// server error is printed and shown to the user as a short message.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.POST, URL, jo,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// The server's errorMessage is shown for both success and failure. If
							// errcode or errorMessage is missing, the JSONException is printed and
							// the user sees nothing.
							if (response.getString("errcode").equals("0")) {
								Toast.makeText(ApplyRegisteredShopBank_4.this, response.getString("errorMessage"), 600)
										.show();
								// Stored registration data is cleared before the tab switch and
								// AppClose.exit(), so later screens do not see the submitted
								// values.
								removeData();// 删除
								myapp.getOnlyTabHost().setCurrentTab(4);
								myapp.setRb5b(true);

								AppClose.getInstance().exit();
							} else {
								Toast.makeText(ApplyRegisteredShopBank_4.this, response.getString("errorMessage"), 600)
										.show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				Toast.makeText(ApplyRegisteredShopBank_4.this, "提交失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
			}
		});
		// The tag lets the queue cancel this request as a group through
		// cancelAll("applyComplete").
		jsonObjectRequest.setTag("applyComplete");
		Myapplication.getHttpQueues().add(jsonObjectRequest);

		Intent intent = new Intent();
		intent.setClass(ApplyRegisteredShopBank_4.this, ApplyRegisteredShopPhoto_3.class);
	}

	/**
	 * Removes only the keys listed here. Keys such as password, mobile, company, smscode and the
	 * apply_shopbank_* drafts stay in the file. commit() writes synchronously on the calling
	 * thread.
	 */
	private void removeData() {
		edit.remove("username");

		edit.remove("companyName");
		edit.remove("companyAddress_s");
		edit.remove("address_lng");
		edit.remove("address_lat");
		edit.remove("companyType");
		edit.remove("companySize");
		edit.remove("shopLogoName");
		edit.remove("RShop_shopName");
		edit.remove("RShop_class_id");

		edit.remove("inviteid");
		edit.remove("sessid");

		edit.remove("companyAddress");
		edit.remove("companyAddressId");
		edit.remove("companyTel");
		edit.remove("headName");
		edit.remove("headTel");
		edit.remove("headEmail");

		edit.remove("RShop_name");
		edit.remove("RShop_Pno");
		edit.remove("RShop_tel");
		edit.remove("shopPhoto_no");
		edit.remove("shopPhoto_scope");

		edit.remove("RShop_name");
		edit.remove("RShop_Pno");
		edit.remove("RShop_tel");

		edit.remove("shopPhoto_01");
		edit.remove("shopPhoto_02");
		edit.remove("shopPhoto_03");
		edit.remove("shopPhoto_04");

		edit.commit();
	}

	// 保存和清除数据
	private void saveRemoves(int num) {
		if (num == 1) {
			edit.putString("apply_shopbank_startName", apply_shopbank_startName.getText().toString());
			edit.putString("apply_shopbank_startNo", apply_shopbank_startNo.getText().toString());
			edit.putString("apply_shopbank_startNames", apply_shopbank_startNames.getText().toString());
			edit.putString("apply_shopbank_endName", apply_shopbank_endName.getText().toString());
			edit.putString("apply_shopbank_endNo", apply_shopbank_endNo.getText().toString());
			edit.putString("apply_shopbank_endNames", apply_shopbank_endNames.getText().toString());
		} else {
			edit.remove("apply_shopbank_startName");
			edit.remove("apply_shopbank_startNo");
			edit.remove("apply_shopbank_startNames");
			edit.remove("apply_shopbank_endName");
			edit.remove("apply_shopbank_endNo");
			edit.remove("apply_shopbank_endNames");
		}

		edit.commit();
	}

	@SuppressLint("ResourceAsColor")
	private void showWindow(View parent, int num) {
		LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.apply_company_type_popupw, null);

		LinearLayout apply_popup_ll = (LinearLayout) view.findViewById(R.id.apply_popup_ll);
		LinearLayout shopBank_sample_all = (LinearLayout) view.findViewById(R.id.shopBank_sample_all);
		TextView shopBank_sampleTV = (TextView) view.findViewById(R.id.shopBank_sampleTV);
		TextView shopBank_sampleYES = (TextView) view.findViewById(R.id.shopBank_sampleYES);

		apply_popup_ll.setVisibility(View.GONE);

		if (num == 1) {
			shopBank_sampleTV.setText("若法人姓名与填写的银行账号户名不一致，提现转账时将会失败。");
			shopBank_sample_all.setVisibility(View.VISIBLE);
		}
		if (num == 2) {
			shopBank_sampleTV.setText("为保障打款安全与效率，请认真核实填写。");
			shopBank_sample_all.setVisibility(View.VISIBLE);
		}
		if (num == 3) {
			LinearLayout apply_Bank_save_all = (LinearLayout) view.findViewById(R.id.apply_Bank_save_all);
			apply_Bank_save_close = (TextView) view.findViewById(R.id.apply_Bank_save_close);
			apply_Bank_save_save = (TextView) view.findViewById(R.id.apply_Bank_save_save);
			apply_Bank_save_all.setVisibility(View.VISIBLE);
		}

		// The WindowManager and the measured width and height below are not used to position the
		// popup.
		WindowManager wm = (WindowManager) this.getSystemService(WINDOW_SERVICE);

		// A full-screen, focusable popup. The background drawable is what lets outside touches and
		// the back key dismiss it.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
				true);

		popupWindow.setAnimationStyle(R.style.ThemeActivity2);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int width = view.getMeasuredWidth();
		int height = view.getMeasuredHeight();
		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		// Placed at the anchor's screen position, shifted down by the height of the start-number
		// icon whichever view was the anchor.
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0],
				location[1] + apply_shopbank_startNoIV.getHeight());

		// The confirm button of the hint box only dismisses the popup. It is wired up even when
		// the hint box stays hidden.
		shopBank_sampleYES.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		if (num == 3) {
			// 先保存当前输入，选择不保存时再清除
			saveRemoves(1);
			// Because the draft is already saved, dismissing the prompt by an outside touch or the
			// back key keeps the draft and leaves the activity open. This button removes the draft
			// and then finishes.
			apply_Bank_save_close.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					saveRemoves(2);
					popupWindow.dismiss();
					finish();
				}
			});
			// Keeps the draft saved above and finishes, so init restores it the next time this
			// screen opens.
			apply_Bank_save_save.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					finish();
				}
			});
		}
	}

	// 结束
	@Override
	protected void onDestroy() {
		setContentView(R.layout.a);
		// Listeners and view references are released one by one. The popup is dismissed first if
		// it is still showing, because a popup attached to a destroyed activity's window is
		// reported as leaked.
		if (apply_Bank_save_close != null) {
			apply_Bank_save_close.setOnClickListener(null);
			apply_Bank_save_close = null;
		}
		if (apply_Bank_save_save != null) {
			apply_Bank_save_save.setOnClickListener(null);
			apply_Bank_save_save = null;
		}
		if (popupWindow != null) {
			if (popupWindow.isShowing())
				popupWindow.dismiss();
			popupWindow.setBackgroundDrawable(null);
			popupWindow = null;
		}
		if (apply_shopbank_backbtn != null) {
			apply_shopbank_backbtn.setImageBitmap(null);
			apply_shopbank_backbtn.setOnClickListener(null);
			apply_shopbank_backbtn = null;
		}
		if (apply_shopbank_returns != null) {
			apply_shopbank_returns.setOnClickListener(null);
			apply_shopbank_returns = null;
		}
		if (apply_shopbank_next != null) {
			apply_shopbank_next.setOnClickListener(null);
			apply_shopbank_next = null;
		}
		textTrue = null;
		apply_shopbank_endNames = null;
		apply_shopbank_endNo = null;
		apply_shopbank_endName = null;
		apply_shopbank_startNames = null;
		if (apply_shopbank_public != null) {
			apply_shopbank_public.setOnClickListener(null);
			apply_shopbank_public = null;
		}
		if (apply_shopbank_private != null) {
			apply_shopbank_private.setOnClickListener(null);
			apply_shopbank_private = null;
		}
		if (apply_shopbank_endNoIV != null) {
			apply_shopbank_endNoIV.setImageBitmap(null);
			apply_shopbank_endNoIV.setOnClickListener(null);
			apply_shopbank_endNoIV = null;
		}
		if (apply_shopbank_endNameIV != null) {
			apply_shopbank_endNameIV.setImageBitmap(null);
			apply_shopbank_endNameIV.setOnClickListener(null);
			apply_shopbank_endNameIV = null;
		}
		if (apply_shopbank_startNoIV != null) {
			apply_shopbank_startNoIV.setImageBitmap(null);
			apply_shopbank_startNoIV.setOnClickListener(null);
			apply_shopbank_startNoIV = null;
		}
		if (apply_shopbank_startNameIV != null) {
			apply_shopbank_startNameIV.setImageBitmap(null);
			apply_shopbank_startNameIV.setOnClickListener(null);
			apply_shopbank_startNameIV = null;
		}
		// super.onDestroy() runs last, after every field has been released.
		super.onDestroy();
	}

}
