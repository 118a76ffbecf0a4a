/*
 * Fixed-width byte layouts for the headers exchanged with a gateway, plus single-byte codes for
 * commands, result states, encryption, compression, key state and chained blocks. Each nested
 * header class keeps one public field per wire field and sets padding bytes in its constructor. It
 * also offers a matched pair of methods: setHeader copies bytes from offset 0 of a buffer into the
 * fields in wire order, and getHeader writes the same fields back, in the same order, into a new
 * array of the class's SIZE constant. The two methods walk separate local cursors, so their field
 * order must stay identical and the field widths must add up to the SIZE constant. No class here
 * reads or writes a stream; the headers are built and parsed purely as byte arrays.
 */
package com.valreza.corelib.net.packet.header;

import com.valreza.corelib.control.dragNdropList.OrderSettingItemList;
import com.valreza.corelib.net.http.HttpUrlConnection;
import com.valreza.corelib.net.TranRequest;
import com.valreza.corelib.shared.InterestManager.IntrItemInfo;

import java.util.Arrays;

/**
 * Every member is static, and the nested header classes share no state, so each header can be
 * built or parsed on its own.
 */
public class PacketDefine {

    /**
     * Five bytes, the same width as MCA_HEAD.total_len.
     */
    public static final int COMM_LENGTH_SIZE = 5; // 총길이 전문길이
    /**
     * A single byte, matching the one-byte code fields used throughout the headers below.
     */
    public static final int REAL_BCCODE_SIZE = 1; // 실시간 구분항목 구분코드
    /**
     * 5120 is 5 × 1024; SEND_MAX_PACKET_SIZE, 51200, is 50 × 1024, ten times this value.
     */
    public static final int MAX_PACKET_SIZE = 5120; //5k
    public static final int SEND_MAX_PACKET_SIZE = 51200; // 50k
    
    // 실시간 타입
	public static final String TR_REAL = "";

    // 유니크한 프로세스 식별자
    public final static byte COMMAND_SET_PUBKEY = 'Y';          // GATEWAY공개키 교환
    /**
     * Each command code is one ASCII character held as a byte, for example 'Y' is 0x59 and 'X' is
     * 0x58. The sixteen codes in this group are all distinct, but several reappear in other groups
     * below ('C', 'E', 'F', 'K'). A byte can therefore only be read correctly once it is known
     * which field it came from.
     */
    public final static byte COMMAND_SET_KEY = 'X';             // GATEWAY대칭키 설정
    public final static byte COMMAND_PUSH_ADV  = 'G';          // Savant Push Adv
    public final static byte COMMAND_PUSH_UNADV = 'H';         // Savant Push UnAdv
    public final static byte COMMAND_PUSH_DATA  = 'I';         // Savant Push Data
    /**
     * 'E' here and COMMAND_TRANSACTION 'T' are separate values with the same label, so a
     * comparison against one never matches the other.
     */
    public final static byte COMMAND_TRANSATION = 'E';      // Savant 트랜잭션
    public final static byte COMMAND_RELEASE_FUNC  = 'F';      // Release Func(F)
    /**
     * '8' and '9' are the characters 0x38 and 0x39, not the numbers 8 and 9; comparing against an
     * int 8 would not match.
     */
    public final static byte COMMAND_SISE_ADV = '8';          // DB시세 Adv
    public final static byte COMMAND_SISE_UNADV = '9';        // DB시세 UnAdv
    /**
     * 'C' is also the value of PACKETFLG_MID_DATA.
     */
    public final static byte COMMAND_SISE_REQ = 'C';          // DB시세 모드 변경 요청
    public final static byte COMMAND_SISE_DATA = 'D';         // DB시세 Data
    public final static byte COMMAND_TRANSACTION = 'T';      // Savant 트랜잭션
    public final static byte COMMAND_DREAM_SET_KEY = 'J';          // GATEWAY드림 전용 대칭키 설정
    /**
     * 'K' is also the value of PACKET_KEYFINAL_FLAG.
     */
    public static final byte COMMAND_SERVER_HELLO = 'K';         // UBIKEY 서버 Hello Packet
    public static final byte COMMAND_SERVER_ID = 'L';            // UBIKEY 서버 Id Packet (등록)
    public static final byte COMMAND_SERVER_PWD ='M';        // UBIKEY 서버 Pwd Packet (인증)

    /**
     * Result-state bytes use the digits '0' to '3' and the letters 'F' and 'S'.
     * PACKETFLG_RT_SYSTEMERROR shares '1' with PACKETFLG_ENCRYPT. PACKETFLG_RT_FAIL shares 'F'
     * with PACKETFLG_FIRST_DATA and COMMAND_RELEASE_FUNC. The field being inspected decides which
     * meaning applies.
     */
    public static final byte PACKETFLG_RT_DUMMY  = '3' ;
    public static final byte PACKETFLG_RT_NOMAL  = '0' ;        //1Byte:미패치
    public static final byte PACKETFLG_RT_SYSTEMERROR  = '1' ;   //1Byte:시스템 에러
    public static final byte PACKETFLG_RT_EXERROR  = '2' ;      //1Byte:EXEC ERROR
    public static final byte PACKETFLG_RT_FAIL     = 'F' ;      //1Byte:처리 유니트 내부에서 응답패킷 생성 오류
    public static final byte PACKETFLG_RT_SUCESS    = 'S' ;      //1Byte:성공
    /**
     * Encryption is marked with '1' in this group but with 'E' in PACKET_ENCRYPT_FLAG, so a check
     * must use the constant that belongs to the field being tested.
     */
    public static final byte PACKETFLG_ENCRYPT    = '1' ;      //1Byte:암호화
    /**
     * '@' is byte 0x40. MCA_HEAD.compress_flag starts as '0' (0x30), which does not equal this
     * value.
     */
    public static final byte PACKETFLG_COMPRESS    = '@' ;      //1Byte:압축

    /**
     * 'R' is 0x52 and appears nowhere else among these constants.
     */
    public final static byte PACKET_POLLING        = 'R';   // POLLING
    /**
     * '*' and 'K' form a pair, provisional then final; 'K' collides with COMMAND_SERVER_HELLO.
     */
    public final static byte PACKET_KEYFIX_FLAG        = '*';   //키잠정
    public final static byte PACKET_KEYFINAL_FLAG       = 'K';   //키고정
    public final static byte PACKET_ENCRYPT_FLAG       = 'E';
    /**
     * '0' (0x30) is the same byte MCA_HEAD's constructor puts in encrypt_flag, so a new MCA_HEAD
     * compares equal to PACKET_ENCRYPT_NONE.
     */
    public final static byte PACKET_ENCRYPT_NONE       = '0';
    
