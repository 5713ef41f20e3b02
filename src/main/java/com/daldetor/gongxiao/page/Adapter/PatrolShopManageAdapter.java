/*
 * Renders a list of PatrloShopManageBean rows in one of four layouts, chosen by the int tag. Tags
 * 1, 5 and 6 show visit records whose buttons open PatrolShopManageDetails. Tag 2 shows a
 * checkbox. Tag 3 shows editable goods rows whose edits are written into
 * PatrolShopManageDetailsGoods.instance. Tags 4 and 7 show account entries and also rewrite a
 * month label on another screen's static instance. Each tag 3 row hosts a nested competeAdapter
 * over the bean's c_listBean; its editability is handed over through the outer field goodboo, and
 * its write-back is gated by the outer flag editboo, which all nested adapters share.
 */
package com.daldetor.gongxiao.page.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.page.Bean.PatrloShopManageBean;
import com.daldetor.gongxiao.page.SpAccountListview;
import com.daldetor.gongxiao.page.patrolShopManage.PatrolShopManageDetails;
import com.daldetor.gongxiao.page.patrolShopManage.PatrolShopManageDetailsGoods;
import com.daldetor.gongxiao.page.usercenter.Distribution_NewCustomerItem;
import com.daldetor.gongxiao.page.usercenter.TerminalCustomer;

import java.util.List;

