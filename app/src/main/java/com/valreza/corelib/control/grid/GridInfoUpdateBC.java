/*
 * Holds a grid's settings for applying incoming data and highlighting, filled from XML attribute
 * pairs. It covers a data type code, an update type with row number, a key cell id with a
 * duplicate-key flag, a count, a range type and cell id, a highlight colour cell id and index
 * list, and a colour type and colour. setXMLAttribute parses each value through a setter.
 * initCellInfo later resolves the key and colour ids to GridCell objects of a CtlGrid, and destroy
 * drops the ids, cells and list.
 */
package com.valreza.corelib.control.grid;

import com.valreza.corelib.control.CtlGrid;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;

public class GridInfoUpdateBC
{
  /**
   * Values for realType; GridInfoUpdateTR numbers its DATA_ codes differently (DATA_TOP_INSERT is
   * 3 there), so codes from the two classes are not interchangeable.
   */
  public static final int DATA_TOP_INSERT	= 0;
  public static final int DATA_APPEND		= 1;
  public static final int DATA_UPDATE		= 2;
  public static final int SPECIAL_KEY		= 0;
  public static final int SPECIAL_ROW		= 1;
  public static final int RANGE_CELL		= 0;
  public static final int RANGE_ROW		= 1;
  private int realType							= DATA_TOP_INSERT;
  private int realUpdateType					= SPECIAL_KEY;
  private int updateRow						= 0;
  private boolean allowDuplKey				= false;
  private String keyCellId					= "";
  /**
   * setKeyCellId sets this true for a non-empty id. Nothing sets it back to false: neither destroy
   * nor a later empty id.
   */
  private boolean  hasKeyCellId				= false;
  private GridCell keyCell = null;
  private int realCount						= 1;
  private int rangeType						= RANGE_ROW;
  private String rangeCellId					= "";
  private String hlColorCellId				= "";
  private GridCell hlColorCell = null;
  private int colorType						= GridInfoStateComp.DESTTYPE_PREROW;
  /**
   * Taken from ResourceManager when the object is built; setRealColor replaces it through
   * Util.makeColor.
   */
  private int realColor						= ResourceManager.getColor(29);
  boolean highlightUse							= false;
  /**
   * -1 means no highlighted index; setHighlightUse(false) restores it.
   */
  private int highlightIndex = -1;
  private int[] highlightBCs = null;

  public GridInfoUpdateBC()
  {

  }

  /**
   * After this, isUseHighlightBC returns false and the id getters return null, while flags and
   * numeric settings keep their values.
   */
  public void destroy()
  {
    keyCellId                 = null;
    keyCell                   = null;
    highlightBCs              = null;
    hlColorCellId             = null;
    hlColorCell               = null;
    rangeCellId               = null;

  }

  /**
   * Unlike GridInfoStateComp, values are not trimmed here, so padded numeric text throws
   * NumberFormatException; unknown names are ignored.
   */
  public void setXMLAttribute(String aName, String aValue)
  {
    if (aName == null) return;

    if (aName.equals("realtrtype"))
      setRealType(aValue);
    else if (aName.equals("updatetype"))
      setRealUpdateType(aValue);
    else if (aName.equals("updaterow"))
      setUpdateRow(aValue);
    else if (aName.equals("keycellid"))
      setKeyCellId(aValue);
    else if (aName.equals("allowduplkey"))
      setAllowDuplKey(aValue);
    else if (aName.equals("realcount"))
      setRealCount(aValue);
    else if (aName.equals("rangetype"))
      setRangeType(aValue);
    else if (aName.equals("rangecellid"))
      setRangeCellId(aValue);
    else if (aName.equals("hlcolorcellid"))
      setHLColorCellId(aValue);
    else if (aName.equals("usehighlightbc"))
      setUseHighLightBC(aValue);
    else if (aName.equals("colortype"))
      setColorType(aValue);
    else if (aName.equals("realcolor"))
      setRealColor(aValue);
  }

  /**
   * Must run after keycellid and hlcolorcellid are set, and again whenever they change, because
   * the id setters alone leave keyCell and hlColorCell untouched.
   */
  public void initCellInfo(CtlGrid iParent)
  {
    keyCell = iParent.getBodyCellFromID(keyCellId);
    hlColorCell = iParent.getBodyCellFromID(hlColorCellId);
  }

