/*
 * Shows one store's page: a header with logo, name, phone, QQ and agent state, a cart count, a
 * horizontally scrolling strip of category tabs, a search box with saved history, and bottom
 * buttons that lead to the cart tab. onCreate binds the views and calls shopInformation, whose
 * Volley response fills the header, the cart count and agentALL. jsonlable's response builds list,
 * adapter and itemWidth, which changeData then uses to scroll the strip, highlight cur_pos and
 * pass the chosen category id to the PersonStoreLeft fragment. Other classes reach the live
 * activity through the static Instance to update the cart count via changeColor, carNum or
 * setTextNum.
 */
package com.daldetor.gongxiao.page;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.Bean.ClassificationlableBean;
import com.daldetor.gongxiao.page.usercenter.ShareUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class PersonalStoreFenActivity extends BaseActivity implements
		OnClickListener {
	private int cur_pos=0; // 记录当前选择的分类标签
	private HorizontalScrollView scrollview;
	private TextView daiguo_amount, daigou_cancle, daigou_paymoney,
			store_nummmm;
	private RelativeLayout relativeLayout1, daigou_paymoney_inputed,
			daigou_paymoney_inputno;
	private ImageButton psbackbtn;
	private android.content.SharedPreferences.Editor edit;
	/**
	 * Category tabs built by jsonlable's response; changeData and MyAdapters index into it with
	 * cur_pos, so it must be filled before either runs.
	 */
	private List<ClassificationlableBean> list;
	private MyAdapters adapter;
	private ImageView shop_share, pslogo, image_daili, image_dailiyi;
	private TextView psname, psQQ, psphone;
	private String share_content, service_phone, name, store_id, shop_name,
			bottomLine;
	private Myapplication myapp;
	private PersonStoreLeft fragment;
	/**
	 * Static handle to the running activity, set in onCreate and cleared in onDestroy only when it
	 * still points to this instance, so a newer instance is not cleared by an older one's
	 * teardown.
	 */
	public static PersonalStoreFenActivity Instance;
	private GridView gridview;
	private LinearLayout shops_agent; // 代理按钮
	private boolean agentALL = true; // true表示无代理，false表示有代理
	private AutoCompleteTextView text;
	/**
	 * Width of one category tab in pixels, 80 dp times the screen density; it is zero until
	 * jsonlable's response sets it, and changeData multiplies it by a tab index to get a scroll
	 * offset.
	 */
	private int itemWidth;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personalstorefen_layout);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// 把此Activity放入AppClose中，进行管理
		AppClose.getInstance().addActivity(this);
		myapp = (Myapplication) getApplication();
		SharedPreferences sp = getSharedPreferences("User",
				Context.MODE_PRIVATE);
		// This editor on the "User" preferences is kept for later writes of the search term and
		// the category flag.
		edit = sp.edit();
		Instance = this;
		text = (AutoCompleteTextView) findViewById(R.id.searchAuto);
		Intent in = getIntent();
		bottomLine = in.getStringExtra("BottomLine");
		// The stored store id is read here, but the requests below build their URLs from
		// AddressData.Store_id.
		store_id = sp.getString("shopSid", "0");
		System.out.println("店铺id--------" + AddressData.Store_id);

		initView();// 绑定id
		// The history list is loaded once, when the activity is created, so queries saved later in
		// this session show up only the next time the activity is created.
		initAutoComplete("history", text);
		Button btn = (Button) findViewById(R.id.searchButton);
		btn.setOnClickListener(new MyOnClickListener());
		daiguo_amount = (TextView) findViewById(R.id.daiguo_amount);
		daigou_cancle = (TextView) findViewById(R.id.daigou_cancle);
		daigou_paymoney = (TextView) findViewById(R.id.daigou_paymoney);
		relativeLayout1 = (RelativeLayout) findViewById(R.id.daigou_relativeLayout);
		daigou_paymoney.setOnClickListener(this);
		daigou_cancle.setOnClickListener(this);
		ImageButton backFan = (ImageButton) findViewById(R.id.new_goods_fenlei);
		backFan.setOnClickListener(this);
		sp.getString("userID", "");
		daigou_paymoney_inputno = (RelativeLayout) findViewById(R.id.daigou_paymoney_inputno_rela);
		daigou_paymoney_inputed = (RelativeLayout) findViewById(R.id.daigou_paymoney_inputed_rela);
		daigou_paymoney_inputno.setOnClickListener(this);
		daigou_paymoney_inputed.setOnClickListener(this);
		store_nummmm = (TextView) findViewById(R.id.store_nummmm);
		// Both values show the bottom bar; for any other value it keeps whatever visibility the
		// layout gives it.
		if ("daigou".equals(bottomLine)) {
			relativeLayout1.setVisibility(View.VISIBLE);
		} else if ("dianpu".equals(bottomLine)) {
			relativeLayout1.setVisibility(View.VISIBLE);
		}

		scrollview = (HorizontalScrollView) findViewById(R.id.classificationHSV);// 容器绑定
		gridview = (GridView) findViewById(R.id.classificationList);// 分类标签绑定
		// The store request starts only after every view it touches has been bound above.
		shopInformation();
	}

	private void initView() {
		pslogo = (ImageView) findViewById(R.id.pslogo);
		psname = (TextView) findViewById(R.id.psname);
		psphone = (TextView) findViewById(R.id.psphone);// 电话
		psQQ = (TextView) findViewById(R.id.psQQ);
		psbackbtn = (ImageButton) findViewById(R.id.psbackbtn);
		shop_share = (ImageView) findViewById(R.id.shop_share);
		shops_agent = (LinearLayout) findViewById(R.id.shops_agent);
		image_daili = (ImageView) findViewById(R.id.image_daili);
		image_dailiyi = (ImageView) findViewById(R.id.image_yidaili);
		// Starts in the "not an agent" state; shopInformation's response switches the icons once
		// the server reports an agent count.
		image_daili.setVisibility(View.VISIBLE);
		image_dailiyi.setVisibility(View.GONE);
		
		shop_share.setOnClickListener(this);
		psbackbtn.setOnClickListener(this);
		shops_agent.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// Listeners and views are dropped one by one, and pslogo becoming null is what makes a
		// late store response return early in onResponse.
		if (psbackbtn != null) {
			psbackbtn.setOnClickListener(null);
			psbackbtn = null;
		}
		if (shop_share != null) {
			shop_share.setOnClickListener(null);
			shop_share = null;
		}
		if (pslogo != null) {
			pslogo.setImageBitmap(null);
			pslogo = null;
		}
		if (psname != null) {
			psname = null;
		}
		if (psphone != null) {
			psphone.setOnClickListener(null);
			psphone = null;
		}
		if (shops_agent != null) {
			shops_agent.setOnClickListener(null);
			shops_agent.setBackgroundResource(0);
			shops_agent = null;
		}
		psQQ = null;
		if (Instance == this) {
			Instance = null;
		}
		setContentView(R.layout.a);
		super.onDestroy();
	}

	/**
	 * 变更购物车数
	 */
	public void changeColor(int gouwucheNum, int num) {
		// A nonzero cart count shows the "filled" cart layout and hides the empty one, and zero
		// does the reverse; num is shown separately, so the text need not match gouwucheNum.
		if (gouwucheNum != 0) {
			daigou_paymoney_inputed.setVisibility(View.VISIBLE);
			daigou_paymoney_inputno.setVisibility(View.GONE);
		} else {
			daigou_paymoney_inputno.setVisibility(View.VISIBLE);
			daigou_paymoney_inputed.setVisibility(View.GONE);
		}
		store_nummmm.setText(new StringBuilder(String.valueOf(num)).toString());
	}

	/**
	 * Sets the cart count text as given, with no check for null or empty input.
	 */
	public void carNum(String count) {
		store_nummmm.setText(count);
	}

	public void shopInformation() {
		// The request carries the user id, store id and city id, each defaulting to "0" when not
		// stored, with identity fixed at "0".
		String url = AddressData.URLheadS2 + "?c=store&a=new_index"
				+ "&uid=" + sps.getString("user_id", "0") + "&storeid="
				+ AddressData.Store_id + "&cityid=" + prefCityIds.getString("CityId", "0")
				+ "&identity=" + "0";
		System.out.println("店铺商品信息" + url);

		JsonObjectRequest mosResult = new JsonObjectRequest(Request.Method.GET, url,
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject result) {
						// A null logo view means onDestroy has already run, so the response is
						// ignored instead of touching released views.
						if (pslogo == null) {
							return;
						}
						try {
							// The "data" field is read as a string and parsed a second time, so
							// the server must send it as a JSON object or as JSON text.
							String data = result.getString("data");
							JSONObject object = new JSONObject(data);
							String gouwucheNums = object.getString("cart_num");
							int gouwucheNum = Integer.valueOf(gouwucheNums);
							if (gouwucheNum != 0) {
								daigou_paymoney_inputed
										.setVisibility(View.VISIBLE);
								daigou_paymoney_inputno
										.setVisibility(View.GONE);
							} else {
								daigou_paymoney_inputno
										.setVisibility(View.VISIBLE);
								daigou_paymoney_inputed
										.setVisibility(View.GONE);
							}
							store_nummmm.setText(new StringBuilder(String
									.valueOf(gouwucheNum)).toString());
							String shop_address = object
									.getString("shop_address");
							shop_name = object.getString("shop_name");
							String shop_logo = object.getString("shop_logo");
							service_phone = object.getString("service_phone");
							final String QQ = object.getString("qq");
							share_content = "电话：" + service_phone + " 地址："
									+ shop_address + " 欢迎您来逛逛！";
							// For example, storeNum "0" leaves agentALL true and shows the "join"
							// icon, while "3" sets agentALL false and shows the "already agent"
							// icon.
							String storeNum = object.getString("number"); // 0表示无代理，否则有代理

							if (psname != null && psphone != null) {
								psname.setText(shop_name);
								psphone.setText(service_phone);
								psQQ.setText(QQ);
							}
							Glide.with(PersonalStoreFenActivity.this).load(shop_logo).into(pslogo);

							// The dial and QQ click handlers are attached only when those fields
							// are non-empty, so a store without a phone leaves the phone text
							// without a click action.
							if (!service_phone.equals("")) {
								psphone.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										String num = "tel:" + service_phone;
										Uri uri = Uri.parse(num);
										Intent it = new Intent(
												Intent.ACTION_DIAL, uri);
										startActivity(it);
									}
								});
							}
							if (!QQ.equals("")) {
								psQQ.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										String url = "mqqwpa://im/chat?chat_type=wpa&uin="
												+ QQ;
										try {
											startActivity(new Intent(
													Intent.ACTION_VIEW, Uri
															.parse(url)));
										} catch (ActivityNotFoundException e) {
											Toast.makeText(
													PersonalStoreFenActivity.this,
													"提示：您的手机上没有安装qq!", 500)
													.show();
										}
									}
								});
							}
							// agentALL is only ever set to false here, so once a response reports
							// an agent it stays false for the life of this activity.
							if (!storeNum.equals("0")) {
								agentALL = false;
							}

							if (agentALL) {
								image_daili.setVisibility(View.VISIBLE);
								image_dailiyi.setVisibility(View.GONE);
							} else {
								image_daili.setVisibility(View.GONE);
								image_dailiyi.setVisibility(View.VISIBLE);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(PersonalStoreFenActivity.this,
								"网络请求超时，请检查网络", Toast.LENGTH_LONG).show();
					}
				});
		// Each try waits up to 20 seconds, with Volley's default retry count and backoff.
		mosResult
				.setRetryPolicy(new DefaultRetryPolicy(20000,
						DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
						DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mosResult.setTag("pShopallgoodss");
		Myapplication.getHttpQueues().add(mosResult);
	}

	public void setTextNum(String shuliang) {
		// Null, empty and the literal text "null" all show as 0.
		if (shuliang == null || "".equals(shuliang) || "null".equals(shuliang)) {
			daiguo_amount.setText("0");
		} else {
			daiguo_amount.setText(shuliang);
		}
	}

	/**
	 * 滑动到指定分类标签
	 */
	@SuppressLint("NewApi")
	public void changeData(String targetId) {
		// A null targetId keeps cur_pos as already set, which is how tab clicks and jsonlable call
		// this; an id not found in list also leaves cur_pos unchanged.
		if (targetId != null) {
			for (int i=0;i<list.size();i++) {
				if (targetId.equals(list.get(i).id)) {
					cur_pos=i;
					break;
				}
			}
		}
		// For example with ten tabs at density 2 (itemWidth 160), cur_pos 2 scrolls to 0, cur_pos
		// 5 (between 4 and 7) scrolls to 800, and cur_pos 8 scrolls to 160 × 10 = 1600; lists of
		// fewer than four tabs never scroll.
		if (list.size() >= 4) {
			if (cur_pos >= 4) {
				if ((cur_pos) <= (list.size() - 3)) {
					scrollview.smoothScrollTo(
							itemWidth * cur_pos, 0);
				} else {
					scrollview.smoothScrollTo(
							itemWidth * (cur_pos + 2), 0);
				}
			} else
				scrollview.smoothScrollTo(0, 0);
		}

			// The adapter reads cur_pos when it draws each tab, so invalidating it moves the
			// highlight to the new tab.
			adapter.notifyDataSetInvalidated();
			// The fragment is looked up on each call and gets the selected category id only when
			// both it and the id are present.
			fragment = (PersonStoreLeft) getFragmentManager().findFragmentById(R.id.PersonStoreLeft);
			String id = list.get(cur_pos).id;
			String name = list.get(cur_pos).name;
			if (fragment!=null) {
				if (id!=null) {
					fragment.setTextLable(id);
				}
			}

	}
	@SuppressWarnings("deprecation")
	private void jsonlable() {
		// City id and identity are both sent as "0"; only the store id varies.
		String URL = AddressData.URLhead + "index.php?c=category&a=topcate&cityid="
				 + "0" + "&storeid="
				 +AddressData.Store_id;
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, URL +
				 "&identity=" + "0", null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// A fresh list is built on every response, and the adapter below is
						// rebuilt around it, so the two always refer to the same list.
						list = new ArrayList<ClassificationlableBean>();
						try {
							JSONArray ja = response.getJSONArray("data");
							for (int i = 0; i < ja.length(); i++) {
								ClassificationlableBean newBean = new ClassificationlableBean();
								newBean.id = ja.getJSONObject(i)
										.getString("id");
								newBean.name = ja.getJSONObject(i).getString(
										"name");
								list.add(newBean);
							}
							// When name is set it is compared with each category id, and the first
							// match becomes the selected tab before the strip is drawn.
							if (name != null) {
								for (int i = 0; i < list.size(); i++) {
									if (name.equals(list.get(i).id)) {
										cur_pos = i;
										break;
									}
								}
							}
							adapter = new MyAdapters(PersonalStoreFenActivity.this, list);
							if (gridview != null) {
								int listGridSize = list.size();
								int itemPadding = 4;  //每个item之间的间距
								int itemWithList = 80;  //每个item的宽度
								DisplayMetrics dm = new DisplayMetrics();
								getWindowManager().getDefaultDisplay().getMetrics(dm);
								float density  = dm.density;
								// For example ten tabs at density 2 give a strip of 10 × (80 + 4)
								// × 2 = 1680 pixels, with each column 160 pixels wide.
								int gridviewWidth = (int)(listGridSize * (itemWithList + itemPadding) * density);
								itemWidth = (int)(itemWithList * density);

								int gridviewHeith = LayoutParams.WRAP_CONTENT;
								//根据屏幕密度计算gridview高
								if(density >= 2.0F) {
									gridviewHeith = 90;
									gridview.setPadding(0,15,0,0);

								}
								// This check runs after the density 2 one, so screens at density 3
								// or above end up with height 100 and top padding 22, and lower
								// densities keep wrap-content with no padding change.
								if(density >= 3.0F) {
									gridviewHeith = 100;
									gridview.setPadding(0,22,0,0);

								}

								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth,gridviewHeith);
								gridview.setLayoutParams(params);
								gridview.setColumnWidth(itemWidth); /*
																	 * 每个item的宽度
																	 * ，即列宽，
																	 * 就是每个标签的宽度
																	 */
								gridview.setAdapter(adapter);
								// 为GridView设置监听，当点击了GridView中的任何一个item的时候，触发
								gridview.setOnItemClickListener(new OnItemClickListener() {
									@SuppressLint("NewApi")
									@Override
									public void onItemClick(
											AdapterView<?> parent, View v,
											int position, long id) {
										// A tap sets cur_pos directly and passes null so that
										// changeData keeps it, then scrolls and notifies the
										// fragment.
										cur_pos = position;
										changeData(null);
									}
								});
							}

							// Selects, scrolls to and announces the first tab, or the one matched
							// against name, as soon as the strip exists.
							changeData(null);

							edit.putString("classlable", "classlable");
							edit.commit();
				

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Any error, including a timeout, sends the same request again by calling
						// this method anew.
						jsonlable();
					}
				});
		request.setTag("adjsonhead");
		Myapplication.getHttpQueues().add(request);

	}

	// 保存搜索历史方法
	private void saveHistory(String field, AutoCompleteTextView text) {
		// The field argument picks the key that is read, but the write below always goes to
		// "history".
		String history = text.getText().toString();
		SharedPreferences sp = getSharedPreferences("network_url",
				Context.MODE_PRIVATE);
		// History is one comma-separated string, newest first, stored under "history" in the
		// network_url preferences.
		String longhistory = sp.getString(field, "");
		// A query already saved as a whole entry is not added again, so repeats keep their old
		// position.
		if (!("," + longhistory).contains("," + history + ",")) {
			StringBuilder sb = new StringBuilder(longhistory);
			// For example saved "shoes,hat," with query "tea" becomes "tea,shoes,hat,", while
			// query "hat" finds ",hat," and leaves the string unchanged.
			sb.insert(0, history + ",");
			sp.edit().putString("history", sb.toString()).commit();
		}
	}

	// 自动补全适配器方法
	private void initAutoComplete(String field, AutoCompleteTextView text) {
		SharedPreferences sp = getSharedPreferences("network_url",
				Context.MODE_PRIVATE);
		// With nothing saved, the default text becomes the only suggestion.
		String longhistory = sp.getString("history", "nothing");
		String[] histories = longhistory.split(",");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				PersonalStoreFenActivity.this,
				android.R.layout.simple_dropdown_item_1line, histories);
		// Up to six entries are all offered; seven or more are cut to the five newest, since
		// saveHistory puts new queries first.
		if (histories.length > 6) {
			String[] newHistories = new String[5];
			System.arraycopy(histories, 0, newHistories, 0, 5);
			adapter = new ArrayAdapter<String>(PersonalStoreFenActivity.this,
					android.R.layout.simple_dropdown_item_1line, newHistories);
		}
		text.setAdapter(adapter);
	}

	// 点击搜索监听方法
	private final class MyOnClickListener implements OnClickListener {
		@Override
		public void onClick(View arg0) {
			// History is saved before the empty check, so the save runs even for a blank query.
			saveHistory("history", text);
			if (!text.getText().toString().equals("")) {
				// The search term is passed through preferences and any brand filter is removed,
				// so Classificationgoods searches by name alone.
				edit.putString("searchName", text.getText().toString());
				edit.remove("brand_id");
				edit.remove("brand_name");
				edit.commit();
				Intent in = new Intent();
				in.setClass(PersonalStoreFenActivity.this,
						Classificationgoods.class);
				startActivity(in);
			}
			return;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.daigou_paymoney:
			// With items in AddressData.classSet, the cart is refreshed through HomePageActivity
			// first, and nothing happens at all if that activity is not running.
			if (AddressData.classSet.size() != 0) {
				if (HomePageActivity.instance != null) {
					HomePageActivity.instance.infoCart(0);
					// The tab host is moved to tab 2 and then to tab 3, and the matching radio
					// button is checked, before AppClose's exit is called, which this activity
					// joined in onCreate.
					myapp.getOnlyTabHost().setCurrentTab(2);
					myapp.getOnlyTabHost().setCurrentTab(3);
					myapp.getRb4().setChecked(true);
					AppClose.getInstance().exit();

				}

			} else {

				myapp.getOnlyTabHost().setCurrentTab(2);
				myapp.getOnlyTabHost().setCurrentTab(3);
				myapp.getRb4().setChecked(true);
				AppClose.getInstance().exit();
			}

			break;
		case R.id.new_goods_fenlei:
			// This case has no break, so it runs on into the back-button case and calls finish a
			// second time.
			finish();
		case R.id.psbackbtn:
			finish();
			break;
		case R.id.daigou_cancle:
			finish();
			break;
		case R.id.shop_share:
			System.out.println(shop_name + ">..>" + share_content);
			// The share link carries the store id and the stored user id, with an empty id when
			// none is saved.
			ShareUtil util = new ShareUtil(
					this,
					shop_name,
					share_content,
					"http://store.example/mobile/index.php?c=store&a=index&type=1&storeid="
							+ AddressData.Store_id + "&user_id="
							+ sps.getString("user_id", ""), "", 0);
			util.share();
			break;
		case R.id.shops_agent:
			// The agent request is sent only while no agent is reported; agentALL itself is not
			// changed here.
			if (agentALL) {
				HomePageActivity.instance.agentSumbit("PersonalStoreFenActivity",
						"", null, "1", AddressData.Store_id);
			}
			// The "already agent" icon is showing.
			if (image_dailiyi.getVisibility() == View.VISIBLE) {
				Toast.makeText(PersonalStoreFenActivity.this, "代理已提交，请耐心等候！",
						Toast.LENGTH_LONG).show();
			}

			break;
		case R.id.daigou_paymoney_inputno_rela:
			// Same cart handling as the daigou_paymoney case, for the empty-cart layout.
			if (AddressData.classSet.size() != 0) {
				if (HomePageActivity.instance != null) {
					HomePageActivity.instance.infoCart(0);
					myapp.getOnlyTabHost().setCurrentTab(2);
					myapp.getOnlyTabHost().setCurrentTab(3);
					myapp.getRb4().setChecked(true);
					AppClose.getInstance().exit();

				}

			} else {

				myapp.getOnlyTabHost().setCurrentTab(2);
				myapp.getOnlyTabHost().setCurrentTab(3);
				myapp.getRb4().setChecked(true);
				AppClose.getInstance().exit();
			}
			break;
		case R.id.daigou_paymoney_inputed_rela:
			// Same cart handling again, for the filled-cart layout.
			if (AddressData.classSet.size() != 0) {
				if (HomePageActivity.instance != null) {
					HomePageActivity.instance.infoCart(0);
					myapp.getOnlyTabHost().setCurrentTab(2);
					myapp.getOnlyTabHost().setCurrentTab(3);
					myapp.getRb4().setChecked(true);
					AppClose.getInstance().exit();

				}

			} else {

				myapp.getOnlyTabHost().setCurrentTab(2);
				myapp.getOnlyTabHost().setCurrentTab(3);
				myapp.getRb4().setChecked(true);
				AppClose.getInstance().exit();
			}
			break;
		default:
			break;
		}
	}

	private class MyAdapters extends BaseAdapter {
		private LayoutInflater inflater;
		/**
		 * This is the list handed in by jsonlable, so the adapter sees the same category entries
		 * as changeData.
		 */
		private List<ClassificationlableBean> mlist;

		public MyAdapters(Context context, List<ClassificationlableBean> list) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mlist = list;
		}

		@Override
		public int getCount() {
			return mlist.size();
		}

		@Override
		public Object getItem(int position) {
			return mlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		@SuppressLint("ViewHolder")
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Each item view is inflated once and its two child views are cached in a ViewHolder;
			// recycled views reuse them from the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.classificationlable_item2, null, false);
				viewHolder.tv = (TextView) convertView
						.findViewById(R.id.classificationlableTv);
				viewHolder.tvview = convertView
						.findViewById(R.id.classificationlableTvView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tvview.setVisibility(View.VISIBLE);
			// The label gets a fixed height of 55 pixels on every bind, whether the view is new or
			// recycled.
			LayoutParams layoutParams = new LayoutParams(
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 55);
			viewHolder.tv.setLayoutParams(layoutParams);
			viewHolder.tv.setText(mlist.get(position).name);
			// Both branches set all three colours, so a recycled view never keeps the highlight of
			// the tab it showed before.
			if (position == cur_pos) {
				viewHolder.tvview.setBackgroundColor(Color.parseColor("#21ceee"));
				convertView.setBackgroundColor(Color.parseColor("#ffffff"));
				viewHolder.tv.setTextColor(Color.parseColor("#21ceee"));
			}
			else {
				viewHolder.tvview.setBackgroundColor(Color.parseColor("#ffffff"));
				convertView.setBackgroundColor(Color.parseColor("#ffffff"));
				viewHolder.tv.setTextColor(Color.parseColor("#545454"));
			}
			return convertView;
		}

		class ViewHolder {
			public TextView tv;
			public View tvview;
		}

	}
	
	@Override
	public void onBackPressed() {
		// finish is called again after the default back handling.
		super.onBackPressed();
		finish();
	}

	/**
	 * Public so other classes can close this activity, for example through Instance.
	 */
	public void finishActivity(){
		finish();
	}
}
