/*
 * Parses and builds a TLV message holding only a status code. read accepts status code elements
 * until getTag returns -1 and fails on any other tag. write emits the literal header tag 13826,
 * then one status element with length 2, then patches the body length.
 */
package com.zalravia.auth.uaf.tlv;

import com.zalravia.auth.uaf.tlv.tag.TLV_STATUS_CODE;

/**
 * 
 * @类功能说明:证书 响应协议
 */
public class TLV_CMD_CERTIFICATE_RESPONSE extends TLVStruct {
	public short Tag, Length;
	public TLV_STATUS_CODE STATUS_CODE;

	public TLV_CMD_CERTIFICATE_RESPONSE() {
		STATUS_CODE = new TLV_STATUS_CODE();
	}

	@Override
	public int read(byte[] datas) {
		if (initRead(datas, 0) < 0)
			return -1;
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
		pos += getValueShort(pos, (short) 13826);
		pos += getValueShort(pos, (short) 0);
		STATUS_CODE.Length = 2;
		if (STATUS_CODE.Length > 0) {
			pos += getValueShort(pos, TagsUAF.TAG_STATUS_CODE);
			pos += getValueShort(pos, STATUS_CODE.Length);
			pos += getValueShort(pos, STATUS_CODE.Value);
		}
		// With 2-byte tag, length and value, the body is 6 bytes, so the patched length is 6 and
		// write returns 10.
		getValueShort(2, (short) (pos - 4));
		return pos;
	}

}
