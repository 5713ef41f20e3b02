// Stand-in for the Gprinter receipt printer SDK (no registry serves it): the print service's result codes.
package com.gprinter.command;

public class GpCom {
	/** The print service returns a code's ordinal. */
	public enum ERROR_CODE { SUCCESS, DEVICE_ALREADY_OPEN, INVALID_DEVICE_PARAMETERS, PORT_IS_NOT_OPEN }

	public static String getErrorText(ERROR_CODE code) {
		switch (code) {
			case SUCCESS:
				return "成功";
			case DEVICE_ALREADY_OPEN:
				return "设备已打开";
			case INVALID_DEVICE_PARAMETERS:
				return "端口参数错误";
			default:
				return "端口未打开";
		}
	}
}
