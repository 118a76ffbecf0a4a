/*
 * Converts a transaction-content request between bytes and member objects for attestation type,
 * authenticator index and transaction content. read parses an outer tag and length, then
 * dispatches each nested element by tag until getTag yields -1. write lays out a constant command
 * tag, a placeholder length, attestation type, authenticator index and, if present, the
 * transaction content, then patches the length.
 */
package com.zalravia.auth.uaf.tlv;

import com.zalravia.auth.uaf.tlv.tag.TLV_ATTESTATION_TYPE;
import com.zalravia.auth.uaf.tlv.tag.TLV_AUTHENTICATOR_INDEX;
import com.zalravia.auth.uaf.tlv.tag.TLV_TRANSACTION_CONTENT;

public class TLV_CMD_REDUCTION_REQUEST_IN extends TLVStruct {
	public short Tag;
	public short Length;
	
	public TLV_ATTESTATION_TYPE ATTESTATION_TYPE;
	public TLV_AUTHENTICATOR_INDEX AUTHENTICATOR_INDEX;
	public TLV_TRANSACTION_CONTENT TRANSACTION_CONTENT;
	
	public TLV_CMD_REDUCTION_REQUEST_IN(){
		ATTESTATION_TYPE = new TLV_ATTESTATION_TYPE();
		AUTHENTICATOR_INDEX = new TLV_AUTHENTICATOR_INDEX();
		TRANSACTION_CONTENT = new TLV_TRANSACTION_CONTENT();
	}
	@Override
	public int read(byte[] data) {
		short tag;
		
		if(this.initRead(data, 0) < 0)
			return -1;
		
		Tag = this.getValueShort();
		Length = this.getValueShort();
		
		tag = this.getTag();
		
		// Only the three tags below are accepted, in any order. The outer Length is stored but
		// plays no part in ending the loop.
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
			case TagsUAF.TAG_TRANSACTION_CONTENT: // transaction content
				TRANSACTION_CONTENT.Tag = this.getValueShort();
				TRANSACTION_CONTENT.Length = this.getValueShort();
				// The number of content bytes taken is the element's declared Length.
				TRANSACTION_CONTENT.TransactionContent = this.getValueByte(TRANSACTION_CONTENT.Length);
				break;	
			default:
				// Any other tag fails the parse with -1 instead of skipping the element.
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
		offset += getValueShort(offset, (short)24065);
		// placeholder for the total length, patched at the end
		offset += getValueShort(offset, (short)0);
		
		offset += getValueShort(offset, TagsUAF.TAG_ATTESTATION_TYPE);
		// The attestation Length is copied as held, so it must already be correct before write.
		offset += getValueShort(offset, ATTESTATION_TYPE.Length);
		offset += getValueShort(offset, ATTESTATION_TYPE.AttestationType); 
		
		// The constant Length makes the guard always true, so the index element is always present.
		AUTHENTICATOR_INDEX.Length = 1;
		if(AUTHENTICATOR_INDEX.Length>0){
			offset += getValueShort(offset, TagsUAF.TAG_AUTHENTICATOR_INDEX);
			offset += getValueShort(offset, AUTHENTICATOR_INDEX.Length);
			offset += setValueChar(offset, AUTHENTICATOR_INDEX.AuthenticatorIndex);
		}

		// A null or empty content array leaves the element out. Otherwise its Length is
		// recomputed, and sizes above 32767 wrap negative through the short cast.
		if(TRANSACTION_CONTENT.TransactionContent!=null&&TRANSACTION_CONTENT.TransactionContent.length>0){
			TRANSACTION_CONTENT.Length = (short)TRANSACTION_CONTENT.TransactionContent.length;
			offset+=getValueShort(offset, TagsUAF.TAG_TRANSACTION_CONTENT);
			offset+=getValueShort(offset, TRANSACTION_CONTENT.Length);
			offset+=setValueBytes(offset, TRANSACTION_CONTENT.TransactionContent, 0);
		}
		
		// The length patched at offset 2 excludes the 4-byte header, so it counts only the nested
		// elements.
		getValueShort(2, (short)(offset-4));
		return offset;
	}

}
