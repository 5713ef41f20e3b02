/*
 * Hosts a two-tab statistics screen made of a ViewPager with two fragments, tab labels with an
 * underline cursor, and a date bar that the search icon shows or hides. Tapping either date field
 * opens a popup DataWheelView, whose OK callback writes the chosen string into that field. The
 * confirm label asks each sale fragment instance to reload through changeUrl1(1) and stores
 * order_type 1 in the User preferences, and onDestroy removes that entry again. Tab taps and page
 * swipes both reach cursorAnim, which sizes and places the cursor from tab widths measured after
 * layout.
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

/*
* 统计展示页面
* */
public class StatisticDisplayActivity extends FragmentActivity {

	private ImageView cursor;                                        //标识ImageView
	private TextView view1, view2;                                //两个tab的按钮
	private ImageButton backButton;                                //返回按钮
	private ViewPager mPager;                                        //这是viewpager
	private ArrayList<Fragment> fragmentList;                        //这是装fragment的list

	private SharedPreferences preferences;
	private SharedPreferences.Editor edit;

	private TextView timechoice_tv,timechoice_tv2,timechoice_sure;
	private LinearLayout timechoice_linear;

	private PopupWindow popupWindow;
	private View view;

	private LinearLayout leaveTypeLayoutShow;
    private DataWheelView loopViewData;
    
