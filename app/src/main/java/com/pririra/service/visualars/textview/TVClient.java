/*
 * Shows call-related text in a full-screen overlay window, with a top bar and a bottom text strip
 * as separate windows, while a call is active, and tears them down again. Nearly all state is
 * static: the constructor stores the context, listener and payload, builds three window flag sets,
 * decides test mode from the configured server URL and starts a socket connection. Incoming data
 * reaches enableView, which creates the windows on its first call and afterwards restyles them
 * once and then only replaces text. setTransparency, updateViews and disableView act on the same
 * static views, so each new instance replaces the context and listener they all use.
 */
package com.pririra.service.visualars.textview;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pririra.launcher.LauncherServiceType;
import com.pririra.launcher.data.LauncherApiData;
import com.pririra.launcher.data.LauncherLocalData;
import com.pririra.launcher.data.LauncherServiceConfigData;
import com.pririra.util.PririRaLog;
import com.pririra.util.PririraTextView;
import com.pririra.util.DeviceUtil;
import com.pririra.util.FeedbackUtil;
import com.pririra.util.StringUtil;

import app.callflow.ResourceStrings;
import app.callflow.TVHandler;

public class TVClient {
    private final static String defaultValue = ResourceStrings.get("");
    private final static float LINE_SPACING = 1.1f;
    private final static float HEADER_TEXT_SIZE = 25;

    private static Context context = null;

    /**
     * Starts true and is set true by disableView; enableView never reads it, and only getDisabled
     * and setDisabled expose it.
     */
    private static Boolean disabled = true;
    private static int baseFlags = 0;
    private static int topFlags = 0;
    private static int bottomFlags = 0;
    private static boolean withTopBar = false;
    private static boolean topBarAttached = false;
    /**
     * Raised only by the constructor and cleared by disableView; while it is true, every overlay
     * window drops FLAG_SECURE.
     */
    private static boolean testMode = false;
    private static ViewGroup rootView = null;
    private static WindowManager topWindowManager = null;
    private static WindowManager windowManager = null;
    private static LinearLayout contentLayout = null;
    private static TextView titleView = null;
    private static PririraTextView contentView = null;
    private static TVTopLayout topLayout = null;
    private static TVBottomLayout bottomLayout = null;
    private static TelephonyManager telephonyManager = null;
    private static LauncherLocalData localData = null;

    /**
     * One handler for the whole class, shared with the socket interface and the top layout.
     */
    private static final TVHandler handler = new TVHandler(null);
    private static TVListener listener = null;

    private static TVPayloadData payload = null;
    private static String captureYN = null;

    /**
     * Private and only ever set to true, so updateViews runs at most once for the life of the
     * class; later enableView calls only swap the text.
     */
    private static boolean contentUpdated = false;
    /**
     * Last alpha applied to the content window; 0 means none has been stored yet, which makes
     * updateViews fall back to the config value.
     */
    private static float transparency = 0.0f;

    /**
     * Exposes the shared TVHandler as a plain Handler.
     */
    public static Handler getVARSHandler()
    {
        return handler;
    }

    public TVClient(Context ctx, TVPayloadData data, TVListener callListener)
    {
        context = ctx;
        listener = callListener;
        payload = data;
        captureYN = data.getCaptureYN();
        // Content window flags: not focusable and not touchable, so touches pass through to the
        // screen below; FLAG_SECURE blocks screenshots unless it is cleared later.
        baseFlags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_SECURE |
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;

        // The top bar uses FLAG_NOT_TOUCH_MODAL instead of FLAG_NOT_TOUCHABLE, so it receives
        // touches inside its bounds while touches outside go to the windows behind it.
        topFlags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_SECURE |
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;

        // The bottom strip is untouchable and, unlike the other two windows, is not laid out in
        // screen coordinates and does not watch outside touches.
        bottomFlags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                WindowManager.LayoutParams.FLAG_SECURE |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;

        // Always set here, so once an instance exists createViews builds the top bar and the
        // bottom strip.
        withTopBar = true;

        String liveURL      = getServerUrl(LauncherServiceType.NONE);
        // The expected test server address depends on whether the live URL starts with a given
        // prefix; the default applies otherwise, including when the URL is blank.
        String testServerURL = ResourceStrings.get("");

        if(!StringUtil.isBlank(liveURL) && liveURL.startsWith(ResourceStrings.get("")))
        {
            testServerURL = ResourceStrings.get("");
        }

        // Test mode when the configured server is the test server
        if(liveURL.equals(testServerURL))
        {
            testMode = true;
        }

        // Must be initialized before createViews and the other window methods read its
        // production-capture setting.
        localData = LauncherLocalData.getInstance();
        localData.init(context);

        // Started only after every static field above is set, since the socket interface is given
        // the handler, listener and payload.
        connectSocket();
    }

