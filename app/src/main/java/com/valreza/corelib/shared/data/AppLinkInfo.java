/*
 * Gathers the parameters for opening the app at a target screen (login type, credentials, SSO
 * token data, screen number, item code, tab index, screen data and account number) in one Bundle
 * keyed by the PARAM_ constants. Values come in from an incoming Intent (setLinkInfo), from
 * positional arguments (setLinkScreenInfo), from the current SessionInfo (setLinkSessionInfo) or
 * from the SSO setters. They go out either as Intent extras (getLinkInfo) or as one concatenated
 * key/value string (getDataFromLinkInfo). getValue and getBoolValue read absent keys as "" and
 * false, which lets every emptiness check use Util.isEmptyString. isSSORequired decides from
 * session state only and never reads the bundle.
 */
package com.valreza.corelib.shared.data;

import android.content.Intent;
import android.os.Bundle;

import com.valreza.corelib.control.grid.GridDataComparator;
import com.valreza.corelib.control.web.WebLoadStateController;
import com.valreza.corelib.security.Fido.FidoEnum;
import com.valreza.corelib.util.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 *
 * 외부로 부터 링크 정보를 설정할 때 사용하는 클래스 이다.
 * 앱에서 사용되는 링크 정보를 모두 설정할 수 있다.
 *
 */
public class AppLinkInfo {
    /**
     * A new instance starts with null here; clear sets it to "" instead.
     */
    private String appType;
    /**
     * The only store for link parameters: every setter writes here and every getter reads from
     * here.
     */
    private Bundle linkBundle = new Bundle();

    public static final String PARAM_USER_ID = "";
    public static final String PARAM_USER_PWD = "";
    public static final String PARAM_CERT_DN = "";
    public static final String PARAM_CERT_PWD = "CERTPW";
    public static final String PARAM_LOGIN_TYPE = "LOGIN_TYPE";
    public static final String PARAM_CMS_PMI = "";
    public static final String PARAM_ACCOUNT_NO = "ACCOUNT_NO";
    public static final String PARAM_ITEM_CODE = "ITEM_CODE";
    public static final String PARAM_SCREEN_NO = "SCREEN_NO";
    public static final String PARAM_LINK_TYPE = "LINK_TYPE";
    public static final String PARAM_SCREEN_INDEX = "TAB_INDEX";
    public static final String PARAM_SCREEN_DATA = "OPEN_DATA";

    public static final String PARAM_SSO_FLAG = "SSOFLG";
    public static final String PARAM_SSO_TOKEN = "SERVER_TOKEN";
    public static final String PARAM_SSO_TOKEN_LENGTH = "SERVER_TOKEN_LEN";
    public static final String PARAM_SSO_ENCDATA = "ENCDATA";
    public static final String PARAM_ITEM_CODE_OLD = "stock_code";
    public static final String PARAM_SCREEN_NO_OLD = "stock_view";
    public static final String PARAM_SCREEN_INDEX_OLD = "stock_index";
    public static final String PARAM_SCREEN_DATA_OLD = "view_data";

    /**
     * Empties the existing bundle rather than replacing it, so the same instance and its bundle
     * stay in use.
     */
    public void clear() {
        if (linkBundle != null)
            linkBundle.clear();
        appType = "";
    }

    public void setAppType(String strType) {
        appType = strType;
    }

    public String getAppType() {
        return appType;
    }

    /**
     * 앱 실행 시 추가적인 정보를 설정한다.
     */
    public void setLinkScreenInfo(String... args) {
        // Arguments are positional: 0 is the screen number, 1 the item code, 2 the tab index, 3
        // the screen data, 4 the account number, 5 the link type and 6 the cert DN. Keys past the
        // last argument given keep their earlier values. For example, ("S1", "I1") sets only the
        // screen number and the item code.
        if(args.length > 0)
            linkBundle.putString(PARAM_SCREEN_NO, args[0]);
        if(args.length > 1)
            linkBundle.putString(PARAM_ITEM_CODE, args[1]);
        if(args.length > 2)
            linkBundle.putString(AppLinkInfo.PARAM_SCREEN_INDEX, args[2]);
        if(args.length > 3)
            linkBundle.putString(AppLinkInfo.PARAM_SCREEN_DATA, args[3]);
        if(args.length > 4)
            linkBundle.putString(AppLinkInfo.PARAM_ACCOUNT_NO, args[4]);
        if(args.length > 5)
            linkBundle.putString(AppLinkInfo.PARAM_LINK_TYPE, args[5]);
        if(args.length > 6)
            linkBundle.putString(AppLinkInfo.PARAM_CERT_DN, args[6]);
    }

