/*
 * Gathers the wire-protocol constants for framing packets: frame markers, command codes, a flag
 * byte split into an option nibble and a sequence nibble, data header types and lengths,
 * transaction flags and push registration key parts. Its static helpers read a two-byte big-endian
 * length, add the frame overhead, map a data type to its header length, label a flag's sequence
 * part and test whether a command carries real-time data. Its only instance state is the protected
 * m_nHeaderSize, read through getHeaderSize.
 */
package com.lanvatix.engine.net.packet.header;

import com.lanvatix.engine.net.util.PacketBuilder;

public class PacketHeader {
    
	// 패킷 상수정의
	public static final byte PACKET_SOH						= 0x01;
	public static final byte PACKET_STX						= 0x02;
	public static final byte PACKET_ETX						= 0x03;

	public static final int PACKET_PREFIX_SIZE				= 3;
	public static final int PACKET_POSTFIX_SIZE				= 1;

	// 패킷 명령어 상수정의.
	public static final byte PACKET_COMMAND_SISE_ADV		= 0x41;
	public static final byte PACKET_COMMAND_SISE_UNADV		= 0x42;
	public static final byte PACKET_COMMAND_SISE_REQ		= 0x43;
	public static final byte PACKET_COMMAND_SISE_DATA		= 0x44;

	public static final byte PACKET_COMMAND_PUSH_ADV		= 0x47;
	public static final byte PACKET_COMMAND_PUSH_UNADV		= 0x48;
	public static final byte PACKET_COMMAND_PUSH_DATA		= 0x49;

	public static final byte PACKET_COMMAND_TRANSACTION		= 0x45;
	public static final byte PACKET_COMMAND_RELEASEDATA		= 0x46;
	public static final byte PACKET_COMMAND_MESSAGE_DATA  	= 0x50;  // 'P'
	public static final byte PACKET_COMMAND_SYSTEM_ERROR  	= 0x51;  // 'Q'
	public static final byte PACKET_COMMAND_ALIVE_CHECK   	= 0x55;

	public static final byte PACKET_COMMAND_SET_KEY       	= 0x58;  // X 복호화를 위한 키 설정 명령
	public static final byte PACKET_COMMAND_SET_PUBKEY    	= 0x59;  // Y
	public static final byte PACKET_COMMAND_WEB_PCIPKEY    	= 0x5A;  // Z

	public static final byte PACKET_COMMAND_GET_FILE        = 0x78;  // 파일 전송 명령
	
	public static final byte PACKET_COMMAND_LOGIN_DATA    	= 0x4f;  // 'O'

	// 파일재전송 요구인 경우 파일명
	public static final int DATA_BLOCK_NAME_SIZE			= 16;

	// 패킷 처리 상수정의.
	public static final byte PACKET_FLAG_DEFAULT			= (byte) 0x80;
	public static final byte PACKET_FLAG_COMPRESS			= 0x20;				// 압축처리
	public static final byte PACKET_FLAG_ENCRYPT			= 0x10;				// 암호화
	public static final byte PACKET_FLAG_AP_COMPRESS		= 0x40;				// AP에서 압축
	/**
	 * In the flag byte, MASK_1 keeps the high nibble, which holds DEFAULT and option bits such as
	 * COMPRESS, ENCRYPT and AP_COMPRESS. MASK_2 keeps the low nibble, which holds the FIRST, MID,
	 * LAST or RELEASE value.
	 */
	public static final byte PACKET_FLAG_MASK_1				= (byte) 0xf0;
	public static final byte PACKET_FLAG_MASK_2				= 0x0f;
	public static final byte PACKET_FLAG_FIRST_DATA			= 0x01;
	public static final byte PACKET_FLAG_MID_DATA			= 0x02;
	public static final byte PACKET_FLAG_LAST_DATA			= 0x03;
	public static final byte PACKET_FLAG_RELEASE_DATA		= 0x04;

	public static String getPacketFlagInfo(byte bFlag) {
		// Masking with 0x0f drops the option bits, so compression or encryption can't change the
		// label. For example, 0x92 (default, encrypt, mid) gives 0x02 and the mid-packet label.
		// RELEASE_DATA and any other value fall through to the unknown label.
		byte bFlagType = (byte) (bFlag & PACKET_FLAG_MASK_2);
		if (bFlagType == PACKET_FLAG_FIRST_DATA)	return new String("시작패킷");
		else if (bFlagType == PACKET_FLAG_MID_DATA)	return new String("중간패킷");
		else if (bFlagType == PACKET_FLAG_LAST_DATA)	return new String("완료패킷");
		return new String("알수없음");
	}

	//////////// DATA MODE //////////
	public static final int DATA_MODE_NONE					= 0;
	public static final int DATA_MODE_BLOCK					= 1;	// 파일로 저장된 획정데이터를 요구할때
	public static final int DATA_MODE_NON_BLOCK				= 2;	// 파일저장되지 않은(증권) 획정데이터를 요구할때
	

