/*
 * Builds an AppLinkInfo for an incoming link from a JSON table of link settings. resolveAppLink
 * looks up the entry for scheme and host, falling back to the scheme alone, and wraps it as a
 * one-element DialogContent array. Query parameters of the incoming link may override two values
 * split from securityKey, and the app type comes from the first candidate whose SSO-configured
 * package is installed. It returns null when no entry exists or the entry lacks a required key.
 */
package com.ixlevia.main;

import android.content.Context;
import android.net.Uri;

import com.valreza.corelib.shared.data.AppLinkInfo;
import com.valreza.corelib.util.AppUtil;
import com.valreza.corelib.util.ConfigUtil;
import com.valreza.corelib.util.Util;
import com.valreza.mainlib.MainScreenManager;
import com.valreza.mainlib.view.ticker.TickerSelection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 딥링크 설정 분석 → AppLinkInfo 변환
 */
public class AppLinkResolver {

    public static String pendingSession = "";
    public static String linkScheme = "";
    public static final String emptyValue = "";

    public static AppLinkInfo resolveAppLink(Context context, JSONObject appLinkJson,
                                              String currentScheme, String currentHost,
                                              String incomingScheme, String securityKey) {
        String scheme = Util.isEmptyString(currentScheme) ? TickerSelection.decodeString("") : currentScheme;

        String queryParam = "";
        String refocusVal = "";
        // The first part of securityKey seeds linkParam and the second seeds tabParam; absent
        // parts and a null key leave them empty.
        if (securityKey != null) {
            String[] parts = securityKey.split(MainScreenManager.xorDecode((Object) ""));
            queryParam = parts.length > 0 ? parts[0] : "";
            refocusVal = parts.length > 1 ? parts[1] : "";
        }

        DialogContent[] apps = null;
        try {
            // host별 키가 없으면 scheme 기본 키로 조회
            JSONObject appLinkData = appLinkJson.optJSONObject(
                String.format(TickerSelection.decodeString(""), scheme, currentHost));
            if (appLinkData == null) {
                appLinkData = appLinkJson.optJSONObject(scheme);
            }
            if (appLinkData != null) {
                apps = new DialogContent[] {
                    new DialogContent(
                        appLinkData.getString(MainScreenManager.xorDecode((Object) "")),
                        appLinkData.getString(""),
                        appLinkData.getString(TickerSelection.decodeString("")),
                        appLinkData.getString(MainScreenManager.xorDecode((Object) ""))
                    )
                };
            }
        } catch (JSONException e) { }

        // A missing key makes getString throw; the empty catch leaves apps null, so that case also
        // returns null here.
        if (apps == null || apps.length <= 0) return null;

        String linkParam = queryParam;
        String tabParam = refocusVal;

        // 딥링크 URL 정규화 및 쿼리 파라미터 추출
        String normalized = incomingScheme;
        if (!Util.isEmptyString(normalized)) {
            // A decoded prefix is added in front of a non-empty incoming value before it is parsed
            // as a Uri.
            normalized = TickerSelection.decodeString("") + normalized;
        }
        if (!Util.isEmptyString(normalized)) {
            Uri uri = Uri.parse(normalized);
            String extracted = uri.getQueryParameter(MainScreenManager.xorDecode((Object) ""));
            // Query values replace the securityKey parts only when they are non-empty, and they
            // are trimmed first.
            if (!Util.isEmptyString(extracted)) {
                tabParam = extracted.trim();
            }
            String decrypted = uri.getQueryParameter(TickerSelection.decodeString(""));
            if (!Util.isEmptyString(decrypted)) {
                linkParam = decrypted.trim();
            }
        }

        // 설치된 앱 선택
        DialogContent selected = null;
        for (int i = 0; i < apps.length; i++) {
            String infoSso = ConfigUtil.getInfomationForSso(apps[i].title, MainScreenManager.xorDecode((Object) ""));
            // An empty SSO lookup triggers one reload of connection info and a second lookup
            // before the install check.
            if (Util.isEmptyString(infoSso)) {
                ConfigUtil.loadConnectInfo(context);
                infoSso = ConfigUtil.getInfomationForSso(apps[i].title, TickerSelection.decodeString(""));
            }
            if (AppUtil.isAppInstalled(context, infoSso)) {
                selected = apps[i];
                break;
            }
        }
        // apps holds one element, so the fallback and the loop pick the same entry.
        if (selected == null) {
            selected = apps[0];
        }

        AppLinkInfo linkInfo = new AppLinkInfo();
        linkInfo.setAppType(selected.title);

        // The screen info array holds message, tab value, positiveText, negativeText, the link
        // parameter with a decoded substring removed, and an empty string, in that order.
        String linkKey = linkParam.replace(MainScreenManager.xorDecode((Object) ""), emptyValue);
        linkInfo.setLinkScreenInfo(
            new String[] {
                selected.message, tabParam, selected.positiveText,
                selected.negativeText, linkKey, emptyValue
            }
        );
        linkInfo.setLinkSessionInfo();
        return linkInfo;
    }
}
