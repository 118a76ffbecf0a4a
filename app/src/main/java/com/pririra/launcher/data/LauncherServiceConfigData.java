/*
 * Keeps the service configuration as one JSON object in memory: init loads it from a private
 * SharedPreferences file, and saveData writes it back as a single string through setServiceConfig.
 * The getters look up entries in that object. Each one falls back to a built-in default or null
 * when init has not run, the entry is missing, or the value cannot be parsed. Some entries are
 * nested JSON objects and some are arrays returned as text, and the notification entries are
 * decrypted before they are parsed. The setters change only the in-memory object, so callers must
 * call init first and saveData afterwards for changes to persist.
 */
package com.pririra.launcher.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.pririra.util.AES256Cipher;
import com.pririra.util.PririRaLog;
import com.pririra.util.StringUtil;

import app.callflow.ServiceConfigHolder;
import app.callflow.ResourceStrings;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 서비스 설정 데이터 클래스
 */
public class LauncherServiceConfigData {
    /** DEBUG 기본값 */
    private static final boolean DEFAULT_DEBUG_MODE = false;
    public static final String KEY_DEBUG = ResourceStrings.decode("");
    /** Visual Voice */
    public static final String KEY_VISUAL_VOICE = ResourceStrings.decode("");
    /** Visual Voice 웨이크업 지연 시간 */
    public static final String KEY_VV_WAKEUP_DELAY = ResourceStrings.decode("");
    /** Visual Voice 웨이크업 지연 시간 기본값 */
    private static final int DEFAULT_VV_WAKEUP_DELAY_MILLISECOND = 5000;

    /** PNS 등록 갱신 주기 */
    private static final int DEFAULT_PNS_REGISTRATION_INTERVAL = 30;
    /** Visual Voice 연결 재시도 횟수 */
    public static final String KEY_VV_CONNECT_RETRY_COUNT = ResourceStrings.decode("");
    /** Visual Voice 연결 재시도 횟수 기본값 */
    private static final int DEFAULT_VV_CONNECT_RETRY_COUNT = 2;
    /** Visual Voice 네트워크 연결 재시도 간격 */
    public static final String KEY_VV_NETWORK_CONNECT_INTERVAL = ResourceStrings.decode("");
    /** Visual Voice 네트워크 연결 재시도 간격 기본값 */
    private static final int DEFAULT_VV_NETWORK_CONNECT_INTERVAL_MS = 3000; //3초
    /** Visual Voice 네트워크 연결 재시도 횟수 */
    public static final String KEY_VV_NETWORK_CONNECT_RETRY = ResourceStrings.decode("");
    /** Visual Voice 네트워크 연결 재시도 횟수 기본값 */
    private static final int DEFAULT_VV_NETWORK_CONNECT_RETRY_COUNT = 3; //3회
    /** Visual Voice Keepalive 횟수 */
    public static final String KEY_VV_KEEPALIVE_COUNT = ResourceStrings.decode("");
    /** Visual Voice Keepalive 횟수 기본값 */
    private static final int DEFAULT_VV_KEEPALIVE_COUNT = 5; //5회
    /** Visual Voice 화면 유지 사용 여부 */
    public static final String KEY_VV_USE_KEEPSCREEN = ResourceStrings.decode("");
    /** CallQuest API 정보 */
    public static final String KEY_CALLQUEST_API_INFO = ResourceStrings.decode("");
    /** PUSH 등록 갱신 주기 */
    public static final String KEY_PUSH_REGISTRATION_INTERVAL = ResourceStrings.decode("");
    /** WEB브러우저 순서 */
    public static final String KEY_WEB_BROWSER_SEQUENCE = ResourceStrings.decode("");
    /** TAPPAY브러우저 순서 */
    public static final String KEY_TAPPAY_BROWSER_SEQUENCE = ResourceStrings.decode("");
    // 알림 설정
    public static final String KEY_NOTIFICATION = ResourceStrings.decode("");
    // 알림 메시지
    public static final String KEY_NOTIFICATION_MESSAGE = ResourceStrings.decode("");
    // 알림 상세 메시지
    public static final String KEY_NOTIFICATION_MESSAGE_DETAIL = ResourceStrings.decode("");
    // 결제 로그 URL
    public static final String KEY_PAYMENT_LOG_URL = ResourceStrings.decode("");
    // WebView 프리셋
    public static final String KEY_WEBVIEW_PRESET = ResourceStrings.decode("");
    // WorkManager
    public static final String KEY_WORKMANAGER = ResourceStrings.decode("");
    private static final String KEY_SERVICE_CONFIG_NAME = ResourceStrings.decode("");
    private static final String KEY_CACHE_BASE_TIME_NAME = ResourceStrings.decode("");
    private static final String KEY_PAYLOAD_VERSION_NAME = ResourceStrings.decode("");
    private static final String KEY_WORKMANAGER_NAME = ResourceStrings.decode("");
    private static final String KEY_PEAK_TIME_NAME = ResourceStrings.decode("");
    private static final String KEY_DATE_NAME = ResourceStrings.decode("");
    /** LOG TAG */
    private static final String LOG_TAG = ResourceStrings.decode("");
    /** 앱 설정 데이터 */
    private SharedPreferences prefs;
    /**
     * The editor is created once in init and reused for every write; its puts reach the file only
     * when apply() runs in setServiceConfig or deleteData.
     */
    private SharedPreferences.Editor prefsEditor;
    /** CONTEXT */
    private Context context;
    /**
     * This in-memory copy of the whole config is what every getter except readData reads. After
     * init runs with a non-null context, it is never null, because init replaces a missing or
     * unparsable stored value with an empty object.
     */
    private JSONObject configJson = null;

