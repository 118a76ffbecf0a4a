/*
 * Hosts a WebView payment page and serves the native NFC, text-to-speech, browser and call-state
 * actions that the page's flow requests. The entry URL is built from the launching intent's
 * payload and from LauncherLocalData, or the WebView is restored from saved state. Command Bundles
 * reach dispatchCommand through accessDispatchCommand and are routed to methods such as
 * startNFCTagEMV. That method turns on reader mode so that onTagDiscovered reads an EMV card over
 * IsoDep and hands the card number to getPublicKeyNetworkInterface. Results leave through the
 * static nfcHandler and webViewHandler and through LauncherNfcFeedbackHandler reports. The static
 * accessors at the end expose private state to the app.callflow helper classes.
 */
package com.pririra.service.tappay.view;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pririra.launcher.LauncherConfigDownload;
import com.pririra.launcher.data.LauncherLocalData;
import com.pririra.launcher.data.LauncherServiceConfigData;
import com.pririra.network.LauncherNetworkHandler;
import com.pririra.network.LauncherNfcFeedbackHandler;
import com.pririra.network.SingleUrlConnection;
import com.pririra.network.dto.DataBuildPublicKeyJsonData;
import com.pririra.payment.PcscProvider;
import com.github.devnied.emvnfccard.model.EmvCard;
import com.github.devnied.emvnfccard.parser.EmvTemplate;
import com.pririra.service.tappay.LocalSend;
import com.pririra.service.tappay.TapPayConstants;
import com.pririra.service.tappay.TapPayUtil;
import com.pririra.service.tappay.jsp.JSCallFun_NFC;
import com.pririra.service.visualars.webview.WVNFCFailure;
import com.pririra.service.visualars.webview.WVPayloadData;
import com.pririra.util.AES256Cipher;
import com.pririra.util.BrowserChoiceUtil;
import com.pririra.util.PririRaLog;
import com.pririra.util.DeviceUtil;
import com.pririra.util.FeedbackUtil;
import com.pririra.util.HomePressedListener;
import com.pririra.util.ResourceUtil;
import com.pririra.util.StringUtil;
import com.lanririo.dc;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.concurrent.Flow;

import app.callflow.TapPayNfcFeedbackTask;
import app.callflow.TapPayUrlLoader;
import app.callflow.FeedbackReceiver;
import app.callflow.TapPayNfcStateUrlLoader;
import app.callflow.TapPayEventSubscriber;
import app.callflow.LegacyReceiver;
import app.callflow.MainHandler;
import app.callflow.NfcStateReceiver;
import app.callflow.NfcStatusReportTask;
import app.callflow.TelephonyCallbackWrapper;
import app.callflow.PublicKeyConnectionListener;
import app.callflow.ResourceStrings;
import app.callflow.ResumeSubscriber;
import app.callflow.TagReceiver;
import app.callflow.TapPayPhoneStateListener;
import app.callflow.PayWebChromeClient;
import app.callflow.TapPayWebViewClient;
import app.callflow.TelephonyStateListener;
import app.callflow.TapPayTtsInitListener;
import app.callflow.WebCallbackRunnable;

/**
 * Acts as its own HomePressedListener for home-key events and as the NfcAdapter.ReaderCallback
 * passed to enableReaderMode, so tags found in reader mode arrive at onTagDiscovered.
 */
public class TapPayActivity extends Activity implements HomePressedListener, NfcAdapter.ReaderCallback
{
    public static final String LOG_TAG		= ResourceStrings.decode("");

    private Context context;

    private WebView webView;

    /**
     * Static, so every instance shares the handler installed by setNFCHandler. It receives
     * what=3000 with the success type and what=3001 with a WVNFCFailure. While it is null,
     * notifySuccess and notifyFailure return before sending any feedback.
     */
    private static Handler nfcHandler = null;

    /**
     * Static handler installed by setWVHandler; onResume sends it what=5 (result check) or what=6
     * (cancel) when showResultOnResume is set, and skips that step entirely while it is null.
     */
    private static Handler webViewHandler = null;

    /**
     * A null value makes loadPaymentPage end the task on a fresh start, or skip the restore on a
     * recreated one; registerPhoneListener and most feedback reports read it as well.
     */
    private WVPayloadData payloadData = null; // 수신 받은 페이로드 데이터

    /**
     * The Bundle given to onCreate, kept so that later loadPaymentPage calls (from onNewIntent and
     * accessLoadPaymentPage) know whether to build a fresh URL (null) or restore the WebView
     * (non-null).
     */
    private Bundle savedState;

    private NfcAdapter nfcAdapter; // NFC 어댑터

    private PendingIntent pendingIntent;

    /**
     * Card id from the last startNFCTagEMV request, read by helpers through getTagEmvId.
     */
    private String tagEmvId;

    /**
     * Command string from the last startNFCTagEMV request; getTagEmvCode and getScriptCallback
     * both return it.
     */
    private String tagEmvCode;

    /**
     * Starts at -1; updateFinishState(2) sets it to 2, and only then does a later
     * updateFinishState(0) finish the task.
     */
    private int finishState = -1;

    /**
     * Set by helpers through setErrorMode; picks which feedback variant onUserLeaveHint and
     * notifyFailure send.
     */
    private boolean isErrorMode = false;

    /**
     * Set by onPause and by the home-key callbacks, cleared by onResume; while true,
     * onUserLeaveHint sends no feedback, so a home press is not reported twice.
     */
    private boolean paused = false;

    private HomePressedListener homeListener;

    /**
     * Passed as the message in home-key failures, in onUserLeaveHint feedback and in the first
     * branch of notifyFailure.
     */
    private String lastMessage = null;

    /**
     * Read from the intent or saved state; when true, onResume sends webViewHandler a result or
     * cancel message, chosen by isCancelMode.
     */
    private boolean showResultOnResume = false;

    /**
     * Chooses message what=6 (true) over what=5 (false) in onResume; it matters only while
     * showResultOnResume is true.
     */
    private boolean isCancelMode = false;

    private Vibrator vibrator = null;

    private TextToSpeech tts = null;

    /**
     * Set from outside through setTtsSpeaking; startTTS speaks and stopTTS stops only while it is
     * true, and onDestroy clears it before shutdown.
     */
    private boolean ttsSpeaking = false;

    /**
     * Set when onNewIntent posts a URL; the next onResume clears it and skips the result or cancel
     * message that time, so the new page is not interrupted.
     */
    private boolean urlPendingOnResume = false;

    /**
     * While true, postWebEvent drops events; onResume resets it to false on every resume.
     */
    private boolean suppressWebEvents = false;

    /**
     * Intent filter array given to enableForegroundDispatch, filled in by initNfcDispatch.
     */
    private IntentFilter[] techFilters;

    /**
     * Tech list given to enableForegroundDispatch; initNfcDispatch limits it to MifareClassic.
     */
    private String[][] techLists;

    /**
     * Registered in onResume (API 26+) and unregistered in onPause, so it only listens while the
     * activity is in the foreground.
     */
    private NfcStateReceiver nfcStateReceiver;

    private String intentSessionId;

    private String paymentParam;

    /**
     * Image bytes from the intent or saved state; loadPaymentPage decodes them into the ImageView
     * and reads imageData.length, so the extra must be present.
     */
    private byte[] imageData;

    private FeedbackReceiver feedbackReceiver = null;

    private Intent currentIntent = null;

    /**
     * While true, onTagDiscovered ignores new tags. startNFCTagEMV, the delayed failure path and
     * helpers (through setTagBusy) clear or set it.
     */
    private boolean tagBusy = false;

    /**
     * Wait in milliseconds before notifyFailureDelayed reports a failure to the page; it stays 500
     * unless startNFCTagEMV parses another value.
     */
    private int delayMs = 500;

    private String settingCommand; // NFC 설정 요청 시 전달받은 콜백

    /**
     * Read from saved state and written back in onSaveInstanceState, so it survives each
     * recreation.
     */
    private String restoredUrl;

