/*
 * Reads the extras of a launch Intent into a TVPayloadData and returns a status string for the
 * outcome. parse() checks the intent, its extras, a destination value and a version taken from a
 * fixed list. For versions starting with a set prefix it hands the bundle to parseBundle, which
 * decrypts an AES-256 encoded JSON string and copies its keys; otherwise it reads the fields
 * straight from the extras. Both paths end by requiring host, port, userMdn and rxMdn to be
 * non-blank. The constructor creates payloadData once and parse fills it in place, so
 * getPayloadData and toString show whatever parse has set, including partial results after a
 * failure.
 */
package com.pririra.service.visualars.textview;

import android.content.Intent;
import android.os.Bundle;

import com.pririra.util.AES256Cipher;
import com.pririra.util.PririRaLog;
import com.pririra.util.StringUtil;

import app.callflow.ResourceStrings;

import org.json.JSONObject;

public class TVPayloadParser {

    /**
     * Used only by parse, once dest and version are already stored. A null bundle or a blank
     * encrypted message returns a status before any decryption.
     */
    private String parseBundle(Bundle bundle) {
        if (bundle == null) {
            return ResourceStrings.decode("");
        }

        PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode("") + bundle);

        final String pushMsg = bundle.getString(ResourceStrings.decode(""));
        if (StringUtil.isBlank(pushMsg)) {
            return ResourceStrings.decode("");
        }

        final String AES256_KEY = ResourceStrings.decode("");
        final String AES256_IV = ResourceStrings.decode("");
        // Key and IV are decoded constants. The decrypted text must form a JSON object, and any
        // exception from building or reading it is caught below.
        final String decodeMsg = AES256Cipher.AES_Decode(pushMsg, null, AES256_KEY, AES256_IV);
        try {
            JSONObject pushMsgJson = new JSONObject(decodeMsg);
            // Each key is optional: when a key is absent, the matching field keeps whatever value
            // it already holds.
            if (pushMsgJson.has(ResourceStrings.decode(""))) {
                payloadData.setHost(pushMsgJson.getString(ResourceStrings.decode("")));
            }
            if (pushMsgJson.has(ResourceStrings.decode(""))) {
                payloadData.setPort(pushMsgJson.getString(ResourceStrings.decode("")));
            }
            if (pushMsgJson.has(ResourceStrings.decode(""))) {
                payloadData.setUserMdn(pushMsgJson.getString(ResourceStrings.decode("")));
            }
            if (pushMsgJson.has(ResourceStrings.decode(""))) {
                payloadData.setRxMdn(pushMsgJson.getString(ResourceStrings.decode("")));
            }
            if (pushMsgJson.has(ResourceStrings.decode(""))) {
                payloadData.setAgree(pushMsgJson.getString(ResourceStrings.decode("")));
            }
            if (pushMsgJson.has(ResourceStrings.decode(""))) {
                payloadData.setTraceID(pushMsgJson.getString(ResourceStrings.decode("")));
            }
            if (pushMsgJson.has(ResourceStrings.decode(""))) {
                payloadData.setPushTime(pushMsgJson.getString(ResourceStrings.decode("")));
            }
            // Unlike the fields above, the hardware-acceleration and capture flags always get a
            // value: the JSON value when present, otherwise a decoded default.
            if (pushMsgJson.has(ResourceStrings.decode(""))) {
                payloadData.setHwAccelerate(pushMsgJson.getString(ResourceStrings.decode("")));
            } else {
                // default
                payloadData.setHwAccelerate(ResourceStrings.decode(""));
            }
            if (pushMsgJson.has(ResourceStrings.decode(""))) {
                payloadData.setCaptureYN(pushMsgJson.getString(ResourceStrings.decode("")));
            } else {
                // default
                payloadData.setCaptureYN(ResourceStrings.decode(""));
            }

            // The notification fields are read only on this encrypted path; the plain-extras path
            // in parse never sets them.
            if (pushMsgJson.has(ResourceStrings.decode("")))
            {
                payloadData.setUseNotification(pushMsgJson.getString(ResourceStrings.decode("")));
            }

            if (pushMsgJson.has(ResourceStrings.decode(""))) {
                payloadData.setNotificationMsg(pushMsgJson.getString(ResourceStrings.decode("")));
            }
            if (pushMsgJson.has(ResourceStrings.decode(""))) {
                payloadData.setNotificationDetailMsg(
                        pushMsgJson.getString(ResourceStrings.decode("")));
            }

        } catch (Exception ex) {
            // On any parse or read failure the method returns a failure status, and fields copied
            // before the failing key stay in payloadData.
            PririRaLog.printStackTrace(ex);
            return ResourceStrings.decode("");
        }

        // This is the same required-field rule as the plain path in parse: all four connection
        // fields must be non-blank.
        if (StringUtil.isBlank(payloadData.getHost())
                || StringUtil.isBlank(payloadData.getPort())
                || StringUtil.isBlank(payloadData.getUserMdn())
                || StringUtil.isBlank(payloadData.getRxMdn())) {
            return ResourceStrings.decode("");
        }

