/*
 * Holds comparison settings read as key/value attributes. applyAttribute matches each key against
 * a fixed set of names and stores the value in that key's own field. Flags become true only for
 * the exact value "1". Numeric keys are parsed with Integer.parseInt or Double.parseDouble. A key
 * that matches no name has no effect.
 */
package com.valreza.corelib.lcgrid;

public class CompareRule extends BaseXmlHandler {

    private boolean useStateComp = false;
    private boolean useAttribute = false;
    private int changeRange = 0;
    private int destType = 0;
    private int srcDiffRow = 0;
    /**
     * srcCellId and desCellId stay null until their attributes arrive, while the compare value
     * strings start empty.
     */
    private String srcCellId = null;
    private double desValue = 0;
    private int desDiffRow = 0;
    private String desCellId = null;

    private boolean useLtCompOp = false;
    private boolean useEqCompOp = false;
    private boolean useGtCompOp = false;

    private boolean useLtCompFc = false;
    private boolean useEqCompBc = false;
    private boolean useGtCompBc = false;

    private boolean useLtCompBc = false;
    private boolean useNeCompFc = false;
    private boolean useNeCompBc = false;

    private String compareValue1 = "";
    private String compareValue2 = "";
    private String compareValue3 = "";
    private String compareValue4 = "";

    private String clrReqCompBc = "";
    private String compareValue5 = "";

    @Override
    public void applyAttribute(String key, String value) {
        // Keys are compared case-sensitively, so "UseStateComp" matches nothing and is ignored.
        if(key.equals("usestatecomp"))
        {
            // Any value other than exactly "1", such as "true" or "yes", sets the flag to false.
            useStateComp = value.equals("1");
        }
        else if(key.equals("useattribute"))
        {
            useAttribute = value.equals("1");
        }
        else if(key.equals("changerange"))
        {
            // changerange, desttype, srcdiffrow and desdiffrow must be integer text. A blank or
            // non-numeric value throws NumberFormatException out of applyAttribute, and the field
            // keeps its earlier value.
            changeRange = Integer.parseInt(value);
        }
        else if(key.equals("desttype"))
        {
            destType = Integer.parseInt(value);
        }
        else if(key.equals("srcdiffrow"))
        {
            srcDiffRow = Integer.parseInt(value);
        }
        else if(key.equals("srccellid"))
        {
            // The cell id is kept exactly as given, with no trimming or check.
            srcCellId = value;
        }
        else if(key.equals("desvalue"))
        {
            // desvalue accepts decimal text, so "1.5" stores 1.5. Non-numeric text throws
            // NumberFormatException.
            desValue = Double.parseDouble(value);
        }
        else if(key.equals("desdiffrow"))
        {
            desDiffRow = Integer.parseInt(value);
        }
        else if(key.equals("descellid"))
        {
            desCellId = value;
        }
        else if(key.equals("useltcompop"))
        {
            useLtCompOp = value.equals("1");
        }
        else if(key.equals("useeqcompop"))
        {
            useEqCompOp = value.equals("1");
        }
        else if(key.equals("usegtcompop"))
        {
            useGtCompOp = value.equals("1");
        }
        else if(key.equals("useltcompfc"))
        {
            useLtCompFc = value.equals("1");
        }
        else if(key.equals(""))
        {
            useEqCompBc = value.equals("1");
        }
        else if(key.equals(""))
        {
            useGtCompBc = value.equals("1");
        }
        else if(key.equals("useltcompbc"))
        {
            useLtCompBc = value.equals("1");
        }
        else if(key.equals(""))
        {
            useNeCompFc = value.equals("1");
        }
        else if(key.equals(""))
        {
            useNeCompBc = value.equals("1");
        }
        else if(key.equals(""))
        {
            compareValue1 = value;
        }
        else if(key.equals(""))
        {
            compareValue2 = value;
        }
        else if(key.equals(""))
        {
            compareValue3 = value;
        }
        else if(key.equals(""))
        {
            compareValue4 = value;
        }
        else if(key.equals("clreqcompbc"))
        {
            // clreqcompbc is stored as raw text and is not converted to a colour number here.
            clrReqCompBc = value;
        }
        else if(key.equals(""))
        {
            compareValue5 = value;
        }
    }
}
