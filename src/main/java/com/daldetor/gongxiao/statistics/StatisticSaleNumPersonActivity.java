/*
 * Runs a screen with two StatisticSaleFragmentPerson pages in a ViewPager under two tab labels,
 * with a red cursor bar under the selected label. The search icon shows or hides a date bar.
 * Tapping either date label opens a popup date wheel, and its OK callback writes the picked date
 * into that label. The confirm button asks every fragment to changeUrl1(1) and stores order_type
 * "1" in the User preferences, and onDestroy removes that key. Label taps and page changes both
 * end in cursorAnim, which sizes and places the cursor from the label widths.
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

public class StatisticSaleNumPersonActivity extends FragmentActivity {

    private ImageView cursor; //移动的光标
    float cursorX = 0; //光标的位移像素位置，意味着光标从0位置开始滑动
    private TextView view1;
    private TextView view2;

    /**
     * Widths of the two labels, filled the first time onPageSelected or cursorAnim runs; once
     * filled they are never re-read, so the cursor keeps using the first measured widths.
     */
    private int[] widthArgs;
    /**
     * Index i is the label for pager page i, matching the txListener index.
     */
    private TextView[] btnArgs;
    private ViewPager mPager; //页卡内容
    private ArrayList<Fragment> fragmentList; //Fragment数组界面
    private ImageButton ib;

    private LinearLayout timechoice_linear;
    private TextView timechoice_tv;
    private TextView timechoice_tv2;
    private TextView timechoice_sure;


    private View view;
    private LinearLayout leaveTypeLayoutShow;
    /**
     * Replaced on every showWindow call; the wheel callbacks dismiss whatever window this field
     * holds when they fire.
     */
    private PopupWindow popupWindow;
    private DataWheelView loopViewData;


    private SharedPreferences sp;
    private SharedPreferences.Editor edit;

    /**
     * Static, so it is shared by every instance in the process; onCreate resets it to 0.
     * 0 means the next tap on the search icon hides the date bar, and 1 means it shows it.
     */
    public static int SHOUYE = 0;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_statistic_salenum_person);
        SHOUYE = 0;

        //返回
        ib = (ImageButton) findViewById(R.id.order_back);
        ImageView timechoice = (ImageView) findViewById(R.id.order_search);
        timechoice_linear = (LinearLayout) findViewById(R.id.linear_date_setting);
        timechoice_tv = (TextView) findViewById(R.id.tv_date_setting);
        timechoice_tv2 = (TextView) findViewById(R.id.tv_date_setting2);
        timechoice_sure = (TextView) findViewById(R.id.tv_date_sure);
        // Flips SHOUYE on each tap without reading the bar's current visibility, so taps alternate
        // between showing and hiding it; the popup's OK callback makes the bar visible without
        // touching this flag.
        timechoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SHOUYE == 1){
                    timechoice_linear.setVisibility(View.VISIBLE);
                     SHOUYE = 0;
                }else{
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
                // Code 2 routes the picked date into the first date label; 3 routes it into the
                // second (see showWindow).
                showWindow(v, 2);
            }
        });
        timechoice_tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWindow(v, 3);
            }
        });
        // Confirm casts each fragment held by the support fragment manager to
        // StatisticSaleFragmentPerson and calls changeUrl1(1) on it, then stores order_type "1"
        // under the User preferences until onDestroy removes it.
        timechoice_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(StatisticSaleNumPersonActivity.this,"开始搜索",Toast.LENGTH_SHORT).show();

                //更新界面
                for (Fragment f : getSupportFragmentManager().getFragments()) {
                    ((StatisticSaleFragmentPerson) f).changeUrl1(1);
                }
                //标志
                edit.putString("order_type","1");
                edit.commit();
            }
        });
        // Assigned after the listeners above are set; that is in time because their onClick bodies
        // can only run after onCreate returns.
        sp = getSharedPreferences("User", Context.MODE_PRIVATE);
        edit = sp.edit();

        InitTextView();
    }


    /**
     * Inflates a fresh popup layout on each call. n == 1 shows the emptied leave-type container,
     * and any other n shows the date wheel. The popup spans the screen width, wraps its height and
     * opens with its top-left corner at the tapped view's screen position. Example: n = 3 from the
     * second label writes the wheel result into timechoice_tv2, makes the date bar visible and
     * dismisses the popup.
     */
    private void showWindow(View parent, int n) {
        view = LayoutInflater.from(this).inflate(R.layout.officemanage_leaverapply_show, null);
        leaveTypeLayoutShow = (LinearLayout) view.findViewById(R.id.show_leaveTypeLayout);
        if (n == 1) {
            leaveTypeLayoutShow.setVisibility(View.VISIBLE);
            leaveTypeLayoutShow.removeAllViews();
        } else {
            loopViewData = (DataWheelView) view.findViewById(R.id.startLoopViewData);
            loopViewData.setVisibility(View.VISIBLE);
            loopViewData.setTitleName("选择日期");
        }
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        // 设置动画效果
        popupWindow.setAnimationStyle(R.style.ThemeActivity2);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A non-null background together with outside-touchable lets a touch outside the popup
        // dismiss it on older Android versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        parent.getLocationOnScreen(location);//获取在当前窗口内的绝对坐标
        // With NO_GRAVITY the x and y are absolute screen offsets, so the popup opens from the
        // tapped label's top edge downward.
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0], location[1]);

        final int in = n;
        loopViewData.setListenerOKClick(new DataWheelView.OnListenerOKClick() {
            @Override
            public void selectData(String result1) {
                timechoice_linear.setVisibility(View.VISIBLE);
                if (in == 2)
                    timechoice_tv.setText(result1);
                if (in == 3)
                    timechoice_tv2.setText(result1);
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

    /**
     * Wires the tab labels, cursor and pager. resetButtonColor runs after InitViewPager, so the
     * first label is coloured again afterwards.
     */
    public void InitTextView() {
        view1 = (TextView) findViewById(R.id.orderTV1);
        view2 = (TextView) findViewById(R.id.orderTV2);
        view1.setTextColor(Color.parseColor("#ff6666"));
        // Label taps switch the pager: index 0 selects the first fragment, 1 the second.
        view1.setOnClickListener(new txListener(0));
        view2.setOnClickListener(new txListener(1));

        btnArgs = new TextView[]{view1, view2};

        cursor = (ImageView) findViewById(R.id.cursor_btn);
        cursor.setBackgroundColor(Color.RED);

        //初始化ViewPager，加入ViewPager界面
        InitViewPager();

        //回复界面，和全部界面颜色一样（白色）
        resetButtonColor();
        // Initial highlight uses #ff6666; after a page change onPageSelected uses Color.RED
        // instead.
        view1.setTextColor(Color.parseColor("#ff6666"));


        //        要注意  获取view1 等的宽度，和移动的普通不同
        //        直接通过view1.width view2.width 是获得 0

        view1.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cursor.getLayoutParams();
                lp.width = view1.getWidth() - view1.getPaddingLeft() * 2;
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


    /**
     * Width is the cached label width minus twice the first label's left padding. x is the sum of
     * all earlier label widths plus this label's left padding. Example: two 360 px labels with 20
     * px padding and curItem 1 give width 320 and x = 360 + 20 = 380. curItem must be 0 or 1.
     */
    public void cursorAnim(int curItem) {
        // Reset because the loop below accumulates into this field.
        cursorX = 0;

        // 点击当前页的标题时不会触发onPageSelected，宽度可能尚未记录
        if (widthArgs == null) {
            widthArgs = new int[]{view1.getWidth(), view2.getWidth()};
        }

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cursor.getLayoutParams();

        lp.width = widthArgs[curItem] - btnArgs[0].getPaddingLeft() * 2;

        //注意此处设置的参数是一个px值
        cursor.setLayoutParams(lp);

        for (int i = 0; i < curItem; i++) {
            cursorX += btnArgs[i].getWidth();
        }
        cursor.setX(cursorX + btnArgs[curItem].getPaddingLeft());
    }

    /*
     * 功能：初始化ViewPager，将两个单独的Fragment加入到这里进行控制
     * */
    public void InitViewPager()
    {
        // Page 0 is the SaleNumPerson2 fragment and page 1 the SaleNumPerson3 fragment; list order
        // fixes the page index.
        mPager = (ViewPager) findViewById(R.id.orderViewpage);
        fragmentList = new ArrayList<Fragment>();

        Fragment thirdFragment = new StatisticSaleFragmentPerson(StatisticSaleNumPersonActivity.this, "SaleNumPerson2");

        Fragment threeFragment = new StatisticSaleFragmentPerson(StatisticSaleNumPersonActivity.this, "SaleNumPerson3");

        fragmentList.add(thirdFragment);
        fragmentList.add(threeFragment);

        mPager.setAdapter(new ClassificationGoodsCartViewPagerAdapter(getSupportFragmentManager(), fragmentList));
        // Set before the listener is attached, so onPageSelected does not run for the first page;
        // InitTextView colors it instead.
        mPager.setCurrentItem(0);

        mPager.setOnPageChangeListener( new MyOnPageChangeListener() );

    }

    /**
     * Only onPageSelected acts; it runs on swipes and when txListener moves the pager to a
     * different page.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener
    {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {

            if (widthArgs == null) {
                widthArgs = new int[]{view1.getWidth(), view2.getWidth()};
            }

            //回复界面，和全部界面颜色一样（白色）
            resetButtonColor();

            //根据界面的位置，修改按钮的颜色
            btnArgs[arg0].setTextColor(Color.RED);

            cursorAnim(arg0);

        }
    }

    /**
     * Moves the pager and the cursor itself. When index differs from the current page,
     * onPageSelected also runs cursorAnim with the same result; when it equals the current page,
     * this direct call is the only cursor update.
     */
    public class txListener implements View.OnClickListener {

        /* 点击头标的时候，ViewPager也随着发生变换
         * index指页面的序号
         * */
        private int index = 0;

        public txListener(int i)
        {

            index = i;
        }

        @Override
        public void onClick(View v)
        {
            // mPager界面被选中的时候，会触发onPageSelected方法
            mPager.setCurrentItem( index );

            cursorAnim(index);

        }
    }

    @Override
    protected void onDestroy() {
        // Removed before super so the order_type flag set by the confirm button does not outlive
        // this screen; commit writes it synchronously.
        edit.remove("order_type");
        edit.commit();
        super.onDestroy();
    }
}
