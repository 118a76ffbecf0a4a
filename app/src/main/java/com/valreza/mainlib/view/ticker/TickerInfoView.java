/*
 * Shows one instrument's price, change, rate, volume and trade amount as a single ticker row.
 * setItems adds a one-off query request for tran ID extra, and addItems adds one realtime request
 * for each comma-separated entry in detail. Query responses go through applyData, which matches
 * the returned code against subtitle, and realtime pushes go through updateData, which matches
 * against rawName. Both paths store formatted strings in the public fields, which drawItem lays
 * out across the row and getContentDescription reads back. Tapping the item opens the ticker
 * settings screen.
 */
package com.valreza.mainlib.view.ticker;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.valreza.corelib.net.MainDataManager;
import com.valreza.corelib.shared.data.OpenScreenInfo;
import com.valreza.corelib.util.CtlCommon;
import com.valreza.corelib.util.Util;
import com.valreza.mainlib.view.MainView;
import com.ixlevia.main.KeyEventCodes;
import com.ixlevia.main.ServiceResult;
import com.lanvatix.engine.net.data.MainRequestInfo;

import java.util.Vector;

public class TickerInfoView extends TickerItem {
    /**
     * Set only through setListener; reset and clearFields both drop it.
     */
    private TickerSelection source = null;
    /**
     * The five value fields hold display-ready strings. reset sets them to "0" and clearFields
     * sets them to null, so after clearFields they stay null until a response is applied.
     */
    public String changeAmount;

    public String tradeAmount;

    public String currentPrice;

    public String changeRate;

    public String volume;

    @Override
    public void reset() {
        super.reset();
        this.source = null;
        this.currentPrice = "0";
        this.changeAmount = "0";
        this.changeRate = "0";
        this.volume = "0";
        this.tradeAmount = "0";
    }

    @Override
    public void clearFields() {
        this.currentPrice = null;
        this.changeAmount = null;
        this.changeRate = null;
        this.volume = null;
        this.tradeAmount = null;
        this.source = null;
        super.clearFields();
    }

    @Override
    public void setItems(Vector<MainRequestInfo> requests) {
        buildStaticRequest(requests);
    }

    /**
     * Builds a single non-realtime request under tran ID extra, with one InBlock1 field carrying
     * subtitle as its value.
     */
    public void buildStaticRequest(Vector<MainRequestInfo> requests) {
        MainRequestInfo req = new MainRequestInfo();
        req.setTranID(this.extra);
        req.setReal(false);
        String dec = KeyEventCodes.decodeString("");
        String fields = this.subtitle;
        req.setFieldData("InBlock1", dec, fields);
        requests.add(req);
    }

    @Override
    public void addItems(Vector<MainRequestInfo> requests) {
        buildCodeRequests(requests);
    }

    public void buildCodeRequests(Vector<MainRequestInfo> requests) {
        // String.split drops trailing empty entries: "A,,B," gives ["A", "", "B"], and the empty
        // middle entry takes the first branch. An empty detail gives one empty entry, so it still
        // produces one request.
        String[] codes = this.detail.split(",");
        for (int i = 0; i < codes.length; i++) {
            String code = codes[i];
            MainRequestInfo req = new MainRequestInfo();
            req.setTranID(code);
            req.setReal(true);
            if ("".equals(code)) {
                String decoded = ServiceResult.decodeString("");
                String base = this.subtitle;
                String remove = KeyEventCodes.decodeString("");
                // replace returns a new string, so subtitle keeps its value; only the request's
                // field value is adjusted.
                String adjusted = base.replace(remove, ServiceResult.decodeString(""));
                req.setFieldData("InBlock1", decoded, adjusted);
            } else {
                req.setFieldData("InBlock1", KeyEventCodes.decodeString(""), this.subtitle);
            }
            requests.add(req);
        }
    }

    @Override
    public boolean applyData(String tranid, MainDataManager dm) {
        return parseOutputFields(tranid, dm);
    }

