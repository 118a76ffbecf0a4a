/*
 * Base for little-endian tag-length-value codecs that share one byte array and one cursor. Reading
 * starts with initRead, which binds the input and the start position. The getValue readers then
 * consume bytes and advance the cursor, while getTag only peeks. Writing starts with initWrite,
 * which replaces the array with a fresh buffer. The setters write at explicit positions and return
 * a byte count without moving the cursor, so subclasses keep their own running position.
 */
package com.zalravia.auth.uaf.tlv;

public abstract class TLVStruct {

	public abstract int read(byte[] value);

	public abstract int write();

	protected byte[] arrValue;
	protected int posValue;

	public TLVStruct() {

	}

	public int getCurrentPos() {
		return posValue;
	}

	public void setCurrentPos(int pos) {
		posValue = pos;
	}

	/**
	 * Copies from index 0, not from the cursor. After write(), passing write()'s return value as
	 * len yields exactly the encoded message.
	 */
	public byte[] getBytes(int len) {
		byte buffer[] = new byte[len];
		for (int i = 0; i < len; i++) {
			buffer[i] = arrValue[i];
		}
		return buffer;
	}

	public int initRead(byte[] value, int read_pos) {
		arrValue = value;
		posValue = read_pos;

		return value.length;
	}

	// Peeks at the next tag without advancing the read position
	public short getTag() {
		short tag;
		if (posValue >= arrValue.length - 1) {
			return -1;
		}
		tag = arrValue[posValue];
		tag |= arrValue[posValue + 1] << 8;
		return tag;
	}

	public char getValueChar() {
		if (posValue >= arrValue.length) {
			return (char) 0xFFFF;
		}
		return (char) arrValue[posValue++];
	}

	/**
	 * Reads the low byte first, so bytes 0x02, 0x36 give 0x3602. When fewer than two bytes remain
	 * it returns -1 without moving the cursor, and -1 is also what stored bytes 0xFF, 0xFF decode
	 * to.
	 */
	public short getValueShort() {
		short v;
		if (posValue >= arrValue.length - 1) {
			return -1;
		}

		v = (short) (arrValue[posValue++] & 0xFF);
		v |= ((arrValue[posValue++] & 0xFF) << 8);
		return v;
	}

	public int getValueInt() {
		int v;
		if (posValue >= arrValue.length - 3) {
			return -1;
		}

		v = ((int) arrValue[posValue++]) & 0xFF;
		v |= (((int) arrValue[posValue++]) & 0xFF) << 8;
		v |= (((int) arrValue[posValue++]) & 0xFF) << 16;
		v |= ((int) arrValue[posValue++]) << 24;
		return v;
	}

	public byte[] getValueByte(int len) {
		byte[] buffer;
		if (posValue >= arrValue.length) {
			return null;
		}
		// A negative length, or one larger than the bytes left, yields null instead of reading
		// past the end.
		if (len < 0 || len > arrValue.length - posValue) {
			return null;
		}

		buffer = new byte[len];
		for (int i = 0; i < len; i++) {
			buffer[i] = arrValue[posValue++];
		}
		return buffer;
	}

	public int initWrite() {
		// The capacity is fixed, so any write past index 8191 throws
		// ArrayIndexOutOfBoundsException.
		arrValue = new byte[8192];
		posValue = 0;
		return 0;
	}

	public int setValueChar(int pos, char value) {
		arrValue[pos] = (byte) (value & 0xFF);
		return 1;
	}

	public int setValueBytes(int pos, byte[] src, int len) {
		// A len of zero or less means copy all of src.
		if (len <= 0) {
			len = src.length;
		}
		for (int i = 0; i < len; i++) {
			arrValue[pos + i] = src[i];
		}
		return len;
	}

	/**
	 * Writes rather than reads: it stores value low byte first at pos and returns 2, the count
	 * that callers add to their position.
	 */
	public int getValueShort(int pos, short value) {
		arrValue[pos] = (byte) (value & 0xFF);
		arrValue[pos + 1] = (byte) ((value >>> 8) & 0xFF);
		return 2;
	}

	public int setValueInt(int pos, int value) {
		arrValue[pos] = (byte) ((value) & 0xFF);
		arrValue[pos + 1] = (byte) ((value >>> 8) & 0xFF);
		arrValue[pos + 2] = (byte) ((value >>> 16) & 0xFF);
		arrValue[pos + 3] = (byte) ((value >>> 24) & 0xFF);
		return 4;
	}
}
