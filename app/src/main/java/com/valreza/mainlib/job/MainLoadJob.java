/*
 * Shows the loading screen on execute; on the first progress callback that finds the main view and
 * its view manager, shows the main screen and marks the job succeeded.
 */
package com.valreza.mainlib.job;

import com.valreza.mainlib.DWSmartBaseActivity;
import com.valreza.mainlib.dialog.CommonDialog.CertDialogHandler;
import com.valreza.mainlib.view.MainView;
import com.valreza.mainlib.view.Column;
import com.ixlevia.main.Job2;

public class MainLoadJob extends Job2 {
   @Override
   public void onStart() {
      setName(CertDialogHandler.decodeString(""));
   }

   @Override
   public void onExecute() {
      DWSmartBaseActivity.getInstance().startLoadScreen(Boolean.TRUE);
   }

   @Override
   public void onProgress(int arg0, int arg1) {
      MainView mainView = DWSmartBaseActivity.getInstance().getMainView();
      // If the main view or its manager is not yet available, the method returns without calling
      // succeed, so the job waits for a later progress call.
      if (mainView == null) {
         return;
      }

      Column scrManager = mainView.getViewManager();
      if (scrManager == null) {
         return;
      }

      scrManager.showMainScreen();
      succeed(arg0);
   }

   @Override
   public void onStop() {
   }
}