    /**
     * These continue the result digits, so '0' through '6' are all taken by result states in this
     * class.
     */
    public static final byte PACKETFLG_RT_COMMIT = '5';       // Safer 체결 Commit
    public static final byte PACKETFLG_RT_ROLLBACK = '4';       // Safer 체결 Rollback
    public static final byte PACKETFLG_RT_SKIP_GO = '6';       // 다음 스텝 Gogo
    
    /**
     * Unlike the character codes around them, these three are plain numbers: 40, 24 and 20
     * decimal, that is 0x28, 0x18 and 0x14.
     */
    public static final byte TR_FLAG_ELECTRO_SIGN_FULL = 40;       // 공동인증(풀서명-폼필요)
    public static final byte TR_FLAG_ELECTRO_SIGN_SIMPLE = 24;       // 공동인증(간편서명-폼미필요)
    public static final byte TR_FLAG_ELECTRO_SIGN_FIDO = 20;       // FIDO인증
    
    /**
     * By their labels, a chained message runs 'F', then any number of 'C', then 'E', while 'X' and
     * 'S' mark a block that is not part of a chain. 'F', 'C' and 'E' also occur as command or
     * result codes.
     */
    public static final byte PACKETFLG_FIRST_DATA	     	= 'F';   //chain data의 start
    public static final byte PACKETFLG_MID_DATA			= 'C';	//chain data의 중간
    public static final byte PACKETFLG_LAST_DATA            = 'E';	//chain data의 마지막
    public static final byte PACKETFLG_DONTCHAIN_DATA      = 'X';   //chain data가 아님
    public static final byte PACKETFLG_NONECHAIN_DATA      = 'S';   // chain data가 아닌 single normal block
    
    /**
     * Returns true for exactly two bytes, COMMAND_SISE_DATA 'D' (0x44) and COMMAND_PUSH_DATA 'I'
     * (0x49). Every other byte gives false, including the related registration commands '8', '9',
     * 'G' and 'H' and the mode request 'C'.
     */
    public static boolean isRealData(byte packetId) {
    	if(packetId == COMMAND_SISE_DATA || packetId == COMMAND_PUSH_DATA) {
    		return true;
    	}
    	
    	return false;
    }

    // client, gateway 공통
	public static final String MHEADER_M_RESERV_SECT = "";
	public static final String MHEADER_BRANCH_NO  = "";
	public static final String MHEADER_USR_SOC_NO  = "";
	public static final String MHEADER_RESV_AREA  = "";

	public static final String MHEADER_USR_ATTR  = "";
	public static final String MHEADER_PROC_ATTR  = "";
	public static final String MHEADER_OUTPUT_ATTR  = "";

	public static final String MHEADER_NO_ACK_MSG_SECT  = "";
	public static final String MHEADER_SVC_MEDIA_ATTR  = "";
	public static final String MHEADER_ACCOUNT_NO  = "";
	public static final String MHEADER_GEN_SECT  = "";
	public static final String MHEADER_MAP_NO  = "";
	public static final String MHEADER_ADD_NO  = "";
	public static final String MHEADER_ID_NO  = "";

	/**
	 * The OHEADER_ names follow the order of O_HEAD's fields from SvcSect through Gmsg. They skip
	 * WindowID, SeqNo, FuncID, GrpID, HostData, UserData and Filler.
	 */
	public static final String OHEADER_SVC_SECT  = "";
	public static final String OHEADER_SVR_ID  = "";
	public static final String OHEADER_NO_ACK  = "";
	public static final String OHEADER_MSG_ATTR  = "";
	public static final String OHEADER_MSG_COLOR  = "";
	public static final String OHEADER_MSG_SERVER  = "";
	public static final String OHEADER_MSG_TYPE  = "";
	public static final String OHEADER_MSG_NO  = "";
	public static final String OHEADER_ADD_MSG_ATTR  = "";
	public static final String OHEADER_PROC_ATTR  = "";
	public static final String OHEADER_PRINT_ATTR  = "";
	public static final String OHEADER_SCR_LOCK  = "";
	public static final String OHEADER_OUTPUT_ATTR  = "";
	public static final String OHEADER_USER_ID  = "";
	public static final String OHEADER_FILE_ID  = "";
	public static final String OHEADER_LINE_NO  = "";
	public static final String OHEADER_SEARCH_TIME  = "";
	public static final String OHEADER_GMSG  = "";

	/**
	 * A four-byte block of independent one-byte switches, read and written in the order
	 * packet_sect, comprsn_sect, encode_sect, header_sect.
	 */
	public static class COMM_HEAD {
		public final static int COMM_HEAD_SIZE  = 4;

		/**
		 * These default to 0x00, not the space (0x20) or '0' (0x30) padding used by the other
		 * headers, so a new COMM_HEAD serialises as four zero bytes.
		 */
		public byte   packet_sect	= 0x00;   /*1Byte: OFF:평문송수신, ON:암호송수신 */
		public byte   comprsn_sect	= 0x00;   /*1Byte: OFF:낭축전송,   ON:압축송수신 */
		public byte   encode_sect	= 0x00;   /*1Byte: OFF:암호화인증안함, ON:암호화인증함  */
		public byte   header_sect	= 0x00;   /*1Byte: OFF:HEADER전송,   ON:HADER미전송 */

		public COMM_HEAD ( ) {
		}

		/**
		 * Reads data[0] to data[3] into the four fields in declaration order; the header must
		 * start at index 0 of the buffer passed in.
		 */
		public void setHeader(byte[] data) {
			// A buffer shorter than four bytes is skipped without error, and the fields keep their
			// previous values. Bytes past the fourth are ignored. A null buffer throws
			// NullPointerException on the length check.
			if (data.length >= COMM_HEAD_SIZE) {
				int pos = 0;

				packet_sect = data[pos++];
				comprsn_sect = data[pos++];
				encode_sect = data[pos++];
				header_sect = data[pos++];
			}
		}

		/**
		 * Builds a new array on each call, so changing the result does not touch the fields.
		 * setHeader(getHeader()) restores the same four values.
		 */
		public byte [] getHeader() {
			byte []header = new byte[COMM_HEAD_SIZE]; // 4
			int pos = 0 ;

			header[pos++] = packet_sect ;
			header[pos++] = comprsn_sect ;
			header[pos++] = encode_sect ;
			header[pos++] = header_sect ;

			return header;
		}

		public void dump() {
		}

		@Override
		public String toString() {
			// Formats each byte with a pattern returned by the decoder helpers, alternating
			// between two helpers, and joins the four pieces in wire order. Each byte is passed as
			// a boxed Byte, so a pattern that does not accept an integer argument makes
			// String.format throw IllegalFormatException.
			return String.format(OrderSettingItemList.decryptString(""), packet_sect)
					+ String.format(TranRequest.decodeString(""), comprsn_sect)
					+ String.format(OrderSettingItemList.decryptString(""), encode_sect)
					+ String.format(TranRequest.decodeString(""), header_sect);
		}
    }


