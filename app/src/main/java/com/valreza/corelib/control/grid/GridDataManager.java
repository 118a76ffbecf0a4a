/*
 * Holds a grid's rows as an ordered list of GridDataRow and keeps them in step with a CtlGrid.
 * Rows are sized, inserted, replaced by transaction (TR) data or merged from real-time (BC)
 * updates, and setData then copies one row onto a recycled row view. The map m_arrKeySearch links
 * each key-cell value to the list positions holding it, so real-time and foreign-enter updates can
 * reach rows without a scan; after rows shift, setKeySearchAll must rebuild it. Thumbnail
 * line-chart data is cached per key value in lineChartDataMap, created when a chart cell is first
 * bound and filled later by the line-chart methods. calSelfItemOperator sets less, equal and
 * greater flags on data cells, and setData later turns those flags into colors.
 */
package com.valreza.corelib.control.grid;

import android.view.View;

import com.valreza.corelib.control.CtlCellBong;
import com.valreza.corelib.control.CtlChange;
import com.valreza.corelib.control.CtlGrid;
import com.valreza.corelib.control.CtlItemLabel;
import com.valreza.corelib.control.CtlLabel;
import com.valreza.corelib.control.common.SectionControlInfo;
import com.valreza.corelib.control.web.SharedJsBridge;
import com.valreza.corelib.component.LCCUtil;
import com.valreza.corelib.lcmctl.LCCThumbChart;
import com.valreza.corelib.shared.MetadataManager;
import com.valreza.corelib.util.TransUtil;
import com.valreza.corelib.util.Util;
import com.lanvatix.engine.baseintrf.ICtlBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.json.JSONObject;

public class GridDataManager {
    /**
     * Stores the grid and its three info objects. Some methods read BC settings through
     * infoUpdateBC and others through grid.m_oInfoUpdateBC.
     */
    public GridDataManager(CtlGrid grid, GridInfoDefault gid, GridInfoUpdateTR tr, GridInfoUpdateBC bc) {
        this.grid = grid;
        infoDefault = gid;
        infoUpdateTR = tr;
        infoUpdateBC = bc;
    }

