/*
 * Runs two SSO exchanges over the session and reports each to an OnSSOResultListener.
 * requestSSOEncryptKey sends the device id in a PISOSSOQ request. The reply's token and key
 * encrypt the link data, which is Base64-encoded (URL-safe, no wrap) and stored in the
 * AppLinkInfo, and the result is reported with relaunch true. requestSSODecryptKey sends the
 * device id and the SERVER_TOKEN value in a PISOSSOV request. The reply's key decrypts the ENCDATA
 * value, and its query fields fill in login and screen details, reported with relaunch false. init
 * must be called first because both requests read deviceId, and the stored request ids decide
 * which handler gets a reply or system error.
 */
package com.valreza.corelib.net;

import android.content.Context;
import android.net.Uri;
import android.provider.Settings;
import android.util.Base64;

import com.valreza.corelib.control.grid.GridInfoCell;
import com.valreza.corelib.net.http.HttpUrlConnection;
import com.valreza.corelib.net.session.mirae.NetSessionAXIS;
import com.valreza.corelib.net.util.DataBuilder;
import com.valreza.corelib.security.MVEncData;
import com.valreza.corelib.shared.data.AppLinkInfo;
import com.valreza.corelib.util.Util;
import com.lanvatix.engine.baseintrf.ITranDataLink;
import com.lanvatix.engine.net.data.MessageDataInfo;
import com.lanvatix.engine.net.data.RequestTranData;
import com.lanvatix.engine.net.data.RequestTranInfo;

import java.net.URLDecoder;

public class SSOAppLinkProc implements ITranDataLink {

    public static final String TR_SSO_TOKEN_REQ = "PISOSSOQ";
    public static final String TR_SSO_TOKEN_VERIFY = "PISOSSOV";
    private OnSSOResultListener resultListener;
    private AppLinkInfo linkInfo;
    /**
     * These hold the ids returned by requestData for the latest request of each kind; a reply
     * whose id matches neither is ignored.
     */
    private int encryptRequestId;
    private int decryptRequestId;
    private String deviceId;
    private static final String EMPTY_STRING = "";

    public void init(Context context, OnSSOResultListener listener) {
        // The device id is a decoded prefix followed by a value read from Settings.Secure.
        StringBuilder sb = new StringBuilder();
        sb.insert(0, HttpUrlConnection.xorDecodeString(""));
        sb.append(Settings.Secure.getString(context.getContentResolver(),
                GridInfoCell.decodeString("")));
        deviceId = sb.toString();
        resultListener = listener;
    }

    public void requestSSOEncryptKey(AppLinkInfo linkInfo) {
        this.linkInfo = linkInfo;

        // Sized as the device id plus 64 bytes: two 8-byte length fields and one 48-byte field (8
        // + 8 + 48).
        DataBuilder db = new DataBuilder(deviceId.length() + 64);
        // Each variable-length field is preceded by an 8-byte field formatted from its length.
        db.setStringNE(
                String.format(HttpUrlConnection.xorDecodeString(""), deviceId.length()), 8);
        db.setStringNE(deviceId, deviceId.length());
        // The length field announces 48, matching the fixed 48-byte field written next.
        db.setStringNE(String.format(GridInfoCell.decodeString(""), 48), 8);
        db.setStringNE("", 48);

        RequestTranInfo reqInfo = new RequestTranInfo();
        reqInfo.setTranDataLink(this);
        reqInfo.setTrCode(TR_SSO_TOKEN_REQ);
        reqInfo.setReqData(db.getBuffer());
        reqInfo.setXWin(8);
        reqInfo.setYWin(1);
        reqInfo.setApPos((byte)'X');
        reqInfo.setIsKeyEncode(true);
        encryptRequestId = NetSessionAXIS.requestData(reqInfo);
    }

