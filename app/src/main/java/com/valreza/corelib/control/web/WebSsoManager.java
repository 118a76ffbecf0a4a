/*
 * Obtains a browser URL for a web page through single sign-on. resolveBrowserUrl needs an Api
 * installed with setApi, ensures a JWT exists (issuing one through the Api when none is stored or
 * the request forces a refresh), then asks the Api for the URL with headers built from the token
 * and the request. Only one request runs at a time: callers with the same request key join it and
 * share its result, while a different key arriving meanwhile fails at once. The pending list,
 * in-flight flag and key are guarded by the instance lock, and notifySuccess or notifyFailure
 * resets them before invoking the queued callbacks.
 */
package com.valreza.corelib.control.web;

import com.valreza.corelib.control.chart.ChartData;
import com.valreza.corelib.control.image.GifPlayer;
import com.valreza.corelib.net.session.TesterSender;
import com.valreza.corelib.shared.ItemMaster.ItemData;
import com.valreza.corelib.shared.data.OpenScreenInfo;
import com.valreza.corelib.util.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * One process-wide instance, so all callers share the same request-coalescing state.
 */
public final class WebSsoManager {

    // ==================== 상수 ====================

    public static final String JWT_SCHEME = "";

    // ==================== 싱글톤 ====================

    private static volatile WebSsoManager instance;

    public static WebSsoManager getInstance() {
        // Double-checked locking: the volatile field lets the unlocked first check see only a
        // fully constructed instance, and the second check inside the lock stops two racing
        // threads from each creating one.
        if (instance == null) {
            synchronized (WebSsoManager.class) {
                if (instance == null) {
                    instance = new WebSsoManager();
                }
            }
        }
        return instance;
    }

    // ==================== 콜백 인터페이스 ====================

    public interface Callback {
        /**
         * Receives the URL and the four-entry map built in fetchBrowserUrlWithToken; it is invoked
         * on whatever thread the Api calls back on, except for the immediate failures in
         * resolveBrowserUrl, which run on the caller's thread.
         */
        void onSuccess(String url, Map<String, String> headers);
        void onFailure(String errorCode, String errorMessage);
    }

    // ==================== API 콜백 ====================

    public interface TokenIssueCallback {
        void onSuccess(TokenIssueResponse response);
        void onFailure(String errorMessage);
    }

    public interface BrowserUrlCallback {
        void onSuccess(BrowserUrlResponse response);
        void onFailure(String errorCode, String errorMessage);
    }

    // ==================== 서버 통신 인터페이스 ====================

    public interface Api {
        /**
         * Each call must end in exactly one callback method; if none arrives, requestInFlight
         * stays true and every request with another key fails until clear() runs.
         */
        void issueToken(TokenIssueRequest request, TokenIssueCallback callback);
        void fetchBrowserUrl(BrowserUrlRequest request, BrowserUrlCallback callback);
    }

    // ==================== 상태 ====================

    private Api api;
    /**
     * Callbacks waiting on the single running request; all receive the same outcome.
     */
    private final List<Callback> pendingCallbacks = new ArrayList<Callback>();
    private boolean requestInFlight;
    /**
     * Key of the running request, compared in resolveBrowserUrl to decide whether a new caller may
     * join it.
     */
    private String pendingRequestKey;

    private WebSsoManager() {
    }

    // ==================== 초기화 ====================

    public synchronized void setApi(Api api) {
        this.api = api;
    }

    /**
     * Drops the queued callbacks without invoking them and lets the next resolveBrowserUrl start a
     * new request.
     */
    public synchronized void clear() {
        this.requestInFlight = false;
        this.pendingCallbacks.clear();
        this.pendingRequestKey = null;
    }

    // ==================== JWT 토큰 저장 ====================

    private synchronized void saveToken(String accessToken, String refreshToken, String txId) {
        JwtToken.save(new JwtToken(accessToken, refreshToken, txId));
    }

    // ==================== URL 확보 (핵심 진입점) ====================

