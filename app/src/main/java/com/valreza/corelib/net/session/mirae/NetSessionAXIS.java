/*
 * Keeps one process-wide TCP session to a configured server and routes transaction and real-time
 * requests over it. The static entry points all act on a single instance created by
 * initNetSession. connectSession stores the address and handler and starts a thread whose run
 * opens the socket, attaches SessionReceiverAXIS to its input and SessionSenderAXIS to its output,
 * and reports the result to the SessionHandler as messages. Outgoing requests are built into
 * packets by PacketManager and queued on the sender, and PacketManager also holds the per-request
 * and per-code items that replies are matched against. Incoming frames pass through
 * receiveProcess, and closeSocket tears down the socket, the optional tester socket and every web
 * socket, then tells the handler.
 */
package com.valreza.corelib.net.session.mirae;

import android.content.Context;
import android.os.SystemClock;

import com.valreza.corelib.control.LAYOUT;
import com.valreza.corelib.control.common.SectionControlInfo;
import com.valreza.corelib.net.http.WebSocketManager;
import com.valreza.corelib.net.packet.PacketManager;
import com.valreza.corelib.net.session.SessionHandler;
import com.valreza.corelib.net.session.TesterReceiver;
import com.valreza.corelib.net.session.TesterSender;
import com.valreza.corelib.net.util.NetEnv;
import com.valreza.corelib.security.SecManager;
import com.valreza.corelib.shared.data.SessionInfo;
import com.valreza.corelib.util.ConfigUtil;
import com.valreza.corelib.util.SystemUtil;
import com.lanvatix.engine.baseintrf.IRealDataLink;
import com.lanvatix.engine.baseintrf.ITranDataLink;
import com.lanvatix.engine.net.data.PacketDataHandleInfo;
import com.lanvatix.engine.net.data.RequestCmdInfo;
import com.lanvatix.engine.net.data.RequestRealInfo;
import com.lanvatix.engine.net.data.RequestRealItem;
import com.lanvatix.engine.net.data.RequestTranInfo;
import com.lanvatix.engine.net.data.RequestTranItem;
import com.lanvatix.engine.util.MVUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * Runnable so that connect2 can run the blocking connect on a thread of its own; the static
 * methods reach the object only through the instance field.
 */
public class NetSessionAXIS implements Runnable
{
    /**
     * Reason codes stored by disconnectSession and passed to closeSocket, which forwards them to
     * the handler as arg1 of message 2.
     */
    public static final int DISCONNECT_ALIVE_FAIL = 1;
    public static final int DISCONNECT_NETCHANGE = 4;
    public static final int DISCONNECT_NONE = 0;
    public static final int DISCONNECT_SLEEP = 3;
    public static final int DISCONNECT_SOCKE_ERROR = 2;
    private static NetSessionAXIS instance = null;
    public static final String NOTIFY_RTSTABLE_UPDATE = "";
    public static final String SESSION_MANAGER_THREAD_NAME = "";
    /**
     * Result codes: connectSession and requestData return these negatives on failure, and run
     * reports the connect result with the same values (-3, -4, -5) through notifyConnected.
     */
    public static final int SOCKET_CONNECT_ERROR = -3;
    public static final int SOCKET_CONNECT_SUCCESS = 0;
    public static final int SOCKET_CONNECT_TIMEOUT_ERROR = -4;
    public static final int SOCKET_DATA_ERROR = -2;
    public static final int SOCKET_DNSLOOKUP_ERROR = -5;
    public static final int SOCKET_RECEIVE_ERROR = -1;
    /**
     * Shared by every caller of the retry helpers below; only resetConnectRetry sets it back to
     * zero.
     */
    private static int connectRetryCount = 0;
    /**
     * When set, connectSocket also opens a tester socket and closeSocket tears it down;
     * tossPacket2TesterEx sends nothing while it is clear.
     */
    public static boolean ms_isFormdeTest = true;
    public static boolean ms_isTrace = false;
    public static byte[] ms_strTraceID = new byte[8];
    /**
     * getTrLogs returns this same list, so every caller reads and changes one shared list.
     */
    private static ArrayList<String> trLogs = new ArrayList();
    private Socket socket = null;
    /**
     * The sender queues packets for the socket output and the receiver reads its input;
     * connectSocket starts both and closeSocket stops both, while packetManager builds every
     * packet and keeps the request and real-time items.
     */
    private SessionSenderAXIS sender = new SessionSenderAXIS();
    private SessionReceiverAXIS receiver = new SessionReceiverAXIS();
    private PacketManager packetManager = new PacketManager();
    private SecManager securityManager = new SecManager();
    private SessionHandler sessionHandler = null;
    private String serverAddress = "";
    private int serverPort = 0;
    /**
     * connecting stops connect2 from starting a second connect thread; connected marks the main
     * socket as up and decides whether closeSocket notifies the handler and stops the sender and
     * receiver.
     */
    private boolean connecting = false;
    private boolean connected = false;
    private int disconnectReason = 0;
    private String currentScreenNo = "";
    private Socket testSocket = null;
    private TesterSender testSender = new TesterSender();
    private TesterReceiver testReceiver = new TesterReceiver();
    private String lastTrCode = "";
    /**
     * initSession registers this as a JVM shutdown hook and releaseSession removes it, so
     * resetConnection runs at process exit while a session is alive.
     */
    private final Thread shutdownThread = new Thread()
    {
        @Override
        public void run()
        {
            NetSessionAXIS.this.resetConnection();
        }
    };

