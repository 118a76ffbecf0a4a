package com.valreza.corelib.control;
import com.valreza.corelib.util.API9;
import com.valreza.corelib.util.Util;
import com.lanvatix.engine.parser.TBXML;
import java.util.ArrayList;
import java.util.HashMap;

public class CtlHogaTable extends CtlTable {
	private HashMap<Integer, Object> cellValues;
	private ArrayList<Integer> bidRows;
	private ArrayList<Integer> buyRowIndices;
	private boolean bidOfferEnabled;

	private IconInfo buyIcon;
	private IconInfo sellIcon;
	private IconInfo downLimitIcon;
	private IconInfo downIcon;
	private IconInfo halfIcon;
	private IconInfo middleIcon1;
	private IconInfo middleIcon2;

	private int buyColor;
	private int sellColor;

	private int priceScale;

	private float ratePos;
	private float upChangePos;
	private float restPos;
	private float minRowHeight;

	private float priceBarHeight;
	private float[] volumeWeights;

	public void setOVCellBgColor(int row, int col, String color) {
		CtlHogaTableOverlayCell ov = getOverlayCell(row, col, 9999);
		if (ov != null) {
			ov.backgroundColor = Util.makeColor(color);
			invalidate();
		}
	}

	public void setOVCellIsBorder(int row, int col, boolean isExist) {
		CtlHogaTableOverlayCell ov = getOverlayCell(row, col, 9999);
		if (ov != null) {
			ov.bordered = isExist;
			invalidate();
		}
	}

	public boolean getOVCellIsBorder(int row, int col) {
		CtlHogaTableOverlayCell ov = getOverlayCell(row, col, 9999);
		if (ov != null) {
			return ov.bordered;
		} else {
			return false;
		}
	}

	public void setOVCellBorderTickness(int row, int col, int tickness) {
		CtlHogaTableOverlayCell ov = getOverlayCell(row, col, 9999);
		if (ov != null) {
			ov.strokeWidth = tickness;
			invalidate();
		}
	}

	public int getOVCellBorderTickness(int row, int col) {
		CtlHogaTableOverlayCell ov = getOverlayCell(row, col, 9999);
		if (ov != null) {
			return ov.strokeWidth;
		} else {
			return 0;
		}
	}

	public void setOVCellBorderColor(int row, int col, String color) {
		CtlHogaTableOverlayCell ov = getOverlayCell(row, col, 9999);
		if (ov != null) {
			ov.borderColor = Util.makeColor(color);
			invalidate();
		}
	}

	public void setOVCellFontSize(int row, int col, int fontSize) {
		CtlHogaTableOverlayCell ov = getOverlayCell(row, col, 9999);
		if (ov != null) {
			ov.textSizeIndex = fontSize;
			invalidate();
		}
	}

	public void setOVCellFontUnderline(int row, int col, boolean isExist) {
		CtlHogaTableOverlayCell ov = getOverlayCell(row, col, 9999);
		if (ov != null) {
			ov.underline = isExist;
			invalidate();
		}
	}

	public void setOVCellFontBold(int row, int col, boolean isExist) {
		CtlHogaTableOverlayCell ov = getOverlayCell(row, col, 9999);
		if (ov != null) {
			ov.fontIndex = (isExist == true) ? 1 : 0;
			invalidate();
		}
	}

	public void setOVCellCaption(int row, int col, String caption) {
		CtlHogaTableOverlayCell ov = getOverlayCell(row, col, 9999);
		if (ov != null) {
			ov.text = caption;
			invalidate();
		}
	}

	public String getOVCellCaption(int row, int col) {
		CtlHogaTableOverlayCell ov = getOverlayCell(row, col, 9999);
		if (ov != null) {
			return ov.text;
		} else {
			return "";
		}
	}

	public void setOVCellPadding(int row, int col, String padding) {
		CtlHogaTableOverlayCell ov = getOverlayCell(row, col, 9999);
		if (ov != null) {
			String[] ty = padding.split(",");
			if (ty.length == 4) {
				ov.textPadding.left = Util.calcMainResize(Integer.parseInt(ty[0]), 1);
				ov.textPadding.top = Util.calcMainResize(Integer.parseInt(ty[1]), 0);
				ov.textPadding.right = Util.calcMainResize(Integer.parseInt(ty[2]), 1);
				ov.textPadding.bottom = Util.calcMainResize(Integer.parseInt(ty[3]), 0);
				invalidate();
			}
		}
	}

	public void setOVCellFgColor(int row, int col, String color) {
		CtlHogaTableOverlayCell ov = getOverlayCell(row, col, 9999);
		if (ov != null) {
			ov.textColor = Util.makeColor(color);
			invalidate();
		}
	}

