/*
 * A compound row view for a package item, with an image, five text lines and an arrow. The
 * attribute-set constructor inflates giftbaglist into this layout and keeps references to its
 * children. setTextViewText fills the text lines, setTextColor colors them and strikes through the
 * third one, and setVisibility(boolean) can collapse everything but the first line. The
 * one-argument constructor inflates nothing, so the setters need an instance built with
 * attributes.
 */
package com.daldetor.gongxiao.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.page.slideshow.ImageLoaderUtil;

/**
 * +------------------------------------------------------------------------------------------------------------------------+
 * | img               |           name名称  content规格| price单价                                           |      arrows       |
 * |                  |                         suprice划线    saving节省金额                                                                          |      arrows       |
 * +------------------------------------------------------------------------------------------------------------------------+
 *
 */
public class CustomImageButton2 extends RelativeLayout {
	private LinearLayout custom_image_button_layout;
	private TextView tv1,tv2,tv3,tv4,tv5;
	private ImageView imageView,imageViewArrow;
	Bitmap bitmap;
	public CustomImageButton2(Context context) {
		super(context);
	}

	/**
	 * The container found here is a LinearLayout, unlike the RelativeLayout container in
	 * CustomImageButton.
	 */
	public CustomImageButton2(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		//根据自定义的layout加载该View
		mInflater.inflate(R.layout.giftbaglist, this);
		imageView = (ImageView) findViewById(R.id.giftbagImage);
		tv1 = (TextView) findViewById(R.id.giftbagtv1);
		tv2 = (TextView) findViewById(R.id.giftbagtv2);
		tv3 = (TextView) findViewById(R.id.giftbagtv3);
		tv4 = (TextView) findViewById(R.id.giftbagtv4);
		tv5 = (TextView) findViewById(R.id.giftbagtv5);
		imageViewArrow = (ImageView) findViewById(R.id.custom_image_view_arrow2);
		custom_image_button_layout = (LinearLayout) findViewById(R.id.giftbagLL);
	}

	public void  setBgColor(int color){
		custom_image_button_layout.setBackgroundColor(color);
	}

	public void  setImageResource(int resId){
		imageView.setImageResource(resId);
	}

	/**
	 * iamgeurl must not be null. The exact URL string shows the launcher icon directly; any other
	 * URL is set as the tag and loaded through ImageLoaderUtil with the launcher icon for both
	 * drawable arguments.
	 */
	public void setImageBitmapResource(String iamgeurl,Context context){
		if(iamgeurl.equals("http://supply-store.example/mobile/null")){
			imageView.setImageResource(R.drawable.ic_launcher);
		}else{
			imageView.setTag(iamgeurl);
			ImageLoaderUtil.getImage(context, imageView, iamgeurl, R.drawable.ic_launcher, R.drawable.ic_launcher, 0, 0);
		}
	}

	/**
	 * tv1 gets text and tv2 gets text1. tv3 gets text2 only when text3 is non-null; otherwise it
	 * keeps its earlier text. tv4 gets text3, and tv5 gets the quantity label plus num, e.g. num
	 * "3" gives "数量：3", and a null num gives "数量：null".
	 */
	public void  setTextViewText(String text,String text1,String text2,String text3,String package_price,String subtotal,String saving,String num){
		tv1.setText(text);
		tv2.setText(text1);
		if(text3!=null){
		tv3.setText(text2);
		}
		tv4.setText(text3);
		tv5.setText("数量："+num);
	} 

	public void   setImageViewArrowVisibility(boolean visible){
		if(visible){
			imageViewArrow.setVisibility(View.VISIBLE);
		}else{
			imageViewArrow.setVisibility(View.GONE);
		}
	}
	public void  setImageViewArrow(int resId){
		imageViewArrow.setImageResource(resId);
	}
	/**
	 * Only tv1 is resized; the detail lines keep their layout size.
	 */
	public void   setTextSize(float fontSize){
		tv1.setTextSize(fontSize);
	}
	/**
	 * This overloads View.setVisibility(int) and does not override it. Passing false changes
	 * nothing, so lines hidden earlier are not shown again.
	 */
	public void setVisibility(boolean hideDetails){
		if(hideDetails){
			tv2.setVisibility(View.GONE);
			tv3.setVisibility(View.GONE);
			tv4.setVisibility(View.GONE);
			tv5.setVisibility(View.GONE);
		}
	}
	/**
	 * color2 colors only tv2; colorId colors tv1, tv3, tv4 and tv5.
	 */
	public void setTextColor(int colorId,int color2){
		// Calling this again is harmless for tv3: OR-ing the strike-through flag a second time
		// leaves the flags unchanged.
		tv1.setTextColor(colorId);
		tv2.setTextColor(color2);
		tv3.setTextColor(colorId);
		// Strike-through is added to the existing paint flags, so flags such as
		// anti-aliasing set earlier are kept.
		tv3.setPaintFlags(tv3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		tv4.setTextColor(colorId);
		tv5.setTextColor(colorId);
	}
}
