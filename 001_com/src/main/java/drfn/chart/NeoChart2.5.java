package drfn.chart;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import drfn.UserProtocol;
import drfn.chart.anal.ATextTool;
import drfn.chart.anal.AnalTool;
import drfn.chart.base.Base11;
import drfn.chart.base.DrawAnimationLineTimer;
import drfn.chart.block.Block;
import drfn.chart.comp.TrendDelAlertDialog;
import drfn.chart.draw.DrawTool;
import drfn.chart.event.ChartChangable;
import drfn.chart.graph.AbstractGraph;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;
import drfn.chart.model.DataChangedListener;
import drfn.chart.net.RealComp;
import drfn.chart.util.COMUtil;
import drfn.chart.util.TrData;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * 차트 메인 View 객체
 * 가격/거래량/보조지표 와 이지차트 프레임워크를 연결시켜주는 View 클래스
 * _cdm, _cvm, blocks(Graphs = EasyGraph + Frame)로 구성된다.
 */
public class NeoChart2 extends View implements ChartChangable, RealComp, DataChangedListener, TextView.OnEditorActionListener, DrawAnimationLineTimer.drawAnimationLineChartListener {
    public RelativeLayout layout;

    private Context context;

    private TrData trData;


    /**
     * 구성요소 - 데이터모델 : 서버에 데이터를 조회하고 관여하는 객체
     */
    public ChartDataModel _cdm;

    /**
     * 구성요소 - 뷰모델 : 차트화면과 관련한 값들을 설정하는 객체
     */
    public ChartViewModel _cvm;

    /**
     * blocks, rotate_blocks : 분봉/틱분봉 관련한 틱/N분/인퓨트 조회시 rotate 기간 세팅될 때 blocks 와 rotate_blocks 이 전환되서 사용된다.
     */
    public Vector<Block>  blocks;

    /**
     * blocks, rotate_blocks : 분봉/틱분봉 관련한 틱/N분/인퓨트 조회시 rotate 기간 세팅될 때 blocks 와 rotate_blocks 이 전환되서 사용된다.
     */
    public Vector<Block>  rotate_blocks;

    /**
     * 각종 분석툴을 저장하는 변수
     */
    public Vector<AnalTool> analTools;

    /**
     * 현재 선택된 분석툴
     */
    public AnalTool select_at;
    public boolean analtool_select = false;

    public int nChangeFlag = 0;

    /**
     * userProtocol객체 - 주로 mainController 객체로 팝업/서브윈도우창 띄우기를 요청하는 변수이다.
     */
    public UserProtocol userProtocol;


    /**
     * 기본종목의 block 을 참조하는 변수이다. 즉 main block 을
     */
    public Block basic_block = null; // 주가그래프가 들어있는 블럭을 참조하는 객체

    /**
     * 종합차트건 지표차트건 항상 주가그래프가 그려지기 위해서 데이타를 추가하느냐(dataAddType=1),
     * 아니면, 주가그래프는 무조건 그리고 추가비교종목등의 데이타를 추가하느냐 (dataAddType=0)
     */
    public int dataAddType = 0;

    /**
     * 실시간 조회
     */
    public boolean useReal = true;


    public void removeAllAnalTool()
    {
        if (analTools != null)
        {
            for (int i = 0; i < analTools.size(); i++)
            {
                AnalTool temp = (drfn.chart.anal.AnalTool)analTools.get(i);
                // Text tools own a label that is removed explicitly before the list is cleared.
                if (temp instanceof ATextTool)
                    ((ATextTool)temp).removeLabel();
            }

            analTools.removeAllElements();
            // analTools is left null, so later calls here do nothing until a new list is assigned.
            // nChangeFlag is set only when a list existed.
            analTools = null;
            if (analToolSubbar != null)
            {
                showAnalToolSubbar(false, analParams);
            }

            repaintAll();

            if (userProtocol != null)
                userProtocol.requestInfo(drfn.chart.util.COMUtil._TAG_SET_SAVECHART, null);

            // nChangeFlag is set to 1 after any tool change in this class and is never reset here.
            nChangeFlag = 1;
        }
    }


