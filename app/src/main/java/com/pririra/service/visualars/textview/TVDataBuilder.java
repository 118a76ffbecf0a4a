/*
 * Turns this client's identity values and a request code into outgoing socket message strings: a
 * JSON body, sent either as plain fields or with part of its content encrypted by AES256Cipher,
 * preceded by a 9-character length field. A caller builds the object with identity values that
 * never change, sets packetID (required) and optionally traceID and pushTime, then calls a getData
 * overload. getData asks buildPacket for the body, and buildPacket picks one of eight builders
 * from isServerCommand, the code and autoRejectTime; getData then prepends buildLengthPrefix's
 * field. Every builder catches any exception and returns null, and getData turns any null step
 * into a null result.
 */
package com.pririra.service.visualars.textview;

import android.content.Context;

import com.pririra.launcher.data.LauncherLocalData;
import com.pririra.service.visualars.socket.SocketSendOperationCode;
import com.pririra.util.AES256Cipher;
import com.pririra.util.PririRaLog;
import com.pririra.util.StringUtil;

import app.callflow.ResourceStrings;

import org.json.JSONException;
import org.json.JSONObject;

public class TVDataBuilder {
	
	/**
	 * 전문 길이를 위한 길이 값
	 */
	private static final int LENGTH_DIGITS						= 9;
	
	private final Context context;
	
	private static final String PRESET_TEXT	= ResourceStrings.getString("");
	private static final String STORED_TEXT	= ResourceStrings.getString("");
	private static final String SPARE_TEXT		= ResourceStrings.getString("");
	private static final String FIXED_TEXT	= ResourceStrings.getString("");
	private static final String DEFAULT_TEXT				= ResourceStrings.getString("");
	private static final String EXTRA_TEXT = ResourceStrings.getString("");
	
	// 런처 ID
	private final String launcherID;
	// 사용자 MDN
	private final String userMDN;
	// 어플리케이션 버전
	private final String launcherVer;
	// 단말 MDN
	private final String mdn;
	// 클라이언트 ID
	private final String clientID;
	// 암호화 전문 사용 여부 판별 값
	private final String autoRejectTime;
	
	//설정된 패킷 번호
	private String packetID;
	//전역 TRC ID
	private String traceID			= null;
	//전역 PushTime
	private String pushTime   			= null;
	
	
	/**
	 * Identity values are fixed for the builder's life. Only packetID, traceID and pushTime change
	 * later, through setters, and they persist across getData calls until replaced. autoRejectTime
	 * decides in buildPacket whether the encrypted builders are used.
	 */
	public TVDataBuilder(final Context context, final String launcherID, final String launcherVer,
							final String mdn, final String clientID,
							final String userMDN, final String autoRejectTime) {
		
		this.context = context;
		
		this.launcherID = launcherID;
		
		this.launcherVer = launcherVer;
		
		this.mdn = mdn;
		
		this.clientID = clientID;
		
		this.userMDN = userMDN;
		
		this.autoRejectTime = autoRejectTime;
		
	}
	
	/**
	 * The four getters are read once here, so launcherLocalData must not be null and later changes
	 * in it do not reach this builder.
	 */
	public TVDataBuilder(final Context context, final LauncherLocalData launcherLocalData, final String userMDN, final String autoRejectTime) {
	
		this( context,
		
				launcherLocalData.getLauncherID(),
				
				launcherLocalData.getLauncherVer(),
				
				launcherLocalData.getMdn(),
				
				launcherLocalData.getClientID(), userMDN, autoRejectTime);
		
	}
	
	/**
	 * Server-command form: only CONNECT, DISCONNECT, KEEPALIVE and RECONNECT yield data here; any
	 * other code falls out of buildPacket's switch and gives null.
	 */
	public String getData(final SocketSendOperationCode code) {
		
		return getData(code, true);
		
	}
	
	/**
	 * A non-blank trace ID is added to CONNECT and send packets, plain or encrypted; RECONNECT,
	 * DISCONNECT and KEEPALIVE packets leave it out.
	 */
	public void setTraceID(final String trcID) {
		
		this.traceID = trcID;
		
	}
	
	/**
	 * Used only by CONNECT packets, plain and encrypted, and only when not blank; RECONNECT omits
	 * it.
	 */
	public void setPushTime(final String pushTime) {
		
		this.pushTime = pushTime;
		
	}
	
