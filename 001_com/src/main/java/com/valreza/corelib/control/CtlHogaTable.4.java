package com.valreza.corelib.control;

import com.valreza.corelib.util.API9;
import com.valreza.corelib.util.TransUtil;
import com.valreza.corelib.util.Util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public class CtlHogaTable extends CtlTable {

    // 프로퍼티
    private float upLimitReset;
    private float ratioTextOffset;		// 상한가
    private float dnLimitReset;
    private float dnLimit;
    float basePrice;	// 기준가
    private float basePrice2;
    private float open;
    private float downLimitPrice;
    private float lowPrice;

    private float viHigh;
    private float refPriceLow;

    MaskInfo maskInfo;
    HashMap<String, String> cellStringMap;		// 가격데이터 컬럼종류별 텍스트
    HashMap<String, String> exCellStrings;		// 외부데이터 가격데이터 컬럼종류별 텍스트
    int priceColumn;							// 가격 컬럼

    private String market;
    private boolean voidEnabled;

    private int decimalPlaces;

    private int decimalDigits;
    private boolean multiMode;
    boolean exFront;
    private boolean showVisible;
    private boolean reverseHighlight;
    private boolean isDirty;
    private int bidCol;
    private int offerCol;
    private boolean useMiddleIcon;
    private boolean zeroTouch;

    private boolean useIcon;

    private boolean hasOverlay;
    private ArrayList<Integer> bidRows;
    private ArrayList<Integer> buyRowIndices;
    private HashMap<Integer, Object> cellValues;
    private HashMap<String, HashMap<Integer, CtlHogaTableOverlayCell>> overlayCells;
    private HashMap<String, String> labelMap;

    @Override
    public String ctl_get_rowcount() {
        return getRowCountString();
    }

    @Override
    public void ctl_set_rowcount(String strVal) {
        createRow(strVal);

    }

    @Override
    public String ctl_get_colcount() {
        return getColumnCountString();
    }

    @Override
    public void ctl_set_colcount(String strVal) {
        createColumn(strVal);
    }

    @Override
    public void ctl_set_outline(String strVal) {
        setOutline(strVal);
    }

    public void ctl_set_hogatype(String strVal) {
        setHogaType(strVal);
    }

    public String ctl_get_change() {
        return "";
    }

    public void ctl_set_change(String strVal) {
        setChange(strVal);
    }

    public void ctl_set_five(String strVal) {
        setFive(strVal);
    }

    public void ctl_set_rate(String strVal) {
        setRate(strVal);
    }

    public void ctl_set_hogavert(String strVal) {
        setHogaVert(strVal);
    }

    public String ctl_get_vol() {
        return "";
    }

    public void ctl_set_vol(String strVal) {
        setVol(strVal);
    }

    public void ctl_set_curprice(String strVal) {
        setCurprice(strVal);
    }

    public void ctl_set_curpricereal(String strVal) {
        setCurpricereal(strVal);
    }

    public void ctl_set_preprice(String strVal) {
        setPreprice(strVal);
    }

    public void ctl_set_exrate(String strVal) {
        setExrate(strVal);
    }

    @Override
    public void ctl_set_outlinecolor(String strVal) {
        setOutLineColor(strVal);
    }

    @Override
    public void ctl_set_insidelinecolor(String strVal) {
        setInsideLineColor(strVal);
    }

    @Override
    public void ctl_set_dim(String strVal) {
        setDim(strVal);
    }

    public void ctl_set_selrgn(String strVal) {
        setselrgn(strVal);
    }

    public void ctl_set_restbar(String strVal) {
        setRestBar(strVal);
    }

    public String ctl_get_notationdata() {
        return getNotationDataValue();
    }

    public void ctl_set_notationdata(String strVal) {
        setNotationData(strVal);
    }

    public String ctl_get_pricepoint() {
        return getPricePointValue();
    }

    public void ctl_set_pricepoint(String strVal) {
        setPricePoint(strVal);
    }

    public void ctl_set_void(String strVal) {
        if ("".equals(strVal)) {
            clearVoid();
        } else {
            applyVoid();
        }
    }

    public void ctl_set_market(String strVal) {
        this.market = strVal;
    }

    public void ctl_set_uplimit(String strVal) {
        try {
            this.ratioTextOffset = Float.parseFloat(strVal);
            this.upLimitReset = 0.0F;
        } catch (Exception exception) {
        }
    }

    public void ctl_set_dnlimit(String strVal) {
        try {
            this.dnLimit = Float.parseFloat(strVal);
            this.dnLimitReset = 0.0F;
        } catch (Exception exception) {
        }
    }

    public void ctl_set_price(String strVal) {
        try {
            if (strVal.indexOf(ATTR.decodeXor("")) != -1)
                this.decimalDigits = (new BigDecimal(strVal)).scale();
            this.basePrice2 = Float.parseFloat(strVal);
            updateVoidRows();
            invalidate();
        } catch (Exception exception) {
        }
    }

    public void ctl_set_useicon(String strVal) {
        this.useIcon = "".equals(strVal);
    }

    public void ctl_set_open(String strVal) {
        if (Util.isEmptyString(strVal))
            return;
        try {
            if (this.decimalPlaces != 0) {
                double numericValue = TransUtil.StringToDecimal(this.decimalPlaces, strVal);
                this.open = Float.valueOf(String.format(API9.decodeXorString(""), new Object[]{Double.valueOf(numericValue)})).floatValue();
                return;
            }
            this.open = Float.parseFloat(strVal);
        } catch (Exception exception) {
        }
    }

    public void ctl_set_high(String strVal) {
        if (Util.isEmptyString(strVal))
            return;
        try {
            if (this.decimalPlaces != 0) {
                double numericValue = TransUtil.StringToDecimal(this.decimalPlaces, strVal);
                this.downLimitPrice = Float.valueOf(String.format(ATTR.decodeXor(""), new Object[]{Double.valueOf(numericValue)})).floatValue();
                return;
            }
            this.downLimitPrice = Float.parseFloat(strVal);
        } catch (Exception exception) {
        }
    }

    public void ctl_set_low(String strVal) {
        if (Util.isEmptyString(strVal))
            return;
        try {
            if (this.decimalPlaces != 0) {
                double numericValue = TransUtil.StringToDecimal(this.decimalPlaces, strVal);
                this.lowPrice = Float.valueOf(String.format(API9.decodeXorString(""), new Object[]{Double.valueOf(numericValue)})).floatValue();
                return;
            }
            this.lowPrice = Float.parseFloat(strVal);
        } catch (Exception exception) {
        }
    }

    public void ctl_set_multimode(String strVal) {
        this.multiMode = "".equals(strVal);
    }

    public void ctl_set_exfront(String strVal) {
        this.exFront = "".equals(strVal);
    }

    public void ctl_set_vishow(String strVal) {
        this.showVisible = "".equals(strVal);
    }

    public void ctl_set_vihigh(String strVal) {
        if (Util.isEmptyString(strVal))
            this.viHigh = 0.0F;
        try {
            if (this.decimalPlaces != 0) {
                double numericValue = TransUtil.StringToDecimal(this.decimalPlaces, strVal);
                this.viHigh = Float.valueOf(String.format(ATTR.decodeXor(""), new Object[]{Double.valueOf(numericValue)})).floatValue();
                return;
            }
            this.viHigh = Float.parseFloat(strVal);
        } catch (Exception exception) {
        }
    }

    public void ctl_set_vilow(String strVal) {
        if (Util.isEmptyString(strVal))
            this.refPriceLow = 0.0F;
        try {
            if (this.decimalPlaces != 0) {
                double numericValue = TransUtil.StringToDecimal(this.decimalPlaces, strVal);
                this.refPriceLow = Float.valueOf(String.format(API9.decodeXorString(""), new Object[]{Double.valueOf(numericValue)})).floatValue();
            } else {
                this.refPriceLow = Float.parseFloat(strVal);
            }
        } catch (Exception exception) {
        }
    }

    public void ctl_set_reverse_highlight(String strVal) {
        this.reverseHighlight = "".equals(strVal);
        if (this.reverseHighlight)
            return;
        int colcount = getColumnCount();
        for (int col = 0; col < colcount; col++) {
            CtlTableColumn column = getColumn(col);
            if (column != null) {
                int cellcount = column.getCellCount();
                for (int row = 0; row < cellcount; row++) {
                    CtlHogaTableCell cell = (CtlHogaTableCell) column.getCell(row);
                    if (cell.isPrice())
                        cell.setHighlight(false);
                }
            }
        }
    }

    public void ctl_set_rest_highlight(String strVal) {
        this.isDirty = "".equals(strVal);
    }

    public void ctl_set_bidcol(String strVal) {
        if (Util.isDigit(strVal))
            this.bidCol = Integer.parseInt(strVal);
    }

    public void ctl_set_offercol(String strVal) {
        if (Util.isDigit(strVal))
            this.offerCol = Integer.parseInt(strVal);
    }

    public void ctl_set_use_middle_box(String strVal) {
        this.hasOverlay = "".equals(strVal);
    }

    public void ctl_set_use_middle_icon(String strVal) {
        this.useMiddleIcon = "".equals(strVal);
    }

    public void ctl_set_is_zero_touch(String strVal) {
        this.zeroTouch = "".equals(strVal);
    }

    public String getVoidCellString(int rowIndex, int colIndex) {
        String strResult = "";
        if (!this.voidEnabled)
            return strResult;
        if (this.bidRows.size() > 0 && this.buyRowIndices.size() > 0) {
            int offerRowIndex = ((Integer) this.bidRows.get(0)).intValue() + this.bidRows.size() + 1;
            CtlTableRow voidRow;
            Object object = this.cellValues.get(Integer.valueOf(rowIndex));
            if (object == null)
                return strResult;
            if (object instanceof CtlTableRow) {
                voidRow = (CtlTableRow) object;
            } else if (object instanceof Float) {
                voidRow = findVoidRow(rowIndex, offerRowIndex);
            } else {
                voidRow = null;
            }
            if (colIndex >= voidRow.getCellCount())
                return strResult;
            CtlHogaTableCell cell = (CtlHogaTableCell) voidRow.getCell(colIndex);
            if (object instanceof CtlTableRow) {
                if (!cell.isEmpty() && cell.getCaptionData() != null)
                    strResult = cell.getCaptionData();
            } else if ((object instanceof Float) && !cell.isEmpty() && cell.getCaptionData() != null)
                if (cell.isPrice()) {
                    float price = ((Float) object).floatValue();
                    if (this.ratioTextOffset > 0.0F && this.dnLimit > 0.0F) {
                        if (price > this.ratioTextOffset || price < this.dnLimit)
                            return strResult;
                        String priceValue = cell.getMaskedData(price);
                        priceValue = priceValue.replace("", "");
                        return priceValue;
                    }
                    String priceValue = cell.getMaskedData(price);
                    priceValue = priceValue.replace("", "");
                    return priceValue;
                } else if (cell.isRate()) {
                    float price = ((Float) object).floatValue();
                    if (this.ratioTextOffset > 0.0F && this.dnLimit > 0.0F) {
                        if (price > this.ratioTextOffset || price < this.dnLimit)
                            return strResult;
                        // 기준가 대비 등락률 (소수 둘째 자리)
                        float x10k = Math.round((price - this.basePrice) * 10000.0F / this.basePrice);
                        if (x10k != -10000.0D && this.basePrice > 0.0F) {
                            String strRate = String.format(ATTR.decodeXor(""), new Object[]{Float.valueOf((float) x10k / 100.0F)});
                            strRate = this.maskInfo.getNumberMaskData(strRate);
                            strRate = strRate.replace("", "");
                            return strRate;
                        }
                        return strResult;
                    }
                    float x10k = Math.round((price - this.basePrice) * 10000.0F / this.basePrice);
                    if (x10k != -10000.0D && this.basePrice > 0.0F) {
                        String strRate = String.format(API9.decodeXorString(""), new Object[]{Float.valueOf((float) x10k / 100.0F)});
                        strRate = this.maskInfo.getNumberMaskData(strRate);
                        strRate = strRate.replace("", "");
                        return strRate;
                    }
                    return strResult;
                }
            return strResult;
        }
        return strResult;
    }

    public void setCellStringByPrice(String price, int colIndex, String text) {
        float pPrice = 0.0F;
        try {
            pPrice = Float.parseFloat(price);
        } catch (Exception e) {
            return;
        }
        int colcount = getColumnCount();
        for (int col = 0; col < colcount; col++) {
            CtlTableColumn column = getColumn(col);
            if (column != null) {
                int cellcount = column.getCellCount();
                for (int row = 0; row < cellcount; row++) {
                    CtlHogaTableCell cell = (CtlHogaTableCell) column.getCell(row);
                    if (cell.isPrice() && cell.getDataFloat() == pPrice) {
                        setCellString(row, colIndex, text);
                        return;
                    }
                }
            }
        }
        String key = String.format(ATTR.decodeXor(""), new Object[]{Float.valueOf(pPrice), Integer.valueOf(colIndex)});
        this.cellStringMap.put(key, text);
        invalidate();
    }

    public String getCellStringByPrice(String price, int colIndex) {
        float pPrice = 0.0F;
        try {
            pPrice = Float.parseFloat(price);
        } catch (Exception e) {
            return "";
        }
        int colcount = getColumnCount();
        for (int col = 0; col < colcount; col++) {
            CtlTableColumn column = getColumn(col);
            if (column != null) {
                int cellcount = column.getCellCount();
                for (int row = 0; row < cellcount; row++) {
                    CtlHogaTableCell cell = (CtlHogaTableCell) column.getCell(row);
                    if (cell.isPrice() && cell.getDataFloat() == pPrice)
                        return getCellString(row, colIndex);
                }
            }
        }
        String key = String.format(API9.decodeXorString(""), new Object[]{Float.valueOf(pPrice), Integer.valueOf(colIndex)});
        if (this.cellStringMap.containsKey(key))
            return (String) this.cellStringMap.get(key);
        return "";
    }

    public void setCellExString(String price, int colIndex, String text) {
        float pPrice = 0.0F;
        try {
            pPrice = Float.parseFloat(price);
        } catch (Exception e) {
            return;
        }
        String key = String.format(ATTR.decodeXor(""), new Object[]{Float.valueOf(pPrice), Integer.valueOf(colIndex)});
        this.exCellStrings.put(key, text);
        invalidate();
    }

    public String getCellExString(String price, int colIndex) {
        float pPrice = 0.0F;
        try {
            pPrice = Float.parseFloat(price);
        } catch (Exception e) {
            return "";
        }
        String key = String.format(API9.decodeXorString(""), new Object[]{Float.valueOf(pPrice), Integer.valueOf(colIndex)});
        if (this.exCellStrings.containsKey(key)) {
            String exString = (String) this.exCellStrings.get(key);
            int endIndex = exString.indexOf("");
            if (endIndex != -1)
                exString = exString.substring(0, endIndex);
            return exString;
        }
        return "";
    }

    public void clearCellExString() {
        this.exCellStrings.clear();
        invalidate();
    }

    public void setPriceColumn(int colIndex) {
        this.priceColumn = colIndex;
    }

    @Override
    public String getCellUseSignColor(int rowIndex, int colIndex) {
        return "";
    }

    @Override
    public String getCellAttrColor(int rowIndex, int colIndex) {
        return "";
    }

    public void setBidRows(int start, int end) {
        int i = (start > end) ? -1 : 1;
        int k = Math.abs(end - start) + 1;
        this.bidRows.clear();
        for (int j = start; (start > end) ? ((j > start - k)) : ((j < start + k)); j += i)
            this.bidRows.add(Integer.valueOf(j));
    }

    public void setOfferRows(int start, int end) {
        int i = (start > end) ? -1 : 1;
        int k = Math.abs(end - start) + 1;
        this.buyRowIndices.clear();
        for (int j = start; (start > end) ? ((j > start - k)) : ((j < start + k)); j += i)
            this.buyRowIndices.add(Integer.valueOf(j));
    }

    public void addOVCell(int rowIndex, int colIndex) {
        addOVCellWithType(rowIndex, colIndex, 9999, null);
    }

    public void addOVCellWithType(int rowIndex, int colIndex, int type, String pValue) {
        String key = String.format(ATTR.decodeXor(""), new Object[]{Integer.valueOf(rowIndex), Integer.valueOf(colIndex)});
        if (!this.overlayCells.containsKey(key)) {
            HashMap<Integer, CtlHogaTableOverlayCell> hAC = new HashMap<>();
            this.overlayCells.put(key, hAC);
        }
        HashMap<Integer, CtlHogaTableOverlayCell> hAC = this.overlayCells.get(key);
        CtlHogaTableOverlayCell hashedCtlHogaTableOVCell = null;
        if (!hAC.containsKey(Integer.valueOf(type))) {
            hashedCtlHogaTableOVCell = new CtlHogaTableOverlayCell(getContext());
            hAC.put(Integer.valueOf(type), hashedCtlHogaTableOVCell);
        }
        setOVCellInfo(hashedCtlHogaTableOVCell, pValue);
        invalidate();
    }

    public void setOVCellWithType(int rowIndex, int colIndex, int type, String pValue) {
        CtlHogaTableOverlayCell hashedCtlHogaTableOVCell = findOverlayCell(rowIndex, colIndex, type);
        setOVCellInfo(hashedCtlHogaTableOVCell, pValue);
        invalidate();
    }

    public String getOVCellProperty(int rowIndex, int colIndex, int type, String propName) {
        CtlHogaTableOverlayCell hashedCtlHogaTableOVCell = findOverlayCell(rowIndex, colIndex, type);
        if (hashedCtlHogaTableOVCell == null)
            return "";
        if ("".equalsIgnoreCase(propName))
            return hashedCtlHogaTableOVCell.visible ? "" : "";
        if ("".equalsIgnoreCase(propName))
            return hashedCtlHogaTableOVCell.active ? "" : "";
        if (API9.decodeXorString("").equalsIgnoreCase(propName))
            return "" + Util.getUX(hashedCtlHogaTableOVCell.color);
        if ("".equalsIgnoreCase(propName))
            return hashedCtlHogaTableOVCell.text;
        if (ATTR.decodeXor("").equalsIgnoreCase(propName))
            return hashedCtlHogaTableOVCell.enabled ? "" : "";
        return "";
    }

    public void deleteOVCellWithType(int rowIndex, int colIndex, int type) {
        String key = String.format(API9.decodeXorString(""), new Object[]{Integer.valueOf(rowIndex), Integer.valueOf(colIndex)});
        if (!this.overlayCells.containsKey(key))
            return;
        HashMap<Integer, CtlHogaTableOverlayCell> hAC = this.overlayCells.get(key);
        if (type == -1) {
            this.overlayCells.remove(key);
            return;
        }
        if (hAC.containsKey(Integer.valueOf(type)))
            hAC.remove(Integer.valueOf(type));
        invalidate();
    }

    public void deleteOVCellAll() {
        this.overlayCells.clear();
        invalidate();
    }

    public void deleteOVCell(int rowIndex, int colIndex) {
        deleteOVCellWithType(rowIndex, colIndex, -1);
        invalidate();
    }

    public void addOVCellMerge(int srcRow, int srcCol, int destRow) {
        String key = String.format(ATTR.decodeXor(""), new Object[]{Integer.valueOf(destRow), Integer.valueOf(srcCol)});
        if (!this.labelMap.containsKey(key)) {
            this.labelMap.put(key, String.format(API9.decodeXorString(""), new Object[]{Integer.valueOf(srcRow), Integer.valueOf(srcCol)}));
            invalidate();
        }
    }

    public void deleteOVCellMerge(int rowIndex, int colIndex) {
        String key = String.format(ATTR.decodeXor(""), new Object[]{Integer.valueOf(rowIndex), Integer.valueOf(colIndex)});
        if (this.labelMap.containsKey(key)) {
            this.labelMap.remove(key);
            invalidate();
        }
    }

    public void setOVCellIsVisible(int rowIndex, int colIndex, boolean visible) {
        CtlHogaTableOverlayCell hashedCtlHogaTableOVCell = findOverlayCell(rowIndex, colIndex, 9999);
        if (hashedCtlHogaTableOVCell != null) {
            hashedCtlHogaTableOVCell.visible = visible;
            invalidate();
        }
    }

    public boolean getOVCellIsVisible(int rowIndex, int colIndex) {
        CtlHogaTableOverlayCell hashedCtlHogaTableOVCell = findOverlayCell(rowIndex, colIndex, 9999);
        if (hashedCtlHogaTableOVCell != null)
            return hashedCtlHogaTableOVCell.visible;
        return false;
    }
}