    /**
     * This removes the most recently added tool only. It does not repaint or request a save; the
     * callers in setChartToolBar do that.
     */
    private void removeAnalTool()
    {
        if (analTools != null && analTools.size() > 0){
            AnalTool temp = (AnalTool)analTools.get(analTools.size() - 1);
            if (temp instanceof ATextTool)
                ((ATextTool)temp).removeLabel();
            analTools.remove(analTools.size() - 1);
            if (analToolSubbar != null)
            {
                showAnalToolSubbar(false, analParams);
            }
        }
    }

    public void removeSelectedAnalTool()
    {
        if (null == select_at) return;

        // blocks must not be empty here, because elementAt(0) throws on an empty vector.
        Block block = (Block)blocks.elementAt(0);
        String strTite = block.getTitle();
        // No tool edits are done when the first block's title is "Multi".
        if (strTite.equals("Multi")) return;

        if (select_at instanceof ATextTool)
        {
            ((ATextTool)select_at).removeLabel();
        }
        analTools.removeElement(select_at);
        select_at = null;

        if (analToolSubbar != null)
        {
            showAnalToolSubbar(false, analParams);
        }

        repaintAll();

        if (userProtocol != null){
            userProtocol.requestInfo(drfn.chart.util.COMUtil._TAG_SET_SAVECHART, null);
        }

        nChangeFlag = 1;

    }

    public void copySelectedAnalTool()
    {
        if(null == this.select_at) return ;

        Block block = (Block)blocks.elementAt(0);
        String strTite = block.getTitle();
        if (strTite.equals("Multi")) return;

        // The selected tool is copied by saving it to its string form and parsing it back. The
        // copy is a new object built by generateAnalFromData, and shiftAnalTool is applied to the
        // copy only.
        Hashtable hash =drfn.chart.util.COMUtil.parseAnalInfo(drfn.chart.util.COMUtil.analtoolToSaveStr(this.select_at));
        AnalTool addAnal = generateAnalFromData(block, hash);
        addAnal.shiftAnalTool();
        analTools.addElement(addAnal);

        // 선택 상태를 초기화시킨다.
        this.analtool_select = false;
        // The selection flag is cleared on the tool before the reference is dropped, otherwise it
        // would still be marked as selected.
        select_at.isSelect = false;
        this.select_at = null;

        if (this.analToolSubbar != null)
        {
            showAnalToolSubbar(false, this.analParams);
        }

        repaintAll();
        if (this.userProtocol != null)
            this.userProtocol.requestInfo(drfn.chart.util.COMUtil._TAG_SET_SAVECHART, null);

        nChangeFlag = 1;
    }


    private boolean pivotState;


    //////////////////////////////////////////////////////////////////////////////////////////
    // 비교종목 관련.
    ///////////////////////////////////////////////////////////////////////////////////////////
    String preMarketTitle = "";

