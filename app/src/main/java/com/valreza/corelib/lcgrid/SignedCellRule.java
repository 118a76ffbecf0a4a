/*
 * Cell info that also keeps the plusminuscolor attribute, copied from the bound ElementInfo in
 * bindItem, which ColorRule reads to choose its colour mode. The other overrides just delegate,
 * except getEmptyInfo, which returns the real record info.
 */
package com.valreza.corelib.lcgrid;

import com.valreza.corelib.control.TRInfo;
import com.valreza.corelib.data.DataManager;
import com.lanvatix.engine.baseintrf.ICtlBase;

public class SignedCellRule extends CellInfo {

    /**
     * Stays null until bindItem runs. It is also null if the bound item has no plusminuscolor
     * entry.
     */
    private String plusMinusColor = null;

    @Override
    public void applyAttribute(String key, String value) {
        super.applyAttribute(key, value);
    }

    public String getPlusMinusColor() {
        return plusMinusColor;
    }

    @Override
    public void bindItem(ElementInfo item) {
        super.bindItem(item);
        plusMinusColor = item.getPlusMinusColor();
    }

    @Override
    public void connectData(DataManager tpl, ICtlBase parentData) {
        super.connectData(tpl, parentData);
    }

    @Override
    public TRInfo getEmptyInfo() {
        return getRealRecInfo();
    }
}