	public void setOVCellIsTruncate(int row, int col, boolean isExist) {
		CtlHogaTableOverlayCell ov = getOverlayCell(row, col, 9999);
		if (ov != null) {
			ov.truncate = isExist;
			invalidate();
		}
	}

	public boolean getOVCellIsTruncate(int row, int col) {
		CtlHogaTableOverlayCell ov = getOverlayCell(row, col, 9999);
		if (ov != null) {
			return ov.truncate;
		} else {
			return false;
		}
	}

	public void setOVCellHorzAlign(int row, int col, String horzAlign) {
		CtlHogaTableOverlayCell ov = getOverlayCell(row, col, 9999);
		if (ov != null) {
			String type = horzAlign.toLowerCase();
			if (API9.decodeXorString("").equals(type)) {
				ov.horizontalAlign = 1;
			} else if (ATTR.decodeXor("").equals(type)) {
				ov.horizontalAlign = 5;
			} else {
				ov.horizontalAlign = 3;
			}
			invalidate();
		}
	}

	public void setOVCellVertAlign(int row, int col, String vertAlign) {
		CtlHogaTableOverlayCell ov = getOverlayCell(row, col, 9999);
		if (ov != null) {
			String type = vertAlign.toLowerCase();
			if (API9.decodeXorString("").equals(type)) {
				ov.verticalAlign = 16;
			} else if (ATTR.decodeXor("").equals(type)) {
				ov.verticalAlign = 80;
			} else {
				ov.verticalAlign = 48;
			}
			invalidate();
		}
	}

	public void setOVCellLy(int row, int col, String ly) {
		CtlHogaTableOverlayCell ov = getOverlayCell(row, col, 9999);
		if (ov != null) {
			String[] ty = ly.split(",");
			if (ty.length == 4) {
				ov.margin.left = Util.calcMainResize(Integer.parseInt(ty[0]), 1);
				ov.margin.top = Util.calcMainResize(Integer.parseInt(ty[1]), 0);
				ov.margin.right = ov.margin.left + Util.calcMainResize(Integer.parseInt(ty[2]), 1);
				ov.margin.bottom = ov.margin.top + Util.calcMainResize(Integer.parseInt(ty[3]), 0);
				invalidate();
			}
		}
	}

	public void setBarMaxSize(String value, int idx) {
		try {
			volumeWeights[idx] = Float.parseFloat(value);
			invalidate();
		} catch (Exception ex) {
		}
	}

	public void setBarColor(String buy, String sell) {
		if (!Util.isEmptyString(buy)) {
			buyColor = Util.makeColor(buy);
		}
		if (!Util.isEmptyString(sell)) {
			sellColor = Util.makeColor(sell);
		}
	}

	public void autoHeight() {
		int rc = getRowCount();
		float dy = getHeightVal() / rc;

		for (int y = 0, ty = 0; y < rc; y++, ty += dy) {
			CtlTableRow row = getRow(y);
			row.setSize(dy);
			for (int x = 0; x < row.getCellCount(); x++) {
				CtlHogaTableCell cell = (CtlHogaTableCell) row.getCell(x);
				cell.setPosition(1, ty);
				cell.setPosition(3, (int) dy);
			}
		}
		invalidate();
	}

	public int getAutoHeight() {
		// bottom edge (top + height) of the first cell in the last row
		CtlTableCell cell = getCell(0, getRowCount() - 1);
		return Util.getUY(cell != null ? (int) (cell.getPosition(1) + cell.getPosition(3)) : 0);
	}

	public void setBarLayoutInfo(int row, int col, String value) {
		setCellPropTable("bar_layout_info", row, col, value);
	}

	public void setIconInfo(int type, String normal, String pressed, String disabled, int px, int py, boolean enabled) {
		IconInfo ii = new IconInfo(normal, pressed, disabled, px, py, enabled);
		if(type == 0) {
			buyIcon = ii;
		}
		if(type == 1) {
			sellIcon = ii;
		} else if(type == 2) {
			downLimitIcon = ii;
		} else if(type == 3) {
			downIcon = ii;
		} else if(type == 4) {
			halfIcon = ii;
		} else if(type == 5) {
			middleIcon1 = ii;
		} else if(type == 6) {
			middleIcon2 = ii;
		}
	}

	private void syncRowHeights() {
		float totalHeight = 0;
		int idx;
		if(bidRows.size() > 0 && buyRowIndices.size() > 0) {
			bidOfferEnabled = true;
			int startIdx = bidRows.get(0) + bidRows.size() + 1;
			for (idx = 0; idx < cellValues.size(); idx++) {
				Object rowInfo = cellValues.get(idx);
				if (rowInfo instanceof CtlTableRow) {
					totalHeight += ((CtlTableRow) rowInfo).getSize();
				} else {
					if (rowInfo instanceof Float) {
						CtlTableRow row = findRow(idx, startIdx);
						totalHeight += row.getSize();
					}
				}
			}
			setHeightVal(String.format(API9.decodeXorString(""), (int) totalHeight));
			invalidate();
		}
	}

