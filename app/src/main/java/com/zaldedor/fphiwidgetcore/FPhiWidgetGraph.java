/*
 * Runs a message-driven state machine for the face capture widget. The constructor reads an XML
 * raw resource into a map from each state name to its message-to-target transitions. start() picks
 * the initial state. postMessage() queues a message onto the Activity's UI thread, where
 * handleMessage() looks up the transition, swaps in a cached IWidgetState instance and tells the
 * listener. The dispatch methods forward enter-state and camera-frame events to whichever state is
 * current. dispatchNewFrame also eases the camera preview toward the tracked face before the state
 * sees the frame.
 */
package com.zaldedor.fphiwidgetcore;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;

import com.zaldedor.fphiwidgetcore.states.IWidgetState;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import app.widget.state.CancelByUserPrevState;
import app.widget.state.ExtractionState;
import app.widget.state.FinishPrevState;
import app.widget.state.FinishState;
import app.widget.state.LivenessMoveDetectingState;
import app.widget.state.LivenessMoveEndState;
import app.widget.state.LivenessMoveProcessingState;
import app.widget.state.LivenessMoveStabilizedState;
import app.widget.state.LivenessMoveStabilizingState;
import app.widget.state.NothingState;
import app.widget.state.QRCameraChangedState;
import app.widget.state.QRChangeCameraState;
import app.widget.state.QRState;
import app.widget.state.ResultState;
import app.widget.state.ShowResultsState;
import app.widget.state.TimeoutState;
import app.widget.state.TutorialSelectorState;
import app.widget.state.TutorialStep1;
import app.widget.state.TutorialStep2;
import app.widget.state.TutorialStep3;
import app.widget.state.WaitingFacePrevState;
import app.widget.state.WaitingFaceStartState;

public class FPhiWidgetGraph {

    public interface IFPhiWidgetGraph {
        /**
         * Called by start() and by handleMessage() after the current state changes; the state
         * argument is null when createState has no class for the name.
         */
        void newState(IWidgetState state, String stateName);
    }

    /**
     * Stays empty until start() succeeds, so earlier messages only match a State element that has
     * no name attribute, because getAttribute returns "" for it.
     */
    String currentStateName = "";
    IWidgetState currentState;
    IFPhiWidgetGraph listener = null;

    Context context;
    float frameDelta;

    /**
     * Holds the whole text of the last message that caused a transition, including any "//" suffix
     * that was dropped for the lookup.
     */
    String lastMessage = "";
    /**
     * Zero means no frame has been seen yet; dispatchNewFrame uses this to make the first frame's
     * delta 0.
     */
    long lastFrameTime = 0;

    /**
     * Each provider name gets one instance, created on first use and returned on every later
     * visit, so any fields a state keeps survive leaving and re-entering it.
     */
    HashMap stateCache = new HashMap();

    /**
     * Maps a state name to a HashMap from message text to target state name.
     */
    Map stateGraph = new HashMap();

