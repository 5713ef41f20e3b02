/*
 * Shows a printer port screen that binds to GpPrintService and lets the user open or close the
 * connection for printer slot 0. onCreate runs initPortParam, which loads 20 stored PortParameters
 * records and applies the open states passed in the starting Intent. It then runs connection,
 * which binds the service and labels the connect button from slot 0's stored state. Clicking
 * connect posts message 33 to mHandler, and connectOrDisConnectToDevice then opens or closes the
 * port through mGpService and flips the stored state. Settings returned by
 * PortConfigurationActivity are written into slot mPrinterId and saved to PortParamDataBase only
 * when CheckPortParamters accepts them.
 */
package com.daldetor.gongxiao.print;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.gprinter.aidl.GpService;
import com.gprinter.command.GpCom;
import com.gprinter.io.PortParameters;
import com.gprinter.save.PortParamDataBase;
import com.gprinter.service.GpPrintService;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;

public class PrinterConnectDialog extends BaseActivity {
    /**
     * Request code used by every launch of PortConfigurationActivity; onActivityResult applies a
     * result only when it carries this code.
     */
    private static final int INTENT_PORT_SETTINGS = 0;
    private static final String DEBUG_TAG = "SamleApp";

    /**
     * Set only once the service binding completes and cleared again on disconnect; every openPort
     * and closePort call goes through it.
     */
    private GpService mGpService;  //实例化远程方法的对象

    /**
     * Holds one record per printer slot. Index i matches database key "" + i and index i of the
     * CONNECT_STATUS boolean array.
     */
    private PortParameters mPortParam[] = new PortParameters[20];//链接端口


    /**
     * The slot that onActivityResult writes returned settings into. It starts at 0 and is changed
     * by connectOrDisConnectToDevice and by an item click.
     */
    private int mPrinterId;
    /**
     * Kept so that onDestroy can unbind the same connection; it stays null until connection()
     * runs.
     */
    private PrinterServiceConnection conn = null;

    public PrinterConnectDialog() {
        mPrinterId = 0;

    }

    /*
         * 内部类,连接打印机的工具类
        */
    class PrinterServiceConnection implements ServiceConnection {
        /**
         * Clearing the proxy here means later port calls see null rather than a dead binder.
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(DEBUG_TAG, "onServiceDisconnected() called");
            mGpService = null;
        }

        /**
         * Converts the raw binder into the GpService proxy. The binding finishes after bindService
         * has returned, so mGpService is not yet available while connection() is still running.
         */
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mGpService = GpService.Stub.asInterface(service);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(DEBUG_TAG, "onResume");
    }

    //连接打印机
    private void connection() {
        //第一部实例化PrinterServiceConnection
        conn = new PrinterServiceConnection();

        Log.i(DEBUG_TAG, "connection");

        //第二步 绑定打印服务
        Intent intent = new Intent(this, GpPrintService.class);

        // BIND_AUTO_CREATE starts the print service if it is not running. The button label below
        // comes from the stored open state, not from the service.
        bindService(intent, conn, Context.BIND_AUTO_CREATE);
        //端口打开的状态
        if (!mPortParam[0].getPortOpenState()) {
            // A closed port is labelled "连接" and an open port "已连接"; connectOrDisConnectToDevice
            // sets the same two labels after it toggles.
            blueToolsAddress("", "连接");
        } else {
            blueToolsAddress("", "已连接");
        }
        //如果蓝牙地址不为空的话
        if (!mPortParam[0].getBluetoothAddr().equals("")) {
            // An empty stored address leaves tvOperationItem as the layout defines it.
            blueToolsAddress(mPortParam[0].getBluetoothAddr(), "");
        }
    }

    /*
    * 启动蓝牙打印机设置
    * */
    public void connectBlueToothClice(View view) {
        // mPrinterId is not changed here, so the returned settings go to the last slot that was
        // chosen (slot 0 at startup).
        Intent intent = new Intent(PrinterConnectDialog.this, PortConfigurationActivity.class);
        startActivityForResult(intent, INTENT_PORT_SETTINGS);
    }

    /*
    * 打印机连接
    * */
    public void connectPrinterClice(View view) {
        // The toggle runs through mHandler, whose only handled code is 33.
        mHandler.sendEmptyMessage(33);
    }

    /*
    * 页面的返回按钮
    * */
    public void printBackClick(View view) {
        // Closing the screen leads to onDestroy, which unbinds the print service.
        finish();
    }

