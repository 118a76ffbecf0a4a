/*
 * Recolours a cell's loaded field data from its sign. loadField accepts only SignedCellRule cells
 * and lets CellValueHolder do the loading. On success, applySignColor rewrites bAttrValue, either
 * from the stored attribute byte or from the text's leading sign or numeric value.
 */
package com.valreza.corelib.lcgrid;

import com.valreza.corelib.control.common.StyleHelper;
import com.valreza.corelib.data.DataManager;
import com.valreza.corelib.util.CtlCommon;
import com.lanvatix.engine.data.FieldData;
import com.lanvatix.engine.shared.data.UpdateDataInfo;
import com.lanvatix.engine.util.MVUtil;

public class ColorRule extends CellValueHolder {

    @Override
    public boolean loadField(UpdateDataInfo udInfo, DataManager tpl, boolean all, int iUpdateMod, CellInfo cell) {
        boolean result = false;

        // Other cell kinds are rejected before any loading, so the holder's data stays as it was
        // and false is returned.
        if(!(cell instanceof SignedCellRule))
            return false;

        result = super.loadField(udInfo, tpl, all, iUpdateMod, cell);
        // Colour is applied only after the superclass has filled the field data, because
        // applySignColor reads strData from it.
        if(result == true) {
            applySignColor((SignedCellRule) cell);
        }
        return result;
    }

    public void applySignColor(SignedCellRule cell) {
        FieldData fData = getFieldData();

        if("2".equals(cell.getPlusMinusColor())) {
            int attr;
            fData.strData = fData.strData.trim();
            if (fData.strData.length() > 0) {
                // In mode "2" the colour comes from bAttrBeforeValue cast to a char, not from the
                // text. Text that is empty after trimming keeps its current colour.
                attr = CtlCommon.getAttrForAxis((char) fData.bAttrBeforeValue);
                fData.bAttrValue = CtlCommon.getColorForAttr(attr);
            }
        }
        else {
            if (StyleHelper.convert("").equals(cell.getPlusMinusColor())) {
                fData.strData=fData.strData.trim();
                if(0<fData.strData.length()) {
                    char signChar=fData.strData.charAt(0);
                    int attr=CtlCommon.getAttrForAxis(signChar);
                    // An explicit leading sign picks the colour through that sign's attribute.
                    // Otherwise the text is parsed with commas removed: "1,250" gives 1250 and
                    // attribute 1, while zero, negative or non-numeric text gets 32.
                    if (signChar=='+'||signChar=='-') {
                        fData.bAttrValue= CtlCommon.getColorForAttr(attr);
                    }
                    else {
                        double number = MVUtil.isDigit(fData.strData.replace(",", "")) ? Double.parseDouble(fData.strData.replace(",", "")) : 0;
                        if(number>0) {
                            attr = 1;
                            fData.bAttrValue=CtlCommon.getColorForAttr(attr);
                        }
                        else {
                            fData.bAttrValue=32;
                        }
                    }
                }
            }
        }
    }
}
