/*
 * Holds the byte and string codes shared by the header classes in this package. The gateway header
 * uses the start sign, the CTRL and SESS codes and the CHCK flag bits, and the AXIS header uses
 * the MSGK codes and the ACTF and CHKF flag bits. PACKET_DATA_LENGTH sets the width of the length
 * field that ends both headers. Everything here is a compile-time constant, so the class has no
 * state or call order.
 */
package com.valreza.corelib.net.packet.header.mirae;

public class PacketDefineAXIS {
    
    // StartSign
    public static final byte PACKET_STX                 = (byte)0xfe;

    // CTRL
    public static final byte PACKET_GW_CTRL_NOR             = (byte) 0x01; // 도즈 요청
    /**
     * CTRL entries are whole-byte codes stored in PacketHeaderGW.m_bCtrl. They are compared as
     * values, not masked as bits.
     */
    public static final byte PACKET_GW_CTRL_ACK             = (byte) 0x02; // 도즈 수신
    public static final byte PACKET_GW_CTRL_NAK             = (byte) 0x03; // 도즈 오류
    public static final byte PACKET_GW_CTRL_POLL            = (byte) 0x04; // 도즈 Poll
    public static final byte PACKET_GW_CTRL_SSM             = (byte) 0x05; // 상태 Info 메시지
    
    // SESS
    public static final byte   PACKET_GW_SESS_NOR           = (byte) 0x01; // Norm
    /**
     * PacketHeaderGW.isRealData tests a session byte for exact equality with this value, so no
     * other SESS code counts as real data.
     */
    public static final byte   PACKET_GW_SESS_REAL          = (byte) 0x08; // RealData 
    
    public static final byte   PACKET_GW_SESS_END           = (byte) 0x99; 
    
    // CHCK
    public static final byte   PACKET_GW_CHCK_MSG           = (byte) 0x80; // msg Type HostToGw
    public static final byte   PACKET_GW_CHCK_ALWAYS        = (byte) 0x20; // always Presuming
    public static final byte   PACKET_GW_CHCK_CONTINUOUS    = (byte) 0x08; // 지속 전송
    public static final byte   PACKET_GW_CHCK_COMPRESS      = (byte) 0x02; // zip 압축
    public static final byte   PACKET_GW_CHCK_ACKRESP       = (byte) 0x01; // 전송 타입 
    
    // MSGK
    public static final byte   PACKET_AXIS_MSGK_MYDATA_ASYNC    = (byte) 0x96; // 응답 데이터
    public static final byte   PACKET_AXIS_MSGK_PCFIDO_POP      = (byte) 0x93;
    public static final byte   PACKET_AXIS_MSGK_ERR         = (byte) 0x92;
    public static final byte   PACKET_AXIS_MSGK_POP         = (byte) 0x91;
    public static final byte   PACKET_AXIS_MSGK_UMP         = (byte) 0x94;
    public static final byte   PACKET_AXIS_MSGK_TICK        = (byte) 0x90;
    public static final byte   PACKET_AXIS_MSGK_RTS         = (byte) 0x50;
    public static final byte   PACKET_AXIS_MSGK_NOR         = (byte) 0x20;
    public static final byte   PACKET_AXIS_MSGK_SIGNON      = (byte) 0x82;
    public static final byte   PACKET_AXIS_MSGK_CERTKEY     = (byte) 0x81;
    public static final byte   PACKET_AXIS_MSGK_ENCKEY      = (byte) 0x80;
    public static final byte   PACKET_AXIS_MSGK_RTS_ONOFF   = (byte) 0x5F;
    
    // acrtf
    public static final byte   PACKET_AXIS_ACTF_ERR             = (byte) 0x80; // Error
    public static final byte   PACKET_AXIS_ACTF_CONTINUOUS      = (byte) 0x08; // Continuous
    public static final byte   PACKET_AXIS_ACTF_ENC             = (byte) 0x02; // Encrypt
    
    // chkf
    public static final byte   PACKET_AXIS_CHKF_OOP             = (byte) 0x10;
    public static final byte   PACKET_AXIS_CHKF_SIGN            = (byte) 0x08;
    
    /**
     * Width in bytes of the length field that closes both the gateway and AXIS headers. Changing
     * it also changes their HEADER_LENGTH sums (12 and 24), which are written out separately and
     * would have to follow.
     */
    public static final int    PACKET_DATA_LENGTH  = 5;
    
    /**
     * XWIN codes are ints, but the header field m_bXwin is a byte. Values 0x01 to 0x0B fit without
     * loss when cast.
     */
    public static final int XWIN_EXCHANGE       = 0x01;
    public static final int XWIN_APP_PROTECT    = 0x02;
    public static final int XWIN_MDOTSIGN       = 0x03;
    public static final int XWIN_SIWHANG        = 0x04;
    public static final int XWIN_TICKER         = 0x05;
    public static final int XWIN_WATCH          = 0x06;
    public static final int XWIN_FILE_UPLOAD    = 0x07;
    public static final int XWIN_SSO_TOKEN      = 0x08;
    public static final int XWIN_SSO_VERIFY     = 0x09;
    public static final int XWIN_LOGOUT         = 0x0A;
    public static final int XWIN_WIDGET         = 0x0B;

    // packet
    public static final byte   PACKET_MESSAGE_TYPE_NORMAL = (byte) 0x00;
    public static final byte   PACKET_MESSAGE_TYPE_STATUS = (byte) 0x01;
    public static final byte   PACKET_MESSAGE_TYPE_MSGBOX = (byte) 0x02;
    
    public static final byte   PACKET_REAL_RKND_INIT    = (byte) 0x49;
    public static final byte   PACKET_REAL_RKND_ORDER   = (byte) 0x55;
    public static final byte   PACKET_REAL_RKND_DATA    = (byte) 0x44;
    
    public static final String PACKET_SIGN_ETYP_FIDO    = "fido";
    public static final String PACKET_SIGN_ETYP_SIGN    = "sign";
    
    public static final String PACKET_FILE_DIRT_U     = "";
    public static final String PACKET_FILE_DIRT_D     = "";
    
    public static final String PACKET_FILE_CONT_L    = "";
    public static final String PACKET_FILE_CONT_C    = "";
    public static final String PACKET_FILE_CONT_M    = "";
    public static final String PACKET_FILE_CONT_F    = "";
    
    public static final String PACKET_SIGN_TXTF_Y    = "";
    public static final String PACKET_SIGN_TXTF_N    = "";
}
