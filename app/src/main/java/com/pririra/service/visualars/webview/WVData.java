/*
 * Parses a received JSON packet and exposes its fields through getters that read from three
 * layers: the raw object, an object made by AES-decrypting one raw field, and an extra object
 * parsed from one decrypted field. The constructor builds these layers in that order and stops at
 * the first missing or failing piece, so every getter tied to a layer that was never built returns
 * null. In extend mode nothing is parsed, and the URL and UI height come from setters that only
 * act while that mode is on. The adjust-view fields and the hold-height flag are plain state kept
 * alongside the packet for callers.
 */
package com.pririra.service.visualars.webview;

import android.content.Context;

import com.pririra.util.AES256Cipher;
import com.pririra.util.PririRaLog;
import com.pririra.util.StringUtil;

import app.callflow.ResourceStrings;

import org.json.JSONException;
import org.json.JSONObject;

public class WVData {

    private Context context = null;
    /**
     * Each layer depends on the one before it: decryptedJson is only built from rawJson, and
     * extraJson only from decryptedJson, so a later layer is never set while an earlier one is
     * null.
     */
    private JSONObject rawJson = null;
    private JSONObject decryptedJson = null;
    private JSONObject extraJson = null;

    /**
     * Only the constructor can set this; when it is true, getUrl and getUIHeight return extendUrl
     * and extendViewSize instead of decrypted packet fields.
     */
    private boolean extendMode = false;
    private String extendUrl = null;
    private String extendViewSize = ResourceStrings.decode("");
    /**
     * Kept exactly as passed to setAdjustViewPosition, with no range check; -1 until then.
     */
    private int adjustViewPosition = -1;
    private String adjustViewHeight = ResourceStrings.decode("");
    private boolean holdCurrentHeight = false;

    /**
     * The result depends on the mode: in extend mode it is the value last accepted by
     * setExtendViewSize, otherwise a decrypted field, which is null whenever decryption did not
     * succeed.
     */
    public String getUIHeight() {
        if (extendMode) {
            return extendViewSize;
        } else {
            return getDecryptedValue(ResourceStrings.decode(""));
        }
    }

    /**
     * With a null context every field keeps its default, so the object acts as a non-extend
     * instance with nothing parsed and every packet getter returns null.
     */
    public WVData(Context inputContext, final String inputXml, boolean extendMode) {
        if (inputContext == null) {
            return;
        } else {
            context = inputContext;
        }

        // The flag is copied only on this path, so a true argument paired with a null context
        // still leaves extendMode false.
        if (extendMode) {
            this.extendMode = extendMode;
            return;
        }

        // A null input leaves all three layers null, so every packet getter returns null.
        if (inputXml == null) {
            return;
        }

        try {

            //원본 데이터 파싱
            rawJson = new JSONObject(inputXml);

            //원본 데이터 중 암호화된 값을 이용해서 decrypted data 생성
            String encryptedData = getRawValue(ResourceStrings.decode(""));
            // The raw field's value is decrypted with cipher parameters taken from
            // resource-decoded strings; a blank result stops here and leaves decryptedJson and
            // extraJson null.
            String decryptedObjectString = AES256Cipher.AES_Decode(encryptedData, ResourceStrings.decode(""),
                    ResourceStrings.decode(""), ResourceStrings.decode(""));
            if (StringUtil.isBlank(decryptedObjectString)) {
                return;
            }

            decryptedJson = new JSONObject(decryptedObjectString);

            // The extra object is optional: it is parsed only when the decrypted object has this
            // field, and if that parse throws, extraJson stays null while decryptedJson, already
            // assigned, stays usable.
            String extension = getDecryptedValue(ResourceStrings.decode(""));
            if (extension != null) {
                extraJson = new JSONObject(extension);
            }

        } catch (JSONException e) {
            // Parse and decryption failures are logged and swallowed, so the constructor never
            // throws because of bad input; layers assigned before the failure are kept.
            PririRaLog.printStackTrace(e);
        } catch (Exception e) {
            PririRaLog.printStackTrace(e);
        }

    }


    public String getTimestamp() {
        return getDecryptedValue(ResourceStrings.decode(""));
    }


