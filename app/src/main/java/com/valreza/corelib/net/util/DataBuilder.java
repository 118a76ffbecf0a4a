/*
 * Reads and writes fixed-width fields in a byte array through one cursor, bufferPos, which each
 * get and set call advances by the field width. Numeric text fields are parsed by the __String
 * helpers, binary ints are read little-endian and longs through ByteBuffer, strings are trimmed or
 * padded to a fixed width, and delimiter-separated tokens are split off by getStringByByte and
 * getBytesByByte. When attrUse is on, each fixed-width call also steps over one extra byte after
 * its field. The writers and the binary readers do not check the cursor against the array length,
 * so callers must size each field to fit.
 */
package com.valreza.corelib.net.util;

import com.valreza.corelib.lcgrid.StringDecoder;
import com.valreza.corelib.net.http.AsyncHttpResponseEvent;
import com.lanvatix.engine.util.MVUtil;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

import net.meltelix.lib.__String;

/**
 * Holds one mutable cursor with no synchronization, so an instance is meant to be driven by one
 * thread at a time.
 */
public class DataBuilder {
	/** 一行分割符为换行符 */
	public static final byte SEP_LF = 0x0A;

	/** 一行分隔符为TAB */
	public static final byte SEP_TAB = 0x09;

	/**
	 * The byte[] constructors and setBuffer keep the caller's array rather than a copy, so writes
	 * made here show up in that array.
	 */
	private byte[] buffer = null;

	/**
	 * Whence values for seek: the offset is counted from index 0, from the cursor, or from
	 * bufferLength.
	 */
	public static final int SEEK_START = 0;
	public static final int SEEK_CUR = 1;
	public static final int SEEK_END = 2;

	/**
	 * Index of the next byte to read or write; seek and skipData can move it past bufferLength,
	 * and getRemainDataSize then reports 0.
	 */
	private int bufferPos = 0;
	/**
	 * Logical data length, which can be smaller than buffer.length when an array is wrapped with
	 * an explicit length; read-to-end calls and append use this, not the array size.
	 */
	private int bufferLength = 0;

	/**
	 * Applies to every fixed-width get and set and to skipData, but not to incPos, seek,
	 * getStringNENM or the delimiter readers.
	 */
	private boolean attrUse = false;
	
	/**
	 * A single save slot, so a second savePos overwrites the first and saves do not nest.
	 */
	private int    savedPos = 0;
	
	public DataBuilder(int bufferLength) {
		// Space-filling means any part of a fixed-width record that is never written holds blanks
		// rather than zero bytes.
		buffer = new byte[bufferLength];
		
		this.bufferLength = bufferLength;
		this.bufferPos = 0;
		for( int i=0; i<bufferLength; i++ )
		{
			buffer[i] = ' ';
		}
	}

	public DataBuilder(byte[] b, int nOffset, int nLength)
	{
		// Copies the slice, so later changes to b do not affect this builder; the cursor starts at
		// the slice's first byte.
		buffer = new byte[nLength];
		System.arraycopy(b, nOffset, buffer, 0, nLength);

		this.bufferLength = nLength;
		this.bufferPos = 0;
	}
	
	public DataBuilder(byte[] b)
	{
		// Wraps b without copying, so writes through this builder change the caller's array.
		this.buffer = b;
		this.bufferLength = b.length;
		this.bufferPos = 0;
	}

	public DataBuilder(byte[] b, int bufferLength)
	{
		this.buffer = b;
		// Reads to end stop at the given bufferLength even when b is longer.
		this.bufferLength = bufferLength;

		this.bufferPos = 0;
	}

	/**
	 * get result buffer
	 */
	public byte[] getBuffer()
	{
		return buffer;
	}
	
	/**
	 * set Attributes: when set, every field is followed by one extra skipped byte
	 */
	public void setAttrUse(boolean attr)
	{
		attrUse = attr;
	}
	
