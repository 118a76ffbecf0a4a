package com.lanvatix.engine.net.util;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * 패킷에 정형화된 데이터를 안전하게 만드는 (내부 버퍼를
 * 순차적으로 Seek 이동하면서 데이터를 채워 넣음) 기능을 제공한다. <br>
 * 이 클래스의 기능 중 네트워크 전송시 Big Endian이 필요한 경우
 * 주의 할 것. setInt() 메서드 등을 참조할 것.
 */
public class PacketBuilder {
	/** 내부 버퍼 **/
	private byte[] m_szBuffer=null;

	/** 현재 위치 **/
	private int m_nBufferPos=0;

	/** 현재 데이터의 크기 (m_szBuffer.length와 다를수 있음) **/
	private int m_nBufferLength=0;

	/** From the beginning **/
	public static final int SEEK_START = 0;
	
	/** From the current position **/
	public static final int SEEK_CUR = 1;
	
	/** From the end **/
	public static final int SEEK_END = 2;

	/**
	 * 크기를 지정한 생성자
	 * @param length    내부 버퍼 크기
	 */
	public PacketBuilder(final int length) {
		// The new array is zero-filled, and its whole length counts as data from the start.
		m_szBuffer = new byte[length];
		m_nBufferLength = length;
		m_nBufferPos = 0;
	}

	/**
	 * 패킷에 버퍼를 넣어줄 때 사용한다. (로컬에서 생성 후 받은 패킷 버퍼 등)
	 * @param buf     패킷 버퍼
	 */
	public PacketBuilder(final byte[] buf) {
		// The caller's array is used as it is: writes here change it, and the caller's later
		// changes show up here.
		m_szBuffer = buf;
		m_nBufferLength = buf.length;
		m_nBufferPos = 0;
	}

	/**
	 * 패킷에 버퍼를 넣어줄 때 사용한다. (로컬에서 생성 후 받은 패킷 버퍼 등)
	 * @param buf     패킷 버퍼
	 * @param len     0부터 유효 길이
	 */
	public PacketBuilder(final byte[] buf, final int len) {
		m_szBuffer = buf;
		// Only the first len bytes count as data; reads that check against the data length treat
		// the rest as absent.
		m_nBufferLength = len;
		m_nBufferPos = 0;
	}

	/**
	 * 내부 버퍼를 반환한다.<br>
	 * @return 버퍼 포인터
	 */
	public byte[] getBuffer() {
		return m_szBuffer;
	}

	/**
	 * 기존 내부 버퍼를 처분하고 다시 할당한다.<br>
	 * @param len    버퍼의 크기
	 */
	public void resetBuffer(int len) {
		m_szBuffer = new byte[len];
		m_nBufferLength = len;
		m_nBufferPos = 0;
	}

	/**
	 * 새로운 내부 버퍼로 교체한다.<br>
	 * @param buf    새 버퍼의 포인터
	 * @param len    새 버퍼의 크기
	 */
	public void setBuffer(byte[] buf, int len) {
		// The position is left as it was, so call setBufferPos when the new buffer should be read
		// or written from the start.
		m_szBuffer = buf;
		m_nBufferLength= len;
	}

	/**
	 * 패킷의 Current Pointer 를 넘겨준다. <br>
	 * @return Current Pointer
	 */
	public int getBufferPos() {
		return m_nBufferPos;
	}

	/**
	 * 패킷의 Current Pointer 를 초기화한다. <br>
	 * @param pos 0부터이며 0을 초기화경우, 패킷 시작부터를 초기화함.
	 */
	public void setBufferPos(int pos) {
		m_nBufferPos = pos;
	}

	/**
	 * 패킷 버퍼의 총 크기를 넘겨준다. <br>
	 * @return 패킷 버퍼의 크기
	 */
	public int getBufferLength() {
		return m_nBufferLength;
	}