    /**
     * Last tag handed to onTagDiscovered; readEmvCard reads it through this field instead of
     * taking a parameter.
     */
    private Tag tag;

    private TelephonyManager telephonyManager;

    /**
     * Used on API 31+ (Build.VERSION_CODES.S); registered in registerPhoneListener and
     * unregistered in onDestroy when non-null.
     */
    private TelephonyCallbackWrapper telephonyCallback;

    /**
     * Legacy call-state listener used below API 31; onDestroy detaches it with LISTEN_NONE.
     */
    private final PhoneStateListener phoneStateListener = new TapPayPhoneStateListener(this);

    /**
     * Registered with LocalBroadcastManager in onResume and unregistered in onPause, below API 33
     * only.
     */
    private final BroadcastReceiver legacyReceiver = new LegacyReceiver(this);

    /**
     * API 33+ counterpart of legacyReceiver: created once in onResume, installed on LocalSend each
     * resume, completed in onPause.
     */
    private Flow.Subscriber subscriber = null;

    /**
     * Registered with LocalBroadcastManager in onCreate and unregistered in onDestroy below API
     * 33, so it spans the whole activity lifetime.
     */
    private final BroadcastReceiver tagReceiver = new TagReceiver(this);

    /**
     * API 33+ counterpart of tagReceiver, installed on LocalSend in onCreate; onDestroy closes
     * LocalSend instead of unregistering it.
     */
    private Flow.Subscriber initSubscriber = null;