	/**
	 * reset buffer info
	 */
	public void resetBuffer(int bufferLength )
	{
		buffer = new byte[bufferLength];

		this.bufferLength = bufferLength;
		this.bufferPos = 0;		
		
		// Unlike the constructors, this also turns attrUse off, so a reused builder must enable it
		// again after each reset.
		this.attrUse = false;
		
		for( int i=0; i<bufferLength; i++ )
		{
			buffer[i] = ' ';
		}
	}

	public void setBuffer(byte[] b, int bufferLength)
	{
		// Leaves bufferPos and attrUse as they were; call seek or setBufferPos if the new data
		// should be read from its start.
		this.buffer = b;
		this.bufferLength = bufferLength;
	}

	public int getBufferPos()
	{
		return this.bufferPos;
	}

	public void setBufferPos(int pos)
	{
		this.bufferPos = pos;
	}
	
	public int getBufferLength()
	{
		return this.bufferLength;
	}

	public void append(DataBuilder b)
	{
		// Only the first bufferLength bytes of each side are copied and bufferPos does not move;
		// lengths 10 and 6 give a 16-byte array with b's data starting at index 10.
		int nNewBufferLength = bufferLength + b.bufferLength;
		byte[] pBuffer = new byte[nNewBufferLength];

		System.arraycopy(buffer, 0, pBuffer, 0, bufferLength);
		System.arraycopy(b.buffer, 0, pBuffer, bufferLength, b.bufferLength);
		
		buffer = pBuffer;
		bufferLength = nNewBufferLength;
	}

	public void skipData( int length )
	{
		bufferPos += length;

		if( attrUse )
		{
			bufferPos++;
		}
	}

	public void seek(int offset, int whence)
	{
		// An unrecognised whence leaves bufferPos as it was; there is no range check, so SEEK_END
		// with offset -4 on length 20 sets position 16.
		switch( whence )
		{
		case SEEK_START:
			bufferPos = offset;
			break;

		case SEEK_CUR:
			bufferPos += offset;
			break;

		case SEEK_END:
			bufferPos = bufferLength + offset;
			break;
		}
	}

	public void incPos()
	{
		bufferPos++;
	}
	
	public int getRemainDataSize()
	{
		int nRemain = bufferLength - bufferPos;
		// Clamped because seek or skipData can leave bufferPos beyond bufferLength.
		if( nRemain < 0 )
		{
			nRemain = 0;
		}

		return nRemain;
	}

	/**
	 * get byte data from buffer
	 */
	public byte getByte()
	{
		byte result = buffer[bufferPos++];

		if( attrUse )
		{
			bufferPos++;
		}
		
		return result;
	}

	/**
	 * set byte data
	 */
	public void setByte(byte data)
	{
		buffer[bufferPos++] = data;
		
		if( attrUse )
		{
			bufferPos++;
		}
		
	}

	/**
	 * get bytes
	 */
	public byte[] getBytes( int nLength )
	{
		byte[] b = new byte[nLength];
		System.arraycopy(buffer, bufferPos, b, 0, nLength );

		bufferPos += nLength;
		
		if( attrUse )
		{
			bufferPos++;
		}
		
		return b;
	}

	/**
	 * get bytes
	 */
	public byte[] getBytes()
	{
		int nRemains = bufferLength - bufferPos;
		// Returns null, not an empty array, when the cursor is at or past bufferLength.
		if( nRemains <= 0 )
		{
			return null;
		}

		return getBytes(nRemains);
	}

	/**
	 * set bytes
	 */
	public void setBytes(byte[] b, int nLength)
	{
		System.arraycopy(b, 0, buffer, bufferPos, nLength);
		bufferPos += nLength;
		
		if( attrUse )
		{
			bufferPos++;
		}
	}

	/**
	 * set bytes
	 */
	public void setBytes(byte[] b, int nOffset, int nLength)
	{
		System.arraycopy(b, nOffset, buffer, bufferPos, nLength);
		bufferPos += nLength;
		
		if( attrUse )
		{
			bufferPos++;
		}
	}

	/**
	 * set bytes
	 */
	public void setBytes(byte[] b)
	{
		setBytes(b, b.length);
	}