	/**
	 * Static, so every instance shares it; onCreate resets it to match the new layout. 0 means the
	 * date bar is showing, 1 means it is hidden.
	 */
	public static int SHOUYE=0;//标记日期设置栏是否已隐藏
	/**
	 * The tabs are held in page order, because cursorAnim and onPageSelected index this array with
	 * the page number, which must match the order of fragmentList.
	 */
	private TextView[] btnArgs;
	/**
	 * The tab widths are cached on the first cursor move after layout, so later moves reuse those
	 * numbers.
	 */
	private int[] widthArgs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_statistic_display);
		backButton = (ImageButton) findViewById(R.id.order_back);
		ImageView timechoice = (ImageView) findViewById(R.id.order_search);
		timechoice_linear = (LinearLayout) findViewById(R.id.linear_date_setting);
		timechoice_tv = (TextView) findViewById(R.id.tv_date_setting);
		timechoice_tv2 = (TextView) findViewById(R.id.tv_date_setting2);
		timechoice_sure = (TextView) findViewById(R.id.tv_date_sure);
		// The bar is visible by layout default, so the shared flag starts from that state.
		SHOUYE=0;

		// Flips the date bar between shown and hidden, keeping SHOUYE in step with its visibility.
		timechoice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(SHOUYE==1)
				{
					timechoice_linear.setVisibility(View.VISIBLE);
					SHOUYE=0;
				}else {
					timechoice_linear.setVisibility(View.GONE);
					SHOUYE=1;
				}

			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				StatisticDisplayActivity.this.finish();
			}
		});

		timechoice_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Type 2 sends the picked date to the first field and type 3 sends it to the
				// second, as handled in showWindow.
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
				Toast.makeText(StatisticDisplayActivity.this,"开始搜索",Toast.LENGTH_SHORT).show();

				// 搜索时调用各Fragment实例的changeUrl1方法
				StatisticSaleFragment1.Instance.changeUrl1(1);
				// Fragments 1 and 2 are called directly through their static Instance, while
				// fragment 3 is only called once its Instance has been set.
				StatisticSaleFragment2.Instance.changeUrl1(1);
				if (null != StatisticSaleFragment3.Instance ) {
				    StatisticSaleFragment3.Instance.changeUrl1(1);
                }
				// edit is assigned further down in onCreate, but this handler only runs on a click
				// after onCreate returns, so edit is set by then.
				edit.putString("order_type", "1");
				edit.commit();
			}
		});

		preferences = getSharedPreferences("User", Context.MODE_PRIVATE);
		edit = preferences.edit();

		InitTextView();
	}
	/**
	 * Running x offset for the cursor, which cursorAnim resets to 0 on every call.
	 */
	float cursorX = 0;
	/**
	 * Switches the pager to this tab and moves the cursor; the text colours are updated by
	 * MyOnPageChangeListener when the page actually changes.
	 */
	public class txListener implements View.OnClickListener {
		private int index = 0;

		public txListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
			cursorAnim(index);
		}
	}
	public void InitTextView() {
		view1 = (TextView) findViewById(R.id.orderTV1);
		view2 = (TextView) findViewById(R.id.orderTV2);

		view1.setTextColor(Color.parseColor("#ff6666"));
		view1.setOnClickListener(new txListener(0));
		view2.setOnClickListener(new txListener(1));


		btnArgs = new TextView[] {view1, view2};
		cursor = (ImageView) findViewById(R.id.cursor_btn);
		cursor.setBackgroundColor(Color.RED);
		InitViewPager();
		// resetButtonColor turns every label black, so the first tab is set back to its highlight
		// colour afterwards.
		resetButtonColor();
		view1.setTextColor(Color.parseColor("#ff6666"));

		// Widths read as zero until layout, so the first cursor sizing is posted to run after
		// view1 is laid out: a 200-pixel tab with 20-pixel left padding gives a 160-pixel cursor
		// at x 20.
		view1.post(new Runnable() {
			@Override
			public void run() {
				LinearLayout.LayoutParams lp =(LinearLayout.LayoutParams)cursor.getLayoutParams();
				lp.width=view1.getWidth()-view1.getPaddingLeft()*2;
				cursor.setLayoutParams(lp);
				cursor.setX(view1.getPaddingLeft());
			}
		});
	}

	public void resetButtonColor() {
		view1.setBackgroundColor(Color.parseColor("#FFFFFF"));
		view2.setBackgroundColor(Color.parseColor("#FFFFFF"));

		view1.setTextColor(Color.BLACK);
		view2.setTextColor(Color.BLACK);
	}

	public void cursorAnim(int curItem) {
		if(widthArgs==null)
		{
			widthArgs=new int[]{view1.getWidth(),view2.getWidth()};
		}
		cursorX = 0;
		LinearLayout.LayoutParams lp =(LinearLayout.LayoutParams)cursor.getLayoutParams();
		// For every tab, the width subtracts the first tab's left padding twice, and x is the sum
		// of the earlier tab widths plus the target tab's padding: page 1, with view1 200 wide and
		// padding 20, puts the cursor at x 220.
		lp.width=widthArgs[curItem]-btnArgs[0].getPaddingLeft()*2;
		cursor.setLayoutParams(lp);
		for(int i=0;i<curItem;i++)
		{
			cursorX+=btnArgs[i].getWidth();
		}
		cursor.setX(cursorX+btnArgs[curItem].getPaddingLeft());
	}

	// 页面切换时更新顶部按钮颜色和游标位置
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int i, float v, int i2) {

		}

		@Override
		public void onPageSelected(int i) {
			// This fills the same cache that cursorAnim uses, then turns the selected tab red and
			// moves the cursor under it.
			if(widthArgs==null)
			{
				widthArgs=new int[]{view1.getWidth(),view2.getWidth()};
			}
			resetButtonColor();
			btnArgs[i].setTextColor(Color.RED);
			cursorAnim(i);
		}

		@Override
		public void onPageScrollStateChanged(int i) {

		}
	}

	public void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.orderViewpage);
		fragmentList = new ArrayList<Fragment>();
		Fragment firstFragment = new StatisticSaleFragment1(this,"Display1");
		Fragment secondFragment = new StatisticSaleFragment2(this,"Display2");
		fragmentList.add(firstFragment);
		fragmentList.add(secondFragment);

		mPager.setAdapter(new ClassificationGoodsCartViewPagerAdapter(getSupportFragmentManager(), fragmentList));
		mPager.setCurrentItem(0);
		// The listener is attached after setCurrentItem(0), so no selection event fires for the
		// first page, and InitTextView sets the first tab's colour and cursor itself.
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());

	}
	@Override
	protected void onDestroy() {
		// Removes the order_type entry written by the confirm label, so it does not outlive this
		// screen.
		edit.remove("order_type");
		edit.commit();
		super.onDestroy();
	}

	private void showWindow(View vi,int selectType){
		// The popup content is inflated again on each call, so every popup gets a fresh wheel and
		// fresh listeners.
		view = LayoutInflater.from(StatisticDisplayActivity.this).inflate(R.layout.officemanage_leaverapply_show, null);
		leaveTypeLayoutShow = (LinearLayout) view.findViewById(R.id.show_leaveTypeLayout);
		// The callers here pass only 2 or 3, so the wheel branch runs and loopViewData is set
		// before the listeners below are attached.
		if(selectType == 1){
		    leaveTypeLayoutShow.setVisibility(View.VISIBLE);
            leaveTypeLayoutShow.removeAllViews();
        }else{
            loopViewData = (DataWheelView) view.findViewById(R.id.startLoopViewData);
            loopViewData.setVisibility(View.VISIBLE);
            loopViewData.setTitleName("选择日期");
        }

		WindowManager m = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The popup is full width and as tall as its content, and the true flag makes it focusable
		// so it takes key and touch input first.
		popupWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				true);

		popupWindow.setAnimationStyle(R.style.ThemeActivity2);
		popupWindow.setFocusable(true);
		// 设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);
		// 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int[] location = new int[2];
		vi.getLocationOnScreen(location);
		// The popup is placed at the tapped field's top-left corner on screen with no gravity, so
		// it opens over the field.
		popupWindow.showAtLocation(vi,Gravity.NO_GRAVITY,location[0],location[1]);
		// A final copy of the type, read by the anonymous OK callback below.
		final int selectType2 = selectType;
		loopViewData.setListenerOKClick(new DataWheelView.OnListenerOKClick() {
            @Override
            public void selectData(String dataString) {
                // Makes the date bar visible, then writes the date into the field that matches the
                // type before closing the popup.
                timechoice_linear.setVisibility(View.VISIBLE);
                if(selectType2 == 2){
                    timechoice_tv.setText(dataString);
                }
                if(selectType2 == 3){
                    timechoice_tv2.setText(dataString);
                }
                popupWindow.dismiss();
            }
        });
		loopViewData.setListenerCancleClick(new DataWheelView.OnListenerCancleClick() {
            @Override
            public void selectDataCancle() {
                // Cancelling only closes the popup and leaves both date fields unchanged.
                popupWindow.dismiss();
            }
        });

	}

}