    /**
     * Maps the session's cust type to a login type code: 5 and 7 return codes from the decoding
     * helpers, 3 gives "2", 1 gives "1" and any other value gives "0". For example, type 4 yields
     * "0". setLinkSessionInfo is the only caller here.
     */
    private static String getCustTypeCode() {
        if (SessionInfo.getInstance().getCustType() == 5)
            return WebLoadStateController.unscramble("");
        else if (SessionInfo.getInstance().getCustType() == 7)
            return GridDataComparator.decodeString("");
        else if (SessionInfo.getInstance().getCustType() == 3)
            return "2";
        else if (SessionInfo.getInstance().getCustType() == 1)
            return "1";
        else {
            SessionInfo.getInstance().getCustType();
            return "0";
        }
    }

    /**
     * SSO 링크 정보를 추가한다.
     *
     * @param strServerToken    서버 토큰
     * @param nTokenLength      서버 토큰 길이
     * @param strEncData        암호화 값
     */
    public void setSSOLinkInfo(String strServerToken, int nTokenLength, String strEncData) {
        // The flag is stored as a boolean because isSSOLinkMode reads it with getBoolean. The
        // length is stored as its decimal string (256 becomes "256") so that getValue can read it
        // back with getString.
        linkBundle.putBoolean(PARAM_SSO_FLAG, true);
        linkBundle.putString(PARAM_SSO_TOKEN, strServerToken);
        linkBundle.putString(PARAM_SSO_TOKEN_LENGTH, Integer.toString(nTokenLength));
        linkBundle.putString(PARAM_SSO_ENCDATA, strEncData);
    }

