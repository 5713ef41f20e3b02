// Stand-in for the Gprinter receipt printer SDK (no registry serves it): builds ESC/POS command
// bytes for a receipt printer; text is encoded as GBK, as Chinese receipt printers expect.
package com.gprinter.command;

import java.nio.charset.Charset;
import java.util.Vector;

public class EscCommand {
	public enum JUSTIFICATION {
		LEFT(0), CENTER(1);

		final byte value;

		JUSTIFICATION(int value) {
			this.value = (byte) value;
		}
	}

	public enum FONT { FONTA }

	public enum ENABLE { OFF, ON }

	public enum WIDTH_ZOOM {
		MUL_1(0x00), MUL_2(0x10);

		final byte value;

		WIDTH_ZOOM(int value) {
			this.value = (byte) value;
		}
	}

	public enum HEIGHT_ZOOM {
		MUL_1(0x00), MUL_2(0x01);

		final byte value;

		HEIGHT_ZOOM(int value) {
			this.value = (byte) value;
		}
	}

	private final Vector<Byte> command = new Vector<Byte>();

	private void add(int... bytes) {
		for (int b : bytes) {
			command.add((byte) b);
		}
	}

	/** ESC @ */
	public void addInitializePrinter() {
		add(0x1B, 0x40);
	}

	/** ESC a n */
	public void addSelectJustification(JUSTIFICATION just) {
		add(0x1B, 0x61, just.value);
	}

	/** ESC ! n: bit 0 font B, bit 3 emphasized, bit 4 double height, bit 5 double width, bit 7 underline. */
	public void addSelectPrintModes(FONT font, ENABLE emphasized, ENABLE doubleHeight, ENABLE doubleWidth, ENABLE underline) {
		int n = font.ordinal() | emphasized.ordinal() << 3 | doubleHeight.ordinal() << 4
				| doubleWidth.ordinal() << 5 | underline.ordinal() << 7;
		add(0x1B, 0x21, n);
	}

	public void addText(String text) {
		for (byte b : text.getBytes(Charset.forName("GBK"))) {
			command.add(b);
		}
	}

	/** LF */
	public void addPrintAndLineFeed() {
		add(0x0A);
	}

	/** GS P x y */
	public void addSetHorAndVerMotionUnits(byte x, byte y) {
		add(0x1D, 0x50, x, y);
	}

	/** ESC $ nL nH: the print position, in horizontal motion units from the line start. */
	public void addSetAbsolutePrintPosition(short n) {
		add(0x1B, 0x24, n & 0xFF, n >> 8 & 0xFF);
	}

	/** GS ! n */
	public void addSetCharcterSize(WIDTH_ZOOM width, HEIGHT_ZOOM height) {
		add(0x1D, 0x21, width.value | height.value);
	}

	/** ESC p m t1 t2: a pulse to the cash drawer, on for t1 x 2 ms and off for t2 x 2 ms. */
	public void addGeneratePlus(LabelCommand.FOOT foot, byte t1, byte t2) {
		add(0x1B, 0x70, foot.value, t1, t2);
	}

	public Vector<Byte> getCommand() {
		return command;
	}
}
