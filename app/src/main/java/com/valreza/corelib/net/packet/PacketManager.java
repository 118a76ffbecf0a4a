/*
 * Turns request descriptions into framed byte packets and turns framed server bytes back into
 * per-request results and real-time records. Outbound, buildRequestPacket wraps the request body
 * in optional file, ledger and sign layers, may encrypt it, puts a 24-byte AXIS header and a
 * 12-byte GW header in front, and may compress everything after the GW header. Inbound,
 * processReceivedData decompresses, rejoins continuation fragments in pendingBuilder, then either
 * hands real-time records to the links registered in realItems, or gathers response fragments per
 * one-byte request id in tranItems before handleTranResponse posts them. All results leave through
 * messageRouter. The thread's own looper runs timeout checks, so startManager must be called
 * before handler exists and before context-dependent methods run.
 */
package com.valreza.corelib.net.packet;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.valreza.corelib.lcgrid.StringDecoder;
import com.valreza.corelib.net.packet.header.mirae.PacketHeaderAXIS;
import com.valreza.corelib.net.packet.header.mirae.PacketHeaderError;
import com.valreza.corelib.net.packet.header.mirae.PacketHeaderFile;
import com.valreza.corelib.net.packet.header.mirae.PacketHeaderGW;
import com.valreza.corelib.net.packet.header.mirae.PacketHeaderLedger;
import com.valreza.corelib.net.packet.header.mirae.PacketHeaderReal;
import com.valreza.corelib.net.packet.header.mirae.PacketHeaderSign;
import com.valreza.corelib.net.session.mirae.NetSessionAXIS;
import com.valreza.corelib.net.util.NetUtil;
import com.valreza.corelib.net.util.TranCompressor;
import com.valreza.corelib.net.util.ZipInt;
import com.valreza.corelib.security.Fido.FidoEnum;
import com.valreza.corelib.security.SecManager;
import com.valreza.corelib.shared.AccntManager;
import com.valreza.corelib.shared.Default;
import com.valreza.corelib.shared.LinkData;
import com.valreza.corelib.shared.data.AccountInfo;
import com.valreza.corelib.shared.data.SessionInfo;
import com.valreza.corelib.shared.notice.NotificationCenter;
import com.valreza.corelib.util.AppUtil;
import com.valreza.corelib.util.AxisUtil;
import com.valreza.corelib.util.GoogleTagManager;
import com.valreza.corelib.util.SystemUtil;
import com.valreza.corelib.util.TRACE;
import com.valreza.corelib.util.Util;
import com.lanvatix.engine.baseintrf.IRealDataLink;
import com.lanvatix.engine.baseintrf.ITranDataLink;
import com.lanvatix.engine.net.data.MessageDataInfo;
import com.lanvatix.engine.net.data.PacketDataHandleInfo;
import com.lanvatix.engine.net.data.RealDataHandleInfo;
import com.lanvatix.engine.net.data.RequestRealData;
import com.lanvatix.engine.net.data.RequestRealItem;
import com.lanvatix.engine.net.data.RequestTranData;
import com.lanvatix.engine.net.data.RequestTranInfo;
import com.lanvatix.engine.net.data.RequestTranItem;
import com.lanvatix.engine.net.packet.header.PacketHeader;
import com.lanvatix.engine.net.util.PacketBuilder;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs as a dedicated thread whose looper hosts a PacketHandler, while the public build and lookup
 * methods are called directly from other threads; only nextRequestId and collectWindowPackets take
 * the object lock.
 */
public class PacketManager extends Thread {
	/**
	 * Plain cast: returns the same String, passes null through, and throws ClassCastException for
	 * any non-String argument.
	 */
	public static String decryptstr5(Object s) {
		return (String) s;
	}

	/**
	 * Passed to the Thread constructor, so this is the name the packet thread shows in thread
	 * dumps.
	 */
	public static final String THREAD_NAME = "Packet Manager Thread";
	public static final String LOG_TAG = "PacketManager";
		
	// Alive 패킷 전송 간격(초)
	public static final int ALIVE_INTERVAL_SECONDS = 60;
	
	//===== 거래 전송 및 실시간 요구 패킷 처리 =====
	private int requestIdCursor = 1;		// 거래 요구, 재요구, 연속 키 요구 시마다 요구를 구분하는 고유한 ID를 위한 커서.
	
	//===== 거래 종류 =====
	private static final String TR_NAME_PDOTSMAX = "pdotsmax";
	/**
	 * The TR names here are written into axis.m_strTrName by buildRequestPacket, and
	 * handleTranResponse checks the echoed name to decide whether a 272-byte ledger header and a
	 * 90-byte file header come before the response body.
	 */
	private static final String TR_NAME_PDOTAMAX = "pdotamax";
	private static final String TR_NAME_PDOTOMAX = "pdotomax";

	private static final String TR_NAME_PDOTFILE = "pdotfile";
	
	private static final String TR_NAME_PIBOJMAX = "pibojmax";
	private static final String TR_NAME_PIBORMAX = "pibormax";
	private static final String TR_NAME_PDOTBANK = "pdotbank";
	
	private static final String TR_NAME_PDOTYMAX = "pdotymax";
	
	private static final String TR_NAME_EMPTY_1 = "";
	private static final String TR_NAME_EMPTY_2 = "";
	private static final String TR_NAME_EMPTY_3 = "";
	
	/**
	 * Set by startManager; buildLedgerHeader, parseTabRealData and handleSessionNotice read
	 * settings through Default.getInstance(context), so they depend on startManager having run
	 * first.
	 */
	private Context context;
	
	/**
	 * Created inside run() on the packet thread, so it is null until the looper is up and again
	 * after the loop ends; sendMessageToHandler drops messages while it is null.
	 */
	private Handler handler = null;


	/**
	 * The single outlet for results, used with these what codes: 1 parsed transaction data, 2
	 * message info, 3 message info before a slot release, 6 real-time data, 11 request timeout.
	 */
	private DataDispatchHandler messageRouter = new DataDispatchHandler();

	/**
	 * 요구된 Tran 데이터들이 저장된 공간이다.
	 * ID의 값의 한계는 256이다.
	 */
	private RequestTranItem[] tranItems = new RequestTranItem[256];
	/**
	 * 컨트랙트된 실시간의 TABLE 구조를 필드 정보인 Map이다.
	 * Map의 구조는 {String, LinkedHashMap<String, Integer>} 이다.<br><br>
	 * 
	 * {String타입}이 TABLE NAME, {LinkedHashMap} 은 각 Row의 필드명과 그에 해당하는 인덱스가 저장된 Map이다.<br><br>
	 * 
	 * {LinkedHashMap<String, Integer>}의 구조는 [String: 필드명, Integer: 인덱스] 이다.<br>
	 * 순서대로 저장하기 위해 LinkedHashMap 자료구조를 사용한다.
	 */
	private HashMap<String, LinkedHashMap<String, Integer>> contractFieldMaps = new HashMap<String, LinkedHashMap<String, Integer>>();
	/**
	 * 현재 요구된 실시간 정보들이 저장되어 있는 Map이다.
	 * String은 요구 키값, RequestRealItem은 해당 키값의 실시간 요구 정보가 들어있다.
	 */
	private HashMap<String, RequestRealItem> realItems = new HashMap<String, RequestRealItem>();

	/**
	 * 분할된 패킷을 임시로 저장해 놓기 위한 PacketBuilder
	 * null이면 현재 분할되고 있는 데이터가 없는 것을 의미.
	 */
	private PacketBuilder pendingBuilder = null;
	
	/**
	 * 마지막으로 Alive 패킷 전송을 요청한 시각(초)
	 */
	private long lastAliveSentTime = 0;

	/**
	 * Only names the thread; nothing runs until startManager calls start().
	 */
	public PacketManager () {
		super(THREAD_NAME);
	}
	
	@Override
	public void run () {
		
		// A looper must exist on this thread before a Handler is created here, or the
		// PacketHandler constructor has no queue to bind to.
		Looper.prepare();
		
		handler = new PacketHandler(this);
		
		// 타임아웃 검사 메시지(21)
		handler.sendEmptyMessageDelayed(21, NetUtil.CHECK_TIMEOUT_INTERVAL);
		
		// Blocks and processes queued messages until stopLooper quits the looper.
		Looper.loop();
		
		
		// Runs after the loop has returned: the pending timeout check (what 21) is dropped and
		// handler is cleared, so later sendMessageToHandler calls do nothing.
		handler.removeMessages(21);		
		handler = null;
	}
	
	/**
	 * Thread.start may run only once, so a second call throws IllegalThreadStateException;
	 * pendingBuilder is cleared first so a fragment left from earlier data is never joined to new
	 * data.
	 */
	public void startManager (Context context) {
		this.context = context;
		pendingBuilder = null;
		start();
	}
	
	/**
	 * Does nothing to the thread if run() has not yet created the handler; the fragment buffer is
	 * cleared either way.
	 */
	public void stopLooper() {
		if (handler != null) handler.getLooper().quit();
		pendingBuilder = null;
	}
	
	/**
	 * 다음 거래 요구를 위해 사용할 ID를 얻는다.
	 * ID의 값의 한계는 256이다.
	 * @return 사용할 수 있는 빈 ID를 리턴하며, 할당받지 못할 경우 -1을 리턴한다.
	 */
	public synchronized int nextRequestId() {
		// Searches from the cursor up to 255, then wraps to 1 up to cursor-1; slot 0 is never
		// returned. A slot counts as free when it is null or its status is 0. Example: cursor 255
		// with slot 255 busy and slot 3 free gives 3, and the cursor moves to 256, so the next
		// call goes straight to the wrapped scan of 1..255.
		int i = requestIdCursor;
		for (i = requestIdCursor; i < 256; i++) {
			if (tranItems[i] == null || tranItems[i].getRequestStatus() == 0)			
				break;
		}
		
		// The first scan ran off the end without a free slot, so the wrapped range is tried. With
		// cursor 1 the wrapped loop has no iterations, i equals the cursor, and -1 is returned.
		if (i == 256) {
			for (i = 1; i < requestIdCursor; i++) {
				if (tranItems[i] == null ||  tranItems[i].getRequestStatus() == 0)				
					break;
			}
			
			if (i == requestIdCursor) {
				return -1;
			}
		}
		
		// 다음 검색을 위해 커서를 +1 한다.
		++requestIdCursor;
		
		// The cursor advances by one per call, not to the returned id plus one; once it reaches
		// 257 it resets to 1. Nothing here reserves the returned slot, so a second call before the
		// item's status changes can return the same id.
		if (requestIdCursor > 256)
			requestIdCursor = 1;
		
		return i;
	}
	
