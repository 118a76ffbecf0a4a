/*
 * Handles an ItemMaster load finishing: the worker-thread callback passes the result to a
 * LoadMasterCompletedTask run on the activity's UI thread, and the UI-side callback refreshes
 * views and closes the progress dialog.
 */
package com.valreza.mainlib.view;

import com.valreza.corelib.shared.ItemMaster.ItemMaster;
import com.valreza.mainlib.DWSmartBaseActivity;
import com.ixlevia.main.Job2;

class MasterLoadListener implements ItemMaster.OnLoadMasterListener
{
    final UpdateCompletedListener completedListener;

    MasterLoadListener(UpdateCompletedListener updatecompletedlistener)
    {
        completedListener = updatecompletedlistener;
    }

    @Override
    public void onLoadMasterCompleted(String s)
    {
        // The item code control may be absent from the view manager, so it is refreshed only when
        // present.
        if(completedListener.mainView.getViewManager().getItemCodeControl() != null)
        {
            completedListener.mainView.getViewManager().getItemCodeControl().refresh();
        }
        DWSmartBaseActivity.getInstance().refreshSession();
        DWSmartBaseActivity.getInstance().getBaseView().refreshView();
        completedListener.mainView.postLinkData(Job2.decodeText((Object) ""), "", null);
        // Dismissed last, so the dialog stays up until every refresh and the link-data post have
        // run.
        completedListener.progressDialog.dismiss();
    }

    @Override
    public void onLoadMasterCompletedOnWorkerThread(String s)
    {
        // With no activity instance there is no UI thread to post to, and the result is dropped.
        if(DWSmartBaseActivity.getInstance() == null)
            return;
        DWSmartBaseActivity.getInstance().runOnUiThread(new LoadMasterCompletedTask(this, s));
    }
}
