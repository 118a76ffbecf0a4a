package com.pririra.launcher.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.pririra.util.AES256Cipher;
import com.pririra.util.StringUtil;

import app.callflow.TemporaryDataHolder;
import app.callflow.ResourceStrings;

/**
 * 임시 데이터 클래스
 */
public class LauncherTemporaryData {
    private static final String KEY_TEMP_LAUNCHER_ID_NAME = ResourceStrings.decode("");
    // 미연결서버 이름
    private static final String KEY_TEMP_BOINEN_SERVER_NAME = ResourceStrings.decode("");
    // 삭제 예정 번호
    private static final String KEY_TEMP_DELETE_MDN_NAME = ResourceStrings.decode("");
    /** PNS 발급 TOKEN */
    private static final String KEY_TEMP_PNS_TOKEN_NAME = ResourceStrings.decode("");
    /** 앱 설정 데이터 파일명 */
    private static final String KEY_TEMP_PREFS_NAME = ResourceStrings.decode("");
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    /**
     * 인스턴스를 반환 한다.
     */
    public static LauncherTemporaryData getInstance() {
        return TemporaryDataHolder.getTemporaryData();
    }

    /**
     * 임시 데이터 저장소를 초기화한다.
     *
     * @param context CONTEXT
     */
    public void init(Context context) {
        if (context == null) {
            return;
        }
        String packageName = context.getApplicationContext().getPackageName();
        prefs = context.getSharedPreferences(packageName + ResourceStrings.decode("") + ResourceStrings.decode(""), Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
    }

    /**
     * 전달받은 PNS토큰 임시 저장
     *
     * @param pnsToken 토큰
     */
    public void setTempPNSToken(String pnsToken) {
        if (prefsEditor == null || prefs == null) {
            return;
        }
        prefsEditor.putString(ResourceStrings.decode(""), pnsToken);
    }

    /**
     * PNS토큰 반환
     */
    public String getTempPNSToken() {
        if (prefsEditor == null || prefs == null) {
            return null;
        }
        return prefs.getString(ResourceStrings.decode(""), null);
    }

    /**
     * 로컬 데이터 변경 적용
     */
    public void saveData() {
        if (prefsEditor == null || prefs == null) {
            return;
        }
        prefsEditor.apply();
    }

    /**
     * 삭제 예정 번호를 임시 저장한다. 지정된 접두어로 시작하면 암호화하여 저장한다.
     */
    public void setTempDeleteMdn(String deleteMdn) {
        if (prefsEditor == null || prefs == null) {
            return;
        }
        if (!StringUtil.isBlank(deleteMdn) && deleteMdn.startsWith(ResourceStrings.decode(""))) {
            String encrypted = AES256Cipher.AES_Encode(deleteMdn, ResourceStrings.decode(""), ResourceStrings.decode(""), ResourceStrings.decode(""), false);
            if (!StringUtil.isBlank(encrypted)) {
                prefsEditor.putString(ResourceStrings.decode(""), encrypted);
                return;
            }
        }
        prefsEditor.putString(ResourceStrings.decode(""), deleteMdn);
    }

    /**
     * 전달 받은 런처 ID를 임시 저장소에 저장한다.
     *
     * @param launcherId 런처 ID
     */
    public void setTempLauncherID(String launcherId) {
        if (prefsEditor == null || prefs == null) {
            return;
        }
        prefsEditor.putString(ResourceStrings.decode(""), launcherId);
    }

    /**
     * 런처 ID 반환 또는 미지정 NULL
     */
    public String getTempLauncherID() {
        if (prefsEditor == null || prefs == null) {
            return null;
        }
        return prefs.getString(ResourceStrings.decode(""), null);
    }

    /**
     * 임시저장되어 있는 미연결서버명를 반환한다.
     */
    public String getTempBoinenServer() {
        if (prefsEditor == null || prefs == null) {
            return null;
        }
        return prefs.getString(ResourceStrings.decode(""), null);
    }

    /**
     * 로컬 데이터에서 삭제 예정 번호 반환 (접두어로 시작하지 않으면 복호화)
     */
    public String getTempDeleteMdn() {
        if (prefsEditor == null || prefs == null) {
            return null;
        }
        String data = prefs.getString(ResourceStrings.decode(""), null);
        if (!StringUtil.isBlank(data) && !data.startsWith(ResourceStrings.decode(""))) {
            String decrypted = AES256Cipher.AES_Decode(data, ResourceStrings.decode(""), ResourceStrings.decode(""), ResourceStrings.decode(""));
            return decrypted;
        }

        return data;
    }

    /** 미연결 서버명을 임시 저장소에 저장한다. */
    public void setTempBoinenServer(String boinenServer) {
        if (prefsEditor == null || prefs == null) {
            return;
        }
        prefsEditor.putString(ResourceStrings.decode(""), boinenServer);
    }
}
