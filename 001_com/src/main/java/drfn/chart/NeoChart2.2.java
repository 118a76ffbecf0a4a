package drfn.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import drfn.chart.base.Base11;
import drfn.chart.base.DrawAnimationLineTimer;
import drfn.chart.block.Block;
import drfn.chart.event.ChartChangable;
import drfn.chart.graph.AbstractGraph;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;
import drfn.chart.model.DataChangedListener;
import drfn.chart.net.RealComp;
import drfn.chart.scale.XScale;
import drfn.chart.util.COMUtil;
import drfn.chart.util.TrData;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This is the Series Chart Class. It handles the user interaction
 * and synchronizes the model with the view.
 */
public class NeoChart2  extends View
        implements ChartChangable, RealComp, DataChangedListener, TextView.OnEditorActionListener,
        DrawAnimationLineTimer.drawAnimationLineChartListener {

    // ----- Top-level properties -----
    /** Chart data */

    public ChartDataModel _cdm;
    public ChartViewModel _cvm;
    public Vector<Block>  blocks;
    /** 회전차트 정보를 담는다. */
    public Vector<Block>  rotate_blocks;
    protected XScale xscale;
    private TrData trData;
    public RectF chart_bounds;	// Area occupied by all child views
    private Context context;
    private Canvas offscreen;
    private Bitmap backbit;
    private boolean m_bShowToolTip;
    public String m_strCandleType;

    public void setBackColor(int[] backColor) {
        _cvm.setBackColor(backColor);
    }

    /**
     *
     * @param x
     * @param y
     * @param width
     * @param height
     */
    public void setBounds(int x, int y, int width, int height) {
        // RectF takes (left, top, right, bottom), so width and height become right and bottom. The
        // back buffer below is therefore width by height pixels, whatever x and y are.
        chart_bounds = new RectF(x, y, width, height);

        // Requires the view to already have layout params.
        ViewGroup.LayoutParams params = this.getLayoutParams();
        params.width = width;
        params.height = height;
        this.setLayoutParams(params);

        // The old back buffer is recycled before a new one of the new size is created.
        if(backbit!=null) {
            backbit.recycle();
            backbit = null;
        }
        if(offscreen!=null)
            offscreen = null;

        //후면 버퍼 생성
        backbit = Bitmap.createBitmap((int)chart_bounds.right, (int)chart_bounds.bottom, Bitmap.Config.ARGB_8888);
        offscreen = new Canvas(backbit);

        _cvm.nChartHeight= height;


        showViewPanel();
        m_bShowToolTip = false;
        // On devices not in honeycomb mode, a chart narrower than 170 scaled pixels is limited to
        // 20 visible records.
        if(!COMUtil.deviceMode.equals("honeycomb") && chart_bounds.width()<COMUtil.getPixel(170))
            _cvm.setViewNum(20);

        // The UI is rebuilt last, after the buffer, height and view size are set.
        reSetUI(true);
    }

    public boolean useReal;
    public int nSendMarketIndex;



    public int getDateType() {
        return _cdm.getDateType();
    }


    public void setDataType(int dataType, int detailType) {
        _cdm.setDateType(dataType);
        _cdm.setDateFormat(detailType);
    }

    /** 실시간 data 추가 type (1이면 기존 데이터에 추가한다) */
    public int dataAddType = 0;
    /** 실시간 data 추가시 filter 처리 */
    private void setRealTerm(String term) {
        currDateType = term;
        // An empty term is stored as the current type but leaves the model's real-time add term
        // unchanged.
        if(term.length() < 1) return;
        // The last character selects the unit. For example, "5분" gives 5 * 60000 = 300000, and
        // "30틱" or "10초" gives 30 or 10. Any other suffix, or a non-numeric prefix, leaves the add
        // term at 0.
        String strType = new String(term.substring(term.length()-1, term.length()));
        int add_term = 0;
        try {
            if(strType.equals("분")) {
                String tmp = new String(term.substring(0, term.length() - 1));
                add_term = Integer.parseInt(tmp)*60000;

            } else if(strType.equals("틱") || strType.equals("초")) {
                String tmp = new String(term.substring(0, term.length() - 1));
                add_term = Integer.parseInt(tmp);
            }
        } catch (NumberFormatException e) { }
        _cdm.setRealAddTerm(add_term);
    }

    /** 분차트 */
    public void setDataType_MIN(String term){
        setRealTerm(term);
        setDataType(4, 8);
    }
    /** 분차트 */
    public void setDataType_MIN(String term, String fmt){
        setRealTerm(term);
        // An unrecognised format leaves the date type unchanged; only the real-time term is
        // applied.
        if(fmt.equals("MMDDHHMM")){
            setDataType(4, 20);
        } else if(fmt.equals("HHMMSS")) {
            setDataType(4, 8);
        } else if(fmt.equals("DDHHMMSS")) {
            setDataType(4, 7);
        }
    }

    /** 일차트 */
    public void setDataType_DAY(String term){
        setRealTerm(term);
        if(term.indexOf("일") != -1)  setDataType(1, 0);
        else if(term.indexOf("주") != -1)  setDataType(2, 0);
        else if(term.indexOf("월") != -1)  setDataType(3, 0);
        else if(term.indexOf("년") != -1)  setDataType(8, 0);
    }
    /** 일차트 */
    public void setDataType_DAY(String term, String fmt){
        setRealTerm(term);
        // Checks run in the order 일, 주, 월, 년, and the first match wins. An unrecognised format
        // sets no date type.
        if(term.indexOf("일") != -1) {
            if(fmt.equals("YYYYMMDD"))
                setDataType(1, 0);
            else if(fmt.equals("YYMMDD"))
                setDataType(1, 1);
        } else if(term.indexOf("주") != -1) {
            if(fmt.equals("YYYYMMDD"))
                setDataType(2, 0);
            else if(fmt.equals("YYMMDD"))
                setDataType(2, 1);
        } else if(term.indexOf("월") != -1) {
            if(fmt.equals("YYYYMMDD"))
                setDataType(3, 0);
            else if(fmt.equals("YYMMDD"))
                setDataType(3, 1);
        } else if(term.indexOf("년") != -1) {
            if(fmt.equals("YYYYMMDD"))
                setDataType(8, 0);
            else if(fmt.equals("YYMMDD"))
                setDataType(8, 1);
        }
    }

    /** 틱차트 */
    public void setDataType_TIC(String term){
        setRealTerm(term);
        setDataType(5, 8);
    }

    /** 텍스트차트 */
    public void setDataType_Text(){
        setDataType(6, 107);
    }

    int lastVol;
    public void setLastVol(int lv) {
        lastVol = lv;
    }

    private String currDateType;
    public String getCurrDateType_fromInput() {
        return currDateType;
    }

    /**
     * Slide current chart view to the left/right/Max
     */
    public void setScrollBar(int msg) {

        int index     = _cvm.getIndex();
        int total     = _cdm.getCount();
        // An out-of-range index is reset to the end of the data.
        if(index > total || index < 0) index = total;

        switch(msg) {
            case 100000:
                int viewnum = 0;
                // Restores the view size saved by case 100003 and clears the saved value, unless
                // double-touch toggling is on.
                if(!COMUtil.doubleTouchToggle && _cvm.preViewNum != -1){
                    viewnum = _cvm.preViewNum;
                    _cvm.preViewNum = -1;
                }else{
                    viewnum = _cvm.getViewNum();
                }
                // A view size of 0 falls back to 40, capped at the data count. For example, with
                // total 100 and viewnum 40 the index becomes 60, so the latest records are shown.
                if (viewnum == 0) viewnum = 40;
                if (viewnum > total) viewnum = total;
                _cvm.setViewNum(viewnum);
                //
                index = total - viewnum;
                if (index < 0) index = 0;
                _cvm.setIndex(index);
                break;

            case 100001:
                // Steps forward one record while a full window still fits, then pulls back by the
                // model margin, never below 0.
                if (index < (total - _cvm.getViewNum())) index += 1;
                index -= _cdm.getMargin();
                if (index < 0) index = 0;
                _cvm.setIndex(index);
                break;

            case 100002:
                int viewNum = _cvm.getViewNum();
                if (viewNum > total) viewNum = total;

                // Advances by the number of records just appended and clamps so the window stays
                // inside the data. For example, with total 150, viewNum 40, index 10 and nCount 50
                // the result is 60. With index 130, it becomes 110.
                index = index + nCount;
                if (index >= total) index =  total - viewNum;
                if (index < 0) index = 0;
                if(index+viewNum > total) index = total - viewNum;
                _cvm.setIndex(index);
                break;

            case 100003:
                // The previous view size is saved only once, so repeated full-view requests do not
                // overwrite it with the total.
                if(_cvm.preViewNum<0) _cvm.preViewNum = _cvm.getViewNum();
                _cvm.setViewNum(total);
                _cvm.setIndex(0);
                break;
        }
    }

    int nCount;

    /**
     * 조회된 TR 데이터를 ChartDataModel에 set하고 차트를 다시 그린다.
     * @param bsData
     */
    public void setData(byte[] bsData) {
        // Data loading is serialised on this view.
        synchronized(this) {

            // 비교차트 데이터가 오는경우
            if(_cvm.chartType == COMUtil.COMPARE_CHART){
                // Compare charts take a separate path and skip all parsing below.
                setCompareData(bsData);
                COMUtil.isProcessData = false;
                return;
            }

            if (bsData != null) {
                // Replies shorter than 20 bytes are treated the same as no data.
                if(bsData.length<20) {
                    COMUtil.showMessage(context, "조회된 데이터가 없습니다.");
                    COMUtil.isProcessData = false;
                    COMUtil.getMainBase().setCodeName(COMUtil.codeName);
                    COMUtil.nkey = "";
                    return;
                }

                // fx 마진거래 방향에 따른 캔들 스타일 제거
                if(_cvm.nFxMarginType==2 || _cvm.nFxMarginType==3) {
                    m_strCandleType = "라인";
                } else {
                    m_strCandleType = COMUtil.selectedJipyo;
                }

                //----처음 차트일 경우
                if(m_strCandleType==null || m_strCandleType.length()<1)
                    m_strCandleType = "캔들";


                Hashtable tr = trData.makeTrData(COMUtil.apCode, bsData);

                if(COMUtil.lcode == null) COMUtil.lcode = "S31";
                _cdm.codeItem.strRealKey=COMUtil.lcode;
                _cdm.codeItem.strCode = COMUtil.symbol;

                String changebiffer="";
                String rateBiffer="";
                nCount = 0;
                int nBojoLen=0;
                int nDatapos=0;
                if (COMUtil.apCode.equals(COMUtil.TR_CHART_STOCK)) {
                    try{
                        _cdm.codeItem.strName = (String)tr.get("name");
                        _cdm.codeItem.strPrice = (String)tr.get("price");
                        _cdm.codeItem.strSign = (String)tr.get("sign");
                        _cdm.codeItem.strVolume = (String)tr.get("volume");
                        _cdm.codeItem.strNextKey = (String) tr.get("nkey");
                        String temp = (String)tr.get("change");
                        // A sign code above 3 marks the change as negative, so a minus is prefixed
                        // before formatting.
                        if(Integer.parseInt((String)tr.get("sign"))>3) {
                            temp = "-"+temp;
                        }
                        changebiffer = temp;
                        rateBiffer = (String)tr.get("chgrate");
                        COMUtil.nkey = (String) tr.get("nkey");
                        nCount = Integer.parseInt((String)tr.get("tmp"));
                        nBojoLen = Integer.parseInt((String)tr.get("bojoLen"));
                        nDatapos = trData.getOffset() - Integer.parseInt((String)tr.get("bojomsg_Len"));
                    } catch (Exception e) {
                        System.out.println(e.getMessage());
                        COMUtil.showMessage(context, e.getMessage());
                        COMUtil.isProcessData = false;
                        return;
                    }
                } else if (COMUtil.apCode.equals(COMUtil.TR_CHART_FUTURE)) {
                    try{
                        _cdm.codeItem.strName = (String)tr.get("name");
                        _cdm.codeItem.strPrice = (String)tr.get("price");
                        _cdm.codeItem.strSign = (String)tr.get("sign");
                        _cdm.codeItem.strVolume = (String)tr.get("volume");
                        _cdm.codeItem.strNextKey = (String) tr.get("nkey");
                        String temp = (String)tr.get("change");
                        if(Integer.parseInt((String)tr.get("sign"))>3) {
                            temp = "-"+temp;
                        }
                        changebiffer = temp;
                        rateBiffer = (String)tr.get("chgrate");
                        COMUtil.nkey = (String) tr.get("nkey");
                        nCount = Integer.parseInt((String)tr.get("tmp"));
                        nBojoLen = Integer.parseInt((String)tr.get("bojoLen"));
                        nDatapos = trData.getOffset() - Integer.parseInt((String)tr.get("bojomsg_Len"));
                    } catch (Exception e) {
                        System.out.println(e.getMessage());
                        COMUtil.showMessage(context, e.getMessage());
                        COMUtil.isProcessData = false;
                        return;
                    }
                } else if(COMUtil.apCode.equals(COMUtil.TR_CHART_UPJONG)) {
                    try{
                        _cdm.codeItem.strName = (String)tr.get("name");
                        _cdm.codeItem.strPrice = (String)tr.get("price");
                        _cdm.codeItem.strSign = (String)tr.get("sign");
                        _cdm.codeItem.strVolume = (String)tr.get("volume");
                        _cdm.codeItem.strNextKey = (String) tr.get("nkey");
                        String temp = (String)tr.get("change");
                        if(Integer.parseInt((String)tr.get("sign"))>3) {
                            temp = "-"+temp;
                        }
                        changebiffer = temp;
                        rateBiffer = (String)tr.get("chgrate");
                        COMUtil.nkey = (String) tr.get("nkey");
                        nCount = Integer.parseInt((String)tr.get("tmp"));
                        nBojoLen = Integer.parseInt((String)tr.get("bojoLen"));
                        nDatapos = trData.getOffset() - Integer.parseInt((String)tr.get("bojomsg_Len"));
                    } catch(Exception exception) {
                        System.out.println(exception.getMessage());
                        COMUtil.showMessage(context, exception.getMessage());
                        return;
                    }
                }

                // Bounds check on the offsets read from the reply before any copy. It guarantees
                // that nDatapos + nBojoLen never passes bsData.length, so the array allocated
                // below never has a negative size. On failure the chart is repainted as it is and
                // processing ends.
                if(nBojoLen < 0 || nCount < 0 || nDatapos < 0 || nDatapos > bsData.length
                        || nBojoLen > bsData.length - nDatapos) {
                    repaintAll();
                    COMUtil.isProcessData = false;
                    return;
                }


                String msg = "";
                msg = (String)tr.get("bojomsg");
                StringTokenizer st = new StringTokenizer(msg, "@");
                while (st.hasMoreTokens()) {
                    msg = (String)st.nextToken();
                    int index = msg.indexOf('=');
                    if (index != -1) {
                        processTheCmdMsg((String)msg.substring(0, index),(String)msg.substring(index+1));
                    }
                }

                // Maps the model date type 1..8 to a code by position (type - 1). For example,
                // type 1 gives "2" and type 4 gives "1". The range check on the next line keeps
                // the index within 0..7.
                String[] tmparr={"2","3","4","1","0","2","6","5"};
                if (_cdm.getDataType()>0&&_cdm.getDataType()<9) {
                    _cdm.codeItem.strDataType = tmparr[_cdm.getDataType()-1]+ "";
                }
                _cdm.codeItem.strUnit = _cdm.getTerm() + "";

                COMUtil.dataTypeName = _cdm.codeItem.strDataType;
                COMUtil.unit = _cdm.codeItem.strUnit;
                _cdm.codeItem.strChange = COMUtil.format(changebiffer,0, 3);
                _cdm.codeItem.strChgrate = COMUtil.format(rateBiffer, 2, 3)+"%";
                _cdm.codeItem.strGiPreOpen = "";
                _cdm.codeItem.strGiPreHigh = "";
                _cdm.codeItem.strGiPreLow = "";
                _cdm.codeItem.strGiPreClose = "";

                // Block 생성 및 DataModel set
                if(dataAddType == 1) {
                    _cdm.initAppendData(nCount);
                } else {
                    deregRT();
                    DataClear();
                    _cdm.initData(nCount);
                }

                // An empty result still re-registers real-time and repaints, so the chart shows an
                // empty model instead of the old data.
                if (nCount == 0) {
                    if (useReal) regRT();
                    repaintAll();
                    COMUtil.isProcessData = false;
                    return;
                }

                int len = bsData.length;
                // Record bytes start after the header (nDatapos) and the auxiliary message
                // (nBojoLen). For example, with length 1000, nDatapos 120 and nBojoLen 30, 850
                // bytes are copied.
                byte[] array = new byte[len-(nDatapos+nBojoLen)];
                byte[] subarr = array;
                try{
                    System.arraycopy(bsData, nDatapos+nBojoLen, subarr, 0, array.length);
                }catch(ArrayIndexOutOfBoundsException aie){
                }
                // Real-time registration happens before the new records are loaded into the model.
                if (useReal) regRT();
                _cdm.setData(nCount, subarr);

                // Analysis tools are rebuilt only when this reply is not a requestAddData
                // continuation. Appended data keeps the tools already drawn.
                if(!COMUtil.getSendTrType().equals("requestAddData")){
                    removeAllAnalTool();
                    addStrageAnalTool();
                }

                _cdm.codeItem.strName = COMUtil.removeString(_cdm.codeItem.strName, "\u24da");
                COMUtil.codeName = _cdm.codeItem.strName;
                COMUtil.preSymbol = COMUtil.symbol;

                if(!COMUtil.getSendTrType().equals("requestAddData"))
                    COMUtil.getMainBase().setCodeName(COMUtil.codeName.trim());
                COMUtil.getMainBase().setPeriodName("");

                COMUtil.count = ""+_cdm.getCount();

                // Scrolling must run after the model holds the new count. Appends shift the view
                // forward by the number of added records (nCount); fresh loads show either the
                // whole range or the latest window.
                if(dataAddType == 1) {
                    _cdm.resetCnt();
                    setScrollBar(100002);
                } else {
                    if(_cvm.isStandGraph() || _cvm.isOnePage()){
                        setScrollBar(100003);
                    }else{
                        setScrollBar(100000);
                    }
                }
                // Graph data is built after the scroll index is set.
                try {
                    makeGraphData();
                } catch(ArrayIndexOutOfBoundsException aie) {
                }

                xscale.dataChanged();


                COMUtil.getMainBase().setCountText("");
                repaintAll();

                // The processing flag is cleared on each path that completes or rejects the data.
                COMUtil.isProcessData = false;

                // 주가지수 전송
                if(_cvm.chartType!=COMUtil.COMPARE_CHART) {
                    if(blocks!=null) {
                        Block b;
                        // Only the first block whose title is a market indicator triggers a
                        // request. Its position is kept in nSendMarketIndex.
                        for(int i=0; i<blocks.size(); i++) {
                            b = blocks.get(i);
                            if(COMUtil.isMarketIndicator(b.getTitle())) {
                                nSendMarketIndex = i;
                                ((Base11)COMUtil._mainFrame.mainBase.baseP).sendTR(b.getTitle());
                                break;
                            }
                        }
                    }

                    if(rotate_blocks !=null && rotate_blocks.size()>0){ //회전차트 일 경우
                        Block b;
                        // The loop stops after the first rotated block that has at least one
                        // graph. Inside that block, the request is sent once per graph when the
                        // title is a market indicator.
                        for(int i=0; i<rotate_blocks.size(); i++){
                            b=rotate_blocks.get(i);
                            String indexTempName = "";
                            for(AbstractGraph abg:b.getGraphs()){
                                indexTempName = abg.getName();
                                if(COMUtil.isMarketIndicator(b.getTitle())){
                                    nSendMarketIndex = i;
                                    ((Base11)COMUtil._mainFrame.mainBase.baseP).sendTR(b.getTitle());
                                }
                            }
                            if(!indexTempName.equals("")){
                                break;
                            }
                        }
                    }
                }

            } else {
                COMUtil.showMessage(context, "조회된 데이터가 없습니다.");

                COMUtil.isProcessData = false;
                COMUtil.getMainBase().setCodeName(COMUtil.codeName);
                COMUtil.nkey = "";
            }
        }
    }

    /**
     * 기준가 정보를 설정한다.
     */
    public void setData_Gijun(Hashtable<String, String> tabTr) {
        // 기준가 조회
        if(_cdm != null) {
            // The close value is stored as the current price. When _cdm is null nothing is set.
            _cdm.codeItem.strGiOpen = (String)tabTr.get("giOpen");
            _cdm.codeItem.strGiHigh = (String)tabTr.get("giHigh");
            _cdm.codeItem.strGiLow = (String)tabTr.get("giLow");
            _cdm.codeItem.strPrice = (String)tabTr.get("giClose");
        }
    }

}
