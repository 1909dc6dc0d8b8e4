/*
 * Converts byte ranges to uppercase hex and back, and decodes byte ranges as text in the default
 * charset, UTF-8 or UTF-16BE. It also holds the length of the short header that prepareMessage
 * writes.
 */
package com.solnetro.smpp.util;

import java.nio.charset.StandardCharsets;

public class Utility {

	/**
	 * Bytes of the short header that prepareMessage writes: 2 of type and 2 of length.
	 */
	public static final int MINIMUM_PACKET_LEN = 4;

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	public static String bytesToHex(byte[] data) {
		return bytesToHex(data, 0, data.length);
	}

	public static String bytesToHex(byte[] data, int offset, int length) {
		StringBuilder hex = new StringBuilder(length * 2);
		for (int i = offset; i < offset + length; i++) {
			// The high nibble comes first; masking after the shift keeps a negative byte within
			// 0..15, so (byte) 0xAB gives "AB".
			hex.append(HEX[(data[i] >> 4) & 0x0F]).append(HEX[data[i] & 0x0F]);
		}
		return hex.toString();
	}

	public static byte[] hexStringToByteArray(String hex) {
		// An odd-length string drops its last character, and a pair that is not hex makes parseInt
		// throw NumberFormatException.
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++) {
			// Pairs from 80 to FF parse as 128..255 and wrap to negative bytes, so the bits are
			// kept.
			data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return data;
	}

	/**
	 * Decodes with the platform's default charset.
	 */
	public static String byteToString(byte[] data, int offset, int length) {
		// The result for non-ASCII bytes can differ between machines with different default
		// charsets.
		return new String(data, offset, length);
	}

	public static String byteToString_UTF_8(byte[] data, int offset, int length) {
		return new String(data, offset, length, StandardCharsets.UTF_8);
	}

	public static String byteToString_UTF_16BE(byte[] data, int offset, int length) {
		return new String(data, offset, length, StandardCharsets.UTF_16BE);
	}
}
