/*
 * Turns a header string into a String-to-String map. parse trims the input, sends text that passes
 * isJsonObjectText to a Gson-based reader and anything else to a delimiter-based pair splitter.
 * Both readers build a fresh HashMap, so callers may modify the result.
 */
package com.valreza.corelib.net.http;

import com.valreza.corelib.net.packet.PacketManager;
import com.valreza.corelib.util.message.MsgData;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HeaderParser {
	public static String decodeString(Object s) {
		return (String) s;
	}


    public static Map<String, String> parse(String header) {
        // Null or blank input yields an empty mutable map rather than null.
        if (header == null || header.trim().isEmpty()) {
            return new HashMap<>();
        }

        String trimmedHeader = header.trim();

        // 먼저 유효한 JSON인지 확인하는 유틸 메서드 사용
        if (isJsonObjectText(trimmedHeader)) {
            return parseJsonMap(trimmedHeader);
        }
        return parseKeyValuePairs(trimmedHeader);
    }

    // 유효한 JSON 객체인지 검증하는 메서드
    private static boolean isJsonObjectText(String s) {
        if (s == null) return false;
        String trimmed = s.trim();
        // A cheap prefix and suffix check, using delimiters from MsgData and PacketManager, runs
        // first, so only likely candidates pay for a full JSONObject parse.
        if (!(trimmed.startsWith(MsgData.decodeString("")) && trimmed.endsWith(PacketManager.decodeString((Object) "")))) {
            return false;
        }
        try {
            new JSONObject(trimmed);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static Map<String, String> parseJsonMap(String json) {
        try {
            Map<String, String> map = new HashMap<>();
            Type type = new TypeToken<Map<String, Object>>(){}.getType();
            // LAZILY_PARSED_NUMBER keeps numbers as their source text, so 1 comes back as "1"
            // instead of Gson's default double form "1.0"; nested objects and arrays are stored in
            // their String.valueOf form.
            Map<String, Object> tempMap = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER).create().fromJson(json, type);
            for (Map.Entry<String, Object> entry : tempMap.entrySet()) {
                // Entries whose JSON value is null are dropped instead of being stored as "null".
                if (entry.getValue() != null) {
                    map.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            return map;
        } catch (Exception e) {
            // Any parse error discards partial results and returns an empty map.
            return new HashMap<>();
        }
    }

    private static Map<String, String> parseKeyValuePairs(String headerString) {
        Map<String, String> map = new HashMap<>();

        // String.split treats the delimiter as a regular expression and drops trailing empty
        // pieces; any empty pieces that remain are skipped below.
        String[] pairs = headerString.split(MsgData.decodeString(""));
        for (String pair : pairs) {
            if (pair.isEmpty()) continue;

            int index = pair.indexOf(PacketManager.decodeString((Object) ""));
            String key, value;
            // Splits at the first separator only, so later separators stay in the value. A pair
            // with no separator, or one that starts with it, becomes a key with an empty value.
            // Repeated keys keep the last value seen.
            if (index > 0) {
                key = pair.substring(0, index);
                value = pair.substring(index + 1);
            } else {
                key = pair;
                value = "";
            }
            map.put(key, value);
        }

        return map;
    }

    public static String xorDecodeString(Object o) {
        String value = (String) o;
        int len = value.length();
        char key1 = 0xd;
        char key2 = 0x77;
        char[] result = new char[len];

        for (int i = len - 1; i >= 0; i -= 2) {
            char c1 = (char) (value.charAt(i) ^ key1);
            result[i] = c1;
            if (i - 1 >= 0) {
                char c2 = (char) (value.charAt(i - 1) ^ key2);
                result[i - 1] = c2;
            }
        }

        return new String(result);
    }

	public static String isJsonObject(Object s) {
		return (String) s;
	}
}
