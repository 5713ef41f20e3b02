/*
 * Shows the signed-in user's shopping cart and, below it, a grid of goods the user bought before,
 * and lets the user change quantities, delete rows, clear the cart or check out. onCreate binds
 * the views and reads the User and UserInfo preferences, then a pool task posts message 1 to
 * mHandler, which sends three Volley requests: ShoppingCart, Discount and HistoryGoods. The cart
 * response fills scListBean and the num, amount and tPrice totals, which the checkout button later
 * saves to preferences together with dPrice from Discount. Each quantity change sets number and
 * recid and calls numChange, which posts them and reloads the cart. onDestroy cancels the tagged
 * requests and drops the view and list references.
 */
package com.daldetor.gongxiao.page;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.ImageUtil;
import com.daldetor.gongxiao.httpdate.MyThreadPool;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.Bean.HisGoodsBean;
import com.daldetor.gongxiao.page.Bean.ShoppingCartBean;
import com.daldetor.gongxiao.page.slideshow.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself in init_view as the soft keyboard listener, so onSoftKeyboardClosed can submit
 * a quantity typed into a cart row.
 */
public class ShoppingCartDaiGouActivity extends BaseActivity implements SoftKeyboardStateHelper.SoftKeyboardStateListener   {

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this object, so
	 * destroying an older instance does not clear a newer one.
	 */
	public static ShoppingCartDaiGouActivity Instance = null;
	private TextView shoppingbtn,cartAllprice,spcddelete,sphtextView,shopclean;
	private ScrollView llNullCart;
	/**
	 * Holds the goods_list array from the latest cart response; each entry becomes one
	 * ShoppingCartBean.
	 */
	private JSONArray goodListArray;
	private CustomGridView sphGridView;
	private SpAccountListview cartList;
	private LinearLayout logt_no,logtf;
	private View cartList_view;
	private RelativeLayout relativeLayout1;
	private Button cartAccount;
	private Myapplication myapp;
	/**
	 * One counter is shared by every row. If a row's field is empty, the - button continues from
	 * the last count used by any row, and the + button starts from the row's loaded quantity.
	 */
	int count;   //用于及时刷新商品数量增加
	private boolean over;
	private int loadNum;

	private int num1,num2;
	public ShoppingCartAdapter adapter;
	SharedPreferences pref;
	SharedPreferences.Editor edtior;
	/**
	 * True while a typed quantity waits to be sent. The focus and text handlers of a row set it,
	 * while the - and + buttons and a keyboard opening reset it. onSoftKeyboardClosed calls
	 * numChange only when it is true.
	 */
	private Boolean gunmChange=false;
	/**
	 * Read from the User preferences with default "0"; HisGoodsAdapters shows login placeholders
	 * instead of prices when it gets "0".
	 */
	String userId;
	Boolean isNull=true;
	/**
	 * Replaced by a new list on every cart response and handed to ShoppingCartAdapter, so row
	 * handlers that look up rec_id by position read the rows that are on screen.
	 */
	List<ShoppingCartBean> scListBean;

	/**
	 * These query strings end in uid=, so callers append userId directly. numUrl is different: it
	 * receives uid inside a POST body.
	 */
	String cartUrl=AddressData.URLheadS2+"index.php?c=flow&a=index&uid=";//  购物车获取
	String deleteUrl=AddressData.URLheadS2+"index.php?c=flow&a=drop_goods&uid="; //  购物车删除
	String giftUrl=AddressData.URLheadS2+"index.php?c=flow&a=label_favourable&uid=";
	String numUrl=AddressData.URLheadS2+"index.php?c=flow&a=update_cart";
	/**
	 * Latest cart totals and the pending quantity edit. num, amount and tPrice come from
	 * data.total, dPrice comes from Discount, and number with recid name the quantity and row that
	 * numChange sends. All of them start as "" except number, which starts as "1".
	 */
	String num="",tPrice="",amount="",dPrice="",number="1",recid="";  //点击结算后回传数值
	/**
	 * HistoryGoods appends cityID and then &uid= with userId.
	 */
	private String preferentialUrl=AddressData.URLheadS2+"?c=user&a=user_goods&cityid=";
	/**
	 * Built on AddressData.URLhead, unlike the other cart URLs, which use URLheadS2.
	 */
	private String clnUrl=AddressData.URLhead+"index.php?c=flow&a=delete_cart&uid="; //  清空购物车
	SharedPreferences prefCityId;
	/**
	 * Starts as "0"; init_view overwrites it with CityId from the UserInfo preferences.
	 */
	String cityID="0";
	List<HisGoodsBean> hisGoodsBean;
	HisGoodsAdapters hisGoodsAdapter;

