/*
 * Fetches the signed-in user's performance figures with one Volley GET request and fills a grid of
 * 36 TextViews with them. onCreateView inflates the layout, opens the "User" preferences, binds
 * every label and only then calls jsonData, because the request reads sp and the response writes
 * to the labels. The response listener reads four JSON groups, turns empty or literal "null"
 * values into empty strings, copies each group into a nine-slot array and writes the slots into
 * one block of labels. A non-zero errcode closes the host activity instead, and network failures
 * only show a toast.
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

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的业务
 */
public class BussinessFragment extends Fragment {

    /**
     * Preferences file "User", opened in onCreateView; jsonData reads its "user_id" key,
     * defaulting to an empty string when absent.
     */
    public SharedPreferences sp;

    /**
     * First block of nine labels, filled from the "total" group; the first digit picks the period
     * (1 today, 2 month, 3 yuji) and the second picks target, achieved or rate, so first23 is the
     * monthly rate.
     */
    private TextView first11;
    private TextView first12;
    private TextView first13;
    private TextView first21;
    private TextView first22;
    private TextView first23;
    private TextView first31;
    private TextView first32;
    private TextView first33;

    /**
     * Second block, same layout, filled from the "my" group.
     */
    private TextView second11;
    private TextView second12;
    private TextView second13;
    private TextView second21;
    private TextView second22;
    private TextView second23;
    private TextView second31;
    private TextView second32;
    private TextView second33;

    /**
     * Third block, same layout, filled from the "team1" group.
     */
    private TextView thrid11;
    private TextView thrid12;
    private TextView thrid13;
    private TextView thrid21;
    private TextView thrid22;
    private TextView thrid23;
    private TextView thrid31;
    private TextView thrid32;
    private TextView thrid33;

    /**
     * Fourth block, same layout, filled from the "team2" group.
     */
    private TextView forth11;
    private TextView forth12;
    private TextView forth13;
    private TextView forth21;
    private TextView forth22;
    private TextView forth23;
    private TextView forth31;
    private TextView forth32;
    private TextView forth33;

    /**
     * Each array holds nine cleaned values in the fixed order today plan/sale/rate, month
     * plan/sale/rate, yuji plan/sale/rate; they stay null until a successful response arrives.
     */
    private String[] myarrays;
    private String[] totalarrays;
    private String[] teamarrays;
    private String[] erteamarrays;

    /**
     * Pattern keeps at least one integer digit and exactly two decimals, so 0.5 formats as "0.50"
     * and 12.345 rounds to two places.
     */
    private DecimalFormat df = new DecimalFormat("######0.00");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is not attached here (false); the fragment manager attaches the returned view
        // itself.
        View v = inflater.inflate(R.layout.fragment_bussiness, container, false);
        // Must be set before jsonData, which builds the request URL from the stored user id.
        sp = getActivity().getSharedPreferences("User", Context.MODE_PRIVATE);

        // All labels are bound before the request is sent, since the response listener writes to
        // these fields directly.
        first11 = (TextView) v.findViewById(R.id.first11);
        first12 = (TextView) v.findViewById(R.id.first12);
        first13 = (TextView) v.findViewById(R.id.first13);
        first21 = (TextView) v.findViewById(R.id.first21);
        first22 = (TextView) v.findViewById(R.id.first22);
        first23 = (TextView) v.findViewById(R.id.first23);
        first31 = (TextView) v.findViewById(R.id.first31);
        first32 = (TextView) v.findViewById(R.id.first32);
        first33 = (TextView) v.findViewById(R.id.first33);

        second11 = (TextView) v.findViewById(R.id.second11);
        second12 = (TextView) v.findViewById(R.id.second12);
        second13 = (TextView) v.findViewById(R.id.second13);
        second21 = (TextView) v.findViewById(R.id.second21);
        second22 = (TextView) v.findViewById(R.id.second22);
        second23 = (TextView) v.findViewById(R.id.second23);
        second31 = (TextView) v.findViewById(R.id.second31);
        second32 = (TextView) v.findViewById(R.id.second32);
        second33 = (TextView) v.findViewById(R.id.second33);

        thrid11 = (TextView) v.findViewById(R.id.thrid11);
        thrid12 = (TextView) v.findViewById(R.id.thrid12);
        thrid13 = (TextView) v.findViewById(R.id.thrid13);
        thrid21 = (TextView) v.findViewById(R.id.thrid21);
        thrid22 = (TextView) v.findViewById(R.id.thrid22);
        thrid23 = (TextView) v.findViewById(R.id.thrid23);
        thrid31 = (TextView) v.findViewById(R.id.thrid31);
        thrid32 = (TextView) v.findViewById(R.id.thrid32);
        thrid33 = (TextView) v.findViewById(R.id.thrid33);

