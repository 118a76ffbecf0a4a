/*
 * Builds the encrypted feedback body string for WebView, TextView and CallQuest payloads, and for
 * internal failures that have no payload. Each public entry point checks only that the content
 * type is JSON, and returns null for any other type. For JSON, it hands off to a private builder
 * that checks its inputs for null and fills a JSONObject. The object holds identity fields (each
 * encoded on its own by AES256Cipher), trace and feedback codes, and optional fields, and the
 * builder then encodes the whole serialized object. Every builder returns null on null input or on
 * any exception, so null is the only failure signal callers get.
 */
package com.pririra.network.dto;

import com.pririra.launcher.data.LauncherLocalData;
import com.pririra.network.LauncherNetworkHandler;
import com.pririra.service.callquest.CallQuestPayloadData;
import com.pririra.service.visualars.textview.TVPayloadData;
import com.pririra.service.visualars.webview.WVPayloadData;
import com.pririra.util.AES256Cipher;
import com.pririra.util.PririRaLog;
import com.pririra.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.callflow.ResourceStrings;

import org.json.JSONObject;

/**
 * Holds only static methods and no fields, so nothing is kept between calls and callers on
 * different threads share no state.
 */
public class DataBuildFeedBackJsonData {


    // ****************************************************************************************************
    // 클래스의 public static method 영역
    // ****************************************************************************************************
    // 주요 호출
    // WebView용
    public static String getFeedbackData(LauncherNetworkHandler.ContentType inContentType, WVPayloadData inPayloadData, LauncherLocalData inLocalData, RequestFeedbackData inFeedbackData, String inOccuredException)
    {
        // return variable
        String return_data = null;

        // JSON 타입일 경우
        if( inContentType == LauncherNetworkHandler.ContentType.JSON )
        {
            // Only the JSON content type produces output; any other ContentType value skips the
            // builder and returns null, the same value a failed build gives.
            return_data = DataBuildFeedBackJsonData.buildWvFeedbackJson(inLocalData, inPayloadData, inFeedbackData,inOccuredException );
        }

        return return_data;
    }

    // TV용
    public static String getFeedbackData(LauncherNetworkHandler.ContentType inContentType, TVPayloadData inPayloadData, LauncherLocalData inLocalData, RequestFeedbackData inFeedbackData, String inOccuredException)
    {
        // return variable
        String return_data = null;

        // JSON 타입일 경우
        if( inContentType == LauncherNetworkHandler.ContentType.JSON )
        {
            // Same JSON-only dispatch as the WebView overload; the TextView builder writes the
            // same fields in the same order as the WebView one, so a change to the body layout has
            // to be made in both.
            return_data = DataBuildFeedBackJsonData.buildTvFeedbackJson(inLocalData, inPayloadData, inFeedbackData,inOccuredException );
        }

        return return_data;
    }

    // CallQuest용
    public static String getFeedbackData(LauncherNetworkHandler.ContentType inContentType, CallQuestPayloadData inPayloadData, LauncherLocalData inLocalData, RequestFeedbackData inFeedbackData, String inOccuredException)
    {
        // return variable
        String return_data = null;

        // JSON 타입일 경우
        if( inContentType == LauncherNetworkHandler.ContentType.JSON )
        {
            // Same dispatch again; the CallQuest payload reads its receiver number through
            // getRxMDN rather than getRxMdn, but the body layout matches the other payload
            // builders.
            return_data = DataBuildFeedBackJsonData.buildCallQuestFeedbackJson(inLocalData, inPayloadData, inFeedbackData,inOccuredException );
        }

        return return_data;
    }


    // Exception 처리용
    /**
     * Method Name  : getFeedbackExceptionData
     * Method 설명   : 예외 처리 등, 런처 앱 내부의 처리 실패 시 보내는 피드백 데이터를 생성하는 메소드. (Trace ID 없음)
     */
    public static String getFeedbackExceptionData(LauncherNetworkHandler.ContentType inContentType,  LauncherLocalData inLocalData, RequestFeedbackData inFeedbackData, String inOccuredException)
    {
        // return variable
        String return_data = getFeedbackExceptionData(inContentType,"",inLocalData, inFeedbackData, inOccuredException);

        // The result comes from the overload below with an empty trace ID, so a body built here
        // carries an empty trace ID value instead of one taken from a payload.
        return return_data;
    }

