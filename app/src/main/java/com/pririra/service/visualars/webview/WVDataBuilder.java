/*
 * Builds outgoing socket messages, each a JSON envelope of fixed header fields, an operation entry
 * and one field holding an AES-encrypted body built from identity values and per-message state.
 * getData is the entry point: it refuses to build anything until setPacketID has supplied a packet
 * ID, chooses a builder through buildMessage, and puts a fixed-width length prefix in front of the
 * result. The trace ID, push time and deny-call-end value are mutable state that callers set
 * before getData. The deny-call-end value is reset after one generic packet uses it, so it affects
 * one message only.
 */
package com.pririra.service.visualars.webview;

import android.content.Context;

import com.pririra.launcher.data.LauncherLocalData;
import com.pririra.service.visualars.socket.SocketSendOperationCode;
import com.pririra.util.AES256Cipher;
import com.pririra.util.PririRaLog;
import com.pririra.util.StringUtil;

import app.callflow.ResourceStrings;

import org.json.JSONException;
import org.json.JSONObject;

public class WVDataBuilder {

    //////////////////////
    //    INSTANCE      //
    //////////////////////

    private final Context context;

    /**
     * These identity values are set once by the constructor and copied into the bodies of connect,
     * reconnect, keep-alive and disconnect messages; a null value is appended as the text "null".
     */
    private final String launcherID;
    private final String launcherVersion;
    private final String userMDN;
    private final String clientID;
    private final String sessionID;
    /**
     * Stays null until setPacketID is called, and getData returns null for as long as it is null.
     */
    private String packetID;
    /**
     * Optional extras: each one is added to a body only when it is non-blank, and only by the
     * builders that read it.
     */
    private String traceID = null;
    private String pushTime = null;
    private String denyCallEnd = null;

    ///////////////////
    //    FIXED      //
    ///////////////////

    private static final String TAG_START = ResourceStrings.decode("");
    private static final String TAG_END = ResourceStrings.decode("");
    private static final String TAG_MID = ResourceStrings.decode("");
    private static final String TAG_ALT = ResourceStrings.decode("");
    /**
     * The length prefix is exactly this many characters wide and counts itself, so the prefix plus
     * the message must have a length of at most nine digits.
     */
    private static final int LENGTH_DIGITS = 9;

    public static final String RESULT_SUCCESS_CODE = ResourceStrings.decode("");
    public static final String RESULT_IGNORE_CALLEND_CODE = ResourceStrings.decode("");

    public WVDataBuilder(
            Context c,
            String launcherID,
            String launcherVersion,
            String mdn,
            String clientID,
            String sessionID) {
        this.context = c;
        this.launcherID = launcherID;
        this.launcherVersion = launcherVersion;
        this.userMDN = mdn;
        this.clientID = clientID;
        this.sessionID = sessionID;
    }


    /**
     * Takes every identity value from the local launcher data; llData must not be null, because
     * its getters are called without a check.
     */
    public WVDataBuilder(Context c, LauncherLocalData llData, String sessionID) {
        this(c, llData.getLauncherID(), llData.getLauncherVer(), llData.getMdn(),
                llData.getClientID(), sessionID);
    }

