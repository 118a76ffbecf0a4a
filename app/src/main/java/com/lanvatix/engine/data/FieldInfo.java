/*
 * Describes one field of a block: name, length, decimal places, data type, attribute character,
 * key-encryption flag and type, and an optional JSON path and attribute function. Instances come
 * from the full constructor, used by BlockInfo's character parser, or from the empty constructor
 * followed by setXmlInfo. setXmlInfo splits one caret-separated line through
 * setXmlInfo_SplitDelegate. getAttributeLength and the key-encryption lengths feed BlockInfo's
 * record layout, and FUNCTIONS maps attribute-function names to the FUNC_ indices.
 */
package com.lanvatix.engine.data;

import net.meltelix.lib.__Memory;
import net.meltelix.lib.__String;

public class FieldInfo 
{
	public int nIndex;                  //字段索引;
	public String szFieldName;          // 字段名称;
	public int nLength;          // 字段长度;
	public int nDecimalLen;      // 字段小数位数;
  public int nDataType;
  public int nFieldFlag;

  public int m_nRealOutIndex = -1;
  //data pos with attr/keyenc
  public int nDataPos;
  
  /**
   * Decides how many attribute bytes getAttributeLength reports for this field.
   */
  private char cAttr;				// 属性类型
  private boolean bKeyEnc;
  /**
   * Together with nKeyEncInputLen, set to length * 32 by the full constructor; setXmlInfo does not
   * set either.
   */
  public int nKeyEncLen = 0;
  public int nKeyEncInputLen = 0;
  /**
   * Raw flag character; only '2' makes getKeyEncType answer "M".
   */
  private char cKeyEnc;
  
  //real data ap
  public String szJsonPath;
  public boolean isRealAP;
  /**
   * Non-null only for fields parsed with an attribute function; setXmlInfo always clears it.
   */
  public RealAttrInfo mRealAttrInfo;
  
  /**
   * FUNC_BASE_INDEX marks no recognised function; each other index selects its name in FUNCTIONS.
   */
  public static final int FUNC_BASE_INDEX         = -1;
  public static final int FUNC_COMPARE_INDEX      = 0;
  public static final int FUNC_COMPARETO_INDEX    = 1;
  public static final int FUNC_FLUCTBIT_INDEX     = 2;
  public static final int FUNC_TIMEVOLUME_INDEX   = 3;
  public static final int FUNC_UNITVOLUME_INDEX   = 4;
  public static final int FUNC_TRDBIT_INDEX       = 5;
  public static final int FUNC_ZERO_INDEX         = 6;
  public static final int FUNC_MAKECOLOR_INDEX    = 7; 
  public static final int FUNC_USEPCLOSE_INDEX    = 8;
  public static final int FUNC_UNITVOLBIT_INDEX   = 9;
  public static final String[] FUNCTIONS;
  
  public class RealAttrInfo {
      
      public int nFuncIndex;
      /**
       * Filled after the whole block is parsed: plain numbers for makecolor, field indices for
       * every other function.
       */
      public int[] nParams;

      public RealAttrInfo(int func_index) {
          nFuncIndex = func_index;
          nParams = null;
      }
  }
  
  static {
      // Each name is stored at FUNC_BASE_INDEX plus an offset, so FUNCTIONS[FUNC_X_INDEX] holds
      // that function's name, e.g. FUNCTIONS[FUNC_MAKECOLOR_INDEX] is "makecolor".
      FUNCTIONS = new String[10];
      FUNCTIONS[FUNC_BASE_INDEX + 1] = "comp";
      FUNCTIONS[FUNC_BASE_INDEX + 2] = "compto";
      FUNCTIONS[FUNC_BASE_INDEX + 3] = "fluctbit";
      FUNCTIONS[FUNC_BASE_INDEX + 4] = "timevolume";
      FUNCTIONS[FUNC_BASE_INDEX + 5] = "unitvolume";
      FUNCTIONS[FUNC_BASE_INDEX + 6] = "trdbit";
      FUNCTIONS[FUNC_BASE_INDEX + 7] = "zero";
      FUNCTIONS[FUNC_BASE_INDEX + 8] = "makecolor";
      FUNCTIONS[FUNC_BASE_INDEX + 9] = "usepclose";
      FUNCTIONS[FUNC_BASE_INDEX + 10] = "unitvolbit";
  }

