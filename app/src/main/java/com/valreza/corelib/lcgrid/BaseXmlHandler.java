package com.valreza.corelib.lcgrid;

import com.lanvatix.engine.parser.TBXML;

/**
 * Base XML attribute/child parser shared by settings holders.
 */
public class BaseXmlHandler {

    /**
     * Default no-op reset hook.
     */
    public void reset() {
    }

    /**
     * Default no-op child handler.
     */
    public void parseChild(String name, TBXML reader, TBXML.TBXMLElement element, ItemRegistry registry) {
    }

    /**
     * Default no-op attribute handler.
     */
    public void applyAttribute(String name, String value) {
    }

    /**
     * Parses attributes for this element.
     *
     * @param reader XML reader
     * @param element TB element
     */
    public void parseAttributes(TBXML reader, TBXML.TBXMLElement element) {
        // Walks the attributes in document order. Pairs with a null name or value are skipped, so
        // applyAttribute never receives null.
        TBXML.TBXMLAttribute attribute = element.firstAttribute;
        while (true) {
            if (attribute == null) {
                return;
            }

            String name = reader.attributeName(attribute);
            String value = reader.attributeValue(attribute);
            if (name != null && value != null) {
                applyAttribute(name, value);
            }

            attribute = attribute.next;
        }
    }

    /**
     * Iterates child elements and dispatches parseChild.
     *
     * @param reader XML reader
     * @param element TB element
     * @param registry element registry
     */
    public void parseChildren(TBXML reader, TBXML.TBXMLElement element, ItemRegistry registry) {
        // Visits only direct children. Deeper levels are reached only when a parseChild override
        // calls parseChildren on its child, as CellInfoList does.
        TBXML.TBXMLElement tmp = element.firstChild;
        while (tmp != null) {
            String name = reader.elementName(tmp);
            if (name != null) {
                parseChild(name, reader, tmp, registry);
            }
            tmp = tmp.nextSibling;
        }
    }
}