    /**
     * Used whenever isPacket is false, whatever the operation code: the body holds the caller's
     * requestContents, the packet ID and, when present, the trace ID and deny-call-end value, and
     * the operation entry gets a name from getOperationName rather than the enum itself. Returns
     * null if building the JSON or encrypting throws.
     */
    private String buildPacket(SocketSendOperationCode opCode, String requestContents) {
        try {
            JSONObject jObj = new JSONObject();


            jObj.put(ResourceStrings.decode(""), ResourceStrings.decode(""));
            jObj.put(ResourceStrings.decode(""), ResourceStrings.decode(""));
            jObj.put(ResourceStrings.decode(""), getOperationName(opCode));
            jObj.put(ResourceStrings.decode(""), ResourceStrings.decode(""));

            StringBuilder sb = new StringBuilder();

            sb.append(ResourceStrings.decode(""))

                .append(ResourceStrings.decode(""))

                .append(requestContents)

                .append(ResourceStrings.decode(""))

                .append(ResourceStrings.decode(""))

                .append(ResourceStrings.decode(""))
                .append(packetID)
                .append(ResourceStrings.decode(""))
                ;

            // The trace ID is added only when it is non-blank, and it is not cleared afterwards,
            // so it is repeated in every later packet until setTraceID changes it.
            if (!StringUtil.isBlank(traceID)) {

                sb.append(ResourceStrings.decode(""));

                sb.append(ResourceStrings.decode(""))

                    .append(traceID)
                    .append(ResourceStrings.decode(""))
                ;

            }

            // Deny-call-end is added only when it equals one particular resource-decoded value,
            // and is then reset so the next packet leaves it out unless the caller sets it again.
            if (!StringUtil.isBlank(denyCallEnd) && ResourceStrings.decode("").equals(denyCallEnd)) {

                sb.append(ResourceStrings.decode(""));

                sb.append(ResourceStrings.decode(""))
                    .append(denyCallEnd)
                    .append(ResourceStrings.decode(""))
                ;
                setDenyCallEnd(ResourceStrings.decode(""));
            }


            sb.append(ResourceStrings.decode(""));

            // The body goes into the envelope only in encrypted form, so the receiver can read
            // only the header fields and the operation entry in plain text.
            jObj.put(ResourceStrings.decode(""),
                AES256Cipher.AES_Encode(sb.toString(), ResourceStrings.decode(""), ResourceStrings.decode(""),
                        ResourceStrings.decode(""), false));
            String packet = jObj.toString();

            return packet;
        } catch (JSONException e) {
            PririRaLog.printStackTrace(e);
            return null;
        } catch (Exception e) {
            PririRaLog.printStackTrace(e);
            return null;
        }
    }

    public void setDenyCallEnd(String value) {
        this.denyCallEnd = value;
    }

    /**
     * With isPacket false every code goes to buildPacket; with isPacket true only keep-alive,
     * disconnect, connect and reconnect have builders, and WVSEND or any other code returns null,
     * which getData logs and rejects.
     */
    private String buildMessage(SocketSendOperationCode opCode, boolean isPacket,
        String requestContents) {


        if (!isPacket) {
            return buildPacket(opCode, requestContents);
        } else {
            switch (opCode) {
                case WVKEEPALIVE:
                    return buildKeepAlivePacket();
                case WVDISCONNECT:
                    return buildDisconnectPacket();
                case WVCONNECT:
                    return buildConnectPacket(false);
                case WVRECONNECT:
                    return buildConnectPacket(true);

                case WVSEND:
                default:
                    return null;
            }
        }

    }

    // Left-aligned total length (prefix included), padded to LENGTH_DIGITS characters
    private String buildLengthPrefix(String data) {
        // Worked example: a 120-character message gives 129, which has 3 digits, so the
        // resource-decoded pad string is appended 6 times to reach width 9. A message of
        // 999,999,991 characters or more gives a 10-digit count, and null is returned.
        if (data == null) {
            return null;
        }
        final int l = data.length() + LENGTH_DIGITS;
        StringBuilder sb = new StringBuilder(Long.toString(l));

        int count = sb.length();
        if (count > LENGTH_DIGITS) {
            return null;
        }

        if (count < LENGTH_DIGITS) {
            int lack = LENGTH_DIGITS - count;

            for (int i = 0; i < lack; i++) {
                sb.append(ResourceStrings.decode(""));
            }
        }

        return sb.toString();
    }

    public void setTraceID(String value) {
        this.traceID = value;
    }