	/**
	 * 현재 버퍼의 뒤에 버퍼를 덧붙인다. <br>
	 * @param buf 덧붙일 패킷버퍼
	 */
	public void append(PacketBuilder buf) {
		// Only each side's data length is copied, so bytes past m_nBufferLength are dropped and
		// the result is exactly the data. The position does not move.
		byte[] dstBuf = new byte[m_nBufferLength + buf.m_nBufferLength];
		System.arraycopy(m_szBuffer, 0, dstBuf, 0, m_nBufferLength);
		System.arraycopy(buf.m_szBuffer, 0, dstBuf, this.m_nBufferLength, buf.m_nBufferLength);
		this.m_szBuffer	= dstBuf;
		this.m_nBufferLength= dstBuf.length;
	}

	/**
	 * 현재 버퍼의 뒤에 버퍼를 덧붙인다. <br>
	 * @param buf    덧붙일 패킷버퍼
	 */
	public void append(byte[] buf) {
		byte[] dstBuf=null;
		dstBuf = new byte[m_nBufferLength+buf.length];
		System.arraycopy(m_szBuffer, 0, dstBuf, 0, m_nBufferLength);
		System.arraycopy(buf, 0,  dstBuf,  m_nBufferLength, buf.length);
		m_szBuffer	= dstBuf;
		m_nBufferLength	= dstBuf.length;
	}
	
	/**
	 * 현재 버퍼의 뒤에 버퍼를 덧붙인다. <br>
	 * @param buf 덧붙일 패킷버퍼
	 * @param nLen	버퍼의 길이
	 */
	public void append(byte[] buf, int nLen) {
		byte[] dstBuf=null;

		dstBuf = new byte[m_nBufferLength+nLen];
		System.arraycopy(m_szBuffer, 0, dstBuf, 0, m_nBufferLength);
		System.arraycopy(buf, 0,  dstBuf,  m_nBufferLength, nLen);

		m_szBuffer	   = dstBuf;
		m_nBufferLength= dstBuf.length;
	}

	/**
	 * 현재 버퍼의 포인트에 데이터 삽입 할 때 사용한다.
	 * @param nPose		삽입하고자 하는 위치
	 * @param buf		삽입할 버퍼
	 */
	public void insert(int nPose, byte[] buf) {
		byte [] dstBuf = null;
		int nInserLen = 0 ; 	// 삽입할길이 길이.
		int nMoveLen = 0;		// 삽입 위치부터 달라질 길이값.

		// Out-of-range positions are clamped: a negative one inserts at the front, one past the
		// end appends (length 10, nPose 15 inserts at 10).
		if (nPose < 0)
			nPose = 0;

		if (nPose >= this.m_nBufferLength) {
			nPose = this.m_nBufferLength;
		}

		nInserLen = buf.length;

		// An empty array leaves the buffer untouched; a null one throws.
		if(nInserLen <= 0 ) {
			return;
		}

		dstBuf = new byte[m_nBufferLength + nInserLen]; 		// 기존 길이만큼 + 삽입할 버퍼길이까지 더함.
		// These are the bytes after the insertion point that shift right. Example: length 10,
		// nPose 4, three bytes inserted: bytes 4..9 move to 7..12, and the new length is 13.
		nMoveLen = m_nBufferLength - nPose;

		if (nPose > 0)
			System.arraycopy(m_szBuffer, 0, dstBuf, 0, nPose); // 앞부분

		System.arraycopy(buf, 0, dstBuf, nPose, nInserLen);   // 삽입

		if (nMoveLen > 0)
			System.arraycopy(m_szBuffer, nPose,  dstBuf,  nPose + nInserLen, nMoveLen);  // 끝부분-

		// The position is not adjusted, so a position past nPose now points at shifted data.
		m_szBuffer	= dstBuf;
		m_nBufferLength	= dstBuf.length;
	}

	/**
	 * 버퍼 CurrentPos를 변경한다.
	 * @param offset 이동할크기
	 * @param origin 이동할시작위치(SEEK_START, SEEK_CUR, SEEK_END)
	 */
	public void seek(int offset, int origin) {
		// Origins other than the three constants are ignored. Nothing bounds the result, so a
		// later read or write at a position outside the array throws
		// ArrayIndexOutOfBoundsException.
		switch(origin) {
		case SEEK_START:
			this.m_nBufferPos = offset;
			break;
		case SEEK_CUR:
			this.m_nBufferPos += offset;
			break;
		case SEEK_END:
			this.m_nBufferPos = m_nBufferLength + offset;
			break;
		}
	}


