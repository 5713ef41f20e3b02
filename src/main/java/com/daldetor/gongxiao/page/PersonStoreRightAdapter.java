/*
 * Fills each row of a goods list with a thumbnail, name, sales count and price texts whose content
 * depends on login and agency status, and lets the user change a per-goods quantity with minus and
 * plus buttons. Each quantity change updates the row's counter and the badge text from
 * myapp.getTabmsg(). It also replaces the goods' entries in AddressData.classSet and
 * classGoodsMap, writes attrs on the matching item of PersonStoreRight.Instance.list and calls
 * PersonalStoreFenActivity.Instance.changeColor with the new count and badge total. Goods whose
 * attrIddialog is non-null with a length other than 1 open ClassificationGoodsCart instead of
 * changing a count, and tapping the counter hands editing to
 * HomePageActivity.instance.ShowWindowEditNum.
 */
package com.daldetor.gongxiao.page;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.Bean.ClassificationGoodsBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonStoreRightAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private List<ClassificationGoodsBean> mlist;
	/**
	 * Quantity handled by the latest click; each click handler sets it from its row's counter text
	 * before using it.
	 */
	private int count;
	/**
	 * uid "" or "0" is treated as logged out in getView; svalue "class" enables the quantity bar
	 * and selects the AgentActivity info string.
	 */
	private String uid, svalue;
	private Myapplication myapp;

	public PersonStoreRightAdapter(Context context, List<ClassificationGoodsBean> list, String ui, String svalue,
			Myapplication myapp) {
		mInflater = LayoutInflater.from(context);
		mlist = list;
		mContext = context;
		uid = ui;
		this.svalue = svalue;
		this.myapp = myapp;
	}

	/**
	 * Swaps in the new list and user id as given and redraws every row; getView reads both fields
	 * on each bind.
	 */
	public void onDateChange(List<ClassificationGoodsBean> list, String ui) {
		mlist = list;
		uid = ui;
		PersonStoreRightAdapter.this.notifyDataSetChanged();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// The first bind inflates the layout and caches its child views in a ViewHolder kept as
		// the view's tag; later binds read them back from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.classificationgoods_2, null);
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
		String str = bean.goods_thumb;
		Glide.with(mContext).load(bean.goods_thumb).into(viewHolder.goods_thumb);

		viewHolder.name.setText(bean.name);
		viewHolder.sales_count.setText("销量：" + bean.sales_count);
		// Logged out: every price text shows a login prompt, and the agency button and quantity
		// bar are hidden.
		if (uid.equals("") || "0".equals(uid)) {
			viewHolder.shop_price.setText("代理价登录后查看");
			viewHolder.shop_suggested_price.setText("建议售价：登录后查看");
			viewHolder.market_price.setText("市场采购价：登录后查看");
			viewHolder.shop_profit_price.setText("利润：登录后查看");
			viewHolder.shop_dl.setVisibility(View.GONE);
			viewHolder.classLL.setVisibility(View.GONE);
		} else {
			viewHolder.market_price.setText("市场采购价：" + bean.market_price);
			viewHolder.shop_profit_price.setText("利润：" + bean.profit_price);
			// isapplyagency "0" shows the agent_sq button that opens the AgentActivity window; any
			// other value clears the listener so a recycled row cannot keep one from an earlier
			// item.
			if (bean.isapplyagency.equals("0")) {
				viewHolder.shop_dl.setBackgroundResource(R.drawable.agent_sq);
				viewHolder.shop_dl.setVisibility(View.VISIBLE);
				viewHolder.shop_dl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String info;
						if (svalue.equals("class")) {
							info = "Classificationcontent";
						} else {
							info = "Classificationgoods";
						}
						new AgentActivity(mContext, uid, info).showWindow(v, bean.goods_id, null, "0",
								bean.supplier_id);
					}
				});
			} else {
				viewHolder.shop_dl.setOnClickListener(null);
				viewHolder.shop_dl.setBackgroundResource(R.drawable.agent_sq_y);
			}
			// Quantity bar hidden by default; further down it is shown only in class mode when a
			// usable shop price exists.
			viewHolder.classLL.setVisibility(View.GONE);
			// is_on_price "0" makes the display depend on agency: unsigned goods with
			// isverifystatus "0" show signing prompts, otherwise the prices are shown.
			if (bean.is_on_price.equals("0")) {
				if (bean.isagency.equals("0")) {// 未签约
					if (bean.isverifystatus.equals("0")) {
						viewHolder.shop_price.setText("代理价签约后查看");
						viewHolder.shop_suggested_price.setText("建议售价：签约后查看");
						viewHolder.market_price.setText("市场采购价：签约后查看");
						viewHolder.shop_profit_price.setText("利润：签约后查看");
					} else {
						viewHolder.shop_dl.setBackgroundResource(R.drawable.agent_examin);
						viewHolder.shop_dl.setVisibility(View.GONE);
						viewHolder.shop_price.setVisibility(View.VISIBLE);
						viewHolder.shop_suggested_price.setVisibility(View.VISIBLE);
						// A non-empty promote_price takes precedence, e.g. shop_price "12.00" with
						// promote_price "10.00" shows "10.00".
						if (bean.promote_price.equals(""))
							viewHolder.shop_price.setText(bean.shop_price);
						else
							viewHolder.shop_price.setText(bean.promote_price);
						viewHolder.shop_suggested_price.setText("建议售价：" + bean.suggested_price);
						viewHolder.market_price.setText("市场采购价：" + bean.market_price);
						viewHolder.shop_profit_price.setText("利润：" + bean.profit_price);
					}

				} else {
					viewHolder.shop_price.setVisibility(View.VISIBLE);
					viewHolder.shop_suggested_price.setVisibility(View.VISIBLE);
					viewHolder.shop_dl.setBackgroundResource(R.drawable.agent_y);
					viewHolder.shop_dl.setVisibility(View.GONE);
					if (bean.promote_price.equals(""))
						viewHolder.shop_price.setText(bean.shop_price);
					else
						viewHolder.shop_price.setText(bean.promote_price);
					viewHolder.shop_suggested_price.setText("建议售价：" + bean.suggested_price);
				}
			} else {
				if (bean.promote_price.equals(""))
					viewHolder.shop_price.setText(bean.shop_price);
				else
					viewHolder.shop_price.setText(bean.promote_price);
				viewHolder.shop_suggested_price.setText("建议售价：" + bean.suggested_price);
			}

			// Unsigned, unverified goods never get the quantity bar; in class mode it shows only
			// when shop_price is non-empty and lacks "未审核", which also picks size 12 over 10.
			if (bean.isagency.equals("0") && bean.isverifystatus.equals("0")) {
				viewHolder.classLL.setVisibility(View.GONE);
			} else if (svalue.equals("class")) {
				if (bean.shop_price.contains("未审核") || bean.shop_price.equals("")) {
					viewHolder.shop_price.setTextSize(10);
					viewHolder.classLL.setVisibility(View.GONE);
				} else {
					viewHolder.shop_price.setTextSize(12);
					viewHolder.classLL.setVisibility(View.VISIBLE);
				}
				// attrs carries the stored quantity, written back by the click handlers. At "0"
				// the counter shows supplier_num minus one with minus hidden: supplier_num 5 gives
				// "4", so the first plus jumps straight to 5.
				if (!bean.attrs.equals("0")) {
					viewHolder.classAddNumL.setVisibility(View.VISIBLE);
					viewHolder.classAddNum.setVisibility(View.VISIBLE);
					viewHolder.classAddNum.setText(bean.attrs);
				} else {
					viewHolder.classAddNumL.setVisibility(View.INVISIBLE);
					viewHolder.classAddNum.setVisibility(View.INVISIBLE);
					int num = Integer.valueOf(bean.supplier_num);
					if (num != 0)
						num -= 1;
					viewHolder.classAddNum.setText(num + "");
				}
			}
		}

		// Multi-spec goods, with attrIddialog non-null and its length not 1, hide minus and
		// counter and get the jia3 plus icon; this runs for logged-out rows too.
		if (bean.attrIddialog != null && bean.attrIddialog.length() != 1) {
			viewHolder.classAddNumL.setVisibility(View.INVISIBLE);
			viewHolder.classAddNum.setVisibility(View.INVISIBLE);
			viewHolder.classAddNumR.setBackgroundResource(R.drawable.jia3);
		} else {
			viewHolder.classAddNumR.setBackgroundResource(R.drawable.jia);
		}

		// Final copy so the anonymous listeners below can reach this row's views.
		final ViewHolder holder = viewHolder;
		viewHolder.classAddNumL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Multi-spec goods pick a quantity per spec in ClassificationGoodsCart rather than
				// here.
				if (bean.attrIddialog != null && bean.attrIddialog.length() != 1) {
					Intent in = new Intent(mContext, ClassificationGoodsCart.class);
					in.putExtra("id", bean.goods_id);
					mContext.startActivity(in);
				} else {
					// count is one field shared by all rows, so it is reloaded from this row's
					// counter first. An empty counter counts as 0.
					if (!holder.classAddNum.getText().toString().equals(""))
						count = Integer.valueOf(holder.classAddNum.getText().toString());
					else
						count = 0;
					int num = Integer.valueOf(bean.supplier_num);
					// at or below the minimum quantity: reset and hide the counter
					if (count <= 1 || (num != 0 && count <= num)) {
						holder.classAddNumL.setVisibility(View.INVISIBLE);
						holder.classAddNum.setVisibility(View.INVISIBLE);
						// With supplier_num 5 and counter "5", count 5 is within the minimum, so
						// the counter becomes "4" and is hidden, and count becomes 0.
						if (num != 0)
							num = num - 1;
						holder.classAddNum.setText(num + "");
						count = 0;
						// count is already 0 and num already decremented, so the toast appears
						// only when supplier_num is above 1.
						if (num != 0 && count <= num)
							Toast.makeText(mContext, "该商品最低起售量为" + bean.supplier_num + "件", Toast.LENGTH_SHORT)
									.show();
					} else {
						// Otherwise one less, e.g. counter "7" becomes "6".
						holder.classAddNum.setText(String.valueOf(--count));
					}

					// When the counter was hidden the whole minimum leaves the badge: badge 12
					// with supplier_num 5 gives 12 - 4 - 1 = 7. A visible counter takes off just
					// 1, and a total of 0 hides the badge.
					String mun = myapp.getTabmsg().getText().toString();
					int nums = 0;
					if (holder.classAddNumL.getVisibility() == View.INVISIBLE) {
						nums = Integer.valueOf(mun) - num - 1;
					} else {
						nums = Integer.valueOf(mun) - 1;
					}
					myapp.getTabmsg().setText(nums + "");
					myapp.getTabmsg().setVisibility(View.VISIBLE);
					if (nums == 0) {
						myapp.getTabmsg().setVisibility(View.GONE);
					}
					// The goods' map entry is replaced, not merged, and the goods id stays in
					// classSet even when count drops to 0.
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("spec", bean.attrIddialog);
					map.put("goods_id", bean.goods_id);
					map.put("number", count);
					AddressData.classSet.add(bean.goods_id);
					AddressData.classGoodsMap.put(bean.goods_id, map);
					// Stores the count on the item at this position of
					// PersonStoreRight.Instance.list, which getView shows as the counter on the
					// next bind when that is the list shown here.
					PersonStoreRight.Instance.list.get(position).attrs = count + "";
					PersonalStoreFenActivity.Instance.changeColor(count, nums);
				}
			}
		});

		viewHolder.classAddNumR.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bean.attrIddialog != null && bean.attrIddialog.length() != 1) {
					Intent in = new Intent(mContext, ClassificationGoodsCart.class);
					in.putExtra("id", bean.goods_id);
					mContext.startActivity(in);
				} else {
					// Plus mirrors minus: count comes from this row's counter, an empty counter
					// counting as 0.
					if (!holder.classAddNum.getText().toString().equals(""))
						count = Integer.valueOf(holder.classAddNum.getText().toString());
					else
						count = 0;

					String mun = myapp.getTabmsg().getText().toString();
					int nums = 0;
					// A hidden minus means the counter holds the preset minimum minus one, so the
					// whole first step reaches the badge: counter "4" on badge 3 gives 3 + 4 + 1 =
					// 8.
					if (holder.classAddNumL.getVisibility() == View.INVISIBLE) {
						nums = Integer.valueOf(mun) + count + 1;
					} else {
						nums = Integer.valueOf(mun) + 1;
					}
					myapp.getTabmsg().setText(nums + "");
					myapp.getTabmsg().setVisibility(View.VISIBLE);

					// Pre-increment so the map, attrs and changeColor all get the new value; minus
					// and counter become visible.
					holder.classAddNum.setText(String.valueOf(++count));
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("spec", bean.attrIddialog);
					map.put("goods_id", bean.goods_id);
					map.put("number", count);
					AddressData.classSet.add(bean.goods_id);
					AddressData.classGoodsMap.put(bean.goods_id, map);
					PersonStoreRight.Instance.list.get(position).attrs = count + "";
					holder.classAddNumL.setVisibility(View.VISIBLE);
					holder.classAddNum.setVisibility(View.VISIBLE);
					PersonalStoreFenActivity.Instance.changeColor(count, nums);
				}
			}
		});

		viewHolder.classAddNum.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Manual entry goes through HomePageActivity's edit window with type 4, the
				// current text, the row position, supplier_num, spec and goods id.
				HomePageActivity.instance.ShowWindowEditNum(mContext, 4, holder.classAddNum.getText().toString(), "",
						position, bean.supplier_num, bean.attrIddialog, bean.goods_id);
			}
		});

		return convertView;
	}

	/**
	 * Caches a row's child views so rebinding avoids repeated findViewById calls.
	 */
	static class ViewHolder {
		public ImageView goods_thumb;
		public TextView name;
		public TextView shop_price;
		public TextView sales_count;
		public TextView shop_profit_price;
		public TextView market_price;
		public TextView shop_suggested_price;
		private MyImageView classAddNumL;
		private MyImageView classAddNumR;
		private EditText classAddNum;
		public ImageView shop_dl;
		public LinearLayout classLL;
	}

}
