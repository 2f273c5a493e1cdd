/*
 * Wraps a fixed-size byte array with a write cursor and stores multi-byte values little-endian.
 * Put methods write at current and advance it, and positional overloads first move current to pos.
 * GetInt, GetShort, GetLong and GetByte read at explicit offsets without touching current, while
 * GetBytes copies out from current. Writing past size throws ArrayIndexOutOfBoundsException.
 */
package com.obrolix.mosquitom;

public class t_byte {
	byte[] data;
	int size;
	int current;
	
	/**
	 * Leaves data null, so Init must run before any Put or Get.
	 */
	t_byte() {
		Close();
	}
	
	t_byte(int num_size) {
		Init(num_size);
	}
	
	void Close() {
		data = null;
		size = 0;
		current = 0;
	}
	
	void Init(int num_size) {
		data = new byte[num_size];
		size = num_size;
		current = 0;
	}
	
	byte[] GetData() {
		return data;
	}
	
	void PutInt(int value) {	// current위치에 데이터를 넣는다.
		// Lowest byte first: 0x12345678 is stored as 78 56 34 12.
		data[current++] = (byte) (value & 0xff);
		data[current++] = (byte) (value >> 8 & 0xff);
		data[current++] = (byte) (value >> 16 & 0xff);
		data[current++] = (byte) (value >> 24 & 0xff);
	}
	
	void PutShort(short value) {	// current위치에 데이터를 넣는다.
		data[current++] = (byte) (value & 0xff);
		data[current++] = (byte) (value >> 8 & 0xff);
	}

	void PutByte(byte value) {	// current위치에 데이터를 넣는다.
		data[current++] = value;
	}
	
	void PutLong(long value) {	// current위치에 데이터를 넣는다.
		data[current++] = (byte) (value & 0xff);
		data[current++] = (byte) (value >> 8 & 0xff);
		data[current++] = (byte) (value >> 16 & 0xff);
		data[current++] = (byte) (value >> 24 & 0xff);
		data[current++] = (byte) (value >> 32 & 0xff);
		data[current++] = (byte) (value >> 40 & 0xff);
		data[current++] = (byte) (value >> 48 & 0xff);
		data[current++] = (byte) (value >> 56 & 0xff);
	}

	void PutInt(int pos, int value) {
		current = pos;
		PutInt(value);
	}
	
	void PutShort(int pos, short value) {
		current = pos;
		PutShort(value);
	}

	/**
	 * Keeps only the low 8 bits, so 300 is stored as 44.
	 */
	void PutByte(int pos, int value) {
		current = pos;
		PutByte((byte) (value & 0xff));
	}

	void PutBytes(byte[] src, int pos, int size) {
		System.arraycopy(src, pos, data, current, size);
		current += size;
	}
	
	void PutBytes(int dest_pos, byte[] src, int pos, int size) {
		current = dest_pos;
		System.arraycopy(src, pos, data, current, size);
		current += size;
	}
	
	void PutLong(int pos, long value) {
		current = pos;
		PutLong(value);
	}
	
	byte GetByte(int pos) {
		return data[pos];
	}

	void GetBytes(int dest_pos, byte[] src, int pos, int size) {
		current = dest_pos;
		System.arraycopy(data, current, src, pos, size);
	}
	
	void GetBytes(byte[] src, int pos, int size) {
		System.arraycopy(data, current, src, pos, size);
	}

	int GetInt(int pos) {
		// Masking each byte with 0xff stops sign extension: bytes FF 00 00 00 give 255, not -1.
		return ((data[pos+3] & 0xff) << 24) | ((data[pos+2] & 0xff) << 16) | ((data[pos+1] & 0xff) << 8) | (data[pos] & 0xff);
	}
	
	short GetShort(int pos) {
		return (short) (((data[pos+1] & 0xff) << 8) | (data[pos] & 0xff));
	}

	long GetLong(int pos) {
		// The 0xffL masks widen to long before shifting, so shifts of 32 to 56 bits keep their
		// bytes instead of wrapping inside an int.
		return (long) ((data[pos] & 0xff)) |
			( (data[pos + 1] & 0xffL) << 8) |
			( (data[pos + 2] & 0xffL) << 16) |
			( (data[pos + 3] & 0xffL) << 24) |
			( (data[pos + 4] & 0xffL) << 32) |
			( (data[pos + 5] & 0xffL) << 40) |
			( (data[pos + 6] & 0xffL) << 48) |
			( (data[pos + 7] & 0xffL) << 56);
	}
}
