package com.valreza.corelib.control;

import android.graphics.Canvas;
import android.graphics.RectF;
import com.valreza.corelib.util.API9;
import com.valreza.corelib.util.Util;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class CtlHogaTable extends CtlTable {

  private boolean hasPairValues;
  private boolean bidOfferEnabled;
  private float ratioTextOffset;              // 상한가
  private float lowerLimit;                   // 하한가
  private ArrayList<Integer> bidRows;
  private ArrayList<Integer> buyRowIndices;
  private int bidCol;
  private int buyColumnIndex;
  private HashMap<Integer, Object> cellValues;
  private HashMap<String, HashMap<Integer, CtlHogaTableOverlayCell>> overlayCells;
  private float upLimitReset;                 // 상한가 등락률(%)
  private float dnLimitReset;                 // 하한가 등락률(%)
  float basePrice3;                           // 기준가
  HashMap<String, String> floatRowTexts;
  HashMap<String, String> exCellStrings;
  int priceColumn;
  boolean exFront;

  @Override
  public void drawBackground(android.graphics.Canvas canvas) {
    if (bidOfferEnabled && bidRows.size() > 0 && buyRowIndices.size() > 0) {
      CtlHogaTableCell cell2;
      float x, y;
      CtlTableRow row;
      CtlHogaTableCell cell;
      //칸배경 그리기
      int bidRowLimit = bidRows.get(0) + bidRows.size() + 1;
      y = 0;
      for (int i = 0; i < cellValues.size(); i++) {
        row = findRowForIndex(i, bidRowLimit);

        float height = Util.calcFloatResize(row.getSize(), 0);
        if (row.isVisible()) {
          x = 0;
          for (int j = 0; j < row.getCellCount(); j++) {
            CtlTableColumn column = getColumn(j);
            if (column == null || !column.isVisible()) {
              continue;
            }

            cell2 = (CtlHogaTableCell) row.getCell(j);
            height = cell2.getPosition(3);
            float width = cell2.getPosition(2);
            if (!cell2.isEmpty()) {
              drawCellBackground(cell2, canvas, new RectF(x, y, x + width, y + height));
            }
            x += width;
          }
        }
        y += height;
      }
      y = 0;
      for (int i = 0; i < cellValues.size(); i++) {
        Object obj = cellValues.get(i);
        if (obj instanceof CtlTableRow) {
          row = (CtlTableRow) obj;
        } else if (obj instanceof Float) {
          row = findRowForIndex(i, bidRowLimit);
        } else {
          row = null;
        }

        float height = Util.calcFloatResize(row.getSize(), 0);

        if (row.isVisible()) {
          if (obj instanceof CtlTableRow) {
            x = 0;
            for (int j = 0; j < row.getCellCount(); j++) {
              CtlTableColumn column = getColumn(j);
              if (column == null || !column.isVisible()) {
                continue;
              }

              cell = (CtlHogaTableCell) row.getCell(j);
              height = cell.getPosition(3);
              float width = cell.getPosition(2);
              if (!cell.isEmpty()) {
                drawCellHighlight(canvas, cell, x, y, width, height);
                drawBar(canvas, cell, x, y, width, height);
              }
              x += width;
            }
          }
        }

        y += height;
      }


      canvas.save();
      x = 0;
      y = 0;
      for (int i = 0; i < cellValues.size(); i++) {
        Object obj = cellValues.get(i);
        if (obj instanceof CtlTableRow) {
          row = (CtlTableRow) obj;
        } else if (obj instanceof Float) {
          row = findRowForIndex(i, bidRowLimit);
        } else {
          row = null;
        }

        float height = Util.calcFloatResize(row.getSize(), 0);

        if (row.isVisible()) {
          x = 0;
          for (int j = 0; j < row.getCellCount(); j++) {
            CtlTableColumn column = getColumn(j);
            if (column == null || !column.isVisible()) {
              continue;
            }
            cell2 = (CtlHogaTableCell) row.getCell(j);
            height = cell2.getPosition(3);
            float width = cell2.getPosition(2);
            if (cell2.isEmpty()) {
              x += width;
              continue;
            }


            drawPaint.setColor(insideLineColor);
            int nvl = Util.getX(insideLineWidth);
            if (cell2.isDrawLine(2)) {
              canvas.drawRect(x + width - nvl, y, x + width, y + height, drawPaint);
            }
            if (cell2.isDrawLine(3)) {
              canvas.drawRect(x, y + height - nvl, x + width, y + height, drawPaint);
            }
            x += width;
          }
        }
        y += height;
      }
      canvas.restore();
      drawLine(canvas);
    } else {
      super.drawBackground(canvas);
    }
  }


  @Override
  public void drawCell(android.graphics.Canvas canvas) {
    if (bidOfferEnabled && bidRows.size() > 0 && buyRowIndices.size() > 0) {
      drawHogaCells(canvas);
    } else {
      super.drawCell(canvas);
      String strKey;

      for (int row = 0; row < this.getRowCount(); ++row) {
        CtlTableRow r = this.getRow(row);
        Float price = null;
        if (priceColumn >= 0 && priceColumn < r.getCellCount()) {
          CtlHogaTableCell priceCell = (CtlHogaTableCell) r.getCell(priceColumn);
          if (priceCell.isPrice()) {
            price = priceCell.getDataFloat();
          }
        }

        if (r.isVisible()) {
          for (int col = 0; col < r.getCellCount(); col++) {
            CtlTableColumn column = getColumn(col);
            if (column == null || !column.isVisible()) {
              continue;
            }

            CtlTableCell cell = (CtlTableCell) r.getCell(col);
            float x = cell.getPosition(0);
            float y = cell.getPosition(1);
            float width = cell.getPosition(2);
            float height = cell.getPosition(3);

            if (cell.isSize()) {
              boolean bDraw = true;

              if (price != null) {
                strKey = String.format(API9.decodeXorString(""), price, col);

                if (exCellStrings.containsKey(strKey)) {
                  if (col == bidCol ? bidRows.contains(row) : col == buyColumnIndex ? buyRowIndices.contains(row) : true) {
                    drawCellValue(canvas, cell, x, y, width, height, exCellStrings.get(strKey));

                    // exFront이면 오버레이 셀은 그리지 않는다.
                    if (exFront) {
                      bDraw = false;
                    }
                  }
                }
              }

              strKey = String.format(ATTR.decodeXor(""), row, col);

              if (bDraw && overlayCells.containsKey(strKey)) {
                HashMap<Integer, CtlHogaTableOverlayCell> cells = overlayCells.get(strKey);

                for (Iterator<Integer> it = cells.keySet().iterator(); it.hasNext();) {
                  int key = it.next();
                  CtlHogaTableOverlayCell overlayCell = cells.get(key);
                  overlayCell.draw(canvas, new RectF(x, y, x + width, y + height));
                }
              }
            }
          }
        }
      }
    }
  }

  private void drawHogaCells(android.graphics.Canvas canvas) {
    float startX, startY;
    HashMap<Integer, CtlHogaTableOverlayCell> cells;
    String strKey;
    float height = 0;
    int startRow = bidRows.get(0) + bidRows.size() + 1;
    startY = 0;
    for (int row = 0; row < cellValues.size(); row++) {
      Object objRow = cellValues.get(row);
      Float price = null;
      CtlHogaTableCell priceCell = null;
      CtlTableRow r;
      if (objRow instanceof CtlTableRow) {
        r = (CtlTableRow) objRow;
      } else if (objRow instanceof Float) {
        r = findRowForIndex(row, startRow);
      } else {
        r = null;
      }

      height = Util.calcFloatResize(r.getSize(), 0);

      if (!r.isVisible()) {
        startY += height;
        continue;
      }

      if (objRow instanceof CtlTableRow) {
        if (priceColumn >= 0 && priceColumn < r.getCellCount()) {
          CtlHogaTableCell priceCell2 = (CtlHogaTableCell) r.getCell(priceColumn);
          if (priceCell2.isPrice()) {
            price = priceCell2.getDataFloat();
          }

        }
        int col2 = 0;
        startX = 0;
        for (int k = 0; k < r.getCellCount(); k++) {
          CtlTableColumn column = getColumn(k);
          if (column == null || !column.isVisible()) {
            continue;
          }

          CtlHogaTableCell cell = (CtlHogaTableCell) r.getCell(k);
          float width = cell.getPosition(2);
          float cellHeight = cell.getPosition(3);

          if (!cell.isSize()) {
            continue;
          }

          boolean bDraw = true;
          if (price != null) {
            strKey = String.format(API9.decodeXorString(""), price, col2);
            if (exCellStrings.containsKey(strKey)) {
              drawCellValue(canvas, cell, startX, startY, width, cellHeight, exCellStrings.get(strKey));

              // exFront이면 오버레이 셀은 그리지 않는다.
              if (exFront) {
                bDraw = false;
              }
            }
          }

          if (!cell.isEmpty() && cell.getCaptionData() != null && !isSkippedCell(row, col2)) {
            if (cell.isFluctuation()) {
              int state = cell.getStateFluct();
              drawUtil.drawSign(canvas, (int) cell.getTextSize(), state, (int) startX, (int) startY, (int) width, (int) cellHeight, cell.getTextHAlign());
            } else {
              drawData(canvas, cell, startX, startY, width, cellHeight);
              drawPriceTouchEffect(canvas, cell, startX, startY, width, cellHeight, row, k);
            }
          }

          // overlayCells
          strKey = String.format(ATTR.decodeXor(""), row, col2);

          if (bDraw && overlayCells.containsKey(strKey)) {
            cells = overlayCells.get(strKey);

            for (Iterator<Integer> it = cells.keySet().iterator(); it.hasNext();) {
              int key = it.next();
              CtlHogaTableOverlayCell cell2 = cells.get(key);
              cell2.draw(canvas, new RectF(startX, startY, startX + width, startY + cellHeight));
            }
          }

          startX += width;
          col2++;
          height = cellHeight;
        }
      } else {
        String key = "";
        String key2 = "";
        float value = (Float) objRow;
        if (priceColumn >= 0 && priceColumn < r.getCellCount()) {
          priceCell = (CtlHogaTableCell) r.getCell(priceColumn);
        }
        int col = 0;
        startX = 0;
        for (int i = 0; i < r.getCellCount(); i++) {
          CtlTableColumn column = getColumn(i);
          if (column == null || !column.isVisible()) {
            continue;
          }

          CtlHogaTableCell cell = (CtlHogaTableCell) r.getCell(i);
          float width = cell.getPosition(2);
          float cellHeight = cell.getPosition(3);

          if (!cell.isSize()) {
            continue;
          }

          key = String.format(API9.decodeXorString(""), value, col);

          if (floatRowTexts.containsKey(key)) {
            key2 = floatRowTexts.get(key);

            drawCellValue(canvas, cell, startX, startY, width, cellHeight, key2);
          }

          boolean bDraw = true;
          if (priceCell != null && priceCell.isPrice()) {
            if (exCellStrings.containsKey(key)) {
              drawCellValue(canvas, cell, startX, startY, width, cellHeight, exCellStrings.get(key));

              // exFront이면 오버레이 셀은 그리지 않는다.
              if (exFront) {
                bDraw = false;
              }
            }
          }

          if (!cell.isEmpty() && cell.getCaptionData() != null && !isSkippedCell(row, col)) {
            if (cell.isFluctuation()) {
              int state = cell.getStateFluct();
              drawUtil.drawSign(canvas, (int) cell.getTextSize(), state, (int) startX, (int) startY, (int) width, (int) cellHeight, cell.getTextHAlign());
            } else if (cell.isPrice()) {
              // 상한가/하한가가 있으면 그 범위 안의 가격만 그린다.
              if (ratioTextOffset > 0 && lowerLimit > 0) {
                if (value <= ratioTextOffset && value >= lowerLimit) {
                  drawCellValue(canvas, cell, startX, startY, width, cellHeight, value);

                  drawPriceTouchEffect(canvas, cell, startX, startY, width, cellHeight, row, i);
                }
              } else {
                drawCellValue(canvas, cell, startX, startY, width, cellHeight, value);

                drawPriceTouchEffect(canvas, cell, startX, startY, width, cellHeight, row, i);
              }
            } else if (cell.isRate()) {
              if (hasPairValues) {
                if (ratioTextOffset > 0 && lowerLimit > 0) {
                  if (upLimitReset == 0) {
                    float gap = (ratioTextOffset - basePrice3) * 10000 / basePrice3;
                    gap = Math.round(gap);

                    if (gap != -10000 && basePrice3 > 0) {
                      upLimitReset = gap / 100f;
                    }
                  }
                  if (dnLimitReset == 0) {
                    float gap = (lowerLimit - basePrice3) * 10000 / basePrice3;
                    gap = Math.round(gap);

                    if (gap != -10000 && basePrice3 > 0) {
                      dnLimitReset = gap / 100f;
                    }
                  }

                  if (value <= upLimitReset && value >= dnLimitReset) {
                    drawCellValue(canvas, cell, startX, startY, width, cellHeight, value);
                  }
                } else {
                  drawCellValue(canvas, cell, startX, startY, width, cellHeight, value);
                }
              } else {
                if (ratioTextOffset > 0 && lowerLimit > 0) {
                  if (value <= ratioTextOffset && value >= lowerLimit) {
                    float resetData = (value - basePrice3) / basePrice3 * 100;

                    drawCellValue(canvas, cell, startX, startY, width, cellHeight, resetData);
                  }
                } else {
                  float resetData = (value - basePrice3) / basePrice3 * 100;
                  drawCellValue(canvas, cell, startX, startY, width, cellHeight, resetData);

                }
              }

              drawPriceTouchEffect(canvas, cell, startX, startY, width, cellHeight, row, i);
            }
          }

          // overlayCells
          key2 = String.format(ATTR.decodeXor(""), row, col);

          if (bDraw && overlayCells.containsKey(key2)) {
            cells = overlayCells.get(key2);

            for (Iterator<Integer> it = cells.keySet().iterator(); it.hasNext();) {
              int key3 = it.next();
              CtlHogaTableOverlayCell cell2 = cells.get(key3);
              cell2.draw(canvas, new RectF(startX, startY, startX + width, startY + cellHeight));
            }
          }

          startX += width;
          col++;
          height = cellHeight;
        }
      }
      startY += height;

    }
  }

  @Override
  public void drawData(android.graphics.Canvas canvas, CtlTableCell cell, float startX, float startY, float width, float height) {
    drawCellValue(canvas, cell, startX, startY, width, height, null);

  }
}
