/*
 * Issues SSO tokens and fetches a browser URL for the web layer. Token issuance is an asynchronous
 * chain of named queries sent through the shared MainDataManager, with this object registered as
 * the reply callback. Each outgoing request id maps to an IssueContext, so replies reach the
 * caller's callback. Without both stored tokens the chain starts with PIN encryption, may fetch a
 * pmts token, and ends with the access-token query. With both tokens it tries the refresh query
 * first and falls back to the full chain if that reply reports an error. The browser URL lookup is
 * separate: a blocking HTTP POST whose JSON reply becomes a callback on the calling thread.
 */
package com.valreza.corelib.control.web;

import com.valreza.corelib.control.LAYOUT;
import com.valreza.corelib.control.grid.GridInfoDefault;
import com.valreza.corelib.net.MainDataManager;
import com.valreza.corelib.net.MainTranProc;
import com.valreza.corelib.net.ReceiveCallback;
import com.valreza.corelib.net.http.HeaderParser;
import com.valreza.corelib.shared.LinkData;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.meltelix.lib.__Math;

import org.json.JSONObject;

/**
 * 웹사이트 SSO 네트워크 API 구현체.
 * MainDataManager 기반으로 SSO 토큰 발급 및 브라우저 URL 생성 요청을 처리합니다.
 */
public final class WebSsoNetworkApi implements WebSsoManager.Api, ReceiveCallback {
    /**
     * Taken once in the constructor from the MainTranProc singleton and used for every query and
     * every reply read below.
     */
    private MainDataManager dataManager = null;

    private final String clientId;
    private final String appKey;

    /**
     * Written only by requestAccessToken and read when building each TokenIssueResponse, so a
     * refresh reply reports the value left by the last access-token request, or the initial value
     * if none was made.
     */
    private String requestNonce = "";

    /**
     * Keys are ids returned by RequestDataWithParam. A context is re-registered under each new id
     * as its chain advances, so replies for unregistered ids are dropped.
     */
    private final Map<Integer, IssueContext> pendingContexts = new ConcurrentHashMap<>();

    public WebSsoNetworkApi(String clientId, String appKey) {
        this.clientId = clientId;
        this.appKey = appKey;
        // The query files must be loaded before any setDataValue or RequestDataWithParam call on
        // those query names.
        initQueryFiles();
    }

    private void initQueryFiles() {
        dataManager = MainTranProc.getInstance().getDataManager();
        dataManager.setQueryFileLoad("pinoencr");
        dataManager.setQueryFileLoad("pmtstokn");
        dataManager.setQueryFileLoad("wap_jwt_getAccessTokenSSO");
        dataManager.setQueryFileLoad("wap_jwt_getRefreshToken");
    }


    /**
     * A null JwtToken counts as both tokens missing. Only when both tokens are non-empty is the
     * refresh query tried. Any exception thrown while building or sending a request is reported
     * once through callback.onFailure, using its message or a decoded fallback.
     */
    @Override
    public void issueToken(WebSsoManager.TokenIssueRequest request, WebSsoManager.TokenIssueCallback callback) {
        try {
            JwtToken jwtToken = JwtToken.get();
            boolean isExistAccessToken = (jwtToken != null) && (jwtToken.accessToken != null) && !jwtToken.accessToken.isEmpty();
            boolean isExistRefreshToken = (jwtToken != null) && (jwtToken.refreshToken != null) && !jwtToken.refreshToken.isEmpty();
            IssueContext ctx = new IssueContext(request, callback);
            if (!isExistRefreshToken) {
                int requestId = requestPinEncrypt(request);
                ctx.requestId = requestId;
                // Registered only after the id is known. onReceivedData finds the context by this
                // id.
                pendingContexts.put(requestId, ctx);
                return;
            }
            if (!isExistAccessToken) {
                int requestId = requestPinEncrypt(request);
                ctx.requestId = requestId;
                pendingContexts.put(requestId, ctx);
                return;
            }
            int requestId = requestRefreshToken(request, jwtToken);
            ctx.requestId = requestId;
            pendingContexts.put(requestId, ctx);
        } catch (Exception e) {
            callback.onFailure(e.getMessage() != null ? e.getMessage() : LAYOUT.decodeString(""));
        }
    }

