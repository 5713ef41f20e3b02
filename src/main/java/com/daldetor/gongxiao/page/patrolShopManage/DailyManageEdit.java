/*
 * Activity that either composes a new daily work report or shows an existing one with its
 * comments, chosen by the "source" intent extra. onCreate binds the views in init, sets visibility
 * for the mode, then calls lookDaily, which fetches the report detail and fills the numbers, text
 * and comment list. In compose mode the submit button runs submitDaily, which posts the text and
 * the comma-joined ids from peopleList. The public static instance, the public peopleList and the
 * public methods setPeople and submitComment are not called or filled within this class, so other
 * screens reach this activity through them. onDestroy detaches listeners, drops view references
 * and clears instance.
 */
package com.daldetor.gongxiao.page.patrolShopManage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.order.ExecutePersionActivity;
import com.daldetor.gongxiao.page.Adapter.DailyManageAdapter;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;
import com.daldetor.gongxiao.page.Bean.DailyManageBean;
import com.daldetor.gongxiao.page.MyImageView;
import com.daldetor.gongxiao.page.SpAccountListview;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The text, statistics, recipients and comments of one report identified by work_id; submit
 * visibility doubles as the mode flag that lookDaily reads.
 */
public class DailyManageEdit extends BaseActivity {
    private ImageButton back;
    private TextView titile;
    private TextView editTime;
    private TextView time;
    private EditText editContent;
    private TextView editNum;
    private TextView sendPeople;
    private TextView addCustomerNum;
    private TextView visitCustomerNum;
    private TextView actionCustomerNum;
    private TextView checkCustomerNum;
    private TextView orderMoney;
    private TextView telNum;
    private TextView wxNum;
    private TextView orderNum;
    private ImageView commentIvClick;
    private TextView submit;
    private SpAccountListview commentListview;
    private TextView editCommentButton;
    private EditText editComment;
    private RelativeLayout editcommentLayout;
    /**
     * Points to the running activity from onCreate until its own onDestroy, so other classes can
     * reach setPeople, submitComment and peopleList without a reference being passed.
     */
    public static DailyManageEdit instance;
    private DailyManageAdapter mAdapter;
    private List<DailyManageBean> commentList;
    /**
     * Grows as each commenter's name is appended with line breaks on both sides, and is searched
     * by the comment icon's click handler.
     */
    private String pingLunName = "";
    public static String pingSendTo = "";
    /**
     * Each map holds at least "name" (read by setPeople) and "user_id" (read by the submit check
     * and submitDaily); it is cleared here but never filled here.
     */
    public List<Map<String, String>> peopleList = new ArrayList<Map<String, String>>();
    private MyImageView sendPeopleimg;
    private RelativeLayout sendPeopleLayout;
    private RelativeLayout edittTmeLayout;
    private LinearLayout timeLayout;
    private LinearLayout commentLayout;
    /**
     * Report id from the intent; lookDaily and submitComment both send it, and it stays null if
     * the extra is missing.
     */
    private String work_id;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.patrolshop_managedailyedit);
        AppClose.getInstance().addActivity(this);
        // Published before init and the request start, so a callback from another screen can
        // already find this activity.
        instance = this;
        // Must run before the visibility calls below, since every view field is null until init
        // assigns it.
        init();
        Intent in = getIntent();
        work_id = in.getStringExtra("work_id");
        String source = in.getStringExtra("source");
        String titiles = in.getStringExtra("titile");
        //新建日报
        if (source.equals("newedit")) {
            sendPeopleLayout.setVisibility(View.VISIBLE);
            edittTmeLayout.setVisibility(View.VISIBLE);
            submit.setVisibility(View.VISIBLE);
        } else {
            // "myedit" only hides the comment icon; it otherwise gets the same read-only layout as
            // any other non-"newedit" source.
            if (source.equals("myedit")) {
                commentIvClick.setVisibility(View.GONE);
            }
            //查看别人的日报
            sendPeopleLayout.setVisibility(View.VISIBLE);
            // Has to follow init, because setting a click listener there makes the layout
            // clickable again; doing this first would leave the recipient picker open in view
            // mode.
            sendPeopleLayout.setClickable(false);
            sendPeopleimg.setVisibility(View.GONE);
            timeLayout.setVisibility(View.VISIBLE);
            commentLayout.setVisibility(View.VISIBLE);
            // The report text is read-only when viewing, so the 1000-character watcher only
            // matters in compose mode.
            editContent.setEnabled(false);
            titile.setText(titiles + "的日报");

        }
        // Runs in both modes; lookDaily tells them apart by whether submit was made visible above.
        lookDaily();

        // The comparison below only prints to standard output; nothing on screen depends on its
        // result.
        Date date1 = new Date(2017, 5, 20, 18, 15, 20);

        Calendar c = Calendar.getInstance();

        Date now = new Date(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DATE));
        //比较日期
        if (date1.after(now)) {

            System.out.println("------超过了今天----------");

        } else {

            System.out.println("-------没有超过今天--------");

        }

    }

    /**
     * Joins the "name" of each entry with commas into the recipient label, e.g. names A and B give
     * "A,B"; with an empty list the label keeps its current text.
     */
    public void setPeople(String source) {
        if (peopleList.size() != 0) {
            StringBuffer strb = new StringBuffer();
            for (int i = 0; i < peopleList.size(); i++) {
                if (strb.length() != 0) {
                    strb.append(",");
                }
                strb.append(peopleList.get(i).get("name"));
            }
            sendPeople.setText(strb.toString());
        }
    }

    //看日报用方法
    private void lookDaily() {

        // A fresh list on every call, so the reload after submitComment shows each comment once
        // instead of appending to the old list.
        commentList = new ArrayList<>();
        // The report id and the stored user id go in the query string; an unset user id is sent as
        // an empty value.
        String url = AddressData.URLhead + "?c=user&a=work_daily_report_detail&work_id=" + work_id + "&user_id=" + sps.getString("user_id", "");
        System.out.println("看日报:" + url);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject data = response.getJSONObject("data");
                    JSONObject statistical_data = data.getJSONObject("statistical_data");
                    // Compose mode: the counts come from the server's "statistical_data" block,
                    // and the report text, time and recipients are left as the user sets them.
                    if (submit.getVisibility() == View.VISIBLE) {
                        addCustomerNum.setText(statistical_data.getString("add_client_num"));
                        visitCustomerNum.setText(statistical_data.getString("call_on_client_num"));
                        orderNum.setText(statistical_data.getString("order_num_day"));
                        orderMoney.setText(statistical_data.getString("sales_volume"));
                        actionCustomerNum.setText(statistical_data.getString("rihuoshu"));
                        checkCustomerNum.setText(statistical_data.getString("shop_num"));
                        telNum.setText(statistical_data.getString("tel_num"));
                        wxNum.setText(statistical_data.getString("weixin_num"));
                    } else {
                        // A JSON null read with getString comes back as the text "null", which is
                        // how a report with no "row" is detected and skipped.
                        if (!data.getString("row").equals("null")) {
                            JSONObject row = data.getJSONObject("row");
                            time.setText(row.getString("add_time"));
                            editContent.setText(row.getString("report_content"));
                            addCustomerNum.setText(row.getString("add_client_num"));
                            visitCustomerNum.setText(row.getString("call_on_client_num"));
                            orderNum.setText(row.getString("order_num_day"));
                            orderMoney.setText(row.getString("sales_volume"));
                            actionCustomerNum.setText(row.getString("rihuoshu"));
                            checkCustomerNum.setText(row.getString("shop_num"));
                            telNum.setText(row.getString("tel_num"));
                            wxNum.setText(row.getString("weixin_num"));
                            sendPeople.setText(row.getString("copied_to_name"));
                        }
                    }


                    // Same "null" text test for the comment array; when it holds, showListView is
                    // not called and the list keeps what it showed before.
                    if (!data.getString("content").equals("null")) {
                        JSONArray ja = data.getJSONArray("content");
                        for (int i = 0; i < ja.length(); i++) {
                            DailyManageBean bean = new DailyManageBean();
                            // A missing key in any comment throws JSONException, which ends the
                            // loop; comments already added stay in commentList but the list view
                            // is not refreshed.
                            bean.user_name = ja.getJSONObject(i).getString("user_name");
                            bean.comment_content = ja.getJSONObject(i).getString("comment_content");
                            bean.time_hm = ja.getJSONObject(i).getString("time_hm");
                            bean.time_md = ja.getJSONObject(i).getString("time_md");
                            bean.scoring = ja.getJSONObject(i).getString("scoring");
                            // Commenter names are joined here, each wrapped in line breaks. The
                            // comment icon's click handler searches this string for the current
                            // user's name to block a second comment.
                            pingLunName = pingLunName + "\n" + bean.user_name + "\n";
                            commentList.add(bean);
                        }
                        showListView(commentList);
                    }
                } catch (JSONException e) {
                    // Any view already filled above keeps its new value when a later field fails
                    // to parse.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Toast.makeText(DailyManageEdit.this, "数据请求失败", Toast.LENGTH_SHORT).show();
            }
        });
        // onDestroy cancels queued requests by this tag.
        request.setTag("lookDaily0");
        Myapplication.getHttpQueues().add(request);

    }


    //写评论用方法
    public void submitComment(String rating, String comment) {
        // Posts one comment with a rating; on errcode "0" the whole detail is fetched again so the
        // new comment appears in the list.
        String url = AddressData.URLhead + "?c=user&a=work_daily_comment";
        JSONObject object = new JSONObject();
        // Month-day and hour-minute of the phone's clock at sending, e.g. "06-20" and "18:15"; the
        // server receives them as given.
        String mmd = new SimpleDateFormat("MM-dd").format(new Date());
        String hm = new SimpleDateFormat("HH:mm").format(new Date());
        try {
            object.put("user_id", sps.getString("user_id", ""));
            // Both "reply_user_id" and "work_id" carry the report id.
            object.put("reply_user_id", work_id);
            object.put("comment_content", comment);
            object.put("time_md", mmd);
            object.put("time_hm", hm);
            object.put("work_id", work_id);
            object.put("scoring", rating);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.println("写评论post:" + object);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Toast.makeText(DailyManageEdit.this, response.getString("errorMessage"), Toast.LENGTH_SHORT).show();
                    // errcode arrives as text and only the exact string "0" counts as success; the
                    // server's message is toasted either way.
                    if (response.getString("errcode").equals("0")) {
                        lookDaily();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Toast.makeText(DailyManageEdit.this, "数据请求失败", Toast.LENGTH_SHORT).show();
            }
        });
        request.setTag("submitComment10");
        Myapplication.getHttpQueues().add(request);
    }

    //提交日报用方法
    private void submitDaily() {
        // Posts a new report for the stored user; on errcode "0" it refreshes the report list
        // through DailyManage.instance and closes this screen.
        String url = AddressData.URLhead + "?c=user&a=work_daily_report";
        JSONObject object = new JSONObject();
        // Full weekday name in the device's default locale, so the server gets a different
        // spelling on differently configured phones.
        String week = new SimpleDateFormat("EEEE").format(new Date());
        String mmd = new SimpleDateFormat("MM-dd").format(new Date());
        StringBuffer ssend = new StringBuffer();
        // Joins recipient ids with commas, e.g. ids 12 and 34 give "12,34"; an empty list sends an
        // empty "copied_to".
        for (int i = 0; i < peopleList.size(); i++) {
            if (ssend.length() != 0) {
                ssend.append(",");
            }
            ssend.append(peopleList.get(i).get("user_id").toString());
        }
        try {
            object.put("user_id", sps.getString("user_id", ""));
            // Sends the text as typed, already cut to at most 1000 characters by the watcher in
            // init.
            object.put("report_content", editContent.getText().toString());
            object.put("week", week);
            object.put("time_md", mmd);
            object.put("copied_to", ssend.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.println("写日报post:" + object);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Toast.makeText(DailyManageEdit.this, response.getString("errorMessage"), Toast.LENGTH_SHORT).show();
                    if (response.getString("errcode").equals("0")) {
                        // DailyManage.instance must be set when a report succeeds, or this call
                        // throws inside the listener and finish is not reached.
                        DailyManage.instance.setChangeData();
                        finish();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Toast.makeText(DailyManageEdit.this, "数据请求失败", Toast.LENGTH_SHORT).show();
            }
        });
        request.setTag("submitDaily0");
        Myapplication.getHttpQueues().add(request);

    }

    /**
     * The first call builds the adapter with today's month-day and attaches it; later calls hand
     * the new list to the existing adapter through onChage.
     */
    private void showListView(List<DailyManageBean> Omlist) {
        String mmd = new SimpleDateFormat("MM-dd").format(new Date());
        if (mAdapter == null) {
            mAdapter = new DailyManageAdapter(this, Omlist, 2, mmd);
            if (commentListview != null) {
                // Clearing the adapter first makes the list view drop anything bound to a previous
                // adapter before the new one is set.
                commentListview.setAdapter(null);
                commentListview.setAdapter(mAdapter);
            }
        } else {
            mAdapter.onChage(Omlist, 2);
        }
    }

    private void init() {
        back = (ImageButton) findViewById(R.id.patrolshop_managedailyedit_back);
        titile = (TextView) findViewById(R.id.patrolshop_managedailyedit_titile);
        editTime = (TextView) findViewById(R.id.patrolshop_managedailyedit_edittime);
        time = (TextView) findViewById(R.id.patrolshop_managedailyedit_time);
        submit = (TextView) findViewById(R.id.patrolshop_managedailyedit_submit);
        edittTmeLayout = (RelativeLayout) findViewById(R.id.patrolshop_managedailyedit_edittTmeLayout);
        timeLayout = (LinearLayout) findViewById(R.id.patrolshop_managedailyedit_timeLayout);
        editContent = (EditText) findViewById(R.id.patrolshop_managedailyedit_editContent);
        editNum = (TextView) findViewById(R.id.patrolshop_managedailyedit_editNum);
        sendPeopleLayout = (RelativeLayout) findViewById(R.id.patrolshop_managedailyedit_peopleLayout);
        sendPeople = (TextView) findViewById(R.id.patrolshop_managedailyedit_people);
        sendPeopleimg = (MyImageView) findViewById(R.id.patrolshop_managedailyedit_peopleiv);
        addCustomerNum = (TextView) findViewById(R.id.patrolshop_managedailyedit_addCustomerNum);
        visitCustomerNum = (TextView) findViewById(R.id.patrolshop_managedailyedit_visitCustomerNum);
        orderNum = (TextView) findViewById(R.id.patrolshop_managedailyedit_orderNum);
        orderMoney = (TextView) findViewById(R.id.patrolshop_managedailyedit_orderMoney);
        actionCustomerNum = (TextView) findViewById(R.id.patrolshop_managedailyedit_actionCustomerNum);
        checkCustomerNum = (TextView) findViewById(R.id.patrolshop_managedailyedit_checkCustomerNum);
        telNum = (TextView) findViewById(R.id.patrolshop_managedailyedit_telNum);
        wxNum = (TextView) findViewById(R.id.patrolshop_managedailyedit_wxNum);
        commentLayout = (LinearLayout) findViewById(R.id.patrolshop_managedailyedit_commentLayout);
        commentListview = (SpAccountListview) findViewById(R.id.patrolshop_managedailyedit_commentListview);
        editcommentLayout = (RelativeLayout) findViewById(R.id.dailyedit_commentLayout);
        editComment = (EditText) findViewById(R.id.patrolshop_managedailyedit_editComment);
        editCommentButton = (TextView) findViewById(R.id.patrolshop_managedailyedit_editCommentButton);
        commentIvClick = (ImageView) findViewById(R.id.dailyedit_commentIvClick);

        // The compose header shows today's date as year-month-day, e.g. "2017-06-20" style text,
        // fixed at the time init runs.
        String st = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        editTime.setText(st);
        editContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Everything past the first 1000 characters is removed in one pass. The delete
                // fires this watcher once more, which then finds the text 1000 long.
                if (s.length() > 1000) {
                    s.delete(1000, s.length());
                }
                // The counter shows the current length against the limit, e.g. 1200 pasted
                // characters are cut to 1000 and show "1000/1000".
                editNum.setText(s.length() + "/1000");
            }
        });
        int[] location = new int[2];
        editComment.getLocationOnScreen(location);
        commentIvClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lookup searches the joined commenter names for the whole name between line
                // breaks. If "user_name" is not stored, the fallback value is searched instead.
                boolean alreadyCommented = pingLunName.contains("\n" + sps.getString("user_name", "666") + "\n");
                if (!alreadyCommented) {
                    // Opens the comment entry screen; submitComment on this activity is public for
                    // that flow to call.
                    Intent in = new Intent(DailyManageEdit.this, PresonalCommentsGo.class);
                    startActivity(in);
                } else {
                    Toast.makeText(DailyManageEdit.this, "你已评论过", Toast.LENGTH_SHORT).show();
                }
            }
        });
        editCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard and the inline comment bar together; the text in editComment
                // is not sent or cleared here.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // 隐藏输入法
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                editcommentLayout.setVisibility(View.GONE);


            }
        });
        // Opening the picker always starts from an empty selection, since label and list are
        // cleared before ExecutePersionActivity is started.
        sendPeopleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sendPeople.getText().toString() != null) {
                    sendPeople.setText("");
                    if (peopleList.size() != 0) {
                        peopleList.clear();
                    }
                }
                Intent person = new Intent(DailyManageEdit.this, ExecutePersionActivity.class);
                // "newDaily" tells the picker which flow it serves; the picked people reach this
                // class only through peopleList and setPeople.
                person.putExtra("source", "newDaily");
                startActivity(person);
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuffer ssend = new StringBuffer();
                for (int i = 0; i < peopleList.size(); i++) {
                    if (ssend.length() != 0) {
                        ssend.append(",");
                    }
                    ssend.append(peopleList.get(i).get("user_id").toString());
                }
                // If the current user's id is one of the joined ids, the selection is cleared and
                // nothing is submitted.
                if (("," + ssend + ",").contains("," + sps.getString("user_id", "") + ",")) {
                    Toast.makeText(DailyManageEdit.this, "不能抄送给自己", Toast.LENGTH_SHORT).show();
                    sendPeople.setText("");
                    peopleList.clear();
                } else {
                    submitDaily();
                }

            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Detaching listeners and dropping view references lets the views and adapter be released
        // while queued requests may still hold this activity.
        commentIvClick.setOnClickListener(null);
        editCommentButton.setOnClickListener(null);
        back.setOnClickListener(null);
        submit.setOnClickListener(null);
        sendPeopleLayout.setOnClickListener(null);
        // These visibility changes happen just before the views are released and have no visible
        // effect on a closing screen.
        edittTmeLayout.setVisibility(View.VISIBLE);
        timeLayout.setVisibility(View.VISIBLE);
        commentLayout.setVisibility(View.VISIBLE);
        commentListview.setAdapter(null);
        sendPeople = null;
        mAdapter = null;
        commentListview = null;
        sendPeopleLayout = null;
        editcommentLayout = null;
        editComment = null;
        editCommentButton = null;
        commentLayout = null;
        submit = null;
        edittTmeLayout = null;
        timeLayout = null;
        editTime = null;
        titile = null;
        back = null;
        time = null;
        editContent = null;
        editNum = null;
        commentIvClick = null;
        addCustomerNum = null;
        visitCustomerNum = null;
        actionCustomerNum = null;
        orderMoney = null;
        telNum = null;
        wxNum = null;
        checkCustomerNum = null;
        orderNum = null;
        // Only requests tagged "lookDaily0" are cancelled; the comment and report posts use other
        // tags and are not cancelled here.
        Myapplication.getHttpQueues().cancelAll("lookDaily0");
        // Cleared only if it still points here, so a newer instance that already set itself in
        // onCreate keeps its reference.
        if (instance == this) {
            instance = null;
        }
        setContentView(R.layout.a);
        super.onDestroy();

    }
}
