/*
 * A custom Android view that shows an item's name with its market and code in smaller text
 * beneath, plus an optional candle glyph at the right edge. A bit mask (displayType) decides which
 * boxes updateLayout carves out of the control's width and height, and onDraw paints whatever
 * those TextLayout boxes hold. Item text arrives through setCaption or procMessage and is resolved
 * against ItemMaster in setCodeData. Candle prices arrive through data blocks bound in
 * initProperty, connected in initAfterCreate and read in updateOutputData and updateRealData.
 * Script properties reach the ctl_ accessors through reflective Method tables that the static
 * loadFunction fills and setPropMethod and invokeGetter consult.
 */
package com.valreza.corelib.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.valreza.corelib.data.DataManager;
import com.valreza.corelib.form.ControlManager;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.net.session.TesterReceiver;
import com.valreza.corelib.shared.ItemMaster.ItemData;
import com.valreza.corelib.shared.ItemMaster.ItemMaster;
import com.valreza.corelib.shared.ItemMaster.Market;
import com.valreza.corelib.shared.data.OpenScreenInfo;
import com.valreza.corelib.util.DrawPaint;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;
import com.lanvatix.engine.baseintrf.ICtlBase;
import com.lanvatix.engine.data.FieldData;
import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.form.ScriptObject;
import com.lanvatix.engine.parser.TBXML;
import com.lanvatix.engine.shared.data.UpdateDataInfo;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements ICtlBase so a form can create, lay out and feed the control, and draws everything
 * itself in onDraw.
 */
public class CtlItemLabel extends View implements ICtlBase
{
    /**
     * The form supplies the screen type, the data manager and, through it, the field values read
     * during updates.
     */
    FormManager formManager = null;
    ControlManager controlManager = null;

    /**
     * Holds the per-orientation position, size, visibility and resize settings; every size used in
     * updateLayout and onDraw is read from it.
     */
    LAYOUT           layout      = null;
    private DrawPaint        paint  = null;
    
    /**
     * These candle sizes start from screen type 0 and are recomputed in updateLayout for the
     * form's current screen type.
     */
    public int CANDLE_WIDTH    = Util.calcResize(18, 1, 0);
    public int CANDLE_WPADDING = Util.calcResize(5, 1, 0);
    public int CANDLE_HPADDING = Util.calcResize(5, 0, 0);
    /**
     * Static, so every instance shares one value, and whichever control ran updateLayout last
     * decides it for all of them.
     */
    public static int MARGIN = Util.calcResize(4, 1, 0);

    /**
     * Offset passed to ResourceManager.getFontSize; the market and code boxes use it minus 4 and
     * minus 3, and onDraw also subtracts it from their text baselines.
     */
    private int           fontSize    = 0;
    private double        openPrice   = 0;
    private double        highPrice   = 0;
    private double        lowPrice    = 0;
    private double        closePrice  = 0;
    /**
     * Reference price: it sets the centre of the candle's vertical scale and breaks the colour tie
     * when open equals close.
     */
    private double        basePrice   = 0;
    /**
     * Candle colours: up for a rising bar, down for a falling one, also used for the body fills in
     * drawCandle.
     */
    private int           upColor   = ResourceManager.getColor(135);
    private int           downColor = ResourceManager.getColor(136);

    
    private byte         displayType = 3; // 0x02은 코드,0x01은 마켓
    private ItemData     itemData    = null;
    int                  fgColor     = ResourceManager.getColor(5);

    /**
     * Flags for the three status images; while any of them is set, the market slot shows images
     * instead of market text.
     */
    boolean           hasNewImage     = false;
    boolean           hasGonsiImage   = false;
    BitmapDrawable   newImage       = null;
    BitmapDrawable   gonsiImage     = null;
    /**
     * The three image rectangles are rebuilt on every draw from the market box, each a third of
     * its width, placed left to right.
     */
    Rect               newImageRect    = null;
    Rect               gonsiImageRect  = null;
    
    boolean           hasForeignEnterImage = false;
    BitmapDrawable   foreignEnterImage    = null;
    Rect               foreignEnterImageRect = null;


    /**
     * Painted instead of everything else when both the name and the code text are empty.
     */
    String          hintText    = null;

    /**
     * Boxes in view coordinates; updateLayout creates them on demand and only for the bits that
     * are set, so market, code and candle may stay null.
     */
    TextLayout marketLayout = null;
    TextLayout codeLayout   = null;
    TextLayout nameLayout   = null;
    TextLayout candleLayout = null;
    
    String      ctlName      = null;

    // 인터널 형식설정을 위한 변수들
    ViewGroup.MarginLayoutParams layoutParams   = null;

    TRInfo     trInfo       = null;
    TRInfo     trInfoAlt    = null;
    /**
     * Slots 0 to 4 hold the base, open, high, low and close bindings, in the order that
     * updateOutputData passes them to setCandle.
     */
    TRInfo[]   candleTrInfos = new TRInfo[TRAN_CNT];
    /**
     * Slots 0 to 2 hold the real-time high, low and close bindings.
     */
    TRInfo[]   realTrInfos = new TRInfo[REAL_CNT];
   
    boolean dirty = false;

    /**
     * Bit values combined in displayType; setType sets and clears them one at a time.
     */
    public static final byte TYPE_MARKET = 1;
    public static final byte TYPE_CODE   = 2;
    public static final byte TYPE_CANDLE = 4;
    
    public static final int TRAN_CNT = 5;
    public static final int REAL_CNT = 3;
    
    public CtlItemLabel(Context context, FormManager formMgr, ControlManager controlMgr)
    {
        super(context);
        
        formManager = formMgr;
        controlManager = controlMgr;
        // The layout and paint must exist before any property setter runs, because those setters
        // call updateLayout and setLayout.
        layout = new LAYOUT(formManager);
        paint  = new DrawPaint(context);
        // A transparent background, so only the parent shows through until a background colour
        // property arrives.
        setBackgroundColor(0);
        
        setClickable(true);
    }

