/*
 * Scans barcodes with a camera view or takes typed digits, asks the server for goods with that
 * barcode, and lists them with per-row quantity controls. A scan, a search tap or a
 * pull-to-refresh posts message 0 to the handler, which resets paging and clears the shared list
 * before showList sends a Volley POST. The response is parsed into ClassificationGoodsBean rows
 * and appended to the list, and showListView either creates the adapter or refreshes it. Scrolling
 * to the bottom calls onLoad, which fetches later pages until the server's page count is reached.
 * The adapter's plus and minus buttons update a badge held by the application object, record
 * selections in AddressData's static collections, and write counts back into this activity's list
 * through the static Instance.
 */
package com.daldetor.gongxiao.page.scan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.ImageUtil;
import com.daldetor.gongxiao.httpdate.MyThreadPool;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.AgentActivity;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;
import com.daldetor.gongxiao.page.Bean.ClassificationGoodsBean;
import com.daldetor.gongxiao.page.ClassificationGoodsCart;
import com.daldetor.gongxiao.page.HomePageActivity;
import com.daldetor.gongxiao.page.ImageLoaderImg;
import com.daldetor.gongxiao.page.LoadListView;
import com.daldetor.gongxiao.page.MyImageView;
import com.daldetor.gongxiao.page.ShoppingCartDaiGouActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 条形码扫描界面
 */
public class ZXingCodeActivity extends BaseActivity implements QRCodeView.Delegate, View.OnClickListener, LoadListView.ILoadListener, SwipeRefreshLayout.OnRefreshListener{
    /**
     * Flashlight toggle for bt3. True means the next press turns the light on; each press flips
     * it.
     */
    private boolean flag = true;
    /**
     * Created lazily by showListView when the first response (or parse failure) arrives. It is
     * null until then, so changeNum does nothing before any data has loaded.
     */
    ClassificationGoodsBeanAdapters classificationGoodsBeanAdapter;
    private ZXingView mQRCodeView;
    private LoadListView lv;
    /**
     * One list object is shared by everything here: responses append to it, the handler clears it,
     * row taps index into it, and the adapter writes cart counts back into it through
     * Instance.list.
     */
    List<ClassificationGoodsBean> list = new ArrayList<ClassificationGoodsBean>();
    //判断网络数据是否达成结束条件的变量
    private boolean over = false;
    /**
     * page starts at 1 and the handler resets it to 1. pagecount is set only when a response
     * carries pageinfo; while it is still 0, getLoadData treats page 1 as the last page.
     */
    private int page = 1, pagecount;
    private EditText zxing_input;
    /**
     * Comes from the launching intent's "userID" extra. It is sent to the server as user_id and
     * passed to the adapter by changeNum.
     */
    private String userID;
    private TextView daigou_paymoney;
    private Button bt1, bt2, bt3;
    /**
     * Read from the "user_id" preference at each request. The adapter treats an empty value or "0"
     * as logged out.
     */
    private String ui;//用户Id
    private SwipeRefreshLayout clreview;//下拉刷新
    /**
     * Overwritten from the "brand_id" preference on every showList call, so this initial value is
     * only a placeholder until the first request.
     */
    private String brand = "0";//品牌id
    /**
     * Read from the "CityId" preference in onCreate, falling back to "0", and sent as cityid.
     */
    private String cityID = "0";
    /**
     * sort and order are sent with every request; nothing in this class assigns them new values.
     */
    private String sort = "shop_price";//排序字段
    private String order = "ASC";//顺序
    /**
     * Application object whose getTabmsg() badge the adapter reads and rewrites as quantities
     * change.
     */
    private Myapplication myapp;

    /**
     * Points to the most recently created instance. The adapter's click handlers reach the shared
     * list through it rather than through their own fields.
     */
    public static ZXingCodeActivity Instance = null;

    @Override
    public void onResume() {
        // Fetches the application object again before resuming, in case the field no longer holds
        // it.
        if(myapp.equals("null") || myapp==null){
            myapp = (Myapplication)getApplication();
        }
        super.onResume();
    }

    /**
     * Taken from the "BottomLine" intent extra and compared with "daigou" in the back handlers.
     */
    private String bottomLine;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window resizes for the keyboard and starts with it hidden, so the scanner is not
        // covered when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.ac_zxing_layout);
        myapp = (Myapplication)getApplication();
        // Registers with AppClose, which keeps a record of open activities.
        AppClose.getInstance().addActivity(this);
        Instance = this;

        // bottomLine, cityID and userID must be read before initView, because the click handlers
        // that initView registers use them.
        bottomLine = getIntent().getStringExtra("BottomLine");

