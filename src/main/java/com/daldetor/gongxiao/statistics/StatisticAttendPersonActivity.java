/*
 * Hosts a four-page attendance statistics screen: tab labels above a ViewPager of
 * StatisticAttendPersonFragment pages, with a red cursor bar under the selected tab. Tab taps and
 * page swipes both end in cursorAnim, which sizes and places the cursor from tab widths cached in
 * widthArgs on first use. An icon toggles a date bar whose two labels open a popup date wheel; the
 * chosen date is written into the start or end label. The confirm button makes every page refetch
 * with type=1 and stores "order_type"="1" in the "User" preferences, which onDestroy removes
 * again.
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

public class StatisticAttendPersonActivity extends FragmentActivity  {
private ImageButton ib ;
private  LinearLayout timechoice_linear;
/**
 * This is static, so its value carries over between instances of this activity. An icon tap shows
 * the panel if it is not visible and sets this to 0; otherwise it hides the panel and sets this to 1.
 */
public static int SHOUYE=0;
/**
 * timechoice_tv holds the start date and timechoice_tv2 the end date, as filled by the popup's OK
 * listener; timechoice_sure starts the refetch of all pages.
 */
private TextView timechoice_tv,timechoice_tv2,timechoice_sure;
private PopupWindow popupWindow;
/**
 * Assigned only when showWindow is called with a num other than 1, which is every call made from
 * this class (2 or 3).
 */
private  DataWheelView loopViewData;
private  View view;
private SharedPreferences sp;
private SharedPreferences.Editor edit;
@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去标题栏
        setContentView(R.layout.activity_statistic_attend_person);
        ib=(ImageButton)findViewById(R.id.order_back);
        ImageView timechoice=(ImageView)findViewById(R.id.order_search);
        timechoice_linear=(LinearLayout)findViewById(R.id.linear_date_setting);
         timechoice_tv=(TextView)findViewById(R.id.tv_date_setting);
         timechoice_tv2=(TextView)findViewById(R.id.tv_date_setting2);
         timechoice_sure=(TextView)findViewById(R.id.tv_date_sure);
    	 timechoice.setOnClickListener(new View.OnClickListener(){
    		@Override
		public void onClick(View v) {
    			if (timechoice_linear.getVisibility()!=View.VISIBLE) {
    				timechoice_linear.setVisibility(View.VISIBLE);
    				SHOUYE=0;
				}else{
				  timechoice_linear.setVisibility(View.GONE);
					SHOUYE=1;
				}
			}
    	});
        ib.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
				
			}
        	
        });
        timechoice_tv.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View v) {
        		showWindow(v,2);// 开始时间
        	}
        	
        });
        timechoice_tv2.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View v) {
        		showWindow(v,3);// 结束时间
        	}
        	
        });
        timechoice_sure.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View v) {
        		// Each page refetches with type=1, and the same choice is then stored as
        		// "order_type" so that pages whose views are created later build their URL from
        		// it.
        		Toast.makeText(StatisticAttendPersonActivity.this, "开始搜索", Toast.LENGTH_SHORT).show();;
				// Each of this screen's pages rebuilds its URL with type=1 and fetches again.
				for (Fragment f : getSupportFragmentManager().getFragments()) {
					((StatisticAttendPersonFragment) f).changeUrl1(1);
				}
				edit.putString("order_type", "1");
				edit.commit();
        	}
        	
        });
        // sp and edit are assigned after the listeners above are registered; this works because
        // clicks are delivered only after onCreate returns.
        sp = getSharedPreferences("User", Context.MODE_PRIVATE);
        edit=sp.edit();
        // Builds the tabs and the pager, so the layout must already be set and the tab views
        // present.
        InitTextView();//加载控件
    }

private LinearLayout leaveTypeLayoutShow;
/**
 * 弹出年月日窗口
 * @param parent
 * @param num
 */
