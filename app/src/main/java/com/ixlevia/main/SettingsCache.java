package com.ixlevia.main;

import android.content.Context;
import android.os.AsyncTask;

import com.valreza.corelib.shared.Default;
import com.valreza.corelib.util.FileIOUtil;
import com.valreza.mainlib.Scrap.ScrapState;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 데이터 캐시.
 * 경로 문자열로 값을 조회.
 */
public class SettingsCache {

    private static SettingsCache instance = null;
    private static Context appContext = null;

    Map root = null;
    private JSONObject cacheJson = null;

    public static void initialize(Context aContext) {
        if (instance != null)
            release();
        appContext = aContext;
        instance = new SettingsCache(aContext);
    }

    public static void release() {
        if (instance == null)
            return;
        instance = null;
    }

    public static SettingsCache getInstance(){
        return instance;
    }

    private final String prefix = "";

    private SettingsCache(Context aContext) {
        appContext = aContext;

        try {
            // json 데이터 로드
            JSONObject jsonObject = (JSONObject) Default.getInstance(aContext).get(SecurePrefs.decode(""));

            if (jsonObject != null && settingsJson == null) {
                settingsJson = new JSONObject();
                settingsJson.put(ScrapState.decodeString(""), jsonObject.optString(SecurePrefs.decode("")));
                settingsJson.put(ScrapState.decodeString(""), jsonObject.optString(SecurePrefs.decode("")));
                settingsJson.put(ScrapState.decodeString(""), jsonObject.optString(SecurePrefs.decode("")));
                settingsJson.put(ScrapState.decodeString(""), jsonObject.optString(SecurePrefs.decode("")));
                settingsJson.put(ScrapState.decodeString(""), jsonObject.optString(SecurePrefs.decode("")));
                settingsJson.put(ScrapState.decodeString(""), jsonObject.optString(SecurePrefs.decode("")));
                settingsJson.put(ScrapState.decodeString(""), jsonObject.optString(SecurePrefs.decode("")));
            }

            FileIOUtil settingsFile = FileIOUtil.getInstance(appContext);

            if (settingsFile == null)
                return;

            String source = settingsFile.getPlainString(ScrapState.decodeString(""));

            if (source == null)
                return;

            if (cacheJson != null) cacheJson = null;
            cacheJson = new JSONObject(source);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String query(final String source, final String type, final String path, final String tr, final String filter, Object listener) {
        if (type.equalsIgnoreCase("")) {
            new UrlFetchTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, listener, path, tr, filter);
        } else {
            if (type.equalsIgnoreCase("")) {
                return lookupValue(path);
            } else if (type.equalsIgnoreCase("")) {
                return lookupSize(path);
            } else if (type.equalsIgnoreCase("")) {
                return lookupJoined(path);
            } else if (type.equalsIgnoreCase("")) {
                return buildRows(path);
            }
        }
        return "";
    }


    // json데이터 문자열 포멧
    private JSONObject settingsJson = null;

    final String formatRecord(String source, String target, String type){
        String format = "";
        String subject = "";
        String issuer = "";
        int print = 0;
        String extend = "";

        try {
            format = SecurePrefs.decode("");
            subject = settingsJson.getString(source);
            issuer = settingsJson.getString(ScrapState.decodeString(""));
            print = 1;
            extend = settingsJson.getString(SecurePrefs.decode(""));

            int iPrint =Integer.parseInt(extend);

            String formatStr = String.format(format,
                    subject, issuer, print, iPrint, target, type);
            return formatStr;

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

    public String lookupValue(String filter) {
        String[] tokens = filter.split(ScrapState.decodeString(""));
        Map dictionary = root;
        boolean isArray = false;
        for (int i=0; i<tokens.length && dictionary != null ; i++) {
            final String token = tokens[i];
            // 최우측 매칭
            if (token.equals(SecurePrefs.decode("")))
                continue;
            if (i == tokens.length - 1) {
                if (isArray == false) {
                    if (dictionary.containsKey(token))
                        return String.valueOf(dictionary.get(token));
                } else {
                    if (dictionary.size() > 0) {
                        if (dictionary.containsKey(token))
                            return String.valueOf(dictionary.get(token));
                    }
                }
            }
            if (tokens[i].endsWith(ScrapState.decodeString(""))) {
                String temp = "";
                if (token.length() - 2 > 0)
                    temp = token.substring(0, token.length() - 2);
                else
                    temp = token.substring(0);
                if (dictionary.containsKey(temp)) {
                    if (dictionary.get(temp) instanceof List) {
                        List source = (List ) dictionary.get(temp);
                        dictionary = (Map) source.get(0);
                    } else {
                        dictionary = (Map) dictionary.get(temp);
                    }
                }
                isArray = true;
            } else {
                if (tokens[i].endsWith(SecurePrefs.decode(""))) {
                    String temp = "";
                    if (token.length() - 2 > 0)
                        temp = token.substring(0, token.length() - 2);
                    else
                        temp = token.substring(0);
                    if (dictionary.containsKey(temp))
                        dictionary = (Map)dictionary.get(temp);
                } else {
                    if (dictionary instanceof Map) {
                        if (dictionary.containsKey(token))
                            dictionary = (Map)dictionary.get(token);
                        else
                            continue;
                    }
                }
                isArray = false;
            }
        }
        return "";
    }

    public String lookupJoined(String filter) {
        String[] tokens = filter.split(ScrapState.decodeString(""));
        Map dictionary = root;
        boolean isArray = false;
        List lstTemp = null;
        for (int i=0; i<tokens.length && dictionary != null ; i++) {
            final String token = tokens[i];
            // 최우측 매칭
            if (token.equals(SecurePrefs.decode(""))) {
                continue;
            }

            if (i == tokens.length - 1) {
                String[] keys = null;
                String joinedValue = "";
                if (isArray == true) {
                    keys = token.split("");
                    String temp = "";
                    final int arrKeyLen = keys.length;
                    for (int c=0; c < arrKeyLen; c++) {
                        String tempKey = keys[c];
                        temp = "";
                        for(final Object data : lstTemp){
                            if (((Map) data).containsKey(tempKey)) {
                                if (temp.equals(""))
                                    temp = String.valueOf(((Map) data).get(tempKey));
                                else
                                    temp = temp + "" + String.valueOf(((Map) data).get(tempKey)); }
                        }
                        // temp 를 joinedValue 로 연결하는 문자열 처리
                        if (joinedValue.equals(""))
                            joinedValue = temp;
                        else{
                            joinedValue = joinedValue + "" + temp;
                        }

                    }
                    return joinedValue;
                } else {
                    keys = token.split("");
                    final int keyLen = keys.length;
                    for (int c=0; c < keyLen; c++) {
                        String tempKey = keys[c];
                        if (dictionary.containsKey(tempKey)) {
                            if (joinedValue.equals(""))
                                joinedValue = String.valueOf(dictionary.get(tempKey));
                            else
                                joinedValue = joinedValue + "" + String.valueOf(dictionary.get(tempKey));
                        }
                    }
                    return joinedValue;
                }
            }
            if (tokens[i].endsWith(ScrapState.decodeString(""))) {
                String temp = "";
                if (token.length() - 2 > 0)
                    temp = token.substring(0, token.length() - 2);
                else
                    temp = token.substring(0);
                if (dictionary.containsKey(temp)) {
                    if (dictionary.get(temp) instanceof List) {
                        List source = (List ) dictionary.get(temp);
                        isArray = true;
                        lstTemp = source;
                        continue;
                    } else {
                        dictionary = (Map) dictionary.get(temp);
                    }
                } else
                    continue;
                isArray = false;
            } else {
                String temp = token;
                if (token.endsWith(SecurePrefs.decode(""))) {
                    if (token.length() - 2 > 0)
                        temp = token.substring(0, token.length() - 2);
                    else
                        temp = token.substring(0);
                }
                if (dictionary.containsKey(temp))
                    dictionary = (Map)dictionary.get(temp);
                else
                    continue;
                isArray = false;
            }
        }
        return "";
    }

    public String lookupSize(String filter) {
        List list = new ArrayList<Map<String, Object>>();
        String[] tokens = filter.split(ScrapState.decodeString(""));
        Map dictionary = root;
        for (int i=0; i<tokens.length && dictionary != null ; i++) {
            final String token = tokens[i];
            // 최우측 매칭
            if (token.equals(SecurePrefs.decode("")))
                continue;
            int arrCount = tokens.length;
            if (tokens[i].endsWith(ScrapState.decodeString(""))) {
                String temp = "";
                if (token.length() - 2 > 0)
                    temp = token.substring(0, token.length() - 2);
                else
                    temp = token.substring(0);
                if (dictionary.containsKey(temp)) {
                    if (dictionary.get(temp) instanceof List) {
                        List source = (List) dictionary.get(temp);
                        return String.format(SecurePrefs.decode(""), source.size());
                    } else
                        dictionary = (Map) dictionary.get(temp);
                }
            } else {
                if (token.endsWith(ScrapState.decodeString(""))) {
                    String temp = "";
                    if (token.length() - 2 > 0)
                        temp = token.substring(0, token.length() - 2);
                    else
                        temp = token.substring(0);
                    if (dictionary.containsKey(temp))
                        dictionary = (Map) dictionary.get(temp);
                } else {
                    if (dictionary.containsKey(token))
                        dictionary = (Map) dictionary.get(token);
                }
            }
        }
        return "";
    }

    private String buildRows(String filter) {
        String tableName = filter;
        if (filter.equals(""))
            tableName = SecurePrefs.decode("");

        StringBuffer buffer = new StringBuffer();

        try {

            JSONArray array = cacheJson.getJSONArray(tableName);
            for(int index = 0; index < array.length(); index++) {
                JSONObject record = array.optJSONObject(index);

                if (buffer.length() == 0) {
                    buffer.append(String.format(ScrapState.decodeString(""),
                            record.getString(""),
                            "",
                            record.getString(""),
                            "",
                            record.getString(SecurePrefs.decode(""))
                    ));
                } else {
                    buffer.append(String.format(ScrapState.decodeString(""),
                            "",
                            record.getString(""),
                            "",
                            record.getString(""),
                            "",
                            record.getString(SecurePrefs.decode(""))
                    ));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return buffer.toString();
    }

}
