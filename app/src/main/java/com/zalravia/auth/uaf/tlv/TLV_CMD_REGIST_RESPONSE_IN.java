/*
 * Holds the fields of a registration response command and converts them to and from a
 * tag-length-value byte layout, using the reader and writer helpers inherited from TLVStruct. read
 * walks the nested elements in whatever order they arrive and fills the matching member object.
 * write emits the elements in a fixed order and then patches the outer length. When writing, each
 * nested element's Length is recomputed from its data, so callers set only the payload fields
 * before calling write. The constructor creates every member object, so a field missing from the
 * input keeps its empty default instead of being null.
 */
package com.zalravia.auth.uaf.tlv;

import com.zalravia.auth.uaf.tlv.tag.TLV_APPID;
import com.zalravia.auth.uaf.tlv.tag.TLV_ATTESTATION_CERT;
import com.zalravia.auth.uaf.tlv.tag.TLV_ATTESTATION_TYPE;
import com.zalravia.auth.uaf.tlv.tag.TLV_AUTHENTICATOR_INDEX;
import com.zalravia.auth.uaf.tlv.tag.TLV_EPINNO_INFO;
import com.zalravia.auth.uaf.tlv.tag.TLV_EXTENSION_1;
import com.zalravia.auth.uaf.tlv.tag.TLV_FINAL_CHALLENGE;
import com.zalravia.auth.uaf.tlv.tag.TLV_PUB_KEY;
import com.zalravia.auth.uaf.tlv.tag.TLV_USERNAME;

public class TLV_CMD_REGIST_RESPONSE_IN extends TLVStruct {
    public short                         Tag;
    public short                         Length;
    public TLV_AUTHENTICATOR_INDEX       AUTHENTICATOR_INDEX;
    public TLV_APPID                     APPID;
    public TLV_FINAL_CHALLENGE           FINAL_CHALLENGE;
    public TLV_USERNAME           		 USERNAME;
    public TLV_ATTESTATION_TYPE   		 ATTESTATION_TYPE;
    public TLV_PUB_KEY           		 CLIENT_PUBKEY;
    public TLV_EXTENSION_1   		     SERVER_RAND;
    public TLV_ATTESTATION_CERT   		 R_CERT;
    public TLV_EPINNO_INFO   		 	 PINNO;

	/**
	 * Creating all nine members up front lets read assign into them directly, and lets write test
	 * their payload arrays without null checks on the members themselves.
	 */
	public TLV_CMD_REGIST_RESPONSE_IN(){
		AUTHENTICATOR_INDEX = new TLV_AUTHENTICATOR_INDEX();
		APPID = new TLV_APPID();
		FINAL_CHALLENGE = new TLV_FINAL_CHALLENGE();
		USERNAME = new TLV_USERNAME();
		ATTESTATION_TYPE = new TLV_ATTESTATION_TYPE();
		CLIENT_PUBKEY = new TLV_PUB_KEY();
		SERVER_RAND = new TLV_EXTENSION_1();
		R_CERT = new TLV_ATTESTATION_CERT();
		PINNO = new TLV_EPINNO_INFO();
	}

