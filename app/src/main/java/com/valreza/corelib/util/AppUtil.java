/*
 * Collects static Android helpers for app and task state, screen-state broadcasts, launching other
 * apps, and permissions. Process-wide state lives in static fields. initAppInfo stores the id and
 * the context that getAppContext later returns, and lastAppStatus is the memory that
 * checkAppStatusChanged compares against, seeded by setAppStatusActivated and setAppStatusClosed.
 * Launching a linked app flows through runLinkApp: it resolves a package name through
 * getPakageName and ConfigUtil, checks installation with isAppInstalled, optionally finishes an
 * SSO request asynchronously, and then starts the app with startLinkApp. The permission and splash
 * helpers at the end forward to AppDefineLoader.
 */
package com.valreza.corelib.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.valreza.corelib.control.ELEMENTS;
import com.valreza.corelib.control.web.SharedJsBridge;
import com.valreza.corelib.form.MsgBoxDialog;
import com.valreza.corelib.net.SSOAppLinkProc;
import com.valreza.corelib.net.session.lite.SessionLiteSender;
import com.valreza.corelib.shared.InterestManager.data.InterestFieldData;
import com.valreza.corelib.shared.LinkData;
import com.valreza.corelib.shared.data.AppLinkInfo;

import java.util.List;

public class AppUtil {
    public static final String LOG_TAG = "";

    public static final int APP_STATUS_ACTIVATED = 0;       // 응용 프로그램이 active 된 상태
    public static final int APP_STATUS_INACTIVATED = 1;     // 응용 프로그램이 비 active 된 상태
    public static final int APP_STATUS_NONE = -1;           // 응용 프로그램이 변화가 없는 상태

    private static int lastAppStatus = APP_STATUS_NONE;     // 이전 App 이 활성/비활성 되었는지 체크하기 위한 변수
    private static String appId;
    private static Context appContext = null;


    public static void initAppInfo(String id, Context context)
    {
        appId = id;
        appContext = context;
    }

    /**
     * Compares this app's package with the package of the base activity in the first entry from
     * getRunningTasks, which is the most recent task. An empty list counts as not in the
     * foreground.
     */
    public static boolean isAppForeground(Context context) {
        String packageName = context.getApplicationInfo().packageName;
        ActivityManager manager = (ActivityManager) context
                .getSystemService(InterestFieldData.unscrambleString(""));
        List<ActivityManager.RunningTaskInfo> list = manager.getRunningTasks(10);

        if (list.size() < 1) {
            return false;
        }

        return list.get(0).baseActivity.getPackageName().equals(packageName);
    }