    public void setCompareData_header(byte[] data)
    {

        // Every early return in this block clears COMUtil.isProcessData. Any new exit path added
        // here has to clear it too.
        synchronized (this)
        {
            // 차트 조회 TR 로 넘어온 데이터는 비교종목으로 처리하지 않는다.
            if (COMUtil.apCode.equals(COMUtil.TR_CHART_STOCK) ||
                    COMUtil.apCode.equals(COMUtil.TR_CHART_FUTURE) || COMUtil.apCode.equals(COMUtil.TR_CHART_UPJONG))
            {
                COMUtil.isProcessData = false;
                return;
            }

            // A payload shorter than 20 bytes is treated as an empty result. The message is shown,
            // the header code name is restored, and the continuation key is cleared so no
            // follow-up request reuses it.
            if (data == null || data.length < 20) {
                drfn.chart.util.COMUtil.showMessage(this.context, "조회된 데이터가 없습니다.");
                COMUtil.isProcessData = false;
                COMUtil.getMainBase().setCodeName(drfn.chart.util.COMUtil.codeName);
                COMUtil.nkey = "";
                COMUtil.isProcessData = false;
                return;
            }

            Hashtable hash = trData.makeTrData(COMUtil.apCode, data);
            // When lcode is null it defaults to "S31" before it is copied into the real-time key.
            if (drfn.chart.util.COMUtil.lcode == null) drfn.chart.util.COMUtil.lcode = "S31";
            _cdm.codeItem.strRealKey = drfn.chart.util.COMUtil.lcode;
            _cdm.codeItem.strCode = drfn.chart.util.COMUtil.symbol;
            _cdm.codeItem.strDataType = drfn.chart.util.COMUtil.dataTypeName;
            _cdm.codeItem.strUnit = drfn.chart.util.COMUtil.unit;

            int nDataCnt = 0;
            int bojoLen = 0;
            String strChange = "";
            String strChgrate = "";

            if (COMUtil.apCode.equals(COMUtil.TR_COMPARE_STOCK)) {
                try {
                    {
                        _cdm.codeItem.strName = (String) hash.get("name");	//종목명
                        _cdm.codeItem.strPrice = (String) hash.get("price");	//현재가
                        _cdm.codeItem.strSign = (String) hash.get("sign");	//부호
                        _cdm.codeItem.strVolume = (String) hash.get("volume");	//거래량
                        _cdm.codeItem.strNextKey = (String) hash.get("nkey");	//연속키
                        strChange = (String) hash.get("change");		//변동값
                        // A sign code above 3 turns the change value negative by prefixing a
                        // minus. For example, sign "5" and change "120" give "-120". A missing or
                        // non-numeric sign makes parseInt throw, and the catch block below shows
                        // the message and stops.
                        if (Integer.parseInt((String) hash.get("sign")) > 3) {
                            strChange = "-" + strChange;
                        }
                        strChgrate = (String) hash.get("chgrate");	//변동률
                        COMUtil.nkey = (String) hash.get("nkey");		//연속키 복본

                        nDataCnt = Integer.parseInt((String) hash.get("tmp"));	//추가데이터건수
                        String strBojoLen = (String) hash.get("bojoLen");	// 보조지표 데이터 길이
                        // In this branch an empty bojoLen string counts as 0. The upjong and
                        // future branches below parse bojoLen directly.
                        bojoLen = strBojoLen.equals("") ? 0 : Integer.parseInt(strBojoLen);
                    }
                } catch (Exception e) {
                    System.out.println(e.getMessage());
                    drfn.chart.util.COMUtil.showMessage(this.context, e.getMessage());
                    COMUtil.isProcessData = false;
                    return;
                }
            } else if (COMUtil.apCode.equals(COMUtil.TR_COMPARE_UPJONG)) {
                try {
                    {
                        _cdm.codeItem.strName = (String) hash.get("name");	//종목명
                        _cdm.codeItem.strPrice = (String) hash.get("price");	//현재가
                        _cdm.codeItem.strSign = (String) hash.get("sign");		//부호
                        _cdm.codeItem.strVolume = (String) hash.get("volume");	//거래량
                        _cdm.codeItem.strNextKey = (String) hash.get("nkey");	//연속키
                        strChange = (String) hash.get("change");	//변동값
                        if (Integer.parseInt((String) hash.get("sign")) > 3) {
                            strChange = "-" + strChange;
                        }
                        strChgrate = (String) hash.get("chgrate");	//변동률
                        COMUtil.nkey = (String) hash.get("nkey");	//연속키 복본

                        nDataCnt = Integer.parseInt((String) hash.get("tmp"));	//추가데이터건수
                        bojoLen = Integer.parseInt((String) hash.get("bojoLen"));	//보조지표 데이터 길이
                    }
                } catch (Exception e) {
                    System.out.println(e.getMessage());
                    drfn.chart.util.COMUtil.showMessage(this.context, e.getMessage());
                    COMUtil.isProcessData = false;
                    return;
                }
            } else if (COMUtil.apCode.equals(COMUtil.TR_COMPARE_FUTURE)) {
                try {
                    {
                        _cdm.codeItem.strName = (String) hash.get("name");		//종목명
                        _cdm.codeItem.strPrice = (String) hash.get("price");	//현재가
                        _cdm.codeItem.strSign = (String) hash.get("sign");		//부호
                        _cdm.codeItem.strVolume = (String) hash.get("volume");	//거래량
                        _cdm.codeItem.strNextKey = (String) hash.get("nkey");	//연속키
                        strChange = (String) hash.get("change");	//변동값
                        if (Integer.parseInt((String) hash.get("sign")) > 3) {
                            strChange = "-" + strChange;
                        }
                        strChgrate = (String) hash.get("chgrate");	//변동률
                        COMUtil.nkey = (String) hash.get("nkey");	//연속키 복본

                        nDataCnt = Integer.parseInt((String) hash.get("tmp"));	//추가데이터건수
                        bojoLen = Integer.parseInt((String) hash.get("bojoLen"));	//보조지표 데이터 길이
                    }
                } catch (Exception e) {
                    System.out.println(e.getMessage());
                    drfn.chart.util.COMUtil.showMessage(this.context, e.getMessage());
                    COMUtil.isProcessData = false;
                    return;
                }
            }

            // A negative bojoLen means the auxiliary indicator data did not arrive. The method
            // repaints and stops before bojomsg is read and before any data buffer is initialised.
            if (bojoLen < 0)
            {
                repaintAll();
                COMUtil.isProcessData = false;
                return; // 보조지표 데이터를 못가져 온 경우
            }

            String strBojo = (String)hash.get("bojomsg");
            // bojomsg is a list of key=value entries separated by "@". Empty tokens and tokens
            // without '=' are skipped. The key runs up to the first '=' and the value is
            // everything after it, so "a=1=2" passes key "a" and value "1=2" to processTheCmdMsg.
            StringTokenizer stkItem = new StringTokenizer(strBojo,"@");
            String key = "", value = "";
            while(stkItem.hasMoreTokens())
            {
                String ktkn = stkItem.nextToken();
                int kloc = ktkn.indexOf('=');
                if (kloc != -1)
                {
                    key = new String(ktkn.substring(0, kloc));
                    value = new String(ktkn.substring(++kloc));
                    processTheCmdMsg(key, value);
                }
            }

            _cdm.codeItem.strChange = COMUtil.format(strChange, 0,3);	//변동값
            _cdm.codeItem.strChgrate = COMUtil.format(strChgrate, 2, 3) + "%";	//변동률

            // With dataAddType 1 the records are appended to the price data. Otherwise they are
            // set up as compare-symbol data, as the dataAddType field describes.
            if(this.dataAddType == 1)
                _cdm.initAppendData(nDataCnt);
            else
                _cdm.initCompareData(nDataCnt);

            // With zero records, real-time registration happens only when useReal is set, and the
            // method ends after a repaint.
            if (nDataCnt == 0)
            {
                if (useReal)
                    regRT();

                repaintAll();
                COMUtil.isProcessData = false;
                return;
            }
        }

    }