    private void handleEncryptKeyResponse(byte[] bFullBuff, int nFullSize, String errMsg) {
        if (bFullBuff != null && nFullSize > 0) {
            DataBuilder db = new DataBuilder(bFullBuff, nFullSize);
            // Reply layout: an 8-character token length, the token, then the trimmed remainder as
            // the key; a non-numeric length makes parseInt throw, and it is not caught here.
            int tokenLength = Integer.parseInt(db.getStringNE(8));
            String token = db.getStringNE(tokenLength);
            String decryptKey = db.getStringNE().trim();

            // linkInfo is the one given to the latest requestSSOEncryptKey call.
            String linkData = linkInfo.getDataFromLinkInfo();

            MVEncData encData = new MVEncData();
            encData.setUserKey(decryptKey.getBytes(),
                    new byte[] { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 });

            encData.setData(linkData);
            // The URL-safe, no-wrap Base64 flags are the same ones the decrypt path uses to decode
            // ENCDATA.
            String encLinkData = Base64.encodeToString(encData.getEncData(), Base64.NO_WRAP | Base64.URL_SAFE);
            linkInfo.setSSOLinkInfo(token, tokenLength, encLinkData);

            if (resultListener != null) {
                resultListener.onSSOResult(true, true, "", linkInfo);
            }
        } else {
            if (resultListener != null) {
                // On failure the listener gets null info, unlike the decrypt path, which passes
                // the cleared info.
                resultListener.onSSOResult(false, true, errMsg, null);
            }
        }
    }

    public void requestSSODecryptKey(AppLinkInfo linkInfo) {
        this.linkInfo = linkInfo;
        // SERVER_TOKEN must be present, because its length is read at once.
        String token = linkInfo.getValue("SERVER_TOKEN");
        int nTokenLength = token.length();

        // Two 8-byte length fields plus both values: a 20-character device id and a 32-character
        // token give 16 + 20 + 32 = 68 bytes.
        DataBuilder db = new DataBuilder(deviceId.length() + 16 + nTokenLength);
        db.setStringNE(String.format(HttpUrlConnection.xorDecodeString(""), deviceId.length()), 8);
        db.setStringNE(deviceId, deviceId.length());
        db.setStringNE(String.format(GridInfoCell.decodeString(""), nTokenLength), 8);
        db.setStringNE(token, token.length());

        RequestTranInfo reqInfo = new RequestTranInfo();
        reqInfo.setTranDataLink(this);
        reqInfo.setTrCode(TR_SSO_TOKEN_VERIFY);
        reqInfo.setXWin(9);
        reqInfo.setYWin(1);
        reqInfo.setApPos((byte)'X');
        reqInfo.setIsKeyEncode(true);
        reqInfo.setReqData(db.getBuffer());
        decryptRequestId = NetSessionAXIS.requestData(reqInfo);
    }

    private void handleDecryptKeyResponse(byte[] bFullBuff, int nFullSize, String errMsg) {
        if (bFullBuff != null && nFullSize > 0) {
            DataBuilder db = new DataBuilder(bFullBuff, nFullSize);
            String decryptKeyLen = db.getStringNE(8).trim();
            // A non-numeric key-length field counts as failure: the info is cleared and the
            // listener is told with relaunch false.
            if (!Util.isNumber(decryptKeyLen)) {
                if (linkInfo != null) {
                    linkInfo.clear();
                }
                if (resultListener != null) {
                    resultListener.onSSOResult(false, false, "", linkInfo);
                }
                return;
            }
            int decryptKeyLength = Integer.parseInt(decryptKeyLen);
            // This read consumes the length-prefixed field, and its value is then replaced by the
            // trimmed remainder, which is the key actually used.
            String decryptKey = db.getStringNE(decryptKeyLength);
            decryptKey = db.getStringNE().trim();

            MVEncData encData = new MVEncData();
            encData.setUserKey(decryptKey.getBytes(),
                    new byte[] { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 });

            byte[] encrypted = Base64.decode(linkInfo.getValue("ENCDATA"), Base64.NO_WRAP | Base64.URL_SAFE);
            encData.setEncData(encrypted);
            String linkUri = encData.getData("");

            parseLinkUri(linkUri);
            if (resultListener != null) {
                resultListener.onSSOResult(true, false, "", linkInfo);
            }
        } else {
            // The info, when set, is cleared before being reported, so the listener gets an empty
            // AppLinkInfo, not null.
            if (linkInfo != null) {
                linkInfo.clear();
            }
            if (resultListener != null) {
                resultListener.onSSOResult(false, false, errMsg, linkInfo);
            }
        }
    }

