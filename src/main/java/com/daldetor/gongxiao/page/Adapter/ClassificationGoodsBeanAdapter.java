/*
 * A list adapter that draws one row per ClassificationGoodsBean, with image, prices, agency badge
 * and, on some rows, a cart quantity stepper. getView reuses each inflated row through a
 * ViewHolder kept in the view tag, then picks texts by login state (empty uid), is_on_price,
 * isagency and isverifystatus. The plus and minus clicks read the quantity from the row's EditText
 * and shift the shared badge from myapp.getTabmsg(). They also write a spec/goods_id/number map
 * into AddressData.classGoodsMap and classSet, and store the count back into
 * Classificationcontent.Instance.list as attrs, which the next getView reads. Rows whose
 * attrIddialog is not one character long open ClassificationGoodsCart instead.
 */
package com.daldetor.gongxiao.page.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.ImageUtil;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.AgentActivity;
import com.daldetor.gongxiao.page.Bean.ClassificationGoodsBean;
import com.daldetor.gongxiao.page.ClassificationGoodsCart;
import com.daldetor.gongxiao.page.Classificationcontent;
import com.daldetor.gongxiao.page.HomePageActivity;
import com.daldetor.gongxiao.page.ImageLoaderImg;
import com.daldetor.gongxiao.page.MyImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自定义adapter :ClassificationGoodsBean
 *
 */
public class ClassificationGoodsBeanAdapter extends BaseAdapter {
	/**
	 * This is one field for all rows. Each click reloads it from that row's text, or sets it to 0
	 * when the text is empty.
	 */
	private int count;//数量  
	/**
	 * An empty string is read as "not logged in" by getView, so this must not be null.
	 */
	private String uid;// 用户ID
	/**
	 * Row positions here are used to index Classificationcontent.Instance.list when a click stores
	 * the new quantity.
	 */
	private List<ClassificationGoodsBean> mlist;// 数据集
	private LayoutInflater mInflater;// 视图容器
	private Context mContext;
	/**
	 * Supplies the badge view whose numeric text is the running cart total.
	 */
	private Myapplication myapp;
	/**
	 * "class" changes the info passed to AgentActivity and is the only value that can show the
	 * quantity stepper.
	 */
	private String svalue;// 用来区分点击的是分类页还是商品页
    // 初始化数据集
	public ClassificationGoodsBeanAdapter(Context context,
			List<ClassificationGoodsBean> list, String ui,String svalue,Myapplication myapp) {
		this.mInflater = LayoutInflater.from(context);
		this.mlist = list;
		this.mContext = context;
		this.uid = ui;
		this.svalue = svalue;
		this.myapp = myapp;
	}

	// 设置数据
	public void onDateChange(List<ClassificationGoodsBean> list, String ui) {
		this.mlist = list;
		this.uid = ui;
		// Redraws visible rows through getView with the new list and login state.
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
		// The id is just the position, so it changes when the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder; // 显示对象对象
		// Inflate and look up views only when no recycled row is given. Because rows are reused,
		// every branch below must set text, visibility and listeners again, or a previous row's
		// state shows through.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.classificationgoods_2,
					null);
			holder.goods_thumb = (ImageView) convertView
					.findViewById(R.id.classificationgoodsImage);// 初始化商品图片
			holder.name = (TextView) convertView
					.findViewById(R.id.classificationgoodsTV1); // 初始化商品名称
			holder.shop_price = (TextView) convertView
					.findViewById(R.id.classificationgoodsTV2);//初始化商品的售价
			holder.shop_profit_price = (TextView) convertView
					.findViewById(R.id.classificationgoodsTV3);//初始化商品的利润
			holder.sales_count = (TextView) convertView
					.findViewById(R.id.classificationgoodsTV6);
			holder.market_price = (TextView) convertView
					.findViewById(R.id.classificationgoodsTV4);// 初始化商品的市场采购价
			holder.shop_suggested_price = (TextView) convertView
					.findViewById(R.id.classificationgoodsTV5);// 初始化商品的建议价格
			holder.shop_dl = (ImageView) convertView
					.findViewById(R.id.classificationgoodsTV7);// 初始化商品的代理标示