	/**
	 * 거래요구 정보가 들어있는 RequestItem을 얻는다.
	 * @param requestId 얻을 거래 요구에 할당받은 ID이다.
	 * @return 해당 ID의 RequestItem을 리턴하며, 범위를 벗어나면 null을 리턴한다.
	 */
	public RequestTranItem getTranItem (int requestId) {
		// Ids are limited to 0..255 because the request id travels as one byte in the AXIS header
		// and is read back with & 0xFF.
		if (requestId < 0 || requestId >= 256)
			return null;
		
		// Creates the item on first access, so any in-range id yields a non-null item; null only
		// means the id is out of range.
		if (tranItems[requestId] == null) {
			tranItems[requestId] = new RequestTranItem();
		}
		
		return tranItems[requestId];
	}
	
	/**
	 * Drops every slot, including ones still awaiting replies. Resetting lastAliveSentTime to 0
	 * makes the next checkTimeouts send an alive packet immediately, because the current time in
	 * seconds minus 0 is far above 60.
	 */
	public void clearTranItems() {
		for (int i = 0; i < 256; i++) {
			tranItems[i] = null;
		}
		
		lastAliveSentTime = 0;
	}

	/**
	 * 거래요구시 발송한 RequestItem을 초기화한다. 거래 수신이 완료된 후에 호출되는 메소드이다.
	 * @param requestId 초기화하고자 하는 거래요구 ID
	 * @return 초기화에 성공하면 true
	 */
	public boolean initTranItem (int requestId) {
		// Because getTranItem creates items on demand, an unused in-range id gets a fresh item
		// that is then initialised; any exception from the reset is reported as false rather than
		// thrown.
		final RequestTranItem item = getTranItem(requestId);
		if (item == null) return false;
		
		try {
			item.initRequestItemInfo();
			return true;
		} catch (Exception ex) {
			return false;
		}		
	}
	
	/**
	 * 거래 수신이 진행 중인 RequestItem의 다음 슬라이스로 넘어간다.
	 * @param requestId RequestId
	 */
	public void nextTranSlice (int requestId) {
		// Advances the item to its next packet slice; exceptions are swallowed, so callers cannot
		// see whether the advance happened.
		final RequestTranItem item = getTranItem(requestId);
		if (item == null) return;
		
		try {
			item.nextPacketSlice();
		} catch (Exception ex) {
			
		}
	}
	
	/**
	 * Compares links by identity and resets every slot tied to that link, leaving the item objects
	 * in the array.
	 */
	public void initTranItemsByLink (ITranDataLink link) {
		for (int i = 0; i < 256; i++) {
			if (tranItems[i] != null && tranItems[i].getTranDataLink() == link)
				tranItems[i].initRequestItemInfo();
		}
	}

	/**
	 * 요구된 실시간 아이템 정보을 얻는다.
	 * @param key 실시간 거래 정보의 키
	 * @return 해당되는 RequestRealItem을 리턴하며, 없을 경우 null을 리턴한다.
	 */
	public RequestRealItem getRealItem (String key) {		
		// A key that maps to null and a key that is absent both give null.
		if (realItems.containsKey(key) == false) return null;
		
		return realItems.get(key);
	}
	
	/**
	 * key에 해당하는 실시간 거래 정보의 DataLink 값중에 link값을 지운다.
	 * @param key 실시간 거래 정보의 키
	 * @param link 제거할 실시간 거래 핸들러의 객체
	 */
	public void removeRealLink (String key, IRealDataLink link) {
		// Only detaches the link; the item stays in realItems even with no links left, until
		// removeEmptyRealItems or removeRealItem drops it.
		RequestRealItem item = realItems.get(key);
		if (item == null) return;
		item.clearRequestLink(link);
	}
	
	/**
	 * key에 해당하는 실시간 거래 정보를 제거한다.
	 * 만일 해당 아이템이 존재하지 않을 경우 아무런 일이 발생하지 않는다.
	 * @param key 실시간 거래 정보의 키
	 */
	public void removeRealItem (String key) {
		// The item is reset before removal so it drops its own link state as well as leaving the
		// map.
		if (realItems.containsKey(key) == false) return;
		
		RequestRealItem item = realItems.get(key);
		if (item != null)
			item.initRequestInfo();
		realItems.remove(key);
	}
	
	/**
	 * 실시간 거래 아이템 중 요구 링크가 하나도 없는 항목들을 모두 삭제한다.
	 */
	public void removeEmptyRealItems () {
		// HashMap.keySet never returns null. Entries are removed through the iterator, which is
		// the only removal during iteration that avoids ConcurrentModificationException.
		Set<String> keySet = realItems.keySet();
		if (keySet == null) return;
		
		Iterator<String> keyIterator = keySet.iterator();
		while (keyIterator.hasNext()) {
			String key = keyIterator.next();
			RequestRealItem item = realItems.get(key);
			if (item.isDataLinkEmpty()) {
				item.initRequestInfo();
				keyIterator.remove();
			}
		}
	}
	
	/**
	 * 실시간 거래 요구에 대한 Item을 추가한다.
	 * @param key 요구하는 거래의 키
	 * @param keyLength 요구하는 거래의 키 값 길이
	 * @param fieldName 요구하는 거래의 필드 이름
	 * @return 추가한 데이터를 리턴한다.
	 */
	public RequestRealItem addRealItem (String key, int keyLength, String fieldName) {
		// put replaces any item already stored under the key without resetting it, so links held
		// by the old item are dropped from the map.
		RequestRealItem item = new RequestRealItem(keyLength, fieldName);
		realItems.put(key, item);
		
		return item;
	}
	
	/**
	 * 데이터 처리를 위해 넘길 사용자 파라미터를 얻는다.
	 * @param requestId 요구 ID
	 * @return 할당된 사용자 데이터 파라미터를 리턴하며, 없을경우 null을 리턴한다.
	 */
	public Object getTranUserParam (int requestId) {
		RequestTranItem item = getTranItem(requestId);
		if (item == null) return null;
		
		return item.getUserParam();
	}
	
	/**
	 * Contract된 Table의 필드 정보 Map을 얻는다.
	 * @return {@link PacketManager#contractFieldMaps}값을 리턴한다.
	 */
	public HashMap<String, LinkedHashMap<String, Integer>> getContractFieldMaps () {
		// Returns the live map rather than a copy, so changes made by a caller affect later
		// lookups in parseTabRealData.
		return contractFieldMaps;
	}

	/**
	 * 서명 헤더를 붙인 거래 데이터를 만든다.
	 * @param axis 서명 헤더
	 * @param requestItem 요청된 거래 정보
	 * @param reqData 거래 데이터
	 * @return 서명 헤더를 붙인 거래 데이터
	 */
	private byte[] signPacket (PacketHeaderSign axis, RequestTranInfo requestItem, byte[] reqData) {
		// Puts a sign header in front of either the pre-signed body or, failing that, the plain
		// body. Example: a 500-byte body with 1200 bytes of signed data gives an 8692-byte buffer,
		// m_nDataLength 1200, and only those 1200 bytes are written; with no signed data the 500
		// plain bytes are used.
		int bufferSize = 0;
		byte [] signPacketBuffer = null;
		
		int reqDataSize = reqData.length;

		// The encryption-type field depends only on whether a FIDO device is recorded for the
		// session, not on the path chosen below.
		boolean isFidoLogin = SessionInfo.getInstance().getFidoLoggedinDevice() != FidoEnum.FidoDevice.FidoDeviceNone;

		axis.m_strTxtf = "";
		axis.m_strEtyp = isFidoLogin ? "fido" : "sign";

		if (reqDataSize > 0) {
			// Signed data is used only for a non-empty body, a certificate login that was not
			// skipped, and no server failover. The copy assumes the signed data fits in body
			// length plus 8192 bytes.
			if (SessionInfo.getInstance().isLoginedCert() && !SessionInfo.getInstance().isCertSkipped() && !SessionInfo.getInstance().getIsServerFailoverStatus()) {
				signPacketBuffer = new byte[reqDataSize + 8192];

				byte[] signData = requestItem.getSignedData();
				if (signData != null && signData.length > 0) {
					bufferSize = signData.length;
					System.arraycopy(signData, 0, signPacketBuffer, 0, bufferSize);
					// The signed data is consumed here, so building the same request again without
					// signing it again falls back to the plain body.
					requestItem.clearSignedData();
				}
			}
		}
		
		// Fallback covers an empty body, a session that does not qualify, and absent or empty
		// signed data.
		if (bufferSize <= 0) {
			bufferSize = reqData.length;
			signPacketBuffer = reqData;
			axis.m_strTxtf = "";
		}
		
		axis.m_nDataLength = bufferSize;
		PacketBuilder builder = new PacketBuilder(axis.m_nDataLength + 10);
		axis.getPacketBuilder(builder);
		builder.setBytes(signPacketBuffer, axis.m_nDataLength);		
		
		return builder.getBuffer();
	}
	