    /**
     * Reads row count of OutBlock1 from query data (type 0) and returns false without touching any
     * field when the returned code differs from subtitle, so a response for another item is left
     * alone. subtitle must be non-null.
     */
    public boolean parseOutputFields(String tranid, MainDataManager dm) {
        int rowCount = this.count;
        String tranid_val = tranid;
        String blockName = "OutBlock1";
        String codeField = ServiceResult.decodeString("");
        int dataType = 0;
        String code = dm.getDataValue(dataType, tranid_val, blockName, codeField, rowCount);
        // Ignore responses that belong to another item
        if (!this.subtitle.equals(code)) {
            return false;
        }

        String price = dm.getDataValue(0, tranid_val, "OutBlock1", KeyEventCodes.decodeString(""), rowCount);
        String change = dm.getDataValue(0, tranid_val, "OutBlock1", ServiceResult.decodeString(""), rowCount);
        String rate = dm.getDataValue(0, tranid_val, "OutBlock1", KeyEventCodes.decodeString(""), rowCount);
        String tradeamt = dm.getDataValue(0, tranid_val, "OutBlock1", ServiceResult.decodeString(""), rowCount);
        String vol = dm.getDataValue(0, tranid_val, "OutBlock1", KeyEventCodes.decodeString(""), rowCount);

        Util.isEmptyString(code);

        // Empty values fall back to "0", so decimalPoint always receives a value, and a missing
        // field shows as zero instead of keeping the old value.
        String priceVal = Util.isEmptyString(price) ? "0" : price;
        String changeVal = Util.isEmptyString(change) ? "0" : change;
        String rateVal = Util.isEmptyString(rate) ? "0" : rate;
        String volVal = Util.isEmptyString(vol) ? "0" : vol;
        String tradeVal = Util.isEmptyString(tradeamt) ? "0" : tradeamt;

        this.currentPrice = CtlCommon.decimalPoint(priceVal);
        this.changeAmount = CtlCommon.decimalPoint(changeVal);
        this.changeRate = CtlCommon.decimalPoint(rateVal);
        this.volume = CtlCommon.decimalPoint(volVal);
        this.tradeAmount = CtlCommon.decimalPoint(tradeVal);
        return true;
    }

    @Override
    public boolean updateData(String tranid, MainDataManager dm) {
        return parseRealtimeFields(tranid, dm);
    }

    /**
     * Realtime data (type 1) always carries a single row, so index 0 is read. Both the tran ID
     * check and the rawName match must pass before any field changes.
     */
    public boolean parseRealtimeFields(String tranid, MainDataManager dm) {
        if (!"".equals(tranid)) {
            return false;
        }

        String tranno = dm.getDataValue(1, tranid, "OutBlock1", ServiceResult.decodeString(""), 0);

        if (!this.rawName.equals(tranno)) {
            return false;
        }

        String price = dm.getDataValue(1, tranid, "OutBlock1", KeyEventCodes.decodeString(""), 0);
        String change = dm.getDataValue(1, tranid, "OutBlock1", ServiceResult.decodeString(""), 0);
        String rate = dm.getDataValue(1, tranid, "OutBlock1", KeyEventCodes.decodeString(""), 0);
        String tradeamt = dm.getDataValue(1, tranid, "OutBlock1", ServiceResult.decodeString(""), 0);
        String vol = dm.getDataValue(1, tranid, "OutBlock1", KeyEventCodes.decodeString(""), 0);

        // Unlike the query path, this path tests isNumeric, so non-numeric pushed values also
        // become "0" and not only empty ones.
        String pVal = !Util.isNumeric(price) ? "0" : price;
        String cVal = !Util.isNumeric(change) ? "0" : change;
        String rVal = !Util.isNumeric(rate) ? "0" : rate;
        String vVal = !Util.isNumeric(vol) ? "0" : vol;
        String tVal = !Util.isNumeric(tradeamt) ? "0" : tradeamt;

        this.currentPrice = CtlCommon.decimalPoint(pVal);
        this.changeAmount = CtlCommon.decimalPoint(cVal);
        this.changeRate = CtlCommon.decimalPoint(rVal);
        this.volume = CtlCommon.decimalPoint(vVal);
        this.tradeAmount = CtlCommon.decimalPoint(tVal);
        return true;
    }

