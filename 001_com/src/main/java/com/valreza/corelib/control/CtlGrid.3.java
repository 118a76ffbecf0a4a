package com.valreza.corelib.control;
import android.widget.LinearLayout;
import com.valreza.corelib.control.grid.GridCell;
import com.valreza.corelib.control.grid.GridColumn;
import com.valreza.corelib.control.grid.GridDataCell;
import com.valreza.corelib.control.grid.GridDataManager;
import com.valreza.corelib.control.grid.GridDataRow;
import com.valreza.corelib.control.grid.GridInfoCell;
import com.valreza.corelib.control.grid.GridInfoCol;
import com.valreza.corelib.control.grid.GridInfoDefault;
import com.valreza.corelib.control.grid.GridLayoutRow;
import com.valreza.corelib.control.web.SharedJsBridge;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.net.packet.AxisWindowManager;
import com.valreza.corelib.shared.TickSizeTable;
import com.valreza.corelib.util.CtlCommon;
import com.valreza.corelib.util.Util;
import com.lanvatix.engine.baseintrf.ICtlBase;
import com.lanvatix.engine.form.FixedLayout;
import java.util.List;

public class CtlGrid extends FixedLayout implements ICtlBase {

    public CtlMoveListView m_oBodyList;
    public LinearLayout m_oFreezeLayout;
    public GridLayoutRow m_oTop;
    public GridInfoDefault m_oInfoDefault = new GridInfoDefault();
    public GridInfoCol m_oInfoCol = new GridInfoCol(this);
    public int m_nSelectedRow = -1;
    boolean stateFlag = false;
    public boolean m_isPauseUpdate = false;
    public boolean m_isTransMode = false;
    public boolean m_isDescriptCell = true;
    public int m_nTopRowIdx = 0;
    protected GridDataManager dataManager2;
    public FormManager m_oFormMgr;
    private GridLayoutRow footRow;
    public void setCellData(String strCellID, int nRowIdx, String strData) {
        GridCell cell = this.getBodyCellFromID(strCellID);
        if (cell == null) {
            return;
        }

        GridDataRow dataRow = this.dataManager2.getData(nRowIdx);
        if (dataRow == null) {
            return;
        }

        GridDataCell dataCell = dataRow.getDataCell(cell);
        if (dataCell == null) {
            return;
        }

        dataCell.setChangedData(true);

        if (cell.getControlType() == 2) {
            if (cell.getControlType() == 2) {
                // data holds the sign and the value
                String[] arrayPriceVolum = strData.split(AxisWindowManager.decodeString(""));
                if (arrayPriceVolum.length == 2) {

                    dataCell.setSign(arrayPriceVolum[0]);
                    dataManager2.getData(nRowIdx).setData(cell, arrayPriceVolum[1], true);
                }
            }
        } else {
            dataManager2.getData(nRowIdx).setData(cell, strData, true);
        }

        setFreezeData();
        postNotifyDataSetChanged();
    }


    public void setCellAttrColor(String strCellID, int nRowIdx, String strAttr) {
        GridCell cell = this.getBodyCellFromID(strCellID);
        if (cell == null) {
            return;
        }

        GridDataRow dataRow = this.dataManager2.getData(nRowIdx);
        if (dataRow == null) {
            return;
        }

        GridDataCell dataCell = dataRow.getDataCell(cell);
        if (dataCell == null) {
            return;
        }

        dataCell.setChangedData(true);

        int nAttr;
        if (strAttr.equals(SharedJsBridge.decodeString("")) ||  strAttr.equals(AxisWindowManager.decodeString("")) ||
                strAttr.equals(" ")) {
            char cAttrForAxis = strAttr.charAt(0);
            nAttr = CtlCommon.getAttrForAxis(cAttrForAxis);
        } else {
            nAttr = Integer.valueOf(strAttr).intValue();
        }

        dataCell.setAttrData(Util.getAttrByte(nAttr));
        postNotifyDataSetChanged();
    }