	/**
	 * A 110-byte message header made of 1 + 1 + 6 + 100 + 2 bytes.
	 */
	public static class MCA_MSG_HEAD {

		/**
		 * Offsets: msg_dis_type 0, msg_class 1, msg_cd 2–7, msg1 8–107, msg2_len 108–109.
		 */
		public final static int MCA_MSG_HEAD_SIZE  = 110;

		public byte msg_dis_type;	/* 메시지구분   1 Byte */
		public byte msg_class;		/* 메시지분류   1 Byte */
		public byte[] msg_cd = new byte[6];		/* 시스템응답코드    6 Byte */
		public byte[] msg1   = new byte[100];		/* 메시지1           100 Byte */
		public byte[] msg2_len = new byte[2];		/* 메시지2길이       2 Byte */

		/**
		 * Fills every field with 0x20, the ASCII space, so a new header serialises as 110 spaces.
		 */
		public MCA_MSG_HEAD ( ) {
			Arrays.fill(msg_cd, (byte) 0x20);
			Arrays.fill(msg1, (byte) 0x20);
			Arrays.fill(msg2_len, (byte) 0x20);

			msg_dis_type = 0x20;
			msg_class = 0x20;
		}

		/**
		 * Copies into the existing field arrays, so each array must keep its declared length. If
		 * msg1 were replaced by a shorter array, msg2_len would be read from the wrong offset.
		 */
		public void setHeader(byte[] data) {
			// A buffer shorter than 110 bytes is ignored and earlier values stay. Only the first
			// 110 bytes of a longer buffer are read.
			if (data.length >= MCA_MSG_HEAD_SIZE) {
				int pos = 0;

				msg_dis_type = data[pos++];
				msg_class = data[pos++];
				System.arraycopy(data, pos, msg_cd, 0, msg_cd.length);
				pos += msg_cd.length;

				System.arraycopy(data, pos, msg1, 0, msg1.length);
				pos += msg1.length;

				System.arraycopy(data, pos, msg2_len, 0, msg2_len.length);
				// pos ends at 110, equal to MCA_MSG_HEAD_SIZE. Adding a field here means raising
				// that constant by the field's width as well.
				pos += msg2_len.length;
			}
		}

		/**
		 * Writes the fields at the offsets listed above into a new 110-byte array. A field array
		 * longer than declared makes arraycopy throw IndexOutOfBoundsException once pos plus its
		 * length passes 110.
		 */
		public byte [] getHeader() {
			byte []header = new byte[MCA_MSG_HEAD_SIZE]; // 110
			int pos = 0 ;

			header[pos++] = msg_dis_type ;
			header[pos++] = msg_class ;

			System.arraycopy(msg_cd, 0, header, pos, msg_cd.length);
			pos += msg_cd.length;

			System.arraycopy(msg1, 0, header, pos, msg1.length);
			pos += msg1.length;

			System.arraycopy(msg2_len, 0, header, pos, msg2_len.length);
			pos += msg2_len.length;

			return header;
		}

    }

	/**
	 * MCA 접속 HEADER
	 * Part1 :   Header 공통 설정 영역(161바이트)
	 * */
	public static class MCA_HEAD
	{
		/**
		 * 161 is the sum of the 30 field widths below. Offsets: total_len 0–4, header_len 5–6,
		 * tr_type 7, version 8–10, the five one-byte flags 11–15, frame_cnt 16–17, org_packet_len
		 * 18–21, tr_id 22–33, scr_no 34–41, gt_uid 42–73, win_handle 74–81.
		 */
		public final static int MCA_HEAD_SIZE  = 161;

	    public byte[]   total_len 		= new byte[5];		/* 전문총길이       5 Byte  공통헤드 이후의 전문길이*/
	    public byte[]   header_len		= new byte[2];		/* 헤더부길이       2 Byte */
	    public byte     tr_type 		;				    /* 전송타입         1 Byte */
	    public byte[]   version		    = new byte[3];		/* 버젼             3 Byte */
	    public byte     call_type		; 				    /* 전문발생구분     1 Byte */
	    public byte     interface_id	; 					/* 업무구분         1 Byte 0x20 */
	    public byte     encrypt_flag 	; 	   			    /* 암호여부         1 Byte */
	    public byte     compress_flag	; 				    /* 압축여부         1 Byte */
	    public byte     part_flag	    ; 				    /* 전문분할구분     1 Byte */
	    public byte[]   frame_cnt	    = new byte[2];		/* 전문분할수       2 Byte */
	    public byte[]   org_packet_len 	= new byte[4];		/* 원전문크기       4 Byte */
	    /**
	     * tr_id is the only array the constructor leaves unfilled, so a new MCA_HEAD carries 12
	     * zero bytes there from Java's default array contents.
	     */
	    public byte[]   tr_id			= new byte[12];		/* 전송ID           12 Byte */
	    public byte[]   scr_no			= new byte[8];		/* 화면번호         8 Byte */
	    public byte[]   gt_uid    		= new byte[32]; 	/* GATEWAY UID      32 Byte */
	    public byte[]   win_handle 		= new byte[8];		/* 윈도우 핸들값     8 Byte */
	    /**
	     * Second half of the offsets: lang_id 82, tr_sd 83–90, tr_st 91–99, rt_cd 100, tr_cont
	     * 101, mca_handle 102–109, io_length 110–111, filler 112–119, co_cd 120–122, media_cd1
	     * 123–124, seq_no 125–127, user_id 128–135, user_seq 136, pub_ip_address 137–148,
	     * priv_ip_address 149–160.
	     */
	    public byte     lang_id			; 					/* 언어 ID          1 Byte */
	    public byte[]   tr_sd		  	= new byte[8];		/* TR SEND DATE     8 Byte YYYYMMDD*/
	    public byte[]   tr_st			= new byte[9];		/* TR SEND Time     9 Byte HHMMSSmmm*/
	    public byte     rt_cd			; 					/* 응답코드         1 Byte */
	    public byte     tr_cont		; 					/* 연속구분         1 Byte */
	    public byte[]   mca_handle 		= new byte[8];		/* MCA 접속 HANDLE값  8 Byte */
	    public byte[]   io_length 	    = new byte[2];		/* OUT데이터길이      2 Byte */
	    public byte[]   filler 		    = new byte[8];		/* FILLER ...         8 Byte*/
	    public byte[]   co_cd			= new byte[3];		/* 회사코드           3 Byte */
	    public byte[]   media_cd1		= new byte[2];		/* 매체구분1          2 Byte */
	    public byte[]   seq_no			= new byte[3];		/* 매체내일련번호     3 Byte */
	    public byte[]   user_id  		= new byte[8]; 		/* 사용자 ID          8 Byte */
	    public byte     user_seq	    ;					/* 사용자 일련번호    1 Byte */
	    public byte[]   pub_ip_address   	= new byte[12];		/* PUBLIC IP 정보      12 BYTE */
	    public byte[]   priv_ip_address  	= new byte[12];		/* PRIVATE IP 정보      12 BYTE */

