/*
 * Parses and builds a TLV message whose body holds attestation type, authenticator index, app ID,
 * final challenge, transaction content, key handle access token, user verification token, key
 * handle and username elements. read walks the buffer tag by tag and copies each element into the
 * matching object created in the constructor. write serializes those same objects behind a
 * TAG_UAFV1_SIGN_CMD header and then patches in the header length. initRead or initWrite must
 * succeed before any cursor call, and either method returns -1 when that setup fails.
 */
package com.zalravia.auth.uaf.tlv;

import com.zalravia.auth.uaf.tlv.tag.TLV_APPID;
import com.zalravia.auth.uaf.tlv.tag.TLV_ATTESTATION_TYPE;
import com.zalravia.auth.uaf.tlv.tag.TLV_AUTHENTICATOR_INDEX;
import com.zalravia.auth.uaf.tlv.tag.TLV_FINAL_CHALLENGE;
import com.zalravia.auth.uaf.tlv.tag.TLV_KEYHANDLE;
import com.zalravia.auth.uaf.tlv.tag.TLV_KEYHANDLE_ACCESS_TOKEN;
import com.zalravia.auth.uaf.tlv.tag.TLV_TRANSACTION_CONTENT;
import com.zalravia.auth.uaf.tlv.tag.TLV_USERNAME;
import com.zalravia.auth.uaf.tlv.tag.TLV_USERVERIFY_TOKEN;

public class TLV_CMD_AUTHENTICATE_RESPONSE_IN extends TLVStruct {

	/**
	 * Outer header as last read; write ignores these two fields and emits its own tag and a
	 * computed length.
	 */
	public short Tag, Length;
	public TLV_ATTESTATION_TYPE ATTESTATION_TYPE;
	public TLV_AUTHENTICATOR_INDEX AUTHENTICATOR_INDEX;
	public TLV_APPID APPID;
	public TLV_FINAL_CHALLENGE FINAL_CHALLENGE;
	public TLV_TRANSACTION_CONTENT TRANSACTION_CONTENT;
	public TLV_KEYHANDLE_ACCESS_TOKEN KEYHANDLE_ACCESS_TOKEN;
	public TLV_USERVERIFY_TOKEN USERVERIFY_TOKEN;
	public TLV_KEYHANDLE KEYHANDLE;
	public TLV_USERNAME USERNAME;

	/**
	 * 构造
	 */
	public TLV_CMD_AUTHENTICATE_RESPONSE_IN() {
		// Every element holder is created up front, so read and write can assign into or test
		// their fields without first checking the holder for null.
		ATTESTATION_TYPE = new TLV_ATTESTATION_TYPE();
		AUTHENTICATOR_INDEX = new TLV_AUTHENTICATOR_INDEX();
		APPID = new TLV_APPID();
		FINAL_CHALLENGE = new TLV_FINAL_CHALLENGE();
		TRANSACTION_CONTENT = new TLV_TRANSACTION_CONTENT();
		KEYHANDLE_ACCESS_TOKEN = new TLV_KEYHANDLE_ACCESS_TOKEN();
		USERVERIFY_TOKEN = new TLV_USERVERIFY_TOKEN();
		KEYHANDLE = new TLV_KEYHANDLE();
		USERNAME = new TLV_USERNAME();
	}

	@Override
	public int read(byte[] datas) {
		// A negative result means the cursor could not be set up on datas at offset 0, so nothing
		// is parsed.
		if (initRead(datas, 0) < 0) {
			return -1;
		}
		// The 4-byte outer header (tag, then length) is consumed first; the loop below is driven
		// by getTag, not by this Length.
		Tag = getValueShort();
		Length = getValueShort();
		short tag = getTag();
		// The loop ends when getTag returns -1. Each case reads the tag again into its element's
		// Tag, so getTag must leave the cursor on the tag it reports. Elements may arrive in any
		// order, and a repeated tag overwrites the earlier value.
		while (tag != -1) {
			switch (tag) {
			// Any tag not listed aborts the whole parse with -1, even after earlier elements have
			// been filled.
			default:
				return -1;
			case TagsUAF.TAG_ATTESTATION_TYPE:
				ATTESTATION_TYPE.Tag = getValueShort();
				ATTESTATION_TYPE.Length = getValueShort();
				// The value is read as a fixed short whatever the Length just read says.
				ATTESTATION_TYPE.AttestationType = getValueShort();
				break;
			case TagsUAF.TAG_AUTHENTICATOR_INDEX:
				AUTHENTICATOR_INDEX.Tag = getValueShort();
				AUTHENTICATOR_INDEX.Length = getValueShort();
				AUTHENTICATOR_INDEX.AuthenticatorIndex = getValueChar();
				break;
			case TagsUAF.TAG_APPID:
				APPID.Tag = getValueShort();
				APPID.Length = getValueShort();
				// Variable elements take exactly Length bytes from the cursor, so a wrong Length
				// misaligns every element that follows.
				APPID.AppID = getValueByte(APPID.Length);
				break;
			case TagsUAF.TAG_FINAL_CHALLENGE:
				FINAL_CHALLENGE.Tag = getValueShort();
				FINAL_CHALLENGE.Length = getValueShort();
				FINAL_CHALLENGE.FinalChallenge = getValueByte(FINAL_CHALLENGE.Length);
				break;
			case TagsUAF.TAG_TRANSACTION_CONTENT:
				TRANSACTION_CONTENT.Tag = getValueShort();
				TRANSACTION_CONTENT.Length = getValueShort();
				TRANSACTION_CONTENT.TransactionContent = getValueByte(TRANSACTION_CONTENT.Length);
				break;
			case TagsUAF.TAG_KEYHANDLE_ACCESS_TOKEN:
				KEYHANDLE_ACCESS_TOKEN.Tag = getValueShort();
				KEYHANDLE_ACCESS_TOKEN.Length = getValueShort();
				KEYHANDLE_ACCESS_TOKEN.KHAccessToken = getValueByte(KEYHANDLE_ACCESS_TOKEN.Length);
				break;
			case TagsUAF.TAG_USERVERIFY_TOKEN:
				USERVERIFY_TOKEN.Tag = getValueShort();
				USERVERIFY_TOKEN.Length = getValueShort();
				USERVERIFY_TOKEN.VerificationToken = getValueByte(USERVERIFY_TOKEN.Length);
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
			}
			tag = getTag();
		}
		// On success the result is the cursor position, which is how many bytes were consumed from
		// the start of datas.
		return getCurrentPos();
	}