	/**
	 * ZEUS 통합전문 헤더를 생성한다.
	 * @param item 요구 정보
	 * @param isKeyEncodePacket 암호화 패킷 데이터 유무
	 * @return 생성한 PacketHeaderLedger
	 */
	public PacketHeaderLedger buildLedgerHeader (RequestTranInfo item, boolean isKeyEncodePacket) {
		// Fills the ledger header from the request item, the session, device information and the
		// account table. Fields set later override earlier ones, so the request-header values at
		// the end win over account and session values.
		PacketHeaderLedger ledger = new PacketHeaderLedger();

		// eye_catch
		final String stEyecatch = SessionInfo.getInstance().getEyeCatch();
		if (stEyecatch.length() > 0) {
			ledger.m_strEye_catch = stEyecatch;	/*EYE_CATCH*/
		} else {
			ledger.m_strEye_catch = "";	/*EYE_CATCH*/
		}

		// biz_sys_tcd
		ledger.m_strBiz_sys_tcd = item.getBizsystcd();			/*BIZ_SYS_TCD*/
		// chnl_cd
		ledger.m_strChnl_cd = SystemUtil.getMediaConnect();						/*CHNL_CD*/
		// svc_id
		ledger.m_strSvc_id = item.getTrCode();													/*SVC_ID*/
		// scm_no
		ledger.m_strScm_no = item.getScreenCid();												/*SCM_NO*/
		// obj_io_ver
		ledger.m_strObj_io_ver = SystemUtil.getAppVersionText2().replaceAll(GoogleTagManager.IIiIIiiIIII(""), "");		/*OBJ_IO_VER*/
		// object_id
		ledger.m_strObject_id = String.format( StringDecoder.unscramble(""), SystemUtil.getMediaConnect(), SystemUtil.getOsPrefix(), item.getScreenCid() );	/*OBJECT_ID*/
		// ac_pwd_skip_yn
		ledger.m_strAc_pwd_skip_yn = String.valueOf(item.getPwdVrfcSect());		/*AC_PWD_SKIP_YN*/
		// user_tcd
		ledger.m_strUser_tcd = "";			/*USER_TCD*/

		// user_id
		ledger.m_strUser_id = SessionInfo.getInstance().getUserID();	/*USER_ID*/
		// mac_addr
		ledger.m_strMac_addr = SystemUtil.getMacAddress();				/*MAC_ADDR*/
		// group_id
		ledger.m_strGroup_id = String.format(GoogleTagManager.IIiIIiiIIII(""), item.getSvcGrp());		/*GROUP_ID*/
		// tmnl_os_ver
		ledger.m_strTmnl_os_ver = SystemUtil.getOSAndModel();		/*TMNL_OS_VER*/

		// The account is looked up only when the item carries a non-empty account number;
		// otherwise the session-based branch below is used.
		AccountInfo acctInfo = null;
		if (item.getAccNo() != null && item.getAccNo().length() > 0) {
			acctInfo = AccntManager.getInstance().getAccount(item.getAccNo());
		}

		// biz_sys_seq
		if(acctInfo != null && acctInfo.m_strTmxs != null)
		{
			// With a known account, the business-system code may be replaced by the account's QSL
			// value when the conditions below hold. Sequence and department then come from the
			// account.
			if ( (ledger.m_strBiz_sys_tcd.equals("")
					|| ledger.m_strBiz_sys_tcd.equals("")) && !acctInfo.m_strCooCode.isEmpty() && !acctInfo.m_strCooCode.equals(StringDecoder.unscramble("")) ) {
				if ( acctInfo.m_strQSL != null && acctInfo.m_strQSL.length() >= 1 && item.getSsnchk().equals(GoogleTagManager.IIiIIiiIIII("")) ) {
					ledger.m_strBiz_sys_tcd = acctInfo.m_strQSL;
				}
			}

			ledger.m_strBiz_sys_seq = acctInfo.m_strTmxs;
			// dept_id
			ledger.m_strDept_id = acctInfo.m_strBranchNo;
		}
		else
		{
			// Without an account, the sequence comes from the session's Tmax code when it is set,
			// and the department is fixed to "000000".
			if (!SessionInfo.getInstance().getTmaxcd().isEmpty()) {
				ledger.m_strBiz_sys_seq = SessionInfo.getInstance().getTmaxcd();
			} else {
				ledger.m_strBiz_sys_seq = "";
			}

			// dept_id
			ledger.m_strDept_id = "000000";
		}

		// Certain business-system codes clear the sequence entirely. Any other code lets a
		// non-empty String stored in Default override the sequence chosen above.
		if ( ledger.m_strBiz_sys_tcd.equals(StringDecoder.unscramble("")) ||
				ledger.m_strBiz_sys_tcd.equals(GoogleTagManager.IIiIIiiIIII("")) ||
				ledger.m_strBiz_sys_tcd.equals("") ||
				ledger.m_strBiz_sys_tcd.equals(StringDecoder.unscramble("")) )
		{
			ledger.m_strBiz_sys_seq = "";
		}
		else
		{
			Object obj = Default.getInstance(context).get(GoogleTagManager.IIiIIiiIIII(""));
			if ( obj instanceof String ){
				String checkPat = String.valueOf(obj);

				if ( checkPat != null && checkPat.length() > 0 )
					ledger.m_strBiz_sys_seq = checkPat;
			}
		}

		// prvt_ip_addr
		ledger.m_strPrvt_ip_addr = SystemUtil.getOrderIdentifier();		/*PRVT_IP_ADDR*/
		// keyencode
		if(isKeyEncodePacket){
			// For key-encoded packets the length field receives the item's return length and the
			// count field receives the key-encode count; otherwise the section is a single space
			// and the count is "0".
			int pass_cnt = item.getRetLength();
			int pass_len = item.getKeyEncCount();
			ledger.m_strKeyEncode_sect = "";
			ledger.m_strKeyEncode_len = String.valueOf(pass_cnt);
			ledger.m_strKeyEncode_cnt = String.valueOf(pass_len);
		} else {
			int pass_cnt = item.getRetLength();
			ledger.m_strKeyEncode_sect = " ";
			ledger.m_strKeyEncode_len = String.valueOf(pass_cnt);
			ledger.m_strKeyEncode_cnt = String.valueOf(0);
		}

		// query parmeter
		final String BranchNo = item.getRequestHeader("BranchNo");
		// Each override applies only when the request header is non-empty. getRequestHeader must
		// not return null here, because equals is called on its result.
		if (!BranchNo.equals("") && !(BranchNo.getBytes().length<=0)){
			ledger.m_strDept_id = BranchNo;
		}

		final String UserId = item.getRequestHeader("");
		if (!UserId.equals("") && !(UserId.getBytes().length<=0)){
			ledger.m_strUser_id = UserId;
		}

		// resv_area
		final String resv_area = item.getRequestHeader("ResvArea");
		if (!resv_area.equals("") && !(resv_area.getBytes().length<=0)){
			ledger.m_strResv_area = resv_area;
		}

		return ledger;
	}
	
	
	/**
	 * Stacks the body layers from the inside out: request data, appended key-encoded data, file
	 * header, ledger header, sign header, then encryption. Each step rebuilds reqData and dataLen.
	 * Returns null when the access check rejects the request or encryption fails, and in that case
	 * nothing is sent.
	 */
	public PacketDataHandleInfo buildRequestPacket (int requestIdValue, RequestTranInfo item) {
		PacketDataHandleInfo dataInfo = new PacketDataHandleInfo();
		
		PacketHeaderGW gw = new PacketHeaderGW();
		PacketHeaderAXIS axis = new PacketHeaderAXIS();
		PacketHeaderLedger ledger = null;
		PacketHeaderFile file = null;
		PacketHeaderSign axisSign = null;
		
		byte[] originalDataContent = null;
		byte[] reqData = null;
		
		int dataLen = 0;
		int packetSize = 0;
		
		// A GW check byte with bit 2 set marks a compressed body; that bit is set only when bit
		// 0x20 of the item's packet flag is on.
		gw.m_bCtrl = 1;
		gw.m_bSess = 1;
		gw.m_bChck = 0;

		// 압축 여부 추가
		if((item.getPacketFlag() & 0x20) != 0){
			gw.m_bChck = (byte) (gw.m_bChck | 2);	//압축
		}
		
		axis.m_bMsgk = item.getMessageType();
		axis.m_bActf = (byte) 0;
		axis.m_bChkf = (byte) 0;
		axis.m_bXwin = (byte) (item.getXWin());
		axis.m_bYwin = (byte) (item.getYWin());
		// The id is stored as one byte; responses come back with the same byte, and
		// processReceivedData masks it with 0xFF to index tranItems.
		axis.m_bRqId = (byte) (requestIdValue);
		axis.m_strScreenNum = "";
		axis.m_strTrName = item.getTrCode();
		
		// The action flag gets bit 2 only when key encoding was requested and the shared key is
		// ready.
		if (item.getIsKeyEncode() && SecManager.isSharedKeyReady()) {			
			axis.m_bActf = (byte) (axis.m_bActf | 2);
			
		}
		// apPos 89 sets check flag 0x10; any of trFlag bits 0x12 sets check flag 8.
		if (item.getApPos() == 89) {
			axis.m_bChkf = (byte) (axis.m_bChkf | 0x10);
		}
		if((item.getTrFlag() & 0x12) != 0){
			axis.m_bChkf = (byte) (axis.m_bChkf | 8);
		}
		// Replaces the empty screen number set above with the session's system sequence.
		axis.m_strScreenNum = SessionInfo.getInstance().getSysSeq();

		// 요구 데이터 얻기
		reqData = item.getReqData();

		// A null body leaves dataLen at 0, so a request may carry no body at all.
		if (reqData != null) {
			dataLen = reqData.length;
		}
		
		// 키 암호화 데이터를 요구 데이터 뒤에 붙인다.
		if ((originalDataContent = item.getKeyEncPacketData()) != null) {
			PacketBuilder pb = new PacketBuilder(originalDataContent.length + dataLen);			
			pb.setBytes(reqData);
			pb.setBytes(originalDataContent);
			
			reqData = pb.getBuffer();			
			dataLen = (reqData != null) ? reqData.length : 0;
		}		
		
		//패킷 파일 추가
		if(item.getApPos() == 85 || item.getApPos() == 86){
			file = new PacketHeaderFile();
			file.m_strdirt = item.getRequestHeader(StringDecoder.unscramble(""));
			file.m_strcont = item.getRequestHeader(GoogleTagManager.IIiIIiiIIII(""));
			file.m_strcblc = item.getRequestHeader(StringDecoder.unscramble(""));
			file.m_strtblc = item.getRequestHeader(GoogleTagManager.IIiIIiiIIII(""));
			file.m_strname = item.getRequestHeader("name");
				
			PacketBuilder pb = new PacketBuilder(90 + dataLen);
			file.getPacketBuilder(pb);
			pb.setBytes(reqData);
			
			reqData = pb.getBuffer();
			dataLen = (reqData != null) ? reqData.length : 0;
		}
		
		// The ledger layer applies to apPos 84, 85 and 86 and to items that use the business
		// header. Except for 85, 86 and business-header items, the TR name is chosen by the first
		// character of the business-system code, so that code must be non-empty here.
		if ( item.getApPos() == 84 || item.getApPos() == 85 || item.getApPos() == 86 || item.getBizhdruse() )
		{
			boolean isTypedTran = false;
			
			if (item.getBizhdruse()) {
				// 업무 헤더를 직접 쓰는 거래는 TR 이름을 바꾸지 않는다.
			} else if(item.getApPos() == 85){
				axis.m_strTrName = TR_NAME_PDOTFILE;
			} else if(item.getApPos() == 86){
				axis.m_strTrName = TR_NAME_EMPTY_1;
			} else if((item.getBizsystcd().charAt(0) == '9')
					|| (item.getBizsystcd().charAt(0) == 'S')
					|| (item.getBizsystcd().charAt(0) == 'I')) {
				axis.m_strTrName = TR_NAME_PIBORMAX;
			}			
			else if ((item.getBizsystcd().charAt(0) == 'J')
					||(item.getBizsystcd().charAt(0) == 'K')) {
				axis.m_strTrName = TR_NAME_PIBOJMAX;
			}	
			else if (item.getBizsystcd().charAt(0) == 'M') {
				axis.m_strTrName = TR_NAME_PDOTYMAX;
				isTypedTran = true;
			}
			else if((item.getBizsystcd().charAt(0) == 'U')
						|| (item.getBizsystcd().charAt(0) == 'T')) {
				axis.m_strTrName = TR_NAME_EMPTY_2;
				isTypedTran = true;
			}
			else { // 세션 체크 구분에 따라 조회 전문을 고른다.
				if(!item.getSsnchk().equals("") && !item.getSsnchk().equals(StringDecoder.unscramble(""))){
					if(item.getSsnchk().equals("")) {
						axis.m_strTrName = TR_NAME_PDOTAMAX;
					} else {
						axis.m_strTrName = TR_NAME_PDOTSMAX;
					}
				} else if(item.getSsnchk().equals(GoogleTagManager.IIiIIiiIIII("")) && item.getTrKind()==2)	{
					axis.m_strTrName = TR_NAME_PDOTSMAX;
				} else {
					axis.m_strTrName = TR_NAME_PDOTOMAX;
				}

				isTypedTran = true;
			}

			// Drops the request by returning null when all of these hold: the request header is
			// not the secured id, the customer type is below 3 or the user has signed off, the TR
			// is one of the typed kinds, and the TR code is not found in a string from the
			// loginSvc setting. The test uses indexOf, so a code that appears inside a longer
			// listed code also passes.
			if ((!item.getRequestHeader("").trim().equalsIgnoreCase(SessionInfo.SECURED_ID))
					&& (SessionInfo.getInstance().getCustType() < 3
					|| ( ( SessionInfo.getInstance().getCustType() >= 3) && SessionInfo.getInstance().getIsSignOff() ))
					&& isTypedTran == true
					&& ( (JSONObject) Default.getInstance(Util.g_context).get("loginSvc") )
					.optString(StringDecoder.unscramble("")).indexOf(item.getTrCode()) == -1 ) {

				// 접근할 수 없는 서비스하고 종료.
				return null;
			}

			// 통합 전문 헤더 바디를 만들어 붙인다.			
			ledger = buildLedgerHeader(item, (originalDataContent != null));			
			
			// The ledger header is 272 bytes, which matches the minimum remaining size
			// handleTranResponse checks before it parses one.
			PacketBuilder pb = new PacketBuilder(272 + dataLen);
			ledger.getPacketBuilder(pb);			
			pb.setBytes(reqData, dataLen);
			
			reqData = pb.getBuffer();
			dataLen = (reqData != null) ? reqData.length : 0;
			
			
			// A signed request is sent under TR_NAME_PDOTBANK, with the ledger and body wrapped
			// again behind a sign header.
			if (axis.isSIGN()) {				
				axis.m_strTrName = TR_NAME_PDOTBANK; 
				axisSign = new PacketHeaderSign();
				
				reqData = signPacket (axisSign, item, reqData);				
				dataLen = (reqData != null) ? reqData.length : 0;				
			}
		}
		
		// AXIS 패킷을 암호화할 설정인지 판단
		if (axis.isEncryptedData()) {	
			
			// A failed encryption aborts the whole packet instead of sending plain data.
			reqData = SecManager.encrypt(reqData);			
			if (reqData == null) return null;			
			dataLen = reqData.length;
		}

		// 데이터 길이 계산 및 패킷 데이터와 헤더 구성 (AXIS 헤더 24, GW 헤더 12)
		axis.m_nDataLength  = dataLen; 	
		// Example: a 500-byte body gives an AXIS length of 500, a GW length of 524 (AXIS header 24
		// plus body) and a total of 536 bytes with the 12-byte GW header.
		gw.m_nDataLength = 24 + axis.m_nDataLength;
		
		packetSize = 12 + gw.m_nDataLength;	
		PacketBuilder pb = new PacketBuilder(packetSize);
		
				
		// The headers must be written before the body, since setBytes appends at the builder's
		// current position.
		gw.getPacketBuilder(pb);
		axis.getPacketBuilder(pb);

		
		
		// [ 전문 로그 print ------------------------------- ]
		if (AppUtil.isDebugMode()) {
			
			// Logging runs only in debug mode, and its exceptions, such as encoding failures, are
			// printed and do not stop the packet from being built.
			try {
				StringBuffer sb = new StringBuffer();

				sb.append(String.format(GoogleTagManager.IIiIIiiIIII(""), item.getTrCode()));
				sb.append(String.format( StringDecoder.unscramble(""), gw.toString()));
				sb.append(String.format(GoogleTagManager.IIiIIiiIIII(""), axis.toString()));			
				
				if (axisSign != null) {
					sb.append(String.format( StringDecoder.unscramble(""), new String(axisSign.getPacketBuilder().getBuffer(),"")));
				}
				if (ledger != null) {
					String ledgerString = new String(ledger.getPacketBuilder().getBuffer(), "");

					sb.append(String.format(GoogleTagManager.IIiIIiiIIII(""), ledgerString));
				}
				if (file != null) {	
					sb.append(String.format( StringDecoder.unscramble(""), new String(file.getPacketBuilder().getBuffer(),"")));
				}
				sb.append(String.format(GoogleTagManager.IIiIIiiIIII(""), item.getRetLength(), new String(item.getReqData(),"")));
				if (originalDataContent != null) {
					sb.append(String.format( StringDecoder.unscramble(""), new String(originalDataContent,"")));
				}				
				
				TRACE.e("", String.format(GoogleTagManager.IIiIIiiIIII(""), sb.toString()));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		

		// 조합한 패킷을 설정한다.
		if (dataLen > 0) pb.setBytes(reqData);
		
		// 압축을 설정하면 직접 body 부분을 압축한다.
		if (gw.isCompress()) {
			// Only the bytes after the 12-byte GW header are compressed. zipData has twice the
			// input size as room for output, and wrkmem64 is the compressor's work memory.
			pb.setBufferPos(12);
			byte[] packetBuffer = pb.getBytes();
			ZipInt zi = new ZipInt();
			byte[] zipData = new byte[packetBuffer.length * 2];
			int[] wrkmem64 = new int[131072];
			
			// On a zero result the GW header is rewritten with the compressed length and a new
			// builder holds header plus compressed bytes. Any other result keeps the uncompressed
			// builder.
			if (TranCompressor.lzo1x_1_compress(packetBuffer, packetBuffer.length, zipData, zi, wrkmem64) == 0) {
				gw.m_nDataLength = zi.intValue();
				packetSize = 12 + gw.m_nDataLength;
				pb = new PacketBuilder(packetSize);
				gw.getPacketBuilder(pb);
				pb.setBytes(zipData, zi.intValue());
			}
		}
		
		// packetSize was updated in the compression branch, so it reflects whichever form is sent.
		dataInfo.m_nRealPacketSize = packetSize;
		dataInfo.m_nDataSize = pb.getBufferLength();
		dataInfo.m_szData = pb.getBuffer();
			
		return dataInfo;
	}
	
	
	/**
	 * 데이터 정보의 패킷을 패킷 리스트로 만들어 리턴해준다.
	 * @param packet 전문 정보
	 * @return 전문 리스트
	 */
	public Vector<byte[]> toPacketList(PacketDataHandleInfo packet){
		// Wraps the single packet buffer in a one-element Vector; nothing is split here.
		Vector<byte[]> packetData = new Vector<byte[]>();
		
		packetData.add(packet.m_szData);
		
		return packetData;
	}
	
	/**
	 * 제어코드 패킷을 구성한다.
	 * @param ctrlCode 제어코드값
	 * @return 제어 코드 패킷
	 */
	public byte[] buildControlPacket (byte ctrlCode) {
		// Produces a 12-byte GW-only packet whose data length is 0, because buildPacket writes the
		// AXIS size as the GW length and no AXIS header is given.
		PacketHeaderGW hGw = new PacketHeaderGW();		

		hGw.m_bCtrl = ctrlCode;
		hGw.m_bChck = (byte) 0;
			
		byte[] buf = buildPacket(hGw, null);

		return buf;
	}
	
	/**
	 * 하트비트용 패킷을 구성한다.
	 * @return 하트비트용 패킷 데이터
	 */
	public byte[] buildHeartbeatPacket () {
		PacketHeaderGW hGw = new PacketHeaderGW();		

		// Same 12-byte GW-only layout as a control packet, with control code 5 and a fixed session
		// byte.
		hGw.m_bCtrl = 5;
		hGw.m_bSess = (byte) -103;
			
		byte[] buf = buildPacket(hGw, null);

		return buf;
	}
	
	/**
	 * xwin 값에 플래그를 담은 AXIS 제어 패킷을 구성한다.
	 * @param enabled 사용하는지/비활성인지에 대한 값
	 * @return 구성된 패킷
	 */
	public byte[] buildAxisPacket (boolean enabled) {
		PacketHeaderGW hGw = new PacketHeaderGW();		

		hGw.m_bCtrl = 1;
		hGw.m_bSess = 1;
		
		PacketHeaderAXIS hAc = new PacketHeaderAXIS();
		
		// Message kind 95 with xwin 1 or 0 as the flag; there is no body, so the packet is 36
		// bytes.
		hAc.m_bMsgk = 95;
		hAc.m_bXwin = (byte) (enabled ? 1 : 0);
			
		byte[] buf = buildPacket(hGw, hAc);

		return buf;
	}
	
	/**
	 * Gateway 헤더와 AXIS 패킷을 조합한 결과를 리턴한다.
	 * @param pGw Gateway 헤더
	 * @param ac AXIS 패킷
	 * @return 조합된 패킷 데이터를 리턴하며, null을 리턴할 수도 있다.
	 */
	public byte[] buildPacket (PacketHeaderGW pGw, PacketHeaderAXIS ac) {
		// With a GW header the size is 12 plus 24 when an AXIS header is present, so either 12 or
		// 36 bytes; the GW data length is set to the AXIS header size because there is never a
		// body.
		if (pGw == null) return null;
		
		int bufSize = 0;
		int gwHdrSize = (pGw != null) ? 12 : 0;
		int acHdrSize = (ac != null) ? 24 : 0;
		
		pGw.m_nDataLength = acHdrSize;
		
		bufSize = gwHdrSize + acHdrSize;
		
		PacketBuilder builder = new PacketBuilder(bufSize);
		
		pGw.getPacketBuilder(builder);
		
		if (ac != null) {
			ac.getPacketBuilder(builder);
		}

		return builder.getBuffer();
	}
	
	
	/**
	 * 거래요구 중 윈도우 해제 요구가 아직 이행되지 않은 윈도우에 대한 윈도우 해제 요구를 모아서 리턴한다.
	 * @return 윈도우 해제 요구 데이터들
	 */
	public Vector<byte[]> collectWindowPackets () {
		Vector<byte[]> packets = new Vector<byte[]>();
		
		byte[] buf;
		
		// Each window is removed from the manager right after its release packet is built. If
		// iteration fails with ConcurrentModificationException, the packets gathered so far are
		// returned and the windows not reached stay registered.
		synchronized(this){
			try{// ConcurrentModificationException을 막기 위함.
				for (int xWin: AxisWindowManager.getInstance().getXWins()) {
					buf = buildWindowReleasePacket(xWin);
					
					AxisWindowManager.getInstance().remove(xWin);
					 
					if (buf != null) packets.add(buf);
				}
			}catch(ConcurrentModificationException e){
				e.printStackTrace();
			}
		}

		return packets;
	}

	/**
	 * 윈도우 해제 패킷을 구성한다.
	 * @param xWinValue 해제요구할 윈도우 값
	 * @return 윈도우 해제 패킷 데이터
	 */
	public byte[] buildWindowReleasePacket (int xWinValue) {
		PacketHeaderGW pGw = new PacketHeaderGW();		

		pGw.m_bCtrl = 1;
		pGw.m_bSess = 1;
		
		PacketHeaderAXIS pAxis = new PacketHeaderAXIS();
		
		// Same 80 message kind as buildWindowPacket, but ywin is 0xFF and the body is empty,
		// giving a 36-byte packet.
		pAxis.m_bMsgk = 80;
		pAxis.m_bXwin = (byte) (xWinValue);
		pAxis.m_bYwin = (byte) (0xFF);
		pAxis.m_bRqId = (byte) 0;
		pAxis.m_strTrName = "";
			
		PacketBuilder pBuilder = new PacketBuilder(12 + 24);
		
		pAxis.m_nDataLength = 0;
		pGw.m_nDataLength = 24 + pAxis.m_nDataLength;
		
		pGw.getPacketBuilder(pBuilder);
		pAxis.getPacketBuilder(pBuilder);

		return pBuilder.getBuffer();
	}
	
	/**
	 * Y 윈도우 값을 데이터로 담은 윈도우 패킷을 구성한다.
	 * @param xWinValue X 윈도우값
	 * @param yWinValue Y 윈도우값
	 * @return 윈도우 데이터를 담은 패킷데이터
	 */
	public byte[] buildWindowPacket (int xWinValue, int yWinValue) {
		PacketHeaderGW pGw = new PacketHeaderGW();		

		pGw.m_bCtrl = 1;
		pGw.m_bSess = 1;
		
		PacketHeaderAXIS pAxis = new PacketHeaderAXIS();
		
		pAxis.m_bMsgk = 80;
		pAxis.m_bXwin = (byte) (xWinValue);
		pAxis.m_bYwin = (byte) (yWinValue);
		pAxis.m_bRqId = (byte) 0;
		pAxis.m_strTrName = "";
			
		// 12 + 24 header bytes plus one body byte holding the low 8 bits of the y value, for 37
		// bytes.
		PacketBuilder pBuilder = new PacketBuilder(12 + 24 + 1);
		
		pAxis.m_nDataLength = 1;
		pGw.m_nDataLength = 24 + pAxis.m_nDataLength;
		
		pGw.getPacketBuilder(pBuilder);
		pAxis.getPacketBuilder(pBuilder);
		pBuilder.setByte((byte) yWinValue);

		return pBuilder.getBuffer();
	}
	
	/**
	 * 처리 핸들러에 Message 객체를 전송하게 한다.
	 * @param messageId 메시지 Id
	 * @param data byte배열인 데이터
	 * @param dataLength 데이터 길이 값
	 */
	public void sendMessageToHandler (int messageId, byte[] data, int dataLength) {
		// The data length travels in arg1 and the array in obj; messages are silently dropped
		// before run() creates the handler and after the loop ends.
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(messageId,  dataLength, 0, data));
		}
	}
	

