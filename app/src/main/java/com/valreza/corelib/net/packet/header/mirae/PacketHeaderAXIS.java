/*
 * Reads and writes the fixed 24-byte AXIS header through a PacketBuilder and answers flag
 * questions from its bytes. setPacketBuilder consumes the fields in the same order that
 * getPacketBuilder emits them: seven single bytes, a 4-byte screen number, an 8-byte TR name and a
 * 5-byte data length. Both sides must stay in step. The is* methods test single bits of m_bActf
 * and m_bChkf against masks from PacketDefineAXIS.
 */
package com.valreza.corelib.net.packet.header.mirae;

import com.valreza.corelib.net.util.TranCompressor;
import com.lanvatix.engine.net.packet.header.PacketHeader;
import com.lanvatix.engine.net.util.PacketBuilder;

public class PacketHeaderAXIS extends PacketHeader {

    /**
     * 24 = seven 1-byte fields + 4 + 8 + PACKET_DATA_LENGTH (5).
     */
    public static final int HEADER_LENGTH = 24;

    public byte m_bMsgk       = 0x00;  //  1  
    public byte m_bActf       = 0x00;  //  1
    public byte m_bChkf       = 0x00;  //  1  
    public byte m_bXwin       = 0x00;  //  1   
    public byte m_bYwin       = 0x00;  //  1
    public byte m_bTrxK       = 0x00;  //  1  
    public byte m_bRqId       = 0x00;  //  1  
    public String m_strScreenNum    =  "0000"; //  4
    public String m_strTrName       =  ""; //  8
    public int m_nDataLength     = 0x0000;  //  5   

    public PacketHeaderAXIS () {
        m_nHeaderSize = HEADER_LENGTH;
    }

    public PacketHeaderAXIS (PacketBuilder newBuilder) {
        m_nHeaderSize = HEADER_LENGTH;
        setPacketBuilder(newBuilder);
    }

    /**
     * Only the TR name is released. The byte fields, screen number and length keep their values.
     */
    public void clearData () {

        m_strTrName          = null;

    }


    public boolean isEncryptedData() { return ((m_bActf & PacketDefineAXIS.PACKET_AXIS_ACTF_ENC) != 0) ? true : false;}
    /**
     * The cast back to byte and the mask with 0x00ff still leave a plain bit test, so any m_bActf
     * with 0x08 set returns true.
     */
    public boolean isContinuous()       { return ((byte)(m_bActf & PacketDefineAXIS.PACKET_AXIS_ACTF_CONTINUOUS)& 0x00ff)!= 0;}
    /**
     * Both operands are sign-extended to int, so a set bit 7 gives a nonzero result. For example,
     * 0x82 & 0x80 gives 0xFFFFFF80, which is true.
     */
    public boolean isAxisError()        { return (m_bActf & PacketDefineAXIS.PACKET_AXIS_ACTF_ERR)!= 0;}
    public boolean isSIGN()             { return ((m_bChkf & PacketDefineAXIS.PACKET_AXIS_CHKF_SIGN) != 0) ? true : false;}
    
    @Override
    public void setPacketBuilder (PacketBuilder builder) {
        // Reads are positional, so this order must match getPacketBuilder field for field, or
        // every later field shifts.
        m_bMsgk         = builder.getByte();
        m_bActf         = builder.getByte();
        m_bChkf         = builder.getByte();
        m_bXwin         = builder.getByte();
        m_bYwin         = builder.getByte();
        // The byte is passed over, so m_bTrxK keeps whatever it held before (0 on a new instance),
        // and that value is what getPacketBuilder writes.
        builder.seek(1, 1); // skip m_bTrxK
        m_bRqId         = builder.getByte(); //key값
        m_strScreenNum  = builder.getStringNE(4);
        m_strTrName     = builder.getStringNE(8);            
        m_nDataLength   = builder.getInt(PacketDefineAXIS.PACKET_DATA_LENGTH);
        
    }

    @Override
    public PacketBuilder getPacketBuilder () {
        // The buffer is sized to exactly the header, and the overload below fills it.
        PacketBuilder newBuilder = new PacketBuilder(HEADER_LENGTH);
        getPacketBuilder(newBuilder);
        return newBuilder;
    }

    @Override
    public void getPacketBuilder(PacketBuilder builder) {
        builder.setByte(m_bMsgk);					//  1  
        builder.setByte(m_bActf);					//  1  
        builder.setByte(m_bChkf);					//  1  
        builder.setByte(m_bXwin);					//  1  
        builder.setByte(m_bYwin);					//  1  
        builder.setByte(m_bTrxK);					//  1
        builder.setByte(m_bRqId);					//  1
        builder.setStringNE(m_strScreenNum,4);		//  4
        builder.setStringNE(m_strTrName,8);			//  8
        builder.setInt(m_nDataLength, PacketDefineAXIS.PACKET_DATA_LENGTH);	//  5
    }


    @Override
    public String toString () {
        // The format comes from TranCompressor. xwin, ywin and the key byte are masked with 0xff
        // so they print as 0 to 255, and a literal 0 fills the reserved slot. Its placeholders
        // must line up with these eleven arguments.
        String strEnc = TranCompressor.decodeString("");
        return String.format(strEnc
                ,m_bMsgk
                ,m_bActf
                ,m_bChkf
                ,(m_bXwin&0xff)
                ,(m_bYwin&0xff)
                ,m_bTrxK
                ,0  // Reserve
                ,(m_bRqId&0xff)  // key값
                ,m_strScreenNum         
                ,m_strTrName 
                ,m_nDataLength
        );
    }
}
