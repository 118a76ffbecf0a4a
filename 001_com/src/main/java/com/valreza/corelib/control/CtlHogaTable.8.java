package com.valreza.corelib.control;
import android.view.MotionEvent;
import com.valreza.corelib.util.API9;
import com.valreza.corelib.util.Util;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

public class CtlHogaTable extends CtlTable {
	private int decimalPlaces ;

	float basePrice3;
	private int refPriceLow ;
	private boolean hasPairValues;
	private boolean isAnimating;

	private boolean useRowMap;
	private boolean touchEnabled;
	private ArrayList<Integer> buyRowIndices;
	private ArrayList<Integer> bidRows;
	private Integer touchedRowIndex;
	private Integer touchedColumnIndex;
	private int priceScale;
	boolean exFront;
	int priceColumnIndex;
	HashMap<String, String> blockedPriceKeys;
	private HashMap<String, String> labelMap;

	private int displayMode;
	private HashMap<String, HashMap<Integer, CtlHogaTableOverlayCell>> overlayCells;
	private HashMap<Integer, Object> rowMap;

	private class VoidInfo {
		Float buyValue;
		Float pairValue;
		int buyKey;
		int pairRowIndex;
	}

	private void setBuyBarAlign(String data) {
		if (data.equals(""))
			return;

		priceScale = Integer.parseInt(data);

		invalidate();
	}

	private int getSellBarAlign() {
		return refPriceLow;
	}

	private void setSellBarAlign(String data) {
		if (data.equals(""))
			return;

		refPriceLow = Integer.parseInt(data);

		invalidate();
	}

	private String getNotationData() {
		return String.format(API9.decodeXorString(""), decimalPlaces);
	}

	private void setNotationData(String p_notaInfo) {
		decimalPlaces = p_notaInfo.charAt(0);
	}

	private String getPricePoint() {
		return "" + displayMode;
	}

	private void setPricePoint(String p_sShowSep) {
		if (p_sShowSep.length() <= 0)
			return;

		displayMode = Integer.parseInt(p_sShowSep);
	}

	@Override
	public String getControlType() {
		return "HOGATABLE";
	}

	@Override
	public void setPropTable(String p_sProperty, int p_iCol, int p_iRow, String p_sData) {
		super.setPropTable(p_sProperty, p_iCol, p_iRow, p_sData);

		CtlHogaTableCell cell = (CtlHogaTableCell) getCell(p_iRow, p_iCol);
		if (cell == null)
			return;

		if (p_sProperty.equals("bar_layout_info"))
			cell.setBarLayout(p_sData);
	}

	@Override
	public String getPropTable(String p_sProperty, int p_iCellIdx, int p_iRowIndex) {
		return super.getPropTable(p_sProperty, p_iCellIdx, p_iRowIndex);
	}

	@Override
	public CtlTableCell newTableCell() {
		return new CtlHogaTableCell(getContext());
	}

	private void setselrgn(String p_sValue) {
		touchEnabled = p_sValue.equals("");
	}

	private void setCellClear() {
		int iColCount = getColumnCount();

		for (int iColIndex = 0; iColIndex < iColCount; iColIndex++) {
			CtlTableColumn colTemp = getColumn(iColIndex);
			if (colTemp == null || !colTemp.isVisible())
				continue;

			int iRowCount = colTemp.getCellCount();
			for (int iRowIndex = 0; iRowIndex < iRowCount; iRowIndex++) {
				((CtlTableCell) colTemp.getCell(iRowIndex)).setData("");
			}
		}

		invalidate();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (!useRowMap || bidRows.size() <= 0 || buyRowIndices.size() <= 0) {
			super.dispatchTouchEvent(event);
			return true;
		}

		float x = event.getX();
		float y = event.getY();
		float top = 0;
		int reqBidCount = 0;

		reqBidCount = (bidRows.get(0) + bidRows.size() + 1);
		for (int ii = 0; ii < rowMap.size(); ii++) {
			CtlTableRow rowTemp = null;
			Object rowObject = rowMap.get(ii);
			if (rowObject instanceof CtlTableRow) {
				rowTemp = (CtlTableRow) rowObject;
			} else if (rowObject instanceof Float) {
				rowTemp = getVirtualRow(ii, reqBidCount);
			}

			float rowHeight = Util.calcFloatResize(rowTemp.getSize(), 0);

			if (rowTemp.isVisible()) {
				float left = 0;

				for (int jj = 0; jj < rowTemp.getCellCount(); jj++) {
					CtlTableColumn columnTemp = getColumn(jj);
					if (columnTemp == null || !columnTemp.isVisible())
						continue;

					CtlHogaTableCell cell = ((CtlHogaTableCell) rowTemp.getCell(jj));

					float width = cell.getPosition(2);
					float height = cell.getPosition(3);
					touchRect.setEmpty();
					touchRect.set(left, top, left + width, top + height);

					if (touchRect.contains(x, y)) {
						if (handleOverlayTouch(ii, jj, event)) {
							break;
						}

						boolean canTouched = (cell.isPrice() && rowObject instanceof Float && (Float) rowObject > 0);

						if (!cell.isTouchable() && !canTouched) {
							break;
						}
						if (cellTouchListener != null) {
							cellTouchListener.onCellTouch(this, jj, ii);
						}

						int iAction = event.getAction();
						switch (iAction) {
							case MotionEvent.ACTION_DOWN:

								touchedRowIndex = ii;
								touchedColumnIndex = jj;

							case MotionEvent.ACTION_MOVE:
								break;
							case MotionEvent.ACTION_UP:

								eventManager.fireEvent(parentScreen.getFullEventCtlName(this.controlName),
										ATTR.decodeXor(""),
										API9.decodeXorString(""),
										String.format(ATTR.decodeXor(""), ii, jj));
								break;
						}

						invalidate();

						// only the cell loop ends here; the remaining rows are still walked
						break;
					}

					left = left + width;
					// the next row starts below the last visible cell
					rowHeight = height;
				}
			}

			top = top + rowHeight;
		}

		return true;
	}

