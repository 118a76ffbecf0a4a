/*
 * Hosts a camera preview with a drawn overlay and drives a face-capture flow through a state
 * graph. Camera frames pass from the frame callback to graph.dispatchNewFrame unless a state
 * change is under way or the drawer has a pending message. The graph calls newState, which loads
 * the view's element maps and annotates them with layouts and accessibility data; drawFrame then
 * redraws them through the drawer with the shared stateParams map. Touches, clicks and
 * accessibility actions map back to element ids and post "Click//id" or "Swipe//dir" messages to
 * the graph. Frames can also be encoded to MP4 between startRecording and stopRecording.
 */
package com.zaldedor.fphiwidgetcore;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Sensor;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.customview.widget.ExploreByTouchHelper;

import com.zaldedor.fphiwidgetcore.states.IWidgetState;
import com.zaldedor.sdk.extractor.ExtractionMode;
import com.zaldedor.sdk.extractor.ExtractionOptions;
import com.zaldedor.sdk.extractor.Extractor;
import com.zaldedor.sdk.extractor.ExtractorConfigurationManager;
import com.zaldedor.sdk.extractor.ExtractorException;
import com.zaldedor.sdk.extractor.ImageQualityFilter;
import com.zaldedor.sdk.extractor.LivenessDetectionPrecision;
import com.zaldedor.sdk.extractor.LivenessDiagnostic;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