	/**
	 * 처리 받은 실시간 데이터를 지정된 핸들러로 전송하게 한다.
	 * @param key 거래요소의 키값
	 * @param data 수신된 실시간 데이터
	 */
	@SuppressWarnings("unchecked")
	public void dispatchRealData (String key, byte[] data) {
		// Decodes the record as UTF-8 and finds the registered item for the key. It pulls the key
		// value and field values out of the text, then posts what 6 with the matching links. Any
		// exception, including a bad encoding or a parse failure, discards the record.
		String tmp = "";
		StringBuilder strData = new StringBuilder();
		
		try {
			strData.append(new String(data, 0, data.length, "UTF-8"));
			
			if (realItems.containsKey(key) == false) return;
			if (strData.length() <= 0) return;
			
			RequestRealItem item = realItems.get(key);
			if (item == null) return;
			
			// The item's key-field-name list is split into names: the first names the key field,
			// and the names between the first and the last give the array values. Example: four
			// names give the key from name 0 and values from names 1 and 2.
			ArrayList<String> keyFieldName = Util.split(item.getKeyFieldName(), StringDecoder.unscramble(""));
			if (keyFieldName.isEmpty())	return;
			
			tmp = extractFieldValue(strData.toString(), keyFieldName.get(0));		
			
			// arrayData 얻기
			ArrayList<String> arrayData = new ArrayList<String>();
			for (int i = 1; i < keyFieldName.size()-1; i++) {
				final String value = extractFieldValue(strData.toString(), keyFieldName.get(i));
				if (!value.isEmpty()) arrayData.add(value);
				else {
					arrayData.add("");
				}
			}
			
			HashMap<IRealDataLink, Integer> dataLinkSet = null;
			// A key length of 0 or less sends to every link of the item; otherwise only the links
			// registered for the extracted key value get the data.
			if( item.m_nKeyLength <= 0 ){
				dataLinkSet = item.getDataLinkSet();
			} else{
				dataLinkSet
				= item.getDataLinkSet(tmp);
			} 

			if (dataLinkSet != null && dataLinkSet.size() > 0) {
				RealDataHandleInfo realData = new RealDataHandleInfo();
				realData.m_setDataLink = dataLinkSet;
									
				RequestRealData dataResult = new RequestRealData();														
				dataResult.setBcCode(key);
				dataResult.setKeyLength(tmp.length());
				dataResult.setKeyData(tmp.toString());
				dataResult.setArrayData(arrayData);							
				
				realData.m_dataResult = dataResult;
				Message msg = messageRouter.obtainMessage(6, 0, 0, realData);
				messageRouter.sendMessage(msg);
			}
		} catch (Exception ex) {
			// 변환이나 파싱에 실패한 데이터는 버린다.
		}
	}
	