	@Override
	protected boolean interceptCellTouch(int p_iRow, int p_iCol, MotionEvent p_mEvent) {
		return handleOverlayTouch(p_iRow, p_iCol, p_mEvent);
	}

	private boolean handleOverlayTouch(int p_iRow, int p_iCol, MotionEvent p_mEvent) {
		Float fPrice = null;
		String sOVCellIndex = String.format(API9.decodeXorString(""), p_iRow, p_iCol);
		boolean containsLayers = overlayCells.containsKey(sOVCellIndex);

		if (!containsLayers && labelMap.containsKey(sOVCellIndex)) {
			String map = labelMap.get(sOVCellIndex);
			if (!Util.isEmptyString(map)) {
				String[] rowAndCol = map.split("");
				if (rowAndCol.length >= 2 && Util.isDigit(rowAndCol[0]) && Util.isDigit(rowAndCol[1])) {
					p_iRow = Integer.parseInt(rowAndCol[0]);
					p_iCol = Integer.parseInt(rowAndCol[1]);
					containsLayers = true;
				}
			}
		}

		if (exFront && containsLayers) {
			CtlTableRow rowTemp = null;
			if (useRowMap) {
				Object objTemp = rowMap.get(p_iRow);
				if (!(objTemp instanceof CtlTableRow)) {
					fPrice = (Float) objTemp;
				} else {
					rowTemp = (CtlTableRow) objTemp;
				}
			} else {
				rowTemp = getRow(p_iRow);
			}
			if (rowTemp != null) {
				if (priceColumnIndex >= 0 && priceColumnIndex <  rowTemp.getCellCount()) {
					CtlHogaTableCell cell = (CtlHogaTableCell) rowTemp.getCell(priceColumnIndex);
					if (cell.isPrice()) {
						fPrice = cell.getDataFloat();
					}
				}
			}

			if (fPrice != null) {
				String sW = String.format(ATTR.decodeXor(""), fPrice, p_iCol);
				if (blockedPriceKeys.containsKey(sW)) {
					containsLayers = false;
				}
			}
		}
		int iArea = -1;
		if (containsLayers) {
			sOVCellIndex = String.format(API9.decodeXorString(""), p_iRow, p_iCol);
			loop:
			if (overlayCells.containsKey(sOVCellIndex)) {
				HashMap<Integer, CtlHogaTableOverlayCell> hOLtemp = overlayCells.get(sOVCellIndex);
				for (Object objIdx : hOLtemp.keySet()) {
					Integer idx = (Integer) objIdx;
					CtlHogaTableOverlayCell OLCellTemp = hOLtemp.get(idx);
					if (OLCellTemp.touchArea.contains(p_mEvent.getX(), p_mEvent.getY())) {
						iArea = idx;
						break loop;
					}
				}
			}

			if (iArea == -1)
				containsLayers = false;
		}

		if (containsLayers && p_mEvent.getAction() == MotionEvent.ACTION_UP) {
			eventManager.fireEvent(parentScreen.getFullEventCtlName(this.controlName),
					ATTR.decodeXor(""),
					API9.decodeXorString(""),
					String.format(ATTR.decodeXor(""), p_iRow, p_iCol, iArea));
			return true;
		}

		return false;
	}