    // 전반적인 레이아웃 설정(크기, 모드)에 따르는 레이아웃 변화를 처리한다.
    private void updateLayout()
    {
        // Recomputing these for the current screen type keeps margins and candle sizes in step
        // with the layout mode before the boxes are derived from them.
        MARGIN = Util.calcResize(4, 1, formManager.getScreenType());
        CANDLE_WIDTH    = Util.calcResize(18, 1, formManager.getScreenType());
        CANDLE_WPADDING = Util.calcResize(5, 1, formManager.getScreenType());
        CANDLE_HPADDING = Util.calcResize(5, 0, formManager.getScreenType());
        
        int width  = layout.getPos(LAYOUT.WIDTH);
        int height = layout.getPos(LAYOUT.HEIGHT);
        int rightMargin  = 0;
        int marketHeight = 0;
        int codeHeight   = 0;
        
        // The candle takes a fixed-width strip at the right edge, and the name, market and code
        // boxes are then fitted into the rest of the width.
        if((displayType & TYPE_CANDLE) != 0){
            rightMargin = CANDLE_WIDTH;
            if ( candleLayout == null ){
                candleLayout = new TextLayout();
            }
            candleLayout.setLayout(width - rightMargin, 0, rightMargin, height);
        }
                
        // Market and code share the bottom third of the height, and the name takes what is left
        // above them. Example: width 200, height 60, CANDLE_WIDTH 18, MARGIN 4 gives market
        // (0,40,87,20), code (182,40,89,20) and name (0,0,178,40).
        if((displayType & TYPE_MARKET) != 0){
            int top         = (height*2)/3;
            int marketWidth = ((width - rightMargin) / 2) - MARGIN;
            marketHeight    = height/3;
            if ( marketLayout == null ){
                marketLayout = new TextLayout();
            }
            marketLayout.setLayout(0, top, marketWidth, marketHeight);
            // The market text is drawn four steps smaller than the control's font size offset.
            marketLayout.textSize = ResourceManager.getFontSize(fontSize-4);       
        }        
        
        if((displayType & TYPE_CODE) != 0){
            // The code box's left is the candle's left edge; onDraw draws the code right-aligned
            // and positions it from the control's full width, so this left value is not used for
            // drawing.
            int left  = width - rightMargin;
            int top   = (height*2)/3;
            int codeWidth;
            
            // With a candle, the code width is half of the space left of the strip minus a margin;
            // without one, it is half the full width minus a margin.
            if(rightMargin > 0){  
                codeWidth = ((left - MARGIN) / 2);
            }else{
                codeWidth = (width / 2) - MARGIN;
            }
            
            codeHeight = height/3;
            if ( codeLayout == null ){
                codeLayout = new TextLayout();
            }
            codeLayout.setLayout(left, top, codeWidth, codeHeight);
            codeLayout.textSize = ResourceManager.getFontSize(fontSize-3);
        }
        
        if ( nameLayout == null ){
            nameLayout = new TextLayout();
        }
        // The name height drops the bottom row only when market or code is enabled; otherwise the
        // name fills the full height.
        nameLayout.setLayout(0, 0, width - rightMargin - MARGIN, height - Math.max(marketHeight, codeHeight));
    }

    public void setNameData(String data)
    {
        if(nameLayout != null){
            nameLayout.text = data;
        }
    }
    
    /**
     * Creates the market box when it is missing, so the market text is kept even while the market
     * bit is off and shows once the bit is turned on.
     */
    private void setMarketData(String data)    
    {
    	if (marketLayout == null ) 
    	{
    		marketLayout = new TextLayout();
    	}
    	if (marketLayout != null) marketLayout.text = data;
    }
    /**
     * Resolves a code through ItemMaster and spreads the result over the code, name and market
     * boxes.
     */
    private void setCodeData(String data)    
    {
    	if (data == null || data.length() == 0) 
    	{
    		if (codeLayout != null) {
    			codeLayout.text = "";
    		}
    		itemData = null;
    		setNameData("");
	        setMarketData("");
    	}

    	// When the plain lookup misses, a code of 4 or 8 characters is retried with an explicit
    	// Market; any other length stays unresolved.
    	itemData = ItemMaster.getInstance(getContext()).getItemData(data);
    	if (itemData == null) {
    		if (data.length() == 4) 
    		{
    			itemData = ItemMaster.getInstance(getContext()).getItemData(data, new Market(""));
    			if (itemData == null) itemData = ItemMaster.getInstance(getContext()).getItemData(data, new Market(""));
    		}
    		else if (data.length() == 8) itemData = ItemMaster.getInstance(getContext()).getItemData(data, new Market(""));
    	}
        if (itemData != null) 
        {
        	// The code box may be null when the code bit has never been set, and then the resolved
        	// code is not stored anywhere.
        	if (codeLayout != null) codeLayout.text = itemData.getCode();
        	setNameData(itemData.getName());
        	setMarketData(itemData.m_market.toString());
	        // The content description combines market, code and name, so accessibility services
	        // read the whole item in one string.
	        setContentDescription(itemData.m_market.toString() + " " + itemData.getCode() + " " + itemData.getName());
        }
        else
        {
        	// For an unknown code, the raw input is shown as the code and the name and market are
        	// cleared, so text from the previous item does not linger.
        	if (codeLayout != null) codeLayout.text = data;
        	setNameData("");
	        setMarketData("");
        }
    }
    
    public String getNameData()
    {
        if(nameLayout != null){
            return nameLayout.text;
        }
        return "";
    }
    
    private String getMarketText()
    {
        return marketLayout.text;
    }
    
    private String getCodeText()
    {
    	if(codeLayout == null) return "";
        return codeLayout.text;
    }

    private float getNameTextSize()
    {
        return nameLayout.textSize;         
    }

    /**
     * Stores a new candle and asks for a redraw, but only when open, high, low or close changed; a
     * new base price alone, for example base 900 to 950 with the same OHLC, is ignored.
     */
    public void setCandle(double base, double open, double high, double low, double close)
    {
        if(openPrice == open && highPrice == high && lowPrice == low && closePrice == close){
	        return;
	    }
	    
        basePrice = base;
        openPrice = open;
        highPrice = high;
        lowPrice = low;
        closePrice = close;
        invalidate();
    }
    