    // Trace ID를 직접 지정하여 예외 피드백 데이터를 생성
    public static String getFeedbackExceptionData(LauncherNetworkHandler.ContentType inContentType, String inTraceID, LauncherLocalData inLocalData, RequestFeedbackData inFeedbackData, String inOccuredException)
    {
        // return variable
        String return_data = null;

        // JSON 타입일 경우
        if( inContentType == LauncherNetworkHandler.ContentType.JSON )
        {
            // No payload is involved, so only local data and feedback data are required, and the
            // trace ID is written into the body as given, even when it is empty.
            return_data = DataBuildFeedBackJsonData.buildExceptionFeedbackJson(inLocalData, inTraceID, inFeedbackData,inOccuredException );
        }

        return return_data;
    }





    // ****************************************************************************************************
    // 클래스의 private static method 영역
    // ****************************************************************************************************
    private static String buildTvFeedbackJson(LauncherLocalData inLocalData, TVPayloadData inPayloadData,
                                              RequestFeedbackData inFeedbackData, String inOccuredException)
    {
        // return variable
        String return_data = null;

        // data check
        if( inLocalData == null || inFeedbackData == null || inPayloadData == null )
        {
            // Any missing input ends the build before anything is logged or encoded; the caller
            // gets the same null as for a non-JSON content type.
            return return_data;
        }

        // JSONObject
        JSONObject jsonData = new JSONObject();

        // Logging, every put and the final encoding sit in one try block, so a failure in an
        // accessor, a put or an AES_Encode call discards the partly built object.
        try
        {
            // Logs the payload RxMdn and the local platform type, client ID and launcher ID as
            // read, before any encoding is applied to them.
            PririRaLog.i(ResourceStrings.get(""), ResourceStrings.get("")+inPayloadData.getRxMdn());
            PririRaLog.i(ResourceStrings.get(""), ResourceStrings.get("")+inLocalData.getPlatformType());
            PririRaLog.i(ResourceStrings.get(""), ResourceStrings.get("")+inLocalData.getClientID());
            PririRaLog.i(ResourceStrings.get(""), ResourceStrings.get("")+inLocalData.getLauncherID());

            // The first entry is made of two ResourceStrings lookups and no input, so it does not
            // vary with the payload or local data.
            jsonData.put(ResourceStrings.get(""), ResourceStrings.get(""));
            // Five identity fields are encoded one by one with a last argument of false, while the
            // whole body at the end uses true: the local Mdn, the payload RxMdn, platform type,
            // client ID and launcher ID.
            jsonData.put(ResourceStrings.get(""), AES256Cipher.AES_Encode(inLocalData.getMdn(),ResourceStrings.get(""),ResourceStrings.get(""),ResourceStrings.get(""),false));
            jsonData.put(ResourceStrings.get(""), AES256Cipher.AES_Encode(inPayloadData.getRxMdn(),ResourceStrings.get(""),ResourceStrings.get(""),ResourceStrings.get(""),false));
            jsonData.put(ResourceStrings.get(""), AES256Cipher.AES_Encode(inLocalData.getPlatformType(),ResourceStrings.get(""),ResourceStrings.get(""),ResourceStrings.get(""),false));
            jsonData.put(ResourceStrings.get(""), AES256Cipher.AES_Encode(inLocalData.getClientID(),ResourceStrings.get(""),ResourceStrings.get(""),ResourceStrings.get(""),false));
            jsonData.put(ResourceStrings.get(""), AES256Cipher.AES_Encode(inLocalData.getLauncherID(),ResourceStrings.get(""),ResourceStrings.get(""),ResourceStrings.get(""),false));
            // Launcher version, trace ID, service class and feedback code are not encoded as
            // single fields; they are covered only by the final encoding of the whole object.
            jsonData.put(ResourceStrings.get(""), inLocalData.getLauncherVer());
            jsonData.put(ResourceStrings.get(""), inPayloadData.getTraceID());
            jsonData.put(ResourceStrings.get(""), inFeedbackData.getServiceClass());
            jsonData.put(ResourceStrings.get(""), inFeedbackData.getFeedbackCode());

            // The optional fields follow, each added only when StringUtil.isBlank does not report
            // it blank, so an absent value leaves its key out of the object.
            String strPrevTraceID = inFeedbackData.getPrevTraceID();
            if( !StringUtil.isBlank(strPrevTraceID) )
            {
                jsonData.put(ResourceStrings.get(""), strPrevTraceID);
            }

            // Push time is read from the payload, not from the clock, unlike the exception
            // builder, which stamps the current time.
            String strPushTime = inPayloadData.getPushTime();
            if( !StringUtil.isBlank(strPushTime) )
            {
                jsonData.put(ResourceStrings.get(""), strPushTime);
            }

            String strIPEOrder = inFeedbackData.getIPEOrder();
            if( !StringUtil.isBlank(strIPEOrder) )
            {
                jsonData.put(ResourceStrings.get(""), strIPEOrder);
            }


            // Two exception texts can be attached, the one stored in the feedback data and the one
            // passed by the caller; JSONObject.put replaces an earlier value under the same key,
            // so if both lookups name one key, the caller's text, put last, is the one kept.
            String strOccuredException = inFeedbackData.getOccuredException();
            if( !StringUtil.isBlank(strOccuredException) )
            {
                jsonData.put(ResourceStrings.get(""), strOccuredException);
            }

            if( !StringUtil.isBlank(inOccuredException) )
            {
                jsonData.put(ResourceStrings.get(""), inOccuredException);
            }

            // The object is logged before the final encoding, so the log shows the single-field
            // encoded values next to the plain ones.
            PririRaLog.i(ResourceStrings.get(""), ResourceStrings.get("")+jsonData);
            // The serialized object is encoded as a whole, and this string is the method's only
            // successful result.
            return_data = AES256Cipher.AES_Encode(jsonData.toString(),ResourceStrings.get(""),ResourceStrings.get(""),ResourceStrings.get(""),true);
        }
        catch( Exception ex )
        {
            // Any exception maps to null, the same value as missing input, so a caller cannot tell
            // the two cases apart.
            return_data = null;
        }

        return return_data;
    }

