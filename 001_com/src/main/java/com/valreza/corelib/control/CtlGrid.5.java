package com.valreza.corelib.control;

import com.valreza.corelib.control.grid.GridAdapter;
import com.valreza.corelib.control.grid.GridCell;
import com.valreza.corelib.control.grid.GridColumn;
import com.valreza.corelib.control.grid.GridDataCell;
import com.valreza.corelib.control.grid.GridDataManager;
import com.valreza.corelib.control.grid.GridDataRow;
import com.valreza.corelib.control.grid.GridInfoCell;
import com.valreza.corelib.control.grid.GridInfoCol;
import com.valreza.corelib.control.grid.GridInfoDefault;
import com.valreza.corelib.control.grid.GridInfoUpdateBC;
import com.valreza.corelib.control.grid.GridLayoutRow;
import com.valreza.corelib.control.web.SharedJsBridge;
import com.valreza.corelib.data.DataManager;
import com.valreza.corelib.net.packet.AxisWindowManager;
import com.valreza.corelib.util.CtlCommon;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;
import com.lanvatix.engine.baseintrf.ICtlBase;
import com.lanvatix.engine.data.FieldData;
import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.shared.data.UpdateDataInfo;
import com.lanvatix.engine.util.MVUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class CtlGrid extends FixedLayout implements ICtlBase {

    private static final int ATTR_COLOR_RED = 1;

    private static final int FIELD_KIND_BASE = 5;

    private static final int FIELD_KIND_CLOSE = 4;

    private static final int FIELD_KIND_FNOT = 7;
    private static final int FIELD_KIND_HIGH = 2;
    private static final int FIELD_KIND_LOW = 3;

    private static final int FIELD_KIND_NAME = 1;
    private static final int FIELD_KIND_OPEN = 6;
    private static final int FIELD_KIND_SIGN = 0;

    // property name -> getter / setter invoked by reflection
    static Map<String, Method> getterCache = new HashMap<>();
    static Map<String, Method> methodCache = new HashMap<>();
    // 데이터 로딩 중 여부
    private boolean dataLoading;
    private GridLayoutRow footRow;
    public CtlMoveListView m_oBodyList;
    private int backgroundColor = ResourceManager.getColor(13); // default

    protected GridDataManager gridDataManager;

    private HashSet<Integer> hiddenRowIds = new HashSet<>();
    public GridInfoDefault m_oInfoDefault = new GridInfoDefault();
    public GridInfoCol m_oInfoCol = new GridInfoCol(this);
    public GridInfoUpdateBC m_oInfoUpdateBC = new GridInfoUpdateBC();
    public GridLayoutRow m_oTop;
    public GridAdapter m_oAdapter;
    boolean highlightActive = false;
    public int m_nSelectedRow = -1;
    boolean deferRefresh = false;
    public int m_nTopRowIdx = 0;
    public boolean m_isSearchKeywordMode = false;
    public String m_sSearchKeyword = "";
    public String m_sColorKeyword = "-1";
    String ctlName;
    protected GridDataManager dataManager2;
    DataManager dataManager;
    private String pendingSearchKey = null;

    private void setLockUpdate(String value) {
        deferRefresh = value.equals("1");
        if (!deferRefresh) {
            thinNotifyBodyList();
        }
    }

    public String getRowCount() {
        return String.valueOf(dataManager2.getSize());
    }

    public void setPropGridCell(String name, String cellName, int row, String sValue) {
        boolean bApply = false;
        if (row >= 0 && row < dataManager2.getSize()) {
            GridCell pBodyCell = getBodyCellFromID(cellName);
            if (pBodyCell == null)
                return;
            GridDataRow pData = dataManager2.getData(row);
            if (pData == null)
                return;
            GridDataCell oCell = pData.getDataCell(pBodyCell);
            if (oCell == null)
                return;
            if (name.equals("intrmemo")) {
                getDataMgr().getData(row).setMemo(true);
                getDataMgr().getData(row).setMemoData(sValue);
            } else if (name.equals("foreignenter_s_caption")) {
                dataManager2.keyUpdateDataForeignEnter_S(cellName, sValue);
            } else if (name.equals("foreignenter_b_caption")) {
                dataManager2.keyUpdateDataForeignEnter_B(cellName, sValue);
            } else {
                oCell.m_mapProperty.put(name, sValue);
            }
            bApply = true;
        }
        int i;
        if (row == -1 && cellName != null && cellName.length() > 0) {
            setDefaultProperties(cellName, name, sValue);
            GridCell pBodyCell = getBodyCellFromID(cellName);
            for (i = 0; i < dataManager2.getSize(); i++) {
                dataManager2.getData(i).getDataCell(pBodyCell).m_mapProperty.put(name, sValue);
            }
        }

        if (bApply) {
            this.postNotifyDataSetChanged();
        } else if (!deferRefresh) {
            this.postNotifyDataSetChanged();
        }
        return;
    }

    public String getPropGridCell(String name, String cellName, int row) {
        int nStart = m_oBodyList.getFirstVisiblePosition();
        int nEnd = m_oBodyList.getLastVisiblePosition();

        if (nStart <= row && nEnd >= row) {
            GridLayoutRow pGridRow = getChildRow(row - nStart);
            if (pGridRow != null) {
                ICtlBase ctl = pGridRow.getCellView(cellName);
                if (ctl != null) {
                    return ctl.getProperty(name);
                }
            }
        }
        return "";

    }

    private void setBGColor(String sColor) {
        backgroundColor = Util.makeColor(sColor);
        setGridBackground();
    }

    public void onSorting(String TopheadID, int currentRow, int col) {
        if (m_oTop == null)
            return;
        GridColumn pGridCol = m_oInfoCol.getColumn(col);

        GridInfoCell pInfoHeadCell = pGridCol.getTopHeader().getInfoCell();
        GridInfoCell pInfoBodyCell = pGridCol.getBodyHeader().getInfoCell();

        int cellCount = pInfoHeadCell.getCellCount();
        for (int cc = 0; cc < cellCount; cc++) {
            GridCell pHeadCell = pInfoHeadCell.getCell(cc);
            if (pHeadCell.getName().equals(TopheadID)) {
                if (pHeadCell.getSortCellID() != null && pHeadCell.getSortCellID().equals("") == false) {
                    GridCell pBodyCell = pInfoBodyCell.getCell(cc);
                    pBodyCell.m_nSortDir++;
                    if (pBodyCell.m_nSortDir > 2)
                        pBodyCell.m_nSortDir = 0;
                    dataManager2.doSort(pBodyCell, pBodyCell.m_nSortDir, pBodyCell.m_nSortType,
                            pBodyCell.m_nSortAttr, pHeadCell.getSortCellID());
                    getDataMgr().setKeySearchAll();
                    postNotifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public String getControlType() {
        return "GRID";
    }

    @Override
    public String getCtlName() {
        return ctlName;
    }

    @Override
    public void setCtlName(String ctlName) {
        this.ctlName = ctlName;
    }

    @Override
    public String getProperty(String name) {
        return invokeGetterMethod(name);
    }

    private String invokeGetterMethod(String name, Object... params) {
        Method m;
        try {
            m = getterCache.get(name);

            if (m != null) {
                return m.invoke(this, params).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void setProperty(String name, String value) {
        if (name != null) {
            value = value.trim();
            if (!value.equals("")) {
                setPropMethod(name, value);
            }
        }
    }

    private void setPropMethod(String name, Object... value) {
        try {
            Method m;
            if (methodCache.containsKey(name) == true) {
                m = methodCache.get(name);
                if (m != null) {
                    m.invoke(this, value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initProperty(String name, String value) {
        if (name != null) {
            setProperty(name, value);
        }
    }

    @Override
    public boolean updateOutputData(UpdateDataInfo data) {
        m_nTopRowIdx = 0;
        dataManager2.m_arrKeySearch.clear();
        m_oInfoUpdateBC.setHighlightIndex(-1);
        highlightActive = false;
        boolean bAppend = data.nReqType == 1;
        if (!bAppend) {
            int selRow = m_nSelectedRow;
            m_nSelectedRow = -1;
            deselectRow(selRow);
        }
        int col = m_oInfoCol.getColumnCount();
        dataManager2.reset(0, bAppend, data.nCount);

        int startRow, endRow;

        if (m_oInfoDefault.isUseTopHeader()) {
            for (int i = 0; i < col; ++i) {
                GridInfoCell col_top = m_oInfoCol.getColumn(i).getTopHeader().getInfoCell();
                int top_count = col_top.getCellCount();
                for (int j = 0; j < top_count; ++j) {
                    GridCell pCell = col_top.getCell(j);
                    TRInfo trInfo = pCell.getTRInfoImport();
                    if (trInfo != null) {
                        TRInfo.TRBlockField nPos = trInfo.findIndex(data.nTranIndex, data.nBlockIndex);
                        if (nPos != null) {
                            boolean bResult = dataManager.getFieldData(false, 0, nPos.trIndex, nPos.blockIndex,
                                    nPos.fieldIndex, pCell.getFieldData());
                            if (nPos.fieldIndex == -1) {
                                bResult = false;
                            }
                            if (bResult) {
                                ICtlBase top_body_cell = m_oTop.getCellView(pCell.getName());
                                if (pCell.getControlType() == 0) {
                                    CtlLabel pLabel = (CtlLabel) top_body_cell;
                                    if (m_isSearchKeywordMode) {
                                        if (pLabel.searchHighlight) {
                                            pLabel.setKeywordProperty(m_sSearchKeyword, m_sColorKeyword);
                                        }
                                    }
                                    top_body_cell.procMessage("data", pCell.getData(), pCell.getFieldData());
                                } else {
                                    top_body_cell.procMessage("data", pCell.getData(), pCell.getFieldData());
                                }

                            }
                        }
                    }
                }
            }
        }
        if (m_oInfoDefault.isUseFootHeader()) {
            for (int i = 0; i < col; ++i) {
                GridInfoCell col_foot = m_oInfoCol.getColumn(i).getFootHeader().getInfoCell();
                int foot_count = col_foot.getCellCount();
                for (int j = 0; j < foot_count; ++j) {
                    GridCell pCell = col_foot.getCell(j);
                    TRInfo trInfo = pCell.getTRInfoImport();
                    if (trInfo != null) {
                        TRInfo.TRBlockField nPos = trInfo.findIndex(data.nTranIndex, data.nBlockIndex);
                        if (nPos != null) {
                            boolean bResult = dataManager.getFieldData(false, 0, nPos.trIndex, nPos.blockIndex,
                                    nPos.fieldIndex, pCell.getFieldData());
                            if (nPos.fieldIndex == -1) {
                                bResult = false;
                            }
                            if (bResult) {
                                ICtlBase foot_body_cell = footRow.getCellView(pCell.getName());
                                if (pCell.getControlType() == 0) {
                                    CtlLabel pLabel = (CtlLabel) foot_body_cell;
                                    if (m_isSearchKeywordMode) {
                                        if (pLabel.searchHighlight) {
                                            pLabel.setKeywordProperty(m_sSearchKeyword, m_sColorKeyword);
                                        }
                                    }
                                    foot_body_cell.procMessage("data", pCell.getData(), pCell.getFieldData());
                                } else {
                                    foot_body_cell.procMessage("data", pCell.getData(), pCell.getFieldData());
                                }

                            }
                        }
                    }
                }
            }
        }

        startRow = dataManager2.getSize();
        endRow = bAppend ? startRow : 0;
        int bodycell_count = m_oInfoCol.m_arrBodyCellSearch.size();
        GridDataRow pDataRow;
        GridCell pBodyCell;
        GridDataCell pDataCell;
        FieldData pField;
        int bodyCellIndex, rowIndex;
        for (rowIndex = 0; rowIndex < data.nCount; ++rowIndex, ++endRow) {
            pDataRow = dataManager2.getData(endRow);
            if (!bAppend) {
                if (pDataRow == null) {
                    pDataRow = new GridDataRow(this);
                    pDataRow.createData();
                }
            } else {
                pDataRow = new GridDataRow(this);
                pDataRow.createData();
            }
            for (bodyCellIndex = 0; bodyCellIndex < bodycell_count; ++bodyCellIndex) {
                pBodyCell = m_oInfoCol.m_arrBodyCellSearch.get(bodyCellIndex);
                pDataCell = pDataRow.getDataCell(pBodyCell);
                pDataCell.setChangedData(false);
                TRInfo trInfo = pBodyCell.getTRInfoImport();
                if (trInfo != null) {
                    TRInfo.TRBlockField nPos = trInfo.findIndex(data.nTranIndex, data.nBlockIndex);
                    if (nPos != null && nPos.fieldIndex != -1) {
                        String signData = null;
                        if (data.bClear) {
                            pDataCell.init();
                            pDataCell.setChangedData(true);
                        } else {
                            boolean bResult = dataManager.getFieldData(false, rowIndex, nPos.trIndex, nPos.blockIndex,
                                    nPos.fieldIndex, pBodyCell.getFieldData());
                            if (bResult) {
                                pField = pBodyCell.getFieldData();
                                if (pBodyCell.getPlusMinusColor() == 2) {
                                    pField.strData = pField.strData.trim();
                                    if (pField.strData.length() > 0) {
                                        char sign = (char) pField.bAttrBeforeValue;
                                        if (pBodyCell.getControlType() == 2) {
                                            if (pField.strData.length() > 0) {
                                                int colorType = CtlCommon.getAttrForAxis(sign);
                                                pField.bAttrValue = CtlCommon.getColorForAttr(colorType);
                                                signData = String.format(AxisWindowManager.decodeString(""),
                                                        (char) ('0' + colorType));
                                            } else {
                                                signData = String.format(SharedJsBridge.decodeString(""), '0');
                                            }
                                        } else {
                                            int colorType = CtlCommon.getAttrForAxis(sign);
                                            if (pBodyCell.getUseSign()) {
                                                char signStr = (char) ('0' + colorType);
                                                pField.strData = String.format(AxisWindowManager.decodeString(""),
                                                        signStr, pField.strData);
                                            } else {
                                                pField.bAttrValue = CtlCommon.getColorForAttr(colorType);
                                            }
                                        }
                                    }
                                } else if (pBodyCell.getPlusMinusColor() == 3) {
                                    pField.strData = pField.strData.trim();
                                    if (pField.strData.length() > 0) {
                                        char sign = pField.strData.charAt(0);
                                        if (sign == '+' || sign == '-') {
                                            int colorType = CtlCommon.getAttrForAxis(sign);
                                            if (pBodyCell.getControlType() == 2) {
                                                pField.bAttrValue = CtlCommon.getColorForAttr(colorType);
                                                signData = String.format(SharedJsBridge.decodeString(""),
                                                        (char) ('0' + colorType));
                                            } else {
                                                if (pBodyCell.getUseSign()) {
                                                    pField.strData = pField.strData.substring(1);
                                                    char signStr = (char) ('0' + colorType);
                                                    pField.strData = String.format(AxisWindowManager.decodeString(""),
                                                            signStr, pField.strData);
                                                } else {
                                                    pField.bAttrValue = CtlCommon.getColorForAttr(colorType);
                                                }
                                            }
                                        } else {
                                            double nData = 0.0;
                                            if (MVUtil.isDigit(pField.strData.replace(",", "")))
                                                nData = Double.parseDouble(pField.strData.replace(",", ""));
                                            if (pBodyCell.getControlType() == 2) {
                                                if (nData > 0) {
                                                    pField.bAttrValue = CtlCommon.getColorForAttr(ATTR_COLOR_RED);
                                                    signData = String.format(SharedJsBridge.decodeString(""), '1');
                                                } else {
                                                    pField.bAttrValue = 32;
                                                    signData = String.format(AxisWindowManager.decodeString(""), '0');
                                                }
                                            } else {
                                                if (nData > 0) {
                                                    if (pBodyCell.getUseSign()) {
                                                        pField.strData = pField.strData.substring(1);
                                                        pField.strData = String.format(SharedJsBridge.decodeString(""),
                                                                '1', pField.strData);
                                                    } else {
                                                        pField.bAttrValue = CtlCommon.getColorForAttr(ATTR_COLOR_RED);
                                                    }
                                                } else {
                                                    pField.bAttrValue = 32;
                                                }
                                            }
                                        }
                                    }
                                }
                                pDataCell.setChangedData(true);
                                pDataCell.setData(pBodyCell.getData());
                                pDataCell.setAttrData(pBodyCell.getAttr());

                            }
                            if (pBodyCell.getControlType() == 2) {
                                if (signData != null) {
                                    pDataCell.setSign(signData);
                                } else {
                                    applyRealFieldToCell(false, FIELD_KIND_SIGN, pBodyCell.getTRInfoImportSign(), data, pDataCell, rowIndex);
                                }
                            } else if (pBodyCell.getControlType() == 1) {
                                applyRealFieldToCell(false, FIELD_KIND_NAME, pBodyCell.getTRInfoImportName(), data, pDataCell, rowIndex);
                                applyRealFieldToCell(false, FIELD_KIND_HIGH, pBodyCell.getTRInfoImportHigh(), data, pDataCell, rowIndex);
                                applyRealFieldToCell(false, FIELD_KIND_LOW, pBodyCell.getTRInfoImportLow(), data, pDataCell, rowIndex);
                                applyRealFieldToCell(false, FIELD_KIND_CLOSE, pBodyCell.getTRInfoImportClose(), data, pDataCell, rowIndex);
                                applyRealFieldToCell(false, FIELD_KIND_BASE, pBodyCell.getTRInfoImportBase(), data, pDataCell, rowIndex);
                                applyRealFieldToCell(false, FIELD_KIND_OPEN, pBodyCell.getTRInfoImportOpen(), data, pDataCell, rowIndex);
                            } else if (pBodyCell.getControlType() == 3) {
                                applyRealFieldToCell(false, FIELD_KIND_HIGH, pBodyCell.getTRInfoImportHigh(), data, pDataCell, rowIndex);
                                applyRealFieldToCell(false, FIELD_KIND_LOW, pBodyCell.getTRInfoImportLow(), data, pDataCell, rowIndex);
                                applyRealFieldToCell(false, FIELD_KIND_CLOSE, pBodyCell.getTRInfoImportClose(), data, pDataCell, rowIndex);
                                applyRealFieldToCell(false, FIELD_KIND_BASE, pBodyCell.getTRInfoImportBase(), data, pDataCell, rowIndex);
                                applyRealFieldToCell(false, FIELD_KIND_OPEN, pBodyCell.getTRInfoImportOpen(), data, pDataCell, rowIndex);
                                applyRealFieldToCell(false, FIELD_KIND_FNOT, pBodyCell.getTRInfoImportFnot(), data, pDataCell, rowIndex);
                            }
                        }
                    }
                }
            }
            if (!data.bClear) {
                for (var Column = col - 1; Column >= 0; Column--) {
                    dataManager2.calSelfItemOperator(rowIndex, m_oInfoCol.getColumn(Column).getBodyHeader(), pDataRow);
                }
            }
            dataManager2.addTRData(pDataRow, endRow, bAppend, data.nCount);
            setUpdateOutputData(pDataRow, endRow);
        }

        if (getFilterCells().size() > 0) {
            gridDataManager = dataManager2;
        }
        setFreezeData();
        getDataMgr().setKeySearchAll();
        hiddenRowIds.clear();
        dataLoading = false;
        if (!data.bError && !data.bClear) {
            if (bAppend) {
                m_oAdapter.notifyDataSetChanged();
            } else {
                if (!AxisWindowManager.decodeString("").equals(pendingSearchKey)) {
                    if ("top".equals(pendingSearchKey)) {
                        setPostSelection(m_nTopRowIdx, 0);
                    } else {
                        setPostSelection(m_nTopRowIdx, 0);
                    }
                }

                m_oAdapter.notifyDataSetInvalidated();
            }
        } else {
            m_oAdapter.notifyDataSetChanged();
        }

        return false;
    }
}