	/**
	 * Must be set before any getData call: while it is null, getData logs and returns null without
	 * building anything. Every packet type carries it.
	 */
	public void setPacketID(final String packetID) {
		
		this.packetID = packetID;
		
	}
	
	/**
	 * 전송할 데이터를 생성합니다.
	 */
	public String getData(final SocketSendOperationCode code, final boolean isServerCommand) {
		
		// Supplies a resource string as the message; the server-command builders never read the
		// message, so it matters only when isServerCommand is false.
		return getData(code, isServerCommand, ResourceStrings.getString(""));
		
	}
	
	/**
	 * Builds the full frame in three steps, each of which can end in a logged null: the packetID
	 * check, the body from buildPacket, and the length field from buildLengthPrefix.
	 */
	public String getData(final SocketSendOperationCode code, final boolean isServerCommand, final String message) {
		
		String payloadData = null;
		
		if(packetID == null) {
			
			PririRaLog.d(ResourceStrings.getString(""), ResourceStrings.getString(""));
			
			return null;
			
		}
		
		// Null here covers both a builder's caught exception and a server-command code with no
		// case in buildPacket's switch.
		payloadData = buildPacket(code, isServerCommand, message);
		
		if(payloadData == null) {
			
			PririRaLog.d(ResourceStrings.getString(""), ResourceStrings.getString(""));
			
			return null;
			
		}
		
		final String lengthData = buildLengthPrefix(payloadData);
		
		if(lengthData == null) {
			
			PririRaLog.d(ResourceStrings.getString(""), ResourceStrings.getString(""));
			
			return null;
			
		}
		
		// Inserting at 0 into an empty builder is the same as appending, so the frame is the
		// length field followed by the body. For a 100-character body the field holds 109 and the
		// whole frame is 109 characters long.
		final String result = new StringBuilder().insert(0, lengthData).append(payloadData).toString();
		
		PririRaLog.d(ResourceStrings.getString(""), new StringBuilder().insert(0, ResourceStrings.getString("")).append(result).toString());
		
		return result;
		
	}
	
	/**
	 * 설정된 Length Data(전문 길이 데이터)를 Response String 생성하여 반환합니다.
	 *
	 * @param dataString Data(전문 데이터)
	 * @return String 생성된 Length Data(전문 길이 데이터)의 String
	 */
	private String buildLengthPrefix(final String dataString) {
		
		// The total counts the 9-character length field itself as well as the body; this 9 matches
		// LENGTH_DIGITS and the 9 subtracted in TVPacketData.getBodyLength.
		final int packetHeaderLength = 9;
		
		final int totDataLength = packetHeaderLength + dataString.length();
		
		// The length is counted with String.length(). Example: a 100-character body gives 9 + 100
		// = 109, written as the three digits "109".
		final StringBuilder lengthData = new StringBuilder(Long.toString(totDataLength));
		
		// Length Value 가 9자릿수 초과인 경우 에러 처리
		if(lengthData.length() > LENGTH_DIGITS)
			return null;
		
		// Length Value 가 9자릿수 미만인 경우
		if(lengthData.length() < LENGTH_DIGITS) {
			
			// Pads short values on the right: for "109" residual is 9 - 3 = 6, so six copies of
			// the pad resource string follow the digits.
			final int residual = LENGTH_DIGITS - lengthData.length();
			
			for(int i = 0; i < residual; i++)
				lengthData.append(ResourceStrings.getString(""));
			
		}
		return lengthData.toString();
		
	}
	
