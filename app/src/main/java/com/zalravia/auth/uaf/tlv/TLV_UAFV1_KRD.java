/*
 * Holds a key registration data block and converts it to and from a tag-length-value layout
 * through TLVStruct's reader and writer helpers. Reading starts at the offset stored by setRPos,
 * so a block embedded in a larger buffer can be parsed in place; the offset stays 0 until setRPos
 * is called and then persists across reads. Writing always emits the assertion info and counters
 * with fixed lengths. The AAID, final challenge, key ID and public key are emitted only when their
 * arrays hold data, and the outer length is back-filled last.
 */
package com.zalravia.auth.uaf.tlv;

import com.zalravia.auth.uaf.tlv.tag.TLV_AAID;
import com.zalravia.auth.uaf.tlv.tag.TLV_ASSERTION_INFO;
import com.zalravia.auth.uaf.tlv.tag.TLV_COUNTERS;
import com.zalravia.auth.uaf.tlv.tag.TLV_FINAL_CHALLENGE;
import com.zalravia.auth.uaf.tlv.tag.TLV_KEYID;
import com.zalravia.auth.uaf.tlv.tag.TLV_PUB_KEY;

public class TLV_UAFV1_KRD extends TLVStruct {
    public short                         Tag;
    public short                         Length;
    public TLV_AAID     				 AAID;
    public TLV_ASSERTION_INFO        	 ASSERTION_INFO;
    public TLV_FINAL_CHALLENGE           FINAL_CHALLENGE;
    public TLV_KEYID          			 KEYID;
    public TLV_COUNTERS          		 COUNTERS;
    public TLV_PUB_KEY          		 PUB_KEY;
    
    /**
     * Start offset for read. Set it through setRPos before read when the block does not begin at
     * index 0.
     */
    private int rpos;

	public TLV_UAFV1_KRD(){
		AAID = new TLV_AAID();
		ASSERTION_INFO = new TLV_ASSERTION_INFO();
		FINAL_CHALLENGE = new TLV_FINAL_CHALLENGE();
		KEYID = new TLV_KEYID();
		PUB_KEY = new TLV_PUB_KEY();
		COUNTERS = new TLV_COUNTERS();
	}

	public void setRPos(int rpos){
		this.rpos = rpos;
	}
	