        cityID = prefCityIds.getString("CityId", "0");
        userID = getIntent().getStringExtra("userID").toString();
        // initView must run before the next line, because it is what assigns zxing_input.
        initView();
        // A numeric keypad matches the digits-only rule that scanned results must pass.
        zxing_input.setInputType(InputType.TYPE_CLASS_NUMBER);
    }
    //是否数字正则判断
	public boolean isNumeric(String str) {
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		if (!isNum.matches()) {
			return false;
		}
		return true;
	}
    // 获取控件
    private void initView() {
        lv = (LoadListView) findViewById(R.id.goods_Lv);
        mQRCodeView = (ZXingView) findViewById(R.id.zxingview);
        // Registering the delegate is what routes decoded results to onScanQRCodeSuccess.
        mQRCodeView.setDelegate(this);
        zxing_input = (EditText) findViewById(R.id.zxing_edit);
        ImageButton zxing_dosearch = (ImageButton) findViewById(R.id.zxing_dosearch);//搜索
        ImageButton order_back = (ImageButton) findViewById(R.id.order_back);
        clreview = (SwipeRefreshLayout)findViewById(R.id.clreview);//刷新事件
        // A pull gesture calls onRefresh, which reloads from page 1.
        clreview.setOnRefreshListener(this);//刷新监听
        clreview.setProgressBackgroundColorSchemeResource(R.color.group_true);//背景色
        clreview.setColorSchemeResources(R.color.blue, R.color.groupt, R.color.groupt, R.color.groupt);//进度条的颜色
        daigou_paymoney = (TextView) findViewById(R.id.daigou_paymoney);
        // The bottom cart/pay text acts as a button; onClick decides where it leads based on
        // AddressData.classSet.
        daigou_paymoney.setOnClickListener(this);

        bt1 = (Button) findViewById(R.id.bt1);
        bt2 = (Button) findViewById(R.id.bt2);
        bt3 = (Button) findViewById(R.id.bt3);
        // bt1 and bt2 switch between barcode and QR scanning, and bt3 toggles the flashlight; all
        // three are handled in onClick.
        bt1.setOnClickListener(this);
        bt2.setOnClickListener(this);
        bt3.setOnClickListener(this);
        order_back.setOnClickListener(this);
        zxing_dosearch.setOnClickListener(this);
    }
    // 开启摄像头
    @Override
    protected void onStart() {
        super.onStart();
        // The camera is opened each time the screen becomes visible and released in onStop. The
        // view switches to barcode style, shows the scan frame, and startSpot begins decoding.
        mQRCodeView.startCamera();
        mQRCodeView.changeToScanBarcodeStyle();
        mQRCodeView.showScanRect();
        mQRCodeView.startSpot();
    }
    // 关闭摄像头
    @Override
    protected void onStop() {
        // The camera is stopped before super.onStop() so it is freed whenever the activity leaves
        // the screen.
        mQRCodeView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Lets the scanner view release its own resources before the activity is torn down.
        mQRCodeView.onDestroy();
        super.onDestroy();
    }
    // 扫描震动 提示
    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // A 200 ms vibration confirms that a code was decoded.
        vibrator.vibrate(200);
    }
    @Override
    public void onScanQRCodeSuccess(String result) {
        vibrate();
        // startSpot is called again so decoding continues after each result.
        mQRCodeView.startSpot();
        //正则表达式判断扫描的是否为数字
        if (isNumeric(result)){
            zxing_input.setText(result);
            // Message 0 makes the handler start a fresh search at page 1.
            handler.sendEmptyMessage(0);
        }else {
            Toast.makeText(this,"请扫描有效的条形码",Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onScanQRCodeOpenCameraError() {
        // 打开摄像头出错
    }

    /**
     * Overwrites the cart count of the row at position and redraws the list. It does nothing until
     * the adapter exists.
     */
    public void changeNum(String st,int position){
        if (classificationGoodsBeanAdapter!=null) {
            list.get(position).attrs = st;
            classificationGoodsBeanAdapter.onDateChange(list,userID);
        }
    }

    public void showList(){
        // Category id comes from the "brande_goodsId" preference and defaults to an empty string.
        String ID = sps.getString("brande_goodsId",""); //分类id
        ui = sps.getString("user_id", "");
        brand = sps.getString("brand_id","");
        String url = AddressData.URLheadS2 + "index.php?c=category&a=bar_code";
        Map<String,Object> params = new HashMap<String, Object>();
        params.put("uid",ui);
        params.put("user_id",userID);
        params.put("identity","1");
        params.put("id",ID);
        // Sends the current page. The handler sets it to 1 for new searches, and getLoadData
        // increments it for later pages.
        params.put("page",page);
        params.put("brand",brand);
        params.put("price_max","0");
        params.put("price_min","0");
        params.put("keywords","");
        // The barcode is whatever the input box holds at the time of the call.
        params.put("bar_code",zxing_input.getText().toString());
        params.put("filter_attr","0");
        params.put("sort",sort);
        params.put("cityid",cityID);
        params.put("order",order);

        // The map is turned into a JSON body. Numbers such as page stay numeric and everything
        // else is sent as a string.
        JSONObject object = new JSONObject(params);
        System.out.println("---分类筛选url:" + url);
        System.out.println("---分类筛选post:" + object);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String st;
                        try {
                            // "data" is read as text and parsed again into object. The checks
                            // below read the same fields directly from response.
                            st = response.getString("data");
                            JSONObject object = new JSONObject(st);

                            // A goodslist whose value reads "null" means no match. A toast is
                            // shown, nothing is appended, and showListView still runs afterwards.
                            if (response.getJSONObject("data").getString("goodslist").equals("null")) {
                                Toast.makeText(ZXingCodeActivity.this, "无此内容", Toast.LENGTH_LONG).show();
                            } else {
                                // pageinfo may be absent. In that case pagecount keeps its
                                // previous value, or 0 if it was never set.
                                if (!(response.getJSONObject("data").getString("pageinfo").equals("null"))) {
                                    String pagecounts = object.getJSONObject("pageinfo").getString("pagecount");
                                    pagecount = Integer.valueOf(pagecounts);
                                }
                                JSONArray ja = object.getJSONArray("goodslist");
                                int num = ja.length();
                                for (int i = 0; i < num; i++) {
                                    ClassificationGoodsBean goodsbean = new ClassificationGoodsBean();
                                    goodsbean.supplier_num = ja.getJSONObject(i).getString("supplier_num");
                                    goodsbean.goods_id = ja.getJSONObject(i).getString("goods_id");
                                    goodsbean.supplier_id = ja.getJSONObject(i).getString("supplier_id");
                                    goodsbean.goods_thumb = ja.getJSONObject(i).getString("goods_thumb");
                                    goodsbean.goods_img = ja.getJSONObject(i).getString("goods_img");
                                    goodsbean.name = ja.getJSONObject(i).getString("name");
                                    goodsbean.shop_price = ja.getJSONObject(i).getString("shop_price");
                                    goodsbean.market_price = ja.getJSONObject(i).getString("market_price");
                                    String spp = ja.getJSONObject(i).getString("promote_price");
                                    // An empty price and the listed zero-price forms are
                                    // normalised to "", which makes the adapter show shop_price
                                    // instead.
                                    if (spp.equals("") || spp.equals("\uffe50.00元")||spp.equals("\uffe50元")||spp.equals("0")){
                                        goodsbean.promote_price = "";
                                    }else {
                                        goodsbean.promote_price = spp;
                                    }
                                    goodsbean.yh = ja.getJSONObject(i).getString("yh");
                                    String sales_count = ja.getJSONObject(i).getString("sales_count");
                                    goodsbean.sales_count = String.valueOf(sales_count);
                                    goodsbean.suggested_price = ja.getJSONObject(i).getString("suggested_price");
                                    goodsbean.profit_price = ja.getJSONObject(i).getString("profit_price");
                                    goodsbean.is_on_price = ja.getJSONObject(i).getString("is_on_price");
                                    goodsbean.isagency = ja.getJSONObject(i).getString("isagency");
                                    goodsbean.isverifystatus = ja.getJSONObject(i).getString("isverifystatus");
                                    goodsbean.isapplyagency = ja.getJSONObject(i).getString("isapplyagency");
                                    // attrs holds the quantity already in the cart (cart_num). The
                                    // adapter treats "0" as "not in cart" and hides the minus
                                    // button and the count.
                                    goodsbean.attrs = ja.getJSONObject(i).getString("cart_num").toString();
                                    String attr = ja.getJSONObject(i).getString("goods_attr");
                                    // For each attribute group, only the first value's id is
                                    // collected. For example, two groups give attrId a length of
                                    // 2, which makes the row's buttons open the detail page. A
                                    // value reading "null" leaves attrId null.
                                    if (!attr.equals("null")){
                                        JSONArray attrs6 = ja.getJSONObject(i).getJSONArray("goods_attr");
                                        String sts = null;
                                        JSONArray aja = new JSONArray();
                                        for (int j = 0; j < attrs6.length(); j++) {
                                            sts = attrs6.getJSONObject(j).getJSONArray("values").getJSONObject(0).getString("id");
                                            aja.put(sts);
                                        }
                                        goodsbean.attrId = aja;
                                    }else {
                                        goodsbean.attrId = null;
                                    }
                                    // Rows accumulate across pages. Only the handler clears the
                                    // list, before page 1 is requested again.
                                    list.add(goodsbean);
                                }
                            }
                                showListView(list);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            Toast.makeText(ZXingCodeActivity.this, "提示：数据没有加载成功！", Toast.LENGTH_SHORT).show();
                            showListView(list);
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error leaves the list and adapter unchanged.
                        Toast.makeText(ZXingCodeActivity.this, "提示：数据没有加载成功！", 500).show();
                    }
                });
        // The "avcGet" tag lets queued requests be cancelled as a group through the shared queue.
        request.setTag("avcGet");
        Myapplication.getHttpQueues().add(request);
    }

    private void showListTo(){
        // A row tap opens ClassificationGoodsCart with that row's goods_id, indexed straight into
        // the shared list.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent in = new Intent();
                in.putExtra("id", list.get(position).goods_id);
                in.setClass(ZXingCodeActivity.this, ClassificationGoodsCart.class);
                startActivity(in);
            }
        });
    }

    private void showListView(List<ClassificationGoodsBean> Omlist) {

        // The first call that finds the list view creates the adapter, registers this activity for
        // load-more callbacks and sets the row-click listener. Later calls only hand the list over
        // again and redraw.
        if (classificationGoodsBeanAdapter == null && lv != null) {
            lv.setInterface(ZXingCodeActivity.this);
            classificationGoodsBeanAdapter = new ClassificationGoodsBeanAdapters(ZXingCodeActivity.this, Omlist, ui,"fenshaiclass",myapp);
            if (lv != null) {
                lv.setAdapter(null);
                lv.setAdapter(classificationGoodsBeanAdapter);
                showListTo();
            }
        } else if (classificationGoodsBeanAdapter != null) {
            classificationGoodsBeanAdapter.onDateChange(Omlist,ui);
        }
    }

    /**
     * Example: with page 2 and pagecount 3, page becomes 3 and another request starts. On the next
     * call 3 >= 3, so over becomes true and nothing is fetched. If pagecount is still 0, the first
     * call marks the end.
     */
    private void getLoadData(){
        // 如果页数大于或者等于总页數
        if (page>=pagecount) {
            // 	设定数据加载结束的标志值为true
            over = true;
        } else {
            page += 1;
            showList();
        }
    }

    /**
     * Draws one goods row with price text that depends on login, agency and signing state, and
     * handles the quantity plus, minus and edit controls. svalue "fenshaiclass", which this
     * activity passes, turns on the quantity section.
     */
    public class ClassificationGoodsBeanAdapters extends BaseAdapter {
        /**
         * One count field is shared by every row. The plus and minus handlers reload it from their
         * own row's box, or set it to 0 when that box is empty.
         */
        private int count;
        private LayoutInflater mInflater;
        private List<ClassificationGoodsBean> mlist;
        private Context mContext;
        private String uid;
        private String svalue;
        /**
         * Used to reach the shared badge text view that plus and minus adjust.
         */
        private Myapplication myapp;

        public ClassificationGoodsBeanAdapters(Context context,
                                               List<ClassificationGoodsBean> list , String ui,String svalue, Myapplication myapp) {
            mInflater = LayoutInflater.from(context);
            mlist = list;
            mContext = context;
            uid = ui;
            this.svalue = svalue;
            this.myapp = myapp;
        }

        /**
         * Swaps in the list and user id and redraws. In this activity the same list object is
         * passed every time.
         */
        public void onDateChange(List<ClassificationGoodsBean> list, String ui) {
            mlist = list;
            uid = ui;
            this.notifyDataSetChanged();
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
            // The row id is just the position, since the beans carry no numeric key.
            return position;
        }

        /**
         * Because convertView is reused, any visibility, text, size or listener set for an earlier
         * row stays on the view unless a branch below resets it for this row.
         */
        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            final ViewHolder viewHolder;
            // ViewHolder lookups happen only when a row is first inflated; reused views fetch
            // their holder from the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(
                        R.layout.classificationgoods_goods, null);
                viewHolder.goods_thumb = (ImageView) convertView
                        .findViewById(R.id.classificationgoodsImage);
                viewHolder.name = (TextView) convertView
                        .findViewById(R.id.classificationgoodsTV1);
                viewHolder.shop_price = (TextView) convertView
                        .findViewById(R.id.classificationgoodsTV2);
                viewHolder.shop_profit_price = (TextView) convertView
                        .findViewById(R.id.classificationgoodsTV3);
                viewHolder.sales_count = (TextView) convertView
                        .findViewById(R.id.classificationgoodsTV6);//销量
                viewHolder.market_price = (TextView) convertView
                        .findViewById(R.id.classificationgoodsTV4);//市场价
                viewHolder.shop_suggested_price = (TextView) convertView
                        .findViewById(R.id.classificationgoodsTV5);
                viewHolder.shop_dl = (ImageView) convertView
                        .findViewById(R.id.classificationgoodsTV7);//代理
                viewHolder.classAddNumL = (MyImageView) convertView
                        .findViewById(R.id.classAddNumL);
                viewHolder.classAddNumR = (MyImageView) convertView
                        .findViewById(R.id.classAddNumR);
                viewHolder.classAddNum = (EditText) convertView
                        .findViewById(R.id.classAddNum);
                viewHolder.classLL = (LinearLayout) convertView
                        .findViewById(R.id.classLL);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final ClassificationGoodsBean bean = mlist.get(position);
            final String url = bean.goods_thumb;
            // The server's placeholder image shows the launcher icon; views not yet laid out
            // (height 0) are skipped. The view is tagged with the URL it was asked to show.
            if (!url.equals(AddressData.URLhead + "/data/common/images/no_picture.gif")) {
                // ww and hh are the same LayoutParams object; its width and height are passed as
                // the target size for the loaded image.
                ViewGroup.LayoutParams ww = viewHolder.goods_thumb.getLayoutParams();
                ViewGroup.LayoutParams hh = viewHolder.goods_thumb.getLayoutParams();
                if (hh.height != 0) {
                    if (url != null) {
                        // The view is tagged with its URL before the asynchronous load starts.
                        viewHolder.goods_thumb.setTag(url);
                        ImageUtil.img.imgBitmap(viewHolder.goods_thumb, url,
                                ww.width, hh.height, new ImageLoaderImg.imageInterface() {
                                    @Override
                                    public void imageload(Bitmap bitmap) {
                                        // A failed load (null bitmap) falls back to the launcher
                                        // icon.
                                        if (bitmap != null) {
                                            viewHolder.goods_thumb
                                                    .setImageBitmap(bitmap);
                                        } else {
                                            viewHolder.goods_thumb
                                                    .setImageResource(R.drawable.ic_launcher);
                                        }
                                    }
                                });
                    }
                }
            } else {
                viewHolder.goods_thumb.setTag(url);
                viewHolder.goods_thumb.setImageResource(R.drawable.ic_launcher);
            }
            viewHolder.name.setText(bean.name);
            viewHolder.sales_count.setText("销量：" + bean.sales_count);
            // A non-empty uid other than "0" counts as logged in. Otherwise the else branch
            // replaces every price with a login prompt and hides the quantity section.
            if (!uid.equals("") && !uid.equals("0")) {
                viewHolder.market_price.setText("市场采购价：" + bean.market_price);
                viewHolder.shop_profit_price.setText("利润：" + bean.profit_price);
                // A non-empty promotional price takes precedence over shop_price, because the
                // parser sets it to "" when there is no promotion.
                if(bean.promote_price.equals("")){
                    viewHolder.shop_price.setText(bean.shop_price);
                }else{
                    viewHolder.shop_price.setText(bean.promote_price);
                }
                //提交申请
                if (bean.isapplyagency.equals("0")) {
                    viewHolder.shop_dl.setBackgroundResource(R.drawable.agent_sq);
                    viewHolder.shop_dl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String info;
                            if(svalue.equals("fenshaiclass")){
                                info = "ClassificationFenShai";
                            }else{
                                info = "Classificationgoods";
                            }
                            new AgentActivity(mContext, uid,info).showWindow(v,bean.goods_id,null,"0",bean.supplier_id);
                        }
                    });
                } else {
                    // The listener is cleared so a reused view does not keep the click action from
                    // a previous row.
                    viewHolder.shop_dl.setOnClickListener(null);
                    viewHolder.shop_dl.setBackgroundResource(R.drawable.agent_sq_y);
                }
                // With is_on_price "0", which prices are visible depends on isagency and
                // isverifystatus. Any other value shows price and suggested price directly.
                if (bean.is_on_price.equals("0")) {
                    //没开启代理
                    if (bean.isagency.equals("0")) {

                        // When not signed, every price field shows a "view after signing"
                        // placeholder instead of a number.
                        if (bean.isverifystatus.equals("0")) { //未签约
                            viewHolder.shop_price.setText("代理价签约后查看");
                            viewHolder.shop_suggested_price.setText("建议售价：签约后查看");
                            viewHolder.market_price.setText("市场采购价：签约后查看");
                            viewHolder.shop_profit_price.setText("利润：签约后查看");

                        }else {//已签约

                            viewHolder.shop_dl.setBackgroundResource(R.drawable.agent_examin);
                            viewHolder.shop_dl.setVisibility(View.GONE);
                            viewHolder.shop_price.setVisibility(View.VISIBLE);
                            viewHolder.shop_suggested_price.setVisibility(View.VISIBLE);

                            if(bean.promote_price.equals("")){
                                viewHolder.shop_price.setText(bean.shop_price);
                            }else{
                                viewHolder.shop_price.setText(bean.promote_price);
                            }
                            viewHolder.shop_suggested_price.setText("建议售价："+bean.suggested_price);
                            viewHolder.market_price.setText("市场采购价：" + bean.market_price);
                            viewHolder.shop_profit_price.setText("利润：" + bean.profit_price);
                        }
                    } else {//开启代理
                        viewHolder.shop_price.setVisibility(View.VISIBLE);
                        viewHolder.shop_suggested_price.setVisibility(View.VISIBLE);
                        viewHolder.shop_dl.setBackgroundResource(R.drawable.agent_y);
                        if(bean.promote_price.equals("")){
                            viewHolder.shop_price.setText(bean.shop_price);
                        }else{
                            viewHolder.shop_price.setText(bean.promote_price);
                        }
                        viewHolder.shop_suggested_price.setText("建议售价："+bean.suggested_price);
                    }
                }else{
                    if(bean.promote_price.equals("")){
                        viewHolder.shop_price.setText(bean.shop_price);
                    }else{
                        viewHolder.shop_price.setText(bean.promote_price);
                    }
                    viewHolder.shop_suggested_price.setText("建议售价："+bean.suggested_price);
                }

                // A row that is neither an agency row nor signed gets no quantity section. In
                // "fenshaiclass" mode, the section is also hidden when shop_price is empty or
                // contains the pending-review marker.
                if(bean.isagency.equals("0") && bean.isverifystatus.equals("0")){ // 1.未开启代理，2.未签约   （未审核）
                    viewHolder.classLL.setVisibility(View.GONE);

                }else if (svalue.equals("fenshaiclass")) {
                    if ((bean.shop_price.contains("未审核")) || (bean.shop_price.equals(""))) {//加减隐藏
                        viewHolder.shop_price.setTextSize(10);
                        viewHolder.classLL.setVisibility(View.GONE);
                    } else {
                        viewHolder.shop_price.setTextSize(12);
                        viewHolder.classLL.setVisibility(View.VISIBLE);
                    }
                    // Not in cart: the minus button and count are hidden, and the box is preset to
                    // the minimum order minus one. Example: supplier_num 5 sets the box to 4, and
                    // the first plus click adds 4 + 1 = 5 to the badge and shows 5. With
                    // supplier_num 0 the box shows 0, and plus gives 1.
                    if (bean.attrs.equals("0")) {
                        viewHolder.classAddNumL.setVisibility(View.INVISIBLE);
                        viewHolder.classAddNum.setVisibility(View.INVISIBLE);
                        int sum = Integer.valueOf(bean.supplier_num);
                        if (!(sum == 0)) {
                            sum--;
                        }
                        viewHolder.classAddNum.setText(sum + "");
                    } else {
                        viewHolder.classAddNumL.setVisibility(View.VISIBLE);
                        viewHolder.classAddNum.setVisibility(View.VISIBLE);
                        viewHolder.classAddNum.setText(bean.attrs);
                    }
                }

            } else {
                    // 未登录：隐藏价格与加减
                    viewHolder.shop_price.setText(bean.shop_price);
                    if (svalue.equals("fenshaiclass")) {
                    viewHolder.shop_price.setTextSize(10);
                    } else {
                    viewHolder.shop_price.setTextSize(12);
                    }
                viewHolder.classLL.setVisibility(View.GONE);
                // This replaces the shop_price text set a few lines earlier, so logged-out rows
                // always show the login prompt.
                viewHolder.shop_price.setText("代理价登录后查看");
                viewHolder.shop_suggested_price.setText("建议售价：登录后查看");
                viewHolder.market_price.setText("市场采购价：登录后查看");
                viewHolder.shop_profit_price.setText("利润：登录后查看");
                viewHolder.shop_dl.setVisibility(View.GONE);
            }

            // A row with zero or one spec uses the plain add icon and edits quantity in place.
            // With more than one spec, the minus button and count are hidden, and both buttons
            // open the detail page instead.
            if (bean.attrId==null || bean.attrId.length()==1){
                viewHolder.classAddNumR.setBackgroundResource(R.drawable.goods_add);
            } else {
                viewHolder.classAddNumL.setVisibility(View.INVISIBLE);
                viewHolder.classAddNum.setVisibility(View.INVISIBLE);
                viewHolder.classAddNumR.setBackgroundResource(R.drawable.jia3);
            }
            viewHolder.classAddNumL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // count is the shared adapter field. It is reloaded from this row's box each
                    // time, with an empty box counting as 0.
                    if (bean.attrId==null || bean.attrId.length()==1) {
                        // An empty box counts as 0.
                        if (!(viewHolder.classAddNum.getText().toString()).equals("")) {
                            count = Integer.valueOf(viewHolder.classAddNum.getText().toString());
                        } else {
                            count = 0;
                        }
                        int sum = Integer.valueOf(bean.supplier_num);
                        // The count goes down by one only while it is above 1 and above the
                        // minimum, or when there is no minimum. Example: with minimum 5, a count
                        // of 7 becomes 6. A count of 5 takes the else branch, which hides the
                        // controls, resets the box to 4, sets count to 0 and shows the
                        // minimum-order toast.
                        if (count>1 && (sum==0 || count>sum)) {
                            viewHolder.classAddNum.setText(String.valueOf(--count));
                        } else {
                            viewHolder.classAddNumL.setVisibility(View.INVISIBLE);
                            viewHolder.classAddNum.setVisibility(View.INVISIBLE);
                            if (!(sum == 0)) {
                                sum--;
                            }
                            viewHolder.classAddNum.setText(sum + "");
                            count = 0;
                            // count was just set to 0, so the toast appears whenever the minimum
                            // is non-zero.
                            if (!(sum == 0)) {
                                if (count <= sum) {
                                    Toast.makeText(mContext, "该商品最低起售量为"+bean.supplier_num+"件", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        String str = myapp.getTabmsg().getText().toString();
                        int nu;
                        // If the row was just cleared, sum holds the minimum minus one, so sum + 1
                        // removes the whole minimum from the badge. Example: badge 12, minimum 5,
                        // count 5 gives sum 4 and 12 - 4 - 1 = 7. Otherwise only 1 is removed.
                        if (viewHolder.classAddNumL.getVisibility() == View.INVISIBLE){
                            nu = Integer.valueOf(str)-sum-1;
                        }else {
                            nu = Integer.valueOf(str)-1;
                        }
                        myapp.getTabmsg().setText(nu +"");
                        myapp.getTabmsg().setVisibility(View.VISIBLE);
                        // The badge is hidden when it reaches zero.
                        if (nu==0){
                            myapp.getTabmsg().setVisibility(View.GONE);
                        }

                        // The entry in AddressData.classGoodsMap is keyed by goods_id and replaced
                        // on every click. classSet keeps the id even when the number drops to 0.
                        Map<String,Object> map = new HashMap<String,Object>();
                        map.put("spec",bean.attrId);
                        map.put("goods_id",bean.goods_id);
                        map.put("number",count);
                        AddressData.classSet.add(bean.goods_id);
                        AddressData.classGoodsMap.put(bean.goods_id,map);
                        // The new count is written back into the activity's list so that a redraw
                        // shows the same state. A count of 0 becomes "0", which redraws the row as
                        // not in cart.
                        Instance.list.get(position).attrs = String.valueOf(count);
                    }else {
                        // Goods with several specs cannot be adjusted here, so both buttons open
                        // the detail page.
                        Intent in = new Intent(mContext, ClassificationGoodsCart.class);
                        in.putExtra("id", bean.goods_id);
                        mContext.startActivity(in);
                    }
                }
            });
            viewHolder.classAddNumR.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (bean.attrId==null || bean.attrId.length()==1){
                        if (!(viewHolder.classAddNum.getText().toString()).equals("")) {
                            count = Integer.valueOf(viewHolder.classAddNum.getText().toString());
                        } else {
                            count = 0;
                        }
                        String str = myapp.getTabmsg().getText().toString();
                        int nu;
                        // When the minus button is hidden, the box holds the minimum minus one, so
                        // the badge gains count + 1, which is the full minimum. Otherwise it gains
                        // 1.
                        if (viewHolder.classAddNumL.getVisibility()==View.INVISIBLE){
                            nu = Integer.valueOf(str)+count+1;
                        }else {
                            nu = Integer.valueOf(str)+1;
                        }
                        myapp.getTabmsg().setText(nu +"");
                        myapp.getTabmsg().setVisibility(View.VISIBLE);
                        // The incremented count is shown and stored both in the shared selection
                        // map and in the activity's list.
                        viewHolder.classAddNum.setText(String.valueOf(++count));
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("spec", bean.attrId);
                        map.put("goods_id", bean.goods_id);
                        map.put("number", count);
                        AddressData.classSet.add(bean.goods_id);
                        AddressData.classGoodsMap.put(bean.goods_id, map);
                        Instance.list.get(position).attrs = String.valueOf(count);
                        // Once anything is in the cart, the minus button and count are visible.
                        viewHolder.classAddNumL.setVisibility(View.VISIBLE);
                        viewHolder.classAddNum.setVisibility(View.VISIBLE);
                    }else {
                        Intent in = new Intent(mContext, ClassificationGoodsCart.class);
                        in.putExtra("id", bean.goods_id);
                        mContext.startActivity(in);
                    }
                }
            });
            viewHolder.classAddNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the count opens HomePageActivity's quantity editor in mode 3,
                    // passing the current text, row position, minimum, specs and goods id.
                    HomePageActivity.instance.ShowWindowEditNum(mContext, 3, viewHolder.classAddNum.getText()
                            .toString(),"",position,bean.supplier_num,bean.attrId,bean.goods_id);
                }
            });

            // Whichever branch ran above, the agent icon ends up hidden for every row.
            viewHolder.shop_dl.setVisibility(View.GONE);
            return convertView;
        }

        /**
         * Caches each row's child views so findViewById runs only when a row is inflated.
         */
        class ViewHolder {
            public ImageView goods_thumb;
            public TextView name;
            public TextView shop_price;
            public TextView shop_profit_price;
            public TextView market_price;
            public TextView shop_suggested_price;
            public TextView sales_count;
            private EditText classAddNum;
            private MyImageView classAddNumL,classAddNumR;
            public LinearLayout classLL;
            public ImageView shop_dl;
        }

    }

    @Override
    public void onLoad() {

        // 	此处设定一个Handler来延时1500毫秒再加载数据
        Handler handler = new Handler();
        // LoadListView calls onLoad near the bottom of the list. The work runs on the main thread
        // after 1.5 seconds.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                if (list!= null) {

                    // getLoadData may start the next page's request. Its rows arrive later through
                    // the response listener, so the redraws here show the list as it stands now.
                    getLoadData();

                    // Tells the list view whether the last page has been reached.
                    lv.over(over);

                    showListView(list);

                    lv.loadComplete();

                    classificationGoodsBeanAdapter.onDateChange(list, ui);
                }

            }

        }, 1500);

    }

    //  下拉刷新

    @Override
    public void onRefresh() {
        // A pool thread waits 500 ms and then posts message 0. The handler was created on the main
        // thread, so the reload runs there.
        MyThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                    handler.sendEmptyMessage(0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Every message, whatever its contents, performs a full reset: page 1, empty list, end flag
     * cleared, a new request, and the spinner stopped. Scan, search and pull-to-refresh all use
     * it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The null check skips the reset if the refresh view has not been looked up yet.
            if (clreview != null) {
                page = 1;
                if (list != null) {
                    list.clear();
                }
                if (classificationGoodsBeanAdapter != null) {
                    // Redrawing right after the clear keeps the list view from holding rows that
                    // are no longer in the list.
                    classificationGoodsBeanAdapter.notifyDataSetChanged();
                }

                over = false;

                showList();

                // The spinner stops as soon as the request is queued, not when the response
                // arrives.
                clreview.setRefreshing(false);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_back:
                // Both outcomes of the "daigou" comparison end in finish().
                if ("daigou".equals(bottomLine)){
                }
                finish();
                break;
            case R.id.zxing_dosearch:
                // A search needs a non-empty box. The keyboard is closed first, then the handler
                // reloads from page 1 using the typed barcode.
                if (!("").equals(zxing_input.getText().toString()) && !TextUtils.isEmpty(zxing_input.getText().toString())) {
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(zxing_input.getWindowToken(), 0);
                    handler.sendEmptyMessage(0);
                }else{
                    Toast.makeText(this,"请输入条形码后搜索",Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.bt1:
                mQRCodeView.changeToScanBarcodeStyle();
                mQRCodeView.startSpot();
                break;
            case R.id.bt2:
                mQRCodeView.changeToScanQRCodeStyle();
                mQRCodeView.startSpot();
                break;
            case R.id.bt3:
                // Even presses turn the light on and odd presses turn it off, starting from the
                // first.
                if (flag) {
                    mQRCodeView.openFlashlight();
                } else {
                    mQRCodeView.closeFlashlight();
                }
                flag = !flag;
                // Decoding is restarted after each toolbar action.
                mQRCodeView.startSpot();
                break;
            case R.id.daigou_paymoney:
                // If any goods were selected on this screen, the action goes to
                // HomePageActivity.infoCart(1), and nothing happens when that activity does not
                // exist. With nothing selected, the cart screen opens instead.
                if (AddressData.classSet.size()!=0){
                    if (HomePageActivity.instance != null) {
                        HomePageActivity.instance.infoCart(1);
                    }
                }else {
                    Intent intent = new Intent().setClass(ZXingCodeActivity.this, ShoppingCartDaiGouActivity.class);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // finish() is called after the default back handling, so the screen closes whatever the
        // "daigou" check finds.
        super.onBackPressed();
        if ("daigou".equals(bottomLine)){
        }
        finish();
    }

}