    /**
     * AS cache 데이터 설정
     */
    public void setASCacheBaseTime(String asCacheBaseTime) {
        // A null context means init has not succeeded, and in that state configJson may still be
        // null, so this check guards the put below.
        if (context == null) {
            return;
        }
        try {
            // Only the in-memory object changes here; the value is persisted on the next saveData.
            configJson.put(ResourceStrings.decode(""), asCacheBaseTime);
        } catch (Exception e) {
            PririRaLog.printStackTrace(e);
        }
    }

    /**
     * PNS 등록 갱신 주기를 반환
     */
    public int getPNSRegistrationInterval() {
        // The stored value is read as text, so the interval may be stored as a JSON string or a
        // number.
        String asData = getRawString(ResourceStrings.decode(""));
        if (StringUtil.isBlank(asData)) {
            return DEFAULT_PNS_REGISTRATION_INTERVAL;
        }
        int value = StringUtil.getParseIntValue(asData);
        // Zero is accepted, and any negative result falls back to 30. For example, "45" returns
        // 45, while a parse that yields -5 returns the default of 30.
        if (value > -1) {
            return value;
        }
        return DEFAULT_PNS_REGISTRATION_INTERVAL;
    }

    /**
     * AS Peak time 데이터 설정
     */
    public void setASPeakTime(String asPeakTime) {
        if (context == null) {
            return;
        }
        try {
            configJson.put(ResourceStrings.decode(""), asPeakTime);
        } catch (Exception e) {
            PririRaLog.printStackTrace(e);
        }
    }