	/**
	 * fill nCnt bytes with val
	 */
	public void setBytes(byte val, int nCnt)
	{
		for( int i=0; i<nCnt; i++ )
		{
			buffer[bufferPos+i] = val;
		}

		bufferPos += nCnt;
		
		if( attrUse )
		{
			bufferPos++;
		}
	}

	/**
	 * get integer value from buffer (little-endian)
	 */
	public int getInt()
	{
		// Shift binds tighter than &, so each byte is moved into place and then masked, which
		// drops its sign-extension bits; bytes 0x01 0x02 0x00 0x00 give 0x0201 = 513.
		int byte1 = (0xff & buffer[bufferPos+0]);
		int byte2 = (0xff00 & buffer[bufferPos+1] << 8);
		int byte3 = (0xff0000 & buffer[bufferPos+2] << 16);
		// The mask keeps only the top byte, which carries the sign, so bytes 0xFF 0xFF 0xFF 0xFF
		// give -1.
		int byte4 = (~0xffffff & buffer[bufferPos+3] << 24);

		int result = byte1 + byte2 + byte3 + byte4;
		bufferPos += 4;

		if( attrUse )
		{
			bufferPos++;
		}
		
		return result;
	}

	/**
	 * get long value from buffer
	 */
	public long getLong()
	{
		// ByteBuffer.allocate uses big-endian order, so unlike getInt the first byte is the most
		// significant; seven zero bytes then 0x01 give 1.
		ByteBuffer buff = ByteBuffer.allocate(8);
		buff.put(buffer, bufferPos, 8);
		buff.flip();
		
		bufferPos+=8;
		
		if( attrUse )
		{
			bufferPos++;
		}
		
		return buff.getLong();
	}

	/**
	 * get integer value from buffer
	 */
	public int getInt(int nMaxLength)
	{
		// Consumes the full nMaxLength-wide text field whatever number of digits it holds; the
		// text readers below follow the same rule.
		int nRet = __String.toint(buffer, bufferPos, nMaxLength);
		bufferPos += nMaxLength;
		
		if( attrUse )
		{
			bufferPos++;
		}
		
		return nRet;
	}

	/**
	 * get long value from buffer
	 */
	public long getLong(int nMaxLength)
	{
		long nRet = __String.tolong(buffer, bufferPos, nMaxLength);
		bufferPos += nMaxLength;
		
		if( attrUse )
		{
			bufferPos++;
		}
		
		return nRet;
	}

	public float getFloat(int nLength, int scale)
	{
		float nRet = __String.tofloat(buffer, bufferPos, nLength);
		bufferPos += nLength;
		
		if( attrUse )
		{
			bufferPos++;
		}
		
		return nRet;
	}

	public double getDouble(int nLength, int scale)
	{
		double nRet = __String.todouble(buffer, bufferPos, nLength);
		bufferPos += nLength;
		
		if( attrUse )
		{
			bufferPos++;
		}

		return nRet;
	}

	/**
	 * length of the field without trailing zero bytes; 0 if the buffer is too short
	 */
	public int checkLengthNull(int nMaxLength)
	{
		// Compares against the physical array length, not bufferLength, and returns 0 instead of
		// throwing when the field would run off the end.
		if( buffer.length < bufferPos + nMaxLength )
		{
			return 0;
		}

		// Scans back for the last non-zero byte: 'A','B',0,0 with nMaxLength 4 gives 2, and
		// nMaxLength 0 skips the loop and gives 0.
		for( int ii = nMaxLength - 1; ii >= 0; ii-- )
		{
			if( buffer[bufferPos + ii] != 0 )
			{
				return ii + 1;
			}
		}

		return nMaxLength;
	}

