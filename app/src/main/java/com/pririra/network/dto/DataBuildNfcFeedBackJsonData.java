/*
 * Builds the encrypted body for NFC feedback from a WebView payload, local launcher data and NFC
 * feedback data. getNfcFeedbackData accepts only the JSON content type and otherwise returns null.
 * The private builder checks its inputs for null, fills a JSONObject with field values as read
 * plus a timestamp taken at build time, and encodes the serialized object with AES256Cipher. No
 * field is encoded on its own here, and null is returned on any exception.
 */
package com.pririra.network.dto;

import com.pririra.launcher.data.LauncherLocalData;
import com.pririra.network.LauncherNetworkHandler;
import com.pririra.service.visualars.webview.WVPayloadData;
import com.pririra.util.AES256Cipher;
import com.pririra.util.PririRaLog;
import com.pririra.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Locale;

import app.callflow.ResourceStrings;

import org.json.JSONObject;

/**
 * Has only static methods and no fields, so calls share no state.
 */
public class DataBuildNfcFeedBackJsonData {


    // ****************************************************************************************************
    // 클래스의 public static method 영역
    // ****************************************************************************************************
    // 주요 호출
    // WebView용
    public static String getNfcFeedbackData(LauncherNetworkHandler.ContentType inContentType, WVPayloadData inPayloadData, LauncherLocalData inLocalData, RequestNfcFeedbackData inFeedbackData, String inOccuredException)
    {
        // return variable
        String return_data = null;

        // JSON 타입일 경우
        if( inContentType == LauncherNetworkHandler.ContentType.JSON )
        {
            // Non-JSON content types return null without calling the builder.
            return_data = DataBuildNfcFeedbackJson(inLocalData, inPayloadData, inFeedbackData,inOccuredException );
        }

        return return_data;
    }


    // ****************************************************************************************************
    // 클래스의 private static method 영역
    // ****************************************************************************************************
    private static String DataBuildNfcFeedbackJson(LauncherLocalData inLocalData, WVPayloadData inPayloadData, RequestNfcFeedbackData inFeedbackData, String inOccuredException)
    {
        // return variable
        String return_data = null;

        // data check
        if( inLocalData == null || inFeedbackData == null || inPayloadData == null )
        {
            // A null input returns null before any logging or encoding.
            return return_data;
        }

        // JSONObject
        JSONObject jsonData = new JSONObject();

        try
        {
            // Logs the feedback type, RxMdn, platform type and launcher ID before the object is
            // built.
            PririRaLog.i(ResourceStrings.get(""), ResourceStrings.get("")+inFeedbackData.getFeedbackType());
            PririRaLog.i(ResourceStrings.get(""), ResourceStrings.get("")+inPayloadData.getRxMdn());
            PririRaLog.i(ResourceStrings.get(""), ResourceStrings.get("")+inLocalData.getPlatformType());
            PririRaLog.i(ResourceStrings.get(""), ResourceStrings.get("")+inLocalData.getLauncherID());

            jsonData.put(ResourceStrings.get(""), ResourceStrings.get(""));
            // Every value goes in as read, with no single-field encoding and no blank check; with
            // org.json, putting a null value removes the key instead of storing it.
            jsonData.put(ResourceStrings.get(""), inFeedbackData.getFeedbackType());
            jsonData.put(ResourceStrings.get(""), inLocalData.getMdn());
            jsonData.put(ResourceStrings.get(""), inPayloadData.getRxMdn());
            jsonData.put(ResourceStrings.get(""), inLocalData.getPlatformType());
            jsonData.put(ResourceStrings.get(""), inLocalData.getPlatformVer());
            jsonData.put(ResourceStrings.get(""), inLocalData.getLauncherID());
            jsonData.put(ResourceStrings.get(""), inLocalData.getLauncherVer());
            jsonData.put(ResourceStrings.get(""), inLocalData.getModelName());

            String strTime = null;
            // The formatter is made per call, so no instance is shared; the locale is fixed rather
            // than the device's.
            SimpleDateFormat simpleDataSdf = new SimpleDateFormat(ResourceStrings.get(""), Locale.KOREA);

            // DateFormat.format(Object) accepts a Number as milliseconds since the epoch, so the
            // boxed long is formatted directly; the time is when the body is built, not a payload
            // push time.
            strTime = simpleDataSdf.format(System.currentTimeMillis());

            jsonData.put(ResourceStrings.get(""), strTime);
            jsonData.put(ResourceStrings.get(""), inPayloadData.getTraceID());
            // The log fields and codes from the NFC feedback data are written even when empty.
            jsonData.put(ResourceStrings.get(""), inFeedbackData.getLogType());
            jsonData.put(ResourceStrings.get(""), inFeedbackData.getLogName());
            jsonData.put(ResourceStrings.get(""), inFeedbackData.getLogStep());
            jsonData.put(ResourceStrings.get(""), inFeedbackData.getResultCode());
            jsonData.put(ResourceStrings.get(""), inFeedbackData.getReasonCode());
            jsonData.put(ResourceStrings.get(""), inFeedbackData.getRemark());
            jsonData.put(ResourceStrings.get(""), inFeedbackData.getAdditionalData());

            // The caller's exception text is the only field added conditionally.
            if( !StringUtil.isBlank(inOccuredException) )
            {
                jsonData.put(ResourceStrings.get(""), inOccuredException);
            }

            PririRaLog.i(ResourceStrings.get(""), ResourceStrings.get("")+jsonData);
            // The serialized object is encoded whole with the last argument true; that string or
            // null is the result.
            return_data = AES256Cipher.AES_Encode(jsonData.toString(),ResourceStrings.get(""),ResourceStrings.get(""),ResourceStrings.get(""),true);
        }
        catch( Exception ex )
        {
            // Any exception maps to null, the same as missing input.
            return_data = null;
        }

        return return_data;
    }


}