    /**
     * 링크 정보를 인텐트에 설정한다.
     *
     * @param intent
     */
    public void getLinkInfo(Intent intent) {
        String str;

        // Each value below is copied only when non-empty, so a key that is absent from the bundle
        // adds no extra to the intent.
        str = getValue(PARAM_LOGIN_TYPE);
        if (!Util.isEmptyString(str)) {
            intent.putExtra(PARAM_LOGIN_TYPE, str);
        }

        if (isSSOLinkMode()) {
            // On the intent the SSO flag is the string "1" rather than the bundle's boolean,
            // matching the getStringExtra read in setLinkInfo.
            intent.putExtra(PARAM_SSO_FLAG, "1");

            String serverToken = getValue(PARAM_SSO_TOKEN);
            String serverTokenLen = getValue(PARAM_SSO_TOKEN_LENGTH);
            String encData = getValue(PARAM_SSO_ENCDATA);

            intent.putExtra(PARAM_SSO_TOKEN, serverToken);
            intent.putExtra(PARAM_SSO_TOKEN_LENGTH, serverTokenLen);
            intent.putExtra(PARAM_SSO_ENCDATA, encData);
        } else {
            str = getValue(PARAM_CERT_DN);
            if (!Util.isEmptyString(str))
                intent.putExtra(PARAM_CERT_DN, str);
        }

        str = getValue(PARAM_SCREEN_NO);
        if (!Util.isEmptyString(str))
            intent.putExtra(PARAM_SCREEN_NO, str);

        str = getValue(PARAM_ITEM_CODE);
        if (!Util.isEmptyString(str))
            intent.putExtra(PARAM_ITEM_CODE, str);

        str = getValue(PARAM_LINK_TYPE);
        if (!Util.isEmptyString(str))
            intent.putExtra(PARAM_LINK_TYPE, str);

        str = getValue(PARAM_SCREEN_INDEX);
        if (!Util.isEmptyString(str))
            intent.putExtra(PARAM_SCREEN_INDEX, str);

        str = getValue(PARAM_SCREEN_DATA);
        if (!Util.isEmptyString(str))
            intent.putExtra(PARAM_SCREEN_DATA, str);

        str = getValue(PARAM_ACCOUNT_NO);
        if (!Util.isEmptyString(str))
            intent.putExtra(PARAM_ACCOUNT_NO, str);

        str = getValue(PARAM_CERT_DN);
        if (!Util.isEmptyString(str))
            intent.putExtra(PARAM_CERT_DN, str);
    }
    /**
     * 링크 정보를 설정한다.
     *
     * @param intent
     */
    public void setLinkInfo(Intent intent) {
        // Every parameter is read with getStringExtra, so the sender must put each one as a
        // String; extras of other types read as null and are treated as empty below.
        String ssoFlag = intent.getStringExtra(PARAM_SSO_FLAG);
        String ssoTokenLen = intent.getStringExtra(PARAM_SSO_TOKEN_LENGTH);
        String ssoToken = intent.getStringExtra(PARAM_SSO_TOKEN);
        String encData = intent.getStringExtra(PARAM_SSO_ENCDATA);

        String loginType = intent.getStringExtra(PARAM_LOGIN_TYPE);

        String cmsPmi = intent.getStringExtra(PARAM_CMS_PMI);
        String strScreenNo = intent.getStringExtra(PARAM_SCREEN_NO);
        String strStockCode = intent.getStringExtra(PARAM_ITEM_CODE);
        String strLinkType = intent.getStringExtra(PARAM_LINK_TYPE);
        String strIndex = intent.getStringExtra(PARAM_SCREEN_INDEX);
        String strData = intent.getStringExtra(PARAM_SCREEN_DATA);
        String strAccountNo = intent.getStringExtra(PARAM_ACCOUNT_NO);

        // SSO data is kept only when the flag, token and encrypted data are all non-empty; the
        // length alone may be missing. The length is parsed with Util.getSafeInt and stored as an
        // int, whereas setSSOLinkInfo stores it as a string.
        if (!Util.isEmptyString(ssoFlag) && !Util.isEmptyString(ssoToken) && !Util.isEmptyString(encData)) {
            linkBundle.putBoolean(PARAM_SSO_FLAG, true);
            linkBundle.putString(PARAM_SSO_TOKEN, ssoToken);
            linkBundle.putInt(PARAM_SSO_TOKEN_LENGTH, Util.getSafeInt(ssoTokenLen));
            linkBundle.putString(PARAM_SSO_ENCDATA, encData);
        } else {
            // Dropping all four SSO keys when any required piece is missing stops an earlier
            // link's token from carrying over, and makes isSSOLinkMode return false.
            linkBundle.remove(PARAM_SSO_FLAG);
            linkBundle.remove(PARAM_SSO_TOKEN);
            linkBundle.remove(PARAM_SSO_TOKEN_LENGTH);
            linkBundle.remove(PARAM_SSO_ENCDATA);
        }

        // Each remaining key follows one rule: an empty or missing extra removes the key, and any
        // other value replaces it. After the call these keys therefore match only this intent.
        if (Util.isEmptyString(loginType))
            linkBundle.remove(PARAM_LOGIN_TYPE);
        else
            linkBundle.putString(PARAM_LOGIN_TYPE, loginType);

        if (Util.isEmptyString(cmsPmi))
            linkBundle.remove(PARAM_CMS_PMI);
        else
            linkBundle.putString(PARAM_CMS_PMI, cmsPmi);

        if (Util.isEmptyString(strScreenNo))
            linkBundle.remove(PARAM_SCREEN_NO);
        else
            linkBundle.putString(PARAM_SCREEN_NO, strScreenNo);

        if (Util.isEmptyString(strStockCode))
            linkBundle.remove(PARAM_ITEM_CODE);
        else
            linkBundle.putString(PARAM_ITEM_CODE, strStockCode);

        if (Util.isEmptyString(strLinkType))
            linkBundle.remove(PARAM_LINK_TYPE);
        else
            linkBundle.putString(PARAM_LINK_TYPE, strLinkType);

        if (Util.isEmptyString(strIndex))
            linkBundle.remove(PARAM_SCREEN_INDEX);
        else
            linkBundle.putString(PARAM_SCREEN_INDEX, strIndex);

        if (Util.isEmptyString(strData))
            linkBundle.remove(PARAM_SCREEN_DATA);
        else
            linkBundle.putString(PARAM_SCREEN_DATA, strData);


        if (Util.isEmptyString(strAccountNo))
            linkBundle.remove(PARAM_ACCOUNT_NO);
        else
            linkBundle.putString(PARAM_ACCOUNT_NO, strAccountNo);
    }

