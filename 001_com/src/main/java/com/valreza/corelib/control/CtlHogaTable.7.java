package com.valreza.corelib.control;
import android.text.TextUtils;

import com.valreza.corelib.data.DataManager;
import com.valreza.corelib.util.API9;
import com.valreza.corelib.util.CtlCommon;
import com.valreza.corelib.util.TransUtil;
import com.valreza.corelib.util.Util;
import com.lanvatix.engine.data.FieldData;
import com.lanvatix.engine.shared.data.UpdateDataInfo;

import java.math.BigDecimal;
import java.util.HashMap;

public class CtlHogaTable extends CtlTable {
	private class VoidInfo {
		int pairRowIndex;
		Float pairValue;
		int buyKey;
		Float buyValue;
	}

	float basePrice;
    float basePrice3;
    BigDecimal amount;
	private int priceScale;

	private int hogaType;
	private boolean change;
	private boolean five;
	private boolean rate;
	private boolean visibleRate;
	private boolean hogaVert;
	private boolean isBuyBar;
	private boolean isSellBar;

	private float priceOffset;
	private int decimalPlaces;
	private int priceDigits;

	FieldData fieldData;

	private boolean pendingEnabled;
	private HashMap<Integer, Object> subValues;
	private HashMap<Float, VoidInfo> pendingSubValues;
	private boolean hasPairValues;
	private boolean highlightPrice;
	private float[] maxAbsValues;
	private IconInfo primaryIcon;
	private IconInfo secondaryIcon;

	TRInfo curPrice;
    TRInfo secondaryTrInfo;
	TRInfo prePrice;
	TRInfo exRate;

