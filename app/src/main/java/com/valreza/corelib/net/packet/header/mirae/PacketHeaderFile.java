/*
 * Reads and writes the fixed 90-byte file header through a PacketBuilder. It holds two 1-byte
 * fields, two 4-byte fields and an 80-byte name, all as strings. setPacketBuilder and
 * getPacketBuilder use the same field order and widths, so a header written by one can be read
 * back by the other.
 */
package com.valreza.corelib.net.packet.header.mirae;

import com.valreza.corelib.control.chart.ChartData;
import com.valreza.corelib.control.web.SharedJsBridge;
import com.lanvatix.engine.net.packet.header.PacketHeader;
import com.lanvatix.engine.net.util.PacketBuilder;

public class PacketHeaderFile extends PacketHeader{
    /**
     * 90 = 1 + 1 + 4 + 4 + 80, the widths used in both read and write.
     */
    public static final int HEADER_LENGTH   = 90; // 헤더 길이

    public String m_strdirt       = "";
    public String m_strcont       = "";
    public String m_strcblc       = "";
    public String m_strtblc       = "";
    public String m_strname       = "";
    
    public PacketHeaderFile () {
        m_nHeaderSize = HEADER_LENGTH;
    }

    public PacketHeaderFile(PacketBuilder newBuilder) {
        m_nHeaderSize = HEADER_LENGTH;
        setPacketBuilder(newBuilder);
    }

	@Override
    public void setPacketBuilder(PacketBuilder builder){
        
        // Reads are positional, so this order and these widths must match getPacketBuilder
        // exactly.
        m_strdirt           = builder.getStringNE(1);
        m_strcont           = builder.getStringNE(1);
        m_strcblc           = builder.getStringNE(4);
        m_strtblc           = builder.getStringNE(4);
        m_strname           = builder.getStringNE(80);
    }

    @Override
    public PacketBuilder getPacketBuilder() {
        // The buffer is sized to exactly the header, and the overload below fills it.
        PacketBuilder newBuilder = new PacketBuilder(HEADER_LENGTH);
        getPacketBuilder(newBuilder);
        return newBuilder;
    }

    @Override
    public void getPacketBuilder(PacketBuilder builder){

        builder.setStringNE(m_strdirt, 1);
        builder.setStringNE(m_strcont, 1);
        builder.setStringNE(m_strcblc, 4);
        builder.setStringNE(m_strtblc, 4);
        builder.setStringNE(m_strname, 80);
    }

	@Override
    public String toString() {
		
		// The five formats come from two different decoder classes. Each one is paired with one
		// field in the return below.
		String strEnc1d = SharedJsBridge.decodeString("");
		String strEnc1c = ChartData.decodeString("");
		String strEnc1b = SharedJsBridge.decodeString("");
		String strEnc1e = ChartData.decodeString("");
		String strEnc1f = SharedJsBridge.decodeString("");
		
        return String.format(strEnc1d
                            ,m_strdirt)
        		+ String.format(strEnc1c
                            ,m_strcont)
        		+ String.format(strEnc1b 
                            ,m_strcblc)
        		+ String.format(strEnc1e
                            ,m_strtblc)
        		+ String.format(strEnc1f
                            ,m_strname);
        
    }
    
}
