package com.valreza.corelib.control;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import com.valreza.corelib.util.API9;
import com.valreza.corelib.util.CtlCommon;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;
import com.lanvatix.engine.form.ScriptObject;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CtlHogaTable extends CtlTable {
	private float refPriceLow;
	private float refPriceHigh;
	float basePrice;
	private float downLimitPrice;
	float basePrice3;
	private float open;
	private float upLimitPrice;
	private float priceBox_left;
	private float priceBox_top;
	private float priceBox_bottom;
	private float priceBox_right;
	private final int subDataOffset;
	MaskInfo maskInfo;
	private boolean highlightTouch;
	private int stringMode;
	private int displayMode;
	private float priceBox_zeropadding;
	final int bidColor;
	final int upColor2;
	final int downColor2;
	final int steadyColor2;
	final int attrColorRes;
	final int priceLineColor;
	private int decimalDigits;
	private boolean showBuyIcon;
	private boolean showSellIcon;
	private boolean isDirty;
	private boolean showMiddlePrice;
	private boolean showMiddleIcon;
	private IconInfo buyIcon;
	private IconInfo upLimitIcon;
	private IconInfo downLimitIcon;
	private IconInfo halfIcon;
	private IconInfo sellIcon;
	private IconInfo middleIcon1;
	private IconInfo middleIcon2;
	RectF priceBoxRect;

	private void drawCell2(Canvas canvas, CtlTableCell cell, float left, float top, float width, float height, Object data) {
		CtlHogaTableCell hTcell = (CtlHogaTableCell) cell;

		if (!highlightTouch && hTcell.isRate()) {
			return;
		}

		float value = hTcell.getDataFloat();
		float subValue = hTcell.getSubDataFloat();
		String subData = hTcell.getSubData();

		if (data != null) {
			if (data instanceof Float) {
				float dVal = (Float) data;
				value = dVal;
				float percent = Math.round((dVal - basePrice3) * 10000 / basePrice3);
				if (percent != -10000 && basePrice3 > 0) {
					float per = percent / 100;
					String perData = String.format(API9.decodeXorString(""), per);
					subData = maskInfo.getNumberMaskData(perData);
				}
			} else if (data instanceof String) {
				String strData = (String) data;
				if (strData.contains("")) {
					ArrayList<String> strList = Util.split(strData, "");
					if (strList.size() >= 2) {
						data = strList.get(0);
						if (Util.isDigit(strList.get(1).trim())) {
							height = Util.getY(Integer.parseInt(strList.get(1).trim()));
						}
					}
				}
			}
		}

		if (isCellHighlight(hTcell) && hTcell.isPrice()) {
			canvas.save();
			if (isHighlightablePriceCell(hTcell)) {
				if (basePrice == value && (hTcell.getMiddlePrice() == 0 || (hTcell.getMiddlePrice() != 0 && showMiddlePrice))) {
					int RectLineWidth = Util.calcResize(1, 1);
					int color = priceLineColor;
					drawPaint.setColor(color);
					drawPaint.setStyle(Paint.Style.STROKE);
					drawPaint.setStrokeWidth(RectLineWidth);

					priceBoxRect.setEmpty();

					float rectLeft = left + priceBox_left;
					float rectTop = top + priceBox_top;
					float rectRight = rectLeft + width + priceBox_right;
					float rectBottom = rectTop + height + priceBox_bottom;
					if (highlightTouch && priceBox_right <= 0) {
						rectRight += priceBox_zeropadding;
					}
					if (hTcell.getMiddlePrice() != 0) {
						rectLeft = left + priceBox_left;
						rectRight = rectLeft + width + priceBox_right;
						rectBottom = top + height;
						rectTop = top;
					}

					priceBoxRect.set(rectLeft + RectLineWidth / 2, rectTop + RectLineWidth / 2, rectRight - RectLineWidth / 2, rectBottom - RectLineWidth / 2);

					canvas.drawRect(priceBoxRect, drawPaint);
					drawPaint.init(getContext());
				}
			}
			canvas.restore();
		}
		cellRect.set(left, top, left + width, top + height);

		// 패딩 정보

		if (!Util.isEmptyString(hTcell.getPaddingInfo())) {
			String[] strTemp = hTcell.getPaddingInfo().split("");
			if (strTemp.length >= 4) {
				int paddingLeft = Util.getX(Integer.parseInt(strTemp[0].equals("") ? "" : strTemp[0]));
				int paddingTop = Util.getY(Integer.parseInt(strTemp[1].equals("") ? "" : strTemp[1]));
				int paddingRight = Util.getX(Integer.parseInt(strTemp[2].equals("") ? "" : strTemp[2]));
				int paddingBottom = Util.getY(Integer.parseInt(strTemp[3].equals("") ? "" : strTemp[3]));

				left += (float) paddingLeft;
				top += (float) paddingTop;
				width -= (float) (paddingLeft + paddingRight);
				height -= (float) (paddingTop + paddingBottom);
			}
		}

		if ((isCellHighlight(hTcell)) && hTcell.isPrice()) {
			canvas.save();

			if ((showBuyIcon || showSellIcon || showMiddleIcon)) {
				IconInfo curIcon = buyIcon;

				if (showBuyIcon && isHighlightablePriceCell(hTcell)) {
					if (value == upLimitPrice) {
						curIcon = upLimitIcon;
					} else if (value == downLimitPrice) {
						curIcon = downLimitIcon;
					} else if (value == open) {
						curIcon = halfIcon;
					}
				}

				if (showSellIcon && isHighlightablePriceCell(hTcell)) {
					if (value == refPriceLow || value == refPriceHigh) {
						curIcon = sellIcon;
					}
				}

				int imageWidth = Util.getX(12);
				int imageHeight = Util.getY(12);

				if (showMiddleIcon && hTcell.getMiddlePrice() != 0) {
					if (hTcell.getMiddlePrice() == 1) {
						curIcon = middleIcon1;
					} else if (hTcell.getMiddlePrice() == 2) {
						curIcon = middleIcon2;
					}
				}

				int marginLeft = 0;
				int marginTop = 0;
				int marginRight = 0;
				int marginBottom = 0;
				int kind = 0;
				int layer = 1;
				boolean visible = true;

				Drawable image = null;
				if (curIcon != null) {
					image = curIcon.image;
					imageWidth = curIcon.offsetX;
					imageHeight = curIcon.offsetY;
					marginLeft = curIcon.marginLeft;
					marginTop = curIcon.marginTop;
					marginRight = curIcon.marginRight;
					marginBottom = curIcon.marginBottom;
					layer = curIcon.layer;
					kind = curIcon.kind;
					visible = curIcon.visible;
				}

				int icon_x = (int) left + marginLeft;
				if (kind == 1) { // 1이면 오른쪽에 위치
					icon_x = (int) (left + width - imageWidth - marginRight);
				}
				int icon_y = (int) top + marginTop;
				if (layer == 1) { // 1이면 세로 가운데에 위치
					icon_y = (int) ((height - imageHeight) / 2.0F + top + marginTop);
				} else if (layer == 2) { // 2이면 아래쪽에 위치
					icon_y = (int) (height - imageHeight + top - marginBottom);
				}
				if (image != null) {
					image.setBounds(new Rect(icon_x, icon_y, icon_x + imageWidth, icon_y + imageHeight));
					image.draw(canvas);
				}

				if (visible) {
					int padding_x = marginLeft + marginRight + imageWidth;
					if (kind == 0) { // 0이면 왼쪽에 충분한 공간을 주어야 함.
						left += padding_x;
					}
					width -= padding_x;

					cellRect.left = left;
					cellRect.right = cellRect.left + width;
				}

				canvas.restore();
			}
		}

		canvas.save();
		canvas.clipRect(cellRect);

		Typeface face = ResourceManager.getFont(cell.getFontStyle().fontType);

		drawPaint.setTypeface(face);
		drawPaint.setUnderlineText(cell.getFontStyle().isUnderline);

		if ((isCellHighlight(hTcell)) && hTcell.isPrice()) {
			if (value > basePrice3) {
				drawPaint.setColor(upColor2);
			} else if (value < basePrice3) {
				drawPaint.setColor(downColor2);
			} else {
				drawPaint.setColor(steadyColor2);
			}
		} else if (isCellHighlight(hTcell) && hTcell.isRate()) {
				if (value > 0.0f) {
					drawPaint.setColor(upColor2);
				} else {
					drawPaint.setColor(downColor2);
				}
				if (0.0 == value) {
					drawPaint.setColor(steadyColor2);
				}
		} else if (hTcell.isChange()) {
			if (hTcell.isChange()) {
				if (value > 0.0f) {
					drawPaint.setColor(upColor2);
				} else if (value < 0.0f) {
					drawPaint.setColor(downColor2);
				} else {
					drawPaint.setColor(steadyColor2);
				}
			}
		} else if (CtlCommon.isAttrColor(cell.getAttr())) {
			drawPaint.setColor(ResourceManager.getColor(attrColorRes));
		} else if (cell.getPlusMinusColor() == 1) {
			if ((cell.getFieldData().strData != null) && (!cell.getFieldData().strData.equals(""))) {
				try {
					String strValue = "";
					if ((cell.getFieldData().strData != null) && (!cell.getFieldData().strData.trim().equals(""))) {
						strValue = cell.getFieldData().strData;
					}
					strValue = strValue.replaceAll(" ", "");

					float fData = Float.valueOf(strValue);
					if (fData == 0.0f) {
						drawPaint.setColor(ResourceManager.getSteadyColor());
					} else if (fData > 0.0f) {
						drawPaint.setColor(ResourceManager.getUpColor());
					} else {
						drawPaint.setColor(ResourceManager.getDownColor());
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();

					drawPaint.setColor(cell.getFgColor());
				}
			} else {
				drawPaint.setColor(cell.getFgColor());
			}
		} else {
			drawPaint.setColor(cell.getFgColor());
		}
		drawPaint.setTextAlign(cell.getTextHAlign());

		String drawDataStr = "";
		if (hTcell.isPrice() && (stringMode != 0 || displayMode != 0)) {
			drawDataStr = hTcell.getStringData();
		} else {
			drawDataStr = hTcell.getData();
		}
		if (data != null) {
			if (data instanceof Float) {
				if (hTcell.isPrice()) {
					drawDataStr = hTcell.getMaskedData((Float) data, decimalDigits);
				} else {
					drawDataStr = hTcell.getMaskedData((Float) data);
				}
			} else if (data instanceof String) {
				drawDataStr = (String) data;
			}
		}

		if (cell.isAutoFontSize()) {
			float fontSize = 0;
			if (cell.getTextHAlign() == Paint.Align.RIGHT) {
				fontSize = ResourceManager.getFontSize(drawDataStr, (int) (width - cellPadding), cell.getTextSize(), cell.getFontStyle().fontType);

			} else {
				fontSize = ResourceManager.getFontSize(drawDataStr, (int) width, cell.getTextSize(), cell.getFontStyle().fontType);
			}
			drawPaint.setTextSize(fontSize);
		} else {
			drawPaint.setTextSize(cell.getTextSize());
		}
		drawPaint.setTextAlign(cell.getTextHAlign());

		if (cell.isTruncate()) {
			drawDataStr = drawPaint.getTruncateText((int) (width - left), drawDataStr);
		}

		if (hTcell.getTextHAlign() == Paint.Align.CENTER) {
			drawPaint.setTextAlign(Paint.Align.LEFT);
			int textWidth = (int) drawPaint.getTextWidth(drawDataStr);
			int width2 = (int) (width - textWidth) / 2;
			left += width2;
		} else if (cell.getTextHAlign() == Paint.Align.RIGHT) {
			left = left + width - cellPadding;
		}
		if (hTcell.getData() != null) {
			canvas.drawText(drawDataStr, left, top + drawPaint.getTextAlignPos(hTcell.getTextVAlign(), 1, height), drawPaint);
		}

		canvas.restore();

		if (hTcell.isShowSubData() && canShowSubData() && value != 0.0f) {
			if ((subData != null) && (!subData.equals(""))) {
				canvas.save();
				int txtColor = bidColor;
				drawPaint.setColor(txtColor);

				drawPaint.setTextSize(hTcell.getTextSize() * 0.7f);
				drawPaint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(subData, left + width - cellPadding, top + drawPaint.getTextAlignPos(3, 1, height)
						+ subDataOffset - 3, drawPaint);
				canvas.restore();
			}
		}
	}

	@Override
	protected boolean isCellHighlight(CtlTableCell cell) {
		CtlHogaTableCell hcell = (CtlHogaTableCell) cell;

		if (isDirty && hcell.isRest()) {
			return hcell.getDataFloat() != 0.0f;
		}

		return super.isCellHighlight(cell);
	}

	public static void loadFunction(ScriptObject so, JSONObject obj) {

		try {
			// 기본 정보 얻기
			int id = obj.getInt(ATTR.decodeXor(""));
			String funcName = obj.getString("");
			Object methodName = obj.get(API9.decodeXorString(""));

			// 클래스 찾기

			Class clz = null;
			if (methodName instanceof JSONArray) {
				String org_package = obj.getString(ATTR.decodeXor(""));

				JSONArray names = (JSONArray) methodName;
				for (int i = 0; i < names.length(); i++) {
					String name = names.getString(i);
					try {
						clz = Class.forName(org_package + API9.decodeXorString("") + name);
						break;
					} catch (Exception e) {
					}
				}

			} else if (methodName instanceof String) {
				String org_package = obj.getString(ATTR.decodeXor(""));
				String name = (String) methodName;
				clz = Class.forName(org_package + API9.decodeXorString("") + name);
			} else {
				throw new IllegalArgumentException(ATTR.decodeXor(""));
			}

			JSONArray getters = obj.optJSONArray(API9.decodeXorString(""));
			JSONArray fields = obj.optJSONArray(ATTR.decodeXor(""));
			int methodCount = 0;
			if (getters != null) {
				for (int i = 0; i < getters.length(); i++) {
					JSONObject getterObj = getters.getJSONObject(i);

					boolean hasGetter = getterObj.optBoolean(API9.decodeXorString(""), false);
					boolean hasSetter = getterObj.optBoolean(ATTR.decodeXor(""), false);

					if (hasGetter) {
						methodCount++;
					}
					if (hasSetter) {
						methodCount++;
					}
				}
			}

			if (fields != null) {
				methodCount += fields.length();
			}

			so.beginRegMetaExtObject(id, funcName, methodCount);

			if (getters != null) {
				for (int i = 0; i < getters.length(); i++) {
					JSONObject getterObj = getters.getJSONObject(i);
					String view_attr = getterObj.getString(API9.decodeXorString(""));

					boolean hasGetter = getterObj.optBoolean(ATTR.decodeXor(""), false);
					boolean hasSetter = getterObj.optBoolean(API9.decodeXorString(""), false);

					String view_getter = null;
					String view_setter = null;

					String getterPrefix = ATTR.decodeXor("");
					String setterPrefix = API9.decodeXorString("");

					if (hasGetter) {
						view_getter = ATTR.decodeXor("") + view_attr;

						if (!getterMethods.containsKey(view_attr)) {
							getterMethods.put(view_attr, clz.getMethod(view_getter));
						}
						getterPrefix = "";
					}

					if (hasSetter) {
						view_setter = API9.decodeXorString("") + view_attr;

						if (!setterMethods.containsKey(view_attr)) {
							setterMethods.put(view_attr, clz.getMethod(view_setter, String.class));
						}
						setterPrefix = "";
					}

					so.addRegMetaExtObject(id, view_attr, clz, view_getter, view_setter, getterPrefix, setterPrefix, true);
				}
			}

			if (fields != null) {
				for (int i = 0; i < fields.length(); i++) {
					JSONObject getterObj = fields.getJSONObject(i);
					String name = getterObj.getString(ATTR.decodeXor(""));
					String javaName = getterObj.getString(API9.decodeXorString(""));
					String type = getterObj.getString(ATTR.decodeXor(""));
					boolean cache = getterObj.getBoolean(API9.decodeXorString(""));

					so.addRegMetaExtObject(id, name, clz, null, null, javaName, type, cache);
				}
			}

			so.endRegMetaExtObject(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String ctl_get_left() {
		return getLeftP();
	}

	@Override
	public void ctl_set_left(String arg) {
		setLeftPos(arg);
	}

	@Override
	public String ctl_get_top() {
		return getTopP();
	}

	@Override
	public void ctl_set_top(String arg) {
		setTopPos(arg);
	}

	@Override
	public String ctl_get_width() {
		return getWidthV();
	}

	@Override
	public void ctl_set_width(String arg) {
		setWidthVal(arg);
	}

	@Override
	public String ctl_get_height() {
		return getHeightV();
	}

	@Override
	public void ctl_set_height(String arg) {
		setHeightVal(arg);
	}

	@Override
	public String ctl_get_visible() {
		return getVisible();
	}

	@Override
	public void ctl_set_visible(String visible) {
		setVisible(visible);
	}

	public String ctl_get_ly_vert() {
		return "";
	}

	@Override
	public void ctl_set_ly_vert(String lyVert) {
		setLayoutVert(lyVert);
	}

	public String ctl_get_ly_horz() {
		return "";
	}

	@Override
	public void ctl_set_ly_horz(String lyHorz) {
		setLayoutHorz(lyHorz);
	}

	@Override
	public String ctl_get_name() {
		return getCtlName();
	}

	@Override
	public void ctl_set_name(String ctlName) {
		setCtlName(ctlName);
	}
}
