/*
 * Parses and builds a TLV message carrying authenticator index, username, attestation type,
 * attestation certificate and extension elements. read accepts these in any order after a 4-byte
 * header and returns -1 at the first unknown tag. write emits them in a fixed order and then
 * patches the header length.
 */
package com.zalravia.auth.uaf.tlv;

import com.zalravia.auth.uaf.tlv.tag.TLV_ATTESTATION_CERT;
import com.zalravia.auth.uaf.tlv.tag.TLV_ATTESTATION_TYPE;
import com.zalravia.auth.uaf.tlv.tag.TLV_AUTHENTICATOR_INDEX;
import com.zalravia.auth.uaf.tlv.tag.TLV_EXTENSION_1;
import com.zalravia.auth.uaf.tlv.tag.TLV_USERNAME;

class TLV_CMD_CERTIFICATE_REQUEST extends TLVStruct {

	public short Tag, Length;
	public TLV_AUTHENTICATOR_INDEX AUTHENTICATOR_INDEX;
	public TLV_USERNAME USERNAME;
	public TLV_ATTESTATION_TYPE ATTESTATION_TYPE;
	public TLV_ATTESTATION_CERT ATTESTATION_CERT;
	public TLV_EXTENSION_1 EXTENSION_1;

	/**
	 * 构造
	 */
	public TLV_CMD_CERTIFICATE_REQUEST() {
		AUTHENTICATOR_INDEX = new TLV_AUTHENTICATOR_INDEX();
		USERNAME = new TLV_USERNAME();
		ATTESTATION_TYPE = new TLV_ATTESTATION_TYPE();
		ATTESTATION_CERT = new TLV_ATTESTATION_CERT();
		EXTENSION_1 = new TLV_EXTENSION_1();
	}

	@Override
	public int read(byte[] datas) {
		if (initRead(datas, 0) < 0)
			return -1;
		// The header is stored as read; parsing is driven by getTag rather than by this Length.
		Tag = getValueShort();
		Length = getValueShort();
		short tag = getTag();
		while (tag != -1) {
			switch (tag) {
			default:
				return -1;
			case TagsUAF.TAG_USERNAME:
				USERNAME.Tag = getValueShort();
				USERNAME.Length = getValueShort();
				USERNAME.Username = getValueByte(USERNAME.Length);
				break;
			case TagsUAF.TAG_AUTHENTICATOR_INDEX:
				AUTHENTICATOR_INDEX.Tag = getValueShort();
				AUTHENTICATOR_INDEX.Length = getValueShort();
				// The index is read as a single char value, whatever its Length says.
				AUTHENTICATOR_INDEX.AuthenticatorIndex = getValueChar();
				break;
			case TagsUAF.TAG_ATTESTATION_TYPE:
				ATTESTATION_TYPE.Tag = getValueShort();
				ATTESTATION_TYPE.Length = getValueShort();
				ATTESTATION_TYPE.AttestationType = getValueShort();
				break;
			case TagsUAF.TAG_ATTESTATION_CERT:
				ATTESTATION_CERT.Tag = getValueShort();
				ATTESTATION_CERT.Length = getValueShort();
				ATTESTATION_CERT.Certificate = getValueByte(ATTESTATION_CERT.Length);
				break;
			case TagsUAF.TAG_EXTENSION_1:
				EXTENSION_1.Tag = getValueShort();
				EXTENSION_1.Length = getValueShort();
				EXTENSION_1.Extension = getValueByte(EXTENSION_1.Length);
				break;
			}
			tag = getTag();
		}
		return getCurrentPos();
	}

	@Override
	public int write() {
		if (initWrite() < 0)
			return -1;
		int pos = 0;
		// The outer tag is written as the literal 13314, with a length of 0 until it is patched at
		// the end.
		pos += getValueShort(pos, (short) 13314);
		pos += getValueShort(pos, (short) 0);
		// The index and attestation type are written on every call with fixed lengths of 1 and 2,
		// carrying whatever their value fields currently hold.
		AUTHENTICATOR_INDEX.Length = 1;
		if (AUTHENTICATOR_INDEX.Length > 0) {
			pos += getValueShort(pos, TagsUAF.TAG_AUTHENTICATOR_INDEX);
			pos += getValueShort(pos, AUTHENTICATOR_INDEX.Length);
			pos += setValueChar(pos, AUTHENTICATOR_INDEX.AuthenticatorIndex);
		}
		if (USERNAME.Username != null && USERNAME.Username.length > 0) {
			USERNAME.Length = (short) USERNAME.Username.length;
			pos += getValueShort(pos, TagsUAF.TAG_USERNAME);
			pos += getValueShort(pos, USERNAME.Length);
			pos += setValueBytes(pos, USERNAME.Username, 0);
		}
		ATTESTATION_TYPE.Length = 2;
		if (ATTESTATION_TYPE.Length > 0) {
			pos += getValueShort(pos, TagsUAF.TAG_ATTESTATION_TYPE);
			pos += getValueShort(pos, ATTESTATION_TYPE.Length);
			pos += getValueShort(pos, ATTESTATION_TYPE.AttestationType);
		}
		// The certificate and extension are optional and are skipped when null or empty; their
		// lengths come from the array sizes.
		if (ATTESTATION_CERT.Certificate != null
				&& ATTESTATION_CERT.Certificate.length > 0) {
			ATTESTATION_CERT.Length = (short) ATTESTATION_CERT.Certificate.length;
			pos += getValueShort(pos, TagsUAF.TAG_ATTESTATION_CERT);
			pos += getValueShort(pos, ATTESTATION_CERT.Length);
			pos += setValueBytes(pos, ATTESTATION_CERT.Certificate, 0);
		}
		if (EXTENSION_1.Extension != null && EXTENSION_1.Extension.length > 0) {
			EXTENSION_1.Length = (short) EXTENSION_1.Extension.length;
			pos += getValueShort(pos, TagsUAF.TAG_EXTENSION_1);
			pos += getValueShort(pos, EXTENSION_1.Length);
			pos += setValueBytes(pos, EXTENSION_1.Extension, 0);
		}
		// The body length goes at offset 2 and excludes the 4-byte header.
		getValueShort(2, (short) (pos - 4));
		return pos;
	}

}
