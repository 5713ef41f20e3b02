/*
 * Shows LetteringBean entries as griditem cells with an image, the name and, when uid is not "0",
 * a selling price and a struck-through market price. The list, context and uid are fixed by the
 * constructor. Cells are recycled through a ViewHolder in the tag, so child views are found once
 * per inflated cell.
 */
package com.daldetor.gongxiao.page.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.page.Bean.LetteringBean;
import com.daldetor.gongxiao.page.slideshow.ImageLoaderUtil;

import java.util.List;

public class LetteringAdapter extends BaseAdapter{
	  private LayoutInflater mInflater;
	    private List<LetteringBean> mlist;
	    private Context mContext;
	    /**
	     * Must be non-null; it is constant, so all rows share one price branch.
	     */
	    private String uid;
	    public   LetteringAdapter( Context context,List<LetteringBean> list,String  uid){
	        this.mInflater=LayoutInflater.from(context);
	        this.mlist=list;
	        this.mContext=context;
	        this.uid=uid;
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
	        // Ids are positions, not tied to the bean at that position.
	        return position;
	    }
	    @SuppressLint({ "ViewHolder", "InflateParams" })
		@Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        ViewHolder viewHolder =null;
	        if(convertView==null){
	            viewHolder =new  ViewHolder()  ;
	            convertView=mInflater.inflate(R.layout.griditem, null);
	            viewHolder.gridItemImage=(ImageView) convertView.findViewById(R.id.gridItemImage);
	            viewHolder.gridItemName=(TextView) convertView.findViewById(R.id.gridItemName);
	            viewHolder.gridItemShopprice=(TextView) convertView.findViewById(R.id.gridItemShopprice);
	            viewHolder.gridItemMarketprice=(TextView) convertView.findViewById(R.id.gridItemMarketprice);
	            convertView.setTag(viewHolder);
	        }else{
	            viewHolder  = (ViewHolder) convertView.getTag();
	        }
	        LetteringBean lb=mlist.get(position);
	        // Resets a recycled cell's old picture to the launcher icon before the new image is
	        // requested.
	        viewHolder.gridItemImage.setImageResource(R.drawable.ic_launcher);
	        String url=lb.image;
	        viewHolder.gridItemImage.setTag(url);
	        ImageLoaderUtil.getImage(mContext,viewHolder.gridItemImage,lb.image,R.drawable.ic_launcher,R.drawable.ic_launcher,0,0);
	        viewHolder.gridItemName.setText(lb.name);
	        // No VISIBLE reset is needed, since uid, and so the branch taken, is the same for
	        // every bind.
	        if(uid.equals("0")){
	        	viewHolder.gridItemShopprice.setVisibility(View.GONE);
	            viewHolder.gridItemMarketprice.setVisibility(View.GONE);
	        }else{
	        	  // The promotion price wins when set: promote_price "" with shop_price "20.00"
	        	  // shows 20.00, while promote_price "15.00" shows 15.00. promote_price must not
	        	  // be null.
	        	  if(lb.promote_price.equals("")){
	 	        	 viewHolder.gridItemShopprice.setText(lb.shop_price);
	 	         }else{
	 	        	 viewHolder.gridItemShopprice.setText(lb.promote_price);
	 	         }
	 	         viewHolder.gridItemMarketprice.setText(lb.market_price);
	 	         // The OR adds strike-through while keeping the existing flags; reapplying it
	 	         // leaves the flag set.
	 	         viewHolder.gridItemMarketprice.setPaintFlags(viewHolder.gridItemMarketprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
	        }
	       
	        return convertView;
	    }
	    static class ViewHolder {
	        public ImageView gridItemImage;
	        public TextView gridItemName;
	        public TextView gridItemShopprice;
	        public TextView gridItemMarketprice;
	    }
}
