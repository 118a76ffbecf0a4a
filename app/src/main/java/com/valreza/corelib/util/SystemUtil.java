/*
 * Collects device, app and network details into static fields shared by the whole process, and
 * serves them to callers through static getters and setters. initSystemInfo fills them once, in
 * order: telephony data, device ids, model and OS, network state, font-scale label, app version,
 * and then loadDefault, which overrides app identity, media codes, flags and contract/control JSON
 * from the Default store. Because every field is static, a later call to any setter changes what
 * every caller sees. ms_envNet holds the last network snapshot; initConnectionInfo refreshes it
 * and getRequiredReconnect compares a new snapshot against it. getDeviceIdFromKsDevice builds its
 * KSDevice from appContext, which only initSystemInfo assigns.
 */
package com.valreza.corelib.util;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.valreza.corelib.TrDefine;
import com.valreza.corelib.net.util.NetEnv;
import com.valreza.corelib.shared.Default;
import com.valreza.corelib.shared.LinkData;
import com.valreza.corelib.util.message.MsgData;
import com.raonsecure.ksdevice.KSDException;
import com.raonsecure.ksdevice.KSDevice;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 사용자 단말정보 항목
 *
 */

public class SystemUtil {
    /**
     * Index constants passed to AppUtil.getSystemIfo to seed the static app-info fields below;
     * loadDefault can replace those seeded values later.
     */
    public static final int INDEX_APP_NAME = 0;
    public static final int INDEX_APP_TYPE = 1;
    private static final String blankText = "";
    private static final String blankLabel = "";
    public static final int INDEX_VER_PATH = 2;
    public static final int INDEX_COMPANY_NAME = 3;
    public static final int INDEX_MEDIA = 4;
    public static final int INDEX_WLIST_DATATYPE = 5;
    public static final int INDEX_WLIST_MARKETTYPE = 6;
    private static Context appContext = null;
    private static int versionMajor = 0;    //app version
    private static int versionMinor = 0;
    private static int versionPatch = 0;
    /**
     * These initializers run when the class loads, so the AppUtil values exist before
     * initSystemInfo is called and stay in place if loadDefault finds no app-info object.
     */
    private static String appName = AppUtil.getSystemIfo(INDEX_APP_NAME);
    private static String appType = AppUtil.getSystemIfo(INDEX_APP_TYPE);
    private static String verPath = AppUtil.getSystemIfo(INDEX_VER_PATH);
    private static String companyName = AppUtil.getSystemIfo(INDEX_COMPANY_NAME);
    private static String mediaConnect = AppUtil.getSystemIfo(INDEX_MEDIA);

    /**
     * Broker and direct media codes start equal to mediaConnect; loadDefault may later give each
     * of the three its own value.
     */
    private static String mediaDirect = mediaConnect;
    private static String mediaBroker = mediaConnect;
    private static boolean sendGaEnabled = false;
    private static boolean sendAdbrixEnabled = false;
    private static boolean titleFlag = false;
    private static boolean quickFlag;
    //* device information value
    private static String phoneNo = blankLabel;
    /**
     * Starts true, but initSystemInfo resets it to false and sets it true again only after reading
     * a non-empty line number.
     */
    private static boolean phoneNoValid = true;
    private static String deviceId = blankLabel; //IMSI가 제공되지 않을 경우에 대비하여 Android Device Id로 설정한다.
    private static String macAddress = blankLabel;
    private static String deviceModel = blankLabel;
    private static String remoteIp = blankLabel;
    private static String osVersion = blankLabel;
    private static String deviceFontSize = blankLabel;
    private static String osAndModel = blankLabel;
    private static String osPrefix = blankLabel;
    private static String localIp = blankLabel;
    private static String simOperator = blankLabel;
    private static boolean usim = false;
    private static int sdkVersion = 0;
    private static String osType = blankLabel;
    private static String appPackageName = blankLabel;
    private static boolean mainMenuButtonUsed = true;
    /**
     * Last network snapshot; null until initSystemInfo or initConnectionInfo runs, and
     * getRequiredReconnect and getNetEnvText treat null as a separate case.
     */
    public static NetEnv ms_envNet = null;
    public static boolean ms_isSendAlive = false;
    public static String ms_sendAliveTr = blankLabel;
    private static JSONObject contractInfoData = new JSONObject();
    private static JSONObject controlInfoData = new JSONObject();
    /**
     * Wi-Fi info pushed in from outside; getConnectionState reads it in preference to
     * WifiManager.getConnectionInfo.
     */
    private static WifiInfo callBackWifiInfo;