        return ResourceStrings.decode("");
    }

    private static final String TYPE_TEXTVIEW = ResourceStrings.decode("");
    private static final String VERSION_LEGACY = ResourceStrings.decode("");
    private static final String VERSION_V1 = ResourceStrings.decode("");
    /**
     * Holds six accepted version values, which isSupportedVersion compares without regard to case.
     */
    private static final String SUPPORTED_VERSIONS[] = {ResourceStrings.decode(""), ResourceStrings.decode(""), ResourceStrings.decode(""), ResourceStrings.decode(""), ResourceStrings.decode(""), ResourceStrings.decode("")};

    private static final String SVC_TYPE_VISUAL_AR = ResourceStrings.decode("");

    /**
     * May be null; parse returns a status for that case instead of throwing.
     */
    private final Intent intent;
    private TVPayloadData payloadData;

    /**
     * Returns a status string for each outcome. TVService only logs it and reads getPayloadData
     * whatever the status is.
     */
    public String parse() {

        if (intent == null) {
            return ResourceStrings.decode("");
        }

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return ResourceStrings.decode("");
        }

        String dest = bundle.getString(ResourceStrings.decode(""));
        // dest must equal a decoded constant, ignoring case, and is stored only after it matches.
        if (StringUtil.isBlank(dest) || !ResourceStrings.decode("").equalsIgnoreCase(dest)) {
            return ResourceStrings.decode("");
        }

        payloadData.setDest(dest);

        String version = bundle.getString(ResourceStrings.decode(""));
        // The blank check runs first, so a missing version fails here before the list lookup.
        if (StringUtil.isBlank(version) || !isSupportedVersion(version)) {
            return ResourceStrings.decode("");
        }

        payloadData.setVersion(version);

        // encrypted JSON payload in the bundle
        final String V1 = ResourceStrings.decode("");
        // This is a prefix match, so any supported version starting with V1 takes the encrypted
        // path, and every other supported version reads plain extras below.
        if (version.startsWith(V1)) {
            return parseBundle(bundle);
        }

        // Each extra is copied as-is; Bundle.getString gives null for a missing key, and the
        // required-field check below rejects that.
        payloadData.setHost(bundle.getString(ResourceStrings.decode("")));
        payloadData.setPort(bundle.getString(ResourceStrings.decode("")));
        payloadData.setUserMdn(bundle.getString(ResourceStrings.decode("")));
        payloadData.setRxMdn(bundle.getString(ResourceStrings.decode("")));
        payloadData.setAgree(bundle.getString(ResourceStrings.decode("")));
        payloadData.setTraceID(bundle.getString(ResourceStrings.decode("")));
        payloadData.setPushTime(bundle.getString(ResourceStrings.decode("")));

        String hwValue = bundle.getString(ResourceStrings.decode(""));

        // A missing or blank value is replaced by a decoded default, so hwAccelerate is never left
        // blank on this path.
        if (StringUtil.isBlank(hwValue)) {
            // default
            payloadData.setHwAccelerate(ResourceStrings.decode(""));
        } else {
            payloadData.setHwAccelerate(hwValue);
        }

        if (StringUtil.isBlank(payloadData.getHost())
                || StringUtil.isBlank(payloadData.getPort())
                || StringUtil.isBlank(payloadData.getUserMdn())
                || StringUtil.isBlank(payloadData.getRxMdn())) {
            return ResourceStrings.decode("");
        }

        // This is reached only when dest, version and all four required fields passed their
        // checks.
        return ResourceStrings.decode("");
    }

    /**
     * Joins labelled fields into a single string for logging; userMdn and the notification texts
     * are not included.
     */
    @Override
    public String toString() {

        String s =
                ResourceStrings.decode("") + payloadData.getDest() +
                        ResourceStrings.decode("") + ResourceStrings.decode("") + ResourceStrings.decode("") + payloadData.getHost() +
                        ResourceStrings.decode("") + ResourceStrings.decode("") + ResourceStrings.decode("") + payloadData.getPort() +
                        ResourceStrings.decode("") + ResourceStrings.decode("") + ResourceStrings.decode("") + payloadData.getRxMdn() +
                        ResourceStrings.decode("") + ResourceStrings.decode("") + ResourceStrings.decode("") + payloadData.getVersion() +
                        ResourceStrings.decode("") + ResourceStrings.decode("") + ResourceStrings.decode("") + payloadData.getAgree() +
                        ResourceStrings.decode("") + ResourceStrings.decode("") + ResourceStrings.decode("") + payloadData.getTraceID() +
                        ResourceStrings.decode("") + ResourceStrings.decode("") + ResourceStrings.decode("") + payloadData.getPushTime() +
                        ResourceStrings.decode("") + ResourceStrings.decode("") + ResourceStrings.decode("") + payloadData.getHwAccelerate() +
                        ResourceStrings.decode("") + ResourceStrings.decode("") + ResourceStrings.decode("") + payloadData.getCaptureYN();

        return s;
    }

    /*
     * checks whether the version is one of the supported versions
     */
    private boolean isSupportedVersion(String version) {
        // Returns false for null. Otherwise it scans every entry and returns true at the first
        // case-insensitive match.
        if (version == null) {
            return false;
        }
        for (String v : SUPPORTED_VERSIONS) {
            if (v.equalsIgnoreCase(version)) {
                return true;
            }
        }
        return false;
    }

    /*
     * payload data
     */
    public TVPayloadData getPayloadData() {
        // Returns the same instance that parse fills, not a copy.
        return payloadData;
    }

    /*
     * constructor
     */
    public TVPayloadParser(Intent intent) {
        this.intent = intent;
        // A fresh data object for each parser, so separate intents never share parsed fields.
        this.payloadData = new TVPayloadData();
    }
}
