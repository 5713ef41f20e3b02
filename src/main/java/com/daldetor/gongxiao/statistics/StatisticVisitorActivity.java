/*
 * Runs a visitor statistics screen with two tabs, a red cursor under the tab labels and a date bar
 * that can be hidden. Each tab label and each page swipe moves the ViewPager and the cursor
 * together. Tapping a date label opens a popup date wheel, and its OK callback writes the chosen
 * date into that label. The confirm button calls changeUrl1(1) on the statistic fragment instances
 * and stores order_type "1" in the "User" preferences. onDestroy removes that key again.
 */
package com.daldetor.gongxiao.statistics;

import android.app.ActionBar;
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

public class StatisticVisitorActivity extends FragmentActivity {
	private ImageButton ib = null;
	private TextView timechoice_tv = null;
	private TextView timechoice_tv2 = null;
	private TextView timechoice_sure = null;
	private LinearLayout timechoice_linear;
	/**
	 * 1 means the date bar is hidden and 0 means it is shown. Because the field is static, the
	 * setting is shared by every instance and survives reopening the screen within the same
	 * process.
	 */
	public static int SHOUYE = 0;
	private SharedPreferences sp ;
	private SharedPreferences.Editor edit ;

	private ImageView cursor;
	private TextView view1, view2;
	private TextView[] btnArgs;
	private int[] widthArgs;
	/**
	 * Left offset in pixels that cursorAnim builds up by adding the widths of the tabs before the
	 * selected one.
	 */
	float cursorX = 0;
	private ViewPager mPager;

	private PopupWindow popupWindow;
	private LinearLayout leaveTypeLayoutShow;
	private DataWheelView loopViewData;

	private ArrayList<Fragment> fragmentList;