    @Override
    public void updateRealData(UpdateDataInfo updateinfo) {
		DataManager dataManager = controlManager.getDataManager();

		// Update the base price from the real-time current price field
		if (secondaryTrInfo != null) {
			TRInfo.TRBlockField blockField = secondaryTrInfo.findIndex(updateinfo.nTranIndex, updateinfo.nBlockIndex);
			if (blockField != null) {
				String strBasePrice = dataManager.getFieldData(true, 0, blockField.trIndex, blockField.blockIndex, blockField.fieldIndex);

				if (strBasePrice != null && !strBasePrice.equals("")) {
					strBasePrice = strBasePrice.replace(",", "");

					float newBasePrice = 0;
					if (decimalPlaces != 0) {
						double value = TransUtil.StringToDecimal(decimalPlaces, strBasePrice);
						newBasePrice = Float.valueOf(String.format(ATTR.decodeXor(""), value));
					} else {
						newBasePrice = Float.valueOf(strBasePrice);
					}
					// 유효한 값일때만 계산
					if (newBasePrice > 0 && basePrice != newBasePrice) {
						basePrice = newBasePrice;
						invalidate();
					}
				}
				return;
			}
		}

		// Apply pending sub-values if enabled
		if (pendingEnabled) {
			for (Float priceKey : pendingSubValues.keySet()) {
				VoidInfo info = pendingSubValues.get(priceKey);
				subValues.put(info.buyKey, info.buyValue);
				if (hasPairValues) {
					subValues.put(info.pairRowIndex, info.pairValue);
				}
			}
		}

		int columnCount = getColumnCount();
		int priceDivisor = (int) java.lang.Math.pow(10, priceDigits);
		float[] restMax = {0.0f, 0.0f, 0.0f};

		// First pass: update cell data from RT info
		for (int colIdx = 0; colIdx < columnCount; colIdx++) {
			CtlTableColumn column = getColumn(colIdx);
			int rowCount = column.getCellCount();
			CtlHogaTableCell cell;
			TRInfo.TRBlockField blockField;

			if (column == null) {
			} else {
				for (int rowIdx = 0; rowIdx < rowCount; rowIdx++) {
					cell = (CtlHogaTableCell) column.getCell(rowIdx);
					if (cell.isEmpty()) {
					} else {
						cell.setScriptColor(false);
						TRInfo rtImportInfo = cell.getTRInfoRealImport();
						if (rtImportInfo == null) {
							resetCell(cell);
						} else {
							blockField = rtImportInfo.findIndex(updateinfo.nTranIndex, updateinfo.nBlockIndex);
							if (blockField == null) {
							} else {
								fieldData.strData = "";
								fieldData.bAttrValue = 0;
								fieldData.bAttrBgValue = 0;
								fieldData.bAttrErrValue = 0;
								fieldData.bAttrAbleValue = 0;
								if (dataManager.getFieldData(true, 0, blockField.trIndex, blockField.blockIndex, blockField.fieldIndex, fieldData)) {
									// Apply highlight for price cells
									if (highlightPrice && cell.isPrice()) {
										byte bAttrValue = fieldData.bAttrValue;
										String price = fieldData.strData;
										cell.setHighlight(false);
										if (!TextUtils.isEmpty(price) && !"0".equals(price)
												&& (bAttrValue == 39 || bAttrValue == 91 || bAttrValue == 93)) {
											cell.setHighlight(true);
										}
									}

									// Determine color
									if (cell.getPlusMinusColor() == 2 && fieldData.strData != null && fieldData.strData.length() > 0) {
										char bAttrBefore = (char) fieldData.bAttrBeforeValue;
										if (cell.isFluctuation()) {
											int attrColor;
											attrColor = CtlCommon.getAttrForAxis(bAttrBefore);
											fieldData.strData = String.format(API9.decodeXorString(""), (char) (attrColor + 0x30));
										} else {
											int idx = CtlCommon.getAttrForAxis(bAttrBefore);
											fieldData.bAttrValue = (byte) CtlCommon.getColorForAttr(idx);
										}
									} else if (cell.getPlusMinusColor() == 3 && fieldData.strData != null && fieldData.strData.length() > 0) {
										fieldData.strData = fieldData.strData.trim();
										if (fieldData.strData.length() > 0) {
											double v = Double.parseDouble(fieldData.strData);
											if (v > 0) {
												if (cell.isFluctuation()) {
													fieldData.strData = String.format(ATTR.decodeXor(""), '1');
												} else {
													fieldData.bAttrValue = (byte) CtlCommon.getColorForAttr(1);
												}
											} else if (v < 0) {
												if (cell.isFluctuation()) {
													fieldData.strData = String.format(API9.decodeXorString(""), '5');
												} else {
													fieldData.bAttrValue = (byte) CtlCommon.getColorForAttr(5);
												}
											} else {
												fieldData.bAttrValue = 32;
											}
										}
									}

									// Set display data
									if (cell.isPrice()) {
										try {
											//소수점이 있을경우 String to decimal, display string정보에서 mask정보를 뽑아서 적용
											if (decimalPlaces != 0) {
												String strValue = fieldData.strData;
												double value = TransUtil.StringToDecimal(decimalPlaces, strValue);
												if (value == 0) {
													cell.setData("0");
													cell.setStringData("");
												} else {
													String strMask;
													strMask = String.format(ATTR.decodeXor(""), value);// 일단 소수점까지 문자열로 만들고
													cell.setData(strMask);

													strMask = cell.getMaskedInfo();
													MaskInfo maskInfo = new MaskInfo();
													maskInfo.setMaskInfo(strMask);
													strMask = maskInfo.getMaskData(strValue);

													cell.setStringData(strMask);
												}
											} else {
												if (priceDigits != 0) {
													String strMask;
													double value = Double.parseDouble(fieldData.strData);
													if (value == 0) {
														cell.setData("0");
														cell.setStringData("");
													} else {
														strMask = new StringBuilder().insert(0, API9.decodeXorString("")).append(String.valueOf(priceDigits)).append(ATTR.decodeXor("")).toString();
														String formattedData = String.format(strMask, value / priceDivisor);
														cell.setData(formattedData);
														cell.setStringData(TransUtil.strToCommaWithStr(formattedData));
													}
												} else {
													cell.setData(fieldData.strData);
												}
											}
										} catch (Exception e) {
										}
									} else {
										cell.setData(fieldData.strData);
									}
									cell.setDataFloat(cell.getData());

									// Set colors
									cell.setFgColor(CtlCommon.getAttrColor(fieldData.bAttrValue, cell.getFgColorKey()));
									cell.setBgColor(CtlCommon.getAttrColor(fieldData.bAttrBgValue, cell.getBgColorKey()));
								}
							}
						}
					}
				}
			}
		}

		// Initialize sub-data storage maps
		HashMap<Integer, String> buyPriceMap = new HashMap<>();
		HashMap<Integer, String> sellPriceMap = new HashMap<>();
		HashMap<Integer, Float> buyValueMap = new HashMap<>();
		HashMap<Integer, Float> sellValueMap = new HashMap<>();

		// Second pass: calculate sub-values and track totals
		for (int colIdx = 0; colIdx < columnCount; colIdx++) {
			CtlTableColumn column = getColumn(colIdx);
			int rowCount = column.getCellCount();
			if (column == null) continue;

			for (int rowIdx = 0; rowIdx < rowCount; rowIdx++) {
				CtlHogaTableCell cell = (CtlHogaTableCell) column.getCell(rowIdx);

				if (!cell.isEmpty()) {
					updateCellSubValues(cell, buyPriceMap, sellPriceMap, buyValueMap, sellValueMap);
				}

				// Track max rest values
				if (cell.isRest() && !cell.isTotal() && !cell.isOverTime()) {
					Float value = Float.valueOf(Math.abs(cell.getDataFloat()));
					value.getClass();
					float dataValue = Math.abs(cell.getDataFloat());
					if (dataValue > 0.0f) {
						float currentMax = restMax[cell.getMarket()];
						value.getClass();
						if (dataValue > currentMax) {
							int market = cell.getMarket();
							value.getClass();
							restMax[market] = dataValue;
						}
					}
				}

				// Apply pending sub-values
				if (pendingEnabled && cell.isPrice() && !Util.isEmptyString(cell.getData())) {
					Float price = cell.getDataFloat();
					if (pendingSubValues.containsKey(price)) {
						applySubValue(price, rowIdx, pendingSubValues, subValues);
					}
				}
			}
		}

		// Update max values
		float maxRest5 = restMax[0];
		if (maxRest5 != 0) {
			maxAbsValues[0] = maxRest5;
		}
		float maxRest3Buy = restMax[1];
		if (maxRest3Buy != 0) {
			maxAbsValues[1] = maxRest3Buy;
		}
		float maxRest3Sell = restMax[2];
		if (maxRest3Sell != 0) {
			maxAbsValues[2] = maxRest3Sell;
		}

		invalidate();
	}

