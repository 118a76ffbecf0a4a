/*
 * Starts a launcher SDK through a shared LauncherLinker and forwards matching push messages to it.
 * start runs initialisation only when a config value is 1 on Android 8.0 or later; without overlay
 * permission it first opens a settings screen for result with code 3001001, and onActivityResult
 * resumes initialisation if the permission is then held. Initialisation reads a service code from
 * stored login JSON, sends the service agreement once, then initialises the SDK with that code and
 * serverUrl. handleCloudMessage copies Firebase message data into an Intent and hands it to the
 * linker when the linker recognises it.
 */
package com.ixlevia.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.pririra.launcher.PririraConstants;
import com.pririra.launcher.LauncherLinker;
import com.pririra.launcher.LauncherListener;
import com.valreza.corelib.baseintrf.BaseActivity;
import com.valreza.corelib.shared.Default;
import com.valreza.corelib.util.AppUtil;
import com.valreza.corelib.util.ConfigUtil;
import com.valreza.corelib.util.SystemUtil;
import com.valreza.corelib.util.Util;
import com.valreza.mainlib.recognize.RecognizeStringUtil;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.json.JSONObject;

public class PririraLauncherManager implements LauncherListener, BaseActivity.ActivityResultListener {

    private static PririraLauncherManager mInstance;
    /**
     * Created lazily either by initialisation, with this manager as listener, or by
     * handleCloudMessage, without one; whichever runs first supplies the instance used afterwards.
     */
    private LauncherLinker pririraLauncherLinker;
    /**
     * Replaced by start and handleCloudMessage; the latest context is what initialisation and
     * onActivityResult use.
     */
    private Context mContext;
    /**
     * Starts empty and is filled during initialisation from stored login data; it keeps its
     * current value when any level of that data is absent.
     */
    public String svcCd = "";
    /**
     * Fixed once per instance at construction: the development server when the build type equals
     * the RecognizeStringUtil string, the production server otherwise.
     */
    public final String serverUrl =
            AppUtil.getBuildType().equals(RecognizeStringUtil.decryptString("")) ?
            PririraConstants.PRIRIRA_DEVELOPMENT_SERVER :
            PririraConstants.PRIRIRA_PRODUCTION_SERVER;

    /**
     * 오버레이 권한 허용을 위한 ActivityResultListener 콜백 코드
     */
    public final int pririRaOverlayRC = 3001001;

    /**
     * singleton pattern.
     * @return PririraLauncherManager
     */
    public static PririraLauncherManager getInstance() {
        if (mInstance == null) {
            mInstance = new PririraLauncherManager();
        }
        return mInstance;
    }

    /**
     * singleton instance를 해제하는 함수
     */
    public void releaseInstance() {
        // Only the static reference is cleared; existing references keep working, and the next
        // getInstance builds a manager with no linker and an empty svcCd.
        if (mInstance != null) {
            mInstance = null;
        }
    }

    private PririraLauncherManager() {
    }

