/*
 * Collects a printer port type and address from the form, packs them as result extras under fixed
 * keys, and finishes with RESULT_OK. Only the extra that matches the chosen type gets the typed
 * address; the other address extras are empty strings. The port number stays 0 unless the network
 * type is chosen with a non-empty number.
 */
package com.daldetor.gongxiao.print;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.daldetor.gongxiao.R;

/**
 * 打印机端口设置：选择端口类型（蓝牙、网络、USB）并填写地址，
 * 以 PrinterConnectDialog 读取的 extras 返回 RESULT_OK。
 */
public class PortConfigurationActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.port_configuration);
		findViewById(R.id.port_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any other checked id, including -1 when nothing is checked, falls through to
				// type 4 below.
				int checked = ((RadioGroup) findViewById(R.id.port_type)).getCheckedRadioButtonId();
				String addr = ((EditText) findViewById(R.id.port_address)).getText().toString().trim();
				String number = ((EditText) findViewById(R.id.port_number)).getText().toString().trim();
				// 端口类型：4 蓝牙，3 网络，2 USB；未用到的字段返回空值
				int type = checked == R.id.port_network ? 3 : checked == R.id.port_usb ? 2 : 4;
				Intent data = new Intent();
				data.putExtra("port.type", type);
				data.putExtra("port.addr", type == 3 ? addr : "");
				// A blank number gives 0; any other text goes straight to Integer.parseInt.
				data.putExtra("port.number", type == 3 && !number.equals("") ? Integer.parseInt(number) : 0);
				data.putExtra("bluetooth.addr", type == 4 ? addr : "");
				data.putExtra("usb.devicename", type == 2 ? addr : "");
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