    /**
     * Unlike setType, this replaces the whole mask. A value matching the literal keeps only the
     * candle; otherwise it is code plus candle, with market added when any image flag is set.
     */
    public void setOneLineDisp(String value)
    {    
        if("".equals(value)){
            displayType = TYPE_CANDLE;
        }else if ( !hasGonsiImage && !hasNewImage && !hasForeignEnterImage ){            
            displayType = (TYPE_CODE | TYPE_CANDLE);
        }else{
            displayType = (TYPE_MARKET | TYPE_CODE | TYPE_CANDLE);
        }
        updateLayout();
    }

    private void setFgColor(String value)
    {
        fgColor = Util.makeColor(value);
    }


    /**
     * The market bit is cleared only when neither of the other two image flags still needs the
     * market slot.
     */
    public void setNewImage(String value)
    {
        if("".equals(value)){
            setType(TYPE_MARKET, true);
            hasNewImage = true;
            return;
        }
        
        if(hasGonsiImage || hasForeignEnterImage){
        }else{            
            setType(TYPE_MARKET, false);
        }
        hasNewImage = false;
        return;
    }
    
    public void setGonsiImage(String value)
    {
        if("".equals(value)){
            setType(TYPE_MARKET, true);
            hasGonsiImage = true;
            return;
        }
        
        if(hasNewImage || hasForeignEnterImage){
        }else{
            setType(TYPE_MARKET, false);
        }
        hasGonsiImage = false;
        return;
    }
    
    /**
     * The value names an image resource: a successful load turns on the flag and the market slot,
     * and a failed load behaves like switching the image off.
     */
    public void setForeignEnterImage(String value)
    {
        foreignEnterImage = (BitmapDrawable) ResourceManager.getSingleImage(value);
        if(foreignEnterImage != null){  
            setType(TYPE_MARKET, true);
            hasForeignEnterImage = true;
            return;
        }else if(hasGonsiImage || hasNewImage){
        } else {            
            setType(TYPE_MARKET, false);
        }
        hasForeignEnterImage = false;
        return;
    }
    
    private void setHintText(String value)
    {
        hintText = value;
    }
    
    @Override
    protected void onDraw(Canvas g)
    {
        // The base draw runs first so the background is painted under the text and candle.
        super.onDraw(g);
        
        paint.setTextAlign(Paint.Align.LEFT);
        
        // The hint is drawn only when both the name and the code are empty, and the early return
        // skips all other drawing.
        if(hintText != null && hintText.length() != 0 
                && ((nameLayout == null || nameLayout.text.length() == 0) && (codeLayout == null || codeLayout.text.length() == 0))){
            g.save();
            int y = layout.getPos(LAYOUT.HEIGHT);
            paint.setColor(ResourceManager.getColor(96));
            paint.setTextSize(ResourceManager.getFontSize(1));
            g.drawText(hintText, 0, 0+paint.getTextAlignPos(4, 1, y), paint);
            g.restore();
            
            return;
        }
        
        // The name turns grey when the view is disabled, and its size starts from the box's size
        // on every draw before fitTextSize shrinks it.
        if(nameLayout != null){
            g.save();                  
            paint.setTextSize(nameLayout.textSize);

            if(isEnabled()){                
                paint.setColor(fgColor);
            }else{
                paint.setColor(ResourceManager.getColor(9));
            }
            
            int maxWidth = layout.getPos(LAYOUT.WIDTH);
            // Without a wide or boxed candle, the name may use the full control width minus one
            // margin instead of its own box width.
            if(isCandleWide() || isCandleBoxed()){
                maxWidth = nameLayout.width;
            }else{
                maxWidth -= MARGIN; 
            }
            fitTextSize(maxWidth);
            
            int x = nameLayout.left + MARGIN;
            int y = nameLayout.top;
            int height = nameLayout.height;
            g.drawText(nameLayout.text, x, y+paint.getTextAlignPos(4, 1, height), paint);
            g.restore(); 
        }
        
        if(marketLayout != null && ((displayType & TYPE_MARKET)!=0)){
            g.save();
            
            paint.setTextSize(marketLayout.textSize);
            paint.setColor(ResourceManager.getColor(96));
            int x = marketLayout.left + MARGIN;
            // The market row is lifted by one pixel plus the font size offset, and the same shift
            // is applied to the code row so both share one baseline.
            int y = marketLayout.top - 1 - fontSize;
            int xw = marketLayout.width/3;
            int yh = marketLayout.height;
            newImageRect = new Rect(x, y, x+xw, y+yh);
            gonsiImageRect = new Rect(newImageRect.right, y, newImageRect.right+xw, y+yh);
            foreignEnterImageRect = new Rect(gonsiImageRect.right, y, gonsiImageRect.right+xw, y+yh);            
            // The new and disclosure images are loaded lazily on the first draw that needs them
            // and cached in their fields; the foreign entry image is loaded in its setter.
            if(hasNewImage){
                if(newImage == null){
                    newImage = (BitmapDrawable) ResourceManager.getSingleImage("");
                }
                if(newImage != null){
                    Rect src = new Rect(0, 0, newImage.getIntrinsicWidth(), newImage.getIntrinsicHeight());
                    g.drawBitmap(newImage.getBitmap(), src, newImageRect, paint);
                }
            }
            if(hasGonsiImage){
                if(gonsiImage == null){
                    gonsiImage = (BitmapDrawable) ResourceManager.getSingleImage("");
                }
                if(gonsiImage != null){
                    Rect src = new Rect(0, 0, gonsiImage.getIntrinsicWidth(), gonsiImage.getIntrinsicHeight());
                    g.drawBitmap(gonsiImage.getBitmap(), src, gonsiImageRect, paint);
                }
            }
            if(hasForeignEnterImage){                
                if(foreignEnterImage != null){                                       
                    Rect src = new Rect(0, 0, foreignEnterImage.getIntrinsicWidth(), foreignEnterImage.getIntrinsicHeight());
                    g.drawBitmap(foreignEnterImage.getBitmap(), src, foreignEnterImageRect, paint);                    
                }
            }
            // Market text and the status images share one slot, so the text is drawn only when no
            // image flag is set.
            if(hasNewImage == false && hasGonsiImage == false && hasForeignEnterImage == false){                    
                g.drawText(marketLayout.text, x, y+paint.getTextAlignPos(1, 1, yh), paint);
            }

            g.restore();
        }
        
        if(codeLayout != null && ((displayType & TYPE_CODE)!=0)){
            g.save();
            
            codeLayout.text.equals("");
            
            paint.setTextSize(codeLayout.textSize);
            paint.setColor(ResourceManager.getColor(96));
            // The code is right-aligned against the control's right edge, shifted left by one
            // margin, or by a margin plus the candle width when the candle box exists.
            int x = layout.getPos(LAYOUT.WIDTH); 
            int y = codeLayout.top - 1 - fontSize;
            int xw = MARGIN;
            if((displayType & TYPE_CANDLE)!=0){
                if(candleLayout != null){
                    x -= MARGIN;
                    xw = candleLayout.width; 
                }
            }
            x -= xw;            
                       
            int yh = codeLayout.height;
            paint.setTextAlign(Paint.Align.RIGHT);
            g.drawText(codeLayout.text, x, y+paint.getTextAlignPos(1, 1, yh), paint);
            g.restore();
        }
        
        if(candleLayout != null && ((displayType & TYPE_CANDLE)!=0) && (isCandleWide() || isCandleBoxed())){     
            // A product of zero means at least one of open, high, low or close is zero, so no
            // candle is drawn; the return skips the save and restore and the final base draw.
            if(openPrice*highPrice*lowPrice*closePrice == 0.0){
                return;
            }
            
            g.save();
            
            int color = fgColor;
            
            // Falling bars, or a close on the low, take the down colour; rising bars, or a close
            // on the high, take the up colour; a flat bar is coloured by comparing the close with
            // the base price.
            if(openPrice > closePrice || closePrice == lowPrice){
                color = downColor;
            }else if(openPrice < closePrice || closePrice == highPrice){
                color = upColor;
            }else if(openPrice == closePrice){
                color = basePrice<closePrice?upColor:downColor;
            }
            
            // The vertical scale spans the base price plus and minus 15 percent, or 10 percent for
            // a boxed candle, so prices outside that band are drawn beyond the padding.
            double ydiff = 0.15;
            if(isCandleBoxed()){
                ydiff = 0.1;
            }
            double ymax = basePrice + (basePrice*ydiff);
            double ymin = basePrice - (basePrice*ydiff);
            
            // The low end of the price range maps to the bottom of the box and the high end to the
            // top, so higher prices get smaller y values.
            Mapping ypos = new Mapping(ymin, ymax, candleLayout.height-CANDLE_HPADDING, CANDLE_HPADDING);
            
            int x1 = candleLayout.left+CANDLE_WPADDING;
            int x2 = candleLayout.left+candleLayout.width-CANDLE_WPADDING;

            int y1 = ypos.Calc(openPrice);
            int y2 = ypos.Calc(closePrice);
            int y3 = ypos.Calc(highPrice);
            int y4 = ypos.Calc(lowPrice);
            int y5 = ypos.Calc(basePrice);
            int y6 = ypos.Calc(ymax);
            int y7 = ypos.Calc(ymin);
            
            drawCandle(g, 
                        x1, y1, x2, y2, y3, y4, y5, y6, y7, color);
            g.restore();
        }
        
        super.onDraw(g);
    }
    