    public static boolean ms_isATSContract = false;
    /**
     * Guards initSystemInfo so the device fields are gathered only once per process.
     */
    private static boolean initialized = false;


    public static void initSystemInfo(Context context) {
        if (initialized) {
            return;
        }
        appContext = context;

        // Phone fields are cleared first so that a missing or empty line number leaves phoneNo
        // empty and phoneNoValid false.
        phoneNo = blankText;
        phoneNoValid = false;

        TelephonyManager ms_telephonyManager =
                (TelephonyManager) context.getSystemService(MsgData.decodeString(""));
        if (ms_telephonyManager != null) {
            String tempPhoneNo = ms_telephonyManager.getLine1Number();
            if (tempPhoneNo != null && !tempPhoneNo.equals(blankText)) {
                // When the number starts with the decoded prefix, its first three characters are
                // dropped; a 13-character number keeps its last 10.
                if (tempPhoneNo.startsWith(StringUtil.xorDecode(""))) {
                    phoneNo += tempPhoneNo.substring(3);
                } else {
                    // 전화번호 입력시 공백이 있을 경우 로그인 실패 처리
                    phoneNo = tempPhoneNo.replaceAll(MsgData.decodeString(""), " ");
                }
                phoneNoValid = true;
            }
            usim = ms_telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT;
            simOperator = ms_telephonyManager.getSimOperatorName();
        }

        if (phoneNo == null) {
            phoneNo = blankText;
        }
        if (deviceId == null) {
            deviceId = blankText;
        }

        macAddress = null;
        // macAddress is filled from the KSDevice serial here, not from the Wi-Fi hardware address.
        macAddress = getDeviceIdFromKsDevice(false);

        deviceId = Settings.Secure.getString(context.getContentResolver(), MsgData.decodeString(""));
        // An empty Settings.Secure value makes deviceId fall back to the KSDevice value just
        // stored in macAddress.
        if (deviceId.equals(blankText)) {
            deviceId = macAddress.replace("", "");
        }

        // With no phone number, the device id stands in for it, capped at 12 characters; a
        // 16-character id gives its first 12, so getOrderIdentifier still has input.
        if (!(deviceId.equals(blankText)) && phoneNo.equals(blankText)) {
            phoneNo = (deviceId.length() >= 12) ? deviceId.substring(0, 12) : deviceId;
        }
        deviceModel = android.os.Build.MODEL;
        osVersion = android.os.Build.VERSION.RELEASE;
        sdkVersion = Build.VERSION.SDK_INT;
        // Only the last five characters of the model go into osAndModel; a model "ABCDEFGH" gives
        // "DEFGH", while a model shorter than five characters is used whole.
        osAndModel = String.format(StringUtil.xorDecode(""),
                sdkVersion, deviceModel.substring(deviceModel.length() < 5 ? 0 : deviceModel.length() - 5));
        appPackageName = context.getApplicationInfo().packageName;

        ms_envNet = getConnectionState(context);

        //글자크기 설정
        Configuration conf = context.getResources().getConfiguration();
        // Font scale is sorted into three labels: above 1, below 1, and exactly 1.
        if (conf.fontScale > 1) {
            deviceFontSize = "";
        } else if (conf.fontScale < 1) {
            deviceFontSize = "";
        } else {
            deviceFontSize = "";
        }

        getVersionName(context);

        NetEnv.ms_isCheck99SignalStrength = false;

        //* set default
        loadDefault(context);

        // Set only after every step has finished, so an exception thrown earlier leaves the guard
        // false and the next call starts over.
        initialized = true;
    }

