/*
 * Binds LibraryBean rows into a ListView using one of seven row layouts. The layout is picked once
 * per adapter by the number passed to the constructor, which runs from 1 to 8, with 4 and 7
 * sharing a layout. getView inflates that layout on first use, caches its child views in a
 * ViewHolder tag, and then fills only the fields that mode uses from the bean at the position. In
 * mode 2, user edits are written into the changeNum array of the Library_inOutDetails instance. In
 * mode 4, each row nests a LibraryAddAttrAdapter whose edit buttons open a window through the
 * Library_listActivity instance.
 */
package com.daldetor.gongxiao.page.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.ImageUtil;
import com.daldetor.gongxiao.page.Bean.LibraryBean;
import com.daldetor.gongxiao.page.ImageLoaderImg;
import com.daldetor.gongxiao.page.usercenter.Library_inOutDetails;
import com.daldetor.gongxiao.page.usercenter.Library_listActivity;

import java.util.List;
import java.util.Map;

public class LibraryAdapter extends BaseAdapter {
	/**
	 * Reassigned for every mode 4 row whose bean has attributes, so it refers only to the nested
	 * adapter created most recently.
	 */
	private LibraryAddAttrAdapter attAdapter;
	private LayoutInflater mInflater;
	private List<LibraryBean> mlist;
	private Context mContext;
	/**
	 * Selects both the row layout and the binding branch for every row. It never changes after
	 * construction, so all recycled views share one layout.
	 */
	private int mNum;
	public LibraryAdapter(Context context, List<LibraryBean> list, int num) {
		mInflater = LayoutInflater.from(context);
		mlist = list;
		mContext = context;
		mNum=num;
	}

	/**
	 * 刷新
	 * 
	 * @param list
	 */
	public void onDateChange(List<LibraryBean> list) {
		// Stores the caller's list reference rather than copying its items, then asks the attached
		// list view to redraw.
		this.mlist = list;
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// mlist is dereferenced directly, so the list must not be null.
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so an id does not stay with an item when the list changes.
		return position;
	}

	// 初始化布局文件
	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		ViewHolder viewHolder;

