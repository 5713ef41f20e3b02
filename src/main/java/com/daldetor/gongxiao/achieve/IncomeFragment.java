package com.daldetor.gongxiao.achieve;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.Myapplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the current user's attendance, commission and wage summary, fetched once from the
 * performance endpoint each time the view is created.
 */
public class IncomeFragment extends Fragment {
	public SharedPreferences sp;
    /**
     * Each field is bound in onCreateView to the view with the same id in fragment_income, and is
     * filled in only by the response callback in jsonData.
     */
    private TextView first11,first12,first13;
    private TextView first21,first22,first23;
    private TextView first31,first32,first33;
    private TextView second11,second12;
    private TextView second21,second22;
    private TextView second31,second32;
    private TextView second41,second42;
    private TextView thrid11,thrid12;
    private TextView thrid21,thrid22;
    private TextView forth11,forth12,forth13;
    private TextView forth21,forth22,forth23;
    private TextView forth31,forth32;
    private TextView fivth11,fivth12;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated with attachToRoot false because the fragment manager attaches the
		// returned view itself.
		View view = inflater.inflate(R.layout.fragment_income, container, false);
		// The "User" preferences supply the user_id that is sent as uid in the request.
		sp = getActivity().getSharedPreferences("User", Context.MODE_PRIVATE);
        
