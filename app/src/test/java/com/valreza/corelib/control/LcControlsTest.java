package com.valreza.corelib.control;

import static org.junit.Assert.*;

import com.valreza.corelib.component.LCCInfiniteListView;
import com.valreza.corelib.lcmctl.LCCBase;
import com.valreza.corelib.lcmctl.LCCDateSpinner;
import com.valreza.corelib.lcmctl.LCCHorzListView;
import com.valreza.corelib.lcmctl.LCCTemplate;
import com.valreza.corelib.lcmctl.LCCThumbChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The LC controls a screen makes through its template control, as the form parser makes them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ControlsTest.ShadowScriptObject.class)
public class LcControlsTest {

    static LCCBase template(ControlsTest.Form f, Class<? extends LCCBase> type) {
        LCCTemplate template = (LCCTemplate) f.form.getControlManager().createICtlBase("TEMPLET");
        template.ctl_set_prop2(type.getName());
        assertTrue(template.createView());
        template.afterCreateView();
        return (LCCBase) template.getControlForScript();
    }

    @Test
    public void dateSpinnerKeepsAnAfternoonHourWhenItsMinuteGapChanges() {
        ControlsTest.Form f = new ControlsTest.Form();
        LCCDateSpinner spinner = (LCCDateSpinner) template(f, LCCDateSpinner.class);
        spinner.ctl_set_type(LCCDateSpinner.DATESPINNER_AHM);
        spinner.ctl_set_hour("15");
        spinner.ctl_set_minuteGap(5);
        android.view.ViewGroup lists = (android.view.ViewGroup) ((android.view.ViewGroup) spinner.getView()).getChildAt(1);
        assertEquals(1, ((LCCInfiniteListView) lists.getChildAt(3)).selectedValue);
        assertEquals(3, ((LCCInfiniteListView) lists.getChildAt(4)).selectedValue);
    }

    @Test
    public void horizontalListTakesPagingEnabledTwice() {
        ControlsTest.Form f = new ControlsTest.Form();
        LCCHorzListView list = (LCCHorzListView) template(f, LCCHorzListView.class);
        list.ctl_set_pageEnabled(true);
        list.ctl_set_pageEnabled(false);
        list.ctl_set_pageEnabled(true);
    }

    @Test
    public void thumbChartTakesItsFirstOutputBeforeItsTradingHoursAreSet() {
        ControlsTest.Form f = new ControlsTest.Form();
        LCCThumbChart chart = (LCCThumbChart) template(f, LCCThumbChart.class);
        com.lanvatix.engine.shared.data.UpdateDataInfo data = new com.lanvatix.engine.shared.data.UpdateDataInfo();
        assertTrue(chart.updateOutputData(data));
    }
}