    /**
     * Removes the top bar, bottom strip and content window through the same window manager, then
     * notifies the listener. Any exception is logged and the listener is still notified, but the
     * references not yet cleared are kept.
     */
    public static void disableView()
    {
        try {
            disabled = true;
            testMode = false;

            // When rootView or windowManager is null, nothing is removed and the listener is not
            // notified.
            if (rootView != null && windowManager != null) {

                if (withTopBar) {
                    windowManager.removeView(topLayout);
                    topLayout.remove();
                    topLayout = null;

                    windowManager.removeView(bottomLayout);
                    bottomLayout.remove();
                    bottomLayout = null;
                }

                windowManager.removeView(rootView);
                rootView = null;
                windowManager = null;
                titleView = null;
                contentView = null;

                if(listener == null)
                    return;

                listener.onDisableView();
            }
        }
        catch (Exception ex)
        {
            PririRaLog.printStackTrace(ex);

            if(listener == null)
                return;

            listener.onDisableView();
        }
    }

    /**
     * Shows or updates the overlay for one batch of service data. Missing data and an idle call
     * are reported through feedback and nothing is shown; missing data parts or blank joined text
     * are dropped without feedback.
     */
    public static void enableView(TVServiceData data)
    {
        if(data == null) {
            FeedbackUtil.sendFeedback(
                    context,
                    ResourceStrings.get(""),
                    ResourceStrings.get(""),
                    payload);

            return;
        }

        // Prefers the telephony manager for the user's number from the data, and falls back to one
        // obtained from the context when none is found.
        telephonyManager = DeviceUtil.getSimManager(context, data.getData() == null ? null : data.getData().getUserMDN());

        if(telephonyManager == null)
            telephonyManager = (TelephonyManager) context.getSystemService(ResourceStrings.get(""));

        if(telephonyManager != null) {
            // The overlay is shown only while a call is ringing or active; if no telephony manager
            // can be found at all, this check is skipped.
            if (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
                FeedbackUtil.sendFeedback(
                        context,
                        ResourceStrings.get(""),
                        ResourceStrings.get(""),
                        payload);

                return;
            }
        }

        TVData tvData = data.getData();
        TVViewerConfig config = data.getConfig();

        if(tvData == null || config == null)
            return;

        // Blank text ends the call here, so an overlay is never created empty.
        String content = joinItemTexts(tvData.getItems());

        if(StringUtil.isBlank(content))
            return;

        // createViews runs only while rootView is null; it assigns rootView before adding the
        // window, so later calls take the update branch.
        if(rootView == null) {
            createViews(content, config);
        }
        else {
            // The config is applied at most once after creation, while every call replaces the
            // text and advances the bottom strip.
            if(!contentUpdated) {
                contentUpdated = true;
                updateViews(content, config);
            }

            updateContentText(content);
        }
    }

    /**
     * The only instance state; everything else lives in statics.
     */
    private TVSocketInterface socketInterface = null;

    private void connectSocket()
    {
        socketInterface = new TVSocketInterface(context, payload, handler, listener);
        socketInterface.socketConnectStart();
    }

    /**
     * Ends the socket session that the constructor started.
     */
    public void terminateService()
    {
        if(socketInterface == null)
            return;

        socketInterface.terminateService();
    }

    public static ViewGroup getRootView()
    {
        return rootView;
    }

    public static TVBottomLayout getBottomLayout()
    {
        return bottomLayout;
    }

