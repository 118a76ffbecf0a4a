/*
 * Adds two optional TRInfo objects to the signed cell, built from the impsign and realsign
 * attributes. The impsign one gets false as its second constructor argument and the realsign one
 * gets true. connectData connects the base cell first and then each TRInfo that exists, so
 * attributes must be applied before connectData for them to be connected.
 */
package com.valreza.corelib.lcgrid;

import com.valreza.corelib.control.TRInfo;
import com.valreza.corelib.data.DataManager;
import com.lanvatix.engine.baseintrf.ICtlBase;

public class TrendSignRule extends SignedCellRule {
    private TRInfo impSignInfo = null;
    private TRInfo realSignInfo = null;
    @Override
    public void applyAttribute(String key, String value) {
        super.applyAttribute(key, value);

        // Every key first goes through SignedCellRule's handling. A repeated impsign or realsign
        // key replaces the earlier TRInfo with a new, unconnected one.
        if(key.equals("impsign")) {
            impSignInfo = new TRInfo(value,false);
        }
        else if(key.equals("realsign")) {
            realSignInfo = new TRInfo(value, true);
        }
    }

    public TRInfo getImpSignInfo() {
        return impSignInfo;
    }

    public TRInfo getRealSignInfo() {
        return realSignInfo;
    }

    public TrendSignRule() {
    }

    @Override
    public void bindItem(ElementInfo item) {
        super.bindItem(item);
    }

    @Override
    public void connectData(DataManager tpl, ICtlBase parentData) {
        super.connectData(tpl, parentData);
        // A null TRInfo means its attribute never arrived, and it is skipped here.
        if(impSignInfo!=null)
            impSignInfo.connectDataInfo(tpl, parentData);
        if(realSignInfo!=null)
            realSignInfo.connectDataInfo(tpl, parentData);
    }
}