    /**
     * Returns null until initNetSession has succeeded, and again after exitNetSession or
     * initInstance.
     */
    public static NetSessionAXIS getInstance()
    {
        return instance;
    }

    public static void procRequestSendSessionClose()
    {
        if (instance == null) {
            return;
        }
        if (instance.packetManager == null) {
            return;
        }

        // The close request carries the media-connect string. Its ApPos of 0x58 (88) is neither 85
        // nor 86, so requestData sends it as a single request.
        String mediaConnect = SystemUtil.getMediaConnect();
        RequestTranInfo req = new RequestTranInfo();
        req.setTrCode(SectionControlInfo.decodeXorLabel(""));
        req.setReqData(mediaConnect);
        req.setXWin(0x000a);
        req.setYWin(1);
        req.setApPos((byte) 0x0058);

        NetSessionAXIS.requestData(req);
    }

    public static void initInstance()
    {
        // Only clears the reference and releases SecManager; the next initNetSession then builds a
        // new instance.
        instance = null;
        SecManager.release();
    }

    public static boolean initNetSession(Context context)
    {
        // Calling again while an instance exists does nothing and reports success.
        if (instance != null) {
            return true;
        }

        try
        {
            instance = new NetSessionAXIS();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // A failing constructor ends the whole process, so the return below does not run.
            System.exit(0);
            return false;
        }

        // SecManager.init runs once the instance exists and before initSession registers the
        // shutdown hook and starts the packet manager.
        SecManager.init();

        return instance.initSession(context);
    }

    public static boolean exitNetSession()
    {
        if (instance == null) {
            return true;
        }

        // Order: the close request is queued on the sender, then releaseSession stops the packet
        // looper and clears the tran items, and closeSocket(0) stops the sender and receiver and
        // closes the socket, before the singleton is cleared.
        SecManager.release();
        procRequestSendSessionClose();

        instance.releaseSession();
        instance.closeSocket(0);
        instance = null;

        return true;
    }

    public static boolean isConnected()
    {
        if (instance == null) {
            return false;
        }

        return instance.connected;
    }

    public static void resetConnectRetry() {
        connectRetryCount = 0;
    }

    /**
     * For connect reasons 1 to 3 the retry prompt shows only after more than two attempts have
     * been counted (a count of 3 or more); for any other reason it always shows.
     */
    public static boolean isConnectRetryShow() {
        if ((NetEnv.getConnectReason() == 1) || 
            (NetEnv.getConnectReason() == 2) || 
            (NetEnv.getConnectReason() == 3)) {
                return connectRetryCount > 2;
        }
        return true;
    }

    public static boolean incConnectRetry() {
        // Returns true for the first three increments and false from the fourth on: counts 1, 2
        // and 3 pass, and 4 fails.
        connectRetryCount += 1;

        return connectRetryCount <= 3;
    }

    public static int getConnectRetry(int pCount) {
        // Example: after three retries, getConnectRetry(1) gives 2.
        return connectRetryCount - pCount;
    }

    public static boolean isReceiveReal()
    {
        if (instance == null) {
            return false;
        }
        if (instance.sessionHandler == null) {
            return false;
        }
        return instance.sessionHandler.m_isReceiveReal;
    }

    /**
     * Unless isLocalOnly is set, the on/off packet is queued before the flag changes. The flag
     * then gates requestReal and releaseReal.
     */
    public static void setReceiveReal(boolean isReceiveReal, boolean isLocalOnly) {
        if (instance == null) {
            return;
        }
        if (instance.sessionHandler == null) {
            return;
        }
        if (!isLocalOnly) {
            requestRealOnOff(isReceiveReal);
        }

        instance.sessionHandler.m_isReceiveReal = isReceiveReal;
    }