    /**
     * Destroys each row and each cached chart graph, then nulls the fields, so the manager cannot
     * be used afterwards. getSize still guards rows and returns 0.
     */
    public void destroy() {
        grid = null;
        infoUpdateTR = null;
        infoUpdateBC = null;
        infoDefault = null;
        // doSort depends on comparator, so no sort can follow this call.
        comparator.destroy();
        comparator = null;
        m_arrKeySearch.clear();
        m_arrKeySearch = null;

        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            GridDataRow row = (GridDataRow) iter.next();
            row.destroy();
        }
        rows.clear();
        rows = null;
        // The map is only created lazily in setData, so it is null when no chart cell was ever
        // bound.
        if (lineChartDataMap != null) {
            Iterator iterMap = lineChartDataMap.keySet().iterator();
            while (iterMap.hasNext()) {
                String key = (String) iterMap.next();
                lineChartDataMap.get(key).destory();
            }
            lineChartDataMap.clear();
        }
        lineChartDataMap = null;

    }

    public void setSize(int size) {

    }

    public void setMaxSize(int size) {
        maxSize = size;
    }

    /**
     * Only TR data trims rows here, and only when the TR type is 0, 2 or 4 (type 4 only when bItem
     * is false); BC data and other types leave rows as they are. removeDatas(nRow) drops only the
     * tail, so with 10 rows and nRow 6 it removes positions 6 to 9, while an nRow larger than the
     * size changes nothing.
     */
    public void reset(int data_type, boolean bItem, int nRow) {
        if (data_type == DATA_TR) {
            int type = infoUpdateTR.getTrType();
            switch (type) {
                case 0:
                    if (nRow != rows.size()) {
                        removeDatas(nRow);
                    }
                    break;
                case 2:
                    if (nRow != rows.size()) {
                        removeDatas(nRow);
                    }
                    break;
                case 4:
                    if (!bItem && nRow != rows.size()) {
                        removeDatas(nRow);
                    }
                    break;
            }
        }
    }

    /**
     * Rebuilds the key index from scratch using the key cell from grid.m_oInfoUpdateBC, recording
     * list positions i rather than row.getIndex(). If there is no key cell, the index stays empty.
     */
    public void setKeySearchAll() {
        m_arrKeySearch.clear();
        int size = rows.size();
        GridCell keyCell = grid.m_oInfoUpdateBC.getKeyCell();
        if (keyCell != null) {
            for (int i = 0; i < size; i++) {
                setKeySearchRow(i, rows.get(i).getData(keyCell));
            }
        }
    }

    /**
     * Appends nRow to the position list for this key, so rows with the same key share one entry:
     * rows 2 and 5 both keyed "A" give "A" -> [2, 5]. Calling it twice for the same row stores the
     * position twice.
     */
    public void setKeySearchRow(int nRow, String data_cell) {
        if (m_arrKeySearch.containsKey(data_cell)) {
            ArrayList newIndxRow;
            newIndxRow = m_arrKeySearch.get(data_cell);
            newIndxRow.add(nRow);
        } else {
            ArrayList indxRow = new ArrayList();
            indxRow.add(nRow);
            m_arrKeySearch.put(data_cell, indxRow);
        }
    }

    /**
     * Destroys all existing rows, then appends infoDefault.getInitRowCount() blank rows;
     * addInitData gives each one an index equal to its position.
     */
    public void initData() {
        removeDatas();
        int i = 0;
        while (i < infoDefault.getInitRowCount()) {
            GridDataRow row = new GridDataRow(grid);
            i++;
            row.createData();
            addInitData(row);
        }
    }

    /**
     * Removes the half-open range [nStart, nEnd) from the back, so each removal leaves the
     * positions still to be removed unchanged, and skips positions that are out of range. With 5
     * rows, (1, 3) removes 2 and then 1, leaving the old rows 0, 3 and 4. Removed rows are not
     * destroyed, and later rows keep their stored indexes.
     */
    public void removeData(int nStart, int nEnd) {
        for (int i = nEnd - 1; i >= nStart; i--) {
            if (i >= 0 && i < rows.size()) {
                rows.remove(i);
            }
        }
    }

    public void setRowCount(int nRow) {
        setRowCount(nRow, true);
    }
    /**
     * Clears the highlight, then resizes to nRow: zero destroys every row, a smaller count drops
     * only the tail, and a larger count appends blank rows numbered by position. Surviving rows
     * keep their data. The adapter is told only when usingUpdateView is true.
     */
    public void setRowCount(int nRow, boolean usingUpdateView) {

        grid.m_oInfoUpdateBC.setHighlightIndex(-1);
        int size = rows.size();
        if (nRow == 0)
            removeDatas();
        else if (nRow < size)
            removeDatas(nRow);
        else if (nRow > size) {
            int remainingAdditionalLines = nRow - size;
            int i = 0;
            while (i < remainingAdditionalLines) {
                GridDataRow row = new GridDataRow(grid);
                i++;
                row.createData();
                addInitData(row);
            }
        }
        if (usingUpdateView)
            grid.m_oAdapter.notifyDataSetChanged();
    }

    /**
     * Works like setRowCount, but also blanks every surviving row. Trimming comes first so that
     * only surviving rows are cleared, and the new rows are appended afterwards because createData
     * already gives them empty data. With 3 rows and nRow 5, the 3 rows are cleared and 2 blank
     * rows are appended.
     */
    public void setClearRowCount(int nRow, boolean usingUpdateView) {

        grid.m_oInfoUpdateBC.setHighlightIndex(-1);
        int size = rows.size();
        if (nRow == 0)
            removeDatas();
        else if (nRow < size)
            removeDatas(nRow);

        // Re-reads the size after trimming, so the clear loop visits only surviving rows and the
        // growth count nRow - size is measured against them.
        size = rows.size();
        int i = 0;
        while (i < size) {
            GridDataRow row = rows.get(i);
            i++;
            row.clearData();
        }

        if (nRow > size) {
            int remainingAdditionalLines = nRow - size;
            i = 0;
            while (i < remainingAdditionalLines) {
                GridDataRow row = new GridDataRow(grid);
                i++;
                row.createData();
                addInitData(row);
            }
        }
        if (usingUpdateView)
            grid.m_oAdapter.notifyDataSetChanged();
    }

    /**
     * Resets every row through createData while keeping the row count, and clears the highlight as
     * the resize methods do.
     */
    public void clearData(boolean usingUpdateView) {

        grid.m_oInfoUpdateBC.setHighlightIndex(-1);
        int size = rows.size();
        for (int i = 0; i < size; i++)
            rows.get(i).createData();
        if (usingUpdateView)
            grid.m_oAdapter.notifyDataSetChanged();
    }

    public void updateData(int updateType, int nRow, GridDataRow row) {
    }

    /**
     * Appends one blank row whose index is the old size, matching its new position.
     */
    public void addRow() {
        GridDataRow row = new GridDataRow(grid);
        row.createData();
        int size = rows.size();
        row.setIndex(size);
        rows.add(size, row);
    }

    /**
     * If nRow is at or past the end, pads with blank rows until position nRow exists: with size 3
     * and nRow 5, rows are added at 3, 4 and 5. Otherwise it inserts one blank row at nRow and
     * renumbers each following row to its new position.
     */
    public void insertRow(int nRow) {
        int size = rows.size();
        if (size <= nRow) {
            int remainingAdditionalLines = nRow - size + 1;
            int i = 0;
            while (i < remainingAdditionalLines) {

                GridDataRow row = new GridDataRow(grid);
                row.createData();
                int tmpSize = size + i;
                row.setIndex(tmpSize);
                rows.add(tmpSize, row);
                i++;
            }

        } else {
            GridDataRow row = new GridDataRow(grid);
            row.createData();
            row.setIndex(nRow);
            rows.add(nRow, row);
            int size1 = rows.size();
            for (int i = nRow + 1; i < size1; i = i + 1)
                rows.get(i).setIndex(i);
        }


    }

    /**
     * Decrements the stored index of every row from nRow onward, including the row about to be
     * removed, then removes it and rebuilds the key index because later positions move down by
     * one. With indexes 0 to 4, deleting 2 gives the old rows 3 and 4 the indexes 2 and 3.
     */
    public void deleteRow(int nRow) {
        discreaseIndex(nRow);
        rows.remove(nRow);
        setKeySearchAll();
    }

    public ArrayList<GridDataRow> getDatas() {
        return rows;
    }

    /**
     * Returns null for positions at or past the end; a negative nRow is passed straight to the
     * list.
     */
    public GridDataRow getData(int nRow) {
        if (nRow < getSize())
            return rows.get(nRow);
        return null;
    }

    public int getSize() {
        if (rows != null)
            return rows.size();
        return 0;
    }

    /**
     * Sets the index to the position before the append, so rows added in sequence are numbered 0,
     * 1, 2 and so on.
     */
    public void addInitData(GridDataRow row) {
        row.setIndex(rows.size());
        rows.add(row);
    }

    /**
     * Replaces the row at nRow when that position exists; otherwise the row is appended at the
     * end. With size 3 and nRow 7, the row lands at position 3 with index 3, so no gap is left.
     */
    public void addTRData(GridDataRow row, int nRow, boolean bKeep, int trType) {
        int size = rows.size();
        if (size == 0) {
            row.setIndex(size);
            rows.add(row);
        } else if (nRow < size) {
            row.setIndex(nRow);
            rows.set(nRow, row);

        } else {
            row.setIndex(size);
            rows.add(row);
        }
    }

    /**
     * Merges one real-time row according to infoUpdateBC.getRealType(): 0 prepends, 1 appends and
     * 2 updates existing rows; other types add nothing. grid.m_isRefresh tells the grid whether a
     * redraw is needed. After the merge the list is cut back to maxSize.
     */
    public void addBCData(GridDataRow row, int updateType, boolean sort, int index) {

        int size = rows.size();
        switch (infoUpdateBC.getRealType()) {
            case 0:

                if (size == 0) {

                    row.setIndex(0);
                    rows.add(0, row);
                } else {
                    // increaseIndex acts only when m_isIncreaseIndex is set. When it is off, the
                    // existing rows keep their stored indexes, so those indexes no longer equal
                    // their positions.
                    increaseIndex(0);
                    row.setIndex(0);
                    rows.add(0, row);
                }
                grid.m_isRefresh = true;

                break;
            case 1:
                row.setIndex(rows.size());
                rows.add(row);
                grid.m_isRefresh = true;
                break;
            case 2:
                GridCell keyCell = infoUpdateBC.getKeyCell();
                if (infoUpdateBC.getRealUpdateType() == 0) {
                    // With range type 0, updateType is used as a row position and only that row's
                    // key cell is overwritten. Otherwise keyUpdateData finds the target rows by
                    // key value.
                    if (infoUpdateBC.getRangeType() == 0)
                        rows.get(updateType).setData(keyCell, row.getData(keyCell));
                    else
                        keyUpdateData(row, keyCell);
                } else {
                    int updateIndex = infoUpdateBC.getUpdateRow();
                    // An update row beyond the list is dropped and the refresh flag is cleared.
                    if (rows.size() <= updateIndex) {
                        grid.m_isRefresh = false;
                        break;
                    }
                    rows.get(updateIndex).setUpdateData(row);
                    grid.checkRealRefresh(updateIndex);
                    grid.m_isRefresh = true;
                }


                break;
        }
        // A maxSize of 0 means no limit. Trimming keeps the first maxSize rows, so in prepend mode
        // the oldest rows at the end go first: with maxSize 100 and 101 rows, position 100 is
        // removed.
        if (maxSize > 0 && rows.size() > maxSize)
            removeDatas(maxSize);
    }

    /**
     * Binds data row nRow onto rowview. It walks each column that is not in show mode 2, sets the
     * column's visibility, then handles each cell of the body header whose control exists in the
     * column and pushes data according to the cell's control type. An out-of-range nRow returns
     * without touching the view, and a null row only refreshes the description.
     */
    public void setData(int nRow, GridLayoutRow rowview) {

        if (rows.size() <= nRow)
            return;
        GridInfoCol infoCol = grid.m_oInfoCol;
        GridDataRow row = rows.get(nRow);
        if (null == row) {
            rowview.setDescription();
            return;
        }
        GridDataCell dataCell;

        for (int j = 0, cnt = rowview.getColumnViews().size(); j < cnt; j++) {
            GridLayoutColumn column = rowview.getColumnView(j);
            {
                if (null == column || column.showMode == 2)
                    continue;

                GridInfoCell headerCell = column.getColumnInfo().getBodyHeader().getInfoCell();

                // A getVisible value of 0 means the column is shown; any other value hides it.
                if (infoCol.getVisible(column.getColIndex()) == 0)
                	column.setVisibility(View.VISIBLE);
                else
                	column.setVisibility(View.GONE);

                for (int k = 0, cellCnt = headerCell.getCellCount(); k < cellCnt; k++) {
                    GridCell cell = headerCell.getCell(k);

                    if (null == column)
                        continue;

                    ICtlBase view = column.getCell(cell.getName());
                    if (view == null)
                        continue;

                    int type = cell.getControlType();
                    dataCell = row.getDataCell(cell);
                    int cellVisible = dataCell.isShow();

                    // In script-show mode the data cell's isShow value drives the control: 0 hides
                    // it and anything else shows it.
                    if (grid.m_isUseScriptShow) {
                        if (cellVisible == 0) {
                            view.setVisible("0");
                        } else {
                            view.setVisible("1");
                        }
                    }

                    if (type == 2) {
                        CtlChange change = (CtlChange) view;
                        change.ctl_set_changesign(dataCell.getSign());

                    } else if (type == 1) {

                        CtlItemLabel item = (CtlItemLabel) view;

                        // When bit 4 of the item type is set, the item draws a candle from base,
                        // open, high, low and close, one-line when the grid is single.
                        if ((item.getType() & 4) != 0) {
                            if (grid.isSingle()) {
                                item.setOneLineDisp("1");
                            } else {
                                item.setOneLineDisp("0");
                            }
                            item.setCandle(Util.doubleValue(dataCell.getBase()),
                                    Util.doubleValue(dataCell.getOpen()),
                                    Util.doubleValue(dataCell.getHigh()),
                                    Util.doubleValue(dataCell.getLow()),
                                    Util.doubleValue(dataCell.getClose()));
                        }

                        item.setNewImage(dataCell.getNews());
                        item.setGonsiImage(dataCell.getGongsi());
                        item.setForeignEnterImage(dataCell.getForeignEnterType());


                    } else if (type == 3) {
                        CtlCellBong bong = (CtlCellBong) view;

                        ArrayList<String> vec = new ArrayList<String>();
                        // When the fnot string is not empty, its first character and each OHLC
                        // string go to TransUtil.StringToDecimal; otherwise the raw strings are
                        // passed. Both branches keep the order base, open, high, low, close.
                        if(!dataCell.getFnot().equals(""))
                        {
                            vec.add(String.valueOf(TransUtil.StringToDecimal(dataCell.getFnot().charAt(0), dataCell.getBase())));
                            vec.add(String.valueOf(TransUtil.StringToDecimal(dataCell.getFnot().charAt(0), dataCell.getOpen())));
                            vec.add(String.valueOf(TransUtil.StringToDecimal(dataCell.getFnot().charAt(0), dataCell.getHigh())));
                            vec.add(String.valueOf(TransUtil.StringToDecimal(dataCell.getFnot().charAt(0), dataCell.getLow())));
                            vec.add(String.valueOf(TransUtil.StringToDecimal(dataCell.getFnot().charAt(0), dataCell.getClose())));
                        }
                        else
                        {
                            vec.add(dataCell.getBase());
                            vec.add(dataCell.getOpen());
                            vec.add(dataCell.getHigh());
                            vec.add(dataCell.getLow());
                            vec.add(dataCell.getClose());
                        }
                        bong.procMessage("data", cell.getData(), vec);
                        bong.ctl_set_enable(dataCell.isEnable() ? "1" : "0");

                    } else if(type == 10) {
                        // Graph data is keyed by the row's key-cell value, so rows with equal keys
                        // share one graph and the data survives view recycling.
                        String keyValue = row.getData(grid.m_oInfoUpdateBC.getKeyCell());
                        if (lineChartDataMap == null)
                            lineChartDataMap = new HashMap<>();

                        LCCThumbChart lineChart = (LCCThumbChart)view;
                        // The recycled view may still be attached to another row's graph, so it is
                        // detached and emptied before any new binding.
                        lineChart.removeSelfInChartData();
                        lineChart.setLineChartData(null);

                        // A null or empty key leaves the chart with no data.
                        if (keyValue != null && keyValue.length() > 0) {
                            LCCThumbChart.LCCGraphData graphData = lineChartDataMap.get(keyValue);
                            // The first bind for a key creates an empty graph and fires a grid
                            // event carrying keyValue and nRow. The graph stays empty until
                            // setLineChartData or addLineChartData fills it.
                            if (graphData == null) {
                                graphData = new LCCThumbChart.LCCGraphData();
                                lineChartDataMap.put(keyValue, graphData);
                                grid.fireEvent(SectionControlInfo.decodeXorLabel(""), SharedJsBridge.decodeString(""), String.format(SectionControlInfo.decodeXorLabel(""), keyValue, nRow));
                            }
                            graphData.addCellView(lineChart);
                            lineChart.setLineChartData(graphData);
                        }
                    }

                    if (cell.getStrMask() != null)
                        view.setProperty("mask", cell.getStrMask());

                    // The cell's field data is shared by every row, so it is overwritten here
                    // before procMessage and holds this row's values only during this bind.
                    cell.getFieldData().strData = dataCell.getData();
                    cell.getFieldData().bAttrValue = dataCell.getAttrData();

                    // Candle cells (type 3) have already received their data above, so they are
                    // skipped here.
                    if (cell.getControlType() != 3) {

                        if (type == 0) {
                            if (dataCell.getFontStyle().length() > 0)
                                view.setProperty("fontstyle", dataCell.getFontStyle());

                            CtlLabel lbl = (CtlLabel) view;

                            if (grid.m_isSearchKeywordMode && lbl.isKeywordColorUse() == "1") {
                                lbl.setKeywordProperty(grid.m_sSearchKeyword, grid.m_sColorKeyword);
                            }

                            view.procMessage("data", row.getData(cell), cell.getFieldData());

                            // When both the meta file and the group key are set, the caption is
                            // looked up through MetadataManager using this row's value.
                            if (cell.getMetaFile().length() > 0 && cell.getMetaGroupKey().length() > 0) {
                                view.procMessage("caption", MetadataManager.getInstance().findMetaData(cell.getMetaFile(), cell.getMetaGroupKey(), cell.getFieldData().strData), null);
                            }
                        } else
                            view.procMessage("data", row.getData(cell), cell.getFieldData());

                        // Types 4, 5 and 9 also take their enable and visible state from the data
                        // cell.
                        if (type == 4 || type == 5 || type == 9) {
                            view.procMessage("enable", dataCell.isEnable() ? "1" : "0", null);
                            view.procMessage("visible", dataCell.isVisible() ? "1" : "0", null);
                        }
                    }


                    if (cell.getControlType() == 1) {
                        CtlItemLabel item = (CtlItemLabel) view;

                        // The item name is filled from the data cell only when the view has none,
                        // so an existing name is kept.
                        if (item.getNameData().equals("") && dataCell.getName() != null && !dataCell.getName().equals("")) {
                            item.setNameData(dataCell.getName());
                        }
                    }

                    // Per-cell properties are applied after the data, so they override what the
                    // steps above set.
                    if (dataCell.m_mapProperty.size() > 0) {

                        Iterator iter = dataCell.m_mapProperty.keySet().iterator();
                        while (iter.hasNext()) {
                            String key = (String) iter.next();
                            view.setProperty(key, dataCell.m_mapProperty.get(key));
                        }
                    }

                    if (null == dataCell)
                        continue;

                    // 상태값 비교연산
                    dataCell.setDiffColor(false);
                    // The background diff flag is reset on every bind and set again from the flags
                    // that calSelfCellOperator computed. The checks run in the order EQ, LT, GT,
                    // so when several flags are true, the last one decides both the background
                    // value and the fgcolor. Without comparison, fgcolor comes from the data cell
                    // or its original color, and fontbold is set only when the data cell uses it.
                    if (cell.getInfoState() != null) {
                        if (cell.getInfoState().isUseStateComp()) {
                            if (dataCell.isDrawEQBc()) {
                                dataCell.setDiffColor(true);
                                dataCell.setDiffColorVal(cell.getInfoState().getClrEQCompBC());
                            }
                            if (dataCell.isDrawLTBc()) {
                                dataCell.setDiffColor(true);
                                dataCell.setDiffColorVal(cell.getInfoState().getClrLTCompBC());
                            }
                            if (dataCell.isDrawGTBc()) {
                                dataCell.setDiffColor(true);
                                dataCell.setDiffColorVal(cell.getInfoState().getClrGTCompBC());
                            }

                            if (dataCell.isDrawEQFc()) {
                                view.setProperty("fgcolor", cell.getInfoState().getClrEQCompFC());
                            }
                            if (dataCell.isDrawLTFc()) {
                                view.setProperty("fgcolor", cell.getInfoState().getClrLTCompFC());
                            }
                            if (dataCell.isDrawGTFc()) {
                                view.setProperty("fgcolor", cell.getInfoState().getClrGTCompFC());
                            }


                        } else {
                            if (dataCell.isUseFgColor())
                                view.setProperty("fgcolor", dataCell.getFgColor());
                            else
                                view.setProperty("fgcolor", dataCell.getOrgFgColor());

                            if (dataCell.isUseFontBold()) {
                                if (dataCell.getFontBold()) {
                                    view.setProperty("fontbold", "1");
                                } else {
                                    view.setProperty("fontbold", "0");
                                }
                            }
                        }

                    } else {
                        // Without state info, the cell's default foreground applies unless the
                        // data cell overrides it.
                        if (dataCell.isUseFgColor())
                            view.setProperty("fgcolor", dataCell.getFgColor());
                        else
                            view.setProperty("fgcolor", cell.getFgColor());
                    }


                }
            }
        }
        // The description is refreshed after every cell is bound, so it reflects the final values.
        rowview.setDescription();
    }

    /**
     * Removes one row without destroying it and without renumbering later rows.
     */
    public void removeData(int index) {
        rows.remove(index);
    }

    /**
     * Destroys each row before clearing the list; the other removal methods do not call destroy.
     */
    public void removeDatas() {

        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            GridDataRow row = (GridDataRow) iter.next();
            row.destroy();
        }
        rows.clear();
    }

    /**
     * Keeps the first nCount rows and removes the rest from the end backward; it does nothing when
     * nCount is at least the size. Removed rows are not destroyed.
     */
    public void removeDatas(int nCount) {

        int size = rows.size();

        for (int i = size - 1; i >= nCount; i--) {
            rows.remove(i);
        }
    }

    /**
     * Runs only when there are more rows than frozen rows, and the frozen rows stay at the top.
     * The remaining rows are copied out, and unless the order is being restored (SORT_ORG), memo
     * rows are set aside and put back after the sorted rows in their previous relative order. With
     * frozen 1 and rows [F, a, M, b], where M is a memo row, the result is [F, a and b sorted, M].
     * Results are written back into the same list positions.
     */
    public void doSort(GridCell cell, int nType, int nSort, int attrValue, String sortCellID) {

        if (rows.size() > infoDefault.getFrozenRow()) {
            int frozenRow = infoDefault.getFrozenRow();
            Vector vec = new Vector();
            Vector vecMemo = new Vector();

            vec.addAll(rows);
            for (int j = 0; j < frozenRow; j++)
                vec.remove(0);

            if (nType != SORT_ORG) {
                for (int j = 0; j < vec.size(); j++) {
                    GridDataRow dataRow = (GridDataRow) vec.get(j);
                    if (dataRow.isMemo()) {
                        // j is decremented because the removal moves the next row into slot j.
                        vec.remove(j);
                        j--;
                        vecMemo.add(dataRow);
                    }
                }
            }

            // The comparator is shared, so the type and attr are set again on every sort. The
            // cell, id and direction are set only for ascending and descending sorts.
            comparator.setType(nSort);
            comparator.setAttr(attrValue);
            switch (nType) {
                case SORT_AST:
                    comparator.setCellId(sortCellID);
                    comparator.setCell(cell);
                    comparator.setSortDir(nType);
                    Collections.sort(vec, comparator);
                    break;
                case SORT_DST:
                    comparator.setCellId(sortCellID);
                    comparator.setCell(cell);
                    comparator.setSortDir(nType);
                    Collections.sort(vec, comparator);
                    break;
                case SORT_ORG:
                    comparator.setOrigin();
                    Collections.sort(vec, comparator);
                    break;
            }

            // Stored row indexes are not changed by sorting, and the key index is not rebuilt
            // here, so its positions refer to the order before the sort.
            for (int j = 0; j < vec.size(); j++)
                rows.set(j + frozenRow, (GridDataRow) vec.get(j));

            int nStartIdx = frozenRow + (vec.size());
            for (int j = 0; j < vecMemo.size(); j++)
                rows.set(j + nStartIdx, (GridDataRow) vecMemo.get(j));

            vec.clear();
            vecMemo.clear();
        }
    }

    /**
     * Sort modes passed to doSort as nType.
     */
    public static final int SORT_ORG = 0;
    public static final int SORT_AST = 1;
    public static final int SORT_DST = 2;
    /**
     * Data sources for reset; only DATA_TR trims rows there.
     */
    public static final int DATA_TR = 0;
    public static final int DATA_BC = 1;
    /**
     * Row limit applied after each addBCData; 0 means unlimited.
     */
    private int maxSize = 0;

    /**
     * Comparison kinds shared by calSelfCellOperator, applyStateComp and compareAndMark.
     */
    public static final int DIFF_LT = 0;
    public static final int DIFF_EQ = 1;
    public static final int DIFF_GT = 2;

    GridDataComparator comparator = new GridDataComparator();
    CtlGrid grid;
    private ArrayList<GridDataRow> rows = new ArrayList<GridDataRow>();
    private GridInfoDefault infoDefault;
    private GridInfoUpdateTR infoUpdateTR;
    private GridInfoUpdateBC infoUpdateBC;

    /**
     * Maps a key value to list positions. Inserts and sorts do not update it, so lookups check the
     * key again before using a position.
     */
    public Map<String, ArrayList<Integer>> m_arrKeySearch = new HashMap<String, ArrayList<Integer>>();


    public boolean m_isHighlightAble = false; // 하이라이트 될수 있는가를 판별
    public boolean m_isUseRowWiden = false; // 현재 해당 row가 넓어진 상태인지 판별

    public boolean m_isIncreaseIndex = false; // addBCData 호출 시 index를 관리해야 하는 경우
    /**
     * Only the first visible keyed update may set the highlight; keyUpdateData clears this flag
     * and nothing here sets it back.
     */
    public boolean m_isFirstHighlight = true;

    /**
     * Does nothing unless m_isIncreaseIndex is set; otherwise adds one to the stored index of each
     * row from nStartIndex to the end.
     */
    public void increaseIndex(int nStartIndex) {
        if (!m_isIncreaseIndex)
            return;

        int size = getSize();
        for (int i = nStartIndex; i < size; i++) {
            GridDataRow row = rows.get(i);
            int index = row.getIndex();
            row.setIndex(++index);
        }
    }

    /**
     * Subtracts one from the stored index of each row from nStartIndex to the end, without
     * checking any flag.
     */
    public void discreaseIndex(int nStartIndex) {

        int size = getSize();
        for (int i = nStartIndex; i < size; i++) {
            GridDataRow row = rows.get(i);
            int index = row.getIndex();
            row.setIndex(--index);
        }
    }

    /**
     * Marks each row from scrollPos to the end as checked and blanks its data; the row count stays
     * the same. A scrollPos at or past the end does nothing.
     */
    public void clearBodyData(int scrollPos) {
        int curr = scrollPos;
        while (curr < getSize()) {
            GridDataRow data = getData(curr++);
            data.setChecked(true);
            data.setAllData("");
        }
    }

    /**
     * Finds the target rows through the key index and checks each row's key again, because
     * positions can be stale after inserts or sorts. Matching rows merge the update. Only visible
     * rows are refreshed, and only the first visible match may set the highlight, and then only
     * when highlighting is allowed.
     */
    public void keyUpdateData(GridDataRow row, GridCell keyCell) {
        GridDataCell dataCell = row.getDataCell(keyCell);

        if (null == dataCell)
            return;
        ArrayList<Integer> rowList = m_arrKeySearch.get(dataCell.getData());
        if (rowList != null) {
            int listCount = rowList.size();
            for (int i = 0; i < listCount; i++) {
                int nRow = rowList.get(i);
                GridDataRow dataRow = getData(nRow);
                if (dataRow == null)
                    continue;
                GridDataCell keyDataCell = dataRow.getDataCell(keyCell);
                if (keyDataCell == null)
                    continue;
                // Positions whose key no longer matches are skipped instead of receiving the wrong
                // data.
                if (keyDataCell.getData().equals(dataCell.getData())) {
                    dataRow.setUpdateData(row);

                    if (grid.isVisibleRow(nRow)) {
                        if (infoUpdateBC.isHighlightUse() && m_isFirstHighlight) {
                            m_isFirstHighlight = false;
                            if (m_isHighlightAble)
                                infoUpdateBC.setHighlightIndex(nRow);
                        }

                        grid.checkRealRefresh(nRow);
                    }


                }
            }
        }
    }

    /**
     * Finds rows by key value and sets a fixed foreign-enter type on the matching key cells, then
     * refreshes them. The cell comes from cellID, while the index was built from the configured
     * key cell, so both should be the same cell.
     */
    public void keyUpdateDataForeignEnter_S(String cellID, String data) {
        GridCell keyCell = grid.getBodyCellFromID(cellID);
        ArrayList<Integer> rowList = m_arrKeySearch.get(data);
        if (rowList != null) {
            int listCount = rowList.size();
            for (int i = 0; i < listCount; i++) {
                int nRow = rowList.get(i);
                GridDataRow dataRow = getData(nRow);
                if (dataRow == null)
                    continue;
                GridDataCell keyDataCell = dataRow.getDataCell(keyCell);
                if (keyDataCell == null)
                    continue;
                if (keyDataCell.getData().equals(data)) {
                    keyDataCell.setForeignEnterType(SharedJsBridge.decodeString(""));
                    grid.checkRealRefresh(nRow);
                }
            }
        }
    }

    /**
     * Same lookup as keyUpdateDataForeignEnter_S, but sets a different fixed foreign-enter type.
     */
    public void keyUpdateDataForeignEnter_B(String cellID, String data) {
        GridCell keyCell = grid.getBodyCellFromID(cellID);
        ArrayList<Integer> rowList = m_arrKeySearch.get(data);
        if (rowList != null) {
            int listCount = rowList.size();
            for (int i = 0; i < listCount; i++) {
                int nRow = rowList.get(i);
                GridDataRow dataRow = getData(nRow);
                if (dataRow == null)
                    continue;
                GridDataCell keyDataCell = dataRow.getDataCell(keyCell);
                if (keyDataCell == null)
                    continue;
                if (keyDataCell.getData().equals(data)) {
                    keyDataCell.setForeignEnterType(SectionControlInfo.decodeXorLabel(""));
                    grid.checkRealRefresh(nRow);
                }
            }
        }
    }

    /**
     * Created on the first chart bind in setData; it is null until then.
     */
    Map<String, LCCThumbChart.LCCGraphData> lineChartDataMap;

    /**
     * Calls destory on every graph and empties the map, but keeps the map itself so setData can
     * refill it.
     */
    public void clearLineChartData() {
        if (null != lineChartDataMap) {
            Iterator iter = lineChartDataMap.keySet().iterator();
            while (iter.hasNext()) {
                String key = (String) iter.next();
                lineChartDataMap.get(key).destory();
            }
            lineChartDataMap.clear();
        }
    }

    /**
     * The map is created only in setData, so calling this before any chart cell is bound throws
     * NullPointerException. An unknown key is ignored.
     */
    public void setLineChartInfo(String strKey, String s1, String s2, String s3, String s4, String s5, String s6) {
        LCCThumbChart.LCCGraphData graphData = lineChartDataMap.get(strKey);
        if (graphData == null)
            return;

        graphData.setDays(s1, s2, s3, s4, s5, s6);

    }

    /**
     * Four-value form of setLineChartInfo, with the same lookup and the same precondition.
     */
    public void setLineChartInfo(String strKey, String s1, String s2, String s3, String s4) {
        LCCThumbChart.LCCGraphData graphData = lineChartDataMap.get(strKey);
        if (graphData == null)
            return;

        graphData.setDays(s1, s2, s3, s4);

    }


    /**
     * Fills a graph from JSON. Each item is fetched under a key formatted from its position i,
     * from 1 up to the object's entry count, and its date, time and close are collected in that
     * order. For data type 0, a backward pass decides today and yesterday before the points are
     * added in forward order, then each attached view is rebound. Any exception is printed and
     * swallowed, which can leave the graph partly filled.
     */
    public void setLineChartData(String strKey, String strBase, String json) {
        try {
            LCCThumbChart.LCCGraphData graphData = lineChartDataMap.get(strKey);
            if (graphData == null)
                return;

            // The base value comes from LCCUtil.convertDouble.
            graphData.__base = LCCUtil.convertDouble(strBase);

            JSONObject jsonObject = new JSONObject(json);

            ArrayList<String> reverseDateList = new ArrayList<>();
            ArrayList<String> reverseDatetimeList = new ArrayList<>();
            ArrayList<String> reverseCloseList = new ArrayList<>();

            for (int i = 1; i <= jsonObject.length(); i++) {
                JSONObject itemObject = jsonObject.getJSONObject(String.format(SharedJsBridge.decodeString(""), i));
                String strDate = itemObject.getString("date");
                String strTime = itemObject.getString(SectionControlInfo.decodeXorLabel(""));
                String strClose = itemObject.getString("close");
                String strDatetime = String.format(SharedJsBridge.decodeString(""), strDate, strTime);

                reverseDateList.add(strDate);
                reverseDatetimeList.add(strDatetime);
                reverseCloseList.add(strClose);
            }

            if (graphData.__dataType == 0) {
                for (int i = reverseDatetimeList.size() - 1; i >= 0; i--) {
                    String strDate = reverseDateList.get(i);
                    String strDatetime = reverseDatetimeList.get(i);
                    graphData.determineToday(strDate, strDatetime);
                    graphData.determineYesterday(strDate, strDatetime);
                }
                graphData.determineTodayYesterdayDate();
            }

            for (int i = 0; i < reverseDatetimeList.size(); i++) {
                String strDatetime = reverseDatetimeList.get(i);
                String strClose = reverseCloseList.get(i);

                graphData.addDataWithDatetime(strDatetime, strClose);
            }

            graphData.checkFillUp();

            if (graphData.__cellViews != null) {
                for (int i = 0; i < graphData.__cellViews.size(); i++) {
                    LCCThumbChart lineChart = graphData.__cellViews.get(i);
                    lineChart.setLineChartData(graphData);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Appends one time and close point to an existing graph and asks each attached view to redraw
     * instead of rebinding it. The JSON is parsed before the lookup, so bad JSON is reported even
     * for an unknown key.
     */
    public void addLineChartData(String strKey, String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            LCCThumbChart.LCCGraphData graphData = lineChartDataMap.get(strKey);
            if (graphData == null)
                return;

            String strTime = jsonObject.getString(SectionControlInfo.decodeXorLabel(""));
            String strClose = jsonObject.getString("close");
            graphData.addDataWithTime(strTime, strClose);

            if (graphData.__cellViews != null) {
                for (int i = 0; i < graphData.__cellViews.size(); i++) {
                    graphData.__cellViews.get(i).setNeedsDisplay();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For each header cell with state info whose change range is 0 or 1, computes the comparison
     * flags for this row; other ranges are skipped.
     */
    public void calSelfItemOperator(int nRow, GridHeader gridHeader, GridDataRow row) {
        GridInfoCell infoCell = gridHeader.getInfoCell();

        for (int i = 0, cnt = infoCell.getCellCount(); i < cnt; i++) {
            GridCell cell = infoCell.getCell(i);
            if (cell.getInfoState() != null) {
                switch (cell.getInfoState().getChangeRange()) {
                    case 0:
                        calSelfCellOperator(nRow, gridHeader, row, cell);
                        break;
                    case 1:
                        calSelfCellOperator(nRow, gridHeader, row, cell);
                        break;
                }
            }
        }
    }

    /**
     * The LT, EQ and GT comparisons run independently, so several flags can be true at once.
     * infoState must not be null; calSelfItemOperator checks this before calling.
     */
    public void calSelfCellOperator(int nRow, GridHeader gridHeader, GridDataRow row, GridCell cell) {
        // 상태값 비교연산
        GridInfoStateComp infoComp = cell.getInfoState();
        if (infoComp.isUseStateComp()) {
            if (infoComp.isUseLTCompOP())
                applyStateComp(nRow, DIFF_LT, infoComp, gridHeader, row, cell);

            if (infoComp.isUseEQCompOP())
                applyStateComp(nRow, DIFF_EQ, infoComp, gridHeader, row, cell);

            if (infoComp.isUseGTCompOP())
                applyStateComp(nRow, DIFF_GT, infoComp, gridHeader, row, cell);
        }
    }

    /**
     * Sets or clears exactly one flag, chosen by nType and by foreground versus background, and
     * leaves the other flags untouched. With src 5 and compare 7, an LT foreground check sets
     * DrawLTFc to true, while EQ and GT checks clear their own flags.
     */
    private void compareAndMark(GridDataCell dataCell, int nType, boolean bFormAndText, double srcValue, double compareValue) {
        switch (nType) {
            case DIFF_LT:
                if (bFormAndText) { // 글자색 비교 연산
                    if (srcValue < compareValue) {
                        dataCell.setDrawLTFc(true);
                    } else
                        dataCell.setDrawLTFc(false);
                } else { // 배경색 비교 연산

                    if (srcValue < compareValue) {
                        dataCell.setDrawLTBc(true);
                    } else
                        dataCell.setDrawLTBc(false);
                }
                break;
            case DIFF_EQ:
                if (bFormAndText) { // 글자색 비교
                    if (srcValue == compareValue) {
                        dataCell.setDrawEQFc(true);
                    } else
                        dataCell.setDrawEQFc(false);
                } else { // 배경색 비교

                    if (srcValue == compareValue) {
                        dataCell.setDrawEQBc(true);
                    } else
                        dataCell.setDrawEQBc(false);
                }
                break;
            case DIFF_GT:
                if (bFormAndText) { // 글자색 비교
                    if (srcValue > compareValue) {
                        dataCell.setDrawGTFc(true);
                    } else
                        dataCell.setDrawGTFc(false);
                } else { // 배경색 비교
                    if (srcValue > compareValue) {
                        dataCell.setDrawGTBc(true);
                    } else
                        dataCell.setDrawGTBc(false);
                }
                break;
        }
    }

    /**
     * For one comparison kind, reads whether the foreground and the background use it. The source
     * value comes from srcCell, or from compareCell in the same row when one is set. The other
     * value is a fixed number (dest type 2) or destCell in a row offset from nRow. Flags are
     * always written on srcCell's data cell.
     */
    private void applyStateComp(int nRow, int nType, GridInfoStateComp infoComp, GridHeader gridHeader, GridDataRow srcRow, GridCell srcCell) {
        boolean bFormValue = false; // 글자색
        boolean bBorderValue = false; // 배경색

        switch (nType) {
            case DIFF_LT:
                bFormValue = infoComp.isUseLTCompFC();
                bBorderValue = infoComp.isUseLTCompBC();
                break;
            case DIFF_EQ:
                bFormValue = infoComp.isUseEQCompFC();
                bBorderValue = infoComp.isUseEQCompBC();
                break;
            case DIFF_GT:
                bFormValue = infoComp.isUseGTCompFC();
                bBorderValue = infoComp.isUseGTCompBC();
                break;
        }

        GridDataCell srcDataCell = srcRow.getDataCell(srcCell);
        GridCell compareCell = infoComp.getSrcCell();
        GridCell destCell = infoComp.getDesCell();

        if (destCell == null) {
            destCell = srcCell;
        }
        // The offset row is clamped to the list: row 0 with offset -1 uses row 0, and the last row
        // with offset +1 uses the last row.
        int destRow = nRow + infoComp.getDesDiffRow(); // 상대 위치
        if (destRow < 0)
            destRow = 0;
        else if (destRow >= rows.size())
            destRow = rows.size() - 1;

        if (bFormValue) {
            if (compareCell == null) { // 현재 셀과 비교
                // An empty source value skips the comparison and leaves the previous flag as it
                // was. A non-numeric value makes Double.parseDouble throw NumberFormatException,
                // which is not caught here.
                if (!srcRow.getData(srcCell).equals("")) {
                    double srcData = Double.parseDouble(srcRow.getData(srcCell));
                    double compareData;
                    if (infoComp.getDestType() == 2) { // 고정 데이터와 비교
                        compareData = infoComp.getDesValue();
                    } else { // 다른 셀과 비교
                        compareData = Double.parseDouble(getData(destRow).getData(destCell));
                    }
                    compareAndMark(srcDataCell, nType, true, srcData, compareData);
                }
            } else { // 다른셀과 비교
                if (!srcRow.getData(compareCell).equals("")) {
                    double srcData = Double.parseDouble(srcRow.getData(compareCell));
                    double compareData;
                    if (infoComp.getDestType() == 2) { // 고정 데이터와 비교
                        compareData = infoComp.getDesValue();
                    } else { // 다른 셀과 비교
                        compareData = Double.parseDouble(getData(destRow).getData(destCell));
                    }
                    compareAndMark(srcDataCell, nType, true, srcData, compareData);
                }
            }
        }

        // The background check repeats the same choice of source and compare values, writing the
        // background flags instead.
        if (bBorderValue) {

            if (compareCell == null) { // 현재 셀과 비교
                if (!srcRow.getData(srcCell).equals("")) {
                    double srcData = Double.parseDouble(srcRow.getData(srcCell)); // 현재 셀의 값
                    double compareData;
                    if (infoComp.getDestType() == 2) { // 고정 데이터와 비교
                        compareData = infoComp.getDesValue();
                    } else { // 다른 셀과 비교
                        compareData = Double.parseDouble(getData(destRow).getData(destCell));
                    }
                    compareAndMark(srcDataCell, nType, false, srcData, compareData);
                }
            } else { // 다른셀과 비교
                if (!srcRow.getData(compareCell).equals("")) {
                    double srcData = Double.parseDouble(srcRow.getData(compareCell));
                    double compareData;
                    if (infoComp.getDestType() == 2) { // 고정 데이터와 비교
                        compareData = infoComp.getDesValue();
                    } else { // 다른 셀과 비교
                        compareData = Double.parseDouble(getData(destRow).getData(destCell));
                    }
                    compareAndMark(srcDataCell, nType, false, srcData, compareData);
                }
            }
        }

    }
}
