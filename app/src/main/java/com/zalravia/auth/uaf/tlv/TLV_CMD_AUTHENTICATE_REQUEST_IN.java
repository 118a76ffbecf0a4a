/*
 * Encodes and decodes the authenticate command. The layout is a 4-byte header (tag, then body
 * length) followed by nested TLV fields for attestation type, authenticator index, appID and
 * username. read parses an incoming array into the four public field objects. write serialises
 * those same objects into the inherited buffer and returns the byte count, which is the length to
 * pass to getBytes.
 */
package com.zalravia.auth.uaf.tlv;

import com.zalravia.auth.uaf.tlv.tag.TLV_APPID;
import com.zalravia.auth.uaf.tlv.tag.TLV_ATTESTATION_TYPE;
import com.zalravia.auth.uaf.tlv.tag.TLV_AUTHENTICATOR_INDEX;
import com.zalravia.auth.uaf.tlv.tag.TLV_USERNAME;

public class TLV_CMD_AUTHENTICATE_REQUEST_IN extends TLVStruct {
	public short Tag;
	public short Length;
	public TLV_ATTESTATION_TYPE ATTESTATION_TYPE = new TLV_ATTESTATION_TYPE();
	public TLV_AUTHENTICATOR_INDEX AUTHENTICATOR_INDEX = new TLV_AUTHENTICATOR_INDEX();
	public TLV_APPID APPID = new TLV_APPID();
	public TLV_USERNAME USERNAME = new TLV_USERNAME();

	@Override
	public int read(byte[] value) {
		if (initRead(value, 0) < 0) {
			return -1;
		}

		Tag = getValueShort();
		Length = getValueShort();
		// Fields may arrive in any order, and a repeated field overwrites the earlier one. The
		// loop stops once fewer than two bytes remain, because getTag then returns -1. The
		// header's Length is not used to bound the loop.
		for (short tag = getTag(); tag != -1; tag = getTag()) {
			switch (tag) {
			case TagsUAF.TAG_ATTESTATION_TYPE: // attestation type
				ATTESTATION_TYPE.Tag = getValueShort();
				ATTESTATION_TYPE.Length = getValueShort();
				ATTESTATION_TYPE.AttestationType = getValueShort();
				break;
			case TagsUAF.TAG_AUTHENTICATOR_INDEX: // authenticator index
				AUTHENTICATOR_INDEX.Tag = getValueShort();
				AUTHENTICATOR_INDEX.Length = getValueShort();
				AUTHENTICATOR_INDEX.AuthenticatorIndex = getValueChar();
				break;
			case TagsUAF.TAG_APPID: // app id
				APPID.Tag = getValueShort();
				APPID.Length = getValueShort();
				// getValueByte returns null when the stated length overruns the input, so AppID
				// can be null after a read.
				APPID.AppID = getValueByte(APPID.Length);
				break;
			case TagsUAF.TAG_USERNAME: // user name
				USERNAME.Tag = getValueShort();
				USERNAME.Length = getValueShort();
				USERNAME.Username = getValueByte(USERNAME.Length);
				break;
			// An unrecognised tag aborts the parse with -1; fields already read stay filled in.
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

		// Header: the command tag 15877, then a zero length placeholder that is overwritten at the
		// end once the body size is known.
		pos += this.getValueShort(pos, (short) 15877);
		pos += this.getValueShort(pos, (short) 0);
		// Attestation type is always emitted, using whatever Length the field already holds; write
		// does not compute it.
		pos += this.getValueShort(pos, TagsUAF.TAG_ATTESTATION_TYPE);
		pos += this.getValueShort(pos, ATTESTATION_TYPE.Length);
		pos += this.getValueShort(pos, ATTESTATION_TYPE.AttestationType);
		
		// The index is always emitted as a single byte with length 1, and setValueChar keeps only
		// the low 8 bits of AuthenticatorIndex.
		AUTHENTICATOR_INDEX.Length = 1;
		if (AUTHENTICATOR_INDEX.Length > 0) {
			pos += this.getValueShort(pos, TagsUAF.TAG_AUTHENTICATOR_INDEX);
			pos += this.getValueShort(pos, AUTHENTICATOR_INDEX.Length);
			pos += this.setValueChar(pos, AUTHENTICATOR_INDEX.AuthenticatorIndex);
		}
		// AppID and username are optional, and a null or empty array is left out entirely. When
		// present, Length is recomputed from the array before it is written.
		if (APPID.AppID != null && APPID.AppID.length > 0) {
			APPID.Length = (short) APPID.AppID.length;
			pos += this.getValueShort(pos, TagsUAF.TAG_APPID);
			pos += this.getValueShort(pos, APPID.Length);
			pos += this.setValueBytes(pos, APPID.AppID, 0);
		}
		if (USERNAME.Username != null && USERNAME.Username.length > 0) {
			USERNAME.Length = (short) USERNAME.Username.length;
			pos += this.getValueShort(pos, TagsUAF.TAG_USERNAME);
			pos += this.getValueShort(pos, USERNAME.Length);
			pos += this.setValueBytes(pos, USERNAME.Username, 0);
		}
		// Patch the total length of the body into the header
		this.getValueShort(2, (short) (pos - 4));
		return pos;
	}
}
