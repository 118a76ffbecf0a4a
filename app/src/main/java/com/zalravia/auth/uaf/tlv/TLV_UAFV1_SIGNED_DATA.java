/*
 * Reads and writes a signed-data block: a tag and length header followed by elements for AAID,
 * assertion info, authenticator nonce, final challenge, transaction content hash, key ID and
 * counters, each held in a public child object. read parses from the offset given to setRPos,
 * accepts the elements in any order and fills the matching child. write emits the children in a
 * fixed order, skips optional byte arrays that are null or empty, and then patches the header
 * length. Both methods work on the read or write state of the TLVStruct base, which each one sets
 * up first with initRead or initWrite.
 */
package com.zalravia.auth.uaf.tlv;

import com.zalravia.auth.uaf.tlv.tag.TLV_AAID;
import com.zalravia.auth.uaf.tlv.tag.TLV_ASSERTION_INFO;
import com.zalravia.auth.uaf.tlv.tag.TLV_AUTHENTICATOR_NONCE;
import com.zalravia.auth.uaf.tlv.tag.TLV_COUNTERS;
import com.zalravia.auth.uaf.tlv.tag.TLV_FINAL_CHALLENGE;
import com.zalravia.auth.uaf.tlv.tag.TLV_KEYID;
import com.zalravia.auth.uaf.tlv.tag.TLV_TRANSACTION_CONTENT_HASH;

public class TLV_UAFV1_SIGNED_DATA extends TLVStruct{
    /**
     * Outer tag and length as read, stored without any check; write uses neither, emitting its own
     * tag and a computed length instead.
     */
    public short Tag;
    public short Length;
    public TLV_AAID                     AAID=new TLV_AAID();
    public TLV_ASSERTION_INFO  ASSERTION_INFO =new TLV_ASSERTION_INFO();
    public TLV_AUTHENTICATOR_NONCE      AUTHENTICATOR_NONCE =new TLV_AUTHENTICATOR_NONCE();
    public TLV_FINAL_CHALLENGE          FINAL_CHALLENGE =new TLV_FINAL_CHALLENGE();
    public TLV_TRANSACTION_CONTENT_HASH TRANSACTION_CONTENT_HASH =new TLV_TRANSACTION_CONTENT_HASH();
    public TLV_KEYID KEYID =new TLV_KEYID();
    public TLV_COUNTERS COUNTERS =new TLV_COUNTERS();

    /**
     * Start offset for read, 0 unless setRPos is called; it lets a parent structure parse this
     * block in place inside its own buffer.
     */
    private int rpos;

    public void setRPos(int pos){
        rpos=pos;
    }

    @Override
    public int read(byte[] bytes) {
        if (initRead(bytes,rpos)<0){
            return -1;
        }
        Tag=getValueShort();
        Length=getValueShort();
        // getTag only looks at the next tag, which each case then reads again with getValueShort.
        // The loop ends when getTag yields -1, and an unlisted tag fails the whole read with -1. A
        // repeated tag overwrites the earlier values, and an absent one leaves its child as it
        // was.
        short t=getTag();
        while (t!=-1){
            switch (t){
                case TagsUAF.TAG_KEYID:
                    KEYID.Tag=getValueShort();
                    KEYID.Length=getValueShort();
                    KEYID.KeyID=getValueByte(KEYID.Length);
                    break;
                case TagsUAF.TAG_FINAL_CHALLENGE:
                    FINAL_CHALLENGE.Tag=getValueShort();
                    FINAL_CHALLENGE.Length=getValueShort();
                    FINAL_CHALLENGE.FinalChallenge=getValueByte(FINAL_CHALLENGE.Length);
                    break;
                case TagsUAF.TAG_AAID:
                    AAID.Tag=getValueShort();
                    AAID.Length=getValueShort();
                    AAID.AAID=getValueByte(AAID.Length);
                    break;
                case TagsUAF.TAG_COUNTERS:
                    COUNTERS.Tag=getValueShort();
                    COUNTERS.Length=getValueShort();
                    // Read as one int, whatever the Length field says.
                    COUNTERS.SignCounter=getValueInt();
                    break;
                case TagsUAF.TAG_ASSERTION_INFO:
                    ASSERTION_INFO.Tag=getValueShort();
                    ASSERTION_INFO.Length=getValueShort();
                    ASSERTION_INFO.AuthenticatorVersion=getValueShort();
                    ASSERTION_INFO.AuthenticationMode=getValueChar();
                    ASSERTION_INFO.SignatureAlgAndEncoding =getValueShort();
                    break;
                case TagsUAF.TAG_AUTHENTICATOR_NONCE:
                    AUTHENTICATOR_NONCE.Tag=getValueShort();
                    AUTHENTICATOR_NONCE.Length=getValueShort();
                    AUTHENTICATOR_NONCE.AuthnrNonce =getValueByte(AUTHENTICATOR_NONCE.Length);
                    break;
                case TagsUAF.TAG_TRANSACTION_CONTENT_HASH:
                    TRANSACTION_CONTENT_HASH.Tag=getValueShort();
                    TRANSACTION_CONTENT_HASH.Length=getValueShort();
                    TRANSACTION_CONTENT_HASH.TCHash=getValueByte(TRANSACTION_CONTENT_HASH.Length);
                    break;
                default:
                    return -1;
            }
            t=getTag();
        }
        return getCurrentPos();
    }