    /**
     * Same steps and field order as buildTvFeedbackJson; it differs only in reading RxMdn, trace
     * ID and push time from a WVPayloadData.
     */
    private static String buildWvFeedbackJson(LauncherLocalData inLocalData, WVPayloadData inPayloadData, RequestFeedbackData inFeedbackData, String inOccuredException)
    {
        // return variable
        String return_data = null;

        // data check
        if( inLocalData == null || inFeedbackData == null || inPayloadData == null )
        {
            return return_data;
        }

        // JSONObject
        JSONObject jsonData = new JSONObject();

        try
        {
            // Logs raw values before they are encoded, matching the TextView builder.
            PririRaLog.i(ResourceStrings.get(""), ResourceStrings.get("")+inPayloadData.getRxMdn());
            PririRaLog.i(ResourceStrings.get(""), ResourceStrings.get("")+inLocalData.getPlatformType());
            PririRaLog.i(ResourceStrings.get(""), ResourceStrings.get("")+inLocalData.getClientID());
            PririRaLog.i(ResourceStrings.get(""), ResourceStrings.get("")+inLocalData.getLauncherID());

            jsonData.put(ResourceStrings.get(""), ResourceStrings.get(""));
            jsonData.put(ResourceStrings.get(""), AES256Cipher.AES_Encode(inLocalData.getMdn(),ResourceStrings.get(""),ResourceStrings.get(""),ResourceStrings.get(""),false));
            jsonData.put(ResourceStrings.get(""), AES256Cipher.AES_Encode(inPayloadData.getRxMdn(),ResourceStrings.get(""),ResourceStrings.get(""),ResourceStrings.get(""),false));
            jsonData.put(ResourceStrings.get(""), AES256Cipher.AES_Encode(inLocalData.getPlatformType(),ResourceStrings.get(""),ResourceStrings.get(""),ResourceStrings.get(""),false));
            jsonData.put(ResourceStrings.get(""), AES256Cipher.AES_Encode(inLocalData.getClientID(),ResourceStrings.get(""),ResourceStrings.get(""),ResourceStrings.get(""),false));
            jsonData.put(ResourceStrings.get(""), AES256Cipher.AES_Encode(inLocalData.getLauncherID(),ResourceStrings.get(""),ResourceStrings.get(""),ResourceStrings.get(""),false));
            jsonData.put(ResourceStrings.get(""), inLocalData.getLauncherVer());
            jsonData.put(ResourceStrings.get(""), inPayloadData.getTraceID());
            jsonData.put(ResourceStrings.get(""), inFeedbackData.getServiceClass());
            jsonData.put(ResourceStrings.get(""), inFeedbackData.getFeedbackCode());

            String strPrevTraceID = inFeedbackData.getPrevTraceID();
            if( !StringUtil.isBlank(strPrevTraceID) )
            {
                jsonData.put(ResourceStrings.get(""), strPrevTraceID);
            }

            // Push time again comes from the payload and is left out when blank.
            String strPushTime = inPayloadData.getPushTime();
            if( !StringUtil.isBlank(strPushTime) )
            {
                jsonData.put(ResourceStrings.get(""), strPushTime);
            }

            String strIPEOrder = inFeedbackData.getIPEOrder();
            if( !StringUtil.isBlank(strIPEOrder) )
            {
                jsonData.put(ResourceStrings.get(""), strIPEOrder);
            }


            String strOccuredException = inFeedbackData.getOccuredException();
            if( !StringUtil.isBlank(strOccuredException) )
            {
                jsonData.put(ResourceStrings.get(""), strOccuredException);
            }

            if( !StringUtil.isBlank(inOccuredException) )
            {
                jsonData.put(ResourceStrings.get(""), inOccuredException);
            }

            PririRaLog.i(ResourceStrings.get(""), ResourceStrings.get("")+jsonData);
            // Whole-object encoding; the result or null is all the WebView entry point passes on.
            return_data = AES256Cipher.AES_Encode(jsonData.toString(),ResourceStrings.get(""),ResourceStrings.get(""),ResourceStrings.get(""),true);
        }
        catch( Exception ex )
        {
            return_data = null;
        }

        return return_data;
    }

