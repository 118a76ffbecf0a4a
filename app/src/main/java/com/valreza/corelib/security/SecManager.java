/*
 * Keeps one process-wide instance, made by init and dropped by release, that owns a KSClient for
 * key exchange and shared-key encryption, a Util for hashing and an MVEncData for the WAS key. Key
 * exchange must run in order: getSharedReqKey clears the ready flag and returns keyInit output for
 * the server. setSharedEncKey then hands the server's reply to keyFinal and, when the result is
 * not negative, marks the key ready and stores it with the session id; encrypt and decrypt then go
 * through the same client. Most instance-backed methods return null, false, an empty string or
 * -999 before init, while secureKey and xorKey are static and need no instance. Further helpers do
 * Base64 text conversion, salted hashing in three modes, AES decryption keyed from xorKey, and
 * reversible XOR masking.
 */
package com.valreza.corelib.security;

import android.util.Base64;

import com.valreza.corelib.control.grid.GridDataCell;
import com.valreza.corelib.control.grid.GridInfoCell;
import com.lumensoft.ks.KSBase64;
import com.lumensoft.ks.KSClient;
import com.lumensoft.ks.KSException;
import com.lanvatix.engine.util.MVUtil;
import com.penta.issacweb.Util;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/***
 * 보안 매니저.
 *
 */
public class SecManager
{
    // 로그 TAG
    public static final String LOG_TAG = "";

    // 단말자체 시드
    public static final String SELF_SEED = "";

    // 사전 HASH SALT 값
    public static final String PRE_HASH_SALT = "";

    // 사후 HASH SALT 값
    public static final String POST_HASH_SALT = "";

    // HASH 입력 버퍼 길이
    public static final int SALT_LEN = 12;
    /**
     * These lengths size the two space-padded buffers in getHashText; computeHash lays out salt 12
     * + id 32 + data 44 + salt 12 = 100 bytes, exactly its buffer size.
     */
    public static final int BUF_ID_LEN = 32;
    public static final int BUF_PWD_LEN = 44;

    /** 전용 XOR 키 (AES 키 생성 및 IV 에도 사용) */
    private static final byte[] xorKey = {};

    /** 비밀키 값 저장. */
    private static byte[] secureKey = null;

    /** 공유키 교환 재시도 횟수 */
    private int retryCount = 0;

    /** 암복호화에 사용하는 KSClient */
    private KSClient client;

    /** 해시 생성에 사용하는 Util */
    private Util hashClient;

    /** WAS 키 저장 */
    private MVEncData encData;

    /** 공유키가 설정되어 있는지 설정을 조회할 때 사용. */
    private boolean sharedKeyReady = false;

    /** 공유키 생성시 임시 공유키값 저장. */
    private byte[] sharedEncKey = null;

    /** 세션ID 저장 */
    private byte[] sessionId = null;

    /**
     * Holds the single instance; the static secureKey lives apart from it and release does not
     * clear it.
     */
    private static SecManager instance = null;

    /***
     * SecManager 생성 함수.
     * @return
     * true is succ init, false is already init
     *
     */
    public static boolean init()
    {
        // A second call leaves the existing instance untouched, so its shared key, session id and
        // retry count survive.
        if ( instance != null )
        {
            return false;
        }
        instance = new SecManager();

        instance.client = new KSClient();
        instance.hashClient = new Util();
        instance.encData = new MVEncData();

        return true;
    }

    /***
     * SecManager 해제 함수.
     */
    public static void release()
    {
        if( instance == null )
        {
            return;
        }
        // After release, instance-backed calls take their fallback results until init builds a
        // fresh instance with retryCount back at 0.
        instance.client = null;
        instance.hashClient = null ;

        instance = null;
    }

    /***
     * 암복호화에 사용하는 KSCLient Return.
     * @return
     * KSClient.
     */
    public static KSClient getClient() {
        if ( instance == null )
        {
            return null;
        }
        return instance.client;
    }

    /***
     * 해시 생성에 사용하는 Util Return.
     * @return
     * Hash Client.
     */
    public static Util getHashClient()
    {
        if ( instance == null )
            return null;

        return instance.hashClient;
    }

    /***
     * 공유키 생성 여부를 반환한다.
     * @return
     * 공유키 생성 여부.
     */
    public static boolean isSharedKeyReady()
    {
        if ( instance == null )
            return false;

        return instance.sharedKeyReady;
    }