    /**
     * 응용 프로그램이 동작하고 있는지 확인
     * @param context Context
     * @return 응용 프로그램이 동작하고 있는지 여부
     */
    public static boolean isAppRunning(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(ELEMENTS.decodeString(""));
        List<ActivityManager.RunningAppProcessInfo> procList = am
                .getRunningAppProcesses();
        // Only a process named exactly like the application package counts, and it is treated as
        // running for any importance other than 230.
        for(int i=0; i<procList.size(); i++){
            ActivityManager.RunningAppProcessInfo proc = procList.get(i);
            if(proc.processName.equals(context.getApplicationContext().getPackageName())){
                if(proc.importance != 230){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 해당 className 을 가지는 Activity 의 Task Id 값을 return.
     * @param context
     * @param className 식별 할 Ativity 의 class name
     * @return 해당 Activity 가 running state 가 아니면 return -1 이다.
     */
    public static int getTaskId(Context context, String className)
    {
        ActivityManager manager = (ActivityManager) context
                .getSystemService(InterestFieldData.unscrambleString(""));
        // Matches on each task's base (root) activity, not its top one, and returns the id of the
        // first match among up to 100 tasks.
        List<ActivityManager.RunningTaskInfo> list = manager.getRunningTasks(100);

        for(ActivityManager.RunningTaskInfo runInfo : list){
            if(runInfo.baseActivity.getClassName().equals(className)){
                return runInfo.id;
            }
        }
        return -1;
    }

    // 응용 프로그램 active 상태로 설정
    public static void setAppStatusActivated()
    {
        lastAppStatus = APP_STATUS_ACTIVATED;
    }

    // 응용 프로그램이 종료 된 것으로 설정
    public static void setAppStatusClosed()
    {
        lastAppStatus = APP_STATUS_NONE;
    }

    public static int getLastAppStatus()
    {
        return lastAppStatus;
    }

    /**
     * 현재 앱이 활성/비활성 상태인지 대상으로 변경이 일어났는가 확인한다.
     * 단, 화면이 OFF 되어 있으면 비활성 상태로 간주한다.
     * @param context Context
     * @return APP_STATUS_ACTIVATED/APP_STATUS_INACTIVATED 값 반환 (이전 상태가 APP_STATUS_NONE 이면 APP_STATUS_NONE 반환)
     */
    public static int checkAppStatusChanged(Context context)
    {
        PowerManager powerManager = (PowerManager) context.getSystemService(ELEMENTS.decodeString(""));
        int currAppStatus = APP_STATUS_NONE;

        if (powerManager.isScreenOn()) {
            String packageName = context.getApplicationInfo().packageName;
            ActivityManager manager = (ActivityManager) context.getSystemService(InterestFieldData.unscrambleString(""));
            // With the screen on, the current status is whatever the main activity reports, so
            // Util.getMainActivity() must return non-null here.
            currAppStatus = Util.getMainActivity().getAppStatus();
        }
        else
        {
            currAppStatus = APP_STATUS_INACTIVATED;
        }

        // An unchanged status reports NONE and leaves lastAppStatus as it is.
        if (lastAppStatus == currAppStatus)
        {
            return APP_STATUS_NONE;
        }

        // Only the two real transitions are reported, and a move away from NONE just records the
        // new status. For example, starting from NONE, a call with the screen on and the main
        // activity active stores ACTIVATED and returns NONE; a later call with the screen off then
        // returns INACTIVATED.
        int resultAppStatus = APP_STATUS_NONE;
        if (lastAppStatus == APP_STATUS_ACTIVATED && currAppStatus == APP_STATUS_INACTIVATED)
        {
            resultAppStatus = APP_STATUS_INACTIVATED;
        }
        else if (lastAppStatus == APP_STATUS_INACTIVATED && currAppStatus == APP_STATUS_ACTIVATED)
        {
            resultAppStatus = APP_STATUS_ACTIVATED;
        }

        // Stored for every change, including one from NONE, so the next call compares against it.
        lastAppStatus = currAppStatus;
        return resultAppStatus;
    }

    /**
     * Any value other than ACTIVATED or INACTIVATED, including NONE, takes the last branch.
     */
    public static String getAppStatusText(int nAppStatus)
    {
        if (nAppStatus == APP_STATUS_ACTIVATED)
        {
            return ELEMENTS.decodeString("");
        }
        else if (nAppStatus == APP_STATUS_INACTIVATED)
        {
            return InterestFieldData.unscrambleString("");
        }
        else
        {
            return ELEMENTS.decodeString("");
        }
    }

    /**
     * 화면 상태를 감지하는 BroadcastReceiver 를 초기화한다.
     * @param context Context
     * @see #releaseScreenStateReceiver(Context, ScreenStateReceiver)
     * @return BroadcastReceiver 객체
     */
    public static ScreenStateReceiver initScreenStateReceiver(Context context)
    {
        ScreenStateReceiver receiver = new ScreenStateReceiver();
        IntentFilter filter = new IntentFilter();

        filter.addAction(InterestFieldData.unscrambleString(""));
        filter.addAction(ELEMENTS.decodeString(""));

        // On Android 14 (API 34) and later the receiver is registered with the explicit
        // RECEIVER_EXPORTED flag; earlier versions use the two-argument registration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
        {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        }
        else
        {
            context.registerReceiver(receiver, filter);
        }

        // The caller keeps this object and passes it, with the same context, to
        // releaseScreenStateReceiver. Each call registers a new receiver.
        return receiver;
    }

    /**
     * 화면 상태를 감지하는 BroadcastReceiver 를 해제한다.
     * @param context Context
     * @param receiver BroadcastReceiver 객체
     * @see #initScreenStateReceiver(Context)
     */
    public static void releaseScreenStateReceiver(Context context, ScreenStateReceiver receiver)
    {
        // A null receiver is ignored. A receiver that is not registered makes unregisterReceiver
        // throw IllegalArgumentException.
        if (receiver == null) return;

        context.unregisterReceiver(receiver);
    }

    /**
     * 화면 상태를 수신하는 BroadcastReceiver 클래스
     */
    public static class ScreenStateReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Dispatches on the action string to one of two handlers and ignores any other action.
            String action = intent.getAction();
            if (action.equals(SessionLiteSender.decryptString("")))
            {
                handlePrimaryAction(context, intent);
            }
            else if (action.equals(MsgBoxDialog.decodeString("")))
            {
                handleSecondaryAction(context, intent);
            }
        }

        private void handlePrimaryAction(Context context, Intent intent) {
        }

        private void handleSecondaryAction(Context context, Intent intent)
        {
        }
    }

    /**
     * 최근 사용한 작업 전 작업 복귀
     * @param context Context
     */
    public static void goToPreviousApp(Context context)
    {
        ActivityManager am = (ActivityManager) context
                .getSystemService(InterestFieldData.unscrambleString(""));
        // Index 0 is the current task, so at least two entries are needed, and index 1 is the task
        // used just before it.
        List<ActivityManager.RunningTaskInfo> procList = am.getRunningTasks(10);

        if (procList.size() < 2) return;

        ActivityManager.RunningTaskInfo proc = procList.get(1);

        if (proc == null)
        {
            return;
        }

        ClassLoader cl = ClassLoader.getSystemClassLoader();

        if (cl == null)
        {
            return;
        }

        if (proc.topActivity == null)
        {
            return;
        }

        Class<?> loadClass = null;

        try {
            // The name loaded here is the package name of that task's top activity. If no such
            // class is found, the exception is printed and the method returns without launching
            // anything.
            loadClass = cl.loadClass(proc.topActivity.getPackageName());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        if (loadClass == null)
        {
            return;
        }

        Intent intent = new Intent(context, loadClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        // The intent is wrapped in a one-shot, immutable PendingIntent and sent at once; a
        // cancelled PendingIntent is only logged.
        PendingIntent shellIntent = PendingIntent.getActivity(context,
                0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        try
        {
            shellIntent.send();
        }
        catch (PendingIntent.CanceledException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 다른 앱(제휴 체결 응용 프로그램) 설치 여부를 체크한다.
     * @param context COntext
     * @param packageName 체크할 package name
     * @return 설치 여부
     */
    public static boolean isAppInstalled(Context context, String packageName)
    {
        if(context == null)
        {
            return false;
        }

        PackageInfo packageInfo = null;
        try
        {
            // Flags 0 asks only for basic package info. An uninstalled package raises
            // NameNotFoundException, which is reported as false.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            return false;
        }

        return (packageInfo != null);
    }

    public static boolean runSchemeApp(Context context, String schemeUrl, String packageName) {

        if(context == null || Util.isEmptyString(schemeUrl)) {
            return false;
        }

        Intent intent = null;
        try
        {
            // Parses an intent: URI and starts it in a new task, which a non-Activity context
            // requires. Any failure, including no matching activity, falls through to the
            // package-based retry.
            intent = Intent.parseUri(schemeUrl, Intent.URI_INTENT_SCHEME);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            /* scheme url 을 통한 실행에 실패한 경우 package name 으로 다시 실행한다. */
            try
            {
                intent = new Intent(ELEMENTS.decodeString(""));
                // An intent built only from an action has no package, so the packageName argument
                // is what gets appended to the URI prefix.
                String packege = intent.getPackage();

                if(!Util.isEmptyString(packege)) {
                    packageName = packege;
                }

                if(!Util.isEmptyString(packageName)) {
                    Uri uri = Uri.parse(InterestFieldData.unscrambleString("")+packageName);
                    intent.setData(uri);

                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                // Returns true even when packageName is empty and nothing was started; only an
                // exception in this retry gives false.
                return true;
            }
            catch (Exception e2)
            {
                e2.printStackTrace();
                return false;
            }
        }
    }

    /**
     * AppLinks 호출시 설정된 연동 앱을 구분하여 해당 앱을 실행하는 함수
     * @param context 이동하고자 하는 Activity의 Context
     * @param appLinkInfo AppLink 호출시 수신된 AppLinkInfo 객체 값
     * @return 실행 여부
     */
    public static boolean runLinkApp(Context context, AppLinkInfo appLinkInfo)
    {
        return runLinkApp(context, appLinkInfo, true);
    }

    /**
     * AppLinks 호출시 설정된 연동 앱을 구분하여 해당 앱을 실행하는 함수
     * @param context 이동하고자 하는 Activity의 Context
     * @param appLinkInfo AppLink 호출시 수신된 AppLinkInfo 객체 값
     * @param useAuthCode 연계 SSO 인증 코드 사용 여부.
     * @return 실행 여부
     */
    public static boolean runLinkApp(Context context, AppLinkInfo appLinkInfo, boolean useAuthCode)
    {
        appLinkInfo.setLinkSessionInfo();           //연계정보에 세션정보를 추가해 둔다.

        String packageName = getPakageName(context, appLinkInfo.getAppType());
        // When the target is not installed, an activity is started for a URI built from a prefix
        // plus the package name. false is returned because the linked app itself was not launched.
        if (!isAppInstalled(context, packageName)) {
            Uri uri = Uri.parse(ELEMENTS.decodeString("")+packageName);
            Intent intent = new Intent(InterestFieldData.unscrambleString(""), uri);
            context.startActivity(intent);
            return false;
        }

        // The SSO path runs only when the link requires it and useAuthCode is true; the
        // two-argument overload always passes true.
        if (appLinkInfo.isSSORequired() && useAuthCode)
        {
            String sessionKey = LinkData.getData("");
            // Without a session key, the main activity receives message 35 and nothing is
            // launched.
            if (sessionKey.equals(""))
            {
                Util.getMainActivity().sendMessage(35,
                        0, 0, ELEMENTS.decodeString(""));
                return false;
            }

            SSOAppLinkProc sso = new SSOAppLinkProc();
            // The listener runs after requestSSOEncryptKey completes. It launches with the
            // AppLinkInfo handed back in the SSO result, not the one passed into this method, and
            // on failure it only shows a toast.
            sso.init(context, new SSOAppLinkProc.OnSSOResultListener() {
                @Override
                public void onSSOResult(boolean result, boolean userMsgBoxEnabled, String msg, AppLinkInfo appLinkInfo)
                {
                    if (result == true)
                    {
                        startLinkApp(context, packageName, appLinkInfo);
                    }
                    else
                    {
                        Util.getMainActivity().toastMessage(SharedJsBridge.decodeString(""), 1);
                    }
                }
            });

            sso.requestSSOEncryptKey(appLinkInfo);
            // true here means the SSO request was sent, not that the app has been launched.
            return true;
        }

        startLinkApp(context, packageName, appLinkInfo);
        return true;
    }

    public static void startLinkApp(Context context, String packageName, AppLinkInfo appLinkInfo)
    {
        if (context == null) return;

        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // A package with no launchable activity yields a null intent; that case, or null link
        // info, ends without launching.
        if (intent == null || appLinkInfo == null)
        {
            return;
        }

        intent.setAction(InterestFieldData.unscrambleString(""));
        // setFlags replaces whatever flags the launch intent already carried with NEW_TASK alone.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Runs after the action and flags are set and before startActivity, so whatever
        // appLinkInfo adds to the intent goes with the launch.
        appLinkInfo.getLinkInfo(intent);
        context.startActivity(intent);
    }

    public static String getPakageName(Context context, String type)
    {
        String packageName = "";

        // An empty type returns an empty string without consulting ConfigUtil.
        if (Util.isEmptyString(type)) return packageName;

        packageName = ConfigUtil.getInfomationForSso(type, ELEMENTS.decodeString(""));

        // On a miss, the connect info is loaded through context and the lookup is repeated once;
        // if it is still empty, the empty result is returned.
        if (Util.isEmptyString(packageName))
        {
            ConfigUtil.loadConnectInfo(context);

            packageName = ConfigUtil.getInfomationForSso(type, InterestFieldData.unscrambleString(""));
        }

        return packageName;
    }

    public static boolean isDebugMode() {
        return false;
    }

    public static void goHome()
    {
        // Uses the main activity as the context; if that is null, the overload returns without
        // doing anything.
        goHome(Util.getMainActivity());
    }

    /**
     * 홈 화면으로 이동한다.
     * @param context Context
     */
    public static void goHome(Context context)
    {
        if (context == null) return;

        Intent intent = new Intent();
        intent.setAction(ELEMENTS.decodeString(""));
        intent.addCategory(InterestFieldData.unscrambleString(""));
        // NEW_TASK lets this start from a context that is not an Activity.
        intent.setFlags((Intent.FLAG_ACTIVITY_NEW_TASK));
        context.startActivity(intent);
    }

    public static String getBuildType() {
        return InterestFieldData.unscrambleString("");
    }

    public static boolean isTraceLog() {
        return false;
    }

    /**
     * Returns null until initAppInfo has been called.
     */
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * 권한 설정 여부를 확인한다.
     *
     * @param activity
     * @param permissions
     * @return
     */
    public static boolean isGrantedPermission(Context activity, String[] permissions) {
        // Stops at the first permission that is not granted; an empty array counts as all granted.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 권한 설정 요청
     *
     * @param activity
     * @param permissions
     * @param requestCode
     */
    public static void requestPermission(Activity activity, String[] permissions, int requestCode) {
        // The result arrives asynchronously in the activity's onRequestPermissionsResult, carrying
        // the same requestCode.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static String[] getPermissions() {
        // Going through getInstance creates the loader if needed, though the static lookup reached
        // here resolves its own class.
        return AppDefineLoader.getInstance().getPermissions();
    }

    public static boolean isNewSplash() {
        return AppDefineLoader.getInstance().isNewSplash();
    }

    public static String getSystemIfo(int type) {
        return AppDefineLoader.getInstance().getSystemIfo(type);
    }
}