    /*
    * 更改连接蓝牙打印机的按钮的值，当连接成功的时候按钮值为，已连接，连接失败的时候为连接
    * @param 蓝牙地址， 打印机连接的状态值
    * */
    private void blueToolsAddress(String address, String res) {
        // An empty string means "leave unchanged" for either argument. For example,
        // blueToolsAddress("", "已连接") relabels only the button and leaves the address text alone.
        Button connect = (Button) this.findViewById(R.id.btTestConnect);
        TextView tvOperationItem = (TextView) findViewById(R.id.tvOperationItem);/*蓝牙打印机编号*/
        if (!address.equals("")) {
            System.out.println(address);
            tvOperationItem.setText(address);
        }
        if (!res.equals("")) {
            connect.setText(res);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView. The disconnect path uses this
        // feature for its progress spinner.
        this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.dialog_port);
         Log.e(DEBUG_TAG, "onCreate ");
        // Registers the screen with AppClose.
        AppClose.getInstance().addActivity(this); //把这个活动添加的活动
        // Must run before connection(), which reads mPortParam[0].
        initPortParam();

        connection();/*连接打印机*/
    }

    private void initPortParam() {
        Intent Status_intent = getIntent();
        boolean[] isOpened = Status_intent.getBooleanArrayExtra(PrintOrderActivity.CONNECT_STATUS); /*定义的数组boolean isOpened[] ;保存的是打开的状态。*/
        // Index i of the CONNECT_STATUS array gives slot i's open state, so the caller is expected
        // to supply at least 20 booleans.
        for (int i = 0; i < 20; i++) {
            PortParamDataBase DataBase = new PortParamDataBase(this);
            mPortParam[i] = new PortParameters();
            // The database result replaces the object created on the line above.
            mPortParam[i] = DataBase.queryPortParamDataBase("" + i);
            mPortParam[i].setPortOpenState(isOpened[i]);
        }
    }

    @Override
    protected void onDestroy() {
        Log.e(DEBUG_TAG, "onDestroy ");
        super.onDestroy();
        // Unbinds only when connection() has run and created conn.
        if (conn != null) {
            unbindService(conn);
        }
    }

    /**
     * Returning false lets the Handler fall through to its own handleMessage, which adds nothing
     * here.
     */
    public Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                //连接打印机
                case 33: /*0x21*/
                    // GPIRNTER001 is 0, so the connect button always toggles slot 0.
                    connectOrDisConnectToDevice(PrinterSeial.GPIRNTER001);
                    break;

