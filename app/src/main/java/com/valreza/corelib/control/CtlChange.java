/*
 * A label control that shows a value together with a rise/fall sign. It keeps a fluctuation state
 * (stateFluct) derived from a sign string. That state picks the text colour from the up, down and
 * steady colours, chooses a caption prefix, and drives the sign image drawn at the left edge, with
 * the left padding widened to make room for it. updateOutputData, updateRealData and
 * updateFieldData read fields from the form's DataManager through TRInfo lookups (importInfo and
 * realRecInfo for the sign, outputInfo for the caption) and update the state before setting the
 * caption. loadFunction uses reflection to register script-visible properties and methods of a
 * control class, and the ctl_get_/ctl_set_ members are the string-based accessors that those
 * lookups find.
 */
package com.valreza.corelib.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;

import com.valreza.corelib.data.DataManager;
import com.valreza.corelib.form.ControlManager;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.net.http.HeaderParser;
import com.valreza.corelib.shared.InterestManager.data.InterestFieldData;
import com.valreza.corelib.util.CtlCommon;
import com.valreza.corelib.util.Util;
import com.lanvatix.engine.data.FieldData;
import com.lanvatix.engine.form.ScriptObject;
import com.lanvatix.engine.parser.TBXML;
import com.lanvatix.engine.shared.data.UpdateDataInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;

public class CtlChange extends CtlLabel {
    /**
     * Control type ID 25, reported by getControlID.
     */
    public static final int C_Change = (25);
    @Override
    public int getControlID() { return C_Change; }

    /**
     * Maps a transaction/block pair to the field holding the sign string. It is built from the
     * "import_change" property; while it is null, updateOutputData skips the sign step.
     */
    protected TRInfo importInfo;
    /**
     * Built from "realrec_change" with true as the TRInfo flag, and read only by updateRealData.
     */
    protected TRInfo realRecInfo;

    /**
     * Holds the sign string and its attribute; stateFluct is recomputed from its strData whenever
     * it is reloaded.
     */
    protected FieldData captionData = new FieldData();

    /**
     * When true, resolveTextColor keeps fgColor and drawSignImage receives true as its
     * attribute-colour flag.
     */
    private Boolean noAttribute = false;

    /**
     * Set by ctl_set_flucimgwidth and ctl_set_flucimgleft after scaling through
     * Util.calcFloatResize; the constructor resets both to zero.
     */
    protected int flucImgWidth = 0;
    protected int flucImgLeft = 0;

    /**
     * colorMode value in which the sign is derived from the field's previous attribute rather than
     * from a separate sign field.
     */
    private static final int FLUCT_MODE_CODE		= 2;
    private String fluctText = "";

    /**
     * An empty string turns noAttribute on (plain fgColor); any other value, including null
     * because "".equals(null) is false, turns it off.
     */
    public void setAttributeColor(final String strData) {
        noAttribute = true;
        if( !"".equals(strData)){
            noAttribute = false;
        }
    }

    private void setCaptionSign(String strData){
        // The state is computed before resolveTextColor is called, so the recolour reflects the
        // new sign.
        captionData.strData = strData;
        stateFluct = CtlCommon.getStateFluct(captionData.strData);
        setTextColor(resolveTextColor());
        setFluctText();
    }

    private void setFluctText(){
        // States 1 to 5 overwrite fluctText; any other state leaves the previous text in place.
        switch (stateFluct) {
            case 1:
                fluctText = "";
                break;
            case 2:
                fluctText = "";
                break;
            case 3:
                fluctText = "";
                break;
            case 4:
                fluctText = "";
                break;
            case 5:
                fluctText = "";
                break;
        }
    }

    private String hasPadding() {
        // Returns the raw sign string; scripts read it as ctl_get_changesign.
        return captionData.strData;
    }

    // Caption prefixed with the sign text of the current fluctuation state
    @Override
    public String getDisplayCaption() {
        final  int attribute = getStateFluctValue();
        StringBuilder accept = new StringBuilder("");

        // States 1 and 4 take their prefix from HeaderParser, and 2 and 5 from InterestFieldData.
        // State 3, 0 and any other value give the bare caption.
        switch(attribute) {
            case 1:
                accept.append(HeaderParser.decodeString(""));
                break;
            case 2:
                accept.append(InterestFieldData.decodeString(""));
                break;
            case 4:
                accept.append(HeaderParser.decodeString(""));
                break;
            case 5:
                accept.append(InterestFieldData.decodeString(""));
                break;
        }
        accept.append(getCaption());

        return accept.toString();
    }