    public static void setSessionHandler(SessionHandler handler)
    {
        if (instance == null) {
            return;
        }

        if (handler == null) {
            return;
        }

        instance.sessionHandler = handler;
    }

    /**
     * Returns SOCKET_CONNECT_SUCCESS as soon as the connect thread is started, or at once if
     * already connecting. The actual result reaches the handler later as message 1 with the code
     * in arg1.
     */
    public static int connectSession(String serverAddress, int serverPort, SessionHandler handler)
    {
        if ((instance == null) || (handler == null)) {
            return SOCKET_CONNECT_ERROR;
        }
        instance.serverAddress = serverAddress;
        instance.serverPort = serverPort;
        instance.sessionHandler = handler;

        return instance.connect2();
    }

    public static boolean closeSession()
    {
        if (instance == null) {
            return false;
        }
        // Removes the real items that have no links left, then clears the connecting flag and all
        // tran items; this path does not close the socket.
        instance.clearTranRequests();

        return instance.resetConnection();
    }

    public static SecManager getSecurityInfo()
    {
        if (instance == null) {
            return null;
        }

        return instance.securityManager;
    }

    public static void setCurrentScreenNo(String screenNo)
    {
        if (instance == null) {
            return;
        }

        instance.currentScreenNo = screenNo;
    }

    public static Object getUserParam(int pGubun)
    {
        if (instance == null) {
            return null;
        }

        if (instance.packetManager == null) {
            return null;
        }

        return instance.packetManager.getTranUserParam(pGubun);
    }

    public static HashMap<String, LinkedHashMap<String, Integer>> getRTSTable() {
        if (instance == null) {
            return null;
        }

        if (instance.packetManager == null) {
            return null;
        }

        return instance.packetManager.getContractFieldMaps();
    }

    public static ArrayList<String> getTrLogs() {
        return trLogs;
    }

