/*
 * Shows the signed-in user's id, invite link and a QR image fetched from the server, and shares
 * the invite through ShareUtil. onCreate reads the user id from the "User" preferences, then has a
 * pool thread post message 1 so that loadQRcode runs on the handler's thread. loadQRcode sends a
 * Volley GET. Its response handler passes the parsed object to a pool thread, which reads the
 * "qrcode" address into qrCodeImg and downloads the bitmap with returnBitMap. Message 2 then shows
 * the image. qrCodeImg and bitmap are written on the pool thread and read on the main thread.
 */
package com.daldetor.gongxiao.page.usercenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.MyThreadPool;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;
import com.daldetor.gongxiao.page.RegisteredActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
*我的二维码界面
*/
public class QRcodeActivaty extends BaseActivity {

	private ImageButton qrbtn;// 返回按钮
	private TextView qrID;// 我的进货人ID
	private EditText qrURL;// 我的进货人URL
	private ImageView qrImg;// 二维码的图片
	private Button qrShare;// 分享按钮
	private SharedPreferences sp;
	/**
	 * The user id is appended to this base at request time in loadQRcode.
	 */
	String qrcodeUrl=AddressData.URLhead+"index.php?c=user&a=invite&uid=";
	String userId = "";
	/**
	 * Image address from the server response. It stays empty until the download task sets it, and
	 * the share button passes whatever value it holds at click time.
	 */
	String qrCodeImg="";
	Bitmap bitmap;
	ShareUtil util;
	ImageLoader imageLoader;
	/**
	 * Created without a looper argument, so messages run on the thread that builds the activity.
	 * Message 1 starts the request and message 2 shows the downloaded bitmap; any other code is
	 * ignored.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				loadQRcode();
				break;
			case 2:
				qrImg.setVisibility(View.VISIBLE);
				qrImg.setImageBitmap(bitmap);
				break;
			}
			super.handleMessage(msg);
		}

	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.qr_code);
		AppClose.getInstance().addActivity(this);
		initview();
		sp=this.getSharedPreferences("User", Context.MODE_PRIVATE);
		// Falls back to an empty id when nothing is stored. The request and the displayed link are
		// then built with an empty uid.
		userId=sp.getString("user_id", "");
		// 得到所有数据
		MyThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				mHandler.sendMessage(message);
			}
		});
		qrbtn.setOnClickListener(qrListener);
		qrShare.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				util = new ShareUtil(QRcodeActivaty.this,
						"供销365欢迎你","供销365欢迎经销商和供货商朋友们,一起去逛逛最专业的快消品电子商务平台!", "http://shop.example/mobile/invite_m.html?inviteid="+userId+"&type=1",qrCodeImg, 0);
				util.share();
			}
		});
	}
	/**
	 * 获取我的二维码提示
	 */
	protected void loadQRcode() {
		qrID.setText(userId);
		qrURL.setText("http://shop.example/mobile/invite_m.html?inviteid="+userId);
		// 得到网络上面的json
		final JsonObjectRequest qrResult = new JsonObjectRequest(Method.GET,qrcodeUrl+userId,
				null, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject result) {
				// Volley自带JSON格式转换
				try {
					// "data" is itself a JSON string and is parsed a second time. Any failure here
					// is logged, and no image is shown.
					String data=result.getString("data");
					final JSONObject object=new JSONObject(data);
					
					// The image download blocks on the network, so it runs on a pool thread.
					// Android rejects network access on the main thread.
					MyThreadPool.submit(new Runnable() {
						@Override
						public void run() {
							Message message = new Message();
							message.what = 2;
							try {
								// If "qrcode" is missing, the error is logged and qrCodeImg keeps
								// its previous value.
								qrCodeImg=object.getString("qrcode");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							bitmap=returnBitMap(qrCodeImg);
							// When the download or decode fails, no message is sent and the image
							// view is not made visible here.
							if(bitmap==null)return;
							mHandler.sendMessage(message);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				arg0.printStackTrace();
			}
		});
		// The tag lets queued requests of this screen be cancelled as a group through the shared
		// queue.
		qrResult.setTag("QRcode");
		Myapplication.getHttpQueues().add(qrResult);
	}
   //下载二维码图片
	public Bitmap returnBitMap(String url) {
		URL myFileUrl = null;
		Bitmap bitmap = null;
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	// 初始化控件
	private void initview() {
		qrbtn = (ImageButton) findViewById(R.id.qrbtn);
		qrID = (TextView) findViewById(R.id.qrID);
		qrURL = (EditText) findViewById(R.id.qrURL);
		qrImg = (ImageView) findViewById(R.id.qrImg);
		qrShare = (Button) findViewById(R.id.qrShare);
		
		// 增加我的经销商
		Button qrAddP=(Button) findViewById(R.id.qrAddP);
		qrAddP.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				// Opens RegisteredActivity with the extra "code" set to "1" for that screen to
				// read.
				intent.putExtra("code", "1");
				intent.setClass(QRcodeActivaty.this, RegisteredActivity.class);
				startActivity(intent);
                
			}
		});
	}

	/**
	 * btn监听
	 */
	private OnClickListener qrListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
}