	private void resetHeight() {
		bidOfferEnabled = false;
		float totalHeight = 0;
		for (int idx = 0; idx < getRowCount(); idx++) {
			totalHeight += getRow(idx).getSize();
		}
		setHeightVal(String.format(ATTR.decodeXor(""), (int) totalHeight));
		invalidate();
	}

	@Override
	public void setCellBgColor(int nRow, int nCol, String value) {
		super.setCellBgColor(nRow, nCol, value);
	}

	@Override
	public void setCellString(int row, int col, String value) {
		CtlTableCell cell = getCell(col, row);
		if (cell != null) {
			cell.setData(value);
		}
		invalidate();
	}

	private float rectLeft;
	private float rectTop;
	private float rectBottom;
	private float rectRight;

	public void setCellMargeRect(int mode, int value) {
		if (mode == 0) {
			rectLeft = rectTop = rectBottom = rectRight = 0.0F;
		} else if (mode == 1) {
			rectTop = -Util.calcMainResize(value, 0);
		} else if (mode == 2) {
			rectRight = Util.calcMainResize(value, 1);
		} else if (mode == 3) {
			rectBottom = Util.calcMainResize(value, 0);
		} else if (mode == 4) {
			rectLeft = -Util.calcMainResize(value, 1);
		}
		invalidate();
	}

	@Override
	public String getCellBgImageName(int row, int col) {
		CtlHogaTableCell cell = (CtlHogaTableCell) getCell(col, row);
		if (cell != null) {
			return cell.getBgImageName();
		}
		return "";
	}

	@Override
	public void setCellBgImageName(int row, int col, String value) {
		CtlHogaTableCell cell = (CtlHogaTableCell) getCell(col, row);
		if (cell != null) {
			cell.setBgImageName(value);
		}
		invalidate();
	}

	@Override
	public void setProperty(String name, String value) {
		if (name == null) {
			return;
		}
		value = value.trim();
		setPropMethod(name, value);

		if (name.equalsIgnoreCase("rate")) {
			invalidate();
		}
	}

	@Override
	public void setCellProperty(CtlTableCell pCell, TBXML pTBXML, TBXML.TBXMLAttribute attr) {
		CtlHogaTableCell hCell = (CtlHogaTableCell) pCell;
		super.setCellProperty(hCell, pTBXML, attr);

		if (pTBXML.isAttributeName(attr, "hogaindex")) {
			hCell.setHogaIndex(pTBXML.attributeIntValue(attr));
		} else if (pTBXML.isAttributeName(attr, "trade")) {
			hCell.setTrade(pTBXML.attributeIntValue(attr));
		} else if (pTBXML.isAttributeName(attr, "price")) {
			hCell.setPrice(pTBXML.attributeBoolValue(attr));
		} else if (pTBXML.isAttributeName(attr, "rest")) {
			hCell.setRest(pTBXML.attributeBoolValue(attr));
		} else if (pTBXML.isAttributeName(attr, "")) {
			hCell.setTrd(pTBXML.attributeBoolValue(attr));
		} else if (pTBXML.isAttributeName(attr, "total")) {
			hCell.setTotal(pTBXML.attributeBoolValue(attr));
		} else if (pTBXML.isAttributeName(attr, "overtime")) {
			hCell.setOverTime(pTBXML.attributeBoolValue(attr));
		} else if (pTBXML.isAttributeName(attr, "curprice")) {
			hCell.setCurPrice(pTBXML.attributeBoolValue(attr));
		} else if (pTBXML.isAttributeName(attr, "preprice")) {
			hCell.setPrePrice(pTBXML.attributeBoolValue(attr));
		} else if (pTBXML.isAttributeName(attr, "totalgap")) {
			hCell.setTotalGap(pTBXML.attributeBoolValue(attr));
		} else if (pTBXML.isAttributeName(attr, "totalchange")) {
			hCell.setTotalChange(pTBXML.attributeBoolValue(attr));
		} else if (pTBXML.isAttributeName(attr, "change")) {
			hCell.setChange(pTBXML.attributeBoolValue(attr));
		} else if (pTBXML.isAttributeName(attr, "rate")) {
			hCell.setRate(pTBXML.attributeBoolValue(attr));
		} else if (pTBXML.isAttributeName(attr, "")) {
			hCell.setVol(pTBXML.attributeBoolValue(attr));
		} else if (pTBXML.isAttributeName(attr, "market")) {
			hCell.setMarket(pTBXML.attributeIntValue(attr));
		} else if (pTBXML.isAttributeName(attr, "middleprice")) {
			hCell.setMiddlePrice(pTBXML.attributeIntValue(attr));
		} else if (pTBXML.isAttributeName(attr, "useexrate")) {
			hCell.setUseExrate(pTBXML.attributeBoolValue(attr));
		}
	}