    public void removeGraph(String title)
    {
        // The volume and trading value moving averages live in the "거래량" and "거래대금" blocks. Every
        // other title is removed from the main price block, and only the blocks vector is
        // searched.
        if(title.equals("거래량이동평균")){
            if(blocks !=null){
                for(int t=0;t<blocks.size();t++){
                    Block basic_block = (Block)blocks.elementAt(t);
                    if(basic_block.getTitle().equals("거래량")){
                        basic_block.removeGraph(title);
                        basic_block.makeGraphData();
                        repaintAll();
                    }
                }
            }
        }else if(title.equals("거래대금이동평균")){
            if(blocks !=null){
                for(int k=0;k<blocks.size();k++){
                    Block basic_block = (Block)blocks.elementAt(k);
                    if(basic_block.getTitle().equals("거래대금")){
                        basic_block.removeGraph(title);
                        basic_block.makeGraphData();
                        repaintAll();
                    }
                }
            }
        }else{
            if(basic_block != null){
                // Removing "BaseMarket" also clears the remembered market title.
                if(title.equals("BaseMarket")) preMarketTitle = "";
                basic_block.removeGraph(title);
                basic_block.makeGraphData();
                repaintAll();
            }
        }
    }


    public void setVisibleUserGraph(String strTitle, String strInfo){
        if(blocks !=null){
            for(int t = 0; t < blocks.size(); t++){
                blocks.elementAt(t).setVisibleUserGraph(strTitle, strInfo);
            }
        }

        // The visibility change is passed to every block before the UI is rebuilt.
        reSetUI(true);
    }