	/**
	 * Finds the pattern built from fieldName, skips spaces, then reads either a quoted string up
	 * to the next quote or a run of digits, '.' and '-'. Example: if the text after the match is `
	 * "ABC"`, it returns ABC; for `  -12.5,` it returns -12.5; for `abc` it returns "".
	 */
	private String extractFieldValue(String data, String fieldName) {
		final String PTN_DATA = GoogleTagManager.IIiIIiiIIII("");
		final String searchStr = String.format(PTN_DATA, fieldName);
						
		int index = data.indexOf(searchStr);
		if (index < 0) return "";
		
		index += searchStr.length();
		while (index < data.length() && data.charAt(index) == ' ') index++;
		
		int dataLen = -1;
		if (data.charAt(index) == '\"') {			
			int startPos = index+1;
			
			dataLen = data.indexOf('\"', startPos);
			// A quote with no closing quote gives an empty value rather than the rest of the text.
			if (dataLen < 0) return "";
			
			dataLen = dataLen - startPos;
			return data.substring(startPos, startPos + dataLen);
		} else {
			dataLen = index;
			while (dataLen < data.length()) {
				final char CH = data.charAt(dataLen);
				if (CH>='0' && CH<='9' || CH == '.' || CH == '-')				
					++dataLen;
				else
					break;
			}
						
			dataLen -= index;
						
			return data.substring(index, index + dataLen);
		}

	}
	