	/**
	 * When isServerCommand is false, every code, CONNECT included, goes to a send builder with the
	 * caller's message; when true, only the four switch cases build a packet. In both paths the
	 * same autoRejectTime test chooses plain or encrypted.
	 */
	private String buildPacket(final SocketSendOperationCode code, final boolean isServerCommand, final String message) {
	
		if(!isServerCommand) {
			
			// Encryption is used only when autoRejectTime is not blank per StringUtil.isBlank and
			// starts with the resource prefix; otherwise the plain form is built. Each switch case
			// below repeats the same test.
			if(StringUtil.isBlank(autoRejectTime) || !autoRejectTime.startsWith(ResourceStrings.getString(""))) {
				
				return buildSendPlain(code, message);
				
			}
			
			return buildEncryptedPacket(code, message);
			
		}
		
		// CONNECT and RECONNECT share both builders and differ only by the isReconnect flag.
		switch(code) {
			
			case CONNECT:
				
				if(StringUtil.isBlank(autoRejectTime) || !autoRejectTime.startsWith(ResourceStrings.getString("")))
					
					return buildConnectPlain(false);
					
				return buildEncryptedConnect(false);
				
			
			case DISCONNECT:
				
				if(StringUtil.isBlank(autoRejectTime) || !autoRejectTime.startsWith(ResourceStrings.getString("")))
					
					return buildDisconnectPlain();
					
				return buildEncryptedDisconnect();
				
			
			case KEEPALIVE:
				
				if(StringUtil.isBlank(autoRejectTime) || !autoRejectTime.startsWith(ResourceStrings.getString("")))
					
					return buildKeepAlivePlain();
					
				return buildEncryptedKeepAlive();
				
			
			case RECONNECT:
				
				if(StringUtil.isBlank(autoRejectTime) || !autoRejectTime.startsWith(ResourceStrings.getString("")))
					
					return buildConnectPlain(true);
					
				return buildEncryptedConnect(true);
				
			
		}
		
		// Reached for codes with no case above, such as SEND or CALLEND with isServerCommand true;
		// getData then returns null.
		return null;
		
	}
	
	
	/**
	 * operation code 생성(Send 전용)
	 *
	 * @param code SocketSendOperationCode
	 */
	private String getOperationCode(final SocketSendOperationCode code) {
		
		if(code == SocketSendOperationCode.CONNECT)
			
			return ResourceStrings.getString("");
			
		else if(code == SocketSendOperationCode.SEND)
			
			return ResourceStrings.getString("");
			
		else if(code == SocketSendOperationCode.DISCONNECT)
			
			return ResourceStrings.getString("");
			
		else if(code == SocketSendOperationCode.KEEPALIVE)
			
			return ResourceStrings.getString("");
			
		else if(code == SocketSendOperationCode.RECONNECT)
			
			return ResourceStrings.getString("");
			
		else if(code == SocketSendOperationCode.CALLEND)
			
			return ResourceStrings.getString("");
			
		else if(code == SocketSendOperationCode.VDPINVOKE)
			
			return ResourceStrings.getString("");
			
		else if(code == SocketSendOperationCode.VDPCLOSE)
			
			return ResourceStrings.getString("");
			
		else
			
			return ResourceStrings.getString("");
		
	}
	
	/**
	 * 암호화 하지 않은 Connect 전문 생성
	 */
	private String buildConnectPlain(final boolean isReconnect) {
	
		// Plain connect body: a flat JSON object holding header values, the identity values and
		// packetID. The operation field holds the enum constant itself, not a getOperationCode
		// string.
		try {
		
			final JSONObject mainObject = new JSONObject();
			
			mainObject.put(ResourceStrings.getString(""), ResourceStrings.getString(""));
			
			mainObject.put(ResourceStrings.getString(""), ResourceStrings.getString(""));
			
			// A reconnect sends only the RECONNECT code; traceID and pushTime are attached to a
			// first connect only, and only when not blank.
			if(isReconnect)
				
				mainObject.put(ResourceStrings.getString(""), SocketSendOperationCode.RECONNECT);
				
			
			else {
				
				mainObject.put(ResourceStrings.getString(""), SocketSendOperationCode.CONNECT);
				
				if(!StringUtil.isBlank(traceID)) {
					
					mainObject.put(ResourceStrings.getString(""), traceID);
					
				}
				
				if(!StringUtil.isBlank(pushTime)) {
					
					mainObject.put(ResourceStrings.getString(""), pushTime);
					
				}
				
			}
			
			mainObject.put(ResourceStrings.getString(""), ResourceStrings.getString(""));
			
			// org.json's put removes the key when the value is null, so a null identity value
			// leaves its field absent rather than null.
			mainObject.put(ResourceStrings.getString(""), mdn);
			
			mainObject.put(ResourceStrings.getString(""), userMDN);
			
			mainObject.put(ResourceStrings.getString(""), launcherID);
			
			mainObject.put(ResourceStrings.getString(""), launcherVer);
			
			mainObject.put(ResourceStrings.getString(""), clientID);
			
			mainObject.put(ResourceStrings.getString(""), packetID);
			
			return mainObject.toString();
			
		}
		
		catch(Exception e) {
			
			PririRaLog.printStackTrace(e);
			
			return null;
			
		}
		
	}
	