    /**
     * Builds the content layout, adds it as a full-screen overlay, then, with withTopBar set, adds
     * the top bar and the bottom strip as separate windows. A failed add is logged, reported
     * through feedback and ends the method, so a failed top bar also skips the bottom strip.
     */
    private static void createViews(
            final String text,
            final TVViewerConfig config){

        if(context == null)
            return;

        contentLayout = new LinearLayout(context);

        LauncherServiceConfigData configData = LauncherServiceConfigData.getInstance();
        configData.init(context);
        // Keeps the screen on while the overlay is shown when the service config asks for it.
        if(configData.getVVKeepScreenUse())
            contentLayout.setKeepScreenOn(true);

        LinearLayout.LayoutParams params = null;

        params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        if(withTopBar) {
            // The top padding leaves room for the status bar and for the top bar window, which
            // sits just below the status bar; with a 63 px status bar the padding is 163 px.
            contentLayout.setPadding(
                    0,
                    getStatusBarHeight()+100,
                    0,
                    20);
        }
        else
        {
            contentLayout.setPadding(
                    0,
                    20,
                    0,
                    20);
        }

        contentLayout.setLayoutParams(params);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundColor(Color.parseColor(ResourceStrings.get("")));

        String viewTitle = config.getHeaderTitle();

        // titleView is only created for a non-empty header title.
        if(viewTitle != null && viewTitle.length() > 0) {
            params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            params.setMargins(2, 2, 2, 2);

            titleView = new TextView(context);
            titleView.setLayoutParams(params);
            titleView.setText(viewTitle);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, HEADER_TEXT_SIZE);
            titleView.setTextColor(config.getFontColor());
            titleView.setGravity(Gravity.CENTER);
            titleView.setSingleLine();
            // A limit of -1 makes the marquee repeat indefinitely.
            titleView.setMarqueeRepeatLimit(-1);
            titleView.setTypeface(config.getFontType());
            titleView.setPadding(20, 0, 20, 0);

            contentLayout.addView(titleView);
        }

        params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        params.setMargins(2, 2, 2, 2);

