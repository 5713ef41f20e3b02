/*
 * Builds an after-sales return request for one order. It reads the order details from the
 * launching intent, the user id from the "User" preferences and the goods rows from the shared
 * AddressData.slaseList. It then shows either one goods with an editable quantity or, when goodsId
 * is "goodsid", every goods through AfReturnAdapter. Quantities to return are kept in mapGid by
 * goods id, and the two radio groups set the type and rebates codes. AppForReturn posts all of
 * these as JSON with Volley; on success it moves the tab host to index 4, closes the registered
 * activities and broadcasts "ExitApp".
 */
package com.daldetor.gongxiao.page.usercenter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.ImageUtil;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;
import com.daldetor.gongxiao.page.Bean.PaidInfoBean;
import com.daldetor.gongxiao.page.ImageLoaderImg;
import com.daldetor.gongxiao.page.slideshow.ImageLoaderUtil;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 申请售后退货
 */
public class AfReturnActivity extends BaseActivity {
	/**
	 * Holds the same list object as AddressData.slaseList once init has run, so removing rows here
	 * also changes the shared list.
	 */
	private List<PaidInfoBean> aflist;

	private ImageButton afrbtn;
	private TextView uc_afreturn_tx1, uc_afreturn_tx2, uc_afreturn_tx3;
	private ImageView afrImg;
	private TextView afrname;
	private TextView afrprice;
	private EditText afrnum, afrEdit;
	private Button afreturnbtn;


	private LinearLayout afrgoodsLL;
	private ListView afrList;
	private RadioGroup typeRg, rebatesRg;
	private RadioButton typeRg1, typeRg2, typeRg3, rebatesRg1, rebatesRg2;
	/**
	 * Endpoint that AppForReturn posts the return request to.
	 */
	String afrUrl = AddressData.URLhead + "index.php?c=user&a=apply_return";
	String userId = "";
	SharedPreferences pref;
	/**
	 * Codes sent as back_type and back_pay: type is "4" for refund, "2" for refund and return, "3"
	 * for repair. rebates is "2" or "4", or "" when repair hides the rebates group.
	 */
	private String type, rebates;
	/**
	 * goodsNum is the bought quantity of the single shown goods and so the upper limit; goodsNums
	 * is the quantity currently requested for it.
	 */
	private String orderId, goodsId, number, goodsNum, goodsNums;

	/**
	 * Goods id to requested quantity, sent as the nested "gid" object. Both goods() and the list
	 * rows' quantity fields write to it.
	 */
	private Map<String, String> mapGid;
	private Myapplication myapp;

	AfReturnAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 就是这句代码隐藏了标题栏
		setContentView(R.layout.uc_afreturn);
		// 添加到Activity销毁类里统一销毁
		AppClose.getInstance().addActivity(this);
		myapp = (Myapplication) getApplication();
		// init must come first: it finds afreturnbtn, and the listener below would otherwise be
		// set on null.
		init();
		afreturnbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppForReturn();
			}
		});
	}

	@Override
	public void onResume() {
		if (myapp.equals("null") || myapp == null) {
			myapp = (Myapplication) getApplication();
		}
		super.onResume();
	}

	// 提交退货申请
	private void AppForReturn() {
		// Only the reason text is checked here; type, rebates and mapGid are sent as init, the
		// radio listener and the quantity fields last left them.
		String content = afrEdit.getText().toString();
		if (!content.equals("")) {
			// Wraps the map as a nested JSON object, e.g. goods 12 with quantity 3 gives
			// {"12":"3"}, so each goods carries its own quantity.
			JSONObject mapGidjb = new JSONObject(mapGid);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("uid", userId);
			params.put("oid", orderId);
			params.put("gid", mapGidjb);
			params.put("back_type", type);
			params.put("number", "");
			params.put("back_pay", rebates);
			params.put("content", content);
			JSONObject object = new JSONObject(params);
			System.out.println(object + ">>>>>>");
			JsonObjectRequest afrInfo = new JsonObjectRequest(Method.POST,
					afrUrl, object, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					try {
						// errcode "1" is shown as a failure toast and any other value is treated
						// as success. A missing key throws JSONException, which is only printed,
						// so nothing is shown.
						String errcode = response.getString("errcode");
						String errorMessage = response
								.getString("errorMessage");
						if (errcode.equals("1")) {
							Toast.makeText(AfReturnActivity.this,
									errorMessage, Toast.LENGTH_LONG)
									.show();
						} else {
							// On success the app is sent to the tab at index 4, the registered
							// activities are closed and this page finishes after broadcasting.
							myapp.getOnlyTabHost().setCurrentTab(4);
							myapp.setRb5b(true);
							AppClose.getInstance().exit();
							myExit();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Toast.makeText(AfReturnActivity.this, "网络请求超时，请检查网络", Toast.LENGTH_LONG).show();
						}
					}
			);
			// The tag lets onDestroy cancel this request if the page goes away before the reply.
			afrInfo.setTag("appforreturn");
			Myapplication.getHttpQueues().add(afrInfo);
		} else {
			Toast.makeText(getApplicationContext(),
					"提示：信息填写不全！", 800).show();
		}
	}

	private void goodIdNum() {

	}

	/**
	 * Fills mapGid and picks the layout. It needs the views and aflist from init, so it runs at
	 * the end of init.
	 */
	private void goods() {
		mapGid = new HashMap<String, String>();
		mapGid.clear();
		// The "goodsid" value asks for the whole order: the list is shown, the single-goods block
		// is hidden, and the adapter is made on the first call and refreshed on later ones.
		if (goodsId.equals("goodsid")) {
			if (adapter == null && afrList != null) {
				afrList.setVisibility(View.VISIBLE);
				afrgoodsLL.setVisibility(View.GONE);
				adapter = new AfReturnAdapter(AfReturnActivity.this, aflist);
				afrList.setAdapter(adapter);
			} else if (adapter != null) {
				adapter.onDateChange(aflist);
			}
			// Each goods starts at its full bought quantity, so a submit with no edits returns
			// everything.
			for (int i = 0; i < aflist.size(); i++) {
				mapGid.put(aflist.get(i).goods_id, aflist.get(i).goods_number);
			}
		} else {
			if (afrList != null) {
				afrList.setVisibility(View.GONE);
				afrgoodsLL.setVisibility(View.VISIBLE);
				for (int i = 0; i < aflist.size(); i++) {
					// Finds the row whose goods_id matches the intent's goodsId and shows its
					// image, name, price and quantity; the loop stops at the first match.
					if (goodsId.equals(aflist.get(i).goods_id)) {
						goodsNum = aflist.get(i).goods_number;
						afrImg.setImageResource(R.drawable.ic_launcher);
						afrImg.setTag(aflist.get(i).goods_thumb);
						ImageLoaderUtil.getImage(AfReturnActivity.this,afrImg,aflist.get(i).goods_thumb, R.drawable.ic_launcher, R.drawable.ic_launcher, 0, 0);

						afrname.setText(aflist.get(i).goods_name);
						afrprice.setText(aflist.get(i).goods_price);
						afrnum.setText(goodsNum);

						break;
					}
				}
				mapGid.clear();
				// The requested quantity starts at the full amount before the user edits it.
				goodsNums = goodsNum;
				afrnum.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
															 int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
																int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						// Keeps the typed number in 1..goodsNum. With goodsNum "5", typing "3"
						// keeps 3, while "0" or "7" puts "5" back. That setText calls this method
						// again with "5", which is in range, so it ends there.
						String st = s.toString();
						if (!st.equals("")) {
							if (Integer.valueOf(st) > 0
									&& Integer.valueOf(st) <= Integer.valueOf(goodsNum)) {
								goodsNums = st;
							} else {
								afrnum.setText(goodsNum);
								goodsNums = goodsNum;
							}
						}
						// Empty text keeps the last accepted quantity, which is still written
						// back.
						mapGid.put(goodsId, goodsNums);
					}
				});
				// Initial entry, so the map holds the full quantity even if the field is never
				// edited.
				mapGid.put(goodsId, goodsNums);
				Log.e("a########",mapGid.toString());
			}
		}
	}

	private void init() {
		Intent intent = getIntent();
		orderId = intent.getStringExtra("orderId");
		String orderDate = intent.getStringExtra("orderDate");
		String orderSn = intent.getStringExtra("orderSn");
		String orderM = intent.getStringExtra("orderM");
		goodsId = intent.getStringExtra("goodsId");
		String afterType = intent.getStringExtra("afterType");

		aflist = new ArrayList<PaidInfoBean>();
		// The shared list replaces the empty ArrayList made just above.
		aflist = AddressData.slaseList;

		afrbtn = (ImageButton) findViewById(R.id.afrbtn);
		uc_afreturn_tx1 = (TextView) findViewById(R.id.uc_afreturn_tx1);
		uc_afreturn_tx2 = (TextView) findViewById(R.id.uc_afreturn_tx2);
		uc_afreturn_tx3 = (TextView) findViewById(R.id.uc_afreturn_tx3);

		afrImg = (ImageView) findViewById(R.id.afrImg);
		afrname = (TextView) findViewById(R.id.afrname);
		afrprice = (TextView) findViewById(R.id.afrprice);
		afrnum = (EditText) findViewById(R.id.afrnum);

		afrEdit = (EditText) findViewById(R.id.afrEdit);

		afreturnbtn = (Button) findViewById(R.id.afreturnbtn);
		afrgoodsLL = (LinearLayout) findViewById(R.id.afrgoodsLL);
		afrList = (ListView) findViewById(R.id.afrList);

		pref = getSharedPreferences("User", MODE_PRIVATE);
		// Falls back to "0" when no user id has been stored.
		userId = pref.getString("user_id", "0");
		uc_afreturn_tx3.setText(orderM);

		typeRg = (RadioGroup) findViewById(R.id.uc_afreturn_rg1_1);
		rebatesRg = (RadioGroup) findViewById(R.id.uc_afreturn_rg2_1);
		typeRg1 = (RadioButton) findViewById(R.id.uc_afreturn_rb1_1);
		typeRg2 = (RadioButton) findViewById(R.id.uc_afreturn_rb1_2);
		typeRg3 = (RadioButton) findViewById(R.id.uc_afreturn_rb1_3);
		rebatesRg1 = (RadioButton) findViewById(R.id.uc_afreturn_rb2_1);
		rebatesRg2 = (RadioButton) findViewById(R.id.uc_afreturn_rb2_2);
		// Rebates starts on the second button; its blue highlight is set after the type checks.
		rebatesRg.check(rebatesRg2.getId());
		// afterType "1" allows only refund: the first type is checked and the other two are
		// disabled.
		if (afterType.equals("1")) {
			typeRg.check(typeRg1.getId());
			typeRg2.setEnabled(false);
			typeRg3.setEnabled(false);
			type = "4";
			typeRg1.setTextColor(Color.parseColor("#0066cc"));
			rebates = "2";
		}
		// afterType "2,3" disables refund, preselects repair and hides the rebates group, so
		// back_pay is sent empty.
		if (afterType.equals("2,3")) {
			typeRg1.setEnabled(false);
			typeRg.check(typeRg3.getId());
			type = "3";
			typeRg3.setTextColor(Color.parseColor("#0066cc"));
			rebatesRg.setVisibility(View.GONE);
			rebates = "";
		}
		rebatesRg2.setTextColor(Color.parseColor("#0066cc"));
		// The listener is attached after the checks above, so those checks do not fire it; the
		// codes set by hand stand until the user picks.
		typeRg.setOnCheckedChangeListener(listener);
		rebatesRg.setOnCheckedChangeListener(listener);

		goods();
		uc_afreturn_tx1.setText(orderDate);
		uc_afreturn_tx2.setText(orderSn);

		// The top button, like onBackPressed, empties and drops the shared list before leaving, so
		// the next page starts from a fresh list.
		afrbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AddressData.slaseList != null) {
					AddressData.slaseList.clear();
					AddressData.slaseList = null;
				}
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		if (AddressData.slaseList != null) {
			AddressData.slaseList.clear();
			AddressData.slaseList = null;
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		// Stops a pending submit so its callback does not run against the nulled views.
		Myapplication.getHttpQueues().cancelAll("appforreturn");
		afrbtn = null;
		uc_afreturn_tx1 = null;
		uc_afreturn_tx2 = null;
		uc_afreturn_tx3 = null;
		afrImg = null;
		afrname = null;
		afrprice = null;
		afrnum = null;
		afreturnbtn = null;

		goodsNum = null;
		orderId = null;
		goodsId = null;
		// The shared list is emptied only when the page closes; a page made again after rotation reads it.
		if (aflist != null && isFinishing()) {
			aflist.clear();
			aflist = null;
		}
		afrList = null;
		// The map is emptied but left in place, because it is only read again by listeners of this
		// page.
		mapGid.clear();
		System.gc();
		super.onDestroy();
	}

	/**
	 * Reads the picked button's label to choose the code. The picked button turns blue (#0066cc)
	 * and the others grey (#666666). For example, picking 退款、退货 sets type "2", greys the other two
	 * buttons and shows the rebates group again.
	 */
	private RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			RadioButton rb = (RadioButton) group.findViewById(checkedId);
			switch (group.getId()) {
				case R.id.uc_afreturn_rg1_1:
					if (rb.getText().toString().equals("退款")) {
						typeRg1.setTextColor(Color.parseColor("#0066cc"));
						type = "4";
					} else {
						typeRg1.setTextColor(Color.parseColor("#666666"));
					}
					if (rb.getText().toString().equals("退款、退货")) {
						typeRg2.setTextColor(Color.parseColor("#0066cc"));
						type = "2";
					} else {
						typeRg2.setTextColor(Color.parseColor("#666666"));
					}
					if (rb.getText().toString().equals("维修服务")) {
						rebatesRg.setVisibility(View.GONE);
						rebates = "";
						type = "3";
						typeRg3.setTextColor(Color.parseColor("#0066cc"));
					} else {
						rebatesRg.setVisibility(View.VISIBLE);
						// The rebates group shows a checked choice again, so rebates follows it.
						rebates = rebatesRg1.isChecked() ? "2" : "4";
						typeRg3.setTextColor(Color.parseColor("#666666"));
					}
					break;
				// In the rebates group, the first label gives code "2" and any other button gives
				// "4".
				case R.id.uc_afreturn_rg2_1:
					if (rb.getText().toString().equals("原支付方式返还")) {
						rebates = "2";
						rebatesRg1.setTextColor(Color.parseColor("#0066cc"));
						rebatesRg2.setTextColor(Color.parseColor("#666666"));
					} else {
						rebatesRg1.setTextColor(Color.parseColor("#666666"));
						rebatesRg2.setTextColor(Color.parseColor("#0066cc"));
						rebates = "4";
					}
					break;
				default:
					break;
			}
		}
	};


	/**
	 * Sends the "ExitApp" broadcast for any receiver that closes other screens, then finishes this
	 * page.
	 */
	protected void myExit() {
		Intent intent = new Intent();
		intent.setAction("ExitApp");
		sendBroadcast(intent);
		super.finish();
	}

	/**
	 * Caches the row views of one list item so a recycled row skips findViewById.
	 */
	static class ViewHolder {
		public ImageView spcdImgId;
		public TextView spcdTextName;
		public TextView spcdTextPrice;
		private EditText addNum;
		public TextView spcddelete;
		/** The quantity watcher of the row this view shows now; null until its field is focused. */
		TextWatcher watcher;
	}

	/**
	 * Shows every goods row of the order with an editable quantity and a delete action. Its list
	 * is the same object as aflist, so edits and deletions reach the submitted data.
	 */
	public class AfReturnAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private List<PaidInfoBean> mlist;

		public AfReturnAdapter(Context context, List<PaidInfoBean> list) {
			this.mInflater = LayoutInflater.from(context);
			mlist = list;
		}

		/**
		 * Swaps in the list and redraws; the delete action calls this after removing a row.
		 */
		public void onDateChange(List<PaidInfoBean> list) {
			mlist = list;
			this.notifyDataSetChanged();
		}

		/**
		 * Empties the list it holds, which is the shared aflist when built from goods().
		 */
		public void close() {
			mlist.clear();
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
			// The row id is its position, so ids shift when a row is deleted.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
												ViewGroup parent) {
			final ViewHolder holder;
			// Inflates a new row only when there is no view to recycle, and keeps its holder in
			// the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater
						.inflate(R.layout.afreturn_item, null);
				holder.spcdImgId = (ImageView) convertView
						.findViewById(R.id.afreturn_img);
				holder.spcdTextName = (TextView) convertView
						.findViewById(R.id.afreturn_name);
				holder.spcdTextPrice = (TextView) convertView
						.findViewById(R.id.afreturn_price);
				holder.addNum = (EditText) convertView
						.findViewById(R.id.afreturn_Num);
				holder.spcddelete = (TextView) convertView
						.findViewById(R.id.afreturn_delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final PaidInfoBean bean = mlist.get(position);
			// Sets the placeholder first, so a recycled row does not show the previous goods'
			// image while the new one loads.
			holder.spcdImgId.setImageResource(R.drawable.ic_launcher);

			String url = bean.goods_thumb;
			ViewGroup.LayoutParams ww = holder.spcdImgId.getLayoutParams();
			ViewGroup.LayoutParams hh = holder.spcdImgId.getLayoutParams();
			// Loads only when the layout params give a width and height other than 0 and the goods
			// has a thumbnail URL; otherwise the placeholder stays.
			if (ww.width != 0 && hh.height != 0 && url != null) {
				holder.spcdImgId.setTag(url);
				ImageUtil.img.imgBitmap(holder.spcdImgId, url, ww.width, hh.height,
						new ImageLoaderImg.imageInterface() {
							@Override
							public void imageload(Bitmap bitmap) {
								if (bitmap != null) {
									holder.spcdImgId.setImageBitmap(bitmap);
								} else {
									holder.spcdImgId
											.setImageResource(R.drawable.ic_launcher);
								}
							}
						}
				);
			}

			holder.spcdTextName.setText(bean.goods_name);
			holder.spcdTextPrice.setText(bean.goods_price);
			// The shown quantity comes from mapGid, so it survives row recycling. The watcher of the
			// goods this view showed before is removed first, so it does not write this text into
			// that goods' quantity.
			holder.addNum.removeTextChangedListener(holder.watcher);
			holder.watcher = null;
			holder.addNum.setText(mapGid.get(bean.goods_id));
			// The watcher is added only when the field first gets focus after a bind, so setting
			// the text on bind does not write into mapGid.
			holder.addNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus && holder.watcher == null) {
						holder.addNum
								.addTextChangedListener(holder.watcher = new TextWatcher() {
									CharSequence cs;

									@Override
									public void onTextChanged(CharSequence s,
																						int start, int before, int count) {
										cs = s;
									}

									@Override
									public void beforeTextChanged(
											CharSequence s, int start,
											int count, int after) {
									}

									@Override
									public void afterTextChanged(Editable s) {
										// Skips positions past the end, for example after a delete
										// shortened the list while this watcher was still
										// attached.
										if (position < mlist.size()) {
											String st = s.toString();
											if (!st.equals("")) {
												// Keeps the typed value in (0, goods_number]; with
												// goods_number "4", "2.5" is kept and "0" or "6"
												// puts "4" back. Empty text stores the full amount
												// but leaves the field empty.
												if (Double.valueOf(st) > 0
														&& Double
														.valueOf(st) <= Double
														.valueOf(mlist.get(
																position).goods_number)) {
													goodsNums = st;
												} else {
													holder.addNum
															.setText(mlist
																	.get(position).goods_number);
													goodsNums = mlist
															.get(position).goods_number;
												}
											} else {
												goodsNums = mlist.get(position).goods_number;
											}
											// Writes the checked quantity under this row's goods
											// id, which AppForReturn then sends.
											mapGid.put(mlist.get(position).goods_id,
													goodsNums);
										}
									}
								});
					}
				}
			});
			holder.spcddelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							v.getContext());
					builder.setMessage("你要确定删除吗？")
							.setCancelable(false)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
																				int id) {
											// Removing the goods from mapGid keeps it out of the
											// request. Removing the position from aflist shrinks
											// both the adapter's list and the shared list, and
											// then the rows are redrawn.
											mapGid.remove(bean.goods_id);
											aflist.remove(position);
											adapter.onDateChange(aflist);
											afrList.invalidate();
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
																				int id) {
											dialog.cancel();
										}
									});
					AlertDialog alert = builder.create();
					alert.show();
				}
			});
			return convertView;
		}
	}

}
