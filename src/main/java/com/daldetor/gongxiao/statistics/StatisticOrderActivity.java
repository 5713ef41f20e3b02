/*
 * Shows four statistic fragments in a ViewPager with a tab row whose red underline follows the
 * current page, and a date row that the search icon shows or hides. Start and end date fields each
 * open a popup wheel picker, and confirming it writes the picked text back to the field that
 * opened it. Label taps call setCurrentItem and cursorAnim, while swipes arrive through
 * onPageSelected, which recolours the labels before moving the underline. Searching calls
 * changeUrl1(1) on the static Instance of fragments 1 to 3 and saves order_type "1" in the "User"
 * preferences, which is cleared when the activity is destroyed.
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
import com.daldetor.gongxiao.page.timeUtil.DataWheelView.OnListenerCancleClick;
import com.daldetor.gongxiao.page.timeUtil.DataWheelView.OnListenerOKClick;

import java.util.ArrayList;

public class StatisticOrderActivity extends FragmentActivity{

	/**
	 * Static and shared across instances of this activity; 0 means the date row is shown, 1
	 * hidden, and onCreate resets it to 0.
	 */
	public static int SHOUYE = 0;//搜索按钮
	
	/*tab按钮*/
	float cursorX = 0;
	private ArrayList<Fragment> fragmentList;
	private ViewPager mPager;
	private ImageView cursor;
	private TextView view1,view2,view3,view4;
	private TextView timechoice_tv;	//起始日期
	private TextView timechoice_tv2;	//结束日期
	private TextView timechoice_sure;	//确认搜索

	private LinearLayout timechoice_linear;
	private SharedPreferences sp;
	private SharedPreferences.Editor edit;
	private View view;//popyviewwindow所在里的视图
	/**
	 * Per-tab widths, cached on first use by cursorAnim or onPageSelected and not re-read
	 * afterward.
	 */
	private int[] widthArgs;
	/**
	 * Labels in page order; indexes 0 to 3 line up with the four fragments.
	 */
	private TextView[] btnArgs;
	private ImageButton ib;//导航栏左侧退出按钮

	private DataWheelView loopViewData;
	private PopupWindow popupWindow;
	private LinearLayout leaveTypeLayoutShow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_statistic_order);
		// The date row is visible in the layout at start, so the toggle must begin at 0 even if a
		// previous instance left it at 1.
		SHOUYE = 0;
		ib = (ImageButton)findViewById(R.id.order_back);
		ImageView timechoice = (ImageView) findViewById(R.id.order_search);
		timechoice_linear = (LinearLayout) findViewById(R.id.linear_date_setting);
		timechoice_tv = (TextView) findViewById(R.id.tv_date_setting);
		timechoice_tv2 = (TextView) findViewById(R.id.tv_date_setting2);
		timechoice_sure = (TextView) findViewById(R.id.tv_date_sure);

		timechoice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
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
				showWindow(v,2);
			}
		});
		timechoice_tv2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showWindow(v,3);}
		});
		timechoice_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(StatisticOrderActivity.this, "开始搜索", Toast.LENGTH_SHORT).show();
				// Fragment 3's Instance is checked for null before use; fragments 1 and 2 are not
				// checked.
				StatisticSaleFragment1.Instance.changeUrl1(1);
				StatisticSaleFragment2.Instance.changeUrl1(1);
				if(StatisticSaleFragment3.Instance!=null){StatisticSaleFragment3.Instance.changeUrl1(1);}
				// Clicks arrive only after onCreate finishes, so edit, assigned a few lines below,
				// is already set when this commits.
				edit.putString("order_type", "1");
				edit.commit();
			}
		});
		sp = getSharedPreferences("User",MODE_PRIVATE);
		edit = sp.edit();
		InitTextView();
	}
	
	//Popywindow 显示弹窗
	private void showWindow(View parent ,int num){

		// Each call inflates a new popup view and creates a new PopupWindow; the fields keep only
		// the latest one.
		view  = LayoutInflater.from(this).inflate(R.layout.officemanage_leaverapply_show, null);
		leaveTypeLayoutShow  =(LinearLayout)view.findViewById(R.id.show_leaveTypeLayout);
		// Only 2 and 3 are passed by the date fields, so execution goes to the wheel-picker
		// branch.
		if(num==1){
			leaveTypeLayoutShow.setVisibility(View.VISIBLE);
			leaveTypeLayoutShow.removeAllViews();
		}else{
			loopViewData  =(DataWheelView)view.findViewById(R.id.startLoopViewData);
			loopViewData.setVisibility(View.VISIBLE);
			loopViewData.setTitleName("选择日期");
		}

		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE); 
		// Focusable popup filling the width; with outside touch enabled and a background set,
		// touching outside closes it.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true); 
		popupWindow.setAnimationStyle(R.style.ThemeActivity2);
		popupWindow.setFocusable(true); 
		popupWindow.setOutsideTouchable(true); 
		popupWindow.setBackgroundDrawable(new BitmapDrawable()); 
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int[] location = new int[2];// 声明一个长度为2的int型数组来储存用来储存组件的位置的坐标信息
		// NO_GRAVITY puts the popup's top-left corner exactly at these coordinates, e.g. a field
		// at (60, 420) gives a popup at (60, 420).
		parent.getLocationOnScreen(location); // 获取组件当前位置，并储存在int[]数组里。
		
		// 显示popyWindow
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0],location[1]); 
		// A final copy so the anonymous listeners can capture the caller's number.
		final int in = num;

		loopViewData.setListenerOKClick(new OnListenerOKClick() {	
			@Override
			public void selectData(String dataString) {
				timechoice_linear.setVisibility(View.VISIBLE);
				// 2 writes the picked date to the start field, 3 to the end field.
				if(in==2){
					timechoice_tv.setText(dataString);
				}
				if(in==3){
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
	

	
	public void InitTextView(){ 
		view1 = (TextView) findViewById(R.id.orderTV1);
		view2 = (TextView) findViewById(R.id.orderTV2);
		view3 = (TextView) findViewById(R.id.orderTV3);
		view4 = (TextView) findViewById(R.id.orderTV4);
		view1.setTextColor(Color.parseColor("#ff6666"));
		btnArgs = new TextView[]{view1,view2,view3,view4};
		cursor = (ImageView) findViewById(R.id.cursor_btn);
		cursor.setBackgroundColor(Color.RED);  
		InitViewPager();//初始化ViewPager
		// Called after InitViewPager; it blacks out every label, which is why view1 gets its
		// colour again right after.
		resetButtonColor();//初始化颜色
		view1.setTextColor(Color.parseColor("#ff6666"));
		// Posted so view1's width is read once it has been laid out instead of during onCreate,
		// when it is still 0.
		view1.post(new Runnable() {
			@Override
			public void run() {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cursor.getLayoutParams();
				// 1/1 evaluates to integer 1, so this is view1's width minus both side paddings,
				// e.g. 180 px with 15 px padding gives 150.
				int width = 1/1*(view1.getWidth()-((view1.getPaddingLeft())*2));
				lp.width = width;
				cursor.setLayoutParams(lp);
				cursor.setX((float)(0+view1.getPaddingLeft()));
			}
		});
		view1.setOnClickListener(new txListener(0));
		view2.setOnClickListener(new txListener(1));
		view3.setOnClickListener(new txListener(2));
		view4.setOnClickListener(new txListener(3));
	}


	//头部恢复颜色的方法
	public void resetButtonColor(){
		// Paints all four labels white with black text; the caller then highlights the active one.
		view3.setBackgroundColor(Color.parseColor("#FFFFFF"));
		view2.setBackgroundColor(Color.parseColor("#FFFFFF"));
		view1.setBackgroundColor(Color.parseColor("#FFFFFF"));
		view4.setBackgroundColor(Color.parseColor("#FFFFFF"));
		view3.setTextColor(Color.BLACK);
		view2.setTextColor(Color.BLACK);
		view4.setTextColor(Color.BLACK);
		view1.setTextColor(Color.BLACK);
	}

	/**
	 * Underline width is the selected tab's cached width minus twice the first tab's left padding;
	 * x is the live widths of all earlier tabs plus the selected tab's padding. Widths 90, 90,
	 * 100, 110 with padding 10 and item 3 give width 110 - 20 = 90 and x = 90 + 90 + 100 + 10 =
	 * 290.
	 */
	public void  cursorAnim(int curItem){
		cursorX = 0;
		if(widthArgs==null){
			widthArgs = new int[]{view1.getWidth(),view2.getWidth(),view3.getWidth(),view4.getWidth()};
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cursor.getLayoutParams();
		int width = widthArgs[curItem]-(btnArgs[0].getPaddingLeft()*2);
		lp.width =width;
		cursor.setLayoutParams(lp);
		for(int i=0;i<curItem;i++){
			cursorX+=btnArgs[i].getWidth();
		}
		cursor.setX(cursorX+btnArgs[curItem].getPaddingLeft());
	}

	/**
	 * Holds one page index; changing to a new page through setCurrentItem also triggers
	 * onPageSelected and its recolouring.
	 */
	public class txListener implements OnClickListener{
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
	 * The four fragments are added in the same order as the labels in btnArgs, which index-based
	 * tab handling relies on.
	 */
	public void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.orderViewpage);
		fragmentList = new ArrayList<Fragment>(); 

		Fragment firstFragment = new StatisticSaleFragment1(this ,"Order1");
		Fragment secondFragment = new StatisticSaleFragment2(this ,"Order2");
		Fragment thirdFragment = new StatisticSaleFragment3(this ,"Order3");
		Fragment fourFragment = new StatisticSaleFragment4(this ,"Order4");
		fragmentList.add(firstFragment);
		fragmentList.add(secondFragment);
		fragmentList.add(thirdFragment);
		fragmentList.add(fourFragment);
		mPager.setAdapter(new ClassificationGoodsCartViewPagerAdapter(getSupportFragmentManager(), fragmentList));
		mPager.setCurrentItem(0);
		// Set after setCurrentItem(0), so the initial selection is not delivered to this listener.
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}



	//页卡滑动事件
	public class MyOnPageChangeListener implements OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {	}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {	}
		@Override
		public void onPageSelected(int index) {    //页卡切换

			// Reads the widths before cursorAnim, matching cursorAnim's own lazy check.
			if(widthArgs==null){
				widthArgs = new int[]{view1.getWidth(),view2.getWidth(),view3.getWidth(),view4.getWidth()};
			}
			resetButtonColor();
			// Highlights the new page's label in Color.RED; the starting label uses #ff6666
			// instead.
			btnArgs[index].setTextColor(Color.RED);
			cursorAnim(index);
		}
	}

	@Override
	protected void onDestroy() {
		// Removes the order_type value written by the search button so the flag is gone once this
		// screen closes.
		edit.remove("order_type");
		edit.commit();
		super.onDestroy();
	}
}
