/*
 * Runs the yes/no checks that decide whether the launcher may proceed: granted permissions,
 * telephony and network state, Android version, stored user agreement, package suspension, system
 * install, overlay permission, signing certificate, and two time gates for server access and
 * config download. Each public check is independent, and every one that takes a Context returns
 * false when it is null. Both time gates load the service config through
 * LauncherServiceConfigData, pass when it is empty, and compare the current time with a previous
 * time stored in SharedPreferences. Callers get the instance from getInstance, which returns the
 * validator held by CheckValidHolder.
 */
package com.pririra.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.pririra.launcher.data.LauncherAgreementData;
import com.pririra.launcher.data.LauncherLocalData;
import com.pririra.launcher.data.LauncherServiceConfigData;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Locale;

import app.callflow.CheckValidHolder;
import app.callflow.ResourceStrings;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 인가 체크에 필요한 기능들을 모아놓은 클래스
 *
 */
public class CheckValidUtil {
    /**
     * 단말의 권한부여 체크
     */
    public boolean CheckValidPermissionApp(Context context) {
        if (context == null) {
            return false;
        }
        PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));
        // Holds the version-dependent result only; the final return can still pass when this stays
        // false.
        boolean alive = false;
        // Both conditions must hold for the two-permission rule, so an app targeting 29 on an API
        // 30 device takes the single-permission branch.
        if (Build.VERSION.SDK_INT >= 30
                && context.getApplicationContext().getApplicationInfo().targetSdkVersion >= 30) {
            if (context.checkSelfPermission(ResourceStrings.decode("")) == PackageManager.PERMISSION_GRANTED
                    && context.checkSelfPermission(ResourceStrings.decode("")) == PackageManager.PERMISSION_GRANTED) {
                alive = true;
            }
        } else {
            if (context.checkSelfPermission(ResourceStrings.decode("")) == PackageManager.PERMISSION_GRANTED) {
                alive = true;
            }
        }
        // 이 권한이 부여되어 있으면 위의 결과와 무관하게 허용한다.
        return context.checkSelfPermission(ResourceStrings.decode("")) == PackageManager.PERMISSION_GRANTED || alive;
    }
    /**
     * 단말의 네트워크 서비스 체크
     */
    public boolean CheckValidNetworkService(Context context) {
        if (context == null) {
            return false;
        }
        PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));
        // If the telephony service is unavailable, tm is null and the method falls through to
        // false.
        TelephonyManager tm = (TelephonyManager)context.getSystemService(ResourceStrings.decode(""));

        if (tm != null) {
            // From API 30 the data network type is read; older devices use getNetworkType. Either
            // passes on any value other than NETWORK_TYPE_UNKNOWN.
            if (Build.VERSION.SDK_INT >= 30) {
                if(tm.getDataNetworkType() != TelephonyManager.NETWORK_TYPE_UNKNOWN) {
                    return true;
                }
            } else {
                if(tm.getNetworkType() != TelephonyManager.NETWORK_TYPE_UNKNOWN) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * 단말의 텔레포니(통신/전화)서비스 체크
     */
    public boolean CheckValidTelephonyService(Context context) {
        if (context == null) {
            return false;
        }
        PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));
        TelephonyManager tm = (TelephonyManager)context.getSystemService(ResourceStrings.decode(""));
        if (tm != null) {
            // Only SIM_STATE_READY counts, so absent, locked or unknown SIM states all return
            // false.
            if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
                return true;
            }
        }
        return false;
    }
    /**
     * 단말의 안드로이드 버전 체크
     */
    public boolean checkValidAndroidVersion() {
        PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));
        // API 26 is Android 8.0, the lowest level accepted.
        return Build.VERSION.SDK_INT >= 26;
    }
    /**
     * 사용자의 동의정보를 체크
     */
    public boolean checkValidAgreementApp(Context context) {
        if (context == null) {
            return false;
        }
        PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));

        // Stays null when neither data store exists, and null never equals the rejected value, so
        // a device with no agreement data passes.
        String agreeState = null;

        // 동의상태 로컬데이터 읽는다.
        LauncherLocalData launcherLocalData = LauncherLocalData.getInstance();
        // init must run before exists or getAgreeState are used on the singleton.
        launcherLocalData.init(context);

        // 동의상태 로컬데이터 읽는다.
        LauncherAgreementData launcherAgreementData = LauncherAgreementData.getInstance();
        launcherAgreementData.init(context);

        // 로컬 동의데이터가 존재하는 경우
        if (launcherLocalData.exists()) {
            agreeState = launcherLocalData.getAgreeState();
        }

        // 동의데이터가 존재하는 경우 우선 적용
        if (launcherAgreementData.exists()) {
            // When both stores hold a state, this one overwrites the local value.
            agreeState = launcherAgreementData.getAgreeState();
        }

        // Fails only when the chosen state equals the one value given by the resource string; any
        // other state, or null, passes.
        return !ResourceStrings.decode("").equals(agreeState);
    }

    /**
     * 패키지 일시정지 여부 체크
     */
    public boolean checkValidPackageEnabled(Context context) {
        if (context == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        // isPackageSuspended with no argument exists from API 29; on older devices the package is
        // treated as not suspended.
        if (Build.VERSION.SDK_INT >= 29) {
            return !pm.isPackageSuspended();
        }
        return true;
    }
    /**
     * 사전설치 여부 체크(시스템 설치상태 체크)
     * packageName : 체크할 앱패키지명
     */
    public boolean checkValidPreInstalledApp(Context context, String packageName) {
        if (context == null) {
            return false;
        }
        try {
            // An uninstalled package throws NameNotFoundException, which is caught so the method
            // returns false.
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(packageName, (PackageManager.GET_ACTIVITIES));
            if (pkgInfo != null) {
                // 사전설치 여부
                if ((pkgInfo.applicationInfo.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0) {
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Ignore
        }
        return false;
    }
    /**
     * 단말의 네트워크 접속 가능상태 체크
     */
    public boolean CheckValidNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));
        // 네트워크 접속상태 체크
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(ResourceStrings.decode(""));

        if (cm != null) {
            // 활성 네트워크의 인터넷 접속 OK
            NetworkCapabilities capabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
            if ((capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET))) {
                return true;
            }
            // 활성 네트워크 재확인
            capabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
            if ((capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET))) {
                return true;
            }
        }
        return false;
    }
    /**
     * 단말의 앱 서버(AS) 접속 지연시간 체크
     * 1. AS에서 정의(asDelayTime)한 시간만큼 경과
     */
    public boolean CheckValidConnectASServer(Context context) {
        if (context == null) {
            return false;
        }
        PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));
        boolean isValid = false;
        LauncherServiceConfigData launcherServiceConfigData = LauncherServiceConfigData.getInstance();

        // init must run before readData or getASConnectionDelayTime are used.
        launcherServiceConfigData.init(context);

        String jsonString = launcherServiceConfigData.readData();
        // 설정정보가 비어있다.
        if (StringUtil.isBlank(jsonString)) {
            // With no config there is no delay rule, so access is allowed.
            return true;
        } else {
            // 설정정보에서 AS 접속 간격시간 정보를 읽는다.
            long delayTime = launcherServiceConfigData.getASConnectionDelayTime();
            // A delay of zero or less turns the throttle off.
            if (delayTime <= 0) {
                return true;
            }
            SharedPreferences GlobalSp = context.getSharedPreferences(context.getApplicationContext().getPackageName() + ResourceStrings.decode("") + ResourceStrings.decode(""), Context.MODE_PRIVATE);
            // 저장된 시간을 읽는다.
            long prevTime = GlobalSp.getLong(ResourceStrings.decode(""), 0);

            // A missing stored time reads as 0, meaning no earlier connection is recorded, so
            // access is allowed.
            if (prevTime <= 0) {
                return true;
            }

            // 현재 접속가능시간(밀리세컨)계산 = 이전시간 + (접속지연시간 * 60 * 1000)
            long time = prevTime + (delayTime * 60000/*60 * 1000*/);
            long CURRENT_MILLISECONDS = System.currentTimeMillis();
            // Formatting here only feeds the log; any failure is caught and does not change the
            // result.
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(ResourceStrings.decode(""), Locale.KOREA);
                long prev = GlobalSp.getLong(ResourceStrings.decode(""), 0);
                PririRaLog.i(ResourceStrings.decode(""), new StringBuilder().insert(0, ResourceStrings.decode("")).append(simpleDateFormat.format(prev)).toString());
                PririRaLog.i(ResourceStrings.decode(""), new StringBuilder().insert(0, ResourceStrings.decode("")).append(simpleDateFormat.format(CURRENT_MILLISECONDS)).toString());
            } catch (Exception e) {
                PririRaLog.printStackTrace(e);
            }
            // 현재시간이 접속가능시간 이후여야 접속가능하다.
            isValid = CURRENT_MILLISECONDS > time;
        }
        // Reached only from the config branch, where isValid was set by the time comparison.
        return isValid;
    }

    /**
     * 단말의 오버레이권한(다른 앱위에 그리기 권한) 부여 체크
     */
    public boolean CheckValidDrawOverLaysApp(Context context) {
        if (context == null) {
            return false;
        }
        PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));
        return android.provider.Settings.canDrawOverlays(context);
    }


    /**
     * 싱글톤객체 반환
     */
    public static CheckValidUtil getInstance() {
        // No instance is created here; the holder supplies the shared validator.
        return CheckValidHolder.getValidator();
    }

    /**
     * 등록된 서명키인지 체크(Trusted Signing Keys)
     * signingKey : SigningKey
     */
    public boolean checkValidSigningKey(Context context, String signingKey) {
        // The key is logged before the null check, so this runs even for a null Context.
        PririRaLog.d(ResourceStrings.decode(""), new StringBuilder().insert(0, ResourceStrings.decode("")).append(signingKey).toString());

        if (context == null) {
            return false;
        }

        // 서명키가 비어있는 경우는 모든 키를 허용한다.
        if (StringUtil.isBlank(signingKey)) {
            // A blank expected key accepts whatever certificate the app is signed with.
            return true;
        }

        try {
            // SigningInfo needs API 28; older devices read the older signatures array.
            if (Build.VERSION.SDK_INT >= 28) {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                SigningInfo signingInfo = packageInfo.signingInfo;
                // APK 를 여러개의 서명으로 서명된 앱인 경우
                if (signingInfo.hasMultipleSigners()) {
                    Signature[] signatures = signingInfo.getApkContentsSigners();
                    for (Signature sig : signatures) {
                        String providerKey = getSignatureHexDigest(sig);
                        PririRaLog.d(ResourceStrings.decode(""), new StringBuilder().insert(0, ResourceStrings.decode("")).append(providerKey).toString());
                        // 적용가능한 서명키인경우
                        if (!StringUtil.isBlank(signingKey) && signingKey.equals(providerKey)) {
                            // The first matching digest ends the search; no match in any branch
                            // leads to false.
                            return true;
                        }
                    }
                } else {
                    Signature[] signatures = signingInfo.getSigningCertificateHistory();
                    for (Signature sig : signatures) {
                        String providerKey = getSignatureHexDigest(sig);
                        PririRaLog.d(ResourceStrings.decode(""), new StringBuilder().insert(0, ResourceStrings.decode("")).append(providerKey).toString());
                        // 적용가능한 서명키인경우
                        if (!StringUtil.isBlank(signingKey) && signingKey.equals(providerKey)) {
                            return true;
                        }
                    }
                }
            } else {
                // Before API 28 every signature in the package's signatures array is compared the
                // same way.
                Signature[] signatures = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
                for (Signature sig : signatures) {
                    String providerKey = getSignatureHexDigest(sig);
                    PririRaLog.d(ResourceStrings.decode(""), new StringBuilder().insert(0, ResourceStrings.decode("")).append(providerKey).toString());
                    // 적용가능한 서명키인경우
                    if (!StringUtil.isBlank(signingKey) && signingKey.equals(providerKey)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including missing signing info, is logged and the check returns false.
            PririRaLog.printStackTrace(e);
        }
        return false;
    }
    /**
     * 설정파일 다운로드 활성화 체크
     */
    public boolean checkValidDownloadConfigFile(Context context) {
        if (context == null) {
            return false;
        }
        PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));
        // Stays false unless a later branch sets it, and is also what an exception inside the try
        // leaves returned.
        boolean valid = false;
        LauncherServiceConfigData launcherServiceConfigData = LauncherServiceConfigData.getInstance();
        launcherServiceConfigData.init(context);
        String jsonString = launcherServiceConfigData.readData();
        // An empty config imposes no download rule, so the download is allowed.
        if (StringUtil.isBlank(jsonString)) {
            // 설정파일이 비어있는 경우
            return true;
        } else {
            // 이전 요청시간 체크
            SharedPreferences sp = context.getSharedPreferences(context.getApplicationContext().getPackageName() + ResourceStrings.decode("") + ResourceStrings.decode(""), Context.MODE_PRIVATE);
            // Reads 0 when no previous request time is stored, which skips the window checks
            // below.
            long prevTime = sp.getLong(ResourceStrings.decode(""), 0);
            long currTime = System.currentTimeMillis();
            // 체크 기본은 정상범위
            boolean peaktime = false;
            // Parsing errors anywhere below are caught here, and valid is returned as it stood
            // when the error happened.
            try {
                // 현재/이전 시간 정보
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(ResourceStrings.decode(""), Locale.KOREA);
                PririRaLog.i(ResourceStrings.decode(""), new StringBuilder().insert(0, ResourceStrings.decode("")).append(simpleDateFormat.format(currTime)).toString());
                PririRaLog.i(ResourceStrings.decode(""), new StringBuilder().insert(0, ResourceStrings.decode("")).append(simpleDateFormat.format(prevTime)).toString());

                // 피크타임에대한 설정값을 불러옴
                JSONArray peakTimeArray = launcherServiceConfigData.getPeakTime();
                // The cache base time is read as four digits, hours then minutes, by the substring
                // calls below.
                String syncCacheTime = launcherServiceConfigData.getCacheBaseTime();

                // 피크시간 체크를 안하는 경우
                if (peakTimeArray == null) {
                    // With neither peak ranges nor a cache base time there is nothing to limit, so
                    // it returns true.
                    if (StringUtil.isBlank(syncCacheTime)) {
                        return true;
                    } else {
                        // With no previous time, valid stays false and the method returns false.
                        if (prevTime > 0) {
                            // 이전 시간값
                            String[] prevTimeArr = new SimpleDateFormat(ResourceStrings.decode(""), Locale.KOREA).format(prevTime).split(ResourceStrings.decode(""));
                            // The first three fields of the formatted previous time are passed to
                            // TimeUtil.getTimeInMillis as y, m and d.
                            int y = Integer.parseInt(prevTimeArr[0]);
                            int m = Integer.parseInt(prevTimeArr[1]);
                            int d = Integer.parseInt(prevTimeArr[2]);
                            // 캐시 기준시간(시,분)
                            int dayCacheHour = Integer.parseInt(syncCacheTime.substring(0, 2));
                            int dayCacheMinutes = Integer.parseInt(syncCacheTime.substring(2));
                            // For example, a cache time of "0330" gives 3 hours and 30 minutes, so
                            // 10,800,000 + 1,800,000 = 12,600,000 ms after the start of the
                            // previous request's day.
                            long offsetMillis = (dayCacheHour * 60 * 60 * 1000) + (dayCacheMinutes * 60 * 1000);
                            // 이전 날짜 + 캐시 기준시간
                            long predHourMillis = TimeUtil.getTimeInMillis(y, m, d) + offsetMillis;
                            // The blocked window lasts 24 hours from the cache time on the
                            // previous request's day.
                            long predHourAfter24Millis = predHourMillis + (24 * 60 * 60 * 1000);
                            // For example, with cache time 03:30, a previous request on day D
                            // blocks from just after D 03:30 through D+1 03:30. A current time of
                            // D 02:00 or later than D+1 03:30 allows the download.
                            if (currTime > predHourMillis && currTime <= predHourAfter24Millis) {
                                valid = false;
                            } else {
                                valid = true;
                            }
                            try {
                                // 시작시간,종료시간
                                PririRaLog.i(ResourceStrings.decode(""), new StringBuilder().insert(0, ResourceStrings.decode("")).append(simpleDateFormat.format(predHourMillis)).toString());
                                PririRaLog.i(ResourceStrings.decode(""), new StringBuilder().insert(0, ResourceStrings.decode("")).append(simpleDateFormat.format(predHourAfter24Millis)).toString());
                            } catch (Exception e) {
                                PririRaLog.printStackTrace(e);
                            }
                        }
                    }
                    // Without peak ranges the result comes only from the cache-time window above.
                    return valid;
                }

                // 현재시간 정보
                String currTimeStr = new SimpleDateFormat(ResourceStrings.decode(""), Locale.KOREA).format(currTime);
                // Hour and minute become minutes since midnight; for example, 14:05 gives 14 * 60
                // + 5 = 845.
                String[] timeArr = currTimeStr.split(ResourceStrings.decode(""));
                int hour = Integer.parseInt(timeArr[0]);
                int minutes = Integer.parseInt(timeArr[1]);
                // 현재 시간값
                int currVal = hour * 60 + minutes;
                for (int i = 0; i < peakTimeArray.length(); i++) {
                    try {
                        // Each entry holds a start and an end split by a separator, each as four
                        // digits HHMM; for example, 1200 to 1330 gives 720 to 810.
                        String time = peakTimeArray.getString(i);
                        String[] v = time.split(ResourceStrings.decode(""));
                        int startTime = Integer.parseInt(v[0].substring(0, 2)) * 60 + Integer.parseInt(v[0].substring(2));
                        int endTime = Integer.parseInt(v[1].substring(0, 2)) * 60 + Integer.parseInt(v[1].substring(2));
                        // 비정상범위 지정(시작시간이 종료시간보다 이후)
                        if (startTime >= endTime) {
                            continue;
                        }
                        // 시작시간과 종료시간 사이에 포함되는 상태면 이후시간 요청이 불가능하다.
                        if (currVal >= startTime && currVal <= endTime) {
                            peaktime = false;
                            valid = false;
                            break;
                        } else {
                            peaktime = true;
                            valid = true;
                        }
                    } catch (JSONException e) {
                        // A bad entry is logged and skipped, and the loop goes on with the next
                        // range.
                        PririRaLog.printStackTrace(e);
                    }
                }
                // 정상범위
                if (peaktime) {
                    // peaktime is true only when at least one usable range was checked and none
                    // contained the current time; without a cache time that alone allows the
                    // download.
                    if (StringUtil.isBlank(syncCacheTime)) {
                        return peaktime;
                    } else {
                        // Outside all ranges, the same 24-hour cache-time window decides. With no
                        // previous time, valid stays true from the loop.
                        if (prevTime > 0) {
                            // 이전 시간값
                            String[] prevTimeArr = new SimpleDateFormat(ResourceStrings.decode(""), Locale.KOREA).format(prevTime).split(ResourceStrings.decode(""));
                            int y = Integer.parseInt(prevTimeArr[0]);
                            int m = Integer.parseInt(prevTimeArr[1]);
                            int d = Integer.parseInt(prevTimeArr[2]);
                            // 캐시 기준시간(시,분)
                            int dayCacheHour = Integer.parseInt(syncCacheTime.substring(0, 2));
                            int dayCacheMinutes = Integer.parseInt(syncCacheTime.substring(2));
                            long offsetMillis = (dayCacheHour * 60 * 60 * 1000) + (dayCacheMinutes * 60 * 1000);
                            // 이전 날짜 + 캐시 기준시간
                            long predHourMillis = TimeUtil.getTimeInMillis(y, m, d) + offsetMillis;
                            long predHourAfter24Millis = predHourMillis + (24 * 60 * 60 * 1000);
                            if (currTime > predHourMillis && currTime <= predHourAfter24Millis) {
                                valid = false;
                            } else {
                                valid = true;
                            }
                            // 시작시간,종료시간
                            PririRaLog.i(ResourceStrings.decode(""), new StringBuilder().insert(0, ResourceStrings.decode("")).append(simpleDateFormat.format(predHourMillis)).toString());
                            PririRaLog.i(ResourceStrings.decode(""), new StringBuilder().insert(0, ResourceStrings.decode("")).append(simpleDateFormat.format(predHourAfter24Millis)).toString());
                        }
                    }
                } else {
                    // 72시간 이후 동기화
                    if (prevTime > 0) {
                        // Reached when the current time is inside a range or no range was usable.
                        // Then the download waits 72 hours: prevTime T allows it only after T +
                        // 259,200,000 ms. With no previous time, valid stays false.
                        int hourAdd = 72;
                        long predHourMillis = prevTime + (hourAdd * 60 * 60 * 1000);
                        if (currTime > predHourMillis) {
                            valid = true;
                        } else {
                            valid = false;
                        }
                        // 시작시간
                        PririRaLog.i(ResourceStrings.decode(""), new StringBuilder().insert(0, ResourceStrings.decode("")).append(simpleDateFormat.format(predHourMillis)).toString());
                    }
                }

            } catch (Exception e) {
                PririRaLog.printStackTrace(e);
            }
        }
        // The result is whatever the branch taken, or an exception midway, left in valid.
        return valid;
    }
    /**
     * 서명 데이터의 해쉬값을 16진수 문자열로 획득
     */
    private String getSignatureHexDigest(Signature signature) {
        try {
            // The digest algorithm is named by a resource string, and the signature's encoded
            // bytes are hashed.
            MessageDigest digest = MessageDigest.getInstance(ResourceStrings.decode(""));
            digest.update(signature.toByteArray());
            byte[] hash = digest.digest();
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < hash.length; i++) {
                // A separator from a resource string goes between bytes but not before the first.
                if (i != 0) {
                    builder.append(ResourceStrings.decode(""));
                }
                // Masking turns the signed byte into 0 to 255; for example, byte -1 becomes 255,
                // then "ff".
                int b = hash[i] & 0xff;
                String hex = Integer.toHexString(b);
                // Single-digit values get a prefix from a resource string, so each byte takes a
                // fixed width.
                if (hex.length() == 1) {
                    builder.append(ResourceStrings.decode(""));
                }
                builder.append(hex.toUpperCase());
            }
            // The expected key must match this text exactly, since the caller compares with
            // case-sensitive equals against upper-case hex.
            return builder.toString();
        } catch (Exception e) {
            PririRaLog.printStackTrace(e);
        }
        // A null digest never equals a non-blank expected key, so a hashing failure counts as no
        // match.
        return null;
    }
}
