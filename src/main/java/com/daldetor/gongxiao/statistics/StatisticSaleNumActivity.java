/*
 * Hosts three sales-statistics pages in a ViewPager under three tab labels, with a red cursor that
 * InitTextView places under the first tab and cursorAnim moves under the selected one. Tab taps go
 * through txListener and swipes through MyOnPageChangeListener; both capture the tab widths
 * cursorAnim needs. The search icon toggles a date bar whose two fields open a date wheel popup.
 * The confirm button reloads the pages through their static Instance fields and writes
 * "order_type" = "1" to the "User" preferences, which onDestroy removes again.
 */
package com.daldetor.gongxiao.statistics;

import android.annotation.SuppressLint;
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
import android.view.ViewGroup.LayoutParams;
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
 * 销量统计
 *
 */
public class StatisticSaleNumActivity extends FragmentActivity {
	/**fragment*/
	private ArrayList<Fragment> fragmentList;
	private ImageButton ib;
	private TextView view1, view2, view3;
	private ImageView cursor;
	private ViewPager mPager;//页卡内容
	private SharedPreferences.Editor edit;
	private SharedPreferences sp;
	/**view*/
	private TextView timechoice_tv,timechoice_tv2,timechoice_sure;
	private LinearLayout leaveTypeLayoutShow,timechoice_linear;
	private PopupWindow popupWindow;
	private DataWheelView loopViewData;
	private View view;
	/**
	 * 1 while the search icon has hidden the date bar, 0 otherwise; being static, its value is
	 * shared by all instances.
	 */
	public static int SHOUYE = 0;
	/**
	 * Tab widths in tab order, null until the first page change or tab tap.
	 */
	private int[] widthArgs;
	/**
	 * Indexed by pager position: 0, 1 and 2 match the three fragments added in InitViewPager.
	 */
	private TextView[] btnArgs;
	/**
	 * Left edge of the cursor, rebuilt from zero on each cursorAnim call.
	 */
	float cursorX = 0;

	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_statistic_sales);
		SHOUYE = 0;
		
		ib = (ImageButton) findViewById(R.id.order_back);
		ImageView timechoice = (ImageView) findViewById(R.id.order_search);//搜索
		timechoice_linear = (LinearLayout) findViewById(R.id.linear_date_setting);
		timechoice_tv = (TextView) findViewById(R.id.tv_date_setting);
		timechoice_tv2 = (TextView) findViewById(R.id.tv_date_setting2);
		timechoice_sure = (TextView) findViewById(R.id.tv_date_sure);

		timechoice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is static, but onCreate sets it to 0 for each instance of this screen,
				// so the first tap hides the date bar.
				if(SHOUYE==1){
					timechoice_linear.setVisibility(LinearLayout.VISIBLE);
					SHOUYE = 0;
				}else{
					timechoice_linear.setVisibility(LinearLayout.GONE);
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
		
		timechoice_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showWindow(v, 2);
			}
		});
		
		timechoice_tv2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showWindow(v, 3);
			}
		});
		
		timechoice_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(StatisticSaleNumActivity.this, "开始搜索", Toast.LENGTH_SHORT).show();
				// edit is assigned after this listener is set, but clicks only arrive once
				// onCreate has returned, so it is ready here.
				StatisticSaleFragment1.Instance.changeUrl1(1);
				StatisticSaleFragment2.Instance.changeUrl1(1);
				if(StatisticSaleFragment3.Instance!=null){
					StatisticSaleFragment3.Instance.changeUrl1(1);
				}
				// StatisticSaleFragmentPerson reads this key in onCreateView, where "1" makes it
				// request type=1.
				edit.putString("order_type", "1");
				edit.commit();
				
			}
		});
		
		sp = getSharedPreferences("User", Context.MODE_PRIVATE);
		edit = sp.edit();
		InitTextView();
	}
	
	/**
	 * in says which field the picked date fills: 2 for the first date text and 3 for the second,
	 * the only values passed in this file. The popup opens at the tapped view's top-left screen
	 * corner.
	 */
	@SuppressLint("InflateParams") private void showWindow(View parent ,final int in) {
		view = LayoutInflater.from(this).inflate(R.layout.officemanage_leaverapply_show, null);
		
		leaveTypeLayoutShow = (LinearLayout) view.findViewById(R.id.show_leaveTypeLayout);
		if (in == 1) {
			leaveTypeLayoutShow.setVisibility(View.VISIBLE);
			leaveTypeLayoutShow.removeAllViews();
		} else {
			loopViewData = (DataWheelView) view.findViewById(R.id.startLoopViewData);
			loopViewData.setVisibility(View.VISIBLE);
			loopViewData.setTitleName("选择日期");
		}
		
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		
		// The trailing true makes the popup focusable, so it takes key and touch input while
		// shown.
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,true);
		popupWindow.setAnimationStyle(R.style.ThemeActivity2);
		// 自定义view添加触摸事件
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
	
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int[] location = new int[2];
		// 获得位置，在点击的控件所在位置显示
		parent.getLocationOnScreen(location);
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0], location[1]);
		
		loopViewData.setListenerOKClick(new DataWheelView.OnListenerOKClick() {
			@Override
			public void selectData(String selectData) {
				// Picking a date shows the date bar again before the chosen field is filled.
				timechoice_linear.setVisibility(LinearLayout.VISIBLE);

				if (in == 2) {
					timechoice_tv.setText(selectData);
				}
				if (in == 3) {
					timechoice_tv2.setText(selectData);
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
	
	
	public void InitTextView() {
		view1 = (TextView) findViewById(R.id.orderTV1);
		view2 = (TextView) findViewById(R.id.orderTV2);
		view3 = (TextView) findViewById(R.id.orderTV3);
		
		
		view1.setTextColor(Color.parseColor("#ff6666"));
		btnArgs = new TextView[]{view1, view2,view3};
		cursor = (ImageView) findViewById(R.id.cursor_btn);
		cursor.setBackgroundColor(Color.RED);
		
		InitViewPager();
		resetButtonColor();
		// resetButtonColor has just turned every tab black, so the first tab gets its highlight
		// colour again.
		view1.setTextColor(Color.parseColor("#ff6666"));
		// Posted so it runs after layout, when view1 has a real width; the cursor spans the tab
		// minus padding on both sides and starts at its left padding.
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
	
	public void resetButtonColor() {
		view3.setBackgroundColor(Color.parseColor("#FFFFFF"));
		view2.setBackgroundColor(Color.parseColor("#FFFFFF"));
		view1.setBackgroundColor(Color.parseColor("#FFFFFF"));
		
		view3.setTextColor(Color.BLACK);
		view2.setTextColor(Color.BLACK);
		view1.setTextColor(Color.BLACK);
	}
	
	/**
	 * Precondition: widthArgs is set, which both callers ensure first. Width is the tab width
	 * minus twice the first tab's left padding, and x is the sum of earlier tab widths plus this
	 * tab's left padding. With 360 px tabs and 20 px padding, position 2 gives width 320 and x
	 * 740.
	 */
	public void cursorAnim(int curItem) {
		cursorX = 0;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cursor.getLayoutParams();
		lp.width = widthArgs[curItem] - btnArgs[0].getPaddingLeft() * 2;
		cursor.setLayoutParams(lp);
		// 累加当前项之前各项的宽度
		
		for(int i = 0; i < curItem; ++i) {
			cursorX += btnArgs[i].getWidth();
		}
		// 下边直接置x坐标位移量，不使用set动画看起来更凌厉，也符合习惯
		cursor.setX(cursorX + btnArgs[curItem].getPaddingLeft());

	}
	
	@SuppressLint("NewApi") public void InitViewPager() {		
		mPager = (ViewPager) findViewById(R.id.orderViewpage);
		fragmentList = new ArrayList<Fragment>();
		
		// Each page gets this activity as its context and a type string; list order fixes pages 0
		// to 2 to match btnArgs.
		Fragment firstFragment = new StatisticSaleFragment1(StatisticSaleNumActivity.this,"SaleNum1");
		Fragment secondFragment = new StatisticSaleFragment2(StatisticSaleNumActivity.this,"SaleNum2");
		Fragment thirdFragment = new StatisticSaleFragment3(StatisticSaleNumActivity.this,"SaleNum3");
		
		fragmentList.add(firstFragment);
		fragmentList.add(secondFragment);
		fragmentList.add(thirdFragment);
		
		mPager.setAdapter(new ClassificationGoodsCartViewPagerAdapter(getSupportFragmentManager(),fragmentList));
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	
	@Override
	protected void onDestroy() {
		// Removing the key makes the pages fall back, on the next open, to the URL chosen when the
		// key is absent.
		edit.remove("order_type");
		edit.commit();
		super.onDestroy();
	}
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Colours the selected tab red and moves the cursor; this also runs after a tab tap
		 * changes the page.
		 */
		@Override public void onPageSelected(int position) {
			// Widths are captured on the first page change or tab tap, once the tabs are laid out,
			// and never refreshed.
			if (widthArgs == null) {
				widthArgs = new int[]{view1.getWidth(),view2.getWidth(),view3.getWidth()};
			}
			resetButtonColor();
			btnArgs[position].setTextColor(Color.RED);
			cursorAnim(position);
		}
	}
	
	public class txListener implements View.OnClickListener {
		private int index=0;
		public txListener(int i) {
			index=i;
		}
		@Override
		public void onClick(View v) {
			// setCurrentItem fires onPageSelected only when the page changes, so the cursor is
			// moved here as well for taps on the current tab.
			mPager.setCurrentItem(index);
			if (widthArgs == null) {
				widthArgs = new int[]{view1.getWidth(),view2.getWidth(),view3.getWidth()};
			}
			cursorAnim(index);
		}
	}

	
}
