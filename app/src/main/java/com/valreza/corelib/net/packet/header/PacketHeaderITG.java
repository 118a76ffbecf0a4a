/*
 * Defines byte and int constants for a packet protocol and two fixed-width header records built on
 * them. Each record holds its fields as byte arrays and single bytes, mostly defaulted to ASCII
 * spaces. setHeader slices a received buffer into those fields in a fixed order. getHeader writes
 * the fields back, in the same order, into a new array of the record's size, so a parse followed
 * by a build reproduces the bytes that were read. The two records do not refer to each other, and
 * no field contents are checked.
 */
package com.valreza.corelib.net.packet.header;

import java.util.Arrays;

public class PacketHeaderITG
{
    /**
     * Several byte values repeat across the groups below: 66, 67, 68, 70 and 76 each appear twice.
     * A command byte on its own therefore does not tell which group it belongs to and has to be
     * read in context.
     */
    public static final byte CMD_FS_LOGIN_ATA = 76;
    public static final byte CMD_FS_SISE_ADV = 83;
    public static final byte CMD_FS_SISE_DATA = 67;
    public static final byte CMD_FS_SISE_UNADV = 66;
    public static final byte CMD_FS_TRACE = 54;
    public static final byte CMD_FS_TRANSACTION = 68;
    public static final byte CMD_FS_VERFILE = 90;
    public static final byte CMD_FS_VERINFO = 87;

    /**
     * Distinct int codes 0 to 4, kept as int rather than byte, unlike the neighbouring groups.
     */
    public static final int FS_DT_BLOCK = 3;
    public static final int FS_DT_SFID = 1;
    public static final int FS_DT_STRUCT = 0;
    public static final int FS_DT_TAB = 4;
    public static final int FS_DT_TFID = 2;

    public static final byte FS_ETX = 3;
    /**
     * Each FS_FLAG value is a single distinct bit: 8, 16, 32, 64, and -128, which is bit 0x80 held
     * as a signed byte. They can be combined with | and tested with &, but widening -128 to int
     * gives 0xFFFFFF80 unless it is masked with 0xFF.
     */
    public static final byte FS_FLAG_COMPRESSNO_USE = 32;
    public static final byte FS_FLAG_COMPRESS_USE = 64;
    public static final byte FS_FLAG_ELECTRO_FORCE = 8;
    public static final byte FS_FLAG_ENCRYPT_USE = -128;
    public static final byte FS_FLAG_PBK_USE = 16;
    /**
     * 1, 2 and 3 are the ASCII control codes SOH, STX and ETX.
     */
    public static final byte FS_SOH = 1;
    public static final byte FS_STX = 2;

    public static final byte PACKET_COMMAND_PUSH_ADV = 71;
    public static final byte PACKET_COMMAND_PUSH_DATA = 73;
    public static final byte PACKET_COMMAND_PUSH_UNADV = 72;
    public static final byte PACKET_COMMAND_RELEASEDATA = 70;
    public static final byte PACKET_COMMAND_SISE_ADV = 65;
    public static final byte PACKET_COMMAND_SISE_DATA = 68;
    public static final byte PACKET_COMMAND_SISE_REQ = 67;
    public static final byte PACKET_COMMAND_SISE_UNADV = 66;
    public static final byte PACKET_COMMAND_TRANSATION = 69;

    public static final int PACKET_POSTFIX_SIZE = 1;
    public static final int PACKET_PREFIX_SIZE = 3;

    public static final byte WM_FIRST_DATA = 70;
    public static final byte WM_LAST_DATA = 76;
    public static final byte WM_MID_DATA = 77;

    /**
     * 5 * 1024 = 5120 bytes.
     */
    public static final int MAX_PACKET_SIZE = 5*1024;
    public static final int SEND_MAX_PACKET_SIZE = 2046;

    public static class CFSTranHead
    {
        /**
         * Must equal the sum of the field widths below: 1+1+64+12+2+8+8+3+5+5+5+7+15+15+9 = 160.
         * Changing an array length without changing this shifts or breaks both setHeader and
         * getHeader.
         */
        public static final int TRAN_HEADER_SIZE = 160;

        public byte media;			// space CHAR:1
        public byte cont;			// '4' CHAR:1

        public byte[] contkey = new byte[64];		// space CHAR:64
        public byte[] feedback = new byte[12];		// space CHAR:12
        public byte[] filler = new byte[2];			// space CHAR:2

        public byte[] msglen = new byte[8];			// space CHAR:8
        public byte[] seqnum = new byte[8];			// space CHAR:8
        public byte[] srvnum = new byte[3];			// space CHAR:3
        public byte[] tranid = new byte[5];			// space CHAR:5
        public byte[] screencode = new byte[5];		// space CHAR:5
        public byte[] branchcode = new byte[5];		// space CHAR:5
        public byte[] custcode = new byte[7];		// space CHAR:7
        public byte[] sourceip1 = new byte[15];		// space CHAR:15
        public byte[] sourceip2 = new byte[15];		// space CHAR:15
        public byte[] reserved = new byte[9];		// space CHAR:9