	private void setCellData(int colIndex, int rowIndex, String data) {
		if (colIndex < columns.size()) {
			CtlTableColumn column = getColumn(colIndex);
			if (column == null) {
			} else if (rowIndex < column.getCellCount()) {
				CtlTableCell cell = (CtlTableCell) column.getCell(rowIndex);
				if (cell.isEmpty()) {
				} else {
					CtlHogaTableCell hogaCell = (CtlHogaTableCell) cell;
					if (hogaCell != null) {
						hogaCell.setData(data);
					}
				}
			}
		}
	}

	private Float reportCellClick(int colIndex, int rowIndex) {
		CtlHogaTableCell cell;
		CtlTableColumn column = getColumn(colIndex);
		if (column == null) {
		} else {
			if (rowIndex < column.getCellCount()) {
				cell = (CtlHogaTableCell) column.getCell(rowIndex);
				if (cell.isEmpty()) {
				} else {
					if (cell != null) {
						return Float.valueOf(cell.getDataFloat());
					}
				}
			}
		}
		return null;
	}

	@Override
	public boolean updateInputData(UpdateDataInfo updateinfo) {
		int columnCount = getColumnCount();
		boolean updated = false;
		for (int colIdx = 0; colIdx < columnCount; colIdx++) {
			CtlTableColumn column = getColumn(colIdx);
			if (column == null) {
			} else {
				int rowCount = column.getCellCount();
				for (int rowIdx = 0; rowIdx < rowCount; rowIdx++) {
					CtlTableCell cell = (CtlTableCell) column.getCell(rowIdx);
					if (cell.isEmpty()) {
					} else {
						CtlHogaTableCell hogaCell = (CtlHogaTableCell) cell;
						TRInfo exportInfo = hogaCell.getTRInfoExport();
						if ((exportInfo != null) && (hogaCell != null)) {
							TRInfo.TRBlockField blockField = exportInfo.findIndex(updateinfo.nTranIndex, updateinfo.nBlockIndex);
							if (blockField != null) {
								DataManager dataManager = controlManager.getDataManager();
								dataManager.setFieldData(false, 0, blockField.trIndex, blockField.blockIndex, blockField.fieldIndex, hogaCell.getData());
								updated = true;
							}
						}
					}
				}
			}
		}
		return updated;
	}

