/*
 * Runs the checkout screen. It loads the user's delivery address, cart lines, shipping and payment
 * options, coupons and gift offers from the server, and lets the user pick among them. After each
 * choice it asks the server to recompute the totals, and at the end it posts the order. Choices
 * and some displayed price strings are kept in the "User" SharedPreferences, so they survive a
 * trip to the address or gift screens and initview restores them. All requests go through the
 * shared Volley queue under tags, and mHandler turns message codes into reload or recalculation
 * calls on the main thread, while fields such as shipping, payment, bonus_id, couponPrice, amount,
 * deposit, price and useSurplusMoney are state shared by TotalPrice, changeCoupons and Settlement.
 */
package com.daldetor.gongxiao.page;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.MyThreadPool;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.Adapter.AccountAdapter;
import com.daldetor.gongxiao.page.Adapter.GiftCartAdapter;
import com.daldetor.gongxiao.page.Bean.AccountBean;
import com.daldetor.gongxiao.page.Bean.CouponsBean;
import com.daldetor.gongxiao.page.Bean.DistributionAndPayBean;
import com.daldetor.gongxiao.page.Bean.GiftCartBean;
import com.daldetor.gongxiao.page.Bean.PaymentBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses the lint warnings for the inner non-static Handler and for inflating layouts with a
 * null parent, both of which this class does.
 */
@SuppressLint({ "HandlerLeak", "InflateParams" })
public class AccountActivity extends BaseActivity {
	private ImageButton accountbackbtn;
	// The re* rows are shown or hidden to reflect the current price breakdown: coupon, shipping
	// fee, deposit, discount and remaining amount. The spText* rows are the tap headers of the
	// collapsible sections.
	private RelativeLayout spTextDistribution, spTextPay, spTextDiscount, spTextList, spTextPS, reCoupons, reShipfee, reDeposit, reDisc, reShipDee;
	private LinearLayout lladdress;
	// Collapsible section bodies toggled by linearlayoutBtn: 1 shipping grid, 2 payment grid, 3
	// coupon grid, 4 postscript, 5 goods list.
	private LinearLayout spllexpand1, spllexpand2, spllexpand3, spllexpand4, spllexpand5;
	// chooseBtn and payChooseBtn show the chosen shipping and payment names, and go back to a
	// prompt text when a choice is rejected. spAccountMsg submits the order.
	private Button chooseBtn, payChooseBtn, spAccountMsg;
	private ListView spAccountList, giftcartList;
	// spPriceD holds the amount due in the form "¥…元". Settlement and the balance checkbox parse
	// it back by dropping its first and last character, so it must keep exactly a one-character
	// prefix and a one-character suffix.
	private TextView spAccountAdrName, spAccountAdrId, spAccountAdrPhone, spPriceM, spPriceD, spPriceCoupons, spPriceDeposit, spPriceDisc, spPriceShipfee, spPriceShipdee, spTextListNum;
	private TextView downOrder_surplusMoney_s, downOrder_surplusMoney;
	private CheckBox downOrder_surplusMoney_check;
	private View apllview1, apllview2, apllview3;
	private EditText spAccountSpEditPS;
	private GridView spGridViewDistribution, spGridViewPay, spGridViewCoupons;
	private ScrollView scrollview;
	private ImageView spcImg2, spcImg3, spcImg4, spcImg5, spcImg6;
	SharedPreferences pref;
	SharedPreferences.Editor edtior;
	private Myapplication myapp;
	// isChecked is set when the chosen shipping has support_cod "0", and isChecked2 when payment
	// "6" or "9" is picked. Each one makes the other grid reject the matching choice.
	Boolean isChecked = false, isChecked2 = false;

	// Lists rebuilt from each server response. couponsBean mixes gift coupons (test_type "0") and
	// bonus coupons (test_type "1") in one list.
	List<AccountBean> ListBean;
	List<DistributionAndPayBean> DAPBean;
	List<PaymentBean> PBean;
	List<CouponsBean> couponsBean;
	// Endpoint prefixes. Callers append the user id and extra query parameters by plain string
	// concatenation, with no encoding.
	String listUrl = AddressData.URLhead + "index.php?c=flow&a=index&uid=";
	String userAdrUrl = AddressData.URLhead + "index.php?c=user&a=useradr&uid=";
	String DAPurl = AddressData.URLhead + "index.php?c=flow&a=payandship&uid=";
	String CouponUrl = AddressData.URLhead + "index.php?c=flow&a=usersetflow&uid=";
	String settlementUrl = AddressData.URLhead + "index.php?c=flow&a=done";
	String TotalUrlPay = AddressData.URLhead + "index.php?c=flow&a=change_status&t=payment&pid=";
	String TotalUrlSurplus = AddressData.URLhead + "index.php?c=flow&a=change_status&t=surplus&sid=";
	String TotalUrlDis = AddressData.URLhead + "index.php?c=flow&a=change_status&t=shipping&sid=";
	String giftUrl = AddressData.URLhead + "index.php?c=flow&a=label_favourable&uid=";
	String deleteUrl = AddressData.URLhead + "index.php?c=flow&a=drop_goods&uid=";

	// Money values are kept as server strings. amount, couponPrice, dPrice and deposit are later
	// parsed with Float.parseFloat, so they must hold numeric text such as "0" or "100.00".
	String tPrice = "¥0.00元", amount = "0", userId = "";
	String dPrice = "0", dPriceF = "￥0.00元";
	String addressId = "";
	// shipping and payment hold server ids. An empty string means no choice yet, and Settlement
	// refuses to submit in that state.
	String shipping = "", payment = "", bonus_id = "", postscript = "";
	String pt;
	String couponPrice = "0", deposit = "0", depositF = "¥0.00元";
	String shipfee = "¥0.00元", shipDee = "", shipDeeF = "¥0.00元";
	// Grid positions that DistributionAdapter and PaymentAdapter draw with the highlighted
	// background.
	private int dId = 0, pId = 0;

	GiftCartAdapter gcAdapter;
	List<GiftCartBean> giftBean;
	DistributionAdapter distributionAdapter;
	PaymentAdapter paymentAdapter;
	AccountAdapter accountAdapter;
	CouponsAdapter couponsAdapter;
	protected Dialog dialog;
	// Whether the shipping id restored from preferences was found in the latest shipping list.
	boolean logisticeYN = false;
	String key = "";
	String isShip = "";
	// Guards against double submission. The click handler clears it before calling Settlement, and
	// it is set back to true on every validation failure, server rejection, parse failure or
	// network error. It stays false after a successful order.
	Boolean isTrue = true;

