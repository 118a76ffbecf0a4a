package com.valreza.mainlib;

import com.valreza.corelib.shared.LinkData;

// === Item history save listener ===
class ItemHistorySaveListener implements LinkData.OnChangedItemHistoryListener {
    final DWSmartBaseActivity_2 activity;
    ItemHistorySaveListener(DWSmartBaseActivity_2 activity_) { this.activity = activity_; }
    @Override public void onChangedItemHistory() {
        LinkData.saveItemHistory(DWSmartBaseActivity_2.m_oContext);
    }
}
