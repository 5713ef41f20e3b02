/*
 * Lets the user choose a sort order and a brand, and hands the chosen brand name back to
 * ClassificationFenShaiActivity. onCreate shows the brand saved in the User preferences (or 全部)
 * and starts barand. barand loads brands with Volley, fills brandeLV and only then attaches the
 * item listener through barandTO. The four sort buttons form two pairs, price and sales, and a
 * click only swaps one button's look with its partner's. Confirming or picking a brand calls
 * setChangeData on the static Instance with the brand text, then closes the screen.
 */
package com.daldetor.gongxiao.page;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.Adapter.GoodsScreeningBrandAdapter;
import com.daldetor.gongxiao.page.Bean.ChooseBrandBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassificationFenShaixuan extends BaseActivity implements View.OnClickListener{
    GoodsScreeningBrandAdapter goodsScreeningBrandAdapter;

	private TextView priceLowHigh;
	private TextView priceHighLow;
	private TextView salesLowHigh;
	private TextView salesHighLow;
	private TextView brand1;
	/**
	 * Brands from the last response, in the same order as the rows of brandeLV.
	 */
	private List<ChooseBrandBean> list;
	SharedPreferences sp;
	private SharedPreferences.Editor edit;
	private ImageButton ordr_back;
	private ListView brandeLV;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.classification_new_shaixuan);
		AppClose.getInstance().addActivity(this);
		SharedPreferences sp =ClassificationFenShaixuan.this.getSharedPreferences("User", Context.MODE_PRIVATE);	
		edit = sp.edit();
		brandeLV=(ListView) findViewById(R.id.brandeLV);

		//返回按钮
		ordr_back = (ImageButton) findViewById(R.id.order_back);
		ordr_back.setOnClickListener(this);
		
		priceLowHigh=(TextView) findViewById(R.id.price_lowhigh);
		priceLowHigh.setOnClickListener(this);
		priceHighLow=(TextView) findViewById(R.id.price_highlow);
		priceHighLow.setOnClickListener(this);
		salesLowHigh=(TextView) findViewById(R.id.sales_lowhigh);
		salesLowHigh.setOnClickListener(this);
		salesHighLow=(TextView) findViewById(R.id.sales_highlow);
		salesHighLow.setOnClickListener(this);
		//重置按钮
	   TextView shaireset=(TextView) findViewById(R.id.shaixuan_reset);
	   shaireset.setOnClickListener(this);
		//确定按钮
		TextView shaisure=(TextView) findViewById(R.id.shaixuan_sure);
		shaisure.setOnClickListener(this);
		/*品牌*/
		brand1=(TextView) findViewById(R.id.classificationgoods_tv);
		// Starts from the saved brand_name, so confirming without a new pick passes the previous
		// brand back.
		brand1.setText(sp.getString("brand_name", "全部"));
		barand();
	  	}
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		//顶部界面返回按钮
		case R.id.order_back:
		   finish();
			break;
		 case R.id.price_lowhigh:
			//升序价格
			priceLowHigh.setBackgroundResource(R.drawable.shaixuan_shape_down);
			priceLowHigh.setTextColor(Color.WHITE);
			priceHighLow.setBackgroundResource(R.drawable.shaixuan_shape_normal);
			priceHighLow.setTextColor(Color.BLACK);

			break;
		case R.id.price_highlow:
			//降序价格
			priceHighLow.setBackgroundResource(R.drawable.shaixuan_shape_down);
			priceHighLow.setTextColor(Color.WHITE);
			priceLowHigh.setBackgroundResource(R.drawable.shaixuan_shape_normal);
			priceLowHigh.setTextColor(Color.BLACK);


			break;
		case R.id.sales_lowhigh:
            //升序销量
			salesLowHigh.setBackgroundResource(R.drawable.shaixuan_shape_down);
			salesLowHigh.setTextColor(Color.WHITE);
			salesHighLow.setBackgroundResource(R.drawable.shaixuan_shape_normal);
			salesHighLow.setTextColor(Color.BLACK);


			break;
		case R.id.sales_highlow:
			//降序销量
			salesHighLow.setBackgroundResource(R.drawable.shaixuan_shape_down);
			salesHighLow.setTextColor(Color.WHITE);
			salesLowHigh.setBackgroundResource(R.drawable.shaixuan_shape_normal);
			salesLowHigh.setTextColor(Color.BLACK);

			break;
		case R.id.shaixuan_reset:
			//重置按钮
			priceLowHigh.setBackgroundResource(R.drawable.shaixuan_shape_down);
			priceLowHigh.setTextColor(Color.WHITE);
			priceHighLow.setBackgroundResource(R.drawable.shaixuan_shape_normal);
			priceHighLow.setTextColor(Color.BLACK);
			salesLowHigh.setBackgroundResource(R.drawable.shaixuan_shape_down);
			salesLowHigh.setTextColor(Color.WHITE);
			salesHighLow.setBackgroundResource(R.drawable.shaixuan_shape_normal);
			salesHighLow.setTextColor(Color.BLACK);
			break;
		// The sort choices are not passed on; only the brand text reaches setChangeData.
		case R.id.shaixuan_sure:
			//确认按钮
			ClassificationFenShaiActivity.Instance.setChangeData(brand1.getText().toString());
			//返回
			finish();
			break;

		default:
			break;
		}
		
		
	}

	/*系统回收内存*/
	@Override
	protected void onDestroy() {
		 // Clears the app cache through DataCleanManager and drops the view, list and adapter
		 // references before the superclass call.
		 DataCleanManager.clearAllCache(this);
		ordr_back=null;
		list=null;
		brandeLV=null;
		goodsScreeningBrandAdapter=null;
		System.gc();
		super.onDestroy();
	}