    public void setCellEnable(String strCellID, int nRowIdx, String strFlag) {
        GridCell cell = this.getBodyCellFromID(strCellID);
        if (cell == null) {
            return;
        }

        GridDataRow dataRow = this.dataManager2.getData(nRowIdx);
        if (dataRow == null) {
            return;
        }

        GridDataCell dataCell = dataRow.getDataCell(cell);
        if (dataCell == null) {
            return;
        }

        this.dataManager2.getData(nRowIdx).setEnable(cell, strFlag);
        postNotifyDataSetChanged();
    }


    public void setCellVisible(String strCellID, int nRowIdx, String sFlag) {
        GridCell cell = this.getBodyCellFromID(strCellID);
        if (cell == null) {
            return;
        }

        GridDataRow dataRow = this.dataManager2.getData(nRowIdx);
        if (dataRow == null) {
            return;
        }

        GridDataCell dataCell = dataRow.getDataCell(cell);
        if (dataCell == null) {
            return;
        }

        this.dataManager2.getData(nRowIdx).setCellVisible(cell, sFlag);
        postNotifyDataSetChanged();
    }


    public void setCellBgColor(String strCellID, int nRowIdx, String strData) {
        GridCell cell = this.getBodyCellFromID(strCellID);
        if (cell == null) {
            return;
        }

        GridDataRow dataRow = this.dataManager2.getData(nRowIdx);
        if (dataRow == null) {
            return;
        }

        GridDataCell dataCell = dataRow.getDataCell(cell);
        if (dataCell == null) {
            return;
        }

        dataCell.setBgColor(strData);
        postNotifyDataSetChanged();
    }



    public void setCellBorderColor(String strCellID, int nRowIdx, String strData, int borderTickness) {
        GridCell cell = this.getBodyCellFromID(strCellID);
        if (cell == null) {
            return;
        }

        GridDataRow dataRow = this.dataManager2.getData(nRowIdx);
        if (dataRow == null) {
            return;
        }

        GridDataCell dataCell = dataRow.getDataCell(cell);
        if (dataCell == null) {
            return;
        }

        dataCell.setBorderColor(strData);
        dataCell.setBorderTickness(borderTickness);
        postNotifyDataSetChanged();
    }



    public void setCellFgColor(String strCellID, int nRowIdx, String strData) {
        GridCell cell = this.getBodyCellFromID(strCellID);
        if (cell == null) {
            return;
        }

        GridDataRow dataRow = this.dataManager2.getData(nRowIdx);
        if (dataRow == null) {
            return;
        }

        GridDataCell dataCell = dataRow.getDataCell(cell);
        if (dataCell == null) {
            return;
        }

        dataCell.setFgColor(strData);
        postNotifyDataSetChanged();
    }


    public void setCellUseFgColor(String strCellID, int nRowIdx, boolean bDraw) {
        GridCell cell = this.getBodyCellFromID(strCellID);
        if (cell == null) {
            return;
        }

        GridDataRow dataRow = this.dataManager2.getData(nRowIdx);
        if (dataRow == null) {
            return;
        }

        GridDataCell dataCell = dataRow.getDataCell(cell);
        if (dataCell == null) {
            return;
        }

        dataCell.setUseFgColor(bDraw);
        postNotifyDataSetChanged();
    }


    public void setVisibleRow(int nRowIdx, boolean bVisibleFlag) {
        int nFrozenRows = m_oFreezeLayout != null ? m_oFreezeLayout.getChildCount() : 0;
        if (nRowIdx < nFrozenRows) {
            return;
        }
        nRowIdx -= nFrozenRows;

        GridLayoutRow row = getChildRow(nRowIdx);
        if (row == null) {
            return;
        }
        final int sCount = row.getColumnViews().size();
        for (int i = 0; i < sCount; i++) {
            row.setVisibleCol(i, bVisibleFlag ? 0 : 1);
        }
        m_oBodyList.invalidate();
    }

    public boolean getVisibleCol(int nColIdx) {

        if (m_oInfoCol.getVisible(nColIdx) == 0) {
            return false;
        }

        return true;
    }

    public String getCellTopCaption(String strCellID) {
        if (!m_oInfoDefault.isUseTopHeader() || m_oTop == null) {
            return "";
        }
        CtlBase ctlBase = m_oTop.getCellView(strCellID);
        String sType = ctlBase.getControlType();
        if (sType.equals("CHKBUTTON")) {
            CtlChkButton checkBtn = (CtlChkButton) m_oTop.getCellView(strCellID);
            return checkBtn.isCheckState();
        }

        return m_oTop.getCellView(strCellID).getCaption();
    }