    /**
     * 앱 데이터를 초기화 한다.
     */
    public void init(Context context) {
        // Without a context nothing is set up, and every getter afterwards returns its default or
        // null.
        if (context == null) {
            return;
        }
        this.context = context;
        String packageName = context.getApplicationContext().getPackageName();
        // The file name is built from the application's package name, so each installed package
        // has its own private config file.
        prefs = this.context.getApplicationContext().getSharedPreferences(packageName + ResourceStrings.decode("") + ResourceStrings.decode(""), Context.MODE_PRIVATE);
        // The editor must exist before the stored data is parsed, because deleteData in the catch
        // block below relies on it.
        prefsEditor = prefs.edit();
        // This reads the string that setServiceConfig last persisted. If nothing has been saved
        // yet, configJson stays null here and becomes empty below.
        String data = prefs.getString(ResourceStrings.decode(""), null);
        if (data != null) {
            try {
                configJson = new JSONObject(data);
                PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode("") + configJson);
            } catch (Exception e) {
                // Stored text that is not valid JSON wipes the whole preferences file, not only
                // this entry, so the next saveData starts from an empty config.
                deleteData();
                PririRaLog.printStackTrace(e);
            }
        }
        // This covers both a first run and the corrupted case above, so configJson is non-null
        // from here on.
        if (configJson == null) {
            configJson = new JSONObject();
        }
    }

    /**
     * Unlike the other setters, this one has no context check and depends on configJson already
     * being set by init.
     */
    public void setASConnectionDelayTime(String asConnectionDelay) {
        try {
            configJson.put(ResourceStrings.decode(""), asConnectionDelay);
        } catch (Exception e) {
            PririRaLog.printStackTrace(e);
        }
    }

    /**
     * This returns the persisted string, which can differ from configJson when setters have run
     * without a later saveData.
     */
    public String readData() {
        if (prefsEditor != null && prefs != null) {
            return prefs.getString(ResourceStrings.decode(""), null);
        }
        return null;
    }

    public void setDate(String date) {
        if (context == null) {
            return;
        }
        try {
            configJson.put(ResourceStrings.decode(""), date);
        } catch (Exception e) {
            PririRaLog.printStackTrace(e);
        }
    }

    /**
     * FCM 페이로드 버전 설정
     */
    public void setRegistrationFCMPayloadVersion(String payloadVersion) {
        if (context == null) {
            return;
        }
        try {
            configJson.put(ResourceStrings.decode(""), payloadVersion);
        } catch (Exception e) {
            PririRaLog.printStackTrace(e);
        }
    }

    /**
     * The version is returned exactly as stored, or null if init has not run or the entry is
     * absent.
     */
    public String getRegistrationFCMPayloadVersion() {
        return getRawString(ResourceStrings.decode(""));
    }

    /**
     * CALLQUEST API DATA
     */
    public String getCallQuestAPIData() {
        PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));
        // The checks run in a fixed order: no config, then a missing key, then no context. Each
        // returns null so that callers can tell there is no value.
        if (configJson == null) {
            PririRaLog.i(ResourceStrings.decode(""), ResourceStrings.decode(""));
            return null;
        }
        if (!configJson.has(ResourceStrings.decode(""))) {
            PririRaLog.i(ResourceStrings.decode(""), ResourceStrings.decode(""));
            return null;
        }
        if (context == null) {
            return null;
        }
        try {
            // If the entry exists but is not a JSON array, getJSONArray throws and the method
            // returns null instead of failing the caller.
            final JSONArray jsonArray = configJson.getJSONArray(ResourceStrings.decode(""));
            // The array is returned as JSON text, such as ["a","b"], so the caller must parse it
            // again.
            return jsonArray.toString();
        } catch (Exception e) {
            PririRaLog.printStackTrace(e);
            return null;
        }
    }

    /**
     * 전달받은 서비스 데이터 설정
     */
    public void setServiceConfig(String rawConfig) {
        // The editor and preferences exist only after init, so before that the call is silently
        // ignored.
        if (prefsEditor == null || prefs == null) {
            return;
        }
        // Blank input is dropped rather than stored. An empty config still saves, because
        // configJson.toString() gives "{}", which is not blank.
        if (StringUtil.isBlank(rawConfig)) {
            return;
        }
        // This writes the file only and leaves configJson unchanged, so a string passed in
        // directly is visible to the getters only after the next init.
        prefsEditor.putString(ResourceStrings.decode(""), rawConfig);
        PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode("") + rawConfig);
        // apply() writes asynchronously, so the file may not be updated yet when this method
        // returns.
        prefsEditor.apply();
    }

    /**
     * 인스턴스를 반환 한다.
     */
    public static LauncherServiceConfigData getInstance() {
        // The instance comes from ServiceConfigHolder and is not created here. init must be called
        // on it before any getter returns stored values.
        return ServiceConfigHolder.getConfigData();
    }

    /**
     * 서버 알림 메시지 반환
     */
    public String getNotificationMessage() {
        if (configJson == null) {
            PririRaLog.i(ResourceStrings.decode(""), ResourceStrings.decode(""));
            return null;
        }
        if (!configJson.has(ResourceStrings.decode(""))) {
            PririRaLog.i(ResourceStrings.decode(""), ResourceStrings.decode(""));
            return null;
        }
        if (context == null) {
            return null;
        }
        try {
            // The notification entry is stored encrypted. It is decrypted first and then parsed as
            // a JSON object, and any decryption or parse failure lands in the catch block and
            // yields null.
            String rawNotification = AES256Cipher.AES_Decode(configJson.getString(ResourceStrings.decode("")), null, ResourceStrings.decode(""), ResourceStrings.decode(""));
            JSONObject json = new JSONObject(rawNotification);
            return getStringField(json, ResourceStrings.decode(""));
        } catch (Exception e) {
            PririRaLog.printStackTrace(e);
            return null;
        }
    }

    /**
     * This returns null when the entry is absent, so callers must treat null as "no version
     * recorded".
     */
    public String getWorkManagerVersion() {
        return getRawString(ResourceStrings.decode(""));
    }

    public String getTapPayBrowserSequence() {
        if (configJson == null) {
            PririRaLog.i(ResourceStrings.decode(""), ResourceStrings.decode(""));
            return null;
        }
        if (!configJson.has(ResourceStrings.decode(""))) {
            PririRaLog.i(ResourceStrings.decode(""), ResourceStrings.decode(""));
            return null;
        }
        if (context == null) {
            return null;
        }
        try {
            // Same lookup and serialization as getCallQuestAPIData, applied to a different entry.
            JSONArray jsonArray = configJson.getJSONArray(ResourceStrings.decode(""));
            return jsonArray.toString();
        } catch (Exception e) {
            PririRaLog.printStackTrace(e);
            return null;
        }
    }

    public String getWebBrowserSequence() {
        if (configJson == null) {
            PririRaLog.i(ResourceStrings.decode(""), ResourceStrings.decode(""));
            return null;
        }
        if (!configJson.has(ResourceStrings.decode(""))) {
            PririRaLog.i(ResourceStrings.decode(""), ResourceStrings.decode(""));
            return null;
        }
        if (context == null) {
            return null;
        }
        try {
            JSONArray webviewSequence = configJson.getJSONArray(ResourceStrings.decode(""));
            return webviewSequence.toString();
        } catch (Exception e) {
            PririRaLog.printStackTrace(e);
            return null;
        }
    }

    /**
     * The entry is read as a JSON array and returned as text, and a non-array value yields null.
     */
    public String getWVSizeCriticalModel() {
        if (configJson == null) {
            PririRaLog.i(ResourceStrings.decode(""), ResourceStrings.decode(""));
            return null;
        }
        if (!configJson.has(ResourceStrings.decode(""))) {
            PririRaLog.i(ResourceStrings.decode(""), ResourceStrings.decode(""));
            return null;
        }
        if (context == null) {
            return null;
        }
        try {
            JSONArray webviewSequence = configJson.getJSONArray(ResourceStrings.decode(""));
            return webviewSequence.toString();
        } catch (Exception e) {
            PririRaLog.printStackTrace(e);
            return null;
        }
    }

    /**
     * 서버 알림 상세 메시지 반환
     */
    public String getNotificationMessageDetail() {
        if (configJson == null) {
            PririRaLog.i(ResourceStrings.decode(""), ResourceStrings.decode(""));
            return null;
        }
        if (!configJson.has(ResourceStrings.decode(""))) {
            PririRaLog.i(ResourceStrings.decode(""), ResourceStrings.decode(""));
            return null;
        }

        if (context == null) {
            return null;
        }
        try {
            // This decrypts the same way as getNotificationMessage but reads a different field
            // from the decrypted JSON.
            String rawNotification = AES256Cipher.AES_Decode(configJson.getString(ResourceStrings.decode("")), null, ResourceStrings.decode(""), ResourceStrings.decode(""));
            JSONObject json = new JSONObject(rawNotification);
            return getStringField(json, ResourceStrings.decode(""));
        } catch (Exception e) {
            PririRaLog.printStackTrace(e);
            return null;
        }
    }

    /**
     * Visual Voice 웨이크업 지연 시간(ms) 반환
     */
    public int getVVWakeupDelay() {
        // Visual Voice settings live in one nested JSON object. A missing or unparsable object
        // makes every Visual Voice getter return its own default.
        JSONObject object = getObjectValue(ResourceStrings.decode(""));
        if (object == null) {
            return DEFAULT_VV_WAKEUP_DELAY_MILLISECOND;
        }
        String rawData = getStringField(object, ResourceStrings.decode(""));
        int value = StringUtil.getParseIntValue(rawData);
        if (value > -1) {
            // The config holds seconds and the result is milliseconds, so "7" gives 7000. The
            // default of 5000 is already in milliseconds and is not multiplied, and values above
            // 2147483 seconds overflow int.
            return value * 1000;
        }
        return DEFAULT_VV_WAKEUP_DELAY_MILLISECOND;
    }

    /**
     * Visual Voice 연결 재시도 횟수 반환
     */
    public int getVVConnectRetryCount() {
        JSONObject object = getObjectValue(ResourceStrings.decode(""));
        if (object == null) {
            return DEFAULT_VV_CONNECT_RETRY_COUNT;
        }
        String rawData = getStringField(object, ResourceStrings.decode(""));
        // Retry counts are used as stored, without scaling. A value of 0 is kept, and only
        // negative results fall back to 2.
        int value = StringUtil.getParseIntValue(rawData);
        if (value > -1) {
            return value;
        }
        return DEFAULT_VV_CONNECT_RETRY_COUNT;
    }

    /**
     * 디버그 모드인지 반환
     */
    public boolean getDebugMode() {
        // An absent entry returns false, while a present entry goes through Boolean.parseBoolean
        // below.
        String result = getRawString(ResourceStrings.decode(""));
        if (result == null) {
            return DEFAULT_DEBUG_MODE;
        }
        // Only "true" in any letter case gives true; any other text, such as "1" or "yes", gives
        // false.
        return Boolean.parseBoolean(result);
    }

    /**
     * Visual Voice 네트워크 연결 재시도 간격(ms) 반환
     */
    public int getVVNetworkConnectInterval() {
        JSONObject object = getObjectValue(ResourceStrings.decode(""));
        if (object == null) {
            return DEFAULT_VV_NETWORK_CONNECT_INTERVAL_MS;
        }
        String rawData = getStringField(object, ResourceStrings.decode(""));
        int value = StringUtil.getParseIntValue(rawData);
        if (value > -1) {
            // This scales like getVVWakeupDelay: "4" gives 4000 ms, and a negative result falls
            // back to 3000.
            return value * 1000;
        }
        return DEFAULT_VV_NETWORK_CONNECT_INTERVAL_MS;
    }

    /**
     * Visual Voice 네트워크 연결 재시도 횟수 반환
     */
    public int getVVNetworkConnectRetryCount() {
        JSONObject object = getObjectValue(ResourceStrings.decode(""));
        if (object == null) {
            return DEFAULT_VV_NETWORK_CONNECT_RETRY_COUNT;
        }
        String rawData = getStringField(object, ResourceStrings.decode(""));
        int value = StringUtil.getParseIntValue(rawData);
        if (value > -1) {
            // Zero is returned as is, and only negative results use the default of 3.
            return value;
        }
        return DEFAULT_VV_NETWORK_CONNECT_RETRY_COUNT;
    }

    /**
     * Visual Voice 화면 유지 사용 여부 반환
     */
    public boolean getVVKeepScreenUse() {
        JSONObject object = getObjectValue(ResourceStrings.decode(""));
        // With no Visual Voice object, screen keeping is off by default.
        if (object == null) {
            return false;
        }
        String rawData = getStringField(object, ResourceStrings.decode(""));
        // A missing field passes null to getParseBooleanValue, whose result then decides the
        // value.
        return StringUtil.getParseBooleanValue(rawData);
    }

    /**
     * 전달받은 AS Delay 딜레이 정보 반환
     */
    public int getASConnectionDelayTime() {
        String rawData = getRawString(ResourceStrings.decode(""));
        if (StringUtil.isBlank(rawData)) {
            // The connection delay has no named default, and a blank, absent or negative value
            // gives 0.
            return 0;
        }
        int value = StringUtil.getParseIntValue(rawData);
        if (value > -1) {
            return value;
        }
        return 0;
    }

    /**
     * Visual Voice Keepalive 횟수 반환
     */
    public int getVVKeepaliveCount() {
        JSONObject object = getObjectValue(ResourceStrings.decode(""));
        if (object == null) {
            return DEFAULT_VV_KEEPALIVE_COUNT;
        }
        String rawData = getStringField(object, ResourceStrings.decode(""));
        int value = StringUtil.getParseIntValue(rawData);
        if (value > -1) {
            // Same non-negative rule as the other counts: 0 is valid and negative results fall
            // back to 5.
            return value;
        }
        return DEFAULT_VV_KEEPALIVE_COUNT;
    }

    /**
     * 모든 데이터 삭제
     */
    public void deleteData() {
        if (prefsEditor == null) {
            return;
        }
        // This clears every entry in the preferences file but leaves configJson in memory
        // untouched, so a later saveData writes the old values back.
        prefsEditor.clear();
        prefsEditor.apply();
    }

    /**
     * 전달받은 키로 오브젝트 데이터를 반환 하며 JSONObject 으로 변환한다.
     *
     * @param key 키
     */
    private JSONObject getObjectValue(String key) {
        // Both checks make the lookup return null before init, which lets each caller fall back to
        // its default.
        if (configJson == null || context == null) {
            return null;
        }
        if (!configJson.has(key)) {
            return null;
        }
        try {
            // The entry is read as text and parsed into a new JSONObject, so editing the result
            // does not change configJson. Any parse failure returns null.
            String data = configJson.getString(key);
            JSONObject json = new JSONObject(data);
            return json;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * AS Peak이 설정되어 있는 경우 Json Array로 반환
     */
    public JSONArray getPeakTime() {
        // Unlike the sequence getters, this returns the JSONArray object itself rather than its
        // text, or null when the entry is missing or is not an array.
        return getArrayValue(ResourceStrings.decode(""));
    }

    /**
     * 전달받은 키에 대한 String 값을 반환
     */
    private String getRawString(String key) {
        // This is the shared lookup behind most scalar getters. A null return covers no init, a
        // missing key and a failed read alike.
        if (configJson == null || context == null) {
            return null;
        }
        if (!configJson.has(key)) {
            return null;
        }
        if (context == null) {
            return null;
        }
        try {
            // Numbers and booleans come back as their text, which is why the int and boolean
            // getters parse the result themselves.
            return configJson.getString(key);
        } catch (Exception e) {
            PririRaLog.printStackTrace(e);
        }
        return null;
    }

    /**
     * 전달받은 키에 대한 값을 찾아 리턴
     */
    private String getStringField(JSONObject json, String targetKey) {
        // This also returns null before init even when a JSON object is supplied, so nested reads
        // follow the same init rule as top-level ones.
        if (json == null || context == null) {
            return null;
        }
        if (!json.has(targetKey)) {
            return null;
        }
        try {
            return json.getString(targetKey);
        } catch (Exception e) {
            PririRaLog.printStackTrace(e);
        }
        return null;
    }

    /**
     * 전달받은 값을 JsonArray로 반환
     */
    private JSONArray getArrayValue(String key) {
        // This returns null before init or when the key is missing, and a value that is not an
        // array is caught below and also yields null.
        if (configJson == null || context == null) {
            return null;
        }
        if (!configJson.has(key)) {
            return null;
        }
        try {
            return configJson.getJSONArray(key);
        } catch (Exception e) {
            PririRaLog.printStackTrace(e);
            return null;
        }
    }

    /**
     * 전달받은 엔트리 키와 객체를 저장 한다.
     *
     * @param key   키
     * @param value 저장 할 객체
     */
    public void setValue(String key, Object value) {
        // Like the named setters, this does nothing before init and changes only the in-memory
        // object until saveData.
        if (context == null) {
            return;
        }
        try {
            // Passing a null value removes the entry from configJson instead of storing a null.
            configJson.put(key, value);
        } catch (Exception e) {
            PririRaLog.printStackTrace(e);
        }
    }

    public JSONObject getWebviewPreset() {
        // The preset is returned as a freshly parsed object, so changes to it must be written back
        // through setValue to be kept.
        return getObjectValue(ResourceStrings.decode(""));
    }

    public void saveData() {
        // Before init, configJson may be null and there is nothing to save.
        if (configJson == null) {
            return;
        }
        // The whole object is written as one string, replacing the previously stored config. This
        // does nothing before init because setServiceConfig needs the editor.
        setServiceConfig(configJson.toString());
    }

    public String getCacheBaseTime() {
        // This returns the value stored through setASCacheBaseTime as text, or null if none was
        // set.
        return getRawString(ResourceStrings.decode(""));
    }

    public String getDate() {
        // This returns the value stored through setDate as text, or null if none was set.
        return getRawString(ResourceStrings.decode(""));
    }

    public String getPaymentLogUrl() {
        // This returns the URL exactly as stored, without any validation, or null when it is
        // absent.
        return getRawString(ResourceStrings.decode(""));
    }
}
