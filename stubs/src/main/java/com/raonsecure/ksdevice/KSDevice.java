// Stand-in for the device-id SDK (com.raonsecure.ksdevice): derives a stable device id from
// the Android id, the Wi-Fi MAC and the given app key by SHA-256.
package com.raonsecure.ksdevice;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import java.security.MessageDigest;

/**
 * getSerialNo feeds the app key, the Android id and Build.SERIAL to getId, which returns the
 * SHA-256 as 64 uppercase hex digits; the raw and demo flags are ignored.
 */
public class KSDevice {

    private final Context context;
    private final String key;

    public KSDevice(Context context, String key) {
        this.context = context;
        this.key = key == null ? "" : key;
    }

    public String getAndroidId(boolean raw) throws KSDException {
        if (context == null) {
            throw new KSDException("no context");
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null) {
            throw new KSDException("no android id");
        }
        return id;
    }

    public String getWifiMac(boolean raw) throws KSDException {
        if (context == null) {
            throw new KSDException("no context");
        }
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        return mac == null ? "" : mac;
    }

    public String getSerialNo(boolean demo) throws KSDException {
        return getId(getAndroidId(false), Build.SERIAL == null ? new byte[0] : Build.SERIAL.getBytes());
    }

    public String getId(String androidId, byte[] extra) throws KSDException {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(key.getBytes("UTF-8"));
            md.update(androidId.getBytes("UTF-8"));
            md.update(extra);
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new KSDException(e.getMessage());
        }
    }
}
