/*
 * Shows a menu of nine statistics tiles and opens a separate statistics screen for each one.
 * onCreate registers the activity with the AppClose singleton, and then initview binds the tiles,
 * their icons, a text link and a back button. All nine tiles share menuListener, which picks the
 * target activity from the clicked view's id. onDestroy undoes that wiring: it detaches listeners,
 * clears icons, nulls the view fields and swaps in another layout before handing off to the
 * superclass.
 */
package com.daldetor.gongxiao.statistics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.usercenter.Distribution;

public class StatisticTotalActivity extends Activity {


    private TextView distext;
    private ImageButton distributionbtn;
    private ImageView manageIV1,manageIV2,manageIV3,manageIV4,manageIV5,manageIV6,manageIV7,manageIV8,manageIV9;
    private RelativeLayout rltext1_distribution, rltext2_distribution, rltext3_distribution,
            rltext4_distribution, rltext5_distribution, rltext6_distribution
            ,rltext7_distribution,rltext8_distribution,rltext9_distribution;
    private SharedPreferences sp;
    /**
     * Read once from the User preferences in initview; stays empty when no user_id is stored.
     */
    String userId = "";
    /**
     * One listener serves all nine tiles. It builds a fresh Intent that carries only a target
     * class and no extras, and it dispatches on the clicked view's id. It must therefore be set on
     * the tile RelativeLayouts themselves; any other id falls through and does nothing.
     */
    private View.OnClickListener menuListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            switch (v.getId()) {
                // Each case starts one activity and breaks, so case order does not matter; only
                // the id-to-screen pairing does.
                case R.id.rltext1_distribution:
                    intent.setClass(StatisticTotalActivity.this, StatisticSaleNumActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rltext2_distribution:
                    intent.setClass(StatisticTotalActivity.this, StatisticOrderActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rltext3_distribution:
                    intent.setClass(StatisticTotalActivity.this, StatisticGoodsActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rltext7_distribution:
                    intent.setClass(StatisticTotalActivity.this, StatisticClientActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rltext8_distribution:
                    intent.setClass(StatisticTotalActivity.this, StatisticVisitorActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rltext9_distribution:
                    intent.setClass(StatisticTotalActivity.this, StatisticDisplayActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rltext4_distribution:
                    intent.setClass(StatisticTotalActivity.this, StatisticAttendActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rltext5_distribution:
                    intent.setClass(StatisticTotalActivity.this, StatisticDailyActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rltext6_distribution:
                    intent.setClass(StatisticTotalActivity.this, StatisticArrangeActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Must come before initview, whose findViewById calls return null until this layout is
        // inflated.
        setContentView(R.layout.activity_statistic_total);

        AppClose.getInstance().addActivity(this);
        initview();
    }

    private void initview() {

        // Same User preference file that StatisticSaleNumPersonActivity writes order_type into.
        sp = getSharedPreferences("User", Context.MODE_PRIVATE);
        userId = sp.getString("user_id", "");
        rltext1_distribution = (RelativeLayout) findViewById(R.id.rltext1_distribution);
        rltext2_distribution = (RelativeLayout) findViewById(R.id.rltext2_distribution);
        rltext3_distribution = (RelativeLayout) findViewById(R.id.rltext3_distribution);
        rltext4_distribution = (RelativeLayout) findViewById(R.id.rltext4_distribution);
        rltext5_distribution = (RelativeLayout) findViewById(R.id.rltext5_distribution);
        rltext6_distribution = (RelativeLayout) findViewById(R.id.rltext6_distribution);
        rltext7_distribution = (RelativeLayout) findViewById(R.id.rltext7_distribution);
        rltext8_distribution = (RelativeLayout) findViewById(R.id.rltext8_distribution);
        rltext9_distribution = (RelativeLayout) findViewById(R.id.rltext9_distribution);
        distributionbtn = (ImageButton) findViewById(R.id.distributionbtn);

        // Icon views are bound separately from the clickable tiles; tile n pairs with
        // distribution_manageIVn.
        manageIV1 = (ImageView) findViewById(R.id.distribution_manageIV1);
        manageIV2 = (ImageView) findViewById(R.id.distribution_manageIV2);
        manageIV3 = (ImageView) findViewById(R.id.distribution_manageIV3);
        manageIV4 = (ImageView) findViewById(R.id.distribution_manageIV4);
        manageIV5 = (ImageView) findViewById(R.id.distribution_manageIV5);
        manageIV6 = (ImageView) findViewById(R.id.distribution_manageIV6);
        manageIV7 = (ImageView) findViewById(R.id.distribution_manageIV7);
        manageIV8 = (ImageView) findViewById(R.id.distribution_manageIV8);
        manageIV9 = (ImageView) findViewById(R.id.distribution_manageIV9);
        // Icon order must match the screens in menuListener: 4–6 attend/daily/arrange, 7–9
        // client/visitor/display.
        manageIV1.setImageResource(R.drawable.statistic_salenum);
        manageIV2.setImageResource(R.drawable.statistic_order);
        manageIV3.setImageResource(R.drawable.statistic_goods);
        manageIV4.setImageResource(R.drawable.statistic_attend);
        manageIV5.setImageResource(R.drawable.statistic_daily);
        manageIV6.setImageResource(R.drawable.statistic_arrange);
        manageIV7.setImageResource(R.drawable.statistic_client);
        manageIV8.setImageResource(R.drawable.statistic_visitor);
        manageIV9.setImageResource(R.drawable.statistic_display);

        distext = (TextView) findViewById(R.id.distext);

        // Every tile gets the same shared listener, and the switch in menuListener tells them
        // apart.
        rltext1_distribution.setOnClickListener(menuListener);
        rltext2_distribution.setOnClickListener(menuListener);
        rltext3_distribution.setOnClickListener(menuListener);
        rltext4_distribution.setOnClickListener(menuListener);
        rltext5_distribution.setOnClickListener(menuListener);
        rltext6_distribution.setOnClickListener(menuListener);
        rltext7_distribution.setOnClickListener(menuListener);
        rltext8_distribution.setOnClickListener(menuListener);
        rltext9_distribution.setOnClickListener(menuListener);
        // The text link opens Distribution with the extra distitle set to "db"; its id is not one
        // of the menuListener cases.
        distext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("distitle", "db");
                intent.setClass(StatisticTotalActivity.this, Distribution.class);
                startActivity(intent);
            }
        });
        // The back button only finishes this activity.
        distributionbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Teardown runs in a fixed order. Listeners come off first, then icons are cleared, then
     * fields are nulled, then the content view is replaced, and only then does the superclass run.
     * Any code that touches these view fields after this point would hit null.
     */
    @Override
    protected void onDestroy() {
        rltext1_distribution.setOnClickListener(null);
        rltext2_distribution.setOnClickListener(null);
         rltext3_distribution.setOnClickListener(null);
         rltext4_distribution.setOnClickListener(null);
        rltext5_distribution.setOnClickListener(null);
         rltext6_distribution.setOnClickListener(null);
         rltext7_distribution.setOnClickListener(null);
         rltext8_distribution.setOnClickListener(null);
         rltext9_distribution.setOnClickListener(null);
         distributionbtn.setOnClickListener(null);
        distext.setOnClickListener(null);
        // Resource id 0 clears each ImageView's drawable.
        manageIV1.setImageResource(0);
        manageIV2.setImageResource(0);
        manageIV3.setImageResource(0);
        manageIV4.setImageResource(0);
        manageIV5.setImageResource(0);
        manageIV6.setImageResource(0);
        manageIV7.setImageResource(0);
        manageIV8.setImageResource(0);
        manageIV9.setImageResource(0);
        // Fields are nulled only after the calls above have used them; moving this block earlier
        // would make those calls throw NullPointerException.
        manageIV1 = null;
        manageIV2 = null;
        manageIV3 = null;
        manageIV4 = null;
        manageIV5 = null;
        manageIV6 = null;
        manageIV7 = null;
        manageIV8 = null;
        manageIV9 = null;
        distext=null;
        distributionbtn = null;
         rltext1_distribution = null;
        rltext2_distribution = null;
         rltext3_distribution = null;
        rltext4_distribution = null;
        rltext5_distribution = null;
         rltext6_distribution = null;
         rltext7_distribution = null;
         rltext8_distribution = null;
         rltext9_distribution = null;
        // Replacing the content view detaches the old tile hierarchy from the window before
        // super.onDestroy runs.
        setContentView(R.layout.a);
        super.onDestroy();
    }


}
