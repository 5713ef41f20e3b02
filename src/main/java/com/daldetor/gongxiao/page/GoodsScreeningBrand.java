/*
 * Lists the brands of the category id stored in the "User" preferences and saves the chosen brand
 * back there. onCreate shows the last stored brand name, or "全部", and calls barand. The response
 * to barand builds the list and sets the adapter, and only then calls barandTO to wire the item
 * click. A click stores brand_id and brand_name, then uses the "info" extra to tell the calling
 * screen to refresh through its static Instance. When info is absent or unrecognised, the click
 * opens Classificationgoods instead.
 */
package com.daldetor.gongxiao.page;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.Adapter.GoodsScreeningBrandAdapter;
import com.daldetor.gongxiao.page.Bean.ChooseBrandBean;
import com.daldetor.gongxiao.page.caipu.CaiPuKuRightFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsScreeningBrand extends BaseActivity {
	private ListView brandeLV;
	GoodsScreeningBrandAdapter goodsScreeningBrandAdapter;
	private List<ChooseBrandBean> list;
	private ImageButton back;
	SharedPreferences sp;
	private String info; // 某些界面跳转是需要用到
	private TextView brand1;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉程序信息栏
		setContentView(R.layout.goodsscreeningbrande_list);
		AppClose.getInstance().addActivity(this);
		brandeLV = (ListView) findViewById(R.id.brandeLV);
		sp = getSharedPreferences("User", Context.MODE_PRIVATE);
		back = (ImageButton) findViewById(R.id.brand_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// Holds null when the caller passed no extra; the comparisons in barandTO then fall
		// through to opening Classificationgoods.
		info = getIntent().getStringExtra("info");
        brand1 = (TextView) findViewById(R.id.classificationgoods_tv);   //  品牌选择
        brand1.setText(sp.getString("brand_name", "全部"));
		
		barand();		// 品牌
		
	}
	 @Override
		protected void onDestroy() {
	    	DataCleanManager.clearAllCache(this);
		    back = null;
		    list =null;
		    brandeLV =null;
		    goodsScreeningBrandAdapter = null;
	    	System.gc();
			super.onDestroy();
		}
	
	/**
	 * ListView 选中 事件
	 */
	private void barandTO() {		
		// The click reads list by position, so it is attached only after the response has filled
		// list.
		brandeLV
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						String id = list.get(arg2).brand_id;
						String name = list.get(arg2).brand_name;
						SharedPreferences.Editor editor = sp.edit();   // 存储商品分类主界面的   品牌外键ID 和 品牌名称
						editor.putString("brand_id", id);
						editor.putString("brand_name", name);
						// commit writes synchronously, so the values are stored before the calling
						// screen is told to refresh below.
						editor.commit();
						// The literal comes first, so a null info is safe to compare and reaches
						// the final else.
						if ("class".equals(info)) {
							// 新品分类筛选品牌
							Classificationcontent.Instance.changeValue();
							finish();
						} else if ("store".equals(info)) {
							// 品牌店铺->店内导购 筛选品牌							
							PersonStoreRight.Instance.changeValue();
							finish();
						} else if ("caipuku".equals(info)){
						    // 餐饮-->  菜谱库产品--》筛选  菜谱库界面与 分类 品牌
							CaiPuKuRightFragment.Instance.changeValue();
							finish();
						}else{
							Intent in = new Intent();
							in.setClass(GoodsScreeningBrand.this, Classificationgoods.class);
							startActivity(in);
							finish();
						}
					}
				});
	}

	private void barand() {
		String id = sp.getString("classId", "");    // 分类主界面保存的分类ID，用于获取该分类下的品牌
		// When no classId is stored, cid is sent empty.
		String url = AddressData.URLhead + "index.php?c=category&a=param&cid="+ id + "&t=brand"+"&identity=1";
		System.out.println("品牌url：" + url);
		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url,
				null, new Response.Listener<JSONObject>() {
					public void onResponse(JSONObject jaon) {

						// Each response replaces the list, so the positions used in barandTO
						// always match the adapter.
						list = new ArrayList<ChooseBrandBean>();
						try {
							JSONArray ja = jaon.getJSONArray("data");
							int jSize = ja.length();
							for (int i = 0; i < jSize; i++) {
								ChooseBrandBean bean = new ChooseBrandBean();
								bean.brand_id = ja.getJSONObject(i).getString(
										"brand_id");
								bean.brand_name = ja.getJSONObject(i)
										.getString("brand_name");
								list.add(bean);
							}
							goodsScreeningBrandAdapter = new GoodsScreeningBrandAdapter(GoodsScreeningBrand.this,list);

							// A reply that arrives after onDestroy has nulled brandeLV binds
							// nothing.
							if (brandeLV != null) {
								brandeLV.setAdapter(null);
								brandeLV.setAdapter(goodsScreeningBrandAdapter);
								barandTO();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// On a network failure the list stays empty and this toast shows.
						Toast.makeText(getApplicationContext(), "品牌加载失败", Toast.LENGTH_SHORT).show();
					}
				});
		request.setTag("barand");
		Myapplication.getHttpQueues().add(request);
	}

}
