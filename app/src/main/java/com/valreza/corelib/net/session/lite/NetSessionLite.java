package com.valreza.corelib.net.session.lite;

import android.content.Context;
import android.os.Message;
import android.os.SystemClock;

import com.valreza.corelib.net.packet.PacketManager;
import com.valreza.corelib.net.session.SessionHandler;
import com.lanvatix.engine.baseintrf.IRealDataLink;
import com.lanvatix.engine.baseintrf.ITranDataLink;
import com.lanvatix.engine.net.data.PacketDataHandleInfo;
import com.lanvatix.engine.net.data.RequestTranInfo;
import com.lanvatix.engine.net.data.RequestTranItem;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Vector;

/**
 * Owns one socket plus a receiver thread and a sender thread. The thread running this object only
 * opens the socket, then waits on the running flag and closes the socket when the flag is cleared.
 */
public class NetSessionLite implements Runnable {
	
	public static final String SESSION_MANAGER_THREAD_LITE_NAME = "Session Manager Thread (Lite)";
	
	public static final int SOCKET_CONNECT_SUCCESS       =  0;	// 서버 연결 성공 (잘못될 성공이 없음)
	public static final int SOCKET_RECEIVE_ERROR         = -1;	// 패킷 수신시 에러
	public static final int SOCKET_DATA_ERROR            = -2;	// 잘못된 데이터 입력
	public static final int SOCKET_CONNECT_ERROR         = -3;	// 서버 연결 실패
	public static final int SOCKET_CONNECT_TIMEOUT_ERROR = -4;  // 서버 연결 실패(TIMEOUT)
	public static final int SOCKET_DNSLOOKUP_ERROR       = -5;  // DNS LOOKUP 실패(UNKNOWN HOST)
	
	
	private SessionHandler sessionHandler = null;
	private String host = "";
	private int port = 0;
	
	// Connection variables
	private Socket socket = null;
	private boolean running = false;
	private boolean connected = false;
	
	private int connectRetryCount = 0;
	
	// Sender and receiver
	private SessionLiteSender  sender     = new SessionLiteSender(this);
	private SessionLiteReceiver receiver  = new SessionLiteReceiver(this);
	
	private PacketManager packetManager = new PacketManager();

