/*
 * Sends transaction requests one at a time, either as snapshot socket subscriptions or as HTTP
 * calls described by an Intent, and hands the results back to the request's ITranDataLink.
 * submitRequest makes a request current, or queues it with its parameters in two parallel lists if
 * one is already current. onResponse delivers data or an error and then calls dispatchNext, which
 * clears the current request and resubmits the oldest queued one. closeConnections releases the
 * HTTP client and every socket subscription recorded so far.
 */
package com.valreza.corelib.net;

import android.content.Intent;

import com.valreza.corelib.control.ATTR;
import com.valreza.corelib.net.http.AsyncHttpClient;
import com.valreza.corelib.net.http.SocketKey;
import com.valreza.corelib.net.util.ZipInt;
import com.valreza.corelib.util.ConfigUtil;
import com.lanvatix.engine.baseintrf.ITranDataLink;
import com.lanvatix.engine.data.BaseDataProc;
import com.lanvatix.engine.net.data.MessageDataInfo;
import com.lanvatix.engine.net.data.RequestTranData;
import com.lanvatix.engine.net.data.RequestTranInfo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Set;

public class TranRequest {

    /**
     * Compared against m_mode. A request with this mode gets the default-mode extras in
     * buildIntent, including the last four characters of its transaction code for WAS requests.
     */
    public static final int DEFAULT_CODE = 48;

	/**
	 * Returned by every submitRequest call and stamped on every data and message object, so it is
	 * the same for all requests.
	 */
	private static final int REQUEST_ID = 512;
	private static final int DATA_MODE = 5;

	SocketSubscriptions socketManager = null; // SnapShot 사용 핸들러
	private ArrayList<SocketKey> socketKeys = new ArrayList<SocketKey>();

	/**
	 * Requests waiting behind m_currRQInfo, oldest first. Index i lines up with index i of
	 * m_paramList, so both lists must always be added to and removed from together. The list is
	 * created lazily on the first submit.
	 */
	private ArrayList<RequestTranInfo> m_list;
	private ArrayList<Object[]> m_paramList = new ArrayList<Object[]>(); // tranType, mode, sourceType and extraParam of each request waiting in m_list

	/**
	 * Non-null while a request is in flight. submitRequest queues instead of sending whenever it
	 * is set, and only dispatchNext clears it.
	 */
	private RequestTranInfo m_currRQInfo;
	private BaseDataProc.MVTranType m_tranType;
	private int m_mode; // DEFAULT_CODE 비교용
	private String m_sourceType;
	private String m_extraParam;

    private AsyncHttpClient httpClient;

	public TranRequest() {
	}
	
	public int submitRequest(RequestTranInfo rqTrInfo, BaseDataProc.MVTranType tranType,
                             int mode, String sourceType, String extraParam) {
		if (m_list == null)
			m_list = new ArrayList<RequestTranInfo>();

		// A request is already in flight, so this one waits, though the caller still gets the same
		// REQUEST_ID.
		if (m_currRQInfo != null) {
			m_list.add(rqTrInfo);
			m_paramList.add(new Object[] { tranType, mode, sourceType, extraParam });
			return REQUEST_ID;
		}
		
		// Stored in fields before either path runs, because buildIntent and onResponse read the
		// current request from these fields rather than from arguments.
		m_currRQInfo = rqTrInfo;
		m_tranType = tranType;
		m_mode = mode;
		m_sourceType = sourceType;
		m_extraParam = extraParam;


		String strURL = ConfigUtil.getResolveUrl(rqTrInfo.getDesc());

        if(ATTR.decodeXor("").equals(m_sourceType)) { // sub

        	// For a subscription, the request bytes are decoded with the platform default charset
        	// and become the single topic subscribed under a snapshot key for the resolved URL.
        	String strSub = new String(rqTrInfo.getReqData());
        	SocketKey socketKey = new SocketKey(SocketKey.SocketType.SNAPSHOT, strURL);
        	if (socketManager == null)
				socketManager = new SocketSubscriptions();
			socketManager.subscribe(socketKey, Set.of(strSub));

			// The key is remembered so closeConnections can unsubscribe it. The listener is
			// replaced on each socket submission with one wrapping this instance.
			socketKeys.add(socketKey);
			socketManager.setListener(new HttpResponseForwarder(this));

        } else { // 일반 http
            Intent intent = buildIntent(m_tranType, m_mode, m_sourceType, m_extraParam);

            // Http 요청 실행
			if (httpClient == null)
				httpClient = new AsyncHttpClient();
			// The client is created once and reused until closeConnections nulls it. Its listener
			// is set again on every request with an adapter wrapping this instance.
			httpClient.setListener(new ResponseAdapter(this));
			httpClient.request(intent);
        }
		return REQUEST_ID;
	}

