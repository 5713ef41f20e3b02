/*
 * Prints an order receipt through a bound GpPrintService and also offers printer connect,
 * test-page, status and command-type buttons. onCreate starts the service, binds to it and
 * registers mBroadcastReceiver for three printer actions; onServiceConnected then fills
 * mGpService, which every button handler uses. Printing an order takes two steps: printOrderClice
 * only asks for the printer status with REQUEST_PRINT_RECEIPT, and the receiver calls sendReceipt
 * only when that answer is 0. sendReceipt builds ESC commands from the launching Intent's string
 * extras, read through orderInfo, Base64-encodes them and sends them to printer slot
 * mPrinterIndex. onDestroy unbinds the service and unregisters the receiver.
 */
package com.daldetor.gongxiao.print;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.gprinter.aidl.GpService;
import com.gprinter.command.EscCommand;
import com.gprinter.command.GpCom;
import com.gprinter.command.GpUtils;
import com.gprinter.command.LabelCommand;
import com.gprinter.service.GpPrintService;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 打印
 */
public class PrintOrderActivity extends BaseActivity {

    private static final String DEBUG_TAG = "MainActivity";
    /**
     * Remote printer service; it is null until onServiceConnected runs and again after
     * onServiceDisconnected, so each use below is either null-checked or wrapped in a catch of
     * Exception.
     */
    private GpService mGpService = null;
    /**
     * Kept so onDestroy can unbind the same connection object it bound with.
     */
    private PrinterServiceConnection conn = null;
    /**
     * Printer slot used by every command here; nothing in this class assigns it, so all calls go
     * to slot 0.
     */
    private int mPrinterIndex = 0;
    /**
     * Reset to 0 before a manual status query and decremented on each receipt or label response
     * broadcast; nothing here increments it.
     */
    private int mTotalCopies = 0;
    public static final String CONNECT_STATUS = "connect.status";
    /**
     * Request codes passed to queryPrinterStatus come back as the "printer.request_code" extra of
     * the status broadcast, which lets the receiver tell which action asked for the status.
     */
    private static final int REQUEST_PRINT_RECEIPT = 0xfc;
    private static final int REQUEST_PRINT_LABEL = 0xfd;
    private static final int MAIN_QUERY_PRINTER_STATUS = 0xfe;
    /**
     * Dispatches on the broadcast action: status answers are split by request code, while receipt
     * and label responses only update mTotalCopies.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d("TAG", action);
            if (action.equals("action.device.real.status")) {

                // The -1 default matches none of the three request codes, so a status broadcast
                // without a code falls through every branch and is ignored.
                int requestCode = intent.getIntExtra("printer.request_code", -1);
                if (requestCode == MAIN_QUERY_PRINTER_STATUS) {
                    String str;
                    // A missing status extra defaults to 16, which is bit 0x10 and so is reported
                    // by the checks below as the query-timeout text.
                    int status = intent.getIntExtra("action.printer.real.status", 16);


                    if (status == 0) {
                        str = "打印机正常";
                    } else {
                        // The status is a bit mask, and each set bit appends its own text; for
                        // example status 3 (bits 1 and 2) gives "打印机 脱机缺纸". Every mask is at most
                        // 0x10, so the byte cast keeps a set bit positive.
                        str = "打印机 ";
                        if ((byte) (status & 1) > 0) {
                            str += "脱机";
                        }
                        if ((byte) (status & 2) > 0) {
                            str += "缺纸";
                        }
                        if ((byte) (status & 4) > 0) {
                            str += "打印机开盖";
                        }
                        if ((byte) (status & 8) > 0) {
                            str += "打印机出错";
                        }
                        if ((byte) (status & 0x10) > 0) {
                            str += "查询超时";
                        }
                    }


                    Toast.makeText(getApplicationContext(), "打印机：" + mPrinterIndex + " 状态：" + str, Toast.LENGTH_SHORT).show();

                } else if (requestCode == REQUEST_PRINT_LABEL) {


                    // For a label request only a failed status is reported; nothing is printed
                    // from this branch.
                    int status = intent.getIntExtra("action.printer.real.status", 16);

                    if (status != 0) {
                        Toast.makeText(PrintOrderActivity.this,
                                "query printer status error1111aaaaa....", Toast.LENGTH_SHORT)
                                .show();
                    }
                } else if (requestCode == REQUEST_PRINT_RECEIPT) {


                    int status = intent.getIntExtra("action.printer.real.status", 16);

                    // Zero means the printer is ready, and only then is the receipt built and
                    // sent; this branch is the second half of printOrderClice.
                    if (status == 0) {
                        sendReceipt();

                    } else {
                        Toast.makeText(PrintOrderActivity.this,
                                "打印机可能未连接，请检查", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            } else if (action.equals("action.device.receipt.response")) {
                mTotalCopies--;
            } else if (action.equals("action.device.label.response")) {
                // The label response arrives as raw bytes plus a count that defaults to 1 when
                // absent.
                byte[] data = intent.getByteArrayExtra("printer.label.response");
                int cnt = intent.getIntExtra("printer.label.response.cnt", 1);

                // Decodes only the first cnt bytes, using the platform default charset.
                String d = new String(data, 0, cnt);

                Log.d("aaaLABEL RESPONSE", d);
                // The counter drops on every label response, whether or not the check then passes.
                if (--mTotalCopies > 0) {
                    d.charAt(1);
                }

            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        Log.e(DEBUG_TAG, "onResume");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.print_order);
        Log.e(DEBUG_TAG, "onCreate");
        AppClose.getInstance().addActivity(this);
        // The service is started before it is bound, and startService blocks this thread for one
        // second first; the receivers are registered only after both steps.
        startService();
        connection();
        // 注册实时状态查询广播
        registerAppReceiver("action.device.real.status");
        registerAppReceiver("action.device.receipt.response");
        registerAppReceiver("action.device.label.response");
    }

    /**
     * From API 33 the overload with an export flag is used, and RECEIVER_NOT_EXPORTED keeps
     * broadcasts from other apps out; older versions register through the two-argument form.
     */
    private void registerAppReceiver(String action) {
        IntentFilter filter = new IntentFilter(action);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, filter);
        }
    }


    /**
     * Starting the service, not only binding it, keeps it running by itself. The sleep then pauses
     * the calling thread, which is the UI thread when called from onCreate, for 1000 ms before
     * connection() binds.
     */
    private void startService() {
        Intent i = new Intent(this, GpPrintService.class);
        startService(i);

        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * BIND_AUTO_CREATE creates the service if it is not running. mGpService is not set when
     * bindService returns; it is set later, when onServiceConnected is called.
     */
    private void connection() {
        conn = new PrinterServiceConnection();
        Intent intent = new Intent(this, GpPrintService.class);
        bindService(intent, conn, Context.BIND_AUTO_CREATE); // bindService
    }

    /**
     * Returns one flag for each of the 20 printer slots, true only where the service reports
     * status 3. An exception on one slot leaves that slot false and the loop moves on to the next.
     */
    public boolean[] getConnectState() {
        boolean[] state = new boolean[20];
        for (int i = 0; i < 20; i++) {
            state[i] = false;
        }
        for (int i = 0; i < 20; i++) {
            try {
                // 3: 已连接
                if (mGpService.getPrinterConnectStatus(i) == 3) {
                    state[i] = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return state;
    }

    /**
     * 取消打印
     *
     * @param view
     */
    public void printBackClick(View view) {

        // Closing the activity leads to onDestroy, which unbinds the service and drops the
        // receiver.
        finish();
    }

    /**
     * 打印订单
     *
     * @param view
     */
    public void printOrderClice(View view) {
        // Only ESC-type printers (type 0) can print the receipt. This call only queues a status
        // query with a 1000 ms timeout; the receipt itself is sent later from the receiver when
        // the status comes back.
        try {
            int type = mGpService
                    .getPrinterCommandType(mPrinterIndex);
            // 0: ESC 命令
            if (type == 0) {
                mGpService.queryPrinterStatus(mPrinterIndex, 1000, REQUEST_PRINT_RECEIPT);
            } else {
                Toast.makeText(this, "错误", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 连接
     *
     * @param view
     */
    public void printConnectClice(View view) {
        // The service may not be bound yet, for example right after onCreate, because binding
        // completes asynchronously.
        if (mGpService == null) {
            Toast.makeText(this, "打印服务未启动", Toast.LENGTH_SHORT).show();
            return;
        }
        Log.d(DEBUG_TAG, "openPortConfigurationDialog ");

        Intent intent = new Intent(this, PrinterConnectDialog.class);

        // The dialog gets a snapshot of the slot states taken at the moment of the click.
        boolean[] state = getConnectState();
        intent.putExtra(CONNECT_STATUS, state);
        startActivity(intent);
    }

    public void printTestPageClicked(View view) {
        try {
            // The returned int is used as an index into ERROR_CODE.values(). A value outside that
            // range throws, and the catch below only logs it.
            int rel = mGpService.printeTestPage(mPrinterIndex);
            Log.i("ServiceConnection", "rel " + rel);
            GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rel];
            if (r != GpCom.ERROR_CODE.SUCCESS) {
                Toast.makeText(getApplicationContext(), GpCom.getErrorText(r) + ">>>>...0.0.",
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获得打印状态
     *
     * @param view
     */
    public void getPrinterStatusClicked(View view) {
        try {
            // Clears the copy counter, then asks for the status with a 500 ms timeout; the answer
            // is shown by the MAIN_QUERY_PRINTER_STATUS branch of the receiver.
            mTotalCopies = 0;
            mGpService.queryPrinterStatus(mPrinterIndex, 500, MAIN_QUERY_PRINTER_STATUS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户获得打印类型
     *
     * @param view
     */
    public void getPrinterCommandTypeClicked(View view) {
        try {
            // Any value other than 0 is reported as TSC.
            int type = mGpService.getPrinterCommandType(mPrinterIndex);
            if (type == 0) {
                Toast.makeText(getApplicationContext(), "打印机使用ESC命令", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), "打印机使用TSC命令", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a code from 1 to 17 to one string extra of the launching Intent. Any other code, or an
     * extra that is absent, returns null, which string concatenation prints as "null". sendReceipt
     * calls equals on the results for codes 3 and 4, so those extras must be present.
     */
    private String orderInfo(int type) {
        Intent in = getIntent();
        String mess = null;
        //下单时间
        if (type == 1) {
            mess = in.getStringExtra("order_time");
        }
        //留言
        if (type == 2) {
            mess = in.getStringExtra("postscript");
        }
        //配送类型
        if (type == 3) {
            mess = in.getStringExtra("senttype");
        }
        //商品信息
        if (type == 4) {
            mess = in.getStringExtra("goods");
        }
        //地址
        if (type == 5) {
            mess = in.getStringExtra("address");
        }
        //下单人
        if (type == 6) {
            mess = in.getStringExtra("user_name");
        }
        //电话
        if (type == 7) {
            mess = in.getStringExtra("mobile");
        }
        //桌号
        if (type == 8) {
            mess = in.getStringExtra("zhuohao");
        }
        //餐具数
        if (type == 9) {
            mess = in.getStringExtra("is_tableware");
        }
        //人数
        if (type == 10) {
            mess = in.getStringExtra("renshu");
        }
        //总计
        if (type == 11) {
            mess = in.getStringExtra("total");
        }
        //自取时间
        if (type == 12) {
            mess = in.getStringExtra("takes_time");
        }
        //包装金额
        if (type == 13) {
            mess = in.getStringExtra("shopTopackFee");
        }
        //配送金额
        if (type == 14) {
            mess = in.getStringExtra("shopToshipFee");
        }
        //餐具费
        if (type == 15) {
            mess = in.getStringExtra("tableware_fee");
        }
        //商家优惠
        if (type == 16) {
            mess = in.getStringExtra("shopTobonus");
        }
        //订单状态，取逗号后的部分
        if (type == 17) {
            // Keeps the part after the first comma, so "a,b" yields "b"; an empty string is
            // returned unchanged.
            mess = in.getStringExtra("paystatus");
            if (!mess.equals("")) {
                String[] st = mess.split(",");
                mess = st[1];
            }
        }
        return mess;
    }

    /**
     * Builds the whole receipt as one ESC command buffer in a fixed order: a centred title, the
     * order lines, the goods and fees, a customer block chosen by delivery type, then feeds and a
     * pulse command. The result is sent in a single call.
     */
    void sendReceipt() {
        EscCommand esc = new EscCommand();
        esc.addInitializePrinter();
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.ON,
                EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);
        esc.addText("示例商店订单\n");
        esc.addPrintAndLineFeed();

        // Resets every print-mode flag to OFF so the body text loses the title's enlarged style.
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF,
                EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        esc.addText("下单时间：" + orderInfo(1) + "\n");
        esc.addText("--------------------------------\n");
        esc.addText("订单状态： " + orderInfo(17) + "\n");
        esc.addText("--------------------------------\n");
        esc.addText("配送方式： " + orderInfo(3) + "\n");
        esc.addText("--------------------------------\n");

        esc.addText("************商品信息************\n");
        esc.addPrintAndLineFeed();

        // The delivery type is read once and picks which fee lines and which customer block are
        // printed; a value other than the three compared strings prints neither.
        String stype = orderInfo(3);

        String goos = orderInfo(4);
        //商品信息
        if (goos.equals("")) {
            esc.addText("无商品信息 \n");
            esc.addText("--------------------------------\n");
        } else {
            try {

                // Expects a JSON array of objects, each with goods_name, goods_attr, goods_number
                // and subtotal. A missing key throws JSONException, which stops the remaining
                // items but still lets the fee lines below print.
                JSONArray ja = new JSONArray(goos);//将数组放入JSONArray中
                for (int i = 0; i < ja.length(); i++) {
                    String gn = ja.getJSONObject(i).getString("goods_name");
                    String gt = ja.getJSONObject(i).getString("goods_attr");
                    String gnum = ja.getJSONObject(i).getString("goods_number");
                    String gtotal = ja.getJSONObject(i).getString("subtotal");

                    if (gt.equals("")) {
                        esc.addText(gn + "\n");
                    } else {
                        esc.addText(gn + "【" + gt + "】" + "\n");
                    }
                    esc.addText("");
                    // Sets the horizontal motion unit, then counts the absolute positions 8 and 10
                    // in that unit. This puts quantity and subtotal on one line as two columns
                    // after the name line.
                    esc.addSetHorAndVerMotionUnits((byte) 7, (byte) 0);
                    esc.addSetAbsolutePrintPosition((short) 8);
                    esc.addText("*" + gnum);
                    esc.addSetAbsolutePrintPosition((short) 10);
                    esc.addText(gtotal);
                    esc.addPrintAndLineFeed();
                    esc.addText("--------------------------------\n");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            //包装费和配送费******************************************

            if (stype.equals("商家配送")) {

                esc.addText("包装费：");
                esc.addSetHorAndVerMotionUnits((byte) 7, (byte) 0);
                esc.addSetAbsolutePrintPosition((short) 8);
                esc.addText("");
                esc.addSetAbsolutePrintPosition((short) 9);
                esc.addText("￥" + orderInfo(13) + "元" + "\n");

                esc.addText("配送费：");
                esc.addSetHorAndVerMotionUnits((byte) 7, (byte) 0);
                esc.addSetAbsolutePrintPosition((short) 8);
                esc.addText("");
                esc.addSetAbsolutePrintPosition((short) 9);
                esc.addText("￥" + orderInfo(14) + "元" + "\n");

            }

            if (stype.equals("到店就餐")) {
                esc.addText("餐具费：");
                esc.addSetHorAndVerMotionUnits((byte) 7, (byte) 0);
                esc.addSetAbsolutePrintPosition((short) 8);
                esc.addText("");
                esc.addSetAbsolutePrintPosition((short) 9);
                esc.addText("￥" + orderInfo(15) + "元" + "\n");

            }

            esc.addText("优惠：");
            esc.addSetHorAndVerMotionUnits((byte) 7, (byte) 0);
            esc.addSetAbsolutePrintPosition((short) 8);
            esc.addText("");
            esc.addSetAbsolutePrintPosition((short) 9);
            esc.addText("￥" + orderInfo(16) + "元" + "\n");

            esc.addText("总额：");
            esc.addSetHorAndVerMotionUnits((byte) 7, (byte) 0);
            esc.addSetAbsolutePrintPosition((short) 8);
            esc.addText("");
            esc.addSetAbsolutePrintPosition((short) 9);
            // Unlike the other amounts this line has no newline of its own; the following
            // addPrintAndLineFeed ends it.
            esc.addText("￥" + orderInfo(11) + "元");
            esc.addPrintAndLineFeed();
            esc.addText("--------------------------------\n");
        }

        //客户信息********************
        esc.addText("************客户信息************\n");
        esc.addPrintAndLineFeed();

        // The customer block depends on the delivery type: phone, name, note and address for
        // delivery, table, name, tableware and headcount for dine-in, and phone, name and pickup
        // time for self pickup.
        if (stype.equals("商家配送")) {
            esc.addText("电话：" + orderInfo(7) + "\n");
            esc.addText("--------------------------------\n");

            esc.addText("下单人：" + orderInfo(6) + "\n");
            esc.addText("--------------------------------\n");

            esc.addText("订单留言：" + orderInfo(2) + "\n");
            esc.addText("--------------------------------\n");

            // The address alone is printed at double width and height; the size is set back to 1x
            // right after so later lines print at normal size.
            esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_2, EscCommand.HEIGHT_ZOOM.MUL_2);
            esc.addText("地址：" + orderInfo(5) + "\n");
            esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_1, EscCommand.HEIGHT_ZOOM.MUL_1);

            esc.addText("--------------------------------\n");

        }
        if (stype.equals("到店就餐")) {
            esc.addText("桌号：" + orderInfo(8) + "\n");
            esc.addText("--------------------------------\n");

            esc.addText("下单人：" + orderInfo(6) + "\n");
            esc.addText("--------------------------------\n");

            esc.addText("餐具数：" + orderInfo(9) + "\n");
            esc.addText("--------------------------------\n");

            esc.addText("就餐人数：" + orderInfo(10) + "\n");
            esc.addText("--------------------------------\n");

            esc.addText("订单留言：" + orderInfo(2) + "\n");
            esc.addText("--------------------------------\n");
        }
        if (stype.equals("到店自取")) {
            esc.addText("电话：" + orderInfo(7) + "\n");
            esc.addText("--------------------------------\n");

            esc.addText("下单人：" + orderInfo(6) + "\n");
            esc.addText("--------------------------------\n");

            esc.addText("自取时间：" + orderInfo(12) + "\n");
            esc.addText("--------------------------------\n");

            esc.addText("订单留言：" + orderInfo(2) + "\n");
            esc.addText("--------------------------------\n");
        }
        // Three extra line feeds leave blank paper after the last block.
        esc.addPrintAndLineFeed();
        esc.addPrintAndLineFeed();
        esc.addPrintAndLineFeed();

        // Appends a pulse command with both timing bytes at 255, as the last command of the
        // buffer.
        esc.addGeneratePlus(LabelCommand.FOOT.F5, (byte) 255, (byte) 255);

        Vector<Byte> datas = esc.getCommand();

        // sendEscCommand takes the commands as a Base64 string, so the Vector<Byte> is first
        // converted to a byte array and then encoded.
        String escBase64 = Base64.encodeToString(GpUtils.ByteTo_byte(datas), Base64.DEFAULT);

        int rs;
        try {
            rs = mGpService.sendEscCommand(mPrinterIndex, escBase64);
            // The send result is also an ERROR_CODE ordinal; any result other than SUCCESS shows
            // the library's error text.
            GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rs];
            if (r != GpCom.ERROR_CODE.SUCCESS) {
                Toast.makeText(getApplicationContext(), GpCom.getErrorText(r) + ">>>>>1.1..1.",
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 系统销毁
     */
    @Override
    public void onDestroy() {
        Log.e(DEBUG_TAG, "onDestroy");
        super.onDestroy();
        // conn is set in onCreate, so it is only null if creation failed before connection() ran.
        if (conn != null) {
            unbindService(conn);
        }
        // One unregister call removes the receiver from all three action filters it was registered
        // with.
        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Receives the bind callbacks and keeps mGpService in step with the binding: it sets it on
     * connect and clears it to null on disconnect.
     */
    class PrinterServiceConnection implements ServiceConnection {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i("ServiceConnection", "onServiceDisconnected() called");
            mGpService = null;

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Wraps the binder in the AIDL interface; every later service call goes through this
            // object.
            mGpService = GpService.Stub.asInterface(service);
        }
    }
}
