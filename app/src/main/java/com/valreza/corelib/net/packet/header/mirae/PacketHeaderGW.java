/*
 * Reads and writes the 12-byte gateway header that comes before the AXIS header. The header holds
 * two start-sign bytes, the control, session and check bytes, two filler bytes and a 5-byte data
 * length. setPacketBuilder passes over the start sign and filler without checking them.
 * getPacketBuilder writes the fixed values itself, so only m_bCtrl, m_bSess, m_bChck and
 * m_nDataLength carry state. isContinuous and isCompress test bits of m_bChck.
 */
package com.valreza.corelib.net.packet.header.mirae;

import com.valreza.corelib.form.anim.AniStepIn;
import com.lanvatix.engine.net.packet.header.PacketHeader;
import com.lanvatix.engine.net.util.PacketBuilder;

public class PacketHeaderGW extends PacketHeader {

    /**
     * 12 = 2 start-sign bytes + 1 + 1 + 1 + 2 filler bytes + PACKET_DATA_LENGTH (5).
     */
    public static final int HEADER_LENGTH = 12; 
    
    public byte m_bCtrl       = 0x01; //  1  01 : DOZE 
    public byte m_bSess       = 0x01; //  1  01 : Default
    public byte m_bChck       = 0x00; //  1
    public int  m_nDataLength = 0x0000;  //  5   
    
    
    // 12byte
    public PacketHeaderGW() {
        m_nHeaderSize = HEADER_LENGTH;
    }

    public PacketHeaderGW(PacketBuilder newBuilder) {
        m_nHeaderSize = HEADER_LENGTH;
        setPacketBuilder(newBuilder);
    }
    
    /**
     * This is static so a caller can classify a raw session byte without building a header.
     */
    public static boolean isRealData(byte bData) {
        return bData == PacketDefineAXIS.PACKET_GW_SESS_REAL;
    }
    
    public boolean isContinuous() {
        // The result is true only when the 0x08 bit of m_bChck is set. For example, 0x09 is true
        // and 0x02 is false.
        return ((byte)(m_bChck & PacketDefineAXIS.PACKET_GW_CHCK_CONTINUOUS) & 0x00ff)!= 0;
    }
    
    public boolean isCompress() {
        return ((byte)(m_bChck & PacketDefineAXIS.PACKET_GW_CHCK_COMPRESS) & 0x00ff)!= 0;
    }

    public void clearData() {
        
    }

    // 12 byte
    @Override
    public void setPacketBuilder(PacketBuilder builder) {
        //STX 
        builder.seek(2, 1);
        
        // Two start-sign bytes are passed over first, so this read is at offset 2.
        m_bCtrl         = builder.getByte();
        m_bSess         = builder.getByte();
        m_bChck         = builder.getByte(); 
        
        // skip 2 filler bytes
        builder.seek(2, 1);
        
        // The length starts at offset 7 and fills the last five bytes.
        m_nDataLength   = builder.getInt(PacketDefineAXIS.PACKET_DATA_LENGTH);
    }

    @Override
    public PacketBuilder getPacketBuilder() {
        PacketBuilder newBuilder = new PacketBuilder(HEADER_LENGTH);
        getPacketBuilder(newBuilder);
        return newBuilder;
    }

    @Override
    public void getPacketBuilder(PacketBuilder builder) {
        // Two 0xFE start-sign bytes are written here. setPacketBuilder skips them on read.
        builder.setByte(PacketDefineAXIS.PACKET_STX);   // 2
        builder.setByte(PacketDefineAXIS.PACKET_STX);   
        builder.setByte(m_bCtrl);   //  1                                           
        builder.setByte(m_bSess);   //  1 
        builder.setByte(m_bChck);   //  1
        // Two 0x20 filler bytes keep the length field at offset 7.
        builder.setBytes((byte)0x20,2);             //  2
        builder.setInt(m_nDataLength, PacketDefineAXIS.PACKET_DATA_LENGTH); //  5
    }

    @Override
    public String toString() {
    	// The format's placeholders must match the four fields passed below.
    	String strEnc = AniStepIn.decodeString("");
        return String.format(strEnc
        		, m_bCtrl
                , m_bSess
                , m_bChck
                , m_nDataLength);
    }


}