	private void updateCellSubValues(CtlHogaTableCell cell, HashMap<Integer, String> buyPriceMap, HashMap<Integer, String> sellPriceMap,
			HashMap<Integer, Float> buyValueMap, HashMap<Integer, Float> sellValueMap) {
		boolean isTradeOrPriceCell = isTradeOrPriceCell(cell);
		if (isTradeOrPriceCell) {
			if (cell.isPrice()) {
				// Rate against the base price, in hundredths of a percent
				float currentPrice = cell.getDataFloat();
                float basePrice = basePrice3;
				float rateTimes100 = Math.round((currentPrice - basePrice) * 10000.0f / basePrice);

				if (rateTimes100 != -10000.0 && this.basePrice3 > 0) {
					String rateString = String.valueOf(rateTimes100 / 100.0f);
					cell.setSubData(rateString);
					cell.setSubDataFloat(rateTimes100);

					if (cell.getTrade() == 1) {
						buyPriceMap.put(cell.getHogaIndex(), rateString);
						buyValueMap.put(cell.getHogaIndex(), currentPrice);
					} else if (cell.getTrade() == 2) {
						sellPriceMap.put(cell.getHogaIndex(), rateString);
						sellValueMap.put(cell.getHogaIndex(), currentPrice);
					}
				}
			} else if (cell.isRate()) {
				if (cell.getTrade() == 2) {
					if (sellPriceMap.get(cell.getHogaIndex()) != null) {
						cell.setData(sellPriceMap.get(cell.getHogaIndex()));
					} else {
						cell.setData("");
					}
				} else if (cell.getTrade() == 1) {
					if (buyPriceMap.get(cell.getHogaIndex()) != null) {
						cell.setData(buyPriceMap.get(cell.getHogaIndex()));
					} else {
						cell.setData("");
					}
				}
			} else if (cell.isExrate() && amount != null) {
				float baseValue = 0.0f;
				if (cell.getTrade() == 2) {
					if (sellValueMap.get(cell.getHogaIndex()) != null) {
						baseValue = sellValueMap.get(cell.getHogaIndex());
					} else {
						baseValue = 0.0f;
					}
				} else if (cell.getTrade() == 1) {
					if (buyValueMap.get(cell.getHogaIndex()) != null) {
						baseValue = buyValueMap.get(cell.getHogaIndex());
					} else {
						baseValue = 0.0f;
					}
				}
				if (baseValue > 0.0f) {
					String result = new BigDecimal(String.valueOf(new StringBuilder().insert(0, "").append(baseValue).toString())).multiply(amount)
							.setScale(0, 4).toString();
					cell.setData(result);
				} else {
					cell.setData("");
				}
			}
			if (isTouchableCell(cell) || cell.isRate()) {
				cell.setTouchable(true);
			} else {
				cell.setTouchable(false);
			}
		}
	}

	private void setHogaType(String value) {
		hogaType = Integer.parseInt(value);
	}

	private int getHogaType() {
		return hogaType;
	}