    /** 기본 블럭의 차트 유형을 변경한다. (다시 그리지 않음) */
    public void changeBlock_NotRepaint(String dragging) {
        if (dragging == null)
            return;
        // Short toolbar labels are mapped to the internal type names that the branches below
        // compare against.
        if (dragging.equals("캔들"))
            dragging = "일본식봉차트";
        else if (dragging.equals("바"))
            dragging = "미국식봉차트";
        else if (dragging.equals("라인"))
            dragging = "종가선차트";
        else if (dragging.equals("Log"))
            dragging = "로그차트";
        else if (dragging.equals("Linear"))
            dragging = "선형차트";
        else if (dragging.equals("Heikin-Ashi"))
            dragging = "Heikin-Ashi";

        // This runs before the basic_block check, so the scroll bar is reset even when there is no
        // price block.
        if(_cvm.isStandGraph()){
            setScrollBar(100000);
        }
        if (basic_block == null || basic_block.getGraphs().size() < 1)
            return;
        AbstractGraph ag = (AbstractGraph) basic_block.getGraphs()
                .elementAt(0);

        // Only the first draw tool of graph 0 is switched between draw types. The log flag is
        // pushed to every draw tool of graphs 1 and up.
        Vector vectDrawTools = ag.getDrawTool();
        if (vectDrawTools.size() < 0)
            return;
        DrawTool basic_dt = (DrawTool) ag.getDrawTool().elementAt(0);

        Vector vtGraph = basic_block.getGraphs();
        // drawType1 0 with drawType2 0 to 8 selects the bar-style variants. drawType1 1 selects
        // the close line. The close line also clears the log flag on the block and on every draw
        // tool, while the log chart sets it on all of them and on _cvm.isLog.
        if (dragging.equals("일본식봉차트")) {
            basic_dt.setDrawType1(0);
            basic_dt.setDrawType2(0);
        } else if (dragging.equals("미국식봉차트")) {
            basic_dt.setDrawType1(0);
            basic_dt.setDrawType2(1);
        } else if (dragging.equals("바(시고저종)")) {
            basic_dt.setDrawType1(0);
            basic_dt.setDrawType2(2);
        } else if (dragging.equals("영역라인")) {
            basic_dt.setDrawType1(0);
            basic_dt.setDrawType2(3);
        } else if (dragging.equals("FLOW")) {
            basic_dt.setDrawType1(0);
            basic_dt.setDrawType2(4);
        } else if (dragging.equals("종가선차트")) {
            basic_dt.setDrawType1(1);
            basic_dt.setDrawType2(0);
            basic_block.setLog(false);
            basic_dt.setLog(false);
            for (int t = 1; t < vtGraph.size(); t++) {
                AbstractGraph graph = (AbstractGraph) vtGraph.elementAt(t);
                Vector graphDrawTools = graph.getDrawTool();
                for (int z = 0; z < graphDrawTools.size(); z++) {
                    DrawTool dt = (DrawTool) (graph.getDrawTool()
                            .elementAt(z));
                    dt.setLog(false);
                }
            }
        } else if (dragging.equals("로그차트")) {
            basic_dt.setDrawType1(0);
            basic_dt.setDrawType2(0);
            basic_block.setLog(true);
            basic_dt.setLog(true);
            _cvm.isLog = true;
            for (int t = 1; t < vtGraph.size(); t++) {
                AbstractGraph graph = (AbstractGraph) vtGraph.elementAt(t);
                Vector graphDrawTools = graph.getDrawTool();
                for (int z = 0; z < graphDrawTools.size(); z++) {
                    DrawTool dt = (DrawTool) (graph.getDrawTool()
                            .elementAt(z));
                    dt.setLog(true);
                }
            }
        } else if (dragging.equals("Heikin-Ashi")) {
            basic_dt.setDrawType1(0);
            basic_dt.setDrawType2(5);
        } else if (dragging.equals("캔들볼륨")) {
            basic_dt.setDrawType1(0);
            basic_dt.setDrawType2(6);
        } else if (dragging.equals("이큐볼륨")) {
            basic_dt.setDrawType1(0);
            basic_dt.setDrawType2(7);
        }
        else if (dragging.equals("계단")) {
            basic_dt.setDrawType1(0);
            basic_dt.setDrawType2(8);
        }

    }


