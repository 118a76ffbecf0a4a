/*
 * Converts a registration request between bytes and member objects for attestation type,
 * authenticator index, app ID and username. read parses an outer tag and length, then walks nested
 * elements until getTag yields -1, filling each matching member and returning -1 on any unknown
 * tag. write lays out a constant command tag, a placeholder length, attestation type,
 * authenticator index, then app ID and username only when they hold bytes, and back-fills the
 * length. The result is the byte count reached, or -1 when reader or writer setup fails.
 */
package com.zalravia.auth.uaf.tlv;

import com.zalravia.auth.uaf.tlv.tag.TLV_APPID;
import com.zalravia.auth.uaf.tlv.tag.TLV_ATTESTATION_TYPE;
import com.zalravia.auth.uaf.tlv.tag.TLV_AUTHENTICATOR_INDEX;
import com.zalravia.auth.uaf.tlv.tag.TLV_USERNAME;

/**
 * [UAF Message]
 *  <TV Value UAF_CMD><TL Length <UAF Data>>
 *  * <IN_cmd><IN_LEN<<AttestationType> <AuthenticatorIndex><AppID><Username>...>>
 */
public class TLV_CMD_REGIST_REQUEST_IN extends TLVStruct {
	/**
	 * Lookup table indexed by a nibble value from 0 to 15 in bytesToHex.
	 */
	protected final static char[] hexArray = "0123456789ABCDEF".toCharArray();
	
	public short Tag;
	public short Length;  // sub data length
	
	public TLV_ATTESTATION_TYPE ATTESTATION_TYPE;
	public TLV_AUTHENTICATOR_INDEX AUTHENTICATOR_INDEX;
	public TLV_APPID APPID;
	public TLV_USERNAME USERNAME;
	
	public TLV_CMD_REGIST_REQUEST_IN() {
		ATTESTATION_TYPE = new TLV_ATTESTATION_TYPE();
		AUTHENTICATOR_INDEX = new TLV_AUTHENTICATOR_INDEX();
		APPID = new TLV_APPID();
		USERNAME = new TLV_USERNAME();
	}
	
	@Override
	public int read(byte[] data) {
		short tag;
		
		if(this.initRead(data, 0) < 0)
			return -1;
		
		Tag = this.getValueShort();
		Length = this.getValueShort();
		
		tag = this.getTag();
		// The loop stops only on a -1 tag, so the outer Length is informational. Elements may be
		// in any order, and later duplicates win.
		while(tag != -1) {
			switch (tag) {
			case TagsUAF.TAG_ATTESTATION_TYPE: // attestation type
				ATTESTATION_TYPE.Tag = this.getValueShort();
				ATTESTATION_TYPE.Length = this.getValueShort();
				ATTESTATION_TYPE.AttestationType = this.getValueShort();
				break;
			case TagsUAF.TAG_AUTHENTICATOR_INDEX: // authenticator index
				AUTHENTICATOR_INDEX.Tag = this.getValueShort();
				AUTHENTICATOR_INDEX.Length = this.getValueShort();
				// The index is read as a single char regardless of the element's declared Length.
				AUTHENTICATOR_INDEX.AuthenticatorIndex = this.getValueChar();
				break;
			case TagsUAF.TAG_APPID: // app id
				APPID.Tag = this.getValueShort();
				APPID.Length = this.getValueShort();
				APPID.AppID = this.getValueByte(APPID.Length);
				break;
			case TagsUAF.TAG_USERNAME: // username
				USERNAME.Tag = this.getValueShort();
				USERNAME.Length = this.getValueShort();
				USERNAME.Username = this.getValueByte(USERNAME.Length);
				break;
			default:
				// An unrecognised tag stops the parse with -1, keeping any members already filled.
				return -1;
			}
			tag = getTag();
		}
		return getCurrentPos();
	}
	
	@Override
	public int write(){
		if(this.initWrite() < 0)
			return -1;
		
		int offset = 0;
		offset += getValueShort(offset, (short)15877);
		// placeholder for the total length, patched at the end
		offset += getValueShort(offset, (short)0);
		
		offset += getValueShort(offset, TagsUAF.TAG_ATTESTATION_TYPE);
		// Unlike the later elements, this Length is not recomputed and must be set before write.
		offset += getValueShort(offset, ATTESTATION_TYPE.Length);
		offset += getValueShort(offset, ATTESTATION_TYPE.AttestationType); 
		
		// A Length of 1 makes the guard always true, so the index element is written every time.
		AUTHENTICATOR_INDEX.Length = 1;
		if(AUTHENTICATOR_INDEX.Length>0){
			offset += getValueShort(offset, TagsUAF.TAG_AUTHENTICATOR_INDEX);
			offset += getValueShort(offset, AUTHENTICATOR_INDEX.Length);
			offset += setValueChar(offset, AUTHENTICATOR_INDEX.AuthenticatorIndex);
		}

		// Null or empty app ID and username are left out entirely. Present ones get Length from
		// the array, and the short cast makes sizes above 32767 negative.
		if(APPID.AppID!=null&&APPID.AppID.length>0){
			APPID.Length = (short)APPID.AppID.length;
			offset+=getValueShort(offset, TagsUAF.TAG_APPID);
			offset+=getValueShort(offset, APPID.Length);
			offset+=setValueBytes(offset, APPID.AppID, 0);
		}

		if(USERNAME.Username!=null&&USERNAME.Username.length>0){
			USERNAME.Length = (short)USERNAME.Username.length;
			offset+=getValueShort(offset, TagsUAF.TAG_USERNAME);
			offset+=getValueShort(offset, USERNAME.Length);
			offset+=setValueBytes(offset, USERNAME.Username, 0);
		}
		
		// This overwrites the zero placeholder at offset 2 with the size of everything after the
		// 4-byte header.
		getValueShort(2, (short)(offset-4));
		return offset;
	}

	/**
	 * Masking with 0xFF stops sign extension, so byte -1 becomes 255 and prints as FF, and 0x0A
	 * prints as 0A. The high nibble goes first, and an empty array yields an empty string.
	 */
	public static String bytesToHex(byte[] bytes) {
	    char[] hexChars = new char[bytes.length * 2];
	    for ( int j = 0; j < bytes.length; j++ ) {
	        int v = bytes[j] & 0xFF;
	        hexChars[j * 2] = hexArray[v >>> 4];
	        hexChars[j * 2 + 1] = hexArray[v & 0x0F];
	    }
	    return new String(hexChars);
	}
	
}
