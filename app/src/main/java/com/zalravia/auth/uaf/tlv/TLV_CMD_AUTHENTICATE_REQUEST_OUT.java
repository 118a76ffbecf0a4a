/*
 * Encodes and decodes the reply to the authenticate command. The layout is a 4-byte header (tag,
 * then body length) followed by nested TLV fields for the status code, the authenticator assertion
 * and the key handle. read fills the three public field objects from a received array. write
 * serialises them into the inherited 8192-byte buffer and returns the total length, which is then
 * used with getBytes.
 */
package com.zalravia.auth.uaf.tlv;

import com.zalravia.auth.uaf.tlv.tag.TLV_AUTHENTICATOR_ASSERTION;
import com.zalravia.auth.uaf.tlv.tag.TLV_KEYHANDLE;
import com.zalravia.auth.uaf.tlv.tag.TLV_STATUS_CODE;

public class TLV_CMD_AUTHENTICATE_REQUEST_OUT extends TLVStruct {
	public short Tag;
	public short Length;
	public TLV_STATUS_CODE STATUS_CODE = new TLV_STATUS_CODE();
	public TLV_AUTHENTICATOR_ASSERTION AUTHENTICATOR_ASSERTION = new TLV_AUTHENTICATOR_ASSERTION();
	public TLV_KEYHANDLE KEYHANDLE = new TLV_KEYHANDLE();

	@Override
	public int read(byte[] value) {
		if (initRead(value, 0) < 0) {
			return -1;
		}

		Tag = getValueShort();
		Length = getValueShort();
		// Fields are accepted in any order until fewer than two bytes remain. The header Length
		// does not bound the loop.
		for (short tag = getTag(); tag != -1; tag = getTag()) {
			switch (tag) {
			case TagsUAF.TAG_STATUS_CODE: // status code
				STATUS_CODE.Tag = getValueShort();
				STATUS_CODE.Length = getValueShort();
				STATUS_CODE.Value = getValueShort();
				break;
			case TagsUAF.TAG_AUTHENTICATOR_ASSERTION: // authenticator assertion
				AUTHENTICATOR_ASSERTION.Tag = getValueShort();
				AUTHENTICATOR_ASSERTION.Length = getValueShort();
				// A declared length past the end of the input leaves Assertion null rather than
				// throwing.
				AUTHENTICATOR_ASSERTION.Assertion = getValueByte(AUTHENTICATOR_ASSERTION.Length);
				break;
			case TagsUAF.TAG_KEYHANDLE: // key handle
				KEYHANDLE.Tag = getValueShort();
				KEYHANDLE.Length = getValueShort();
				KEYHANDLE.KeyHandle = getValueByte(KEYHANDLE.Length);
				break;
			// Any other tag ends the parse with -1.
			default:
				return -1;
			}
		}
		return getCurrentPos();
	}

	@Override
	public int write() {
		int pos = 0;

		if (initWrite() < 0) {
			return -1;
		}

		// Header tag 13826 and a zero length that is patched once the body has been written.
		pos += this.getValueShort(pos, (short) 13826);
		pos += this.getValueShort(pos, (short) 0);
		// The status code is always written, with its length fixed at 2 for the short value.
		STATUS_CODE.Length = 2;
		if (STATUS_CODE.Length > 0) {
			pos += this.getValueShort(pos, TagsUAF.TAG_STATUS_CODE);
			pos += this.getValueShort(pos, STATUS_CODE.Length);
			pos += this.getValueShort(pos, STATUS_CODE.Value);
		}
		// Assertion and key handle are each written only when non-empty, with Length taken from
		// the array. Both must fit in the buffer after the 10 bytes already used by the header and
		// the status field.
		if (AUTHENTICATOR_ASSERTION.Assertion != null && AUTHENTICATOR_ASSERTION.Assertion.length > 0) {
			AUTHENTICATOR_ASSERTION.Length = (short) AUTHENTICATOR_ASSERTION.Assertion.length;
			pos += this.getValueShort(pos, TagsUAF.TAG_AUTHENTICATOR_ASSERTION);
			pos += this.getValueShort(pos, AUTHENTICATOR_ASSERTION.Length);
			pos += this.setValueBytes(pos, AUTHENTICATOR_ASSERTION.Assertion, 0);
		}
		if (KEYHANDLE.KeyHandle != null && KEYHANDLE.KeyHandle.length > 0) {
			KEYHANDLE.Length = (short) KEYHANDLE.KeyHandle.length;
			pos += this.getValueShort(pos, TagsUAF.TAG_KEYHANDLE);
			pos += this.getValueShort(pos, KEYHANDLE.Length);
			pos += this.setValueBytes(pos, KEYHANDLE.KeyHandle, 0);
		}
		// Patch the total length of the body into the header
		this.getValueShort(2, (short) (pos - 4));
		return pos;
	}
}