	/**
     * CurrentPos를 1만큼 증가한다
     */
	public void incPos() {
		m_nBufferPos++;
	}

	/**
	 * 현재 버퍼 위치를 3만큼 증가 시킨다.<br>
	 */
	public void skipHeaderPrefix() {
		m_nBufferPos += 3;
	}

	/**
	 * 패킷에서 남은 데이터의 길이를 구한다.
	 * @return                     남은 데이터의 길이
	 */
	public int getRemainDataSize() {
		// Returns 0 when seek or writes have moved the position past the data length.
		int len = m_nBufferLength - m_nBufferPos;
		if(len < 0)
			return 0;
		return len;
	}

	/**
	 * 패킷에서 1 바이트를 뽑아낸다.
	 * @return    byte 값        패킷에서 뽑아낸 1 바이트
	 * @see <code>setByte</code>
	 */
	public byte getByte() {
		return m_szBuffer[m_nBufferPos++];
	}

	/**
	 * 패킷에 1 바이트를 넣는다.
	 * @param b    삽입할 바이트
	 * @see <code>getByte</code>
	 */
	public void setByte(byte b) {
		m_szBuffer[m_nBufferPos++] = b;
	}

	/**
	 * 원하는 길이만큼 바이트를 넘겨준다.
	 * @param len    원하는 길이만큼 length 값을 넣어준다.
	 * @return 요구한 길이만큼 넘겨 준다.
	 */
	public byte [] getBytes(int len ) {
		byte buf[] = new byte[len];
		System.arraycopy(m_szBuffer, m_nBufferPos, buf, 0, len);
		m_nBufferPos += len;
		return buf;
	}

	/**
	 * 원하는 위치부터 길이만큼 바이트를 넘겨준다. (Current Pointer는 변경하지 않음, 모자란 부분은 공백으로 채움)
	 * @param nFrom		시작 위치
	 * @param len	len만큼 length 값을 넣어준다.
	 * @return			요구한 길이만큼 넘겨 준다.
	 */
	public byte [] getBytes(int nFrom, int len) {
		byte buf[] = new byte[len];

		// Bounded by the array length, not the data length; bytes past the array end come back as
		// ASCII spaces. Example: array length 10, nFrom 8, len 5 copies 2 bytes and adds 3 spaces.
		// The position is not moved.
		if(this.m_szBuffer.length - nFrom < len) {
			System.arraycopy(this.m_szBuffer, nFrom, buf, 0, this.m_szBuffer.length - nFrom);
			byte space[] = new byte[len - (this.m_szBuffer.length - nFrom)];
			Arrays.fill(space, (byte)0x20);
			System.arraycopy(space, 0, buf, this.m_szBuffer.length - nFrom, len - (this.m_szBuffer.length - nFrom));
		} else {
			System.arraycopy(this.m_szBuffer, nFrom, buf, 0, len);
		}

		return buf;
	}

	/**
	 * 지정한 위치부터 내부 버퍼의 끝까지 읽음
	 * @param nLen 시작 위치
	 * @return 읽은 바이트
	 */
	public byte [] getBytesFromPos(int nLen) {
		byte [] szRet = null;
		// Reads from nLen to the array end, ignoring both the current position and the data
		// length; the position is not moved.
		szRet = new byte[m_szBuffer.length - nLen];

		System.arraycopy(m_szBuffer, nLen , szRet, 0, m_szBuffer.length - nLen);

		return szRet;
	}

	/**
	 * 패킷의 남은 바이트를 다 뽑아낸다.
	 * @return byte    buf[]     남은 바이트를 배열에 담아 넘겨준다.
	 */
	public byte[] getBytes() {
		int len = m_nBufferLength - m_nBufferPos;
		// Returns null, not an empty array, when nothing is left.
		if (len <= 0) {
			return null;
		}
		return getBytes(len);
	}


	/**
	 * 패킷에 원하는 위치만큼 바이트를 넣는다.
	 * @param b    넣을 바이트
	 * @param len  넣을 길이
	 */
	public void setBytes(byte[] b, int len) {
		if(b==null)
			return;
		
		// A null b does nothing. A copy past the array end throws before the position moves.
		System.arraycopy(b, 0, m_szBuffer, m_nBufferPos, len);
		m_nBufferPos += len;
	}

