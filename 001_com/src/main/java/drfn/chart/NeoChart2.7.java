package drfn.chart;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import drfn.chart.anal.AAndrewsPiTool;
import drfn.chart.anal.ABothLineTool;
import drfn.chart.anal.AChuseLineTool;
import drfn.chart.anal.ACrossLineTool;
import drfn.chart.anal.ACycleLinesTool;
import drfn.chart.anal.ADegreeTool;
import drfn.chart.anal.ADiagonalTool;
import drfn.chart.anal.ADivFTool;
import drfn.chart.anal.ADivTTool;
import drfn.chart.anal.AElliotThreePointsTool;
import drfn.chart.anal.AFiboTargetTool;
import drfn.chart.anal.AGannFanTool;
import drfn.chart.anal.AGannGridTool;
import drfn.chart.anal.AGannLineTool;
import drfn.chart.anal.AHLineTool;
import drfn.chart.anal.ALeftLineTool;
import drfn.chart.anal.AOvalTool;
import drfn.chart.anal.AParallelTool;
import drfn.chart.anal.APencilLineTool;
import drfn.chart.anal.APeriodReturnLineTool;
import drfn.chart.anal.APerpendicularTool;
import drfn.chart.anal.APivoArcTool;
import drfn.chart.anal.APivoFanTool;
import drfn.chart.anal.APivoRetTool;
import drfn.chart.anal.APivoTimeZoneTool;
import drfn.chart.anal.ARectTool;
import drfn.chart.anal.ARegressionLineTool;
import drfn.chart.anal.ARegressionLinesTool;
import drfn.chart.anal.ARightLineTool;
import drfn.chart.anal.ASpeedArcTool;
import drfn.chart.anal.ASpeedFanTool;
import drfn.chart.anal.ASpeedLineTool;
import drfn.chart.anal.ATargetNtTool;
import drfn.chart.anal.ATextTool;
import drfn.chart.anal.ATriangleTool;
import drfn.chart.anal.AVLineTool;
import drfn.chart.anal.AnalTool;
import drfn.chart.base.DrawAnimationLineTimer;
import drfn.chart.base.ScrollViewPanel;
import drfn.chart.block.Block;
import drfn.chart.draw.DrawTool;
import drfn.chart.event.ChartChangable;
import drfn.chart.graph.AbstractGraph;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;
import drfn.chart.model.DataChangedListener;
import drfn.chart.net.RealComp;
import drfn.chart.util.COMUtil;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Chart view built from a vector of blocks, with basic_block holding the price graph. It listens
 * for data changes, editor actions and animated line-drawing callbacks.
 */
