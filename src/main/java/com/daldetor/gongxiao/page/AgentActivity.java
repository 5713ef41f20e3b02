/*
 * Drives a full-screen popup through which a logged-in user applies to become a supplier's agent
 * at province, city or county level. showWindow first queues the agent_set GET for the supplier.
 * It then inflates the popup, wires its buttons and fills three cascading wheels from the
 * province_data.xml asset. The GET response later fills the term fields, builds one contract HTML
 * per level and hides levels whose target is "0.00". Pressing confirm shows the chosen level's
 * contract and records that level in area, and the go button then posts the application through
 * agentSumbit. close, run after cancel or a successful post, drops every view, listener and data
 * field, uid and clas included.
 */
package com.daldetor.gongxiao.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.cascade.model.CityModel;
import com.daldetor.gongxiao.cascade.model.DistrictModel;
import com.daldetor.gongxiao.cascade.model.ProvinceModel;
import com.daldetor.gongxiao.cascade.service.XmlParserHandler;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.wheel.widget.adapters.ArrayWheelAdapter;
import com.daldetor.gongxiao.widget.OnWheelChangedListener;
import com.daldetor.gongxiao.widget.WheelView;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Not an Android Activity: a plain holder of popup state, built with a Context, the user id and
 * the name of the calling screen.
 */
public class AgentActivity {
	private PopupWindow popupWindow;
	private View pwview;
	private Context context;
	private CheckBox agent_rb;
	private LinearLayout agent_close; // 取消
	private Button btn_confirm;// 确定
	private ImageView agent_go;
	private WebView agent_web;
	private RadioButton agent_provinceRB, agent_cityRB, agent_areaRB;
	private LinearLayout agent_addressLL;
	private TextView agent_no;
	private TextView agent_address;
	/**
	 * Agent terms from the agent_set response, each HTML-escaped with TextUtils.htmlEncode before
	 * it is pasted into contract markup. They start as "0" and keep their values until a response
	 * whose data is an object arrives. A level target of "0.00" hides that level's radio button,
	 * and close sets them all to null.
	 */
	private String agent_province = "0", agent_city = "0", agent_county = "0",
			province_margin = "0", city_margin = "0", county_margin = "0",
			rebate_price1 = "0", rebate1 = "0", rebate_price2 = "0",
			rebate2 = "0", rebate_price3 = "0", rebate3 = "0",
			rebate_price4 = "0", rebate4 = "0", support = "0",
			other_terms = "0", pay_id1 = "0";
	/**
	 * Contract HTML for province, city and county level, plus contract, which lists all three
	 * levels at once. They stay empty until the agent_set response arrives, so pressing confirm
	 * before that parses an empty string and shows a blank page.
	 */
	private String contract = "", contractP = "", contractC = "", contractA = "";
	/**
	 * Last contract parsed by Jsoup; its toString output is what the WebView loads.
	 */
	private Document dc;
	/**
	 * Set once all three level targets are "0.00", so no level is on offer; the go button then
	 * submits without a confirmed region.
	 */
	private boolean boo = false;
	/**
	 * clas names the screen to refresh after a successful post, and uid is the user id, with "0"
	 * meaning not logged in. area is the chosen level: "1" province, "2" city, "3" county, and
	 * null until confirm sets it.
	 */
	private String clas, uid,area;

	public AgentActivity() {
	}

	/**
	 * Keeps the context for inflating views, reading assets and showing toasts; uid and clas are
	 * read by the go button and by the post's success handler.
	 */
	public AgentActivity(Context context, String uid, String clas) {
		this.context = context;
		this.clas = clas;
		this.uid = uid;
	}

