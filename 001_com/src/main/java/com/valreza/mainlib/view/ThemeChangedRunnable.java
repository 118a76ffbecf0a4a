package com.valreza.mainlib.view;

import com.valreza.corelib.util.Util;
import com.valreza.mainlib.DWSmartBaseActivity_2;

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
        if(Util.getMainActivity() instanceof DWSmartBaseActivity_2)
        {
            ((DWSmartBaseActivity_2)Util.getMainActivity()).onThemeChanged();
        }
    }
}
