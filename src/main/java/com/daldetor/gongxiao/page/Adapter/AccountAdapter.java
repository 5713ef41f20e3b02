/*
 * Backs a list of AccountBean rows, each showing a picture, a name, a unit price, a subtotal and a
 * quantity. Each row view is inflated once and then reused, with its child views cached in a
 * ViewHolder kept in the view's tag. The picture is requested from ImageUtil at the image view's
 * layout size, and a callback sets it when the request finishes. changeData swaps in a new list
 * and refreshes the rows, and close empties the current list and drops it.
 */
package com.daldetor.gongxiao.page.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.ImageUtil;
import com.daldetor.gongxiao.page.Bean.AccountBean;
import com.daldetor.gongxiao.page.ImageLoaderImg;

import java.util.List;

@SuppressLint("InflateParams")
public class AccountAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<AccountBean> mlist;
	private Context mContext;

	public AccountAdapter(Context context, List<AccountBean> list) {
		super();
		this.mInflater = LayoutInflater.from(context);
		this.mlist = list;
		this.mContext = context;
	}
	/**
	 * Stores the caller's list by reference, so the adapter and the caller share one list.
	 */
	public void changeData(List<AccountBean> list){
		this.mlist = list;
		notifyDataSetChanged();
	}
	/**
	 * clear() empties the shared list in place, so the caller's list ends up empty too, not just
	 * this adapter's copy of the reference.
	 */
	public void close(){
		if (mlist!=null) {
			mlist.clear();
			mlist = null;
		}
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		if (convertView==null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.sp_account_listitem, null);
			holder.spaclImgId = (ImageView) convertView.findViewById(R.id.spaclImgId);
			holder.spaclTextName = (TextView) convertView.findViewById(R.id.spaclTextName);
			holder.spaclTextPrice = (TextView) convertView.findViewById(R.id.spaclTextPrice);
			holder.spaclTextPriceAll = (TextView) convertView.findViewById(R.id.spaclTextPriceAll);
			holder.spacladdNum = (TextView) convertView.findViewById(R.id.spacladdNum);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final AccountBean bean = mlist.get(position);
		String url = bean.g_goods_img;
		// Both variables point at the same LayoutParams; only its width and height are used, and
		// both are passed to the loader as the target size.
		ViewGroup.LayoutParams ww = holder.spaclImgId.getLayoutParams();
		ViewGroup.LayoutParams hh = holder.spaclImgId.getLayoutParams();
		holder.spaclImgId.setTag(url);
		// Clearing the drawable first keeps a reused row from showing the previous row's picture
		// while the new one loads, or when no load starts.
		holder.spaclImgId.setImageDrawable(null);
		// No load starts when the url is null or either size is 0. Negative MATCH_PARENT and
		// WRAP_CONTENT values are not 0, so they pass this check and are handed on as the size.
		if (ww.width!=0&&hh.height!=0&&url!=null) {
		   // Final copy so the anonymous callback can reach the holder.
		   final ViewHolder holder1 = holder;
		   ImageUtil.img.imgBitmap(holder.spaclImgId,url,ww.width,hh.height, 
				   new ImageLoaderImg.imageInterface() {

			@Override
			public void imageload(Bitmap bitmap) {
				// A null bitmap falls back to the launcher icon.
				if (bitmap!=null) {
					holder1.spaclImgId.setImageBitmap(bitmap);
				}else{
					holder1.spaclImgId.setImageResource(R.drawable.ic_launcher);
				}
			}
		});
		  
		}
		holder.spaclTextName.setText(bean.g_goods_name);
		holder.spaclTextPrice.setText(bean.g_goods_price);
		holder.spaclTextPriceAll.setText(bean.g_subtotal);
		holder.spacladdNum.setText(bean.g_goods_number);
		return convertView;
	}

	static class ViewHolder{
		public ImageView spaclImgId;
		public TextView spaclTextName;
		public TextView spaclTextPrice;
		public TextView spaclTextPriceAll;
		public TextView spacladdNum;
	}
}