	private View view;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_statistic_visitor);
		ib = (ImageButton) findViewById(R.id.order_back);
		ImageView timechoice = (ImageView) findViewById(R.id.order_search);
		timechoice_linear = (LinearLayout) findViewById(R.id.linear_date_setting);
		// Restores the bar's visibility from the static flag, so a bar hidden earlier stays hidden
		// on the next launch.
		timechoice_linear.setVisibility(SHOUYE == 1 ? View.GONE : View.VISIBLE);

		timechoice_tv = (TextView) findViewById(R.id.tv_date_setting);
		timechoice_tv2 = (TextView) findViewById(R.id.tv_date_setting2);
		timechoice_sure = (TextView) findViewById(R.id.tv_date_sure);

		timechoice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the flag and the visibility together so the two never disagree.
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
				Toast.makeText(StatisticVisitorActivity.this, "开始搜索", Toast.LENGTH_SHORT).show();
				StatisticSaleFragment1.Instance.changeUrl1(1);
				StatisticSaleFragment2.Instance.changeUrl1(1);
				// Only the third fragment is null-checked, because this activity's pager creates
				// only the first two.
				if (StatisticSaleFragment3.Instance != null) {
					StatisticSaleFragment3.Instance.changeUrl1(1);
				}
				// Clicks arrive only after onCreate has returned, so edit has been assigned by the
				// time this runs.
				edit.putString("order_type", 1 + "");
				edit.commit();

			}
		});

		sp = getSharedPreferences("User", MODE_PRIVATE);
		edit = sp.edit();
		InitTextView();
	}

	/**
	 * num picks the label that receives the date: 2 for the first label, 3 for the second. The
	 * date wheel is looked up only when num is not 1.
	 */
	private void showWindow(View parent, final int num) {
		view = LayoutInflater.from(this).inflate(R.layout.officemanage_leaverapply_show, null);
		leaveTypeLayoutShow = (LinearLayout)view.findViewById(R.id.show_leaveTypeLayout);
		if(num == 1){
			leaveTypeLayoutShow.setVisibility(View.VISIBLE);
			leaveTypeLayoutShow.removeAllViews();
		}else{
			loopViewData = (DataWheelView)view.findViewById(R.id.startLoopViewData);
			loopViewData.setVisibility(View.VISIBLE);
			loopViewData.setTitleName("选择日期");
		}
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		// The popup is full width and as tall as its content, and it takes focus. The background
		// drawable set below lets outside touches close it.
		popupWindow = new PopupWindow(view, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.ThemeActivity2);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

		int[] location = new int[2];
		// The popup's top-left corner is placed at the tapped label's screen position, with no
		// gravity.
		parent.getLocationOnScreen(location);
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0], location[1]);

		final int in = num;
		loopViewData.setListenerOKClick(new DataWheelView.OnListenerOKClick() {
			@Override
			public void selectData(String s) {
				// 选择完成，拿到选择的s
				timechoice_linear.setVisibility(View.VISIBLE);
				// Any value other than 2 or 3 changes no label but still closes the popup.
				if (in == 2) {
					timechoice_tv.setText(s);
				}
				if (in == 3) {
					timechoice_tv2.setText(s);
				}
				popupWindow.dismiss();
			}
		});
		loopViewData.setListenerCancleClick(new DataWheelView.OnListenerCancleClick() {
			@Override
			public void selectDataCancle() {
				popupWindow.dismiss();
				// 选择取消
			}
		});
	}

	/**
	 * Wires the tab labels, builds the pager, then sets the first tab's colour. Sizing the cursor
	 * is deferred until after layout.
	 */
	public void InitTextView() {
		view1 = (TextView) findViewById(R.id.orderTV1);
		view2 = (TextView) findViewById(R.id.orderTV2);
		view1.setTextColor(Color.parseColor("#ff6666"));
		view1.setOnClickListener(new txListener(0));
		view2.setOnClickListener(new txListener(1));
		btnArgs = new TextView[]{view1, view2};
		cursor = (ImageView) findViewById(R.id.cursor_btn);
		cursor.setBackgroundColor(Color.RED);
		InitViewPager();
		resetButtonColor();
		// resetButtonColor has just turned both labels black, so the first tab is highlighted
		// again here.
		view1.setTextColor(Color.parseColor("#ff6666"));
		// Widths are zero before layout, so sizing is posted. For example, width 200 and padding
		// 20 give a cursor 160 wide at x 20.
		view1.post(new Runnable() {
			@Override
			public void run() {
				LinearLayout.LayoutParams lp =
						(LinearLayout.LayoutParams) cursor.getLayoutParams();
				lp.width = view1.getWidth() - view1.getPaddingLeft() * 2;
				cursor.setLayoutParams(lp);
				cursor.setX(view1.getPaddingLeft());
			}
		});
	}

	/**
	 * Each label holds its page index. A click moves the pager and the cursor.
	 */
	public class txListener implements View.OnClickListener {
		private int index = 0;

		public txListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			mPager.setCurrentItem(index);
			cursorAnim(index);
		}
	}

	public void resetButtonColor() {
		view1.setBackgroundColor(Color.parseColor("#FFFFFF"));
		view2.setBackgroundColor(Color.parseColor("#FFFFFF"));
		view1.setTextColor(Color.BLACK);
		view2.setTextColor(Color.BLACK);
	}

	/**
	 * Tab widths are read and cached on the first call and never refreshed. For example, curItem
	 * 1, widths 200 and 180, padding 20: cursor width 180−40=140, cursorX 200, cursor placed at x
	 * 220.
	 */
	public void cursorAnim(int curItem) {
		// tab widths are only known after layout
		if (widthArgs == null) widthArgs =
				new int[]{view1.getWidth(), view2.getWidth()};
		cursorX = 0;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cursor.getLayoutParams();
		lp.width = widthArgs[curItem] - btnArgs[0].getPaddingLeft() * 2;
		cursor.setLayoutParams(lp);
		for (int i = 0; i < curItem; ++i) {
			cursorX += btnArgs[i].getWidth();
		}
		cursor.setX(cursorX + btnArgs[curItem].getPaddingLeft());
	}

	public void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.orderViewpage);
		fragmentList = new ArrayList<Fragment>();
		Fragment firstFragment = new StatisticSaleFragment1(this, "Visitor1");
		Fragment secondFragment = new StatisticSaleFragment2(this, "Visitor2");
		fragmentList.add(firstFragment);
		fragmentList.add(secondFragment);
		// Each fragment's position in fragmentList matches its label's index in btnArgs, and the
		// listeners rely on that order.
		mPager.setAdapter(new ClassificationGoodsCartViewPagerAdapter(getSupportFragmentManager(), fragmentList));
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageSelected(int position) {
			// Caches the widths here as well, so a swipe that comes before any tab click still
			// finds them.
			if (widthArgs == null) widthArgs =
					new int[]{view1.getWidth(), view2.getWidth()};
			resetButtonColor();
			// The selected label turns pure red, while the first label starts as #ff6666.
			btnArgs[position].setTextColor(Color.RED);
			cursorAnim(position);
		}
	}
	@Override
	protected void onDestroy() {
		// Removing the key limits the order_type written by the confirm button to the lifetime of
		// this screen. commit writes synchronously.
		edit.remove("order_type");
		edit.commit();
		super.onDestroy();
	}
}