    /**
     * 해당 제목의 블락이 있는지 검색
     * @param title
     * @return
     */
    public boolean checkBlock(String title) {
        if (title == null) {
            return false;
        }
        if (blocks != null) {
            for (int t = 0; t < blocks.size(); t++) {
                Block buf_basic_block = (Block) blocks.elementAt(t);
                if ((buf_basic_block.getTitle())
                        .equals(title))
                    return true;
            }
        }
        if (rotate_blocks != null) {
            for (int t = 0; t < rotate_blocks.size(); t++) {
                Block buf_basic_block = (Block) rotate_blocks.elementAt(t);
                if ((buf_basic_block.getTitle())
                        .equals(title))
                    return true;
            }
        }

        return false;
    }


    public void removeStandBlock(String title) {
        removeBlock(title);
        //각블럭에 동적으로 x표가 생기도록
        for (int t = 0; t < blocks.size(); t++) {
            Block buff = (Block) blocks.get(t);
            buff.setHideDelButton(false);
        }
    }

    /**
     * 메인이평조회 - 메인차트 이평 찾음
     * @return
     */
    public AbstractGraph getAverageGraph(){
        if (basic_block == null)
            return null;
        Vector vtGraph = basic_block.getGraphs();
        for (int t = 0; t < vtGraph.size(); t++) {
            AbstractGraph gr = (AbstractGraph) vtGraph.elementAt(t);
            // The first graph in the price block whose title ends with "이동평균" is returned. The
            // result is null when there is no price block or no match.
            if(gr.getGraphTitle().endsWith("이동평균")){
                return gr;
            }
        }
        return null;
    }