	@Override
	public int write() {
		if (initWrite() < 0)
			return -1;
		int pos = 0;
		pos += getValueShort(pos, TagsCommand.TAG_UAFV1_SIGN_CMD);
		// The length is written as 0 for now and patched at the end, once the body size is known.
		pos += getValueShort(pos, (short) 0);
		pos += getValueShort(pos, TagsUAF.TAG_ATTESTATION_TYPE);
		// Unlike the other elements, this length is written as currently stored rather than
		// recomputed, so it must already be set, for example by an earlier read.
		pos += getValueShort(pos, ATTESTATION_TYPE.Length);
		pos += getValueShort(pos, ATTESTATION_TYPE.AttestationType);
		// Forcing the length to 1 makes the index element present on every write, carrying one
		// char value.
		AUTHENTICATOR_INDEX.Length = 0x01;
		if (AUTHENTICATOR_INDEX.Length > 0) {
			pos += getValueShort(pos, TagsUAF.TAG_AUTHENTICATOR_INDEX);
			pos += getValueShort(pos, AUTHENTICATOR_INDEX.Length);
			pos += setValueChar(pos, AUTHENTICATOR_INDEX.AuthenticatorIndex);
		}
		// Byte-array elements are written only when non-null and non-empty, with Length recomputed
		// from the array. Because of the short cast, an array longer than 32767 bytes would get a
		// negative length.
		if (APPID.AppID != null && APPID.AppID.length > 0) {
			APPID.Length = (short) APPID.AppID.length;
			pos += getValueShort(pos, TagsUAF.TAG_APPID);
			pos += getValueShort(pos, APPID.Length);
			pos += setValueBytes(pos, APPID.AppID, 0);
		}
		if (FINAL_CHALLENGE.FinalChallenge != null
				&& FINAL_CHALLENGE.FinalChallenge.length > 0) {
			FINAL_CHALLENGE.Length = (short) FINAL_CHALLENGE.FinalChallenge.length;
			pos += getValueShort(pos, TagsUAF.TAG_FINAL_CHALLENGE);
			pos += getValueShort(pos, FINAL_CHALLENGE.Length);
			pos += setValueBytes(pos, FINAL_CHALLENGE.FinalChallenge, 0);
		}
		if (TRANSACTION_CONTENT.TransactionContent != null
				&& TRANSACTION_CONTENT.TransactionContent.length > 0) {
			TRANSACTION_CONTENT.Length = (short) TRANSACTION_CONTENT.TransactionContent.length;
			pos += getValueShort(pos, TagsUAF.TAG_TRANSACTION_CONTENT);
			pos += getValueShort(pos, TRANSACTION_CONTENT.Length);
			pos += setValueBytes(pos, TRANSACTION_CONTENT.TransactionContent, 0);
		}
		if (KEYHANDLE_ACCESS_TOKEN.KHAccessToken != null
				&& KEYHANDLE_ACCESS_TOKEN.KHAccessToken.length > 0) {
			KEYHANDLE_ACCESS_TOKEN.Length = (short) KEYHANDLE_ACCESS_TOKEN.KHAccessToken.length;
			pos += getValueShort(pos, TagsUAF.TAG_KEYHANDLE_ACCESS_TOKEN);
			pos += getValueShort(pos, KEYHANDLE_ACCESS_TOKEN.Length);
			pos += setValueBytes(pos, KEYHANDLE_ACCESS_TOKEN.KHAccessToken, 0);
		}
		if (USERVERIFY_TOKEN.VerificationToken != null
				&& USERVERIFY_TOKEN.VerificationToken.length > 0) {
			USERVERIFY_TOKEN.Length = (short) USERVERIFY_TOKEN.VerificationToken.length;
			pos += getValueShort(pos, TagsUAF.TAG_USERVERIFY_TOKEN);
			pos += getValueShort(pos, USERVERIFY_TOKEN.Length);
			pos += setValueBytes(pos, USERVERIFY_TOKEN.VerificationToken, 0);
		}
		if (KEYHANDLE.KeyHandle != null && KEYHANDLE.KeyHandle.length > 0) {
			KEYHANDLE.Length = (short) KEYHANDLE.KeyHandle.length;
			pos += getValueShort(pos, TagsUAF.TAG_KEYHANDLE);
			pos += getValueShort(pos, KEYHANDLE.Length);
			pos += setValueBytes(pos, KEYHANDLE.KeyHandle, 0);
		}
		if (USERNAME.Username != null && USERNAME.Username.length > 0) {
			USERNAME.Length = (short) USERNAME.Username.length;
			pos += getValueShort(pos, TagsUAF.TAG_USERNAME);
			pos += getValueShort(pos, USERNAME.Length);
			pos += setValueBytes(pos, USERNAME.Username, 0);
		}
		// The body length goes at offset 2 and excludes the 4 header bytes; for example, pos 50
		// gives 46.
		getValueShort(2, (short) (pos - 4));
		// Total bytes written, header included.
		return pos;
	}

}