    /**
     * Builds the body for failures without a payload: the trace ID comes from the caller, the
     * receiver slot holds an encoded empty string, and the current date and time take the place of
     * the payload push time.
     */
    private static String buildExceptionFeedbackJson(LauncherLocalData inLocalData, String inTraceID, RequestFeedbackData inFeedbackData, String inOccuredException)
    {
        // return variable
        String return_data = null;

        // data check
        if( inLocalData == null || inFeedbackData == null )
        {
            // Only local data and feedback data are checked here, since there is no payload.
            return return_data;
        }

        // JSONObject
        JSONObject jsonData = new JSONObject();

        try
        {
            // The first log line includes no input value, as there is no receiver number to print.
            PririRaLog.i(ResourceStrings.get(""), ResourceStrings.get(""));
            PririRaLog.i(ResourceStrings.get(""), ResourceStrings.get("")+inLocalData.getPlatformType());
            PririRaLog.i(ResourceStrings.get(""), ResourceStrings.get("")+inLocalData.getClientID());
            PririRaLog.i(ResourceStrings.get(""), ResourceStrings.get("")+inLocalData.getLauncherID());

            jsonData.put(ResourceStrings.get(""), ResourceStrings.get(""));
            jsonData.put(ResourceStrings.get(""), AES256Cipher.AES_Encode(inLocalData.getMdn(),ResourceStrings.get(""),ResourceStrings.get(""),ResourceStrings.get(""),false));
            // An empty string is encoded where the payload builders encode the receiver number, so
            // the body keeps the same set of identity fields.
            jsonData.put(ResourceStrings.get(""), AES256Cipher.AES_Encode("",ResourceStrings.get(""),ResourceStrings.get(""),ResourceStrings.get(""),false));
            jsonData.put(ResourceStrings.get(""), AES256Cipher.AES_Encode(inLocalData.getPlatformType(),ResourceStrings.get(""),ResourceStrings.get(""),ResourceStrings.get(""),false));
            jsonData.put(ResourceStrings.get(""), AES256Cipher.AES_Encode(inLocalData.getClientID(),ResourceStrings.get(""),ResourceStrings.get(""),ResourceStrings.get(""),false));
            jsonData.put(ResourceStrings.get(""), AES256Cipher.AES_Encode(inLocalData.getLauncherID(),ResourceStrings.get(""),ResourceStrings.get(""),ResourceStrings.get(""),false));
            jsonData.put(ResourceStrings.get(""), inLocalData.getLauncherVer());
            // Written even when empty, which is the value the trace-ID-less overload passes.
            jsonData.put(ResourceStrings.get(""), inTraceID);
            jsonData.put(ResourceStrings.get(""), inFeedbackData.getServiceClass());
            jsonData.put(ResourceStrings.get(""), inFeedbackData.getFeedbackCode());

            String strPrevTraceID = inFeedbackData.getPrevTraceID();
            if( !StringUtil.isBlank(strPrevTraceID) )
            {
                jsonData.put(ResourceStrings.get(""), strPrevTraceID);
            }

            // 시간 정보 추가
            Date currentTime = new Date(System.currentTimeMillis());
            // New formatters are made on every call, so no SimpleDateFormat instance (a class that
            // is not thread-safe) is shared; Locale.KOREA fixes the locale instead of following
            // the device's.
            SimpleDateFormat simpleDateSdf = new SimpleDateFormat(ResourceStrings.get(""), Locale.KOREA);
            SimpleDateFormat simpleTimeSdf = new SimpleDateFormat(ResourceStrings.get(""), Locale.KOREA);
            // Both formatters read the single Date captured just above, so the date part and the
            // time part describe one instant and cannot straddle midnight.
            String simpleDateSdfString = simpleDateSdf.format(currentTime);
            String simpleTimeSdfString = simpleTimeSdf.format(currentTime);

            // The two parts are joined with a separator looked up through ResourceStrings before
            // being checked for blank.
            String simpleDateTimeString = simpleDateSdfString + ResourceStrings.get("") + simpleTimeSdfString;

            if( !StringUtil.isBlank(simpleDateTimeString) )
            {
                jsonData.put(ResourceStrings.get(""), simpleDateTimeString);
            }

            // IPE order and both exception texts follow the same blank-check rule as in the
            // payload builders.
            String strIPEOrder = inFeedbackData.getIPEOrder();
            if( !StringUtil.isBlank(strIPEOrder) )
            {
                jsonData.put(ResourceStrings.get(""), strIPEOrder);
            }


            String strOccuredException = inFeedbackData.getOccuredException();
            if( !StringUtil.isBlank(strOccuredException) )
            {
                jsonData.put(ResourceStrings.get(""), strOccuredException);
            }

            if( !StringUtil.isBlank(inOccuredException) )
            {
                jsonData.put(ResourceStrings.get(""), inOccuredException);
            }

            PririRaLog.i(ResourceStrings.get(""), ResourceStrings.get("")+jsonData);
            // The whole object is encoded as in the other builders; null here means missing input
            // or a thrown exception.
            return_data = AES256Cipher.AES_Encode(jsonData.toString(),ResourceStrings.get(""),ResourceStrings.get(""),ResourceStrings.get(""),true);
        }
        catch( Exception ex )
        {
            return_data = null;
        }

        return return_data;
    }