    /***
     * 공유키 생성을 위한 req키를 반환한다.
     * @return byte[]
     * 공유키 생성을 위한 req키.
     */
    public static byte[] getSharedReqKey()
    {
        if ( instance == null )
        {
            return null;
        }
        // The ready flag is cleared before keyInit, so isSharedKeyReady stays false until
        // setSharedEncKey succeeds; on a KSException this returns null and the flag stays false.
        instance.sharedKeyReady = false;
        try
        {
            return instance.client.keyInit();
        }
        catch (KSException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /***
     * 공유키 반환.
     * @return
     * 공유키.
     */
    public static byte[] getSharedEncKey()
    {
        if ( instance == null )
            return null;

        return  instance.sharedEncKey;
    }

    /***
     * 세션ID 반환.
     * @return
     * 세션ID.
     */
    public static byte[] getSessionId()
    {
        if ( instance == null )
            return null;

        return  instance.sessionId;
    }

    /***
     * 공유키 생성. res키를 받은후 공유키를 생성한다.
     * @param sharedEncKey
     * Res키.
     * @return
     * result code.
     */
    public static int setSharedEncKey(byte[] sharedEncKey)
    {
        if ( instance == null )
        {
            return -999;
        }

        try
        {
            // The keyFinal result is returned unchanged; -999 is used both for a missing instance
            // and for a thrown KSException.
            int result = instance.client.keyFinal(sharedEncKey);

            if ( result >= 0)
            {
                instance.sharedKeyReady = true;
                instance.sharedEncKey = sharedEncKey;
                // The session id is read from the client only after a successful keyFinal.
                instance.sessionId = instance.client.getSid();
            }
            return result;
        }
        catch (KSException e)
        {
            e.printStackTrace();
        }
        return -999;
    }

    /***
     * 비밀키 저장.
     *
     * @param secureKey
     * 비밀키.
     */
    public static void setSecureKey( byte[] secureKey )
    {
        // The caller's array is kept by reference, so later changes the caller makes to it show
        // through getSecureKey.
        SecManager.secureKey = secureKey;
    }

    /***
     * 비밀키 반환.
     *
     * @return
     * 비밀키.
     */
    public static byte[] getSecureKey()
    {
        return SecManager.secureKey;
    }

    /***
     * 공유키 생성 실패시 재시도 가능여부 반환.
     * @return
     * 재시도 가능여부.
     */
    public static boolean getRetryExchangeSharedKey()
    {
        if ( instance == null )
        {
            return false;
        }
        // The count only grows and resets only with a new instance: the first call returns true,
        // the second and every later call return false.
        instance.retryCount++;
        if ( instance.retryCount > 1 )
        {
            return false;
        }

        return true;
    }

    /***
     * 공유키를 이용한 암호화.
     * @param plainText
     * 원문.
     * @return
     * 암호문.
     */
    public static byte[] encrypt( byte[] plainText )
    {
        // A null result means there is no client or the client threw.
        if ( instance == null || instance.client == null)
        {
            return null;
        }

        try
        {
            return instance.client.encrypt(plainText);
        }
        catch (KSException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /***
     * 공유키를 이용한 복호화.
     * @param cryptText
     * 암호문.
     * @return
     * 복호화된 원문.
     */
    public static byte[] decrypt( byte[] cryptText )
    {
        if ( instance == null || instance.client == null)
        {
            return null;
        }

        // A null input returns null without reaching the client.
        if ( cryptText == null )
        {
            return null;
        }

        try
        {
            return instance.client.decrypt(cryptText);
        }
        catch (KSException e)
        {
            e.printStackTrace();
        }

        return null;
    }

    /***
     * String 데이타를 Base64 로 Encode 한다.
     * @param str
     * 인코딩할 문자열.
     * @return
     * 인코딩 된 결과문자열.
     */
    public static String getEncodeText( String str )
    {
        String encResult = null;
        // Null and empty input give an empty string; other text is encoded from its
        // default-charset bytes, and any exception also yields an empty string.
        if( str == null ) return "";

        try
        {
            if( str.equals("") )
            {
                return "";
            }
            encResult = new String(KSBase64.encode(str.getBytes()));
        }
        catch (Exception keyError)
        {
            keyError.printStackTrace();
        }

        if(encResult == null)
        {
            encResult = new String("");
        }

        return encResult;
    }

    /**
     * Unlike the String overload, this one has no empty check, so an empty array is passed to the
     * encoder.
     */
    public static String getEncodeText( byte[] str )
    {
        String encResult = null;
        if( str == null ) return "";

        try
        {
            encResult = new String(KSBase64.encode(str));
        }
        catch (Exception keyError)
        {
            keyError.printStackTrace();
        }

        if(encResult == null)
        {
            encResult = new String("");
        }

        return encResult;
    }

    /**
     * The decoded bytes are turned into text with the default charset; a null input, an empty
     * input or a failed decode all give an empty string.
     */
    public static String getDecodeText( String str)
    {
        String encResult = null;
        if( str == null ) return "";

        try
        {
            if( str.equals("") )
            {
                return "";
            }
            encResult = new String(KSBase64.decode(str.getBytes()));
        }
        catch (Exception keyError)
        {
            keyError.printStackTrace();
        }

        if(encResult == null)
        {
            encResult = new String("");
        }

        return encResult;
    }

    /***
     * 무결성 검사를 위한 Hash 생성.
     *
     * @param model
     * 사전 Salt 등록여부 결정.
     * @param salt
     * 사전 Salt.
     * @param orgData
     * 해쉬를 대상이될 데이타.
     * @return
     * Hash Encoded 데이타
     */
    public static String getHashText(int model, String salt, String orgData)
    {
        // Both buffers start as spaces, so shorter input is right-padded: model 1 hashes a blank
        // id with the data, model 2 the salt with the data, and model 3 hashes the data and then
        // rehashes that Base64 result with the salt. Any other model returns an empty string. salt
        // must fit in 32 bytes and orgData in 44, or the copy throws.
        String result = "";

        if ( instance == null
            || instance.hashClient == null)
        {
            // Without a hash client the result is an empty string and nothing is copied.
            return new String("");
        }

        String hashResult = new String();
        byte[] buf1 = new byte[BUF_ID_LEN];
        byte[] buf2 = new byte[BUF_PWD_LEN];

        MVUtil.memset(buf1, ' ', BUF_ID_LEN);
        MVUtil.memset(buf2, ' ', BUF_PWD_LEN);

        if ( model == 1 )
        {
            // In model 1, buf1 stays all spaces, so the id slot of the hash input is blank.
            System.arraycopy(orgData.getBytes(), 0, buf2, 0, orgData.length());
            result = computeHash( buf1, buf2 );
        }
        else if ( model == 2 )
        {
            System.arraycopy(salt.getBytes(), 0, buf1, 0, salt.length());
            System.arraycopy(orgData.getBytes(), 0, buf2, 0, orgData.length());
            result = computeHash( buf1, buf2 );
        }
        else if ( model == 3 )
        {
            System.arraycopy(orgData.getBytes(), 0, buf2, 0, orgData.length());
            hashResult = computeHash( buf1, buf2 );
            // buf2 is blanked again so that no bytes of orgData remain behind the shorter hash
            // text.
            MVUtil.memset(buf2, ' ', BUF_PWD_LEN);

            System.arraycopy(salt.getBytes(), 0, buf1, 0, salt.length());
            System.arraycopy(hashResult.getBytes(), 0, buf2, 0, hashResult.length());
            result = computeHash( buf1, buf2 );
        }

        return result;
    }

    private static String computeHash( byte[] idBuf, byte[] dataBuf )
    {
        if ( instance == null
            || instance.hashClient == null)
        {
            return new String("");
        }

        // The zero-filled buffer receives the pre salt at 0, the id at 12, the data at 44 and the
        // post salt at 88.
        byte[] buf = new byte[100];
        MVUtil.memset(buf, 0, 100);

        System.arraycopy(PRE_HASH_SALT.getBytes(), 0, buf, 0, SALT_LEN);

        System.arraycopy(idBuf, 0, buf, SALT_LEN, idBuf.length);

        System.arraycopy(dataBuf, 0, buf, 12 + BUF_ID_LEN, dataBuf.length);

        System.arraycopy(POST_HASH_SALT.getBytes(), 0, buf, 12 + BUF_ID_LEN + BUF_PWD_LEN, SALT_LEN);


        // The algorithm selector 1 is passed to the hash client, and the resulting digest is
        // returned as Base64 text.
        byte[] hash = instance.hashClient.hashValueWithAlg(buf,1);
        String hashText = instance.hashClient.base64Encode(hash);
        return hashText;
    }

    /***
     * 데이타의 PADDING 을 제거.
     *
     * @param src
     * PADDING 데이타.
     * @return
     * PADDING 제거된 데이타.
     */
    public static byte[] getTrimZero( byte[] src )
    {
        // At most one trailing zero byte is removed, so {1,2,0,0} becomes {1,2,0}. An array
        // without a trailing zero comes back as the same array, and src must be non-null and
        // non-empty.
        byte[] temp = null;
        if( src[src.length - 1] == 0 )
        {
            temp = new byte[src.length - 1];
            System.arraycopy(src, 0, temp, 0, src.length - 1);

            src = temp;
        }
        return src;
    }

    /***
     * WAS 키 저장.
     *
     * @param plainData
     * 저장할 데이타.
     */
    public static void setWasKey( byte[] plainData )
    {
        // This and getWasKey use instance without a null check, so init must run before either of
        // them.
        instance.encData.setEncData(plainData);
    }

    /***
     * 저장된 WAS 키 반환.
     *
     * @return
     * WAS 키 데이타.
     */
    public static byte[] getWasKey()
    {
        return instance.encData.getEncData();
    }

    /***
     * 암호화 키 생성.
     *
     * @return
     * 키.
     */
    private static byte[] buildAesKey()
    {
        // Key material is each xorKey byte minus 1, so 0x10 becomes 0x0F and 0x00 wraps to 0xFF,
        // and it is then digested.
        byte[] softData = new byte[xorKey.length];
        for (int ii = 0; ii < xorKey.length; ii++)
        {
            softData[ii] = (byte)((xorKey[ii] - 1) & 0xff);
        }

        byte[] hashData = null;

        try
        {
            MessageDigest msgDigest = MessageDigest.getInstance(GridInfoCell.decodeString(""));
            hashData = msgDigest.digest(softData);
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();

            // If the digest algorithm is unavailable, the undigested bytes become the key.
            hashData = softData;
        }

        return hashData;
    }

    /***
     * BASE64 STRING 으로 암호화 된 데이타를 복호화.
     *
     * @param enc
     * BASE64 STRING 으로 암호화된 결과.
     * @return
     * 복호화 된 데이타.
     */
    private static String aesDecryptBase64(String enc)
    {
        String clear = null;
        try
        {
            // A bad Base64 string, or a null from aesDecrypt that makes new String throw, makes
            // this return the input text unchanged.
            clear = new String( aesDecrypt( Base64.decode(enc, Base64.DEFAULT) ) );
        }
        catch( IllegalArgumentException ex )
        {
            clear = enc;
            ex.printStackTrace();
        }
        catch( NullPointerException ex )
        {
            clear = enc;
            ex.printStackTrace();
        }

        return clear;
    }

    /***
     * 데이타를 복호화.
     *
     * @param enc
     * 암호화된 데이타.
     * @return
     * 복호화 된 데이타.
     */
    private static byte[] aesDecrypt( byte[] enc)
    {
        try
        {
            // The key comes from buildAesKey and the IV is xorKey itself; any cipher exception is
            // printed and null is returned.
            SecretKeySpec secret = new SecretKeySpec(buildAesKey(), GridDataCell.decodeString( "" ));

            Cipher cipher = Cipher.getInstance(GridInfoCell.decodeString( "" ));
            cipher.init(Cipher.DECRYPT_MODE, secret, new IvParameterSpec(xorKey));
            return cipher.doFinal(enc);
        }
        catch (IllegalArgumentException ex )
        {
            ex.printStackTrace();
        }
        catch (NoSuchPaddingException ex )
        {
            ex.printStackTrace();
        }
        catch (NoSuchAlgorithmException ex )
        {
            ex.printStackTrace();
        }
        catch (InvalidAlgorithmParameterException ex )
        {
            ex.printStackTrace();
        }
        catch (InvalidKeyException ex )
        {
            ex.printStackTrace();
        }
        catch (BadPaddingException ex)
        {
            ex.printStackTrace();
        }
        catch (IllegalBlockSizeException ex )
        {
            ex.printStackTrace();
        }

        return null;
    }

    /***
     * 텍스트 난독화.
     *
     * @param text
     * 원문.
     * @return
     * 난독화된 텍스트.
     */
    public static String obfuscateText(String text)
    {
        try
        {
            // The text is XORed and then Base64-encoded; afterwards the XOR buffer is overwritten
            // with spaces (32). Null or empty text returns an empty string.
            final byte[] xorData = xorBytes( text.getBytes() );

            if(xorData == null) return "";

            final String data = new String( KSBase64.encode( xorData ) );
            Arrays.fill( xorData, (byte)(32));
            return data;
        }
        catch( Exception ex )
        {

        }
        return "";
    }

    /***
     * 텍스트 난독화 해제.
     *
     * @param text
     * 난독화된 데이타.
     * @return
     * 난독화 해제된 텍스트.
     */
    public static String deobfuscateText( String text )
    {
        try
        {
            byte[] dec = KSBase64.decode( text.getBytes() );

            if(dec == null || dec.length <= 0)
            {
                return "";
            }

            String res = new String( xorBytes( dec ) );

            // The decoded bytes are overwritten with spaces once the text is built.
            Arrays.fill( dec, (byte)(32));

            return res;
        }
        catch( Exception ex )
        {

        }

        return "";
    }

    private static byte[] xorBytes( byte[] srcData )
    {
        // The key position wraps, so byte i uses xorKey[i % xorKey.length]; with a 3-byte key,
        // byte 3 uses xorKey[0] again.
        int idx = 0;
        if(srcData == null || srcData.length <= 0)
        {
            return null;
        }

        byte[] res = new byte[srcData.length];
        for(int ii = 0; ii < srcData.length; ii++)
        {
            res[ii] = (byte)((srcData[ii] ^ (xorKey[idx] & 0xff)) & 0xff);
            idx++;
            if(idx >= xorKey.length)
            {
                idx = 0;
            }
        }

        return res;
    }
}