    /**
     * Connect and reconnect share one body of MDN, session ID, launcher ID, launcher version,
     * client ID and packet ID. The operation entry gets the enum constant directly, not the name
     * from getOperationName. Returns null if building or encryption throws.
     */
    private String buildConnectPacket(boolean isReconnect) {
        try {
            JSONObject jObj = new JSONObject();

            jObj.put(ResourceStrings.decode(""), ResourceStrings.decode(""));
            jObj.put(ResourceStrings.decode(""), ResourceStrings.decode(""));

            if (isReconnect) {
                jObj.put(ResourceStrings.decode(""), SocketSendOperationCode.WVRECONNECT);
            } else {
                jObj.put(ResourceStrings.decode(""), SocketSendOperationCode.WVCONNECT);
            }

            jObj.put(ResourceStrings.decode(""), ResourceStrings.decode(""));

            StringBuilder sb = new StringBuilder();

            sb.append(ResourceStrings.decode(""))

                .append(ResourceStrings.decode(""))
                .append(userMDN)
                .append(ResourceStrings.decode(""))

                .append(ResourceStrings.decode(""))
                .append(ResourceStrings.decode(""))
                .append(sessionID)
                .append(ResourceStrings.decode(""))

                .append(ResourceStrings.decode(""))
                .append(ResourceStrings.decode(""))
                .append(launcherID)
                .append(ResourceStrings.decode(""))

                .append(ResourceStrings.decode(""))
                .append(ResourceStrings.decode(""))
                .append(launcherVersion)
                .append(ResourceStrings.decode(""))

                .append(ResourceStrings.decode(""))
                .append(ResourceStrings.decode(""))
                .append(clientID)
                .append(ResourceStrings.decode(""))

                .append(ResourceStrings.decode(""))
                .append(ResourceStrings.decode(""))
                .append(packetID)
                .append(ResourceStrings.decode(""))
            ;

            // Only a first connect adds the trace ID and push time, and only when they are
            // non-blank; a reconnect ignores both.
            if (!isReconnect) {
                if (!StringUtil.isBlank(traceID)) {

                    sb.append(ResourceStrings.decode(""));

                    sb.append(ResourceStrings.decode(""))
                        .append(traceID)
                        .append(ResourceStrings.decode(""))
                    ;
                }
                if (!StringUtil.isBlank(pushTime)) {

                    sb.append(ResourceStrings.decode(""));

                    sb.append(ResourceStrings.decode(""))
                        .append(pushTime)
                        .append(ResourceStrings.decode(""))
                    ;
                }

            }

            sb.append(ResourceStrings.decode(""));

            jObj.put(ResourceStrings.decode(""),
                AES256Cipher.AES_Encode(sb.toString(), ResourceStrings.decode(""), ResourceStrings.decode(""),
                        ResourceStrings.decode(""), false));

            return jObj.toString();

        } catch (JSONException e) {
            PririRaLog.printStackTrace(e);
        } catch (Exception e) {
            PririRaLog.printStackTrace(e);
        }

        return null;
    }

    /**
     * Logs the request contents first, then returns null without building anything while packetID
     * is unset. A null from buildMessage or from buildLengthPrefix also makes the result null, so
     * callers must check it before sending.
     */
    public String getData(SocketSendOperationCode opCode, boolean isPacket,
        String requestContents) {

        PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode("") + requestContents);

