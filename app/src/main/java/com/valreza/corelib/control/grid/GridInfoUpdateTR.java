/*
 * Holds update settings for a grid, filled from XML attribute pairs: a type code from the DATA_
 * constants, a price-highlight flag, and sign and price cell ids. setXMLAttribute routes by exact
 * name, returns on a null name and ignores unknown names. Values are not trimmed, so "1 " sets the
 * flag false and padded numbers throw NumberFormatException.
 */
package com.valreza.corelib.control.grid;

public class GridInfoUpdateTR
{
  public static final int DATA_DELETE				= 0;
  public static final int DATA_APPEND				= 1;
  public static final int DATA_UPDATE				= 2;
  public static final int DATA_TOP_INSERT			= 3;
  public static final int DATA_AUTO				= 4;
  public static final int DATA_KEY_UPDATE			= 5;
  /**
   * The literal 4 equals DATA_AUTO, so that is the type until trtype is given.
   */
  private int trType							= 4;
  private boolean priceHighlight				= false;
  private String signCellId					= "";
  private String priceCellId					= "";

  public GridInfoUpdateTR()
  {

  }

  public void destroy()
  {
    // Only the two ids are cleared; trType and priceHighlight keep their values.
    signCellId = null;
    priceCellId = null;
  }

  public void setXMLAttribute(String aName, String aValue)
  {
    if (aName == null) return;

    if (aName.equals("trtype"))
      setTrType(aValue);
    else if (aName.equals("pricehighlight"))
      setPriceHighlight(aValue);
    else if (aName.equals("signcellid"))
      setSignCellId(aValue);
    else if (aName.equals("pricecellid"))
      setPriceCellId(aValue);
  }

  public void setTrType(String tmpVal) { this.trType = Integer.parseInt(tmpVal); }
  public void setTrType(int trType) { this.trType = trType; }
  public int getTrType() { return this.trType; }
  public void setPriceHighlight(String tmpVal) { this.priceHighlight = tmpVal.equals("1"); }
  public void setPriceHighlight(boolean priceHighlight) { this.priceHighlight = priceHighlight; }
  public boolean isPriceHighlight() { return this.priceHighlight; }
  public void setSignCellId(String signcellid) { this.signCellId = signcellid; }
  public String getSignCellId() { return this.signCellId; }
  public void setPriceCellId(String priceCellId) { this.priceCellId = priceCellId; }
  public String getPriceCellId() { return this.priceCellId; }
}
