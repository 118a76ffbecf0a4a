/*
 * Shows a popup, able to appear over the lock screen, that is built from pushed service data and
 * lets the user accept it (launching an app or web page through VDLService) or decline it (sending
 * feedback and closing). onCreate takes the launch intent, either from getIntent or from the copy
 * saved by onSaveInstanceState. It extracts the payload and service data, derives callEnded from
 * call-state bit flags, and styles the title and message. parseMessage fills segmentTexts,
 * segmentColors and trailingText so onCreate can color parts of the message with spans. Accepting
 * while the screen is locked registers a ScreenLockReceiver and tags primaryButton so that the
 * next home event is absorbed instead of closing the popup. Decline, back and unabsorbed home
 * events send feedback with payloadData and finish.
 */
package com.pririra.service.callquest.infopush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pririra.launcher.LauncherConstants;
import com.pririra.launcher.LauncherServiceType;
import com.pririra.launcher.data.LauncherApiData;
import com.pririra.launcher.data.LauncherServiceConfigData;
import com.pririra.service.callquest.CallQuestPayloadData;
import com.pririra.service.callquest.CallQuestServiceData;
import com.pririra.service.callquest.visualLink.VDLService;
import com.pririra.util.PririRaLog;
import com.pririra.util.DeviceUtil;
import com.pririra.util.FeedbackUtil;
import com.pririra.util.HomePressedListener;
import com.pririra.util.ResourceUtil;
import com.pririra.util.StringUtil;
import com.lanririo.dc;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

import app.callflow.HomeKeyReceiver;
import app.callflow.ResourceStrings;
import app.callflow.ScreenLockReceiver;

/**
 * Popup that offers to launch a pushed service.
 */
public class IPEServicePopUp extends Activity implements View.OnClickListener, HomePressedListener {
    private static final String lookupStringB = ResourceStrings.decode("");
    private static final String lookupStringH = ResourceStrings.decode("");
    private static final String lookupStringJ = ResourceStrings.decode("");
    private static final String lookupStringK = ResourceStrings.decode("");
    private static final String lookupStringCapJ = ResourceStrings.decode("");
    private static final String lookupStringD = ResourceStrings.decode("");
    private static final String lookupStringA = ResourceStrings.decode("");
    private static final String lookupStringL = ResourceStrings.decode("");
    private static final String lookupStringCapD = ResourceStrings.decode("");
    private static final String lookupStringCapH = ResourceStrings.decode("");

    /**
     * Static reference to the most recently created popup, assigned in onCreate; this class never
     * resets it.
     */
    public static Activity IPEPopupActivity = null;

    /**
     * The intent holding the payload, taken from getIntent on first creation or restored from
     * saved state, and written back in onSaveInstanceState.
     */
    private Intent launchIntent = null;
    /**
     * Kept as a field because onClick and both home handlers read and write a boolean tag on it.
     */
    private Button primaryButton;

    /**
     * May stay null; it is passed as-is to VDLService and feedback calls, and isPayloadExpired
     * returns false when it is null.
     */
    private CallQuestPayloadData payloadData = null;

    /**
     * Required: onCreate finishes when it is null, so launchService and isPayloadExpired rely on
     * it being set.
     */
    private CallQuestServiceData serviceData;
    /**
     * True when any of three call-end bits is set in the service's call state; forwarded to
     * VDLService on launch.
     */
    private boolean callEnded;
    /**
     * Created and registered only when the accept button is pressed while the screen is locked; an
     * earlier instance is unregistered first.
     */
    private ScreenLockReceiver receiver;
    /**
     * Registered at the end of onCreate and unregistered in onDestroy; it stays null if onCreate
     * finishes early.
     */
    private HomeKeyReceiver homeReceiver;
    private HomePressedListener homeListener;

    /** Plain text following the last colored segment of the message */
    private String trailingText;

    /** Text to display in popups */
    private ArrayList<String> segmentTexts = null;

    /** Colors of text to appear in popups */
    private ArrayList<String> segmentColors = null;

    /**
     * Wall-clock millisecond time the push arrived, compared against System.currentTimeMillis in
     * isPayloadExpired; 0 when the extra is absent, which turns the expiry check off.
     */
    private long pushReceivedTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // App protection (LanriRio) hook
        dc.ʏ̏ƌǌ(this);
        super.onCreate(savedInstanceState);

        PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));

        IPEPopupActivity = this;

        setContentView(ResourceUtil.getIdentifier(IPEServicePopUp.this, ResourceStrings.decode(""),
                ResourceStrings.decode("")));

        // Lets the window appear over the keyguard, which the locked-screen accept path depends
        // on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        LinearLayout popupArea = findViewById(ResourceUtil.getIdentifier(IPEServicePopUp.this, ResourceStrings.decode(""),
                ResourceStrings.decode("")));
        TextView titleArea = findViewById(ResourceUtil.getIdentifier(IPEServicePopUp.this, ResourceStrings.decode(""),
                ResourceStrings.decode("")));
        TextView messageArea = findViewById(ResourceUtil.getIdentifier(IPEServicePopUp.this, ResourceStrings.decode(""),
                ResourceStrings.decode("")));

        primaryButton = findViewById(ResourceUtil.getIdentifier(IPEServicePopUp.this, ResourceStrings.decode(""),
                ResourceStrings.decode("")));
        primaryButton.setOnClickListener(this);

        Button secondButton = findViewById(ResourceUtil.getIdentifier(IPEServicePopUp.this, ResourceStrings.decode(""),
                ResourceStrings.decode("")));
        secondButton.setOnClickListener(this);

        // An opaque black backdrop is used when no display is on or the screen is locked;
        // otherwise transparent so whatever lies behind stays visible.
        if (!isAnyDisplayOn() || DeviceUtil.isScreenLock(this)) {
            popupArea.setBackgroundColor(Color.rgb(0, 0, 0));
        } else {
            popupArea.setBackgroundColor(Color.TRANSPARENT);
        }

        // A null bundle means first creation; after recreation the intent stored by
        // onSaveInstanceState is reused instead of getIntent.
        if (savedInstanceState == null) {
            launchIntent = getIntent();
        } else {
            // Type-safe getParcelable from API 33
            if (Build.VERSION.SDK_INT < 33) {
                // Below API 33 only the untyped getParcelable exists; from 33 the class-checked
                // overload is used, and a failure there sends feedback and closes the popup.
                launchIntent = savedInstanceState.getParcelable(ResourceStrings.decode(""));
            } else {
                try {
                    launchIntent = savedInstanceState.getParcelable(ResourceStrings.decode(""), Intent.class);
                } catch (Exception e) {
                    FeedbackUtil.sendFeedback(IPEServicePopUp.this, ResourceStrings.decode(""),
                            ResourceStrings.decode(""), ResourceStrings.decode(""));
                    finish();
                    return;
                }
            }
        }

        // Neither the saved state nor the start intent gave an intent, so there is nothing to
        // show.
        if (launchIntent == null) {
            finish();
            return;
        }

        // Read the payload and service data from the intent
        try {
            // API 34 and up reads class-checked extras, 33 reads untyped extras directly, and
            // older versions read both objects from a nested Bundle extra; a missing bundle there
            // throws, which the catch turns into feedback and finish.
            if (Build.VERSION.SDK_INT >= 34) {
                payloadData = launchIntent.getParcelableExtra(ResourceStrings.decode(""),
                        CallQuestPayloadData.class);
                serviceData = launchIntent.getParcelableExtra(ResourceStrings.decode(""),
                        CallQuestServiceData.class);
            } else if (Build.VERSION.SDK_INT == 33) {
                payloadData = launchIntent.getParcelableExtra(ResourceStrings.decode(""));
                serviceData = launchIntent.getParcelableExtra(ResourceStrings.decode(""));
            } else {
                Bundle dataExtras = launchIntent.getBundleExtra(ResourceStrings.decode(""));
                payloadData = (CallQuestPayloadData) dataExtras.getParcelable(ResourceStrings.decode(""));
                serviceData = (CallQuestServiceData) dataExtras.getParcelable(ResourceStrings.decode(""));
            }
        } catch (Exception e) {
            FeedbackUtil.sendFeedback(IPEServicePopUp.this, ResourceStrings.decode(""),
                    ResourceStrings.decode(""), ResourceStrings.decode(""));
            finish();
            return;
        }

        // Defaults to 0 when the push time was not supplied.
        pushReceivedTime = launchIntent.getLongExtra(ResourceStrings.decode(""), 0);

        if (serviceData == null) {
            finish();
            return;
        }

        // Call state is a bit mask; for example, a state with only the end-from-calling bit set
        // gives a non-zero AND for that constant, so callEnded becomes true.
        byte callState = serviceData.getCheckCallState();
        callEnded = ((LauncherConstants.CALLQUEST_SERVICE_CALL_STATE_END_FROM_RINGING & callState) != 0
                || (LauncherConstants.CALLQUEST_SERVICE_CALL_STATE_END_FROM_CALLING & callState) != 0
                || (LauncherConstants.CALLQUEST_SERVICE_CALL_STATE_END_FROM_RINGINGCALL & callState) != 0);

        PririRaLog.i(ResourceStrings.decode(""),
                ResourceStrings.decode("") + callEnded);

        // Fall back to the device's text when the payload has no popup title
        String popupTitle = serviceData.getPopupTitle();
        // Blank title or message text from the service data is replaced by a string resource
        // looked up by name.
        if (StringUtil.isBlank(popupTitle)) {
            popupTitle = (String) getText(ResourceUtil.getIdentifier(IPEServicePopUp.this, ResourceStrings.decode(""),
                    ResourceStrings.decode("")));
        }

        // Fall back to the device's text when the payload has no popup message
        String popupMessage = serviceData.getPopupMessage();
        if (StringUtil.isBlank(popupMessage)) {
            popupMessage = (String) getText(ResourceUtil.getIdentifier(IPEServicePopUp.this,
                    ResourceStrings.decode(""), ResourceStrings.decode("")));
        }
        // Default title font color, prefix added when missing
        String popupTitleFontColor = serviceData.getPopupTitleFontColor();
        if (StringUtil.isBlank(popupTitleFontColor)) {
            // A blank color gets a default; otherwise the prefix is prepended when missing, since
            // the result must be something Color.parseColor accepts.
            popupTitleFontColor = ResourceStrings.decode("");
        } else {
            if (!popupTitleFontColor.startsWith(ResourceStrings.decode("")))
                popupTitleFontColor = ResourceStrings.decode("") + popupTitleFontColor;
        }
        // Default title font size
        String popupTitleFontSize = serviceData.getPopupTitleFontSize();
        if (StringUtil.isBlank(popupTitleFontSize)) {
            popupTitleFontSize = ResourceStrings.decode("");
        }
        // Default title font type
        String popupTitleFontType = serviceData.getPopupTitleFontType();
        if (StringUtil.isBlank(popupTitleFontType)) {
            popupTitleFontType = ResourceStrings.decode("");
        }

        // Default message font color, prefix added when missing
        String popupMessageFontColor = serviceData.getPopupMessageFontColor();
        // Same default-and-prefix rule as the title color, applied to the message color.
        if (StringUtil.isBlank(popupMessageFontColor)) {
            popupMessageFontColor = ResourceStrings.decode("");
        } else {
            if (!popupMessageFontColor.startsWith(ResourceStrings.decode("")))
                popupMessageFontColor = ResourceStrings.decode("") + popupMessageFontColor;
        }
        // Default message font size
        String popupMessageFontSize = serviceData.getPopupMessageFontSize();
        if (StringUtil.isBlank(popupMessageFontSize)) {
            popupMessageFontSize = ResourceStrings.decode("");
        }
        // Default message font type
        String popupMessageFontType = serviceData.getPopupMessageFontType();
        if (StringUtil.isBlank(popupMessageFontType)) {
            popupMessageFontType = ResourceStrings.decode("");
        }

        // Bold is applied by OR-ing FAKE_BOLD_TEXT_FLAG into the existing paint flags, so other
        // flags are kept.
        if (popupTitleFontType.equalsIgnoreCase(ResourceStrings.decode(""))) {
            titleArea.setPaintFlags(titleArea.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
        }

        // Three size keywords map to 16, 18 and 20 sp; any other value leaves the size from the
        // layout.
        if (popupTitleFontSize.equalsIgnoreCase(ResourceStrings.decode(""))) {
            titleArea.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } else if (popupTitleFontSize.equalsIgnoreCase(ResourceStrings.decode(""))) {
            titleArea.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        } else if (popupTitleFontSize.equalsIgnoreCase(ResourceStrings.decode(""))) {
            titleArea.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        }

        titleArea.setTextColor(Color.parseColor(popupTitleFontColor));
        titleArea.setText(popupTitle);

        if (popupMessageFontType.equalsIgnoreCase(ResourceStrings.decode(""))) {
            messageArea.setPaintFlags(messageArea.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
        }

        // The message uses a smaller scale of 12, 14 and 16 sp for the same three keywords; other
        // values keep the layout size.
        if (popupMessageFontSize.equalsIgnoreCase(ResourceStrings.decode(""))) {
            messageArea.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        } else if (popupMessageFontSize.equalsIgnoreCase(ResourceStrings.decode(""))) {
            messageArea.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        } else if (popupMessageFontSize.equalsIgnoreCase(ResourceStrings.decode(""))) {
            messageArea.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }

        // Fresh lists are needed because parseMessage only appends to them.
        segmentTexts = new ArrayList<>();
        segmentColors = new ArrayList<>();

        parseMessage(popupMessage);

        // parseMessage adds a text and a color together, so the sizes match whenever at least one
        // colored segment was found.
        if (segmentTexts.size() > 0 && segmentColors.size() > 0 && segmentTexts.size() == segmentColors.size()) {
            // The base color covers every character without a span, which includes the separators
            // and the trailing text.
            messageArea.setTextColor(Color.parseColor(popupMessageFontColor));
            // When popup message is configured as multi-color, default part should be set
            StringBuilder messageBuilder = new StringBuilder();
            // Non-blank segments are joined, each followed by one separator string; blank ones are
            // skipped and take no room.
            for (int i = 0; i < segmentTexts.size(); i++) {
                String text = segmentTexts.get(i);
                if (!StringUtil.isBlank(text)) {
                    messageBuilder.append(text);
                    messageBuilder.append(ResourceStrings.decode(""));
                }
            }

            if (!StringUtil.isBlank(trailingText)) {
                messageBuilder.append(trailingText);
            }

            // Span offsets walk the joined text in the same order; the cursor skips one character
            // per separator, so the separator must be one character long for spans to line up.
            // Example with segments "ab" and "cde": the text is "ab_cde_", the first span covers 0
            // to 2, the cursor moves to 3, and the second span covers 3 to 6.
            SpannableStringBuilder builder = new SpannableStringBuilder(messageBuilder.toString());
            int adjustCursor = 0, adjustPosition = 0;
            for (int i = 0; i < segmentColors.size(); i++) {
                String text = segmentTexts.get(i);
                String color = segmentColors.get(i);

                // parseMessage keeps only the six color characters, so the prefix is added again
                // before parsing.
                color = ResourceStrings.decode("") + color;

                // Blank segments are skipped here as in the joining loop, keeping both loops'
                // offsets in step.
                if (!StringUtil.isBlank(text)) {
                    adjustCursor += text.length();

                    builder.setSpan(new ForegroundColorSpan(Color.parseColor(color)), adjustPosition,
                            adjustCursor, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // Skip the separator appended after each segment
                    adjustCursor += 1;
                    adjustPosition = adjustCursor;
                }
            }
            messageArea.setText(builder);
        } else {
            // Without colored segments the raw message, including any tags, is shown in a single
            // color.
            messageArea.setTextColor(Color.parseColor(popupMessageFontColor));
            messageArea.setText(popupMessage);
        }

        // Listen for home key presses
        homeListener = this;
        // The popup itself is the home listener; the receiver is built with this activity.
        homeReceiver = new HomeKeyReceiver(IPEServicePopUp.this);
        registerReceiver(homeReceiver, new IntentFilter(ResourceStrings.decode("")), Context.RECEIVER_EXPORTED);
    }

    /**
     * Static accessors that return or call members of the given popup; receiver is null until a
     * locked-screen accept.
     */
    public static HomePressedListener accessHomeListener(IPEServicePopUp popup) {
        return popup.homeListener;
    }

    public static ScreenLockReceiver accessScreenLockReceiver(IPEServicePopUp popup) {
        return popup.receiver;
    }

    public static void accessLaunchService(IPEServicePopUp popup) {
        popup.launchService();
    }

    /**
     * Returns true as soon as any display reports STATE_ON, and false when none does or no
     * displays are listed.
     */
    private boolean isAnyDisplayOn() {
        final DisplayManager dm = (DisplayManager) getSystemService(ResourceStrings.decode(""));
        final Display[] displays = dm.getDisplays();

        for (Display display : displays) {
            if (display.getState() == Display.STATE_ON) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    @Override
    public void onClick(View v) {
        // Accept button.
        if (v.getId() == ResourceUtil.getIdentifier(this, ResourceStrings.decode(""),
                ResourceStrings.decode(""))) {

            // While the screen is locked, wait for the receiver before launching the service
            if (DeviceUtil.isScreenLock(this)) {
                // On API 30 and up the tag marks an accept as pending, so the next home or
                // long-home event clears it instead of declining.
                if (Build.VERSION.SDK_INT >= 30) {
                    primaryButton.setTag(ResourceUtil.getIdentifier(this, ResourceStrings.decode(""),
                            ResourceStrings.decode("")), true);
                }

                PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));

                // The previous receiver is unregistered before it is replaced, so repeated clicks
                // never leave two registered.
                if (receiver != null) {
                    unregisterReceiver(receiver);
                    receiver = null;
                }
                // Registers the receiver and then starts an activity built from an action and a
                // category; any exception is only logged and the popup stays open without
                // launching.
                receiver = new ScreenLockReceiver(IPEServicePopUp.this, null);
                try {
                    registerReceiver(receiver, new IntentFilter(ResourceStrings.decode("")),
                            Context.RECEIVER_EXPORTED);

                    Intent intent = new Intent();
                    intent.setAction(ResourceStrings.decode(""));
                    intent.addCategory(ResourceStrings.decode(""));
                    startActivity(intent);
                } catch (Exception e) {
                    PririRaLog.printStackTrace(e);
                }
            } else {
                // With the screen unlocked the same kind of intent is started, then the service is
                // launched and the popup closed; a failed startActivity is logged and does not
                // stop the launch.
                try {
                    Intent intent = new Intent();
                    intent.setAction(ResourceStrings.decode(""));
                    intent.addCategory(ResourceStrings.decode(""));
                    startActivity(intent);
                } catch (Exception e) {
                    PririRaLog.printStackTrace(e);
                }

                launchService();

                // Service execution popup close
                finish();
            }
        } else if (v.getId() == ResourceUtil.getIdentifier(this, ResourceStrings.decode(""),
                ResourceStrings.decode(""))) {
            // Decline button click. Close popup without execution later
            FeedbackUtil.sendFeedback(IPEServicePopUp.this, ResourceStrings.decode(""),
                    "", payloadData);

            finish();
        }
    }

    /**
     * Checks whether the payload has expired since it was received, sending
     * feedback when it has.
     *
     * @return Payload time-out: true / Payload Normal: false
     */
    private boolean isPayloadExpired() {
        // Returns false unless the payload exists, the receive time is positive, all three time
        // strings are non-blank and parse, and the expiration is positive. Example: push at
        // 10:00:00, response at 10:00:05 and expiration "60" give 60000 minus 5000, leaving 55000
        // ms; the payload counts as expired once 55000 ms or more have passed since
        // pushReceivedTime.
        if (payloadData != null) {
            long elapsedRealTime = pushReceivedTime;
            if (elapsedRealTime > 0) {
                String payloadPushTime = payloadData.getPushTime();
                String serviceResponseTime = serviceData.getServiceResponseTime();
                String payloadExpirationTime = serviceData.getServiceExpirationTime();

                PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode("") + payloadPushTime);
                PririRaLog.d(ResourceStrings.decode(""),
                        ResourceStrings.decode("") + serviceResponseTime);
                PririRaLog.d(ResourceStrings.decode(""),
                        ResourceStrings.decode("") + payloadExpirationTime);

                if (!StringUtil.isBlank(payloadPushTime) && !StringUtil.isBlank(serviceResponseTime)
                        && !StringUtil.isBlank(payloadExpirationTime)) {
                    try {
                        // One pattern parses both the push and the response time strings.
                        SimpleDateFormat fromServiceFormat = new SimpleDateFormat(ResourceStrings.decode(""), Locale.KOREA);

                        // A null parse result throws through requireNonNull and, like any parse
                        // failure, is caught below, so the method returns false.
                        long payloadPushTimeMSec = Objects.requireNonNull(fromServiceFormat.parse(payloadPushTime)).getTime();
                        long serviceResponseTimeMSec = Objects.requireNonNull(fromServiceFormat.parse(serviceResponseTime))
                                .getTime();
                        // The expiration is given in seconds; a non-numeric value throws
                        // NumberFormatException, which is caught and treated as not expired.
                        long payloadExpireTimeMSec = Long.parseLong(payloadExpirationTime) * 1000L;

                        // Zero or negative expiration means the payload never expires.
                        if (payloadExpireTimeMSec <= 0) {
                            return false;
                        }

                        PririRaLog.d(ResourceStrings.decode(""),
                                ResourceStrings.decode("") + payloadPushTimeMSec);
                        PririRaLog.d(ResourceStrings.decode(""),
                                ResourceStrings.decode("") + serviceResponseTimeMSec);
                        PririRaLog.d(ResourceStrings.decode(""),
                                ResourceStrings.decode("") + payloadExpireTimeMSec);

                        // The delay between push and server response is taken off the allowed
                        // lifetime.
                        long payloadExpirationTimeMSec = payloadExpireTimeMSec
                                - (serviceResponseTimeMSec - payloadPushTimeMSec);

                        PririRaLog.d(ResourceStrings.decode(""),
                                ResourceStrings.decode("") + payloadExpirationTimeMSec);
                        PririRaLog.d(ResourceStrings.decode(""),
                                ResourceStrings.decode("") + (System.currentTimeMillis() - elapsedRealTime));

                        // Expired payloads send feedback with payloadData before returning true.
                        if ((System.currentTimeMillis() - elapsedRealTime) >= payloadExpirationTimeMSec) {
                            FeedbackUtil.sendFeedback(IPEServicePopUp.this, ResourceStrings.decode(""),
                                    "", payloadData);

                            return true;
                        }
                    } catch (Exception e) {
                        PririRaLog.printStackTrace(e);
                    }
                }
            }
        }

        return false;
    }

    /**
     * Builds a VDLService from the payload and service class and branches on two service-type
     * keywords: the first opens an app, also passing the main activity on API 30 and up, and the
     * second opens a web URL. Any other type does nothing.
     */
    private void launchService() {
        PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));

        VDLService visualLinkService = new VDLService(this, payloadData, serviceData.getServiceClass());

        // Launch an application or open a web page depending on the service type
        if (serviceData.getServiceType().equalsIgnoreCase(ResourceStrings.decode(""))) {
            if (Build.VERSION.SDK_INT >= 30) {
                visualLinkService.viewApplication(serviceData.getAppID(), serviceData.getAppMainActivity(),
                        serviceData.getAppParam(), serviceData.getAppDownload(), callEnded,
                        serviceData.getEtcOrder());
            } else {
                visualLinkService.viewApplication(serviceData.getAppID(), serviceData.getAppParam(),
                        serviceData.getAppDownload(), callEnded, serviceData.getEtcOrder());
            }
        } else if (serviceData.getServiceType().equalsIgnoreCase(ResourceStrings.decode(""))) {
            visualLinkService.viewBrowser(serviceData.getWebUrl(), callEnded, serviceData.getEtcOrder());
        }
    }

    /**
     * Keeps the launch intent so that a recreated activity can reuse it.
     * @param outState state bundle to write to
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saving the intent lets onCreate rebuild the same popup after recreation without relying
        // on getIntent.
        super.onSaveInstanceState(outState);
        if (launchIntent != null) {
            outState.putParcelable(ResourceStrings.decode(""), launchIntent);
        }
    }

    @Override
    public void onDestroy() {
        // The home receiver exists only if onCreate ran to the end, so the null check covers early
        // finishes.
        if (homeReceiver != null) {
            this.unregisterReceiver(homeReceiver);
            homeListener = null;
        }

        super.onDestroy();
    }

    /**
     * Re-initializes the service-config and API-data singletons on each call, then looks up the
     * server URL for the given type. It falls back to a default string when the stored API JSON is
     * blank or has no URL for that type.
     */
    public String getConnectServer(final LauncherServiceType type) {
        PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));

        LauncherServiceConfigData configData = LauncherServiceConfigData.getInstance();
        configData.init(this);

        String httpApiJson = configData.getCallQuestAPIData();

        if (!StringUtil.isBlank(httpApiJson)) {
            LauncherApiData apiData = LauncherApiData.getInstance();
            apiData.init(getApplicationContext(), httpApiJson);
            String processURL = apiData.getCallQuestServerUrl(type);

            if (StringUtil.isBlank(processURL)) {
                processURL = ResourceStrings.decode("");
            }

            return processURL;
        } else {
            return ResourceStrings.decode("");
        }
    }

    /**
     * Splits the message into colored segments and the plain text after the last one.
     */
    private void parseMessage(String msgStr) {
        // Each chunk must start directly with the start tag of length L: the color is read from
        // L+1 to L+7 (six characters) and the text from L+8 up to the end tag. Example with L = 6:
        // color at 7 to 12, text from 14.
        String colorStartTag = ResourceStrings.decode("");
        String colorEndTag = ResourceStrings.decode("");
        int currStr = 0;
        int colorEnd = 0;

        // Each pass takes the text up to the next end tag; the loop stops when indexOf returns -1.
        do {
            colorEnd = msgStr.indexOf(colorEndTag, currStr);
            if (colorEnd >= 0) {
                colorEnd += colorEndTag.length();

                String subStr = msgStr.substring(currStr, colorEnd);

                // Inside the chunk the first end tag is the one that closes it, so the text runs
                // up to that tag.
                String textStr = subStr.substring(colorStartTag.length() + 8,
                        subStr.indexOf(colorEndTag));
                String colorStr = subStr.substring(colorStartTag.length() + 1,
                        colorStartTag.length() + 7);

                segmentTexts.add(textStr);
                segmentColors.add(colorStr);
                currStr = colorEnd;
            }
        } while (colorEnd >= 0);

        // Text after the last end tag is kept only if at least two characters remain; otherwise
        // trailingText keeps its earlier value, null on first use.
        if (msgStr.length() > currStr + 1) {
            trailingText = msgStr.substring(currStr);
        }
    }

    /**
     * On API 30 and up, a pending locked-screen accept (tag true) absorbs exactly one event by
     * clearing the tag and returning; otherwise the event is treated as a decline.
     */
    @Override
    public void onHomeLongPressed() {
        PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));

        if (Build.VERSION.SDK_INT >= 30) {
            // The Object tag is unboxed by the boolean cast after the null check.
            if (DeviceUtil.isScreenLock(this) && (primaryButton
                    .getTag(ResourceUtil.getIdentifier(this, ResourceStrings.decode(""), ResourceStrings.decode(""))) != null)
                    && ((boolean) primaryButton.getTag(ResourceUtil.getIdentifier(this,
                    ResourceStrings.decode(""), ResourceStrings.decode(""))))) {
                primaryButton.setTag(ResourceUtil.getIdentifier(this, ResourceStrings.decode(""),
                        ResourceStrings.decode("")), false);

                return;
            }
        }

        // Decline button click. Close popup without execution later
        FeedbackUtil.sendFeedback(IPEServicePopUp.this, ResourceStrings.decode(""), "",
                payloadData);

        finish();
    }

    /**
     * Same rule as onHomeLongPressed: one home event after a locked-screen accept is ignored, and
     * any other one declines and closes.
     */
    @Override
    public void onHomePressed() {
        PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));

        if (Build.VERSION.SDK_INT >= 30) {
            if (DeviceUtil.isScreenLock(this) && (primaryButton
                    .getTag(ResourceUtil.getIdentifier(this, ResourceStrings.decode(""), ResourceStrings.decode(""))) != null)
                    && ((boolean) primaryButton.getTag(ResourceUtil.getIdentifier(this,
                    ResourceStrings.decode(""), ResourceStrings.decode(""))))) {
                primaryButton.setTag(ResourceUtil.getIdentifier(this, ResourceStrings.decode(""),
                        ResourceStrings.decode("")), false);

                return;
            }
        }

        // Decline button click. Close popup without execution later
        FeedbackUtil.sendFeedback(IPEServicePopUp.this, ResourceStrings.decode(""), "",
                payloadData);

        finish();
    }

    /**
     * Back is handled like the decline button: feedback with payloadData, then finish.
     */
    @Override
    public void onBackPressed() {
        // Decline button click. Close popup without execution later
        FeedbackUtil.sendFeedback(IPEServicePopUp.this, ResourceStrings.decode(""), "",
                payloadData);

        finish();
    }
}