    @Override
    public void drawItem(Canvas canvas, RectF bounds) {
        super.drawItem(canvas, bounds);

        int margin = Util.calcMainResize(4, 1);
        // Centres the fixed-width leading block: if the widths plus margin add up to 200 and
        // bounds are 600 wide, halfWidth is 100 and the title starts at 200 plus the small offset.
        float halfWidth = (ROW_HEIGHT_A + ROW_HEIGHT_C + ROW_HEIGHT_D + ROW_HEIGHT_E + ROW_HEIGHT_F + margin) / 2;
        float left = (bounds.width() / 2.0f) - halfWidth;
        int offset = Util.calcMainResize(1, 1);
        float x = left + offset;
        drawTextCentered(canvas, x, 0.0f, ROW_HEIGHT_A, bounds.height(), this.title, -1, NAVY_COLOR, 9);
        x += ROW_HEIGHT_A;
        // Remaining width is split into cells of 1 and 4/3 units
        float contentWidth = (bounds.width() - x) / 6.0f;
        float contentWidthC1 = (4.0f * contentWidth) / 3.0f;
        int colw = Util.calcMainResize(10, 1);
        int gap = Util.calcMainResize(4, 1);
        Util.calcMainResize(9, 0);
        // Each value is preceded by a sign glyph colw wide, drawn at the current x before x
        // advances past it.
        this.drawUtil.drawSign(canvas, colw, 2, (int) x, 0, colw, (int) bounds.height(), Paint.Align.LEFT);
        x += colw + gap;
        float cellWidthL1 = (contentWidth - colw) - gap;
        drawTextCentered(canvas, x, 0.0f, cellWidthL1, bounds.height(), this.currentPrice, -1, SIGN_COLOR_UP, 9);
        x += cellWidthL1;
        this.drawUtil.drawSign(canvas, colw, 1, (int) x, 0, colw, (int) bounds.height(), Paint.Align.LEFT);
        x += colw + gap;
        float cellWidthC1L = (contentWidthC1 - colw) - gap;
        drawTextCentered(canvas, x, 0.0f, cellWidthC1L, bounds.height(), this.changeAmount, -1, SIGN_COLOR_UP, 9);
        x += cellWidthC1L;
        this.drawUtil.drawSign(canvas, colw, 0, (int) x, 0, colw, (int) bounds.height(), Paint.Align.LEFT);
        // The rate cell advances only half a sign width with no gap, and cellWidthC1R adds that
        // half back so the cell still spans contentWidthC1. colw / 2 is integer division.
        x += colw / 2;
        float cellWidthC1R = contentWidthC1 - (colw / 2);
        drawTextCentered(canvas, x, 0.0f, cellWidthC1R, bounds.height(), this.changeRate, -1, NAVY_COLOR, 9);
        x += cellWidthC1R;
        this.drawUtil.drawSign(canvas, colw, 5, (int) x, 0, colw, (int) bounds.height(), Paint.Align.LEFT);
        x += colw + gap;
        drawTextCentered(canvas, x, 0.0f, cellWidthC1L, bounds.height(), this.volume, -1, SIGN_COLOR_DOWN, 9);
        x += cellWidthC1L;
        this.drawUtil.drawSign(canvas, colw, 6, (int) x, 0, colw, (int) bounds.height(), Paint.Align.LEFT);
        x += colw + gap;
        drawTextCentered(canvas, x, 0.0f, cellWidthL1, bounds.height(), this.tradeAmount, -1, SIGN_COLOR_DOWN, 9);
    }

    @Override
    public void onDataChanged() {
        // Opens the settings screen as a new screen instead of reacting to new data. The screen
        // number, file path and open type must match what the view manager expects.
        OpenScreenInfo openInfo = new OpenScreenInfo();
        openInfo.m_strScreenNo = "0001";
        openInfo.m_strScreenName = "";
        openInfo.m_strScreenFile = "setting/setting_ticker";
        openInfo.m_strOpenData = "";
        openInfo.m_nOpenType = 1;
        MainView.getInstance().getViewManager().openScreen(openInfo);
    }

    @Override
    public String getContentDescription() {
        // Arguments are passed in the fixed order title, price, change, rate, volume, trade
        // amount, so the format pattern's placeholders must follow that order.
        return String.format(ServiceResult.decodeString(""), this.title, this.currentPrice, this.changeAmount, this.changeRate, this.volume, this.tradeAmount);
    }

    @Override
    public void setListener(TickerSelection listener) {
        // Keeps its own reference to the listener and also passes it to the parent, which may use
        // it separately.
        this.source = listener;
        super.setListener(listener);
    }
}