        if (packetID == null) {
            PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));

            return null;
        }

        String message = buildMessage(opCode, isPacket, requestContents);

        if (message == null) {
            PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));

            return null;
        }

        String lengthPrefix = buildLengthPrefix(message);
        if (lengthPrefix == null) {
            PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));

            return null;
        }

        // The result is the 9-character length prefix followed directly by the JSON message; for a
        // 120-character message that is "129", its padding, and then the message, 129 characters
        // in all.
        String data = new StringBuilder().insert(0, lengthPrefix)
                .append(message)
                .toString();

        // This logs the whole outgoing message, which means the encrypted body and the plain
        // header fields.
        PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode("") + data);

        return data;
    }

    /**
     * Fills in requestContents with a resource-decoded value; the one-argument form below also
     * sets isPacket to true, so it returns data only for the four codes that have their own
     * builders.
     */
    public String getData(SocketSendOperationCode opCode, boolean isPacket) {
        return getData(opCode, isPacket, ResourceStrings.decode(""));
    }

    public String getData(SocketSendOperationCode opCode) {
        return getData(opCode, true);
    }

    /**
     * Only a first connect reads this value; reconnect and every other builder ignore it.
     */
    public void setPushTime(String pushTime) {
        this.pushTime = pushTime;
    }

    /**
     * Must be given a non-null value before getData can build anything; setting it back to null
     * turns building off again.
     */
    public void setPacketID(String value) {
        packetID = value;
    }

    /**
     * The body holds only the MDN and the packet ID; trace ID, push time and deny-call-end are
     * never added.
     */
    private String buildKeepAlivePacket() {
        try {
            JSONObject jObj = new JSONObject();

            jObj.put(ResourceStrings.decode(""), ResourceStrings.decode(""));
            jObj.put(ResourceStrings.decode(""), ResourceStrings.decode(""));
            jObj.put(ResourceStrings.decode(""), SocketSendOperationCode.WVKEEPALIVE);
            jObj.put(ResourceStrings.decode(""), ResourceStrings.decode(""));

            StringBuilder sb = new StringBuilder();

            sb.append(ResourceStrings.decode(""))
                .append(userMDN)
                .append(ResourceStrings.decode(""))

                .append(ResourceStrings.decode(""))
                .append(ResourceStrings.decode(""))
                .append(packetID)
                .append(ResourceStrings.decode(""));

            jObj.put(ResourceStrings.decode(""),
                AES256Cipher.AES_Encode(sb.toString(), ResourceStrings.decode(""), ResourceStrings.decode(""),
                        ResourceStrings.decode(""), false));

            String reqContent = jObj.toString();
            return reqContent;

        } catch (JSONException e) {
            PririRaLog.printStackTrace(e);
        } catch (Exception e) {
            PririRaLog.printStackTrace(e);
        }

        return null;
    }

    /**
     * Only buildPacket calls this. Each of eight codes maps to its own resource-decoded name, and
     * any other value, including null, gets a resource-decoded fallback, because the ==
     * comparisons never throw.
     */
    private String getOperationName(SocketSendOperationCode opCode) {
        if (opCode == SocketSendOperationCode.WVCONNECT) {

            return ResourceStrings.decode("");
        } else if (opCode == SocketSendOperationCode.WVSEND) {

            return ResourceStrings.decode("");
        } else if (opCode == SocketSendOperationCode.WVDISCONNECT) {

            return ResourceStrings.decode("");
        } else if (opCode == SocketSendOperationCode.WVKEEPALIVE) {

            return ResourceStrings.decode("");
        } else if (opCode == SocketSendOperationCode.WVRECONNECT) {

            return ResourceStrings.decode("");
        } else if (opCode == SocketSendOperationCode.WVCALLEND) {
            return ResourceStrings.decode("");
        } else if (opCode == SocketSendOperationCode.WVHIDE) {
            return ResourceStrings.decode("");
        } else if (opCode == SocketSendOperationCode.WVSHOW) {
            return ResourceStrings.decode("");
        }
        return ResourceStrings.decode("");

    }

    /**
     * Builds the same body as the keep-alive message, MDN and packet ID; only the operation entry
     * is different.
     */
    private String buildDisconnectPacket() {
        try {
            JSONObject jObj = new JSONObject();
            jObj.put(ResourceStrings.decode(""), ResourceStrings.decode(""));
            jObj.put(ResourceStrings.decode(""), ResourceStrings.decode(""));
            jObj.put(ResourceStrings.decode(""), SocketSendOperationCode.WVDISCONNECT);
            jObj.put(ResourceStrings.decode(""), ResourceStrings.decode(""));
            StringBuilder sb = new StringBuilder();
            sb.append(ResourceStrings.decode(""))
                .append(userMDN)
                .append(ResourceStrings.decode(""))

                .append(ResourceStrings.decode(""))
                .append(ResourceStrings.decode(""))

                .append(packetID)
                .append(ResourceStrings.decode(""));

            jObj.put(ResourceStrings.decode(""),
                AES256Cipher.AES_Encode(sb.toString(), ResourceStrings.decode(""), ResourceStrings.decode(""),
                        ResourceStrings.decode(""), false));
            String reqContent = jObj.toString();
            return reqContent;
        } catch (JSONException e) {
            PririRaLog.printStackTrace(e);
        } catch (Exception e) {
            PririRaLog.printStackTrace(e);
        }
        return null;
    }


}