	@Override
	public int 	read(byte []buf) {
		int	nCurrentPos = 0;
        nCurrentPos = initRead(buf, nCurrentPos);
        
        // A negative result from initRead means the buffer could not be set up, so -1 is returned
        // before anything is read.
        if(nCurrentPos < 0) return -1;
        
        // The outer tag and length are stored as read. The loop that follows stops when getTag
        // returns -1, not when this length is reached.
        Tag      			= getValueShort();
        Length 			    = getValueShort();
        
        short short_temp;
        
        // Each case reads the tag again with getValueShort, then the length, then a payload sized
        // by that length. Tags may arrive in any order, and a tag seen twice overwrites the
        // earlier value.
        for(short_temp = getTag(); short_temp != -1; short_temp = getTag()){
        	switch (short_temp) {
                case TagsUAF.TAG_APPID:
                	APPID.Tag = getValueShort();
                	APPID.Length = getValueShort();
                	APPID.AppID = getValueByte(APPID.Length);
                	break;
                case TagsUAF.TAG_AUTHENTICATOR_INDEX:
                	AUTHENTICATOR_INDEX.Tag = getValueShort();
                	AUTHENTICATOR_INDEX.Length = getValueShort();
                	// The index is read as a single char whatever Length was just read.
                	AUTHENTICATOR_INDEX.AuthenticatorIndex = getValueChar();
                	break;
                case TagsUAF.TAG_FINAL_CHALLENGE:
                	FINAL_CHALLENGE.Tag = getValueShort();
                	FINAL_CHALLENGE.Length = getValueShort();
                	FINAL_CHALLENGE.FinalChallenge = getValueByte(FINAL_CHALLENGE.Length);
                	break;
                case TagsUAF.TAG_USERNAME:
                	USERNAME.Tag = getValueShort();
                	USERNAME.Length = getValueShort();
                	USERNAME.Username = getValueByte(USERNAME.Length);
                	break;
                case TagsUAF.TAG_ATTESTATION_TYPE:
                	ATTESTATION_TYPE.Tag = getValueShort();
                	ATTESTATION_TYPE.Length = getValueShort();
                	ATTESTATION_TYPE.AttestationType = getValueShort();
                	break;
                case TagsUAF.TAG_PUB_KEY:
                	CLIENT_PUBKEY.Tag = getValueShort();
                	CLIENT_PUBKEY.Length = getValueShort();
                	CLIENT_PUBKEY.PublicKey = getValueByte(CLIENT_PUBKEY.Length);
                	break;
                case TagsUAF.TAG_EXTENSION_1:
                	SERVER_RAND.Tag = getValueShort();
                	SERVER_RAND.Length = getValueShort();
                	SERVER_RAND.Extension = getValueByte(SERVER_RAND.Length);
                	break;
                case TagsUAF.TAG_ATTESTATION_CERT:
                	R_CERT.Tag = getValueShort();
                	R_CERT.Length = getValueShort();
                	R_CERT.Certificate = getValueByte(R_CERT.Length);
                	break;
                case TagsUAF.TAG_EPINNO_INFO:
                	PINNO.Tag = getValueShort();
                	PINNO.Length = getValueShort();
                	PINNO.PINNo = getValueByte(PINNO.Length);
                	break;
                // Any tag not listed aborts with -1, and the members filled so far keep their
                // values.
                default:
                    return -1;
            }
        }

        // On success the result is the reader position just after the last element.
        nCurrentPos = getCurrentPos();
        return nCurrentPos;
	}

