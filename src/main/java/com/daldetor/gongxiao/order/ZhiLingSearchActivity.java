/*
 * Searches instructions by keyword and by received or sent type, lists the results and opens a
 * detail screen for a tapped row. A spinner change or a tap on the search button clears the shared
 * listBean and calls jsonData, which posts the user id, the keyword text and the info type. The
 * response appends one InstructBean per result into listBean, then creates or refreshes the
 * adapter. A row tap reads the same list by position and forwards its ids and the current info to
 * OrderDetailActivity.
 */
package com.daldetor.gongxiao.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.Adapter.InstructAdapter;
import com.daldetor.gongxiao.page.Adapter.WorkerMinAdapter;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;
import com.daldetor.gongxiao.page.Bean.InstructBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查找指令
 */
public class ZhiLingSearchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shared by the adapter, the response handler and the row click listener; row positions index
     * straight into it, so it must hold exactly what the adapter shows.
     */
    private List<InstructBean> listBean = new ArrayList<InstructBean>();
    private ListView xun_listview;
    private InstructAdapter adapter;
    private EditText team_edit;
    private Spinner downSp0;
    private List<Map<String, Object>> mData;
    /**
     * Type filter sent with each search and forwarded to the detail screen as CURRENT: "1" for
     * received instructions, "2" for sent ones.
     */
    private String info = "1";
    /**
     * Spinner labels; onItemSelected maps a label to info by comparing its text, so any label
     * other than the first yields "2".
     */
    String[] searchArray = {"收到指令","已发指令"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_zhi_ling_search);
        // Registers this screen with the AppClose singleton.
        AppClose.getInstance().addActivity(this);
        initView();
    }

    private void initView() {
        ImageButton back = (ImageButton) findViewById(R.id.order_back);
        ImageButton teamIB = (ImageButton) findViewById(R.id.teamIB);
        xun_listview = (ListView) findViewById(R.id.search_listview);
        team_edit = (EditText) findViewById(R.id.team_edit);
        downSp0 = (Spinner) findViewById(R.id.zhilings_sp0);
        downSp0.setAdapter(new WorkerMinAdapter(ZhiLingSearchActivity.this, searchArray));
        back.setOnClickListener(this);
        teamIB.setOnClickListener(this);
        xun_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Intent orderDetail = new Intent(ZhiLingSearchActivity.this, OrderDetailActivity.class);
                // Example: tapping position 2 sends the instruction_id and instruction_user_id of
                // listBean's third bean.
                orderDetail.putExtra("instruction_id", listBean.get(position).instruction_id);
                orderDetail.putExtra("instruction_user_id", listBean.get(position).instruction_user_id);
                orderDetail.putExtra("CURRENT", info);
                startActivity(orderDetail);
            }
        });
        downSp0.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Example: selecting position 1 gives "已发指令", which fails the equality test, so
                // info becomes "2".
                if(searchArray[position].equals("收到指令")){
                    info = "1";
                }else{
                    info = "2";
                }
                // Cleared first because the response handler only appends; without this, results
                // of the old filter would stay in the list.
                listBean.clear();
                jsonData();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }
    /**
     * 按所选类型和关键字搜索指令
     */
    private void jsonData() {
        String url =  AddressData.URLhead+"?c=Instruction&a=search_instruction";
        // Pushes the just-cleared list to an existing adapter so old rows vanish while the request
        // is pending; before the first successful result there is no adapter yet.
        if (adapter != null) {
            adapter.onChage(listBean,4,"");
        }
        JSONObject jo = new JSONObject();
        try {
            // An empty user_id is sent when none is stored.
            jo.put("user_id", sps.getString("user_id", ""));
            jo.put("keywords", team_edit.getText().toString());
            jo.put("info", info);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        System.out.println("搜索post:" + url);
        JsonObjectRequest searchRequest = new JsonObjectRequest(Request.Method.POST, url, jo, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A non-zero errcode shows the same reload toast as a transport failure.
                    if (response.getString("errcode").equals("0")) {
                        // A data value of the text "null" means no matches; the list then stays
                        // empty and nothing is redrawn.
                        if (!response.getString("data").equals("null")) {
                            JSONArray ja = response.getJSONArray("data");
                            // Each array element becomes one bean; the keys read here must all be
                            // present, or getString throws and the catch below ends parsing.
                            for (int i = 0; i < ja.length(); i++) {
                                 InstructBean bean = new InstructBean();
                                 bean.user_name = ja.getJSONObject(i).getString("user_name");
                                 bean.add_time = ja.getJSONObject(i).getString("add_time");
                                 bean.status = ja.getJSONObject(i).getString("status");
                                 bean.instruction_con = ja.getJSONObject(i).getString("instruction_con");
                                 bean.instruction_id = ja.getJSONObject(i).getString("instruction_id");
                                 bean.instruction_user_id = ja.getJSONObject(i).getString("instruction_user_id");
                                 bean.by_the_time = ja.getJSONObject(i).getString("by_the_time");
                                 listBean.add(bean);
                            }
                            // The adapter is built lazily on the first result set; later results
                            // go through onChage with the same 4 and "" arguments.
                            if (adapter == null) {
                                adapter = new InstructAdapter(ZhiLingSearchActivity.this, listBean,4,"");
                                xun_listview.setAdapter(adapter);
                            } else {
                                adapter.onChage(listBean,4,"");
                            }
                        }
                    } else {
                        Toast.makeText(ZhiLingSearchActivity.this, "请重新加载数据", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Toast.makeText(ZhiLingSearchActivity.this, "请重新加载数据", Toast.LENGTH_SHORT).show();
            }
        });
        // The tag lets cancelAll drop any search still in flight before this one is queued, so
        // only the latest request appends to listBean. Example: switching the spinner twice
        // quickly cancels the first request.
        searchRequest.setTag("ininstructsearch");
        Myapplication.getHttpQueues().cancelAll("ininstructsearch");
        Myapplication.getHttpQueues().add(searchRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_back:
                this.finish();
                break;
            case R.id.teamIB:
                // Reruns the search with the current type and the keyword now in the text field.
                listBean.clear();
                jsonData();
                break;
            default:
                break;
        }
    }
}
