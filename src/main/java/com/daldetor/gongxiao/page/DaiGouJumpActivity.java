/*
 * The page for choosing how to proxy-buy. It shows the user name and offers a scan entry
 * (ZXingCodeActivity) and a browse-categories entry (ClassificationActivity), passing the
 * "BottomLine" extra to both. Leaving by the back button or by system back does the same
 * preference rollback when BottomLine is "daigou". If a "userID" preference is stored, it is
 * copied into "user_id", "userID" is removed, and a toast says proxy buying was cancelled. sps and
 * edits are inherited, not declared here.
 */
package com.daldetor.gongxiao.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.page.scan.ZXingCodeActivity;

/**
 * 选择代购的页面
 * 
 *
 */
public class DaiGouJumpActivity extends BaseActivity implements
		View.OnClickListener {
	private String bottomLine, uName, userID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 无标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_daigou_jump);
		AppClose.getInstance().addActivity(this);
		
		bottomLine = this.getIntent().getStringExtra("BottomLine");
		// The "uName" and "userID" extras are required: calling toString on a missing extra throws
		// NullPointerException.
		uName = this.getIntent().getStringExtra("uName").toString();
		userID = this.getIntent().getStringExtra("userID").toString();

		initView();
	}

	private void initView() {
		TextView name_tv = (TextView) findViewById(R.id.daigou_name_tv);
		LinearLayout scan_linear = (LinearLayout) findViewById(R.id.daigou_scan_linear);
		LinearLayout add_linear = (LinearLayout) findViewById(R.id.daigou_add_linear);
		ImageButton ord_back = (ImageButton) findViewById(R.id.order_back);

		name_tv.setText(uName);
		scan_linear.setOnClickListener(this);
		add_linear.setOnClickListener(this);
		ord_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_back:
			// The put and the remove go into one commit. For example, a stored userID "42" becomes
			// user_id "42" and the userID key is removed. An empty string counts as nothing
			// stored, so no change and no toast follow.
			if (("daigou").equals(bottomLine)) {
				String id = sps.getString("userID", "");
				if (!id.equals("")) {
					edits.putString("user_id", id);
					edits.remove("userID").commit();
					Toast.makeText(DaiGouJumpActivity.this,
							"提示：已取消代购。代下商品只能从分类内下单！",
							Toast.LENGTH_LONG).show();
				}
			}
			finish();
			break;
		// The userID passed on here comes from the intent extra, not from preferences.
		case R.id.daigou_scan_linear:
			Intent intent = new Intent(DaiGouJumpActivity.this,
					ZXingCodeActivity.class);
			intent.putExtra("BottomLine", bottomLine);
			intent.putExtra("userID", userID);
			startActivity(intent);
			break;

		// Only BottomLine is forwarded; the category page gets no userID.
		case R.id.daigou_add_linear:
			Intent goshaixuan = new Intent(DaiGouJumpActivity.this,
					ClassificationActivity.class);
			goshaixuan.putExtra("BottomLine", bottomLine);
			startActivity(goshaixuan);
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed already finishes the activity. The rollback below still runs in this
		// call, so preferences are updated even when leaving by system back.
		super.onBackPressed();
		if (("daigou").equals(bottomLine)) {
			String id = sps.getString("userID", "");
			if (!id.equals("")) {
				edits.putString("user_id", id);
				edits.remove("userID").commit();
				Toast.makeText(DaiGouJumpActivity.this,
						"提示：已取消代购。代下商品只能从分类内下单！",
						Toast.LENGTH_LONG).show();
			}
		}
		finish();
	}

}
