package com.ibm.btt.format.impl;

/**
 * Hex text and byte order conversions used by the binary formats and the
 * delimiters. "HL" is the host order (high-order byte first), "LH" the pc
 * order (low-order byte first).
 */
public class HexCodecUtil {

	private static final char[] DIGITS = "0123456789abcdef".toCharArray();

	/**
	 * Two lowercase hex digits per byte.
	 */
	public static char[] encodeHex(byte[] data) {
		char[] out = new char[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			// The mask is needed because bytes are signed. 0xAB shifts to -6, and the mask makes
			// it 10, giving 'a'.
			out[2 * i] = DIGITS[(data[i] >> 4) & 0x0F];
			out[2 * i + 1] = DIGITS[data[i] & 0x0F];
		}
		return out;
	}

	/**
	 * Decodes pairs of hex digits, e.g. "0D0A" gives 0x0D, 0x0A.
	 * @throws IllegalArgumentException for an odd count or a non-hex digit
	 */
	public static byte[] decodeHex(char[] data) {
		if ((data.length & 1) != 0) {
			throw new IllegalArgumentException("Odd number of hex digits: " + new String(data)); //$NON-NLS-1$
		}
		byte[] out = new byte[data.length / 2];
		for (int i = 0; i < out.length; i++) {
			// Character.digit accepts upper and lowercase, so "0D" and "0d" both give 0x0D.
			out[i] = (byte) ((digit(data[2 * i]) << 4) | digit(data[2 * i + 1]));
		}
		return out;
	}

	private static int digit(char c) {
		int d = Character.digit(c, 16);
		if (d < 0) {
			throw new IllegalArgumentException("Illegal hex digit: " + c); //$NON-NLS-1$
		}
		return d;
	}

	public static byte[] toHL(short n) {
		return toHL((long) n, 2);
	}

	public static byte[] toHL(int n) {
		return toHL((long) n, 4);
	}

	public static byte[] toHL(long n) {
		return toHL(n, 8);
	}

	public static byte[] toHL(float f) {
		return toHL(Float.floatToIntBits(f));
	}

	public static byte[] toHL(double d) {
		return toHL(Double.doubleToLongBits(d));
	}

	public static byte[] toLH(short n) {
		return reverse(toHL(n));
	}

	public static byte[] toLH(int n) {
		return reverse(toHL(n));
	}

	public static byte[] toLH(long n) {
		return reverse(toHL(n));
	}

	public static byte[] toLH(float f) {
		return reverse(toHL(f));
	}

	public static byte[] toLH(double d) {
		return reverse(toHL(d));
	}

	public static short hBytesToShort(byte[] b) {
		// Only the first 2 bytes are read. Extra bytes are ignored, and a shorter array throws
		// ArrayIndexOutOfBoundsException.
		return (short) hBytesToLong(b, 2);
	}

	public static int hBytesToInt(byte[] b) {
		return (int) hBytesToLong(b, 4);
	}

	public static long hBytesToLong(byte[] b) {
		return hBytesToLong(b, 8);
	}

	public static float hBytesToFloat(byte[] b) {
		return Float.intBitsToFloat(hBytesToInt(b));
	}

	public static double hBytesToDouble(byte[] b) {
		return Double.longBitsToDouble(hBytesToLong(b));
	}

	public static short lBytesToShort(byte[] b) {
		// Only the first 2 bytes are reversed, e.g. {0x34, 0x12} gives 0x1234.
		return hBytesToShort(reverse(b, 2));
	}

	public static int lBytesToInt(byte[] b) {
		return hBytesToInt(reverse(b, 4));
	}

	public static long lBytesToLong(byte[] b) {
		return hBytesToLong(reverse(b, 8));
	}

	public static float lBytesToFloat(byte[] b) {
		return hBytesToFloat(reverse(b, 4));
	}

	public static double lBytesToDouble(byte[] b) {
		return hBytesToDouble(reverse(b, 8));
	}

	private static byte[] toHL(long n, int size) {
		byte[] b = new byte[size];
		for (int i = size - 1; i >= 0; i--) {
			// The cast keeps the low 8 bits, and filling from the end puts the high-order byte
			// first, e.g. int 0x01020304 gives 01 02 03 04.
			b[i] = (byte) n;
			n >>= 8;
		}
		return b;
	}

	/** reads the first size bytes, high-order byte first */
	private static long hBytesToLong(byte[] b, int size) {
		long n = 0;
		for (int i = 0; i < size; i++) {
			// The 0xFF mask stops a negative byte from setting all the higher bits through sign
			// extension.
			n = (n << 8) | (b[i] & 0xFF);
		}
		return n;
	}

	private static byte[] reverse(byte[] b) {
		return reverse(b, b.length);
	}

	/** the first size bytes in reverse order */
	private static byte[] reverse(byte[] b, int size) {
		byte[] r = new byte[size];
		for (int i = 0; i < size; i++) {
			r[i] = b[size - 1 - i];
		}
		return r;
	}
}
