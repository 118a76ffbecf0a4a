/*
 * Parses and builds one tagged assertion record made of an assertion-info group and an optional
 * signature, using the buffer and cursor helpers inherited from TLVStruct. read walks the nested
 * tags in whatever order they arrive and fills the two child objects. write lays the same fields
 * out in a fixed order and patches the outer length last. The constructor allocates both children
 * so that either method can assign their fields directly.
 */
package com.zalravia.auth.uaf.tlv.extension;

import com.zalravia.auth.uaf.tlv.TLVStruct;
import com.zalravia.auth.uaf.tlv.TagsCommand;
import com.zalravia.auth.uaf.tlv.TagsUAF;
import com.zalravia.auth.uaf.tlv.tag.TLV_ASSERTION_INFO;
import com.zalravia.auth.uaf.tlv.tag.TLV_SIGNATURE;

public class TLV_UAFV1_ASSERTION_RDCT extends TLVStruct{
	public short Tag;
	public short Length;
	public TLV_ASSERTION_INFO ASSERTION_INFO;
	public TLV_SIGNATURE SIGNATURE;

	public TLV_UAFV1_ASSERTION_RDCT() {
		SIGNATURE = new TLV_SIGNATURE();
		ASSERTION_INFO = new TLV_ASSERTION_INFO();
	}

	@Override
	public int read(byte[] bytes) {
		short TempSolver;
		if (initRead(bytes, 0) < 0)
			return -1;
		Tag = getValueShort();
		Length = getValueShort();

		// Each pass reads one tag. An unrecognised tag fails the whole parse with -1, and the loop
		// ends when getTag reports -1.
		for (TempSolver = getTag(); TempSolver != -1; TempSolver = getTag()) {
			switch (TempSolver) {
			case TagsUAF.TAG_SIGNATURE:
				SIGNATURE.Tag = getValueShort();
				SIGNATURE.Length = getValueShort();
				SIGNATURE.Signature = getValueByte(SIGNATURE.Length);
				break;
			case TagsUAF.TAG_ASSERTION_INFO:
				ASSERTION_INFO.Tag = getValueShort();
				ASSERTION_INFO.Length = getValueShort();
				ASSERTION_INFO.AuthenticatorVersion = getValueShort();
				ASSERTION_INFO.AuthenticationMode = getValueChar();
				ASSERTION_INFO.SignatureAlgAndEncoding = getValueShort();
				ASSERTION_INFO.PublicKeyAlgAndEncoding = getValueShort();
				break;
			default:
				return -1;
			}
		}
		return this.getCurrentPos();
	}

	@Override
	public int write() {
		int nLen, sum = 0;
		if (this.initWrite() < 0)
			return -1;

		nLen = getValueShort(sum, TagsCommand.TAG_UAFV1_RDCT_ASSERTION);
		sum += nLen;
		// length placeholder, patched at the end
		nLen = getValueShort(sum, (short) 0x0000);
		sum += nLen;
		nLen = getValueShort(sum, TagsUAF.TAG_ASSERTION_INFO);
		sum += nLen;
		nLen = getValueShort(sum, (short) 7);
		sum += nLen;
		nLen = getValueShort(sum, ASSERTION_INFO.AuthenticatorVersion);
		sum += nLen;
		nLen = setValueChar(sum, ASSERTION_INFO.AuthenticationMode);
		sum += nLen;
		nLen = getValueShort(sum, ASSERTION_INFO.SignatureAlgAndEncoding);
		sum += nLen;
		nLen = getValueShort(sum, ASSERTION_INFO.PublicKeyAlgAndEncoding);
		sum += nLen;

		// An absent or empty signature leaves the whole signature element out of the output.
		if ((SIGNATURE.Signature != null) && (SIGNATURE.Signature.length > 0)) {
			SIGNATURE.Length = (short) SIGNATURE.Signature.length;
			nLen = getValueShort(sum, TagsUAF.TAG_SIGNATURE);
			sum += nLen;
			nLen = getValueShort(sum, SIGNATURE.Length);
			sum += nLen;
			nLen = setValueBytes(sum, SIGNATURE.Signature, 0);
			sum += nLen;
		}

		// The outer length excludes its own 4-byte tag and length header, so a record whose sum
		// ends at 83 gets 79 written at offset 2.
		this.getValueShort(2, (short) (sum - 4));
		return sum;
	}

}
