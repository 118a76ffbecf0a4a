/*
 * Parses and builds a reply TLV message: a status code followed either by an authenticator
 * assertion or by a username-and-key-handle block that nests username and key handle elements.
 * read fills the holders created in the constructor as their tags appear. write emits them behind
 * a TAG_UAFV1_SIGN_CMD_RESPONSE header and picks the branch according to whether an assertion is
 * present.
 */
package com.zalravia.auth.uaf.tlv;

import com.zalravia.auth.uaf.tlv.tag.TLV_AUTHENTICATOR_ASSERTION;
import com.zalravia.auth.uaf.tlv.tag.TLV_KEYHANDLE;
import com.zalravia.auth.uaf.tlv.tag.TLV_STATUS_CODE;
import com.zalravia.auth.uaf.tlv.tag.TLV_USERNAME;
import com.zalravia.auth.uaf.tlv.tag.TLV_USERNAME_AND_KEYHANDLE;

/**
 * 
 * @类功能说明:鉴权 响应协议
 */
public class TLV_CMD_AUTHENTICATE_RESPONSE_OUT extends TLVStruct {

	/**
	 * Outer header as last read; write emits its own tag and computed length instead.
	 */
	public short Tag, Length;
	public TLV_STATUS_CODE STATUS_CODE;
	public TLV_USERNAME_AND_KEYHANDLE USERNAME_AND_KEYHANDLE;
	public TLV_USERNAME USERNAME;
	public TLV_KEYHANDLE KEYHANDLE;
	public TLV_AUTHENTICATOR_ASSERTION AUTHENTICATOR_ASSERTION;

	/**
	 * 构造
	 */
	public TLV_CMD_AUTHENTICATE_RESPONSE_OUT() {
		STATUS_CODE = new TLV_STATUS_CODE();
		USERNAME_AND_KEYHANDLE = new TLV_USERNAME_AND_KEYHANDLE();
		USERNAME = new TLV_USERNAME();
		KEYHANDLE = new TLV_KEYHANDLE();
		AUTHENTICATOR_ASSERTION = new TLV_AUTHENTICATOR_ASSERTION();

	}

	@Override
	public int read(byte[] datas) {
		if (initRead(datas, 0) < 0) {
			return -1;
		}
		Tag = getValueShort();
		Length = getValueShort();
		short tag = getTag();
		while (tag != -1) {
			switch (tag) {
			case TagsUAF.TAG_STATUS_CODE:
				STATUS_CODE.Tag = getValueShort();
				STATUS_CODE.Length = getValueShort();
				STATUS_CODE.Value = getValueShort();
				break;
			case TagsUAF.TAG_AUTHENTICATOR_ASSERTION:
				AUTHENTICATOR_ASSERTION.Tag = getValueShort();
				AUTHENTICATOR_ASSERTION.Length = getValueShort();
				AUTHENTICATOR_ASSERTION.Assertion = getValueByte(AUTHENTICATOR_ASSERTION.Length);
				break;
			// Only the block's own tag and length are consumed, so the cursor lands on the nested
			// username and key handle elements, which the loop then reads through their own cases.
			case TagsUAF.TAG_USERNAME_AND_KEYHANDLE:
				USERNAME_AND_KEYHANDLE.Tag = getValueShort();
				USERNAME_AND_KEYHANDLE.Length = getValueShort();
				break;
			case TagsUAF.TAG_KEYHANDLE:
				KEYHANDLE.Tag = getValueShort();
				KEYHANDLE.Length = getValueShort();
				KEYHANDLE.KeyHandle = getValueByte(KEYHANDLE.Length);
				break;
			case TagsUAF.TAG_USERNAME:
				USERNAME.Tag = getValueShort();
				USERNAME.Length = getValueShort();
				USERNAME.Username = getValueByte(USERNAME.Length);
				break;
			// An unknown tag aborts the parse with -1.
			default:
				return -1;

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
		pos += getValueShort(pos, TagsCommand.TAG_UAFV1_SIGN_CMD_RESPONSE);
		pos += getValueShort(pos, (short) 0);
		// The status element is always written with length 2, carrying Value.
		STATUS_CODE.Length = 2;
		if (STATUS_CODE.Length > 0) {
			pos += getValueShort(pos, TagsUAF.TAG_STATUS_CODE);
			pos += getValueShort(pos, STATUS_CODE.Length);
			pos += getValueShort(pos, STATUS_CODE.Value);
		}
		// An assertion and the username/key handle block are alternatives: when Assertion is
		// non-empty the block is not written at all.
		if (AUTHENTICATOR_ASSERTION.Assertion != null
				&& AUTHENTICATOR_ASSERTION.Assertion.length > 0) {
			AUTHENTICATOR_ASSERTION.Length = (short) AUTHENTICATOR_ASSERTION.Assertion.length;
			pos += getValueShort(pos, TagsUAF.TAG_AUTHENTICATOR_ASSERTION);
			pos += getValueShort(pos, AUTHENTICATOR_ASSERTION.Length);
			pos += setValueBytes(pos, AUTHENTICATOR_ASSERTION.Assertion, 0);
		} 
		else {
			// start of the username/keyhandle block, its length is patched in below
			int usersPos = pos;
			pos += getValueShort(pos, TagsUAF.TAG_USERNAME_AND_KEYHANDLE);
			// Placeholder for the block length, overwritten once its nested elements are written.
			pos += getValueShort(pos, (short) 0);

			if (USERNAME.Username != null && USERNAME.Username.length > 0) {
				USERNAME.Length = (short) USERNAME.Username.length;
				pos += getValueShort(pos, TagsUAF.TAG_USERNAME);
				pos += getValueShort(pos, USERNAME.Length);
				pos += setValueBytes(pos, USERNAME.Username, 0);
			}

			if (KEYHANDLE.KeyHandle != null && KEYHANDLE.KeyHandle.length > 0) {
				KEYHANDLE.Length = (short) KEYHANDLE.KeyHandle.length;
				pos += getValueShort(pos, TagsUAF.TAG_KEYHANDLE);
				pos += getValueShort(pos, KEYHANDLE.Length);
				pos += setValueBytes(pos, KEYHANDLE.KeyHandle, 0);
			}

			// The block length counts only the nested elements. For example, usersPos 10 with a
			// 5-byte username (9 bytes) and a 32-byte key handle (36 bytes) gives pos 59 and a
			// length of 59 - 10 - 4 = 45.
			getValueShort(usersPos + 2, (short) (pos - usersPos - 4));
		}
		// The outer length covers everything after the header, nested block included.
		getValueShort(2, (short) (pos - 4));
		return pos;
	}
	
}