	private void setChange(String value) {
		this.change = value.equals("1");
	}

	private boolean isChange() {
		return this.change;
	}

	private void setFive(String value) {
		this.five = value.equals("1");
	}

	private boolean isFive() {
		return this.five;
	}

	private void setRate(String value) {
		this.rate = value.equals("1");
	}

	private boolean isRate() {
		return rate;
	}

	private void setHogaVert(String value) {
		this.hogaVert = value.equals("1");
	}

	private boolean isHogaVert() {
		return this.hogaVert;
	}

	private void setVol(String value) {
		this.isBuyBar = value.equals("1");
	}

	private boolean isVol() {
		return this.isBuyBar;
	}

	private void setRestBar(String value) {
		this.isSellBar = value.equals("1");
	}

	private boolean isRestBar() {
		return this.isSellBar;
	}

	private void setCurprice(String trInfoValue) {
		if (trInfoValue != null) {
			this.curPrice = new TRInfo(trInfoValue, false);
		}
	}

	private void setCurpricereal(String trInfoValue) {
		if (trInfoValue != null) {
			this.secondaryTrInfo = new TRInfo(trInfoValue, true);
		}
	}

	private void setPreprice(String trInfoValue) {
		if (trInfoValue != null) {
			this.prePrice = new TRInfo(trInfoValue, false);
		}
	}

	private void setExrate(String trInfoValue) {
		if (trInfoValue != null) {
			this.exRate = new TRInfo(trInfoValue, false);
		}
	}

	public TRInfo getTRInfoCurprice() {
		return this.curPrice;
	}

    public TRInfo getTRInfoCurpricereal() {
		return this.secondaryTrInfo;
	}

	public TRInfo getTRInfoPreprice() {
		return this.prePrice;
	}

	boolean drawGrid;

	private void setUseLPChange(boolean useLPChange) {
		this.drawGrid = useLPChange;
	}

	private boolean isLpChange() {
		return this.drawGrid;
	}

	private boolean isVisibleRate() {
		return visibleRate;
	}

	private void setVisibleRate(boolean visibleRate) {
		if (this.visibleRate == visibleRate) {
			return;
		}
		this.visibleRate = visibleRate;
		int columnCount = getColumnCount();
		for (int i = 0; i < columnCount; i++) {
			CtlTableColumn column = getColumn(i);
			if (column == null) {
			} else {
				int rowCount = column.getCellCount();
				for (int j = 0; j < rowCount; j++) {
					CtlHogaTableCell cell = (CtlHogaTableCell) column.getCell(j);
					if (cell.isPrice()) {
						String strMergy;
						if (visibleRate) {
							// Narrow the price cell by one column to make room for the rate
							strMergy = new StringBuilder().append(cell.getMergy(0)).append(",").toString();
							strMergy = new StringBuilder().insert(0, strMergy).append(cell.getMergy(1)).append(",").toString();
							strMergy = new StringBuilder().insert(0, strMergy).append(cell.getMergy(2) - 1).append(",").toString();
							strMergy = new StringBuilder().insert(0, strMergy).append(Integer.toString(cell.getMergy(3))).toString();
							cell.setTextHAlign(2);
							cell.setTextSize(cell.getTextSize() - 4.0f);
						} else {
							strMergy = new StringBuilder().append(cell.getMergy(0)).append(",").toString();
							strMergy = new StringBuilder().insert(0, strMergy).append(cell.getMergy(1)).append(",").toString();
							strMergy = new StringBuilder().insert(0, strMergy).append(cell.getMergy(2) + 1).append(",").toString();
							strMergy = new StringBuilder().insert(0, strMergy).append(Integer.toString(cell.getMergy(3))).toString();
							cell.setTextHAlign(1);
							cell.setTextSize(cell.getTextSize() + 4.0f);
						}
						setCellProperty(cell, "cell_ly", strMergy);
					}
				}
			}
		}
		invalidate();
	}

	private int getPriceScale() {
		return priceScale;
	}
}