    /**
     * Reads several JSON objects from Default by key. Each block changes its fields only when its
     * object is present, so a missing object keeps the previous value. optString and optBoolean
     * give "" and false for absent keys.
     */
    public static void loadDefault(Context context) {
        //* set default
        JSONObject jObj = (JSONObject) Default.getInstance(context).get(blankLabel);

        // The app-info block runs only when the checked key holds a non-empty string; otherwise
        // the AppUtil seed values stay.
        if (jObj != null && jObj.optString(MsgData.decodeString("")).length() > 0) {
            appName = jObj.optString(StringUtil.xorDecode(""));
            companyName = jObj.optString(MsgData.decodeString(""));
            appType = jObj.optString(StringUtil.xorDecode(""));
            verPath = jObj.optString(MsgData.decodeString(""));

            JSONArray jArray = jObj.optJSONArray(StringUtil.xorDecode(""));
            // With two or more array entries, the element at index 1 becomes all three media
            // codes; otherwise each code is read from its own key.
            if (jArray != null && jArray.length() > 1) {
                mediaConnect = jArray.optString(1);
                mediaBroker = jArray.optString(1);
                mediaDirect = jArray.optString(1);
            } else {
                mediaConnect = jObj.optString(MsgData.decodeString(""));
                mediaBroker = jObj.optString(StringUtil.xorDecode(""));
                mediaDirect = jObj.optString(MsgData.decodeString(""));
            }

            JSONObject flagObj = (JSONObject) Default.getInstance(context).get(StringUtil.xorDecode(""));
            if (flagObj != null) {
                titleFlag = flagObj.optBoolean(MsgData.decodeString(""));
                quickFlag = flagObj.optBoolean(StringUtil.xorDecode(""));
            }
            String strLoginTr = jObj.optString(MsgData.decodeString(""));
            // The login TR name is replaced only when the default supplies a non-empty one.
            if (!Util.isEmptyString(strLoginTr))
                TrDefine.setLoginTrName(strLoginTr);
        }

        jObj = (JSONObject) Default.getInstance(context).get("");
        if (jObj != null) contractInfoData = jObj;

        jObj = (JSONObject) Default.getInstance(context).get("");
        if (jObj != null) ms_isATSContract = jObj.optBoolean("");

        jObj = (JSONObject) Default.getInstance(context).get("");
        if (jObj != null) controlInfoData = jObj;

        jObj = (JSONObject) Default.getInstance(context).get(StringUtil.xorDecode(""));
        if (jObj != null) sendGaEnabled = jObj.optBoolean("");

        jObj = (JSONObject) Default.getInstance(context).get(MsgData.decodeString(""));
        if (jObj != null) sendAdbrixEnabled = jObj.optBoolean("");

        jObj = (JSONObject) Default.getInstance(context).get("");
        if (jObj != null) {
            ms_isSendAlive = jObj.optBoolean("");
            ms_sendAliveTr = jObj.optString(StringUtil.xorDecode(""));
        }
    }

