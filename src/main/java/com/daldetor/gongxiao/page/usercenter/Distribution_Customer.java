/*
 * A two-tab screen in which two title TextViews sit over a ViewPager that holds a
 * Distribution_Customer_2_1 fragment and a Distribution_Customer_2_2 fragment, with a thin
 * indicator image that slides under the selected title. onCreate builds the titles, then the
 * indicator, then the pager. The pager must come last because the page listener reads offset and
 * bmpW when it is constructed. Tapping a title only moves the pager. The page listener then
 * recolours both titles and animates the indicator, so swipes and taps share one path.
 */
package com.daldetor.gongxiao.page.usercenter;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.ClassificationGoodsCartViewPagerAdapter;

import java.util.ArrayList;

public class Distribution_Customer extends FragmentActivity {

	private ImageButton ib;
	private ViewPager mPager;// 页卡内容
	private ImageView image;// 动画图片
	private TextView view1, view2;// 页卡标题
	private ArrayList<Fragment> fragmentList;
	/**
	 * Set by InitImage. Half of the spare space on either side of the bitmap within one half of
	 * the screen.
	 */
	private int offset = 0;// 动画图片偏移量
	/**
	 * Page the indicator currently rests on. Each animation starts from currIndex times the step
	 * width, so it must be updated after every selection.
	 */
	private int currIndex = 0;// 当前页卡编号
	private int bmpW;// 动画图片宽度

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.uc_customer);

		// Adds this activity to AppClose's list so that AppClose's exit can close it along with
		// the others.
		AppClose.getInstance().addActivity(this);

		ib = (ImageButton) findViewById(R.id.customer_back);

		ib.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// InitImage must run before InitViewPager, because MyOnPageChangeListener computes its
		// step width from offset and bmpW when it is created.
		InitTextView();
		InitImage();
		InitViewPager();

	}

	/**
	 * 释放引用
	 */
	@Override
	protected void onDestroy() {
		ib = null;
		image = null;
		view1 = null;
		mPager = null;
		fragmentList = null;
		System.gc();
		super.onDestroy();
	}

	/**
	 * 初始化textview
	 */
	public void InitTextView() {
		view1 = (TextView) findViewById(R.id.customerTV1);
		view2 = (TextView) findViewById(R.id.customerTV2);
		view1.setTextColor(Color.parseColor("#ff6666"));
		// Each listener holds the pager index of its title: 0 for the left title, 1 for the right.
		view1.setOnClickListener(new txListener(0));
		view2.setOnClickListener(new txListener(1));

	}

	/**
	 * 初始化动画
	 */
	public void InitImage() {
		image = (ImageView) findViewById(R.id.customerIMG);

		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.a2)
				.getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// For example, screenW 1080 and bmpW 60 give (540 - 60) / 2 = 240. The result is negative
		// if the bitmap is wider than half the screen.
		offset = (screenW / 2 - bmpW) / 2;
		// The indicator is a quarter of the screen wide and 2 px tall. A left margin of an eighth
		// centres it in the left half: at 1080 px it is 270 wide at margin 135, so its centre is
		// at 270.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				screenW / 4, 2);
		params.setMargins(screenW / 8, 0, 0, 0);
		image.setLayoutParams(params);
	}

	/**
	 * 初始化viewpager参数
	 */
	public void InitViewPager() {

		mPager = (ViewPager) findViewById(R.id.customerViewpage);
		fragmentList = new ArrayList<Fragment>();
		Fragment firstFragment = new Distribution_Customer_2_1();
		Fragment secondFragment = new Distribution_Customer_2_2();
		fragmentList.add(firstFragment);
		fragmentList.add(secondFragment);
		mPager.setAdapter(new ClassificationGoodsCartViewPagerAdapter(
				getSupportFragmentManager(), fragmentList));
		mPager.setCurrentItem(0);// 设置当前显示标签页为第一页
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());// 页面变化时的监听器

	}

	/**
	 * viewpager监听事件
	 */

	public class MyOnPageChangeListener implements OnPageChangeListener {

		/**
		 * Step between the two tab positions: 2 * offset + bmpW, which is about screenW / 2
		 * because integer division can drop a pixel. For example, 240 * 2 + 60 = 540.
		 */
		private int one = offset * 2 + bmpW;

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// The translation is relative to the layout position. Moving from page 0 to page 1
			// with one = 540 slides from 0 to 540 px, and setFillAfter keeps it there.
			Animation animation = new TranslateAnimation(currIndex * one, one
					* arg0, 0, 0);// 平移动画

			currIndex = arg0;

			if (arg0 == 0) {
				view1.setTextColor(Color.parseColor("#ff6666"));// 选中的颜色
				view2.setTextColor(Color.parseColor("#333333"));// 未选中的颜色
			} else {
				view2.setTextColor(Color.parseColor("#ff6666"));// 选中的颜色
				view1.setTextColor(Color.parseColor("#333333"));// 未选中的颜色

			}

			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(200);// 设置动画时间
			image.startAnimation(animation);
		}

	}

	/**
	 * 设置点击事件，页标跳转
	 */

	public class txListener implements OnClickListener {
		private int index = 0;

		public txListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);// 点击改变页标
		}

	}

}
