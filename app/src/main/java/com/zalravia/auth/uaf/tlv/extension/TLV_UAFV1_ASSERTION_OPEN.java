/*
 * Parses and builds an assertion tagged TAG_UAFV1_OPEN_ASSERTION that carries a username,
 * attestation type, assertion info, client info, public key, signature, an extension element and a
 * certificate, each kept in a public child object. read starts at offset 0, accepts the elements
 * in any order and fails with -1 on an unknown tag. write emits them in a fixed order, drops
 * byte-array elements that are null or empty, and finally patches the header length. Both methods
 * rely on the read or write state of the TLVStruct base, which initRead or initWrite sets up
 * first.
 */
package com.zalravia.auth.uaf.tlv.extension;

import com.zalravia.auth.uaf.tlv.TLVStruct;
import com.zalravia.auth.uaf.tlv.TagsCommand;
import com.zalravia.auth.uaf.tlv.TagsUAF;
import com.zalravia.auth.uaf.tlv.tag.TLV_ASSERTION_INFO;
import com.zalravia.auth.uaf.tlv.tag.TLV_ATTESTATION_CERT;
import com.zalravia.auth.uaf.tlv.tag.TLV_ATTESTATION_TYPE;
import com.zalravia.auth.uaf.tlv.tag.TLV_ECLIENT_INFO;
import com.zalravia.auth.uaf.tlv.tag.TLV_EXTENSION_1;
import com.zalravia.auth.uaf.tlv.tag.TLV_PUB_KEY;
import com.zalravia.auth.uaf.tlv.tag.TLV_SIGNATURE;
import com.zalravia.auth.uaf.tlv.tag.TLV_USERNAME;

public class TLV_UAFV1_ASSERTION_OPEN extends TLVStruct {

    /**
     * Outer tag and length as read, stored without any check; write uses neither, emitting its own
     * tag and a computed length instead.
     */
    public short Tag;
    public short Length;
    
    public TLV_USERNAME 		USER_ID=new TLV_USERNAME();
    public TLV_ATTESTATION_TYPE ATTESTATION_TYPE=new TLV_ATTESTATION_TYPE();
    public TLV_ASSERTION_INFO 	ASSERTION_INFO=new TLV_ASSERTION_INFO();
    public TLV_ECLIENT_INFO 	CLIENT_INFO =new TLV_ECLIENT_INFO();
    public TLV_PUB_KEY			CLIENT_PUBKEY=new TLV_PUB_KEY();
    public TLV_SIGNATURE 		CLIENT_SIGN=new TLV_SIGNATURE();
    public TLV_ATTESTATION_CERT DEVICE_CERT=new TLV_ATTESTATION_CERT();
    public TLV_EXTENSION_1 		CLIENT_RAND=new TLV_EXTENSION_1();

