/*
 * Stores settings for a state-based grid cell rule, read one XML attribute at a time: range and
 * destination type codes, source and destination row offsets, cell ids, a numeric value, nine
 * LT/EQ/GT flags paired with OP, FC and BC, and six colour strings. setXMLAttribute trims each
 * value and routes it by name to a setter. The string setters parse integers and doubles or treat
 * only "1" as true, and typed overloads set the same fields directly. The GridCell fields are
 * never derived from the ids here, so the caller must set them. A static decodeString helper XORs
 * a string's characters with two alternating keys.
 */
package com.valreza.corelib.control.grid;

/**
 * @class description 데이터 상태에 따른 셀에 대한 설정 Class
 */
public class GridInfoStateComp{
  /**
   * Values for changeRange; no setter checks that a value is one of these.
   */
  public static final int RANGE_CELL	= 0;
  public static final int RANGE_ROW		= 1;
  /**
   * Values for destType; GridInfoUpdateBC also uses DESTTYPE_PREROW as its default colour type, so
   * renumbering these shifts that default as well.
   */
  public static final int DESTTYPE_PREROW	= 0;
  public static final int DESTTYPE_CELL	= 1;
  public static final int DESTTYPE_VALUE	= 2;
  private boolean useStateComp				= false;
  private boolean useAttribute				= false;
  private int changeRange		            = RANGE_CELL;
  private int destType					    = DESTTYPE_PREROW;
  private int srcDiffRow						= 0;
  private String srcCellId					= "";
  /**
   * Only setSrcCell fills this; setXMLAttribute stores just the id in srcCellId, so the cell stays
   * null until a caller resolves the id and sets it.
   */
  private GridCell  srcCell					= null;
  /**
   * The float literal 0F widens to the double 0.0; XML input replaces it through
   * Double.parseDouble.
   */
  private double desValue						= 0F;
  private int desDiffRow						= 0;
  private String desCellId					= "";
  /**
   * Like srcCell, this is filled only by setDesCell and never from the desCellId text.
   */
  private GridCell  desCell                     = null;
  /**
   * Nine flags, one for each pairing of LT, EQ and GT with OP, FC and BC; all start false, and the
   * string setters make them true only for the exact text "1".
   */
  private boolean useLTCompOP					= false;
  private boolean useEQCompOP				    = false;
  private boolean useGTCompOP				    = false;
  private boolean useLTCompFC					= false;
  private boolean useEQCompFC				    = false;
  private boolean useGTCompFC				    = false;
  private boolean useLTCompBC					= false;
  private boolean useEQCompBC				    = false;
  private boolean useGTCompBC				    = false;
  /**
   * Colours are kept as the raw text given and are not parsed in this class, unlike
   * GridInfoUpdateBC.setRealColor, which converts its text with Util.makeColor; only FC and BC
   * have colours, OP has none.
   */
  private String clrLTCompFC                  = "011:000000255";
  private String clrEQCompFC                  = "004:000000000";
  private String clrGTCompFC                  = "010:236000000";
  private String clrLTCompBC                  = "028:255255255";
  private String clrEQCompBC                  = "028:255255255";
  private String clrGTCompBC                  = "028:255255255";

