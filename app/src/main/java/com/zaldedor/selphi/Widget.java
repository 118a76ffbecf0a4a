package com.zaldedor.selphi;

import android.content.Context;

import com.zaldedor.fphiwidgetcore.FPhiWidgetAndroid;
import com.zaldedor.fphiwidgetcore.FPhiWidgetDrawerAbstract;
import com.zaldedor.fphiwidgetcore.WidgetConfiguration;
import com.zaldedor.fphiwidgetcore.WidgetResourceManager;

/**
 * The face-capture activity: the widget with the selfie state graph (res/raw/fphi_widget_graph)
 * and its drawer.
 */
public class Widget extends FPhiWidgetAndroid {

    @Override
    protected int getGraphResourceId(Context c) {
        return c.getResources().getIdentifier("fphi_widget_graph", "raw", c.getPackageName());
    }

    @Override
    protected FPhiWidgetDrawerAbstract getDrawer(WidgetResourceManager resourcesManager, WidgetConfiguration config) {
        return new Drawer(resourcesManager, config);
    }
}
