/*
 * Turns a cell's field data into a color attribute and a short formatted text, depending on the
 * plus-minus color mode of the given SignedCellRule. Both handled modes trim strData in place,
 * then stop if it is empty. The text is kept in a field and replaced only when a branch formats
 * new text, so an unmatched mode or empty data leaves the previous text.
 */
package com.valreza.corelib.lcgrid;

import com.valreza.corelib.util.CtlCommon;
import com.valreza.corelib.util.StringUtil;
import com.valreza.corelib.util.XmlDownloader;
import com.lanvatix.engine.data.FieldData;
import com.lanvatix.engine.util.MVUtil;

public class SignFormatter extends ColorRule {
    private String text = null;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
    @Override
    public void applySignColor(SignedCellRule value){
        FieldData fieldData = getFieldData();
        String plusminus = value.getPlusMinusColor();
        String newText = null;
        // Mode "2" takes the sign from bAttrBeforeValue rather than from the text itself.
        if("2".equals(plusminus)) {
            fieldData.strData = fieldData.strData.trim();
            if(fieldData.strData.length() > 0) {
                int attr = CtlCommon.getAttrForAxis((char)fieldData.bAttrBeforeValue);
                fieldData.bAttrValue = CtlCommon.getColorForAttr(attr);
                // Adding '0' turns a single-digit attr into its digit character; for example, 2
                // becomes '2'.
                newText = String.format(XmlDownloader.xorDecode(""), (char)(attr + '0'));
            }
        } else if(StringUtil.xorDecode("").equals(plusminus)) {
            fieldData.strData = fieldData.strData.trim();
            if(fieldData.strData.length() > 0){
                char firstChar = fieldData.strData.charAt(0);
                int attr = CtlCommon.getAttrForAxis(firstChar);
                // Text without a leading + or - is judged by its numeric value after commas are
                // removed, so "1,250" parses to 1250 and counts as positive. Text that
                // MVUtil.isDigit rejects keeps the value 0.
                if(firstChar != '+' && firstChar != '-') {
                    double value_ = 0;
                    String text_ = fieldData.strData.replace(",", "");
                    if(MVUtil.isDigit(text_))
                        value_ = Double.parseDouble(text_);
                    // Zero, negative values and unparsed text all take the else branch, with
                    // bAttrValue 32 and digit '0'.
                    if(value_ > 0){
                        fieldData.bAttrValue = CtlCommon.getColorForAttr(1);
                        newText = String.format(StringUtil.xorDecode(""), '1');
                    }else{
                        fieldData.bAttrValue = 32;
                        newText = String.format(XmlDownloader.xorDecode(""), '0');
                    }
                }else{
                    fieldData.bAttrValue = CtlCommon.getColorForAttr(attr);
                    newText = String.format(XmlDownloader.xorDecode(""), (char)(attr + '0'));
                }
            }
        }
        if(newText != null)
            setText(newText);
    }

}