    @Override
    public int read(byte[] bytes) {
        if (initRead(bytes,0)<0){
            return -1;
        }
        Tag=getValueShort();
        Length=getValueShort();
        // getTag only looks at the next tag, which each case reads again with getValueShort. A
        // repeated tag overwrites the earlier values, and absent elements keep whatever their
        // child held before.
        short t=getTag();
        while (t!=-1){
            switch (t){
            	
                case TagsUAF.TAG_USERNAME:
                	USER_ID.Tag=getValueShort();
                	USER_ID.Length=getValueShort();
                	USER_ID.Username=getValueByte(USER_ID.Length);                
                    break;
                    
                case TagsUAF.TAG_ATTESTATION_TYPE:
                	// Read as a single short, whatever the Length field says.
                	ATTESTATION_TYPE.Tag=getValueShort();
                	ATTESTATION_TYPE.Length=getValueShort();
                	ATTESTATION_TYPE.AttestationType=getValueShort();
                    break;

                case TagsUAF.TAG_ASSERTION_INFO:
                	// Unlike in the signed-data block, assertion info here also carries
                	// PublicKeyAlgAndEncoding, so four fields are read.
                	ASSERTION_INFO.Tag=getValueShort();
                	ASSERTION_INFO.Length=getValueShort();
                    ASSERTION_INFO.AuthenticatorVersion=getValueShort();
                    ASSERTION_INFO.AuthenticationMode=getValueChar();
                    ASSERTION_INFO.SignatureAlgAndEncoding =getValueShort();
                    ASSERTION_INFO.PublicKeyAlgAndEncoding =getValueShort();
                    break;
                    
                case TagsUAF.TAG_PUB_KEY:
                	CLIENT_PUBKEY.Tag=getValueShort();
                	CLIENT_PUBKEY.Length=getValueShort();
                	CLIENT_PUBKEY.PublicKey=getValueByte(CLIENT_PUBKEY.Length);
                    break;
                    
                case TagsUAF.TAG_SIGNATURE:                	
                	CLIENT_SIGN.Tag=getValueShort();
                	CLIENT_SIGN.Length=getValueShort();
                	CLIENT_SIGN.Signature=getValueByte(CLIENT_SIGN.Length);
                    break;

                case TagsUAF.TAG_EXTENSION_1:                	
                	CLIENT_RAND.Tag=getValueShort();
                	CLIENT_RAND.Length=getValueShort();
                	CLIENT_RAND.Extension=getValueByte(CLIENT_RAND.Length);                	
                    break;

                case TagsUAF.TAG_ATTESTATION_CERT:                	
                	DEVICE_CERT.Tag=getValueShort();
                	DEVICE_CERT.Length=getValueShort();
                	DEVICE_CERT.Certificate=getValueByte(DEVICE_CERT.Length);                	
                    break;                     

                case TagsUAF.TAG_ECLIENT_INFO:                	
                	CLIENT_INFO.Tag=getValueShort();
                	CLIENT_INFO.Length=getValueShort();
                	CLIENT_INFO.ClientInfo=getValueByte(CLIENT_INFO.Length);                	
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
        pos1=getValueShort(0, TagsCommand.TAG_UAFV1_OPEN_ASSERTION);
        pos=0;
        pos2=getValueShort(pos1,(short)pos);
        pos=pos1+pos2;

        if (USER_ID.Username!=null && USER_ID.Username.length>0){
        	// The length is the array length cast to short, so it matches only for arrays up to
        	// 32767 bytes; the later optional elements follow this same pattern.
        	USER_ID.Length=(short) USER_ID.Username.length;
            pos1=getValueShort(pos, TagsUAF.TAG_USERNAME);
            pos2=getValueShort(pos+pos1,USER_ID.Length);
            pos=pos + pos1+pos2+ setValueBytes(pos+pos1+pos2,USER_ID.Username,0);
        }

        // The attestation type element is written on every call, with a fixed length of 2 holding
        // AttestationType.
        ATTESTATION_TYPE.Length=2;//Set Length value
        if (ATTESTATION_TYPE.Length>0){
            pos1=getValueShort(pos, TagsUAF.TAG_ATTESTATION_TYPE);//0x2807
            pos2=getValueShort(pos+pos1,ATTESTATION_TYPE.Length);
            pos=pos + pos1+pos2+ getValueShort(pos+pos1+pos2,ATTESTATION_TYPE.AttestationType);
        }        

        // Assertion info is always written, but its length is ASSERTION_INFO.Length as it stands,
        // so it must already be set, e.g. by an earlier read or by the caller. pos advances by
        // each field's width while pos1, the tag width, is added only at the end, so pos + pos1
        // always marks the next free byte.
        pos1=getValueShort(pos, TagsUAF.TAG_ASSERTION_INFO);//0x2E0E
        pos2=getValueShort(pos+pos1,ASSERTION_INFO.Length);
        pos+=pos2;
        pos+=getValueShort(pos+pos1,ASSERTION_INFO.AuthenticatorVersion);
        pos+=setValueChar(pos+pos1,ASSERTION_INFO.AuthenticationMode);
        pos+=getValueShort(pos+pos1,ASSERTION_INFO.SignatureAlgAndEncoding);
        pos+=getValueShort(pos+pos1,ASSERTION_INFO.PublicKeyAlgAndEncoding);
        pos=pos + pos1;
        
        // Written in the order client info, public key, signature, extension, certificate; read
        // does not depend on this order.
        if (CLIENT_INFO.ClientInfo !=null && CLIENT_INFO.ClientInfo.length>0){
        	CLIENT_INFO.Length=(short) CLIENT_INFO.ClientInfo.length;
            pos1=getValueShort(pos, TagsUAF.TAG_ECLIENT_INFO);//0x5E01
            pos2=getValueShort(pos+pos1,CLIENT_INFO.Length);
            pos=pos + pos1+pos2+ setValueBytes(pos+pos1+pos2,CLIENT_INFO.ClientInfo,0);
        }
        
        if (CLIENT_PUBKEY.PublicKey !=null && CLIENT_PUBKEY.PublicKey.length>0){
        	CLIENT_PUBKEY.Length=(short) CLIENT_PUBKEY.PublicKey.length;
            pos1=getValueShort(pos, TagsUAF.TAG_PUB_KEY);//0x2E0C
            pos2=getValueShort(pos+pos1,CLIENT_PUBKEY.Length);
            pos=pos + pos1+pos2+ setValueBytes(pos+pos1+pos2,CLIENT_PUBKEY.PublicKey,0);
        }
        
        if (CLIENT_SIGN.Signature !=null && CLIENT_SIGN.Signature.length>0){
        	CLIENT_SIGN.Length=(short) CLIENT_SIGN.Signature.length;
            pos1=getValueShort(pos, TagsUAF.TAG_SIGNATURE);//0x2E06
            pos2=getValueShort(pos+pos1,CLIENT_SIGN.Length);
            pos=pos + pos1+pos2+ setValueBytes(pos+pos1+pos2,CLIENT_SIGN.Signature,0);
        }       

        if (CLIENT_RAND.Extension !=null && CLIENT_RAND.Extension.length>0){
        	CLIENT_RAND.Length=(short) CLIENT_RAND.Extension.length;
            pos1=getValueShort(pos, TagsUAF.TAG_EXTENSION_1);//0x3E11
            pos2=getValueShort(pos+pos1,CLIENT_RAND.Length);
            pos=pos + pos1+pos2+ setValueBytes(pos+pos1+pos2,CLIENT_RAND.Extension,0);
        }       

        if (DEVICE_CERT.Certificate !=null && DEVICE_CERT.Certificate.length>0){
        	DEVICE_CERT.Length=(short) DEVICE_CERT.Certificate.length;
            pos1=getValueShort(pos, TagsUAF.TAG_ATTESTATION_CERT);//0x2E05
            pos2=getValueShort(pos+pos1,DEVICE_CERT.Length);
            pos=pos + pos1+pos2+ setValueBytes(pos+pos1+pos2,DEVICE_CERT.Certificate,0);
        }       
        
        // Stores pos - 4, the body size after the 4 bytes of tag and length, at offset 2. For
        // example, pos 120 gives 116, and 120 is returned as the total length.
        getValueShort(2,(short)(pos-4));//Write Length value
        return pos;
    }
}