    public String getCellTopFgColor(String strCellID) {
        if (!m_oInfoDefault.isUseTopHeader() || m_oTop == null) {
            return "";
        }

        return m_oTop.getCellView(strCellID).getProperty("fgcolor");
    }




    public String getCellFootCaption(String strCellID) {
        if (!m_oInfoDefault.isUseFootHeader() || footRow == null) {
            return "";
        }

        return footRow.getCellView(strCellID).getCaption();
    }


    public String getCellData(String strCellID, int nRowIdx) {
        GridCell cell = this.getBodyCellFromID(strCellID);
        if (cell == null) {
            return "";
        }

        if (nRowIdx < 0 || nRowIdx >= this.dataManager2.getSize()) {
            return "";
        }

        return this.dataManager2.getData(nRowIdx).getData(cell);
    }


    public String getCellEnable(String strCellID, int nRowIdx) {
        GridCell cell = this.getBodyCellFromID(strCellID);

        if (cell == null) {
            return "";
        }

        if (nRowIdx < 0 || nRowIdx >= this.dataManager2.getSize()) {
            return "";
        }

        return this.dataManager2.getData(nRowIdx).getEnable(cell);
    }

    public String getCellFgColor(String strCellID, int nRowIdx) {
        if (nRowIdx < 0 || nRowIdx >= this.dataManager2.getSize()) {
            return "";
        }

        GridCell cell = this.getBodyCellFromID(strCellID);
        if (cell == null) {
            return "";
        }

        GridDataRow dataRow = this.dataManager2.getData(nRowIdx);

        GridDataCell dataCell = dataRow.getDataCell(cell);
        if (dataCell == null) {
            return "";
        }

        return dataCell.getFgColor();
    }


    public boolean getCellUseFgColor(String strCellID, int nRowIdx) {
        if (nRowIdx < 0 || nRowIdx >= this.dataManager2.getSize()) {
            return false;
        }

        GridCell cell = this.getBodyCellFromID(strCellID);
        if (cell == null) {
            return false;
        }

        GridDataRow dataRow = this.dataManager2.getData(nRowIdx);

        GridDataCell dataCell = dataRow.getDataCell(cell);
        if (dataCell == null) {
            return false;
        }

        return dataCell.isUseFgColor();
    }

    public void setCellIDMaskInfo(String strCellID, String mask) {
        GridCell cell = this.getBodyCellFromID(strCellID);
        if (cell != null) {
            cell.setStrMask(mask);
        }
    }

    public String getCellIDMaskInfo(String strCellID) {
        GridCell cell = this.getBodyCellFromID(strCellID);

        if (cell != null) {
            return cell.getStrMask();
        }

        return "";
    }


    public void setCellFontStyle(String strCellID, int nRowIdx, String fontStyle) {
        GridCell cell = this.getBodyCellFromID(strCellID);
        if (cell == null) {
            return;
        }

        GridDataRow dataRow = this.dataManager2.getData(nRowIdx);
        if (dataRow == null) {
            return;
        }

        GridDataCell dataCell = dataRow.getDataCell(cell);
        if (dataCell == null) {
            return;
        }

        dataCell.setFontStyle(fontStyle);
        postNotifyDataSetChanged();
    }

    public String getCellFontStyle(String strCellID, int nRowIdx) {
        if (nRowIdx < 0 || nRowIdx >= this.dataManager2.getSize()) {
            return "";
        }

        GridCell cell = this.getBodyCellFromID(strCellID);
        if (cell == null) {
            return "";
        }

        GridDataRow dataRow = this.dataManager2.getData(nRowIdx);

        GridDataCell dataCell = dataRow.getDataCell(cell);
        if (dataCell == null) {
            return "";
        }

        return dataCell.getFontStyle();
    }


    private void setCellMetaInfo(String strCellID, String strMetaCellID, String strMetaInfo) {
        GridCell cell = this.getBodyCellFromID(strCellID);
        if (cell == null) {
            return;
        }

        cell.setMetaInfo(strMetaCellID, strMetaInfo);
    }



