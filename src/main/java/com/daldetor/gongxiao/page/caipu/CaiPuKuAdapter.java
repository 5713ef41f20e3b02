/*
 * Binds a list of ClassificationGoodsBean rows to item views that show an image, promotion icons,
 * prices and a quantity stepper. What the prices show depends on uid (empty or "0" counts as
 * logged out) and on each bean's agency, verify and price flags. The minus and plus buttons change
 * a quantity held in the shared field count and adjust the badge text from
 * Myapplication.getTabmsg(). Each change stores a {spec, goods_id, number} map in
 * AddressData.classGoodsMap and writes the count back into Classificationcontent.Instance.list.
 * Items whose attrId is not one character open ClassificationGoodsCart instead, and tapping the
 * quantity field hands editing to HomePageActivity.instance.ShowWindowEditNum.
 */
package com.daldetor.gongxiao.page.caipu;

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
import com.daldetor.gongxiao.page.Bean.ClassificationGoodsBean;
import com.daldetor.gongxiao.page.ClassificationGoodsCart;
import com.daldetor.gongxiao.page.Classificationcontent;
import com.daldetor.gongxiao.page.HomePageActivity;
import com.daldetor.gongxiao.page.ImageLoaderImg;
import com.daldetor.gongxiao.page.MyImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CaiPuKuAdapter  extends BaseAdapter{
	private LayoutInflater  mInflater;
	private List<ClassificationGoodsBean> mlist;
	/**
	 * Shared by every row rather than kept per row; each stepper click first reloads it from that
	 * row's quantity text when the text is not empty.
	 */
	private int count;
	private Context mContext;
	/**
	 * uid of "" or "0" selects the logged-out branch in getView; svalue "class" picks the
	 * agentSumbit label and the stepper and text-size rules for that screen.
	 */
	private String uid,svalue;
	private Myapplication myapp;
	public CaiPuKuAdapter(Context context,List<ClassificationGoodsBean> list,String ui,String svalue,Myapplication myapp){
		this.mInflater=LayoutInflater.from(context);
		this.mlist=list;
		this.mContext=context;
		this.uid=ui;
		this.svalue=svalue;
		this.myapp=myapp;
	}
	
	/**
	 * Keeps the given list reference without copying it, then notifyDataSetChanged makes the list
	 * call getView again with the new uid.
	 */
	public void onDateChange(List<ClassificationGoodsBean> list,String uid){
		     this.mlist = list; 
		     this.uid=uid;  
		     this.notifyDataSetChanged();
		}
	@Override
	public int getCount() {
		// mlist must be non-null, since size() is called on it directly.
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, not goods_id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// A new row is inflated and its views are looked up once, stored in the tag, and reused
		// when the view is recycled.
		if (convertView == null) {
			viewHolder = new ViewHolder();  
			convertView = mInflater.inflate(R.layout.activity_caipu_ku_adapter_item, null);  
			viewHolder.actionimg=(ImageView) convertView.findViewById(R.id.actionimg22);
			viewHolder.actionimg1=(ImageView) convertView.findViewById(R.id.actionimgs1);
			viewHolder.actionimg2=(ImageView) convertView.findViewById(R.id.actionimgs2);
			viewHolder.actionimg3=(ImageView) convertView.findViewById(R.id.actionimgs3);
			viewHolder.actionimg4=(ImageView) convertView.findViewById(R.id.actionimgs4);
			viewHolder.classAddNumL=(MyImageView) convertView.findViewById(R.id.classAddNumL);
			viewHolder.classAddNumR=(MyImageView) convertView.findViewById(R.id.classAddNumR);
			viewHolder.goods_thumb=(ImageView) convertView.findViewById(R.id.classificationgoodsImage); 
			viewHolder.name=(TextView) convertView.findViewById(R.id.classificationgoodsTV1);
			viewHolder.shop_price=(TextView) convertView.findViewById(R.id.classificationgoodsTV2);
			viewHolder.shop_profit_price=(TextView) convertView.findViewById(R.id.classificationgoodsTV3);
			viewHolder.sales_count=(TextView) convertView.findViewById(R.id.classificationgoodsTV6);
			viewHolder.market_price=(TextView) convertView.findViewById(R.id.classificationgoodsTV4);
			viewHolder.shop_suggested_price=(TextView) convertView.findViewById(R.id.classificationgoodsTV5);
			viewHolder.shop_dl=(ImageView) convertView.findViewById(R.id.classificationgoodsTV7);
			viewHolder.classAddNumL=(MyImageView) convertView.findViewById(R.id.classAddNumL);
			viewHolder.classAddNumR=(MyImageView) convertView.findViewById(R.id.classAddNumR);
			viewHolder.classAddNum=(EditText) convertView.findViewById(R.id.classAddNum);
			viewHolder.classLL=(LinearLayout) convertView.findViewById(R.id.classLL);
			viewHolder.faburen=(TextView) convertView.findViewById(R.id.faburen);
			convertView.setTag(viewHolder);  
			
		}else{  
			viewHolder = (ViewHolder) convertView.getTag();  
        }
		// Final so that the click listeners below keep the bean of this position.
		final ClassificationGoodsBean bean=mlist.get(position);
		viewHolder.faburen.setText("发布人："+mlist.get(position).supplier_name);
		 
		String url=bean.goods_thumb;
		 // The placeholder image URL is skipped, and so are views whose layout size is still 0. A
		 // recycled view is cleared first, so it shows no earlier row's image.
		 viewHolder.goods_thumb.setImageDrawable(null);
		 viewHolder.goods_thumb.setTag(url);
		 // goods_thumb must be non-null here, because equals is called on it before the null check
		 // below.
		 if(!url.equals(AddressData.URLhead+"/data/common/images/no_picture.gif")){
			 viewHolder.goods_thumb.setTag(url); 
			 final ViewGroup.LayoutParams hh= viewHolder.goods_thumb.getLayoutParams();
				// Only an exact 0 is skipped; MATCH_PARENT (-1) and WRAP_CONTENT (-2) pass and are
				// sent to imgBitmap as the requested size.
				if(hh.width!=0 && hh.height!=0 && url!=null){
					 viewHolder.goods_thumb.setTag(url); 
					 final ViewHolder h=viewHolder;
					ImageUtil.img.imgBitmap(viewHolder.goods_thumb, url, hh.width, hh.height, new ImageLoaderImg.imageInterface() {
				    	@Override 
				    	public void imageload(Bitmap bitmap) {
						// When the loader delivers no bitmap, the launcher icon is shown instead.
						if(bitmap!=null)
							h.goods_thumb.setImageBitmap(bitmap);
						else
				         h.goods_thumb.setImageResource(R.drawable.ic_launcher);
					     }	
				    });
				}
		 }
			viewHolder.name.setText(bean.name);
			 // For each promotion flag, "0" hides its icon and any other value shows it. Both
			 // states are set because a recycled row may still show the previous bean's icon.
			 if(bean.bonus.equals("0")){
					viewHolder.actionimg4.setVisibility(View.GONE);
			  }else{
				   viewHolder.actionimg4.setVisibility(View.VISIBLE);
			  }			  
			  if(bean.volume.equals("0")){
					viewHolder.actionimg3.setVisibility(View.GONE);
			   }else{
				  viewHolder.actionimg3.setVisibility(View.VISIBLE);
			   }			   
			   if(bean.packages.equals("0")){
					viewHolder.actionimg2.setVisibility(View.GONE);
			   }else{
				   viewHolder.actionimg2.setVisibility(View.VISIBLE);
			   }
			   if(bean.favourable.equals("0")){
					viewHolder.actionimg1.setVisibility(View.GONE);
			    }else{
					viewHolder.actionimg1.setVisibility(View.VISIBLE);
				}
			   viewHolder.sales_count.setText("销量："+bean.sales_count);
			  // Logged-in branch: the apply-agent button is shown, and prices start from the
			  // promote-or-shop rule and are then adjusted by the flags below.
			  if(!uid.equals("") && !uid.equals("0")){
				  viewHolder.shop_dl.setVisibility(View.VISIBLE);
				  
				  // An empty promote_price means no promotion, so the normal price shows and the
				  // promotion marker is hidden.
				  if (bean.promote_price.equals("")) {
					  	viewHolder.shop_price.setText(bean.shop_price);
					  	viewHolder.actionimg.setVisibility(View.GONE);
							} else {
						 viewHolder.shop_price.setText(bean.promote_price);
						 viewHolder.actionimg.setVisibility(View.VISIBLE);
							}
				    viewHolder.shop_profit_price.setText("利润："+bean.profit_price);
					viewHolder.market_price.setText("市场采购价："+bean.market_price);
				  // "0" means agency has not been applied for, so the button gets a click handler.
				  // Otherwise the handler is cleared, so a recycled row cannot submit again.
				  if(bean.isapplyagency.equals("0")){
					   viewHolder.shop_dl.setBackgroundResource(R.drawable.agent_sq);
					   viewHolder.shop_dl.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								String info = null;
								if(svalue.equals("class")){
									info="Classificationcontent";
									 
								}else{
									info="Classificationgoods";
									 
								}
								HomePageActivity.instance.agentSumbit(info,bean.goods_id,null,"0",bean.supplier_id);
							}
						}); 
					   }else{
						   viewHolder.shop_dl.setOnClickListener(null);
						   viewHolder.shop_dl.setBackgroundResource(R.drawable.agent_sq_y);
					   }
				  // With is_on_price "0", the prices stay hidden behind sign-up text only while
				  // both isagency and isverifystatus are "0". Under review shows the real prices
				  // and hides the button, and an agent sees them with the agent_y button.
				  if(bean.is_on_price.equals("0")){
						if(bean.isagency.equals("0")){
							 if(bean.isverifystatus.equals("0")){
								 viewHolder.shop_price.setText("代理价签约后查看");
								 viewHolder.shop_suggested_price.setText("建议售价：签约后查看");
								 viewHolder.market_price.setText("市场采购价：签约后查看");
								 viewHolder.shop_profit_price.setText("利润：签约后查看");
							 }else{
								//正在审核
								 viewHolder.shop_dl.setBackgroundResource(R.drawable.agent_examin);
							     viewHolder.shop_dl.setVisibility(View.GONE);
							     viewHolder.shop_price.setVisibility(View.VISIBLE);
							     viewHolder.shop_suggested_price.setVisibility(View.VISIBLE);
							     if (bean.promote_price.equals("")) {
								  	viewHolder.shop_price.setText(bean.shop_price);
								   }else{
								 viewHolder.shop_price.setText(bean.promote_price);
								   }
								 viewHolder.shop_suggested_price.setText("建议售价："+bean.suggested_price);
								 viewHolder.market_price.setText("市场采购价："+bean.market_price);
								 viewHolder.shop_profit_price.setText("利润："+bean.profit_price);
							 }
							   
						}else{
						 viewHolder.shop_price.setVisibility(View.VISIBLE);
					     viewHolder.shop_suggested_price.setVisibility(View.VISIBLE);
					     viewHolder.shop_dl.setBackgroundResource(R.drawable.agent_y);
						 if (bean.promote_price.equals("")) {
							  	viewHolder.shop_price.setText(bean.shop_price);
							   }else{
							 viewHolder.shop_price.setText(bean.promote_price);
							   }
						 viewHolder.shop_suggested_price.setText("建议售价："+bean.suggested_price);
						 }
					} else{
						 if (bean.promote_price.equals("")) {
							  	viewHolder.shop_price.setText(bean.shop_price);
							   }else{
							 viewHolder.shop_price.setText(bean.promote_price);
							   }
					     viewHolder.shop_suggested_price.setText("建议售价："+bean.suggested_price);
					}
				  // The stepper is hidden for a non-agent that is not verified, whatever
				  // is_on_price holds.
				  if(bean.isagency.equals("0") && bean.isverifystatus.equals("0")){
					   viewHolder.classLL.setVisibility(View.GONE);
				   }else{
					   if(svalue.equals("class")){
						   // This tests bean.shop_price rather than the text on screen, so an
						   // empty or "未审核" price hides the stepper in "class" mode even when a
						   // promote price is displayed.
						   if(bean.shop_price.contains("未审核") || bean.shop_price.equals("")){
								viewHolder.shop_price.setTextSize(10);
								viewHolder.classLL.setVisibility(View.GONE);
						   }else{
							  viewHolder.shop_price.setTextSize(12);
							  viewHolder.classLL.setVisibility(View.VISIBLE);
						   }
					   }else{
						   viewHolder.classLL.setVisibility(View.VISIBLE);
					   }
						 // attrs holds the quantity already chosen for this item; "0" means none
						 // yet.
						 if(!bean.attrs.equals("0")){
								viewHolder.classAddNumL.setVisibility(View.VISIBLE);
								viewHolder.classAddNum.setVisibility(View.VISIBLE);
								viewHolder.classAddNum.setText(bean.attrs);
							 }else{
								// With nothing chosen, the text is set to supplier_num - 1 so the
								// first plus lands on the minimum: supplier_num 5 gives 4, then
								// plus makes it 5. supplier_num 0 gives 0, then plus makes it 1.
								viewHolder.classAddNumL.setVisibility(View.INVISIBLE);
								viewHolder.classAddNum.setVisibility(View.INVISIBLE);
								// supplier_num must be a decimal integer string, or valueOf throws
								// NumberFormatException.
								int sum=Integer.valueOf(bean.supplier_num);
								if(sum!=0){
									sum=sum-1;
								}
								viewHolder.classAddNum.setText(sum+"");
							}
					   }
			  }else{
				  // Logged-out branch; the price text set here is replaced at 257, and only the
				  // text size depends on svalue.
				  viewHolder.shop_price.setText(bean.shop_price);
				  if(svalue.equals("class")){
					  viewHolder.shop_price.setTextSize(10);
				  }else{
					  viewHolder.shop_price.setTextSize(12);
				  }
				  viewHolder.actionimg.setVisibility(View.GONE);
				  viewHolder.classLL.setVisibility(View.GONE);
				  viewHolder.shop_price.setText("价格登录后查看");
				  viewHolder.shop_suggested_price.setText("建议售价：登录后查看");
				  viewHolder.market_price.setText("市场采购价：登录后查看");
				  viewHolder.shop_profit_price.setText("利润：登录后查看");
				  viewHolder.shop_dl.setVisibility(View.GONE);
			  }
				// An attrId longer or shorter than one character marks an item that has specs. Its
				// stepper field is hidden even if attrs was shown above, and both buttons open
				// ClassificationGoodsCart.
				if(bean.attrId!=null && bean.attrId.length()!=1){
					viewHolder.classAddNumL.setVisibility(View.INVISIBLE);
					viewHolder.classAddNum.setVisibility(View.INVISIBLE);
					viewHolder.classAddNumR.setBackgroundResource(R.drawable.jia3);
				}else{
					viewHolder.classAddNumR.setBackgroundResource(R.drawable.jia);
				}
				// Final copy so the listeners update this row's views.
				final ViewHolder holder=viewHolder;
				 viewHolder.classAddNumL.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(bean.attrId!=null && bean.attrId.length()!=1){
								Intent in=new Intent(mContext, ClassificationGoodsCart.class);
								in.putExtra("id", bean.goods_id);
								mContext.startActivity(in);
							}else{
								if(!holder.classAddNum.getText().toString().equals("")){
									count =Integer.valueOf(holder.classAddNum.getText().toString());
								}
								 int sum=Integer.valueOf(bean.supplier_num);
							  // A step down happens only while count is above 1 and above the
							  // minimum, if there is one. supplier_num 5 with count 6 gives 5,
							  // while count 5 goes to the else branch. supplier_num 0 with count 3
							  // gives 2.
							  if(count>1 && (sum==0 || count>sum)){
								  holder.classAddNum.setText(String.valueOf(--count));
							  }else{
								  // Dropping below the minimum clears the row: the text returns to
								  // supplier_num - 1 and count becomes 0, so the stored number is
								  // 0.
								  holder.classAddNumL.setVisibility(View.INVISIBLE);
							 	 holder.classAddNum.setVisibility(View.INVISIBLE);
								 if(sum!=0){
									sum=sum-1;
								}
								 holder.classAddNum.setText(sum+"");
							 	 count = 0;
							 	// Since count is already 0, the toast depends only on sum:
							 	// supplier_num 5 (sum 4) shows it, supplier_num 1 (sum 0) does
							 	// not.
							 	if(sum!=0 && count<=sum){
									Toast.makeText(mContext, "该商品最低起售量为"+bean.supplier_num+"件", Toast.LENGTH_SHORT).show();
								}
							  }
							  // update the cart badge count
							  String str=myapp.getTabmsg().getText().toString();
							  int nu=0;
							  // INVISIBLE is the state the row is left in when the
							  // quantity drops below the minimum. Here sum already holds
							  // supplier_num - 1, so the badge drops by the whole minimum at once:
							  // supplier_num 5 and count 5 gives badge - 5.
							  if(holder.classAddNumL.getVisibility()==View.INVISIBLE){
				             	  nu=Integer.valueOf(str)-sum-1;   
				              }else{
				            	  // A normal step down lowers the badge by one.
				            	  nu=Integer.valueOf(str)-1; 
				              }
				             myapp.getTabmsg().setText(nu+"");  
				             myapp.getTabmsg().setVisibility(View.VISIBLE);
				             // The badge is shown for any non-zero total and hidden at 0.
				             if(nu==0){
				            	 myapp.getTabmsg().setVisibility(View.GONE);
								}
				             
				            	   // The map is keyed by goods_id, so each click replaces that
				            	   // item's earlier entry with the new number.
				            	   Map<String, Object>  map=new HashMap<String, Object>();
				            	   map.put("spec", bean.attrId);
				            	   map.put("goods_id", bean.goods_id);
				            	   map.put("number", count);
			            		   AddressData.classSet.add(bean.goods_id);
			            		   AddressData.classGoodsMap.put(bean.goods_id, map);
			            		   // The new count is written to attrs as a string at the same
			            		   // position, the field that getView reads at 234.
			            		   Classificationcontent.Instance.list.get(position).attrs = count+"";
							   
							}
						}
					});
				
				 viewHolder.classAddNumR.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(bean.attrId!=null && bean.attrId.length()!=1){
								Intent in=new Intent(mContext, ClassificationGoodsCart.class);
								in.putExtra("id", bean.goods_id);
								mContext.startActivity(in);
							}else{
								if(!holder.classAddNum.getText().toString().equals("")){
									count =Integer.valueOf(holder.classAddNum.getText().toString());
								}
								// update the cart badge count
								String str=myapp.getTabmsg().getText().toString();
								  int nu=0;
								  // INVISIBLE means this is the first add. The text holds
								  // supplier_num - 1, so the badge rises by the whole minimum:
								  // text 4 gives badge + 5.
								  if(holder.classAddNumL.getVisibility()==View.INVISIBLE){
					             	  nu=Integer.valueOf(str)+count+1;   
					              }else{
					            	  nu=Integer.valueOf(str)+1; 
					              }
					             myapp.getTabmsg().setText(nu+"");  
					             myapp.getTabmsg().setVisibility(View.VISIBLE);
				            	// count is raised only after the badge is computed, so the stored
				            	// number is the new quantity, e.g. 5.
				            	holder.classAddNum.setText(String.valueOf(++count));
				            	   Map<String, Object>  map=new HashMap<String, Object>();
				            	   map.put("spec", bean.attrId);
				            	   map.put("goods_id", bean.goods_id);
				            	   map.put("number", count);
			            		   AddressData.classSet.add(bean.goods_id);
			            		   AddressData.classGoodsMap.put(bean.goods_id, map);
			            		   Classificationcontent.Instance.list.get(position).attrs = count+"";
			            		 
				            		// After any add the minus button and the field are shown, so
				            		// the next minus click takes the normal path.
				            		holder.classAddNumL.setVisibility(View.VISIBLE);
				            		holder.classAddNum.setVisibility(View.VISIBLE);
				           
							}
						}
					});
				 viewHolder.classAddNum.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							 // Passes mode 2, the current text, the position, the minimum, the
							 // spec and the goods id to the activity's quantity dialog.
							 HomePageActivity.instance.ShowWindowEditNum(mContext, 2,holder.classAddNum.getText().toString(),"",position,bean.supplier_num,bean.attrId,bean.goods_id);
						}
					});
		return convertView;
	}
	
	/**
	 * Holds the looked-up views of one row and is stored as the row's tag.
	 */
	static class ViewHolder {
		private MyImageView classAddNumL,classAddNumR;
		private EditText classAddNum;
		public ImageView goods_thumb,actionimg,actionimg1,actionimg2,actionimg3,actionimg4,shop_dl;
		public TextView name,shop_price,faburen,shop_profit_price,market_price,shop_suggested_price,sales_count;
		public LinearLayout classLL;
	}
  }