	/**
	 * Created while the activity is constructed on the main thread, so message 1 sent from the
	 * pool thread runs the loads on the UI thread, where the Volley callbacks also update views.
	 */
	public Handler mHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 1:
					// The three requests are queued without waiting for one another, so their
					// responses can arrive in any order. ShoppingCart and Discount request the
					// same URL.
					ShoppingCart(); // 购物车加载
					Discount();
					HistoryGoods();
					break;


			}
			super.handleMessage(msg);
		};
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shoppingcart);
		myapp=(Myapplication) getApplication();
		AppClose.getInstance().addActivity(this);
		Instance = this;
		init_view(); // 初始化
		// The pool task only posts message 1; all view work still happens on the handler's thread.
		MyThreadPool.submit(new Runnable() {

			@Override
			public void run() {

				Message dMessage=new Message();
				dMessage.what=1;
				mHandler.sendMessage(dMessage);
			}
		});
	}

	@Override
	public void onResume() {
		// Fetches the application object again if the field is null.
		if(myapp==null||myapp.equals("null")){
			myapp=(Myapplication) getApplication();
		}

		super.onResume();
	}

	//得到用户曾经购买的商品
	public void HistoryGoods(){
		// Example: cityID "5" and userId "12" give preferentialUrl followed by 5&uid=12.
		String url=preferentialUrl+cityID+"&uid="+userId;
		System.out.println("历史列表:"+url);
		JsonObjectRequest mosResult=new JsonObjectRequest(JsonObjectRequest.Method.GET, url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject result) {
						hisGoodsBean = new ArrayList<HisGoodsBean>();
						try {
							// 获取接口返回的数据
							if(!result.getString("data").equals("null")){
								sphGridView.setVisibility(View.VISIBLE);
								sphtextView.setVisibility(View.VISIBLE);
								cartList_view.setVisibility(View.GONE);
							JSONArray object = result.getJSONArray("data");
							int catnum = object.length();
							for (int i = 0; i < catnum; i++) {
								HisGoodsBean cBean = new HisGoodsBean();
								cBean.id = object.getJSONObject(i).getString("id");
								cBean.name = object.getJSONObject(i).getString("goods_name");
								cBean.market_price=object.getJSONObject(i).getString("market_price");
								cBean.shop_price = object.getJSONObject(i).getString("shop_price");

								String spp=object.getJSONObject(i).getString("promote_price");
								// Blank or zero promotion prices, in any of these four spellings,
								// become "". The adapter reads "" as a cue to show shop_price
								// instead.
								if(spp.equals("")||spp.equals("￥0.00元")||spp.equals("￥0元")||spp.equals("0")){
									cBean.promote_price="";
								}else{
									cBean.promote_price=spp;
								}
								cBean.thumb = object.getJSONObject(i).getString("thumb");
								cBean.suggested_price = object.getJSONObject(i).getString("suggested_price");
								cBean.profit_price=object.getJSONObject(i).getString("profit_price");
								cBean.is_on_price=object.getJSONObject(i).getString("is_on_price");
								cBean.isagency=object.getJSONObject(i).getString("isagency");  //是否代理过
								cBean.isverifystatus=object.getJSONObject(i).getString("isverifystatus");  //供应商是否审核
								cBean.isapplyagency=object.getJSONObject(i).getString("isapplyagency");
								cBean.supplier_id=object.getJSONObject(i).getString("supplier_id");
								hisGoodsBean.add(cBean);
							}

								// The first response builds the grid adapter and scrolls back to
								// the top; later responses pass the new list to onChage.
								if(hisGoodsAdapter ==null){
								hisGoodsAdapter =new HisGoodsAdapters(ShoppingCartDaiGouActivity.this,hisGoodsBean,userId);
									if(sphGridView !=null){
										sphGridView.setAdapter(null);
										sphGridView.setAdapter(hisGoodsAdapter);
										llNullCart.smoothScrollTo(0, 0);
									}
							}else{
									hisGoodsAdapter.onChage(hisGoodsBean, userId);
							}
						}else{
								cartList_view.setVisibility(View.VISIBLE);
								sphGridView.setVisibility(View.GONE);
								sphtextView.setVisibility(View.GONE);
						}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
			}
		});
		// onDestroy cancels by this tag, so the callback does not run after the views are
		// released.
		mosResult.setTag("hismgoods");
		Myapplication.getHttpQueues().add(mosResult);

	}

	@Override
	protected void onDestroy() {
		setContentView(R.layout.a);
		// These tags must match the setTag strings of the requests whose callbacks touch the views.
		// Volley does not deliver responses for cancelled requests, so cancelling before the views
		// are nulled keeps those callbacks from touching them.
		Myapplication.getHttpQueues().cancelAll("Shoping1Cart");// 取消所有请求
		Myapplication.getHttpQueues().cancelAll("hismgoods");// 取消所有请求
		Myapplication.getHttpQueues().cancelAll("shopNumChange");
		Myapplication.getHttpQueues().cancelAll("delete");
		Myapplication.getHttpQueues().cancelAll("shopclean");
		if (shoppingbtn !=null){
			shoppingbtn.setOnClickListener(null);
			shoppingbtn=null;
		}
		llNullCart=null;
		goodListArray=null;

		cartAllprice=null;
		if (spcddelete !=null){
			spcddelete.setOnClickListener(null);
			spcddelete.setVisibility(View.VISIBLE);
			spcddelete=null;
		}
		if (sphGridView !=null){
			sphGridView.setOnItemClickListener(null);
			sphGridView.setAdapter(null);
			sphGridView.setVisibility(View.VISIBLE);
			sphGridView=null;
		}
		if (cartList !=null){
			cartList.setAdapter(null);
			cartList.setVisibility(View.VISIBLE);
			cartList=null;
		}

		logt_no=null;
		logtf=null;
		relativeLayout1=null;
		cartList_view=null;
		if (cartAccount !=null){
			cartAccount.setOnClickListener(null);
			cartAccount=null;
		}

		if (scListBean !=null){
			scListBean.clear();
			scListBean=null;
		}
		if (adapter !=null){
			adapter.close();
			adapter=null;
		}
		if (hisGoodsBean !=null){
			hisGoodsBean.clear();
			hisGoodsBean =null;
		}

		hisGoodsAdapter =null;
		if (Instance == this) {
			Instance = null;
		}
		System.gc();
		super.onDestroy();
	}
	/**
	 * Public refresh entry: it rereads user_id, calls infoCart(0) on HomePageActivity if that
	 * instance exists, drops the cached lists and repeats the onCreate load through message 1.
	 */
	public void shopCartChange(){
		userId=pref.getString("user_id", "0");
		if(HomePageActivity.instance!=null){
			HomePageActivity.instance.infoCart(0);
		}
		// The adapters hold the same list objects, so the clear() calls inside Destroy also empty
		// the lists the adapters show.
		Destroy();
		MyThreadPool.submit(new Runnable() {

			@Override
			public void run() {

				Message dMessage=new Message();
				dMessage.what=1;
				mHandler.sendMessage(dMessage);
			}
		});

	};
	/**
	 * Clears and nulls both cached lists; the adapters and views are left in place for the reload.
	 */
	public void Destroy(){
		if (scListBean !=null){
			scListBean.clear();
			scListBean=null;
		}

		if (hisGoodsBean !=null){
			hisGoodsBean.clear();
			hisGoodsBean =null;
		}


	}

	public void ShoppingCart() {
		// 检查是否已登录
		if (pref.getString("user_id", "").equals("")) {
			logtf.setVisibility(View.VISIBLE);
			logt_no.setVisibility(View.GONE);
			relativeLayout1.setVisibility(View.GONE);
			llNullCart.smoothScrollTo(0, 0);

		} else {
			logtf.setVisibility(View.GONE);
			logt_no.setVisibility(View.GONE);
			relativeLayout1.setVisibility(View.VISIBLE);
			// 通过接口加载商品列表
			String url = cartUrl + userId+"&identity=1";
			System.out.println("购物车列表："+url);
			JsonObjectRequest request = new JsonObjectRequest(
					JsonObjectRequest.Method.GET, url, null,
					new Response.Listener<JSONObject>() {
						@SuppressLint("NewApi")
						@Override
						public void onResponse(JSONObject result) {
							scListBean = new ArrayList<ShoppingCartBean>();
							try {
								// 获取接口返回的数据
								String data=result.getString("data");
								String msg=result.getString("errorMessage");
								// Rows and totals are read only when errorMessage is empty.
								// Otherwise only showListView runs, with the new empty list, which
								// clears the rows on screen.
								if("".equals(msg)) {
								// A data value of the literal "null" means an empty cart: the
								// empty-cart panel is shown, and the tab badge is set to "0" and
								// hidden.
								if(!data.equals("null")){
									logt_no.setVisibility(View.GONE);
									cartList.setVisibility(View.VISIBLE);
									relativeLayout1.setVisibility(View.VISIBLE);
									JSONObject object=new JSONObject(data);
									goodListArray = object.getJSONArray("goods_list");
									int gSize = goodListArray.length();
									for (int i = 0; i < gSize; i++) {
										ShoppingCartBean scBean = new ShoppingCartBean();
										scBean.g_rec_id =goodListArray.getJSONObject(i).getString("rec_id");
										scBean.g_goods_name = goodListArray.getJSONObject(i).getString("goods_name");
										scBean.g_market_price=goodListArray.getJSONObject(i).getString("market_price");
										scBean.g_goods_price = goodListArray.getJSONObject(i).getString("goods_price");
										scBean.g_goods_number= goodListArray.getJSONObject(i).getString("goods_number");
										scBean.g_subtotal = goodListArray.getJSONObject(i).getString("subtotal");
										scBean.g_goods_img = goodListArray.getJSONObject(i).getString("goods_img");
										scListBean.add(scBean);
									}
									// data.total supplies the strings that the checkout button
									// later saves. The badge shows total_number.
									JSONObject total=object.getJSONObject("total");
									amount=total.getString("goods_amount");
									tPrice=total.getString("goods_price");
									num=total.getString("total_number");
										cartAllprice.setText(tPrice);
										myapp.getTabmsg().setText(String.valueOf(num));
										myapp.getTabmsg().setVisibility(View.VISIBLE);
								}else{
									llNullCart.smoothScrollTo(0, 0);
									logt_no.setVisibility(View.VISIBLE);
									cartList.setVisibility(View.GONE);
									relativeLayout1.setVisibility(View.GONE);
									myapp.getTabmsg().setText("0");
									myapp.getTabmsg().setVisibility(View.GONE);
								}

								// Whatever the badge now reads is saved as goodsnum, which is "0"
								// after the empty-cart branch.
								edtior.putString("goodsnum", myapp.getTabmsg().getText().toString());
								edtior.commit();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

							// Runs even when parsing failed, so the list shows the rows parsed
							// before the error.
							showListView(scListBean);
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					error.printStackTrace();
					logt_no.setVisibility(View.VISIBLE);

					Toast.makeText(ShoppingCartDaiGouActivity.this, "网络数据加载失败..重新加载！",
							Toast.LENGTH_LONG).show();
				}
			});
			// 设置超时时间
			request.setRetryPolicy(new DefaultRetryPolicy(20000, 1,1.0f));
			// The timeout is 20 seconds with one retry, and onDestroy cancels by this tag.
			request.setTag("Shoping1Cart");
			Myapplication.getHttpQueues().add(request);
		}

	}

	/**
	 * Creates the adapter only once, when cartList exists; later calls hand the new list to
	 * onDateChange. After onDestroy both adapter and cartList are null, so the call does nothing.
	 */
	private void showListView(List<ShoppingCartBean> Omlist) {
		if (adapter == null && cartList != null) {
			adapter = new ShoppingCartAdapter(this, Omlist);
			cartList.setAdapter(null);
			cartList.setAdapter(adapter);
		}else{
			if (adapter != null) {
				adapter.onDateChange(Omlist);
			}
		}
	}

	/**
	 * Sends uid, recid and number as a JSON POST body. For example, recid "88" and number "3" ask
	 * the server to set that row to 3. A success or a network error then reloads the cart, so the
	 * row shows the quantity the server stored. errcode "1" also shows the server's errorMessage
	 * as a toast.
	 */
	private void numChange(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", userId);
		params.put("recid", recid);
		params.put("number", number);
		JSONObject jb = new JSONObject(params);
		JsonObjectRequest request = new JsonObjectRequest(
				JsonObjectRequest.Method.POST, numUrl, jb,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							if(response.getString("errcode").equals("1")){
								Toast.makeText(ShoppingCartDaiGouActivity.this, response.getString("errorMessage"), Toast.LENGTH_LONG).show();
							}
							ShoppingCart();

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				Toast.makeText(ShoppingCartDaiGouActivity.this, "数量修改失败", Toast.LENGTH_LONG).show();
				ShoppingCart();
			}
		});
		request.setTag("shopNumChange");
		Myapplication
				.getHttpQueues().add(request);
	}
	/**
	 * Uses the same cart URL as ShoppingCart but reads only data.discount.discount. If the response
	 * cannot be read dPrice is reset to ""; on a network error it keeps its previous value, which
	 * starts as "".
	 */
	private void Discount() {
		JsonObjectRequest Discount = new JsonObjectRequest(
				JsonObjectRequest.Method.GET, cartUrl + userId+"&identity=1", null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject result) {
						try {
							// 获取接口返回的数据
							String data=result.getString("data");
							JSONObject object=new JSONObject(data);
							JSONObject total=object.getJSONObject("discount");
							dPrice=total.getString("discount");
						} catch (Exception e) {
							dPrice="";
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		Discount.setTag("DiscountNew");
		Myapplication.getHttpQueues().add(Discount);
	}
	/**
	 * Must run before any load, because it binds the views and sets pref, edtior, userId and
	 * cityID, which the requests and click handlers read.
	 */
	private void init_view() {
		//准备键盘控件
		SoftKeyboardStateHelper softkeyboard=new SoftKeyboardStateHelper(findViewById(R.id.shoppingCartLL));
		// Opening and closing of the keyboard drive the submission of typed quantities.
		softkeyboard.addSoftKeyboardStateListener(this);

		shoppingbtn = (TextView) findViewById(R.id.shoppingbtn);
		llNullCart = (ScrollView) findViewById(R.id.llNullCart);
		relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
		cartList = (SpAccountListview) findViewById(R.id.cartList);
		cartList_view=findViewById((R.id.cartList_view));
		cartAllprice = (TextView) findViewById(R.id.cartAllprice);
		sphtextView=(TextView) findViewById(R.id.sphtextView);
		cartAccount = (Button) findViewById(R.id.cartAccount);
		sphGridView=(CustomGridView) findViewById(R.id.sphGridView);
		logt_no = (LinearLayout) findViewById(R.id.logt_no);
		logtf = (LinearLayout) findViewById(R.id.logtf);
		shopclean=(TextView) findViewById(R.id.shopclean);
		// The city id comes from the UserInfo preferences and the user id from the User
		// preferences; both default to "0".
		prefCityId=getSharedPreferences("UserInfo", MODE_PRIVATE);
		cityID=prefCityId.getString("CityId","0");
		pref = getSharedPreferences("User", MODE_PRIVATE);
		edtior = pref.edit();
		userId = pref.getString("user_id", "0");

		// 结算按钮跳转
		cartAccount.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// The totals travel through the User preferences under oneNum, twoAmount,
				// threetPrice and fourPrice, not in the Intent. They hold whatever the last cart
				// and discount responses set, or "" if none arrived.
				Intent intent = new Intent();
				edtior.putString("oneNum", num);//总数量
				edtior.putString("twoAmount",amount);//价格不含打折
				edtior.putString("threetPrice", tPrice);// 价格
				edtior.putString("fourPrice", dPrice);//折扣金额
				edtior.commit();
				intent.setClass(ShoppingCartDaiGouActivity.this,AccountActivity.class);
				startActivity(intent);
			}
		});


		shoppingbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// login2 is set to false in the User preferences before LoginActivity opens.
				Intent intent=new Intent();
				edtior.putBoolean("login2", false);//登录
				edtior.commit();
				intent.setClass(ShoppingCartDaiGouActivity.this, LoginActivity.class);
				startActivity(intent);
			}
		});


		sphGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent in = new Intent();
				in.putExtra("hisGoods", "购物车历史");
				// position indexes hisGoodsBean, the same list last handed to the grid adapter.
				in.putExtra("id", hisGoodsBean.get(position).id.toString());// 产品的ID号码
				in.setClass(ShoppingCartDaiGouActivity.this, ClassificationGoodsCart.class);
				startActivity(in);

			}
		});

		// 清空购物车
		shopclean.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only errcode "0" reloads the cart. Any other code shows a toast and leaves the
				// list as it is, while a network error is only logged.
				System.out.println(clnUrl + userId+"&identity=1");
				JsonObjectRequest mosResult = new JsonObjectRequest(
						JsonObjectRequest.Method.GET, clnUrl + userId+"&identity=1", null,
						new Response.Listener<JSONObject>() {

							@Override
							public void onResponse(JSONObject result) {
								try {
									// 获取接口返回的数据
									if (!result.getString("errcode").equals("0")) {
										Toast.makeText(ShoppingCartDaiGouActivity.this, "购物车清空失败，请重试", Toast.LENGTH_LONG).show();
									} else {
										ShoppingCart();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
					}
				});
				mosResult.setTag("shopclean");
				Myapplication
						.getHttpQueues().add(mosResult);
			}
		});
	}

	/**
	 * 发送退出广播并关闭当前页面
	 */
	protected void myExit() {
		// 利用广播方法,以便退出主页

		Intent intent = new Intent();
		// The ExitApp broadcast is sent before this activity finishes.
		intent.setAction("ExitApp");
		sendBroadcast(intent);
		super.finish();
	}


	/**
	 * Builds the grid of earlier-bought goods. The uid it was given decides whether prices or
	 * login placeholders appear.
	 */
	public class HisGoodsAdapters extends BaseAdapter {

		private LayoutInflater mInflater;
		private List<HisGoodsBean> mlist;
		private Context mContext;
		private String uid;

		public HisGoodsAdapters(Context context, List<HisGoodsBean> list,String uid) {

			mInflater = LayoutInflater.from(context);
			mlist = list;
			mContext = context;
			this.uid=uid;
		}

		/**
		 * Swaps in the new list and user id, then redraws the grid.
		 */
		public void onChage(List<HisGoodsBean> list,String uid){
			mlist = list;
			this.uid=uid;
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

		@SuppressLint({"ViewHolder", "InflateParams"})
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.shop_griditem, null);
				viewHolder.gridItemImage = (ImageView) convertView.findViewById(R.id.shop_gridItemImage);
				viewHolder.shop_dl = (ImageView) convertView.findViewById(R.id.shop_dl);
				viewHolder.gridItemName = (TextView) convertView.findViewById(R.id.shop_gridItemName);
				viewHolder.gridItemShopprice = (TextView) convertView.findViewById(R.id.shop_gridItemShopprice);
				viewHolder.gridItemMarketprice = (TextView) convertView.findViewById(R.id.shop_gridItemMarketprice);
				viewHolder.shop_suggested_price = (TextView) convertView.findViewById(R.id.shop_suggested_price);
				viewHolder.shop_profit_price = (TextView) convertView.findViewById(R.id.shop_profit_price);
				convertView.setTag(viewHolder);

			} else {
				viewHolder = (HisGoodsAdapters.ViewHolder) convertView.getTag();
			}
			final HisGoodsBean bean = mlist.get(position);
			String url = bean.thumb;
			viewHolder.gridItemImage.setTag(url);
			ImageLoaderUtil.getImage(mContext, viewHolder.gridItemImage, url, R.drawable.ic_launcher, R.drawable.ic_launcher,0,0);
			viewHolder.gridItemName.setText(bean.name);
			// uid "0" means no saved user: every price text becomes a login placeholder and the
			// agent icon is hidden.
			if(uid.equals("0")){
				viewHolder.gridItemShopprice.setText("代理价登录后查看");
				viewHolder.shop_suggested_price.setText("建议售价:登录后查看");
				viewHolder.gridItemMarketprice.setText("市场采购价:登录后查看");
				viewHolder.shop_profit_price.setText("登录后查看");
				viewHolder.shop_dl.setVisibility(View.GONE);
			}else{
				viewHolder.gridItemMarketprice.setText("市场采购价:"+bean.market_price);
				viewHolder.shop_profit_price.setText(bean.profit_price);

				// isapplyagency "0" shows the apply icon and opens the AgentActivity window on
				// click. Any other value shows the applied icon and removes the click handler,
				// which matters because rows are reused.
				if(bean.isapplyagency.equals("0")){ //判断是否申请过
					viewHolder.shop_dl.setBackgroundResource(R.drawable.agent_sq);
					viewHolder.shop_dl.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AgentActivity agent=new AgentActivity(ShoppingCartDaiGouActivity.this,userId,"ShoppingCartActivity");
							agent.showWindow(v,bean.id,null,"0",bean.supplier_id);//弹出窗口
						}
					});
				}else{
					viewHolder.shop_dl.setBackgroundResource(R.drawable.agent_sq_y);
					viewHolder.shop_dl.setOnClickListener(null);
				}
				// A price is hidden only when is_on_price, isagency and isverifystatus are all
				// "0". Otherwise it shows promote_price if set, else shop_price. Example:
				// is_on_price "0" and isagency "1" show the agent_y icon and the price. A non-zero
				// isverifystatus shows agent_examin.
				if (bean.is_on_price.equals("0")) {//判断进货价是否显示
					if(bean.isagency.equals("0")){//判断是否代理
						if(bean.isverifystatus.equals("0")){ //供应商是否审核
							viewHolder.gridItemShopprice.setText("代理价签约后查看");
							viewHolder.shop_suggested_price.setText("建议售价:签约后查看");
							viewHolder.gridItemMarketprice.setText("市场采购价:签约后查看");
							viewHolder.shop_profit_price.setText("签约后查看");
						}else{
							viewHolder.shop_dl.setBackgroundResource(R.drawable.agent_examin);
							if (bean.promote_price.equals("")) {
								viewHolder.gridItemShopprice.setText(bean.shop_price);
							} else {
								viewHolder.gridItemShopprice.setText(bean.promote_price);
							}
							viewHolder.shop_suggested_price.setText("建议售价:"+bean.suggested_price);
						}
					}else{
						viewHolder.shop_dl.setBackgroundResource(R.drawable.agent_y);
						if (bean.promote_price.equals("")) {
							viewHolder.gridItemShopprice.setText(bean.shop_price);
						} else {
							viewHolder.gridItemShopprice.setText(bean.promote_price);
						}
						viewHolder.shop_suggested_price.setText("建议售价:"+bean.suggested_price);
					}
				}else{
					if (bean.promote_price.equals("")) {
						viewHolder.gridItemShopprice.setText(bean.shop_price);
					} else {
						viewHolder.gridItemShopprice.setText(bean.promote_price);
					}
					viewHolder.shop_suggested_price.setText("建议售价:"+bean.suggested_price);
				}

			}
			return convertView;
		}

		class ViewHolder {
			public ImageView gridItemImage;
			public TextView gridItemName;
			public TextView gridItemShopprice;
			public TextView gridItemMarketprice;
			public TextView shop_suggested_price;
			public TextView shop_profit_price;
			public ImageView shop_dl;
		}
	}


	/**
	 * Builds the cart rows with -, + and typed quantity controls and a delete action. Each
	 * quantity control sets number and recid before numChange sends them.
	 */
	public class ShoppingCartAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		private List<ShoppingCartBean> mlist;

		public ShoppingCartAdapter(Context context, List<ShoppingCartBean> list) {
			mInflater = LayoutInflater.from(context);
			mlist = list;
		}

		public void onDateChange(List<ShoppingCartBean> list) {
			mlist = list;
			notifyDataSetChanged();
		}

		/**
		 * Empties the list it holds, which is the same object the last showListView passed in.
		 */
		public void close(){
			mlist.clear();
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
		public View getView(final int position, View convertView, final ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.shopingcart_item, null);
				viewHolder.spcdImgId = (ImageView) convertView.findViewById(R.id.spcdImgId);
				viewHolder.spcdTextName = (TextView) convertView.findViewById(R.id.spcdTextName);
				viewHolder.spcdTextPrice = (TextView) convertView.findViewById(R.id.spcdTextPrice);
				viewHolder.spcdTextPriceAll = (TextView) convertView.findViewById(R.id.spcdTextPriceAll);
				viewHolder.addNumL = (MyImageView) convertView.findViewById(R.id.addNumL);
				viewHolder.addNumR = (MyImageView) convertView.findViewById(R.id.addNumR);
				viewHolder.addNum = (EditText) convertView.findViewById(R.id.addNum);
				viewHolder.spcddelete = (TextView) convertView.findViewById(R.id.spcddelete);
				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();

			}
			ShoppingCartBean bean = mlist.get(position);
			String url=bean.g_goods_img;
			viewHolder.spcdImgId.setTag(url);
			ViewGroup.LayoutParams hh = viewHolder.spcdImgId.getLayoutParams();
			// The layout width and height are passed to imgBitmap, so loading is skipped when
			// either is 0 or the url is null.
			if(hh.width==0||hh.height==0||url==null){
			}else{
				viewHolder.spcdImgId.setTag(url);
				ViewHolder finalViewHolder = viewHolder;
				ImageUtil.img.imgBitmap(viewHolder.spcdImgId, url,hh.width, hh.height,
						new ImageLoaderImg.imageInterface() {
							// A null bitmap falls back to ic_launcher.
							public void imageload(Bitmap bitmap) {
								if(bitmap!=null){
									finalViewHolder.spcdImgId.setImageBitmap(bitmap);
								}else{
									finalViewHolder.spcdImgId.setImageResource(R.drawable.ic_launcher);
								}
							}
						});
			}
			viewHolder.spcdTextName.setText(bean.g_goods_name);
			viewHolder.spcdTextPrice.setText(bean.g_goods_price);
			viewHolder.spcdTextPriceAll.setText(bean.g_subtotal);
			// The watcher is removed before setText, so filling a reused field with this row's
			// quantity is not taken as a user edit. It is added again only when the field gains
			// focus.
			viewHolder.addNum.removeTextChangedListener(viewHolder.addNumWatcher);
			viewHolder.addNumWatcher=null;
			viewHolder.addNum.setText(bean.g_goods_number);
			ViewHolder finalViewHolder1 = viewHolder;
			viewHolder.addNumL.setOnClickListener(new View.OnClickListener() {
				// 减数量
				@Override
				public void onClick(View v) {
					gunmChange=false;
					// At 1 or below the field is reset to "1" and no request is sent. Example:
					// field "3" gives count 2, number "2", and a numChange for this row's rec_id.
					if (!finalViewHolder1.addNum.getText().toString().equals("")) {
						count = Integer.valueOf(finalViewHolder1.addNum.getText().toString());
					}
					if (count <= 1) {
						finalViewHolder1.addNum.setText(1 + "");
					} else {
						count--;
						finalViewHolder1.addNum.setText(String.valueOf(count));
						number=finalViewHolder1.addNum.getText().toString();
						recid=scListBean.get(position).g_rec_id;
						numChange();
					}
				}
			});
			viewHolder.addNumR.setOnClickListener(new View.OnClickListener() {
				// 加数量
				@Override
				public void onClick(View v) {
					gunmChange=false;
					// Example: field "4" gives 5. An empty field starts from the loaded
					// g_goods_number instead.
					if (!finalViewHolder1.addNum.getText().toString().equals("")) {
						count = Integer.valueOf(finalViewHolder1.addNum.getText().toString());
					} else {
						count = Integer.valueOf(scListBean.get(position).g_goods_number);
					}
					count++;
					finalViewHolder1.addNum.setText(String.valueOf(count));
					number=finalViewHolder1.addNum.getText().toString();
					recid=scListBean.get(position).g_rec_id;
					numChange();
				}
			});
			// Only gaining focus installs a new watcher; losing focus leaves the current one
			// attached.
			viewHolder.addNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus){
						gunmChange=true;
						finalViewHolder1.addNum.removeTextChangedListener(finalViewHolder1.addNumWatcher);
						finalViewHolder1.addNumWatcher=new TextWatcher() {
							CharSequence cs;
							@Override
							public void onTextChanged(CharSequence s, int start, int before, int count) {
								cs=s;
							}
							@Override
							public void beforeTextChanged(CharSequence s, int start, int count, int after) {
							}
							@Override
							public void afterTextChanged(Editable s) {
								// cs comes from the latest onTextChanged. A value is stored only
								// if it is not empty and differs from the pending number, or the
								// pending edit belongs to another row. Example: pending number "2"
								// for rec "88", then typing "5" in row 88, sets number to "5".
								String num=cs.toString();
								if(!num.equals("")&&(!number.equals(num)||!scListBean.get(position).g_rec_id.equals(recid))){
									number=num;
									recid=scListBean.get(position).g_rec_id;
									System.out.println(recid+">>num>>"+num);
									// 数量在软键盘收起时提交
									gunmChange=true;
								}
							}
						};
						finalViewHolder1.addNum.addTextChangedListener(finalViewHolder1.addNumWatcher);
					}
				}
			});

			viewHolder.spcddelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder=new AlertDialog.Builder(v.getContext());
					// setCancelable(false) means only the two buttons can close the dialog.
					// Confirming deletes by rec_id and reloads the cart on any response; a failure
					// shows a toast.
					builder.setMessage("你要确定删除吗？")
							.setCancelable(false)
							.setPositiveButton("确定",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog , int id) {
									// rec_id is looked up by position in scListBean when the user
									// confirms, not when the row is drawn.
									String url=deleteUrl+userId+"&recid="+scListBean.get(position).g_rec_id;
									JsonObjectRequest delete = new JsonObjectRequest(JsonObjectRequest.Method.GET, url, null,new Response.Listener<JSONObject>() {
										@Override
										public void onResponse(JSONObject result) {
											// optString's default makes a missing errcode count as
											// "0", which means success.
											if (!"0".equals(result.optString("errcode", "0"))) {
												Toast.makeText(ShoppingCartDaiGouActivity.this, "删除失败，请重试", Toast.LENGTH_LONG).show();
											}
											ShoppingCart();
										}
									}, new Response.ErrorListener() {
										@Override
										public void onErrorResponse(VolleyError error) {
											error.printStackTrace();
											Toast.makeText(ShoppingCartDaiGouActivity.this, "删除失败，请重试", Toast.LENGTH_LONG).show();
										}
									});
									delete.setTag("delete");
									Myapplication
											.getHttpQueues().add(delete);
								}
							})
							.setNegativeButton("取消", new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface dialog , int id) {
									dialog.cancel();
								}
							});
					AlertDialog alert=builder.create();
					alert.show();
				}
			});

			return convertView;
		}
	}
	/**
	 * Shared by ShoppingCartAdapter. addNumWatcher keeps the installed watcher so it can be
	 * removed when the row is bound again.
	 */
	static class ViewHolder{
		public ImageView spcdImgId;
		public TextView spcdTextName;
		public TextView spcdTextPrice;
		public TextView spcdTextPriceAll;
		private EditText addNum;
		private MyImageView addNumL;
		private MyImageView addNumR;
		public TextView spcddelete;
		private TextWatcher addNumWatcher;
	}

	/**
	 * If focus arrived before the keyboard opened, the flag it set is cleared here, and only a
	 * later text change sets it again.
	 */
	@Override
	public void onSoftKeyboardOpened(int keyboardHeightInPx) {
		gunmChange=false;
	}

	@Override
	public void onSoftKeyboardClosed() {
		// Sends the number and recid that the watcher stored as the row's pending edit.
		if(gunmChange){
			numChange();
		}
	}
}