	/**
	 * 요청 데이터 처리
	 */
	protected Intent buildIntent(BaseDataProc.MVTranType mvTranType, int mode, String srcTp, String extraParam) {
		// Builds the HTTP extras from m_currRQInfo: the request text split into header and body,
		// the resolved URL with a fallback, the timeout, flags derived from type, mode and source
		// type, and an optional extra parameter. srcTp and extraParam must be non-null, since
		// toUpperCase and length are called on them.
		String strKey = "";
		StringBuffer sbHeader = new StringBuffer();
		StringBuffer sbReqData = new StringBuffer();
		Intent intent = new Intent();

		String trCode = m_currRQInfo.getTrCode();
		String strURL = m_currRQInfo.getDesc();
		byte[] pReqData = m_currRQInfo.getReqData();

		// Null or empty request data leaves both the header and the body empty.
		if (pReqData != null && pReqData.length > 0) {
			try {
				String strData = new String(pReqData, 0, pReqData.length, StandardCharsets.UTF_8);
				// 헤더와 바디를 분리해서 보내야 하는 경우 구분자를 찾아서 바디부분을 본문으로 보내고 나머지를 헤더정보로 보냄
				int nIndexSplit = strData.indexOf("");
				// Text before the split index goes to the header, and text starting 11 characters
				// after it goes to the body. For example, an index of 20 sends characters 0 to 19
				// as the header and index 31 onward as the body. With no match, the whole text is
				// the header.
				if (nIndexSplit != -1) {
					sbHeader.append(strData.substring(0, nIndexSplit));
					sbReqData.append(strData.substring(nIndexSplit + 11)); // 구분자 길이가 11이기때문
				} else {
					sbHeader.append(strData);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		// A blank description falls back to a built-in URL, and ConfigUtil resolution runs in
		// either case.
		if (strURL == null || strURL.trim().length() <= 0) {
			strURL = ZipInt.decodeString("");
		}

		strURL = ConfigUtil.getResolveUrl(strURL);

		String _metasolUrl = ConfigUtil.getHttpUrlInfo(ATTR.decodeXor(""));
		// An empty configured URL is replaced with a built-in fallback.
		if (_metasolUrl.length() <= 0)
			_metasolUrl = ZipInt.decodeString("");

		intent.putExtra(ATTR.decodeXor(""), strURL);
		// The timeout is multiplied by 1000, so a timeout of 30 is sent as 30000.
		intent.putExtra(ZipInt.decodeString(""), m_currRQInfo.getTimeOut() * 1000);
		intent.putExtra(ATTR.decodeXor(""), strKey);

		intent.putExtra(ZipInt.decodeString(""), mvTranType == BaseDataProc.MVTranType.MVTranTypeHttpWas || mode != DEFAULT_CODE ? "" : "");

        intent.putExtra(ATTR.decodeXor(""), _metasolUrl);
		intent.putExtra(ZipInt.decodeString(""), srcTp.toUpperCase());
		intent.putExtra(ATTR.decodeXor(""), sbHeader.toString());
		intent.putExtra(ZipInt.decodeString(""), sbReqData.toString());
		// True only for REST transactions.
		intent.putExtra(ATTR.decodeXor(""), mvTranType == BaseDataProc.MVTranType.MVTranTypeHttpRest ? true : false);
		intent.putExtra(ZipInt.decodeString(""), m_currRQInfo.getIsKeyEncode());

		// A non-empty extraParam is sent as given and skips the defaults below. Otherwise WAS
		// requests choose first by source type, then by whether m_mode equals DEFAULT_CODE, and
		// other types get a fixed value.
		if (extraParam.length() > 0) {
			intent.putExtra(ATTR.decodeXor(""), extraParam);
		} else {
			if (mvTranType == BaseDataProc.MVTranType.MVTranTypeHttpWas) {
				// Reads the fields set by submitRequest, which hold the same values as the srcTp
				// and mode arguments when called from there.
				if (m_sourceType.equalsIgnoreCase("")) {
					intent.putExtra(ZipInt.decodeString(""), ATTR.decodeXor(""));
				} else if (m_mode == DEFAULT_CODE) {
                    intent.putExtra(ZipInt.decodeString(""), "");
				} else {
                    intent.putExtra(ATTR.decodeXor(""), ZipInt.decodeString(""));
				}
			} else {
				intent.putExtra(ATTR.decodeXor(""), "");
			}
		}
		// For example, "TR001234" gives "1234", so the transaction code must be at least four
		// characters long here.
		if (mvTranType == BaseDataProc.MVTranType.MVTranTypeHttpWas && m_mode == DEFAULT_CODE) {
			// 트랜 코드의 끝 4자리를 전달
			intent.putExtra(ZipInt.decodeString(""), trCode.substring(trCode.length() - 4));
		}
		return intent;
	}

    /**
     * Code 0 with a non-null body counts as success even when the body is empty; the data object
     * is then delivered without data set. Any other result reports a system error. With no current
     * request, nothing is delivered or dispatched.
     */
    public void onResponse(int code, byte[] bResponse) {
        if(m_currRQInfo == null) {
            return;
        }
        ITranDataLink _tranDataLink = m_currRQInfo.getTranDataLink();
        if(_tranDataLink == null) return;
        if (code == 0 && bResponse != null) {
            RequestTranData data = createData(_tranDataLink);
            if(data != null) {
                data.setTrCode(m_currRQInfo.getTrCode());
                data.setRqID(REQUEST_ID);
                if (bResponse.length > 0)
                    data.setData(bResponse, bResponse.length);
                _tranDataLink.onRequestData(data);
            }
        } else {
            // Codes 500 and -400 each get a fixed message. Otherwise the error text is the
            // response body if present, or a default message.
            String errMsg = (code == 500) ? ATTR.decodeXor("") :
                    (code == -400 ? ZipInt.decodeString("") : (bResponse != null && bResponse.length > 0 ? new String(bResponse) : ATTR.decodeXor("")));
            MessageDataInfo dataInfo = new MessageDataInfo();
            dataInfo.setRqID(REQUEST_ID);
            dataInfo.setTranDataLink(_tranDataLink);
            dataInfo.setMessageCode(ZipInt.decodeString(""));
            dataInfo.setMessage(errMsg);
            _tranDataLink.onSystemError(dataInfo);
        }

        // Runs after either outcome so the next queued request gets sent.
        dispatchNext();
    }

	public void dispatchNext() {
		// Cleared first so the resubmitted request becomes current instead of being queued again.
		// The oldest request and its parameter array leave index 0 of both lists together, and the
		// mode is unboxed from the stored Integer.
		m_currRQInfo = null;
		if (!m_list.isEmpty()) {
			RequestTranInfo info = m_list.get(0);
			m_list.remove(0);
			Object[] param = m_paramList.remove(0);
			submitRequest(info, (BaseDataProc.MVTranType) param[0], (Integer) param[1], (String) param[2], (String) param[3]);
		}
	}

	public RequestTranData createData(ITranDataLink tranDataLink) {
		// Builds an empty response container stamped with REQUEST_ID and the link. initData runs
		// before header type 0 and DATA_MODE are set.
		RequestTranData rqData = new RequestTranData();
        rqData.setRqID(REQUEST_ID);
        rqData.setTranDataLink(tranDataLink);
		rqData.initData();
        rqData.setDataHeaderType((byte) 0);
        rqData.setDataMode(DATA_MODE);
		return rqData;
	}

	public void closeConnections() {
        // Nulling the client makes the next HTTP submission create a new one.
        if(httpClient != null) {
            httpClient.close();
            httpClient = null;
        }
		// socketKeys only gains entries after socketManager has been created, so socketManager is
		// non-null whenever this loop runs.
		int keySize = socketKeys.size();
		for(int i =0; i < keySize; i++) {
			SocketKey _key = socketKeys.get(i);
			socketManager.unsubscribe(_key);
		}
		socketKeys.clear();
		socketKeys = null;
	}

	// 뒤에서부터 두 글자씩 XOR 로 복원
	public static String decode(Object obj) {
		// Walks from the last character toward the first in steps of two, XORing the character at
		// i with 8 and the one before it with 0x31. Which mask a position gets depends on length
		// parity. With length 5, indices 4, 2 and 0 use 8 and indices 3 and 1 use 0x31; with
		// length 4, indices 3 and 1 use 8 and indices 2 and 0 use 0x31.
		String str = (String) obj;
		int length = str.length();
		char[] decoded = new char[length];
		int i = length - 1;
		while (i >= 0) {
			char ch = str.charAt(i);
			int prev = i - 1;
			decoded[i] = (char) (ch ^ 8);
			if (prev < 0)
				break;
			i -= 2;
			decoded[prev] = (char) (str.charAt(prev) ^ 0x31);
		}
		return new String(decoded);
	}

	public static String decodeString(Object s) {
		// Returns the argument cast to String, unchanged.
		return (String) s;
	}
}
