// Stand-in for the Gprinter receipt printer SDK (no registry serves it): keeps each printer
// slot's port settings, here in SharedPreferences under the slot id.
package com.gprinter.save;

import android.content.Context;
import android.content.SharedPreferences;

import com.gprinter.io.PortParameters;

public class PortParamDataBase {
	private final SharedPreferences prefs;

	public PortParamDataBase(Context context) {
		prefs = context.getSharedPreferences("gprinter_ports", Context.MODE_PRIVATE);
	}

	/** The slot's stored settings, or empty ones when nothing is stored. */
	public PortParameters queryPortParamDataBase(String id) {
		PortParameters p = new PortParameters();
		p.setPortType(prefs.getInt(id + ".type", 0));
		p.setBluetoothAddr(prefs.getString(id + ".bluetooth", ""));
		p.setIpAddr(prefs.getString(id + ".ip", ""));
		p.setPortNumber(prefs.getInt(id + ".port", 0));
		p.setUsbDeviceName(prefs.getString(id + ".usb", ""));
		return p;
	}

	public void deleteDataBase(String id) {
		prefs.edit().remove(id + ".type").remove(id + ".bluetooth").remove(id + ".ip")
				.remove(id + ".port").remove(id + ".usb").commit();
	}

	public void insertPortParam(int id, PortParameters p) {
		prefs.edit().putInt(id + ".type", p.getPortType()).putString(id + ".bluetooth", p.getBluetoothAddr())
				.putString(id + ".ip", p.getIpAddr()).putInt(id + ".port", p.getPortNumber())
				.putString(id + ".usb", p.getUsbDeviceName()).commit();
	}
}
