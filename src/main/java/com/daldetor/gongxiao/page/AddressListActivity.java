/*
 * Shows the signed-in user's saved shipping addresses and lets them pick one and submit it as the
 * default, delete one with a long press, or open the add-address screen. Loading goes through
 * mHandler: onCreate posts message 1 from a pool thread, the handler calls addressList, and
 * onRestart calls addressList again. Each list response builds a fresh adapter and a fresh
 * item-click listener. The current choice lives in addID, the Selected* fields and is_invalid,
 * which a row tap fills, or, while clickitem is -1, the drawing of the default row.
 * SelectedAddress reads those fields to post the choice.
 */
package com.daldetor.gongxiao.page;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.DistrictData;
import com.daldetor.gongxiao.httpdate.MyThreadPool;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.httpdate.ProviceData;
import com.daldetor.gongxiao.page.Bean.AddressListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak") public class AddressListActivity extends BaseActivity {

  private RelativeLayout lladdAddress;
  private ListView addresslist;
  private ImageButton addresslistbtn;
  private Button addAddressBtn;
  /**
   * Position of the last tapped row, or -1 when no row has been tapped since start or since the
   * last delete. getView uses it to pick the highlighted row. addressList does not reset it, so
   * after the reload in onRestart the same position keeps the highlight and the Selected* fields
   * keep the earlier values.
   */
  private int clickitem = -1;
  /**
   * Read from the "User" preferences in onCreate with default "0" and appended to adrlistUrl; the
   * delete and submit requests read user_id again, with default "".
   */
  String userId = "";
  List<AddressListBean> adrListBean;
  String adrlistUrl = AddressData.URLhead + "index.php?c=user&a=useradrlist&uid=";
  String subUrl = AddressData.URLhead + "index.php?c=user&a=useradradd";
  String deleteUrl = AddressData.URLhead + "index.php?c=user&a=userdeladr";
  /**
   * Id of the chosen address, sent as address_id by SelectedAddress.
   */
  String addID = "";
  /**
   * Province, city and district hold the codes stored in the bean, not the names shown on screen;
   * D, Name and Num hold the street address, consignee and phone shown in the row.
   */
  String SelectedP = "";
  String SelectedC = "";
  String SelectedA = "";
  String SelectedD = "";
  String SelectedName = "";
  String SelectedNum = "";
  /**
   * "1" marks the chosen address as incomplete and stops SelectedAddress from sending; "" (after a
   * delete) lets it through.
   */
  String is_invalid = "";


  SharedPreferences pref;
  SharedPreferences.Editor edtior;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.setContentView(R.layout.addresslist);
    AppClose.getInstance().addActivity(this);
    initview();

    // pref and edtior are shared by every listener set below and by SelectedAddress.
    pref = getSharedPreferences("User", Context.MODE_PRIVATE);
    edtior = pref.edit();
    userId = pref.getString("user_id", "0");

    // 异步加载数据
    MyThreadPool.submit(new Runnable() {
      public void run() {
        Message message = new Message();
        message.what = 1;
        mHandler.sendMessage(message);
      }
    });

    // 添加收货地址
    lladdAddress.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("from", "AddressListActivity");
        // The add* keys, addedit and adrId are removed only when addname is stored. commit writes
        // them synchronously, so the removal is done before AddAddressActivity starts.
        if (!pref.getString("addname", "0").equals("0")) {
          edtior.remove("addname");
          edtior.remove("addphone");
          edtior.remove("addcityP");
          edtior.remove("addcityC");
          edtior.remove("addcityA");
          edtior.remove("addedit");
          edtior.remove("adrId");
          edtior.commit();
        }
        intent.setClass(AddressListActivity.this, AddAddressActivity.class);
        startActivity(intent);
      }
    });

    addAddressBtn.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // SelectedName stays "" until a row is tapped or a default row is drawn, so a user with no
        // default address who taps nothing gets the "please choose" toast and no request.
        if (SelectedName.equals(""))
          Toast.makeText(AddressListActivity.this, "请选择地址", Toast.LENGTH_LONG).show();
        else
          SelectedAddress();
      }
    });

    addresslist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override public boolean onItemLongClick(AdapterView<?> arg0, final View arg1, int arg2, long arg3) {
        // The id comes from the row's address_id TextView, which getView fills from
        // bean.address_id.
        final TextView tv1 = (TextView) arg1.findViewById(R.id.address_id);// 地址ID
        AlertDialog.Builder builder = new AlertDialog.Builder(arg1.getContext());
        builder.setMessage("你确定删除吗？").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {

            String user_id = pref.getString("user_id", "");
            String id1 = tv1.getText().toString();// 地址ID
            Map<String, String> params = new HashMap<String, String>();
            params.put("uid", user_id);
            params.put("id", id1);

            JSONObject object = new JSONObject(params);

            JsonObjectRequest deleteAdd = new JsonObjectRequest(Request.Method.POST, deleteUrl, object, new Response.Listener<JSONObject>() {

              @Override public void onResponse(JSONObject arg0) {
                try {
                  // errcode "1" means failure and its errorMessage is shown; any other value
                  // counts as success. A reply missing either key throws JSONException, which is
                  // only printed.
                  String errcode = arg0.getString("errcode");
                  String errorMessage = arg0.getString("errorMessage");
                  if (errcode.equals("1")) {
                    Toast.makeText(AddressListActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                  } else {
                    // Resetting clickitem to -1 and clearing the selection lets the reload pick
                    // the default row again, so the deleted address cannot stay selected.
                    clickitem = -1;
                    addID = "";
                    SelectedName = "";
                    is_invalid = "";
                    addressList();
                  }

                } catch (JSONException e) {
                  e.printStackTrace();
                }
              }

            }, new Response.ErrorListener() {

              @Override public void onErrorResponse(VolleyError arg0) {
                Toast.makeText(AddressListActivity.this, "网络请求超时", Toast.LENGTH_LONG).show();
              }
            });
            // The tag lets the shared Volley queue cancel this request by tag.
            deleteAdd.setTag("aladeleteAddress");

            Myapplication.getHttpQueues().add(deleteAdd);
          }
        }).setNegativeButton("返回", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
            dialog.cancel();
          }
        });
        AlertDialog alert = builder.create();
        alert.show();
        // Returning true consumes the long press, so the item-click listener does not also run for
        // it.
        return true;
      }

    });

  }

  @Override protected void onRestart() {
    // Reloads whenever the activity returns to the front, for example after AddAddressActivity, so
    // the list matches the server again.
    addressList();
    super.onRestart();

  }

  @Override protected void onDestroy() {
    // The listeners and the adapter are anonymous or inner classes holding the activity; clearing
    // them drops those references.
    if (lladdAddress != null) {
      lladdAddress.setOnClickListener(null);
      lladdAddress = null;
    }
    if (addresslistbtn != null) {
      addresslistbtn.setOnClickListener(null);
      addresslistbtn = null;
    }
    if (addresslist != null) {
      addresslist.setOnItemClickListener(null);
      addresslist.setOnItemLongClickListener(null);
      addresslist.setAdapter(null);
      addresslist = null;
    }
    if (addAddressBtn != null) {
      addAddressBtn.setOnClickListener(null);
      addAddressBtn = null;
    }
    if (adrListBean != null) {
      adrListBean.clear();
      adrListBean = null;
    }
    // The adapter's list is the same object as adrListBean, already emptied and released above;
    // close then drops the adapter's own reference.
    if (addressListAdapter != null) {
      addressListAdapter.close();
      addressListAdapter = null;
    }
    userId = null;
    adrlistUrl = null;
    subUrl = null;
    deleteUrl = null;
    addID = null;
    SelectedP = null;
    SelectedC = null;
    SelectedA = null;
    SelectedD = null;
    SelectedName = null;
    SelectedNum = null;
    is_invalid = null;
    // Swapping in R.layout.a detaches the address layout's views from the window before the
    // activity is destroyed.
    this.setContentView(R.layout.a);
    super.onDestroy();
  }

  private void SelectedAddress() {
    // Posts the chosen address with is_default "1" and its address_id to the add endpoint. Every
    // value comes from the selection fields.
    String user_id = pref.getString("user_id", "");
    Map<String, String> params = new HashMap<String, String>();
    params.put("uid", user_id);
    params.put("consignee", SelectedName);
    params.put("mobile", SelectedNum);
    params.put("province", SelectedP);
    params.put("city", SelectedC);
    params.put("district", SelectedA);
    params.put("address", SelectedD);
    params.put("address_id", addID);
    params.put("is_default", "1");

    JSONObject object = new JSONObject(params);
    // is_invalid is set by a row tap or, before any tap, by the drawn default row.
    if (is_invalid.equals("1")) {
      Toast.makeText(AddressListActivity.this, "收货地址不完整，请重新选择", Toast.LENGTH_LONG).show();
    } else {
      JsonObjectRequest submitAddress = new JsonObjectRequest(Request.Method.POST, subUrl, object, new Response.Listener<JSONObject>() {

        @Override public void onResponse(JSONObject arg0) {
          try {
            String errcode = arg0.getString("errcode");
            String errorMessage = arg0.getString("errorMessage");
            // errcode "1" shows the server message and keeps the screen open; any other errcode
            // finishes the activity.
            if (errcode.equals("1")) {
              Toast.makeText(AddressListActivity.this, errorMessage, Toast.LENGTH_LONG).show();
            } else {
              finish();
            }

          } catch (JSONException e) {
            e.printStackTrace();
          }
        }

      }, new Response.ErrorListener() {

        @Override public void onErrorResponse(VolleyError arg0) {
          Toast.makeText(AddressListActivity.this, arg0.toString(), Toast.LENGTH_LONG).show();
        }
      });
      submitAddress.setTag("SelectedAddress");
      Myapplication.getHttpQueues().add(submitAddress);

    }

  }

  private void addressList() {
    JsonObjectRequest addresslistResult = new JsonObjectRequest(Request.Method.GET, adrlistUrl + userId, null, new Response.Listener<JSONObject>() {
      @Override public void onResponse(JSONObject result) {
        // A new list is built for each response. If "data" is missing or an entry lacks a key, the
        // exception is swallowed, and the rows parsed before the failure, possibly none, are still
        // shown.
        adrListBean = new ArrayList<AddressListBean>();
        try {
          JSONArray jaArray = result.getJSONArray("data");
          int jSize = jaArray.length();
          for (int i = 0; i < jSize; i++) {
            AddressListBean scBean = new AddressListBean();
            scBean.is_invalid = jaArray.getJSONObject(i).getString("is_invalid");
            scBean.consignee = jaArray.getJSONObject(i).getString("consignee");
            scBean.district = jaArray.getJSONObject(i).getString("district");
            scBean.province = jaArray.getJSONObject(i).getString("province");
            scBean.city = jaArray.getJSONObject(i).getString("city");
            scBean.address = jaArray.getJSONObject(i).getString("address");
            scBean.mobile = jaArray.getJSONObject(i).getString("mobile");
            scBean.is_default = jaArray.getJSONObject(i).getString("is_default");
            scBean.address_id = jaArray.getJSONObject(i).getString("address_id");
            adrListBean.add(scBean);
          }

        } catch (Exception e) {
        }
        // The null check skips all UI work when the response arrives after onDestroy has cleared
        // addresslist.
        addressListAdapter = new AddressListAdapter(AddressListActivity.this, adrListBean);
        if (addresslist != null) {
          addresslist.setAdapter(null);
          addresslist.setAdapter(addressListAdapter);
          addresslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
              // A tap stores the position and invalidates the list so every row is redrawn with
              // only this one highlighted. Example: tapping row 2 sets clickitem to 2, and on
              // redraw row 2 gets groupt and the rest get groupf, even the default one. The codes
              // are then copied from adrListBean at that position, and the text fields from the
              // tapped row's views.
              clickitem = arg2;
              addressListAdapter.notifyDataSetInvalidated();
              TextView view = (TextView) arg1.findViewById(R.id.adrIron);
              TextView tv = (TextView) arg1.findViewById(R.id.address_id);
              TextView tvd = (TextView) arg1.findViewById(R.id.adrTextD);
              TextView tvname = (TextView) arg1.findViewById(R.id.adrTextName);
              TextView tvnum = (TextView) arg1.findViewById(R.id.adrTextNum);
              addID = tv.getText().toString();
              SelectedP = adrListBean.get(arg2).province;
              SelectedC = adrListBean.get(arg2).city;
              SelectedA = adrListBean.get(arg2).district;
              SelectedD = tvd.getText().toString();
              SelectedName = tvname.getText().toString();
              SelectedNum = tvnum.getText().toString();
              is_invalid = adrListBean.get(arg2).is_invalid;
            }
          });
        }
      }

    }, new Response.ErrorListener() {

      @Override public void onErrorResponse(VolleyError arg0) {
        Toast.makeText(AddressListActivity.this, arg0.toString(), Toast.LENGTH_LONG).show();
      }
    });
    addresslistResult.setTag("addresslistID");
    Myapplication.getHttpQueues().add(addresslistResult);
  }

  /**
   * Created in a field initializer, so the handler binds to the looper of the thread that
   * constructs the activity. Only what == 1 does work; other values fall through to the
   * superclass.
   */
  public Handler mHandler = new Handler() {
    public void handleMessage(Message msg) {
      switch (msg.what) {
        // 显示地址列表
        case 1:
          addressList();
          break;
      }
      super.handleMessage(msg);
    }
  };

  /**
   * Inner, non-static class, so getView can read clickitem and write the activity's selection
   * fields.
   */
  public class AddressListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    public AddressListAdapter(Context context, List<AddressListBean> list) {
      mInflater = LayoutInflater.from(context);
      mlist = list;
    }

    /** 列表项 */
    private List<AddressListBean> mlist;

    /**
     * Empties and releases the list; onDestroy calls it only after the ListView's adapter has been
     * set to null.
     */
    public void close() {
      if (mlist != null) {
        mlist.clear();
        mlist = null;
      }
    }

    @Override public int getCount() {
      return mlist.size();
    }

    @Override public Object getItem(int position) {
      return mlist.get(position);
    }

    @Override public long getItemId(int position) {
      // The id is the position itself, not the address id.
      return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder viewHolder;
      // The view lookups run once per inflated row; recycled rows reuse the holder stored in the
      // view's tag.
      if (convertView == null) {
        viewHolder = new ViewHolder();
        convertView = mInflater.inflate(R.layout.addresslistitem, null);

        viewHolder.adrTextP = (TextView) convertView.findViewById(R.id.adrTextP);
        viewHolder.adrTextC = (TextView) convertView.findViewById(R.id.adrTextC);
        viewHolder.adrTextA = (TextView) convertView.findViewById(R.id.adrTextA);
        viewHolder.adrTextD = (TextView) convertView.findViewById(R.id.adrTextD);
        viewHolder.adrTextName = (TextView) convertView.findViewById(R.id.adrTextName);
        viewHolder.adrTextNum = (TextView) convertView.findViewById(R.id.adrTextNum);
        viewHolder.address_id = (TextView) convertView.findViewById(R.id.address_id);
        viewHolder.adrIron = (TextView) convertView.findViewById(R.id.adrIron);
        viewHolder.adrchooselist = (LinearLayout) convertView.findViewById(R.id.adrchooselist);

        convertView.setTag(viewHolder);
      } else {
        viewHolder = (ViewHolder) convertView.getTag();
      }
      AddressListBean bean = mlist.get(position);

      // Each table entry is {name, code}: index 1 is compared with the bean's code, and index 0
      // becomes the shown name. The scans do not stop at a match, so the last matching entry wins,
      // and an unknown code leaves the name "". Example: if bean.city equals city[7][1], cName
      // becomes city[7][0].
      String[][] province = ProviceData.Provice;
      String[][] city = AddressData.CITIES;
      String[][] district = DistrictData.District;
      String pName = "";
      String cName = "";
      String dName = "";
      int pSize = province.length;
      for (int i = 0; i < pSize; i++) {
        String code = province[i][1];
        if (code.equals(bean.province)) {
          pName = province[i][0];
        }
      }
      int cSize = city.length;
      for (int i = 0; i < cSize; i++) {
        String code = city[i][1];
        if (code.equals(bean.city)) {
          cName = city[i][0];
        }

      }
      int dSize = district.length;
      for (int i = 0; i < dSize; i++) {
        String code = district[i][1];
        if (code.equals(bean.district)) {
          dName = district[i][0];
        }

      }

      viewHolder.adrTextP.setText(pName);
      viewHolder.adrTextC.setText(cName);
      viewHolder.adrTextA.setText(dName);
      viewHolder.adrTextD.setText(bean.address);
      viewHolder.adrTextName.setText(bean.consignee);
      viewHolder.adrTextNum.setText(bean.mobile);
      viewHolder.address_id.setText(bean.address_id);

      // While clickitem is -1, drawing a default row also writes its data into the selection
      // fields; if several rows have is_default "1", the one drawn last sets the selection.
      String isDf = bean.is_default;

      // 未点击时按默认地址标记选中项，点击后按点击位置标记
      if (clickitem == -1) {
        if (isDf.equals("1")) {
          viewHolder.adrIron.setBackgroundResource(R.color.groupt);
          addID = bean.address_id;
          SelectedP = bean.province;
          SelectedC = bean.city;
          SelectedA = bean.district;
          SelectedD = bean.address;
          SelectedName = bean.consignee;
          SelectedNum = bean.mobile;
          is_invalid = bean.is_invalid;
        } else {
          viewHolder.adrIron.setBackgroundResource(R.color.groupf);
        }
      } else if (position == clickitem) {
        viewHolder.adrIron.setBackgroundResource(R.color.groupt);
      } else {
        viewHolder.adrIron.setBackgroundResource(R.color.groupf);
      }

      return convertView;
    }

  }

  static class ViewHolder {
    public TextView adrTextP;
    public TextView adrTextC;
    public TextView adrTextA;
    public TextView adrTextD;
    public TextView adrTextName;
    public TextView adrTextNum;
    public TextView address_id;
    public TextView adrIron;
    public LinearLayout adrchooselist;
  }

  /**
   * Replaced on every list response; the item-click listener invalidates whichever adapter this
   * holds at the time of the tap.
   */
  AddressListAdapter addressListAdapter;

  /**
   * Must run after setContentView, since findViewById searches the current layout; onCreate calls
   * it before the listeners below are attached to these views.
   */
  private void initview() {
    lladdAddress = (RelativeLayout) findViewById(R.id.lladdAddress);
    addresslist = (ListView) findViewById(R.id.addresslistID);
    addAddressBtn = (Button) findViewById(R.id.addAddressBtn);
    // 返回按钮
    addresslistbtn = (ImageButton) findViewById(R.id.addresslistbtn);
    // 返回按钮事件
    addresslistbtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });
  }

  // 发送退出广播并结束当前界面
  protected void myExit() {
    Intent intent = new Intent();
    // The broadcast is sent before this screen finishes, so receivers for the "ExitApp" action get
    // it even as this activity closes.
    intent.setAction("ExitApp");
    sendBroadcast(intent);
    super.finish();
  }
}