    /**
     * Sign image size is half the view height, capped at half of the resized 20 units. If
     * calcFloatResize(20, 0) gave 40, a height of 30 yields 15 and a height of 60 yields 20. A
     * zero height yields 0, which makes setPadding skip the extra left inset.
     */
    public int getImageSize() {
        final int h = getHeightVal();
        int ret = 0;
        if (h >= Util.calcFloatResize(20.0f, 0)) {
            ret = (int)(Util.calcFloatResize(20.0f, 0) / 2.0f);
        } else {
            ret = (h / 2);
        }

        return ret;
    }

    public CtlChange(Context context, FormManager formManager, ControlManager controlManager) {
        super(context, formManager, controlManager);
        // Vertically centred, left-aligned text sits beside the sign image drawn on the left.
        gravityVert = Gravity.CENTER_VERTICAL;
        gravityHorz = Gravity.LEFT;

        flucImgWidth = 0;
        flucImgLeft = 0;
    }

    /**
     * Resolves the control class, counts its script members, then registers them between
     * beginRegMetaExtObject and endRegMetaExtObject under the same ID. Any exception, such as a
     * missing class or method, is printed and ends the method, and steps already registered are
     * not undone.
     */
    static public void loadFunction(final ScriptObject scr, final JSONObject functionObj){
        try {
            int nScrCtlFID = functionObj.getInt(HeaderParser.decodeString(""));
            String strCtlName = functionObj.getString("name");
            Object className = functionObj.get(InterestFieldData.decodeString(""));

            Class<?> 		rclass = null;
            int 			len;
            String 			basePackage;

            // In array form the candidate class names are tried in order, and the first one that
            // Class.forName loads ends the loop.
            if (className instanceof JSONArray ){
                basePackage = functionObj.getString(HeaderParser.decodeString(""));

                JSONArray 	names = (JSONArray)className;
                len = names.length();

                for ( int i=0; i<len; i++ ) {
                    String baseClame = names.getString(i);

                    try {
                        rclass = Class.forName(basePackage + InterestFieldData.decodeString("") + baseClame);
                        break;
                    } catch ( Exception e ) {
                        // try the next class name
                    }

                }
            } else if ( className instanceof String  ){
                basePackage = functionObj.getString(HeaderParser.decodeString(""));

                className = (String)className;
                // In single-name form a failed Class.forName throws straight to the outer catch.
                rclass = Class.forName(basePackage + InterestFieldData.decodeString("") + (String)className);
            } else throw new IllegalArgumentException(HeaderParser.decodeString(""));

            JSONArray properties = functionObj.optJSONArray(InterestFieldData.decodeString(""));
            JSONArray methods = functionObj.optJSONArray(HeaderParser.decodeString(""));

            // member count defined
            int count = 0;
            if ( properties != null ) {
                JSONObject obj;
                boolean getter;
                boolean setter;

                len = properties.length();
                for ( int i=0; i<len; i++ ) {
                    obj = properties.getJSONObject(i);

                    getter = obj.optBoolean(InterestFieldData.decodeString(""), false );
                    setter = obj.optBoolean(HeaderParser.decodeString(""), false );

                    if ( getter == true ) count++;
                    if ( setter == true ) count++;
                }
            }
            if ( methods != null ) count += methods.length();

            // Event Function Registed
            scr.beginRegMetaExtObject(nScrCtlFID, strCtlName, count);
            if ( properties != null ) {
                JSONObject obj;
                String getterPrefix;
                String setterPrefix;
                String getterName;
                String setterName;
                String name;

                Method getter;
                Method setter;
                boolean getter2;
                boolean setter2;

                len = properties.length();
                for ( int i=0; i<len; i++ ) {
                    obj = properties.getJSONObject(i);
                    name = obj.getString(InterestFieldData.decodeString(""));
                    getter2 = obj.optBoolean(HeaderParser.decodeString(""), false );
                    setter2 = obj.optBoolean(InterestFieldData.decodeString(""), false );
                    getterPrefix = HeaderParser.decodeString("");
                    setterPrefix = InterestFieldData.decodeString("");

                    if ( getter2 == true ) {
                        getterName = HeaderParser.decodeString("") + name;
                        getter = null;
                        // getterMethods and setterMethods cache a Method per property name, so a
                        // name already cached is not looked up again, even for another class.
                        if ( !getterMethods.containsKey(name) ) {
                            // Getters must be public and take no arguments; a
                            // NoSuchMethodException goes to the outer catch.
                            getter = rclass.getMethod(getterName);
                            getterMethods.put(name, getter);
                        }
                        // An empty prefix is passed when the accessor exists; otherwise the
                        // decoded default prefix is kept.
                        getterPrefix = "";
                    } else getterName = null;

                    if ( setter2 == true ) {
                        setterName = InterestFieldData.decodeString("") + name;
                        setter = null;
                        if ( !setterMethods.containsKey(name) ) {
                            // Setters must be public and take one String, matching the ctl_set_
                            // methods below.
                            setter = rclass.getMethod(setterName, String.class );
                            setterMethods.put(name, setter);
                        }
                        setterPrefix = "";
                    } else setterName = null;

                    scr.addRegMetaExtObject(nScrCtlFID, name, rclass, getterName, setterName, getterPrefix, setterPrefix, true );
                }
            }
            if ( methods != null ) {
                JSONObject obj;
                String name;

                String sign;
                String resultSign;
                boolean useReturn;
                len = methods.length();
                for ( int i=0; i<len; i++ ) {
                    obj = methods.getJSONObject(i);
                    name = obj.getString(HeaderParser.decodeString(""));
                    sign = obj.getString(InterestFieldData.decodeString(""));
                    resultSign = obj.getString(HeaderParser.decodeString(""));
                    useReturn = obj.getBoolean(InterestFieldData.decodeString(""));
                    // Methods pass null accessor names and use the two prefix slots for their
                    // signature strings, with useReturn taken from the JSON.
                    scr.addRegMetaExtObject(nScrCtlFID, name, rclass, null, null, sign, resultSign, useReturn );
                }
            }

            scr.endRegMetaExtObject(nScrCtlFID);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void initAfterCreate() {
        super.initAfterCreate();
        // Reapplies the current padding through the overriding setPadding so the left inset for
        // the sign image is added.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }
    /***********************************************************************************************************
     * JENGINEAXIS PROPERTIES
     ***********************************************************************************************************/
    public String 	 ctl_get_name() 							{ return getCtlName(); }
    /**
     * String-based accessors of the shape loadFunction's getMethod lookups expect: getters take no
     * argument and setters take one String. Several getters return an empty string, and
     * ctl_set_usesign ignores its value.
     */
    public void 	 ctl_set_name(String strName) 				{ setCtlName(strName); }
    public String 	 ctl_get_left() 							{ return leftPosText(); }
    public void 	 ctl_set_left(String strPos) 				{ setLeftPos(strPos); }
    public String 	 ctl_get_top() 								{ return topPosText(); }
    public void 	 ctl_set_top(String strPos) 					{ setTopPos(strPos); }
    public String 	 ctl_get_width() 							{ return widthText(); }
    public void 	 ctl_set_width(String strSize) 				{ setWidthVal(strSize); }
    public String 	 ctl_get_height() 							{ return heightText(); }
    public void 	 ctl_set_height(String strSize) 				{ setHeightVal(strSize); }
    public String 	 ctl_get_visible() 							{ return getVisible();	}
    public void 	 ctl_set_visible(String strVisible) 		{ setVisible(strVisible); }
    public void 	 ctl_set_ly_vert(String layoutVert) 		{ setLayoutVert(layoutVert);}
    public void 	 ctl_set_ly_horz(String layoutHorz) 		{ setLayoutHorz(layoutHorz); }
    public void 	 ctl_set_fgcolor(String strFColor) 			{ setFgColor(strFColor); }
    public void 	 ctl_set_fgalpha(String strFGAlpha) 		{ setFgAlpha(strFGAlpha); }
    public String 	 ctl_get_fontsize() 						{ return ""; }
    public void 	 ctl_set_fontsize(String strSize) 			{  setFontSize(strSize); }
    public void 	 ctl_set_fontstyle(String strStyle) 		{ setFontStyle(strStyle); }
    public String 	 ctl_get_enable() 							{ return ""; }
    public void 	 ctl_set_enable(String strEnable) 			{ setEnable(strEnable); }
    public String	 ctl_get_attributecolor() 					{ return ""; }
    public void		 ctl_set_attributecolor(String data) 		{ setAttributeColor(data); }
    public String 	 ctl_get_caption() 							{ return getCaption(); }
    public void 	 ctl_set_caption(String strCaption) 		{ setCaption(strCaption); }
    public void 	 ctl_set_mask(String strMask) 				{ setMaskFormat(strMask); }
    public void 	 ctl_set_bgcolor(String strBGColor) 		{ setBgColor(strBGColor); }
    public void 	 ctl_set_bgalpha(String strBGAlpha) 		{ setBgAlpha(strBGAlpha); }
    public void 	 ctl_set_transmode(String strTrasncolor) 	{ setTransMode(strTrasncolor); }
    public String 	 ctl_get_halign() 							{ return ""; }
    public void 	 ctl_set_halign(String strHAlign) 			{ setHorzAlign(strHAlign); }
    public String 	 ctl_get_valign() 							{ return ""; }
    public void 	 ctl_set_valign(String strVAlign) 			{ setVertAlign(strVAlign); }
    public void 	 ctl_set_multiline(String isMultiLine) 		{ setMultiLine(isMultiLine); }
    public void 	 ctl_set_border(String isBorder) 			{ setBorder(isBorder); }
    public void 	 ctl_set_bordercolor(String strBorderColor) { setBorderColor(strBorderColor); }
    public String 	 ctl_get_changesign() 						{ return hasPadding(); }
    /**
     * Setting the sign recomputes the state, the text colour and fluctText.
     */
    public void 	 ctl_set_changesign(String strSign) 		{ setCaptionSign(strSign); }
    public String 	 ctl_get_dispcaption() 						{ return getDisplayCaption(); }
    public void		 ctl_set_des(String strDes) 				{ setDescription(strDes); }
    public void 	 ctl_set_click(String strClickEvent) 		{ setClickEvent(strClickEvent); }
    public void 	 ctl_set_usesign(String isUseSign) 			{  }

    public String    ctl_get_isdarkback() 						{ return isDarkBack(); }
    public void 	 ctl_set_isdarkback(String strDarkBack) 	{ setDarkBack(strDarkBack); }

    public void 	ctl_set_fonttype(String isFontType) 	{ setFontType(isFontType); }
    public void 	ctl_set_resize(String isResize) 		{ setAutoResize(isResize); }
    public void 	ctl_set_attrcolor(String isAttrColor) 	{ setAttribute(isAttrColor); }

    public void		ctl_set_upcolor(String isUpColor){
        // An empty value leaves the current upColor unchanged; the down and steady setters below
        // follow the same rule.
        if ( !Util.isEmptyString(isUpColor) == true ) {
            upColor = Util.makeColor(isUpColor);
        }
    }

    public void 	ctl_set_flucimgwidth(final int iSize) {
        // The argument is scaled to screen size through calcFloatResize and truncated to an int.
        flucImgWidth = (int)Util.calcFloatResize(iSize, 0);
    }

    public void 	ctl_set_flucimgleft(final int iSize) {
        flucImgLeft = (int)Util.calcFloatResize(iSize, 0);
    }


    public void 	ctl_set_downcolor(String isDownColor) {
        if ( !Util.isEmptyString(isDownColor) == true ) {
            downColor = Util.makeColor(isDownColor);
        }
    }

    public void		ctl_set_steadycolor(String isSteadyColor){
        if ( !Util.isEmptyString(isSteadyColor) == true ) {
            steadyColor = Util.makeColor(isSteadyColor);
        }
    }

    /**
     * Accepts the value and does nothing with it.
     */
    public void		setDarkBack(String isDarkBack){   }

    /***********************************************************************************************************
     * INITIALIZATION
     ***********************************************************************************************************/
    @Override
    public void initProperty(String propertyID, String value) {
        // A null property ID is ignored entirely. IDs are compared without regard to case, a null
        // value leaves the existing TRInfo in place, and any other ID goes to the superclass.
        if (propertyID != null ) {
            if ( propertyID.equalsIgnoreCase("import_change") == true ){
                if ( value != null ) importInfo = new TRInfo(value, false);
            } else if ( propertyID.equalsIgnoreCase("realrec_change") == true ){
                if ( value != null ) realRecInfo = new TRInfo(value, true);
            } else super.initProperty(propertyID, value);
        }
    }



    @Override
    public void initProperty(final TBXML tbxml, final TBXML.TBXMLAttribute atr) {
        // Matched attributes return early, so the superclass never sees them.
        if( tbxml.isAttributeName(atr, "import_change")) {
            importInfo = new TRInfo(tbxml.chars, atr.value, false);
            return;
        }
        if( tbxml.isAttributeName(atr, "realrec_change")) {
            realRecInfo = new TRInfo(tbxml.chars, atr.value, true);
            return;
        }
        super.initProperty(tbxml, atr);
    }

    /***********************************************************************************************************
     * LIFE CYCLE
     ***********************************************************************************************************/
    protected void drawRoundClip(Canvas canvas){
        canvas.save();
        // Translating by the scroll offset keeps the sign fixed inside the view while the content
        // scrolls. save/restore stops this translation from affecting later drawing.
        canvas.translate(getScrollX(), getScrollY());
        boolean isAttrColor =  noAttribute;

        final int  margin = 2;
        final int startY = 0;
        final int signSize = getImageSize();
        // The sign is drawn 2 scaled units from the left, across the full view height, at the size
        // given by getImageSize.
        drawUtil.drawSignImage(canvas, getStateFluctValue(), isAttrColor, Util.getX(margin), startY, getHeight(), getHeight(), Paint.Align.LEFT, gravityVert, signSize);

        // Runs on every draw, so fluctText follows the state even when it changed without
        // setCaptionSign.
        setFluctText();
        canvas.restore();
    }

    @Override
    protected int resolveTextColor() {
        // With noAttribute set, the text stays fgColor. Otherwise state 0 maps to steadyColor, 1
        // to 4 to upColor, 5 to 8 to downColor, and anything else to fgColor; state 6, for
        // example, gives downColor.
        int signColor = fgColor;
        if( !noAttribute ) {
            final int attribute = getStateFluctValue();

            switch(attribute) {
                case 0:
                    signColor = steadyColor;
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                    signColor = upColor;
                    break;
                case 5:
                case 6:
                case 7:
                case 8:
                    signColor = downColor;
                    break;
                default :
                    signColor = fgColor;
                    break;
            }
        }

        return signColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The label text is drawn first, then the sign image is drawn over it.
        super.onDraw(canvas);
        drawRoundClip(canvas);
    }

    @Override
    public void setPadding(final int left, final int top, final int right, final int bottom) {
        // The requested padding is applied first. When an image size exists, the left value is
        // replaced by that size plus 4 scaled units whatever left was requested; an image of 15
        // with getX(4) at 8 gives a left padding of 23.
        super.setPadding(left, top ,right, bottom);

        // leave room on the left for the sign image
        if (getImageSize() != 0) {
            super.setPadding(getImageSize() + Util.getX(4),top,right,bottom);
        }
    }

    /***********************************************************************************************************
     * Channel Method
     ***********************************************************************************************************/
    @Override
    public String getControlType() {
        return "CHANGE";
    }

    /***********************************************************************************************************
     * OutStanding Method
     ***********************************************************************************************************/
    @Override
    public boolean updateOutputData(UpdateDataInfo outputInfo) {
        // Runs in two stages: the sign field through importInfo, then the caption through
        // outputInfo. It returns true only when the caption was set or cleared, and bClear empties
        // both the sign and the caption.
        TRInfo.TRBlockField blockInfo;
        DataManager data = formManager.getDataManager();

        if ( importInfo != null ){
            blockInfo = importInfo.findIndex(outputInfo.nTranIndex, outputInfo.nBlockIndex);

            if ( blockInfo != null ) {
                if(outputInfo.bClear) {
                    captionData.strData = "";
                    captionData.bAttrValue = 0;
                } else {

                    data.getFieldData(false, 0, blockInfo.trIndex, blockInfo.blockIndex,
                            blockInfo.fieldIndex, captionData);
                }

                // Runs on a clear too, deriving the state from the emptied string.
                stateFluct = CtlCommon.getStateFluct(captionData.strData);
            }
        }

        // Without outputInfo the sign state may still have changed, but false is returned.
        if ( this.outputInfo == null ) return false;

        blockInfo = this.outputInfo.findIndex(outputInfo.nTranIndex, outputInfo.nBlockIndex);

        if ( blockInfo != null ) {
            if ( fieldData == null ) fieldData = new FieldData();
            if(outputInfo.bClear) {
                setCaption("");
                return true;
            }
            if ( data.getFieldData(false, 0, blockInfo.trIndex, blockInfo.blockIndex,
                    blockInfo.fieldIndex, fieldData) ) {

                // In this mode the caption is trimmed and the sign comes from the field's
                // bAttrBeforeValue. getAttrForAxis gives a state, and adding 0x30 turns it into a
                // digit character, so state 2 becomes '2'. A value that is blank after trimming
                // uses '0', and a null or empty value leaves the sign unchanged.
                if( colorMode == FLUCT_MODE_CODE) {
                    if ( fieldData.strData != null && fieldData.strData.length() > 0 ) {
                        fieldData.strData = fieldData.strData.trim();
                        if(fieldData.strData.length() > 0) {
                            int iState = CtlCommon.getAttrForAxis((char) fieldData.bAttrBeforeValue);
                            fieldData.bAttrValue = CtlCommon.getColorForAttr(iState);
                            setCaptionSign(String.format(HeaderParser.decodeString(""), (char) (iState + 0x30)));
                        } else setCaptionSign(String.format(InterestFieldData.decodeString(""), (char) 0x30));
                    }
                }

                setCaption(fieldData.strData);
                return true;
            }
        }

        return false;
    }


    @Override
    public void updateRealData(final UpdateDataInfo outputInfo) {
        // The superclass update runs first. The sign field is then read with true as the first
        // getFieldData argument, unlike the false used in updateOutputData.
        super.updateRealData(outputInfo);

        if ( realRecInfo == null ) return;

        TRInfo.TRBlockField blockInfo;
        blockInfo = realRecInfo.findIndex(outputInfo.nTranIndex, outputInfo.nBlockIndex);
        if ( blockInfo != null ) {
            final DataManager data = formManager.getDataManager();

            data.getFieldData(true, 0, blockInfo.trIndex, blockInfo.blockIndex,
                    blockInfo.fieldIndex, captionData);

            // In this mode the state digit is derived as in updateOutputData, but it is assigned
            // to stateFluct directly rather than through setCaptionSign, so the text colour is not
            // recomputed here.
            if( colorMode == FLUCT_MODE_CODE ) {
                if(captionData.strData.length() > 0) {
                    int iState = CtlCommon.getAttrForAxis((char) fieldData.bAttrBeforeValue);
                    fieldData.bAttrValue = CtlCommon.getColorForAttr(iState);
                    stateFluct = CtlCommon.getStateFluct(Character.toString((char) (iState + 0x30)));
                } else stateFluct = CtlCommon.getStateFluct(Character.toString((char) 0x30));
            } else {
                stateFluct = CtlCommon.getStateFluct(captionData.strData);
            }

            setCaption(fieldData.strData);
        }
    }

    /***********************************************************************************************************
     * CALL BACK METHOD
     ***********************************************************************************************************/
    @Override
    public void connectDataInfo() {
        // Links both extra TRInfo mappings to the data manager, alongside the ones linked by the
        // superclass.
        super.connectDataInfo();

        final DataManager data = formManager.getDataManager();

        if ( importInfo != null ) importInfo.connectDataInfo(data, this);
        if ( realRecInfo != null ) realRecInfo.connectDataInfo(data, this);
    }

    @Override
    public String procMessage(String eventID, final String message, final Object obj){
        // Passes every message to the superclass unchanged.
        return super.procMessage(eventID, message, obj);
    }



    public void updateFieldData(final FieldData data, final FieldData aData) {
        // If either argument is null nothing happens, including the superclass update. aData is
        // only checked for null.
        if ( aData != null && data != null ) {
            if( colorMode == FLUCT_MODE_CODE) {
                // The trimmed value is kept in data, so the superclass update receives it trimmed.
                // The sign is derived the same way as in updateOutputData.
                data.strData = data.strData.trim();
                if(data.strData.length() > 0) {
                    int iState = CtlCommon.getAttrForAxis((char) data.bAttrBeforeValue);
                    data.bAttrValue = CtlCommon.getColorForAttr(iState);
                    setCaptionSign(String.format(HeaderParser.decodeString(""), (char) (iState + 0x30)));
                } else setCaptionSign(String.format(InterestFieldData.decodeString(""), (char) 0x30));
            }
            super.updateFieldData(data);
        }
    }

}
