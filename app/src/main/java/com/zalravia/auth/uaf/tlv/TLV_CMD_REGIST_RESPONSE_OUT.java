/*
 * Holds a registration response's status code, assertion and key handle, and converts them to and
 * from a tag-length-value layout through TLVStruct's reader and writer helpers. read accepts the
 * three elements in any order and rejects any other tag. write emits status, assertion and key
 * handle in that order, then patches the outer length at offset 2.
 */
package com.zalravia.auth.uaf.tlv;

import com.zalravia.auth.uaf.tlv.tag.TLV_AUTHENTICATOR_ASSERTION;
import com.zalravia.auth.uaf.tlv.tag.TLV_KEYHANDLE;
import com.zalravia.auth.uaf.tlv.tag.TLV_STATUS_CODE;

public class TLV_CMD_REGIST_RESPONSE_OUT extends TLVStruct {
    public short                         Tag;
    public short                         Length;
    public TLV_STATUS_CODE               STATUS_CODE;
    public TLV_AUTHENTICATOR_ASSERTION   AUTHENTICATOR_ASSERTION;
    public TLV_KEYHANDLE                 KEYHANDLE;

	public TLV_CMD_REGIST_RESPONSE_OUT(){
		STATUS_CODE = new TLV_STATUS_CODE();
		AUTHENTICATOR_ASSERTION = new TLV_AUTHENTICATOR_ASSERTION();
		KEYHANDLE = new TLV_KEYHANDLE();
	}
	
	@Override
	public int 	read(byte []buf){
		int	nCurrentPos = 0;
        nCurrentPos = initRead(buf, nCurrentPos);
        
        if(nCurrentPos < 0) return -1;
        
        Tag      			= getValueShort();
        Length 			    = getValueShort();
        
        short short_temp;
        
        // The walk ends when getTag returns -1. Each case re-reads the tag and length itself, and
        // a repeated tag replaces the earlier value.
        for(short_temp = getTag(); short_temp != -1; short_temp = getTag()){
        	switch (short_temp) {
                case TagsUAF.TAG_KEYHANDLE:
                	KEYHANDLE.Tag = getValueShort();
                	KEYHANDLE.Length = getValueShort();
                	KEYHANDLE.KeyHandle = getValueByte(KEYHANDLE.Length);
                	break;
                case TagsUAF.TAG_STATUS_CODE:
                	STATUS_CODE.Tag = getValueShort();
                	STATUS_CODE.Length = getValueShort();
                	STATUS_CODE.Value = getValueShort();
                	break;
                case TagsUAF.TAG_AUTHENTICATOR_ASSERTION:
                	AUTHENTICATOR_ASSERTION.Tag = getValueShort();
                	AUTHENTICATOR_ASSERTION.Length = getValueShort();
                	AUTHENTICATOR_ASSERTION.Assertion= getValueByte(AUTHENTICATOR_ASSERTION.Length);
                	break;
                // An unknown tag stops parsing with -1, so elements read before it stay filled.
                default:
                    return -1;
            }
        }

        nCurrentPos = getCurrentPos();
        return nCurrentPos;
	}
	@Override
	public int 	write(){
		int	nCurrentPos = 0;
		nCurrentPos = initWrite();

        if(nCurrentPos < 0) return  -1;
        
        nCurrentPos += getValueShort(nCurrentPos, (short) 13826);
        // length placeholder, filled in at the end
        nCurrentPos += getValueShort(nCurrentPos, (short) 0);
        
        // Length is fixed just before the test, so the status code is always emitted with a 2-byte
        // value. The assertion and key handle are skipped when their arrays are null or empty.
        STATUS_CODE.Length = 2;
        if(STATUS_CODE.Length > 0) {
        	nCurrentPos += getValueShort(nCurrentPos, TagsUAF.TAG_STATUS_CODE);
        	nCurrentPos += getValueShort(nCurrentPos, STATUS_CODE.Length);
        	nCurrentPos += getValueShort(nCurrentPos, STATUS_CODE.Value);	
        }
        if(AUTHENTICATOR_ASSERTION.Assertion != null && AUTHENTICATOR_ASSERTION.Assertion.length > 0) {
        	// The cast to short means an assertion longer than 32767 bytes would store a negative
        	// length.
        	AUTHENTICATOR_ASSERTION.Length = (short) AUTHENTICATOR_ASSERTION.Assertion.length;
        	nCurrentPos += getValueShort(nCurrentPos, TagsUAF.TAG_AUTHENTICATOR_ASSERTION);
        	nCurrentPos += getValueShort(nCurrentPos, AUTHENTICATOR_ASSERTION.Length);
        	nCurrentPos += setValueBytes(nCurrentPos, AUTHENTICATOR_ASSERTION.Assertion, 0);	
        }
        if(KEYHANDLE.KeyHandle != null && KEYHANDLE.KeyHandle.length > 0) {
        	KEYHANDLE.Length = (short) KEYHANDLE.KeyHandle.length;
        	nCurrentPos += getValueShort(nCurrentPos, TagsUAF.TAG_KEYHANDLE);
        	nCurrentPos += getValueShort(nCurrentPos, KEYHANDLE.Length);
        	nCurrentPos += setValueBytes(nCurrentPos, KEYHANDLE.KeyHandle, 0);
        }        
        
        // Back-fills the outer length as the total written minus the 4 header bytes; for example,
        // an end position of 30 yields 26.
        getValueShort(2, (short)(nCurrentPos - 4));
        
        return	nCurrentPos;
	}
};
