/*
 * Hosts an order screen made of a ViewPager with three fragment pages, three tab titles that jump
 * to those pages, and a thin indicator image that slides under the selected tab. Two toggle labels
 * select order type 1 or 2. Each toggle restyles itself, pushes the type into the fragments
 * through their static Instance fields, and stores it as "order_type" in the "User" preferences;
 * onDestroy removes that key again. onCreate must call InitImage before InitViewPager, because the
 * page listener reads offset and bmpW when it is constructed.
 */
package com.daldetor.gongxiao.page.usercenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.page.ClassificationGoodsCartViewPagerAdapter;

import java.util.ArrayList;

/**
 * 我的订单
 *
 */
public class Distribution_order extends FragmentActivity {

	private ViewPager mPager;//页卡内容  
	private ArrayList<Fragment> fragmentList;//Fragment集合
	private TextView view1,view2,view3;
	private ImageView image;
	/**
	 * Half of the gap between one third of the screen width and bmpW, set in InitImage.
	 */
	private int offset = 0;
	/**
	 * Pixel width of drawable a2.
	 */
	private int bmpW;
	/**
	 * Index of the selected page, used as the start position of the next indicator animation.
	 */
	private int currIndex = 0;
	
	private TextView orderTV_left,orderTV_right;
	private View orderTV_leftV,orderTV_rightV;
	
    private ImageButton ib;