	/**
	 * 세션 객체 생성 및 초기화
	 *
	 */
	public static NetSessionLite initNetSession(Context context){
		
		NetSessionLite object = null;
		
		try{
			object = new NetSessionLite();
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
		
		object.initSession(context); // 초기화
			
		return object;
	}


	public void exitNetSession(){
				
		stopSession();

	}
	/**
	 * 재연결 회수 초기화
	 */
	public void resetConnectRetry(){
		connectRetryCount = 0;
	}
	/**
	 * 재연결 회수 증가
	 * @return boolean - true: 아직 재연결 회수를 초과하지 않음 ">3"
	 */
	public boolean incConnectRetry(){
		connectRetryCount++;
		
		// Returns true on calls one to three after a reset and false from the fourth call on; the
		// count keeps rising either way.
		return (connectRetryCount > 3)?false:true;
	}
	public int getConnectRetry(){
		return connectRetryCount;
	}
	/**
	 * 현재 세션 연결이 TR이 완료되지 않은 REAL을 수신중인지 결정
	 * @return	boolean	연결세션이 TR이 완료되지 않은 REAL을 수신중임
	 */
	public boolean isReceiveReal(){
		
		SessionHandler handler = sessionHandler;
		if(handler == null)
			return false;
		else
			return handler.m_isReceiveReal;
	}
	/**
	 * 서버 접속
	 *
	 * @param h
	 * @param p
	 * @param sh
	 * @return int 0이면 성공, 아니면 에러번호(-1 ~ -5)
	 */
	public int connectSession(String h, int p, SessionHandler sh) {
		
		// A null handler is rejected before host, port or handler change, so the previous values
		// stay.
		if(sh==null) return SOCKET_DATA_ERROR;
		
		host = h;
		port = p;
		sessionHandler = sh;
		
		// Returns success as soon as the thread is started, or if it is already running. The real
		// result of the connection arrives later as handler message 1, with the code in arg1.
		return startSessionThread();
	}
	
	/**
	 * 서버 접속 종료
	 *
	 */
	public boolean closeSession(){
		
		// The handler is cleared first, so this handler receives no disconnect message from the
		// shutdown that follows.
		sessionHandler = null;
		
		return stopSession();
	}
	
	/**
	 * 연결 에러 처리
	 *
	 * @param ercode
	 */
	public void errorSession(int ercode){
		
		// Receiver codes are -11 to -13 and sender codes are -21 and -22; this code is passed on
		// to the disconnect message.
		abortSession(ercode);
	}
	
	/**
	 * 데이터 전송
	 * @param requestTranInfo
	 * @return
	 */
	public int requestData(RequestTranInfo requestTranInfo){
		
		return sendRequest(requestTranInfo);
	}
	
	
	/**
	 * 수신 확인 처리
	 *
	 */
	public void requestAck(){
		
		if(packetManager == null){
			return;
		}			

		sendControl((byte) 2);		
	}	
	
	/**
	 * STATUS 전송 처리
	 *
	 */
	public void requestPoll(){
		
		if(packetManager == null){
			return;
		}

		sendControl((byte) 4);		
	}
	
	/**
	 * 해당 요청번호의 요청 아이템 초기화
	 *
	 * @param requestID
	 * @return
	 */
	public boolean releaseRequest(int requestID){
		
		return resetRequest(requestID);
	}
	
	/**
	 * 서버로 해당 화면번호로 현재까지 송신된 모든 데이터그룹들 송신완료되었다는 패킷을 전송
	 *
	 * @param requestID
	 * @return
	 */
	public boolean releaseRequestAll(int requestID){
		
		return sendReleasePacket(requestID);
	}


	/**
	 * DB 자료 요청 처리용 트랜잭션 아이템을 모두 제거
	 *
	 * @param linker
	 */
	public void clearTranRequest(ITranDataLink linker){
		
		if(packetManager == null){
			return;
		}
		
		packetManager.initTranItemsByLink(linker);
	}
	/**
	 * 실시간 피드 요청 테이블에서 지정한 핸들러를 찾아 제거함
	 *
	 * @param id
	 * @param handler
	 */
	public void clearRealRequest(String id, IRealDataLink handler){
		
		if(packetManager == null){
			return;
		}
		
		packetManager.removeRealLink(id, handler);
	}
	
	/**
	 * 수신 패킷을 유형별로 처리
	 *
	 * @param packettype
	 * @param buffer
	 * @param bufferSize
	 */
	public boolean receiveProcess(int packettype, byte[] buffer, int bufferSize){
		
		if(packetManager == null){
			return false;
		}
		
		// Byte 2 is the processing type and byte 4 is the ack-request flag. Buffers from the
		// receiver always hold at least the 12-byte header.
		byte proctype = buffer[2];
		
		byte isaskstus = buffer[4];
		
		// When an ack is requested, only the ack is sent and the packet is not forwarded to the
		// handler.
		if (isaskstus == 1) {
			requestAck();
			return true;
		}
		
		// Other processing types are dropped, but the method still returns true.
		switch(proctype){
		case 4:
			requestPoll(); // 폴링 전송
			break;
		case 1:
			// 핸들러에 전달
			packetManager.sendMessageToHandler(packettype, buffer, bufferSize);
			break;
		}
		
		return true;
	}

	/**
	 * 현재 연결 유지여부 반환
	 *
	 * @return boolean
	 */
	public boolean isSessionConnected(){
		return connected;
	}

	/**
	 * 세션 초기화
	 *
	 * @return boolean
	 */
	private boolean initSession(Context context){
		
		// Registered once per session object; shutdown() removes it again.
		Runtime.getRuntime().addShutdownHook(shutdownHook);

		if (packetManager != null) {
			packetManager.startManager(context);
		}
		
		return true;
	}
	
	/**
	 * 쓰레드 종료
	 *
	 */
	private boolean shutdown(){
		
		Runtime.getRuntime().removeShutdownHook(shutdownHook);

		if(packetManager != null){
			packetManager.stopLooper();
		}
		
		stopSession();

		return true;
	}

	/**
	 * Sercice Session 생성 및 스레드 시작
	 * 
	 */
	private int startSessionThread(){
		
		if(running){

			return SOCKET_CONNECT_SUCCESS;
			
		}else{
			
			Thread thread = new Thread(this);
			thread.setName(SESSION_MANAGER_THREAD_LITE_NAME);

			// Set before the thread starts, so a stop request made while the socket connects is kept.
			running = true;
			thread.start();
			
			return SOCKET_CONNECT_SUCCESS;
		}
	}
	
	/**
	 * Service Session 종료 및 스레드 종료
	 * 
	 */
	private boolean stopSession(){

		// Only clears the flag. The run loop sees it within about 100 ms and closes the socket on
		// its own thread.
		running = false;
		
		if(packetManager != null){
			packetManager.clearTranItems();
		}
		
		return true;
	}
	
	/**
	 * 비정상적 에러로 세션이 종료될 경우
	 * 
	 * @param ercode
	 */
	private void abortSession(int ercode){
		
		// The socket is closed here directly, so the disconnect message carries the error code
		// rather than 0.
		if(connected){
			closeSocket(ercode);
		}
		
		running = false;
		
		if(packetManager != null){
			packetManager.clearTranItems();
		}
	}
	
	
	/**
	 * 연결 완료시 핸들러에 메시지 전달
	 *
	 */
	public final void notifyConnected(int code)	{

		// The handler is copied to a local because closeSession may null the field from another
		// thread.
		SessionHandler handler = sessionHandler;
		if (handler == null) {
			return;
		}

		Message msg;
		if(handler != null){
			// Message 1 means the connect result, with the code in arg1. Message 2 means
			// disconnected and message 3 means lost connection.
			msg = handler.obtainMessage(1, code, 0);
			handler.sendMessage(msg);
		}
	}

	/**
	 * 연결 종료시 핸들러에 메시지 전달
	 *
	 */
	public final void notifyDisconnected(int code)	{

		SessionHandler handler = sessionHandler;
		if (handler == null) {
			return;
		}
		
		Message msg = handler.obtainMessage(2, code, 0);
		handler.sendMessage(msg);
	}

	/**
	 * 연결 끊김 전달
	 *
	 */
	public final void notifyLostConnection() {

		SessionHandler handler = sessionHandler;
		if (handler == null) {
			return;
		}
				
		handler.sendEmptyMessage(3);
	}
	/**
	 * 스레드 업데이트
	 *
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {

		// 소켓 연결
		try {
			// On any failure connected is still false, so closeSocket sends no disconnect message.
			// The caller gets only message 1 with an error code.
			openSocket();

		// Security exception.
		} catch (SecurityException se) {
			se.printStackTrace();
			closeSocket(0);
			notifyConnected(SOCKET_DATA_ERROR);			
			return;

		// Connection timeout exception.
		} catch (SocketTimeoutException ste) {
			closeSocket(0);
			notifyConnected(SOCKET_CONNECT_ERROR);			
			return;
			
		// Connection exception.
		} catch (SocketException ce) {
			closeSocket(0);
			notifyConnected(SOCKET_CONNECT_TIMEOUT_ERROR);			
			return;

		// UnknownHost or illegal parameter or IO exception.
		} catch (Exception e) {
			e.printStackTrace();
			closeSocket(0);
			notifyConnected(SOCKET_RECEIVE_ERROR);			
			return;
		}

		// Loop of thread.
		while (running) {

			try {
				// The polling interval bounds how long a stop request takes to close the socket.
				Thread.sleep(100);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Terminate.
		try {
			closeSocket(0);

		} catch (Exception e) {
		}
	}

	/**
	 * 소켓 연결
	 *
	 */
	private void openSocket() throws UnknownHostException,
									 IllegalArgumentException,
									 IOException,
									 SecurityException,
							         SocketTimeoutException,
							         SocketException {

		// Does nothing if a socket already exists, so a live connection is never reopened.
		if (socket == null) {

			// Socket open.
			socket = new Socket();

			// Socket address.
			InetSocketAddress socketAddress = new InetSocketAddress(host, port);

			// Connection.
			socket.connect(socketAddress, 5000);

			// Input output stream.
			DataInputStream input = new DataInputStream(socket.getInputStream());
			DataOutputStream output = new DataOutputStream(socket.getOutputStream());

			// Initialize receiver and start thread.
			if(receiver != null){
				// Both worker threads start before connected is set and before the success message
				// is sent.
				receiver.initReceiver(input);
				receiver.startReceiver();
			}
			
			// Initialize sender and start thread.
			if(sender != null){
				sender.initSender(output);
				sender.startSender();
			}
			
			connected = true;
			notifyConnected(SOCKET_CONNECT_SUCCESS);
		}
	}
	
	/**
	 * 소켓 연결 해체
	 *
	 */
	synchronized private void closeSocket(int code){

		// Also after a failed connect, so the next connectSession starts a new thread.
		running = false;

		if (socket != null) {

			// The disconnect message is sent only for a connection that had succeeded.
			if (connected) {

				// Connection.
				connected = false;

				// Disable input and output streams.
				try {					
					socket.shutdownInput();
					socket.shutdownOutput();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Notify disconnection.
				try {
					notifyDisconnected(code);
				} catch (Exception e) {
				}
			}
			
			if (sender != null) {
				sender.stopSender();				
			}
						
			if (receiver != null) {
				receiver.stopReceiver();
			}
						
			try {
				
				socket.close();

			} catch (IOException ie) {
				ie.printStackTrace();
			}
			
			socket = null;
		}
	}

	/**
	 * Returns the new request id on success, which callers later pass to releaseRequest or
	 * releaseRequestAll, or SOCKET_DATA_ERROR (-2) on any failure.
	 */
	private int sendRequest(RequestTranInfo requestTranInfo){

		// 데이터 전송 헤더 및 데이터 합성
		if(packetManager == null){
			return SOCKET_DATA_ERROR;
		}			
		
		int requestID = packetManager.nextRequestId();
		if(requestID < 0){
			return SOCKET_DATA_ERROR;
		}
		
		PacketDataHandleInfo packetInfo = packetManager.buildRequestPacket(requestID, requestTranInfo);
		if(packetInfo == null){
			return SOCKET_DATA_ERROR;
		}
				
		if(packetInfo.m_nResult != 0){
			return SOCKET_DATA_ERROR;
		}
		

		Vector<byte[]> packetlist = packetManager.toPacketList(packetInfo);
		if(packetlist == null || packetlist.size() <= 0){ // null 혹은 빈 값들어 오는 경우 넘어감
			return SOCKET_DATA_ERROR;
		}
		
		// The tracking item is checked before queueing, so a request that fails here sends
		// nothing.
		RequestTranItem item = packetManager.getTranItem(requestID);			
		if(item == null){
			return SOCKET_DATA_ERROR;
		}
		
		// 전송 큐에 쌓음
		sender.addSendPackets(packetlist);
		
		// 요청번호 아이템에 정보 세팅
		item.setTranDataLink(requestTranInfo.getTranDataLink());
		item.setUserParam(requestTranInfo.getUserParam());
		item.setAssignTime(requestTranInfo.getTimeOut());
		item.setStartTick(SystemClock.uptimeMillis());
		item.setRequestStatus((byte) 1);
		item.setOriginalTrName(requestTranInfo.getTrCode());	
		item.setBizhdruse(requestTranInfo.getBizhdruse());
		
		return requestID;
	}
	
	
	/**
	 * Status 2 is sent as the ack and status 4 as the poll reply.
	 */
	private void sendControl(byte status){

		// 데이터 전송 헤더 및 데이터 합성
		if(packetManager == null){
			return;
		}			
		
		byte[] abbuf = packetManager.buildControlPacket(status);
		if(abbuf == null){
			return;
		}
		
		sender.addSendPacket(abbuf);
	}

	
	/**
	 * 해당 요청번호 요청 씽크 초기화
	 *
	 * @param requestID
	 * @return
	 */
	private boolean resetRequest(int requestID){
		
		RequestTranItem item = packetManager.getTranItem(requestID);			
		if(item == null){
			return false;
		}
				
		try{
			item.initRequestItemInfo();
		}catch(Exception e){
		
			return false;
		}
		
		return true;
	}
	
	/**
	 * 해당 요청번호 송신 씽크 전송 패킷 생성 및 전송
	 *
	 * @param requestID
	 * @return
	 */
	private boolean sendReleasePacket(int requestID){

		// 데이터 전송 헤더 및 데이터 합성
		if(packetManager == null){
			return false;
		}			
		
		byte[] abbuf = packetManager.buildWindowReleasePacket(requestID);
		if(abbuf == null){
			return false;
		}
		
		sender.addSendPacket(abbuf);
		
		return true;
	}

	

	// Shutdown hook.
	private final Thread shutdownHook = new Thread(){
		public void run(){
			// Only stops the session; the socket is closed by the run loop if it still gets to
			// run.
			stopSession();
		}
	};
	

}
