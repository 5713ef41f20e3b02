// Stand-in for the Gprinter receipt printer SDK (no registry serves it): how a printer is reached.
package com.gprinter.io;

public class PortParameters {
	private int portType;
	private String bluetoothAddr = "";
	private String ipAddr = "";
	private int portNumber;
	private String usbDeviceName = "";
	private boolean portOpenState;

	/** 2 USB, 3 network, 4 Bluetooth; 0 until chosen. */
	public int getPortType() {
		return portType;
	}

	public void setPortType(int portType) {
		this.portType = portType;
	}

	public String getBluetoothAddr() {
		return bluetoothAddr;
	}

	public void setBluetoothAddr(String bluetoothAddr) {
		this.bluetoothAddr = bluetoothAddr;
	}

	public String getIpAddr() {
		return ipAddr;
	}

	public void setIpAddr(String ipAddr) {
		this.ipAddr = ipAddr;
	}

	public int getPortNumber() {
		return portNumber;
	}

	public void setPortNumber(int portNumber) {
		this.portNumber = portNumber;
	}

	public String getUsbDeviceName() {
		return usbDeviceName;
	}

	public void setUsbDeviceName(String usbDeviceName) {
		this.usbDeviceName = usbDeviceName;
	}

	public boolean getPortOpenState() {
		return portOpenState;
	}

	public void setPortOpenState(boolean portOpenState) {
		this.portOpenState = portOpenState;
	}
}