	    /**
	     * Uses three padding bytes. 0x30 ('0') goes into version, frame_cnt, scr_no, gt_uid,
	     * encrypt_flag and compress_flag. 0x00 goes into org_packet_len and lang_id. 0x20 (space)
	     * goes into the rest. For example, a new header's bytes 8–10 read "000" and bytes 18–21
	     * are four zero bytes.
	     */
	    public MCA_HEAD ( )
		{
			Arrays.fill(total_len, (byte) 0x20);
			Arrays.fill(header_len, (byte) 0x20);
			Arrays.fill(version, (byte) 0x30);
			Arrays.fill(frame_cnt, (byte) 0x30);
			Arrays.fill(org_packet_len, (byte) 0x00);
			Arrays.fill(scr_no, (byte) 0x30);
			Arrays.fill(gt_uid, (byte) 0x30);
			Arrays.fill(win_handle, (byte) 0x20);
			Arrays.fill(tr_sd, (byte) 0x20);
			Arrays.fill(tr_st, (byte) 0x20);
			Arrays.fill(mca_handle, (byte) 0x20);
			Arrays.fill(io_length, (byte) 0x20);
			Arrays.fill(filler, (byte) 0x20);
			Arrays.fill(co_cd, (byte) 0x20);
			Arrays.fill(media_cd1, (byte) 0x20);
			Arrays.fill(seq_no, (byte) 0x20);

			Arrays.fill(user_id, (byte) 0x20);

			Arrays.fill(pub_ip_address, (byte) 0x20);
			Arrays.fill(priv_ip_address, (byte) 0x20);

			tr_type = 0x20;
			user_seq = 0x20;
			call_type = 0x20;
			interface_id = 0x20;
			encrypt_flag = 0x30;
			compress_flag = 0x30;
			part_flag = 0x20;
			lang_id = 0x00;
			rt_cd = 0x20;
			tr_cont = 0x20;
		}

        /**
         * Parses the 161-byte layout from index 0, copying arrays into the existing field arrays
         * and assigning single bytes directly. A shorter buffer leaves every field unchanged, and
         * bytes beyond 161 are ignored.
         */
        public void setHeader(byte[] data) {
            if (data.length >= MCA_HEAD_SIZE) {
                int pos = 0;
                System.arraycopy(data, pos, total_len, 0, total_len.length);
                pos += total_len.length;
                System.arraycopy(data, pos, header_len, 0, header_len.length);
                pos += header_len.length;

                // Single-byte fields advance pos by one through the post-increment, while array
                // fields advance it by their length. The interleaving must match getHeader
                // exactly, or every later offset shifts.
                tr_type = data[pos++];
                System.arraycopy(data, pos, version, 0, version.length);
                pos += version.length;

                call_type = data[pos++];
                interface_id = data[pos++];
                encrypt_flag = data[pos++];
                compress_flag = data[pos++];
                part_flag = data[pos++];

                System.arraycopy(data, pos, frame_cnt, 0, frame_cnt.length);
                pos += frame_cnt.length;

                System.arraycopy(data, pos, org_packet_len, 0, org_packet_len.length);
                pos += org_packet_len.length;

                System.arraycopy(data, pos, tr_id, 0, tr_id.length);
                pos += tr_id.length;

                System.arraycopy(data, pos, scr_no, 0, scr_no.length);
                pos += scr_no.length;

                System.arraycopy(data, pos, gt_uid, 0, gt_uid.length);
                pos += gt_uid.length;

                System.arraycopy(data, pos, win_handle, 0, win_handle.length);
                pos += win_handle.length;

                // lang_id sits alone at offset 82, between win_handle and tr_sd.
                lang_id = data[pos++];

                System.arraycopy(data, pos, tr_sd, 0, tr_sd.length);
                pos += tr_sd.length;

                System.arraycopy(data, pos, tr_st, 0, tr_st.length);
                pos += tr_st.length;

                // rt_cd is offset 100 and tr_cont offset 101, read back to back.
                rt_cd = data[pos++];
                tr_cont = data[pos++];

                System.arraycopy(data, pos, mca_handle, 0, mca_handle.length);
                pos += mca_handle.length;

                System.arraycopy(data, pos, io_length, 0, io_length.length);
                pos += io_length.length;

                System.arraycopy(data, pos, filler, 0, filler.length);
                pos += filler.length;

                System.arraycopy(data, pos, co_cd, 0, co_cd.length);
                pos += co_cd.length;

                System.arraycopy(data, pos, media_cd1, 0, media_cd1.length);
                pos += media_cd1.length;

                System.arraycopy(data, pos, seq_no, 0, seq_no.length);
                pos += seq_no.length;

                System.arraycopy(data, pos, user_id, 0, user_id.length);
                pos += user_id.length;

                // user_seq is offset 136, between user_id and the two address fields.
                user_seq = data[pos++];

                System.arraycopy(data, pos, pub_ip_address, 0, pub_ip_address.length);
                pos += pub_ip_address.length;

                System.arraycopy(data, pos, priv_ip_address, 0, priv_ip_address.length);
                // pos ends at 161, equal to MCA_HEAD_SIZE, which confirms the widths add up.
                pos += priv_ip_address.length;
            }
        }

