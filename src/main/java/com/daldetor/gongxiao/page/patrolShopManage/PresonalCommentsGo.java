/*
 * Screen where the user picks a star rating and types a comment. Each rating change becomes a
 * score of stars times 20, which is shown in the label and kept in currentRating. Tapping the
 * submit text checks that the comment is not empty, hands the score and text to
 * DailyManageEdit.instance.submitComment, then closes the screen. commentsGo instead posts the
 * same data to the server with Volley, using the user id and sfid that init reads from the "User"
 * preferences.
 */
package com.daldetor.gongxiao.page.patrolShopManage;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PresonalCommentsGo extends BaseActivity {

	private ImageButton backButton;
	/**
	 * Score that is shown and submitted, set as stars times 20 (3.5 stars gives 70); the starting
	 * 100 is replaced in onCreate before any use.
	 */
	private int currentRating = 100;
	private RatingBar pdgo_good;
	private EditText pdgo_edit;
	private TextView pdgo,pdgo_tv;
	 SharedPreferences sp;
	 String url = AddressData.URLhead + "index.php?c=shifu&a=send_pinglun";
	 String userId = "";
	 String sfid = "";
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.presonal_commentsgo);
		// init must run first, because the listener and label lines below use the views it looks
		// up.
		init();
		
		pdgo_good.setOnRatingBarChangeListener(new RatingBarChangeListenerImpl());
		currentRating = (int) (pdgo_good.getRating()*20);
		pdgo_tv.setText("总评分"+currentRating+"分");
		pdgo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String content = pdgo_edit.getText().toString();
				// Only an exactly empty string is refused, so text made only of spaces is still
				// submitted.
				if(content.equals(""))
				{
					Toast.makeText(PresonalCommentsGo.this, "还未编辑评论哦！", Toast.LENGTH_LONG).show();
				}
				else
				{
					// The score is passed as a string, and the screen closes at once without
					// waiting for any result.
					DailyManageEdit.instance.submitComment(currentRating+"",content);
					finish();
				}
			}
		});
	
	}
	private class RatingBarChangeListenerImpl implements RatingBar.OnRatingBarChangeListener {

		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating,
				boolean fromUser) {
			// The int cast drops any fraction of rating times 20.
			currentRating  = (int) (rating*20);
			pdgo_tv.setText("总评分"+currentRating+"分");
	}
	}
	
	/**
	 * Sends user_id, shifu_id, content and pingfen as a JSON POST body. An errcode of "1" shows
	 * the server's errorMessage and keeps the screen open; any other errcode shows the review
	 * notice and closes it. A reply missing either key only prints a stack trace, with no message
	 * to the user.
	 */
	private void commentsGo(){
  	    String content = pdgo_edit.getText().toString();
       	Map<String, Object> params = new HashMap<String, Object>(); 
       	params.put("user_id", userId);  
       	params.put("shifu_id", sfid);  
       	params.put("content", content);  
       	params.put("pingfen", currentRating);  
       	JSONObject obj = new JSONObject(params);    
          	
       	  	
       	JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,  
       			url, obj,  
               new Response.Listener<JSONObject>() {  
                   @Override  
                   public void onResponse(JSONObject result) {  
                   	 try {
							String errcode =result.getString("errcode");
							String errorMessage = result.getString("errorMessage");
							if(errcode.equals("1")){
								Toast.makeText(PresonalCommentsGo.this, errorMessage, Toast.LENGTH_LONG).show();
							}
							else{
								Toast.makeText(PresonalCommentsGo.this, "评论成功，请等待审核", Toast.LENGTH_LONG).show();
								finish();
							}
						} catch (JSONException e1) {								
							e1.printStackTrace();
						}
                   }  
               }, new Response.ErrorListener() {  
                   @Override  
                   public void onErrorResponse(VolleyError arg0) {
                	   Toast.makeText(PresonalCommentsGo.this, arg0.toString(), Toast.LENGTH_LONG).show();
                   }  
		
               });
       	// The tag lets requests on the shared queue be cancelled together by name.
       	request.setTag("commentsGo");
       	Myapplication.getHttpQueues().add(request);
	}
	private void init(){
		backButton = (ImageButton) findViewById(R.id.pdgo_back);
		pdgo_good = (RatingBar) findViewById(R.id.pdgo_good);
		pdgo_edit = (EditText) findViewById(R.id.pdgo_edit);
		pdgo = (TextView) findViewById(R.id.pdgo);
		pdgo_tv = (TextView) findViewById(R.id.pdgo_tv);
		sp = getSharedPreferences("User", MODE_PRIVATE);
		// Missing values fall back to "0" for the user id and an empty sfid.
		userId = sp.getString("user_id", "0");
		sfid = sp.getString("sfid", "");

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();// 结束当前activity
			}
		});


	}
	@Override
	protected void onDestroy() {
		// Listeners are detached and view fields nulled so they are no longer held once the screen
		// is gone.
		backButton.setOnClickListener(null);
		pdgo.setOnClickListener(null);
		pdgo_good.setOnRatingBarChangeListener(null);
		
		pdgo_tv =null;
		pdgo = null;
		pdgo_edit = null;
		pdgo_good = null;
		backButton = null;
		setContentView(R.layout.a);
		super.onDestroy();
	}
	
}
