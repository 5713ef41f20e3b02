/*
 * Settings menu of the user center. Six views share one click listener, which maps each view id to
 * a target screen and starts it, while the back button only finishes. The activity registers
 * itself with AppClose, so an app-wide exit also closes it.
 */
package com.daldetor.gongxiao.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.page.usercenter.AddressActivity;
import com.daldetor.gongxiao.page.usercenter.CustomerserviceActivity;
import com.daldetor.gongxiao.page.usercenter.PersonalActivity;

public class UserCenterSerUpActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_serup);
		AppClose.getInstance().addActivity(UserCenterSerUpActivity.this);
		init();
	}
	
	/**
	 * Looks up the back button and five menu rows and attaches ucListener to all six, and each of
	 * these ids has a case in the listener's switch.
	 */
	private void init(){
		ImageButton user_serup_back = (ImageButton) findViewById(R.id.user_serup_back);
		RelativeLayout AddressB = (RelativeLayout) findViewById(R.id.user_AddressActivity_button);
		RelativeLayout PersonalB = (RelativeLayout) findViewById(R.id.user_PersonalActivity_button);
		RelativeLayout FindPsdForSMSB = (RelativeLayout) findViewById(R.id.user_FindPsdForSMS_button);
		RelativeLayout CustomerserviceB = (RelativeLayout) findViewById(R.id.user_CustomerserviceActivity_button);
		RelativeLayout GuaranteeB = (RelativeLayout) findViewById(R.id.user_HomePageActivity_Guarantee_button);
		user_serup_back.setOnClickListener(ucListener);
		AddressB.setOnClickListener(ucListener);
		PersonalB.setOnClickListener(ucListener);
		FindPsdForSMSB.setOnClickListener(ucListener);
		CustomerserviceB.setOnClickListener(ucListener);
		GuaranteeB.setOnClickListener(ucListener);
	}
	/**
	 * Created as a field initializer, so it already exists when onCreate calls init.
	 */
	private View.OnClickListener ucListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	Intent intent = new Intent();
        	// dos stays true for the five row cases. The back case clears it so that the Intent,
        	// which has no target class there, is never started.
        	boolean dos = true;
            switch (v.getId()) {
            case R.id.user_serup_back:
            	dos = false;
            	finish();
				break;
			case R.id.user_AddressActivity_button:
				intent.setClass(UserCenterSerUpActivity.this, AddressActivity.class);
				break;
			case R.id.user_PersonalActivity_button:
				intent.setClass(UserCenterSerUpActivity.this, PersonalActivity.class);
				break;
			case R.id.user_FindPsdForSMS_button:
				// The "from" extra tells the password reset screen it was opened from the user
				// center.
				intent.putExtra("from", "UserCenterActivity_Login"); 
				intent.setClass(UserCenterSerUpActivity.this, FindPsdForSMS.class);
				break;
			case R.id.user_CustomerserviceActivity_button:
				intent.setClass(UserCenterSerUpActivity.this, CustomerserviceActivity.class);
				break;
			case R.id.user_HomePageActivity_Guarantee_button:
				intent.setClass(UserCenterSerUpActivity.this, HomePageActivity_Guarantee.class);
				break;
			}
            if(dos){
            	startActivity(intent);
            }
        }
    };
}
