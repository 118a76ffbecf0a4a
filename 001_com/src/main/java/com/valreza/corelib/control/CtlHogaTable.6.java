package com.valreza.corelib.control;
import android.text.TextUtils;

import com.valreza.corelib.data.DataManager;
import com.valreza.corelib.shared.TickSizeTable;
import com.valreza.corelib.util.API9;
import com.valreza.corelib.util.CtlCommon;
import com.valreza.corelib.util.TransUtil;
import com.lanvatix.engine.data.FieldData;
import com.lanvatix.engine.shared.data.UpdateDataInfo;
import com.lanvatix.engine.util.MVUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CtlHogaTable extends CtlTable {

    float basePrice = 0;
    float basePrice3 = 0;
    private float basePrice2 = 0;
    private float priceBoxZeroPad = 0;
    private float maxAbsValues[];

    TRInfo curPrice;            // 현재가 정보
    TRInfo prePrice;            // 전일 종가 정보
    TRInfo secondaryTrInfo;
    private boolean highlightPrice = false;

    BigDecimal amount;

    private int decimalPlaces = 0;
    private boolean bidOfferEnabled = false;
    private String market;
    private int displayMode;
    TRInfo exRate;

    private HashMap<Integer, Object> rowMap;
    private HashMap<Float, VoidInfo> pendingSubValues;
    private boolean hasPairValues;
    private ArrayList<Integer> bidRows;
    private ArrayList<Integer> buyRowIndices;

    private class VoidInfo {
        int
                buyKey,
                pairRowIndex;

        Float
                buyValue,
                pairValue;
    }

    private boolean isRestTradeCell(CtlHogaTableCell cell) {
        return (isRestBar() && cell.isRest() && !cell.isTotal() && !cell.isOverTime()) &&
                (cell.getTrade() == 1 || cell.getTrade() == 2);
    }

    private boolean isTradeOrPriceCell(CtlHogaTableCell cell) {
        return (!cell.isChange() && !cell.isTotal() && !cell.isRest()) &&
                (cell.getTrade() == 1 || cell.getTrade() == 2
                        || cell.isPrice());
    }

    @Override
    public void connectDataInfo() {

        DataManager pDM = formManager.getDataManager();

        if (curPrice != null)
            curPrice.connectDataInfo(pDM, this);

        if (secondaryTrInfo != null)
            secondaryTrInfo.connectDataInfo(pDM, this);

        if (prePrice != null)
            prePrice.connectDataInfo(pDM, this);

        if (exRate != null)
            exRate.connectDataInfo(pDM, this);

        super.connectDataInfo();
    }

    @Override
    public boolean updateOutputData(UpdateDataInfo dataInfo) {

        boolean update = false;
        float max_value[] = {0, 0, 0};

        DataManager pDM = formManager.getDataManager();

        // current price
        if (curPrice != null) {
            TRInfo.TRBlockField tData = curPrice.findIndex(dataInfo.nTranIndex, dataInfo.nBlockIndex);
            if (tData != null) {
                String tmp = pDM.getFieldData(false, 0, tData.trIndex, tData.blockIndex, tData.fieldIndex);
                if (tmp != null && !tmp.equals("")) {
                    if (decimalPlaces != 0) {
                        double dTemp = TransUtil.StringToDecimal(decimalPlaces, tmp);
                        tmp = String.format(API9.decodeXorString(""), dTemp);
                    } else {
                        tmp = tmp.replace(",", "");
                    }
                    basePrice = Float.valueOf(tmp);
                    update = true;
                }
            }
        }

        // pre price
        if (prePrice != null) {
            TRInfo.TRBlockField tData = prePrice.findIndex(dataInfo.nTranIndex, dataInfo.nBlockIndex);
            if (tData != null) {
                String tmp = pDM.getFieldData(false, 0, tData.trIndex, tData.blockIndex, tData.fieldIndex);
                if (tmp != null && !tmp.equals("")) {
                    tmp = tmp.replace(",", "");
                    if (decimalPlaces != 0) {
                        double dTemp = TransUtil.StringToDecimal(decimalPlaces, tmp);
                        tmp = String.format(ATTR.decodeXor(""), dTemp);
                    } else {
                        tmp = tmp.replace(",", "");
                    }
                    basePrice3 = Float.valueOf(tmp);
                    update = true;
                }
            }
        }

        if (exRate != null) {
            TRInfo.TRBlockField tData = exRate.findIndex(dataInfo.nTranIndex, dataInfo.nBlockIndex);
            if (tData != null) {
                String tmp = pDM.getFieldData(false, 0, tData.trIndex, tData.blockIndex, tData.fieldIndex);
                if (tmp != null && !tmp.equals("")) {
                    tmp = tmp.replace(",", "");
                    if (decimalPlaces != 0) {
                        double dTemp = TransUtil.StringToDecimal(decimalPlaces, tmp);
                        tmp = String.format(API9.decodeXorString(""), dTemp);
                    } else {
                        tmp = tmp.replace(",", "");
                    }
                    tmp = tmp.replace(ATTR.decodeXor(""), "");
                    tmp = tmp.replace(API9.decodeXorString(""), "");
                    this.amount = new BigDecimal("" + Float.parseFloat(tmp));
                    update = true;
                }
            }
        }

        int column_cnt = getColumnCount();

        HashMap<Integer, String> sub_2 = new HashMap<>();
        HashMap<Integer, String> sub_3 = new HashMap<>();
        HashMap<Integer, Float> sub_4 = new HashMap<>();
        HashMap<Integer, Float> sub_5 = new HashMap<>();
        for (int k = 0; k < column_cnt; k++) {
            CtlTableColumn column = getColumn(k);
            if (column == null)
                continue;

            int row_cnt = column.getCellCount();

            for (int j = 0; j < row_cnt; j++) {
                CtlHogaTableCell cell = (CtlHogaTableCell) column.getCell(j);
                if (cell == null || cell.isEmpty())
                    continue;

                cell.setScriptColor(false);
                if (cell.isChange() && (cell.isTotal() || cell.isOverTime())) {
                    cell.setData("");
                }

                TRInfo tr = cell.getTRInfoImport();
                if (tr != null && cell != null) {
                    TRInfo.TRBlockField tData = tr.findIndex(dataInfo.nTranIndex, dataInfo.nBlockIndex);
                    if (tData != null) {

                        if (dataInfo.bClear) {
                            cell.getFieldData().strData = "";
                            cell.getFieldData().bAttrValue = 0;
                        } else {
                            boolean ok = pDM.getFieldData(false, cell.getImpIdxWithTRIdx(tData.trIndex), tData.trIndex, tData.blockIndex,
                                    tData.fieldIndex, cell.getFieldData());
                            if (ok) {
                                if (highlightPrice && cell.isPrice()) { // 현재가 잔량 백그라운드 하이라이트
                                    byte bCurrColor = cell.getFieldData().bAttrValue;
                                    String prevData = cell.getFieldData().strData;
                                    cell.setHighlight(false);
                                    if (!TextUtils.isEmpty(prevData) && !"0".equals(prevData)) {
                                        if ((bCurrColor == 39
                                                || bCurrColor == 91
                                                || bCurrColor == 93)) {
                                            cell.setHighlight(true);
                                        }
                                    }
                                }

                                FieldData fieldData = cell.getFieldData();

                                if (cell.getPlusMinusColor() == 2 && fieldData.strData != null && fieldData.strData.length() > 0) {
                                    char bPreColor = (char) fieldData.bAttrBeforeValue;
                                    // fluctuation cells get the sign as a digit, others get the sign's color
                                    if (cell.isFluctuation()) {
                                        int value = CtlCommon.getAttrForAxis(bPreColor);
                                        fieldData.strData = String.format(ATTR.decodeXor(""), (char) (value + 0x30));
                                    } else
                                        fieldData.bAttrValue = CtlCommon.getColorForAttr(CtlCommon.getAttrForAxis(bPreColor));
                                } else if (cell.getPlusMinusColor() == 3 && fieldData.strData != null && fieldData.strData.length() > 0) {
                                    fieldData.strData = fieldData.strData.trim();
                                    if (fieldData.strData.length() > 0) {
                                        char cSign = fieldData.strData.charAt(0);
                                        if ((cSign == '+') || (cSign == '-')) {
                                            int value = CtlCommon.getAttrForAxis(cSign);
                                            if (cell.isFluctuation()) {
                                                fieldData.strData = String.format(API9.decodeXorString(""), (char) (value + 0x30));
                                            } else {
                                                fieldData.bAttrValue = CtlCommon.getColorForAttr(value);
                                            }
                                        } else {
                                            double source = MVUtil.isDigit(fieldData.strData.replace(",", "")) ? Double.parseDouble(fieldData.strData.replace(",", "")) : 0;
                                            if (source > 0.0) {
                                                if (cell.isFluctuation()) {
                                                    fieldData.strData = String.format(ATTR.decodeXor(""), (char) (0x31));
                                                } else {
                                                    fieldData.bAttrValue = CtlCommon.getColorForAttr(1);
                                                }
                                            } else {
                                                fieldData.bAttrValue = 32;
                                            }
                                        }
                                    }
                                }

                                if (cell.isPrice()) {
                                    if (decimalPlaces != 0) {
                                        String data = cell.getFieldData().strData;
                                        double dData = TransUtil.StringToDecimal(decimalPlaces, data);
                                        cell.setData(String.format(API9.decodeXorString(""), dData));

                                        String maskingInfo = cell.getMaskedInfo();
                                        MaskInfo mask = new MaskInfo();
                                        mask.setMaskInfo(maskingInfo);
                                        cell.setStringData(mask.getMaskData(data));
                                    } else {
                                        if (displayMode != 0) {
                                            cell.setData(cell.getFieldData().strData);
                                            cell.setStringData(cell.getFieldData().strData);
                                        } else {
                                            cell.setData(cell.getFieldData().strData);
                                        }
                                    }
                                } else {
                                    cell.setData(cell.getFieldData().strData);
                                }

                                cell.setDataFloat(cell.getData());
                                cell.setFgColor(CtlCommon.getAttrColor(cell.getFieldData().bAttrValue, cell.getFgColorKey()));
                                cell.setBgColor(CtlCommon.getAttrColor(cell.getFieldData().bAttrBgValue, cell.getBgColorKey()));

                                if (cell.isRest() && !cell.isTotal() && !cell.isOverTime()) {
                                    float value = Math.abs(cell.getDataFloat());
                                    if (value > 0) {
                                        if (value > max_value[cell.getMarket()])
                                            max_value[cell.getMarket()] = value;
                                    }
                                }

                                update = true;
                            } else {
                                continue;
                            }
                        } // if (dataInfo.bClear) ~ else
                    }
                } else {
                    updateCellWithoutImport(cell);
                }

                updateCellSubValues(cell, sub_2, sub_3, sub_4, sub_5);
            }
        }

        if (dataInfo.bClear || dataInfo.bError) {
            invalidate();
            return true;
        }

        if (max_value[0] != 0) this.maxAbsValues[0] = max_value[0];
        if (max_value[1] != 0) this.maxAbsValues[1] = max_value[1];
        if (max_value[2] != 0) this.maxAbsValues[2] = max_value[2];

        updateVoidRows();

        if (update) {
            invalidate();
        }

        return update;
    }

    @Override
    public void setColumnWidth(int col, int width) {
        super.setColumnWidth(col, width);

        CtlTableColumn column = getColumn(col);
        int row_cnt = column.getCellCount();
        for (int j = 0; j < row_cnt; j++) {
            CtlHogaTableCell cell = (CtlHogaTableCell) column.getCell(j);
            if (cell.isRate()) {
                priceBoxZeroPad = cell.getPosition(2);
            }
        }
    }

    private void updateVoidRows() {

        if (bidRows.size() > 0 && buyRowIndices.size() > 0) {
            int
                    size = bidOfferEnabled ? 1 : 2;

            List<Float> dataList = TickSizeTable.getNearbyPrices(
                        getContext(),
                        market,
                        basePrice2,
                        bidRows.size() * size,
                        buyRowIndices.size() * size);
            Map<Float, Float> priceAsPairValue = mapPrices(dataList);

            rowMap.clear();
            pendingSubValues.clear();

            int start = bidRows.get(bidRows.size() - 1);
            // add bid rows
            for (int i = 0; i < start; i++)
                rowMap.put(i, getRow(i));

            for (Float price : dataList) {
                rowMap.put(start, price);

                VoidInfo entry = new VoidInfo();
                entry.buyKey = start;
                entry.buyValue = price;

                int valIdx = start + 1;
                if (bidOfferEnabled) {
                    float value = priceAsPairValue.containsKey(price)
                            ? priceAsPairValue.get(price)
                            : 0f;

                    rowMap.put(valIdx, value);

                    start = valIdx + 1;

                    entry.pairRowIndex = valIdx;
                    entry.pairValue = value;
                } else
                    start = valIdx;

                pendingSubValues.put(price, entry);
            }

            // apply pair values to bid rows whose price is listed
            {
                for (Integer row_idx : bidRows) {
                    CtlTableRow row = getRow(row_idx);

                    for (int i = 0; i < row.getCellCount(); i++) {
                        CtlHogaTableCell cell = (CtlHogaTableCell) row.getCell(i);
                        if (cell.isPrice()) {
                            float dataFloat = Math.abs(cell.getDataFloat());
                            if (hasPairValues && pendingSubValues.containsKey(dataFloat))
                                applyPairValue(dataFloat, row_idx, pendingSubValues, rowMap);

                            break;
                        }
                    }
                }
            }

            // apply pair values to buy rows whose price is listed
            {
                for (Integer row_idx : buyRowIndices) {
                    CtlTableRow row = getRow(row_idx);

                    for (int i = 0; i < row.getCellCount(); i++) {
                        CtlHogaTableCell cell = (CtlHogaTableCell) row.getCell(i);
                        if (cell.isPrice()) {
                            float dataFloat = Math.abs(cell.getDataFloat());
                            if (hasPairValues && pendingSubValues.containsKey(dataFloat))
                                applyPairValue(dataFloat, row_idx, pendingSubValues, rowMap);

                            break;
                        }
                    }
                }
            }

            // append the rows after the last buy row
            {
                int index = rowMap.size();
                for (int i = buyRowIndices.get(buyRowIndices.size() - 1) + 1; i < getRowCount(); i++) {
                    rowMap.put(index++, getRow(i));
                }
            }
        }
    }

}
