/*
 * Reads and writes a little-endian binary format on raw streams: 4-byte ints, 8-byte longs,
 * strings as an 8-byte byte count followed by UTF-8 bytes, and string maps as a 4-byte entry count
 * followed by alternating key and value strings. A read that hits the end of the stream too early
 * throws EOFException or IOException instead of returning partial data. DiskCache stores its
 * values through writeString and readString.
 */
package com.taltadex.util;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class StreamUtil {
	/**
	 * Loops because a single read may return fewer bytes than asked for, e.g. size 10 served as 6
	 * and then 4; an early -1 ends the loop and triggers the exception.
	 */
	private static byte[] readBytes(InputStream stream, int size) throws IOException {
		byte[] buffer = new byte[size];
		int remaining = size, count, total;
		for (total = 0; total < size; ) {
			if ((count = stream.read(buffer, total, remaining)) == -1) {
				break;
			}
			total += count;
			remaining -= count;
		}
		if (total != size) {
			throw new IOException("Expected " + size + " bytes, read " + total + " bytes");
		}
		return buffer;
	}
	
	/**
	 * Returns 0 to 255, so a real 0xFF byte can't be confused with end of stream.
	 */
	private static int readUnsignedByte(InputStream stream) throws IOException {
		int ret = stream.read();
		if (ret == -1) {
			throw new EOFException();
		}
		return ret;
	}
	
	// 写入4byte
	public static void writeInt(OutputStream stream, int value) throws IOException {
		// Low byte first: 0x12345678 is written as 78 56 34 12.
		stream.write((value >> 0) & 0xff);
		stream.write((value >> 8) & 0xff);
		stream.write((value >> 16) & 0xff);
		stream.write((value >> 24) & 0xff);
	}
	
	public static int readInt(InputStream stream) throws IOException {
		int value = 0;
		value |= (readUnsignedByte(stream) << 0);
		value |= (readUnsignedByte(stream) << 8);
		value |= (readUnsignedByte(stream) << 16);
		// The last byte lands in the sign bit, so a top byte of 0x80 or more gives a negative int.
		value |= (readUnsignedByte(stream) << 24);
		return value;
	}
	
	// 写入8byte
	public static void writeLong(OutputStream stream, long value) throws IOException {
		// write(int) keeps only the low 8 bits, so the byte cast just makes that truncation
		// explicit.
		stream.write((byte) (value >>> 0));
		stream.write((byte) (value >>> 8));
		stream.write((byte) (value >>> 16));
		stream.write((byte) (value >>> 24));
		stream.write((byte) (value >>> 32));
		stream.write((byte) (value >>> 40));
		stream.write((byte) (value >>> 48));
		stream.write((byte) (value >>> 56));
	}
	
	public static long readLong(InputStream stream) throws IOException {
		long value = 0L;
		// Masking with 0xffL widens to long before shifting; an int shifted by 32 or more would
		// wrap its shift distance and land in the wrong bits.
		value |= ((readUnsignedByte(stream) & 0xffL) << 0);
		value |= ((readUnsignedByte(stream) & 0xffL) << 8);
		value |= ((readUnsignedByte(stream) & 0xffL) << 16);
		value |= ((readUnsignedByte(stream) & 0xffL) << 24);
		value |= ((readUnsignedByte(stream) & 0xffL) << 32);
		value |= ((readUnsignedByte(stream) & 0xffL) << 40);
		value |= ((readUnsignedByte(stream) & 0xffL) << 48);
		value |= ((readUnsignedByte(stream) & 0xffL) << 56);
		return value;
	}
	
	// 写入String变长
	public static void writeString(OutputStream stream, String str) throws IOException {
		// The length prefix counts UTF-8 bytes, not characters, so "中" is written as a length of
		// 3.
		byte[] buffer = str.getBytes("UTF-8");
		int size = buffer.length;
		writeLong(stream, size);
		stream.write(buffer, 0, buffer.length);
	}
	
	public static String readString(InputStream stream) throws IOException {
		// The 8-byte length is cast down to int before the buffer is sized.
		int size = (int) readLong(stream);
		String str;
		byte[] buffer = readBytes(stream, size);
		str = new String(buffer, "UTF-8");
		return str;
	}
	
	// 写入map
	public static void writeMap(Map<String, String> map, OutputStream stream) throws IOException {
		// A null map is written as a count of 0, so it reads back as an empty map.
		if (map != null) {
			int size = map.size();
			writeInt(stream, size);
			Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, String> entry = it.next();
				String key = entry.getKey(), value = entry.getValue();
				writeString(stream, key);
				writeString(stream, value);
			}
		} else {
			writeInt(stream, 0);
		}
	}
	
	public static Map<String, String> readMap(InputStream stream) throws IOException {
		Map<String, String> map;
		int size = readInt(stream);
		// A count of 0 returns an immutable empty map that callers can't add to; a negative count
		// makes the HashMap constructor throw IllegalArgumentException.
		if (size == 0) {
			map = Collections.emptyMap();
		} else {
			map = new HashMap<String, String>(size);
		}
		for (int i = 0; i < size; i++) {
			// Java evaluates arguments left to right, so the key is read before its value; intern
			// makes equal strings share a single instance.
			map.put(readString(stream).intern(), readString(stream).intern());
		}
		return map;
	}
}
