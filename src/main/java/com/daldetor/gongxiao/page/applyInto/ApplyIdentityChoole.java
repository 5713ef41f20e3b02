/*
 * Lets the user pick one of two radio options, storing "0" or "1", and continues to
 * ApplyRegisteredCompany_1 with that value in the "indentity" extra. One click listener dispatches
 * by view id for both radios, the instructions text, and the back and next buttons. Tapping the
 * instructions shows a full-screen popup with a sample image. The two radios are kept exclusive by
 * hand, and next refuses to proceed until one is checked.
 */
package com.daldetor.gongxiao.page.applyInto;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;

public class ApplyIdentityChoole extends BaseActivity {

	private PopupWindow popupWindow;

	private TextView identity_instructions;


	private ImageButton identity_backbtn;
	private Button identity_next;

	/**
	 * Stays null until a radio is clicked; "0" for identity_dealers, "1" for identity_inbusiness.
	 */
	private String indentity;
	private RadioButton identity_dealers;
	private RadioButton identity_inbusiness;

	private ImageView Rshop_photo_sample01;

	private View view;

	private String htdzID;

	private View.OnClickListener listener = new View.OnClickListener() {
		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			switch (v.getId()) {


			case R.id.identity_dealers:
				// The other button is cleared explicitly, so at most one of the two stays checked.
				if (identity_dealers.isChecked()) {
					identity_dealers.setChecked(true);
					identity_inbusiness.setChecked(false);
					identity_next.setBackgroundResource(R.drawable.apply_shop_rounded);
					indentity = "0";
				}
				break;

			case R.id.identity_inbusiness:
				if (identity_inbusiness.isChecked()) {
					identity_dealers.setChecked(false);
					identity_inbusiness.setChecked(true);
					identity_next.setBackgroundResource(R.drawable.apply_shop_rounded);
					indentity = "1";
				}
				break;
			case R.id.identity_instructions:
				showWindow(v);
				break;
			case R.id.identity_backbtn:
				finish();
				break;

			case R.id.identity_next:
				Intent in = new Intent();
				// Gating on checked state rather than on indentity means the extra is sent only
				// after a radio click has set it.
				if (identity_dealers.isChecked() || identity_inbusiness.isChecked()) {
					in.setClass(ApplyIdentityChoole.this, ApplyRegisteredCompany_1.class);
					in.putExtra("indentity", indentity);
					startActivity(in);
				} else {
					Toast.makeText(ApplyIdentityChoole.this, "请选择！", 500).show();
				}
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.apply_identity);
		AppClose.getInstance().addActivity(this);
		init();

	}

	private void init() {

		getIntent();
		identity_backbtn = (ImageButton) findViewById(R.id.identity_backbtn);
		identity_next = (Button) findViewById(R.id.identity_next);
		identity_dealers = (RadioButton) findViewById(R.id.identity_dealers);
		identity_inbusiness = (RadioButton) findViewById(R.id.identity_inbusiness);
		identity_instructions = (TextView) findViewById(R.id.identity_instructions);

		identity_instructions.setOnClickListener(listener);
		identity_backbtn.setOnClickListener(listener);
		identity_dealers.setOnClickListener(listener);
		identity_inbusiness.setOnClickListener(listener);
		identity_next.setOnClickListener(listener);
	}

	@SuppressLint({ "InlinedApi", "ResourceAsColor" })
	@SuppressWarnings("deprecation")
	private void showWindow(View parent) { 

		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// A new view and popup are created on every tap, replacing the previous references in view
		// and popupWindow.
		view = layoutInflater.inflate(R.layout.apply_company_type_popupw, null);

		LinearLayout apply_popup_ll = (LinearLayout) view.findViewById(R.id.apply_popup_ll);
		Rshop_photo_sample01 = (ImageView) view.findViewById(R.id.Rshop_photo_sample01);
		Rshop_photo_sample01.setBackgroundResource(R.drawable.apply_identity_choole_img);
		Rshop_photo_sample01.setVisibility(View.VISIBLE);
		// Of the popup layout, only the sample image is shown; apply_popup_ll is hidden.
		apply_popup_ll.setVisibility(View.GONE);

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		// The last argument makes the popup focusable.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

		popupWindow.setAnimationStyle(R.style.ThemeActivity2);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A non-null background is what lets outside touches and back dismiss a PopupWindow on
		// older Android versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int popupWidth = view.getMeasuredWidth();
		int popupHeight = view.getMeasuredHeight();
		int[] location = new int[2];
		parent.getLocationOnScreen(location);

		// The popup is anchored just below the tapped view. Example: a view at screen (40, 600)
		// with instructions height 50 places the popup's corner at (40, 650).
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, (location[0]), (location[1] + identity_instructions.getHeight()));    
	}

	@Override
	protected void onDestroy() {
		// Dismisses a still-visible popup first, so its window is not left attached to a destroyed
		// activity.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		// After swapping in R.layout.a, drops drawables, listeners and view references so the
		// destroyed views are not held.
		setContentView(R.layout.a);
		if (Rshop_photo_sample01!=null) {
			Rshop_photo_sample01.setBackgroundResource(0);
			Rshop_photo_sample01.setVisibility(View.VISIBLE);
			Rshop_photo_sample01 = null;
		}
		if (identity_backbtn!=null) {
			identity_backbtn.setImageBitmap(null);
			identity_backbtn.setOnClickListener(null);
			identity_backbtn = null;
		}
		if (identity_next!=null) {
			identity_next.setOnClickListener(null);
			identity_next = null;
		}
		if (identity_dealers!=null) {
			identity_dealers.setBackgroundDrawable(null);
			identity_dealers.setOnClickListener(null);
			identity_dealers = null;
		}
		if (identity_inbusiness!=null) {
			identity_inbusiness.setBackgroundDrawable(null);
			identity_inbusiness.setOnClickListener(null);
			identity_inbusiness = null;
		}
		super.onDestroy();
	}

}