    @Override
    public void onRequestData(RequestTranData tranData) {
        // Request ids tie each reply to its exchange; a null error message marks a server reply as
        // opposed to a system error.
        if (tranData.getRqID() == encryptRequestId) {
            handleEncryptKeyResponse(tranData.getData(), tranData.getDataLength(), null);
        } else if (tranData.getRqID() == decryptRequestId) {
            handleDecryptKeyResponse(tranData.getData(), tranData.getDataLength(), null);
        }
    }

    @Override
    public void onSystemError(MessageDataInfo msgInfo) {
        // A system error for either exchange is reported through the same handler as a failure,
        // carrying the message text.
        if (msgInfo.getRqID() == encryptRequestId) {
            handleEncryptKeyResponse(null, 0, msgInfo.getMessage());
        } else if (msgInfo.getRqID() == decryptRequestId) {
            handleDecryptKeyResponse(null, 0, msgInfo.getMessage());
        }
    }

    @Override
    public void onMessageData(MessageDataInfo msgInfo) {

    }

    @Override
    public void onReleaseData(int i) {

    }

    @Override
    public void onSystemWarning(MessageDataInfo msgInfo) {

    }

    @Override
    public void onRequestTimeout(int i) {

    }

    /* Reads the SSO login and screen link values from the decrypted link data */
    private void parseLinkUri(String linkUrl) {
        try {
            StringBuilder sb = new StringBuilder();
            // The decrypted text is appended to a decoded prefix so that Uri.parse sees a full URI
            // whose query holds the fields read below.
            sb.insert(0, HttpUrlConnection.xorDecodeString(""));
            sb.append(linkUrl);
            Uri uri = Uri.parse(sb.toString());
            String ssoKey =
                    uri.getQueryParameter("");
            String ssoUser =
                    uri.getQueryParameter("");

            String ssoFlag = uri.getQueryParameter(
                    "");
            String certPw = uri.getQueryParameter("CERTPW");
            String screenNo = uri.getQueryParameter("SCREEN_NO");
            String codeNo = uri.getQueryParameter("ITEM_CODE");
            String index = uri.getQueryParameter("TAB_INDEX");
            String openData = uri.getQueryParameter("OPEN_DATA");
            String accountNo = uri.getQueryParameter("ACCOUNT_NO");
            // These three values are URL-decoded once more, and only when non-empty; the other
            // fields keep the value Uri returned.
            if (!Util.isEmptyString(ssoFlag)) {
                ssoFlag =
                        URLDecoder.decode(ssoFlag, GridInfoCell.decodeString(""));
            }

            if (!Util.isEmptyString(certPw)) {
                certPw = URLDecoder.decode(certPw, HttpUrlConnection.xorDecodeString(""));
            }

            if (!Util.isEmptyString(openData)) {
                openData = URLDecoder.decode(openData, GridInfoCell.decodeString(""));
            }

            // Login values and screen values go into the same AppLinkInfo that is later passed to
            // the listener.
            linkInfo.setSSOLoginInfo(ssoKey, ssoUser, ssoFlag, certPw);

            linkInfo.setLinkScreenInfo(screenNo, codeNo, index, openData, accountNo, EMPTY_STRING);
        } catch (Exception e) {
            e.printStackTrace();
            linkInfo.clear();
        }
    }

    /**
     * result is the outcome, relaunch is true for the encrypt exchange and false for the decrypt
     * exchange, and info may be null on an encrypt failure.
     */
    public interface OnSSOResultListener {
        public void onSSOResult(boolean result, boolean relaunch, String errMsg, AppLinkInfo info);
    }
}
