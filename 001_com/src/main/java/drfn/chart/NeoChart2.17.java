package drfn.chart;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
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
import drfn.chart.model.ChartRealPacketDataModel;
import drfn.chart.model.ChartViewModel;
import drfn.chart.model.DataChangedListener;
import drfn.chart.net.RTHandler;
import drfn.chart.net.RealComp;
import drfn.chart.scale.XScale;
import drfn.chart.util.COMUtil;
import drfn.chart.util.ChartUtil;
import drfn.chart.util.CoSys;

import java.text.DecimalFormat;
import java.util.Vector;

public class NeoChart2 extends View implements
	ChartChangable, RealComp, DataChangedListener, TextView.OnEditorActionListener, DrawAnimationLineTimer.drawAnimationLineChartListener {

    public Vector<Block> blocks;

    public Vector<Block> rotate_blocks;
    protected XScale xscale;

    public boolean useReal = false;

    private Context context;

    public Block basic_block;

    private Vector<String> reqRV;

    public boolean isChangeBlock = false;
    public boolean isBlockChanged;
    private int m_nMaxIndicatorCount;
    public RectF chart_bounds;

    public String m_strSizeInfo = null;

    public ChartDataModel _cdm = null;

    public ChartViewModel _cvm = null;

    /**
     * Lays out every block vertically inside chart_bounds. The transparency flags are set before
     * the null check, so they apply even when there are no blocks.
     */
    public void setUI1() {

        if (_cvm.bIsLine2Chart || (_cvm.bIsLineFillChart && !_cvm.bIsOneQStockChart) || _cvm.bIsMiniBongChart
                || _cvm.bIsInnerText || _cvm.bIsLineChart) {
            _cvm.bIsTransparent = true;
        }

        if (_cvm.getStrAssetType().length() > 0 ||
                _cvm.getAssetType() != 0 || _cvm.bIsInnerText ||
                _cvm.bIsInnerTextHorizontal || _cvm.bInvestorChart || _cvm.bIsTargetMulti ||
                _cvm.getAssetType() == 7)
            _cvm.bIsTransparent = true;

        if (blocks == null) {
            return;
        }

        float w = chart_bounds.width();

        int size = blocks.size();

        // At most m_nMaxIndicatorCount + 1 blocks are placed by the stacking loop. The size-info
        // pass below still walks every block.
        int maxBlockNum = m_nMaxIndicatorCount + 1;

        if (size > maxBlockNum)
            size = maxBlockNum;

        // temp starts as the top margin. In the size-info pass it is reused as the available
        // height.
        float temp = _cvm.Margin_T;

        float h = chart_bounds.height() - temp;

        if (_cvm.bIsNewsChart) {
            h = chart_bounds.height() - temp - (int) COMUtil.getPixel(30);
        } else if (_cvm.bIsLineChart) {
            h = chart_bounds.height() - temp - _cvm.XSCALE_H - _cvm.SCROLL_B;
        } else if (_cvm.bIsLine2Chart) {
            h = chart_bounds.height() - temp - _cvm.XSCALE_H - _cvm.SCROLL_B;
        } else if (_cvm.bIsLineFillChart) {
            h = chart_bounds.height() - temp - _cvm.XSCALE_H - _cvm.SCROLL_B;
        } else if (_cvm.bInvestorChart) {
            h = chart_bounds.height() - temp - _cvm.XSCALE_H - _cvm.SCROLL_B;
        } else if (_cvm.bStandardLine) {
            h = chart_bounds.height() - temp - _cvm.XSCALE_H - _cvm.SCROLL_B;
        } else if (_cvm.bIsMiniBongChart) {
            h = chart_bounds.height() - temp;
        } else {
            if (_cvm.getStrAssetType().length() > 0) {
                h = chart_bounds.height() - temp - _cvm.XSCALE_H - _cvm.SCROLL_B;
            } else {
                h = chart_bounds.height() - temp;
            }
        }

        // Any type-2 block overrides h for every chart kind, reserving the x-scale height plus 5
        // px.
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                if (blocks.elementAt(i).getBlockType() == 2) {
                    h = chart_bounds.height() - temp - (_cvm.XSCALE_H + COMUtil.getPixel_H(5));
                }
            }
        }

        // h is split into units. A type-1 block takes 3 units and every other block takes 1, hence
        // size + 2. For example, 3 blocks with h = 500 give a = 100: type 1 gets 300 and the other
        // two get 100 each. The divisor uses blocks.size(), not the capped size.
        float a = h / (blocks.size() + 2);

        // In mini bong charts a type-1 block takes 2 units, so the divisor is size + 1.
        if (_cvm.bIsMiniBongChart) {
            a = h / (blocks.size() + 1);
        }

        // These chart kinds skip the type-1 branch, so every block takes exactly one unit.
        if (_cvm.bInvestorChart || _cvm.bStandardLine) {
            a = h / blocks.size();
        }

        int indicatorCount = 0;

        for (int i = 0; i < size; i++) {

            Block block = blocks.elementAt(i);

            if (block.getBlockType() == 1
                    && !_cvm.bInvestorChart && !_cvm.bStandardLine && !(_cvm.bIsLineChart && !_cvm.bIsNewsChart)) {

                // When blocks are being changed, each block keeps its current Y and height and
                // only the width is refreshed.
                if (!isChangeBlock) {
                    // A single block spans from its top down to temp + h.
                    if (size == 1) {
                        block.setBounds(0, indicatorCount * a + temp + chart_bounds.top, w, temp + h, true);
                    } else {
                        // The mini bong type-1 block is extended by 5 px; the following blocks in
                        // that mode are shortened by the same 5 px.
                        if (_cvm.bIsMiniBongChart)
                            block.setBounds(0, indicatorCount * a + temp + chart_bounds.top, w, indicatorCount * a
                                    + temp + 2 * a + (int) COMUtil.getPixel(5) + chart_bounds.top, true);
                        else
                            block.setBounds(0, indicatorCount * a + temp + chart_bounds.top, w, indicatorCount * a + temp
                                    + 3 * a + chart_bounds.top, true);
                    }
                } else {
                    block.setBounds(0, block.getY(), w, block.getY() + block.getHeight(), true);
                }

                if (!_cvm.m_bCurrentChart && !_cvm.bIsLineFillChart && !_cvm.bIsLineChart && !_cvm.bIsLine2Chart && !_cvm.bInvestorChart
                        && !_cvm.bIsMiniBongChart && !_cvm.bIsTodayLineChart && !_cvm.bIsSkeletonChart) {

                    if (size == 1 || _cvm.bSubChart) {
                        block.setHideChangeBlockButton(true);
                    } else {
                        // Requires this view's layout params to be MarginLayoutParams, or the cast
                        // throws. The margins convert the chart's right edge into parent
                        // coordinates for the buttons.
                        final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
                        block.setChangeBlockBtn(chart_bounds.right + lp.leftMargin + (int) COMUtil.getPixel(2),
                                block.getOutBounds().top + lp.topMargin);
                    }

                    final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();

                    block.setViewNumTextViewInYScale(chart_bounds.right + lp.leftMargin + (int) COMUtil.getPixel(2),
                            block.getOutBounds().top + lp.topMargin);
                }

                // Advances by the number of units this block consumed, so the next block starts
                // below it.
                if (_cvm.bIsMiniBongChart)
                    indicatorCount += 2;
                else
                    indicatorCount += 3;

            } else {
                if (block.getBlockType() == 2) {
                    // A type-2 block overlays the area from the top margin and does not advance
                    // indicatorCount.
                    block.setBounds(0, temp + chart_bounds.top, w, h, false);
                } else {
                    if (!isChangeBlock) {
                        if (size == 1) {
                            block.setBounds(0, indicatorCount * a + temp + chart_bounds.top, w, temp + h, true);
                        } else {
                            if (_cvm.bIsMiniBongChart)
                                block.setBounds(0, indicatorCount * a + temp + chart_bounds.top, w, indicatorCount * a + temp + a - (int) COMUtil.getPixel(5)
                                        + chart_bounds.top, true);
                            else
                                block.setBounds(0, indicatorCount * a + temp + chart_bounds.top, w, indicatorCount * a + temp + a + chart_bounds.top, true);
                        }
                    } else {
                        block.setBounds(0, block.getY(), w, block.getY() + block.getHeight(), true);
                    }

                    // Blocks at or past m_nMaxIndicatorCount stop advancing the slot, so they
                    // share the last position.
                    if (i < m_nMaxIndicatorCount) {
                        indicatorCount++;
                    }

                    if (!_cvm.m_bCurrentChart && !_cvm.bInvestorChart && !_cvm.bStandardLine && !_cvm.bSubChart
                            && !_cvm.bInvestorChart && !_cvm.bIsLineChart && !_cvm.bIsSkeletonChart) {
                        final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
                        final float x = chart_bounds.right + lp.leftMargin + COMUtil.getPixel(2);
                        final float y = block.getOutBounds().top + lp.topMargin;
                        final Block cb = block;
                        ((Activity) COMUtil.apiView.getContext()).runOnUiThread(new Runnable() {
                            public void run() {
                                cb.setBlockBtn(x, y, cb.getTitle());
                                cb.setChangeBlockBtn(x, y);
                            }
                        });
                    }

                    // Stand-graph mode needs a type-2 block. Without one, the flag is cleared and
                    // the change button is shown again.
                    if (_cvm.isStandGraph()) {
                        Block block2 = getChartBlockByType(2);
                        if (block2 == null) {
                            _cvm.setStandGraph(false);
                            block.setHideChangeBlockButton(false);
                        } else {
                            block.setHideChangeBlockButton(true);
                        }
                    }
                }
            }
            block.setXScale(xscale);

            // The last of several blocks absorbs leftover height by stretching its bottom to temp
            // + h, including the 5 px adjustments above.
            if (i != 0 && i == size - 1) {
                RectF rr = block.getBounds();
                block.setBounds(rr.left, rr.top, rr.right, temp + h, true);
            }

            // Without the analysis toolbar, all per-block controls are hidden, overriding whatever
            // was set above.
            if (!COMUtil._mainFrame.bIsAnalToolbar) {
                block.setHideChangeBlockButton(true);
                block.setHideViewNumTextView(true);
                block.setHideDelButton(true);
            }
        }
        // Requires rotate_blocks to be non-null. All rotate blocks share the single slot after the
        // last indicator.
        for (int i = 0; i < rotate_blocks.size(); i++) {
            final Block cb = rotate_blocks.elementAt(i);
            cb.setBounds(0, indicatorCount * a + temp + chart_bounds.top, w, indicatorCount * a + temp + a + chart_bounds.top, true);
            final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
            final float x = chart_bounds.right + lp.leftMargin + (int) COMUtil.getPixel(2);
            final float y = cb.getOutBounds().top + lp.topMargin;
            COMUtil._chartMain.runOnUiThread(new Runnable() {
                public void run() {
                    cb.setBlockBtn(x, y, cb.getTitle());
                    cb.setChangeBlockBtn(x, y);
                }
            });
            cb.setXScale(xscale);
        }

        // m_strSizeInfo holds one height ratio per block, joined by "=". It applies only when
        // there are at least two ratios and their count equals the block count.
        if (m_strSizeInfo != null) {
            String arrInfo[] = m_strSizeInfo.split("=");
            if (arrInfo.length > 1 && arrInfo.length == blocks.size()) {
                temp = chart_bounds.height() - _cvm.Margin_T;
                float preBottom = _cvm.Margin_T + chart_bounds.top;
                float x = chart_bounds.left + chart_bounds.width() + (int) COMUtil.getPixel(2);
                float botH = 0;
                final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
                for (int i = 0; i < blocks.size(); i++) {
                    // Throws NumberFormatException on a non-numeric ratio.
                    double dh = Double.parseDouble(arrInfo[i]);
                    // The last block takes the remainder, so the stack always fills the height.
                    // With 500 px and "0.6=0.2=0.2", this gives 300, 100 and then 100. Other
                    // ratios are truncated to whole pixels.
                    if (i == blocks.size() - 1)
                        botH = temp + _cvm.Margin_T - preBottom;
                    else
                        botH = Math.round((int) (temp * dh));
                    Block block = blocks.elementAt(i);
                    // Type-2 blocks keep their overlay bounds but still consume their share of the
                    // height.
                    if (block.getBlockType() != 2) {
                        block.setHBounds(preBottom, botH);
                        block.setChangeBlockBtn(x, block.getOutBounds().top + lp.topMargin);
                        block.setBlockBtn(x, block.getOutBounds().top + lp.topMargin, block.getTitle());
                    }
                    if (i != blocks.size() - 1)
                        preBottom += botH;
                }
                if (rotate_blocks != null) {
                    for (int i = 0; i < rotate_blocks.size(); i++) {
                        Block block = rotate_blocks.get(i);
                        // Rotate blocks reuse the last block's top and height.
                        block.setHBounds(preBottom, botH);
                        block.setChangeBlockBtn(x, block.getOutBounds().top + lp.topMargin);
                        block.setBlockBtn(x, block.getOutBounds().top + lp.topMargin, block.getTitle());
                    }
                }
            }
        }

        // Brings Base11's controls in front of the freshly laid-out chart.
        if (COMUtil._mainFrame.mainBase.baseP instanceof Base11) {
            Base11 b = (Base11) COMUtil._mainFrame.mainBase.baseP;
            b.bringToFrontCtrl();
        }
    }

    public void setGraph(AbstractGraph graph, String fileName) {
        for (int i = 0, blockSize = blocks.size(); i < blockSize; i++) {
            Block block = blocks.get(i);
            for (int j = 0, graphSize = block.getGraphs().size(); j < graphSize; j++) {
                AbstractGraph ag = (AbstractGraph) block.getGraphs().get(j);
                if (ag.equals(fileName)) {
                    block.getGraphs().remove(j);
                    block.getGraphs().add(j, graph);
                }
            }
        }
    }

    /**
     * @return 그래프 이름으로 그래프 클래스를 리턴
     */
    public AbstractGraph getGraph(String name) {
        // Blocks are searched before rotate blocks. The first title match wins, and null is
        // returned if nothing matches.
        int i, j;
        for (i = 0; i < blocks.size(); i++) {
            Block block = blocks.elementAt(i);
            for (j = 0; j < block.getGraphs().size(); j++) {
                AbstractGraph graph = (AbstractGraph) block.getGraphs().elementAt(j);
                if (graph.getGraphTitle().equals(name)) {
                    return graph;
                }
            }
        }
        if (rotate_blocks != null) {
            for (i = 0; i < rotate_blocks.size(); i++) {
                Block block = rotate_blocks.get(i);
                for (j = 0; j < block.getGraphs().size(); j++) {
                    AbstractGraph graph = (AbstractGraph) block.getGraphs().get(j);
                    if (graph.graphTitle.equals(name)) {
                        return graph;
                    }
                }
            }
        }
        return null;
    }

    public int getYPos() {
        return basic_block.getYScalePos();
    }

    public void RemoveStandGraph() {
        if (_cvm.isStandGraph()) {
            Block block = (getChartBlockByType(2));
            if (block == null) {
                return;
            }
            removeBlock(block);
            if (_cvm.isStandGraph()) {
                setScrollBar(100000);
            }
            _cvm.setStandGraph(false);
        }
    }

    /**
     * The basic block is never removed. Later blocks have their index decremented to stay equal to
     * their position, which assumes getIndex() matched the block's position before removal.
     */
    public void removeBlock(Block block) {
        if (block == null)
            return;

        int index = block.getIndex();

        if (block.isBasicBlock() == true)
            return;

        block.destroy();
        blocks.removeElementAt(index);
        for (int i = index; i < blocks.size(); i++) {
            Block b = blocks.elementAt(i);
            b.setIndex(b.getIndex() - 1);
        }
        reSetUI(true);
    }

	/*
     * 블럭의 삭제버튼의 display를 조정한다. true : show | false : hide
	 */

    public void setVisibleBlockDelButton(boolean bDel) {
        // Shows or hides all three controls together; rotate blocks are not affected.
        for (int i = 0; i < blocks.size(); i++) {
            Block block = blocks.get(i);
            block.setHideDelButton(!bDel);
            block.setHideViewNumTextView(!bDel);
            block.setHideChangeBlockButton(!bDel);
        }
    }

    @Override
    public void regRT() {

        // Deregistering first keeps repeated calls from stacking registrations.
        deregRT();

        resetUseRealData();

        RTHandler rtHandler = COMUtil.getRTHandler();

        Vector<ChartRealPacketDataModel> vp = _cdm.getRealPacketInfo();

        if (vp == null) {
            return;
        }

        int i;
        int size = vp.size();
        for (i = 0; i < size; i++) {
            ChartRealPacketDataModel p = vp.elementAt(i);
            String[] realAry = p.getFieldTitle();

            String packetName = p.getPacketTitle();

            String rgCode = _cdm.codeItem.strCode;

            // Only the two packet names below fill these tables; any other packet registers zeros.
            int rKey[] = new int[6];
            int rLength[] = new int[6];

            if (packetName.equals("S31")) {
                rKey[0] = 17;
                rKey[1] = 47;
                rKey[2] = 56;
                rKey[3] = 65;
                rKey[4] = 33;
                rLength[0] = 6;
                rLength[1] = 9;
                rLength[2] = 9;
                rLength[3] = 9;
                rLength[4] = 9;

                // Data types 1 to 3 use a different sixth field than all other types.
                if (_cdm.getDataType() == 1 || _cdm.getDataType() == 2 || _cdm.getDataType() == 3) {
                    rKey[5] = 92;
                    rLength[5] = 12;
                } else {
                    rKey[5] = 104;
                    rLength[5] = 8;
                }
            }

            if (packetName.equals("SC0")) {
                rKey[0] = 21;
                rKey[1] = 34;
                rKey[2] = 41;
                rKey[3] = 48;
                rKey[4] = 27;

                rLength[0] = 6;
                rLength[1] = 7;
                rLength[2] = 7;
                rLength[3] = 7;
                rLength[4] = 7;

                if (_cdm.getDataType() == 1 || _cdm.getDataType() == 2 || _cdm.getDataType() == 3) {
                    rKey[5] = 62;
                    rLength[5] = 7;
                } else {
                    rKey[5] = 95;
                    rLength[5] = 6;
                }
            }

            int cnt = realAry.length;

            // realAry must have at most 6 fields, or rKey[j] goes out of bounds.
            for (int j = 0; j < cnt; j++) {

                // 실시간 데이터 변화 0
                int[] isChange = {rKey[j], rLength[j], 0, j};

                // Registration is skipped when there is no handler or no code. reqRV keeps one
                // packetName + code key per pair, which deregRT later uses.
                if (rtHandler != null && rgCode != null) {

                    rtHandler.registeRT(packetName, rgCode, this, isChange);

                    if (reqRV == null)
                        reqRV = new Vector<String>();
                    if (!reqRV.contains(packetName + rgCode)) {
                        reqRV.addElement(packetName + rgCode);
                    }
                }
            }
        }
    }

    @Override
    public void deregRT() {

        if (reqRV == null) {
            return;
        }

        if (reqRV.isEmpty()) {
            return;
        }

        RTHandler rtHandler = COMUtil.getRTHandler();

        // The list is cleared only when a handler exists; otherwise it is kept for a later call.
        if (rtHandler != null) {

            rtHandler.removeRT(reqRV, this);
            reqRV.removeAllElements();
        }
    }

    /**
     * Draws the segment and a horizontal reference of the same length from p. It labels the
     * absolute angle and adds an arc with a radius of one third of the length.
     */
    private void drawLineWithAngle(Canvas canvas, PointF p, PointF row) {
        _cvm.drawLine(canvas, p.x, p.y, row.x, row.y, CoSys.at_col, 1);
        double align = Math.sqrt(Math.pow((row.x - p.x), 2) + Math.pow((row.y - p.y), 2));
        _cvm.drawLine(canvas, p.x, p.y, (int) align + p.x, p.y, CoSys.at_col, 1);

        double angle = ChartUtil.getAngle(p, row);

        // ".#" keeps one decimal and drops a leading zero, so 12.34 becomes "12.3" and 0.5 becomes
        // ".5".
        DecimalFormat df2 = new DecimalFormat(".#");
        _cvm.drawString(canvas, _cvm.CST, p.x, p.y + (int) COMUtil.getPixel(5), df2.format(Math.abs(angle)) + "°");
        _cvm.drawArc1(canvas, (int) (align / 3), p, true, CoSys.at_col, 0, angle);
    }

    public Vector<String> getGraphConfigListOnlyShown() {
        Vector<String> configArr = new Vector<String>();
        blocks.size();
        for (int i = 0, blockSize = blocks.size(); i < blockSize; i++) {
            Block block = blocks.elementAt(i);
            // A block with more than one merged graph produces a single entry. Each title is
            // followed by the count of its "="-separated values, and then all values are joined
            // inside braces. For example, titles A and B with values "1=2" and "3" give
            // "A&&2&&B&&1&&{1=23}".
            if (block.arrMergedGraphTitles != null && block.arrMergedGraphTitles.size() > 1) {
                block.resetMergedGraphs();

                String header = "";
                String val = "";
                for (int k = 0; k < block.arrMergedGraphTitles.size(); k++) {
                    header += block.arrMergedGraphTitles.get(k) + "&&";
                    String dd = block.arrMergedGraphValues.get(k);
                    header += dd.split("=").length + "&&";
                    val += dd;
                }
                configArr.addElement(header + "{" + val + "}");
            } else {
                for (int j = 0, graphSize = block.getGraphs().size(); j < graphSize; j++) {
                    AbstractGraph ag = (AbstractGraph) block.getGraphs().elementAt(j);
                    configArr.addElement(makeGraphConfigStr(ag, true));
                }
            }
        }
        if (rotate_blocks != null) {
            for (int i = 0; i < rotate_blocks.size(); i++) {
                Block block = rotate_blocks.get(i);
                for (int j = 0, graphSize = block.getGraphs().size(); j < graphSize; j++) {
                    AbstractGraph ag = (AbstractGraph) block.getGraphs().elementAt(j);
                    configArr.addElement(ag.graphTitle + "{" + getGraphValue2(ag, true) + "}");
                }
            }
        }
        // Reading the shown configuration clears the changed flag.
        isBlockChanged = false;
        return configArr;
    }

    /**
     * Turns on real-time mode and hands the keys to the data model.
     */
    private void setUseRealData(String[] rKey) {
        useReal = true;
        _cdm.setRealPacketData(rKey);
    }

}
