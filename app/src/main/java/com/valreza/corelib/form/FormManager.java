/*
 * Ties one screen's form view, control manager, data manager and script object together, creating
 * them in makeObjects during initForm and linking the form into a parent/child tree of form
 * managers. Requests to open dialogs, popups, pop-overs and screens are packed into an
 * OpenScriptInfo and sent to the main view as message 34. Close requests let listeners on the top
 * form act first. Events go to the base class and then to the script object; script failures are
 * sent through ErrorLogManager before any fire-event listener is told. Several notifications,
 * theme changes, layout resets and file-name collection recurse through the child managers, and
 * the pending-request count is kept on the top form of the tree.
 */
package com.valreza.corelib.form;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Handler;
import android.view.View;

import com.valreza.corelib.callback.CertCallBack;
import com.valreza.corelib.control.CtlForm;
import com.valreza.corelib.control.ELEMENTS;
import com.valreza.corelib.control.common.AnimControlInfo;
import com.valreza.corelib.control.common.SectionControlInfo;
import com.valreza.corelib.control.grid.GridCell;
import com.valreza.corelib.control.grid.GridInfoCell;
import com.valreza.corelib.control.image.GifPlayer;
import com.valreza.corelib.data.DataManager;
import com.valreza.corelib.form.anim.AniRotation;
import com.valreza.corelib.form.anim.AniStepIn;
import com.valreza.corelib.form.anim.AniStepOut;
import com.valreza.corelib.lcmctl.LCCBase;
import com.valreza.corelib.net.http.HeaderParser;
import com.valreza.corelib.security.CertManager;
import com.valreza.corelib.security.CertManagerCloud;
import com.valreza.corelib.security.Fido.FidoEnum;
import com.valreza.corelib.shared.Default;
import com.valreza.corelib.shared.ItemMaster.ItemData;
import com.valreza.corelib.shared.ItemMaster.ItemMaster;
import com.valreza.corelib.shared.ItemMaster.Market;
import com.valreza.corelib.shared.LinkData;
import com.valreza.corelib.shared.data.OpenScriptInfo;
import com.valreza.corelib.shared.data.PostLinkInfo;
import com.valreza.corelib.shared.data.SessionInfo;
import com.valreza.corelib.update.UpdateUtil;
import com.valreza.corelib.util.AppUtil;
import com.valreza.corelib.util.CCalendarWrapper;
import com.valreza.corelib.util.GoogleTagManager;
import com.valreza.corelib.util.NinePatchFactory;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;
import com.valreza.corelib.util.XmlDownloader;
import com.valreza.corelib.util.sendlog.ErrorLogManager;
import com.valreza.corelib.view.FormDialog;
import com.valreza.corelib.view.FormPopup;
import com.lanvatix.engine.baseintrf.ICtlBase;
import com.lanvatix.engine.form.MVFormManager;
import com.lanvatix.engine.form.ScriptObject;
import com.lanvatix.engine.parser.TBXML;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Concrete form manager built on MVFormManager. The m_o* members used throughout (form, control
 * manager, data manager, script object, reader, frame view, parent and child lists) belong to the
 * base class, and this class fills them with its own implementations.
 */
@SuppressWarnings("unchecked")
public class FormManager extends MVFormManager {

    /**
     * History-mode values stored in an OpenScriptInfo by openScreen; NONE is what the shorter
     * openScreen overloads pass.
     */
    public static int POPUPHISTORYMODE_NONE = 0;
    public static int POPUPHISTORYMODE_CHECKMENU = 1;
    public static int POPUPHISTORYMODE_NESTED = 2;
    public static int POPUPHISTORYMODE_ONLYONE = 4;
    public static int OPENPOPUPHISTORY_OPENSCREEN = 1;
    /**
     * setTranReqCount moves this from 0 or 2 to 1 on the top form once the pending request count
     * reaches zero; it is only ever read and written on the top form.
     */
    protected int m_nActionTraceState = 0;
    /**
     * Static registry of live form managers: the constructors add to it only in debug mode, while
     * destroy removes the instance in every mode.
     */
    protected static HashSet<MVFormManager> formTrace = new HashSet<MVFormManager>();
    /**
     * Elapsed milliseconds spent in setControlInfo and setDataInfo. Each field first holds a start
     * timestamp and is then overwritten with the difference.
     */
    protected long m_lControlInfo, m_lDataInfo;
    /**
     * Told about every fireEvent call after the script has run, with the four event arguments.
     */
    public OnFormFireEventListener m_listenerFormFireEvent;
    public void setOnFormFireEventListener(OnFormFireEventListener listener) {
        m_listenerFormFireEvent = listener;
    }

    /**
     * Receives the fireEvent arguments in their call order: beforeOrAfter, eventType, screenFile,
     * workName.
     */
    public interface OnFormFireEventListener {
        public void OnFormFireEvent(ArrayList<String> arrArg);
    }
    /**
     * Only the top form's instance is consulted; openOverlapPopup hands the prepared
     * OpenScriptInfo to it instead of opening the screen itself.
     */
    public interface OnOpenOverlapScreenListener {
        public void onOpenOverlapScreen(OpenScriptInfo openScriptInfo);
    }

    public OnOpenOverlapScreenListener mOnOpenOverlapScreenListener;
    public void setOnOpenOverlapScreenListener(OnOpenOverlapScreenListener listener) {
        this.mOnOpenOverlapScreenListener = listener;
    }

    /**
     * Consulted on the top form by closeForm; when set, it replaces the built-in close handling
     * completely.
     */
    public interface OnCloseFormListener {
        public void onCloseForm(FormManager formManager);
    }

    public OnCloseFormListener mOnCloseFormListener;
    public void setOnCloseFormListener(OnCloseFormListener listener) {
        this.mOnCloseFormListener = listener;
    }

    /**
     * Consulted on the top form by closeAllOverlap; when set, message 37 is not sent to the main
     * view.
     */
    public interface OnCloseAllOverlapListener {
        public void onCloseAllOverlap();
    }

    public OnCloseAllOverlapListener mOnCloseAllOverlapListener;
    public void setOnCloseAllOverlapListener(OnCloseAllOverlapListener listener) {
        this.mOnCloseAllOverlapListener = listener;
    }

    /**
     * triggerEvent calls onTriggerFromMap before the base class handles the trigger.
     */
    public interface OnCustomFormListener {
        public void updatePushState(boolean isChannelAlive);
        public void onTriggerFromMap(String f, String e, String data);
    }

    /**
     * Left null unless a caller installs a listener; triggerEvent checks for null before each use.
     */
    public OnCustomFormListener mOnCustomFormListener = null;
    public void setOnCustomFormListener(OnCustomFormListener listener) {
        this.mOnCustomFormListener = listener;
    }

    /**
     * Also changed by setCtlProp, so a script can rename the screen after it has loaded.
     */
    protected String m_sUserScreenName = "";
    /**
     * Created lazily by addWaitCursor; removeWaitCursor, clearWaitCursor, hideWaitCursor and
     * destroy dismiss it and set it back to null.
     */
    protected WaittingPopup m_oWaitting = null;
    /**
     * Last marked alert text that showAlert displayed, used to suppress an identical repeat.
     */
    protected String m_sPrevMsg = "";
    private int m_nDefaultValue = 24;

    public static void traceGarbageForm() {
        for (MVFormManager f : formTrace) {

        }
    }

    public FormManager() {
        if (AppUtil.isDebugMode())
            formTrace.add(this);
    }

    /**
     * Registers for debug tracing first, then wires the form through initForm, so the
     * collaborators exist as soon as construction returns.
     */
    public FormManager(Activity activity, FormManager parentFormMngr, TBXML reader) {
        if (AppUtil.isDebugMode())
            formTrace.add(this);
        initForm(activity, parentFormMngr, reader);
    }

