package com.valreza.mainlib;

import com.valreza.corelib.baseintrf.BackPressHandler;
import com.valreza.corelib.util.Util;
import com.valreza.corelib.view.FormPopup;
import com.ixlevia.main.MessageDialogHelper;

// === Back press task ===
class BackPressTask implements Runnable {
    final DWSmartBaseActivity activity;
    BackPressTask(DWSmartBaseActivity activity_) { this.activity = activity_; }
    @Override public void run() {
        // Check if there is any handler for back key
        BackPressHandler handler = null;
        for (int i = activity.backPressHandlers.size() - 1; i >= 0; i--) {
            handler = activity.backPressHandlers.get(i);
            if (handler != null) {
                if (handler.onBackPressed()) {
                    activity.backPressHandled = true;
                    return;
                }
            }
        }

        // Check if there is any showing modal popup
        if (activity.getMainView() != null) {
            FormPopup popup = activity.getMainView().getViewManager().getTopPopup();
            if (popup != null && popup.isModal()) {
                activity.backPressHandled = true;
                return;
            }
        }

        // Let the wide screen panel consume the back key
        if (Util.g_isWideScreen && activity.wideScreenPanel != null && activity.wideScreenPanel.closePanel()) {
            activity.backPressHandled = true;
            return;
        }

        // Dismiss the popup if one is shown
        if (activity.popupController != null && activity.popupController.dismissPopup(false)) {
            activity.backPressHandled = true;
            return;
        }

        if (MessageDialogHelper.isShowing()) {
            activity.backPressHandled = true;
            return;
        }

        // Let the main view handle the back key
        if (activity.mainView != null) {
            if (activity.mainView.onBackPressed()) {
                activity.backPressHandled = true;
                return;
            }
        }

        activity.backPressHandled = true;
        activity.exitApplication(true);
    }
}
