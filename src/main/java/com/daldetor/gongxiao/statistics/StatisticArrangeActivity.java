/*
 * Shows an account statistics screen: three StatisticArrangeFragment pages in a ViewPager under
 * three tab texts, with a red cursor that cursorAnim sizes and moves to the chosen tab. A
 * toggleable date bar offers start and end fields, each filled from a date wheel in a popup opened
 * by showWindow. Confirming tells every attached fragment to reload with type 1 and stores
 * order_type "1" in the "User" preferences, and onDestroy removes it again. Tab taps and page
 * swipes both go through resetButtonColor and cursorAnim, so the highlight and the cursor stay in
 * step.
 */
package com.daldetor.gongxiao.statistics;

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

/**
 * 账目统计
 */
public class StatisticArrangeActivity extends FragmentActivity {
	private ImageButton ib;
	private TextView view1, view2, view3;
	private ViewPager mPager;//页卡内容
	private ArrayList<Fragment> fragmentList;
	private ImageView cursor;// 动画图片
	private TextView[] btnArgs;
	/**
	 * Tab widths are captured on first use, because views report 0 width before layout; once
	 * filled, the array is never refreshed.
	 */
	private int[] widthArgs;
	/**
	 * Sum of the widths of the tabs left of the current one, rebuilt from 0 on each cursorAnim
	 * call.
	 */
	float cursorX = 0;// 动画图片偏移量
	private LinearLayout timechoice_linear;//日历布局
	private TextView timechoice_tv;//选择时间
	private TextView timechoice_tv2;//选择时间
	private TextView timechoice_sure;//日历确定
	private View view;
	private PopupWindow popupWindow;
	private DataWheelView loopViewData;
	/**
	 * Reset to 0 in onCreate, where the date bar shows. From 0 the first tap hides the bar and the
	 * next one shows it.
	 */
	public static int SHOUYE=0;
	private LinearLayout leaveTypeLayoutShow;
	private SharedPreferences sp;
	private SharedPreferences.Editor edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_statistic_arrange);
		SHOUYE=0;
		ib = (ImageButton) findViewById(R.id.order_back);
		ImageView timechoice = (ImageView) findViewById(R.id.order_search);
		timechoice_linear = (LinearLayout) findViewById(R.id.linear_date_setting);
		timechoice_tv = (TextView) findViewById(R.id.tv_date_setting);
		timechoice_tv2 = (TextView) findViewById(R.id.tv_date_setting2);
		timechoice_sure = (TextView) findViewById(R.id.tv_date_sure);
		// Each tap flips the date bar between visible and gone, with SHOUYE tracking which state
		// comes next.
		timechoice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(SHOUYE==1){
					timechoice_linear.setVisibility(View.VISIBLE);
					SHOUYE=0;
				}else{
					timechoice_linear.setVisibility(View.GONE);
					SHOUYE=1;
				}
			}
		});
		ib.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Code 2 routes the picked date into the start field, and code 3 into the end field.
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
		timechoice_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(StatisticArrangeActivity.this, "开始搜索", Toast.LENGTH_SHORT).show();
				// This screen's own pages reload with type=1; pages built later read order_type.
				for (Fragment f : getSupportFragmentManager().getFragments()) {
					((StatisticArrangeFragment) f).changeUrl1(1);
				}
				// commit writes at once; onDestroy removes the key, so the value only lasts while
				// this screen exists.
				edit.putString("order_type", "1");
				edit.commit();
			}
		});

		// edit is created here, before any click can reach the confirm listener that uses it.
		sp= getSharedPreferences("User",MODE_PRIVATE);
		edit = sp.edit();

		InitTextView();
	}

	/**
	 * 初始化Btn
	 */
	public void InitTextView() {
		view1 = (TextView) findViewById(R.id.orderTV1);
		view2 = (TextView) findViewById(R.id.orderTV2);
		view3 = (TextView) findViewById(R.id.orderTV3);
		view1.setTextColor(Color.parseColor("#ff6666"));
		btnArgs = new TextView[]{view1, view2, view3};
		//获取cursor元素
		cursor = (ImageView) findViewById(R.id.cursor_btn);
		cursor.setBackgroundColor(Color.RED);
		InitViewPager();
		resetButtonColor();
		// resetButtonColor turns every tab black, so the first tab's highlight is applied again
		// here.
		view1.setTextColor(Color.parseColor("#ff6666"));
		//获取layout控件宽度，以此定义cursor宽度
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
	}

	/**
	 * 设置按钮颜色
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
	 * 动画
	 */
	public void cursorAnim(int curItem) {
		// With tab widths 120, 130 and 140 and 10 px padding, item 2 gives cursorX 250, x 260 and
		// width 120; the width uses the first tab's padding, the x the chosen tab's.
		cursorX = 0;
		if (widthArgs == null)
			widthArgs = new int[]{view1.getWidth(), view2.getWidth(), view3.getWidth()};
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cursor.getLayoutParams();
		lp.width = widthArgs[curItem] - btnArgs[0].getPaddingLeft() * 2;
		cursor.setLayoutParams(lp);
		for (int i = 0; i < curItem; i++) {
			cursorX += btnArgs[i].getWidth();
		}
		cursor.setX(cursorX + btnArgs[curItem].getPaddingLeft());
	}


	/**
	 * 初始化viewpage，在里面放置fragment和其监听事件
	 */
	public void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.orderViewpage);
		fragmentList = new ArrayList<Fragment>();
		// Each page is the same fragment class, told apart only by the tag string passed in.
		Fragment firstFragment = new StatisticArrangeFragment(this, "Arrange1");
		Fragment secondFragment = new StatisticArrangeFragment(this, "Arrange2");
		Fragment thirdFragment = new StatisticArrangeFragment(this, "Arrange3");
		fragmentList.add(firstFragment);
		fragmentList.add(secondFragment);
		fragmentList.add(thirdFragment);
		mPager.setAdapter(new ClassificationGoodsCartViewPagerAdapter(getSupportFragmentManager(), fragmentList));
		mPager.setCurrentItem(0);
		// Swipes reach the tab highlight and the cursor through this listener.
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	private void showWindow(View parent,int num) {
		// 一个自定义的布局，作为显示的内容
		view = LayoutInflater.from(this).inflate(
				R.layout.officemanage_leaverapply_show, null);
		leaveTypeLayoutShow = (LinearLayout) view.findViewById(R.id.show_leaveTypeLayout);
		// Copied into a final local so that the date callback below can read it.
		final int in=num;
		// Code 1 shows and empties the leave-type layout instead of the date wheel.
		if (num == 1) {
			leaveTypeLayoutShow.setVisibility(View.VISIBLE);
			leaveTypeLayoutShow.removeAllViews();
		}else{
			loopViewData = (DataWheelView) view
					.findViewById(R.id.startLoopViewData);

			loopViewData.setVisibility(View.VISIBLE);
			loopViewData.setTitleName("选择日期");
		}

		WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.ThemeActivity2);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// 响应返回键必须的语句。
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		view.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
				.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int[] location = new int[2];
		// The popup's top-left corner is placed at the tapped field's position on screen.
		parent.getLocationOnScreen(location);
		// 有了布局对象，及所需的位置，剩下的交给PopipWindos为我们完成
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY,
				location[0],  location[1]);

		//日历的确定监听
		loopViewData.setListenerOKClick(new DataWheelView.OnListenerOKClick() {
			@Override
			public void selectData(String dataString) {
				// A picked date shows the bar again and goes into the field chosen by in; other
				// codes only close the popup.
				timechoice_linear.setVisibility(View.VISIBLE);
				if(in==2){
					timechoice_tv.setText(dataString);
				}
				if(in==3){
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

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Highlights the new tab in red and moves the cursor, for swipes as well as for taps.
		 */
		public void onPageSelected(int position) {
			if (widthArgs == null)
				widthArgs = new int[]{view1.getWidth(), view2.getWidth(), view3.getWidth()};

			resetButtonColor();
			btnArgs[position].setTextColor(Color.RED);
			cursorAnim(position);
		}

		public void onPageScrollStateChanged(int arg0) {
		}

	}

	/**
	 * 点击事件
	 */
	public class txListener implements View.OnClickListener {
		private int index = 0;

		public txListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// cursorAnim fills widthArgs itself if no page change has happened yet.
			mPager.setCurrentItem(index);
			cursorAnim(index);
		}
	}

	protected void onDestroy() {
		// Drops the order_type stored by the confirm button, so it does not outlive this screen.
		edit.remove("order_type");
		edit.commit();
		super.onDestroy();
	}
}
