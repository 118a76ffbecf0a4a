package com.lanvatix.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lanvatix.engine.baseintrf.ICtlBase;
import com.lanvatix.engine.data.MVDataManager;
import com.lanvatix.engine.data.MVRealDataProc;
import com.lanvatix.engine.data.MVTranDataProc;
import com.lanvatix.engine.net.data.RequestRealInfo;
import com.lanvatix.engine.net.data.RequestTranData;
import com.lanvatix.engine.net.data.RequestTranInfo;
import com.lanvatix.engine.net.util.PacketBuilder;
import com.lanvatix.engine.parser.TBXML;
import com.lanvatix.engine.shared.data.UpdateDataInfo;
import com.lanvatix.engine.util.InspectDuplicationString;

import java.lang.reflect.Proxy;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Screen engine jobs: screen file parsing, TR request/reply through the I/O layout, real-time
 * records.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {

    private static final Charset EUC_KR = Charset.forName("EUC-KR");

    private static TBXML parse(String xml, Charset cs) {
        byte[] b = xml.getBytes(cs);
        return new TBXML(b, b.length, new InspectDuplicationString());
    }

    /** One TR (T1001, AXIS FMS: tab separated text) and one real (S3) with their blocks. */
    private static MVDataManager loadDataLayout() {
        String xml = "<DATA>"
                + "<TRIO_INFO>"
                + "<TR name=\"T1001\" desc=\"price\">"
                + "<BLOCK name=\"InBlock1\" inout=\"in\">code^c^6^0^0^\r\n</BLOCK>"
                + "<BLOCK name=\"OutBlock1\" inout=\"out\">name^n^20^0^0^\r\nprice^p^8^0^0^\r\n</BLOCK>"
                + "</TR>"
                + "<TR name=\"T1002\" desc=\"order\">"
                + "<BLOCK name=\"InBlock1\" inout=\"in\">qty^q^2^0^1^\r\nmemo^m^10^0^0^\r\n</BLOCK>"
                + "</TR>"
                + "<TR name=\"S3\" realdata=\"1\">"
                + "<BLOCK name=\"InBlock1\" inout=\"in\">code^c^6^0^0^\r\n</BLOCK>"
                + "<BLOCK name=\"OutBlock1\" inout=\"out\">price^p^8^0^0^\r\n</BLOCK>"
                + "</TR>"
                + "</TRIO_INFO>"
                + "<TRID_INFO>"
                + "<TRAN trcode=\"T1001\" tranid=\"T1001\" trantype=\"5\"/>"
                + "<TRAN trcode=\"T1002\" tranid=\"T1002\" trantype=\"5\"/>"
                + "<REAL trcode=\"S3\" tranid=\"S3\"/>"
                + "</TRID_INFO>"
                + "</DATA>";
        TBXML tbxml = parse(xml, Charset.forName("UTF-8"));
        MVDataManager dm = new MVDataManager(null);
        dm.setXmlInfo(tbxml, tbxml.rootXMLElement());
        return dm;
    }

    @Test
    public void parsesScreenFileIntoElementsAndAttributes() {
        String xml = "<?xml version=\"1.0\" encoding=\"EUC-KR\"?>\n"
                + "<ROOT>\n"
                + " <MAP_INFO scrno=\"0101\" scrname=\"현재가\"/>\n"
                + " <!-- controls -->\n"
                + " <CONTROL_INFO>\n"
                + "  <LABEL name=\"lbl1\" caption=\"A &amp; B\" tr='0,1,2'/>\n"
                + "  <BUTTON name=\"btn1\" visible=\"1\" width=\"120\"/>\n"
                + " </CONTROL_INFO>\n"
                + " <SCRIPT_INFO><![CDATA[if (a < b) run();]]></SCRIPT_INFO>\n"
                + "</ROOT>\n";
        TBXML tbxml = parse(xml, EUC_KR);

        TBXML.TBXMLElement root = tbxml.rootXMLElement();
        assertEquals("ROOT", TBXML.elementName(root));
        TBXML.TBXMLElement map = tbxml.childElement("MAP_INFO", root);
        assertEquals("현재가", tbxml.valueOfAttributeForElement("scrname", map));
        assertNull(tbxml.valueOfAttributeForElement("none", map));

        TBXML.TBXMLElement label = tbxml.childElement("CONTROL_INFO", root).firstChild;
        assertTrue(TBXML.isElementName(label, "LABEL"));
        assertEquals("A & B", tbxml.valueOfAttributeForElement("caption", label));
        TBXML.TBXMLAttribute tr = label.firstAttribute.next.next;
        assertEquals("tr", TBXML.attributeName(tr));
        // attribute values stay NUL-ended in the shared buffer, where TR bindings read them
        assertEquals("0,1,2", new String(tbxml.chars, tr.value, 5));
        assertEquals(0, tbxml.chars[tr.value + 5]);

        TBXML.TBXMLElement button = label.nextSibling;
        TBXML.TBXMLAttribute visible = button.firstAttribute.next;
        assertTrue(TBXML.attributeBoolValue(visible));
        assertEquals(120, TBXML.attributeIntValue(visible.next));
        assertNull(button.nextSibling);

        assertEquals("if (a < b) run();", tbxml.textForElement(tbxml.childElement("SCRIPT_INFO", root)));
    }

    @Test
    public void malformedScreenFileIsRejected() {
        String[] bad = {
                "<ROOT><A></B></ROOT>",
                "<ROOT><A>",
                "<ROOT a=1/>",
                "no xml at all",
        };
        for (String xml : bad) {
            try {
                parse(xml, EUC_KR);
                fail("accepted: " + xml);
            } catch (TBXML.TBXMLException expected) {
            }
        }
    }

    @Test
    public void requestPacketAndReplyGoThroughTheIoLayout() throws Exception {
        MVDataManager dm = loadDataLayout();
        MVTranDataProc tran = dm.getTranDataProc("T1001");

        dm.setDataValue(0, "T1001", "InBlock1", "code", 0, "005930");
        dm.RequestData("T1001");
        RequestTranInfo req = tran.getTranInfoReq();
        assertEquals("T1001", req.getTrCode());
        assertEquals("code\u007f005930\tname\tprice\t", new String(req.getReqData(), EUC_KR));

        // request packet: TR code (10) + body
        byte[] body = req.getReqData();
        PacketBuilder out = new PacketBuilder(10 + body.length);
        out.setString(req.getTrCode(), 10);
        out.setBytes(body, body.length);
        PacketBuilder in = new PacketBuilder(out.getBuffer());
        assertEquals("T1001", in.getString(10).trim());

        // reply: one value per output field, each ended by a tab
        byte[] replyBody = "삼성전자\t71200\t".getBytes(EUC_KR);
        RequestTranData reply = new RequestTranData();
        reply.initData();
        reply.setTrCode("T1001");
        reply.setData(replyBody, 0, replyBody.length);
        tran.onRequestData(reply);

        assertEquals("삼성전자", dm.getDataValue(0, "T1001", "OutBlock1", "name", 0));
        assertEquals("71200", dm.getDataValue(0, "T1001", "OutBlock1", "price", 0));
    }

    @Test
    public void packetIntReadsBackWhatSetIntWrote() {
        PacketBuilder out = new PacketBuilder(4);
        out.setInt(300);
        assertEquals(300, new PacketBuilder(out.getBuffer()).getInt());
    }

    @Test
    public void shortOrForeignReplyLeavesFieldsEmpty() {
        MVDataManager dm = loadDataLayout();
        MVTranDataProc tran = dm.getTranDataProc("T1001");

        // the second field has no terminator: parsing stops after the first
        byte[] shortBody = "ABC\t712".getBytes(EUC_KR);
        RequestTranData reply = new RequestTranData();
        reply.initData();
        reply.setTrCode("T1001");
        reply.setData(shortBody, 0, shortBody.length);
        tran.onRequestData(reply);
        assertEquals("ABC", dm.getDataValue(0, "T1001", "OutBlock1", "name", 0));
        assertEquals("", dm.getDataValue(0, "T1001", "OutBlock1", "price", 0));

        // a reply for another TR code is not taken
        tran.InitData();
        byte[] other = "XYZ\t1\t".getBytes(EUC_KR);
        RequestTranData foreign = new RequestTranData();
        foreign.initData();
        foreign.setTrCode("T9999");
        foreign.setData(other, 0, other.length);
        tran.onRequestData(foreign);
        assertEquals("", dm.getDataValue(0, "T1001", "OutBlock1", "name", 0));
    }

    @Test
    public void realTimeRecordReachesBoundControls() {
        MVDataManager dm = loadDataLayout();
        MVRealDataProc real = dm.getRealDataProc("S3");

        // registration sends the fixed-width keys of the input block
        dm.setDataValue(1, "S3", "InBlock1", "code", 0, "005930");
        dm.requestRealData("S3");
        RequestRealInfo reg = real.m_oInfoReq;
        assertEquals("S3", reg.getBcCode());
        assertEquals(1, reg.getKeyDataCount());
        assertEquals("005930", reg.getKeyData(0));

        final List<String> seen = new ArrayList<String>();
        final MVDataManager fdm = dm;
        ICtlBase ctl = (ICtlBase) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{ICtlBase.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("updateRealData")) {
                        UpdateDataInfo info = (UpdateDataInfo) args[0];
                        seen.add(info.nType + "/" + info.nBlockIndex + "/" + info.nCount + "/"
                                + fdm.getDataValue(1, "S3", "OutBlock1", "price", 0));
                    }
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                });
        dm.connectToControl(true, 0, 1, ctl);

        // a record arrives in the output block and the timer flushes it to the bound controls
        dm.setDataValue(1, "S3", "OutBlock1", "price", 0, "71200");
        real.onTimer();
        assertEquals(1, seen.size());
        assertEquals("2/1/1/71200", seen.get(0));
        // after the flush the block takes the next records from the start
        assertEquals(0, dm.getDataCount(1, "S3", "OutBlock1"));

        // releasing the registration sends the same keys, once
        real.cancelRealData();
        assertEquals("005930", reg.getKeyData(0));
        real.onTimer();
        assertEquals(1, seen.size());
    }

    @Test
    public void removingACodeKeepsLaterCodesReachableByIndex() {
        MVDataManager dm = loadDataLayout();
        dm.removeTranInfo("T1001");
        dm.setDataValue(0, "T1002", "InBlock1", "memo", 0, "buy");
        assertEquals("buy", dm.smartMacroGetString(dm.getIndexFromName("T1002.InBlock1.memo")));
    }

    @Test
    public void freshRequestAfterANextPageIsNoContinuation() {
        MVDataManager dm = loadDataLayout();
        MVTranDataProc tran = dm.getTranDataProc("T1001");
        dm.setDataValue(0, "T1001", "InBlock1", "code", 0, "005930");
        dm.RequestData("T1001");
        byte[] body = "ABC\t1\t".getBytes(EUC_KR);
        RequestTranData reply = new RequestTranData();
        reply.initData();
        reply.setTrCode("T1001");
        reply.setContFlag((byte) 1);
        reply.setData(body, 0, body.length);
        tran.onRequestData(reply);

        dm.requestNextData("T1001");
        assertEquals(1, tran.getTranInfoReq().getContFlag());
        dm.RequestData("T1001");
        assertEquals(0, tran.getTranInfoReq().getContFlag());
    }

    @Test
    public void blockFieldsReadBackWhatWasWritten() {
        MVDataManager dm = loadDataLayout();
        // a 2-byte binary field
        dm.setDataValue(0, "T1002", "InBlock1", "qty", 0, "1");
        assertEquals("1", dm.getDataValue(0, "T1002", "InBlock1", "qty", 0));

        // a real record written after the timer flushed the previous one
        dm.setDataValue(1, "S3", "OutBlock1", "price", 0, "71200");
        dm.getRealDataProc("S3").onTimer();
        dm.setDataValue(1, "S3", "OutBlock1", "price", 0, "71300");
        assertEquals("71300", dm.getDataValue(1, "S3", "OutBlock1", "price", 0));
    }
}
