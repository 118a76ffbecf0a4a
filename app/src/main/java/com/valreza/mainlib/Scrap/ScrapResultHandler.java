/*
 * Main-thread handler that closes out a finished scrap session for its ScrapJobManager. A message
 * with what 0 carries the session. The handler acts only when the manager's isScraping() returns
 * an empty string. It may release and recreate the session's SAS manager, fills the progress bar
 * and clears the counters, fires a form event for some bank codes, and sends message 1000 to the
 * main activity.
 */
package com.valreza.mainlib.Scrap;

import android.os.Handler;
import android.os.Message;

import com.valreza.corelib.util.Util;
import com.valreza.mainlib.DWSmartBaseActivity;
import com.valreza.mainlib.recognize.RecognizeManager;
import com.ixlevia.main.AccountInfo2;

class ScrapResultHandler extends Handler {
    final ScrapJobManager owner;

    ScrapResultHandler(ScrapJobManager manager) {
        this.owner = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            ScrapSession session = (ScrapSession) msg.obj;

            if (owner.isScraping().equalsIgnoreCase("")) {
                ScrapState state = session.getCurrentJob().getState();
                String message = state.emptyText;
                // The SAS manager is released and recreated unless the current job's emptyText
                // equals one of the three decoded values.
                if (!message.equals(AccountInfo2.decodeString("")) &&
                        !message.equals(RecognizeManager.getStorageDirectory(""))
                        && !message.equals(AccountInfo2.decodeString(""))) {
                    session.releaseSasManager();
                }
                // Progress is touched only when it was being tracked, so a run with a zero total
                // leaves the bar as it is.
                if (owner.enabled && owner.progressTotal > 0) {
                    DWSmartBaseActivity mainActivty = ((DWSmartBaseActivity) Util.getMainActivity());
                    mainActivty.setScrapProgressBar(100);

                    owner.progressCount = 0;
                    owner.progressTotal = 0;
                }

                // The scrap key must be a decimal number. parseInt throws otherwise, after the
                // release and progress steps have already run.
                int bank = Integer.parseInt(session.getScrapKey());

                // Example: keys 950 and 995 fire the event when a form manager exists; 960 to 994
                // and 996 or higher do not.
                if ((bank < 960 || bank == 995) && owner.formManager != null) {
                    owner.formManager.fireEvent(RecognizeManager.getStorageDirectory(""), AccountInfo2.decodeString(""), "", "");
                }

                Util.getMainActivity().sendMessage(1000, 0, 0);
            }
        }
    }
}
