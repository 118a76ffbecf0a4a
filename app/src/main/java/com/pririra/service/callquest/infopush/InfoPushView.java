/*
 * Builds and runs a floating web banner for a call event. A WebView loading the given URL,
 * optional marquee title and subtitle rows, and a close button are stacked in a FrameLayout and
 * handed to an IPPrologueView, which shows, stops and positions it. The object is also the
 * WebView's client, so page start, finish, redirects and load or TLS errors come back here and are
 * reported through FeedbackUtil along with the payload data. Text, font size, duration and the
 * outbound flag must be set before preStart (outbound) or show (inbound), because the layout reads
 * them once when it is built.
 */
package com.pririra.service.callquest.infopush;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pririra.launcher.LauncherPririRa;
import com.pririra.launcher.LauncherServiceListener;
import com.pririra.launcher.data.LauncherServiceConfigData;
import com.pririra.network.dto.RequestFeedbackData;
import com.pririra.service.callquest.CallQuestPayloadData;
import com.pririra.util.PririRaLog;
import com.pririra.util.FeedbackUtil;
import com.pririra.util.ResourceUtil;
import com.pririra.util.StringUtil;

import app.callflow.InfoPushChromeClient;
import app.callflow.ResourceStrings;

import org.json.JSONObject;

public class InfoPushView extends WebViewClient implements View.OnClickListener, View.OnTouchListener {
    /**
     * Passed to setMarqueeRepeatLimit, where -1 makes the marquee scroll forever.
     */
    public final static int UNLIMITED_DURATION = -1;
    private String url = null;
    private WebView webView = null;
    private IPPrologueView prologueView = null;
    private Context context = null;
    private String callerID = null;
    /**
     * Zero keeps the TextView default size; any positive value sets the title in dp and the
     * subtitle 10 dp smaller.
     */
    private int fontSize = 0;
    /**
     * Copied into each new IPPrologueView at build time, so changing it later does not affect a
     * banner already built.
     */
    private int duration = 0;
    private String text = null;
    private TextView titleView = null;
    private String subText = null;
    private TextView subTextView = null;
    /**
     * Stops the layout being built twice; set by the first preStart or show and cleared by stop,
     * through synchronized accessors.
     */
    private boolean showed = false;
    /**
     * Null with the two-argument constructor; then no WebView preset is applied and feedback is
     * sent without payload.
     */
    private CallQuestPayloadData payloadData = null;
    /**
     * Decides which call builds the layout: preStart when true, show when false.
     */
    private boolean outbound = false;

    /**
     * Stores only the context and URL; no views exist until preStart or show builds them.
     */
    public InfoPushView(Context context, String url) {
        this.url = url;
        this.context = context;
        this.fontSize = 0;
        this.text = null;
        this.subText = null;
        setShowed(false);
        this.showed = false;
        this.payloadData = null;
    }

    public InfoPushView(Context context, CallQuestPayloadData payloadData, String url) {
        // With a null context every field keeps its default, so buildLayout later returns at its
        // own context check and nothing is shown.
        if (context == null) return;
        this.url = url;
        this.context = context;
        this.fontSize = 0;
        this.text = null;
        this.subText = null;
        setShowed(false);
        this.showed = false;
        this.payloadData = payloadData;
    }

    /**
     * Stores the flag for the next build and marks an already built prologue view as outbound.
     */
    public void setOutbound(boolean outbound) {
        this.outbound = outbound;
        if (prologueView == null) return;
        prologueView.setOutbound(true);
    }

    public synchronized boolean isShowed() {
        return showed;
    }