	// Amount actually to be paid, stored as "wxp" after a successful order. It equals the deposit
	// when payment "9" carries a deposit, 0 for payment "6" in TotalPrice, and amount minus coupon
	// otherwise.
	private float price;
	// User's account balance taken from the last total-price response. The checkbox listener
	// compares it with the amount due.
	private double surplusMoney;
	private double useSurplusMoney;// 支付使用的余额

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sp_account);
		AppClose.getInstance().addActivity(this);
		myapp = (Myapplication) getApplication();
		// dialog() must run before dialog.show(), because it is what creates the Dialog instance.
		dialog();
		dialog.show();
		// initview must precede linearlayoutBtn, which sets listeners on the views that initview
		// looks up.
		initview();
		linearlayoutBtn();
		MyThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				mHandler.sendMessage(message);
			}
		});
		spAccountMsg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Claims the flag before calling Settlement, so a second tap while a submission is
				// pending only shows the "already submitted" toast.
				if (isTrue) {
					isTrue = false;
					Settlement();
				} else {
					Toast.makeText(AccountActivity.this, "订单已提交", Toast.LENGTH_LONG).show();
				}
			}
		});
		accountbackbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the saved payment, coupon, postscript and cached price strings before
				// leaving. spID and spT are not removed, so the shipping choice is restored on the
				// next visit.
				edtior.remove("pID");
				edtior.remove("bID");
				edtior.remove("postscript");
				edtior.remove("bT");
				edtior.remove("pT");
				edtior.remove("pricenew");
				edtior.remove("spPriceDnew");
				edtior.remove("spPriceDiscnew");
				edtior.remove("spPriceShipdeenew");
				edtior.remove("spPriceShipfeenew");
				edtior.remove("spPriceDepositnew");
				edtior.commit();
				finish();
			}
		});
	}

	@Override
	protected void dialog() {
		View view = LayoutInflater.from(AccountActivity.this).inflate(R.layout.loading, null);
		dialog = new Dialog(AccountActivity.this, R.style.MyLoading);
		dialog.setContentView(view);
		dialog.setCancelable(false);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = screenW / 3;
		params.height = screenW / 3;
		dialog.getWindow().setAttributes(params);
	}

	@Override
	public void onResume() {
		if (myapp.equals("null") || myapp == null) {
			myapp = (Myapplication) getApplication();
		}
		// Reloads everything only once Gift has produced its adapter and list. Returning from the
		// address or gift screens therefore refreshes the address, totals and cart, while the
		// first resume after onCreate usually does not repeat the initial load.
		if (gcAdapter != null && giftBean != null) {
			MyThreadPool.submit(new Runnable() {
				@Override
				public void run() {
					Message message = new Message();
					message.what = 1;
					mHandler.sendMessage(message);
				}
			});
		}
		super.onResume();
	}

	// Sends one drop request for each cart line whose g_is_gift is not "0". Responses and errors
	// are ignored, and the shared tag lets onDestroy cancel pending ones.
	private void delectGift() {
		if (ListBean != null) {
			int inn = ListBean.size();
			for (int i = 0; i < inn; i++) {
				if (!ListBean.get(i).g_is_gift.equals("0")) {
					String ci = ListBean.get(i).g_rec_id;
					String url = deleteUrl + userId + "&recid=" + ci;
					JsonObjectRequest delete = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject result) {
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
						}
					});
					delete.setTag("deletecart22");
					Myapplication.getHttpQueues().add(delete);
				}
			}
		}
	}

	// Cuts a decimal string to at most two fraction digits without rounding, by keeping everything
	// up to two characters after the last '.'. Callers pass float-to-string text, which contains a
	// '.'. For example, "12.3456" gives "12.34".
	private String Price(String p) {
		char[] a = p.toCharArray();
		int ii = 0;
		String str;
		for (int i = 0; i < a.length; i++) {
			if (".".equals(a[i] + "")) {
				ii = i;
			}
		}
		// With "12.3456" the dot sits at index 2 and 7 - 2 = 5 >= 3, so substring(0, 5) gives
		// "12.34". With "60.0", 4 - 2 = 2, so substring(0, 4) keeps "60.0" unchanged.
		if ((p.length() - ii) >= 3) {
			str = p.substring(0, ii + 3);
		} else {
			str = p.substring(0, ii + 2);
		}
		return str;
	}

	// The key selects the server recalculation. "d" sends the shipping id after a shipping change,
	// and "p" sends the payment and shipping ids after a payment change. Any other key, used as
	// "surplus", sends both ids plus useSurplusMoney. The response refreshes the totals, fees,
	// balance, discount and deposit, then recomputes price and the amount due, and finally rejects
	// payment choices that do not fit the shipping or deposit.
	private void TotalPrice(String key) {
		String Url;
		final String keyVelue = key;
		if (keyVelue.equals("d")) {
			Url = TotalUrlDis + shipping + "&uid=" + userId + "&aid=" + addressId;
		} else if (keyVelue.equals("p")) {
			Url = TotalUrlPay + payment + "&uid=" + userId + "&aid=" + addressId + "&sid=" + shipping;
		} else {
			Url = TotalUrlSurplus + shipping + "&uid=" + userId + "&aid=" + addressId + "&pid=" + payment + "&surplus=" + useSurplusMoney;
		}
		System.out.println("金额计算url：" + Url);
		JsonObjectRequest Totalprice = new JsonObjectRequest(Request.Method.GET, Url, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject result) {
				try {
					// The coupon row is made visible on every successful response, even when no
					// coupon is chosen.
					reCoupons.setVisibility(View.VISIBLE);
					String data = result.getString("data");
					JSONObject object = new JSONObject(data);
					amount = object.getString("amount");
					shipfee = object.getString("shipping_fee_formated");
					// A balance of zero or less disables and hides the balance checkbox. Nothing
					// here shows it again if a later response reports a positive balance.
					if (Double.parseDouble((object.getString("user_money"))) <= 0) {
						downOrder_surplusMoney_check.setEnabled(false);
						downOrder_surplusMoney_check.setVisibility(View.GONE);
					}
					downOrder_surplusMoney.setText("使用余额：" + object.getString("user_money") + "元");
					surplusMoney = Double.parseDouble(object.getString("user_money"));
					// Deposit values are only refreshed by "p" responses. After "d" or "surplus",
					// the deposit from the last payment change is still used below.
					if (keyVelue.equals("p")) {
						deposit = object.getString("dingjin");
						depositF = object.getString("dingjin_formated");
					}
					dPrice = object.getString("discount");
					dPriceF = object.getString("discount_formated");
					// The server can send the text "null" for the discount, which would break
					// Float.parseFloat further down.
					if (dPrice.equals("null")) {
						dPrice = "0";
					}
					tPrice = object.getString("goods_price_formated");
					spPriceM.setText(tPrice);
					reShipfee.setVisibility(View.VISIBLE);
					spPriceShipfee.setText(shipfee);
					// Worked example: amount 100, coupon 10 and deposit 30 with payment "9". price
					// becomes 30, spPriceD shows the formatted deposit, and the remaining row
					// shows "¥" + Price("60.0") + "元", which is "¥60.0元".
					float a = Float.parseFloat(couponPrice);
					float b = Float.parseFloat(amount);
					float d = Float.parseFloat(dPrice);
					float depo = Float.parseFloat(deposit);
					if (depo > 0 && payment.equals("9")) {
						reDeposit.setVisibility(View.VISIBLE);
						reShipDee.setVisibility(View.VISIBLE);
						spPriceDeposit.setText(depositF);
						// d only decides whether the discount row appears. It takes no part in the
						// arithmetic, and both sub-branches compute the same amounts.
						if (d > 0) {
							reDisc.setVisibility(View.VISIBLE);
							spPriceDisc.setText(dPriceF);
							price = depo;
							String cPrice = "¥" + Price((b - a - depo) + "") + "元";
							spPriceD.setText(depositF);
							spPriceShipdee.setText(cPrice);
						} else {
							price = depo;
							String cPrice = "¥" + Price((b - a - depo) + "") + "元";
							spPriceD.setText(depositF);
							spPriceShipdee.setText(cPrice);
						}
					} else {
						reDeposit.setVisibility(View.GONE);
						reShipDee.setVisibility(View.GONE);
						if (d > 0) {
							reDisc.setVisibility(View.VISIBLE);
							spPriceDisc.setText(dPriceF);
							price = b - a;
							String cPrice = "¥" + Price((b - a) + "") + "元";
							spPriceD.setText(cPrice);
							spPriceShipdee.setText(cPrice);
						} else {
							price = b - a;
							String cPrice = "¥" + Price((b - a) + "") + "元";
							spPriceD.setText(cPrice);
							spPriceShipdee.setText(cPrice);
						}
						// Payment "6" forces price to 0 after the branch above. spPriceD then
						// shows "¥0.0元", because the float 0 prints as "0.0", while the remaining
						// row keeps amount minus coupon.
						if (payment.equals("6")) {
							price = 0;
							reShipDee.setVisibility(View.VISIBLE);
							spPriceD.setText("¥" + price + "元");
						}
					}
					// Final compatibility check on the text of deposit. With deposit "0", payment
					// "10" is allowed only with shipping "250", and payment "6" is refused with
					// shipping "250". With any other deposit text, payments "10" and "6" are
					// refused, and "9" is refused with shipping "250". A refused payment is
					// cleared to "" so Settlement will not submit, but the amounts already shown
					// are not recomputed.
					if (deposit.equals("0")) {
						if (!shipping.equals("250") && payment.equals("10")) {
							payment = "";
							payChooseBtn.setText("选择支付方式");
							Toast.makeText(AccountActivity.this, "不支持到店付款，请选择其他付款方式", Toast.LENGTH_LONG).show();
						} else if (shipping.equals("250") && payment.equals("6")) {
							payment = "";
							payChooseBtn.setText("选择支付方式");
							Toast.makeText(AccountActivity.this, "不支持物流代收，请选择其他付款方式", Toast.LENGTH_LONG).show();
						}
					} else {
						if (payment.equals("10")) {
							payment = "";
							payChooseBtn.setText("选择支付方式");
							Toast.makeText(AccountActivity.this, "不支持到店付款，请选择其他付款方式", Toast.LENGTH_LONG).show();
						} else if (payment.equals("6")) {
							payment = "";
							payChooseBtn.setText("选择支付方式");
							Toast.makeText(AccountActivity.this, "不支持物流代收，请选择其他付款方式", Toast.LENGTH_LONG).show();
						} else {
							if (shipping.equals("250") && payment.equals("9")) {
								payment = "";
								payChooseBtn.setText("选择支付方式");
								Toast.makeText(AccountActivity.this, "不支持定金+物流代收，请选择其他付款方式", Toast.LENGTH_LONG).show();
							}
						}
					}
				} catch (Exception e) {
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
			}
		});
		// The tag lets onDestroy cancel a pending recalculation.
		Totalprice.setTag("accTotalprice");
		Myapplication.getHttpQueues().add(Totalprice);
	}

	// Checks the address, then shipping, then payment, in that order. Each failure shows a prompt
	// and sets isTrue back so the user can retry. Only then does it save the postscript and post
	// the order as a JSON body carrying the current selections, fixed flags and the balance amount
	// used.
	private void Settlement() {
		if (addressId.equals("")) {
			isTrue = true;
			Toast.makeText(AccountActivity.this, "请选择收货地址", Toast.LENGTH_LONG).show();
		} else if (shipping.equals("")) {
			isTrue = true;
			Toast.makeText(AccountActivity.this, "请选择配送方式", Toast.LENGTH_LONG).show();
		} else if (payment.equals("")) {
			isTrue = true;
			Toast.makeText(AccountActivity.this, "请选择支付方式", Toast.LENGTH_LONG).show();
		} else {
			dialog.show();
			// Both branches end with the current text of the postscript box stored under
			// "postscript". The first branch also removes and commits the old value before writing
			// the new one.
			if (!postscript.equals("")) {
				edtior.remove("postscript");
				edtior.commit();
				postscript = spAccountSpEditPS.getText().toString();
				edtior.putString("postscript", postscript);
				edtior.commit();
			} else {
				postscript = spAccountSpEditPS.getText().toString();
				edtior.putString("postscript", postscript);
				edtior.commit();
			}
			Map<String, String> params = new HashMap<String, String>();
			// parent_user_id comes from the preference key "userID", while uid is the "user_id"
			// value read in initview.
			params.put("parent_user_id", pref.getString("userID", ""));
			params.put("uid", userId);
			params.put("address_id", addressId);
			params.put("shipping", shipping);
			params.put("need_insure", "0");
			params.put("how_oos", "0");
			params.put("payment", payment);
			params.put("bonus_id", bonus_id);
			params.put("integral", "0");
			params.put("need_inv", "0");
			params.put("inv_type", "");
			params.put("inv_payee", "");
			params.put("inv_content", "");
			params.put("postscript", postscript);
			params.put("identity", "1");
			// Sent as a double's text, for example "0.0" when the balance is not used.
			params.put("surplus", useSurplusMoney + "");
			JSONObject object = new JSONObject(params);
			JsonObjectRequest settlement = new JsonObjectRequest(Request.Method.POST, settlementUrl, object, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject result) {
					try {
						String errcode = result.getString("errcode");
						String errorMessage = result.getString("errorMessage");
						// errcode "1" is treated as a rejection. The server's message is shown and
						// resubmission is allowed.
						if (errcode.equals("1")) {
							isTrue = true;
							dialog.dismiss();
							Toast.makeText(AccountActivity.this, errorMessage, Toast.LENGTH_LONG).show();
						} else {
							// On success, data carries Plain, Signature and an order object. These
							// and the split_order array are written to preferences under zyPlain,
							// zySignature and oidJson.
							String data = result.getString("data");
							JSONObject object = new JSONObject(data);

							String Plain = object.getString("Plain");
							String Signature = object.getString("Signature");
							JSONObject order = object.getJSONObject("order");
							JSONArray ja = order.getJSONArray("split_order");
							edtior.putString("oidJson", ja.toString());

							System.out.println(order);
							String shipping_name = order.getString("shipping_name");
							String pay_name = order.getString("pay_name");
							String order_sn = order.getString("order_sn");
							String order_id = order.getString("order_id");

							String sub_order_count = order.getString("sub_order_count");
							// The "Price" extra is the displayed amount-due text, not the numeric
							// price field.
							String goods_price_formated = spPriceD.getText().toString();

							Intent intent = new Intent();
							intent.putExtra("paymentID", payment);
							intent.putExtra("Sname", shipping_name);
							intent.putExtra("Pname", pay_name);
							intent.putExtra("sub_order_count", sub_order_count);
							intent.putExtra("Pname2", pt);
							intent.putExtra("orderNum", order_sn);
							intent.putExtra("Price", goods_price_formated);
							if (payment.equals("9")) {
								intent.putExtra("depositF", spPriceDeposit.getText().toString());
							} else {
								intent.putExtra("depositF", "￥0.00元");
							}

							edtior.putString("zyPlain", Plain);
							edtior.putString("zySignature", Signature);
							// The compareTo here is a string comparison: "2" or "10" compares
							// greater than "1" and selects order_id, while "1" or "0" selects
							// order_sn.
							if (sub_order_count.compareTo("1") > 0) {
								edtior.putString("wxsn", order_id);
							} else {
								edtior.putString("wxsn", order_sn);
							}
							edtior.putString("wxp", String.valueOf(price));
							edtior.commit();
							dialog.dismiss();
							// Selection keys are cleared only after the order data above has been
							// committed, so the next checkout starts without a saved payment,
							// coupon or cached price. spID is kept.
							edtior.remove("pID");
							edtior.remove("bID");
							edtior.remove("postscript");
							edtior.remove("bT");
							edtior.remove("pT");
							edtior.remove("pricenew");
							edtior.remove("spPriceDnew");
							edtior.remove("spPriceDiscnew");
							edtior.remove("spPriceShipdeenew");
							edtior.remove("spPriceShipfeenew");
							edtior.remove("spPriceDepositnew");
							edtior.commit();
							// Strips the "¥" and "元" from the amount due. For example, "¥90.0元"
							// becomes 90.0. A positive amount opens the success screen. Zero means
							// the balance covered the order: without a "userID" in sps the app
							// switches to tab 4 and closes the activity stack through AppClose,
							// otherwise this screen just finishes.
							String surplus = spPriceD.getText().toString();
							Double usem = Double.parseDouble(surplus.substring(1, surplus.length() - 1));
							if (usem > 0) {
								intent.setClass(AccountActivity.this, OrderSubSuccessActivity.class);
								startActivity(intent);
								finish();
							} else {
								String userID = sps.getString("userID", "");
								if (userID.equals("")) {
									if (myapp.getTabmsg() != null) {
										myapp.getTabmsg().setVisibility(View.GONE);
									}
									myapp.getOnlyTabHost().setCurrentTab(4);
									myapp.setRb5b(true);
									AppClose.getInstance().exit();
								} else {
									finish();
								}
								Toast.makeText(AccountActivity.this, "您的订单已经成功提交，并已使用余额完成支付", Toast.LENGTH_LONG).show();
							}
							// The cart count is reset to "0" whichever path was taken above.
							edtior.putString("goodsnum", "0");
							edtior.commit();
						}
					} catch (JSONException e1) {
						// A malformed success response releases the submit guard and hides the
						// loading dialog, so the user can try again.
						isTrue = true;
						dialog.dismiss();
						e1.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
					// A network failure or the 20-second timeout also releases the submit guard.
					isTrue = true;
					dialog.dismiss();
					Toast.makeText(AccountActivity.this, "网络不顺畅，加载失败！", Toast.LENGTH_LONG).show();
				}
			});
			// Sets a 20 second timeout with no retry and no growth in the timeout. A submission
			// that times out is not sent again.
			settlement.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, 1.0f));
			settlement.setTag("Settlement");
			Myapplication.getHttpQueues().add(settlement);
		}
	}

	// Sends a drop request for every cart line, gift or not, with responses ignored, under a tag
	// that onDestroy cancels.
	@SuppressWarnings("unused")
	private void deletecart() {
		int inn = ListBean.size();
		for (int i = 0; i < inn; i++) {
			String ci = ListBean.get(i).g_rec_id;
			String url = deleteUrl + userId + "&recid=" + ci;
			JsonObjectRequest delete = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject result) {
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
				}
			});
			delete.setTag("deletecart");
			Myapplication.getHttpQueues().add(delete);
		}

	}

	// Starts the coupon chain. It creates couponsBean afresh, fills it with gift coupons marked
	// test_type "0", then calls Coupons, which appends bonus coupons to the same list. Coupons
	// relies on couponsBean being non-null, which this order guarantees.
	private void Coupons_zengpin() {
		String url = AddressData.URLhead + "?c=user&a=get_favourable_couponss&uid=" + userId;
		System.out.println("赠品券:" + url);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject result) {
				couponsBean = new ArrayList<CouponsBean>();
				try {
					JSONObject data = result.getJSONObject("data");
					// The server sends the text "null" for row when there are no gift coupons. In
					// that case the list stays empty but bonus coupons are still loaded.
					if (!data.getString("row").equals("null")) {
						JSONArray rowArray = data.getJSONArray("row");
						for (int i = 0; i < rowArray.length(); i++) {
							CouponsBean scBean = new CouponsBean();
							scBean.gift_id = rowArray.getJSONObject(i).getString("gift_id");
							scBean.gift_num = rowArray.getJSONObject(i).getString("gift_num");
							scBean.coupons_id = rowArray.getJSONObject(i).getString("coupons_id");
							scBean.type_name = rowArray.getJSONObject(i).getString("name");
							scBean.test_type = "0";
							scBean.isCheck = false;
							couponsBean.add(scBean);
						}
					}
					// Skipped if parsing throws before this point. The bonus coupon list and the
					// coupon grid are then not refreshed.
					Coupons();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				arg0.printStackTrace();
			}
		});
		request.setTag("Coupons002");
		Myapplication.getHttpQueues().add(request);
	}

	// Appends bonus coupons only when allow is "1". The adapter is rebuilt and the click listener
	// rewired even when parsing fails. A tap on a gift coupon toggles it on the server through
	// addZengpin, and a tap on a bonus coupon selects it locally through changeCoupons.
	private void Coupons() {
		String url = CouponUrl + userId + "&t=bonus";
		System.out.println("优惠卷:" + url);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject result) {
				try {
					JSONObject object = result.getJSONObject("data");
					if (object.getString("allow").equals("1")) {
						JSONArray goodListArray = object.getJSONArray("bonus_list");
						int aSize = goodListArray.length();
						for (int i = 0; i < aSize; i++) {
							CouponsBean scBean = new CouponsBean();
							scBean.type_id = goodListArray.getJSONObject(i).getString("bonus_id");
							scBean.type_name = goodListArray.getJSONObject(i).getString("type_name");
							scBean.type_money = goodListArray.getJSONObject(i).getString("type_money");
							scBean.bonus_money_formated = goodListArray.getJSONObject(i).getString("bonus_money_formated");
							scBean.test_type = "1";
							scBean.isCheck = false;
							couponsBean.add(scBean);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				couponsAdapter = new CouponsAdapter(AccountActivity.this, couponsBean);
				if (spGridViewCoupons != null) {
					// Clears the old adapter before attaching the new one that wraps the rebuilt
					// couponsBean.
					spGridViewCoupons.setAdapter(null);
					spGridViewCoupons.setAdapter(couponsAdapter);
					spGridViewCoupons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
							String stype = couponsBean.get(arg2).test_type;
							if (stype.equals("0")) {
								addZengpin(0, arg2);
							}
							if (stype.equals("1")) {
								changeCoupons(arg2);
							}
						}
					});
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				arg0.printStackTrace();
			}
		});
		request.setTag("Coupons");
		Myapplication.getHttpQueues().add(request);
	}

	// Makes bonus coupons single-select. Tapping an unselected one clears every test_type "1"
	// flag, selects it and takes its id and money, and tapping the selected one clears the choice.
	// Gift coupons are left as they are. The amount due is then recomputed locally without a
	// server call.
	private void changeCoupons(int arg2) {
		String bt;
		if (!couponsBean.get(arg2).isCheck) {
			for (int i = 0; i < couponsBean.size(); i++) {
				if (couponsBean.get(i).test_type.equals("1")) {
					couponsBean.get(i).isCheck = false;
				}
			}
			couponsBean.get(arg2).isCheck = true;
			bonus_id = couponsBean.get(arg2).type_id;
			couponPrice = couponsBean.get(arg2).type_money;
			bt = couponsBean.get(arg2).bonus_money_formated;
		} else {
			couponsBean.get(arg2).isCheck = false;
			bonus_id = "";
			couponPrice = "0";
			bt = "¥0.00";
		}
		couponsAdapter.notifyDataSetInvalidated();
		// The saved pair follows a toggle, not the current choice. If a bID is already saved, both
		// keys are removed, otherwise the current choice is written. Moving straight from one
		// coupon to another while one is saved therefore ends with nothing saved.
		String bid = pref.getString("bID", "");
		spPriceCoupons.setText(bt);
		if (!bid.equals("")) {
			edtior.remove("bID");
			edtior.remove("bT");
			edtior.commit();
		} else {
			edtior.putString("bID", bonus_id);
			edtior.putString("bT", bt);
			edtior.commit();
		}
		reCoupons.setVisibility(View.VISIBLE);
		// Example: amount 100 and coupon 10. With payment "9" and deposit 30, the label shows
		// "¥60.0元" and price is 30. With any other payment the label shows "¥90.0元" and price is
		// 90, or 0 when payment is "6".
		float a = Float.parseFloat(couponPrice);
		float b = Float.parseFloat(amount);
		float c = Float.parseFloat(deposit);
		String cPrice;
		if (payment.equals("9")) {
			cPrice = "¥" + Price((b - a - c) + "") + "元";
		} else {
			cPrice = "¥" + Price((b - a) + "") + "元";
		}
		price = (c > 0 && payment.equals("9")) ? c : (payment.equals("6") ? 0 : b - a);
		spPriceD.setText(cPrice);
	}

	// Toggles a gift coupon and tells the server: type "0" when it becomes checked and "1" when it
	// is unchecked. del 2 forces type "1" with empty ids, which is how onDestroy releases gift
	// coupons. It returns at once when couponsBean is null or empty.
	private void addZengpin(int del, int arg2) {
		if (couponsBean == null || couponsBean.size() == 0) {
			return;
		}
		String sty;
		String gift_id = couponsBean.get(arg2).gift_id, gift_num = couponsBean.get(arg2).gift_num, coupons_id = couponsBean.get(arg2).coupons_id;
		if (couponsBean.get(arg2).isCheck) {
			couponsBean.get(arg2).isCheck = false;
			sty = "1";
		} else {
			couponsBean.get(arg2).isCheck = true;
			sty = "0";
		}
		// The check flag and the redraw happen before the request, so the grid shows the new state
		// even if the server call fails.
		couponsAdapter.notifyDataSetInvalidated();
		if (del == 2) {
			sty = "1";
			gift_id = "";
			gift_num = "";
			coupons_id = "";
		}
		String url = AddressData.URLhead + "?c=flow&a=add_coupons&uid=" + userId + "&gift_id=" + gift_id + "&gift_num=" + gift_num + "&coupons_id=" + coupons_id + "&type=" + sty;
		System.out.println("操作 赠品卷:" + url);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject result) {
				try {
					if (result.getString("errcode").equals("0")) {
						// After a successful add or remove, the cart list is reloaded and message
						// 3 recomputes the totals. The release call sent from onDestroy skips
						// this.
						if (del != 2) {
							accGoodsList();
							mHandler.sendEmptyMessage(3);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				arg0.printStackTrace();
			}
		});
		request.setTag("Coupons033");
		Myapplication.getHttpQueues().add(request);

	}

	// Fetches the shipping options, rebuilds the grid and restores the saved shipping. If the
	// saved shipping id is not in the list, the saved spID and spT, the shipping field and the
	// button text are cleared. Tapping an option stores it, checks it against a chosen payment,
	// and posts message 3 to recompute the totals.
	private void Distribution() {
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, DAPurl + userId, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject result) {
				DAPBean = new ArrayList<DistributionAndPayBean>();
				try {
					JSONArray goodListArray;
					String data = result.getString("data");

					JSONObject object = new JSONObject(data);
					goodListArray = object.getJSONArray("shipping");

					int aSize = goodListArray.length();

					for (int i = 0; i < aSize; i++) {
						DistributionAndPayBean scBean = new DistributionAndPayBean();
						scBean.shipping_name = goodListArray.getJSONObject(i).getString("shipping_name");
						scBean.support_cod = goodListArray.getJSONObject(i).getString("support_cod");
						scBean.shipping_id = goodListArray.getJSONObject(i).getString("shipping_id");
						DAPBean.add(scBean);
					}

				} catch (Exception e) {
				}
				distributionAdapter = new DistributionAdapter(AccountActivity.this, DAPBean);
				if (spGridViewDistribution != null) {
					spGridViewDistribution.setAdapter(null);
					spGridViewDistribution.setAdapter(distributionAdapter);
					// With an empty list the loop does not run and logisticeYN keeps its previous
					// value, which starts as false, so the saved shipping is then cleared.
					for (int j = 0; j < DAPBean.size(); j++) {
						if (shipping.equals(DAPBean.get(j).shipping_id)) {
							dId = j;
							distributionAdapter.notifyDataSetChanged();
							logisticeYN = true;// 物流方式在数据列表是否找到
							break;
						} else {
							dId = 0;
							logisticeYN = false;
						}
					}

					if (!logisticeYN) {
						edtior.remove("spID");
						edtior.remove("spT");
						edtior.commit();
						shipping = "";
						chooseBtn.setText("选择物流方式");
					}

					spGridViewDistribution.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
							dId = arg2;
							distributionAdapter.notifyDataSetChanged();
							shipping = DAPBean.get(arg2).shipping_id;
							// support_cod of the tapped option decides compatibility with payment
							// "6" or "9".
							isShip = DAPBean.get(arg2).support_cod;
							String selextedbt = DAPBean.get(arg2).shipping_name;
							edtior.putString("spID", shipping);
							edtior.putString("spT", selextedbt);
							edtior.commit();

							// When payment "6" or "9" is already chosen, an option with
							// support_cod "0" is rejected and shipping is cleared. Message 3 is
							// still posted below, with the empty shipping id.
							if (isChecked2) {
								if (isShip.equals("0")) {
									shipping = "";
									edtior.remove("spID");
									edtior.remove("spT");
									edtior.commit();
									chooseBtn.setText("选择物流方式");
									Toast.makeText(AccountActivity.this, "不支持物流代收，请选择其他物流方式", Toast.LENGTH_LONG).show();
								} else {
									chooseBtn.setText(selextedbt);
								}
							} else {
								// With no such payment chosen yet, the choice is recorded in
								// isChecked so that the payment grid can later reject "6" and "9".
								if (isShip.equals("0")) {
									isChecked = true;
									chooseBtn.setText(selextedbt);
								} else {
									isChecked = false;
									chooseBtn.setText(selextedbt);
								}
							}
							MyThreadPool.submit(new Runnable() {
								@Override
								public void run() {
									Message message = new Message();
									message.what = 3;
									mHandler.sendMessage(message);
								}
							});
						}
					});
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
			}
		});
		request.setTag("Distribution");
		Myapplication.getHttpQueues().add(request);
	}

	// Requests the same payandship endpoint as Distribution as a separate call and reads its
	// payment array, leaving out pay_id "11". Both the success path and the error path dismiss the
	// loading dialog started in onCreate.
	private void payment() {
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, DAPurl + userId, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject result) {
				PBean = new ArrayList<PaymentBean>();
				try {
					JSONArray goodListArray;
					String data = result.getString("data");
					JSONObject object = new JSONObject(data);
					goodListArray = object.getJSONArray("payment");
					int aSize = goodListArray.length();

					for (int i = 0; i < aSize; i++) {
						PaymentBean scBean = new PaymentBean();
						if (!goodListArray.getJSONObject(i).getString("pay_id").equals("11")) {
							scBean.pay_name = goodListArray.getJSONObject(i).getString("pay_name");
							scBean.pay_id = goodListArray.getJSONObject(i).getString("pay_id");
							PBean.add(scBean);
						}
					}
				} catch (Exception e) {
				}
				paymentAdapter = new PaymentAdapter(AccountActivity.this, PBean);
				if (spGridViewPay != null) {
					spGridViewPay.setAdapter(paymentAdapter);
					spGridViewPay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
							// Records the tapped position and payment. The saved pID and pT follow
							// the same toggle as the coupons: they are removed if already present
							// and written otherwise.
							pId = arg2;
							paymentAdapter.notifyDataSetInvalidated();
							payment = PBean.get(arg2).pay_id;
							pt = PBean.get(arg2).pay_name;
							String pid = pref.getString("pID", "");
							payChooseBtn.setText(pt);
							if (!pid.equals("")) {
								edtior.remove("pID");
								edtior.remove("pT");
								edtior.commit();
							} else {
								edtior.putString("pID", payment);
								edtior.putString("pT", pt);
								edtior.commit();
							}
							// If the chosen shipping has support_cod "0", payments "6" and "9" are
							// rejected and payment is cleared. Otherwise picking one of them sets
							// isChecked2 for the shipping grid's check.
							if (isChecked) {
								if (payment.equals("6") || payment.equals("9")) {
									payment = "";
									payChooseBtn.setText("选择支付方式");
									Toast.makeText(AccountActivity.this, "不支持物流代收，请选择其他支付方式", Toast.LENGTH_LONG).show();
								} else {
									payChooseBtn.setText(pt);
								}
							} else {
								if (payment.equals("6") || payment.equals("9")) {
									isChecked2 = true;
									payChooseBtn.setText(pt);
								} else {
									isChecked2 = false;
									payChooseBtn.setText(pt);
								}
							}
							// The deposit row is tied to payment "9" right away, before the server
							// recalculation triggered by message 4 arrives.
							if (!payment.equals("9")) {
								reDeposit.setVisibility(View.GONE);
							} else {
								reDeposit.setVisibility(View.VISIBLE);
							}
							MyThreadPool.submit(new Runnable() {
								@Override
								public void run() {
									Message message = new Message();
									message.what = 4;
									mHandler.sendMessage(message);
								}
							});
						}
					});
				}
				dialog.dismiss();

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				dialog.dismiss();
			}
		});
		request.setTag("payment");
		Myapplication.getHttpQueues().add(request);
	}

	// Loads the default address. errcode "1" opens the address list with a marker extra saying it
	// came from this screen. Otherwise it fills addressId and the address labels. Both paths then
	// request a shipping-keyed total, so the totals are loaded once on every address load.
	private void accountUserAddress() {
		JsonObjectRequest userAddr = new JsonObjectRequest(Request.Method.GET, userAdrUrl + userId, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject result) {
				try {
					String errcode = result.getString("errcode");
					if (errcode.equals("1")) {
						Intent intent = new Intent();
						intent.putExtra("fromadd", "AccountActivity");
						intent.setClass(AccountActivity.this, AddressListActivity.class);
						startActivity(intent);
					} else {
						String data = result.getString("data");
						JSONObject object = new JSONObject(data);
						addressId = object.getString("address_id");
						if (spAccountAdrName != null && spAccountAdrId != null && spAccountAdrPhone != null) {
							spAccountAdrName.setText(object.getString("address"));
							spAccountAdrId.setText(object.getString("consignee"));
							spAccountAdrPhone.setText(object.getString("mobile"));
						}
					}
					TotalPrice("d");
				} catch (Exception e) {
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
			}
		});
		userAddr.setTag("userAddress");
		Myapplication.getHttpQueues().add(userAddr);
	}

	// Rebuilds ListBean from goods_list. The first response creates and attaches the adapter, and
	// later ones hand the new list to it through changeData. It dismisses the loading dialog on
	// both success and error.
	private void accGoodsList() {
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, listUrl + userId + "&identity=1" , null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject result) {
				ListBean = new ArrayList<AccountBean>();
				try {
					JSONArray goodListArray;
					String data = result.getString("data");

					JSONObject object = new JSONObject(data);
					goodListArray = object.getJSONArray("goods_list");

					int aSize = goodListArray.length();

					for (int i = 0; i < aSize; i++) {
						AccountBean scBean = new AccountBean();
						scBean.g_rec_id = goodListArray.getJSONObject(i).getString("rec_id");
						scBean.g_goods_name = goodListArray.getJSONObject(i).getString("goods_name");
						scBean.g_market_price = goodListArray.getJSONObject(i).getString("market_price");
						scBean.g_goods_price = goodListArray.getJSONObject(i).getString("goods_price");
						scBean.g_goods_number = goodListArray.getJSONObject(i).getString("goods_number");
						scBean.g_subtotal = goodListArray.getJSONObject(i).getString("subtotal");
						scBean.g_is_gift = goodListArray.getJSONObject(i).getString("is_gift");
						scBean.g_goods_img = goodListArray.getJSONObject(i).getString("goods_img");
						ListBean.add(scBean);
					}

				} catch (Exception e) {
				}

				if (spAccountList != null) {
					if (accountAdapter == null) {
						accountAdapter = new AccountAdapter(AccountActivity.this, ListBean);
						spAccountList.setAdapter(null);
						spAccountList.setAdapter(accountAdapter);
					} else {
						accountAdapter.changeData(ListBean);
					}
				}
				dialog.dismiss();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				dialog.dismiss();
				Toast.makeText(AccountActivity.this, "网络数据加载失败..重新加载！", Toast.LENGTH_LONG).show();
			}
		});
		request.setTag("Account");
		Myapplication.getHttpQueues().add(request);
	}

	// Loads the gift promotions unless errcode is "1". Tapping one saves the postscript, the
	// promotion id, price and every visible price string to preferences, then opens
	// GoodsGiftActivity. initview reads the same keys back when this screen is built again.
	protected void Gift() {
		JsonObjectRequest giftRe = new JsonObjectRequest(Request.Method.GET, giftUrl + userId , null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject result) {
				giftBean = new ArrayList<GiftCartBean>();
				try {
					String errcode = result.getString("errcode");
					if (!errcode.equals("1")) {
						JSONArray giftListArray = result.getJSONArray("data");
						int gSize = giftListArray.length();
						for (int i = 0; i < gSize; i++) {
							GiftCartBean gBean = new GiftCartBean();
							gBean.act_id = giftListArray.getJSONObject(i).getString("act_id");
							gBean.act_name = giftListArray.getJSONObject(i).getString("act_name");
							giftBean.add(gBean);
						}
					}
				} catch (Exception e) {
				}
				gcAdapter = new GiftCartAdapter(AccountActivity.this, giftBean);
				if (giftcartList != null) {
					giftcartList.setAdapter(null);
					giftcartList.setAdapter(gcAdapter);
				}
				if (giftcartList != null) {
					giftcartList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
							String act_id = giftBean.get(arg2).act_id;
							postscript = spAccountSpEditPS.getText().toString();
							String a = spPriceD.getText().toString();
							String b = spPriceDisc.getText().toString();
							String c = spPriceShipdee.getText().toString();
							String d = spPriceShipfee.getText().toString();
							String e = spPriceDeposit.getText().toString();
							edtior.putString("postscript", postscript);
							edtior.putString("act_id", act_id);
							edtior.putString("spPriceDnew", a);
							edtior.putString("pricenew", price + "");
							edtior.commit();
							// Only rows that are currently visible are saved, so initview makes
							// exactly those rows visible again.
							if (reDisc.getVisibility() == View.VISIBLE) {
								edtior.putString("spPriceDiscnew", b);
								edtior.commit();
							}
							if (reShipDee.getVisibility() == View.VISIBLE) {
								edtior.putString("spPriceShipdeenew", c);
								edtior.commit();
							}
							if (reShipfee.getVisibility() == View.VISIBLE) {
								edtior.putString("spPriceShipfeenew", d);
								edtior.commit();
							}
							if (reDeposit.getVisibility() == View.VISIBLE) {
								edtior.putString("spPriceDepositnew", e);
								edtior.commit();
							}
							Intent in = new Intent();
							in.setClass(AccountActivity.this, GoodsGiftActivity.class);
							startActivity(in);
						}
					});
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				Toast.makeText(AccountActivity.this, "网络数据加载失败..重新加载！", Toast.LENGTH_LONG).show();
			}
		});
		giftRe.setTag("gift");
		Myapplication.getHttpQueues().add(giftRe);

	}

	// The address row opens the address list. Each section header toggles its body between gone
	// and visible and swaps the arrow image. The shipping and coupon sections also toggle their
	// grids, the payment section toggles its divider and grid, and the postscript and goods
	// sections toggle their dividers.
	private void linearlayoutBtn() {
		lladdress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("fromadd", "AccountActivity");
				intent.setClass(AccountActivity.this, AddressListActivity.class);
				startActivity(intent);
			}
		});
		spTextDistribution.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (spllexpand1.getVisibility() == View.GONE) {
					spllexpand1.setVisibility(View.VISIBLE);
					spGridViewDistribution.setVisibility(View.VISIBLE);
					spcImg2.setBackgroundResource(R.drawable.arrowdown);
				} else {
					spllexpand1.setVisibility(View.GONE);
					spGridViewDistribution.setVisibility(View.GONE);
					spcImg2.setBackgroundResource(R.drawable.arrow);
				}
			}
		});
		spTextPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (spllexpand2.getVisibility() == View.GONE) {
					spllexpand2.setVisibility(View.VISIBLE);
					apllview1.setVisibility(View.VISIBLE);
					spGridViewPay.setVisibility(View.VISIBLE);
					spcImg3.setBackgroundResource(R.drawable.arrowdown);
				} else {
					spllexpand2.setVisibility(View.GONE);
					apllview1.setVisibility(View.GONE);
					spGridViewPay.setVisibility(View.GONE);
					spcImg3.setBackgroundResource(R.drawable.arrow);
				}
			}
		});
		spTextDiscount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (spllexpand3.getVisibility() == View.GONE) {
					spllexpand3.setVisibility(View.VISIBLE);
					spGridViewCoupons.setVisibility(View.VISIBLE);
					spcImg4.setBackgroundResource(R.drawable.arrowdown);
				} else {
					spllexpand3.setVisibility(View.GONE);
					spGridViewCoupons.setVisibility(View.GONE);
					spcImg4.setBackgroundResource(R.drawable.arrow);
				}
			}
		});
		spTextPS.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (spllexpand4.getVisibility() == View.GONE) {
					spllexpand4.setVisibility(View.VISIBLE);
					apllview2.setVisibility(View.VISIBLE);
					spcImg5.setBackgroundResource(R.drawable.arrowdown);
				} else {
					spllexpand4.setVisibility(View.GONE);
					apllview2.setVisibility(View.GONE);
					spcImg5.setBackgroundResource(R.drawable.arrow);
				}
			}
		});
		spTextList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (spllexpand5.getVisibility() == View.GONE) {
					spllexpand5.setVisibility(View.VISIBLE);
					apllview3.setVisibility(View.VISIBLE);
					spcImg6.setBackgroundResource(R.drawable.arrowdown);
				} else {
					spllexpand5.setVisibility(View.GONE);
					apllview3.setVisibility(View.GONE);
					spcImg6.setBackgroundResource(R.drawable.arrow);
				}
			}
		});

	}

	// Binds the views, then restores state from the "User" preferences: user id, cart count and
	// totals, saved shipping, payment, coupon and postscript, and any price strings cached before
	// visiting the gift screen. Each non-empty cached string fills its label and shows its row.
	private void initview() {
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		// Starts the scroll view at the top.
		scrollview.smoothScrollTo(0, 0);
		accountbackbtn = (ImageButton) findViewById(R.id.accountbackbtn);
		spTextDistribution = (RelativeLayout) findViewById(R.id.spTextDistribution);
		spTextPay = (RelativeLayout) findViewById(R.id.spTextPay);
		spTextDiscount = (RelativeLayout) findViewById(R.id.spTextDiscount);
		spTextPS = (RelativeLayout) findViewById(R.id.spTextPS);
		spTextList = (RelativeLayout) findViewById(R.id.spTextList);
		reCoupons = (RelativeLayout) findViewById(R.id.reCoupons);
		reShipfee = (RelativeLayout) findViewById(R.id.reShipfee);
		giftcartList = (ListView) findViewById(R.id.giftcartList);

		downOrder_surplusMoney_s = (TextView) findViewById(R.id.downOrder_surplusMoney_s);
		downOrder_surplusMoney = (TextView) findViewById(R.id.downOrder_surplusMoney);
		downOrder_surplusMoney_check = (CheckBox) findViewById(R.id.downOrder_surplusMoney_check);

		reDeposit = (RelativeLayout) findViewById(R.id.reDeposit);
		reDisc = (RelativeLayout) findViewById(R.id.reDisc);
		reShipDee = (RelativeLayout) findViewById(R.id.reShipDee);
		lladdress = (LinearLayout) findViewById(R.id.lladdress);
		spllexpand1 = (LinearLayout) findViewById(R.id.spllexpand1);
		spllexpand2 = (LinearLayout) findViewById(R.id.spllexpand2);
		spllexpand3 = (LinearLayout) findViewById(R.id.spllexpand3);
		spllexpand4 = (LinearLayout) findViewById(R.id.spllexpand4);
		spllexpand5 = (LinearLayout) findViewById(R.id.spllexpand5);
		chooseBtn = (Button) findViewById(R.id.chooseBtn);
		payChooseBtn = (Button) findViewById(R.id.payChooseBtn);
		spAccountMsg = (Button) findViewById(R.id.spAccountMsg);
		spAccountList = (ListView) findViewById(R.id.spAccountList);
		spTextListNum = (TextView) findViewById(R.id.spTextListNum);
		spAccountAdrName = (TextView) findViewById(R.id.spAccountAdrName);
		spAccountAdrId = (TextView) findViewById(R.id.spAccountAdrId);
		spAccountAdrPhone = (TextView) findViewById(R.id.spAccountAdrPhone);
		spPriceM = (TextView) findViewById(R.id.spPriceM);
		spPriceD = (TextView) findViewById(R.id.spPriceD);
		spPriceCoupons = (TextView) findViewById(R.id.spPriceCoupons);
		spPriceDeposit = (TextView) findViewById(R.id.spPriceDeposit);
		spPriceDisc = (TextView) findViewById(R.id.spPriceDisc);
		spPriceShipfee = (TextView) findViewById(R.id.spPriceShipfee);
		spPriceShipdee = (TextView) findViewById(R.id.spPriceShipdee);
		spGridViewDistribution = (GridView) findViewById(R.id.spGridViewDistribution);
		spGridViewPay = (GridView) findViewById(R.id.spGridViewPay);
		spGridViewCoupons = (GridView) findViewById(R.id.spGridViewCoupons);
		apllview1 = findViewById(R.id.apllview1);
		apllview2 = findViewById(R.id.apllview2);
		apllview3 = findViewById(R.id.apllview3);
		spcImg2 = (ImageView) findViewById(R.id.spcImg2);
		spcImg3 = (ImageView) findViewById(R.id.spcImg3);
		spcImg4 = (ImageView) findViewById(R.id.spcImg4);
		spcImg5 = (ImageView) findViewById(R.id.spcImg5);
		spcImg6 = (ImageView) findViewById(R.id.spcImg6);
		spcImg2.setBackgroundResource(R.drawable.arrow);
		spcImg3.setBackgroundResource(R.drawable.arrow);
		spcImg4.setBackgroundResource(R.drawable.arrow);
		spcImg5.setBackgroundResource(R.drawable.arrow);
		spcImg6.setBackgroundResource(R.drawable.arrow);

		spAccountSpEditPS = (EditText) findViewById(R.id.spAccountSpEditPS);
		pref = getSharedPreferences("User", Context.MODE_PRIVATE);
		edtior = pref.edit();
		userId = pref.getString("user_id", "");
		String num = pref.getString("oneNum", "0");
		amount = pref.getString("twoAmount", "0");
		tPrice = pref.getString("threetPrice", "¥0.00元");
		spTextListNum.setText(num);
		spPriceM.setText(tPrice);
		// Both the goods total and the amount due start from the saved total text, until a cached
		// spPriceDnew or a TotalPrice response replaces them.
		spPriceD.setText(tPrice);

		shipping = pref.getString("spID", "");
		payment = pref.getString("pID", "");
		bonus_id = pref.getString("bID", "");
		postscript = pref.getString("postscript", "");
		String st = pref.getString("spT", "请选择配送方式");
		String pt = pref.getString("pT", "请选择支付方式");
		String bt = pref.getString("bT", "");
		String a = pref.getString("spPriceDnew", "");
		String b = pref.getString("spPriceDiscnew", "");
		String c = pref.getString("spPriceShipdeenew", "");
		String d = pref.getString("spPriceShipfeenew", "");
		String e = pref.getString("spPriceDepositnew", "");
		pref.getString("spPriceCouponsnew", "");
		String pr = pref.getString("pricenew", "");
		// Restores the price saved by the gift screen round trip. For example, "90.0" gives 90.0f.
		if (!pr.equals("")) {
			price = Float.parseFloat(pr);
		}
		if (!a.equals("")) {
			spPriceD.setText(a);
		}
		// The accent colour is applied to spPriceCoupons in each of these blocks, not to the label
		// each block fills.
		if (!bonus_id.equals("")) {
			spPriceCoupons.setText(bt);
			spPriceCoupons.setTextColor(Color.parseColor("#ff6600"));
			reCoupons.setVisibility(View.VISIBLE);
		}
		if (!b.equals("")) {
			spPriceDisc.setText(b);
			spPriceCoupons.setTextColor(Color.parseColor("#ff6600"));
			reDisc.setVisibility(View.VISIBLE);
		}
		if (!c.equals("")) {
			spPriceShipdee.setText(c);
			spPriceCoupons.setTextColor(Color.parseColor("#ff6600"));
			reShipDee.setVisibility(View.VISIBLE);
		}
		if (!d.equals("")) {
			spPriceShipfee.setText(d);
			spPriceCoupons.setTextColor(Color.parseColor("#ff6600"));
			reShipfee.setVisibility(View.VISIBLE);
		}
		if (!e.equals("")) {
			spPriceDeposit.setText(e);
			spPriceCoupons.setTextColor(Color.parseColor("#ff6600"));
			reDeposit.setVisibility(View.VISIBLE);
		}
		spAccountSpEditPS.setText(postscript);
		chooseBtn.setText(st);
		payChooseBtn.setText(pt);

		// The parameter isChecked shadows the field of the same name. Checking the box uses the
		// balance up to the amount due and posts message 5 for a surplus recalculation, and
		// unchecking sets the balance use to zero and posts message 4.
		downOrder_surplusMoney_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				String surplus = spPriceD.getText().toString();
				Double usem = Double.parseDouble(surplus.substring(1, surplus.length() - 1));
				if (isChecked) {
					// Example with an amount due of "¥90.0元" (90.0). A balance of 120 uses 90 and
					// leaves 30.0, while a balance of 50 uses all 50 and leaves 0.
					if (surplusMoney >= usem) {
						useSurplusMoney = usem;
						// Rounds half-up to two decimals. For example, a remainder of 30.456 gives
						// 3046.1, which floors to 3046 and divides back to 30.46.
						String st = "剩余余额：" + Math.floor((surplusMoney - usem) * 100 + 0.5) / 100 + "元";
						downOrder_surplusMoney_s.setText(st);
						Toast.makeText(AccountActivity.this, "恭喜您的本次订单金额可以全部使用余额支付", Toast.LENGTH_LONG).show();
					} else {
						useSurplusMoney = surplusMoney;
						downOrder_surplusMoney_s.setText("剩余余额：0.00.元");
					}
					downOrder_surplusMoney_s.setVisibility(View.VISIBLE);
					mHandler.sendEmptyMessage(5);
				} else {
					downOrder_surplusMoney_s.setVisibility(View.GONE);
					useSurplusMoney = 0.00;
					mHandler.sendEmptyMessage(4);
				}
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean t = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			String userID = sps.getString("userID", "");
			if (userID.equals("")) {
				edtior.putBoolean("login2", false);
				edtior.commit();
				edtior.remove("pID");
				edtior.remove("bID");
				edtior.remove("postscript");
				edtior.remove("bT");
				edtior.remove("pT");
				edtior.remove("pricenew");
				edtior.remove("spPriceDnew");
				edtior.remove("spPriceDiscnew");
				edtior.remove("spPriceShipdeenew");
				edtior.remove("spPriceShipfeenew");
				edtior.remove("spPriceDepositnew");
				edtior.commit();
				myapp.getOnlyTabHost().setCurrentTab(3);
				myapp.getRb4().setChecked(true);
				AppClose.getInstance().exit();
			} else {
				finish();
			}
		} else {
			t = super.onKeyDown(keyCode, event);
		}
		return t;
	}

	// Broadcasts the "ExitApp" action, then finishes this activity.
	protected void myExit() {
		Intent intent = new Intent();
		intent.setAction("ExitApp");
		this.sendBroadcast(intent);
		super.finish();
	}

	// Created while the activity is constructed on the main thread, so handleMessage runs on the
	// main thread even when messages are sent from pool threads.
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The six loads run in parallel and their responses can arrive in any order. The
			// address response starts the first total calculation.
			case 1:
				accountUserAddress();// 收货地址
				Gift();
				Distribution();
				payment();
				accGoodsList();
				Coupons_zengpin();
				break;
			case 2:
				Settlement();
				break;
			// Shipping changed: the recalculation is keyed "d", unless the balance box is checked,
			// in which case the surplus call also carries the payment id and the balance amount.
			case 3:
				key = "d";
				if (downOrder_surplusMoney_check.isChecked())
					TotalPrice("surplus");
				else
					TotalPrice(key);
				break;
			// Payment changed, or the balance box was unchecked: the recalculation is keyed "p",
			// unless the box is checked, which switches it to a surplus recalculation.
			case 4:
				key = "p";
				if (downOrder_surplusMoney_check.isChecked())
					TotalPrice("surplus");
				else
					TotalPrice(key);
				break;
			// Balance box checked: the recalculation includes useSurplusMoney.
			case 5:
				TotalPrice("surplus");
				break;
			}
			super.handleMessage(msg);
		}
	};

	// Row holder shared by all three adapters, which inflate the same item layout. support_cod
	// shows the shipping flag or the pay id, and checkedRelative carries the highlight background.
	static class ViewHolder {
		public TextView spAccItemBtn;
		public TextView support_cod;
		public RelativeLayout checkedRelative;
	}

	// Shows shipping options and highlights the row at dId. It keeps a reference to the list it is
	// given, not a copy, so close() empties DAPBean itself.
	private class DistributionAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<DistributionAndPayBean> mlist;
		ViewHolder viewHolder;

		public DistributionAdapter(Context context, List<DistributionAndPayBean> list) {
			this.mInflater = LayoutInflater.from(context);
			this.mlist = list;
		}

		public void close() {
			if (this.mlist != null) {
				mlist.clear();
				mlist = null;
			}
		}

		public int getCount() {
			return this.mlist.size();
		}

		public Object getItem(int position) {
			return this.mlist.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView and its tagged holder when the list recycles a row, and only inflates
		 * and looks up the child views for a new row.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.sp_accountitem, null);
				viewHolder.spAccItemBtn = (TextView) convertView.findViewById(R.id.spAccItemBtn);
				viewHolder.support_cod = (TextView) convertView.findViewById(R.id.support_cod);
				viewHolder.checkedRelative = (RelativeLayout) convertView.findViewById(R.id.checkedRelative);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			DistributionAndPayBean bean = this.mlist.get(position);

			viewHolder.spAccItemBtn.setText(bean.shipping_name);
			viewHolder.support_cod.setText(bean.support_cod);

			if (position == dId) {
				viewHolder.checkedRelative.setBackgroundResource(R.drawable.logis_everyone_bg_hover);
			} else {
				viewHolder.checkedRelative.setBackgroundResource(R.drawable.logis_everyone_bg);
			}

			return convertView;
		}
	}

	// Shows payment options and highlights the row at pId. The support_cod text slot shows the pay
	// id.
	public class PaymentAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<PaymentBean> mlist;

		public PaymentAdapter(Context context, List<PaymentBean> list) {
			this.mInflater = LayoutInflater.from(context);
			this.mlist = list;
		}

		public int getCount() {
			return this.mlist.size();
		}

		public Object getItem(int position) {
			return this.mlist.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.sp_accountitem, null);
				viewHolder.spAccItemBtn = (TextView) convertView.findViewById(R.id.spAccItemBtn);
				viewHolder.support_cod = (TextView) convertView.findViewById(R.id.support_cod);
				viewHolder.checkedRelative = (RelativeLayout) convertView.findViewById(R.id.checkedRelative);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			PaymentBean bean = this.mlist.get(position);

			viewHolder.spAccItemBtn.setText(bean.pay_name);
			viewHolder.support_cod.setText(bean.pay_id);
			if (position == pId) {
				viewHolder.checkedRelative.setBackgroundResource(R.drawable.logis_everyone_bg_hover);

			} else {
				viewHolder.checkedRelative.setBackgroundResource(R.drawable.logis_everyone_bg);
			}

			return convertView;
		}
	}

	// Highlights every coupon whose isCheck is set. Several gift coupons can be highlighted at
	// once, while changeCoupons keeps bonus coupons to a single highlight.
	public class CouponsAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<CouponsBean> mlist;

		public CouponsAdapter(Context context, List<CouponsBean> list) {
			this.mInflater = LayoutInflater.from(context);
			this.mlist = list;
		}

		public int getCount() {
			return this.mlist.size();
		}

		public Object getItem(int position) {
			return this.mlist.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.sp_accountitem, null);
				viewHolder.spAccItemBtn = (TextView) convertView.findViewById(R.id.spAccItemBtn);
				viewHolder.support_cod = (TextView) convertView.findViewById(R.id.support_cod);
				viewHolder.checkedRelative = (RelativeLayout) convertView.findViewById(R.id.checkedRelative);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			CouponsBean bean = this.mlist.get(position);

			viewHolder.spAccItemBtn.setText(bean.type_name);
			if (bean.isCheck) {
				viewHolder.checkedRelative.setBackgroundResource(R.drawable.logis_everyone_bg_hover);
			} else {
				viewHolder.checkedRelative.setBackgroundResource(R.drawable.logis_everyone_bg);
			}
			return convertView;
		}

	}

	@Override
	protected void onDestroy() {
		Myapplication.getHttpQueues().cancelAll("accTotalprice");
		Myapplication.getHttpQueues().cancelAll("Settlement");
		Myapplication.getHttpQueues().cancelAll("deletecart22");
		Myapplication.getHttpQueues().cancelAll("deletecart");
		Myapplication.getHttpQueues().cancelAll("Distribution");
		Myapplication.getHttpQueues().cancelAll("payment");
		Myapplication.getHttpQueues().cancelAll("userAddress");
		Myapplication.getHttpQueues().cancelAll("Account");
		Myapplication.getHttpQueues().cancelAll("Coupons033");
		// Must run before couponsBean is cleared below, since addZengpin returns early on a null
		// or empty list. Its response does nothing for del 2.
		addZengpin(2, 0);
		downOrder_surplusMoney_check.setOnCheckedChangeListener(null);
		downOrder_surplusMoney_check = null;
		downOrder_surplusMoney = null;
		downOrder_surplusMoney_s = null;

		if (accountbackbtn != null) {
			accountbackbtn.setOnClickListener(null);
			accountbackbtn = null;
		}
		if (spTextDistribution != null) {
			spTextDistribution.setOnClickListener(null);
			spTextDistribution = null;
		}
		if (spTextPay != null) {
			spTextPay.setOnClickListener(null);
			spTextPay = null;
		}
		if (spTextDiscount != null) {
			spTextDiscount.setOnClickListener(null);
			spTextDiscount = null;
		}
		if (spTextList != null) {
			spTextList.setOnClickListener(null);
			spTextList = null;
		}
		if (spTextPS != null) {
			spTextPS.setOnClickListener(null);
			spTextPS = null;
		}
		if (reCoupons != null) {
			reCoupons.setVisibility(View.VISIBLE);
			reCoupons = null;
		}
		if (reDeposit != null) {
			reDeposit.setVisibility(View.VISIBLE);
			reDeposit = null;
		}
		if (reDisc != null) {
			reDisc.setVisibility(View.VISIBLE);
			reDisc = null;
		}

		if (lladdress != null) {
			lladdress.setOnClickListener(null);
			lladdress = null;
		}
		if (spllexpand1 != null) {
			spllexpand1.setVisibility(View.VISIBLE);
			spllexpand1 = null;
		}
		if (spllexpand2 != null) {
			spllexpand2.setVisibility(View.VISIBLE);
			spllexpand2 = null;
		}
		if (spllexpand3 != null) {
			spllexpand3.setVisibility(View.VISIBLE);
			spllexpand3 = null;
		}
		if (spllexpand4 != null) {
			spllexpand4.setVisibility(View.VISIBLE);
			spllexpand4 = null;
		}
		if (spllexpand5 != null) {
			spllexpand5.setVisibility(View.VISIBLE);
			spllexpand5 = null;
		}
		if (spAccountAdrPhone != null) {
			spAccountAdrPhone = null;
		}
		if (chooseBtn != null) {

			chooseBtn = null;
		}
		if (payChooseBtn != null) {
			payChooseBtn = null;
		}
		if (spAccountMsg != null) {
			spAccountMsg.setOnClickListener(null);
			spAccountMsg = null;
		}
		if (spAccountList != null) {
			spAccountList.setAdapter(null);
			spAccountList = null;
		}
		if (apllview1 != null) {
			apllview1.setVisibility(View.VISIBLE);
			apllview1 = null;
		}
		if (apllview2 != null) {
			apllview2.setVisibility(View.VISIBLE);
			apllview2 = null;
		}
		if (apllview3 != null) {
			apllview3.setVisibility(View.VISIBLE);
			apllview3 = null;
		}
		spPriceShipfee = null;
		spPriceShipdee = null;
		spTextListNum = null;
		spAccountAdrName = null;
		spAccountAdrId = null;
		if (spGridViewDistribution != null) {
			spGridViewDistribution.setOnItemClickListener(null);
			spGridViewDistribution.setAdapter(null);
			spGridViewDistribution = null;
		}
		if (spGridViewPay != null) {
			spGridViewPay.setOnItemClickListener(null);
			spGridViewPay.setAdapter(null);
			spGridViewPay = null;
		}

		spPriceM = null;
		spPriceD = null;
		spPriceCoupons = null;
		spPriceDeposit = null;
		spPriceDisc = null;
		if (spGridViewCoupons != null) {
			spGridViewCoupons.setAdapter(null);
			spGridViewCoupons.setOnItemClickListener(null);
			spGridViewCoupons = null;
		}
		if (spcImg2 != null) {
			spcImg2.setBackgroundResource(0);
			spcImg2 = null;
		}
		if (spcImg3 != null) {
			spcImg3.setBackgroundResource(0);
			spcImg3 = null;
		}
		if (spcImg4 != null) {
			spcImg4.setBackgroundResource(0);
			spcImg4 = null;
		}
		if (spcImg5 != null) {
			spcImg5.setBackgroundResource(0);
			spcImg5 = null;
		}
		if (spcImg6 != null) {
			spcImg6.setBackgroundResource(0);
			spcImg6 = null;
		}
		// close() empties the list object shared with DAPBean, so the DAPBean.clear() below finds
		// it already empty.
		if (distributionAdapter != null) {
			distributionAdapter.close();
			distributionAdapter = null;
		}
		paymentAdapter = null;
		couponsAdapter = null;
		if (gcAdapter != null) {
			gcAdapter.close();
			gcAdapter = null;
		}
		if (accountAdapter != null) {
			accountAdapter.close();
			accountAdapter = null;
		}

		if (giftBean != null) {
			giftBean.clear();
			giftBean = null;
		}

		if (ListBean != null) {
			ListBean.clear();
			ListBean = null;
		}
		if (DAPBean != null) {
			DAPBean.clear();
			DAPBean = null;
		}
		if (PBean != null) {
			PBean.clear();
			PBean = null;
		}
		if (couponsBean != null) {
			couponsBean.clear();
			couponsBean = null;
		}
		spAccountSpEditPS = null;
		listUrl = null;
		userAdrUrl = null;
		DAPurl = null;
		CouponUrl = null;
		settlementUrl = null;
		TotalUrlPay = null;
		TotalUrlDis = null;
		giftUrl = null;
		deleteUrl = null;
		if (giftcartList != null) {
			giftcartList.setOnItemClickListener(null);
			giftcartList.setAdapter(null);
			giftcartList = null;
		}
		tPrice = null;
		amount = null;
		userId = null;
		dPrice = null;
		dPriceF = null;
		addressId = null;
		shipping = null;
		payment = null;
		bonus_id = null;
		postscript = null;
		pt = null;
		couponPrice = null;
		deposit = null;
		depositF = null;
		shipfee = null;
		shipDee = null;
		shipDeeF = null;
		key = null;
		isShip = null;
		setContentView(R.layout.a);
		super.onDestroy();
		super.onDestroy();
	}

}
