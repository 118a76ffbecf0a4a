/*
 * Keeps one TLS socket session per call-related service request and turns the server's byte stream
 * into handled messages for one of two service kinds. The caller passes a listener, a context and
 * a payload; the payload's host, port and identifiers are stored, and the rest of the session runs
 * on a worker from MultiExecutor. That worker loads settings, connects with retries and then loops
 * in connect. The loop sends connect, reconnect or disconnect requests according to status, reads
 * chunks and rebuilds 9-byte-header packets across chunks. Each finished packet is checked against
 * pendingPacketIds and sent to the listener on the main thread. Read timeouts drive keepalives or
 * teardown, depending on the phone's call state.
 */
package com.pririra.service.visualars.socket;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.pririra.launcher.LauncherPririRa;
import com.pririra.launcher.LauncherServiceListener;
import com.pririra.launcher.data.LauncherLocalData;
import com.pririra.launcher.data.LauncherServiceConfigData;
import com.pririra.service.visualars.textview.TVData;
import com.pririra.service.visualars.textview.TVDataBuilder;
import com.pririra.service.visualars.textview.TVPacketData;
import com.pririra.service.visualars.textview.TVPayloadData;
import com.pririra.service.visualars.textview.TVServiceData;
import com.pririra.service.visualars.textview.TVViewerConfig;
import com.pririra.service.visualars.webview.WVData;
import com.pririra.service.visualars.webview.WVDataBuilder;
import com.pririra.service.visualars.webview.WVPacketData;
import com.pririra.service.visualars.webview.WVPayloadData;
import com.pririra.service.visualars.webview.WVServiceData;
import com.pririra.util.PririRaLog;
import com.pririra.util.CheckValidUtil;
import com.pririra.util.DeviceUtil;
import com.pririra.util.FeedbackUtil;
import com.pririra.util.MultiExecutor;
import com.pririra.util.ResourceUtil;
import com.pririra.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import app.callflow.ResourceStrings;

/**
 * Instances are stateful and meant for one session: status, connectAttempt, the packet queues and
 * the builders are shared between the worker thread, which runs connect and everything it calls,
 * and callers of cancel and terminateService.
 */
public class MultiSocketConnection {
    private OnSocketMultiListener listener;
    private OutputStream outputStream;
    /**
     * True while a received chunk is being parsed and handled; connect skips its next read for as
     * long as this is set.
     */
    private boolean processing;
    private int port;
    /**
     * Session state machine: READY after initialize, RECONNECT after a reopened socket, CONNECTED
     * after an accepted connect response, PREDISCONNECT while tearing down, DISCONNECTED to end
     * the loop, CONNECTIONERROR after a failed open.
     */
    private SocketClientStatus status;
    private InputStream inputStream;
    private String rxMdn;
    private String userMdn;
    private String host;
    private int soTimeout;
    /**
     * Limit on read timeouts tolerated while still waiting for the server's connect answer during
     * a call; it comes from launcher service config.
     */
    private int connectRetryCount;
    private boolean cancelled = false;
    /**
     * Shared by the initial retry loop, reconnectSocket, openConnection and the timeout handler,
     * and reset to zero on each accepted connect response.
     */
    private int connectAttempt = 0;
    /**
     * Keepalives sent without an accepted answer; sendKeepalive compares it with keepaliveCount to
     * decide when to reconnect.
     */
    private int missedKeepalives = 0;
    private int keepaliveCount;
    /**
     * Maximum connection attempts per retry loop; openConnection refuses to try once
     * connectAttempt reaches it.
     */
    private int networkRetryLimit;
    /**
     * Pause in milliseconds between connection attempts, used by connect and before each reopen in
     * openConnection.
     */
    private int networkConnectInterval;
    /**
     * Holds received packets in arrival order; the last element may be incomplete (short header or
     * short body) and is completed by the next chunk.
     */
    private Vector<WVPacketData> wvPacketQueue = null;
    private Vector<TVPacketData> tvPacketQueue = null;
    /**
     * Packet ids of requests sent with setPacketId true; a server answer is accepted only if its
     * id is found here, and each id is removed when matched.
     */
    private Vector<String>       pendingPacketIds = null;
    private static final int READ_BUFFER_SIZE = 1024;
    private static final int DEFAULT_PORT = 33100;
    private Socket socket = null;
    /**
     * Cached after the first successful setup so later reconnects reuse the same key and trust
     * managers instead of reloading the keystore.
     */
    private SSLContext sslContext = null;
    private WVDataBuilder wvDataBuilder = null;
    private TVDataBuilder tvDataBuilder = null;
    private TVViewerConfig tvViewerConfig = null;
    private Context context = null;
    private String appName = null;
    private String resourceText = null;

    /**
     * Set by terminateService so the worker loop sends exactly one disconnect request at its next
     * pass, then cleared.
     */
    private boolean disconnectPending;

    /**
     * Stored only when the payload has a non-blank value, and attached by sendPacket to the first
     * connect request.
     */
    private String traceId = null;
    private String pushTime = null;
    private TVPayloadData tvPayloadData = null;
    private WVPayloadData wvPayloadData = null;
    private String serviceType = null;
    private String version = null;

    /**
     * Message kind passed to listener.socketSendMsg; posted lambdas read this field when the main
     * thread runs them, not when they are posted.
     */
    private int messageType = -1;

    private static final String ENCODED_CONST_PRIMARY = ResourceStrings.decode("");
    private static final String ENCODED_CONST_SECONDARY = ResourceStrings.decode("");
    private static final String ENCODED_CONST_TERTIARY = ResourceStrings.decode("");
    private static final String ENCODED_CONST_QUATERNARY = ResourceStrings.decode("");

    public void setOnSocketConnectionListener(OnSocketMultiListener listener, Context ctx, Object payloadData, String serviceType) {

        // With no context nothing can be set up, so the caller is told at once, on the main
        // thread, that the session ended.
        if (ctx == null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.socketDisconnect());
            return;
        }

        this.context = ctx;
        this.listener = listener;

        // Both service branches copy the same fields from their own payload type; the cast depends
        // on serviceType matching the payload object the caller passed.
        if (ResourceStrings.decode("").equalsIgnoreCase(serviceType)) {

            wvPayloadData = (WVPayloadData) payloadData;
            try {
                // Integer.parseInt throws on a null or non-numeric port, so any such value falls
                // back to DEFAULT_PORT 33100.
                port = Integer.parseInt(wvPayloadData.getPort());
            }catch (Exception e) {
                port = DEFAULT_PORT;
            }
            host = wvPayloadData.getHost();
            rxMdn = wvPayloadData.getRxMdn();
            userMdn = wvPayloadData.getUserMdn();
            version = wvPayloadData.getVersion();

            this.serviceType = serviceType;
            if(!StringUtil.isBlank(wvPayloadData.getTraceID())) {
                traceId = wvPayloadData.getTraceID();
            }
            if(!StringUtil.isBlank(wvPayloadData.getPushTime())) {
                pushTime = wvPayloadData.getPushTime();
            }

        } else if (ResourceStrings.decode("").equalsIgnoreCase(serviceType)) {

            // Same field copy as the other branch, for the second payload type, which also
            // supplies the version passed to TVDataBuilder.
            tvPayloadData = (TVPayloadData) payloadData;
            try {
                port = Integer.parseInt(tvPayloadData.getPort());
            }catch (Exception e) {
                port = DEFAULT_PORT;
            }
            host = tvPayloadData.getHost();
            rxMdn = tvPayloadData.getRxMdn();
            userMdn = tvPayloadData.getUserMdn();
            version = tvPayloadData.getVersion();
            this.serviceType = serviceType;

            if(!StringUtil.isBlank(tvPayloadData.getTraceID())) {
                traceId = tvPayloadData.getTraceID();
            }
            if(!StringUtil.isBlank(tvPayloadData.getPushTime())) {
                pushTime = tvPayloadData.getPushTime();
            }
        }