    /**
     * Splits the package versionName and parses the parts into major, minor and patch; a two-part
     * name sets patch to 0. Any failure is caught and printed, and fields assigned before the
     * failure keep their new values.
     */
    public static void getVersionName(Context context) {
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            String[] tempVer = version.split(MsgData.decodeString(""));
            if (tempVer.length > 0) {
                versionMajor = Integer.parseInt(tempVer[0]);
                versionMinor = Integer.parseInt(tempVer[1]);
                if (tempVer.length > 2) versionPatch = Integer.parseInt(tempVer[2]);
                else versionPatch = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static Context getAppContext() {
        return appContext;
    }


    public static String getAppName() {
        return appName;
    }

    /**
     * 테스트용 APP명 설정.
     *
     * @param newAppName new new APP name
     */

    public static void setAppName(String newAppName) {
        appName = newAppName;
    }

    public static String getCompanyName() {
        return companyName;
    }

    public static void setPhoneNo(String phoneNo2) {
        phoneNo = phoneNo2;
    }

    /**
     * Chooses the identifier by phoneNo length: 1 to 11 characters uses one format, more than 12
     * another, exactly 12 is returned unchanged, and empty falls back to LinkData. For example, a
     * 12-character device-id substitute from initSystemInfo passes through as is.
     */
    public static String getOrderIdentifier() {
        String orderIdentifier = blankLabel;

        if (phoneNo.length() < 12 && phoneNo.length() > 0) {
            orderIdentifier = String.format(StringUtil.xorDecode(""), phoneNo);
        } else if (phoneNo.length() > 12) {
            orderIdentifier = String.format(MsgData.decodeString(""), phoneNo);
        } else if (phoneNo.length() > 0) {
            orderIdentifier = phoneNo;
        } else {
            orderIdentifier = LinkData.getData(blankText);
        }

        return orderIdentifier;
    }

    /**
     * Valid only when the flag is set and phoneNo is also non-empty, so a later setPhoneNo("")
     * makes this false even after a successful read.
     */
    public static boolean isPhoneNoValid() {
        if (!phoneNoValid) return phoneNoValid;
        else
            return !(phoneNo == null || phoneNo.equals(blankText));
    }

    public static String getPhoneNo() {
        return phoneNo;
    }

    public static void setDeviceId(String newDeviceId) {
        deviceId = newDeviceId;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static void setMediaConnect(String newMediaConnect) {
        mediaConnect = newMediaConnect;
    }

    public static String getMediaConnect() {
        return mediaConnect;
    }

    /**
     * Returns the first byte of mediaConnect in the platform default charset; mediaConnect must be
     * non-empty.
     */
    public static byte getByteOfMediaConnect() {
        return (mediaConnect.getBytes())[0];
    }

    public static void setMediaDirect(String newMediaDirect) {
        mediaDirect = newMediaDirect;
    }

    public static String getMediaDirect() {
        return mediaDirect;
    }

    //isTitle
    public static void setIsTitle(boolean isTitle) {
        titleFlag = isTitle;
    }

    public static boolean isTitle() {
        return titleFlag;
    }

    //isQuick
    public static void setIsQuick(boolean isQuick) {
        quickFlag = isQuick;
    }

    public static boolean isQuick() {
        return quickFlag;
    }

    public static void setMediaBroker(String newMediaBroker) {
        mediaBroker = newMediaBroker;
    }

    public static String getMediaBroker() {
        return mediaBroker;
    }

    public static void setMacAddress(String newMacAddress) {
        macAddress = newMacAddress;
    }

    public static String getMacAddress() {
        return macAddress;
    }

    public static void setDeviceModel(String newDeviceModel) {
        deviceModel = newDeviceModel;
    }

    public static String getDeviceModel() {
        return deviceModel;
    }

    public static String getDeviceFontSize() {
        return deviceFontSize;
    }

    public static String getOSVersion() {
        return osVersion;
    }

    public static String getOSAndModel() {
        return osAndModel;
    }

    /**
     * The four version formatters all use the same three numbers and differ only in their decoded
     * format strings.
     */
    public static String getAppVersion() {
        return String.format(StringUtil.xorDecode(""),
                versionMajor, versionMinor, versionPatch);
    }

    public static String getAppVersion2() {
        return String.format(MsgData.decodeString(""),
                versionMajor, versionMinor, versionPatch);
    }

    public static String getAppVersionText() {
        return String.format(StringUtil.xorDecode(""), versionMajor, versionMinor, versionPatch);
    }

    public static String getAppVersionText2() {
        return String.format(MsgData.decodeString(""), versionMajor, versionMinor, versionPatch);
    }

    /**
     * The patch number also serves as the beta number; isBetaVersion treats any value above 0 as
     * beta.
     */
    public static int getAppBetaVersion() {
        return versionPatch;
    }

    public static String getAppVersionForDeviceInfo() {
        return String.format(StringUtil.xorDecode(""), versionMajor, versionMinor, versionPatch);
    }

    public static int getSdkVersion() {
        return sdkVersion;
    }

    public static void setLocalIp(String newLocalIP) {
        localIp = newLocalIP;
    }

    public static String getLocalIp() {
        return localIp;
    }

    public static String getOsType() {
        return osType;
    }

    public static String getAppPackageName() {
        return appPackageName;
    }

    public static String getSimOperator() {
        return simOperator;
    }

    public static boolean isUsim() {
        return usim;
    }

    public static String getAppType() {
        return appType;
    }

    public static String getVerPath() {
        return verPath;
    }


    public static boolean isSendAlive() {
        return ms_isSendAlive;
    }

    public static String getSendAliveTr() {
        return ms_sendAliveTr;
    }


    /**
     * Replaces the stored snapshot; call it before getRequiredReconnect if the baseline should
     * reflect the current network.
     */
    public static void initConnectionInfo(Context context) {
        ms_envNet = getConnectionState(context);
    }

    /**
     * Builds a fresh NetEnv on every call. The mobile and Wi-Fi flags are true when that network
     * type is connected or connecting, and SSID and BSSID come from the callback WifiInfo first,
     * then from the live WifiManager.
     */
    public static NetEnv getConnectionState(Context context) {
        if (context == null) return null;

        NetEnv netEnv = new NetEnv();
        NetworkInfo info;
        ConnectivityManager connManager
                = (ConnectivityManager) context.getSystemService(MsgData.decodeString(""));

        if (connManager != null) {
            info = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (info != null)
                netEnv.m_isConnection3G = info.isConnectedOrConnecting();

            info = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (info != null) netEnv.m_isConnectionWifi = info.isConnectedOrConnecting();
        }

        WifiManager wifiManager =
                (WifiManager) context.getSystemService(StringUtil.xorDecode(""));
        if (wifiManager != null) {
            WifiInfo wifiInfo = getCallBackWifiInfo();
            if (wifiInfo == null) wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                netEnv.m_strWifiSSID = wifiInfo.getSSID();
                netEnv.m_strWifiBSSID = wifiInfo.getBSSID();
            }
        }

        return netEnv;
    }

    /**
     * Reports online when the active network is connected or connecting; with no
     * ConnectivityManager or no active network it returns false.
     */
    public static boolean isNetworkOnline(Context context) {
        Context g_context = Util.g_context;
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(MsgData.decodeString(""));
        if (cm != null) {
            NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting())
                return true;
        }

        return false;
    }

    // 네트워크에 따른 재연결 필요 여부를 반환한다.
    public static int getRequiredReconnect(NetEnv netEnvNew, boolean subConnection) {
        // With no stored snapshot, this returns -1 if the new one is also null and 0 otherwise. A
        // null new snapshot also gives 0, and only when both exist does NetEnv decide.
        if (ms_envNet == null) return netEnvNew == null ? -1 : 0;

        return (netEnvNew == null) ? 0 : ms_envNet.getRequiredReconnect(netEnvNew, subConnection);
    }


    /**
     * Without a snapshot, a fixed decoded text is returned in place of the NetEnv state text.
     */
    public static String getNetEnvText() {
        return (ms_envNet == null) ? StringUtil.xorDecode("") :
                ms_envNet.getNetStateText();
    }

    /**
     * Tries the WifiInfo MAC first, then an interface scan. An exception in either step returns
     * null, and the scan can also return an empty string when the interface has no hardware
     * address.
     */
    public static String recupAdresseMAC(WifiManager wifiMan) {
        WifiInfo wifiInf = null;

        try {
            wifiInf = wifiMan.getConnectionInfo();

            if (!wifiInf.getMacAddress().equals(blankText)) { //mac Address return
                return wifiInf.getMacAddress();
            }
        } catch (Exception e) {
            return null;
        }

        try {
            String adresseMAC = readMacFromInterfaces();
            if (adresseMAC != null)
                return adresseMAC;
        } catch (Exception e) {
            return null;
        }

        return null;
    }

    /**
     * Looks for the interface whose name matches the decoded name, ignoring case, and formats each
     * hardware byte. Each byte adds a trailing separator, so the last character is removed; six
     * bytes therefore give six groups with five separators.
     */
    private static String readMacFromInterfaces() {
        try {
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (intf.getName().equalsIgnoreCase(MsgData.decodeString(""))) {
                    byte[] bMacAddress = intf.getHardwareAddress();

                    if (bMacAddress == null)
                        return blankText;

                    StringBuilder sbMacAddress = new StringBuilder();
                    for (Byte b : bMacAddress) {
                        sbMacAddress.append(String.format(StringUtil.xorDecode(""), b));
                    }

                    // 마지막 구분자 제거
                    if (sbMacAddress.length() > 0)
                        sbMacAddress.deleteCharAt(sbMacAddress.length() - 1);

                    return sbMacAddress.toString();
                }
            }
        } catch (Exception ex) {
            return null;
        }
        return null;
    }

