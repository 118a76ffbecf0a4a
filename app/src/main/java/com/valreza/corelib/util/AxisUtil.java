/*
 * Static helpers for raw packet bytes and for signing. They read a length field from a response
 * header, join two packet buffers, and turn delimiter byte arrays into ordered field lists or
 * maps. They also locate tab bytes and produce signed data. Signing follows one of two routes, and
 * both report through a CertCallBack with a map holding a length and the signed bytes. The local
 * route signs into a caller-supplied buffer and Base64-encodes it in place before calling back.
 * The cloud route calls back from inside the cloud signing lambda.
 */
package com.valreza.corelib.util;

import android.content.Context;
import android.util.Base64;

import com.valreza.corelib.callback.CertCallBack;
import com.valreza.corelib.net.http.AsyncHttpResponseEvent;
import com.valreza.corelib.net.packet.PacketManager;
import com.valreza.corelib.security.CertManager;
import com.valreza.corelib.security.CertManagerCloud;
import com.lumensoft.ks.KSBase64;
import com.lanvatix.engine.net.util.PacketBuilder;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import net.meltelix.lib.__Memory;

public class AxisUtil {

    // The packet size is a 5-digit decimal field starting at offset 7
    public static int getPacketSize(byte[] resByteData) {

        // Any malformed header yields 0: a null array, fewer than 12 bytes, or non-digit text in
        // bytes 7 to 11. For example, if bytes 7 to 11 read "00123", the result is 123. Callers
        // cannot tell a zero-length packet from a bad header.
        int iResult = 0;

        try {
            iResult = Integer.parseInt(new String(resByteData, 7, 5));
        } catch(java.lang.NumberFormatException e) {
            iResult = 0;
        } catch(java.lang.NullPointerException e) {
            iResult = 0;
        } catch(java.lang.StringIndexOutOfBoundsException e) {
            iResult = 0;
		} catch(java.lang.IndexOutOfBoundsException e) {
			iResult = 0;
        }

        return iResult;
    }

    public static com.lanvatix.engine.net.util.PacketBuilder appendPacketBuilder(com.lanvatix.engine.net.util.PacketBuilder pb1,
                                                                       com.lanvatix.engine.net.util.PacketBuilder pb2)
    {
        // The result is all of pb1 followed by only the unread tail of pb2, from its current
        // position. For example, pb1 length 10, pb2 length 8 and pb2 position 3 give 10 + 8 - 3 =
        // 15 bytes.
        int newLength = pb1.getBufferLength() + pb2.getBufferLength() - pb2.getBufferPos();

        byte[] buffer = new byte[newLength];
        System.arraycopy(pb1.getBuffer(), 0, buffer, 0, pb1.getBufferLength());

        System.arraycopy(pb2.getBuffer(), pb2.getBufferPos(), buffer, pb1.getBufferLength(), pb2.getBufferLength()-pb2.getBufferPos());

        return new com.lanvatix.engine.net.util.PacketBuilder(buffer, newLength);
    }

    public static LinkedHashMap<String, Integer> split2bytesByTab(byte[] delimiter){
        // A null array falls through to the String constructor, which throws, so the catch below
        // returns an empty map.
        int delimiterLength = (delimiter == null) ? 0 : delimiter.length;

        String strData = "";
        LinkedHashMap<String, Integer> linkedMap = new LinkedHashMap<String, Integer>();

        try {
            strData = new String(delimiter, 0, delimiterLength, PacketManager.xorDecode((Object) ""));
        } catch(Exception e) {
            return linkedMap;
        }

        ArrayList<String> dataAxis = Util.split(strData, AsyncHttpResponseEvent.xorDecodeString(""));
        if(dataAxis != null){
            // The leading key is mapped to position 0, and each split piece gets 1, 2, 3 and so on
            // in order. If a piece repeats an earlier key, the map keeps the key's first insertion
            // order but takes the later index.
            linkedMap.put(PacketManager.xorDecode((Object) ""), 0);
            int i = 1;
            for(String delim : dataAxis){
                linkedMap.put(delim, i++);
            }
        }
        return linkedMap;
    }

    public static int findTab(byte[] searchTarget, int offset){
        // 9 is the tab character
        return __Memory.search(searchTarget, (offset < 0) ? 0 : offset, (byte) 9);
    }

    public static ArrayList<String> createRealDataAxis(byte[] delimiter){
        try {
            // The last byte of the array is excluded from the decoded text before it is split.
            String a = new String(delimiter, 0, delimiter.length - 1, AsyncHttpResponseEvent.xorDecodeString(""));
            return Util.split(a, PacketManager.xorDecode((Object) ""));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static int getFullSignedData(Context context, byte[] pb, byte[] responseCert, String alias, String pinCode, boolean isBase64Use){
        // The signature is written into responseCert starting at index 0, and its length is
        // returned. A negative length skips the encoding step and is passed back unchanged.
        int responseCertLength = CertManager.signCertificate(context, responseCert, alias, pb, pinCode, false);
        if(isBase64Use == true) {
            if (responseCertLength >= 0) {
                // The signed bytes are copied out first because the encoded form overwrites the
                // same responseCert buffer.
                byte[] encodingSource = new byte[responseCertLength];
                System.arraycopy(responseCert, 0, encodingSource, 0, responseCertLength);

                responseCertLength = 0;
                // If encoding fails, or the encoded text does not fit in responseCert, the
                // exception is swallowed and 0 is returned. For example, 300 signed bytes become
                // 400 Base64 bytes, so the buffer needs at least 400 bytes.
                try {
                    byte[] encodedBase64 = KSBase64.encode(encodingSource);
                    System.arraycopy(encodedBase64, 0, responseCert, 0, encodedBase64.length);
                    responseCertLength = encodedBase64.length;
                } catch (Exception e) {
                }
            }
        }
        return responseCertLength;
    }
    public static void getFullSignedData(Context context, byte[] pb, String alias, String pinCode, boolean isKoscomCMS, CertCallBack cb) {
        // With no callback there is nowhere to report to, so no signing is attempted.
        if(cb == null){
            return;
        }

        if(isKoscomCMS) {
            CertManagerCloud.getInstance(context).koscomCMSSign(alias, pinCode, pb, (result, data) -> {
                int responseCertLength = -1;
                byte[] encodedBase64 = null;
                // Only a matching result code produces data: the returned bytes are Base64-encoded
                // without line breaks. Any other result reports length -1 with null data.
                if (AsyncHttpResponseEvent.xorDecodeString("").equals(result) == true) {
                    encodedBase64 = android.util.Base64.encode((byte[]) data, android.util.Base64.NO_WRAP);
                    responseCertLength = encodedBase64.length;
                }
                HashMap<String, Object> hmData = new HashMap<String, Object>();
                hmData.put(PacketManager.xorDecode((Object) ""), responseCertLength);
                hmData.put("", encodedBase64);
                cb.callBack(AsyncHttpResponseEvent.xorDecodeString(""), hmData);
            });
        }
        else{
            // The local route uses a fixed 8192-byte buffer. The whole buffer is handed to the
            // callback, so receivers must use the reported length rather than the array length.
            byte[] responseCert = new byte[8192];
            int responseCertLength = getFullSignedData(context, pb, responseCert, alias, pinCode, true);
            HashMap<String, Object> hmData = new HashMap<String, Object>();
            hmData.put(AsyncHttpResponseEvent.xorDecodeString(""), responseCertLength);
            hmData.put("", responseCert);
            cb.callBack(PacketManager.xorDecode((Object) ""), hmData);
        }
    }
}
