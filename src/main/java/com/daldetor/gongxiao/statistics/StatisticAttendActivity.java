/*
 * Hosts four StatisticAttendFragment pages in a ViewPager under a row of four text tabs, with a
 * red cursor bar that moves under the selected tab. A search icon toggles a date bar; tapping
 * either date field opens a popup date wheel whose choice fills that field. The confirm button
 * tells every attached fragment to reload with type 1 and stores order_type "1" in the "User"
 * preferences. Tab taps and page swipes both end in cursorAnim, which places the cursor from the
 * measured tab widths, and onDestroy removes order_type so the stored value lasts only while this
 * screen exists.
 */
package com.daldetor.gongxiao.statistics;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.page.ClassificationGoodsCartViewPagerAdapter;
import com.daldetor.gongxiao.page.timeUtil.DataWheelView;

import java.util.ArrayList;

public class StatisticAttendActivity extends FragmentActivity {
	private ImageButton ib;
	private TextView view1, view2, view3,view4;
	private TextView[] btnArgs;
	private ImageView cursor;
	/**
	 * Widths of the four tabs, captured on first use after layout and reused for every later
	 * cursor move.
	 */
	private int widthArgs[];
	private ViewPager mPager;
	private ArrayList<Fragment> fragmentList;
	private TextView timechoice_tv;
	private TextView timechoice_tv2;
	private TextView timechoice_sure;
	private LinearLayout timechoice_linear;
	/**
	 * Reset to 0 in onCreate, where the date bar shows. At 0 the next tap hides the date bar,
	 * and at 1 it shows it.
	 */
	public static int SHOUYE = 0;
	private SharedPreferences sp;
	private SharedPreferences.Editor edit;
	
