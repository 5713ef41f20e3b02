/*
 * Renders a list of GoodZuoLiaoBean rows in the shared activity_goods_zpc_item layout, and the
 * mode string typeZP decides which bean fields fill the columns. Mode "1" shows the
 * main-ingredient fields, "2" the side-ingredient fields, and "3" the goods name, price and unit
 * with two columns hidden. setChanges swaps the list and the mode together, then redraws. Rows are
 * recycled through a ViewHolder kept as the view's tag, so each mode has to undo any visibility or
 * layout change that another mode may have left on a reused row.
 */
package com.daldetor.gongxiao.page.addgood;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldetor.gongxiao.R;

import java.util.List;

public class GoodsAddAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private List<GoodZuoLiaoBean> mlist;
	private String typeZP;
	
	static class ViewHolder {
		public ImageView zhuliaoadd_pic;
		public TextView  zhuliaoadd_name;
		public TextView  zhuliaoadd_fenliang;
		public TextView  zhuliaoadd_danjia;
		public TextView  zhuliaoadd_zongjia;
		public TextView  zhuliaoadd_danwei;
		/**
		 * The name's layout params as first inflated, kept so that modes 1 and 2 can restore them
		 * after mode 3 has replaced them on a recycled row.
		 */
		public ViewGroup.LayoutParams zhuliaoadd_name_params;
		
	}

	public GoodsAddAdapter(Context mContext, List<GoodZuoLiaoBean> list,String typeZP) {
		mInflater = LayoutInflater.from(mContext);
		mlist = list;
		this.mContext = mContext;
		this.typeZP=typeZP;
	}

	/**
	 * Stores the given list reference as is and the new mode, so the next getView calls map fields
	 * by the new mode.
	 */
	public void setChanges(List<GoodZuoLiaoBean> values,String TypeZP) {
		mlist = values;
		this.typeZP=TypeZP;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mlist.size();// 返回ListView Item条目的总数
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);// 返回ListView Item条目代表的对象
	}

	@Override
	public long getItemId(int position) {
		return position;// 返回ListView Item条目的id
	}

	@SuppressLint({"ViewHolder", "InflateParams"})
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.activity_goods_zpc_item,null);
			holder.zhuliaoadd_pic = (ImageView) convertView.findViewById(R.id.zhuliaoadd_pic);
			holder.zhuliaoadd_name = (TextView) convertView.findViewById(R.id.zhuliaoadd_name);
			holder.zhuliaoadd_fenliang = (TextView) convertView.findViewById(R.id.zhuliaoadd_fenliang);
			holder.zhuliaoadd_danjia = (TextView) convertView.findViewById(R.id.zhuliaoadd_danjia);
			holder.zhuliaoadd_zongjia = (TextView) convertView.findViewById(R.id.zhuliaoadd_zongjia);
			holder.zhuliaoadd_danwei = (TextView) convertView.findViewById(R.id.zhuliaoadd_danwei);
			holder.zhuliaoadd_name_params = holder.zhuliaoadd_name.getLayoutParams();
			
			
			convertView.setTag(holder);// 绑定ViewHolder对象
		} else {
			holder = (ViewHolder) convertView.getTag();// 取出ViewHolder对象
		}
		
		GoodZuoLiaoBean ce= mlist.get(position);
		//typeZP 为1的时候主料
		//typeZP 为2的时候配料
		
		if ("1".equals(this.typeZP) || "2".equals(this.typeZP)) {
			holder.zhuliaoadd_danwei.setVisibility(View.VISIBLE);
			holder.zhuliaoadd_fenliang.setVisibility(View.VISIBLE);
			holder.zhuliaoadd_name.setLayoutParams(holder.zhuliaoadd_name_params);
		}

		// A mode other than "1", "2" or "3" sets no text, so the row keeps whatever a recycled
		// view last showed.
		if ("1".equals(this.typeZP)) {
			holder.zhuliaoadd_name.setText(mlist.get(position).zhuname);
			holder.zhuliaoadd_fenliang.setText(mlist.get(position).zhufenliang);
			holder.zhuliaoadd_danjia.setText(mlist.get(position).zhudanjia);
			holder.zhuliaoadd_zongjia.setText(mlist.get(position).zhuzongjia);
			holder.zhuliaoadd_danwei.setText(mlist.get(position).zhudanwei);
		}

		if ("2".equals(this.typeZP)) {
			holder.zhuliaoadd_name.setText(mlist.get(position).peiname);
			holder.zhuliaoadd_fenliang.setText(mlist.get(position).peifenliang);
			holder.zhuliaoadd_danjia.setText(mlist.get(position).peidanjia);
			holder.zhuliaoadd_zongjia.setText(mlist.get(position).peizongjia);
			holder.zhuliaoadd_danwei.setText(mlist.get(position).peidanwei);
		}

		if ("3".equals(this.typeZP)) {
			// Mode 3 hides these two columns and gives the name a weight of 2. Modes 1 and 2
			// set them back to VISIBLE and restore the name's original layout.
			holder.zhuliaoadd_danwei.setVisibility(View.GONE);
			holder.zhuliaoadd_fenliang.setVisibility(View.GONE);

			holder.zhuliaoadd_name.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2));
			holder.zhuliaoadd_name.setText(mlist.get(position).goodsname);
			holder.zhuliaoadd_danjia.setText(mlist.get(position).goodsprice);
			// In mode 3 the zongjia column shows the goods unit rather than a total, and it falls
			// back to "克" when goodsdanwei is empty or null; for example, "斤" is shown as 斤 and ""
			// is shown as 克.
			if("".equals(mlist.get(position).goodsdanwei)){

				holder.zhuliaoadd_zongjia.setText("克");
			}else if("".equals(mlist.get(position).goodsdanwei)){

				holder.zhuliaoadd_zongjia.setText("克");
			}else if(null==mlist.get(position).goodsdanwei){

				holder.zhuliaoadd_zongjia.setText("克");
			}
			else{
				holder.zhuliaoadd_zongjia.setText(mlist.get(position).goodsdanwei);
			}

		}

		
		
		return convertView;
	}
}