        first11 = (TextView) view.findViewById(R.id.first11);
        first12 = (TextView) view.findViewById(R.id.first12);
        first13 = (TextView) view.findViewById(R.id.first13);
        first21 = (TextView) view.findViewById(R.id.first21);
        first22 = (TextView) view.findViewById(R.id.first22);
        first23 = (TextView) view.findViewById(R.id.first23);
        first31 = (TextView) view.findViewById(R.id.first31);
        first32 = (TextView) view.findViewById(R.id.first32);
        first33 = (TextView) view.findViewById(R.id.first33);
        second11 = (TextView) view.findViewById(R.id.second11);
        second12 = (TextView) view.findViewById(R.id.second12);
        second21 = (TextView) view.findViewById(R.id.second21);
        second22 = (TextView) view.findViewById(R.id.second22);
        second31 = (TextView) view.findViewById(R.id.second31);
        second32 = (TextView) view.findViewById(R.id.second32);
        second41 = (TextView) view.findViewById(R.id.second41);
        second42 = (TextView) view.findViewById(R.id.second42);
        thrid11 = (TextView) view.findViewById(R.id.thrid11);
        thrid12 = (TextView) view.findViewById(R.id.thrid12);
        thrid21 = (TextView) view.findViewById(R.id.thrid21);
        thrid22 = (TextView) view.findViewById(R.id.thrid22);
        forth11 = (TextView) view.findViewById(R.id.forth11);
        forth12 = (TextView) view.findViewById(R.id.forth12);
        forth13 = (TextView) view.findViewById(R.id.forth13);
        forth21 = (TextView) view.findViewById(R.id.forth21);
        forth22 = (TextView) view.findViewById(R.id.forth22);
        forth23 = (TextView) view.findViewById(R.id.forth23);
        forth31 = (TextView) view.findViewById(R.id.forth31);
        forth32 = (TextView) view.findViewById(R.id.forth32);
        fivth11 = (TextView) view.findViewById(R.id.fivth11);
        fivth12 = (TextView) view.findViewById(R.id.fivth12);
        
        
        // This must run after every findViewById above, because the response callback writes
        // straight into these fields. It runs on each onCreateView, so recreating the view sends a
        // fresh request.
        jsonData();
		return view;
	}
	
	 /**
	  * Posts one request for the wage summary and fills every label from the reply. Nothing is
	  * cached, so the labels keep their layout defaults until a reply arrives.
	  */
	 private void jsonData() {
	        // Every parameter travels in the query string. If no user_id is stored, uid is sent
	        // empty rather than the request being skipped.
	        String url = AddressData.URLhead + "?c=performance&a=attendance_wages" + "&uid="
	                + sp.getString("user_id", "");
	        // This is a POST with a null body, so the server sees only the query parameters.
	        JsonObjectRequest jsonOjectRequest = new JsonObjectRequest(Request.Method.POST, url, null,
	                new Response.Listener<JSONObject>() {
	                    // Volley delivers this on the main thread, which is why the TextViews are
	                    // updated directly.
	                    @Override
	                    public void onResponse(JSONObject response) {
	    
	                        try {
	                            // Android's org.json getString coerces numbers to text, so both a
	                            // numeric 0 and the string "0" count as success.
	                            if (response.getString("errcode").equals("0")) {
	                       
	                                JSONObject json = response.optJSONObject("data");
	                                if(json==null){
	                                	 Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_SHORT).show();	
	                                }else{
	                                	// All values are read before any label is set. If a single
	                                	// listed key is missing, getString throws and the catch
	                                	// below is reached with no label changed, so the screen is
	                                	// never partly filled.
	                                	JSONObject attendance_wages = json.getJSONObject("attendance_wages");
	                                	String m1 = attendance_wages.getString("yingchuqin").toString();
	                                	String m2 = attendance_wages.getString("yichuqin").toString();
	                                	String m3 = attendance_wages.getString("rate").toString();
	                                	String m4 = attendance_wages.getString("chidao_zaotui").toString();
	                                	String m5 = attendance_wages.getString("shijia").toString();
	                                	String m6 = attendance_wages.getString("kuaanggong").toString();
	                                	String m7 = attendance_wages.getString("kaoqingongzi").toString();
	                                	String m8 = attendance_wages.getString("yujigongzi").toString();
	                                	String m9 = attendance_wages.getString("koukuan").toString();
	                                	
	                                	// Every key read from commission must be present,
	                                	// including those whose value is not kept. A missing one
	                                	// aborts the whole update just like the other sections.
	                                	JSONObject commission = json.getJSONObject("commission");
	                                	String n1 = commission.getString("salesman_money").toString();
	                                	String n2 = commission.getString("yewuyuan_ticheng").toString();
	                                	commission.getString("salesman_out").toString();
	                                	String n4 = commission.getString("zhuguan_money").toString();
	                                	String n5 = commission.getString("zhuguan_ticheng").toString();
	                                	commission.getString("zhuguan_out").toString();
	                                	String n7 = commission.getString("jingli_money").toString();
	                                	String n8 = commission.getString("jingli_ticheng").toString();
	                                	commission.getString("jingli_out").toString();
	                                	String n10 = commission.getString("all_money").toString();
	                                	String n11 = commission.getString("all_ticheng").toString();
	                                	commission.getString("all_out").toString();
	                                	
	                                	JSONObject wages_list = json.getJSONObject("wages_list");
	                                	String o1 = wages_list.getString("jixiao_predict").toString();
	                                	String o2 = wages_list.getString("jixiao_standard").toString();
	                                	String o3 = wages_list.getString("jixiao_sale").toString();
	                                	String o4 = wages_list.getString("jixiao_salary").toString();
	                                	String o5 = wages_list.getString("rewards").toString();
	                                	String o6 = wages_list.getString("sanctions").toString();
	                                	String o7 = wages_list.getString("qita_sanctions").toString();
	                                	String o8 = wages_list.getString("total_predict").toString();
	                                	String o9 = wages_list.getString("total_salary").toString();
	                                	String d1 = wages_list.getString("shebao").toString();
	                                	String d2 = wages_list.getString("quanqin").toString();
	                                	String d3 = wages_list.getString("gongling").toString();
	                                	String d4 = wages_list.getString("suodeshui").toString();
	                                	String d5 = wages_list.getString("buzhu").toString();
	                                	
	                                	  // org.json returns the text "null" for a JSON null, so
	                                	  // both that and an empty value are shown as blank. For
	                                	  // example, shebao null gives "社保:", while "300" gives
	                                	  // "社保:300".
	                                	  if (TextUtils.isEmpty(d1)||"null".equals(d1)) {
	                                		  d1="";
	                                 	 } 
	                                  if (TextUtils.isEmpty(d2)||"null".equals(d2)) {
	                                	  d2="";
	                                   }
	                                  if (TextUtils.isEmpty(d3)||"null".equals(d3)) {
	                                	  d3="";
	                                   }
	                                  if (TextUtils.isEmpty(d4)||"null".equals(d4)) {
	                                	  d4="";
	                                   }
	                                  if (TextUtils.isEmpty(d5)||"null".equals(d5)) {
	                                	  d5="";
	                                   }
	                                	
	                                	// The attendance values get the same blanking as the
	                                	// deduction values above. Each label prefix below is shown
	                                	// even when its value is blank.
	                                	if (TextUtils.isEmpty(m1)||"null".equals(m1)) {
	                                		m1="";
	                                	} 
	                                	if (TextUtils.isEmpty(m2)||"null".equals(m2)) {
	                                		m2="";
	                                	} 
	                                	if (TextUtils.isEmpty(m3)||"null".equals(m3)) {
	                                		m3="";
	                                	} 
	                                	if (TextUtils.isEmpty(m4)||"null".equals(m4)) {
	                                		m4="";
	                                	} 
	                                	if (TextUtils.isEmpty(m5)||"null".equals(m5)) {
	                                		m5="";
	                                	} 
	                                	if (TextUtils.isEmpty(m6)||"null".equals(m6)) {
	                                		m6="";
	                                	} 
	                                	if (TextUtils.isEmpty(m7)||"null".equals(m7)) {
	                                		m7="";
	                                	} 
	                                	if (TextUtils.isEmpty(m8)||"null".equals(m8)) {
	                                		m8="";
	                                	} 
	                                	if (TextUtils.isEmpty(m9)||"null".equals(m9)) {
	                                		m9="";
	                                	} 
	                                	
	                                	// Only the commission values that are displayed are
	                                	// normalised here.
	                                	if (TextUtils.isEmpty(n1)||"null".equals(n1)) {
	                                		n1="";
	                                	} 
	                                	if (TextUtils.isEmpty(n2)||"null".equals(n2)) {
	                                		n2="";
	                                	} 
	                                	if (TextUtils.isEmpty(n4)||"null".equals(n4)) {
	                                		n4="";
	                                	} 
	                                	if (TextUtils.isEmpty(n5)||"null".equals(n5)) {
	                                		n5="";
	                                	} 
	                                	if (TextUtils.isEmpty(n7)||"null".equals(n7)) {
	                                		n7="";
	                                	} 
	                                	if (TextUtils.isEmpty(n8)||"null".equals(n8)) {
	                                		n8="";
	                                	} 
	                                	if (TextUtils.isEmpty(n10)||"null".equals(n10)) {
	                                		n10="";
	                                	} 
	                                	if (TextUtils.isEmpty(n11)||"null".equals(n11)) {
	                                		n11="";
	                                	} 
	                                	if (TextUtils.isEmpty(o1)||"null".equals(o1)) {
	                                		o1="";
	                                	} 
	                                	if (TextUtils.isEmpty(o2)||"null".equals(o2)) {
	                                		o2="";
	                                	} 
	                                	if (TextUtils.isEmpty(o3)||"null".equals(o3)) {
	                                		o3="";
	                                	} 
	                                	if (TextUtils.isEmpty(o4)||"null".equals(o4)) {
	                                		o4="";
	                                	} 
	                                	if (TextUtils.isEmpty(o5)||"null".equals(o5)) {
	                                		o5="";
	                                	} 
	                                	if (TextUtils.isEmpty(o6)||"null".equals(o6)) {
	                                		o6="";
	                                	} 
	                                	if (TextUtils.isEmpty(o7)||"null".equals(o7)) {
	                                		o7="";
	                                	} 
	                                	if (TextUtils.isEmpty(o8)||"null".equals(o8)) {
	                                		o8="";
	                                	} 
	                                	if (TextUtils.isEmpty(o9)||"null".equals(o9)) {
	                                		o9="";
	                                	} 
	                                	
	                                	//出勤情况
	                                	first11.setText("本月应出勤:"+m1);
	                                	first12.setText("已出勤:"+m2);
	                                	first13.setText("达成率:"+m3);
	                                	first21.setText("迟到/早退:"+m4);
	                                	first22.setText("事假:"+m5);
	                                	first23.setText("旷工:"+m6);
	                                	first31.setText("工资标准:"+m7);
	                                	first32.setText("应发工资:"+m8);
	                                	first33.setText("扣款:"+m9);
	                                	//第二栏
	                                	second11.setText("本月业绩:"+n1);
	                                	second12.setText("提成金额:"+n2);
	                                	second21.setText("本月业绩:"+n4);
	                                	second22.setText("提成金额:"+n5);
	                                	second31.setText("本月业绩:"+n7);
	                                	second32.setText("提成金额:"+n8);
	                                	second41.setText("业绩合计:"+n10);
	                                	second42.setText("提成合计:"+n11);
	                                	//第三栏
	                                	thrid11.setText("业绩KPI标准:"+o2);
	                                	thrid12.setText("绩效KPI标准:"+o3);
	                                	thrid21.setText("应发业绩工资:"+o4);
	                                	thrid22.setText("应发绩效工资:"+o1);
	                                	//第四栏
	                                	forth11.setText("奖励:"+o5);
	                                	forth12.setText("扣款:"+o6);
	                                	forth13.setText("其它扣款:"+o7);
	                                	forth21.setText("社保:"+d1);
	                                	forth22.setText("全勤:"+d2);
	                                	forth23.setText("工龄:"+d3);
	                                	forth31.setText("所得税:"+d4);
	                                	forth32.setText("补助:"+d5);
	                                	//第五栏
	                                	fivth12.setText("应发工资:"+o9);
	                                	fivth11.setText("工资标准:"+o8);
	                                }

	                            } else {
	                                // Any nonzero errcode closes the hosting activity, and the
	                                // server's errorMessage is then shown as a toast. A missing
	                                // errorMessage throws and is caught below.
	                                if (getActivity() != null) {
	                                    getActivity().finish();
	                                    Toast.makeText(getActivity(), response.getString("errorMessage"), Toast.LENGTH_SHORT).show();
	                                }
	                            }
	                        } catch (JSONException e) {
	                            // A malformed or incomplete reply is only logged, so the user sees
	                            // the unchanged layout with no toast.
	                            e.printStackTrace();
	                        }

	                    }
	                }, new Response.ErrorListener() {
	                    @Override
	                    public void onErrorResponse(VolleyError arg0) {
	                        // A network or HTTP failure leaves the labels untouched. The user is
	                        // only asked to reload, and no retry is scheduled here.
	                        arg0.printStackTrace();
	                        if (getActivity() != null) {
	                            Toast.makeText(getActivity(), "请重新加载数据", Toast.LENGTH_SHORT).show();
	                        }
	                    }
	                });
	        // Tagging with this key lets the shared queue cancel the request in bulk through
	        // Volley's cancelAll(tag).
	        jsonOjectRequest.setTag("pswjsonDataall");
	        // The request goes through the application-wide queue, so it can still complete after
	        // this fragment's view is gone.
	        Myapplication.getHttpQueues().add(jsonOjectRequest);
	    }
	   
}
