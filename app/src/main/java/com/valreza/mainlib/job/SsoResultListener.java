/*
 * Passes SSO app-link results to an SsoKeyJob. On success it stores the link info in SSOInfoData
 * and calls onLinkSuccess. On failure it shows a toast on the main activity and calls onLinkFailed
 * with 0.
 */
package com.valreza.mainlib.job;

import com.valreza.corelib.net.SSOAppLinkProc;
import com.valreza.corelib.shared.data.AppLinkInfo;
import com.valreza.corelib.shared.data.SSOInfoData;
import com.valreza.corelib.util.Util;
import com.ixlevia.main.DataStore;

class SsoResultListener implements SSOAppLinkProc.OnSSOResultListener {
    final SsoKeyJob job;

    SsoResultListener(SsoKeyJob job) {
        this.job = job;
    }

    @Override
    public void onSSOResult(boolean success, boolean isSSO, String linkKey, AppLinkInfo linkInfo) {
        if (success) {
            SSOInfoData.setLinkInfo(linkInfo);
            job.onLinkSuccess();
        } else {
            final String errorMessage = DataStore.transformChars("");
            Util.getMainActivity().toastMessage(errorMessage, 1);
            job.onLinkFailed(0);
        }
    }
}
