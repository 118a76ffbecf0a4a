/*
 * Parses an error block: an 8-byte field name, a message-type byte, a 1-byte length and that many
 * bytes of message text. The message is then split into an error code and error content. The
 * header size is 0 because the block has no fixed length. toString joins the parsed fields through
 * formats taken from other classes.
 */
package com.valreza.corelib.net.packet.header.mirae;

import com.valreza.corelib.net.http.SocketEventDispatcher;
import com.valreza.corelib.net.session.NetSocketGlb;
import com.lanvatix.engine.net.packet.header.PacketHeader;
import com.lanvatix.engine.net.util.PacketBuilder;
import com.lanvatix.engine.util.MVUtil;

public class PacketHeaderError extends PacketHeader { 
	
	public String m_strFieldName    = "";
    public byte m_bMessageType      = '0';
    public String m_strMessage      = "";
    public String m_strErrCd        = "";
    public String m_strErrCn        = "";
    
    public PacketHeaderError () {
        m_nHeaderSize = 0;
    }

    public PacketHeaderError (PacketBuilder newBuilder) {
        m_nHeaderSize = 0;
        setPacketBuilder(newBuilder);
    }

    public void clearData () {

    	m_strFieldName          = null;
        m_strMessage            = null;
        
    }
    
    @Override
    public void setPacketBuilder (PacketBuilder builder) {
        m_strFieldName  = builder.getStringNE(8).trim();
        m_bMessageType  = builder.getByte();            
        // Masking makes the length 0 to 255 rather than a negative number when the high bit is
        // set.
        int nLen        = (builder.getByte() & 0x000000FF);
        
        // With a zero length, no message is read, and m_strMessage, m_strErrCd and m_strErrCn keep
        // their earlier values.
        if (nLen > 0) {
            m_strMessage   = builder.getStringNE(nLen).trim();
            // The limit of 2 splits only at the first space. For example, "0012 Invalid account
            // no" gives "0012" and "Invalid account no".
            String[] words = m_strMessage.split(" ", 2);

            // a leading 4-digit code is taken as the error code
            if (words.length > 1) {
                String code = words[0]; 
                if (code.length() == 4 && MVUtil.isDigit(code)) { 
                    m_strErrCd = code;
                    m_strErrCn = words[1];                    
                    return;
                }
            }
            
            // Without a 4-digit lead, the code is built from the message-type byte shown as a
            // character, and the whole message becomes the content.
            m_strErrCd = String.format(NetSocketGlb.connect(""), (char)m_bMessageType);
            m_strErrCn = m_strMessage;
        }
    }

    @Override
    public String toString () {
        // Each part has its own format call, and the five results are concatenated in field order.
        return String.format(SocketEventDispatcher.xorDecodeString(""),m_strFieldName) 
        		+ String.format(NetSocketGlb.connect(""), (char)m_bMessageType)
        		+ String.format(SocketEventDispatcher.xorDecodeString(""),m_strMessage)
                + String.format(NetSocketGlb.connect(""), m_strErrCd)
                + String.format(SocketEventDispatcher.xorDecodeString(""),m_strErrCn);
    }
}