@SuppressWarnings("WeakerAccess")
public class FaceCaptureWidget extends FPhiWidgetBase
        implements View.OnClickListener, View.OnTouchListener, TextureView.SurfaceTextureListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, FPhiWidgetGraph.IFPhiWidgetGraph {
    /**
     * Used in two units: expandToMinSize treats 48 as dp for the minimum touch size, while
     * cellIndexFor divides raw pixel coordinates by 48 to number grid cells.
     */
    static private final int FPHIWIDGET_GRID_SIZE = 48;
    /**
     * Capture size that startCamera requests when a liveness mode other than LIVENESS_NONE is set
     * and the QR flag is off; in every other case it asks for 640x480.
     */
    static private final int FPHIWIDGET_VIDEO_WIDTH = 1280;
    static private final int FPHIWIDGET_VIDEO_HEIGHT = 720;
    static private final String tag = "FPhiWidget";
    public final int faceHistorySize = 50;
    public int[] scoreHistory = new int[faceHistorySize];
    public final int eyeHistorySize = 50;
    public int[] timeHistory = new int[eyeHistorySize];
    /**
     * Assigned by the background thread that initExtractor starts and read on other threads, hence
     * volatile; it stays null until that thread finishes, and stays null if the Extractor
     * constructor throws.
     */
    public volatile Extractor extractor;
    public boolean stabilizationEnabled;
    public ImageScorer imageScorer;
    public boolean qrFlagEnabled;
    public volatile int extractionStatus;
    public OverlayRenderer overlayRenderer;
    public ExtractParams currentParams;
    public long lastFrameTime;
    public ExtractParams lastParams;
    public long lastCaptureTime;
    public long lastLivenessStartTime;
    public long sessionStartTime_unused_guard;
    public long stateStartTime;
    public int resultCount;
    public volatile boolean busy = false;
    /**
     * Set to 1 by the sensor listener when a sensor freezes or none exist, and to 1 or 0 by the
     * device rule check in onLayout, which only runs while this value is below one third.
     */
    public float sensorIssueLevel = 0;
    public int drawCount = 0;
    public LivenessDiagnostic livenessDiagnostic = LivenessDiagnostic.NotRated;
    public WidgetLivenessMode livenessMode;
    public boolean needsRelayout;
    public WidgetPreviewListener previewListener;
    /**
     * -1 means no countdown is shown: fillStateParams adds TimeoutForDisplay only when this
     * differs from -1 and a DisplayTimeoutFormat parameter is configured.
     */
    public long displayTimeout = -1;
    public FPhiWidgetGraph graph = null;
    public float canvasFrameTime = 0;
    public float extractorRate = 0;
    public float cameraImageRate = 0;
    public FPhiWidgetDrawerAbstract drawer;
    public Bitmap bestImage = null;
    /**
     * Filled by the camera data callback whenever a payload tagged IADBundle arrives; volatile so
     * that write is visible to threads other than the one delivering it.
     */
    public volatile byte[] iadBundle = null;
    public boolean debugMode;
    public FPhiSurface surface;
    public MediaPlayer videoPlayer;
    public long lastFrameMillis;
    public long lastEventTime;
    public AndroidCamera camera;
    public String lastMessage = null;
    public String qrData;
    public ExtractParams bestResult;
    public boolean faceNotFrontal;
    // QR Validator (enables QR State if not null)
    public IFPhiWidgetQR qrValidator = null;
    /**
     * When false in state UCQR, drawFrame switches to the Warning draw mode for the first second
     * after qrStartTime and dispatches a QRError event on the switch from Normal.
     */
    public boolean qrValid = true;
    public long lastExtractionTime;
    public boolean faceLost;
    public long lastFaceSeenTime;
    public long extractionDuration;
    public int faceCount;
    /**
     * These Point instances go into stateParams by reference during extraction and stabilization,
     * so the drawer reads whatever coordinates they hold at draw time.
     */
    public Point leftEye = new Point(), rightEye = new Point();
    public boolean faceStable;
    public int faceStabilizedStatus;
    public long lastResultTime;
    public long extractionElapsed;
    public long qrStartTime;
    public float eyesYLevel;
    public float faceWidth;
    public int livenessMoveCount;
    public float facePitch = 0.f, faceYaw = 0.f;
    public int livenessAttempts;
    public int stabilizationAttempts;
    public boolean extractionActive = false;
    public float livenessMoveDirection = -1;
    public boolean livenessMoveResult = false;
    public float[] faceLandmarks;
    public float[] faceCoords;
    public List candidates = new ArrayList<>(30);
    public volatile boolean faceDetected = false;
    public volatile boolean eyesDetected = false;
    public volatile int eyeDistance = 0;
    public volatile Rect faceBounds = new Rect();
    public int previewWidth;
    public int previewHeight;
    public boolean recording = false;
    public byte[] userTags = new byte[4];
    public long lastDetectionTime = -1;
    /**
     * A negative value means no QR detection yet; fillStateParams then passes qr_detected as -1
     * instead of the seconds elapsed since detection.
     */
    public long qrDetectedTime = -1;
    /**
     * -1 means no frame delay has been measured, in which case drawFrame waits 2000 ms without a
     * face before raising a warning.
     */
    public long recentFrameDelay = -1;
    /**
     * Preview placement returned by the drawer in onLayout, replaced by an empty RectF when the
     * drawer returns null. transformRectToView and computeCropRect offset coordinates by it, so
     * computeCropRect needs a layout pass to have set it first.
     */
    public RectF previewRect;
    /**
     * 0 means a face was seen recently; drawFrame sets 1 when the face was lost, 2 when it was not
     * frontal and 3 otherwise, and keeps a nonzero value unchanged until a face is seen again.
     */
    int warningLevel;
    public List results;
    List pendingResults = null;
    /**
     * One HashMap per on-screen element, keyed by id, type, mode, drawMode, layout, order,
     * focusable, clickable and contentDescriptor. newState replaces it, and it is null while the
     * state has no view id, in which case hit tests find nothing and drawFrame draws the whole
     * canvas.
     */
    List elements = null;
    /**
     * Reused maps handed to the drawer: fillStateParams clears and refills stateParams on every
     * frame and state change, onLayout refills layoutParams, and releaseResources sets both to
     * null, after which layout or drawing would throw.
     */
    HashMap stateParams = new HashMap<>(), layoutParams = new HashMap<>();
    ContentResolver contentResolver;
    int rotation;
    IFPhiWidgetEventListener eventListener = null;
    /**
     * Last parameter sent for each event name. dispatchEvent records it only when an event
     * listener exists, so without one dispatchEventOnce never suppresses anything.
     */
    HashMap lastEventValues = null;
    public FPhiWidgetSensors sensors;
    WidgetException lastException = null;
    public GestureLog gestureLog = null;
    /**
     * System.nanoTime at recording start; encodeFrame subtracts it to stamp each frame in
     * microseconds, so the first encoded frame has a timestamp near zero.
     */
    long recordingStartNanos = 0;
    long sessionStartTime;
    ExploreByTouchHelper accessibilityHelper;
    public boolean talkBackEnabled = false;
    /**
     * Start at 1 and are overwritten with the clip size in onPrepared.
     */
    int videoWidth = 1, videoHeight = 1;
    String debugMessage = "";
    private IWidgetState state;
    public String stateName = "";
    public String previousStateName = "";
    private String currentViewId;
    private String lastViewId = "";
    private String previousViewId = "";
    // Text announced by accessibility services when the view changes
    private String pendingAnnouncement;
    private int viewportWidth;
    private int viewportHeight;
    private float density;
    public float touchX;
    public float touchY;
    private Paint fillPaint;
    private Paint debugTextPaint;
    private boolean swiping = false;
    private float downX, downY;
    /**
     * Either Normal or Warning; drawFrame resets it to Normal each frame before deciding and keeps
     * the old value in previousDrawMode, so error events fire only on the Normal to Warning
     * transition.
     */
    private String drawMode = "Normal";
    private String previousDrawMode = "Normal";
    private boolean qrEnabled;
    private boolean tutorialEnabled;
    private RectF safeArea;
    private OverlayView2 overlayView;
    // Resolution requested
    private int desiredWidth = 0, desiredHeight = 0;
    private float desiredTolerance = Float.MAX_VALUE;
    // Last detected face rect in camera coords
    public Rect detectedFaceRect = null;
    /**
     * getScreenId returns either an empty string or text ending in "/", so the initial "_" never
     * equals it and the first drawFrame invalidates the accessibility tree.
     */
    private String screenId = "_";
    private String previousScreenId = "";
    private boolean preferFrontCamera = true;
    /**
     * Set after each invalidateRoot; getVisibleVirtualViews clears it and sends a focus event for
     * the first focusable element once that list is non-empty.
     */
    private boolean accessibilityRefreshPending = false;
    private String lastContentDescription = "";
    // Time the lastContentDescription was last set.
    private long lastAnnouncementTime = 0;
    // Last calculated announcement delay depending on text length.
    private long announcementDelay = 0;
    /**
     * Filled in the constructor with Arrays.toString, so rule patterns for ABIs are matched
     * against text such as "[arm64-v8a, armeabi-v7a]".
     */
    private String abis = "";
    /**
     * Build values are copied once at construction; evaluateDeviceRules matches rule patterns
     * against them and getDeviceInfo reports them.
     */
    private final String brand = Build.BRAND;
    private final String device = Build.DEVICE;
    private final String fingerprint = Build.FINGERPRINT;
    private final String hardware = Build.HARDWARE;
    private final String host = Build.HOST;
    private final String manufacturer = Build.MANUFACTURER;
    private final String model = Build.MODEL;
    private final String product = Build.PRODUCT;
    public long lastDrawTime;
    /**
     * 1 after configureMetering asked the camera for custom metering, 0 when the default
     * configuration is kept.
     */
    private int meteringMode;
    /**
     * -1 until the first preview frame passes the transition check; that frame records its time
     * and runs configureMetering and triggerFocus, and nothing in this class resets it.
     */
    private long firstFrameTime = -1;
    private MediaMuxer muxer;
    private MediaCodec encoder;
    private MediaCodec.BufferInfo bufferInfo;
    private int videoTrackIndex;
    /**
     * Becomes true only when the encoder reports its output format and the muxer track is added;
     * encoded buffers before that are released without being written, and releaseMuxer calls stop
     * only in this case.
     */
    private boolean muxerStarted;
    private boolean encoderStarted = false;
    private boolean customMeteringEnabled = true;

    public Rect faceRect = new Rect();

    /**
     * Set by updateFaceCenter: faceCenter ignores moves under 10 px, and cameraCenterX/Y, taken
     * from the camera boundaries on the first call, are what onLayout passes to computeCropRect.
     */
    public Point faceCenter = null;
    public Point previousCenter = null;
    public float cameraCenterX, cameraCenterY;

    public boolean faceTrackingEnabled = false;

    // Debug logger
    public DebugLog debugLog;

    /**
     * Main Widget constructor.
     */
    protected FaceCaptureWidget(Context context, AndroidCamera camera, int rotation, Bundle options,
                                ContentResolver contentResolver, int flag, WidgetResourceManager resourceManager, FPhiWidgetDrawerAbstract drawer) {

        super(context, options);

        // The hosting context must be an FPhiWidgetAndroid, or this cast throws
        // ClassCastException; reportError later notifies it through onFinish.
        this.previewListener = (FPhiWidgetAndroid) context;

        // for video
        try {
            // The player renders into an off-screen 1024x1024 FPhiSurface that fillStateParams
            // hands to the drawer as player. Failures here are only printed, so videoPlayer or
            // surface may be null afterwards.
            this.surface = new FPhiSurface(1024, 1024);
            this.videoPlayer = new MediaPlayer();
            this.videoPlayer.setSurface(this.surface.getSurface());
            this.videoPlayer.setOnCompletionListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.camera = camera;

        // Baseline for canvasLifetime, the seconds since creation that drawFrame passes to the
        // drawer.
        this.sessionStartTime = System.currentTimeMillis();
        this.currentParams = null;

        //try create the class for QR Validation
        String qr_classname = getConfiguration().getIFPhiWidgetQR_classname();
        // A null or empty class name leaves qrValidator null, which keeps the QR state disabled.
        // newInstance needs an accessible no-argument constructor; reflection failures are logged
        // and also leave the field null.
        if (qr_classname != null) {
            try {
                if (!qr_classname.equals("")) {
                    this.qrValidator = (IFPhiWidgetQR) Class.forName(qr_classname).newInstance();
                }
            } catch (ClassNotFoundException e) {
                Log.e(FaceCaptureWidget.tag, "ClassNotFoundException " + qr_classname);
            } catch (InstantiationException e) {
                Log.e(FaceCaptureWidget.tag, "InstantiationException. Your qrValidator class must implement interface IFPhiWidgetQR and protected nonargs constructor.");
            } catch (IllegalAccessException e) {
                Log.e(FaceCaptureWidget.tag, "IllegalAccessException instantiating class " + qr_classname);
            }
        }

        //try create the class for EventListener
        if (getConfiguration().getIFPhiWidgetEventListener() != null)
            this.eventListener = getConfiguration().getIFPhiWidgetEventListener();
        else {
            String eventListener_classname = getConfiguration().getIFPhiWidgetEventListener_classname();
            if (eventListener_classname != null) {
                try {
                    if (!eventListener_classname.equals("")) {
                        this.eventListener = (IFPhiWidgetEventListener) Class.forName(eventListener_classname).newInstance();
                    }
                } catch (ClassNotFoundException e) {
                    Log.e(FaceCaptureWidget.tag, "ClassNotFoundException " + eventListener_classname);
                } catch (InstantiationException e) {
                    Log.e(FaceCaptureWidget.tag, "InstantiationException. Your event listener class must implement interface IFPhiWidgetEventListener.");
                } catch (IllegalAccessException e) {
                    Log.e(FaceCaptureWidget.tag, "IllegalAccessException instantiating class " + eventListener_classname);
                }
            }
        }

        // Screen density from the default display, used by dpToPx and by the swipe thresholds in
        // onTouch.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        this.density = dm.density;

        this.resourceManager = resourceManager;
        this.drawer = drawer;
        this.contentResolver = contentResolver;
        this.rotation = rotation;
        // onTouch records the touch position that onClick later hit-tests, and its return value
        // decides whether a gesture still reaches the click handler.
        this.setOnTouchListener(this);

        setOnClickListener(this);

        this.results      = new ArrayList<>(30); //extracted results
        this.bestResult   = null;          //best ExtractParams from this.results
        this.fillPaint    = new Paint();
        this.debugTextPaint = new TextPaint();
        this.debugTextPaint.setAntiAlias(true);

        this.debugLog   = new DebugLog();
        this.gestureLog = new GestureLog();

        // Either callback raises sensorIssueLevel to 1, which also keeps the device rule check in
        // onLayout from running.
        this.sensors = new FPhiWidgetSensors(context, new FPhiWidgetSensors.Listener() {

            @Override
            public void onFrozenSensor(Sensor sensor) {
                sensorIssueLevel = 1.f;
                if (FaceCaptureWidget.this.debugLog != null) {
                    FaceCaptureWidget.this.debugLog.writeLine("S" + sensor.getType() + ": frozen");
                }
            }

            @Override
            public void onNoSensors() {
                sensorIssueLevel = 1.f;
                if (FaceCaptureWidget.this.debugLog != null) {
                    FaceCaptureWidget.this.debugLog.writeLine("S: None");
                }
            }
        });

        this.abis = Arrays.toString(Build.SUPPORTED_ABIS);

        // The overlay view carries the drawn elements and the accessibility delegate, and is given
        // a hardware layer.
        this.overlayView = new OverlayView2(context, this);
        this.overlayView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // Exposes each focusable element of the current screen as a virtual accessibility node,
        // translating between element indexes and helper ids per screen.
        this.accessibilityHelper = new ExploreByTouchHelper(this.overlayView) {
            // Each screen is represented by an offset
            final HashMap offsets = new HashMap();

            /**
             * Maps an element id from current screen to the marked ID used in the acessibility
             * helper. This way, each screen id (the return of the getScreenId function) is
             * mapped to its own part in the integer space.
             *
             * @param elementId local id of the element.
             * @param internalId ID used in ExploreByTouchHelper.
             */
            private int toVirtualId(String elementId, int internalId) {
                int area;
                // Screens get blocks of 200 ids in first-seen order: the first screen id starts at
                // 0, the second at 200, so element 3 of the second screen becomes virtual id 203.
                // Entries are never removed.
                if (!offsets.containsKey(elementId)) {
                    offsets.put(elementId, offsets.size() * 200);
                }
                area = ((Integer)offsets.get(elementId)).intValue();
                return internalId + area;
            }

            /**
             * Converts an element id from the acessibility helper to current screen id.
             *
             * @param elementId local id of the element.
             * @param virtualId ID used in ExploreByTouchHelper.
             */
            private int toLocalId(String elementId, int virtualId) {
                // An unseen screen id gives -1. A known one subtracts its offset, which can still
                // yield a negative or too-large index when the virtual id came from another
                // screen, so callers range-check the result.
                if (!offsets.containsKey(elementId)) {
                    return -1;
                } else {
                    return virtualId  - ((Integer)offsets.get(elementId)).intValue();
                }
            }

            @Override
            protected int getVirtualViewAt(float x, float y) {
                // Hit-tests focusable elements only. When nothing is hit, -1 is returned, which
                // the helper takes as the host view itself.
                int elementIndex = findElementIndexAt(x, y, true);
                String screenId;
                if (elementIndex == -1) {
                    return -1;
                }
                screenId = getScreenId();
                return toVirtualId(screenId, elementIndex);
            }

            @Override
            protected void getVisibleVirtualViews(List<Integer> list) {
                int i;

                // Only elements whose focusable key is true are listed, in list order; after
                // newState that order starts with video and results elements.
                if (FaceCaptureWidget.this.elements == null) {
                    return;
                }

                for (i = 0; i < FaceCaptureWidget.this.elements.size(); i++) { //for elements loop
                    Boolean focusable = (Boolean)((HashMap)FaceCaptureWidget.this.elements.get(i)).get("focusable");

                    if (focusable != null && focusable.booleanValue()) {
                        int virtualId = toVirtualId(getScreenId(), i);
                        list.add(Integer.valueOf(virtualId));
                    }
                }
                // After a screen change, accessibility focus goes to the first listed element
                // once, and the pending flag is cleared.
                if (FaceCaptureWidget.this.accessibilityRefreshPending
                        && !list.isEmpty()) {
                    FaceCaptureWidget.this.accessibilityRefreshPending = false;
                    sendEventForVirtualView(list.get(0),
                            AccessibilityEvent.TYPE_VIEW_FOCUSED);
                }
            }

            @Override
            protected boolean onPerformActionForVirtualView(int virtualViewId, int action, Bundle extras) {
                // Only ACTION_CLICK on an element whose "Click//id" message has a graph transition
                // is handled; it sends the same event and message as onClick but records no
                // gesture.
                int index = toLocalId(getScreenId(), virtualViewId);
                if (index < 0 || index  >= FaceCaptureWidget.this.elements.size()) {
                    //ids from another screen.
                    return false;
                }
                if (action == AccessibilityNodeInfoCompat.ACTION_CLICK) {
                    String itemId = (String)((HashMap)FaceCaptureWidget.this.elements.get(index)).get("id");
                    if (itemId == null) {
                        return false;
                    }
                    final String message = "Click//" + itemId;
                    if (FaceCaptureWidget.this.graph.hasTransition(message, false)) {
                        FaceCaptureWidget.this.dispatchEvent("Click", FaceCaptureWidget.this.normalizeButtonId(itemId));
                        FaceCaptureWidget.this.graph.postMessage(message);
                        return true;
                    }
                }
                return false;
            }

            @Override
            protected void onPopulateNodeForVirtualView(int virtualViewId, AccessibilityNodeInfoCompat nodeInfo) {
                // The helper requires bounds on every populated node, so an index outside the
                // current element list gets empty bounds and an empty description before
                // returning.
                String contentDescription = null;
                int index = toLocalId(getScreenId(), virtualViewId);
                RectF layout;

                if (FaceCaptureWidget.this.elements == null || index < 0 || index  >= FaceCaptureWidget.this.elements.size()) {
                    nodeInfo.setBoundsInParent(new Rect());
                    nodeInfo.setContentDescription("");
                    return;
                }
                HashMap item = (HashMap)FaceCaptureWidget.this.elements.get(index);
                layout = (RectF)item.get("layout");
                if (layout != null) {
                    // Bounds use the enlarged touch area from expandToMinSize, with the float
                    // edges truncated to ints.
                    layout = FaceCaptureWidget.this.expandToMinSize(layout);
                } else {
                    layout = new RectF();
                }

                contentDescription = (String)item.get("contentDescriptor");
                if (contentDescription == null) {
                    contentDescription = "";
                }

                nodeInfo.setContentDescription(contentDescription);
                nodeInfo.setBoundsInParent(new Rect((int)layout.left,
                        (int)layout.top, (int)layout.right, (int)layout.bottom));

                // Elements without a clickable key keep the node defaults; otherwise the click
                // action is added or removed to match.
                Boolean clickable = (Boolean)((HashMap)FaceCaptureWidget.this.elements.get(index)).get("clickable");
                if (clickable != null) {
                    nodeInfo.setClickable(clickable.booleanValue());
                    if (clickable.booleanValue()) {
                        nodeInfo.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                    } else {
                        nodeInfo.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                    }
                }
            }

        };
        // Registered on the overlay view; hover events reaching this widget are forwarded to the
        // same helper in onHoverEvent.
        ViewCompat.setAccessibilityDelegate(this.overlayView, this.accessibilityHelper);

        this.setGravity(Gravity.CENTER);

        // startCamera switches to the back camera with continuous focus whenever this flag is set.
        this.qrFlagEnabled = getConfiguration().getQRFlag();

        //set warnings used
        this.warningLevel = 0;

        //tracking support
        this.faceTrackingEnabled = this.getBooleanParam("enable_face_tracking", false);

        // The graph receives this widget as its callback target; initLivenessState later starts it
        // at UCNothing.
        this.graph = new FPhiWidgetGraph(context, flag, this);

    }

    public WidgetResourceManager resourceManager;

    /**
     * Reports with an empty message; reportError stores the exception and finishes through the
     * preview listener.
     */
    private void reportBadConfiguration() {
        reportError(WidgetExceptionType.BadConfiguration, "");
    }

    /**
     * Builds fixed options: authenticate mode, liveness tag 0, low image-quality filter and low
     * liveness precision, smart ROI and minimum IOD, and setRawTemplates(1). If one of the first
     * four setters throws, the rest of that block is skipped but the later settings still apply.
     * lowResolution restricts detection to the frontal face detector.
     */
    public ExtractionOptions buildExtractionOptions(WidgetLivenessMode liveness, byte[] userTags, boolean compressedRawTemplates,
                                                    int cameraLength, int cameraHeight, boolean lowResolution) {
        ExtractionOptions options = new ExtractionOptions();
        try {
            options.setExtractionMode(ExtractionMode.Authenticate);
            options.setLivenessTag(0);
            options.setImageQualityFilter(ImageQualityFilter.Low);
            options.setLivenessDetectionPrecision(LivenessDetectionPrecision.Low);
        } catch (ExtractorException e) {
            e.printStackTrace();
        }

        // USER TAG
        options.setUserTags(userTags);

        options.setSmartROI(true);
        options.setSmartMinIOD(true);

        options.setFrontalFaceDetectorOnly(lowResolution);

        options.setRawTemplates(1);
        // RAW TEMPLATE Compress
        options.setRawTemplatesCompressed(compressedRawTemplates);

        return options;
    }

    /**
     * Decodes the embedded device rule list.
     *
     * @return The rule string if it verifies, null otherwise.
     */
    private String loadVerifiedToken() {
        try {
            // The embedded Base64 text is decoded, passed through ByteTransformer.transform and
            // read as UTF-8. The result is accepted only when its String.hashCode equals a fixed
            // constant; other content, or an encoding failure, reports BadConfiguration and yields
            // null.
            byte[] decrypted = ByteTransformer.transform(Base64.decode("PuyUfwFA4fDBDCnJ8qxEBi7dmal5H9uCzVEqG8S+ZBpkzO+tVQ5DgrBpWgP/p9sbCTfjm05oOcqOuHFuqdWOf1gC+OOITjLX0JZ9Kx3HjioUGMTyrF8bKPWfS2BZuLSDejxS3r5mXAnko9hPNvvCyjRuP9OPr2oMvZyWcCgtxqCXQTPp5MAiBTjikEgJSOKkhEEqDMO1Z104vLmyahzG9Y1ebyXVnsMCMOnag38nXtOrlXI7+9KGdiJAkYspCSfZ8alYHiv4kEZjXL+xgEcj5Mq8eFtE/qyOCj3gzZA4eiDNgbl5GN6DwmQiHvu0clkP4dvbKBRQkpVIciDY+dhSNBTxunxTBfetwRIKrs+kWA4o25+seRPH7N08IhvMtW1VcP3Zh0QtCcC4aFBSp53bGwk345tOaDnKjrhxbqnHknVNQe+pl084+9LLfiEK0fs7fwzC+L5ZHUKNpWFfPPWxmHAgGJrvVRNT2omxYR+4m5NrVTL7u5JGNuKA0UtpDueZsWkY3uu4UAYjnP9jVgz0soZ9ZwDtk0d/IsSVpmoc1Yr1e1MH9aWORn36861dBTTyn6xkEt+Aw2ooFMq4ZlEV4taNNzAz64tMYCfHgckINu/DumtVGPLjhG8X1/C0UxM1peSPTTXp0Z09Ojjrl0d9WqXZgnMsFsyHdFIOvr+/bhQ64ucmfgfspJZSOvaZnlwPK9uBxgEb59yVeSwQg4FFe3/syIV3PlnOuHQVHKv021wNMeyOTwBDyYSpdzHl15N1UQ34k6tCNubSzC4JMuyERm4d2em5XxtCho5sVQz/qMtSDzP5nUt6PMKUsHZpo8mJblEA9fC3aBbS8KRXFyfzla0UfNTyq1YFPtqYRX0314GsShgu7ogzEiDzq41OPfXZsGAXENmYuGYTvJ+DdiwU0qadB2fP/79RBDOf/mRXD/XNh35mB+yQRnAjx5Shax/UlfRsUxjq44RjE9P9oFd7Wv6hjlxx9um6WAIg54c4GxPr1bJ7JBXOtGIcGcSRvWUFPPrnJlwF9q+bQwr314k7PD/Mgrh+Gd2CzWUhH/yqOQZ18u2+VA4s64M8Hxf3qa5HPxbCsm4MXcemhEhit5idQG0h2Zm4fmOiwYR6PEuUoSpTDt/zr08KLJ38YFkW/qCEcDxX0ItYdizChaEeefHYjXpSDOikiAMkz/m2QHkBxP6WQDv+2g==",
                    Base64.NO_WRAP));

            String token = new String(decrypted, "UTF8");
            if (token.hashCode() != 421471414) {
                this.reportBadConfiguration();
                return null;
            }
            return token;
        } catch (UnsupportedEncodingException e) {
            this.reportBadConfiguration();
            return null;
        }
    }

    /**
     * Checks if a value matches a pattern with optional leading and trailing '*' wildcards.
     */
    private boolean matchesWildcard(String targetString, String wildcardString) {
        // Example patterns: "*ab*" tests contains("ab"), "*ab" endsWith, "ab*" startsWith and "ab"
        // equals, all case-sensitive. The pattern must be non-empty, and after removing a leading
        // '*' at least one character must remain, since both ends are read with charAt.
        boolean componentResult;
        boolean startsWithWildcard; // Wildcard at start
        boolean finishesWithWildcard; // Wildcard at end
        String componentedWildcardString = wildcardString;
        if (componentedWildcardString.charAt(0) == '*') {
            componentedWildcardString = componentedWildcardString.substring(1);
            startsWithWildcard = true;
        } else {
            startsWithWildcard = false;
        }
        if (componentedWildcardString.charAt(componentedWildcardString.length() - 1) == '*') {
            componentedWildcardString = componentedWildcardString.substring(0, componentedWildcardString.length() - 1);
            finishesWithWildcard = true;
        } else {
            finishesWithWildcard = false;
        }
        if (startsWithWildcard) {
            if (finishesWithWildcard) {
                componentResult = targetString.contains(componentedWildcardString);
            } else {
                componentResult = targetString.endsWith(componentedWildcardString);
            }
        } else if (finishesWithWildcard) {
            componentResult = targetString.startsWith(componentedWildcardString);
        } else {
            componentResult = targetString.equals(componentedWildcardString);
        }

        return componentResult;
    }

    /**
     * Each of these helpers compares only the first two characters, so a test id of "MODEL"
     * selects the model just as "MO" does; ids shorter than two characters throw
     * StringIndexOutOfBoundsException.
     */
    private boolean isPrefixBR(String s) {
        return ((s.charAt(0) == 'B') && (s.charAt(1) == 'R'));
    }

    private boolean isPrefixDE(String s) {
        return ((s.charAt(0) == 'D') && (s.charAt(1) == 'E'));
    }

    private boolean isPrefixFI(String s) {
        return ((s.charAt(0) == 'F') && (s.charAt(1) == 'I'));
    }

    private boolean isPrefixHA(String s) {
        return ((s.charAt(0) == 'H') && (s.charAt(1) == 'A'));
    }

    private boolean isPrefixMO(String s) {
        return ((s.charAt(0) == 'M') && (s.charAt(1) == 'O'));
    }

    private boolean isPrefixMA(String s) {
        return ((s.charAt(0) == 'M') && (s.charAt(1) == 'A'));
    }

    private boolean isPrefixHO(String s) {
        return ((s.charAt(0) == 'H') && (s.charAt(1) == 'O'));
    }

    private boolean isPrefixPR(String s) {
        return ((s.charAt(0) == 'P') && (s.charAt(1) == 'R'));
    }

    private boolean isPrefixAB(String s) {
        return ((s.charAt(0) == 'A') && (s.charAt(1) == 'B'));
    }

    /**
     * Evaluates the embedded device rules against this device.
     *
     * @return 1 if the current device matches with one or more rules, 0 otherwise.
     */
    private int evaluateDeviceRules() {
        // Rules are separated by '|', a rule's conditions by ';', and each condition is
        // TEST:pattern with an optional leading '!' that negates it. A rule passes when all its
        // conditions pass, and the result is 1 when any rule passes; for instance "BR:ab*;MO:!xy"
        // passes for a brand starting with ab whose model is not exactly xy.
        String data = this.loadVerifiedToken();
        if (data == null || data.isEmpty()) {
            this.reportBadConfiguration();
            return 0;
        }

        String[] headers = data.split(Pattern.quote("|"));

        boolean moTest;
        int matchedRules = 0;
        for (String config : headers) { // Evaluate rules
            boolean testsPassed = true;
            final String[] wildcards = config.split(Pattern.quote(";"));
            for (String wildcard : wildcards) {
                boolean not = false;
                // Each condition must contain ':' followed by a non-empty pattern, because var[1]
                // and pattern.charAt(0) are read without checks.
                String[] var = wildcard.split(Pattern.quote(":"));
                String test = var[0]; // Test ID like BR (for brand) MO (model) or AB (abis) etc
                String pattern = var[1];

                if (pattern.charAt(0) == '!') {
                    not = true;
                    pattern = pattern.substring(1);
                }

                // Unrecognized test ids make the condition false, which fails the rule unless
                // negated. Every condition is evaluated even after an earlier one failed.
                if (this.isPrefixBR(test))
                    moTest = this.matchesWildcard(this.brand, pattern);
                else if (this.isPrefixDE(test))
                    moTest = this.matchesWildcard(this.device, pattern);
                else if (this.isPrefixFI(test))
                    moTest = this.matchesWildcard(this.fingerprint, pattern);
                else if (this.isPrefixHA(test))
                    moTest = this.matchesWildcard(this.hardware, pattern);
                else if (this.isPrefixMO(test))
                    moTest = this.matchesWildcard(this.model, pattern);
                else if (this.isPrefixMA(test))
                    moTest = this.matchesWildcard(this.manufacturer, pattern);
                else if (this.isPrefixHO(test))
                    moTest = this.matchesWildcard(this.host, pattern);
                else if (this.isPrefixPR(test))
                    moTest = this.matchesWildcard(this.product, pattern);
                else if (this.isPrefixAB(test))
                    moTest = this.matchesWildcard(this.abis, pattern);
                else
                    moTest = false;
                if (not)
                    moTest = !moTest;
                testsPassed = testsPassed && moTest;
            }
            // Each passing rule is written to debugLog after an "EM: " prefix; the OR keeps the
            // result at 0 or 1 however many rules pass.
            if (testsPassed) {
                this.debugLog.write("EM: ");
                this.debugLog.writeLine(config);
            }
            matchedRules |= testsPassed ? 1 : 0;
        }
        return matchedRules;
    }

    /**
     * Handles side data from the camera by type tag: a CameraException is reported as
     * HardwareError, which ends the widget through reportError; an IADBundle payload is stored in
     * iadBundle; FacialExtractorResult and unknown tags are ignored.
     */
    private IFPhiCamera.DataCallback createDataCallback() {
        return new IFPhiCamera.DataCallback() {
            @Override
            public void onData(String dataType, Object data) {

                switch (dataType) {

                    case "CameraException":
                        final Exception ex = (Exception)data;
                        reportError(WidgetExceptionType.HardwareError, ex.getMessage());
                        break;
                    case "IADBundle":
                        FaceCaptureWidget.this.iadBundle = (byte[])data;
                        break;
                    case "FacialExtractorResult":
                        break;
                }
            }
        };
    }

    private IFPhiCamera.FrameCallback createFrameCallback() {
        final FaceCaptureWidget widget = this;

        return new IFPhiCamera.FrameCallback() {
            @Override
            public void onPreviewFrame(byte[] yuvImg, int width, int height, IFPhiCamera.PreviewFormat format, int orientation) {
                if (yuvImg == null)
                    return;

                // The preview size is stored before the transition check, so fillStateParams sees
                // the current size even for frames dropped during newState.
                previewWidth = width;
                previewHeight = height;

                // Frames are dropped while newState swaps the state and its elements.
                if (stateTransitioning) {
                    return;
                }

                long lastTime = lastFrameMillis;
                lastFrameMillis = System.currentTimeMillis();
                // Milliseconds since the previous frame: frames at 1000 and 1033 ms give 33. The
                // first frame measures from 0 and so reports a very large gap.
                cameraImageRate = lastFrameMillis - lastTime;

                // Encoding happens before the drawer check below, so frames keep being recorded
                // even when a drawer message replaces graph dispatch.
                if (recording) {
                    encodeFrame(yuvImg);
                }

                // Runs on the first frame that gets past the transition check.
                if (firstFrameTime < 0) {
                    firstFrameTime = lastFrameMillis;
                    configureMetering();
                    triggerFocus();
                }

                // A pending drawer message is posted to the graph instead of the frame, so that
                // frame is not dispatched for analysis.
                if (drawer != null) {
                    String message = drawer.getDrawerMessage();
                    if (message != null) {
                        graph.postMessage(message);
                        return;
                    }
                }
                graph.dispatchNewFrame(widget, yuvImg, camera);
            }
        };
    }

    private volatile boolean stateTransitioning = false;

    /**
     * Types that accessibility can focus; the clickable types below are a subset. Null or unknown
     * types are neither.
     */
    boolean isFocusableType(String type) {
        if (type == null) {
            return false;
        }
        switch (type) {
            case "button":
            case "buttonImage":
            case "text":
            case "video":
                return true;
            default:
                return false;
        }
    }

    boolean isClickableType(String type) {
        if (type == null) {
            return false;
        }
        return (type.equals("buttonImage") || type.equals("button"));
    }

    /**
     * With density 2.75, 48 dp becomes 132 px.
     */
    private float dpToPx(float pixel) {
        return pixel * this.density;
    }

    /**
     * Scans enabled services of every feedback type. A null className matches the first enabled
     * service, otherwise any service whose class name contains className matches; with no enabled
     * service the result is false even for null.
     */
    private boolean hasAccessibilityService(Context context, String className) {
        AccessibilityManager accessManager =
                (AccessibilityManager)context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        List<AccessibilityServiceInfo> services =
                accessManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
        for(AccessibilityServiceInfo info : services){
            ServiceInfo serviceInfo = info.getResolveInfo().serviceInfo;
            if (className == null) {
                return true;
            }
            if (serviceInfo.name.contains(className)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The speaking time is estimated at 50 ms per character: a 40-character text blocks new
     * announcements for 2000 ms.
     */
    private void setLastContentDescription(String newContentDescription) {
        this.lastContentDescription = newContentDescription;
        this.lastAnnouncementTime = System.currentTimeMillis();
        this.announcementDelay = newContentDescription.length() * 50L;
    }

    /**
     * Sends an accessibility announcement.
     *
     * Does not repeat the same text within 15 seconds and does not interrupt the
     * previous announcement before its estimated duration.
     *
     * @param newDescription text to be announced
     */
    public void setAccessibilityAnnouncement(String newDescription) {
        // Example: after a 60-character announcement at t=0 (3000 ms estimate), a different text
        // at t=2000 is dropped, not queued, while at t=3500 it is sent; the same text is
        // suppressed until t=15000.
        if (newDescription == null) {
            return;
        }
        long elapsed = System.currentTimeMillis() - this.lastAnnouncementTime;
        if (newDescription.equals(this.lastContentDescription) && elapsed < 15000L) {
            return;
        }
        // Do not interrupt the current announcement if elapsed < previousAnnouncementLength.
        if (elapsed < this.announcementDelay) {
            return;
        }

        AccessibilityManager accessManager =
                (AccessibilityManager)this.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (accessManager == null || !accessManager.isEnabled()) {
            return;
        }
        AccessibilityEvent event = AccessibilityEvent.obtain();
        event.setEventType(AccessibilityEvent.TYPE_ANNOUNCEMENT);
        event.setSource(this);
        event.setClassName(this.getClass().getName());
        event.setPackageName(this.getContext().getPackageName());
        event.getText().add(newDescription);
        // Do not let android queue announcement messages forever.
        accessManager.interrupt();
        accessManager.sendAccessibilityEvent(event);
        // Bookkeeping happens only when an event was actually sent, so a disabled accessibility
        // manager never starts the 15-second or duration windows.
        this.setLastContentDescription(newDescription);
    }

    public void interruptAccessibilityFeedback() {
        AccessibilityManager accessManager =
                (AccessibilityManager)this.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (accessManager == null || !accessManager.isEnabled()) {
            return;
        }
        accessManager.interrupt();
    }

    /**
     * Called from the first frame. disable_custom_metering=true keeps the camera defaults;
     * customMeteringEnabled is never set back to true in this class, so later calls also keep the
     * defaults.
     */
    private void configureMetering() {
        if (this.getBooleanParam("disable_custom_metering", false)) {
            this.customMeteringEnabled = false;
        }

        if (!this.customMeteringEnabled) {
            Log.v(FaceCaptureWidget.tag, "Camera Metering disabled. Using default configuration.");
            this.meteringMode = 0;
            return;
        }

        this.camera.setMetering();
        this.meteringMode = 1;
    }

    /**
     * Sets up an AVC encoder sized to the camera preview, then an MPEG-4 muxer at filename. Each
     * failing step releases what was created and dispatches RecordingError with a reason; success
     * dispatches RecordingFile. The muxer track is added later, in encodeFrame, when the encoder
     * reports its output format.
     */
    private boolean prepareRecording(String filename) {
        if (filename == null)
            return false;

        if (this.camera == null)
            return false;

        this.encoderStarted = false;

        try {
            this.encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);

        } catch (IOException e) {
            e.printStackTrace();
            this.releaseEncoder();
            this.dispatchEvent("RecordingError", "MediaCodec not created");
            return false;
        }

        // Bit rates in bits/s: High or unset uses width*height, 921600 for 1280x720; Low is
        // 102400; Med is their mean, 512000 for that size. Any other text is read with getIntParam
        // and throws NumberFormatException if not numeric.
        int bitRate = this.camera.getPreviewWidth() * this.camera.getPreviewHeight();
        int bitRateLow = 100 * 1024;
        int bitRateMed = (bitRate + bitRateLow) / 2;

        String param = this.getConfiguration().getParam("RecordingBitRate");
        if (param != null && !param.equals("High")) {
            if (param.equals("Med"))
                bitRate = bitRateMed;
            else if (param.equals("Low"))
                bitRate = bitRateLow;
            else // allow arbitrary settings, measured in bits/sec
                bitRate = this.getIntParam("RecordingBitRate", bitRate);
        }

        // format: same as camera
        MediaFormat format = MediaFormat.createVideoFormat(
            MediaFormat.MIMETYPE_VIDEO_AVC, this.camera.getPreviewWidth(),
            this.camera.getPreviewHeight()
        );
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        // Input is declared as YUV 4:2:0 semi-planar at 30 fps with a key frame every 5 seconds;
        // encodeFrame fills buffers to this layout.
        format.setInteger(
            MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar
        );
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 5);

        try {
            this.encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        } catch (Exception e) {
            e.printStackTrace();
            this.releaseEncoder();
            this.dispatchEvent("RecordingError", "MediaCodec not configured properly");
            return false;
        }

        try {
            this.encoder.start();
            this.encoderStarted = true;
        } catch (Exception e) {
            e.printStackTrace();
            this.releaseEncoder();
            this.dispatchEvent("RecordingError", "MediaCodec unable to start");
            return false;
        }

        this.bufferInfo = new MediaCodec.BufferInfo();

        try {
            this.muxer = new MediaMuxer(filename, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            this.dispatchEvent("RecordingFile", filename);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            this.releaseEncoder();
            this.releaseMuxer();
            this.dispatchEvent("RecordingError", "InvalidFilename");
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            this.releaseEncoder();
            this.releaseMuxer();
            this.dispatchEvent("RecordingError", "MediaMuxer not created");
            return false;
        }

        // -1 until the output-format event in encodeFrame supplies a track.
        this.videoTrackIndex = -1;
        this.muxerStarted = false;

        return true;
    }

    /**
     * Synchronized with the stop block in stopRecording, so the end-of-stream pass cannot
     * interleave with a frame. The input dequeue does not wait: if no input buffer is free the
     * frame is dropped and no output is drained. A null frame queues end of stream and then loops
     * until the encoder reports it.
     */
    synchronized private void encodeFrame(byte[] frame) {
        if (this.encoder == null)
            return;

        boolean inputDone = (frame == null);

        ByteBuffer[] inBuffers = this.encoder.getInputBuffers();
        int inIndex = this.encoder.dequeueInputBuffer(0);

        if (inIndex >= 0) {
            ByteBuffer inBuffer = inBuffers[inIndex];

            // Presentation time in microseconds since startRecording.
            long timeNanos = System.nanoTime() - this.recordingStartNanos;
            long timeMicros = timeNanos / 1000;

            inBuffer.clear();

            if (!inputDone) {
                // For a 1280x720 frame of 1382400 bytes, ySizeIn is 921600 luma bytes and chLen is
                // 230400, so 1 + 460799 chroma bytes follow and the buffer holds exactly the frame
                // length queued below.
                int chLen = frame.length / 6;
                int ySizeIn = frame.length * 4 / 6;

                inBuffer.put(frame, 0, ySizeIn); // Y
                System.nanoTime();
                // chroma plane, shifted by one byte
                inBuffer.put(frame, ySizeIn + 1, 1);
                inBuffer.put(frame, ySizeIn, chLen * 2 - 1);

                this.encoder.queueInputBuffer(inIndex, 0, frame.length, timeMicros, 0);
            } else {
                this.encoder.queueInputBuffer(inIndex, 0, 0, timeMicros, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            }

            // Drains every output that is ready now: data buffers are written only after the muxer
            // has started and only when non-empty, each is released back to the codec, and the
            // loop exits on a negative index unless end of stream is pending.
            int outIndex = this.encoder.dequeueOutputBuffer(this.bufferInfo, 0);
            ByteBuffer[] outBuffers = this.encoder.getOutputBuffers();

            do {
                if (outIndex >= 0) {
                    if (this.muxerStarted) {
                        ByteBuffer outBuffer = outBuffers[outIndex];
                        byte[] outData = new byte[this.bufferInfo.size];
                        outBuffer.get(outData);

                        if (this.bufferInfo.size != 0) {
                            this.muxer.writeSampleData(this.videoTrackIndex, outBuffer, this.bufferInfo);
                        }
                    }

                    this.encoder.releaseOutputBuffer(outIndex, false);

                    if ((this.bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        return; // EOS received
                    }
                } else if (outIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    this.encoder.getOutputBuffers();
                } else if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat newFormat = this.encoder.getOutputFormat();
                    this.videoTrackIndex = this.muxer.addTrack(newFormat);
                    this.muxer.setOrientationHint(this.camera.getPreviewRotation() * 90); // aligns video correctly
                    this.muxer.start();
                    this.muxerStarted = true;
                }
                outIndex = this.encoder.dequeueOutputBuffer(this.bufferInfo, 0);
                outBuffers = this.encoder.getOutputBuffers();
            } while (outIndex >= 0 || inputDone); // when input is done, wait until the codec drains
        }
    }

    /**
     * Stops the encoder only if it was started, then releases and clears it; a second call finds
     * null and does nothing. releaseMuxer follows the same pattern with muxerStarted.
     */
    private void releaseEncoder() {
        if (this.encoder != null) {
            if (this.encoderStarted)
                this.encoder.stop();

            this.encoder.release();
            this.encoder = null;
        }
    }

    private void releaseMuxer() {
        if (this.muxer != null) {
            if (this.muxerStarted)
                this.muxer.stop();

            this.muxer.release();
            this.muxer = null;
        }
    }

    /**
     * Returns at once when an extractor exists; otherwise builds one on a new thread so the caller
     * does not wait. The allowed face size is 30% to 50% of the shorter preview side, 216 to 360
     * px for 1280x720; a configuration error is reported as BadExtractorConfiguration.
     */
    public void initExtractor() {

        if (this.extractor != null)
            return;

        final Thread initThread = new Thread(new Runnable() {

            @Override
            public void run() {
                ExtractorConfigurationManager extractorConfigurationManager;
                float minSize;
                Point cameraSize = new Point(camera.getPreviewWidth(), camera.getPreviewHeight());

                try {
                    Log.i(FaceCaptureWidget.tag, "Initializing extractor...");

                    extractorConfigurationManager = ExtractorConfigurationManager.getSuggestedExtractorConfigurationManager(cameraSize.x, cameraSize.y);

                    minSize = Math.min(cameraSize.x, cameraSize.y);
                    extractorConfigurationManager.setFaceSizeAllowed((int) (0.3f * minSize), (int) (minSize * 0.5f));

                    extractor = new Extractor(extractorConfigurationManager);
                    Log.i(FaceCaptureWidget.tag, "Extractor initialized");
                } catch (ExtractorException e) {
                    e.printStackTrace();
                    reportError(WidgetExceptionType.BadExtractorConfiguration, e.getMessage());
                }
            }
        });

        initThread.start();
    }

    /**
     * Starts extractor creation and maps the configured duration to milliseconds: Short 1000,
     * Medium 2000, Long 3000, any other value 1000. fillStateParams uses it to scale the
     * extraction progress.
     */
    public void prepareExtraction() {
        this.initExtractor();
        this.extractionDuration = 1000;
        switch (this.getConfiguration().getExtractionDuration()) {
            case Short:
                this.extractionDuration = 1000;
                break;
            case Medium:
                this.extractionDuration = 2000;
                break;
            case Long:
                this.extractionDuration = 3000;
                break;
            default:
                break;
        }
    }

    /**
     * Builds an NV21-sized buffer of 1.5 bytes per luma byte with the chroma part left zero, 15000
     * bytes for 10000 luma bytes, then calls process on the calling thread until the scorer
     * reports done and returns its score.
     */
    public float scoreBitmap(Bitmap bitmap) {
        // Prepare for scoring
        byte[] lumaData = FPhiUtils.createLumaFromBitmap(bitmap);
        byte[] nv21Data = new byte[lumaData.length + (lumaData.length / 2)];
        System.arraycopy(lumaData, 0, nv21Data, 0, lumaData.length);
        // Score
        ImageScorer imgScr = new ImageScorer(this.getContext(), bitmap.getWidth(), bitmap.getHeight());
        int defaultParameters = 32767;
        while (!imgScr.isDone()) {
            imgScr.process(nv21Data, defaultParameters, false);
        }
        return imgScr.getScore();
    }

    /**
     * Each call starts a new thread to run the listener, so the caller never waits and two quick
     * events may arrive in either order. The timestamp is taken before the thread starts; without
     * a listener nothing is sent or recorded.
     */
    public void dispatchEvent(String event, String param) {
        if (this.lastEventValues == null)
            this.lastEventValues = new HashMap<>();

        if (this.eventListener != null) {
            final long timestamp = System.currentTimeMillis();
            this.lastEventValues.put(event, param);

            // notify listener on a separate thread (avoiding blocking)
            final String eventCopy = event, paramCopy = param;
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    eventListener.onEvent(timestamp, eventCopy, paramCopy);
                }
            });

            thread.start();
        }
    }

    /**
     * Skips the event when its parameter equals the last value recorded for that name, so A, A, B,
     * A sends A, B, A. param must not be null.
     */
    public void dispatchEventOnce(String event, String param) {
        if (this.lastEventValues == null) {
            this.lastEventValues = new HashMap<>();
        }
        // Return if we already sent the event
        String lastEventStoredValue = (String)this.lastEventValues.get(event);
        if (param.equals(lastEventStoredValue)) {
            return;
        }
        this.dispatchEvent(event, param);
    }

    /**
     * The point is treated as an empty rectangle so rotateRect can move it, and the center of the
     * result is returned.
     */
    public Point transformPointToCamera(Point point, Rect bounds, int rotation) {
        Rect boundingBox = new Rect(point.x, point.y, point.x, point.y);
        boundingBox = this.rotateRect(boundingBox, bounds, rotation);
        return new Point(boundingBox.centerX(), boundingBox.centerY());
    }

    /**
     * Rotates the rect and the bounds by the same rotation, scales by the width ratio to the
     * preview view, mirrors horizontally and offsets by previewRect. Example: 640x480 bounds at
     * ROTATION_90 become 480x640, and a 1080 px wide view gives scale 2.25.
     */
    public Rect transformRectToView(Rect rect, Rect bounds, int rotation) {
        // Rotate ccw
        Rect rotated = this.rotateRect(rect, bounds, rotation);
        Rect newBounds = this.rotateRect(bounds, bounds, rotation);

        // Scale to view coords and mirror
        Rect viewBounds = new Rect(0, 0, this.camera.getPreviewView().getWidth(), this.camera.getPreviewView().getHeight());
        rotated = this.mirrorRect(this.scaleRect(rotated, newBounds, viewBounds), viewBounds);

        Rect crop = this.drawer.getCameraBoundaries();
        crop.centerX();
        crop.centerY();

        // Translate to the camera preview position
        if (this.previewRect != null) {
            // Compound assignment truncates the float offset back to int.
            rotated.left += this.previewRect.left + 0.0f;
            rotated.top += this.previewRect.top + 0.0f;
            rotated.right += this.previewRect.left + 0.0f;
            rotated.bottom += this.previewRect.top + 0.0f;
        } else {
            rotated.left += 0.0f;
            rotated.top += 0.0f;
            rotated.right += 0.0f;
            rotated.bottom += 0.0f;
        }

        return rotated;
    }

    /**
     * A 2x2 box around the point gives it non-zero size through the transforms; the center of the
     * transformed box is returned.
     */
    public Point transformPointToView(Point point, Rect bounds, int rotation) {
        Rect boundingBox = new Rect(point.x - 1, point.y - 1, point.x + 1, point.y + 1);
        boundingBox = this.transformRectToView(boundingBox, bounds, rotation);
        return new Point(boundingBox.centerX(), boundingBox.centerY());
    }

    /**
     * The preview view is added before the overlay, so the overlay is drawn above it. A camera
     * with a preview view is required.
     */
    private void addPreviewViews() {
        assert camera != null;
        assert camera.getPreviewView() != null;
        addView(camera.getPreviewView());
        addView(overlayView);
    }

    protected void clearViews() {
        removeAllViews();
        addPreviewViews();
    }

    /**
     * Hit-tests the last touch position stored by onTouch over all elements, not only focusable
     * ones. An element whose "Click//id" message has a transition gets a gesture record, a Click
     * event with the normalized id and that message; any other click posts a plain Click.
     */
    @Override
    public void onClick(View view) {
        /* dispatch click to state machine */
        String itemId = this.elementIdAt(this.touchX, this.touchY, false);
        if (itemId != null) {
            String message = "Click//" + itemId;
            if (this.graph.hasTransition(message, false)) {
                String buttonId = this.normalizeButtonId(itemId);
                this.gestureLog.recordClick(System.currentTimeMillis(), buttonId);
                this.dispatchEvent("Click", buttonId);
                this.graph.postMessage(message);
                return;
            }
        }
        this.graph.postMessage("Click");
    }

    @Override
    public void onCompletion(MediaPlayer mediaplayer) {
        if (this.stateName.equals("UCWizardCompleted")) {
            this.graph.postMessage("Timeout");
        } else {
            mediaplayer.start();
            this.graph.postMessage("VideoFinished");
        }
    }

    @Override
    public boolean onHoverEvent(MotionEvent motionevent) {
        // Propagate hover events for accessibility.
        if (this.accessibilityHelper.dispatchHoverEvent(motionevent)) {
            return true;
        }
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Display rotation is refreshed on every layout before the early return, because the
        // navigation-bar fallback below and getOrientationString read it.
        this.rotation = ((WindowManager)(this.getContext().getSystemService(Context.WINDOW_SERVICE)))
        .getDefaultDisplay().getRotation();

        if (getChildCount() == 0 || this.camera == null) {
            return;
        }

        //width and height is viewport
        int width = right - left,
                height = bottom - top,
                padLeft = 0,
                padTop = 0,
                padRight = 0,
                padBottom = 0;

        this.layoutParams.clear();

        // Hash of the current state name, compared below with a fixed value to select the state in
        // which the device rule check runs.
        long stateHash = this.getState().hashCode();

        if (this.drawer != null) {
            Context context = this.getContext();
            Window window = ((Activity)context).getWindow();

            // Padding is computed only when the window uses FLAG_LAYOUT_NO_LIMITS; otherwise all
            // four paddings stay 0 and the safe area is the whole widget.
            if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) != 0) {
                boolean foundPadding = false;
                int apiLevel = Build.VERSION.SDK_INT;
                WindowInsets windowInsets = window.getDecorView().getRootWindowInsets();

                if (windowInsets != null) {
                    // Order of sources: tappable-element insets from API 29, then display cutout
                    // safe insets from API 28 for sides still 0, then stable insets for any side
                    // still 0.
                    if (apiLevel >= Build.VERSION_CODES.Q) {
                        padLeft = windowInsets.getTappableElementInsets().left;
                        padTop = windowInsets.getTappableElementInsets().top;
                        padRight = windowInsets.getTappableElementInsets().right;
                        padBottom = windowInsets.getTappableElementInsets().bottom;
                        foundPadding = true;
                    }

                    if (apiLevel >= Build.VERSION_CODES.P) {
                        DisplayCutout cutout = window.getDecorView().getRootWindowInsets().getDisplayCutout();
                        if (cutout != null) {
                            if (padLeft == 0) {
                                padLeft = cutout.getSafeInsetLeft();
                            }
                            if (padTop == 0) {
                                padTop = cutout.getSafeInsetTop();
                            }
                            if (padRight == 0) {
                                padRight = cutout.getSafeInsetRight();
                            }
                            if (padBottom == 0) {
                                padBottom = cutout.getSafeInsetBottom();
                            }
                            foundPadding = true;
                        }
                    }
                    if (padLeft == 0) {
                        padLeft = windowInsets.getStableInsetLeft();
                    }
                    if (padTop == 0) {
                        padTop = windowInsets.getStableInsetTop();
                    }
                    if (padRight == 0) {
                        padRight = windowInsets.getStableInsetRight();
                    }
                    if (padBottom == 0) {
                        padBottom = windowInsets.getStableInsetBottom();
                    }
                }

                // When neither tappable insets nor a cutout were found, the system
                // navigation_bar_height is applied on the side the bar sits for the current
                // rotation: bottom for 0 and 180, right for 90, left for 270, and only if that
                // side is still 0.
                if (!foundPadding) {
                    Resources resources;
                    int resourceId, rotation;

                    resources = context.getResources();
                    resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");

                    rotation = this.rotation;
                    if ((rotation == Surface.ROTATION_0) || (rotation == Surface.ROTATION_180)) {
                        if (padBottom == 0) {
                            if (resourceId > 0) {
                                padBottom = resources.getDimensionPixelSize(resourceId);
                            }
                        }
                    } else if (rotation == Surface.ROTATION_90) {
                        if (padRight == 0) {
                            if (resourceId > 0) {
                                padRight = resources.getDimensionPixelSize(resourceId);
                            }
                        }
                    } else if (rotation == Surface.ROTATION_270) {
                        if (padLeft == 0) {
                            if (resourceId > 0) {
                                padLeft = resources.getDimensionPixelSize(resourceId);
                            }
                        }
                    }
                }
            }

            this.layoutParams.put("topPadding", padTop);
            this.layoutParams.put("bottomPadding", padBottom);

            // Now create the safe area
            this.safeArea = new RectF(padLeft, padTop, width - padRight, height - padBottom);
            this.drawer.setCanvasSize(context, width, height, this.safeArea, this.rotation);
        }

        // Device rule check, done once for this state
        if (stateHash == 1288378719L && this.sensorIssueLevel < 0.33333334f) {
            this.sensorIssueLevel = this.evaluateDeviceRules() > 0 ? 1.f : 0.f;
        }

        this.viewportWidth = width;
        this.viewportHeight = height;

        int frameWidth;
        int frameHeight;
        // Retrieve the preview size.
        if (this.camera != null) {
            this.previewWidth = this.camera.getPreviewWidth();
            this.previewHeight = this.camera.getPreviewHeight();
            frameWidth = this.previewWidth;
            frameHeight = this.previewHeight;

            // If the frame and viewport orientations are the same, flip width & height
            float viewportRatio = (float)this.viewportWidth / this.viewportHeight;
            // Width and height are swapped unless the viewport and frame orientations differ. A
            // 1080x2340 viewport with a 1280x720 frame keeps 1280x720; a 1920x1080 viewport with
            // that frame swaps to 720x1280; a square viewport always swaps.
            if (!(viewportRatio > 1.f && (float)frameWidth / frameHeight < 1.f) &&
                !(viewportRatio < 1.f && (float)frameWidth / frameHeight > 1.f)) {
                int temp = frameWidth;
                frameWidth = frameHeight;
                frameHeight = temp;
            }
        } else {
            Log.e(FaceCaptureWidget.tag, "Camera null");
            frameWidth = 0;
            frameHeight = 0;
        }

        this.layoutParams.put("state", this.stateName);
        this.layoutParams.put("statePrev", this.previousStateName);
        this.layoutParams.put("debug", this.debugMode);
        this.layoutParams.put("progress", 0.f); // Fill missing params upon state change.

        // By default camera_width receives frameHeight and camera_height frameWidth;
        // swap_camera_dimensions=true passes them as computed.
        if (this.getBooleanParam("swap_camera_dimensions", false)) {
            this.layoutParams.put("camera_width", frameWidth);
            this.layoutParams.put("camera_height", frameHeight);
        } else {
            this.layoutParams.put("camera_width", frameHeight);
            this.layoutParams.put("camera_height", frameWidth);
        }

        this.layoutParams.put("camera_rotation", camera.getPreviewRotation());

        // The drawer's layout for no view and no element is taken as the preview placement.
        this.previewRect = this.drawer.getLayout(null, null, null, 0, 0, "Normal", this.layoutParams);

        if (this.previewRect != null) {
            // With face tracking, the preview view is shifted so the tracked center sits at the
            // center of the camera boundaries; without it the view fills previewRect. A null
            // layout parks the preview in a 1x1 box at (-1,-1).
            if (this.faceTrackingEnabled) {

                //translate preview size
                Rect rcbounds = this.drawer.getCameraBoundaries();
                Rect rclayout = this.computeCropRect(this.cameraCenterX, this.cameraCenterY, rcbounds);
                this.camera.getPreviewView().layout(rclayout.left, rclayout.top, rclayout.right, rclayout.bottom);
            } else {
                Rect rclayout = new Rect((int)this.previewRect.left, (int)this.previewRect.top, (int)this.previewRect.right, (int)this.previewRect.bottom);
                this.camera.getPreviewView().layout(rclayout.left, rclayout.top, rclayout.right, rclayout.bottom);
            }
        } else {
            this.previewRect = new RectF();

            this.camera.getPreviewView().layout(-1, -1, 0, 0);
        }

        // While in UCNothing, every layout pass posts the current mode to the graph.
        if (this.getState().equals("UCNothing")) {
            this.sendLivenessMode();
        }

        // The overlay covers the whole widget regardless of where the preview was placed.
        this.overlayView.layout(0, 0, right - left, bottom - top);
    }

    protected void sendLivenessMode() {
        // Passive liveness is sent as LIVENESS_NONE. The message is SetMode//1,<mode value>,<qr 0
        // or 1>,<tutorial 0 or 1>, so QR on and tutorial off ends in ",1,0". setMode must have set
        // livenessMode, or getValue throws on null.
        WidgetLivenessMode livenessMode = this.livenessMode == WidgetLivenessMode.LIVENESS_PASSIVE ? WidgetLivenessMode.LIVENESS_NONE : this.livenessMode;
        this.graph.postMessage("SetMode//1," + livenessMode.getValue() + "," + (this.qrEnabled ? 1 : 0) + "," + (this.tutorialEnabled ? 1 : 0));
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the size the parent spec allows over the suggested minimum and measures children
        // with the same specs; their placement happens in onLayout.
        final int w = resolveSize(this.getSuggestedMinimumWidth(), widthMeasureSpec),
                h = resolveSize(this.getSuggestedMinimumHeight(), heightMeasureSpec);

        measureChildren(widthMeasureSpec, heightMeasureSpec);

        this.setMeasuredDimension(w, h);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Stores the clip size once the player is prepared and requests a redraw.
        this.videoWidth = mp.getVideoWidth();
        this.videoHeight = mp.getVideoHeight();
        this.invalidate();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // ACTION_DOWN returns false so the click handler still sees the gesture. On ACTION_UP the
        // result is !swiping, so a tap falls through to onClick while a recognized swipe consumes
        // the event and suppresses the click.
        int action = event.getAction();
        int swipeDirection = -1;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                this.touchX = event.getX();
                this.touchY = event.getY();
                this.swiping = true;
                this.downX = event.getX();
                this.downY = event.getY();
                return false;
            case MotionEvent.ACTION_UP:
                this.touchX = event.getX();
                this.touchY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                this.touchX = event.getX();
                this.touchY = event.getY();
                // use threshold of 30dp to recognize swipe
                if (this.swiping)
                {
                    // Distances are converted to dp; the larger axis decides, and a move past 30
                    // dp on it ends tracking, so one gesture yields at most one swipe. Example:
                    // density 3 with 120 px right and 15 px down gives 40 dp and 5 dp, a right
                    // swipe, direction 0.
                    float dx = event.getX() - this.downX;
                    float dy = event.getY() - this.downY;

                    // convert to dp
                    if (this.density != 0) {
                        dx /= this.density;
                        dy /= this.density;
                    }
                    if (Math.abs(dx) > Math.abs(dy)) // horizontal
                    {
                        int first;

                        if (Math.abs(dx) > 10) {
                            first = dx > 0 ? 0 : 180;
                        } else {
                            first = -1;
                        }
                        if (Math.abs(dx) > 30) {
                            if (dx > 0 && first == 0) {
                                swipeDirection = 0;
                            } else if (dx < 0 && first == 180) {
                                swipeDirection = 180;
                            }
                            this.swiping = false;
                        }
                    } else { //vertical
                        int first;

                        if (Math.abs(dy) > 10) {
                            first = dy > 0 ? 90 : 270;
                        } else {
                            first = -1;
                        }
                        if (Math.abs(dy) > 30) {
                            if (dy > 0 && first == 90) {
                                swipeDirection = 90;
                            } else if (dy < 0 && first == 270) {
                                swipeDirection = 270;
                            }
                            this.swiping = false;
                        }
                    }
                }
                break;
        }
        // Directions use screen angles with y pointing down: 0 right, 90 down, 180 left, 270 up.
        // Each recognized swipe is logged, dispatched as a Swipe event and posted as
        // Swipe//<direction>.
        if (swipeDirection == 270) {
            this.gestureLog.recordSwipe(System.currentTimeMillis(), "Up");
            this.dispatchEvent("Swipe", "Up");
            this.graph.postMessage("Swipe//Up");
            return true;
        } else if (swipeDirection == 90) {
            this.gestureLog.recordSwipe(System.currentTimeMillis(), "Down");
            this.dispatchEvent("Swipe", "Down");
            this.graph.postMessage("Swipe//Down");
            return true;
        } else if (swipeDirection == 180) {
            this.dispatchEvent("Swipe", "Left");
            this.gestureLog.recordSwipe(System.currentTimeMillis(), "Left");
            this.graph.postMessage("Swipe//Left");
            return true;
        } else if (swipeDirection == 0) {
            this.dispatchEvent("Swipe", "Right");
            this.gestureLog.recordSwipe(System.currentTimeMillis(), "Right");
            this.graph.postMessage("Swipe//Right");
            return true;
        }
        return !this.swiping;
    }

    public boolean getBooleanParam(String key, boolean defaultValue) {
        String extraConfig = this.getConfiguration().getParam(key);
        final String trueValue = "true";
        final String falseValue = "false";

        // A missing key returns defaultValue unchanged.
        if (extraConfig == null) {
            return defaultValue;
        }
        // Only the exact lowercase "true" or "false" is accepted. Anything else throws
        // IllegalArgumentException.
        if (extraConfig.equals(trueValue)) {
            return true;
        } else if (extraConfig.equals(falseValue)) {
            return false;
        } else {
            throw new IllegalArgumentException("SetParam Error: \"" + extraConfig + "\" is not a valid value for \""
                    + key + "\". Use \"" + trueValue + "\" or \"" + falseValue + "\" only");
        }
    }

    protected int getIntParam(String key, int defaultValue) {
        String extraConfig = this.getConfiguration().getParam(key);
        // A present value is parsed with Integer.parseInt and throws NumberFormatException if it
        // is not numeric.
        if (extraConfig != null) {
            return Integer.parseInt(extraConfig);
        }
        return defaultValue;
    }

    /**
     * Re-adds the preview and overlay views and, unless still in UCNothing, re-enters the current
     * state through newState, which reloads its elements and may repeat the accessibility
     * announcement.
     */
    protected void resumeWidget(Context context) {

        this.markNeedsRelayout();

        this.removeAllViews();
        this.addPreviewViews();
        this.lastDrawTime = System.currentTimeMillis();
        if (!this.stateName.equals("UCNothing")) {
            this.newState(this.state, this.stateName);
        }
    }

    protected void markNeedsRelayout() {
        this.needsRelayout = true;
    }

    /**
     * Reads livenessMode, so setMode must run first. Passive and move modes enable stabilization
     * and ask for 1280x720; camera-provided stabilization enables it too. The TalkBackService
     * check later quadruples timeouts in isTimedOut. The graph is started last, at UCNothing.
     */
    protected void initLivenessState() {

        // Configure: image size, and stabilization mode
        if (this.livenessMode == WidgetLivenessMode.LIVENESS_PASSIVE || this.livenessMode == WidgetLivenessMode.LIVENESS_MOVE) {
            this.stabilizationEnabled = true;
            this.desiredWidth = 1280;
            this.desiredHeight = 720;
        }
        if (AndroidCamera.providesStabilization()) {
            this.stabilizationEnabled = true;
        }

        this.talkBackEnabled = this.hasAccessibilityService(this.getContext(), "TalkBackService");

        this.graph.start("UCNothing");
    }

    /**
     * The context must be an Activity. screenBrightness from 0 to 1 sets a level for this window,
     * and a negative value returns to the system setting.
     */
    public void setBrightness(float value) {
        Window window = ((Activity)this.getContext()).getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.screenBrightness = value;
        window.setAttributes(params);
    }

    /**
     * After this call resourceManager, stateParams and layoutParams are null, so onLayout,
     * newState or drawFrame would throw; the video player is released and cleared.
     */
    public void releaseResources() {
        this.resourceManager.cleanup();
        this.resourceManager = null;
        if (this.stateParams != null) {
            this.stateParams.clear();
            this.stateParams = null;
        }
        if (this.layoutParams != null) {
            this.layoutParams.clear();
            this.layoutParams = null;
        }
        if (this.videoPlayer != null) {
            this.videoPlayer.release();
            this.videoPlayer = null;
        }
    }

    /**
     * startCamera opens the new camera and requestLayout lets onLayout place its preview view.
     */
    protected void setCamera(AndroidCamera camera) {

        this.camera = camera;

        this.startCamera();
        this.requestLayout();
    }

    /**
     * Destroys the current session before creating a new one. The front camera with fixed focus is
     * chosen only when it is preferred and the QR flag is off; otherwise the back camera with
     * continuous video focus. A create error is reported and returns before callbacks are
     * attached; callbacks are set before startPreview so the first frames are handled.
     */
    public void startCamera() {

        assert this.camera != null;

        this.camera.destroy();

        IFPhiCamera.CameraFacing facing;
        IFPhiCamera.FocusMode focusMode;

        if (this.preferFrontCamera && !this.qrFlagEnabled) {
            facing = IFPhiCamera.CameraFacing.CAMERA_FACING_FRONT;
            focusMode = IFPhiCamera.FocusMode.FOCUS_MODE_FIXED;
        } else {
            facing = IFPhiCamera.CameraFacing.CAMERA_FACING_BACK;
            focusMode = IFPhiCamera.FocusMode.FOCUS_MODE_CONTINUOUS_VIDEO;
        }
        int width;
        int height;
        if (this.livenessMode != WidgetLivenessMode.LIVENESS_NONE && !this.qrFlagEnabled) {
            width = FPHIWIDGET_VIDEO_WIDTH;
            height = FPHIWIDGET_VIDEO_HEIGHT;
        } else {
            width = 640;
            height = 480;
        }

        this.camera.setLicense(this.getConfiguration().getLicense());

        WidgetException ex = this.camera.create(this.getContext(), null, facing, width, height, focusMode);
        if (ex != null) {
            this.reportError(ex.getExceptionType(), ex.getMessage());
            return;
        }
        this.camera.setDataCallback(this.createDataCallback());

        this.camera.setFrameCallback(this.createFrameCallback());

        this.camera.startPreview();

        this.camera.setFlash(this.getConfiguration().isCameraFlash());
    }

    /**
     * Does nothing while already recording or without a configured filename. The start time is
     * taken after setup, so frame timestamps begin near zero.
     */
    public void startRecording() {
        if (!this.recording) {
            String filename = this.getConfiguration().getVideoFilename();
            if (filename == null) {
                return;
            }
            if (this.prepareRecording(filename)) {
                this.recording = true;
                this.recordingStartNanos = System.nanoTime();
                this.dispatchEvent("Recording", "Start");
            }
        }
    }

    /**
     * Clears recording first so the frame callback stops feeding frames, then, holding the same
     * lock as encodeFrame, sends end of stream, drains the encoder and releases encoder and muxer.
     */
    public void stopRecording() {
        if (this.recording) {
            this.recording = false;
            synchronized (this) {
                this.encodeFrame(null);
                this.releaseEncoder();
                this.releaseMuxer();
            }
            this.dispatchEvent("Recording", "Stop");
        }
    }

    protected void triggerFocus() {
        camera.setFocus();
    }

    public void notifyUserCancel() {
        this.graph.postMessage("UserCancel");
    }

    /**
     * Sets the fields that initLivenessState, sendLivenessMode and startCamera read, so it must
     * run before them.
     */
    protected void setMode(WidgetConfiguration options) {
        livenessMode = options.getLivenessMode();
        this.stabilizationEnabled = options.getStabilizationMode();
        this.qrEnabled = options.getQRFlag();
        this.tutorialEnabled = options.getTutorialFlag();
        // Copies all array elements or the minimum if it doesn't fit
        byte[] config = options.getUserTags();
        // Six tag bytes copy only the first four; two bytes overwrite only userTags[0] and [1],
        // leaving the rest as they were.
        System.arraycopy(config, 0, this.userTags, 0, Math.min(config.length, this.userTags.length));
        this.preferFrontCamera = options.getPreferredCamera();
    }

    /**
     * Builds a JSON-style object from Build values. The ABI list closes with "]," and that final
     * comma is overwritten with a space before the closing brace, ending like ["arm64-v8a","x86"]
     * }. The result also goes to debugLog and logcat.
     */
    public String getDeviceInfo() {
        StringBuilder sb = new StringBuilder(512);
        sb.append("{ \"manufacturer\": \"");
        sb.append(this.manufacturer);
        sb.append("\", \"brand\": \"");
        sb.append(this.brand);
        sb.append("\", \"model\": \"");
        sb.append(this.model);
        sb.append("\", \"device\": \"");
        sb.append(this.device);
        sb.append("\", \"host\": \"");
        sb.append(this.host);
        sb.append("\", \"os_version\": \"Android ");
        sb.append(Build.VERSION.RELEASE);
        sb.append("\", \"os_sdk\": \"");
        sb.append(Build.VERSION.SDK_INT);
        sb.append("\", \"board\": \"");
        sb.append(Build.BOARD);
        sb.append("\", \"hardware\": \"");
        sb.append(this.hardware);
        sb.append("\", \"display\": \"");
        sb.append(Build.DISPLAY);
        sb.append("\", \"product\": \"");
        sb.append(this.product);
        sb.append("\", \"os_incremental\": \"");
        sb.append(Build.VERSION.INCREMENTAL);
        sb.append("\", \"fingerprint\": \"");
        sb.append(this.fingerprint);
        sb.append("\",");

        sb.append(" \"abis\": [");
        boolean first = true;
        for (String abi: Build.SUPPORTED_ABIS) {
            if (!first) {
                sb.append(",");
            }
            sb.append("\"");
            sb.append(abi);
            sb.append("\"");
            first = false;
        }
        sb.append("],");

        // Replace the trailing comma
        sb.setCharAt(sb.length() - 1, ' ');

        String returnValue = sb.append("}").toString();
        this.debugLog.writeLine(returnValue);
        this.debugLog.writeLine("");
        Log.i(FaceCaptureWidget.tag, "DeviceInfo: " + returnValue);
        return returnValue;
    }

    protected LivenessDiagnostic getLivenessDiagnostic() {
        return this.livenessDiagnostic;
    }

    protected String getQRData() {
        return this.qrData;
    }

    protected List<ExtractParams> getResults() {
        return this.results;
    }

    protected ExtractParams getBestResult() {
        return this.bestResult;
    }

    protected String getState() {
        return this.stateName;
    }

    /**
     * timeout is in seconds and millis is a currentTimeMillis start; TalkBack multiplies the
     * timeout by 4. Example: a start 10 s ago with timeout 3 gives 3000 ms and true, but 12000 ms
     * and false with TalkBack. The comparison is strict.
     */
    public boolean isTimedOut(long millis, float timeout) {
        long currentTime;

        if (this.talkBackEnabled) {
            timeout = timeout * 4.f;
        }

        timeout = timeout * 1000.f;
        currentTime = System.currentTimeMillis();
        return (currentTime - millis) > timeout;
    }

    /**
     * These three setters keep the current value for null input; non-numeric text throws
     * NumberFormatException.
     */
    protected void setResolutionDesiredWidth(String widthStr) {
        if (widthStr == null) {
            return;
        }

        this.desiredWidth = Integer.parseInt(widthStr);
    }

    protected void setResolutionDesiredHeight(String heigthStr) {
        if (heigthStr == null) {
            return;
        }

        this.desiredHeight = Integer.parseInt(heigthStr);
    }

    protected void setResolutionDesiredTolerance(String toleranceStr) {
        if (toleranceStr == null) {
            return;
        }

        this.desiredTolerance = Float.parseFloat(toleranceStr);
    }

    /**
     * Keeps at most maxElements entries and skips items without an extraction result. When full,
     * the new item replaces the lowest score only if it scores strictly higher with a score
     * diagnostic of 0: scores 0.4, 0.7, 0.5 with a new 0.6 replace the 0.4. maxElements must be at
     * least 1.
     */
    public void addCandidate(List container, ExtractParams newItem, int maxElements) {
        if (newItem.getExtractionResult() == null) {
            Log.i(FaceCaptureWidget.tag, "Image NOT ADDED (No ExtractionResult");
            return;
        }

        if (container.size() < maxElements) { // Just add the value.
            container.add(newItem);
        } else { // Replace the lowest scored if the new value is better
            int indexOfLowest = this.indexOfLowestScore(container);
            float lowestScore = ((ExtractParams)container.get(indexOfLowest)).getExtractionResult().getFacialScore();
            if (newItem.getExtractionResult().getFacialScore() > lowestScore && newItem.getExtractionResult().getFacialScoreDiagnostic() == 0) {
                container.set(indexOfLowest, newItem);
            }
        }
    }

    /**
     * Returns the first index holding the minimum score; an empty list gives 0.
     */
    private int indexOfLowestScore(List list) {
        float lowScore = Float.MAX_VALUE;
        int lowScoreIndex = 0;
        for (int i = 0; i < list.size(); i++) {
            float score = ((ExtractParams)list.get(i)).getExtractionResult().getFacialScore();
            if (score < lowScore) {
                lowScore = score;
                lowScoreIndex = i;
            }
        }
        return lowScoreIndex;
    }

    /**
     * Sorts the list by facial score, highest first.
     */
    public void sortByFacialScore(List list) {
        // Selection sort in O(n²): each pass swaps the highest remaining score into place.
        // Example: 0.2, 0.9, 0.5 becomes 0.9, 0.2, 0.5 and then 0.9, 0.5, 0.2.
        int size = list.size();
        for (int i = 0; i < size - 1; i++) {
            float highScore = -Float.MAX_VALUE;
            int highScoreIndex = 0;
            for (int j = i; j < size; j++) {
                float score = ((ExtractParams)list.get(j)).getExtractionResult().getFacialScore();
                if (score > highScore) {
                    highScoreIndex = j;
                    highScore = score;
                }
            }
            ExtractParams params = (ExtractParams)list.get(highScoreIndex);
            list.set(highScoreIndex, list.get(i));
            list.set(i, params);
        }
    }

    /**
     * Picks the first entry with the lowest score diagnostic and stops at the first 0, so
     * diagnostics 3, 0, 0 select the second entry. An empty list leaves bestResult as it was.
     */
    public void selectBestResult(List list) {
        int minError = Integer.MAX_VALUE;
        for (ExtractParams params : (List<ExtractParams>) list) {
            int error = params.getExtractionResult().getFacialScoreDiagnostic();
            if (error < minError) {
                this.bestResult = params;
                minError = error;
                if (minError == 0) {
                    return;
                }
            }
        }
    }

    /**
     * Returns the given layout unchanged; drawFrame passes every element layout through it before
     * storing it.
     */
    private RectF adjustLayout(String s, String s1, RectF layout) {
        return layout;
    }

    /**
     * Elements under 5 dp on either side are returned as they are; others grow evenly on each side
     * to at least 48 dp. With density 2 the minimum is 96 px, so a 60x100 px rect widens by 18 px
     * per side to 96x100.
     */
    private RectF expandToMinSize(RectF layout) {
        // Enlarge small elements up to the minimum touch size.
        float elementMinWidth = this.dpToPx(FPHIWIDGET_GRID_SIZE);
        float minElementWidth = this.dpToPx(5);
        assert (layout != null);
        if (layout.width() < minElementWidth || layout.height() < minElementWidth) {
            return layout;
        }
        float translationX = Math.max(elementMinWidth - layout.width(), 0) / 2;
        float translationY = Math.max(elementMinWidth - layout.height(), 0) / 2;
        layout = new RectF(
            layout.left - translationX,
            layout.top - translationY,
            layout.right + translationX,
            layout.bottom + translationY
        );
        return layout;
    }

    /**
     * Searches from the end of the list, so later elements, drawn on top, win overlaps. Elements
     * without a layout or under 5 dp are skipped, and the enlarged hit area includes its left and
     * top edges but not right and bottom.
     */
    private int findElementIndexAt(float x, float y, boolean focusableOnly) {
        float minElementWidth = this.dpToPx(5);
        List list = this.elements;
        if (list == null) {
            return -1;
        }
        for (int i = list.size() - 1; i >= 0; i--) {
            HashMap item = (HashMap)this.elements.get(i);
            RectF layout = (RectF)item.get("layout");
            if (layout != null && (!focusableOnly || this.isFocusableType((String)item.get("type")))
                    && !(layout.width() < minElementWidth) && !(layout.height() < minElementWidth)) {
                RectF area = this.expandToMinSize(layout);
                if (x >= area.left && x < area.right && y >= area.top && y < area.bottom) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Same search as findElementIndexAt but returns the element's id, which may itself be null.
     */
    private String elementIdAt(float x, float y, boolean focusableOnly) {
        float minElementWidth = this.dpToPx(5);
        List list = this.elements;
        if (list == null) {
            return null;
        }
        for (int i = list.size() - 1; i >= 0; i--) {
            HashMap item = (HashMap)this.elements.get(i);
            RectF layout = (RectF)item.get("layout");
            if (layout != null && (!focusableOnly || this.isFocusableType((String)item.get("type")))
                    && !(layout.width() < minElementWidth) && !(layout.height() < minElementWidth)) {
                RectF area = this.expandToMinSize(layout);
                if (x >= area.left && x < area.right && y >= area.top && y < area.bottom) {
                    return (String)item.get("id");
                }
            }
        }
        return null;
    }

    /**
     * Maps layout ids to event names; button_finish becomes buttonAccept and button_repeat becomes
     * buttonRetry. Unlisted ids pass through, and a null id throws NullPointerException in the
     * switch.
     */
    String normalizeButtonId(String id) {
        switch (id) {
            case "button_back":
                return "buttonBack";
            case "button_done":
                return "buttonDone";
            case "button_exit":
                return "buttonExit";
            case "button_info":
                return "buttonInfo";
            case "button_next":
                return "buttonNext";
            case "button_finish":
                return "buttonAccept";
            case "button_start":
                return "buttonStart";
            case "button_repeat":
                return "buttonRetry";
            default:
                return id;
        }
    }

    /**
     * Concatenates the content descriptors of focusable elements visible in the current drawMode,
     * each followed by "/", such as "Start/Back/"; elements without a drawMode key count in every
     * mode. The result keys the accessibility id blocks and is compared each frame to detect
     * screen changes.
     */
    private String getScreenId() {
        String id = "";

        if (this.elements == null) {
            return "";
        }
        for (int i = 0; i < this.elements.size(); i++) {
            HashMap item = (HashMap)this.elements.get(i);
            Boolean focusable = (Boolean)item.get("focusable");
            String itemMode = (String)item.get("drawMode");
            if (itemMode == null || itemMode.equals(this.drawMode)) {
                if (focusable != null && focusable.booleanValue() == true) {
                    id += (String)item.get("contentDescriptor") + "/";
                }
            }
        }
        return id;
    }

    /**
     * Returns the first index ordered by grid cell.
     */
    private long cellIndexFor(RectF layout) {
        // Row-major cell number: left 100, top 250 and viewportWidth 1080 give 100/48 = 2 plus
        // (250/48 = 5) * 1080 = 5400, so 5402.
        long cellOffset = 0;
        cellOffset += (long)layout.left / FPHIWIDGET_GRID_SIZE;
        cellOffset += (((long)layout.top / FPHIWIDGET_GRID_SIZE) * this.viewportWidth);
        return cellOffset;
    }

    /**
     * Plays the first video element that has a layout and a non-empty resource path, then returns;
     * playback errors are only printed. With no such element the player is stopped and the surface
     * cleared. elements must be non-null, which newState ensures before calling.
     */
    protected void updateStateVideo() {
        for (HashMap element : (List<HashMap>) this.elements) {
            String type = (String)element.get("type");
            if (type != null && type.equals("video")) {
                String elementId = (String)element.get("id");
                if (this.drawer.getLayout(this.currentViewId, elementId, type, 0, 0, "", this.layoutParams) != null) {
                    String videoPath = this.resourceManager.getVideoPath(this.resourceManager.getResourceId(this.currentViewId, elementId, "value"));
                    if (videoPath != null && !videoPath.equals("")) {
                        try {
                            if (this.videoPlayer != null) {
                                this.videoPlayer.reset();
                                this.videoPlayer.setDataSource(videoPath);
                                this.videoPlayer.prepare();
                                this.videoPlayer.start();
                                this.surface.cleared = false;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                }
            }
        }
        this.videoPlayer.stop();
        this.surface.clear(-1);
    }

    @Override
    public void newState(IWidgetState widgetState, String name) {
        // Frame callbacks and drawFrame skip their work while this flag is set; it is cleared only
        // at the end, after SetStatusFinished is posted and a layout requested.
        this.stateTransitioning = true;
        this.drawCount = 0;
        this.previousStateName = this.stateName;
        this.stateName = name;
        this.state = widgetState;
        this.elements = null;
        String viewId = this.drawer.getViewIdFromState(name);
        this.currentViewId = viewId;
        this.previousViewId = this.lastViewId;
        this.lastViewId = viewId;
        if (viewId != null) {
            this.elements = this.resourceManager.getElements(viewId);
            // videos and results are drawn first
            for (int i = 0; i < this.elements.size(); i++) {
                HashMap element = (HashMap)this.elements.get(i);
                String type = (String)element.get("type");
                if (type != null && (type.equals("video") || type.equals("results"))) {
                    this.elements.remove(i);
                    this.elements.add(0, element);
                }
            }
            // stateParams must be filled before the layout and descriptor calls below, which read
            // it.
            this.fillStateParams(name);
            this.pendingAnnouncement = "";
            for (int i = 0; i < this.elements.size(); i++) {
                HashMap element = (HashMap)this.elements.get(i);
                String elementId = (String)element.get("id");
                String type = (String)element.get("type");
                element.put("layout", this.drawer.getLayout(this.currentViewId, elementId, type, 0, 0, "Normal", this.stateParams));
                element.put("focusable", this.isFocusableType(type));
                element.put("clickable", this.isClickableType(type));
                // The true variant becomes the node description; the false variant, when
                // non-empty, is appended to the announcement followed by ". ".
                element.put("contentDescriptor", this.drawer.getContentDescriptor(true, this.currentViewId, elementId, type, 0, 1000, "Normal", this.stateParams));
                String description = this.drawer.getContentDescriptor(false, this.currentViewId, elementId, type, 0, 1000, "Normal", this.stateParams);
                if (description != null && !description.isEmpty()) {
                    this.pendingAnnouncement = this.pendingAnnouncement + description + ". ";
                }
            }
            int focusedVirtualViewId = this.accessibilityHelper.getAccessibilityFocusedVirtualViewId();
            // The announcement is made only with TalkBack on, when the view id changed and no
            // virtual view holds accessibility focus.
            if (this.talkBackEnabled && !Objects.equals(this.lastViewId, this.previousViewId)
                    && focusedVirtualViewId == ExploreByTouchHelper.INVALID_ID) {
                this.setAccessibilityAnnouncement(this.pendingAnnouncement);
            }
            this.updateStateVideo();
            this.pendingResults = null;
        }
        // Done even without a view id, so the accessibility tree drops the previous screen's
        // nodes.
        this.accessibilityHelper.invalidateRoot();
        this.accessibilityRefreshPending = true;
        this.lastDrawTime = System.currentTimeMillis();
        this.stateStartTime = System.currentTimeMillis();
        this.drawer.setState(this.stateName, this.previousStateName);
        // When the graph does not handle entering the state, a StateChange event is sent instead.
        if (!this.graph.dispatchEnterState(this, this.stateName)) {
            this.dispatchEvent("StateChange", name);
        }
        this.graph.postMessage("SetStatusFinished");
        this.requestLayout();
        this.stateTransitioning = false;
    }

    protected void drawFrame(Canvas canvas) {
        long currentTime;

        // Counters and timing are updated before the transition check, so canvasFrameTime also
        // covers frames skipped during newState.
        this.drawCount++;

        long previousTime = this.lastDrawTime;
        this.lastDrawTime = currentTime = System.currentTimeMillis();
        this.canvasFrameTime = currentTime - previousTime;

        String currentState = this.stateName;
        String viewId = this.currentViewId;

        if (this.stateTransitioning) {
            // Ignore while in transition.
            return;
        }

        this.previousScreenId = this.screenId;
        this.screenId = this.getScreenId();
        // Allowed gap before a warning: 2.2 times the recent frame delay, at least 250 ms, 2000 ms
        // when unknown. A 100 ms delay gives 220, raised to 250; a 200 ms delay gives 440.
        long delayFrame = this.recentFrameDelay != -1 ? Math.max((long)(this.recentFrameDelay * 2.2f), 250L) : 2000L;
        this.previousDrawMode = this.drawMode;
        this.drawMode = "Normal";
        if (currentTime - this.lastFaceSeenTime > delayFrame) {
            // No face seen for longer than the expected frame delay.
            if (this.faceLost) {
                if (this.warningLevel == 0) {
                    this.warningLevel = 1;
                }
            } else if (this.faceNotFrontal) {
                if (this.warningLevel == 0) {
                    this.warningLevel = 2;
                }
            } else if (this.warningLevel == 0) {
                this.warningLevel = 3;
            }
        } else {
            this.warningLevel = 0;
        }
        // In the extraction and stabilization states any warning resets faceStabilizedStatus, but
        // the Warning draw mode and its error event need a detected face rect.
        if ((currentState.equals("UCExtracting") || currentState.equals("UCLivenessMoveStabilizing")) && this.warningLevel != 0) {
            this.faceStabilizedStatus = 0;
            if (this.detectedFaceRect != null) {
                this.drawMode = "Warning";
                if (this.previousDrawMode.equals("Normal")) {
                    if (currentState.equals("UCExtracting")) {
                        this.dispatchEvent("ExtractionError", "NoFaceDetected");
                    } else if (currentState.equals("UCLivenessMoveStabilizing")) {
                        this.dispatchEvent("StabilizationError", "NoFaceDetected");
                    }
                }
            }
        } else if (currentState.equals("UCQR") && !this.qrValid && (currentTime - this.qrStartTime)/1000.f < 1) {
            this.drawMode = "Warning";
            if (this.previousDrawMode.equals("Normal")) {
                this.dispatchEvent("QRError", "InvalidQR");
            }
        }

        float canvasLifetime = (float)(currentTime - this.sessionStartTime) / 1000;
        float stateTime = (float)(currentTime - this.stateStartTime) / 1000;

        // Extraction time accumulates only while drawing normally with extraction active, by the
        // time since the previous draw, so warning periods do not advance progress.
        if (currentState.equals("UCExtracting") && this.drawMode.equals("Normal") && this.extractionActive) {
            this.extractionElapsed += System.currentTimeMillis() - previousTime;
        }

        this.fillStateParams(currentState);
        if (this.elements != null) {
            for (int i = 0; i < this.elements.size(); i++) {
                HashMap element = (HashMap)this.elements.get(i);
                String elementId = (String)element.get("id");
                String type = (String)element.get("type");

                RectF layout = this.drawer.getLayout(viewId, elementId, type, canvasLifetime, stateTime, this.drawMode, this.stateParams);
                // When the drawer gives no layout, the element keeps its previous layout and flags
                // in the map.
                if (layout == null) {
                    continue;
                }

                layout = this.adjustLayout(viewId, elementId, layout);
                element.put("layout", layout);
                // mode lists the draw modes an element appears in, separated by '|', such as
                // "Normal|Warning". An element not listed for the current mode is skipped and
                // loses its order, focusable and clickable values.
                String mode = (String)element.get("mode");
                if (mode != null) {
                    String[] modes = mode.split("\\|");
                    boolean found = false;
                    for (String item : modes) {
                        if (item.equals(this.drawMode)) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        element.put("order", null);
                        element.put("focusable", null);
                        element.put("clickable", null);
                        continue;
                    }
                }
                element.put("order", this.cellIndexFor(layout));
                element.put("focusable", this.isFocusableType(type));
                element.put("clickable", this.isClickableType(type));
                element.put(
                    "contentDescriptor",
                    this.drawer.getContentDescriptor(true, this.currentViewId, elementId, type, 0, 1000, this.drawMode, this.stateParams)
                );

                this.drawer.draw(canvas, layout, viewId, elementId, type, canvasLifetime, stateTime, this.drawMode, this.stateParams);
                if (this.debugMode) {
                    Paint paint = new Paint();
                    paint.setColor(Color.MAGENTA);
                    paint.setAlpha(25);
                    paint.setStyle(Paint.Style.FILL);

                    canvas.drawRect(layout, paint);
                }

            } // for element loop
            // A view with no elements, like a state with no view, hands the drawer the whole
            // canvas with only the state name.
            if (this.elements.isEmpty()) {
                this.stateParams.clear();
                this.stateParams.put("state", currentState);
                this.drawer.draw(
                    canvas, new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), null, null, null,
                    canvasLifetime, stateTime, this.drawMode, this.stateParams
                );
            }
        } else {
            this.stateParams.clear();
            this.stateParams.put("state", currentState);
            this.drawer.draw(
                canvas, new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), null, null, null,
                canvasLifetime, stateTime, this.drawMode, this.stateParams
            );
        }

        // A changed screen id rebuilds the accessibility tree so new content descriptions are
        // picked up.
        if (!this.screenId.equals(this.previousScreenId)) {
            // Allow changing ContentDescription in the accessibility tree.
            this.accessibilityHelper.invalidateRoot();
            this.accessibilityRefreshPending = true;
        }

        if (this.debugMode) {

            if (this.faceTrackingEnabled && this.faceCenter != null) {
                Rect rcbounds = this.drawer.getCameraBoundaries();

                Paint paint = new Paint();
                paint.setStrokeWidth(this.dpToPx(1));
                paint.setStyle(Paint.Style.STROKE);

                paint.setColor(Color.LTGRAY);
                canvas.drawRect(rcbounds, paint);
                paint.setColor(Color.YELLOW);
                canvas.drawLine(rcbounds.centerX(), rcbounds.centerY(), this.cameraCenterX, this.cameraCenterY, paint);

                paint.setColor(Color.argb(255, 255, 128, 0));
                canvas.drawLine(rcbounds.centerX(), rcbounds.centerY(), this.faceCenter.x, this.faceCenter.y, paint);
            }

            int statusBarHeight = 0;
            int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = this.getResources().getDimensionPixelSize(resourceId);
            }

            // margins
            int screenMargin = (int)this.dpToPx(10);

            int debugFontSize = Math.round(this.dpToPx(14));
            int safeTop = Math.min(statusBarHeight, (int)this.dpToPx(20)) + screenMargin;

            this.debugTextPaint.setTextSize(debugFontSize);
            this.debugTextPaint.setColor(Color.BLACK);
            this.debugTextPaint.setStyle(Paint.Style.FILL);
            this.debugTextPaint.setStrokeWidth(0);

            int livenessDiag = this.getLivenessDiagnostic() != null ? this.getLivenessDiagnostic().ordinal() : -1;
            float x = screenMargin;
            int y = safeTop + debugFontSize;
            canvas.drawText("State: " + this.stateName, x, y, this.debugTextPaint);
            y += debugFontSize;
            canvas.drawText("Canvas size: " + canvas.getWidth() + "x" + canvas.getHeight(), x, y, this.debugTextPaint);
            y += debugFontSize;
            canvas.drawText("SafeArea: " + this.safeArea, x, y, this.debugTextPaint);
            y += debugFontSize;
            canvas.drawText("Orientation: " + this.getOrientationString(), x, y, this.debugTextPaint);
            if (this.camera != null) {
                y += debugFontSize;
                canvas.drawText("Camera size: " + this.camera.getPreviewWidth() + "x" + this.camera.getPreviewHeight(), x, y, this.debugTextPaint);
            }
            y += debugFontSize;
            canvas.drawText("Canvas rate: " + Math.round(this.canvasFrameTime) + " ms", x, y, this.debugTextPaint);
            y += debugFontSize;
            canvas.drawText("Extractor rate: " + Math.round(this.extractorRate) + " ms", x, y, this.debugTextPaint);
            y += debugFontSize;
            canvas.drawText("Camera image rate: " + Math.round(this.cameraImageRate) + " ms", x, y, this.debugTextPaint);
            y += debugFontSize;
            canvas.drawText("State time: " + stateTime, x, y, this.debugTextPaint);
            y += debugFontSize;
            canvas.drawText("livenessDiagnostic: " + livenessDiag, x, y, this.debugTextPaint);
            y += debugFontSize;
            canvas.drawText("faceStabilizedStatus: " + this.faceStabilizedStatus, x, y, this.debugTextPaint);
            y += debugFontSize;
            canvas.drawText("Eyes distance: " + this.eyeDistance, x, y, this.debugTextPaint);
            y += debugFontSize;
            // Face size scaled from a 480 px reference: a 120 px face side with a 720 px preview
            // side shows 180.
            canvas.drawText("FaceTam: " + (int)((float)Math.min(this.faceBounds.width(), this.faceBounds.height())
                    * Math.min(this.camera.getPreviewWidth(), this.camera.getPreviewHeight()) / 480.f), x, y, this.debugTextPaint);
            if (this.debugMessage != null && !this.debugMessage.isEmpty()) {
                canvas.drawText(this.debugMessage, x, y + debugFontSize, this.debugTextPaint);
            }
        } // Debug code
        // The overlay view is invalidated at the end of each drawn frame.
        this.overlayView.invalidate();
    }

    private String getOrientationString() {
        // Any value other than 90, 180 or 270 is reported as ROTATION_0.
        switch (this.rotation) {
            case Surface.ROTATION_90:
                return "ROTATION_90";
            case Surface.ROTATION_180:
                return "ROTATION_180";
            case Surface.ROTATION_270:
                return "ROTATION_270";
            default:
                return "ROTATION_0";
        }
    }

    protected void setDebug(boolean debug) {
        this.debugMode = debug;
    }

    private void fillStateParams(String currentState) {
        // The base keys are set in every case; preview size needs a camera and the rest needs
        // loaded elements.
        this.stateParams.clear();
        this.stateParams.put("state", currentState);
        this.stateParams.put("statePrev", this.previousStateName);
        this.stateParams.put("debug", this.debugMode);
        if (this.camera != null) {
            this.stateParams.put("width", this.previewWidth);
            this.stateParams.put("height", this.previewHeight);
        }
        if (this.elements != null) {
            this.stateParams.put("progress", 0f);
            this.stateParams.put("player", this.surface);
            this.stateParams.put("eyesYLevel", this.eyesYLevel);
            String strTemplate = this.getConfiguration().getParam("DisplayTimeoutFormat");
            if (strTemplate != null && this.displayTimeout != -1) {
                // The format's "%t" is replaced with the timeout, so "%t s" with 30 gives "30 s".
                String replaced = strTemplate.replace("%t", ""+this.displayTimeout);
                this.stateParams.put("TimeoutForDisplay", replaced);
            }
            if (this.qrEnabled) {
                if (this.qrDetectedTime < 0) {
                    this.stateParams.put("qr_detected", -1.f);
                } else {
                    // Seconds between QR detection and the current draw time.
                    this.stateParams.put("qr_detected", (this.lastDrawTime - this.qrDetectedTime)/1000.f);
                }
            }
            if (this.stabilizationEnabled) {
                this.stateParams.put("liveness_move_last_result", this.livenessMoveResult);
                this.stateParams.put("liveness_move_attempts", this.livenessAttempts+this.livenessMoveCount);
            }
            // States that return here skip the template score and bestImage; only UCShowResults
            // and UCWizardCompleted reach them.
            switch (currentState) {
                case "UCLivenessMoveDetecting":
                    this.stateParams.put("liveness_move_direction", this.livenessMoveDirection);
                    return;

                case "UCExtracting":
                    // Progress of the extraction, limited to the last second
                    long duration = this.extractionDuration;
                    long elapsed = this.extractionElapsed;
                    // Example: a 3000 ms extraction with 2500 ms elapsed becomes 500 of 1000,
                    // progress 0.5; 1500 ms elapsed clamps to 0. A 1000 ms extraction is left as
                    // is.
                    if (duration > 1000) {
                        elapsed -= (duration - 1000);
                        duration = 1000;
                    }
                    float progress = FPhiUtils.CLAMP01((float)elapsed / duration);
                    this.stateParams.put("progress", progress);
                    this.stateParams.put("extractionDuration", this.extractionDuration / 1000.f);
                    this.stateParams.put("showWarningState", this.warningLevel);
                    this.stateParams.put("facePitch", this.facePitch);
                    this.stateParams.put("faceYaw", this.faceYaw);
                    this.stateParams.put("leftEye", this.leftEye);
                    this.stateParams.put("rightEye", this.rightEye);
                    this.stateParams.put("faceRect", this.faceRect);
                    return;

                case "UCShowResults":
                    if (this.faceTrackingEnabled) {
                        this.stateParams.put("faceRect", this.faceRect);
                    }
                    break;

                case "UCWizardCompleted":
                    break;

                case "UCLivenessMoveStabilizing":
                case "UCLivenessMoveStabilized":
                    this.stateParams.put("faceStabilizedStatus", this.faceStabilizedStatus);
                    this.stateParams.put("facePitch", this.facePitch);
                    this.stateParams.put("faceYaw", this.faceYaw);
                    this.stateParams.put("leftEye", this.leftEye);
                    this.stateParams.put("rightEye", this.rightEye);
                    this.stateParams.put("faceRect", this.faceRect);
                    return;

                default:
                    return;
            }
            try {
                // When the template score cannot be read, the ExtractorException leaves progress
                // at 0.
                this.stateParams.put("progress", this.currentParams.getExtractionResult().getTemplateInfo().getTemplateScore());
            } catch (ExtractorException e) {
                // score not available; keep default progress
            }
            this.stateParams.put("bestImage", this.bestImage);
        }
    }

    /**
     * Scale geometry
     * @param geometry Geometry to scale
     * @param vpSource Source viewport
     * @param vpDest Destination viewport
     * @return Scaled rect
     */
    protected Rect scaleRect(Rect geometry, Rect vpSource, Rect vpDest) {
        // Both axes use the width ratio only: source width 480 to destination 1080 gives 2.25, so
        // (100, 200, 300, 400) becomes (225, 450, 675, 900), truncated toward zero.
        float scale = vpDest.width() / (float)vpSource.width();
        return new Rect(
            (int)(geometry.left  * scale),
            (int)(geometry.top   * scale),
            (int)(geometry.right * scale),
            (int)(geometry.bottom * scale)
        );
    }

    protected Rect computeCropRect(float centerX, float centerY, Rect boundaries) {

        // The idea of this code is to move the camera crop window to center the face
        int offsetX, offsetY;

        // A center of exactly 0 counts as no offset. Example: previewRect (0,0,1080,1920),
        // boundaries (0,0,1080,1440) and center (600,900) give offset (60,180) and
        // (-60,-180,1020,1740); the right edge then shifts by 60, giving (0,-180,1080,1740).
        offsetX = centerX != 0 ? (int)centerX - boundaries.centerX() : 0;
        offsetY = centerY != 0 ? (int)centerY - boundaries.centerY() : 0;

        int previewLeft = (int)(this.previewRect.left - offsetX),
            previewTop = (int)(this.previewRect.top - offsetY);

        int previewRight = (int)(this.previewRect.right - offsetX),
            previewBottom = (int)(this.previewRect.bottom - offsetY);

        // keep the boundaries covered by the preview
        if (previewLeft > boundaries.left) {
            int deltaLeft = (previewLeft - boundaries.left);
            assert(deltaLeft >= 0);
            previewLeft -= deltaLeft;
            previewRight -= deltaLeft;
        }
        if (previewTop > boundaries.top) {
            int deltaTop = (previewTop - boundaries.top);
            assert(deltaTop >= 0);
            previewTop -= deltaTop;
            previewBottom -= deltaTop;
        }

        if (previewRight < boundaries.right) {
            int deltaRight = (boundaries.right - previewRight);
            assert(deltaRight >= 0);
            previewLeft += deltaRight;
            previewRight += deltaRight;
        }
        if (previewBottom < boundaries.bottom) {
            int deltaBottom = (boundaries.bottom - previewBottom);
            assert(deltaBottom >= 0);
            previewTop += deltaBottom;
            previewBottom += deltaBottom;
        }

        return new Rect(previewLeft, previewTop, previewRight, previewBottom);
    }

    public Rect rotateRect(Rect geometry, Rect vpSource, int rotation) {
        // For a 640x480 source, (100,50,200,150) becomes (330,100,430,200) at ROTATION_90 and
        // (50,440,150,540) at ROTATION_270. ROTATION_0 or any other value returns the same Rect
        // instance, not a copy.
        switch (rotation) {
            case Surface.ROTATION_90:
                return new Rect(vpSource.height() - geometry.bottom, geometry.left, vpSource.height() - geometry.top, geometry.right);
            case Surface.ROTATION_180:
                return new Rect(vpSource.width() - geometry.right, vpSource.height() - geometry.bottom,
                        vpSource.width() - geometry.left, vpSource.height() - geometry.top);
            case Surface.ROTATION_270:
                return new Rect(geometry.top, vpSource.width() - geometry.right, geometry.bottom, vpSource.width() - geometry.left);
            default:
                return geometry; // No rotation
        }
    }

    public Rect mirrorRect(Rect rect, Rect bounds) {
        // Flips horizontally within the bounds width: with width 1080, left 100 and right 300
        // become 780 and 980; top and bottom are kept.
        return new Rect(bounds.width() - rect.right, rect.top, bounds.width() - rect.right + rect.width(), rect.bottom);
    }

    public String describeStabilizationCode(int code) {
        // Names for stabilization codes 0 to 19; any other code gives "<Unknown>".
        switch (code) {
            case 0: return "None";
            case 1: return "Ok";
            case 2: return "NotStabilized";
            case 3: return "NotStabilizedTooFar";
            case 4: return "NotStabilizedSunGlasses";
            case 5: return "NotStabilizedTooClose";
            case 6: return "NotStabilizedTooMovement";
            case 7: return "NotStabilizedLowPerformance";
            case 8: return "NotStabilizedNoFrontal";
            case 9: return "NotStabilizedNoFrontalTooLeft";
            case 10: return "NotStabilizedNoFrontalTooRight";
            case 11: return "NotStabilizedNoFrontalTooDown";
            case 12: return "NotStabilizedNoFrontalTooUp";
            case 13: return "NotStabilizedNoColor";
            case 14: return "NotStabilizedLowQuality";
            case 15: return "NotStabilizedLowFaceQuality";
            case 16: return "NotStabilizedLowPatternQuality";
            case 17: return "OkGlasses";
            case 18: return "NotStabilizedInvalidResolution";
            case 19: return "NotStabilizedMask";
            default:
                break;
        }
        return "<Unknown>";
    }

    public void updateFaceCenter(Rect facebox, Rect rcboundaries) {
        // The first call seeds faceCenter and the camera center from the boundaries. Later calls
        // keep the old center in previousCenter and accept the new one only after a move of at
        // least 10 px: (3,4) is ignored, (6,8) accepted.
        Point faceCenter = this.faceCenter;
        if (faceCenter == null) {
            this.previousCenter = this.faceCenter = new Point(facebox.centerX(), facebox.centerY());
            this.cameraCenterX = rcboundaries.centerX();
            this.cameraCenterY = rcboundaries.centerY();
        } else {
            this.previousCenter = faceCenter;
            Point imageCenter = new Point(facebox.centerX(), facebox.centerY());

            float dx = imageCenter.x - this.previousCenter.x;
            float dy = imageCenter.y - this.previousCenter.y;
            float dist = (float)Math.sqrt(dx * dx + dy * dy);
            if (dist >= 10) // Ignore small movements.
                this.faceCenter = imageCenter;
        }
    }

    public void reportError(WidgetExceptionType type, String message) {
        // Only the latest exception is kept; the preview listener's onFinish is called on every
        // report.
        this.lastException = new WidgetException(type, message);
        WidgetPreviewListener listener = this.previewListener;
        if (listener != null) {
            listener.onFinish();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {}

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {}

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {}
}