	/**
	 * 암호화 하지 않은 Send 전문 생성
	 *
	 * @param code    SocketSendOperationCode
	 * @param message 전송 메시지
	 */
	private String buildSendPlain(final SocketSendOperationCode code, final String message) {
		
		// Plain send body: header values, the operation string from getOperationCode, the caller's
		// message and packetID, plus traceID when not blank.
		try {
		
			final JSONObject mainObject = new JSONObject();
			
			mainObject.put(ResourceStrings.getString(""), ResourceStrings.getString(""));
			
			// VDPINVOKE and VDPCLOSE put a different value under this key than every other code.
			if(code == SocketSendOperationCode.VDPINVOKE || code == SocketSendOperationCode.VDPCLOSE) {
				
				mainObject.put(ResourceStrings.getString(""), ResourceStrings.getString(""));
				
			}
			else {
				
				mainObject.put(ResourceStrings.getString(""), ResourceStrings.getString(""));
				
			}
			
			mainObject.put(ResourceStrings.getString(""), getOperationCode(code));
			
			mainObject.put(ResourceStrings.getString(""), ResourceStrings.getString(""));
			
			// A null message removes the key, so the object then has no message field.
			mainObject.put(ResourceStrings.getString(""), message);
			
			mainObject.put(ResourceStrings.getString(""), packetID);
			
			if(!StringUtil.isBlank(traceID)) {
				
				mainObject.put(ResourceStrings.getString(""), traceID);
				
			}
			
			return mainObject.toString();
			
		}
		
		catch(Exception e) {
			
			PririRaLog.printStackTrace(e);
			
			return null;
			
		}
		
	}
	
	/**
	 * Encrypted send: the header values and operation string stay readable in the outer object.
	 * Message, packetID and, when not blank, traceID are joined with resource-string delimiters
	 * into one text, encrypted, and stored under a single key.
	 */
	private String buildEncryptedPacket(final SocketSendOperationCode code, final String message) {
		
		try {
		
			final String vHeader = ResourceStrings.getString("");
			
			final JSONObject mainObject = new JSONObject();
			
			mainObject.put(ResourceStrings.getString(""), vHeader);
			
			if(code == SocketSendOperationCode.VDPINVOKE || code == SocketSendOperationCode.VDPCLOSE) {
				
				mainObject.put(ResourceStrings.getString(""), ResourceStrings.getString(""));
				
			}
			else {
				
				mainObject.put(ResourceStrings.getString(""), ResourceStrings.getString(""));
				
			}
			
			mainObject.put(ResourceStrings.getString(""), getOperationCode(code));
			
			mainObject.put(ResourceStrings.getString(""), ResourceStrings.getString(""));
			
			final StringBuilder regularString = new StringBuilder();
			
			regularString.append(ResourceStrings.getString(""));
			
			regularString.append(ResourceStrings.getString(""));
			
			// The message is appended as given, so a null message becomes the text "null" here,
			// whereas the plain builder drops the key.
			regularString.append(message);
			
			regularString.append(ResourceStrings.getString(""));
			
			regularString.append(ResourceStrings.getString(""));
			
			regularString.append(ResourceStrings.getString(""));
			
			regularString.append(packetID);
			
			regularString.append(ResourceStrings.getString(""));
			
			if(!StringUtil.isBlank(traceID)) {
				
				regularString.append(ResourceStrings.getString(""));
				
				regularString.append(ResourceStrings.getString(""));
				
				regularString.append(traceID);
				
				regularString.append(ResourceStrings.getString(""));
				
			}
			
			regularString.append(ResourceStrings.getString(""));
			
			// Any exception from AES256Cipher.AES_Encode lands in the generic catch below and
			// makes the packet null.
			final String encryptedString = AES256Cipher.AES_Encode(regularString.toString(), ResourceStrings.getString(""), ResourceStrings.getString(""), ResourceStrings.getString(""), false);
			
			mainObject.put(ResourceStrings.getString(""), encryptedString);
			
			return mainObject.toString();
			
		}
		
		catch(JSONException e) {
			
			PririRaLog.printStackTrace(e);
			
			return null;
			
		}
		
		catch(Exception e) {
			
			PririRaLog.printStackTrace(e);
			
			return null;
			
		}
		
	}
	
