/*
 * Converts between bytes and Base64 text using the usual 64-character alphabet and '=' padding,
 * with no line breaks. A static initializer fills the encoding alphabet and a reverse table.
 * decode and decodeChars delegate to decodeRange, and encode delegates to encodeRange; both map
 * groups of three bytes to four characters.
 */
package com.prisaza.android.OneContact;

/**
 * Base64 encoding and decoding.
 */
public class Base64Coder {
	private static final String LINE_SEPARATOR = System.getProperty("line.separator");
	/**
	 * The index is the 6-bit value: 0-25 are upper case, 26-51 lower case, 52-61 digits, then '+'
	 * and '/'.
	 */
	private static char[] ALPHABET = new char[64];
	private static byte[] DECODE_TABLE;
	static {
		char ch = 'A', n = 0;
		while (ch <= 'Z')
			ALPHABET[n++] = ch++;
		ch = 'a';
		while (ch <= 'z')
			ALPHABET[n++] = ch++;
		ch = '0';
		while (ch <= '9')
			ALPHABET[n++] = ch++;
		ALPHABET[n++] = '+';
		ALPHABET[n++] = '/';

		// Reverse lookup indexed by character code; every entry outside the alphabet, including
		// '=', stays -1 so that decodeRange rejects it.
		DECODE_TABLE = new byte[128];
		for (int i = 0; i < DECODE_TABLE.length; i++) {
			DECODE_TABLE[i] = -1;
		}
		for (int i = 0; i < 64; i++) {
			DECODE_TABLE[ALPHABET[i]] = (byte) i;
		}
	}

	private Base64Coder() {

	}

	public static byte[] decode(String s) {
		return decodeChars(s.toCharArray());
	}

	public static byte[] decodeChars(char[] chars) {
		return decodeRange(chars, 0, chars.length);
	}

	public static byte[] decodeRange(char[] chars, int base_off, int length) {
		if (length % 4 != 0) {
			throw new IllegalArgumentException("Length of Base64 encoded input string is not a multiple of 4.");
		}
		while (length > 0 && chars[base_off + length - 1] == '=') {
			length--;
		}
		// Each character carries 6 bits, so 4 characters make 3 bytes; a 4-character group with
		// one '=' leaves 3 characters after stripping, and 3 * 3 / 4 = 2 output bytes.
		int n_used = length * 3 / 4;
		byte[] ret = new byte[n_used];

		int offset = 0;
		char sextet_a, sextet_b, sextet_c, sextet_d;
		byte byte_a, byte_b, byte_c, byte_d;

		for (int i = base_off; i < length + base_off;) {
			sextet_a = chars[i++];
			sextet_b = chars[i++];
			// Missing trailing characters become 'A', whose table value is 0, so they add only
			// zero bits; the offset < n_used checks below drop the bytes they would form.
			if (i < length + base_off)
				sextet_c = chars[i++];
			else
				sextet_c = 'A';
			if (i < length + base_off)
				sextet_d = chars[i++];
			else
				sextet_d = 'A';
			if (sextet_a > 127 || sextet_b > 127 || sextet_c > 127 || sextet_d > 127) {
				throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
			}
			byte_a = DECODE_TABLE[sextet_a];
			byte_b = DECODE_TABLE[sextet_b];
			byte_c = DECODE_TABLE[sextet_c];
			byte_d = DECODE_TABLE[sextet_d];
			if (byte_a < 0 || byte_b < 0 || byte_c < 0 || byte_d < 0) {
				throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
			}

			ret[offset++] = (byte) ((byte_a << 2) | (byte_b >>> 4));
			if (offset < n_used)
				ret[offset++] = (byte) ((byte_b << 4) | (byte_c >>> 2));
			if (offset < n_used)
				ret[offset++] = (byte) ((byte_c << 6) | byte_d);
		}
		return ret;
	}

	public static char[] encode(byte[] data) {
		return encodeRange(data, 0, data.length);
	}

	public static char[] encodeRange(byte[] data, int base_off, int length) {
		// Counts the characters that carry data: 1 input byte gives (4 + 2) / 3 = 2, so the group
		// ends in two '='; 2 bytes give 3 and one '='; 3 bytes give 4 and no padding.
		int n_needed = (length * 4 + 2) / 3;
		char[] ret = new char[(length + 2) / 3 * 4];

		int offset = 0;
		int byte_a, byte_b, byte_c;
		int sextet_a, sextet_b, sextet_c, sextet_d;
		for (int i = base_off; i < length + base_off;) {
			byte_a = ((int) data[i++]) & 0xff;
			if (i < length + base_off)
				byte_b = ((int) data[i++]) & 0xff;
			else
				byte_b = 0;
			if (i < length + base_off)
				byte_c = ((int) data[i++]) & 0xff;
			else
				byte_c = 0;

			sextet_a = byte_a >>> 2;
			sextet_b = ((byte_a & 0x3) << 4) | (byte_b >>> 4);
			sextet_c = ((byte_b & 0xf) << 2) | (byte_c >>> 6);
			sextet_d = byte_c & 0x3f;

			ret[offset++] = ALPHABET[sextet_a];
			ret[offset++] = ALPHABET[sextet_b];
			ret[offset] = (offset < n_needed) ? ALPHABET[sextet_c] : '=';
			offset++;
			ret[offset] = (offset < n_needed) ? ALPHABET[sextet_d] : '=';
			offset++;
		}
		return ret;
	}
}