    public FPhiWidgetGraph(Context context, int graphId, IFPhiWidgetGraph listener) {
        this.listener = listener;
        this.context = context;
        // graphId must be a raw resource id; the stream is closed in the finally block whether or
        // not parsing succeeds.
        InputStream is = context.getResources().openRawResource(graphId);

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // use the factory to take an instance of the document builder
        try {
            DocumentBuilder db = dbf.newDocumentBuilder();

            Document doc = db.parse(is);
            Element de = doc.getDocumentElement();

            // Obtain the list of states and their transitions
            NodeList nl = de.getElementsByTagName("State");
            // getElementsByTagName returns descendants in document order, so State elements at any
            // depth are read.
            for (int i = 0; i < nl.getLength(); i++) {
                Node n = nl.item(i);
                String stateFrom = ((Element)n).getAttribute("name");
                HashMap transitions = new HashMap();
                // This also matches Transition elements nested at any depth under this State.
                NodeList tl = ((Element)n).getElementsByTagName("Transition");
                for (int j = 0; j < tl.getLength(); j++) {
                    Node t = tl.item(j);
                    String message = ((Element)t).getAttribute("message");
                    String stateTo = ((Element)t).getAttribute("to");
                    // If a state lists the same message twice, the later Transition wins. A
                    // missing attribute is stored as "".
                    transitions.put(message, stateTo);
                }

                // A repeated State name replaces the earlier state's whole transition map.
                stateGraph.put(stateFrom, transitions);
            }

        } catch (Exception e) {
            // Any parser or I/O failure aborts construction as an unchecked exception, so no
            // half-built graph is returned.
            throw new RuntimeException(e);
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
    }


    /**
     * Returns the cached instance for the name, or creates one through the switch and caches it. A
     * name the switch does not list returns null and caches nothing, so the lookup repeats on each
     * call.
     */
    private IWidgetState createState(String providerName) {

        IWidgetState state = (IWidgetState) stateCache.get(providerName);
        if (state != null)
            return state;

        switch (providerName)
        {
            case "UCExtracting":
                stateCache.put(providerName, new ExtractionState());
                break;
            case "UCLivenessMoveProcessing":
                stateCache.put(providerName, new LivenessMoveProcessingState());
                break;
            case "UCCancelByUser":
                stateCache.put(providerName, new FinishState());
                break;
            case "UCFinish":
                stateCache.put(providerName, new ResultState());
                break;
            case "UCCancelByUserPrev":
                stateCache.put(providerName, new CancelByUserPrevState());
               break;
            case "UCWaitingFacePrev":
                stateCache.put(providerName, new WaitingFacePrevState());
                break;
            case "UCFinishPrev":
                stateCache.put(providerName, new FinishPrevState());
               break;
            case "UCShowResults":
                stateCache.put(providerName, new ShowResultsState());
               break;
            case "UCWaitingFaceStart":
                stateCache.put(providerName, new WaitingFaceStartState());
               break;
            case "UCLivenessMoveStabilizing":
                stateCache.put(providerName, new LivenessMoveStabilizingState());
               break;
            case "UCNothing":
                stateCache.put(providerName, new NothingState());
               break;
            case "UCLivenessMoveDetecting":
                stateCache.put(providerName, new LivenessMoveDetectingState());
                break;
            case "UCQR":
                stateCache.put(providerName, new QRState());
                break;
            case "UCQRCameraChanged":
                stateCache.put(providerName, new QRCameraChangedState());
                break;
            case "UCQRChangeCamera":
                stateCache.put(providerName, new QRChangeCameraState());
                break;
            case "UCTimeout":
                stateCache.put(providerName, new TimeoutState());
                break;
            // The Register and Move tutorial names map to the same step classes, but each name
            // gets its own cached instance.
            case "UCTutorialRegister1":
                stateCache.put(providerName, new TutorialStep1());
                break;
            case "UCTutorialRegister2":
                stateCache.put(providerName, new TutorialStep2());
                break;
            case "UCTutorialRegister3":
                stateCache.put(providerName, new TutorialStep3());
                break;
            case "UCTutorialMove1":
                stateCache.put(providerName, new TutorialStep1());
                break;
            case "UCTutorialMove2":
                stateCache.put(providerName, new TutorialStep2());
                break;
            case "UCTutorialMove3":
                stateCache.put(providerName, new TutorialStep3());
                break;
            case "UCTutorialSelector":
                stateCache.put(providerName, new TutorialSelectorState());
                break;
            case "UCLivenessMoveStabilized":
                stateCache.put(providerName, new LivenessMoveStabilizedState());
                break;
            case "UCLivenessMoveEnd":
                stateCache.put(providerName, new LivenessMoveEndState());
                break;

        }

        // After the switch this is non-null exactly when a case matched.
        state = (IWidgetState) stateCache.get(providerName);
        if (state != null) {
            return state;
        }

        return null;
    }

    /**
     * Runs on the UI thread through postMessage, so transitions happen one at a time in posting
     * order.
     */
    private void handleMessage(String message) {
        if (!stateGraph.containsKey(currentStateName))
            return;  // Error

        final String fullMessage = message;
        Map stateTransitions = (Map)stateGraph.get(currentStateName);

        // Example: "Done//3" with no exact entry splits into ["Done", "3"]; if "Done" has a
        // transition, that is used. A message with no "//" yields a single token and is ignored.
        if (!stateTransitions.containsKey(message)) {
            // Fall back to the part before "//" when the full message has no transition
            String[] tokens = message.split(Pattern.quote("//"));
            if (tokens.length > 1 && stateTransitions.containsKey(tokens[0]))
                message = tokens[0];
            else{
                Log.d("FPhiWidget", currentStateName+"->"+message);
                return;
            }
        }

        String newName = (String) stateTransitions.get(message);
        if (newName != null) {
            // Without a listener the message is accepted but the state does not change.
            if (listener != null) {
                Log.d("FPhiWidget", currentStateName+"->"+message +" ===> "+newName);
                // The original text is kept even when the lookup used only the part before "//".
                lastMessage = fullMessage;
                currentStateName = newName;
                // The target name may be absent from stateGraph, in which case later messages are
                // ignored in that state.
                currentState = createState(currentStateName);
                listener.newState(currentState, currentStateName);
            }
        }
        else
            Log.d("FPhiWidget", currentStateName+"->"+message+" -X->");

    }

    /**
     * An unknown initial name leaves the current state untouched and notifies nobody.
     */
    public void start(String providerName ) {

        if (!stateGraph.containsKey(providerName)) {
            Log.e("FPhiWidget", "FPhiWidgetGraph: Initial state unknown: "+providerName);
            return; // Error
        }

        currentStateName = providerName;
        currentState = createState(currentStateName);
        if (listener != null)
            listener.newState(currentState, currentStateName);
    }

    /**
     * context must be an Activity, or the cast throws ClassCastException. Deferring to the UI
     * thread lets callers on camera or sensor threads post safely into the single-threaded
     * handler.
     */
    public void postMessage(final String message) {
        Runnable handleMessageLater = new Runnable()
        {
            public void run()
            {
                handleMessage(message);
            }
        };
        ((Activity)context).runOnUiThread(handleMessageLater);
    }

    /**
     * Returns false only before a state exists or when the current name had no class in
     * createState.
     */
    public boolean dispatchEnterState(FaceCaptureWidget fcw, String msg) {
        if (currentState != null) {
            currentState.onEnterState(fcw, msg);
            return true;
        }
        else {
            return false;
        }
    }

    public boolean dispatchNewFrame(final FaceCaptureWidget fcw, final byte[] frame, final AndroidCamera camera) {

        // Seeding the time here makes the first frameDelta 0, so the first frame does not move the
        // camera center.
        if (lastFrameTime == 0) {
            lastFrameTime = System.currentTimeMillis();
        }

        long now = System.currentTimeMillis();
        // Seconds since the previous frame; for example, 50 ms gives 0.05.
        frameDelta = (now - lastFrameTime) / 1000.0f;
        lastFrameTime = now;

        if (fcw.faceTrackingEnabled && fcw.faceCenter != null) {
            // The blend factor grows with frame time: 0.05 s gives 0.25, and 0.2 s or more gives
            // 1.0 or above.
            float suavizateFactor = 5.0f * frameDelta;
            fcw.cameraCenterX = (int) FPhiUtils.LERP(fcw.cameraCenterX, fcw.faceCenter.x, suavizateFactor);
            fcw.cameraCenterY = (int) FPhiUtils.LERP(fcw.cameraCenterY, fcw.faceCenter.y, suavizateFactor);

            // The crop rect computed around the eased center becomes the preview view's bounds,
            // which shifts the visible camera image toward the face.
            android.graphics.Rect oval = fcw.drawer.getCameraBoundaries();
            Rect zoomRect = fcw.computeCropRect(fcw.cameraCenterX,fcw.cameraCenterY, oval);
            fcw.camera.getPreviewView().setLeft(zoomRect.left);
            fcw.camera.getPreviewView().setTop(zoomRect.top);
            fcw.camera.getPreviewView().setRight(zoomRect.right);
            fcw.camera.getPreviewView().setBottom(zoomRect.bottom);
        }

        // Face easing above still runs when no state is current; only the state callback is
        // skipped.
        if (currentState != null)
            currentState.onNewFrame(fcw, frame, camera);
        else {
            return false;
        }
        return true;
    }

    /**
     * Uses the same lookup and "//" prefix fallback as handleMessage but changes nothing, so
     * callers can test a message before posting it; verbose only controls logging.
     */
    public boolean hasTransition(String msg, boolean verbose) {
        if (!stateGraph.containsKey(currentStateName))
            return false;  // Error

        Map stateTransitions = (Map)stateGraph.get(currentStateName);

        if (!stateTransitions.containsKey(msg)) {
            String[] tokens = msg.split(Pattern.quote("//"));
            if (tokens.length > 1 && stateTransitions.containsKey(tokens[0]))
                msg = tokens[0];
            else{
                if (verbose)
                    Log.d("FPhiWidget", currentStateName+"->"+msg);
                return false;
            }
        }

        String newName = (String) stateTransitions.get(msg);
        if (newName != null) {
            return true;
        }
        else {
            if (verbose)
                Log.d("FPhiWidget", currentStateName + "->" + msg + " -X->");
            return false;
        }
    }
}