    /**
     * 오버레이 사용 여부 설정값을 확인 후 FCC 초기화
     */
    public void start(Context context) {
        mContext = context;

        // An absent setting reads as -1, so initialisation needs the value to be exactly 1; below
        // Android 8.0 the whole block is skipped and nothing is initialised.
        if (ConfigUtil.getInt(MainStringUtil.decryptString(""), -1) == 1
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!Settings.canDrawOverlays(mContext)) {
                // 캘게이트 오버레이 권한 활성화 요청
                BaseActivity activity = Util.getMainActivity();
                // The listener is registered before launching so the result reaches
                // onActivityResult; the return defers initialisation until that result arrives.
                activity.setActivityResultListener(this);
                activity.startActivityForResult(
                        new Intent(RecognizeStringUtil.decryptString(""),
                                Uri.parse(MainStringUtil.decryptString("") + mContext.getPackageName())),
                        pririRaOverlayRC);
                return;
            }
            // 오버레이 권한이 있는 경우 FCC init
            initPririraSdk();
        }
    }

    /**
     * Pririra SDK 초기화
     */
    private void initPririraSdk() {
        // Reused if already built, possibly by handleCloudMessage without this listener.
        if (pririraLauncherLinker == null) {
            pririraLauncherLinker = new LauncherLinker(mContext, this);
        }

            // svcCd 조회
            JSONObject jsonObj = (JSONObject)
                    Default.getInstance(mContext).get(RecognizeStringUtil.decryptString(""));
            // Each level is read with optJSONObject, which yields null for a missing or non-object
            // entry, so a gap at any level ends the lookup; the cast above throws
            // ClassCastException if the stored value is not a JSONObject.
            if (null != jsonObj && !jsonObj.equals("")) {
                JSONObject loginJsonObj = jsonObj.optJSONObject(MainStringUtil.decryptString(""));
                if (null != loginJsonObj && !loginJsonObj.equals("") ) {
                    JSONObject sltGrpDvcd = loginJsonObj.optJSONObject(RecognizeStringUtil.decryptString(""));
                    if (null != sltGrpDvcd && !sltGrpDvcd.equals("")) {
                        svcCd =  sltGrpDvcd.optString(MainStringUtil.decryptString(""));
                    }
                }
            }
            // 서비스 약관 동의는 최초 1회만 설정
            if (!ConfigUtil.getBoolean(RecognizeStringUtil.decryptString(""), false)) {
                // Sent only while the stored flag is false or absent; true is then written so
                // later initialisations skip the agreement.
                pririraLauncherLinker.setServiceAgreement(SystemUtil.getAppName(), svcCd, true);
                ConfigUtil.setBoolean(MainStringUtil.decryptString(""), true, false);
            }

            // Runs on every initialisation, with svcCd possibly still empty.
            pririraLauncherLinker.initPririraSDK(svcCd, serverUrl);
    }

    /**
     * 캘게이트 푸시 메시지인 경우 캘게이트 서비스를 실행합니다.
     * @param remoteMessage RemoteMessage 객체
     * @param context Context 객체
     */
    public void handleCloudMessage(RemoteMessage remoteMessage, Context context) {
        mContext = context;

        Intent accIntent = new Intent();
        accIntent.setAction(RecognizeStringUtil.decryptString(""));

        Bundle data = new Bundle();
        // Every data pair becomes a String extra, so the linker sees the push payload as an
        // ordinary Intent.
        for (Map.Entry<String, String> entrySet :  remoteMessage.getData().entrySet()) {
            data.putString(entrySet.getKey(), entrySet.getValue() );
        }
        // 푸시 데이터 전달
        accIntent.putExtras(data);

        if (pririraLauncherLinker == null) {
            pririraLauncherLinker = new LauncherLinker(mContext);
        }

        boolean checkResult = pririraLauncherLinker.isCloudMessageForFCC(accIntent);

        // Only messages the linker recognises are passed on; the rest are dropped without further
        // action.
        if (checkResult) {
            // [콜게이트] 푸시 수신 인텐트를 전달합니다.
            pririraLauncherLinker.runPririraService(accIntent);
        }
    }

    @Override
    public void onActivityResult(int i, int i1, Intent intent) {
        // Only the overlay request code is handled; other results are ignored.
        if (i == pririRaOverlayRC) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Unregistering first stops later main-activity results from reaching this
                // manager.
                Util.getMainActivity().setActivityResultListener(null);

                if (ConfigUtil.getInt(MainStringUtil.decryptString(""), -1) == 1) {
                    // The result code i1 is not consulted; the permission is queried again, so a
                    // refusal just leaves the SDK uninitialised.
                    if (Settings.canDrawOverlays(mContext)) {
                        // 오버레이 권한이 허용된 경우 FCC init
                        initPririraSdk();
                    }
                }
            }
        }
    }

    @Override
    public void recvLauncherResult(int i, String s) {

    }
}
