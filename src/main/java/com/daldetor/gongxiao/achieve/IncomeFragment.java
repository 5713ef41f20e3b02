/*
 * Fetches the logged-in user's attendance, commission and salary figures and shows them as
 * labelled text in a grid of TextViews. onCreateView inflates the layout, opens the "User"
 * preferences and binds every view, then calls jsonData. jsonData builds a POST request carrying
 * the stored user_id and queues it. The success listener reads three nested JSON objects, blanks
 * out empty or literal "null" values, and writes "label:value" text into the views. The views must
 * be bound before jsonData runs, because the listener writes to the fields without checking them.
 */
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
 * Fragment with no arguments or saved state; its content comes entirely from one network response
 * per view creation.
 */
public class IncomeFragment extends Fragment {
	/**
	 * Opened in onCreateView; jsonData reads "user_id" from it, so it must be assigned before the
	 * request is built.
	 */
	public SharedPreferences sp;
    /**
     * View fields are named by section and then row and column: first is attendance, second is
     * commission, thrid is KPI, forth is bonuses and deductions, and fivth is totals. For example,
     * first23 is row 2, column 3 of the attendance section.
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
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_income, container, false);
		// MODE_PRIVATE keeps the "User" file readable only by this app; the same file name must be
		// used wherever user_id is written.
		sp = getActivity().getSharedPreferences("User", Context.MODE_PRIVATE);
        
        // Each id must exist in fragment_income, or findViewById returns null and the later
        // setText call in the response listener throws.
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
        
        
        // Runs after every view is bound, so a response can never reach an unassigned field. Each
        // recreation of the view issues a fresh request.
        jsonData();
		return view;
	}
	
	 /**
	  * Builds the request URL, registers a success listener that fills the views and an error
	  * listener that shows a toast, and queues the request. It returns at once; the results arrive
	  * later through the listeners.
	  */
	 private void jsonData() {
	        // All parameters travel in the query string; for user_id "42" the suffix is
	        // "?c=performance&a=attendance_wages&uid=42". If no user_id is stored, the default ""
	        // yields "&uid=" with no value.
	        String url = AddressData.URLhead + "?c=performance&a=attendance_wages" + "&uid="
	                + sp.getString("user_id", "");
	        // The null third argument means the POST is sent with no JSON body.
	        JsonObjectRequest jsonOjectRequest = new JsonObjectRequest(Request.Method.POST, url, null,
	                new Response.Listener<JSONObject>() {
	                    @Override
	                    public void onResponse(JSONObject response) {
	    
	                        try {
	                            // getString throws JSONException if "errcode" is absent, which
	                            // lands in the catch below. Android's JSONObject coerces a numeric
	                            // 0 to "0", so either form counts as success.
	                            if (response.getString("errcode").equals("0")) {
	                       
	                                // optJSONObject returns null when "data" is missing, JSON null
	                                // or not an object. In that case only the toast appears and
	                                // the views keep their previous text.
	                                JSONObject json = response.optJSONObject("data");
	                                if(json==null){
	                                	 Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_SHORT).show();	
	                                }else{
	                                	// Every read below uses getString or getJSONObject, which
	                                	// throw if a key is missing. Since all reads happen before
	                                	// any setText, one missing key leaves every view
	                                	// unchanged.
	                                	JSONObject attendance_wages = json.getJSONObject("attendance_wages");
	                                	// The toString() calls are no-ops on a String. Android's
	                                	// getString turns a JSON null into the text "null", which
	                                	// is why the checks further down compare against "null".
	                                	String yingchuqin = attendance_wages.getString("yingchuqin").toString();
	                                	String yichuqin = attendance_wages.getString("yichuqin").toString();
	                                	String attendRate = attendance_wages.getString("rate").toString();
	                                	String chidaoZaotui = attendance_wages.getString("chidao_zaotui").toString();
	                                	String shijia = attendance_wages.getString("shijia").toString();
	                                	String kuanggong = attendance_wages.getString("kuaanggong").toString();
	                                	String kaoqinGongzi = attendance_wages.getString("kaoqingongzi").toString();
	                                	String yujiGongzi = attendance_wages.getString("yujigongzi").toString();
	                                	String koukuan = attendance_wages.getString("koukuan").toString();
	                                	
	                                	JSONObject commission = json.getJSONObject("commission");
	                                	String salesmanMoney = commission.getString("salesman_money").toString();
	                                	String yewuyuanTicheng = commission.getString("yewuyuan_ticheng").toString();
	                                	// The *_out values are read and discarded. The read still
	                                	// throws if a key is absent, so these keys are required
	                                	// for anything to be displayed.
	                                	commission.getString("salesman_out").toString();
	                                	String zhuguanMoney = commission.getString("zhuguan_money").toString();
	                                	String zhuguanTicheng = commission.getString("zhuguan_ticheng").toString();
	                                	commission.getString("zhuguan_out").toString();
	                                	String jingliMoney = commission.getString("jingli_money").toString();
	                                	String jingliTicheng = commission.getString("jingli_ticheng").toString();
	                                	commission.getString("jingli_out").toString();
	                                	String allMoney = commission.getString("all_money").toString();
	                                	String allTicheng = commission.getString("all_ticheng").toString();
	                                	commission.getString("all_out").toString();
	                                	
	                                	JSONObject wages_list = json.getJSONObject("wages_list");
	                                	String jixiaoPredict = wages_list.getString("jixiao_predict").toString();
	                                	String jixiaoStandard = wages_list.getString("jixiao_standard").toString();
	                                	String jixiaoSale = wages_list.getString("jixiao_sale").toString();
	                                	String jixiaoSalary = wages_list.getString("jixiao_salary").toString();
	                                	String rewards = wages_list.getString("rewards").toString();
	                                	String sanctions = wages_list.getString("sanctions").toString();
	                                	String qitaSanctions = wages_list.getString("qita_sanctions").toString();
	                                	String totalPredict = wages_list.getString("total_predict").toString();
	                                	String totalSalary = wages_list.getString("total_salary").toString();
	                                	String shebao = wages_list.getString("shebao").toString();
	                                	String quanqin = wages_list.getString("quanqin").toString();
	                                	String gongling = wages_list.getString("gongling").toString();
	                                	String suodeshui = wages_list.getString("suodeshui").toString();
	                                	String buzhu = wages_list.getString("buzhu").toString();
	                                	
	                                	  // Rule applied to every displayed value: an empty string
	                                	  // or the literal "null" becomes "". For example,
	                                	  // "shebao": null reads as "null", becomes "", and
	                                	  // forth21 shows just "社保:" with nothing after the colon.
	                                	  if (TextUtils.isEmpty(shebao)||"null".equals(shebao)) {
	                                		  shebao="";
	                                 	 } 
	                                  if (TextUtils.isEmpty(quanqin)||"null".equals(quanqin)) {
	                                	  quanqin="";
	                                   }
	                                  if (TextUtils.isEmpty(gongling)||"null".equals(gongling)) {
	                                	  gongling="";
	                                   }
	                                  if (TextUtils.isEmpty(suodeshui)||"null".equals(suodeshui)) {
	                                	  suodeshui="";
	                                   }
	                                  if (TextUtils.isEmpty(buzhu)||"null".equals(buzhu)) {
	                                	  buzhu="";
	                                   }
	                                	
	                                	// Same rule for the nine attendance values. The order of
	                                	// these checks does not matter, because each one touches
	                                	// only its own variable.
	                                	if (TextUtils.isEmpty(yingchuqin)||"null".equals(yingchuqin)) {
	                                		yingchuqin="";
	                                	} 
	                                	if (TextUtils.isEmpty(yichuqin)||"null".equals(yichuqin)) {
	                                		yichuqin="";
	                                	} 
	                                	if (TextUtils.isEmpty(attendRate)||"null".equals(attendRate)) {
	                                		attendRate="";
	                                	} 
	                                	if (TextUtils.isEmpty(chidaoZaotui)||"null".equals(chidaoZaotui)) {
	                                		chidaoZaotui="";
	                                	} 
	                                	if (TextUtils.isEmpty(shijia)||"null".equals(shijia)) {
	                                		shijia="";
	                                	} 
	                                	if (TextUtils.isEmpty(kuanggong)||"null".equals(kuanggong)) {
	                                		kuanggong="";
	                                	} 
	                                	if (TextUtils.isEmpty(kaoqinGongzi)||"null".equals(kaoqinGongzi)) {
	                                		kaoqinGongzi="";
	                                	} 
	                                	if (TextUtils.isEmpty(yujiGongzi)||"null".equals(yujiGongzi)) {
	                                		yujiGongzi="";
	                                	} 
	                                	if (TextUtils.isEmpty(koukuan)||"null".equals(koukuan)) {
	                                		koukuan="";
	                                	} 
	                                	
	                                	// The commission totals get the same treatment. The
	                                	// discarded *_out values are never checked because they
	                                	// are never shown.
	                                	if (TextUtils.isEmpty(salesmanMoney)||"null".equals(salesmanMoney)) {
	                                		salesmanMoney="";
	                                	} 
	                                	if (TextUtils.isEmpty(yewuyuanTicheng)||"null".equals(yewuyuanTicheng)) {
	                                		yewuyuanTicheng="";
	                                	} 
	                                	if (TextUtils.isEmpty(zhuguanMoney)||"null".equals(zhuguanMoney)) {
	                                		zhuguanMoney="";
	                                	} 
	                                	if (TextUtils.isEmpty(zhuguanTicheng)||"null".equals(zhuguanTicheng)) {
	                                		zhuguanTicheng="";
	                                	} 
	                                	if (TextUtils.isEmpty(jingliMoney)||"null".equals(jingliMoney)) {
	                                		jingliMoney="";
	                                	} 
	                                	if (TextUtils.isEmpty(jingliTicheng)||"null".equals(jingliTicheng)) {
	                                		jingliTicheng="";
	                                	} 
	                                	if (TextUtils.isEmpty(allMoney)||"null".equals(allMoney)) {
	                                		allMoney="";
	                                	} 
	                                	if (TextUtils.isEmpty(allTicheng)||"null".equals(allTicheng)) {
	                                		allTicheng="";
	                                	} 
	                                	// The wages_list values that were not handled above are
	                                	// normalized here. After this point no displayed variable
	                                	// can hold "null".
	                                	if (TextUtils.isEmpty(jixiaoPredict)||"null".equals(jixiaoPredict)) {
	                                		jixiaoPredict="";
	                                	} 
	                                	if (TextUtils.isEmpty(jixiaoStandard)||"null".equals(jixiaoStandard)) {
	                                		jixiaoStandard="";
	                                	} 
	                                	if (TextUtils.isEmpty(jixiaoSale)||"null".equals(jixiaoSale)) {
	                                		jixiaoSale="";
	                                	} 
	                                	if (TextUtils.isEmpty(jixiaoSalary)||"null".equals(jixiaoSalary)) {
	                                		jixiaoSalary="";
	                                	} 
	                                	if (TextUtils.isEmpty(rewards)||"null".equals(rewards)) {
	                                		rewards="";
	                                	} 
	                                	if (TextUtils.isEmpty(sanctions)||"null".equals(sanctions)) {
	                                		sanctions="";
	                                	} 
	                                	if (TextUtils.isEmpty(qitaSanctions)||"null".equals(qitaSanctions)) {
	                                		qitaSanctions="";
	                                	} 
	                                	if (TextUtils.isEmpty(totalPredict)||"null".equals(totalPredict)) {
	                                		totalPredict="";
	                                	} 
	                                	if (TextUtils.isEmpty(totalSalary)||"null".equals(totalSalary)) {
	                                		totalSalary="";
	                                	} 
	                                	
	                                	//出勤情况
	                                	first11.setText("本月应出勤:"+yingchuqin);
	                                	first12.setText("已出勤:"+yichuqin);
	                                	// The rate is shown exactly as the server sends it; no
	                                	// percent sign or rounding is added here.
	                                	first13.setText("达成率:"+attendRate);
	                                	first21.setText("迟到/早退:"+chidaoZaotui);
	                                	first22.setText("事假:"+shijia);
	                                	first23.setText("旷工:"+kuanggong);
	                                	// The column 3 values of this row come from kaoqingongzi,
	                                	// yujigongzi and koukuan in attendance_wages.
	                                	first31.setText("工资标准:"+kaoqinGongzi);
	                                	first32.setText("应发工资:"+yujiGongzi);
	                                	first33.setText("扣款:"+koukuan);
	                                	//第二栏
	                                	second11.setText("本月业绩:"+salesmanMoney);
	                                	second12.setText("提成金额:"+yewuyuanTicheng);
	                                	// Rows 1 to 3 of this section use identical labels and are
	                                	// filled from the salesman, zhuguan and jingli fields in
	                                	// that order. Only their position in the layout tells them
	                                	// apart.
	                                	second21.setText("本月业绩:"+zhuguanMoney);
	                                	second22.setText("提成金额:"+zhuguanTicheng);
	                                	second31.setText("本月业绩:"+jingliMoney);
	                                	second32.setText("提成金额:"+jingliTicheng);
	                                	// Row 4 holds all_money and all_ticheng straight from the
	                                	// server; no sum is computed on the client.
	                                	second41.setText("业绩合计:"+allMoney);
	                                	second42.setText("提成合计:"+allTicheng);
	                                	//第三栏
	                                	thrid11.setText("业绩KPI标准:"+jixiaoStandard);
	                                	// Mapping in this section: column 1 of row 1 takes
	                                	// jixiao_standard, column 2 of row 1 takes jixiao_sale,
	                                	// column 1 of row 2 takes jixiao_salary, and column 2 of
	                                	// row 2 takes jixiao_predict.
	                                	thrid12.setText("绩效KPI标准:"+jixiaoSale);
	                                	thrid21.setText("应发业绩工资:"+jixiaoSalary);
	                                	thrid22.setText("应发绩效工资:"+jixiaoPredict);
	                                	//第四栏
	                                	forth11.setText("奖励:"+rewards);
	                                	// This deduction comes from wages_list.sanctions, separate
	                                	// from the attendance koukuan shown in first33.
	                                	forth12.setText("扣款:"+sanctions);
	                                	forth13.setText("其它扣款:"+qitaSanctions);
	                                	// The shebao through buzhu values were normalized in the
	                                	// first block of checks, before the attendance fields.
	                                	forth21.setText("社保:"+shebao);
	                                	forth22.setText("全勤:"+quanqin);
	                                	forth23.setText("工龄:"+gongling);
	                                	forth31.setText("所得税:"+suodeshui);
	                                	forth32.setText("补助:"+buzhu);
	                                	//第五栏
	                                	fivth12.setText("应发工资:"+totalSalary);
	                                	// fivth11 is set after fivth12. The order has no effect,
	                                	// because each call writes a different view.
	                                	fivth11.setText("工资标准:"+totalPredict);
	                                }

	                            } else {
	                                // A non-zero errcode closes the host activity. The null check
	                                // covers a fragment that was detached before the response
	                                // arrived. getActivity() stays non-null after finish(), so the
	                                // toast can still be shown.
	                                if (getActivity() != null) {
	                                    getActivity().finish();
	                                    // If "errorMessage" is missing, getString throws after
	                                    // finish() has already run, so the activity closes without
	                                    // a toast.
	                                    Toast.makeText(getActivity(), response.getString("errorMessage"), Toast.LENGTH_SHORT).show();
	                                }
	                            }
	                        } catch (JSONException e) {
	                            // Parse failures are only logged; the user sees no message and the
	                            // views keep whatever text they had.
	                            e.printStackTrace();
	                        }

	                    }
	                }, new Response.ErrorListener() {
	                    @Override
	                    public void onErrorResponse(VolleyError arg0) {
	                        // Called for network failures, HTTP error statuses and responses that
	                        // are not valid JSON. The stack trace goes only to the log.
	                        arg0.printStackTrace();
	                        // The response can arrive after the fragment has detached, when there
	                        // is no context for the toast.
	                        if (getActivity() != null) {
	                            Toast.makeText(getActivity(), "请重新加载数据", Toast.LENGTH_SHORT).show();
	                        }
	                    }
	                });
	        // The tag lets the queue cancel this request by that exact string; only a cancel call
	        // with the same tag affects it.
	        jsonOjectRequest.setTag("pswjsonDataall");
	        // Queuing the request starts it asynchronously on the queue that
	        // Myapplication.getHttpQueues returns, and both listeners are called back later.
	        Myapplication.getHttpQueues().add(jsonOjectRequest);
	    }
	   
}
