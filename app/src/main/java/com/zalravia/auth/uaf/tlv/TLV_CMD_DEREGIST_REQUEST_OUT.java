/*
 * Converts a deregistration response between bytes and member objects for status code,
 * authenticator assertion and key handle. read takes an outer tag and length, then consumes nested
 * elements in any order until getTag yields -1, returning -1 on an unknown tag. write emits a
 * constant command tag, a placeholder length, the status element, then the assertion and key
 * handle only when non-empty, and patches the length last.
 */
package com.zalravia.auth.uaf.tlv;

import com.zalravia.auth.uaf.tlv.tag.TLV_AUTHENTICATOR_ASSERTION;
import com.zalravia.auth.uaf.tlv.tag.TLV_KEYHANDLE;
import com.zalravia.auth.uaf.tlv.tag.TLV_STATUS_CODE;

public class TLV_CMD_DEREGIST_REQUEST_OUT extends TLVStruct {
	/**
	 * Outer tag and length as parsed; write ignores both and emits its own constant and computed
	 * length.
	 */
	public short Tag;
	public short Length;
	
	public TLV_STATUS_CODE STATUS_CODE;
	public TLV_AUTHENTICATOR_ASSERTION AUTHENTICATOR_ASSERTION;
	public TLV_KEYHANDLE KEYHANDLE;

	public TLV_CMD_DEREGIST_REQUEST_OUT(){
		STATUS_CODE = new TLV_STATUS_CODE();
		AUTHENTICATOR_ASSERTION = new TLV_AUTHENTICATOR_ASSERTION();
		KEYHANDLE = new TLV_KEYHANDLE();
	}
	@Override
	public int read(byte[] data) {
		short tag;
		
		if(this.initRead(data, 0) < 0)
			return -1;
		
		Tag = this.getValueShort();
		Length = this.getValueShort();

		tag = this.getTag();
		// Each case reads its own tag, length and value. Status code always takes one short,
		// whatever length is declared.
		while(tag != -1) {
			switch (tag) {
			case TagsUAF.TAG_KEYHANDLE: // key handle
				KEYHANDLE.Tag = this.getValueShort();
				KEYHANDLE.Length = this.getValueShort();
				KEYHANDLE.KeyHandle = this.getValueByte(KEYHANDLE.Length);
				break;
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
	public int write() {
		if(this.initWrite() < 0)
			return -1;
		
		int offset = 0;
		offset += getValueShort(offset, (short)13826);
		// placeholder for the total length, patched at the end
		offset += getValueShort(offset, (short)0);
		
		// Forcing Length to 2 means the status element is always written, even when Value was
		// never set.
		STATUS_CODE.Length = 2;
		if(STATUS_CODE.Length>0){
			offset +=getValueShort(offset, TagsUAF.TAG_STATUS_CODE);
			offset +=getValueShort(offset, STATUS_CODE.Length);
			offset +=getValueShort(offset, STATUS_CODE.Value);
		}
		
		// Assertion and key handle are omitted when null or empty. Their Length is recomputed from
		// the array, so a stale Length never reaches the output.
		if(AUTHENTICATOR_ASSERTION.Assertion!=null&&AUTHENTICATOR_ASSERTION.Assertion.length>0){
			AUTHENTICATOR_ASSERTION.Length = (short)AUTHENTICATOR_ASSERTION.Assertion.length;
			offset+=getValueShort(offset, TagsUAF.TAG_AUTHENTICATOR_ASSERTION);
			offset+=getValueShort(offset, AUTHENTICATOR_ASSERTION.Length);
			offset+=setValueBytes(offset, AUTHENTICATOR_ASSERTION.Assertion, 0);
		}
		
		if(KEYHANDLE.KeyHandle!=null&&KEYHANDLE.KeyHandle.length>0){
			KEYHANDLE.Length = (short)KEYHANDLE.KeyHandle.length;
			offset+=getValueShort(offset, TagsUAF.TAG_KEYHANDLE);
			offset+=getValueShort(offset, KEYHANDLE.Length);
			offset+=setValueBytes(offset, KEYHANDLE.KeyHandle, 0);
		}
		
		// For example, with only a 5-byte key handle besides the 6-byte status element, offset
		// ends at 4+6+9=19 and 15 is stored at offset 2.
		getValueShort(2, (short)(offset-4));
		
		return offset;
	}

}