    /**
     * Bound to the main looper and given to LauncherConfigDownload, so the download's results are
     * handled on the UI thread by MainHandler.
     */
    private final Handler mainHandler = new MainHandler(this, Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        dc.ʏ̏ƌǌ(this);
        super.onCreate(savedInstanceState);
        // The layout is looked up by name through ResourceUtil, not through a generated R
        // constant.
        setContentView(ResourceUtil.getIdentifier(this, ResourceStrings.decode(""), ResourceStrings.decode("")));
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));

        // Kept for the later loadPaymentPage call; onCreate itself never loads the page, which
        // runs later through accessLoadPaymentPage or onNewIntent.
        savedState = savedInstanceState;

        unregisterFeedbackReceiver(); // 피드백 리시버 해제
        this.enableForegroundDispatch();
        context = getApplicationContext();
        // A config download starts in either branch and reports back through mainHandler;
        // isProductDefaultURL only selects which constructor argument is passed.
        if (TapPayUtil.isProductDefaultURL(context))
        {
            new LauncherConfigDownload(context, ResourceStrings.decode(""), mainHandler, true).start();
        }
        else
        {
            new LauncherConfigDownload(context, ResourceStrings.decode(""), mainHandler, true).start();
        }

        homeListener = this;
        nfcStateReceiver = new NfcStateReceiver(this);

        // A null Bundle means a fresh launch, so the session values come from the intent;
        // otherwise they come back from onSaveInstanceState.
        if (savedInstanceState == null)
        {
            try
            {
                homeListener = this;
                nfcStateReceiver = new NfcStateReceiver(this);

                // 전달받은 Intent의 데이터를 처리
                currentIntent = getIntent();
                intentSessionId = currentIntent.getStringExtra(ResourceStrings.decode(""));
                paymentParam = currentIntent.getStringExtra(ResourceStrings.decode(""));
                imageData = currentIntent.getByteArrayExtra(ResourceStrings.decode(""));
                showResultOnResume = currentIntent.getBooleanExtra(ResourceStrings.decode(""), false);
                isCancelMode = currentIntent.getBooleanExtra(ResourceStrings.decode(""), false);
                // On API 34+ the typed getParcelableExtra is used, API 33 uses the untyped
                // overload, and older versions read the payload from a nested Bundle extra.
                if (Build.VERSION.SDK_INT >= 34)
                {
                    payloadData = currentIntent.getParcelableExtra(ResourceStrings.decode(""), WVPayloadData.class);
                }
                else if (Build.VERSION.SDK_INT == 33)
                {
                    payloadData = currentIntent.getParcelableExtra(ResourceStrings.decode(""));
                }
                else
                {
                    Bundle bundle = currentIntent.getBundleExtra(ResourceStrings.decode(""));
                    payloadData = bundle.getParcelable(ResourceStrings.decode(""));
                }
            }
            catch (Exception e)
            {
                // Any failure, such as a missing nested Bundle, leaves payloadData null, and
                // loadPaymentPage then ends the task.
                payloadData = null;
            }
        }
        else
        {
            // 저장된 세션 상태를 다시 주입
            try
            {
                // Each key mirrors one written in onSaveInstanceState; the restored Bundle is also
                // kept in savedState for the WebView restore.
                restoredUrl = savedInstanceState.getString(ResourceStrings.decode(""));
                intentSessionId = savedInstanceState.getString(ResourceStrings.decode(""));
                paymentParam = savedInstanceState.getString(ResourceStrings.decode(""));
                imageData = savedInstanceState.getByteArray(ResourceStrings.decode(""));
                showResultOnResume = savedInstanceState.getBoolean(ResourceStrings.decode(""), false);
                isCancelMode = savedInstanceState.getBoolean(ResourceStrings.decode(""), false);
                // The payload key exists only when onSaveInstanceState had a non-null payload, so
                // a missing key leaves payloadData null.
                if (savedInstanceState.containsKey(ResourceStrings.decode("")) == true)
                {
                    if (Build.VERSION.SDK_INT >= 33)
                    {
                        try
                        {
                            payloadData = savedInstanceState.getParcelable(ResourceStrings.decode(""), WVPayloadData.class);
                        }
                        catch (Exception ex)
                        {
                            payloadData = null;
                        }
                    }
                    else
                    {
                        payloadData = savedInstanceState.getParcelable(ResourceStrings.decode(""));
                    }
                }
            }
            catch (Exception e)
            {
                payloadData = null;
            }
        }

        // The vibrator is fetched before any vibrate call, since loadPaymentPage, notifySuccess
        // and the failure paths use it without null checks.
        vibrator = (Vibrator)getSystemService(ResourceStrings.decode(""));

        // Creates the PendingIntent, NFC adapter and filters; nfcAdapter stays null on devices
        // without NFC, and every NFC method checks for that.
        initNfcDispatch(); // NFC 설정

        // Runs after payloadData is read because PayWebChromeClient is given the payloadData
        // reference held at this moment.
        setupWebView();

        // API 33+ receives tag events through the LocalSend subscriber; older versions use a
        // LocalBroadcastManager receiver, and onDestroy undoes whichever one was used.
        if (Build.VERSION.SDK_INT >= 33)
        {
            if (initSubscriber == null)
            {
                initSubscriber = new TapPayEventSubscriber(this);
            }
            LocalSend.getInstance().setSubscriber(initSubscriber);
        }
        else
        {
            LocalBroadcastManager.getInstance(this).registerReceiver(tagReceiver,
                    new IntentFilter(ResourceStrings.decode("")));
        }
    }

    // Intent로 전달된 페이로드를 기반으로 WebView에 결제 페이지를 로딩한다.
    private void loadPaymentPage(Bundle savedInstanceState)
    {
        // Collects the payment URL and its appended fields; a separator inside it later splits the
        // text into the URL and the POST body.
        StringBuffer buffer = new StringBuffer();
        // A fresh launch builds and posts the payment URL; a recreated activity restores the
        // WebView's saved state instead.
        if (savedInstanceState == null)
        {
            // 결제(접속) URL 조립
            PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));
            // Without the launching intent there is no session data, so the failure goes to
            // nfcHandler and nothing loads.
            if (currentIntent == null)
            {
                notifyFailure(ResourceStrings.decode(""), ResourceStrings.decode(""));
                return;
            }

            // Without a payload there is nothing to pay for, so the task is removed; the
            // isFinishing check avoids a second finish request.
            if (payloadData == null)
            {
                if (isFinishing() == false)
                {
                    finishAndRemoveTask();
                }
                return;
            }

            // Loads the stored launcher data (old MDN, client ID, launcher ID) that the appended
            // fields need.
            LauncherLocalData localData = LauncherLocalData.getInstance();
            localData.init(context);

            // 로컬데이터 미존재 시 피드백 전송
            if (localData.exists() == false)
            {
                // Missing local data is only reported as feedback; the URL is still built, with
                // whatever values localData returns.
                LauncherNfcFeedbackHandler handler = new LauncherNfcFeedbackHandler(context, payloadData);
                handler.setNfcFeedbackData(ResourceStrings.decode(""),
                        ResourceStrings.decode(""),
                        ResourceStrings.decode(""),
                        ResourceStrings.decode(""),
                        ResourceStrings.decode(""),
                        ResourceStrings.decode(""), "", "");
                handler.sendNfcFeedback();
            }

            try
            {
                // Appends the payment URL, then the URL-encoded old MDN, the receiver MDN, the
                // trace ID, the package name, the encrypted client ID and the launcher ID, each
                // behind its own prefix from ResourceStrings.
                buffer.append(payloadData.getPaymentUrl());
                buffer.append(ResourceStrings.decode("") + URLEncoder.encode(localData.getMdn_Old(), ResourceStrings.decode("")));
                buffer.append(ResourceStrings.decode("") + payloadData.getRxMdn());
                buffer.append(ResourceStrings.decode("") + payloadData.getTraceID());
                buffer.append(ResourceStrings.decode(""));
                buffer.append(ResourceStrings.decode("") + getApplicationContext().getPackageName());
                buffer.append(ResourceStrings.decode(""));
                // The client ID is AES-encrypted and then URL-encoded; if encryptAes returns null,
                // string concatenation appends the text null.
                String clientID = encryptAes(localData.getClientID());
                if (clientID != null)
                {
                    clientID = URLEncoder.encode(clientID, ResourceStrings.decode(""));
                }
                buffer.append(ResourceStrings.decode("") + clientID);
                buffer.append(ResourceStrings.decode("") + localData.getLauncherID());
                // The payment parameter is appended, URL-encoded, only when it is not blank.
                if (StringUtil.isBlank(paymentParam) == false)
                {
                    buffer.append(ResourceStrings.decode("") + URLEncoder.encode(paymentParam, ResourceStrings.decode("")));
                }
            }
            catch (Exception e)
            {
                // An exception stops the appends but not the load: feedback is sent, and the
                // partly built buffer is still posted below.
                PririRaLog.printStackTrace(e);

                LauncherNfcFeedbackHandler handler = new LauncherNfcFeedbackHandler(context, payloadData);
                handler.setNfcFeedbackData(ResourceStrings.decode(""),
                        ResourceStrings.decode(""),
                        ResourceStrings.decode(""),
                        ResourceStrings.decode(""),
                        ResourceStrings.decode(""),
                        ResourceStrings.decode(""), "", "");
                handler.sendNfcFeedback();
            }
            // Logs the full assembled URL, including the encrypted client ID.
            PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode("") + buffer.toString());

            // 구분자 기준으로 URL과 POST 데이터를 나누어 로딩
            int pos = buffer.toString().indexOf(ResourceStrings.decode(""));
            // Without the separator the whole text is the URL, posted with no body.
            if (pos < 0)
            {
                webView.postUrl(buffer.toString(), null);
            }
            else
            {
                // Example: with the separator at index 30 of a 60-character buffer, characters
                // 0–29 become the URL and 31–59 the POST body; pos + 1 skips exactly one separator
                // character.
                String url = buffer.toString().substring(0, pos);
                String postData = buffer.toString().substring(pos + 1);
                // getBytes() uses the platform default charset for the POST body.
                webView.postUrl(url, postData.getBytes());
            }
        }
        else
        {
            // 저장된 화면과 데이터를 복구한다.
            PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));
            // A recreated activity without a payload restores nothing and also skips the TTS,
            // image, receiver and vibration setup below.
            if (payloadData == null)
            {
                return;
            }
            // Reads the WebView history that onSaveInstanceState stored in the same Bundle.
            webView.restoreState(savedInstanceState);
        }

        // ttsSpeaking stays false until set through setTtsSpeaking, so startTTS does nothing
        // before then.
        tts = new TextToSpeech(this, new TapPayTtsInitListener(this));
        PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));
        ImageView carImg = findViewById(ResourceUtil.getIdentifier(this, ResourceStrings.decode(""), ResourceStrings.decode("")));
        // Throws if imageData is null, because its length is read before decoding.
        Bitmap image = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);

        carImg.setImageBitmap(image);

        // Fades the WebView in once the page load has been requested.
        fadeInWebView();

        // Registered only on API 26+ and unregistered by unregisterFeedbackReceiver, which ignores
        // failures.
        feedbackReceiver = new FeedbackReceiver(this, null);

        if (Build.VERSION.SDK_INT >= 26)
        {
            // RECEIVER_EXPORTED lets broadcasts from other apps reach this receiver.
            registerReceiver(feedbackReceiver, new IntentFilter(ResourceStrings.decode("")), RECEIVER_EXPORTED);
        }

        // Needs payloadData non-null because it reads the user MDN to select the SIM's
        // TelephonyManager.
        registerPhoneListener();

        if (Build.VERSION.SDK_INT >= 26)
        {
            // Cancels any running pattern, then plays one 300 ms pulse at amplitude 50 of the
            // 1–255 range.
            vibrator.cancel();
            vibrator.vibrate(VibrationEffect.createOneShot(300, 50));
        }
    }

    // WebView 기본 설정 수행
    private void setupWebView()
    {
        // The WebView is looked up by resource name, like the layout in onCreate.
        webView = (WebView)findViewById(
                ResourceUtil.getIdentifier(this, ResourceStrings.decode(""), ResourceStrings.decode("")));

        // 웹 페이지 클라이언트 등록
        webView.setWebViewClient(new TapPayWebViewClient(this));
        // The chrome client receives payloadData as it is at this call.
        webView.setWebChromeClient(new PayWebChromeClient(this, payloadData));
        webView.setVerticalScrollbarOverlay(true);
        // JavaScript must be on for the JSCallFun_NFC bridge below to be callable from the page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setLightTouchEnabled(true);
        // Multiple-window support routes window.open requests to the chrome client instead of the
        // current page.
        webView.getSettings().setSupportMultipleWindows(true);
        // webview 캐쉬 설정
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Sets the legacy default zoom setting to FAR.
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        // Exposes JSCallFun_NFC to page JavaScript under a name from ResourceStrings.
        webView.addJavascriptInterface((Object)new JSCallFun_NFC(this), ResourceStrings.decode(""));
        webView.getSettings().setDomStorageEnabled(true);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // A secure page may not load plain-HTTP subresources.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        // Accepts first- and third-party cookies so that cross-site payment frames can keep their
        // session.
        CookieManager mgr = CookieManager.getInstance();
        mgr.setAcceptCookie(true);
        mgr.setAcceptThirdPartyCookies(webView, true);
        // Fixes text zoom at 100 so the system font scale does not resize the page.
        webView.getSettings().setTextZoom(100);
        // Appends two ResourceStrings values to the default user agent rather than replacing it.
        String sDefaultUA = webView.getSettings().getUserAgentString();
        sDefaultUA += (ResourceStrings.decode("") + ResourceStrings.decode(""));

        webView.getSettings().setUserAgentString(sDefaultUA);
        // A transparent background lets the layout show through until the page paints.
        webView.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        // The activity stays on top (single-top PendingIntent), so repeat launches and NFC
        // dispatches arrive here instead of creating a new instance.
        super.onNewIntent(intent);
        PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));

        // Intent에서 결제정보를 다시 읽는다.
        currentIntent = this.getIntent();
        // Re-reads the session extras the same way onCreate does, replacing the previous values.
        if (currentIntent != null)
        {
            intentSessionId = currentIntent.getStringExtra(ResourceStrings.decode(""));
            paymentParam = currentIntent.getStringExtra(ResourceStrings.decode(""));
            imageData = currentIntent.getByteArrayExtra(ResourceStrings.decode(""));
            showResultOnResume = currentIntent.getBooleanExtra(ResourceStrings.decode(""), false);
            isCancelMode = currentIntent.getBooleanExtra(ResourceStrings.decode(""), false);
            if (Build.VERSION.SDK_INT >= 34)
            {
                payloadData = currentIntent.getParcelableExtra(ResourceStrings.decode(""),
                        WVPayloadData.class);
            }
            else if (Build.VERSION.SDK_INT == 33)
            {
                payloadData = currentIntent.getParcelableExtra(ResourceStrings.decode(""));
            }
            else
            {
                Bundle bundle = currentIntent.getBundleExtra(ResourceStrings.decode(""));
                payloadData = bundle.getParcelable(ResourceStrings.decode(""));
            }
            // Only a non-empty payment parameter triggers a reload; resumeTimers restarts WebView
            // JavaScript timers before the page is requested.
            if (paymentParam != null && paymentParam.isEmpty() == false)
            {
                // 결제 파라미터가 있으면 결제페이지를 다시 로딩한다.
                webView.resumeTimers();
                // savedState still holds onCreate's Bundle, so a recreated activity restores
                // instead of rebuilding here too.
                loadPaymentPage(savedState); // 새 데이터로 URL 로딩
            }
        }

        // 새 Intent에 별도의 URL이 있으면 WebView에 로딩한다.
        String newUrl = intent.getStringExtra(ResourceStrings.decode(""));
        // A URL extra is handled on its own, after any reload above; the webView null check covers
        // calls after onDestroy.
        if (newUrl != null)
        {
            if (webView == null)
            {
                return;
            }
            if (StringUtil.isBlank(newUrl) == false)
            {
                // Uses the same one-character separator split as loadPaymentPage to separate the
                // URL from its POST body.
                int pos = newUrl.indexOf(ResourceStrings.decode(""));
                if (pos < 0)
                {
                    webView.postUrl(newUrl, null);
                }
                else
                {
                    String url = newUrl.substring(0, pos);
                    String postData = newUrl.substring(pos + 1);
                    webView.postUrl(url, postData.getBytes());
                }
                // Tells the next onResume to skip the result or cancel message once, so the newly
                // posted URL is not overridden.
                urlPendingOnResume = true;
            }
        }
    }

    /**
     * Routes one command Bundle, matching its integer against TapPayConstants.NfcType ordinals. A
     * missing key gives -1, which matches no branch, so the Bundle is ignored. Example: a Bundle
     * holding the tagEMV ordinal plus its four strings calls startNFCTagEMV(cardId, cmd, type,
     * delay) in that order.
     */
    private void dispatchCommand(Bundle data)
    {
        // 수신받은 커맨드로 대응 메소드를 기동한다 (NFC 리더기 및 TTS 동작 요청)
        int command = data.getInt(ResourceStrings.decode(""), -1);

        if (command == TapPayConstants.NfcType.check.ordinal())
        {
            // 콜백 메소드 실행
            runWebCallback(data.getString(ResourceStrings.decode("")));
        }
        else if (command == TapPayConstants.NfcType.setting.ordinal())
        {
            // NFC 설정 화면 요청
            String callback = data.getString(ResourceStrings.decode(""));
            // The callback is stored even when NFC is already on, so onActivityResult can later
            // run it.
            requestNFCSetting(callback);
        }
        else if (command == TapPayConstants.NfcType.tagEMV.ordinal())
        {
            // NFC 태깅 읽기 요청
            startNFCTagEMV(data.getString(ResourceStrings.decode("")), data.getString(ResourceStrings.decode("")),
                    data.getString(ResourceStrings.decode("")), data.getString(ResourceStrings.decode("")));
        }
        else if (command == TapPayConstants.NfcType.success.ordinal())
        {
            // 성공 통보
            notifySuccess(data.getString(ResourceStrings.decode("")));
        }
        else if (command == TapPayConstants.NfcType.failure.ordinal())
        {
            // 실패 통보
            notifyFailure(data.getString(ResourceStrings.decode("")),
                    data.getString(ResourceStrings.decode("")));
        }
        else if (command == TapPayConstants.NfcType.startTTS.ordinal())
        {
            // TTS 시작 요청
            startTTS(data.getString(ResourceStrings.decode("")));
        }
        else if (command == TapPayConstants.NfcType.stopTTS.ordinal())
        {
            // TTS 중지 요청
            stopTTS();
        }
        else if (command == TapPayConstants.NfcType.checkOCR.ordinal())
        {
            // OCR 가능 여부 확인 요청
            checkOCR(data.getString(ResourceStrings.decode("")));
        }
        else if (command == TapPayConstants.NfcType.startOCR.ordinal())
        {
            // OCR 시작 요청
            startOCR(data.getString(ResourceStrings.decode("")));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // The base call runs first so that the view hierarchy state and the custom keys below
        // share outState.
        super.onSaveInstanceState(outState);

        outState.putString(ResourceStrings.decode(""), intentSessionId);
        outState.putString(ResourceStrings.decode(""), restoredUrl);
        outState.putString(ResourceStrings.decode(""), paymentParam);
        outState.putByteArray(ResourceStrings.decode(""), imageData);
        outState.putBoolean(ResourceStrings.decode(""), showResultOnResume);
        outState.putBoolean(ResourceStrings.decode(""), isCancelMode);
        // The payload is written only when present, which matches onCreate's containsKey check.
        if (payloadData != null)
        {
            outState.putParcelable(ResourceStrings.decode(""), payloadData);
        }
        // Stores the WebView history in the same Bundle that loadPaymentPage later passes to
        // restoreState.
        webView.saveState(outState);
    }

    private void initNfcDispatch()
    {
        // FLAG_ACTIVITY_SINGLE_TOP makes NFC dispatches reuse this instance through onNewIntent.
        Intent nfcIntent = new Intent(getApplicationContext(), getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Request code 0 with FLAG_UPDATE_CURRENT replaces the extras of any matching
        // PendingIntent instead of creating another one.
        pendingIntent = PendingIntent.getActivity(this, 0, nfcIntent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        // getDefaultAdapter returns null on hardware without NFC; every later use checks for this.
        nfcAdapter = NfcAdapter.getDefaultAdapter(getApplicationContext());

        techFilters = new IntentFilter[] { new IntentFilter(ResourceStrings.decode("")) };
        // Foreground dispatch then matches only tags that expose MifareClassic.
        techLists = new String[][] { new String[] { MifareClassic.class.getName() } };
    }

    private void fadeInWebView()
    {
        try
        {
            // Opacity goes from 0 to 1 over 500 ms, slowing toward the end.
            Animation fadeIn = new AlphaAnimation(0, 1);
            fadeIn.setInterpolator(new DecelerateInterpolator());
            fadeIn.setDuration(500);

            AnimationSet animation = new AnimationSet(false);
            animation.addAnimation(fadeIn);
            webView.startAnimation(animation);
        }
        catch (Exception e)
        {
            // A failed animation is only logged; the WebView stays visible without it.
            PririRaLog.e(ResourceStrings.decode(""), e.getMessage());
        }
    }

    @Override
    public void onRestart()
    {
        super.onRestart();
        PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));
    }

    /**
     * Static, so the handler set here applies to whichever instance is running, and to later ones.
     */
    public static void setNFCHandler(Handler nfcHandler)
    {
        TapPayActivity.nfcHandler = nfcHandler;
    }

    /**
     * Static setter for the handler that onResume messages; like nfcHandler, it outlives any
     * single instance.
     */
    public static void setWVHandler(Handler wvHandler)
    {
        TapPayActivity.webViewHandler = wvHandler;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));

        // On API 33+ the subscriber is completed but kept, and onResume installs the same object
        // again.
        if (Build.VERSION.SDK_INT >= 33)
        {
            if (subscriber != null)
            {
                subscriber.onComplete();
            }
        }
        else
        {
            // Pairs with the registration in onResume below API 33.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(legacyReceiver);
        }
        try
        {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered (onResume registers it only on API 26+), so the call is wrapped.
            unregisterReceiver(nfcStateReceiver);
        }
        catch (Exception e)
        {
            PririRaLog.printStackTrace(e);
        }

        // Set last, so onUserLeaveHint calls from here on send no feedback.
        paused = true;
    }

    @Override
    public void onDestroy()
    {
        if (Build.VERSION.SDK_INT >= 33)
        {
            // On API 33+, closing LocalSend ends the subscriber installed in onCreate.
            LocalSend.getInstance().close();
        }
        else
        {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(tagReceiver);
        }

        unregisterFeedbackReceiver();

        // telephonyManager is null if registerPhoneListener never ran, and the catch absorbs the
        // resulting exception.
        try
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            {
                if (telephonyCallback != null)
                {
                    telephonyManager.unregisterTelephonyCallback(telephonyCallback);
                }
            }
            else
            {
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
        }
        catch (Exception e)
        {
            PririRaLog.printStackTrace(e);
        }

        // Nulls the field after destroy so later posts (runWebCallback, checkOCR, postWebEvent)
        // see null and skip.
        if (webView != null)
        {
            webView.destroy();
        }
        webView = null;

        // Clears ttsSpeaking first so startTTS and stopTTS stop using the engine before it shuts
        // down.
        if (tts != null)
        {
            ttsSpeaking = false;
            tts.stop();
            tts.shutdown();
        }

        if (vibrator != null)
        {
            vibrator.cancel();
        }

        // Both NFC modes are turned off before super.onDestroy, while the activity can still be
        // referenced.
        disableForegroundDispatch();

        disableReaderMode();

        PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));

        super.onDestroy();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));

        if (Build.VERSION.SDK_INT >= 26)
        {
            // Registered on each resume and unregistered on each pause; below API 26 it is not
            // registered at all.
            registerReceiver(nfcStateReceiver, new IntentFilter(ResourceStrings.decode("")),
                    RECEIVER_EXPORTED);
        }
        if (Build.VERSION.SDK_INT >= 33)
        {
            // The subscriber is created only once and installed again on each resume, mirroring
            // onComplete in onPause.
            if (subscriber == null)
            {
                subscriber = new ResumeSubscriber(this);
            }
            LocalSend.getInstance().setSubscriber(subscriber);
        }
        else
        {
            LocalBroadcastManager.getInstance(this).registerReceiver(legacyReceiver,
                    new IntentFilter(ResourceStrings.decode("")));
        }

        // Re-enables page event delivery through postWebEvent on every resume.
        suppressWebEvents = false;

        paused = false;

        // Consumes the one-time skip set by onNewIntent.
        if (urlPendingOnResume == true)
        {
            urlPendingOnResume = false;
        }
        else
        {
            // Nothing can be told to the page without webViewHandler, so the result and cancel
            // steps are skipped.
            if (webViewHandler == null)
                return;

            if (showResultOnResume == true)
            {
                if (isCancelMode == true)
                {
                    // 취소 메시지 전달
                    Message msg = Message.obtain(webViewHandler, 6, null);
                    // what=6 carries no object; the receiving handler only needs the code.
                    webViewHandler.sendMessage(msg);
                }
                else
                {
                    // 결과 확인 메시지 전달
                    Message msg = Message.obtain(webViewHandler, 5, null);
                    // what=5 asks the page side to check the result; there is no payload.
                    webViewHandler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * Leaving super out keeps the back key from finishing the activity during payment.
     */
    @Override
    public void onBackPressed()
    {
        // 물리적 Back키 무시
    }

    @Override
    public void onHomeLongPressed()
    {
        // Home 롱프레스 시 결과를 통보한다
        PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));
        // Set before reporting so that a following onUserLeaveHint skips its own feedback.
        paused = true;
        notifyFailure(ResourceStrings.decode(""), lastMessage);
    }

    @Override
    public void onHomePressed()
    {
        // Home 키 수신 시 결과를 통보한다
        PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));
        // Same order as the long press: mark as paused, then report, so the home press is reported
        // only once.
        paused = true;
        notifyFailure(ResourceStrings.decode(""), lastMessage);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));
    }

    // 상태 값에 따른 액티비티 종료 처리
    // ns == 2 : 종료 대기 상태로 기록한다.
    // ns == 0 : 종료 대기 상태였다면 액티비티를 종료한다.
    private void updateFinishState(int ns)
    {
        // Example: updateFinishState(2) followed by updateFinishState(0) finishes the task; 0
        // alone does nothing, because finishState starts at -1 and is never reset.
        if (ns == 2)
        {
            finishState = 2;
            PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));
        }
        else if (ns == 0)
        {
            PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));
            if (finishState == 2)
            {
                if (isFinishing() == false)
                {
                    finishAndRemoveTask();
                }
            }
        }
        else
        {
            // Any other value is only logged and leaves finishState unchanged.
            PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));
        }
    }

    @Override
    public void onUserLeaveHint()
    {
        super.onUserLeaveHint();
        // Returns when onPause or a home key has already run, so leaving the screen is reported
        // once.
        if (paused == true)
        {
            return;
        }
        LauncherNfcFeedbackHandler handler = new LauncherNfcFeedbackHandler(context, payloadData);
        // isErrorMode selects between two feedback variants; both carry lastMessage.
        if (isErrorMode == true)
        {
            handler.setNfcFeedbackData(ResourceStrings.decode(""),
                    ResourceStrings.decode(""),
                    ResourceStrings.decode(""),
                    "",
                    ResourceStrings.decode(""),
                    ResourceStrings.decode(""), lastMessage, ResourceStrings.decode(""));
        }
        else
        {
            handler.setNfcFeedbackData(ResourceStrings.decode(""),
                    ResourceStrings.decode(""),
                    ResourceStrings.decode(""),
                    "",
                    ResourceStrings.decode(""),
                    ResourceStrings.decode(""), lastMessage, ResourceStrings.decode(""));
        }
        handler.sendNfcFeedback();
    }

    private void runWebCallback(String script)
    {
        PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));
        // Calls after onDestroy (webView null) drop the script.
        if (webView == null)
        {
            return;
        }

        // Posting puts the script on the WebView's UI queue, whatever thread the command came
        // from.
        webView.post(new WebCallbackRunnable(this, script));
    }

    private void registerPhoneListener()
    {
        // Prefers the TelephonyManager for the SIM that matches the payload's user MDN, and falls
        // back to the default system service.
        telephonyManager = DeviceUtil.getSimManager(context, payloadData.getUserMdn());
        if (telephonyManager == null)
        {
            telephonyManager = (TelephonyManager)context.getSystemService(ResourceStrings.decode(""));
        }
        if (telephonyManager != null)
        {
            try
            {
                // API 31+ requires TelephonyCallback delivered on the main executor; older
                // versions use PhoneStateListener for call-state changes.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                {
                    telephonyCallback = new TelephonyCallbackWrapper(new TelephonyStateListener(this));
                    telephonyManager.registerTelephonyCallback(context.getMainExecutor(), telephonyCallback);
                }
                else
                {
                    telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                }
            }
            catch (Exception e)
            {
                // A failed registration is logged and the payment flow continues without
                // call-state events.
                PririRaLog.printStackTrace(e);
            }
        }
    }

    public void notifySuccess(String type)
    {
        PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode("") + type);
        // The success pulse plays even when nfcHandler is null and nothing else happens.
        if (Build.VERSION.SDK_INT >= 26)
        {
            vibrator.cancel();
            vibrator.vibrate(VibrationEffect.createOneShot(300, 50));
        }

        if (nfcHandler == null)
        {
            return;
        }

        // what=3000 with the type string as obj; the feedback report follows only when a handler
        // exists.
        Message msg = Message.obtain(nfcHandler, 3000, type);
        nfcHandler.sendMessage(msg);
        LauncherNfcFeedbackHandler handler = new LauncherNfcFeedbackHandler(context, payloadData);
        handler.setNfcFeedbackData(ResourceStrings.decode(""),
                ResourceStrings.decode(""),
                ResourceStrings.decode(""),
                "",
                ResourceStrings.decode(""),
                ResourceStrings.decode(""), "", "");
        handler.sendNfcFeedback();
    }

    // 전달받은 URL을 브라우저 또는 앱으로 연다
    public void startOCR(String url)
    {
        // A blank URL opens nothing and sends no feedback.
        if (StringUtil.isBlank(url))
        {
            return;
        }

        // 런처 설정정보 초기화
        LauncherLocalData localData = LauncherLocalData.getInstance();
        localData.init(context);

        String[] splitedStr = url.split(ResourceStrings.decode(""));

        String accessUrl;
        if (splitedStr.length < 2 || StringUtil.isBlank(splitedStr[1]))
        {
            // 두 번째 항목이 비어 있으면 런처 ID와 패키지명만 덧붙인다
            accessUrl = splitedStr[0] + ResourceStrings.decode("") + localData.getLauncherID() +
                    ResourceStrings.decode("") + getPackageName();
        }
        else
        {
            accessUrl = splitedStr[0] + ResourceStrings.decode("") + splitedStr[1] +
                    ResourceStrings.decode("") + localData.getLauncherID() + ResourceStrings.decode("") + getPackageName();
        }

        // Tries browsers in order: the payload's browser sequence, then the configured TapPay
        // sequence, then the general web browser sequence, stopping at the first success.
        boolean result = BrowserChoiceUtil.startBrowserByPayload(context, url,
                payloadData.getBrowserSequence());

        if (result == false)
        {
            LauncherServiceConfigData configData = LauncherServiceConfigData.getInstance();
            configData.init(context);

            result = BrowserChoiceUtil.startBrowserByConfig(context, url,
                    configData.getTapPayBrowserSequence());

            if (!result)
            {
                result = BrowserChoiceUtil.startBrowserByConfig(context, url,
                        configData.getWebBrowserSequence());
            }
        }

        // When no browser accepts the URL, an intent with an action from ResourceStrings hands it
        // to any app that can open it.
        if (result == false)
        {
            try
            {
                // 앱 연결
                Intent intent = new Intent(ResourceStrings.decode(""), Uri.parse(url));
                // FLAG_ACTIVITY_NEW_TASK is needed because the start goes through the application
                // context, not an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            catch (Exception e)
            {
                PririRaLog.printStackTrace(e);

                // The exception message goes into the feedback so the report shows why no app
                // could open the URL.
                FeedbackUtil.sendFeedback(context, ResourceStrings.decode(""),
                        ResourceStrings.decode("") + e.getMessage(), payloadData);
            }
        }
        // This report is sent on every non-blank call, whichever launch path worked.
        LauncherNfcFeedbackHandler handler = new LauncherNfcFeedbackHandler(context, payloadData);
        handler.setNfcFeedbackData(ResourceStrings.decode(""),
                ResourceStrings.decode(""),
                ResourceStrings.decode(""),
                ResourceStrings.decode(""),
                ResourceStrings.decode(""),
                ResourceStrings.decode(""), "", "");
        handler.sendNfcFeedback();
    }

    // NFC 설정 화면 요청
    public void requestNFCSetting(String callback)
    {
        PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));

        // Stored before the enabled check, so onActivityResult can still see the callback from
        // this request.
        settingCommand = callback;

        // With NFC already on, no settings screen opens and no feedback is sent.
        if (nfcAdapter != null && nfcAdapter.isEnabled())
        {
            return;
        }

        Intent intent = new Intent(ResourceStrings.decode(""));
        // Request code 1000; onActivityResult does not check the code and reacts whenever
        // settingCommand is set.
        startActivityForResult(intent, 1000);

        LauncherNfcFeedbackHandler handler = new LauncherNfcFeedbackHandler(context, payloadData);
        handler.setNfcFeedbackData(ResourceStrings.decode(""),
                ResourceStrings.decode(""),
                ResourceStrings.decode(""),
                ResourceStrings.decode(""),
                ResourceStrings.decode(""),
                ResourceStrings.decode(""), "", "");
        handler.sendNfcFeedback();
    }

    public void getPublicKeyNetworkInterface(byte[] encRaw, String clientId)
    {
        // A null card buffer is ignored before any network work.
        if (encRaw == null)
        {
            return;
        }

        String url = "";
        try
        {
            // The key-service URL comes from TapPayUtil, and the JSON request body contains the
            // package name.
            url = TapPayUtil.getTapPayKMSServiceURL(context);
            PririRaLog.i(ResourceStrings.decode(""), ResourceStrings.decode("") + url);

            String packageName = context.getApplicationContext().getPackageName();

            String jsonData = DataBuildPublicKeyJsonData.getPublicKeyManagerData(
                    LauncherNetworkHandler.ContentType.JSON, packageName);

            SingleUrlConnection connection = new SingleUrlConnection();
            // The listener receives the raw card bytes, the request body and the client ID, and
            // handles the response; the static encryptWithPublicKey accessor exposes RSA
            // encryption to such helpers.
            connection.setOnHttpConnectionPublicKeyListener(
                    new PublicKeyConnectionListener(this, encRaw, jsonData, clientId), url, jsonData,
                    LauncherNetworkHandler.ContentType.JSON);
        }
        catch (Exception e)
        {
            // A failure here is only logged; the page is not told.
            PririRaLog.printStackTrace(e);
        }
    }

    // 실패를 코드와 메시지로 통보한다.
    public void notifyFailure(String errorCode, String msg)
    {
        PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode("") + errorCode + ResourceStrings.decode("") + msg);

        // Without nfcHandler, the failure is neither sent to the page side nor reported as
        // feedback.
        if (nfcHandler == null)
        {
            return;
        }

        WVNFCFailure errorData = new WVNFCFailure(errorCode, msg);

        // what=3001 with a WVNFCFailure carrying the code and message.
        Message nmsg = Message.obtain(nfcHandler, 3001, errorData);
        nfcHandler.sendMessage(nmsg);

        LauncherNfcFeedbackHandler handler = new LauncherNfcFeedbackHandler(context, payloadData);

        // The feedback is chosen by code: one exact match (ignoring case) reports lastMessage, one
        // prefix group and a second exact match report msg, and any other code is passed through
        // and triggers a vibration.
        if (ResourceStrings.decode("").equalsIgnoreCase(errorCode))
        {
            if (isErrorMode == true)
            {
                handler.setNfcFeedbackData(ResourceStrings.decode(""),
                        ResourceStrings.decode(""),
                        ResourceStrings.decode(""),
                        "",
                        ResourceStrings.decode(""),
                        ResourceStrings.decode(""), lastMessage, ResourceStrings.decode(""));
            }
            else
            {
                handler.setNfcFeedbackData(ResourceStrings.decode(""),
                        ResourceStrings.decode(""),
                        ResourceStrings.decode(""),
                        "",
                        ResourceStrings.decode(""),
                        ResourceStrings.decode(""), lastMessage, ResourceStrings.decode(""));
            }
        }
        else if (errorCode.startsWith(ResourceStrings.decode("")))
        {
            if (isErrorMode == true)
            {
                handler.setNfcFeedbackData(ResourceStrings.decode(""),
                        ResourceStrings.decode(""),
                        ResourceStrings.decode(""),
                        "",
                        ResourceStrings.decode(""),
                        ResourceStrings.decode(""), msg, ResourceStrings.decode(""));
            }
            else
            {
                handler.setNfcFeedbackData(ResourceStrings.decode(""),
                        ResourceStrings.decode(""),
                        ResourceStrings.decode(""),
                        "",
                        ResourceStrings.decode(""),
                        ResourceStrings.decode(""), msg, ResourceStrings.decode(""));
            }
        }
        else if (ResourceStrings.decode("").equalsIgnoreCase(errorCode))
        {
            handler.setNfcFeedbackData(ResourceStrings.decode(""),
                    ResourceStrings.decode(""),
                    ResourceStrings.decode(""),
                    "",
                    ResourceStrings.decode(""),
                    ResourceStrings.decode(""), msg, "");
        }
        else
        {
            // Unrecognised codes are sent to the feedback report as they are.
            handler.setNfcFeedbackData(ResourceStrings.decode(""),
                    ResourceStrings.decode(""),
                    ResourceStrings.decode(""),
                    "",
                    ResourceStrings.decode(""),
                    errorCode, msg, "");

            if (Build.VERSION.SDK_INT >= 26)
            {
                vibrator.cancel();
                vibrator.vibrate(VibrationEffect.createOneShot(300, 50));
            }
        }
        handler.sendNfcFeedback();
    }

    // NFC 태그 1회 읽기 요청
    public void startNFCTagEMV(String cardId, String cmd, String type, String delay)
    {
        PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));

        // Stored for helpers, which read them through getTagEmvId and getTagEmvCode.
        tagEmvId = cardId;
        tagEmvCode = cmd;
        // Clears the busy flag so the first tag after this request is processed.
        tagBusy = false;

        // NFC 리더 모드 활성화
        enableReaderMode();

        // delay must be non-null. Example: "800" sets an 800 ms wait before failures are reported,
        // while "abc" fails to parse and keeps the previous value (500 at first).
        if (delay.isEmpty() == false)
        {
            try
            {
                delayMs = Integer.parseInt(delay);
            }
            catch (Exception e)
            {
                PririRaLog.printStackTrace(e);
            }
        }
    }

    // NFC 설정 화면에서 복귀 시 수신
    @Override
    public void onActivityResult(int request, int result, Intent data)
    {
        super.onActivityResult(request, result, data);
        PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));

        // Only a pending requestNFCSetting callback makes a returning result do anything.
        if (StringUtil.isBlank(settingCommand))
        {
            return;
        }

        if (webView == null || nfcAdapter == null)
        {
            return;
        }

        // Posted to the WebView so the feedback task runs on the UI thread after the settings
        // screen closes.
        webView.post(new TapPayNfcFeedbackTask(this));
    }

    // 결제 URL 문자열을 조립한다
    public String makePostUrl(String header, String mdn, String moreUrl)
    {
        String phoneNumber = "";
        // A blank moreUrl (as judged by StringUtil.isBlank) leaves out the location part.
        if (StringUtil.isBlank(moreUrl) == true)
        {
            phoneNumber = ResourceStrings.decode("") + header + ResourceStrings.decode("") + mdn +
                    ResourceStrings.decode("") + getPackageName() + ResourceStrings.decode("");
        }
        else
        {
            // replaceFirst treats its first argument as a regular expression, not a literal.
            String locationUri = moreUrl.replaceFirst(ResourceStrings.decode(""), ResourceStrings.decode(""));
            phoneNumber = ResourceStrings.decode("") + header + ResourceStrings.decode("") + mdn +
                    ResourceStrings.decode("") + getPackageName() + ResourceStrings.decode("") + locationUri +
                    ResourceStrings.decode("");
        }

        return phoneNumber;
    }

    // OCR 가능 여부 확인 요청
    public void checkOCR(String callback)
    {
        if (StringUtil.isBlank(callback))
        {
            return;
        }
        // Calls after onDestroy are dropped.
        if (webView == null)
        {
            return;
        }

        // The status report runs on the WebView's queue and answers through the given callback.
        webView.post(new NfcStatusReportTask(this, callback));
    }

    public void stopTTS()
    {
        // Stops only while the engine is marked as ready, so calls before initialisation or after
        // onDestroy do nothing.
        if (tts != null && ttsSpeaking == true)
        {
            tts.stop();
        }
    }

    private void unregisterFeedbackReceiver()
    {
        try
        {
            // Nulling the field after unregistering makes a second call do nothing; any failure is
            // swallowed.
            if (feedbackReceiver != null)
            {
                unregisterReceiver(feedbackReceiver);
                feedbackReceiver = null;
            }
        }
        catch (Exception e)
        {
        }
    }

    // WebView 콜백 실행
    private void postWebEvent(final int evId)
    {
        // Events are dropped while suppressWebEvents is set, and after onDestroy.
        if (suppressWebEvents == true)
        {
            return;
        }
        if (webView == null)
        {
            return;
        }

        // TapPayNfcStateUrlLoader turns the event id into page work on the WebView's UI queue.
        webView.post(new TapPayNfcStateUrlLoader(this, evId));
    }

    public void startTTS(String text)
    {
        if (tts != null && ttsSpeaking == true && StringUtil.isBlank(text) == false)
        {
            // A request that arrives while speech is playing is ignored rather than cutting it
            // off; QUEUE_FLUSH would otherwise replace anything queued.
            if (tts.isSpeaking() == false)
            {
                tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
            }
        }
    }

    private String encryptWithPublicKey(byte[] rawData, String encKey)
    {
        String result = null;
        try
        {
            // Builds the RSA public key from its Base64 form with TapPayUtil, then encrypts the
            // raw bytes with it.
            result = TapPayUtil.encryptRSA(rawData, TapPayUtil.getPublicKeyFromBase64Encrypted(encKey));
        }
        catch (NoSuchAlgorithmException e)
        {
            // Algorithm or key-spec errors are rethrown unchecked, while any other failure is
            // logged and returns null.
            throw new RuntimeException(e);
        }
        catch (InvalidKeySpecException e)
        {
            throw new RuntimeException(e);
        }
        catch (Exception e)
        {
            PririRaLog.printStackTrace(e);
        }

        return result;
    }

    private void readEmvCard()
    {
        // A feedback report is sent before the read, so the tag event is reported even if reading
        // fails.
        LauncherNfcFeedbackHandler handler = new LauncherNfcFeedbackHandler(context, payloadData);
        handler.setNfcFeedbackData(ResourceStrings.decode(""),
                ResourceStrings.decode(""),
                ResourceStrings.decode(""),
                ResourceStrings.decode(""),
                ResourceStrings.decode(""),
                ResourceStrings.decode(""), "", "");
        handler.sendNfcFeedback();
        try
        {
            IsoDep isoDep = IsoDep.get(tag);
            // Tags without ISO-DEP cannot carry an EMV application, so they go to the delayed
            // failure path.
            if (isoDep == null)
            {
                PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));
                notifyFailureDelayed(ResourceStrings.decode(""));
                return;
            }
            PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));
            isoDep.connect();
            PcscProvider provider = new PcscProvider();
            // PcscProvider sends the library's APDUs through the connected IsoDep.
            provider.setmTagCom(isoDep);
            // Build Config
            EmvTemplate.Config config = EmvTemplate.Config()
                    .setContactLess(true)
                    .setReadAllAids(true)
                    .setReadTransactions(true)
                    .setRemoveDefaultParsers(false)
                    .setReadAt(true);
            // Create our EMV template
            EmvTemplate template = EmvTemplate.Builder().setProvider(provider).setConfig(config).build();
            // Read EMV card
            EmvCard card;
            // Replaces any running vibration with a silent one-shot before the read starts.
            stopVibration();
            card = template.readEmvCard();
            try
            {
                // The connection is closed once the read finishes, and a close error is only
                // logged.
                if (isoDep.isConnected())
                {
                    isoDep.close();
                }
            }
            catch (Exception e)
            {
                PririRaLog.printStackTrace(e);
            }
            if (card.getCardNumber() != null)
            {
                // The card number is sent as UTF-8 bytes to the public-key request for encryption.
                byte[] encRaw = card.getCardNumber().getBytes(StandardCharsets.UTF_8);
                vibrator.cancel();
                // 공개키를 받아 카드번호를 암호화 전송
                getPublicKeyNetworkInterface(encRaw, ResourceStrings.decode(""));
            }
            else
            {
                vibrator.cancel();
                notifyFailureDelayed(ResourceStrings.decode(""));
                return;
            }
        }
        catch (IOException e)
        {
            // An IOException, for example a tag leaving the field mid-read, gets the same delayed
            // failure path as a missing card number.
            PririRaLog.printStackTrace(e);
            PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));
            vibrator.cancel();
            notifyFailureDelayed(ResourceStrings.decode(""));
        }
        catch (Exception e)
        {
            PririRaLog.printStackTrace(e);
            PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode("") + e.getMessage());
            vibrator.cancel();
            notifyFailureDelayed(ResourceStrings.decode(""));
        }
    }

    private String encryptAes(String target)
    {
        // Encrypts with parameters taken from ResourceStrings and the false flag; it can return
        // null, and loadPaymentPage checks for that.
        return AES256Cipher.AES_Encode(target, ResourceStrings.decode(""),
                ResourceStrings.decode(""), ResourceStrings.decode(""), false);
    }

    @Override
    public void onTagDiscovered(Tag tag)
    {
        // Tags found while a read or failure is in progress are dropped.
        if (tagBusy == true)
        {
            return;
        }

        PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));

        // Stored in the field because readEmvCard reads the tag from there.
        this.tag = tag;

        readEmvCard();
    }

    private void enableReaderMode()
    {
        PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));

        if (nfcAdapter != null)
        {
            try
            {
                // The option value 250 goes under a key from ResourceStrings.
                Bundle options = new Bundle();
                options.putInt(ResourceStrings.decode(""), 250);
                // Polls NFC-A, B, F, V and barcode tags and turns off the platform's discovery
                // sound, delivering tags to onTagDiscovered.
                nfcAdapter.enableReaderMode(this, this,
                        NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_NFC_B | NfcAdapter.FLAG_READER_NFC_F
                                | NfcAdapter.FLAG_READER_NFC_V | NfcAdapter.FLAG_READER_NFC_BARCODE
                                | NfcAdapter.FLAG_READER_NO_PLATFORM_SOUNDS, options);
            }
            catch (Exception e)
            {
                PririRaLog.printStackTrace(e);
            }
        }

        // This check only logs.
        if (nfcAdapter != null && nfcAdapter.isEnabled())
        {
            PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));
        }
    }

    private void disableReaderMode()
    {
        PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));
        // Runs in onDestroy; exceptions are logged so destruction continues.
        if (nfcAdapter != null)
        {
            try
            {
                nfcAdapter.disableReaderMode(this);
            }
            catch (Exception e)
            {
                PririRaLog.printStackTrace(e);
            }
        }
    }

    private void vibrateFailure()
    {
        // 실패 진동 처리
        if (Build.VERSION.SDK_INT >= 26)
        {
            vibrator.cancel();
            // Timings 0, 100, 0 ms at amplitudes 0, 50, 0 with repeat index 0 loop until
            // cancelled. notifyFailureDelayed cancels after 150 ms, so one 100 ms pulse plays plus
            // about 50 ms of the next.
            long[] pattern = { 0, 100, 0 };
            int[] amplitude = { 0, 50, 0 };
            vibrator.vibrate(VibrationEffect.createWaveform(pattern, amplitude, 0));
        }
    }

    private void stopVibration()
    {
        // 중지 진동 처리
        if (Build.VERSION.SDK_INT >= 26)
        {
            vibrator.cancel();
            // A single 1 ms step at amplitude 0 with repeat -1 replaces any running pattern with
            // silence and does not repeat.
            long[] pattern = { 1 };
            int[] amplitude = { 0 };
            vibrator.vibrate(VibrationEffect.createWaveform(pattern, amplitude, -1));
        }
    }

    private void notifyFailureDelayed(String errorCode)
    {
        PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode("") + errorCode);
        // Starts the repeating failure pattern, which the first delayed task below stops.
        vibrateFailure();

        // 잠시 후 진동 중지
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (vibrator != null)
            {
                vibrator.cancel();
            }
        }, 150);

        // Example: with delayMs at 500, the vibration stops at 150 ms and the page and feedback
        // get the error code at 500 ms.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (webView != null)
            {
                // Skipped after onDestroy, though the feedback below is still sent.
                webView.post(new TapPayUrlLoader(this, errorCode));
            }
            LauncherNfcFeedbackHandler handler = new LauncherNfcFeedbackHandler(context, payloadData);
            handler.setNfcFeedbackData(ResourceStrings.decode(""),
                    ResourceStrings.decode(""),
                    ResourceStrings.decode(""),
                    ResourceStrings.decode(""),
                    ResourceStrings.decode(""),
                    String.valueOf(errorCode),
                    ResourceStrings.decode(""), "");
            handler.sendNfcFeedback();

            // 실패 처리 끝나고, 활성화
            tagBusy = false;
        }, delayMs);
    }

    /**
     * Exceptions are logged so that onCreate continues; nothing happens without an adapter.
     */
    private void enableForegroundDispatch()
    {
        PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));
        if (nfcAdapter != null)
        {
            try
            {
                nfcAdapter.enableForegroundDispatch(this, pendingIntent, techFilters, techLists);
            }
            catch (Exception e)
            {
                PririRaLog.printStackTrace(e);
            }
        }
    }

    /**
     * Runs in onDestroy alongside disableReaderMode; exceptions are only logged.
     */
    private void disableForegroundDispatch()
    {
        PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));
        if (nfcAdapter != null)
        {
            try
            {
                nfcAdapter.disableForegroundDispatch(this);
            }
            catch (Exception e)
            {
                PririRaLog.printStackTrace(e);
            }
        }
    }

    // Accessors of the app.callflow helpers
    public static WebView getWebView(TapPayActivity activity) { return activity.webView; }
    /**
     * Static accessors that take the activity as a parameter, so app.callflow helpers in another
     * package can read private state.
     */
    public static Context getContext(TapPayActivity activity) { return activity.context; }
    public static WVPayloadData getPayloadData(TapPayActivity activity) { return activity.payloadData; }
    public static NfcAdapter getNfcAdapter(TapPayActivity activity) { return activity.nfcAdapter; }
    public static Vibrator getVibrator(TapPayActivity activity) { return activity.vibrator; }
    public static String getTagEmvCode(TapPayActivity activity) { return activity.tagEmvCode; }
    public static String getTagEmvId(TapPayActivity activity) { return activity.tagEmvId; }
    // the page's JS callback of the card read is the command handed to startNFCTagEMV
    public static String getScriptCallback(TapPayActivity activity) { return activity.tagEmvCode; }
    public static String getSettingCommand(TapPayActivity activity) { return activity.settingCommand; }
    public static TextToSpeech getTts(TapPayActivity activity) { return activity.tts; }
    /**
     * Lets a helper mark the TTS engine as ready or not ready for startTTS and stopTTS.
     */
    public static void setTtsSpeaking(TapPayActivity activity, boolean speaking) { activity.ttsSpeaking = speaking; }
    /**
     * Lets helpers open or close tag processing in onTagDiscovered.
     */
    public static void setTagBusy(TapPayActivity activity, boolean busy) { activity.tagBusy = busy; }
    public static void setErrorMode(TapPayActivity activity, boolean errorMode) { activity.isErrorMode = errorMode; }
    /**
     * Gives helpers the private RSA path; a null result means the encryption failed.
     */
    public static String encryptWithPublicKey(TapPayActivity activity, byte[] rawData, String encKey) {
        return activity.encryptWithPublicKey(rawData, encKey);
    }
    /**
     * Loads with onCreate's Bundle: a fresh URL when it is null, a WebView restore otherwise.
     */
    public static void accessLoadPaymentPage(TapPayActivity activity) { activity.loadPaymentPage(activity.savedState); }
    /**
     * Entry point for command Bundles received by the helpers.
     */
    public static void accessDispatchCommand(TapPayActivity activity, Bundle data) { activity.dispatchCommand(data); }
    /**
     * Lets helpers record the finish-pending state (2) or request the finish (0).
     */
    public static void accessUpdateFinishState(TapPayActivity activity, int ns) { activity.updateFinishState(ns); }
    /**
     * Lets helpers post page events, subject to suppressWebEvents and the webView null check.
     */
    public static void accessPostWebEvent(TapPayActivity activity, int evId) { activity.postWebEvent(evId); }
}