		// A null convertView means no recycled row is available. The layout for mNum is inflated
		// and its children are looked up once, so later bindings of this view skip findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			if(mNum==1){
				convertView = mInflater.inflate(R.layout.libriry_initem, null);
				viewHolder.img = (ImageView) convertView
						.findViewById(R.id.library_in_Img);
				viewHolder.library_in_house = (TextView) convertView
						.findViewById(R.id.library_in_house);
				viewHolder.orderSn = (TextView) convertView
						.findViewById(R.id.library_in_sn);
				viewHolder.data = (TextView) convertView
						.findViewById(R.id.library_in_data);
				viewHolder.staus = (TextView) convertView
						.findViewById(R.id.library_in_staus);
			}
			if(mNum==2){
				convertView = mInflater.inflate(R.layout.library_in_attritem,
						null);
				viewHolder.goodSn = (TextView) convertView
						.findViewById(R.id.library_in_attrgoodSn);
				viewHolder.goodName = (TextView) convertView
						.findViewById(R.id.library_in_attrgoodName);
				viewHolder.goodAttr = (TextView) convertView
						.findViewById(R.id.library_in_attrgoodAttr);
				viewHolder.nums = (TextView) convertView
						.findViewById(R.id.library_in_attrNums);
				viewHolder.actualNum = (EditText) convertView
						.findViewById(R.id.library_in_attrActualNum);
	
			}
			if(mNum==3){
				convertView = mInflater.inflate(R.layout.libriry_outitem,
						null);
				viewHolder.goodName = (TextView) convertView
						.findViewById(R.id.library_out_1);
				viewHolder.orderSn = (TextView) convertView
						.findViewById(R.id.library_out_sn);
				viewHolder.data = (TextView) convertView
						.findViewById(R.id.library_out_data);
				viewHolder.nums = (TextView) convertView
						.findViewById(R.id.library_out_s);
			
			}
			// Modes 4 and 7 share one layout; only mode 4 later fills the thumbnail and the nested
			// attribute list.
			if(mNum==4 || mNum==7){
				convertView = mInflater.inflate(R.layout.libriry_addlistitem,
						null);
				viewHolder.goodNameImg = (ImageView) convertView
						.findViewById(R.id.library_addlist_Img);
				viewHolder.goodName = (TextView) convertView
						.findViewById(R.id.library_addlist_gName);
				viewHolder.goodSn = (TextView) convertView
						.findViewById(R.id.library_addlist_GoodSn);
				viewHolder.libName = (TextView) convertView
						.findViewById(R.id.library_addlist_libName);
				viewHolder.attrLL = (LinearLayout) convertView
						.findViewById(R.id.library_addlist_attrLL);
				viewHolder.attrListView = (ListView) convertView
						.findViewById(R.id.library_addlist_attrListView);

			}
			if(mNum==5){
				convertView = mInflater.inflate(R.layout.libriry_toexamineitem,
						null);
				viewHolder.goodName = (TextView) convertView
						.findViewById(R.id.library_toexamine_lib);
				viewHolder.data = (TextView) convertView
						.findViewById(R.id.library_toexamine_time);
				viewHolder.staus = (TextView) convertView
						.findViewById(R.id.library_toexamine_staus);

			}
			if(mNum==6){
				convertView = mInflater.inflate(R.layout.libriry_alltableitem,
						null);
				viewHolder.goodName = (TextView) convertView
						.findViewById(R.id.library_all_lib);
				viewHolder.nums = (TextView) convertView
						.findViewById(R.id.library_all_gNum);
				viewHolder.data = (TextView) convertView
						.findViewById(R.id.library_all_time);
				viewHolder.checkData = (TextView) convertView
						.findViewById(R.id.library_all_timeTo);
			
			}
			if(mNum==8){
				convertView=mInflater.inflate(R.layout.library_toexamineall_item, null);
				viewHolder.goodName = (TextView) convertView
						.findViewById(R.id.library_atoexamineall_Namse);
				viewHolder.libNum = (TextView) convertView
						.findViewById(R.id.library_toexamineall_libNum);
				viewHolder.actualNums = (TextView) convertView
						.findViewById(R.id.library_toexamineall_actualNum);
				viewHolder.chayiNum = (TextView) convertView
						.findViewById(R.id.library_toexamineall_chayiNum);
				viewHolder.staus = (TextView) convertView
						.findViewById(R.id.library_toexamineall_staus);
				viewHolder.editNum = (TextView) convertView
						.findViewById(R.id.library_toexamineall_editNum);
				viewHolder.checkTime = (TextView) convertView
						.findViewById(R.id.library_toexamineall_checkTime);
			}
			// Holder fields for views outside the chosen layout stay null, so each binding branch
			// below touches only the fields its own mode looked up.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The binding below runs for new and recycled rows alike. Every field a mode shows is set
		// again here, overwriting values left by the row that used the view before.
		final LibraryBean bean = mlist.get(position);
		if (mNum == 1) {
			String url = bean.img;
			viewHolder.img.setTag(url);
			final ViewGroup.LayoutParams imgParams = viewHolder.img
					.getLayoutParams();
			// A load is requested only when the layout gives a non-zero width and height and the
			// bean has a url. Those sizes are passed to the loader as the target size.
			if (imgParams.width != 0 && imgParams.height != 0 && url != null) {
				viewHolder.img.setTag(url);
				final ViewHolder holder = viewHolder;
				// The callback shows the decoded bitmap, or the launcher icon when the loader
				// delivers null.
				ImageUtil.img.imgBitmap(viewHolder.img, url, imgParams.width,
						imgParams.height, new ImageLoaderImg.imageInterface() {
							public void imageload(Bitmap bitmap) {
								if (bitmap != null) {
									holder.img.setImageBitmap(bitmap);
								} else {
									holder.img.setImageResource(R.drawable.ic_launcher);
								}
							}
						});
			}
			viewHolder.library_in_house.setText(bean.store_name);
			viewHolder.orderSn.setText(bean.inout_sn);
			viewHolder.data.setText(bean.add_date);

			viewHolder.staus.setText(bean.status);
		}
	//入库详情
		if (mNum == 2) {
			viewHolder.goodSn.setText(bean.goods_sn);
			viewHolder.goodName.setText(bean.goods_name);
			viewHolder.goodAttr.setText(bean.attr_value);
			viewHolder.nums.setText(bean.number_yingshou);
			// The watcher from an earlier binding is kept in the view's tag. It is detached before
			// setText so that filling in this row's value does not write into changeNum under the
			// previous bean.
			if(viewHolder.actualNum.getTag() instanceof TextWatcher){
				viewHolder.actualNum.removeTextChangedListener((TextWatcher) viewHolder.actualNum.getTag());
			}
			viewHolder.actualNum.setText(bean.number_shishou);
           // Only beans whose inout_status is "1" are editable. inout_status must be non-null
           // because equals is called on it.
           if(bean.inout_status.equals("1")){
	        	  viewHolder.actualNum.setEnabled(true);
	           }else{
	        	  viewHolder.actualNum.setEnabled(false); 
	           }
			final ViewHolder holder=viewHolder;
			// A fresh watcher is attached only when the field gains focus, so text set during
			// binding never reaches changeNum and only user edits do. Replacing the listener on
			// each bind also ties it to the current bean.
			viewHolder.actualNum.setOnFocusChangeListener( new View.OnFocusChangeListener() {
				
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus){
						if(holder.actualNum.getTag() instanceof TextWatcher){
							holder.actualNum.removeTextChangedListener((TextWatcher) holder.actualNum.getTag());
						}
						TextWatcher watcher =
								new TextWatcher() {
									
									@Override
									public void onTextChanged(CharSequence s, int start, int before, int count) {
										
									}
									
									@Override
									public void beforeTextChanged(CharSequence s, int start,
											int count, int after) {
										
									}
									@Override
									public void afterTextChanged(Editable s) {
										// Row bean.no of changeNum receives the book id in column
										// 0 and the current text in column 1. bean.no must
										// therefore be a valid index, and the instance must
										// already exist.
										Library_inOutDetails.instance.changeNum[bean.no][0]=bean.book_id;
										Library_inOutDetails.instance.changeNum[bean.no][1]=s.toString();
									}
									
								};
						// Stored in the tag so the next binding or focus change can find and
						// remove it.
						holder.actualNum.setTag(watcher);
						holder.actualNum.addTextChangedListener(watcher);
					}
					
				}
			});
		
		}
		//出库列表
		if (mNum == 3) {
			viewHolder.goodName.setText(bean.action_user);
			viewHolder.orderSn.setText(bean.order_sn);
			viewHolder.data.setText(bean.add_time);
			viewHolder.nums.setText(bean.consignee);
		
		}
		//添加货品-1
		if (mNum == 4) {
			// Mode 4 makes the attribute block visible explicitly; mode 7 uses the same layout
			// without touching it.
			viewHolder.attrLL.setVisibility(View.VISIBLE);
			viewHolder.goodName.setText(bean.goods_name);
			viewHolder.goodSn.setText(bean.goods_sn);
			viewHolder.libName.setText(bean.store_name);
			// With a null mList the attribute ListView is left without an adapter.
			viewHolder.attrListView.setAdapter(null);
			if(bean.mList!=null){
			attAdapter=new LibraryAddAttrAdapter(mContext,bean.mList);
			viewHolder.attrListView.setAdapter(attAdapter); 	
			
			}
			String url = bean.goods_thumb;
			final ViewGroup.LayoutParams goodNameParams = viewHolder.goodNameImg
					.getLayoutParams();
			if (goodNameParams.width != 0 && goodNameParams.height != 0 && url != null) {
				viewHolder.goodNameImg.setTag(url);
				final ViewHolder holder = viewHolder;
				ImageUtil.img.imgBitmap(viewHolder.goodNameImg, url, goodNameParams.width,
						goodNameParams.height, new ImageLoaderImg.imageInterface() {
							public void imageload(Bitmap bitmap) {
								if (bitmap != null) {
									holder.goodNameImg.setImageBitmap(bitmap);
								} else {
									holder.goodNameImg.setImageResource(R.drawable.ic_launcher);
								}
							}
						});
			}
			
		
		}
		//添加货品-2
		if (mNum == 7) {
			viewHolder.goodName.setText(bean.goods_name);
			viewHolder.goodSn.setText(bean.goods_sn);
			viewHolder.libName.setText(bean.store_name);

		}
		if (mNum == 5) {
			viewHolder.goodName.setText(bean.store_name);
			viewHolder.data.setText(bean.add_time);
			// The status text is cleared rather than taken from the bean.
			viewHolder.staus.setText("");
		}
		if(mNum==6){
			viewHolder.goodName.setText(bean.store_name);
			viewHolder.nums.setText(bean.goods_number);
			viewHolder.data.setText(bean.add_time);
			viewHolder.checkData.setText(bean.check_time);
		}
		if(mNum==8){
			// Each mode 8 value follows a fixed label, so a null bean field appears as the text
			// "null" after its label.
			viewHolder.goodName.setText("属性："+bean.goods_attr_name);
			viewHolder.libNum.setText("库存："+bean.instant_num);
			viewHolder.actualNums.setText("实盘库存："+bean.firm_offer_num);
			viewHolder.chayiNum.setText("实盘差异："+bean.chayi);
			viewHolder.staus.setText("状态："+bean.status);
			viewHolder.editNum.setText("修改库存："+bean.update_num);
			viewHolder.checkTime.setText("审核时间："+bean.check_time);
		
		}
		
		return convertView;
	}

	/**
	 * One holder type serves every mode, and each layout fills only its own subset of these
	 * fields.
	 */
	static class ViewHolder {
		public ImageView img;
		public TextView library_in_house;
		public TextView orderSn;
		public TextView data;
		public TextView staus;
		public TextView goodSn;
		public TextView goodName;
		public TextView goodAttr;
		public TextView nums;
		public EditText actualNum;
		public TextView actualNums;
		public TextView libName;
		public TextView checkData;
		public TextView chayiNum;
		public TextView checkTime;
		public TextView editNum;
		
		public ImageView goodNameImg;
		
		public TextView libNum;
		public LinearLayout attrLL;
		public ListView attrListView;
	}
	/**
	 * Binds one product's list of attribute maps into the nested list of a mode 4 row.
	 */
	private class LibraryAddAttrAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<Map<String, Object>> mList;

		public LibraryAddAttrAdapter(Context context,
				List<Map<String, Object>> listm) {
			inflater = LayoutInflater.from(context);
			mList = listm;
		}

		public int getCount() {
			return mList.size();
		}

		public Object getItem(int position) {
			return mList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();

				convertView = inflater
						.inflate(R.layout.library_addlist_attritem, null);
				viewHolder.attrName = (TextView) convertView
						.findViewById(R.id.library_addlist_attrName);
				viewHolder.actualNum = (TextView) convertView
						.findViewById(R.id.library_addlist_actualNum);
				viewHolder.editNum = (TextView) convertView
						.findViewById(R.id.library_addlist_editNum);
				viewHolder.status = (TextView) convertView
						.findViewById(R.id.library_addlist_status);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final Map<String, Object> map = mList.get(position);
			// Each map must hold non-null values for goods_attr_name, firm_offer_num and status,
			// because toString is called on each. The edit view starts out showing the current
			// firm_offer_num.
			viewHolder.attrName.setText(map.get("goods_attr_name").toString());
			viewHolder.actualNum.setText(map.get("firm_offer_num").toString());
			viewHolder.editNum.setText(map.get("firm_offer_num").toString());
			viewHolder.status.setText(map.get("status").toString());
			// The listener is replaced on every bind, so a recycled row's button acts on the map
			// at its current position. It passes the clicked view, stock_id and firm_offer_num to
			// showWindow on the list screen.
			viewHolder.editNum.setOnClickListener(
					
				 new View.OnClickListener(){
                      public void onClick(View v){
                    	  Library_listActivity.instance.showWindow(v,map.get("stock_id").toString(),map.get("firm_offer_num").toString());
                      }   
                    }
             );

			return convertView;
		}

		/**
		 * Shadows the outer ViewHolder inside this class, so the casts above refer to this
		 * four-field holder.
		 */
		class ViewHolder {

			private TextView attrName;
			private TextView actualNum;
			private TextView editNum;
			private TextView status;
		}
	}
}
