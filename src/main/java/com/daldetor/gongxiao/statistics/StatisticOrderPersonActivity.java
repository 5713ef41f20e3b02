/*
 * Runs a statistics screen with three pages, each a StatisticOrderPersonFragment built with the
 * type "OrderPerson2", "OrderPerson3" or "OrderPerson4", under a row of three tab labels with a
 * red underline cursor that follows the selected page. A search icon shows or hides a date row.
 * Each of its two date fields opens a popup date wheel, and the chosen date is written back into
 * the tapped field. The confirm label makes every existing fragment reload with type 1 and stores
 * "order_type" in the shared "User" preferences; onDestroy removes that key again. Tab taps and
 * page swipes both end in cursorAnim, which sizes and places the cursor from the tab label widths.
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
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.page.ClassificationGoodsCartViewPagerAdapter;
import com.daldetor.gongxiao.page.timeUtil.DataWheelView;
import com.daldetor.gongxiao.page.timeUtil.DataWheelView.OnListenerCancleClick;
import com.daldetor.gongxiao.page.timeUtil.DataWheelView.OnListenerOKClick;

import java.util.ArrayList;

public class StatisticOrderPersonActivity extends FragmentActivity {

	private ImageButton ib;
	private ImageView cursor;
	private TextView view2, view3, view4;
	private ViewPager mPager;// 页卡内容

	/**
	 * Date wheel of the most recently opened popup; each showWindow call inflates a new one and
	 * attaches new OK and cancel listeners to it.
	 */
	private DataWheelView loopViewData;
	/**
	 * Popup from the latest showWindow call; the wheel listeners dismiss whatever this field holds
	 * when they fire.
	 */
	private PopupWindow popupWindow;
	private View view;
	private LinearLayout leaveTypeLayoutShow;
	/**
	 * This is static, so it is shared by every instance; onCreate resets it to 0, so the first tap
	 * on the search icon hides the date row.
	 */
	public static int SHOUYE = 0;
	// 统计区域
	private LinearLayout timechoice_linear;
	/**
	 * The two date fields; showWindow code 2 writes the picked date into timechoice_tv and code 3
	 * into timechoice_tv2.
	 */
	private TextView timechoice_tv,timechoice_tv2;
	private TextView timechoice_sure;
	
	/**
	 * Same "User" preferences file the fragments read; they take "user_id" and "order_type" from
	 * it when building their request URL.
	 */
	private SharedPreferences sp;
	private SharedPreferences.Editor edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, otherwise the
		// platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_statistic_order_person);
		// A new layout shows the date row, so the flag starts from visible again.
		SHOUYE = 0;

		ib = (ImageButton) findViewById(R.id.order_back);
		ImageView timechoice = (ImageView) findViewById(R.id.order_search);
		timechoice_linear = (LinearLayout) findViewById(R.id.linear_date_setting);
		timechoice_tv = (TextView) findViewById(R.id.tv_date_setting);
		timechoice_tv2 = (TextView) findViewById(R.id.tv_date_setting2);
		timechoice_sure = (TextView) findViewById(R.id.tv_date_sure);
		//日期
		timechoice.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				// SHOUYE 1 means the date row is currently hidden, so a tap shows it and clears
				// the flag; any other value hides it.
				if(SHOUYE==1){
					timechoice_linear.setVisibility(View.VISIBLE);
					SHOUYE = 0;
				}else{
					timechoice_linear.setVisibility(View.GONE);
					SHOUYE = 1;
				}
				
			}
		});
		ib.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		timechoice_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Code 2 routes the wheel's OK result to timechoice_tv; any code other than 1
				// shows the date wheel rather than the empty list layout.
				showWindow(v, 2);
			}
		});
		
		timechoice_tv2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showWindow(v, 3);
			}
		});
		
		timechoice_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				 Toast.makeText(StatisticOrderPersonActivity.this, "开始搜索", Toast.LENGTH_SHORT).show();
				 // Each of this screen's pages reloads with type=1.
				 for (Fragment f : getSupportFragmentManager().getFragments()) {
					 ((StatisticOrderPersonFragment) f).changeUrl1(1);
				 }
				 // Fragments read this key only when their view is created: a stored "2" gives
				 // type=2, while this value, like a missing key, gives type=1.
				 edit.putString("order_type", "1");//save value
				 edit.commit();
			}
		});
		// Set after the listeners are attached, but click callbacks arrive only after onCreate
		// returns, so edit is already assigned when the confirm handler uses it.
		sp = getSharedPreferences("User", MODE_PRIVATE);
		edit = sp.edit();
		InitTextView();

	}

	/**
	 * Builds a new popup from scratch on every call and anchors it at the tapped view; num picks
	 * both the popup content and, through the OK listener, the date field to fill.
	 */
	private void showWindow(View parent, final int num) {
		// 获取自定义布局文件的视图

		view = LayoutInflater.from(StatisticOrderPersonActivity.this).inflate(
				R.layout.officemanage_leaverapply_show, null);
		leaveTypeLayoutShow = (LinearLayout) view
				.findViewById(R.id.show_leaveTypeLayout);
		if (num == 1) {
			leaveTypeLayoutShow.setVisibility(View.VISIBLE);
			// 移除已有的子视图
			leaveTypeLayoutShow.removeAllViews();

		} else {
			loopViewData = (DataWheelView) view.findViewById(R.id.startLoopViewData);
			loopViewData.setVisibility(View.VISIBLE);
			loopViewData.setTitleName("选择日期");
		}
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		// 创建PopupWindow实例
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		// 设置动画效果
		popupWindow.setAnimationStyle(R.style.ThemeActivity2);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A non-null background lets outside touches and the back key dismiss the popup on older
		// platform versions; the empty BitmapDrawable draws nothing.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		// 显示在触发控件所在的屏幕位置
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0],
				location[1]);

		final int in = num; // 按钮编号

		loopViewData.setListenerOKClick(new OnListenerOKClick() {
			@Override
			public void selectData(String dataString) {
				timechoice_linear.setVisibility(View.VISIBLE);
				if (in == 2) {
					timechoice_tv.setText(dataString);
				}
				if (in == 3) {
					timechoice_tv2.setText(dataString);
				}
				popupWindow.dismiss();
			}
		});
		loopViewData.setListenerCancleClick(new OnListenerCancleClick() {

			@Override
			public void selectDataCancle() {
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * Left edge of the cursor within the tab row; cursorAnim resets it to 0 and sums it up again
	 * on each call.
	 */
	float cursorX = 0;// 动画图片偏移量
	/**
	 * Tab label widths, captured once on first need after layout; null until then.
	 */
	private int[] widthArgs;
	private TextView[] btnArgs;

	public void InitTextView() {
		view2 = (TextView) findViewById(R.id.orderTV2);
		view3 = (TextView) findViewById(R.id.orderTV3);
		view4 = (TextView) findViewById(R.id.orderTV4);

		// Array order matches pager pages 0 to 2 and the indexes given to txListener.
		btnArgs = new TextView[] { view2, view3, view4 };

		cursor = (ImageView) findViewById(R.id.cursor_btn);// 游标
		cursor.setBackgroundColor(Color.RED);//设置下划线的颜色

		InitViewPager();
		// 恢复按钮初始颜色
		resetButtonColor();
		// The first page gets no selection callback, so its tab is highlighted here.
		view2.setTextColor(Color.parseColor("#ff6666"));
		
		// Posted so it runs after layout, when getWidth is no longer 0. Example: a 120 px tab with
		// 10 px left padding gives a 100 px cursor at x 10.
		view2.post(new Runnable() {

			@Override
			public void run() {
				LinearLayout.LayoutParams lp = (LayoutParams) cursor
						.getLayoutParams();
				lp.width = view2.getWidth() - view2.getPaddingLeft() * 2;
				cursor.setLayoutParams(lp);
				cursor.setX(view2.getPaddingLeft());
			}
		});

		view2.setOnClickListener(new txListener(0));
		view3.setOnClickListener(new txListener(1));
		view4.setOnClickListener(new txListener(2));
	}

	/**
	 * Each tab label carries its page index. When the page really changes, onPageSelected also
	 * calls cursorAnim, so the cursor is placed twice with the same result.
	 */
	public class txListener implements OnClickListener {
		private int index = 0;

		public txListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
			cursorAnim(index);
		}
	};

	/**
	 * Puts all three tabs back to white background and black text; callers then colour the active
	 * tab.
	 */
	public void resetButtonColor() {
		view3.setBackgroundColor(Color.parseColor("#FFFFFF"));
		view2.setBackgroundColor(Color.parseColor("#FFFFFF"));
		view4.setBackgroundColor(Color.parseColor("#FFFFFF"));
		view3.setTextColor(Color.BLACK);
		view2.setTextColor(Color.BLACK);
		view4.setTextColor(Color.BLACK);
	}

	/**
	 * Cursor width is the selected tab's width minus twice the first tab's left padding, and x is
	 * the sum of the widths of the tabs before it plus the selected tab's padding. Example: widths
	 * 120, 150, 130, padding 10, curItem 2 give width 110 and x 120+150+10 = 280.
	 */
	public void cursorAnim(int curItem) {
		// 点击当前页卡时不会触发切页回调，宽度可能尚未记录
		if (widthArgs == null) {
			widthArgs = new int[] { view2.getWidth(), view3.getWidth(),
					view4.getWidth() };
		}
		cursorX = 0;
		LinearLayout.LayoutParams lp = (LayoutParams) cursor.getLayoutParams();
		lp.width = widthArgs[curItem] - btnArgs[0].getPaddingLeft() * 2;
		cursor.setLayoutParams(lp);

		for (int i = 0; i < curItem; i++)
			cursorX += btnArgs[i].getWidth();
		cursor.setX(cursorX + btnArgs[curItem].getPaddingLeft());
	}

	private ArrayList<Fragment> fragmentList;

	// 初始化ViewPager
	public void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.orderViewpage);
		fragmentList = new ArrayList<Fragment>();

		Fragment thirdFragment = new StatisticOrderPersonFragment(
				StatisticOrderPersonActivity.this, "OrderPerson2");

		Fragment threeFragment = new StatisticOrderPersonFragment(
				StatisticOrderPersonActivity.this, "OrderPerson3");
		
		Fragment fourFragment = new StatisticOrderPersonFragment(
				StatisticOrderPersonActivity.this, "OrderPerson4");

		fragmentList.add(thirdFragment);
		fragmentList.add(threeFragment);
		fragmentList.add(fourFragment);

		mPager.setAdapter(new ClassificationGoodsCartViewPagerAdapter(
				getSupportFragmentManager(), fragmentList));
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/*
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageSelected(int position) {

			// Same one-time capture as in cursorAnim; once set, these widths are not refreshed.
			if (widthArgs == null) {
				widthArgs = new int[] { view2.getWidth(), view3.getWidth(),
						view4.getWidth() };
			}

			resetButtonColor();
			btnArgs[position].setTextColor(Color.RED);
			cursorAnim(position);
		}
	}
	@Override
    protected void onDestroy() {
        // Dropping the key sends fragments created later back to the default type=1 URL.
        edit.remove("order_type");
        edit.commit();
		super.onDestroy();
	}

}
