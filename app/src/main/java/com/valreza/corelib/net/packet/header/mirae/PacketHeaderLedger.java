/*
 * Maps a fixed-width ledger packet header to public fields and back: it reads the fields from a
 * PacketBuilder when a header arrives, and writes them into one for sending. The constructor that
 * takes a builder parses at once, so the builder must sit at the start of the header. Reading and
 * writing share the leading 148 bytes, up to the spare area. After that, the writer emits address,
 * terminal and key-encoding fields, while the reader takes return-code, message and extension
 * fields, so the two layouts differ. toString joins every field through format patterns taken from
 * decoding helpers.
 */
package com.valreza.corelib.net.packet.header.mirae;

import com.valreza.corelib.control.grid.GridInfoStateComp;
import com.valreza.corelib.net.XmlTreeWalker;
import com.lanvatix.engine.net.packet.header.PacketHeader;
import com.lanvatix.engine.net.util.PacketBuilder;

public class PacketHeaderLedger extends PacketHeader {

	/**
	 * Size of the outgoing header: the widths written by getPacketBuilder(PacketBuilder) add up to
	 * 148 + 114 + 10 = 272, so a builder allocated from this constant is filled exactly.
	 */
	public static final int HEADER_LENGTH = 272;
	// 총 272바이트
	public String m_strEye_catch = "";
	public String m_strCmprs_tcd = "";
	public String m_strEnc_tcd = "";
	public String m_strRqrs_tcd = "";
	public String m_strSys_lnk_tcd = " ";
	
	public String m_strBiz_sys_tcd = "";
	public String m_strBiz_sys_seq = "";
	public String m_strTr_cm_sbj = "";
	/**
	 * Holds four bytes as text; it is read and written with a width of 4.
	 */
	public String m_nTr_year = " ";
	public String m_strGuid = " ";
	/**
	 * The only numeric field in the shared part, read and written as a one-byte integer through
	 * getInt/setInt rather than as text.
	 */
	public int m_nLink_seq = 0;
	
	public String m_strChnl_cd = "";
	public String m_strTr_gb = "";
	public String m_strSvc_id = " ";
	public String m_strObj_io_ver = " ";
	public String m_strScm_no = " ";
	public String m_strObject_id = " ";
	
	public String m_strScrn_oprt_tcd = "";
	public String m_strAc_pwd_skip_yn = " ";
	public String m_strMedia = " ";
	public String m_strLang_cd = "";
	public String m_strUser_tcd = "";
	public String m_strDept_id = " ";
	public String m_strUser_id = " ";
	public String m_strSchema_tcd = " ";
	public String m_strOput_mda_tcd = " ";
	public String m_strRec_no = " ";
	public String m_strGroup_id = " ";

	// 34 바이트	Spare
	public String m_strResv_area = " ";
	
	// 32 바이트
	public String m_strPblc_ip_addr = " ";
	
	// 32 바이트
	public String m_strPrvt_ip_addr = " ";

	// 40 바이트
	public String m_strMac_addr = " ";
		
	// 10 바이트
	public String m_strTmnl_os_tcd = "";
	/**
	 * Written with width 8 after the two-byte OS code, which gives the 10 bytes noted above.
	 */
	public String m_strTmnl_os_ver = " ";

	// 10 바이트
	public String m_strKeyEncode_sect = " ";
	/**
	 * Written with width 6, after the one-byte section and a fixed blank byte.
	 */
	public String m_strKeyEncode_len = " ";
	public String m_strKeyEncode_cnt = " ";

	/**
	 * Fields from here down are filled only by setPacketBuilder; getPacketBuilder never writes
	 * them, so they carry what was received.
	 */
	public String m_strRtn_code = " ";
	public String m_strSvc_io_ver = " ";
	public String m_strConti_flag = " ";
	public String m_strMsg_type = " ";
	public String m_strMsg_cd = " ";
	public String m_strMsg_cn = " ";
	public String m_strSrm_nm = " ";
	public int m_nLine_no = 0;
	
