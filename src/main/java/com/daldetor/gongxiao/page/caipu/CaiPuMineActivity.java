/*
 * Shows the signed-in user's recipes in four tabs and lets them open, create, list or unlist
 * recipes. onCreate binds the views through init and posts a message to mHandler. That message
 * runs goodsMJson, which fetches one JSON document, rebuilds checkList, editList, onList and
 * downList, and then calls whichList to bind the current tab's list through showListView. The
 * field tag records the current tab. The item click handler, the tab buttons, batchGoods and the
 * inner adapter all read it, so it must be set before a list is bound. MoSelect is the selection
 * set for the batch list/unlist action; the adapter's checkboxes fill it and batchGoods sends it.
 */
package com.daldetor.gongxiao.page.caipu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.ImageUtil;
import com.daldetor.gongxiao.httpdate.MyThreadPool;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;
import com.daldetor.gongxiao.page.Bean.ClassificationGoodsBean;
import com.daldetor.gongxiao.page.ImageLoaderImg;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CaiPuMineActivity extends BaseActivity {


    private ImageButton goodsM_back;
    private RelativeLayout goodsMauditRL, goodsMdoeditRL, goodsMupRL, goodsMdownRL;
    private TextView goodsMaudit, goodsMdoedit, goodsMup, goodsMdown, goodsM_batchTV, goodsM_batchTVNum,
            goodsMdown_no;
    private ImageView goodsMauditIV, goodsMdoeditIV, goodsMupIV, goodsMdownIV;
    private LinearLayout goodsM_look, goodsM_newG, goodsM_batch;
    private ListView goodsM_Lv;
    /**
     * Preferences file "User", read only for "user_id" when building the load URL; a missing id
     * yields an empty uid parameter.
     */
    private SharedPreferences sp = null;
    /**
     * Each list is null until the first successful response and is replaced by a new instance on
     * every reload. That is why every tab handler checks for null before checking size.
     */
    private List<ClassificationGoodsBean> checkList, editList, onList, downList;
    /**
     * Created on the first showListView call and reused afterwards; later tab switches only hand
     * it a different list.
     */
    private GoodsManageAdapters goodsManageAdapters;
    private Myapplication myapp;
    /**
     * Current tab: 1 = editList, 2 = checkList, 3 = onList, 4 = downList. It starts at 2, so the
     * first load shows checkList. The item click handler picks its list from this value, and the
     * adapter uses it to choose row visibility.
     */
    private int tag = 2;

    /**
     * Set to the activity in onCreate, so it refers to the most recently created instance.
     */
    public static CaiPuMineActivity instance;
    /**
     * Used as a set of selected goods ids: each key and value is the same goods_id, so length() is
     * the number of selected rows. That number is shown in goodsM_batchTVNum and the object is
     * sent as "goods_ids" by batchGoods.
     */
    public JSONObject MoSelect;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is added, so this must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.goods_manage);
        AppClose.getInstance().addActivity(this);

        // Every completion path of goodsMJson calls dismiss(), including success, a JSON parse
        // failure and a network error, so this indicator is always paired with one.
        show();

        myapp = (Myapplication) getApplication();
        sp = getSharedPreferences("User", MODE_PRIVATE);
        instance = this;
        MoSelect = null;
        // Starts with an empty selection; the adapter's checkboxes read it while binding, so it
        // must exist before any row is drawn.
        MoSelect = new JSONObject();

        // Must run before the item listener below is attached and before any load completes,
        // because goodsM_Lv and the tab views are only assigned inside init.
        init();// 初始化

        // The pool thread only sends an empty message. mHandler was created on the main thread, so
        // goodsMJson runs back on the main thread.
        MyThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(0);
            }
        });

        // The position indexes the list of the current tab. This holds because whichList and the
        // tab handlers always bind the list that matches tag, e.g. with tag 3 a tap on row 2 opens
        // onList.get(2).
        goodsM_Lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Tag 2 takes the else branch below; tags 1, 3 and 4 each pick their own list. The
                // code never sets any other tag value.
                if (tag != 2) {
                    if (tag == 1) {
                        Intent in = new Intent(CaiPuMineActivity.this, CaiPuCreateActivity.class);
                        in.putExtra("good_ID", editList.get(position).goods_id);
                        in.putExtra("jiafeiType", editList.get(position).jiagongType);
                        in.putExtra("daibianji", "");
                        // "DAIBIAN" is "1" only for editList rows and for a new recipe; rows from
                        // the other three tabs send "0".
                        in.putExtra("DAIBIAN", "1");
                        in.putExtra("ShouBian", "0");
                        startActivity(in);
                    }
                    if (tag == 3) {
                        Intent in = new Intent(CaiPuMineActivity.this, CaiPuCreateActivity.class);
                        in.putExtra("good_ID", onList.get(position).goods_id);
                        in.putExtra("jiafeiType", onList.get(position).jiagongType);
                        in.putExtra("daibianji", "");
                        in.putExtra("DAIBIAN", "0");
                        in.putExtra("ShouBian", "0");
                        startActivity(in);
                    }
                    if (tag == 4) {
                        Intent in = new Intent(CaiPuMineActivity.this, CaiPuCreateActivity.class);
                        in.putExtra("good_ID", downList.get(position).goods_id);
                        in.putExtra("jiafeiType", downList.get(position).jiagongType);
                        in.putExtra("daibianji", "");
                        in.putExtra("DAIBIAN", "0");
                        in.putExtra("ShouBian", "0");
                        startActivity(in);
                    }
                } else {
                    Intent goEdit = new Intent(CaiPuMineActivity.this, CaiPuCreateActivity.class);
                    goEdit.putExtra("good_ID", checkList.get(position).goods_id);
                    goEdit.putExtra("jiafeiType", checkList.get(position).jiagongType);
                    goEdit.putExtra("daibianji", "");
                    goEdit.putExtra("DAIBIAN", "0");
                    goEdit.putExtra("ShouBian", "0");

                    startActivity(goEdit);
                }
            }
        });
    }

    /**
     * This handler is built as a field during construction on the main thread. Every message it
     * receives, whatever its content, triggers a full reload.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            goodsMJson();// 获取商品管理数据
        }
    };

    /**
     * Sends a GET for the user's recipe data and, on success, rebuilds all four lists, updates the
     * four tab counters and refreshes the visible tab. The request is queued with the tag
     * "goodsJsonss" so onDestroy can cancel it.
     */
    public void goodsMJson() {

        String url = AddressData.URLhead + "?c=Recipes&a=recipe_goods&uid=" + sp.getString("user_id", "");
        System.out.println("商品管理url:" + url);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject arg0) {
                try {

                    JSONObject data = arg0.getJSONObject("data");
                    // org.json's getString returns the text "null" for a JSON null. A null "row"
                    // therefore leaves the tab counters showing their previous values instead of
                    // throwing.
                    if (!data.getString("row").equals("null")) {
                        JSONObject row = data.getJSONObject("row");
                        // Each counter is shown in parentheses, e.g. a check_num of 3 is displayed
                        // as "(3)".
                        goodsMaudit.setText("(" + row.getString("check_num") + ")");
                        goodsMdoedit.setText("(" + row.getString("edit_num") + ")");
                        goodsMup.setText("(" + row.getString("on_sale_num") + ")");
                        goodsMdown.setText("(" + row.getString("down_sale_num") + ")");
                    }

                    // Fresh lists are made on each response, so the adapter keeps showing the old
                    // list until whichList hands it one of these.
                    checkList = new ArrayList<ClassificationGoodsBean>();
                    editList = new ArrayList<ClassificationGoodsBean>();
                    onList = new ArrayList<ClassificationGoodsBean>();
                    downList = new ArrayList<ClassificationGoodsBean>();

                    // Only a null edit_goods switches to the empty-text view at this point. For
                    // tabs 2, 3 and 4, whichList sets the visibility again from the new list sizes
                    // after parsing.
                    if (!data.getString("edit_goods").equals("null")) {
                        JSONArray edit_goods = data.getJSONArray("edit_goods");
                        for (int i = 0; i < edit_goods.length(); i++) {
                            ClassificationGoodsBean bean = new ClassificationGoodsBean();

                            // Each field is read with getString, so a missing key throws
                            // JSONException. That skips the rest of the parsing and the whichList
                            // call, leaving the lists partly filled.
                            bean.goods_id = edit_goods.getJSONObject(i).getString("goods_id");
                            bean.supplier_id = edit_goods.getJSONObject(i).getString("supplier_id");
                            bean.goods_thumb = edit_goods.getJSONObject(i).getString("goods_thumb");
                            bean.goods_img = edit_goods.getJSONObject(i).getString("goods_img");
                            bean.name = edit_goods.getJSONObject(i).getString("goods_name");
                            bean.shop_price = edit_goods.getJSONObject(i).getString("shop_price");
                            bean.market_price = edit_goods.getJSONObject(i).getString("market_price");
                            String spp = edit_goods.getJSONObject(i).getString("promote_price");
                            // Promotion values that mean "none" are normalised to "". For example
                            // "", "0", "￥0元" and "￥0.00元" all become "", while "￥12.5元" is kept as
                            // is. That kept value is not a plain number, so the adapter later
                            // shows it as given.
                            if (!spp.equals("") && !spp.equals("￥0.00元") && !spp.equals("￥0元")) {
                                if (!spp.equals("0")) {
                                    bean.promote_price = spp;
                                } else {
                                    bean.promote_price = "";
                                }
                            } else {
                                bean.promote_price = "";
                            }
                            bean.click_count = edit_goods.getJSONObject(i).getString("click_count");
                            bean.suggested_price = edit_goods.getJSONObject(i).getString("suggested_price");
                            bean.is_on_price = edit_goods.getJSONObject(i).getString("is_on_price");

                            // The "type" value is carried as jiagongType and passed to the edit
                            // screen as the "jiafeiType" extra when a row is tapped.
                            bean.jiagongType = edit_goods.getJSONObject(i).getString("type");

                            editList.add(bean);
                        }
                    } else {
                        goodsMdown_no.setVisibility(View.VISIBLE);
                        goodsM_Lv.setVisibility(View.GONE);
                    }


                    // Same field mapping and promotion normalisation as edit_goods, filling
                    // checkList. A null value simply leaves checkList empty.
                    if (!data.getString("check_goods").equals("null")) {
                        JSONArray check_goods = data.getJSONArray("check_goods");
                        for (int i = 0; i < check_goods.length(); i++) {
                            ClassificationGoodsBean bean = new ClassificationGoodsBean();

                            bean.goods_id = check_goods.getJSONObject(i).getString("goods_id");
                            bean.supplier_id = check_goods.getJSONObject(i).getString("supplier_id");
                            bean.goods_thumb = check_goods.getJSONObject(i).getString("goods_thumb");
                            bean.goods_img = check_goods.getJSONObject(i).getString("goods_img");
                            bean.name = check_goods.getJSONObject(i).getString("goods_name");
                            bean.shop_price = check_goods.getJSONObject(i).getString("shop_price");
                            bean.market_price = check_goods.getJSONObject(i).getString("market_price");
                            String spp = check_goods.getJSONObject(i).getString("promote_price");
                            if (!spp.equals("") && !spp.equals("￥0.00元") && !spp.equals("￥0元")) {
                                if (!spp.equals("0")) {
                                    bean.promote_price = spp;
                                } else {
                                    bean.promote_price = "";
                                }
                            } else {
                                bean.promote_price = "";
                            }
                            bean.click_count = check_goods.getJSONObject(i).getString("click_count");
                            bean.suggested_price = check_goods.getJSONObject(i).getString("suggested_price");
                            bean.is_on_price = check_goods.getJSONObject(i).getString("is_on_price");
                            bean.jiagongType = check_goods.getJSONObject(i).getString("type");

                            checkList.add(bean);
                        }
                    }

                    // Same mapping, filling onList from on_sale_goods; these rows get checkboxes
                    // when tag is 3.
                    if (!data.getString("on_sale_goods").equals("null")) {
                        JSONArray on_sale_goods = data.getJSONArray("on_sale_goods");
                        for (int i = 0; i < on_sale_goods.length(); i++) {
                            ClassificationGoodsBean bean = new ClassificationGoodsBean();

                            bean.goods_id = on_sale_goods.getJSONObject(i).getString("goods_id");
                            bean.supplier_id = on_sale_goods.getJSONObject(i).getString("supplier_id");
                            bean.goods_thumb = on_sale_goods.getJSONObject(i).getString("goods_thumb");
                            bean.goods_img = on_sale_goods.getJSONObject(i).getString("goods_img");
                            bean.name = on_sale_goods.getJSONObject(i).getString("goods_name");
                            bean.shop_price = on_sale_goods.getJSONObject(i).getString("shop_price");
                            bean.market_price = on_sale_goods.getJSONObject(i).getString("market_price");
                            String spp = on_sale_goods.getJSONObject(i).getString("promote_price");

                            if (!spp.equals("") && !spp.equals("￥0.00元") && !spp.equals("￥0元")) {
                                if (!spp.equals("0")) {
                                    bean.promote_price = spp;
                                } else {
                                    bean.promote_price = "";
                                }
                            } else {
                                bean.promote_price = "";
                            }
                            bean.click_count = on_sale_goods.getJSONObject(i).getString("click_count");
                            bean.suggested_price = on_sale_goods.getJSONObject(i).getString("suggested_price");
                            bean.is_on_price = on_sale_goods.getJSONObject(i).getString("is_on_price");
                            bean.jiagongType = on_sale_goods.getJSONObject(i).getString("type");

                            onList.add(bean);
                        }
                    }

                    // Same mapping, filling downList from down_sale_goods; these rows get
                    // checkboxes when tag is 4.
                    if (!data.getString("down_sale_goods").equals("null")) {
                        JSONArray down_sale_goods = data.getJSONArray("down_sale_goods");
                        for (int i = 0; i < down_sale_goods.length(); i++) {
                            ClassificationGoodsBean bean = new ClassificationGoodsBean();

                            bean.goods_id = down_sale_goods.getJSONObject(i).getString("goods_id");
                            bean.supplier_id = down_sale_goods.getJSONObject(i).getString("supplier_id");
                            bean.goods_thumb = down_sale_goods.getJSONObject(i).getString("goods_thumb");
                            bean.goods_img = down_sale_goods.getJSONObject(i).getString("goods_img");
                            bean.name = down_sale_goods.getJSONObject(i).getString("goods_name");
                            bean.shop_price = down_sale_goods.getJSONObject(i).getString("shop_price");
                            bean.market_price = down_sale_goods.getJSONObject(i).getString("market_price");
                            String spp = down_sale_goods.getJSONObject(i).getString("promote_price");
                            if (!spp.equals("") && !spp.equals("￥0.00元") && !spp.equals("￥0元")) {
                                if (!spp.equals("0")) {
                                    bean.promote_price = spp;
                                } else {
                                    bean.promote_price = "";
                                }
                            } else {
                                bean.promote_price = "";
                            }
                            bean.click_count = down_sale_goods.getJSONObject(i).getString("click_count");
                            bean.suggested_price = down_sale_goods.getJSONObject(i).getString("suggested_price");
                            bean.is_on_price = down_sale_goods.getJSONObject(i).getString("is_on_price");
                            bean.jiagongType = down_sale_goods.getJSONObject(i).getString("type");

                            downList.add(bean);
                        }
                    }

                    // Rebinding happens only after all four lists are complete, so the visible tab
                    // never shows a list that is half filled.
                    whichList();

                    dismiss();
                } catch (JSONException e) {
                    dismiss();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError arg0) {
                arg0.printStackTrace();
                dismiss();
                // Network failures and timeouts are reported with the same message; the lists from
                // the previous load stay in place.
                Toast.makeText(CaiPuMineActivity.this, "提示：数据加载超时，请重新加载！", 500).show();
            }
        });

        // Each attempt waits up to 20000 ms; retry count and backoff use Volley's defaults.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setTag("goodsJsonss");
        // Volley delivers both listeners on the main thread, which is why the callbacks above can
        // update views directly.
        Myapplication.getHttpQueues().add(request);
    }

    private void agentDelete(String gid) {
    }

    /**
     * One listener serves the four tab buttons, the two bottom actions and the batch button, and
     * dispatches on the clicked view's id.
     */
    private View.OnClickListener Listener = new View.OnClickListener() {
        public void onClick(View v) {
            Intent intent = null;
            switch (v.getId()) {
                case R.id.goodsMauditRL:// 等待审核
                    // Each tab case follows the same steps: set tag, show only this tab's
                    // underline, then either bind its list or show the empty text when the list is
                    // null or empty.
                    tag = 2;
                    // The batch bar is hidden in tabs 1 and 2, so batchGoods can only be reached
                    // from tabs 3 and 4.
                    goodsM_batch.setVisibility(View.GONE);
                    goodsMauditIV.setVisibility(View.VISIBLE);
                    goodsMdoeditIV.setVisibility(View.GONE);
                    goodsMupIV.setVisibility(View.GONE);
                    goodsMdownIV.setVisibility(View.GONE);
                    if (checkList != null) {
                        if (checkList.size() != 0) {
                            goodsMdown_no.setVisibility(View.GONE);
                            goodsM_Lv.setVisibility(View.VISIBLE);
                            showListView(checkList);
                        } else {
                            goodsMdown_no.setVisibility(View.VISIBLE);
                            goodsM_Lv.setVisibility(View.GONE);
                        }
                    } else {
                        goodsMdown_no.setVisibility(View.VISIBLE);
                        goodsM_Lv.setVisibility(View.GONE);
                    }
                    break;
                case R.id.goodsMdoeditRL:// 未提交
                    tag = 1;
                    goodsM_batch.setVisibility(View.GONE);
                    goodsMauditIV.setVisibility(View.GONE);
                    goodsMdoeditIV.setVisibility(View.VISIBLE);
                    goodsMupIV.setVisibility(View.GONE);
                    goodsMdownIV.setVisibility(View.GONE);
                    if (editList != null) {
                        if (editList.size() != 0) {
                            goodsMdown_no.setVisibility(View.GONE);
                            goodsM_Lv.setVisibility(View.VISIBLE);
                            showListView(editList);
                        } else {
                            goodsMdown_no.setVisibility(View.VISIBLE);
                            goodsM_Lv.setVisibility(View.GONE);
                        }
                    } else {
                        goodsMdown_no.setVisibility(View.VISIBLE);
                        goodsM_Lv.setVisibility(View.GONE);
                    }
                    break;
                case R.id.goodsMupRL:// 已上架
                    tag = 3;
                    // Tabs 3 and 4 show the batch bar and start with an empty selection, so ids
                    // picked in one tab never carry over to the other.
                    goodsM_batchTV.setText("点击下架");
                    goodsM_batch.setVisibility(View.VISIBLE);
                    // The selection is replaced before showListView rebinds, so the rows draw with
                    // unchecked boxes and the counter reads 0.
                    MoSelect = null;
                    MoSelect = new JSONObject();
                    goodsM_batchTVNum.setText("0");
                    goodsMauditIV.setVisibility(View.GONE);
                    goodsMdoeditIV.setVisibility(View.GONE);
                    goodsMupIV.setVisibility(View.VISIBLE);
                    goodsMdownIV.setVisibility(View.GONE);
                    if (onList != null) {
                        if (onList.size() != 0) {
                            goodsMdown_no.setVisibility(View.GONE);
                            goodsM_Lv.setVisibility(View.VISIBLE);
                            showListView(onList);
                        } else {
                            goodsMdown_no.setVisibility(View.VISIBLE);
                            goodsM_Lv.setVisibility(View.GONE);
                        }
                    } else {
                        goodsMdown_no.setVisibility(View.VISIBLE);
                        goodsM_Lv.setVisibility(View.GONE);
                    }
                    break;
                case R.id.goodsMdownRL:// 己下架
                    tag = 4;
                    goodsM_batchTV.setText("点击上架");
                    goodsM_batch.setVisibility(View.VISIBLE);
                    MoSelect = null;
                    MoSelect = new JSONObject();
                    goodsM_batchTVNum.setText("0");
                    goodsMauditIV.setVisibility(View.GONE);
                    goodsMdoeditIV.setVisibility(View.GONE);
                    goodsMupIV.setVisibility(View.GONE);
                    goodsMdownIV.setVisibility(View.VISIBLE);
                    if (downList != null) {
                        if (downList.size() != 0) {
                            goodsMdown_no.setVisibility(View.GONE);
                            goodsM_Lv.setVisibility(View.VISIBLE);
                            showListView(downList);
                        } else {
                            goodsMdown_no.setVisibility(View.VISIBLE);
                            goodsM_Lv.setVisibility(View.GONE);
                        }
                    } else {
                        goodsMdown_no.setVisibility(View.VISIBLE);
                        goodsM_Lv.setVisibility(View.GONE);
                    }
                    break;
                case R.id.goodsM_look:// 找菜谱
                    intent = new Intent(CaiPuMineActivity.this, CaiPuKuActivity.class);
                    intent.putExtra("BottomLine", "hehe");
                    startActivity(intent);
                    break;
                // An empty "good_ID" and "jiafeiType" open the create screen for a new recipe,
                // with "DAIBIAN" set to "1".
                case R.id.goodsM_newG:// 添加新菜谱
                    intent = new Intent(CaiPuMineActivity.this, CaiPuCreateActivity.class);
                    intent.putExtra("good_ID", "");
                    intent.putExtra("jiafeiType", "");
                    intent.putExtra("daibianji", "");
                    intent.putExtra("DAIBIAN", "1");
                    intent.putExtra("ShouBian", "0");
                    startActivity(intent);
                    break;
                case R.id.goodsM_batch:
                    // With nothing selected the click does nothing, so an empty id set is never
                    // posted.
                    if (MoSelect.length() != 0) {
                        batchGoods();
                    }
                    break;
            }
        }
    };

    /**
     * Posts the selected ids with the target sale state and reloads everything on success. The
     * state follows tag: tab 3 sends "0" and tab 4 sends "1".
     */
    private void batchGoods() {
        String url = AddressData.URLhead + "?c=user&a=is_on_sale";//参数  is_on_sale = 0下架      1上架
        String sale = "";
        if (tag == 3) {
            sale = "0";
        }
        if (tag == 4) {
            sale = "1";
        }
        // For two rows selected in tab 3, the body has the form
        // {"is_on_sale":"0","goods_ids":{"<id>":"<id>","<id>":"<id>"}}, with each selected id used
        // as both key and value.
        JSONObject object = new JSONObject();
        try {
            object.put("is_on_sale", sale);
            object.put("goods_ids", MoSelect);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.println("批量post：" + object);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, object, new Response.Listener<JSONObject>() {
            @SuppressLint("ShowToast")
            public void onResponse(JSONObject arg0) {
                try {
                    // Only errcode "0" clears the selection and triggers a reload. Any other code
                    // keeps the selection, so the user can retry.
                    if (arg0.getString("errcode").equals("0")) {
                        MoSelect = null;
                        MoSelect = new JSONObject();
                        goodsM_batchTVNum.setText("0");
                        MyThreadPool.submit(new Runnable() {
                            @Override
                            public void run() {
                                mHandler.sendEmptyMessage(0);
                            }
                        });
                    }
                    // The server's errorMessage is shown on both success and failure. A missing
                    // field throws and is caught below without a toast.
                    Toast.makeText(CaiPuMineActivity.this, arg0.getString("errorMessage"), 500).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @SuppressLint("ShowToast")
            public void onErrorResponse(VolleyError arg0) {
                arg0.printStackTrace();
                dismiss();
                Toast.makeText(CaiPuMineActivity.this, "提示：数据加载超时，请重新加载！", 500).show();
            }
        });
        request.setTag("batchGoods");
        Myapplication.getHttpQueues().add(request);
    }

    /**
     * Rebinds the list that matches tag after a reload. For tabs 2, 3 and 4 it also sets the list
     * or empty-text visibility from the new size; for tab 1 the visibility comes from the parse
     * step.
     */
    private void whichList() {
        if (tag == 1) {
            showListView(editList);
        }
        if (tag == 3) {
            if (onList != null) {
                if (onList.size() != 0) {
                    goodsMdown_no.setVisibility(View.GONE);
                    goodsM_Lv.setVisibility(View.VISIBLE);
                } else {
                    goodsMdown_no.setVisibility(View.VISIBLE);
                    goodsM_Lv.setVisibility(View.GONE);
                }
            } else {
                goodsMdown_no.setVisibility(View.VISIBLE);
                goodsM_Lv.setVisibility(View.GONE);
            }
            showListView(onList);
        }
        if (tag == 4) {
            if (downList != null) {
                if (downList.size() != 0) {
                    goodsMdown_no.setVisibility(View.GONE);
                    goodsM_Lv.setVisibility(View.VISIBLE);
                } else {
                    goodsMdown_no.setVisibility(View.VISIBLE);
                    goodsM_Lv.setVisibility(View.GONE);
                }
            } else {
                goodsMdown_no.setVisibility(View.VISIBLE);
                goodsM_Lv.setVisibility(View.GONE);
            }
            showListView(downList);
        }
        if (tag == 2) {
            if (checkList != null) {
                if (checkList.size() != 0) {
                    goodsMdown_no.setVisibility(View.GONE);
                    goodsM_Lv.setVisibility(View.VISIBLE);
                } else {
                    goodsMdown_no.setVisibility(View.VISIBLE);
                    goodsM_Lv.setVisibility(View.GONE);
                }
            } else {
                goodsMdown_no.setVisibility(View.VISIBLE);
                goodsM_Lv.setVisibility(View.GONE);
            }
            showListView(checkList);
        }
    }

    /**
     * The first call creates the adapter around the given list. Every later call passes the list
     * to onDateChange instead, so the ListView keeps a single adapter. After onDestroy clears
     * goodsM_Lv and the adapter, neither branch does anything.
     */
    private void showListView(List<ClassificationGoodsBean> Omlist) {// 创建ListView
        if (goodsManageAdapters == null && goodsM_Lv != null) {
            goodsManageAdapters = new GoodsManageAdapters(this, Omlist);
            goodsM_Lv.setAdapter(null);
            goodsM_Lv.setAdapter(goodsManageAdapters);
        } else {
            if (goodsManageAdapters != null) {
                goodsManageAdapters.onDateChange(Omlist);
            }
        }
    }

    /**
     * Binds the layout's views to fields, sets the fixed title and bottom labels, and routes all
     * clicks except back through Listener. Back just finishes the activity.
     */
    private void init() {
        TextView TitleContent = (TextView) findViewById(R.id.title_minecaipu);
        TitleContent.setText("我的菜谱");

        goodsM_back = (ImageButton) findViewById(R.id.goodsM_back);
        goodsMauditRL = (RelativeLayout) findViewById(R.id.goodsMauditRL);//未审核
        goodsMdoeditRL = (RelativeLayout) findViewById(R.id.goodsMdoeditRL);//未完成
        goodsMupRL = (RelativeLayout) findViewById(R.id.goodsMupRL);//已上架
        goodsMdownRL = (RelativeLayout) findViewById(R.id.goodsMdownRL);//己下架
        goodsMaudit = (TextView) findViewById(R.id.goodsMaudit);//等待审核
        goodsMdoedit = (TextView) findViewById(R.id.goodsMdoedit);//未提交
        goodsMup = (TextView) findViewById(R.id.goodsMup);//已上架
        goodsMdown = (TextView) findViewById(R.id.goodsMdown);//已经下架
        goodsMauditIV = (ImageView) findViewById(R.id.goodsMauditIV);//等待审核下端线
        goodsMdoeditIV = (ImageView) findViewById(R.id.goodsMdoeditIV);//未提交
        goodsMupIV = (ImageView) findViewById(R.id.goodsMupIV);//已上架
        goodsMdownIV = (ImageView) findViewById(R.id.goodsMdownIV);//已下架

        goodsM_look = (LinearLayout) findViewById(R.id.goodsM_look);//看菜谱
        goodsM_newG = (LinearLayout) findViewById(R.id.goodsM_newG);//新建菜谱
        goodsM_batch = (LinearLayout) findViewById(R.id.goodsM_batch);//批量
        goodsM_batchTV = (TextView) findViewById(R.id.goodsM_batchTV);//点击上下架
        goodsM_batchTVNum = (TextView) findViewById(R.id.goodsM_batchTVNum);//几个数量
        goodsM_Lv = (ListView) findViewById(R.id.goodsM_Lv);//item列表
        goodsMdown_no = (TextView) findViewById(R.id.goodsMdown_no);
        TextView manage_middle = (TextView) findViewById(R.id.manage_middle);
        manage_middle.setText("添加新菜谱");
        TextView manage_left = (TextView) findViewById(R.id.manage_left);
        manage_left.setText("找菜谱");

        goodsMauditRL.setOnClickListener(Listener);
        goodsMdoeditRL.setOnClickListener(Listener);
        goodsMupRL.setOnClickListener(Listener);
        goodsMdownRL.setOnClickListener(Listener);
        goodsM_look.setOnClickListener(Listener);
        goodsM_newG.setOnClickListener(Listener);
        goodsM_batch.setOnClickListener(Listener);
        goodsM_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Cancels any pending "goodsJsonss" load first. Volley then does not deliver its listener, so
     * the response handler never touches the views nulled below.
     */
    protected void onDestroy() {//释放资源
        Myapplication.getHttpQueues().cancelAll("goodsJsonss");
        if (goodsM_back != null) {
            goodsM_back.setOnClickListener(null);
            goodsM_back = null;
        }
        if (goodsMauditRL != null) {
            goodsMauditRL.setOnClickListener(null);
            goodsMauditRL = null;
        }
        if (goodsMdoeditRL != null) {
            goodsMdoeditRL.setOnClickListener(null);
            goodsMdoeditRL = null;
        }
        if (goodsMupRL != null) {
            goodsMupRL.setOnClickListener(null);
            goodsMupRL = null;
        }
        if (goodsMdownRL != null) {
            goodsMdownRL.setOnClickListener(null);
            goodsMdownRL = null;
        }
        if (goodsM_look != null) {
            goodsM_look.setOnClickListener(null);
            goodsM_look = null;
        }
        if (goodsM_newG != null) {
            goodsM_newG.setOnClickListener(null);
            goodsM_newG = null;
        }
        if (goodsM_batch != null) {
            goodsM_batch.setOnClickListener(null);
            goodsM_batch = null;
        }
        if (goodsMauditIV != null) {
            goodsMauditIV.setVisibility(View.VISIBLE);
            goodsMauditIV = null;
        }
        if (goodsMdoeditIV != null) {
            goodsMdoeditIV.setVisibility(View.VISIBLE);
            goodsMdoeditIV = null;
        }
        if (goodsMupIV != null) {
            goodsMupIV.setVisibility(View.VISIBLE);
            goodsMupIV = null;
        }
        if (goodsMdownIV != null) {
            goodsMdownIV.setVisibility(View.VISIBLE);
            goodsMdownIV = null;
        }
        if (goodsMdown_no != null) {
            goodsMdown_no.setVisibility(View.VISIBLE);
            goodsMdown_no = null;
        }
        // Clearing the lists also empties the data the adapter may still reference, so the adapter
        // reports zero rows if it is asked again.
        if(checkList!=null){
            checkList.clear();
            checkList = null;

        }
        if(editList!=null){
            editList.clear();
            editList = null;
        }
        if(onList!=null){
            onList.clear();
            onList = null;
        }
        if (downList!=null){
            downList.clear();
            downList = null;
        }
        if(goodsM_Lv!=null) {
            goodsM_Lv.setAdapter(null);
            goodsM_Lv = null;
        }
        goodsMaudit = null;
        goodsMdoedit = null;
        goodsMup = null;
        goodsMdown = null;
        goodsM_batchTV = null;
        goodsM_batchTVNum = null;
        goodsManageAdapters = null;
        MoSelect = null;
        setContentView(R.layout.a);
        super.onDestroy();
    }

    /**
     * An inner class that reads the activity's tag and MoSelect while binding. A row's checkbox,
     * delete icon and price layout therefore depend on the tab that is current when the row is
     * drawn.
     */
    public class GoodsManageAdapters extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<ClassificationGoodsBean> mlist;
        private Context mContext;

        public GoodsManageAdapters(Context context, List<ClassificationGoodsBean> list) {
            mInflater = LayoutInflater.from(context);
            mlist = list;
            mContext = context;
        }

        /**
         * Keeps the given list by reference and redraws. Later changes to that list show up on the
         * next redraw without another call.
         */
        public void onDateChange(List<ClassificationGoodsBean> list) {
            this.mlist = list;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // The row count is simply the size of the bound list.
            return mlist.size();
        }

        @Override
        public Object getItem(int position) {
            return mlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is its position, so ids carry no meaning beyond the current list order.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflated without a parent, so the root's layout params come from the ListView
                // rather than from the item layout's root attributes.
                convertView = mInflater.inflate(R.layout.goods_manage_item, null);

                holder.goods_thumb = (ImageView) convertView.findViewById(R.id.goods_manage_itemIV);
                holder.name = (TextView) convertView.findViewById(R.id.goods_manage_itemTV1);
                holder.shop_price = (TextView) convertView.findViewById(R.id.goods_manage_itemTV2);
                holder.click_count = (TextView) convertView.findViewById(R.id.goods_manage_itemTV6);
                holder.market_priceC = (TextView) convertView.findViewById(R.id.goods_manage_itemTV4);
                holder.market_price = (TextView) convertView.findViewById(R.id.goods_manage_itemTV8);
                holder.shop_suggested_price = (TextView) convertView.findViewById(R.id.goods_manage_itemTV5);
                holder.shop_dl = (ImageView) convertView.findViewById(R.id.goods_manage_itemTV7);
                holder.itemIVCB = (CheckBox) convertView.findViewById(R.id.goods_manage_itemIVCB);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final ClassificationGoodsBean bean = mlist.get(position);
            String url = bean.goods_thumb;
            // The placeholder image URL is not loaded; the view shows the launcher icon instead.
            if (!(url.equals(AddressData.URLhead + "/data/common/images/no_picture.gif"))) {
                holder.goods_thumb.setTag(url);
                // Both variables point to the same LayoutParams object. A load starts only when
                // width and height are non-zero. For example, a width of 0 skips loading and
                // leaves whatever image the recycled view had, while wrap_content (-2) passes the
                // check and is passed on as is.
                ViewGroup.LayoutParams ww = holder.goods_thumb.getLayoutParams();
                ViewGroup.LayoutParams hh = holder.goods_thumb.getLayoutParams();
                if (ww.width != 0 && hh.height != 0 && url != null) {
                    holder.goods_thumb.setTag(url);
                    // The loader reports back through a callback; a null bitmap falls back to the
                    // launcher icon.
                    ImageUtil.img.imgBitmap(holder.goods_thumb, url, ww.width, hh.height, new ImageLoaderImg.imageInterface() {
                        public void imageload(Bitmap bitmap) {
                            if (bitmap != null) {
                                holder.goods_thumb.setImageBitmap(bitmap);
                            } else {
                                holder.goods_thumb.setImageResource(R.drawable.ic_launcher);
                            }
                        }
                    });
                }
            } else {
                holder.goods_thumb.setTag(url);
                holder.goods_thumb.setImageResource(R.drawable.ic_launcher);
            }
            // Market price, suggested price and market_priceC end up hidden on every tab, and the
            // shop price stays visible. The only differences are shop_dl, which is left as laid
            // out in tab 2 and hidden elsewhere, and the checkbox.
            holder.market_priceC.setVisibility(View.GONE);
            holder.name.setText(bean.name);
            holder.click_count.setText(bean.click_count);
            holder.market_price.setText("市场价:" + bean.market_price);
            holder.shop_suggested_price.setText("建议售价:" + bean.suggested_price);


            if (tag == 2) {//审核
                holder.market_price.setVisibility(View.GONE);
                holder.shop_price.setVisibility(View.VISIBLE);
                holder.shop_suggested_price.setVisibility(View.GONE);
            } else {
                holder.shop_dl.setVisibility(View.GONE);
                holder.market_price.setVisibility(View.GONE);
                holder.shop_price.setVisibility(View.VISIBLE);
                holder.shop_suggested_price.setVisibility(View.GONE);
            }
            // The listener is replaced on each bind so it captures this row's bean, not the bean
            // the recycled view showed before.
            holder.shop_dl.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    agentDelete(bean.goods_id);
                }
            });

            // The checkbox reflects whether this row's goods id is in the current selection, so a
            // recycled view never keeps the checked state of the row it showed before.
            holder.itemIVCB.setChecked(MoSelect.has(bean.goods_id));

            // Checkboxes appear only in the on-sale and off-sale tabs, the only ones with the
            // batch bar.
            if (tag == 3 || tag == 4) {
                holder.itemIVCB.setVisibility(View.VISIBLE);
                holder.market_price.setVisibility(View.GONE);
                holder.shop_suggested_price.setVisibility(View.GONE);
            } else {
                holder.itemIVCB.setVisibility(View.GONE);
                holder.market_price.setVisibility(View.GONE);
                holder.shop_suggested_price.setVisibility(View.GONE);
            }

            // When onClick runs, the checkbox has already toggled, so isChecked gives the new
            // state. Putting an id that is already present overwrites the same key, so the count
            // shown stays the same.
            holder.itemIVCB.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        if (holder.itemIVCB.isChecked()) {
                            MoSelect.put(bean.goods_id, bean.goods_id);
                            goodsM_batchTVNum.setText(MoSelect.length() + "");
                        } else {
                            MoSelect.remove(bean.goods_id);
                            goodsM_batchTVNum.setText(MoSelect.length() + "");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (MoSelect.length() == 0) {
                        goodsM_batchTVNum.setText("0");
                    }
                }
            });
            // promote_price was normalised at parse time, so empty means no promotion and the shop
            // price is shown. A non-empty value is parsed as a number and used only when above
            // zero, e.g. "12.50" shows ¥12.50 while "-1" falls back to the shop price. Text that
            // is not a plain number is shown as given.
            if (bean.promote_price.equals("")) {
                holder.shop_price.setText("¥" + bean.shop_price);
            } else {
                try {
                    if (Double.valueOf(bean.promote_price) <= 0) {
                        holder.shop_price.setText("¥" + bean.shop_price);
                    } else {
                        holder.shop_price.setText("¥" + bean.promote_price);
                    }
                } catch (NumberFormatException e) {
                    holder.shop_price.setText(bean.promote_price);
                }
            }
            return convertView;
        }

        /**
         * Caches one row's child views; getView stores it as the row view's tag and reads it back
         * when the view is recycled.
         */
        class ViewHolder {
            public TextView click_count;//点XX次
            public TextView shop_suggested_price;//建议售价,
            public TextView shop_price;//商城售价,
            public ImageView goods_thumb;//略缩图
            public CheckBox itemIVCB;
            public TextView name;
            public TextView market_price;
            public TextView market_priceC;
            public ImageView shop_dl;
        }
    }

}
