/*
 * Converts a transaction-content response between bytes and member objects for status code and
 * authenticator assertion. read consumes an outer tag and length, then nested elements in any
 * order until getTag yields -1, and fails on any other tag. write emits a constant command tag, a
 * placeholder length, the status element, and the assertion when it is non-empty, and then patches
 * the length.
 */
package com.zalravia.auth.uaf.tlv;

import com.zalravia.auth.uaf.tlv.tag.TLV_AUTHENTICATOR_ASSERTION;
import com.zalravia.auth.uaf.tlv.tag.TLV_STATUS_CODE;

public class TLV_CMD_REDUCTION_REQUEST_OUT extends TLVStruct {
	public short Tag;
	public short Length;
	
	public TLV_STATUS_CODE STATUS_CODE;
	public TLV_AUTHENTICATOR_ASSERTION AUTHENTICATOR_ASSERTION;

	public TLV_CMD_REDUCTION_REQUEST_OUT() {
		this.STATUS_CODE = new TLV_STATUS_CODE();
		this.AUTHENTICATOR_ASSERTION = new TLV_AUTHENTICATOR_ASSERTION();
	}
	
	@Override
	public int read(byte[] data) {
		short tag;
		
		if(this.initRead(data, 0) < 0)
			return -1;
		
		Tag = this.getValueShort();
		Length = this.getValueShort();

		tag = this.getTag();
		// Elements are taken until getTag yields -1. A repeated tag overwrites the earlier value.
		while(tag != -1) {
			switch (tag) {
			case TagsUAF.TAG_STATUS_CODE: // status code
				STATUS_CODE.Tag = this.getValueShort();
				STATUS_CODE.Length = this.getValueShort();
				STATUS_CODE.Value = this.getValueShort();
				break;
			case TagsUAF.TAG_AUTHENTICATOR_ASSERTION: // authenticator assertion
				AUTHENTICATOR_ASSERTION.Tag = this.getValueShort();
				AUTHENTICATOR_ASSERTION.Length = this.getValueShort();
				AUTHENTICATOR_ASSERTION.Assertion = this.getValueByte(AUTHENTICATOR_ASSERTION.Length);
				break;
			default:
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
		offset += getValueShort(offset, (short)13826);
		// placeholder for the total length, patched at the end
		offset += getValueShort(offset, (short)0);
		
		// Length is fixed at 2 so the status element is written on every call, carrying whatever
		// Value holds.
		STATUS_CODE.Length = 2;
		if(STATUS_CODE.Length>0){
			offset +=getValueShort(offset, TagsUAF.TAG_STATUS_CODE);
			offset +=getValueShort(offset, STATUS_CODE.Length);
			offset +=getValueShort(offset, STATUS_CODE.Value);
		}
		
		// A null or empty assertion is omitted, and its Length is derived from the array rather
		// than trusted.
		if(AUTHENTICATOR_ASSERTION.Assertion!=null&&AUTHENTICATOR_ASSERTION.Assertion.length>0){
			AUTHENTICATOR_ASSERTION.Length = (short)AUTHENTICATOR_ASSERTION.Assertion.length;
			offset+=getValueShort(offset, TagsUAF.TAG_AUTHENTICATOR_ASSERTION);
			offset+=getValueShort(offset, AUTHENTICATOR_ASSERTION.Length);
			offset+=setValueBytes(offset, AUTHENTICATOR_ASSERTION.Assertion, 0);
		}
		
		// Subtracting the 4-byte header leaves the payload size: a status element alone gives
		// offset 10 and stores 6.
		getValueShort(2, (short)(offset-4));
		
		return offset;
	}
}