  public void setHighlightIndex(int index) { this.highlightIndex = index; }
  public int getHighlightIndex() { return this.highlightIndex; }
  public void setHighlightUse(boolean isUse)
  {
    this.highlightUse = isUse;
    // Turning highlighting off also drops the index; turning it on leaves the index as it was.
    if(!isUse) setHighlightIndex(-1);
  }
  public boolean isHighlightUse() { return this.highlightUse; }
  public int getRealType() { return realType; }
  public void setRealType(String tmpVal) { this.realType = Integer.parseInt(tmpVal); }
  public void setRealType(int realType) { this.realType = realType; }
  public int getRealUpdateType() { return realUpdateType; }
  public void setRealUpdateType(String tmpVal) { this.realUpdateType = Integer.parseInt(tmpVal); }
  public void setRealUpdateType(int realUpdateType) { this.realUpdateType = realUpdateType; }
  public int getUpdateRow() { return updateRow; }
  public void setUpdateRow(String tmpVal) { this.updateRow = Integer.parseInt(tmpVal); }
  public void setUpdateRow(int updateRow) { this.updateRow = updateRow; }
  public String getKeyCellId() { return keyCellId; }
  public void setKeyCellId(String keyCellId) {
    this.keyCellId = keyCellId;
    if(keyCellId != null && !keyCellId.equals(""))
    { hasKeyCellId = true; }
  }
  public GridCell getKeyCell() { return this.keyCell; }
  public boolean isKeyCellId() { return this.hasKeyCellId; }
  public boolean isAllowDuplKey() { return allowDuplKey; }
  public void setAllowDuplKey(String tmpVal) { this.allowDuplKey = tmpVal.equals("1"); }
  public void setAllowDuplKey(boolean allowDuplKey) { this.allowDuplKey = allowDuplKey; }
  public int getRealCount() { return realCount; }
  public void setRealCount(String tmpVal) { this.realCount = Integer.parseInt(tmpVal); }
  public void setRealCount(int realCount) { this.realCount = realCount; }
  public int getRangeType() { return rangeType; }
  public void setRangeType(String tmpVal) { this.rangeType = Integer.parseInt(tmpVal); }
  public void setRangeType(int rangeType) { this.rangeType = rangeType; }
  public String getRangeCellId() { return this.rangeCellId; }
  public String getHLColorCellId() { return this.hlColorCellId; }
  public GridCell getHLColorCell() { return this.hlColorCell; }
  public void setRangeCellId(String rangeCellId) { this.rangeCellId = rangeCellId; }
  /**
   * Setting a highlight colour cell id, whatever its value, also switches highlightUse on.
   */
  public void setHLColorCellId(String hlColorCellId) { this.hlColorCellId = hlColorCellId; this.highlightUse = true; }
  public void setUseHighLightBC(String highlightcell) {
    // Plain comma split with no trimming: "1,3,5" gives {1, 3, 5}, while "1, 3" throws
    // NumberFormatException on " 3"; each call replaces the previous list.
    String[] temp = highlightcell.split(",");
    int size = temp.length;
    this.highlightBCs = new int[size];
    for(int i=0;i<size;i++){highlightBCs[i] = Integer.valueOf(temp[i]);}
  }
  /**
   * Linear search: after "1,3,5", an index of 3 returns true and 2 returns false; with no list set
   * it returns false.
   */
  public boolean isUseHighlightBC(int index)
  {
    if(this.highlightBCs == null)return false;
    int size = this.highlightBCs.length;
    for(int i=0;i<size;i++)
    {
      if(index == this.highlightBCs[i]) return true;
    }
    return false;
  }
  public int getColorType() { return this.colorType; }
  public void setColorType(String tmpVal) { this.colorType = Integer.parseInt(tmpVal); }
  public void setColorType(int colorType) { this.colorType = colorType; }
  public int getRealColor() { return this.realColor; }
  public void setRealColor(String color) { this.realColor = Util.makeColor(color); }
}