	/**
	 * 처리 받은 거래 데이터를 파싱하고 결과를 리턴해 주기 위한 처리를 한다.
	 * @param data 수신된 거래데이터
	 * @param size 실제 전문의 길이
	 * @throws Exception 예외처리
	 */
	@SuppressWarnings("unchecked")
	void processReceivedData (byte[] data, int size) throws Exception {
		
		// Handles one received frame: GW header, optional decompression, fragment joining, then
		// either the real-time branch or the transaction branch. Frames arrive through the looper
		// thread, and pendingBuilder relies on frames being processed one at a time in order.
		if (data == null || size <= 0) return;
		
		PacketBuilder recvBuilder = new PacketBuilder(data, size);
		PacketHeaderGW recvGw = new PacketHeaderGW(recvBuilder);

		///////////////////////////////////////////////////////////////////////////////////////////////////
	    /* *********************************** 압축 편 데이터에 대한 처리 ****************************** */
	    ///////////////////////////////////////////////////////////////////////////////////////////////////		
		if (recvGw.isCompress()) {
			// The GW header was already read, so only the remaining body is decompressed. Output
			// is capped at a 2 MiB buffer, and a non-zero decompressor result drops the frame.
			final int buffSize = recvBuilder.getRemainDataSize();
			if (buffSize > 0) {
				final byte[] buf = recvBuilder.getBytes();
				final ZipInt zi = new ZipInt();
				final byte[] decompData = new byte[2097152];

				if (TranCompressor.lzo1x_decompress(buf, 0, buffSize, decompData, zi) != 0) {
					return;
				}

				recvBuilder = new PacketBuilder(decompData, zi.intValue());
			}
		}

		///////////////////////////////////////////////////////////////////////////////////////////////////
	    /* *********************************** pending 데이터들에 대한 처리 *************************** */
	    ///////////////////////////////////////////////////////////////////////////////////////////////////
		if (recvGw.isContinuous()) {
			// A frame flagged continuous is only stored or appended and not parsed. Example:
			// fragments A and B flagged, then C unflagged, gives pending A, then A+B, then A+B+C
			// parsed as one frame.
			if (pendingBuilder == null) {
				pendingBuilder = new PacketBuilder(recvBuilder.getBytes());
				return;
			}
			
			pendingBuilder = AxisUtil.appendPacketBuilder(pendingBuilder, recvBuilder);
			
			return;
		} else {
			if (pendingBuilder != null) {
				recvBuilder = AxisUtil.appendPacketBuilder(pendingBuilder, recvBuilder);
				pendingBuilder = null;
			}
		}		

		int dataLen = 0;
		PacketBuilder dataBuilder = null;
		
			///////////////////////////////////////////////////////////////////////////////////////////////////
	    /* *********************************** 실시간에 대한 패킷 처리 *********************************** */
	    ///////////////////////////////////////////////////////////////////////////////////////////////////
		if (PacketHeaderGW.isRealData(recvGw.m_bSess)) {	// 실시간 처리
			PacketHeaderReal realHeader = null;
			byte[] realData = null;
			
			// Reads records of real header plus body while more than 6 bytes remain. A record
			// whose declared length exceeds what is left ends the loop, and its bytes are
			// discarded.
			while (recvBuilder.getRemainDataSize() > 6) {
				realHeader = new PacketHeaderReal(recvBuilder);
				dataLen = realHeader.m_nDataLength;
				
				if (recvBuilder.getRemainDataSize() < dataLen) {	// 데이터가 부족하다..
					break;
				}
				
				realData = recvBuilder.getBytes(dataLen);

				switch (realHeader.m_bRealKind) {
					case 68:
						// 특정 거래에 대한 실시간 데이터 발신
						dispatchRealPacket(realHeader, realData);
						break;
						
					case 73:
						storeContractInfo(realHeader, realData);
						break;
						
					default:
						break;
				}
			}
						
			// Only the kind of the last record read decides the notification, so a contract record
			// followed by a data record in the same frame sends no table update.
			if (realHeader != null && realHeader.m_bRealKind == 73) {
				// Real CONTRACT 정보가 왔다면 TABLE UPDATE를 한번 수행해준다.
				NotificationCenter.getInstance().notification("NotifyRtsTableUpdate", null);				
			}			
			
			return;
		}
		
			///////////////////////////////////////////////////////////////////////////////////////////////////
	    /* *********************************** 거래에 대한 패킷 처리 ************************************* */
	    ///////////////////////////////////////////////////////////////////////////////////////////////////
		while (recvBuilder.getRemainDataSize() >= 24) {
			PacketHeaderAXIS axis = new PacketHeaderAXIS(recvBuilder);
			dataLen = axis.m_nDataLength;
			
			if (recvBuilder.getRemainDataSize() < dataLen) break;
			
			dataBuilder = new PacketBuilder(recvBuilder.getBytes(dataLen));
			
			// A decryption failure returns from the method, so later messages in the same frame
			// are lost too.
			if (axis.isEncryptedData()) {
				dataLen = dataBuilder.getRemainDataSize();				
				if (dataLen > 0) {
					byte[] encData = dataBuilder.getBytes(dataLen);
					try{
						
						byte[] decData = SecManager.decrypt(encData);
						
						dataBuilder.setBuffer(decData, decData.length);
						dataBuilder.setBufferPos(0);
					} catch(Exception e){
						e.printStackTrace();
						return;
					}
				}
			}
			
			// 서버 알림성 메시지가 아니면 거래 응답 데이터로 모은다.
			if (axis.m_bMsgk != -112 &&
					axis.m_bMsgk != -108 && 
					axis.m_bMsgk != -111 && 
					axis.m_bMsgk != -109 && 
					axis.m_bMsgk != -106) {
				// Notice kinds skip this step; every other message is gathered into the response
				// buffer of its request slot. An unknown id whose slot is null is skipped.
				int requestId = (axis.m_bRqId & 0xFF);
				RequestTranItem tranItem = tranItems[requestId];
				
				if (tranItem == null) continue;
				
				dataLen = dataBuilder.getRemainDataSize();
								
				RequestTranData conResponseItem = tranItem.getResponseData();
				// The first fragment becomes the buffer as is. Later fragments have their error
				// header skipped when flagged as errors, then their remaining bytes are appended
				// from the current position.
				if (conResponseItem == null) {
					conResponseItem = new RequestTranData();
					conResponseItem.initData();
					tranItem.setResponseData(conResponseItem);
					conResponseItem.setData(dataBuilder.getBuffer(), dataLen);
				}
				else {
					if (axis.isAxisError()) {
						PacketHeaderError errHeader = new PacketHeaderError();
						errHeader.setPacketBuilder(dataBuilder);
						
						dataLen = dataBuilder.getRemainDataSize();
					}
					
					conResponseItem.setData(dataBuilder.getBuffer(), dataBuilder.getBufferPos(), dataLen);
				}
				
				// More AXIS fragments are expected, so nothing is dispatched yet. The final
				// fragment replaces dataBuilder with the whole gathered response.
				if (axis.isContinuous()) continue;

				dataBuilder = new PacketBuilder(conResponseItem.getData());
			}
							
			// Message kinds are signed bytes, so values such as -128 are kinds 0x80 and up on the
			// wire.
			switch (axis.m_bMsgk) {
				case 32:
				case -128:
				case -127:
				case -126:
					handleTranResponse(recvGw, axis, dataBuilder);
					break;
					
				case -112:
					parseTabRealData(axis, dataBuilder);
					break;
					
				case -108:
					handleSessionNotice(axis, dataBuilder);
					break;
					
				case -111:
					handleDateTimeNotice(axis, dataBuilder);
					break;
					
				case -109:
					// Notices of this kind are shown only when the job setting's sub-object has
					// enable equal to the string "true".
					final JSONObject tempJob = (JSONObject) Default.getInstance(Util.g_context).get("job");
					final JSONObject jobResult = tempJob.optJSONObject(StringDecoder.unscramble(""));
					if (jobResult != null) {
						if (jobResult.optString("enable").equals("true")) {
							handleNoticeMessage(axis, dataBuilder);
						}
					}
					break;
					
				case -106:
					handleAlertMessage(axis, dataBuilder);
					break;
					
				default:
					break;
			}
		}
	}

	/**
	 * Contract된 Table 설정 정보를 저장한다.
	 * @param header Real 패킷의 헤더 데이터
	 * @param data Real 패킷의 바디에 해당하는 데이터
	 */
	private void storeContractInfo (PacketHeaderReal header, byte[] data) {
		// 한번에 몽땅 가져와서 처리한다.
		if (contractFieldMaps.size() <= 0) {
			// On first use, every table from the bundled contract data is loaded as column name to
			// position, keeping column order. The map is filled only while empty, so a table the
			// server sends later replaces the seeded entry.
			JSONObject object = SystemUtil.getContractInfoData();
			
			if (object != null) {
				Iterator<String> keys = object.keys();
				
				while (keys.hasNext() == true) {
					String key = keys.next();
					
					LinkedHashMap<String, Integer> fieldNameMap = new LinkedHashMap<String, Integer>();
					// JSONObject to LinkedHashMap
					JSONArray columns = object.optJSONArray(key);
					
					for (int i = 0; i < columns.length(); i++) {
						// With duplicate column names the later index wins, while the
						// LinkedHashMap keeps the name at its first insertion position.
						fieldNameMap.put(columns.optString(i), i);
					}
					
					contractFieldMaps.put(key.replace(GoogleTagManager.IIiIIiiIIII(""), ""), fieldNameMap);
				}				
			}
		}
		
		// The server's tab-separated field list for this table replaces any entry already stored
		// under the same name.
		contractFieldMaps.put(header.m_bGubun, AxisUtil.split2bytesByTab(data));
	}
	
	/**
	 * Real 패킷 데이터를 분석하고 이를 수신대기하는 실시간 요구 핸들러로 전송한다.
	 * @param header Real 패킷의 헤더 데이터
	 * @param data Real 패킷의 바디에 해당하는 데이터
	 */
	private void dispatchRealPacket (PacketHeaderReal header, byte[] data) {
		String dataKey = null;
		// The lookup key is a fixed prefix followed by the record's table code, so only items
		// registered under that exact key receive the data.
		String key = new StringBuilder().insert(0, StringDecoder.unscramble("")).append(header.m_bGubun).toString();
		if (realItems.containsKey(key) == false) return;
		
		ArrayList<String> fieldValue = AxisUtil.createRealDataAxis(data);
		if (fieldValue == null || fieldValue.size() <= 0) {
			return;
		}
		// The first parsed field is treated as the key value and is used to pick links when the
		// item has a positive key length.
		dataKey = fieldValue.get(0);

		RequestRealItem item = realItems.get(key);
		if (item == null) return;
		
		HashMap<IRealDataLink, Integer> dataLinkSet = null;
		if( item.m_nKeyLength <= 0 ){
			dataLinkSet = item.getDataLinkSet();
		} else{
			dataLinkSet
			= item.getDataLinkSet(dataKey);
		} 

		if (dataLinkSet != null && dataLinkSet.size() > 0) {
			RealDataHandleInfo realData = new RealDataHandleInfo();
			realData.m_setDataLink = dataLinkSet;
								
			RequestRealData dataResult = new RequestRealData();														
			dataResult.setBcCode(key);
			dataResult.setKeyLength(dataKey.length());
			dataResult.setKeyData(dataKey);
			// The data length is reported as one less than the record length.
			dataResult.setDataLength(data.length-1);
			dataResult.setArrayData(fieldValue);
			
			realData.m_dataResult = dataResult;
			Message msg = messageRouter.obtainMessage(6, 0, 0, realData);
			messageRouter.sendMessage(msg);
		}
	}