	    /**
	     * Serialises the fields into a new 161-byte array at the offsets read by setHeader. A
	     * header parsed from a buffer and written back reproduces its first 161 bytes.
	     */
	    public byte [] getHeader() {
	        byte [] header =  new byte[MCA_HEAD_SIZE];
	        int pos = 0 ;

	        System.arraycopy(total_len, 0, header, pos, total_len.length);
	        pos += total_len.length;

	        System.arraycopy(header_len, 0, header, pos, header_len.length);
	        pos += header_len.length;

	        // tr_type lands at offset 7, right after the five-byte total_len and the two-byte
	        // header_len.
	        header[pos++] = tr_type ;

	        System.arraycopy(version, 0, header, pos, version.length);
	        pos += version.length;

	        header[pos++] = call_type ;
	        header[pos++] = interface_id ;
	        header[pos++] = encrypt_flag ;
	        header[pos++] = compress_flag ;
	        header[pos++] = part_flag ;

	        System.arraycopy(frame_cnt, 0, header, pos, frame_cnt.length);
	        pos += frame_cnt.length;

	        System.arraycopy(org_packet_len, 0, header, pos, org_packet_len.length);
	        pos += org_packet_len.length;

	        System.arraycopy(tr_id, 0, header, pos, tr_id.length);
	        pos += tr_id.length;

	        System.arraycopy(scr_no, 0, header, pos, scr_no.length);
	        pos += scr_no.length;

	        System.arraycopy(gt_uid, 0, header, pos, gt_uid.length);
	        pos += gt_uid.length;

	        System.arraycopy(win_handle, 0, header, pos, win_handle.length);
	        pos += win_handle.length;

	        // Offset 82. tr_id, the unfilled array, was already written at 22–33 and goes out as
	        // zeros unless a caller sets it.
	        header[pos++] = lang_id ;

	        System.arraycopy(tr_sd, 0, header, pos, tr_sd.length);
	        pos += tr_sd.length;

	        System.arraycopy(tr_st, 0, header, pos, tr_st.length);
	        pos += tr_st.length;

	        header[pos++] = rt_cd ;
	        header[pos++] = tr_cont ;

	        System.arraycopy(mca_handle, 0, header, pos, mca_handle.length);
	        pos += mca_handle.length;

	        System.arraycopy(io_length, 0, header, pos, io_length.length);
	        pos += io_length.length;

	        System.arraycopy(filler, 0, header, pos, filler.length);
	        pos += filler.length;

	        System.arraycopy(co_cd, 0, header, pos, co_cd.length);
	        pos += co_cd.length;

	        System.arraycopy(media_cd1, 0, header, pos, media_cd1.length);
	        pos += media_cd1.length;

	        System.arraycopy(seq_no, 0, header, pos, seq_no.length);
	        pos += seq_no.length;

	        System.arraycopy(user_id, 0, header, pos, user_id.length);
	        pos += user_id.length;

	        header[pos++] = user_seq ;

	        System.arraycopy(pub_ip_address, 0, header, pos, pub_ip_address.length);
	        pos += pub_ip_address.length;

	        System.arraycopy(priv_ip_address, 0, header, pos, priv_ip_address.length);
	        pos += priv_ip_address.length;

	        return header;
	    }
	}

    /**
     * A 264-byte header whose first eight bytes (WindowID, SeqNo, FuncLstID) have the same widths
     * as the start of O_HEAD.
     */
    public static class M_HEAD {
        /**
         * Offsets: WindowID 0–3, SeqNo 4–5, FuncLstID 6–7, GroupID 8, SvcID 9, MapNo 10–14,
         * ProcAttr 15, OutputAttr 16, IdNo 17–24, NoAckMsgSect 25, SvcMediaAttr 26–27, ApPosSect
         * 28, ReSvcCd 29–36, HostDirectSect 37, AccountNo 38–50, MreservSect 51, PhoneNo 52–67,
         * Deviceid 68–107, IpAddr6 108–147.
         */
        public final static int M_HEAD_SIZE  = 264;

        public byte[] WindowID = new byte[4]; /*윈도우 ID*/ /* 4 */
        public byte[] SeqNo = new byte[2];                    /*화면 일련번호*/ /* 2 */
        public byte[] FuncLstID = new byte[2];            /*화면별 업무 구분*/ /* 2 */
        public byte GroupID;                    /*업무그룹 Group ID*/ /* 1 0x30 */
        public byte SvcID;                    /*서비스 ID*/ /* 1 0x20 */
        public byte[] MapNo = new byte[5];                    /*메뉴화면 구분번호*/ /* 5 */
        public byte ProcAttr;                    /*처리 대상 단말 속성*/ /* 1 */
        public byte OutputAttr;                /*사용자 단말에 대한 OUTPUT 속성*/ /* 1 */

        public byte[] IdNo = new byte[8];                        /*사용자 식별번호*/ /* 8 */
        public byte NoAckMsgSect;                /*No ACK Message 구분*/ /* 1 */
        public byte[] SvcMediaAttr = new byte[2];                /*이용 단말접속 매체*/ /* 2 */
        public byte ApPosSect;                /*거래이용 위치*/ /* 1 */
        public byte[] ReSvcCd = new byte[8];                    /*서비스코드*/ /* 8 */
        public byte HostDirectSect;                /*메시지 바이패스 여부*/ /* 1 */
        public byte[] AccountNo = new byte[13];                /*계좌번호*/ /* 13 */
        public byte MreservSect;                /*예약 구분*/ /* 1 */
        public byte[] PhoneNo = new byte[16];                /*전화번호*/ /* 16 */
        public byte[] Deviceid = new byte[40];                        /*단말 ID*/ /* 40 */

        public byte[] IpAddr6 = new byte[40];             /*IP 주소*/ /* 40 */
        /**
         * Offsets continue: KeyEncodeSect 148, KeyEncodeCnt 149–152, GenSect 153, UsrSocNo
         * 154–166, UsrAttr 167–169, BranchNo 170–172, ConSvrId 173–178, ConSvrSect 179–181,
         * HUserData 182–202, PUserData 203–222, GlobalId 223–254, BodyLen 255–260, Filler 261–263.
         */
        public byte KeyEncodeSect;            /*Key변환 구분*/ /* 1 0x30 */
        public byte[] KeyEncodeCnt = new byte[4];            /*Key변환 카운터값(GATEWAY)*/ /* 4 */
        public byte GenSect;                /*general information section*/ /* 1 */

        /**
         * Declared before UsrSocNo, but both setHeader and getHeader place UsrSocNo first. Wire
         * order comes from those methods, not from declaration order.
         */
        public byte[] UsrAttr = new byte[3];                    /*USER_ATTR: 사용자속성*/ /* 3 */

        public byte[] UsrSocNo = new byte[13];                /*불특정다수사용자개인식별 ID /사업자 번호*/ /* 13 */
        public byte[] BranchNo = new byte[3];                    /*지점번호*/ /* 3 */
        public byte[] ConSvrId = new byte[6];                    /*SERVER ID*/ /* 6 */
        public byte[] ConSvrSect = new byte[3];                /*SERVER 구분*/ /* 3 */
        public byte[] HUserData = new byte[21];                /*HOST 영역: 거래번호 등 내부에서필요한 정보*/ /* 21*/
        public byte[] PUserData = new byte[20];                /*USER정의 가능영역*/ /* 20*/
        public byte[] GlobalId = new byte[32];                /*GUID*/ /* 32*/
        public byte[] BodyLen = new byte[6];                  /*본문길이*/ /* 6 */
        public byte[] Filler = new byte[3];                   /*사용안함*/ /* 3 */

