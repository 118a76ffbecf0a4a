/*
 * Runnable that, when run, passes the current text of the shared StringBuffer and true to
 * ItemMaster.loadMasterWithMarket, using DWSmartBaseActivity's static context.
 */
package com.valreza.mainlib;

import com.valreza.corelib.shared.ItemMaster.ItemMaster;

class MasterLoadTask implements Runnable {
    final UpdateCompletionListener owner;
    final StringBuffer marketBuffer;

    MasterLoadTask(UpdateCompletionListener owner, StringBuffer marketBuffer) {
        this.owner = owner;
        this.marketBuffer = marketBuffer;
    }

    @Override
    public void run() {
        ItemMaster.getInstance(DWSmartBaseActivity.m_oContext).loadMasterWithMarket(marketBuffer.toString(), true);
    }
}