	/**
	 * Dispatches on the exact, case-sensitive attribute name and ignores any name that matches no
	 * branch. A null name returns early, but a null value then fails at trim with a
	 * NullPointerException, and numeric attributes throw NumberFormatException on non-numeric
	 * text.
	 */
	public void setXMLAttribute(String attrName, String attrVal)
  {
    if (attrName == null) return;
    // Trimming first lets padded text such as " 1 " count as true and parse as a number; the
    // trimmed text is also what gets stored for ids and colours.
    attrVal     = attrVal.trim();

    if (attrName.equals("usestatecomp"))
			setUseStateComp(attrVal);
    else if (attrName.equals("useattribute"))
			setUseAttribute(attrVal);
    else if (attrName.equals("changerange"))
			setChangeRange(attrVal);
    else if (attrName.equals("desttype"))
			setDestType(attrVal);
    else if (attrName.equals("srcdiffrow"))
			setSrcDiffrow(attrVal);
    else if (attrName.equals("srccellid"))
			setSrcCellId(attrVal);
    else if (attrName.equals("desvalue"))
      setDesValue(attrVal);
    else if (attrName.equals("desdiffrow"))
      setDesDiffRow(attrVal);
    else if (attrName.equals("descellid"))
      setDesCellId(attrVal);
    else if (attrName.equals("useltcompop"))
			setUseLTCompOP(attrVal);
    else if (attrName.equals("useeqcompop"))
			setUseEQCompOP(attrVal);
    else if (attrName.equals("usegtcompop"))
			setUseGTCompOP(attrVal);
    else if (attrName.equals("useltcompfc"))
			setUseLTCompFC(attrVal);
    else if (attrName.equals("useeqcompfc"))
			setUseEQCompFC(attrVal);
    else if (attrName.equals("usegtcompfc"))
			setUseGTCompFC(attrVal);
    else if (attrName.equals("useltcompbc"))
			setUseLTCompBC(attrVal);
    else if (attrName.equals("useeqcompbc"))
			setUseEQCompBC(attrVal);
    else if (attrName.equals("usegtcompbc"))
			setUseGTCompBC(attrVal);
    else if (attrName.equals("clrltcompfc"))
      setClrLTCompFC(attrVal);
    else if (attrName.equals("clreqcompfc"))
      setClrEQCompFC(attrVal);
    else if (attrName.equals("clrgtcompfc"))
      setClrGTCompFC(attrVal);
    else if (attrName.equals("clrltcompbc"))
      setClrLTCompBC(attrVal);
    else if (attrName.equals("clreqcompbc"))
      setClrEQCompBC(attrVal);
    else if (attrName.equals("clrgtcompbc"))
      setClrGTCompBC(attrVal);
  }

  /**
   * Only the exact string "1" is true, so "true", "Y" or an untrimmed " 1" give false, and a null
   * argument throws.
   */
  public boolean isStrTrue(String attrVal) { return attrVal.equals("1"); }
  public boolean isUseStateComp() { return useStateComp; }
  public void setUseStateComp(String attrVal) { this.useStateComp = isStrTrue(attrVal); }
  public void setUseStateComp(boolean useStateComp) { this.useStateComp = useStateComp; }
  public boolean isUseAttribute() { return useAttribute; }
  public void setUseAttribute(String attrVal) { this.useAttribute = isStrTrue(attrVal); }
  public void setUseAttribute(boolean useAttribute) { this.useAttribute = useAttribute; }
  public int getChangeRange() { return changeRange; }
  /**
   * The parsed value is stored without a range check, so 5 is accepted even though only RANGE_CELL
   * and RANGE_ROW are defined.
   */
  public void setChangeRange(String attrVal) { this.changeRange = Integer.parseInt(attrVal); }
  public void setChangeRange(int changeRange) { this.changeRange = changeRange; }
  public int getDestType() { return this.destType; }
  public void setDestType(String attrVal) { this.destType = Integer.parseInt(attrVal); }
  public void setDestType(int destType) { this.destType = destType; }
  public int getSrcDiffrow() { return this.srcDiffRow; }
  public void setSrcDiffrow(String attrVal) { this.srcDiffRow = Integer.parseInt(attrVal); }
  public void setSrcDiffrow(int srcDiffRow) { this.srcDiffRow = srcDiffRow; }
  public String getSrcCellId() { return this.srcCellId; }
  public String getDesCellId() { return this.desCellId; }
  public GridCell getSrcCell() { return srcCell; }
  public GridCell getDesCell() { return desCell; }
  public void setSrcCell(GridCell newSrcCell){this.srcCell = newSrcCell; }
  public void setDesCell(GridCell newDesCell) { this.desCell = newDesCell; }
  public void setSrcCellId(String srcCellId) { this.srcCellId = srcCellId; }
  public void setDesCellId(String descellid) { this.desCellId = descellid; }
  public double getDesValue() { return this.desValue; }
  public void setDesValue(String attrVal) { this.desValue = Double.parseDouble(attrVal); }
  public void setDesValue(double desValue) { this.desValue = desValue; }
  public int getDesDiffRow() { return this.desDiffRow; }
  public void setDesDiffRow(String attrVal) { this.desDiffRow = Integer.parseInt(attrVal); }
  public void setDesDiffRow(int desDiffRow) { this.desDiffRow = desDiffRow; }

  public boolean isUseLTCompOP() { return useLTCompOP; }
  public boolean isUseEQCompOP() { return useEQCompOP; }
  public boolean isUseGTCompOP() { return useGTCompOP; }

  public boolean isUseLTCompFC() { return useLTCompFC; }
  public boolean isUseEQCompFC() { return useEQCompFC; }
  public boolean isUseGTCompFC() { return useGTCompFC; }

  public boolean isUseLTCompBC() { return useLTCompBC; }
  public boolean isUseEQCompBC() { return useEQCompBC; }
  public boolean isUseGTCompBC() { return useGTCompBC; }

