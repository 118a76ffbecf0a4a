/*
 * Each time LinkData reports a change to the item history, the history is saved using the static
 * context. The stored activity is not used.
 */
package com.valreza.mainlib;

import com.valreza.corelib.shared.LinkData;

// === Item history save listener ===
class ItemHistorySaveListener implements LinkData.OnChangedItemHistoryListener {
    final DWSmartBaseActivity activity;
    ItemHistorySaveListener(DWSmartBaseActivity activity_) { this.activity = activity_; }
    @Override public void onChangedItemHistory() {
        LinkData.saveItemHistory(DWSmartBaseActivity.m_oContext);
    }
}