        public M_HEAD ( ) {
            // WindowID starts as four 0x00 bytes, while O_HEAD.WindowID starts as spaces, so new
            // instances of the two headers differ in their first four bytes.
            Arrays.fill(WindowID, (byte) 0x00);
            Arrays.fill(SeqNo, (byte) 0x20);
            Arrays.fill(FuncLstID, (byte) 0x20);
            // GroupID, KeyEncodeSect and the four KeyEncodeCnt bytes start as '0' (0x30); every
            // other field except WindowID starts as spaces.
            GroupID = 0x30;
            SvcID = 0x20;
            Arrays.fill(MapNo, (byte) 0x20);
            ProcAttr = 0x20;
            OutputAttr = 0x20;
            Arrays.fill(IdNo, (byte) 0x20);
            NoAckMsgSect = 0x20;
            Arrays.fill(SvcMediaAttr, (byte) 0x20);
            ApPosSect = 0x20;
            Arrays.fill(ReSvcCd, (byte) 0x20);
            HostDirectSect = 0x20;
            Arrays.fill(AccountNo, (byte) 0x20);
            MreservSect = 0x20;
            Arrays.fill(PhoneNo, (byte) 0x20);
            Arrays.fill(Deviceid, (byte) 0x20);
            Arrays.fill(IpAddr6, (byte) 0x20);
            KeyEncodeSect = 0x30;
            Arrays.fill(KeyEncodeCnt, (byte) 0x30);
            GenSect = 0x20;
            Arrays.fill(UsrSocNo, (byte) 0x20);
            Arrays.fill(UsrAttr, (byte) 0x20);
            Arrays.fill(BranchNo, (byte) 0x20);
            Arrays.fill(ConSvrId, (byte) 0x20);
            Arrays.fill(ConSvrSect, (byte) 0x20);
            Arrays.fill(HUserData, (byte) 0x20);
            Arrays.fill(PUserData, (byte) 0x20);
            Arrays.fill(GlobalId, (byte) 0x20);
            Arrays.fill(BodyLen, (byte) 0x20);
            Arrays.fill(Filler, (byte) 0x20);
        }

        /**
         * Parses the 264-byte layout from index 0 into the existing arrays. A buffer under 264
         * bytes leaves all fields as they were, and extra bytes are ignored.
         */
        public void setHeader(byte[] data) {
            if (data.length >= M_HEAD_SIZE) {
                int pos = 0;
                System.arraycopy(data, pos, WindowID, 0, WindowID.length);
                pos += WindowID.length;
                System.arraycopy(data, pos, SeqNo, 0, SeqNo.length);
                pos += SeqNo.length;
                System.arraycopy(data, pos, FuncLstID, 0, FuncLstID.length);
                pos += FuncLstID.length;
                GroupID = data[pos++];
                SvcID = data[pos++];
                System.arraycopy(data, pos, MapNo, 0, MapNo.length);
                pos += MapNo.length;
                ProcAttr = data[pos++];
                OutputAttr = data[pos++];
                System.arraycopy(data, pos, IdNo, 0, IdNo.length);
                pos += IdNo.length;
                NoAckMsgSect = data[pos++];
                System.arraycopy(data, pos, SvcMediaAttr, 0, SvcMediaAttr.length);
                pos += SvcMediaAttr.length;
                ApPosSect = data[pos++];
                System.arraycopy(data, pos, ReSvcCd, 0, ReSvcCd.length);
                pos += ReSvcCd.length;
                HostDirectSect = data[pos++];
                System.arraycopy(data, pos, AccountNo, 0, AccountNo.length);
                pos += AccountNo.length;
                MreservSect = data[pos++];
                System.arraycopy(data, pos, PhoneNo, 0, PhoneNo.length);
                pos += PhoneNo.length;
                System.arraycopy(data, pos, Deviceid, 0, Deviceid.length);
                pos += Deviceid.length;
                System.arraycopy(data, pos, IpAddr6, 0, IpAddr6.length);
                pos += IpAddr6.length;
                KeyEncodeSect = data[pos++];
                System.arraycopy(data, pos, KeyEncodeCnt, 0, KeyEncodeCnt.length);
                pos += KeyEncodeCnt.length;
                GenSect = data[pos++];
                // UsrSocNo (13 bytes) is read before UsrAttr (3 bytes), matching getHeader.
                System.arraycopy(data, pos, UsrSocNo, 0, UsrSocNo.length);
                pos += UsrSocNo.length;
                System.arraycopy(data, pos, UsrAttr, 0, UsrAttr.length);
                pos += UsrAttr.length;
                System.arraycopy(data, pos, BranchNo, 0, BranchNo.length);
                pos += BranchNo.length;
                System.arraycopy(data, pos, ConSvrId, 0, ConSvrId.length);
                pos += ConSvrId.length;
                System.arraycopy(data, pos, ConSvrSect, 0, ConSvrSect.length);
                pos += ConSvrSect.length;
                System.arraycopy(data, pos, HUserData, 0, HUserData.length);
                pos += HUserData.length;
                System.arraycopy(data, pos, PUserData, 0, PUserData.length);
                pos += PUserData.length;
                System.arraycopy(data, pos, GlobalId, 0, GlobalId.length);
                pos += GlobalId.length;
                // BodyLen occupies offsets 255–260, and the three Filler bytes close the header at
                // 263.
                System.arraycopy(data, pos, BodyLen, 0, BodyLen.length);
                pos += BodyLen.length;
                System.arraycopy(data, pos, Filler, 0, Filler.length);
                pos += Filler.length;
            }
        }

        /**
         * Writes all 32 fields into a new 264-byte array in the order setHeader reads them.
         */
        public byte [] getHeader() {
            byte []header = new byte[M_HEAD_SIZE]; // 264
            int pos = 0 ;

            System.arraycopy(WindowID, 0, header, pos, WindowID.length);
            pos += WindowID.length;

            System.arraycopy(SeqNo, 0, header, pos, SeqNo.length);
            pos += SeqNo.length;

            System.arraycopy(FuncLstID, 0, header, pos, FuncLstID.length);
            pos += FuncLstID.length;

            header[pos++] = GroupID ;
            header[pos++] = SvcID ;

            System.arraycopy(MapNo, 0, header, pos, MapNo.length);
            pos += MapNo.length;

            header[pos++] = ProcAttr;
            header[pos++] = OutputAttr;

            System.arraycopy(IdNo, 0, header, pos, IdNo.length);
            pos += IdNo.length;

            header[pos++] = NoAckMsgSect;

            System.arraycopy(SvcMediaAttr, 0, header, pos, SvcMediaAttr.length);
            pos += SvcMediaAttr.length;

            header[pos++] = ApPosSect;

            System.arraycopy(ReSvcCd, 0, header, pos, ReSvcCd.length);
            pos += ReSvcCd.length;

            header[pos++] = HostDirectSect;

            System.arraycopy(AccountNo, 0, header, pos, AccountNo.length);
            pos += AccountNo.length;

            header[pos++] = MreservSect;

            System.arraycopy(PhoneNo, 0, header, pos, PhoneNo.length);
            pos += PhoneNo.length;

            System.arraycopy(Deviceid, 0, header, pos, Deviceid.length);
            pos += Deviceid.length;

            System.arraycopy(IpAddr6, 0, header, pos, IpAddr6.length);
            pos += IpAddr6.length;

            header[pos++] = KeyEncodeSect;

            System.arraycopy(KeyEncodeCnt, 0, header, pos, KeyEncodeCnt.length);
            pos += KeyEncodeCnt.length;

            header[pos++] = GenSect;

            // Same UsrSocNo-then-UsrAttr order as setHeader; swapping only one side would move 16
            // bytes and break round trips.
            System.arraycopy(UsrSocNo, 0, header, pos, UsrSocNo.length);
            pos += UsrSocNo.length;

            System.arraycopy(UsrAttr, 0, header, pos, UsrAttr.length);
            pos += UsrAttr.length;

            System.arraycopy(BranchNo, 0, header, pos, BranchNo.length);
            pos += BranchNo.length;

            System.arraycopy(ConSvrId, 0, header, pos, ConSvrId.length);
            pos += ConSvrId.length;

            System.arraycopy(ConSvrSect, 0, header, pos, ConSvrSect.length);
            pos += ConSvrSect.length;

            System.arraycopy(HUserData, 0, header, pos, HUserData.length);
            pos += HUserData.length;

            System.arraycopy(PUserData, 0, header, pos, PUserData.length);
            pos += PUserData.length;

            System.arraycopy(GlobalId, 0, header, pos, GlobalId.length);
            pos += GlobalId.length;

            System.arraycopy(BodyLen, 0, header, pos, BodyLen.length);
            pos += BodyLen.length;

            System.arraycopy(Filler, 0, header, pos, Filler.length);
            pos += Filler.length;

            return header;
        }
    }