			holder.classAddNumL = (MyImageView) convertView.findViewById(R.id.classAddNumL);
			holder.classAddNumR = (MyImageView) convertView.findViewById(R.id.classAddNumR);
			holder.classAddNum = (EditText) convertView.findViewById(R.id.classAddNum);
			holder.classLL = (LinearLayout) convertView.findViewById(R.id.classLL);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ClassificationGoodsBean bean = mlist.get(position);
		String url = bean.goods_thumb;
		// 加载商品图片最小高度为0时候是不加载
		if (!url.equals(AddressData.URLhead + "/data/common/images/no_picture.gif")) {
			android.view.ViewGroup.LayoutParams ww = holder.goods_thumb
					.getLayoutParams();
			android.view.ViewGroup.LayoutParams hh = holder.goods_thumb
					.getLayoutParams();
			// A thumbnail with a layout height of 0 is not loaded at all.
			if (hh.height != 0 && url != null) {
				holder.goods_thumb.setTag(url);
				ImageUtil.img.imgBitmap(holder.goods_thumb, url, ww.width,
						hh.height, new ImageLoaderImg.imageInterface() {

							@Override
							public void imageload(Bitmap bitmap) {
								// A failed load (null bitmap) falls back to the launcher icon.
								if (bitmap != null) {
									holder.goods_thumb.setImageBitmap(bitmap);
								} else {
									holder.goods_thumb
											.setImageResource(R.drawable.ic_launcher);
								}
							}
						});
			}
		} else {
			holder.goods_thumb.setTag(url);
			holder.goods_thumb.setImageResource(R.drawable.ic_launcher);
		}
		// 展示商品数据
		holder.name.setText(bean.name);
		holder.sales_count.setText("销量："+bean.sales_count);
		// Logged out: every price shows a login prompt, and both the agency badge and the stepper
		// are hidden.
		if (uid.equals("")) {
			holder.shop_price.setText("代理价登录后查看");
			holder.shop_suggested_price.setText("建议售价：登录后查看");
			holder.market_price.setText("市场采购价：登录后查看");
			holder.shop_profit_price.setText("利润：登录后查看");
			holder.shop_dl.setVisibility(View.GONE);
			holder.classLL.setVisibility(View.GONE);
		} else {
			holder.market_price.setText("市场采购价：" + bean.market_price);
			holder.shop_profit_price.setText("利润："+bean.profit_price);
			// 商品代理按钮显示隐藏
			if (bean.isapplyagency.equals("0")) {
				holder.shop_dl.setVisibility(View.VISIBLE);
				holder.shop_dl.setBackgroundResource(R.drawable.agent_sq);
				holder.shop_dl.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						//弹出代理申请框
						String info = "Classificationgoods";
						if (svalue.equals("class")) {
							info = "Classificationcontent";
						}
						AgentActivity agent = new AgentActivity(mContext,
								uid,info);
						agent.showWindow(v, bean.goods_id, null,"0",bean.supplier_id);

					}
				});
			} else {
				// Clear the listener so a recycled row does not keep the previous row's apply
				// action.
				holder.shop_dl.setOnClickListener(null);
				holder.shop_dl.setVisibility(View.VISIBLE);
				holder.shop_dl.setBackgroundResource(R.drawable.agent_sq_y);
			}
			// 是否显示购物车控件
			holder.classLL.setVisibility(View.GONE);//默认不显示
			//是否一件代发：1是0否  
			if (bean.is_on_price.equals("0")){
				//判断是否代理  0不代理1代理
				if (bean.isagency.equals("0")) {
					//判断审核状态
					if (bean.isverifystatus.equals("0")) {
						// 未签约，提示签约后查看
						holder.shop_price.setText("代理价签约后查看");
						holder.shop_suggested_price.setText("建议售价：签约后查看");
						holder.market_price.setText("市场采购价：签约后查看");
						holder.shop_profit_price.setText("利润：签约后查看");
					}else {
						//审核中
						holder.shop_dl.setBackgroundResource(R.drawable.agent_examin);
						holder.shop_dl.setVisibility(View.GONE);
						holder.shop_price.setVisibility(View.VISIBLE);
						holder.shop_suggested_price.setVisibility(View.VISIBLE);
						// 展示代理价
						if (bean.promote_price.equals("")) {
							holder.shop_price.setText(bean.shop_price);
						} else {
							holder.shop_price.setText(bean.promote_price);
						}
						holder.shop_suggested_price.setText("建议售价："+bean.suggested_price);
						holder.market_price.setText("市场采购价：" + bean.market_price);
						holder.shop_profit_price.setText("利润："+bean.profit_price);
					}
				}else{
					holder.shop_price.setVisibility(View.VISIBLE);
					holder.shop_suggested_price.setVisibility(View.VISIBLE);
					holder.shop_dl.setBackgroundResource(R.drawable.agent_y_nonono);
					holder.shop_dl.setVisibility(View.GONE);
					// 展示代理价，最高价以建议售价为主
					if (bean.promote_price.equals("")) {
						holder.shop_price.setText(bean.shop_price);
					} else {
						holder.shop_price.setText(bean.promote_price);
					}
					holder.shop_suggested_price.setText("建议售价：" + bean.suggested_price);
				}
			}else{
				// 展示代理价，最高价以建议售价为主
				if (bean.promote_price.equals("")) {
					holder.shop_price.setText(bean.shop_price);
				} else {
					holder.shop_price.setText(bean.promote_price);
				}
				holder.shop_suggested_price.setText("建议售价："+bean.suggested_price);
			}
			
			// Not an agent and unverified keeps the stepper hidden; otherwise it is set up only on
			// the "class" page.
			if (bean.isagency.equals("0")&&bean.isverifystatus.equals("0")) {//经销商已过期，开关关闭
				holder.classLL.setVisibility(View.GONE);
			}else{
				if (svalue.equals("class")) {
					//未审核或未签约，字体小些，选择属性
					if (bean.shop_price.contains("未审核")||bean.shop_price.equals("")) {
						holder.shop_price.setTextSize(10);
						holder.classLL.setVisibility(View.GONE);
					}else{
						holder.shop_price.setTextSize(12);
						holder.classLL.setVisibility(View.VISIBLE);
					}
					// attrs holds the cart quantity as text, and "0" means none. At "0" the field
					// is prefilled with supplier_num minus 1, so the first plus gives the minimum:
					// supplier_num "5" shows "4", plus reads 4 and sets 5.
					if (!bean.attrs.equals("0")) {
						holder.classAddNumL.setVisibility(View.VISIBLE);
					 	holder.classAddNum.setVisibility(View.VISIBLE);
						holder.classAddNum.setText(bean.attrs);
					}else{
						holder.classAddNumL.setVisibility(View.INVISIBLE);
					 	holder.classAddNum.setVisibility(View.INVISIBLE);
					 	// 起售量不为1时候
						int sum = Integer.valueOf(bean.supplier_num);
						if (sum != 0) {
							sum -=1;// 上限库存的需减下
						}
						holder.classAddNum.setText(sum+"");
					}
				}
			}
		}

		// A non-null attrIddialog whose length is not 1 marks a product with attributes. Its
		// number is hidden, it uses the other plus icon, and both buttons open the cart screen.
		if (bean.attrIddialog != null && bean.attrIddialog.length() != 1) {//有属性
			holder.classAddNumL.setVisibility(View.INVISIBLE);
			holder.classAddNum.setVisibility(View.INVISIBLE);
			holder.classAddNumR.setBackgroundResource(R.drawable.jia3);
		} else { // 无属性
			holder.classAddNumR.setBackgroundResource(R.drawable.jia);
		}
		
		//减号按钮点击
		holder.classAddNumL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (bean.attrIddialog!=null && bean.attrIddialog.length()!=1) {//有属性
					Intent in = new Intent(mContext, ClassificationGoodsCart.class);
					in.putExtra("id", bean.goods_id);
					mContext.startActivity(in);
				}else{
					if (!holder.classAddNum.getText().toString().equals("")) {
						// An empty field counts as 0; non-numeric text would throw.
						count = Integer.valueOf(holder.classAddNum.getText().toString());
					} else {
						count = 0;
					}
					//起售量
					int sum = Integer.valueOf(bean.supplier_num);
					// Above 1, step down by one unless the count is already at or below the
					// minimum. With sum 5, the field goes 6 to 5; at 5 the row resets instead.
					if (count > 1) {
						if(sum == 0 ||count > sum ) {
							count--;
							holder.classAddNum.setText(String.valueOf(count));
						}else {
							// Reset to the zero state: stepper hidden, field holds minimum minus
							// 1, count 0.
							holder.classAddNumL.setVisibility(View.INVISIBLE);
						 	holder.classAddNum.setVisibility(View.INVISIBLE);
						 	// 起售量不为1时候
							if (sum != 0) {
								sum -=1;// 上限库存的需减下
							}
							holder.classAddNum.setText(sum+"");
							
							count = 0;
							// Since count is 0 here, the minimum-quantity toast appears whenever
							// sum is nonzero.
							if (sum != 0&&count <= sum) {
								Toast.makeText(mContext, "该商品最低起售量为"+bean.supplier_num+"件", Toast.LENGTH_SHORT).show();
							}
						}
					}else{//等于1的时候和数量输入0的时候执行
						holder.classAddNumL.setVisibility(View.INVISIBLE);
					 	holder.classAddNum.setVisibility(View.INVISIBLE);
					 	// 起售量不为1时候
						if (sum != 0) {
							sum -=1;// 上限库存的需减下
						}
						holder.classAddNum.setText(sum+"");
						
						count = 0;
						if (sum != 0&&count <= sum) {
							Toast.makeText(mContext, "该商品最低起售量为"+bean.supplier_num+"件", Toast.LENGTH_SHORT).show();
						}
					}
					//存入购物车数量
					String str = myapp.getTabmsg().getText().toString();
					int nu;
					// After a reset the badge drops by the whole minimum: sum 5 becomes 4, so nu =
					// badge − 4 − 1. Otherwise it drops by one. With sum 0 it drops by one either
					// way.
					if (holder.classAddNumL.getVisibility() == View.INVISIBLE) {
						nu = Integer.valueOf(str)-sum-1;
					}else{
						nu = Integer.valueOf(str)-1;
					}
					myapp.getTabmsg().setText(String.valueOf(nu));
					myapp.getTabmsg().setVisibility(View.VISIBLE);
					// The badge is hidden once the total reaches zero.
					if (nu == 0) {
						myapp.getTabmsg().setVisibility(View.GONE);
					}
					// The entry is keyed by goods_id and replaces any earlier one; a number of 0
					// is still stored, and the id stays in classSet.
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("spec", bean.attrIddialog);
					map.put("goods_id", bean.goods_id);
					map.put("number", count);
					AddressData.classSet.add(bean.goods_id);
					AddressData.classGoodsMap.put(bean.goods_id, map);
					// Writing the count back lets a later getView show it, or the zero state when
					// it is 0.
					Classificationcontent.Instance.list.get(position).attrs = String.valueOf(count);
				}
				
				
			} 
		});
		//加号按钮点击
		holder.classAddNumR.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (bean.attrIddialog!=null && bean.attrIddialog.length()!=1) {//有属性
					Intent in = new Intent(mContext, ClassificationGoodsCart.class);
					in.putExtra("id", bean.goods_id);
					mContext.startActivity(in);
				}else{
					if (!holder.classAddNum.getText().toString().equals("")) {
						count = Integer.valueOf(holder.classAddNum.getText().toString());
					} else {
						count = 0;
					}
					//存入购物车数量
					String str = myapp.getTabmsg().getText().toString();
					int nu;
					// From the zero state the field holds minimum minus 1, so the badge grows by
					// field + 1, the whole minimum. Field "4" adds 5; otherwise it adds one.
					if (holder.classAddNumL.getVisibility() == View.INVISIBLE) {
						nu = Integer.valueOf(str)+count+1;
					}else{
						nu = Integer.valueOf(str)+1;
					}
					myapp.getTabmsg().setText(String.valueOf(nu));
					myapp.getTabmsg().setVisibility(View.VISIBLE);
					count++;
					holder.classAddNum.setText(String.valueOf(count));
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("spec", bean.attrIddialog);
					map.put("goods_id", bean.goods_id);
					map.put("number", count);
					AddressData.classSet.add(bean.goods_id);
					AddressData.classGoodsMap.put(bean.goods_id, map);
					Classificationcontent.Instance.list.get(position).attrs = String.valueOf(count);
					
					// After any plus the minus button and field become visible, since the quantity
					// is now above zero.
					holder.classAddNumL.setVisibility(View.VISIBLE);
				 	holder.classAddNum.setVisibility(View.VISIBLE);
				}
				
				
			} 
		});
		//输入事件
		holder.classAddNum.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Tapping the field opens the number-entry window on
					// HomePageActivity.instance, with the current text, row position, minimum,
					// attribute id and goods id.
					HomePageActivity.instance.ShowWindowEditNum(mContext,2,holder.classAddNum.getText().toString(),"",position,
							bean.supplier_num,bean.attrIddialog,bean.goods_id);
				}
			});

		return convertView;
	}

	/**
	 * One holder per inflated row, stored as its tag so findViewById runs only once per view.
	 */
	static class ViewHolder {
		public ImageView goods_thumb;// 商品图片
		public TextView name; // 商品名称
		public TextView shop_price; // 商品的售价
		public TextView shop_profit_price; // 商品的利润
		public TextView sales_count;// 商品销量
		public TextView market_price; // 市场参考价
		public TextView shop_suggested_price; // 商品的建议售价
		public ImageView shop_dl; // 商品是否可以代理

		private MyImageView classAddNumL;
		private MyImageView classAddNumR;
		private EditText classAddNum;
		public LinearLayout classLL;
	}

}