        forth11 = (TextView) v.findViewById(R.id.forth11);
        forth12 = (TextView) v.findViewById(R.id.forth12);
        forth13 = (TextView) v.findViewById(R.id.forth13);
        forth21 = (TextView) v.findViewById(R.id.forth21);
        forth22 = (TextView) v.findViewById(R.id.forth22);
        forth23 = (TextView) v.findViewById(R.id.forth23);
        forth31 = (TextView) v.findViewById(R.id.forth31);
        forth32 = (TextView) v.findViewById(R.id.forth32);
        forth33 = (TextView) v.findViewById(R.id.forth33);

        // The request goes out on every view creation, so recreating the view fetches the figures
        // again.
        jsonData();

        return v;

    }

    /**
     * 获取网络数据
     */
    private void jsonData() {
        // URL is the base address plus a fixed performance/yeji_trace query and the user id; a
        // missing id still produces "&uid=" with an empty value.
        String URLall = AddressData.URLhead + "?c=performance&a=yeji_trace" + "&uid=" + sp.getString("user_id", "");
        // GET with no request body; the first listener handles any parsed JSON reply, the second
        // handles transport or HTTP errors.
        JsonObjectRequest jsonRequestall = new JsonObjectRequest(Request.Method.GET, URLall, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Only the string "0" counts as success; org.json's getString turns a numeric
                    // 0 into "0" as well, and a missing errcode throws and lands in the catch
                    // below.
                    if (response.getString("errcode").equals("0")) {
                        // optJSONObject gives null when "data" is absent or is not an object, e.g.
                        // JSON null or an array, which shows the "no data" toast instead of
                        // filling labels.
                        JSONObject data = response.optJSONObject("data");
                        if (data == null) {
                            Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_SHORT).show();
                        } else {
                            // Each getJSONObject throws if its group is missing; because every
                            // read happens before the first setText, any missing group or key
                            // leaves all 36 labels untouched.
                            JSONObject myData = data.getJSONObject("my");//我的业绩
                            JSONObject totalData = data.getJSONObject("total"); //总业绩
                            JSONObject team1Data = data.getJSONObject("team1");//一级团队业绩
                            JSONObject team2Data = data.getJSONObject("team2");//二级团队业绩

                            // getString turns numbers into text, e.g. 1200 becomes "1200" and 0.85
                            // becomes "0.85", and a JSON null becomes the four-letter string
                            // "null", which the checks below clear.
                            String my1 = myData.getString("today_plan").toString();
                            String my2 = myData.getString("today_sale").toString();
                            String my3 = myData.getString("today_rate").toString();
                            String my4 = myData.getString("months_plan").toString();
                            String my5 = myData.getString("months_sale").toString();
                            String my6 = myData.getString("months_rate").toString();
                            String my7 = myData.getString("yuji_plan").toString();
                            String my8 = myData.getString("yuji_sale").toString();
                            String my9 = myData.getString("yuji_rate").toString();

                            // Same nine keys read from the overall group.
                            String total1 = totalData.getString("today_plan").toString();
                            String total2 = totalData.getString("today_sale").toString();
                            String total3 = totalData.getString("today_rate").toString();
                            String total4 = totalData.getString("months_plan").toString();
                            String total5 = totalData.getString("months_sale").toString();
                            String total6 = totalData.getString("months_rate").toString();
                            String total7 = totalData.getString("yuji_plan").toString();
                            String total8 = totalData.getString("yuji_sale").toString();
                            String total9 = totalData.getString("yuji_rate").toString();

                            // Same nine keys read from the first-level team group.
                            String team1 = team1Data.getString("today_plan").toString();
                            String team2 = team1Data.getString("today_sale").toString();
                            String team3 = team1Data.getString("today_rate").toString();
                            String team4 = team1Data.getString("months_plan").toString();
                            String team5 = team1Data.getString("months_sale").toString();
                            String team6 = team1Data.getString("months_rate").toString();
                            String team7 = team1Data.getString("yuji_plan").toString();
                            String team8 = team1Data.getString("yuji_sale").toString();
                            String team9 = team1Data.getString("yuji_rate").toString();

                            // Same nine keys read from the second-level team group.
                            String erteam1 = team2Data.getString("today_plan").toString();
                            String erteam2 = team2Data.getString("today_sale").toString();
                            String erteam3 = team2Data.getString("today_rate").toString();
                            String erteam4 = team2Data.getString("months_plan").toString();
                            String erteam5 = team2Data.getString("months_sale").toString();
                            String erteam6 = team2Data.getString("months_rate").toString();
                            String erteam7 = team2Data.getString("yuji_plan").toString();
                            String erteam8 = team2Data.getString("yuji_sale").toString();
                            String erteam9 = team2Data.getString("yuji_rate").toString();

                            // Empty and literal "null" values become "", so a label shows only its
                            // caption, e.g. "达成:" rather than "达成:null"; the same rule is applied
                            // to all 36 values.
                            if (TextUtils.isEmpty(my1) || "null".equals(my1)) {
                                my1 = "";
                            }
                            if (TextUtils.isEmpty(my2) || "null".equals(my2)) {
                                my2 = "";
                            }
                            if (TextUtils.isEmpty(my3) || "null".equals(my3)) {
                                my3 = "";
                            }
                            if (TextUtils.isEmpty(my4) || "null".equals(my4)) {
                                my4 = "";
                            }
                            if (TextUtils.isEmpty(my5) || "null".equals(my5)) {
                                my5 = "";
                            }
                            if (TextUtils.isEmpty(my6) || "null".equals(my6)) {
                                my6 = "";
                            }
                            if (TextUtils.isEmpty(my7) || "null".equals(my7)) {
                                my7 = "";
                            }
                            if (TextUtils.isEmpty(my8) || "null".equals(my8)) {
                                my8 = "";
                            }
                            if (TextUtils.isEmpty(my9) || "null".equals(my9)) {
                                my9 = "";
                            }

                            // Same cleanup for the nine overall values.
                            if (TextUtils.isEmpty(total1) || "null".equals(total1)) {
                                total1 = "";
                            }
                            if (TextUtils.isEmpty(total2) || "null".equals(total2)) {
                                total2 = "";
                            }
                            if (TextUtils.isEmpty(total3) || "null".equals(total3)) {
                                total3 = "";
                            }
                            if (TextUtils.isEmpty(total4) || "null".equals(total4)) {
                                total4 = "";
                            }
                            if (TextUtils.isEmpty(total5) || "null".equals(total5)) {
                                total5 = "";
                            }
                            if (TextUtils.isEmpty(total6) || "null".equals(total6)) {
                                total6 = "";
                            }
                            if (TextUtils.isEmpty(total7) || "null".equals(total7)) {
                                total7 = "";
                            }
                            if (TextUtils.isEmpty(total8) || "null".equals(total8)) {
                                total8 = "";
                            }
                            if (TextUtils.isEmpty(total9) || "null".equals(total9)) {
                                total9 = "";
                            }

                            // Same cleanup for the nine first-level team values.
                            if (TextUtils.isEmpty(team1) || "null".equals(team1)) {
                                team1 = "";
                            }
                            if (TextUtils.isEmpty(team2) || "null".equals(team2)) {
                                team2 = "";
                            }
                            if (TextUtils.isEmpty(team3) || "null".equals(team3)) {
                                team3 = "";
                            }
                            if (TextUtils.isEmpty(team4) || "null".equals(team4)) {
                                team4 = "";
                            }
                            if (TextUtils.isEmpty(team5) || "null".equals(team5)) {
                                team5 = "";
                            }
                            if (TextUtils.isEmpty(team6) || "null".equals(team6)) {
                                team6 = "";
                            }
                            if (TextUtils.isEmpty(team7) || "null".equals(team7)) {
                                team7 = "";
                            }
                            if (TextUtils.isEmpty(team8) || "null".equals(team8)) {
                                team8 = "";
                            }
                            if (TextUtils.isEmpty(team9) || "null".equals(team9)) {
                                team9 = "";
                            }

                            // Same cleanup for the nine second-level team values.
                            if (TextUtils.isEmpty(erteam1) || "null".equals(erteam1)) {
                                erteam1 = "";
                            }
                            if (TextUtils.isEmpty(erteam2) || "null".equals(erteam2)) {
                                erteam2 = "";
                            }
                            if (TextUtils.isEmpty(erteam3) || "null".equals(erteam3)) {
                                erteam3 = "";
                            }
                            if (TextUtils.isEmpty(erteam4) || "null".equals(erteam4)) {
                                erteam4 = "";
                            }
                            if (TextUtils.isEmpty(erteam5) || "null".equals(erteam5)) {
                                erteam5 = "";
                            }
                            if (TextUtils.isEmpty(erteam6) || "null".equals(erteam6)) {
                                erteam6 = "";
                            }
                            if (TextUtils.isEmpty(erteam7) || "null".equals(erteam7)) {
                                erteam7 = "";
                            }
                            if (TextUtils.isEmpty(erteam8) || "null".equals(erteam8)) {
                                erteam8 = "";
                            }
                            if (TextUtils.isEmpty(erteam9) || "null".equals(erteam9)) {
                                erteam9 = "";
                            }

                            // Array positions carry meaning: indexes 0-2 are today, 3-5 the month,
                            // 6-8 yuji; the setText calls below depend on this order.
                            myarrays = new String[]{my1,
                                    my2,
                                    my3,
                                    my4,
                                    my5,
                                    my6,
                                    my7,
                                    my8,
                                    my9};
                            totalarrays = new String[]{total1,
                                    total2,
                                    total3,
                                    total4,
                                    total5,
                                    total6,
                                    total7,
                                    total8,
                                    total9};
                            teamarrays = new String[]{team1,
                                    team2,
                                    team3,
                                    team4,
                                    team5,
                                    team6,
                                    team7,
                                    team8,
                                    team9};
                            erteamarrays = new String[]{erteam1,
                                    erteam2, erteam3, erteam4, erteam5,
                                    erteam6, erteam7, erteam8, erteam9};

                            // Index i goes to row i/3+1 and column i%3+1, e.g. totalarrays[5]
                            // (months_rate) lands in first23 with the caption "达成率:".
                            first11.setText("今日目标:" + totalarrays[0]);
                            first12.setText("达成:" + totalarrays[1]);
                            first13.setText("达成率:" + totalarrays[2]);
                            first21.setText("本月目标:" + totalarrays[3]);
                            first22.setText("达成:" + totalarrays[4]);
                            first23.setText("达成率:" + totalarrays[5]);
                            first31.setText("月预计:" + totalarrays[6]);
                            first32.setText("达成:" + totalarrays[7]);
                            first33.setText("达成率:" + totalarrays[8]);

                            // The second block shows the user's own figures, though "my" is the
                            // first group read above.
                            second11.setText("今日目标:" + myarrays[0]);
                            second12.setText("达成:" + myarrays[1]);
                            second13.setText("达成率:" + myarrays[2]);
                            second21.setText("本月目标:" + myarrays[3]);
                            second22.setText("达成:" + myarrays[4]);
                            second23.setText("达成率:" + myarrays[5]);
                            second31.setText("月预计:" + myarrays[6]);
                            second32.setText("达成:" + myarrays[7]);
                            second33.setText("达成率:" + myarrays[8]);

                            // The third block shows the first-level team figures.
                            thrid11.setText("今日目标:" + teamarrays[0]);
                            thrid12.setText("达成:" + teamarrays[1]);
                            thrid13.setText("达成率:" + teamarrays[2]);
                            thrid21.setText("本月目标:" + teamarrays[3]);
                            thrid22.setText("达成:" + teamarrays[4]);
                            thrid23.setText("达成率:" + teamarrays[5]);
                            thrid31.setText("月预计:" + teamarrays[6]);
                            thrid32.setText("达成:" + teamarrays[7]);
                            thrid33.setText("达成率:" + teamarrays[8]);

                            // The fourth block shows the second-level team figures.
                            forth11.setText("今日目标:" + erteamarrays[0]);
                            forth12.setText("达成:" + erteamarrays[1]);
                            forth13.setText("达成率:" + erteamarrays[2]);
                            forth21.setText("本月目标:" + erteamarrays[3]);
                            forth22.setText("达成:" + erteamarrays[4]);
                            forth23.setText("达成率:" + erteamarrays[5]);
                            forth31.setText("月预计:" + erteamarrays[6]);
                            forth32.setText("达成:" + erteamarrays[7]);
                            forth33.setText("达成率:" + erteamarrays[8]);

                        }

                    } else {
                        // The reply can arrive after the fragment is detached, when getActivity()
                        // is null; the method then returns without closing anything or showing a
                        // message.
                        if (getActivity() == null) {
                            return;
                        }
                        // A non-zero errcode closes the host activity and then toasts the server's
                        // "errorMessage"; if that key is absent, getString throws and the catch
                        // below only logs it.
                        getActivity().finish();
                        Toast.makeText(getActivity(), response.getString("errorMessage"), Toast.LENGTH_SHORT).show();

                    }

                } catch (JSONException e) {
                    // Any JSON error is only logged; the labels keep whatever text the layout gave
                    // them.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Covers timeouts, no connection and non-2xx replies; nothing is retried here, the
                // user only sees a prompt to reload.
                error.printStackTrace();
                // Skips the toast when the fragment is no longer attached, since there is no
                // Context to show it with.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "请重新加载数据", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The tag lets a caller cancel this request through the queue's cancelAll with the same
        // string.
        jsonRequestall.setTag("pswjsonDataall");
        // Adding to the shared queue sends the request asynchronously, so onCreateView returns
        // before any label is filled.
        Myapplication.getHttpQueues().add(jsonRequestall);

    }
}