	/**
	 * Read from a three-byte field and then used as the width of the next read.
	 */
	public int m_nExt_msg_len = 0;
	public String m_strExt_msg_cn = " ";
	

	/**
	 * Builds a header for sending; fields keep their defaults until the caller assigns them.
	 */
	public PacketHeaderLedger() {
		super();
		m_nHeaderSize = HEADER_LENGTH;
	}

	/**
	 * Parses straight away, so pb must be positioned at the first header byte because
	 * setPacketBuilder consumes the fields in sequence.
	 */
	public PacketHeaderLedger(PacketBuilder packetbuild) {
		super();
		
		m_nHeaderSize = HEADER_LENGTH;
		setPacketBuilder(packetbuild);
	}
	
	public void setServiceName(String strSvc){
		this.m_strRqrs_tcd = "";
	}
	
	// 소켓에서 헤더를 받음
	@Override
	public void setPacketBuilder(PacketBuilder pb) {
		
		// Fields are read in fixed order and width: 148 bytes through the spare area, then 169
		// bytes of return code, version, flags, message code, 100-byte message, 50-byte name and
		// 6-byte line number, then a 3-byte length and that many extension bytes, so a received
		// header spans 320 bytes plus the extension length.
		m_strEye_catch			= pb.getStringNE(1);
		m_strCmprs_tcd 			= pb.getStringNE(1);
		m_strEnc_tcd 			= pb.getStringNE(1);
		m_strRqrs_tcd 			= pb.getStringNE(1);	// rqrs_tcd
		m_strSys_lnk_tcd 		= pb.getStringNE(1);
		m_strBiz_sys_tcd 		= pb.getStringNE(1);
		m_strBiz_sys_seq 		= pb.getStringNE(1);
		m_strTr_cm_sbj 			= pb.getStringNE(1);
		m_nTr_year 				= pb.getStringNE(4);
		m_strGuid 				= pb.getStringNE(32);
		m_nLink_seq 			= pb.getInt(1);
			
		m_strChnl_cd 			= pb.getStringNE(3);
		m_strTr_gb 				= pb.getStringNE(1);
		m_strSvc_id 			= pb.getStringNE(10);
		m_strObj_io_ver 		= pb.getStringNE(4);
		m_strScm_no 			= pb.getStringNE(5);
		m_strObject_id 			= pb.getStringNE(16);
		
		m_strScrn_oprt_tcd		= pb.getStringNE(1);
		m_strAc_pwd_skip_yn		= pb.getStringNE(1);
		m_strMedia				= pb.getStringNE(2);		//매체코드
		m_strLang_cd			= pb.getStringNE(1);
		m_strUser_tcd			= pb.getStringNE(1);
		m_strDept_id			= pb.getStringNE(6);
		m_strUser_id			= pb.getStringNE(12);
		m_strSchema_tcd			= pb.getStringNE(1);
		m_strOput_mda_tcd		= pb.getStringNE(1);
		m_strRec_no				= pb.getStringNE(3);	// rec_no
		m_strGroup_id			= pb.getStringNE(1);
		m_strResv_area			= pb.getStringNE(34);	// Spare
		
		m_strRtn_code			= pb.getStringNE(1); 
		m_strSvc_io_ver			= pb.getStringNE(4); 
		m_strConti_flag			= pb.getStringNE(1); 
		m_strMsg_type			= pb.getStringNE(1); 
		m_strMsg_cd				= pb.getStringNE(6); 
		m_strMsg_cn				= pb.getStringNE(100); 
		m_strSrm_nm				= pb.getStringNE(50); 
		m_nLine_no				= pb.getInt(6); 
		
		// The length has to be read before the extension text because it sets that read's width;
		// for example, a length field of 25 makes the next call take 25 bytes into
		// m_strExt_msg_cn.
		m_nExt_msg_len 			= pb.getInt(3); 
		m_strExt_msg_cn 		= pb.getStringNE(m_nExt_msg_len); 
	}