    @Override
    public int write() {
        if (initWrite()<0){
            return -1;
        }
        int pos,pos1,pos2;
        // The header is the tag plus a placeholder length of 0, which is patched at the end once
        // the body size is known.
        pos1=getValueShort(0, TagsCommand.TAG_UAFV1_SIGNED_DATA);//0x3E04
        pos=0;
        pos2=getValueShort(pos1,(short)pos);
        pos=pos1+pos2;

        if (AAID.AAID!=null && AAID.AAID.length>0){
            // The length is the array length cast to short, so it matches only for arrays up to
            // 32767 bytes; each optional element below follows this same pattern.
            AAID.Length=(short) AAID.AAID.length;
            pos1=getValueShort(pos, TagsUAF.TAG_AAID);//0x2E0B
            pos2=getValueShort(pos+pos1,AAID.Length);
            pos=pos + pos1+pos2+ setValueBytes(pos+pos1+pos2,AAID.AAID,0);
        }

        // Always written, with length 5 for version, mode and algorithm. pos grows by each field's
        // width while pos1, the tag width, is added only afterwards, so pos + pos1 always marks
        // the next free byte.
        ASSERTION_INFO.Length=5;//Set Length value
        pos1=getValueShort(pos, TagsUAF.TAG_ASSERTION_INFO);//0x2E0E
        pos2=getValueShort(pos+pos1,ASSERTION_INFO.Length);
        pos+=pos2;
        pos+=getValueShort(pos+pos1,ASSERTION_INFO.AuthenticatorVersion);
        pos+=setValueChar(pos+pos1,ASSERTION_INFO.AuthenticationMode);
        pos+=getValueShort(pos+pos1,ASSERTION_INFO.SignatureAlgAndEncoding);
        pos=pos + pos1;

        if (AUTHENTICATOR_NONCE.AuthnrNonce!=null && AUTHENTICATOR_NONCE.AuthnrNonce.length>0){
            AUTHENTICATOR_NONCE.Length=(short) AUTHENTICATOR_NONCE.AuthnrNonce.length;
            pos1=getValueShort(pos, TagsUAF.TAG_AUTHENTICATOR_NONCE);//0x2E0F
            pos2=getValueShort(pos+pos1,AUTHENTICATOR_NONCE.Length);
            pos+= pos1+pos2+ setValueBytes(pos+pos1+pos2,AUTHENTICATOR_NONCE.AuthnrNonce,0);
        }

        if (FINAL_CHALLENGE.FinalChallenge!=null && FINAL_CHALLENGE.FinalChallenge.length>0){
            FINAL_CHALLENGE.Length=(short) FINAL_CHALLENGE.FinalChallenge.length;
            pos1=getValueShort(pos, TagsUAF.TAG_FINAL_CHALLENGE);//0x2E0A
            pos2=getValueShort(pos+pos1,FINAL_CHALLENGE.Length);
            pos=pos + pos1+pos2+ setValueBytes(pos+pos1+pos2,FINAL_CHALLENGE.FinalChallenge,0);
        }

        if (TRANSACTION_CONTENT_HASH.TCHash!=null && TRANSACTION_CONTENT_HASH.TCHash.length>0){
            TRANSACTION_CONTENT_HASH.Length=(short) TRANSACTION_CONTENT_HASH.TCHash.length;
            pos1=getValueShort(pos, TagsUAF.TAG_TRANSACTION_CONTENT_HASH);//0x2E10
            pos2=getValueShort(pos+pos1,TRANSACTION_CONTENT_HASH.Length);
            pos=pos + pos1+pos2+ setValueBytes(pos+pos1+pos2,TRANSACTION_CONTENT_HASH.TCHash,0);
        }

        if (KEYID.KeyID !=null && KEYID.KeyID.length>0){
            KEYID.Length=(short) KEYID.KeyID.length;
            pos1=getValueShort(pos, TagsUAF.TAG_KEYID);//0x2E09
            pos2=getValueShort(pos+pos1,KEYID.Length);
            pos=pos + pos1+pos2+ setValueBytes(pos+pos1+pos2,KEYID.KeyID,0);
        }

        // Always written: length 4 and the SignCounter int, using the same late addition of pos1.
        COUNTERS.Length=4;//Set Length value
        pos1=getValueShort(pos, TagsUAF.TAG_COUNTERS);//0x2E0D
        pos2=getValueShort(pos+pos1,COUNTERS.Length);
        pos+=pos2;
        pos+=setValueInt(pos+pos1,COUNTERS.SignCounter);
        pos=pos + pos1;

        // Stores pos - 4, the size after the 4 bytes of tag and length, at offset 2. For example,
        // pos 60 gives a stored length of 56, and 60 is returned as the total size.
        getValueShort(2,(short)(pos-4));//Write Length value
        return pos;
    }
}
