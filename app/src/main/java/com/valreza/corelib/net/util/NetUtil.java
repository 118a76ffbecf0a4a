/*
 * Gathers the constants the networking layer shares (packet field widths, packet and buffer size
 * limits, retry counts, session states and request-item states) along with two byte helpers.
 * setDataLength2 writes a two-byte length into a packet buffer. getPacketDump renders a buffer as
 * text for logging, sixteen bytes per line.
 */
package com.valreza.corelib.net.util;

import com.valreza.corelib.control.common.SectionControlInfo;
import com.lanvatix.engine.net.util.NetConstant;

public class NetUtil {

    public static final String LOG_TAG = "";

    public static final int PROC_RECEIVED_DATA = 11;
    public static final int PROC_CHECK_TIMEOUT = 21;

    public static final int MESSAGE_CODE_LENGTH     = 5;

    public static final int LENGTH_HTSID            = 8;
    /**
     * Eight plus three, so 11.
     */
    public static final int LENGTH_HTSID_2          = LENGTH_HTSID + 3;
    public static final int LENGTH_HTSID_ENC        = 256;
    public static final int LENGTH_USER_NAME        = 20;
    public static final int LENGTH_USER_PWD         = 8;
    public static final int LENGTH_USER_PWD_ENC     = 256;
    public static final int LENGTH_ORDER_PWD        = 8;
    public static final int LENGTH_JUMINNO          = 13;
    public static final int LENGTH_IP               = 15;
    public static final int LENGTH_CERT_SERIAL      = 20;
    public static final int LENGTH_CERT_DN          = 256;
    public static final int LENGTH_ACCOUNT_BRANCHCODE   = 4;
    public static final int LENGTH_ACCOUNT_PRODUCTCODE  = 3;
    /**
     * Branch code, product code and five more positions: 4 + 3 + 5 = 12.
     */
    public static final int LENGTH_ACCOUNT_NO       = LENGTH_ACCOUNT_BRANCHCODE + LENGTH_ACCOUNT_PRODUCTCODE + 5;
    public static final int LENGTH_ACCOUNT_PWD      = 8;
    public static final int LENGTH_ACCOUNT_FLAG     = 1;
    public static final int LENGTH_ACCOUNT_NAME     = 20;
    public static final int LENGTH_C2DM_ID          = 500;
    public static final int LENGTH_C2DM_ID_SHORT    = 126;
    public static final int LENGTH_MEDIATYPE        = 2;
    public static final int LENGTH_BRANCH           = 3;
    public static final int LENGTH_ENC_YN           = 1;
    public static final int LENGTH_MACADDRESS       = 36;
    public static final int LENGTH_PHONEMODEL       = 24;
    public static final int LENGTH_PHONEID          = 48;
    public static final int LENGTH_TYPE             = 1;
    public static final int LENGTH_DATE             = 8;
    public static final int LENGTH_TIME             = 6;

    public static final int MAX_REQUEST_COUNT = 256;

    public static final int MIN_PACKET_SIZE = 256;
    public static final int MAX_PACKET_SIZE = 8192;
    /**
     * Same value as MAX_PACKET_SIZE, so both are 8192.
     */
    public static final int m_nMaxPacketSize = MAX_PACKET_SIZE;
    public static final int MAX_SESSION_CONNECT_RETRY = 3;
    public static final int SESSION_CONNECT_RETRY_HIDDEN = 2;

    /**
     * Multiplying by the long 1000L makes the product computed and stored as a long rather than an
     * int.
     */
    public static final long CHECK_TIMEOUT_INTERVAL = NetConstant.CHECK_TIMEOUT_INTERVAL * 1000L;

    /**
     * Session states ascend from -1 for none up to 3 for certified.
     */
    public static final int SESSION_STATE_NONE          = -1;
    public static final int SESSION_STATE_INITED        = 0;
    public static final int SESSION_STATE_CONNECTED     = 1;
    public static final int SESSION_STATE_LOGINED       = 2;
    public static final int SESSION_STATE_CERTIFIED     = 3;

    // increase RECV_BUFFER_SIZE if need
    public static final int MAX_RECV_BUFFER_SIZE        = (1024 * 1024) * 2;
    public static final int RECV_BUFFER_SIZE            = (1024 * 20);
    public static final int DATA_BUFFER_SIZE            = (1024 * 4);

    /**
     * Request-item statuses run 0 to 6, with the first, middle and last receive steps kept as
     * separate values.
     */
    public static final byte RQ_ITEM_STATUS_WAIT        = 0;
    public static final byte RQ_ITEM_STATUS_SEND        = 1;
    public static final byte RQ_ITEM_STATUS_RECV_FIRST  = 2;
    public static final byte RQ_ITEM_STATUS_RECV_MID    = 3;
    public static final byte RQ_ITEM_STATUS_RECV_LAST   = 4;
    public static final byte RQ_ITEM_STATUS_RELEASE     = 5;
    public static final byte RQ_ITEM_STATUS_TIMEOUT     = 6;


    /**
     * Writes nLen big-endian into pbyDest[nPos] and pbyDest[nPos + 1]; for example, 300 gives 1
     * (300 / 256) and 44 (300 % 256). Only 0 to 65535 fit, since the high byte is cast to byte and
     * wraps above that.
     */
    public static void setDataLength2(byte[] pbyDest, int nPos, int nLen) {
        try {
            // Zero and negative lengths both come out as two zero bytes.
            if (nLen <= 0) {
                pbyDest[nPos]     = 0;
                pbyDest[nPos + 1] = 0;
                return;
            }
            pbyDest[nPos]     = (byte)(nLen / 256);
            pbyDest[nPos + 1] = (byte)(nLen % 256);
        } catch (IndexOutOfBoundsException e) {
            // An out-of-range position is printed and swallowed, not thrown; if only nPos + 1 is
            // out of range, the high byte has already been written.
            e.printStackTrace();
        }
    }


    /**
     * Each pass of the outer loop appends up to 16 formatted bytes and then a newline. A 20-byte
     * buffer gives a line of 16 and a line of 4; an empty buffer gives an empty string.
     */
    public static String getPacketDump(byte[] bBuf) {
        StringBuffer strDesDetail = new StringBuffer();
        int nCount = 0;
        while (nCount < bBuf.length) {

            // The second bound ends the last line early when fewer than 16 bytes remain.
            for (int i = nCount; i < bBuf.length && i < nCount + 16; i++) {
                strDesDetail.append(String.format(SectionControlInfo.decodeString(""), bBuf[i]));
            }

            nCount += 16;
            strDesDetail.append('\n');
        }
        return strDesDetail.toString();
    }

}