    /**
     * Copies a packet to the tester link. A failure is printed and not passed on to the caller.
     */
    public static void tossPacket2TesterEx(String sTrName, byte[] content)
    {
        if (instance == null) {
            return;
        }

        if (!ms_isFormdeTest) {
            return;
        }

        try
        {
            instance.testSender.addSendMSgPacket(sTrName, content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void requestPoll()
    {
        if (instance == null) {
            return;
        }

        if (instance.packetManager == null) {
            return;
        }

        // Control packet type 4 is the poll, which receiveProcess sends in reply to a frame whose
        // info byte is 4.
        instance.sendRequestPacket((byte) 4);
    }

    public static void requestAck()
    {
        if (instance == null) {
            return;
        }

        if (instance.packetManager == null) {
            return;
        }

        // Type 2 is the acknowledgement, which receiveProcess sends when byte 4 of a frame is 1.
        instance.sendRequestPacket((byte) 2);
    }

    @Override
    public final void run()
    {
        // Runs on the thread started by connect2. Each failure closes the half-built socket, so
        // the next attempt starts with a new one, and is reported as a code rather than thrown:
        // SocketTimeoutException gives -4, UnknownHostException gives -5, and every other failure
        // gives -3.
        try
        {
            connectSocket();
        }
        catch (SecurityException e) {
            closeSocket(0);
            notifyConnected(-3);
            return;
        } catch (SocketTimeoutException e) {
            closeSocket(0);
            notifyConnected(-4);
            return;
        } catch (SocketException e) {
            closeSocket(0);
            notifyConnected(-3);
            return;
        } catch (UnknownHostException e) {
            closeSocket(0);
            notifyConnected(-5);
            return;
        } catch (Exception e) {
            closeSocket(0);
            notifyConnected(-3);
            return;
        }

        // Set only after connectSocket returns normally; the success message was already sent from
        // inside connectSocket.
        this.connecting = true;
    }

    public static void requestRealOnOff(boolean isReal)
    {
        if (instance == null) {
            return;
        }

        if (instance.packetManager == null) {
            return;
        }

        // PacketManager builds the on/off packet; a null result means nothing is queued.
        byte[] content = instance.packetManager.buildAxisPacket(isReal);
        if (content == null) {
            return;
        }

        instance.sender.addSendPacket(content);
    }

    public static int requestData(RequestTranInfo pReqTR)
    {
        if (instance == null) {
            return SOCKET_CONNECT_ERROR;
        }

        // A non-blank current screen number replaces whatever screen number the caller set.
        if (instance.currentScreenNo.trim().length() > 0) {
            pReqTR.setScreenNo(instance.currentScreenNo);
        }

        // ApPos 85 and 86 take the sliced path, which cuts the data into slices of at most 60000
        // bytes and sends them as one request after another.
        if ((pReqTR.getApPos() == 85) || (pReqTR.getApPos() == 86)) {
            return sendSlicedRequest(pReqTR);
        }

        // Returns the new request id, or a negative SOCKET_ code when the packet could not be
        // built or queued.
        int success = instance.sendTranRequest(pReqTR, null);

        return success;
    }

    public static boolean releaseRequest(int requestId)
    {
        if (instance == null) {
            return false;
        }
        return instance.releaseTranRequest(requestId);
    }

    public static boolean releaseRequestAll()
    {
        if (instance == null) {
            return false;
        }
        // Queues the window packets that PacketManager has collected; false when it returns null.
        return instance.sendPendingPackets();
    }

    public static boolean releaseRequestAll(int requestId)
    {
        if (instance == null) {
            return false;
        }
        return instance.sendReleasePacket(requestId);
    }

    public static void clearTranRequest(ITranDataLink linkData)
    {
        if (instance == null) {
            return;
        }
        instance.clearTranLink(linkData);
    }

    public static boolean requestReal(RequestRealInfo pInfo)
    {
        if (instance == null) {
            return false;
        }
        if (instance.sessionHandler == null) {
            return false;
        }
        // With real reception off the call succeeds without registering anything.
        if (!instance.sessionHandler.m_isReceiveReal) {
            return true;
        }
        return instance.addRealRequest(pInfo);
    }

    public static boolean releaseReal(RequestRealInfo pInfo)
    {
        if (instance == null) {
            return false;
        }
        // Unlike requestReal, a missing handler counts as success here.
        if (instance.sessionHandler == null) {
            return true;
        }
        if (!instance.sessionHandler.m_isReceiveReal) {
            return true;
        }
        return instance.removeRealRequest(pInfo);
    }

    public static void clearRealRequest(String bcCode, IRealDataLink linkData)
    {
        if (instance == null) {
            return;
        }

        if (instance.packetManager == null) {
            return;
        }

        instance.packetManager.removeRealLink(bcCode, linkData);
    }

    public static boolean receiveProcess(int bizType, byte[] content, int pLen)
    {
        if (instance == null) {
            return false;
        }
        if (instance.packetManager == null) {
            return false;
        }

        // Reads offsets 2 and 4, so content must hold at least five bytes. Byte 4 equal to 1 wins:
        // the frame is only acknowledged and not dispatched, even when byte 2 is 1. Otherwise info
        // 1 hands the frame to PacketManager, info 4 triggers a poll reply, and any other value is
        // ignored. The result is true in each of these cases.
        byte info = content[2];
        byte standard = content[4];

        if (standard == 1)
        {
            requestAck();
        } else if (info == 1)
        {
            instance.packetManager.sendMessageToHandler(bizType, content, pLen);
        } else if (info == 4) {
            requestPoll();
        }
        return true;
    }

    public static boolean receiveWebSocketData(String pKey, byte[] pData)
    {
        if (instance == null) {
            return false;
        }

        if (pKey == null) {
            return false;
        }

        if (instance.packetManager == null) {
            return false;
        }

        // Null or empty payloads are rejected before being dispatched to the real-time links keyed
        // by pKey.
        if ((pData == null) || (pData.length == 0)) {
            return false;
        }

        instance.packetManager.dispatchRealData(pKey, pData);
        return true;
    }

    public static byte[] getFidoSignSource(byte[] pData, RequestTranInfo pReqInfo, boolean pIsBinary)
    {
        if (instance == null) {
            return pData;
        }

        if (instance.packetManager == null) {
            return pData;
        }

        // The signed source is the ledger header for this request followed by the data. For
        // example, a 40-byte header and 100 bytes of data give 140 bytes, with the data at offset
        // 40. Without an instance, a manager or a header, the data is returned unchanged.
        byte[] header = instance.packetManager.buildLedgerHeader(pReqInfo, pIsBinary).getPacketBuilder().getBuffer();
        if (header == null) {
            return pData;
        }

        byte[] signSource = new byte[header.length + pData.length];

        System.arraycopy(header, 0, signSource, 0, header.length);
        System.arraycopy(pData, 0, signSource, header.length, pData.length);

        return signSource;
    }

    private boolean initSession(Context context)
    {
        // Added once per instance, because initNetSession returns early for an existing one;
        // registering the same hook twice would throw IllegalArgumentException.
        Runtime.getRuntime().addShutdownHook(this.shutdownThread);

        if (this.packetManager != null) {
            this.packetManager.startManager(context);
        }

        return true;
    }

    private boolean releaseSession()
    {
        // Removing the hook first keeps resetConnection from running again at exit once the
        // session is released.
        Runtime.getRuntime().removeShutdownHook(this.shutdownThread);

        if (this.packetManager != null) {
            this.packetManager.stopLooper();
        }

        resetConnection();

        return true;
    }

    private int connect2()
    {
        // While a connect has completed and not been reset, no new thread starts and success is
        // returned at once.
        if (this.connecting) {
            return SOCKET_CONNECT_SUCCESS;
        }

        Thread sessionManagerThread = new Thread(this);

        sessionManagerThread.setName(SESSION_MANAGER_THREAD_NAME);

        sessionManagerThread.start();

        return SOCKET_CONNECT_SUCCESS;
    }

    private boolean resetConnection()
    {
        // Leaves the socket alone; it only lets connect2 start a new thread and drops the tran
        // items held in PacketManager.
        this.connecting = false;
        if (this.packetManager != null) {
            this.packetManager.clearTranItems();
        }

        return true;
    }

    public void disconnectSession(int disconnect_reason)
    {
        // The socket is closed, and the handler told the reason, only when it is marked connected;
        // the connecting flag and tran items are cleared in either case.
        this.disconnectReason = disconnect_reason;

        if (this.connected) {
            closeSocket(disconnect_reason);
        }
        this.connecting = false;

        if (this.packetManager != null)
            this.packetManager.clearTranItems();
    }

    private void connectSocket()
            throws IllegalArgumentException, IOException, SecurityException
    {
        // A non-null socket means one is still in place, so nothing is done; closeSocket sets it
        // back to null.
        if (this.socket != null) {
            return;
        }

        this.socket = new Socket();

        // Building InetSocketAddress from a host name resolves it, so the recorded server address
        // is the resolved IP.
        InetSocketAddress socketAddress = new InetSocketAddress(this.serverAddress, this.serverPort);

        SessionInfo.getInstance().setConnectedServerAddress(socketAddress.getAddress().getHostAddress());

        // Blocks for at most 5000 ms; a timeout surfaces as SocketTimeoutException, which run maps
        // to -4.
        this.socket.connect(socketAddress, 5000);

        // The local address text is stripped and split on decoded separators. Four parts are
        // parsed as integers and formatted again before being stored as the local IP, and a parse
        // failure leaves the stored local IP as it was.
        String localIp = this.socket.getLocalAddress().toString().replace(LAYOUT.decodeString(""), "");

        if ((localIp == null) || (localIp.equals(""))) {
        }
        else {
            String[] localIps = localIp.split(SectionControlInfo.decodeXorLabel(""));
            if (localIps.length == 4) {
                try {
                    localIp = String.format(LAYOUT.decodeString(""), new Object[] { Integer.valueOf(Integer.parseInt(localIps[0])), Integer.valueOf(Integer.parseInt(localIps[1])), Integer.valueOf(Integer.parseInt(localIps[2])), Integer.valueOf(Integer.parseInt(localIps[3])) });

                    SystemUtil.setLocalIp(localIp);
                }
                catch (Exception localException) {
                }
            }
            else {
                // Any part count other than four stores the MAC address instead and clears the
                // recorded server address.
                SystemUtil.setLocalIp(SystemUtil.getMacAddress());

                SessionInfo.getInstance().setConnectedServerAddress("");
            }
        }

        String remoteIp = ((InetSocketAddress)this.socket.getRemoteSocketAddress()).getAddress().toString().replace(SectionControlInfo.decodeXorLabel(""), "");

        SystemUtil.setRemoteIp(remoteIp);

        DataInputStream in = new DataInputStream(this.socket.getInputStream());
        DataOutputStream out = new DataOutputStream(this.socket.getOutputStream());

        // The receiver is bound to the socket input and the sender to its output, and both are
        // started before connected is set and success is reported.
        if (this.receiver != null) {
            this.receiver.initReceiver(in);
            this.receiver.startReceiver();
        }

        if (this.sender != null) {
            this.sender.initSender(out);
            this.sender.initSendPackets();
            this.sender.startSender();
        }

        // Success is reported from here on the connect thread, before run sets connecting.
        this.connected = true;

        notifyConnected(SOCKET_CONNECT_SUCCESS);
        try
        {
            // The tester link is a second socket to SessionInfo.FORM_SERVER on port 9010 with the
            // same 5000 ms timeout. Any failure in it is swallowed, so it cannot fail the main
            // connection, which has already been reported as up.
            if (ms_isFormdeTest)
            {
                this.testSocket = new Socket();

                InetAddress formServerAddress = InetAddress.getByName(SessionInfo.FORM_SERVER);
                InetSocketAddress socketAddress2 = new InetSocketAddress(formServerAddress, 9010);
                this.testSocket.connect(socketAddress2, 5000);

                DataInputStream testIn = new DataInputStream(this.testSocket.getInputStream());
                DataOutputStream testOut = new DataOutputStream(this.testSocket.getOutputStream());

                if (this.testReceiver != null) {
                    this.testReceiver.initReceiver(testIn);
                    this.testReceiver.startReceiver();
                }
                if (this.testSender != null) {
                    this.testSender.initSender(testOut);
                    this.testSender.startSender();
                }
            }
        } catch (Exception localException1) {
        }
    }

    /**
     * Synchronized so that two threads cannot close and null the socket at the same time. Only a
     * connected socket clears the flag, notifies the handler with the reason and stops the sender
     * and receiver; after a failed connect the socket is just closed.
     */
    private synchronized void closeSocket(int disconnectReason) {
        if (this.socket == null) {
            return;
        }
        if (this.connected) {
            this.connected = false;
            try
            {
                if (this.socket.isInputShutdown()) {
                    this.socket.shutdownInput();
                }

                if (this.socket.isOutputShutdown())
                    this.socket.shutdownOutput();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            notifyDisconnected(disconnectReason);

            if (this.sender != null) {
                this.sender.stopSender();
            }
            if (this.receiver != null) {
                this.receiver.stopReceiver();
            }
        }

        // Closing and nulling happen in every case, so the next connectSocket creates a new
        // socket.
        try {
            this.socket.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        this.socket = null;

        if (ms_isFormdeTest)
            try
            {
                if (this.testSocket != null) {
                    this.testSocket.shutdownInput();
                    this.testSocket.shutdownOutput();

                    if (this.testSender != null) {
                        this.testSender.stopSender();
                    }
                    if (this.testReceiver != null) {
                        this.testReceiver.stopReceiver();
                    }

                    this.testSocket.close();

                    this.testSocket = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        // Every web socket held by WebSocketManager is dropped along with the main socket.
        WebSocketManager.getInstance().disconnectAll();
    }

    private void sendRequestPacket(byte packet_type)
    {
        if (this.packetManager == null) {
            return;
        }

        // buildControlPacket turns the type byte (2 for ack, 4 for poll) into a ready packet; null
        // means nothing is sent.
        byte[] content = this.packetManager.buildControlPacket(packet_type);

        if (content == null) {
            return;
        }

        this.sender.addSendPacket(content);
    }

    private int sendTranRequest(RequestTranInfo pReqTR, ArrayList<HashMap<String, Object>> pSliceList)
    {
        if (this.packetManager == null) {
            return SOCKET_DATA_ERROR;
        }

        // Each call, including each slice, takes a new request id; a negative id means none is
        // available.
        int requestId = this.packetManager.nextRequestId();
        if (requestId < 0) {
            return SOCKET_DATA_ERROR;
        }

        // Takes the next slice off the list and writes its five header values and its data into
        // the same request object, so one RequestTranInfo is reused and changed for every slice.
        if ((pSliceList != null) && (pSliceList.size() > 0)) {
            HashMap pMap = pSliceList.remove(0);

            pReqTR.setRequestHeader(LAYOUT.decodeString(""), (String)pMap.get(SectionControlInfo.decodeXorLabel("")));
            pReqTR.setRequestHeader(LAYOUT.decodeString(""), (String)pMap.get(SectionControlInfo.decodeXorLabel("")));
            pReqTR.setRequestHeader(LAYOUT.decodeString(""), (String)pMap.get(SectionControlInfo.decodeXorLabel("")));
            pReqTR.setRequestHeader(LAYOUT.decodeString(""), (String)pMap.get(SectionControlInfo.decodeXorLabel("")));
            pReqTR.setRequestHeader("", (String)pMap.get(""));

            pReqTR.setReqData((byte[])pMap.get(LAYOUT.decodeString("")));
        }

        PacketDataHandleInfo pi = this.packetManager.buildRequestPacket(requestId, pReqTR);
        if (pi == null) {
            return SOCKET_DATA_ERROR;
        }

        // A non-zero m_nResult from the builder counts as a data error.
        if (pi.m_nResult != SOCKET_CONNECT_SUCCESS) {
            return SOCKET_DATA_ERROR;
        }

        Vector packetList = this.packetManager.toPacketList(pi);

        if ((packetList == null) || (packetList.size() <= 0)) {
            return SOCKET_DATA_ERROR;
        }

        // The tran item for this id must already exist in PacketManager; its fields are filled
        // below, after the packets are queued.
        RequestTranItem item = this.packetManager.getTranItem(requestId);

        if (item == null) {
            return SOCKET_DATA_ERROR;
        }

        this.sender.addSendPackets(packetList);

        item.setTranDataLink(pReqTR.getTranDataLink());

        item.setUserParam(pReqTR.getUserParam());

        item.setAssignTime(pReqTR.getTimeOut());

        // uptimeMillis is monotonic, so timeout checks against this tick are not affected by
        // changes to the wall clock.
        item.setStartTick(SystemClock.uptimeMillis());

        item.setRequestStatus((byte) 1);

        item.setOriginalTrName(pReqTR.getTrCode());

        item.setBizhdruse(pReqTR.getBizhdruse());

        // A callback is stored only when slices remain after taking this one, and it sends the
        // next slice as a new request with its own id. With three slices, slice 1 leaves two,
        // slice 2 leaves one, and slice 3 leaves none and stores no callback.
        if ((pSliceList != null) && (pSliceList.size() > 0)) {
            item.setPacketSlice(pSliceList, new RequestTranItem.IPacketSliceLink()
            {
                @Override
                public void onNextPacketSlice(ArrayList pSliceList)
                {

                    NetSessionAXIS.this.sendTranRequest(pReqTR, pSliceList);
                }
            });
        }

        // For a sliced request, requestData gets the id of the first slice only.
        return requestId;
    }

    // Splits the request data into slices of at most 60000 bytes, sent one after another
    private static int sendSlicedRequest(RequestTranInfo pReqTR)
    {
        // The length comes from getRetLength rather than the array length; slices are copied from
        // pContent up to that length.
        byte[] pContent = pReqTR.getReqData();
        int pContentLen = pReqTR.getRetLength();

        int maxPacketSize = 60000;
        int totalSlice = 0;
        // The slice count rounds up: for 130000 bytes, 130000 % 60000 = 10000, so the count is 2 +
        // 1 = 3 slices; 120000 bytes give exactly 2.
        if (pContentLen % maxPacketSize == 0)
            totalSlice = pContentLen / maxPacketSize;
        else {
            totalSlice = pContentLen / maxPacketSize + 1;
        }
        int packetCount = 1;
        int offset = 0;

        ArrayList pPacketList = new ArrayList();
        // Each slice holds min(remaining, 60000) bytes; for 130000 bytes the lengths are 60000,
        // 60000 and 10000 at offsets 0, 60000 and 120000.
        for (offset = 0; offset < pContentLen; offset += maxPacketSize) {
            int pLength = Math.min(pContentLen - offset, maxPacketSize);

            byte[] pPacket = new byte[pLength];
            MVUtil.memset(pPacket, (byte) 0x20, 0, pLength);
            System.arraycopy(pContent, offset, pPacket, 0, pLength);

            String packetCountLabel;

            // The first and the last slice each get their own label. The last check runs after the
            // first, so a request with one slice takes the last label.
            if (packetCount == 1)
                packetCountLabel = "";
            else {
                packetCountLabel = "";
            }
            if (packetCount == totalSlice) {
                packetCountLabel = "";
            }
            // Each slice map holds the header values that sendTranRequest copies into the request,
            // including the total count and the 1-based slice number, plus the slice bytes.
            HashMap pMap = new HashMap();

            pMap.put(SectionControlInfo.decodeXorLabel(""), "");
            pMap.put(LAYOUT.decodeString(""), packetCountLabel);
            pMap.put(SectionControlInfo.decodeXorLabel(""), String.valueOf(totalSlice));
            pMap.put(LAYOUT.decodeString(""), String.valueOf(packetCount));
            pMap.put("", SectionControlInfo.decodeXorLabel(""));
            pMap.put(LAYOUT.decodeString(""), pPacket);

            packetCount++;

            pPacketList.add(pMap);
        }

        // Every slice is built up front; sendTranRequest sends the first one and chains the rest
        // through the item callback.
        return instance.sendTranRequest(pReqTR, pPacketList);
    }

    private boolean releaseTranRequest(int requestId) {
        // Passes the id to PacketManager.initTranItem and returns its result.
        return this.packetManager.initTranItem(requestId);
    }

    private boolean sendPendingPackets() {
        if (this.packetManager == null) {
            return false;
        }

        Vector packetList = this.packetManager.collectWindowPackets();
        if (packetList == null) {
            return false;
        }

        this.sender.addSendPackets(packetList);

        return true;
    }

    private boolean sendReleasePacket(int requestId) {
        if (this.packetManager == null) {
            return false;
        }

        // PacketManager builds the release packet for this request id; null means nothing is
        // queued and false is returned.
        byte[] packet = this.packetManager.buildWindowReleasePacket(requestId);
        if (packet == null) {
            return false;
        }

        this.sender.addSendPacket(packet);

        return true;
    }

    private void clearTranLink(ITranDataLink pLink)
    {
        if (this.packetManager == null) {
            return;
        }
        // Resets every tran item that PacketManager has tied to this link.
        this.packetManager.initTranItemsByLink(pLink);
    }

    private boolean addRealRequest(RequestRealInfo pInfo) {
        boolean success = true;

        if (this.packetManager == null) return false;

        // Reuses the item for this broadcast code, or creates one with the request's key length
        // and JSON parse field.
        RequestRealItem realItem = this.packetManager.getRealItem(pInfo.getBcCode());

        if (realItem == null) {
            realItem = this.packetManager.addRealItem(pInfo.getBcCode(), pInfo.getKeyLength(), pInfo.getFieldForJsonParse());
        }

        int numKey = pInfo.getKeyDataCount();

        // Keyed codes need at least one key: null keys are skipped, and each other key is trimmed
        // before the link is registered under it. A key length of 0 registers the link once,
        // without a key.
        if (pInfo.getKeyLength() != 0) {
            if (numKey <= 0)
                return false;
            for (int index = 0; index < numKey; index++) {
                String pKey = pInfo.getKeyData(index);
                if ((pKey == null) || (pKey == ""))
                    continue;
                realItem.setDataLink(pKey.trim(), pInfo.getRealDataLink(), 0);
            }
        }
        else {
            realItem.setDataLink(pInfo.getRealDataLink(), 0);
        }

        return success;
    }

    private boolean removeRealRequest(RequestRealInfo pInfo) {
        boolean success = true;

        if (this.packetManager == null) return false;

        RequestRealItem realItem = this.packetManager.getRealItem(pInfo.getBcCode());

        if (realItem == null) {
            return false;
        }
        int numKey = pInfo.getKeyDataCount();

        if (pInfo.getKeyLength() != 0) {
            if (numKey <= 0)
                return false;
            for (int index = 0; index < numKey; index++) {
                String pKey = pInfo.getKeyData(index);
                if ((pKey == null) || (pKey == ""))
                    continue;
                realItem.unsetDataLink(pKey.trim(), pInfo.getRealDataLink(), 0);
            }
        }
        else {
            realItem.unsetDataLink(pInfo.getRealDataLink(), 0);
        }

        // Once the last link is gone, the whole item for the code is dropped.
        if (realItem.isDataLinkEmpty()) {
            this.packetManager.removeRealItem(pInfo.getBcCode());
        }
        return success;
    }

    private boolean clearTranRequests() {
        if (this.packetManager == null) return false;

        // Drops the real items that no longer have any link.
        this.packetManager.removeEmptyRealItems();

        return true;
    }

    public final void notifyConnected(int retCode)
    {
        // Posted to the handler as message 1, with the connect code in arg1.
        if (this.sessionHandler == null) {
            return;
        }

        if (this.sessionHandler != null) {
            this.sessionHandler.sendMessage(this.sessionHandler.obtainMessage(1, retCode, 0));
        }
    }

    public final void notifyDisconnected(int disconnectReason) {
        if (this.sessionHandler == null) {
            return;
        }

        // Message 2, with the disconnect reason in arg1.
        this.sessionHandler.sendMessage(this.sessionHandler.obtainMessage(2, disconnectReason, 0));
    }

    public final void notifyLostConnection() {
        if (this.sessionHandler == null) {
            return;
        }

        // Message 3, with no arguments.
        this.sessionHandler.sendEmptyMessage(3);
    }

    public void sendAlivePacket()
    {
        String userId = String.format(SectionControlInfo.decodeXorLabel(""), new Object[] { SessionInfo.getInstance().getUserID() });

        String envData = ConfigUtil.getEnvData("", LAYOUT.decodeString(""));

        // Nothing is sent when the formatted user id is blank.
        if ((userId == null) || (userId.trim().isEmpty()))
        {
            return;
        }

        RequestTranInfo req = new RequestTranInfo();
        req.setTrCode(SystemUtil.getSendAliveTr());
        req.setReqData(new StringBuilder().insert(0, SectionControlInfo.decodeXorLabel("")).append(userId).append("").append(envData).toString());

        // ApPos 84 is neither 85 nor 86, so requestData sends the alive request as a single
        // request.
        req.setXWin(0x22c3);
        req.setYWin(1);
        req.setApPos((byte)84);

        requestData(req);
    }

    public static int requestCommand(RequestCmdInfo req) {
        int requestId = 0;

        return requestId;
    }
}
