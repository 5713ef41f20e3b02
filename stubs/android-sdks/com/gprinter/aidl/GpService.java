// Stand-in for the Gprinter receipt printer SDK (no registry serves it): the print service's
// interface. The service runs in the app's process, so its binder is used directly.
package com.gprinter.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface GpService extends IInterface {
	/** Returns a GpCom.ERROR_CODE ordinal. */
	int openPort(int printerId, int portType, String address, int portNumber) throws RemoteException;

	void closePort(int printerId) throws RemoteException;

	/** 3 when connected, 0 when not. */
	int getPrinterConnectStatus(int printerId) throws RemoteException;

	/** 0 for ESC/POS, 1 for TSPL labels. */
	int getPrinterCommandType(int printerId) throws RemoteException;

	/** Answers with the broadcast "action.device.real.status" carrying requestCode. */
	void queryPrinterStatus(int printerId, int timeout, int requestCode) throws RemoteException;

	int printeTestPage(int printerId) throws RemoteException;

	/** Sends Base64-encoded ESC/POS bytes. */
	int sendEscCommand(int printerId, String base64) throws RemoteException;

	abstract class Stub extends Binder implements GpService {
		private static final String DESCRIPTOR = "com.gprinter.aidl.GpService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static GpService asInterface(IBinder binder) {
			return binder == null ? null : (GpService) binder.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