	public static final int MSR_HEADER_LENGTH				= 75;		
	public static final int IFLG_HEADER_LENGTH				= 65;
	public static final int NEXSYS_HEADER_LENGTH			= 119;


	// 패킷 데이터 타입
	public static final byte PACKET_DATA_TYPE_NONE			= 0x00;
	public static final byte PACKET_DATA_TYPE_NEXSYS		= 0x01;
	public static final byte PACKET_DATA_TYPE_MSR			= 0x02;
	public static final byte PACKET_DATA_TYPE_IFLG			= 0x03;

	/**
	 * Reads the two bytes at nOffset as an unsigned big-endian value, and masking with 0xFF stops
	 * negative bytes from sign-extending. For example, bytes 0x01 and 0x2C give 256 + 44 = 300.
	 * nOffset + 1 must lie inside the buffer, or an ArrayIndexOutOfBoundsException is thrown.
	 */
	public static int getPacketSize(byte[] buffer, int nOffset) {
		return ( (buffer[ nOffset ] & 0xFF ) * 256 ) + ( buffer[ nOffset + 1] & 0xff );
	}

	public static int getPacketSize(byte[] buffer) {
		// Reads the length at offset 1, just after the first byte, and adds 4, which equals
		// PACKET_PREFIX_SIZE plus PACKET_POSTFIX_SIZE. A length field of 300 therefore yields 304.
		return getPacketSize(buffer, 1) + 4;
	}

	public static int getDataHeaderSize(byte bDataType) {
		if(bDataType == PACKET_DATA_TYPE_NEXSYS) return NEXSYS_HEADER_LENGTH;
		else if(bDataType == PACKET_DATA_TYPE_MSR)	return 194;
		else if(bDataType == PACKET_DATA_TYPE_IFLG)	return IFLG_HEADER_LENGTH;
		// NONE and any unrecognised type give a length of 0.
		return 0;
	}
		
	
	public static final byte TR_FLAG_ORDER_TR				= 0x01;
	public static final byte TR_FLAG_BLOCK_MODE				= 0x04;
	public static final byte TR_FLAG_ELECTRO_SIGN			= 0x08;
	public static final byte TR_FLAG_ELECTRO_SIGN_FULL		= 0x12;

	public static final int TR_FLAG_ELECTRO_NONE_NUM 		= 0;
	public static final int TR_FLAG_ELECTRO_SIGN_NUM 		= 1;
	public static final int TR_FLAG_ELECTRO_SIGN_FULL_NUM 	= 2;


	protected int m_nHeaderSize = 0;
	

	public PacketHeader() {
	}

	public PacketHeader(PacketBuilder builder) {
		this();
		setPacketBuilder(builder);
	}

	public void getPacketBuilder(PacketBuilder packetBuilder) {
	}

	public void setPacketBuilder(PacketBuilder packetBuilder) {
	}

	public PacketBuilder getPacketBuilder() {
		return null;
	}


	public int getHeaderSize() {
		return m_nHeaderSize;
	}

	public static boolean isRealData(byte bCommand) {
		// True only for the two real-time data commands. The ADV, UNADV and REQ commands return
		// false.
		return ( (bCommand == PACKET_COMMAND_SISE_DATA) || (bCommand == PACKET_COMMAND_PUSH_DATA) );
	}
	
	/** PUSH 등록키 기본구성 요소 */
	// push data name
	public static final String DM_STR_SFID		= ".SFID";
	public static final String DM_STR_TFID  	= ".TFID";
	public static final String DM_STR_BLOCK		= ".Block";
	public static final String DM_STR_STRUCT	= ".Func";
	public static final String DM_STR_TAB		= ".Tab";
	public static final String DM_STR_FEED 		= ".Feed";
	public static final String DM_STR_PUSH 		= ".Push";
	
	// push data mode
	public static final int DM_STRUCT	= 0;
	public static final int DM_SFID		= 1;
	public static final int DM_TFID   	= 2;
	public static final int DM_BLOCK	= 3;
	public static final int DM_TAB    	= 4;
	public static final int DM_HTTP    	= 5;
	public static final int DM_FEED   	= 10;
	public static final int DM_PUSH   	= 11;
	
	// Push search
	public static final int PN_INIT = 0;
	public static final int PN_NEXT = 1;
	public static final int PN_PREV = 2;

	/** 실시간 bcode 패킷 구성 요소 */
	public static final int REAL_BCCODE_SIZE  =  2;				// 수신시 bcode_size
	public static final byte REAL_BCDATA_TRAILER  = 0x3B;		// 수신시 데이터 구분용 trailer 세미콜론(';')
	public static final byte REAL_BCCODE_DELIMITER = 0x7C;		// 데이터 헤더 구분용 구분자 split('|')
	
}