    public void resolveBrowserUrl(LoadRequest request, Callback callback) {
        Api currentApi;
        synchronized (this) {
            // Without an Api the caller fails right away, still inside the lock, and no state is
            // changed.
            if (api == null) {
                callback.onFailure(GifPlayer.openStream(""), JSONUtil.decodeString(""));
                return;
            }
            String requestKey = request.buildRequestKey();
            if (requestInFlight) {
                // Example: while the key "ab" runs, a second "ab" caller is queued and later gets
                // the same result, but a "cd" caller fails immediately.
                if (requestKey.equals(pendingRequestKey)) {
                    pendingCallbacks.add(callback);
                } else {
                    callback.onFailure(GifPlayer.openStream(""), JSONUtil.decodeString(""));
                }
                return;
            }
            requestInFlight = true;
            pendingRequestKey = requestKey;
            pendingCallbacks.add(callback);
            // The Api is copied so the network calls below run outside the lock with the Api seen
            // when the request was admitted.
            currentApi = api;
        }

        // This read only chooses the path; fetchBrowserUrlWithToken reads the token again under
        // the lock.
        JwtToken currentToken = JwtToken.get();
        if (request.forceRefreshToken || currentToken == null) {
            issueTokenThenFetch(currentApi, request);
            return;
        }

        fetchBrowserUrlWithToken(currentApi, request);
    }

    // ==================== 토큰 발급 ====================