                default:
                    break;
            }
            return false;
        }
    });

    /**
     * 打开或关闭打印机端口
     *
     * @param id
     */
    void connectOrDisConnectToDevice(int id) {

        // Records the slot so that a later configuration result is stored for this printer.
        mPrinterId = id;
        int result = 0;
        Log.e(DEBUG_TAG, String.valueOf(mPortParam[id].getPortOpenState()));
        // A closed port takes the open path and an open port takes the close path, so repeated
        // clicks alternate between the two.
        if (!mPortParam[id].getPortOpenState()) {
            if (CheckPortParamters(mPortParam[id])) { /*蓝牙地址，IP地址，端口号*/
                try {
                    // Closes the port first so that openPort starts from a closed slot. Any
                    // exception is only printed.
                    mGpService.closePort(id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Each type passes a different target: type 4 the Bluetooth address, type 3 the IP
                // address and port number, type 2 the USB device name. Types without a port number
                // pass 0.
                switch (mPortParam[id].getPortType()) {
                    /*蓝牙方式连接*/
                    case 4:
                        try {
                            result = mGpService.openPort(id, mPortParam[id].getPortType(), mPortParam[id].getBluetoothAddr(), 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                     /*网络方式连接*/
                    case 3:
                        try {
                            result = mGpService.openPort(id, mPortParam[id].getPortType(), mPortParam[id].getIpAddr(), mPortParam[id].getPortNumber());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2:
                        try {
                            result = mGpService.openPort(id, mPortParam[id].getPortType(), mPortParam[id].getUsbDeviceName(), 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:

                        break;
                }
                // result is used as an ordinal into ERROR_CODE. It stays 0 when the type matches
                // no case or openPort throws.
                GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[result];
                Log.e(DEBUG_TAG, "result :" + r);
                if (r != GpCom.ERROR_CODE.SUCCESS) {
                    // DEVICE_ALREADY_OPEN is recorded as open without a toast, but the button
                    // label is not changed on this path.
                    if (r == GpCom.ERROR_CODE.DEVICE_ALREADY_OPEN) {
                        mPortParam[id].setPortOpenState(true);
                    } else {
                        messageBox(GpCom.getErrorText(r));
                    }
                } else {
                    mPortParam[id].setPortOpenState(true);
                    blueToolsAddress("", "已连接");
                }

            } else {
                // CheckPortParamters rejected the stored settings, so no port is opened.
                messageBox("端口参数错误");
            }

        } else {
            Log.d(DEBUG_TAG, "DisconnectToDevice ");
            // The spinner is visible while closePort runs on this thread.
            PrinterConnectDialog.this
                    .setProgressBarIndeterminateVisibility(true);
            try {
                mGpService.closePort(id);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The slot is marked closed even if closePort threw.
            mPortParam[id].setPortOpenState(false);
            blueToolsAddress("", "连接");
            PrinterConnectDialog.this
                    .setProgressBarIndeterminateVisibility(false);
        }
    }


    /**
     * Returns true only when the field needed by the port type is filled. Type 4 needs a Bluetooth
     * address, type 3 an IP address and a non-zero port, and type 2 a USB device name. For
     * example, type 3 with an IP address but port 0 returns false, and any other type returns
     * false.
     */
    Boolean CheckPortParamters(PortParameters param) {
        int type = param.getPortType();
        boolean rel = false;
        if (type == 4) {
            if (!param.getBluetoothAddr().equals("")){
                rel = true;
            }

        } else if (type == 3) {
            if (!param.getIpAddr().equals("") && param.getPortNumber() != 0){
                rel = true;
            }
        } else if (type == 2) {
            if (!param.getUsbDeviceName().equals("")){
                rel = true;
            }
        }
        return rel;
    }

    /**
     * Uses the clicked list position as the slot, so the configuration result is stored for that
     * position.
     */
    class TitelItemOnClickLisener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                long arg3) {
            mPrinterId = arg2;
            Intent intent = new Intent(PrinterConnectDialog.this,
                    PortConfigurationActivity.class);
            startActivityForResult(intent, INTENT_PORT_SETTINGS);
        }
    }

    class TitelItemOnLongClickLisener implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
            Log.d(DEBUG_TAG, "TitelItemOnLongClickLisener " + arg2);

            // Broadcasts a test-page request with the long-clicked position as "printer.id".
            Intent intent = new Intent("action.print.testpage");
            intent.putExtra("printer.id", arg2);
            sendBroadcast(intent);

            return true;
        }
    }

    /**
     * 端口配置页面返回的结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(DEBUG_TAG, "requestCode" + requestCode + "\nresultCode" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // connectBlueToothClice also uses INTENT_PORT_SETTINGS, so its results are applied here too. A
        // result is used only when it is RESULT_OK.
        if (requestCode == INTENT_PORT_SETTINGS && resultCode == Activity.RESULT_OK) {
            // The empty Bundle is replaced at once by the result's extras.
            Bundle bundle = new Bundle();
            bundle = data.getExtras();
            int value;
            String str;
            Log.d(DEBUG_TAG, "PrinterId " + mPrinterId);
            // All five fields are overwritten whatever the port type is. A missing key gives 0 for
            // getInt and null for getString.
            value = bundle.getInt("port.type");
            mPortParam[mPrinterId].setPortType(value);
            Log.d(DEBUG_TAG, "PortType " + value);
            str = bundle.getString("port.addr");
            mPortParam[mPrinterId].setIpAddr(str);
            Log.d(DEBUG_TAG, "IP addr " + str);
            value = bundle.getInt("port.number");
            mPortParam[mPrinterId].setPortNumber(value);
            Log.d(DEBUG_TAG, "PortNumber " + value);
            str = bundle.getString("bluetooth.addr");
            mPortParam[mPrinterId].setBluetoothAddr(str);
            Log.d(DEBUG_TAG, "BluetoothAddr " + str);
            str = bundle.getString("usb.devicename");
            mPortParam[mPrinterId].setUsbDeviceName(str);
            Log.d(DEBUG_TAG, "USBDeviceName " + str);
            // The text is prefixed "蓝牙:" even when the chosen type is not Bluetooth.
            blueToolsAddress("蓝牙:" + mPortParam[mPrinterId].getBluetoothAddr(), "");
            // Settings that fail the check still stay in mPortParam for this screen but are not
            // saved.
            if (CheckPortParamters(mPortParam[mPrinterId])) {
                PortParamDataBase DataBase = new PortParamDataBase(this);
                DataBase.deleteDataBase("" + mPrinterId);//要先删除，不然不能够更新这个链接的用户信息。
                DataBase.insertPortParam(mPrinterId, mPortParam[mPrinterId]);//增加这个打印机的链接信息
            } else {
                messageBox("端口参数错误");
            }
        }
    }

    /**
     * Uses the application context, so the toast does not depend on this activity staying alive.
     */
    private void messageBox(String err) {
        Toast.makeText(getApplicationContext(), err, Toast.LENGTH_SHORT).show();
    }

/*打印机的序列号*/
    public class PrinterSeial {
        /**
         * These values index mPortParam; GPIRNTER001 (0) is the slot that mHandler toggles.
         */
        static final int GPIRNTER001 = 0;
        static final int GPIRNTER002 = 1;
        static final int GPIRNTER003 = 2;
        static final int GPIRNTER004 = 3;
    }

}
