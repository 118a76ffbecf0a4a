/*
 * Holds a TBXML document and one of its elements so the element's text can be read later; getText
 * returns null until both are set.
 */
package com.valreza.corelib.net;

import com.lanvatix.engine.parser.TBXML;

public class XmlText {
    TBXML xml;
    TBXML.TBXMLElement element;

    public void set(TBXML xml, TBXML.TBXMLElement element) {
        this.xml = xml;
        this.element = element;
    }

    public String getText() {
        if (this.element == null || this.xml == null) return null;
        return this.xml.textForElement(this.element);
    }
}
