/*
 * Shows a scrolling news headline as a ticker item, backed by at most two rows. setItems queues
 * one query request under extra, and addItems queues one realtime request per character of the
 * listener's selected labels. applyData fills the rows from the query's OutBlock2, and updateData
 * puts a newly pushed row at the front; both skip entries whose index is a key in MAIN_CONFIG.
 * displayText, set by both paths, is what drawItem paints and what accessibility reads. A tap
 * publishes the first row through LinkData and opens a popup.
 */
package com.valreza.mainlib.view.ticker;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.valreza.corelib.net.MainDataManager;
import com.valreza.corelib.shared.LinkData;
import com.valreza.corelib.util.Util;
import com.valreza.mainlib.view.MainView;
import com.ixlevia.main.FormState;
import com.ixlevia.main.KeyEventCodes;
import com.lanvatix.engine.net.data.MainRequestInfo;

import java.util.ArrayList;
import java.util.Vector;

public class TickerNewsView extends TickerItem {
    private static final String EMPTY = "";
    public final int maxRows = 2;
    private String sourceText;
    /**
     * Each character is sent as a separate code in addItems. It is null until reset, clearFields
     * or a listener supplies it.
     */
    private String codeList;
    /**
     * Null until applyData keeps at least one row or updateData accepts a push;
     * getContentDescription returns it as is.
     */
    private String displayText;
    /**
     * Newest row first. onDataChanged always reads index 0.
     */
    private ArrayList<TickerRow> rows;
    private TickerSelection source;

    public TickerNewsView() {
        rows = new ArrayList<TickerRow>();
        this.source = null;
    }

    @Override
    public void reset() {
        super.reset();
        this.source = null;
        this.sourceText = EMPTY;
        this.codeList = EMPTY;
    }

    @Override
    public void clearFields() {
        this.source = null;
        this.sourceText = EMPTY;
        this.codeList = EMPTY;
        super.clearFields();
    }

    @Override
    public void setItems(Vector<MainRequestInfo> requests) {
        // Returns early when containsTranId reports that extra is already queued, so repeated
        // calls do not add duplicate query requests.
        if (containsTranId(this.extra, requests))
            return;

        if (this.source != null) {
            this.sourceText = this.source.getSelectedNames();
        }

        MainRequestInfo req = new MainRequestInfo();
        req.setTranID(this.extra);
        req.setReal(false);
        req.setFieldData("InBlock1", FormState.decode(""), KeyEventCodes.decodeString(""));
        req.setFieldData("InBlock1", FormState.decode(""), EMPTY);
        req.setFieldData("InBlock1", KeyEventCodes.decodeString(""), EMPTY);
        req.setFieldData("InBlock1", FormState.decode(""), KeyEventCodes.decodeString(""));
        requests.add(req);
    }

    @Override
    public void addItems(Vector<MainRequestInfo> requests) {
        if (this.source != null) {
            this.codeList = this.source.getSelectedLabels();
        }

        // One realtime request per character of the code list
        for (int i = 0; i < this.codeList.length(); i++) {
            MainRequestInfo req = new MainRequestInfo();
            req.setTranID(this.detail);
            req.setReal(true);
            String fieldName = FormState.decode("");
            String code = this.codeList.substring(i, i + 1);
            req.setFieldData("InBlock1", fieldName, code);
            requests.add(req);
        }
    }

