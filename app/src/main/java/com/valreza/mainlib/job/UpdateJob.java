/*
 * Starts the update with the session sender's sleep time set to zero, then restores it to 100 on
 * progress and marks the job succeeded.
 */
package com.valreza.mainlib.job;

import com.valreza.corelib.net.session.mirae.SessionSenderAXIS;
import com.valreza.corelib.update.UpdateProcessor;
import com.valreza.mainlib.DWSmartBaseActivity;
import com.ixlevia.main.Job2;

public class UpdateJob extends Job2 {
   @Override
   public void onStart() {
      setName(decodeText((Object) ""));
   }

   @Override
   public void onExecute() {
      // The intro view is prepared only when it exists; the update starts either way.
      if (DWSmartBaseActivity.getInstance().getIntroView() != null) {
         DWSmartBaseActivity.getInstance().getIntroView().prepareUpdate();
      }

      SessionSenderAXIS.setSleepTime(0L);
      UpdateProcessor.getInstance(DWSmartBaseActivity.getInstance()).startUpdate();
   }

   @Override
   public void onProgress(int arg0, int arg1) {
      SessionSenderAXIS.setSleepTime(100L);
      succeed(arg0);
   }

   @Override
   public void onStop() {
   }
}
