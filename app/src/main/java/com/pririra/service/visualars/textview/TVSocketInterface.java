/*
 * Links a socket session to the phone's call state. The constructor stores the payload, picks a
 * TelephonyManager and registers for call-state changes: a broadcast receiver on Q and above, a
 * phone-state listener below. socketConnectStart opens a MultiSocketConnection only while a call
 * is not idle. Events reach the supplied Handler as Message codes, where code 2 means termination
 * and code 3 carries the prologue JSON. terminateService cancels the socket, posts code 2,
 * unregisters the matching call-state hook and shuts down the shared executor. The static ...For
 * methods let other classes reach private members and actions.
 */
package com.pririra.service.visualars.textview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.pririra.service.visualars.socket.MultiSocketConnection;
import com.pririra.util.PririRaLog;
import com.pririra.util.DeviceUtil;
import com.pririra.util.FeedbackUtil;
import com.pririra.util.MultiExecutor;
import com.pririra.util.StringUtil;

import app.callflow.TVCallStateCallback;
import app.callflow.TVPhoneStateListener;
import app.callflow.TVSocketConnectionListener;
import app.callflow.TVConnectionReceiver;
import app.callflow.ResourceStrings;

import org.json.JSONObject;

/**
 * MobileVisual AR - TVController -> VISUAL AR SERVER SOCKET communication
 */
public class TVSocketInterface {

    private static final String tag = ResourceStrings.decode("");

    private final Context context;
    private final Handler handler;
    private final String userMdn;
    /**
     * payloadData is dereferenced in the constructor, so it must be non-null.
     */
    private final TVPayloadData payloadData;

    /**
     * Both fields stay null until setPrologueInfo gets non-blank values.
     */
    private String prologueHeader = null;
    private String prologueBody = null;

    private TelephonyManager telephonyManager;
    private TVCallStateCallback telephonyCallback = null; // PhoneStateListener replacement on API 31+
    /**
     * Stays null until socketConnectStart sees an active call; terminateService and
     * releaseResources check it before cancelling.
     */
    private MultiSocketConnection socketConnection = null;
    private TVListener listener = null;

    // termination pending flag
    private boolean isTerminatePending;

    /*
     * phone listener
     */
    public PhoneStateListener phoneStateListener = new TVPhoneStateListener(this);

    /*
     * broadcast receiver (android Q and higher)
     */
    public BroadcastReceiver connectionReceiver = new TVConnectionReceiver(this);

    /*
     * constructor
     */
    public TVSocketInterface(Context context, TVPayloadData payloadData, Handler handler, TVListener listener) {
        PririRaLog.d(tag, ResourceStrings.decode("") + payloadData.getPort());
        this.handler = handler;
        this.context = context;
        this.userMdn = payloadData.getUserMdn();
        this.payloadData = payloadData;
        this.listener = listener;

        // Runs last, so handler, context and userMdn are already set when the call-state hooks are
        // registered.
        initialize();
    }

    /*
     * socket connect
     */
    public void socketConnectStart() {
        PririRaLog.i(tag, ResourceStrings.decode(""));
        // Needs the TelephonyManager chosen in initialize.
        int state = telephonyManager.getCallState();
        // An idle call state means no call is in progress: feedback is sent and no socket is
        // opened.
        if (state == TelephonyManager.CALL_STATE_IDLE) {
            // call end
            FeedbackUtil.sendFeedback(context, ResourceStrings.decode(""), ResourceStrings.decode(""), payloadData);
        } else {
            socketConnection = new MultiSocketConnection();
            // Passes a new connection listener bound to this instance, along with the payload that
            // supplies the connection details.
            socketConnection.setOnSocketConnectionListener(new TVSocketConnectionListener(this), context, payloadData, ResourceStrings.decode(""));
        }
    }

    /*
     * set prologue info
     */
    public void setPrologueInfo(String prologueHeader, String prologueBody) {
        // Blank arguments are ignored, so a header or body stored earlier is kept.
        if (!StringUtil.isBlank(prologueHeader)) {
            this.prologueHeader = prologueHeader;
        }
        if (!StringUtil.isBlank(prologueBody)) {
            this.prologueBody = prologueBody;
        }
    }