    /**
     * Draws the body between the open and close y values, wicks up to y3 (high) and down to y4
     * (low), then light guide lines at the base (y5) and the two range edges (y6, y7).
     */
    private void drawCandle(Canvas g, 
            int x1, int y1, int x2, int y2, int y3, int y4, int y5, int y6, int y7,
            int color){
        float bak = paint.getStrokeWidth();
        paint.setStrokeWidth(2);
        int margin = 2;
        // Making the body width even keeps (x1+x2)/2 on a whole pixel, so the wick sits centred
        // over the body.
        if((x2-x1)%2 != 0){
            x2++;
        }
        // Because y grows downward, y1 greater than y2 means open is below close, a rising bar, so
        // the body runs from the close at the top to the open at the bottom.
        if(y1 > y2){
            paint.setColor(upColor);
            Rect rect = new Rect();            
            rect.left    = x1+margin;
            rect.top     = y2;
            rect.right   = x2-margin;
            rect.bottom  = y1;
            g.drawRect(rect, paint);
            g.drawLine((x1+x2)/2, y3, (x1+x2)/2, y2, paint);
            g.drawLine((x1+x2)/2, y1, (x1+x2)/2, y4, paint);
        }else if(y1 < y2){
            paint.setColor(downColor);
            Rect rect = new Rect();            
            rect.left    = x1+margin;
            rect.top     = y1;
            rect.right   = x2-margin;
            rect.bottom  = (y1==y2)?(y2+1):y2;
            g.drawRect(rect, paint);
            g.drawLine((x1+x2)/2, y3, (x1+x2)/2, y1, paint);
            g.drawLine((x1+x2)/2, y2, (x1+x2)/2, y4, paint);
        }else{
            paint.setColor(color);
            paint.setAlpha(120);
            g.drawLine(x1+margin, y1, x2-margin, y2, paint);
            g.drawLine((x1+x2)/2, y3, (x1+x2)/2, y4, paint);
        }
        
        // The stroke width is restored before the guide lines, so they use the paint's previous
        // width rather than the 2 px stroke.
        paint.setStrokeWidth(bak);
        paint.setColor(Color.LTGRAY);
        paint.setAlpha(120);
        g.drawLine(x1, y5, x2, y5, paint);
        g.drawLine(x1+3, y6, x2-3, y6, paint);
        g.drawLine(x1+3, y7, x2-3, y7, paint);       
    }
    
    /**
     * Shrinks the paint's text size until the name is narrower than xw or the size reaches the
     * floor from getFontSize(-4); nameLayout.textSize itself never changes.
     */
    private void fitTextSize(int xw)
    {
        float fontSize  = nameLayout.textSize;          
        while(true){
            int width = (int)paint.measureText(nameLayout.text);
            if(width < xw){
                break;
            }
            if(paint.getTextSize() <= ResourceManager.getFontSize(-4)){
                break;
            }
            // Steps down by 1 when the overflow is 20 px or less, otherwise by 2. Example: 250 px
            // of text in a 200 px box loses 2 points per pass until the overflow drops to 20 px or
            // less.
            if(width - xw <= 20){
                fontSize -= 1;
            }else{
                fontSize -= 2;
            }            
            paint.setTextSize(fontSize);      
        }        
    }
    