    /**
     * Runs the whole POST on the calling thread and reports through callback before returning.
     * Every failure, including I/O and JSON errors, is turned into onFailure rather than thrown.
     */
    @Override
    public void fetchBrowserUrl(WebSsoManager.BrowserUrlRequest request, WebSsoManager.BrowserUrlCallback callback) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(request.requestUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            // 10000 ms each for connect and read. A timeout throws and lands in the outer catch.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty(GridInfoDefault.xorDecode(""), "application/json");
            connection.setRequestProperty(LAYOUT.decodeString(""), GridInfoDefault.xorDecode(""));

            // Headers parsed from addHeaderInfo are merged into request.headers, so they replace
            // same-named entries and are then sent with the rest.
            Map<String, String> headerMap = HeaderParser.parse(request.addHeaderInfo);
            request.headers.putAll(headerMap);

            if (request.headers != null) {
                for (Map.Entry<String, String> header : request.headers.entrySet()) {
                    // Entries with a null key or value are skipped rather than sent.
                    if (header.getKey() != null && header.getValue() != null) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
            }

            // A body is written only when parameters is set. The length is counted in UTF-8 bytes,
            // not characters: "{\"a\":1}" is 7 bytes, but each non-ASCII character adds more than
            // one byte.
            if (request.parameters != null) {
                byte[] payloadBytes = request.parameters.getBytes(StandardCharsets.UTF_8);
                connection.setFixedLengthStreamingMode(payloadBytes.length);
                try (OutputStream outputStream = connection.getOutputStream()) {
                    outputStream.write(payloadBytes);
                    outputStream.flush();
                }
            }

            // Non-2xx replies are read from the error stream, so a server error body is still
            // parsed. A null stream means there is no body and ends in failure.
            int status = connection.getResponseCode();
            InputStream inputStream = (status >= 200 && status < 300)
                    ? connection.getInputStream()
                    : connection.getErrorStream();

            if (inputStream == null) {
                callback.onFailure(LAYOUT.decodeString(""), GridInfoDefault.xorDecode(""));
                return;
            }

            StringBuilder builder = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines are re-joined with '\n', so the original line endings are normalized
                    // before JSON parsing.
                    builder.append(line).append('\n');
                }
            }

