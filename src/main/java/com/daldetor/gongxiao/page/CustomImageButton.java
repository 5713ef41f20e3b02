/*
 * A compound row view with an image on the left, a text label, and an arrow on the right. The
 * attribute-set constructor inflates custom_image_button into this layout and keeps references to
 * the thumb, text, arrow and background layout. Every setter passes its value to one of those
 * child views. The one-argument constructor inflates nothing, so the setters work only on
 * instances built with attributes, such as those inflated from XML.
 */
package com.daldetor.gongxiao.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.page.slideshow.ImageLoaderUtil;

/**
 * +------------------------------------------------------------------------------------------------------------------------+
 * | img  |           name                                                                                |      arrows       |
 * | img  |                                                                                               |      arrows       |
 * +------------------------------------------------------------------------------------------------------------------------+
 *
 */
public class CustomImageButton extends RelativeLayout {
	private RelativeLayout custom_image_button_layout;
	private TextView textView;
	private ImageView imageView,imageViewArrow;
	Bitmap bitmap;
	public CustomImageButton(Context context) {
		super(context);
	}

	/**
	 * Because inflate uses this as the parent, the inflated children become part of this
	 * RelativeLayout, and findViewById can find them right away.
	 */
	public CustomImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		//根据自定义的layout加载该View
		mInflater.inflate(R.layout.custom_image_button, this);
		imageView = (ImageView) findViewById(R.id.custom_image_button_thumb);
		textView = (TextView) findViewById(R.id.custom_image_button_text);
		imageViewArrow = (ImageView) findViewById(R.id.custom_image_view_arrow);
		custom_image_button_layout = (RelativeLayout) findViewById(R.id.custom_image_button_layout);
	}

	/**
	 * The color is an ARGB value applied to the inner layout, not to this view itself.
	 */
	public void  setBgColor(int color){
		custom_image_button_layout.setBackgroundColor(color);
	}

	public void  setImageResource(int resId){
		imageView.setImageResource(resId);
	}

	/**
	 * iamgeurl must not be null, because equals is called on it. That exact URL string shows the
	 * launcher icon with no network load. Any other URL is stored as the view's tag and then
	 * passed to ImageLoaderUtil.getImage, with the launcher icon as both drawable arguments.
	 */
	public void setImageBitmapResource(String iamgeurl,Context context){
		if(iamgeurl.equals("http://supply-store.example/mobile/null")){
			imageView.setImageResource(R.drawable.ic_launcher);
		}else{
			imageView.setTag(iamgeurl);
			ImageLoaderUtil.getImage(context, imageView, iamgeurl, R.drawable.ic_launcher, R.drawable.ic_launcher, 0, 0);
		}
	}

	public void  setTextViewText(String text){
		textView.setText(text);
	} 

	/**
	 * GONE rather than INVISIBLE, so the hidden arrow gives up its layout space.
	 */
	public void   setImageViewArrowVisibility(boolean visible){
		if(visible){
			imageViewArrow.setVisibility(View.VISIBLE);
		}else{
			imageViewArrow.setVisibility(View.GONE);
		}
	}
	/**
	 * The same rule applies to the thumbnail: when it is hidden it takes up no space.
	 */
	public void  setImageViewVisibility(boolean visible){
		if(visible){
			imageView.setVisibility(View.VISIBLE);
		}else{
			imageView.setVisibility(View.GONE);
		}
	}
	public void  setImageViewArrow(int resId){
		imageViewArrow.setImageResource(resId);
	}
	/**
	 * TextView.setTextSize(float) reads the value in scaled pixels (sp), so 16f means 16sp.
	 */
	public void   setTextSize(float fontSize){
		textView.setTextSize(fontSize);
	}
	/**
	 * colorId is passed on as a color value, not a resource id, so a color resource must be
	 * resolved before it is passed in.
	 */
	public void setTextColor(int colorId){
		textView.setTextColor(colorId);
	}
}
