/*
 * Shows a title-less information screen whose only control is a back button; onCreate sets the
 * layout, then initID looks the button up before back() attaches its listener.
 */
package com.daldetor.gongxiao.page;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.daldetor.gongxiao.R;

public class MoreInformation_too extends BaseActivity {
	
	private ImageButton information_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more_information_to);

		initID(); //获得ID

		back(); //返回按钮事件
		
	}

	private void initID() {
		information_back = (ImageButton) findViewById(R.id.information2_back);
	}

	private void back() {
		information_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing this activity returns to whichever screen is below it in the back stack.
				finish();
			}
		});
	}

}