    /**
     * Calls outside extend mode do nothing. A blank size, one whose parsed value is below 0, or
     * one that parses to 100 or more is replaced by a resource-decoded default; any other value is
     * kept as given, so "40" is stored unchanged while "150" and "-5" are replaced.
     */
    public void setExtendViewSize(String size) {
        if (!extendMode) {
            return;
        }

        if (StringUtil.isBlank(size)) {
            extendViewSize = ResourceStrings.decode("");
        } else {
            if (StringUtil.getParseIntValue(size) < 0) {
                extendViewSize = ResourceStrings.decode("");
            } else if (StringUtil.getParseIntValue(size) >= 100) {
                extendViewSize = ResourceStrings.decode("");
            } else {
                extendViewSize = size;
            }
        }

        PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode("") + extendViewSize);
    }

    public String getTraceID() {
        return getDecryptedValue(ResourceStrings.decode(""));
    }

    /**
     * Calls outside extend mode do nothing, and a blank URL keeps the previous value, so extendUrl
     * stays null until a non-blank URL arrives in extend mode.
     */
    public void setExtendUrl(String extendUrl) {
        if (!extendMode) {
            return;
        }

        if (StringUtil.isBlank(extendUrl)) {
            return;
        }

        this.extendUrl = extendUrl;
    }

    /**
     * Packet type, operation version, operation code and service type are read from the
     * unencrypted outer object, so they stay available even when decryption failed.
     */
    public String getPacketType() {
        return getRawValue(ResourceStrings.decode(""));
    }

    public String getLauncherID() {
        return getDecryptedValue(ResourceStrings.decode(""));
    }

    public String getOperationVersion() {
        return getRawValue(ResourceStrings.decode(""));
    }


    /**
     * Appends a labelled entry for each getter, including the signing key and the user
     * notification fields; StringBuilder writes a null getter result as the text "null", so the
     * method does not fail on an unparsed packet.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(ResourceStrings.decode(""))
            .append(getPacketType())
            .append(ResourceStrings.decode(""))
            .append(ResourceStrings.decode(""))
            .append(ResourceStrings.decode(""))
            .append(getServiceType())
            .append(ResourceStrings.decode(""))
            .append(ResourceStrings.decode(""))
            .append(ResourceStrings.decode(""))
            .append(getOperationCode())
            .append(ResourceStrings.decode(""))
            .append(ResourceStrings.decode(""))
            .append(ResourceStrings.decode(""))
            .append(getOperationVersion())
            .append(ResourceStrings.decode(""))
            .append(ResourceStrings.decode(""))
            .append(ResourceStrings.decode(""))
            .append(getViewerType())
            .append(ResourceStrings.decode(""))
            .append(ResourceStrings.decode(""))
            .append(ResourceStrings.decode(""))
            .append(getLauncherID())
            .append(ResourceStrings.decode(""))
            .append(ResourceStrings.decode(""))
            .append(ResourceStrings.decode(""))
            .append(getLauncherVersion())
            .append(ResourceStrings.decode(""))
            .append(ResourceStrings.decode(""))
            .append(ResourceStrings.decode(""))
            .append(getResultCode())
            .append(ResourceStrings.decode(""))
            .append(ResourceStrings.decode(""))
            .append(ResourceStrings.decode(""))
            .append(getClientID())
            .append(ResourceStrings.decode(""))
            .append(ResourceStrings.decode(""))
            .append(ResourceStrings.decode(""))
            .append(getPacketID())
            .append(ResourceStrings.decode(""))
            .append(ResourceStrings.decode(""))
            .append(ResourceStrings.decode(""))
            .append(getTraceID())
            .append(ResourceStrings.decode(""))
            .append(ResourceStrings.decode(""))
            .append(ResourceStrings.decode(""))
            .append(getUrl())
            .append(ResourceStrings.decode(""))
            .append(ResourceStrings.decode(""))
            .append(ResourceStrings.decode(""))
            .append(getUIHeight())
            .append(ResourceStrings.decode(""))
            .append(ResourceStrings.decode(""))
            .append(ResourceStrings.decode(""))
            .append(getSessionID())
            .append(ResourceStrings.decode(""))
            .append(ResourceStrings.decode(""))
            .append(ResourceStrings.decode(""))
            .append(getTimestamp())
            .append(ResourceStrings.decode(""))
            .append(ResourceStrings.decode(""))
            .append(ResourceStrings.decode(""))
            .append(getHideText())
            .append(ResourceStrings.decode(""))
            .append(ResourceStrings.decode(""))
            .append(ResourceStrings.decode(""))
            .append(getUserNotiTitle())
            .append(ResourceStrings.decode(""))
            .append(ResourceStrings.decode(""))
            .append(ResourceStrings.decode(""))
            .append(getUserNotiMessage())
            .append(ResourceStrings.decode(""))
            .append(ResourceStrings.decode(""))
            .append(ResourceStrings.decode(""))
            .append(getUserNotiStatus())
            .append(ResourceStrings.decode(""))
            .append(ResourceStrings.decode(""))
            .append(ResourceStrings.decode(""))
            .append(getUserNotiExpire())
            .append(ResourceStrings.decode(""))
            .append(ResourceStrings.decode(""))
            .append(ResourceStrings.decode(""))
            .append(getUserNotiOnClick())
            .append(ResourceStrings.decode(""))
            .append(ResourceStrings.decode(""))
            .append(ResourceStrings.decode(""))
            .append(getSigningKey());

        return sb.toString();
    }

    public String getClientID() {
        return getDecryptedValue(ResourceStrings.decode(""));
    }

    public String getOperationCode() {
        return getRawValue(ResourceStrings.decode(""));
    }

    public String getViewerType() {
        return getDecryptedValue(ResourceStrings.decode(""));
    }


    /**
     * The user MDN is one of the few decrypted fields left out of toString.
     */
    public String getUserMDN() {
        return getDecryptedValue(ResourceStrings.decode(""));
    }

    /**
     * Notification status, message, title, expiry and click action all come from the extra layer
     * and are null whenever the decrypted object had no extension field.
     */
    public String getUserNotiStatus() {
        return getExtraValue(ResourceStrings.decode(""));
    }


    public String getLauncherVersion() {
        return getDecryptedValue(ResourceStrings.decode(""));
    }


    /**
     * In extend mode this returns whatever setExtendUrl stored, or null if nothing was accepted;
     * otherwise it returns the decrypted field as read, with no decoding step.
     */
    public String getUrl() {
        String url = null;

        if (extendMode) {
            url = extendUrl;
        } else {
            PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode("") + extendUrl);
            String encodedUrl = getDecryptedValue(ResourceStrings.decode(""));
            url = encodedUrl;
        }

        return url;
    }

    public String getServiceType() {
        return getRawValue(ResourceStrings.decode(""));
    }

    public String getHideText() {
        return getDecryptedValue(ResourceStrings.decode(""));
    }


    public String getResultCode() {
        return getDecryptedValue(ResourceStrings.decode(""));
    }

    public String getPacketID() {
        return getDecryptedValue(ResourceStrings.decode(""));
    }

    public String getSessionID() {
        return getDecryptedValue(ResourceStrings.decode(""));
    }

    public String getUserNotiMessage() {
        return getExtraValue(ResourceStrings.decode(""));
    }

    public String getSigningKey() {
        return getDecryptedValue(ResourceStrings.decode(""));
    }

    public String getUserNotiTitle() {
        return getExtraValue(ResourceStrings.decode(""));
    }

    public String getUserNotiExpire() {
        return getExtraValue(ResourceStrings.decode(""));
    }

    public String getUserNotiOnClick() {
        return getExtraValue(ResourceStrings.decode(""));
    }

    public String getAdjustViewHeight() {
        return adjustViewHeight;
    }

    /**
     * Returns null if either of the first two layers is missing, if the key is absent, or if
     * getString throws; Android's getString turns non-string values such as numbers into text.
     */
    private String getDecryptedValue(String name) {

        if (rawJson == null) {
            return null;
        } else if (decryptedJson == null) {
            return null;
        } else {

            if (decryptedJson.has(name)) {
                try {
                    return decryptedJson.getString(name);
                } catch (Exception e) {
                    PririRaLog.printStackTrace(e);
                    return null;
                }
            } else {
                return null;
            }
        }
    }

    /**
     * All three layers must exist; a packet that decrypted correctly but had no extension field
     * still yields null here.
     */
    private String getExtraValue(String name) {

        if (rawJson == null) {
            return null;
        } else if (decryptedJson == null) {
            return null;
        } else if (extraJson == null) {
            return null;
        } else {

            if (extraJson.has(name)) {
                try {
                    return extraJson.getString(name);
                } catch (Exception e) {
                    PririRaLog.printStackTrace(e);
                    return null;
                }
            } else {
                return null;
            }
        }
    }

    /**
     * Depends only on the outer object, so it works even when decryption failed.
     */
    private String getRawValue(String name) {

        if (rawJson == null) {
            return null;
        } else {
            if (rawJson.has(name)) {
                try {
                    return rawJson.getString(name);
                } catch (Exception e) {
                    PririRaLog.printStackTrace(e);
                    return null;
                }
            } else {
                return null;
            }
        }
    }

    /**
     * A plain flag with no effect inside this class; callers read it back through
     * getHoldCurrentHeight.
     */
    public void setHoldCurrentHeight(boolean holdCurrentHeight) {
        this.holdCurrentHeight = holdCurrentHeight;
    }

    public boolean getHoldCurrentHeight() {
        return holdCurrentHeight;
    }

    /**
     * Heights from 1 to 100 inclusive are stored as a resource-decoded prefix followed by the
     * number, so 50 gives that prefix plus "50"; 0, negative values and anything above 100 store a
     * resource-decoded default. The bounds differ from setExtendViewSize, which accepts 0 but
     * rejects 100.
     */
    public void setAdjustViewHeight(int height) {
        if (height > 100 || height <= 0) {
            adjustViewHeight = ResourceStrings.decode("");
        } else {
            adjustViewHeight = ResourceStrings.decode("") + height;
        }
    }

    public void setAdjustViewPosition(int position) {
        adjustViewPosition = position;
    }

    public int getAdjustViewPosition() {
        return adjustViewPosition;
    }

}
