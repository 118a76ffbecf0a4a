/*
 * Parses and builds an authentication assertion made of a nested signed-data block plus a
 * signature. read hands the signed-data parsing to SIGNED_DATA at the current position in the same
 * buffer and resumes from the position it returns. write first has SIGNED_DATA serialise itself
 * and copies those bytes in after its own header, then appends the signature and patches the outer
 * length.
 */
package com.zalravia.auth.uaf.tlv.extension;

import com.zalravia.auth.uaf.tlv.TLVStruct;
import com.zalravia.auth.uaf.tlv.TLV_UAFV1_SIGNED_DATA;
import com.zalravia.auth.uaf.tlv.TagsCommand;
import com.zalravia.auth.uaf.tlv.TagsUAF;
import com.zalravia.auth.uaf.tlv.tag.TLV_SIGNATURE;

public class TLV_UAFV1_ASSERTION_AUTH extends TLVStruct{
    public short Tag;
    public short Length;
    public TLV_UAFV1_SIGNED_DATA SIGNED_DATA=new TLV_UAFV1_SIGNED_DATA();
    public TLV_SIGNATURE SIGNATURE=new TLV_SIGNATURE();


    @Override
    public int read(byte[] bytes) {
        if (initRead(bytes,0)<0){
            return -1;
        }
        Tag=getValueShort();
        Length=getValueShort();
        short t=getTag();
        while (t!=-1){
            switch (t){
                case TagsCommand.TAG_UAFV1_SIGNED_DATA:
                    // SIGNED_DATA reads from this object's arrValue starting where the cursor
                    // stands, so the position it returns is in the same coordinates and becomes
                    // this cursor directly.
                    SIGNED_DATA.setRPos(getCurrentPos());
                    setCurrentPos(SIGNED_DATA.read(arrValue));
                    break;
                case TagsUAF.TAG_SIGNATURE:
                    SIGNATURE.Tag=getValueShort();
                    SIGNATURE.Length=getValueShort();
                    SIGNATURE.Signature =getValueByte(SIGNATURE.Length);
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

        int pos=0,pos1,pos2;
        pos1=getValueShort(0, TagsCommand.TAG_UAFV1_AUTH_ASSERTION);//0x3E02
        pos2=getValueShort(pos1,(short)pos);
        pos=pos1+pos2;
        byte[] init ;
        // getBytes is given the byte count that write returned; a null result aborts the whole
        // write with -1.
        init = SIGNED_DATA.getBytes(SIGNED_DATA.write());
        if (init==null){
            return -1;
        }
        pos+=setValueBytes(pos,init,init.length);

        if (SIGNATURE.Signature !=null && SIGNATURE.Signature.length>0){
            SIGNATURE.Length=(short) SIGNATURE.Signature.length;
            pos1=getValueShort(pos, TagsUAF.TAG_SIGNATURE);//0x2E06
            pos2=getValueShort(pos+pos1,SIGNATURE.Length);
            pos=pos + pos1+pos2+ setValueBytes(pos+pos1+pos2,SIGNATURE.Signature,0);
        }

        getValueShort(2,(short)(pos-4));//Write Length value
        return pos;
    }
}