	/**
	 * 패킷에 원하는 위치만큼 바이트를 넣는다.
	 * @param b    넣을 바이트
	 * @param srcFrom        원본자료 시작위치
	 * @param len            넣을 길이
	 */
	public void setBytes(byte[] b, int srcFrom, int len) {
		if(b==null)
			return;
		
		System.arraycopy(b, srcFrom, m_szBuffer, m_nBufferPos, len);
		m_nBufferPos += len;
	}

	/**
	 * 패킷에 원하는 위치만큼 바이트를 넣는다.
	 * @param b 넣을 바이트
	 * @param srcFrom 원본자료 시작위치
	 * @param dstFrom  패킷 시작 위치
	 * @param len          넣을 길이
	 */
	public void setBytes(byte[] b, int srcFrom, int dstFrom, int len) {
		if(b==null)
			return;
		
		if(dstFrom+len>m_nBufferLength)
			return;
		
		// Writes at dstFrom and never moves the current position.
		System.arraycopy(b, srcFrom, m_szBuffer, dstFrom, len);
	}

	/**
	 * 패킷에 b의 모든 바이트를 넣는다.
	 * @param b    넣을 바이트
	 */
	public void setBytes(byte[] b) {
		if(b==null)
			return;
		setBytes(b, b.length);
	}

	/**
	 * 패킷에 len만큼의 바이트를 넣는다.
	 * @param b    넣을 바이트
	 * @param len  넣을 바이트만큼 length 값을 넣어준다.
	 */
	public void setBytes(byte b, int len) {
		for (int i = 0; i < len; ++i) {
			m_szBuffer[m_nBufferPos + i] = b;
		}
		m_nBufferPos += len;
	}

	/**
	 * 패킷에 2 바이트를 넣는다. (Big Endian)
	 * @param goodjob    패킷에 넣을 값
	 */
	public void setShort(short goodjob) {
		// Big endian: 0x1234 is written as 0x12, 0x34.
		m_szBuffer[m_nBufferPos] = (byte)((goodjob >> 8) & 0xFF);
		m_szBuffer[m_nBufferPos + 1] = (byte)(goodjob & 0xFF);
		m_nBufferPos += 2;
	}

	/**
	 * 패킷에서 2 바이트를 short로 뽑아낸다. (len은 사용하지 않음) <code>setShort</code>
	 * @return    goodjob
	 */
	public short getShort(int len) {

		// ByteBuffer is big endian by default, so this reads back what setShort wrote. len is
		// ignored; exactly two bytes are read.
		ByteBuffer temp = ByteBuffer.allocate(2);
		temp.put(m_szBuffer, m_nBufferPos, 2);
		((Buffer) temp).rewind();
		
		m_nBufferPos += 2;
		
		return temp.getShort();
	}

	/**
	 * 패킷에 4 바이트를 넣는다. (Big Endian)
	 * @param goodjob    패킷에 넣을 값
	 * @see <code>getInt</code>
	 */
	public void setInt(int goodjob) {
		// Example: 0x01020304 is written as 01 02 03 04.
		m_szBuffer[m_nBufferPos]		= (byte)((goodjob >> 24) & 0xFF);
		m_szBuffer[m_nBufferPos + 1]	= (byte)((goodjob >> 16) & 0xFF);
		m_szBuffer[m_nBufferPos + 2]	= (byte)((goodjob >> 8) & 0xFF);
		m_szBuffer[m_nBufferPos + 3]	= (byte)(goodjob & 0xFF);
		m_nBufferPos += 4;
	}