	@Override
	public int 	read(byte []buf) {
		int	nCurrentPos = 0;
        // Unlike the other structures, the reader begins at rpos rather than 0.
        nCurrentPos = initRead(buf, rpos);
        
        if(nCurrentPos < 0) return -1;
        
        Tag      			= getValueShort();
        Length 			    = getValueShort();
        
        short tag;
        
        // Tags are matched in any order until getTag returns -1, and a repeated tag overwrites the
        // earlier field.
        for(tag = getTag(); tag != -1; tag = getTag()){
        	switch (tag) {
                case TagsUAF.TAG_AAID:
                	AAID.Tag = getValueShort();
                	AAID.Length = getValueShort();
                	AAID.AAID = getValueByte(AAID.Length);
                	break;
                case TagsUAF.TAG_ASSERTION_INFO:
                	// The declared length is discarded, so exactly the fixed fields below are
                	// consumed (version, mode, then the two algorithm codes) whatever length the
                	// input claims.
                	ASSERTION_INFO.Tag = getValueShort();
                	// skip the length field
                	getValueShort();
                	ASSERTION_INFO.AuthenticatorVersion = getValueShort();
                	ASSERTION_INFO.AuthenticationMode = getValueChar();
                	ASSERTION_INFO.SignatureAlgAndEncoding  = getValueShort();
                	ASSERTION_INFO.PublicKeyAlgAndEncoding  = getValueShort();
                	break;
                case TagsUAF.TAG_FINAL_CHALLENGE:
                	FINAL_CHALLENGE.Tag = getValueShort();
                	FINAL_CHALLENGE.Length = getValueShort();
                	FINAL_CHALLENGE.FinalChallenge = getValueByte(FINAL_CHALLENGE.Length);
                	break;
                case TagsUAF.TAG_KEYID:
                	KEYID.Tag = getValueShort();
                	KEYID.Length = getValueShort();
                	KEYID.KeyID = getValueByte(KEYID.Length);
                	break;
                case TagsUAF.TAG_COUNTERS:
                	COUNTERS.Tag = getValueShort();
                	COUNTERS.Length = getValueShort();
                	// Two ints are read for the counters regardless of the stored Length.
                	COUNTERS.SignCounter = getValueInt();
                	COUNTERS.RegCounter = getValueInt();
                	break;
                case TagsUAF.TAG_PUB_KEY:
                	PUB_KEY.Tag = getValueShort();
                	PUB_KEY.Length = getValueShort();
                	PUB_KEY.PublicKey = getValueByte(PUB_KEY.Length);
                	break;               	
                default:
                    // An unrecognised tag aborts with -1 and leaves the fields already read in
                    // place.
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
        
        nCurrentPos += getValueShort(nCurrentPos, TagsCommand.TAG_UAFV1_KRD);
        // length placeholder, filled in at the end
        nCurrentPos += getValueShort(nCurrentPos, (short) 0);       
        
        if(AAID.AAID != null && AAID.AAID.length > 0) {
        	AAID.Length = (short) AAID.AAID.length;
        	nCurrentPos += getValueShort(nCurrentPos, TagsUAF.TAG_AAID);
        	nCurrentPos += getValueShort(nCurrentPos, AAID.Length);
        	nCurrentPos += setValueBytes(nCurrentPos, AAID.AAID, 0);	
        }
        
        nCurrentPos += getValueShort(nCurrentPos, TagsUAF.TAG_ASSERTION_INFO);
        // 7 is the size of the version short, the one-byte mode char and the two algorithm shorts
        // that follow: 2 + 1 + 2 + 2.
        nCurrentPos += getValueShort(nCurrentPos, (short) 7);
        nCurrentPos += getValueShort(nCurrentPos, ASSERTION_INFO.AuthenticatorVersion);
        nCurrentPos += setValueChar(nCurrentPos, ASSERTION_INFO.AuthenticationMode);
        nCurrentPos += getValueShort(nCurrentPos, ASSERTION_INFO.SignatureAlgAndEncoding);
        nCurrentPos += getValueShort(nCurrentPos, ASSERTION_INFO.PublicKeyAlgAndEncoding);
        
        if(FINAL_CHALLENGE.FinalChallenge != null && FINAL_CHALLENGE.FinalChallenge.length > 0) {
        	FINAL_CHALLENGE.Length = (short) FINAL_CHALLENGE.FinalChallenge.length;
        	nCurrentPos += getValueShort(nCurrentPos, TagsUAF.TAG_FINAL_CHALLENGE);
        	nCurrentPos += getValueShort(nCurrentPos, FINAL_CHALLENGE.Length);
        	nCurrentPos += setValueBytes(nCurrentPos, FINAL_CHALLENGE.FinalChallenge, 0);	
        }
        
        if(KEYID.KeyID != null && KEYID.KeyID.length > 0) {
        	KEYID.Length = (short) KEYID.KeyID.length;
        	nCurrentPos += getValueShort(nCurrentPos, TagsUAF.TAG_KEYID);
        	nCurrentPos += getValueShort(nCurrentPos, KEYID.Length);
        	nCurrentPos += setValueBytes(nCurrentPos, KEYID.KeyID, 0);	
        }
        
        // The counters are always written, with 8 bytes covering the two ints, even when both are
        // zero.
        COUNTERS.Length = 8;
        nCurrentPos += getValueShort(nCurrentPos, TagsUAF.TAG_COUNTERS);
        nCurrentPos += getValueShort(nCurrentPos, COUNTERS.Length);
        nCurrentPos += setValueInt(nCurrentPos, COUNTERS.SignCounter);
        nCurrentPos += setValueInt(nCurrentPos, COUNTERS.RegCounter);
        
        if(PUB_KEY.PublicKey != null && PUB_KEY.PublicKey.length > 0) {
        	// Length is cast from the array length to short, so a key over 32767 bytes would store
        	// a negative length.
        	PUB_KEY.Length = (short) PUB_KEY.PublicKey.length;
        	nCurrentPos += getValueShort(nCurrentPos, TagsUAF.TAG_PUB_KEY);
        	nCurrentPos += getValueShort(nCurrentPos, PUB_KEY.Length);
        	nCurrentPos += setValueBytes(nCurrentPos, PUB_KEY.PublicKey, 0);
        }        
        // The outer length is the end position minus the 4-byte tag and length header; for
        // example, an end of 100 gives 96.
        getValueShort(2, (short)(nCurrentPos - 4));
        return	nCurrentPos;
	}
};
