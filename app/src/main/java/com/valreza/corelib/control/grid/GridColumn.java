/*
 * Holds one grid column's sub-column info and its top, body and foot headers, built from a TBXML
 * element. setXMLAttribute reads the column's own attributes, createXmlChilds walks its children
 * and creates each section, and destroy releases the parts and the parent reference.
 */
package com.valreza.corelib.control.grid;

import com.lanvatix.engine.parser.TBXML;

public class GridColumn {
    public static final int TOP = 0;
    public static final int BODY = 1;
    public static final int FOOT = 2;

    GridInfoCol infoCol;
    int colCount = 0;
    GridHeader topHeader;
    GridHeader bodyHeader;
    GridHeader footHeader;

    GridInfoSubCol subColInfo;

    /**
     * Sub-column info is created at once against the owner returned by parent.getParent(), so
     * getGridInfoSubCol is non-null until destroy.
     */
    public GridColumn(GridInfoCol parent) {
        infoCol = parent;

        subColInfo = new GridInfoSubCol(parent.getParent());
    }

    /**
     * After destroy, getParent, getGridInfoSubCol and every header getter return null, so the
     * column must not be parsed or read again.
     */
    public void destroy() {
        // 참조 제거
        infoCol = null;

        if(subColInfo != null) {
            subColInfo.destroy();
            subColInfo = null;
        }

        if(topHeader != null) {
            topHeader.destroy();
            topHeader = null;
        }

        if(bodyHeader != null) {
            bodyHeader.destroy();
            bodyHeader = null;
        }

        if(footHeader != null) {
            footHeader.destroy();
            footHeader = null;
        }

    }


    public GridInfoCol getParent() {
        return infoCol;
    }

    public GridInfoSubCol getGridInfoSubCol() {
        return subColInfo;
    }

    public void setXMLAttribute(String name, String value) {

        if(name == null) {
            return;
        }

        // Integer.valueOf throws NumberFormatException on a non-numeric or null value; other
        // attribute names are ignored.
        if( name.equals("colcount")) {
            colCount = Integer.valueOf(value);
        }
    }

    // 내부 데이터
    public void createXmlChilds(TBXML tbxml, TBXML.TBXMLElement tbElement) {
        TBXML.TBXMLElement child = tbElement.firstChild;
        while(child != null) {
            String name = tbxml.elementName(child);

            // Unknown child names are skipped. TOPHEADER and FOOTHEADER become fixed headers only
            // when the grid defaults enable them, so a disabled one leaves its header null; BODY
            // is always built as a non-fixed header. A repeated element replaces the earlier
            // header.
            if(name.equals("SUBCOLINFO")) {
                createXmlSubColInfo(tbxml, child);
            }
            else if( name.equals("TOPHEADER") ) {
                if(infoCol.getParent().m_oInfoDefault.isUseTopHeader()) {
                    createHeader(true, TOP, tbxml, child);
                }
            }
            else if ( name.equals("BODY") ) {
                createHeader(false, BODY, tbxml, child);
            }
            else if ( name.equals("FOOTHEADER") ) {
                if(infoCol.getParent().m_oInfoDefault.isUseFootHeader()) {
                    createHeader(true, FOOT, tbxml, child);
                }
            }

            child = child.nextSibling;
        }
    }

    public void createXmlSubColInfo(TBXML tbxml, TBXML.TBXMLElement grandChild) {
        TBXML.TBXMLAttribute a = grandChild.firstAttribute;
        while(a != null) {
            String name = tbxml.attributeName(a);
            String value = tbxml.attributeValue(a);

            this.subColInfo.setXMLAttribute(name, value);
            a = a.next;
        }
    }

    /**
     * Replaces the header for key, then applies every attribute of the element before handing the
     * element's children to the header, so attributes are set before child parsing starts.
     */
    public void createHeader(boolean isFixed ,int key, TBXML tbxml,TBXML.TBXMLElement tbElement) {
        createHeader(isFixed, key);
        GridHeader header = getHeader(key);

        TBXML.TBXMLAttribute a = tbElement.firstAttribute;
        while(a != null) {
            String name = tbxml.attributeName(a);
            String value = tbxml.attributeValue(a);
            header.setXMLAttribute(name, value);

            a = a.next;
        }

        header.createXmlChilds(tbxml, tbElement);
    }


    public GridHeader getHeader(int key) {
        if(key == TOP) {
            return getTopHeader();
        }
        else if(key == BODY) {
            return getBodyHeader();
        }
        else if(key == FOOT) {
            return getFootHeader();
        }

        return null;
    }

    /**
     * A key outside TOP, BODY and FOOT changes nothing.
     */
    public void createHeader(boolean isFixed, int key) {
        if(key == TOP) {
            topHeader = new GridHeader(this, isFixed );
        }
        else if(key == BODY) {
            bodyHeader = new GridHeader(this, isFixed);
        }
        else if(key == FOOT) {
            footHeader = new GridHeader(this, isFixed);
        }
    }

    public GridHeader getTopHeader() {
        return topHeader;
    }

    public GridHeader getBodyHeader() {
        return bodyHeader;
    }

    public GridHeader getFootHeader() {
        return footHeader;
    }

}