    public void sort(int nColIdx, int direction) {
        if (direction > 2) {
            return;
        }

        if (m_oTop == null) {
            return;
        }

        GridColumn col = m_oInfoCol.getColumn(nColIdx);
        GridInfoCell infoCellTop = col.getTopHeader().getInfoCell();
        GridInfoCell infoCellBody = col.getBodyHeader().getInfoCell();

        int nCellCount = infoCellTop.getCellCount();

        for (int i = 0; i < nCellCount; i++) {
            GridCell cellTop = infoCellTop.getCell(i);
            GridCell cellBody = infoCellBody.getCell(i);

            dataManager2.doSort(cellBody, direction, cellBody.getSortType(),
                    cellBody.getSortAttr(), cellTop.getSortCellID());

            getDataMgr().setKeySearchAll();
            postNotifyDataSetChanged();
        }
    }

    public void sortWithCellId(String strCellID, int direction) {
        GridCell cellBody = getBodyCellFromID(strCellID);
        if (cellBody == null) {
            return;
        }

        dataManager2.doSort(cellBody, direction, cellBody.getSortType(),
                cellBody.getSortAttr(), "");

        getDataMgr().setKeySearchAll();
        postNotifyDataSetChanged();
    }

    public void setOrderPriceList(String strCode, String strUpperLimitPrice, String strLowestLimitPrice, String strStandardPrice, String strPriceOfSelectedCell, String strPriceCellID, String strRateCellID) {
        int nUpperLimitPrice = 0;
        if (!strUpperLimitPrice.equals("")) {
            nUpperLimitPrice = Integer.parseInt(strUpperLimitPrice);
        }

        int nLowestLimitPrice = 0;
        if (!strLowestLimitPrice.equals("")) {
            nLowestLimitPrice = Integer.parseInt(strLowestLimitPrice);
        }

        int nPriceOfSelectedCell = 0;
        if (!strPriceOfSelectedCell.equals("")) {
            nPriceOfSelectedCell = Integer.parseInt(strPriceOfSelectedCell);
        }

        int nStandardPrice = 0;
        if (!strStandardPrice.equals("")) {
            nStandardPrice = Integer.parseInt(strStandardPrice);
        }

        GridCell orderPriceIDCell = getBodyCellFromID(strPriceCellID);
        GridCell orderRateIDCell = getBodyCellFromID(strRateCellID);

        if (orderPriceIDCell == null || orderRateIDCell == null) {
            return;
        }

        float fUpperLimitPrice = 0;
        try {
            fUpperLimitPrice = (float) Float.parseFloat(strUpperLimitPrice);
        } catch (Exception e) {
        }
        float fLowestLimitPrice = 0;
        try {
            fLowestLimitPrice = (float) Float.parseFloat(strLowestLimitPrice);
        } catch (Exception e) {
        }

        boolean isShowConverter = TickSizeTable.isMarketEnabled(getContext(), strCode);
        List<Float> priceList;
        if (fUpperLimitPrice != 0) {
            priceList = TickSizeTable.getPricesBetween(getContext(), strCode, fUpperLimitPrice, fLowestLimitPrice);
        } else {
            priceList = TickSizeTable.getNearbyPrices(getContext(), strCode, nPriceOfSelectedCell, 20, 20);
        }

        if (priceList.size() == 0) {
            return;
        }

        dataManager2.removeDatas();
        int computedIdx = 0;

        for (int i = 0; i < priceList.size(); i++) {
            dataManager2.addRow();
            GridDataCell dataCellPrice = dataManager2.getData(i).getDataCell(orderPriceIDCell);
            GridDataCell datCellRate = dataManager2.getData(i).getDataCell(orderRateIDCell);
            dataCellPrice.setChangedData(true);
            datCellRate.setChangedData(true);

            int orderPrice = Math.round(priceList.get(i).floatValue());
            String strPrice = String.format(SharedJsBridge.decodeString(""), orderPrice);

            int nCalcPrice = Integer.parseInt(strPrice);
            if (nCalcPrice == nPriceOfSelectedCell) {
                computedIdx = i;
            }

            double fRate = (double) (nCalcPrice - nStandardPrice) / nStandardPrice * 100.0;
            String strRate = String.format(AxisWindowManager.decodeString(""), fRate);

            if (nCalcPrice > nStandardPrice) {
                dataCellPrice.setFgColor(String.valueOf(20));
                datCellRate.setFgColor(String.valueOf(20));
            } else if (nCalcPrice < nStandardPrice) {
                dataCellPrice.setFgColor(String.valueOf(21));
                datCellRate.setFgColor(String.valueOf(21));
            } else {
                dataCellPrice.setFgColor(String.valueOf(5));
                datCellRate.setFgColor(String.valueOf(5));
            }

            if (isShowConverter) {
                float originalPrice = (float) nCalcPrice;
                String newValue = String.format(SharedJsBridge.decodeString(""), (float) originalPrice / 100);
                dataCellPrice.setData(newValue);
            } else {
                dataCellPrice.setData(strPrice);
            }
            datCellRate.setData(strRate);
        }

        thinNotifyBodyList();
        final int targetIdx = computedIdx;
        m_oBodyList.post(new Runnable() {
            @Override
            public void run() {
                if (m_oBodyList != null) {
                    int range = m_oBodyList.getLastVisiblePosition() - m_oBodyList.getFirstVisiblePosition();
                    m_nTopRowIdx = targetIdx - range / 2;
                    m_oBodyList.setSelection(m_nTopRowIdx);
                }
            }
        });
    }

