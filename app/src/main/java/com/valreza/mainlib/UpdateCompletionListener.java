/*
 * Runs when an update finishes. If the update succeeded, or forceReload is set, it reloads the
 * changed master files on a background thread. It then reopens either the requested screen or,
 * when there is no menu item, the current screen if one of its files was updated. Finally it
 * removes the wait cursor from the top form manager. Both file lists come from the UpdateProcessor
 * singleton.
 */
package com.valreza.mainlib;

import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.shared.ItemMaster.ItemMaster;
import com.valreza.corelib.shared.data.MainMenuItem;
import com.valreza.corelib.update.UpdateProcessor;
import com.valreza.corelib.util.ConfigUtil;
import com.ixlevia.main.ServiceResult;
import com.ixlevia.main.XorTextDecoderAlt;

import java.util.HashSet;
import java.util.Map;
import java.util.Vector;

/* Called when an update finishes - reloads master files and reopens updated screens */
class UpdateCompletionListener implements UpdateProcessor.OnUpdateListener {
    final DWSmartBaseActivity activity;
    /**
     * When true, the reload and reopen steps run even if the update failed.
     */
    final boolean         forceReload;
    /**
     * When null, the current screen is reopened only if it was affected by the update. Otherwise
     * this item's screen is always reopened with mapData.
     */
    final MainMenuItem    menuItem;
    final String          mapData;

    UpdateCompletionListener(DWSmartBaseActivity activity_, boolean forceReload_, MainMenuItem menuItem_, String mapData_) {
        this.activity   = activity_;
        this.forceReload = forceReload_;
        this.menuItem   = menuItem_;
        this.mapData    = mapData_;
    }

    @Override
    public void onUpdateCompleted(boolean isSuccess) {
        try {
            // Reload master and reopen screen on success
            if (isSuccess || forceReload) {
                Vector<String> vecReloadMaster = UpdateProcessor.getInstance(activity)
                        .getReloadMasterFiles();
                if (vecReloadMaster.size() > 0) {
                    // Each file name is followed by a decoded separator. A name with an entry in
                    // the ItemMaster merge keys also gets its merge key and a second separator.
                    // For files A and B where only B has key K, the buffer holds A, sep, B, sep,
                    // K, sep2.
                    final StringBuffer sbReloadMaster = new StringBuffer();
                    for (String strReloadMaster : vecReloadMaster) {
                        sbReloadMaster.append(strReloadMaster);
                        sbReloadMaster.append(XorTextDecoderAlt.decode(""));
                        if (ItemMaster.getInstance(DWSmartBaseActivity.m_oContext).getMergeKeys().containsKey(strReloadMaster)) {
                            String strMergeKey = (String) ItemMaster.getInstance(DWSmartBaseActivity.m_oContext).getMergeKeys().get(strReloadMaster);
                            sbReloadMaster.append(strMergeKey);
                            sbReloadMaster.append(ServiceResult.decodeString(""));
                        }
                    }

                    // Do reload master in background thread
                    Thread thread = new Thread(new MasterLoadTask(
                            this,
                            sbReloadMaster
                    ));
                    // The loading runs off the calling thread, so this callback returns without
                    // waiting for it.
                    thread.start();
                }

                // Reopen current screen
                if (menuItem == null) {
                    Vector<String> vecUpdateScreen = UpdateProcessor.getInstance(activity)
                            .getUpdateScreenFiles();
                    HashSet<String> hashScreen = new HashSet<String>();
                    // Loaded file names are gathered only when there are updated screens. The set
                    // makes each membership check constant time.
                    if (vecUpdateScreen.size() > 0) {
                        hashScreen.addAll(activity.getMainView().getViewManager()
                                .getFormManager()
                                .allFileNames());
                    }
                    boolean bNeedReopen = false;
                    for (String strUpdateScreen : vecUpdateScreen) {
                        if (hashScreen.contains(strUpdateScreen)) {
                            bNeedReopen = true;
                            break;
                        }
                    }
                    // The search stops at the first updated file that the form manager holds. If
                    // the config has no message, the toast text stays empty.
                    if (bNeedReopen) {
                        MainMenuItem currItem = activity.mainView.getCurrentMenuItem();
                        activity.mainView.openScreen(currItem.m_strScreenNo, currItem.m_strOpenMapData);

                        String strMsg = "";
                        Map p = ConfigUtil.getMainInfo(XorTextDecoderAlt.decode(""));
                        if (p != null && p.containsKey(ServiceResult.decodeString("")))
                            strMsg = (String) p.get(XorTextDecoderAlt.decode(""));

                        activity.toastMessage(strMsg, 1);
                    }
                }
                else {
                    // Reopen the requested screen
                    activity.mainView.getViewManager()
                            .reopenScreen(
                                    menuItem.m_strScreenNo,
                                    mapData,
                                    null,
                                    true
                            );
                }
            }

            // This runs whether or not the update succeeded. However, an exception in any earlier
            // step is swallowed by the catch and skips this cleanup, which leaves the wait cursor
            // showing.
            if (activity.mainView != null) {
                FormManager formManager = activity.mainView.getViewManager().getFormManager();
                if (formManager != null)
                    formManager.getTopFormManager().removeWaitCursor();
            }
        }
        catch (Exception e) {}
    }
}