    /**
     * A plain rectangle with its text and size; being an inner class, textSize is taken from the
     * outer fontSize when the box is created.
     */
    public class TextLayout
    {
        private int left   = 0;
        private int top    = 0;
        private int width  = 0;
        private int height = 0;
        private String text     = "";
        /**
         * Set once at creation; updateLayout later overwrites the market and code sizes but not
         * the name size.
         */
        private float textSize = ResourceManager.getFontSize(fontSize);
        
        public void setLayout(int left, int top, int width, int height)
        {
            this.left   = left;
            this.top    = top;
            this.width  = width;
            this.height = height;  
        }
    }

    private void setBgColor(String value)
    {
        setBackgroundColor(Util.makeColor(value));
    }

    private void setBongDisp(String value)
    {    
        if("".equals(value)){
            setType(TYPE_CANDLE, true);
            return;
        }else{            
        }
        setType(TYPE_CANDLE, false);
    }
    
    private void setMarketDisp(String value)
    {    
        if("".equals(value)){
            setType(TYPE_MARKET, true);
            return;
        }else{            
        }
        setType(TYPE_MARKET, false);
    }

    private void setCodeDisp(String value)
    {    
        if("".equals(value)){
            setType(TYPE_CODE, true);
            return;
        }else{            
        }
        setType(TYPE_CODE, false);
    }
    
    /**
     * Sets or clears one display bit and always recomputes the boxes, even when the bit already
     * had the requested value.
     */
    private void setType(int type, boolean flag)
    {
        if(flag){
            if((displayType & type)==0){
                displayType |= type;
            }
        }else{ 
            if((displayType & type)!=0){
                displayType &= ~type;
            }     
        }
        
        updateLayout();
    }
    
    public byte getType()
    {        
        return displayType;
    }

    private void setFontSize(String value)
    {
        this.fontSize = Integer.parseInt(value);
    }
    
    private float getNameFontSize()
    {
        return nameLayout.textSize;
    }

    /**
     * Binds every filled candle and real-time slot to the form's data manager with this control as
     * the receiver; it must run after initProperty has filled the slots.
     */
    private void connectDataInfos()
    {        
        DataManager dataMgr = formManager.getDataManager();
        
        for(int i=0; i<TRAN_CNT; i++){
            TRInfo info = candleTrInfos[i];
            if(info != null){
                info.connectDataInfo(dataMgr, this);
            }
        }
        for(int i=0; i<REAL_CNT; i++){
            TRInfo info = realTrInfos[i];
            if(info != null){
                info.connectDataInfo(dataMgr, this);
            }
        }
    }

    // 아래부터 형식설정관련한 함수들

    static Map<String, Method> setterMethods = new HashMap<String, Method>();
    static Map<String, Method> getterMethods = new HashMap<String, Method>();