	/**
	 * OBus 접속정보 HEADER
	 * Part2 : Body 전송 Header 영역(426바이트)
	 **/
    public static class O_HEAD {
        /**
         * 426 is the sum of the field widths. Offsets: WindowID 0–3, SeqNo 4–5, FuncID 6–7, GrpID
         * 8, SvcSect 9, SvrID 10–17, NoAck 18, MsgAttr 19, MsgColor 20, MsgServer 21, MsgType 22,
         * MsgNo 23–27, AddMsgAttr 28 and then one byte each up to OutputAttr at 32.
         */
        public final static int O_HEAD_SIZE  = 426;
        public byte[] WindowID = new byte[4]; /*윈도우 ID*/  /* 4 */
        public byte[] SeqNo = new byte[2]; 					/*화면 일련번호*/  /* 2 */
        public byte[] FuncID = new byte[2]; 		        /*화면별 업무 구분*/  /* 2 */
        public byte GrpID;                        /*업무그룹 Group ID*/  /* 1 0x20 */
        public byte SvcSect;                        /*서비스 구분*/  /* 1 0x20 */
        public byte[] SvrID = new byte[8]; 		            /*SVR_ID*/  /* 8 */
        public byte NoAck;                        /*No ACK Message 구분*/  /* 1 0x20 */
        public byte MsgAttr;                        /*INPUT 처리 속성 (HEX)*/  /* 1 0x20 */
        public byte MsgColor;                        /*응답 MESSAGE 처리 속성. 특수문자 여부 (HEX)*/  /* 1 0x20 */
        public byte MsgServer;                        /*응답 MESSAGE LINE 번호(HEX)*/  /* 1 0x20 */
        public byte MsgType;                        /*내부시스템 응답코드*/  /* 1 0x20 */
        public byte[] MsgNo = new byte[5]; 					/*내부시스템 응답코드 - 5 Byte*/  /* 5 */
        public byte AddMsgAttr;            /*MESSAGE NO 처리 속성*/  /* 1 0x20 */
        public byte ProAttr;                        /*사용안함*/  /* 1 0x20 */
        public byte PrintAttr;                        /*프린트 속성*/  /* 1 0x20 */
        public byte SvrLock;                        /*SCREEN LOCK여부*/  /* 1 0x20 */
        public byte OutputAttr;                        /*OUTPUT ATTR*/  /* 1 0x20 */
        /**
         * Offsets continue: UserID 33–40, FileID 41–48, LineNo 49–55, SearchTime 56–69, HostData
         * 70–90, UserData 91–110, Gmsg 111–410, Filler 411–425.
         */
        public byte[] UserID = new byte[8]; 				/*Sign on ID*/  /* 8 */
        public byte[] FileID = new byte[8]; 				/*사용안함*/  /* 8 */
        public byte[] LineNo = new byte[7]; 				/*GATEWAY SESSION NO*/  /* 7 */
        public byte[] SearchTime = new byte[14]; 			/*MESSAGE 전송 SERVER 시간, YYYYMMDDHHMMSS */  /* 14 */
        public byte[] HostData = new byte[21]; 			    /*호스트 전용영역*/  /* 21*/
        public byte[] UserData = new byte[20]; 				/*USER 정의영역*/  /* 20*/
        /**
         * At 300 bytes, Gmsg is over two thirds of the header.
         */
        public byte[] Gmsg = new byte[300]; 				/*GATEWAY 메시지*/  /* 300*/
        public byte[] Filler = new byte[15]; 				/*사용안함*/  /* 15 */

        /**
         * Every field starts as 0x20, so a new O_HEAD serialises as 426 spaces.
         */
        public O_HEAD() {
            Arrays.fill(WindowID, (byte) 0x20);
            Arrays.fill(SeqNo, (byte) 0x20);
            Arrays.fill(FuncID, (byte) 0x20);
            GrpID = 0x20;
            SvcSect = 0x20;
            Arrays.fill(SvrID, (byte) 0x20);
            NoAck = 0x20;
            MsgAttr = 0x20;
            MsgColor = 0x20;
            MsgServer = 0x20;
            MsgType = 0x20;
            Arrays.fill(MsgNo, (byte) 0x20);
            AddMsgAttr = 0x20;
            ProAttr = 0x20;
            PrintAttr = 0x20;
            SvrLock = 0x20;
            OutputAttr = 0x20;

            Arrays.fill(UserID, (byte) 0x20);
            Arrays.fill(FileID, (byte) 0x20);
            Arrays.fill(LineNo, (byte) 0x20);
            Arrays.fill(SearchTime, (byte) 0x20);
            Arrays.fill(HostData, (byte) 0x20);
            Arrays.fill(UserData, (byte) 0x20);
            Arrays.fill(Gmsg, (byte) 0x20);
            Arrays.fill(Filler, (byte) 0x20);
        }