	/**
	 * 거래 메시지를 처리하고, 응답 값을 회신한다.
	 * @param gw GW 패킷
	 * @param axis AXIS 패킷
	 * @param data 수신데이터
	 */
	private void handleTranResponse (PacketHeader gw, PacketHeaderAXIS axis, PacketBuilder data) {
		
		// Decodes the headers in front of the gathered response, fills the slot's RequestTranData,
		// posts the result, then frees the slot. Error types 51, 52 and 57 take the release path.
		String addMessageText = "";
		
		int xWinVal = axis.m_bXwin & 0xFF;
		int yWinVal = axis.m_bYwin & 0xFF;
		int reqId = axis.m_bRqId & 0xFF;
		
		boolean catchException = false;
		
		PacketHeaderError errPacket = null;
		
		if (axis.isAxisError()) {
			// AXIS 에러 발생.
			// 에러 패킷 데이터 얻기.
			errPacket = new PacketHeaderError();			
			errPacket.setPacketBuilder(data);
			
			if (errPacket.m_bMessageType == 51 
					|| errPacket.m_bMessageType == 52 
					|| errPacket.m_bMessageType == 57) {
				catchException = true;
			}
		}
		
		RequestTranItem item = tranItems[reqId];
		if (item == null) return;		

		PacketHeaderLedger ledger = null;

		// The ledger is parsed only for the listed TR names or business-header items and only when
		// at least 272 bytes remain. It is read before the file header, matching the send order
		// where the file header is wrapped inside the ledger.
		if (
				/*ledger entity 있는 서비스들*/
				axis.m_strTrName.equals("pdotsmax")
						|| axis.m_strTrName.equals(TR_NAME_EMPTY_3)
						|| axis.m_strTrName.equals("pibojmax")
						|| axis.m_strTrName.equals("pdotomax")
						|| axis.m_strTrName.equals("pdotamax")
						|| axis.m_strTrName.equals(TR_NAME_PDOTFILE)
						|| axis.m_strTrName.equals(TR_NAME_EMPTY_1)
						|| axis.m_strTrName.equals(TR_NAME_PDOTBANK)
						|| axis.m_strTrName.equals(TR_NAME_PIBORMAX)
						|| axis.m_strTrName.equals(TR_NAME_PDOTYMAX)
						|| axis.m_strTrName.equals(TR_NAME_EMPTY_2)
						|| item.getBizhdruse() ) {

			if (data.getRemainDataSize() >= 272) {
				ledger = new PacketHeaderLedger(data);
				addMessageText = ledger.m_strExt_msg_cn;
			}

		}

		// 파일 헤더
		PacketHeaderFile file = null;
		if(axis.m_strTrName.equals(TR_NAME_PDOTFILE)
				|| axis.m_strTrName.equals(TR_NAME_EMPTY_1)){
			if (data.getRemainDataSize() >= 90) {
				file = new PacketHeaderFile(data);
			}
		}

		// Relies on processReceivedData having stored response data for this slot; the body after
		// any parsed headers becomes the transaction data.
		final RequestTranData tranData = item.getResponseData();
		
		tranData.initData();
		final byte[] tranBuf = data.getBytesFromPos(data.getBufferPos());
		tranData.setData(tranBuf, data.getRemainDataSize());
		tranData.setRqID(reqId);
		tranData.setTranDataLink(item.getTranDataLink());
		tranData.setUserParam(item.getUserParam());
		tranData.setDataHeaderType((byte) 0);
		tranData.setTrCode(axis.m_strTrName);
		
		long firstReqeustTick = item.getStartTick();
		long resTick = SystemClock.uptimeMillis();
		
		// Elapsed time is measured in uptime milliseconds from the item's start tick, so device
		// sleep is not counted.
		tranData.setElapsedTime(resTick - firstReqeustTick);
		
		tranData.setContFlag((byte) 0);
		tranData.setContKey("");

		if (ledger != null) {
			if (ledger.m_strConti_flag.equals("")) {
				tranData.setContFlag((byte) 1);
			}
		}
		
		if (AppUtil.isDebugMode()) {
			if (!axis.m_strTrName.equals("pdotmres")) {
				try {
					final StringBuffer sb = new StringBuffer();
					
					sb.append(String.format(GoogleTagManager.IIiIIiiIIII(""), item.getOriginalTrName()));
					sb.append(String.format( StringDecoder.unscramble(""), gw.toString()));							
					sb.append(String.format(GoogleTagManager.IIiIIiiIIII(""), axis.toString()));
					
					if (errPacket != null) {
						sb.append(String.format( StringDecoder.unscramble(""), errPacket.toString()));
					}
					
					if (ledger != null) { 
						sb.append(String.format(GoogleTagManager.IIiIIiiIIII(""), ledger.toString()));
					}
					
					if (file != null) {
						sb.append(String.format( StringDecoder.unscramble(""), new String(file.getPacketBuilder().getBuffer(),"")));
					}
					
					sb.append(String.format(GoogleTagManager.IIiIIiiIIII(""), tranData.getDataLength(), new String(tranData.getData(),"")));
					TRACE.e("",  String.format(StringDecoder.unscramble(""), sb.toString()));	
				} catch (Exception ex) {
					ex.printStackTrace();
				}	
			}						
		}
		
		// Nothing is posted when the item has no data link, but the slot is still cleared and
		// reset at the end.
		if (messageRouter != null && item.getTranDataLink() != null) {

			MessageDataInfo dataInfo = buildMessageDataInfo(item, xWinVal, yWinVal, reqId, errPacket, ledger);
			
			boolean toSend = true;
			
			if (ledger != null) {
				tranData.setTrCode(item.getOriginalTrName());
				
				tranData.m_responseHeaderDic.put(GoogleTagManager.IIiIIiiIIII(""), ledger.m_strRtn_code);
				tranData.m_responseHeaderDic.put( StringDecoder.unscramble(""), ledger.m_strSvc_io_ver);
				tranData.m_responseHeaderDic.put(GoogleTagManager.IIiIIiiIIII(""), ledger.m_strConti_flag);
				tranData.m_responseHeaderDic.put( StringDecoder.unscramble(""), ledger.m_strMsg_type);
				tranData.m_responseHeaderDic.put(GoogleTagManager.IIiIIiiIIII(""), ledger.m_strMsg_cd);
				tranData.m_responseHeaderDic.put( StringDecoder.unscramble(""), String.format(GoogleTagManager.IIiIIiiIIII(""), ledger.m_nLine_no));
				
				if (ledger.m_strMsg_cn != null) {
					int startPos = ledger.m_strMsg_cn.lastIndexOf("");
					if (startPos != -1) {
						tranData.m_responseHeaderDic.put( StringDecoder.unscramble(""), ledger.m_strMsg_cn.substring(0, startPos));
					} else {
						tranData.m_responseHeaderDic.put(GoogleTagManager.IIiIIiiIIII(""), ledger.m_strMsg_cn);
					}
				}
				// 최근 거래 결과를 로그 목록 앞에 추가한다 (최대 20건).
				try {
					Calendar cal = Calendar.getInstance();
					String fmt = StringDecoder.unscramble("");
					int year = cal.get(Calendar.YEAR);
					int month = cal.get(Calendar.MONTH) + 1;
					int day = cal.get(Calendar.DATE);
					int hour = cal.get(Calendar.HOUR_OF_DAY);
					int min = cal.get(Calendar.MINUTE);
					int sec = cal.get(Calendar.SECOND);
					String svcId = ledger.m_strSvc_id;
					String rstCode = ledger.m_strMsg_cd;
					int lineNo = ledger.m_nLine_no;
					String rstMsg = ledger.m_strMsg_cn;

					String resultFormat = String.format(fmt, year, month, day, hour, min, sec,
							svcId, rstCode, lineNo, rstMsg);


					// Inserts the newest result at the front and drops index 20 once there are
					// more than 20. Example: the 21st entry pushes the oldest out, so 20 remain.
					ArrayList<String> trStatus = NetSessionAXIS.getTrLogs();
					trStatus.add(0, resultFormat);
					if( trStatus.size() > 20 ) {
						trStatus.remove(20);
					}
				}catch (Exception e){
				}
			}

			if (file != null) {
				tranData.setTrCode(item.getOriginalTrName());
				
				tranData.m_responseHeaderDic.put(GoogleTagManager.IIiIIiiIIII(""), file.m_strdirt);
				tranData.m_responseHeaderDic.put( StringDecoder.unscramble(""), file.m_strcont);
				tranData.m_responseHeaderDic.put(GoogleTagManager.IIiIIiiIIII(""), file.m_strcblc);
				tranData.m_responseHeaderDic.put( StringDecoder.unscramble(""), file.m_strtblc);
				tranData.m_responseHeaderDic.put( "name", file.m_strname);
				
				// A file response is posted only when its content field matches the tested value;
				// otherwise toSend stays false and only the slot reset below happens.
				if ( "".equals(file.m_strcont) ){
					toSend = true;
				} else {
					toSend = false;
				}
			}
			
			if( Util.isEmptyString( addMessageText ) == false )
				dataInfo.setAddMessage(addMessageText);
			
			if ( axis.m_strTrName.equals(TR_NAME_PDOTBANK) && "".equals(ledger.m_strRtn_code) ){
				dataInfo.setMessageCode(GoogleTagManager.IIiIIiiIIII(""));
				dataInfo.setAddMessage(ledger.m_strMsg_cn.trim());
			}
			
			// The error path posts what 3 and frees the slot at once, then clears the data. The
			// normal path posts what 2 with the message info and what 1 with the data, so
			// receivers get the message before the data.
			if (toSend) {
				if (catchException) {
					if (errPacket!=null) {
						if (errPacket.m_bMessageType == 57 && LinkData.getDataClear(StringDecoder.unscramble(""),false).equals("")==false) {
							LinkData.setData(GoogleTagManager.IIiIIiiIIII(""), "");
							Util.getIMainView().sendMessage(9303, 0, 0);
						}
					}
					sendDataMessageAndRelease(dataInfo, reqId);

					tranData.initData();
				} else {
					sendDataMessage(dataInfo, reqId);
					
					// 데이터 처리는 별도로 한다.
					final Message msg = messageRouter.obtainMessage(1, reqId, 0, tranData);
					messageRouter.sendMessage(msg);
				}
			}
		}

		// Clearing the response makes the next response for this id start a new buffer in
		// processReceivedData.
		item.setResponseData(null);

		nextTranSlice(reqId);
		initTranItem(reqId);
	}

	
	/**
	 * 탭과 줄바꿈으로 구분된 키/값 실시간 데이터를 파싱하여 실시간 요구 핸들러로 전송한다.
	 */
	private void parseTabRealData(PacketHeaderAXIS axis, PacketBuilder data) {
		// Splits the body on tab, CR and LF, pairs the tokens as key then value, and orders the
		// values by the contract table named in the mainInfo setting. Example: "A\tB\r\nC\tD"
		// gives tokens A, B, "", C, D, so the pairs are A to B and "" to C, and D is left as a key
		// without a value.
		String header = null;
		String arrayByte = null;
		
		try {
			arrayByte = new String(data.getBuffer(), data.getBufferPos(), data.getBuffer().length-data.getBufferPos() , StringDecoder.unscramble(""));
		}catch(UnsupportedEncodingException e) {
			e.printStackTrace();
			arrayByte = null;
		}
		final int max = arrayByte.length();
		final ArrayList<String> index = new ArrayList<String>();
		int pos = 0;
		for (int i = 0; i < max; i++) {
			final char ch = arrayByte.charAt(i);
			if (ch == '\t' || ch == (char) 13 || ch == (char) 10 || ch == '\r'
					||ch == '\n') {
				index.add(arrayByte.substring(pos, i));
				pos = i + 1;
			}
		}
		if (pos < max) {
			index.add(arrayByte.substring(pos, max));
		}
		
		HashMap<String,String> valueFiled = new HashMap<String,String>();
		for (int i = 0; i < index.size(); i++) {
			if (i % 2 == 0) {
				// key 값만 저장
				header = index.get(i).trim();
			} else {
				String val = index.get(i);
				if (val != null) {
					valueFiled.put(header, val);
				}
			}
		}
		
		JSONObject container = ((JSONObject) Default.getInstance(context).get("mainInfo")).optJSONObject(GoogleTagManager.IIiIIiiIIII(""));
		String recvCont = "";
		if( container != null ) {
			recvCont = container.optString(StringDecoder.unscramble(""), "");
		}
		
		LinkedHashMap<String, Integer> fields = contractFieldMaps.get(recvCont.replace(GoogleTagManager.IIiIIiiIIII(""), ""));
		
		ArrayList<String> realData = new ArrayList<String>();
		// Fields missing from the record become empty strings, so the list always has one entry
		// per contract column.
		for(String key : fields.keySet()){
			if( valueFiled.containsKey(key) ){
				realData.add(valueFiled.get(key));
			} else{
				realData.add("");
			}
		}						
		
		if( realData.size() == 0 ) {
			return;
		}
		
		// The real-time item is looked up with the configured name as is, while the contract
		// lookup above uses the name with a pattern removed.
		RequestRealItem realItem = realItems.get(recvCont);
		if (realItem == null) return;
		
		HashMap<IRealDataLink, Integer> dataLinkSet = null;

		// Key length is not checked here; every link of the item receives the record.
		dataLinkSet = realItem.getDataLinkSet();
		if (dataLinkSet != null && dataLinkSet.size() > 0) {
			RealDataHandleInfo realData1 = new RealDataHandleInfo();
			realData1.m_setDataLink = dataLinkSet;

			RequestRealData dataResult = new RequestRealData();
			dataResult.setBcCode(recvCont);
			dataResult.setKeyLength(0);
			dataResult.setKeyData("");
			dataResult.setArrayData(realData);

			realData1.m_dataResult = dataResult;
			Message msg = messageRouter.obtainMessage(6, 0, 0, realData1);
			messageRouter.sendMessage(msg);
		}
	}