    /**
     * 그래프를 추가한다. 이미 같은 제목의 그래프가 있으면 추가하지 않는다.
     */
    public void addGraph(String title)
    {
        if (title.equals("거래량이동평균")){
            if(blocks != null){
                for(int k=0;k<blocks.size();k++){
                    Block basic_block = (Block)blocks.elementAt(k);
                    if (basic_block.getTitle().equals("거래량")){
                        Vector vtGraph = basic_block.getGraphs();
                        // A matching title ends the whole method, not just this block. If the
                        // graph already exists in blocks, rotate_blocks is not visited.
                        for (int t = 0; t < vtGraph.size(); t++) {
                            AbstractGraph gr = (AbstractGraph) vtGraph.elementAt(t);
                            if (title.equals(gr.getGraphTitle())) return;
                        }
                        basic_block.add(title);
                        basic_block.makeGraphData();
                        // Re-applying the current pivot state makes the new graph follow it.
                        setPivotState(pivotState);
                    }
                }
            }
            // The same graph is also added to the rotate set, so switching between blocks and
            // rotate_blocks keeps it.
            if(rotate_blocks != null){
                for(int k=0;k<rotate_blocks.size();k++){
                    Block basic_block = (Block)rotate_blocks.elementAt(k);
                    if (basic_block.getTitle().equals("거래량")){
                        Vector vtGraph = basic_block.getGraphs();
                        for (int t = 0; t < vtGraph.size(); t++) {
                            AbstractGraph gr = (AbstractGraph) vtGraph.elementAt(t);
                            if (title.equals(gr.getGraphTitle())) return;
                        }
                        basic_block.add(title);
                        basic_block.makeGraphData();
                        setPivotState(pivotState);
                    }
                }
            }
        }
        else if (title.equals("거래대금이동평균")){
            if(blocks != null){
                for(int k=0;k<blocks.size();k++){
                    Block basic_block = (Block)blocks.elementAt(k);
                    if (basic_block.getTitle().equals("거래대금")){
                        Vector vtGraph = basic_block.getGraphs();
                        for (int t = 0; t < vtGraph.size(); t++) {
                            AbstractGraph gr = (AbstractGraph) vtGraph.elementAt(t);
                            if (title.equals(gr.getGraphTitle())) return;
                        }
                        basic_block.add(title);
                        basic_block.makeGraphData();
                        setPivotState(pivotState);
                    }
                }
            }
            if(rotate_blocks != null){
                for(int k=0;k<rotate_blocks.size();k++){
                    Block basic_block = (Block)rotate_blocks.elementAt(k);
                    if (basic_block.getTitle().equals("거래대금")){
                        Vector vtGraph = basic_block.getGraphs();
                        for (int t = 0; t < vtGraph.size(); t++) {
                            AbstractGraph gr = (AbstractGraph) vtGraph.elementAt(t);
                            if (title.equals(gr.getGraphTitle())) return;
                        }
                        basic_block.add(title);
                        basic_block.makeGraphData();
                        setPivotState(pivotState);
                    }
                }
            }
        }
        else{
            // Any other title goes to the main price block. Nothing is added when basic_block is
            // null or a graph with the same title exists.
            if (basic_block != null){
                Vector vtGraph = basic_block.getGraphs();
                for (int t = 0; t < vtGraph.size(); t++) {
                    AbstractGraph gr = (AbstractGraph) vtGraph.elementAt(t);
                    if (title.equals(gr.getGraphTitle())) return;
                }
                basic_block.add(title);
                basic_block.makeGraphData();
                reSetUI(true);

                basic_block.setBounds_Pivot(false);
            }
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////



    /**
     * 설정한 indicator 에 따라서 chart 를 변경한다.
     * @param indicator
     */
    public void setChartToolBar(int indicator)
    {
        // Analysis tool state is reset before any indicator is handled.
        reSetAnalTool(false);
        if (indicator == 50021)
        {
            final TrendDelAlertDialog alert = new TrendDelAlertDialog(drfn.chart.util.COMUtil.apiView.getContext());
            alert.setTitle("추세선 삭제");

            alert.setNoButton("취소", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {

                    dialog.dismiss();
                }
            });

            alert.setYesButton("확인", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    // The confirm button deletes trend lines for all symbols or only the current
                    // one, depending on the dialog choice. It then resets the auto trend,
                    // repaints, saves, and closes the popup.
                    Base11 parent = (Base11)(COMUtil._mainFrame.mainBase.baseP);
                    if(alert.isAllDelete())
                        parent.resetAllAnalToolBySymbol();
                    else
                        resetAnalToolBySymbol();
                    resetAutoTrend();
                    repaintAll();
                    saveAnalToolBySymbol();
                    dialog.dismiss();
                    COMUtil._mainFrame.closePopup();

                }
            });

            alert.show();
            // A reference to the open dialog is kept in COMUtil.g_chartDialog.
            COMUtil.g_chartDialog = alert;
        }else if(indicator == 50014)
        {
            removeAnalTool();
            repaintAll();
            if (userProtocol != null)
                userProtocol.requestInfo(drfn.chart.util.COMUtil._TAG_SET_SAVECHART, null);

            nChangeFlag = 1;
            saveAnalToolBySymbol();
        }
        else
        {
            // For any indicator other than 50016, an open text field is taken off the layout and
            // the last tool is dropped with it.
            if ((analToolTextField != null) &&
                    (indicator != 50016))
            {
                layout.removeView(analToolTextField);
                layout.removeView(analToolTextField);
                analToolTextField = null;
                removeAnalTool();
            }
            _cvm.setToolbarState(indicator);
        }
    }




    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    LinearLayout analToolSubbar;
    LinearLayout analToolTextField;
    RelativeLayout.LayoutParams analParams;

}