	// 소켓으로 전송하기 위해서 데이터를 만듬
	@Override
	public PacketBuilder getPacketBuilder() {
		// Allocated at HEADER_LENGTH, which matches the 272 bytes the overload writes.
		PacketBuilder pb = new PacketBuilder(HEADER_LENGTH);
		getPacketBuilder(pb);
		return pb;
	}
	
	@Override
	public void getPacketBuilder(PacketBuilder pb) {

		// Up to the 34-byte spare area, this writes the same order and widths that
		// setPacketBuilder reads; any reordering must be matched on the receiving side or every
		// later field shifts.
		pb.setStringNE(m_strEye_catch, 1);
		pb.setStringNE(m_strCmprs_tcd, 1);
		pb.setStringNE(m_strEnc_tcd, 1);
		pb.setStringNE(m_strRqrs_tcd, 1);
		pb.setStringNE(m_strSys_lnk_tcd, 1);
		pb.setStringNE(m_strBiz_sys_tcd, 1);
		pb.setStringNE(m_strBiz_sys_seq, 1);
		pb.setStringNE(m_strTr_cm_sbj, 1);
		pb.setStringNE(m_nTr_year, 4);
		pb.setStringNE(m_strGuid, 32);
		pb.setInt(m_nLink_seq, 1);
		
		pb.setStringNE(m_strChnl_cd, 3);
		pb.setStringNE(m_strTr_gb, 1);
		pb.setStringNE(m_strSvc_id, 10);
		pb.setStringNE(m_strObj_io_ver, 4);
		pb.setStringNE(m_strScm_no, 5);
		pb.setStringNE(m_strObject_id, 16);
		
		pb.setStringNE(m_strScrn_oprt_tcd, 1);
		pb.setStringNE(m_strAc_pwd_skip_yn, 1);
		pb.setStringNE(m_strMedia, 2);
		pb.setStringNE(m_strLang_cd, 1);
		pb.setStringNE(m_strUser_tcd, 1);
		pb.setStringNE(m_strDept_id, 6);
		pb.setStringNE(m_strUser_id, 12);
		pb.setStringNE(m_strSchema_tcd, 1);
		pb.setStringNE(m_strOput_mda_tcd, 1);
		pb.setStringNE(m_strRec_no, 3);
		pb.setStringNE(m_strGroup_id, 1);
		pb.setStringNE(m_strResv_area, 34);
		
		// From here the layout departs from the read side: public IP 32, private IP 32, MAC 40, OS
		// code 2 and OS version 8 bytes, 114 in all.
		pb.setStringNE(m_strPblc_ip_addr, 32);
		pb.setStringNE(m_strPrvt_ip_addr, 32);
		pb.setStringNE(m_strMac_addr, 40);
		pb.setStringNE(m_strTmnl_os_tcd, 2);
		pb.setStringNE(m_strTmnl_os_ver, 8);
		
		pb.setStringNE(m_strKeyEncode_sect, 1);
		// A fixed blank byte between the key-encode section and its length, completing the 1 + 1 +
		// 6 + 2 = 10-byte key-encode block.
		pb.setStringNE(" ", 1);
		pb.setStringNE(m_strKeyEncode_len, 6);
		pb.setStringNE(m_strKeyEncode_cnt, 2);
	}