	/**
	 * get string from buffer
	 * 
	 * @throws UnsupportedEncodingException
	 */
	public String getString(int nMaxLength) throws UnsupportedEncodingException
	{
		// Decodes only the bytes up to the last non-zero one but advances by the full width:
		// nMaxLength 10 with 6 significant bytes gives a 6-byte string and moves the cursor 10, or
		// 11 with attrUse.
		int nRealSize = checkLengthNull(nMaxLength);
		if( nRealSize == 0 )
		{
			return "";
		}

		// The charset name comes from AsyncHttpResponseEvent.xorDecodeString; getStringNE obtains
		// its name from StringDecoder.unscramble instead.
		String strRet = __String.toString(buffer, bufferPos, nRealSize, AsyncHttpResponseEvent.xorDecodeString(""));

		bufferPos += nMaxLength;
		if( attrUse )
		{
			bufferPos++;
		}

		return strRet;
	}

	/**
	 * get string from buffer
	 */
	public String getStringNE(int nMaxLength)
	{
		int nRealSize = checkLengthNull(nMaxLength);
		if( nRealSize == 0 )
		{
			return "";
		}

		// Same trimming and cursor rules as getString, but it declares no
		// UnsupportedEncodingException.
		String strRet = __String.toString(buffer, bufferPos, nRealSize, StringDecoder.unscramble(""));

		bufferPos += nMaxLength;
		if( attrUse )
		{
			bufferPos++;
		}

		return strRet;
	}

	/**
	 * get string from buffer without moving the position
	 */
	public String getStringNENM(int nMaxLength)
	{
		// check if the actual remaining data is less
		// than the stated nMaxLength
		if( buffer.length < bufferPos + nMaxLength )
		{
			return "";
		}		
		
		// Unlike getStringNE, this keeps trailing zero bytes and neither moves the cursor nor
		// applies attrUse, so a field can be looked at before it is really read.
		String strRet = __String.toString(buffer, bufferPos, nMaxLength, AsyncHttpResponseEvent.xorDecodeString(""));

		return strRet;
	}

	/**
	 * get string from buffer
	 */
	public String getString() throws UnsupportedEncodingException
	{
		// Treats everything from the cursor to bufferLength as one field.
		return getString(bufferLength - bufferPos);
	}

	/**
	 * get string from buffer
	 */
	public String getStringNE()
	{
		return getStringNE(bufferLength - bufferPos);
	}

	/**
	 * set string into buffer
	 */
	public void setString(String data, int nBufLength, byte fillChar, boolean isRTLAlign) throws UnsupportedEncodingException
	{
		// Null or empty input still writes a field of nBufLength fillChar bytes, so the offsets of
		// later fields stay the same.
		if( data == null || data.length() == 0 )
		{
			for( int i=0; i<nBufLength; i++ )
			{
				buffer[bufferPos+i] = fillChar;
			}
			
			bufferPos += nBufLength;
			if( attrUse )
			{
				bufferPos++;
			}
			return;
		}
		
		// Widths below count encoded bytes, not characters, so a character that encodes to several
		// bytes takes up that many bytes of the field.
		byte[] pSrcData = data.getBytes(StringDecoder.unscramble(""));
		
		// Data longer than the field is cut to its first nBufLength bytes; 3 bytes into width 5
		// give nLimitCnt 3 and nFillCnt 2, while 7 bytes give 5 and 0.
		int nLimitCnt = (pSrcData.length < nBufLength) ?
						 pSrcData.length : nBufLength;
		
		int nFillCnt =  (nBufLength - pSrcData.length > 0) ? nBufLength - pSrcData.length : 0;
		
		// Padding goes before the data when isRTLAlign is false and after it when true: "AB" in
		// width 5 with ' ' becomes "   AB" for false and "AB   " for true.
		if(!isRTLAlign)
		{//for RTL align
			for( int i=0; i<nFillCnt; i++ )
			{
				buffer[bufferPos + i] = fillChar;
			}
			bufferPos+= nFillCnt;
		}
		
		for( int i=0; i<nLimitCnt; i++ )
		{
			buffer[bufferPos + i] = pSrcData[i];
		}
		bufferPos += nLimitCnt;
		
		if(isRTLAlign)
		{//for default(LTR) align
			for( int i=0; i<nFillCnt; i++ )
			{
				buffer[bufferPos + i] = fillChar;
			}
			bufferPos += nFillCnt;
		}

		if( attrUse )
		{
			bufferPos++;
		}
	}
	