    /**
     * Applies the same remove-or-put rule to the four credential keys, so passing an empty value
     * deletes anything set earlier.
     */
    public void setSSOLoginInfo(String id, String pwd, String certDn, String certPwd) {
        if (Util.isEmptyString(id))
            linkBundle.remove(PARAM_USER_ID);
        else
            linkBundle.putString(PARAM_USER_ID, id);

        if (Util.isEmptyString(pwd))
            linkBundle.remove(PARAM_USER_PWD);
        else
            linkBundle.putString(PARAM_USER_PWD, pwd);

        if (Util.isEmptyString(certDn))
            linkBundle.remove(PARAM_CERT_DN);
        else
            linkBundle.putString(PARAM_CERT_DN, certDn);

        if (Util.isEmptyString(certPwd))
            linkBundle.remove(PARAM_CERT_PWD);
        else
            linkBundle.putString(PARAM_CERT_PWD, certPwd);
    }

    /**
     * For each present key, in a fixed order, appends the key name, a separator, the value and a
     * terminator, with separator and terminator taken from the decoding helpers. The order is user
     * id, password, cert DN with cert password, screen number, item code, link type, tab index,
     * screen data and account number. Returns "" when the bundle is null or nothing is set.
     */
    public String getDataFromLinkInfo() {
        if (linkBundle == null)
            return "";

        String strParam;
        // 4096 is only the starting capacity; the buffer grows as values are appended.
        StringBuffer sb = new StringBuffer(4096);
        String strEncode;
        String strId = getValue(PARAM_USER_ID);
        if (!Util.isEmptyString(strId)) {
            try {
                // If the charset named by the helper is unsupported, the raw id is appended
                // instead of the encoded one.
                strEncode = URLEncoder.encode(strId, WebLoadStateController.unscramble(""));
            } catch (UnsupportedEncodingException e) {
                strEncode = strId;
            }
            sb.append(PARAM_USER_ID).append(GridDataComparator.decodeString(""))
                    .append(strEncode).append(WebLoadStateController.unscramble(""));
        }

        // The password is appended as stored, with no URL encoding.
        String strPwd = getValue(PARAM_USER_PWD);
        if (!Util.isEmptyString(strPwd))
            sb.append(PARAM_USER_PWD).append(GridDataComparator.decodeString("")).append(strPwd)
                    .append(WebLoadStateController.unscramble(""));

        String strCertDn = getValue(PARAM_CERT_DN);
        String strCertPwd = getValue(PARAM_CERT_PWD);
        // Cert DN and cert password are written only as a pair; if either one is empty, neither is
        // written.
        if (!Util.isEmptyString(strCertDn) && !Util.isEmptyString(strCertPwd)) {
            try {
                strEncode = URLEncoder.encode(strCertDn, GridDataComparator.decodeString(""));
            } catch (UnsupportedEncodingException e) {
                strEncode = strCertDn;
            }
            sb.append(PARAM_CERT_DN).append(GridDataComparator.decodeString(""))
                    .append(strEncode).append(WebLoadStateController.unscramble(""));
            try {
                strEncode = URLEncoder.encode(strCertPwd, WebLoadStateController.unscramble(""));
            } catch (UnsupportedEncodingException e) {
                strEncode = strCertPwd;
            }
            sb.append(PARAM_CERT_PWD).append(GridDataComparator.decodeString("")).append(strEncode)
                    .append(WebLoadStateController.unscramble(""));

        }

        // Screen number, item code, link type and tab index are appended as stored. Only screen
        // data below is URL-encoded.
        strParam = getValue(PARAM_SCREEN_NO);
        if (!Util.isEmptyString(strParam))
            sb.append(PARAM_SCREEN_NO).append(GridDataComparator.decodeString("")).append(strParam)
                    .append(WebLoadStateController.unscramble(""));

        strParam = getValue(PARAM_ITEM_CODE);
        if (!Util.isEmptyString(strParam)) {
            sb.append(PARAM_ITEM_CODE).append(GridDataComparator.decodeString("")).append(strParam)
                    .append(WebLoadStateController.unscramble(""));

        }

        strParam = getValue(PARAM_LINK_TYPE);
        if (!Util.isEmptyString(strParam))
            sb.append(PARAM_LINK_TYPE).append(GridDataComparator.decodeString("")).append(strParam)
                    .append(WebLoadStateController.unscramble(""));

        strParam = getValue(PARAM_SCREEN_INDEX);
        if (!Util.isEmptyString(strParam))
            sb.append(PARAM_SCREEN_INDEX).append(GridDataComparator.decodeString(""))
                    .append(strParam).append(WebLoadStateController.unscramble(""));

        strParam = getValue(PARAM_SCREEN_DATA);
        if (!Util.isEmptyString(strParam)) {
            try {
                // On an unsupported charset, the raw screen data is used and the stack trace is
                // printed.
                strEncode = URLEncoder.encode(strParam, GridDataComparator.decodeString(""));
            } catch (UnsupportedEncodingException e) {
                strEncode = strParam;
                e.printStackTrace();
            }
            sb.append(PARAM_SCREEN_DATA).append(WebLoadStateController.unscramble(""))
                    .append(strEncode).append(GridDataComparator.decodeString(""));
        }

        strParam = getValue(PARAM_ACCOUNT_NO);
        if (!Util.isEmptyString(strParam))
            sb.append(PARAM_ACCOUNT_NO).append(WebLoadStateController.unscramble("")).append(strParam)
                    .append(GridDataComparator.decodeString(""));

        return sb.toString();
    }