    /**
     * Registers this control type with the script engine from a JSON definition: begin with a
     * member count, add each member, then end, in that order.
     */
    public static void loadFunction(ScriptObject scriptEngine, JSONObject objDef)
    {
        try {
            int nObjectID = objDef.getInt(OpenScreenInfo.decodeXorString(""));
            String methodPrefix = objDef.getString("name");
            Class clsInst = null;
            Object cls = objDef.get(TesterReceiver.xorDecode(""));
            // The class entry is either a single name or an array of candidate names; for an
            // array, the first one Class.forName can load is used and the others are skipped.
            if (cls instanceof JSONArray) {
                String pack = objDef.getString(OpenScreenInfo.decodeXorString(""));
                JSONArray arr = (JSONArray)cls;
                String clsName;
                for (int i = 0; i < arr.length(); i++) {
                    clsName = arr.getString(i);
                    try {
                        cls = Class.forName(pack + TesterReceiver.xorDecode("") + clsName);
                        clsInst = (Class)cls;
                        break;
                    } catch (Exception e) {
                        continue;
                    }
                }
            } else if (cls instanceof String) {
                String pack = objDef.getString(OpenScreenInfo.decodeXorString(""));
                String clsName = (String)cls;
                cls = Class.forName(pack + TesterReceiver.xorDecode("") + clsName);
                clsInst = (Class)cls;
            } else {
                throw new IllegalArgumentException(OpenScreenInfo.decodeXorString(""));
            }

            JSONArray funitems = objDef.optJSONArray(TesterReceiver.xorDecode(""));
            JSONArray propitems = objDef.optJSONArray(OpenScreenInfo.decodeXorString(""));
            int nCount = 0;

            JSONObject jitemObj;
            // This first pass only counts the members, because beginRegMetaExtObject needs the
            // total before any member is added; each getter and each setter counts once, and each
            // property counts once.
            if (funitems != null) {
                for (int i = 0; i < funitems.length(); i ++) {
                    jitemObj = funitems.getJSONObject(i);
                    boolean hasSetter = jitemObj.optBoolean(TesterReceiver.xorDecode(""), false);
                    boolean hasGetter = jitemObj.optBoolean(OpenScreenInfo.decodeXorString(""), false);

                    if (hasGetter) {
                        nCount ++;
                    }
                    if (hasSetter) {
                        nCount ++;
                    }
                }
            }

            if (propitems != null) {
                nCount += propitems.length();
            }
            scriptEngine.beginRegMetaExtObject(nObjectID, methodPrefix, nCount);
            String getterName;
            String setterName;
            String name;
            String paramList;
            String retValList;
            boolean hasRefresh;
            boolean hasGetter;
            boolean hasSetter;
            if (funitems != null) {
                for (int i = 0; i < funitems.length(); i++) {
                    jitemObj = funitems.getJSONObject(i);
                    name = jitemObj.getString(TesterReceiver.xorDecode(""));
                    hasGetter = jitemObj.optBoolean(OpenScreenInfo.decodeXorString(""), false);
                    hasSetter = jitemObj.optBoolean(TesterReceiver.xorDecode(""), false);
                    paramList = OpenScreenInfo.decodeXorString("");
                    retValList = TesterReceiver.xorDecode("");
                    getterName = null;
                    // Accessor methods are found by combining a prefix with the member name;
                    // getters take no arguments and setters take one String, matching the ctl_get_
                    // and ctl_set_ methods of this class.
                    if (hasGetter) {
                        getterName = OpenScreenInfo.decodeXorString("") + name;
                        getterMethods.put(name, clsInst.getMethod(getterName));
                        paramList = "";
                    }

                    setterName = null;
                    if (hasSetter) {
                        setterName = TesterReceiver.xorDecode("") + name;
                        setterMethods.put(name, clsInst.getMethod(setterName, String.class));
                        retValList = "";
                    }

                    scriptEngine.addRegMetaExtObject(nObjectID, name,
                            clsInst, getterName, setterName,
                            paramList, retValList,
                            true);
                }
            }

            // Properties are registered with no Java accessor and carry their own parameter list,
            // return list and refresh flag from the JSON.
            if (propitems != null) {
                for (int i = 0; i < propitems.length(); i++) {
                    jitemObj = propitems.getJSONObject(i);
                    name = jitemObj.getString(OpenScreenInfo.decodeXorString(""));
                    paramList = jitemObj.getString(TesterReceiver.xorDecode(""));
                    retValList = jitemObj.getString(OpenScreenInfo.decodeXorString(""));
                    hasRefresh = jitemObj.getBoolean(TesterReceiver.xorDecode(""));
                    scriptEngine.addRegMetaExtObject(nObjectID, name,
                            clsInst, null, null,
                            paramList, retValList,
                            hasRefresh);
                }
            }

            scriptEngine.endRegMetaExtObject(nObjectID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String ctl_get_name()
    {
        return getCtlName();
    }

    public void ctl_set_name(String value)
    {
        setCtlName(value);
    }

    public String ctl_get_left()
    {
        return getLeftText();
    }

    public void ctl_set_left(String value)
    {
        setLeftPos(value);
    }

    public String ctl_get_top()
    {
        return getTopText();
    }

    public void ctl_set_top(String value)
    {
        setTopPos(value);
    }

    public String ctl_get_width()
    {
        return getWidthText();
    }

    public void ctl_set_width(String value)
    {
        setWidthVal(value);
    }

    public String ctl_get_height()
    {
        return getHeightText();
    }

    public void ctl_set_height(String value)
    {
        setHeightVal(value);
    }

    public String ctl_get_visible()
    {
        return getVisibleString();
    }

    public void ctl_set_visible(String value)
    {
        setVisible(value);
    }

    public void ctl_set_bgcolor(String value)
    {
        setBgColor(value);
    }

    public void ctl_set_fgcolor(String value)
    {
        setFgColor(value);
    }

    public String ctl_get_ly_vert()
    {
        return "";
    }

    public void ctl_set_ly_vert(String value)
    {
        setLayoutVert(value);
    }

    public String ctl_get_ly_horz()
    {
        return "";
    }

    public void ctl_set_ly_horz(String value)
    {
        setLayoutHorz(value);
    }

    public void ctl_set_fontsize(String value)
    {
        setFontSize(value);
    }

    /**
     * The candle price properties are accepted but ignored here, because initProperty turns them
     * into data bindings instead.
     */
    public void ctl_set_base(String value)
    {
    }

    public void ctl_set_open(String value)
    {
    }

    public void ctl_set_high(String value)
    {
    }

    public void ctl_set_low(String value)
    {
    }

    public void ctl_set_close(String value)
    {
    }

    public void ctl_set_realhigh(String value)
    {
    }

    public void ctl_set_reallow(String value)
    {
    }

    public void ctl_set_realclose(String value)
    {
    }

    public void ctl_set_bongdisp(String value)
    {
        setBongDisp(value);
    }

    public String ctl_get_typedisp()
    {
        return "";
    }

    public void ctl_set_typedisp(String value)
    {
        setMarketDisp(value);
    }

    public String ctl_get_codedisp()
    {
        return "";
    }

    public void ctl_set_codedisp(String value)
    {
        setCodeDisp(value);
    }

    public void ctl_set_resize(String value)
    {
        layout.setResizeProps(value);
    }

    /**
     * Quietly ignores names with no registered setter; reflection errors are printed, not thrown.
     */
    private void setPropMethod(String tagName, Object... args)
    {
        try {
            if (setterMethods.containsKey(tagName)) {
                setterMethods.get(tagName).invoke(this, args);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String invokeGetter(String tagName, Object... args)
    {
        try {
            // A name with no registered getter makes the map return null, and the resulting
            // exception is caught, so unknown properties read as an empty string.
            return getterMethods.get(tagName).invoke(this, args).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    // 아래로부터 ICtlBase 인터페이스의 추상함수들의 구현부이다.

    @Override
    public String getCtlName()
    {
        return ctlName;
    }

    @Override
    public ViewGroup.MarginLayoutParams getParams()
    {
        if(layoutParams == null){
            // The params object is created once with the size at that moment; later calls update
            // only the left and top margins.
            layoutParams = new FixedLayout.LayoutParams(layout.getPos(LAYOUT.WIDTH), layout.getPos(LAYOUT.HEIGHT));
        }        
        layoutParams.setMargins(layout.getPos(LAYOUT.LEFT), layout.getPos(LAYOUT.TOP), 0, 0);
        
        return layoutParams;
    }

    @Override
    public String getProperty(String propName)
    {
        return invokeGetter(propName);
    }

    @Override
    public void initAfterCreate()
    {
        connectDataInfos();
    }

    @Override
    public void initProperty(String propName, String propValue)
    {
        if(propName == null){
            return;
        }
        // Candle price properties become non-real-time bindings in slots 0 to 4; their values come
        // later from updateOutputData, not from the property value itself.
        if(propName.equalsIgnoreCase("base")){
            if(propValue != null){
                candleTrInfos[0] = new TRInfo(propValue, false);
            }
        }
        if(propName.equalsIgnoreCase("open")){
    	    if(propValue != null){
    	        candleTrInfos[1] = new TRInfo(propValue, false);
    	    }
    	    return;
    	}
        if(propName.equalsIgnoreCase("high")){
    	    if(propValue != null){
    	        candleTrInfos[2] = new TRInfo(propValue, false);
    	    }
    	    return;
    	}
        if(propName.equalsIgnoreCase("")){
    	    if(propValue != null){
    	        candleTrInfos[3] = new TRInfo(propValue, false);
    	    }
    	    return;
    	}
        if(propName.equalsIgnoreCase("close")){
    	    if(propValue != null){
    	        candleTrInfos[4] = new TRInfo(propValue, false);
    	    }
    	    return;
    	}
        // Real-time properties fill slots 0 to 2 with real-time bindings and also return without
        // reaching setProperty.
        if(propName.equalsIgnoreCase("realhigh")){
    	    if(propValue != null){
    	        realTrInfos[0] = new TRInfo(propValue, true);
    	    }
    	    return;
    	}        
        if(propName.equalsIgnoreCase("reallow")){
    	    if(propValue != null){
    	        realTrInfos[1] = new TRInfo(propValue, true);
    	    }
    	    return;
    	}
        if(propName.equalsIgnoreCase("realclose")){
    	    if(propValue != null){
    	        realTrInfos[2] = new TRInfo(propValue, true);
    	    }
    	    return;
    	}
        // Every other name goes through the reflective setter table, so loadFunction must have
        // registered it or the value is dropped.
        setProperty(propName, propValue);
    }

    @Override
    public boolean initWithXMLAttribute(TBXML tbxml, TBXML.TBXMLElement element)
    {
        // 모든 속성값들에 대하여 순차적으로 프로퍼티를 설정한다.
        TBXML.TBXMLAttribute attrib = element.firstAttribute;
        while (attrib != null) {
            String attrKey = tbxml.attributeName(attrib);
            String attrVal = tbxml.attributeValue(attrib);
            initProperty(attrKey, attrVal);
            attrib = attrib.next;
        }
        
        // One relayout after all attributes are applied, so the boxes reflect the final size, mask
        // and font settings whatever their order.
        updateLayout();
        
        return true;
    }

    @Override
    public void setCtlName(String ctlName)
    {
        this.ctlName = ctlName;
    }

    @Override
    public void setProperty(String propName, String propValue)
    {
        if (propName != null) {
            setPropMethod(propName, propValue);
        }
    }
    
    @Override
    public boolean updateOutputData(UpdateDataInfo updateInfo)
    {
        DataManager mgr = formManager.getDataManager();

        FieldData response = new FieldData();
        String[] strValues = new String[TRAN_CNT];
        boolean success = false;
        // For each record and each slot, the matching field is read from the data manager; a later
        // record overwrites an earlier value for the same slot.
        for(int i=0; i<updateInfo.nCount; i++){
            for(int j=0; j<TRAN_CNT; j++){
                TRInfo info = candleTrInfos[j];
    
                if(info == null){
                    continue;
                }
                TRInfo.TRBlockField field = info.findIndex(updateInfo.nTranIndex, updateInfo.nBlockIndex);
                if(field == null){
                    continue;
                }
                success = mgr.getFieldData(false, i, field.trIndex, field.blockIndex, field.fieldIndex, response);
                if(success == false){
                    continue;
                }
                strValues[j] = response.strData.trim();
            }
        }
        // All five values must be present, otherwise nothing is drawn and false is returned; a
        // value Integer.parseInt rejects throws NumberFormatException out of this method.
        for(int i=0; i<TRAN_CNT; i++){
            if(strValues[i] == null || strValues[i].equals("")){
                success = false;
                break;
            }
        }
        
        if(success){
            setCandle(Integer.parseInt(strValues[0]),
                    Integer.parseInt(strValues[1]),    
                    Integer.parseInt(strValues[2]),    
                    Integer.parseInt(strValues[3]),    
                    Integer.parseInt(strValues[4])
                    );
        }
        
        return success;
    }

    @Override
    public boolean updateInputData(UpdateDataInfo updateInfo)
    {
        return false;
    }

    /**
     * 컨트롤에 대한 실시간자료 반영함수
     * @param updateInfo 실시간 갱신자료 정보
     */
    @Override
    public void updateRealData(UpdateDataInfo updateInfo)
    {
        // Same pattern as updateOutputData but for the real-time flag: only high, low and close
        // are refreshed, and the stored base and open prices are kept.
        DataManager mgr = formManager.getDataManager();

        FieldData response = new FieldData();
        String[] strValues = new String[3];
        boolean success = false;
        for(int i=0; i<updateInfo.nCount; i++){
            for(int j=0; j<REAL_CNT; j++){
                TRInfo info = realTrInfos[j];
    
                if(info == null){
                    continue;
                }
                TRInfo.TRBlockField field = info.findIndex(updateInfo.nTranIndex, updateInfo.nBlockIndex);
                if(field == null){
                    continue;
                }
                success = mgr.getFieldData(true, i, field.trIndex, field.blockIndex, field.fieldIndex, response);
                if(success == false){
                    continue;
                }
                strValues[j] = response.strData.trim();
            }
        }
        for(int i=0; i<REAL_CNT; i++){
            if(strValues[i] == null || strValues[i].equals("")){
                success = false;
                break;
            }
        }
        
        if(success){
            setCandle(basePrice,
                    openPrice,
                    Integer.parseInt(strValues[0]),
                    Integer.parseInt(strValues[1]),
                    Integer.parseInt(strValues[2])
            );
        }
    }

    @Override
    public int getLeftPos()
    {
        return layout.getPos(LAYOUT.LEFT);
    }
    private String getLeftText()
    {
        return String.format(OpenScreenInfo.decodeXorString(""), layout.getPosV(LAYOUT.LEFT));
    }

    @Override
    public void setLeftPos(String posText)
    {
        // Each position or size setter stores the text in the layout, then reapplies the layout
        // for the form's current screen type so the view and the boxes follow.
        layout.setPos(LAYOUT.LEFT, posText);

        setLayout(formManager.getScreenType());
    }

    @Override
    public int getTopPos()
    {
        return layout.getPos(LAYOUT.TOP);
    }
    private String getTopText()
    {
        return String.format(TesterReceiver.xorDecode(""), layout.getPosV(LAYOUT.TOP));
    }

    @Override
    public void setTopPos(String posText)
    {
        layout.setPos(LAYOUT.TOP, posText);

        setLayout(formManager.getScreenType());
    }

    @Override
    public int getWidthVal()
    {
        return layout.getPos(LAYOUT.WIDTH);
    }
    private String getWidthText()
    {
        return String.format(OpenScreenInfo.decodeXorString(""), layout.getPosV(LAYOUT.WIDTH));
    }

    @Override
    public void setWidthVal(String posText)
    {
        layout.setPos(LAYOUT.WIDTH, posText);

        setLayout(formManager.getScreenType());
    }

    @Override
    public int getHeightVal()
    {
        return layout.getPos(LAYOUT.HEIGHT);
    }
    private String getHeightText()
    {
        return String.format(TesterReceiver.xorDecode(""), layout.getPosV(LAYOUT.HEIGHT));
    }

    @Override
    public void setHeightVal(String posText)
    {
        layout.setPos(LAYOUT.HEIGHT, posText);

        setLayout(formManager.getScreenType());
    }

    @Override
    public boolean isVisible()
    {
        return layout.isVisible();
    }
    private String getVisibleString()
    {
        if(layout.isVisible()){
            return "";
        }else{
            return "";
        }
    }

    @Override
    public void setVisible(String changedValue)
    {
        layout.setVisible(changedValue);

        setLayout(formManager.getScreenType());
    }

    @Override
    public void setLayoutVert(String propValue)
    {
        // Index 0 carries the vertical settings and 1 the horizontal ones, the same indices
        // getLayoutInfo reports as portrait and landscape.
        layout.setLayoutProps(propValue, 0);

        setLayout(0);

        // Hidden for this orientation means GONE, which removes the view from its parent's layout
        // and does not just blank it.
        if(layout.m_isVisible[0] == false){
            setVisibility(View.GONE);
        }
    }

    @Override
    public void setLayoutHorz(String propValue)
    {
        layout.setLayoutProps(propValue, 1);

        setLayout(1);

        if (layout.m_isVisible[1] == false) {
            setVisibility(View.GONE);
        }
    }

    @Override
    public void setLayout(int screenType)
    {
        // The layout object resizes the view first, and updateLayout then recomputes the boxes
        // from the new width and height.
        layout.changeLayout(this, screenType);
        
        updateLayout();
    }

    @Override
    public void changeLayoutMode(int mode)
    {
        setLayout(mode);
    }

    @Override
    public String getControlType()
    {
        return "ITEMNAME";
    }

    @Override
    public int getControlID()
    {
        return 12;
    }

    @Override
    public View getView()
    {
        return this;
    }

    @Override
    public void initDone()
    {

    }

    @Override
    public String getCaption()
    {
        return null;
    }

    @Override
    public String getDisplayCaption()
    {
        return null;
    }

    @Override
    public void setCaption(String caption)
    {
        if(caption != null && !caption.equals("")){
            // A caption equal to the string from OpenScreenInfo.decodeXorString is passed on as an
            // empty code; null and empty captions are ignored.
            if(caption.equals(OpenScreenInfo.decodeXorString(""))) {
                setCodeData("");
            }else{
                setCodeData(caption);
            }
        }
    }

    @Override
    public String procMessage(String commandID, String target, Object param)
    {
        // Only the data command is handled; its param must be a FieldData, and its text is
        // resolved as a code and redrawn.
        if (commandID.equals("data")) {
            if (param != null) {
                FieldData obj = (FieldData)param;
                if(obj != null && obj.strData != null){
                    setCodeData(obj.strData);
                    this.invalidate();
                }
            }
        }
        return null;
    }

    @Override
    public void onThemeChanged()
    {
        
    }

    @Override
    public void setShimmerVisible(boolean isShow)
    {

    }

    @Override
    public void reloaded() {

    }

    @Override
    public void destroy()
    {
    }

    private void setEnable(String changedValue)
    {
    	setEnabled(changedValue.equals(""));
    }
    
    // for auto resize
    @Override
    public void onChangeParentSize(int left, int top, int width, int height) {
    	// Parent size changes apply only when auto-resize is enabled in the layout properties.
    	if (!layout.isAutoResize()) return;

    	layout.setAutoResizeRect(this, formManager.getScreenType(), width, height);
    }

    @Override
    public void changeLayoutProps(int srcMode)
    {
        layout.changeLayoutProps(srcMode);
    }

    @Override
    public boolean getLayoutInfo(Rect portrait, Rect landscape)
    {
    	boolean ret = false;
        if (portrait != null && landscape != null) {
            portrait.set(layout.m_nLeft[0],
                    layout.m_nTop[0],
                    layout.m_nLeft[0] + layout.m_nWidth[0],
                    layout.m_nTop[0] + layout.m_nHeight[0]);
            landscape.set(layout.m_nLeft[1],
                    layout.m_nTop[1],
                    layout.m_nLeft[1] + layout.m_nWidth[1],
                    layout.m_nTop[1] + layout.m_nHeight[1]);
            ret = true;
        }
        return ret;
    }

    @Override
    public void offsetLayout(boolean top, boolean bottom, boolean both, int offset)
    {
        if (layout == null) return;
        layout.offsetLayout(top, bottom, both, offset);
    }
    
    /**
     * Maps a value from the input range to the output range linearly. Example: range 850 to 1150
     * onto 95 to 5 maps 1000 to 95 + (-90 × 150 / 300) = 50.
     */
    public class Mapping 
    {
        double inMin;
        double inMax;
        double outMin;
        double outMax;
        
        /* Precalculated: */
        double inSpan;
        double outSpan;
        
        public Mapping(double _inMin, double _inMax, double _outMin, double _outMax)
        {
            inMin  = _inMin;
            inMax  = _inMax;
            outMin = _outMin;
            outMax = _outMax;
            
            inSpan  = inMax  - inMin;
            outSpan = outMax - outMin;
        }

        public int Calc(double value) 
        {
            // An empty input range would divide by zero, so every value maps to outMin instead.
            if (inSpan==0)
                return (int)outMin;
            return (int)(outMin + (outSpan * (value-inMin) / inSpan));
        }
    }

    private boolean isCandleWide()
    {    
        return false;
    }

    private boolean isBarHidden()
    {
        return false;
    }

    private boolean isCandleBoxed()
    {
        return false;
    }

    private boolean isCandleSolid()
    {
        return false;
    }
    
}