	// 틀에 맞게 출력 해줌
	@Override
	public String toString() {
		// Each field goes through String.format with a pattern from XmlTreeWalker or
		// GridInfoStateComp, alternating between the two; two calls take no argument and add only
		// pattern text, one before the key-encode group and one before the return-code group.
		return	String.format(XmlTreeWalker.decodeString(""), this.m_strEye_catch) +
		String.format(GridInfoStateComp.decodeString(""), this.m_strCmprs_tcd) +
		String.format(XmlTreeWalker.decodeString(""), this.m_strEnc_tcd) + 
		String.format(GridInfoStateComp.decodeString(""), this.m_strRqrs_tcd) + 
		String.format(XmlTreeWalker.decodeString(""), this.m_strSys_lnk_tcd) +
		String.format(GridInfoStateComp.decodeString(""), this.m_strBiz_sys_tcd) + 
		String.format(XmlTreeWalker.decodeString(""), this.m_strBiz_sys_seq) +
		
		String.format(GridInfoStateComp.decodeString(""), this.m_strTr_cm_sbj) + 
		String.format(XmlTreeWalker.decodeString(""), this.m_nTr_year) +
		String.format(GridInfoStateComp.decodeString(""), this.m_strGuid) +
		String.format(XmlTreeWalker.decodeString(""), this.m_nLink_seq) + 
		
		String.format(GridInfoStateComp.decodeString(""), this.m_strChnl_cd) +
		String.format(XmlTreeWalker.decodeString(""), this.m_strTr_gb) + 
		String.format(GridInfoStateComp.decodeString(""), this.m_strSvc_id) + 
		String.format(XmlTreeWalker.decodeString(""), this.m_strObj_io_ver) + 
		String.format(GridInfoStateComp.decodeString(""), this.m_strScm_no) + 
		String.format(XmlTreeWalker.decodeString(""), this.m_strObject_id) +

		String.format(GridInfoStateComp.decodeString(""), this.m_strScrn_oprt_tcd) + 
		String.format(XmlTreeWalker.decodeString(""), this.m_strAc_pwd_skip_yn) + 
		String.format(GridInfoStateComp.decodeString(""), this.m_strMedia) + 
		String.format(XmlTreeWalker.decodeString(""), this.m_strLang_cd) +	
		String.format(GridInfoStateComp.decodeString(""), this.m_strUser_tcd) + 
		String.format(XmlTreeWalker.decodeString(""), this.m_strDept_id) + 
		String.format(GridInfoStateComp.decodeString(""), this.m_strUser_id) + 
		String.format(XmlTreeWalker.decodeString(""), this.m_strSchema_tcd) + 
		String.format(GridInfoStateComp.decodeString(""), this.m_strOput_mda_tcd) + 
		String.format(XmlTreeWalker.decodeString(""), this.m_strRec_no) + 
		String.format(GridInfoStateComp.decodeString(""), this.m_strGroup_id) +
		String.format(XmlTreeWalker.decodeString(""), this.m_strResv_area) +

		String.format(GridInfoStateComp.decodeString(""), this.m_strPblc_ip_addr) +
		
		String.format(XmlTreeWalker.decodeString(""), this.m_strPrvt_ip_addr) +
		
		String.format(GridInfoStateComp.decodeString(""), this.m_strMac_addr) +
		
		String.format(XmlTreeWalker.decodeString(""), this.m_strTmnl_os_tcd) + 
		String.format(GridInfoStateComp.decodeString(""), this.m_strTmnl_os_ver) +
		
		String.format(XmlTreeWalker.decodeString("")) +		
		String.format(GridInfoStateComp.decodeString(""), this.m_strKeyEncode_sect) +
		
		String.format(XmlTreeWalker.decodeString(""), this.m_strKeyEncode_len) +
		String.format(GridInfoStateComp.decodeString(""), this.m_strKeyEncode_cnt) +

		String.format(XmlTreeWalker.decodeString("")) +				
		String.format(GridInfoStateComp.decodeString(""), this.m_strRtn_code) +
		String.format(XmlTreeWalker.decodeString(""), this.m_strSvc_io_ver) + 
		String.format(GridInfoStateComp.decodeString(""), this.m_strConti_flag) +
		String.format(XmlTreeWalker.decodeString(""), this.m_strMsg_type) +
		String.format(GridInfoStateComp.decodeString(""), this.m_strMsg_cd) +												
		
		String.format(XmlTreeWalker.decodeString(""), this.m_strMsg_cn) +					
		String.format(GridInfoStateComp.decodeString(""), this.m_strSrm_nm) +
		String.format(XmlTreeWalker.decodeString(""), this.m_nLine_no) +
	
		String.format(GridInfoStateComp.decodeString(""), this.m_nExt_msg_len) +
			
		String.format(XmlTreeWalker.decodeString(""), this.m_strExt_msg_cn);		
	}

	public void clearData() {}
}