	private SharedPreferences sp;
	/**
	 * A single editor shared by both toggles and onDestroy.
	 */
	private SharedPreferences.Editor edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.uc_order);
		
		ib = (ImageButton)findViewById(R.id.order_back);

		ib.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				finish();//关闭当前的Activity
			}
		});
		sp = getSharedPreferences("User", Context.MODE_PRIVATE);
		edit = sp.edit();
		
		InitTextView();
		InitImage();  
        InitViewPager(); 
	}
	 /**
     * 初始化头标
     */
    public void InitTextView() {
    	
        view1 = (TextView) findViewById(R.id.orderTV1);
        view2 = (TextView) findViewById(R.id.orderTV2);
        view3 = (TextView) findViewById(R.id.orderTV3);

        // The first tab is highlighted at the start to match the page chosen by setCurrentItem(0).
        view1.setTextColor(Color.parseColor("#ff6666"));//颜色
        
        
        
        orderTV_left = (TextView) findViewById(R.id.orderTV_left);//左侧
        orderTV_right = (TextView) findViewById(R.id.orderTV_right);//右侧
        
        orderTV_leftV = findViewById(R.id.orderTV_leftV);//左侧
        orderTV_rightV = findViewById(R.id.orderTV_rightV);//右侧
        

        orderTV_left.setOnClickListener(new View.OnClickListener() {//左侧

			@Override
			public void onClick(View v) {
				orderTV_left.setTextColor(Color.parseColor("#18b4e7"));
				orderTV_right.setTextColor(Color.parseColor("#666666"));
				orderTV_leftV.setVisibility(View.VISIBLE);//左侧显示
				orderTV_rightV.setVisibility(View.GONE);//右侧不显示
				
				// Each fragment gets the new type through its static Instance field; the third is
				// updated only when its Instance is non-null.
				Distribution_order_2_1.Instance.changeUrl1(1);
				Distribution_order_2_2.Instance.changeUrl2(1);
				if(null != Distribution_order_2_3.Instance){
					Distribution_order_2_3.Instance.changeUrl3(1);
				}
				
				// commit writes synchronously, so later readers of the "User" preferences see type
				// "1" at once.
				edit.putString("order_type", "1");
				edit.commit();
				
			}
		});
        
        orderTV_right.setOnClickListener(new View.OnClickListener() {//右侧

			@Override
			public void onClick(View v) {
				orderTV_left.setTextColor(Color.parseColor("#666666"));
				orderTV_right.setTextColor(Color.parseColor("#18b4e7"));
				orderTV_leftV.setVisibility(View.GONE);//左侧不显示
				orderTV_rightV.setVisibility(View.VISIBLE);//右侧显示
				
				Distribution_order_2_1.Instance.changeUrl1(2);
				Distribution_order_2_2.Instance.changeUrl2(2);
				if(null != Distribution_order_2_3.Instance){
					Distribution_order_2_3.Instance.changeUrl3(2);
				}
				edit.putString("order_type", "2");
				edit.commit();
			}
		});
        
        // The indices 0 to 2 match the order in which the fragments are added in InitViewPager.
        view1.setOnClickListener(new txListener(0));
        view2.setOnClickListener(new txListener(1));
        view3.setOnClickListener(new txListener(2));
    } 
    /**
     * 初始化ImageView
     */
    public void InitImage() {
    	
        image = (ImageView) findViewById(R.id.orderIMG);
        
        // The bitmap is decoded only to read its width.
        bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.a2).getWidth();// 获取图片宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        // Integer arithmetic, e.g. screenW 1080 and bmpW 60 give (360 - 60) / 2 = 150.
        offset = (screenW / 3 - bmpW) / 2;// 计算偏移量

		// The indicator itself is sized to screenW/8 by 2 px with a left margin of screenW/12 +
		// 10, e.g. 135 px wide with a 100 px margin at 1080.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenW / 8, 2);

		params.setMargins(screenW / 12 + 10, 0, 0, 0);

		image.setLayoutParams(params);
    } 
    /**
     * 初始化ViewPager
     */
    public void InitViewPager() {
    	
        mPager = (ViewPager) findViewById(R.id.orderViewpage);
        
        fragmentList = new ArrayList<Fragment>();
        
        // Each fragment receives this activity; the list order sets page order 0, 1, 2, which the
        // tab listeners and onPageSelected rely on.
        Fragment firstFragment = new Distribution_order_2_1(this);
        Fragment secondFragment = new Distribution_order_2_2(this);
        Fragment thirdFragment = new Distribution_order_2_3(this);
        
        fragmentList.add(firstFragment);
        fragmentList.add(secondFragment);
        fragmentList.add(thirdFragment);
        
        mPager.setAdapter(new ClassificationGoodsCartViewPagerAdapter(getSupportFragmentManager(), fragmentList));  
        mPager.setCurrentItem(0);//默认选中第一项
        // The listener is set after setCurrentItem(0), so the first highlight comes from
        // InitTextView and not from onPageSelected.
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
    } 

    	/**
    	 * Switches the ViewPager to a fixed page index, which then fires onPageSelected.
    	 */
    	public class txListener implements View.OnClickListener {
	private int index = 0;

	public txListener(int i) {
		index = i;
	}

	@Override
	public void onClick(View v) {
			mPager.setCurrentItem(index);
		
	}
}
	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Distance in pixels between adjacent tab slots, e.g. 150 * 2 + 60 = 360, one third of a
		 * 1080 px screen; it is fixed when the listener is created.
		 */
		private int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override  
        public void onPageSelected(int arg0) {  
            // The animation goes from the old slot to the new one, e.g. from page 0 to page 2 with
            // one = 360 it moves 0 to 720, so currIndex must be read before it is updated.
            Animation animation = new TranslateAnimation(one * currIndex, one * arg0, 0, 0);
            currIndex = arg0;  
            if (arg0 == 0) {
                view1.setTextColor(Color.parseColor("#ff6666"));
                view2.setTextColor(Color.parseColor("#333333"));
                view3.setTextColor(Color.parseColor("#333333"));
			}else if (arg0 == 1) {
                view2.setTextColor(Color.parseColor("#ff6666"));
                view1.setTextColor(Color.parseColor("#333333"));
                view3.setTextColor(Color.parseColor("#333333"));
			}else if (arg0 == 2) {
                view3.setTextColor(Color.parseColor("#ff6666"));
                view1.setTextColor(Color.parseColor("#333333"));
                view2.setTextColor(Color.parseColor("#333333"));
			}
            // TranslateAnimation does not move the view's layout, so the end position is kept only
            // by fillAfter; the next animation therefore starts from one * currIndex.
            animation.setFillAfter(true);// True:图片停在动画结束位置  
            animation.setDuration(200);  
            image.startAnimation(animation);  
        }    
	}
	@Override
	protected void onDestroy() {

		// Removing the key keeps the order type selection from outliving this screen.
		edit.remove("order_type");
		edit.commit();
		
		super.onDestroy();
	}
}
