/*
 * Parses and builds a registration assertion that holds a key-registration record followed by an
 * attestation group with a signature and, optionally, a certificate. read scans the tags flatly:
 * each attestation group header is consumed on its own, so its signature and certificate children
 * are picked up by later passes of the same loop. The key-registration record is parsed by its own
 * object, starting at the shared cursor. write emits the record header with a placeholder length,
 * then the serialized KRD, then one attestation group, and patches the group and outer lengths
 * after their contents are written.
 */
package com.zalravia.auth.uaf.tlv.extension;

import com.zalravia.auth.uaf.tlv.TLVStruct;
import com.zalravia.auth.uaf.tlv.TLV_UAFV1_KRD;
import com.zalravia.auth.uaf.tlv.TagsCommand;
import com.zalravia.auth.uaf.tlv.TagsUAF;
import com.zalravia.auth.uaf.tlv.tag.TLV_ATTESTATION_BASIC_FULL;
import com.zalravia.auth.uaf.tlv.tag.TLV_ATTESTATION_BASIC_SURROGATE;
import com.zalravia.auth.uaf.tlv.tag.TLV_ATTESTATION_CERT;
import com.zalravia.auth.uaf.tlv.tag.TLV_SIGNATURE;

public class TLV_UAFV1_ASSERTION_REG extends TLVStruct{

	public short Tag;
	public short Length;
	public TLV_UAFV1_KRD KRD;
	public TLV_ATTESTATION_BASIC_FULL ATTESTATION_BASIC_FULL;
	public TLV_ATTESTATION_BASIC_SURROGATE ATTESTATION_BASIC_SURROGATE;
	public TLV_ATTESTATION_CERT ATTESTATION_CERT;
	public TLV_SIGNATURE SIGNATURE;

	public TLV_UAFV1_ASSERTION_REG() {
		KRD = new TLV_UAFV1_KRD();
		ATTESTATION_BASIC_FULL = new TLV_ATTESTATION_BASIC_FULL();
		ATTESTATION_CERT = new TLV_ATTESTATION_CERT();
		ATTESTATION_BASIC_SURROGATE = new TLV_ATTESTATION_BASIC_SURROGATE();
		SIGNATURE = new TLV_SIGNATURE();
	}

	@Override
	public int read(byte[] bytes) {
		short TempSolver;
		if (this.initRead(bytes, 0) < 0)
			return -1;
		Tag = getValueShort();
		Length = getValueShort();

		for (TempSolver = getTag(); TempSolver != -1; TempSolver = getTag()) {
			switch (TempSolver) {
			case TagsCommand.TAG_UAFV1_KRD:
				// The child read starts at this object's cursor and returns its end position. That
				// position becomes this object's cursor, so the loop resumes just after the nested
				// record.
				KRD.setRPos(this.getCurrentPos());
				this.setCurrentPos(KRD.read(this.arrValue));
				break;
			case TagsUAF.TAG_ATTESTATION_CERT:
				ATTESTATION_CERT.Tag = getValueShort();
				ATTESTATION_CERT.Length = getValueShort();
				ATTESTATION_CERT.Certificate = getValueByte(ATTESTATION_CERT.Length);
				break;
			case TagsUAF.TAG_SIGNATURE:
				SIGNATURE.Tag = getValueShort();
				SIGNATURE.Length = getValueShort();
				SIGNATURE.Signature = getValueByte(SIGNATURE.Length);
				break;
			case TagsUAF.TAG_ATTESTATION_BASIC_FULL:
				ATTESTATION_BASIC_FULL.Tag = getValueShort();
				ATTESTATION_BASIC_FULL.Length = getValueShort();
				break;
			case TagsUAF.TAG_ATTESTATION_BASIC_SURROGATE:
				ATTESTATION_BASIC_SURROGATE.Tag = getValueShort();
				ATTESTATION_BASIC_SURROGATE.Length = getValueShort();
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
		int nPreOffset, nSignOffset;
		if (this.initWrite() < 0)
			return -1;

		nLen = getValueShort(sum, TagsCommand.TAG_UAFV1_REG_ASSERTION);
		sum += nLen;
		// length placeholder, patched at the end
		nLen = getValueShort(sum, (short) 0x0000);
		sum += nLen;

		// KRD
		byte[] bKRD = KRD.getBytes(KRD.write());
		nLen = setValueBytes(sum, bKRD, bKRD.length);
		sum += nLen;

		// Signature
		if ((SIGNATURE.Signature != null) && (SIGNATURE.Signature.length > 0)) {
			SIGNATURE.Length = (short) SIGNATURE.Signature.length;

			// ATTESTATION_CERT 와 ATTESTATION_BASIC_SURROGATE 둘 중의
			// 하나를 AttestationTlv 그룹으로 사용한다.
			nPreOffset = sum;
			// A non-empty certificate selects the full group, which holds both the signature and
			// the certificate. Otherwise the surrogate group holds only the signature.
			if ((ATTESTATION_CERT.Certificate != null) && (ATTESTATION_CERT.Certificate.length > 0)) {
				nLen = getValueShort(sum, TagsUAF.TAG_ATTESTATION_BASIC_FULL);
				sum += nLen;
				nLen = getValueShort(sum, (short) 0x0000);
				sum += nLen;

				nLen = getValueShort(sum, TagsUAF.TAG_SIGNATURE);
				sum += nLen;
				nLen = getValueShort(sum, SIGNATURE.Length);
				sum += nLen;
				nLen = setValueBytes(sum, SIGNATURE.Signature, 0);
				sum += nLen;

				ATTESTATION_CERT.Length = (short) ATTESTATION_CERT.Certificate.length;
				nLen = getValueShort(sum, TagsUAF.TAG_ATTESTATION_CERT);
				sum += nLen;
				nLen = getValueShort(sum, ATTESTATION_CERT.Length);
				sum += nLen;
				nLen = setValueBytes(sum, ATTESTATION_CERT.Certificate, 0);
				sum += nLen;

				nSignOffset = sum;
				// The group length excludes its own 4-byte header. A surrogate group with a
				// 70-byte signature spans 78 bytes, so 74 is written at nPreOffset plus 2.
				nLen = this.getValueShort(nPreOffset + 2, (short) (nSignOffset - nPreOffset - 4));
			} else {
				nLen = getValueShort(sum, TagsUAF.TAG_ATTESTATION_BASIC_SURROGATE);
				sum += nLen;
				nLen = getValueShort(sum, (short) 0x0000);
				sum += nLen;

				nLen = getValueShort(sum, TagsUAF.TAG_SIGNATURE);
				sum += nLen;
				nLen = getValueShort(sum, SIGNATURE.Length);
				sum += nLen;
				nLen = setValueBytes(sum, SIGNATURE.Signature, 0);
				sum += nLen;

				nSignOffset = sum;
				nLen = this.getValueShort(nPreOffset + 2, (short) (nSignOffset - nPreOffset - 4));
			}

		}

		// The outer length excludes the 4-byte record header and is patched last, once every
		// nested element has been counted in sum.
		nLen = this.getValueShort(2, (short) (sum - 4));
		return sum;
	}

}
