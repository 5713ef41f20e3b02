// Stand-in for the Gprinter receipt printer SDK (no registry serves it): the print service. No
// printer hardware is reachable here, so a port "opens" whenever its parameters are complete, the
// attached printer is an ESC/POS receipt printer that is ready while its port is open, and every
// command the service receives is written to the journal instead of a device.
package com.gprinter.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Base64;

import com.gprinter.aidl.GpService;
import com.gprinter.command.EscCommand;
import com.gprinter.command.GpCom;
import com.gprinter.command.GpUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GpPrintService extends Service {
	/** What the service received, oldest first: "open ID TYPE ADDRESS PORT", "close ID", "esc ID BASE64". */
	public static final List<String> journal = Collections.synchronizedList(new ArrayList<String>());

	/** The address each printer slot's open port leads to; null while closed. */
	private final String[] open = new String[20];
	private final Handler main = new Handler(Looper.getMainLooper());

	private final GpService.Stub binder = new GpService.Stub() {
		public int openPort(int id, int type, String address, int port) {
			if (open[id] != null) {
				return GpCom.ERROR_CODE.DEVICE_ALREADY_OPEN.ordinal();
			}
			if (address == null || address.equals("") || (type == 3 && port == 0) || type < 2 || type > 4) {
				return GpCom.ERROR_CODE.INVALID_DEVICE_PARAMETERS.ordinal();
			}
			open[id] = address;
			journal.add("open " + id + " " + type + " " + address + " " + port);
			return GpCom.ERROR_CODE.SUCCESS.ordinal();
		}

		public void closePort(int id) {
			if (open[id] != null) {
				open[id] = null;
				journal.add("close " + id);
			}
		}

		public int getPrinterConnectStatus(int id) {
			return open[id] != null ? 3 : 0;
		}

		public int getPrinterCommandType(int id) {
			return 0;
		}

		/** A ready printer answers 0 at once; a closed port never answers, so the query times out (0x10). */
		public void queryPrinterStatus(int id, int timeout, int requestCode) {
			final Intent status = new Intent("action.device.real.status");
			status.putExtra("printer.request_code", requestCode);
			status.putExtra("action.printer.real.status", open[id] != null ? 0 : 0x10);
			main.postDelayed(new Runnable() {
				public void run() {
					sendBroadcast(status);
				}
			}, open[id] != null ? 0 : timeout);
		}

		public int printeTestPage(int id) {
			EscCommand esc = new EscCommand();
			esc.addInitializePrinter();
			esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
			esc.addText("打印测试页\n打印机 " + id + "：" + open[id] + "\n");
			esc.addPrintAndLineFeed();
			return sendEscCommand(id, Base64.encodeToString(GpUtils.ByteTo_byte(esc.getCommand()), Base64.NO_WRAP));
		}

		public int sendEscCommand(int id, String base64) {
			if (open[id] == null) {
				return GpCom.ERROR_CODE.PORT_IS_NOT_OPEN.ordinal();
			}
			journal.add("esc " + id + " " + Base64.encodeToString(Base64.decode(base64, Base64.DEFAULT), Base64.NO_WRAP));
			return GpCom.ERROR_CODE.SUCCESS.ordinal();
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