        /**
         * Parses the 426-byte layout from index 0. A shorter buffer is skipped and fields keep
         * their values; bytes past 426 are ignored.
         */
        public void setHeader(byte[] data) {
            if (data.length >= O_HEAD_SIZE) {
                int pos = 0;
                System.arraycopy(data, pos, WindowID, 0, WindowID.length);
                pos += WindowID.length;
                System.arraycopy(data, pos, SeqNo, 0, SeqNo.length);
                pos += SeqNo.length;
                System.arraycopy(data, pos, FuncID, 0, FuncID.length);
                pos += FuncID.length;
                GrpID = data[pos++];
                SvcSect = data[pos++];
                System.arraycopy(data, pos, SvrID, 0, SvrID.length);
                pos += SvrID.length;
                NoAck = data[pos++];
                MsgAttr = data[pos++];
                MsgColor = data[pos++];
                MsgServer = data[pos++];
                MsgType = data[pos++];
                System.arraycopy(data, pos, MsgNo, 0, MsgNo.length);
                pos += MsgNo.length;
                AddMsgAttr = data[pos++];
                ProAttr = data[pos++];
                PrintAttr = data[pos++];
                SvrLock = data[pos++];
                OutputAttr = data[pos++];
                System.arraycopy(data, pos, UserID, 0, UserID.length);
                pos += UserID.length;
                System.arraycopy(data, pos, FileID, 0, FileID.length);
                pos += FileID.length;
                System.arraycopy(data, pos, LineNo, 0, LineNo.length);
                pos += LineNo.length;
                System.arraycopy(data, pos, SearchTime, 0, SearchTime.length);
                pos += SearchTime.length;
                System.arraycopy(data, pos, HostData, 0, HostData.length);
                pos += HostData.length;
                System.arraycopy(data, pos, UserData, 0, UserData.length);
                pos += UserData.length;
                System.arraycopy(data, pos, Gmsg, 0, Gmsg.length);
                pos += Gmsg.length;
                System.arraycopy(data, pos, Filler, 0, Filler.length);
                pos += Filler.length;
            }
        }

        /**
         * Writes the fields into a new 426-byte array in the same order as setHeader, so
         * setHeader(getHeader()) restores every field.
         */
        public byte [] getHeader() {
            byte []header = new byte[O_HEAD_SIZE]; // 426
            int pos = 0 ;

            System.arraycopy(WindowID, 0, header, pos, WindowID.length);
            pos += WindowID.length;
            System.arraycopy(SeqNo, 0, header, pos, SeqNo.length);
            pos += SeqNo.length;
            System.arraycopy(FuncID, 0, header, pos, FuncID.length);
            pos += FuncID.length;
            header[pos++] = GrpID;
            header[pos++] = SvcSect;
            System.arraycopy(SvrID, 0, header, pos, SvrID.length);
            pos += SvrID.length;
            header[pos++] = NoAck;
            header[pos++] = MsgAttr;
            header[pos++] = MsgColor;
            header[pos++] = MsgServer;
            header[pos++] = MsgType;
            System.arraycopy(MsgNo, 0, header, pos, MsgNo.length);
            pos += MsgNo.length;
            header[pos++] = AddMsgAttr;
            header[pos++] = ProAttr;
            header[pos++] = PrintAttr;
            header[pos++] = SvrLock;
            header[pos++] = OutputAttr;
            System.arraycopy(UserID, 0, header, pos, UserID.length);
            pos += UserID.length;
            System.arraycopy(FileID, 0, header, pos, FileID.length);
            pos += FileID.length;
            System.arraycopy(LineNo, 0, header, pos, LineNo.length);
            pos += LineNo.length;
            System.arraycopy(SearchTime, 0, header, pos, SearchTime.length);
            pos += SearchTime.length;
            System.arraycopy(HostData, 0, header, pos, HostData.length);
            pos += HostData.length;
            System.arraycopy(UserData, 0, header, pos, UserData.length);
            pos += UserData.length;
            System.arraycopy(Gmsg, 0, header, pos, Gmsg.length);
            pos += Gmsg.length;
            System.arraycopy(Filler, 0, header, pos, Filler.length);
            pos += Filler.length;

            return header;
        }

        @Override
        public String toString() {
            // Appends one formatted piece per field, in wire order, using patterns from the
            // decoder helpers. Byte arrays are first turned into text with new String(bytes,
            // charsetName), which throws UnsupportedEncodingException for an unknown charset name.
            StringBuilder str = new StringBuilder();
            try {
                str.append(String.format(HttpUrlConnection.decodeString(""), new String(WindowID, IntrItemInfo.decodeString(""))));
                str.append(String.format(HttpUrlConnection.decodeString(""), new String(SeqNo, IntrItemInfo.decodeString(""))));
                str.append(String.format(HttpUrlConnection.decodeString(""), new String(FuncID, IntrItemInfo.decodeString(""))));
                // Single-byte fields are passed as boxed Byte values, not converted to text, so
                // their pattern must accept an integer argument.
                str.append(String.format(HttpUrlConnection.decodeString(""), GrpID));
                str.append(String.format(IntrItemInfo.decodeString(""), SvcSect ));
                str.append(String.format(HttpUrlConnection.decodeString(""), new String(SvrID, IntrItemInfo.decodeString(""))));
                str.append(String.format(HttpUrlConnection.decodeString(""), NoAck));
                str.append(String.format(IntrItemInfo.decodeString(""), MsgAttr));
                str.append(String.format(HttpUrlConnection.decodeString(""), MsgColor));
                str.append(String.format(IntrItemInfo.decodeString(""), MsgServer));
                str.append(String.format(HttpUrlConnection.decodeString(""), MsgType));
                str.append(String.format(IntrItemInfo.decodeString(""), new String(MsgNo, HttpUrlConnection.decodeString(""))));
                str.append(String.format(IntrItemInfo.decodeString(""), AddMsgAttr));
                str.append(String.format(HttpUrlConnection.decodeString(""), ProAttr));
                str.append(String.format(IntrItemInfo.decodeString(""), PrintAttr));
                str.append(String.format(HttpUrlConnection.decodeString(""), SvrLock));
                str.append(String.format(IntrItemInfo.decodeString(""), OutputAttr));
                str.append(String.format(HttpUrlConnection.decodeString(""), new String(UserID), IntrItemInfo.decodeString("")));
                str.append(String.format(HttpUrlConnection.decodeString(""), new String(FileID, IntrItemInfo.decodeString(""))));
                str.append(String.format(HttpUrlConnection.decodeString(""), new String(LineNo, IntrItemInfo.decodeString(""))));
                str.append(String.format(HttpUrlConnection.decodeString(""), new String(SearchTime, IntrItemInfo.decodeString(""))));
                str.append(String.format(HttpUrlConnection.decodeString(""), new String(HostData, IntrItemInfo.decodeString(""))));
                str.append(String.format(HttpUrlConnection.decodeString(""), new String(UserData, IntrItemInfo.decodeString(""))));
				str.append(String.format(HttpUrlConnection.decodeString(""), new String(Gmsg, IntrItemInfo.decodeString(""))));
				str.append(String.format(HttpUrlConnection.decodeString(""), new String(Filler, IntrItemInfo.decodeString(""))));
            } catch (Exception e) {
                // Any exception from formatting or charset decoding is printed here. The method
                // then returns whatever was appended before the failure, so a caller can receive a
                // partial dump instead of an exception.
                e.printStackTrace();
            }

            return str.toString() ;
        }
    }

}