	private Map<Float, Float> calcRateMap(List<Float> prices) {
		Map<Float, Float> retMap = new HashMap<Float, Float>();

		for (float price : prices) {
			float fGap = price - basePrice3;
			float rate = fGap * 10000 / basePrice3;
			rate = (float) Math.round(rate);
			float rval = rate / 100.f;
			if (rval != -100f && basePrice3 > 0) {
				retMap.put(price, rval);
			}
		}

		return retMap;

	}

	private CtlTableRow getVirtualRow(int row, int reqBidCount) {
		CtlTableRow rowTemp = null;

		if (hasPairValues) {
			if (row < reqBidCount) {
				if (row % 2 == 0) {
					rowTemp = getRow(bidRows.get(1));
				} else {
					rowTemp = getRow(bidRows.get(0));
				}
			} else {
				if (row % 2 == 0) {
					rowTemp = getRow(buyRowIndices.get(0));
				} else {
					rowTemp = getRow(buyRowIndices.get(1));
				}
			}
		} else {
			if (row < reqBidCount) {
				rowTemp = getRow(bidRows.get(0));
			} else {
				rowTemp = getRow(buyRowIndices.get(0));
			}
		}

		return rowTemp;
	}

	private CtlHogaTableOverlayCell getOverlayCell(int rowIndex, int colIndex, int area) {
		String sIndex = String.format(API9.decodeXorString(""), rowIndex, colIndex);
		if (overlayCells.containsKey(sIndex)) {
			HashMap<Integer, CtlHogaTableOverlayCell> map = overlayCells.get(sIndex);
			if (map.containsKey(area))
				return map.get(area);
		}

		return null;
	}

	private void setOVCellInfo(CtlHogaTableOverlayCell element, String data) {
		if (element == null)
			return;

		if (Util.isEmptyString(data))
			return;

		String tmpValue;

		try {
			JSONObject joData = new JSONObject(data.replace("       ", ""));

			// visible(enable)
			tmpValue = joData.optString("visible");
			if (!Util.isEmptyString(tmpValue)) {
				element.visible = "".equals(tmpValue);
			}

			// 배경색
			tmpValue = joData.optString("bgcolor");
			if (!Util.isEmptyString(tmpValue))
				element.bgColor = Util.makeColor(tmpValue);

			// 테두리
			tmpValue = joData.optString("border");
			if (!Util.isEmptyString(tmpValue)) {
				element.drawBorder = "".equals(tmpValue);
			}

			tmpValue = joData.optString(ATTR.decodeXor(""));
			if (!Util.isEmptyString(tmpValue)) {
				if (Util.isDigit(tmpValue))
					element.borderWidth = Integer.parseInt(tmpValue);
			}

			tmpValue = joData.optString(API9.decodeXorString(""));
			if (!Util.isEmptyString(tmpValue))
				element.borderColor = Util.makeColor(tmpValue);

			// 폰트
			tmpValue = joData.optString("fontsize");
			if (!Util.isEmptyString(tmpValue)) {
				if (Util.isDigit(tmpValue))
					element.fontSize = Integer.parseInt(tmpValue);
			}

			tmpValue = joData.optString(ATTR.decodeXor(""));
			if (!Util.isEmptyString(tmpValue)) {
				element.fontBold = "".equals(tmpValue);
			}

			// 폰트 FontType
			tmpValue = joData.optString("fonttype");
			if (!Util.isEmptyString(tmpValue)) {
				if (Util.isDigit(tmpValue))
					element.fontType = Integer.parseInt(tmpValue);
			}

			// 폰트 ForColor
			tmpValue = joData.optString("fgcolor");
			if (!Util.isEmptyString(tmpValue))
				element.fgColor = Util.makeColor(tmpValue);

			// 데이터
			tmpValue = joData.optString("caption");
			if (!Util.isEmptyString(tmpValue))
				element.caption = tmpValue;

			tmpValue = joData.optString("halign");
			if (!Util.isEmptyString(tmpValue)) {
				tmpValue = tmpValue.toLowerCase();
				if (API9.decodeXorString("").equals(tmpValue)) {
					element.hAlign = 1;
				} else if (ATTR.decodeXor("").equals(tmpValue)) {
					element.hAlign = 5;
				} else {
					element.hAlign = 3;
				}
			}

			tmpValue = joData.optString("valign");
			if (!Util.isEmptyString(tmpValue)) {
				tmpValue = tmpValue.toLowerCase();
				if (API9.decodeXorString("").equals(tmpValue)) {
					element.vAlign = 16;
				} else if (ATTR.decodeXor("").equals(tmpValue)) {
					element.vAlign = 80;
				} else {
					element.vAlign = 48;
				}
			}

			tmpValue = joData.optString(API9.decodeXorString(""));
			if (!Util.isEmptyString(tmpValue)) {
				element.wordWrap = "".equals(tmpValue);
			}

			// x, y, width, height of the overlay cell
			tmpValue = joData.optString(ATTR.decodeXor(""));
			if (!Util.isEmptyString(tmpValue)) {
				String[] margindiffs = tmpValue.split("");

				if (margindiffs.length == 4) {
					element.bounds.left = Util.getX(Integer.parseInt(margindiffs[0]));
					element.bounds.top = Util.getY(Integer.parseInt(margindiffs[1]));
					element.bounds.right = element.bounds.left + Util.getX(Integer.parseInt(margindiffs[2]));
					element.bounds.bottom = element.bounds.top + Util.getX(Integer.parseInt(margindiffs[3]));
				}
			}

			// paddiginfo
			tmpValue = joData.optString("paddinginfo");
			if (!Util.isEmptyString(tmpValue)) {
				String[] paddinginfo = tmpValue.split("");

				if (paddinginfo.length == 4) {
					element.padding.left = Util.getX(Integer.parseInt(paddinginfo[0]));
					element.padding.top = Util.getY(Integer.parseInt(paddinginfo[1]));
					element.padding.right = Util.getX(Integer.parseInt(paddinginfo[2]));
					element.padding.bottom = Util.getY(Integer.parseInt(paddinginfo[3]));
				}
			}

		} catch (Exception e) {
			throw new RuntimeException(e);
		}

	}