    /**
     * Picks the screen's background color from an ordered list of [prefix, colorIndex] pairs in
     * the Default configuration, then lets the base class store the file name.
     */
    @Override
    public void setScreenFile(String screenFile) {
        // Color index used when the configuration is missing or no prefix matches.
        int nColor = 16;

        // 화면 파일명 접두어에 따라 화면 기본 배경색을 지정한다.
        JSONObject jsonDefaultInfo = (JSONObject) Default.getInstance(m_oActivity).get("");

        if (jsonDefaultInfo != null) {
            JSONArray jsonArray = jsonDefaultInfo.optJSONArray("");

            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONArray arr = jsonArray.optJSONArray(i);

                    // Entries that are not arrays, or that hold fewer than two elements, are
                    // skipped instead of failing the whole lookup.
                    if (arr == null) {
                        continue;
                    }

                    if (arr.length() < 2) {
                        continue;
                    }

                    // The first matching prefix wins. With pairs ["A",3] and ["AB",5], the screen
                    // "ABC" gets index 3 because the loop breaks before it reaches "AB".
                    if (screenFile.startsWith(arr.optString(0)) == true) {
                        nColor = arr.optInt(1);
                        break;
                    }
                }
            }
        }

        // The background is applied before super.setScreenFile, so the form is already colored
        // when the base class acts on the new file.
        m_oForm.setBackgroundColor(ResourceManager.getColor(nColor));

        super.setScreenFile(screenFile);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Creates the four collaborators. The order matters because ControlManager receives the
     * CtlForm made on the line before, and initForm calls NewState on the script object right
     * after this returns.
     */
    @Override
    public void makeObjects() {
        m_oForm = new CtlForm(m_oActivity, this);
        m_oControlMngr = new ControlManager(m_oActivity, m_oForm, this, null);
        m_oDataMngr = new DataManager(this);
        m_oScriptObj = new ScriptObject(m_oActivity);
    }

    /**
     * The activity and reader must be set before makeObjects, because the CtlForm and
     * ControlManager constructors take the activity.
     */
    public void initForm(Activity activity, FormManager parentFormMngr, TBXML reader) {
        m_oActivity = activity;
        m_oReader = reader;

        makeObjects();

        // The script state is bound to this manager before any parsing, so scripts loaded later by
        // setScriptInfo run against it.
        m_oScriptObj.NewState(this, m_oActivity);

        m_oParentFormMgr = parentFormMngr; // may be null
        // Each call starts with a new empty child list; children added before a repeated initForm
        // are dropped from this manager.
        m_arrChildFormMngr = new ArrayList<MVFormManager>();

        if (m_oParentFormMgr != null) {
            // Registers with the parent so that the parent's recursive walks (theme, scrap,
            // trigger, layout, file names) reach this form.
            m_oParentFormMgr.addChild(this);
        }
    }

    public ControlManager getControlManager() {
        return (ControlManager) m_oControlMngr;
    }

    @Override
    public void onFormCloseWithChild() {
        super.onFormCloseWithChild();
    }

    @Override
    public void onFormClose() {
        super.onFormClose();
    }

    /**
     * Base cleanup runs first; then any wait popup still showing is dismissed so it does not
     * outlive the form, and the form leaves the debug registry.
     */
    @Override
    public void destroy() {
        super.destroy();

        if (m_oWaitting != null) {
            m_oWaitting.dismiss();
            m_oWaitting = null;
        }

        formTrace.remove(this);
    }

    @Override
    public FormManager getOwnerFormMngr() {
        return (FormManager) m_oOwnerFormMgr;
    }

    public void setUserScreenName(String sName) {
        m_sUserScreenName = sName;
    }

    public String getUserScreenName() {
        return m_sUserScreenName;
    }

    public FormManager getParentFormManager() {
        return (FormManager) m_oParentFormMgr;
    }

    /**
     * Colors are applied again whenever a frame is attached, because setCtlProp may have recorded
     * a back-color flag or border color before any frame existed.
     */
    @Override
    public void setFrameView(Object frameView) {
        m_oFrameView = frameView;
        adjustBackColor();

        // Only FormDialog frames accept a border color; other frame types keep their own border.
        if (m_oFrameView instanceof FormDialog && m_sBorderColor != null) {
            ((FormDialog) m_oFrameView).setBorderColor(Util.makeColor(m_sBorderColor));
        }
    }

    @Override
    public boolean loadForm(String sXmlFormFile) {
        return super.loadForm(sXmlFormFile);
    }

    @Override
    public boolean reloadForm(String sXmlFormFile) {
        return super.reloadForm(sXmlFormFile);
    }

    @Override
    public void onInitialUpdate() {

        super.onInitialUpdate();
    }

    /**
     * In layout mode 3 the layout follows the orientation after a reload: mode 1 when the device
     * is in landscape, mode 0 otherwise.
     */
    @Override
    public void onReloadedUpdate() {
        if (m_nLayoutMode == 3) {
            if (Util.isLandscape()) {
                changeLayoutMode(1);
            } else {
                changeLayoutMode(0);
            }
        }

    }

    public DataManager getDataManager() {
        return (DataManager) m_oDataMngr;
    }

    /**
     * The reader is cleared and dropped once parsing finishes. Anything needing m_oReader, such as
     * setScriptInfo, has to run inside super.doParsing, and a second parse has no reader left.
     */
    @Override
    protected void doParsing() {
        super.doParsing();
        if (m_oReader != null) {
            m_oReader.clear();
            m_oReader = null;
        }
    }

    @Override
    protected void setMapInfo(TBXML.TBXMLElement e) {
        super.setMapInfo(e);
    }

    @Override
    public boolean isLandscape() {
        return Util.isLandscape();
    }

    @Override
    protected void setFormInfo(TBXML.TBXMLElement e) {
        super.setFormInfo(e);
    }

    /**
     * After the base class builds the controls, the data manager and the form itself are
     * registered as script controls under types 33 and 0, so scripts can address them. The elapsed
     * time is recorded in m_lControlInfo.
     */
    @Override
    protected void setControlInfo(TBXML.TBXMLElement e) {
        m_lControlInfo = System.currentTimeMillis();
        super.setControlInfo(e);

        addScriptControl(33, "", m_oDataMngr);
        addScriptControl(0, "", m_oForm);
        m_lControlInfo = System.currentTimeMillis() - m_lControlInfo;
    }

    @Override
    protected void setScriptInfo(String sType, TBXML.TBXMLElement e) {
        super.setScriptInfo(sType, e);

        // A failed script load is reported with a null map, which makes showErrorLog fall back to
        // the script object's own error data.
        if (m_oScriptObj.LoadScript(sType, m_oReader.textForElement(e)) == false) {
            // Exception Log 를 전송한다.
            showErrorLog((Map<String, String>) null);
        }
    }

    /**
     * Empty hook; subclasses override it to react to visibility changes.
     */
    protected void onVisibilityChanged(boolean bVisibility) {
    }

    @Override
    protected void setDataInfo(TBXML.TBXMLElement e) {
        // Same timing pattern as setControlInfo: a start stamp, then the elapsed milliseconds.
        m_lDataInfo = System.currentTimeMillis();
        super.setDataInfo(e);
        m_lDataInfo = System.currentTimeMillis() - m_lDataInfo;
    }

    // ////////////////////////////////////////////////////////////////////////////
    // Public Function
    // ////////////////////////////////////////////////////////////////////////////
    public CtlForm getLayout() {
        return (CtlForm) m_oForm;
    }

    /**
     * Copies the form's background color to the frame only after setCtlProp has switched
     * m_isChangeBackColor on, and only when the frame is a FormDialog; in every other case it does
     * nothing.
     */
    @Override
    public void adjustBackColor() {
        if (m_isChangeBackColor == false) {
            return;
        }

        Object frameView = getFrameView();

        if (frameView == null) {
            return;
        }

        if (frameView instanceof FormDialog == true) {
            ((FormDialog) frameView).setBackgroundColor(((CtlForm) m_oForm).getBackgroundColor());
        }
    }

    /**
     * Casts the base class's top manager; the top of the tree is assumed to be a FormManager too.
     */
    public FormManager getTopFormManager() {
        return (FormManager) getTopMVFormManager();
    }

    @Override
    public void onReceiveTranData(String aHeader) {
        super.onReceiveTranData(aHeader);
    }

    /**
     * After the base handling, pulls swipe-related values for this request out of the data manager
     * and records them in LinkData under a swipe key. The branch taken depends on which marker
     * strings the request name contains.
     */
    @Override
    public void onReceiveTranComplete(String request) {
        super.onReceiveTranComplete(request);
        if (!request.contains(GridInfoCell.decodeString(""))
                && !request.contains(GridCell.decodeXor(""))) {
            if (request.contains(GridCell.decodeXor(""))) {
                String sSwipeData = m_oDataMngr.getDataValue(0, request, GridInfoCell.decodeString(""),
                        GridCell.decodeXor(""), 0);
                String sSwipeKey = m_oDataMngr.getDataValue(0, request, GridInfoCell.decodeString(""),
                        GridCell.decodeXor(""), 0);

                // Swipe data is stored only when both the key and the value are non-empty.
                if (!Util.isEmptyString(sSwipeKey) && !Util.isEmptyString(sSwipeData)) {
                    // The key keeps only the text after the first separator. If the separator is
                    // found at index 3, the key becomes everything from index 4 on; with no
                    // separator the key is used as it is.
                    int place = sSwipeKey.indexOf(GridInfoCell.decodeString(""));
                    if (place != -1) {
                        sSwipeKey = sSwipeKey.substring(place + 1, sSwipeKey.length());
                    }

                    HashMap<String, String> hsRequest = new HashMap<String, String>();
                    hsRequest.put("", sSwipeData);
                    LinkData.addSwipeData(sSwipeKey, hsRequest);
                }
            }
        } else {

            String sSwipeKey = m_oDataMngr.getDataValue(0, request, GridInfoCell.decodeString(""),
                    GridCell.decodeXor(""), 0);
            String sFirstValue = m_oDataMngr.getDataValue(0, request, GridInfoCell.decodeString(""),
                    GridCell.decodeXor(""), 0);
            String sSecondValue = m_oDataMngr.getDataValue(0, request, GridInfoCell.decodeString(""),
                    GridCell.decodeXor(""), 0);
            String sThirdValue = m_oDataMngr.getDataValue(0, request, GridInfoCell.decodeString(""),
                    GridCell.decodeXor(""), 0);
            String sAttrValue = String.valueOf(m_oDataMngr.getDataAttr(0, request,
                    GridInfoCell.decodeString(""), GridCell.decodeXor(""), 0));

            // This branch stores four values in one map (three data values plus an attribute
            // rendered with String.valueOf), and needs only the key and the first value to be
            // non-empty.
            if (!Util.isEmptyString(sSwipeKey) && !Util.isEmptyString(sFirstValue)) {
                int place = sSwipeKey.indexOf(GridInfoCell.decodeString(""));
                if (place != -1) {
                    sSwipeKey = sSwipeKey.substring(place + 1, sSwipeKey.length());
                }

                // Unlike the other branch, this also drops the key's first character after the
                // separator cut.
                sSwipeKey = sSwipeKey.substring(1);

                HashMap<String, String> hsRequest = new HashMap<String, String>();
                hsRequest.put("", sFirstValue);
                hsRequest.put("", sSecondValue);
                hsRequest.put(GridCell.decodeXor(""), sThirdValue);
                hsRequest.put(GridInfoCell.decodeString(""), sAttrValue);
                LinkData.addSwipeData(sSwipeKey, hsRequest);
            }
        }

    }

    @Override
    public void onReceiveRealData(String data) {
        super.onReceiveRealData(data);
    }

    @Override
    public void onReceiveRealComplete(String chName) {
        super.onReceiveRealComplete(chName);
    }

    /**
     * After the base class applies the property, settings aimed at the form-level control name are
     * forwarded to the CtlForm and also recorded here. Recording lets a frame attached later pick
     * up the back color and border color through setFrameView.
     */
    @Override
    public void setCtlProp(String ctlName, String ctlType, String args) {
        super.setCtlProp(ctlName, ctlType, args);
        if (ctlName.equalsIgnoreCase(GridCell.decodeXor(""))) {
            m_oForm.setProperty(ctlType, args);
            if (ctlType.equals("")) {
                m_isChangeBackColor = true;
            } else if (ctlType.equals("")) {
                m_sBorderColor = args;

                Object frameView = this.getFrameView();

                // If the frame already exists, the border is applied at once instead of waiting
                // for setFrameView.
                if (frameView != null && frameView instanceof FormDialog == true) {
                    ((FormDialog) frameView).setBorderColor(Util.makeColor(m_sBorderColor));
                }
            } else if (ctlType.equals(GridInfoCell.decodeString(""))) {
                // The frame's class name is checked before the cast to FormPopup, and args must
                // parse as an int or Integer.parseInt throws.
                if (m_oFrameView != null
                        && m_oFrameView.getClass().getName().contains(GridCell.decodeXor(""))) {
                    ((FormPopup) m_oFrameView).setOverlapTopPos(Integer.parseInt(args));
                }
            } else if (ctlType.equals(GridInfoCell.decodeString(""))) {
                m_sUserScreenName = args;
            }
        }
    }

    @Override
    public String getCtlProp(String ctlName, String ctlType) {
        return super.getCtlProp(ctlName, ctlType);
    }

    @Override
    public void setCtlPropEx(String ctlName, String ctlType, String nothing, String args) {
        super.setCtlPropEx(ctlName, ctlType, nothing, args);
    }

    @Override
    public String getCtlPropEx(String ctlName, String ctlType, String nothing) {
        return super.getCtlPropEx(ctlName, ctlType, nothing);
    }

    @Override
    public void setPropGridCol(String ctlName, String ctlType, int col, String args) {
        super.setPropGridCol(ctlName, ctlType, col, args);
    }

    @Override
    public String getPropGridCol(String ctlName, String ctlType, int col) {
        return super.getPropGridCol(ctlName, ctlType, col);
    }

    @Override
    public void setPropGridCell(String ctlName, String ctlType, String nothing, int row, String args) {
        super.setPropGridCell(ctlName, ctlType, nothing, row, args);
    }

    @Override
    public String getPropGridCell(String ctlName, String ctlType, String nothing, int row) {
        return super.getPropGridCell(ctlName, ctlType, nothing, row);
    }

    @Override
    public void setPropTable(String ctlName, String ctlType, int row, int col, String args) {
        super.setPropTable(ctlName, ctlType, row, col, args);
    }

    @Override
    public String getPropTable(String ctlName, String ctlType, int row, int col) {
        return super.getPropTable(ctlName, ctlType, row, col);
    }

    @Override
    public void setPropGraph(String ctlName, String ctlType, String nothing, String args) {
        super.setPropGraph(ctlName, ctlType, nothing, args);
    }

    @Override
    public String getPropGraph(String ctlName, String ctlType, String nothing) {
        return super.getPropGraph(ctlName, ctlType, nothing);
    }

    /**
     * Events on this form are blocked while the dialog opens. The request is always sent with this
     * form as opener (open type 2) and handled by the main view through message 34.
     */
    @Override
    public void openDialog(String strScreenFile, String strOpenData, String strFrameLayout) {
        getLayout().setBlockEvent(true);
        OpenScriptInfo openScriptInfo = new OpenScriptInfo();
        openScriptInfo.m_nOpenType = 2;
        openScriptInfo.m_strFileName = strScreenFile;
        openScriptInfo.m_strOpenData = strOpenData;
        openScriptInfo.m_strScreenPos = strFrameLayout;
        openScriptInfo.m_formOpener = this;
        Util.getIMainView().sendMessage(34, openScriptInfo);
    }

    @Override
    public void openPopup(String strScreenFile, String strOpenData, String strFrameLayout) {
        // States 3 and 4 mean the form is closing or closed, going by closeForm's comment. Only
        // then are events blocked and the opener left null, so the new popup is not tied to a form
        // that is going away.
        int nFormState = getFormState();
        if (nFormState == 3 || nFormState == 4) {
            getLayout().setBlockEvent(true);
        }

        OpenScriptInfo openScriptInfo = new OpenScriptInfo();
        openScriptInfo.m_nOpenType = 1;
        openScriptInfo.m_strFileName = strScreenFile;
        openScriptInfo.m_strOpenData = strOpenData;
        openScriptInfo.m_strScreenPos = strFrameLayout;
        // The state is read again before the opener is chosen, rather than reusing the value read
        // above.
        nFormState = getFormState();

        if (nFormState == 3 || nFormState == 4) {
            openScriptInfo.m_formOpener = null;
        } else {
            openScriptInfo.m_formOpener = this;
        }

        Util.getIMainView().sendMessage(34, openScriptInfo);
    }

    /**
     * Open type 5. Events are always blocked, but the opener is dropped when this form is closing
     * or closed, as in openPopup.
     */
    @Override
    public void openFramePopup(String strScreenFile, String strOpenData, String strFrameLayout) {
        getLayout().setBlockEvent(true);
        OpenScriptInfo openScriptInfo = new OpenScriptInfo();
        openScriptInfo.m_nOpenType = 5;
        openScriptInfo.m_strFileName = strScreenFile;
        openScriptInfo.m_strOpenData = strOpenData;
        openScriptInfo.m_strScreenPos = strFrameLayout;

        int nFormState = getFormState();
        if (nFormState == 3 || nFormState == 4) {
            openScriptInfo.m_formOpener = null;
        } else {
            openScriptInfo.m_formOpener = this;
        }

        Util.getIMainView().sendMessage(34, openScriptInfo);
    }

    /**
     * Open type 6. It also records the name of the control the pop-over is placed against.
     */
    @Override
    public void openPopOver(String strScreenFile, String strOpenData, String strBaseHorizontal,
            String strBaseControl, String strFrameLayout) {
        getLayout().setBlockEvent(true);
        OpenScriptInfo openScriptInfo = new OpenScriptInfo();
        openScriptInfo.m_nOpenType = 6;
        openScriptInfo.m_strFileName = strScreenFile;
        openScriptInfo.m_strOpenData = strOpenData;
        openScriptInfo.m_strScreenPos = strFrameLayout;
        int nFormState = getFormState();
        if (nFormState == 3 || nFormState == 4) {
            openScriptInfo.m_formOpener = null;
        } else {
            openScriptInfo.m_formOpener = this;
        }

        openScriptInfo.m_strBaseCtrlName = strBaseControl;
        Util.getIMainView().sendMessage(34, openScriptInfo);
    }

    /**
     * Convenience overload: not opened from a menu, with history mode NONE.
     */
    @Override
    public void openScreen(String strScreenNo, String strOpenData) {
        openScreen(strScreenNo, strOpenData, false);
    }

    public void openScreen(String strScreenNo, String strOpenData, boolean isMenuOpen) {
        openScreen(strScreenNo, strOpenData, isMenuOpen, this.POPUPHISTORYMODE_NONE);
    }

    /**
     * Screen opens (type 0) name the target by screen number instead of file name and carry the
     * menu flag and history mode on to the main view.
     */
    public void openScreen(String strScreenNo, String strOpenData, boolean isMenuOpen, int popupHistoryMode) {
        OpenScriptInfo openScriptInfo = new OpenScriptInfo();
        openScriptInfo.m_nOpenType = 0;
        openScriptInfo.m_strScreenNo = strScreenNo;
        openScriptInfo.m_strOpenData = strOpenData;
        openScriptInfo.m_formOpener = this;
        openScriptInfo.m_isMenuOpen = isMenuOpen;
        openScriptInfo.m_popupHistoryMode = popupHistoryMode;
        Util.getIMainView().sendMessage(34, openScriptInfo);
    }

    /**
     * Order of precedence: nothing happens while closing or closed; otherwise a close listener on
     * the top form takes over; otherwise a top form that is not a popup asks the main activity
     * (message 120) to handle it; only popup tops are closed here.
     */
    @Override
    public void closeForm() {
        int nFormState = getFormState();
        if (nFormState == 3 || nFormState == 4) {
            // 화면이 닫히는 중이거나 닫힌 상태이면 아무 작업을 안한다.
            return;
        }

        FormManager topForm = getTopFormManager();

        // Form Close 이벤트를 받을 클래스가 있으면 우선 처리한다.
        if (topForm.mOnCloseFormListener != null) {
            topForm.mOnCloseFormListener.onCloseForm(topForm);
            return;
        }

        // Overlap 화면이 아닌 경우
        if (!topForm.popup) {
            Util.getMainActivity().sendMessage(120, 0, 0);
            return;
        }

        // Overlap 화면을 닫는다.
        Util.getIMainView().sendMessage(39, topForm);
        // The state is set on this form, not on topForm, so repeated closeForm calls from this
        // form return early.
        setFormState(3);
    }

    @Override
    public void setFormSize(int width, int height) {
        super.setFormSize(width, height);

    }

    @Override
    public void triggerEvent(String formName, String triggerName, String workName) {
        if (mOnCustomFormListener != null) {
            mOnCustomFormListener.onTriggerFromMap(formName, triggerName, workName);
        }

        super.triggerEvent(formName, triggerName, workName);
    }

    /**
     * One message ID is converted: value1 must be an integer screen-move type, sent to the main
     * activity as message 73 with 1. Every other ID goes to the main view unchanged.
     */
    @Override
    public void sendMessageToMain(String messageID, String value1, String value2) {
        if (messageID.equals(GridCell.decodeXor(""))) {
            int moveScreenType = Integer.parseInt(value1);
            Util.getMainActivity().sendMessage(73, moveScreenType, 1);
        } else {
            Util.getIMainView().sendMessage(messageID, value1, value2);
        }
    }

    /**
     * Events are blocked before the dialog opens, and this form is passed so the dialog result can
     * come back to it.
     */
    @Override
    public void openCommonDialog(String manyWorkName, String message, String title) {
        getLayout().setBlockEvent(true);
        Util.getMainActivity().openCommonDialog(manyWorkName, message, title, this);
    }

    /**
     * Fires the scrap-complete event on this form and then recurses pre-order through every child,
     * so the whole subtree is told.
     */
    public void onCompletScrap() {
        fireEvent(GridInfoCell.decodeString(""), GridCell.decodeXor(""),
                "", "");

        if (m_arrChildFormMngr != null) {
            int nSize = m_arrChildFormMngr.size();
            for (int i = 0; i < nSize; i++) {
                FormManager fm = (FormManager) m_arrChildFormMngr.get(i);
                fm.onCompletScrap();
            }
        }
    }

    /**
     * Same pre-order walk as onCompletScrap, with the channel formatted into the event's work
     * name.
     */
    public void onCompletMyData(String channel) {
        fireEvent(GridInfoCell.decodeString(""), GridCell.decodeXor(""), "",
                String.format(GridInfoCell.decodeString(""), channel));

        if (m_arrChildFormMngr != null) {
            int nSize = m_arrChildFormMngr.size();
            for (int i = 0; i < nSize; i++) {
                FormManager fm = (FormManager) m_arrChildFormMngr.get(i);
                fm.onCompletMyData(channel);
            }
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    @Override
    public void onActiveReload(String detailCode) {
        super.onActiveReload(detailCode);
    }

    @Override
    public void onEnvChanged() {
        super.onEnvChanged();
    }

    @Override
    public void OnTimerEvent(int timerID) {
        super.OnTimerEvent(timerID);
    }

    @Override
    public void onAuthCode(String code) {
        super.onAuthCode(code);
    }

    @Override
    public void onCertTransComplete(int nError) {
        super.onCertTransComplete(nError);
    }

    /**
     * Reads the main view's last recorded touch point; one type string returns y, another returns
     * x, and any other type returns 0.
     */
    @Override
    public int getTouchPos(String type) {
        final Point point = Util.getIMainView().getLastTouchPos();

        if (type.equals(GridCell.decodeXor(""))) {
            return point.y;
        } else if (type.equals("")) {
            return point.x;
        }

        return 0;
    }

    @Override
    public void setDimForm(RectF rc, String strColor) {
        m_oForm.setDim(rc, strColor);
    }

    /**
     * Scans the control map in its key-set order and returns the first control whose type matches;
     * with no match it returns null.
     */
    @Override
    public ICtlBase getItemCodeCtl() {
        Set<String> hsControl = m_oControlMngr.getControlMap().keySet();

        for (String s : hsControl) {
            ICtlBase c = m_oControlMngr.getControlMap().get(s);

            if (c.getControlType() == "") {
                return c;
            }
        }

        return null;
    }

    /**
     * Same scan as getItemCodeCtl, reporting only whether a match exists.
     */
    public boolean isExistFormTabCtl() {
        Set<String> hsControl = m_oControlMngr.getControlMap().keySet();

        for (String s : hsControl) {
            ICtlBase c = m_oControlMngr.getControlMap().get(s);

            if (c.getControlType() == "") {
                return true;
            }
        }

        return false;
    }

    @Override
    public void changeItemCodeInForms(String itemCode, Object stockInfo) {
        super.changeItemCodeInForms(itemCode, stockInfo);
    }

    @Override
    public void onLinkData(String sign, String sUserID, Object arg) {
        super.onLinkData(sign, sUserID, arg);
    }

    /**
     * Fires the work event with the work name formatted into it, then repeats the call on every
     * child so the whole subtree receives it.
     */
    public void workTriggerEvent(String formName, String triggerName, String workName) {
        fireEvent("", triggerName, "", String.format(GridInfoCell.decodeString(""), workName));

        if (m_arrChildFormMngr != null) {
            for (int i = 0; i < m_arrChildFormMngr.size(); i++) {
                FormManager childForm = (FormManager) m_arrChildFormMngr.get(i);
                childForm.workTriggerEvent(formName, triggerName, workName);
            }
        }
    }

    @Override
    public void onCommonDialogReturn(String allWork, String message, String strResult) {
        super.onCommonDialogReturn(allWork, message, strResult);
    }

    @Override
    public ICtlBase getControlObject(String strCtlName) {
        return super.getControlObject(strCtlName);
    }

    /**
     * Adds the memo to each calendar the wrapper lists, showing one toast per calendar for success
     * or failure, and shows a single toast when no calendar exists.
     */
    public void setCalendarMemo(String strCalID, String sTitle, String sStartDate, String sStartTime, String sEndTime,
            String sMemo) {
        CCalendarWrapper calendarWrapper = new CCalendarWrapper(m_oActivity);
        // The start stamp is the date followed by "0000"; a date string D becomes D0000.
        String sEventStart = new StringBuilder().insert(0, sStartDate).append("0000").toString();
        String sEventEnd = new StringBuilder().insert(0, sStartTime).append(GridCell.decodeXor("")).toString();
        if (calendarWrapper.m_GoogleCalList.size() > 0) {
            for (int iCount = 0; iCount < calendarWrapper.m_GoogleCalList.size(); iCount++) {
                String strCalID2 = calendarWrapper.m_GoogleCalList.get(iCount).m_strCalID;
                if (calendarWrapper.addNewEvent(strCalID2, sTitle, sEventStart, sEventEnd, sMemo,
                        1, 0, "", true, 1440)) {
                    Util.getMainActivity().toastMessage(GridInfoCell.decodeString(""), 0);
                } else {
                    Util.getMainActivity().toastMessage(GridCell.decodeXor(""), 0);
                }
            }
        } else {
            Util.getMainActivity().toastMessage(GridInfoCell.decodeString(""), 0);
        }
    }

    /**
     * With a certificate login and no FIDO device, the PIN is checked directly: cloud certificates
     * answer asynchronously through the callback, local ones synchronously through signCheck. Both
     * report through onCommonDialogReturn. Any other session opens a common dialog to ask for
     * input. The return value is always 0.
     */
    @Override
    public int checkCertPassword(final String arg, String strInputMsg) {
        int nRet = 0;

        if (SessionInfo.getInstance().isLoginedCert() == true
                && SessionInfo.getInstance().getFidoLoggedinDevice() == FidoEnum.FidoDevice.FidoDeviceNone) {
            if (SessionInfo.getInstance().isCertCloud() == true) {
                CertManagerCloud.getInstance(m_oActivity).checkPin(SessionInfo.getInstance().getCertDN(), arg,
                        new CertCallBack() {

                            @Override
                            public void callBack(String msgCode, Object msg) {
                                String strResult = HeaderParser.xorDecodeString("");

                                if (ELEMENTS.decodeString("").equals(msgCode) == true) {
                                    strResult = HeaderParser.xorDecodeString("");
                                }

                                onCommonDialogReturn(ELEMENTS.decodeString(""),
                                        HeaderParser.xorDecodeString(""), strResult);
                            }
                        });
            } else {
                // A positive signCheck result picks one result string and anything else picks the
                // other, and the result goes straight back through the same dialog-return path a
                // dialog would use.
                String strInputArg = CertManager.signCheck(m_oActivity, SessionInfo.getInstance().getCertDN(), arg) > 0
                        ? GridInfoCell.decodeString("") : GridCell.decodeXor("");

                onCommonDialogReturn(GridCell.decodeXor(""), GridInfoCell.decodeString(""),
                        strInputArg);
            }
        } else {

            Util.getMainActivity().openCommonDialog(GridCell.decodeXor(""), arg, strInputMsg, this);

        }

        return nRet;
    }

    /**
     * Widths are scaled for this form's screen type before sending. A listener on the top form
     * takes precedence; otherwise the main view opens the screen directly instead of going through
     * message 34.
     */
    @Override
    public void openOverlapPopup(String strScreenFile, String strOpenData, int ownerFormWidth, int openFormWidth) {
        OpenScriptInfo openScriptInfo = new OpenScriptInfo();
        openScriptInfo.m_nOpenType = 4;
        openScriptInfo.m_strFileName = strScreenFile;
        openScriptInfo.m_strOpenData = strOpenData;
        openScriptInfo.m_formOpener = this;
        openScriptInfo.m_nOwnerWidth = Util.calcResize(ownerFormWidth, m_nScreenType);
        openScriptInfo.m_nOpenWidth = Util.calcResize(openFormWidth, m_nScreenType);
        FormManager topForm = getTopFormManager();

        if (topForm.mOnOpenOverlapScreenListener != null) {
            topForm.mOnOpenOverlapScreenListener.onOpenOverlapScreen(openScriptInfo);
            return;
        }

        Util.getIMainView().openScreenByScript(openScriptInfo);
    }

    /**
     * Ignored while closing or closed. A listener on the top form takes over; otherwise the main
     * view receives message 37 with this form.
     */
    @Override
    public void closeAllOverlap() {
        int nFormState = getFormState();
        if (nFormState == 3 || nFormState == 4) {
            // 화면이 닫히는 중이거나 닫힌 상태이면 아무 작업을 안한다.
            return;
        }

        FormManager topForm = getTopFormManager();

        // 전체 Overlap 닫기 이벤트를 받을 클래스가 있으면 우선 처리한다.
        if (topForm.mOnCloseAllOverlapListener != null) {
            topForm.mOnCloseAllOverlapListener.onCloseAllOverlap();
            return;
        }

        Util.getIMainView().sendMessage(37, this);
    }

    /**
     * Packs key, value and sender into a PostLinkInfo and sends it to the main view as message 36.
     */
    @Override
    public void postLinkData(String sKey, String sData) {

        PostLinkInfo postLinkInfo = new PostLinkInfo();
        postLinkInfo.sKey = sKey;
        postLinkInfo.sValue = sData;
        postLinkInfo.sendObject = this;

        Util.getIMainView().sendMessage(36, postLinkInfo);
    }

    /**
     * The three arguments are formatted into a single message string and sent with this form as
     * the sender.
     */
    @Override
    public void RequestCertCommand(String arg1, String arg2, String arg3) {
        String msg = String.format(GridInfoCell.decodeString(""), arg1, arg2, arg3);
        Util.getIMainView().sendMessage(GridCell.decodeXor(""), msg, "", this);
    }

    @Override
    public void onCertEvent(String msg, String arg1, String arg2) {
        super.onCertEvent(msg, arg1, arg2);
    }

    /**
     * The base class handles the event first, then the script object runs it. A return of -2 or a
     * thrown exception is sent through the error log, the exception is not rethrown, and the
     * fire-event listener is notified in every case.
     */
    @Override
    public void fireEvent(String beforeOrAfter, String eventType, String screenFile, String workName) {
        super.fireEvent(beforeOrAfter, eventType, screenFile, workName);

        try {
            if (m_oScriptObj != null && m_oScriptObj.CallEvent(beforeOrAfter, eventType, screenFile, workName) == -2) {
                // Exception Log 를 전송한다.
                showErrorLog((Map<String, String>) null);
            }
        } catch (Exception e) {

            HashMap<String, String> arrScriptErrorData = new HashMap<String, String>();
            String sErrorLine = "";
            String sErrorFile = "";

            StackTraceElement[] arrTE = e.getStackTrace();
            // For an exception with an empty stack trace, the line and file stay empty strings in
            // the report.
            if (arrTE.length > 0) {
                sErrorLine = String.valueOf(arrTE[0].getLineNumber());
                sErrorFile = arrTE[0].getFileName();
            }

            // The report's location entry joins the screen file, the source file of the top stack
            // frame and the exception class name.
            arrScriptErrorData.put(GridInfoCell.decodeString(""),
                    new StringBuilder().insert(0, m_strScreenFile).append(GridCell.decodeXor("")).append(sErrorFile)
                            .append(GridInfoCell.decodeString("")).append(e.getClass().getName()).toString());
            arrScriptErrorData.put("", sErrorLine);
            arrScriptErrorData.put(GridCell.decodeXor(""), e.getMessage());
            arrScriptErrorData.put(GridInfoCell.decodeString(""), GridCell.decodeXor(""));

            // Exception Log 를 전송한다.
            showErrorLog(arrScriptErrorData);
        }

        // 이벤트 실행을 리스너에 알린다.
        if (m_listenerFormFireEvent != null) {
            ArrayList<String> arrArg = new ArrayList<String>();
            arrArg.add(beforeOrAfter);
            arrArg.add(eventType);
            arrArg.add(screenFile);
            arrArg.add(workName);

            m_listenerFormFireEvent.OnFormFireEvent(arrArg);
        }
    }

    @Override
    public String getCurrTimeMillis() {
        long millis = System.currentTimeMillis();
        String nowStr = String.format(GridInfoCell.decodeString(""), millis);

        return nowStr;
    }

    /**
     * Dispatches on the lower-cased type, and the first matching branch wins. Translate and scale
     * read a, b and c as x/width, y/height and duration; fade in and fade out use a as duration;
     * fade-to uses a as alpha and b as duration; rotation uses a as the target and b as duration;
     * crossfade fades toAnimate in and a out. Unknown types are passed to the screen as an event.
     */
    @Override
    public void animate(String type, String toAnimate, String a, String b,
            String c) {

        if (GridCell.decodeXor("").contentEquals(type.toLowerCase())) {
            animateTranslate(toAnimate, a, b, c);
        } else if (GridInfoCell.decodeString("").contentEquals(type.toLowerCase())) {
            animateFade(toAnimate, true, null, a , true);
        } else if (GridCell.decodeXor("").contentEquals(type.toLowerCase())) {
            animateFade(toAnimate, false, null, a , true);
        } else if (GridInfoCell.decodeString("").contentEquals(type.toLowerCase())) {
            // Fade-to keeps the control visible at its final alpha, since bInvisibleEnd is false.
            animateFade(toAnimate, true, a , b, false);
        } else if (GridCell.decodeXor("").contentEquals(type.toLowerCase())) {
            animateScale(toAnimate, a, b, c);
        } else if (GridInfoCell.decodeString("").contentEquals(type.toLowerCase())) {
            animateRotation(toAnimate, a , b);
        } else if (GridCell.decodeXor("").contentEquals(type.toLowerCase())) {
            animateCrossfade(toAnimate, a, b);
        } else if (GridInfoCell.decodeString("").contentEquals(type.toLowerCase()) || GridCell.decodeXor("").contentEquals(type.toLowerCase())) {
            animateStep(toAnimate, false , a);
        } else if (GridInfoCell.decodeString("").contentEquals(type.toLowerCase()) || GridCell.decodeXor("").contentEquals(type.toLowerCase())) {
            animateStep(toAnimate, true , a);
        } else {

            // 그 외의 타입은 화면 이벤트로 넘긴다.
            fireEvent(GridInfoCell.decodeString(""), GridCell.decodeXor(""), GridInfoCell.decodeString(""),
                    new StringBuilder().insert(0, GridCell.decodeXor("")).append(toAnimate).append(GridInfoCell.decodeString("")).toString());
        }
    }

    /**
     * Duration is given in seconds. Null or zero gives 500 ms; otherwise seconds × 1000 are
     * rounded, so "0.25" gives 250 ms. A non-numeric string makes parseFloat throw.
     */
    private void animateRotation(final String fromAnimate, final String toAnimate, String strDuration) {

        float fDuration = 0.f;

        if (strDuration != null) {
            fDuration = Float.parseFloat(strDuration);
        }

        int nMillisecond = 500;
        if (fDuration != 0) {
            nMillisecond = Math.round(fDuration * 1000); // second -> milisecond
        }

        AniRotation fadeOut = new AniRotation(this, fromAnimate, toAnimate, 0, nMillisecond);
        fadeOut.setAnimation();
    }

    /**
     * Runs two alpha animations with the same duration at once: the first control from 0 to 1 and
     * the second from 1 to 0. Nothing happens unless both controls and both views can be found.
     */
    private void animateCrossfade(String fromAnimate, String toAnimate, String strDuration) {


        ICtlBase animControl1 = getMVControlManager().getControlWithChildMngrIgnoreCase(fromAnimate);
        ICtlBase animControl2 = getMVControlManager().getControlWithChildMngrIgnoreCase(toAnimate);
        float fDuration = 0.f;

        if (strDuration != null) {
            fDuration = Float.parseFloat(strDuration);
        }

        int nMillisecond = 500;
        if (fDuration != 0) {
            nMillisecond = Math.round(fDuration * 1000); // second -> milisecond
        }

        if (animControl1 != null && animControl2 != null) {
            View animView1, animView2;

            // LCCBase controls wrap a view; any other control is taken to be a View itself.
            if (animControl1 instanceof LCCBase) {
                animView1 = ((LCCBase) animControl1).getView();
            } else {
                animView1 = (View) animControl1;
            }

            if (animControl2 instanceof LCCBase) {
                animView2 = ((LCCBase) animControl2).getView();
            } else {
                animView2 = (View) animControl2;
            }

            if (animView1 != null && animView2 != null) {
                ObjectAnimator animation1 =    ObjectAnimator.ofFloat(animView1, View.ALPHA, 0.0f, 1.0f);
                animation1.setDuration(nMillisecond);
                animation1.start();

                ObjectAnimator animation2 = ObjectAnimator.ofFloat(animView2, View.ALPHA, 1f, 0f);
                animation2.setDuration(nMillisecond);
                animation2.start();
            }
        }
    }

    /**
     * bShow chooses AniStepIn or AniStepOut, with the same duration rule as the other animations.
     */
    private void animateStep(final String toAnimate, boolean bShow, String strDuration) {

        float fDuration = 0.f;

        if (strDuration != null) {
            fDuration = Float.parseFloat(strDuration);
        }

        int nMillisecond = 500;
        if (fDuration != 0) {
            nMillisecond = Math.round(fDuration * 1000); // second -> milisecond
        }

        if (bShow) {
            AniStepIn fadeOut = new AniStepIn(this, toAnimate, 3 /* fadein, fadeout */, 0, nMillisecond);
            fadeOut.startAnimation();
        } else {
            AniStepOut fadeOut = new AniStepOut(this, toAnimate, 3 /* fadein, fadeout */, 0, nMillisecond);
            fadeOut.startAnimation();
        }
    }

    /**
     * Moves a control to a new position given in design units. It animates a translation from the
     * current spot and then commits the real position, so the layout keeps the result after the
     * translation is cleared.
     */
    @SuppressLint("NewApi")
    private void animateTranslate(final String toAnimate, String a, String b, String strDuration) {

        ICtlBase animControl = getMVControlManager().getControlWithChildMngrIgnoreCase(toAnimate);

        final View animView;
        if (animControl instanceof LCCBase) {
            animView = ((LCCBase) animControl).getView();
        } else {
            animView = (View) animControl;
        }

        final ICtlBase animControl2 = animControl;

        if (animControl != null && animView != null) {
            float fOldCtlLeft = animControl.getLeftPos();
            float fOldCtlTop = animControl.getTopPos();

            // The target position is scaled to screen pixels and turned into a delta from the
            // current position: with an old left of 100 and a scaled new left of 160, the view
            // translates 60 pixels to the right.
            float fNewCtlLeft = Util.calcResize(a, 1, 0);
            float fNewCtlTop = Util.calcResize(b, 0, 0);

            float fNewCtlLeftPosition = fNewCtlLeft - fOldCtlLeft;
            float fNewCtlTopPosition = fNewCtlTop - fOldCtlTop;
            float fDuration = 0.f;

            if (strDuration != null) {
                fDuration = Float.parseFloat(strDuration);
            }

            int nMillisecond = 500;
            if (fDuration != 0) {
                nMillisecond = Math.round(fDuration * 1000); // second -> milisecond
            }

            // A negative duration such as "-1" first rounds to -1000 ms and is then clamped to 0,
            // so the move happens at once.
            if (fDuration < 0.f) {
                nMillisecond = 0;
            }

            animView.animate().translationX(fNewCtlLeftPosition).translationY(fNewCtlTopPosition).setDuration(nMillisecond)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            // Skips the finish work when the form closed while the animation ran,
                            // so a closing form is not touched.
                            if (getFormState() == 3 || getFormState() == 4) {
                                // 화면이 닫히는 찰나에 들어올 수 있다.
                                return;
                            }

                            // Translation is reset before the real position is set; otherwise the
                            // offset would be added on top of the new position.
                            animView.setTranslationX(0);
                            animView.setTranslationY(0);
                            animControl2.setLeftPos(a);
                            animControl2.setTopPos(b);

                            // The script is told the translation finished, with the control name
                            // inside the work name.
                            fireEvent(GoogleTagManager.decodeString(""),
                                    UpdateUtil.decodeString(""), GoogleTagManager.decodeString(""),
                                    new StringBuilder().insert(0, UpdateUtil.decodeString(""))
                                            .append(toAnimate).append(GoogleTagManager.decodeString("")).toString());
                        }
                    }).start();
        }
    }

    /**
     * Fades a control in, to a given alpha, or out. On finish it pins the final alpha, or hides
     * the control and restores full alpha, and then reports to the script with a notification name
     * chosen by the kind of fade.
     */
    @SuppressLint("NewApi")
    private void animateFade(final String toAnimate, boolean bShow, String strAlpha, String strDuration, final boolean bInvisibleEnd) {

        ICtlBase animControl = getMVControlManager().getControlWithChildMngrIgnoreCase(toAnimate);

        final View animView;
        if (animControl instanceof LCCBase) {
            animView = ((LCCBase) animControl).getView();
        } else {
            animView = (View) animControl;
        }

        final ICtlBase animControl2 = animControl;

        if (animControl != null && animView != null) {

            float fDuration = 0.f;

            if (strDuration != null) {
                fDuration = Float.parseFloat(strDuration);
            }

            int nMillisecond = 500;
            if (fDuration != 0) {
                nMillisecond = Math.round(fDuration * 1000); // second -> milisecond
            }

            if (fDuration < 0) {
                nMillisecond = 0;
            }

            // An empty alpha string counts as none, so the fade goes to full opacity.
            if (strAlpha != null && "".contentEquals(strAlpha)) {
                strAlpha = null;
            }

            // 돌아갈 투명도 설정
            final float fAniEndAlpha;
            final String sNotifName;

            float fOldAlpha = animView.getAlpha();

            if (bShow) {
                // A control that is hidden starts from alpha 0, so fading it in does not jump from
                // its old alpha.
                if (!animControl.isVisible()) {
                    // 컨트롤이 보이지 않는 상태이면 투명도 0부터 시작한다.
                    fOldAlpha = 0f;
                }

                // fade 종료후 알파값 결정한다.
                if (strAlpha != null) {
                    fAniEndAlpha = Float.parseFloat(strAlpha);
                } else {
                    fAniEndAlpha = 1;
                }

                // The first notification name is used only for a plain fade-in to full opacity;
                // fading to a given alpha such as "0.5" uses the second name, the same one used by
                // fade-outs.
                if (strAlpha == null && fAniEndAlpha >= 1) {
                    sNotifName = GridInfoCell.decodeString("");
                } else {
                    sNotifName = GridCell.decodeXor("");
                }
            } else {
                fAniEndAlpha = 0;
                sNotifName = GridCell.decodeXor("");
            }

            // Visibility is set and the starting alpha applied before animating, so the control
            // can be seen from the first frame.
            animControl.setVisible("");
            animView.setAlpha(fOldAlpha);
            animView.animate().alpha(fAniEndAlpha).setDuration(nMillisecond).withEndAction(new Runnable() {
                @Override
                public void run() {

                    if (getFormState() == 3 || getFormState() == 4) {
                        // 화면이 닫히는 찰나에 들어올 수 있다.
                        return;
                    }

                    // A fade-out that hides at the end also restores alpha 1, so the next time the
                    // control is shown it is not invisible.
                    if (!bShow && bInvisibleEnd) {
                        animControl2.setVisible("");
                        animView.setAlpha(1f);
                    } else {
                        animView.setAlpha(fAniEndAlpha);
                    }

                    fireEvent(XmlDownloader.xorDecode(""), NinePatchFactory.decodeXorString(""),
                            XmlDownloader.xorDecode(""),
                            new StringBuilder().insert(0, NinePatchFactory.decodeXorString("")).append(sNotifName)
                                    .append(XmlDownloader.xorDecode("")).append(toAnimate)
                                    .append(NinePatchFactory.decodeXorString("")).toString());
                }
            }).start();
        }
    }

    /**
     * Resizes a control by animating scale about the view's center, then commits the real width
     * and height and clears the scale and offset.
     */
    @SuppressLint("NewApi")
    private void animateScale(final String toAnimate, String a, String b, String strDuration) {

        ICtlBase animControl = getMVControlManager().getControlWithChildMngrIgnoreCase(toAnimate);

        final View animView;
        if (animControl instanceof LCCBase) {
            animView = ((LCCBase) animControl).getView();
        } else {
            animView = (View) animControl;
        }

        final ICtlBase animControl2 = animControl;

        if (animControl != null && animView != null) {

            float fOldWidth = animControl.getWidthVal();
            float fOldHeight = animControl.getHeightVal();

            float fNewWidth = Util.calcResize(a, 1, 0);
            float fNewHeight = Util.calcResize(b, 0, 0);

            // Scale is new over old: a width going from 100 to 150 gives scaleX 1.5.
            float fScaleX = fNewWidth / fOldWidth;
            float fScaleY = fNewHeight / fOldHeight;

            float fDuration = 0.f;

            if (strDuration != null) {
                fDuration = Float.parseFloat(strDuration);
            }

            int nMillisecond = 500;
            if (fDuration != 0) {
                nMillisecond = Math.round(fDuration * 1000); // second -> milisecond
            }

            if (fDuration < 0.f) {
                nMillisecond = 0;
            }

            // Half the size change is added as translation, because scaling about the center grows
            // both sides; with widths 100 to 150 the view moves 25 pixels so its left edge stays
            // put.
            float fOffsetX = (fNewWidth - fOldWidth) / 2;
            float fOffsetY = (fNewHeight - fOldHeight) / 2;

            animView.animate().scaleX(fScaleX).scaleY(fScaleY).translationX(fOffsetX).translationY(fOffsetY)
                    .setDuration(nMillisecond).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            if (getFormState() == 3 || getFormState() == 4) {
                                // 화면이 닫히는 찰나에 들어올 수 있다.
                                return;
                            }

                            // Scale and translation are reset before the real size is set, so the
                            // new size is not scaled a second time.
                            animView.setScaleX(1);
                            animView.setScaleY(1);
                            animView.setTranslationX(0);
                            animView.setTranslationY(0);
                            animControl2.setWidthVal(a);
                            animControl2.setHeightVal(b);

                            fireEvent(NinePatchFactory.decodeXorString(""),
                                    GifPlayer.decodeString(""), NinePatchFactory.decodeXorString(""),
                                    new StringBuilder().insert(0, GifPlayer.decodeString(""))
                                            .append(toAnimate).append(NinePatchFactory.decodeXorString("")).toString());
                        }
                    }).start();
        }
    }

    /**
     * The control manager updates first, then every direct child manager, each of which repeats
     * this for its own subtree.
     */
    @Override
    public void onThemeChanged() {

        int nControlLen = 0;

        m_oControlMngr.onThemeChanged();

        nControlLen = m_arrChildFormMngr.size();

        for (int i = 0; i < nControlLen; i++) {
            MVFormManager formManager = m_arrChildFormMngr.get(i);
            formManager.onThemeChanged();
        }
    }

    /**
     * The pending-request count lives on the top form, so every manager in the tree shares one
     * count. Reaching zero moves the top form's action trace state to 1 if it was 0 or 2.
     */
    @Override
    public void setTranReqCount(int nRQCount) {
        FormManager topFormMngr = getTopFormManager();
        topFormMngr.m_nTranRQCount = nRQCount;

        if (nRQCount == 0) {
            if (topFormMngr.m_nActionTraceState == 0 || topFormMngr.m_nActionTraceState == 2) {
                topFormMngr.m_nActionTraceState = 1;
            }
        }
    }

    @Override
    public int getTranReqCount() {
        FormManager topFormMngr = getTopFormManager();

        return topFormMngr.m_nTranRQCount;
    }

    /**
     * Moves the current index one step and wraps around. With nCount 1 and 3 children, index 2
     * goes to 0; otherwise index 0 goes to 2, because it is first set to the child count and then
     * decremented.
     */
    @Override
    protected void autoCurrentIntrIndex(int nCount, int nChildCount) {
        if (nCount == 1) {
            m_nCurIntrIdx++;
            if (m_nCurIntrIdx >= nChildCount) {
                m_nCurIntrIdx = 0;
            }
        } else {
            if (m_nCurIntrIdx <= 0) {
                m_nCurIntrIdx = nChildCount;
            }

            m_nCurIntrIdx--;
        }
    }


    /**
     * Nested calls are counted. Only the first one creates the wait popup, and it starts after a
     * delay read in seconds from the Default configuration (0.5 becomes 500 ms; missing means
     * none).
     */
    @Override
    public void addWaitCursor() {

        if (m_oActivity != null) {
            long delayMillis = 0;

            JSONObject jsonDefaultInfo = (JSONObject) Default.getInstance(m_oActivity).get("");
            if (jsonDefaultInfo != null) {
                JSONObject waitCursorInfo = jsonDefaultInfo.optJSONObject(GridInfoCell.decodeString(""));
                if (waitCursorInfo != null) {
                    double dDelay = waitCursorInfo.optDouble(GridCell.decodeXor(""), 0);
                    delayMillis = Double.valueOf(dDelay * 1000).longValue();
                }
            }

            m_nWaitCursor++;

            if (m_nWaitCursor == 1 && m_oWaitting == null) {
                // 설정된 지연 시간 후에 대기 팝업을 띄운다.
                if (getTopFormManager() != null && m_oActivity != null) {
                    m_oWaitting = new WaittingPopup(m_oActivity, getTopFormManager());
                    final Handler handler = new Handler();
                    final long delay = delayMillis;
                    // The popup may be dismissed before the delay runs out; the null check then
                    // keeps it from starting.
                    Runnable r = new Runnable() {
                        public void run() {
                            if (m_oWaitting != null) {
                                m_oWaitting.start();
                            }
                        }
                    };
                    handler.postDelayed(r, delay);
                }
            }
        }
    }

    /**
     * Each call undoes one addWaitCursor. After two adds and one remove the popup stays, and the
     * count never goes below zero, so extra removes do no harm.
     */
    @Override
    public void removeWaitCursor() {
        m_nWaitCursor--;

        if (m_nWaitCursor < 0) {
            m_nWaitCursor = 0;
        }

        if (m_nWaitCursor == 0) {
            if (m_oWaitting != null) {
                m_oWaitting.dismiss();
                m_oWaitting = null;
                m_isWaitPost = false;
            }
        }
    }

    /**
     * Drops the wait popup and the count no matter how many adds are pending.
     */
    @Override
    public void clearWaitCursor() {
        m_nWaitCursor = 0;
        m_isWaitPost = false;

        if (m_oWaitting != null) {
            m_oWaitting.dismiss();
            m_oWaitting = null;
        }
    }

    /**
     * Same reset as clearWaitCursor; it returns true only if a popup was actually dismissed.
     */
    @Override
    public boolean hideWaitCursor() {
        boolean bRet = false;
        m_nWaitCursor = 0;
        m_isWaitPost = false;
        if (m_oWaitting != null) {
            m_oWaitting.dismiss();
            m_oWaitting = null;
            bRet = true;
        }
        return bRet;
    }

    /**
     * The form's own controls are checked first. Then each visible child whose on-screen bounds
     * contain the point is asked, and the first true answer is returned.
     */
    @Override
    public boolean checkHorzScrollClick(int nAbsX, int nAbsY) {
        boolean bRet = false;

        // 현재폼에 호리즌스크롤 클릭 받을 대상이 있을 때
        bRet = m_oControlMngr.checkHorzScrollClick(nAbsX, nAbsY);

        if (bRet == true)
            return true;

        int nChildCount = m_arrChildFormMngr.size();
        for (int i = 0; i < nChildCount; i++) {
            boolean bChildRet = false;
            MVFormManager pChildFormMngr = m_arrChildFormMngr.get(i);
            View layoutNode = pChildFormMngr.getFormLayout();

            if (layoutNode == null || layoutNode.getVisibility() != View.VISIBLE)
                continue;

            int[] arrLocation = new int[2];

            layoutNode.getLocationOnScreen(arrLocation);

            // The bounds test is strict, so a touch exactly on a child's left or top edge is not
            // passed to that child.
            if (nAbsX > arrLocation[0] && nAbsX < (arrLocation[0] + layoutNode.getWidth())) {
                if (nAbsY > arrLocation[1] && nAbsY < (arrLocation[1] + layoutNode.getHeight()))
                    bChildRet = pChildFormMngr.checkHorzScrollClick(nAbsX, nAbsY);
            }

            if (bChildRet == true)
                return true;
        }

        return bRet;
    }

    @Override
    public void showAlert(String strTitle, String strContext) {
        // Null title and text become empty strings before any comparison.
        if (strContext == null)
            strContext = "";
        if (strTitle == null)
            strTitle = "";

        // Texts containing either marker are shown only when they differ from the last marked
        // text, which stops the same message from stacking. Other alerts are always shown and do
        // not change m_sPrevMsg.
        if (strContext.contains(GridInfoCell.decodeString("")) ||
                strContext.contains(GridCell.decodeXor(""))) {
            if (!strContext.equals(m_sPrevMsg))
                ((CtlForm) m_oForm).showAlert(strTitle, strContext);

            m_sPrevMsg = strContext;
        } else {
            ((CtlForm) m_oForm).showAlert(strTitle, strContext);
        }
    }

    /**
     * The base class stores the value first; the CtlForm copy is given empty strings instead of
     * nulls.
     */
    @Override
    public void setSharedData(final String key, final String value) {
        super.setSharedData(key, value);

        String _key = key == null ? "" : key;
        String _value = value == null ? "" : value;

        CtlForm ctlForm = (CtlForm)m_oForm;
        ctlForm.setSharedData(_key, _value);
    }

    @Override
    public String getSharedData(final String key, int shareOption) {
        String _key = key == null ? "" : key;
        // Any non-zero option asks the form for the shared scope.
        boolean bShare = shareOption != 0;

        CtlForm ctlForm = (CtlForm)m_oForm;
        String sData = ctlForm.getSharedData(_key, bShare);
        return sData;
    }


    /**
     * Fires the row-widen event with the code formatted into its work name.
     */
    public void gridRowWidenInitEvent(String code) {
        String strTime = GridInfoCell.decodeString("");
        fireEvent(strTime, GridCell.decodeXor(""), "",
                String.format(GridInfoCell.decodeString(""), code));
    }

    @Override
    public void MsgBox(final String strMessage, final String strTitle, final String strButton, final int nImage) {
        String _message = strMessage == null ? "" : strMessage;
        String _title = strTitle == null ? "" : strTitle;
        int _imgType = nImage;

        CtlForm ctlForm = (CtlForm)m_oForm;
        // The title and message are made non-null, the button text is passed on as given, and a
        // fixed 1 is added as the last argument.
        ctlForm.MsgBox(_message, _title, strButton, _imgType,1);
    }

    // 자식화면이 여러개 있는 경우 가장 상위 화면부터 콜하여 Layout 재정렬 필요한 변수를 초기화 할수 있도록 호출
    protected void onFormLayoutChanged() {

        // Children are reset before this form's own controls, so by the time
        // cm.onControlLayoutChanged runs, every descendant has already reset its layout values.
        if (m_arrChildFormMngr != null) {
            Iterator<MVFormManager> it = m_arrChildFormMngr.iterator();

            while (it.hasNext()) {
                FormManager f = (FormManager) it.next();
                f.onFormLayoutChanged();
            }
        }

        ControlManager cm = (ControlManager) m_oControlMngr;
        cm.onControlLayoutChanged();

    }


    // ListControl 관련 변수
    private ArrayList<SectionControlInfo> sectionControlList;
    /**
     * Like sectionControlList, null when the form has no such controls rather than an empty list.
     */
    private ArrayList<AnimControlInfo> animControlList;

    // 화면상에 ListControl 정보를 계산
    public void recalcSpecialControlList() {

        // 기존 생성한 리스트 정보는 Clear 한다.
        clearSpecialControlLists();


        // New lists are filled by the control manager; any list that stays empty is set to null,
        // so callers test for null rather than for size.
        sectionControlList = new ArrayList<SectionControlInfo>();
        animControlList = new ArrayList<AnimControlInfo>();

        getControlManager().getSpecialControlList(sectionControlList, animControlList);

        if (sectionControlList.size() <= 0) {
            sectionControlList = null;
        }
        if (animControlList.size() <= 0) {
            animControlList = null;
        }
    }

    /**
     * Null until recalcSpecialControlList runs, and null when no section controls were found.
     */
    public ArrayList<SectionControlInfo> getSectionControlList() {
        return sectionControlList;
    }

    public ArrayList<AnimControlInfo> getAnimControlList() {
        return animControlList;
    }

    /**
     * Each entry's data is cleared before the list is dropped, so information built for the old
     * layout is released.
     */
    private void clearSpecialControlLists() {
        if (sectionControlList != null) {
            for (SectionControlInfo sConInfo : sectionControlList) {
                sConInfo.clearData();
            }
            sectionControlList.clear();
            sectionControlList = null;
        }

        if (animControlList != null) {
            for (AnimControlInfo aConInfo : animControlList) {
                aConInfo.clearData();
            }
            animControlList.clear();
            animControlList = null;
        }

    }

    /**
     * The back event is fired so the script can leave a result in LinkData. The result is then
     * read and cleared: null, empty or one marker value returns false; another value returns true;
     * anything else falls back to the base class.
     */
    @Override
    public boolean onBackPressed(boolean bRecursive) {

        if (bRecursive == true) {
            // A recursive back press first resets the result slot, so an older answer cannot be
            // read by mistake.
            LinkData.setData("", "");
        }

        String strTime = GridCell.decodeXor("");
        fireEvent(strTime, GridInfoCell.decodeString(""), "", "");

        String strResult = LinkData.getDataClear("", true);

        LinkData.getDataClear("", true);

        if (strResult == null || strResult.equals("") || strResult.equals(GridCell.decodeXor("")) || strResult.equals("")) {
            return false;
        } else if (strResult.equals(GridInfoCell.decodeString(""))) {
            return true;
        } else {
            return super.onBackPressed(bRecursive);
        }
    }


    /**
     * 현재화면을 포함한 열린화면의 모든 XMLFIle명을 반환
     *
     * @return fileList : HashSet
     */
    public HashSet<String> allFileNames() {

        // A set is used, so a file opened in several forms appears once.
        HashSet<String> fileList = new HashSet<String>();
        collectFileNames(fileList);

        return fileList;
    }

    /**
     * Pre-order walk: this form's screen file first, then each child subtree.
     */
    private void collectFileNames(HashSet<String> fileList) {

        fileList.add(getScreenFile());

        int nChildCount = m_arrChildFormMngr.size();

        for (int i = 0; i < nChildCount; i++) {
            FormManager fm = (FormManager) m_arrChildFormMngr.get(i);
            fm.collectFileNames(fileList);
        }
    }

    /**
     * closeForm reads this flag on the top form to choose between closing it as an overlap and
     * asking the main activity.
     */
    public void setPopup(boolean popup) {
        this.popup = popup;
    }

    public boolean isPopup() {
        return this.popup;
    }

    public void setPopupHistoryMode(int nPopupHistoryMode) {
        this.popupHistoryMode = nPopupHistoryMode;
    }

    public int getPopupHistoryMode() {
        return this.popupHistoryMode;
    }

    private int popupHistoryMode;
    private boolean popup;

    /**
     * A null map means the error came from the script, so the script object's stored error data is
     * reported instead.
     */
    private void showErrorLog(Map<String, String> arrScriptErrorData) {
        ErrorLogManager logManager = new ErrorLogManager();
        logManager.setLogData(arrScriptErrorData == null ? m_oScriptObj.getScriptErrorData() : arrScriptErrorData);
        logManager.showErrorMessage(m_oActivity);
        logManager.execute();
    }

    /**
     * Starts empty and is replaced as a whole by setSwipeList; callers of getSwipeList get the
     * live list.
     */
    private ArrayList<ItemData> swipeList = new ArrayList<ItemData>();

    public ArrayList<ItemData> getSwipeList() {
        return swipeList;
    }

    /**
     * Parses a JSON record list into items, records keyed "1" to "n", each giving a code and a
     * market. Only items found in ItemMaster are kept, and the list is rotated so the current item
     * comes first. Empty input, a value without the marker, or bad JSON leaves swipeList
     * unchanged.
     */
    public void setSwipeList(String codeInfo, String value) {
        if(Util.isEmptyString(codeInfo)) {
            return;
        }

        if(Util.isEmptyString(value)) {
            return;
        }

        String[] codeInfos = codeInfo.split("");

        String marketCode = null;
        String code = null;

        // The first part is the market and the second the code; parts that are missing stay null.
        if (codeInfos.length > 0) {
            marketCode = codeInfos[0];
        }

        if(codeInfos.length > 1) {
            code = codeInfos[1];
        }

        String data = value;

        // Only values carrying the seven-space marker are parsed, and the marker is removed before
        // the JSON is read.
        if (data.indexOf("       ") != -1) //아이템 가지고 오는 조건
        {
            try {
                ArrayList<ItemData> sharedList = new ArrayList<ItemData>();
                ItemData thisItem = ItemMaster.getInstance(m_oActivity).getItemData(code, new Market(marketCode));

                data = data.replace("       ","");

                JSONObject json = new JSONObject(data);

                int nRecord = json.length();

                for (int i = 0; i < nRecord; i++) {
                    JSONObject recordJSON = json.optJSONObject(String.valueOf(i + 1));
                    String sharedCode = recordJSON.optString("");
                    String sharedMarket = recordJSON.optString("");

                    ItemData shareItem = ItemMaster.getInstance(m_oActivity).getItemData(sharedCode, new Market(sharedMarket));

                    if (shareItem != null) {
                        sharedList.add(shareItem);
                    }
                }

                swipeList = reorderSwipeList(thisItem, sharedList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rotates the list so the current item (matched by code) comes first and the items before it
     * move to the end, in order: [A,B,C,D] with C gives [C,D,A,B]. If the item is not found the
     * order stays the same. Null or empty input gives an empty list, and sharedList is modified.
     */
    private ArrayList<ItemData> reorderSwipeList(ItemData thisItem, ArrayList<ItemData> sharedList) {
        ArrayList<ItemData> orderedList = new ArrayList<ItemData>();

        if (thisItem == null) {
            return orderedList;
        }

        if (sharedList == null) {
            return orderedList;
        }

        if (sharedList.size() == 0) {
            return orderedList;
        }

        int myIndex = 0;
        // 현재 아이템 찾기
        for (int i = 0; i < sharedList.size(); i++) {
            if (sharedList.get(i).getCode().equals(thisItem.getCode())) {
                myIndex = i;
                break;
            }
        }

        // 내 아이템 전까지는 뒤로 이동
        ArrayList<ItemData> preItems = new ArrayList<ItemData>();

        // Walking backward and inserting at index 0 keeps the moved items in their original order:
        // for myIndex 2, B is removed and then A, and preItems ends as [A,B].
        for (int i = myIndex - 1; i >= 0; i--) {
            ItemData item = sharedList.get(i);
            sharedList.remove(item);
            preItems.add(0, item);
        }

        // 남은 리스트는 뒤로 붙임
        orderedList.addAll(sharedList);
        orderedList.addAll(preItems);

        return orderedList;
    }

    /**
     *  내부 컨트롤의 Y 스크롤 위치값을 가져옴 (기본값 0)
     */
    public int getInnerControlScrollY() {
        // Returns 0 here; a subclass has to override this to report a real scroll offset.
        return 0;
    }

    /**
     * 내부 컨트롤의 Y 스크롤 위치값을 설정함
     * @param y 이동할 위치값
     */
    public void scrollInnerControlY(int y) {
    }
}