private void showWindow(View parent,int num) {

	view = LayoutInflater.from(this).inflate(
			R.layout.officemanage_leaverapply_show, null);
	leaveTypeLayoutShow = (LinearLayout) view
			.findViewById(R.id.show_leaveTypeLayout);
	// num 1 shows an emptied leave-type area instead of the date wheel; the callers here pass 2
	// for the start date and 3 for the end date.
	if (num==1) {
		leaveTypeLayoutShow.setVisibility(View.VISIBLE);
		// 清除显示区域的控件
		leaveTypeLayoutShow.removeAllViews();
	}else {
		// 初始化选择时间控件
		 loopViewData = (DataWheelView) view
				.findViewById(R.id.startLoopViewData);
		 loopViewData.setVisibility(View.VISIBLE);
		 			loopViewData.setTitleName("选择日期");
	}
	// 创建一个PopuWidow对象
	WindowManager wm  = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	// The third argument makes the popup focusable, so it takes key and touch input while open.
	popupWindow = new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
	//设置显示和隐藏动画
	popupWindow.setAnimationStyle(R.style.ThemeActivity2);
	popupWindow.setFocusable(true);
    popupWindow.setOutsideTouchable(true);
    // 必须要有这一句，否则的话，无法退出popuwindow
	popupWindow.setBackgroundDrawable(new BitmapDrawable());
	view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
	 int[] location = new int[2];
     parent.getLocationOnScreen(location);
	// Shows the popup with its top-left corner at the tapped label's screen position, not below
	// it.
	popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY,location[0],location[1]);
	// A final copy of num lets the OK listener know which label to fill: 2 fills the start label,
	// 3 fills the end label.
	final int in = num;
	//时间选择的确定按钮点击事件
	 loopViewData.setListenerOKClick(new DataWheelView.OnListenerOKClick() {

			@Override
			public void selectData(String dataString) {
				// Keeps the date bar visible after a pick, even if the icon had hidden it while
				// the popup was open.
				timechoice_linear.setVisibility(View.VISIBLE);
				if (in==2) {
					timechoice_tv.setText(dataString);// 选择的时间放入所需位置
				}
				if (in==3) {
					timechoice_tv2.setText(dataString);// 选择的时间放入所需位置
				}
				popupWindow.dismiss();
			}
		});
		//时间选择的取消按钮点击事件
		loopViewData.setListenerCancleClick(new DataWheelView.OnListenerCancleClick() {

			@Override
			public void selectDataCancle() {
				popupWindow.dismiss();
			}
		});

}
    private TextView view1,view2,view3,view4;
    private ImageView cursor;         //动画图片
    @SuppressWarnings("unused")
	public void InitTextView(){
        view1=(TextView)findViewById(R.id.orderTV1);
        view2=(TextView)findViewById(R.id.orderTV2);
        view3=(TextView)findViewById(R.id.orderTV3);
        view4=(TextView)findViewById(R.id.orderTV4);
        view1.setTextColor(Color.parseColor("#ff6666"));
        // Array order matches page index, so index 0 to 3 maps to view1 to view4 for both tap and
        // swipe handling.
        btnArgs = new TextView[]{view1,view2,view3,view4};
        cursor = (ImageView) findViewById(R.id.cursor_btn);
        cursor.setBackgroundColor(Color.RED);
        InitViewPager();   //初始化ViewPager
        // resetButtonColor blacks out every tab, so the first tab is colored red again afterwards,
        // replacing the #ff6666 set above.
        resetButtonColor();
        view1.setTextColor(Color.RED);
        // Runs after layout, because getWidth returns 0 before then; a tab 200px wide with 20px
        // left padding gives a 160px cursor placed at x=20.
        view1.post(new Runnable() {

         @Override
         public void run() {
          LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cursor.getLayoutParams();
          lp.width =  view1.getWidth() - (view1.getPaddingLeft()*2);
          cursor.setLayoutParams(lp);
            cursor.setX(view1.getPaddingLeft());
         }
        });
        
           //添加点击事件
        view1.setOnClickListener(new txListener(0));
        view2.setOnClickListener(new txListener(1));
        view3.setOnClickListener(new txListener(2));
        view4.setOnClickListener(new txListener(3));
    }
    
    public void resetButtonColor(){
     view3.setBackgroundColor(Color.parseColor("#FFFFFF"));
     view2.setBackgroundColor(Color.parseColor("#FFFFFF"));
     view1.setBackgroundColor(Color.parseColor("#FFFFFF"));
     view4.setBackgroundColor(Color.parseColor("#FFFFFF"));
     view3.setTextColor(Color.parseColor("#000000"));
     view2.setTextColor(Color.parseColor("#000000"));
     view4.setTextColor(Color.parseColor("#000000"));
     view1.setTextColor(Color.parseColor("#000000"));
 }
    
    private TextView[] btnArgs;
    private int[] widthArgs;
    float cursorX = 0.0f;
    /**
     * Cursor width is the tab's cached width minus twice the first tab's left padding, and x is
     * the sum of the widths of all earlier tabs plus this tab's left padding. For example, with
     * tabs 180px wide, 20px padding and curItem 2, the width is 140 and x is 380.
     */
    public void cursorAnim(int curItem) {
     cursorX = 0;
        // Filled on the first tab tap or page change, after layout, and kept from then on.
        if (widthArgs == null) {
            widthArgs = new int[]{view1.getWidth(),view2.getWidth(),view3.getWidth(),view4.getWidth()};
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cursor.getLayoutParams();
        lp.width =  widthArgs[curItem] - (btnArgs[0].getPaddingLeft()*2);
        cursor.setLayoutParams(lp);
     for (int i = 0; i < curItem; i++) {
      cursorX += btnArgs[i].getWidth();
     }
     cursor.setX(cursorX+btnArgs[curItem].getPaddingLeft()); 
    }
      public class txListener implements View.OnClickListener{
            private int index=0;
            public txListener(int i){
                index=i;
            }
            @Override
            public void onClick(View v) {
                // When the index differs from the current page, setCurrentItem also fires
                // onPageSelected, which recolors the tabs and calls cursorAnim again; tapping the
                // current tab only moves the cursor.
                mPager.setCurrentItem(index);
                cursorAnim(index);
            }
        };
        
        //ViewPager fragment
        private ArrayList<Fragment> fragmentList;
        private ViewPager mPager;
    public void InitViewPager(){
        mPager = (ViewPager) findViewById(R.id.orderViewpage);
        fragmentList = new ArrayList<Fragment>();
        
        // The type string passed to each page selects its column headers, and it is saved across
        // recreation by the fragment.
        Fragment firstFragment= new StatisticAttendPersonFragment(StatisticAttendPersonActivity.this,"AttendPerson1");
        Fragment secondFragment = new StatisticAttendPersonFragment(StatisticAttendPersonActivity.this,"AttendPerson2");
        Fragment thirdFragment = new StatisticAttendPersonFragment(StatisticAttendPersonActivity.this,"AttendPerson3");
        Fragment fourFragment = new StatisticAttendPersonFragment(StatisticAttendPersonActivity.this,"AttendPerson4");
        fragmentList.add(firstFragment);
        fragmentList.add(secondFragment);
        fragmentList.add(thirdFragment);
        fragmentList.add(fourFragment);
        
        //给ViewPager设置适配器
        mPager.setAdapter(new ClassificationGoodsCartViewPagerAdapter(getSupportFragmentManager(),fragmentList));
    
        //设置ViewPager当前页
        mPager.setCurrentItem(0);
        
        // 给ViewPager添加页面动画监听器
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());;
    }
    
     public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // Same lazy width cache as in cursorAnim, because a swipe can happen before any
                // tab is tapped.
                if (widthArgs == null) {
                    widthArgs = new int[]{view1.getWidth(),view2.getWidth(),view3.getWidth(),view4.getWidth()};
                }
                resetButtonColor();
                // arg0 is the page index, which lines up with btnArgs.
                btnArgs[arg0].setTextColor(Color.RED);
                cursorAnim(arg0);
            }
            
            
        }


 	@Override
 	protected void onDestroy() {
 		//删除数据对
 		edit.remove("order_type");
 		edit.commit();
 		super.onDestroy();
 		
 	}

  
 }
