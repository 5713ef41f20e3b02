/*
 * Builds a two-level list. Each outer row is a CategoodsBean category with its title, a "more"
 * link and a nested CustomGridView, and the inner CateAgoods adapter fills that grid from the
 * category's goods maps. Tapping "more" opens CateMoreActivity with the store id, category id and
 * title. Tapping a grid cell opens ClassificationGoodsCart with that goods' id. Inner cells choose
 * between prices and fixed placeholder text from uid and the goods flags, and set an agency badge
 * and a selection checkbox. Selection lives in the shared PersonalStoreActivity Instance, which
 * must exist while cells are drawn or tapped: MoSelect holds the selected ids, shops_agent_Gnum
 * shows how many there are, and shops_agent_bottom is visible only while at least one is selected.
 */
package com.daldetor.gongxiao.page.Adapter;

import static com.daldetor.gongxiao.page.PersonalStoreActivity.Instance;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.page.AgentActivity;
import com.daldetor.gongxiao.page.Bean.CategoodsBean;
import com.daldetor.gongxiao.page.CateMoreActivity;
import com.daldetor.gongxiao.page.ClassificationGoodsCart;
import com.daldetor.gongxiao.page.CustomGridView;
import com.daldetor.gongxiao.page.slideshow.ImageLoaderUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class CateGoodsExAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private Context mContext;
	private List<CategoodsBean> mlist;
	private String uid;
	/**
	 * Store id, passed to CateMoreActivity and to AgentActivity.showWindow.
	 */
	private String Sid;
	public CateGoodsExAdapter(Context context,List<CategoodsBean> list,String uid,String Sid){
		this.mInflater=LayoutInflater.from(context); 
		this.mlist = list;
		this.mContext = context;
		this.uid = uid;
		this.Sid = Sid;
	}
	/**
	 * Empties the caller's list in place as well, since the adapter holds that same list.
	 */
	public void close(){
		if (mlist!=null) {
			mlist.clear();
			mlist = null;
		}
	}
	public void onChanged(List<CategoodsBean> list){
		this.mlist = list;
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
		return position;
	}

	/**
	 * Holds only the inner adapter built for the most recently bound row; each getView call
	 * replaces it.
	 */
	CateAgoods cateAgoods;
	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Final copy of the row index for the listeners. They call mlist.get(po) when tapped, so
		// they read whatever list the adapter holds at that moment.
		final int po = position;
		ViewHolder hor;
		if (convertView ==null) {
			hor = new ViewHolder();
			convertView=mInflater.inflate(R.layout.psmygridview, null);
			hor.catename = (TextView) convertView.findViewById(R.id.pcatename);
			hor.catemore = (TextView) convertView.findViewById(R.id.pcatemore);
			hor.categrid = (CustomGridView) convertView.findViewById(R.id.pcategrid);
			convertView.setTag(hor);
		}else{
			hor = (ViewHolder) convertView.getTag();
		}
		CategoodsBean cgb = mlist.get(position);
		String catename= cgb.title;
		hor.catename.setText(catename);
		// A fresh inner adapter on every bind makes a recycled row show this category's goods
		// rather than the previous one's.
		cateAgoods = new CateAgoods(mContext, cgb.goods);
		hor.categrid.setAdapter(cateAgoods);
		hor.catemore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent();
				in.putExtra("sid", Sid);
				in.putExtra("cid", mlist.get(po).cid.toString());
				in.putExtra("ctitle", mlist.get(po).title.toString());
				in.setClass(mContext, CateMoreActivity.class);
				mContext.startActivity(in);
			}
		});
		hor.categrid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent in = new Intent();
				String gid = mlist.get(po).goods.get(position).get("id").toString();
				in.putExtra("id", gid);
				in.setClass(mContext, ClassificationGoodsCart.class);
				mContext.startActivity(in);
			}
		});
		return convertView;
	}
	private class CateAgoods extends BaseAdapter{
		private LayoutInflater nInflater;
		private List<Map<String, Object>> nlist;
		private Context nContext;
		public CateAgoods(Context context,List<Map<String, Object>> list){
			this.nInflater=LayoutInflater.from(context); 
			this.nlist = list;
			this.nContext = context;
		}
		@Override
		public int getCount() {
			// Returns 0 when the goods list is null, because the NullPointerException is caught
			// and a stays 0.
			int a = 0;
			try {
				a = nlist.size();
			} catch (NullPointerException e) {
			}
			return a;
		}

		@Override
		public Object getItem(int position) {
			return nlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder hor;
			if (convertView ==null) {
				hor = new ViewHolder();
				convertView=nInflater.inflate(R.layout.shop_griditem, null);
				hor.gridItemImage = (ImageView) convertView.findViewById(R.id.shop_gridItemImage);
				hor.shop_dl = (ImageView)convertView.findViewById(R.id.shop_dl);
				hor.actionimg = (ImageView) convertView.findViewById(R.id.actionimg);
				hor.actionimg1 = (ImageView) convertView.findViewById(R.id.actionimg1);
				hor.actionimg2 = (ImageView) convertView.findViewById(R.id.actionimg2);
				hor.actionimg3 = (ImageView) convertView.findViewById(R.id.actionimg3);
				hor.actionimg4 = (ImageView) convertView.findViewById(R.id.actionimg4);
				hor.gridItemName = (TextView) convertView.findViewById(R.id.shop_gridItemName);
				hor.gridItemShopprice = (TextView) convertView.findViewById(R.id.shop_gridItemShopprice);
				hor.gridItemMarketprice = (TextView) convertView.findViewById(R.id.shop_gridItemMarketprice);
				hor.shop_suggested_price = (TextView) convertView.findViewById(R.id.shop_suggested_price);
				hor.shop_profit_price = (TextView) convertView.findViewById(R.id.shop_profit_price);
				hor.shop_gridItemCB = (CheckBox) convertView.findViewById(R.id.shop_gridItemCB);
				convertView.setTag(hor);
			}else{
				hor = (ViewHolder) convertView.getTag();
			}
			// Each goods map must hold the keys read below. toString() on a missing key throws, so
			// an incomplete map breaks the draw.
			final Map<String, Object> goods = nlist.get(position);
			String url = goods.get("thumb").toString();
			hor.gridItemImage.setTag(url);
			ImageLoaderUtil.getImage(nContext,hor.gridItemImage,url,R.drawable.ic_launcher, R.drawable.ic_launcher,0,0);
			hor.gridItemName.setText(goods.get("name").toString());
			String promotePrice = goods.get("promote_price").toString();
			String favourable = goods.get("favourable").toString();
			String packages = goods.get("packages").toString();
			String volume = goods.get("volume").toString();
			String bonus = goods.get("bonus").toString();
			// A uid of "0" puts fixed placeholder text in all four price fields and hides the
			// agency badge and the checkbox.
			if (uid.equals("0")) {
				hor.gridItemShopprice.setText("代理价登录后查看");
				hor.shop_suggested_price.setText("建议售价:"+"登录后查看");
				hor.gridItemMarketprice.setText("市场采购价:"+"登录后查看");
				hor.shop_profit_price.setText("登录后查看");
				hor.shop_dl.setVisibility(View.GONE);
				hor.shop_gridItemCB.setVisibility(View.GONE);
			}else{
				hor.gridItemMarketprice.setText("市场采购价:"+goods.get("market_price").toString());
				hor.shop_profit_price.setText(goods.get("profit_price").toString());
				// Compared with Boolean true, so a stored value such as the String "true" leaves
				// the box unchecked.
				if (goods.get("checkbox").equals(true)) {
					hor.shop_gridItemCB.setChecked(true);
				}else{
					hor.shop_gridItemCB.setChecked(false);
				}
				// isapplyagency "0" means not yet applied. The box is shown, and the badge calls
				// AgentActivity.showWindow for this goods id. This step runs after the stored
				// checkbox state is applied, so while selection_orCancel is on it overrides that
				// state and adds the id as the cell is drawn; otherwise the box shows whether the
				// id is in MoSelect.
				if (goods.get("isapplyagency").toString().equals("0")) {
					if (Instance.selection_orCancel) {
						hor.shop_gridItemCB.setChecked(true);
						try {
							// The id is used as both key and value, so adding an id that is
							// already selected replaces the entry and the count stays the same.
							Instance.MoSelect.put(goods.get("id").toString(), goods.get("id").toString());
							Instance.shops_agent_Gnum.setText(String.valueOf(Instance.MoSelect.length())+"件");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						hor.shop_gridItemCB.setChecked(Instance.MoSelect.has(goods.get("id").toString()));
					}
					hor.shop_gridItemCB.setVisibility(View.VISIBLE);
					hor.shop_dl.setBackgroundResource(R.drawable.agent_sq);
					hor.shop_dl.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							new AgentActivity(nContext,uid,"PersonalStoreActivity").
							showWindow(v,goods.get("id").toString(),null,"0",Sid);
						}
					});
				}else {
					hor.shop_gridItemCB.setVisibility(View.GONE);
					hor.shop_dl.setBackgroundResource(R.drawable.agent_sq_y);
					hor.shop_dl.setOnClickListener(null);
				}
				// Decision tree. When is_on_price, isagency and isverifystatus are all "0", all
				// four fields get placeholder text. When only isverifystatus differs, the badge
				// becomes agent_examin and prices show. When isagency differs, the badge becomes
				// agent_y and prices show. When is_on_price differs, prices show. In every case
				// that shows prices, the promotion price wins over the shop price when it is not
				// empty.
				if (goods.get("is_on_price").toString().equals("0")) {
					if (goods.get("isagency").toString().equals("0")) {
						if (goods.get("isverifystatus").toString().equals("0")) {
							hor.gridItemShopprice.setText("代理价签约后查看");
							hor.shop_suggested_price.setText("建议售价:"+"签约后查看");
							hor.gridItemMarketprice.setText("市场采购价:"+"签约后查看");
							hor.shop_profit_price.setText("签约后查看");
						}else{
							// Replaces the badge background set in the isapplyagency step above,
							// but the click listener set there stays attached.
							hor.shop_dl.setBackgroundResource(R.drawable.agent_examin);
							if (promotePrice.equals("")) {
								hor.gridItemShopprice.setText(goods.get("shop_price").toString());
							}else{
								hor.gridItemShopprice.setText(promotePrice);
							}
							hor.shop_suggested_price.setText("建议售价:"+goods.get("suggested_price").toString());
						}
					}else{
						hor.shop_dl.setBackgroundResource(R.drawable.agent_y);
						if (promotePrice.equals("")) {
							hor.gridItemShopprice.setText(goods.get("shop_price").toString());
						}else{
							hor.gridItemShopprice.setText(promotePrice);
						}
						hor.shop_suggested_price.setText("建议售价:"+goods.get("suggested_price").toString());
					}
				}else{
					if (promotePrice.equals("")) {
						hor.gridItemShopprice.setText(goods.get("shop_price").toString());
					}else{
						hor.gridItemShopprice.setText(promotePrice);
					}
					hor.shop_suggested_price.setText("建议售价:"+goods.get("suggested_price").toString());
				}
			}
			// Final copy so the click listener can read the checkbox.
			final ViewHolder holder = hor;
			hor.shop_gridItemCB.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// yes_or_no is set to false on every checkbox tap, before the selection
					// changes.
					Instance.yes_or_no = false;
					try {
						// CheckBox toggles itself before OnClickListener runs, so isChecked()
						// already holds the new state: checked adds the id and unchecked removes
						// it.
						if(holder.shop_gridItemCB.isChecked()){
							Instance.MoSelect.put(goods.get("id").toString(),
									goods.get("id").toString());
							Instance.shops_agent_Gnum.setText(String.valueOf(Instance.MoSelect.length())+"件");
						}else{
							Instance.MoSelect.remove(goods.get("id").toString());
							Instance.shops_agent_Gnum.setText(String.valueOf(Instance.MoSelect.length())+"件");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The bottom bar appears as soon as one id is selected and hides again when
					// the last one is removed.
					if (Instance.MoSelect.length()==0) {
						Instance.shops_agent_bottom.setVisibility(View.GONE);
					}else{
						Instance.shops_agent_bottom.setVisibility(View.VISIBLE);
					}
				}
			});
			// Each promotion icon is hidden only when its flag is "0", and actionimg follows a
			// non-empty promotion price. For example, bonus "0" with volume "2" hides actionimg4
			// and shows actionimg3.
			if(bonus.equals("0")){
				hor.actionimg4.setVisibility(View.GONE);
			}else{
				hor.actionimg4.setVisibility(View.VISIBLE);
			}
			if(volume.equals("0")){
				hor.actionimg3.setVisibility(View.GONE);
			}else{
				hor.actionimg3.setVisibility(View.VISIBLE);
			}
			if(packages.equals("0")){
				hor.actionimg2.setVisibility(View.GONE);
			}else{
				hor.actionimg2.setVisibility(View.VISIBLE);
			}
			if(favourable.equals("0")){
				hor.actionimg1.setVisibility(View.GONE);
			}else{
				hor.actionimg1.setVisibility(View.VISIBLE);
			}
			if(promotePrice.equals("")){
				hor.actionimg.setVisibility(View.GONE);
			}else{
				hor.actionimg.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}
	/**
	 * One holder class serves both levels. Outer rows fill only catename, catemore and categrid,
	 * and inner cells fill only the rest.
	 */
	public class ViewHolder
	 {
		  public ImageView gridItemImage,
				  shop_dl,actionimg,actionimg1,actionimg2,actionimg3,actionimg4;
		  public TextView gridItemName,gridItemShopprice,gridItemMarketprice,shop_suggested_price,shop_profit_price;
		  public CheckBox shop_gridItemCB;
		  public TextView catename,catemore;
		  public CustomGridView categrid;
	 }
}