        /**
         * On a fresh object, getHeader yields a space at byte 0, the character '4' at byte 1 and
         * 158 spaces after that.
         */
        public CFSTranHead()
        {
            media = ' ';
            cont = '4';

            Arrays.fill(contkey, (byte)' ');
            Arrays.fill(feedback, (byte)' ');
            Arrays.fill(filler, (byte)' ');

            Arrays.fill(msglen, (byte)' ');
            Arrays.fill(seqnum, (byte)' ');
            Arrays.fill(srvnum, (byte)' ');
            Arrays.fill(tranid, (byte)' ');
            Arrays.fill(screencode, (byte)' ');
            Arrays.fill(branchcode, (byte)' ');
            Arrays.fill(custcode, (byte)' ');
            Arrays.fill(sourceip1, (byte)' ');
            Arrays.fill(sourceip2, (byte)' ');
            Arrays.fill(reserved, (byte)' ');
        }

        /**
         * Copies fixed slices of buf into the existing field arrays: media at 0, cont at 1,
         * contkey 2-65, feedback 66-77, filler 78-79, msglen 80-87, seqnum 88-95, srvnum 96-98,
         * tranid 99-103, screencode 104-108, branchcode 109-113, custcode 114-120, sourceip1
         * 121-135, sourceip2 136-150, reserved 151-159. A buffer shorter than 160 bytes is ignored
         * without error and the old values stay. A longer one has only its first 160 bytes read. A
         * null buf throws NullPointerException at the length check.
         */
        public void setHeader(byte[] buf)
        {
            if (buf.length < TRAN_HEADER_SIZE)
                return;

            int offset = 0;

            media = buf[0];
            cont = buf[1];

            // The two single-byte fields occupy indexes 0 and 1, so the array slices start at 2.
            offset = 2;

            System.arraycopy(buf, offset, contkey, 0, contkey.length);
            offset += contkey.length;

            System.arraycopy(buf, offset, feedback, 0, feedback.length);
            offset += feedback.length;

            System.arraycopy(buf, offset, filler, 0, filler.length);
            offset += filler.length;

            System.arraycopy(buf, offset, msglen, 0, msglen.length);
            offset += msglen.length;

            System.arraycopy(buf, offset, seqnum, 0, seqnum.length);
            offset += seqnum.length;

            System.arraycopy(buf, offset, srvnum, 0, srvnum.length);
            offset += srvnum.length;

            System.arraycopy(buf, offset, tranid, 0, tranid.length);
            offset += tranid.length;

            System.arraycopy(buf, offset, screencode, 0, screencode.length);
            offset += screencode.length;

            System.arraycopy(buf, offset, branchcode, 0, branchcode.length);
            offset += branchcode.length;

            System.arraycopy(buf, offset, custcode, 0, custcode.length);
            offset += custcode.length;

            System.arraycopy(buf, offset, sourceip1, 0, sourceip1.length);
            offset += sourceip1.length;

            System.arraycopy(buf, offset, sourceip2, 0, sourceip2.length);
            offset += sourceip2.length;

            System.arraycopy(buf, offset, reserved, 0, reserved.length);
            offset += reserved.length;
        }

        /**
         * Allocates a new 160-byte array on every call and writes the fields at the same offsets
         * setHeader reads them from. Changing the returned array therefore does not touch this
         * object, and passing the result back to setHeader restores the same field values.
         */
        public byte[] getHeader()
        {
            byte[] buf = new byte[TRAN_HEADER_SIZE];
            int offset = 0;

            buf[0] = media;
            buf[1] = cont;

            offset = 2;

            // arraycopy throws IndexOutOfBoundsException if a public field array has been replaced
            // by a longer one that pushes the total past 160.
            System.arraycopy(contkey, 0, buf, offset, contkey.length);
            offset += contkey.length;

            System.arraycopy(feedback, 0, buf, offset, feedback.length);
            offset += feedback.length;

            System.arraycopy(filler, 0, buf, offset, filler.length);
            offset += filler.length;

            System.arraycopy(msglen, 0, buf, offset, msglen.length);
            offset += msglen.length;

            System.arraycopy(seqnum, 0, buf, offset, seqnum.length);
            offset += seqnum.length;

            System.arraycopy(srvnum, 0, buf, offset, srvnum.length);
            offset += srvnum.length;

            System.arraycopy(tranid, 0, buf, offset, tranid.length);
            offset += tranid.length;

            System.arraycopy(screencode, 0, buf, offset, screencode.length);
            offset += screencode.length;

            System.arraycopy(branchcode, 0, buf, offset, branchcode.length);
            offset += branchcode.length;

            System.arraycopy(custcode, 0, buf, offset, custcode.length);
            offset += custcode.length;

            System.arraycopy(sourceip1, 0, buf, offset, sourceip1.length);
            offset += sourceip1.length;

            System.arraycopy(sourceip2, 0, buf, offset, sourceip2.length);
            offset += sourceip2.length;

            System.arraycopy(reserved, 0, buf, offset, reserved.length);
            offset += reserved.length;

            return buf;
        }
}