	@Override
	public void setCellProperty(CtlTableCell pCell, String name, String value) {
		CtlHogaTableCell hCell = (CtlHogaTableCell) pCell;

		if (name == null) {
			return;
		}

		value = value.trim();
		super.setCellProperty(hCell, name, value);

		if (value.equals("")) return;

		if (name.equalsIgnoreCase("hogaindex")) {
			hCell.setHogaIndex(Integer.parseInt(value));
		} else if (name.equalsIgnoreCase("trade")) {
			hCell.setTrade(Integer.parseInt(value));
		} else if (name.equalsIgnoreCase("price")) {
			hCell.setPrice(value.equals("1"));
		} else if (name.equalsIgnoreCase("rest")) {
			hCell.setRest(value.equals("1"));
		} else if (name.equalsIgnoreCase("")) {
			hCell.setTrd(value.equals("1"));
		} else if (name.equalsIgnoreCase("total")) {
			hCell.setTotal(value.equals("1"));
		} else if (name.equalsIgnoreCase("overtime")) {
			hCell.setOverTime(value.equals("1"));
		} else if (name.equalsIgnoreCase("curprice")) {
			hCell.setCurPrice(value.equals("1"));
		} else if (name.equalsIgnoreCase("preprice")) {
			hCell.setPrePrice(value.equals("1"));
		} else if (name.equalsIgnoreCase("totalgap")) {
			hCell.setTotalGap(value.equals("1"));
		} else if (name.equalsIgnoreCase("totalchange")) {
			hCell.setTotalChange(value.equals("1"));
		} else if (name.equalsIgnoreCase("change")) {
			hCell.setChange(value.equals("1"));
		} else if (name.equalsIgnoreCase("rate")) {
			hCell.setRate(value.equals("1"));
		} else if (name.equalsIgnoreCase("")) {
			hCell.setVol(value.equals("1"));
		} else if (name.equalsIgnoreCase("market")) {
			hCell.setMarket(Integer.parseInt(value));
		} else if (name.equalsIgnoreCase("middleprice")) {
			hCell.setMiddlePrice(Integer.parseInt(value));
		} else if (name.equalsIgnoreCase("useexrate")) {
			hCell.setUseExrate(value.equals("1"));
		}
	}

	@Override
	public boolean initWithXMLAttribute(TBXML aTBXML, TBXML.TBXMLElement element) {
		for (TBXML.TBXMLAttribute attr = element.firstAttribute; attr != null; attr = attr.next) {
			String name = aTBXML.attributeName(attr);
			String value = aTBXML.attributeValue(attr);
			setPropMethod(name, value);
		}
		for (TBXML.TBXMLElement col = element.firstChild; col != null; col = col.nextSibling) {
			if (aTBXML.isElementName(col, "COL_INFO")) {
				for (TBXML.TBXMLAttribute attrInfo = col.firstAttribute; attrInfo != null; attrInfo = attrInfo.next) {
					setColumnProperty(aTBXML, attrInfo);
				}
				setColumnSize();
			} else if (aTBXML.isElementName(col, "ROW_INFO")) {
				for (TBXML.TBXMLAttribute attrInfo = col.firstAttribute; attrInfo != null; attrInfo = attrInfo.next) {
					setRowProperty(aTBXML, attrInfo);
				}
				setRowSize();
			} else if (aTBXML.isElementName(col, "HCELL_INFO")) {
				for (TBXML.TBXMLElement row = col.firstChild; row != null; row = row.nextSibling) {
					CtlHogaTableCell cell = (CtlHogaTableCell) newTableCell();
					for (TBXML.TBXMLAttribute attrInfo = row.firstAttribute; attrInfo != null; attrInfo = attrInfo.next) {
						setCellProperty(cell, aTBXML, attrInfo);
					}
					if (cell.isChange() && cell.getTrade() == 2) {
						upChangePos = cell.getPosition(2);
					}
					if (cell.isChange() && cell.getTrade() == 1) {
						minRowHeight = cell.getPosition(2);
					}
					if (cell.isPrice()) {
						priceBarHeight = cell.getPosition(2);
					}
					if (cell.isRate()) {
						ratePos = cell.getPosition(2);
					}
					if (cell.isRest() && cell.getTrade() == 1) {
						restPos = cell.getPosition(2);
					}
					cell.initFontType();
					addCell(cell);
				}
			}
		}

		return true;
	}
}