  public void setUseLTCompOP(boolean useLTCompOP) { this.useLTCompOP = useLTCompOP; }
  public void setUseEQCompOP(boolean useEQCompOP) { this.useEQCompOP = useEQCompOP; }
  public void setUseGTCompOP(boolean useGTCompOP) { this.useGTCompOP = useGTCompOP; }

  public void setUseLTCompFC(boolean useLTCompFC) { this.useLTCompFC = useLTCompFC; }
  public void setUseEQCompFC(boolean useEQCompFC) { this.useEQCompFC = useEQCompFC; }
  public void setUseGTCompFC(boolean useGTCompFC) { this.useGTCompFC = useGTCompFC; }

  public void setUseLTCompBC(boolean useLTCompBC) { this.useLTCompBC = useLTCompBC; }
  public void setUseEQCompBC(boolean useEQCompBC) { this.useEQCompBC = useEQCompBC; }
  public void setUseGTCompBC(boolean useGTCompBC) { this.useGTCompBC = useGTCompBC; }

  public void setUseLTCompOP(String useLTCompOP) { this.useLTCompOP = isStrTrue(useLTCompOP); }
  public void setUseEQCompOP(String useEQCompOP) { this.useEQCompOP = isStrTrue(useEQCompOP); }
  public void setUseGTCompOP(String useGTCompOP) { this.useGTCompOP = isStrTrue(useGTCompOP); }
  public void setUseLTCompFC(String useLTCompFC) { this.useLTCompFC = isStrTrue(useLTCompFC); }
  public void setUseEQCompFC(String useEQCompFC) { this.useEQCompFC = isStrTrue(useEQCompFC); }
  public void setUseGTCompFC(String useGTCompFC) { this.useGTCompFC = isStrTrue(useGTCompFC); }
  public void setUseLTCompBC(String useLTCompBC) { this.useLTCompBC = isStrTrue(useLTCompBC); }
  public void setUseEQCompBC(String useEQCompBC) { this.useEQCompBC = isStrTrue(useEQCompBC); }
  public void setUseGTCompBC(String useGTCompBC) { this.useGTCompBC = isStrTrue(useGTCompBC); }

  public String getClrLTCompFC() { return clrLTCompFC; }
  public String getClrEQCompFC() { return clrEQCompFC; }
  public String getClrGTCompFC() { return clrGTCompFC; }
  public String getClrLTCompBC() { return clrLTCompBC; }
  public String getClrEQCompBC() { return clrEQCompBC; }
  public String getClrGTCompBC() { return clrGTCompBC; }

  public void setClrLTCompFC(String clrLTCompFC) { this.clrLTCompFC = clrLTCompFC; }
  public void setClrEQCompFC(String clrEQCompFC) { this.clrEQCompFC = clrEQCompFC; }
  public void setClrGTCompFC(String clrGTCompFC) { this.clrGTCompFC = clrGTCompFC; }
  public void setClrLTCompBC(String clrLTCompBC) { this.clrLTCompBC = clrLTCompBC; }
  public void setClrEQCompBC(String clrEQCompBC) { this.clrEQCompBC = clrEQCompBC; }
  public void setClrGTCompBC(String clrGTCompBC) { this.clrGTCompBC = clrGTCompBC; }

  // 문자열 XOR 복호화 (뒤에서부터 0x54, 0x56 교대로 적용)
  public static String decodeString(Object obj)
  {
    // The argument is cast to String, so a non-String throws ClassCastException, and null throws
    // NullPointerException at length().
    String tmp = (String)obj;
    int cnt = tmp.length();
    // The array takes the full length, then cnt drops to the last index. The loop walks backwards
    // with alternating keys: for a length of 3, index 2 gets 0x54, index 1 gets 0x56 and index 0
    // gets 0x54.
    char[] chrs = new char[cnt--];
    while(cnt >= 0)
    {
      chrs[cnt] = (char)(0x0054 ^ (int)tmp.charAt(cnt));
      // These checks stop the loop as soon as index 0 is done, whichever of the two steps handles
      // it, so neither an odd nor an even length reads index -1.
      if(--cnt < 0) break;
      chrs[cnt] = (char)(0x0056 ^ (int)tmp.charAt(cnt));
      if(--cnt < 0) break;
    }
    // XOR with the same key undoes itself and each position's key depends only on its distance
    // from the end, so passing the result back through this method returns the input.
    return new String(chrs);
  }
}
