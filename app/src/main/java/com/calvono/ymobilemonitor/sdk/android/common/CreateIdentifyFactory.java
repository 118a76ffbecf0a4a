/*
 * Computes one device UUID per process, shared through a static field and set under double-checked
 * locking on the class. The first constructor call reuses a UUID stored in identify.xml, or else
 * derives one and stores it; getBasicUuid then returns it from any instance.
 */
package com.calvono.ymobilemonitor.sdk.android.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * 단말기 고유키를 생성한다.
 */
public class CreateIdentifyFactory {

    protected  static UUID uuid;
    protected static final String PREFS_FILE        = "identify.xml";
    protected static final String PREFS_IDENTIFY    = "identify";

    public CreateIdentifyFactory(Context context) {
        if (CreateIdentifyFactory.uuid == null) {
            synchronized(CreateIdentifyFactory.class) {
                if (CreateIdentifyFactory.uuid == null) {
                    final SharedPreferences pref = context.getSharedPreferences(
                            PREFS_FILE, Context.MODE_PRIVATE);
                    final String id = pref.getString(PREFS_IDENTIFY, null);

                    if (id != null) {
                        CreateIdentifyFactory.uuid = UUID.fromString(id);

                    } else {
                        final String androidId = Settings.Secure.getString(
                                context.getContentResolver(), Settings.Secure.ANDROID_ID);

                        // ANDROID_ID is hashed into a name-based UUID, so the same ID always
                        // yields the same UUID; when it equals the fixed value checked here, the
                        // telephony device id is used instead, and a random UUID when that is
                        // null.
                        if (androidId.equals("9774d56d682e549c") == false) {
                            CreateIdentifyFactory.uuid = UUID.nameUUIDFromBytes(
                                    androidId.getBytes(StandardCharsets.UTF_8));
                        } else {
                            final TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                            final String deviceId = tm.getDeviceId();
                            if (deviceId != null) {
                                CreateIdentifyFactory.uuid = UUID.nameUUIDFromBytes(
                                        deviceId.getBytes(StandardCharsets.UTF_8));
                            } else {
                                CreateIdentifyFactory.uuid = UUID.randomUUID();
                            }
                        }
                        // Persisting means later processes take the stored branch and keep this
                        // UUID even if the sources above change.
                        pref.edit().putString(PREFS_IDENTIFY, CreateIdentifyFactory.uuid.toString()).commit();
                    }
                }
            }
        }
    }

    public UUID getBasicUuid() {
        return CreateIdentifyFactory.uuid;
    }
}