	/**
	 * Encrypted connect: encrypts mdn, userMDN, launcherID, launcherVer, clientID and packetID in
	 * the same order the plain builder puts them, leaving the header values and enum operation
	 * code readable in the outer object.
	 */
	private String buildEncryptedConnect(final boolean isReconnect) {
	
		try {
		
			final String vHeader = ResourceStrings.getString("");
			
			final JSONObject mainObject = new JSONObject();
			
			mainObject.put(ResourceStrings.getString(""), vHeader);
			
			mainObject.put(ResourceStrings.getString(""), ResourceStrings.getString(""));
			
			if(isReconnect)
				
				mainObject.put(ResourceStrings.getString(""), SocketSendOperationCode.RECONNECT);
			
			else
				
				mainObject.put(ResourceStrings.getString(""), SocketSendOperationCode.CONNECT);
			
			mainObject.put(ResourceStrings.getString(""), ResourceStrings.getString(""));
			
			final StringBuilder regularString = new StringBuilder();
			
			regularString.append(ResourceStrings.getString(""));
			
			regularString.append(ResourceStrings.getString(""));
			
			regularString.append(mdn);
			
			regularString.append(ResourceStrings.getString(""));
			
			regularString.append(ResourceStrings.getString(""));
			
			regularString.append(ResourceStrings.getString(""));
			
			regularString.append(userMDN);
			
			regularString.append(ResourceStrings.getString(""));
			
			regularString.append(ResourceStrings.getString(""));
			
			regularString.append(ResourceStrings.getString(""));
			
			regularString.append(launcherID);
			
			regularString.append(ResourceStrings.getString(""));
			
			regularString.append(ResourceStrings.getString(""));
			
			regularString.append(ResourceStrings.getString(""));
			
			regularString.append(launcherVer);
			
			regularString.append(ResourceStrings.getString(""));
			
			regularString.append(ResourceStrings.getString(""));
			
			regularString.append(ResourceStrings.getString(""));
			
			regularString.append(clientID);
			
			regularString.append(ResourceStrings.getString(""));
			
			regularString.append(ResourceStrings.getString(""));
			
			regularString.append(ResourceStrings.getString(""));
			
			regularString.append(packetID);
			
			regularString.append(ResourceStrings.getString(""));
			
			// As in buildConnectPlain, traceID and pushTime are added only on a first connect and
			// only when not blank.
			if(!isReconnect) {
				
				if(!StringUtil.isBlank(traceID)) {
					
					regularString.append(ResourceStrings.getString(""));
					
					regularString.append(ResourceStrings.getString(""));
					
					regularString.append(traceID);
					
					regularString.append(ResourceStrings.getString(""));
					
				}
				
				if(!StringUtil.isBlank(pushTime)) {
					
					regularString.append(ResourceStrings.getString(""));
					
					regularString.append(ResourceStrings.getString(""));
					
					regularString.append(pushTime);
					
					regularString.append(ResourceStrings.getString(""));
					
				}
				
			}
			
			regularString.append(ResourceStrings.getString(""));
			
			final String encryptedString = AES256Cipher.AES_Encode(regularString.toString(), ResourceStrings.getString(""), ResourceStrings.getString(""), ResourceStrings.getString(""), false);
			
			mainObject.put(ResourceStrings.getString(""), encryptedString);
			
			return mainObject.toString();
			
		}
		
		catch(JSONException e) {
			
			PririRaLog.printStackTrace(e);
			
			return null;
			
		}
		
		catch(Exception e) {
			
			PririRaLog.printStackTrace(e);
			
			return null;
			
		}
		
	}
	
	/**
	 * Encrypted disconnect: only mdn and packetID go into the encrypted text; the DISCONNECT enum
	 * stays readable outside it.
	 */
	private String buildEncryptedDisconnect() {
		
		try {
		
			final String vHeader = ResourceStrings.getString("");
			
			final JSONObject mainObject = new JSONObject();
			
			mainObject.put(ResourceStrings.getString(""), vHeader);
			
			mainObject.put(ResourceStrings.getString(""), ResourceStrings.getString(""));
			
			mainObject.put(ResourceStrings.getString(""), SocketSendOperationCode.DISCONNECT);
			
			mainObject.put(ResourceStrings.getString(""), ResourceStrings.getString(""));
			
			final StringBuilder regularStringBuilder = new StringBuilder();
			
			// insert at 0 on an empty builder behaves like append, so the opening resource string
			// comes first.
			regularStringBuilder.insert(0, ResourceStrings.getString(""));
			
			regularStringBuilder.append(mdn);
			
			regularStringBuilder.append(ResourceStrings.getString(""));
			
			regularStringBuilder.append(ResourceStrings.getString(""));
			
			regularStringBuilder.append(ResourceStrings.getString(""));
			
			regularStringBuilder.append(packetID);
			
			regularStringBuilder.append(ResourceStrings.getString(""));
			
			final String resultString = regularStringBuilder.toString();
			
			final String encryptedString = AES256Cipher.AES_Encode(resultString, ResourceStrings.getString(""), ResourceStrings.getString(""), ResourceStrings.getString(""), false);
			
			mainObject.put(ResourceStrings.getString(""), encryptedString);
			
			return mainObject.toString();
			
		}
		
		catch(JSONException e) {
			
			PririRaLog.printStackTrace(e);
			
			return null;
			
		}
		
		catch(Exception e) {
			
			PririRaLog.printStackTrace(e);
			
			return null;
			
		}
		
	}
	