    private void setPauseUpdate(String pause) {
        m_isPauseUpdate = pause.equals("");
    }

    public boolean isPauseUpdate() {
        return m_isPauseUpdate;
    }

    public int getScreenLayoutMode() {
        if (m_oFormMgr == null) {
            return 0;
        }
        return m_oFormMgr.getScreenType();
    }

    private void setTransMode(String mode) {
        m_isTransMode = mode.equals("");
        setGridBackground();
    }

    private void setFrozenRow(String row) {
        try {
            m_oInfoDefault.setFrozenRow(row);
            if (m_oFreezeLayout != null){
                m_oFreezeLayout.removeAllViews();
                removeView(m_oFreezeLayout);
            }
            m_oFreezeLayout = null;

            if (m_oInfoDefault.getFrozenRow() <= 0)
                return;

            m_oFreezeLayout = new LinearLayout(getContext());
            addView(m_oFreezeLayout);
            buildFreezeLayout();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private void setFrozenCol(String col) {
        m_oInfoDefault.setFrozenCol(col);
    }

    private void setSelectRow(String row) {
        int nOldSelectedRow = m_nSelectedRow;

        if (row != null && !row.equals("")) {
            m_nSelectedRow = Integer.valueOf(row);
        } else {
            m_nSelectedRow = -1;
        }

        //1. CUSTOM SELECT STYLE
        if (m_nSelectedRow == -1) {
            GridLayoutRow layout = getLayoutRow(nOldSelectedRow);
            if (layout != null) {
                layout.setLayoutBackColor(nOldSelectedRow);
                layout.requestLayout();
            }
        } else if (m_oInfoDefault.getCursorStyle() == 1) {
            GridLayoutRow layout = getLayoutRow(nOldSelectedRow);
            if (layout != null) {
                layout.setLayoutBackColor(nOldSelectedRow);
                layout.requestLayout();
            }
            layout = getLayoutRow(m_nSelectedRow);
            if (layout != null) {
                layout.setBlockColor(true, m_oInfoDefault.getCursorColor());
                layout.requestLayout();
            }
        }

        forceNotifyDataSetChanged();
    }

    private String getSelectedRowText() {
        return String.valueOf(m_nSelectedRow);
    }

    private void setTopRow(String row) {
        if (row == null || row.equals("")) {
            return;
        }

        m_nTopRowIdx = Integer.valueOf(row);
        setPostSelection(m_nTopRowIdx, 0);
    }

    public void insertRow(String row) {
        if (row == null || row.length() == 0) {
            return;
        }

        int idx = Integer.valueOf(row);
        getDataMgr().insertRow(idx);
        setFreezeData();
        thinNotifyBodyList();
    }

    private void setDescriptType(String type) {
        m_isDescriptCell = "".equals(type);
    }

}