	/**
	 * id, ids and info pass untouched to agentSumbit as goods_id, goods_ids and info, and sid is
	 * the supplier id for both requests. The agent_set request is queued before any view exists,
	 * and its handler touches the views found below, checking several of them for null first.
	 */
	@SuppressLint("InflateParams")
	public void showWindow(View parent, final String id, final JSONObject ids,final String info, final String sid) {
		agentdata(sid);
		// Inflated without a root because the PopupWindow hosts the view; its size comes from the
		// MATCH_PARENT arguments below.
		pwview = LayoutInflater.from(context).inflate(R.layout.popupwindow_anent, null);
		agent_provinceRB = (RadioButton) pwview.findViewById(R.id.agent_province);
		agent_cityRB = (RadioButton) pwview.findViewById(R.id.agent_city);
		agent_areaRB = (RadioButton) pwview.findViewById(R.id.agent_area);
		agent_no = (TextView) pwview.findViewById(R.id.agent_no);
		agent_address = (TextView) pwview.findViewById(R.id.agent_address);
		agent_close = (LinearLayout) pwview.findViewById(R.id.agent_close);
		agent_addressLL = (LinearLayout) pwview.findViewById(R.id.agent_addressLL);

		mViewProvince = (WheelView) pwview.findViewById(R.id.agent_id_province);
		mViewCity = (WheelView) pwview.findViewById(R.id.agent_id_city);
		mViewDistrict = (WheelView) pwview.findViewById(R.id.agent_id_district);
		btn_confirm = (Button) pwview.findViewById(R.id.agent_btn_confirm);
		agent_web = (WebView) pwview.findViewById(R.id.agent_web);
		agent_go = (ImageView) pwview.findViewById(R.id.agent_go);
		agent_rb = (CheckBox) pwview.findViewById(R.id.agent_rb);

		// MATCH_PARENT in both directions makes the popup cover the window, and focusable lets it
		// take input ahead of the screen behind it.
		popupWindow = new PopupWindow(pwview, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow.setAnimationStyle(R.style.ThemeActivity2);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(null);
		pwview.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int popupWidth = pwview.getMeasuredWidth();
		int popupHeight = pwview.getMeasuredHeight();
		int[] location = new int[] { popupWidth, popupHeight };
		parent.getLocationOnScreen(location);
		// With NO_GRAVITY the x and y offsets are the parent's width and height, measured from the
		// window's top-left corner.
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY,
				parent.getWidth(), parent.getHeight());
		// JavaScript is enabled for the contract pages, since the province contract and the
		// combined one each carry a small script.
		agent_web.getSettings().setJavaScriptEnabled(true);// 启用js  
		// The agreement box starts checked, so only unchecking it blocks the submit.
		agent_rb.setChecked(true);
		agent_go.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				 // Three cases: not logged in, nothing on offer (boo), or the normal case where a
				 // region must have been confirmed. agent_address is only filled by the confirm
				 // button, so empty text means no level was confirmed. The popup is dismissed
				 // right after the post is queued, before its answer arrives; close runs later
				 // from the success handler.
				 if (uid.equals("0")) {
					Toast.makeText(context, "提示：请先登录账号！", 500).show();
				} else if (boo) {
					if (agent_rb.isChecked()) {
						agentSumbit(id, ids, mCurrentProviceName,
								mCurrentCityName, mCurrentDistrictName,
								info, sid);
						popupWindow.dismiss();
					} else {
						Toast.makeText(context, "提示：同意签订合同后提交！",
								500).show();
					}
				} else {
					if (agent_rb.isChecked()
							&& !agent_address.getText().toString()
									.equals("")) {
						agentSumbit(id, ids, mCurrentProviceName,
								mCurrentCityName, mCurrentDistrictName,
								info, sid);
						popupWindow.dismiss();
					} else {
						Toast.makeText(context,
								"提示：请选择代理区域和同意签订合同后提交！",
								500).show();
					}
				}
				
			}
		});
		// Cancel dismisses first because close only drops references and never dismisses the
		// window itself.
		agent_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				close();
			}
		});
		// 监听确定选择按钮
		btn_confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Blanks the WebView before choosing, so the page stays empty when no level radio
				// is checked or the county check below fails.
				agent_web.loadDataWithBaseURL(null, "", "text/html", "utf-8",
						null);
				// The listener unchecks the level radios against each other, so normally only one
				// of the three blocks below runs. Each one writes the address label, re-parses
				// that level's contract through Jsoup, records area and swaps the wheel panel for
				// the contract view.
				if (agent_provinceRB.isChecked()) {
					agent_address.setText(mCurrentProviceName);
					dc = null;
					dc = Jsoup.parse(contractP);
					area="1";
					agent_web.setVisibility(View.VISIBLE);
					agent_addressLL.setVisibility(View.GONE);
					agent_web.loadDataWithBaseURL(null, dc.toString(),
							"text/html", "utf-8", null);
				}
				if (agent_cityRB.isChecked()) {
					agent_address.setText(mCurrentProviceName
							+ mCurrentCityName);
					dc = null;
					dc = Jsoup.parse(contractC);
					area="2";
					agent_web.setVisibility(View.VISIBLE);
					agent_addressLL.setVisibility(View.GONE);
					agent_web.loadDataWithBaseURL(null, dc.toString(),
							"text/html", "utf-8", null);
				}
				if (agent_areaRB.isChecked()) {
					// County level needs a real district. mCurrentZipCode is "0" when updateAreas
					// found no zip code for the district, and "请选择" is rejected as a district
					// name. For example, a city whose first district is "请选择" is refused until the
					// district wheel is moved.
					if (mCurrentZipCode.equals("0")
							|| mCurrentDistrictName.equals("请选择")) {
						Toast.makeText(context, "提示：请选择详细地理位置！", 800)
								.show();
					} else {
						agent_address.setText(mCurrentProviceName
								+ mCurrentCityName + mCurrentDistrictName);
						dc = null;
						dc = Jsoup.parse(contractA);
						area="3";
						agent_web.setVisibility(View.VISIBLE);
						agent_addressLL.setVisibility(View.GONE);
						agent_web.loadDataWithBaseURL(null, dc.toString(),
								"text/html", "utf-8", null);
					}
				}
			}
		});
		// Listeners are attached only when all three radios were found, and separately only when
		// all three wheels were found; setUpData runs only in the second case, since it drives all
		// three wheels.
		if (agent_provinceRB == null || agent_cityRB == null
				|| agent_areaRB == null) {

		} else {
			agent_provinceRB.setOnClickListener(listener);
			agent_cityRB.setOnClickListener(listener);
			agent_areaRB.setOnClickListener(listener);
		}
		if (mViewProvince == null || mViewCity == null || mViewDistrict == null) {
		} else {
			mViewProvince.addChangingListener(onWheelChangedListener);
			mViewCity.addChangingListener(onWheelChangedListener);
			mViewDistrict.addChangingListener(onWheelChangedListener);
			setUpData();
		}
	}

	/**
	 * GET of the supplier's agent settings. The "data" member is either an object or null, and
	 * getString reports a JSON null as the text "null". A missing key inside data throws
	 * JSONException, which is only printed; fields read before it stay assigned and the contracts
	 * after it are not built.
	 */
	private void agentdata(String sid) {
		String url = AddressData.URLhead + "index.php?c=user&a=agent_set&supplier_id="+sid;
		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject arg0) {
						try {
							if (!arg0.getString("data").equals("null")) {
								JSONObject obt = arg0.getJSONObject("data");
								// Escaping keeps server text literal in the contract: a term such
								// as a<b shows as text instead of opening a tag.
								agent_province = TextUtils.htmlEncode(obt
										.getString("agent_province"));
								agent_city = TextUtils.htmlEncode(obt.getString("agent_city"));
								agent_county = TextUtils.htmlEncode(obt.getString("agent_county"));
								province_margin = TextUtils.htmlEncode(obt.getString("province_margin"));
								city_margin = TextUtils.htmlEncode(obt.getString("city_margin"));
								county_margin = TextUtils.htmlEncode(obt.getString("county_margin"));
								rebate_price1 = TextUtils.htmlEncode(obt.getString("rebate_price1"));
								rebate1 = TextUtils.htmlEncode(obt.getString("rebate1"));
								rebate_price2 = TextUtils.htmlEncode(obt.getString("rebate_price2"));
								rebate2 = TextUtils.htmlEncode(obt.getString("rebate2"));
								rebate_price3 = TextUtils.htmlEncode(obt.getString("rebate_price3"));
								rebate3 = TextUtils.htmlEncode(obt.getString("rebate3"));
								rebate_price4 = TextUtils.htmlEncode(obt.getString("rebate_price4"));
								rebate4 = TextUtils.htmlEncode(obt.getString("rebate4"));
								support = TextUtils.htmlEncode(obt.getString("supports"));
								other_terms = TextUtils.htmlEncode(obt
										.getString("other_terms"));
								pay_id1 = TextUtils.htmlEncode(obt.getString("pay_ids"));
								// A level is hidden only when its target is exactly the text
								// "0.00"; "0" or "0.0" would keep it visible.
								if (agent_province.equals("0.00") && agent_provinceRB != null)
									agent_provinceRB.setVisibility(View.GONE);
								if (agent_city.equals("0.00") && agent_cityRB != null)
									agent_cityRB.setVisibility(View.GONE);
								if (agent_county.equals("0.00") && agent_areaRB != null)
									agent_areaRB.setVisibility(View.GONE);
								// boo is only ever set to true here, never back to false, so once
								// one response offers no level it stays true for this instance.
								if (agent_province.equals("0.00")
										&& agent_city.equals("0.00")
										&& agent_county.equals("0.00")) {
									boo = true;
								}
								// Shows the no-agency notice and hides all three level choices.
								if (boo && agent_no != null) {
									agent_no.setVisibility(View.VISIBLE);
									agent_provinceRB.setVisibility(View.GONE);
									agent_cityRB.setVisibility(View.GONE);
									agent_areaRB.setVisibility(View.GONE);
								}
								// Each per-level contract repeats one template with that level's
								// target and margin, while the four rebate rows, support, other
								// terms and payment method are the same for every level. For
								// example, agent_province "50" and province_margin "5" give
								// "1、代理目标要求：50万元/年省级代理；" and "2、代理合作保证金：5万元/省级保证金；".
								contractP = "<html><head><meta charset=\"utf-8\"/>"
										+ "<style>body,div,p{ margin:0; padding:0; list-style:none; border:none;}"
										+ ".condition{ width:%f;  overflow:auto;}"
										+ ".condition p{font-family:微软雅黑; font-size:12px;color:#444; margin-left:15px; margin-top:5px; line-height:20px;}</style>"
										+ "<script type='text/javascript'>function c1() {if(document.getElementById('province4_1').checked==true){document.getElementById('province4_1').value='888';}else{document.getElementById('province4_1').value='666';}  }</script></head><body>"
										+ "<div><div class=\"condition\">"
										+ "<p>1、代理目标要求："
										+ agent_province
										+ "万元/年省级代理；"
										+ "<br/>"
										+ "2、代理合作保证金："
										+ province_margin
										+ "万元/省级保证金；不合作3个月后退回保证金。"
										+ "<br/>"
										+ "3、任务达成激励："
										+ "<br/>"
										+ "&nbsp &nbsp &nbsp &nbsp &nbsp &nbsp &nbsp"
										+ "①达成"
										+ rebate_price1
										+ "万元返利"
										+ rebate1
										+ "；"
										+ "<br/>"
										+ "&nbsp &nbsp &nbsp &nbsp &nbsp &nbsp &nbsp"
										+ "②达成"
										+ rebate_price2
										+ "万元返利"
										+ rebate2
										+ "；"
										+ "<br/>"
										+ "&nbsp &nbsp &nbsp &nbsp &nbsp &nbsp &nbsp"
										+ "③达成"
										+ rebate_price3
										+ "万元返利"
										+ rebate3
										+ ";"
										+ "<br/>"
										+ "&nbsp &nbsp &nbsp &nbsp &nbsp &nbsp &nbsp"
										+ "④达成"
										+ rebate_price4
										+ "万元返利"
										+ rebate4
										+ "。<br/>"
										+ "4、市场支持："
										+ support
										+ "。<br/>"
										+ "5、其他条款："
										+ other_terms
										+ "。<br/>"
										+ "6、支付方式："
										+ pay_id1
										+ "。<br/>"
										+ "</p></div></div></body><html>";
								contractC = "<html><head><meta charset=\"utf-8\"/>"
										+ "<style>body,div,p{ margin:0; padding:0; list-style:none; border:none;}"
										+ ".condition{ width:%f;  overflow:auto;}"
										+ ".condition p{font-family:微软雅黑; font-size:12px;color:#444; margin-left:15px; margin-top:5px; line-height:20px;}"
										+ "</style></head><body>"
										+ "<div><div class=\"condition\">"
										+ "<p>1、代理目标要求："
										+ agent_city
										+ "万元/年市级代理；"
										+ "<br/>"
										+ "2、代理合作保证金："
										+ city_margin
										+ "万元/市级保证金；不合作3个月后退回保证金。"
										+ "<br/>"
										+ "3、任务达成激励："
										+ "<br/>"
										+ "&nbsp &nbsp &nbsp &nbsp &nbsp &nbsp &nbsp"
										+ "①达成"
										+ rebate_price1
										+ "万元返利"
										+ rebate1
										+ "；"
										+ "<br/>"
										+ "&nbsp &nbsp &nbsp &nbsp &nbsp &nbsp &nbsp"
										+ "②达成"
										+ rebate_price2
										+ "万元返利"
										+ rebate2
										+ "；"
										+ "<br/>"
										+ "&nbsp &nbsp &nbsp &nbsp &nbsp &nbsp &nbsp"
										+ "③达成"
										+ rebate_price3
										+ "万元返利"
										+ rebate3
										+ ";"
										+ "<br/>"
										+ "&nbsp &nbsp &nbsp &nbsp &nbsp &nbsp &nbsp"
										+ "④达成"
										+ rebate_price4
										+ "万元返利"
										+ rebate4
										+ "。<br/>"
										+ "4、市场支持："
										+ support
										+ "。<br/>"
										+ "5、其他条款："
										+ other_terms
										+ "。<br/>"
										+ "6、支付方式："
										+ pay_id1
										+ "。<br/>"
										+ "</p></div></div></body><html>";
								contractA = "<html><head><meta charset=\"utf-8\"/>"
										+ "<style>body,div,p{ margin:0; padding:0; list-style:none; border:none;}"
										+ ".condition{ width:%f;  overflow:auto;}"
										+ ".condition p{font-family:微软雅黑; font-size:12px;color:#444; margin-left:15px; margin-top:5px; line-height:20px;}"
										+ "</style></head><body>"
										+ "<div><div class=\"condition\">"
										+ "<p>1、代理目标要求："
										+ agent_county
										+ "万元/年县级代理；"
										+ "<br/>"
										+ "2、代理合作保证金："
										+ county_margin
										+ "万元/县级保证金；不合作3个月后退回保证金。"
										+ "<br/>"
										+ "3、任务达成激励："
										+ "<br/>"
										+ "&nbsp &nbsp &nbsp &nbsp &nbsp &nbsp &nbsp"
										+ "①达成"
										+ rebate_price1
										+ "万元返利"
										+ rebate1
										+ "；"
										+ "<br/>"
										+ "&nbsp &nbsp &nbsp &nbsp &nbsp &nbsp &nbsp"
										+ "②达成"
										+ rebate_price2
										+ "万元返利"
										+ rebate2
										+ "；"
										+ "<br/>"
										+ "&nbsp &nbsp &nbsp &nbsp &nbsp &nbsp &nbsp"
										+ "③达成"
										+ rebate_price3
										+ "万元返利"
										+ rebate3
										+ ";"
										+ "<br/>"
										+ "&nbsp &nbsp &nbsp &nbsp &nbsp &nbsp &nbsp"
										+ "④达成"
										+ rebate_price4
										+ "万元返利"
										+ rebate4
										+ "。<br/>"
										+ "4、市场支持："
										+ support
										+ "。<br/>"
										+ "5、其他条款："
										+ other_terms
										+ "。<br/>"
										+ "6、支付方式："
										+ pay_id1
										+ "。<br/>"
										+ "</p></div></div></body><html>";
							}
							// Built after the fields are read from this response. When data is
							// "null" it holds the values from before the call and becomes all
							// three contracts.
							contract = "<html><head><meta charset=\"utf-8\"/>"
									+ "<style>body,div,p{ margin:0; padding:0; list-style:none; border:none;}"
									+ ".condition{ width:%f;  overflow:auto;}"
									+ ".condition p{font-family:微软雅黑; font-size:12px;color:#444; margin-left:15px; margin-top:5px; line-height:20px;}</style>"
									+ "<script type='text/javascript'>function c1() {document.getElementById('province4_5').value='558';}</script></head><body>"
									+ "<div><div class=\"condition\">"
									+ "<p>1、代理目标要求："
									+ agent_province
									+ "万元/年省级代理；"
									+ agent_city
									+ "万元/年市级代理；"
									+ agent_county
									+ "万元/年县级代理；"
									+ "<br/>"
									+ "2、代理合作保证金："
									+ province_margin
									+ "万元/省级保证金；"
									+ city_margin
									+ "万元/市级保证金；"
									+ county_margin
									+ "万元/县级保证金；不合作3个月后退回保证金。"
									+ "<br/>"
									+ "3、任务达成激励："
									+ "<br/>"
									+ "&nbsp &nbsp &nbsp &nbsp &nbsp &nbsp &nbsp"
									+ "①达成"+ rebate_price1 + "万元返利" + rebate1 + "；"
									+ "<br/>"
									+ "&nbsp &nbsp &nbsp &nbsp &nbsp &nbsp &nbsp"
									+ "②达成"+ rebate_price2 + "万元返利" + rebate2 + "；"
									+ "<br/>"
									+ "&nbsp &nbsp &nbsp &nbsp &nbsp &nbsp &nbsp"
									+ "③达成"+ rebate_price3 + "万元返利" + rebate3 +";"
									+ "<br/>"
									+ "&nbsp &nbsp &nbsp &nbsp &nbsp &nbsp &nbsp"
									+ "④达成"+ rebate_price4 + "万元返利" + rebate4 + "。<br/>"
									+ "4、市场支持："
									+ support
									+ "。<br/>"
									+ "5、其他条款："
									+ other_terms
									+ "。<br/>"
									+ "6、支付方式："
									+ pay_id1
									+ "。<br/>"
									+ "</p></div></div></body><html>";
							if (arg0.getString("data").equals("null")) {
								contractP = contract;
								contractC = contract;
								contractA = contract;
							}
							// The combined contract is loaded at once when the WebView exists, so
							// it shows before any level is confirmed.
							dc = Jsoup.parse(contract);
							if (agent_web != null)
								agent_web.loadDataWithBaseURL(null,
										dc.toString(), "text/html", "utf-8",
										null);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// On a network or HTTP failure the fields and contracts keep their
						// previous values, so after a failed first load confirm shows blank pages.
						Toast.makeText(context,
								"提示：网络不畅，数据加载失败！", 500).show();
						arg0.printStackTrace();
					}
				});
		// The tag lets the shared queue cancel this request by name.
		request.setTag("agentdata22");
		Myapplication.getHttpQueues().add(request);
	}

	/**
	 * Posts the application. province, city and county are always the current wheel names, and
	 * area tells which level applies. On errcode "0" it refreshes the screen named by clas and
	 * calls close(). Any other errcode is shown as the toast text, and network errors are shown as
	 * a toast and printed.
	 */
	private void agentSumbit(String goods_id, JSONObject goods_ids,
			String province, String city, String county, String info,
			String Sid) {
		String url = AddressData.URLhead + "?c=user&a=apply_goods";
		// A JSONException from put is only printed, and the request still goes out with the keys
		// put so far. Android's JSONObject.put drops a key whose value is null, so with area unset
		// the body has no area member.
		JSONObject ob = new JSONObject();
		try {
			ob.put("goods_id", goods_id);
			// goods_ids is nested as a JSON object, not sent as a string.
			ob.put("goods_ids", goods_ids);
			
			ob.put("province", province);
			ob.put("city", city);
			ob.put("county", county);
			ob.put("suppliers_id", Sid);
			ob.put("uid", uid);
			ob.put("info", info);
			ob.put("area", area);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		System.out.println("post:" + ob);
		JsonObjectRequest request = new JsonObjectRequest(Method.POST, url, ob,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject arg0) {
						try {
							// getString converts numbers to text, so a numeric errcode of 0 also
							// matches "0".
							if (arg0.getString("errcode").equals("0")) {
								Toast.makeText(context, "提交成功！", 500).show();
								// Each branch matches one caller name passed in as clas and
								// reloads that screen through its static Instance. Several
								// branches empty the screen's list before calling its loader, so
								// the reload starts from an empty list. The names all differ, so
								// at most one branch runs.
								if (clas.equals("Classificationgoods")) {
									Classificationgoods.Instance.list.clear();
									Classificationgoods.Instance.showList();
								}
								if (clas.equals("Classificationcontent"))
									Classificationcontent.Instance.changeValue();
								if (clas.equals("ShoppingCartActivity") && ShoppingCartActivity.Instance != null) {
									ShoppingCartActivity.Instance.hisGoodsBean
											.clear();
									ShoppingCartActivity.Instance
											.HistoryGoods();
								}
								if (clas.equals("CateMoreActivity") && CateMoreActivity.Instance != null) {
									CateMoreActivity.Instance.cateMgoodsBean.clear();
									CateMoreActivity.Instance.AllGoodsMethod(false);
								}
								if (clas.equals("ClassificationFenShai")) {
									ClassificationFenShaiActivity.Instance.list
											.clear();
									ClassificationFenShaiActivity.Instance
											.showList();
								}
								if (clas.equals("ClassificationGoodsCart"))
									ClassificationGoodsCart.Instance.inGoods();
								// Same screen as the branch above, reloaded through goodsJson
								// instead of inGoods.
								if (clas.equals("ClassificationGoodsCart2"))
									ClassificationGoodsCart.Instance
											.goodsJson();
								if (clas.equals("HomePageActivity"))
									HomePageActivity.Instance.Recommend();
								if (clas.equals("PersonalStoreActivity")){
									if(PersonalStoreActivity.Instance.shopAgoodsBean!=null)PersonalStoreActivity.Instance.shopAgoodsBean.clear();
									if(PersonalStoreActivity.Instance.shopAgoodsBeanNew!=null)PersonalStoreActivity.Instance.shopAgoodsBeanNew.clear();
									if(PersonalStoreActivity.Instance.categoodsBean!=null)PersonalStoreActivity.Instance.categoodsBean.clear();
									PersonalStoreActivity.Instance
											.shopInformation();
								}
								// close runs only on success; after an error code or a network
								// failure the fields stay set, although the go button has already
								// dismissed the popup.
								close();
							} else
								Toast.makeText(context,
										arg0.getString("errcode"), 500).show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(context,
								"提示：网络不畅，提交失败！", 500).show();
						arg0.printStackTrace();
					}
				});
		request.setTag("agentSumbit");
		Myapplication.getHttpQueues().add(request);
	}

	/**
	 * The three level radios act as a group by hand: a checked one unchecks the other two and
	 * shows one, two or three wheels for province, city or county. Any click, checked or not,
	 * shows the wheel panel and hides the contract, so the user must press confirm again to see a
	 * contract.
	 */
	public OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.agent_province:
				if (agent_provinceRB.isChecked()) {
					agent_cityRB.setChecked(false);
					agent_areaRB.setChecked(false);
					mViewProvince.setVisibility(View.VISIBLE);
					mViewCity.setVisibility(View.GONE);
					mViewDistrict.setVisibility(View.GONE);
				}
				break;
			case R.id.agent_city:
				if (agent_cityRB.isChecked()) {
					agent_provinceRB.setChecked(false);
					agent_areaRB.setChecked(false);
					mViewProvince.setVisibility(View.VISIBLE);
					mViewCity.setVisibility(View.VISIBLE);
					mViewDistrict.setVisibility(View.GONE);
				}
				break;
			case R.id.agent_area:
				if (agent_areaRB.isChecked()) {
					agent_provinceRB.setChecked(false);
					agent_cityRB.setChecked(false);
					mViewProvince.setVisibility(View.VISIBLE);
					mViewCity.setVisibility(View.VISIBLE);
					mViewDistrict.setVisibility(View.VISIBLE);
				}
				break;
			}
			agent_addressLL.setVisibility(View.VISIBLE);
			agent_web.setVisibility(View.GONE);
		}
	};

	/**
	 * *****************************地址使用***********************************
	 * *
	 */
	private WheelView mViewProvince;
	private WheelView mViewCity;
	private WheelView mViewDistrict;
	/**
	 * Province names in asset order; the province wheel's item index points into this array.
	 */
	protected String[] mProvinceDatas;
	/**
	 * Province name to its city names, in the order the city wheel shows them.
	 */
	protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	/**
	 * City name to its district names, keyed by the city name alone, so lookups do not take the
	 * province into account.
	 */
	protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
	/**
	 * District name to zip code across all cities; a later district with the same name replaces
	 * the earlier zip.
	 */
	protected Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();
	/**
	 * City name to that city's own district-to-zip map; the wheels use this map to find
	 * mCurrentZipCode.
	 */
	protected Map<String, Map<String, String>> mZipcodeDatasMapMap = new HashMap<String, Map<String, String>>();
	/**
	 * Names of the current wheel selections, which agentSumbit sends as province, city and county.
	 */
	protected String mCurrentProviceName = "";
	protected String mCurrentCityName = "";
	protected String mCurrentDistrictName = "";
	/**
	 * Zip of the current district, or "0" when updateAreas found none; the confirm button rejects
	 * "0" at county level.
	 */
	protected String mCurrentZipCode = "";

	/**
	 * 滚动监听
	 */
	public OnWheelChangedListener onWheelChangedListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// A province change resets the city wheel and, through updateAreas, the district
			// wheel; a city change resets only the district wheel.
			if (wheel == mViewProvince) {
				updateCities();
			} else if (wheel == mViewCity) {
				updateAreas();
			} else if (wheel == mViewDistrict) {
				// mCurrentDistrictName and mCurrentZipCode change here, in updateAreas and in
				// initProvinceDatas. Moving the province or city wheel resets them to the first district.
				mCurrentDistrictName = mDistrictDatasMap
						.get(mCurrentCityName)[newValue];
				Map<String, String> map = mZipcodeDatasMapMap.get(mCurrentCityName);
				mCurrentZipCode = map.get(mCurrentDistrictName);
			}
		}

	};

	/**
	 * 初始化
	 */
	private void setUpData() {
		// initProvinceDatas must run first, because the adapters and updateCities read the maps it
		// fills. updateAreas runs again after updateCities, which already called it, and gives the
		// same result.
		initProvinceDatas();
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(context,mProvinceDatas));
		mViewProvince.setVisibleItems(7);
		mViewCity.setVisibleItems(7);
		mViewDistrict.setVisibleItems(7);
		updateCities();
		updateAreas();
	}

	private void updateCities() {
		// The wheel index selects the province, so index 2 picks mProvinceDatas[2]. A province
		// with no cities gets one empty entry so the city wheel still has an item.
		int pCurrent = mViewProvince.getCurrentItem();
		mCurrentProviceName = mProvinceDatas[pCurrent];
		String[] cities = mCitisDatasMap.get(mCurrentProviceName);
		if (cities == null) {
			cities = new String[] { "" };
		}
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(context,cities));
		// Resetting to the first city before updateAreas makes updateAreas read index 0.
		mViewCity.setCurrentItem(0);
		updateAreas();
	}

	private void updateAreas() {
		int pCurrent = mViewCity.getCurrentItem();
		// Takes the name at the city wheel's index from this province's list in mCitisDatasMap.
		mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
		String[] areas = mDistrictDatasMap.get(mCurrentCityName);

		if (areas == null) {
			areas = new String[] { "" };
		}
		mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(context, areas));
		mViewDistrict.setCurrentItem(0);
		// The selection falls back to the first district. For example, districts {"A","B"} with
		// zips {"A":"100"} give district "A" and zip "100"; a city with no zip map, or a district
		// with no zip, gives "0".
		mCurrentDistrictName = areas.length > 0 ? areas[0] : "";
		Map<String, String> zips = mZipcodeDatasMapMap.get(mCurrentCityName);
		mCurrentZipCode = zips == null ? null : zips.get(mCurrentDistrictName);
		if (mCurrentZipCode == null)
			mCurrentZipCode = "0";
	}

	/**
	 * 解析省市区的XML数据
	 */

	protected void initProvinceDatas() {
		// The XML is parsed by XmlParserHandler into province, city and district models. The first
		// province, its first city and that city's first district become the current selection,
		// and then the name arrays and lookup maps are filled. Every Throwable, from a missing
		// asset to a parse error, is only printed, leaving whatever was filled so far.
		try {
			// 获取资源文件管理器
			AssetManager asset = context.getAssets();
			InputStream input;
			// 通过管理器打开文件并读取
			input = asset.open("province_data.xml");
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser parser = spf.newSAXParser();
			XmlParserHandler handler = new XmlParserHandler();
			parser.parse(input, handler);
			input.close();
			// 获取解析出来的数据
			List<ProvinceModel> provinceList = handler.getDataList();
			// 初始化默认选中的省、市、区
			if (provinceList != null && !provinceList.isEmpty()) {
				mCurrentProviceName = provinceList.get(0).getName();
				List<CityModel> cityList = provinceList.get(0).getCityList();
				if (cityList != null && !cityList.isEmpty()) {
					mCurrentCityName = cityList.get(0).getName();
					List<DistrictModel> districtList = cityList.get(0)
							.getDistrictList();
					mCurrentDistrictName = districtList.get(0).getName();
					mCurrentZipCode = districtList.get(0).getZipcode();
				}
			}
			// Arrays are sized from the parsed lists, so item order follows the XML.
			mProvinceDatas = new String[provinceList.size()];
			for (int i = 0; i < provinceList.size(); i++) {
				// 遍历所有省的数据
				mProvinceDatas[i] = provinceList.get(i).getName();
				List<CityModel> cityList = provinceList.get(i).getCityList();
				String[] cityNames = new String[cityList.size()];
				for (int j = 0; j < cityList.size(); j++) {
					// 遍历省下面的所有市的数据
					cityNames[j] = cityList.get(j).getName();
					List<DistrictModel> districtList = cityList.get(j)
							.getDistrictList();
					String[] distrinctNameArray = new String[districtList
							.size()];
					DistrictModel[] distrinctArray = new DistrictModel[districtList
							.size()];
					// mMap is new for each city, so the per-city zip lookup keeps districts of
					// different cities apart, unlike mZipcodeDatasMap.
					Map<String, String> mMap = new HashMap<String, String>();
					for (int k = 0; k < districtList.size(); k++) {
						// 遍历市下面所有区/县的数据
						DistrictModel districtModel = new DistrictModel(
								districtList.get(k).getName(), districtList
										.get(k).getZipcode());
						// 区/县对于的邮编，保存到mZipcodeDatasMap
						mZipcodeDatasMap.put(districtList.get(k).getName(),
								districtList.get(k).getZipcode());
						mMap.put(districtList.get(k).getName(), districtList
								.get(k).getZipcode());
						distrinctArray[k] = districtModel;
						distrinctNameArray[k] = districtModel.getName();
					}
					mZipcodeDatasMapMap.put(cityNames[j], mMap);
					// 市-区/县的数据，保存到mDistrictDatasMap
					mDistrictDatasMap.put(cityNames[j], distrinctNameArray);
				}
				// 省-市的数据，保存到mCitisDatasMap
				mCitisDatasMap.put(provinceList.get(i).getName(), cityNames);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	/**
	 * Tears down the popup state without dismissing the window, so callers dismiss it first. Each
	 * view has its listeners and adapter cleared and its visibility reset before the reference is
	 * dropped. uid, clas and the lookup maps, which only the constructor and field initialisers
	 * set, become null, so a new instance is needed for another showing.
	 */
	public void close(){
		if(popupWindow != null) {
			popupWindow.setBackgroundDrawable(null);
			popupWindow = null;
		}
		uid=null;
		clas=null;
		dc=null;
		if(mViewDistrict != null) {
			mViewDistrict.setVisibleItems(0);
			mViewDistrict.addChangingListener(null);
			mViewDistrict.setViewAdapter(null);
			mViewDistrict = null;
		}
		if(mViewCity != null) {
			mViewCity.setVisibleItems(0);
			mViewCity.addChangingListener(null);
			mViewCity.setViewAdapter(null);
			mViewCity = null;
		}
		if(mViewProvince != null) {
			mViewProvince.setVisibleItems(0);
			mViewProvince.addChangingListener(null);
			mViewProvince.setViewAdapter(null);
			mViewProvince = null;
		}
		if(btn_confirm != null) {
			btn_confirm.setOnClickListener(null);
			btn_confirm = null;
		}
		if(agent_close != null) {
			agent_close.setOnClickListener(null);
			agent_close = null;
		}
		if(agent_go != null) {
			agent_go.setOnClickListener(null);
			agent_go = null;
		}
		agent_rb=null;
		// The page is blanked, child views are removed and the WebView is destroyed before its
		// reference is dropped.
		if(agent_web != null) {
			agent_web.loadDataWithBaseURL(null, "", "text/html", "utf-8",null);
			agent_web.removeAllViews();
			
			agent_web.destroy();
			agent_web.setVisibility(View.VISIBLE);
			agent_web = null;
		}
		agent_address=null;
		if(agent_no != null) {
			agent_no.setVisibility(View.VISIBLE);
			agent_no = null;
		}
		if(agent_provinceRB != null) {
			agent_provinceRB.setVisibility(View.VISIBLE);
			agent_provinceRB.setOnClickListener(null);
			agent_provinceRB = null;
		}
		if(agent_cityRB != null) {
			agent_cityRB.setVisibility(View.VISIBLE);
			agent_cityRB.setOnClickListener(null);
			agent_cityRB = null;
		}
		if(agent_areaRB != null) {
			agent_areaRB.setVisibility(View.VISIBLE);
			agent_areaRB.setOnClickListener(null);
			agent_areaRB = null;
		}
		area=null;
		if(agent_addressLL != null) {
			agent_addressLL.setVisibility(View.VISIBLE);
			agent_addressLL = null;
		}
		contract=null;
		contractP=null;
		contractC=null;
		contractA=null;
		
		mProvinceDatas=null;
		mCitisDatasMap=null;
		mDistrictDatasMap=null;
		mZipcodeDatasMapMap=null;
		mZipcodeDatasMap=null;
		mCurrentProviceName=null;
		mCurrentCityName=null;
		mCurrentDistrictName=null;
		mCurrentZipCode=null;
		
		// The term strings become null rather than returning to "0".
		agent_province = null;
		agent_city = null;
		agent_county = null;
		province_margin = null;
		city_margin = null;
		county_margin = null;
		rebate_price1 = null;
		rebate1 = null;
		rebate_price2 = null;
		rebate2 = null;
		rebate_price3 = null;
		rebate3 = null;
		rebate_price4 = null;
		rebate4 = null;
		support = null;
		other_terms = null;
		pay_id1 = null;
	}
}