        contentView = new PririraTextView(context);
        contentView.setLayoutParams(params);
        contentView.setText(text);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, config.getFontSize());
        contentView.setTypeface(config.getFontType());
        contentView.setTextColor(config.getFontColor());
        // Both the extra spacing and the multiplier are 1.1.
        contentView.setLineSpacing(LINE_SPACING, LINE_SPACING);
        contentView.setAutoPageScroll(true, config.getAutoScrollTime());
        contentView.setPadding(20, 0, 20, 0);

        contentLayout.addView(contentView);

        WindowManager.LayoutParams contentParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);

        // The config alpha is remembered so that later updates keep it unless setTransparency
        // replaces it.
        contentParams.alpha = config.getTransparency();
        transparency = contentParams.alpha;
        contentParams.flags = baseFlags;

        // Allow screen capture when capture is permitted or in test mode
        if (localData.getProductionCapture() || testMode || ResourceStrings.get("").equals(captureYN))
            contentParams.flags &= ~WindowManager.LayoutParams.FLAG_SECURE;

        contentParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        contentParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        contentParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        contentParams.x = 0;
        contentParams.y = 0;

        // Set before addView, so rootView stays non-null even if the add below fails.
        rootView = contentLayout;

        windowManager = (WindowManager) context.getSystemService(ResourceStrings.get(""));

        try {
            windowManager.addView(rootView, contentParams);
        }
        catch (WindowManager.BadTokenException e) {
            PririRaLog.printStackTrace(e);
            FeedbackUtil.sendFeedback(
                    context,
                    ResourceStrings.get(""),
                    null,
                    payload);

            return;
        }
        catch (WindowManager.InvalidDisplayException e) {
            PririRaLog.printStackTrace(e);
            FeedbackUtil.sendFeedback(
                    context,
                    ResourceStrings.get(""),
                    null,
                    payload);

            return;
        }
        catch (Exception e)
        {
            PririRaLog.printStackTrace(e);
            FeedbackUtil.sendFeedback(
                    context,
                    ResourceStrings.get(""),
                    ResourceStrings.get("") + e.getMessage(),
                    payload);

            return;
        }

        if(withTopBar) {
            // Set before the top bar is added, so it stays true even if that add fails.
            topBarAttached = true;

            topLayout = new TVTopLayout(context);
            topLayout.setHandler(handler);

            // The TYPE_TOAST given here is overwritten by TYPE_APPLICATION_OVERLAY below.
            WindowManager.LayoutParams topParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_TOAST,
                    topFlags,
                    PixelFormat.TRANSLUCENT);

            if (localData.getProductionCapture() || testMode || ResourceStrings.get("").equals(captureYN))
                topParams.flags &= ~WindowManager.LayoutParams.FLAG_SECURE;

            topParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            topParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            topParams.x = 0;
            // Places the top bar directly below the status bar; on extra-large screens the height
            // is 0 and the bar sits at the very top.
            topParams.y = getStatusBarHeight();

            topWindowManager = (WindowManager) context.getSystemService(ResourceStrings.get(""));

            try {
                topWindowManager.addView(topLayout, topParams);
            }
            catch (WindowManager.BadTokenException e) {
                PririRaLog.printStackTrace(e);
                FeedbackUtil.sendFeedback(
                        context,
                        ResourceStrings.get(""),
                        null,
                        payload);

                return;
            }
            catch (WindowManager.InvalidDisplayException e) {
                PririRaLog.printStackTrace(e);
                FeedbackUtil.sendFeedback(
                        context,
                        ResourceStrings.get(""),
                        null,
                        payload);

                return;
            }
            catch (Exception e)
            {
                PririRaLog.printStackTrace(e);
                FeedbackUtil.sendFeedback(
                        context,
                        ResourceStrings.get(""),
                        ResourceStrings.get("") + e.getMessage(),
                        payload);

                return;
            }

            // The bar's alpha follows the configured transparency of the content window.
            topLayout.changeAlpha(config.getTransparency());

            bottomLayout = new TVBottomLayout(context);

            WindowManager.LayoutParams bottomParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_TOAST,
                    bottomFlags,
                    PixelFormat.TRANSLUCENT);

            if (localData.getProductionCapture() || testMode || ResourceStrings.get("").equals(captureYN))
                bottomParams.flags &= ~WindowManager.LayoutParams.FLAG_SECURE;

            bottomParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            bottomParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            bottomParams.x = 0;
            bottomParams.y = 0;

            WindowManager bottomWindowManager = (WindowManager) context.getSystemService(ResourceStrings.get(""));

            try {
                bottomWindowManager.addView(bottomLayout, bottomParams);
            }
            catch (WindowManager.BadTokenException e) {
                PririRaLog.printStackTrace(e);
                FeedbackUtil.sendFeedback(
                        context,
                        ResourceStrings.get(""),
                        null,
                        payload);

                return;
            }
            catch (WindowManager.InvalidDisplayException e) {
                PririRaLog.printStackTrace(e);
                FeedbackUtil.sendFeedback(
                        context,
                        ResourceStrings.get(""),
                        null,
                        payload);

                return;
            }
            catch (Exception e)
            {
                PririRaLog.printStackTrace(e);
                FeedbackUtil.sendFeedback(
                        context,
                        ResourceStrings.get(""),
                        ResourceStrings.get("") + e.getMessage(),
                        payload);
            }
        }
    }

    /**
     * Replaces the content text and, if the strip exists, moves the bottom strip on to its next
     * entry.
     */
    private static void updateContentText(String text)
    {
        if(contentView == null)
            return;

        contentView.setText(text);

        if(bottomLayout == null)
            return;

        bottomLayout.showNextText();
    }

    /**
     * Joins the item texts with a separator string: items A, B, C give A, separator, B, separator,
     * C. Returns null when there are no items.
     */
    private static String joinItemTexts(TVItem[] items){
        if(items == null || items.length == 0)
            return null;

        TVItem targetItem = items[0];
        StringBuilder builder = new StringBuilder(targetItem.getText());

        for (int index = 1; index <items.length; index++) {
            targetItem = items[index];
            builder.append(ResourceStrings.get("")).append(targetItem.getText());
        }

        return builder.toString();
    }

    /**
     * Reapplies the window flags, alpha and text styling from a new config to the existing views,
     * and shows the top and bottom layouts again. A failed layout update is reported through
     * feedback, but the styling still continues.
     */
    private static void updateViews(final String text, final TVViewerConfig config)
    {
        WindowManager.LayoutParams contentParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);

        contentParams.flags = baseFlags;

        if (localData.getProductionCapture() || testMode || ResourceStrings.get("").equals(captureYN))
            contentParams.flags &= ~WindowManager.LayoutParams.FLAG_SECURE;

        contentParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        contentParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        contentParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        // A stored transparency, set by createViews or setTransparency, wins over the new config,
        // so a value chosen at runtime is kept.
        if(transparency > 0)
            contentParams.alpha = transparency;
        else
            contentParams.alpha = config.getTransparency();

        contentParams.x = 0;
        contentParams.y = 0;

        try {
            windowManager = (WindowManager) context.getSystemService(ResourceStrings.get(""));
            windowManager.updateViewLayout(rootView, contentParams);
        }
        catch (Exception ex)
        {
            PririRaLog.printStackTrace(ex);

            FeedbackUtil.sendFeedback(
                    context,
                    ResourceStrings.get(""),
                    ResourceStrings.get("") + ex.getMessage(),
                    payload);
        }

        String newTitle = config.getHeaderTitle();

        if(titleView != null) {
            titleView.setVisibility(View.VISIBLE);
            // Set even when the new title is empty or null; titleView exists only if the first
            // config had a title.
            titleView.setText(newTitle);
            titleView.setTypeface(config.getFontType());
            titleView.setTextColor(config.getFontColor());
            titleView.setPadding(20, 0, 20, 0);
        }

        if(contentView != null) {
            contentView.setVisibility(View.VISIBLE);
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, config.getFontSize());
            contentView.setTypeface(config.getFontType());
            contentView.setTextColor(config.getFontColor());
            contentView.setAutoPageScroll(true, config.getAutoScrollTime());
            contentView.setPadding(20, 0, 20, 0);
        }

        if(withTopBar) {
            if(topLayout != null) {
                topLayout.setVisibility(View.VISIBLE);

                if(transparency > 0)
                    topLayout.changeAlpha(transparency);
                else
                    topLayout.changeAlpha(config.getTransparency());
            }

            if(bottomLayout != null) {
                bottomLayout.setVisibility(View.VISIBLE);
                // Each update advances the strip, so the next entry of its text array is shown.
                bottomLayout.showNextText();
            }
        }
    }

    public static Boolean getDisabled() {
        return disabled;
    }

    /**
     * Returns the value that was passed in, not the previous state.
     */
    public static Boolean setDisabled(Boolean disabled) {
        TVClient.disabled = disabled;
        return disabled;
    }

    public static void setTransparency(float value)
    {
        applyTransparency(value);
    }

    /**
     * Builds fresh window params with the current flag rules, applies an alpha clamped to at least
     * 0.1, and stores that alpha for later updates. Does nothing while no content window exists,
     * and in that case the value is not stored.
     */
    private static void applyTransparency(float value)
    {
        WindowManager.LayoutParams contentParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);

        contentParams.flags = baseFlags;

        if (localData.getProductionCapture() || testMode || ResourceStrings.get("").equals(captureYN))
            contentParams.flags &= ~WindowManager.LayoutParams.FLAG_SECURE;

        if(rootView == null)
            return;

        float transValue = value;

        // Keeps the overlay from becoming fully invisible: 0.05 becomes 0.1, while 0.5 stays 0.5.
        if(transValue < 0.1)
            transValue = 0.1f;

        transparency        = transValue;
        contentParams.type  = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        contentParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        contentParams.height= WindowManager.LayoutParams.MATCH_PARENT;
        contentParams.alpha = transValue;
        contentParams.x     = 0;
        contentParams.y     = 0;

        try {
            windowManager = (WindowManager) context.getSystemService(ResourceStrings.get(""));
            windowManager.updateViewLayout(rootView, contentParams);
        }
        catch (Exception ex)
        {
            PririRaLog.printStackTrace(ex);

            FeedbackUtil.sendFeedback(
                    context,
                    ResourceStrings.get(""),
                    ResourceStrings.get("") + ex.getMessage(),
                    payload);
        }
    }

    public static TVTopLayout getTopLayout()
    {
        return topLayout;
    }

    public static boolean isTopBarAttached()
    {
        return topBarAttached;
    }

    public static boolean setTopBarAttached(boolean value)
    {
        topBarAttached = value;
        return value;
    }

    /**
     * Returns the status bar height in pixels from a dimension resource looked up by name, or 0 on
     * extra-large screens or when the resource is missing.
     */
    private static int getStatusBarHeight() {
        int result = 0;

        if((context.getResources().getConfiguration().screenLayout&Configuration.SCREENLAYOUT_SIZE_MASK) != Configuration.SCREENLAYOUT_SIZE_XLARGE){
            int resourceId = context.getResources().getIdentifier(
                    ResourceStrings.get(""),
                    ResourceStrings.get(""),
                    ResourceStrings.get(""));

            if (resourceId > 0) {
                result = context.getResources().getDimensionPixelSize(resourceId);
            }
        }

        return result;
    }

    /**
     * Reads the API data JSON from the service config, initializes LauncherApiData with it and
     * asks for the server URL of the given service type. A missing context, blank JSON or blank
     * URL returns the same fallback string instead.
     */
    private String getServerUrl(LauncherServiceType frontServiceType)
    {
        String serverUrl;

        if(context == null)
            return ResourceStrings.get("");

        PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get(""));

        LauncherServiceConfigData configData = LauncherServiceConfigData.getInstance();
        configData.init(context);

        String apiDataJson = configData.getCallQuestAPIData();

        if(StringUtil.isBlank(apiDataJson))
            return ResourceStrings.get("");

        LauncherApiData apiData = LauncherApiData.getInstance();
        apiData.init(context, apiDataJson);

        String data = apiData.getCallQuestServerUrl(frontServiceType);

        if(StringUtil.isBlank(data))
            return ResourceStrings.get("");

        serverUrl = data;

        return serverUrl;
    }
}
