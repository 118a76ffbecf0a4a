/*
 * Holds one grid cell's definition read from XML and builds its on-screen frame. applyAttribute
 * routes known keys into fields and keeps every other key in the attributes map, which
 * getBackgroundColor later reads. A STATECOMP_INFO child becomes a CompareRule. After parsing,
 * connectData binds the import, export and realrec TRInfo objects to a DataManager.
 * getLayoutParams returns null until layoutCell has run.
 */
package com.valreza.corelib.lcgrid;

import android.widget.FrameLayout;

import com.valreza.corelib.control.TRInfo;
import com.valreza.corelib.data.DataManager;
import com.valreza.corelib.util.Util;
import com.lanvatix.engine.baseintrf.ICtlBase;
import com.lanvatix.engine.parser.TBXML;

import java.util.HashMap;
import java.util.Map;

public class CellInfo extends BaseXmlHandler{
    private String name;
    private int type; //-1: undefined
    private String cellLayout;
    private FrameLayout.LayoutParams layoutParams;
    /**
     * Index 0 is the left line and index 1 the right. Both start true, so hasLine reports true
     * unless a "line" attribute turns them off.
     */
    private boolean lineFlags[];
    private TRInfo importInfo;
    private TRInfo exportInfo;
    private TRInfo realRecInfo;
    private Map<String, String> attributes;
    private boolean selectable;
    private CompareRule stateComp;

    public CellInfo(){
        name = null;
        type = -1;
        cellLayout = null;
        layoutParams = null;
        lineFlags = new boolean[2];
        lineFlags[0] = true;
        lineFlags[1] = true;
        importInfo = null;
        exportInfo = null;
        realRecInfo = null;
        selectable = false;
        attributes = new HashMap<>();
    }

    @Override
    public void applyAttribute(String key, String value){

        // Keys are matched exactly. Anything not handled here, such as cellbgcolor, is kept in
        // attributes for later lookups.
        if(key.equals("cell_ly"))
            cellLayout = value;
        else if(key.equals("name"))
            name = value;
        else if(key.equals("line")){
            String values[] = value.split(",");
            // Only a value with exactly two parts changes the flags; otherwise both keep their old
            // values. Each part must be exactly "1" to count as true, so "1,0" gives a left line
            // and no right line.
            if(values.length == 2){
                lineFlags[0] =  values[0].equals("1") ? true : false;
                lineFlags[1] =  values[1].equals("1") ? true : false;
            }
        }else if(key.equals("import")){
            importInfo = new TRInfo(value, false);
        }else if(key.equals("export")){
            exportInfo = new TRInfo(value, false);
        }else if(key.equals("realrec")){
            // Unlike import and export, realrec passes true as the second TRInfo argument.
            realRecInfo = new TRInfo(value, true);
        }else
            attributes.put(key, value);
    }
    /**
     * STATECOMP_INFO포함한다
     */
    public void parseChild(String nodeName, TBXML xmlParser, TBXML.TBXMLElement element){
        if (nodeName.equals("STATECOMP_INFO")) {
            // A later STATECOMP_INFO child replaces the earlier rule.
            stateComp = new CompareRule();
            stateComp.parseAttributes(xmlParser, element);
        }
    }
    public String getName(){
        return name;
    }
    public int getType() {
        return type;
    }

    /**
     * The comparison is case-sensitive, so unrecognised text, including a different letter case,
     * resets the type to -1.
     */
    public void setType(String comment){
        if(comment.equals("LABEL")) type = 3;
        else if(comment.equals("CHANGE")) type = 25;
        else if(comment.equals("BUTTON")) type = 1;
        else type = -1;
    }
    /**
     * Each of the three infos is optional. Only those created by applyAttribute are connected, and
     * all of them get the same owner.
     */
    public void connectData(DataManager dataManger, ICtlBase owner){
        if(importInfo != null)
            importInfo.connectDataInfo(dataManger, owner);
        if(exportInfo != null)
            exportInfo.connectDataInfo(dataManger, owner);
        if(realRecInfo != null)
            realRecInfo.connectDataInfo(dataManger, owner);
    }
    public TRInfo getImportInfo(){
        return importInfo;
    }
    public TRInfo getExportInfo(){
        return exportInfo;
    }
    public TRInfo getRealRecInfo(){
        return realRecInfo;
    }
    public void layoutCell(int currentLeft, LayoutSizeSettings vertInfo, WidthSpec horzInfo){
        // cell_ly must hold at least four comma-separated integers, read as horizontal start,
        // vertical start, horizontal end and vertical end. A missing or malformed value throws.
        String[] lines = cellLayout.split(",");
        int beg = Integer.parseInt(lines[0]), end = Integer.parseInt(lines[2]);
        int offset = vertInfo.getHiddenOffset(beg);
        // Width is the sum of vertInfo sizes over the inclusive range; for example, cell_ly
        // "1,0,2,1" adds sizes 1 and 2.
        int size = 0;
        for(int i = beg; i <= end; i++){
            size += vertInfo.getVertSize(i);
        }
        // Top and height come from horzInfo. Top is the sum of entries before lines[1], and height
        // adds entries lines[1] through lines[3] inclusive.
        int top = horzInfo.getOffset(Integer.parseInt(lines[1]));
        int height = 0;
        for(int i = Integer.parseInt(lines[1]); i <= Integer.parseInt(lines[3]); i++)
            height += horzInfo.getWidth(i);

        layoutParams = new FrameLayout.LayoutParams(0, 0);
        // The hidden offset of the first index is added to the caller's left position. All four
        // values go through Util.calcResize, with 1 passed for left and width and 0 for top and
        // height.
        layoutParams.leftMargin = Util.calcResize(currentLeft + offset, 1, 0);
        layoutParams.topMargin = Util.calcResize(top, 0, 0);
        layoutParams.width = Util.calcResize(size, 1, 0);
        layoutParams.height = Util.calcResize(height, 0, 0);
    }

    public void bindItem(ElementInfo column){}

    public FrameLayout.LayoutParams getLayoutParams(){
        return layoutParams;
    }
    public boolean hasLine(){
        return lineFlags[0] || lineFlags[1];
    }
    public boolean hasLeftLine(){
        return lineFlags[0];
    }
    public boolean hasRightLine(){
        return lineFlags[1];
    }

    public void setSelectable(boolean val) {
        selectable = val;
    }

    public boolean isSelectable(){
        return selectable;
    }

    public TRInfo getEmptyInfo() {
        return null;
    }

    /**
     * Returns the live map, so changes made by a caller are seen by this cell.
     */
    public Map<String, String> getAttributes() {
        return attributes;
    }

    public int getBackgroundColor(){
        // Zero is fully transparent ARGB, used when no cellbgcolor attribute was parsed.
        int ret = 0x00000000;
        String val = attributes.get("cellbgcolor");
        if(val != null){
            ret = Util.makeColor(val);
        }
        return ret;
    }

}
