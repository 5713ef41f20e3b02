/*
 * Shows three password inputs, each paired with a checkbox that switches it between masked and
 * plain display. onCreate inflates the layout, registers the activity with AppClose and calls init
 * to look up the views. It then calls init_switch, which masks each field and wires its checkbox.
 * init must run first because init_switch dereferences the fields it sets. The back button
 * finishes the activity, and onDestroy drops the view references.
 */
package com.daldetor.gongxiao.page.usercenter;

import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;

/*
 * 修改密码
 */
public class ChangepasswordActivity extends BaseActivity{

	/**
	 * ib is the back button and bu the submit button; et1, et2 and et3 are the password inputs,
	 * toggled by uc_cpswitch1, 2 and 3 in that order.
	 */
	private ImageButton ib;
	private Button bu;
	private EditText et1;
	private EditText et2;
	private EditText et3;
	private CheckBox uc_cpswitch1;
	private CheckBox uc_cpswitch2;
	private CheckBox uc_cpswitch3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		setContentView(R.layout.uc_changepassword);
		AppClose.getInstance().addActivity(ChangepasswordActivity.this);
		init();
		// This call must follow init, since it uses the fields that init assigns.
		init_switch();
		
		bu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}
	
	private void password(){

	}

	// password密码设置*******************************************************
	private void init_switch() {
		// 初始化为***
		et1.setTransformationMethod(PasswordTransformationMethod.getInstance());
		// 切换 密码可见
		uc_cpswitch1.setOnClickListener(new View.OnClickListener() {
			// By the time onClick runs, the click has already toggled the checkbox, so checked
			// means the text should be shown unmasked.
			@Override
			public void onClick(View v) {
				if (uc_cpswitch1.isChecked()) {
					et1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					et1.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				// postInvalidate asks for a redraw so that the new transformation is visible.
				et1.postInvalidate();
				// 切换后将EditText光标置于末尾
				CharSequence charSequence = et1.getText();
				// Selection.setSelection needs a Spannable, hence the instanceof check; for six
				// typed characters the caret lands at index 6.
				if (charSequence instanceof Spannable) {
					Spannable spanText = (Spannable) charSequence;
					Selection.setSelection(spanText, charSequence.length());
				}
			}
		});

		// 初始化为***
		et2.setTransformationMethod(PasswordTransformationMethod.getInstance());
		// 切换 密码可见
		uc_cpswitch2.setOnClickListener(new View.OnClickListener() {
			// Same toggle as above, applied to et2 and its checkbox.
			@Override
			public void onClick(View v) {
				if (uc_cpswitch2.isChecked()) {
					et2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					et2.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				et2.postInvalidate();
				// 切换后将EditText光标置于末尾
				CharSequence charSequence = et2.getText();
				if (charSequence instanceof Spannable) {
					Spannable spanText = (Spannable) charSequence;
					Selection.setSelection(spanText, charSequence.length());
				}
			}
		});

		// 初始化为***
		et3.setTransformationMethod(PasswordTransformationMethod.getInstance());
		// 切换 密码可见
		uc_cpswitch3.setOnClickListener(new View.OnClickListener() {
			// Same toggle again, applied to et3 and its checkbox.
			@Override
			public void onClick(View v) {
				if (uc_cpswitch3.isChecked()) {
					et3.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					et3.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				et3.postInvalidate();
				// 切换后将EditText光标置于末尾
				CharSequence charSequence = et3.getText();
				if (charSequence instanceof Spannable) {
					Spannable spanText = (Spannable) charSequence;
					Selection.setSelection(spanText, charSequence.length());
				}
			}
		});
	}

	private void init(){

		// Every view looked up here is used by init_switch and onCreate, so these lookups must
		// happen before either one runs.
		ib = (ImageButton) findViewById(R.id.uc_changepassword_back);
		et1 = (EditText) findViewById(R.id.uc_cpET1);
		et2 = (EditText) findViewById(R.id.uc_cpET2);
		et3 = (EditText) findViewById(R.id.uc_cpET3);
		uc_cpswitch1 = (CheckBox) findViewById(R.id.uc_cpswitch1);
		uc_cpswitch2 = (CheckBox) findViewById(R.id.uc_cpswitch2);
		uc_cpswitch3 = (CheckBox) findViewById(R.id.uc_cpswitch3);
		bu = (Button) findViewById(R.id.uc_cpBtn);

		ib.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// References are cleared before super.onDestroy.
		ib = null;
		et1 = null;
		et2 = null;
		et3 = null;
		uc_cpswitch1 = null;
		uc_cpswitch2 = null;
		uc_cpswitch3 = null;
		bu = null;
		System.gc();
		super.onDestroy();
	}
	
}