  public static final int FIELDFLAG_NONE = 0x00;
	public static final int FIELDFLAG_ITEMCODE = 0x01;

	public static final int DT_STRING  = 0;            //字符串;
	public static final int DT_SHORT   = 1;            //小整型;
	public static final int DT_LONG    = 2;            //长整型;
	public static final int DT_DWORD   = 3;            //双整型;
	public static final int DT_FLOAT   = 4;            //单精浮点;
	public static final int DT_DOUBLE  = 5;            //双精浮点;
	public static final int DT_INT64   = 6;            //64位整型;
	public static final int DT_URLENCODE = 7;
  public static final int DT_URLDECDE = 8;
  public static final int DT_JSONSTRING = 9;

  /**
   * Called once per caret-separated segment: 0 is the name, 2 the length, 3 the decimal length, 4
   * the type, 5 the first attribute character, and 6 turns key encryption on when nonzero. Segment
   * 1 and any past 6 are ignored, and it returns true for every segment.
   */
  __Memory.__SplitDelegate setXmlInfo_SplitDelegate = new __Memory.__SplitDelegate() {
    @Override
    public boolean pickup(int index, char[] items, int offset, int delimiter, int length) {
      switch (index) {
        case 0:
          szFieldName = String.valueOf(items, offset, length);
          break;
        case 2:
          nLength = __String.toint(items, offset, length);
          break;
        case 3:
          nDecimalLen = __String.toint(items, offset, length);
          break;
        case 4:
          nDataType = __String.toint(items, offset, length);
          break;
        case 5:
          if(items != null && length > 0)
            cAttr = items[offset];
          break;
        case 6:
          bKeyEnc = (__String.toint(items, offset, length)==0)? false: true;
           break;
        default:
          break;
      }
      return true;
  }

  };

    public FieldInfo() {

    }

    public FieldInfo(int fieldIndex, String fieldName, int length,
            int decimalLen, int nDataType, char attr, boolean bKeyEnc,
            String jsonPath, boolean isRealAP, int funcIndex) {

        this.nIndex = fieldIndex;
        this.szFieldName = fieldName;
        this.nLength = length;
        this.nDecimalLen = decimalLen;
        this.nDataType = nDataType;

        this.cAttr = attr;

        this.bKeyEnc = bKeyEnc;
        // For example, a length of 10 gives 320 for both values.
        this.nKeyEncInputLen = this.nKeyEncLen = length * 32;

        this.szJsonPath = jsonPath;

        if (isRealAP){
            mRealAttrInfo = new RealAttrInfo(funcIndex);
        }else{
            //normal field
            mRealAttrInfo = null;
        }
    }

  /**
   * A null line leaves the object unchanged; cKeyEnc is never set here, so getKeyEncType answers
   * "I" unless setKeyEnc is called.
   */
  public void setXmlInfo(String szSingleFieldInfo) 
  {
	  if (szSingleFieldInfo == null)
			return;
		
		__Memory.split(__String.tochars(szSingleFieldInfo), '^', setXmlInfo_SplitDelegate);
    mRealAttrInfo = null;
	}
	
	
	/**
	 * 'B' and 'D' give 1 byte, 'A' and 'F' 2, 'C' and 'E' 3, 'G' 4; any other character, including
	 * the parser's default ' ', gives 0.
	 */
	public int getAttributeLength()
	{
	    int len = 0;
	    switch (cAttr) {
            case 'B':
            case 'D':
                len = 1;
                break;
            case 'A':
            case 'F':
                len = 2;
                break;
            case 'C':
            case 'E':
                len = 3;
                break;
            case 'G':
                len = 4;
                break;
            
        }
	    
	    return len;
	}
	
	public char getAttrType(){
	    return cAttr;
	}
	
	public boolean getKeyEncState()
	{
		return bKeyEnc;
	}
	
	public void setKeyEnc(char cKeyEncFlags)
	{
	    cKeyEnc = cKeyEncFlags;
	}
	
	public String getKeyEncType()
    {
        // Any other flag, including ' ' from a line without an attribute segment, yields "I".
        if (cKeyEnc == '2')
        {
            return "M";
        }
        
        return "I";
    }
	
	
}