	/**
	 * set string into buffer
	 */
	public void setString(String data, int nBufLength, byte fillChar) throws UnsupportedEncodingException
	{
		// Passes isRTLAlign true, so the data comes first and the padding after it.
		setString(data, nBufLength, fillChar, true);
	}

	/**
	 * set string into buffer
	 * 
	 * @param data
	 * @param nBufLength
	 * @throws UnsupportedEncodingException
	 */
	public void setString(String data, int nBufLength) throws UnsupportedEncodingException
	{
		setString(data, nBufLength, (byte) ' ');
	}

	/**
	 * set string into buffer
	 * 
	 * @param data
	 * @param nBufLength
	 */
	public void setStringNE(String data, int nBufLength)
	{
		try
		{
			// If encoding fails, setString throws before writing anything, so the field keeps its
			// old bytes, the cursor does not move and the error is only printed.
			if( data == null )
			{
				setString("", nBufLength, (byte) ' ');
			}
			else
			{
				setString(data, nBufLength, (byte) ' ');
			}
		}
		catch(UnsupportedEncodingException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * set string into buffer
	 * 
	 * @param data
	 * @param nBufLength
	 * @param fill
	 */
	public void setStringNE(String data, int nBufLength, byte fill)
	{
		try
		{
			if( data == null )
			{
				setString("", nBufLength, fill);
			}
			else
			{
				setString(data, nBufLength, fill);
			}
		}
		catch(UnsupportedEncodingException ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * get String from Byte
	 */
	public String getStringByByte(byte byteChar)
	{
		// Returns null once the cursor reaches bufferLength, which lets a caller loop until null.
		if(bufferPos >= bufferLength)
		{
			return null;
		}
		
		String str = null;
		// Reads up to but not including the delimiter, then steps past it; without a delimiter the
		// rest is taken. For "ab\tcd" with TAB the first call gives "ab" and cursor 3, the second
		// "cd" and cursor 5 after clamping, the third null.
		int nEndPos = findByte(bufferPos, byteChar);
		if( nEndPos < 0 )
		{
			nEndPos = bufferLength;
		}
		
		try
		{
			// If MVUtil.CHAR_SET is not supported, str stays null but the cursor still advances
			// past the token.
			str = new String(buffer, bufferPos, nEndPos - bufferPos, MVUtil.CHAR_SET);
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		
		bufferPos = nEndPos + 1;
		if( bufferPos > bufferLength )
		{
			bufferPos = bufferLength;
		}
		
		return str;
	}

	/**
	 * get byte array form Byte
	 */
	public byte[] getBytesByByte(byte byteChar)
	{
		if(bufferPos >= bufferLength)
		{
			return null;
		}
		
		int nEndPos = findByte(bufferPos, byteChar);
		if( nEndPos < 0 )
		{
			nEndPos = bufferLength;
		}
		
		// Follows the same scanning and cursor rules as getStringByByte; two delimiters in a row
		// give an empty array.
		byte[] b = new byte[nEndPos - bufferPos];
		System.arraycopy(buffer, bufferPos, b, 0, nEndPos - bufferPos );
		
		bufferPos = nEndPos + 1;
		if( bufferPos > bufferLength )
		{
			bufferPos = bufferLength;
		}
		
		return b;
	}

	/**
	 * find Byte
	 */
	public int findByte( int nPosition, byte byteChar)
	{
		int nRet = -1;
		
		// A negative start means search from the cursor; the result is an absolute index, or -1
		// when nothing matches before bufferLength.
		if( nPosition < 0 )
		{
			nPosition = bufferPos;
		}

		for( int i=nPosition; i < bufferLength; i++ )
		{
			if( buffer[i] == byteChar )
			{
				nRet = i;
				break;
			}
		}

		return nRet;

	}
	
	public int savePos()
	{
		savedPos = bufferPos;
		return savedPos;
	}
	
	public void restorePos()
	{
		bufferPos = savedPos;
	}
	
	public void dumpData( int pos, int nSize )
	{
		;
	}
}