    public void issueToken(final Api api, final LoadRequest request) {
        // Issues and stores a token without fetching a URL; success notifies no one, while failure
        // ends whatever request resolveBrowserUrl has pending.
        api.issueToken(
                new TokenIssueRequest(
                        request.userId,
                        request.custNo,
                        request.loginType,
                        request.custType,
                        request.isLoginedFido,
                        request.screenCid,
                        request.mediaCode,
                        request.deviceIP,
                        request.serverIP,
                        request.deviceId,
                        request.osType
                ),
                new TokenIssueCallback() {
                    @Override
                    public void onSuccess(TokenIssueResponse response) {
                        // saveToken is itself synchronized; Java monitors are re-entrant, so the
                        // nested lock does not deadlock.
                        synchronized (WebSsoManager.this) {
                            saveToken(response.accessToken, response.refreshToken, response.tokenTxId);
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        notifyFailure(ChartData.decodeString(""), errorMessage);
                    }
                }
        );
    }

    /**
     * Token step of resolveBrowserUrl: the URL fetch starts only after the new token is saved, so
     * the fetch reads the fresh token.
     */
    private void issueTokenThenFetch(final Api api, final LoadRequest request) {
        api.issueToken(
                new TokenIssueRequest(
                        request.userId,
                        request.custNo,
                        request.loginType,
                        request.custType,
                        request.isLoginedFido,
                        request.screenCid,
                        request.mediaCode,
                        request.deviceIP,
                        request.serverIP,
                        request.deviceId,
                        request.osType
                ),
                new TokenIssueCallback() {
                    @Override
                    public void onSuccess(TokenIssueResponse response) {
                        synchronized (WebSsoManager.this) {
                            saveToken(response.accessToken, response.refreshToken, response.tokenTxId);
                        }
                        fetchBrowserUrlWithToken(api, request);
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        // A failed issue ends the shared request, passing the Api's message with
                        // the code from ItemData.xorTransform.
                        notifyFailure(ItemData.xorTransform(""), errorMessage);
                    }
                }
        );
    }

    // ==================== 브라우저 URL 획득 ====================

    private void fetchBrowserUrlWithToken(final Api api, final LoadRequest request) {
        JwtToken token;
        synchronized (this) {
            // Read under the lock so it cannot interleave with saveToken.
            token = JwtToken.get();
        }

        // Both a missing token and an empty access token end the request here, before any call to
        // the Api.
        if (token == null || isNullOrEmpty(token.accessToken)) {
            notifyFailure(GifPlayer.openStream(""), JSONUtil.decodeString(""));
            return;
        }

        // Headers come from this single token snapshot; the success map below reuses the same
        // access token.
        HashMap<String, String> headerMap = buildHeaders(token, request);

        api.fetchBrowserUrl(
                new BrowserUrlRequest(
                        request.requestUrl,
                        headerMap,
                        request.requestHeader,
                        request.requestParameters
                ),
                new BrowserUrlCallback() {
                    @Override
                    public void onSuccess(BrowserUrlResponse response) {
                        String browserUrl = response.browserUrl;
                        // A response with a null or empty URL counts as failure even though the
                        // Api reported success.
                        if (isNullOrEmpty(browserUrl)) {
                            notifyFailure(OpenScreenInfo.decodeXorString(""), TesterSender.xorDecode(""));
                            return;
                        }

                        // Entries are the access token, user id, response nonce and device id,
                        // under keys from OpenScreenInfo.decodeXorString and
                        // TesterSender.xorDecode.
                        HashMap<String, String> result = new HashMap<String, String>();
                        result.put(OpenScreenInfo.decodeXorString(""), token.accessToken);
                        result.put(TesterSender.xorDecode(""), request.userId);
                        result.put(OpenScreenInfo.decodeXorString(""), response.nonce);
                        result.put(TesterSender.xorDecode(""), request.deviceId);
                        notifySuccess(browserUrl, result);
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        notifyFailure(errorCode, errorMessage);
                    }
                }
        );
    }

    // ==================== 콜백 전달 ====================

    private void notifySuccess(String url, HashMap<String, String> response) {
        List<Callback> copy;
        // State is reset and the list copied under the lock, then the callbacks run outside it, so
        // a callback may start a new request without blocking or joining the finished one.
        synchronized (this) {
            requestInFlight = false;
            pendingRequestKey = null;
            copy = new ArrayList<Callback>(pendingCallbacks);
            pendingCallbacks.clear();
        }
        for (Callback cb : copy) {
            cb.onSuccess(url, response);
        }
    }

    private void notifyFailure(String errorCode, String errorMessage) {
        List<Callback> copy;
        // Same hand-off as notifySuccess, with the failure pair passed to every queued callback.
        synchronized (this) {
            requestInFlight = false;
            pendingRequestKey = null;
            copy = new ArrayList<Callback>(pendingCallbacks);
            pendingCallbacks.clear();
        }
        for (Callback cb : copy) {
            cb.onFailure(errorCode, errorMessage);
        }
    }

    // ==================== 유틸 ====================

    private boolean isNullOrEmpty(String value) {
        // A string of only spaces has length above zero, so it is not treated as empty.
        return value == null || value.length() == 0;
    }

    private String nullIfEmpty(String value) {
        return isNullOrEmpty(value) ? null : value;
    }

    /**
     * Builds nine entries from the token, the request and values from GifPlayer.openStream and
     * JSONUtil.decodeString; HashMap.put replaces equal keys, so if two calls yield the same key,
     * the later value wins.
     */
    private HashMap<String, String> buildHeaders(JwtToken token, LoadRequest request) {
        HashMap<String, String> headerMap = new HashMap<String, String>();
        headerMap.put(GifPlayer.openStream(""), token.accessToken);
        headerMap.put(JSONUtil.decodeString(""), request.userId);
        headerMap.put(GifPlayer.openStream(""), token.txId);
        headerMap.put(JSONUtil.decodeString(""), request.custType);
        headerMap.put(GifPlayer.openStream(""), JSONUtil.decodeString(""));
        headerMap.put(GifPlayer.openStream(""), request.mediaCode);
        headerMap.put(JSONUtil.decodeString(""), request.osType);
        headerMap.put(GifPlayer.openStream(""), request.deviceId);
        headerMap.put(JSONUtil.decodeString(""), GifPlayer.openStream(""));
        return headerMap;
    }

    // ==================== 요청/응답 객체 ====================

    public static final class LoadRequest {
        public final String requestUrl;
        public final String requestHeader;
        public final String requestParameters;
        public final String userId;
        public final String custNo;
        public final String loginType;
        public final String mediaCode;
        public final String deviceIP;
        public final String serverIP;
        public final String deviceId;
        public final String osType;
        public final String isLoginedFido;
        /**
         * custType and screenCid are set at declaration, not by either constructor, and reach
         * TokenIssueRequest and buildHeaders as set here.
         */
        public final String custType = "";
        public final String screenCid = "";
        /**
         * When true, a new token is issued even if one is stored.
         */
        public final boolean forceRefreshToken;

        /**
         * Delegates with forceRefreshToken false, so a stored token is reused.
         */
        public LoadRequest(
                String requestUrl, String requestHeader, String requestParameters,
                String userId, String custNo, String loginType, String isLoginedFido,
                String mediaCode, String deviceIP, String serverIP,
                String deviceId, String osType
        ) {
            this(requestUrl, requestHeader, requestParameters,
                    userId, custNo, loginType, isLoginedFido,
                    mediaCode, deviceIP, serverIP, deviceId, osType, false);
        }

        public LoadRequest(
                String requestUrl, String requestHeader, String requestParameters,
                String userId, String custNo, String loginType, String isLoginedFido,
                String mediaCode, String deviceIP, String serverIP,
                String deviceId, String osType,
                boolean forceRefreshToken
        ) {
            this.requestUrl = requestUrl;
            this.requestHeader = requestHeader;
            this.requestParameters = requestParameters;
            this.userId = userId;
            this.custNo = custNo;
            this.loginType = loginType;
            this.isLoginedFido = isLoginedFido;
            this.mediaCode = mediaCode;
            this.deviceId = deviceId;
            this.serverIP = serverIP;
            this.deviceIP = deviceIP;
            this.osType = osType;
            this.forceRefreshToken = forceRefreshToken;
        }

        /**
         * Only requestUrl is turned from null into an empty string; a null header or parameter
         * string joins as the text null, so a null URL, null header and "p" give "nullp".
         */
        public String buildRequestKey() {
            return nullToEmpty(requestUrl)
                    + ""
                    + requestHeader
                    + ""
                    + requestParameters;
        }

        private static String nullToEmpty(String v) {
            return v == null ? "" : v;
        }
    }

    /**
     * Carries the user and device fields of a LoadRequest to Api.issueToken; the URL parts and
     * refresh flag are left out.
     */
    public static final class TokenIssueRequest {
        public final String userId;
        public final String custNo;
        public final String loginType;
        public final String custType;
        public final String isLoginedFido;
        public final String screenCid;
        public final String mediaCode;
        public final String deviceIP;
        public final String serverIP;
        public final String deviceId;
        public final String osType;

        public TokenIssueRequest(
                String userId, String custNo, String loginType,
                String custType, String isLoginedFido, String screenCid,
                String mediaCode, String deviceIP, String serverIP,
                String deviceId, String osType
        ) {
            this.userId = userId;
            this.custNo = custNo;
            this.loginType = loginType;
            this.custType = custType;
            this.isLoginedFido = isLoginedFido;
            this.screenCid = screenCid;
            this.mediaCode = mediaCode;
            this.deviceIP = deviceIP;
            this.serverIP = serverIP;
            this.deviceId = deviceId;
            this.osType = osType;
        }
    }

    /**
     * Of these fields, only accessToken, refreshToken and tokenTxId are read here, by the issue
     * callbacks.
     */
    public static final class TokenIssueResponse {
        public final String errorCode;
        public final String accessToken;
        public final String refreshToken;
        public final String tokenTxId;
        public final String headeer;
        public final String grantType;

        public TokenIssueResponse(
                String errorCode, String accessToken, String refreshToken,
                String tokenTxId, String headeer, String grantType
        ) {
            this.errorCode = errorCode;
            this.accessToken = accessToken;
            this.refreshToken = refreshToken;
            this.tokenTxId = tokenTxId;
            this.headeer = headeer;
            this.grantType = grantType;
        }
    }

    /**
     * headers is the map from buildHeaders, handed over as is; addHeaderInfo and parameters carry
     * the LoadRequest's requestHeader and requestParameters.
     */
    public static final class BrowserUrlRequest {
        public final String requestUrl;
        public final HashMap<String, String> headers;
        public final String addHeaderInfo;
        public final String parameters;

        public BrowserUrlRequest(
                String requestUrl, HashMap<String, String> headers,
                String addHeaderInfo, String parameters
        ) {
            this.requestUrl = requestUrl;
            this.headers = headers;
            this.addHeaderInfo = addHeaderInfo;
            this.parameters = parameters;
        }
    }

    /**
     * browserUrl must be non-empty for success; nonce is passed into the result map unchecked and
     * may be null.
     */
    public static final class BrowserUrlResponse {
        public final String browserUrl;
        public final String nonce;

        public BrowserUrlResponse(String browserUrl, String nonce) {
            this.browserUrl = browserUrl;
            this.nonce = nonce;
        }
    }
}
