package drfn.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import drfn.UserProtocol;
import drfn.chart.anal.ATradeTool;
import drfn.chart.anal.AnalTool;
import drfn.chart.base.DrawAnimationLineTimer;
import drfn.chart.base.ExViewPanel_LeftRightArrow;
import drfn.chart.base.ScrollViewPanel;
import drfn.chart.base.ViewPanel;
import drfn.chart.block.Block;
import drfn.chart.block.ChartBlockPopup;
import drfn.chart.draw.DrawTool;
import drfn.chart.event.ChartChangable;
import drfn.chart.graph.AbstractGraph;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartPacketDataModel;
import drfn.chart.model.ChartViewModel;
import drfn.chart.model.DataChangeEvent;
import drfn.chart.model.DataChangedListener;
import drfn.chart.net.RealComp;
import drfn.chart.scale.XScale;
import drfn.chart.util.COMUtil;
import drfn.chart.util.ChartUtil;
import drfn.chart.util.CoSys;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class NeoChart2 extends View implements ChartChangable, RealComp, DataChangedListener, TextView.OnEditorActionListener, DrawAnimationLineTimer.drawAnimationLineChartListener {
    int count;
    /**
     * 기본 블럭 객체
     */
    public Block basic_block;

    /**
     * 블럭 객체 리스트
     */
    public Vector<Block> blocks;
    /**
     * 회전될 블럭객체
     */
    public Vector<Block> rotate_blocks;
    public Vector<String> title_list;
    public boolean isBlockChanged;
    /**
     * 시간 요소 출력 객체
     */
    protected XScale xscale;
    public UserProtocol userProtocol;
    public ChartDataModel _cdm;
    public ChartViewModel _cvm;

    /** 매매분석 */
    public AnalTool select_at;

    /**  View Panel  */
    public ScrollViewPanel viewP;

    /**  View Panel  */
    public ViewPanel tradeViewP;

    Vector<Hashtable<String, String>> viewDatas;

    ChartBlockPopup chartBlockPopup;
    Block selectedMoveBlock;
    Block targetedMoveBlock;
    AbstractGraph selectedMoveGraph;
    DrawTool selectedMoveDrawTool;

    private boolean m_bShowToolTip;
    /**이미지핀 추가*/
    Bitmap handler_image;



    private Context context;

    private boolean bIsInitAlarmChart = true;

    public boolean m_bIsBitmapRefresh;
    public boolean m_bIsBitmapPulseRefresh;
    public RectF chart_bounds;

    public void setAlarmValue(String price) {
        this.strAlarmValue = price;
    }

    private String strAlarmValue;

    private int m_nMaxIndicatorCount;

    public RelativeLayout layout;
    private Scroller mScroller;

    public void addBlock(Block block, int index) {
        if (blocks == null) {
            blocks = new Vector<Block>();
        }
        if (rotate_blocks == null) {
            rotate_blocks = new Vector<Block>();
        }
        if (title_list == null) {
            title_list = new Vector<String>();
        }

        int blockVectorSize = blocks.size();

        // Insertion happens only for 0 <= index <= size-2, so inserting at the last slot, past the
        // end, or into a list of fewer than two blocks falls through to addBlock(block) below.
        if (index >= 0 && blockVectorSize - 1 > index) {
            // Over the limit, the last block is moved out to rotate_blocks unless its type is 2,
            // which stays and only loses its delete button; the second-to-last block's title is
            // recorded once in title_list.
            if (blockVectorSize > m_nMaxIndicatorCount) {
                Block lastBlock = blocks.get(blockVectorSize-1);                 //마지막블럭
                Block currentBlock = blocks.get(blockVectorSize-2);              //현재 블럭
                if (lastBlock.getBlockType() != 2) {
                    rotate_blocks.addElement(lastBlock);
                    lastBlock.setHideDelButton(true);
                    if (!title_list.contains(currentBlock.getTitle())) {
                        title_list.addElement(currentBlock.getTitle());
                    }
                    blocks.remove(lastBlock);

                } else {
                    lastBlock.setHideDelButton(true);
                }
            } else if (blockVectorSize == m_nMaxIndicatorCount) {
                if (rotate_blocks.size() < 1) {
                    Block lastBlock = blocks.lastElement();
                    if (!title_list.contains(lastBlock.getTitle())) {
                        title_list.add(lastBlock.getTitle());
                    }
                    lastBlock.setTitleNumber(0, 0);
                }
            }
            if (_cvm.isStandGraph()) {
                block.setHideDelButton(true);
            }

            blocks.insertElementAt(block, index);
            // Titles are renumbered only once at least one block has been rotated out.
            if (rotate_blocks != null && (rotate_blocks.size() > 0)) {
                setTitleNumber();
            }

            isBlockChanged = true;
            return;
        }
        // 삽입 위치가 유효하지 않으면 끝에 추가한다.
        addBlock(block);
    }


    /**
     * The move selection is cleared so the next drag starts with nothing selected.
     */
    private void hideChartBlockPopup() {
        if(this.chartBlockPopup != null) this.chartBlockPopup.setVisibility(GONE);

        selectedMoveBlock = null;
        targetedMoveBlock = null;
        selectedMoveGraph = null;
        selectedMoveDrawTool = null;
    }

    private void initDeleteAnalButtons() {

    }


    private void saveLastState() {
        // State is saved only when the main frame has a file name.
        if (COMUtil._mainFrame.strFileName != null) {
            COMUtil.saveLastState(COMUtil._mainFrame.strFileName);
        }
    }

    public String getTechnicalValues() {
        // Values are read at the last data index, and each tool adds "title=value;".
        int dataIndex = _cdm.getCount() - 1;
        String result = "";
        for (Iterator<Block> iterator = blocks.iterator(); iterator.hasNext(); ) {
            Block block = (Block) iterator.next();
            Vector<AbstractGraph> graph = (Vector<AbstractGraph>) block.getGraphs();

            for (AbstractGraph time : graph) {
                for (int j = 0; j < time.getDrawTool().size(); j++) {
                    DrawTool tool = (DrawTool) time.getDrawTool().get(j);
                    String title = tool.getTitle();
                    String value;
                    // For draw tools whose title contains "이평", the value key is the title plus
                    // the tool index. The first five get the "단순" prefix and the rest get "지수".
                    if (tool.getTitle().contains("이평")) {
                        value = tool.getFormatData(dataIndex, tool.getTitle() + j);

                        if (j < 5) {
                            title = "단순" + title;
                        } else {
                            title = "지수" + title;
                        }
                    } else {
                        value = tool.getFormatData(dataIndex);
                    }

                    result = result + title + "=" + value + ";";
                }
            }
        }

        return result;
    }

    public void setFXData(String compName, double[] data, boolean bReal) {
        if (bReal) {
            double[] potData = this._cdm.getSubPacketData("종가");
            if (potData == null) {
                return;
            }
            int potCount = potData.length;
            ChartPacketDataModel cpm = this._cdm.getChartPacket(compName);
            if (cpm == null) {
                return;
            }
            // Only data[0] is used. It is appended while this packet is shorter than the "종가"
            // series, and otherwise it overwrites the latest value.
            if (cpm.getDataCount() < potCount) {
                cpm.addRealData(String.valueOf(data[0]));
            } else {
                cpm.setData(String.valueOf(data[0]));
            }
        } else {
            addGraph(compName);
            double[] sub = new double[_cdm.getCount()];
            // arraycopy checks bounds before copying, so data shorter than the count leaves every
            // slot 0; longer data is cut to the count.
            try {
                System.arraycopy(data, 0, sub, 0, _cdm.getCount());
            } catch (ArrayIndexOutOfBoundsException e) {

            }

            this._cdm.setSubPacketData(compName, sub);
            _cdm.setPriceFormat_Investor("× 0.0001", compName, 10, _cdm.nTradeMulti);
            repaintAll();
        }
    }

    private void hideViewPanel() {
        // "LineOsc" charts keep the panel and crossline state unchanged.
        if (!_cvm.getStrAssetType().equals("LineOsc")) {
            m_bShowToolTip = false;
            _cvm.isCrosslineMode = false;
            this.resetTitleBounds();
            repaintAll();
            if (viewP != null) {
                viewP.setVisibility(View.GONE);
                if (viewP instanceof ExViewPanel_LeftRightArrow) {

                }

            }
        }
    }


    private void sendAlarmPriceToScreen(PointF pt) {
        // Only the first call with an empty alarm value is swallowed. After the flag clears, later
        // calls with "" still send a price.
        if(bIsInitAlarmChart && strAlarmValue.equals("")){
            bIsInitAlarmChart = false;
            return;
        }
        // Touches outside the chart bounds or exactly at the origin send nothing.
        if (!chart_bounds.contains(pt.x, pt.y)) return;
        if (pt.x == 0 && pt.y == 0) return;

        // The price comes from the basic block's first Y scale at the touch height, formatted with
        // the chart's price format.
        String price = String.valueOf(basic_block.getYScale()[0].getChartPrice(pt.y));
        String formatPrice = ChartUtil.getFormatedData(price, _cdm.getPriceFormat(), _cdm);

        Hashtable<String, Object> hash_param = new Hashtable<String, Object>();
        hash_param.put("price", formatPrice);

        if(userProtocol != null) userProtocol.requestInfo(COMUtil._TAG_TOUCH_ALARM_CHART, hash_param);

        // Clearing the value means the next touch is handled as a fresh request.
        strAlarmValue = "";
    }


    public String getJipyoList() {
        String values = "";
        for (Iterator<Block> iterator = blocks.iterator(); iterator.hasNext(); ) {
            Block block = (Block) iterator.next();
            Vector<AbstractGraph> graph = (Vector<AbstractGraph>) block.getGraphs();

            for (Iterator<AbstractGraph> iterator1 = graph.iterator(); iterator1.hasNext(); ) {
                AbstractGraph g = (AbstractGraph) iterator1.next();
                // Graph names are joined with a trailing ';', and the result is empty when there
                // are no graphs.
                values = values + g.getName() + ";";
            }
        }

        return values;
    }

    public void resetAutoTrend() {
        // Resets the auto-trend settings and repaints every chart in the base panel, not only this
        // one.
        _cvm.autoTrendWaveType = 0;
        _cvm.autoTrendHighType = 0;
        _cvm.autoTrendLowType = 0;
        _cvm.autoTrendWType = 0;
        _cvm.preName = 3;
        _cvm.endName = 3;
        COMUtil._mainFrame.mainBase.baseP.repaintAllChart();
    }


    private void showVertLineWithCircle_Asset(Canvas canvas, int osi, int r, RectF dR, Vector<Hashtable<String, String>> viewDatas) {
        if (_cdm.getCount() < 1) {
            return;
        }
        int[] _rgb = {63, 63, 63};
        _cvm.drawLine(canvas, osi, dR.top, osi, dR.bottom - _cvm.XSCALE_H + (int) COMUtil.getPixel(12), _rgb, 0.5f);


        // The handle image is looked up by resource name and decoded only once. If the lookup or
        // drawing fails, only the line is drawn.
        int handler_id = COMUtil.apiView.getContext().getResources().getIdentifier("ic_graph_handler", "drawable", COMUtil.apiView.getContext().getPackageName());

        try {
            if (handler_image == null) {
                handler_image = BitmapFactory.decodeResource(COMUtil.apiView.getContext().getResources(), handler_id);
            }
            // The 18 px handle is centred on osi, which is why it is shifted 9 px left.
            _cvm.drawImage(canvas, osi - (int) COMUtil.getPixel(9), dR.bottom - _cvm.XSCALE_H + (int) COMUtil.getPixel(6), (int) COMUtil.getPixel(18), (int) COMUtil.getPixel(18), handler_image, 255);
        } catch (Exception e) {

        }

    }

    public boolean getShowTooltip() {
        return m_bShowToolTip;
    }

    public void setShowTooltip(boolean value) {
        m_bShowToolTip = value;
    }


    private void calcAdjusted(boolean isExePosition) {
        COMUtil.isAdjustedStock();
    }

    private void calcAdjusted_Compare(boolean isExePosition) {
        COMUtil.isAdjustedStock();
    }


    private String getFormatDate(String sDate) {
        sDate = sDate.replace(".", "");
        String result = sDate;
        // Input not exactly 8 characters or not numeric is returned with only its dots removed.
        if (sDate.length() != 8) {
            return result;
        }


        try {
            Integer.parseInt(sDate);
        } catch (Exception e) {
            return result;
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        Date tDate = null;
        try {
            tDate = dateFormat.parse(sDate);
        } catch (Exception e) {
            e.printStackTrace();
        }


        Calendar cal = Calendar.getInstance();
        cal.setTime(tDate);

        // DAY_OF_WEEK runs 1 (Sunday) to 7 (Saturday), so index 0 of the table is never used.
        int dayNum = cal.get(Calendar.DAY_OF_WEEK);

        String dayNums[] = {"", "일", "월", "화", "수", "목", "금", "토"};

        dateFormat = new SimpleDateFormat("yyyy.MM.dd");
        // An input like "yyyyMMdd" comes back as "yyyy.MM.dd (weekday)".
        result = dateFormat.format(tDate) + " (" + dayNums[dayNum] + ")";
        return result;
    }

    @Override
    public void computeScroll() {
        // While the scroller still has an offset, each frame feeds its current position to the
        // drag handler so a fling keeps moving the chart.
        if (mScroller.computeScrollOffset()) {
            setMouseDrag_sbMove(new PointF(mScroller.getCurrX(), mScroller.getCurrY()), true);
        }
    }

    /**
     * 블럭 그릴 때 -> 데이터가 있을때 , 데이터가 없을 때
     */
    public void drawBlocks_Asset(Canvas canvas) {
        if (xscale == null || blocks == null) {
            return;
        } else if (_cdm.getCount() < 1) {
            // With no data, only backgrounds and borders are drawn. Blocks whose Y scale position
            // is 3 get no border.
            Block block;

            for (int i = 0; i < blocks.size(); i++) {
                block = (Block) blocks.elementAt(i);
                if (_cvm.getSkinType() == 1 && !_cvm.bIsMiniBongChart) {

                    RectF outR = block.getOutBounds();
                    _cvm.drawFillRect(canvas, outR.left, outR.top, outR.width(), outR.height(), CoSys.WHITE, 1.0f);
                }

                if (block.getYScalePos() != 3) {
                    block.drawBound(canvas);
                }
            }
        } else {

            // Asset types 7 and 6 and "PercentBar" draw without background fill or X scale. A
            // PercentBar with exactly two accrue names also skips the block border.
            if (_cvm.getAssetType() == 7
                    || _cvm.getAssetType() == 6
                    || _cvm.getStrAssetType().equals("PercentBar")
                    ) {
                for (int i = 0; i < blocks.size(); i++) {
                    Block block = (Block) blocks.elementAt(i);
                    block.draw(canvas);
                    if (_cvm.getStrAssetType().equals("PercentBar") && _cdm.accrueNames != null
                            && _cdm.accrueNames.length == 2) {
                    } else {
                        block.drawBound(canvas);
                    }
                }

            } else {


                // Backgrounds are filled first, then the X scale, then the blocks, so the blocks
                // paint over both. Skin 0 passes 0 as the last fill argument instead of 1.0.
                for (int i = 0; i < blocks.size(); i++) {
                    RectF outR = (RectF) ((Block) blocks.elementAt(i)).getOutBounds();
                    if (COMUtil.getSkinType() == 0) {
                        _cvm.drawFillRect(canvas, outR.left, outR.top, outR.width(), outR.height(), CoSys.WHITE, 0);
                    } else {
                        _cvm.drawFillRect(canvas, outR.left, outR.top, outR.width(), outR.height(), CoSys.WHITE, 1.0f);
                    }
                }

                xscale.draw(canvas);

                for (int i = 0; i < blocks.size(); i++) {
                    Block block = (Block) blocks.elementAt(i);
                    block.draw(canvas);
                    block.drawBound(canvas);

                }
            }


        }
    }

    @Override
    public void postInvalidateToChart() {
        // postInvalidate may be called from a non-UI thread. The cached bitmap is marked stale and
        // a pulse redraw is requested.
        m_bIsBitmapRefresh = false;
        m_bIsBitmapPulseRefresh = true;
        postInvalidate();
    }

    @Override
    public void pulseInvalidateToChart() {
        m_bIsBitmapPulseRefresh = true;
        repaintAll();
    }

    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
        // Ending the animation turns init mode off on every block so they draw in their normal
        // state.
        m_bIsBitmapRefresh = false;
        setInitMode(false);
        repaintAll();
    }

    public void setInitMode(boolean mode) {
        if (blocks != null) {
            for (int i = 0; i < blocks.size(); i++) {
                ((Block) blocks.get(i)).setInitMode(mode);
            }
        }
    }

    /**
     * 매매분석 데이터 창
     */
    private void showTradePanel() {
        if (select_at == null || !select_at.getTitle().equals("Trade")) {
            return;
        }

        ATradeTool at = (ATradeTool) select_at;

        if(tradeViewP != null) {
            tradeViewP.setVisibility(View.VISIBLE);
        }
        else {
            // The trade panel is created on first use and reused afterwards. viewP's bounds are
            // zeroed on creation.
            tradeViewP = new ViewPanel(context, layout);
            tradeViewP.bTradeData = true;
            RectF sdf = new RectF(0,0,0,0);
            viewP.setBounds(sdf);
            layout.addView(tradeViewP);
        }
        int ox = (int)at.getXPos();
        int oy = (int)at.getYPos();

        viewDatas = new Vector<Hashtable<String, String>>();
        String titles[] = {"매수매도구분","일자","계좌번호","수량","가격"};
        String datas[] = at.getTradeData();
        // getTradeData must return at least five entries, in the order of titles.
        for (int i = 0; i < 5; i++) {
            if ( i == 1) {
                String date = datas[i].replaceAll("/", "");
                String tmpDate =getFormatDate(date);
                // For data type 4 the date field is shown as a time, with characters 4-6 as the
                // hour and 6-8 as the minute.
                if (_cdm.getDataType() == 4) {

                    if (date.length() == 8) {
                        date = date.substring(4,6) + "시 " +date.substring(6,8) + "분";
                    }
                    viewDatas.add(getViewPanelItem("시각", date));
                } else {
                    viewDatas.add(getViewPanelItem(titles[i], tmpDate));
                }
            } else {
                viewDatas.add(getViewPanelItem(titles[i], datas[i]));
            }


        }
        int dataCount = viewDatas.size();
        int w = (int)COMUtil.getPixel(130);
        int h = (int)COMUtil.getPixel(78);   //78

        // The panel is placed to the left of and above the touch point with a 10 px gap. With a
        // scale of 1 and ox = 300, x = 300 - 130 - 10 = 160. When ox < 130, it flips to the right,
        // so ox = 100 gives x = 110.
        int x = ox - w - (int)COMUtil.getPixel(10);
        int y = oy - h;

        if (ox < w) x = (int)COMUtil.getPixel(10) + ox;
        if (oy < h) y = oy + (int)COMUtil.getPixel(10);

        ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
        // The view's margins are added to turn chart coordinates into positions in the parent
        // layout.
        RectF dR = new RectF(
                mp.leftMargin + x
                , mp.topMargin + y
                , x + w + mp.leftMargin
                , y + h + mp.topMargin
        );

        tradeViewP.setBounds(dR);
        tradeViewP.setProcessPresentData(null, viewDatas, false);
    }

    public void setTrendData(String data) {

        if (data != null) {
            String _d[] = data.split("\\^");
            if (_d.length > 0) {
                String[] dates = _cdm.getStringData("자료일자");


                _cdm.arrTrendData = new double[dates.length];

                double trendVal = 0;
                // Each entry is "first;second". A date equal to some first field is marked 2.0 and
                // switches the running value on, and one equal to some second field is marked 2.0
                // and switches it off. Other dates take the running value. With entries "D3;D6"
                // over D1..D8, D3 to D6 get 2.0 and the rest 0.0.
                for (int i = 0; i < dates.length; i++) {
                    for (int j = 0; j < _d.length; j++) {
                        String[] _dd = _d[j].split(";");
                        // Entries with fewer than two ';' fields are ignored, so input with no ';'
                        // leaves every slot at 0.0.
                        if (_dd.length >= 2) {
                            if (_dd[0].equals(dates[i])) {

                                _cdm.arrTrendData[i] = 2.0;
                                trendVal = 2.0;
                                break;
                            } else if (_dd[1].equals(dates[i])) {
                                _cdm.arrTrendData[i] = 2.0;
                                trendVal = 0.0;
                                break;
                            } else {
                                _cdm.arrTrendData[i] = trendVal;
                            }
                        }
                    }
                }
            }
        }
        repaintAll();
    }


    public void setScaleShow(String isScaleShow) {
        // Only "1" turns the option on; any other value turns it off. The main chart's UI is
        // rebuilt each time.
        COMUtil._mainFrame.bIsyScaleShow = isScaleShow.equals("1") ? true : false;
        COMUtil._neoChart.reSetUI(true);
    }

    public void setYJonggaShow(String isYJonggaShow) {
        COMUtil._mainFrame.bIsyJonggaShow = isYJonggaShow.equals("1") ? true : false;
        COMUtil._neoChart.reSetUI(true);
    }

    public void setToolTipShow(String isToolTipShow) {
        COMUtil._mainFrame.bIsSetScreenViewPanel = isToolTipShow.equals("1") ? true : false;
        COMUtil._neoChart.reSetUI(true);
    }

    public Boolean isFloatMarket(String strName){
        // Matching is exact against these names only.
        if (strName.equals("환율(원-달러)") || strName.equals("환율(달러-엔)") || strName.equals("환율(달러-유로)")
                || strName.equals("외국인(지분율)") || strName.equals("외국인(소진율)") || strName.equals("신용잔고율(종목별)")
                || strName.equals("금리") || strName.equals("체결강도")
                ) {
            return true;
        }else{
            return false;
        }
    }

    @Override
    public void DataChanged(DataChangeEvent evt) {
    }



    @Override
    public void DataIndexChanged(DataChangeEvent evt) {
    }


    @Override
    public void addData(boolean up) {
    }

    public void startProcessing() {
    }

    public void stopProcessing() {
    }

}
