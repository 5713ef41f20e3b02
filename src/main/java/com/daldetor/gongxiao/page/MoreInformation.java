/*
 * Lists information rows, each opening UserWeb with an article-list URL and a fixed title.
 * onCreate registers the activity with AppClose, the same singleton whose exitAll MainActivity
 * calls before killing the process. It then binds the views, attaches the back button and the
 * shared row listener. onDestroy detaches the listeners and drops the references.
 */
package com.daldetor.gongxiao.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;

public class MoreInformation extends BaseActivity {

	private ImageButton information_back;//返回按钮

	private RelativeLayout moreinfo1,moreinfo2,moreinfo3,moreinfo4,moreinfo5,moreinfo6,moreinfo7,moreinfo8,moreinfo9,moreinfo10,moreinfo11,moreinfo12,moreinfo13,moreinfo14,moreinfo15,moreinfo16,moreinfo17;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more_information);
		 // 添加Activity到堆栈
	    AppClose.getInstance().addActivity(this); 
		// initID must run first, because back() and moreListener() dereference the fields it sets.
		initID();
		back();
		moreListener();
	}
	
	/**
	 * Only rows 1 to 9 get the shared listener, matching the ids bound in initID.
	 */
	private void moreListener(){
		moreinfo1.setOnClickListener(morelistener);
		moreinfo2.setOnClickListener(morelistener);
		moreinfo3.setOnClickListener(morelistener);
		moreinfo4.setOnClickListener(morelistener);
		moreinfo5.setOnClickListener(morelistener);
		moreinfo6.setOnClickListener(morelistener);
		moreinfo7.setOnClickListener(morelistener);
		moreinfo8.setOnClickListener(morelistener);
		moreinfo9.setOnClickListener(morelistener);
	}
	/**
	 * Each row appends a path to AddressData.URLheadInfo with article ids 18 to 26 for rows 1 to
	 * 9. Row 1's URL also carries m=default. UserWeb receives the URL as "webId" and a title that
	 * is the same for every row.
	 */
	private View.OnClickListener morelistener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.moreinfo1:
				String webUrl =AddressData.URLheadInfo+"mobile/index.php?m=default&c=article&a=art_list&id=18";
				intent.putExtra("webId", webUrl);
				intent.putExtra("title", "招商信息");
				intent.setClass(MoreInformation.this, UserWeb.class);
				break;
			case R.id.moreinfo2:
				String webUrl2 =AddressData.URLheadInfo+"mobile/index.php?&c=article&a=art_list&id=19";
				intent.putExtra("webId", webUrl2);
				intent.putExtra("title", "招商信息");
				intent.setClass(MoreInformation.this, UserWeb.class);
				break;
			case R.id.moreinfo3:
				String webUrl3 =AddressData.URLheadInfo+"mobile/index.php?&c=article&a=art_list&id=20";
				intent.putExtra("webId", webUrl3);
				intent.putExtra("title", "招商信息");
				intent.setClass(MoreInformation.this, UserWeb.class);
				break;
			case R.id.moreinfo4:
				String webUrl4 =AddressData.URLheadInfo+"mobile/index.php?&c=article&a=art_list&id=21";
				intent.putExtra("webId", webUrl4);
				intent.putExtra("title", "招商信息");
				intent.setClass(MoreInformation.this, UserWeb.class);
				break;
			case R.id.moreinfo5:
				String webUrl5 =AddressData.URLheadInfo+"mobile/index.php?&c=article&a=art_list&id=22";
				intent.putExtra("webId", webUrl5);
				intent.putExtra("title", "招商信息");
				intent.setClass(MoreInformation.this, UserWeb.class);
				break;
			case R.id.moreinfo6:
				String webUrl6 =AddressData.URLheadInfo+"mobile/index.php?&c=article&a=art_list&id=23";
				intent.putExtra("webId", webUrl6);
				intent.putExtra("title", "招商信息");
				intent.setClass(MoreInformation.this, UserWeb.class);
				break;
			case R.id.moreinfo7:
				String webUrl7 =AddressData.URLheadInfo+"mobile/index.php?&c=article&a=art_list&id=24";
				intent.putExtra("webId", webUrl7);
				intent.putExtra("title", "招商信息");
				intent.setClass(MoreInformation.this, UserWeb.class);
				break;
			case R.id.moreinfo8:
				String webUrl8 =AddressData.URLheadInfo+"mobile/index.php?&c=article&a=art_list&id=25";
				intent.putExtra("webId", webUrl8);
				intent.putExtra("title", "招商信息");
				intent.setClass(MoreInformation.this, UserWeb.class);
				break;
			case R.id.moreinfo9:
				String webUrl9 =AddressData.URLheadInfo+"mobile/index.php?&c=article&a=art_list&id=26";
				intent.putExtra("webId", webUrl9);
				intent.putExtra("title", "招商信息");
				intent.setClass(MoreInformation.this, UserWeb.class);
				break;

			default:
				break;
			}
			// Runs after the switch for every click, using whatever target the matching case set.
			startActivity(intent);
		}
	};


	/**
	 * findViewById returns null for an id that is not in more_information, which would make
	 * moreListener throw.
	 */
	private void initID() {//获取id
		information_back = (ImageButton) findViewById(R.id.information_back);
		moreinfo1 = (RelativeLayout) findViewById(R.id.moreinfo1);
		moreinfo2 = (RelativeLayout) findViewById(R.id.moreinfo2);
		moreinfo3 = (RelativeLayout) findViewById(R.id.moreinfo3);
		moreinfo4 = (RelativeLayout) findViewById(R.id.moreinfo4);
		moreinfo5 = (RelativeLayout) findViewById(R.id.moreinfo5);
		moreinfo6 = (RelativeLayout) findViewById(R.id.moreinfo6);
		moreinfo7 = (RelativeLayout) findViewById(R.id.moreinfo7);
		moreinfo8 = (RelativeLayout) findViewById(R.id.moreinfo8);
		moreinfo9 = (RelativeLayout) findViewById(R.id.moreinfo9);
	
	}

	private void back() {//返回按钮
		information_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Each field is null-checked, so this also works if initialization stopped partway. Listeners
	 * are cleared before each reference is dropped, and a collection request is made before
	 * super.onDestroy.
	 */
	@Override
	protected void onDestroy() {
		if (moreinfo1 != null) {
			moreinfo1.setOnClickListener(null);
			moreinfo1 = null;
		}
		if (moreinfo2 != null) {
			moreinfo2.setOnClickListener(null);
			moreinfo2 = null;
		}
		if (moreinfo3 != null) {
			moreinfo3.setOnClickListener(null);
			moreinfo3 = null;
		}
		if (moreinfo4 != null) {
			moreinfo4.setOnClickListener(null);
			moreinfo4 = null;
		}
		if (moreinfo5 != null) {
			moreinfo5.setOnClickListener(null);
			moreinfo5 = null;
		}
		if (moreinfo6 != null) {
			moreinfo6.setOnClickListener(null);
			moreinfo6 = null;
		}
		if (moreinfo7 != null) {
			moreinfo7.setOnClickListener(null);
			moreinfo7 = null;
		}
		if (moreinfo8 != null) {
			moreinfo8.setOnClickListener(null);
			moreinfo8 = null;
		}
		if (moreinfo9 != null) {
			moreinfo9.setOnClickListener(null);
			moreinfo9 = null;
		}
		if (information_back != null) {
			information_back.setOnClickListener(null);
			information_back = null;
		}
	System.gc();
	super.onDestroy();
	}
}
