package com.valreza.corelib.control;

import static org.junit.Assert.*;

import com.lanvatix.engine.parser.TBXML;
import com.valreza.corelib.lcmctl.LCCTemplate;
import com.valreza.corelib.lcmctl.LCCVertListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

/** The template list control: a TEMPLET whose prop2 names a list class of lcmctl. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ControlsTest.ShadowScriptObject.class)
public class TemplateListTest {

    @Test
    public void templateListShowsTheRowsOfTheTrReplyOfTheGridItIsBoundTo() throws Exception {
        ControlsTest.Form f = new ControlsTest.Form();
        ControlsTest.loadTrT1001(f);
        // the screen's grid whose cells name the TR fields the list is bound to
        byte[] xml = ("<GRID><CONTROL_INFO/><UPDATEBC_INFO keycellid=\"name\"/><COLINFO colcount=\"2\">"
                + "<COLUMN><BODY rowcount=\"1\"><CELLINFO><CELL name=\"name\" import=\"0,1,0\"/></CELLINFO></BODY></COLUMN>"
                + "<COLUMN><BODY rowcount=\"1\"><CELLINFO><CELL name=\"price\" import=\"0,1,1\"/></CELLINFO></BODY></COLUMN>"
                + "</COLINFO></GRID>").getBytes(StandardCharsets.UTF_8);
        TBXML tb = new TBXML(xml, xml.length, null);
        CtlGrid grid = (CtlGrid) f.form.getControlManager().createICtlBase("GRID");
        grid.initWithXMLAttribute(tb, tb.rootXMLElement());
        grid.setCtlName("src");
        f.form.getControlManager().addControl(grid);

        LCCTemplate template = (LCCTemplate) f.form.getControlManager().createICtlBase("TEMPLET");
        template.ctl_set_prop2("com.valreza.corelib.lcmctl.LCCVertListView");
        assertTrue(template.createView());
        template.initAfterCreate();
        f.activity.setContentView(template.getView(), new android.view.ViewGroup.LayoutParams(400, 600));
        LCCVertListView list = (LCCVertListView) template.getControlForScript();
        assertTrue(list.setDataBindGridName("src"));

        byte[] body = "SAMSUNG\t71200\t".getBytes(StandardCharsets.UTF_8);
        com.lanvatix.engine.net.data.RequestTranData reply = new com.lanvatix.engine.net.data.RequestTranData();
        reply.initData();
        reply.setTrCode("T1001");
        reply.setData(body, 0, body.length);
        f.form.getDataManager().getTranDataProc("T1001").onRequestData(reply);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(1, list.ctl_get_itemCount());
        assertEquals("SAMSUNG", list.getItemData("name", "0"));
        assertEquals("71200", list.getItemData("price", "0"));
        android.view.ViewGroup shown = (android.view.ViewGroup) template.getView();
        assertEquals(1, shown.getChildCount());
        assertTrue(shown.getChildAt(0) instanceof com.valreza.corelib.component.LCCListCell);
    }
}