    /**
     * Builds one labelled text line of the main device fields; ms_envNet is appended through its
     * toString, and a null snapshot appears as "null".
     */
    public static String toStringEx() {
        StringBuilder result = new StringBuilder();

        result.append(MsgData.decodeString("")).
                append(StringUtil.xorDecode("")).append(phoneNo).append(MsgData.decodeString("")).
                append(StringUtil.xorDecode("")).append(deviceId).append(MsgData.decodeString("")).
                append(StringUtil.xorDecode("")).append(mediaConnect).append(MsgData.decodeString("")).
                append(StringUtil.xorDecode("")).append(macAddress).append(MsgData.decodeString("")).
                append(StringUtil.xorDecode("")).append(deviceModel).append(MsgData.decodeString("")).
                append(StringUtil.xorDecode("")).append(osVersion).append(MsgData.decodeString("")).
                append(StringUtil.xorDecode("")).append(sdkVersion).append(MsgData.decodeString("")).
                append(StringUtil.xorDecode("")).append(ms_envNet).toString();

        return result.toString();
    }

    public static boolean isBetaVersion() {
        return (versionPatch > 0);
    }


    /**
     * Below API 29, KSDevice supplies the serial directly. From API 29 on, an id is derived from
     * the Android id and the Wi-Fi MAC bytes. Only a KSDException falls back to
     * ConfigUtil.getUUID().
     */
    public static String getDeviceIdFromKsDevice(boolean isDemo) {
        String serialNum = null;
        KSDevice mKSDevice = new KSDevice(appContext, MsgData.decodeString(""));
        {
            try {
                if (Build.VERSION.SDK_INT < 29) {
                    serialNum = mKSDevice.getSerialNo(isDemo);
                } else {
                    String sWifiMac = mKSDevice.getWifiMac(false);
                    serialNum = mKSDevice.getId(mKSDevice.getAndroidId(false), sWifiMac.getBytes());
                }
            } catch (KSDException e) {
                serialNum = ConfigUtil.getUUID();
            }
        }

        return serialNum;
    }