    /**
     * 현재 세션 정보를 링크 정보에 설정한다.
     */
    public void setLinkSessionInfo() {
        // Overwrites the id, password, cert DN, cert password and login type with the current
        // session's values. A later setSSOLoginInfo or setLinkInfo call can replace them again.
        if (SessionInfo.getInstance() != null) {
            linkBundle.putString(PARAM_USER_ID, SessionInfo.getInstance().getUserID());
            linkBundle.putString(PARAM_USER_PWD, SessionInfo.getInstance().getUserPwd());
            linkBundle.putString(PARAM_CERT_DN, SessionInfo.getInstance().getCertDN());
            linkBundle.putString(PARAM_CERT_PWD, SessionInfo.getInstance().getCertPwd());
            String strLoginTypeCode = getCustTypeCode();
            linkBundle.putString(PARAM_LOGIN_TYPE, strLoginTypeCode);
        }
    }

    public boolean isSSOLinkMode() {
        // Without a bundle or an SSO flag key, this is not SSO mode; setLinkInfo removes the flag
        // whenever the incoming SSO data is incomplete.
        if (linkBundle == null || (!linkBundle.containsKey(PARAM_SSO_FLAG)))
            return false;

        return linkBundle.getBoolean(PARAM_SSO_FLAG);
    }

    /**
     * Returns "" for a missing key instead of null, which is what the Util.isEmptyString checks
     * throughout this class test against.
     */
    public String getValue(String strKey) {
        if (linkBundle == null)
            return "";

        if (!linkBundle.containsKey(strKey))
            return "";

        return linkBundle.getString(strKey);
    }

    /**
     * Returns a boxed Boolean, which is false when the bundle or the key is absent.
     */
    public Boolean getBoolValue(String strKey) {
        if (linkBundle == null)
            return false;
        if (!linkBundle.containsKey(strKey))
            return false;

        return linkBundle.getBoolean(strKey);
    }

    /**
     * True only when no FIDO device is logged in, no server failover is in progress and the cust
     * type is 5 or higher. For example, type 7 with neither FIDO nor failover gives true, type 3
     * gives false, and type 7 with a FIDO login gives false.
     */
    public boolean isSSORequired() {
        int nCustType = SessionInfo.getInstance().getCustType();
        FidoEnum.FidoDevice eFido = SessionInfo.getInstance().getFidoLoggedinDevice();

        // FIDO 로그인 상태이면 SSO 사용하지 않음
        if(eFido != FidoEnum.FidoDevice.FidoDeviceNone)
            return false;

        // 서버 failover 중이면 SSO 사용하지 않음
        if(SessionInfo.getInstance().getIsServerFailoverStatus())
            return false;

        if (nCustType >= 5)
            return true;

        return false;
    }
}