        try {

            // A terminated executor cannot take new tasks, so it is re-initialised before the
            // session task is submitted.
            MultiExecutor multiExecutor = MultiExecutor.getInstance();
            if (multiExecutor != null && multiExecutor.getExecutorService().isTerminated()) {
                multiExecutor.init();
            }

            if (multiExecutor != null) {
                multiExecutor.getExecutorService().execute(() -> {

                    // Everything from here runs on the worker thread: initialize sets status to
                    // READY, and connect blocks until the session loop ends.
                    initialize();
                    PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode("") + status.name());

                    connect();

                    // Once connect returns, the session is over whatever the cause, so the
                    // telephony-side listener is told before the streams are closed.
                    new Handler(Looper.getMainLooper()).post(() -> this.listener.socketDisconnectTelephony());

                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }

                        if (outputStream != null) {
                            outputStream.close();
                        }

                        if (socket != null) {
                            socket.close();
                        }

                        // Fields are nulled after closing so that a later terminateService sees no
                        // socket and does nothing.
                        inputStream = null;
                        outputStream = null;
                        socket = null;
                        status = SocketClientStatus.DISCONNECTED;

                        // This comparison uses the lambda-captured serviceType parameter: one
                        // service kind ends with message type 3, the other with 2, matching the
                        // values used elsewhere for each kind.
                        if (ResourceStrings.decode("").equalsIgnoreCase(serviceType)) {
                            messageType = 3;
                        } else if (ResourceStrings.decode("").equalsIgnoreCase(serviceType)) {
                            messageType = 2;
                        }
                        if (this.serviceType != null) {


                            new Handler(Looper.getMainLooper()).post(() -> this.listener.socketSendMsg(messageType, null, null));
                        }


                    } catch (IOException e) {
                        PririRaLog.printStackTrace(e);

                    } catch (Exception e) {
                        PririRaLog.printStackTrace(e);
                    }

                    PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));

                    // Final callback of the session, posted after cleanup so the listener sees the
                    // teardown notice first.
                    new Handler(Looper.getMainLooper()).post(() -> this.listener.socketDisconnect());

                });
            }
        }catch(Exception e){

            // A failure while scheduling the worker is reported through feedback with the payload
            // of the active service, then the shared executor is shut down.
            if (ResourceStrings.decode("").equalsIgnoreCase(this.serviceType)) {
                FeedbackUtil.sendFeedback(context, ResourceStrings.decode(""), ResourceStrings.decode("") + e.getMessage(), wvPayloadData);
            } else {
                FeedbackUtil.sendFeedback(context, ResourceStrings.decode(""), ResourceStrings.decode("") + e.getMessage(), tvPayloadData);
            }

            PririRaLog.e(ResourceStrings.decode(""),e.getMessage());

            MultiExecutor.getInstance().executorServiceShutDown();
        }

    }

    /**
     * 접속 시도(재시도 횟수까지) 그리고 메시지 수신
     */
    public void connect() {
        // Connects only when initialize has left status READY. It then sends requests and reads
        // until status becomes DISCONNECTED, stops on CONNECTIONERROR, cancel or executor
        // shutdown, and returns when the socket is not connected.
        if (status == SocketClientStatus.READY) {
            connectAttempt = 0;
            // Initial connection retries: each pass tries openConnection, then sleeps
            // networkConnectInterval before the next; e.g. a limit of 3 and interval 2000 gives up
            // after about 6 seconds.
            while (connectAttempt < networkRetryLimit) {
                if (openConnection(false)) {
                    // A failed attempt leaves status at CONNECTIONERROR, so success must put it
                    // back to READY for the session loop to send the connect request.
                    status = SocketClientStatus.READY;
                    break;
                }
                if (cancelled == true) {
                    break;
                }
                if (MultiExecutor.getInstance().getExecutorService().isShutdown()) {
                    break;
                }

                try {
                    Thread.sleep(networkConnectInterval);
                } catch (Exception e) {
                    PririRaLog.printStackTrace(e);

                    if (ResourceStrings.decode("").equalsIgnoreCase(serviceType)) {
                        FeedbackUtil.sendFeedback(context, ResourceStrings.decode(""), ResourceStrings.decode("") + e.getMessage(), wvPayloadData);
                    } else {
                        FeedbackUtil.sendFeedback(context, ResourceStrings.decode(""), ResourceStrings.decode("") + e.getMessage(), tvPayloadData);
                    }
                }
                connectAttempt++;
            }
            PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode("") + connectAttempt);
            // All attempts used up: feedback is sent and the listener gets the network-error text
            // loaded in initialize.
            if (connectAttempt == networkRetryLimit) {

                // 접속시도 실패 시 네트워크 오류 알림
                if (ResourceStrings.decode("").equalsIgnoreCase(serviceType)) {

                    FeedbackUtil.sendFeedback(context, ResourceStrings.decode(""), null, wvPayloadData);
                    notifySendMessage(resourceText);
                } else {

                    FeedbackUtil.sendFeedback(context, ResourceStrings.decode(""), null, tvPayloadData);
                    notifySendMessage(resourceText);
                }
            }
        }

        while (status != SocketClientStatus.DISCONNECTED) {
            if (status == SocketClientStatus.CONNECTIONERROR) return;
            if (cancelled == true) { break; }
            // Executor shutdown ends the loop without setting DISCONNECTED.
            if (MultiExecutor.getInstance().getExecutorService().isShutdown()) return;

            int readByteCount = 0;
            SocketSendOperationCode operationCode = SocketSendOperationCode.NONE;

            try {

                if (!socket.isConnected()) return;

                // Requests are sent at the top of each pass based on status, so a status change
                // made deeper in the loop (after a reconnect, or a timeout while still READY)
                // causes the matching request to be sent again next pass.
                if (status == SocketClientStatus.READY) {
                    if (serviceType.equals(ResourceStrings.decode("")))
                        operationCode = SocketSendOperationCode.WVCONNECT;
                    else
                        operationCode = SocketSendOperationCode.CONNECT;

                    sendOperation(operationCode);
                }

                if (status == SocketClientStatus.RECONNECT) {
                    if (serviceType.equals(ResourceStrings.decode("")))
                        operationCode = SocketSendOperationCode.WVRECONNECT;
                    else
                        operationCode = SocketSendOperationCode.RECONNECT;
                    sendOperation(operationCode);
                }

                // terminateService only marks PREDISCONNECT and disconnectPending; the actual
                // disconnect request is written here on the worker thread, once, after which the
                // flag is cleared.
                if (status == SocketClientStatus.PREDISCONNECT && disconnectPending == true) {
                    if (serviceType.equals(ResourceStrings.decode("")))
                        operationCode = SocketSendOperationCode.WVDISCONNECT;
                    else
                        operationCode = SocketSendOperationCode.DISCONNECT;
                    sendOperation(operationCode);

                    disconnectPending = false;
                }

                // Inner read loop: runs until readByteCount becomes -1. Each chunk is copied to an
                // exact-length array because the parsers treat the array length as the amount of
                // data received.
                final byte[] readBuffer = new byte[READ_BUFFER_SIZE];
                readByteCount = inputStream.read(readBuffer, 0, readBuffer.length);
                while (readByteCount != -1) {
                    if (readByteCount > 0) {
                        PririRaLog.i(ResourceStrings.decode(""), ResourceStrings.decode("") + readByteCount);
                        byte[] receivedPackets = new byte[readByteCount];
                        System.arraycopy(readBuffer, 0, receivedPackets, 0, readByteCount);

                        if (serviceType.equals(ResourceStrings.decode("")))
                            processWvBytes(receivedPackets);
                        else if (serviceType.equals(ResourceStrings.decode("")))
                            processTvBytes(receivedPackets);
                    }

                    // Reads continue only while the socket is open and the session is not
                    // DISCONNECTED; a read of -1 from a live session triggers reconnectSocket, and
                    // the -1 still ends the inner loop so the outer loop can send the reconnect
                    // request.
                    if (!socket.isInputShutdown() && !socket.isClosed()) {
                        if (status != SocketClientStatus.DISCONNECTED) {
                            if (processing == false) {
                                PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));
                                readByteCount = inputStream.read(readBuffer, 0, readBuffer.length);
                                if (readByteCount == -1 && status != SocketClientStatus.DISCONNECTED) {
                                    PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));
                                    reconnectSocket();
                                }
                            } else {
                                // With processing still set, no read is done; the 0 keeps the
                                // inner loop going so the check runs again.
                                readByteCount = 0;
                            }
                        } else {

                            PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));
                            readByteCount = -1;
                        }
                    } else {
                        PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode("") + status.name());
                        if (status != SocketClientStatus.DISCONNECTED) {
                            PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));
                            // The socket is closed or its input shut down while the session is
                            // live: reopen it, and set 0 so the inner loop keeps reading from the
                            // new stream.
                            reconnectSocket();
                            readByteCount = 0;
                        } else {
                            PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));
                            readByteCount = -1;
                        }
                    }
                    PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode("") + readByteCount + ResourceStrings.decode("") + status.name());
                }

                // The inner loop ended during teardown, so the session is finished and the outer
                // loop stops.
                if (status == SocketClientStatus.PREDISCONNECT)
                    status = SocketClientStatus.DISCONNECTED;

            } catch (SocketTimeoutException e) {

                PririRaLog.i(ResourceStrings.decode(""), ResourceStrings.decode("") + status.name());

                PririRaLog.printStackTrace(e);

                // The telephony manager for the user's number is preferred; the default system
                // service is used when none is found.
                TelephonyManager telephonyManager = DeviceUtil.getSimManager(context, userMdn);
                if (telephonyManager == null) {
                    telephonyManager = (TelephonyManager) context.getSystemService(ResourceStrings.decode(""));
                }


                // During an active call (off-hook) the session stays open. Before the server has
                // accepted the connect request (READY or RECONNECT), each timeout uses one retry
                // up to connectRetryCount, and the connect request is sent again on the next pass.
                // When the session is connected, a keepalive is sent instead.
                if (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK) {
                    //전화를 받거나 전화를 거는 상태인 경우
                    // 연결유지
                    if(status == SocketClientStatus.READY || status == SocketClientStatus.RECONNECT ) { // connectRetryCount까지 재시도
                        // Example: connectRetryCount 3 allows three timeouts while waiting; the
                        // fourth sends feedback and ends the session.
                        if(connectAttempt < connectRetryCount) {
                            connectAttempt += 1;
                        } else {

                            if (serviceType.equals(ResourceStrings.decode("")))
                                FeedbackUtil.sendFeedback(context, ResourceStrings.decode(""), null, wvPayloadData);
                            else
                                FeedbackUtil.sendFeedback(context, ResourceStrings.decode(""), null, tvPayloadData);

                            status = SocketClientStatus.DISCONNECTED;
                        }
                    } else if(status == SocketClientStatus.PREDISCONNECT || status == SocketClientStatus.DISCONNECTED) {
                        status = SocketClientStatus.DISCONNECTED;
                    } else {
                        sendKeepalive();
                    }
                } else {

                    PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));
                    //전화를 거는 상태가 아닌 경우
                    //disconnect your socket
                    if (status != SocketClientStatus.PREDISCONNECT) {
                        new Handler(Looper.getMainLooper()).post(() -> listener.socketDisconnectTelephony());

                        status = SocketClientStatus.PREDISCONNECT;

                        // disconnect 전송
                        if (serviceType.equals(ResourceStrings.decode("")))
                            sendOperation(SocketSendOperationCode.WVDISCONNECT);
                        else
                            sendOperation(SocketSendOperationCode.DISCONNECT);
                    }

                }

            } catch (IOException e) {

                PririRaLog.i(ResourceStrings.decode(""), ResourceStrings.decode(""));
                PririRaLog.printStackTrace(e);

                // Stream errors while the session should stay up lead to a reopen; during teardown
                // they end the session.
                if (status != SocketClientStatus.PREDISCONNECT && status != SocketClientStatus.DISCONNECTED) {
                    reconnectSocket();
                } else {
                    status = SocketClientStatus.DISCONNECTED;
                }
            } catch (Exception e) {
                PririRaLog.i(ResourceStrings.decode(""), ResourceStrings.decode(""));
                PririRaLog.printStackTrace(e);

                // Other errors, such as a failed parse, keep the loop running unless teardown was
                // in progress.
                if (status == SocketClientStatus.PREDISCONNECT) {
                    status = SocketClientStatus.DISCONNECTED;
                }
            }
        }

        return;
    }

    /**
     * Only sets a flag read by the loops in connect; a read already blocking continues until data
     * arrives or soTimeout expires.
     */
    public void cancel() {
        cancelled = true;
    }

    /**
     * Resets per-session state, then loads timing and retry settings from launcher config and the
     * two text resources. It sets status to READY and builds the request builder for the active
     * service kind, and must run before connect.
     */
    private void initialize() {
        int identifier = 0;
        int resourceTag = 0;

        tvViewerConfig = new TVViewerConfig();
        processing = false;

        // Only the queue for the active service kind is created or emptied; the other stays as it
        // was.
        if(serviceType.equals(ResourceStrings.decode(""))) {

            if(wvPacketQueue == null) {
                wvPacketQueue = new Vector<WVPacketData>();
            } else {
                wvPacketQueue.clear();
            }
        } else {

            if(tvPacketQueue == null) {
                tvPacketQueue = new Vector<TVPacketData>();
            } else {
                tvPacketQueue.clear();
            }
        }

        if(pendingPacketIds == null) {
            pendingPacketIds = new Vector<String>();
        } else {
            pendingPacketIds.clear();
        }

        LauncherLocalData launcherLocal = LauncherLocalData.getInstance();
        launcherLocal.init(context);
        boolean isExists = launcherLocal.exists();
        // Without stored launcher data this returns before the settings, resources, status and
        // data builders are set.
        if(!isExists) {
            PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode("") + status.name());
            return;
        }

        LauncherServiceConfigData launcherServiceConfig = LauncherServiceConfigData.getInstance();
        launcherServiceConfig.init(context);
        // Settings read here: keepaliveCount limits unanswered keepalives, soTimeout is the read
        // timeout and keepalive period, and the last three bound connection retries and their
        // spacing.
        keepaliveCount = launcherServiceConfig.getVVKeepaliveCount();
        soTimeout = launcherServiceConfig.getVVWakeupDelay();
        connectRetryCount = launcherServiceConfig.getVVConnectRetryCount();
        networkRetryLimit = launcherServiceConfig.getVVNetworkConnectRetryCount();
        networkConnectInterval = launcherServiceConfig.getVVNetworkConnectInterval();

        if (context != null) {
            identifier = ResourceUtil.getIdentifier(context, ResourceStrings.decode(""), ResourceStrings.decode(""));
            resourceTag = ResourceUtil.getIdentifier(context, ResourceStrings.decode(""), ResourceStrings.decode(""));

            appName = context.getResources().getString(identifier);
            // resourceText is the message passed to the listener when connecting or reconnecting
            // runs out of attempts.
            resourceText = context.getResources().getString(resourceTag);
        }

        status = SocketClientStatus.READY;
        if (serviceType.equals(ResourceStrings.decode(""))) {
            wvDataBuilder = new WVDataBuilder(context, launcherLocal, rxMdn);
        }
        else {
            tvDataBuilder = new TVDataBuilder(context, launcherLocal, rxMdn, version);
        }

        PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode("") + status.name());
    }

    /**
     * Builds a TLS socket factory from a bundled keystore whose password is stored encrypted in a
     * raw resource. Returns the cached context's factory when one exists, and null on any failure.
     */
    private SSLSocketFactory createSslSocketFactory() {

        try {

            if (sslContext != null) {
                return sslContext.getSocketFactory();
            }

            String decString = null;

            try {

                int encryptedFileId = ResourceUtil.getIdentifier(context, ResourceStrings.decode(""), ResourceStrings.decode(""));
                InputStream encryptedFile = context.getResources().openRawResource(encryptedFileId);
                // A single read of at most 32 bytes from the encrypted resource is taken as the
                // whole Base64 text; an empty read gives null.
                byte[] buffer = new byte[32];
                // The key is a fixed 16-byte array: the decoded string's UTF-8 bytes are copied
                // in, truncated at 16 bytes or left zero-filled past their end, and the same 16
                // bytes also serve as the IV.
                byte[] key = new byte[16];
                int size = encryptedFile.read(buffer);
                if (size <= 0) {
                    return null;
                }

                Cipher cipher = Cipher.getInstance(ResourceStrings.decode(""));

                byte[] encrypted = Base64.decode(buffer, Base64.DEFAULT);
                byte[] input = ResourceStrings.decode("").getBytes(StandardCharsets.UTF_8);
                System.arraycopy(input, 0, key, 0, input.length <= 16 ? input.length : 16);
                SecretKeySpec keySpec = new SecretKeySpec(key, ResourceStrings.decode(""));
                IvParameterSpec ivSpec = new IvParameterSpec(key);
                cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);

                byte[] decrypted = cipher.doFinal(encrypted);

                decString = new String(decrypted, StandardCharsets.UTF_8);

            } catch (Exception e) {
                PririRaLog.printStackTrace(e);
                return null;
            }

            // The decrypted text is the keystore password; a blank result means the keystore
            // cannot be opened, so no factory is made.
            if (StringUtil.isBlank(decString)) {
                return null;
            }
            KeyStore truststore = KeyStore.getInstance(ResourceStrings.decode(""));

            int resourceId = ResourceUtil.getIdentifier(context, ResourceStrings.decode(""), ResourceStrings.decode(""));

            // The same keystore is loaded once and used both for client keys and as the trust
            // store for the server certificate.
            truststore.load(context.getResources().openRawResource(resourceId), decString.toCharArray());;

            // Managers creation for KeyStore
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(truststore, decString.toCharArray());

            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(truststore);

            // SSL context creation
            sslContext = SSLContext.getInstance(ResourceStrings.decode(""));

            TrustManager[] trustManagers = tmf.getTrustManagers();
            sslContext.init(kmf.getKeyManagers(), trustManagers, null); //최종적으로 SSL context 사용
            return sslContext.getSocketFactory();

        } catch(Exception e) {
            // Clearing the cache after a failure makes the next call redo the whole setup.
            sslContext = null;
            PririRaLog.i(ResourceStrings.decode(""), ResourceStrings.decode(""));
            PririRaLog.printStackTrace(e);
            return null;
        }
    }

    /**
     * Returns a connected socket, or null on any failure so callers test for null rather than
     * catching exceptions. The plain branch opens with default timeouts; the TLS branch connects
     * and handshakes under 5-second limits.
     */
    private Socket createSocket(boolean secure, String host, int port) {

        try {
            if (!secure) {
                return new Socket(host, port);
            } else {

                PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));
                SSLSocketFactory socketFactory = createSslSocketFactory();

                if (socketFactory == null) {
                    PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));
                    return null;
                }

                SSLSocket socket = (SSLSocket) socketFactory.createSocket();
                socket.connect(new InetSocketAddress(host, port), 5 * 1000);
                // This 5-second read timeout covers the handshake only; openConnection replaces it
                // with soTimeout once the socket is returned.
                socket.setSoTimeout(5 * 1000);
                // Calling the handshake here makes certificate or protocol failures show up as an
                // IOException inside this method instead of on the first read or write.
                socket.startHandshake();
                return socket;
            }
        } catch (UnknownHostException e) {
            PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));
            PririRaLog.printStackTrace(e);

            return null;
        } catch (IOException e) {
            PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));
            PririRaLog.printStackTrace(e);

            return null;
        } catch (Exception e) {
            PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));
            PririRaLog.printStackTrace(e);

            return null;
        }

    }

    /**
     * Opens one TLS connection and its streams. With reconnecting true it first drops the old
     * socket, partial packets and keepalive count. Returns true only with both streams in place;
     * failures set CONNECTIONERROR.
     */
    private boolean openConnection(boolean reconnecting) {
        PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode("") + reconnecting + ResourceStrings.decode("") + connectAttempt);

        // Guard shared by all retry loops: once the attempt count reaches the limit, no further
        // socket is opened.
        if (connectAttempt >= networkRetryLimit) {
            status = SocketClientStatus.CONNECTIONERROR;
            return false;
        }
        PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode("") + host + ResourceStrings.decode("") + port);
        try {

            if (reconnecting == true) {
                // Fragments from the old stream cannot be continued on a new one, so the partial
                // packet queue and the missed keepalive count start fresh.
                missedKeepalives = 0;
                if(serviceType.equals(ResourceStrings.decode(""))) {
                    if(wvPacketQueue != null) {
                        wvPacketQueue.clear();
                    }
                } else {
                    if(tvPacketQueue != null) {
                        tvPacketQueue.clear();
                    }
                }

                if (inputStream != null) {
                    inputStream.close();
                    inputStream = null;
                }

                if (outputStream != null) {
                    outputStream.close();
                    outputStream = null;
                }

                if (socket != null) {
                    socket.close();
                    socket = null;
                }

                // Waits before reopening so repeated reconnects are spaced by
                // networkConnectInterval; an interrupted wait reports feedback and counts as a
                // failed attempt.
                try {
                    Thread.sleep(networkConnectInterval);
                }catch (Exception e) {
                    PririRaLog.printStackTrace(e);
                    if (ResourceStrings.decode("").equalsIgnoreCase(serviceType)) {
                        FeedbackUtil.sendFeedback(context, ResourceStrings.decode(""), ResourceStrings.decode("") + e.getMessage(), wvPayloadData);
                    } else {
                        FeedbackUtil.sendFeedback(context, ResourceStrings.decode(""), ResourceStrings.decode("") + e.getMessage(), tvPayloadData);
                    }
                    return false;
                }

            }

            // Always uses the TLS path of createSocket.
            socket = createSocket(true, host, port);

            if (socket == null) {
                status = SocketClientStatus.CONNECTIONERROR;
                return false;
            }

            PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode("") + socket.isConnected());
            if (socket.isConnected()) {
                // The configured read timeout drives the keepalive and call-state checks in
                // connect, and TCP_NODELAY sends small request packets without delay.
                socket.setSoTimeout(soTimeout);

                socket.setTcpNoDelay(true);

                inputStream = socket.getInputStream();
                outputStream = socket.getOutputStream();

                /**********************************************
                 * 소켓 연결상태 널 체크
                 **********************************************/


                if( inputStream == null || outputStream == null){

                    if(socket != null){//소켓 닫아준다.
                        socket.close();
                        socket = null;
                    }
                    return false;
                }


                return true;
            }

            inputStream = null;
            outputStream = null;
            // A socket that exists but is not connected counts as a failed attempt.
            connectAttempt += 1;
            status = SocketClientStatus.CONNECTIONERROR;
            return false;

        } catch (IOException e) {
            PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));
            PririRaLog.printStackTrace(e);
            connectAttempt += 1;
            status = SocketClientStatus.CONNECTIONERROR;

        } catch (Exception e) {
            PririRaLog.printStackTrace(e);
        }

        return false;
    }

    /**
     * Rebuilds packets from a chunk. A packet is a 9-byte header, which gives the body length,
     * then the body, and chunks may split packets anywhere. The queue's last packet is first
     * completed from the chunk's start, then whole or partial packets are appended. Example: an
     * empty queue and a 20-byte chunk whose header gives length 5 yields one packet (bytes 0 to
     * 13) and a 6-byte partial header.
     */
    private void parseWvPackets(byte[] receivedPackets) {

        if(receivedPackets == null) {
            PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));
            return;
        }

        int receivedPacketLength = receivedPackets.length;
        int receivedPacketIndex = wvPacketQueue.size() - 1;    // 마지막으로 받은 packet의 index
        int nextPos = 0;

        PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode("") + new String(receivedPackets));

        // queue의 마지막 packet이 미완성이면 받은 데이터로 이어서 채운다
        if(!wvPacketQueue.isEmpty()) {

            WVPacketData previousPacket = wvPacketQueue.get(receivedPacketIndex);   // previousPacket : 이후로는 마지막에 들어온 packet이라고 보면 되겠당

            // Continuing the example: the stored 6 header bytes need 3 more, so copyLength is 3;
            // the next chunk's first 3 bytes finish the header and its body starts at offset 3.
            if (previousPacket.getHeaderLength() < 9) {

                byte[] previousHeader = previousPacket.getHeader();
                int copyLength = 9 - previousHeader.length;      // header가 9 byte인데 9 - previousHeader.length를 하면 몇개가 적은지 알겠찌
                // header를 완성할 수 있으면 마지막 packet만 교체
                if (receivedPacketLength >= copyLength) {

                    byte[] head = new byte[9];

                    System.arraycopy(previousHeader, 0, head, 0, previousHeader.length);
                    System.arraycopy(receivedPackets, 0, head, previousHeader.length, copyLength);

                    WVPacketData newPacket = new WVPacketData();
                    newPacket.setHeader(head);
                    int bodyLength = newPacket.getBodyLength();
                    int bodyDataLength = receivedPacketLength - copyLength;
                    // The body is cut to what this chunk holds; a short body leaves a positive
                    // remainder, which the next chunk fills through the branch below.
                    bodyLength = bodyLength > bodyDataLength ? bodyDataLength : bodyLength;
                    byte[] body = new byte[bodyLength];
                    System.arraycopy(receivedPackets, copyLength, body, 0, body.length);
                    newPacket.setBody(body);
                    nextPos = copyLength + body.length;

                    wvPacketQueue.remove(receivedPacketIndex);              //마지막 패킷을 지우고 new packet add
                    wvPacketQueue.addElement(newPacket);

                } else {    // received data좀 copy

                    // Chunk too short to finish the header: every byte goes into a longer partial
                    // header, and nothing is left for the loop below.
                    byte[] head = new byte[previousHeader.length + receivedPacketLength];

                    System.arraycopy(previousHeader, 0, head, 0, previousHeader.length);
                    System.arraycopy(receivedPackets, 0, head, previousHeader.length, receivedPacketLength);

                    WVPacketData newPacket = new WVPacketData();
                    newPacket.setHeader(head);
                    wvPacketQueue.remove(receivedPacketIndex);
                    wvPacketQueue.addElement(newPacket);
                    nextPos = receivedPacketLength;
                }

            } else if (previousPacket.getReminderLength() > 0) {

                // The body is extended by the smaller of the bytes still owed and the chunk
                // length; e.g. 10 bytes owed from a 4-byte chunk takes all 4 and still owes 6.
                byte[] previousBody = previousPacket.getBody();
                int bodyLength = previousPacket.getReminderLength();
                int remainLength = bodyLength > receivedPacketLength ? receivedPacketLength : bodyLength;

                byte[] body = new byte[previousBody.length + remainLength];
                System.arraycopy(previousBody, 0, body, 0, previousBody.length);
                System.arraycopy(receivedPackets, 0, body, previousBody.length, remainLength);

                WVPacketData newPacket = new WVPacketData();
                newPacket.setHeader(previousPacket.getHeader());
                newPacket.setBody(body);
                wvPacketQueue.remove(receivedPacketIndex);
                wvPacketQueue.addElement(newPacket);
                nextPos = remainLength;
            }
        }


        WVPacketData lastPacket = null;

        while (nextPos < receivedPacketLength) {

            lastPacket = new WVPacketData();

            // Fewer than 9 bytes left cannot form a header, so they are kept as a partial header
            // for the next chunk and parsing stops.
            if((receivedPacketLength - nextPos) < 9) {   // 남아 있는 data가 header length 보다 작으면...

                byte[] payload = new byte[(receivedPacketLength - nextPos)]; // 남아 있는 data 복사
                System.arraycopy(receivedPackets, nextPos, payload, 0, payload.length);
                lastPacket.setHeader(payload);
                wvPacketQueue.addElement(lastPacket);                       // header 일부만 가진 packet 추가
                lastPacket = null;
                PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));

                return;
            }

            byte[] head = new byte[9];
            System.arraycopy(receivedPackets, nextPos, head, 0, head.length);

            nextPos += 9;
            lastPacket.setHeader(head);
            int bodyLength = lastPacket.getBodyLength();

            // Setting nextPos to endpos even when the body was cut moves it past the chunk end,
            // which ends the loop.
            int endpos = nextPos + bodyLength;
            if(endpos > receivedPacketLength) {
                bodyLength = receivedPacketLength - nextPos;
            }

            byte[] body = new byte[bodyLength];

            System.arraycopy(receivedPackets, nextPos, body, 0, body.length);
            lastPacket.setBody(body);
            wvPacketQueue.addElement(lastPacket);
            nextPos = endpos;

            lastPacket = null;
        }
    }

    /******************************************************************************
     *  service를 종료하기 위한 처리 메서드
     *******************************************************************************/
    public void terminateService() {
        // Starts a client-side teardown, and only from CONNECTED with an open socket. It tells the
        // listener the service ended and marks PREDISCONNECT with disconnectPending, leaving the
        // disconnect request to be written by the worker loop in connect.
        PririRaLog.i(ResourceStrings.decode(""), ResourceStrings.decode(""));
        if (socket == null) {
            return;
        }

        if (socket.isInputShutdown() || socket.isClosed())
            return;

        if (status != SocketClientStatus.CONNECTED)
            return;

        // One service kind ends with message type 3, the other with 2, the same values the worker
        // uses when the session closes.
        if (serviceType.equals(ResourceStrings.decode(""))) {
            messageType = 3;
        } else {
            messageType = 2;
        }

        // service disconnect
        if (serviceType != null) {

            new Handler(Looper.getMainLooper()).post(() -> listener.socketSendMsg(messageType, null, null));
        }

        status = SocketClientStatus.PREDISCONNECT;

        disconnectPending = true;

        new Handler(Looper.getMainLooper()).post(() -> listener.socketDisconnectTelephony());
    }

    /**
     * Same reassembly as parseWvPackets, for the second service kind's packet type and queue:
     * finish the last queued packet from the chunk's start, then split the rest into 9-byte
     * headers and bodies. Trailing bytes that cannot form a header are kept as a partial packet.
     */
    private void parseTvPackets(byte[] receivedPackets) {

        if(receivedPackets == null) {
            PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));
            return;
        }

        int receivedPacketLength = receivedPackets.length;
        int receivedPacketIndex = tvPacketQueue.size() - 1;
        int nextPos = 0;

        PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode("") + new String(receivedPackets));

        // queue에서 마지막 packet 가져오기
        if(!tvPacketQueue.isEmpty()) {

            TVPacketData previousPacket = tvPacketQueue.get(receivedPacketIndex);

            if (previousPacket.getHeaderLength() < 9) {

                byte[] previousHeader = previousPacket.getHeader();
                // copyLength is how many header bytes are still missing; e.g. 4 stored bytes need
                // 5 from this chunk.
                int copyLength = 9 - previousHeader.length;
                if (receivedPacketLength >= copyLength) {

                    byte[] head = new byte[9];
                    System.arraycopy(previousHeader, 0, head, 0, previousHeader.length);
                    System.arraycopy(receivedPackets, 0, head, previousHeader.length, copyLength);

                    TVPacketData newPacket = new TVPacketData();
                    newPacket.setHeader(head);
                    int bodyLength = newPacket.getBodyLength();
                    int bodyDataLength = receivedPacketLength - copyLength;
                    bodyLength = bodyLength > bodyDataLength ? bodyDataLength : bodyLength;
                    byte[] body = new byte[bodyLength];
                    System.arraycopy(receivedPackets, copyLength, body, 0, body.length);
                    newPacket.setBody(body);
                    nextPos = copyLength + body.length;

                    tvPacketQueue.remove(receivedPacketIndex);
                    tvPacketQueue.addElement(newPacket);

                } else {

                    byte[] head = new byte[previousHeader.length + receivedPacketLength];
                    System.arraycopy(previousHeader, 0, head, 0, previousHeader.length);
                    System.arraycopy(receivedPackets, 0, head, previousHeader.length, receivedPacketLength);

                    TVPacketData newPacket = new TVPacketData();
                    newPacket.setHeader(head);
                    tvPacketQueue.remove(receivedPacketIndex);
                    tvPacketQueue.addElement(newPacket);
                    nextPos = receivedPacketLength;
                }

            } else if (previousPacket.getReminderLength() > 0) {

                byte[] previousBody = previousPacket.getBody();
                int bodyLength = previousPacket.getReminderLength();
                // Takes at most the bytes still owed for the last body; any bytes after them start
                // new packets in the loop below.
                int remainLength = bodyLength > receivedPacketLength ? receivedPacketLength : bodyLength;

                byte[] body = new byte[previousBody.length + remainLength];
                System.arraycopy(previousBody, 0, body, 0, previousBody.length);
                System.arraycopy(receivedPackets, 0, body, previousBody.length, remainLength);

                TVPacketData newPacket = new TVPacketData();
                newPacket.setHeader(previousPacket.getHeader());
                newPacket.setBody(body);
                tvPacketQueue.remove(receivedPacketIndex);
                tvPacketQueue.addElement(newPacket);
                nextPos = remainLength;
            }
        }

        TVPacketData lastPacket = null;

        while (nextPos < receivedPacketLength) {

            lastPacket = new TVPacketData();

            // A tail shorter than a header is stored as a partial header and parsing of this chunk
            // ends.
            if((receivedPacketLength - nextPos) < 9) {

                byte[] payload = new byte[(receivedPacketLength - nextPos)];

                System.arraycopy(receivedPackets, nextPos, payload, 0, payload.length);
                lastPacket.setHeader(payload);
                tvPacketQueue.addElement(lastPacket);
                lastPacket = null;

                PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));

                return;
            }

                byte[] head = new byte[9];
                System.arraycopy(receivedPackets, nextPos, head, 0, head.length);

                nextPos += 9;
                lastPacket.setHeader(head);
                int bodyLength = lastPacket.getBodyLength();

                // If the body runs past the chunk, only the available bytes are stored, and endPos
                // beyond the chunk ends the loop.
                int endPos = nextPos + bodyLength;
                if(endPos > receivedPacketLength) {
                    bodyLength = receivedPacketLength - nextPos;
                }

                byte[] body = new byte[bodyLength];
                System.arraycopy(receivedPackets, nextPos, body, 0, body.length);
                lastPacket.setBody(body);
                tvPacketQueue.addElement(lastPacket);
                nextPos = endPos;

                lastPacket = null;
        }
    }

    /**
     * Accepts a server answer only if its packet id was recorded by sendPacket. The matching id is
     * removed, so a repeated answer with the same id is rejected. When equal ids were recorded,
     * each call removes only the first match.
     */
    private boolean consumePendingPacketId(String packetId) {
        if(StringUtil.isBlank(packetId)) {
            return false;
        }

        int size = pendingPacketIds.size();
        if(size == 0) {
            return false;
        }

        for(int i = 0; i < size; i++) {
            String pendPacketId = pendingPacketIds.get(i);
            if(packetId.equals(pendPacketId)) {
                pendingPacketIds.remove(i);
                PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));
                return true;
            }
        }
        return false;
    }

    /**
     * Dispatches one decoded message of the first service kind by operation code after checking
     * its service type and a version in 0 to 5. Answers to client requests must also match a
     * pending packet id. Connect answers additionally need a valid signing key before status
     * becomes CONNECTED.
     */
    private void handleWvData(WVData wvData) {

        SocketSendOperationCode operationCode = toOperationCode(wvData.getOperationCode());
        String service = wvData.getServiceType();
        String strVersion = wvData.getOperationVersion();
        String payloadVersion = wvData.getPacketType();

        // A version that does not parse gives -1 or lower here, so such messages are dropped as
        // well as those above 5.
        int version = StringUtil.getParseIntValue(strVersion);
        if (version <= -1) return;

        if (!service.equalsIgnoreCase(ResourceStrings.decode(""))) return;
        if (version > 5) return;

        String resultCode = wvData.getResultCode();

        switch (operationCode) {
            case WVCONNECT:
            case WVRECONNECT:
                // A connect answer without the expected result code ends the session, since status
                // DISCONNECTED stops the loop in connect.
                if (StringUtil.isBlank(resultCode) || !ResourceStrings.decode("").equalsIgnoreCase(resultCode)) {
                    PririRaLog.i(ResourceStrings.decode(""), ResourceStrings.decode(""));
                    status = SocketClientStatus.DISCONNECTED;
                    return;
                }

                if (!payloadVersion.equalsIgnoreCase(ResourceStrings.decode(""))) return;

                if (consumePendingPacketId(wvData.getPacketID()) == false) return;

                if (null != context) {
                    // The signing key check runs only when a context is present; a failed check
                    // sends feedback and ends the session.
                    if (!CheckValidUtil.getInstance().checkValidSigningKey(context, wvData.getSigningKey())) {

                        PririRaLog.i(ResourceStrings.decode(""), ResourceStrings.decode(""));
                        FeedbackUtil.sendFeedback(context, ResourceStrings.decode(""), null, wvPayloadData);

                        status = SocketClientStatus.DISCONNECTED;

                        return;
                    }
                }

                status = SocketClientStatus.CONNECTED;
                // Resetting the attempt count here lets later reconnects and timeouts start their
                // limits from zero.
                connectAttempt = 0;

                // A reconnect answer only restores CONNECTED; the launcher listener and feedback
                // are notified on the first connect only.
                if (operationCode == SocketSendOperationCode.WVRECONNECT) {

                    return;
                }

                LauncherPririRa launcherPririRa = LauncherPririRa.getInstance();
                LauncherServiceListener launcherServiceListener = launcherPririRa.getServiceListener();
                if (launcherServiceListener != null) {

                    launcherServiceListener.onService();
                }

                FeedbackUtil.sendFeedback(context, ResourceStrings.decode(""), null, wvPayloadData);

                PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode("") + wvData);


                break;

            case WVDISCONNECT:
                if (!payloadVersion.equalsIgnoreCase(ResourceStrings.decode(""))) return;
                if (consumePendingPacketId(wvData.getPacketID()) == false) return;
                // Only a disconnect answer with the expected result code ends the session; any
                // other code leaves status unchanged.
                if (ResourceStrings.decode("").equalsIgnoreCase(resultCode)) {
                    status = SocketClientStatus.DISCONNECTED;
                    return;
                }
                break;

            case WVKEEPALIVE:
                if (!payloadVersion.equalsIgnoreCase(ResourceStrings.decode(""))) return;
                if (consumePendingPacketId(wvData.getPacketID()) == false) return;
                // An accepted keepalive answer resets the unanswered count, so sendKeepalive does
                // not reach keepaliveCount and reconnect.
                if (ResourceStrings.decode("").equalsIgnoreCase(resultCode)) {
                    missedKeepalives = 0;
                    return;
                }
                break;

            case WVSEND:      {
                _fssend(wvData, operationCode);
            }
            break;

            // Server-side end of the call: the listener gets message type 3 and the request is
            // acknowledged using the server's own packet and trace ids. With setPacketId false, no
            // pending id is recorded for it. PREDISCONNECT then makes the read loop end the
            // session.
            case WVCALLEND:
                if (!payloadVersion.equalsIgnoreCase(ResourceStrings.decode(""))) return;

                messageType = 3;
                new Handler(Looper.getMainLooper()).post(() -> listener.socketSendMsg(messageType, null, null));

                wvDataBuilder.setPacketID(wvData.getPacketID());
                wvDataBuilder.setTraceID(wvData.getTraceID());
                sendOperationWithFlag(operationCode, false);

                status = SocketClientStatus.PREDISCONNECT;

                new Handler(Looper.getMainLooper()).post(() -> listener.socketDisconnectTelephony());
                break;
            case WVHIDE:      {
                _fshide(wvData, operationCode);
            }
            break;
            case WVSHOW:      {
                _fsshow(wvData, operationCode);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Parses a chunk, then takes complete packets from the front of the queue and decodes them.
     * Multiple SEND messages in one chunk collapse into the latest one, placed where the first
     * appeared. Handling runs after decoding, and processing stays set until then.
     */
    private void processTvBytes(byte[] receivedPackets) {

        processing = true;
        parseTvPackets(receivedPackets);
        if(tvPacketQueue.isEmpty()) {
            processing = false;

            PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));
            return;
        }

        int size = tvPacketQueue.size();
        Vector<TVData> wvData = new Vector<TVData>();
        int sendIndex = -1;
        // Runs at most as many times as the queue had packets, always reading the front; the first
        // incomplete packet stops the loop and stays queued with everything behind it.
        for(int i = 0; i < size; i++) {

            TVPacketData packet = tvPacketQueue.get(0);
            if(packet.getHeaderLength() < 9 || packet.getReminderLength() > 0) {
                break;
            }
            // The packet is removed before decoding, so a body that fails to decode is dropped
            // rather than retried.
            tvPacketQueue.remove(0);
            try {
                TVData data = new TVData(context, new String(packet.getBody(), ResourceStrings.decode("")), version);
                SocketSendOperationCode operationCode = toOperationCode(data.getOperationCode());
                // sendIndex is the list slot of the first SEND; e.g. packets SEND, KEEPALIVE, SEND
                // give slots [second SEND, KEEPALIVE], so only the newest content is shown.
                if(operationCode == SocketSendOperationCode.SEND) {
                    if(sendIndex < 0) {
                        wvData.add(data);
                        sendIndex = i;
                    } else {
                        wvData.set(sendIndex, data);
                    }
                } else {
                    wvData.add(data);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();

            } catch (Exception e) {
                PririRaLog.printStackTrace(e);
            }
        }

        int wvDataSize = wvData.size();
        for(int i = 0; i < wvDataSize; i++) {

            TVData data = wvData.get(i);
            handleTvData(data);
        }

        wvData.clear();
        processing = false;
    }

    /**
     * Dispatches one decoded message of the second service kind after checking for a non-blank
     * service and packet type, one of two accepted service values, and a version in 0 to 5.
     * Answers to client requests must also match a pending packet id.
     */
    private void handleTvData(TVData tvData) {
        SocketSendOperationCode operationCode = toOperationCode(tvData.getOperationCode());
        String service = tvData.getServiceType();
        String strVersion = tvData.getOperationVersion();
        String payloadVersion = tvData.getPacketType();

        int version = StringUtil.getParseIntValue(strVersion);
        if (version <= -1) return;

        if (StringUtil.isBlank(service)) return;
        if (StringUtil.isBlank(payloadVersion)) return;

        if (!service.equalsIgnoreCase(ResourceStrings.decode("")) && !service.equalsIgnoreCase(ResourceStrings.decode(""))) return;
        if (version > 5) return;

        String resultCode = tvData.getResultCode();

        switch (operationCode) {
            case CONNECT:
            case RECONNECT:
                // A connect answer whose result code does not match ends the session; the check
                // also covers a null result code.
                if (!ResourceStrings.decode("").equalsIgnoreCase(resultCode)) {
                    PririRaLog.i(ResourceStrings.decode(""), ResourceStrings.decode(""));

                    status = SocketClientStatus.DISCONNECTED;
                    return;
                }

                if (!payloadVersion.equalsIgnoreCase(ResourceStrings.decode(""))) return;

                if (consumePendingPacketId(tvData.getPacketID()) == false) return;

                if(null != context) {
                    if (!CheckValidUtil.getInstance().checkValidSigningKey(context, tvData.getSigningKey())) {

                        PririRaLog.i(ResourceStrings.decode(""), ResourceStrings.decode(""));
                        FeedbackUtil.sendFeedback(context, ResourceStrings.decode(""), null, tvPayloadData);

                        status = SocketClientStatus.DISCONNECTED;
                        return;
                    }
                }

                status = SocketClientStatus.CONNECTED;
                connectAttempt = 0;

                // A reconnect answer keeps the viewer settings from the first connect and skips
                // notifying the launcher.
                if (operationCode == SocketSendOperationCode.RECONNECT) {

                    return;
                }

                LauncherPririRa launcherPririRa = LauncherPririRa.getInstance();
                LauncherServiceListener launcherServiceListener = launcherPririRa.getServiceListener();
                if (launcherServiceListener != null) {
                    PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));
                    launcherServiceListener.onService();
                }

                FeedbackUtil.sendFeedback(context, ResourceStrings.decode(""), null, tvPayloadData);

                PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode("") + tvData);

                // Viewer settings from the connect answer are kept in tvViewerConfig and attached
                // to each later SEND message given to the listener.
                tvViewerConfig.setTransparency(tvData.getTransparency());
                tvViewerConfig.setHeaderTitle(tvData.getHeaderTitle());
                tvViewerConfig.setFontColor(tvData.getFontColor());
                tvViewerConfig.setFontSize(tvData.getFontSize());
                tvViewerConfig.setFontType(tvData.getFontType());
                tvViewerConfig.setAutoScrollTime(tvData.getBodyAutoScrollTime());


                break;

            case DISCONNECT:
                if (!payloadVersion.equalsIgnoreCase(ResourceStrings.decode(""))) return;
                if (consumePendingPacketId(tvData.getPacketID()) == false) return;
                if (ResourceStrings.decode("").equalsIgnoreCase(resultCode)) {
                    status = SocketClientStatus.DISCONNECTED;
                    return;
                }
                break;

            case KEEPALIVE:
                if (!payloadVersion.equalsIgnoreCase(ResourceStrings.decode(""))) return;
                if (consumePendingPacketId(tvData.getPacketID()) == false) return;
                if (ResourceStrings.decode("").equalsIgnoreCase(resultCode)) {
                    missedKeepalives = 0;
                    return;
                }
                break;

            case SEND:
                // Content is passed on only while connected. It goes to the listener as message
                // type 1 with the stored viewer config, then is acknowledged with the server's
                // packet and trace ids.
                if (status != SocketClientStatus.CONNECTED) return;
                if (!payloadVersion.equalsIgnoreCase(ResourceStrings.decode(""))) return;

                messageType = 1;
                TVServiceData serviceData = new TVServiceData();
                serviceData.setConfig(tvViewerConfig);
                serviceData.setData(tvData);

                new Handler(Looper.getMainLooper()).post(() -> listener.socketSendMsg(messageType, null, serviceData));

                tvDataBuilder.setPacketID(tvData.getPacketID());
                tvDataBuilder.setTraceID(tvData.getTraceID());
                sendOperationWithFlag(operationCode, false);

                break;

            case CALLEND:
                if (!payloadVersion.equalsIgnoreCase(ResourceStrings.decode(""))) return;

                // The call ended on the server side: the listener gets message type 2, an
                // acknowledgement is sent, and PREDISCONNECT lets the read loop finish the
                // session.
                messageType = 2;
                new Handler(Looper.getMainLooper()).post(() -> listener.socketSendMsg(messageType, null, null));

                tvDataBuilder.setPacketID(tvData.getPacketID());
                tvDataBuilder.setTraceID(tvData.getTraceID());
                sendOperationWithFlag(operationCode, false);

                status = SocketClientStatus.PREDISCONNECT;

                new Handler(Looper.getMainLooper()).post(() -> listener.socketDisconnectTelephony());
                break;

            default:
                break;
        }
    }

    /**
     * Maps an operation name from a message to its code by case-insensitive comparison with each
     * decoded name in turn. The first match wins, and an unknown name gives NONE, which both
     * handlers ignore.
     */
    private SocketSendOperationCode toOperationCode(String text) {
        if (text.equalsIgnoreCase(ResourceStrings.decode(""))) {
            return SocketSendOperationCode.WVCONNECT;
        } else if (text.equalsIgnoreCase(ResourceStrings.decode(""))) {
            return SocketSendOperationCode.WVSEND;
        } else if (text.equalsIgnoreCase(ResourceStrings.decode(""))) {
            return SocketSendOperationCode.WVDISCONNECT;
        } else if (text.equalsIgnoreCase(ResourceStrings.decode(""))) {
            return SocketSendOperationCode.WVKEEPALIVE;
        } else if (text.equalsIgnoreCase(ResourceStrings.decode(""))) {
            return SocketSendOperationCode.WVRECONNECT;
        } else if (text.equalsIgnoreCase(ResourceStrings.decode(""))) {
            return SocketSendOperationCode.WVCALLEND;
        } else if (text.equalsIgnoreCase(ResourceStrings.decode(""))) {
            return SocketSendOperationCode.WVHIDE;
        } else if (text.equalsIgnoreCase(ResourceStrings.decode(""))) {
            return SocketSendOperationCode.WVSHOW;
        } else if (text.equalsIgnoreCase(ResourceStrings.decode(""))) {
            return SocketSendOperationCode.CONNECT;
        } else if (text.equalsIgnoreCase(ResourceStrings.decode(""))) {
            return SocketSendOperationCode.SEND;
        } else if (text.equalsIgnoreCase(ResourceStrings.decode(""))) {
            return SocketSendOperationCode.DISCONNECT;
        } else if (text.equalsIgnoreCase(ResourceStrings.decode(""))) {
            return SocketSendOperationCode.KEEPALIVE;
        } else if (text.equalsIgnoreCase(ResourceStrings.decode(""))) {
            return SocketSendOperationCode.RECONNECT;
        } else if (text.equalsIgnoreCase(ResourceStrings.decode(""))) {
            return SocketSendOperationCode.CALLEND;
        } else if (text.equalsIgnoreCase(ResourceStrings.decode(""))) {
            return SocketSendOperationCode.VDPINVOKE;
        } else if (text.equalsIgnoreCase(ResourceStrings.decode(""))) {
            return SocketSendOperationCode.VDPCLOSE;
        }

        return SocketSendOperationCode.NONE;
    }

    /**
     * Same flow as processTvBytes for the first service kind: parse the chunk, decode complete
     * packets from the queue front, merge multiple WVSEND messages into the newest one, then
     * handle each.
     */
    private void processWvBytes(byte[] receivedPackets) {

        processing = true;
        parseWvPackets(receivedPackets);
        if(wvPacketQueue.isEmpty()) {
            processing = false;
            return;
        }

        int size = wvPacketQueue.size();
        Vector<WVData> wvData = new Vector<WVData>();
        int sendIndex = -1;
        for(int i = 0; i < size; i++) {

            WVPacketData packet = wvPacketQueue.get(0);
            if(packet.getHeaderLength() < 9 || packet.getReminderLength() > 0) {
                break;
            }
            wvPacketQueue.remove(0);
            try {
                // The third argument false is passed to the WVData constructor as given; a body
                // that fails to decode drops only that packet.
                WVData data = new WVData(context, new String(packet.getBody(), ResourceStrings.decode("")), false);
                SocketSendOperationCode operationCode = toOperationCode(data.getOperationCode());
                // Only one WVSEND per chunk reaches handleWvData: later ones replace the first
                // one's slot, keeping its position relative to other messages.
                if(operationCode == SocketSendOperationCode.WVSEND) {
                    if(sendIndex < 0) {
                        wvData.add(data);
                        sendIndex = i;
                    } else {
                        wvData.set(sendIndex, data);
                    }
                } else {
                    wvData.add(data);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                PririRaLog.printStackTrace(e);
            }
        }

        int wvDataSize = wvData.size();
        for(int i = 0; i < wvDataSize; i++) {

            WVData data = wvData.get(i);
            handleWvData(data);
        }

        wvData.clear();
        processing = false;
    }

    /**
     * Delivers content to the listener as message type 2 only while connected and with the
     * expected packet type. It then acknowledges with the server's packet and trace ids without
     * recording a pending id.
     */
    private void _fssend(WVData wvData, SocketSendOperationCode operationCode) {

        if (status != SocketClientStatus.CONNECTED) return;
        if (!wvData.getPacketType().equalsIgnoreCase(ResourceStrings.decode(""))) return;

        messageType = 2;
        WVServiceData wvServiceData = new WVServiceData();
        wvServiceData.setData(wvData);

        new Handler(Looper.getMainLooper()).post(() -> listener.socketSendMsg(messageType, null, wvServiceData));

        wvDataBuilder.setPacketID(wvData.getPacketID());
        wvDataBuilder.setTraceID(wvData.getTraceID());
        sendOperationWithFlag(operationCode, false);
    }

    /**
     * Same path as _fssend, but the listener gets message type 5 for this operation.
     */
    private void _fshide(WVData wvData, SocketSendOperationCode operationCode) {

        if (status != SocketClientStatus.CONNECTED) return;
        if (!wvData.getPacketType().equalsIgnoreCase(ResourceStrings.decode(""))) return;

        messageType = 5;
        WVServiceData wvServiceData = new WVServiceData();
        wvServiceData.setData(wvData);

        new Handler(Looper.getMainLooper()).post(() -> listener.socketSendMsg(messageType, null, wvServiceData));

        wvDataBuilder.setPacketID(wvData.getPacketID());
        wvDataBuilder.setTraceID(wvData.getTraceID());
        sendOperationWithFlag(operationCode, false);
    }

    /**
     * Same path as _fssend, but the listener gets message type 4 for this operation.
     */
    private void _fsshow(WVData wvData, SocketSendOperationCode operationCode) {

        if (status != SocketClientStatus.CONNECTED) return;
        if (!wvData.getPacketType().equalsIgnoreCase(ResourceStrings.decode(""))) return;

        messageType = 4;
        WVServiceData wvServiceData = new WVServiceData();
        wvServiceData.setData(wvData);

        new Handler(Looper.getMainLooper()).post(() -> listener.socketSendMsg(messageType, null, wvServiceData));

        wvDataBuilder.setPacketID(wvData.getPacketID());
        wvDataBuilder.setTraceID(wvData.getTraceID());
        sendOperationWithFlag(operationCode, false);
    }

    /**
     * Passes a text message to the listener on the main thread: message type 3 for one service
     * kind, 2 otherwise, the same split used on session end. Blank text sends nothing.
     */
    private void notifySendMessage(String message) {


        if (StringUtil.isBlank(message)) {
            PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));
            return;
        }

        String service = serviceType;

        if (service.equals(ResourceStrings.decode(""))) {
            PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));
            messageType = 3;
        } else {
            PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));
            messageType = 2;
        }

        if (serviceType != null ) {

            new Handler(Looper.getMainLooper()).post(() -> listener.socketSendMsg(messageType, message, null));

        }
    }

    /**
     * Builds and writes one request. With setPacketId true, a new time-based id is set on the
     * builder and recorded as pending; the connect request also carries traceId and pushTime. With
     * false, whatever ids were last set on the builder are used. A closed socket triggers a
     * reopen, and the packet is dropped.
     */
    private void sendPacket(SocketSendOperationCode operationCode, boolean setPacketId, String payload) {
        String data = null;

        if(socket.isClosed() || socket.isOutputShutdown()) {

            reconnectSocket();
            return;
        }

        // The id is made even when setPacketId is false, but only used and recorded when it is
        // true.
        String packetId = createPacketId();

        if(serviceType.equals(ResourceStrings.decode(""))) {
            if(setPacketId) {
                wvDataBuilder.setPacketID(packetId);
                if(operationCode == SocketSendOperationCode.WVCONNECT) {
                    if(!StringUtil.isBlank(traceId)) {
                        wvDataBuilder.setTraceID(traceId);
                    }
                    if(!StringUtil.isBlank(pushTime)) {
                        wvDataBuilder.setPushTime(pushTime);
                    }
                }
            }

            data = wvDataBuilder.getData(operationCode, setPacketId, payload);
            // An empty build result means nothing is written and no pending id is recorded.
            if(data == null || data.length() == 0) {
                return;
            }
        } else {
            if(setPacketId) {
                tvDataBuilder.setPacketID(packetId);
                if(operationCode == SocketSendOperationCode.CONNECT) {
                    if(!StringUtil.isBlank(traceId)) {
                        tvDataBuilder.setTraceID(traceId);
                    }
                    if(!StringUtil.isBlank(pushTime)) {
                        tvDataBuilder.setPushTime(pushTime);
                    }
                }
            }
            data = tvDataBuilder.getData(operationCode, setPacketId, payload);
            if(data == null || data.length() == 0) {
                PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));
                return;
            }
        }

        try {
            if(setPacketId) {
                // The id is recorded before writing so an answer that arrives quickly still finds
                // it; if the write fails, the id stays pending.
                pendingPacketIds.addElement(packetId);
            }

            byte[] payloads = data.getBytes(ResourceStrings.decode(""));
            outputStream.write(payloads);
            outputStream.flush();

        } catch (UnsupportedEncodingException e) {
            PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));
            PririRaLog.printStackTrace(e);
        } catch (IOException e) {
            PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));
            PririRaLog.printStackTrace(e);
            // A write error reopens the socket; other errors start a client-side teardown through
            // terminateService.
            reconnectSocket();
        } catch (Exception e) {
            PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));
            PririRaLog.printStackTrace(e);
            terminateService();
        }
    }


    /**
     * Reopens the connection unless the session is tearing down. It retries up to
     * networkRetryLimit and sets RECONNECT on success so the read loop sends a reconnect request.
     * If every attempt fails, the session ends and the listener gets the network-error text.
     */
    private void reconnectSocket() {
        PririRaLog.i(ResourceStrings.decode(""), ResourceStrings.decode("") + status.name());

        if (status != SocketClientStatus.PREDISCONNECT && status != SocketClientStatus.DISCONNECTED) {
            connectAttempt = 0;
            //reconnecting
            while (connectAttempt < networkRetryLimit) {
                if (openConnection(true)) {
                    status = SocketClientStatus.RECONNECT;
                    PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));
                    return;
                }

                // Failed attempts can also raise connectAttempt inside openConnection, so this
                // loop may run fewer passes than networkRetryLimit.
                connectAttempt += 1;
            }

            status = SocketClientStatus.DISCONNECTED;
            PririRaLog.i(ResourceStrings.decode(""), ResourceStrings.decode(""));
            notifySendMessage(resourceText);
        }
    }

    /**
     * Called on each read timeout while connected during a call. Each call sends one keepalive and
     * counts it as unanswered until an accepted answer resets the count. Example: keepaliveCount 3
     * sends three keepalives, and the fourth unanswered timeout reopens the socket instead.
     */
    private void sendKeepalive() {
        PririRaLog.i(ResourceStrings.decode(""), ResourceStrings.decode("") + missedKeepalives);

        if(missedKeepalives >= keepaliveCount) {

            reconnectSocket();
            PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));

            return;
        }

        if (serviceType.equals(ResourceStrings.decode("")))
            sendOperation(SocketSendOperationCode.WVKEEPALIVE);
        else
            sendOperation(SocketSendOperationCode.KEEPALIVE);

        missedKeepalives += 1;
    }


    /**
     * The packet id is the current time formatted with a decoded pattern in the Korean locale, so
     * two requests in the same time unit get equal ids. A formatting failure returns null.
     */
    private String createPacketId() {
        try {
            String datePattern = ResourceStrings.decode("");
            SimpleDateFormat sdf = new SimpleDateFormat(datePattern, Locale.KOREA);
            Date date = new Date();
            return sdf.format(date);
        } catch(Exception e) {}

        return null;
    }

    /**
     * Requests the client starts itself carry a new packet id, so their answers can be matched in
     * consumePendingPacketId.
     */
    private void sendOperation(SocketSendOperationCode operationCode) {
        sendOperationWithFlag(operationCode, true);
    }

    /**
     * Every request is built with the same decoded payload string; setPacketId false is used for
     * acknowledgements that reuse the server's ids.
     */
    private void sendOperationWithFlag(SocketSendOperationCode operationCode, boolean setPacketId) {

        String payload = ResourceStrings.decode("");
        sendPacket(operationCode, setPacketId, payload);
    }


    /**
     * Callbacks for the session owner. In this class every call is posted to the main looper, so
     * they run on the main thread in the order posted.
     */
    public interface OnSocketMultiListener {
        public void socketDisconnect();
        public void socketSendMsg(int msgType, String msg, Object res);
        public void socketDisconnectTelephony();
    }
}