	/**
	 * Plain disconnect body: header values, the DISCONNECT enum, mdn and packetID; traceID and the
	 * caller's message are never included.
	 */
	private String buildDisconnectPlain() {
		
		try {
		
			final JSONObject mainObject = new JSONObject();
			
			mainObject.put(ResourceStrings.getString(""), ResourceStrings.getString(""));
			
			mainObject.put(ResourceStrings.getString(""), ResourceStrings.getString(""));
			
			mainObject.put(ResourceStrings.getString(""), SocketSendOperationCode.DISCONNECT);
			
			mainObject.put(ResourceStrings.getString(""), ResourceStrings.getString(""));
			
			mainObject.put(ResourceStrings.getString(""), mdn);
			
			mainObject.put(ResourceStrings.getString(""), packetID);
			
			return mainObject.toString();
			
		}
		
		catch(Exception e) {
			
			PririRaLog.printStackTrace(e);
			
			return null;
			
		}
		
	}
	
	/**
	 * Encrypted keepalive: encrypts the same two fields as buildEncryptedDisconnect, mdn and
	 * packetID, with KEEPALIVE as the readable operation code.
	 */
	private String buildEncryptedKeepAlive() {
		
		try {
		
			final String vHeader = ResourceStrings.getString("");
			
			final JSONObject mainObject = new JSONObject();
			
			mainObject.put(ResourceStrings.getString(""), vHeader);
			
			mainObject.put(ResourceStrings.getString(""), ResourceStrings.getString(""));
			
			mainObject.put(ResourceStrings.getString(""), SocketSendOperationCode.KEEPALIVE);
			
			mainObject.put(ResourceStrings.getString(""), ResourceStrings.getString(""));
			
			
			// packetID is non-null here because getData checks it before any builder runs.
			final String regularString = new StringBuilder().insert(0, ResourceStrings.getString("")).append(mdn).append(ResourceStrings.getString("")).append(ResourceStrings.getString("")).append(ResourceStrings.getString("")).append(packetID).append(ResourceStrings.getString("")).toString();
			
			final String resultString = regularString;
			
			final String encryptedString = AES256Cipher.AES_Encode(resultString, ResourceStrings.getString(""), ResourceStrings.getString(""), ResourceStrings.getString(""), false);
			
			mainObject.put(ResourceStrings.getString(""), encryptedString);
			
			return mainObject.toString();
			
		}
		
		catch(JSONException e) {
			
			PririRaLog.printStackTrace(e);
			
			return null;
			
		}
		
		catch(Exception e) {
			
			PririRaLog.printStackTrace(e);
			
			return null;
			
		}
		
	}
	
	/**
	 * Plain keepalive body: the same fields as buildDisconnectPlain, with KEEPALIVE as the
	 * operation code.
	 */
	private String buildKeepAlivePlain() {
		
		try {
		
			final JSONObject mainObject = new JSONObject();
			
			mainObject.put(ResourceStrings.getString(""), ResourceStrings.getString(""));
			
			mainObject.put(ResourceStrings.getString(""), ResourceStrings.getString(""));
			
			mainObject.put(ResourceStrings.getString(""), SocketSendOperationCode.KEEPALIVE);
			
			mainObject.put(ResourceStrings.getString(""), ResourceStrings.getString(""));
			
			mainObject.put(ResourceStrings.getString(""), mdn);
			
			mainObject.put(ResourceStrings.getString(""), packetID);
			
			
			return mainObject.toString();
			
		}
		
		catch(Exception e) {
			
			PririRaLog.printStackTrace(e);
			
			return null;
			
		}
		
	}
	
}
