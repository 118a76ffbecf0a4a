/*
 * Maps a 79-byte message header to ten text fields. It reads them in order from a PacketBuilder
 * and writes them back with identical widths, so a parsed header serialises to the same layout.
 * The builder constructor parses immediately, and toString renders each field through patterns
 * from two decoding helpers in turn.
 */
package com.valreza.corelib.net.packet.header.mirae;

import com.valreza.corelib.update.UpdateUtil;
import com.valreza.corelib.util.CustomTimer;
import com.lanvatix.engine.net.packet.header.PacketHeader;
import com.lanvatix.engine.net.util.PacketBuilder;

public class PacketHeaderMessage extends PacketHeader {
	/**
	 * Equals the field widths 4+2+8+16+1+16+16+8+2+6, so getPacketBuilder() fills its buffer
	 * exactly.
	 */
	public static final int HEADER_LENGTH = 79;
	
	public String m_strChkf = " ";
	public String m_strTrcd = " ";
	public String m_strUsid = " ";
	public String m_strPcip_to = " ";
	public String m_strExit = " ";
	
	public String m_strBpip = " ";
	public String m_strPcip_from = " ";
	public String m_strTerm = " ";
	public String m_strCogb = " ";
	public String m_strFill = " ";


	public PacketHeaderMessage() {
		super();
		
		m_nHeaderSize = HEADER_LENGTH;
	}

	/**
	 * Parses at once, so pb must be positioned at the header start.
	 */
	public PacketHeaderMessage(PacketBuilder packetbuild) {
		super();
		
		m_nHeaderSize = HEADER_LENGTH;
		setPacketBuilder(packetbuild);
	}

	@Override
	public void setPacketBuilder(PacketBuilder pb) {
		// Order and widths here must stay in step with getPacketBuilder(PacketBuilder); changing
		// one side alone would shift every field after the change.
		m_strChkf		= pb.getStringNE(4);
		m_strTrcd		= pb.getStringNE(2);
		m_strUsid		= pb.getStringNE(8);
		
		m_strPcip_to	= pb.getStringNE(16);
		m_strExit		= pb.getStringNE(1);
		m_strBpip		= pb.getStringNE(16);
		
		m_strPcip_from	= pb.getStringNE(16);
		m_strTerm		= pb.getStringNE(8);
		m_strCogb		= pb.getStringNE(2);
		m_strFill		= pb.getStringNE(6);
	}

	@Override
	public PacketBuilder getPacketBuilder() {
		PacketBuilder pb = new PacketBuilder(HEADER_LENGTH);
		getPacketBuilder(pb);
		
		return pb;
	}

	@Override
	public void getPacketBuilder(PacketBuilder pb) {
		pb.setStringNE(m_strChkf,		4);
		pb.setStringNE(m_strTrcd,		2);
		pb.setStringNE(m_strUsid,		8);
		
		pb.setStringNE(m_strPcip_to,	16);
		pb.setStringNE(m_strExit,		1);
		pb.setStringNE(m_strBpip,		16);
		
		pb.setStringNE(m_strPcip_from,	16);
		pb.setStringNE(m_strTerm,		8);
		pb.setStringNE(m_strCogb,		2);
		pb.setStringNE(m_strFill,		6);
	}

	@Override
	public String toString() {
		return	
				String.format(CustomTimer.decodeString(""), this.m_strChkf) +
				String.format(UpdateUtil.decodeString(""), this.m_strTrcd) +
				String.format(CustomTimer.decodeString(""), this.m_strUsid) + 
				String.format(UpdateUtil.decodeString(""), this.m_strPcip_to) + 
				String.format(CustomTimer.decodeString(""), this.m_strExit) + 
				
				String.format(UpdateUtil.decodeString(""), this.m_strBpip) + 
				String.format(CustomTimer.decodeString(""), this.m_strPcip_from) + 
				String.format(UpdateUtil.decodeString(""), this.m_strTerm) + 
				String.format(CustomTimer.decodeString(""), this.m_strCogb) + 
				String.format(UpdateUtil.decodeString(""), this.m_strFill);
	}

	public void clearData() { }
}
