/*
 * Parses a six-byte real-time header made of a kind byte, a flag byte, a one-byte text field and a
 * three-byte length, where a digit in the flag byte can raise the length by whole thousands.
 */
package com.valreza.corelib.net.packet.header.mirae;

import com.valreza.corelib.control.grid.GridInfoCell;
import com.valreza.corelib.shared.data.OpenScreenInfo;
import com.lanvatix.engine.net.packet.header.PacketHeader;
import com.lanvatix.engine.net.util.PacketBuilder;

public class PacketHeaderReal extends PacketHeader {
	public static final int HEADER_LENGTH 	= 6;
	public byte m_bRealKind 			= (byte) ' ';
	public byte m_bRealFlag 			= (byte) ' ';
	public String m_bGubun 				= ""+' ';
	public int m_nDataLength 			= 0;
	
	public PacketHeaderReal() {
		super();
		
		m_nHeaderSize = HEADER_LENGTH;
	}
	
	public PacketHeaderReal(PacketBuilder packetbuild) {
		super();
		
		m_nHeaderSize = HEADER_LENGTH;
		setPacketBuilder(packetbuild);
	}
	
	@Override
	public void setPacketBuilder(PacketBuilder pb) {
		m_bRealKind 	= pb.getByte();
		m_bRealFlag 	= pb.getByte();
		m_bGubun 		= pb.getStringNE(1);
		m_nDataLength 	= pb.getInt(3);
		
		// 플래그 숫자만큼 데이터 길이에 천 단위를 더함
		if(m_bGubun.equals("") || m_bGubun.equals(GridInfoCell.decodeString(""))) {
			int row = 0;
			// Converts the flag character to its digit value; for example, flag '2' with a length
			// field of 345 gives row 2 and a length of 2345, while '0' gives 0 and a blank gives a
			// negative value, so neither adds anything.
			row = (int)m_bRealFlag - '0';
			if(row>=1) {
				m_nDataLength += row * 1000;
			}
		}
	}
	
	@Override
	public String toString() {
		return 	String.format(OpenScreenInfo.decodeXorString(""), (char)m_bRealKind, m_bRealFlag, m_bGubun, m_nDataLength);
	}

	public void clearData() {
	}
}