/*
 * 品牌列表的点击监听
 */
private void barandTO() {
	// Attached only after list and the adapter exist, so each position indexes the list the rows
	// came from. The brand's name, not its id, goes to setChangeData.
	brandeLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position,
				long arg3) {
			
			String brand_id = list.get(position).brand_id;
			String name=list.get(position).brand_name;
			brand1.setText(name);
			ClassificationFenShaiActivity.Instance.setChangeData(brand1.getText().toString());
			finish();
		
		}
		
	});
}

	private void barand() {
		// cid is left empty, t selects brand and identity is 1.
		String url = AddressData.URLhead + "index.php?c=category&a=param&cid=" +"&t="+"brand" +"&identity=" + 1;
		System.out.println("品牌url："+url);
		JsonObjectRequest request=new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
			// 获取外层Json对象信息
			list = new ArrayList<ChooseBrandBean>();
			try {      
					// A JSONException while parsing leaves list partly filled and the ListView
					// unchanged.
					JSONArray ja = response.getJSONArray("data");
					int jSize = ja.length(); 
					for (int i = 0; i < jSize; i++) {
						ChooseBrandBean bean = new ChooseBrandBean();
						bean.brand_id = ja.getJSONObject(i).getString("brand_id");
						bean.brand_name = ja.getJSONObject(i).getString("brand_name");
						list.add(bean);
					}
					goodsScreeningBrandAdapter=new GoodsScreeningBrandAdapter(ClassificationFenShaixuan.this,list);		
					// brandeLV is set to null in onDestroy, so a response that arrives after the
					// screen closes skips the view setup.
					if (brandeLV != null) {
						brandeLV.setAdapter(null);
						brandeLV.setAdapter(goodsScreeningBrandAdapter);
						barandTO();
				 }
				} catch (JSONException e) {
					e.printStackTrace();
				}
		} 
		},new Response.ErrorListener()
		{
		    @Override
		    public void onErrorResponse(VolleyError arg0)
		    {
		       // A failed load only shows a toast and is not retried; the saved brand can still be
		       // confirmed.
		       Toast.makeText(getApplicationContext(), "品牌加载失败", Toast.LENGTH_SHORT).show();
		    }
		});		
			request.setTag("barand");//给请求加上tag标记方便统一取消	
			Myapplication.getHttpQueues().add(request); 
	}
}
