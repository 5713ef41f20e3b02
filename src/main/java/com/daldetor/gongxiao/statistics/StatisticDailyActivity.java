/*
 * Shows a two-page daily statistics screen with two text tabs and a red cursor bar under the
 * selected tab. The date bar, date-wheel popup and search button work as in the client screen,
 * including the order_type flag that onDestroy removes. The cursor's width and position come from
 * the measured tab widths. The first placement runs after layout through view1.post, and later
 * moves go through cursorAnim from either a tab click or a page change.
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

public class StatisticDailyActivity extends FragmentActivity {

	private ViewPager mPager;//页卡内容
	private ArrayList<Fragment> fragmentList;
	private TextView view1, view2;
	/**
	 * Tabs indexed by page position; cursorAnim uses this array to add up the widths of earlier
	 * tabs.
	 */
	private TextView[] btnArgs;
	/**
	 * Tab widths captured once, on the first cursor move or page change, and reused for the cursor
	 * width afterwards.
	 */
	private int[] widthArgs;
	private ImageView cursor;

	private View view;
	private ImageButton ib;
	private PopupWindow popupWindow;
	private LinearLayout leaveTypeLayoutShow;
	private LinearLayout timechoice_linear;
	private TextView timechoice_tv;
	private TextView timechoice_tv2;
	private DataWheelView loopViewData;
	private TextView timechoice_sure;

	public static int SHOUYE = 0;

	private SharedPreferences sp;
	private SharedPreferences.Editor edit;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_statistic_daily);
		// SHOUYE is static and outlives earlier instances, so it is reset here; 0 means the first
		// tap on the search icon hides the date bar.
		SHOUYE = 0;

		ib = (ImageButton) findViewById(R.id.order_back);
		ImageView timechoice = (ImageView) findViewById(R.id.order_search);
		timechoice_linear = (LinearLayout) findViewById(R.id.linear_date_setting);
		timechoice_tv = (TextView) findViewById(R.id.tv_date_setting);
		timechoice_tv2 = (TextView) findViewById(R.id.tv_date_setting2);
		timechoice_sure = (TextView) findViewById(R.id.tv_date_sure);

		timechoice.setOnClickListener(new OnClickListener() {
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

		ib.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		timechoice_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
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
				Toast.makeText(StatisticDailyActivity.this, "开始搜索",
						Toast.LENGTH_SHORT).show();
				StatisticSaleFragment1.Instance.changeUrl1(1);
				StatisticSaleFragment2.Instance.changeUrl1(1);
				if (StatisticSaleFragment3.Instance != null) {
					StatisticSaleFragment3.Instance.changeUrl1(1);
				}
				edit.putString("order_type", "1");
				edit.commit();
			}
		});

		sp = getSharedPreferences("User", MODE_PRIVATE);
		edit = sp.edit();

		// InitTextView also builds the pager, so it must run after setContentView; the tabs and
		// cursor it looks up come from that layout.
		InitTextView();
	}

	private void showWindow(View parent, int num) {
		// 获取自定义布局文件的视图
		view = LayoutInflater.from(this).inflate(
				R.layout.officemanage_leaverapply_show, null);
		leaveTypeLayoutShow = (LinearLayout) view
				.findViewById(R.id.show_leaveTypeLayout);

		if (num == 1) {
			leaveTypeLayoutShow.setVisibility(View.VISIBLE);
			LinearLayout ll = leaveTypeLayoutShow;
			ll.removeAllViews();// 删除所有
		} else {
			loopViewData = (DataWheelView) view
					.findViewById(R.id.startLoopViewData);
			loopViewData.setVisibility(View.VISIBLE);
			loopViewData.setTitleName("选择日期");
		}

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.ThemeActivity2);
		popupWindow.setFocusable(true);
		// 设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);
		// 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

		int[] location = new int[2];
		// 获得父View的位置
		parent.getLocationOnScreen(location);
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0],
				location[1]);

		final int in = num;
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

	/** 初始化标签文字和游标 */
	public void InitTextView() {
		view1 = (TextView) this.findViewById(R.id.orderTV1);
		view2 = (TextView) this.findViewById(R.id.orderTV2);
		view1.setOnClickListener(new txListener(0));
		view2.setOnClickListener(new txListener(1));
		btnArgs = new TextView[] { view1, view2 };

		cursor = (ImageView) findViewById(R.id.cursor_btn);
		cursor.setBackgroundColor(Color.RED);
		// The pager is created before the cursor post below runs, so page and cursor start
		// together on index 0.
		InitViewPager();
		resetButtonColor();
		view1.setTextColor(Color.parseColor("#ff6666"));

		// Widths are still 0 during onCreate, so this is deferred until after layout. Example:
		// view1 360 px wide with 20 px left padding gives a 320 px cursor at x=20.
		view1.post(new Runnable() {

			@Override
			public void run() {
				// 按第一个标签调整游标宽度和位置
				LayoutParams lp = (LayoutParams) cursor.getLayoutParams();
				lp.width = view1.getWidth() - view1.getPaddingLeft() * 2;
				cursor.setLayoutParams(lp);
				cursor.setX(view1.getPaddingLeft());
			}
		});
	}

	/**
	 * txButton 事件处理
	 * 
	 */
	public class txListener implements OnClickListener {
		/**
		 * Page index this tab selects; it is also the index into btnArgs and widthArgs.
		 */
		private int index = 0;

		public txListener(int position) {
			index = position;
		}

		@Override
		public void onClick(View v) {
			// When the page actually changes, setCurrentItem also fires onPageSelected, which
			// recolours the tabs and moves the cursor again; a click alone does not change tab
			// colours.
			mPager.setCurrentItem(index);
			cursorAnim(index);
		}
	}

	/** 重置为没选中状态 */
	public void resetButtonColor() {
		// Every tab goes back to a white background and black text; the caller then highlights the
		// selected one.
		view1.setBackgroundColor(Color.parseColor("#FFFFFF"));
		view2.setBackgroundColor(Color.parseColor("#FFFFFF"));
		view1.setTextColor(Color.BLACK);
		view2.setTextColor(Color.BLACK);
	}

	/**
	 * Running x offset, rebuilt from zero on each call.
	 */
	float cursorX = 0;// 动态图片偏移量

	/** 游标移动到当前标签下 */
	public void cursorAnim(int curItem) {
		cursorX = 0;
		// Captured lazily because the tab widths are only known after layout.
		if (widthArgs == null) {
			// 得到按钮的初始化宽度
			widthArgs = new int[] { view1.getWidth(), view2.getWidth() };
		}
		// 游标宽度与当前标签一致
		LayoutParams lp = (LayoutParams) cursor.getLayoutParams();
		// The first tab's left padding is subtracted twice for every tab, keeping an equal margin
		// on each side.
		lp.width = widthArgs[curItem] - btnArgs[0].getPaddingLeft() * 2;
		cursor.setLayoutParams(lp);
		// The cursor's x is the sum of the widths of all earlier tabs plus the padding. Example:
		// tabs 360 px wide with 20 px padding and curItem 1 give x = 360 + 20 = 380 and a width of
		// 320.
		for (int i = 0; i < curItem; i++) {
			cursorX += btnArgs[i].getWidth();
		}
		cursor.setX(cursorX + btnArgs[curItem].getPaddingLeft());
	}

	/** 初始化ViewPager页面 */
	public void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.orderViewpage);
		fragmentList = new ArrayList<Fragment>();
		Fragment firstFragment = new StatisticSaleFragment1(
				StatisticDailyActivity.this, "Daily1");
		Fragment secondFragment = new StatisticSaleFragment2(
				StatisticDailyActivity.this, "Daily2");
		fragmentList.add(firstFragment);
		fragmentList.add(secondFragment);
		// 给ViewPager设置适配器
		mPager.setAdapter(new ClassificationGoodsCartViewPagerAdapter(
				getSupportFragmentManager(), fragmentList));
		mPager.setCurrentItem(0);// 设置当前显示标签页为第一页
		// Swipes reach the tabs only through this listener, which keeps the colours and cursor in
		// step with the page.
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	@Override
	protected void onDestroy() {
		// 在自己移除自己的保存的标示
		edit.remove("order_type");
		// Removes the search flag written by the confirm button before the activity is torn down.
		edit.commit();
		super.onDestroy();
	}

	/** viewPager页面改变时触发该类对象 */
	public class MyOnPageChangeListener implements OnPageChangeListener {

		/**
		 * Scroll progress is ignored, so the cursor jumps to the new tab instead of tracking the
		 * finger.
		 */
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageSelected(int position) {
			if (widthArgs == null) {
				// 得到按钮的初始化宽度
				widthArgs = new int[] { view1.getWidth(), view2.getWidth() };
			}
			resetButtonColor();
			// The selected tab turns pure red here, while InitTextView colours the first tab
			// #ff6666 at startup.
			btnArgs[position].setTextColor(Color.RED);
			cursorAnim(position);
		}

	}
}