    /**
     * Recomputed through KSDevice on every call, then suffixed with the current mediaConnect, so
     * changing mediaConnect changes the key.
     */
    public static String getDeviceIdForHttpEncKey() {
        String deviceKey = getDeviceIdFromKsDevice(false);
        deviceKey += mediaConnect;
        return deviceKey;
    }


    /**
     * Appends to the file when isAppend is true and overwrites it otherwise. A write failure
     * propagates as IOException, while a failure during close is only printed.
     */
    public static void saveByteArrayToFile(byte[] bytes, String outFilePath, boolean isAppend) throws IOException {
        BufferedOutputStream bos = null;

        try {
            File outFile = new File(outFilePath);
            FileOutputStream fos = isAppend ? new FileOutputStream(outFile, isAppend)
                    : new FileOutputStream(outFile);

            bos = new BufferedOutputStream(fos);
            bos.write(bytes);
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean IsUseMainMenuButton() {
        return mainMenuButtonUsed;
    }

    public static void setUseMainMenuButton(boolean isUse) {
        mainMenuButtonUsed = isUse;
    }

    public static void setRemoteIp(String newRemoteIP) {
        remoteIp = newRemoteIP;
    }

    public static String getRemoteIp() {
        return remoteIp;
    }

    public static String getOsPrefix() {
        return osPrefix;
    }

    public static JSONObject getContractInfoData() {
        return contractInfoData;
    }

    public static JSONObject getControlInfoData() {
        return controlInfoData;
    }

    public static boolean isSendGA() {
        return sendGaEnabled;
    }

    public static boolean isSendAdbrix() {
        return sendAdbrixEnabled;
    }

    public static boolean isATSContract() {
        return ms_isATSContract;
    }

    /**
     * The value stays until replaced and keeps taking precedence over live WifiManager data in
     * getConnectionState.
     */
    public static void setCallBackWifiInfo(WifiInfo wifiInfo) {
        callBackWifiInfo = wifiInfo;
    }

    public static WifiInfo getCallBackWifiInfo() {
        return callBackWifiInfo;
    }
}
