/*
 * Static helpers that write and read big-endian 4-byte and 2-byte integers at an index of a byte
 * array, and that make random UUID strings for use as ids. None of them checks bounds, so an index
 * too close to the end throws ArrayIndexOutOfBoundsException.
 */
package com.solnetro.smpp.util;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Reads and writes the big-endian integers of SMPP PDUs, and makes message ids.
 */
public class Functions {

	public static void putInt4(byte[] data, int index, int value) {
		// Most significant byte first: 0x01020304 gives 01 02 03 04.
		data[index] = (byte) (value >> 24);
		data[index + 1] = (byte) (value >> 16);
		data[index + 2] = (byte) (value >> 8);
		data[index + 3] = (byte) value;
	}

	public static int getInt4(byte[] data, int index) {
		// Masking with 0xFF stops sign extension; the bytes FF FF FF FE give -2, because the
		// result is a signed int.
		return ((data[index] & 0xFF) << 24) | ((data[index + 1] & 0xFF) << 16) | ((data[index + 2] & 0xFF) << 8)
				| (data[index + 3] & 0xFF);
	}

	public static void putShort2(byte[] data, int index, short value) {
		data[index] = (byte) (value >> 8);
		data[index + 1] = (byte) value;
	}

	/**
	 * Unsigned, 0..65535.
	 */
	public static int getShort2(byte[] data, int index) {
		// FF FF gives 65535 rather than -1.
		return ((data[index] & 0xFF) << 8) | (data[index + 1] & 0xFF);
	}

	/**
	 * A new id on each call; its 36 characters fit the 64 of an SMPP message_id.
	 */
	public static String getUniqueId() {
		return UUID.randomUUID().toString();
	}

	public static byte[] getBytesFromStringUTF8(String value) {
		return value.getBytes(StandardCharsets.UTF_8);
	}
}
