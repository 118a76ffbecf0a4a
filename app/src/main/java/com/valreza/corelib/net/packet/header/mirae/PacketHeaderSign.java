/*
 * Reads and writes a ten-byte signing header made of a one-byte text flag, a four-byte type and a
 * five-byte numeric data length, with the same order and widths in both directions; toString
 * renders the three fields through patterns from two decoding helpers.
 */
package com.valreza.corelib.net.packet.header.mirae;

import com.valreza.corelib.security.Fido.FidoAuth;
import com.valreza.corelib.util.API9;
import com.lanvatix.engine.net.packet.header.PacketHeader;
import com.lanvatix.engine.net.util.PacketBuilder;

public class PacketHeaderSign extends PacketHeader {
	
	/**
	 * Matches 1 + 4 + 5 bytes, so getPacketBuilder() fills its buffer exactly.
	 */
	public static final int HEADER_LENGTH = 10;
	public String m_strTxtf = "";
	public String m_strEtyp = "";
	public int m_nDataLength = 0;

	public PacketHeaderSign() {
		super();
		
		m_nHeaderSize = HEADER_LENGTH;
	}

	public PacketHeaderSign(PacketBuilder packetbuild) {
		super();

		m_nHeaderSize = HEADER_LENGTH;
		setPacketBuilder(packetbuild);
	}

	@Override
	public void setPacketBuilder(PacketBuilder pb) {
		m_strTxtf		= pb.getStringNE(1);
		m_strEtyp		= pb.getStringNE(4);
		// Read as a five-byte integer and written back by setInt with the same width.
		m_nDataLength	= pb.getInt(5);
	}

	// 소켓으로 전송하기 위해서 데이터를 만듬
	@Override
	public PacketBuilder getPacketBuilder() {
		PacketBuilder pb = new PacketBuilder(HEADER_LENGTH);
		getPacketBuilder(pb);
		return pb;
	}

	@Override
	public void getPacketBuilder(PacketBuilder pb) {
		pb.setStringNE(m_strTxtf,		1);
		pb.setStringNE(m_strEtyp,		4);
		pb.setInt(m_nDataLength,		5);
	}

	// 틀에 맞게 출력 해줌
	@Override
	public String toString() {
		return	String.format(API9.decodeXorString(""),				this.m_strTxtf) +
				String.format(FidoAuth.decodeString(""),				this.m_strEtyp) + 
				String.format(API9.decodeXorString(""),				this.m_nDataLength);
	}

	public void clearData() {}
}
