/*
 * Shows a signed-in user's collected goods as a paged, endlessly loading list, filtered by brand
 * and city. Each row has quantity controls that feed a shared cart map and a badge count. onCreate
 * reads the user, brand and city from preferences and wires the views, but sends no request
 * itself. Loading starts from setChangeData or from the list's load callback. showList fetches one
 * page, appends the parsed beans to list and passes list to showListView, which creates the
 * adapter on first use and refreshes it after that. The fields list, page, pagecount and over are
 * shared by the network callbacks, onLoad and getLoadData, and the adapter writes cart counts back
 * into list through the static Instance.
 */
package com.daldetor.gongxiao.page;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.ImageUtil;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.Bean.ClassificationGoodsBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassificationFenShaiActivity extends BaseActivity implements
		LoadListView.ILoadListener {
	/**
	 * Set in onCreate; the row adapter writes changed quantities back into this activity's list
	 * through it.
	 */
	public static ClassificationFenShaiActivity Instance = null;
	/**
	 * Total page count from the last pageinfo; getLoadData compares page against it, and it stays
	 * at its previous value when pageinfo is "null".
	 */
	private int pagecount;

	/**
	 * Holds every page fetched so far; the adapter keeps a reference to this same list, so appends
	 * become visible once the adapter is notified.
	 */
	public List<ClassificationGoodsBean> list = new ArrayList<ClassificationGoodsBean>();
	public List<ClassificationGoodsBean> listOne22 = new ArrayList<ClassificationGoodsBean>();
	private LoadListView listViewload;
	/**
	 * Number of goods in the most recently parsed goodslist.
	 */
	private int num;
	private String sort = "shop_price";
	private String order = "ASC";
	/**
	 * Sent as brand_id; an empty string is passed through unchanged.
	 */
	private String brand = "";
	/**
	 * One-based page of the next or latest request; getLoadData raises it and a failed request
	 * lowers it again.
	 */
	private int page = 1;
	/**
	 * Becomes true once page has reached pagecount, and onLoad passes it to the list view.
	 */
	private boolean over;

	/**
	 * User id from preferences, where "0" is the default and is treated as not signed in.
	 */
	private String ui;
	private String cityID = "0";
	private ClassificationGoodsBeanAdapters classificationGoodsBeanAdapter;
	private Myapplication myapp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android throws when the
		// feature is requested afterwards.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_classification_fenshai);
		this.myapp = ((Myapplication) getApplication());
		BaseActivity.show();
		Instance = this;
		// sps and prefCityIds are preference stores inherited from the base activity; defaults are
		// "0" for user and city and an empty brand.
		this.ui = sps.getString("user_id", "0");
		brand = sps.getString("brand_id", "");
		cityID = prefCityIds.getString("CityId", "0");
		initId();
	}

	/**
	 * Restarts the list from page 1. A null brand1 falls back to the stored brand_id, so callers
	 * can refresh without changing the filter.
	 */
	public void setChangeData(String brand1) {
		this.ui = sps.getString("user_id", "0");
		this.cityID = prefCityIds.getString("CityId", "0");
		if (brand1 != null) {
			brand = brand1;
		} else {
			brand = sps.getString("brand_id", "");
		}
		// Drops any pending page request first, so a late response for the old filter cannot
		// append into the list that is cleared next.
		Myapplication.getHttpQueues().cancelAll("avcGet");
		over = false;
		list.clear();
		page = 1;
		// Notifying right after clearing makes the list view show the empty state at once, rather
		// than stale rows, until the new page arrives.
		if (classificationGoodsBeanAdapter != null)
			classificationGoodsBeanAdapter.notifyDataSetChanged();
		// With no signed-in user, no request is sent: the list is swapped for the login prompt and
		// the login screen is opened.
		if (ui.equals("0")) {
			BaseActivity.dismiss();
			LoginLayout.setVisibility(View.VISIBLE);
			listViewload.setVisibility(View.GONE);
			Intent in = new Intent(this, LoginActivity.class);
			startActivity(in);
			Toast.makeText(this, "请先登录！", Toast.LENGTH_LONG).show();
		} else {
			LoginLayout.setVisibility(View.GONE);
			listViewload.setVisibility(View.VISIBLE);
			showList();
		}
	}

	private LinearLayout LoginLayout;
	private TextView LoginText;

	private void initId() {
		LoginLayout = (LinearLayout) findViewById(R.id.new_goods_fenleiLayout);
		LoginText = (TextView) findViewById(R.id.new_goods_fenleiLogin);
		listViewload = (LoadListView) findViewById(R.id.listClass);
		ImageButton new_goods_fenlei = (ImageButton) findViewById(R.id.new_goods_fenlei);
		ImageButton new_goods_shaixuan = (ImageButton) findViewById(R.id.new_goods_shaixuan);
		completetext = (AutoCompleteTextView) findViewById(R.id.searchAuto);
		// The history suggestions are loaded into the search box before its button is wired.
		initAutoComplete("history", completetext);
		Button searchButton = (Button) findViewById(R.id.searchButton);
		searchButton.setOnClickListener(new MyOnClickListener());
		new_goods_fenlei.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent goshaixuan = new Intent(
						ClassificationFenShaiActivity.this,
						ClassificationActivity.class);
				// The extras tell the classification screen where it was opened from.
				goshaixuan.putExtra("BottomLine", "fenleiye");
				goshaixuan.putExtra("USERID", "777");
				startActivity(goshaixuan);
			}
		});
		new_goods_shaixuan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent goshaixuan = new Intent(
						ClassificationFenShaiActivity.this,
						ClassificationFenShaixuan.class);
				startActivity(goshaixuan);
			}
		});
		LoginText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(ClassificationFenShaiActivity.this,
						LoginActivity.class);
				startActivity(in);
			}
		});
	}

	/**
	 * Search button handler; the query is stored in history first and only moves on when the box
	 * is not empty.
	 */
	private final class MyOnClickListener implements OnClickListener {

		public void onClick(View v) {
			saveHistory("history", completetext);
			if (!completetext.getText().toString().equals("")) {
				// The query reaches the next screen through shared preferences rather than intent
				// extras. Both brand keys are blanked, and commit writes synchronously before the
				// activity starts.
				edits.putString("searchName", completetext.getText().toString());
				edits.putString("brand_id", "");
				edits.putString("brande_goodsId", "");
				edits.commit();
				Intent in = new Intent();
				in.setClass(ClassificationFenShaiActivity.this,
						Classificationgoods.class);
				startActivity(in);
			}
		}
	}

	/**
	 * Fetches recommended goods, appends them to list with the same parsing as showList and then
	 * calls showList. Its tag, avcGet2, is cancelled only in onDestroy.
	 */
	private void showListTuijian() {
		String urlCollectionTuijian = AddressData.URLhead
				+ "?c=category&a=getgoodss&uid=" + ui + "&cityid=" + cityID+"&identity=1";
		System.out.println("----------收藏夹推荐商品:" + urlCollectionTuijian);
		JsonObjectRequest request = new JsonObjectRequest(urlCollectionTuijian,
				null, new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject result) {
						try {
							// The server sends the literal string "null" for an empty data field,
							// so nothing is appended and the chain still moves on to showList.
							if (!result.getString("data").equals("null")) {
								JSONArray object = result.getJSONArray("data");
								int num = object.length();
								if (object != null) {
									for (int i = 0; i < num; i++) {
										ClassificationGoodsBean CBean = new ClassificationGoodsBean();
										CBean.goods_id = object.getJSONObject(i)
												.getString("goods_id");
										CBean.supplier_id = object
												.getJSONObject(i).getString(
														"supplier_id");
										CBean.goods_thumb = object
												.getJSONObject(i).getString(
														"goods_thumb");
										CBean.name = object.getJSONObject(i)
												.getString("goods_name");
										CBean.market_price = object
												.getJSONObject(i).getString(
														"market_price");
										CBean.shop_price = object
												.getJSONObject(i).getString(
														"shop_price");
										String spp = object.getJSONObject(i)
												.getString("promote_price");
										// Zero or empty promotional prices are normalised to "",
										// and the adapter then falls back to shop_price; any other
										// text is kept as sent.
										if (spp.equals("")
												|| spp.equals("￥0.00元")
												|| spp.equals("￥0元")
												|| spp.equals("0"))
											CBean.promote_price = "";
										else
											CBean.promote_price = spp;

										String sales_count = object
												.getJSONObject(i).getString(
														"sales_count");
										CBean.sales_count = String
												.valueOf(sales_count);

										CBean.suggested_price = object
												.getJSONObject(i).getString(
														"suggested_price");
										CBean.profit_price = object.getJSONObject(
												i).getString("profit_price");

										CBean.is_on_price = object.getJSONObject(
												i).getString("is_on_price");
										CBean.isagency = object
												.getJSONObject(i).getString(
														"isagency");
										CBean.isverifystatus = object
												.getJSONObject(i).getString(
														"isverifystatus");
										CBean.isapplyagency = object
												.getJSONObject(i).getString(
														"isapplyagency");
										// attrs carries the quantity already in the cart for this
										// item, and the adapter shows it in the quantity field.
										CBean.attrs = object.getJSONObject(i)
												.getString("cart_num")
												.toString();
										// For each attribute group only the id of its first value
										// is kept. The adapter uses the length of attrId: with two
										// groups attrId is like ["12","40"], length 2, so the
										// row's buttons open the detail screen instead of changing
										// the count.
										if (!object.getJSONObject(i)
												.getString("goods_attr")
												.equals("null")) {
											JSONArray attrs6 = object
													.getJSONObject(i)
													.getJSONArray("goods_attr");
											StringBuilder sb = new StringBuilder();
											JSONArray aja = new JSONArray();
											for (int j = 0; j < attrs6.length(); j++) {
												String sts = attrs6
														.getJSONObject(j)
														.getJSONArray("values")
														.getJSONObject(0)
														.getString("id");
												aja.put(sts);
											}
											CBean.attrId = aja;
										} else {
											CBean.attrId = null;
										}
										list.add(CBean);
									}
								}
							}
							// Any exception while parsing skips this call, so only the progress
							// indicator is dismissed.
							showList();
						} catch (Exception e) {
							BaseActivity.dismiss();
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						BaseActivity.dismiss();
						Toast.makeText(ClassificationFenShaiActivity.this,
								"提示：数据没有加载成功！", 500).show();
					}
				});
		request.setTag("avcGet2");
		Myapplication.getHttpQueues().add(request);
	}

	/**
	 * Requests page number page of the collected goods for the current user, brand and city, and
	 * appends the result to list.
	 */
	public void showList() {
		String urlCollection = AddressData.URLhead
				+ "?c=category&a=collectlist&uid=" + ui + "&page=" + page
				+ "&brand_id=" + brand + "&cityid=" + cityID+"&identity=1";
		System.out.println("----------收藏商品:" + urlCollection);
		JsonObjectRequest request = new JsonObjectRequest(urlCollection, null,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject result) {
						try {
							String st = result.getString("data");
							// data is read twice, once re-parsed from its string form and once as
							// an object; both views are used below.
							JSONObject object = new JSONObject(st);
							if (!(result.getJSONObject("data")
									.getString("pageinfo").equals("null"))) {
								String pagecounts = object.getJSONObject(
										"pageinfo").getString("pagecount");
								// Stored only when pageinfo is present; getLoadData stops paging
								// once page reaches this value.
								pagecount = Integer.valueOf(pagecounts);
							}
							if (!(result.getJSONObject("data")
									.getString("goodslist").equals("null"))) {
								JSONArray ja = object.getJSONArray("goodslist");
								num = ja.length();
								if (num > 0) {
									for (int i = 0; i < num; i++) {
										ClassificationGoodsBean goodsbean = new ClassificationGoodsBean();
										// supplier_num is used by the adapter as the minimum order
										// quantity, as its quantity controls and toast show.
										goodsbean.supplier_num = ja
												.getJSONObject(i).getString(
														"supplier_num");
										goodsbean.goods_id = ja.getJSONObject(
												i).getString("goods_id");
										goodsbean.supplier_id = ja
												.getJSONObject(i).getString(
														"supplier_id");
										goodsbean.goods_thumb = ja
												.getJSONObject(i).getString(
														"goods_thumb");
										goodsbean.name = ja.getJSONObject(i)
												.getString("goods_name");
										goodsbean.shop_price = ja
												.getJSONObject(i).getString(
														"shop_price");
										goodsbean.market_price = ja
												.getJSONObject(i).getString(
														"market_price");
										String spp = ja.getJSONObject(i)
												.getString("promote_price");
										if (spp.equals("")
												|| spp.equals("￥0.00元")
												|| spp.equals("￥0元")
												|| spp.equals("0"))
											goodsbean.promote_price = "";
										else
											goodsbean.promote_price = spp;

										String sales_count = ja
												.getJSONObject(i).getString(
														"sales_count");
										goodsbean.sales_count = String
												.valueOf(sales_count);

										goodsbean.suggested_price = ja
												.getJSONObject(i).getString(
														"suggested_price");
										goodsbean.profit_price = ja
												.getJSONObject(i).getString(
														"profit_price");

										goodsbean.is_on_price = ja
												.getJSONObject(i).getString(
														"is_on_price");
										goodsbean.isagency = ja
												.getJSONObject(i).getString(
														"isagency");
										goodsbean.isverifystatus = ja
												.getJSONObject(i).getString(
														"isverifystatus");
										goodsbean.isapplyagency = ja
												.getJSONObject(i).getString(
														"isapplyagency");
										goodsbean.attrs = ja.getJSONObject(i)
												.getString("cart_num")
												.toString();
										String attr = ja.getJSONObject(i)
												.getString("goods_attr");
										if (!attr.equals("null")) {
											JSONArray attrs6 = ja
													.getJSONObject(i)
													.getJSONArray("goods_attr");
											StringBuilder sb = new StringBuilder();
											JSONArray aja = new JSONArray();
											for (int j = 0; j < attrs6.length(); j++) {
												String sts = attrs6
														.getJSONObject(j)
														.getJSONArray("values")
														.getJSONObject(0)
														.getString("id");
												aja.put(sts);
											}
											goodsbean.attrId = aja;
										} else {
											goodsbean.attrId = null;
										}
										list.add(goodsbean);
									}
								}
							}
							// The whole list is passed even when this page added nothing, so the
							// adapter is always re-notified and the progress indicator closed.
							showListView(list);
							BaseActivity.dismiss();
						} catch (JSONException e1) {
							BaseActivity.dismiss();
							e1.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Undoing the increment made by getLoadData lets the next load attempt ask
						// for the same page again; page 1 is never lowered.
						if (page > 1) {
							page--;
						}
						BaseActivity.dismiss();
						Toast.makeText(ClassificationFenShaiActivity.this,
								"提示：数据没有加载成功！", 500).show();
					}
				});
		request.setTag("avcGet");
		Myapplication.getHttpQueues().add(request);
	}

	/**
	 * Row clicks open the goods detail screen with the row's goods_id. A position outside list
	 * throws IndexOutOfBoundsException, which is caught, so the click then does nothing.
	 */
	private void showListTo() {
		listViewload.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					Intent in = new Intent();
					in.putExtra("id", list.get(position).goods_id);
					in.setClass(ClassificationFenShaiActivity.this,
							ClassificationGoodsCart.class);
					startActivity(in);
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * The first call creates the adapter over the given list, registers this activity for load
	 * callbacks and wires row clicks. Later calls only pass the list and the current user to
	 * onDateChange.
	 */
	private void showListView(List<ClassificationGoodsBean> Omlist) {
		if (classificationGoodsBeanAdapter == null && listViewload != null) {
			listViewload.setInterface(this);
			classificationGoodsBeanAdapter = new ClassificationGoodsBeanAdapters(
					this, Omlist, ui, "fenshaiclass", myapp);
			if (listViewload != null) {
				listViewload.setAdapter(classificationGoodsBeanAdapter);
				showListTo();
			}
		} else if (classificationGoodsBeanAdapter != null) {
			classificationGoodsBeanAdapter.onDateChange(Omlist, ui);
		}
	}

	/**
	 * With pagecount 3, successive calls request pages 2 and 3. At page 3 the call only sets over,
	 * and no request is sent.
	 */
	private void getLoadData() {
		if (page >= pagecount) {
			over = true;
		} else {
			page++;
			showList();
		}
	}

	// 保存历史记录(文本内容)
	private void saveHistory(String field, AutoCompleteTextView autoCompleteTextView) {

		// History is a single comma-joined string read under field but always written under
		// "history"; the only caller passes "history", so both are the same key.
		String text = autoCompleteTextView.getText().toString();
		SharedPreferences sp = getSharedPreferences("network_url", MODE_PRIVATE);
		String longhistory = sp.getString(field, "");
		// Entries are prepended, so the history is stored newest first.
		if (!("," + longhistory).contains("," + text + ",")) {
			StringBuilder sb = new StringBuilder(longhistory);
			sb.insert(0, text + ",");
			sp.edit().putString("history", sb.toString()).commit();
		}
	}

	// 初始化AutoCompleteTextView，历史记录超过6条时只显示前5条
	private void initAutoComplete(String field,
			AutoCompleteTextView autoCompleteTextView) {
		SharedPreferences sp = getSharedPreferences("network_url",
				Context.MODE_PRIVATE);
		String longhistory = sp.getString("history", "nothing"); // 从SharedPreferences中读取上次退出前的历史记录
		// split drops the trailing empty entry left by the final comma. With no saved history the
		// box suggests the single default string.
		String[] hisArrays = longhistory.split(",");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, hisArrays);
		if (hisArrays.length > 6) {
			String[] newArrays = new String[5];
			// With 7 saved entries, the first 5 (the newest) are copied into the adapter.
			System.arraycopy(hisArrays, 0, newArrays, 0, 5);
			adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_dropdown_item_1line, newArrays);

		}
		autoCompleteTextView.setAdapter(adapter);
	}

	/**
	 * Called by the list view when the user scrolls to the end; work is deferred 1.5 seconds on a
	 * handler for this thread.
	 */
	@Override
	public void onLoad() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (list != null) {
					// getLoadData only starts the next request. The refresh calls below rebind the
					// rows already in list, and new rows appear when showList's response calls
					// showListView.
					getLoadData();
					// Telling the list view about over before loadComplete lets it show the
					// end-of-data state instead of another load.
					listViewload.over(over);
					showListView(list);
					listViewload.loadComplete();
					classificationGoodsBeanAdapter.onDateChange(list, ui);
				}
			}
		}, 1500);
	}

	/**
	 * Binds goods beans to rows. Prices and quantity controls depend on whether uid is signed in,
	 * on the bean's agency and verification flags, and on svalue, which is "fenshaiclass" when
	 * built by this activity.
	 */
	public class ClassificationGoodsBeanAdapters extends BaseAdapter {

		private LayoutInflater mInflater;
		private List<ClassificationGoodsBean> mlist;
		private Context mContext;
		private String uid;

		public ClassificationGoodsBeanAdapters(Context context,
				List<ClassificationGoodsBean> list, String ui,
				String svalue, Myapplication myapp) {
			this.mInflater = LayoutInflater.from(context);
			this.mlist = list;
			this.mContext = context;
			this.uid = ui;
			this.svalue = svalue;
			this.myapp = myapp;
		}

		/**
		 * Replaces the list reference and user, then redraws; prices shown depend on uid, so a
		 * sign-in change takes effect here.
		 */
		public void onDateChange(List<ClassificationGoodsBean> list, String uid) {
			this.mlist = list;
			this.uid = uid;
			this.notifyDataSetChanged();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Rows are recycled, so each branch below sets the text and visibility it depends on;
			// any it leaves alone keep the values from the row previously bound to this view.
			final ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.classificationgoods_goods, null);
				viewHolder.goods_thumb = (ImageView) convertView.findViewById(R.id.classificationgoodsImage);
				viewHolder.name = (TextView) convertView.findViewById(R.id.classificationgoodsTV1);
				viewHolder.shop_price = (TextView) convertView.findViewById(R.id.classificationgoodsTV2);
				viewHolder.shop_profit_price = (TextView) convertView.findViewById(R.id.classificationgoodsTV3);
				viewHolder.sales_count = (TextView) convertView.findViewById(R.id.classificationgoodsTV6);
				viewHolder.market_price = (TextView) convertView.findViewById(R.id.classificationgoodsTV4);
				viewHolder.shop_suggested_price = (TextView) convertView.findViewById(R.id.classificationgoodsTV5);
				viewHolder.shop_dl = (ImageView) convertView.findViewById(R.id.classificationgoodsTV7);
				viewHolder.classAddNumL = (MyImageView) convertView.findViewById(R.id.classAddNumL);
				viewHolder.classAddNumR = (MyImageView) convertView.findViewById(R.id.classAddNumR);
				viewHolder.classAddNum = (EditText) convertView.findViewById(R.id.classAddNum);
				viewHolder.classLL = (LinearLayout) convertView.findViewById(R.id.classLL);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final ClassificationGoodsBean bean = mlist.get(position);
			String url = bean.goods_thumb;
			// The placeholder image URL is never fetched, and a load is started only when the
			// image view already has a nonzero height, using its layout size as the target.
			if (!url.equals(AddressData.URLhead
					+ "/data/common/images/no_picture.gif")) {
				LayoutParams ww = viewHolder.goods_thumb.getLayoutParams();
				LayoutParams hh = viewHolder.goods_thumb.getLayoutParams();
				if (hh.height != 0 && url != null) {
					viewHolder.goods_thumb.setTag(url);
					final ViewHolder holder = viewHolder;
					ImageUtil.img.imgBitmap(viewHolder.goods_thumb, url,
							ww.width, hh.height,
							new ImageLoaderImg.imageInterface() {
								@Override
								public void imageload(Bitmap bitmap) {
									// A failed load falls back to the launcher icon, so a recycled
									// view does not keep another row's picture.
									if (bitmap != null) {
										holder.goods_thumb
												.setImageBitmap(bitmap);
									} else {
										holder.goods_thumb
												.setImageResource(R.drawable.ic_launcher);
									}
								}
							});
				}
			}

			viewHolder.name.setText(bean.name);
			viewHolder.sales_count.setText("销量：" + bean.sales_count);
			// A user counts as signed in when uid is neither empty nor "0"; otherwise the else
			// branch masks every price.
			if (!uid.equals("") && !uid.equals("0")) {
				viewHolder.market_price
						.setText("市场采购价：" + bean.market_price);
				viewHolder.shop_profit_price
						.setText("利润：" + bean.profit_price);
				if (bean.promote_price.equals("")) {
					viewHolder.shop_price.setText(bean.shop_price);
				} else {
					viewHolder.shop_price.setText(bean.promote_price);
				}
				// An isapplyagency of "0" makes the icon open the agency window, which is told
				// whether it came from this screen or the goods screen. Otherwise its listener is
				// cleared, because a recycled view may still hold one.
				if (bean.isapplyagency.equals("0")) {
					viewHolder.shop_dl
							.setBackgroundResource(R.drawable.agent_sq);
					viewHolder.shop_dl.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							String info = "";
							if (svalue.equals("fenshaiclass")) {
								info = "ClassificationFenShai";
							} else {
								info = "Classificationgoods";
							}
							AgentActivity agent = new AgentActivity(mContext,
									uid, info);
							agent.showWindow(v, bean.goods_id, null, "0",
									bean.supplier_id);
						}
					});
				} else {
					viewHolder.shop_dl.setOnClickListener(null);
					viewHolder.shop_dl
							.setBackgroundResource(R.drawable.agent_sq_y);
				}
				// Goods with is_on_price "0" show prices depending on two flags. With isagency and
				// isverifystatus both "0" all prices are masked; with isagency "0" and any other
				// isverifystatus, or with any other isagency, real prices are shown.
				if (bean.is_on_price.equals("0")) {
					if (bean.isagency.equals("0")) {
						if (bean.isverifystatus.equals("0")) {
							viewHolder.shop_price.setText("代理价签约后查看");
							viewHolder.shop_suggested_price.setText("建议售价：签约后查看");
							viewHolder.market_price.setText("市场采购价：签约后查看");
							viewHolder.shop_profit_price.setText("利润：签约后查看");
						} else {
							viewHolder.shop_dl
									.setBackgroundResource(R.drawable.agent_examin);
							viewHolder.shop_dl.setVisibility(View.GONE);
							viewHolder.shop_price.setVisibility(View.VISIBLE);
							viewHolder.shop_suggested_price
									.setVisibility(View.VISIBLE);
							if (bean.promote_price.equals("")) {
								viewHolder.shop_price.setText(bean.shop_price);
							} else {
								viewHolder.shop_price
										.setText(bean.promote_price);
							}
							viewHolder.shop_suggested_price.setText("建议售价："
									+ bean.suggested_price);
							viewHolder.market_price.setText("市场采购价："
									+ bean.market_price);
							viewHolder.shop_profit_price.setText("利润："
									+ bean.profit_price);
						}
					} else {
						viewHolder.shop_price.setVisibility(View.VISIBLE);
						viewHolder.shop_suggested_price
								.setVisibility(View.VISIBLE);
						viewHolder.shop_dl.setBackgroundResource(R.drawable.agent_y);
						if (bean.promote_price.equals("")) {
							viewHolder.shop_price.setText(bean.shop_price);
						} else {
							viewHolder.shop_price.setText(bean.promote_price);
						}
						viewHolder.shop_suggested_price.setText("建议售价："
								+ bean.suggested_price);
					}
				} else {// 控价商品
					if (bean.promote_price.equals("")) {
						viewHolder.shop_price.setText(bean.shop_price);
					} else {
						viewHolder.shop_price.setText(bean.promote_price);
					}
					viewHolder.shop_suggested_price.setText("建议售价："
							+ bean.suggested_price);
				}
				// Quantity controls are hidden for goods that are neither agency nor verified. On
				// this screen they are also hidden, with a smaller price text, when shop_price is
				// empty or contains the "未审核" marker.
				if (bean.isagency.equals("0") && bean.isverifystatus.equals("0"))
					viewHolder.classLL.setVisibility(View.GONE);
				else if (svalue.equals("fenshaiclass")) {
					if (bean.shop_price.contains("未审核") || bean.shop_price.equals("")){
						viewHolder.shop_price.setTextSize(10);
						viewHolder.classLL.setVisibility(View.GONE);
					}else{
						viewHolder.shop_price.setTextSize(12);
						viewHolder.classLL.setVisibility(View.VISIBLE);
					}
					// A nonzero attrs is the cart count and is shown with the minus button. At
					// zero, the field is pre-filled with supplier_num minus 1, so the first plus
					// reaches the minimum: for supplier_num 5 it holds 4 and one tap makes it 5.
					if (!bean.attrs.equals("0")) {
						viewHolder.classAddNumL.setVisibility(View.VISIBLE);
						viewHolder.classAddNum.setVisibility(View.VISIBLE);
						viewHolder.classAddNum.setText(bean.attrs);
					}else{
						viewHolder.classAddNumL.setVisibility(View.INVISIBLE);
						viewHolder.classAddNum.setVisibility(View.INVISIBLE);
						int sum = Integer.valueOf(bean.supplier_num);
						if(sum!=0){
							sum = sum - 1;
						}
						viewHolder.classAddNum.setText(sum + "");
					}
				}
			} else {
				viewHolder.shop_price.setText(bean.shop_price);
				if (svalue.equals("fenshaiclass")) viewHolder.shop_price.setTextSize(10);
				else viewHolder.shop_price.setTextSize(12);
				viewHolder.classLL.setVisibility(View.GONE);
				viewHolder.shop_price.setText("代理价登录后查看");
				viewHolder.shop_suggested_price.setText("建议售价：登录后查看");
				viewHolder.market_price.setText("市场采购价：登录后查看");
				viewHolder.shop_profit_price.setText("利润：登录后查看");
				viewHolder.shop_dl.setVisibility(View.GONE);
			}
			// Any attrId length other than 1, including an empty array, hides the count and gives
			// the plus button its other drawable; both buttons then open the detail screen
			// instead.
			if ((bean.attrId != null) && (bean.attrId.length() != 1)) {
				viewHolder.classAddNumL.setVisibility(View.INVISIBLE);
				viewHolder.classAddNum.setVisibility(View.INVISIBLE);
				viewHolder.classAddNumR.setBackgroundResource(R.drawable.jia3);
			} else {
				viewHolder.classAddNumR.setBackgroundResource(R.drawable.goods_add);
			}
			final ViewHolder holder = viewHolder;
			// The count is re-read from this row's field, because count is shared by every row.
			// With supplier_num 5 and field 6 a tap gives 5. At field 5 the row resets: the field
			// shows 4, count becomes 0 and the minimum-quantity toast appears.
			viewHolder.classAddNumL.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if ((bean.attrId != null) && (bean.attrId.length() != 1)) {
						Intent in = new Intent(mContext,ClassificationGoodsCart.class);
						in.putExtra("id", bean.goods_id);
						mContext.startActivity(in);
					} else {
						if (!holder.classAddNum.getText().toString().equals("")) {
							count = Integer.valueOf(holder.classAddNum.getText().toString());
						}
						int sum = Integer.valueOf(bean.supplier_num);
						if ((count > 1) && ((sum == 0) || (count > sum))) {
							count--;
							holder.classAddNum.setText(String.valueOf(count));
						}else{
							holder.classAddNumL.setVisibility(View.INVISIBLE);
							holder.classAddNum.setVisibility(View.INVISIBLE);
							if(sum!=0)sum = sum - 1;
							holder.classAddNum.setText(sum +"");
							count = 0;
							if((sum!=0)&&(count<=sum))
								Toast.makeText(mContext,"该商品最低起售量为"+bean.supplier_num+"件", Toast.LENGTH_SHORT).show();
						}
						String str = myapp.getTabmsg().getText().toString();
						int nu ;
						// The badge drops by the whole minimum (sum plus 1) when the row was just
						// reset, or by one otherwise. Example: badge 12, supplier_num 5, reset
						// makes sum 4, so the badge becomes 12 - 4 - 1 = 7, and a badge of 0 is
						// hidden.
						if (holder.classAddNumL.getVisibility() == View.INVISIBLE) {
							 nu = Integer.valueOf(str) - sum - 1;
						}else{
							nu = Integer.valueOf(str) - 1;
						}
						myapp.getTabmsg().setText(nu+"");
						myapp.getTabmsg().setVisibility(View.VISIBLE);
						if(nu == 0) 
							myapp.getTabmsg().setVisibility(View.GONE);
								// The cart entry for this goods_id is replaced with the new spec
								// and count, so a count of 0 is stored rather than removed.
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("spec",bean.attrId);
								map.put("goods_id", bean.goods_id);
								map.put("number", count);
								AddressData.classSet.add(bean.goods_id);
								AddressData.classGoodsMap.put(bean.goods_id, map);
						// Writing the count back into the activity's list makes the row show it
						// again when it is rebound.
						ClassificationFenShaiActivity.Instance.list.get(position).attrs = String.valueOf(count);
					}
				}
			});
			// Plus tap: the badge is computed before the minus button becomes visible, because
			// that visibility tells a first add from a single step. For a first add with the field
			// at 4 the badge rises by 5 and the field shows 5; after that each tap adds 1.
			viewHolder.classAddNumR.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if ((bean.attrId != null)&& (bean.attrId.length() != 1)) {
						Intent in = new Intent(mContext,ClassificationGoodsCart.class);
						in.putExtra("id", bean.goods_id);
						mContext.startActivity(in);
					} else {
						int nu ;
						if (!holder.classAddNum.getText().toString().equals("")) {
							count = Integer.valueOf(holder.classAddNum.getText().toString());
						}
						String str = myapp.getTabmsg().getText().toString();
						if (holder.classAddNumL.getVisibility() == View.INVISIBLE) {
							 nu = Integer.valueOf(str) + count + 1;
						}else{
							nu = Integer.valueOf(str) + 1;
						}
						myapp.getTabmsg().setText(nu+"");
						myapp.getTabmsg().setVisibility(View.VISIBLE);
						holder.classAddNum.setText(String.valueOf(++count));
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("spec",bean.attrId);
								map.put("goods_id", bean.goods_id);
								map.put("number", count);
								AddressData.classSet.add(bean.goods_id);
								AddressData.classGoodsMap.put(bean.goods_id, map);
						ClassificationFenShaiActivity.Instance.list.get(position).attrs = String.valueOf(count);
						holder.classAddNumL.setVisibility(View.VISIBLE);
						holder.classAddNum.setVisibility(View.VISIBLE);
					}
				}
			});
			viewHolder.classAddNum.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {}
			});
			// Every row ends with the agency icon hidden, whatever the branches above set.
			viewHolder.shop_dl.setVisibility(View.GONE);
			return convertView;
		}

		class ViewHolder {
			public ImageView goods_thumb;
			public TextView name;
			public TextView shop_price;
			public TextView shop_profit_price;
			public TextView market_price;
			public TextView shop_suggested_price;
			public TextView sales_count;
			public ImageView shop_dl;
			private EditText classAddNum;
			private MyImageView classAddNumL, classAddNumR;
			public LinearLayout classLL;
		}

		private String svalue;
		/**
		 * Shared by all rows; each button tap reloads it from the tapped row's field first, when
		 * that field is not empty.
		 */
		private int count;
		private Myapplication myapp;

	}

	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			int what = msg.what;
			super.handleMessage(msg);
		}
	};

	/**
	 * Sends an implicit broadcast with action "ExitApp", then finishes this activity.
	 */
	protected void myExit() {
		Intent intent = new Intent();
		intent.setAction("ExitApp");
		sendBroadcast(intent);
		super.finish();
	}

	@Override
	public void onResume() {
		if ((myapp .equals ("null")) || (myapp == null)) {
			myapp = ((Myapplication) getApplication());
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Both request tags are cancelled so no response arrives after the list and views are
		// released below.
		Myapplication.getHttpQueues().cancelAll("avcGet");
		Myapplication.getHttpQueues().cancelAll("avcGet2");
		classificationGoodsBeanAdapter = null;
		if (list != null) {
			list.clear();
			list = null;
		}
		LoginText.setOnClickListener(null);
		LoginLayout = null;
		LoginText = null;
		listViewload = null;
		setContentView(R.layout.a);
		super.onDestroy();
	}

	private AutoCompleteTextView completetext;
	/**
	 * Opens the chat link for the tapped popup button. If no app handles the link a toast is
	 * shown, and the popup is dismissed either way.
	 */
	public View.OnClickListener nListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String url = "";
			switch (v.getId()) {
			case R.id.qq_button1:
				url = "mqqwpa://im/chat?chat_type=wpa&uin=123456789";
				break;
			case R.id.qq_button2:
				url = "mqqwpa://im/chat?chat_type=wpa&uin=123456789";
				break;
			default:
				break;
			}
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse(url)));
			} catch (ActivityNotFoundException e) {
				Toast.makeText(ClassificationFenShaiActivity.this,
						"提示：您的手机上没有安装qq!", 500).show();
			}
			popupWindow.dismiss();
		}
	};

	private PopupWindow popupWindow;

	/**
	 * Shows a popup with two contact buttons, placed 50 px from the left and one eighth of the
	 * anchor's screen height above its top: for an anchor top of 800 the popup is shown at y 700.
	 */
	@SuppressWarnings("deprecation")
	private void showWindow(View parent) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.qq_popupwindow, null);
		TextView popAccount1 = (TextView) view.findViewById(R.id.qq_button1);
		TextView popAccount2 = (TextView) view.findViewById(R.id.qq_button2);
		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Measuring with UNSPECIFIED gives the content's natural size before the popup is shown.
		view.measure(
				View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED));
		int popupX = view.getMeasuredWidth();
		int popupY = view.getMeasuredHeight();
		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 50,
				location[1] - location[1] / 8);
		// The buttons get listeners only when one of the two client packages is installed;
		// otherwise the popup still opens, but its buttons do nothing, and a toast explains why.
		if (isQQClientAvailable(ClassificationFenShaiActivity.this)) {
			popAccount2.setOnClickListener(nListener);
			popAccount1.setOnClickListener(nListener);
		} else {
			Toast.makeText(ClassificationFenShaiActivity.this, "提示：您的手机上没有安装qq!",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Compares each installed package name, ignoring case, against the two listed names. On
	 * Android 11 and later this list includes only packages visible to this app.
	 */
	public static boolean isQQClientAvailable(Context context) {
		final PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equalsIgnoreCase("com.tencent.qqlite")
						|| pn.equalsIgnoreCase("com.tencent.mobileqq"))
					return true;
			}
		}
		return false;
	}
}
