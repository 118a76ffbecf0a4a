/*
 * Runnable that, when run, tells the main activity its theme changed, but only if that activity is
 * a DWSmartBaseActivity.
 */
package com.valreza.mainlib.view;

import com.valreza.corelib.util.Util;
import com.valreza.mainlib.DWSmartBaseActivity;

class ThemeChangedRunnable
    implements Runnable
{
    final MainView mainView;

    ThemeChangedRunnable(MainView mainview)
    {
        mainView = mainview;
    }

    @Override
    public void run()
    {
        // Any other activity type is skipped without error.
        if(Util.getMainActivity() instanceof DWSmartBaseActivity)
        {
            ((DWSmartBaseActivity)Util.getMainActivity()).onThemeChanged();
        }
    }
}
