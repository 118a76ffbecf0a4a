/*
 * Runs HTTP requests on a background AsyncTask and hands the outcome to an
 * AsyncHttpResponseListener on the UI thread. Each of the three request methods copies its
 * arguments into instance fields, sets requestType and starts a new AsyncHttpClientTask.
 * doInBackground reads those same fields to build headers and choose between a GET with parameters
 * in the URL and a request that writes them as a body. performGet or performPost runs the
 * connection, and parseResponse turns the body into a status/text array that onPostExecute routes
 * by requestType. Cookies are kept per host in a static map shared by every instance, and two
 * static helpers fetch a URL as text or a Bitmap synchronously on the calling thread.
 */
package com.valreza.corelib.net.http;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;

import com.valreza.corelib.control.ELEMENTS;
import com.valreza.corelib.control.image.GifDecoder;
import com.valreza.corelib.lcgrid.StringDecoder;
import com.valreza.corelib.net.util.ZipInt;
import com.valreza.corelib.security.MVEncData;
import com.valreza.corelib.security.SecManager;
import com.valreza.corelib.shared.data.SessionInfo;
import com.valreza.corelib.util.ConfigUtil;
import com.valreza.corelib.util.SystemUtil;
import com.valreza.corelib.util.TRACE;
import com.valreza.corelib.util.Util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncHttpClient {
	/** 쿠키때문에 static */
	private static HashMap<String, String> cookieCache;
	private static final String emptyString = "";
	/**
	 * Routes the result to listener.receive with an AsyncHttpResponseEvent; set only by
	 * request(Intent).
	 */
	private static final int intentRequestType = 1;
	/**
	 * Routes the result to listener.onHttpPageResponse; set by requestURLPage and
	 * requestHttpDataEx.
	 */
	private static final int pageRequestType = 2;

	private AsyncHttpResponseListener listener;

	private AsyncHttpClientTask task;
	/**
	 * Milliseconds, applied with setConnectTimeout and setReadTimeout before the response code is
	 * requested.
	 */
	private int connectTimeout = 3000;
	private int readTimeout = 5000;
	/**
	 * When true, the body path encrypts params and sends them together with the user and device
	 * ids instead of sending them as given.
	 */
	private boolean encrypted = false;
	private boolean enabled = true;
	private String url = null;
	private String params = null;
	private String key = null;
	private String charset = StandardCharsets.UTF_8.name();
	private String contentType = null;
	/**
	 * Becomes the value of one default request header on the body path.
	 */
	private String extraData = null;
	/**
	 * Name under which params are sent on the body path; when null or empty, the raw params form
	 * the whole body.
	 */
	private String userParamName = null;
	private String requestTag = null;
	private String httpMethod = null;
	private String headers = null;
	private int requestType;
	/**
	 * Only consulted on the GET path, where it switches from appending params as-is to rebuilding
	 * them piece by piece.
	 */
	private boolean formatParams = false;

	/**
	 * Creates the shared cookie map if no earlier instance has; storeCookie and getCookie also
	 * handle a null map, so instances built with the listener constructor still work.
	 */
	public AsyncHttpClient() {
		// 쿠키때문에
		task = null;

		if( cookieCache == null ) {
			cookieCache = new HashMap<String, String>();
		}
	}

	public AsyncHttpClient(AsyncHttpResponseListener listener) {
		this.listener = listener;
	}

    public void setListener(AsyncHttpResponseListener listener){
        this.listener = listener;
    }

/*
 * Intent 의 extra 로 요청 정보를 받아 비동기 요청을 수행한다.
 */
	public void request(Intent intent) 
	{
		// Used for the three values below that callers may store either as String or as a typed
		// extra.
		Bundle bundle = intent.getExtras();
		
		// getStringExtra yields null for a missing key; a null params is turned into an empty
		// string in doInBackground.
		params = intent.getStringExtra(StringDecoder.unscramble(""));
		url = intent.getStringExtra(ZipInt.decodeString(""));
		key = intent.getStringExtra(StringDecoder.unscramble(""));
		contentType = intent.getStringExtra(ZipInt.decodeString(""));
		extraData = intent.getStringExtra(StringDecoder.unscramble(""));
		httpMethod = intent.getStringExtra(ZipInt.decodeString(""));
		userParamName = intent.getStringExtra(StringDecoder.unscramble(""));
		charset = intent.getStringExtra(ZipInt.decodeString(""));
		headers = intent.getStringExtra(StringDecoder.unscramble(""));
		formatParams = intent.getBooleanExtra(ZipInt.decodeString(""), false);

		// Each value is accepted as a String or as its boxed type, and any other type keeps the
		// field default. For example "5000" and Integer 5000 both give a 5000 ms connect timeout,
		// while a non-numeric String makes Integer.parseInt throw here before a task is started.
		Object oconcon = bundle.get(StringDecoder.unscramble(""));
		Object oevent = bundle.get(ZipInt.decodeString(""));
		Object osend = bundle.get(StringDecoder.unscramble(""));

		if( oconcon != null ) {
			if( oconcon instanceof String ) {
				connectTimeout = Integer.parseInt(( String ) oconcon);
			} else if( oconcon instanceof Integer ) {
				connectTimeout = ( Integer ) oconcon;
			}
		}
		if( oevent != null ) {
			if( oevent instanceof String ) {
				encrypted = Boolean.parseBoolean(( String ) oevent);
			} else if( oevent instanceof Boolean ) {
				encrypted = ( Boolean ) oevent;
			}
		}
		if( osend != null ) {
			if( osend instanceof String ) {
				enabled = Boolean.parseBoolean(( String ) osend);
			} else if( osend instanceof Boolean ) {
				enabled = ( Boolean ) osend;
			}
		}

		// Makes onPostExecute build an AsyncHttpResponseEvent rather than calling
		// onHttpPageResponse.
		requestType = intentRequestType;

		// A new task is needed per call because an AsyncTask runs only once; the thread-pool
		// executor lets requests from several clients run in parallel instead of one after
		// another.
		task = new AsyncHttpClientTask();
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/*
	 * URL 에 params 를 merge 하는 방식
	 */
	public void requestURLPage(String url, String params, String userKey, boolean useSec, boolean formatValue,
			String tag, String cookie, AsyncHttpResponseListener delegate) {
		this.url = url;
		this.userParamName = userKey;
		this.params = params;
		// When set, params are rewritten by Util.convertParamForJson before the task sees them.
		if( formatValue ) {
			this.params = Util.convertParamForJson(params, emptyString);
		}
		this.encrypted = useSec;
		this.requestTag = tag;
		this.charset = StandardCharsets.UTF_8.name();
		this.listener = delegate;
		// contentType, httpMethod and extraData are reset so values from an earlier call on this
		// instance are not reused; headers, formatParams and connectTimeout are not reset and keep
		// whatever an earlier call set.
		this.contentType = emptyString;
		this.httpMethod = emptyString;
		// Raises the read timeout to 30 s; nothing in this class lowers it again, so later
		// requests on the same instance keep 30 s.
		this.readTimeout = 30000;
		this.extraData = emptyString;
		this.requestType = pageRequestType;

		task = new AsyncHttpClientTask();
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}

	/**
	 * URL 로 요청 후 응답 문자열을 return.
	 */
	public static String getHttpUrlData(String urlStr) {
		// Returned when the URL is malformed or any I/O fails, so callers get an empty string
		// rather than null.
		String result = emptyString;
		try {
			URL url = new URL(urlStr);
			HttpURLConnection conn = HttpUrlConnection.getHttpURLConnection(url);
			conn.connect();
			InputStream is = new BufferedInputStream(conn.getInputStream());
			StringBuffer sb = new StringBuffer();
			byte[] byteBuffer = new byte[1024];
			byte[] byteData = null;
			int nLength = 0;
			Arrays.fill(byteBuffer, ( byte ) 0x00);
			// Blocks the calling thread, so on Android this must not be called from the main
			// thread; each chunk of up to 1024 bytes is copied to an exact-length array and
			// decoded with the platform default charset.
			while ((nLength = is.read(byteBuffer)) > 0) {
				byteData = new byte[nLength];
				System.arraycopy(byteBuffer, 0, byteData, 0, nLength);
				sb.append(new String(byteData, 0, byteData.length));
			}
			is.close();
			conn.disconnect();
			return sb.toString();
		} catch (MalformedURLException e) {
			e.printStackTrace();

			return result;
		} catch (IOException e) {
			e.printStackTrace();

			return result;
		}
	}

	/**
	 * URL 로 요청 후 Bitmap data Return.
	 * @param urlStr	URL 주소값
	 * @return Result Bitmap Data
	 */
	public static Bitmap getHttpUrlBitmap(String urlStr) {
		// Stays null when the connection fails or BitmapFactory cannot decode the stream.
		Bitmap bitmap = null;
		try {
			URL url = new URL(urlStr);
			HttpURLConnection conn = HttpUrlConnection.getHttpURLConnection(url);
            conn.connect();
            InputStream is = conn.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);
            bitmap = BitmapFactory.decodeStream(bis);
            bis.close();
            is.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return bitmap;
        }
	}

	/**
	 * 네트워크를 close
	 */
	public void close() {
		// cancel(true) interrupts the background thread; a cancelled AsyncTask calls onCancelled
		// instead of onPostExecute, so the listener receives nothing.
		if( task != null ) {
			task.cancel(true);
		}
	}


	/**
	 * header 와 URL 기반으로 지정한 메소드 형식의 request 요청.
	 */
	public void requestHttpDataEx(String urlStr, String methodType, String dataString, String headerString,
			AsyncHttpResponseListener delegate) {
		// headerString must not be null, because indexOf and split are called on it below.
		this.url = urlStr;
		this.params = dataString;
		this.httpMethod = methodType;
		this.headers = headerString;

		// 헤더 조건에 맞으면 params 를 Json 포맷에 맞게 변환한다.
		if( (headerString.indexOf(ZipInt.decodeString("")) > -1)
				&& (headerString.indexOf("") > -1) ) {
			params = Util.convertParamForJson(params, "");
		}
		// 헤더를 줄 단위로 나눠서 해당 헤더의 값을 추출한다.
		String[] headerArray = headerString.split(StringDecoder.unscramble(""));
		for( int i = 0; i < headerArray.length; i++ ) {
			String[] subHeaders = headerArray[i].split(ZipInt.decodeString(""));
			if( subHeaders.length > 1 ) {
				if( subHeaders[0].trim().equalsIgnoreCase(StringDecoder.unscramble("")) ) {
					this.extraData = subHeaders[1];
				}
			}
		}

		listener = delegate;
		this.requestType = pageRequestType;

		task = new AsyncHttpClientTask();
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Results use a three-slot array: slot 0 holds an Integer status (0 success, a negative local
	 * error code, or the HTTP code for a non-200 reply), slot 1 the body or message, slot 2 an
	 * optional byte[].
	 */
	private class AsyncHttpClientTask extends AsyncTask<Object, Void, Object[]> {

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(Object[] result) {
			Object v = null;

			// A null status slot is treated as 0, that is, as success.
			int state = 0;
			v = result[0];

			if( v != null ) {
				state = ( Integer ) v;
			}

			String rs = ( String ) result[1];

			if( requestType == intentRequestType ) 
			{
				AsyncHttpResponseEvent event = new AsyncHttpResponseEvent(state, rs);

				v = result[2];
				if( v != null ) {
					byte[] bs = ( byte[] ) v;

					event.setResultBytes(bs);
				}
				if( listener != null ) {
					listener.receive(event);
				}
			} else {
				//state
				//0 Success
				if( state != 0 ) {
					listener.onHttpPageResponse(url, -1, rs, emptyString, requestTag);
				} else {
					listener.onHttpPageResponse(url, rs.length(), emptyString, rs, requestTag);
				}
			}
			try {
				finalize();
			} catch (Throwable e) {
				/* Throwable */
			}
		}

		@Override
		protected Object[] doInBackground(Object[] params) {
			// Guarantees a non-null params for String.format, the encryption step and the body
			// length calculation.
			if( AsyncHttpClient.this.params == null ) {
				AsyncHttpClient.this.params = emptyString;
			}
			// 요청 헤더 구성
			Map<String, String> headerMap = new HashMap<String, String>();
			try {
				String hMethod = GifDecoder.decodeString("");
				String hType = ELEMENTS.decodeString("");
				String hVer = "";
				headerMap.put(hMethod, contentType);
				headerMap.put(hType, hVer);
				if( ( headers != null ) && ( headers.length() > 0 ) ) {
					Map<String, String> headers = HeaderParser.parse(AsyncHttpClient.this.headers);
					headerMap.putAll(headers);
				}

				// The GET branch carries params in the URL and sends no body; every other method
				// writes params as the request body through performPost.
				if( (httpMethod.equals(GifDecoder.decodeString("")) == true) ) {
					if( formatParams == false ) {
						url = String.format(ELEMENTS.decodeString(""), url, AsyncHttpClient.this.params);
					} else {
						StringBuffer paramFormat = new StringBuffer();
						// Keeps only pieces whose separator sits after position 0; such a piece
						// contributes the characters after its first separator (separator at index
						// 3 means text from index 4 on), with two patterns stripped and a fixed
						// prefix added.
						ArrayList<String> paramArray = Util.split(AsyncHttpClient.this.params, "");
						if( paramArray != null) {
							for( String paramString : paramArray ) {
								int idx = paramString.indexOf("");
								if( idx > 0 && (idx + 1) <= paramString.length() ) {
									String param = GifDecoder.decodeString("");
									paramFormat.append(param + paramString.substring(idx + 1)
									.replace(ELEMENTS.decodeString(""), "")
									.replaceAll(GifDecoder.decodeString(""), "") );
								}
							}
						}
						url = String.format(ELEMENTS.decodeString(""), url,
								paramFormat.toString());
					}

					// Network exceptions thrown here are not caught locally but fall through to
					// the status mapping in the catch block below.
					Object[] response = performGet(url, headerMap, connectTimeout, readTimeout, charset);
	                return response;
				} else {
					// params set -> encrypted?/keysUsed!/default!
					StringBuffer sendParams = new StringBuffer();
					// Encrypts params with a key from SecManager, then Base64-encodes and
					// URL-encodes the ciphertext so it can travel as one form value beside the
					// user id, device id and userParamName.
					if( encrypted == true ) {
						String userId = SessionInfo.getInstance().getUserID();
						String devId = SystemUtil.getDeviceIdForHttpEncKey();
						byte[] sKey = SecManager.getWasKey();
						// 암호화 클래스
						MVEncData mv = new MVEncData();
						// user key setting
						mv.setUserKey(sKey, new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
								0x00, 0x00, 0x00, 0x00, 0x00});
						mv.setData(AsyncHttpClient.this.params);

						// Flag 2 is Base64.NO_WRAP, so the encoded text is one line without
						// newline characters.
						String dVal = Base64.encodeToString(mv.getEncData(), 2);

						try {
							sendParams.append(String.format(GifDecoder.decodeString(""), userId, devId,
									userParamName, URLEncoder.encode(dVal, "")));

						} catch (UnsupportedEncodingException e) {
							// If encoding fails, sendParams stays empty and an empty body is sent.
							e.printStackTrace();
						}

					} else if( (userParamName == null) || ( userParamName.length() == 0 ) ) {
						// 인증파라미터가 비었다면
						sendParams.append(AsyncHttpClient.this.params);
					} else {
						// 인증파라미터 세팅
						sendParams.append(String.format(ELEMENTS.decodeString(""), userParamName, AsyncHttpClient.this.params));
					}
					headerMap.put(GifDecoder.decodeString(""), extraData);
					// The length is counted in bytes of the chosen charset, not characters: in
					// UTF-8 one Hangul syllable counts as 3. performPost encodes the body with the
					// same charset, so the two agree.
					headerMap.put(ELEMENTS.decodeString(""), String.valueOf(sendParams.toString().getBytes(charset).length));
					Object[] response = performPost(url, headerMap, sendParams.toString(), charset, connectTimeout, readTimeout,
							charset, httpMethod);
					return response;
				}
			} catch (Exception e) {
				// Maps local failures to status codes: an unknown host gives -108, both timeout
				// kinds give -107, and anything else gives -109, including an unknown charset name
				// or a malformed URL.
				Object[] result = new Object[3];

				if( e instanceof UnknownHostException ) {
					result[0] = -108;
					result[1] = GifDecoder.decodeString("");
					return result;
				} // SocketTimeout 인경우
				else if( e instanceof SocketTimeoutException ) {
					result[0] = -107;
					result[1] = ELEMENTS.decodeString("");
					return result;
				} // ConnectionTimeout 인경우
				else if( e instanceof ConnectTimeoutException ) {
					result[0] = -107;
					result[1] = GifDecoder.decodeString("");
					return result;
				} else {
					result[0] = -109;
					result[1] = ELEMENTS.decodeString("");
					return result;
				}
			}
		}

		/**
		 * GET 메소드 Request 요청
		 */
		private Object[] performGet(String urlStr, Map<String, String> headers, int connectTimeout, int readTimeout,
				String defaultEncoding) throws Exception {

			URL url = new URL(urlStr);
            HttpURLConnection conn = HttpUrlConnection.getHttpURLConnection(url);

			// HTTP Method
			String method = GifDecoder.decodeString("");
			// Headers, cookie and timeouts below must all be set before getResponseCode, which
			// opens the connection and sends the request.
			conn.setRequestMethod(method);

			// 요청 헤더들 세팅
			for( Map.Entry<String, String> header : headers.entrySet() ) {
				conn.setRequestProperty(header.getKey(), String.valueOf(header.getValue()));
			}
			// 쿠키설정
			String cookie = getCookie(url.getHost());
			// getCookie returns an empty string when no cookie is stored for this host, so the
			// header is only sent once a response has stored one.
			if( cookie.length() > 0 ) {
				conn.setRequestProperty(ELEMENTS.decodeString(""), cookie);
			}

			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			Object[] responseResult = null;

			int responseCode = conn.getResponseCode();

			// Only 200 counts as success; any other code, even another 2xx, goes to the else
			// branch with the HTTP code as status and the body unread.
			if( responseCode == 200 ) {// 정상 응답
				// 응답 헤더의 쿠키를 저장한다.
				storeCookie(url.getHost(), conn.getHeaderFields());

				// The response may name its own charset; Charset.forName throws on an unknown
				// name, which ends up as status -109.
				String charset = extractCharset(defaultEncoding, conn.getHeaderFields());
				BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), Charset
						.forName(charset)));

				// 서버로부터 응답 데이터를 받는다.
				StringBuffer sb = new StringBuffer();
				String line = null;
				// readLine drops line terminators, so a multi-line body is joined without
				// separators before parsing.
				while ((line = in.readLine()) != null) {
					sb.append(line);
				}
				in.close();
				// UI에 결과를 전달한다.
				responseResult = parseResponse(sb.toString());
			} else {
				responseResult = new Object[3];
				responseResult[0] = responseCode;
				responseResult[1] = conn.getResponseMessage();
				TRACE.d(GifDecoder.decodeString(""),
						String.format(ELEMENTS.decodeString(""), responseCode, conn.getResponseMessage()));
			}
			conn.disconnect();
			return responseResult;
		}

		/**
		 * encoding applies to the request body and defaultEncoding is the fallback for decoding
		 * the response; doInBackground passes charset for both.
		 */
		private Object[] performPost(String urlStr, Map<String, String> headers, String data, String encoding,
				int connectTimeout, int readTimeout, String defaultEncoding, String method) throws Exception {

			URL url = new URL(urlStr);
            HttpURLConnection conn = HttpUrlConnection.getHttpURLConnection(url);

			// HTTP Method
			conn.setRequestMethod(method);
			// 요청 헤더들을 세팅한다.
			for( Map.Entry<String, String> header : headers.entrySet() ) {
				conn.setRequestProperty(header.getKey(), String.valueOf(header.getValue()));
			}
			// 쿠키설정
			String cookie = getCookie(url.getHost());
			if( cookie.length() > 0 ) {
				conn.setRequestProperty(GifDecoder.decodeString(""), cookie);
			}

			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			conn.setDoOutput(true); // 쓰기모드 지정

			// 서버로 보내기위해서 스트림 만듬
			Charset charset = Charset.forName(encoding);
			CharsetEncoder encoder = charset.newEncoder();
			ByteBuffer buf = null;
			// A CharsetEncoder reports characters it cannot map instead of replacing them, so such
			// a body makes this method return null without sending anything.
			try {
				// 지정한 인코딩으로 값넣음
				buf = encoder.encode(CharBuffer.wrap(data));
			} catch (CharacterCodingException ex) {
				return null;
			}
			// remaining() is the encoded byte count, which may be smaller than the buffer's
			// capacity, so only those bytes are copied and sent.
			byte[] paramBytes = new byte[buf.remaining()];
			buf.get(paramBytes);
			// getOutputStream connects, so the method, headers, timeouts and setDoOutput must be
			// set before this line.
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			// 서버로 전송
			out.write(paramBytes);
			// 출력 스트림을 플러시하고 닫는다.
			out.flush();
			out.close();
			int responseCode = conn.getResponseCode();

			Object[] responseResult = null;
			if( responseCode == 200 ) {// 정상 응답
				storeCookie(url.getHost(), conn.getHeaderFields());
				String charset11 = extractCharset(defaultEncoding, conn.getHeaderFields());
				BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(),
						Charset.forName(charset11)));
				// 서버로부터 응답 데이터를 받는다.
				StringBuffer sb = new StringBuffer();
				String line = null;
				while ((line = in.readLine()) != null) {
					sb.append(line);
				}
				in.close();
				// UI에 결과를 전달한다.
				responseResult = parseResponse(sb.toString());
			} else {
				responseResult = new Object[3];
				responseResult[0] = responseCode;
				responseResult[1] = conn.getResponseMessage();
				TRACE.d(ELEMENTS.decodeString(""),
						String.format(GifDecoder.decodeString(""), responseCode, conn.getResponseMessage()));
			}
			conn.disconnect();
			return responseResult;
		}

		/**
		 * Returns defaultCharset unless the first value of the matching header contains the marker
		 * and, at or after it, a separator; then everything after that separator to the end is
		 * used. With the separator at index 17, characters from index 18 on become the charset.
		 */
		private String extractCharset(String defaultCharset, Map<String, List<String>> headerFields) {
			String charset = defaultCharset;

			if( headerFields != null ) {
				if( headerFields.containsKey(ELEMENTS.decodeString("")) ) {
					List<String> contentTypes = headerFields.get(GifDecoder.decodeString(""));
					if( (contentTypes != null) && (contentTypes.size() > 0) ) {
						String contentType = contentTypes.get(0);
						int charsetIndex = contentType.indexOf(ELEMENTS.decodeString(""));
						if( charsetIndex != -1 ) {
							int semiColonIndex = contentType.indexOf(GifDecoder.decodeString(""), charsetIndex);
							if( semiColonIndex != -1 ) {
								charset = contentType.substring(semiColonIndex + 1, contentType.length());
							}
						}
					}
				}
			}

			return charset;
		}

		// 응답 헤더의 쿠키를 호스트별로 저장한다.
		private void storeCookie(String host, Map<String, List<String>> headerFields) {

			if( cookieCache == null ) {
				cookieCache = new HashMap<String, String>();
			}

			if( headerFields != null ) {
				if( headerFields.containsKey(ELEMENTS.decodeString("")) ) {
					List<String> cookieList = headerFields.get(GifDecoder.decodeString(""));
					if( (cookieList != null) && (cookieList.size() > 0) ) {
						cookieCache.put(host, cookieList.get(0));
					}
				}
			}
		}

		// 해당 호스트의 쿠키를 반환한다.
		private String getCookie(String host) {
			String cookie = emptyString;

			if( (cookieCache != null) && (cookieCache.size() > 0) && cookieCache.containsKey(host) ) {
				cookie = cookieCache.get(host);
			}

			return cookie;
		}

		/**
		 * 응답 문자열을 object array 형태로 return 한다
		 * 0 : 결과 코드
		 * 1 : 결과 문자열
		 */
		private Object[] parseResponse(String response) {
			Object[] result = new Object[3];
			try {
				if( response.contains(ELEMENTS.decodeString("")) == true ) {
					result[0] = -106;

					JSONObject entity = new JSONObject(response);
					String value = null;
					value = findJsonValue(entity, GifDecoder.decodeString(""));

					if( value == null ) {
						value = findJsonValue(entity, ELEMENTS.decodeString(""));
					}

					if( value != null ) {
						if( value.contains(GifDecoder.decodeString("")) == true || (value.toLowerCase().contains(ELEMENTS.decodeString("")) == true) ) {
							// Client Side 에서 저장한 인증 키를 파기 시킨다.
							ConfigUtil.setString(SessionInfo.getInstance().getHttpsSaveKey(), "", false);
							result[1] = String.format(GifDecoder.decodeString(""), value, ELEMENTS
									.decodeString(""));
							return result;
						}
						result[1] = value;
						return result;
					}
					value = findJsonValue(entity, GifDecoder.decodeString(""));

					if( (value != null) && value.equals("") ) {
						//result[0]값 0으로 set
						result[0] = 0;
						// response data
						result[1] = response;
						return result;
					}

					result[1] = ELEMENTS.decodeString("");
					return result;
				}
			} catch (Exception e) {
				// A body that contains the marker but fails to parse as JSON is still reported as
				// success with the raw text.
				result[0] = 0;
				// response data
				result[1] = response;
				return result;
			}

			//result[0]값 0으로 set
			result[0] = 0;
			// response data
			result[1] = response;

			return result;
		}

		/**
		 * Searches depth first, but the first nested object or non-empty array it meets ends the
		 * search at this level with whatever that branch returns, even null, so later keys here
		 * are not examined. Only element 0 of an array is searched; if that element is not an
		 * object, getJSONObject throws and parseResponse treats the body as success.
		 */
		private String findJsonValue(JSONObject obj, String key) throws JSONException {
			Iterator<String> it = obj.keys();
			String value = null;

			while (it.hasNext()) {
				String name = it.next();

				if( obj.optJSONObject(name) != null ) {
					value = findJsonValue(obj.getJSONObject(name), key);
					return value;
				} else if( obj.optJSONArray(name) != null ) {
					JSONArray arr = obj.getJSONArray(name);
					if( arr.length() > 0 ) {
						value = findJsonValue(arr.getJSONObject(0), key);
						return value;
					}
				} else {
					if( name.equals(key) ) {
						value = obj.getString(key);
						return value;
					}
				}
			}

			return null;
		}

	}
}
