/*
 * Screen with two links and a back button, each of which switches the application's shared tab
 * host and then calls AppClose's exit. The first link, the back button and the hardware back key
 * go to tab 0 and check the first radio button, while the second link goes to tab 4 and calls
 * setRb5b(true). The activity registers itself with AppClose in onCreate, before any of these
 * handlers can run.
 */
package com.daldetor.gongxiao.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.Myapplication;

public class ShopInfoActivity extends BaseActivity {
    private TextView goone,gotwo;
    private Myapplication myapp;private ImageButton shopbackbtn;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);//隐去标题栏（应用程序的名字）
        // Must come before setContentView, because a window feature cannot be requested once
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shopinfo);
        myapp=(Myapplication) getApplication();
        AppClose.getInstance().addActivity(this);
        init();
        goone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myapp.getOnlyTabHost().setCurrentTab(0);
                myapp.getRb1().setChecked(true);
                AppClose.getInstance().exit();
            }
        });
        gotwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myapp.getOnlyTabHost().setCurrentTab(4);
                myapp.setRb5b(true);
                AppClose.getInstance().exit();
            }
        });

    }
    public void onResume(){
        if(myapp.equals("null")||myapp==null){
            myapp=(Myapplication) getApplication();
        }
        super.onResume();
    }
    private void init(){
        goone=(TextView)findViewById(R.id.sgoone);
        gotwo=(TextView)findViewById(R.id.sgotwo);

        shopbackbtn=(ImageButton)findViewById(R.id.shopbackbtn);
        shopbackbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myapp.getOnlyTabHost().setCurrentTab(0);
                myapp.getRb1().setChecked(true);
                AppClose.getInstance().exit();
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed by returning true, so the default finish does not run; other
        // keys go to the superclass.
        boolean retValue=true;
        switch(keyCode){
        case KeyEvent.KEYCODE_BACK:
            myapp.getOnlyTabHost().setCurrentTab(0);
            myapp.getRb1().setChecked(true);
            AppClose.getInstance().exit();
            break;
        default:
            retValue=super.onKeyDown(keyCode, event);
            break;
        }
        return retValue;
    }
    /**
     * Broadcasts an ExitApp action for any registered receivers, then finishes this activity.
     */
    protected void myExit2() {
        Intent intent =new Intent();
        intent.setAction("ExitApp");
        sendBroadcast(intent);
        super.finish();	
    }
}
