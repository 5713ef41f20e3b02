/*
 * Offers two ways to add goods. The left panel opens GoodsEditActivity with empty "good_ID",
 * "jiafeiType" and "daibianji" extras, and the right panel opens GoodsAddActivity. Both then
 * finish this screen, and the back button only closes it. onCreate registers the activity with
 * AppClose and wires the three click listeners in initView.
 */
package com.daldetor.gongxiao.page.addgood;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;

public class GoodsAddChoiceActivity extends BaseActivity implements View.OnClickListener{

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_back:
			finish();
			break;
		case R.id.linear_left:
			Intent intent = new Intent(GoodsAddChoiceActivity.this,GoodsEditActivity.class);
			// Empty extras, rather than absent ones, are what GoodsEditActivity receives for a new
			// item.
			intent.putExtra("good_ID", "");
			intent.putExtra("jiafeiType", "");
			intent.putExtra("daibianji", "");
			startActivity(intent);
			finish();
			break;
		case R.id.linear_right:
			Intent intentRight = new Intent(GoodsAddChoiceActivity.this,GoodsAddActivity.class);
			startActivity(intentRight);
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView adds content, so
		// this call has to stay above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_goods_add_choice);		
		//将此Activity存入AppClose进行统一管理
		AppClose.getInstance().addActivity(this);
		initView();
		
	}
	private void initView() {
		LinearLayout linear_left = (LinearLayout) this.findViewById(R.id.linear_left);
		LinearLayout linear_right = (LinearLayout) this.findViewById(R.id.linear_right);
		ImageButton ord_back=(ImageButton)findViewById(R.id.order_back);
		linear_left.setOnClickListener(this);
		linear_right.setOnClickListener(this);
		ord_back.setOnClickListener(this);
	}

}
