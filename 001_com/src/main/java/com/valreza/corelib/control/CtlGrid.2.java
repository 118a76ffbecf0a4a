package com.valreza.corelib.control;
import android.os.Handler;
import android.widget.LinearLayout;

import com.valreza.corelib.control.grid.GridAdapter;
import com.valreza.corelib.control.grid.GridCell;
import com.valreza.corelib.control.grid.GridDataManager;
import com.valreza.corelib.control.grid.GridInfoCell;
import com.valreza.corelib.control.grid.GridInfoCol;
import com.valreza.corelib.control.grid.GridInfoDefault;
import com.valreza.corelib.control.grid.GridLayoutColumn;
import com.valreza.corelib.control.grid.GridLayoutRow;
import com.valreza.corelib.control.web.SharedJsBridge;
import com.valreza.corelib.net.packet.AxisWindowManager;
import com.valreza.corelib.util.Util;
import com.lanvatix.engine.baseintrf.ICtlBase;
import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.form.ScriptObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class CtlGrid extends FixedLayout implements ICtlBase {

    static Map<String, Method> getterCache = new HashMap<>();
    static Map<String, Method> methodCache = new HashMap<>();


    public static void loadFunction(ScriptObject _scriptObj, JSONObject _aftObj) {

        try {
            int scrid       = _aftObj.getInt(AxisWindowManager.decodeString(""));
            String name     = _aftObj.getString("name");
            Class target    = null;
            String nameSpace  = null;

            //클래스 이름이 그냥 String 또는 JSONArray
            Object classNameObj = _aftObj.get(SharedJsBridge.decodeString(""));

            if(classNameObj instanceof JSONArray) {

                nameSpace = _aftObj.getString(AxisWindowManager.decodeString(""));
                JSONArray jsonArray = (JSONArray) classNameObj;

                for(int i = 0; i < jsonArray.length(); i++) {

                    String className = jsonArray.getString(i);
                    target = null;
                    try {
                        target = Class.forName(nameSpace + SharedJsBridge.decodeString("") + className);
                        break;
                    } catch (Exception e1)
                    {
                        // try the next candidate class name
                    }
                }
            } else if(classNameObj instanceof String) {

                nameSpace  = _aftObj.getString(AxisWindowManager.decodeString(""));
                String className =  (String)classNameObj;
                target = null;
                target = Class.forName(nameSpace + SharedJsBridge.decodeString("") + className);

            } else {

                throw new IllegalArgumentException(AxisWindowManager.decodeString(""));
            }



            JSONArray propList = _aftObj.optJSONArray(SharedJsBridge.decodeString(""));
            JSONArray funcList = _aftObj.optJSONArray(AxisWindowManager.decodeString(""));

            int mapSize = 0;

            if(propList != null) {

                for(int i = 0; i < propList.length(); i++)
                {
                    JSONObject jobject = propList.getJSONObject(i);
                    boolean hasGet = jobject.optBoolean(SharedJsBridge.decodeString(""), false);
                    boolean hasSet = jobject.optBoolean(AxisWindowManager.decodeString(""), false);
                    if(hasGet) mapSize++;
                    if(hasSet) mapSize++;
                }
            }

            if(funcList != null) mapSize += funcList.length();
            // 메타 확장 시작
            _scriptObj.beginRegMetaExtObject(scrid, name, mapSize);

            if(propList != null) {

                for(int i = 0; i < propList.length(); i++) {

                    JSONObject jobject = propList.getJSONObject(i);
                    String propName = jobject.getString(SharedJsBridge.decodeString(""));

                    boolean hasGet = jobject.optBoolean(AxisWindowManager.decodeString(""), false);
                    boolean hasSet = jobject.optBoolean(SharedJsBridge.decodeString(""), false);

                    String getFuncKey = AxisWindowManager.decodeString("");
                    String setFuncKey = SharedJsBridge.decodeString("");
                    String getFuncName;
                    String setFuncName;

                    if(hasGet) {

                        // accessor name: prefix + property name
                        getFuncName = AxisWindowManager.decodeString("") + propName;
                        getterCache.put(propName, target.getMethod(getFuncName, new Class[]{}));
                        getFuncKey = "";
                    } else {
                        getFuncName = null;
                    }
                    if(hasSet) {

                        setFuncName = SharedJsBridge.decodeString("") + propName;
                        methodCache.put(propName, target.getMethod(setFuncName, new Class[]{String.class}));
                        setFuncKey = "";
                    } else {
                        setFuncName = null;
                    }

                   _scriptObj.addRegMetaExtObject(
                            scrid,
                            propName,
                            target,
                            getFuncName,
                            setFuncName,
                            getFuncKey,
                            setFuncKey,
                            true  //property
                    );
                }
            }

            if(funcList != null) {

                for (int i = 0; i < funcList.length(); i++) {

                    JSONObject jobject = funcList.getJSONObject(i);
                    String funcName = jobject.getString(AxisWindowManager.decodeString(""));
                    String funcRetValue = jobject.getString(SharedJsBridge.decodeString(""));
                    String funcDesc = jobject.getString(AxisWindowManager.decodeString(""));
                    boolean hasDesc = jobject.getBoolean(SharedJsBridge.decodeString(""));

                    _scriptObj.addRegMetaExtObject(
                            scrid,
                            funcName,
                            target,
                            null,
                            null,
                            funcRetValue,
                            funcDesc,
                            hasDesc
                    );
                }
            }


            _scriptObj.endRegMetaExtObject(scrid);
            // 메타 확장 끝
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private GridLayoutRow footRow;

    public GridAdapter m_oAdapter;
    public LinearLayout m_oFreezeLayout;
    public CtlMoveListView m_oBodyList;
    public GridLayoutRow m_oTop;
    public GridInfoDefault m_oInfoDefault = new GridInfoDefault();
    public GridInfoCol m_oInfoCol = new GridInfoCol(this);
    private List<Map<String, Object>> m_oRowMaps = new ArrayList<>();
    private boolean isLoading = false;
    private boolean gridReady = false;
    boolean deferRefresh = false;
    int firstRowIndex = -1;
    protected boolean isRowSelectable = false;
    protected String[] columnOrder = null;
    private String pendingSearchKey = null;
    private boolean isShowGridLine = true;
    private boolean eventMode = true;
    private boolean isRefreshing = false;
    private boolean alwaysLoadRowWiden = false;
    private boolean rowWidenLineShow = true;
    private boolean freezeHeader = true;
    private boolean animation = false;

    protected GridDataManager dataManager2;

    public String ctl_get_name() { return getCtlName(); }
    public void ctl_set_name(String value) { setCtlName(value); }
    public String ctl_get_left() { return formatLeftPos(); }
    public void ctl_set_left(String value) { setLeftPos(value); }
    public String ctl_get_top() { return formatTopPos(); }
    public void ctl_set_top(String value) { setTopPos(value); }
    public String ctl_get_width() { return formatWidthVal(); }
    public void ctl_set_width(String value) { setWidthVal(value); }
    public String ctl_get_height() { return formatHeightVal(); }
    public void ctl_set_height(String value) { setHeightVal(value); }
    public String ctl_get_visible() { return getVisibilityCaption(); }
    public void ctl_set_visible(String value) { setVisible(value); }
    public void ctl_set_ly_vert(String value) { setLayoutVert(value); }
    public void ctl_set_ly_horz(String value) { setLayoutHorz(value); }

    public String ctl_get_caption() { return getCaption(); }
    public void ctl_set_caption(String value) { setCaption(value); }

    public String ctl_get_colcount() { return getColumnCount(); }
    public void ctl_set_colcount(String value) { setColumnCount(value); }
    public String ctl_get_rowcount() { return getRowCount(); }
    public void ctl_set_rowcount(String value) { setRowCount(value); }

    public String ctl_get_bgcolor() { return ""; }
    public void ctl_set_bgcolor(String value) { setBGColor(value); }

    public void ctl_set_dimforrow(String value) { setDimforRow(value);}

    public void ctl_set_highlightuse(String value) {setHighlightUse(value); }

    public void ctl_set_toprow(String value) { setTopRow(value); }
    public String ctl_get_toprow() { return String.valueOf(firstRowIndex); }
    public void ctl_set_gridsingle(String value) {setSingle(value);}
    public void ctl_set_lockupdate(String value) {setLockUpdate(value);}

    public void ctl_set_pauseupdate(String value) {setPauseUpdate(value);}

    public String ctl_get_location() {
        return getRealRectString();
    }

    public void ctl_set_resize(String value) {setAutoResize(value);}

    public String ctl_get_selectrow() {
        return getSelectedRowText();
    }

    public void ctl_set_selectrow(String value) {
        setSelectRow(value);
    }

    public void ctl_set_transmode(String value) {setTransMode(value);};
    public void ctl_set_insertrow(String value) {insertRow(value);}

    public void ctl_set_setrowwiden(String value) {
        setRowWiden(value);
    }

    public void ctl_set_multirowwiden(String value) {
        isRefreshing = "".equals(value);
    }

    public void ctl_set_alwayloadwiden(String value) {
        alwaysLoadRowWiden = "".equals(value);
    }

    public void ctl_set_headerform(String v) {
        setHeaderForm(v);
    }

    public void ctl_set_footerform(String v) {
        setFooterForm(v);
    }
    public String ctl_get_coverrowwiden() { return ""; }
    public void ctl_set_coverrowwiden(String value) {setCoverRowWiden(value);}

    public String ctl_get_dragdelete() { return ""; }
    public void ctl_set_frozenrow(String value) {setFrozenRow(value);}
    public void ctl_set_frozencol(String value) {setFrozenCol(value);}

    public void ctl_set_destype(String value) {setDescriptType(value);}
    public void ctl_set_hscroll_pos(final String rectStr) {
        Handler handler = new Handler();
        Runnable run = new Runnable()
        {
            @Override
            public void run()
            {
                setHorizontalScrollPos(rectStr);
            }
        };
        handler.post(run);
    }
    public void ctl_set_scr_aft_update(final String key) {
        pendingSearchKey = key;
    }
    public void ctl_set_useautotopscroll(String value) {
        isShowGridLine = "".equals(value);
    }


    public void ctl_set_enable_scrollbar(String value) {
        boolean showScrollState = "".equals(value);
        m_oBodyList.setVerticalScrollBarEnabled(showScrollState);
    }


    public void ctl_set_eventmode(String value) {
        eventMode = "".equals(value);
    }

    public void ctl_set_scrollEnable(String value) {
        m_oBodyList.setScrollEnable("".equals(value));
    }

    public void ctl_set_isrowwidenlineshow(String value) {
        rowWidenLineShow = "".equals(value);
    }

    public void ctl_set_skeleton(String value) {
        isRowSelectable = "".equals(value);
    }

    public boolean ctl_get_skeleton() {
        return isRowSelectable;
    }

    public void ctl_set_skeleton_tr(String value) {
        value = value.replace(" ", "");
        columnOrder = value.split("");
    }

    public void ctl_set_useReload(String value) {
        if(m_oAdapter != null) m_oAdapter.m_isUIReload = "".equals(value);
    }

    public void ctl_set_increaseindex(String value) {
        if(dataManager2 != null) {
            dataManager2.m_isIncreaseIndex = "".equals(value);
        }
    }

    public void ctl_set_animation(String value) {
        animation = "".equals(value);
        if(m_oAdapter != null) m_oAdapter.setAnimation(animation);
    }

    public void ctl_set_scrollchangeitem(String value) {
        m_oRowMaps = Util.getScrollControlInfo(value);
    }

    public void ctl_set_usescrollchange(String value) {
        isLoading = "".equals(value);
    }


    public void ctl_set_freezeheader(String value) {
        freezeHeader = "".equals(value);
        if(gridReady) {
            updateGridLayouts();
            postNotifyDataSetChanged();
        }
    }

    public boolean getEvenMode() {
        return eventMode;
    }

    public String getCellAttrColor(String colid, int row) {
        return "";
    }

    public String getCellBgColor(String colid, int row) {
        return "";
    }

    public String getCellTopAlign(String colid) {
        return "";
    }

    public String getCellFootAlign(String colid) {
        return "";
    }

    public void setMetaTableData(String tableName, String containColName, String dispColName) {
        setCellMetaInfo(tableName, containColName, dispColName);
    }

    public void setVisibleCol(int colindex, boolean bFlag) {
        m_oInfoCol.setVisible(colindex, bFlag ? 1 : 0);
        if(((GridInfoDefault)m_oInfoDefault).isUseTopHeader()) {
            m_oTop.setVisibleCol(colindex, bFlag ? 1 : 0);
            m_oTop.invalidate();
        }

        if(((GridInfoDefault)m_oInfoDefault).isUseFootHeader()) {
            footRow.setVisibleCol(colindex, bFlag ? 1 : 0);
            footRow.invalidate();
        }

        if(m_oAdapter != null){
            int childCount = m_oBodyList.getChildCount();
            for(int i = 0; i < childCount; i++) {
                GridLayoutRow childView = getChildRow(i);
                if( childView != null ) {
                    childView.setVisibleCol(colindex, bFlag ? 1 : 0);
                }
            }
        }

        if( m_oFreezeLayout != null ) {
            for( int i = 0; i < m_oFreezeLayout.getChildCount(); i++ ) {
                ((GridLayoutRow)m_oFreezeLayout.getChildAt(i)).setVisibleCol(colindex, bFlag ? 1 : 0);
            }
        }
    }

    public void setVisibleColWithCellId(String celId, boolean bFlag) {
        Vector<GridLayoutColumn> vector = ((GridLayoutRow)m_oTop).getColumnViews();
        for(int i=0; i < vector.size(); i++) {
            Object item = ((GridLayoutColumn)vector.get(i)).getCell(celId);
            if(item != null) {
                setVisibleCol(i, bFlag);
                break;
            }
        }
    }

    public void setMaskCol(int col, String mask) {
        GridInfoCell infoCell = ((GridInfoCol) m_oInfoCol).getColumn(col).getBodyHeader().getInfoCell();
        int cellCount = infoCell.getCellCount();
        for (int i = 0; i < cellCount; i++) {
            infoCell.getCell(i).setStrMask(mask);
        }
    }

    public void setCellTopCaption(String celid, String value) {
        if(((GridInfoDefault)m_oInfoDefault).isUseTopHeader()) {
            ICtlBase item = m_oTop.getCellView(celid);
            if(item == null) return;
            if(item.getControlType().equals("CHKBUTTON")){
                CtlChkButton chkBtn = (CtlChkButton) m_oTop.getCellView(celid);
                chkBtn.setCheckState(value);
            } else {
                item.setCaption(value);
            }
            m_oTop.invalidate();
        }
    }

    public void setCellTopFgColor(String celid, String value) {
        if(((GridInfoDefault)m_oInfoDefault).isUseTopHeader()) {
            m_oTop.getCellView(celid).setProperty("fgcolor", value);
            m_oTop.invalidate();
        }
    }

    public void setCellFootCaption(String celid, String value) {
        if(((GridInfoDefault)m_oInfoDefault).isUseFootHeader()) {
            ICtlBase item = m_oTop.getCellView(celid);
            if(item == null) return;
            item.setCaption(value);
            footRow.invalidate();
        }
    }

    public void setCellTopAlign(String colid, String value) {
        if(((GridInfoDefault)m_oInfoDefault).isUseTopHeader()) {
            ICtlBase item = this.m_oTop.getCellView(colid);
            if(item == null) {
                return;
            }

            if(item.getControlType().equals("LABEL")) {
                CtlLabel label = (CtlLabel)item;
                label.setHorzAlign(value);
                label.invalidate();
            }
        }
    }

    public void setCellFootAlign(String colid, String value) {
        if(((GridInfoDefault)m_oInfoDefault).isUseFootHeader()) {
            ICtlBase item = this.m_oTop.getCellView(colid);
            if(item == null) {
                return;
            }

            if(item.getControlType().equals("LABEL")) {
                CtlLabel label = (CtlLabel)item;
                label.setHorzAlign(value);
                label.invalidate();
            }
        }
    }


    public void setCellHAlign(String colid, String value) {
        int childCount = this.m_oBodyList.getChildCount();
        for(int i = 0; i < childCount; i++) {
            GridLayoutRow childView = this.getChildRow(i);
            if(childView != null) {
                childView.getCellView(colid).setProperty("halign", value);
                childView.invalidate();
            }
        }
    }

    public void setCellVAlign(String colid, String value) {
        int childCount = this.m_oBodyList.getChildCount();
        for(int i = 0; i < childCount; i++) {
            GridLayoutRow childView = this.getChildRow(i);
            if(childView != null) {
                childView.getCellView(colid).setProperty("valign", value);
                childView.invalidate();
            }
        }
    }

    public void setClear() {
        setFilterText("");
        setRowCount("");
        getDataMgr().clearBodyData(0);
        if(!deferRefresh) {
            postNotifyDataSetChanged();
        }
    }

    public void setAllCheck(String colid, boolean isCheck) {
        GridCell ac_colcell = getBodyCellFromID(colid);
        if(ac_colcell != null) {
            int size = dataManager2.getSize();
            for(int i = 0; i < size; i++) {
                dataManager2.getData(i).getDataCell(ac_colcell).setChangedData(true);
                dataManager2.getData(i).setData(ac_colcell, isCheck ? "" : "", true);
            }
            if(!deferRefresh) {
                postNotifyDataSetChanged();
            }
        }
    }

    private void setAllUnCheck(String colid) {
        GridCell unac_colcell = getBodyCellFromID(colid);
        if(unac_colcell != null) {
            int size = dataManager2.getSize();
            for(int i = 0; i < size; i++) {
                dataManager2.getData(i).getDataCell(unac_colcell).setChangedData(true);
                dataManager2.getData(i).setData(unac_colcell, "", true);
            }
            if(!deferRefresh) {
                postNotifyDataSetChanged();
            }
        }
    }

    public void setDeleteRow(int row) {
        dataManager2.deleteRow(row);
        setFreezeData();
        m_oAdapter.notifyDataSetChanged();
    }

    public void addRow() {
        getDataMgr().addRow();
        setFreezeData();
    }
}
