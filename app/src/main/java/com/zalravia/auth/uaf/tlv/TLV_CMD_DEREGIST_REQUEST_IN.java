/*
 * Converts a deregistration request between bytes and per-field TLV member objects. read parses an
 * outer tag and length, then walks nested elements until getTag yields -1, filling the matching
 * member and failing on any unknown tag. write emits a header, the attestation type and
 * authenticator index, then app ID, username and PIN number info only when they hold bytes, and
 * finally back-fills the header length. The constructor creates the members once, so read
 * overwrites them in place and write reads from them.
 */
package com.zalravia.auth.uaf.tlv;

import com.zalravia.auth.uaf.tlv.tag.TLV_APPID;
import com.zalravia.auth.uaf.tlv.tag.TLV_ATTESTATION_TYPE;
import com.zalravia.auth.uaf.tlv.tag.TLV_AUTHENTICATOR_INDEX;
import com.zalravia.auth.uaf.tlv.tag.TLV_EPINNO_INFO;
import com.zalravia.auth.uaf.tlv.tag.TLV_USERNAME;

public class TLV_CMD_DEREGIST_REQUEST_IN extends TLVStruct {
	protected final static char[] hexArray = "0123456789ABCDEF".toCharArray();
	
	public short Tag;
	public short Length;
	
	public TLV_ATTESTATION_TYPE ATTESTATION_TYPE;
	public TLV_AUTHENTICATOR_INDEX AUTHENTICATOR_INDEX;
	public TLV_APPID APPID;
	public TLV_USERNAME USERNAME;
	public TLV_EPINNO_INFO PINNO;
	
	public TLV_CMD_DEREGIST_REQUEST_IN(){
		ATTESTATION_TYPE = new TLV_ATTESTATION_TYPE();
		AUTHENTICATOR_INDEX = new TLV_AUTHENTICATOR_INDEX();
		APPID = new TLV_APPID();
		USERNAME = new TLV_USERNAME();
		PINNO = new TLV_EPINNO_INFO();
	}
	
	@Override
	public int read(byte[] data) {
		short tag;
		
		if(this.initRead(data, 0) < 0)
			return -1;
		
		Tag = this.getValueShort();
		Length = this.getValueShort();
		
		tag = this.getTag();
		// The walk ends only when getTag yields -1, so the stored outer Length does not bound it.
		// Elements may arrive in any order, and a repeated tag overwrites the earlier value.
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
			case TagsUAF.TAG_EPINNO_INFO: // PIN number info
				PINNO.Tag = this.getValueShort();
				PINNO.Length = this.getValueShort();
				PINNO.PINNo = this.getValueByte(PINNO.Length);
				break;
			// An unknown tag aborts the whole parse with -1, and members filled by earlier
			// elements keep their new values.
			default:
				return -1;
			}
			tag = getTag();
		}
		return getCurrentPos();
	}

	@Override
	public int write() {

		if(this.initWrite() < 0)
			return -1;
		
		int offset = 0;
		offset += getValueShort(offset, (short)15877);
		// placeholder for the total length, patched at the end
		offset += getValueShort(offset, (short)0);
		
		offset += getValueShort(offset, TagsUAF.TAG_ATTESTATION_TYPE);
		// This Length is written as held and not recomputed, so a caller or an earlier read must
		// set it.
		offset += getValueShort(offset, ATTESTATION_TYPE.Length);
		offset += getValueShort(offset, ATTESTATION_TYPE.AttestationType); 
		
		// Setting Length to 1 makes the check below always pass, so the index element is emitted
		// on every write that gets past initWrite.
		AUTHENTICATOR_INDEX.Length = 1;
		if(AUTHENTICATOR_INDEX.Length>0){
			offset += getValueShort(offset, TagsUAF.TAG_AUTHENTICATOR_INDEX);
			offset += getValueShort(offset, AUTHENTICATOR_INDEX.Length);
			offset += setValueChar(offset, AUTHENTICATOR_INDEX.AuthenticatorIndex);
		}

		// A null or empty array skips the element entirely. Otherwise Length comes from the array,
		// and the short cast turns sizes above 32767 negative.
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
		
		if(PINNO.PINNo!=null&&PINNO.PINNo.length>0){
			PINNO.Length = (short)PINNO.PINNo.length;
			offset+=getValueShort(offset, TagsUAF.TAG_EPINNO_INFO);
			offset+=getValueShort(offset, PINNO.Length);
			offset+=setValueBytes(offset, PINNO.PINNo, 0);
		}
		
		// Offset 2 is the placeholder after the command tag. Subtracting the two 2-byte header
		// shorts leaves only the size of the nested elements.
		getValueShort(2, (short)(offset-4));
		return offset;
	}
	
	/**
	 * Hex dump used only for display; it has no part in read or write.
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
