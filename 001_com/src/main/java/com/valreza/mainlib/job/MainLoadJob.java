package com.valreza.mainlib.job;

import com.valreza.mainlib.DWSmartBaseActivity_2;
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
      DWSmartBaseActivity_2.getInstance().startLoadScreen(Boolean.TRUE);
   }

   @Override
   public void onProgress(int arg0, int arg1) {
      MainView mainView = DWSmartBaseActivity_2.getInstance().getMainView();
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