public class PatrolShopManageAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private List<PatrloShopManageBean> mlist;
	/**
	 * Selects both the layout inflated and the fields bound in getView. Only 1 through 7 are
	 * handled; any other value inflates nothing on a first bind, so convertView stays null and
	 * setTag throws.
	 */
	private int tag;

	public PatrolShopManageAdapter(Context context, List<PatrloShopManageBean> list, int tag) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mlist = list;
		this.tag = tag;
	}

	/**
	 * Set only by the four-argument constructor. Tag 4 and 7 rows compare it with the first seven
	 * characters of the visible row's change_time; when it is null, equals never matches and the
	 * raw text is shown.
	 */
	private String time;

	public PatrolShopManageAdapter(Context context, List<PatrloShopManageBean> list, int tag, String time) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mlist = list;
		this.tag = tag;
		this.time = time;
	}

	/**
	 * Stores the caller's list by reference, so the watchers' writes into mlist land in the
	 * caller's list. The tag may change here, but recycled views keep the holder fields of the
	 * layout they were inflated with.
	 */
	public void onDateChange(List<PatrloShopManageBean> list, int tag) {
		this.mlist = list;
		this.tag = tag;
		this.notifyDataSetChanged();
	}

	/**
	 * mlist must be non-null; an empty list yields no rows and getView is never called.
	 */
	public int getCount() {
		return mlist.size();
	}

	public Object getItem(int position) {
		return mlist.get(position);
	}

	/**
	 * Ids are plain positions, so they are not stable across onDateChange.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * One holder type serves every layout; only the fields for the layout inflated are looked up,
	 * and the rest stay null.
	 */
	static class ViewHolder {
		public LinearLayout usernameLayout;
		public TextView username;
		public TextView addtime;
		public TextView address;
		public TextView leavetime;
		public TextView staus;
		public TextView result;

		public TextView reach;
		public TextView reachTime;
		public TextView check;
		public TextView checkTime;
		public TextView checkName;
		public TextView changjiaName;
		public LinearLayout checkLayout;
		public TextView keyword;
		public TextView editclick;
		public TextView outshopclick;

		public CheckBox aimId;

		public EditText c_name, c_price, c_libnum, c_sale;
		public TextView goods_name, goods_Inbuy, goods_sale, goods_price, goods_libnum;
		public EditText goods_nums, goods_prices;
		public LinearLayout goods_open, goods_UP, goods_Down;
		public SpAccountListview c_listview;

		public TextView item_time, item_moneyYES, item_moneyNO, item_integral, item_use_integral, accounts_item_why;

		/**
		 * Kept on the holder so a rebind can detach the watcher left by an earlier row before new
		 * text is set.
		 */
		public TextWatcher numsWatcher, pricesWatcher;

	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Inflation and view lookup run once per recycled view; later binds reuse the holder
		// stored with setTag.
		if (convertView == null) {
			holder = new ViewHolder();
			if (tag == 1 || tag == 5 || tag == 6) {
				convertView = mInflater.inflate(R.layout.ps_manage_itme, null);
				holder.usernameLayout = (LinearLayout) convertView.findViewById(R.id.ps_manage_itme_usernameLayout);

				holder.username = (TextView) convertView.findViewById(R.id.ps_manage_itme_username);
				holder.addtime = (TextView) convertView.findViewById(R.id.ps_manage_itme_addtime);
				holder.leavetime = (TextView) convertView.findViewById(R.id.ps_manage_itme_leavetime);
				holder.address = (TextView) convertView.findViewById(R.id.ps_manage_itme_address);
				holder.staus = (TextView) convertView.findViewById(R.id.ps_manage_itme_staus);
				holder.result = (TextView) convertView.findViewById(R.id.ps_manage_itme_result);

				holder.reach = (TextView) convertView.findViewById(R.id.ps_manage_itme_reach);
				holder.reachTime = (TextView) convertView.findViewById(R.id.ps_manage_itme_reachTime);
				holder.checkTime = (TextView) convertView.findViewById(R.id.ps_manage_itme_checkTime);
				holder.check = (TextView) convertView.findViewById(R.id.ps_manage_itme_check);
				holder.checkName = (TextView) convertView.findViewById(R.id.ps_manage_itme_checkName);
				holder.changjiaName = (TextView) convertView.findViewById(R.id.ps_manage_itme_changjiaName);

				holder.editclick = (TextView) convertView.findViewById(R.id.ps_manage_itme_editclick);
				holder.outshopclick = (TextView) convertView.findViewById(R.id.ps_manage_itme_outshopclick);
			}

			// Checkbox layout; only aimId is looked up.
			if (tag == 2) {
				convertView = mInflater.inflate(R.layout.findworker_projectitem, null);
				holder.aimId = (CheckBox) convertView.findViewById(R.id.findworker_confirmproject_itemRB);
			}
			// Goods layout, including the nested list that hosts the competeAdapter.
			if (tag == 3) {
				convertView = mInflater.inflate(R.layout.pw_manage_goods_item, null);
				holder.goods_name = (TextView) convertView.findViewById(R.id.pw_manage_goods_itemName);
				holder.goods_Inbuy = (TextView) convertView.findViewById(R.id.pw_manage_goods_itemInbuy);
				holder.goods_sale = (TextView) convertView.findViewById(R.id.pw_manage_goods_itemsale);
				holder.goods_libnum = (TextView) convertView.findViewById(R.id.pw_manage_goods_itemlibnum);
				holder.goods_nums = (EditText) convertView.findViewById(R.id.pw_manage_goods_itemlibnums);
				holder.goods_price = (TextView) convertView.findViewById(R.id.pw_manage_goods_itemprice);
				holder.goods_prices = (EditText) convertView.findViewById(R.id.pw_manage_goods_itemprices);
				holder.goods_open = (LinearLayout) convertView.findViewById(R.id.pw_manage_goods_itemopenLayout);
				holder.goods_UP = (LinearLayout) convertView.findViewById(R.id.pw_manage_goods_itemUP);
				holder.goods_Down = (LinearLayout) convertView.findViewById(R.id.pw_manage_goods_itemUPDown);
				holder.c_listview = (SpAccountListview) convertView.findViewById(R.id.ps_manmgeDetails_competegoods_listview);
			}
			// Account layout shared by tags 4 and 7.
			if (tag == 4 || tag == 7) {
				convertView = mInflater.inflate(R.layout.accounts_item, null);
				holder.item_time = (TextView) convertView.findViewById(R.id.accounts_item_time);
				holder.item_moneyYES = (TextView) convertView.findViewById(R.id.accounts_item_moneyYES);
				holder.item_moneyNO = (TextView) convertView.findViewById(R.id.accounts_item_moneyNO);
				holder.item_integral = (TextView) convertView.findViewById(R.id.accounts_item_integral);
				holder.item_use_integral = (TextView) convertView.findViewById(R.id.accounts_item_use_integral);
				holder.accounts_item_why = (TextView) convertView.findViewById(R.id.accounts_item_why);
			}

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each branch below binds this bean to the holder fields filled for its tag.
		final PatrloShopManageBean bean = mlist.get(position);
		if (tag == 1 || tag == 5 || tag == 6) {
			holder.addtime.setText(bean.add_time);
			holder.address.setText(bean.sign_in_address);
			holder.leavetime.setText(bean.leave_time);
			holder.staus.setText(bean.status);
			holder.result.setText(bean.xun_result);

			holder.username.setText(bean.user_name);
			holder.checkName.setText("上级检核人：" + bean.superior_user_name);
			holder.changjiaName.setText("厂家检核人：" + bean.supplier_user_name);

			holder.check.setText(bean.is_true);
			holder.reach.setText(bean.is_check);
			holder.reachTime.setText(bean.comment_time);
			holder.checkTime.setText(bean.superior_time);

			// user_name must be non-null; the exact value "no" hides the whole name row.
			if (bean.user_name.equals("no")) {
				holder.usernameLayout.setVisibility(View.GONE);
			} else {
				holder.usernameLayout.setVisibility(View.VISIBLE);
			}

			// status_name must be non-null; a "1" anywhere in it hides both buttons, so "1" and
			// "10" both hide them.
			if (bean.status_name.contains("1")) {
				holder.editclick.setVisibility(View.GONE);
				holder.outshopclick.setVisibility(View.GONE);
			} else {
				holder.editclick.setVisibility(View.VISIBLE);
				holder.outshopclick.setVisibility(View.VISIBLE);
			}

			// The source extra is chosen from the field tag when the click happens, not when the
			// row was bound: tag 1 and tag 6 each get their own label, and every other tag gets a
			// third. The row's id and shop_user_id go with it.
			holder.editclick.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent in = new Intent(mContext, PatrolShopManageDetails.class);
					if (tag == 1)
						in.putExtra("source", "编辑");
					else if (tag == 6)
						in.putExtra("source", "终端巡店编辑");
					else
						in.putExtra("source", "编辑_巡店管理");
					in.putExtra("id", bean.id);
					in.putExtra("shop_user_id", bean.shop_user_id);
					mContext.startActivity(in);
				}
			});
			// Same routing as the edit button, with the sign-out labels.
			holder.outshopclick.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent in = new Intent(mContext, PatrolShopManageDetails.class);
					if (tag == 1)
						in.putExtra("source", "签退");
					else if (tag == 6)
						in.putExtra("source", "终端巡店签退");
					else
						in.putExtra("source", "签退_巡店管理");
					in.putExtra("id", bean.id);
					in.putExtra("shop_user_id", bean.shop_user_id);
					mContext.startActivity(in);
				}
			});
		}

		// The checkbox only mirrors bean.check; no listener is set here, so a tap does not write
		// back to the bean from this adapter.
		if (tag == 2) {
			holder.aimId.setText(bean.name);
			if (bean.check) {
				holder.aimId.setChecked(true);
			} else {
				holder.aimId.setChecked(false);
			}
		}

		if (tag == 3) {
			holder.goods_name.setText(bean.name);
			holder.goods_Inbuy.setText(bean.caigou_number);
			holder.goods_sale.setText(bean.sell_number);
			holder.goods_libnum.setText(bean.repertory_number);
			// The watchers capture an earlier bind's position and bean. Removing them before
			// setText stops this row's values from being written into another row's slot.
			holder.goods_nums.removeTextChangedListener(holder.numsWatcher);
			holder.goods_prices.removeTextChangedListener(holder.pricesWatcher);
			holder.goods_nums.setText(bean.real_repertory);
			holder.goods_price.setText(bean.sell_price);
			holder.goods_prices.setText(bean.real_price);
			// goodboo must be set before the competeAdapter is built, because its constructor
			// copies the value. If this step ran later, the nested list would take the previous
			// row's setting.
			if (!bean.goodsEditBoo) {
				// goodboo carries this row's editability to the competitor adapter built below,
				// which copies it when constructed.
				goodboo = false;
				holder.goods_nums.setEnabled(false);
				holder.goods_prices.setEnabled(false);
			} else {
				goodboo = true;
				holder.goods_nums.setEnabled(true);
				holder.goods_prices.setEnabled(true);
			}

			// A new nested adapter is built on every bind. It keeps bean.c_listBean by reference,
			// so its add and remove change the bean's own list.
			competeAdapter competegoodsAdapter = new competeAdapter(mContext, bean.c_listBean, bean.goods_id);
			holder.c_listview.setAdapter(competegoodsAdapter);

			// The watcher is attached only when the field gains focus, so typing, not setText,
			// triggers writes. It then stays attached until the next focus gain or rebind removes
			// it.
			holder.goods_nums.setOnFocusChangeListener(new OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						holder.goods_nums.removeTextChangedListener(holder.numsWatcher);
						holder.numsWatcher = new TextWatcher() {
							public void beforeTextChanged(CharSequence s, int start, int count, int after) {
							}

							public void onTextChanged(CharSequence s, int start, int before, int count) {
							}

							public void afterTextChanged(Editable s) {
								// The guard skips stale watchers after the list has shrunk.
								// goodsArray must have at least mlist.size() rows with three
								// columns each.
								if (position < mlist.size()) {
									String stp = holder.goods_prices.getText().toString();
									// Writes the goods id, the new quantity and the current price
									// text into row position. It then mirrors the quantity into
									// the bean and reports it through setChangeUp in mode 0.
									PatrolShopManageDetailsGoods.instance.goodsArray[position][0] = bean.goods_id;
									PatrolShopManageDetailsGoods.instance.goodsArray[position][1] = s.toString();
									PatrolShopManageDetailsGoods.instance.goodsArray[position][2] = stp;
									mlist.get(position).real_repertory = s.toString();
									PatrolShopManageDetailsGoods.instance.setChangeUp(0, position, false, s.toString(),
											stp);
								}
							}
						};
						holder.goods_nums.addTextChangedListener(holder.numsWatcher);
					}
				}
			});
			// Same scheme as the quantity field. Here the price comes from the edit and the
			// quantity is read from its sibling field.
			holder.goods_prices.setOnFocusChangeListener(new OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						holder.goods_prices.removeTextChangedListener(holder.pricesWatcher);
						holder.pricesWatcher = new TextWatcher() {
							public void beforeTextChanged(CharSequence s, int start, int count, int after) {
							}

							public void onTextChanged(CharSequence s, int start, int before, int count) {
							}

							public void afterTextChanged(Editable s) {
								if (position < mlist.size()) {
									String stn = holder.goods_nums.getText().toString();
									PatrolShopManageDetailsGoods.instance.goodsArray[position][0] = bean.goods_id;
									PatrolShopManageDetailsGoods.instance.goodsArray[position][1] = stn;
									PatrolShopManageDetailsGoods.instance.goodsArray[position][2] = s.toString();
									mlist.get(position).real_price = s.toString();
									PatrolShopManageDetailsGoods.instance.setChangeUp(0, position, false, stn,
											s.toString());
								}
							}
						};
						holder.goods_prices.addTextChangedListener(holder.pricesWatcher);
					}
				}
			});

			// bean.check picks the controls: false shows only goods_Down, while true shows
			// goods_UP and the open section.
			if (!bean.check) {
				holder.goods_UP.setVisibility(View.GONE);
				holder.goods_open.setVisibility(View.GONE);
				holder.goods_Down.setVisibility(View.VISIBLE);
			} else {
				holder.goods_UP.setVisibility(View.VISIBLE);
				holder.goods_open.setVisibility(View.VISIBLE);
				holder.goods_Down.setVisibility(View.GONE);
			}

			// Both buttons call setChangeUp in mode 1 with no text. goods_UP passes false and
			// goods_Down passes true.
			holder.goods_UP.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					PatrolShopManageDetailsGoods.instance.setChangeUp(1, position, false, null, null);
				}
			});
			holder.goods_Down.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					PatrolShopManageDetailsGoods.instance.setChangeUp(1, position, true, null, null);
				}
			});

		}

		if (tag == 4 || tag == 7) {
			holder.item_time.setText(bean.change_time);
			holder.item_moneyYES.setText(bean.user_money);
			holder.item_moneyNO.setText(bean.frozen_money);
			holder.item_integral.setText(bean.rank_points);
			holder.item_use_integral.setText(bean.pay_points);
			holder.accounts_item_why.setText("账户变动原因：" + bean.change_desc);

			// Every bind of an account row recomputes the month header from the visible range. Tag
			// 4 uses Distribution_NewCustomerItem.instance and tag 7 uses
			// TerminalCustomer.instance. With first visible 0, row 0 is used. With first and last
			// both 5, row 5 is used. With first 3 and last 8, row 4 is used, or row 3 if no row 4
			// exists. change_time must have at least seven characters, or substring throws.
			if (tag == 4) {
				int firstNum = Distribution_NewCustomerItem.instance.couponsitem_accounts_listview.getFirstVisiblePosition();
				int lastNum = Distribution_NewCustomerItem.instance.couponsitem_accounts_listview.getLastVisiblePosition();
				String str;
				if (firstNum == 0)
					str = mlist.get(0).change_time.substring(0, 7);
				else if (firstNum == lastNum)
					str = mlist.get(firstNum).change_time.substring(0, 7);
				else {
					if (firstNum + 1 < mlist.size())
						firstNum = firstNum + 1;
					str = mlist.get(firstNum).change_time.substring(0, 7);
				}
				// A match with time shows a fixed label in place of the seven-character prefix.
				if (str.equals(time))
					Distribution_NewCustomerItem.instance.couponsitem_accounts_month.setText("本月");
				else
					Distribution_NewCustomerItem.instance.couponsitem_accounts_month.setText(str);
			} else {
				int firstNum = TerminalCustomer.instance.couponsitem_accounts_listview.getFirstVisiblePosition();
				int lastNum = TerminalCustomer.instance.couponsitem_accounts_listview.getLastVisiblePosition();
				String str;
				if (firstNum == 0)
					str = mlist.get(0).change_time.substring(0, 7);
				else if (firstNum == lastNum)
					str = mlist.get(firstNum).change_time.substring(0, 7);
				else {
					if (firstNum + 1 < mlist.size())
						firstNum = firstNum + 1;
					str = mlist.get(firstNum).change_time.substring(0, 7);
				}
				if (str.equals(time))
					TerminalCustomer.instance.couponsitem_accounts_month.setText("本月");
				else
					TerminalCustomer.instance.couponsitem_accounts_month.setText(str);
			}

		}

		return convertView;
	}

	/**
	 * Handoff value read only by the competeAdapter constructor; getView sets it per tag 3 row
	 * just before building the nested adapter.
	 */
	private boolean goodboo = true;

	/**
	 * One flag shared by every nested adapter of this outer adapter. Watchers write back only
	 * while it is true. Binding any nested list's last row sets it true, and pressing the add
	 * button sets it false before the row is appended.
	 */
	private boolean editboo;

	/**
	 * Non-static inner class, so its constructor reads the outer goodboo, and all instances share
	 * the outer editboo.
	 */
	public class competeAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private Context mContext;
		private List<PatrloShopManageBean> c_list;
		private String goodsid;
		/**
		 * Fixed at construction; getView uses it to disable the add button and the four fields.
		 */
		private boolean goodEdit;

		public competeAdapter(Context context, List<PatrloShopManageBean> list, String goodsId) {
			mInflater = LayoutInflater.from(context);
			mContext = context;
			c_list = list;
			goodsid = goodsId;
			goodEdit = goodboo;
		}

		public void onDateChange(List<PatrloShopManageBean> list) {
			this.c_list = list;
			this.notifyDataSetChanged();
		}

		public int getCount() {
			return c_list.size();
		}

		public Object getItem(int position) {
			return c_list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Besides the views, holds the four current watchers so a rebind can remove them before
		 * setting text.
		 */
		class ViewHolders {
			public TextView add;
			public EditText c_name, c_price, c_libnum, c_sale;
			public TextWatcher nameWatcher, priceWatcher, libnumWatcher, saleWatcher;
		}

		@SuppressLint({ "ViewHolder", "InflateParams" })
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolders newholder;
			if (convertView == null) {
				newholder = new ViewHolders();
				convertView = mInflater.inflate(R.layout.pw_manage_goodsdetails_item, null);
				newholder.add = (TextView) convertView.findViewById(R.id.goodsdetails_item_add);
				newholder.c_name = (EditText) convertView.findViewById(R.id.goodsdetails_item_name);
				newholder.c_price = (EditText) convertView.findViewById(R.id.goodsdetails_item_price);
				newholder.c_libnum = (EditText) convertView.findViewById(R.id.goodsdetails_item_libnum);
				newholder.c_sale = (EditText) convertView.findViewById(R.id.goodsdetails_item_sale);
				convertView.setTag(newholder);

			} else {
				newholder = (ViewHolders) convertView.getTag();
			}

			final PatrloShopManageBean bean = c_list.get(position);

			// Fields are only ever disabled here, never re-enabled, when goodEdit is false.
			if (!goodEdit) {
				newholder.add.setEnabled(false);
				newholder.c_name.setEnabled(false);
				newholder.c_price.setEnabled(false);
				newholder.c_libnum.setEnabled(false);
				newholder.c_sale.setEnabled(false);
			}

			// Detaches watchers captured by an earlier bind, so the setText calls below do not
			// write this row's text into another position.
			newholder.c_name.removeTextChangedListener(newholder.nameWatcher);
			newholder.c_price.removeTextChangedListener(newholder.priceWatcher);
			newholder.c_libnum.removeTextChangedListener(newholder.libnumWatcher);
			newholder.c_sale.removeTextChangedListener(newholder.saleWatcher);
			newholder.c_name.setText(bean.name);
			newholder.c_price.setText(bean.price);
			newholder.c_libnum.setText(bean.libnum);
			newholder.c_sale.setText(bean.sale);

			// Binding the last row sets the shared flag true. After an add, this happens when the
			// rebind reaches the appended row.
			if (c_list.size() - 1 == position) {
				editboo = true;
			}

			// Each field's watcher copies all four current texts and goodsid into
			// c_list[position], then hands the whole list to saveData. The four watchers differ
			// only in which field's value comes from the edit itself.
			newholder.c_name.setOnFocusChangeListener(new OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						newholder.c_name.removeTextChangedListener(newholder.nameWatcher);
						newholder.nameWatcher = new TextWatcher() {
							public void beforeTextChanged(CharSequence s, int start, int count, int after) {
							}

							public void onTextChanged(CharSequence s, int start, int before, int count) {
							}

							public void afterTextChanged(Editable s) {
								// Exceptions in the name watcher are printed and swallowed, so
								// typing continues even if saveData fails.
								try {
									if (editboo && position < c_list.size()) {
										String st = s.toString();
										c_list.get(position).goods_id = goodsid;
										c_list.get(position).name = st;
										c_list.get(position).price = newholder.c_price.getText().toString();
										c_list.get(position).libnum = newholder.c_libnum.getText().toString();
										c_list.get(position).sale = newholder.c_sale.getText().toString();

										PatrolShopManageDetailsGoods.instance.saveData(c_list);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						};
						newholder.c_name.addTextChangedListener(newholder.nameWatcher);
					}
				}
			});

			newholder.c_price.setOnFocusChangeListener(new OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						newholder.c_price.removeTextChangedListener(newholder.priceWatcher);
						newholder.priceWatcher = new TextWatcher() {
							public void beforeTextChanged(CharSequence s, int start, int count, int after) {
							}

							public void onTextChanged(CharSequence s, int start, int before, int count) {
							}

							public void afterTextChanged(Editable s) {
								if (editboo && position < c_list.size()) {
									c_list.get(position).goods_id = goodsid;
									c_list.get(position).name = newholder.c_name.getText().toString();
									c_list.get(position).price = s.toString();
									c_list.get(position).libnum = newholder.c_libnum.getText().toString();
									c_list.get(position).sale = newholder.c_sale.getText().toString();

									PatrolShopManageDetailsGoods.instance.saveData(c_list);
								}
							}
						};
						newholder.c_price.addTextChangedListener(newholder.priceWatcher);
					}
				}
			});

			newholder.c_libnum.setOnFocusChangeListener(new OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						newholder.c_libnum.removeTextChangedListener(newholder.libnumWatcher);
						newholder.libnumWatcher = new TextWatcher() {
							public void beforeTextChanged(CharSequence s, int start, int count, int after) {
							}

							public void onTextChanged(CharSequence s, int start, int before, int count) {
							}

							public void afterTextChanged(Editable s) {
								if (editboo && position < c_list.size()) {
									c_list.get(position).goods_id = goodsid;
									c_list.get(position).name = newholder.c_name.getText().toString();
									c_list.get(position).price = newholder.c_price.getText().toString();
									c_list.get(position).libnum = s.toString();
									c_list.get(position).sale = newholder.c_sale.getText().toString();

									PatrolShopManageDetailsGoods.instance.saveData(c_list);
								}
							}
						};
						newholder.c_libnum.addTextChangedListener(newholder.libnumWatcher);
					}
				}
			});

			newholder.c_sale.setOnFocusChangeListener(new OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						newholder.c_sale.removeTextChangedListener(newholder.saleWatcher);
						newholder.saleWatcher = new TextWatcher() {
							public void beforeTextChanged(CharSequence s, int start, int count, int after) {
							}

							public void onTextChanged(CharSequence s, int start, int before, int count) {
							}

							public void afterTextChanged(Editable s) {
								if (editboo && position < c_list.size()) {
									c_list.get(position).goods_id = goodsid;
									c_list.get(position).name = newholder.c_name.getText().toString();
									c_list.get(position).price = newholder.c_price.getText().toString();
									c_list.get(position).libnum = newholder.c_libnum.getText().toString();
									c_list.get(position).sale = s.toString();

									PatrolShopManageDetailsGoods.instance.saveData(c_list);
								}
							}
						};
						newholder.c_sale.addTextChangedListener(newholder.saleWatcher);
					}
				}
			});

			// Only a row whose position field is 0 shows the add button; every other row shows
			// remove.
			if (bean.position == 0) {
				newholder.add.setText("[ + ]");
			} else {
				newholder.add.setText("[ - ]");
			}

			newholder.add.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					// Clearing editboo before the append pauses write-back from every nested list
					// until some last row is bound again.
					if (bean.position == 0) {
						editboo = false;
						competeGoodsData(1, -1);
					} else {
						// Removal uses the adapter position, not the bean's position field, which
						// can differ after earlier removals.
						competeGoodsData(0, position);
					}
				}
			});

			return convertView;
		}

		/**
		 * num 1 appends a blank row, and del names an index to remove; -1 and 0 are both ignored,
		 * so index 0 is never removed. For example, with three rows, an add gives the new bean
		 * position 3, and removing index 2 leaves two rows. onDateChange then redraws the same
		 * list.
		 */
		public void competeGoodsData(int num, int del) {
			if (num == 1) {
				PatrloShopManageBean bean = new PatrloShopManageBean();
				// The new bean's position is the size before the append, so it is never 0 and
				// shows the remove button.
				bean.position = c_list.size();
				bean.name = "";
				bean.price = "";
				bean.libnum = "";
				bean.sale = "";
				bean.goods_id = "";
				c_list.add(bean);
			}

			if (del != -1 && del != 0) {
				c_list.remove(del);
			}
			onDateChange(c_list);
		}

	}

}
