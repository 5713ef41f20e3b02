/*
 * Hosts six ranking-list fragments in a ViewPager with a sliding tab strip, under a date bar that
 * the search icon shows and hides. Tapping either date text opens a popup date wheel, and
 * confirming a date writes it into the tapped text. The confirm button asks the first three
 * fragments, through their static Instance fields, to reload with changeUrl1(1), and stores
 * order_type "1" in the "User" preferences. onDestroy removes that key again, so the flag lasts
 * only as long as this screen.
 */
package com.daldetor.gongxiao.statistics;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.daldetor.gongxiao.page.timeUtil.DataWheelView.OnListenerCancleClick;
import com.daldetor.gongxiao.page.timeUtil.DataWheelView.OnListenerOKClick;
import com.daldetor.gongxiao.statistics.tablay.SlidingTabLayout;

import java.util.ArrayList;

public class StatisticClientActivity extends FragmentActivity {
	/**
	 * Order must match fragmentList in InitViewPager, because SlidingTabLayout receives both and
	 * pairs them by position; six titles for six fragments.
	 */
	private final String[] mTitles = { "采购排行榜", "销量排行榜", "级别排行榜", "阶段排行榜",
			"地区排行榜", "订单排行榜" };
	private ViewPager mPager;//页卡内容
	private ArrayList<Fragment> fragmentList;

	private View view;
	private ImageButton ib;
	private PopupWindow popupWindow;
	private LinearLayout leaveTypeLayoutShow;
	private LinearLayout timechoice_linear;
	private TextView timechoice_tv;
	private TextView timechoice_tv2;
	private DataWheelView loopViewData;
	private TextView timechoice_sure;

	/**
	 * Set from the date bar's visibility in onCreate; 0 means the next tap hides the bar, 1 means
	 * it shows it.
	 */
	public static int SHOUYE = 0;

	private SharedPreferences sp;
	private SharedPreferences.Editor edit;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_statistic_client);

		ib = (ImageButton) findViewById(R.id.order_back);
		ImageView timechoice = (ImageView) findViewById(R.id.order_search);
		timechoice_linear = (LinearLayout) findViewById(R.id.linear_date_setting);
		// Deriving the flag from the layout keeps the first tap consistent with what is on screen:
		// a visible bar gives 0, so the first tap hides it.
		SHOUYE = timechoice_linear.getVisibility() == View.VISIBLE ? 0 : 1;
		timechoice_tv = (TextView) findViewById(R.id.tv_date_setting);
		timechoice_tv2 = (TextView) findViewById(R.id.tv_date_setting2);
		timechoice_sure = (TextView) findViewById(R.id.tv_date_sure);

		timechoice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap flips both the bar and the flag, so they stay in step as long as only
				// this listener changes them.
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
				Toast.makeText(StatisticClientActivity.this, "开始搜索",
						Toast.LENGTH_SHORT).show();
				// Fragments one and two are reached through their static instances directly; only
				// the third is checked for null before the reload call.
				StatisticSaleFragment1.Instance.changeUrl1(1);
				StatisticSaleFragment2.Instance.changeUrl1(1);
				if (StatisticSaleFragment3.Instance != null) {
					StatisticSaleFragment3.Instance.changeUrl1(1);
				}
				// commit() writes synchronously, so the flag is stored before this handler
				// returns; it is removed again in onDestroy.
				edit.putString("order_type", "1");
				edit.commit();
			}
		});

		// The editor is created after the listeners are registered; this works because it is only
		// used inside click handlers, which cannot run before onCreate returns.
		sp = getSharedPreferences("User", MODE_PRIVATE);
		edit = sp.edit();

		InitViewPager();
	}

	/**
	 * num picks the popup content: 1 shows the cleared leave-type layout, and any other value
	 * shows the date wheel; 2 and 3 also choose which date text receives the selection.
	 */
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

		// The last argument makes the popup focusable, so it takes key and touch input while
		// shown; it is full width and as tall as its content.
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.ThemeActivity2);
		popupWindow.setFocusable(true);
		// 设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);
		// 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// The content is measured with no size limits before it is shown.
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

		int[] location = new int[2];
		// 获得父View的位置
		parent.getLocationOnScreen(location);
		// The popup's top-left corner is placed at the tapped view's screen position; for example,
		// a view at (40, 300) opens the popup at x=40, y=300.
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0],
				location[1]);

		// A final copy is needed because the anonymous listener below captures it.
		final int in = num;
		loopViewData.setListenerOKClick(new OnListenerOKClick() {
			@Override
			public void selectData(String dataString) {
				// Confirming also forces the date bar visible; SHOUYE is not touched here.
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

	/** 初始化ViewPager页面 */
	public void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.orderViewpage);
		fragmentList = new ArrayList<Fragment>();
		Fragment oneFragment = new StatisticSaleFragment1(
				StatisticClientActivity.this, "Client1");
		Fragment twoFragment = new StatisticSaleFragment2(
				StatisticClientActivity.this, "Client2");
		Fragment threeFragment = new StatisticSaleFragment3(
				StatisticClientActivity.this, "Client3");
		Fragment fourFragment = new StatisticSaleFragment4(
				StatisticClientActivity.this, "Client4");
		Fragment fiveFragment = new StatisticSaleFragment5(
				StatisticClientActivity.this, "Client5");
		Fragment sixFragment = new StatisticSaleFragment6(
				StatisticClientActivity.this, "Client6");
		fragmentList.add(oneFragment);
		fragmentList.add(twoFragment);
		fragmentList.add(threeFragment);
		fragmentList.add(fourFragment);
		fragmentList.add(fiveFragment);
		fragmentList.add(sixFragment);
		// 给ViewPager设置适配器
		mPager.setAdapter(new ClassificationGoodsCartViewPagerAdapter(
				getSupportFragmentManager(), fragmentList));
		mPager.setCurrentItem(0);// 设置当前显示标签页为第一页
		// Keeps up to two pages on each side of the current page alive, so neighbouring fragments
		// are not destroyed on a swipe.
		mPager.setOffscreenPageLimit(2);

		SlidingTabLayout tabLayout_10 = (SlidingTabLayout) findViewById(R.id.tl_10);
		tabLayout_10.setViewPager(mPager, mTitles, this, fragmentList);
	}

	/**
	 * Clearing order_type before super.onDestroy means a later screen reading the "User"
	 * preferences no longer sees this screen's search flag.
	 */
	@Override
	protected void onDestroy() {
		// 在自己移除自己的保存的标示
		edit.remove("order_type");
		edit.commit();
		super.onDestroy();
	}
}