    /*
     * encapsulate initialization logic
     */
    private void initialize() {

        // Prefers the SIM-specific manager for userMdn and falls back to the system service when
        // none is found.
        telephonyManager = DeviceUtil.getSimManager(context, userMdn);
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) context.getSystemService(ResourceStrings.decode(""));
        }

        /*
         * call status registration
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            registerConnectionReceiver();
        } else {
            registerPhoneListener();
        }
    }

    /*
     * connection release
     */
    public void terminateService() {
        // Order matters: the socket is cancelled first, then the handler gets code 2, then the
        // hooks and the executor are released.
        PririRaLog.i(tag, ResourceStrings.decode(""));

        /*
         * socket close
         */
        if (socketConnection != null) {
            socketConnection.cancel();
        }

        /*
         * notify termination to handler
         */
        dispatchEvent(2, null);

        /*
         * phone state or network listener
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            unregisterConnectionReceiver();
        } else {
            unregisterPhoneListener();
        }

        // The executor is a shared singleton, so this shutdown affects every user of it, not only
        // this session.
        MultiExecutor multiExecutor = MultiExecutor.getInstance();
        if (multiExecutor != null) {
            multiExecutor.executorServiceShutDown();
        }
    }

    /*
     * broadcast receiver register
     */
    private void registerConnectionReceiver() {

        /*
         * receiver registration
         */
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ResourceStrings.decode(""));

        // The receiver stays registered until unregisterConnectionReceiver runs.
        context.registerReceiver(connectionReceiver, intentFilter);
    }

    /*
     * phone listener register
     */
    private void registerPhoneListener() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            telephonyCallback = new TVCallStateCallback(this);
        }
        /*
         * perform registration
         */
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                telephonyManager.registerTelephonyCallback(context.getMainExecutor(), telephonyCallback);
            } else {
                // LISTEN_CALL_STATE delivers call-state changes to phoneStateListener.
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        } catch (Exception e) {
            PririRaLog.printStackTrace(e);
        }

        /*
         * if a call is already active, send the prologue to the handler
         */
        if (telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
            sendMessage(3, buildPrologueJson(prologueHeader, prologueBody));
        }
    }

    /*
     * call connect receiver unregister
     */
    private void unregisterConnectionReceiver() {
        try {
            // Setting the field to null after unregistering makes a second call skip it, since
            // terminateService and releaseResources can both reach this method.
            if (connectionReceiver != null) {
                context.unregisterReceiver(connectionReceiver);
                connectionReceiver = null;
            }
        } catch (Exception e) {
            PririRaLog.printStackTrace(e);
        }
    }

    /*
     * phone listener unregister
     */
    private void unregisterPhoneListener() {
        try {
            /*
            * perform unregister
            */
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                telephonyManager.unregisterTelephonyCallback(telephonyCallback);
            } else {
                // LISTEN_NONE stops the listener from getting further updates.
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
        } catch (Exception e) {
            PririRaLog.printStackTrace(e);
        }
    }

    /*
     * notify phone listener or connect receiver state using event code
     */
    @SuppressWarnings("unused")
    private void dispatchEvent(int eventCode, String exceptionMessage, TVServiceData... serviceDataArray) {
        // Negative codes are dropped without sending anything.
        if (eventCode < 0) {
            return;
        }

        // Code 2 sends a termination message with no object and shows the alert only when both a
        // message and a listener exist.
        if (eventCode == 2) {
            sendMessageCode(2);
            if (exceptionMessage != null && listener != null) {
                listener.onAlertMessage(exceptionMessage);
            }
        } else {
            // Every other code sends the first service-data element, so callers must pass at least
            // one.
            sendMessage(eventCode, serviceDataArray[0]);
        }
    }

    /*
     * send message to the handler
     */
    private void sendMessage(int msgCode, Object object) {
        PririRaLog.i(tag, ResourceStrings.decode("") + handler);
        // Without a handler the message is dropped silently.
        if (handler == null) {
            return;
        }
        // Message.obtain takes a pooled Message with what set to msgCode and obj set to object.
        Message msg = Message.obtain(handler, msgCode, object);
        handler.sendMessage(msg);
    }

    @SuppressWarnings("SameParameterValue")
    private void sendMessageCode(int msgCode) {
        sendMessage(msgCode, null);
    }

    /*
     * pending before termination completed
     */
    private void flagPending() {
        // Marks a termination for finishPending to carry out later.
        isTerminatePending = true;
    }

    private void terminateNow() {
        terminateService();
    }

    private void releaseResources() {
        // Does the same release as terminateService but skips the handler notice and the executor
        // shutdown.
        if (socketConnection != null) {
            socketConnection.cancel();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            unregisterConnectionReceiver();
        } else {
            unregisterPhoneListener();
        }
    }

    private void finishPending() {
        // The flag is cleared before terminating, so repeated calls send feedback and terminate
        // only once per flagPending.
        if (isTerminatePending) {
            isTerminatePending = false;
            FeedbackUtil.sendFeedback(context, ResourceStrings.decode(""), null, payloadData);
            terminateService();
        }
    }

    /*
     * build prologue json string from header and body
     */
    private String buildPrologueJson(String header, String body) {
        // Builds a two-key object; any JSON error is logged and the method returns null.
        try {
            JSONObject data = new JSONObject();
            data.put(ResourceStrings.decode(""), header);
            data.put(ResourceStrings.decode(""), body);
            return data.toString();
        } catch (Exception e) {
            PririRaLog.printStackTrace(e);
        }
        return null;
    }

    /**
     * These static helpers give other classes access to private state and actions of a given
     * instance.
     */
    public static TelephonyManager getTelephonyManager(TVSocketInterface tvSocketInterface){
        return tvSocketInterface.telephonyManager;
    }

    public static TVListener getListener(TVSocketInterface tvSocketInterface){
        return tvSocketInterface.listener;
    }

    public static void finishPendingFor(TVSocketInterface tvSocketInterface){
        tvSocketInterface.finishPending();
    }

    public static void dispatchEventFor(TVSocketInterface tvSocketInterface, int eventCode, String exceptionMessage, TVServiceData[] serviceDataArray){
        tvSocketInterface.dispatchEvent(eventCode, exceptionMessage, serviceDataArray);
    }

    public static void flagPendingFor(TVSocketInterface tvSocketInterface){
        tvSocketInterface.flagPending();
    }

    public static void requestTerminateFor(TVSocketInterface tvSocketInterface){
        tvSocketInterface.terminateNow();
    }

    public static void releaseFor(TVSocketInterface tvSocketInterface){
        tvSocketInterface.releaseResources();
    }
}