public class NeoChart2 extends View implements ChartChangable, RealComp, DataChangedListener,
		TextView.OnEditorActionListener, DrawAnimationLineTimer.drawAnimationLineChartListener {
	public Vector<Block> blocks;
	public RectF chart_bounds;
	public RelativeLayout layout;
	public boolean isBlockChanged;

	public ChartDataModel _cdm;

	public ChartViewModel _cvm;

	protected PointF curPoint;

	public ScrollViewPanel viewP;
	Vector<Hashtable<String, String>> viewDatas;

	public Block basic_block;
	/**
	 * Keeps the type exactly as requested, even when changeBlock then forces a line chart.
	 */
	public String m_strCandleType;

	private boolean m_bShowToolTip;

	/**
	 * Switches the main price graph's draw style. The line and log branches return after
	 * repaintAll without calling reSetUI; every other type, including an unmatched one, repaints
	 * and then calls reSetUI.
	 */
	public synchronized void changeBlock(String strType) {
		String jipyo = COMUtil.dataTypeName;
		m_strCandleType = strType;

		// This must come after m_strCandleType is stored, so the requested type is kept while the
		// drawn type becomes a line chart.
		if (jipyo.equals("0") && _cdm.getTerm() == 1) {
			strType = "라인";
		}

		isBlockChanged = true;
		COMUtil.selectedJipyo = strType;
		// The stand-graph flag is read before it is cleared below; swapping these lines would skip
		// this scroll reset.
		if (_cvm.isStandGraph()) {
			setScrollBar(100000);
		}
		_cvm.setStandGraph(false);

		if (_cvm.preViewNum >= 0) {
			setScrollBar(100000);
		}
		Block block = basic_block;
		// Needs basic_block to have at least one graph with at least one draw tool, otherwise
		// elementAt throws.
		DrawTool graph = (DrawTool) ((AbstractGraph) block.getGraphs().elementAt(0)).getDrawTool().elementAt(0);
		// Map menu names to internal chart type names
		if (strType.equals("캔들"))
			strType = "일본식봉차트";
		else if (strType.equals("바"))
			strType = "미국식봉차트";
		else if (strType.equals("라인"))
			strType = "종가선차트";
		else if (strType.equals("Log"))
			strType = "로그차트";
		else if (strType.equals("Linear"))
			strType = "선형차트";
		else if (strType.equals("Heikin-Ashi"))
			strType = "Heikin-Ashi";

		Vector<AbstractGraph> block_graphs = block.getGraphs();
		// Each chart type is a (drawType1, drawType2) pair; for example, candles are (0, 0), bars
		// are (0, 1) and the close line is (1, 0).
		if (strType.equals("일본식봉차트")) {
			graph.setDrawType1(0);
			graph.setDrawType2(0);
		} else if (strType.equals("미국식봉차트")) {
			graph.setDrawType1(0);
			graph.setDrawType2(1);
		} else if (strType.equals("바(시고저종)")) {
			graph.setDrawType1(0);
			graph.setDrawType2(2);
		} else if (strType.equals("영역라인")) {
			graph.setDrawType1(0);
			graph.setDrawType2(3);
		} else if (strType.equals("FLOW")) {
			graph.setDrawType1(0);
			graph.setDrawType2(4);
		} else if (strType.equals("종가선차트")) {
			graph.setDrawType1(1);
			graph.setDrawType2(0);
			basic_block.setLog(false);
			graph.setLog(false);
			// The loop starts at 1 because graph 0's first draw tool is handled through graph
			// above. Every draw tool of the other graphs gets the same log flag.
			for (int i = 1; i < block_graphs.size(); ++i) {
				AbstractGraph g = (AbstractGraph) block_graphs.elementAt(i);
				Vector<DrawTool> drawTool = g.getDrawTool();
				for (int j = 0; j < drawTool.size(); j++) {
					DrawTool dt = g.getDrawTool().elementAt(j);
					dt.setLog(false);
				}

			}
			repaintAll();
			return;
		} else if (strType.equals("로그차트")) {
			graph.setDrawType1(0);
			graph.setDrawType2(0);
			basic_block.setLog(true);
			graph.setLog(true);
			_cvm.isLog = true;
			for (int i = 1; i < block_graphs.size(); ++i) {
				AbstractGraph g = (AbstractGraph) block_graphs.elementAt(i);
				Vector<DrawTool> drawTool = g.getDrawTool();
				for (int j = 0; j < drawTool.size(); j++) {
					DrawTool dt = g.getDrawTool().elementAt(j);
					dt.setLog(true);
				}
			}
			repaintAll();
			return;
		} else if (strType.equals("Heikin-Ashi")) {
			graph.setDrawType1(0);
			graph.setDrawType2(5);
		} else if (strType.equals("캔들볼륨")) {
			graph.setDrawType1(0);
			graph.setDrawType2(6);
		} else if (strType.equals("이큐볼륨")) {
			graph.setDrawType1(0);
			graph.setDrawType2(7);
		} else if (strType.equals("계단")) {
			graph.setDrawType1(0);
			graph.setDrawType2(8);
		}
		repaintAll();
		reSetUI(true);
	}

	/**
	 * Rebuilds an analysis tool from a saved table. title must be present; an unknown title or an
	 * unmatched blockTitle returns null. When blockTitle is absent, the passed block is used.
	 */
	private AnalTool generateAnalFromData(Block block, Hashtable hTable) {
		String title = (String) hTable.get("title");
		Vector loc = (Vector) hTable.get("location");
		String useprice = (String) hTable.get("useprice");

		String blockTitle = (String) hTable.get("blockTitle");
		if (blockTitle != null) {
			Block blk = null;
			for (Block blk1 : blocks) {
				if (blk1.getTitle().equals(blockTitle)) {
					blk = blk1;
					break;
				}
			}

			if (blk == null)
				return null;
			block = blk;
		}

		AnalTool analtool = null;
		if (title.equals("추세선")) {
			analtool = new AChuseLineTool(block);
		} else if (title.equals("수평선")) {
			analtool = new AHLineTool(block);
		} else if (title.equals("수직선")) {
			analtool = new AVLineTool(block);
		} else if (title.equals("사각형")) {
			analtool = new ARectTool(block);
		} else if (title.equals("십자선")) {
			analtool = new ACrossLineTool(block);
		} else if (title.equals("원형")) {
			analtool = new AOvalTool(block);
		} else if (title.equals("삼등분선")) {
			analtool = new ADivTTool(block);
		} else if (title.equals("사등분선")) {
			analtool = new ADivFTool(block);
		} else if (title.equals("스피드라인")) {
			analtool = new ASpeedLineTool(block);
		} else if (title.equals("갠팬")) {
			analtool = new AGannFanTool(block);
		} else if (title.equals("하향갠팬")) {
			// The downward Gann fan is the same tool with its down flag set.
			analtool = new AGannFanTool(block);
			((AGannFanTool) analtool).setIsDown(true);
		} else if (title.equals("갠그리드")) {
			analtool = new AGannGridTool(block);
		} else if (title.equals("피보나치조정대")) {
			analtool = new APivoRetTool(block);
		} else if (title.equals("피보나치시간대")) {
			analtool = new APivoTimeZoneTool(block);
		} else if (title.equals("앤드류스피치포크")) {
			analtool = new AAndrewsPiTool(block);
		} else if (title.equals("피보나치아크")) {
			analtool = new APivoArcTool(block);
		} else if (title.equals("피보나치팬")) {
			analtool = new APivoFanTool(block);
		} else if (title.equals("갠라인")) {
			analtool = new AGannLineTool(block);
		} else if (title.equals("가속저항호")) {
			analtool = new ASpeedArcTool(block);
		} else if (title.equals("가속저항팬")) {
			analtool = new ASpeedFanTool(block);
		} else if (title.equals("사이클구간")) {
			analtool = new ACycleLinesTool(block);
		} else if (title.equals("엘리어트3점파동선")) {
			analtool = new AElliotThreePointsTool(block);
		} else if (title.equals("직선회귀선")) {
			analtool = new ARegressionLineTool(block);
		} else if (title.equals("직선회귀채널")) {
			analtool = new ARegressionLinesTool(block);
		} else if (title.equals("삼각형")) {
			analtool = new ATriangleTool(block);
		} else if (title.equals("좌측연장선")) {
			analtool = new ALeftLineTool(block);
		} else if (title.equals("우측연장선")) {
			analtool = new ARightLineTool(block);
		} else if (title.equals("양측연장선")) {
			analtool = new ABothLineTool(block);
		} else if (title.equals("평행선")) {
			analtool = new AParallelTool(block);
		} else if (title.equals("수직구간")) {
			analtool = new APerpendicularTool(block);
		} else if (title.equals("각")) {
			analtool = new ADegreeTool(block);
		} else if (title.equals("목표치NT")) {
			analtool = new ATargetNtTool(block);
		} else if (title.equals("피보나치목표치")) {
			analtool = new AFiboTargetTool(block);
		} else if (title.equals("대각선")) {
			analtool = new ADiagonalTool(block);
		} else if (title.equals("그리기")) {
			analtool = new APencilLineTool(block);
		} else if (title.equals("가격변화선")) {
			analtool = new APeriodReturnLineTool(block);
		} else if (title.startsWith("문자")) {
			analtool = new ATextTool(block);
			if (analtool instanceof ATextTool) {
				((ATextTool) analtool).addLabel(title.substring(2), this.layout);
			}
		}

		if (analtool == null) {
			return null;
		}

		// Each location entry is a String[] whose first two items are x and y. A pair that fails
		// to parse is skipped, so the tool gets fewer points.
		for (int i = 0; i < loc.size(); i++) {
			String[] p = (String[]) loc.get(i);
			try {
				analtool.addAnalInfo(Double.parseDouble(p[0]), Double.parseDouble(p[1]));
			} catch (NumberFormatException e) {
			}
		}

		// When curr is 2 after loading, a (0, 0) point is appended.
		if (analtool instanceof AElliotThreePointsTool && ((AElliotThreePointsTool) analtool).curr == 2) {
			analtool.addAnalInfo(0D, 0D);
		}

		String lineT_ = (String) hTable.get("lineThick");
		String color_ = (String) hTable.get("color");

		// lineThick and color share one try, so a bad thickness also drops the color.
		try {
			if (lineT_ != null) {
				analtool.setLineT(Integer.parseInt(lineT_));
			}
			if (color_ != null) {
				// The color is "r:g:b"; for example, "255:0:0" becomes {255, 0, 0}. Fewer than
				// three parts are ignored, and parts after the third are unused.
				String[] colors = color_.split(":");
				if (colors.length >= 3) {
					int[] color = new int[3];
					color[0] = Integer.parseInt(colors[0]);
					color[1] = Integer.parseInt(colors[1]);
					color[2] = Integer.parseInt(colors[2]);

					analtool.setColor(color);
				}
			}
		} catch (Exception e) {
		}

		// Only the exact value "1" turns on use-price or fixed; any other value leaves the
		// default.
		if (useprice != null && useprice.equals("1")) {
			analtool.setUsePrice(true);
		}
		String isfixed = (String) hTable.get("isfixed");
		if (isfixed != null && isfixed.equals("1")) {
			analtool.setIsFixed(true);
		}
		return analtool;
	}

	private void setViewPanel(int axisX, int axisY) {
		// Positions the data panel only in tooltip or crossline mode.
		if (m_bShowToolTip || _cvm.isCrosslineMode) {
			int size = viewDatas.size();

			int WIDTH = (int) COMUtil.getPixel(150);
			// One row per viewDatas entry plus one extra row; for example, 4 entries give 4*15 +
			// 15 = 75 dp.
			int HEIGHT = size * (int) COMUtil.getPixel(15) + (int) COMUtil.getPixel(15);
			if (_cvm.chartType == COMUtil.COMPARE_CHART) {
				WIDTH = (int) COMUtil.getPixel(180);
			}
			int MARGIN = (int) COMUtil.getPixel(10);
			int MARGIN_TOP = (int) COMUtil.getPixel(25);
			// The panel normally sits left of the cursor. Near the left edge it moves right of the
			// cursor, and if it would then pass the right edge it sits 2 px right of the cursor.
			int panelX = axisX - WIDTH - MARGIN;
			if (axisX < WIDTH + MARGIN) {
				panelX = axisX + MARGIN;
			}
			if (panelX + WIDTH + MARGIN > chart_bounds.width()) {
				panelX = axisX + (int) COMUtil.getPixel(2);
			}

			COMUtil.getPixel(1);

			float prefer_height = COMUtil.getPixel(34);

			if (_cvm.chartType == COMUtil.COMPARE_CHART || _cvm.bNetBuyChart) {
				viewP.setCompareChart(true);
				WIDTH = (int) COMUtil.getPixel(180);
			}

			// Requires this view's layout params to be MarginLayoutParams, otherwise the cast
			// throws.
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.getLayoutParams();

			if (_cvm.bIsNewsChart) {
				// News charts use a fixed 140x70 panel centred on the cursor, kept 2 px inside the
				// chart's left and right edges.
				int panelW = (int) COMUtil.getPixel(140);
				int panelH = (int) COMUtil.getPixel(70);
				float left = axisX - panelW / 2;
				if (axisX < panelW / 2) {
					left = COMUtil.getPixel(2);
				} else {
					if (axisX > chart_bounds.width() - panelW / 2) {
						left = chart_bounds.width() - panelW - (int) COMUtil.getPixel(2);
					}
				}
				float right = left + panelW;
				float bottom = params.topMargin + (int) COMUtil.getPixel(5) + panelH;
				RectF r = new RectF(left, params.topMargin - (int) COMUtil.getPixel(5), right, bottom);
				viewP.setBounds(r);
			} else {
				RectF r = new RectF(0, 0, WIDTH, HEIGHT);

				float maxBottom = MARGIN_TOP + HEIGHT + prefer_height + MARGIN_TOP;
				// Shrinks HEIGHT so the panel, two top margins and prefer_height fit within the
				// chart height.
				if (maxBottom >= chart_bounds.height()) {
					HEIGHT = (int) (chart_bounds.height() - MARGIN_TOP - prefer_height - MARGIN_TOP);
				}

				int top = MARGIN_TOP + params.topMargin;
				int left = panelX + params.leftMargin;
				int right = left + WIDTH;
				int bottom = top + HEIGHT;

				RectF bounds = new RectF(left, top, right, bottom);
				viewP.setBounds(bounds);
				viewP.setContentBounds(bounds);
			}
		}
	}

	/**
	 * Builds a table holding a single name-to-count entry.
	 */
	private Hashtable<String, String> getViewPanelItem(String name, String count) {
		Hashtable<String, String> dataTable = new Hashtable<String, String>();
		dataTable.put(name, count);
		return dataTable;
	}

	private void drawTitleData() {
		// The cursor x is converted to a data index once and then applied to every block except
		// the basic one.
		int targetIndex = getXToDate(curPoint.x);
		for (int i = 0, size = blocks.size(); i < size; i++) {
			Block block = blocks.get(i);
			if (!block.isBasicBlock()) {
				block.setGraphDataTitle(targetIndex);
			}
		}
	}
}
