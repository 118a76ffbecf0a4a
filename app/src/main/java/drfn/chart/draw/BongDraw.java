package drfn.chart.draw;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;

import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;
import drfn.chart.scale.AREA;
import drfn.chart.util.COMUtil;
import drfn.chart.util.ChartUtil;
import drfn.chart.util.CoSys;
import drfn.chart.util.MinMax;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BongDraw extends DrawTool
{
	int back = Color.rgb(196, 212, 209);
	/**
	 * Rows handed to the two-dimensional draw; isSelected reads columns 1 and 2 as the vertical
	 * extent of a bar and getYPos reads column 3.
	 */
	double[][] bongData = null;
	/**
	 * Filled from the "락구분" packet for the visible window, and only when the view model reports
	 * that rights state is shown.
	 */
	String[] rights = null;

	/**
	 * These flags make sure that only the first bar equal to getBongMax or getBongMin gets a
	 * label, even when several bars tie; each drawing routine clears them before its loop.
	 */
	private boolean minset = false;
	private boolean maxset = false;

	private DecimalFormat decimalFormat = null;

	/**
	 * Scratch buffer reused by draw(Canvas, double[][], double[]): it holds the y positions of
	 * prices[0][0..3] in the same order.
	 */
	float[] yp = new float[4];
	String[] rights_title = {"", "권리락", "배당락", "권배락", "액면분할", "액면병합", "신규", "신주"};

	public BongDraw(ChartViewModel _cvm, ChartDataModel _cdm)
	{
		super(_cvm, _cdm);
	}

	/**
	 * Draws a single value series as a polyline over the visible window; in type 3 this is the
	 * close packet. There are three exclusive paths: animated line mode draws only the animation
	 * and returns, a non-empty standard price delegates to the standard-price or two-session
	 * drawing and returns, and otherwise the segments are collected into XPars and drawn in one
	 * call with colours that depend on the chart flags.
	 */
	@Override
	public void draw(Canvas canvas, double[] data)
	{
		if (data == null || data.length < 1)
			return;

		// While animated line mode is on and m_bInit is set, nothing else is drawn. The animation
		// paint, path and timer are created only while isAnimationStarted is false, and
		// endLineAnimation runs once animationPercent reaches exactly 1.0 with both animations
		// started.
		if(_cvm.m_bUseAnimationLine && m_bInit){
			if(!isAnimationStarted){
				this.createAnimationPaint(data);
				this.createAnimationLinePath(data);
				this.startAnimation();
			}
			this.drawAnimatedLine(canvas);

			if(isAnimationStarted && isCircleAnimationStarted){
				if(animationPercent == 1.0){
					this.endLineAnimation();
				}
			}
			return;
		}

		float fontSize = 0;
		float text_X = 0;
		float text_Y = 0;
		String text = "";
		int[] textColor = null;

		// Once the line has finished, the circle animation needs the position of the last point
		// and a price label for it. A last value of -9999 is treated as 0, and the data_last != 0
		// check below then leaves the label text empty.
		if(_cvm.bUseCircleAnimation && bIsLineFinished){
			double data_last = data[data.length -1];
			if(data_last == -9999)
				data_last = 0;

			// The x of the last point copies the spacing that draw_2days uses on wide panels: each
			// of the first dayIndex points takes xfactor/2 and each later point takes 1.5*xfactor.
			// Example: dayIndex 10, 31 points, xfactor 4 gives 10*4/2 = 20, plus (31-10-1)*6 =
			// 120, so x is 140.
			m_nLastPointX = dayIndex * xfactor / 2;
			m_nLastPointX = (float)(m_nLastPointX + (data.length - dayIndex - 1) * (xfactor * 1.5));
			m_nLastPointY = calcy(data_last);

			// UseType selects a row of CoSys.CHART_COLORS. It is 2 when no points lie past
			// dayIndex, 1 when the current price parses below the standard price, and 0 otherwise.
			int UseType = 0;
			if(data.length <= dayIndex)
				UseType = 2;
			else if(_cdm.codeItem.strPrice != null && _cdm.codeItem.strStandardPrice!=null && Double.parseDouble(_cdm.codeItem.strPrice) < Double.parseDouble(_cdm.codeItem.strStandardPrice))
				UseType = 1;

			textColor = CoSys.CHART_COLORS[UseType];

			// The format always shows two decimals with thousands grouping, so 1234.5 becomes
			// "1,234.50". It is created once and kept in the field.
			if(data_last != 0){
				if (decimalFormat == null)
				{
					decimalFormat = new DecimalFormat("#,###.##");
					decimalFormat.setMinimumFractionDigits(2);
				}
				text = decimalFormat.format(data_last);

				// The label is centred on the last point and pushed left so that it never runs
				// past the canvas width. For example, a point 10px from the right edge with an
				// 80px-wide label puts text_X at width minus 80.
				fontSize = (int)COMUtil.getPixel(14);
				float nX = _cvm.getFontWidth_Mid_Bold(text, (int)fontSize) / 2;
				text_X = m_nLastPointX - nX;
				if(text_X + nX * 2 > canvas.getWidth())
					text_X = canvas.getWidth() - nX * 2;

				// The label sits 20px above the point unless that would put its baseline above the
				// font height; then it moves 20px below. Example: a point at y 30 with a 14px font
				// gives 10, which is less than 14, so the label goes to 50.
				text_Y = m_nLastPointY - COMUtil.getPixel(20);
				if(text_Y < fontSize)
					text_Y = m_nLastPointY + COMUtil.getPixel(20);
			}

			if(!isCircleAnimationStarted)
				startCircleAnimation();
		}

		// With a standard price set and type 3 not in use, drawing is delegated and this method
		// returns. A value with more than two "|" fields uses its first field as the standard.
		// Otherwise animated line mode or the two-day flag selects draw_2days with "0" as the
		// standard, and any other case parses the whole string.
		if(_cdm.codeItem.strStandardPrice != null && _cdm.codeItem.strStandardPrice.length() > 0 && getDrawType2() != 3)
		{
			String[] tmp = _cdm.codeItem.strStandardPrice.split("\\|");
			if(tmp.length > 2)
				draw(canvas, data, tmp[0]);
			else if(_cvm.isUseAnimationLine() || _cvm.bIs2daysChart)
				draw_2days(canvas, data, "0");
			else
				draw(canvas, data, _cdm.codeItem.strStandardPrice);

			// This block runs only when the circle-animation block above ran, which is when
			// textColor was set. The text and position computed earlier are reused, but the colour
			// is taken again after delegation.
			if(_cvm.bUseCircleAnimation && bIsLineFinished && textColor != null){
				// dayIndex may have been changed by draw_2days, so the color is chosen again
				int UseType = 0;
				if(data.length <= dayIndex)
					UseType = 2;
				else if(_cdm.codeItem.strPrice != null && _cdm.codeItem.strStandardPrice!=null && Double.parseDouble(_cdm.codeItem.strPrice) < Double.parseDouble(_cdm.codeItem.strStandardPrice))
					UseType = 1;

				_cvm.drawStringWithSizeBold(canvas, CoSys.CHART_COLORS[UseType], text_X, text_Y, fontSize, text);
			}
			return;
		}
		this.data = data;

		float x = getBounds().left + xw;

		// Clearing both flags here means the extreme labels are placed again on every redraw
		// instead of staying suppressed by the previous pass.
		maxset = false;
		minset = false;
		int i, line_thick = 2;
		boolean bIsTrendChange = false;

		this.line_thick = line_thick;
		float y1 = -1, max_x = -1, max_y = -1, min_x = -1, min_y = -1, y2 = 0;

		// The window is [start, end) in data indices and is cut at the data length, so a view
		// wider than the data draws only the points that exist.
		int start = _cvm.getIndex();
		int end = start + _cvm.getViewNum();

		if (end > data.length)
			end = data.length;

		// XPars holds one x1,y1,x2,y2 quadruple for each segment joining consecutive points, so it
		// has (end-start-1)*4 floats. For start 0 and end 5 that is 16 floats for 4 segments.
		float XPars[] = new float[4];
		if (end != 1)
			XPars = new float[(end - start - 1) * XPars.length];

		int pars_index = 0;
		// dBaseData is one below min_data. The animation compares against it and startAnimation
		// receives it at the end of this method.
		double dBaseData = min_data - 1;

		if (end != 1)
		{
			for (i = start; i < end - 1;)
			{
				if(_cvm.m_bUseAnimationLine && m_bInit){
					if(dynamicData == null) break;
					if(dynamicData.size() <= i + 1) break;

					float y = (dynamicData.get(i)).getPosition();
					float y3 = (dynamicData.get(i+1)).getPosition();

					// A trend change is flagged when the animated position has reached or passed
					// the target value dDatasAni[i] on the side away from dBaseData. The flag
					// later ends the animation instead of posting another frame.
					if(dDatasAni[i] > dBaseData && (y >= dDatasAni[i] && dDatasAni[i] != dBaseData))
						bIsTrendChange = true;
					if(dDatasAni[i] < dBaseData && (y <= dDatasAni[i] && dDatasAni[i] != dBaseData))
						bIsTrendChange = true;

					// Points equal to -9999 are plotted straight through calcy. Other points use
					// the animated position, clamped into [min_view, max_view].
					if(data[i] == -9999){
						y1 = calcy(data[i]);
					}else{
						y1 = calcy(y);
						if(y1>max_view) y1 = max_view;
						if(y1<min_view) y1 = min_view;
					}

					if(data[i+1] == -9999){
						y2 = calcy(data[i+1]);
					}else{
						y2 = calcy(y3);
						if(y2>max_view) y2 = max_view;
						if(y2<min_view) y2 = min_view;
					}
				}else{
					// The y values are truncated to whole pixels before they are stored, so the x
					// position keeps its fraction and y does not.
					y1 = (int) calcy(data[i]);
					y2 = (int) calcy(data[i + 1]);
				}

				int tmp_line_thick = line_thick;
				// A segment is stored only when both of its ends are at or under max_view.
				// Otherwise the pair is skipped, but x still advances, so the following segments
				// keep their slots.
				if (y1 <= max_view && y2 <= max_view)
				{
					// The thickness estimate is the ceiling of the absolute y change per
					// 2*xfactor. Example: y1 100, y2 130, xfactor 5 gives diff 3.0 and (int)3.99 =
					// 3. Any result not above the running line_thick falls back to the field value
					// of 2. The estimate is carried forward as line_thick for the next comparison.
					double diff = ((double) y2 - y1) / (xfactor * 2);

					if (diff < 0)
						tmp_line_thick = Math.abs((int) ((diff - 0.99) * -1));
					else
						tmp_line_thick = (int) (diff + 0.99);

					if (tmp_line_thick <= line_thick)
						tmp_line_thick = this.line_thick;

					XPars[pars_index++] = x;
					XPars[pars_index++] = y1;

					XPars[pars_index++] = x + xfactor;
					XPars[pars_index++] = y2;

					//draw selected data
					if(isSelected() && i % 5 == 0)
						_cvm.drawRect(canvas, (int)x, (int)y1, 5, 5, CoSys.UP_LINE_COLORS);
				}

				// A label is drawn only for candle-style charts or in high-low sign mode, but the
				// position is recorded either way so that the circles further down can use it.
				if (data[i] == getBongMax() && !maxset)
				{
					if(!_cvm.bIsLineChart && !_cvm.bIsLine2Chart || _cvm.bIsHighLowSign)
						drawMinMaxString(canvas, (int) x, (int) y1 - (int) COMUtil.getPixel(1), i, true);
					maxset = true;

					max_x = x;
					max_y = y1;
				}

				if (data[i] == getBongMin() && !minset)
				{
					if(!_cvm.bIsLineChart && !_cvm.bIsLine2Chart || _cvm.bIsHighLowSign)
						drawMinMaxString(canvas, (int) x, (int) y1 + (int) COMUtil.getPixel(1), i, false);
					minset = true;

					min_x = x;
					min_y = y1;
				}

				// The loop visits each point only as a left end. The last pair therefore also
				// checks its right point, which would otherwise never be tested as the high or
				// low.
				if (i == end - 2)
				{
					if (data[i + 1] == getBongMax() && !maxset)
					{
						if(!_cvm.bIsLineChart && !_cvm.bIsLine2Chart || _cvm.bIsHighLowSign)
							drawMinMaxString(canvas, (int) (x + xfactor), (int) y2 - (int) COMUtil.getPixel(1), i + 1, true);
						maxset = true;
						max_x = x + xfactor;
						max_y = y2;
					}
					if (data[i + 1] == getBongMin() && !minset)
					{
						if(!_cvm.bIsLineChart && !_cvm.bIsLine2Chart || _cvm.bIsHighLowSign)
							drawMinMaxString(canvas, (int) (x + xfactor), (int) y2 + (int) COMUtil.getPixel(1), i + 1, false);
						minset = true;
						min_x = x + xfactor;
						min_y = y2;
					}
				}

				x = x + xfactor;
				line_thick = tmp_line_thick;

				i++;
			}
		}
		else
		{
			// With a one-point window, a flat stub of this.line_thick pixels makes the single
			// value visible. pars_index is non-zero, so the drawing block below still runs.
			y1 = (int)calcy(data[0]);
			XPars[0] = x;
			XPars[1] = y1;
			XPars[2] = x + this.line_thick;
			XPars[3] = y1;
			pars_index = 3;
		}

		if (pars_index > 0)
		{
			if(_cvm.bIsLine2Chart)
				_cvm.setLineWidth(1);
			else
				_cvm.setLineWidth(2);

			// Fill mode and type 3 both draw a 1px line and then a gradient fill from the line
			// down to 8px past max_view, using the same RGB for line and fill.
			if (_cvm.bIsLineFillChart || getDrawType2() == 3)
			{
				_cvm.setLineWidth(1);
				int[] color = new int[] {224, 92, 96};

				_cvm.drawLines(canvas, XPars, color, 1);

				int[] fillColor = new int[] {224, 92, 96};
				float topY = max_view + (int) COMUtil.getPixel(8);
				_cvm.drawLineWithFillGradient(canvas, XPars, topY, fillColor, 127, pars_index, min_view);
			}
			else
			{
				int[] tempLineColor = upColor;

				if (_cvm.bIsLineChart)
				{
					// Outside high-low mode, y1 is replaced by the strGijun price position minus
					// XSCALE_H, floored at 0, or 0 when strGijun does not parse. Only the
					// one-point circle below reads this y1.
					if(!_cvm.bIsHighLowSign) {
						String gijun = _cdm.codeItem.strGijun;

						float line_X = 0;
						try {
							line_X = (int) calcy(Double.parseDouble(gijun)) - _cvm.XSCALE_H;
							if(line_X < 0)
								line_X = 0;
						} catch (Exception e) {
							line_X = 0;
						}
						_cvm.setLineWidth_Fix(2);
						y1 = line_X;
					}
					tempLineColor = upColor;
					// The sign code chooses the circle colour: null, "1" or "2" keep upColor, "4"
					// or "5" give downColor, and any other code gives sameColor.
					if (_cdm.codeItem.strSign != null)
					{
						if (!_cdm.codeItem.strSign.equals("1") && !_cdm.codeItem.strSign.equals("2"))
						{
							if (_cdm.codeItem.strSign.equals("4") || _cdm.codeItem.strSign.equals("5"))
								tempLineColor = downColor;
							else
								tempLineColor = sameColor;
						}
					}

					// The animated circle sits on the last plotted point: y1 for a one-point
					// window, otherwise y2 of the last segment, which the loop left in place.
					if(_cvm.bUseCircleAnimation && m_bInit){
						if(end == 1){
							drawAnimatedCircle(canvas, new PointF(x, y1), tempLineColor);
						}else{
							drawAnimatedCircle(canvas, new PointF(x, y2), tempLineColor);
						}
						if(!isCircleAnimationStarted)
							startCircleAnimation();
					}

					_cvm.setLineWidth_Fix(COMUtil.getPixel(1));
					// The line itself never uses tempLineColor. It is drawn in cLineColor in
					// high-low mode and in upColor otherwise, so the sign code only tints the
					// circle.
					if(_cvm.bIsHighLowSign)
						_cvm.drawLines(canvas, XPars, _cvm.cLineColor, 1);
					else
						_cvm.drawLines(canvas, XPars, upColor, 1);
				}
				else
				{
					int[] upcolor = upColor;
					// The after-market state picks the colour first: 1 gives up, 0 gives down and
					// anything else gives same. The nFxMarginType checks below then override it
					// for values 0 to 3, and any other value keeps the earlier choice.
					if(COMUtil.isAfterType)
					{
						if(COMUtil.isUpAfter == 1)
							upcolor = upColor;
						else if(COMUtil.isUpAfter == 0)
							upcolor = downColor;
						else
							upcolor = sameColor;
					}
					if(_cvm.nFxMarginType == 0)
					{
						upcolor = upColor;
					}
					else if(_cvm.nFxMarginType == 1)
					{
						upcolor = downColor;
					}
					else if(_cvm.nFxMarginType == 2)
					{
						upcolor = downColor;
					}
					else if(_cvm.nFxMarginType == 3)
					{
						upcolor = sameColor;
					}

					_cvm.drawLines(canvas, XPars, upcolor, 1);

					// The average buy line reaches past the plot bounds into the right padding
					// plus 2 units, so it extends under the price scale.
					int width = (int)getBounds().width() + (int) COMUtil.getPixel(COMUtil.getPaddingRight() + 2);
					drawBuyAveragePriceLine(canvas, width);
				}
			}

			// The circles appear only where a high or low position was recorded. The coordinates
			// start at -1, and the || test accepts either coordinate being set.
			if(_cvm.bIsHighLowSign){
				if((int) max_x>=0 || (int) max_y>0)
					_cvm.drawCircle(canvas, (int) max_x - (int)COMUtil.getPixel(2), (int) max_y - (int)COMUtil.getPixel(2), (int) max_x + (int)COMUtil.getPixel(2), (int) max_y + (int)COMUtil.getPixel(2), true, CoSys.UP_LINE_COLORS);

				if((int) min_x>=0 || (int) min_y>0)
					_cvm.drawCircle(canvas, (int) min_x - (int)COMUtil.getPixel(2), (int) min_y - (int)COMUtil.getPixel(2), (int) min_x + (int)COMUtil.getPixel(2), (int) min_y + (int)COMUtil.getPixel(2), true, CoSys.DOWN_LINE_COLORS);
			}

			_cvm.setLineWidth(1);

			// 목표가 그리기
			drawAvgTargetPriceLine(canvas);
		}

		// In animated mode, a running timer with dynamic data either ends the animation on a trend
		// change or asks the listener for another frame. Without a running timer, the animation
		// starts from the current data and dBaseData.
		if(_cvm.m_bUseAnimationLine && m_bInit){
			if(_cvm.m_bWorkingAnimationTimer && dynamicData != null){
				if(bIsTrendChange)
					endAnimation();
				else
					_cvm.getAnimationLineChartListener().postInvalidateToChart();
			}else{
				startAnimation(canvas, data, dBaseData);
			}
		}
	}
	
	/**
	 * Draws the close series as steps: a flat run at the current value across one slot, then a
	 * vertical riser to the next value. Each step takes its colour from the previous riser:
	 * upColor after y decreased, downColor after y increased, unchanged after a flat move, and
	 * upColor for the first step.
	 */
	public void drawStair(Canvas canvas, double[] data)
	{
		if (data == null || data.length < 1)
			return;

		// This is the same standard-price delegation as in draw(Canvas, double[]) but without the
		// two-session branch, so stair mode with a standard price becomes an ordinary split line.
		if(_cdm.codeItem.strStandardPrice != null && _cdm.codeItem.strStandardPrice.length() > 0 && getDrawType2() != 3)
		{
			String[] tmp = _cdm.codeItem.strStandardPrice.split("\\|");
			if(tmp.length > 2)
				draw(canvas, data, tmp[0]);
			else
				draw(canvas, data, _cdm.codeItem.strStandardPrice);
			
			return;
		}
		this.data = data;

		float x = getBounds().left + xw;

		maxset = false;
		minset = false;
		int i, line_thick = 2;
		this.line_thick = line_thick;
		float y1 = 0,y2 = 0;

		int start = _cvm.getIndex();
		int end = start + _cvm.getViewNum();

		if (end > data.length)
			end = data.length;
		
		int[] upcolor = upColor;

		if(end != 1)
		{
			for (i = start; i < end - 1;)
			{
				y1 = (int) calcy(data[i]);
				y2 = (int) calcy(data[i + 1]);

				int tmp_line_thick = line_thick;
				if (y1 <= max_view && y2 <= max_view)
				{
					double diff = ((double) y2 - y1) / (xfactor * 2);

					if (diff < 0)
						tmp_line_thick = Math.abs((int) ((diff - 0.99) * -1));
					else
						tmp_line_thick = (int) (diff + 0.99);

					if (tmp_line_thick <= line_thick)
						tmp_line_thick = this.line_thick;

					// The colour chosen here applies to the next step. The riser drawn in this
					// iteration still uses the colour decided by the iteration before.
					if(y1 > y2){
						_cvm.drawLine(canvas, x, y1, x + this.xfactor, y1, upcolor, 1);
						_cvm.drawLine(canvas, x + this.xfactor, y1, x + this.xfactor, y2, upcolor, 1);
						upcolor = upColor;
					}else if(y1 < y2){
						_cvm.drawLine(canvas, x, y1, x + this.xfactor, y1, upcolor, 1);
						_cvm.drawLine(canvas, x + this.xfactor, y1, x + this.xfactor, y2, upcolor, 1);
						upcolor = downColor;
					}else{
						_cvm.drawLine(canvas, x, y1, x + this.xfactor, y1, upcolor, 1);
						_cvm.drawLine(canvas, x + this.xfactor, y1, x + this.xfactor, y2, upcolor, 1);
					}
					
				}

				if (data[i] == getBongMax() && !maxset)
				{
					if(!_cvm.bIsLineChart && !_cvm.bIsLine2Chart || _cvm.bIsHighLowSign)
						drawMinMaxString(canvas, (int) x, (int) y1 - (int) COMUtil.getPixel(1), i, true);
					maxset = true;
				}
				if (data[i] == getBongMin() && !minset)
				{
					if(!_cvm.bIsLineChart && !_cvm.bIsLine2Chart || _cvm.bIsHighLowSign)
						drawMinMaxString(canvas, (int) x, (int) y1 + (int) COMUtil.getPixel(1), i, false);
					minset = true;
				}

				// The last right-hand point is tested for the high and low here because the loop
				// treats each point only as the left end of a pair.
				if (i == end - 2)
				{
					if (data[i + 1] == getBongMax() && !maxset)
					{
						if(!_cvm.bIsLineChart && !_cvm.bIsLine2Chart || _cvm.bIsHighLowSign)
							drawMinMaxString(canvas, (int) (x + xfactor), (int) y2 - (int) COMUtil.getPixel(1), i + 1, true);
						maxset = true;
					}
					if (data[i + 1] == getBongMin() && !minset)
					{
						if(!_cvm.bIsLineChart && !_cvm.bIsLine2Chart || _cvm.bIsHighLowSign)
							drawMinMaxString(canvas, (int) (x + xfactor), (int) y2 + (int) COMUtil.getPixel(1), i + 1, false);
						minset = true;
					}
				}

				x = x + xfactor;
				line_thick = tmp_line_thick;
				i++;
			}
		}else
		{
			// With a single point, one flat step of xfactor width is drawn in upColor.
			y1 = (int)calcy(data[0]);
			_cvm.drawLine(canvas, (int)x, y1, (int)(x + this.xfactor), (int)y1, upcolor, 1);
		}

		drawBaseLine(canvas);
		drawPivotDemarkLine(canvas);
	}

	/**
	 * Draws the line split at a standard price. Segments on one side use up colours and those on
	 * the other side use down colours, and segments that cross the standard line are cut at the
	 * crossing. Fill and line charts collect the pieces into upper and lower arrays and draw them
	 * in batches after the loop; other charts draw each piece at once. The high and low labels are
	 * found from the high and low packets instead of from the line values.
	 */
	public void draw(Canvas canvas, double[] data, String standard)
	{
		if (data == null || data.length < 1)
			return;

		if(_cvm.bIsLine2Chart)
			_cvm.setLineWidth(2);

		// A standard that does not parse leaves standardValue at 0, so the split happens at the y
		// of a zero price.
		double standardValue = 0;
		try {
			standardValue = Double.parseDouble(standard);
		} catch (Exception e) {
		}
		float standardPriceY = 0;
		standardPriceY = (int) calcy(standardValue);

		this.data = data;

		float x = getBounds().left + xw;
		
		maxset = false;
		minset = false;
		int i, line_thick = 2;
		this.line_thick = line_thick;
		float y1 = 0, max_x = -1, max_y = -1, min_x = -1, min_y = -1, y2 = 0;
		int max_index = -1, min_index = -1;
		
		int start = _cvm.getIndex();
		int end = start + _cvm.getViewNum();

		if (end > data.length)
			end = data.length;
		
		int up_pars_index = 0;
		int down_pars_index = 0;

		// Each segment adds at most four floats to each of the two arrays, even a crossing segment
		// that writes to both, so (end-start-1)*4 covers the worst case for either one.
		int arrayCount = (end - start - 1) * 4;
		if (end == 1)
			arrayCount = 4;

		float[] upper = new float[arrayCount];
		float[] lower = new float[arrayCount];

		// a malformed current price aborts drawing here
		if(_cdm.codeItem.strPrice != null && _cdm.codeItem.strPrice.length() > 0)
			Double.parseDouble(_cdm.codeItem.strPrice);

		// Line charts draw nothing when max_data is not positive, because no meaningful scale
		// exists.
		if(_cvm.bIsLineChart && max_data <= 0)
			return;
		
		if(end == 1)
		{
			y1 = (int)calcy(data[0]);
			_cvm.drawLine(canvas, (int)x, (int)y1, (int)(x+line_thick), (int)y1, CoSys.UP_LINE_COLORS, 1);
		}
		else
		{
		
			if(!_cvm.bIsLineFillChart)
			{
				// The dashed standard line is drawn only when its y falls inside [min_view,
				// max_view], which keeps it off the scale margins.
				if(standardPriceY >= min_view && standardPriceY <= max_view)
					_cvm.drawDashLine_interval(canvas, (int)getBounds().left, standardPriceY, (int)getBounds().right, standardPriceY, CoSys.STANDARD, 1, COMUtil.getPixel(1), COMUtil.getPixel(2));
			}

			// The high and low packets are used only to find the extreme labels. In fill mode both
			// are replaced by the close packet, so the labels mark the highest and lowest close.
			double[] high = _cdm.getSubPacketData("고가");
			double[] low = _cdm.getSubPacketData("저가");
			
			if(_cvm.bIsLineFillChart){
				high = _cdm.getSubPacketData("종가");
				low = _cdm.getSubPacketData("종가");
			}
			
			if(high == null || low == null)
				return;

			for (i = start; i < end - 1;)
			{
				y1 = (int) calcy(data[i]);
				y2 = (int) calcy(data[i + 1]);

				int tmp_line_thick = line_thick;
				if (y1 <= max_view && y2 <= max_view)
				{
					double diff = ((double) y2 - y1) / (xfactor * 2);

					if (diff < 0)
						tmp_line_thick = Math.abs((int) ((diff - 0.99) * -1));
					else
						tmp_line_thick = (int) (diff + 0.99);

					if (tmp_line_thick <= line_thick)
						tmp_line_thick = this.line_thick;

					// The crossing x comes from dividing the distance to the standard line by the
					// segment slope. Example: x 100, xfactor 10, y1 50, y2 70, standard y 60 gives
					// slope 20/-10 = -2, offset 10/-2 = -5 and xcenter 100+5 = 105, halfway along
					// the segment.
					double xEnd = x + xfactor;
					double xStart = x;
					double offset = (standardPriceY - y1) / ((y2 - y1) / (xStart - xEnd));

					double xcenter;
					if(offset > 0)
						xcenter = xStart + offset;
					else
						xcenter = xStart - offset;

					// 전체 상승
					if(y1 <= standardPriceY && y2 <= standardPriceY)
					{
						// Fill and line charts only collect the points here so that each side can
						// be drawn in one batch with its own fill. Other charts draw the segment
						// at once in the up colour.
						if(_cvm.bIsLineFillChart || _cvm.bIsLineChart)
						{
							upper[up_pars_index++] = x;
							upper[up_pars_index++] = y1;
							upper[up_pars_index++] = x + xfactor;
							upper[up_pars_index++] = y2;
						}
						else
							_cvm.drawLine(canvas, (int)x, (int) y1, (int)(x + xfactor), (int) y2, CoSys.UP_LINE_COLORS, 1);
					}
					// 전체 하락
					else if(y1 > standardPriceY && y2 > standardPriceY)
					{
						if(_cvm.bIsLineFillChart || _cvm.bIsLineChart)
						{
							lower[down_pars_index++] = x;
							lower[down_pars_index++] = y1;
							lower[down_pars_index++] = x + xfactor;
							lower[down_pars_index++] = y2;
						}
						else
							_cvm.drawLine(canvas, (int)x, (int) y1, (int)(x + xfactor), (int) y2, CoSys.DOWN_LINE_COLORS, 1);
					}
					// 상->하 강하 
					else if(y1 <= standardPriceY && y2 > standardPriceY)
					{
						// A crossing segment is split at (xcenter, standardPriceY): the part
						// before the crossing goes to upper and the rest goes to lower. Both
						// pieces share the truncated crossing point, so they join without a gap.
						if(_cvm.bIsLineFillChart || _cvm.bIsLineChart)
						{
							upper[up_pars_index++] = (int)x;
							upper[up_pars_index++] = y1;
							upper[up_pars_index++] = (int)xcenter;
							upper[up_pars_index++] = (int)standardPriceY;
							
							lower[down_pars_index++] = (int)xcenter;
							lower[down_pars_index++] = (int)standardPriceY;
							lower[down_pars_index++] = x + xfactor;
							lower[down_pars_index++] = y2;
						}
						else
						{
							_cvm.drawLine(canvas, (int)x, (int) y1, (int)xcenter, (int)standardPriceY, CoSys.UP_LINE_COLORS, 1);
							_cvm.drawLine(canvas, (int)xcenter, (int)standardPriceY, (int)(x + xfactor), (int) y2, CoSys.DOWN_LINE_COLORS, 1);
						}
					}
					// 하->상
					else if(y1 > standardPriceY && y2 <= standardPriceY)
					{
						if(_cvm.bIsLineFillChart || _cvm.bIsLineChart)
						{
							lower[down_pars_index++] = x;
							lower[down_pars_index++] = y1;
							lower[down_pars_index++] = (int)xcenter;
							lower[down_pars_index++] = (int)standardPriceY;
							
							upper[up_pars_index++] = (int)xcenter;
							upper[up_pars_index++] = (int)standardPriceY;					
							upper[up_pars_index++] = x + xfactor;
							upper[up_pars_index++] = y2;					
						}
						else
						{
							_cvm.drawLine(canvas, (int)x, (int) y1, (int)xcenter, (int)standardPriceY, CoSys.DOWN_LINE_COLORS, 1);
							_cvm.drawLine(canvas, (int)xcenter, (int)standardPriceY, (int)(x + xfactor), (int) y2, CoSys.UP_LINE_COLORS, 1);
						}
					}
					else
					{
						// This branch is reached only when both comparisons above are false, as
						// happens with NaN coordinates. The segment is then drawn in the neutral
						// last-value colour.
						_cvm.drawLine(canvas, (int)x, (int) y1, (int)(x + xfactor), (int) y2, CoSys.LAST_VALUE_SAME_BG, 1);
					}
					if(isSelected() && i % 5 == 0)
						_cvm.drawRect(canvas, (int)x, (int)y1, 5, 5, CoSys.UP_LINE_COLORS);

					line_thick = tmp_line_thick;
				}

				// Only the first bar whose high equals getBongMax, and the first whose low equals
				// getBongMin, is recorded. The labels are drawn after the loop from the stored
				// index and position.
				if (high[i] == getBongMax() && !maxset)
				{
					max_y = (int) calcy(high[i]);
					maxset = true;
					max_x = x;
					max_index = i;
				}

				if (low[i] == getBongMin() && !minset)
				{
					min_y = (int) calcy(low[i]);
					minset = true;
					min_x = x;
					min_index = i;
				}

				if (i == end - 2)
				{
					if (high[i + 1] == getBongMax() && !maxset)
					{
						max_y = (int)calcy(high[i + 1]);
						max_x = x + xfactor;
						maxset = true;
						max_index = i + 1;
					}
					if (low[i + 1] == getBongMin() && !minset)
					{
						min_y = (int)calcy(low[i + 1]);
						min_x = x + xfactor;
						minset = true;
						min_index = i + 1;
					}
				}

				x = x + xfactor;
				i++;
			}
			_cvm.setLineWidth(1);
		}
		
		if(_cvm.bIsLineFillChart || _cvm.bIsLineChart)
		{
			_cvm.setLineWidth_Fix(COMUtil.getPixel(1));
			int[] color = new int[4];
			// The fill base is clamped into the panel, so a standard price outside the view fills
			// to the nearest edge instead of off-panel.
			if(standardPriceY > max_view)
				standardPriceY = max_view;
			if(standardPriceY < min_view)
				standardPriceY = min_view;

			if(up_pars_index > 0)
			{
				// The stroked line gets a copy trimmed to the used length, while the gradient call
				// receives the full array together with the count.
				float[] uppers = new float[up_pars_index];
				for(int k=0; k < up_pars_index; k++)
				{
					uppers[k] = upper[k];
				}
				// Skin 0 uses a fixed RGB with the alpha left at 0. Other skins take upColor with
				// alpha 38 when the standard is positive and 255 when it is 0. News charts switch
				// to gray with alpha 51 in both skins.
				if(_cvm.bIsLineFillChart)
				{
					if(_cvm.getSkinType() == 0)
					{
						color[0] = 243;
						color[1] = 164;
						color[2] = 167;

						if(_cvm.bIsNewsChart)
						{
							color[0] = 196;
							color[1] = 196;
							color[2] = 196;
							color[3] = 51;
						}
					}
					else
					{
						color[0] = upColor[0];
						color[1] = upColor[1];
						color[2] = upColor[2];
						if(standardValue > 0)
							color[3] = 38;
						else
							color[3] = 255;

						if(_cvm.bIsNewsChart)
						{
							color[0] = 196;
							color[1] = 196;
							color[2] = 196;
							color[3] = 51;
						}
					}

					// When both sides have points, the upper fill stops at the standard line. When
					// only the upper side exists, it fills down to max_view plus BMargin_B, and a
					// zero standard outside news mode uses a lighter 76 opacity.
					if(down_pars_index > 0)
						_cvm.drawLineWithFillGradient(canvas, upper, standardPriceY, color, 255, up_pars_index, min_view);
					else
					{						
						if(standardValue == 0 && !_cvm.bIsNewsChart)
							_cvm.drawLineWithFillGradient(canvas, upper, max_view + _cvm.BMargin_B, color, 76, up_pars_index, min_view);
						else
							_cvm.drawLineWithFillGradient(canvas, upper, max_view + _cvm.BMargin_B, color, 255, up_pars_index, min_view);

					}
					
					if(!_cvm.bIsNewsChart)
						_cvm.drawLines(canvas, uppers, upColor, 1);
				}
				else
					_cvm.drawLines(canvas, uppers, upColor, 1);
			}
			if(down_pars_index > 0)
			{
				float[] lowers = new float[down_pars_index];
				for(int k=0; k < down_pars_index; k++)
				{
					lowers[k] = lower[k];
				}
				if(_cvm.bIsLineFillChart)
				{
					// color[3] is not reset here, so in skin 0 the lower fill keeps whatever alpha
					// the upper block left in the shared array.
					if(_cvm.getSkinType() == 0)
					{
						color[0] = 68; //  446FBF
						color[1] = 111; //  446FBF
						color[2] = 191; //  446FBF
					}
					else
					{
						color[0] = downColor[0];
						color[1] = downColor[1];
						color[2] = downColor[2];
						color[3] = 38;
					}
					// The lower fill runs from the line to the standard y, with max_view negated
					// as the last argument, mirroring the upper fill that passes min_view.
					_cvm.drawLineWithFillGradient(canvas, lower, standardPriceY, color, 255, down_pars_index, max_view * -1);
					_cvm.drawLines(canvas, lowers, downColor, 1);

				}
				else
					_cvm.drawLines(canvas, lowers, downColor, 1);
			}
		}

		// drawNegative -1 selects the branch of drawPriceLine that draws a gray line at the
		// standard price, from the left edge to the last x reached by the loop.
		if (standardPriceY >= min_view && standardPriceY <= max_view && !_cvm.bIsLineChart)
			drawPriceLine(canvas, (int)x, standard, -1);

		// Fill charts in high-low mode mark both extremes with a circle and then a label. All
		// other cases draw only labels, and only for positions that were actually recorded (x not
		// -1).
		if(_cvm.bIsLineFillChart && _cvm.bIsHighLowSign){
			if((int) max_x>=0 || (int) max_y>0){
				_cvm.drawCircle(canvas, (int) max_x - (int)COMUtil.getPixel(2), (int) max_y - (int)COMUtil.getPixel(2), (int) max_x + (int)COMUtil.getPixel(2), (int) max_y + (int)COMUtil.getPixel(2), true, CoSys.UP_LINE_COLORS);
				drawMinMaxString(canvas, (int) max_x, (int) max_y, max_index, true);
			}

			if((int) min_x>=0 || (int) min_y>0){
				_cvm.drawCircle(canvas, (int) min_x - (int)COMUtil.getPixel(2), (int) min_y - (int)COMUtil.getPixel(2), (int) min_x + (int)COMUtil.getPixel(2), (int) min_y + (int)COMUtil.getPixel(2), true, CoSys.DOWN_LINE_COLORS);
				drawMinMaxString(canvas, (int) min_x, (int) min_y, min_index, false);
			}
		}else{
			if (max_x >= 0)
				drawMinMaxString(canvas, (int) max_x, (int) max_y, max_index, true);
			if (min_x >= 0)
				drawMinMaxString(canvas, (int) min_x, (int) min_y, min_index, false);
		}

		
		_cvm.setLineWidth(2);

		drawBaseLine(canvas);
		drawPivotDemarkLine(canvas);
	}

	/**
	 * Index of the point just before the session boundary found by draw_2days, or dates.length
	 * when no boundary exists. draw reads it for the last-point x and the colour choice, so it
	 * must be updated by a draw_2days pass first.
	 */
	int dayIndex = 0;
	/**
	 * Draws an intraday line covering two sessions. Points left of a day boundary go into lower
	 * and are drawn in gray with a shadow fill; later points go into upper and are coloured by how
	 * the current price compares with the standard price. On wide panels the earlier session is
	 * compressed to half spacing and the later one is stretched to 1.5 times spacing. Date labels
	 * and a closing-time label are added under the standard line.
	 */
	public void draw_2days(Canvas canvas, double[] data, String standard)
	{
		if (data == null || data.length < 1)
			return;

		double standardValue = 0;
		try {
			standardValue = Double.parseDouble(standard);
		} catch (Exception e) {
		}

		float standardPriceY = 0;
		standardPriceY = (int) calcy(standardValue);

		this.data = data;

		float x = getBounds().left + xw;

		maxset = false;
		minset = false;
		int i, line_thick = 2;
		this.line_thick = line_thick;
		float y1 = 0, y2 = 0;

		// Unlike the other routines, the window always starts at index 0 and ignores getIndex, so
		// the whole series from the first point is laid out.
		int end = _cvm.getViewNum();
		if (end > data.length)
			end = data.length;

		// upper: 당일 구간, lower: 전일 구간
		int up_pars_index = 0;
		int down_pars_index = 0;

		int arrayCount = (end - 1) * 4;

		if (end == 1)
			arrayCount = 4;

		float[] lower = new float[arrayCount];
		float[] upper = new float[arrayCount];

		// The gray palette changes with the panel width: narrow panels under 200px get a fainter
		// shadow alpha and a 1px line, and skin 0 switches the previous-session colours to a
		// darker gray.
		int[] their_color_big = {198, 201, 204};
		int[] shadow_color = {198, 201, 204, 204};
		int[] their_color = {224, 92, 96, 51};
		int[] day_line_color = {198, 201, 204};
		int[] standard_line_color = {155, 157, 159};
		int[] same_color = {149, 151, 153, 51};

		if(getBounds().right < COMUtil.getPixel(200)){
			their_color_big = new int[] {198, 201, 204};
			shadow_color = new int[] {198, 201, 204, 51};
			their_color = new int[] {224, 92, 96, 51};
			day_line_color = new int[] {198, 201, 204};
			_cvm.setLineWidth_Fix(COMUtil.getPixel(1.0f));
		}

		if (COMUtil.getSkinType() == 0)
		{
			their_color_big = new int[] {99, 101, 102};
			shadow_color = new int[] {99, 101, 102, 51};
			day_line_color = new int[] {99, 101, 102};
		}

		float xfactor_old = xfactor;
		if(_cvm.bIsLineChart && max_data <= 0)
			return;

		int add_color = 0;
		int[] today_fill = their_color;
		// add_color is 1 with a blue fill when the price is below the standard, 2 with the
		// same-colour fill when the two are equal, and 0 otherwise. It also selects the
		// current-session line colour from CHART_COLORS.
		if (_cdm.codeItem.strPrice != null && _cdm.codeItem.strStandardPrice != null)
		{
			if (Double.parseDouble(_cdm.codeItem.strPrice) < Double.parseDouble(_cdm.codeItem.strStandardPrice))
			{
				add_color = 1;
				today_fill = new int[] {71, 137, 229, 51};
			}
			else if (Double.parseDouble(_cdm.codeItem.strPrice) == Double.parseDouble(_cdm.codeItem.strStandardPrice))
			{
				add_color = 2;
				today_fill = same_color;
			}
		}
		int[] their_cur_color_big = CoSys.CHART_COLORS[add_color];

		float standardLineX = 0;
		
		if (end == 1)
		{
			y1 = (int)calcy(data[0]);
			_cvm.drawLine(canvas, (int)x, (int)y1, (int)(x+this.line_thick), (int)y1, CoSys.UP_LINE_COLORS, 1);
		}
		else
		{
			if(!_cvm.bIsLineFillChart)
			{
				if(standardPriceY >= min_view && standardPriceY <= max_view)
					_cvm.drawDashLine_interval(canvas, (int)getBounds().left, standardPriceY, (int)getBounds().right, standardPriceY, CoSys.STANDARD, 1, COMUtil.getPixel(1), COMUtil.getPixel(2));
			}

			double[] high = _cdm.getSubPacketData("고가");
			double[] low = _cdm.getSubPacketData("저가");

			if(_cvm.bIsLineFillChart){
				high = _cdm.getSubPacketData("종가");
				low = _cdm.getSubPacketData("종가");
			}

			if(high == null || low == null)
				return;

			// On panels wider than the main frame's bound width in pixels, points before the
			// boundary use half of xfactor, and the boundary search below places its slots with
			// this compressed step.
			float xfactor_current = xfactor;
			if(getBounds().right > COMUtil.getPixel(COMUtil._mainFrame.m_nBoundWidth))
				xfactor_current = xfactor/2;
			dayIndex = 0;
			String[] dates = _cdm.getStringData("자료일자");

			if(dates != null && dates.length > 0)
			{
				// The first date is taken to start with today's MMdd when the session opened
				// today. In that case no search runs, standardLineX stays 0 and dayIndex 0, so
				// every point counts as the current session.
				SimpleDateFormat dfm = new SimpleDateFormat("MMdd", Locale.KOREA);
				String day = dfm.format(new Date());

				if(!dates[0].substring(0, 4).equals(day)) //오늘 장 시작이 아닌 경우
				{
					// The boundary is the first index where characters 2 to 4 of one date differ
					// from those of the next. standardLineX is set 1px left of that slot, and
					// dayIndex becomes index-1. A change between index 1 and 2, for example, gives
					// dayIndex 0.
					for(int index = 0; index < dates.length - 1; index++)
					{
						float x1_tmp = getBounds().left + index * xfactor_current;
						String datastr = dates[index];
						String tmpStr = dates[index+1];
						if(tmpStr.length() >= 4)
						{
							String day1 = datastr.substring(2, 4);
							String day2 = tmpStr.substring(2, 4);
							if(!day1.equals(day2))
							{
								standardLineX = x1_tmp - COMUtil.getPixel(1.0f);
								dayIndex = index-1;
								break;
							}
						}
					}

					// If no change of day was found, the boundary is placed after the last date
					// and every point counts as the previous session, so the colours fall back to
					// the same-colour entry.
					if(standardLineX==0)
					{
						standardLineX = getBounds().left + (dates.length-1) * xfactor_current - COMUtil.getPixel(1.0f);
						dayIndex = dates.length;
						their_cur_color_big = CoSys.CHART_COLORS[2];
						add_color = 2;
						today_fill = same_color;
					}
				}
			}

			// The vertical dashed divider is drawn one slot right of standardLineX, and the
			// horizontal dashed line uses strStandardPrice directly instead of the standard passed
			// in.
			_cvm.drawDashLine_interval(canvas, standardLineX + xfactor_current, 0, standardLineX + xfactor_current, getBounds().bottom, day_line_color, 1, COMUtil.getPixel(4), COMUtil.getPixel(4));
			_cvm.drawDashLine_interval(canvas, 0 , calcy(Double.parseDouble(_cdm.codeItem.strStandardPrice)), getBounds().right, calcy(Double.parseDouble(_cdm.codeItem.strStandardPrice)), standard_line_color, 1, COMUtil.getPixel(1), COMUtil.getPixel(2));

			for (i = 0; i < end - 1; i++)
			{
				// On wide panels, each point before dayIndex advances by xfactor/2 and each later
				// point by 1.5*xfactor. With xfactor 4 that is 2px and 6px, matching the
				// last-point x that draw computes.
				if(getBounds().right > COMUtil.getPixel(COMUtil._mainFrame.m_nBoundWidth))
				{
					if(i < dayIndex)
						xfactor_current = xfactor/2;
					else
						xfactor_current = xfactor*3/2;
				}

				y1 = (int) calcy(data[i]);
				y2 = (int) calcy(data[i + 1]);

				int tmp_line_thick = line_thick;
				if (y1 <= max_view && y2 <= max_view)
				{
					double diff = ((double) y2 - y1) / (xfactor * 2);

					if (diff < 0)
						tmp_line_thick = Math.abs((int) ((diff - 0.99) * -1));
					else
						tmp_line_thick = (int) (diff + 0.99);

					if (tmp_line_thick <= line_thick)
						tmp_line_thick = this.line_thick;

					// The side is decided by the segment's starting x relative to the boundary, so
					// the segment that crosses the boundary belongs entirely to the current
					// session.
					if(x >= standardLineX)
					{
						upper[up_pars_index++] = x;
						upper[up_pars_index++] = y1;
						upper[up_pars_index++] = x + xfactor_current;
						upper[up_pars_index++] = y2;
					}
					else
					{
						lower[down_pars_index++] = x;
						lower[down_pars_index++] = y1;
						lower[down_pars_index++] = x + xfactor_current;
						lower[down_pars_index++] = y2;
					}

					line_thick = tmp_line_thick;
				}

				x = x + xfactor_current;
			}
			// The final x becomes the anchor for the animated circle. The y comes from
			// m_nLastPointY, which draw set before delegating here.
			m_nLastPointX = x;

			_cvm.setLineWidth(1);

			if(_cvm.bUseCircleAnimation){
				PointF pt = new PointF(m_nLastPointX, m_nLastPointY);
				drawAnimatedCircle(canvas, pt, their_cur_color_big);
			}
		}

		float label_y = standardPriceY;
		if(_cvm.bIsLineFillChart || _cvm.bIsLineChart)
		{
			if(getBounds().right > COMUtil.getPixel(200))
				_cvm.setLineWidth_Fix(COMUtil.getPixel(1.5f));
			else
				_cvm.setLineWidth_Fix(COMUtil.getPixel(1.0f));

			float add_max_y = standardPriceY;
			if(add_max_y > max_view)
				add_max_y = max_view;
			if(add_max_y < min_view)
				add_max_y = min_view;

			// The previous session is filled from its line to the clamped standard y plus
			// BMargin_B, and then stroked in the gray or darker-gray line colour.
			if(down_pars_index > 0)
			{
				_cvm.drawLineWithFillGradient(canvas, lower, add_max_y + _cvm.BMargin_B, shadow_color, 204, down_pars_index, min_view);
				_cvm.drawLines(canvas, lower, their_color_big, 1);
			}
			if(up_pars_index > 0)
			{
				// On narrow panels with the price below the standard, the current-session fill
				// uses base 0 and -max_view. All other cases fill toward the standard line the
				// same way as the previous session.
				if(add_color == 1 && getBounds().right < COMUtil.getPixel(200))
					_cvm.drawLineWithFillGradient(canvas, upper, 0 , today_fill, 204, up_pars_index, max_view * -1);
				else
					_cvm.drawLineWithFillGradient(canvas, upper, add_max_y + _cvm.BMargin_B , today_fill, 204, up_pars_index, min_view * -1);

				_cvm.drawLines(canvas, upper, their_cur_color_big, 1);
			}
			label_y = add_max_y;
		}

		// Labels are drawn only on panels wider than 200px: the first date as two two-character
		// groups joined by "/", the boundary date in the same form with " 09:00" appended, and
		// "15:30" right-aligned. All of them sit add_y below label_y.
		if(getBounds().right > COMUtil.getPixel(200))
		{
			int[] color = {149, 151, 153};

			String firstDate = _cdm.getData("자료일자", 0);
			// A seven-character date gets a leading "0" so that the fixed substring positions
			// below line up with the eight-character form.
			if(firstDate.length()==7)
			{
				firstDate = "0"+firstDate;
			}
			if(firstDate.length() > 3)
			{
				firstDate = firstDate.substring(0, 2) + "/" +firstDate.substring(2, 4);
			}else
				firstDate ="";

			String boundaryDate = _cdm.getData("자료일자", end-1);

			if(boundaryDate.length()==7)
			{
				boundaryDate = "0"+boundaryDate;
			}
			if(boundaryDate.length() > 3)
			{
				boundaryDate = boundaryDate.substring(0, 2) + "/" +boundaryDate.substring(2, 4) +" 09:00";
			}else
				boundaryDate ="";

			int add_x = (int) COMUtil.getPixel_W(5.0f);
			int add_y = (int) COMUtil.getPixel_H(23.0f);
			float text_size = (int) COMUtil.getPixel(11);

			pnt.setTextSize(text_size);

			int fontWidth = _cvm.getTextWidth("15:30", pnt);

			_cvm.drawStringWithSize(canvas, color, add_x, label_y + add_y, text_size, firstDate);

			// For any data count other than 78, the boundary and closing-time labels are also
			// drawn. At exactly 78 only the first date appears.
			if(_cdm.getCount() != 78)
			{
				_cvm.drawStringWithSize(canvas, color, standardLineX, label_y + add_y, text_size, boundaryDate);
				_cvm.drawStringWithSize(canvas, color, getBounds().right - fontWidth - add_x, label_y + add_y, text_size, "15:30");
			}
		}
		_cvm.setLineWidth(2);
	}

	/**
	 * Draws a one-bar summary across the whole panel: a gray base line at values[2], then a
	 * vertical line at the centre between the y values of prices[0][1] and prices[0][2]. The line
	 * is coloured by comparing prices[0][0] with prices[0][3]; only an unchanged bar also gets a
	 * horizontal line at the y of prices[0][0].
	 */
	@Override
	public void draw(Canvas canvas, double[][] prices, double[] values)
	{
		if (prices == null || prices.length < 1)
			return;

		float left = getBounds().left;
		float width;
		// An even right bound is reduced by one so that the width is odd and the centre is a whole
		// number: right 100 gives width 99 and centre 49.
		if (getBounds().right % 2 == 0)
			width = getBounds().right - 1;
		else
			width = getBounds().right;

		float center = (width - 1) / 2;
		float baseY = calcy(values[2]);
		float right = left + width;
		_cvm.drawLine(canvas, left, baseY, right, baseY, CoSys.GRAY, 1);

		for (int i = 0; i < yp.length; i++)
			yp[i] = calcy(prices[0][i]);

		double open = prices[0][0];
		double close = prices[0][3];
		// A falling or rising bar returns after its vertical line, so only the unchanged case
		// reaches the horizontal line at the end.
		if (open > close)
		{
			_cvm.drawLine(canvas, left + center, yp[1], left + center, yp[2], downColor, 1);
			return;
		}
		if (open < close)
		{
			_cvm.drawLine(canvas, left + center, yp[1], left + center, yp[2], upColor, 1);
			return;
		}
		_cvm.drawLine(canvas, left + center, yp[1], left + center, yp[2], sameColor, 1);
		_cvm.drawLine(canvas, left, yp[0], right, yp[0], sameColor, 1);
	}

	/**
	 * Entry point for candle data. Trend rectangles are drawn first so that the series sits above
	 * them, and the rows are stored for the hit-testing methods. getDrawType2 then selects the
	 * style: 0 gives candles (dots in prediction-return mode), 1 and 2 give tick bars, 3 gives the
	 * close line, 4 gives flow, 5 gives averaged candles, 6 and 7 give candles, 8 gives stairs,
	 * and any other value draws only the trend rectangles.
	 */
	@Override
	public void draw(Canvas canvas, double[][] bongData)
	{
		drawTrend(canvas, bongData);
		this.bongData = bongData;
		if (_cvm.isShowingRightState())
			rights = _cdm.getStringData("락구분", _cvm.getIndex(), _cvm.getViewNum());

		// Types 3 and 8 read the close packet and return quietly when it is absent. The other
		// types fetch their own packets inside the routine they call, so the arr argument only
		// feeds drawTrend and bongData.
		switch (getDrawType2())
		{
			case 0:
				if (_cvm.bPrediction_Return_Chart)
				{
					drawDot(canvas, bongData);
					break;
				}
				drawJBong(canvas, bongData);
				break;
			case 1:
			case 2:
				drawABong(canvas, bongData);
				break;
			case 3:
			{
				double[] close_data = _cdm.getSubPacketData("종가");
				if (close_data == null)
					return;
				draw(canvas, close_data);
				break;
			}
			case 4:
				drawFlow(canvas, bongData);
				break;
			case 5:
				drawHeikinAshiBong(canvas, bongData);
				break;
			case 6:
			case 7:
				drawJBong(canvas, bongData);
				break;
			case 8:
			{
				double[] close_data = _cdm.getSubPacketData("종가");
				if (close_data == null)
					return;
				drawStair(canvas, close_data);
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Draws candles for the visible window plus futureMargin. Each bar is sorted into one of five
	 * buckets by its direction and by the rise/fall comparison with the previous close. Bars are
	 * first collected as coordinate arrays and then drawn one bucket at a time, filled or as
	 * outlines depending on the isFill flags. The overlays follow afterwards.
	 */
	public void drawJBong(Canvas canvas, double[][] arr)
	{
		if(_cvm.getSkinType() == 0)
			setSameColor(CoSys.CHART_COLORS[7]);
		else
			setSameColor(CoSys.CHART_COLORS[2]);

		float x = getBounds().left + xw;

		maxset = false;
		minset = false;
		int i;

		int start = _cvm.getIndex();
		// futureMargin extends the window past the view. The end is then cut to the data count and
		// to the close length, so future slots with no data are never read.
		int end = start + _cvm.getViewNum() + _cvm.futureMargin;

		int max_size = _cdm.getCount();

		if (end > max_size)
			end = max_size;

		double[] open_data = _cdm.getSubPacketData("시가");
		double[] high_data = _cdm.getSubPacketData("고가");
		double[] low_data = _cdm.getSubPacketData("저가");
		double[] close_data= _cdm.getSubPacketData("종가");

		if(close_data == null)
			return;

		if(end > close_data.length){
			end = close_data.length;
		}

		if(start < 0)
			start = 0;

		int pars_size = end-start;

		if(pars_size * 4 <= 0)
			return;

		// Per candle, the same bucket takes 8 floats: the high-low line and a flat line at the
		// open. Filled buckets take 8: a tail rectangle and a body rectangle. Hollow buckets
		// advance by 24: two tail segments plus 16 floats for the outline that
		// addEmptyRectPosition writes.
		float[] same_pars = new float[pars_size * 8];	// 보합
		float[] up_pars = new float[pars_size * 24];	// 양봉
		float[] down_pars = new float[pars_size * 24];	// 음봉
		float[] up2_pars = new float[pars_size * 24];
		float[] down2_pars = new float[pars_size * 24];

		// The body is 2*xw wide, and an even width above 2 loses one pixel unit, so that with a
		// one-pixel unit of 1 a width of 8 becomes 7 and a whole-pixel centre exists.
		float body_width = xw * 2;
		if(body_width % 2 == 0 && body_width > 2)
			body_width -= COMUtil.getPixel(1);

		// Dense screens, where one unit exceeds two pixels, get a 2px tail; others get a 1px tail.
		float tail_width;
		if(COMUtil.getPixel(1) > 2)
			tail_width = 2;
		else
			tail_width = 1;

		int same_index = 0;
		int up_index = 0;
		int down_index = 0;
		int up2_index = 0;
		int down2_index = 0;

		boolean isRise = false;
		boolean wasUp = false;
		int sameColorMode = 1;

		for(i = start; i < end; i++)
		{
			float open = calcy(open_data[i]);
			float high_calc = calcy(high_data[i]);
			float low_calc = calcy(low_data[i]);
			float close = calcy(close_data[i]);

			// In type 7 the body spans the whole low-to-high range. It is oriented like a rising
			// body when close is at least open and like a falling body otherwise.
			if (getDrawType2() == 7) {
				if (close_data[i] >= open_data[i]) { // 양봉
					open = calcy(low_data[i]);
					close = calcy(high_data[i]);
				}
				else { // 음봉
					open = calcy(high_data[i]);
					close = calcy(low_data[i]);
				}
			}

			// Values below the panel are pinned to max_view, so a candle reaching past the bottom
			// is cut at the edge instead of drawn off-panel.
			if ((int) close > (int) max_view)
				close = max_view;

			if ((int) open > (int) max_view)
				open = max_view;

			if ((int) high_calc > (int) max_view)
				high_calc = max_view;

			if ((int) low_calc > (int) max_view)
				low_calc = max_view;

			float s_x = x - xw;
			float e_x = s_x + body_width;
			float center = body_width / 2 + s_x;
			// When the view model supplies an AREA for the slot, its left, centre and right
			// replace the computed body geometry so that candles line up with the scale.
			AREA area = _cvm.getArea(i - start);

			if (area != null)
			{
				s_x = area.getLeft();
				center = area.getCenter();
				e_x = area.getRight();
			}

			// isRise compares the base price (close when getCandle_basePrice is 1, otherwise open)
			// with the previous close. Same-colour type 0 sets mode 2. Type 1 reuses the previous
			// bar's direction on a tie and sets mode 0 for a rise and 1 for a fall. The first bar
			// keeps isRise false and mode 1.
			if(i > 0){
				boolean isEqual;
				double base_value;
				if(_cvm.getCandle_basePrice() == 1)
					base_value = close_data[i];
				else
					base_value = open_data[i];

				if(base_value > close_data[i-1]){
					isEqual = false;
					isRise = true;
				}else if(base_value < close_data[i-1]){
					isEqual = false;
					isRise = false;
				}else{
					isEqual = true;
				}

				if (_cvm.getCandle_sameColorType() == 0)
				{
					sameColorMode = 2;
				}
				else if(_cvm.getCandle_sameColorType() == 1)
				{
					if(isEqual)
						isRise = wasUp;
					sameColorMode = isRise ? 0 : 1;
				}
			}

			double open_value = open_data[i];
			double close_value = close_data[i];

			// Rising bars (open < close) go to up when isRise is true and to up2 otherwise, and
			// falling bars go to down2 or down in the same way. A bar with open equal to close
			// goes to the same bucket in mode 2, is treated as rising in mode 0 and as falling in
			// mode 1.
			if (!(open_value > close_value) && (sameColorMode != 1 || open_value != close_value))
			{
				if (!(open_value < close_value) && (sameColorMode != 0 || open_value != close_value))
				{
					same_pars[same_index++] = center;
					same_pars[same_index++] = high_calc;
					same_pars[same_index++] = center;
					same_pars[same_index++] = low_calc;
					same_pars[same_index++] = s_x;
					same_pars[same_index++] = open;
					same_pars[same_index++] = e_x;
					same_pars[same_index++] = open;
				}
				else if (isRise)
				{
					// The filled form is a narrow tail rectangle centred on the bar and a body
					// rectangle. Inverse mode swaps the body's y order.
					if (isFillUp()) {
						float half = tail_width / 2;
						addRectPosition(up_pars, up_index, center - half, high_calc, center + half, low_calc);
						if(isInverse()){
							addRectPosition(up_pars, up_index + 4, s_x, open, e_x, close);
						}else{
							// A body shorter than 1px is lengthened by the tail width so that it
							// stays visible. Example: open 100.4 and close 100 give a 0.4 gap, so
							// open becomes 101.4 with a 1px tail.
							if(open - close < 1){
								open = open + tail_width;
							}
							addRectPosition(up_pars, up_index + 4, s_x, close, e_x, open);
						}
						up_index += 8;
					} else {
						// The hollow form draws the tails as two segments, high to the body's
						// close edge and open edge to low, so they do not cross the empty body.
						// The outline follows them.
						up_pars[up_index] = center;
						up_pars[up_index + 1] = high_calc;
						up_pars[up_index + 2] = center;
						up_pars[up_index + 3] = close;
						up_pars[up_index + 4] = center;
						up_pars[up_index + 5] = open;
						up_pars[up_index + 6] = center;
						up_pars[up_index + 7] = low_calc;

						// Inverse mode passes the body corners in reversed y order to match how
						// the filled branch flips the body.
						if(isInverse())
							addEmptyRectPosition(up_pars, up_index + 8, s_x, open, e_x, close);
						else
							addEmptyRectPosition(up_pars, up_index + 8, s_x, close, e_x, open);
						up_index += 24;
					}
					wasUp = true;
				}
				else if (sameColorMode != 1 || open_value != close_value)
				{
					if (isFillUp2()) {
						float half = tail_width / 2;
						addRectPosition(up2_pars, up2_index, center - half, high_calc, center + half, low_calc);
						if(isInverse()){
							addRectPosition(up2_pars, up2_index + 4, s_x, open, e_x, close);
						}else{
							if(open - close < 1){
								open = open + tail_width;
							}
							addRectPosition(up2_pars, up2_index + 4, s_x, close, e_x, open);
						}
						up2_index += 8;
					} else {
						up2_pars[up2_index] = center;
						up2_pars[up2_index + 1] = high_calc;
						up2_pars[up2_index + 2] = center;
						up2_pars[up2_index + 3] = close;
						up2_pars[up2_index + 4] = center;
						up2_pars[up2_index + 5] = open;
						up2_pars[up2_index + 6] = center;
						up2_pars[up2_index + 7] = low_calc;

						if(isInverse())
							addEmptyRectPosition(up2_pars, up2_index + 8, s_x, open, e_x, close);
						else
							addEmptyRectPosition(up2_pars, up2_index + 8, s_x, close, e_x, open);
						up2_index += 24;
					}
					wasUp = true;
				}
				else
				{
					same_pars[same_index++] = center;
					same_pars[same_index++] = high_calc;
					same_pars[same_index++] = center;
					same_pars[same_index++] = low_calc;
					same_pars[same_index++] = s_x;
					same_pars[same_index++] = open;
					same_pars[same_index++] = e_x;
					same_pars[same_index++] = open;
					wasUp = true;
				}
			}
			else if (isRise)
			{
				if (isFillDown2()) {
					float half = tail_width / 2;
					addRectPosition(down2_pars, down2_index, center - half, high_calc, center + half, low_calc);
					if(isInverse()){
						addRectPosition(down2_pars, down2_index + 4, s_x, close, e_x, open);
					}else{
						if(close - open < 1){
							close = close + tail_width;
						}
						addRectPosition(down2_pars, down2_index + 4, s_x, open, e_x, close);
					}
					down2_index += 8;
				}else{
					down2_pars[down2_index] = center;
					down2_pars[down2_index + 1] = high_calc;
					down2_pars[down2_index + 2] = center;
					down2_pars[down2_index + 3] = open;
					down2_pars[down2_index + 4] = center;
					down2_pars[down2_index + 5] = close;
					down2_pars[down2_index + 6] = center;
					down2_pars[down2_index + 7] = low_calc;

					if(isInverse())
						addEmptyRectPosition(down2_pars, down2_index + 8, s_x, close, e_x, open);
					else
						addEmptyRectPosition(down2_pars, down2_index + 8, s_x, open, e_x, close);
					down2_index += 24;
				}
				wasUp = false;
			}
			else
			{
				if (isFillDown()) {
					float half = tail_width / 2;
					addRectPosition(down_pars, down_index, center - half, high_calc, center + half, low_calc);
					if(isInverse()){
						addRectPosition(down_pars, down_index + 4, s_x, close, e_x, open);
					}else{
						if(close - open < 1){
							close = close + tail_width;
						}
						addRectPosition(down_pars, down_index + 4, s_x, open, e_x, close);
					}
					down_index += 8;
				}else{
					down_pars[down_index] = center;
					down_pars[down_index + 1] = high_calc;
					down_pars[down_index + 2] = center;
					down_pars[down_index + 3] = open;
					down_pars[down_index + 4] = center;
					down_pars[down_index + 5] = close;
					down_pars[down_index + 6] = center;
					down_pars[down_index + 7] = low_calc;

					if(isInverse())
						addEmptyRectPosition(down_pars, down_index + 8, s_x, close, e_x, open);
					else
						addEmptyRectPosition(down_pars, down_index + 8, s_x, open, e_x, close);
					down_index += 24;
				}
				wasUp = false;
			}

			// The labels go on the first bars whose raw high or low equals the panel extremes,
			// with the low label shifted 2px down.
			if (high_data[i] == getBongMax() && !maxset)
			{
				drawMinMaxString(canvas, (int)x, (int) high_calc, i, true);
				maxset = true;
			}
			if (low_data[i] == getBongMin() && !minset)
			{
				drawMinMaxString(canvas, (int)x, (int)low_calc + 2, i, false);
				minset = true;
			}

			x = x + xfactor;
		}

		// The buckets are drawn in a fixed order (same, up, up2, down2, down), so later buckets
		// paint over earlier ones where they overlap.
		if (same_index > 0)
			_cvm.drawLines(canvas, same_pars, sameColor, 1);

		if (up_index > 0)
		{
			// Only the used part of the bucket is copied, so the drawing calls never receive the
			// unused zero tail of the buffer.
			float[] ups = new float[up_index];
			System.arraycopy(up_pars, 0, ups, 0, up_index);
			if(isFillUp())
				_cvm.drawFillRects(canvas, ups, upColor, 1);
			else
				_cvm.drawLines(canvas, ups, upColor, 1);
		}

		if (up2_index > 0)
		{
			float[] ups = new float[up2_index];
			System.arraycopy(up2_pars, 0, ups, 0, up2_index);
			if(isFillUp2())
				_cvm.drawFillRects(canvas, ups, upColor2, 1);
			else
				_cvm.drawLines(canvas, ups, upColor2, 1);
		}

		if (down2_index > 0)
		{
			float[] downs = new float[down2_index];
			System.arraycopy(down2_pars, 0, downs, 0, down2_index);
			if(isFillDown2())
				_cvm.drawFillRects(canvas, downs, downColor2, 1);
			else
				_cvm.drawLines(canvas, downs, downColor2, 1);
		}

		if (down_index > 0)
		{
			float[] downs = new float[down_index];
			System.arraycopy(down_pars, 0, downs, 0, down_index);
			if(isFillDown())
				_cvm.drawFillRects(canvas, downs, downColor, 1);
			else
				_cvm.drawLines(canvas, downs, downColor, 1);
		}

		drawBaseLine(canvas);
		drawPivotDemarkLine(canvas);
		int width = (int)getBounds().width() + (int) COMUtil.getPixel(COMUtil.getPaddingRight() + 2);
		drawBuyAveragePriceLine(canvas, width);
		
		drawAvgTargetPriceLine(canvas);

		drawYScalePriceLine_forPaint(canvas);
	}

	/**
	 * Draws tick bars: a vertical line from high to low, a tick to the right at the close and, in
	 * type 2 only, a tick to the left at the open. Each bar is coloured by open against close.
	 */
	public void drawABong(Canvas canvas, double[][] arr)
	{
		float x = getBounds().left + xw;

		maxset = false;
		minset = false;

		int i;
		int[] color = null;

		int start = _cvm.getIndex();
		int end = start + _cvm.getViewNum();

		double[] open_data = _cdm.getSubPacketData("시가");
		double[] high_data = _cdm.getSubPacketData("고가");
		double[] low_data = _cdm.getSubPacketData("저가");
		double[] close_data = _cdm.getSubPacketData("종가");

		if(close_data == null)
			return;

		if(end > close_data.length)
			end = close_data.length;

		color = CoSys.DOWN_LINE_COLORS;

		for(i = start; i < end; i++)
		{
			float open, high_calc, low_calc, close;

			// A bar whose open or close lies outside its own low-high range collapses to a single
			// point at the close, so inconsistent rows draw as a dot rather than a misleading bar.
			if ( ( low_data[i] > open_data[i] ) || ( high_data[i] < open_data[i] ) )
			{				
				open = calcy(close_data[i]);
				high_calc = calcy(close_data[i]);
				low_calc = calcy(close_data[i]);
				close = calcy(close_data[i]);
			}
			else if ( ( low_data[i] > close_data[i] ) || ( high_data[i] < close_data[i] ) )
			{
				open = calcy(close_data[i]);
				high_calc = calcy(close_data[i]);
				low_calc = calcy(close_data[i]);
				close = calcy(close_data[i]);
			}
			else
			{
				open = calcy(open_data[i]);
				high_calc = calcy(high_data[i]);
				low_calc = calcy(low_data[i]);
				close = calcy(close_data[i]);
			}

			// Unchanged bars reuse the colour of the last bar that moved. The colour starts as the
			// down line colour, so a leading unchanged bar is drawn in down colours.
			if (open_data[i] > close_data[i])
			{
				_cvm.drawLine(canvas, (int)x, high_calc, (int) x, low_calc, CoSys.DOWN_LINE_COLORS, 1);
				
				if (getDrawType2() == 2)
					_cvm.drawLine(canvas, (int) ( x - xw ), open, (int) x, open, CoSys.DOWN_LINE_COLORS, 1);
				_cvm.drawLine(canvas, (int) x, close, (int) ( xw + x ), close, CoSys.DOWN_LINE_COLORS, 1);
				color = CoSys.DOWN_LINE_COLORS;
			}
			else if (open_data[i] < close_data[i])
			{
				_cvm.drawLine(canvas, (int)x, high_calc, (int) x, low_calc, CoSys.UP_LINE_COLORS, 1);
				
				if (getDrawType2() == 2)
					_cvm.drawLine(canvas, (int) ( x - xw ), open, (int) x, open, CoSys.UP_LINE_COLORS, 1);
				_cvm.drawLine(canvas, (int) x, close, (int) ( xw + x ), close, CoSys.UP_LINE_COLORS, 1);
				color = CoSys.UP_LINE_COLORS;
			}
			else
			{
				_cvm.drawLine(canvas, (int)x, high_calc, (int) x, low_calc, color, 1);
				
				if (getDrawType2() == 2)
					_cvm.drawLine(canvas, (int) ( x - xw ), open, (int) x, open, color, 1);
				_cvm.drawLine(canvas, (int) x, close, (int) ( xw + x ), close, color, 1);
			}

			if (high_data[i] == getBongMax() && !maxset)
			{
				drawMinMaxString(canvas, (int)x, (int) high_calc, i, true);
				maxset = true;
			}
			if (low_data[i] == getBongMin() && !minset)
			{
				drawMinMaxString(canvas, (int)x, 2 + (int) low_calc, i, false);
				minset = true;
			}

			x = x + xfactor;
		}

		drawBaseLine(canvas);
		drawPivotDemarkLine(canvas);
		
		int width = (int)getBounds().width() + (int) COMUtil.getPixel(COMUtil.getPaddingRight() + 2);
		drawBuyAveragePriceLine(canvas, width);
		 
		// 목표가 그리기
		drawAvgTargetPriceLine(canvas);
	}

	/**
	 * Draws a filled 5-unit circle centred on each close in the window. No labels or overlays are
	 * added.
	 */
	public void drawDot(Canvas canvas, double[][] arr)
	{
		int drawTypeW = (int)COMUtil.getPixel(5);
		int drawTypeH = drawTypeW;

		int[] dotsColor = new int[] { 255, 0, 0 } ;
		float x = getBounds().left + xw;

		maxset = false;
		minset = false;
		int i;

		int start = _cvm.getIndex();
		int end = start + _cvm.getViewNum();
		
		double[] open_data = _cdm.getSubPacketData("시가");
		double[] high_data = _cdm.getSubPacketData("고가");
		double[] low_data = _cdm.getSubPacketData("저가");
		double[] close_data  = _cdm.getSubPacketData("종가");
		
		if(close_data == null)
			return;

		if (end > close_data.length)
			end = close_data.length;

		float open, high_calc, low_calc, close;
		
		for (i = start; i < end; i++)
		{
			open = calcy(open_data[i]);
			high_calc = calcy(high_data[i]);
			low_calc = calcy(low_data[i]);
			close = calcy(close_data[i]);
			
			_cvm.drawCircle(canvas, (int) x - drawTypeW / 2, (int) close - drawTypeH / 2, x + drawTypeW / 2, close + drawTypeH / 2, true, dotsColor) ;
			
			x = x + xfactor;
		}
	}

	@Override
	public void drawVolumeForSale(Canvas canvas, double[] arr)
	{
	}

	@Override
	public void draw(Canvas canvas, double[] arr1, double[] arr2) { }
	@Override
	public void drawDefault(Canvas canvas, double[] arr) { }
	@Override
	public void draw(Canvas canvas, double value) { }


	/**
	 * Writes the label at the high or low: the formatted price, the bar's date in a form chosen by
	 * strDataType, and the change of the last close measured from that extreme. An arrow image
	 * points at the bar, and the text moves to the left side when there is not enough room on the
	 * right.
	 */
	private void drawMinMaxString(Canvas canvas, float x, float y, int bongIndex, boolean isTop)
	{
		if( _cvm.bIsMiniBongChart) return;
		if (!_cvm.bIsHighLowSign && _cvm.bIsLineFillChart) return;
		if (!_cvm.bIsHighLowSign && _cvm.bIsLineChart) return;
		if(!COMUtil.isHighLowShow())	return;
		
		int start = _cvm.getIndex();
		// The slot's AREA centre replaces the passed x when the view model has one, so the label
		// lines up with the candle instead of the slot start.
		AREA area = _cvm.getArea(bongIndex - start);

		if (area != null)
			x = area.getCenter();

		float text_x = x;
		if (_cvm.bIsHighLowSign)//초소형
		{
			text_x = (int)COMUtil.getPixel_C(5.0f) + x;
		}
		
		int fontSize = (int) COMUtil.nFontSize_paint;
		double data = 0;
		int[] color = null;
		// High labels move up by 10 height units and low labels down by 1, so they clear the wick
		// ends they mark.
		if (isTop) {
			data = getBongMax();//최고가 가져오는 부분
			color = CoSys.UP_LINE_COLORS;
			y -= (int)COMUtil.getPixel_H(10.0f);
		} else {
			data = getBongMin();
			color = CoSys.DOWN_LINE_COLORS;
			y += (int)COMUtil.getPixel_H(1.0f);
		}
		
		double[] close_data = _cdm.getSubPacketData("종가");
		if (close_data == null)
		{
			return;
		}
		double value = 0;
		if(close_data.length > 0){
			value = close_data[close_data.length-1];
		}
		
		// The rate is (last close - extreme) * 100 / extreme with two decimals: a last close of
		// 110 against a high of 100 gives "10.00%". An extreme of 0 keeps the preset "-100.00%"
		// instead of dividing by zero.
		String ratestr = "-100.00%";
		if(data != 0)
			ratestr = COMUtil.format((value - data) * 100 / data, 2, 3 ) + "%";
		
		String date = _cdm.getData("자료일자",  bongIndex );
		String align = _cdm.codeItem.strDataType;

		if(date  == null || date.length() == 0){
			return;
		}

		// The data type decides which character runs of the raw date are kept and how they are
		// joined. Types 2 and 3 take characters 2 to 8 joined by dots, type 4 takes the first six
		// characters with a dot after four, and type 5 keeps only the first four characters.
		if(align.equals("2") || align.equals("3")){//일봉 주기 때
			if(date.length() >= 8)
				date  = date.substring(2, 4) + "." + date.substring(4, 6) + "." + date.substring(6, 8);
		}else if(align.equals("4")){//달봉 주기 때
			if(date.length() >= 6)
				date  = date.substring(0, 4) + "." +date.substring(4, 6);
		}else if (align.equals("5"))
		{
			if(date.length() >= 4)
				date  = date.substring(0, 4);
		}
		else if (align.equals("1"))//분봉 주기 때
		{
			// Type 1 dates of seven characters have a one-digit leading group, so the substring
			// positions shift left by one compared with the eight-character form.
			if(date.length() == 8)
				date  = date.substring(0, 2) + "." + date.substring(2, 4) + " " + date.substring(4, 6) + ":" + date.substring(6, 8);
			else if(date.length() == 7)
				date  = date.substring(0, 1) + "." + date.substring(1, 3) + " " + date.substring(3, 5) + ":" + date.substring(5, 7);
		}
		else if (align.equals("0"))//틱 주기 때
		{
			// Type 0 accepts lengths 5 to 8 and puts colons between two-character groups counted
			// from the right. Any other length is shown unchanged.
			if(date.length() == 8)
				date  = date.substring(0, 2) + " " + date.substring(2, 4) + ":" + date.substring(4, 6) + ":" + date.substring(6, 8);
			else if(date.length() == 7)
				date  = date.substring(0, 1) + " " + date.substring(1, 3) + ":" + date.substring(3, 5) + ":" + date.substring(5, 7);
			else if(date.length() == 6)
				date  = date.substring(0, 2) + ":" + date.substring(2, 4) + ":" + date.substring(4, 6);
			else if(date.length() == 5)
				date  = date.substring(0, 1) + ":" + date.substring(1, 3) + ":" + date.substring(3, 5);
		}
		
		String s = ChartUtil.getFormatedData(data, _cdm.getPriceFormat(), _cdm );
		
		// The default text is "price(date), rate". Turning bShowHighLowRate off drops the rate
		// part.
		String sub = s+"("+date+")"+", "+ratestr;

		if(_cdm.bShowHighLowRate==false){
			sub = s+"("+date+")";
		}
			
		// If either part is empty, only the price is written. The drawing step below then takes
		// its single-string branch.
		if(ratestr.length() == 0 || date.length() == 0)
			sub = s;
		
		float font_height = COMUtil.nFontSize_paint;
		Bitmap bmp;
		
		// The size button setting 2 makes the font 2 units larger, settings 1 or other values keep
		// the base size, and setting 0 or high-low mode uses a font 2 units smaller.
		if(_cvm.g_nFontSizeBtn != 0 && !_cvm.bIsHighLowSign)
		{
			if(_cvm.g_nFontSizeBtn == 1)
				fontSize = (int) COMUtil.nFontSize_paint;
			else if(_cvm.g_nFontSizeBtn == 2)
				fontSize = (int) COMUtil.nFontSize_paint + (int)COMUtil.getPixel_C(2.0f);
			else
				fontSize = (int) COMUtil.nFontSize_paint;
		}else
			fontSize = (int) COMUtil.nFontSize_paint - (int)COMUtil.getPixel_C(2.0f);
	
		int fontWidth = (int)_cvm.getFontWidth_Mid(sub, fontSize);

		if(_cvm.bIsTodayLineChart)//분봉 고가 저가 글씨사이즈 10 유지
		{
			fontWidth = (int)_cvm.getFontWidth(sub, (int)COMUtil.getPixel_C(10.0f));
		}

		int add_number = (int)COMUtil.getPixel_C(10.0f);

		// The arrow image is looked up by resource name and decoded on every call, using the
		// left-pointing image when the text is flipped to the left side.
		if(!_cvm.bIsHighLowSign)
		{
			// 오른쪽 공간이 부족하면 왼쪽 화살표와 함께 왼쪽에 표시
			if ( (getBounds().width() - x) < (fontWidth + add_number) )
			{
				text_x = x - (fontWidth + add_number);
				if(isTop)
				{
					int resid = COMUtil.apiView.getContext().getResources().getIdentifier("chart_arrow_l_pink", "drawable",
							COMUtil.apiView.getContext().getPackageName());
					bmp = BitmapFactory.decodeResource(COMUtil.apiView.getContext().getResources(), resid);
				}else{
					int resid = COMUtil.apiView.getContext().getResources().getIdentifier("chart_arrow_l_blue", "drawable",
							COMUtil.apiView.getContext().getPackageName());
					bmp = BitmapFactory.decodeResource(COMUtil.apiView.getContext().getResources(), resid);
				}
				_cvm.drawImage(canvas, x - (int)COMUtil.getPixel_C(8.0f), y - (int)COMUtil.getPixel_C(1.0f), (int)COMUtil.getPixel_C(12.0f), (int) COMUtil.getPixel(10), bmp, 255);

			} else {
				text_x = text_x + add_number;
				if(isTop){
					int resid = COMUtil.apiView.getContext().getResources().getIdentifier("chart_arrow_r_pink", "drawable",
							COMUtil.apiView.getContext().getPackageName());
					bmp = BitmapFactory.decodeResource(COMUtil.apiView.getContext().getResources(), resid);
				}else{
					int resid = COMUtil.apiView.getContext().getResources().getIdentifier("chart_arrow_r_blue", "drawable",
							COMUtil.apiView.getContext().getPackageName());
					bmp = BitmapFactory.decodeResource(COMUtil.apiView.getContext().getResources(), resid);
				}
				_cvm.drawImage(canvas, x - (int)COMUtil.getPixel_C(7.0f), y - (int)COMUtil.getPixel_C(1.0f), (int)COMUtil.getPixel_C(12.0f), (int) COMUtil.getPixel(10), bmp, 255);
			}
		}

		// High-low mode draws no arrow but uses the same room test with a 5-unit gap, moving the
		// text to the left of the point.
		if(_cvm.bIsHighLowSign){//초소형
			add_number = (int)COMUtil.getPixel_C(5.0f);
			if ( (getBounds().width() - x) < (fontWidth + add_number))
				text_x = x - (fontWidth + add_number);
		}

		// A label pushed past the left edge is reset to 10 units from the edge. It may then
		// overlap the bar, but it stays readable.
		if(text_x < 0)
			text_x = (int)COMUtil.getPixel_C(10.0f);

		if(_cvm.bIsTodayLineChart){
			_cvm.drawStringWithSizeFont(canvas, color, text_x, y + (int)COMUtil.getPixel_C(3.0f), COMUtil.getPixel_C(5.0f), sub, COMUtil.numericTypeface);
		}else{
			// When a date or rate is present, the price is drawn bold and the date and rate follow
			// in the regular face, placed 2 units after the measured width of the price.
			if(sub.equals(s))
				_cvm.drawStringWithSizeFont(canvas, color, text_x, y + (int)COMUtil.getPixel_C(3.0f), fontSize, sub, COMUtil.numericTypeface);
			else{
				_cvm.drawStringWithSizeFont(canvas, color, text_x, y + (int)COMUtil.getPixel_C(3.0f), fontSize, s, COMUtil.numericTypefaceBold);
				sub = "("+date+")"+" "+ratestr;
				if(!_cdm.bShowHighLowRate){
					sub = "("+date+")";
				}
				int next = (int)_cvm.getFontWidth_Mid(s, fontSize);

				_cvm.drawStringWithSizeFont(canvas, color, text_x + next + COMUtil.getPixel_C(2.0f), y + (int)COMUtil.getPixel_C(3.0f), fontSize, sub, COMUtil.numericTypeface);
			}
		}
	}
	
	// 마우스로 선택된 봉
	public boolean isSelected(Point pt, int selectedPos)
	{
		// selectedPos is a global bar index and is converted to a row of bongData by subtracting
		// the view start. The hit counts when pt.y lies between the y positions of columns 1 and 2
		// of that row.
		if (bongData == null)
			return false;
		
		int start = _cvm.getIndex();
		int localIndex = selectedPos - start;
		
		if(localIndex<bongData.length && localIndex>=0){
			float top = calcy(bongData[localIndex][1]);
			float bottom = calcy(bongData[localIndex][2]);
			
			if(pt.y>=top && pt.y<=bottom) return true;
		}
		
		return false;	
	}
	
	// 선택된 봉의 종가 y좌표
	@Override
	public float getYPos(int index)
	{
		// index is used as a bongData row as given, and the y of column 3 is returned. Without
		// stored rows the result is 0.
		if(bongData!=null)
			return calcy(bongData[index][3]);
		
		return 0;
	}
	
	// 마우스로 선택되었을때 정보창에 표시할 자료
	public String getData(int index)
	{
		return _cdm.getData("종가", index);
	}
	
	public void drawYScalePriceLine_forPaint(Canvas canvas)
	{
		if (_cvm.getDragPrice().equals("") || _cvm.getDragPrice() == null)
			return;
		
		// The drag price is drawn as a horizontal line from the left bound to the bound width,
		// with a "목표가" caption 8 units below it: black by default and white in skin 0.
		RectF bounds = getBounds();
		float y = calcy(Double.parseDouble(_cvm.getDragPrice()));
		int[] color = new int[] {0, 0, 0} ;
		
		if (_cvm.getSkinType() == 0) 
			color = new int[] {255, 255, 255};
		
		_cvm.drawLine(canvas, bounds.left, y, bounds.width(), y, color, 1);
		_cvm.drawString(canvas, color, bounds.left + (int) COMUtil.getPixel(2), (int)(y + COMUtil.getPixel(8)), "목표가 : " + _cvm.getDragPrice());
	}

	/**
	 * 고가-저가 흐름 차트 그리기
	 * @param canvas
	 * @param arr
	 */
	public void drawFlow(Canvas canvas, double[][] arr)
	{
		// The flow chart strokes the close path and passes parallel high and low paths to
		// drawLineWithFillGradient_Flow, which fills between them. All three arrays share
		// pars_index, so their quadruples always stay aligned.
		float left = getBounds().left;
		float xw = this.xw;
		float x = getBounds().left + this.xw;

		maxset = false;
		minset = false;
		int i, line_thick = 2;

		this.line_thick = line_thick;

		int start = _cvm.getIndex();
		int end = start + _cvm.getViewNum() + _cvm.futureMargin;

		int max_size = _cdm.getCount();

		if (end > max_size)
			end = max_size;

		double[] high_data = _cdm.getSubPacketData("고가");
		double[] low_data = _cdm.getSubPacketData("저가");
		double[] close_data = _cdm.getSubPacketData("종가");

		int pars_index = 0;
		int arrayCount = (end - start - 1) * 4;
		if (end == 1)
			arrayCount = 4;
		float XPars[] = new float[arrayCount];
		
		float y1 = 0, y2 = 0, y3 = 0;
		float y4 = 0, y5 = 0, y6 = 0;
		
		float[] XPars_high = new float[XPars.length];
		float[] XPars_low = new float[XPars.length];
		
		if (end == 1)
		{
			y2 = (int) calcy(high_data[0]);
			XPars_high[0] = x - this.xw;
			XPars_high[1] = y2;
			XPars_high[2] = this.xw + x;
			XPars_high[3] = y2;

			y3 = (int) calcy(low_data[0]);
			XPars_low[0] = x - this.xw;
			XPars_low[1] = y3;
			XPars_low[2] = x + this.xw;
			XPars_low[3] = y3;

			pars_index = 4;
		} else {
			for (i = start; i < end - 1;)
			{
				// A bar whose close lies outside its own low-high range uses the close for all
				// three paths, so the band pinches to the line at that bar.
				if(!(low_data[i] > close_data[i]) && !(high_data[i] < close_data[i]))
				{
					y1 = (int) calcy(close_data[i]);
					y2 = (int) calcy(high_data[i]);
					y3 = (int) calcy(low_data[i]);
				}else
				{
					y1 = (int) calcy(close_data[i]);
					y2 = (int) calcy(close_data[i]);
					y3 = (int) calcy(close_data[i]);
				}

				if(!(low_data[i + 1] > close_data[i + 1]) && !(high_data[i + 1] < close_data[i + 1]))
				{
					y4 = (int) calcy(close_data[i + 1]);
					y5 = (int) calcy(high_data[i + 1]);
					y6 = (int) calcy(low_data[i + 1]);
				}else
				{
					y4 = (int) calcy(close_data[i + 1]);
					y5 = (int) calcy(close_data[i + 1]);
					y6 = (int) calcy(close_data[i + 1]);
				}

				int tmp_line_thick = line_thick;
				// A segment is kept only when both close ends are at or under max_view. Its high
				// and low counterparts are dropped together with it, so the three paths stay
				// aligned.
				if (y1 <= max_view && y4 <= max_view)
				{
					double diff = ((double) y4 - y1) / (xfactor * 2);
					
					if (diff < 0)
						tmp_line_thick = Math.abs((int) ((diff - 0.99) * -1));
					else
						tmp_line_thick = (int) (diff + 0.99);
					
					if (tmp_line_thick <= line_thick)
						tmp_line_thick = this.line_thick;
					
					XPars_high[pars_index] = x;
					XPars_low[pars_index] = x;
					XPars[pars_index++] = x;
					
					XPars_high[pars_index] = y2;
					XPars_low[pars_index] = y3;
					XPars[pars_index++] = y1;
					
					XPars_high[pars_index] = x + xfactor;
					XPars_low[pars_index] = x + xfactor;
					XPars[pars_index++] = x + xfactor;
					
					XPars_high[pars_index] = y5;
					XPars_low[pars_index] = y6;
					XPars[pars_index++] = y4;
				}
				
				if (high_data[i] == getBongMax() && !maxset)
				{
					if(!_cvm.bIsLineChart && !_cvm.bIsLine2Chart || _cvm.bIsHighLowSign)
						drawMinMaxString(canvas, (int) x, (int) y2 - (int) COMUtil.getPixel(1), i, true);
					maxset = true;
				}
				
				if (low_data[i] == getBongMin() && !minset)
				{
					if(!_cvm.bIsLineChart && !_cvm.bIsLine2Chart || _cvm.bIsHighLowSign)
						drawMinMaxString(canvas, (int) x, (int) y3 + (int) COMUtil.getPixel(1), i, false);
					minset = true;
				}
				
				if (i == end - 2)
				{
					if (high_data[i + 1] == getBongMax() && !maxset)
					{
						if(!_cvm.bIsLineChart && !_cvm.bIsLine2Chart || _cvm.bIsHighLowSign)
							drawMinMaxString(canvas, (int) (xfactor + x), (int) y5 - (int) COMUtil.getPixel(1), i + 1, true);
						maxset = true;
					}
					if (low_data[i + 1] == getBongMin() && !minset)
					{
						if(!_cvm.bIsLineChart && !_cvm.bIsLine2Chart || _cvm.bIsHighLowSign)
							drawMinMaxString(canvas, (int) (xfactor + x), (int) y6 + (int) COMUtil.getPixel(1), i + 1, false);
						minset = true;
					}
				}
				
				x = x + xfactor;
				line_thick = tmp_line_thick;
				
				i++;
			}
		}

		if (pars_index > 0)
		{
			_cvm.setLineWidth(2);
			_cvm.setLineWidth(1);
			int[] color = new int[3];

			color[0] = 137;
			color[1] = 210;
			color[2] = 105;

			// The fill colour is fixed at RGB 137,210,105 with opacity 127. The close line is
			// drawn on top in upColor.
			_cvm.drawLineWithFillGradient_Flow(canvas, XPars_high,XPars_low, color, 127, pars_index);
			_cvm.drawLines(canvas, XPars, upColor, 1);
			_cvm.setLineWidth(1);
		}

		drawBaseLine(canvas);
		drawPivotDemarkLine(canvas);
	}

	/**
	 * Draws averaged candles. The close is the mean of the bar's open, high, low and close. The
	 * open is the mean of the previous averaged open and close, and the high and low are widened
	 * to include the averaged open and close. Colouring and buckets follow the same scheme as
	 * drawJBong, but the comparisons use the averaged values.
	 */
	public void drawHeikinAshiBong(Canvas canvas, double[][] arr)
	{
		if (_cvm.getSkinType() == 0)
			setSameColor(CoSys.CHART_COLORS[7]);
		else
			setSameColor(CoSys.CHART_COLORS[2]);

		float x = getBounds().left + xw;
		
		maxset = false;
		minset = false;
		int i;
		
		int start = _cvm.getIndex();
		int end = start + _cvm.getViewNum() + _cvm.futureMargin;
		
		int max_size = _cdm.getCount();
		
		if (end > max_size)
			end = max_size;
		
		// The packets are cloned, so the averaging never changes the source arrays; the averaged
		// values live in the four o-arrays.
		double open_data[]   = _cdm.getSubPacketData("시가").clone();
		double clhigh_data[] = _cdm.getSubPacketData("고가").clone();
		double cllow_data[]  = _cdm.getSubPacketData("저가").clone();
		double close_data[]  = _cdm.getSubPacketData("종가").clone();
		
		double[] oopen = new double[close_data.length];
		double[] oclhigh = new double[close_data.length];
		double[] ollow = new double[close_data.length];
		double[] oclose = new double[close_data.length];
		
		if(end > close_data.length){
			end = close_data.length;
		}
		
		if(start < 0)
			start = 0;

		int pars_size = end-start;
		
		if(pars_size * 4 <= 0)
			return;

		float[] same_pars = new float[pars_size * 8];	// 보합
		float[] up_pars = new float[pars_size * 24];	// 양봉
		float[] down_pars = new float[pars_size * 24];	// 음봉
		float[] up2_pars = new float[pars_size * 24];
		float[] down2_pars = new float[pars_size * 24];
		
		float body_width = xw * 2;
		if (body_width % 2 == 0 && body_width > 2)
			body_width = body_width - COMUtil.getPixel(1);

		int line_thick = 1;
		if(COMUtil.getPixel(1) > 2)
			line_thick = 2;

		int same_index = 0;
		int up_index = 0;
		int down_index = 0;
		int up2_index = 0;
		int down2_index = 0;

		boolean isFirst = true;
		boolean isRise = false;
		int sameColorMode = 1;
		
		for(i = start; i < end; i++)
		{
			// Example: open 10, high 14, low 8, close 12 gives an averaged close of 11. With a
			// previous averaged open of 9 and close of 10, the open is 9.5, the high is max(9.5,
			// 11, 14) = 14 and the low is min(9.5, 11, 8) = 8. Index 0 keeps its raw open.
			double closeitem = (close_data[i] + open_data[i] + clhigh_data[i] + cllow_data[i]) / 4;
			double openitem = open_data[i];
			
			// A window that starts after index 0 has no averaged previous bar yet. On the first
			// pass that bar is seeded with (open+close)/2 and the four-price mean, so the chain
			// can begin mid-series.
			if(i != 0){
				if(isFirst){
					oopen[i-1] = (open_data[i-1] + close_data[i-1]) / 2;
					oclose[i-1] = (close_data[i-1] + open_data[i-1] + clhigh_data[i-1] + cllow_data[i-1]) / 4;
				}
				openitem = (oopen[i-1] + oclose[i-1]) / 2;
			}
			
			double maxValue = MinMax.getMinMax(new double[] {openitem, closeitem})[1];
			double highValue = MinMax.getMinMax(new double[] {maxValue, clhigh_data[i]})[1];
			double lowValue = MinMax.getMinMax(new double[] {Math.min(openitem, closeitem), cllow_data[i]})[0];
			
			oopen[i] = openitem;
			oclhigh[i] = highValue;
			ollow[i] = lowValue;
			oclose[i] = closeitem;
			
			float open = calcy(oopen[i]);
			float high_calc = calcy(oclhigh[i]);
			float low_calc = calcy(ollow[i]);
			float close = calcy(oclose[i]);
			
			// When the averaged close falls below the panel, the whole candle collapses to
			// max_view instead of being clipped value by value.
			if (close > max_view)
			{
				open = max_view;
				high_calc = max_view;
				low_calc = max_view;
				close = max_view;
			}
						
			float start_x = x - xw;
			float center = start_x + body_width / 2;
			float end_x = start_x + body_width;
			
			// isRise compares the averaged close (base price setting 1) or the averaged open with
			// the previous averaged close. Same-colour type 1 sets mode 0 only when the averaged
			// close rose; a tie gives mode 1.
			if(i > 0){
				if(_cvm.getCandle_basePrice() == 1)
					isRise = oclose[i] > oclose[i-1];
				else
					isRise = oopen[i] > oclose[i-1];

				if (_cvm.getCandle_sameColorType() == 0)
					sameColorMode = 2;
				else if(_cvm.getCandle_sameColorType() == 1)
				{
					if(oclose[i] > oclose[i-1])
						sameColorMode = 0;
					else
						sameColorMode = 1;
				}
			}

			double open_value = oopen[i];
			double close_value = oclose[i];
			
			if (!(open_value > close_value) && (sameColorMode != 1 || open_value != close_value))
			{
				if (!(open_value < close_value) && (sameColorMode != 0 || open_value != close_value))
				{
					same_pars[same_index++] = center;
					same_pars[same_index++] = high_calc;
					same_pars[same_index++] = center;
					same_pars[same_index++] = low_calc;
					same_pars[same_index++] = start_x;
					same_pars[same_index++] = open;
					same_pars[same_index++] = end_x;
					same_pars[same_index++] = open;
				}
				else if (isRise)
				{
					if(isFillUp()){
						float half = line_thick / 2;
						addRectPosition(up_pars, up_index, center - half, high_calc, center + half, low_calc);
						if(isInverse()){
							addRectPosition(up_pars, up_index + 4, start_x, open, end_x, close);
						}else{
							if(open - close < 1){
								open = open + line_thick;
							}
							addRectPosition(up_pars, up_index + 4, start_x, close, end_x, open);
						}
						up_index += 8;
					} else {
						up_pars[up_index] = center;
						up_pars[up_index + 1] = high_calc;
						up_pars[up_index + 2] = center;
						up_pars[up_index + 3] = close;
						up_pars[up_index + 4] = center;
						up_pars[up_index + 5] = open;
						up_pars[up_index + 6] = center;
						up_pars[up_index + 7] = low_calc;
						
						if(isInverse())
							addEmptyRectPosition(up_pars, up_index + 8, start_x, open, end_x, close);
						else
							addEmptyRectPosition(up_pars, up_index + 8, start_x, close, end_x, open);
						up_index += 24;
					}
				}
				else if (sameColorMode == 1 && open_value == close_value)
				{
					same_pars[same_index++] = center;
					same_pars[same_index++] = high_calc;
					same_pars[same_index++] = center;
					same_pars[same_index++] = low_calc;
					same_pars[same_index++] = start_x;
					same_pars[same_index++] = open;
					same_pars[same_index++] = end_x;
					same_pars[same_index++] = open;
				}
				else if (isFillUp2())
				{
					float half = line_thick / 2;
					addRectPosition(up2_pars, up2_index, center - half, high_calc, center + half, low_calc);
					if(isInverse()){
						addRectPosition(up2_pars, up2_index + 4, start_x, open, end_x, close);
					}else{
						if(open - close < 1){
							open = open + line_thick;
						}
						addRectPosition(up2_pars, up2_index + 4, start_x, close, end_x, open);
					}
					up2_index += 8;
				}
				else
				{
					up2_pars[up2_index] = center;
					up2_pars[up2_index + 1] = high_calc;
					up2_pars[up2_index + 2] = center;
					up2_pars[up2_index + 3] = close;
					up2_pars[up2_index + 4] = center;
					up2_pars[up2_index + 5] = open;
					up2_pars[up2_index + 6] = center;
					up2_pars[up2_index + 7] = low_calc;

					if(isInverse())
						addEmptyRectPosition(up2_pars, up2_index + 8, start_x, open, end_x, close);
					else
						addEmptyRectPosition(up2_pars, up2_index + 8, start_x, close, end_x, open);
					up2_index += 24;
				}
			}
			else if (isRise)
			{
				if (isFillDown2()) {
					float half = line_thick / 2;
					addRectPosition(down2_pars, down2_index, center - half, high_calc, center + half, low_calc);
					if(isInverse()){
						addRectPosition(down2_pars, down2_index + 4, start_x, close, end_x, open);
					}else{
						if(close - open < 1){
							close = close + line_thick;
						}
						addRectPosition(down2_pars, down2_index + 4, start_x, open, end_x, close);
					}
					down2_index += 8;
				}else{
					down2_pars[down2_index] = center;
					down2_pars[down2_index + 1] = high_calc;
					down2_pars[down2_index + 2] = center;
					down2_pars[down2_index + 3] = open;
					down2_pars[down2_index + 4] = center;
					down2_pars[down2_index + 5] = close;
					down2_pars[down2_index + 6] = center;
					down2_pars[down2_index + 7] = low_calc;

					if(isInverse())
						addEmptyRectPosition(down2_pars, down2_index + 8, start_x, close, end_x, open);
					else
						addEmptyRectPosition(down2_pars, down2_index + 8, start_x, open, end_x, close);
					down2_index += 24;
				}
			}
			else if (isFillDown())
			{
				float half = line_thick / 2;
				addRectPosition(down_pars, down_index, center - half, high_calc, center + half, low_calc);
				if(isInverse()){
					addRectPosition(down_pars, down_index + 4, start_x, close, end_x, open);
				}else{
					if(close - open < 1){
						close = close + line_thick;
					}
					addRectPosition(down_pars, down_index + 4, start_x, open, end_x, close);
				}
				down_index += 8;
			}
			else
			{
				down_pars[down_index] = center;
				down_pars[down_index + 1] = high_calc;
				down_pars[down_index + 2] = center;
				down_pars[down_index + 3] = open;
				down_pars[down_index + 4] = center;
				down_pars[down_index + 5] = close;
				down_pars[down_index + 6] = center;
				down_pars[down_index + 7] = low_calc;

				if(isInverse())
					addEmptyRectPosition(down_pars, down_index + 8, start_x, close, end_x, open);
				else
					addEmptyRectPosition(down_pars, down_index + 8, start_x, open, end_x, close);
				down_index += 24;
			}
			
			// The low is checked only for a bar that is not the highest, so a bar equal to both
			// extremes gets only the high label in this routine.
			if (oclhigh[i] == getBongMax())
			{
				if (!maxset)
				{
					drawMinMaxString(canvas, (int)x, (int) high_calc, i, true);
					maxset = true;
				}
			}
			else if (ollow[i] == getBongMin())
			{
				if (!minset)
				{
					drawMinMaxString(canvas, (int)x, (int)low_calc + 2, i, false);
					minset = true;
				}
			}
			
			x = x + xfactor;
			isFirst = false;
		}

		if (same_index > 0)
			_cvm.drawLines(canvas, same_pars, sameColor, 1);
			
		if (up_index > 0)
		{
			float[] ups = new float[up_index];
			System.arraycopy(up_pars, 0, ups, 0, up_index);
			
			if(isFillUp())
				_cvm.drawFillRects(canvas, ups, upColor, 1);
			else
				_cvm.drawLines(canvas, ups, upColor, 1);
		}
		
		if (up2_index > 0)
		{
			float[] ups = new float[up2_index];
			System.arraycopy(up2_pars, 0, ups, 0, up2_index);
			
			if(isFillUp2())
				_cvm.drawFillRects(canvas, ups, upColor2, 1);
			else
				_cvm.drawLines(canvas, ups, upColor2, 1);	
		}
		
		if (down2_index > 0)
		{
			float[] downs = new float[down2_index];
			System.arraycopy(down2_pars, 0, downs, 0, down2_index);
			
			if(isFillDown2())
				_cvm.drawFillRects(canvas, downs, downColor2, 1);
			else
				_cvm.drawLines(canvas, downs, downColor2, 1);			
		}
		
		if (down_index > 0)
		{
			float[] downs = new float[down_index];
			System.arraycopy(down_pars, 0, downs, 0, down_index);

			if(isFillDown())
				_cvm.drawFillRects(canvas, downs, downColor, 1);
			else
				_cvm.drawLines(canvas, downs, downColor, 1);			
		}

		drawBaseLine(canvas);
		drawPivotDemarkLine(canvas);
		
		int width = (int)getBounds().width() + (int) COMUtil.getPixel(COMUtil.getPaddingRight() + 2);
		drawBuyAveragePriceLine(canvas, width);
		drawYScalePriceLine_forPaint(canvas);
		
		// 목표가 그리기
		drawAvgTargetPriceLine(canvas);
	}
	
	/**
	 * 권리락, 배당락, 권배락을 그리는 함수
	 * @param canvas 
	 * @param standard_x
	 * @param end_y
	 * @param exRightsType
	 * @param rate
	 */
	private void drawExRights(Canvas canvas, float standard_x, float end_y, double exRightsType, double rate)
	{ 
		// Fill charts skip these markers. An exRightsType without a string from ChartUtil also
		// returns without drawing.
		if (_cvm.bIsLineFillChart) return;
		
		String str = ChartUtil.getExRightString((int)exRightsType);
		
		if (str.equals(""))
			return;
		
		str += "(" + String.format("%.2f", rate) + "%)";
		
		float text_size_paint = COMUtil.getPixel(11);
		float width = (int)_cvm.getFontWidth(str, (int) COMUtil.getPixel(11));
		
		int fix_up = 0; 
		int fix_down = 0; 
		int[] color = new int[] { (fix_up), 183, (fix_down) };
		float move_y = COMUtil.getPixel(20);	// 디폴트값..
		float fix_width = COMUtil.getPixel(8);
		float fix_height = COMUtil.getPixel(-8);
		float fix_margin = COMUtil.getPixel(1);
		float fix_add_height = COMUtil.getPixel(10);
		
		// When the default text offset, text height, marker height and extra gap do not fit above
		// end_y, the marker shrinks to half size. At a scale of 1 unit per pixel, 20+11+8+10 = 49,
		// so any end_y of 49 or less halves it.
		if (move_y + text_size_paint + Math.abs(fix_height) + fix_add_height >= end_y) {
			fix_width = fix_width / 2;
			fix_height = fix_height / 2;
			fix_margin = fix_margin / 2;
		}
		
		int[] triangleColor = new int[] { (fix_up), 183, (fix_down) };
		_cvm.drawFillTriangle(canvas, standard_x - (fix_width / 2), end_y - Math.abs(fix_height) - fix_margin, fix_width, fix_height, triangleColor); 
		float line_end_y = end_y - Math.abs(fix_height) - fix_margin;
		float text_y_start = move_y + text_size_paint;
		
		// When there is space between the text baseline and the marker, the text moves down by a
		// third of that gap. move_y is then recomputed as half the default offset above the new
		// start.
		float dis = line_end_y - text_y_start;
		if (dis > 0) {
			text_y_start += dis / 3;
			move_y = text_y_start - move_y / 2;
		}
		
		// 글자 그리기
		_cvm.drawStringWithSize(canvas, color, (int)(standard_x - (width / 2)), (int)(move_y), text_size_paint, str);
		
		// A vertical connector from the text down to the triangle is drawn only when the text
		// still ends above the marker.
		if (text_y_start < line_end_y) {
			_cvm.drawLine(canvas, standard_x, (int)(text_y_start), standard_x, line_end_y, triangleColor, 1);
		}
	}
	
	/*
	 * 기준가 또는 현재가 위치에 가격선을 그리는 함수
	 */
	private void drawPriceLine(Canvas canvas, int rightPos, String standard, float drawNegative)
	{
		// The standard string is parsed without a fallback, unlike the line routines that default
		// it to 0.
		double close = _cdm.getLastData("종가");
		String result = standard;
		double standard_price = Double.parseDouble(result);
		int[] price_color = null;

		// A positive drawNegative is taken as the right x of a short line at the last close,
		// coloured up or down by comparing the close with the standard. It is skipped when the two
		// are equal or the close lies outside the view.
		if (drawNegative > 0)// 기준선에 대한 표시
		{
			float y = (int) calcy(close);
			if (y < min_view || y > max_view)
				return;
			
			if (close > standard_price)
				price_color = CoSys.CHART_COLORS[0];
			else if (close < standard_price)
				price_color = CoSys.CHART_COLORS[1];
			else
				return;
			
			_cvm.setLineWidth_Fix(COMUtil.getPixel_H(0.5f));
			_cvm.drawLine(canvas, getBounds().left, y, drawNegative, y, price_color, 0.5f);
		}
		else
		{
			// The branch used by the split-line draw: a light gray line at the standard price from
			// the left bound to rightPos.
			int y = (int) calcy(standard_price);
			int[] color = new int[] { 0xdd, 0xdd, 0xdd }; // #dddddd
			
			_cvm.setLineWidth_Fix(COMUtil.getPixel_H(0.5f));
			_cvm.drawLine(canvas, getBounds().left, y, rightPos, y, color, 1);
		}	
	}
	
	private void drawBuyAveragePriceLine(Canvas canvas, int rightPos)
	{
		if (_cdm.strAvgBuyPrice == null || _cdm.strAvgBuyPrice.equals(""))
			return;
		
		// The average buy price is parsed without a fallback and drawn only when its y falls
		// within [min_view, max_view].
		double value = Double.parseDouble(_cdm.strAvgBuyPrice);
		int y = (int) calcy(value);
		
		if (y < min_view || y > max_view)
			return;
		
		int[] color = { 0x04, 0x3B, 0x72 };
		
		RectF bounds = getBounds();

		_cvm.showLastDataLine(canvas, (int)bounds.left, y, rightPos, color, true);
	}
	
	private void drawAvgTargetPriceLine( Canvas canvas )
	{
		// Draws the average target price: a dashed line across the canvas, a ring on the line and
		// a rounded box carrying the price. Nothing is drawn when the price string is empty or its
		// y falls outside the view.
		if(_cdm.strAvgTargetPrice == null || _cdm.strAvgTargetPrice.equals( "" ) )
		{
			return;
		}
		
		double value = Double.parseDouble( _cdm.strAvgTargetPrice );
		float y = (int) calcy( value );
		if( y < min_view || y > max_view )
		{
			return;
		}
		
		int[] color = { 0xDF, 0xE2, 0xE5 };
		
		// Dash Line 그리기
		this._cvm.drawDashLine_interval( canvas, 0, y, canvas.getWidth(), y, color, 1.0f, COMUtil.getPixel( 4 ), COMUtil.getPixel( 4 ) );
		
		float margin_width = COMUtil.getPixel( 4 );
		
		// The ring's x is a percentage of the canvas width: a 1080px canvas with position 75 puts
		// it at 810.
		float x1 = (float) ( canvas.getWidth() * _cdm.dAvgTargetPricePosition / 100.0 ); 
		
		Paint pnt = new Paint();
		pnt.setStyle( Paint.Style.STROKE );
		pnt.setARGB( 255, 0xE0, 0x5C, 0x60 );
		pnt.setStrokeWidth( COMUtil.getPixel( 3 ) );
		canvas.drawCircle( x1, y, margin_width, pnt );
		
		String priceStr = ChartUtil.getFormatedData( value, _cdm.getPriceFormat(), _cdm );
		
		// The text is measured in bold at 16 units, and that height is then used as the font size
		// for the width, so the box matches the text drawn further down.
		float text_height = this._cvm.getFontHeight_bold( priceStr, (int)COMUtil.getPixel( 16 ) );
		float text_half_width = this._cvm.getFontWidth_Mid_Bold( priceStr, (int)text_height ) / 2;
		float background_margin = COMUtil.getPixel( 3.0f );
		
		// Rounding Rectangle 그리기
		float[] radius = new float[] { background_margin, background_margin, background_margin, background_margin, background_margin
				, background_margin, background_margin, background_margin };
		// The box is twice (half the text width plus two margins) wide and the text height plus
		// two margins tall. Its top is a further 13 units above y minus its height, so it floats
		// above the ring.
		float width = text_half_width + ( background_margin * 2 );
		width = width * 2;
		float height = text_height + ( background_margin * 2 );
		float top = y - height;
		
		float left = x1 - width / 2;
		_cvm.drawFillRoundedRect( canvas, left, top - COMUtil.getPixel( 13 ), width, height, new int[] { 0xE0, 0x5C, 0x60 }, 1.0f, radius );
		
		_cvm.drawStringWithSizeBold( canvas, new int[] { 255, 255, 255 }, ( int )( x1 - text_half_width ), ( int )( top ), text_height, priceStr );
	}

	// 추세 구간(값 2)을 고가/저가 범위의 사각형으로 칠한다
	public void drawTrend(Canvas canvas, double[][] arr)
	{
		// Fills a faint rectangle behind each run of bars whose trend value is 2. Each rectangle
		// spans from the run's first slot to its end, and vertically from the highest high to the
		// lowest low of the run. Runs are closed when the trend value changes or when the window
		// ends.
		if (_cdm.arrTrendData == null || _cdm.arrTrendData.length < 1)
			return;

		float left = getBounds().left;
		int trend = 0;

		maxset = false;
		minset = false;

		int start = _cvm.getIndex();
		int end = start + _cvm.getViewNum() + _cvm.futureMargin;

		int max_size = _cdm.getCount();

		if (end > max_size)
			end = max_size;

		double[] close_data = _cdm.getSubPacketData("종가");
		double[] high_data = _cdm.getSubPacketData("고가");
		double[] low_data = _cdm.getSubPacketData("저가");

		if (close_data == null)
			return;

		if (end > close_data.length)
			end = close_data.length;

		if (start < 0)
			start = 0;

		if ((end - start) * 4 <= 0)
			return;

		float rect_x = left;
		// The top starts at 1E09 and the bottom at 0, so the first bar of a run always replaces
		// both. They are reset to these values after each closed run.
		float top = 1E09f;
		float bottom = 0;

		// The loop also stops at the end of arrTrendData, so a trend array shorter than the prices
		// simply stops the rectangles early.
		for (int i = start; i < end && _cdm.arrTrendData.length > i; i++)
		{
			int pre_trend = trend;
			trend = (int) _cdm.arrTrendData[i];
			if (i == start)
				pre_trend = trend;

			float high_calc = calcy(high_data[i]);
			float low_calc = calcy(low_data[i]);

			if (trend == 2)
			{
				if (top > high_calc)
					top = high_calc;
				if (bottom < low_calc)
					bottom = low_calc;
			}

			// On a change of trend value, a run of 2 is closed with a width reaching the right
			// edge of slot i. Example: left 0, xfactor 10, trends 0,2,2,0 give rect_x 10 at i 1
			// and, at i 3, a width of 4*10-10 = 30, covering x 10 to 40.
			if (pre_trend != trend)
			{
				if (pre_trend == 2)
				{
					_cvm.drawFillRect(canvas, rect_x, top, (i - start + 1) * xfactor + left - rect_x, bottom - top, CoSys.CHART_COLORS[1], 0.1f);
					bottom = 0;
					top = 1E09f;
				}
				rect_x = left + (i - start) * xfactor;
			}

			// A run still open at the last bar is closed here with the same width formula, so a
			// trend reaching the window's end is drawn as well.
			if (i == end - 1 && trend == 2)
				_cvm.drawFillRect(canvas, rect_x, top, (i - start + 1) * xfactor + left - rect_x, bottom - top, CoSys.CHART_COLORS[1], 0.1f);
		}
	}
	
}