	private void mergeRowData(CtlTableRow row1, CtlTableRow row2) {
		int cellsCount = row2.getCellCount();
		for (int ii = 0; ii < cellsCount; ii++) {
			CtlHogaTableCell cell1 = (CtlHogaTableCell) row2.getCell(ii);
			CtlHogaTableCell cell2 = (CtlHogaTableCell) row1.getCell(ii);

			if (cell1.isRest() || cell1.isChange() || cell2.isRest() || cell2.isChange()) {
				clearRestCell(cell1);
				clearRestCell(cell2);

				float fCall = cell1.getDataFloat();
				float fBuy = cell2.getDataFloat();

				if (fBuy > 0)
					cell1.setData(String.valueOf(fCall + fBuy));
			}

		}
	}

	private void mergePairRows(Float price, int row, HashMap<Float, VoidInfo> p_positionMap, HashMap<Integer, Object> rows) {
		VoidInfo pairInfo = p_positionMap.get(price);

		CtlTableRow rowTemp = getRow(row);
		Object buyRowObject = rows.get(pairInfo.buyKey);

		if (buyRowObject instanceof CtlTableRow) {
			CtlTableRow buyRow = (CtlTableRow) buyRowObject;
			this.mergeRowData(rowTemp, buyRow);
			if (!hasPairValues)
				return;

			rowTemp = getRow(row + 1);
			buyRow = (CtlTableRow) rows.get(pairInfo.pairRowIndex);
			this.mergeRowData(rowTemp, buyRow);
		} else {
			rows.put(pairInfo.buyKey, rowTemp);
			if (!hasPairValues)
				return;

			rowTemp = getRow(row + 1);
			rows.put(pairInfo.pairRowIndex, rowTemp);
		}
	}

	private void clearRestCell(CtlTableCell cellTemp) {
		if (!useRowMap)
			return;

		CtlHogaTableCell cell = (CtlHogaTableCell) cellTemp;
		if (!cell.isRest() && !cell.isChange()) {
			return;
		}

		if (cell.getTRInfoRealImport() != null)
			return;

		cell.setData("");
	}

	private boolean hasOverlayCell(int rowIndex, int colIndex) {
		String overlayCellIndez = String.format(API9.decodeXorString(""), rowIndex, colIndex);
		if (labelMap.containsKey(overlayCellIndez))
			overlayCellIndez = labelMap.get(overlayCellIndez);

		if (overlayCells.containsKey(overlayCellIndez))
			return true;

		return false;
	}

	private boolean hasFillData(CtlHogaTableCell cell) {
		String data = cell.getData();
		if (data == null || Util.isEmptyString(data.trim())) {
			return false;
		}

		float value;
		value = cell.getDataFloat();
		boolean fillData = isAnimating || value != 0;
		return fillData;
	}

	@Override
	public int getControlID() {
		return 6;
	}

	@Override
	public boolean isHogaTable() {
		return true;
	}

	@Override
	public void setCellUseSignColor(int p_iRow, int p_iCol, String p_sSpec) {
	}

	public void setCurBgImageName(String p_sBgName) {

	}

}
