/*
 * Hosts three StatisticArrangePersonFragment pages in a ViewPager, with a row of three tab labels
 * and a red cursor that slides under the selected tab. A search icon toggles a date bar, and each
 * of its two date fields opens a PopupWindow with a DataWheelView whose OK writes the chosen date
 * back into that field. The confirm button calls changeUrl1(1) on every attached fragment and
 * stores order_type "1" in the "User" preferences, which onDestroy removes again. Tab clicks and
 * page swipes both lead to cursorAnim, which sizes and positions the cursor from measured tab
 * widths.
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

public class StatisticArrangePersonActivity extends FragmentActivity{
	
	private ImageButton ib;
    private ArrayList<Fragment> fragmentList;
    private TextView[] btnArgs;
    /**
     * Tab widths are captured on the first selection or tab click after layout and reused from
     * then on.
     */
    private int[] widthArgs;
    /**
     * Running x offset in pixels, rebuilt from zero on each cursorAnim call.
     */
    float cursorX = 0.0f;
    private ViewPager mPager;
	private ImageView cursor;
	private TextView view1, view2, view3, timechoice_sure;
	private LinearLayout timechoice_linear;
	/**
	 * Reset to 0 in onCreate, where the date bar shows, so the first tap hides the date bar.
	 */
	public static int SHOUYE = 0;
	private TextView timechoice_tv, timechoice_tv2;
	private View view;// 加载弹出的选择时间
	private DataWheelView loopViewData;// 时间控件
	private LinearLayout leaveTypeLayoutShow;
	private PopupWindow popupWindow;
	private SharedPreferences.Editor edit;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_statistic_arrange);
		SHOUYE = 0;
		ib = (ImageButton) findViewById(R.id.order_back);
		ImageView timechoice = (ImageView) findViewById(R.id.order_search);
		timechoice_linear = (LinearLayout) findViewById(R.id.linear_date_setting);
		timechoice_tv = (TextView) findViewById(R.id.tv_date_setting);
		timechoice_tv2 = (TextView) findViewById(R.id.tv_date_setting2);
		timechoice_sure = (TextView) findViewById(R.id.tv_date_sure);
		//时间选择
		timechoice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// SHOUYE 1 means the date bar is hidden, so a tap shows it; 0 means it is shown,
				// so a tap hides it.
				if (SHOUYE == 1) {
					timechoice_linear.setVisibility(View.VISIBLE);
					SHOUYE = 0;
				} else {
					timechoice_linear.setVisibility(View.GONE);
					SHOUYE = 1;
				}
			}
		});
		//返回
		ib.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		/**
		 * 设置日期
		 */
		timechoice_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//选择日期
				showWindow(v, 2);
			}
		});
		timechoice_tv2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//选择日期
				showWindow(v, 3);
			}
		});
		timechoice_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(StatisticArrangePersonActivity.this, "开始搜索", Toast.LENGTH_SHORT).show();
				// This screen's own pages reload with type=1; pages built later read order_type.
				for (Fragment f : getSupportFragmentManager().getFragments()) {
					((StatisticArrangePersonFragment) f).changeUrl1(1);
				}
				// edit is assigned later in onCreate, before any click can run; commit writes the
				// value at once.
				edit.putString("order_type", ""+1);
				edit.commit();
			}
		});
		
		// The same "User" file from which the fragments read user_id and order_type.
		sp = getSharedPreferences("User", Context.MODE_PRIVATE);
		edit = sp.edit();
		InitTextView();

	}
	
	/**
	 * 弹出时间选择
	 * 
	 * @param parent
	 * @param num
	 */
	private void showWindow(View parent, int num) {
		
		view = LayoutInflater.from(this).inflate(R.layout.officemanage_leaverapply_show, null);
		leaveTypeLayoutShow = (LinearLayout) view.findViewById(R.id.show_leaveTypeLayout);
		if (num == 1) {
			leaveTypeLayoutShow.setVisibility(View.VISIBLE);
			leaveTypeLayoutShow.removeAllViews();
		}else {
			loopViewData = (DataWheelView) view.findViewById(R.id.startLoopViewData);
			loopViewData.setVisibility(View.VISIBLE);
			loopViewData.setTitleName("选择日期");
		}

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		// PopupWindow浮动下拉框布局
		popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.ThemeActivity2);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int[] location = new int[2];
		// 获取挂件位置
		parent.getLocationOnScreen(location);

		// 让窗口在特定位置显示
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0],location[1]);
		//时间选择
				final int in = num;
				// OK writes the date into the first field for 2 or the second for 3, shows the
				// date bar again and closes the popup.
				loopViewData.setListenerOKClick(new DataWheelView.OnListenerOKClick() {
					
					@Override
					public void selectData(String dateString) {
						timechoice_linear.setVisibility(View.VISIBLE);
						if (in == 2) {
							timechoice_tv.setText(dateString);
						}
						if (in == 3) {
							timechoice_tv2.setText(dateString);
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
	 * 设置3个导航头
	 */
	public void InitTextView() {

		view1 = (TextView) findViewById(R.id.orderTV1);
		view2 = (TextView) findViewById(R.id.orderTV2);
		view3 = (TextView) findViewById(R.id.orderTV3);

		view1.setTextColor(Color.parseColor("#ff6666"));
		btnArgs = new TextView[] { view1, view2, view3 };

		cursor = (ImageView) findViewById(R.id.cursor_btn);
		cursor.setBackgroundColor(Color.RED);
		
		InitViewPager();

		resetButtonColor();
		view1.setTextColor(Color.parseColor("#ff6666"));

		// Runs after layout so view1 has a width. The cursor is the tab width minus twice the left
		// padding, placed at that padding; 360 px with 20 px padding gives a 320 px cursor at x
		// 20.
		view1.post(new Runnable() {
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
	}

	public class txListener implements View.OnClickListener {
		private int index = 0;

		public txListener(int i) {
			index = i;
		}

		public void onClick(View v) {

			// setCurrentItem fires onPageSelected only when the page actually changes, and that
			// path colours the tab and moves the cursor as well.
			mPager.setCurrentItem(index);
			cursorAnim(index);
		}
	};

	/*
	 * 重置按钮颜色
	 */
	public void resetButtonColor() {

		view3.setBackgroundColor(Color.parseColor("#FFFFFF"));
		view2.setBackgroundColor(Color.parseColor("#FFFFFF"));
		view1.setBackgroundColor(Color.parseColor("#FFFFFF"));

		view3.setTextColor(Color.BLACK);
		view2.setTextColor(Color.BLACK);
		view1.setTextColor(Color.BLACK);

	}

	/**
	 * Sets the cursor width to the tab's width minus twice the first tab's padding. Its x is the
	 * sum of the widths of the tabs before it plus that tab's padding; with three 360 px tabs and
	 * 20 px padding, item 2 gives x 740.
	 */
	public void cursorAnim(int curItem) {
		cursorX = 0.0f;

		// 点击当前页的导航头时不会触发onPageSelected，宽度需在此初始化
		if (widthArgs == null) {
			widthArgs = new int[] { view1.getWidth(), view2.getWidth(), view3.getWidth() };
		}

		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cursor.getLayoutParams();
		lp.width = widthArgs[curItem] - btnArgs[0].getPaddingLeft() * 2;
		cursor.setLayoutParams(lp);
		
		for(int i=0; i<curItem; i++) {
			cursorX += btnArgs[i].getWidth();
		}
		cursor.setX(cursorX + btnArgs[curItem].getPaddingLeft());

	}

	
	/**
	 * 加载3个fragment
	 */
	public void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.orderViewpage);
		fragmentList = new ArrayList<Fragment>();
		// Each page gets this activity as context and its own type string; the order here fixes
		// which tab index maps to which page.
		Fragment firstFragment = new StatisticArrangePersonFragment(this, "ArrangePerson1");
		Fragment secondFragment = new StatisticArrangePersonFragment(this, "ArrangePerson2");
		Fragment thirdFragment = new StatisticArrangePersonFragment(this, "ArrangePerson3");
		fragmentList.add(firstFragment);
		fragmentList.add(secondFragment);
		fragmentList.add(thirdFragment);

		//该适配器是切换ViewPage的适配器
		mPager.setAdapter(new ClassificationGoodsCartViewPagerAdapter(getSupportFragmentManager(), fragmentList));
		mPager.setCurrentItem(0);	//设置ViewPage的初始化页面
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());	//ViewPage切换监听事件

	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			if (widthArgs == null) {
				widthArgs = new int[] { view1.getWidth(), view2.getWidth(), view3.getWidth() };
			}

			resetButtonColor();
			// Only the newly selected tab is coloured, after all three are reset to black on
			// white.
			btnArgs[arg0].setTextColor(Color.RED);
			cursorAnim(arg0);
		}
	}

	@Override
	protected void onDestroy() {
		// The key is removed before super, so later fragments that read order_type fall back to
		// type=1.
		edit.remove("order_type");
		edit.commit();
		super.onDestroy();
	}
}
