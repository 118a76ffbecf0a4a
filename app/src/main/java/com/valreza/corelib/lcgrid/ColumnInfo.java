/*
 * Describes one grid column read from XML: a colcount attribute, optional SUBCOLINFO sizes, and
 * optional TOPHEADER and BODY sections. Each section is parsed into a RowSection with the shared
 * ItemRegistry. The getters read through to those sections and return 0 or null when a section
 * never appeared, so a column can be queried without checking which children it had.
 */
package com.valreza.corelib.lcgrid;

import com.lanvatix.engine.parser.TBXML;

public class ColumnInfo extends BaseXmlHandler {
    private int colCount;
    private LayoutSizeSettings subColInfo;
    private RowSection headerPart;
    private RowSection bodyPart;

    public ColumnInfo() {
        colCount = 0;
    }
    @Override
    public void applyAttribute(String key, String value){
        // Integer.valueOf throws NumberFormatException on non-numeric text.
        if(key.equals("colcount"))
            colCount = Integer.valueOf(value);
    }
    @Override
    public void parseChild(String child, TBXML xmlParser, TBXML.TBXMLElement element, ItemRegistry itemRegistry){
        // Child names are matched exactly and other children are ignored. A repeated child
        // replaces the earlier section, and in both sections attributes are parsed before
        // children.
        if(child.equals("SUBCOLINFO")){
            subColInfo = new LayoutSizeSettings();
            subColInfo.parseAttributes(xmlParser, element);
        }else if(child.equals("BODY")){
            bodyPart = new RowSection();
            bodyPart.parseAttributes(xmlParser, element);
            bodyPart.parseChildren(xmlParser, element, itemRegistry);
        }else if(child.equals("TOPHEADER")){
            headerPart = new RowSection();
            headerPart.parseAttributes(xmlParser, element);
            headerPart.parseChildren(xmlParser, element, itemRegistry);//TopHeader밑에는 HeaderPart가 있다.
        }
    }
    public int getBodyCellCount(){
        if(bodyPart == null) return 0;
        return bodyPart.getRowCount();//행수를 돌려준다
    }
    public CellInfo getBodyCell(int idx){
        if(bodyPart == null) return null;
        return bodyPart.getCell(idx);
    }
    /**
     * ColumnList.findCell uses this count as the index bound when walking body cells.
     */
    public int getBodyWidth(){
        if(bodyPart == null) return 0;
        return bodyPart.getCellCount();//Colcount만 돌려준다.
    }
    public WidthSpec getBodyWidths(){
        if(bodyPart == null) return null;
        return bodyPart.getRowInfo();
    }

    public LayoutSizeSettings getSubColInfo(){ return subColInfo; }

    public int getHeaderCellCount(){
        if(headerPart == null) return 0;
        return headerPart.getRowCount();//행수를 돌려준다
    }
    public WidthSpec getHeaderWidths(){
        if(headerPart == null) return null;
        return headerPart.getRowInfo();
    }
    public CellInfo getHeaderCell(int row){
        if(headerPart == null) return null;
        return headerPart.getCell(row);
    }
    public int getHeaderWidth(){
        if(headerPart == null) return 0;
        return headerPart.getCellCount();//colCount를 돌려준다
    }
}
