/*
 * Shows the instruction screen, a pager of three tab pages. It has a back button that finishes the
 * activity and two top buttons that start the add and search activities over it. The tab ids and
 * the fragments passed to tabPages pair up by order: received, sent, then board.
 */
package com.daldetor.gongxiao.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.TabPagerActivity;

/**
 * 指令管理：收指令、已发指令、指令看板三个标签页，点标签或左右滑动切换；
 * 右上角可发新指令（ZhiLingAddActivity，发出后它会刷新这三页）或查找指令（ZhiLingSearchActivity）。
 */
public class InstructActivity extends TabPagerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to come before setContentView, or Android rejects the window feature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.instruct);
		AppClose.getInstance().addActivity(this);
		findViewById(R.id.instruct_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.instruct_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only starts the add screen and waits for no result; this activity refreshes
				// nothing itself.
				startActivity(new Intent(InstructActivity.this, ZhiLingAddActivity.class));
			}
		});
		findViewById(R.id.instruct_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(InstructActivity.this, ZhiLingSearchActivity.class));
			}
		});
		tabPages(R.id.instruct_pager, new int[] { R.id.instruct_tab1, R.id.instruct_tab2, R.id.instruct_tab3 },
				new ObtainFragment(), new HadSendFragment(), new LookBanFragment());
	}
}
