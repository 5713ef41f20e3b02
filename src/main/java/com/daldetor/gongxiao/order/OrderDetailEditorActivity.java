/*
 * Collects a written comment and a star rating for one instruction and posts them to the server.
 * onCreate reads three required intent extras and initView wires the rating bar, a 1000-character
 * counter and the buttons. A submit click with non-empty text calls submitDaily, which POSTs a
 * JSON body; when errcode is "0" it reloads the open OrderDetailActivity through its static
 * instance and closes. The reminder row opens ExecutePersionActivity with FLAG "222".
 */
package com.daldetor.gongxiao.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 并办信息编辑
 */
public class OrderDetailEditorActivity extends BaseActivity implements OnClickListener{
	private EditText editContent;//总结
	private TextView editNum;	 //计数	
	private RatingBar ratingBar;
	private TextView ratingBarText;
	private String instructionid;
	private String instructionuserid;
	private String ID;
	/**
	 * Sent as is if the rating bar never fires its listener; otherwise the listener replaces it
	 * with the rating times 20.
	 */
	private float pingFen = 100.0f;//评分
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_order_detail_editor);
		AppClose.getInstance().addActivity(this);
		
    	// Each extra must be present, since toString on a missing extra throws; instructionuserid
    	// is chosen by the detail screen from the instruction status.
    	instructionid = getIntent().getStringExtra("instruction_id").toString();
    	instructionuserid = getIntent().getStringExtra("instructionuserid").toString();
    	ID = getIntent().getStringExtra("ID").toString();
		
		initView();
	}

	private void initView() {
		ImageButton back = (ImageButton) findViewById(R.id.order_back);
		ratingBarText = (TextView) findViewById(R.id.patrolshop_managedailyedit_ratingBar);
		TextView tijiao = (TextView) findViewById(R.id.order_tijiao);
		TextView remindtoname = (TextView) findViewById(R.id.remindtoname);
		LinearLayout linear_reminder = (LinearLayout) findViewById(R.id.linear_reminder);
		linear_reminder.setOnClickListener(this);
		
		back.setOnClickListener(this);
		tijiao.setOnClickListener(this);
		
		//星级评分控件初始化与监听
		ratingBar = (RatingBar)findViewById(R.id.ratingBar);
		ratingBar.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,boolean fromUser) {
				// Scales the star value by 20, e.g. 3.5 stars gives 70.0 and the label shows
				// "总评分：70.0分".
				pingFen = rating*20;
				ratingBarText.setText("总评分：" + pingFen + "分");
				System.out.println("----------当前ratingBar评分：-----"+rating+" 是否手动触发："+fromUser+" 每次评分的刻度："+ratingBar.getStepSize() + "位置");
			}
		});
		editContent = (EditText) findViewById(R.id.patrolshop_managedailyedit_editContent);
		editNum = (TextView) findViewById(R.id.patrolshop_managedailyedit_editNum);
		editContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Deleting text inside afterTextChanged calls the watcher again; that second pass
				// finds the length within the limit and only updates the counter, e.g. a
				// 1005-character paste is cut to 1000 and shows "1000/1000".
				int num = 1000;
				if(s.length() > num ){
					s.delete(num, s.length());
				}
				editNum.setText(s.length() + "/" + num);
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.order_back://回退至上一页面
			finish();
			break;
		case R.id.order_tijiao:
			// Only fully empty text is refused; text made only of spaces is still submitted.
			if("".equals(editContent.getText().toString())){
				Toast.makeText(this, "尚未评论", Toast.LENGTH_SHORT).show();
			}else{
				submitDaily();
			}
			break;
		case R.id.linear_reminder:
			Intent remindto = new Intent(this,ExecutePersionActivity.class);
			remindto.putExtra("FLAG", "222");
			startActivity(remindto);
			break;
		default:
			break;
		}
	}
	/**
	 * Posts the user id, instruction id, comment text, ID and score; the score is sent as the
	 * float's text, e.g. "70.0".
	 */
	private void submitDaily() {
		String url = AddressData.URLhead+"?c=Instruction&a=insert_instruction_msg";
		JSONObject object = new JSONObject();
		try {
			object.put("user_id", instructionuserid);
			object.put("instruction_id", instructionid);
			object.put("commentaries", editContent.getText().toString());
			object.put("id", ID);
			object.put("fractions", ""+ pingFen);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		System.out.println("评论post:"+object);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.POST, url, object, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
            	try {
            			// The server's errorMessage is shown on success and on failure; only
            			// errcode "0" reloads the detail screen and closes this one, so the user
            			// returns to the updated comment list.
            			Toast.makeText(OrderDetailEditorActivity.this, jsonObject.getString("errorMessage"), Toast.LENGTH_SHORT).show();
            			if(jsonObject.getString("errcode").equals("0")){
            				OrderDetailActivity.instance.CommentList();
            				finish();
            			}
            		
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                Toast.makeText(OrderDetailEditorActivity.this, "数据请求失败", Toast.LENGTH_SHORT).show();
            }

        });
        jsonObjectRequest.setTag("submitDaily0zhil");
        Myapplication.getHttpQueues().add(jsonObjectRequest);
	}
}