    public static class CFSBaseHead
    {
        /**
         * 8+2+1+1+8+1+1+5+1+1+6+8+5 = 48.
         */
        public  static final int BASE_HEADER_SIZE = 48;

        public byte[] len = new byte[8];			// space CHAR:8
        public byte[] verno = new byte[2];			// space CHAR:2
        /**
         * encrypt and datamode default to the raw byte 0, not the character '0'. Every other field
         * starts as a printable character.
         */
        public byte encrypt;			// 0 CHAR:1
        public byte datamode;			// 0 CHAR:1

        public byte[] orglen = new byte[8];			// space CHAR:8
        public byte cmd;		    	// space CHAR:1
        public byte pos;			    // space CHAR:1

        public byte[] trcode = new byte[5];			// space CHAR:5
        public byte flag;				// space CHAR:1
        public byte proxyflag;			// space CHAR:1

        public byte[] mcode = new byte[6];			// space CHAR:6
        /**
         * rqid starts as eight '0' characters rather than spaces.
         */
        public byte[] rqid = new byte[8];			// fill '0' CHAR:8
        public byte[] filler = new byte[5];			// space CHAR:5

        public CFSBaseHead()
        {
            Arrays.fill(len, (byte)' ');
            Arrays.fill(verno, (byte)' ');
            encrypt = 0;
            datamode = 0;

            Arrays.fill(orglen, (byte)' ');
            cmd = ' ';
            pos = ' ';

            Arrays.fill(trcode, (byte)' ');
            flag = ' ';
            proxyflag = ' ';

            Arrays.fill(mcode, (byte)' ');
            Arrays.fill(rqid, (byte)'0');
            Arrays.fill(filler, (byte)' ');
        }

        /**
         * Follows the same contract as CFSTranHead.setHeader, but its length check uses the
         * literal 48, which has to stay equal to BASE_HEADER_SIZE. Layout: len 0-7, verno 8-9,
         * encrypt 10, datamode 11, orglen 12-19, cmd 20, pos 21, trcode 22-26, flag 27, proxyflag
         * 28, mcode 29-34, rqid 35-42, filler 43-47.
         */
        public void setHeader(byte[] buf)
        {
            if (buf.length < 48)
                return;

            int offset = 0;

            System.arraycopy(buf, offset, len, 0, len.length);
            offset += len.length;

            System.arraycopy(buf, offset, verno, 0, verno.length);
            offset += verno.length;

            // Single-byte fields use offset++, so the cursor moves by one per byte. After the 8 +
            // 2 bytes of len and verno, encrypt is read from index 10 and datamode from 11.
            encrypt = buf[offset++];
            datamode = buf[offset++];

            System.arraycopy(buf, offset, orglen, 0, orglen.length);
            offset += orglen.length;

            // cmd lands at index 20, after 12 + 8 bytes, and pos at 21.
            cmd = buf[offset++];
            pos = buf[offset++];

            System.arraycopy(buf, offset, trcode, 0, trcode.length);
            offset += trcode.length;

            flag = buf[offset++];
            proxyflag = buf[offset++];

            System.arraycopy(buf, offset, mcode, 0, mcode.length);
            offset += mcode.length;

            System.arraycopy(buf, offset, rqid, 0, rqid.length);
            offset += rqid.length;

            System.arraycopy(buf, offset, filler, 0, filler.length);
            offset += filler.length;
        }

        /**
         * Writes into a new 48-byte array in the same order setHeader reads. For a default object,
         * bytes 10 and 11 are 0x00, bytes 35-42 are '0', and every other byte is a space.
         */
        public byte[] getHeader()
        {
            byte[] buf = new byte[BASE_HEADER_SIZE];
            int offset = 0;

            System.arraycopy(len, 0, buf, offset, len.length);
            offset += len.length;

            System.arraycopy(verno, 0, buf, offset, verno.length);
            offset += verno.length;

            buf[offset++] = encrypt;
            buf[offset++] = datamode;

            System.arraycopy(orglen, 0, buf, offset, orglen.length);
            offset += orglen.length;

            // The single-byte writes must keep the same order as the reads in setHeader, or cmd
            // and pos swap places on a round trip.
            buf[offset++] = cmd;
            buf[offset++] = pos;

            System.arraycopy(trcode, 0, buf, offset, trcode.length);
            offset += trcode.length;

            buf[offset++] = flag;
            buf[offset++] = proxyflag;

            System.arraycopy(mcode, 0, buf, offset, mcode.length);
            offset += mcode.length;

            System.arraycopy(rqid, 0, buf, offset, rqid.length);
            offset += rqid.length;

            System.arraycopy(filler, 0, buf, offset, filler.length);
            offset += filler.length;

            return buf;
        }
    }

}