	@Override
	public int 	write(){
		int	nCurrentPos = 0;
		nCurrentPos = initWrite();

        if(nCurrentPos < 0) return  -1;
        
        nCurrentPos += getValueShort(nCurrentPos, (short) 13314);
        // length placeholder, filled in at the end
        nCurrentPos += getValueShort(nCurrentPos, (short) 0);
        
        // Length is set to 1 just before the test, so the index element is always emitted, even
        // when AuthenticatorIndex was never assigned.
        AUTHENTICATOR_INDEX.Length = 1;
        if(AUTHENTICATOR_INDEX.Length > 0) {
        	nCurrentPos += getValueShort(nCurrentPos, TagsUAF.TAG_AUTHENTICATOR_INDEX);
        	nCurrentPos += getValueShort(nCurrentPos, AUTHENTICATOR_INDEX.Length);
        	nCurrentPos += setValueChar(nCurrentPos, AUTHENTICATOR_INDEX.AuthenticatorIndex);	
        }
        // Byte-array elements are written only when their array is non-null and non-empty. Length
        // comes from the array and is cast to short, so an array longer than 32767 bytes would
        // give a negative length.
        if(APPID.AppID != null && APPID.AppID.length > 0) {
        	APPID.Length = (short) APPID.AppID.length;
        	nCurrentPos += getValueShort(nCurrentPos, TagsUAF.TAG_APPID);
        	nCurrentPos += getValueShort(nCurrentPos, APPID.Length);
        	nCurrentPos += setValueBytes(nCurrentPos, APPID.AppID, 0);	
        }
        if(FINAL_CHALLENGE.FinalChallenge != null && FINAL_CHALLENGE.FinalChallenge.length > 0) {
        	FINAL_CHALLENGE.Length = (short) FINAL_CHALLENGE.FinalChallenge.length;
        	nCurrentPos += getValueShort(nCurrentPos, TagsUAF.TAG_FINAL_CHALLENGE);
        	nCurrentPos += getValueShort(nCurrentPos, FINAL_CHALLENGE.Length);
        	nCurrentPos += setValueBytes(nCurrentPos, FINAL_CHALLENGE.FinalChallenge, 0);	
        }
        if(USERNAME.Username != null && USERNAME.Username.length > 0) {
        	USERNAME.Length = (short) USERNAME.Username.length;
        	nCurrentPos += getValueShort(nCurrentPos, TagsUAF.TAG_USERNAME);
        	nCurrentPos += getValueShort(nCurrentPos, USERNAME.Length);
        	nCurrentPos += setValueBytes(nCurrentPos, USERNAME.Username, 0);	
        }
        
        // Like the index, the attestation type is always written, with a 2-byte value.
        ATTESTATION_TYPE.Length = 2;
        if(ATTESTATION_TYPE.Length > 0) {
        	nCurrentPos += getValueShort(nCurrentPos, TagsUAF.TAG_ATTESTATION_TYPE);
        	nCurrentPos += getValueShort(nCurrentPos, ATTESTATION_TYPE.Length);
        	nCurrentPos += getValueShort(nCurrentPos, ATTESTATION_TYPE.AttestationType);	
        }
        if(CLIENT_PUBKEY.PublicKey != null && CLIENT_PUBKEY.PublicKey.length > 0) {
        	CLIENT_PUBKEY.Length = (short) CLIENT_PUBKEY.PublicKey.length;
        	nCurrentPos += getValueShort(nCurrentPos, TagsUAF.TAG_PUB_KEY);
        	nCurrentPos += getValueShort(nCurrentPos, CLIENT_PUBKEY.Length);
        	nCurrentPos += setValueBytes(nCurrentPos, CLIENT_PUBKEY.PublicKey, 0);
        }
        if(SERVER_RAND.Extension != null && SERVER_RAND.Extension.length > 0) {
        	SERVER_RAND.Length = (short) SERVER_RAND.Extension.length;
        	nCurrentPos += getValueShort(nCurrentPos, TagsUAF.TAG_EXTENSION_1);
        	nCurrentPos += getValueShort(nCurrentPos, SERVER_RAND.Length);
        	nCurrentPos += setValueBytes(nCurrentPos, SERVER_RAND.Extension, 0);
        }
        if(R_CERT.Certificate != null && R_CERT.Certificate.length > 0) {
        	R_CERT.Length = (short) R_CERT.Certificate.length;
        	nCurrentPos += getValueShort(nCurrentPos, TagsUAF.TAG_ATTESTATION_CERT);
        	nCurrentPos += getValueShort(nCurrentPos, R_CERT.Length);
        	nCurrentPos += setValueBytes(nCurrentPos, R_CERT.Certificate, 0);
        }  
        if(PINNO.PINNo != null && PINNO.PINNo.length > 0) {
        	PINNO.Length = (short) PINNO.PINNo.length;
        	nCurrentPos += getValueShort(nCurrentPos, TagsUAF.TAG_EPINNO_INFO);
        	nCurrentPos += getValueShort(nCurrentPos, PINNO.Length);
        	nCurrentPos += setValueBytes(nCurrentPos, PINNO.PINNo, 0);
        }        
        // The outer length is written at offset 2 as the end position minus the 4-byte header; for
        // example, an end position of 44 gives a length of 40. The returned position is the total
        // size written.
        getValueShort(2, (short)(nCurrentPos - 4));
        return	nCurrentPos;
	}
};
