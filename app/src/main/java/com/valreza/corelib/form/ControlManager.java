/*
 * Builds and manages the form's controls on top of the engine's control manager. createICtlBase
 * turns a type string into a concrete control. addControl and deleteControl keep the name-keyed
 * control map and the layout view in step. A control ID that is not in this manager's map is
 * handed to the child manager found by getFindChildManager, together with the name held in
 * m_sTempRemainCtlName. Theme changes, code changes, scroll hit tests and size changes walk this
 * manager's controls first and then recurse into m_arrChildCtrlMngr.
 */
package com.valreza.corelib.form;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.valreza.corelib.control.CtlAccount;
import com.valreza.corelib.control.CtlButton;
import com.valreza.corelib.control.CtlCalendar;
import com.valreza.corelib.control.CtlCellBong;
import com.valreza.corelib.control.CtlChange;
import com.valreza.corelib.control.CtlChart;
import com.valreza.corelib.control.CtlChkButton;
import com.valreza.corelib.control.CtlCombo;
import com.valreza.corelib.control.CtlContainer;
import com.valreza.corelib.control.CtlEditText;
import com.valreza.corelib.control.CtlEditableList;
import com.valreza.corelib.control.CtlEditableTab;
import com.valreza.corelib.control.CtlFormList;
import com.valreza.corelib.control.CtlFormTab;
import com.valreza.corelib.control.CtlGesture;
import com.valreza.corelib.control.CtlGrid;
import com.valreza.corelib.control.CtlGridIntr;
import com.valreza.corelib.control.CtlHogaTable;
import com.valreza.corelib.control.CtlImage;
import com.valreza.corelib.control.CtlItemCode;
import com.valreza.corelib.control.CtlItemCountTicker;
import com.valreza.corelib.control.CtlItemLabel;
import com.valreza.corelib.control.CtlItemList;
import com.valreza.corelib.control.CtlLabel;
import com.valreza.corelib.control.CtlLinkForm;
import com.valreza.corelib.control.CtlMultiBong;
import com.valreza.corelib.control.CtlNews;
import com.valreza.corelib.control.CtlPageIndex;
import com.valreza.corelib.control.CtlPieChart;
import com.valreza.corelib.control.CtlRadioGroup;
import com.valreza.corelib.control.CtlSlider;
import com.valreza.corelib.control.CtlSwitchButton;
import com.valreza.corelib.control.CtlTab;
import com.valreza.corelib.control.CtlTable;
import com.valreza.corelib.control.CtlThumbnail;
import com.valreza.corelib.control.CtlWebView;
import com.valreza.corelib.control.common.AnimControlInfo;
import com.valreza.corelib.control.common.SectionControlInfo;
import com.valreza.corelib.lcgrid.LCGrid;
import com.valreza.corelib.lcmctl.LCCBase;
import com.valreza.corelib.lcmctl.LCCTemplate;
import com.valreza.corelib.util.JSONUtil;
import com.lanvatix.engine.baseintrf.ICtlBase;
import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.form.MVControlManager;
import com.lanvatix.engine.form.MVFormManager;
import com.lanvatix.engine.parser.TBXML;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

/**
 * Each form or nested container has its own manager, linked upward through m_oParentCtrlMngr and
 * downward through m_arrChildCtrlMngr, so most operations here recurse through the whole tree.
 */
public class ControlManager extends MVControlManager {
    public ControlManager(Context context, ViewGroup mainView, MVFormManager formMngr, MVControlManager parentCtrlMngr) {
        super(context, mainView, formMngr, parentCtrlMngr);

    }

    @Override
    public void destroy() {
        super.destroy();
    }

    // _lmk_자식 control manager 에서도 parent manager 정보를 얻을 수 있도록 하는부분....
    public ControlManager getParentControlManager() {
        // The cast throws ClassCastException if the parent manager is some other MVControlManager
        // subclass; a root manager gives back whatever the field holds.
        return (ControlManager) m_oParentCtrlMngr;
    }

    // _lmk_자식 control manager 에서도 form manager 정보를 얻을 수 있도록 하는부분....
    public FormManager getFormManager() {
        // Like the parent getter, this needs the form manager handed to the constructor to be a
        // FormManager.
        return (FormManager) m_oFormMngr;
    }

