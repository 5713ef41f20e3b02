/*
 * Shows one row per GoodZuoLiaoBean in one of two modes selected by a string type: "1" fills the
 * row from the zhu* fields and records checked ids in MoSelects_z, "2" uses the pei* fields and
 * MoSelects_p. Each row's checkbox reads and writes GoodsZhuPeiManageActivity.Instance.mCBFlag,
 * keyed by row position, so that static activity instance must exist before any row is bound.
 * setChanges swaps the list and mode together, then asks the list to redraw.
 */
package com.daldetor.gongxiao.page.addgood;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldetor.gongxiao.R;

import java.util.List;

import org.json.JSONException;

public class GoodsZhuPeiManageAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    private List<GoodZuoLiaoBean> mlist;
    /**定义俩个端口
     * @type=1的时候为主料端口
     * @type=2的时候为配料端口
     * */
    private String typeZP;


    public GoodsZhuPeiManageAdapter(Context context, List<GoodZuoLiaoBean> list,String typeduankou) {
        mInflater = LayoutInflater.from(context);
        this.mlist = list;
        this.mContext=context;
        this.typeZP=typeduankou;
    }

    /**
     * The list and mode are replaced in one step before notifyDataSetChanged, so redrawn rows
     * never pair the new list with the old mode.
     */
    public void setChanges(List<GoodZuoLiaoBean> list,String typeduankou) {
        this.mlist = list;
        this.typeZP=typeduankou;
        notifyDataSetChanged();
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
        // The id is the row position, so it stays valid only while the list order is unchanged.
        return position;
    }

    @SuppressLint({ "ViewHolder", "InflateParams" })
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Row views are looked up once per inflated row and kept in the tag, so recycled rows skip
        // findViewById.
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.activity_goods_qingdan_manage_item, null);
            holder.qditem_choice = (ImageView) convertView
                    .findViewById(R.id.qditem_choice);
            holder.checkbox = (CheckBox)  convertView.findViewById(R.id.qditem_choice_cb);
            holder.zhuliaoadd_name=(TextView)convertView.findViewById(R.id.zhuliaoadd_name);
            holder.zhuliaoadd_fenliang = (TextView) convertView.findViewById(R.id.zhuliaoadd_fenliang);
            holder.zhuliaoadd_danjia=(TextView)convertView.findViewById(R.id.zhuliaoadd_danjia);
            holder.zhuliaoadd_danwei=(TextView)convertView.findViewById(R.id.zhuliaoadd_danwei);
            holder.zhuliaoadd_zongjia=(TextView)convertView.findViewById(R.id.zhuliaoadd_zongjia);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Bean and position are final so the checkbox listener below keeps the values of this
        // bind, not of later reuses of the view.
        final GoodZuoLiaoBean bean =  mlist.get(position);
        // With any type other than "1" or "2", neither branch runs, so a recycled row keeps the
        // texts and listener of its previous item.
        if("1".equals(typeZP)){
            holder.zhuliaoadd_name.setText(mlist.get(position).zhuname);
            holder.zhuliaoadd_fenliang.setText(mlist.get(position).zhufenliang);
            holder.zhuliaoadd_danjia.setText(mlist.get(position).zhudanjia);
            holder.zhuliaoadd_zongjia.setText(mlist.get(position).zhuzongjia);
            holder.zhuliaoadd_danwei.setText(mlist.get(position).zhudanwei);
            // The listener is replaced before setChecked on the next step, so a recycled view's
            // old listener, bound to another position, cannot fire. The new listener does fire
            // when setChecked changes the state, writing the same flag back.
            holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                    // This flag is cleared on every check change, including changes made by
                    // setChecked while a row is being bound.
                    GoodsZhuPeiManageActivity.Instance.yes_or_no=false;
                    try {
                        if(isChecked){
                            GoodsZhuPeiManageActivity.Instance.mCBFlag.put(position,true);
                            // The id is used as both key and value, so checking a row twice keeps
                            // one entry for that id.
                            GoodsZhuPeiManageActivity.Instance.MoSelects_z.put(bean.zhuid,bean.zhuid);
                        }
                        else
                        {
                            GoodsZhuPeiManageActivity.Instance.mCBFlag.put(position,false);
                            GoodsZhuPeiManageActivity.Instance.MoSelects_z.remove(bean.zhuid);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            holder.checkbox.setChecked(GoodsZhuPeiManageActivity.Instance.mCBFlag.get(position));
        }

        // Mirrors the branch above, but for the pei* fields and MoSelects_p. Both branches share
        // the same mCBFlag, keyed by position.
        if("2".equals(typeZP)){
            holder.zhuliaoadd_name.setText(mlist.get(position).peiname);
            holder.zhuliaoadd_fenliang.setText(mlist.get(position).peifenliang);
            holder.zhuliaoadd_danjia.setText(mlist.get(position).peidanjia);
            holder.zhuliaoadd_zongjia.setText(mlist.get(position).peizongjia);
            holder.zhuliaoadd_danwei.setText(mlist.get(position).peidanwei);
            holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                    GoodsZhuPeiManageActivity.Instance.yes_or_no=false;
                    try {
                        if(isChecked){
                            GoodsZhuPeiManageActivity.Instance.mCBFlag.put(position,true);
                            GoodsZhuPeiManageActivity.Instance.MoSelects_p.put(bean.peiid,bean.peiid);
                        }
                        else
                        {
                            GoodsZhuPeiManageActivity.Instance.mCBFlag.put(position,false);
                            GoodsZhuPeiManageActivity.Instance.MoSelects_p.remove(bean.peiid);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            holder.checkbox.setChecked(GoodsZhuPeiManageActivity.Instance.mCBFlag.get(position));
        }
        return convertView;
    }

    /**
     * Holds the views of one inflated row, stored as that row's tag.
     */
    static class ViewHolder {
        public  CheckBox checkbox;
        public ImageView qditem_choice;
        public TextView zhuliaoadd_name,zhuliaoadd_fenliang,zhuliaoadd_danjia,zhuliaoadd_danwei,zhuliaoadd_zongjia;
    }
}
