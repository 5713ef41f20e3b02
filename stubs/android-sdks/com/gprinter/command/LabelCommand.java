// Stand-in for the Gprinter receipt printer SDK (no registry serves it): label (TSPL) commands;
// the app only uses its cash-drawer pin choice.
package com.gprinter.command;

public class LabelCommand {
	/** Cash-drawer connector pin that a pulse goes to; the value is ESC p's m. */
	public enum FOOT {
		F5(1);

		final byte value;

		FOOT(int value) {
			this.value = (byte) value;
		}
	}
}