    /**
     * Same layout as the TextView and WebView builders, reading from a CallQuestPayloadData.
     */
    private static String buildCallQuestFeedbackJson(LauncherLocalData inLocalData, CallQuestPayloadData inPayloadData, RequestFeedbackData inFeedbackData, String inOccuredException) {
        // return variable
        String return_data = null;

        // data check
        if( inLocalData == null || inFeedbackData == null || inPayloadData == null )
        {
            return return_data;
        }

        // JSONObject
        JSONObject jsonData = new JSONObject();

        try
        {
            // The receiver number is logged through getRxMDN, the accessor name this payload type
            // uses.
            PririRaLog.i(ResourceStrings.get(""), ResourceStrings.get("")+inPayloadData.getRxMDN());
            PririRaLog.i(ResourceStrings.get(""), ResourceStrings.get("")+inLocalData.getPlatformType());
            PririRaLog.i(ResourceStrings.get(""), ResourceStrings.get("")+inLocalData.getClientID());
            PririRaLog.i(ResourceStrings.get(""), ResourceStrings.get("")+inLocalData.getLauncherID());

            jsonData.put(ResourceStrings.get(""), ResourceStrings.get(""));
            jsonData.put(ResourceStrings.get(""), AES256Cipher.AES_Encode(inLocalData.getMdn(),ResourceStrings.get(""),ResourceStrings.get(""),ResourceStrings.get(""),false));
            jsonData.put(ResourceStrings.get(""), AES256Cipher.AES_Encode(inPayloadData.getRxMDN(),ResourceStrings.get(""),ResourceStrings.get(""),ResourceStrings.get(""),false));
            jsonData.put(ResourceStrings.get(""), AES256Cipher.AES_Encode(inLocalData.getPlatformType(),ResourceStrings.get(""),ResourceStrings.get(""),ResourceStrings.get(""),false));
            jsonData.put(ResourceStrings.get(""), AES256Cipher.AES_Encode(inLocalData.getClientID(),ResourceStrings.get(""),ResourceStrings.get(""),ResourceStrings.get(""),false));
            jsonData.put(ResourceStrings.get(""), AES256Cipher.AES_Encode(inLocalData.getLauncherID(),ResourceStrings.get(""),ResourceStrings.get(""),ResourceStrings.get(""),false));
            jsonData.put(ResourceStrings.get(""), inLocalData.getLauncherVer());
            jsonData.put(ResourceStrings.get(""), inPayloadData.getTraceID());
            jsonData.put(ResourceStrings.get(""), inFeedbackData.getServiceClass());
            jsonData.put(ResourceStrings.get(""), inFeedbackData.getFeedbackCode());

            String strPrevTraceID = inFeedbackData.getPrevTraceID();
            if( !StringUtil.isBlank(strPrevTraceID) )
            {
                jsonData.put(ResourceStrings.get(""), strPrevTraceID);
            }

            // Push time comes from the CallQuest payload and is skipped when blank.
            String strPushTime = inPayloadData.getPushTime();
            if( !StringUtil.isBlank(strPushTime) )
            {
                jsonData.put(ResourceStrings.get(""), strPushTime);
            }

            String strIPEOrder = inFeedbackData.getIPEOrder();
            if( !StringUtil.isBlank(strIPEOrder) )
            {
                jsonData.put(ResourceStrings.get(""), strIPEOrder);
            }


            String strOccuredException = inFeedbackData.getOccuredException();
            if( !StringUtil.isBlank(strOccuredException) )
            {
                jsonData.put(ResourceStrings.get(""), strOccuredException);
            }

            if( !StringUtil.isBlank(inOccuredException) )
            {
                jsonData.put(ResourceStrings.get(""), inOccuredException);
            }

            PririRaLog.i(ResourceStrings.get(""), ResourceStrings.get("")+jsonData);
            // Encodes the serialized object; the CallQuest entry point returns this or null.
            return_data = AES256Cipher.AES_Encode(jsonData.toString(),ResourceStrings.get(""),ResourceStrings.get(""),ResourceStrings.get(""),true);
        }
        catch( Exception ex )
        {
            // Failures anywhere in the try block end as null, as in the other builders.
            return_data = null;
        }

        return return_data;
    }


}
