/*
 * Turns every child element of its node into an ElementInfo whose id is the element's tag. Each
 * item is stored under its name attribute for lookup by getItem.
 */
package com.valreza.corelib.lcgrid;

import com.lanvatix.engine.parser.TBXML;

import java.util.HashMap;

public class ItemRegistry extends BaseXmlHandler {
    private HashMap<String, ElementInfo> items;
    public ItemRegistry() {
        items = new HashMap<>();
    }

    @Override
    public void parseChild(String child, TBXML xmlParser, TBXML.TBXMLElement element, ItemRegistry itemRegistry) {
        ElementInfo col = new ElementInfo();
        col.setId(child);
        col.parseAttributes(xmlParser, element);
        // A later element with the same name replaces the earlier one.
        items.put(col.getName(), col);
    }

    /**
     * Unknown keys give null.
     */
    public ElementInfo getItem(String key){
        ElementInfo item = items.get(key);
        return item == null ? null : item;
    }
}
