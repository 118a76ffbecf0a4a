/*
 * Static helpers with no state of their own. Some build service URLs from launcher configuration
 * and fall back to values from ResourceStrings.h when the configuration or a lookup is blank.
 * Others encrypt bytes with a public key decoded from Base64 X.509 data, or turn JSON text into a
 * CellfieData with defaults. Each config-reading method calls getInstance and init on the launcher
 * data singletons before reading, so the methods can be called in any order. readJsonString is the
 * shared JSON reader.
 */
package com.pririra.service.tappay;

import android.content.Context;
import android.os.Build;

import com.pririra.launcher.LauncherServiceType;
import com.pririra.launcher.data.LauncherApiData;
import com.pririra.launcher.data.LauncherServiceConfigData;
import com.pririra.launcher.data.LauncherTemporaryData;
import com.pririra.service.tappay.data.CellfieData;
import com.pririra.util.PririRaLog;
import com.pririra.util.StringUtil;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.callflow.ResourceStrings;

import org.json.JSONException;
import org.json.JSONObject;

public class TapPayUtil {
    /**
     * Runs the whole input through one doFinal call on a Cipher whose transformation comes from
     * ResourceStrings.h, then Base64-encodes the result; cipher exceptions propagate to the
     * caller.
     */
    public static String encryptRSA(byte[] apduObjectData, PublicKey tmp_public_key)
            throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        final String RSA_ALGORITHM = ResourceStrings.h("");
        String encryptedFormatData = null;
        Cipher cipher = Cipher.getInstance(RSA_ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, tmp_public_key);
        byte[] encryptedData = cipher.doFinal(apduObjectData);
        // Below Android O this encoder is not used, so the method returns null there even though
        // encryption ran.
        if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.O) {
            encryptedFormatData = Base64.getEncoder().encodeToString(encryptedData);
        }
        return encryptedFormatData;
    }

    /**
     * Joins the server URL from resolveServerUrl, a separator from ResourceStrings.h and the
     * PAY_KEY API path. If the path is blank, the server URL alone is returned, with no separator.
     */
    public static String getTapPayKMSServiceURL(Context context) {
        PririRaLog.d(ResourceStrings.h(""), ResourceStrings.h(""));
        String retServer = "";
        String callquestAPI = "";
        String serviceurl = "";
        LauncherServiceConfigData launcherServiceConfigData =  LauncherServiceConfigData.getInstance();
        launcherServiceConfigData.init(context);
        String strServiceData = launcherServiceConfigData.getCallQuestAPIData();

        // resolveServerUrl reads the same config string, so the server and the path come from the
        // same data.
        retServer = resolveServerUrl(context,strServiceData);
        if(!StringUtil.isBlank(strServiceData)) {
            LauncherApiData launcherApiData =  LauncherApiData.getInstance();
            launcherApiData.init(context, strServiceData);
            callquestAPI = launcherApiData.getCallQuestAPIUrl(LauncherServiceType.PAY_KEY);
        }else {
            callquestAPI = ResourceStrings.h("");
        }
        if (StringUtil.isBlank(callquestAPI)) {
            serviceurl = retServer;
        }else {
            // For example, server S, separator P and path A give S+P+A; the log line wraps this
            // same result.
            serviceurl = new StringBuilder().append(retServer).append(ResourceStrings.h("")).append(callquestAPI).toString();
            PririRaLog.i(ResourceStrings.h(""), new StringBuilder().append(ResourceStrings.h("")).append(serviceurl).append(ResourceStrings.h("")).toString());
        }
        return serviceurl;
    }

    /**
     * Each of five keys is read with readJsonString, and a blank value is replaced by a default.
     * The fixed fields at the end are set whether or not parsing succeeded.
     */
    public static CellfieData jsonToString(String json) {
        String TOTAL_AMOUNT = ResourceStrings.h("");
        String STORE_NUM = ResourceStrings.h("");
        String STORE_NAME = ResourceStrings.h("");
        String STORE_CAT_ID = ResourceStrings.h("");
        String PROD = ResourceStrings.h("");
        String totalAmount;
        String storeNum;
        String storeName;
        String storeCatId;
        String prod;
        CellfieData cellfieData = new CellfieData();
        try {
            JSONObject json_element = new JSONObject(json);
            totalAmount = readJsonString(TOTAL_AMOUNT, json_element);
            // A blank, zero or negative amount becomes 1. For example, "1500" stays 1500 and "0"
            // or "-3" becomes 1, while "abc" or "12.5" makes parseInt throw and sends the whole
            // object to the catch defaults.
            if(StringUtil.isBlank(totalAmount)) {
                cellfieData.setInTotalAmount(1);
            }else {
                int totalAmountInt = Integer.parseInt(totalAmount);
                if(totalAmountInt <= 0) {
                    cellfieData.setInTotalAmount(1);
                }else {
                    cellfieData.setInTotalAmount(totalAmountInt);
                }
            }

            storeNum = readJsonString(STORE_NUM, json_element);
            if(StringUtil.isBlank(storeNum)) {
                cellfieData.setInStoreNum(ResourceStrings.h(""));
            }else {
                cellfieData.setInStoreNum(storeNum);
            }

            storeName = readJsonString(STORE_NAME, json_element);
            if(StringUtil.isBlank(storeName)) {
                cellfieData.setInStoreName(ResourceStrings.h(""));
            }else {
                cellfieData.setInStoreName(storeName);
            }

            storeCatId = readJsonString(STORE_CAT_ID, json_element);
            if(StringUtil.isBlank(storeCatId)) {
                cellfieData.setInStoreCatId(ResourceStrings.h(""));
            }else {
                cellfieData.setInStoreCatId(storeCatId);
            }

            prod = readJsonString(PROD, json_element);
            if(StringUtil.isBlank(prod)) {
                cellfieData.setInProd(true);
            }else {
                // The prod flag is true when the value is blank or equals the ResourceStrings.h
                // value, and false for any other non-blank value.
                if(prod.equals(ResourceStrings.h(""))) {
                    cellfieData.setInProd(true);
                }else {
                    cellfieData.setInProd(false);
                }
            }
        } catch (Exception e) {
            // Any failure, including malformed JSON or a non-integer amount, resets all five
            // parsed fields, so values already set before the failure are overwritten.
            cellfieData.setInTotalAmount(1);
            cellfieData.setInStoreNum(ResourceStrings.h(""));
            cellfieData.setInStoreName(ResourceStrings.h(""));
            cellfieData.setInStoreCatId(ResourceStrings.h(""));
            cellfieData.setInProd(true);
            e.printStackTrace();
        }

        // These fields are the same in every result: pay type 1, entry mode 7, empty approval
        // number and date, and zero installment, supply, VAT, tax and service amounts.
        cellfieData.setInPayType(1);
        cellfieData.setInEntryMode(7);
        cellfieData.setInApprovalNum("");
        cellfieData.setInApprovalDate("");
        cellfieData.setInInstallment(0);
        cellfieData.setInSupply(0);
        cellfieData.setInVat(0);
        cellfieData.setInTax(0);
        cellfieData.setInSvc(0);

        return cellfieData;
    }

    /**
     * Removes three substrings (values from ResourceStrings.h) only when the token contains the
     * first marker, then Base64-decodes the rest and builds a PublicKey from it as an
     * X509EncodedKeySpec. A null token throws NullPointerException at contains.
     */
    public static PublicKey getPublicKeyFromBase64Encrypted(String token) throws NoSuchAlgorithmException, InvalidKeySpecException {
        String Base64Encrypted = ResourceStrings.h("");
        byte[] Base64Decrypted = {};
        String rsa = token;
        if(token.contains(Base64Encrypted)){
            rsa = rsa.replace(ResourceStrings.h(""), "").replace(ResourceStrings.h(""), "").replace(ResourceStrings.h(""), "");
        }
        // getDecoder is the basic decoder, which throws IllegalArgumentException on any character
        // outside the Base64 alphabet, such as a line break left after stripping. Below Android O
        // the byte array stays empty.
        if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.O) {
            Base64Decrypted = Base64.getDecoder().decode(rsa);
        }

        PublicKey publicKey =
                KeyFactory.getInstance(ResourceStrings.h("")).generatePublic(new X509EncodedKeySpec(Base64Decrypted));
        return publicKey;
    }

    /**
     * Builds the URL only from ResourceStrings.h values: the server part is picked by whether the
     * licence key contains a marker value, then a separator and a fixed API path are appended.
     */
    public static String getTapPayServiceURL(Context context, String licenceKey) {
        PririRaLog.d(ResourceStrings.h(""), ResourceStrings.h(""));

        String retServer = "";
        String apiurl = "";

        String serviceurl = "";
        retServer = licenceKey.contains(ResourceStrings.h(""))?ResourceStrings.h(""):ResourceStrings.h("");
        apiurl = ResourceStrings.h("");

        serviceurl = new StringBuilder().append(retServer).append(ResourceStrings.h("")).append(apiurl).toString();
        PririRaLog.i(ResourceStrings.h(""), new StringBuilder().append(ResourceStrings.h("")).append(serviceurl).append(ResourceStrings.h("")).toString());

        return serviceurl;
    }

    /**
     * CallQuestサーバのServerURLを取得する
     */
    private static String resolveServerUrl(Context context,String strServiceData) {
        PririRaLog.d(ResourceStrings.h(""), ResourceStrings.h(""));
        String retServer = "";
        // A ResourceStrings.h fallback is used both when there is no config data and when the
        // config gives no PAY_KEY server URL.
        if(!StringUtil.isBlank(strServiceData)) {
            LauncherApiData launcherApiData =  LauncherApiData.getInstance();
            launcherApiData.init(context, strServiceData);
            retServer = launcherApiData.getCallQuestServerUrl(LauncherServiceType.PAY_KEY);
            if (StringUtil.isBlank(retServer)) {
                retServer = ResourceStrings.h("");
            }
        }else {
            retServer = ResourceStrings.h("");
        }
        return retServer;
    }

    /**
     * Returns the string under one key of the stored temporary server JSON; the result is an empty
     * string when nothing is stored, and null when the key is missing.
     */
    public static String getTapPayTestDomainServerUrl(Context context) {
        String ret = "";
        LauncherTemporaryData launcherTemporaryData =  LauncherTemporaryData.getInstance();
        launcherTemporaryData.init(context);
        String json = launcherTemporaryData.getTempBoinenServer();
        if (!StringUtil.isBlank(json)) {
            try {
                JSONObject json_element = new JSONObject(json);
                ret = readJsonString(ResourceStrings.h(""), json_element);
            } catch (JSONException e) {
                // Malformed stored JSON is rethrown unchecked, so callers get a RuntimeException
                // instead of an empty result.
                throw new RuntimeException(e);
            }
        }
        return ret;
    }

    /**
     * Same steps as getTapPayTestDomainServerUrl over the same stored JSON, reading the key given
     * by its own ResourceStrings.h call.
     */
    public static String getTapPayTestKeyServerUrl(Context context) {
        String ret = "";
        LauncherTemporaryData launcherTemporaryData =  LauncherTemporaryData.getInstance();
        launcherTemporaryData.init(context);
        String json = launcherTemporaryData.getTempBoinenServer();
        if (!StringUtil.isBlank(json)) {
            try {
                JSONObject json_element = new JSONObject(json);
                ret = readJsonString(ResourceStrings.h(""), json_element);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
        return ret;
    }

    /**
     * Takes the default domain URL at index 0 from the config, or a ResourceStrings.h fallback
     * when it is blank or absent. Returns false when that URL contains a marker value and true
     * otherwise, so the boxed result is never null.
     */
    public static Boolean isProductDefaultURL(Context context) {
        PririRaLog.d(ResourceStrings.h(""), ResourceStrings.h(""));
        String defaultUrl = "";
        String strServiceData = "";
        LauncherServiceConfigData launcherServiceConfigData =  LauncherServiceConfigData.getInstance();
        launcherServiceConfigData.init(context);
        strServiceData = launcherServiceConfigData.getCallQuestAPIData();

        if(!StringUtil.isBlank(strServiceData)) {
            LauncherApiData launcherApiData =  LauncherApiData.getInstance();
            launcherApiData.init(context, strServiceData);
            defaultUrl = launcherApiData.getDefaultDomainUrl(0);
            if (StringUtil.isBlank(defaultUrl)) {
                defaultUrl = ResourceStrings.h("");
            }
        }else {
            defaultUrl = ResourceStrings.h("");
        }

        if (defaultUrl.contains(ResourceStrings.h(""))) {
            return false;
        }
        return true;
    }

    /**
     * A missing key and a getString call that throws JSONException both give null, so callers
     * handle absent and unreadable values the same way through StringUtil.isBlank.
     */
    private static String readJsonString(String key, JSONObject json) {
        if (!json.has(key)) {
            return null;
        }
        try {
            return json.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