    @Override
    public boolean applyData(String tranid, MainDataManager dm) {
        // Only the expected query tran ID is handled; any other ID returns false with no change.
        if (tranid.equals("")) {
            ArrayList<TickerRow> dataList = new ArrayList<TickerRow>();
            int szMax = dm.GetDataCount(0, tranid, "OutBlock2");
            for (int szIdx = 0; szIdx < szMax; ++szIdx) {
                // The cap counts rows read, not rows kept, so excluded rows still use up one of
                // the two slots and fewer than two may survive.
                if (szIdx >= 2) {
                    break;
                }
                String blockName = "OutBlock2";

                TickerRow row = new TickerRow(this);
                row.code = dm.getDataValue(0, tranid, blockName, KeyEventCodes.decodeString(""), szIdx);
                row.name = dm.getDataValue(0, tranid, blockName, FormState.decode(""), szIdx);
                row.price = dm.getDataValue(0, tranid, blockName, KeyEventCodes.decodeString(""), szIdx);
                row.rate = dm.getDataValue(0, tranid, blockName, FormState.decode(""), szIdx);
                row.index = dm.getDataValue(0, tranid, blockName, KeyEventCodes.decodeString(""), szIdx);

                // Numeric indexes are checked one higher against the exclusion list
                String checkIndex = row.index;
                // An index starting with a digit is looked up one higher: "3" is checked as "4".
                // The index must be non-empty, and if it starts with a digit it must parse fully
                // as an int, or this throws.
                if ('0' <= checkIndex.charAt(0) && checkIndex.charAt(0) <= '9') {
                    int tmp = Integer.parseInt(checkIndex);
                    tmp++;
                    checkIndex = String.valueOf(tmp);
                }

                if (!isExcluded(checkIndex)) {
                    dataList.add(row);
                }
            }

            // Existing rows are replaced only when at least one row survives, so a response that
            // is entirely excluded keeps the previous rows on screen.
            if (dataList.size() > 0) {
                this.rows.clear();
                for (int i = 0; i < dataList.size(); i++) {
                    this.rows.add(dataList.get(i));
                }
            }

            if (this.rows.size() > 0) {
                this.displayText = this.rows.get(0).code;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean updateData(String tranid, MainDataManager dm) {
        String code = dm.getDataValue(1, tranid, "OutBlock1", FormState.decode(""), 0);
        String index = dm.getDataValue(1, tranid, "OutBlock1", KeyEventCodes.decodeString(""), 0);

        // A blank code or index means the push cannot be categorised, so it is ignored.
        if (code.trim().length() == 0 || index.trim().length() == 0) {
            return false;
        }

        // Map the realtime category to the index used by the exclusion list
        String appendix = code;
        // The first character of the pushed code selects the exclusion key. Category '1' also
        // looks at the first character of the index, and any character not listed keeps the full
        // code as the key.
        switch (code.charAt(0)) {
            case '2':
                appendix = "";
                break;
            case '3':
                appendix = KeyEventCodes.decodeString("");
                break;
            case '7':
            case '5':
                appendix = FormState.decode("");
                break;
            case '6':
                appendix = KeyEventCodes.decodeString("");
                break;
            case 'C':
                appendix = KeyEventCodes.decodeString("");
                break;
            case 'D':
                appendix = FormState.decode("");
                break;
            case '1':
                char last = index.charAt(0);
                if (last == '2') {
                    appendix = "";
                } else if (last == '1') {
                    appendix = "";
                } else if (last == '4') {
                    appendix = FormState.decode("");
                } else {
                    appendix = "";
                }
                break;
        }

        if (isExcluded(appendix)) {
            return false;
        }

        // Undoes the +1 that applyData applies: a key of "5" is stored as index "4", so rows from
        // both paths use the same numbering for later lookups.
        int number = appendix.charAt(0);
        String checkIndex = appendix;
        if ('0' <= number && number <= '9') {
            int tmp = Integer.parseInt(appendix);
            tmp--;
            checkIndex = String.valueOf(tmp);
        }

        TickerRow row = new TickerRow(this);
        row.code = dm.getDataValue(1, tranid, "OutBlock1", KeyEventCodes.decodeString(""), 0);
        row.name = dm.getDataValue(1, tranid, "OutBlock1", FormState.decode(""), 0);
        row.price = dm.getDataValue(1, tranid, "OutBlock1", KeyEventCodes.decodeString(""), 0);
        row.rate = dm.getDataValue(1, tranid, "OutBlock1", FormState.decode(""), 0);
        row.index = checkIndex;

        this.displayText = String.format(KeyEventCodes.decodeString(""), row.name.trim(), row.code);
        // After the insert, the entry at position 1 is dropped once two or more exist, so the list
        // grows only from zero to one and otherwise keeps its size.
        this.rows.add(0, row);

        if (this.rows.size() >= 2) {
            this.rows.remove(1);
        }
        return true;
    }

    @Override
    public void drawItem(Canvas c, RectF bounds) {
        super.drawItem(c, bounds);
        // Paint.ascent() is negative, so this sum is descent minus the ascent's magnitude and not
        // the full glyph height; top is derived from it.
        float textHeight = this.paint.ascent() + this.paint.descent();
        int indent = Util.calcMainResize(15, 1);
        float padding = indent;
        float top = bounds.top + ((bounds.height() - textHeight) / 2.0f);
        float right = bounds.right;
        String text = displayText;
        float plus = padding + Util.calcMainResize(1, 1);
        drawText(c, plus, top, right, text, -1, NAVY_COLOR, 13);
    }

    @Override
    public void onDataChanged() {
        // Requires at least one row; before any data arrives, rows is empty and get(0) throws.
        TickerRow r = this.rows.get(0);
        StringBuilder sb = new StringBuilder();
        // Packs code, name, price, rate and index in that order, with a separator after each, into
        // one string for the popup to read back through LinkData.
        sb.insert(0, r.code);
        String sep = KeyEventCodes.decodeString("");
        sb.append(sep);
        sb.append(r.name);
        sep = FormState.decode("");
        sb.append(sep);
        sb.append(r.price);
        sep = KeyEventCodes.decodeString("");
        sb.append(sep);
        sb.append(r.rate);
        sep = FormState.decode("");
        sb.append(sep);
        sb.append(r.index);
        sep = KeyEventCodes.decodeString("");
        sb.append(sep);

        String newsTran = FormState.decode("");
        String details = sb.toString();
        LinkData.setData(newsTran, details);
        newsTran = KeyEventCodes.decodeString("");
        LinkData.setData(newsTran, FormState.decode(""));

        MainView.getInstance().openScreenPopupWithFileName(FormState.decode(""), EMPTY);
    }

    @Override
    public String getContentDescription() {
        return this.displayText;
    }

    @Override
    public void setListener(TickerSelection listener) {
        this.source = listener;
        super.setListener(listener);
    }

    /**
     * With no MAIN_CONFIG loaded, nothing is excluded; otherwise an index is excluded exactly when
     * it is a key in that map.
     */
    private boolean isExcluded(String index) {
        if (MAIN_CONFIG != null) {
            return MAIN_CONFIG.containsKey(index);
        }
        return false;
    }

}