    @Override
    public void setControlInfo(TBXML xml, TBXML.TBXMLElement parent) {
        super.setControlInfo(xml, parent);
    }

    @Override
    public void makeControl(TBXML xml, String sName, TBXML.TBXMLElement parent) {
        try {
            // Any exception while building one control is printed and swallowed, so the rest of
            // the form still loads without that control.
            super.makeControl(xml, sName, parent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // _lmk_control을 control managet에 추가.
    public void addControl(ICtlBase iCtlBase) {

        // The map is keyed by getCtlName(), so adding a second control with the same name replaces
        // the first entry.
        m_mapControls.put(iCtlBase.getCtlName(), iCtlBase);

        // _lmk_개체 이미 생성되어 있을 경우.
        if (m_layout != null) m_layout.addView((View) iCtlBase, iCtlBase.getParams());
    }

    // _lmk_control을 control manager에서 삭제.
    public void deleteControl(ICtlBase iCtlBase) {
        // Removal goes by name, so it takes out whatever control is currently stored under that
        // name.
        m_mapControls.remove(iCtlBase.getCtlName());
        if (m_layout != null) m_layout.removeView((View) iCtlBase);
    }

    // _lmk_control Manager CtlBase모두 제거
    public void removeControlAll() {
        // Every view is detached from the layout while the key iterator is walked, and the map is
        // cleared only afterwards, so the iteration never sees a changed map.
        Iterator<String> Iterstr = m_mapControls.keySet().iterator();
        String key = "";

        while (Iterstr.hasNext()) {
            key = Iterstr.next();

            ICtlBase ctlBase = m_mapControls.get(key);
            if (m_layout != null) m_layout.removeView((View) ctlBase);
        }

        m_mapControls.clear();
    }

    // _lmk_tab, link form control을 삭제한다.
    public void removeFromTabAndLinkForm() {

        // Matching FORMTAB and LINKFORM controls are first gathered into vec and only deleted in
        // the second loop. deleteControl removes map entries, so doing it inside the key iteration
        // would change the map during the walk.
        Vector<ICtlBase> vec = new Vector<ICtlBase>();

        Iterator<String> Iterstr = m_mapControls.keySet().iterator();
        String key = "";

        while (Iterstr.hasNext()) {

            key = Iterstr.next();
            ICtlBase ctlBase = m_mapControls.get(key);

            // The type check is exact and case-sensitive here, while openConfigDialog and the
            // table methods use equalsIgnoreCase.
            if (ctlBase.getControlType().equals("FORMTAB") || ctlBase.getControlType().equals("LINKFORM")) {
                vec.add(ctlBase);
            }
        }

        for (int i = 0; i < vec.size(); i++) {
            ICtlBase ctlBase = vec.get(i);
            deleteControl(ctlBase);
        }
    }

    @Override
    // _lmk_control 구현에 상속을 받아서 실제로 구현한 곳에서 구현.
    public ICtlBase createICtlBase(String sCtlType) {
        // Every control is built with the activity, the form manager cast to FormManager, and this
        // manager as its owner, which is how a control finds its way back to its form.
        FormManager forMngr = (FormManager) m_oFormMngr;

        // Type strings are matched exactly, top to bottom, and the first match wins.
        if (sCtlType.equals("BUTTON")) return new CtlButton(m_oActivity, forMngr, this);

        else if (sCtlType.equals("EDIT")) return new CtlEditText(m_oActivity, forMngr, this);

        else if (sCtlType.equals("LABEL")) return new CtlLabel(m_oActivity, forMngr, this);

        else if (sCtlType.equals("CHKBUTTON")) return new CtlChkButton(m_oActivity, forMngr, this);

        else if (sCtlType.equals("SWITCH")) return new CtlSwitchButton(m_oActivity, forMngr, this);

        else if (sCtlType.equals("COMBO")) return new CtlCombo(m_oActivity, forMngr, this);

        else if (sCtlType.equals("TABLE")) return new CtlTable(m_oActivity, forMngr, this);

        else if (sCtlType.equals("HOGATABLE")) return new CtlHogaTable(m_oActivity, forMngr, this);

        else if (sCtlType.equals("GRID")) return new CtlGrid(m_oActivity, forMngr, this);
        else if (sCtlType.equals("GRIDINTR")) return new CtlGridIntr(m_oActivity, forMngr, this);

        else if (sCtlType.equals("TAB")) return new CtlTab(m_oActivity, forMngr, this);

        else if (sCtlType.equals("FORMTAB")) return new CtlFormTab(m_oActivity, forMngr, this);

        else if (sCtlType.equals("ITEMCODE")) return new CtlItemCode(m_oActivity, forMngr, this);

        else if (sCtlType.equals("ITEMNAME")) return new CtlItemLabel(m_oActivity, forMngr, this);

        else if (sCtlType.equals("CHART")) return new CtlChart(m_oActivity, forMngr, this);

        else if (sCtlType.equals("IMAGE")) return new CtlImage(m_oActivity, forMngr, this);

        else if (sCtlType.equals("")) return new CtlWebView(m_oActivity, forMngr, this);

        else if (sCtlType.equals("CALENDAR")) return new CtlCalendar(m_oActivity, forMngr, this);

        else if (sCtlType.equals("LINKFORM")) return new CtlLinkForm(m_oActivity, forMngr, this);

        else if (sCtlType.equals("ACCOUNT")) return new CtlAccount(m_oActivity, forMngr, this);

        else if (sCtlType.equals("RADIOGROUP")) return new CtlRadioGroup(m_oActivity, forMngr, this);

        else if (sCtlType.equals("CHANGE")) return new CtlChange(m_oActivity, forMngr, this);

        else if (sCtlType.equals("CONTAINER")) return new CtlContainer(m_oActivity, forMngr, this);

        else if (sCtlType.equals("MULTIBONG")) return new CtlMultiBong(m_oActivity, forMngr, this);

        else if (sCtlType.equals("CELLBONG")) return new CtlCellBong(m_oActivity, forMngr, this);

        else if (sCtlType.equals("PIECHART")) return new CtlPieChart(m_oActivity, forMngr, this);

        else if (sCtlType.equals("GESTURE")) return new CtlGesture(m_oActivity, forMngr, this);

        else if (sCtlType.equals("SLIDER")) return new CtlSlider(m_oActivity, forMngr, this);

        else if (sCtlType.equals("TICKER")) return new CtlItemCountTicker(m_oActivity, forMngr, this);

        else if (sCtlType.equals("PAGE")) return new CtlPageIndex(m_oActivity, forMngr, this);

        else if (sCtlType.equals("ITEMLIST")) return new CtlItemList(m_oActivity, forMngr, this);

        else if (sCtlType.equals("EDITABLELIST")) return new CtlEditableList(m_oActivity, forMngr, this);

        else if (sCtlType.equals("FORMLIST")) return new CtlFormList(m_oActivity, forMngr, this);

        else if (sCtlType.equals("NEWS")) return new CtlNews(m_oActivity, forMngr, this);

        else if (sCtlType.equals("THUMBNAIL")) return new CtlThumbnail(m_oActivity, forMngr, this);

        else if (sCtlType.equals("EDITABLETAB")) return new CtlEditableTab(m_oActivity, forMngr, this);

        else if (sCtlType.equals("TEMPLET")) return new LCCTemplate(m_oActivity, forMngr, this);

        else if (sCtlType.equals("")) return new LCGrid(m_oActivity, forMngr, this);
        // An unknown type string gives null, so callers must check for it before they use the
        // result.
        return null;

    }

    @Override
    public void initAfterCreate() {
        super.initAfterCreate();
    }

    @Override
    public void initDone() {
        super.initDone();
    }

    @Override
    public void reloaded() {
        super.reloaded();
    }

    @Override
    public void setCtlProp(String ctlID, String prop, String value) {
        super.setCtlProp(ctlID, prop, value);
    }

    @Override
    public String getCtlProp(String ctlID, String prop) {
        return super.getCtlProp(ctlID, prop);
    }

    @Override
    public void setCtlPropEx(String ctlID, String prop, String index, String value) {
        super.setCtlPropEx(ctlID, prop, index, value);
    }

    @Override
    public String getCtlPropEx(String ctlID, String prop, String index) {
        return super.getCtlPropEx(ctlID, prop, index);
    }

    @Override
    public void openConfigDialog(String ctlID) {

        // A direct hit in this manager's map takes the local branch. Otherwise the ID is taken to
        // name a control that belongs to a child manager.
        ICtlBase iCtlbase = m_mapControls.get(ctlID);

        if (iCtlbase != null) {

            String sCtlType = iCtlbase.getControlType();

            if (sCtlType.equalsIgnoreCase("CHART")) {

                CtlChart ctlChart = (CtlChart) iCtlbase;
            } else if (sCtlType.equalsIgnoreCase("CHARTEX")) {

            }
        }
        // Contorl Manager, control manager등에 등록 되어 있는 control을 찾는 부분.
        else {
            // The child is called with m_sTempRemainCtlName, which is read right after
            // getFindChildManager. The lookup has to come first, and nothing may change that field
            // in between.
            ControlManager childCtrlMngrControl = (ControlManager) getFindChildManager(ctlID);
            if (childCtrlMngrControl != null) {

                childCtrlMngrControl.openConfigDialog(m_sTempRemainCtlName);

            }
        }

    }

    @Override
    public void changeItemCodeInForms(String sItemCode) {

        // Each control is checked and ITEMCODE controls get the new code through setCodeItem. The
        // loop after it then gives the same code to every child manager, recursively.
        Iterator<String> Iterstr = m_mapControls.keySet().iterator();
        String key = "";

        while (Iterstr.hasNext()) {
            key = Iterstr.next();
            ICtlBase ctlBase = m_mapControls.get(key);

            if (ctlBase.getControlType() == "ITEMCODE") {
                CtlItemCode ctlItemCode = (CtlItemCode) ctlBase;
                ctlItemCode.setCodeItem(sItemCode);
            }
        }

        // _lmk_여기서 child control manager 도 이 함수를 호출 해 준다.
        for (Object child : m_arrChildCtrlMngr) {
            // Children are called through the base class, so a child of any MVControlManager
            // subclass still gets the call.
            MVControlManager ctlManager = (MVControlManager) child;
            ctlManager.changeItemCodeInForms(sItemCode);
        }

    }

    public void changeAccountCode(String strItemCode) {

        // The new code reaches only ACCOUNT controls whose getAccountLinkage() is true, and it
        // goes in as their caption.
        Iterator<String> Iterstr = m_mapControls.keySet().iterator();
        String key = "";

        while (Iterstr.hasNext()) {

            key = Iterstr.next();
            ICtlBase ctlBase = m_mapControls.get(key);

            if (ctlBase.getControlType() == "ACCOUNT") {

                CtlAccount ctlAccount = (CtlAccount) ctlBase;

                if (ctlAccount.getAccountLinkage()) {
                    ctlAccount.setCaption(strItemCode);
                }
            }
        }

        // _lmk_여기서 child control manager 도 이 함수를 호출 해 준다.
        for (Object child : m_arrChildCtrlMngr) {
            // Unlike changeItemCodeInForms, this casts each child to ControlManager, because
            // changeAccountCode is declared only in this class.
            ControlManager ctlMngr = (ControlManager) child;
            ctlMngr.changeAccountCode(strItemCode);
        }

    }

    /*
     * gesture 이벤트를 처리하기 위하여 해당 control 이 horz scroll을 포함하고 있는지 판단한다.
     */
    @Override
    public boolean checkHorzScrollClick(int x, int y) {
        // Checks this manager's own controls first and returns true at the first visible one whose
        // type-specific check reports a horizontal scroll area at (x, y).
        for (ICtlBase ctlBase : m_mapControls.values()) {

            String ctlName = ctlBase.getControlType();
            View view = null;
            // LCCBase controls are not views themselves, so their visibility is read from
            // getView(); every other control is cast to View directly.
            if (ctlBase instanceof LCCBase) {
                LCCBase lccContents = (LCCBase) ctlBase;
                view = lccContents.getView();
            } else {
                view = (View) ctlBase;
            }

            // Hidden or gone controls are skipped, so a scroll area that is not shown never takes
            // the gesture.
            if (view.getVisibility() != View.VISIBLE) continue;

            if (ctlName.equals("GRID") || ctlName.equals("GRIDINTR")) {
                // GRIDINTR shares this branch, so it must be castable to CtlGrid.
                if (((CtlGrid) ctlBase).checkHorzScrollClick(x, y)) return true;
            } else if (ctlName.equals("TAB")) {
                if (((CtlTab) ctlBase).checkHorzScrollClick(x, y)) return true;

            } else if (ctlName.equals("FORMTAB")) {
                if (((CtlFormTab) ctlBase).checkHorzScrollClick(x, y)) return true;

            } else if (ctlName.equals("CHART")) {
                if (((CtlChart) ctlBase).checkHorzScrollClick(x, y)) return true;

            } else if (ctlName.equals("CHARTEX")) {

            } else if (ctlName.equals("")) {

                if (((CtlWebView) ctlBase).checkHorzScrollClick(x, y)) return true;

            }
        }

        // Only child managers whose layout is visible and holds the point are searched. For
        // example, a child at screen (100, 200), 300 wide and 150 high, is searched only for x
        // from 101 to 399 and y from 201 to 349, since all four bounds are strict.
        int nSize = m_arrChildCtrlMngr.size();
        int[] location = new int[2];
        for (int i = 0; i < nSize; i++) {
            ControlManager childCtrlMngr = (ControlManager) m_arrChildCtrlMngr.get(i);
            View view = childCtrlMngr.getViewLayout();

            if (view == null || view.getVisibility() != View.VISIBLE) continue;

            // Screen coordinates are used so the test matches the screen-space x and y this method
            // receives.
            view.getLocationOnScreen(location);

            if (x > location[0] && x < location[0] + view.getWidth()
                    && y > location[1]
                    && y < location[1] + view.getHeight()) {

                if (childCtrlMngr.checkHorzScrollClick(x, y)) return true;
            }
        }
        return false;
    }

    @Override
    public void onThemeChanged() {

        // Contorl들의 모든 정보를 바꾼다.
        Iterator<String> Iterstr = m_mapControls.keySet().iterator();
        String key = "";

        // Every control in this manager is told about the theme first, and then each child manager
        // repeats the whole process for its own controls.
        while (Iterstr.hasNext()) {

            key = Iterstr.next();
            ICtlBase ctlBase = m_mapControls.get(key);
            ctlBase.onThemeChanged();
        }

        // form control manager의 control manager 얻어 가지고 일괄처리 한다...
        for (int i = 0; i < m_arrChildCtrlMngr.size(); i++) {
            m_arrChildCtrlMngr.get(i).onThemeChanged();
        }
    }

    /* override MVControlMgr i/f */
    @Override
    public void setPropTable(String ctlID, String prop, int rIndex, int cIndex, String value) {

        // A local control is changed only if its type is TABLE, case-insensitively. Other local
        // types ignore the call with no error.
        ICtlBase iCtlbase = m_mapControls.get(ctlID);

        if (iCtlbase != null) {

            String sCtlType = iCtlbase.getControlType();

            if (sCtlType.equalsIgnoreCase("TABLE")) {
                CtlTable ctlTable = (CtlTable) iCtlbase;

                ctlTable.setPropTable(prop, rIndex, cIndex, value);
            }
        }
        // Contorl Manager, control manager등에 등록 되어 있는 control을 찾는 부분.
        else {
            // As in openConfigDialog, the child is called with the name left in
            // m_sTempRemainCtlName after the lookup.
            ControlManager childCtrlMngrControl = (ControlManager) getFindChildManager(ctlID);
            if (childCtrlMngrControl != null) {

                childCtrlMngrControl.setPropTable(m_sTempRemainCtlName, prop, rIndex, cIndex, value);
            }
        }
    }

    // _lmk_control에 대한 특정 속성값에 대한 값을 Form내에 있는 control들에 가져오는
    // 부분.
    @Override
    public String getPropTable(String ctlID, String prop, int rIndex, int cIndex) {

        // Reads one table cell property, either from a local TABLE control or through the child
        // manager that owns the ID.
        ICtlBase iCtlbase = m_mapControls.get(ctlID);

        if (iCtlbase != null) {

            String sCtlType = iCtlbase.getControlType();

            if (sCtlType.equalsIgnoreCase("TABLE")) {

                CtlTable ctlTable = (CtlTable) iCtlbase;
                return ctlTable.getPropTable(prop, rIndex, cIndex);
            }
        }
        // Contorl Manager, control manager등에 등록 되어 있는 control을 찾는 부분.
        else {
            ControlManager childCtrlMngrControl = (ControlManager) getFindChildManager(ctlID);
            if (childCtrlMngrControl != null) {

                return childCtrlMngrControl.getPropTable(m_sTempRemainCtlName, prop, rIndex, cIndex);
            }
        }

        // An empty string comes back when the ID matches nothing, the control is not a TABLE, or
        // no child manager owns it, so callers cannot tell these cases apart from an empty value.
        return "";
    }

    /**
     * control의 사이즈를 변경할 때 연결된 control의 loc을 변경한다.
     */

    public boolean incControlSize(boolean even, String ctlID, int dx, int dy) {
        // Resizes a control by (dx, dy) and shifts the other controls in this manager that line up
        // with it or lie past it. The return value tells a parent manager whether to keep passing
        // the change up.
        int nLayoutMode = m_oFormMngr.getScreenType();
        Rect rMain = new Rect();
        Rect rSub = new Rect();
        // A dotted ID such as box.edit1 is first resolved in the child manager. If the child
        // reports true, the resize goes on here using the parent control named before the dot, box
        // in this example.
        ICtlBase iCtlbase = m_mapControls.get(ctlID);

        if (iCtlbase == null) {
            ControlManager childCtrlMngrControl = (ControlManager) getFindChildManager(ctlID);
            if (childCtrlMngrControl != null) {
                if (childCtrlMngrControl.incControlSize(even, m_sTempRemainCtlName, dx, dy)) {
                    // A position of 0 or less means there is no name before a dot, or no dot at
                    // all, so there is no parent control to resize here.
                    int pos = ctlID.indexOf('.');
                    if (pos <= 0) return false;
                    String parentName = ctlID.substring(0, pos);
                    iCtlbase = m_mapControls.get(parentName);
                    if (iCtlbase == null) return false;

                    // A scrolling container takes the change inside itself through offsetLayoutEx
                    // and returns false, so the growth does not spread to its siblings.
                    if (iCtlbase instanceof CtlContainer) {
                        CtlContainer container = (CtlContainer) iCtlbase;
                        if (container.isVScroll() || container.isHScroll()) {
                            container.offsetLayoutEx(dx, dy);
                            if (iCtlbase != null) iCtlbase.changeLayoutMode(nLayoutMode);
                            return false;
                        }
                    }

                    // The class name of the view's grandparent (the parent of its FixedLayout) is
                    // compared with a decoded name. When they match, the change stops here.
                    String parent = null;
                    if (iCtlbase instanceof LCCBase) {
                        LCCBase lccBase = (LCCBase) iCtlbase;
                        if (lccBase.getView().getParent() instanceof FixedLayout)
                            if (lccBase.getView().getParent().getParent() != null)
                                parent = lccBase.getView().getParent().getParent().getClass()
                                        .getSimpleName();
                    } else {
                        View v = (View) iCtlbase;
                        if (v.getParent() instanceof FixedLayout)
                            if (((FixedLayout) v.getParent()).getParent() != null)
                                parent = ((FixedLayout) v.getParent()).getParent().getClass()
                                        .getSimpleName();
                    }
                    if ((parent != null) && (parent.equals(JSONUtil.decodeString("")))) return false;
                } else return false;
            } else return false;
        }
        // The control's main and sub rectangles are the reference edges for every comparison
        // below. Without layout info nothing is shifted.
        if (!iCtlbase.getLayoutInfo(rMain, rSub)) return false;
        boolean isSelf = false;

        Rect rMain2 = new Rect();
        Rect rSub2 = new Rect();

        // For each control, bit 1 of the layout mode turns on shifts of the main rectangle and bit
        // 2 turns on shifts of the sub rectangle.
        for (ICtlBase icbTemp : m_mapControls.values()) {
            boolean bMainChanged = false;
            boolean bSubChanged = false;
            // With even set, the resized control itself is skipped. Otherwise it runs through the
            // same shift tests as its siblings.
            if (icbTemp == iCtlbase) {
                isSelf = true;
                if (even) continue;
            }
            if (!icbTemp.getLayoutInfo(rMain2, rSub2)) continue;
            // Left - Main
            if (dx != 0 && (m_oFormMngr.getLayoutMode() & 1) != 0) {
                // A control whose left edge equals the reference gets offsetLayout with the second
                // flag false. One further right gets it with true. Controls further left stay as
                // they are.
                if (rMain2.left == rMain.left) {
                    icbTemp.offsetLayout(true, false, true, dx);
                    bMainChanged = true;
                } else if (rMain2.left > rMain.left) {
                    icbTemp.offsetLayout(true, true, true, dx);
                    bMainChanged = true;
                }
            }
            // Top - Main
            if (dy != 0 && (m_oFormMngr.getLayoutMode() & 1) != 0) {
                // The vertical pass for the main rectangle repeats the horizontal rule using top
                // edges and dy.
                if (rMain2.top == rMain.top) {
                    icbTemp.offsetLayout(true, false, false, dy);
                    bMainChanged = true;
                } else if (rMain2.top > rMain.top) {
                    icbTemp.offsetLayout(true, true, false, dy);
                    bMainChanged = true;
                }
            }

            // Left - Sub
            if (dx != 0 && (m_oFormMngr.getLayoutMode() & 2) != 0) {
                // The sub rectangle is shifted by the same rule, compared against rSub and not
                // rMain.
                if (rSub2.left == rSub.left) {
                    icbTemp.offsetLayout(false, false, true, dx);
                    bSubChanged = true;
                } else if (rSub2.left > rSub.left) {
                    icbTemp.offsetLayout(false, true, true, dx);
                    bSubChanged = true;
                }
            }
            // Top - Sub
            if (dy != 0 && (m_oFormMngr.getLayoutMode() & 2) != 0) {
                // The vertical pass for the sub rectangle, on top edges with dy.
                if (rSub2.top == rSub.top) {
                    icbTemp.offsetLayout(false, false, false, dy);
                    bSubChanged = true;
                } else if (rSub2.top > rSub.top) {
                    icbTemp.offsetLayout(false, true, false, dy);
                    bSubChanged = true;
                }
            }
            // The layout is reapplied only when the rectangle for the current screen type moved:
            // type 0 pairs with the main rectangle, type 1 with the sub rectangle.
            if (nLayoutMode == 0 && bMainChanged) icbTemp
                    .changeLayoutMode(nLayoutMode);
            else if (nLayoutMode == 1 && bSubChanged) icbTemp
                    .changeLayoutMode(nLayoutMode);
        }
        // isSelf is set once the loop reaches the resized control, which comes from this map, so
        // it reports that the control was found among the controls here.
        return isSelf;
    }

    /**
     * layoutMode에 따라서 변화가 필요한 control들을 정리한다.
     */
    public void onControlLayoutChanged() {

        // Only visible controls are refreshed. An LCCBase with no view is skipped before its
        // visibility is read.
        for (ICtlBase ctl : m_mapControls.values()) {
            int ctlId = ctl.getControlID();
            if (ctl instanceof LCCBase) {
                if (ctl.getView() == null || ctl.getView().getVisibility() != View.VISIBLE) continue;
            } else {
                if (((View) ctl).getVisibility() != View.VISIBLE) continue;
            }
            // Control ID 9 is cast to CtlTab and ID 10 to CtlFormTab, so those IDs must belong
            // only to those classes.
            if (ctlId == 9) ((CtlTab) ctl).refreshControl();
            else if (ctlId == 10) ((CtlFormTab) ctl).refreshControl();
        }
    }

    /**
     * linkform control의 개체를 각 form별로 검색하여 그 정보 값을 list에 남긴다. animation 처리위해서...
     */
    public void getSpecialControlList(ArrayList<SectionControlInfo> parant,
                                      ArrayList<AnimControlInfo> animlist) {
        // A null parant list makes the method do nothing, even though results go into animlist.
        if (parant == null) return;

        for (ICtlBase ctl : m_mapControls.values()) {
            int controlID = ctl.getControlID();

            // Each control is cast to View here, without the LCCBase check used in the other
            // methods.
            if (((View) ctl).getVisibility() != View.VISIBLE) continue;
            // Control ID 21 is treated as a CtlLinkForm. Only link forms with an open animation
            // are hidden and recorded.
            if (controlID == 21) {
                CtlLinkForm lcv = (CtlLinkForm) ctl;
                boolean bAnim = lcv.getOpenAnimation();
                if (bAnim) lcv.setVisibility(View.INVISIBLE);
                // Each entry records the control with its current left, top, width and height,
                // taken while it is hidden, so the animation can start from that spot.
                if (bAnim) animlist.add(new AnimControlInfo(ctl, ctl.getLeftPos(), ctl.getTopPos(),
                        ctl.getWidthVal(), ctl.getHeightVal()));
            }
        }

    }

}