	private View view;
	private PopupWindow popupWindow;
	private LinearLayout leaveTypeLayoutShow;
	private DataWheelView loopViewData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_statistic_attend);
		// Matches the visible date bar at start, so the first tap on the search icon hides it.
		SHOUYE = 0;
		ib = (ImageButton) findViewById(R.id.order_back);
		ImageView timechoice = (ImageView) findViewById(R.id.order_search);
		timechoice_linear = (LinearLayout) findViewById(R.id.linear_date_setting);
		timechoice_tv = (TextView) findViewById(R.id.tv_date_setting);
		timechoice_tv2 = (TextView) findViewById(R.id.tv_date_setting2);
		timechoice_sure = (TextView) findViewById(R.id.tv_date_sure);
		timechoice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SHOUYE == 1) {
					timechoice_linear.setVisibility(View.VISIBLE);
					SHOUYE = 0;
				} else {
					timechoice_linear.setVisibility(View.GONE);
					SHOUYE = 1;
				}
			}
		});
		ib.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// 2 marks the start-date field and 3 the end-date field for showWindow's selection
		// callback.
		timechoice_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showWindow(v,2);
			}
		});
		
		timechoice_tv2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showWindow(v,3);	
			}
		});
		
		// Reloads this screen's pages with type 1 and saves order_type "1" so views built later
		// also use type=1.
		timechoice_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(StatisticAttendActivity.this, "开始搜索", Toast.LENGTH_SHORT).show();
				for (Fragment f : getSupportFragmentManager().getFragments()) {
					((StatisticAttendFragment) f).changeUrl1(1);
				}
				edit.putString("order_type", "1");
				edit.commit();
			}
		});

		// edit is assigned here, after the listeners above, but no tap can reach them before
		// onCreate returns.
		sp = getSharedPreferences("User", Context.MODE_PRIVATE);
		edit = sp.edit();
		InitTextView();
	}
	
	//搜索框时间
	private void showWindow(View parent,int num) {
		// A new layout and PopupWindow are built on every call.
		view = LayoutInflater.from(StatisticAttendActivity.this).inflate(
				R.layout.officemanage_leaverapply_show, null);
		
		leaveTypeLayoutShow = (LinearLayout) view.findViewById(R.id.show_leaveTypeLayout);
		// Callers here pass 2 or 3, which take the branch that reveals the date wheel;
		// loopViewData is assigned only there, and the listeners below use it.
		if (num == 1) {
			leaveTypeLayoutShow.setVisibility(View.VISIBLE);
			leaveTypeLayoutShow.removeAllViews();
		}else {
			loopViewData = (DataWheelView) view.findViewById(R.id.startLoopViewData);
			loopViewData.setVisibility(View.VISIBLE);
		   loopViewData.setTitleName("选择日期");
		}
		
		 WindowManager systemService = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 动画效果
		popupWindow.setAnimationStyle(R.style.ThemeActivity2);
		// 设置可获得焦点
		popupWindow.setFocusable(true);
		// 点击外部可关闭
		popupWindow.setOutsideTouchable(true);
		// 设置背景，使外部点击生效
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 测量view的宽高
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		// 获取parent在屏幕上的坐标
		
		int[] location = new int[2];
		// The popup's top-left corner goes to the tapped field's screen position, since NO_GRAVITY
		// uses the coordinates as given.
		parent.getLocationOnScreen(location);
		// 设置popupWindow在窗体中显示
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0], location[1]);
		// Copied into a final local so the anonymous listener can read it.
		final int in = num;
		loopViewData.setListenerOKClick(new DataWheelView.OnListenerOKClick() {
		
			@Override
			public void selectData(String dataString) {
				
				 // Shows the date bar again even if the search icon had hidden it, without
				 // changing SHOUYE.
				 timechoice_linear.setVisibility(View.VISIBLE);
				 if(in==2)
				 {
					 timechoice_tv.setText(dataString);
				 }
                if(in==3)
				 {
					 timechoice_tv2.setText(dataString);
				 }
                popupWindow.dismiss();
			}
		});
		loopViewData.setListenerCancleClick(new DataWheelView.OnListenerCancleClick() {
			
			@Override
			public void selectDataCancle() {
				popupWindow.dismiss();
			}
		});
	}
	
	/**
	 * Running total of the widths of the tabs left of the target, reset to 0 on each cursorAnim
	 * call.
	 */
	float cursorX = 0;

	public void InitTextView() {
		view1 = (TextView) findViewById(R.id.orderTV1);
		view2 = (TextView) findViewById(R.id.orderTV2);
		view3 = (TextView) findViewById(R.id.orderTV3);
		view4 = (TextView) findViewById(R.id.orderTV4);

		view1.setTextColor(Color.parseColor("#ff6666"));

		btnArgs = new TextView[] { view1, view2, view3,view4 };
		cursor = (ImageView) findViewById(R.id.cursor_btn);
		cursor.setBackgroundColor(Color.RED);

		// InitViewPager runs before the colour reset, and view1 is then turned red again as the
		// selected first tab.
		InitViewPager();
		resetButtonColor();
		view1.setTextColor(Color.parseColor("#ff6666"));

		// Posted so it runs after layout, when view1 has a real width; before that getWidth()
		// returns 0. E.g. a 270 px tab with 20 px padding gives a 230 px cursor at x = 20.
		view1.post(new Runnable() {
			@Override
			public void run() {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cursor.getLayoutParams();
				lp.width = view1.getWidth() - view1.getPaddingLeft() * 2;
				cursor.setLayoutParams(lp);
				cursor.setX(view1.getPaddingLeft());
			}
		});

		view1.setOnClickListener(new txListener(0));
		view2.setOnClickListener(new txListener(1));
		view3.setOnClickListener(new txListener(2));
		view4.setOnClickListener(new txListener(3));
	}

	public void resetButtonColor() {
		view3.setBackgroundColor(Color.parseColor("#FFFFFF"));
		view2.setBackgroundColor(Color.parseColor("#FFFFFF"));
		view1.setBackgroundColor(Color.parseColor("#FFFFFF"));
		view4.setBackgroundColor(Color.parseColor("#FFFFFF"));

		view3.setTextColor(Color.parseColor("#000000"));
		view2.setTextColor(Color.parseColor("#000000"));
		view4.setTextColor(Color.parseColor("#000000"));
		view1.setTextColor(Color.parseColor("#000000"));
	}

	/**
	 * Tab index 0–3 matches the page order built in InitViewPager. Text colours change in
	 * onPageSelected, which setCurrentItem triggers when the page actually changes.
	 */
	public class txListener implements View.OnClickListener {
		private int index = 0;

		public txListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
			cursorAnim(index);
		}
	};

	/**
	 * Cursor width is the target tab's cached width less twice tab 0's left padding; x is the live
	 * widths of the tabs before it plus the target's own left padding. E.g. four 270 px tabs with
	 * 20 px padding and curItem 2 give width 230 and x = 270 + 270 + 20 = 560.
	 */
	public void cursorAnim(int curItem) {
		if (widthArgs == null) {
			widthArgs = new int[] { view1.getWidth(), view2.getWidth(), view3.getWidth(), view4.getWidth() };
		}
		cursorX = 0;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cursor.getLayoutParams();
		lp.width = widthArgs[curItem] - btnArgs[0].getPaddingLeft() * 2;
		cursor.setLayoutParams(lp);

		for (int i = 0; i < curItem; i++) {
			cursorX += (float) btnArgs[i].getWidth();
		}
		cursor.setX(cursorX + btnArgs[curItem].getPaddingLeft());
	}

	/**
	 * Page order here must match the tab order in btnArgs, since the same index drives both.
	 */
	public void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.orderViewpage);
		fragmentList = new ArrayList<Fragment>();
		Fragment firstFragment = new StatisticAttendFragment(this,"Attend1");
		Fragment secondFragment = new StatisticAttendFragment(this,"Attend2");
		Fragment thirdFragment = new StatisticAttendFragment(this,"Attend3");
		Fragment fourFragment = new StatisticAttendFragment(this,"Attend4");
		fragmentList.add(firstFragment);
		fragmentList.add(secondFragment);
		fragmentList.add(thirdFragment);
		fragmentList.add(fourFragment);

		mPager.setAdapter(new ClassificationGoodsCartViewPagerAdapter(getSupportFragmentManager(), fragmentList));
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int curItem) {
			// Fills widthArgs when a swipe comes before any tab tap.
			if (widthArgs == null) {
				widthArgs = new int[] { view1.getWidth(), view2.getWidth(), view3.getWidth(), view4.getWidth() };
			}
			resetButtonColor();
			btnArgs[curItem].setTextColor(Color.RED);
			cursorAnim(curItem);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy, so a later visit starts with no stored order_type.
		edit.remove("order_type");
		edit.commit();
		super.onDestroy();
	}

}