	/**
	 * 세션에 대한 시스템 메시지성 정보를 처리한다.
	 * @param axis AXIS 헤더 데이터
	 * @param data 수신된 데이터
	 */
	private void handleSessionNotice (PacketHeaderAXIS axis, PacketBuilder data) {
		// Reads fixed-width fields in order: 2-byte kind, 1-byte sub-type, then skips 8, 6 and 83
		// bytes. The read order must match the layout, since each getStringNE advances the
		// position.
		int msgType = 2;

		String msgKInfo = data.getStringNE(2);
		String msgBInfo = data.getStringNE(1);
		// 사용하지 않는 필드를 건너뛴다.
		data.getStringNE(8);
		data.getStringNE(6);
		data.getBytes(83);

		boolean isSecuredUser = (SessionInfo.getInstance().getCustType() >= 5);

		// This kind is handled only for customer type 5 or above; msgType stays 2, becomes 4 on a
		// matching description, or becomes 1 for a different sub-type. Any value other than 1 logs
		// the user out.
		if (StringDecoder.unscramble("").equals(msgKInfo)) {
			if( isSecuredUser ) {
				String desc = data.getStringNE(3);
				String flag = data.getStringNE(1);

				if ("".equals(msgBInfo)) {
					if(GoogleTagManager.IIiIIiiIIII("").equals(desc))
						msgType = 4;
				} else {
					msgType = 1;
				}

				if (msgType != 1) {
					// 로그아웃
					SessionInfo.getInstance().setLogoutUser();
					
				} else {
					final JSONObject tempJob = (JSONObject) Default.getInstance(context).get("job");
					final JSONObject jobResult = tempJob.optJSONObject(StringDecoder.unscramble(""));

					boolean jobEnable = false;
					if (jobResult != null) {
						try {
							jobEnable = jobResult.getBoolean("enable");
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					} else {
						jobEnable = false;
					}
					// Message 401 is sent only when the job setting is enabled, the foreign flag
					// matches, the description is one of three values and the flag matches.
					if (jobEnable == true && SessionInfo.getInstance().getFrnYn().equals("") &&
							(desc.equals(GoogleTagManager.IIiIIiiIIII(""))
									|| desc.equals(StringDecoder.unscramble(""))
									|| desc.equals(GoogleTagManager.IIiIIiiIIII("")) ) && flag.equals(""))
					{
						Util.getIMainView().sendMessage(401, 0, 0);
					}
				}
				Util.getIMainView().sendMessage(400, msgType, 0);
				return;
			}
		} else if ("".equals(msgKInfo)) {
			// For this kind the rest of the body becomes text for message 1001; an unsupported
			// encoding gives an empty string.
			byte[] sessMessage = data.getBytes();
			if( sessMessage != null && sessMessage.length > 0 ) {
				String sessionText;
				try {
					sessionText = new String(sessMessage, "");
				} catch( UnsupportedEncodingException uee ) {
					uee.printStackTrace();
					sessionText = "";
				}
				if( Util.getIMainView() != null ) {
					Util.getIMainView().sendMessage(1001, sessionText);
				}
			}
		}
	}

	private void handleDateTimeNotice(PacketHeaderAXIS axis, PacketBuilder data){
		// The whole remaining body is the text; an empty body sends nothing, otherwise 9301
		// carries the host date and time with it.
		String packet = data.getStringNE(data.getRemainDataSize());
		if (TextUtils.isEmpty(packet)) return;

		HashMap<String, String> timeInfo = new HashMap<String, String>();
		timeInfo.put("date", LinkData.getHostDateStr());
		timeInfo.put( StringDecoder.unscramble(""), LinkData.getHostTimeStr());
		timeInfo.put(GoogleTagManager.IIiIIiiIIII(""), packet);

		Util.getIMainView().sendMessage(9301, 0, 0, timeInfo);
	}

	/**
	 * 지시사항 메시지 정보를 처리한다.
	 * @param axis AXIS 헤더 데이터
	 * @param data 수신된 데이터
	 */
	private void handleNoticeMessage (PacketHeaderAXIS axis, PacketBuilder data) {
		// Unlike handleAlertMessage, the text is trimmed before the empty check.
		String msg = data.getStringNE(data.getRemainDataSize()).trim();
		if (TextUtils.isEmpty(msg)) return;
		
		final HashMap<String, String> msgInfo = new HashMap<String, String>();
		msgInfo.put( StringDecoder.unscramble(""), msg);
		
		Util.getIMainView().sendMessage(9302, 0, 0, msgInfo);
	}

	/**
	 * 알림 메시지 정보를 처리한다.
	 * @param axis AXIS 헤더 데이터
	 * @param data 수신된 데이터
	 */
	private void handleAlertMessage (PacketHeaderAXIS axis, PacketBuilder data) {
		String msg = data.getStringNE(data.getRemainDataSize());
		if (TextUtils.isEmpty(msg)) return;
		
		Util.getIMainView().sendMessage(9304, msg);
	}

	/**
	 * 수신 메시지 정보를 데이터 처리 핸들러에 전송한다.
	 * @param dataInfo DataInfo 정보
	 * @param reqId 요구시 할당한 ID
	 */
	private void sendDataMessage (MessageDataInfo dataInfo, int reqId) {
		// arg1 carries the request id, so the receiver can match the message to its request.
		Message msg = messageRouter.obtainMessage(2, reqId, 0, dataInfo);
		messageRouter.sendMessage(msg);
	}
	
	/**
	 * 수신 메시지 정보를 데이터 처리 핸들러에 전송하고,
	 * 데이터 수신을 해제하고 RequestItem을 초기화한다.
	 * @param dataInfo DataInfo 정보
	 * @param reqId 요구시 할당한 ID
	 */
	private void sendDataMessageAndRelease (MessageDataInfo dataInfo, int reqId) {
		// The slot is advanced and reset right after posting, so a later response with this id
		// finds a reset item.
		Message msg = messageRouter.obtainMessage(3, reqId, 0, dataInfo);
		messageRouter.sendMessage(msg);

		nextTranSlice(reqId);
		initTranItem(reqId);
	}
	
	/**
	 * 타임 아웃 상태를 파악하여, 요구가 타임아웃된 상태면 해당 요구 항목을 초기화한다.<br>
	 * 그리고 Alive Packet을 전송한다.
	 */
	final void checkTimeouts () {
		// 너무 빨리 보냈는지 검사해야 한다.
		if( SystemUtil.isSendAlive() ) {
			// alive 패킷 보낸지 1분정도 경과했는지 검사하여 맞다면 해당 패킷을 보낸다.
			long ticks = System.currentTimeMillis() / 1000;
			// Times are whole seconds. Example: last sent at 1000, a check at 1059 skips and one
			// at 1060 sends and records 1060. The first check after start or clearTranItems sends
			// at once because the stored value is 0.
			if( lastAliveSentTime >= 0 && ticks - lastAliveSentTime >= ALIVE_INTERVAL_SECONDS ) {
				lastAliveSentTime = ticks;
				NetSessionAXIS.getInstance().sendAlivePacket();
			}
		}
		
		// Every timed-out slot posts what 11 with its link when one is set, and is then advanced
		// and reset whether or not a link exists.
		for (int i = 0; i < 256; i++) {
			RequestTranItem item = tranItems[i];
			if (item != null) {
				if (item.checkTimeOut()) {
					if (messageRouter != null) {
						if (item.getTranDataLink() != null) {
							final Message msg = messageRouter.obtainMessage(11, i, 0, item.getTranDataLink());
							messageRouter.sendMessage(msg);
						}				
					}
					
					nextTranSlice(i);
					initTranItem(i);
				}
			}
		}
	}

	/**
	 * Takes the code from the ledger and falls back to the error header when that code is empty.
	 * The message text is taken from the ledger when present, otherwise from the error header,
	 * otherwise a fixed default. Error types 48, 49 and 50 map to message types 0, 2 and 1, and
	 * anything else maps to 0.
	 */
	private MessageDataInfo buildMessageDataInfo (RequestTranItem item, int xWin, int yWin, int reqId, PacketHeaderError errorData, PacketHeaderLedger ledgerData) {
		String errCode = "";
		String errMsg = "";

		if (ledgerData != null) {
			errCode = ledgerData.m_strMsg_cd;
		}
		if (Util.isEmptyString(errCode)) {
			if (errorData != null) {
				errCode = errorData.m_strErrCd;
			} else {
				errCode = "";
			}
		}

		if (ledgerData != null) {
			errMsg = ledgerData.m_strMsg_cn;
		} else {
			if (errorData != null) {
				errMsg = errorData.m_strErrCn;
			} else {
				errMsg = GoogleTagManager.IIiIIiiIIII("");
			}
		}

		if( Util.isEmptyString( errMsg ) == false )
			errMsg = errMsg.replaceAll( StringDecoder.unscramble(""), "");
		
		final MessageDataInfo dataInfo = new MessageDataInfo();
		
		dataInfo.setMessageType((byte) 0);

		if (errorData != null) {
			switch (errorData.m_bMessageType) {
			case 48:
				dataInfo.setMessageType((byte) 0);
				break;
				
			case 49:
				dataInfo.setMessageType((byte) 2);
				break;
				
			case 50:
				dataInfo.setMessageType((byte) 1);
				break;
				
			default:
				dataInfo.setMessageType((byte) 0);
				break;
			}			
		}
		
		dataInfo.setRqID(reqId);
		dataInfo.setTranDataLink(item.getTranDataLink());
		dataInfo.setUserParam(item.getUserParam());
		dataInfo.setMessageCode(errCode);
		dataInfo.setMessage(errMsg);		

		return dataInfo;
	}
	
	/**
	 * 해독기
	 *
	 * @param o 해독할 문자열
	 * @return 해독된 문자열
	 */
	public static String xorDecode(Object o) {
		// Works backwards in pairs: the last character is XORed with 0x54 and the one before it
		// with 0x47, alternating. Parity is counted from the end, so for length 3 indexes 2 and 0
		// use 0x54, and for length 4 indexes 3 and 1 do. A non-String argument throws
		// ClassCastException.
		String encoding = (String) o;
		final int len = encoding.length();
		final char[] buf = new char[len];

		for (int i = len - 1; i >= 0; --i) {
			buf[i] = (char)(encoding.charAt(i) ^ 0x54);
			if (--i >= 0) {
				buf[i] = (char) (encoding.charAt(i) ^ 0x47);
			}
		}
		encoding = new String(buf);
		return encoding;
	}

	/**
	 * Plain cast with no transformation; null passes through.
	 */
	public static String decodeString(Object s) {
		return (String) s;
	}
}