	/**
	 * 숫자를 지정한 길이의 0으로 채운 문자열로 패킷에 넣는다.
	 * @param goodjob 넣을 값
	 * @param len 길이
	 */
	public void setInt(int goodjob, int len) {
		// Zero-padded decimal of width len: 42 with len 5 gives "00042". A longer result keeps its
		// leading characters: 123456 with len 4 gives "1234".
		String str = String.format("%0" + len + "d", goodjob);

		if (str.length() > len) {
			str = str.substring(0, len);
		}

		try {
			this.setString(str, len);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 패킷에서 4 바이트를 뽑아낸다.
	 * @return    goodjob    패킷에서 뽑아낸 4 바이트
	 * @see <code>setInt</code>
	 */
	public int getInt() {
		int goodjob =
			((m_szBuffer[m_nBufferPos + 3] & 0xFF) + ((m_szBuffer[m_nBufferPos + 2] << 8) & 0xFF00))
			+ (((m_szBuffer[m_nBufferPos + 1] << 16) & 0xFF0000)
					+ ((m_szBuffer[m_nBufferPos] << 24) & 0xFF000000));
		
		m_nBufferPos += 4;
		return goodjob;

	}

	/**
	 * 패킷에서 지정한 길이의 문자열을 뽑아 숫자로 변환한다.
	 * @param len    지정한길이
	 * @return    goodjob    변환한 숫자 (실패시 0)
	 * @see <code>setInt</code>
	 */
	public int getInt(int len) {
		// Surrounding spaces are trimmed, so "  42 " gives 42. Empty or non-numeric text gives 0,
		// and the position still advances by len.
		String goodjob = "";
		try {
			goodjob = new String(m_szBuffer, m_nBufferPos, len, "EUC-KR");
		} catch (UnsupportedEncodingException e) {
			goodjob = new String("");
		};

		m_nBufferPos += len;

		try {
			return Integer.parseInt(goodjob.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 패킷에서 2 바이트를 뽑아낸다.
	 * @return    dataLength    패킷에서 뽑아낸 2 바이트
	 * @see <code>setDataLength2</code>
	 */
	public int getDataLength2() {
		// Unsigned big endian, 0..65535: 0x01 0x2C gives 300.
		int goodjob =
			((m_szBuffer[m_nBufferPos] << 8) & 0xFF00) + (m_szBuffer[m_nBufferPos + 1] & 0xFF);
		m_nBufferPos += 2;
		return goodjob;
	}

	/**
	 * 패킷에 2바이트 내용을 넣는다.
	 * @param dataLength
	 * @see <code>getDataLength2</code>
	 */
	public void setDataLength2(int dataLength) {
		// Zero or negative values write 00 00. 300 becomes 0x01 0x2C. Only 0..65535 read back
		// unchanged through getDataLength2.
		if (dataLength > 0) {
			m_szBuffer[m_nBufferPos] = (byte) (dataLength / 256);
			m_szBuffer[m_nBufferPos + 1] = (byte) (dataLength % 256);
		}else {
			m_szBuffer[m_nBufferPos] = 0;
			m_szBuffer[m_nBufferPos + 1] = 0;
		}
		m_nBufferPos += 2;
	}

	/**
	 * 원하는 위치만큼 바이트를 뽑아 문자열로 넘겨준다.
	 * @param len    원하는 위치만큼 length 값을 넣어준다.
	 * @return String 넘며주는 문자열
	 */
	public String getString(int len) throws UnsupportedEncodingException {

		String ret;

		// A request past the data length returns "" and leaves the position where it was, which
		// looks the same as an empty field.
		if(m_nBufferPos + len>m_nBufferLength) {
			return "";
		}

		ret = new String(m_szBuffer, m_nBufferPos, len,"EUC-KR");
		m_nBufferPos += len;

		return ret;
	}

	/**
	 * 원하는 위치만큼 바이트를 뽑아 문자열로 넘겨준다(오류반환 하지 않음)
	 * @param len 원하는 위치만큼 length 값을 넣어준다.
	 * @return 넘며주는 문자열
	 */
	public String getStringNE(int len) {

		String ret;

		if(m_nBufferPos + len>m_nBufferLength) {
			return "";
		}

		// If decoding fails, "" is returned, but the position still advances by len.
		try {
			ret = new String(m_szBuffer, m_nBufferPos, len,"EUC-KR");
		} catch (UnsupportedEncodingException e) {
			ret = new String("");
		}
		m_nBufferPos += len;

		return ret;
	}

	/**
	 * 원하는 위치만큼 바이트를 뽑아 문자열로 넘겨준다(오류반환 하지 않음), 위치는 변경하지 않음
	 * @param len 원하는 위치만큼 length 값을 넣어준다.
	 * @return 넘며주는 문자열
	 */
	public String getStringNENM(int len) {

		String ret;

		// Same bounds rule as getStringNE, but the position never changes, so this only peeks.
		if(m_nBufferPos + len>m_nBufferLength) {
			return "";
		}

		try {
			ret = new String(m_szBuffer, m_nBufferPos, len,"EUC-KR");
		} catch (UnsupportedEncodingException e) {
			ret = new String("");
		}

		return ret;
	}

	/**
	 * 패킷의 남은 바이트를 다 뽑아 문자열로 넘겨준다.
	 * @return String 넘며주는 문자열
	 */
	public String getString() throws UnsupportedEncodingException {
		return getString(m_nBufferLength - m_nBufferPos);
	}

	/**
	 * 패킷의 원하는 위치만큼 바이트를 삽입한다.
	 * @param str    삽입할 문자열
	 * @param len    넣을 문자열 길이만큼 length 값을 넣어준다.
	 * @param filler 남는 공간을 체워줌
	 * @param bRightPos true이면 문자열 뒤를, false이면 문자열 앞을 채움
	 */
	public void setString(String str, int len, byte filler, boolean bRightPos) throws UnsupportedEncodingException {
		int readLen;
		int fillerLen;

		// A null or empty string still takes up len filler bytes.
		if (str == null || str.length() == 0) {
			for(int k=0;k<len;k++)
				m_szBuffer[m_nBufferPos+k] = filler;
			m_nBufferPos += len;
			return;
		}

		byte szTemp[] = str.getBytes("EUC-KR");

		// The cut is by EUC-KR bytes, not characters. Exactly len bytes are always written: "AB"
		// with len 5 and a space filler gives "AB   " when padding right, "   AB" when padding
		// left.
		readLen = (szTemp.length < len) ? szTemp.length : len;
		fillerLen = (len - szTemp.length > 0) ? len - szTemp.length : 0;

		for(int k=0;k<fillerLen && bRightPos==false;k++)
			m_szBuffer[m_nBufferPos+k] = filler;
		if(bRightPos==false)
			m_nBufferPos += fillerLen;

		for(int k=0;k<readLen;k++)
			m_szBuffer[m_nBufferPos+k] = szTemp[k];
		m_nBufferPos += readLen;

		for(int k=0;k<fillerLen && bRightPos==true;k++)
			m_szBuffer[m_nBufferPos+k] = filler;
		if(bRightPos==true)
			m_nBufferPos += fillerLen;
	}

	/**
	 * 패킷의 원하는 위치만큼 바이트를 삽입한다.
	 * @param str    삽입할 문자열
	 * @param len    넣을 문자열 길이만큼 length 값을 넣어준다.
	 * @param filler 남는 공간을 체워줌
	 */
	public void setString(String str, int len, byte filler) throws UnsupportedEncodingException {
		setString(str, len, filler, true);
	}
	/**
	 * Pads with spaces on the right.
	 */
	public void setString(String str, int len) throws UnsupportedEncodingException {
		setString(str, len, (byte)' ', true);
	}

	/**
	 * 패킷의 원하는 위치만큼 바이트를 삽입한다.(오류는 반환하지 않음) (스페이스 붙임)
	 * @param str 삽입할 문자열
	 * @param len 넣을 문자열 길이만큼 length 값을 넣어준다.
	 */
	public void setStringNE(String str, int len) {
		try {
			setString(str, len, (byte)' ', true);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 디버깅용.
	 * @param TAG
	 * @param nFrom 
	 * @param nLen
	 */
	public void dumpData(String TAG, int nFrom, int nLen) {
		try {
			// Prints five bytes per line, so nLen is effectively rounded up to a multiple of five.
			// Running off the array end is caught and logged.
			for(int i = nFrom; i < nFrom + nLen; i+=5) {
				String log = String.format("%02x %02x %02x %02x %02x", m_szBuffer[i],
						m_szBuffer[i + 1], m_szBuffer[i + 2],
						m_szBuffer[i + 3], m_szBuffer[i + 4] );

				Log.d(TAG,log);
			}
	
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}
}