    private synchronized void setShowed(boolean showed) {
        this.showed = showed;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public void setText(String text) {
        // A null value is ignored, so an earlier text is kept; a non-null text is what makes
        // buildLayout add the title row.
        if (text == null) return;
        this.text = text;
    }

    public void setSubText(String subText) {
        if (subText == null) return;
        this.subText = subText;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getCallerID() {
        return callerID;
    }

    public void setCallerID(String callerID) {
        this.callerID = callerID;
    }

    /**
     * Reads the default display's width in pixels through the WindowManager system service.
     */
    private int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(ResourceStrings.decode(""));
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * GONE rather than INVISIBLE, so the WebView also stops taking space; does nothing before the
     * layout is built.
     */
    public void disableWebView() {
        if (this.webView == null) return;
        this.webView.setVisibility(View.GONE);
    }

    /**
     * Outbound path: builds the layout once and lets the prologue view prepare, so the later show
     * only has to start it.
     */
    public void preStart() {
        if (!outbound) return;
        if (isShowed()) return;
        setShowed(true);
        buildLayout();
        if (prologueView == null) return;
        prologueView.preStart();
    }

    /**
     * Inbound calls build here; outbound calls expect preStart to have built already, and if it
     * did not, prologueView is null and nothing is shown.
     */
    public void show() {
        if (!outbound) {
            if (isShowed()) return;
            setShowed(true);
            buildLayout();
        }
        if (prologueView == null) return;
        prologueView.start();
    }

    /**
     * Clearing showed lets a later show or preStart build a fresh layout; dropping the prologue
     * reference makes clicks and page-finish callbacks return early.
     */
    public void stop() {
        setShowed(false);
        if (prologueView == null) return;
        prologueView.stop();
        prologueView = null;
    }

    public void updatePosition() {
        if (prologueView == null) return;
        prologueView.updatePosition();
    }

    /**
     * Configures the WebView fully before loadUrl, since settings, client and preset must be in
     * place when the first load starts.
     */
    private void buildLayout() {
        PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));
        if (context == null) return;
        // Pixels per dp, used for the 10 dp side padding: at density 2.75, Math.round(27.5) gives
        // 28 px.
        float dp = context.getResources().getDisplayMetrics().density;

        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout openView = new LinearLayout(context);
        openView.setLayoutParams(layoutParam);
        openView.setBackgroundColor(Color.TRANSPARENT);
        openView.setOrientation(LinearLayout.VERTICAL);

        webView = new WebView(context);
        webView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        webView.setLayoutParams(layoutParam);

        webView.setVerticalScrollbarOverlay(true);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLightTouchEnabled(false);
        // Every load goes to the network, so the banner always shows current content.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);

        // HTTP subresources are blocked on an HTTPS page.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // Fixed at 100 percent so the system font scale does not change the page layout.
        webView.getSettings().setTextZoom(100);
        String userAgent = webView.getSettings().getUserAgentString();
        // Two decoded fragments are appended to the default user agent, keeping the stock string
        // in front.
        userAgent += ResourceStrings.decode("") + ResourceStrings.decode("");
        webView.getSettings().setUserAgentString(userAgent);

        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webView.getSettings().setEnableSmoothTransition(true);

        // Routes page, redirect and error callbacks to the overrides below.
        webView.setWebViewClient(this);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);

        webView.setWebChromeClient(new InfoPushChromeClient(this));
        // The per-number preset needs the receiving number from the payload, so it is skipped
        // without one.
        if(payloadData != null) {
            applyWebViewPreset(payloadData.getRxMDN());
        }
        // WebView timers are paused and resumed for all WebViews in the process together, so they
        // are resumed here before loading.
        webView.resumeTimers();
        webView.loadUrl(url);

        openView.addView(webView);