            try {
                JSONObject response = new JSONObject(builder.toString());
                // optBoolean gives false when the flag is absent. getString throws if the message
                // is absent, which the inner catch turns into a failure.
                boolean errorFlag = response.optBoolean(LAYOUT.decodeString(""));
                String message = response.getString(GridInfoDefault.xorDecode(""));
                if (errorFlag) {
                    callback.onFailure(message, response.optString(LAYOUT.decodeString("")));
                    return;
                }
                // A missing or non-object data member is a failure. The optString reads below fall
                // back to a default instead of throwing, so a data object missing those fields
                // still yields onSuccess.
                JSONObject data = response.optJSONObject("data");
                if (data == null) {
                    callback.onFailure(GridInfoDefault.xorDecode(""), LAYOUT.decodeString(""));
                    return;
                }
                String browserUrl = data.optString(GridInfoDefault.xorDecode(""));
                String accessToken = data.optString(LAYOUT.decodeString(""));
                callback.onSuccess(new WebSsoManager.BrowserUrlResponse(browserUrl, accessToken));
            } catch (Exception e) {
                // Handles unparseable JSON. The outer catch below handles URL and I/O errors. Both
                // append the exception message when there is one.
                callback.onFailure(GridInfoDefault.xorDecode(""), LAYOUT.decodeString("") + (e.getMessage() != null ? e.getMessage() : ""));
            }
        } catch (Exception e) {
            callback.onFailure(GridInfoDefault.xorDecode(""), LAYOUT.decodeString("") + (e.getMessage() != null ? e.getMessage() : ""));
        } finally {
            // Runs on every path, including the early returns above.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Joins userId and custNo with a decoded separator into a single field. Returns the request id
     * used as the pendingContexts key.
     */
    private int requestPinEncrypt(WebSsoManager.TokenIssueRequest request) {
        String body = request.userId + GridInfoDefault.xorDecode("") + request.custNo;
        dataManager.setDataValue(0, "pinoencr", LAYOUT.decodeString(""), GridInfoDefault.xorDecode(""), 0, body);
        return dataManager.RequestDataWithParam("pinoencr", this);
    }

    /**
     * Keyed only by userId. Called only from the PIN-encryption reply handler.
     */
    private int requestPmtsToken(WebSsoManager.TokenIssueRequest request) {
        dataManager.setDataValue(0, "pmtstokn", LAYOUT.decodeString(""), GridInfoDefault.xorDecode(""), 0, request.userId);
        return dataManager.RequestDataWithParam("pmtstokn", this);
    }

    /**
     * Sends the encrypted PIN from the first step as a Bearer value together with user and device
     * fields. pmtsToken keeps its initial value when the pmts step was skipped.
     */
    private int requestAccessToken(IssueContext ctx) {
        WebSsoManager.TokenIssueRequest request = ctx.request;

        // Generated before the fields are filled because the nonce is one of them, and the same
        // value is later returned in the TokenIssueResponse.
        requestNonce = generateNonce();

        dataManager.setDataValue(0, "wap_jwt_getAccessTokenSSO", LAYOUT.decodeString(""), GridInfoDefault.xorDecode(""), 0, "Bearer " + ctx.bearerToken);
        dataManager.setDataValue(0, "wap_jwt_getAccessTokenSSO", LAYOUT.decodeString(""), GridInfoDefault.xorDecode(""), 0, request.userId);
        dataManager.setDataValue(0, "wap_jwt_getAccessTokenSSO", LAYOUT.decodeString(""), GridInfoDefault.xorDecode(""), 0, LAYOUT.decodeString(""));

        dataManager.setDataValue(0, "wap_jwt_getAccessTokenSSO", GridInfoDefault.xorDecode(""), LAYOUT.decodeString(""), 0, requestNonce);
        dataManager.setDataValue(0, "wap_jwt_getAccessTokenSSO", GridInfoDefault.xorDecode(""), LAYOUT.decodeString(""), 0, request.screenCid);
        dataManager.setDataValue(0, "wap_jwt_getAccessTokenSSO", GridInfoDefault.xorDecode(""), LAYOUT.decodeString(""), 0, request.mediaCode);
        dataManager.setDataValue(0, "wap_jwt_getAccessTokenSSO", GridInfoDefault.xorDecode(""), LAYOUT.decodeString(""), 0, request.loginType);
        dataManager.setDataValue(0, "wap_jwt_getAccessTokenSSO", GridInfoDefault.xorDecode(""), LAYOUT.decodeString(""), 0, request.isLoginedFido);

        dataManager.setDataValue(0, "wap_jwt_getAccessTokenSSO", GridInfoDefault.xorDecode(""), LAYOUT.decodeString(""), 0, request.deviceIP);
        dataManager.setDataValue(0, "wap_jwt_getAccessTokenSSO", GridInfoDefault.xorDecode(""), LAYOUT.decodeString(""), 0, request.serverIP);

        dataManager.setDataValue(0, "wap_jwt_getAccessTokenSSO", GridInfoDefault.xorDecode(""), LAYOUT.decodeString(""), 0, request.deviceId);
        dataManager.setDataValue(0, "wap_jwt_getAccessTokenSSO", GridInfoDefault.xorDecode(""), LAYOUT.decodeString(""), 0, ctx.pmtsToken);
        dataManager.setDataValue(0, "wap_jwt_getAccessTokenSSO", GridInfoDefault.xorDecode(""), LAYOUT.decodeString(""), 0, request.osType);

        return dataManager.RequestDataWithParam("wap_jwt_getAccessTokenSSO", this);
    }

    /**
     * Reuses the stored accessToken, txId and refreshToken from JwtToken together with fields from
     * the current request.
     */
    private int requestRefreshToken(WebSsoManager.TokenIssueRequest request, JwtToken jwtToken) {
        dataManager.setDataValue(0, "wap_jwt_getRefreshToken", GridInfoDefault.xorDecode(""), LAYOUT.decodeString(""), 0, jwtToken.accessToken);
        dataManager.setDataValue(0, "wap_jwt_getRefreshToken", GridInfoDefault.xorDecode(""), LAYOUT.decodeString(""), 0, request.userId);
        dataManager.setDataValue(0, "wap_jwt_getRefreshToken", GridInfoDefault.xorDecode(""), LAYOUT.decodeString(""), 0, jwtToken.txId);
        dataManager.setDataValue(0, "wap_jwt_getRefreshToken", GridInfoDefault.xorDecode(""), LAYOUT.decodeString(""), 0, request.screenCid);
        dataManager.setDataValue(0, "wap_jwt_getRefreshToken", GridInfoDefault.xorDecode(""), LAYOUT.decodeString(""), 0, request.mediaCode);
        dataManager.setDataValue(0, "wap_jwt_getRefreshToken", GridInfoDefault.xorDecode(""), LAYOUT.decodeString(""), 0, jwtToken.refreshToken);

        return dataManager.RequestDataWithParam("wap_jwt_getRefreshToken", this);
    }

    // 호스트 일자 + 호스트 시각 + 난수 2자리
    private String generateNonce() {
        // Built from the host date and time values held in LinkData.
        String prefix = LinkData.getData("&HOST_DATE") +
                LinkData.getData("&HOST_TIME");
        return prefix + __Math.Random(2);
    }

    /**
     * Dispatches on queryName. Each branch either ends the chain through the callback or sends the
     * next query and re-registers the context under its new id.
     */
    @Override
    public void onReceivedData(int requestId, String queryName) {
        IssueContext ctx = pendingContexts.get(requestId);
        if (ctx == null) return;
        // Removing the entry before dispatch means each id is handled at most once, so a repeated
        // reply for the same id is ignored.
        pendingContexts.remove(requestId);

        if (queryName.equals("pinoencr")) {
            // The trimmed result is checked. A blank value ends the chain with a failure.
            String encryptedPin = dataManager.getDataValue(0, queryName, GridInfoDefault.xorDecode(""), LAYOUT.decodeString(""), 0).trim();
            if (encryptedPin.isEmpty()) {
                ctx.callback.onFailure(GridInfoDefault.xorDecode(""));
                return;
            }
            ctx.bearerToken = encryptedPin;
            // The loginType check decides whether the pmts token query runs before the
            // access-token query.
            if ("".equals(ctx.request.loginType)) {
                int pmtsRequestId = requestPmtsToken(ctx.request);
                ctx.requestId = pmtsRequestId;
                pendingContexts.put(pmtsRequestId, ctx);
            } else {
                int tokenRequestId = requestAccessToken(ctx);
                ctx.requestId = tokenRequestId;
                pendingContexts.put(tokenRequestId, ctx);
            }
        }

        if (queryName.equals("pmtstokn")) {
            String pmtsToken = dataManager.getDataValue(0, queryName, LAYOUT.decodeString(""), GridInfoDefault.xorDecode(""), 0).trim();
            if (pmtsToken.isEmpty()) {
                ctx.callback.onFailure(LAYOUT.decodeString(""));
                return;
            }
            ctx.pmtsToken = pmtsToken;

            int tokenRequestId = requestAccessToken(ctx);
            ctx.requestId = tokenRequestId;
            pendingContexts.put(tokenRequestId, ctx);
        }

        // 액세스 토큰 발급 응답 처리
        if (queryName.equals("wap_jwt_getAccessTokenSSO") || queryName.equals("wap_jwt_getRefreshToken")) {
            // Both token queries return the same six fields. Success requires errorFlag to equal
            // the decoded marker, ignoring case.
            String errorFlag = dataManager.getDataValue(0, queryName, GridInfoDefault.xorDecode(""), LAYOUT.decodeString(""), 0).trim();
            String message = dataManager.getDataValue(0, queryName, GridInfoDefault.xorDecode(""), LAYOUT.decodeString(""), 0).trim();
            String txId = dataManager.getDataValue(0, queryName, GridInfoDefault.xorDecode(""), LAYOUT.decodeString(""), 0).trim();
            String accessToken = dataManager.getDataValue(0, queryName, GridInfoDefault.xorDecode(""), LAYOUT.decodeString(""), 0).trim();
            String refreshToken = dataManager.getDataValue(0, queryName, GridInfoDefault.xorDecode(""), LAYOUT.decodeString(""), 0).trim();
            String dispTy = dataManager.getDataValue(0, queryName, GridInfoDefault.xorDecode(""), LAYOUT.decodeString(""), 0).trim();

            if (errorFlag.equalsIgnoreCase(GridInfoDefault.xorDecode("")))
                ctx.callback.onSuccess(
                        new WebSsoManager.TokenIssueResponse(errorFlag, txId, accessToken, requestNonce, refreshToken, dispTy));
            else {
                // A failed refresh restarts from PIN encryption with the same context, so the
                // caller sees only the final outcome of the full chain.
                if (queryName.equals("wap_jwt_getRefreshToken")) {
                    int pinRequestId = requestPinEncrypt(ctx.request);
                    ctx.requestId = pinRequestId;
                    pendingContexts.put(pinRequestId, ctx);
                    return;
                }
                // A failed access-token query is reported as a decoded prefix followed by the
                // server message.
                ctx.callback.onFailure(LAYOUT.decodeString("") + message);
            }
        }
    }

    /**
     * Reports a single decoded failure message chosen by query name. Ids with no registered
     * context are ignored.
     */
    @Override
    public void onReceivedError(int requestId, String queryName, int errorCode, String message, String detail) {
        IssueContext ctx = pendingContexts.get(requestId);
        if (ctx == null) return;
        if (queryName.equals("pinoencr")) ctx.callback.onFailure(GridInfoDefault.xorDecode(""));
        if (queryName.equals("pmtstokn")) ctx.callback.onFailure(GridInfoDefault.xorDecode(""));
        if (queryName.equals("wap_jwt_getAccessTokenSSO")) ctx.callback.onFailure(GridInfoDefault.xorDecode(""));
        if (queryName.equals("wap_jwt_getRefreshToken")) ctx.callback.onFailure(GridInfoDefault.xorDecode(""));
    }

    /**
     * Carries one issuance across its chained queries. bearerToken is set after PIN encryption,
     * pmtsToken after the optional pmts step, and requestId holds the id currently awaited.
     */
    private static final class IssueContext {
        final WebSsoManager.TokenIssueRequest request;
        final WebSsoManager.TokenIssueCallback callback;
        String bearerToken = "";
        String pmtsToken = "";
        int requestId;

        IssueContext(WebSsoManager.TokenIssueRequest request, WebSsoManager.TokenIssueCallback callback) {
            this.request = request;
            this.callback = callback;
        }
    }
}