        // The title starts GONE and is only made visible by onPageFinished, so text never appears
        // over an empty page.
        if (this.text != null) {
            titleView = new TextView(context);
            titleView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            titleView.setGravity(Gravity.LEFT);
            titleView.setText(this.text);
            titleView.setSingleLine();
            titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            titleView.setMarqueeRepeatLimit(UNLIMITED_DURATION);
            // A marquee only scrolls while the view is selected, so it is selected right away.
            titleView.setSelected(true);
            titleView.setTextColor(Color.argb(204, 255, 255, 255));
            titleView.setVisibility(View.GONE);
            titleView.setBackgroundResource(ResourceUtil.getIdentifier(context, ResourceStrings.decode(""), ResourceStrings.decode("")));
            if (this.fontSize > 0) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.fontSize);
            }
            int titleWidth = Math.round(dp * 10);
            titleView.setPadding(titleWidth, 0, titleWidth, 0);

            openView.addView(titleView);
        }

        if (subText != null) {
            subTextView = new TextView(context);
            subTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            subTextView.setGravity(Gravity.LEFT);
            subTextView.setText(subText);
            subTextView.setSingleLine();
            subTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            subTextView.setMarqueeRepeatLimit(UNLIMITED_DURATION);
            subTextView.setSelected(true);
            subTextView.setTextColor(Color.argb(204, 255, 255, 255));
            subTextView.setVisibility(View.GONE);
            // Without a title above it, the subtitle uses the title's background resource; under a
            // title it gets a solid dark fill at alpha 204 of 255.
            if (text == null) {
                subTextView.setBackgroundResource(ResourceUtil.getIdentifier(context, ResourceStrings.decode(""), ResourceStrings.decode("")));
            } else {
                subTextView.setBackgroundColor(Color.argb(204, 26, 31, 45));
            }
            if (this.fontSize > 0) {
                // For example, fontSize 24 gives a 24 dp title and a 14 dp subtitle.
                subTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.fontSize - 10);
            }
            int subTextViewWidth = Math.round(dp * 10);
            subTextView.setPadding(subTextViewWidth, 0, subTextViewWidth, 0);

            openView.addView(subTextView);
        }

        LinearLayout closeView = new LinearLayout(context); // 닫기 버튼 영역
        closeView.setLayoutParams(layoutParam);
        closeView.setBackgroundColor(Color.TRANSPARENT);
        closeView.setGravity(Gravity.RIGHT);

        ImageView button = new ImageView(context);
        button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        button.setImageResource(ResourceUtil.getIdentifier(context, ResourceStrings.decode(""), ResourceStrings.decode("")));
        // Tapping the close icon calls onClick, which stops the prologue view.
        button.setOnClickListener(this);
        closeView.addView(button);

        // The FrameLayout draws closeView over the top of the content column rather than below it,
        // so the close button overlaps the banner's top right.
        FrameLayout layout = new FrameLayout(context);
        layout.setLayoutParams(layoutParam);
        layout.setBackgroundColor(Color.TRANSPARENT);

        layout.addView(openView);
        layout.addView(closeView);
        // Each build makes a new prologue view with the current payload, duration and outbound
        // flag, replacing any earlier one.
        if (prologueView != null) prologueView = null;
        prologueView = new IPPrologueView(context, payloadData);
        prologueView.setDuration(this.duration);

        prologueView.setView(layout);
        prologueView.setOutbound(outbound);
    }

    @Override
    public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode("") + url);

        RequestFeedbackData feedbackData = new RequestFeedbackData(context);
        feedbackData.setServiceClass(ResourceStrings.decode(""));
        feedbackData.setFeedbackCode(ResourceStrings.decode(""));
        FeedbackUtil.sendFeedback(context, feedbackData, payloadData);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode("") + url);

        // An optional global listener is told the load finished; a null listener is skipped.
        LauncherServiceListener listener = LauncherPririRa.getInstance().getServiceListener();
        if (listener != null) {
            listener.onTestFinished(ResourceStrings.decode(""));
        }

        // A missing prologue view or one without a view means the banner was stopped or never
        // built, so the reference is dropped and the text rows stay hidden.
        if (prologueView == null || prologueView.getView() == null) {
            prologueView = null;
            return;
        }

        // When the prologue view already reports it is showing, the title and subtitle keep their
        // current visibility.
        if (prologueView.isShowing()) return;

        if (titleView != null) titleView.setVisibility(View.VISIBLE);
        if (subTextView != null) subTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns false only before the layout exists, leaving the WebView to handle the URL itself.
     */
    private boolean loadUrl(String url) {
        if (webView == null) return false;
        PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode("") + url);
        webView.loadUrl(url);
        return true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return loadUrl(url);
    }

    /**
     * Maps a WebView error code to a feedback code and sends it; an SSL code and a load code with
     * the same number take different branches, and any code not listed falls to its switch's
     * default.
     */
    private void sendErrorFeedback(boolean isSsl, int code) {
        // Feedback data needs a context, so nothing is sent without one.
        if (context == null) return;
        RequestFeedbackData feedbackData = new RequestFeedbackData(context);
        feedbackData.setServiceClass(ResourceStrings.decode(""));

        if (isSsl) {
            // code is one of the SslError.SSL_* values
            switch (code) {
                case 0:
                    feedbackData.setFeedbackCode(ResourceStrings.decode(""));
                    break;
                case 1:
                    feedbackData.setFeedbackCode(ResourceStrings.decode(""));
                    break;
                case 2:
                    feedbackData.setFeedbackCode(ResourceStrings.decode(""));
                    break;
                case 3:
                    feedbackData.setFeedbackCode(ResourceStrings.decode(""));
                    break;
                case 4:
                    feedbackData.setFeedbackCode(ResourceStrings.decode(""));
                    break;
                case 5:
                    feedbackData.setFeedbackCode(ResourceStrings.decode(""));
                    break;
                case 6:
                    feedbackData.setFeedbackCode(ResourceStrings.decode(""));
                    break;
                default:
                    feedbackData.setFeedbackCode(ResourceStrings.decode(""));
                    break;
            }
        } else {
            // code is one of the WebViewClient.ERROR_* values
            switch (code) {
                case -1:
                    feedbackData.setFeedbackCode(ResourceStrings.decode(""));
                    break;
                case -2:
                    feedbackData.setFeedbackCode(ResourceStrings.decode(""));
                    break;
                case -3:
                    feedbackData.setFeedbackCode(ResourceStrings.decode(""));
                    break;
                case -4:
                    feedbackData.setFeedbackCode(ResourceStrings.decode(""));
                    break;
                case -5:
                    feedbackData.setFeedbackCode(ResourceStrings.decode(""));
                    break;
                case -6:
                    feedbackData.setFeedbackCode(ResourceStrings.decode(""));
                    break;
                case -7:
                    feedbackData.setFeedbackCode(ResourceStrings.decode(""));
                    break;
                case -8:
                    feedbackData.setFeedbackCode(ResourceStrings.decode(""));
                    break;
                case -9:
                    feedbackData.setFeedbackCode(ResourceStrings.decode(""));
                    break;
                case -10:
                    feedbackData.setFeedbackCode(ResourceStrings.decode(""));
                    break;
                case -11:
                    feedbackData.setFeedbackCode(ResourceStrings.decode(""));
                    break;
                case -12:
                    feedbackData.setFeedbackCode(ResourceStrings.decode(""));
                    break;
                case -13:
                    feedbackData.setFeedbackCode(ResourceStrings.decode(""));
                    break;
                case -14:
                    feedbackData.setFeedbackCode(ResourceStrings.decode(""));
                    break;
                case -15:
                    feedbackData.setFeedbackCode(ResourceStrings.decode(""));
                    break;
                default:
                    feedbackData.setFeedbackCode(ResourceStrings.decode(""));
                    break;
            }
        }
        FeedbackUtil.sendFeedback(context, feedbackData, payloadData);
    }
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        sendErrorFeedback(false,errorCode);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        sendErrorFeedback(false,error.getErrorCode());
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
        sendErrorFeedback(true, error.getPrimaryError());
        handler.cancel();
    }

    @Override
    public void onClick(View v) {
        if (prologueView == null || prologueView.getView() == null) {
            prologueView = null;
            return;
        }

        prologueView.stop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (prologueView == null || prologueView.getView() == null) {
            prologueView = null;
            return false;
        }

        prologueView.stop();
        return true;
    }

    /**
     * Applies overview mode and wide viewport, which zoom the page out to fit the screen width,
     * only when the receiving number appears in the configured preset list. It needs webView
     * already created, so buildLayout calls it after construction. A blank number, null context or
     * absent preset does nothing.
     */
    private void applyWebViewPreset(String mdn){
        if(StringUtil.isBlank(mdn)) return;
        if(context == null) return;
        LauncherServiceConfigData configData = LauncherServiceConfigData.getInstance();
        // The config singleton is initialised with the context before its preset is read.
        configData.init(context);
        JSONObject presetJSON = configData.getWebviewPreset();
        if (presetJSON == null) return;
        try{
            if(presetJSON.has(ResourceStrings.decode(""))){
                String list = presetJSON.getString(ResourceStrings.decode(""));
                // The list is one string split by a decoded separator, and matching ignores case;
                // the loop stops at the first match.
                String [] mdnList = list.split(ResourceStrings.decode(""));
                for(String presetMdn : mdnList){
                    if(mdn.equalsIgnoreCase(presetMdn)){
                        if(webView!=null){
                            webView.getSettings().setLoadWithOverviewMode(true);
                            webView.getSettings().setUseWideViewPort(true);
                            PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode("") + mdn);
                        }
                        break;
                    }
                }
            }
        }catch (Exception e){
            PririRaLog.printStackTrace(e);
        }
    }
}
